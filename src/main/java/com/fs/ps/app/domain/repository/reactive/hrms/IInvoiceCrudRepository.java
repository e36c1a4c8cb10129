/*
 * Reactive CRUD access to InvoiceModel by Long id. removeById is a native delete that removes the
 * matching row and emits only completion.
 */
package com.fs.ps.app.domain.repository.reactive.hrms;

import com.fs.ps.app.domain.model.InvoiceModel;

import org.springframework.data.r2dbc.repository.Query;
import org.springframework.data.repository.reactive.ReactiveCrudRepository;
import org.springframework.stereotype.Repository;

import reactor.core.publisher.Mono;

@Repository
public interface IInvoiceCrudRepository extends ReactiveCrudRepository<InvoiceModel,Long> {

    @Query("delete  from fs_invoice_model where id = :itemId ")
    Mono<Void> removeById(Long itemId);
}
