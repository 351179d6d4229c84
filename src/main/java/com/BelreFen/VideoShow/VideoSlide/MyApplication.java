/*
 * Application subclass that holds a replaceable list of ad items and stores the application
 * context in a public field once onCreate runs.
 */
package com.BelreFen.VideoShow.VideoSlide;

import android.content.Context;
import android.media.AudioManager;

import application.BaseApplication;

import java.util.ArrayList;
import java.util.List;

import ads.AdItem;

public class MyApplication extends BaseApplication
{
    /**
     * Starts empty; setItems swaps in the given list and returns this so calls can be chained.
     */
    private List<AdItem> items = new ArrayList<>();
    /**
     * Null until onCreate has run.
     */
    public Context mAppContext=null;

    public MyApplication() {
        // Created but never registered with the AudioManager.
        new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
            }
        };
    }

    public List<AdItem> getItems() {
        return items;
    }

    public MyApplication setItems(List<AdItem> items) {
        this.items = items;
        return this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mAppContext = getApplicationContext();
    }
}
