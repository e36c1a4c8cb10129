/*
 * Reactive data-access facade over projects, tasks, task activities, ProjectEmployeeFavRel links
 * and notes. Writes and id lookups go straight to the CRUD repositories, while list, board and
 * search views come from ProjectTaskActivitiesRepository, usually after the date window is turned
 * into strings with DateUtils. The overloaded save methods pick the repository by the static type
 * of the argument. No state is kept beyond the injected repositories, and each method returns the
 * repository's publisher as is, so the caller drives execution by subscribing. The single and
 * batch saves for projects, tasks, activities and links are @Transactional; deletes, the notes
 * save and the List overload of save are not.
 */
package com.fs.ps.app.domain.repository.service;

import com.fs.ps.app.common.util.DateUtils;
import com.fs.ps.app.domain.model.GenericRepositoryItemInfo;
import com.fs.ps.app.domain.model.NotesModel;
import com.fs.ps.app.domain.model.project.ProjectEmployeeFavRelModel;
import com.fs.ps.app.domain.model.project.ProjectModel;
import com.fs.ps.app.domain.model.project.TaskActivityModel;
import com.fs.ps.app.domain.model.project.TaskModel;
import com.fs.ps.app.domain.repository.reactive.DashboardRepositoryService;
import com.fs.ps.app.domain.repository.reactive.ProjectTaskActivitiesRepository;
import com.fs.ps.app.domain.repository.reactive.hrms.IAccountsCrudRepository;
import com.fs.ps.app.domain.repository.reactive.hrms.INotesCrudRepository;
import com.fs.ps.app.domain.repository.reactive.project.IProjectCurdRepository;
import com.fs.ps.app.domain.repository.reactive.project.IProjectEmployeeFavRelCurdRepository;
import com.fs.ps.app.domain.repository.reactive.project.ITaskActivityCurdRepository;
import com.fs.ps.app.domain.repository.reactive.project.ITaskCurdRepository;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@Component
public class ProjectTaskRepositoryService extends BaseRepositoryService {
    private static final Logger log = LoggerFactory.getLogger(ProjectTaskRepositoryService.class);

    @Autowired
    private IProjectCurdRepository projectCurdRepository;

    @Autowired
    private IProjectEmployeeFavRelCurdRepository projectEmployeeFavRelCurdRepository;

    @Autowired
    private ITaskCurdRepository taskCurdRepository;

    @Autowired
    private ITaskActivityCurdRepository taskActivityCurdRepository;

    @Autowired
    private IAccountsCrudRepository accountsCrudRepository;

    @Autowired
    private INotesCrudRepository notesCrudRepository;

    @Autowired
    private ProjectTaskActivitiesRepository projectTaskActivitiesRepository;

    @Autowired
    private DashboardRepositoryService dashboardRepositoryService;

    /**
     * One of five save overloads; Java selects the overload from the compile-time argument type,
     * so a ProjectModel always reaches projectCurdRepository and a TaskModel always reaches
     * taskCurdRepository.
     */
    @Transactional
    public Mono<ProjectModel> save(ProjectModel projectModel) {
        return projectCurdRepository.save(projectModel);
    }

    /**
     * The returned Flux emits the saved projects; all of them are written inside the one
     * transaction opened for this call.
     */
    @Transactional
    public Flux<ProjectModel> saveAll(List<ProjectModel> newProjectModels) {
        return projectCurdRepository.saveAll(newProjectModels);
    }

    @Transactional
    public Mono<TaskModel> save(TaskModel taskModel) {
        return taskCurdRepository.save(taskModel);
    }

    /**
     * Named saveAllTasks rather than another saveAll overload because saveAll(List<ProjectModel>)
     * and saveAll(List<TaskModel>) would erase to the same signature and fail to compile;
     * saveAllTaskActivities exists for the same reason.
     */
    @Transactional
    public Flux<TaskModel> saveAllTasks(List<TaskModel> newTaskModels) {
        return taskCurdRepository.saveAll(newTaskModels);
    }

