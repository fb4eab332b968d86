package androidx.cardview;

public final class R {
  private R() {}
  public static final class attr {
    /**
     * Used for setting cardView's background color in a CardView Layout. Must be a color value, in
     * the form of "#rgb", "#argb", "#rrggbb", or "#aarrggbb".
     */
    public static final int cardBackgroundColor = 0x7f030077;
    /**
     * Used for setting cardView's corner radius. Must be a dimension value.
     */
    public static final int cardCornerRadius = 0x7f030078;
    /**
     * Used for setting cardView's elevation on Lollipop. Must be a dimension value.
     */
    public static final int cardElevation = 0x7f030079;
    /**
     * Used for setting cardView's maximum elevation on Lollipop. Must be a dimension value.
     */
    public static final int cardMaxElevation = 0x7f03007b;
    /**
     * Boolean that controls if CardView should add inner padding on API 21+ devices to avoid
     * overlaps.
     */
    public static final int cardPreventCornerOverlap = 0x7f03007c;
    /**
     * Boolean attribute that controls if CardView should add extra padding to views to avoid
     * intersections.
     */
    public static final int cardUseCompatPadding = 0x7f03007d;
    public static final int cardViewStyle = 0x7f03007e;
    /**
     * Used for setting content padding.  Must be a dimension value.
     */
    public static final int contentPadding = 0x7f0300de;
    public static final int contentPaddingBottom = 0x7f0300df;
    public static final int contentPaddingLeft = 0x7f0300e1;
    public static final int contentPaddingRight = 0x7f0300e2;
    public static final int contentPaddingTop = 0x7f0300e4;
    private attr() {}
  }
  public static final class color {
    /**
     * Color to use for the card to match the dark theme
     */
    public static final int cardview_dark_background = 0x7f05002f;
    /**
     * Color to use for the card to match the background for Holo Theme
     */
    public static final int cardview_light_background = 0x7f050030;
    /**
     * Default color for the end background of a card.
     */
    public static final int cardview_shadow_end_color = 0x7f050031;
    /**
     * Default color for the start background of a card.
     */
    public static final int cardview_shadow_start_color = 0x7f050032;
    private color() {}
  }
  public static final class dimen {
    /**
     * Default compat padding on systems older than Lollipop.
     * Card views on Lollipop that are NOT elevated will use this inset.
     */
    public static final int cardview_compat_inset_shadow = 0x7f060054;
    /**
     * Default CardView elevation on Lollipop or later OSes.
     */
    public static final int cardview_default_elevation = 0x7f060055;
    /**
     * Default radius for the CardView.
     */
    public static final int cardview_default_radius = 0x7f060056;
    private dimen() {}
  }
  public static final class style {
    /**
     * Base style for CardView. Provides defaults needed by the CardView.
     */
    public static final int Base_CardView = 0x7f11000e;
    /**
     * Implementation of the default CardView style.
     */
    public static final int CardView = 0x7f1100e3;
    /**
     * Dark CardView theme.
     */
    public static final int CardView_Dark = 0x7f1100e4;
    /**
     * Light CardView theme.
     */
    public static final int CardView_Light = 0x7f1100e5;
    private style() {}
  }
  public static final class styleable {
    /**
     * Attributes that can be used with a CardView.
     * <p>Includes the following attributes:</p>
     * <table>
     * <colgroup align="left" />
     * <colgroup align="left" />
     * <tr><th>Attribute</th><th>Description</th></tr>
     * <tr><td><code>{@link #CardView_android_minWidth minWidth}</code></td><td></td></tr>
     * <tr><td><code>{@link #CardView_android_minHeight minHeight}</code></td><td></td></tr>
     * <tr><td><code>{@link #CardView_cardBackgroundColor cardBackgroundColor}</code></td><td>Used for setting cardView's background color in a CardView Layout.</td></tr>
     * <tr><td><code>{@link #CardView_cardCornerRadius cardCornerRadius}</code></td><td>Used for setting cardView's corner radius.</td></tr>
     * <tr><td><code>{@link #CardView_cardElevation cardElevation}</code></td><td>Used for setting cardView's elevation on Lollipop.</td></tr>
     * <tr><td><code>{@link #CardView_cardMaxElevation cardMaxElevation}</code></td><td>Used for setting cardView's maximum elevation on Lollipop.</td></tr>
     * <tr><td><code>{@link #CardView_cardPreventCornerOverlap cardPreventCornerOverlap}</code></td><td>Boolean that controls if CardView should add inner padding on API 21+ devices to avoid overlaps.</td></tr>
     * <tr><td><code>{@link #CardView_cardUseCompatPadding cardUseCompatPadding}</code></td><td>Boolean attribute that controls if CardView should add extra padding to views to avoid intersections.</td></tr>
     * <tr><td><code>{@link #CardView_contentPadding contentPadding}</code></td><td>Used for setting cardView's contentPadding.</td></tr>
     * <tr><td><code>{@link #CardView_contentPaddingBottom contentPaddingBottom}</code></td><td></td></tr>
     * <tr><td><code>{@link #CardView_contentPaddingLeft contentPaddingLeft}</code></td><td></td></tr>
     * <tr><td><code>{@link #CardView_contentPaddingRight contentPaddingRight}</code></td><td></td></tr>
     * <tr><td><code>{@link #CardView_contentPaddingTop contentPaddingTop}</code></td><td></td></tr>
     * </table>
     * @see #CardView_android_minWidth
     * @see #CardView_android_minHeight
     * @see #CardView_cardBackgroundColor
     * @see #CardView_cardCornerRadius
     * @see #CardView_cardElevation
     * @see #CardView_cardMaxElevation
     * @see #CardView_cardPreventCornerOverlap
     * @see #CardView_cardUseCompatPadding
     * @see #CardView_contentPadding
     * @see #CardView_contentPaddingBottom
     * @see #CardView_contentPaddingLeft
     * @see #CardView_contentPaddingRight
     * @see #CardView_contentPaddingTop
     */
    public static final int[] CardView = {
      0x0101013f, 0x01010140, 0x7f030077, 0x7f030078,
      0x7f030079, 0x7f03007b, 0x7f03007c, 0x7f03007d,
      0x7f0300de, 0x7f0300df, 0x7f0300e1, 0x7f0300e2,
      0x7f0300e4
    };
    public static final int CardView_android_minHeight = 1;
    public static final int CardView_android_minWidth = 0;
    /**
     * Used for setting cardView's background color in a CardView Layout. Must be a color value, in
     * the form of "#rgb", "#argb", "#rrggbb", or "#aarrggbb".
     */
    public static final int CardView_cardBackgroundColor = 2;
    /**
     * Used for setting cardView's corner radius. Must be a dimension value.
     */
    public static final int CardView_cardCornerRadius = 3;
    /**
     * Used for setting cardView's elevation on Lollipop. Must be a dimension value.
     */
    public static final int CardView_cardElevation = 4;
    /**
     * Used for setting cardView's maximum elevation on Lollipop. Must be a dimension value.
     */
    public static final int CardView_cardMaxElevation = 5;
    /**
     * Boolean that controls if CardView should add inner padding on API 21+ devices to avoid
     * overlaps.
     */
    public static final int CardView_cardPreventCornerOverlap = 6;
    /**
     * Boolean attribute that controls if CardView should add extra padding to views to avoid intersections.
     */
    public static final int CardView_cardUseCompatPadding = 7;
    /**
     * Used for setting cardView's contentPadding. Must be a dimension value.
     */
    public static final int CardView_contentPadding = 8;
    public static final int CardView_contentPaddingBottom = 9;
    public static final int CardView_contentPaddingLeft = 10;
    public static final int CardView_contentPaddingRight = 11;
    public static final int CardView_contentPaddingTop = 12;
    private styleable() {}
  }
}
