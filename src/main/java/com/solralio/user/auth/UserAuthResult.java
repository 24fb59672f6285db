/*
 * Carries a status code, a message and a list of authentication types across a Parcel.
 * writeToParcel writes the base fields first, then the status, the message and the types as an
 * array of enum names. The Parcel constructor reads them back in that order, turning the names
 * into AuthType values with parseAuthTypes. CREATOR first lets the versioned base creator build
 * the object and falls back to that constructor.
 */
package com.solralio.user.auth;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import app.resources.ParcelableBase;

import java.util.ArrayList;
import java.util.List;

import authtypes.AuthType;

public class UserAuthResult extends ParcelableBase implements Parcelable {

    private static final String TAG = "UserAuthResult";
    private final int status;
    private final String message;
    private final AuthType[] authTypes;

    public static final Creator<UserAuthResult> CREATOR =
            new VersionedCreator<UserAuthResult>() {

                @Override
                public UserAuthResult createFromParcel(Parcel source) {
                    // A UserAuthResult already built by the base creator is returned as is;
                    // otherwise the fields are read here using getLastVersion().
                    final ParcelableBase obj = super.createFromParcel(source);
                    if (obj != null && UserAuthResult.class.isInstance(obj))
                        return (UserAuthResult) obj;
                    return new UserAuthResult(source, getLastVersion());
                }

                @Override
                public UserAuthResult[] newArray(int size) {
                    return new UserAuthResult[size];
                }
            };

    /**
     * Skips null or empty entries and names that valueOf rejects, which are only logged; for
     * example, [null, ""] gives an empty array. A null or empty input also gives an empty array,
     * never null.
     */
    protected static AuthType[] parseAuthTypes(String[] s) {
        if (s != null && s.length != 0) {
            final List<AuthType> authTypes = new ArrayList<>();
            for (String ss : s) {
                if (!TextUtils.isEmpty(ss))
                    try {
                        authTypes.add(AuthType.valueOf(ss));
                    } catch (IllegalArgumentException e) {
                        Log.d(TAG, "Error: " + ss + " : " + e.getMessage());
                    }
            }
            return authTypes.toArray(new AuthType[0]);
        }
        return new AuthType[0];
    }

    /**
     * Drops null entries. A null array is written as an empty one, so a null authTypes reads back
     * as an empty array.
     */
    protected static String[] toAuthTypeNames(AuthType[] authTypes) {
        if (authTypes != null && authTypes.length != 0) {
            final List<String> s = new ArrayList<>();
            for (AuthType a : authTypes) {
                if (a != null)
                    s.add(a.name());
            }
            return s.toArray(new String[0]);
        }
        return new String[0];
    }

    /**
     * Reads must follow the write order in writeToParcel after the base fields. A null source
     * gives status 1, a null message and null authTypes.
     */
    public UserAuthResult(Parcel source, int version) {
        super(source, version);
        if (source != null) {
            this.status = source.readInt();
            this.message = source.readString();
            this.authTypes = parseAuthTypes(source.createStringArray());
        } else {
            this.status = 1;
            this.message = null;
            this.authTypes = null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.status);
        dest.writeString(this.message);
        dest.writeStringArray(toAuthTypeNames(this.authTypes));
    }
}
