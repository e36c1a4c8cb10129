/*
 * Exercises the project and task repository service on a real database with one shared fixture.
 * Before every test five tables are emptied, then four projects, five tasks, four activities and
 * one favourite are stored. Tests read projects, tasks, activities and notes back through the
 * service's list, search and summary queries, and compare names, ids and totals with numbers
 * traced from that fixture. Helpers come in pairs: a new... method only builds an object, and the
 * plainly named one saves it and blocks, so stored fixtures carry their generated ids. Removal is
 * checked the same way throughout: after a delete, saving the old object again must throw.
 */
package com.fs.ps.app.domain.repository.service;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.fs.ps.app.domain.model.GenericRepositoryItemInfo;
import com.fs.ps.app.domain.model.NotesModel;
import com.fs.ps.app.domain.model.project.ProjectEmployeeFavRelModel;
import com.fs.ps.app.domain.model.project.ProjectModel;
import com.fs.ps.app.domain.model.project.ProjectModel.ProjectTaskSummaryInfo;
import com.fs.ps.app.domain.model.project.TaskActivityModel;
import com.fs.ps.app.domain.model.project.TaskActivityModel.TaskActivityTaskProjectInfo;
import com.fs.ps.app.domain.model.project.TaskModel;
import com.fs.ps.app.domain.model.project.TaskModel.TaskInfoActivitySummaryInfo;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.dao.DataAccessException;
import org.springframework.r2dbc.core.DatabaseClient;

import reactor.core.publisher.Flux;

@SpringBootTest
class ProjectTaskRepositoryServiceTest {

    /**
     * Every window query passes DAY as both bounds. Fixtures meant to fall outside the window are
     * shifted away from DAY: delta starts a year later and a4 ten days later.
     */
    private static final LocalDateTime DAY = LocalDateTime.of(2026, 3, 10, 9, 0);

    @Autowired
    private ProjectTaskRepositoryService service;

    @Autowired
    private DatabaseClient databaseClient;

    private ProjectModel alpha, beta, gamma;
    private TaskModel t1, t2, t3, t5;
    private TaskActivityModel a1, a2, a3, a4;

    @BeforeEach
    void data() {
        // Each delete is blocked on before the next one starts, so the saves below never see rows
        // left by another test.
        List.of("fs_project_model", "fs_task_model", "fs_task_activity_model", "fs_project_employee_fav_model",
                "fs_notes_model").forEach(table -> databaseClient.sql("delete from " + table).then().block());
        alpha = project("alpha", 1L, null, DAY);
        // beta belongs to team 2 but lists "1" as its restricted teams. That is what lets team-1
        // queries return it and mark it shared.
        beta = project("beta", 2L, "1", DAY);
        gamma = project("gamma", 2L, null, DAY);
        // delta is not kept in a field. It is a team-1 project, but it starts a year after DAY, so
        // it must stay out of every DAY window.
        project("delta", 1L, null, DAY.plusYears(1));
        t1 = task(alpha, "t1", 1L, "INPROGRESS", null);
        t2 = task(alpha, "t2", 1L, "COMPLETED", null);
        t3 = task(beta, "t3", 2L, "INPROGRESS", null);
        // t5 carries the comma-separated employee list 11,12. Queries return it as
        // getRestrictedByEmployeeIds [11, 12], and it hides t5 from employee 21.
        t5 = task(alpha, "t5", 1L, "INPROGRESS", "11,12");
        task(gamma, "t6", 2L, "INPROGRESS", null);
        a1 = activity(t1, 11L, 1L, "BILLABLE", 120, "COMPLETED", "PO-1", DAY);
        a2 = activity(t1, 12L, 1L, "NON_BILLABLE", 60, "INPROGRESS", "PO-1", DAY);
        a3 = activity(t3, 21L, 2L, "BILLABLE", 30, "COMPLETED", "PO-2", DAY);
        // a4 is a third activity on t1, ten days after DAY. Alpha's minute totals include its 45
        // minutes, while the DAY-window activity views leave it out.
        a4 = activity(t1, 11L, 1L, "BILLABLE", 45, "COMPLETED", null, DAY.plusDays(10));
        // Employee 11 starts with alpha as a favourite. The first test deletes this row and
        // expects getFavorite to turn false.
        favourite(alpha, 11L);
    }

