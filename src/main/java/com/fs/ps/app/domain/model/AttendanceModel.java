/*
 * Stored attendance mark that records which employee, in which user team, marked attendance and at
 * what local date and time.
 */
package com.fs.ps.app.domain.model;

import java.time.LocalDateTime;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.springframework.data.annotation.Id;
import org.springframework.data.relational.core.mapping.Table;

@Data
@EqualsAndHashCode(callSuper = false)
@Table("fs_user_attendance_model")
public class AttendanceModel extends BaseRepositoryModel {

    @Id
    private Long id;
    private Long employeeId;
    private Long userTeamId;
    private LocalDateTime markTime;
}
