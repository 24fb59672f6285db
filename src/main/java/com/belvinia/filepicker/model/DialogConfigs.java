package com.belvinia.filepicker.model;

/**
 * This class defines configuration constants for the file picker dialog.
 */
public abstract class DialogConfigs {

  /**
   * Modes and types reuse the values 0 and 1, so always check which field a value belongs to.
   */
  public static final int SINGLE_MODE = 0;
  public static final int MULTI_MODE = 1;

  public static final int FILE_SELECT = 0;
  public static final int DIR_SELECT = 1;
  public static final int FILE_AND_DIR_SELECT = 2;

}
