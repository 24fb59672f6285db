package collections;

import app.support.Pair;
import java.util.HashMap;
import java.util.Map;

/**
 * Utility object for map factory methods and helpers.
 */
public final class MapUtils extends MapHelpers {

    /**
     * Returns the next power of two for the given value.
     * @param arg the value to find the next power of two for
     * @return the computed value
     */
    public static int nextPowerOfTwo(int arg) {
        // Negative, zero and very large values go to IntHelpers unchanged. Nothing is clamped
        // here.
        return IntHelpers.roundToPowerOfTwo(arg);
    }

    /**
     * Returns an empty map.
     * @return an empty map
     */
    public static Map emptyMap() {
        return MapFactory.createEmptyMap();
    }

    /**
     * Creates a HashMap from the given key-value pairs.
     * @param pairs the key-value pairs to be added to the map
     * @return a HashMap containing the given key-value pairs
     */
    public static HashMap mapOfPairs(Pair... pairs) {
        // Calling with no pairs passes an empty array rather than null.
        return MapFactory.createHashMap(pairs);
    }

    /**
     * <p>
     * Creates a Map from the given iterable collection.
     * </p>
     *
     * @param arg the iterable collection to be converted to a map
     * @return a Map built from the elements of the given iterable collection
     */
    public static Map mapFromIterable(Iterable arg) {
        return MapFactory.createFromIterable(arg);
    }

    /**
     * <p>
     * Creates a copy of the provided map.
     * </p>
     *
     * @param arg the map to be copied
     * @return a copy of the provided map
     */
    public static Map copyOfMap(Map arg) {
        // The declared type is Map, so callers should not assume the copy is a HashMap.
        return MapFactory.createCopy(arg);
    }
}
