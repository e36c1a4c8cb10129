/*
 * Holds one category's task statistics for a dashboard, built with its builder: counts of
 * completed, in progress, assigned and new tasks, and completed and pending minutes.
 */
package com.fs.ps.app.domain.model;

import lombok.Builder;
import lombok.Data;

public class DashboardInfo {

    @Data
    @Builder
    public static class Statistics {
        private String category;
        private Integer completedCount;
        private Integer inProgressCount;
        private Integer assignedCount;
        private Integer newCount;
        private Long completedDurationInMins;
        private Long pendingDurationInMins;
    }
}
