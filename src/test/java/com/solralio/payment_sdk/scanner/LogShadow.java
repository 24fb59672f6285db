package com.solralio.payment_sdk.scanner;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.solralio.platform.logger.Logger", isInAndroidSdk = false)
public class LogShadow {
    @Implementation
    protected static void nativeLog(int type, String message) {
        System.out.println("LOG " + type + " " + message);
    }
}
