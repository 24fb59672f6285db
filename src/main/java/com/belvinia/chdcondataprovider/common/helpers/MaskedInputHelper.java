package com.belvinia.chdcondataprovider.common.helpers;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Input filters for a field's entry mask. Each mask character stands for one character of the
 * text: '#' a digit, 'A' a letter, '*' any character; any other mask character must be typed as
 * it is. An edit whose result does not fit the mask (or is longer than it) is refused.
 */
public class MaskedInputHelper {

    public static InputFilter getMaskedInputFilter(final String mask) {
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                        + dest.subSequence(dend, dest.length());
                return fitsMask(result, mask) ? null : dest.subSequence(dstart, dend);
            }
        };
    }

    private static boolean fitsMask(String text, String mask) {
        if (text.length() > mask.length()) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            char m = mask.charAt(i);
            switch (m) {
                case '#':
                    if (!Character.isDigit(c)) return false;
                    break;
                case 'A':
                    if (!Character.isLetter(c)) return false;
                    break;
                case '*':
                    break;
                default:
                    if (c != m) return false;
            }
        }
        return true;
    }
}
