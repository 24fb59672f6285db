package com.belvinia.ipos.cardpayment;

import android.content.Context;
import android.content.Intent;

import com.belvinia.ipos.IPosServiceStarter;

/**
 * Link from Dx8000Terminal to the payment service: requests go to ConnectionProtocol, whose
 * screen events go through ServiceHolder to the transaction screen that is open.
 */
public class Comm {

    private final Context context;
    private final ConnectionProtocol protocol;

    public Comm(Context context, ConnectionProtocolCallback callback) {
        this.context = context;
        protocol = new ConnectionProtocol(context);
        protocol.setup(callback);
        protocol.setListener(ServiceHolder.getInstance());
    }

    /** Starts IPosServiceStarter, which binds the payment service and initializes it. */
    public void setup() {
        context.startService(new Intent(context, IPosServiceStarter.class));
    }

    public void connect() {
        protocol.connect();
    }

    public void purchase(int amount) {
        protocol.purchase(amount);
    }

    public void cancel() {
        protocol.cancel();
    }

    public void returnOfGoods(int amount) {
        protocol.returnOfGoods(amount);
    }

    public void reversal(int amount) {
        protocol.reversal(amount);
    }

    public void administration(int op) {
        protocol.administration(op);
    }
}