    @Test
    void projectsAreSavedFoundSearchedFavouredAndDeleted() {
        // The estimate map, holding hours and a roles list, must come back equal after a round
        // trip through storage.
        assertThat(service.findProjectById(alpha.getId()).block().getEstimate()).isEqualTo(alpha.getEstimate());
        List<ProjectModel> saved = service.saveAll(List.of(newProject("eps", 1L, null, DAY), newProject("zeta", 1L, null, DAY)))
                .collectList().block();
        assertThat(saved).allSatisfy(project -> assertThat(service.findProjectById(project.getId()).block().getName())
                .isEqualTo(project.getName()));
        // "desc alp" matches alpha's description "desc alpha". The other projects also have "desc
        // " descriptions, but none continues with "alp".
        assertThat(service.searchProjects("desc alp", null, false).map(ProjectModel::getName).collectList().block())
                .containsExactly("alpha");
        assertThat(byName(service.findProjects(List.of(1L), List.of(11L), DAY, DAY, true)).get("alpha").getFavorite()).isTrue();
        service.deleteByProjectIdAndEmployeeId(alpha.getId(), 11L).block();
        assertThat(byName(service.findProjects(List.of(1L), List.of(11L), DAY, DAY, true)).get("alpha").getFavorite()).isFalse();
        // The favourite for beta is saved only so it can be deleted by project and employee id.
        // Re-saving the returned object afterwards must then fail.
        ProjectEmployeeFavRelModel unfavoured = favourite(beta, 11L);
        service.deleteByProjectIdAndEmployeeId(beta.getId(), 11L).block();
        assertThatThrownBy(() -> service.save(unfavoured).block()).isInstanceOf(DataAccessException.class);
        service.deleteProjectById(alpha.getId()).block();
        assertThatThrownBy(() -> service.save(alpha).block()).isInstanceOf(DataAccessException.class);
        assertThat(service.findProjectById(alpha.getId()).block()).isNull();
        // Deleting alpha must leave the other projects in place.
        assertThat(service.findProjectById(beta.getId()).block()).isNotNull();
    }

