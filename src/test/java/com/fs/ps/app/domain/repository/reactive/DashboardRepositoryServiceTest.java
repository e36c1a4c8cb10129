/*
 * Runs DashboardRepositoryService against a live database seeded with raw inserts and checks the
 * aggregates it returns. Each test starts from emptied task activity, task and project tables.
 * Inserts go through DatabaseClient, so only the columns the queries read need values. The
 * expected values encode which rows each query counts: by employee, time window, type and status
 * for utilization, and by task, project or purchase order for the category statistics.
 */
package com.fs.ps.app.domain.repository.reactive;

import static org.assertj.core.api.Assertions.assertThat;

import com.fs.ps.app.domain.model.DashboardInfo.Statistics;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.r2dbc.core.DatabaseClient;

@SpringBootTest
class DashboardRepositoryServiceTest {

    @Autowired
    private DashboardRepositoryService service;

    @Autowired
    private DatabaseClient db;

    @BeforeEach
    void clear() {
        // Deletes run before each test and block() makes each finish before any insert, so counts
        // depend only on this test's rows.
        List.of("fs_task_activity_model", "fs_task_model", "fs_project_model")
                .forEach(t -> db.sql("delete from " + t).then().block());
    }

    private void insert(String sql) {
        db.sql(sql).then().block();
    }

    @Test
    void utilizationAndStatisticsCountTheirOwnRows() {
        insert("insert into fs_task_activity_model (task_id, employee_id, type, task_act_category, status, duration_mins,"
                + " est_duration_mins, actual_start_time, actual_end_time) values"
                + " (5, 1, 'PROJECT', 'A', 'COMPLETED', 60, 50, '2024-01-02 09:00', '2024-01-02 10:00'),"
                + " (5, 1, 'PROJECT', 'A', 'CLOSED', 30, 40, '2024-01-03 09:00', '2024-01-03 09:30'),"
                + " (5, 1, 'NON_PROJECT', 'B', 'COMPLETED', 20, 0, '2024-01-04 09:00', '2024-01-04 09:20'),"
                + " (5, 1, 'LEAVE', 'B', 'INPROGRESS', 480, 45, '2024-01-05 09:00', '2024-01-05 17:00'),"
                + " (6, 1, 'LEAVE', 'A', 'COMPLETED', 240, 0, '2024-01-05 09:00', '2024-01-05 13:00'),"
                + " (6, 1, 'PROJECT', 'A', 'COMPLETED', 100, 0, '2024-01-09 09:00', '2024-01-09 11:00'),"
                + " (6, 2, 'PROJECT', 'A', 'COMPLETED', 70, 0, '2024-01-02 09:00', '2024-01-02 11:00'),"
                + " (5, 1, 'PROJECT', 'B', 'NEW', null, 25, null, null)");
        // The window runs from Jan 1 to Jan 7 23:59, so the Jan 9 row for employee 1 falls outside
        // it.
        LocalDateTime start = LocalDateTime.parse("2024-01-01T00:00"), end = LocalDateTime.parse("2024-01-07T23:59");
        // Billable 90 is the 60 and 30 minute PROJECT rows, COMPLETED and CLOSED alike.
        // Non-billable is the 20 minute row. Leave counts only the 240 minute COMPLETED row, not
        // the 480 minute INPROGRESS one. Employee 2's 70 minutes belong to someone else.
        assertThat(service.getEmployeeWeeklyUtilization(1L, start, end).block())
                .isEqualTo(Map.of("billableMins", 90, "nonBillableMins", 20, "leaveMins", 240, "holidayMins", 0));
        // An employee with no rows still gets all four keys set to zero rather than an empty map.
        assertThat(service.getEmployeeWeeklyUtilization(3L, start, end).block())
                .isEqualTo(Map.of("billableMins", 0, "nonBillableMins", 0, "leaveMins", 0, "holidayMins", 0));

        // For task 5, category A counts COMPLETED and CLOSED as completed, with 60 plus 30 giving
        // 90 minutes. Category B has 20 completed minutes. Its pending 70 is the estimates 45 and
        // 25 of the INPROGRESS and NEW rows.
        assertThat(service.getWorkItemStatisticsWithCategory(5L).collectList().block()).containsExactlyInAnyOrder(
                Statistics.builder().category("A").completedCount(2).inProgressCount(0).assignedCount(0).newCount(0)
                        .completedDurationInMins(90L).pendingDurationInMins(0L).build(),
                Statistics.builder().category("B").completedCount(1).inProgressCount(1).assignedCount(0).newCount(1)
                        .completedDurationInMins(20L).pendingDurationInMins(70L).build());

        // Project 8's row is there only to show the filter on project id; CLOSED again counts as
        // completed for T2.
        insert("insert into fs_task_model (project_id, task_category, status) values (9, 'T1', 'NEW'), (9, 'T1', 'ASSIGNED'),"
                + " (9, 'T2', 'CLOSED'), (8, 'T1', 'NEW')");
        assertThat(service.getTaskStatistics(9L).collectList().block()).containsExactlyInAnyOrder(
                Statistics.builder().category("T1").completedCount(0).inProgressCount(0).assignedCount(1).newCount(1).build(),
                Statistics.builder().category("T2").completedCount(1).inProgressCount(0).assignedCount(0).newCount(0).build());

        insert("insert into fs_project_model (po_number, user_team_id, category, status) values ('PO1', 3, 'P1', 'INPROGRESS'),"
                + " ('PO1', 4, 'P1', 'COMPLETED'), ('PO1', 5, 'P2', 'NEW'), ('PO2', 3, 'P2', 'ASSIGNED')");
        // PO2's row is excluded by purchase order, leaving P1 with one completed and one in
        // progress and P2 with one new.
        assertThat(service.getProjectStatisticsWithCategory("PO1").collectList().block()).containsExactlyInAnyOrder(
                Statistics.builder().category("P1").completedCount(1).inProgressCount(1).assignedCount(0).newCount(0).build(),
                Statistics.builder().category("P2").completedCount(0).inProgressCount(0).assignedCount(0).newCount(1).build());
        // The result arrives as one Mono holding the whole list, which is cast for element
        // comparison. Teams 3 and 4 pick rows from both purchase orders, giving P1's two rows and
        // P2's ASSIGNED row, while team 5's NEW row is left out.
        assertThat((List<Object>) service.getProjectStatistics(List.of(3L, 4L)).block()).containsExactlyInAnyOrder(
                Statistics.builder().category("P1").completedCount(1).inProgressCount(1).assignedCount(0).newCount(0).build(),
                Statistics.builder().category("P2").completedCount(0).inProgressCount(0).assignedCount(1).newCount(0).build());
    }
}
