/*
 * Reactive R2DBC repository for additional item records, adding a delete by primary key and a
 * lookup by item, type and sub-type to the inherited CRUD operations.
 */
package com.fs.ps.app.domain.repository.reactive.project;

import com.fs.ps.app.domain.model.project.ItemAdditionalModel;

import org.springframework.data.r2dbc.repository.Query;
import org.springframework.data.repository.reactive.ReactiveCrudRepository;
import org.springframework.stereotype.Repository;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@Repository
public interface IItemAdditionalCurdRepository extends ReactiveCrudRepository<ItemAdditionalModel, Long> {

    /**
     * The bound value is compared with the row's primary key id.
     */
    @Query("delete  from fs_item_additional_model where id = :itemId ")
    Mono<Void> removeById(Long itemId);

    Flux<ItemAdditionalModel> findByItemIdAndTypeAndSubType(Long itemId, ItemAdditionalModel.Type type, ItemAdditionalModel.SubType subType);

}
