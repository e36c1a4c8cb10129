/*
 * Covers EmployeeRepositoryService for employees, attendance, app configs, holidays and account
 * activations against a live database with caching on. Each test first empties the five tables and
 * both Hazelcast maps, because the maps live outside the database and would keep earlier entries.
 * The cache tests share one pattern: save, wait until the entry appears in the map, rename every
 * row with raw SQL, then show which reads still return the old value. The static builders are also
 * used by the cache-off test.
 */
package com.fs.ps.app.domain.repository.service;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.fs.ps.app.common.appconfig.ConfigType;
import com.fs.ps.app.domain.model.AccountsActivationModel;
import com.fs.ps.app.domain.model.AppConfigModel;
import com.fs.ps.app.domain.model.AttendanceModel;
import com.fs.ps.app.domain.model.EmployeeModel;
import com.fs.ps.app.domain.model.HolidayModel;
import com.hazelcast.map.IMap;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.dao.DataAccessException;
import org.springframework.r2dbc.core.DatabaseClient;

@SpringBootTest
class EmployeeRepositoryServiceTest {

    /**
     * A fixed base time keeps the date-range assertions independent of when the test runs.
     */
    static final LocalDateTime DAY = LocalDateTime.of(2024, 3, 10, 9, 0);

    @Autowired
    EmployeeRepositoryService service;
    @Autowired
    DatabaseClient db;
    @Autowired
    IMap<Long, EmployeeModel> employeeCache;
    @Autowired
    IMap<Long, AppConfigModel> appConfigCache;

    @BeforeEach
    void clear() {
        // Table names follow fs_<name>_model and are built by concatenation.
        for (String t : List.of("employee", "user_attendance", "app_config", "holiday", "account_activation")) {
            db.sql("delete from fs_" + t + "_model").then().block();
        }
        employeeCache.clear();
        appConfigCache.clear();
    }

    static EmployeeModel employee(String name, long team, boolean active) {
        EmployeeModel e = new EmployeeModel();
        e.setName(name);
        e.setEmail(name + "@x.org");
        e.setUserTeamId(team);
        e.setActive(active);
        return e;
    }

    /**
     * Polls up to 100 times at 20 ms, about two seconds, since the entry may appear after save
     * returns. It returns whatever is there, possibly null, once time runs out.
     */
    static <T> T waitFor(IMap<Long, T> cache, Long id) throws InterruptedException {
        for (int i = 0; i < 100 && !cache.containsKey(id); i++) {
            Thread.sleep(20);
        }
        return cache.get(id);
    }

    @Test
    void employeesAreSavedFoundAndDeletedAndServedFromTheCache() throws Exception {
        EmployeeModel ann = service.save(employee("ann", 1, true)).block();
        EmployeeModel bob = service.save(employee("bob", 2, false)).block();
        service.save(employee("cid", 3, true)).block();
        // Once ann is cached, the raw update renames every row, yet findById still returns "ann",
        // so it reads the cached copy.
        assertThat(waitFor(employeeCache, ann.getId())).isEqualTo(ann);
        db.sql("update fs_employee_model set name = 'changed'").then().block();
        assertThat(service.findById(ann.getId()).block().getName()).isEqualTo("ann");
        // bob is inactive but still found by email.
        assertThat(service.findEmployeeByEmail("bob@x.org").block().getId()).isEqualTo(bob.getId());
        // Team ids are passed as strings; teams 1 and 2 give ann and bob but not cid in team 3.
        assertThat(service.findEmployeeByTeamIds(List.of("1", "2")).map(EmployeeModel::getId).collectList().block())
                .containsExactlyInAnyOrder(ann.getId(), bob.getId());
        // The active filter drops bob.
        assertThat(service.findAllActiveEmployees(true).map(EmployeeModel::getEmail).collectList().block())
                .containsExactlyInAnyOrder("ann@x.org", "cid@x.org");
        assertThat(service.findAllEmployees().collectList().block()).hasSize(3);
        assertThat(service.findAllEmployees(List.of(ann.getId(), bob.getId())).map(EmployeeModel::getEmail)
                .collectList().block()).containsExactlyInAnyOrder("ann@x.org", "bob@x.org");
        // After deletion, findById gives null although ann had been cached, and a second save of
        // ann fails as an update of a missing row.
        service.deleteEmployeeById(ann.getId()).block();
        assertThat(service.findById(ann.getId()).block()).isNull();
        assertThatThrownBy(() -> service.save(ann).block()).isInstanceOf(DataAccessException.class);
        assertThat(service.findById(ann.getId()).block()).isNull();
        assertThat(service.findAllEmployees().collectList().block()).hasSize(2);
    }

    static AttendanceModel attendance(long employee, long team, LocalDateTime time) {
        AttendanceModel a = new AttendanceModel();
        a.setEmployeeId(employee);
        a.setUserTeamId(team);
        a.setMarkTime(time);
        return a;
    }

    @Test
    void attendanceIsFoundByEmployeeAndTeamsInsideTheRange() {
        // The range runs from one hour before DAY to two days after. It keeps a1 and a2, drops the
        // DAY plus 5 record, and excludes employee 3 by team.
        AttendanceModel a1 = service.save(attendance(1, 10, DAY)).block();
        AttendanceModel a2 = service.save(attendance(1, 10, DAY.plusDays(1))).block();
        AttendanceModel b = service.save(attendance(2, 20, DAY)).block();
        service.save(attendance(1, 10, DAY.plusDays(5))).block();
        service.save(attendance(3, 30, DAY)).block();
        LocalDateTime from = DAY.minusHours(1), to = DAY.plusDays(2);
        assertThat(service.findAttendance(1L, from, to).collectList().block()).containsExactlyInAnyOrder(a1, a2);
        assertThat(service.findAttendance(List.of(10L, 20L), from, to).collectList().block())
                .containsExactlyInAnyOrder(a1, a2, b);
        service.deleteAttendanceById(a1.getId()).block();
        assertThatThrownBy(() -> service.save(a1).block()).isInstanceOf(DataAccessException.class);
        assertThat(service.findAttendance(1L, from, to).collectList().block()).containsExactly(a2);
    }

