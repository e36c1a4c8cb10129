/*
 * Stored project row plus a summary view of a project. The row keeps its restrictions (user ids,
 * skills, team ids) as comma separated strings and its estimate as a JSON map, which the nested
 * converters carry to and from text. ProjectTaskSummaryInfo holds project data with the
 * restrictions as lists, along with hour totals, task counts and its tasks' TaskInfo.
 * RepositoryUtils selects every non-static field of the row as a column under the fspm alias, so
 * each field needs a matching snake_case column.
 */
package com.fs.ps.app.domain.model.project;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fs.ps.app.domain.model.BaseRepositoryModel;
import com.fs.ps.app.domain.model.JsonReadingConverter;
import com.fs.ps.app.domain.model.JsonWritingConverter;

import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;

import org.springframework.data.annotation.Id;
import org.springframework.data.relational.core.mapping.Table;

@Data
@EqualsAndHashCode(callSuper = false)
@Table("fs_project_model")
public class ProjectModel extends BaseRepositoryModel {

    @Id
    private Long id;
    private String name;
    private String code;
    private String description;
    private String orderBookRefNo;
    private String proposalNo;
    private String poNumber;
    private String type;
    private String subType;
    private String accountName;
    private String teamName;
    private String clientName;
    private String clientPartner;
    private String category;
    private String projectLocation;
    private LocalDateTime createdDate;
    private Long createdBy;
    private Long modifiedBy;
    private LocalDateTime lastModifiedDate;
    private LocalDateTime estStartTime;
    private LocalDateTime estCompletionTime;
    private String status;
    private Long userTeamId;
    private Long owner;
    private Boolean archived;
    /**
     * A new instance starts false, so saving it without setting the flag writes false, not null.
     */
    private Boolean deleted = false;
    private Integer estHours;
    private Integer estToolHours;
    private Integer estCost;
    private Integer estHourlyRate;
    private String productName;
    private String capexOpex;
    /**
     * Comma separated ids such as "3, 7"; ModelItemMapper.commaSeparatedToLongList turns that into
     * [3, 7] and a blank string into null.
     */
    private String restrictedByUserIds;
    /**
     * Skill names stay strings when split, which matches the List<String> in the summary view.
     */
    private String restrictedByUserSkills;
    private String restrictedByUserTeamIds;
    /**
     * Stored as JSON text through the two converters below.
     */
    private ProjectEstimate estimate;

    // The estimate of a project, kept as JSON.
    public static class ProjectEstimate extends HashMap<String, Object> {
    }

    /**
     * Reads the column into a ProjectEstimate; malformed JSON fails the load with
     * IllegalArgumentException.
     */
    public static class JsonToProjectEstimateConverter extends JsonReadingConverter<ProjectEstimate> {
        public JsonToProjectEstimateConverter(ObjectMapper objectMapper) {
            super(objectMapper, ProjectEstimate.class);
        }
    }

    public static class ProjectEstimateToJsonConverter extends JsonWritingConverter<ProjectEstimate> {
        public ProjectEstimateToJsonConverter(ObjectMapper objectMapper) {
            super(objectMapper);
        }
    }

    /**
     * Summary of a project built with its builder; nothing in it is stored directly.
     */
    @Data
    @Builder
    public static class ProjectTaskSummaryInfo {
        private Long id;
        private String name;
        private String code;
        private LocalDateTime createdDate;
        private Long createdBy;
        private Long modifiedBy;
        private LocalDateTime lastModifiedDate;
        private LocalDateTime estStartTime;
        private LocalDateTime estCompletionTime;
        private String orderBookRef;
        private String proposalNumber;
        private String location;
        private String type;
        private String projectType;
        private String clientPartner;
        private String category;
        private Integer estHours;
        private Integer estToolHours;
        private Integer estCost;
        private Integer estHourlyRate;
        private String status;
        private Long userTeamId;
        private Long owner;
        private String accountName;
        private String teamName;
        private String clientName;
        private Boolean shared;
        private Boolean archived;
        private Boolean favorite;
        private String productName;
        private String capexOpex;
        private Long billableHours;
        private Long nonBillableHours;
        private Long actualHours;
        private Long completedTaskCount;
        private Integer taskTotalCount;
        private List<String> taskIds;
        private List<String> contributors;
        /**
         * A task's own lists can be narrowed against these with Mapper.removeUnwantedFromList;
         * when a project list is null, the task's list passes unchanged.
         */
        private List<Long> restrictedByEmployeeIds;
        private List<String> restrictedByEmployeeSkills;
        private List<Long> restrictedByUserTeamIds;
        private Set<TaskModel.TaskInfo> taskInfoList;
    }
}
