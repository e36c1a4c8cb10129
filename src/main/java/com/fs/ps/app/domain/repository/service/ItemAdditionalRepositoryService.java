/*
 * Spring component giving callers a thin reactive data-access layer for ItemAdditionalModel
 * records: each method hands its arguments straight to the injected IItemAdditionalCurdRepository
 * and returns that repository's Mono or Flux unchanged. Only save is marked @Transactional, and no
 * state is kept beyond the injected repository.
 */
package com.fs.ps.app.domain.repository.service;

import com.fs.ps.app.domain.model.project.ItemAdditionalModel;
import com.fs.ps.app.domain.repository.reactive.project.IItemAdditionalCurdRepository;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@Component
public class ItemAdditionalRepositoryService extends BaseRepositoryService {
    private static final Logger log = LoggerFactory.getLogger(ItemAdditionalRepositoryService.class);

    @Autowired
    private IItemAdditionalCurdRepository itemAdditionalCurdRepository;

    @Transactional
    public Mono<ItemAdditionalModel> save(ItemAdditionalModel itemAdditionalModel) {
        return itemAdditionalCurdRepository.save(itemAdditionalModel);
    }

    /**
     * The argument goes to findById, so it is matched against the record's own id key, whereas
     * list matches its itemId against the item id property.
     */
    public Mono<ItemAdditionalModel> findById(Long itemId) {
        return this.itemAdditionalCurdRepository.findById(itemId);
    }

    /**
     * Derived-query lookup: a record comes back only when its item id, type and subtype all equal
     * the given values at once.
     */
    public Flux<ItemAdditionalModel> list(final Long itemId, final ItemAdditionalModel.Type type,
            final ItemAdditionalModel.SubType subtype) {
        return this.itemAdditionalCurdRepository.findByItemIdAndTypeAndSubType(itemId, type, subtype);
    }

    public Mono<Void> removeById(Long id) {
        return itemAdditionalCurdRepository.removeById(id);
    }
}
