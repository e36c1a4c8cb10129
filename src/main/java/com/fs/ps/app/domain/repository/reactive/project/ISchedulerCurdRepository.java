/*
 * Reactive repository for schedule rows, filtered by a team list or an item together with a
 * schedule type, plus a delete by primary key.
 */
package com.fs.ps.app.domain.repository.reactive.project;

import com.fs.ps.app.domain.model.ScheduleModel;

import java.util.List;

import org.springframework.data.r2dbc.repository.Query;
import org.springframework.data.repository.reactive.ReactiveCrudRepository;
import org.springframework.stereotype.Repository;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@Repository
public interface ISchedulerCurdRepository extends ReactiveCrudRepository<ScheduleModel, Long> {

    /**
     * The team list binds into the IN clause; a row must match one of the teams and the given
     * type.
     */
    @Query("select * from fs_schedule_model where user_team_id in (:teamIds) and schedule_type = :scheduleType ")
    Flux<ScheduleModel> findByUserTeamIdAndScheduleType(List<Long> teamIds, ScheduleModel.ScheduleType scheduleType);

    /**
     * A single item id is bound into an IN clause, so it acts as equality on the itemId column.
     */
    @Query("select * from fs_schedule_model where itemId in (:itemId) and schedule_type = :scheduleType ")
    Flux<ScheduleModel> findByItemIdAndScheduleType(Long itemId,  ScheduleModel.ScheduleType scheduleType);

    @Query("delete  from fs_schedule_model where id = :itemId ")
    Mono<Void> removeById(Long itemId);

}
