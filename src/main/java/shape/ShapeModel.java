package shape;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;

import com.google.android.material.R;

/**
 * Holds the corner treatments, corner sizes and edge treatments for the top, bottom, left and
 * right sides of a shape.
 */
public class ShapeModel {

  /** Interface defining an operation to apply to a {@link CornerSize}. */
  public interface CornerSizeTransform {
    /**
     * Receives the current size of one corner and returns the size to store for that corner.
     * transformCornerSizes calls it once for each corner.
     */
    CornerSize apply(CornerSize input);
  }

  static {
    // A relative corner size of one half is created here; the instance is not kept.
    new RelativeCornerSize(0.5f);
  }

  /**
   * These are package-private so that Builder(ShapeModel) can read them directly. Models and
   * builders share these objects by reference; they are never copied.
   */
  CornerTreatment topLeftCorner;
  CornerTreatment topRightCorner;
  CornerTreatment bottomRightCorner;
  CornerTreatment bottomLeftCorner;
  CornerSize topLeftCornerSize;
  CornerSize topRightCornerSize;
  CornerSize bottomRightCornerSize;
  CornerSize bottomLeftCornerSize;
  EdgeTreatment leftEdge;
  EdgeTreatment topEdge;
  EdgeTreatment rightEdge;
  EdgeTreatment bottomEdge;

  /**
   * Gives the same result as new Builder().build(): default corner treatments, zero-pixel absolute
   * sizes and default edge treatments.
   */
  public ShapeModel() {
    topLeftCorner = ShapeFactory.createDefaultCornerTreatment();
    topRightCorner = ShapeFactory.createDefaultCornerTreatment();
    bottomRightCorner = ShapeFactory.createDefaultCornerTreatment();
    bottomLeftCorner = ShapeFactory.createDefaultCornerTreatment();

    topLeftCornerSize = new AbsoluteCornerSize(0);
    topRightCornerSize = new AbsoluteCornerSize(0);
    bottomRightCornerSize = new AbsoluteCornerSize(0);
    bottomLeftCornerSize = new AbsoluteCornerSize(0);

    topEdge = ShapeFactory.createDefaultEdgeTreatment();
    rightEdge = ShapeFactory.createDefaultEdgeTreatment();
    bottomEdge = ShapeFactory.createDefaultEdgeTreatment();
    leftEdge = ShapeFactory.createDefaultEdgeTreatment();
  }

  /**
   * Copies only references. Builder setters replace the builder's fields instead of mutating the
   * objects, so calling a setter after build() leaves this model unchanged.
   */
  private ShapeModel(Builder builder) {
    topLeftCorner = builder.topLeftCorner;
    topRightCorner = builder.topRightCorner;
    bottomRightCorner = builder.bottomRightCorner;
    bottomLeftCorner = builder.bottomLeftCorner;

    topLeftCornerSize = builder.topLeftCornerSize;
    topRightCornerSize = builder.topRightCornerSize;
    bottomRightCornerSize = builder.bottomRightCornerSize;
    bottomLeftCornerSize = builder.bottomLeftCornerSize;

    topEdge = builder.topEdge;
    rightEdge = builder.rightEdge;
    bottomEdge = builder.bottomEdge;
    leftEdge = builder.leftEdge;
  }

  /**
   * Creates a new empty builder that can be used to create an instance of the Shape's model.
   *
   * <p>After configuring appearance for the shape, call {@link Builder#build()} to construct the
   * final {@link ShapeModel}.
   *
   * @see #toBuilder()
   */
  public static Builder newBuilder() {
    return new Builder();
  }

  /**
   * Creates a new incomplete builder initialized with values and attributes from the provided
   * Context, and a set of AttributeSet attributes, and the default style defined by the
   * defStyleAttr, and a style resource defined by the defStyleRes referenced by the default style.
   *
   * <p>After calling this method to retrieve a builder, you can set any remaining shape parameters
   * you wish to in the instance, and then finally call {@link Builder#build()}.
   */
  public static Builder builderFromAttributes(
      Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    // A default of 0 makes every corner that the style does not size a zero-pixel absolute corner.
    return builderFromAttributesWithDefault(context, attrs, defStyleAttr, defStyleRes, 0);
  }

