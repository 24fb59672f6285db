package com.solralio.payment_sdk;

/**
 * Ids of the bindable properties of this module's layouts (the data-binding compiler writes this
 * class), as DataBinderMapperImpl names them.
 */
public class BR {
  public static final int _all = 0;

  public static final int deviceInfo = 1;
}
