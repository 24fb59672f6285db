package dallaskey;

import android.database.Cursor;
import android.text.TextUtils;

import com.belvinia.chdcondataprovider.application.ConfDataProviderApplication;
import com.belvinia.chdcondataprovider.data.Access.Provider.ConfDataContentProvider;

/**
 * The number of the Dallas (iButton) key last touched to the reader, as the point-of-sale app's
 * provider gives it (DallasKeyUri).
 */
public class DallasKeyReader {

    /** What the reader gives with no key: twelve zeros. */
    private static final String NO_KEY = "000000000000";

    public static String getKeyNumber() {
        try (Cursor cursor = ConfDataProviderApplication.getAppContext().getContentResolver()
                .query(ConfDataContentProvider.DallasKeyUri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                String key = cursor.getString(cursor.getColumnIndex(ConfDataContentProvider._JSONData));
                if (!TextUtils.isEmpty(key)) {
                    return key;
                }
            }
        }
        return NO_KEY;
    }
}
