/*
 * Maps one R2DBC row of a task activity, joined with its task and project, into a
 * TaskActivityTaskProjectInfo. Every field is read with row.get, so the query must select each
 * named column. Only clonedByIds goes through mapIfExist and may be absent; it is split from a
 * comma-separated string by ModelItemMapper.
 */
package com.fs.ps.app.domain.repository.mapper;

import com.fs.ps.app.domain.model.project.TaskActivityModel;
import com.fs.ps.app.domain.repository.utils.ModelItemMapper;

import io.r2dbc.spi.Row;
import io.r2dbc.spi.RowMetadata;

import java.time.LocalDateTime;
import java.util.function.BiFunction;

import org.springframework.stereotype.Component;

@Component
public class TaskActivityTaskProjectInfoMapper<T> extends BaseModelMapper implements BiFunction<Row, RowMetadata, TaskActivityModel.TaskActivityTaskProjectInfo> {

    /**
     * Values come back boxed, so a SQL NULL in any column becomes a null field rather than zero or
     * false. Each column's SQL type must be convertible by the driver to the class requested here,
     * for example durationInMins and quantity to Integer and timeSheetId to Long.
     */
    @Override
    public TaskActivityModel.TaskActivityTaskProjectInfo apply(Row row, RowMetadata rowMetadata) {

        // Column names differ from field names in several places: type feeds taskType,
        // activityType feeds taskActivityType, code and category feed projectCode and
        // projectCategory, and estimatedStartTime feeds estStartTime. The task and project
        // estimated start and completion columns are read as String rather than LocalDateTime,
        // unlike the other timestamps, so the builder receives them unconverted.
        return TaskActivityModel.TaskActivityTaskProjectInfo.builder()
                .id(row.get("id", Long.class))
                .userTeamId(row.get("userTeamId", Long.class))
                .name(row.get("name", String.class))
                .taskType(row.get("type", String.class))
                .taskActivityType(row.get("activityType", String.class))
                .taskActCategory(row.get("taskActCategory", String.class))
                .status(row.get("status", String.class))
                .description(row.get("description", String.class))
                .clonedByIds(ModelItemMapper.commaSeparatedToLongList((String) mapIfExist(row,  rowMetadata, "clonedByIds", String.class)))
                .clonedFromId(row.get("clonedFromId", Long.class))
                .taskId(row.get("taskId", Long.class))
                .taskName(row.get("taskName", String.class))
                .taskCategory(row.get("taskCategory", String.class))
                .taskServiceLine(row.get("taskServiceLine", String.class))
                .skill(row.get("skill", String.class))
                .teamName(row.get("teamName", String.class))
                .taskPriority(row.get("taskPriority", String.class))
                .clientPartner(row.get("clientPartner", String.class))
                .division(row.get("division", String.class))
                .account(row.get("account", String.class))
                .projectId(row.get("projectId", Long.class))
                .projectCode(row.get("code", String.class))
                .projectCategory(row.get("category", String.class))
                .createdBy(row.get("createdBy", Long.class))
                .createdDate(row.get("createdDate", LocalDateTime.class))
                .lastModifiedDate(row.get("lastModifiedDate", LocalDateTime.class))
                .completedBy(row.get("completedBy", Long.class))
                .projectName(row.get("projectName", String.class))
                .employeeId(row.get("employeeId", Long.class))
                .actualStartTime(row.get("actualStartTime", LocalDateTime.class))
                .taskPausedTime(row.get("taskPausedTime", LocalDateTime.class))
                .taskActivityPausedTime(row.get("taskActivityPausedTime", LocalDateTime.class))
                .actualEndTime(row.get("actualEndTime", LocalDateTime.class))
                .estStartTime(row.get("estimatedStartTime", LocalDateTime.class))
                .recordedStartTime(row.get("recordedStartTime", LocalDateTime.class))
                .recordedEndTime(row.get("recordedEndTime", LocalDateTime.class))
                .durationInMins(row.get("durationInMins", Integer.class))
                .estDurationInMins(row.get("estDurationInMins", Integer.class))
                .quantity(row.get("quantity", Integer.class))
                .timeSheetId(row.get("timeSheetId", Long.class))
                .taskEstStartTime(row.get("taskEstStartTime", String.class))
                .taskEstCompletionTime(row.get("taskEstCompletionTime", String.class))
                .projectEstStartTime(row.get("projectEstStartTime", String.class))
                .projectEstCompletionTime(row.get("projectEstCompletionTime", String.class))
                .taskEstDurationHours(row.get("taskEstDurationHours", Integer.class))
                .projectEstHours(row.get("projectEstHours", Integer.class))
                .stage(row.get("stage", Integer.class))
                .build();
    }


}
