/*
 * Checks ShapeModel on a 100x40 rectangle: corner sizes read from a Material shape style, then
 * set, transformed and overridden. isRoundRect reports whether the four corners still form one
 * plain rounded rectangle.
 */
package shape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.RectF;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShapeModelTest {
    private final RectF bounds = new RectF(0, 0, 100, 40);

    @Test
    public void readsCornerSizesFromAMaterialStyle() {
        Context context = RuntimeEnvironment.getApplication();
        // The small-component style is expected to give 4 dp corners, turned into pixels by the
        // display density.
        float px = 4 * context.getResources().getDisplayMetrics().density;
        ShapeModel model = ShapeModel.builderFromStyle(context,
                com.google.android.material.R.style.ShapeAppearance_MaterialComponents_SmallComponent, 0).build();
        assertEquals(px, model.getTopLeftCornerSize().getCornerSize(bounds), 0.01f);
        assertEquals(px, model.getBottomRightCornerSize().getCornerSize(bounds), 0.01f);
        assertTrue(model.isRoundRect(bounds));
    }

    @Test
    public void changesCornerSizes() {
        ShapeModel model = new ShapeModel().withCornerSize(new RelativeCornerSize(0.5f));
        // A relative size of 0.5 gives 20 on this 40-high rectangle.
        assertEquals(20f, model.getTopRightCornerSize().getCornerSize(bounds), 0.01f);
        assertTrue(model.isRoundRect(bounds));

        ShapeModel doubled = model.transformCornerSizes(
                size -> new AbsoluteCornerSize(size.getCornerSize(bounds) * 2));
        assertEquals(40f, doubled.getBottomLeftCornerSize().getCornerSize(bounds), 0.01f);

        ShapeModel cut = ShapeModel.newBuilder().setTopLeftCorner(ShapeFactory.CORNER_CUT, new AbsoluteCornerSize(3))
                .build();
        assertFalse(cut.isRoundRect(bounds));
        // One corner of 9 beside three of 20 is no longer a round rect, and neither is a model
        // with a cut corner.
        assertFalse(model.toBuilder().setTopLeftCornerSize(9).build().isRoundRect(bounds));
    }
}
