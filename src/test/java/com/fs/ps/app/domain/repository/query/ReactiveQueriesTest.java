/*
 * Checks the SQL text that ReactiveQueries.ProjectQueries builds by concatenation. Each team id
 * becomes its own FIND_IN_SET term joined with OR, while the team list is also left as a
 * :userTeamIds bind parameter. Field names are wrapped in backticks with inner backticks doubled.
 * String values are single-quoted with quotes and backslashes doubled.
 */
package com.fs.ps.app.domain.repository.query;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.List;

import org.junit.jupiter.api.Test;

class ReactiveQueriesTest {

    @Test
    void searchQueryEscapesTheTermQuotesTheFieldAndListsTheTeams() {
        String query = ReactiveQueries.ProjectQueries.searchProjectListByUserTeamsAndSearchTerms(List.of(1L, 2L), "na`me", "a'b\\c");
        // Input a'b\c appears as '%a''b\\c%', with the quote and the backslash each doubled, and
        // the field na`me becomes `na``me`.
        assertThat(query).contains("(FIND_IN_SET(1, fspm.restricted_by_user_team_ids) OR FIND_IN_SET(2, fspm.restricted_by_user_team_ids)"
                + "        OR   fspm.user_team_id in (:userTeamIds))")
                .contains(" fspm.`na``me` like '%a''b\\\\c%' group by fspm.id");
    }

    @Test
    void purchaseOrderQueryIsOneSelectOfQuotedNumbersForTheTeams() {
        String query = ReactiveQueries.ProjectQueries.findProjectListByPurchaseOrderNumber(List.of(3L), "PO-1, 'PO-2',O'Hare");
        // Splitting on "SELECT " into exactly two parts proves the text holds a single SELECT.
        assertThat(query.split("SELECT ", -1)).hasSize(2);
        // Entries are trimmed, quotes already around an entry are stripped before requoting, and
        // O'Hare gets its quote doubled; no date parameter appears in this query.
        assertThat(query).contains("fstam.po_number in ('PO-1', 'PO-2', 'O''Hare')")
                .endsWith("AND (FIND_IN_SET(3, fspm.restricted_by_user_team_ids)        OR   fspm.user_team_id in (:userTeamIds))  group by fspm.id")
                .doesNotContain(":startDate");
        // A null number string renders as the literal null inside in(), which in SQL matches no
        // row.
        assertThat(ReactiveQueries.ProjectQueries.findProjectListByPurchaseOrderNumber(List.of(3L), null))
                .contains("fstam.po_number in (null)");
    }

    @Test
    void teamListsOfTheProjectQueriesAreFindInSetConditions() {
        assertThat(ReactiveQueries.ProjectQueries.findProjectListByUserTeams(List.of(4L, 5L)))
                .contains("AND (FIND_IN_SET(4, fspm.restricted_by_user_team_ids) OR FIND_IN_SET(5, fspm.restricted_by_user_team_ids)"
                        + "        OR   fspm.user_team_id in (:userTeamIds))");
        // The all-projects variant adds an IS NULL alternative, so projects with no team
        // restriction also match.
        assertThat(ReactiveQueries.ProjectQueries.findAllProjectListByUserTeams(List.of(4L)))
                .contains("AND (FIND_IN_SET(4, fspm.restricted_by_user_team_ids)        OR fspm.restricted_by_user_team_ids IS NULL");
    }
}
