/*
 * Stored task activity under a task, plus a flat view of it joined with its task and project. The
 * row tracks estimated, actual and recorded start and end times, durations in minutes, a timesheet
 * id and cloning links, with clonedByIds kept as one string. TaskActivityTaskProjectInfo carries
 * the same activity data beside task and project fields, with the clone ids as a list and the task
 * and project estimates as text and hours.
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
@Table("fs_task_activity_model")
public class TaskActivityModel extends BaseRepositoryModel {

    /**
     * RepositoryUtils selects each non-static field of this class as a column under the fstam
     * alias, so estDurationMins becomes fstam.est_duration_mins AS fstam_est_duration_mins. Adding
     * a field therefore needs a column of that snake_case name.
     */
    @Id
    private Long id;
    private Long taskId;
    private String name;
    private String type;
    private String taskActivityType;
    private String taskActCategory;
    private String status;
    private String description;
    private String clientName;
    private String teamName;
    private String clientPartner;
    private String division;
    private String account;
    private String skill;
    private String poNumber;
    private Integer quantity;
    private Long clonedFromId;
    /**
     * Comma separated ids; commaSeparatedToLongList gives null for a blank value and throws
     * NumberFormatException on an item that is not a number.
     */
    private String clonedByIds;
    private Long timeSheetId;
    private Long employeeId;
    private Long userTeamId;
    private Long createdBy;
    private Long completedBy;
    private Boolean deleted = false;
    /**
     * Minutes, so 90 stands for an hour and a half, beside durationMins for the time actually
     * spent.
     */
    private Integer estDurationMins;
    private Integer durationMins;
    private LocalDateTime estStartTime;
    private LocalDateTime actualStartTime;
    private LocalDateTime actualEndTime;
    private LocalDateTime recordedStartTime;
    private LocalDateTime recordedEndTime;
    /**
     * Kept apart from the task's pause; the view carries it as taskActivityPausedTime next to
     * taskPausedTime.
     */
    private LocalDateTime taskActPausedTime;
    private LocalDateTime createdDate;
    private LocalDateTime lastModifiedDate;

    /**
     * Flat view built with its builder, combining activity, task and project fields; it is not
     * stored itself.
     */
    @Data
    @Builder
    public static class TaskActivityTaskProjectInfo {
        private Long id;
        private Long userTeamId;
        private String name;
        private String taskType;
        private String taskActivityType;
        private String taskActCategory;
        private String status;
        private String description;
        /**
         * The row's comma separated clonedByIds as a list of longs.
         */
        private List<Long> clonedByIds;
        private Long clonedFromId;
        private Long taskId;
        private String taskName;
        private String taskCategory;
        private String taskServiceLine;
        private String taskPriority;
        private String skill;
        private String teamName;
        private String clientPartner;
        private String division;
        private String account;
        private Long projectId;
        private String projectCode;
        private String projectCategory;
        private String projectName;
        private Long createdBy;
        private LocalDateTime createdDate;
        private LocalDateTime lastModifiedDate;
        private Long completedBy;
        private Long employeeId;
        private LocalDateTime actualStartTime;
        private LocalDateTime actualEndTime;
        private LocalDateTime estStartTime;
        private LocalDateTime taskPausedTime;
        private LocalDateTime taskActivityPausedTime;
        private LocalDateTime recordedStartTime;
        private LocalDateTime recordedEndTime;
        private Integer durationInMins;
        private Integer estDurationInMins;
        private Integer quantity;
        private Long timeSheetId;
        /**
         * The task and project estimates arrive here as text, unlike the activity's own
         * LocalDateTime times.
         */
        private String taskEstStartTime;
        private String taskEstCompletionTime;
        private String projectEstStartTime;
        private String projectEstCompletionTime;
        private Integer taskEstDurationHours;
        private Integer projectEstHours;
        private Integer stage;
    }
}
