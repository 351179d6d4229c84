/*
 * Draws a two-shape icon that morphs between two vertical bars and a triangle as progress goes
 * from 0 to 1, rotating the whole shape about the centre of the bounds. createToggleAnimator
 * drives progress through PROGRESS_PROPERTY, redrawing at each step, and flips paused at the end
 * so the next toggle runs the other way. All sizes come from onBoundsChange, so nothing visible is
 * drawn before bounds are set.
 */
package app.audio;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.Property;

public class PlayPauseDrawable extends Drawable {
    private final Path firstPath = new Path();
    private final Path secondPath = new Path();
    private final Paint paint = new Paint();
    private final RectF bounds = new RectF();
    private float width;
    private float height;

    private float progress;
    private boolean paused;
    private float lineSpacing;
    private float barHeight;
    private float inset;

    /**
     * Lets ObjectAnimator set the private progress; setProgress invalidates, so each animation
     * frame redraws.
     */
    private static final Property<PlayPauseDrawable, Float> PROGRESS_PROPERTY = new Property<PlayPauseDrawable, Float>(Float.class, "progress") {
        @Override
        public Float get(PlayPauseDrawable d) {
            return d.getProgress();
        }

        @Override
        public void set(PlayPauseDrawable d, Float value) {
            d.setProgress(value);
        }
    };

    private static float interpolate(float a, float b, float t) {
        return a + t * (b - a);
    }

    public PlayPauseDrawable(Context c) {
        c.getResources();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
    }

    private float getProgress() {
        return progress;
    }

    private void setProgress(float progress) {
        this.progress = progress;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        firstPath.rewind();
        secondPath.rewind();
        final float pauseFirstX = inset;
        final float pauseFirstWidth = lineSpacing;

        // At progress 0 the paths are two bars lineSpacing wide, separated by a gap of inset. At 1
        // both collapse to right triangles half of barHeight wide, which together form one
        // triangle with base barHeight.
        float firstX = interpolate(pauseFirstX, 0, progress);
        float firstWidth = interpolate(pauseFirstWidth, barHeight / 2, progress);
        float secondX = interpolate(0, firstWidth, progress);
        float secondWidth = interpolate(firstWidth * 2 + firstX, firstWidth + firstX, progress);


        firstPath.moveTo(0, 0);
        firstPath.lineTo(secondX, -barHeight);
        firstPath.lineTo(firstWidth, -barHeight);
        firstPath.lineTo(firstWidth, 0);
        firstPath.close();

        secondPath.moveTo(firstWidth + firstX, 0);
        secondPath.lineTo(firstWidth + firstX, -barHeight);
        secondPath.lineTo(secondWidth, -barHeight);
        secondPath.lineTo(firstWidth * 2 + firstX, 0);
        secondPath.close();

        canvas.save();

        canvas.translate(interpolate(0, barHeight / 8, progress), 0);


        // When not paused the rotation goes from 0 to 90 degrees. When paused, progress runs
        // backwards, so rotProgress still rises and the rotation goes from 90 to 180, keeping the
        // angle continuous across toggles.
        final float startRotation = paused ? 90 : 0;
        final float endRotation = paused ? 180 : 90;

        final float rotProgress = paused ? 1 - progress : progress;

        canvas.rotate(interpolate(startRotation, endRotation, rotProgress), width / 2, height / 2);
        // Centres the shape's total width horizontally and puts its base barHeight/2 below the
        // centre. For 80 by 80 bounds at progress 0: total width 30, x shift 25, bars from y 24 to
        // 56.
        canvas.translate((width / 2 - (firstWidth * 2 + firstX) / 2), height / 2 + barHeight / 2);

        canvas.drawPath(firstPath, paint);
        canvas.drawPath(secondPath, paint);
        canvas.restore();
    }

    public Animator createToggleAnimator() {
        // paused flips only in onAnimationEnd, so it keeps the starting direction while the
        // animation runs.
        Animator toggleAnimator = ObjectAnimator.ofFloat(this, PROGRESS_PROPERTY, paused ? 1 : 0, paused ? 0 : 1);
        toggleAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                paused = !paused;
            }
        });
        return toggleAnimator;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        this.bounds.set(bounds);
        width = this.bounds.width();
        height = this.bounds.height();
        // lineSpacing and inset are both one eighth of the width, and the bars are 40 percent of
        // the height.
        lineSpacing = width / 8;
        barHeight = height * 0.4f;
        inset = lineSpacing;
    }
}
