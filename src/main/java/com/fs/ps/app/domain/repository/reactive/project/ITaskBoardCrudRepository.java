/*
 * Reactive repository for task boards that adds only a delete by primary key to the inherited CRUD
 * operations.
 */
package com.fs.ps.app.domain.repository.reactive.project;

import com.fs.ps.app.domain.model.project.TaskBoardModel;

import org.springframework.data.r2dbc.repository.Query;
import org.springframework.data.repository.reactive.ReactiveCrudRepository;
import org.springframework.stereotype.Repository;

import reactor.core.publisher.Mono;

@Repository
public interface ITaskBoardCrudRepository extends ReactiveCrudRepository<TaskBoardModel, Long> {

    @Query("delete  from fs_task_board_model where id = :itemId ")
    Mono<Void> removeById(Long itemId);

}
