/*
 * Draws two vertical and two horizontal lines at one and two thirds of the view's size while
 * showGrid is set; otherwise it draws nothing.
 */
package cropper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/** Lines at the thirds of the view, drawn while shown. */
public class CropperGridView extends View {
    private final Paint paint = new Paint();
    private boolean showGrid;

    public CropperGridView(Context context) {
        super(context);
        paint.setColor(Color.WHITE);
        // The stroke is one density-independent pixel wide, for example 3 px on a screen whose
        // density is 3.
        paint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public void setShowGrid(boolean showGrid) {
        this.showGrid = showGrid;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (showGrid) {
            for (int i = 1; i < 3; i++) {
                // i = 1 and i = 2 give the lines at 1/3 and 2/3. Float division keeps them exact:
                // a 100 px wide view gets x = 33.33 and 66.67.
                canvas.drawLine(getWidth() * i / 3f, 0, getWidth() * i / 3f, getHeight(), paint);
                canvas.drawLine(0, getHeight() * i / 3f, getWidth(), getHeight() * i / 3f, paint);
            }
        }
    }
}