  /**
   * Creates a new incomplete builder initialized with values and attributes from the provided
   * Context, and a set of AttributeSet attributes, and the default style defined by the
   * defStyleAttr, and a style resource defined by the defStyleRes referenced by the default style.
   *
   * <p>The defaultCornerSize is used for any corner size that the style does not specify.
   *
   * <p>After calling this method to retrieve a builder, you can set any remaining shape parameters
   * you wish to in the instance, and then finally call {@link Builder#build()}.
   */
  public static Builder builderFromAttributesWithDefault(
      Context context,
      AttributeSet attrs,
      int defStyleAttr,
      int defStyleRes,
      int defaultCornerSize) {
    return builderFromAttributesWithCorner(
        context, attrs, defStyleAttr, defStyleRes, new AbsoluteCornerSize(defaultCornerSize));
  }

  /**
   * Creates a new incomplete builder initialized with values and attributes from the provided
   * Context, and a set of AttributeSet attributes, and the default style defined by the
   * defStyleAttr, and a style resource defined by the defStyleRes referenced by the default style.
   *
   * <p>The defaultCornerSize is used for any corner size that the style does not specify.
   *
   * <p>After calling this method to retrieve a builder, you can set any remaining shape parameters
   * you wish to in the instance, and then finally call {@link Builder#build()}.
   */
  public static Builder builderFromAttributesWithCorner(
      Context context,
      AttributeSet attrs,
      int defStyleAttr,
      int defStyleRes,
      CornerSize defaultCornerSize) {
    // This array only locates the two style references. The corner attributes themselves are read
    // later from those styles.
    TypedArray a =
        context.obtainStyledAttributes(
            attrs, R.styleable.MaterialShape, defStyleAttr, defStyleRes);
    // 0 is the value when no shape appearance is referenced. An overlay is applied only when its
    // id is nonzero.
    int shapeAppearanceResId =
        a.getResourceId(
            R.styleable.MaterialShape_shapeAppearance,
                0);
    int shapeAppearanceOverlayResId =
        a.getResourceId(R.styleable.MaterialShape_shapeAppearanceOverlay, 0);
    // Recycled here because the array is not used after the two ids are read.
    a.recycle();
    return builderFromStyleResource(
        context, shapeAppearanceResId, shapeAppearanceOverlayResId, defaultCornerSize);
  }

  /**
   * Creates a new incomplete builder initialized with values and attributes from the provided
   * Context, a style resource defined by the shapeAppearanceResId, and an optional overlay
   * resource defined by the {@code overlayResId}.
   *
   * <p>After calling this method to retrieve a builder, you can set any remaining shape parameters
   * you wish to in the instance, and then finally call {@link Builder#build()}.
   */
  public static Builder builderFromStyle(Context context, int shapeAppearanceResId, int overlayResId) {
    return builderFromStyleWithDefault(context, shapeAppearanceResId, overlayResId, 0);
  }

  /**
   * Creates a new incomplete builder initialized with values and attributes from the provided
   * Context, a style resource defined by the shapeAppearanceResId, and an optional overlay
   * resource defined by the {@code overlayResId}.
   *
   * <p>The defaultCornerSize is used for any corner size that the style does not specify.
   *
   * <p>After calling this method to retrieve a builder, you can set any remaining shape parameters
   * you wish to in the instance, and then finally call {@link Builder#build()}.
   */
  private static Builder builderFromStyleWithDefault(
      Context context, int shapeAppearanceResId, int shapeAppearanceOverlayResId, int defaultCornerSize) {
    return builderFromStyleResource(
        context,
        shapeAppearanceResId,
        shapeAppearanceOverlayResId,
        new AbsoluteCornerSize(defaultCornerSize));
  }

