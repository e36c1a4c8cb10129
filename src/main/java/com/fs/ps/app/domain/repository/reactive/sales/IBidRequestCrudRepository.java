/*
 * Reactive repository for bid requests with a delete by primary key and two listing queries, one
 * by team and one by employee.
 */
package com.fs.ps.app.domain.repository.reactive.sales;

import com.fs.ps.app.domain.model.project.BidRequestModel;

import java.util.List;

import org.springframework.data.r2dbc.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.data.repository.reactive.ReactiveCrudRepository;
import org.springframework.stereotype.Repository;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@Repository
public interface IBidRequestCrudRepository extends ReactiveCrudRepository<BidRequestModel, Long> {

    @Query("delete  from fs_bid_request_model where id = :itemId ")
    Mono<Void> removeById(Long itemId);

    /**
     * Returns every row whose team is in the list, with no deleted filter.
     */
    @Query("select *  from fs_bid_request_model as fspom where user_team_id in (:userTeamIds)")
    Flux<BidRequestModel> findAllByUserTeamId(List<Long> userTeamIds);

    /**
     * Two separate lists: a row matches when its owner is in the first or its creator is in the
     * second.
     */
    @Query("select *  from fs_bid_request_model as fspom where owner in (:employeeIds) or created_by in (:createdByEmployeeIds)")
    Flux<BidRequestModel> findAllByEmployeeId(@Param("employeeIds") List<Long> employeeIds, @Param("createdByEmployeeIds") List<Long> createdByEmployeeIds);
}
