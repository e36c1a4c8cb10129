/*
 * Boots the full Spring context and checks the wiring it produces against a live database. It
 * checks that the expected tables exist and that custom R2DBC converters are registered for model
 * types stored as strings. It also checks that two Hazelcast maps and a thread pool executor exist
 * as named beans and that a mail sender bean is present. The "show tables" query means the
 * configured database must accept MySQL-style SQL.
 */
package com.fs.ps.app;

import static org.assertj.core.api.Assertions.assertThat;

import com.fs.ps.app.domain.model.AppConfigModel;
import com.fs.ps.app.domain.model.project.TaskBoardModel;
import com.hazelcast.map.IMap;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ApplicationContext;
import org.springframework.data.r2dbc.convert.R2dbcCustomConversions;
import org.springframework.mail.javamail.JavaMailSender;
import org.springframework.r2dbc.core.DatabaseClient;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;

@SpringBootTest
class ApplicationTest {

    @Autowired
    private ApplicationContext context;

    @Autowired
    private DatabaseClient databaseClient;

    @Test
    void startsAgainstMariaDbWithTheSchemaCachesExecutorAndMail() {
        // Takes the first column of each row, which holds the table name; block() waits for the
        // reactive result so the assertions run synchronously.
        List<String> tables = databaseClient.sql("show tables").map(row -> row.get(0, String.class)).all()
                .collectList().block();
        // contains rather than containsExactly, so extra tables in the schema do not fail the
        // test.
        assertThat(tables).contains("fs_employee_model", "fs_user_attendance_model", "fs_app_config_model",
                "fs_holiday_model", "fs_account_activation_model", "fs_account_model", "fs_invoice_model",
                "fs_notes_model", "fs_schedule_model", "fs_item_additional_model", "fs_task_board_model",
                "fs_bid_request_model", "fs_purchase_order_model", "fs_project_model", "fs_task_model",
                "fs_task_activity_model", "fs_project_employee_fav_model");

        // Only the registered source and target types are checked, string to AppConfig on read and
        // EmployeeMap to string on write, not the converted values.
        R2dbcCustomConversions conversions = context.getBean(R2dbcCustomConversions.class);
        assertThat(conversions.hasCustomReadTarget(String.class, AppConfigModel.AppConfig.class)).isTrue();
        assertThat(conversions.hasCustomWriteTarget(TaskBoardModel.EmployeeMap.class, String.class)).isTrue();

        // Looked up by bean name, so renaming these bean definitions breaks the test even when
        // their types stay the same.
        assertThat(context.getBean("employeeCache")).isInstanceOf(IMap.class);
        assertThat(context.getBean("appConfigCache")).isInstanceOf(IMap.class);
        assertThat(context.getBean("threadPoolTaskExecutor")).isInstanceOf(ThreadPoolTaskExecutor.class);
        assertThat(context.getBean(JavaMailSender.class)).isNotNull();
    }
}
