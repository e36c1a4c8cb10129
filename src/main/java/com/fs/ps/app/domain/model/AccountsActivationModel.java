/*
 * Stored activation record that ties a key and an identifier to an employee, keyed by a String id.
 */
package com.fs.ps.app.domain.model;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.springframework.data.annotation.Id;
import org.springframework.data.annotation.Transient;
import org.springframework.data.domain.Persistable;
import org.springframework.data.relational.core.mapping.Column;
import org.springframework.data.relational.core.mapping.Table;

@Data
@EqualsAndHashCode(callSuper = false)
@Table("fs_account_activation_model")
public class AccountsActivationModel extends BaseRepositoryModel implements Persistable<String> {

    /**
     * Because isNew always answers true, Spring Data saves with an insert and never an update,
     * even when this id is already stored.
     */
    @Id
    private String id;
    /**
     * Maps the key field to the activation_key column.
     */
    @Column("activation_key")
    private String key;
    private String identifier;
    private Long employeeId;

    // An activation is only ever created, then removed: each save inserts it.
    @Override
    @Transient
    public boolean isNew() {
        return true;
    }
}
