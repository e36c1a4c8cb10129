/*
 * Holds the SQL text that repositories run against MySQL tables, grouped into one nested holder
 * class per table or feature. Each holder exposes static strings with named placeholders such as
 * :itemId, :teamIds or :startDate, which the caller binds. The project list queries are the
 * exception: static methods assemble them at call time, adding FIND_IN_SET filters and escaped
 * literals through the three private helpers at the top. Several queries extend a shared prefix
 * that stops in the middle of a WHERE clause or a select list, so each suffix must continue it
 * with a condition or further columns. No query is run here; the only state is the strings
 * themselves.
 */
package com.fs.ps.app.domain.repository.query;

import com.fs.ps.app.domain.utils.RepositoryUtils;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

/**
 * The private static helpers below are reachable from every nested holder class, because a nested
 * class may call private static members of its enclosing class.
 */
public final class ReactiveQueries {

    // Builds one FIND_IN_SET condition per id against the given column, joined with OR.
    @NotNull
    private static String getFindInSetWithAList(final List<Long> listOfIds, final String columnName) {
        // For ids 3 and 7 and column c this yields "FIND_IN_SET(3, c) OR FIND_IN_SET(7, c)". The
        // ids are printed into the SQL text rather than bound, a null element prints as null, and
        // a null list throws NullPointerException at stream(). FIND_IN_SET returns the 1-based
        // position or 0, so each term acts as a membership test against a comma separated column.
        return listOfIds.stream().map(id -> "FIND_IN_SET(" + id + ", " + columnName + ")").collect(Collectors.joining(" OR "));
    }

    // Quotes a column name as a MySQL identifier.
    @NotNull
    private static String quoteIdentifier(final String identifier) {
        // A backtick inside the name is doubled so the identifier cannot close early; a`b becomes
        // `a``b`. String.valueOf turns a null name into the text null, giving `null`.
        return "`" + String.valueOf(identifier).replace("`", "``") + "`";
    }

    // Renders a comma separated list of values as quoted SQL string literals.
    @NotNull
    private static String toSqlLiteralList(final String values) {
        // A null input yields the bare SQL null, so a filter such as po_number in (null) compares
        // against NULL and selects no rows.
        if (values == null) {
            return "null";
        }
        // Each comma separated piece is trimmed and has one surrounding pair of single quotes
        // removed, then gets its backslashes doubled and its single quotes doubled before it is
        // rewrapped. So PO-1, 'PO-2', O'Neil becomes 'PO-1', 'PO-2', 'O''Neil'. The length check
        // keeps a lone quote from being treated as a pair. A value that itself contains a comma is
        // split into two literals.
        return Arrays.stream(values.split(","))
                .map(String::trim)
                .map(v -> v.length() >= 2 && v.startsWith("'") && v.endsWith("'") ? v.substring(1, v.length() - 1) : v)
                .map(v -> "'" + v.replace("\\", "\\\\").replace("'", "''") + "'")
                .collect(Collectors.joining(", "));
    }

    /**
     * Hard delete of one row by primary key, with :itemId as the only placeholder; the same
     * removeQuery shape recurs in most holders below.
     */
    public static class ItemAdditionalQueries {
        public static final String removeQuery = "delete  from "
                + "fs_item_additional_model"
                + " where id = :itemId ";
    }

    /**
     * Employee lookups; both finders skip rows whose deleted flag is set.
     */
    public static final class EmployeeQueries {
        public static final String removeQuery = "delete  from "
                + "fs_employee_model"
                + " where id = :itemId ";
        /**
         * :teamIds sits in an IN list, so the caller binds a collection of team ids; soft-deleted
         * employees are excluded by deleted = 0.
         */
        public static final String findByTeamIds = "select "
                    + "* "
                  + "from "
                + "fs_employee_model"
                + " where user_team_id in (:teamIds) and deleted = 0 ";

        /**
         * Selects a fixed set of ten columns rather than *, so anything mapping this result only
         * receives those columns. :isActive is compared with =, so it takes a single value.
         */
        public static final String findByActive = "select "
                        + "id,name,active,deleted,user_team_id,"
                        + "user_access_id,email,"
                        + "designation,"
                        + "primary_skill,primary_client "
                        + "from "
                        + "fs_employee_model"
                        + " where active=:isActive and deleted = 0 ";


    }

    /**
     * Attendance queries filter on mark_time, either per team or per employee.
     */
    public static final class AttendanceQueries {
        public static final String removeQuery = "delete  from "
                + "fs_user_attendance_model"
                + " where id = :itemId ";

        /**
         * BETWEEN includes both ends, so a mark_time equal to :startDate or :endDate is returned;
         * :teamIds expects a collection.
         */
        public static final String findByTeam = "select * from "
                + "fs_user_attendance_model"
                + " where user_team_id in (:teamIds) AND (mark_time BETWEEN :startDate AND :endDate)";

        /**
         * Same window as findByTeam, narrowed to one employee through an equality match on
         * employee_id.
         */
        public static final String findByEmpIdAndDate = "select * from "
                + "fs_user_attendance_model"
                + " where employee_id =:employeeId AND (mark_time BETWEEN :startDate AND :endDate)";
    }

    /**
     * Bid request queries share one prefix that already contains the WHERE keyword.
     */
    public static final class BidRequestQueries {
        public static final String removeQuery = "delete  from "
                + "fs_bid_request_model"
                + " where id = :itemId ";
        /**
         * The prefix ends with "where ", so every query built from it must append a bare
         * condition, with no leading and.
         */
        public static final String _select = "select * "
                + " from "
                + "fs_bid_request_model"
                + " as fspom where ";
        public static final String findAllByUserTeamId = _select + "user_team_id in (:userTeamIds)";
        /**
         * A row matches when either its owner or its creator is in the bound lists; the two lists
         * use separate placeholders, so the caller binds both even when they hold the same ids.
         */
        public static final String findAllByEmployeeId = _select + "owner in (:employeeIds) or created_by in (:createdByEmployeeIds)";
    }

    /**
     * Purchase order queries all start from a prefix that already excludes deleted rows.
     */
    public static final class PurchaseOrderQueries {
        public static final String removeQuery = "delete  from "
                + "fs_purchase_order_model"
                + " where id = :itemId ";
        /**
         * A NULL deleted flag counts as not deleted. The prefix stops inside the WHERE clause, so
         * each suffix below starts with and.
         */
        public static final String _select = "select * "
                + " from "
                + "fs_purchase_order_model"
                + " as fspom where (fspom.deleted = 0 or fspom.deleted is null ) ";
        /**
         * Keeps unarchived INPROGRESS orders that belong to a team either through user_team_id or
         * through the comma separated included_user_team_ids. When the bound collection expands to
         * the separate arguments 4 and 12, CONCAT_WS builds 4|12 and the pattern becomes ,(4|12),.
         * That pattern matches ,3,12, on a whole element but not ,112,, because the list is
         * wrapped in commas. A NULL included_user_team_ids makes CONCAT return NULL, so only the
         * user_team_id branch can match.
         */
        public static final String findAllActiveByUserTeamId = _select + " and (fspom.archived = 0 or fspom.archived is null ) "
                + " and fspom.status in ('INPROGRESS')"
                + " and (user_team_id in (:userTeamIds) or CONCAT(',', included_user_team_ids, ',') REGEXP CONCAT(',(', CONCAT_WS('|', :userTeamIds), '),'))";

