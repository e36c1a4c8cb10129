/*
 * Runs dashboard SQL from ReactiveQueries through the DatabaseClient of the injected
 * R2dbcEntityTemplate and maps result rows by hand. One method returns a single row of minute
 * totals for an employee over a date range. getStatistics runs a supplied query with a single
 * bound itemId and maps each row to a Statistics entry. The task, project and work-item methods
 * only choose the query and the value to bind.
 */
package com.fs.ps.app.domain.repository.reactive;

import com.fs.ps.app.domain.model.DashboardInfo;
import com.fs.ps.app.domain.repository.query.ReactiveQueries;

import io.r2dbc.spi.Row;
import io.r2dbc.spi.RowMetadata;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Objects;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.r2dbc.core.R2dbcEntityTemplate;
import org.springframework.r2dbc.core.DatabaseClient;
import org.springframework.stereotype.Repository;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@Repository
@Slf4j
public class DashboardRepositoryService {
    @Autowired
    private R2dbcEntityTemplate r2dbcEntityTemplate;

    /**
     * The query text must declare the named parameters :employeeId, :startDate and :endDate,
     * because each bind call targets one of those names.
     */
    public Mono<Map<String, Integer>> getEmployeeWeeklyUtilization(Long employeeId, LocalDateTime startDate, LocalDateTime endDate) {
        DatabaseClient.GenericExecuteSpec spec = r2dbcEntityTemplate
                .getDatabaseClient()
                .sql(ReactiveQueries.Dashboard.weeklyUserUtilizationQuery);

        spec = spec.bind("employeeId", employeeId);
        spec = spec.bind("startDate", startDate);
        spec = spec.bind("endDate", endDate);

        // Map.of rejects null values, so every column goes through getValue, which turns SQL NULL
        // into 0. If the query returns no row, one() completes the Mono empty.
        return spec
                .map((row, metadata) -> Map.of("billableMins",
                        getValue("billableMins", row),
                        "nonBillableMins",
                        getValue("nonBillableMins", row),
                        "leaveMins",
                        getValue("leaveMins", row),
                        "holidayMins",
                        getValue("holidayMins", row)))
                .one();
    }

    private Integer getValue(String name, Row row) {
        Integer value = row.get(name, Integer.class);
        return Objects.isNull(value) ? 0 : value;
    }

    /**
     * Any query passed here must use :itemId as its only parameter and return category plus the
     * four count columns under those aliases. The two duration columns are optional.
     */
    public Flux<DashboardInfo.Statistics> getStatistics(String query, Object itemId) {
        DatabaseClient.GenericExecuteSpec spec = r2dbcEntityTemplate
                .getDatabaseClient()
                .sql(query);

        spec = spec.bind("itemId", itemId);

        return spec.map((row, metadata) -> DashboardInfo.Statistics.builder()
                        .category(row.get("category", String.class))
                        .completedCount(row.get("completedCount", Integer.class))
                        .inProgressCount(row.get("inProgressCount", Integer.class))
                        .assignedCount(row.get("assignedCount", Integer.class))
                        .newCount(row.get("newCount", Integer.class))
                        .completedDurationInMins((Long) mapIfExist(row, metadata, "completedDurationInMins", Long.class))
                        .pendingDurationInMins((Long) mapIfExist(row, metadata, "pendingDurationInMins", Long.class))
                        .build())
                .all();
    }

    /**
     * The metadata is checked first, so a query that omits a duration column gives null for that
     * field instead of failing in row.get. A column that is present but holds SQL NULL also yields
     * null.
     */
    private Object mapIfExist(Row row, RowMetadata rowMetadata, String name, Class<?> className) {
        try {
            rowMetadata.getColumnMetadata(name);

        } catch (NoSuchElementException e) {
            return null;
        }
        return row.get(name, className);
    }

    public Flux<DashboardInfo.Statistics> getTaskStatistics(Long projectId) {
        return getStatistics(ReactiveQueries.Dashboard.taskStatisticsQuery, projectId);
    }

    /**
     * The team id list is bound as itemId, and Spring expands a collection bound to a named
     * parameter into a comma-separated value list. collectList gathers all rows, giving an empty
     * list when none match. The cast only widens the type to Mono<Object>.
     */
    public Mono<Object> getProjectStatistics(List<Long> userTeamIds) {

        return getStatistics(ReactiveQueries.Dashboard.projectStatisticsByUserTeamsQuery, userTeamIds).collectList().cast(Object.class);
    }

    public Flux<DashboardInfo.Statistics> getProjectStatisticsWithCategory(String purchaseOrderNumber) {
        return getStatistics(ReactiveQueries.Dashboard.projectStatisticsQuery, purchaseOrderNumber);

    }

    public Flux<DashboardInfo.Statistics> getWorkItemStatisticsWithCategory(Long deliverableId) {
        return getStatistics(ReactiveQueries.Dashboard.workItemStatisticsQuery, deliverableId);
    }
}
