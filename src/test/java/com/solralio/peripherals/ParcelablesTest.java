/*
 * Checks that parcelables rebuilt from a hand-written Parcel come back as the expected type and
 * write the same fields out again. Each test writes a header string of class name and version,
 * then the fields. It rewinds the parcel, reads it through a CREATOR, and writes the result back
 * through written to compare field by field. Robolectric supplies Parcel, so this runs on the JVM.
 */
package com.solralio.peripherals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.solralio.user.auth.UserAuthResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.resources.ParcelableBase;

@RunWith(RobolectricTestRunner.class)
public class ParcelablesTest {
    /**
     * Serializes p into a fresh parcel and rewinds it, so the caller's reads start at the header
     * instead of past the end.
     */
    private static Parcel written(ParcelableBase p) {
        Parcel parcel = Parcel.obtain();
        p.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return parcel;
    }

    @Test
    public void scannerComesBackAsAScannerThroughTheVersionedCreator() {
        Parcel parcel = Parcel.obtain();
        parcel.writeString("com.solralio.peripherals.Scanner:16");
        parcel.writeInt(3);
        parcel.writeIntArray(new int[]{6, 14});
        parcel.setDataPosition(0);

        // The creator is Peripheral's while the header names Scanner with version 16; the
        // assertions expect both the subclass and the version to come from the header.
        ParcelableBase read = Peripheral.CREATOR.createFromParcel(parcel);

        assertTrue(read instanceof Scanner);
        assertEquals(16, read.getVersion());
        // Written again, it carries the same header and fields.
        Parcel again = written(read);
        assertEquals("com.solralio.peripherals.Scanner:16", again.readString());
        assertEquals(3, again.readInt());
        assertEquals(2, again.createIntArray().length);
    }

    @Test
    public void userAuthResultRoundTrips() {
        Parcel parcel = Parcel.obtain();
        parcel.writeString("com.solralio.user.auth.UserAuthResult:1");
        parcel.writeInt(0);
        parcel.writeString("approved");
        // Fields after the header are an int, a string and an empty string array; the comparison
        // below stops after the string.
        parcel.writeStringArray(new String[0]);
        parcel.setDataPosition(0);

        UserAuthResult result = UserAuthResult.CREATOR.createFromParcel(parcel);
        assertNotNull(result);
        Parcel again = written(result);
        assertEquals("com.solralio.user.auth.UserAuthResult:1", again.readString());
        assertEquals(0, again.readInt());
        assertEquals("approved", again.readString());
    }
}
