// Stand-in for androidlib's serial-port JNI library (SerialPort's openJni/closeJni): a Robolectric shadow that opens the device path for reading and writing and hands back its descriptor; the line settings are not applied.
package serialport;

import com.belvinia.androidlib.Communications.ports.SerialPort;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.FileDescriptor;
import java.io.IOException;
import java.io.RandomAccessFile;

@Implements(value = SerialPort.class, isInAndroidSdk = false)
public class SerialPortNative {
    private RandomAccessFile device;

    /** Null, as the native open gives, when the path can't be opened. */
    @Implementation
    protected FileDescriptor openJni(String path, int baudRate, int dataBits, int parity, int stopBits, int flowControl, int flags) {
        try {
            device = new RandomAccessFile(path, "rw");
            return device.getFD();
        } catch (IOException e) {
            return null;
        }
    }

    @Implementation
    protected void closeJni() {
        try {
            device.close();
        } catch (IOException ignored) {
        }
    }
}
