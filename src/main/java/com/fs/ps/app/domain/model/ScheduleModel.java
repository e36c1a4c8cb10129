/*
 * Stored schedule that repeats an item daily, weekly or monthly for a user team.
 */
package com.fs.ps.app.domain.model;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.springframework.data.annotation.Id;
import org.springframework.data.relational.core.mapping.Column;
import org.springframework.data.relational.core.mapping.Table;

@Data
@EqualsAndHashCode(callSuper = false)
@Table("fs_schedule_model")
public class ScheduleModel extends BaseRepositoryModel {

    @Id
    private Long id;
    /**
     * Names the column itemId, where default naming would give item_id.
     */
    @Column("itemId")
    private Long itemId;
    private Long userTeamId;
    private ScheduleType scheduleType;

    public enum ScheduleType {
        DAILY,
        WEEKLY,
        MONTHLY
    }
}
