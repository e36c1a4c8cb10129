/*
 * Holiday lookups over a date range passed as strings, derived from method names, plus a native
 * delete by id.
 */
package com.fs.ps.app.domain.repository.reactive.hrms;

import com.fs.ps.app.domain.model.HolidayModel;

import org.springframework.data.r2dbc.repository.Query;
import org.springframework.data.repository.reactive.ReactiveCrudRepository;
import org.springframework.stereotype.Repository;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@Repository
public interface IHolidayCrudRepository extends ReactiveCrudRepository<HolidayModel,Long> {
    Flux<HolidayModel> findByHolidayDateBetween(String startDate,String endDate);

    /**
     * Declared as Mono, so a range and locations value matching more than one holiday raises an
     * error instead of returning the first match.
     */
    Mono<HolidayModel> findByHolidayDateBetweenAndLocations(String startDate,String endDate,String locations);

    @Query("delete  from fs_holiday_model where id = :itemId ")
    Mono<Void> removeById(Long itemId);
}
