/*
 * Android entry point that builds an SDK object. Both factories first record the application
 * context in PaymentSdkBase's static field and then construct the instance. getTransactionManager
 * forwards to mPsdk, which is inherited from that base class.
 */
package com.solralio.payment_sdk;

import android.content.Context;

import java.lang.ref.WeakReference;

public class PaymentSdk extends PaymentSdkBase
{
    private PaymentSdk(Context context)
    {
        super(context);
    }

    private PaymentSdk(Context context, String instanceId)
    {
        super(context, instanceId);
    }

    // Create PaymentSdk object
    public static PaymentSdk create(Context context)
    {
        // Stores the application context rather than the caller's context, held only weakly. Each
        // create call replaces this static value, which all instances share.
        PaymentSdkBase.sContext = new WeakReference<>(context.getApplicationContext());
        return new PaymentSdk(context);
    }

    // Create PaymentSdk object using the named instance
    public static PaymentSdk createWithInstanceId(Context context, String instanceId)
    {
        PaymentSdkBase.sContext = new WeakReference<>(context.getApplicationContext());
        return new PaymentSdk(context, instanceId);
    }

    public TransactionManager getTransactionManager() {
        return mPsdk.getTransactionManager();
    }
}
