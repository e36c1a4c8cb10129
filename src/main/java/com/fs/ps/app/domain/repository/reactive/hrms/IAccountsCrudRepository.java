/*
 * Reads AccountsModel rows with native queries that skip rows marked deleted. These queries filter
 * on two comma-separated text columns: parent_items, matched with FIND_IN_SET, and
 * allow_only_for_user_team_ids, matched against the bound team list by a regular expression.
 * removeById deletes the row outright instead of marking it deleted.
 */
package com.fs.ps.app.domain.repository.reactive.hrms;

import com.fs.ps.app.domain.model.AccountsModel;

import java.util.List;

import org.springframework.data.r2dbc.repository.Query;
import org.springframework.data.repository.reactive.ReactiveCrudRepository;
import org.springframework.stereotype.Repository;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@Repository
public interface IAccountsCrudRepository extends ReactiveCrudRepository<AccountsModel,Long> {

    /**
     * The column is wrapped in commas, and the bound ids are joined with '|' into the pattern. For
     * ids 3 and 7 the pattern is ',(3|7),', which matches ',1,7,9,' but not ',17,', so a number
     * cannot match inside a longer one. A NULL column makes the test NULL, so such accounts are
     * left out here and by the NOT variants below.
     */
    @Query("select * from fs_account_model where  CONCAT(',', allow_only_for_user_team_ids, ',') REGEXP CONCAT(',(', CONCAT_WS('|', :userTeamIds), '),') and deleted = 0 ")
    Flux<AccountsModel> findByTeamIds(List<Long> userTeamIds);

    @Query("select * from fs_account_model where deleted = 0 ")
    Flux<AccountsModel> findByActive();



    @Query("select * from fs_account_model where deleted = 0   " +
            "and (FIND_IN_SET(:parentItemId,parent_items ) or (type =:type and parent_items is null)) " +
            "and NOT CONCAT(',', allow_only_for_user_team_ids, ',') REGEXP CONCAT(',(', CONCAT_WS('|', :userTeamIds), '),')")
    Flux<AccountsModel> findAllSubAccountsByParentIdAndExcludeTeams(Long parentItemId,String type,List<Long> userTeamIds);


    /**
     * A sub-account is a row whose parent_items list contains parentItemId, or a row of the given
     * type with no parent_items at all.
     */
    @Query("select * from fs_account_model where deleted = 0   " +
            "and (FIND_IN_SET(:parentItemId,parent_items ) or (type =:type and parent_items is null))")
    Flux<AccountsModel> findAllSubAccountsByParentId(Long parentItemId,String type);


    @Query("select * from fs_account_model where deleted = 0   " +
            "and (FIND_IN_SET(:parentItemId,parent_items ) or (type =:type and parent_items is null)) " +
            "and CONCAT(',', allow_only_for_user_team_ids, ',') REGEXP CONCAT(',(', CONCAT_WS('|', :userTeamIds), '),')")
    Flux<AccountsModel> findAllUserTeamSubAccountsByParentId(Long parentItemId,String type,List<Long> userTeamIds);


    /**
     * Keeps rows of the given type that either lack parentItemId in parent_items or are open to
     * none of the listed teams. When parent_items is NULL, only the team test can admit a row.
     */
    @Query("select * from fs_account_model where deleted = 0  " +
            "and (NOT FIND_IN_SET(:parentItemId,parent_items) or NOT CONCAT(',', allow_only_for_user_team_ids, ',') REGEXP CONCAT(',(', CONCAT_WS('|', :userTeamIds), '),')) " +
            "and type =:type")
    Flux<AccountsModel> findAllSubAccountsTypeAndExcludeUserTeams(Long parentItemId,List<Long> userTeamIds,String type);


    @Query("delete  from fs_account_model where id = :itemId ")
    Mono<Void> removeById(Long itemId);
}
