/*
 * Spring component giving reactive save, id lookup, full listing and delete for TaskBoardModel
 * records, each delegating directly to ITaskBoardCrudRepository and returning its publisher
 * unchanged. Only save runs under @Transactional.
 */
package com.fs.ps.app.domain.repository.service;

import com.fs.ps.app.domain.model.project.TaskBoardModel;
import com.fs.ps.app.domain.repository.reactive.project.ITaskBoardCrudRepository;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@Component
public class TaskBoardRepositoryService extends BaseRepositoryService {
    private static final Logger log = LoggerFactory.getLogger(TaskBoardRepositoryService.class);

    @Autowired
    private ITaskBoardCrudRepository taskBoardCrudRepository;

    @Transactional
    public Mono<TaskBoardModel> save(TaskBoardModel taskBoardModel) {
        return taskBoardCrudRepository.save(taskBoardModel);
    }

    /**
     * The argument is used as the board's own id key; an empty Mono means no board matches.
     */
    public Mono<TaskBoardModel> findById(Long itemId) {
        return this.taskBoardCrudRepository.findById(itemId);
    }

    /**
     * Unfiltered: emits every stored board.
     */
    public Flux<TaskBoardModel> list() {
        return this.taskBoardCrudRepository.findAll();
    }

    public Mono<Void> removeById(Long id) {
        return taskBoardCrudRepository.removeById(id);
    }
}
