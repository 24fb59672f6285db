/*
 * Keeps the three row views in step with a PsdkDeviceInformationRow whose icon id, title and value
 * are observables. The bit set mDirtyFlags records what changed: setDeviceInfo and invalidateAll
 * set their bits and request a rebind, and onFieldChange sets one bit for each observable that
 * reports a change. executeBindings then takes and clears the bits under the lock, re-reads only
 * the affected observables, moves the listeners onto them, and writes the icon resource and texts.
 */
package com.solralio.payment_sdk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.solralio.payment_sdk.BR;
import com.solralio.payment_sdk.ui.displayconfiguration.PsdkDeviceInformationRow;

public class PsdkDeviceInformationRowBindingImpl extends PsdkDeviceInformationRowBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = null;
  }

  // views
  @NonNull
  private final ConstraintLayout rootLayout;

  /**
   * Bits: 0x1 icon observable, 0x2 title, 0x4 value, 0x8 the row object, 0x10 full invalidation;
   * starting at -1 sets every bit before the first bind.
   */
  private long mDirtyFlags = -1L;

  public PsdkDeviceInformationRowBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Four views are mapped: the root at index 0, then icon, title and value at 1 to 3, matching
    // the casts below.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private PsdkDeviceInformationRowBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // The three local fields are observable slots 0, 1 and 2, used by updateRegistration and
    // onFieldChange.
    super(bindingComponent, root, 3
        , (android.widget.ImageView) bindings[1]
        , (android.widget.TextView) bindings[2]
        , (android.widget.TextView) bindings[3]
        );
    this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.psdkDeviceInfoIcon.setTag(null);
    this.psdkDeviceInfoTitle.setTag(null);
    this.psdkDeviceInfoValue.setTag(null);
    setRootTag(root);
    // Schedules the first bind, so the views get values even if no row is ever set.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Assigns rather than ORs; 0x10 alone is enough because every mask in executeBindings
      // includes it.
      mDirtyFlags = 0x10L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
    // Any other variable id returns false, so the caller can tell it was not handled here.
    if (BR.deviceInfo == variableId) {
      setDeviceInfo((com.solralio.payment_sdk.ui.displayconfiguration.PsdkDeviceInformationRow) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setDeviceInfo(@Nullable PsdkDeviceInformationRow DeviceInfo) {
    this.mDeviceInfo = DeviceInfo;
    synchronized(this) {
      mDirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(BR.deviceInfo);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Slot numbers match the updateRegistration calls in executeBindings; an unknown slot reports
    // no change.
    switch (localFieldId) {
      case 0 :
        return onChangeDeviceInfoIconResourceId((ObservableInt) object, fieldId);
      case 1 :
        return onChangeDeviceInfoTitle((ObservableField<String>) object, fieldId);
      case 2 :
        return onChangeDeviceInfoValue((ObservableField<String>) object, fieldId);
    }
    return false;
  }
  private boolean onChangeDeviceInfoIconResourceId(ObservableInt DeviceInfoIconResourceId, int fieldId) {
    // Only a BR._all notification marks the slot dirty; any other field id is ignored and returns
    // false, so no rebind follows.
    if (fieldId == BR._all) {
      synchronized(this) {
        mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeDeviceInfoTitle(ObservableField<String> DeviceInfoTitle, int fieldId) {
    if (fieldId == BR._all) {
      synchronized(this) {
        mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeDeviceInfoValue(ObservableField<String> DeviceInfoValue, int fieldId) {
    if (fieldId == BR._all) {
      synchronized(this) {
        mDirtyFlags |= 0x4L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      // Reading and clearing in one synchronized block means a change flagged after this point
      // waits for the next bind instead of being lost.
      mDirtyFlags = 0;
    }
    com.solralio.payment_sdk.ui.displayconfiguration.PsdkDeviceInformationRow deviceInfo = mDeviceInfo;
    int deviceInfoIconResourceIdGet = 0;
    String deviceInfoTitleGet = null;
    String deviceInfoValueGet = null;
    ObservableInt deviceInfoIconResourceId = null;
    ObservableField<String> deviceInfoTitle = null;
    ObservableField<String> deviceInfoValue = null;

    // 0x1f covers every bit, and each mask below joins one observable's bit with 0x8 and 0x10. For
    // example, a title change alone leaves 0x2, which matches 0x1a but not 0x19 or 0x1c, so only
    // the title text is rewritten.
    if ((dirtyFlags & 0x1fL) != 0) {



        if ((dirtyFlags & 0x19L) != 0) {
          // read deviceInfo != null ? deviceInfo.getIconResourceId() : null
          deviceInfoIconResourceId = ((deviceInfo) != (null)) ? deviceInfo.getIconResourceId() : null;

          // Moves slot 0's listener onto the current icon observable, so an icon observable from a
          // replaced row no longer marks this binding dirty.
          updateRegistration(0, deviceInfoIconResourceId);


          if (deviceInfoIconResourceId != null) {
            // read deviceInfo.iconResourceId.get()
            deviceInfoIconResourceIdGet = deviceInfoIconResourceId.get();
          }
        }
        if ((dirtyFlags & 0x1aL) != 0) {
          // read deviceInfo != null ? deviceInfo.getTitle() : null
          deviceInfoTitle = ((deviceInfo) != (null)) ? deviceInfo.getTitle() : null;

          updateRegistration(1, deviceInfoTitle);


          if (deviceInfoTitle != null) {
            // read deviceInfo.title.get()
            deviceInfoTitleGet = deviceInfoTitle.get();
          }
        }
        if ((dirtyFlags & 0x1cL) != 0) {
          // read deviceInfo != null ? deviceInfo.getValue() : null
          deviceInfoValue = ((deviceInfo) != (null)) ? deviceInfo.getValue() : null;

          updateRegistration(2, deviceInfoValue);


          if (deviceInfoValue != null) {
            // read deviceInfo.value.get()
            deviceInfoValueGet = deviceInfoValue.get();
          }
        }
    }
    if ((dirtyFlags & 0x19L) != 0) {

      // With a null row or null observable the id stays 0, and that 0 is what is passed here.
      this.psdkDeviceInfoIcon.setImageResource(deviceInfoIconResourceIdGet);
    }
    if ((dirtyFlags & 0x1aL) != 0) {

      // A null row or observable leaves the text null, and null is what the adapter receives.
      TextViewBindingAdapter.setText(this.psdkDeviceInfoTitle, deviceInfoTitleGet);
    }
    if ((dirtyFlags & 0x1cL) != 0) {

      TextViewBindingAdapter.setText(this.psdkDeviceInfoValue, deviceInfoValueGet);
    }
  }
}
