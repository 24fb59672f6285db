package app.elevation;

import android.content.Context;
import android.graphics.Color;

import androidx.core.graphics.ColorUtils;

import theme.ThemeHelper;
import color.ColorHelper;
import attrs.ThemeAttrs;

/**
 * A helper for applying an overlay on surface elevation.
 *
 * <p>The overlay opacity is determined by the elevation of the surface.
 */
public class ElevationOverlay {

  private final boolean enabled;
  private final int overlayColor;
  private final int surfaceColor;
  private final float displayDensity;

  /**
   * Theme values are read once; missing attributes leave the overlay disabled with colors 0.
   */
  public ElevationOverlay(Context context) {
    this.enabled = ThemeHelper.getBoolean(context, ThemeAttrs.elevationOverlayEnabled, false);
    this.overlayColor = ColorHelper.getColor(context, ThemeAttrs.elevationOverlayColor, 0);
    this.surfaceColor = ColorHelper.getColor(context, ThemeAttrs.elevationSurfaceColor, 0);
    this.displayDensity = context.getResources().getDisplayMetrics().density;
  }

  public boolean isEnabled() {
    return enabled;
  }

  /**
   * Calculates the alpha of the overlay color based on the elevation. The alpha will be a value
   * between 0.0f and 1.0f.
   */
  public float calculateOverlayAlpha(float elevation) {
    // Non-positive density or elevation means no overlay.
    if (displayDensity <= 0 || elevation <= 0) {
      return 0f;
    }

    // Example: elevation 8 at density 2 is 4 dp; 4.5 * ln(5) + 2 = 9.24, giving alpha 0.092. The
    // result is capped at 1.
    float dp = elevation / displayDensity;
    // Opacity grows logarithmically with the elevation in dp
    float alphaPercent = 4.5f * (float) Math.log1p(dp) + 2f;
    return Math.min(alphaPercent / 100f, 1f);
  }

  /**
   * Returns the input color composited with the overlay color at the opacity defined by the
   * elevation.
   */
  public int compositeOverlay(int color, float elevation) {
    float alphaPercent = calculateOverlayAlpha(elevation);
    int opaqueColor = ColorUtils.f(color, 255);
    int compositedColor = ColorHelper.compositeColors(opaqueColor, overlayColor, alphaPercent);

    // The original alpha is reapplied to the composited result, so the overlay never changes the
    // color's transparency.
    int originalAlpha = Color.alpha(color);
    return ColorUtils.f(compositedColor, originalAlpha);
  }

  /**
   * Returns true when {@code color} is the surface color with any opacity.
   */
  private boolean isSurfaceColor(int color) {
    return ColorUtils.f(color, 255) == surfaceColor;
  }

  /**
   * Returns the input color with an overlay composited at the opacity defined by the elevation if
   * {@code color} is the surface color and {@code isEnabled()} is true.
   */
  public int overlay(int color, float elevation) {
    // Colors other than the surface color pass through unchanged.
    if (enabled && isSurfaceColor(color)) {
      return compositeOverlay(color, elevation);
    }
    return color;
  }
}
