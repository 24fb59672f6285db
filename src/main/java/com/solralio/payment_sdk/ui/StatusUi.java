/*
 * Holds a status built from a session id, a message, a type and a numeric code, and returns each
 * one unchanged through the overriding Status getters.
 */
package com.solralio.payment_sdk.ui;

import com.solralio.payment_sdk.Status;

public class StatusUi extends Status {
    String mSessionId;
    String mMessage;
    String mType;
    int mStatus;

    /**
     * Values are stored exactly as given, including nulls.
     */
    public StatusUi(String sessionId, String message, String type, int status) {
        mSessionId = sessionId;
        mMessage = message;
        mType = type;
        mStatus = status;
    }

    @Override
    public String getMessage() {
        return mMessage;
    }

    @Override
    public String getSessionId() {
        return mSessionId;
    }

    @Override
    public int getStatus() {
        return mStatus;
    }

    @Override
    public String getType() {
        return mType;
    }
}
