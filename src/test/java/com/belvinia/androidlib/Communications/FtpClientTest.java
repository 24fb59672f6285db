package com.belvinia.androidlib.Communications;

import static org.junit.Assert.assertEquals;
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
        Map<String, String> replies = Map.of("USER", "331 Password", "PASS", "230 Logged in", "TYPE", "200 Binary",
                "CWD", "550 No such directory", "MKD", "257 Created", "QUIT", "221 Bye");
        List<String> commands = new ArrayList<>();
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            Thread ftpServer = new Thread(() -> {
                try (Socket s = server.accept()) {
                    PrintWriter out = new PrintWriter(s.getOutputStream(), true);
                    BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
                    out.print("220 Ready\r\n");
                    out.flush();
                    for (String line; (line = in.readLine()) != null; ) {
                        String verb = line.split(" ")[0];
                        commands.add(line);
                        out.print(replies.getOrDefault(verb, "502 No") + "\r\n");
                        out.flush();
                    }
                } catch (Exception ignored) {
                }
            });
            ftpServer.start();
            FtpClient client = new FtpClient() {
                protected String getFtpIp() { return "127.0.0.1"; }
                protected int getFtpPort() { return server.getLocalPort(); }
                protected String getFtpUserName() { return "pos"; }
                protected String getFtpPassword() { return "secret"; }
            };

            assertTrue(client.connect(2000));
            assertTrue(client.createPathIfNescessary("logs"));
            assertTrue(client.disconnect());
            ftpServer.join(2000);
        }
        assertEquals(List.of("USER pos", "PASS secret", "TYPE I", "CWD logs", "MKD logs", "QUIT"), commands);
    }
}