    @Transactional
    public Mono<TaskActivityModel> save(TaskActivityModel taskActivityModel) {
        return taskActivityCurdRepository.save(taskActivityModel);
    }

    @Transactional
    public Flux<TaskActivityModel> saveAllTaskActivities(List<TaskActivityModel> newTaskActivityModels) {
        return taskActivityCurdRepository.saveAll(newTaskActivityModels);
    }

    @Transactional
    public Mono<ProjectEmployeeFavRelModel> save(ProjectEmployeeFavRelModel projectEmployeeFavRelModel) {
        return projectEmployeeFavRelCurdRepository.save(projectEmployeeFavRelModel);
    }

    /**
     * Removes the ProjectEmployeeFavRelModel link that matches both the project id and the
     * employee id; the Mono completes empty when done.
     */
    public Mono<Void> deleteByProjectIdAndEmployeeId(Long projectId, Long employeeId) {
        return projectEmployeeFavRelCurdRepository.removeByProjectIdAndEmployeeId(projectId, employeeId);
    }

    /**
     * An empty Mono, not an error, is what a caller receives when no project has this id.
     */
    public Mono<ProjectModel> findProjectById(Long projectId) {
        return this.projectCurdRepository.findById(projectId);
    }

    public Mono<TaskModel> findTaskById(Long taskId) {
        return this.taskCurdRepository.findById(taskId);
    }

    public Flux<TaskModel.TaskInfoActivitySummaryInfo> findTasks(
            Long projectId, List<Long> userTeamIds, List<Long> employeeIds) {
        return projectTaskActivitiesRepository.getTaskList(projectId, userTeamIds, employeeIds);
    }

    public Flux<TaskModel> listRecurrableTasks(Long projectId) {
        return taskCurdRepository.findRecurrableTasks(projectId);
    }

    public Mono<TaskActivityModel> findTaskActivityById(Long taskActivityId) {
        return taskActivityCurdRepository.findById(taskActivityId);
    }

    /**
     * Derived query: returns the activities whose cloned-from id equals the given activity id.
     */
    public Flux<TaskActivityModel> findTaskActivityClonedFromId(Long taskActivityId) {
        return taskActivityCurdRepository.findByClonedFromId(taskActivityId);
    }

    /**
     * Ids with no stored row are skipped, so the Flux can emit fewer activities than ids passed
     * in.
     */
    public Flux<TaskActivityModel> findTaskActivitiesById(List<Long> taskActivityIds) {
        return taskActivityCurdRepository.findAllById(taskActivityIds);
    }

    /**
     * The Mono<Void> only signals completion; it carries no result telling whether a row existed.
     */
    public Mono<Void> deleteProjectById(Long id) {
        return projectCurdRepository.removeById(id);
    }

    public Mono<Void> deleteTaskById(Long id) {
        return taskCurdRepository.removeById(id);
    }
    public Mono<Void> deleteTaskActivityById(Long id) {
        return taskActivityCurdRepository.removeById(id);
    }

    /**
     * Both ends of the window go through DateUtils before the query: startDate via dayStart,
     * endDate via dayEnd, then each is rendered with toStringDateTime, so the repository receives
     * strings rather than LocalDateTime values. The same conversion is repeated in
     * findProjectsWithTasks and the activity queries below.
     */
    public Flux<ProjectModel.ProjectTaskSummaryInfo> findProjects(
            List<Long> userTeamIds, List<Long> employeeIds, LocalDateTime startDate, LocalDateTime endDate, boolean isOnlyUserTeams) {
        return projectTaskActivitiesRepository.getProjectList(
                DateUtils.toStringDateTime(DateUtils.dayStart(startDate)),
                DateUtils.toStringDateTime(DateUtils.dayEnd(endDate)), userTeamIds, employeeIds, isOnlyUserTeams);
    }

    public Flux<ProjectModel.ProjectTaskSummaryInfo> searchProjectItems(List<Long> userTeamId, Long employeeId, String searchField,
                                                                        String searchTerm, boolean isOnlyUserTeams) {
        return projectTaskActivitiesRepository.searchProjectItems(userTeamId, employeeId, searchField, searchTerm, isOnlyUserTeams);
    }

