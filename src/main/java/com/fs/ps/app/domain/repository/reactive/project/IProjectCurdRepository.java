/*
 * Reactive repository for project rows, adding a delete by primary key and a free-text search over
 * name and description to the inherited CRUD operations.
 */
package com.fs.ps.app.domain.repository.reactive.project;

import com.fs.ps.app.domain.model.project.ProjectModel;

import org.springframework.data.r2dbc.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.data.repository.reactive.ReactiveCrudRepository;
import org.springframework.stereotype.Repository;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@Repository
public interface IProjectCurdRepository extends ReactiveCrudRepository<ProjectModel, Long> {

    @Query("delete  from fs_project_model where id = :itemId ")
    Mono<Void> removeById(Long itemId);

    /**
     * Substring match on either column, with wildcard characters in the term left active;
     * newest-modified first, capped at 1000 rows.
     */
    @Query("select * from fs_project_model where (name like CONCAT('%', :searchQuery, '%') or description like  CONCAT('%', :searchQuery, '%')) order by last_modified_date desc limit 1000")
    Flux<ProjectModel> searchProjects(@Param("searchQuery") String searchQuery);
}
