/*
 * Holds the fixed string keys the scanner code uses for intent extras, two scan intent names and a
 * status broadcast name, all reached through one shared Companion instance. Every value is set
 * once in Companion's static initializer and read through a getter, and nothing shown writes the
 * values afterwards, so the getters' NotNull holds once the class is initialised.
 */
package com.solralio.payment_sdk.scanner;

import org.jetbrains.annotations.NotNull;

public interface ScannerUtilConstants {
  // Qualified so that the nested class is reached past the field of the same name
  @NotNull
  public static final Companion Companion = ScannerUtilConstants.Companion.INSTANCE;

  /**
   * The private constructor keeps INSTANCE the only object; the getters read static fields, so any
   * instance would return the same values.
   */
  public static final class Companion {
    /**
     * Private and not final; only the static block below assigns these fields.
     */
    private static String POS_KPI_TAG;

    private static String SWITCH_CAMERA_EXTRA;

    private static String XPOS_EXTRA;

    private static String YPOS_EXTRA;

    private static String WIDTH_EXTRA;

    private static String HEIGHT_EXTRA;

    private static String INTENT_SCANDATA;

    private static String INTENT_SCANSTATUS;

    private static String BARCODE_EXTRA;

    private static String FORMAT_EXTRA;

    private static String TIME_EXTRA;

    private static String BROADCAST_SCANNER_STATUS;

    private static String SCANNING_FORMATS_EXTRA;

    private static String SINGLESCAN_EXTRA;

    private static String GRAVITY_EXTRA;

    private static String FACING_EXTRA;

    private static String LEDSTATE_EXTRA;

    private static String BEEP_EXTRA;

    /**
     * Package-private, so outside code reaches the instance through the interface's Companion
     * field.
     */
    static final Companion INSTANCE;

    private Companion() {
    }

    @NotNull
    public final String getPOS_KPI_TAG() {
      // Each getter returns the key assigned in the static block, unchanged.
      return POS_KPI_TAG;
    }

    @NotNull
    public final String getSWITCH_CAMERA_EXTRA() {
      return SWITCH_CAMERA_EXTRA;
    }

    @NotNull
    public final String getXPOS_EXTRA() {
      return XPOS_EXTRA;
    }

    @NotNull
    public final String getYPOS_EXTRA() {
      return YPOS_EXTRA;
    }

    @NotNull
    public final String getWIDTH_EXTRA() {
      return WIDTH_EXTRA;
    }

    @NotNull
    public final String getHEIGHT_EXTRA() {
      return HEIGHT_EXTRA;
    }

    @NotNull
    public final String getINTENT_SCANDATA() {
      return INTENT_SCANDATA;
    }

    @NotNull
    public final String getINTENT_SCANSTATUS() {
      return INTENT_SCANSTATUS;
    }

    @NotNull
    public final String getBARCODE_EXTRA() {
      return BARCODE_EXTRA;
    }

    @NotNull
    public final String getFORMAT_EXTRA() {
      return FORMAT_EXTRA;
    }

    @NotNull
    public final String getTIME_EXTRA() {
      return TIME_EXTRA;
    }

    @NotNull
    public final String getBROADCAST_SCANNER_STATUS() {
      return BROADCAST_SCANNER_STATUS;
    }

    @NotNull
    public final String getSCANNING_FORMATS_EXTRA() {
      return SCANNING_FORMATS_EXTRA;
    }

    @NotNull
    public final String getSINGLESCAN_EXTRA() {
      return SINGLESCAN_EXTRA;
    }

    @NotNull
    public final String getGRAVITY_EXTRA() {
      return GRAVITY_EXTRA;
    }

    @NotNull
    public final String getFACING_EXTRA() {
      return FACING_EXTRA;
    }

    @NotNull
    public final String getLEDSTATE_EXTRA() {
      return LEDSTATE_EXTRA;
    }

    @NotNull
    public final String getBEEP_EXTRA() {
      return BEEP_EXTRA;
    }

    static {
      // INSTANCE is set before the strings, which is harmless because the constructor reads none
      // of them; first use of the interface's Companion field runs this block.
      Companion companion = new Companion();
      INSTANCE = companion;
      POS_KPI_TAG = "KPI_NAME";
      SWITCH_CAMERA_EXTRA = "switchcamera";
      XPOS_EXTRA = "xpos";
      YPOS_EXTRA = "ypos";
      WIDTH_EXTRA = "width";
      HEIGHT_EXTRA = "height";
      // Changing any value here changes the key that every caller of the matching getter sends or
      // reads.
      INTENT_SCANDATA = "com.swordfish.scandata";
      INTENT_SCANSTATUS = "com.swordfish.scanstatus";
      BARCODE_EXTRA = "barcode";
      FORMAT_EXTRA = "format";
      TIME_EXTRA = "time";
      BROADCAST_SCANNER_STATUS = "ScannerStatus";
      SCANNING_FORMATS_EXTRA = "scanningFormats";
      SINGLESCAN_EXTRA = "SingleScan";
      GRAVITY_EXTRA = "gravity";
      FACING_EXTRA = "facing";
      LEDSTATE_EXTRA = "ledState";
      BEEP_EXTRA = "beep";
    }
  }
}