    public Flux<ProjectModel> searchProjects(String searchWord,
                                             List<String> fieldsToBeIncluded, Boolean isExactMatch){
        return projectCurdRepository.searchProjects(searchWord);
    }
    public Flux<TaskModel> searchDeliverables(String searchQuery){
        return this.taskCurdRepository.searchDeliverables(searchQuery);
    }

    public Flux<ProjectModel.ProjectTaskSummaryInfo> listByPurchaseOrderNumber(final String purchaseOrderNumber,
                                                                                 final List<Long> userTeamIds) {
        return projectTaskActivitiesRepository.getProjectListByPurchaseOrderNumber(purchaseOrderNumber, userTeamIds);
    }

    /**
     * Unlike findProjects, takes a single team id and a single employee id instead of lists; the
     * dates are converted the same way.
     */
    public Flux<ProjectModel.ProjectTaskSummaryInfo> findProjectsWithTasks(Long userTeamId, Long employeeId,
               LocalDateTime startDate, LocalDateTime endDate, boolean isOnlyUserTeams) {
        return projectTaskActivitiesRepository.findProjectsWithTasks(
                DateUtils.toStringDateTime(DateUtils.dayStart(startDate)),
                DateUtils.toStringDateTime(DateUtils.dayEnd(endDate)), userTeamId, employeeId, isOnlyUserTeams);
    }


    public Flux<TaskActivityModel> save(List<TaskActivityModel> taskActivityModels) {
        return this.taskActivityCurdRepository.saveAll(taskActivityModels);
    }

    /**
     * Filter precedence: a non-empty employeeIds list wins and userTeamIds is then ignored;
     * otherwise a non-empty userTeamIds list is used; when both are null or empty, every activity
     * of the task is returned. CollectionUtils.isNotEmpty treats null as empty. Example:
     * employeeIds [7] with userTeamIds [3] runs only the employee query, and both lists null runs
     * findByTaskId.
     */
    public Flux<TaskActivityModel> findTaskActivities(Long taskId,
                                                             List<Long> userTeamIds, List<Long> employeeIds) {
        if(CollectionUtils.isNotEmpty(employeeIds)){
            return taskActivityCurdRepository.findTaskActivitiesByTaskIdAndEmployeeIds(taskId, employeeIds);
        } else if (CollectionUtils.isNotEmpty(userTeamIds)){
            return taskActivityCurdRepository.findTaskActivitiesByTaskIdAndUserTeamsIds(taskId, userTeamIds);
        }
        return taskActivityCurdRepository.findByTaskId(taskId);
    }

    /**
     * Takes the project id as the first repository argument; the team and employee lists follow,
     * then the converted start and end strings.
     */
    public Flux<TaskActivityModel.TaskActivityTaskProjectInfo> findProjectTaskActivities(Long projectId,
                                                                     List<Long> userTeamIds, List<Long> employeeIds, LocalDateTime startDate, LocalDateTime endDate) {
        return this.projectTaskActivitiesRepository.findProjectTaskActivities(
                projectId,
                userTeamIds,
                employeeIds,
                DateUtils.toStringDateTime(DateUtils.dayStart(startDate)),
                DateUtils.toStringDateTime(DateUtils.dayEnd(endDate)));
    }

    /**
     * The board, pending, completed and all-activity queries share one signature and the same
     * dayStart/dayEnd conversion; they differ only in which ProjectTaskActivitiesRepository method
     * runs.
     */
    public Flux<TaskActivityModel.TaskActivityTaskProjectInfo> findTaskBoardActivities(
            List<Long> userTeamIds, List<Long> employeeIds, LocalDateTime startDate, LocalDateTime endDate) {
        return this.projectTaskActivitiesRepository.findTaskBoardActivities(
                userTeamIds,
                employeeIds,
                DateUtils.toStringDateTime(DateUtils.dayStart(startDate)),
                DateUtils.toStringDateTime(DateUtils.dayEnd(endDate)));
    }

