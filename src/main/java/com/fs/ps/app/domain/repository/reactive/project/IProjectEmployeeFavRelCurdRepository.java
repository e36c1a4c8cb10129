/*
 * Reactive repository for project favourite links between employees and projects, with one custom
 * delete by that pair.
 */
package com.fs.ps.app.domain.repository.reactive.project;

import com.fs.ps.app.domain.model.project.ProjectEmployeeFavRelModel;

import org.springframework.data.r2dbc.repository.Query;
import org.springframework.data.repository.reactive.ReactiveCrudRepository;
import org.springframework.stereotype.Repository;

import reactor.core.publisher.Mono;

@Repository
public interface IProjectEmployeeFavRelCurdRepository extends ReactiveCrudRepository<ProjectEmployeeFavRelModel, Long> {

    /**
     * Deletes every row for the pair, duplicates included, and changes nothing when none exist.
     */
    @Query("delete  from fs_project_employee_fav_model where project_id = :projectId and  employee_id = :employeeId")
    Mono<Void> removeByProjectIdAndEmployeeId(Long projectId, Long employeeId);

}
