/*
 * Runs read-only SQL queries over projects, tasks and task activities through R2DBC and streams
 * the mapped rows as Flux results. Each public method picks or builds a query string, either
 * inline or from ReactiveQueries helpers, then binds named parameters on a fresh DatabaseClient
 * spec and maps rows with one of the injected mappers. Several public methods funnel into shared
 * builders: the six-argument getProjectList serves the project-summary lookups, and
 * getTaskActivityInfoGenericExecuteSpec appends optional filters and binds values for every
 * activity query. findProjectsWithTasks gathers all rows first and merges them by project id
 * before emitting. Nothing is shared between calls except the injected collaborators.
 */
package com.fs.ps.app.domain.repository.reactive;

import static java.util.Objects.isNull;
import static java.util.Objects.nonNull;

import com.fs.ps.app.domain.model.GenericRepositoryItemInfo;
import com.fs.ps.app.domain.model.project.ProjectModel;
import com.fs.ps.app.domain.model.project.TaskActivityModel;
import com.fs.ps.app.domain.model.project.TaskModel;
import com.fs.ps.app.domain.repository.mapper.ProjectTaskInfoMapper;
import com.fs.ps.app.domain.repository.mapper.TaskActivityTaskProjectGenericRepositoryItemInfoMapper;
import com.fs.ps.app.domain.repository.mapper.TaskActivityTaskProjectInfoMapper;
import com.fs.ps.app.domain.repository.mapper.TaskInfoActivityMapper;
import com.fs.ps.app.domain.repository.query.ReactiveQueries;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.r2dbc.core.R2dbcEntityTemplate;
import org.springframework.r2dbc.core.DatabaseClient;
import org.springframework.stereotype.Repository;

import reactor.core.publisher.Flux;

/**
 * Spring repository bean whose collaborators are all field-injected; it holds no per-call state,
 * so each method builds its own spec.
 */
@Repository
public class ProjectTaskActivitiesRepository {
  /**
   * Used only by the six-argument getProjectList, which logs the SQL text it is about to run.
   */
  private static final Logger log = LoggerFactory.getLogger(ProjectTaskActivitiesRepository.class);
  /**
   * Supplies the DatabaseClient that runs every raw SQL string here; rows are turned into models
   * by the mapper fields, not by entity mapping.
   */
  @Autowired private R2dbcEntityTemplate r2dbcEntityTemplate;

  /**
   * Maps activity rows for getTaskActivityInfo, and so for the find...Activities methods that go
   * through it.
   */
  @Autowired
  private TaskActivityTaskProjectInfoMapper<TaskActivityModel.TaskActivityTaskProjectInfo>
      taskActivityTaskProjectInfoMapper;

  /**
   * Maps the same kind of activity query into GenericRepositoryItemInfo rows for
   * getTaskActivityTaskProjectGenericItems.
   */
  @Autowired
  private TaskActivityTaskProjectGenericRepositoryItemInfoMapper<GenericRepositoryItemInfo>
      taskActivityTaskProjectItemMapper;

  /**
   * Shared by getProjectList, searchProjectItems and findProjectsWithTasks; in
   * findProjectsWithTasks each mapped row may carry a task info list that the merge step then
   * combines.
   */
  @Autowired private ProjectTaskInfoMapper projectTaskInfoMapper;

  /**
   * Maps the per-task aggregate rows produced by getTaskList.
   */
  @Autowired
  private TaskInfoActivityMapper<TaskModel.TaskInfoActivitySummaryInfo> taskInfoActivityMapper;

  /**
   * Delegates with a null purchase order number, so the purchase-order branch is never taken; the
   * query then depends only on whether userTeamIds is empty and on isOnlyUserTeams.
   */
  public Flux<ProjectModel.ProjectTaskSummaryInfo> getProjectList(
      String startDate, String endDate, List<Long> userTeamIds, List<Long> employeeIds, boolean isOnlyUserTeams) {
    return getProjectList(startDate, endDate, userTeamIds, employeeIds, null, isOnlyUserTeams);
  }
  
  /**
   * Runs a search query built from the team list, field name and term, and binds the teams plus
   * the single employee id wrapped in a list.
   */
  public Flux<ProjectModel.ProjectTaskSummaryInfo> searchProjectItems(List<Long> userTeamIds,
		 Long employeeId, String searchField, String searchTerm, boolean isOnlyUserTeams) {
	  
	  // The helper assembles the full SQL text from the search field and term; only userTeamIds
	  // and employeeIds are bound afterwards.
	  String query = ReactiveQueries.ProjectQueries.searchProjectListByUserTeamsAndSearchTerms(userTeamIds, searchField, searchTerm);

	    DatabaseClient.GenericExecuteSpec spec = r2dbcEntityTemplate.getDatabaseClient().sql(query);
	    // bind returns a new spec rather than changing the old one, so the result has to be
	    // reassigned or the binding is lost.
	    spec=spec.bind("userTeamIds", userTeamIds);

	    // employeeId must be non-null, because List.of rejects null elements with a
	    // NullPointerException before the query runs.
	    spec=spec.bind("employeeIds", List.of(employeeId));
	    return spec.map(projectTaskInfoMapper).all();
  }

