/*
 * Maps a result row of any shape into a GenericRepositoryItemInfo property bag, one property per
 * selected column.
 */
package com.fs.ps.app.domain.repository.mapper;

import com.fs.ps.app.domain.model.GenericRepositoryItemInfo;

import io.r2dbc.spi.Row;
import io.r2dbc.spi.RowMetadata;

import java.util.function.BiFunction;

import org.springframework.stereotype.Component;

@Component
public class TaskActivityTaskProjectGenericRepositoryItemInfoMapper<T> implements BiFunction<Row, RowMetadata, GenericRepositoryItemInfo> {

    @Override
    public GenericRepositoryItemInfo apply(Row row, RowMetadata rowMetadata) {
        GenericRepositoryItemInfo genericRepositoryItemInfo = GenericRepositoryItemInfo.builder().build();
        // Walks the metadata so every column the query returns is copied under its own name. The
        // value keeps whatever type the driver picks by default, since no class is requested.
        rowMetadata.getColumnMetadatas().forEach(columnMetadata -> {
            genericRepositoryItemInfo.setProperty(columnMetadata.getName(), row.get(columnMetadata.getName()));
        });
        return genericRepositoryItemInfo;
    }

}
