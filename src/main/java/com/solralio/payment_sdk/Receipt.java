/*
 * Declares a receipt that can be read as HTML, plain text or structured ReceiptData, with flags
 * for optional parts and a way to read or insert text at a ReceiptSection. The only implementation
 * here, CppProxy, holds a nonzero native handle and forwards it, with any arguments, to a native
 * method for every call, so all receipt content lives in native code. create() asks native code
 * for a new instance. The native object is released at most once, either explicitly or on
 * finalization.
 */
package com.solralio.payment_sdk;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Facade (interface) for the Receipt object.
 */
public abstract class Receipt {
    /**
     * Get receipt as HTML.
     */
    abstract public String getAsHtml();

    /**
     * Get receipt as plain text.
     */
    abstract public String getAsPlainText();

    /**
     * Get business information of the receipt.
     */
    abstract public String getBusinessInfo();

    /**
     * Get cashier name.
     */
    abstract public String getCashierName();

    /**
     * Get custom receipt footer.
     */
    abstract public String getCustomFooter();

    /**
     * Get custom receipt greeting.
     */
    abstract public String getCustomGreeting();

    /**
     * Get receipt as utilizable data.
     */
    abstract public com.solralio.payment_sdk.ReceiptData getData();

    /**
     * Returns the footer text. getCustomFooter and hasCustomFooter cover the custom variant.
     */
    abstract public String getFooter();

    /**
     * Get the online URL of the receipt.
     */
    abstract public String getOnlineUrl();

    /**
     * Gets original receipt as HTML.
     */
    abstract public String getOriginalHtml();

    /**
     * Get original receipt as image.
     */
    abstract public com.solralio.payment_sdk.Image getOriginalImage();

    /**
     * Payment and transaction details each come back as a single String.
     */
    abstract public String getPaymentInformation();

    /**
     * Get QR code as image.
     */
    abstract public String getQrCodeImage();

    /**
     * Get receipt type.
     */
    abstract public com.solralio.payment_sdk.ReceiptType getReceiptType();

    /**
     * Get receipt section text.
     */
    abstract public String getTextAtSection(com.solralio.payment_sdk.ReceiptSection section);

    abstract public String getTransactionInformation();

    /**
     * Paired with getCustomFooter and getCustomGreeting; the flags report presence, while the
     * getters return the text.
     */
    abstract public boolean hasCustomFooter();

    abstract public boolean hasCustomHeader();

    /**
     * Returns a boolean, so callers can check whether native code accepted the insertion at the
     * given section.
     */
    abstract public boolean insertTextAtSection(String text, com.solralio.payment_sdk.ReceiptSection section);

    /**
     * These four flags report whether optional parts are included on the receipt.
     */
    abstract public boolean isCashierNameIncluded();

    abstract public boolean isLogoIncluded();

    abstract public boolean isOnlineUrlIncluded();

    abstract public boolean isQrCodeIncluded();


    /**
     * Static factory that delegates to the native CppProxy.create(), so the returned Receipt is
     * built in native code.
     */
    public static com.solralio.payment_sdk.Receipt create()
    {
        return CppProxy.create();
    }

    /**
     * Facade (interface) for the Receipt object.
     */
    private static final class CppProxy extends com.solralio.payment_sdk.Receipt
    {
        /**
         * Native handle, checked nonzero at construction and passed to every native call.
         */
        private final long nativeRef;
        /**
         * Atomic guard so nativeDestroy runs at most once, even if destroy races with finalize().
         */
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // Rejecting zero here means every live proxy has a nonzero handle.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        public void _djinni_private_destroy()
        {
            // Only the first caller sees false from getAndSet and reaches nativeDestroy.
            if (!destroyed.getAndSet(true))
                nativeDestroy(this.nativeRef);
        }
        /**
         * Runs the same once-only release when the object is garbage-collected, then calls
         * Object's finalizer.
         */
        protected void finalize() throws java.lang.Throwable
        {
            _djinni_private_destroy();
            super.finalize();
        }

        public static native com.solralio.payment_sdk.Receipt create();

        @Override
        public String getAsHtml()
        {
            return native_getAsHtml(this.nativeRef);
        }
        private native String native_getAsHtml(long _nativeRef);

        @Override
        public String getAsPlainText()
        {
            return native_getAsPlainText(this.nativeRef);
        }
        private native String native_getAsPlainText(long _nativeRef);