  /**
   * Chooses one of three query shapes and binds parameters by the same tests: a purchase order
   * number wins over everything else; otherwise a non-empty team list selects a team-based helper
   * query; otherwise the inline contributor query runs. The binding block below repeats these
   * conditions in the same order, so each branch's placeholders get values.
   */
  public Flux<ProjectModel.ProjectTaskSummaryInfo> getProjectList(
      String startDate,
      String endDate,
      List<Long> userTeamIds,
      List<Long> employeeIds,
      String purchaseOrderNumber,
      boolean isOnlyUserTeams) {
    // A null list becomes [0L] so the employeeIds and contributorIds placeholders always receive a
    // list; an empty list is not replaced and is bound as-is.
    employeeIds = Optional.ofNullable(employeeIds).orElse(List.of(0L));
    String query;
    // When a purchase order number is given, dates and isOnlyUserTeams play no part; only the
    // teams and the number shape the query.
    if (nonNull(purchaseOrderNumber)) {
      query =
          ReactiveQueries.ProjectQueries.findProjectListByPurchaseOrderNumber(
              userTeamIds, purchaseOrderNumber);
    } else if (CollectionUtils.isNotEmpty(userTeamIds)) {
      // Without braces each arm governs a single assignment: true restricts to the user's teams'
      // projects through one helper, false uses the broader helper.
      if(isOnlyUserTeams)
      query = ReactiveQueries.ProjectQueries.findProjectListByUserTeams(userTeamIds);
      else
      query = ReactiveQueries.ProjectQueries.findAllProjectListByUserTeams(userTeamIds);
    } else {
      // One row per project: non-deleted tasks and activities are left-joined, and billableHours
      // and nonBillableHours sum duration_mins of finished activities, so they hold minutes.
      // actualHours divides total finished minutes by 60 and rounds to a whole number, e.g. 150
      // minutes gives 2.5, rounded to 3. Projects qualify when their estimated span starts in,
      // covers, or ends in the window. Because the contributor test sits in WHERE, projects with
      // no matching activity drop out and all sums, counts and lists cover only those employees'
      // activities.
      query =
          "SELECT "
							+ "fspm.id,"
							+ " fspm.name,"
							+ " fspm.code,"
							+ " fspm.order_book_ref_no as orderBookRefNo,"
							+ " fspm.proposal_no as proposalNo,"
							+ " fspm.sub_type as projectSubType, fspm.type,"
							+ " fspm.account_name as accountName,"
							+ " fspm.team_name as teamName,"
							+ " fspm.client_name as clientName,"
							+ " fspm.client_partner as clientPartner,"
							+ " fspm.category as category,"
							+ " fspm.project_location as projectLocation,"
							+ " fspm.created_date as createdDate,"
							+ " fspm.created_by as createdBy,"
							+ " fspm.modified_by as modifiedBy,"
							+ " fspm.last_modified_date as lastModifiedDate,"
							+ " fspm.est_start_time as estimatedStartTime,"
							+ " fspm.est_completion_time as estimatedCompletionTime,"
							+ " fspm.status,"
							+ " fspm.user_team_id as projectOwnerUserTeamId,"
							+ " fspm.owner as projectOwner,"
							+ " fspm.archived as archived, fspm.est_hours as estHours,"
							+ "fspm.est_tool_hours as estToolHours,"
							+ "fspm.est_cost as estCost,"
							+ "fspm.est_hourly_rate as estHourlyRate,"
							+ "fspm.product_name as productName,"
							+ "fspm.capex_opex as capexOpex, "
							+ "   CASE       "
							+ " WHEN  fspm.restricted_by_user_team_ids IS NULL THEN 0       "
							+ " ELSE 1   "
							+ " END AS shared,   "
							+ " fspm.restricted_by_user_ids  AS restrictedByEmployeeIds,   "
							+ " fspm.restricted_by_user_skills  AS restrictedByEmployeeSkills,   "
							+ " fspm.restricted_by_user_team_ids  AS restrictedByUserTeamIds,"
							+ " sum(case when (fstam.task_activity_type = 'BILLABLE' and fstam.recorded_end_time is not null) then fstam.duration_mins else 0 end) as billableHours,"
							+ " sum(case when (fstam.task_activity_type != 'BILLABLE' and fstam.recorded_end_time is not null) then fstam.duration_mins else 0 end) as nonBillableHours,"
							+ "round(sum(case when fstam.recorded_end_time is not null then fstam.duration_mins else 0 end) / 60 ,0) as actualHours,"
							+ "count(distinct case when (fstm.status = 'COMPLETED') then fstm.id end) as completedTaskCount,"
							+ "count(distinct fstm.id) taskTotalCount,"
							+ "tpefrm.favorite as favorite,"
							+ " GROUP_CONCAT(distinct fstm.id) as taskIds,"
							+ " GROUP_CONCAT(distinct fstm.user_team_id) as availableUserTeamsIds,"
							+ " GROUP_CONCAT(distinct fstam.employee_id) as contributors"
							+ " from fs_project_model fspm"
							+ " left join fs_task_model fstm on fspm.id  = fstm.project_id and (fstm.deleted = 0 or fstm.deleted is null )"
							+ " left join fs_task_activity_model fstam on fstm.id = fstam.task_id and (fstam.deleted = 0 or fstam.deleted is null)"
							+ " left join (select project_id, max(favorite) favorite from fs_project_employee_fav_model where "
							+ "employee_id in (:employeeIds) group by project_id) tpefrm on fspm.id = tpefrm.project_id where fspm.deleted = 0 " +
							" and ((fspm.est_start_time >=:startDate and fspm.est_start_time <=:endDate) or (fspm.est_start_time <=:startDate and fspm.est_completion_time >=:endDate)"
							+ " or (fspm.est_completion_time >=:startDate and fspm.est_completion_time <=:endDate)) " + " " +
							"and fstam.employee_id in (:contributorIds) " +
							" group by fspm.id";
    }
    // The spec is created only after the query text is final, since placeholders are parsed from
    // that text.
    DatabaseClient.GenericExecuteSpec spec = r2dbcEntityTemplate.getDatabaseClient().sql(query);
    // The purchase-order query gets only the team list here, with employeeIds added below; the
    // date placeholders are not bound for it.
    if (nonNull(purchaseOrderNumber)) {
      spec = spec.bind("userTeamIds", userTeamIds);
    } else {
      spec = spec.bind("startDate", startDate);
      spec = spec.bind("endDate", endDate);
      // Team queries take userTeamIds; the inline query takes contributorIds instead. With
      // employeeIds null and no teams, contributorIds is [0], so only activities with employee_id
      // 0 match.
      if (CollectionUtils.isNotEmpty(userTeamIds)) {
        spec = spec.bind("userTeamIds", userTeamIds);
      } else {
        spec = spec.bind("contributorIds", employeeIds);
      }
    }
    // Bound in every branch; in the inline query it selects whose favourite flags feed the
    // per-project max(favorite).
    spec = spec.bind("employeeIds", employeeIds);
    // Only the SQL text is logged; bound values are not part of it.
    log.info("Query : "+query);
    return spec.map(projectTaskInfoMapper).all();
  }

