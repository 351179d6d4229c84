package com.moviemaker.mylibs.progressview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A busy indicator: a polygon of the set number of angles, in pieces of the set type, turning while
 * it is shown.
 */
public class GeometricProgressView extends View {

    public enum Type {
        TRIANGLE, KITE
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    /**
     * Defaults: six pieces, drawn as triangles.
     */
    private int numberOfAngles = 6;
    private Type type = Type.TRIANGLE;
    private float rotation;

    public GeometricProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setNumberOfAngles(int numberOfAngles) {
        this.numberOfAngles = numberOfAngles;
        invalidate();
    }

    public void setType(Type type) {
        this.type = type;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Fits the shape in the smaller of width and height.
        float radius = Math.min(cx, cy);
        // Angle per piece: 6 angles give 60 degrees. With zero or fewer angles the loop draws
        // nothing.
        double step = 2 * Math.PI / numberOfAngles;
        // Save and restore keep the rotation from leaking into other drawing on this canvas.
        canvas.save();
        canvas.rotate(rotation, cx, cy);
        // One piece per angle, each a little apart from the others: a triangle from the centre to
        // two neighbouring corners, or a kite from the centre through the side midpoints to a corner.
        for (int i = 0; i < numberOfAngles; i++) {
            double a = i * step;
            path.reset();
            path.moveTo(cx, cy);
            if (type == Type.TRIANGLE) {
                // Corners sit at 90% of the radius. The second corner stops at 0.9 of the step, so
                // with 6 angles each piece spans 54 degrees with 6 degrees between pieces.
                path.lineTo(cx + (float) Math.cos(a) * radius * 0.9f, cy + (float) Math.sin(a) * radius * 0.9f);
                path.lineTo(cx + (float) Math.cos(a + step * 0.9) * radius * 0.9f,
                        cy + (float) Math.sin(a + step * 0.9) * radius * 0.9f);
            } else {
                // cos(step / 2) * radius is the distance to a side's midpoint. At 90% of it, with
                // 6 angles, the side points lie about 0.78 of the radius out, while the tip
                // reaches the full radius.
                float mid = (float) Math.cos(step / 2) * radius * 0.9f;
                path.lineTo(cx + (float) Math.cos(a - step / 2) * mid, cy + (float) Math.sin(a - step / 2) * mid);
                path.lineTo(cx + (float) Math.cos(a) * radius, cy + (float) Math.sin(a) * radius);
                path.lineTo(cx + (float) Math.cos(a + step / 2) * mid, cy + (float) Math.sin(a + step / 2) * mid);
            }
            path.close();
            canvas.drawPath(path, paint);
        }
        canvas.restore();
        if (isShown()) {
            // Turns 4 degrees per frame, 90 frames per turn. New frames are only requested while
            // the view is shown, so the next draw resumes the turning.
            rotation = (rotation + 4) % 360;
            postInvalidateOnAnimation();
        }
    }
}
