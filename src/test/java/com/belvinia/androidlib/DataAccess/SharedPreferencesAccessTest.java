/*
 * Checks that SharedPreferencesAccess stores int, boolean and string values in the named
 * preferences file, reports each write to its listeners and empties on clearConfig.
 */
package com.belvinia.androidlib.DataAccess;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SharedPreferencesAccessTest {
    @Test
    public void storesValuesAndTellsListeners() {
        SharedPreferencesAccess config = new SharedPreferencesAccess(RuntimeEnvironment.getApplication(), "terminal");
        List<String> changed = new ArrayList<>();
        config.addListener(changed::add);

        config.setConfigValue("port", 2000);
        config.setConfigValue("tls", true);
        config.setConfigValue("host", "pos.local");

        assertEquals(2000, config.getConfigIntValue("port"));
        assertEquals(true, config.getConfigBooleanValue("tls"));
        assertEquals("pos.local", config.getConfigStringValue("host"));
        // Listeners receive the preferences name, not the key, once for each of the three writes.
        assertEquals(List.of("terminal", "terminal", "terminal"), changed);
        config.clearConfig();
        // After clearConfig, a missing string reads as an empty string, not null.
        assertEquals("", config.getConfigStringValue("host"));
    }
}