        /**
         * Uses the same team test as findAllActiveByUserTeamId without the status and archived
         * filters. The term is a bound parameter wrapped in % by CONCAT, so it matches anywhere in
         * name, po_number or proposal_no.
         */
        public static final String searchAllByUserTeamIdAndSearchTerm = _select + " and (user_team_id in (:userTeamIds) or CONCAT(',', included_user_team_ids, ',') REGEXP CONCAT(',(', CONCAT_WS('|', :userTeamIds), '),'))"
                + " and  (name like CONCAT('%', :searchTerm, '%') or po_number like  CONCAT('%', :searchTerm, '%') or proposal_no like  CONCAT('%', :searchTerm, '%'))";

        /**
         * The three OR branches select orders whose estimated span overlaps the window. With a
         * window of day 10 to day 20, an order from day 12 to day 30 matches the first branch, one
         * from day 5 to day 25 matches the second, and one from day 5 to day 15 matches the third.
         * The overlap test is parenthesised, so the trailing team filter applies to all three
         * branches.
         */
        public static final String findByUserTeamIdAndBetweenDates = _select + " and ("+
                "(fspom.est_start_time >=:startDate and fspom.est_start_time <=:endDate) or " +
                "(fspom.est_start_time <=:startDate and fspom.est_completion_time >=:endDate) or " +
                "(fspom.est_completion_time >=:startDate and fspom.est_completion_time <=:endDate))" +
                " and user_team_id in (:userTeamIds)";
    }

    /**
     * Project queries come in two families: project-with-task rows for one employee, and
     * aggregated project lists built on _findProjectList.
     */
    public static final class ProjectQueries {
        public static final String removeQuery = "delete  from "
                + "fs_project_model"
                + " where id = :itemId ";

        /**
         * The string ends with a trailing comma after restrictedByUserTeamIds, so every user must
         * append further select columns before FROM. shared is 1 when restricted_by_user_team_ids
         * holds any value, including one with no ids, and 0 only when it is NULL.
         */
        public static final String _selectProjectProperties =
                "SELECT "
                        + "fspm.id, "
                        + "fspm.name, "
                        + "fspm.code, "
                        + "fspm.order_book_ref_no as orderBookRefNo, "
                        + "fspm.proposal_no as proposalNo, "
                        + "fspm.sub_type as projectSubType, "
                        + "fspm.type, "
                        + "fspm.account_name as accountName, "
                        + "fspm.team_name as teamName, "
                        + "fspm.client_name as clientName, "
                        + "fspm.client_partner as clientPartner, "
                        + "fspm.category as category, "
                        + "fspm.project_location as projectLocation, "
                        + "fspm.created_date as createdDate, "
                        + "fspm.created_by as createdBy, "
                        + "fspm.modified_by as modifiedBy, "
                        + "fspm.last_modified_date as lastModifiedDate, "
                        + "fspm.est_start_time as estimatedStartTime, "
                        + "fspm.est_completion_time as estimatedCompletionTime, "
                        + "fspm.status, "
                        + "fspm.user_team_id as projectOwnerUserTeamId, "
                        + "fspm.owner as projectOwner, "
                        + "fspm.archived as archived, "
                        + "fspm.est_hours as estHours,"
                        + "fspm.est_tool_hours as estToolHours,"
                        + "fspm.est_cost as estCost,"
                        + "fspm.est_hourly_rate as estHourlyRate,"
                        + "fspm.product_name as productName,"
                        + "fspm.capex_opex as capexOpex, "
                        + "   CASE        WHEN  fspm.restricted_by_user_team_ids IS NULL THEN 0        ELSE 1    END AS shared, "
                        + "   fspm.restricted_by_user_ids  AS restrictedByEmployeeIds, "
                        + "   fspm.restricted_by_user_skills  AS restrictedByEmployeeSkills, "
                        + "   fspm.restricted_by_user_team_ids  AS restrictedByUserTeamIds,";


        /**
         * Returns one row per INPROGRESS, non-deleted task whose INPROGRESS, unarchived project
         * and the task itself both overlap the date window, using the same three-branch overlap
         * test as purchase orders. Because the WHERE clause tests fspm columns, tasks without a
         * matching project are dropped despite the LEFT JOIN. The employee is admitted when their
         * id appears in both the project's and the task's restricted_by_user_ids, or when a list
         * is NULL.
         */
        public static final String _findProjectsWithTasksList = _selectProjectProperties +
                "     fstm.id AS taskId," +
                "    fstm.name AS taskName," +
                "    fstm.service_line AS taskServiceLine," +
                "    fstm.task_category AS taskCategory," +
                "    fstm.created_date AS taskCreatedDate," +
                "    fstm.est_start_time AS taskEstStartTime," +
                "    fstm.est_completion_time AS taskEstCompletionTime," +
                "    fstm.duration AS taskEstDuration," +
                "    fstm.status AS taskStatus," +
                "    fstm.user_team_id AS taskOwnerUserTeamId," +
                "    fstm.restricted_by_user_ids AS taskRestrictedByEmployeeIds," +
                "    fstm.restricted_by_user_skills AS taskRestrictedByEmployeeSkills," +
                "    fstm.restricted_by_user_team_ids AS taskRestrictedByUserTeamIds" +
                "    FROM    "
                + "fs_task_model" + " fstm" +
          
                "        LEFT JOIN" +
                "    "
                + "fs_project_model" + " fspm"
                +
                "    ON fspm.id = fstm.project_id WHERE " +
                
                "     fspm.status in ('INPROGRESS') AND " +
                "      fstm.status in ('INPROGRESS')" +
                "      AND fspm.archived = 0" +
                "      AND fspm.deleted = 0" +
                "      AND fstm.deleted = 0" +
               
                "              AND ((fspm.est_start_time >=:startDate and fspm.est_start_time <=:endDate) or (fspm.est_start_time <=:startDate and fspm.est_completion_time >=:endDate) or (fspm.est_completion_time >=:startDate and fspm.est_completion_time <=:endDate))" +
                "    AND ((fstm.est_start_time >=:startDate and fstm.est_start_time <=:endDate) or (fstm.est_start_time <=:startDate and fstm.est_completion_time >=:endDate) or (fstm.est_completion_time >=:startDate and fstm.est_completion_time <=:endDate))" +
           
                "        AND (FIND_IN_SET(:employeeId, fspm.restricted_by_user_ids)" +
                "         OR fspm.restricted_by_user_ids IS NULL)" +
                "         AND (FIND_IN_SET(:employeeId, fstm.restricted_by_user_ids)" +
                "         OR fstm.restricted_by_user_ids IS NULL) ";


