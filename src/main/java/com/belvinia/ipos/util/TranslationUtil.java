package com.belvinia.ipos.util;

import android.content.Context;

import com.belvinia.ipos.R;

/**
 * Maps card reader type keys to their localized captions.
 */
public class TranslationUtil {

    /**
     * Returns the localized caption for the given key, or the key itself if none exists.
     */
    public static String getString(Context context, String key) {
        return getString(context, key, null);
    }

    /**
     * Returns the localized caption for the given key; unknown keys fall back to
     * defaultValue if it is not empty, otherwise to the key itself.
     */
    public static String getString(Context context, String key, String defaultValue) {
        // A null key throws NullPointerException here, because a switch on a String calls
        // hashCode() first; it never reaches the fallback.
        switch (key) {
            case "CardReaderType_MANUAL":
                return context.getString(R.string.CardReaderType_MANUAL);

            case "CardReaderType_ICC":
                return context.getString(R.string.CardReaderType_ICC);

            case "CardReaderType_MAG":
                return context.getString(R.string.CardReaderType_MAG);

            case "CardReaderType_PICC":
                return context.getString(R.string.CardReaderType_PICC);

            default:
                // Example: key "X" with defaultValue null or "" returns "X"; with defaultValue "Y"
                // it returns "Y".
                return !StrUtil.isEmpty(defaultValue) ? defaultValue : key;
        }
    }
}
