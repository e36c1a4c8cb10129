/*
 * Checks the schedule repository service against a real database. The table is emptied before each
 * test, four schedules that vary item, team and type are stored, and each finder's result is
 * compared with the objects save returned.
 */
package com.fs.ps.app.domain.repository.service;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.fs.ps.app.domain.model.ScheduleModel;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.dao.DataAccessException;
import org.springframework.r2dbc.core.DatabaseClient;

@SpringBootTest
class ScheduleRepositoryServiceTest {

    @Autowired
    private ScheduleRepositoryService service;
    @Autowired
    private DatabaseClient db;

    @BeforeEach
    void clear() {
        db.sql("delete from fs_schedule_model").then().block();
    }

    private ScheduleModel save(long itemId, long team, ScheduleModel.ScheduleType type) {
        ScheduleModel schedule = new ScheduleModel();
        schedule.setItemId(itemId);
        schedule.setUserTeamId(team);
        schedule.setScheduleType(type);
        return service.save(schedule).block();
    }

    @Test
    void findsSchedulesByTeamsItemAndTypeAndAll() {
        ScheduleModel s1 = save(1, 1, ScheduleModel.ScheduleType.DAILY);
        ScheduleModel s2 = save(1, 2, ScheduleModel.ScheduleType.DAILY);
        ScheduleModel s3 = save(2, 1, ScheduleModel.ScheduleType.DAILY);
        ScheduleModel s4 = save(1, 1, ScheduleModel.ScheduleType.WEEKLY);

        assertThat(service.findById(s4.getId()).block()).isEqualTo(s4);
        // With a team list, the filter is team 1 and DAILY, giving s1 and s3. s2 is team 2 and s4
        // is weekly.
        assertThat(service.findSchedules(List.of(1L), "DAILY").collectList().block()).containsExactlyInAnyOrder(s1, s3);
        // With a single Long, the filter is item 1 and DAILY, giving s1 and s2 across both teams.
        assertThat(service.findSchedules(1L, "DAILY").collectList().block()).containsExactlyInAnyOrder(s1, s2);
        assertThat(service.findSchedules().collectList().block()).containsExactlyInAnyOrder(s1, s2, s3, s4);
        service.removeById(s1.getId()).block();
        // Re-saving the removed schedule must fail, and the full list then holds the other three.
        assertThatThrownBy(() -> service.save(s1).block()).isInstanceOf(DataAccessException.class);
        assertThat(service.findSchedules().collectList().block()).containsExactlyInAnyOrder(s2, s3, s4);
    }
}
