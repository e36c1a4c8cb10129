package com.fs.ps.app.common.mapper;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Static conversions between stored column forms and model values.
 */
public final class Mapper {

    // A flag that the database returns as a number: anything but 0 is true, none is false.
    public static Boolean toBoolean(Integer value) {
        return value != null && value != 0;
    }

    // Keeps of a task's restriction list only what its project's list allows; a list that is absent restricts nothing.
    public static List<Long> removeUnwantedFromList(List<Long> items, List<Long> allowedItems) {
        return retainAllowed(items, allowedItems);
    }

    /**
     * Same rule as removeUnwantedFromList, for string lists.
     */
    public static List<String> removeUnwantedFromStringList(List<String> items, List<String> allowedItems) {
        return retainAllowed(items, allowedItems);
    }

    /**
     * A null list returns items as is. Otherwise a new list keeps the items' order and duplicates:
     * [1, 2, 2, 5] with allowed [2, 5] gives [2, 2, 5].
     */
    private static <T> List<T> retainAllowed(List<T> items, List<T> allowedItems) {
        if (items == null || allowedItems == null) {
            return items;
        }
        return items.stream().filter(allowedItems::contains).collect(Collectors.toList());
    }
}