  /**
   * Passes null dates and null employeeIds (turned into [0L]); the dates are never bound on this
   * path because the purchase-order branch skips them.
   */
  public Flux<ProjectModel.ProjectTaskSummaryInfo> getProjectListByPurchaseOrderNumber(
      String purchaseOrderNumber, List<Long> userTeamIds) {
    return getProjectList(null, null, userTeamIds, null, purchaseOrderNumber, false);
  }

  /**
   * Returns in-progress projects with their in-progress tasks in the date window that the employee
   * and team may see, one summary per project.
   */
  public Flux<ProjectModel.ProjectTaskSummaryInfo> findProjectsWithTasks(
          String startDate, String endDate, Long userTeamId, Long employeeId, boolean isOnlyUserTeams) {
    // Both variants return one row per task joined to its project and share all filters except
    // team access. Project and task must both be INPROGRESS, not deleted, and overlap the window;
    // the project must not be archived. Tests on fspm columns in WHERE drop tasks without a
    // project row. FIND_IN_SET treats restriction columns as comma-separated lists, and a NULL
    // list means unrestricted for the employee check. In the first variant the team must be listed
    // on the task or project, or own the task. In the second, each of task and project must list
    // the team or have no team list.
    DatabaseClient.GenericExecuteSpec spec = r2dbcEntityTemplate.getDatabaseClient().sql(isOnlyUserTeams ?
            "SELECT "
                    + "fspm.id,"
                    + " fspm.name,"
                    + " fspm.code,"
                    + " fspm.order_book_ref_no as orderBookRefNo,"
                    + " fspm.proposal_no as proposalNo,"
                    + " fspm.sub_type as projectSubType, fspm.type,"
                    + " fspm.account_name as accountName,"
                    + " fspm.team_name as teamName,"
                    + " fspm.client_name as clientName,"
                    + " fspm.client_partner as clientPartner,"
                    + " fspm.category as category,"
                    + " fspm.project_location as projectLocation,"
                    + " fspm.created_date as createdDate,"
                    + " fspm.created_by as createdBy,"
                    + " fspm.modified_by as modifiedBy,"
                    + " fspm.last_modified_date as lastModifiedDate,"
                    + " fspm.est_start_time as estimatedStartTime,"
                    + " fspm.est_completion_time as estimatedCompletionTime,"
                    + " fspm.status,"
                    + " fspm.user_team_id as projectOwnerUserTeamId,"
                    + " fspm.owner as projectOwner,"
                    + " fspm.archived as archived, fspm.est_hours as estHours,"
                    + "fspm.est_tool_hours as estToolHours,"
                    + "fspm.est_cost as estCost,"
                    + "fspm.est_hourly_rate as estHourlyRate,"
                    + "fspm.product_name as productName,"
                    + "fspm.capex_opex as capexOpex, "
                    + "   CASE       "
                    + " WHEN  fspm.restricted_by_user_team_ids IS NULL THEN 0       "
                    + " ELSE 1   "
                    + " END AS shared,   "
                    + " fspm.restricted_by_user_ids  AS restrictedByEmployeeIds,   "
                    + " fspm.restricted_by_user_skills  AS restrictedByEmployeeSkills,   "
                    + " fspm.restricted_by_user_team_ids  AS restrictedByUserTeamIds, "
                    + "   "
                    + " fstm.id AS taskId,   "
                    + " fstm.name AS taskName,   "
                    + " fstm.service_line AS taskServiceLine,   "
                    + " fstm.task_category AS taskCategory,   "
                    + " fstm.created_date AS taskCreatedDate,   "
                    + " fstm.est_start_time AS taskEstStartTime,   "
                    + " fstm.est_completion_time AS taskEstCompletionTime,   "
                    + " fstm.duration AS taskEstDuration,   "
                    + " fstm.status AS taskStatus,   "
                    + " fstm.user_team_id AS taskOwnerUserTeamId,   "
                    + " fstm.restricted_by_user_ids AS taskRestrictedByEmployeeIds,   "
                    + " fstm.restricted_by_user_skills AS taskRestrictedByEmployeeSkills,   "
                    + " fstm.restricted_by_user_team_ids AS taskRestrictedByUserTeamIds "
                    + "   FROM    fs_task_model fstm "
                    + "       LEFT JOIN   "
                    + " fs_project_model fspm  "
                    + "  ON fspm.id = fstm.project_id"
                    + " WHERE "
                    + "     fspm.status in ('INPROGRESS') AND  "
                    + "     fstm.status in ('INPROGRESS')"
                    + "      AND fspm.archived = 0 "
                    + " "
                    + "    AND fspm.deleted = 0  "
                    + "    AND fstm.deleted = 0         "
                    + "    "
                    + " AND ((fspm.est_start_time >=:startDate and fspm.est_start_time <=:endDate) or (fspm.est_start_time <=:startDate and fspm.est_completion_time >=:endDate)"
                    + " or (fspm.est_completion_time >=:startDate and fspm.est_completion_time <=:endDate)) "
                    + "   AND ((fstm.est_start_time >=:startDate and fstm.est_start_time <=:endDate) or (fstm.est_start_time <=:startDate and fstm.est_completion_time >=:endDate)"
                    + " or (fstm.est_completion_time >=:startDate and fstm.est_completion_time <=:endDate)) "
                    + "    "
                    + "   AND (FIND_IN_SET(:employeeId, fspm.restricted_by_user_ids) "
                    + "        OR fspm.restricted_by_user_ids IS NULL) "
                    + "        AND (FIND_IN_SET(:employeeId, fstm.restricted_by_user_ids) "
                    + "        OR fstm.restricted_by_user_ids IS NULL) "
                    + "        AND (FIND_IN_SET(:userTeamId,   "
                    + "          fstm.restricted_by_user_team_ids) "
                    + "        OR FIND_IN_SET(:userTeamId,   "
                    + "          fspm.restricted_by_user_team_ids) "
                    + "       OR fstm.user_team_id in (:userTeamId))" :
            "SELECT "
                    + "fspm.id,"
                    + " fspm.name,"
                    + " fspm.code,"
                    + " fspm.order_book_ref_no as orderBookRefNo,"
                    + " fspm.proposal_no as proposalNo,"
                    + " fspm.sub_type as projectSubType, fspm.type,"
                    + " fspm.account_name as accountName,"
                    + " fspm.team_name as teamName,"
                    + " fspm.client_name as clientName,"
                    + " fspm.client_partner as clientPartner,"
                    + " fspm.category as category,"
                    + " fspm.project_location as projectLocation,"
                    + " fspm.created_date as createdDate,"
                    + " fspm.created_by as createdBy,"
                    + " fspm.modified_by as modifiedBy,"
                    + " fspm.last_modified_date as lastModifiedDate,"
                    + " fspm.est_start_time as estimatedStartTime,"
                    + " fspm.est_completion_time as estimatedCompletionTime,"
                    + " fspm.status,"
                    + " fspm.user_team_id as projectOwnerUserTeamId,"
                    + " fspm.owner as projectOwner,"
                    + " fspm.archived as archived, fspm.est_hours as estHours,"
                    + "fspm.est_tool_hours as estToolHours,"
                    + "fspm.est_cost as estCost,"
                    + "fspm.est_hourly_rate as estHourlyRate,"
                    + "fspm.product_name as productName,"
                    + "fspm.capex_opex as capexOpex, "
                    + "   CASE       "
                    + " WHEN  fspm.restricted_by_user_team_ids IS NULL THEN 0       "
                    + " ELSE 1   "
                    + " END AS shared,   "
                    + " fspm.restricted_by_user_ids  AS restrictedByEmployeeIds,   "
                    + " fspm.restricted_by_user_skills  AS restrictedByEmployeeSkills,   "
                    + " fspm.restricted_by_user_team_ids  AS restrictedByUserTeamIds, "
                    + "   "
                    + " fstm.id AS taskId,   "
                    + " fstm.name AS taskName,   "
                    + " fstm.service_line AS taskServiceLine,   "
                    + " fstm.task_category AS taskCategory,   "
                    + " fstm.created_date AS taskCreatedDate,   "
                    + " fstm.est_start_time AS taskEstStartTime,   "
                    + " fstm.est_completion_time AS taskEstCompletionTime,   "
                    + " fstm.duration AS taskEstDuration,   "
                    + " fstm.status AS taskStatus,   "
                    + " fstm.user_team_id AS taskOwnerUserTeamId,   "
                    + " fstm.restricted_by_user_ids AS taskRestrictedByEmployeeIds,   "
                    + " fstm.restricted_by_user_skills AS taskRestrictedByEmployeeSkills,   "
                    + " fstm.restricted_by_user_team_ids AS taskRestrictedByUserTeamIds "
                    + "   FROM    fs_task_model fstm "
                    + "       LEFT JOIN   "
                    + " fs_project_model fspm  "
                    + "  ON fspm.id = fstm.project_id"
                    + " WHERE "
                    + "     fspm.status in ('INPROGRESS') AND  "
                    + "     fstm.status in ('INPROGRESS')"
                    + "      AND fspm.archived = 0 "
                    + " "
                    + "    AND fspm.deleted = 0  "
                    + "    AND fstm.deleted = 0         "
                    + "    "
                    + " AND ((fspm.est_start_time >=:startDate and fspm.est_start_time <=:endDate) or (fspm.est_start_time <=:startDate and fspm.est_completion_time >=:endDate)"
                    + " or (fspm.est_completion_time >=:startDate and fspm.est_completion_time <=:endDate)) "
                    + "   AND ((fstm.est_start_time >=:startDate and fstm.est_start_time <=:endDate) or (fstm.est_start_time <=:startDate and fstm.est_completion_time >=:endDate)"
                    + " or (fstm.est_completion_time >=:startDate and fstm.est_completion_time <=:endDate)) "
                    + "    "
                    + "   AND (FIND_IN_SET(:employeeId, fspm.restricted_by_user_ids) "
                    + "        OR fspm.restricted_by_user_ids IS NULL) "
                    + "        AND (FIND_IN_SET(:employeeId, fstm.restricted_by_user_ids) "
                    + "        OR fstm.restricted_by_user_ids IS NULL)   "
                    + "        AND (FIND_IN_SET(:userTeamId,   "
                    + "          fstm.restricted_by_user_team_ids) "
                    + "        OR fstm.restricted_by_user_team_ids IS NULL) "
                    + "        AND (FIND_IN_SET(:userTeamId,   "
                    + "          fspm.restricted_by_user_team_ids) "
                    + "        OR fspm.restricted_by_user_team_ids IS NULL) ");
    // Both variants use all four placeholders, so all four are bound whichever SQL was chosen.
    spec = spec.bind("startDate", startDate);
    spec = spec.bind("endDate", endDate);
    spec = spec.bind("employeeId", employeeId);
    spec = spec.bind("userTeamId", userTeamId);
    // One row per task: merge rows of the same project and collect their tasks
    return spec.map(projectTaskInfoMapper)
        .all()
        .collectList()
        .map(
            projectTaskInfos -> {
              // Keyed by project id; the first row seen for a project becomes the accumulator, and
              // later rows only contribute their tasks. Example: rows (P1,T1), (P1,T2), (P2,T3)
              // yield two summaries, P1 holding T1 and T2.
              Map<Long, ProjectModel.ProjectTaskSummaryInfo> projectInfoMap = new HashMap<>();
              for (ProjectModel.ProjectTaskSummaryInfo projectTaskSummaryInfo : projectTaskInfos) {
                ProjectModel.ProjectTaskSummaryInfo tmpProjectTaskSummaryInfo =
                    projectInfoMap.get(projectTaskSummaryInfo.getId());
                if (isNull(tmpProjectTaskSummaryInfo)) {
                  tmpProjectTaskSummaryInfo = projectTaskSummaryInfo;
                  projectInfoMap.put(projectTaskSummaryInfo.getId(), projectTaskSummaryInfo);
                }
                // Rows whose task list is null add nothing; a fresh HashSet is created only when a
                // later row brings tasks to an accumulator that has none.
                if (nonNull(projectTaskSummaryInfo.getTaskInfoList())) {
                  if (isNull(tmpProjectTaskSummaryInfo.getTaskInfoList())) {
                    tmpProjectTaskSummaryInfo.setTaskInfoList(new HashSet<>());
                  }
                  tmpProjectTaskSummaryInfo
                      .getTaskInfoList()
                      .addAll(projectTaskSummaryInfo.getTaskInfoList());
                }
              }
              // HashMap iteration order is unrelated to SQL row order, so projects come out in no
              // fixed order; collectList also holds every row in memory until the query finishes.
              return projectInfoMap.values();
            })
        .flatMapMany(Flux::fromIterable);
  }

