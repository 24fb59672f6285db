package collections;

import functions.Mapper;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

/**
 * Utility object for collection operations and factories.
 */
public final class CollectionUtils extends CollectionBase {

    /**
     * <p>
     * Concatenates the elements of two iterables into a single list.
     * </p>
     *
     * @param arg the first iterable
     * @param arg2   the second iterable
     * @return a list containing the elements of both iterables
     */
    public static List concatenate(Iterable arg, Iterable arg2) {
        // Both iterables are forwarded unchanged, and the argument order decides which elements
        // come first.
        return CollectionBase.concat(arg, arg2);
    }

    /**
     * <p>
     * Wraps the given object in a list.
     * </p>
     * @param arg the object to wrap
     * @return a list containing the given object
     */
    public static List wrapList(Object arg) {
        return ListWrapper.wrap(arg);
    }

    /**
     * <p>
     * Creates an ArrayList containing the given elements.
     * </p>
     *
     * @param elements the elements to be included in the ArrayList
     * @return an ArrayList containing the given elements
     */
    public static ArrayList newArrayList(Object... elements) {
        // Calling with no arguments passes an empty array. A single Object[] argument is spread
        // into its elements rather than added as one element.
        return ListFactory.createArrayList(elements);
    }

    /**
     * Creates an empty list.
     * @return an empty list
     */
    public static List emptyList() {
        return ListFactory.createEmptyList();
    }

    /**
     * Creates a list from the given elements.
     * @param elements the elements to be part of the list
     * @return a list containing the given elements
     */
    public static List listOf(Object... elements) {
        // The same varargs rule as newArrayList applies. The declared type is List, so callers
        // cannot rely on ArrayList methods.
        return ListFactory.createList(elements);
    }

    /**
     * <p>
     * Creates a list with a single element.
     * </p>
     *
     * @param arg the element to be added to the list
     * @return a list containing the given element
     */
    public static List singletonList(Object arg) {
        return ListFactory.createSingleton(arg);
    }

    /**
     * <p>
     * Returns a list containing all the given elements.
     * </p>
     * @param elements the elements to be included in the list
     * @return a list containing all the given elements
     */
    public static List listOfAll(Object... elements) {
        // listOf and listOfAll take identical parameters but call different factory methods. Check
        // both before replacing one with the other.
        return ListFactory.createListOfAll(elements);
    }

    /**
     * <p>
     * Resets the list factory.
     * </p>
     */
    public static void reset() {
        // This is a static call with no instance state, so it acts on ListFactory for every caller
        // of this class at once.
        ListFactory.resetFactory();
    }

    /**
     * <p>
     * Counts the elements of the iterable.
     * </p>
     *
     * @param iterable the iterable to count elements from
     * @param predicate the int value passed along
     * @return the resulting count
     */
    public static int countOccurrences(Iterable iterable, int predicate) {
        // The second argument is an int passed through as is. It is not a test function, despite
        // its name.
        return IterableHelpers.countIn(iterable, predicate);
    }

    /**
     * <p>Adds all elements from the given iterable to the specified collection.</p>
     *
     * @param collection the collection to which elements will be added
     * @param iterable the iterable containing the elements to add
     * @return true if the collection was modified as a result of this operation, false otherwise
     */
    public static boolean addAllFrom(Collection collection, Iterable iterable) {
        // The boolean comes straight from the helper. Nothing is copied or checked here.
        return CollectionAdder.addAll(collection, iterable);
    }

    /**
     * <p>Finds the maximum element in an iterable collection using the provided comparator.</p>
     *
     * @param arg the iterable collection to search through
     * @param function the comparator to determine the order of elements
     * @return the maximum element in the collection as defined by the comparator
     */
    public static Object maxWith(Iterable arg, Comparator function) {
        // The Comparator is raw, so element types are not checked at compile time. A comparator
        // that cannot handle an element fails only at run time.
        return IterableMax.maxOf(arg, function);
    }

    /**
     * <p>Returns the last element of the given list.</p>
     *
     * @param arg the list to get the last element from
     * @return the last element of the list
     */
    public static Object lastOf(List arg) {
        return CollectionBase.lastElement(arg);
    }

    /**
     * <p>
     * Returns a new list containing all the elements of the given collection plus the elements of the
     * given iterable.
     * </p>
     *
     * @param collection the collection whose elements come first
     * @param elements   the iterable whose elements are appended
     * @return a new list containing all the elements of the given collection plus the elements of the
     * given iterable
     */
    public static List plusAll(Collection collection, Iterable elements) {
        // The collection's elements come first and those of the iterable follow, per the argument
        // order.
        return CollectionBase.plusElements(collection, elements);
    }

    /**
     * <p>
     * Applies the given function to the list, resulting in a new list.
     * </p>
     *
     * @param arg the list to be transformed
     * @param function the function to apply
     * @return the resulting list
     */
    public static List mapList(List arg, Mapper function) {
        return CollectionBase.mapElements(arg, function);
    }

    /**
     * <p>
     * Converts an iterable collection to a list.
     * </p>
     *
     * @param arg the iterable collection to be converted
     * @return a list containing the elements of the iterable collection
     */
    public static List toList(Iterable arg) {
        return CollectionBase.collectToList(arg);
    }

    /**
     * <p>
     * Converts the given iterable collection to a set.
     * </p>
     *
     * @param arg the iterable collection to be converted
     * @return a set containing the elements of the given iterable collection
     */
    public static Set toSet(Iterable arg) {
        return CollectionBase.collectToSet(arg);
    }

}
