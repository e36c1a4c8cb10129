/*
 * Reactive data-access service for bid requests: save, lookup and delete pass straight to the
 * repository, and listing picks a team-based or employee-based query.
 */
package com.fs.ps.app.domain.repository.service;

import com.fs.ps.app.domain.model.project.BidRequestModel;
import com.fs.ps.app.domain.repository.reactive.sales.IBidRequestCrudRepository;
import com.hazelcast.internal.util.CollectionUtil;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@Component
public class BidRequestRepositoryService extends BaseRepositoryService {

    private static final Logger log = LoggerFactory.getLogger(BidRequestRepositoryService.class);


    @Autowired
    private IBidRequestCrudRepository bidRequestCurdRepository;


    @Transactional
    public Mono<BidRequestModel> save(BidRequestModel bidRequestModel) {
        return bidRequestCurdRepository.save(bidRequestModel);
    }

    public Mono<BidRequestModel> findById(Long bidId) {
        return bidRequestCurdRepository.findById(bidId);
    }

    public Mono<Void> removeById(Long id) {
        return bidRequestCurdRepository.removeById(id);
    }

    /**
     * Team ids win when isNotEmpty reports any; otherwise the same employee id list is passed
     * twice, so a bid matches when one of those employees owns or created it. Team ids 4 and 5
     * with employee 9 list only the bids of teams 4 and 5.
     */
    public Flux<BidRequestModel> list(List<Long> userTeamIds, List<Long> employeeIds) {

        if (CollectionUtil.isNotEmpty(userTeamIds)) {
            return bidRequestCurdRepository.findAllByUserTeamId(userTeamIds);
        } else {
            return bidRequestCurdRepository.findAllByEmployeeId(employeeIds,employeeIds);
        }
    }
}
