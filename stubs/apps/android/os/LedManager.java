// Stands for the device's hidden android.os.LedManager (the barcode aimer LED), which the scanner finds by reflection.
package android.os;

import org.robolectric.annotation.internal.DoNotInstrument;

// Left as written, so that the scanner's reflection sees its members and no Robolectric ones.
@DoNotInstrument
public class LedManager {
    public static final int LED_OFF = 0;
    public static final int LED_ON = 1;
    private static final LedManager INSTANCE = new LedManager();
    private int ledState = LED_OFF;

    public static LedManager getInstance() {
        return INSTANCE;
    }

    public int getLedState() {
        return ledState;
    }

    public void setLedState(int state) {
        ledState = state;
    }
}
