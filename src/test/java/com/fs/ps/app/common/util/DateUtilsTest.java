/*
 * Checks that toStringDateTime prints an ISO local date-time cut to whole seconds and that
 * dayStart and dayEnd bracket the same calendar day.
 */
package com.fs.ps.app.common.util;

import static org.assertj.core.api.Assertions.assertThat;

import java.time.LocalDateTime;

import org.junit.jupiter.api.Test;

class DateUtilsTest {

    @Test
    void formatsAndBoundsDays() {
        LocalDateTime t = LocalDateTime.of(2024, 2, 29, 13, 45, 7, 123);
        assertThat(DateUtils.toStringDateTime(t)).isEqualTo("2024-02-29T13:45:07");
        assertThat(LocalDateTime.parse(DateUtils.toStringDateTime(t))).isEqualTo(t.withNano(0));
        assertThat(DateUtils.dayStart(t)).isEqualTo(LocalDateTime.of(2024, 2, 29, 0, 0));
        // dayEnd is the last nanosecond of the day, yet printing it shows only 23:59:59 because
        // fractions are dropped.
        assertThat(DateUtils.dayEnd(t)).isEqualTo(LocalDateTime.of(2024, 2, 29, 23, 59, 59, 999_999_999));
        assertThat(DateUtils.toStringDateTime(DateUtils.dayEnd(t))).isEqualTo("2024-02-29T23:59:59");
    }
}
