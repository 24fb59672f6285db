/*
 * Describes one failed update by record id, field tag and numeric code, and formats it as one
 * localized line.
 */
package com.belvinia.chdcondataprovider.data.Objects;

import android.content.Context;

import com.belvinia.chdcondataprovider.R;

public class UpdateErrorObject {
    public String recordId, fieldTag;
    public int errorCode;

    public String asString(Context ctx) {
        UpdateError updateError;
        StringBuilder tmp = new StringBuilder();

        // Example: errorCode 4 with fieldTag "PLU" gives the Cannot_Update_Table message, a comma
        // and two spaces, the R.string.field text, a space, then "PLU". recordId does not appear
        // in the text.
        for (UpdateError value : UpdateError.values()) {
            if (errorCode == value.getValue()) {
                updateError = value;
                return tmp.append(updateError.toString(ctx)).append(",  ")
                        .append(ctx.getString(R.string.field))
                        .append(" ").append(fieldTag)
                        .toString();

            }
        }
        // Codes outside 1 to 7 give the unrecognised-error text followed directly by the number,
        // with no separator.
        return tmp.append(ctx.getString(R.string.Unrecognized_Error))
                .append(errorCode)
                .toString();
    }
}
