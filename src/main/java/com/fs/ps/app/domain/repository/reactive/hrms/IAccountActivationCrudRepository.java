/*
 * Reactive repository for AccountsActivationModel rows keyed by a String id. The two finders are
 * derived from their method names. removeByIdentifier runs an explicit delete that removes every
 * row sharing the identifier and emits only completion.
 */
package com.fs.ps.app.domain.repository.reactive.hrms;

import com.fs.ps.app.domain.model.AccountsActivationModel;

import org.springframework.data.r2dbc.repository.Query;
import org.springframework.data.repository.reactive.ReactiveCrudRepository;
import org.springframework.stereotype.Repository;

import reactor.core.publisher.Mono;

@Repository
public interface IAccountActivationCrudRepository extends ReactiveCrudRepository<AccountsActivationModel,String> {

    Mono<AccountsActivationModel> findByIdentifier(String identifier);

    @Query("delete  from fs_account_activation_model where identifier = :identifier ")
    Mono<Void> removeByIdentifier(String identifier);

    Mono<AccountsActivationModel> findByIdentifierAndEmployeeId(String identifier,Long employeeId);
}
