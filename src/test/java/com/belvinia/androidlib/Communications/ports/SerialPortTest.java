/*
 * Checks SerialPort with a regular file as the device path. Bytes written through the port land in
 * the file, and bytes appended to the file come back from read.
 */
package com.belvinia.androidlib.Communications.ports;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

@RunWith(RobolectricTestRunner.class)
public class SerialPortTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void writesToTheDeviceAndReadsWhatItSends() throws Exception {
        // A plain file stands for the device: the test reads what the port wrote, then appends the answer.
        File device = folder.newFile("tty");
        SerialPort port = new SerialPort(device.getPath(), 9600, 8, 0, 1, 0, 0);
        port.open();

        port.write(new byte[]{0x02, 0x41, 0x03});
        assertArrayEquals(new byte[]{0x02, 0x41, 0x03}, Files.readAllBytes(device.toPath()));

        Files.write(device.toPath(), new byte[]{0x06}, StandardOpenOption.APPEND);
        byte[] received = new byte[8];
        // Only the appended byte is returned, so reading starts after what the port wrote; read
        // returns the count, 1, into the 8-byte buffer.
        assertEquals(1, port.read(received));
        assertEquals(0x06, received[0]);
        port.close();
    }
}
