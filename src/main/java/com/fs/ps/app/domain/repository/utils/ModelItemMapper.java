/*
 * Splits comma separated column text into lists of strings or longs, trimming each item and
 * dropping empty ones.
 */
package com.fs.ps.app.domain.repository.utils;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public final class ModelItemMapper {

    // The items of a comma separated column or GROUP_CONCAT; none when it is empty.
    public static List<String> commaSeparatedToStringList(String value) {
        if (value == null || value.isBlank()) {
            return null;
        }
        return Arrays.stream(value.split(",")).map(String::trim).filter(item -> !item.isEmpty())
                .collect(Collectors.toList());
    }

    /**
     * Splits first, then parses each item, so " 4, ,9 " gives [4, 9], and an item like "a" throws
     * NumberFormatException from Long.valueOf.
     */
    public static List<Long> commaSeparatedToLongList(String value) {
        List<String> items = commaSeparatedToStringList(value);
        return items == null ? null : items.stream().map(Long::valueOf).collect(Collectors.toList());
    }
}
