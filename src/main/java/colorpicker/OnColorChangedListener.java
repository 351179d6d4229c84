package colorpicker;

/** Hears the colour a picker's user chose. */
public interface OnColorChangedListener {
    /**
     * The packed int of the chosen colour, as made by android.graphics.Color.
     */
    void onColorChanged(int color);
}
