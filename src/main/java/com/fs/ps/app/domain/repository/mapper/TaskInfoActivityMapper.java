/*
 * Turns one R2DBC result row into a TaskInfoActivitySummaryInfo by reading each column by its
 * alias. It implements BiFunction<Row, RowMetadata, ...> so it can be handed to any row-mapping
 * call with that signature. The row metadata argument is never read.
 */
package com.fs.ps.app.domain.repository.mapper;

import com.fs.ps.app.common.mapper.Mapper;
import com.fs.ps.app.domain.model.project.TaskModel;
import com.fs.ps.app.domain.repository.utils.ModelItemMapper;

import io.r2dbc.spi.Row;
import io.r2dbc.spi.RowMetadata;

import java.time.LocalDateTime;
import java.util.function.BiFunction;

import org.springframework.stereotype.Component;

@Component
public class TaskInfoActivityMapper<T> implements BiFunction<Row, RowMetadata, TaskModel.TaskInfoActivitySummaryInfo> {
    @Override
    public TaskModel.TaskInfoActivitySummaryInfo apply(Row row, RowMetadata rowMetadata) {
        // Each column is fetched by name, so the query feeding this mapper must alias its columns
        // exactly as written here, such as taskActivityEmployeeIds rather than a snake_case name.
        // Each requested Java type must be one the driver can convert to. That is why
        // taskActivityTotalCount is read as Integer while the other counts use Long. The active
        // column is read as an Integer and then converted by Mapper.toBoolean.
        return TaskModel.TaskInfoActivitySummaryInfo.builder()
                .id(row.get("id", Long.class))
                .taskActivityEmployeeIds(ModelItemMapper.commaSeparatedToStringList(row.get("taskActivityEmployeeIds", String.class)))
                .name(row.get("name", String.class))
                .createdDate(row.get("createdDate", LocalDateTime.class))
                .estStartTime(row.get("estStartTime", LocalDateTime.class))
                .billableHours(row.get("billableHours", Long.class))
                .nonBillableHours(row.get("nonBillableHours", Long.class))
                .actualHours(row.get("actualHours", Long.class))
                .completedTaskActivityCount(row.get("completedTaskActivityCount", Long.class))
                .taskActivityTotalCount(row.get("taskActivityTotalCount", Integer.class))
                .estCompletionTime(row.get("estCompletionTime", LocalDateTime.class))
                .status(row.get("status", String.class))
                .active(Mapper.toBoolean(row.get("active", Integer.class)))
                .userTeamId(row.get("userTeamId", Long.class))
                .build();
    }
}
