/*
 * Inflates a layout holding a back view, a title and an action button into this LinearLayout, then
 * exposes setters for them. setBackListener and setActionListener return the view itself, so a
 * screen can chain them. Each one routes a click on its inflated view to the given listener.
 * Whether the action button shows depends on which was called last: setActionListener or
 * hideActionButton.
 */
package com.BelreFen.VideoShow.VideoSlide.gallerynew.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.BelreFen.VideoShow.VideoSlide.R;

/** The screens' toolbar: a back button, a title and an action button. */
public class ToolbarView extends LinearLayout {

    public interface ToolbarBackListener {
        void onBackClick();
    }

    public interface ToolbarActionListener {
        void onNextClick();
    }

    private final TextView titleText;
    private final TextView actionButton;

    public ToolbarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Passing true attaches the inflated layout to this view, so the findViewById calls below
        // find its children.
        LayoutInflater.from(context).inflate(R.layout.view_toolbar, this, true);
        titleText = findViewById(R.id.toolbar_title_text);
        actionButton = findViewById(R.id.toolbar_action);
    }

    public ToolbarView setBackListener(final ToolbarBackListener listener) {
        findViewById(R.id.toolbar_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is called on each click without a null check, so pass a non-null
                // one.
                listener.onBackClick();
            }
        });
        return this;
    }

    /** Shows the action button, which stays gone on a screen that sets no action. */
    public ToolbarView setActionListener(final ToolbarActionListener listener) {
        actionButton.setVisibility(View.VISIBLE);
        actionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onNextClick();
            }
        });
        return this;
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setActionText(String text) {
        actionButton.setText(text);
    }

    public void hideActionButton() {
        // This undoes setActionListener's VISIBLE, but the click listener stays set on the hidden
        // button.
        actionButton.setVisibility(View.GONE);
    }

    public void show() {
        // This only makes the toolbar visible; nothing in this class hides the toolbar as a whole.
        setVisibility(View.VISIBLE);
    }
}
