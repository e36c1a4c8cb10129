/*
 * Repository for NotesModel keyed by Long. The derived finder returns notes by one creator whose
 * noteDateTime falls between two string bounds. removeById deletes a single row by id.
 */
package com.fs.ps.app.domain.repository.reactive.hrms;

import com.fs.ps.app.domain.model.NotesModel;

import org.springframework.data.r2dbc.repository.Query;
import org.springframework.data.repository.reactive.ReactiveCrudRepository;
import org.springframework.stereotype.Repository;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@Repository
public interface INotesCrudRepository extends ReactiveCrudRepository<NotesModel,Long> {

    Flux<NotesModel> findByNoteDateTimeBetweenAndCreatedBy(String startDateTime,String endDateTime,Long createdBy);

    @Query("delete  from fs_notes_model where id = :itemId ")
    Mono<Void> removeById(Long itemId);
}
