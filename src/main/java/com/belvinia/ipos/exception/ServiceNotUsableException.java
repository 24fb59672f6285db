/*
 * Checked exception carrying a fixed message that the card payment service is not usable.
 */
package com.belvinia.ipos.exception;

import androidx.annotation.NonNull;

public class ServiceNotUsableException extends Exception {

  @NonNull
  @Override
  public String getMessage() {
    return "Card payment service is not usable";
  }
}