        /**
         * Identical to _findProjectsWithTasksList plus a team check. :userTeamId must appear in
         * the task's and the project's restricted_by_user_team_ids, or the list must be NULL, so a
         * restriction on either level hides the row.
         */
        public static final String findAllProjectsWithTasksList = _selectProjectProperties +
                "     fstm.id AS taskId," +
                "    fstm.name AS taskName," +
                "    fstm.service_line AS taskServiceLine," +
                "    fstm.task_category AS taskCategory," +
                "    fstm.created_date AS taskCreatedDate," +
                "    fstm.est_start_time AS taskEstStartTime," +
                "    fstm.est_completion_time AS taskEstCompletionTime," +
                "    fstm.duration AS taskEstDuration," +
                "    fstm.status AS taskStatus," +
                "    fstm.user_team_id AS taskOwnerUserTeamId," +
                "    fstm.restricted_by_user_ids AS taskRestrictedByEmployeeIds," +
                "    fstm.restricted_by_user_skills AS taskRestrictedByEmployeeSkills," +
                "    fstm.restricted_by_user_team_ids AS taskRestrictedByUserTeamIds" +
                "    FROM    " + "fs_task_model" + " fstm" +
                "        LEFT JOIN" +
                "    "
                + "fs_project_model" + " fspm"
                +
                "    ON fspm.id = fstm.project_id WHERE " +
                "     fspm.status in ('INPROGRESS') AND " +
                "      fstm.status in ('INPROGRESS')" +
                "      AND fspm.archived = 0" +
                "      AND fspm.deleted = 0" +
                "      AND fstm.deleted = 0" +

                "              AND ((fspm.est_start_time >=:startDate and fspm.est_start_time <=:endDate) or (fspm.est_start_time <=:startDate and fspm.est_completion_time >=:endDate) or (fspm.est_completion_time >=:startDate and fspm.est_completion_time <=:endDate))" +
                "    AND ((fstm.est_start_time >=:startDate and fstm.est_start_time <=:endDate) or (fstm.est_start_time <=:startDate and fstm.est_completion_time >=:endDate) or (fstm.est_completion_time >=:startDate and fstm.est_completion_time <=:endDate))" +

                "        AND (FIND_IN_SET(:employeeId, fspm.restricted_by_user_ids)" +
                "         OR fspm.restricted_by_user_ids IS NULL)" +
                "         AND (FIND_IN_SET(:employeeId, fstm.restricted_by_user_ids)" +
                "         OR fstm.restricted_by_user_ids IS NULL)"
                + "           AND (FIND_IN_SET(:userTeamId," +
                "             fstm.restricted_by_user_team_ids)" +
                "         OR fstm.restricted_by_user_team_ids IS NULL)" +
                "         AND (FIND_IN_SET(:userTeamId," +
                "             fspm.restricted_by_user_team_ids)" +
                "         OR fspm.restricted_by_user_team_ids IS NULL) ";


        /**
         * Shares the employee and date filters of the queries above, but the final team clause has
         * no IS NULL escape. A row qualifies only if :userTeamId is listed in the task's or the
         * project's team restrictions, or the task is owned by that team, so unrestricted tasks of
         * other teams are excluded.
         */
        public static final String findUserTeamProjectsWithTasksList = _selectProjectProperties +
                "     fstm.id AS taskId," +
                "    fstm.name AS taskName," +
                "    fstm.service_line AS taskServiceLine," +
                "    fstm.task_category AS taskCategory," +
                "    fstm.created_date AS taskCreatedDate," +
                "    fstm.est_start_time AS taskEstStartTime," +
                "    fstm.est_completion_time AS taskEstCompletionTime," +
                "    fstm.duration AS taskEstDuration," +
                "    fstm.status AS taskStatus," +
                "    fstm.user_team_id AS taskOwnerUserTeamId," +
                "    fstm.restricted_by_user_ids AS taskRestrictedByEmployeeIds," +
                "    fstm.restricted_by_user_skills AS taskRestrictedByEmployeeSkills," +
                "    fstm.restricted_by_user_team_ids AS taskRestrictedByUserTeamIds" +
                "    FROM    " + "fs_task_model" + " fstm" +
                "        LEFT JOIN" +
                "    "
                + "fs_project_model" + " fspm"
                +
                "    ON fspm.id = fstm.project_id WHERE " +
                "     fspm.status in ('INPROGRESS') AND " +
                "      fstm.status in ('INPROGRESS')" +
                "      AND fspm.archived = 0" +
                "      AND fspm.deleted = 0" +
                "      AND fstm.deleted = 0" +

                "              AND ((fspm.est_start_time >=:startDate and fspm.est_start_time <=:endDate) or (fspm.est_start_time <=:startDate and fspm.est_completion_time >=:endDate) or (fspm.est_completion_time >=:startDate and fspm.est_completion_time <=:endDate))" +
                "    AND ((fstm.est_start_time >=:startDate and fstm.est_start_time <=:endDate) or (fstm.est_start_time <=:startDate and fstm.est_completion_time >=:endDate) or (fstm.est_completion_time >=:startDate and fstm.est_completion_time <=:endDate))" +

                "        AND (FIND_IN_SET(:employeeId, fspm.restricted_by_user_ids)" +
                "         OR fspm.restricted_by_user_ids IS NULL)" +
                "         AND (FIND_IN_SET(:employeeId, fstm.restricted_by_user_ids)" +
                "         OR fstm.restricted_by_user_ids IS NULL)"
                + "         AND (FIND_IN_SET(:userTeamId," +
                "             fstm.restricted_by_user_team_ids)" +
                "         OR FIND_IN_SET(:userTeamId," +
                "             fspm.restricted_by_user_team_ids)" +
                "        OR fstm.user_team_id in (:userTeamId))";

        /**
         * Adds team visibility to the date-windowed project list. The project is kept when any id
         * appears in fspm.restricted_by_user_team_ids or when its owning team is in :userTeamIds,
         * and the result is grouped per project. The same ids are printed inline for FIND_IN_SET
         * and bound again as :userTeamIds, so the caller binds that list too, along with
         * :startDate, :endDate and :employeeIds.
         */
        public static String findProjectListByUserTeams(final List<Long> userTeamIds) {
            return _findProjectListWithDuration
                    + " AND ("
                    + ReactiveQueries.getFindInSetWithAList(userTeamIds, "fspm.restricted_by_user_team_ids")
                    + "        OR   fspm.user_team_id in (:userTeamIds)) "
                    + " group by " + "fspm.id";
        }

        /**
         * Unlike the other list methods this has no date window. searchField is inserted as a
         * backtick-quoted column of fspm, and the term is placed inline between % wildcards. A %
         * or _ inside the term still acts as a LIKE wildcard. A null term becomes the literal text
         * null, giving like '%null%'.
         */
        public static String searchProjectListByUserTeamsAndSearchTerms(final List<Long> userTeamIds, final String searchField, final String searchTerm) {
            // Quotes and backslashes are escaped so the term stays inside the SQL literal.
            final String escapedSearchTerm = searchTerm == null ? null : searchTerm.replace("\\", "\\\\").replace("'", "''");
            return _findProjectList
                    + " AND ("
                    + ReactiveQueries.getFindInSetWithAList(userTeamIds, "fspm.restricted_by_user_team_ids")
                    + "        OR   fspm.user_team_id in (:userTeamIds))"
                    + " and "
                    + " fspm." + ReactiveQueries.quoteIdentifier(searchField) + " like "
                    + "'%" + escapedSearchTerm + "%'"
                    + " group by " + "fspm.id";
        }

