package com.fs.ps.app.domain.model.project;

import com.fs.ps.app.domain.model.BaseRepositoryModel;

import java.time.LocalDateTime;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.springframework.data.annotation.Id;
import org.springframework.data.relational.core.mapping.Table;

@Data
@EqualsAndHashCode(callSuper = false)
@Table("fs_purchase_order_model")
public class PurchaseOrderModel extends BaseRepositoryModel {

    @Id
    private Long id;
    private String name;
    private String poNumber;
    private String proposalNo;
    private String status;
    private Long userTeamId;
    /**
     * Plain text, with no converter.
     */
    private String includedUserTeamIds;
    private LocalDateTime estStartTime;
    private LocalDateTime estCompletionTime;
    private Boolean archived;
    /**
     * Unlike most models, deleted has no default, so a new order is saved with null unless it is
     * set.
     */
    private Boolean deleted;
}
