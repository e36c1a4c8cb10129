package com.fs.ps.app.domain.model;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.springframework.core.convert.converter.Converter;

// Reads a JSON column into the value type of its own that a model holds it as.
public abstract class JsonReadingConverter<T> implements Converter<String, T> {

    private final ObjectMapper objectMapper;
    private final Class<T> type;

    /**
     * Spring finds the source and target types from the subclass's type argument, so each use must
     * be a subclass that names its value type.
     */
    protected JsonReadingConverter(ObjectMapper objectMapper, Class<T> type) {
        this.objectMapper = objectMapper;
        this.type = type;
    }

    /**
     * Any Jackson failure is rethrown as IllegalArgumentException naming the target type, with the
     * cause kept.
     */
    @Override
    public T convert(String json) {
        try {
            return objectMapper.readValue(json, type);
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException("Cannot read " + type.getSimpleName() + " from JSON", e);
        }
    }
}