  /**
   * Uses the same base query as findAllTaskActivities, with a project filter appended by the
   * shared spec builder.
   */
  public Flux<TaskActivityModel.TaskActivityTaskProjectInfo> findProjectTaskActivities(
          Long projectId,
          List<Long> userTeamIds,
          List<Long> employeeIds,
          String startDate,
          String endDate) {
    String query = ReactiveQueries.TaskActivityQueries.findAllTaskActivities;
    return getTaskActivityInfo(projectId, userTeamIds, employeeIds, startDate, endDate, query);
  }

  /**
   * Passing a null projectId means no project filter is appended or bound.
   */
  public Flux<TaskActivityModel.TaskActivityTaskProjectInfo> findAllTaskActivities(
      List<Long> userTeamIds, List<Long> employeeIds, String startDate, String endDate) {
    String query = ReactiveQueries.TaskActivityQueries.findAllTaskActivities;
    return getTaskActivityInfo(null, userTeamIds, employeeIds, startDate, endDate, query);
  }

  /**
   * Filters in memory after the database returns every activity: statuses other than the string
   * forms of COMPLETED and CLOSED pass. A null status makes List.of(...).contains throw a
   * NullPointerException.
   */
  public Flux<TaskActivityModel.TaskActivityTaskProjectInfo> findTaskPendingActivities(
          List<Long> userTeamIds, List<Long> employeeIds, String startDate, String endDate) {
    return findAllTaskActivities(userTeamIds, employeeIds, startDate, endDate)
            .filter(taskActivityTaskProjectInfo -> !List.of(TaskModel.TaskStatus.COMPLETED.toString(), TaskModel.TaskStatus.CLOSED.toString()).contains(taskActivityTaskProjectInfo.getStatus()));
  }

