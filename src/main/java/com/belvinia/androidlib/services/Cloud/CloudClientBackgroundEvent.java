/*
 * Pairs a source object with an event name, which can be any string including the three
 * update-process constants; the name is set only in the constructor and read through getEventName.
 */
package com.belvinia.androidlib.services.Cloud;

import com.belvinia.androidlib.services.ServiceEvent;

public class CloudClientBackgroundEvent extends ServiceEvent {
    public static final String
            EVENT_UPDATE_PROCESS_STARTED = "UpdateProcessStarted",
            EVENT_UPDATE_PROCESS_WRITING_TO_DATABASE = "UpdateProcessWritingToDatabase",
            EVENT_UPDATE_PROCESS_FINISHED = "UpdateProcessFinished";

    private String mEventName;

    public CloudClientBackgroundEvent(Object source, String eventName) {
        super(source);
        mEventName = eventName;
    }

    public String getEventName() { return mEventName; }
}
