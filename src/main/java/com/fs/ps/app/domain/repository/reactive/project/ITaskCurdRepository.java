/*
 * Reactive repository for tasks with a delete by primary key, a per-project task list and a
 * free-text search.
 */
package com.fs.ps.app.domain.repository.reactive.project;

import com.fs.ps.app.domain.model.project.TaskModel;

import org.springframework.data.r2dbc.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.data.repository.reactive.ReactiveCrudRepository;
import org.springframework.stereotype.Repository;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@Repository
public interface ITaskCurdRepository extends ReactiveCrudRepository<TaskModel, Long> {

    @Query("delete  from fs_task_model where id = :itemId ")
    Mono<Void> removeById(Long itemId);

    /**
     * Returns only id and name of non-deleted tasks in the project, one row per id through GROUP
     * BY; other TaskModel fields stay unset.
     */
    @Query("SELECT     fstm.id,    fstm.name     FROM       fs_task_model fstm            where fstm.deleted=0 and fstm.project_id=:projectId    GROUP BY fstm.id")
    Flux<TaskModel> findRecurrableTasks(Long projectId);
    
    /**
     * Substring search on name or description, newest-modified first, at most 1000 rows; unlike
     * findRecurrableTasks it applies no deleted filter.
     */
    @Query("select * from fs_task_model where (name like CONCAT('%', :searchQuery, '%') or description like  CONCAT('%', :searchQuery, '%')) order by last_modified_date desc limit 1000")
    Flux<TaskModel> searchDeliverables(@Param("searchQuery") String searchQuery);
}