  /**
   * Each corner is resolved from its own attribute, then the shared cornerFamily or cornerSize
   * attribute, then family 0 or defaultCornerSize.
   */
  private static Builder builderFromStyleResource(
      Context context, int shapeAppearanceResId, int shapeAppearanceOverlayResId, CornerSize defaultCornerSize) {
    // With an overlay, the base style becomes the theme and the overlay style is read on top of it.
    if (shapeAppearanceOverlayResId != 0) {
      // The wrapper must be built from the base id before that id is overwritten on the next line.
      // Overlay values win; attributes the overlay leaves unset resolve through the base-style
      // theme.
      context = new ContextThemeWrapper(context, shapeAppearanceResId);
      shapeAppearanceResId = shapeAppearanceOverlayResId;
    }
    // The finally block recycles the array even when reading an attribute or building throws.
    TypedArray a = context.obtainStyledAttributes(shapeAppearanceResId, R.styleable.ShapeAppearance);
    try {
      // 0 is the family used when neither the per-corner nor the shared attribute is set.
      int cornerFamily = a.getInt(R.styleable.ShapeAppearance_cornerFamily, 0);
      int cornerFamilyTopLeft = a.getInt(R.styleable.ShapeAppearance_cornerFamilyTopLeft, cornerFamily);
      int cornerFamilyTopRight = a.getInt(R.styleable.ShapeAppearance_cornerFamilyTopRight, cornerFamily);
      int cornerFamilyBottomRight = a.getInt(R.styleable.ShapeAppearance_cornerFamilyBottomRight, cornerFamily);
      int cornerFamilyBottomLeft = a.getInt(R.styleable.ShapeAppearance_cornerFamilyBottomLeft, cornerFamily);

      // The shared size acts as the fallback for the four per-corner sizes below, so a single
      // attribute can size every corner.
      CornerSize cornerSize = getCornerSize(a, R.styleable.ShapeAppearance_cornerSize,
          defaultCornerSize);
      CornerSize cornerSizeTopLeft = getCornerSize(a, R.styleable.ShapeAppearance_cornerSizeTopLeft, cornerSize);
      CornerSize cornerSizeTopRight = getCornerSize(a, R.styleable.ShapeAppearance_cornerSizeTopRight, cornerSize);
      CornerSize cornerSizeBottomRight = getCornerSize(a, R.styleable.ShapeAppearance_cornerSizeBottomRight, cornerSize);
      CornerSize cornerSizeBottomLeft = getCornerSize(a, R.styleable.ShapeAppearance_cornerSizeBottomLeft, cornerSize);

      // Each call sets the treatment first and then the size, so the size read from the style
      // always replaces any size the treatment carried.
      return new Builder()
          .setTopLeftCorner(cornerFamilyTopLeft, cornerSizeTopLeft)
          .setTopRightCorner(cornerFamilyTopRight, cornerSizeTopRight)
          .setBottomRightCorner(cornerFamilyBottomRight, cornerSizeBottomRight)
          .setBottomLeftCorner(cornerFamilyBottomLeft, cornerSizeBottomLeft);
    } finally {
      a.recycle();
    }
  }

  /**
   * Returns defaultValue when the attribute is absent or is neither a dimension nor a fraction. A
   * dimension gives an absolute pixel size and a fraction gives a relative size.
   */
  private static CornerSize getCornerSize(
      TypedArray a, int index, CornerSize defaultValue) {
    TypedValue value = a.peekValue(index);
    if (value == null) {
      return defaultValue;
    }
    if (value.type == TypedValue.TYPE_DIMENSION) {
      // Converted to whole pixels. For example, 4dp at density 2.0 gives 8 px, and a nonzero value
      // that would round to 0 becomes 1 px.
      return new AbsoluteCornerSize(
          TypedValue.complexToDimensionPixelSize(value.data, a.getResources().getDisplayMetrics()));
    } else if (value.type == TypedValue.TYPE_FRACTION) {
      // With base and parent base both 1, "50%" and "50%p" both yield 0.5.
      return new RelativeCornerSize(value.getFraction(1.0f, 1.0f));
    } else {
      return defaultValue;
    }
  }

