/*
 * Looks up EmployeeModel rows by email, by team and by active flag. The two native finders skip
 * deleted rows, and removeById deletes the row physically.
 */
package com.fs.ps.app.domain.repository.reactive.hrms;

import com.fs.ps.app.domain.model.EmployeeModel;

import java.util.List;

import org.springframework.data.r2dbc.repository.Query;
import org.springframework.data.repository.reactive.ReactiveCrudRepository;
import org.springframework.stereotype.Repository;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@Repository
public interface IEmployeeCrudRepository extends ReactiveCrudRepository<EmployeeModel,Long> {
    Mono<EmployeeModel> findByEmail(String email);

    /**
     * Team ids are taken as strings and expanded into the IN list.
     */
    @Query("select * from fs_employee_model where user_team_id in (:teamIds) and deleted = 0 ")
    Flux<EmployeeModel> findByTeamIds(List<String> teamIds);


    /**
     * Only the listed columns are selected, so any other EmployeeModel fields come back unset from
     * this finder.
     */
    @Query("select id,name,active,deleted,user_team_id,user_access_id,email,designation,primary_skill," +
            "primary_client from fs_employee_model where active=:isActive and deleted = 0 ")
    Flux<EmployeeModel> findByActive(Boolean isActive);
    @Query("delete  from fs_employee_model where id = :itemId ")
    Mono<Void> removeById(Long itemId);
}
