/*
 * Pins down the helper conversions used by the row mappers: integer flags to booleans, filtering
 * one list by another, and comma-separated columns to lists.
 */
package com.fs.ps.app.common.mapper;

import static org.assertj.core.api.Assertions.assertThat;

import com.fs.ps.app.domain.repository.utils.ModelItemMapper;

import java.util.List;

import org.junit.jupiter.api.Test;

class MapperTest {

    @Test
    void flagsAndRestrictionListsOfTheRowMappers() {
        // Null and zero are false and any other value is true, so 2 counts as true just like 1.
        assertThat(List.of(Mapper.toBoolean(null), Mapper.toBoolean(0), Mapper.toBoolean(1), Mapper.toBoolean(2)))
                .containsExactly(false, false, true, true);
        // Keeps the first list's elements that appear in the second, in the first list's order: 1,
        // 2, 3 against 3, 2, 9 leaves 2, 3. A null filter keeps everything and a null source gives
        // null.
        assertThat(Mapper.removeUnwantedFromList(List.of(1L, 2L, 3L), List.of(3L, 2L, 9L))).containsExactly(2L, 3L);
        assertThat(Mapper.removeUnwantedFromList(List.of(1L, 2L), null)).containsExactly(1L, 2L);
        assertThat(Mapper.removeUnwantedFromList(null, List.of(1L))).isNull();
        assertThat(Mapper.removeUnwantedFromStringList(List.of("java", "sql"), List.of("sql"))).containsExactly("sql");
    }

    @Test
    void commaSeparatedColumnsBecomeLists() {
        // Entries are trimmed and empty ones dropped; a blank or null input yields null, not an
        // empty list.
        assertThat(ModelItemMapper.commaSeparatedToStringList("a, b,,c ")).containsExactly("a", "b", "c");
        assertThat(ModelItemMapper.commaSeparatedToLongList("11,12, 13")).containsExactly(11L, 12L, 13L);
        assertThat(ModelItemMapper.commaSeparatedToStringList(" ")).isNull();
        assertThat(ModelItemMapper.commaSeparatedToLongList(null)).isNull();
    }
}
