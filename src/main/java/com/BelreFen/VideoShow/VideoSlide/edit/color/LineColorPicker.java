/*
 * Draws the given colours as equal cells across the view's width and selects one when a touch is
 * lifted. The selected cell is found by comparing colour values, so every cell holding the
 * selected value gets a frame. setColors and setSelectedColor both trigger a redraw.
 */
package com.BelreFen.VideoShow.VideoSlide.edit.color;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import colorpicker.OnColorChangedListener;

/** A row of colour cells; a tap selects one (drawn with a frame) and tells the listener. */
public class LineColorPicker extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Starts empty: nothing is drawn and touches are refused until setColors is called.
     */
    private int[] colors = new int[0];
    private int selectedColor;
    private OnColorChangedListener listener;

    public LineColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColors(int[] colors) {
        this.colors = colors;
        invalidate();
    }

    public void setSelectedColor(int color) {
        selectedColor = color;
        invalidate();
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Math.max(1, …) avoids dividing by zero colours. With width 400 and 4 colours, each cell
        // is 100 wide.
        float cell = (float) getWidth() / Math.max(1, colors.length);
        // The frame is an eighth of the height thick, and it is drawn inset by the same amount.
        float frame = getHeight() / 8f;
        for (int i = 0; i < colors.length; i++) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(colors[i]);
            canvas.drawRect(i * cell, 0, (i + 1) * cell, getHeight(), paint);
            if (colors[i] == selectedColor) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(frame);
                // Chooses a frame that contrasts with the cell. Yellow sums to 255+255+0=510 and
                // gets black; dark blue sums to 0+0+128=128 and gets white.
                paint.setColor(Color.red(colors[i]) + Color.green(colors[i]) + Color.blue(colors[i]) > 384 ? Color.BLACK : Color.WHITE);
                canvas.drawRect(i * cell + frame, frame, (i + 1) * cell - frame, getHeight() - frame, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false refuses the gesture when there is nothing to pick.
        if (colors.length == 0) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            // With width 400, 4 colours and x=250, the index is 250*4/400 = 2. A lift outside the
            // view, such as x=410, gives 4, which the clamp below turns into 3.
            int index = (int) (event.getX() * colors.length / Math.max(1, getWidth()));
            setSelectedColor(colors[Math.max(0, Math.min(colors.length - 1, index))]);
            if (listener != null) {
                listener.onColorChanged(selectedColor);
            }
        }
        // Returning true from ACTION_DOWN is what lets the view go on to receive ACTION_UP.
        return true;
    }
}