  /**
   * Get the renderer for the bottom edge treatment.
   *
   * @see EdgeTreatment
   */
  public EdgeTreatment getBottomEdge() {
    return bottomEdge;
  }

  /**
   * Get the renderer for the bottom left corner treatment.
   *
   * @see CornerTreatment
   */
  public CornerTreatment getBottomLeftCorner() {
    return bottomLeftCorner;
  }

  /** Get the renderer for the bottom left corner size. */
  public CornerSize getBottomLeftCornerSize() {
    return bottomLeftCornerSize;
  }

  /**
   * Get the renderer for the bottom right corner treatment.
   *
   * @see CornerTreatment
   */
  public CornerTreatment getBottomRightCorner() {
    return bottomRightCorner;
  }

  /** Get the renderer for the bottom right corner size. */
  public CornerSize getBottomRightCornerSize() {
    return bottomRightCornerSize;
  }

  /**
   * Get the renderer for the left edge treatment.
   *
   * @see EdgeTreatment
   */
  public EdgeTreatment getLeftEdge() {
    return leftEdge;
  }

  /**
   * Get the renderer for the right edge treatment.
   *
   * @see EdgeTreatment
   */
  public EdgeTreatment getRightEdge() {
    return rightEdge;
  }

  /**
   * Get the renderer for the top edge treatment.
   *
   * @see EdgeTreatment
   */
  public EdgeTreatment getTopEdge() {
    return topEdge;
  }

  /**
   * Get the renderer for the top left corner treatment.
   *
   * @see CornerTreatment
   */
  public CornerTreatment getTopLeftCorner() {
    return topLeftCorner;
  }

  /** Get the renderer for the top left corner size. */
  public CornerSize getTopLeftCornerSize() {
    return topLeftCornerSize;
  }

  /**
   * Get the renderer for the top right corner treatment.
   *
   * @see CornerTreatment
   */
  public CornerTreatment getTopRightCorner() {
    return topRightCorner;
  }

  /** Get the renderer for the top right corner size. */
  public CornerSize getTopRightCornerSize() {
    return topRightCornerSize;
  }

  /** Is the shape a round rect? */
  public boolean isRoundRect(RectF bounds) {
    // This is an exact class match, so any EdgeTreatment subclass makes the result false. The
    // corner check below uses instanceof, so subclasses of RoundedCornerTreatment still pass.
    boolean cornerSizeSameAsEdge =
        leftEdge.getClass().equals(EdgeTreatment.class)
            && rightEdge.getClass().equals(EdgeTreatment.class)
            && topEdge.getClass().equals(EdgeTreatment.class)
            && bottomEdge.getClass().equals(EdgeTreatment.class);

    // Sizes are evaluated against these bounds, so the same model can count as a round rect for
    // one bounds and not for another. The comparison is exact float equality.
    float cornerTopLeft = topLeftCornerSize.getCornerSize(bounds);
    boolean cornersSameSize =
        topRightCornerSize.getCornerSize(bounds) == cornerTopLeft
            && bottomLeftCornerSize.getCornerSize(bounds) == cornerTopLeft
            && bottomRightCornerSize.getCornerSize(bounds) == cornerTopLeft;

    boolean cornerTypeRounded =
        topRightCorner instanceof RoundedCornerTreatment
            && topLeftCorner instanceof RoundedCornerTreatment
            && bottomRightCorner instanceof RoundedCornerTreatment
            && bottomLeftCorner instanceof RoundedCornerTreatment;

    return cornerSizeSameAsEdge && cornersSameSize && cornerTypeRounded;
  }

