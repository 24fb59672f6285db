/*
 * String checks in which null counts as empty.
 */
package com.belvinia.ipos.util;

public class StrUtil {

    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
