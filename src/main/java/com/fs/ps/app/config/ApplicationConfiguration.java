/*
 * Spring configuration that reads the cache switch from properties and publishes three beans: two
 * named Hazelcast distributed maps keyed by id, one for employees and one for app config entries,
 * and a thread pool executor built from Spring Boot's task-executor settings.
 */
package com.fs.ps.app.config;

import com.fs.ps.app.domain.model.AppConfigModel;
import com.fs.ps.app.domain.model.EmployeeModel;
import com.hazelcast.core.HazelcastInstance;
import com.hazelcast.map.IMap;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.task.TaskExecutorBuilder;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;

@Configuration
public class ApplicationConfiguration {

    /**
     * The placeholder has no default, so startup fails if app.cache.enabled is not set.
     */
    @Value("${app.cache.enabled}")
    private boolean cacheEnabled;

    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    @Bean
    public IMap<Long, EmployeeModel> employeeCache(HazelcastInstance hazelcastInstance) {
        // The same name returns the same distributed map on every cluster member.
        return hazelcastInstance.getMap("employeeCache");
    }

    @Bean
    public IMap<Long, AppConfigModel> appConfigCache(HazelcastInstance hazelcastInstance) {
        return hazelcastInstance.getMap("appConfigCache");
    }

    @Bean
    public ThreadPoolTaskExecutor threadPoolTaskExecutor(TaskExecutorBuilder taskExecutorBuilder) {
        return taskExecutorBuilder.build();
    }
}