  /**
   * The builder starts with this model's treatment and size objects, shared rather than copied.
   */
  public Builder toBuilder() {
    return new Builder(this);
  }

  /**
   * Creates a new ShapeModel with corners of the provided size.
   *
   * <p>This call is the same as:
   *
   * <pre>
   *    ShapeModel model = ...;
   *    model.toBuilder().setAllCornerSizes(cornerSize).build();
   * </pre>
   */
  public ShapeModel withCornerSize(float cornerSize) {
    // The float overload wraps the value in an AbsoluteCornerSize, so relative sizes on any corner
    // are replaced by fixed pixel sizes.
    return toBuilder().setAllCornerSizes(cornerSize).build();
  }

  /**
   * Creates a new ShapeModel with corners of the provided {@link CornerSize}.
   *
   * <p>This call is the same as:
   *
   * <pre>
   *    ShapeModel model = ...;
   *    model.toBuilder().setAllCornerSizes(cornerSize).build();
   * </pre>
   */
  public ShapeModel withCornerSize(CornerSize cornerSize) {
    return toBuilder().setAllCornerSizes(cornerSize).build();
  }

  /**
   * Given a transform, generates a new ShapeModel by applying the operation on each corner size,
   * and setting the result to the respective corner. Corners are processed in the following order:
   * top left, top right, bottom left and bottom right.
   */
  public ShapeModel transformCornerSizes(CornerSizeTransform transformer) {
    // The transform sees this model's sizes. Treatments and edges are carried over unchanged.
    return toBuilder()
        .setTopLeftCornerSize(transformer.apply(getTopLeftCornerSize()))
        .setTopRightCornerSize(transformer.apply(getTopRightCornerSize()))
        .setBottomLeftCornerSize(transformer.apply(getBottomLeftCornerSize()))
        .setBottomRightCornerSize(transformer.apply(getBottomRightCornerSize()))
        .build();
  }

  /**
   * Builder class for ShapeModel.
   *
   * @see ShapeModel#newBuilder()
   */
  public static final class Builder {

    /**
     * These defaults must stay in step with the ShapeModel() constructor so that both paths
     * produce the same empty shape.
     */
    private CornerTreatment topLeftCorner = ShapeFactory.createDefaultCornerTreatment();
    private CornerTreatment topRightCorner = ShapeFactory.createDefaultCornerTreatment();
    private CornerTreatment bottomRightCorner = ShapeFactory.createDefaultCornerTreatment();
    private CornerTreatment bottomLeftCorner = ShapeFactory.createDefaultCornerTreatment();
    private CornerSize topLeftCornerSize = new AbsoluteCornerSize(0);
    private CornerSize topRightCornerSize = new AbsoluteCornerSize(0);
    private CornerSize bottomRightCornerSize = new AbsoluteCornerSize(0);
    private CornerSize bottomLeftCornerSize = new AbsoluteCornerSize(0);

    private EdgeTreatment topEdge = ShapeFactory.createDefaultEdgeTreatment();
    private EdgeTreatment rightEdge = ShapeFactory.createDefaultEdgeTreatment();
    private EdgeTreatment bottomEdge = ShapeFactory.createDefaultEdgeTreatment();
    private EdgeTreatment leftEdge = ShapeFactory.createDefaultEdgeTreatment();

    /**
     * Every field keeps the defaults declared above.
     */
    public Builder() {}

    /**
     * Initializes a ShapeModel Builder using the passed ShapeModel.
     *
     * <p>This is a copy constructor. Modifying the original ShapeModel through the
     * Builders setter methods is not possible.
     */
    public Builder(ShapeModel other) {
      // The builder and the original share every treatment and size object.
      topLeftCorner = other.topLeftCorner;
      topRightCorner = other.topRightCorner;
      bottomRightCorner = other.bottomRightCorner;
      bottomLeftCorner = other.bottomLeftCorner;
      topLeftCornerSize = other.topLeftCornerSize;
      topRightCornerSize = other.topRightCornerSize;
      bottomRightCornerSize = other.bottomRightCornerSize;
      bottomLeftCornerSize = other.bottomLeftCornerSize;
      topEdge = other.topEdge;
      rightEdge = other.rightEdge;
      bottomEdge = other.bottomEdge;
      leftEdge = other.leftEdge;
    }

