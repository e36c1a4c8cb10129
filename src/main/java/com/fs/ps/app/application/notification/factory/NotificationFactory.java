/*
 * Turns a generic NotificationEvent into an EmailNotificationEvent. The email type is found by the
 * event type's constant name. The event's "data" entry is then unpacked into a new model map that
 * holds the recipient and the template values. EmailNotificationManager calls this through the
 * instance from getInstance, and a null result means no email is sent for that event.
 */
package com.fs.ps.app.application.notification.factory;

import static com.fs.ps.app.notification.event.EmailNotificationEvent.EmailNotificationType.INITIATE_USER_CHANGE_PASSWORD;

import com.fs.ps.app.domain.model.AccountsActivationModel;
import com.fs.ps.app.domain.model.EmployeeModel;
import com.fs.ps.app.notification.event.EmailNotificationEvent;
import com.fs.ps.app.notification.event.EmailNotificationEvent.EmailNotificationType;
import com.fs.ps.app.notification.event.NotificationEvent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang3.tuple.Pair;

public class NotificationFactory {

  /**
   * Created on the first getInstance call and reused for every later call.
   */
  private static NotificationFactory factory = null;

  public static NotificationFactory getInstance() {
    if (Objects.isNull(factory)) {
      factory = new NotificationFactory();
    }
    return factory;
  }

  public EmailNotificationEvent getEmailNotificationEvent(NotificationEvent notificationEvent) {
    // An event type with no EmailNotificationType of the same name gives a null type here, so the
    // switch is skipped and the method returns null.
    EmailNotificationEvent emailNotificationEvent = new EmailNotificationEvent(
          EmailNotificationType.getEmailNotificationType(notificationEvent.getType().toString()));
    Map<String, Object> modelMap = new HashMap<>();
    // The map is attached before it is filled, so every entry put below ends up in the event's
    // model.
    emailNotificationEvent.setModel(modelMap);
    if (Objects.nonNull(emailNotificationEvent.getType())) {
      switch (emailNotificationEvent.getType()) {
        case INITIATE_USER_ACCOUNT_ACTIVATE:
        case INITIATE_USER_CHANGE_PASSWORD: {
          // For these two types, "data" must be a Pair. Its left side carries the key and
          // identifier, and its right side is the recipient employee.
          Pair<AccountsActivationModel, EmployeeModel> employeeModelAccountPair =
                (Pair<AccountsActivationModel, EmployeeModel>) notificationEvent.getModel().get("data");
          modelMap.put("key", employeeModelAccountPair.getLeft().getKey());
          modelMap.put("identifier", employeeModelAccountPair.getLeft().getIdentifier());
          // Both types use the userAccountActivation template, so this value tells them apart:
          // INITIATE_USER_CHANGE_PASSWORD gives "changepassword" and
          // INITIATE_USER_ACCOUNT_ACTIVATE gives "activateaccount".
          modelMap.put("urlType", INITIATE_USER_CHANGE_PASSWORD.equals(emailNotificationEvent.getType())
                ? "changepassword"
                : "activateaccount");
          getEmailNotificationItem(emailNotificationEvent, modelMap, employeeModelAccountPair.getRight());
          return emailNotificationEvent;
        }
        case EMPLOYEE_REGISTERED:
        case EMPLOYEE_UPDATED:
        case USER_ACCOUNT_ACTIVATION_CONFIRMATION: {
          // For these types, "data" must be the EmployeeModel itself.
          EmployeeModel employeeModel = (EmployeeModel) notificationEvent.getModel().get("data");
          getEmailNotificationItem(emailNotificationEvent, modelMap, employeeModel);
          return emailNotificationEvent;
        }
      }
    }
    // Reached for a null type and for types without a case, such as PROJECT_CREATION.
    return null;
  }

  private void getEmailNotificationItem(EmailNotificationEvent emailNotificationEvent, Map<String, Object> modelMap,
                                        EmployeeModel employeeModel) {
    // With a null employee nothing is added, so toEmails stays unset and the model has no name,
    // email or id.
    if (employeeModel != null) {
      emailNotificationEvent.setToEmails(List.of(employeeModel.getEmail()));
      modelMap.put("name", employeeModel.getName());
      modelMap.put("email", employeeModel.getEmail());
      modelMap.put("id", employeeModel.getId());
    }
  }

}
