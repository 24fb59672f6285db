/*
 * Checks TcpClientSocketThread in both directions over loopback. The test plays the host with a
 * server socket, waits for the client thread to connect, reads what the client sends and sends
 * bytes back to it.
 */
package com.belvinia.androidlib.Communications;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

@RunWith(RobolectricTestRunner.class)
public class TcpClientSocketThreadTest {
    @Test
    public void sendsAndReceivesOverTheLoopback() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            // The listener callbacks are left empty because this test does not check them.
            TcpClientSocketThread client = new TcpClientSocketThread("127.0.0.1", server.getLocalPort(), new TcpClientSocketThread.Listener() {
                public void onHostClosedConnection() { }
                public void onSocketThreadStop() { }
            });
            client.start();
            try (Socket host = server.accept()) {
                // One 5-second deadline covers both the wait for the connection and the receive
                // polling below.
                long end = System.currentTimeMillis() + 5000;
                while (!client.isConnected() && System.currentTimeMillis() < end) Thread.sleep(10);

                assertTrue(client.send(new byte[]{1, 2, 3}));
                InputStream in = host.getInputStream();
                byte[] got = new byte[3];
                assertEquals(3, in.readNBytes(got, 0, 3));
                assertArrayEquals(new byte[]{1, 2, 3}, got);

                host.getOutputStream().write(new byte[]{4, 5});
                host.getOutputStream().flush();
                byte[] received = null;
                // The loop takes null from receive() as nothing read yet and retries every 10 ms
                // until the deadline.
                while (received == null && System.currentTimeMillis() < end) {
                    received = client.receive();
                    Thread.sleep(10);
                }
                assertArrayEquals(new byte[]{4, 5}, received);
            }
            // Interrupting the thread is how the test ends the client; join waits at most 5
            // seconds.
            client.interrupt();
            client.join(5000);
        }
    }
}
