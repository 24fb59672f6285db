/*
 * Holds a set of command settings in a native object accessed through JNI: command type,
 * NfcVasMode terminal capabilities, TypeValue customer data, service and terminal-source lists,
 * configuration type and version, encrypted and authentication parameters, and polling technology
 * and time. create() obtains a new native object wrapped in the private CppProxy. Each getter and
 * setter pair then reads or writes one setting by passing the proxy's nativeRef to a matching
 * native method. Java keeps only the handle and a destroyed flag, so every read reflects the
 * native object's current state. The native object is released once through
 * _djinni_private_destroy, called explicitly or from the finalizer.
 */
package com.solralio.payment_sdk;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class VasCommands {

    /**
     * Create a new [VasCommands] instance   
     */
    public static VasCommands create() {
        // Delegates to the static native factory with no Java-side setup; settings are filled
        // through the setters afterwards.
        return CppProxy.create();
    }

    /**
     * Get the command type   
     */
    public abstract String getCmdType();

    /**
     * Set the command type   
     */
    public abstract void setCmdType(String cmdType);

    /**
     * Get the terminal capabilities
     */
    public abstract NfcVasMode getTerminalCapabilities();

    /**
     * Set the terminal capabilities
     */
    public abstract void setTerminalCapabilities(NfcVasMode terminalCapabilities);

    /**
     * Get the customer data values
     */
    public abstract ArrayList<TypeValue> getCustomerData();

    /**
     * Set the customer data values
     */
    public abstract void setCustomerData(ArrayList<TypeValue> customerData);

    /**
     * Get the service types
     */
    public abstract ArrayList<String> getServiceTypes();

    /**
     * Set the service types
     */
    public abstract void setServiceTypes(ArrayList<String> services);

    /**
     * Get the configured terminal source types
     */
    public abstract ArrayList<String> getTerminalSources();

    /**
     * Set the configured terminal source types
     */
    public abstract void setTerminalSources(ArrayList<String> sources);

    /**
     * Get the configuration type
     */
    public abstract String getConfigurationType();

    /**
     * Set the configuration type
     */
    public abstract void setConfigurationType(String configurationType);

    /**
     * Get the configuration version
     */
    public abstract String getConfigurationVersion();

    /**
     * Set the configuration version
     */
    public abstract void setConfigurationVersion(String configurationVersion);

    /**
     * Get the encrypted parameters   
     */
    public abstract String getEncrParam();

    /**
     * Set the encrypted parameters   
     */
    public abstract void setEncrParam(String encrParam);

    /**
     * Get the polling technology   
     */
    public abstract String getPollTech();

    /**
     * Set the polling technology   
     */
    public abstract void setPollTech(String pollTech);

    /**
     * Get the polling time
     */
    public abstract Integer getPollTime();

    /**
     * Set the polling time
     */
    public abstract void setPollTime(Integer pollTime);

    /**
     * Get the authentication parameters
     */
    public abstract String getAuthParam();

    /**
     * Set the authentication parameters
     */
    public abstract void setAuthParam(String webAuthParam);

    /**
     * The constructor is private and no Java code here calls it, so proxies are made by native
     * code, for example the object returned from create().
     */
    private static final class CppProxy extends VasCommands
    {
        /**
         * Final, so a proxy stays bound to one native object for its whole life.
         */
        private final long nativeRef;
        /**
         * Starts false, is set by the first destroy call and is never reset.
         */
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // Rejecting zero stops a proxy from being built around no native object, a handle
            // every accessor would otherwise pass to native code.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        public void _djinni_private_destroy()
        {
            // getAndSet(true) reads and sets the flag atomically. The first call gets false and
            // runs nativeDestroy, and every later call, explicit or from finalize, gets true and
            // skips it.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        protected void finalize() throws Throwable
        {
            // Finalization timing is not guaranteed, so callers wanting the native memory back
            // promptly must call _djinni_private_destroy themselves.
            _djinni_private_destroy();
            super.finalize();
        }

        public static native VasCommands create();

        @Override
        public String getCmdType()
        {
            return native_getCmdType(this.nativeRef);
        }
        private native String native_getCmdType(long _nativeRef);

        @Override
        public void setCmdType(String cmdType)
        {
            native_setCmdType(this.nativeRef, cmdType);
        }
        private native void native_setCmdType(long _nativeRef, String cmdType);

        @Override
        public NfcVasMode getTerminalCapabilities()
        {
            return native_getTerminalCapabilities(this.nativeRef);
        }
        private native NfcVasMode native_getTerminalCapabilities(long _nativeRef);

        @Override
        public void setTerminalCapabilities(NfcVasMode terminalCapabilities)
        {
            // The NfcVasMode object is passed across JNI as is; Java does no null check.
            native_setTerminalCapabilities(this.nativeRef, terminalCapabilities);
        }
        private native void native_setTerminalCapabilities(long _nativeRef, NfcVasMode terminalCapabilities);

        @Override
        public ArrayList<TypeValue> getCustomerData()
        {
            return native_getCustomerData(this.nativeRef);
        }
        private native ArrayList<TypeValue> native_getCustomerData(long _nativeRef);

        @Override
        public void setCustomerData(ArrayList<TypeValue> customerData)
        {
            // The TypeValue list is handed to native code as is; Java neither copies nor validates
            // it.
            native_setCustomerData(this.nativeRef, customerData);
        }
        private native void native_setCustomerData(long _nativeRef, ArrayList<TypeValue> customerData);

        @Override
        public ArrayList<String> getServiceTypes()
        {
            return native_getServiceTypes(this.nativeRef);
        }
        private native ArrayList<String> native_getServiceTypes(long _nativeRef);

        @Override
        public void setServiceTypes(ArrayList<String> services)
        {
            // Service types, and terminal sources below, are plain string lists; no Java code here
            // checks for empty lists, duplicates or null elements.
            native_setServiceTypes(this.nativeRef, services);
        }
        private native void native_setServiceTypes(long _nativeRef, ArrayList<String> services);

        @Override
        public ArrayList<String> getTerminalSources()
        {
            return native_getTerminalSources(this.nativeRef);
        }
        private native ArrayList<String> native_getTerminalSources(long _nativeRef);

        @Override
        public void setTerminalSources(ArrayList<String> sources)
        {
            native_setTerminalSources(this.nativeRef, sources);
        }
        private native void native_setTerminalSources(long _nativeRef, ArrayList<String> sources);

        @Override
        public String getConfigurationType()
        {
            return native_getConfigurationType(this.nativeRef);
        }
        private native String native_getConfigurationType(long _nativeRef);

        @Override
        public void setConfigurationType(String configurationType)
        {
            native_setConfigurationType(this.nativeRef, configurationType);
        }
        private native void native_setConfigurationType(long _nativeRef, String configurationType);

        @Override
        public String getConfigurationVersion()
        {
            return native_getConfigurationVersion(this.nativeRef);
        }
        private native String native_getConfigurationVersion(long _nativeRef);

        @Override
        public void setConfigurationVersion(String configurationVersion)
        {
            native_setConfigurationVersion(this.nativeRef, configurationVersion);
        }
        private native void native_setConfigurationVersion(long _nativeRef, String configurationVersion);

        @Override
        public String getEncrParam()
        {
            return native_getEncrParam(this.nativeRef);
        }
        private native String native_getEncrParam(long _nativeRef);

        @Override
        public void setEncrParam(String encrParam)
        {
            // The value passes as a String in both directions; this layer neither encrypts nor
            // decrypts it, it only forwards it.
            native_setEncrParam(this.nativeRef, encrParam);
        }
        private native void native_setEncrParam(long _nativeRef, String encrParam);

        @Override
        public String getPollTech()
        {
            return native_getPollTech(this.nativeRef);
        }
        private native String native_getPollTech(long _nativeRef);

        @Override
        public void setPollTech(String pollTech)
        {
            native_setPollTech(this.nativeRef, pollTech);
        }
        private native void native_setPollTech(long _nativeRef, String pollTech);

        @Override
        public Integer getPollTime()
        {
            // Integer rather than int, so the type admits null, unlike a primitive; native code
            // decides what a null poll time means.
            return native_getPollTime(this.nativeRef);
        }
        private native Integer native_getPollTime(long _nativeRef);

        @Override
        public void setPollTime(Integer pollTime)
        {
            native_setPollTime(this.nativeRef, pollTime);
        }
        private native void native_setPollTime(long _nativeRef, Integer pollTime);

        @Override
        public String getAuthParam()
        {
            return native_getAuthParam(this.nativeRef);
        }
        private native String native_getAuthParam(long _nativeRef);

        @Override
        public void setAuthParam(String webAuthParam)
        {
            // The argument, named webAuthParam here, is passed unchanged to the native setter.
            native_setAuthParam(this.nativeRef, webAuthParam);
        }
        private native void native_setAuthParam(long _nativeRef, String webAuthParam);
    }
}
