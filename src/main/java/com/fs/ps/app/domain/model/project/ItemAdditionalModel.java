/*
 * Stored note, attachment or link added to a project, task, task activity or purchase order. Type
 * says which kind of item itemId refers to, and subType says which kind of addition it is.
 */
package com.fs.ps.app.domain.model.project;

import com.fs.ps.app.domain.model.BaseRepositoryModel;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.springframework.data.annotation.Id;
import org.springframework.data.relational.core.mapping.Table;

@Data
@EqualsAndHashCode(callSuper = false)
@Table("fs_item_additional_model")
public class ItemAdditionalModel extends BaseRepositoryModel {

    @Id
    private Long id;
    private Long itemId;
    private Type type;
    private SubType subType;

    public enum Type {
        PROJECT,
        TASK,
        TASK_ACTIVITY,
        PURCHASE_ORDER
    }

    public enum SubType {
        NOTE,
        ATTACHMENT,
        LINK
    }
}
