package com.BelreFen.VideoShow.VideoSlide.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import cropper.CropperGridView;
import cropper.CropperImageView;

/** The picture to frame (panned and zoomed by touch) under a grid of thirds. */
public class CropperView extends FrameLayout {
    private final CropperImageView mImageView;
    private final CropperGridView mGridView;

    public CropperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mImageView = new CropperImageView(context);
        mGridView = new CropperGridView(context);
        // Added before the grid, so the grid is drawn on top of the picture.
        addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mGridView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Shows the whole picture inside the square. */
    public void fitImage() {
        mImageView.setFill(false);
    }

    /** Covers the square with the picture. */
    public void fillImage() {
        mImageView.setFill(true);
    }

    public void setImageBitmap(Bitmap bitmap) {
        mImageView.setImageBitmap(bitmap);
    }

    /**
     * Returns the child view itself, not a copy.
     */
    public CropperImageView getmImageView() {
        return mImageView;
    }

    public CropperGridView getmGridView() {
        return mGridView;
    }
}
