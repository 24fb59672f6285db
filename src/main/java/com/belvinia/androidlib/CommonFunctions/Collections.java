/*
 * Static helpers that copy lists and maps and strip duplicates from a list. deepCloneList finds a
 * clone method by reflection on the first element's class and calls it on every element. If
 * reflection fails, it returns a plain copy instead.
 */
package com.belvinia.androidlib.CommonFunctions;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class Collections {

    public static <T extends Cloneable> ArrayList<T> deepCloneList(ArrayList<T> list){
        if((list == null) || (list.size() == 0))
            return new ArrayList<T>();

        try{
            int len = list.size();
            T obj = list.get(0);
            // getDeclaredMethod only finds a clone that the first element's own class declares, so
            // an inherited clone throws NoSuchMethodException. A protected clone makes invoke
            // throw IllegalAccessException, because setAccessible is never called.
            Method cloneMethod = obj.getClass().getDeclaredMethod("clone");
            ArrayList<T> clonedList = new ArrayList<T>(len);
            for(int index = 0; index < len; index++) {
                clonedList.add((T) cloneMethod.invoke(list.get(index)));
            }
            return clonedList;
        }
        catch (NoSuchMethodException ex){
            // Each reflection failure falls back to a new list that holds the same element
            // references in the same order.
            return new ArrayList<T>(list);
        }
        catch (InvocationTargetException ex){
            return new ArrayList<T>(list);
        }
        catch (IllegalAccessException ex){
            return new ArrayList<T>(list);
        }

    }
    /**
     * The new map receives the same key and value objects, so changes to a value object show
     * through both maps.
     */
    public static <K,T> HashMap<K,T> deepCloneMap(HashMap<K,T> map){
        if((map == null) || (map.size() == 0))
            return new HashMap<K, T>();

        int len = map.size();
        HashMap<K,T> clonedMap = new HashMap<K, T>(len);

        for(K key : map.keySet()){
            clonedMap.put(key, map.get(key));
        }
        return clonedMap;
    }


    /**
     * The list is refilled in HashSet iteration order, so the original order is lost; equality
     * follows equals and hashCode.
     */
    public static <T> void removeDuplicates(ArrayList<T> list){
        Set<T> hashset = new HashSet<T>();
        hashset.addAll(list);
        list.clear();
        list.addAll(hashset);
    }

}
