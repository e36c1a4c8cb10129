/*
 * Checks purchase-order listing and search against a real database. Each test empties the table
 * and stores orders through po, which gives each order the PO number "PO-" plus its name and the
 * proposal number "PR-" plus its name. List and search results are then compared with the stored
 * objects. Team, included teams, date span, status and the archived and deleted flags differ per
 * order, so each expected set can be traced to them.
 */
package com.fs.ps.app.domain.repository.service;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.fs.ps.app.domain.model.project.PurchaseOrderModel;

import java.time.LocalDateTime;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.dao.DataAccessException;
import org.springframework.r2dbc.core.DatabaseClient;

@SpringBootTest
class PurchaseOrderRepositoryServiceTest {

    /**
     * Team 1, used for every single-team list and search.
     */
    private static final List<Long> TEAM = List.of(1L);

    @Autowired
    private PurchaseOrderRepositoryService service;
    @Autowired
    private DatabaseClient db;

    @BeforeEach
    void clear() {
        db.sql("delete from fs_purchase_order_model").then().block();
    }

    private PurchaseOrderModel po(String name, String status, long team, String included, String start, String end,
                                  boolean archived, boolean deleted) {
        PurchaseOrderModel po = new PurchaseOrderModel();
        po.setName(name);
        po.setPoNumber("PO-" + name);
        po.setProposalNo("PR-" + name);
        po.setStatus(status);
        po.setUserTeamId(team);
        po.setIncludedUserTeamIds(included);
        po.setEstStartTime(LocalDateTime.parse(start + "T09:00"));
        po.setEstCompletionTime(LocalDateTime.parse(end + "T18:00"));
        po.setArchived(archived);
        po.setDeleted(deleted);
        return service.save(po).block();
    }

    private List<PurchaseOrderModel> search(String term) {
        // Searches the name field for team 1, with the last flag true.
        return service.searchPurchaseOrderItems(TEAM, "name", term, true).collectList().block();
    }

    @Test
    void listsInDateWindowActiveAndSearched() {
        PurchaseOrderModel p1 = po("Alpha", "INPROGRESS", 1, null, "2024-01-10", "2024-01-20", false, false);
        PurchaseOrderModel p2 = po("Beta", "INPROGRESS", 2, "3,1", "2024-03-01", "2024-03-31", false, false);
        PurchaseOrderModel p3 = po("Gamma", "DONE", 1, null, "2024-05-01", "2024-05-31", false, false);
        PurchaseOrderModel p4 = po("Delta", "INPROGRESS", 1, null, "2023-12-01", "2024-02-28", true, false);
        // Omega has Alpha's team and dates but is deleted, and it appears in no result below.
        po("Omega", "INPROGRESS", 1, null, "2024-01-10", "2024-01-20", false, true);

        assertThat(service.list(TEAM, LocalDateTime.parse("2024-01-01T00:00"), LocalDateTime.parse("2024-01-31T23:59"))
                .collectList().block()).containsExactlyInAnyOrder(p1, p4);
        // Without dates, Alpha and Beta remain, Beta through the 1 in its included teams "3,1".
        // DONE Gamma, archived Delta and deleted Omega are left out.
        assertThat(service.list(TEAM, null, null).collectList().block()).containsExactlyInAnyOrder(p1, p2);
        assertThat(search("lph")).containsExactly(p1);
        // Terms also match the PO number and the proposal number, not only the name.
        assertThat(search("PO-Beta")).containsExactly(p2);
        assertThat(search("PR-Gam")).containsExactly(p3);

        service.removeById(p1.getId()).block();
        assertThatThrownBy(() -> service.save(p1).block()).isInstanceOf(DataAccessException.class);
        assertThat(service.findById(p4.getId()).block()).isEqualTo(p4);
        // After Alpha's removal, "a" matches Beta, Gamma and Delta. So search keeps DONE and
        // archived orders, while deleted Omega stays out.
        assertThat(search("a")).containsExactlyInAnyOrder(p2, p3, p4);

        PurchaseOrderModel p5 = po("Kappa", "INPROGRESS", 5, "4", "2024-01-10", "2024-01-20", false, false);
        po("Zeta", "INPROGRESS", 6, null, "2024-01-10", "2024-01-20", false, false);
        List<Long> twoTeams = List.of(3L, 4L);
        // For teams 3 and 4, Beta matches through its included 3 and Kappa through its included 4,
        // though neither owns those teams. Zeta's team 6 matches neither.
        assertThat(service.list(twoTeams, null, null).collectList().block()).containsExactlyInAnyOrder(p2, p5);
        assertThat(service.searchPurchaseOrderItems(twoTeams, "name", "a", true).collectList().block())
                .containsExactlyInAnyOrder(p2, p5);
    }
}
