/*
 * Checks how the singleton NotificationFactory turns a generic NotificationEvent, whose payload
 * sits under the "data" key, into an EmailNotificationEvent. Employee events address the mail to
 * that employee and copy name, email and id into the model. Activation and password-change events
 * take a Pair of activation record and employee and add key, identifier and a urlType. A type the
 * factory does not handle yields null.
 */
package com.fs.ps.app.application.notification.factory;

import static com.fs.ps.app.notification.event.NotificationEvent.NotificationEventType.*;
import static org.assertj.core.api.Assertions.assertThat;

import com.fs.ps.app.domain.model.AccountsActivationModel;
import com.fs.ps.app.domain.model.EmployeeModel;
import com.fs.ps.app.notification.event.EmailNotificationEvent;
import com.fs.ps.app.notification.event.EmailNotificationEvent.EmailNotificationType;
import com.fs.ps.app.notification.event.NotificationEvent;
import com.fs.ps.app.notification.event.NotificationEvent.NotificationEventType;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.tuple.Pair;
import org.junit.jupiter.api.Test;

class NotificationFactoryTest {

  @Test
  void mapsHandledTypesToTheirMailAndLeavesOthersOut() {
    EmployeeModel employee = new EmployeeModel();
    employee.setId(7L);
    employee.setName("Ann Lee");
    employee.setEmail("ann@example.com");
    AccountsActivationModel activation = new AccountsActivationModel();
    activation.setKey("k1");
    activation.setIdentifier("i1");

    // Each email type must share its enum constant name with the event type, since
    // valueOf(type.name()) throws when no such constant exists.
    for (NotificationEventType type : List.of(EMPLOYEE_REGISTERED, EMPLOYEE_UPDATED, USER_ACCOUNT_ACTIVATION_CONFIRMATION)) {
      EmailNotificationEvent mail = mail(type, employee);
      assertThat(mail.getType()).isEqualTo(EmailNotificationType.valueOf(type.name()));
      assertThat(mail.getToEmails()).containsExactly("ann@example.com");
      // Equality with a Map.of means the model holds exactly these three entries, with the id kept
      // as a Long.
      assertThat(mail.getModel()).isEqualTo(Map.of("name", "Ann Lee", "email", "ann@example.com", "id", 7L));
    }
    // containsEntry rather than equality, so this model may carry more entries than the four
    // checked.
    assertThat(mail(INITIATE_USER_ACCOUNT_ACTIVATE, Pair.of(activation, employee)).getModel())
          .containsEntry("key", "k1").containsEntry("identifier", "i1").containsEntry("urlType", "activateaccount")
          .containsEntry("name", "Ann Lee");
    EmailNotificationEvent change = mail(INITIATE_USER_CHANGE_PASSWORD, Pair.of(activation, employee));
    assertThat(change.getToEmails()).containsExactly("ann@example.com");
    assertThat(change.getModel()).containsEntry("urlType", "changepassword");

    // A type with no email mapping must come back as null rather than throw.
    assertThat(mail(PROJECT_CREATED, employee)).isNull();
  }

  /**
   * Wraps the payload as the only map entry under "data", which is where the factory reads it.
   */
  private static EmailNotificationEvent mail(NotificationEventType type, Object data) {
    return NotificationFactory.getInstance()
          .getEmailNotificationEvent(new NotificationEvent("test", type, Map.of("data", data)));
  }
}