    @Test
    void projectListsSelectTheirProjectsWithTotals() {
        // Team 1 with employee 11 in the DAY window gives alpha, which is team 1, and beta,
        // through its restricted team list. Gamma is team 2 and delta lies outside the window.
        Map<String, ProjectTaskSummaryInfo> teamOnly = byName(service.findProjects(List.of(1L), List.of(11L), DAY, DAY, true));
        assertThat(teamOnly).containsOnlyKeys("alpha", "beta");
        ProjectTaskSummaryInfo info = teamOnly.get("alpha");
        // Alpha's totals trace to t1's activities: billable 165 is a1's 120 plus a4's 45 minutes,
        // non-billable 60 is a2, and the one completed task is t2.
        assertThat(List.of(info.getBillableHours(), info.getNonBillableHours(), info.getActualHours(), info.getCompletedTaskCount()))
                .containsExactly(165L, 60L, 4L, 1L);
        // Contributors come back as strings of the employee ids on alpha's activities: 11 from a1
        // and a4, 12 from a2.
        assertThat(info.getContributors()).containsExactly("11", "12");
        assertThat(teamOnly.get("beta").getShared()).isTrue();
        // With the last argument false, gamma joins the result, while delta still falls outside
        // the window.
        assertThat(byName(service.findProjects(List.of(1L), List.of(11L), DAY, DAY, false))).containsOnlyKeys("alpha", "beta", "gamma");
        // With no team list, employee 21 reaches only beta, through a3 on t3.
        assertThat(byName(service.findProjects(null, List.of(21L), DAY, DAY, false))).containsOnlyKeys("beta");
        // "C-alp" matches alpha's code "C-alpha".
        assertThat(byName(service.searchProjectItems(List.of(1L), 11L, "code", "C-alp", true))).containsOnlyKeys("alpha");
        // A name term holding a quote and a backslash must be treated as plain text: the query
        // runs and matches nothing.
        assertThat(byName(service.searchProjectItems(List.of(1L), 11L, "name", "al'pha\\", true))).isEmpty();
        assertThat(byName(service.listByPurchaseOrderNumber("PO-1", List.of(1L)))).containsOnlyKeys("alpha");
        // The purchase-order argument is read as a comma-separated list. The quoted 'PO-2' entry
        // still matches a3's PO-2, which adds beta.
        assertThat(byName(service.listByPurchaseOrderNumber("PO-1,'PO-2'", List.of(1L)))).containsOnlyKeys("alpha", "beta");
        Map<String, ProjectTaskSummaryInfo> withTasks = byName(service.findProjectsWithTasks(1L, 11L, DAY, DAY, true));
        assertThat(withTasks).containsOnlyKeys("alpha", "beta");
        // t2 is absent because it is COMPLETED. t5 appears because its restriction includes
        // employee 11.
        assertThat(withTasks.get("alpha").getTaskInfoList()).extracting(TaskModel.TaskInfo::getName).containsOnly("t1", "t5");
        assertThat(withTasks.get("alpha").getTaskInfoList()).filteredOn(task -> task.getName().equals("t5"))
                .extracting(TaskModel.TaskInfo::getRestrictedByEmployeeIds).containsExactly(List.of(11L, 12L));
        Map<String, ProjectTaskSummaryInfo> all = byName(service.findProjectsWithTasks(1L, 21L, DAY, DAY, false));
        assertThat(all).containsOnlyKeys("alpha", "beta", "gamma");
        // For employee 21, t5 drops out because 21 is not in its 11,12 restriction, which leaves
        // t1.
        assertThat(all.get("alpha").getTaskInfoList()).extracting(TaskModel.TaskInfo::getName).containsOnly("t1");

        // Two 15-minute billable activities on t2 by employee 12 are added, plus a second
        // favourite row for alpha, so alpha is now joined to two favourite rows.
        activity(t2, 12L, 1L, "BILLABLE", 15, "COMPLETED", null, DAY);
        activity(t2, 12L, 1L, "BILLABLE", 15, "COMPLETED", null, DAY);
        favourite(alpha, 12L);
        ProjectTaskSummaryInfo ofTeam = byName(service.findProjects(List.of(1L), List.of(11L, 12L), DAY, DAY, true)).get("alpha");
        ProjectTaskSummaryInfo ofEmployees = byName(service.findProjects(null, List.of(11L, 12L), DAY, DAY, true)).get("alpha");
        for (ProjectTaskSummaryInfo twiceFavoured : List.of(ofTeam, ofEmployees)) {
            // Billable 195 is the earlier 165 plus the two new 15-minute activities. The completed
            // task count stays 1.
            assertThat(List.of(twiceFavoured.getBillableHours(), twiceFavoured.getNonBillableHours(), twiceFavoured.getActualHours(),
                    twiceFavoured.getCompletedTaskCount())).containsExactly(195L, 60L, 4L, 1L);
            // Task ids must not repeat, and their count must equal the reported total, so the
            // second favourite row must not duplicate alpha's tasks.
            assertThat(twiceFavoured.getTaskIds()).doesNotHaveDuplicates().hasSize(twiceFavoured.getTaskTotalCount());
        }
        // The team query counts all three of alpha's tasks, and the employee query counts 2. t5 is
        // the alpha task with no activity by employee 11 or 12.
        assertThat(List.of(ofTeam.getTaskTotalCount(), ofEmployees.getTaskTotalCount())).containsExactly(3, 2);
    }

