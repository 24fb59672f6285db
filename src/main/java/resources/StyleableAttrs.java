/*
 * Static integer arrays of attribute identifiers, grouped by kind of control, along with two small
 * sets of integer enum values.
 */
package resources;

/**
 * Một lớp chứa các thuộc tính được tạo cho các tài nguyên
 */

public final class StyleableAttrs {
    /**
     * Each array lists its identifiers in ascending order.
     */
    public final static int[] spinnerAttrs = new int[]{
            16843173,
            16843551,
            16844359,
            2130968621,
            2130969063
    };

    public final static int[] switchAttrs = new int[]{
            2130968973,
            2130968974,
            2130968975,
            2130968976,
            2130968977,
            2130968978,
            2130968979
    };

    public final static int[] checkBoxAttrs = new int[]{
            16844082,
            16844083,
            16844095,
            16844143,
            16844144,
            2130968971,
            2130968980,
            2130968981,
            2130968982,
            2130969575
    };
    /**
     * The button and toolbar arrays share two identifiers, and the spinner and divider arrays
     * share one.
     */
    public final static int[] buttonAttrs = new int[]{
            16842755,
            16842960,
            16842961
    };
    public final static int[] toolbarAttrs = new int[]{
            16842755,
            16842961
    };
    public final static int[] textAttrs = new int[]{
            16843165,
            16843166,
            16843169,
            16843170,
            16843171,
            16843172,
            16843265,
            16843275,
            16844048,
            16844049,
            16844050,
            16844051
    };
    public final static int[] dividerAttrs = new int[]{
            16843173,
            16844052
    };


    // Các giá trị enum của thuộc tính
    public static final int modeFull = 0;
    /**
     * The mode values are 0, 1 and 2.
     */
    public static final int modeCompact = 1;
    public static final int modeNone = 2;

    // Các giá trị enum của thuộc tính
    public static final int stateDefault = 0;
    /**
     * The state values are 0 and 1.
     */
    public static final int stateActive = 1;
}
