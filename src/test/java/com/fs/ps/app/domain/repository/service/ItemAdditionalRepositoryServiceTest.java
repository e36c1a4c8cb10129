/*
 * Checks the additional-item repository service against a real database through the Spring
 * context. Each test starts from an emptied table, stores rows through the service, and compares
 * lookup, filtered listing and removal results with the objects that save returned.
 */
package com.fs.ps.app.domain.repository.service;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.fs.ps.app.domain.model.project.ItemAdditionalModel;
import com.fs.ps.app.domain.model.project.ItemAdditionalModel.SubType;
import com.fs.ps.app.domain.model.project.ItemAdditionalModel.Type;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.dao.DataAccessException;
import org.springframework.r2dbc.core.DatabaseClient;

@SpringBootTest
class ItemAdditionalRepositoryServiceTest {

    @Autowired
    private ItemAdditionalRepositoryService service;
    @Autowired
    private DatabaseClient db;

    @BeforeEach
    void clear() {
        // The table is emptied before each test, not after, so rows left by an earlier failed run
        // cannot leak into the expected lists.
        db.sql("delete from fs_item_additional_model").then().block();
    }

    private ItemAdditionalModel save(long itemId, Type type, SubType subType) {
        ItemAdditionalModel item = new ItemAdditionalModel();
        item.setItemId(itemId);
        item.setType(type);
        item.setSubType(subType);
        return service.save(item).block();
    }

    @Test
    void listsByItemTypeAndSubType() {
        ItemAdditionalModel i1 = save(1, Type.PROJECT, SubType.NOTE);
        ItemAdditionalModel i2 = save(1, Type.PROJECT, SubType.NOTE);
        ItemAdditionalModel i3 = save(1, Type.PROJECT, SubType.LINK);
        // These two rows differ from i1 and i2 only in item id or in type, so the PROJECT/NOTE
        // listing for item 1 must leave them out.
        save(2, Type.PROJECT, SubType.NOTE);
        save(1, Type.TASK, SubType.NOTE);

        assertThat(service.findById(i3.getId()).block()).isEqualTo(i3);
        assertThat(service.list(1L, Type.PROJECT, SubType.NOTE).collectList().block()).containsExactlyInAnyOrder(i1, i2);
        service.removeById(i1.getId()).block();
        // Once the row is removed, saving the old object again must throw a DataAccessException
        // instead of bringing the row back.
        assertThatThrownBy(() -> service.save(i1).block()).isInstanceOf(DataAccessException.class);
        assertThat(service.list(1L, Type.PROJECT, SubType.NOTE).collectList().block()).containsExactly(i2);
        assertThat(service.list(1L, Type.PROJECT, SubType.LINK).collectList().block()).containsExactly(i3);
    }
}
