/*
 * Runs FtpClient against a minimal FTP server on a loopback socket in a background thread. The
 * server answers each command from a fixed reply table and records every line it receives. The
 * test connects, creates a directory, checks file existence through a passive-mode listing and
 * disconnects, then checks the order of the commands the client sent.
 */
package com.belvinia.androidlib.Communications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FtpClientTest {
    @Test
    public void logsInInBinaryModeAndCreatesAPath() throws Exception {
        // CWD fails with 550, so the client has to fall back to MKD; any verb missing from the
        // table gets 502.
        Map<String, String> replies = Map.of("USER", "331 Password", "PASS", "230 Logged in", "TYPE", "200 Binary",
                "CWD", "550 No such directory", "MKD", "257 Created", "SYST", "215 UNIX Type: L8", "QUIT", "221 Bye");
        List<String> commands = new ArrayList<>();
        // Port 0 lets the system pick a free port; a backlog of 1 is enough for the single client.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            Thread ftpServer = new Thread(() -> {
                try (Socket s = server.accept()) {
                    PrintWriter out = new PrintWriter(s.getOutputStream(), true);
                    BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
                    out.print("220 Ready\r\n");
                    out.flush();
                    ServerSocket data = null;
                    // Reads until the client closes the connection, so the loop ends after QUIT.
                    for (String line; (line = in.readLine()) != null; ) {
                        String verb = line.split(" ")[0];
                        commands.add(line);
                        if (verb.equals("PASV")) {
                            data = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
                            // The passive reply gives the data port as two bytes: for port 50000,
                            // 50000 / 256 = 195 and 50000 % 256 = 80, so the reply ends with
                            // 195,80).
                            out.print("227 Passive (127,0,0,1," + data.getLocalPort() / 256 + "," + data.getLocalPort() % 256 + ")\r\n");
                        } else if (verb.equals("LIST")) {
                            out.print("150 Listing\r\n");
                            out.flush();
                            // Each LIST takes one data connection, and the only entry sent is
                            // z.log.bak, whatever path was asked for.
                            try (Socket listing = data.accept()) {
                                listing.getOutputStream().write("-rw-r--r-- 1 pos pos 10 Jan 01 10:00 z.log.bak\r\n".getBytes());
                            }
                            out.print("226 Done\r\n");
                        } else {
                            out.print(replies.getOrDefault(verb, "502 No") + "\r\n");
                        }
                        out.flush();
                    }
                } catch (Exception ignored) {
                }
            });
            ftpServer.start();
            // The anonymous subclass points the client at the local server and supplies the
            // credentials through its protected getters.
            FtpClient client = new FtpClient() {
                protected String getFtpIp() { return "127.0.0.1"; }
                protected int getFtpPort() { return server.getLocalPort(); }
                protected String getFtpUserName() { return "pos"; }
                protected String getFtpPassword() { return "secret"; }
            };

            assertTrue(client.connect(2000));
            assertTrue(client.createPathIfNescessary("logs"));
            // Only a longer name that holds it is listed.
            assertFalse(client.fileExists("/logs/z.log"));
            assertTrue(client.fileExists("/logs/z.log.bak"));
            assertTrue(client.disconnect());
            // Waits up to 2 seconds for the server thread to see the closed connection and finish
            // before its recorded commands are read.
            ftpServer.join(2000);
        }
        // The first five commands show a login, binary mode as TYPE I, then the failed CWD
        // followed by MKD.
        assertEquals(List.of("USER pos", "PASS secret", "TYPE I", "CWD logs", "MKD logs"), commands.subList(0, 5));
        assertEquals("QUIT", commands.get(commands.size() - 1));
    }
}
