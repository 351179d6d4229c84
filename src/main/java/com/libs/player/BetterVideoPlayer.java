/*
 * Shows a MediaPlayer's video on a TextureView, with an ImageView stacked above it for the border.
 * The player and the render surface arrive independently. setSource gives a new player the surface
 * if it already exists, and onSurfaceTextureAvailable gives a later surface to an existing player.
 * The prepared flag gates the calls that need a prepared player. A start before preparation is
 * remembered in startWhenPrepared, seekTo is ignored, and getCurrentPosition returns 0. After
 * release, the next setSource builds a fresh player.
 */
package com.libs.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.IOException;

/** Plays a video Uri through the platform's MediaPlayer, with a picture (the border) drawn over it. */
public class BetterVideoPlayer extends FrameLayout implements TextureView.SurfaceTextureListener {
    private final ImageView border;
    private MediaPlayer player;
    private Surface surface;
    private boolean autoPlay;
    private boolean prepared;
    private boolean startWhenPrepared;

    public BetterVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextureView texture = new TextureView(context);
        texture.setSurfaceTextureListener(this);
        // The texture is added before the border, so the border draws above the video.
        addView(texture, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        border = new ImageView(context);
        border.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(border, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /** Loads the video; it plays once prepared when auto play is on or start() was called. */
    public void setSource(Uri source) {
        // The first call, or the first after release, builds the player and its prepared listener.
        // Later calls reuse that player after reset.
        if (player == null) {
            player = new MediaPlayer();
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    prepared = true;
                    // Either flag starts playback. pause clears startWhenPrepared, but with
                    // autoPlay on the video still starts once prepared.
                    if (autoPlay || startWhenPrepared) {
                        mp.start();
                    }
                }
            });
            if (surface != null) {
                player.setSurface(surface);
            }
        } else {
            // reset returns the player to the idle state that setDataSource requires. It also
            // clears prepared, so calls made before the new video is ready are held or ignored.
            reset();
        }
        try {
            player.setDataSource(getContext(), source);
            player.prepareAsync();
        } catch (IOException e) {
            Log.e("BetterVideoPlayer", "cannot open " + source, e);
        }
    }

    public void start() {
        if (prepared) {
            player.start();
        } else {
            // Example: start() arrives before preparation, so this flag is set, and onPrepared
            // then calls mp.start().
            startWhenPrepared = true;
        }
    }

    public void resume() {
        start();
    }

    public void pause() {
        // Clearing the pending start keeps a pause made before preparation in force, unless
        // autoPlay is on.
        startWhenPrepared = false;
        if (isPlaying()) {
            player.pause();
        }
    }

    public void seekTo(int position) {
        if (prepared) {
            player.seekTo(position);
        }
    }

    public void reset() {
        prepared = false;
        startWhenPrepared = false;
        if (player != null) {
            // reset keeps the MediaPlayer object for reuse, whereas release discards it.
            player.reset();
        }
    }

    public void release() {
        // Cleared first so that isPlaying, getCurrentPosition and seekTo stop touching the player
        // once it is gone.
        prepared = false;
        if (player != null) {
            player.release();
            // Set to null so the next setSource builds a new player and reattaches the current
            // surface.
            player = null;
        }
    }

    public boolean isPlaying() {
        // The && short-circuits, so the player is not queried until prepared is true.
        return prepared && player.isPlaying();
    }

    public int getCurrentPosition() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    /** Draws a colour (a colour resource) over the video; a transparent one shows the video bare. */
    public void setBorder(int colorRes) {
        border.setImageResource(colorRes);
    }

    /** Draws the picture over the video, stretched to the player. */
    public void setBorder(Bitmap bitmap) {
        border.setImageBitmap(bitmap);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        // Kept so that a player created later can receive it in setSource.
        surface = new Surface(texture);
        if (player != null) {
            player.setSurface(surface);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        if (player != null) {
            // The player is detached before its Surface is released below.
            player.setSurface(null);
        }
        surface.release();
        surface = null;
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
