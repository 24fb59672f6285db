/*
 * Formats bundles for logging, and a null bundle gives the text "null".
 */
package com.belvinia.ipos.util;

import android.os.Bundle;

public class DebugUtil {

    /**
     * Writes the bundle as "{key=value, ...}" for the log.
     */
    public static String bundleToString(Bundle bundle) {
        if (bundle == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder("{");
        for (String key : bundle.keySet()) {
            // A separator goes before every entry but the first, because until then the builder
            // holds only "{". For example, two keys give "{a=1, b=2}".
            if (sb.length() > 1) {
                sb.append(", ");
            }
            sb.append(key).append('=').append(bundle.get(key));
        }
        return sb.append('}').toString();
    }
}
