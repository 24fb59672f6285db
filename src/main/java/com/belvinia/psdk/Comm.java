/*
 * Binds PsdkService in setup and forwards payment requests to ConnectionProtocol. The callback is
 * registered with the protocol only once the service is bound. A disconnect clears bound and is
 * reported to the callback.
 */
package com.belvinia.psdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Binds PsdkService and passes PsdkTerminal's requests to it through ConnectionProtocol.
 */
public class Comm {

	private final Context context;
	private final ConnectionProtocolCallback callback;
	private final IConnectionProtocol protocol;
	private boolean bound;
	/**
	 * Set when connect is called before binding, so that onServiceConnected makes the connection.
	 */
	private boolean connectRequested;

	private final ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// Setup runs before any deferred connect, so the protocol has its callback when the
			// connection starts.
			protocol.setup(callback);
			bound = true;
			if (connectRequested) {
				protocol.connect();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			bound = false;
			callback.onTerminalDisconnected();
		}
	};

	public Comm(Context context, ConnectionProtocolCallback callback) {
		this.context = context;
		this.callback = callback;
		this.protocol = new ConnectionProtocol(context);
	}

	public void setup() {
		// BIND_AUTO_CREATE starts the service if it is not already running.
		context.bindService(new Intent(context, PsdkService.class), serviceConnection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Before the service is bound, the connection is made as soon as it is.
	 */
	public void connect() {
		if (bound) {
			protocol.connect();
		} else {
			connectRequested = true;
		}
	}

	public void purchase(double amount) {
		// A plain purchase is a purchase with a cashback amount of zero.
		protocol.purchase(amount, 0);
	}

	public void cashback(double amount, double cashBackAmount) {
		protocol.purchase(amount, cashBackAmount);
	}

	public void cancel() {
		protocol.cancel();
	}

	public void returnOfGoods(double amount) {
		protocol.returnOfGoods(amount);
	}

	public void reversal(double amount) {
		protocol.reversal();
	}

	public void administration(int task) {
		protocol.administration(task);
	}
}