    public Flux<TaskActivityModel.TaskActivityTaskProjectInfo> findTaskPendingActivities(
                List<Long> userTeamIds, List<Long> employeeIds, LocalDateTime startDate, LocalDateTime endDate) {
        return this.projectTaskActivitiesRepository.findTaskPendingActivities(
                    userTeamIds,
                    employeeIds,
                    DateUtils.toStringDateTime(DateUtils.dayStart(startDate)),
                    DateUtils.toStringDateTime(DateUtils.dayEnd(endDate)));
    }

    public Flux<TaskActivityModel.TaskActivityTaskProjectInfo> findTaskCompletedActivities(
                List<Long> userTeamIds, List<Long> employeeIds, LocalDateTime startDate, LocalDateTime endDate) {
        return this.projectTaskActivitiesRepository.findTaskCompletedActivities(
                    userTeamIds,
                    employeeIds,
                    DateUtils.toStringDateTime(DateUtils.dayStart(startDate)),
                    DateUtils.toStringDateTime(DateUtils.dayEnd(endDate)));
    }

    /**
     * Returns GenericRepositoryItemInfo rows instead of TaskActivityTaskProjectInfo; the first
     * repository argument is fixed at null and the rest follow the same pattern as
     * findAllTaskActivities.
     */
    public Flux<GenericRepositoryItemInfo> getTaskActivityTaskProjectGenericItems(
            List<Long> userTeamIds, List<Long> employeeIds, LocalDateTime startDate, LocalDateTime endDate) {
        return this.projectTaskActivitiesRepository.getTaskActivityTaskProjectGenericItems(null,
                userTeamIds,
                employeeIds,
                DateUtils.toStringDateTime(DateUtils.dayStart(startDate)),
                DateUtils.toStringDateTime(DateUtils.dayEnd(endDate)));
    }

    public Flux<TaskActivityModel.TaskActivityTaskProjectInfo> findAllTaskActivities(
            List<Long> userTeamIds, List<Long> employeeIds, LocalDateTime startDate, LocalDateTime endDate) {
        return this.projectTaskActivitiesRepository.findAllTaskActivities(
                userTeamIds,
                employeeIds,
                DateUtils.toStringDateTime(DateUtils.dayStart(startDate)),
                DateUtils.toStringDateTime(DateUtils.dayEnd(endDate)));
    }

    public Mono<Void> removeNotesById(Long id) {
        return this.notesCrudRepository.removeById(id);
    }

    public Mono<NotesModel> findNotesById(Long id) {
        return this.notesCrudRepository.findById(id);
    }

    /**
     * Unlike the other date queries, startDate and endDate are only formatted with
     * toStringDateTime and not passed through dayStart or dayEnd. The employee id is matched
     * against the note's creator and goes last in the repository call.
     */
    public Flux<NotesModel> getNotes(Long employeeId,
                                     LocalDateTime startDate, LocalDateTime endDate) {
        return this.notesCrudRepository.findByNoteDateTimeBetweenAndCreatedBy(
                DateUtils.toStringDateTime(startDate),
                DateUtils.toStringDateTime(endDate),
                employeeId);
    }

    public Mono<NotesModel> save(NotesModel notesModel) {
        return this.notesCrudRepository.save(notesModel);
    }

    /**
     * The dates arrive already as strings and are passed on untouched, so callers must supply them
     * in the form the repository query expects.
     */
    public Flux<TaskActivityModel> getTaskActivityModels(String startDate, String endDate,
                                                                List<String> userTaskTypes, List<Long> userTeamIds) {
        return taskActivityCurdRepository.findByDateTimeBetweenAndUserType(startDate, endDate, userTaskTypes, userTeamIds);
    }

    /**
     * Makes the same repository call as searchDeliverables, so both methods return the same tasks
     * for the same text.
     */
    public Flux<TaskModel> searchTasks(String searchTerm) {
        return taskCurdRepository.searchDeliverables(searchTerm);
    }
}
