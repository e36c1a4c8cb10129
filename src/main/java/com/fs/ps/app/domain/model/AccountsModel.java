/*
 * Stored account row, with its parent items and allowed team ids kept as plain strings and a
 * deleted flag that starts false.
 */
package com.fs.ps.app.domain.model;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.springframework.data.annotation.Id;
import org.springframework.data.relational.core.mapping.Table;

@Data
@EqualsAndHashCode(callSuper = false)
@Table("fs_account_model")
public class AccountsModel extends BaseRepositoryModel {

    @Id
    private Long id;
    private String type;
    private String parentItems;
    private String allowOnlyForUserTeamIds;
    private Boolean deleted = false;
}
