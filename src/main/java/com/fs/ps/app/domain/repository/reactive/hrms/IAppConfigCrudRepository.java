/*
 * Repository for AppConfigModel keyed by Long. findByType is derived from its name and does not
 * filter on deleted. findByTypeAndCategory is a native query that skips deleted rows and selects
 * only id, name, type, parent_id and category, so other model fields come back unset.
 */
package com.fs.ps.app.domain.repository.reactive.hrms;

import com.fs.ps.app.common.appconfig.ConfigType;
import com.fs.ps.app.domain.model.AppConfigModel;

import org.springframework.data.r2dbc.repository.Query;
import org.springframework.data.repository.reactive.ReactiveCrudRepository;
import org.springframework.stereotype.Repository;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@Repository
public interface IAppConfigCrudRepository extends ReactiveCrudRepository<AppConfigModel,Long> {
    Flux<AppConfigModel> findByType(ConfigType type);

    @Query("select id,name,type,parent_id,category from fs_app_config_model where type=:type and category=:category and deleted=0 ")
    Flux<AppConfigModel> findByTypeAndCategory(String type,String category);

    @Query("delete  from fs_app_config_model where id = :itemId ")
    Mono<Void> removeById(Long itemId);
}
