/*
 * Base for Parcelable types that write a header string "className:version" ahead of their own
 * fields and are rebuilt from it by reflection. writeToParcel writes the header. VersionedCreator
 * reads it back, loads the named class, and calls that class's (Parcel, int) constructor with the
 * parsed version. If that fails, it falls back to the class's own CREATOR. Subclasses write their
 * fields after calling super.writeToParcel and read them in their (Parcel, int) constructor.
 */
package app.resources;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;

public abstract class ParcelableBase implements Parcelable {
    /**
     * Shared creator; it returns null when the header is not one it recognises or nothing can be
     * built.
     */
    public static final Creator<ParcelableBase> CREATOR = new VersionedCreator<>();

    /**
     * Instances made by the no-arg constructor write version 1; restored instances keep the
     * version parsed from the header.
     */
    private int version = 1;

    public ParcelableBase() {
    }

    /**
     * Returns the class part of a header, but only for names under a fixed package prefix.
     * Anything else gives null, which the creator treats as not its header. A header without a
     * colon is returned whole.
     */
    private static String stripVersion(String string) {
        String type = null;
        if (string != null && string.startsWith("com.solralio")) {
            int index = string.lastIndexOf(":");
            type = index > 0 ? string.substring(0, index) : string;
        }
        return type;
    }

    /**
     * Parses the digits after the last colon, so "a.B:3" gives 3. It returns 0 when there is no
     * colon, nothing follows it (as in "a.B:"), or the text is not a number.
     */
    private static int parseVersion(String string) {
        int version = 0;
        if (string != null) {
            int index = string.lastIndexOf(":") + 1;
            if (index > 0 && index < string.length()) {
                try {
                    version = Integer.parseInt(string.substring(index));
                } catch (NumberFormatException e) {
                    //ignore
                }
            }
        }
        return version;
    }

    private String getClassName() {
        return getClass().getName();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Gets the version of this instance
     * @return the version
     */
    public final int getVersion() {
        return version;
    }

    /**
     * Writes the class name and version into the parcel
     * Implementation should first call it on the super class
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // A negative version writes no header at all. Version 0 writes the bare class name, which
        // parseVersion reads back as 0, so it round-trips.
        if (getVersion() >= 0) {
            String className = getClassName();
            parcel.writeString((getVersion() > 0) ? className+":"+getVersion() : className);
        }
    }

    /**
     * Used by the creator to restore an instance with the given version
     * @see VersionedCreator
     */
    public ParcelableBase(Parcel parcel, int version) {
        // Reads nothing itself; the subclass reads its own fields after calling this.
        this.version = version;
    }

    public static class VersionedCreator<E extends ParcelableBase> implements Creator<E> {
        /**
         * Version from the last header read, or -1 when that header was not recognised. It
         * reflects only the most recent call.
         */
        private int lastVersion = 1;

        /**
         * Tries the subclass's (Parcel, int) constructor first. If that fails, it rewinds and lets
         * the subclass's own CREATOR read the header again, unless that CREATOR is a
         * VersionedCreator. If nothing is built, the parcel is rewound to where it started so the
         * caller can read it again.
         */
        private E createFromParcelInternal(Parcel parcel) {
            // The start position, restored whenever nothing is built so the caller sees an
            // untouched parcel.
            int i = parcel.dataPosition();
            Object o = null;
            String result = parcel.readString();

            String type = stripVersion(result);
            if (type != null) {
                int version = parseVersion(result);
                lastVersion = version;
                try {
                    Class<?> clazz = Class.forName(type);
                    // Only ParcelableBase subclasses are built; any other class leaves o null.
                    if (ParcelableBase.class.isAssignableFrom(clazz)) {
                        try {
                            Constructor<?> constructor = clazz.getDeclaredConstructor(Parcel.class, int.class);
                            o = constructor.newInstance(parcel, version);
                        } catch (NoSuchMethodException | InstantiationException | InvocationTargetException | IllegalAccessException | IllegalArgumentException | ExceptionInInitializerError e) {
                            Log.w("BaseParcel", "Unable to use constructor for createdObject "+type+" with version "+version+".", e);
                            // Rewinding lets the fallback CREATOR read the header itself.
                            parcel.setDataPosition(i);
                            Class<?> creatorClass = Creator.class;
                            Field field = clazz.getDeclaredField("CREATOR");
                            if (creatorClass.isAssignableFrom(field.getType())) {
                                Creator<?> creator = (Creator<?>)field.get(null);
                                // A VersionedCreator would only retry the same constructor that
                                // just failed.
                                if (!(creator instanceof VersionedCreator)) {
                                    o = (ParcelableBase) creator.createFromParcel(parcel);
                                    Log.d("BaseParcel", "createdObject by Parcelable "+o.getClass().getName());
                                }
                            }
                        }
                    }
                    if (o == null) {
                        Log.d("BaseParcel", "Unable to load class "+type+" with version "+version+" dynamically.");
                    }
                } catch (ClassNotFoundException | NoSuchFieldException | IllegalAccessException | ClassCastException e) {
                    Log.w("BaseParcel", "Error getting values from class "+type+" with version "+version+".", e);
                }
            }
            else {
                lastVersion = -1;
            }
            if (o == null) {
                parcel.setDataPosition(i);
            }
            @SuppressWarnings("unchecked")
            E object = (E)o;
            return object;
        }

        @Override
        public E createFromParcel(Parcel parcel) {
            return createFromParcelInternal(parcel);
        }

        @Override
        public E[] newArray(int size) {
            return (E[])new ParcelableBase[size];
        }

        public int getLastVersion() {
            return lastVersion;
        }
    }
}
