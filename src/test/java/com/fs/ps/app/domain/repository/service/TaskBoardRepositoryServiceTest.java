/*
 * Checks that task boards keep their employee map through storage. Each test empties the table,
 * saves boards whose maps hold nested maps and lists, compares find and list results with the
 * saved objects, then removes one board.
 */
package com.fs.ps.app.domain.repository.service;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.fs.ps.app.domain.model.project.TaskBoardModel;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.dao.DataAccessException;
import org.springframework.r2dbc.core.DatabaseClient;

@SpringBootTest
class TaskBoardRepositoryServiceTest {

    @Autowired
    private TaskBoardRepositoryService service;
    @Autowired
    private DatabaseClient db;

    @BeforeEach
    void clear() {
        db.sql("delete from fs_task_board_model").then().block();
    }

    private TaskBoardModel save(Map<String, Object> employees) {
        TaskBoardModel board = new TaskBoardModel();
        // The map is created before putAll, which fills it with nested maps keyed by employee id
        // strings.
        board.setEmployeeMap(new TaskBoardModel.EmployeeMap());
        board.getEmployeeMap().putAll(employees);
        return service.save(board).block();
    }

    @Test
    void savesBoardsWithEmployeeMapAndRemovesOne() {
        TaskBoardModel t1 = save(Map.of("7", Map.of("name", "Ann", "tasks", List.of(1, 2))));
        TaskBoardModel t2 = save(Map.of("8", Map.of("name", "Bob"), "9", Map.of("name", "Cy")));

        // Equality after reading back means the nested map and list values survived storage.
        assertThat(service.findById(t1.getId()).block()).isEqualTo(t1);
        assertThat(service.list().collectList().block()).containsExactlyInAnyOrder(t1, t2);
        service.removeById(t1.getId()).block();
        assertThatThrownBy(() -> service.save(t1).block()).isInstanceOf(DataAccessException.class);
        // Re-saving the removed board must fail, and only the second board remains listed.
        assertThat(service.list().collectList().block()).containsExactly(t2);
    }
}
