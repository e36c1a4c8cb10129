/*
 * Stored link between a project and an employee that records whether that employee has marked the
 * project as a favorite.
 */
package com.fs.ps.app.domain.model.project;

import com.fs.ps.app.domain.model.BaseRepositoryModel;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.springframework.data.annotation.Id;
import org.springframework.data.relational.core.mapping.Table;

@Data
@EqualsAndHashCode(callSuper = false)
@Table("fs_project_employee_fav_model")
public class ProjectEmployeeFavRelModel extends BaseRepositoryModel {

    @Id
    private Long id;
    private Long projectId;
    private Long employeeId;
    private Boolean favorite;
}
