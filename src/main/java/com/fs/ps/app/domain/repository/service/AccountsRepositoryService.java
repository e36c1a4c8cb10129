/*
 * Thin reactive data-access service over the account and invoice repositories. Each method returns
 * the repository publisher unchanged, so nothing runs until the caller subscribes. The only logic
 * is choosing one of four sub-account queries from three flags.
 */
package com.fs.ps.app.domain.repository.service;

import com.fs.ps.app.domain.model.AccountsModel;
import com.fs.ps.app.domain.model.InvoiceModel;
import com.fs.ps.app.domain.repository.reactive.hrms.IAccountsCrudRepository;
import com.fs.ps.app.domain.repository.reactive.hrms.IInvoiceCrudRepository;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@Component
public class AccountsRepositoryService extends BaseRepositoryService {

    private static final Logger log = LoggerFactory.getLogger(AccountsRepositoryService.class);
    @Autowired
    private IAccountsCrudRepository accountsCrudRepository;

    @Autowired
    private IInvoiceCrudRepository invoiceCrudRepository;

    /**
     * Transactional insert or update; the invoice overload below follows the same pattern.
     */
    @Transactional
    public Mono<AccountsModel> save(AccountsModel accountsModel) {
         return accountsCrudRepository.save(accountsModel);
    }

    public Mono<AccountsModel> findById(Long itemId) {
        return accountsCrudRepository.findById(itemId);
    }

    public Mono<Void> removeById(Long itemId) {
        return accountsCrudRepository.removeById(itemId);
    }

    public Flux<AccountsModel> findAllAccounts(List<Long> userTeamIds) {

        return accountsCrudRepository.findByTeamIds(userTeamIds);
    }

    /**
     * Overload without teams that delegates to findByActive with no team restriction.
     */
    public Flux<AccountsModel> findAllAccounts() {

        return accountsCrudRepository.findByActive();
    }

    /**
     * excludeUserTeams takes priority: when true, isAll picks between the two exclude queries and
     * onlyForUserTeams is ignored; when false, onlyForUserTeams picks team-only or all and isAll
     * is ignored. For example, excludeUserTeams false with onlyForUserTeams true runs
     * findAllUserTeamSubAccountsByParentId.
     */
    public Flux<AccountsModel> findAllSubAccountsByParentId(List<Long> userTeamIds, Long parentId, String type, boolean excludeUserTeams, boolean onlyForUserTeams, boolean isAll) {

        if (excludeUserTeams) {
            if (isAll) {

                // Argument order here is parentId, userTeamIds, type, unlike the other three
                // queries, which take type before the list.
                return accountsCrudRepository.findAllSubAccountsTypeAndExcludeUserTeams(parentId, userTeamIds, type);
            } else {

                return accountsCrudRepository.findAllSubAccountsByParentIdAndExcludeTeams(parentId, type, userTeamIds);
            }
        } else {
            if (onlyForUserTeams) {

                return accountsCrudRepository.findAllUserTeamSubAccountsByParentId(parentId, type, userTeamIds);
            } else {

                // userTeamIds plays no part in this branch.
                return accountsCrudRepository.findAllSubAccountsByParentId(parentId, type);
            }
        }
    }

    @Transactional
    public Mono<InvoiceModel> save(InvoiceModel invoiceModel) {
        return invoiceCrudRepository.save(invoiceModel);
    }

    public Mono<InvoiceModel> findInvoiceById(Long itemId) {
        return invoiceCrudRepository.findById(itemId);
    }

    public Mono<Void> deleteInvoiceById(Long itemId) {
        return invoiceCrudRepository.removeById(itemId);
    }

    /**
     * Returns all invoices with no team or status filter.
     */
    public Flux<InvoiceModel> findAllInvoices() {

        return invoiceCrudRepository.findAll();
    }
}
