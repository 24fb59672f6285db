package util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Accepts an edit only when the whole text stays an integer within min..max; a partial entry
 * below min (like the "1" of "15" with min 10) is let through so that typing can go on.
 */
public class RangeInputFilter implements InputFilter {

    private final int min;
    private final int max;

    public RangeInputFilter(int min, int max) {
        this.min = min;
        this.max = max;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String text = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        if (text.isEmpty()) {
            return null;
        }
        try {
            long value = Long.parseLong(text);
            if (value <= max && (value >= min || text.length() < String.valueOf(min).length())) {
                return null;
            }
        } catch (NumberFormatException ignored) {
        }
        return "";
    }
}
