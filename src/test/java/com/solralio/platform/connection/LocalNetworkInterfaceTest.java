/*
 * Checks that no address LocalNetworkInterface reports (the map's keys) is a loopback address or
 * carries a "%" scope suffix, so each parses as a plain address; an empty map passes.
 */
package com.solralio.platform.connection;

import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class LocalNetworkInterfaceTest {
    @Test
    public void listsNoLoopbackAddress() throws Exception {
        HashMap<String, Short> addresses = new LocalNetworkInterface(0).getLocalIpAddresses();
        for (String address : addresses.keySet()) {
            assertFalse(address, address.contains("%"));
            assertFalse(address, InetAddress.getByName(address).isLoopbackAddress());
        }
    }
}
