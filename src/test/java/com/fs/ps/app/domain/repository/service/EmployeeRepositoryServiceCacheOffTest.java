/*
 * Runs the employee service with app.cache.enabled=false and shows that reads go to the database:
 * the Hazelcast maps hold nothing for saved ids, and direct SQL updates are visible at once. It
 * reuses the static builders of EmployeeRepositoryServiceTest and clears only the employee and app
 * config tables.
 */
package com.fs.ps.app.domain.repository.service;

import static org.assertj.core.api.Assertions.assertThat;

import com.fs.ps.app.common.appconfig.ConfigType;
import com.fs.ps.app.domain.model.AppConfigModel;
import com.fs.ps.app.domain.model.EmployeeModel;
import com.hazelcast.map.IMap;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.r2dbc.core.DatabaseClient;

/**
 * The property override gives this class an application context separate from the tests that run
 * with caching on.
 */
@SpringBootTest(properties = "app.cache.enabled=false")
class EmployeeRepositoryServiceCacheOffTest {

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
        db.sql("delete from fs_employee_model").then().block();
        db.sql("delete from fs_app_config_model").then().block();
    }

    @Test
    void withTheCacheOffNothingIsCachedAndTheDatabaseAnswers() {
        EmployeeModel ann = service.save(EmployeeRepositoryServiceTest.employee("ann", 1, true)).block();
        EmployeeModel bob = service.save(EmployeeRepositoryServiceTest.employee("bob", 1, true)).block();
        AppConfigModel java = service.save(EmployeeRepositoryServiceTest.config("java", ConfigType.SKILL, "dev", false)).block();
        assertThat(service.findById(ann.getId()).block().getEmail()).isEqualTo("ann@x.org");
        // true is the flag that returns the cached value when caching is on; here it still reaches
        // the table.
        assertThat(service.findAppConfigById(java.getId(), true).block()).isEqualTo(java);
        db.sql("update fs_employee_model set name = 'changed'").then().block();
        db.sql("update fs_app_config_model set name = 'changed'").then().block();
        // Checked after saves and reads, so neither filled the caches.
        assertThat(employeeCache.get(ann.getId())).isNull();
        assertThat(appConfigCache.get(java.getId())).isNull();
        assertThat(service.findById(ann.getId()).block().getName()).isEqualTo("changed");
        assertThat(service.findAppConfigById(java.getId(), true).block().getName()).isEqualTo("changed");
        service.deleteEmployeeById(ann.getId()).block();
        // Deleting ann leaves bob, whose row shows the table-wide rename directly.
        assertThat(service.findById(ann.getId()).block()).isNull();
        assertThat(service.findById(bob.getId()).block().getName()).isEqualTo("changed");
    }
}
