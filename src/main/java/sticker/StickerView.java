/*
 * The matrix maps the bitmap's pixels onto the view and is the sticker's only placement state:
 * onSizeChanged sets it on the first layout, touches change it, and drawing and hit tests read the
 * bitmap's corners through it. ACTION_DOWN picks a mode from where the finger lands, ACTION_MOVE
 * applies that mode relative to the last point, and ACTION_UP reports to the listener. The bitmap
 * must be set before the first layout to get the starting placement.
 */
package sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A picture over the photo: a finger on it moves it, the turn handle (bottom right) scales and
 * turns it, the delete handle (top left) removes it. In edit mode its frame and handles show.
 */
public class StickerView extends View {

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView stickerView);

        void onTop(StickerView stickerView);
    }

    /**
     * The current touch's gesture: chosen on ACTION_DOWN and reset to NONE on ACTION_UP.
     */
    private static final int NONE = 0, MOVE = 1, TURN = 2, DELETE = 3;

    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final boolean fit;
    /**
     * Handle radius in pixels (12 dp); the frame stroke is a sixth of it and handles accept
     * touches within 1.5 times it.
     */
    private final float handle;
    private Bitmap bitmap;
    private boolean inEdit;
    private OperationListener listener;
    private int mode = NONE;
    /**
     * Set once the finger travels more than a quarter handle; it tells a tap, which brings the
     * sticker to the top, from a drag.
     */
    private boolean moved;
    private float lastX;
    private float lastY;

    public StickerView(Context context) {
        this(context, true);
    }

    /** fit: the picture starts at half the view's width; otherwise at its own size. */
    public StickerView(Context context, boolean fit) {
        super(context);
        this.fit = fit;
        handle = 12 * getResources().getDisplayMetrics().density;
        paint.setStrokeWidth(handle / 6);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (oldw == 0 && bitmap != null) {
            // Runs only when the old width is 0, so later resizes keep the user's placement; with
            // fit, a 400x200 bitmap in a 1000-pixel-wide view gets scale 500/400 = 1.25, becomes
            // 500x250 and is then centred.
            float scale = fit ? w / 2f / Math.max(bitmap.getWidth(), bitmap.getHeight()) : 1;
            matrix.setScale(scale, scale);
            matrix.postTranslate((w - bitmap.getWidth() * scale) / 2, (h - bitmap.getHeight() * scale) / 2);
        }
    }

    /** The picture's corners on the view: top left, top right, bottom right, bottom left. */
    private float[] corners() {
        float[] points = {0, 0, bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), 0, bitmap.getHeight()};
        matrix.mapPoints(points);
        return points;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, null);
        if (inEdit) {
            float[] c = corners();
            paint.setColor(Color.WHITE);
            // Each step joins one corner to the next; the % 8 closes the frame from bottom left
            // back to top left.
            for (int i = 0; i < 8; i += 2) {
                canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], paint);
            }
            paint.setColor(Color.RED);
            canvas.drawCircle(c[0], c[1], handle, paint);
            paint.setColor(Color.BLUE);
            canvas.drawCircle(c[4], c[5], handle, paint);
            paint.setColor(Color.WHITE);
            float d = handle / 2;
            canvas.drawLine(c[0] - d, c[1] - d, c[0] + d, c[1] + d, paint);
            canvas.drawLine(c[0] - d, c[1] + d, c[0] + d, c[1] - d, paint);
        }
    }

    private boolean onPicture(float x, float y) {
        // Maps the touch back into bitmap pixels, so the bounds test holds whatever scale or
        // rotation the matrix carries.
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] p = {x, y};
        inverse.mapPoints(p);
        return p[0] >= 0 && p[1] >= 0 && p[0] <= bitmap.getWidth() && p[1] <= bitmap.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        float[] c = corners();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Handles are tried before the picture and only in edit mode; the delete handle
                // wins over the turn handle.
                if (inEdit && Math.hypot(x - c[0], y - c[1]) <= handle * 1.5) {
                    mode = DELETE;
                } else if (inEdit && Math.hypot(x - c[4], y - c[5]) <= handle * 1.5) {
                    mode = TURN;
                } else if (onPicture(x, y)) {
                    mode = MOVE;
                    if (listener != null) {
                        listener.onEdit(this);
                    }
                } else {
                    // Declining the down event means this view gets none of the gesture's later
                    // events.
                    return false;
                }
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                moved |= Math.hypot(x - lastX, y - lastY) > handle / 4;
                if (mode == MOVE) {
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == TURN) {
                    // Midpoint of the top-left and bottom-right corners; scaling and turning about
                    // it leave it in place.
                    float cx = (c[0] + c[4]) / 2;
                    float cy = (c[1] + c[5]) / 2;
                    // Ratio of the finger's new to old distance from the centre, e.g. 150/100 =
                    // 1.5; the old distance is floored at 1 pixel to avoid dividing by zero.
                    float scale = (float) (Math.hypot(x - cx, y - cy) / Math.max(1, Math.hypot(lastX - cx, lastY - cy)));
                    // Change in the finger's bearing around the centre, e.g. from 0 to 90 degrees
                    // turns the picture by 90 degrees.
                    float angle = (float) Math.toDegrees(Math.atan2(y - cy, x - cx) - Math.atan2(lastY - cy, lastX - cx));
                    matrix.postScale(scale, scale, cx, cy);
                    matrix.postRotate(angle, cx, cy);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // Delete fires on release even if the finger has left the handle.
                if (listener != null && mode == DELETE) {
                    listener.onDeleteClick();
                } else if (listener != null && mode == MOVE && !moved) {
                    listener.onTop(this);
                }
                mode = NONE;
                break;
            default:
                break;
        }
        // Stored for every handled event so the next ACTION_MOVE measures from the previous point.
        lastX = x;
        lastY = y;
        return true;
    }
}
