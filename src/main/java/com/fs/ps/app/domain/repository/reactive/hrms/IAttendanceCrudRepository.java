/*
 * Fetches attendance rows whose mark_time falls in a range given as strings, either for a list of
 * teams or for one employee. The two findAttendance overloads differ only in the type of the first
 * parameter, and that type decides which query runs.
 */
package com.fs.ps.app.domain.repository.reactive.hrms;

import com.fs.ps.app.domain.model.AttendanceModel;

import java.util.List;

import org.springframework.data.r2dbc.repository.Query;
import org.springframework.data.repository.reactive.ReactiveCrudRepository;
import org.springframework.stereotype.Repository;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@Repository
public interface IAttendanceCrudRepository extends ReactiveCrudRepository<AttendanceModel,Long> {

    /**
     * The team list is expanded into the IN clause. BETWEEN includes both ends, so the string
     * bounds must compare correctly against mark_time.
     */
    @Query("select * from fs_user_attendance_model where user_team_id in (:teamIds) AND (mark_time BETWEEN :startDate AND :endDate)")
    Flux<AttendanceModel> findAttendance(List<Long> teamIds, String startDate, String endDate);

    @Query("select * from fs_user_attendance_model where employee_id =:employeeId AND (mark_time BETWEEN :startDate AND :endDate)")
    Flux<AttendanceModel> findAttendance(Long employeeId, String startDate, String endDate);

    @Query("delete  from fs_user_attendance_model where id = :itemId ")
    Mono<Void> removeById(Long itemId);
}
