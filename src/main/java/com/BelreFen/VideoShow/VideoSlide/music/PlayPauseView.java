package com.BelreFen.VideoShow.VideoSlide.music;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import app.audio.PlayPauseDrawable;

/** A play/pause button drawing PlayPauseDrawable: pause bars while playing, a play triangle while paused. */
public class PlayPauseView extends View {
    private final PlayPauseDrawable drawable;
    private Animator animator;
    /**
     * Starts false, the playing state. It is flipped as soon as an animation starts, so it already
     * tells the state the drawable is heading to.
     */
    private boolean paused;

    public PlayPauseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        drawable = new PlayPauseDrawable(context);
        // With this view as callback, the drawable's own redraws reach this view. verifyDrawable
        // below must accept it for that.
        drawable.setCallback(this);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The drawable fills the whole view and follows every size change.
        drawable.setBounds(0, 0, w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawable.draw(canvas);
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return who == drawable || super.verifyDrawable(who);
    }

    public void setPlayingState() {
        // Does nothing when the view already shows this state, so repeated calls start no
        // animation.
        if (paused) {
            toggle();
        }
    }

    public void setPausedState() {
        if (!paused) {
            toggle();
        }
    }

    /** The drawable flips its own state when an animation ends, so a running one is finished first. */
    private void toggle() {
        if (animator != null && animator.isStarted()) {
            animator.end();
        }
        paused = !paused;
        // Each toggle gets a fresh animator from the drawable.
        animator = drawable.createToggleAnimator();
        animator.start();
    }
}
