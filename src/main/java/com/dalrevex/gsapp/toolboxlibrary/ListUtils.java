/*
 * Null-tolerant list helpers: a null list counts as empty, has size 0 and converts to an empty
 * array or list, and out-of-range reads give null.
 */
package com.dalrevex.gsapp.toolboxlibrary;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * description: List 工具类
 */
public class ListUtils {

    public static boolean listIsHasData(List<?> list) {
        return list != null && list.size() > 0;
    }

    public static boolean listIsEmpty(List<?> list) {
        return !listIsHasData(list);
    }

    public static List<String> arrayStringToList(String[] array) {
        // Copying into an ArrayList makes the result growable, unlike the fixed-size list from
        // Arrays.asList.
        return array == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(array));
    }

    public static String[] listToArray(List<String> list) {
        return list == null ? new String[0] : list.toArray(new String[0]);
    }

    public static int backArrayListSize(List<?> list) {
        return list == null ? 0 : list.size();
    }

    public static Object getDataFormPosition(List<?> list, int position) {
        // With 3 items, position 3 or -1 returns null; a stored null element also returns null.
        if (list == null || position < 0 || position >= list.size()) {
            return null;
        }
        return list.get(position);
    }
}
