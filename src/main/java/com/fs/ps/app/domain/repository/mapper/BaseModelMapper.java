/*
 * Helps row mappers read columns a query may not select: mapIfExist probes the row metadata and
 * returns null when the column is absent, otherwise the value converted to the requested class.
 */
package com.fs.ps.app.domain.repository.mapper;

import io.r2dbc.spi.Row;
import io.r2dbc.spi.RowMetadata;

import java.util.NoSuchElementException;

public class BaseModelMapper  {

    public BaseModelMapper() {
    }

    public Object mapIfExist(Row row, RowMetadata rowMetadata, String name, Class<?> className) {
        try {
            rowMetadata.getColumnMetadata(name);
        } catch (NoSuchElementException e) {
            return null;
        }
        return row.get(name, className);
    }
}
