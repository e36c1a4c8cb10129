/*
 * Publishes notification events through the Spring context and reads the resulting mail from an
 * in-process GreenMail SMTP server. Six events of different types are published for two employees.
 * The test then waits for mail, keys the received messages by subject, and checks the recipient
 * and body for each subject. The activation and password-change events carry a Pair of activation
 * record and employee as their data; the others carry the employee alone.
 */
package com.fs.ps.app.notification.event.publisher;

import static com.fs.ps.app.notification.event.NotificationEvent.NotificationEventType.*;
import static org.assertj.core.api.Assertions.assertThat;

import com.fs.ps.app.domain.model.AccountsActivationModel;
import com.fs.ps.app.domain.model.EmployeeModel;
import com.fs.ps.app.notification.event.NotificationEvent;
import com.fs.ps.app.notification.event.NotificationEvent.NotificationEventType;
import com.icegreen.greenmail.junit5.GreenMailExtension;
import com.icegreen.greenmail.util.ServerSetupTest;

import java.util.HashMap;
import java.util.Map;

import javax.mail.internet.MimeMessage;

import org.apache.commons.lang3.tuple.Pair;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

/**
 * Port 3025 is where GreenMail's ServerSetupTest.SMTP listens, so the application's mail sender
 * delivers to it.
 */
@SpringBootTest(properties = "spring.mail.port=3025")
class NotificationEventPublisherTest {

  @RegisterExtension
  static GreenMailExtension greenMail = new GreenMailExtension(ServerSetupTest.SMTP);

  @Autowired
  private NotificationEventPublisher publisher;

  @Test
  void deliversOneMailPerHandledTypeToTheEmployee() throws Exception {
    EmployeeModel ann = employee(1L, "Ann Lee", "ann@example.com");
    EmployeeModel bob = employee(2L, "Bob Ray", "bob@example.com");
    publish(EMPLOYEE_UPDATED, ann);
    publish(PROJECT_CREATED, ann);
    publish(EMPLOYEE_REGISTERED, ann);
    publish(USER_ACCOUNT_ACTIVATION_CONFIRMATION, bob);
    publish(INITIATE_USER_ACCOUNT_ACTIVATE, Pair.of(activation("k-ann", "id-ann"), ann));
    publish(INITIATE_USER_CHANGE_PASSWORD, Pair.of(activation("k-bob", "id-bob"), bob));

    // Five mails must arrive within ten seconds, and a sixth must not arrive within one more
    // second. So one of the six events sends no mail.
    assertThat(greenMail.waitForIncomingEmail(10000, 5)).isTrue();
    assertThat(greenMail.waitForIncomingEmail(1000, 6)).isFalse();
    Map<String, String> mails = new HashMap<>();
    for (MimeMessage m : greenMail.getReceivedMessages()) {
      // Each entry is the first recipient, a bar, then the body, so startsWith checks the address
      // and contains checks the text.
      mails.put(m.getSubject(), m.getAllRecipients()[0] + "|" + m.getContent());
    }
    // Five distinct subjects are required, since a repeated subject would overwrite an entry and
    // shrink the map.
    assertThat(mails).hasSize(5);
    assertThat(mails.get("Your Account has been Registered")).startsWith("ann@example.com|").contains("Ann Lee");
    assertThat(mails.get("Your Account has been activated")).startsWith("bob@example.com|").contains("Bob Ray");
    assertThat(mails.get("Activate your account")).startsWith("ann@example.com|")
          .contains("Ann Lee", "/activateaccount?key=k-ann", "identifier=id-ann");
    assertThat(mails.get("Change your account password")).startsWith("bob@example.com|")
          .contains("Bob Ray", "/changepassword?key=k-bob", "identifier=id-bob");
  }

  private void publish(NotificationEventType type, Object data) {
    // Every event's data is wrapped under the single key "data".
    publisher.publishEvent(new NotificationEvent(this, type, Map.of("data", data)));
  }

  private static EmployeeModel employee(Long id, String name, String email) {
    EmployeeModel employee = new EmployeeModel();
    employee.setId(id);
    employee.setName(name);
    employee.setEmail(email);
    return employee;
  }

  private static AccountsActivationModel activation(String key, String identifier) {
    AccountsActivationModel activation = new AccountsActivationModel();
    activation.setKey(key);
    activation.setIdentifier(identifier);
    return activation;
  }
}