    @Test
    void tasksAreFoundListedWithActivityTotalsSearchedAndDeleted() {
        // A soft-deleted activity is put on t5 before listing, and t5 must still be listed among
        // alpha's tasks.
        TaskActivityModel softDeleted = newActivity(t5, 11L, 1L, "BILLABLE", 30, "NEW", null, DAY);
        softDeleted.setDeleted(true);
        service.save(softDeleted).block();
        Map<String, TaskInfoActivitySummaryInfo> all = service.findTasks(alpha.getId(), null, null)
                .collectMap(TaskInfoActivitySummaryInfo::getName).block();
        assertThat(all).containsOnlyKeys("t1", "t2", "t5");
        TaskInfoActivitySummaryInfo info = all.get("t1");
        assertThat(List.of(info.getBillableHours(), info.getNonBillableHours(), info.getActualHours(), info.getCompletedTaskActivityCount()))
                .containsExactly(165L, 60L, 4L, 2L);
        assertThat(info.getTaskActivityTotalCount()).isEqualTo(3);
        assertThat(info.getTaskActivityEmployeeIds()).containsExactly("11", "12");
        // Only t1 has an activity by employee 12, namely a2, which is non-billable. So the single
        // result shows 0 billable and 60 non-billable.
        TaskInfoActivitySummaryInfo ofEmployee = service.findTasks(alpha.getId(), null, List.of(12L)).single().block();
        assertThat(List.of(ofEmployee.getBillableHours(), ofEmployee.getNonBillableHours())).containsExactly(0L, 60L);
        // Team 2 owns none of alpha's tasks, so this is empty, while team 1 returns all three.
        assertThat(service.findTasks(alpha.getId(), List.of(2L), null).collectList().block()).isEmpty();
        assertThat(service.findTasks(alpha.getId(), List.of(1L), null).map(TaskInfoActivitySummaryInfo::getName).collectList().block())
                .containsExactlyInAnyOrder("t1", "t2", "t5");
        assertThat(service.findTasks(beta.getId(), List.of(2L), null).map(TaskInfoActivitySummaryInfo::getName).collectList().block())
                .containsExactly("t3");
        assertThat(service.listRecurrableTasks(alpha.getId()).map(TaskModel::getName).collectList().block())
                .containsExactlyInAnyOrder("t1", "t2", "t5");
        // All five stored tasks have descriptions starting "task t" (t1, t2, t3, t5 and t6), so
        // this search is not limited to one project.
        assertThat(service.searchDeliverables("task t").map(TaskModel::getName).collectList().block()).hasSize(5);
        assertThat(service.saveAllTasks(List.of(newTask(gamma, "t7", 2L, "NEW", null), newTask(gamma, "t8", 2L, "NEW", null)))
                .collectList().block()).allSatisfy(task -> assertThat(service.findTaskById(task.getId()).block().getName())
                .isEqualTo(task.getName()));
        service.deleteTaskById(t2.getId()).block();
        // Deleting t2 must remove its row, so re-saving the old object fails.
        assertThatThrownBy(() -> service.save(t2).block()).isInstanceOf(DataAccessException.class);
        assertThat(service.findTaskById(t2.getId()).block()).isNull();
        assertThat(service.findTaskById(t1.getId()).block().getName()).isEqualTo("t1");
    }

    @Test
    void taskActivitiesAreFoundByTheirKeysAndDeleted() {
        assertThat(service.findTaskActivityById(a1.getId()).block().getDurationMins()).isEqualTo(120);
        assertThat(ids(service.findTaskActivitiesById(List.of(a1.getId(), a3.getId())))).containsOnly(a1.getId(), a3.getId());
        TaskActivityModel clone = newActivity(t1, 12L, 1L, "BILLABLE", 10, "NEW", null, DAY);
        clone.setClonedFromId(a1.getId());
        // concatWith subscribes to the second save only after the first completes. So saved holds
        // the clone's id first and the t3 activity's id second.
        List<Long> saved = ids(service.saveAllTaskActivities(List.of(clone)).concatWith(
                service.save(List.of(newActivity(t3, 21L, 2L, "BILLABLE", 5, "NEW", null, DAY)))));
        // The clone points to a1 through clonedFromId, so a lookup by a1's id returns exactly the
        // clone.
        assertThat(ids(service.findTaskActivityClonedFromId(a1.getId()))).containsExactly(saved.get(0));
        // Employee 11 has a1 and a4 on t1. a2 and the clone belong to employee 12, so they are
        // excluded.
        assertThat(ids(service.findTaskActivities(t1.getId(), null, List.of(11L)))).containsOnly(a1.getId(), a4.getId());
        a3.setStatus("INPROGRESS"); // saved again through the object that save handed back: still listed
        service.save(a3).block();
        assertThat(ids(service.findTaskActivities(t3.getId(), List.of(2L), null))).containsOnly(a3.getId(), saved.get(1));
        assertThat(ids(service.findTaskActivities(t1.getId(), null, null))).containsOnly(a1.getId(), a2.getId(), a4.getId(), saved.get(0));
        // This window is given as text. For type PROJECT and team 1 it holds a1, a2 and the clone,
        // all started at DAY; a4 starts ten days later and a3 is team 2.
        assertThat(ids(service.getTaskActivityModels("2026-03-09 00:00:00", "2026-03-11 00:00:00", List.of("PROJECT"), List.of(1L))))
                .containsOnly(a1.getId(), a2.getId(), saved.get(0));
        service.deleteTaskActivityById(a2.getId()).block();
        assertThatThrownBy(() -> service.save(a2).block()).isInstanceOf(DataAccessException.class);
        assertThat(service.findTaskActivityById(a2.getId()).block()).isNull();
    }

