/*
 * Turns one R2DBC result row into a ProjectTaskSummaryInfo for a project, together with at most
 * one of its tasks. Columns every query must select are read directly with row.get. Aggregate,
 * favorite and restriction columns go through mapIfExist, so the same mapper serves queries that
 * omit them and passes null on to the builder or converter. Comma-separated list columns are split
 * by ModelItemMapper, and task fields come from task-prefixed columns assembled by
 * getTaskInfoList.
 */
package com.fs.ps.app.domain.repository.mapper;

import com.fs.ps.app.common.mapper.Mapper;
import com.fs.ps.app.domain.model.project.ProjectModel;
import com.fs.ps.app.domain.model.project.TaskModel;
import com.fs.ps.app.domain.repository.utils.ModelItemMapper;

import io.r2dbc.spi.Row;
import io.r2dbc.spi.RowMetadata;

import java.time.LocalDateTime;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;
import java.util.function.BiFunction;

import org.springframework.stereotype.Component;

@Component
public class ProjectTaskInfoMapper extends BaseModelMapper implements BiFunction<Row, RowMetadata, ProjectModel.ProjectTaskSummaryInfo> {

    /**
     * Several builder fields take a differently named column: estStartTime reads
     * estimatedStartTime, location reads projectLocation, and userTeamId reads
     * projectOwnerUserTeamId. The type field reads projectSubType while projectType reads the type
     * column, and owner reads projectOwner. The shared and archived flags are stored as integers
     * and turned into booleans by Mapper.toBoolean. The hours and counts come back as Long except
     * taskTotalCount, which is read as Integer, so the query's column types must convert to these
     * classes.
     */
    @Override
    public ProjectModel.ProjectTaskSummaryInfo apply(Row row, RowMetadata rowMetadata) {
        // The casts after each mapIfExist call narrow its Object result back to the class it was
        // asked to convert to.
        return ProjectModel.ProjectTaskSummaryInfo.builder().id(row.get("id", Long.class))
                .name(row.get("name", String.class))
                .code(row.get("code", String.class))
                .createdDate(row.get("createdDate", LocalDateTime.class))
                .createdBy(row.get("createdBy", Long.class))
                .modifiedBy(row.get("modifiedBy", Long.class))
                .lastModifiedDate(row.get("lastModifiedDate", LocalDateTime.class))
                .estStartTime(row.get("estimatedStartTime", LocalDateTime.class))
                .orderBookRef(row.get("orderBookRefNo", String.class))
                .proposalNumber(row.get("proposalNo", String.class))
                .location(row.get("projectLocation", String.class))
                .type(row.get("projectSubType", String.class))
                .projectType(row.get("type", String.class))
                .clientPartner(row.get("clientPartner", String.class))
                .category(row.get("category", String.class))
                .estHours(row.get("estHours", Integer.class))
                .estToolHours(row.get("estToolHours", Integer.class))
                .estCost(row.get("estCost", Integer.class))
                .estHourlyRate(row.get("estHourlyRate", Integer.class))
                .estCompletionTime(row.get("estimatedCompletionTime", LocalDateTime.class))
                .status(row.get("status", String.class))
                .userTeamId(row.get("projectOwnerUserTeamId", Long.class))
                .owner(row.get("projectOwner", Long.class))
                .accountName(row.get("accountName", String.class))
                .teamName(row.get("teamName", String.class))
                .clientName(row.get("clientName", String.class))
                .shared(Mapper.toBoolean(row.get("shared",Integer.class)))
                .archived(Mapper.toBoolean(row.get("archived",Integer.class)))
                .favorite(Mapper.toBoolean((Integer) mapIfExist(row, rowMetadata, "favorite",Integer.class)))
                .productName(row.get("productName", String.class))
                .capexOpex(row.get("capexOpex", String.class))
                .billableHours((Long) mapIfExist(row, rowMetadata, "billableHours", Long.class))
                .nonBillableHours((Long) mapIfExist(row, rowMetadata, "nonBillableHours", Long.class))
                .actualHours((Long) mapIfExist(row, rowMetadata, "actualHours", Long.class))
                .completedTaskCount((Long) mapIfExist(row, rowMetadata, "completedTaskCount", Long.class))
                .taskTotalCount((Integer)mapIfExist(row, rowMetadata, "taskTotalCount", Integer.class))
                .taskIds(ModelItemMapper.commaSeparatedToStringList((String)mapIfExist(row, rowMetadata, "taskIds", String.class)))
                .contributors(ModelItemMapper.commaSeparatedToStringList((String)mapIfExist(row, rowMetadata, "contributors", String.class)))
                .restrictedByEmployeeIds(ModelItemMapper.commaSeparatedToLongList((String)mapIfExist(row, rowMetadata, "restrictedByEmployeeIds", String.class)))
                .restrictedByEmployeeSkills(ModelItemMapper.commaSeparatedToStringList((String)mapIfExist(row, rowMetadata, "restrictedByEmployeeSkills", String.class)))
                .restrictedByUserTeamIds(ModelItemMapper.commaSeparatedToLongList((String)mapIfExist(row, rowMetadata, "restrictedByUserTeamIds", String.class)))
                .taskInfoList(getTaskInfoList(row,rowMetadata))
                .build();
    }


