/*
 * Keeps employees and application configs in two Hazelcast maps keyed by id. Writes through
 * putAsync are skipped when caching is disabled, but reads and evictions always go to the maps, so
 * with the flag off lookups see only entries already there.
 */
package com.fs.ps.app.domain.repository;

import com.fs.ps.app.config.ApplicationConfiguration;
import com.fs.ps.app.domain.model.AppConfigModel;
import com.fs.ps.app.domain.model.BaseRepositoryModel;
import com.fs.ps.app.domain.model.EmployeeModel;
import com.hazelcast.map.IMap;

import java.util.concurrent.CompletionStage;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class CacheManager {
    private static final Logger log = LoggerFactory.getLogger(CacheManager.class);

    @Autowired
    private IMap<Long, EmployeeModel> employeeCache;

    @Autowired
    private IMap<Long, AppConfigModel> appConfigCache;

    @Autowired
    private ApplicationConfiguration applicationConfiguration;

    /**
     * Dispatches on runtime type: an EmployeeModel goes to the employee map and anything else is
     * cast to AppConfigModel, so callers must pass one of those two types. The future returned by
     * putAsync is dropped, so nothing waits for the write.
     */
    public void putAsync(Long id, BaseRepositoryModel repositoryItem) {
        if(applicationConfiguration.isCacheEnabled()){
            if (repositoryItem instanceof EmployeeModel) {
                employeeCache.putAsync(id, ((EmployeeModel) repositoryItem));
            } else {
                appConfigCache.putAsync(id, ((AppConfigModel) repositoryItem));
            }
        }
    }

    public CompletionStage<EmployeeModel> getEmployeeAsync(Long id) {
       return employeeCache.getAsync(id);
    }

    public void removeEmployee(Long id) {
        employeeCache.evict(id);
    }

    public CompletionStage<AppConfigModel> getAppConfigAsync(Long id) {
        return appConfigCache.getAsync(id);
    }

    public void removeAppConfig(Long id) {
        appConfigCache.evict(id);
    }


    @PostConstruct
    public void initialize() {
        log.info("Cache Enabled : "+applicationConfiguration.isCacheEnabled());
    }

}
