/*
 * Declares the typed binding for one device-information row: references to an icon and two text
 * views, a bindable row model, and static factories that either inflate the row layout or bind a
 * view that already exists. Every factory ends in ViewDataBinding's inflateInternal or bind with
 * the row layout id, so callers get a concrete binding whose setDeviceInfo pushes the model's
 * values into the three views.
 */
package com.solralio.payment_sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingUtil;

import com.solralio.payment_sdk.R;
import com.solralio.payment_sdk.ui.displayconfiguration.PsdkDeviceInformationRow;

public abstract class PsdkDeviceInformationRowBinding extends ViewDataBinding {
  @NonNull
  public final ImageView psdkDeviceInfoIcon;

  @NonNull
  public final TextView psdkDeviceInfoTitle;

  @NonNull
  public final TextView psdkDeviceInfoValue;

  /**
   * Kept here so getDeviceInfo can read it; only the subclass setter writes it, and it then
   * schedules the views to refresh.
   */
  @Bindable
  protected PsdkDeviceInformationRow mDeviceInfo;

  protected PsdkDeviceInformationRowBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView psdkDeviceInfoIcon, TextView psdkDeviceInfoTitle, TextView psdkDeviceInfoValue) {
    super(_bindingComponent, _root, _localFieldCount);
    this.psdkDeviceInfoIcon = psdkDeviceInfoIcon;
    this.psdkDeviceInfoTitle = psdkDeviceInfoTitle;
    this.psdkDeviceInfoValue = psdkDeviceInfoValue;
  }

  /**
   * The concrete binding stores the row, marks it dirty and requests a rebind; a null row leaves
   * the icon at resource 0 and both texts null on the next bind.
   */
  public abstract void setDeviceInfo(@Nullable PsdkDeviceInformationRow deviceInfo);

  @Nullable
  public PsdkDeviceInformationRow getDeviceInfo() {
    return mDeviceInfo;
  }

  @NonNull
  public static PsdkDeviceInformationRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument overload with the component from DataBindingUtil.getDefaultComponent().
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static PsdkDeviceInformationRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PsdkDeviceInformationRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // All inflation paths end here; the layout id ties the inflated view tree to this binding
    // type, and attachToRoot decides whether the row is added to root.
    return ViewDataBinding.<PsdkDeviceInformationRowBinding>inflateInternal(inflater, R.layout.psdk_device_information_row, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static PsdkDeviceInformationRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<PsdkDeviceInformationRowBinding>inflateInternal(inflater, R.layout.psdk_device_information_row, null, false, component);
  }

  public static PsdkDeviceInformationRowBinding bind(@NonNull View view) {
    // Wraps a view already inflated from the row layout rather than inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PsdkDeviceInformationRowBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast relies on the view coming from the row layout, whose id is passed so the matching
    // binding type is built.
    return (PsdkDeviceInformationRowBinding)bind(component, view, R.layout.psdk_device_information_row);
  }
}
