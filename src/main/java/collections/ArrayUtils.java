package collections;

import java.util.List;

/**
 * <p>
 * Static array helpers delegating to {@link ArrayRangeHelpers} and {@link ArrayHelpers}.
 * </p>
 */
public final class ArrayUtils extends ArrayHelpers {

    /**
     * <p>
     * Copies a range of elements from a source array to a target array.
     * </p>
     *
     * @param src       the source array
     * @param dst       the destination array
     * @param srcFrom   first int argument
     * @param srcTo     second int argument
     * @param dstFrom   third int argument
     * @param dstTo     fourth int argument
     * @param copyValue object argument passed along
     * @return the resulting array
     */
    public static Object[] copyRange(Object[] src, Object[] dst, int srcFrom,
            int srcTo, int dstFrom, int dstTo, Object copyValue) {
        // No range or null check happens here, so callers get whatever the helper does with
        // out-of-range indexes. The result is the array the helper returns.
        return ArrayRangeHelpers.copyElements(src, dst, srcFrom, srcTo, dstFrom, dstTo, copyValue);
    }

    /**
     * <p>Fills a range of elements in the given array with the specified value.</p>
     *
     * @param arg     target array
     * @param value   fill value
     * @param fromRaw starting index
     * @param untilRaw  ending index
     */
    public static void fillRange(Object[] arg, Object value, int fromRaw,
            int untilRaw) {
        // fromRaw and untilRaw reach the helper exactly as given, with no clamping or ordering
        // check.
        ArrayRangeHelpers.fillElements(arg, value, fromRaw, untilRaw);
    }

    /**
     * <p>Sets a range of elements in an array to the given value.</p>
     *
     * @param dst       destination array
     * @param value     the value to set
     * @param dstFrom   first int argument
     * @param dstTo     second int argument
     * @param srcFrom   third int argument
     * @param copyValue object argument passed along
     */
    public static void setRange(Object[] dst, Object value, int dstFrom, int dstTo,
            int srcFrom, Object copyValue) {
        // The argument order differs from copyRange. The value comes second, and there is no
        // source array, only a srcFrom index.
        ArrayRangeHelpers.setElements(dst, value, dstFrom, dstTo, srcFrom, copyValue);
    }

    /**
     * <p>Checks if an integer value is present in a given int array.</p>
     *
     * @param arg   the array to check
     * @param value the value to search for
     * @return true if the value is found, false otherwise
     */
    public static boolean containsInt(int[] arg, int value) {
        // No empty or null check is made here. The array goes to the helper unchanged.
        return ArrayHelpers.hasInt(arg, value);
    }

    /**
     * <p>Checks whether an element is contained in the given array.</p>
     *
     * @param arg     the array to search
     * @param element the element to look for
     * @return true if element is found, false otherwise
     */
    public static boolean containsElement(Object[] arg, Object element) {
        return ArrayHelpers.hasElement(arg, element);
    }

    /**
     * <p>Converts the given Object[] array into a list.</p>
     *
     * @param arg the input array to be converted
     * @return a list containing the elements of the input array
     */
    public static List asList(Object[] arg) {
        // asList, toMutableList and toFixedList each call a different helper, so check what each
        // returns before swapping one for another.
        return ArrayHelpers.wrapAsList(arg);
    }

    /**
     * <p>Returns the element at the specified index in an object array.</p>
     *
     * @param arg   the array to get the element from
     * @param index the index of the element
     * @return the element at the specified index
     */
    public static Object elementAt(Object[] arg, int index) {
        return ArrayHelpers.getAt(arg, index);
    }

    /**
     * <p>Returns the first character of the given char array.</p>
     * @param arg the char array
     * @return the first character
     */
    public static char firstChar(char[] arg) {
        // An empty or null array is passed straight to the helper. This method adds no guard for a
        // missing first element.
        return ArrayHelpers.headChar(arg);
    }

    /**
     * <p>Returns the first element of the given array.</p>
     *
     * @param arg the array to get the first element from
     * @return the first element of the array
     */
    public static Object firstElement(Object[] arg) {
        return ArrayHelpers.headElement(arg);
    }

    /**
     * <p>Converts the given array to a mutable list.</p>
     *
     * @param arg the array to convert
     * @return a mutable list containing the elements of the array
     */
    public static List toMutableList(Object[] arg) {
        return ArrayHelpers.copyToMutableList(arg);
    }

    /**
     * <p>Converts the given Object[] array to a fixed list.</p>
     *
     * @param arg the input array to be converted
     * @return the list
     */
    public static List toFixedList(Object[] arg) {
        return ArrayHelpers.copyToFixedList(arg);
    }

}