        @Override
        public String getBusinessInfo()
        {
            return native_getBusinessInfo(this.nativeRef);
        }
        private native String native_getBusinessInfo(long _nativeRef);

        @Override
        public String getCashierName()
        {
            return native_getCashierName(this.nativeRef);
        }
        private native String native_getCashierName(long _nativeRef);

        @Override
        public String getCustomFooter()
        {
            return native_getCustomFooter(this.nativeRef);
        }
        private native String native_getCustomFooter(long _nativeRef);

        @Override
        public String getCustomGreeting()
        {
            return native_getCustomGreeting(this.nativeRef);
        }
        private native String native_getCustomGreeting(long _nativeRef);

        @Override
        public com.solralio.payment_sdk.ReceiptData getData()
        {
            return native_getData(this.nativeRef);
        }
        private native com.solralio.payment_sdk.ReceiptData native_getData(long _nativeRef);

        @Override
        public String getFooter()
        {
            return native_getFooter(this.nativeRef);
        }
        private native String native_getFooter(long _nativeRef);

        @Override
        public String getOnlineUrl()
        {
            return native_getOnlineUrl(this.nativeRef);
        }
        private native String native_getOnlineUrl(long _nativeRef);

        @Override
        public String getOriginalHtml()
        {
            return native_getOriginalHtml(this.nativeRef);
        }
        private native String native_getOriginalHtml(long _nativeRef);

        /**
         * Returns an Image object from native code, whereas getQrCodeImage returns a String.
         */
        @Override
        public com.solralio.payment_sdk.Image getOriginalImage()
        {
            return native_getOriginalImage(this.nativeRef);
        }
        private native com.solralio.payment_sdk.Image native_getOriginalImage(long _nativeRef);

        @Override
        public String getPaymentInformation()
        {
            return native_getPaymentInformation(this.nativeRef);
        }
        private native String native_getPaymentInformation(long _nativeRef);

        @Override
        public String getQrCodeImage()
        {
            return native_getQrCodeImage(this.nativeRef);
        }
        private native String native_getQrCodeImage(long _nativeRef);

        @Override
        public com.solralio.payment_sdk.ReceiptType getReceiptType()
        {
            return native_getReceiptType(this.nativeRef);
        }
        private native com.solralio.payment_sdk.ReceiptType native_getReceiptType(long _nativeRef);

        /**
         * The section value is passed to native code unchanged, and the matching text comes back.
         */
        @Override
        public String getTextAtSection(com.solralio.payment_sdk.ReceiptSection section)
        {
            return native_getTextAtSection(this.nativeRef, section);
        }
        private native String native_getTextAtSection(long _nativeRef, com.solralio.payment_sdk.ReceiptSection section);

        @Override
        public String getTransactionInformation()
        {
            return native_getTransactionInformation(this.nativeRef);
        }
        private native String native_getTransactionInformation(long _nativeRef);

        @Override
        public boolean hasCustomFooter()
        {
            return native_hasCustomFooter(this.nativeRef);
        }
        private native boolean native_hasCustomFooter(long _nativeRef);

        @Override
        public boolean hasCustomHeader()
        {
            return native_hasCustomHeader(this.nativeRef);
        }
        private native boolean native_hasCustomHeader(long _nativeRef);

        /**
         * Forwards the text and section with the handle. The boolean result comes straight from
         * native code.
         */
        @Override
        public boolean insertTextAtSection(String text, com.solralio.payment_sdk.ReceiptSection section)
        {
            return native_insertTextAtSection(this.nativeRef, text, section);
        }
        private native boolean native_insertTextAtSection(long _nativeRef, String text, com.solralio.payment_sdk.ReceiptSection section);

        @Override
        public boolean isCashierNameIncluded()
        {
            return native_isCashierNameIncluded(this.nativeRef);
        }
        private native boolean native_isCashierNameIncluded(long _nativeRef);

        @Override
        public boolean isLogoIncluded()
        {
            return native_isLogoIncluded(this.nativeRef);
        }
        private native boolean native_isLogoIncluded(long _nativeRef);

        @Override
        public boolean isOnlineUrlIncluded()
        {
            return native_isOnlineUrlIncluded(this.nativeRef);
        }
        private native boolean native_isOnlineUrlIncluded(long _nativeRef);

        @Override
        public boolean isQrCodeIncluded()
        {
            return native_isQrCodeIncluded(this.nativeRef);
        }
        private native boolean native_isQrCodeIncluded(long _nativeRef);
    }
}