        /**
         * Widens the visibility of findProjectListByUserTeams: a project with a NULL
         * restricted_by_user_team_ids is visible to every team, in addition to the listed and
         * owned ones.
         */
        public static String findAllProjectListByUserTeams(final List<Long> userTeamIds) {
            return _findProjectList
                    + " and ((fspm.est_start_time >=:startDate and fspm.est_start_time <=:endDate) or (fspm.est_start_time <=:startDate and fspm.est_completion_time >=:endDate) or (fspm.est_completion_time >=:startDate and fspm.est_completion_time <=:endDate)) "
                    + " AND ("
                    + ReactiveQueries.getFindInSetWithAList(userTeamIds, "fspm.restricted_by_user_team_ids")
                    + "        OR fspm.restricted_by_user_team_ids IS NULL OR     fspm.user_team_id in (:userTeamIds)) "
                    + " group by " + "fspm.id";
        }

        /**
         * Filters on the activity column fstam.po_number before grouping. A project is kept only
         * if it has at least one matching activity, and its billable, non-billable and actual sums
         * count only those matching activities.
         */
        public static String findProjectListByPurchaseOrderNumber(final List<Long> userTeamIds, final String purchaseOrderNumber) {
            return _findProjectList
                    + " and fstam.po_number in (" + ReactiveQueries.toSqlLiteralList(purchaseOrderNumber) + ") "
                    + " AND ("
                    + ReactiveQueries.getFindInSetWithAList(userTeamIds, "fspm.restricted_by_user_team_ids")
                    + "        OR   fspm.user_team_id in (:userTeamIds)) "
                    + " group by " + "fspm.id";
        }


        /**
         * The base aggregated project list. Tasks and activities are LEFT JOINed with their
         * soft-delete filters placed in the ON clause, so a project with no live tasks still
         * appears with zero totals. The favourite subquery reduces fs_project_employee_fav_model
         * to one max(favorite) per project for :employeeIds, so it cannot multiply rows. The
         * string has no GROUP BY, yet it selects aggregates beside per-project columns, so every
         * caller appends " group by fspm.id".
         */
        public static final String _findProjectList =
                "SELECT " +
                        "fspm.id, " +
                        "fspm.name, " +
                        "fspm.code, " +
                        "fspm.order_book_ref_no as orderBookRefNo, " +
                        "fspm.proposal_no as proposalNo, " +
                        "fspm.sub_type as projectSubType, " +
                        "fspm.type, " +
                        "fspm.account_name as accountName, " +
                        "fspm.team_name as teamName, " +
                        "fspm.client_name as clientName, " +
                        "fspm.client_partner as clientPartner, " +
                        "fspm.category as category, " +
                        "fspm.project_location as projectLocation, " +
                        "fspm.created_date as createdDate, " +
                        "fspm.created_by as createdBy, " +
                        "fspm.modified_by as modifiedBy, " +
                        "fspm.last_modified_date as lastModifiedDate, " +
                        "fspm.est_start_time as estimatedStartTime, " +
                        "fspm.est_completion_time as estimatedCompletionTime, " +
                        "fspm.status, " +
                        "fspm.user_team_id as projectOwnerUserTeamId, " +
                        "fspm.owner as projectOwner, " +
                        "fspm.archived as archived, " +
                        "fspm.est_hours as estHours,"+
                        "fspm.est_tool_hours as estToolHours,"+
                        "fspm.est_cost as estCost,"+
                        "fspm.est_hourly_rate as estHourlyRate,"+
                        "fspm.product_name as productName,"+
                        "fspm.capex_opex as capexOpex, " +
                        "   CASE        WHEN  fspm.restricted_by_user_team_ids IS NULL THEN 0        ELSE 1    END AS shared, " +
                        "   fspm.restricted_by_user_ids  AS restrictedByEmployeeIds, " +
                        "   fspm.restricted_by_user_skills  AS restrictedByEmployeeSkills, " +
                        "   fspm.restricted_by_user_team_ids  AS restrictedByUserTeamIds, "
                        + "sum(case when (fstam.task_activity_type = 'BILLABLE' and fstam.recorded_end_time is not null) then fstam.duration_mins else 0 end) as billableHours, "
                        + "sum(case when (fstam.task_activity_type != 'BILLABLE' and fstam.recorded_end_time is not null) then fstam.duration_mins else 0 end) as nonBillableHours,"
                        + "round(sum(case when fstam.recorded_end_time is not null then fstam.duration_mins else 0 end) / 60 ,0) as actualHours,"
                        + "count(distinct case when (fstm.status = 'COMPLETED') then fstm.id end) as completedTaskCount,"
                        + "count(distinct fstm.id) taskTotalCount,"
                        + "tpefrm.favorite as favorite, GROUP_CONCAT(distinct fstm.id) as taskIds, GROUP_CONCAT(distinct fstm.user_team_id) as availableUserTeamsIds, GROUP_CONCAT(distinct fstam.employee_id) as contributors "
                        + "from "
                        + "fs_project_model"
                        + " fspm "
                        + "left join "
                        + "fs_task_model"
                        + " fstm on fspm.id  = fstm.project_id and (fstm.deleted = 0 or fstm.deleted is null ) "
                        + "left join "
                        + "fs_task_activity_model"
                        + " fstam on fstm.id = fstam.task_id and (fstam.deleted = 0 or fstam.deleted is null) "
                        + "left join (select project_id, max(favorite) favorite from "
                        + "fs_project_employee_fav_model"
                        + " where employee_id in (:employeeIds) group by project_id) tpefrm on fspm.id = tpefrm.project_id "
                        + "where fspm.deleted = 0 ";
        /**
         * _findProjectList restricted to projects whose estimated span overlaps the window, using
         * the same three overlap branches as the purchase order query. It still lacks the GROUP
         * BY.
         */
        public static final String _findProjectListWithDuration = _findProjectList
                + " and ((fspm.est_start_time >=:startDate and fspm.est_start_time <=:endDate) or (fspm.est_start_time <=:startDate and fspm.est_completion_time >=:endDate) or (fspm.est_completion_time >=:startDate and fspm.est_completion_time <=:endDate)) ";


        /**
         * The contributor filter sits in the WHERE clause on fstam.employee_id. Projects without
         * an activity by one of :contributorIds drop out, and every sum and count covers only
         * those contributors' activities.
         */
        public static final String findProjectListByEmployeeIds =
                _findProjectList
                        + " and ((fspm.est_start_time >=:startDate and fspm.est_start_time <=:endDate) or (fspm.est_start_time <=:startDate and fspm.est_completion_time >=:endDate) or (fspm.est_completion_time >=:startDate and fspm.est_completion_time <=:endDate)) "
                        + " and fstam.employee_id in (:contributorIds) "
                        + " group by " + "fspm.id";


        /**
         * Free text match on name or description, newest modification first, capped at 1000 rows;
         * the search text is bound, not inlined.
         */
        public static final String searchQuery = "select * from "
                + "fs_project_model"
                + " where (name like CONCAT('%', :searchQuery, '%')" +
                " or description like  CONCAT('%', :searchQuery, '%')) order by last_modified_date desc limit 1000";

    }

    /**
     * Task queries per project, mostly aggregating their activities into billable, non-billable
     * and completion figures.
     */
    public static final class TaskQueries {
        public static final String removeQuery = "delete  from "
                + "fs_task_model"
                + " where id = :itemId ";


        /**
         * Lists id and name of the non-deleted tasks of one project; grouping by the primary key
         * leaves one row per task.
         */
        public static final String findRecurrableTasks = "SELECT " +
                "    fstm.id," +
                "    fstm.name" +
                "     FROM       fs_task_model fstm" +
                "            where fstm.deleted=0 and fstm.project_id=:projectId" +
                "    GROUP BY fstm.id";

