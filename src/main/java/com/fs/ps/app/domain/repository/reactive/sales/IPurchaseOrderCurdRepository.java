/*
 * Reactive repository for purchase orders. Besides a delete by primary key, it lists non-deleted
 * orders overlapping a date window for given teams, in-progress orders visible to given teams, and
 * a text search. Rows whose deleted flag is null count as not deleted.
 */
package com.fs.ps.app.domain.repository.reactive.sales;

import com.fs.ps.app.domain.model.project.PurchaseOrderModel;

import java.time.LocalDateTime;
import java.util.List;

import org.springframework.data.r2dbc.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.data.repository.reactive.ReactiveCrudRepository;
import org.springframework.stereotype.Repository;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@Repository
public interface IPurchaseOrderCurdRepository extends ReactiveCrudRepository<PurchaseOrderModel, Long> {

    @Query("delete  from fs_purchase_order_model where id = :itemId ")
    Mono<Void> removeById(Long itemId);


    /**
     * Three inclusive overlap cases: start inside the window, order spanning the whole window, or
     * completion inside it. With a window from day 10 to day 20, an order from day 5 to 12 matches
     * the third case, day 5 to 25 the second, and day 1 to 5 none.
     */
    @Query("select *  from fs_purchase_order_model as fspom where (fspom.deleted = 0 or fspom.deleted is null )  and ((fspom.est_start_time >=:startDate and fspom.est_start_time <=:endDate) or (fspom.est_start_time <=:startDate and fspom.est_completion_time >=:endDate) or (fspom.est_completion_time >=:startDate and fspom.est_completion_time <=:endDate)) and user_team_id in (:userTeamIds)")
    Flux<PurchaseOrderModel> findByUserTeamIdAndBetweenDates(@Param("startDate") LocalDateTime startDate,
                                                             @Param("endDate") LocalDateTime endDate,
                                                             @Param("userTeamIds") List<Long> userTeamIds);

    /**
     * A team sees an order through its owning team or through the comma-separated
     * included_user_team_ids column. Ids 3 and 7 build the pattern ,(3|7), and a stored value 12,7
     * becomes ,12,7, which matches; the added commas stop 7 from matching 17.
     */
    @Query("select *  from fs_purchase_order_model as fspom where (fspom.deleted = 0 or fspom.deleted is null )  and (fspom.archived = 0 or fspom.archived is null )  and fspom.status in ('INPROGRESS') and (user_team_id in (:userTeamIds) or CONCAT(',', included_user_team_ids, ',') REGEXP CONCAT(',(', CONCAT_WS('|', :userTeamIds), '),'))")
    Flux<PurchaseOrderModel> findAllActiveByUserTeamId(@Param("userTeamIds") List<Long> userTeamIds);

    /**
     * Same team visibility as findAllActiveByUserTeamId but without the status or archived
     * filters, plus a substring match on name, PO number or proposal number.
     */
    @Query("select *  from fs_purchase_order_model as fspom where (fspom.deleted = 0 or fspom.deleted is null )  and (user_team_id in (:userTeamIds) or CONCAT(',', included_user_team_ids, ',') REGEXP CONCAT(',(', CONCAT_WS('|', :userTeamIds), '),')) and  (name like CONCAT('%', :searchTerm, '%') or po_number like  CONCAT('%', :searchTerm, '%') or proposal_no like  CONCAT('%', :searchTerm, '%'))")
    Flux<PurchaseOrderModel> searchPurchaseOrderItems(@Param("userTeamIds") List<Long> userTeamIds,
                                                      @Param("searchTerm") String searchTerm);

}