    /**
     * Called to try to get the size of the corner that was assigned if it was a RoundCorner or
     * CutCorner; returns -1 otherwise.
     */
    private static float sizeOf(CornerTreatment corner) {
      if (corner instanceof RoundedCornerTreatment) {
        return ((RoundedCornerTreatment) corner).size;
      } else if (corner instanceof CutCornerTreatment) {
        return ((CutCornerTreatment) corner).size;
      }
      return -1.0f;
    }

    /** Set the top left corner size for one corner. */
    public Builder setTopLeftCornerSize(float topLeftCornerSize) {
      // Stored as an absolute pixel size.
      this.topLeftCornerSize = new AbsoluteCornerSize(topLeftCornerSize);
      return this;
    }

    /** Set the top left corner size for one corner. */
    public Builder setTopLeftCornerSize(CornerSize topLeftCornerSize) {
      this.topLeftCornerSize = topLeftCornerSize;
      return this;
    }

    /**
     * Set the corner family and size for the top right corner.
     *
     * @param cornerFamily The family of the corner.
     * @param cornerSize   The size of the corner.
     */
    public Builder setTopRightCorner(int cornerFamily, CornerSize cornerSize) {
      // The order matters. If the size were set first, a size carried by the treatment would
      // overwrite the given cornerSize.
      return setTopRightCorner(ShapeFactory.createCornerTreatment(cornerFamily)).setTopRightCornerSize(cornerSize);
    }

    /**
     * Set the corner treatment for the corner.
     *
     * @see #setTopLeftCorner(int, CornerSize)
     */
    public Builder setTopRightCorner(CornerTreatment topRightCorner) {
      // Setting a treatment can replace the corner size set earlier. Call the size setter
      // afterwards to keep a specific size.
      this.topRightCorner = topRightCorner;
      float topRightCornerSize = sizeOf(topRightCorner);
      if (topRightCornerSize != -1.0f) {
        setTopRightCornerSize(topRightCornerSize);
      }
      return this;
    }

    /** Set the top right corner size for one corner. */
    public Builder setTopRightCornerSize(float topRightCornerSize) {
      this.topRightCornerSize = new AbsoluteCornerSize(topRightCornerSize);
      return this;
    }

    /** Set the top right corner size for one corner. */
    public Builder setTopRightCornerSize(CornerSize topRightCornerSize) {
      this.topRightCornerSize = topRightCornerSize;
      return this;
    }

    /** Creates a new ShapeModel from this Builder. */
    public ShapeModel build() {
      return new ShapeModel(this);
    }

    /** Set all corner sizes for the Shape. */
    public Builder setAllCornerSizes(float cornerSize) {
      // Every corner gets the same absolute value, replacing any relative sizes.
      return setTopLeftCornerSize(cornerSize)
          .setTopRightCornerSize(cornerSize)
          .setBottomRightCornerSize(cornerSize)
          .setBottomLeftCornerSize(cornerSize);
    }

    /** Set all corner sizes for the Shape. */
    public Builder setAllCornerSizes(CornerSize cornerSize) {
      // All four corners share this single CornerSize instance.
      return setTopLeftCornerSize(cornerSize)
          .setTopRightCornerSize(cornerSize)
          .setBottomRightCornerSize(cornerSize)
          .setBottomLeftCornerSize(cornerSize);
    }