    /**
     * Each config carries a JSON-like map with a string, a number and a list, so equality after
     * reading back checks all three survive.
     */
    static AppConfigModel config(String name, ConfigType type, String category, boolean deleted) {
        AppConfigModel c = new AppConfigModel();
        c.setName(name);
        c.setType(type);
        c.setCategory(category);
        c.setDeleted(deleted);
        AppConfigModel.AppConfig value = new AppConfigModel.AppConfig();
        value.putAll(Map.of("label", name, "rank", 2, "tags", List.of("a", "b")));
        c.setConfig(value);
        return c;
    }

    @Test
    void appConfigsKeepTheirJsonAndAreFoundThroughAndPastTheCache() throws Exception {
        AppConfigModel java = service.save(config("java", ConfigType.SKILL, "dev", false)).block();
        AppConfigModel sql = service.save(config("sql", ConfigType.SKILL, "dev", false)).block();
        AppConfigModel pune = service.save(config("pune", ConfigType.LOCATION, "in", false)).block();
        AppConfigModel cobol = service.save(config("cobol", ConfigType.SKILL, "dev", true)).block();
        // findAllAppConfigs includes deleted cobol. findAppConfigs and findByTypeAndCategory leave
        // it out, and the type filter also leaves out the LOCATION config.
        assertThat(service.findAllAppConfigs().collectList().block()).containsExactlyInAnyOrder(java, sql, cobol, pune);
        assertThat(service.findAppConfigs(ConfigType.SKILL).map(AppConfigModel::getId).collectList().block())
                .containsExactlyInAnyOrder(java.getId(), sql.getId());
        assertThat(service.findByTypeAndCategory(ConfigType.SKILL, "dev").map(AppConfigModel::getName)
                .collectList().block()).containsExactlyInAnyOrder("java", "sql");
        assertThat(service.findAppConfigById(java.getId(), false).block()).isEqualTo(java);
        assertThat(waitFor(appConfigCache, java.getId())).isEqualTo(java);
        db.sql("update fs_app_config_model set name = 'changed'").then().block();
        // true returns the cached "java" after the rename, while false goes to the table and sees
        // "changed".
        assertThat(service.findAppConfigById(java.getId(), true).block().getName()).isEqualTo("java");
        assertThat(service.findAppConfigById(java.getId(), false).block().getName()).isEqualTo("changed");
        // Removal also evicts the cache entry, so even the cached read then gives null.
        service.removeAppConfig(java.getId()).block();
        assertThatThrownBy(() -> service.save(java).block()).isInstanceOf(DataAccessException.class);
        assertThat(appConfigCache.containsKey(java.getId())).isFalse();
        assertThat(service.findAppConfigById(java.getId(), true).block()).isNull();
    }

    static HolidayModel holiday(LocalDateTime date, String locations) {
        HolidayModel h = new HolidayModel();
        h.setHolidayDate(date);
        h.setLocations(locations);
        return h;
    }

    @Test
    void holidaysAreFoundBetweenDatesAndByLocation() {
        // The DAY plus 9 holiday falls outside the range, so the range queries return only pune
        // and delhi, and the location lookup yields pune alone.
        HolidayModel pune = service.save(holiday(DAY, "pune")).block();
        HolidayModel delhi = service.save(holiday(DAY.plusDays(1), "delhi")).block();
        service.save(holiday(DAY.plusDays(9), "pune")).block();
        assertThat(service.findHolidayById(pune.getId()).block()).isEqualTo(pune);
        assertThat(service.getHolidays(DAY.minusDays(1), DAY.plusDays(2)).collectList().block())
                .containsExactlyInAnyOrder(pune, delhi);
        assertThat(service.getHolidaysDateAndLocation(DAY.minusDays(1), DAY.plusDays(2), "pune").block())
                .isEqualTo(pune);
        service.removeHolidayById(pune.getId()).block();
        assertThatThrownBy(() -> service.save(pune).block()).isInstanceOf(DataAccessException.class);
        assertThat(service.getHolidays(DAY.minusDays(1), DAY.plusDays(2)).collectList().block())
                .containsExactly(delhi);
    }

    @Test
    void accountActivationsAreInsertedFoundAndDeletedByIdentifier() {
        // String ids are set by the test itself, each with its own identifier under employee 7.
        for (String id : List.of("a1", "a2")) {
            AccountsActivationModel a = new AccountsActivationModel();
            a.setId(id);
            a.setKey("key-" + id);
            a.setIdentifier("ident-" + id);
            a.setEmployeeId(7L);
            service.save(a).block();
        }
        // The lookup needs both employee id and identifier; employee 8 with a valid identifier
        // gives null.
        assertThat(service.getAccountActivationModel(7L, "ident-a2").block().getKey()).isEqualTo("key-a2");
        assertThat(service.getAccountActivationModel(8L, "ident-a2").block()).isNull();
        // Deleting by identifier removes only a1 and leaves a2 in place.
        service.deleteAccountActivationModel("ident-a1").block();
        assertThat(service.getAccountActivationModel(7L, "ident-a1").block()).isNull();
        assertThat(service.getAccountActivationModel(7L, "ident-a2").block().getId()).isEqualTo("a2");
    }
}
