/*
 * Stores bid requests carrying a free-form questionnaire map and checks lookup by id, listing by
 * team or by employee, and removal, on a table emptied before each test.
 */
package com.fs.ps.app.domain.repository.service;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.fs.ps.app.domain.model.project.BidRequestModel;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.dao.DataAccessException;
import org.springframework.r2dbc.core.DatabaseClient;

@SpringBootTest
class BidRequestRepositoryServiceTest {

    @Autowired
    private BidRequestRepositoryService service;
    @Autowired
    private DatabaseClient db;

    @BeforeEach
    void clear() {
        db.sql("delete from fs_bid_request_model").then().block();
    }

    /**
     * owner and createdBy are set separately so the employee filter can be shown matching on
     * either.
     */
    private BidRequestModel bid(long team, long owner, long createdBy, Map<String, Object> answers) {
        BidRequestModel bid = new BidRequestModel();
        bid.setUserTeamId(team);
        bid.setOwner(owner);
        bid.setCreatedBy(createdBy);
        bid.setQuestionnaire(new BidRequestModel.QuestionnaireData());
        bid.getQuestionnaire().putAll(answers);
        return service.save(bid).block();
    }

    @Test
    void savesBidRequestsWithQuestionnaireAndListsByTeamsOrEmployee() {
        BidRequestModel b1 = bid(1, 10, 20, Map.of("scope", "bridge", "weeks", 6));
        BidRequestModel b2 = bid(2, 11, 10, Map.of("scope", "road", "sites", List.of("A", "B")));
        BidRequestModel b3 = bid(1, 12, 12, Map.of("scope", "tunnel"));

        assertThat(service.findById(b2.getId()).block()).isEqualTo(b2);
        // A null employee list filters by team alone: team 1 gives b1 and b3.
        assertThat(service.list(List.of(1L), null).collectList().block()).containsExactlyInAnyOrder(b1, b3);
        // A null team list filters by employee alone: employee 10 is b1's owner and b2's creator.
        assertThat(service.list(null, List.of(10L)).collectList().block()).containsExactlyInAnyOrder(b1, b2);

        service.removeById(b1.getId()).block();
        assertThatThrownBy(() -> service.save(b1).block()).isInstanceOf(DataAccessException.class);
        // With b1 removed, employees 10 and 12 match b2 as creator and b3 as owner; the empty team
        // list does not stop rows from coming back.
        assertThat(service.list(List.of(), List.of(10L, 12L)).collectList().block()).containsExactlyInAnyOrder(b2, b3);
    }
}
