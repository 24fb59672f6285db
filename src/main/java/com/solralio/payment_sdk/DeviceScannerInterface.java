/*
 * Declares a device scanner. StartScan takes a listener and a string-to-string parameter map,
 * EndScan takes no arguments, SetIpAddressConfirmed passes a boolean confirmation, and
 * IsFindingOneDevice reports a boolean. Instances come from the static Create, which hands a
 * PaymentSdkInterface to a native factory and returns its proxy; each proxy method then forwards
 * to native code with its handle.
 */
package com.solralio.payment_sdk;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class DeviceScannerInterface {
    public abstract void StartScan(DeviceScanListenerInterface listener, HashMap<String, String> params);
    public abstract void EndScan();
    public abstract void SetIpAddressConfirmed(boolean confirmed);
    public abstract boolean IsFindingOneDevice();
    public static DeviceScannerInterface Create(PaymentSdkInterface paymentSdk)
    {
        // The public factory delegates to the native static Create. The proxy constructor is
        // private, so this is the only way shown to obtain a scanner.
        return CppProxy.Create(paymentSdk);
    }
    private static final class CppProxy extends DeviceScannerInterface
    {
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);
        private CppProxy(long nativeRef)
        {
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }
        private native void nativeDestroy(long nativeRef);
        public void _djinni_private_destroy()
        {
            boolean destroyed = this.destroyed.getAndSet(true);
            // Runs nativeDestroy only for the first caller of getAndSet, however many times
            // destroy or finalize run.
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        protected void finalize() throws java.lang.Throwable
        {
            _djinni_private_destroy();
            super.finalize();
        }
        public void EndScan()
        {
            native_EndScan(this.nativeRef);
        }
        private native void native_EndScan(long _nativeRef);

        public boolean IsFindingOneDevice()
        {
            return native_IsFindingOneDevice(this.nativeRef);
        }
        private native boolean native_IsFindingOneDevice(long _nativeRef);

        public void SetIpAddressConfirmed(boolean confirmed)
        {
            native_SetIpAddressConfirmed(this.nativeRef, confirmed);
        }
        private native void native_SetIpAddressConfirmed(long _nativeRef, boolean confirmed);

        public void StartScan(DeviceScanListenerInterface listener, HashMap<String, String> params)
        {
            // The listener and the map go to native code as passed; this method keeps no reference
            // to either and does not copy the map itself.
            native_StartScan(this.nativeRef, listener, params);
        }
        private native void native_StartScan(long _nativeRef, DeviceScanListenerInterface listener, HashMap<String, String> params);
        public static native DeviceScannerInterface Create(PaymentSdkInterface paymentSdk);
    }
}
