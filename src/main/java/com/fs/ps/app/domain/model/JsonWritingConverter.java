/*
 * Base for converters that store a model's value type as JSON text with the injected Jackson
 * mapper; each subclass only passes the mapper up.
 */
package com.fs.ps.app.domain.model;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.springframework.core.convert.converter.Converter;

// Writes the value type of a JSON column as JSON text.
public abstract class JsonWritingConverter<T> implements Converter<T, String> {

    private final ObjectMapper objectMapper;

    protected JsonWritingConverter(ObjectMapper objectMapper) {
        this.objectMapper = objectMapper;
    }

    @Override
    public String convert(T value) {
        try {
            return objectMapper.writeValueAsString(value);
        } catch (JsonProcessingException e) {
            // Converter.convert cannot throw checked exceptions, so a serialization failure is
            // rethrown as an unchecked IllegalArgumentException that keeps the cause.
            throw new IllegalArgumentException("Cannot write " + value.getClass().getSimpleName() + " as JSON", e);
        }
    }
}