        /**
         * Same search shape as ProjectQueries.searchQuery, applied to tasks and capped at 1000
         * rows.
         */
        public static final String searchQuery = "select * from "
                + "fs_task_model"
                + " where (name like CONCAT('%', :searchQuery, '%')" +
                " or description like  CONCAT('%', :searchQuery, '%')) order by last_modified_date desc limit 1000";



        /**
         * Base select for per-task activity totals. It has no GROUP BY, and it mixes aggregates
         * with task columns, so a caller must append " GROUP BY fstm.id". The activity delete
         * filter is in the WHERE clause, so a task whose only activities are deleted yields no row
         * at all, while a task with no activities survives through the NULL branch.
         */
        public static final String _findTaskList =
                "SELECT " +
                        "    fstm.id," +
                        "    fstm.name," +
                        "    fstm.created_date as createdDate," +
                        "    fstm.est_start_time as estStartTime," +
                        "    fstm.duration," +
                        "    fstm.est_completion_time as estCompletionTime," +
                        "    fstm.status," +
                        "    fstm.active, " +
                        "    fstm.deleted," +
                        "    fstm.user_team_id as userTeamId," +
                        "    SUM(CASE" +
                        "        WHEN" +
                        "            (fstam.task_activity_type = 'BILLABLE'" +
                        "                AND fstam.recorded_end_time IS NOT NULL)" +
                        "        THEN" +
                        "            fstam.duration_mins" +
                        "        ELSE 0" +
                        "    END) AS billableHours," +
                        "    SUM(CASE" +
                        "        WHEN" +
                        "            (fstam.task_activity_type != 'BILLABLE'" +
                        "                AND fstam.recorded_end_time IS NOT NULL)" +
                        "        THEN" +
                        "            fstam.duration_mins" +
                        "        ELSE 0" +
                        "    END) AS nonBillableHours," +
                        "    ROUND(SUM(CASE" +
                        "                WHEN fstam.recorded_end_time IS NOT NULL THEN fstam.duration_mins" +
                        "                ELSE 0" +
                        "            END) / 60," +
                        "            0) AS actualHours," +
                        "    SUM(CASE" +
                        "        WHEN (fstam.status = 'COMPLETED') THEN 1" +
                        "        ELSE 0" +
                        "    END) AS completedTaskActivityCount," +
                        "    COUNT(fstam.id) taskActivityTotalCount," +
                        "    GROUP_CONCAT(DISTINCT fstam.employee_id) AS taskActivityEmployeeIds" +
                        "    FROM    "
                        + "fs_task_model" + " fstm" +
                        "        LEFT JOIN" +
                        "    "
                        + "fs_task_activity_model" + " fstam"
                        +
                        " ON fstm.id = fstam.task_id " +
                        " WHERE fstm.project_id=:projectId and fstm.deleted=0 and (fstam.deleted=0 or fstam.deleted is null)";

        /**
         * _findTaskList with the GROUP BY already appended, written out in full, so a change to
         * the select list must be made in each copy.
         */
        public static final String findTasksByProjectId = "SELECT " +
                "    fstm.id," +
                "    fstm.name," +
                "    fstm.created_date as createdDate," +
                "    fstm.est_start_time as estStartTime," +
                "    fstm.duration," +
                "    fstm.est_completion_time as estCompletionTime," +
                "    fstm.status," +
                "    fstm.active, " +
                "    fstm.deleted," +
                "    fstm.user_team_id as userTeamId," +
                "    SUM(CASE" +
                "        WHEN" +
                "            (fstam.task_activity_type = 'BILLABLE'" +
                "                AND fstam.recorded_end_time IS NOT NULL)" +
                "        THEN" +
                "            fstam.duration_mins" +
                "        ELSE 0" +
                "    END) AS billableHours," +
                "    SUM(CASE" +
                "        WHEN" +
                "            (fstam.task_activity_type != 'BILLABLE'" +
                "                AND fstam.recorded_end_time IS NOT NULL)" +
                "        THEN" +
                "            fstam.duration_mins" +
                "        ELSE 0" +
                "    END) AS nonBillableHours," +
                "    ROUND(SUM(CASE" +
                "                WHEN fstam.recorded_end_time IS NOT NULL THEN fstam.duration_mins" +
                "                ELSE 0" +
                "            END) / 60," +
                "            0) AS actualHours," +
                "    SUM(CASE" +
                "        WHEN (fstam.status = 'COMPLETED') THEN 1" +
                "        ELSE 0" +
                "    END) AS completedTaskActivityCount," +
                "    COUNT(fstam.id) taskActivityTotalCount," +
                "    GROUP_CONCAT(DISTINCT fstam.employee_id) AS taskActivityEmployeeIds" +
                "    FROM    " + "fs_task_model" + " fstm"
                +
                "        LEFT JOIN" +
                "    " + "fs_task_activity_model" + " fstam"
                +
                " ON fstm.id = fstam.task_id  WHERE fstm.project_id=:projectId and fstm.deleted=0 and (fstam.deleted=0 or fstam.deleted is null) GROUP BY fstm.id";

        /**
         * The activity delete filter moves into the ON clause here. Tasks whose activities are all
         * deleted still appear with zero totals. A task qualifies if it belongs to one of
         * :taskUserTeamIds or has a live activity from one of :activityUserTeamIds. Because the
         * team test is in the WHERE clause, the activity sums count only matching activities when
         * the task itself is not owned by a listed team.
         */
        public static final String findTasksByProjectIdAndUserTeamsIds = "SELECT " +
                "    fstm.id," +
                "    fstm.name," +
                "    fstm.created_date as createdDate," +
                "    fstm.est_start_time as estStartTime," +
                "    fstm.duration," +
                "    fstm.est_completion_time as estCompletionTime," +
                "    fstm.status," +
                "    fstm.active, " +
                "    fstm.deleted," +
                "    fstm.user_team_id as userTeamId," +
                "    SUM(CASE" +
                "        WHEN" +
                "            (fstam.task_activity_type = 'BILLABLE'" +
                "                AND fstam.recorded_end_time IS NOT NULL)" +
                "        THEN" +
                "            fstam.duration_mins" +
                "        ELSE 0" +
                "    END) AS billableHours," +
                "    SUM(CASE" +
                "        WHEN" +
                "            (fstam.task_activity_type != 'BILLABLE'" +
                "                AND fstam.recorded_end_time IS NOT NULL)" +
                "        THEN" +
                "            fstam.duration_mins" +
                "        ELSE 0" +
                "    END) AS nonBillableHours," +
                "    ROUND(SUM(CASE" +
                "                WHEN fstam.recorded_end_time IS NOT NULL THEN fstam.duration_mins" +
                "                ELSE 0" +
                "            END) / 60," +
                "            0) AS actualHours," +
                "    SUM(CASE" +
                "        WHEN (fstam.status = 'COMPLETED') THEN 1" +
                "        ELSE 0" +
                "    END) AS completedTaskActivityCount," +
                "    COUNT(fstam.id) taskActivityTotalCount," +
                "    GROUP_CONCAT(DISTINCT fstam.employee_id) AS taskActivityEmployeeIds" +
                "    FROM    " + "fs_task_model" + " fstm"
                +
                "        LEFT JOIN" +
                "    " + "fs_task_activity_model" + " fstam"
                +
                " ON fstm.id = fstam.task_id and (fstam.deleted=0 or fstam.deleted is null) WHERE fstm.project_id=:projectId and fstm.deleted=0" +
                " and (fstm.user_team_id in (:taskUserTeamIds) or " +
                " fstam.user_team_id in (:activityUserTeamIds)) GROUP BY fstm.id";

