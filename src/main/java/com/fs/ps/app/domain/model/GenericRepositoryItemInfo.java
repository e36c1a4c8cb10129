package com.fs.ps.app.domain.model;

import java.util.HashMap;
import java.util.Map;

import lombok.Builder;
import lombok.Getter;

// A row of any select list: each column's value under its name.
@Getter
@Builder
public class GenericRepositoryItemInfo {

    /**
     * Builder.Default gives each built instance its own empty map. Without it the builder would
     * leave the map null and setProperty would fail.
     */
    @Builder.Default
    private final Map<String, Object> properties = new HashMap<>();

    public void setProperty(String name, Object value) {
        properties.put(name, value);
    }
}
