/*
 * Event whose only payload is the object that raised it.
 */
package com.belvinia.androidlib.services;

import java.util.EventObject;

public class ServiceEvent extends EventObject {

	public ServiceEvent(final Object source) {
		// EventObject rejects a null source with IllegalArgumentException.
		super(source);
	}
	
}
