package com.fs.ps.app.common.util;

import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;

public final class DateUtils {

    /**
     * Fractional seconds are dropped and no zone is written.
     */
    private static final DateTimeFormatter DATE_TIME_FORMATTER = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    // ISO form: MariaDB compares it with DATETIME columns, and the derived queries read it as a LocalDateTime.
    public static String toStringDateTime(LocalDateTime dateTime) {
        return dateTime.format(DATE_TIME_FORMATTER);
    }

    public static LocalDateTime dayStart(LocalDateTime dateTime) {
        return dateTime.toLocalDate().atStartOfDay();
    }

    public static LocalDateTime dayEnd(LocalDateTime dateTime) {
        // LocalTime.MAX is 23:59:59.999999999, so a range up to it takes in the whole day.
        // Formatted with the pattern above, it reads 23:59:59.
        return dateTime.toLocalDate().atTime(LocalTime.MAX);
    }
}
