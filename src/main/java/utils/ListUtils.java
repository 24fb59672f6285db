package utils;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

public class ListUtils {
    /**
     * A new list holding a clone of each element; the elements must have a public clone().
     */
    @SuppressWarnings("unchecked")
    public static <T> ArrayList<T> cloneList(ArrayList<T> list) {
        ArrayList<T> result = new ArrayList<>(list.size());
        for (T item : list) {
            try {
                result.add((T) item.getClass().getMethod("clone").invoke(item));
            } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                throw new IllegalArgumentException("Cannot clone " + item.getClass().getName(), e);
            }
        }
        return result;
    }
}