    @Test
    void activityViewsJoinTaskAndProjectInsideTheWindow() {
        List<TaskActivityTaskProjectInfo> ofAlpha = service.findProjectTaskActivities(alpha.getId(), List.of(1L), null, DAY, DAY)
                .collectList().block();
        // a4 lies outside DAY, so only a1 and a2 of alpha's activities come back.
        assertThat(ofAlpha).extracting(TaskActivityTaskProjectInfo::getId).containsOnly(a1.getId(), a2.getId());
        assertThat(ofAlpha).extracting(TaskActivityTaskProjectInfo::getStage).containsOnly(4, 3);
        TaskActivityTaskProjectInfo ofEmployee = service.findAllTaskActivities(null, List.of(21L), DAY, DAY).single().block();
        // The task's start time comes back as formatted text, with DAY rendered as "2026-03-10
        // 09:00:00".
        assertThat(List.of(ofEmployee.getTaskName(), ofEmployee.getProjectName(), ofEmployee.getTaskEstStartTime()))
                .containsExactly("t3", "beta", "2026-03-10 09:00:00");
        assertThat(service.findTaskBoardActivities(List.of(1L), null, DAY, DAY).map(TaskActivityTaskProjectInfo::getId)
                .collectList().block()).containsOnly(a1.getId(), a2.getId());
        // The pending view returns only in-progress a2, and the completed view returns only a1.
        assertThat(service.findTaskPendingActivities(List.of(1L), null, DAY, DAY).map(TaskActivityTaskProjectInfo::getId)
                .collectList().block()).containsExactly(a2.getId());
        assertThat(service.findTaskCompletedActivities(List.of(1L), null, DAY, DAY).map(TaskActivityTaskProjectInfo::getId)
                .collectList().block()).containsExactly(a1.getId());
        List<Map<String, Object>> items = service.getTaskActivityTaskProjectGenericItems(List.of(1L), null, DAY, DAY)
                .map(GenericRepositoryItemInfo::getProperties).collectList().block();
        assertThat(items).extracting(item -> item.get("fstam_id")).containsOnly(a1.getId(), a2.getId());
        assertThat(items).allSatisfy(item -> assertThat(List.of(item.get("fstam_name"), item.get("fstm_name"), item.get("fspm_name")))
                .containsExactly("act-" + item.get("fstam_employee_id"), "t1", "alpha"));
    }

    @Test
    void notesAreListedBetweenTwoDatesForTheirAuthorAndRemoved() {
        // Two notes by author 11 fall inside the window, one comes five days later, and one is by
        // author 12. The query from DAY minus one hour to DAY plus four hours must return only the
        // first two.
        NotesModel first = note(11L, DAY), second = note(11L, DAY.plusHours(3));
        note(11L, DAY.plusDays(5));
        note(12L, DAY);
        assertThat(service.getNotes(11L, DAY.minusHours(1), DAY.plusHours(4)).map(NotesModel::getId).collectList().block())
                .containsOnly(first.getId(), second.getId());
        service.removeNotesById(first.getId()).block();
        // Removing the note must delete its row, so saving the old object again fails.
        assertThatThrownBy(() -> service.save(first).block()).isInstanceOf(DataAccessException.class);
        assertThat(service.findNotesById(first.getId()).block()).isNull();
        assertThat(service.findNotesById(second.getId()).block().getNoteDateTime()).isEqualTo(DAY.plusHours(3));
    }