  /**
   * The complement of findTaskPendingActivities over the same query: only COMPLETED or CLOSED
   * statuses pass.
   */
  public Flux<TaskActivityModel.TaskActivityTaskProjectInfo> findTaskCompletedActivities(
          List<Long> userTeamIds, List<Long> employeeIds, String startDate, String endDate) {
    return findAllTaskActivities(userTeamIds, employeeIds, startDate, endDate)
            .filter(taskActivityTaskProjectInfo -> List.of(TaskModel.TaskStatus.COMPLETED.toString(), TaskModel.TaskStatus.CLOSED.toString()).contains(taskActivityTaskProjectInfo.getStatus()));
  }

  /**
   * Same filter and binding path as findAllTaskActivities but with the board query text and no
   * project filter.
   */
  public Flux<TaskActivityModel.TaskActivityTaskProjectInfo> findTaskBoardActivities(
          List<Long> userTeamIds, List<Long> employeeIds, String startDate, String endDate) {
    String query = ReactiveQueries.TaskActivityQueries.findTaskBoardActivities;
    return getTaskActivityInfo(null, userTeamIds, employeeIds, startDate, endDate, query);
  }

  /**
   * Joins the shared spec builder to the activity row mapper; callers choose only the base query
   * and the filter values.
   */
  private Flux<TaskActivityModel.TaskActivityTaskProjectInfo> getTaskActivityInfo(
      Long projectId,
      List<Long> userTeamIds,
      List<Long> employeeIds,
      String startDate,
      String endDate,
      String query) {
    return getTaskActivityInfoGenericExecuteSpec(
            projectId, userTeamIds, employeeIds, startDate, endDate, query)
        .map(taskActivityTaskProjectInfoMapper)
        .all();
  }

