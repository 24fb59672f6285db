/*
 * Checkbox widget that can tint its box with colors computed from the current theme. The
 * constructor wraps the context with a theme overlay, applies any buttonTint attribute and records
 * the useMaterialThemeColors flag. The theme tint itself is applied later, from onAttachedToWindow
 * or from an explicit setUseMaterialThemeColors call. The tint list is built once from theme
 * colors and then cached.
 */
package material;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.g_2;
import androidx.core.widget.c_2;

import com.google.android.material.internal.x_2;

import attributes.AttributeColors;
import colors.ThemeColors;
import resources.Attr;
import resources.Style;
import resources.Styleable;
import theme.ThemeOverlay;

public class MaterialCheckBox extends g_2 {
    private static final int defStyleRes;
    /**
     * Four state sets, matched by position with the four colors built in
     * getMaterialThemeColorsTintList; a ColorStateList uses the first set that matches the view's
     * state.
     */
    private static final int[][] enabledCheckedStates;
    private ColorStateList tintList;
    private boolean useMaterialThemeColors;

    public MaterialCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, Attr.checkboxStyle);
    }

    private ColorStateList getMaterialThemeColorsTintList() {
        // Built only on first use, so the colors resolved then stay in use even if the theme later
        // changes.
        if (this.tintList == null) {
            int[][] states = enabledCheckedStates;
            int[] stateColors = new int[states.length];
            int colorControlActivated = ThemeColors.getColor(this, Attr.colorControlActivated);
            int colorSurface = ThemeColors.getColor(this, Attr.colorSurface);
            int colorOnSurface = ThemeColors.getColor(this, Attr.colorOnSurface);
            // Each color combines colorSurface with a foreground color at a factor:
            // colorControlActivated at 1.0 for the first state set, colorOnSurface at 0.54 for the
            // second, and 0.38 for the last two.
            stateColors[0] = ThemeColors.layer(colorSurface, colorControlActivated, 1.0F);
            stateColors[1] = ThemeColors.layer(colorSurface, colorOnSurface, 0.54F);
            stateColors[2] = ThemeColors.layer(colorSurface, colorOnSurface, 0.38F);
            stateColors[3] = ThemeColors.layer(colorSurface, colorOnSurface, 0.38F);
            this.tintList = new ColorStateList(states, stateColors);
        }

        return this.tintList;
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The flag read in the constructor takes effect here, on attach, and only when c_2.b(this)
        // returns null.
        if (this.useMaterialThemeColors && c_2.b(this) == null) {
            this.setUseMaterialThemeColors(true);
        }

    }

    public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
        this.useMaterialThemeColors = useMaterialThemeColors;
        ColorStateList buttonTint;
        if (useMaterialThemeColors) {
            buttonTint = this.getMaterialThemeColorsTintList();
        } else {
            // Turning the flag off passes null to c_2.c rather than restoring a tint read from the
            // attributes.
            buttonTint = null;
        }

        c_2.c(this, buttonTint);
    }

    public MaterialCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(ThemeOverlay.wrap(context, attrs, defStyleAttr, defStyleRes), attrs, defStyleAttr);
        // From here on the wrapped context returned by getContext() is used, so attribute and
        // color lookups see the overlay rather than the caller's context.
        context = this.getContext();
        TypedArray array = x_2.h(context, attrs, Styleable.MaterialCheckBox, defStyleAttr, defStyleRes);
        int buttonTintIndex = Styleable.MaterialCheckBox_buttonTint;
        if (array.hasValue(buttonTintIndex)) {
            c_2.c(this, AttributeColors.getColorStateList(context, array, buttonTintIndex));
        }

        this.useMaterialThemeColors = array.getBoolean(Styleable.MaterialCheckBox_useMaterialThemeColors, false);
        // The flag is read before recycle, since a TypedArray must not be used after it is
        // recycled.
        array.recycle();
    }

    static {
        defStyleRes = Style.Widget_MaterialComponents_CompoundButton_CheckBox;
        enabledCheckedStates = new int[][]{{16842910, 16842912}, {16842910, -16842912}, {-16842910, 16842912}, {-16842910, -16842912}};
    }
}