    /**
     * Set the corner family and size for the bottom left corner.
     *
     * @param cornerFamily The family of the corner.
     * @param cornerSize   The size of the corner.
     */
    public Builder setBottomLeftCorner(int cornerFamily, CornerSize cornerSize) {
      // Treatment first, then size, so the given cornerSize wins over any size carried by the
      // treatment.
      return setBottomLeftCorner(ShapeFactory.createCornerTreatment(cornerFamily))
          .setBottomLeftCornerSize(cornerSize);
    }

    /**
     * Set the corner treatment for the corner.
     *
     * @see #setTopLeftCorner(int, CornerSize)
     */
    public Builder setBottomLeftCorner(CornerTreatment bottomLeftCorner) {
      // Overwrites the bottom-left size when the treatment carries a size other than -1.
      this.bottomLeftCorner = bottomLeftCorner;
      float bottomLeftCornerSize = sizeOf(bottomLeftCorner);
      if (bottomLeftCornerSize != -1.0f) {
        setBottomLeftCornerSize(bottomLeftCornerSize);
      }
      return this;
    }

    /** Set the bottom left corner size for one corner. */
    public Builder setBottomLeftCornerSize(float bottomLeftCornerSize) {
      this.bottomLeftCornerSize = new AbsoluteCornerSize(bottomLeftCornerSize);
      return this;
    }

    /** Set the bottom left corner size for one corner. */
    public Builder setBottomLeftCornerSize(CornerSize bottomLeftCornerSize) {
      this.bottomLeftCornerSize = bottomLeftCornerSize;
      return this;
    }

    /**
     * Set the corner family and size for the bottom right corner.
     *
     * @param cornerFamily The family of the corner.
     * @param cornerSize   The size of the corner.
     */
    public Builder setBottomRightCorner(int cornerFamily, CornerSize cornerSize) {
      // Treatment first, then size, so the given cornerSize wins over any size carried by the
      // treatment.
      return setBottomRightCorner(ShapeFactory.createCornerTreatment(cornerFamily))
          .setBottomRightCornerSize(cornerSize);
    }

    /**
     * Set the corner treatment for the corner.
     *
     * @see #setTopLeftCorner(int, CornerSize)
     */
    public Builder setBottomRightCorner(CornerTreatment bottomRightCorner) {
      // Overwrites the bottom-right size when the treatment carries a size other than -1.
      this.bottomRightCorner = bottomRightCorner;
      float bottomRightCornerSize = sizeOf(bottomRightCorner);
      if (bottomRightCornerSize != -1.0f) {
        setBottomRightCornerSize(bottomRightCornerSize);
      }
      return this;
    }

    /** Set the bottom right corner size for one corner. */
    public Builder setBottomRightCornerSize(float bottomRightCornerSize) {
      this.bottomRightCornerSize = new AbsoluteCornerSize(bottomRightCornerSize);
      return this;
    }

    /** Set the bottom right corner size for one corner. */
    public Builder setBottomRightCornerSize(CornerSize bottomRightCornerSize) {
      this.bottomRightCornerSize = bottomRightCornerSize;
      return this;
    }

    /**
     * Set the corner family and size for the top left corner.
     *
     * @param cornerFamily The family of the corner.
     * @param cornerSize   The size of the corner.
     */
    public Builder setTopLeftCorner(int cornerFamily, CornerSize cornerSize) {
      // Treatment first, then size, so the given cornerSize wins over any size carried by the
      // treatment.
      return setTopLeftCorner(ShapeFactory.createCornerTreatment(cornerFamily))
          .setTopLeftCornerSize(cornerSize);
    }

    /**
     * Set the corner treatment for the corner.
     *
     * @see #setTopLeftCorner(int, CornerSize)
     */
    public Builder setTopLeftCorner(CornerTreatment topLeftCorner) {
      // Overwrites the top-left size when the treatment carries a size other than -1.
      this.topLeftCorner = topLeftCorner;
      float topLeftCornerSize = sizeOf(this.topLeftCorner);
      if (topLeftCornerSize != -1.0f) {
        setTopLeftCornerSize(topLeftCornerSize);
      }
      return this;
    }
  }
}