    /**
     * Builds the task part of the row: when the taskId column is absent or holds null, it returns
     * null instead of an empty set. Otherwise it wraps the single TaskInfo in a HashSet, because
     * Set.of alone is immutable, so the returned set can be added to.
     */
    private Set<TaskModel.TaskInfo> getTaskInfoList(Row row, RowMetadata rowMetadata) {
        // Every task column goes through mapIfExist, so a query selecting only taskId still yields
        // a TaskInfo whose other fields are built from null inputs.
        Long taskId = (Long) mapIfExist(row, rowMetadata, "taskId", Long.class);
        // Each task restriction list is handed to a Mapper removeUnwanted helper together with the
        // project-level list of the same kind. The task's employee ids, team ids and skills are
        // therefore combined with the project's lists rather than stored as read.
        if(Objects.nonNull(taskId))
            return new HashSet<>(Set.of(TaskModel.TaskInfo.builder().id(taskId)
                            .name((String) mapIfExist(row, rowMetadata, "taskName", String.class))
                            .serviceLine((String) mapIfExist(row, rowMetadata, "taskServiceLine", String.class))
                            .taskCategory((String) mapIfExist(row, rowMetadata, "taskCategory", String.class))
                            .createdDate((LocalDateTime) mapIfExist(row, rowMetadata, "taskCreatedDate", LocalDateTime.class))
                            .estStartTime((LocalDateTime) mapIfExist(row, rowMetadata, "taskEstStartTime", LocalDateTime.class))
                            .estCompletionTime((LocalDateTime) mapIfExist(row, rowMetadata, "taskEstCompletionTime", LocalDateTime.class))
                            .estDuration((Integer) mapIfExist(row, rowMetadata, "taskEstDuration", Integer.class))
                            .status((String) mapIfExist(row, rowMetadata, "taskStatus", String.class))
                            .userTeamId((Long) mapIfExist(row, rowMetadata, "taskOwnerUserTeamId", Long.class))
                            .restrictedByEmployeeIds(Mapper.removeUnwantedFromList(
                                    ModelItemMapper.commaSeparatedToLongList((String) mapIfExist(row, rowMetadata, "taskRestrictedByEmployeeIds", String.class)),
                                    ModelItemMapper.commaSeparatedToLongList((String) mapIfExist(row, rowMetadata, "restrictedByEmployeeIds", String.class))))
                            .restrictedByUserTeamIds(Mapper.removeUnwantedFromList(
                                    ModelItemMapper.commaSeparatedToLongList((String) mapIfExist(row, rowMetadata, "taskRestrictedByUserTeamIds", String.class)),
                                    ModelItemMapper.commaSeparatedToLongList((String) mapIfExist(row, rowMetadata, "restrictedByUserTeamIds", String.class))))
                            .restrictedByEmployeeSkills(Mapper.removeUnwantedFromStringList(
                                    ModelItemMapper.commaSeparatedToStringList((String) mapIfExist(row, rowMetadata, "taskRestrictedByEmployeeSkills", String.class)),
                                    ModelItemMapper.commaSeparatedToStringList((String) mapIfExist(row, rowMetadata, "restrictedByEmployeeSkills", String.class))))
                            .build()));
        return null;
    }

}
