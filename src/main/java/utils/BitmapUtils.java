package utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.Log;

import com.BelreFen.VideoShow.VideoSlide.AppConstants;

import java.io.FileOutputStream;
import java.io.IOException;

/** Decoding, transforming and saving pictures. */
public class BitmapUtils {

    public static Bitmap decodeFile(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /** Decodes a picture scaled to the given width (height in proportion); null if it cannot be read. */
    public static Bitmap decodeScaled(String path, int width) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size; no pixels are allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Largest power-of-two sample that still leaves at least width pixels: 4000 px at width
        // 1000 gives 4, so 1000 px. The exact size comes from the scale below.
        while (options.outWidth / (sample * 2) >= width) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        // Height keeps the aspect: a decoded 1000×750 at width 600 gives 450, never less than 1
        // px.
        int height = Math.max(1, Math.round(bitmap.getHeight() * (float) width / bitmap.getWidth()));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /** Writes the picture as a JPEG. */
    public static void saveBitmap(String path, Bitmap bitmap) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            // Quality 100 is JPEG's highest; JPEG keeps no transparency.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            // Failures are only logged; the caller is not told.
            Log.e("BitmapUtils", "save failed: " + e.getMessage());
        }
    }

    /** The picture's centre square, at most the screen's width. */
    public static Bitmap createBlurSource(Bitmap source) {
        int side = Math.min(source.getWidth(), source.getHeight());
        // Offsets centre the square: 1200×800 gives side 800, starting at x 200.
        Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - side) / 2,
                (source.getHeight() - side) / 2, side, side);
        // Never larger than the square itself, so small pictures are not enlarged.
        return resize(square, Math.min(side, AppConstants.screenWidth));
    }

    /** A square of the screen's width tiled with the picture. */
    public static Bitmap createPatternBitmap(Bitmap tile) {
        int size = AppConstants.screenWidth;
        Bitmap pattern = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        // REPEAT on both axes tiles from the top left corner; a tile larger than the square is
        // cropped.
        paint.setShader(new BitmapShader(tile, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        new Canvas(pattern).drawRect(0, 0, size, size, paint);
        return pattern;
    }

    /** The picture shrunk by the factor; null for none. */
    public static Bitmap scaleDown(Bitmap bitmap, int factor) {
        if (bitmap == null) {
            return null;
        }
        // Integer division: 1001 / 2 gives 500, and each side is at least 1 px.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / factor),
                Math.max(1, bitmap.getHeight() / factor), true);
    }

    /** The picture scaled so that its longer side is the size. */
    public static Bitmap resize(Bitmap bitmap, int size) {
        // Longer side to size: 800×600 to 400 gives 0.5, so 400×300.
        float scale = (float) size / Math.max(bitmap.getWidth(), bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    /** The picture turned by the degrees, clockwise. */
    public static Bitmap rotate(Bitmap bitmap, float degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return transform(bitmap, matrix);
    }

    /** The picture mirrored left to right. */
    public static Bitmap flipHorizontal(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        // A negative scale mirrors; createBitmap places the result at the origin, so no offset is
        // needed.
        matrix.preScale(-1, 1);
        return transform(bitmap, matrix);
    }

    /** The picture mirrored top to bottom. */
    public static Bitmap flipVertical(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.preScale(1, -1);
        return transform(bitmap, matrix);
    }

    private static Bitmap transform(Bitmap bitmap, Matrix matrix) {
        // filter true smooths scaled and turned pixels. A turn that is not a multiple of 90 grows
        // the bitmap to the turned bounds.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
