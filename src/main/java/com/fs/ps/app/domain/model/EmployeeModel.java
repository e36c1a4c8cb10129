/*
 * Stored employee row and the value type of the employee Hazelcast map. It is Serializable through
 * its base class. Active and deleted are separate flags, and deleted starts false on a new
 * instance.
 */
package com.fs.ps.app.domain.model;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.springframework.data.annotation.Id;
import org.springframework.data.relational.core.mapping.Table;

@Data
@EqualsAndHashCode(callSuper = false)
@Table("fs_employee_model")
public class EmployeeModel extends BaseRepositoryModel {

    @Id
    private Long id;
    private String name;
    private String email;
    private Boolean active;
    private Boolean deleted = false;
    private Long userTeamId;
    private Long userAccessId;
    private String designation;
    private String primarySkill;
    private String primaryClient;
}
