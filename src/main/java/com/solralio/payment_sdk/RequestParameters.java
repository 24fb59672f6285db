/*
 * Holds the settings for one request action inside a native object reached through JNI. These
 * cover flags for responding and validation, menu entries, text or image content, and input limits
 * such as lengths, time, mask and subcommand. Callers obtain an instance from one of four static
 * factories, each forwarding its arguments to a matching static native method on the nested
 * CppProxy. The proxy then maps every getter and setter to its own native call by handle. No state
 * is kept in Java, so every read comes from the native object, which is released once via
 * _djinni_private_destroy or finalize.
 */
package com.solralio.payment_sdk;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/** Configuration parameters for a particular request action */
public abstract class RequestParameters {
    // Methods
    public abstract boolean shouldRespondImmediately();
    public abstract boolean shouldWaitForUserValidation();
    public abstract boolean isResponseRequired();
    /**
     * Menu entries travel as an ArrayList in both directions; setMenuEntries passes a whole list
     * and addMenuEntry a single entry, each as its own native call.
     */
    public abstract ArrayList<MenuEntry> getMenuEntries();
    public abstract Image getSignature();
    /**
     * Content travels as a String, and its kind separately as a ContentType.
     */
    public abstract String getContent();
    public abstract Image getImage();
    public abstract ContentType getContentType();
    public abstract InputType getInputType();
    /**
     * Masking and right-to-left are primitive booleans, so unlike the Integer limits they can
     * never be null.
     */
    public abstract boolean shouldMaskCharacters();
    public abstract boolean isFromRightToLeft();
    public abstract String getDefaultValue();
    /**
     * The length, input-time and decimal-length limits are boxed Integer, so they can be passed as
     * null; the Java side forwards null unchanged.
     */
    public abstract Integer getMaximumLength();
    public abstract Integer getMinimumLength();
    public abstract Integer getMaximumInputTime();
    public abstract Integer getMaximumDecimalLength();
    public abstract String getStringMask();
    /**
     * The subcommand is its own type, read and set independently of the input type.
     */
    public abstract InputSubcommand getInputSubcommand();
    /**
     * Setters have no Java-side checks; each argument goes straight to the native object.
     */
    public abstract void setShouldRespondImmediately(boolean shouldRespondImmediately);
    public abstract void setShouldWaitForUserValidation(boolean shouldWaitForUserValidation);
    public abstract void setResponseRequired(boolean responseRequired);
    public abstract void setMenuEntries(ArrayList<MenuEntry> menuEntries);
    public abstract void addMenuEntry(MenuEntry menuEntry);
    public abstract void setSignature(Image signature);
    public abstract void setContent(String content);
    public abstract void setImage(Image image);
    public abstract void setContentType(ContentType contentType);
    public abstract void setInputType(InputType inputType);
    public abstract void setShouldMaskCharacters(boolean shouldMaskCharacters);
    public abstract void setFromRightToLeft(boolean fromRightToLeft);
    public abstract void setDefaultValue(String defaultValue);
    public abstract void setMaximumLength(Integer maximumLength);
    public abstract void setMinimumLength(Integer minimumLength);
    public abstract void setMaximumInputTime(Integer maximumInputTime);
    public abstract void setMaximumDecimalLength(Integer maximumDecimalLength);
    public abstract void setStringMask(String stringMask);
    public abstract void setInputSubcommand(InputSubcommand inputSubcommand);

    /**
     * Factory with no arguments; every field is then set through the setters.
     */
    public static RequestParameters create()
    {
        return CppProxy.create();
    }

    /**
     * Starts from an input type only; the remaining fields take whatever values the native factory
     * gives them.
     */
    public static RequestParameters createRequest(InputType inputType)
    {
        return CppProxy.createRequest(inputType);
    }

    /**
     * Arguments pass in the same order to CppProxy.createPrompt, whose second parameter is named
     * description, so message here becomes description there.
     */
    public static RequestParameters createPrompt(String title, String message, String defaultAnswerString, CharacterMaskType characterMaskType, Integer maximumLength, Integer minimumLength, InputType inputType)
    {
        return CppProxy.createPrompt(title, message, defaultAnswerString, characterMaskType, maximumLength, minimumLength, inputType);
    }

    /**
     * Builds a question-style request from four strings handed unchanged to the native factory.
     */
    public static RequestParameters createQuestion(String question, String details, String faceValue, String backValue)
    {
        return CppProxy.createQuestion(question, details, faceValue, backValue);
    }