        /**
         * Like findTasksByProjectIdAndUserTeamsIds but keyed by people: a task qualifies when its
         * task_owner is in :taskOwners or an activity's employee is in :employeeIds. The delete
         * filter stays in WHERE, so the sums cover only rows that pass both filters.
         */
        public static final String findTasksByProjectIdAndEmployeeIds =
                "SELECT " +
                        "    fstm.id," +
                        "    fstm.name," +
                        "    fstm.created_date as createdDate," +
                        "    fstm.est_start_time as estStartTime," +
                        "    fstm.duration," +
                        "    fstm.est_completion_time as estCompletionTime," +
                        "    fstm.status," +
                        "    fstm.active, " +
                        "    fstm.deleted," +
                        "    fstm.user_team_id as userTeamId," +
                        "    SUM(CASE" +
                        "        WHEN" +
                        "            (fstam.task_activity_type = 'BILLABLE'" +
                        "                AND fstam.recorded_end_time IS NOT NULL)" +
                        "        THEN" +
                        "            fstam.duration_mins" +
                        "        ELSE 0" +
                        "    END) AS billableHours," +
                        "    SUM(CASE" +
                        "        WHEN" +
                        "            (fstam.task_activity_type != 'BILLABLE'" +
                        "                AND fstam.recorded_end_time IS NOT NULL)" +
                        "        THEN" +
                        "            fstam.duration_mins" +
                        "        ELSE 0" +
                        "    END) AS nonBillableHours," +
                        "    ROUND(SUM(CASE" +
                        "                WHEN fstam.recorded_end_time IS NOT NULL THEN fstam.duration_mins" +
                        "                ELSE 0" +
                        "            END) / 60," +
                        "            0) AS actualHours," +
                        "    SUM(CASE" +
                        "        WHEN (fstam.status = 'COMPLETED') THEN 1" +
                        "        ELSE 0" +
                        "    END) AS completedTaskActivityCount," +
                        "    COUNT(fstam.id) taskActivityTotalCount," +
                        "    GROUP_CONCAT(DISTINCT fstam.employee_id) AS taskActivityEmployeeIds" +
                        "    FROM    " + "fs_task_model" + " fstm"
                        +
                        "        LEFT JOIN" +
                        "    " + "fs_task_activity_model" + " fstam"
                        +
                        " ON fstm.id = fstam.task_id  WHERE fstm.project_id=:projectId and fstm.deleted=0 and (fstam.deleted=0 or fstam.deleted is null)" +
                        " and (fstm.task_owner in (:taskOwners) or " +
                        " fstam.employee_id in (:employeeIds)) GROUP BY fstm.id";

    }

    /**
     * Activity queries join each activity to its task and project; several use the date window to
     * choose activities.
     */
    public static final class TaskActivityQueries {
        public static final String removeQuery = "delete  from "
                + "fs_task_activity_model"
                + " where id = :itemId ";

        /**
         * The select list comes from RepositoryUtils.constructQueryValueFields for each of the
         * three tables. The WHERE clause lets NON_PROJECT, LEAVE and HOLIDAY activities through
         * even with no task or project: the unmatched LEFT JOIN leaves fstm.deleted NULL, and the
         * type branch of the OR then decides. Other activities need a live task and project.
         */
        public static final String _findTaskActivityTaskProjectGenericItems =
                "SELECT "
                        + RepositoryUtils.constructQueryValueFields("fs_task_activity_model")
                        + ", "
                        + RepositoryUtils.constructQueryValueFields("fs_task_model")
                        + ", "
                        + RepositoryUtils.constructQueryValueFields("fs_project_model")
                        + " FROM    " + "fs_task_activity_model" + " fstam"
                        +
                        "        LEFT JOIN" +
                        "    " + "fs_task_model" + " fstm"
                        +
                        " ON fstam.task_id = fstm.id" +
                        "        LEFT JOIN" +
                        "    " + "fs_project_model" + " fspm"
                        +
                        " ON fstm.project_id = fspm.id WHERE"
                        + "    fstam.deleted = 0 "
                        + "    AND (fstm.deleted = 0 OR fstam.type in ('NON_PROJECT', 'LEAVE', 'HOLIDAY'))"
                        + "    AND (fspm.deleted = 0 OR fstam.type in ('NON_PROJECT', 'LEAVE', 'HOLIDAY'))";

        /**
         * Keeps only finished activities, those with an actual end, whose actual start falls
         * inside the inclusive window; the suffix is appended straight after the closing
         * parenthesis of the base WHERE.
         */
        public static final String findTaskActivityTaskProjectGenericItems = _findTaskActivityTaskProjectGenericItems + "and (not fstam.actual_end_time is null and fstam.actual_start_time BETWEEN :startDate AND :endDate) ";

        /**
         * The soft-delete checks for task and project sit in the ON clauses. An activity whose
         * task or project is deleted is still returned, with NULL task or project columns. The
         * query binds :startDate and :endDate inside the stage CASE, so every suffix must bind
         * them as well.
         */
        public static final String _findTaskActivitiesSelect =
                "SELECT "
                        + "    fstam.id AS id,"
                        + "    fstam.name,"
                        + "    fstam.type,"
                        + "    fstam.task_activity_type AS activityType,"
                        + "    fstam.task_act_category AS taskActCategory,"
                        + "    fstam.status,"
                        + "    fstam.client_name AS clientName,"
                        + "    fstam.team_name AS teamName,"
                        + "    fstam.client_partner AS clientPartner,"
                        + "    fstam.division,"
                        + "    fstam.account,"
                        + "    fstam.description,"
                        + "    fstam.quantity,"
                        + "    fstam.skill,"
                        + "    fstam.cloned_from_id as clonedFromId,"
                        + "    fstam.cloned_by_ids as clonedByIds,"
                        + "    fstam.time_sheet_id As timeSheetId,"
                        + "    fstam.actual_start_time AS actualStartTime,"
                        + "    fstam.actual_end_time AS actualEndTime,"
                        + "    fstam.est_start_time AS estimatedStartTime,"
                        + "    fstam.est_duration_mins AS estDurationInMins,"
                        + "    fstam.duration_mins AS durationInMins,"
                        + "    fstam.employee_id AS employeeId,"
                        + "    fstam.user_team_id AS userTeamId,"
                        + "    fstam.created_by AS createdBy,"
                        + "    fstam.completed_by AS completedBy,"
                        + "    fstam.created_date AS createdDate,"
                        + "    fstam.last_modified_date AS lastModifiedDate,"
                        + "    fstam.task_act_paused_time AS taskActivityPausedTime,"
                        + "    fstam.recorded_start_time AS recordedStartTime,"
                        + "    fstam.recorded_end_time AS recordedEndTime,"
                        + "    fstm.name AS taskName,"
                        + "    fstm.id AS taskId,"
                        + "    fstm.task_category AS taskCategory,"
                        + "    fstm.service_line AS taskServiceLine,"
                        + "    fstm.est_start_time AS taskEstStartTime,"
                        + "    fstm.est_completion_time AS taskEstCompletionTime,"
                        + "    fstm.duration AS taskEstDurationHours,"
                        + "    fstm.task_paused_time AS taskPausedTime,"
                        + "    fstm.priority AS taskPriority,"
                        + "    fspm.id AS projectId,"
                        + "    fspm.name AS projectName,"
                        + "    fspm.est_start_time AS projectEstStartTime,"
                        + "    fspm.est_completion_time AS projectEstCompletionTime,"
                        + "    fspm.est_hours AS projectEstHours,"
                        + "    fspm.code,"
                        + "    fspm.category,"
                        + "    CASE"
                        + "        WHEN"
                        + "            (fstam.status = 'ASSIGNED'"
                        + "                AND fstam.est_start_time > :startDate)"
                        + "        THEN"
                        + "            1"
                        + "        WHEN"
                        + "            (fstam.status = 'ASSIGNED'"
                        + "                AND fstam.est_start_time <= :endDate)"
                        + "        THEN"
                        + "            2"
                        + "        WHEN fstam.status = 'READY_TO_START' THEN 2"
                        + "        WHEN fstam.status = 'INPROGRESS' THEN 3"
                        + "        WHEN fstam.status = 'PAUSED' THEN 3"
                        + "        WHEN fstam.status = 'COMPLETED' THEN 4"
                        + "        ELSE 0"
                        + "    END AS stage FROM    " + "fs_task_activity_model" + " fstam"
                        +
                        "        LEFT JOIN" +
                        "    " + "fs_task_model" + " fstm"
                        + " ON fstam.task_id = fstm.id AND fstm.deleted = 0"
                        +
                        "        LEFT JOIN" +
                        "    " + "fs_project_model" + " fspm"
                        + " ON fstm.project_id = fspm.id AND fspm.deleted = 0 "
                        + " WHERE"
                        + "    fstam.deleted = 0 ";

