/*
 * Wraps a Dialog, forwarding show, dismiss, isShowing and the show listener to it, and keeps a
 * title string of its own.
 */
package com.belvinia.ipos.util;

import android.app.Dialog;
import android.content.DialogInterface;

/**
 * A wrapper class for {@link Dialog} that also keeps a title.
 */
public class InterruptDialog {

  private final Dialog baseDialog;
  /**
   * Stored only on the wrapper; setting it does not change the wrapped dialog's title.
   */
  private String title;

  private InterruptDialog(Dialog baseDialog) {
    this.baseDialog = baseDialog;
  }

  public static InterruptDialog from(Dialog baseDialog) {
    return new InterruptDialog(baseDialog);
  }

  public void dismiss() {
    baseDialog.dismiss();
  }

  public boolean isShowing() {
    return baseDialog.isShowing();
  }

  public void show() {
    baseDialog.show();
  }

  public void setOnShowListener(DialogInterface.OnShowListener listener) {
    baseDialog.setOnShowListener(listener);
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }
}