    /**
     * Its constructor is private, so instances come from the static native factories below or from
     * other native code.
     */
    private static final class CppProxy extends RequestParameters
    {
        /**
         * Handle of the native parameters object; it is final and is non-zero once construction
         * succeeds.
         */
        private final long nativeRef;
        /**
         * Starts false and is set true by the first destroy call.
         */
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // A zero handle would point at no native object, so it is refused with a
            // RuntimeException.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        public void _djinni_private_destroy()
        {
            // getAndSet reads and sets the flag atomically, so concurrent or repeated calls free
            // the native object at most once.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        protected void finalize() throws java.lang.Throwable
        {
            // Runs the guarded destroy on collection, then the superclass finalizer; if destroy
            // was already called explicitly, nativeDestroy is not called again.
            _djinni_private_destroy();
            super.finalize();
        }

        @Override
        public boolean shouldRespondImmediately()
        {
            // Each getter reads the native value at call time; nothing is cached in the proxy.
            return native_shouldRespondImmediately(this.nativeRef);
        }
        private native boolean native_shouldRespondImmediately(long _nativeRef);

        @Override
        public void setShouldRespondImmediately(boolean shouldRespondImmediately)
        {
            // Writes through immediately to the native object; the proxy holds no copy to keep in
            // sync.
            native_setShouldRespondImmediately(this.nativeRef, shouldRespondImmediately);
        }
        private native void native_setShouldRespondImmediately(long _nativeRef, boolean shouldRespondImmediately);

        @Override
        public boolean shouldWaitForUserValidation()
        {
            return native_shouldWaitForUserValidation(this.nativeRef);
        }
        private native boolean native_shouldWaitForUserValidation(long _nativeRef);

        @Override
        public void setShouldWaitForUserValidation(boolean shouldWaitForUserValidation)
        {
            native_setShouldWaitForUserValidation(this.nativeRef, shouldWaitForUserValidation);
        }
        private native void native_setShouldWaitForUserValidation(long _nativeRef, boolean shouldWaitForUserValidation);

        @Override
        public boolean isResponseRequired()
        {
            return native_isResponseRequired(this.nativeRef);
        }
        private native boolean native_isResponseRequired(long _nativeRef);

        @Override
        public void setResponseRequired(boolean responseRequired)
        {
            native_setResponseRequired(this.nativeRef, responseRequired);
        }
        private native void native_setResponseRequired(long _nativeRef, boolean responseRequired);

        @Override
        public ArrayList<MenuEntry> getMenuEntries()
        {
            return native_getMenuEntries(this.nativeRef);
        }
        private native ArrayList<MenuEntry> native_getMenuEntries(long _nativeRef);

        @Override
        public void setMenuEntries(ArrayList<MenuEntry> menuEntries)
        {
            // The Java side passes the list reference as given, without copying or inspecting it.
            native_setMenuEntries(this.nativeRef, menuEntries);
        }
        private native void native_setMenuEntries(long _nativeRef, ArrayList<MenuEntry> menuEntries);

        @Override
        public void addMenuEntry(MenuEntry menuEntry)
        {
            // A separate native call from setMenuEntries, taking one MenuEntry rather than a list.
            native_addMenuEntry(this.nativeRef, menuEntry);
        }
        private native void native_addMenuEntry(long _nativeRef, MenuEntry menuEntry);

        @Override
        public Image getSignature()
        {
            return native_getSignature(this.nativeRef);
        }
        private native Image native_getSignature(long _nativeRef);

        @Override
        public void setSignature(Image signature)
        {
            // Signature and image are both Image values but go through different native setters.
            native_setSignature(this.nativeRef, signature);
        }
        private native void native_setSignature(long _nativeRef, Image signature);

        @Override
        public String getContent()
        {
            return native_getContent(this.nativeRef);
        }
        private native String native_getContent(long _nativeRef);

        @Override
        public void setContent(String content)
        {
            native_setContent(this.nativeRef, content);
        }
        private native void native_setContent(long _nativeRef, String content);

        @Override
        public Image getImage()
        {
            return native_getImage(this.nativeRef);
        }
        private native Image native_getImage(long _nativeRef);

        @Override
        public void setImage(Image image)
        {
            native_setImage(this.nativeRef, image);
        }
        private native void native_setImage(long _nativeRef, Image image);

        @Override
        public ContentType getContentType()
        {
            return native_getContentType(this.nativeRef);
        }
        private native ContentType native_getContentType(long _nativeRef);

        @Override
        public void setContentType(ContentType contentType)
        {
            native_setContentType(this.nativeRef, contentType);
        }
        private native void native_setContentType(long _nativeRef, ContentType contentType);

        @Override
        public InputType getInputType()
        {
            return native_getInputType(this.nativeRef);
        }
        private native InputType native_getInputType(long _nativeRef);

        @Override
        public void setInputType(InputType inputType)
        {
            native_setInputType(this.nativeRef, inputType);
        }
        private native void native_setInputType(long _nativeRef, InputType inputType);

        @Override
        public boolean shouldMaskCharacters()
        {
            return native_shouldMaskCharacters(this.nativeRef);
        }
        private native boolean native_shouldMaskCharacters(long _nativeRef);

        @Override
        public void setShouldMaskCharacters(boolean shouldMaskCharacters)
        {
            native_setShouldMaskCharacters(this.nativeRef, shouldMaskCharacters);
        }
        private native void native_setShouldMaskCharacters(long _nativeRef, boolean shouldMaskCharacters);

        @Override
        public boolean isFromRightToLeft()
        {
            return native_isFromRightToLeft(this.nativeRef);
        }
        private native boolean native_isFromRightToLeft(long _nativeRef);

        @Override
        public void setFromRightToLeft(boolean fromRightToLeft)
        {
            native_setFromRightToLeft(this.nativeRef, fromRightToLeft);
        }
        private native void native_setFromRightToLeft(long _nativeRef, boolean fromRightToLeft);

        @Override
        public String getDefaultValue()
        {
            return native_getDefaultValue(this.nativeRef);
        }
        private native String native_getDefaultValue(long _nativeRef);

        @Override
        public void setDefaultValue(String defaultValue)
        {
            native_setDefaultValue(this.nativeRef, defaultValue);
        }
        private native void native_setDefaultValue(long _nativeRef, String defaultValue);

        @Override
        public Integer getMaximumLength()
        {
            // The result is a boxed Integer; unboxing it when it is null throws
            // NullPointerException, so check it before using it as an int.
            return native_getMaximumLength(this.nativeRef);
        }
        private native Integer native_getMaximumLength(long _nativeRef);

        @Override
        public void setMaximumLength(Integer maximumLength)
        {
            // Null is forwarded as is; no Java-side check relates the maximum length to the
            // minimum length.
            native_setMaximumLength(this.nativeRef, maximumLength);
        }
        private native void native_setMaximumLength(long _nativeRef, Integer maximumLength);

        @Override
        public Integer getMinimumLength()
        {
            return native_getMinimumLength(this.nativeRef);
        }
        private native Integer native_getMinimumLength(long _nativeRef);

        @Override
        public void setMinimumLength(Integer minimumLength)
        {
            native_setMinimumLength(this.nativeRef, minimumLength);
        }
        private native void native_setMinimumLength(long _nativeRef, Integer minimumLength);

        @Override
        public Integer getMaximumInputTime()
        {
            return native_getMaximumInputTime(this.nativeRef);
        }
        private native Integer native_getMaximumInputTime(long _nativeRef);

        @Override
        public void setMaximumInputTime(Integer maximumInputTime)
        {
            // The Java side attaches no unit to this value; it is passed straight through.
            native_setMaximumInputTime(this.nativeRef, maximumInputTime);
        }
        private native void native_setMaximumInputTime(long _nativeRef, Integer maximumInputTime);

        @Override
        public Integer getMaximumDecimalLength()
        {
            return native_getMaximumDecimalLength(this.nativeRef);
        }
        private native Integer native_getMaximumDecimalLength(long _nativeRef);

        @Override
        public void setMaximumDecimalLength(Integer maximumDecimalLength)
        {
            native_setMaximumDecimalLength(this.nativeRef, maximumDecimalLength);
        }
        private native void native_setMaximumDecimalLength(long _nativeRef, Integer maximumDecimalLength);

        @Override
        public String getStringMask()
        {
            // The mask is a String, distinct from the CharacterMaskType taken by createPrompt; no
            // shown code converts between them.
            return native_getStringMask(this.nativeRef);
        }
        private native String native_getStringMask(long _nativeRef);

        @Override
        public void setStringMask(String stringMask)
        {
            native_setStringMask(this.nativeRef, stringMask);
        }
        private native void native_setStringMask(long _nativeRef, String stringMask);

        @Override
        public InputSubcommand getInputSubcommand()
        {
            return native_getInputSubcommand(this.nativeRef);
        }
        private native InputSubcommand native_getInputSubcommand(long _nativeRef);

        @Override
        public void setInputSubcommand(InputSubcommand inputSubcommand)
        {
            // Every get/set pair in this proxy follows the same pattern: pass the handle plus the
            // argument, return what native code returns.
            native_setInputSubcommand(this.nativeRef, inputSubcommand);
        }
        private native void native_setInputSubcommand(long _nativeRef, InputSubcommand inputSubcommand);

        /**
         * These are the real factories; the outer class's static methods only forward to them, and
         * they take no handle because no instance exists yet.
         */
        public static native RequestParameters create();

        public static native RequestParameters createRequest(InputType inputType);

        /**
         * Parameter order matches the outer createPrompt, which passes its message argument in as
         * description here.
         */
        public static native RequestParameters createPrompt(String title, String description, String defaultAnswerString, CharacterMaskType characterMaskType, Integer maximumLength, Integer minimumLength, InputType inputType);

        public static native RequestParameters createQuestion(String question, String details, String faceValue, String backValue);
    }
}
