/*
 * Holds a user's answer to an input request in a native object reached through JNI: a string, a
 * Decimal, selected indices, a confirmation flag and an image. create() asks native code for a
 * fresh object wrapped in the private CppProxy, and each getter and setter forwards to a native
 * method with the proxy's nativeRef. Java keeps no copy of any value, so every read goes to native
 * code. The native object is freed once, on an explicit _djinni_private_destroy or at
 * finalization.
 */
package com.solralio.payment_sdk;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Stores user input values.
 */
public abstract class Values {

    /**
     * Create a new [Values] instance   
     */
    public static Values create() {
        // Delegates to the static native create(); no value is set from Java, so fields are filled
        // through the setters afterwards.
        return CppProxy.create();
    }

    /**
     * Get the response string value   
     */
    public abstract String getValue();

    /**
     * Set the response string value   
     */
    public abstract void setValue(String v);

    /**
     * Get the response numerical value   
     */
    public abstract Decimal getNumericValue();

    /**
     * Set the response numerical value   
     */
    public abstract void setNumericValue(Decimal dec);

    /**
     * Get the response index value(s)   
     */
    public abstract ArrayList<Integer> getSelectedIndices();

    /**
     * Set the response index value(s)   
     */
    public abstract void setSelectedIndices(ArrayList<Integer> sel);

    /**
     * Check whether the response is confirmed   
     */
    public abstract boolean isConfirmed();

    /**
     * Set whether the response is confirmed   
     */
    public abstract void setConfirmed(boolean v);

    /**
     * Get the response image   
     */
    public abstract Image getImage();

    /**
     * Set the response image   
     */
    public abstract void setImage(Image img);

    /**
     * Check if input values are valid for expected input type   
     */
    public abstract boolean isValidForType(InputType t);

    /**
     * The constructor is private and nothing here calls it, so proxies are built by native code,
     * such as the object create() returns.
     */
    private static final class CppProxy extends Values
    {
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // Refusing zero means no proxy exists without a native object to forward to.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        public void _djinni_private_destroy()
        {
            // Only the first destroy call, whether explicit, from finalize or on a racing thread,
            // sees false and reaches nativeDestroy, so the object is never freed twice.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        protected void finalize() throws Throwable
        {
            _djinni_private_destroy();
            super.finalize();
        }

        public static native Values create();

        @Override
        public String getValue()
        {
            return native_getValue(this.nativeRef);
        }
        private native String native_getValue(long _nativeRef);

        @Override
        public void setValue(String v)
        {
            native_setValue(this.nativeRef, v);
        }
        private native void native_setValue(long _nativeRef, String v);

        @Override
        public Decimal getNumericValue()
        {
            return native_getNumericValue(this.nativeRef);
        }
        private native Decimal native_getNumericValue(long _nativeRef);

        @Override
        public void setNumericValue(Decimal dec)
        {
            native_setNumericValue(this.nativeRef, dec);
        }
        private native void native_setNumericValue(long _nativeRef, Decimal dec);

        @Override
        public ArrayList<Integer> getSelectedIndices()
        {
            // The list crosses JNI as a java.util.ArrayList of boxed Integers; Java code does not
            // check that indices are in range or unique.
            return native_getSelectedIndices(this.nativeRef);
        }
        private native ArrayList<Integer> native_getSelectedIndices(long _nativeRef);

        @Override
        public void setSelectedIndices(ArrayList<Integer> sel)
        {
            native_setSelectedIndices(this.nativeRef, sel);
        }
        private native void native_setSelectedIndices(long _nativeRef, ArrayList<Integer> sel);

        @Override
        public boolean isConfirmed()
        {
            return native_isConfirmed(this.nativeRef);
        }
        private native boolean native_isConfirmed(long _nativeRef);

        @Override
        public void setConfirmed(boolean v)
        {
            native_setConfirmed(this.nativeRef, v);
        }
        private native void native_setConfirmed(long _nativeRef, boolean v);

        @Override
        public Image getImage()
        {
            return native_getImage(this.nativeRef);
        }
        private native Image native_getImage(long _nativeRef);

        @Override
        public void setImage(Image img)
        {
            native_setImage(this.nativeRef, img);
        }
        private native void native_setImage(long _nativeRef, Image img);

        @Override
        public boolean isValidForType(InputType t)
        {
            // Computed natively from the object behind nativeRef and the given type, with no Java
            // checks or caching, so each call goes to native code.
            return native_isValidForType(this.nativeRef, t);
        }
        private native boolean native_isValidForType(long _nativeRef, InputType t);
    }
}
