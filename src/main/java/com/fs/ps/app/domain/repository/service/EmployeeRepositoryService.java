/*
 * Reactive data-access service for employees, attendance, app configuration, holidays and account
 * activation. Lookups by id for employees and app configs can go through CacheManager first, fall
 * back to the database and fill the cache on the way. Employee and app config saves and deletes
 * keep the cache in step, either by writing the saved employee or by evicting the config entry.
 * Other methods pass straight to their repositories, converting LocalDateTime bounds to text with
 * DateUtils where the queries take text dates.
 */
package com.fs.ps.app.domain.repository.service;

import com.fs.ps.app.common.appconfig.ConfigType;
import com.fs.ps.app.common.util.DateUtils;
import com.fs.ps.app.domain.model.AccountsActivationModel;
import com.fs.ps.app.domain.model.AppConfigModel;
import com.fs.ps.app.domain.model.AttendanceModel;
import com.fs.ps.app.domain.model.EmployeeModel;
import com.fs.ps.app.domain.model.HolidayModel;
import com.fs.ps.app.domain.repository.CacheManager;
import com.fs.ps.app.domain.repository.reactive.hrms.IAccountActivationCrudRepository;
import com.fs.ps.app.domain.repository.reactive.hrms.IAppConfigCrudRepository;
import com.fs.ps.app.domain.repository.reactive.hrms.IAttendanceCrudRepository;
import com.fs.ps.app.domain.repository.reactive.hrms.IEmployeeCrudRepository;
import com.fs.ps.app.domain.repository.reactive.hrms.IHolidayCrudRepository;

import java.time.LocalDateTime;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@Component
public class EmployeeRepositoryService extends BaseRepositoryService {

    private static final Logger log = LoggerFactory.getLogger(EmployeeRepositoryService.class);
    @Autowired
    private IEmployeeCrudRepository employeeCrudRepository;

    @Autowired
    private IAccountActivationCrudRepository accountActivationCrudRepository;

    @Autowired
    private IAttendanceCrudRepository attendanceCrudRepository;

    @Autowired
    private IAppConfigCrudRepository appConfigCrudRepository;

    @Autowired
    private IHolidayCrudRepository holidayCrudRepository;

    @Autowired
    private CacheManager cacheManager;

    @Transactional
    public Mono<EmployeeModel> save(EmployeeModel employeeModelReq) {
        log.debug("Save or update employee details : id {}", employeeModelReq.getId());
        // The cache is written only after the database save succeeds, keyed by the saved id, so a
        // newly inserted employee is cached under its generated id. The put is asynchronous and
        // not awaited.
        return employeeCrudRepository.save(employeeModelReq)
                .doOnSuccess(savedEmployee -> cacheManager.putAsync(savedEmployee.getId(), savedEmployee));
    }

    public Mono<Void> removeAppConfig(Long configId) {

        // Evicts the cached config after the delete completes, so a later cached read goes to the
        // database.
        return appConfigCrudRepository.removeById(configId)
                .doOnSuccess(response -> cacheManager.removeAppConfig(configId));
    }

    public Mono<EmployeeModel> findById(Long id) {

        // Cache-aside read: fromCompletionStage yields an empty Mono when the cache future
        // completes with null, which triggers the database lookup. The doOnNext runs for cache
        // hits and database hits alike, so a hit is written back to the cache.
        return Mono.fromCompletionStage(() -> cacheManager.getEmployeeAsync(id))
                .switchIfEmpty(
                        employeeCrudRepository.findById(id))
                .doOnNext(employeeModel -> cacheManager.putAsync(employeeModel.getId(), employeeModel));
    }

    /**
     * Team ids are strings here, unlike the Long lists used elsewhere.
     */
    public Flux<EmployeeModel> findEmployeeByTeamIds(List<String> teamIds) {
        return employeeCrudRepository.findByTeamIds(teamIds);
    }

    public Flux<EmployeeModel> findAllActiveEmployees(Boolean isActive) {

        return employeeCrudRepository.findByActive(isActive);

    }

    public Flux<EmployeeModel> findAllEmployees() {

        return employeeCrudRepository.findAll();

    }

    public Flux<EmployeeModel> findAllEmployees(List<Long> employeeIds) {

        return employeeCrudRepository.findAllById(employeeIds);

    }

    public Mono<Void> deleteEmployeeById(Long id) {

        // Evicts the employee from the cache only after the delete completes without error.
        return employeeCrudRepository.removeById(id).doOnSuccess(employeeModel -> cacheManager.removeEmployee(id));
    }

    public Mono<Void> deleteAttendanceById(Long id) {

        return attendanceCrudRepository.removeById(id);
    }