  /**
   * Same filters and bindings as the activity lookups, with a different base query and mapper.
   */
  public Flux<GenericRepositoryItemInfo> getTaskActivityTaskProjectGenericItems(
      Long projectId,
      List<Long> userTeamIds,
      List<Long> employeeIds,
      String startDate,
      String endDate) {
    String query = ReactiveQueries.TaskActivityQueries.findTaskActivityTaskProjectGenericItems;
    return getTaskActivityInfoGenericExecuteSpec(
            projectId, userTeamIds, employeeIds, startDate, endDate, query)
        .map(taskActivityTaskProjectItemMapper)
        .all();
  }

  /**
   * Each optional filter is appended to the base text as " and ...", so the base query must end in
   * a WHERE clause that such a clause can extend. The bind section below uses the same tests as
   * the append section, so every placeholder added has a value. Empty or null lists skip their
   * filter, meaning no restriction rather than no match. Example: employeeIds [] and userTeamIds
   * [5] append only the team clause and bind only userTeamIds.
   */
  private DatabaseClient.GenericExecuteSpec getTaskActivityInfoGenericExecuteSpec(
      Long projectId,
      List<Long> userTeamIds,
      List<Long> employeeIds,
      String startDate,
      String endDate,
      String query) {
    // The single project id is bound into an IN list, which matches the same rows as equality.
    if (nonNull(projectId)) {
      query = query.concat(" and fstm.project_id in (:projectId)");
    }
    if (CollectionUtils.isNotEmpty(employeeIds)) {
      query = query.concat(" and fstam.employee_id in (:employeeIds)");
    }
    if (CollectionUtils.isNotEmpty(userTeamIds)) {
      query = query.concat(" and fstam.user_team_id in (:userTeamIds) ");
    }
    // Dates are bound on every call; the other three values only when their clause was appended
    // above.
    DatabaseClient.GenericExecuteSpec spec = r2dbcEntityTemplate.getDatabaseClient().sql(query);
    spec = spec.bind("startDate", startDate);
    spec = spec.bind("endDate", endDate);
    if (CollectionUtils.isNotEmpty(userTeamIds)) {
      spec = spec.bind("userTeamIds", userTeamIds);
    }
    if (nonNull(projectId)) {
      spec = spec.bind("projectId", projectId);
    }
    if (CollectionUtils.isNotEmpty(employeeIds)) {
      spec = spec.bind("employeeIds", employeeIds);
    }
    return spec;
  }

