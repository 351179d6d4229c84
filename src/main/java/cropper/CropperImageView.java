/*
 * Draws its picture through one Matrix in MATRIX scale mode. placeImage resets that matrix to a
 * centered fit or fill whenever the picture, the fill mode or the view size changes, which
 * discards any pan or zoom. Each touch event goes first to the ScaleGestureDetector, which scales
 * around the pinch focus. It then goes to the pan logic, which moves the matrix by the change in
 * the fingers' average position.
 */
package cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Shows its picture fitted inside or filling the view; one finger pans it, two zoom it. A gesture's
 * start and end go to the GestureCallback.
 */
public class CropperImageView extends ImageView {

    public interface GestureCallback {
        void onGestureStarted();

        void onGestureCompleted();
    }

    /**
     * Shared by the scale listener, the pan and placeImage; each edits it and then reapplies it
     * with setImageMatrix.
     */
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private GestureCallback callback;
    private boolean fill;
    private float lastX;
    private float lastY;

    public CropperImageView(Context context) {
        super(context);
        // MATRIX makes the view draw through setImageMatrix instead of scaling the picture itself.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // postScale applies the pinch on top of the current pan and zoom, keeping the
                // point under the pinch focus in place.
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(),
                        detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    public void setGestureCallback(GestureCallback callback) {
        this.callback = callback;
    }

    /** Fill covers the view with the picture; otherwise the whole picture shows inside it. */
    public void setFill(boolean fill) {
        this.fill = fill;
        placeImage();
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        placeImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        placeImage();
    }

    private void placeImage() {
        Drawable drawable = getDrawable();
        // Before layout there is no size to fit to; onSizeChanged calls this again once there is.
        if (drawable == null || getWidth() == 0) {
            return;
        }
        float w = drawable.getIntrinsicWidth();
        float h = drawable.getIntrinsicHeight();
        float sx = getWidth() / w;
        float sy = getHeight() / h;
        // Example: a 400x200 picture in a 200x200 view gives sx 0.5 and sy 1. Fit uses 0.5, so it
        // shows 200x100 with 50 px bands above and below. Fill uses 1, so 100 px are cut off each
        // side.
        float scale = fill ? Math.max(sx, sy) : Math.min(sx, sy);
        matrix.setScale(scale, scale);
        // This centers the scaled picture: in the fill example x moves by (200 - 400) / 2 = -100.
        matrix.postTranslate((getWidth() - w * scale) / 2, (getHeight() - h * scale) / 2);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // On ACTION_POINTER_UP the lifting finger is still in the event. Leaving it out makes this
        // average match the next MOVE's, so the picture does not jump.
        int leaving = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        float x = 0;
        float y = 0;
        int count = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != leaving) {
                x += event.getX(i);
                y += event.getY(i);
                count++;
            }
        }
        // count is never 0 here, because a pointer-up event holds at least two pointers.
        x /= count;
        y /= count;
        if (action == MotionEvent.ACTION_DOWN && callback != null) {
            callback.onGestureStarted();
        } else if (action == MotionEvent.ACTION_MOVE) {
            // Pans by the change in average finger position since the last event. Example:
            // (100,100) to (110,95) moves the picture 10 right and 5 up. During a pinch this adds
            // to the scale.
            matrix.postTranslate(x - lastX, y - lastY);
            setImageMatrix(matrix);
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && callback != null) {
            callback.onGestureCompleted();
        }
        // Stored after every event, including DOWN and pointer changes, so the next MOVE measures
        // from where the fingers are now.
        lastX = x;
        lastY = y;
        // Returning true claims the gesture, so MOVE and UP events keep arriving.
        return true;
    }
}