    public Mono<EmployeeModel> findEmployeeByEmail(String email) {

        return employeeCrudRepository.findByEmail(email);
    }

    @Transactional
    public Mono<AttendanceModel> save(AttendanceModel attendanceModel) {
        return attendanceCrudRepository.save(attendanceModel);
    }

    public Flux<AttendanceModel> findAttendance(Long employeeId, LocalDateTime startDate, LocalDateTime endDate) {

        // Both bounds pass through DateUtils.toStringDateTime because the repository takes text
        // dates; the team overload below does the same.
        return attendanceCrudRepository.findAttendance(employeeId, DateUtils.toStringDateTime(startDate), DateUtils.toStringDateTime(endDate));
    }


    public Flux<AttendanceModel> findAttendance(List<Long> userTeamIds, LocalDateTime startDate, LocalDateTime endDate) {

        return attendanceCrudRepository.findAttendance(userTeamIds, DateUtils.toStringDateTime(startDate), DateUtils.toStringDateTime(endDate));
    }

    @Transactional
    public Mono<AppConfigModel> save(AppConfigModel appConfigModel) {
        log.debug("Save or update app config details : id {}", appConfigModel.getId());
        // Evicts rather than caches: the entry keyed by the argument's id is dropped, so the next
        // cached read reloads the row from the database.
        return appConfigCrudRepository.save(appConfigModel)
                .doOnNext(savedAppConfig ->  cacheManager.removeAppConfig( appConfigModel.getId()));
    }

    /**
     * isCache is unboxed, so it must not be null. False skips the cache read, though the database
     * result is still written to the cache; true tries the cache and falls back to the same
     * database path.
     */
    public Mono<AppConfigModel> findAppConfigById(Long configId, Boolean isCache) {

        if (!isCache) {
            return findAppConfigById(configId);
        }
        return Mono.fromCompletionStage(() -> cacheManager.getAppConfigAsync(configId))
                .switchIfEmpty(
                        findAppConfigById(configId));
    }

    /**
     * Database read that refreshes the cache with the row found; an absent id gives an empty Mono
     * and leaves the cache untouched.
     */
    private Mono<AppConfigModel> findAppConfigById(Long configId) {

      return   appConfigCrudRepository.findById(configId).doOnNext(appConfig -> cacheManager.putAsync(appConfig.getId(), appConfig));
    }

    public Flux<AppConfigModel> findAppConfigs(ConfigType type) {

        // Deleted configs are dropped in memory after the query, not in SQL.
        return appConfigCrudRepository.findByType(type)
                .filter(appConfigModel -> !appConfigModel.getDeleted());

    }

    public Flux<AppConfigModel> findAllAppConfigs() {

        return appConfigCrudRepository.findAll();

    }

    public Flux<AppConfigModel> findByTypeAndCategory(ConfigType type, String category) {

        // The enum is passed to the repository as its toString text.
        return appConfigCrudRepository.findByTypeAndCategory(type.toString(), category);
    }

    public Mono<Void> removeHolidayById(Long id) {

        return holidayCrudRepository.removeById(id);
    }
    public Mono<HolidayModel> findHolidayById(Long id) {

        return holidayCrudRepository.findById(id);
    }

    public Flux<HolidayModel> getHolidays(LocalDateTime startDate, LocalDateTime endDate) {

        return holidayCrudRepository.findByHolidayDateBetween(DateUtils.toStringDateTime(startDate), DateUtils.toStringDateTime(endDate));
    }

    public Mono<HolidayModel> save(HolidayModel holidayModel) {

        return holidayCrudRepository.save(holidayModel);
    }

    public Mono<HolidayModel> getHolidaysDateAndLocation(LocalDateTime startDate, LocalDateTime endDate, String location) {

        // Returns a Mono, so at most one holiday for the range and location is emitted.
        return holidayCrudRepository.findByHolidayDateBetweenAndLocations(DateUtils.toStringDateTime(startDate),DateUtils.toStringDateTime(endDate), location);
    }

    public Mono<AccountsActivationModel> save(AccountsActivationModel accountsActivationModel) {

        return accountActivationCrudRepository.save(accountsActivationModel);
    }

    public Mono<AccountsActivationModel> getAccountActivationModel(Long userId, String identifier) {

        // The repository takes the identifier first and the employee id second, the reverse of
        // this method's parameters.
        return accountActivationCrudRepository.findByIdentifierAndEmployeeId(identifier,userId);
    }

    public Mono<Void> deleteAccountActivationModel(String identifier) {

        // Deletes by identifier alone, with no employee id.
        return accountActivationCrudRepository.removeByIdentifier(identifier);
    }
}