  /**
   * Returns per-task aggregates for one project. Without employee or team lists every non-deleted
   * task is listed; a non-empty employee list wins over a team list when both are given.
   */
  public Flux<TaskModel.TaskInfoActivitySummaryInfo> getTaskList(
      Long projectId, List<Long> userTeamIds, List<Long> employeeIds) {
      // The activity deleted test sits in the ON clause, so tasks with no live activities still
      // appear with zero sums and a taskActivityTotalCount of 0, since COUNT skips the NULLs of
      // unmatched joins. actualHours rounds total finished minutes over 60, e.g. 90 minutes gives
      // 1.5, rounded to 2.
      String query =
              "SELECT "
                      + "    fstm.id, "
                      + "   fstm.name,"
                      + "    fstm.created_date as createdDate,"
                      + "    fstm.est_start_time as estStartTime,"
                      + "    fstm.duration,"
                      + "    fstm.est_completion_time as estCompletionTime,"
                      + "    fstm.status,"
                      + "    fstm.active,"
                      + "     fstm.deleted,"
                      + "    fstm.user_team_id as userTeamId,"
                      + "    SUM(CASE"
                      + "        WHEN"
                      + "            (fstam.task_activity_type = 'BILLABLE'"
                      + "                AND fstam.recorded_end_time IS NOT NULL)"
                      + "        THEN"
                      + "            fstam.duration_mins"
                      + "        ELSE 0"
                      + "    END) AS billableHours,"
                      + "    SUM(CASE"
                      + "        WHEN"
                      + "            (fstam.task_activity_type != 'BILLABLE'"
                      + "                AND fstam.recorded_end_time IS NOT NULL)"
                      + "        THEN"
                      + "            fstam.duration_mins"
                      + "        ELSE 0"
                      + "    END) AS nonBillableHours,"
                      + "    ROUND(SUM(CASE"
                      + "                WHEN fstam.recorded_end_time IS NOT NULL THEN fstam.duration_mins"
                      + "                ELSE 0"
                      + "            END) / 60,"
                      + "            0) AS actualHours,"
                      + "    SUM(CASE"
                      + "        WHEN (fstam.status = 'COMPLETED') THEN 1"
                      + "        ELSE 0"
                      + "    END) AS completedTaskActivityCount,"
                      + "    COUNT(fstam.id) taskActivityTotalCount,"
                      + "    GROUP_CONCAT(DISTINCT fstam.employee_id) AS taskActivityEmployeeIds"
                      + "    FROM"
                      + "    fs_task_model fstm"
                      + "        LEFT JOIN"
                      + "    fs_task_activity_model fstam ON fstm.id = fstam.task_id and (fstam.deleted=0 or fstam.deleted is null) "
                      + " WHERE fstm.project_id=:projectId and fstm.deleted=0 GROUP BY fstm.id";


    // Here the activity deleted test is in WHERE, so a task whose activities are all deleted
    // yields no rows and is absent. A task owned by a listed employee counts all its live
    // activities; other tasks count only the listed employees' activities and appear only if they
    // have one.
    if (CollectionUtils.isNotEmpty(employeeIds))
          query =
              "SELECT "
                      + "    fstm.id, "
                      + "   fstm.name,"
                      + "    fstm.created_date as createdDate,"
                      + "    fstm.est_start_time as estStartTime,"
                      + "    fstm.duration,"
                      + "    fstm.est_completion_time as estCompletionTime,"
                      + "    fstm.status,"
                      + "    fstm.active,"
                      + "     fstm.deleted,"
                      + "    fstm.user_team_id as userTeamId,"
                      + "    SUM(CASE"
                      + "        WHEN"
                      + "            (fstam.task_activity_type = 'BILLABLE'"
                      + "                AND fstam.recorded_end_time IS NOT NULL)"
                      + "        THEN"
                      + "            fstam.duration_mins"
                      + "        ELSE 0"
                      + "    END) AS billableHours,"
                      + "    SUM(CASE"
                      + "        WHEN"
                      + "            (fstam.task_activity_type != 'BILLABLE'"
                      + "                AND fstam.recorded_end_time IS NOT NULL)"
                      + "        THEN"
                      + "            fstam.duration_mins"
                      + "        ELSE 0"
                      + "    END) AS nonBillableHours,"
                      + "    ROUND(SUM(CASE"
                      + "                WHEN fstam.recorded_end_time IS NOT NULL THEN fstam.duration_mins"
                      + "                ELSE 0"
                      + "            END) / 60,"
                      + "            0) AS actualHours,"
                      + "    SUM(CASE"
                      + "        WHEN (fstam.status = 'COMPLETED') THEN 1"
                      + "        ELSE 0"
                      + "    END) AS completedTaskActivityCount,"
                      + "    COUNT(fstam.id) taskActivityTotalCount,"
                      + "    GROUP_CONCAT(DISTINCT fstam.employee_id) AS taskActivityEmployeeIds"
                      + "    FROM"
                      + "    fs_task_model fstm"
                      + "        LEFT JOIN"
                      + "    fs_task_activity_model fstam ON fstm.id = fstam.task_id "
                      + " WHERE fstm.project_id=:projectId and fstm.deleted=0 and (fstam.deleted=0 or fstam.deleted is null) and (fstm.task_owner in (:taskOwners) or "
                      + " fstam.employee_id in (:employeeIds)) GROUP BY fstm.id";
          else if(CollectionUtils.isNotEmpty(userTeamIds)) {
              // Keeps the deleted test in ON like the default query. A task owned by a listed team
              // counts all its live activities; any other task counts only activities from listed
              // teams, and a task with no such activity drops out because the NULL team fails the
              // IN test.
              query =
                  "SELECT "
                          + "    fstm.id, "
                          + "   fstm.name,"
                          + "    fstm.created_date as createdDate,"
                          + "    fstm.est_start_time as estStartTime,"
                          + "    fstm.duration,"
                          + "    fstm.est_completion_time as estCompletionTime,"
                          + "    fstm.status,"
                          + "    fstm.active,"
                          + "     fstm.deleted,"
                          + "    fstm.user_team_id as userTeamId,"
                          + "    SUM(CASE"
                          + "        WHEN"
                          + "            (fstam.task_activity_type = 'BILLABLE'"
                          + "                AND fstam.recorded_end_time IS NOT NULL)"
                          + "        THEN"
                          + "            fstam.duration_mins"
                          + "        ELSE 0"
                          + "    END) AS billableHours,"
                          + "    SUM(CASE"
                          + "        WHEN"
                          + "            (fstam.task_activity_type != 'BILLABLE'"
                          + "                AND fstam.recorded_end_time IS NOT NULL)"
                          + "        THEN"
                          + "            fstam.duration_mins"
                          + "        ELSE 0"
                          + "    END) AS nonBillableHours,"
                          + "    ROUND(SUM(CASE"
                          + "                WHEN fstam.recorded_end_time IS NOT NULL THEN fstam.duration_mins"
                          + "                ELSE 0"
                          + "            END) / 60,"
                          + "            0) AS actualHours,"
                          + "    SUM(CASE"
                          + "        WHEN (fstam.status = 'COMPLETED') THEN 1"
                          + "        ELSE 0"
                          + "    END) AS completedTaskActivityCount,"
                          + "    COUNT(fstam.id) taskActivityTotalCount,"
                          + "    GROUP_CONCAT(DISTINCT fstam.employee_id) AS taskActivityEmployeeIds"
                          + "    FROM"
                          + "    fs_task_model fstm"
                          + "        LEFT JOIN"
                          + "    fs_task_activity_model fstam ON fstm.id = fstam.task_id and (fstam.deleted=0 or fstam.deleted is null) "
                          + " WHERE fstm.project_id=:projectId and fstm.deleted=0 and (fstm.user_team_id in (:taskUserTeamIds) or "
                          + " fstam.user_team_id in (:activityUserTeamIds)) GROUP BY fstm.id";
          }


    // projectId is used by all three variants; the extra bindings follow the same
    // employee-before-team order as the query choice, and one list is bound under both names its
    // query uses.
    DatabaseClient.GenericExecuteSpec spec = r2dbcEntityTemplate.getDatabaseClient().sql(query);
    spec = spec.bind("projectId", projectId);
    if (CollectionUtils.isNotEmpty(employeeIds)) {
      spec = spec.bind("employeeIds", employeeIds);
      spec = spec.bind("taskOwners", employeeIds);
    } else if (CollectionUtils.isNotEmpty(userTeamIds)) {
      spec = spec.bind("taskUserTeamIds", userTeamIds);
        spec = spec.bind("activityUserTeamIds", userTeamIds);
    }
    // Each grouped task row becomes one TaskInfoActivitySummaryInfo through the task activity
    // mapper.
    return spec.map(taskInfoActivityMapper).all();
  }
}