        /**
         * Chooses the date to test per row: the actual start when present, otherwise the estimated
         * start. Each is checked against the inclusive window.
         */
        public static final String findAllTaskActivities = _findTaskActivitiesSelect
                + "and ((fstam.actual_start_time is null and (fstam.est_start_time BETWEEN :startDate AND :endDate)) or (not fstam.actual_start_time is null and fstam.actual_start_time BETWEEN :startDate AND :endDate)) ";

        /**
         * Every unfinished activity, one with a NULL actual_end_time, is returned regardless of
         * dates. Finished ones need an end strictly between one day before :startDate and one day
         * after :endDate, which widens the window by a day on each side.
         */
        public static final String findTaskBoardActivities = _findTaskActivitiesSelect
                + "and ((fstam.actual_end_time is null or (not fstam.actual_end_time is null and fstam.actual_end_time > DATE_ADD(:startDate, INTERVAL -1 DAY) and fstam.actual_end_time < DATE_ADD(:endDate, INTERVAL 1 DAY))))";

        /**
         * Plain activity rows of one task, limited to the listed employees and non-deleted rows.
         */
        public static final String findTaskActivitiesByTaskIdAndEmployeeIds = "select * from "
                + "fs_task_activity_model"
                + " where task_id=:taskId and employee_id in (:employeeIds) and deleted=0";

        /**
         * Same as findTaskActivitiesByTaskIdAndEmployeeIds, keyed on the activity's user_team_id
         * instead of its employee.
         */
        public static final String findTaskActivitiesByTaskIdAndUserTeamsIds = "select * from "
                + "fs_task_activity_model"
                + " where task_id=:taskId and user_team_id in (:userTeamIds) and deleted=0";

        /**
         * Returns finished activities started inside the window for the listed teams and activity
         * types; :taskType is an IN list, so the caller binds a collection.
         */
        public static final String findByDateTimeBetweenAndUserType =
                "select * from "
                        + "fs_task_activity_model"
                        + " where actual_start_time BETWEEN :startDate AND :endDate "
                        + "and (not actual_end_time is null) "
                        + "and user_team_id in (:userTeamIds) and deleted=0 and type in (:taskType)";

    }

    /**
     * App configuration rows, filtered by type and category.
     */
    public static final class AppConfigQueries {
        public static final String removeQuery = "delete  from "
                + "fs_app_config_model"
                + " where id = :itemId ";

        /**
         * Returns only id, name, type, parent_id and category of non-deleted rows; both filters
         * are equality matches on single bound values.
         */
        public static final String findByCategory = "select "
                + "id,"
                + "name,type,parent_id,"
                + "category from "
                + "fs_app_config_model"
                + " where type=:type and category=:category and deleted=0 ";
    }

    /**
     * Schedule rows, looked up either by team or by item, each narrowed to one schedule type.
     */
    public static final class ScheduleQueries {
        public static final String removeQuery = "delete  from "
                + "fs_schedule_model"
                + " where id = :itemId ";


        /**
         * :teamIds is a collection while :scheduleType is a single value; no deleted filter is
         * applied here.
         */
        public static final String findByTeamIdsAndScheduleType = "select * from "
                + "fs_schedule_model"
                + " where user_team_id in (:teamIds) and schedule_type = :scheduleType ";

        /**
         * :itemId sits in an IN list, so it accepts one value or a collection bound by the caller.
         */
        public static final String findByItemIdAndScheduleType = "select * from "
                + "fs_schedule_model"
                + " where itemId in (:itemId) and schedule_type = :scheduleType ";
    }

    /**
     * Account queries test team access with the same comma-wrapped REGEXP technique as purchase
     * orders, and parent links with FIND_IN_SET.
     */
    public static final class AccountsQueries {
         /**
          * Returns live accounts whose allow_only_for_user_team_ids contains any bound team as a
          * whole element. An account with a NULL list makes the REGEXP operand NULL and is not
          * returned.
          */
         public static final String findByTeamIds = "select * from "
                + "fs_account_model"
                + " where "
                + " CONCAT(',', allow_only_for_user_team_ids, ',') REGEXP CONCAT(',(', CONCAT_WS('|', :userTeamIds), '),') and deleted = 0 ";

        public static final String findAllActive = "select * from "
                + "fs_account_model"
                + " where deleted = 0 ";

        /**
         * A sub account qualifies when :parentItemId is one element of its comma separated
         * parent_items, or when it has no parent_items at all and is of the bound type.
         */
        public static final String findAllSubAccountsByParentId = "select * from "
                + "fs_account_model"
                + " where deleted = 0 "
                + "  and (FIND_IN_SET(:parentItemId,parent_items ) or (type =:type and parent_items is null))";

        /**
         * The NOT in front of the REGEXP only drops accounts allowed for a listed team. An account
         * with NULL allow_only_for_user_team_ids gives NOT NULL, which is NULL, so that account is
         * dropped as well.
         */
        public static final String findAllSubAccountsByParentIdAndExcludeUserTeams = "select * from "
                + "fs_account_model"
                + " where deleted = 0 "
                + "  and (FIND_IN_SET(:parentItemId,parent_items ) or (type =:type and parent_items is null)) and NOT CONCAT(',', allow_only_for_user_team_ids, ',') REGEXP CONCAT(',(', CONCAT_WS('|', :userTeamIds), '),')";