    private Map<String, ProjectTaskSummaryInfo> byName(Flux<ProjectTaskSummaryInfo> projects) {
        // Collectors.toMap throws IllegalStateException on a repeated name, so a query that
        // returns a project twice fails the test here instead of passing silently.
        return projects.collectList().block().stream()
                .collect(Collectors.toMap(ProjectTaskSummaryInfo::getName, Function.identity()));
    }

    private List<Long> ids(Flux<TaskActivityModel> activities) {
        return activities.map(TaskActivityModel::getId).collectList().block();
    }

    private ProjectModel newProject(String name, Long team, String restrictedToTeams, LocalDateTime start) {
        ProjectModel project = new ProjectModel();
        project.setName(name);
        // Code and description are derived from the name ("C-alpha", "desc alpha"), and the code
        // and description searches depend on that.
        project.setCode("C-" + name);
        project.setDescription("desc " + name);
        project.setUserTeamId(team);
        project.setRestrictedByUserTeamIds(restrictedToTeams);
        project.setStatus("INPROGRESS");
        project.setEstStartTime(start);
        project.setEstCompletionTime(start.plusDays(30));
        // The estimate gets a number and a list, so the round trip covers mixed value types.
        project.setEstimate(new ProjectModel.ProjectEstimate());
        project.getEstimate().put("hours", 10);
        project.getEstimate().put("roles", List.of("dev", "qa"));
        return project;
    }

    private ProjectModel project(String name, Long team, String restrictedToTeams, LocalDateTime start) {
        // Saves and blocks, returning the stored object with its generated id, which tasks and
        // favourites then refer to.
        return service.save(newProject(name, team, restrictedToTeams, start)).block();
    }

    private TaskModel newTask(ProjectModel project, String name, Long team, String status, String restrictedToEmployees) {
        TaskModel task = new TaskModel();
        task.setProjectId(project.getId());
        task.setName(name);
        task.setDescription("task " + name);
        task.setUserTeamId(team);
        task.setStatus(status);
        task.setRestrictedByUserIds(restrictedToEmployees);
        // Every task starts at DAY and runs five days, so all tasks overlap the DAY window.
        task.setEstStartTime(DAY);
        task.setEstCompletionTime(DAY.plusDays(5));
        return task;
    }

    private TaskModel task(ProjectModel project, String name, Long team, String status, String restrictedToEmployees) {
        return service.save(newTask(project, name, team, status, restrictedToEmployees)).block();
    }

    private TaskActivityModel newActivity(TaskModel task, Long employee, Long team, String activityType, int minutes,
                                          String status, String poNumber, LocalDateTime start) {
        TaskActivityModel activity = new TaskActivityModel();
        activity.setTaskId(task.getId());
        // The name embeds the employee id, which the generic-item check compares against
        // fstam_employee_id.
        activity.setName("act-" + employee);
        activity.setEmployeeId(employee);
        activity.setUserTeamId(team);
        activity.setType("PROJECT");
        activity.setTaskActivityType(activityType);
        activity.setDurationMins(minutes);
        activity.setStatus(status);
        activity.setPoNumber(poNumber);
        activity.setEstStartTime(start);
        activity.setActualStartTime(start);
        // Actual and recorded end times are set one hour after the start.
        activity.setActualEndTime(start.plusHours(1));
        activity.setRecordedEndTime(start.plusHours(1));
        return activity;
    }

    private TaskActivityModel activity(TaskModel task, Long employee, Long team, String activityType, int minutes,
                                       String status, String poNumber, LocalDateTime start) {
        return service.save(newActivity(task, employee, team, activityType, minutes, status, poNumber, start)).block();
    }

    private ProjectEmployeeFavRelModel favourite(ProjectModel project, Long employee) {
        ProjectEmployeeFavRelModel favourite = new ProjectEmployeeFavRelModel();
        favourite.setProjectId(project.getId());
        favourite.setEmployeeId(employee);
        // The row is stored with favorite true, and project queries report it through getFavorite.
        favourite.setFavorite(true);
        return service.save(favourite).block();
    }

    private NotesModel note(Long author, LocalDateTime at) {
        NotesModel note = new NotesModel();
        // Only the author and the time are set, the two values the notes test varies.
        note.setCreatedBy(author);
        note.setNoteDateTime(at);
        return service.save(note).block();
    }
}
