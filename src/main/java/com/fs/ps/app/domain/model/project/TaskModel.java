/*
 * Stored task of a project plus two builder views of it. The row keeps its restrictions as comma
 * separated strings; TaskInfo holds them as lists, and TaskInfoActivitySummaryInfo adds hour
 * totals and activity counts.
 */
package com.fs.ps.app.domain.model.project;

import com.fs.ps.app.domain.model.BaseRepositoryModel;

import java.time.LocalDateTime;
import java.util.List;

import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;

import org.springframework.data.annotation.Id;
import org.springframework.data.relational.core.mapping.Table;

@Data
@EqualsAndHashCode(callSuper = false)
@Table("fs_task_model")
public class TaskModel extends BaseRepositoryModel {

    /**
     * RepositoryUtils selects each non-static field here under the fstm alias, so taskOwner
     * becomes fstm.task_owner AS fstm_task_owner; each field needs a matching column.
     */
    @Id
    private Long id;
    private Long projectId;
    private String name;
    private String description;
    private String serviceLine;
    private String taskCategory;
    private String priority;
    /**
     * A plain String, so nothing in this class ties the stored value to the TaskStatus names.
     */
    private String status;
    private Boolean active;
    private Boolean deleted = false;
    private Long userTeamId;
    private Long taskOwner;
    private Integer duration;
    private LocalDateTime createdDate;
    private LocalDateTime lastModifiedDate;
    private LocalDateTime estStartTime;
    private LocalDateTime estCompletionTime;
    private LocalDateTime taskPausedTime;
    /**
     * Comma separated ids, exposed in TaskInfo as restrictedByEmployeeIds.
     */
    private String restrictedByUserIds;
    private String restrictedByUserSkills;
    private String restrictedByUserTeamIds;

    public enum TaskStatus {
        NEW,
        ASSIGNED,
        READY_TO_START,
        INPROGRESS,
        PAUSED,
        COMPLETED,
        CLOSED
    }

    /**
     * Mapper.removeUnwantedFromList can narrow these lists to the project's; a null task list
     * stays null and a null project list leaves it unchanged.
     */
    @Data
    @Builder
    public static class TaskInfo {
        private Long id;
        private String name;
        private String serviceLine;
        private String taskCategory;
        private LocalDateTime createdDate;
        private LocalDateTime estStartTime;
        private LocalDateTime estCompletionTime;
        private Integer estDuration;
        private String status;
        private Long userTeamId;
        private List<Long> restrictedByEmployeeIds;
        private List<Long> restrictedByUserTeamIds;
        private List<String> restrictedByEmployeeSkills;
    }

    /**
     * Task summary built with its builder; its hour totals and counts are aggregates over the
     * task's activities, not stored fields.
     */
    @Data
    @Builder
    public static class TaskInfoActivitySummaryInfo {
        private Long id;
        private String name;
        private LocalDateTime createdDate;
        private LocalDateTime estStartTime;
        private LocalDateTime estCompletionTime;
        private String status;
        private Boolean active;
        private Long userTeamId;
        private Long billableHours;
        private Long nonBillableHours;
        private Long actualHours;
        private Long completedTaskActivityCount;
        private Integer taskActivityTotalCount;
        private List<String> taskActivityEmployeeIds;
    }
}
