/*
 * Spring component that reads and writes PurchaseOrderModel records through the injected
 * IPurchaseOrderCurdRepository, returning that repository's publishers as they are. Only save runs
 * under @Transactional, and list chooses between a dated and an undated query depending on whether
 * a start date is given.
 */
package com.fs.ps.app.domain.repository.service;

import com.fs.ps.app.domain.model.project.PurchaseOrderModel;
import com.fs.ps.app.domain.repository.reactive.sales.IPurchaseOrderCurdRepository;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@Component
public class PurchaseOrderRepositoryService extends BaseRepositoryService {
    private static final Logger log = LoggerFactory.getLogger(PurchaseOrderRepositoryService.class);

    @Autowired
    private IPurchaseOrderCurdRepository purchaseOrderCurdRepository;

    @Transactional
    public Mono<PurchaseOrderModel> save(PurchaseOrderModel purchaseOrderModel) {
        return purchaseOrderCurdRepository.save(purchaseOrderModel);
    }

    /**
     * An empty Mono means no purchase order has this id.
     */
    public Mono<PurchaseOrderModel> findById(Long purchaseOrderId) {
        return this.purchaseOrderCurdRepository.findById(purchaseOrderId);
    }

    public Mono<Void> removeById(Long id) {
        return purchaseOrderCurdRepository.removeById(id);
    }

    /**
     * A null startDate selects the active-by-team query and endDate is then not used; any non-null
     * startDate selects the date-range query, which receives endDate as given. The repository
     * takes the dates first and the team ids last. Example: list(ids, null, end) returns
     * findAllActiveByUserTeamId(ids).
     */
    public Flux<PurchaseOrderModel> list(List<Long> userTeamIds, LocalDateTime startDate, LocalDateTime endDate) {
        if(Objects.nonNull(startDate)) {
            return this.purchaseOrderCurdRepository.findByUserTeamIdAndBetweenDates(startDate, endDate, userTeamIds);
        } else {
            return this.purchaseOrderCurdRepository.findAllActiveByUserTeamId(userTeamIds);
        }
    }

    public Flux<PurchaseOrderModel> searchPurchaseOrderItems(List<Long> userTeamId, String searchField,
                                                             String searchTerm, boolean isOnlyUserTeams) {
        return purchaseOrderCurdRepository.searchPurchaseOrderItems(userTeamId, searchTerm);
    }
}
