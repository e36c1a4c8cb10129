/*
 * Spring component storing and querying ScheduleModel records via ISchedulerCurdRepository. The
 * two filtered findSchedules overloads take the schedule type as a String and convert it to the
 * ScheduleModel.ScheduleType enum before querying, while the no-argument overload returns every
 * schedule. Only save is @Transactional.
 */
package com.fs.ps.app.domain.repository.service;

import com.fs.ps.app.domain.model.ScheduleModel;
import com.fs.ps.app.domain.repository.reactive.project.ISchedulerCurdRepository;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@Component
public class ScheduleRepositoryService extends BaseRepositoryService {
    private static final Logger log = LoggerFactory.getLogger(ScheduleRepositoryService.class);

    @Autowired
    private ISchedulerCurdRepository schedulerCurdRepository;

    @Transactional
    public Mono<ScheduleModel> save(ScheduleModel scheduleModel) {
        return schedulerCurdRepository.save(scheduleModel);
    }

    public Mono<ScheduleModel> findById(Long scheduleId) {
        return this.schedulerCurdRepository.findById(scheduleId);
    }

    public Mono<Void> removeById(Long id) {
        return schedulerCurdRepository.removeById(id);
    }

    /**
     * ScheduleType.valueOf needs the exact constant name and runs while the Flux is being built,
     * so an unknown name throws IllegalArgumentException and a null name throws
     * NullPointerException straight to the caller rather than as an error signal.
     */
    public Flux<ScheduleModel> findSchedules(List<Long> userTeamIds, String scheduleType) {
        return schedulerCurdRepository.findByUserTeamIdAndScheduleType(userTeamIds,
                ScheduleModel.ScheduleType.valueOf(scheduleType));
    }

    /**
     * Overload chosen by the Long itemId; the same valueOf rule for the type name applies.
     */
    public Flux<ScheduleModel> findSchedules(Long itemId, String scheduleType) {
        return schedulerCurdRepository.findByItemIdAndScheduleType(itemId,
                ScheduleModel.ScheduleType.valueOf(scheduleType));
    }

    public Flux<ScheduleModel> findSchedules() {
        return schedulerCurdRepository.findAll();
    }
}
