/*
 * Reactive repository for task activity rows, with lookups by task, team, employee, clone source
 * and a finished-time window, and a delete by primary key. The custom selects skip rows flagged
 * deleted.
 */
package com.fs.ps.app.domain.repository.reactive.project;

import com.fs.ps.app.domain.model.project.TaskActivityModel;

import java.util.List;

import org.springframework.data.r2dbc.repository.Query;
import org.springframework.data.repository.reactive.ReactiveCrudRepository;
import org.springframework.stereotype.Repository;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@Repository
public interface ITaskActivityCurdRepository extends ReactiveCrudRepository<TaskActivityModel, Long> {


    /**
     * Derived from the method name, this matches on task id alone and so also returns deleted
     * rows.
     */
    Flux<TaskActivityModel> findByTaskId(Long taskId);

    @Query("select * from fs_task_activity_model where task_id=:taskId and user_team_id in (:userTeamIds) and deleted=0")
    Flux<TaskActivityModel> findTaskActivitiesByTaskIdAndUserTeamsIds(Long taskId, List<Long> userTeamIds);

    @Query("select * from fs_task_activity_model where task_id=:taskId and employee_id in (:employeeIds) and deleted=0")
    Flux<TaskActivityModel> findTaskActivitiesByTaskIdAndEmployeeIds(Long taskId, List<Long> employeeIds);

    /**
     * Inclusive BETWEEN on actual start time with text bounds; only activities that have an end
     * time count. The type list parameter comes before the team list.
     */
    @Query("select * from fs_task_activity_model where actual_start_time BETWEEN :startDate AND :endDate and (not actual_end_time is null) and user_team_id in (:userTeamIds) and deleted=0 and type in (:taskType)")
    Flux<TaskActivityModel> findByDateTimeBetweenAndUserType(String startDate, String endDate, List<String> taskType, List<Long> userTeamIds);

    @Query("delete  from fs_task_activity_model where id = :itemId ")
    Mono<Void> removeById(Long itemId);

    Flux<TaskActivityModel> findByClonedFromId(Long clonedFromId);
}
