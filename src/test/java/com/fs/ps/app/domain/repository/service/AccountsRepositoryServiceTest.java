/*
 * Exercises AccountsRepositoryService on accounts and invoices against a live database, clearing
 * both tables before each test. Accounts keep parent ids and allowed team ids as comma-separated
 * strings plus a deleted flag, and the assertions fix how the team and sub-account filters combine
 * those fields. Removal is shown by a later save of the same object, which still holds its id,
 * failing with DataAccessException.
 */
package com.fs.ps.app.domain.repository.service;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.fs.ps.app.domain.model.AccountsModel;
import com.fs.ps.app.domain.model.InvoiceModel;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.dao.DataAccessException;
import org.springframework.r2dbc.core.DatabaseClient;

@SpringBootTest
class AccountsRepositoryServiceTest {

    @Autowired
    private AccountsRepositoryService service;
    @Autowired
    private DatabaseClient db;

    @BeforeEach
    void clear() {
        db.sql("delete from fs_account_model").then().block();
        db.sql("delete from fs_invoice_model").then().block();
    }

    /**
     * Returns what save emits, which carries the generated id the later assertions compare
     * against.
     */
    private AccountsModel account(String type, String parents, String teams, boolean deleted) {
        AccountsModel a = new AccountsModel();
        a.setType(type);
        a.setParentItems(parents);
        a.setAllowOnlyForUserTeamIds(teams);
        a.setDeleted(deleted);
        return service.save(a).block();
    }

    /**
     * Always queries with team 1, parent 5 and type T, varying only the three flags.
     */
    private List<AccountsModel> sub(boolean excludeUserTeams, boolean onlyForUserTeams, boolean isAll) {
        return service.findAllSubAccountsByParentId(List.of(1L), 5L, "T", excludeUserTeams, onlyForUserTeams, isAll)
                .collectList().block();
    }

    @Test
    void findsAccountsByTeamActiveAndSubAccountBranches() {
        AccountsModel a1 = account("T", "5", "1,3", false);
        AccountsModel a2 = account("T", null, "2", false);
        AccountsModel a3 = account("T", "6", "1", false);
        AccountsModel a4 = account("U", null, "2", false);
        // A deleted account that matches every filter, yet no query here returns it.
        account("T", "5", "1", true);

        // Team 1 finds a1 and a3; without teams every non-deleted account comes back, including
        // type U.
        assertThat(service.findAllAccounts(List.of(1L)).collectList().block()).containsExactlyInAnyOrder(a1, a3);
        assertThat(service.findAllAccounts().collectList().block()).containsExactlyInAnyOrder(a1, a2, a3, a4);
        // The plain call gives a1 (parent 5) and a2 (no parent). onlyForUserTeams narrows this to
        // a1 and excludeUserTeams to a2. Adding isAll to the exclusion gives a2 and a3.
        assertThat(sub(false, false, false)).containsExactlyInAnyOrder(a1, a2);
        assertThat(sub(false, true, false)).containsExactly(a1);
        assertThat(sub(true, false, false)).containsExactly(a2);
        assertThat(sub(true, false, true)).containsExactlyInAnyOrder(a2, a3);

        assertThat(service.findById(a1.getId()).block()).isEqualTo(a1);
        service.removeById(a1.getId()).block();
        // Saving with a stale id is an update of a missing row, so it fails, proving the row is
        // gone.
        assertThatThrownBy(() -> service.save(a1).block()).isInstanceOf(DataAccessException.class);
        assertThat(service.findAllAccounts().collectList().block()).containsExactlyInAnyOrder(a2, a3, a4);

        // With two team ids, an account matches when it allows either one: a2 and a4 through team
        // 2 and a5 through team 4. a6 allows only team 1 and lands on the excluded side.
        AccountsModel a5 = account("T", "5", "4", false);
        AccountsModel a6 = account("T", "5", "1", false);
        List<Long> twoTeams = List.of(2L, 4L);
        assertThat(service.findAllAccounts(twoTeams).collectList().block()).containsExactlyInAnyOrder(a2, a4, a5);
        assertThat(service.findAllSubAccountsByParentId(twoTeams, 5L, "T", false, true, false).collectList().block())
                .containsExactlyInAnyOrder(a2, a5);
        assertThat(service.findAllSubAccountsByParentId(twoTeams, 5L, "T", true, false, false).collectList().block())
                .containsExactly(a6);
    }

    /**
     * Additional items are a list of free-form maps stored with the invoice.
     */
    private InvoiceModel invoice(Map<String, Object> item) {
        InvoiceModel invoice = new InvoiceModel();
        invoice.setAdditionalItems(new InvoiceModel.AdditionalItems());
        invoice.getAdditionalItems().add(item);
        return service.save(invoice).block();
    }

    @Test
    void savesInvoicesWithTheirAdditionalItems() {
        // The two items differ in shape, a number versus a nested list, and the read-back invoices
        // must still compare equal.
        InvoiceModel first = invoice(Map.of("name", "travel", "amount", 120));
        InvoiceModel second = invoice(Map.of("name", "hotel", "nights", List.of(1, 2)));

        assertThat(service.findInvoiceById(first.getId()).block()).isEqualTo(first);
        assertThat(service.findAllInvoices().collectList().block()).containsExactlyInAnyOrder(first, second);
        service.deleteInvoiceById(first.getId()).block();
        assertThatThrownBy(() -> service.save(first).block()).isInstanceOf(DataAccessException.class);
        assertThat(service.findAllInvoices().collectList().block()).containsExactly(second);
    }
}