        /**
         * Keeps accounts of the bound type that are either outside :parentItemId's children or not
         * allowed for the listed teams. Only one branch needs to be true. When parent_items is
         * NULL the first branch is NULL, and the result rests on the team branch.
         */
        public static final String findAllSubAccountsTypeAndExcludeUserTeams = "select * from "
                + "fs_account_model"
                + " where deleted = 0 "
                + " and (NOT FIND_IN_SET(:parentItemId,parent_items) or NOT CONCAT(',', allow_only_for_user_team_ids, ',') REGEXP CONCAT(',(', CONCAT_WS('|', :userTeamIds), '),')) and type =:type";


        /**
         * Same parent test as findAllSubAccountsByParentId, further limited to accounts whose
         * allow list contains one of the bound teams.
         */
        public static final String findAllUserTeamSubAccountsByParentId = "select * from "
                + "fs_account_model"
                + " where deleted = 0 "
                + "  and (FIND_IN_SET(:parentItemId,parent_items ) or (type =:type and parent_items is null)) and CONCAT(',', allow_only_for_user_team_ids, ',') REGEXP CONCAT(',(', CONCAT_WS('|', :userTeamIds), '),')";


        /**
         * Hard delete of one account by id, with the same shape as the other removeQuery
         * constants.
         */
        public static final String removeQuery = "delete  from "
                + "fs_account_model"
                + " where id = :itemId ";
    }

    public static final class HolidayQueries {
        public static final String removeQuery = "delete  from "
                + "fs_holiday_model"
                + " where id = :itemId ";
    }

    public static final class InvoiceQueries {
        public static final String removeQuery = "delete  from "
                + "fs_invoice_model"
                + " where id = :itemId ";
    }

    public static final class NotesQueries {
        public static final String removeQuery = "delete  from "
                + "fs_notes_model"
                + " where id = :itemId ";
    }

    public static final class TaskBoardQueries {
        public static final String removeQuery = "delete  from "
                + "fs_task_board_model"
                + " where id = :itemId ";
    }
    /**
     * Favourites have no single id column; a row is removed by the pair of project and employee,
     * both bound as single values.
     */
    public static final class FavoritesQueries {
        public static final String removeQuery = "delete  from "
                + "fs_project_employee_fav_model"
                + " where project_id = :projectId and "
                + " employee_id = :employeeId";
    }

    /**
     * Deletes activation rows by identifier instead of id, so every row carrying that identifier
     * is removed.
     */
    public static final class AccountActivationQueries {
        public static final String removeByIdentifierQuery = "delete  from "
                + "fs_account_activation_model"
                + " where identifier = :identifier ";
    }

    /**
     * Dashboard statistics, each grouped by a category column and counting rows per status.
     * Statuses other than those named contribute only to totalCount where it exists.
     */
    public static class Dashboard {
        /**
         * Groups the projects carrying purchase order number :itemId by category. COMPLETED and
         * CLOSED both count as completed. No deleted filter is applied, so soft-deleted projects
         * are counted too.
         */
        public static String projectStatisticsQuery = "select category,"
                + "            count(*) as totalCount,"
                + "            sum(case when (status = 'COMPLETED' or status = 'CLOSED') then 1 else 0 end) as completedCount,"
                + "            sum(case when (status ='INPROGRESS') then 1 else 0 end) as inProgressCount,"
                + "            sum(case when (status = 'ASSIGNED') then 1 else 0 end) as assignedCount,"
                + "            sum(case when (status = 'NEW') then 1 else 0 end) as newCount"
                + "         from fs_project_model where po_number =:itemId group by category;";

        /**
         * Same counts as projectStatisticsQuery, but :itemId is used as an IN list of owning team
         * ids.
         */
        public static String projectStatisticsByUserTeamsQuery = "select category,"
                + "            count(*) as totalCount,"
                + "            sum(case when (status = 'COMPLETED' or status = 'CLOSED') then 1 else 0 end) as completedCount,"
                + "            sum(case when (status ='INPROGRESS') then 1 else 0 end) as inProgressCount,"
                + "            sum(case when (status = 'ASSIGNED') then 1 else 0 end) as assignedCount,"
                + "            sum(case when (status = 'NEW') then 1 else 0 end) as newCount"
                + "         from fs_project_model where user_team_id in (:itemId) group by category;";

        /**
         * Counts the tasks of one project per task_category; there is no total column, unlike the
         * project variants.
         */
        public static String taskStatisticsQuery = "select task_category as category,"
                + "            sum(case when (status = 'COMPLETED' or status = 'CLOSED') then 1 else 0 end) as completedCount,"
                + "            sum(case when (status = 'INPROGRESS') then 1 else 0 end) as inProgressCount,"
                + "            sum(case when (status = 'ASSIGNED') then 1 else 0 end) as assignedCount,"
                + "            sum(case when (status = 'NEW') then 1 else 0 end) as newCount"
                + "         from fs_task_model where project_id =:itemId group by task_category;";

        /**
         * READY_TO_START counts as assigned here. Minutes are split into actual duration_mins for
         * COMPLETED or CLOSED activities and estimated est_duration_mins for all others. A row
         * with NULL status fails both <> tests and adds to neither sum.
         */
        public static String workItemStatisticsQuery = "select task_act_category as category,"
                + "            sum(case when (status = 'COMPLETED' or status = 'CLOSED') then 1 else 0 end) as completedCount,"
                + "            sum(case when (status = 'INPROGRESS') then 1 else 0 end) as inProgressCount,"
                + "            sum(case when (status = 'ASSIGNED' or status = 'READY_TO_START') then 1 else 0 end) as assignedCount,"
                + "            sum(case when (status = 'NEW') then 1 else 0 end) as newCount,"
                + "            sum(case when (status = 'COMPLETED' or status = 'CLOSED') then duration_mins else 0 end) as completedDurationInMins,"
                + "            sum(case when (status <> 'COMPLETED' AND status <> 'CLOSED') then est_duration_mins else 0 end) as pendingDurationInMins"
                + "         from fs_task_activity_model where task_id =:itemId group by task_act_category;";

        public static String projectTaskHoursStatisticsQuery = "";

        /**
         * Buckets one employee's minutes by activity type. Only COMPLETED or CLOSED, non-deleted
         * activities with an actual end and an actual start inside the window are counted. Types
         * outside the four named ones are ignored, and a sum over no rows is NULL rather than 0.
         */
        public static String weeklyUserUtilizationQuery = "select "
                + "       sum(case when (fstam.type = 'PROJECT') then fstam.duration_mins else 0 end) as billableMins,"
                + "       sum(case when (fstam.type = 'NON_PROJECT') then fstam.duration_mins else 0 end) as nonBillableMins,"
                + "       sum(case when (fstam.type = 'LEAVE') then fstam.duration_mins else 0 end) as leaveMins,"
                + "       sum(case when (fstam.type = 'HOLIDAY') then fstam.duration_mins else 0 end) as holidayMins from fs_task_activity_model fstam where fstam.status in ('COMPLETED', 'CLOSED') and fstam.employee_id = :employeeId and " +
                " fstam.deleted = 0 and (not fstam.actual_end_time is null and fstam.actual_start_time BETWEEN :startDate AND :endDate) ";


    }
}
