/*
 * Shows an about screen with three buttons that share one click handler: one shares the app name
 * and package name, one opens the web page at AppConstants.webPageUrl, and one calls
 * openMarketPage with this package name, all through helpers inherited from ShareAdActivity.
 * onCreate installs the toolbar with a custom up arrow and registers this activity as each
 * button's listener, and the up arrow acts like the back key.
 */
package com.BelreFen.VideoShow.VideoSlide;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;

import app.video.ShareAdActivity;

public class AboutActivity extends ShareAdActivity implements  View.OnClickListener {

    @Override
    public void onClick(View v) {
        // Routes by view id, so only the three buttons wired in onCreate lead anywhere, and any
        // other id is ignored.
        switch (v.getId())
        {
            case R.id.btnShare:
                shareText(getString(R.string.app_name),getPackageName());
                break;
            case R.id.button2:
                openWebPage(AppConstants.webPageUrl);
                break;
            case R.id.btnRate:
                openMarketPage(getPackageName());
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        Toolbar toolbar = findViewById(R.id.toolbar);
        // Must run before getSupportActionBar() is consulted, since the toolbar has to be installed as the action
        // bar first.
        setSupportActionBar(toolbar);
        // getSupportActionBar() may return null, so both calls are guarded by the same check.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_keyboard_back);
        }

        setTranslucentStatus(true);

        Button btnRate = findViewById(R.id.btnRate);
        btnRate.setOnClickListener(this);

        Button btnShare = findViewById(R.id.btnShare);
        btnShare.setOnClickListener(this);

        Button btnWebPage = findViewById(R.id.button2);
        btnWebPage.setOnClickListener(this);

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // android.R.id.home is the id the toolbar's up arrow reports, so tapping it leaves the
        // screen as Back would, and the result of super is still returned for every item.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

}
