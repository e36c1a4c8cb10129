/*
 * Describes one outgoing email: its recipients, sender name, template model and type. The type
 * constant supplies the subject line and template name that EmailNotificationManager copies into
 * the message. Lombok generates the getters, setters and toString.
 */
package com.fs.ps.app.notification.event;

import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Getter
@Setter
@ToString
public class EmailNotificationEvent {

  private static final Logger log = LoggerFactory.getLogger(EmailNotificationEvent.class);

  private String senderName;
  private List<String> toEmails;
  private List<String> ccEmails;
  private Map<String, Object> model;
  private EmailNotificationType type;

  public EmailNotificationEvent(EmailNotificationType type) {
    this.type = type;
  }

  /**
   * Constant names mirror NotificationEventType names so that one enum can be mapped to the other
   * by name. Each constant pairs a subject with a template name, and two constants may share a
   * template.
   */
  public enum EmailNotificationType {
    EMPLOYEE_REGISTERED("Your Account has been Registered", "employeeRegistration"),
    USER_ACCOUNT_ACTIVATION_CONFIRMATION("Your Account has been activated", "userAccountActivationConfirmation"),
    INITIATE_USER_ACCOUNT_ACTIVATE("Activate your account", "userAccountActivation"),
    INITIATE_USER_CHANGE_PASSWORD("Change your account password", "userAccountActivation"),
    EMPLOYEE_UPDATED("Your Account details have been updated", "employeeUpdateConfirmation"),
    PROJECT_CREATION("New Project has been created", "projectCreated");

    private final String subject;
    private final String templateName;

    EmailNotificationType(String subject, String templateName) {
      this.subject = subject;
      this.templateName = templateName;
    }

    /**
     * Resolves a constant by its exact name. An unknown name, or a null one, is logged and returns
     * null instead of throwing.
     */
    public static EmailNotificationType getEmailNotificationType(String type) {
      try {
        return EmailNotificationType.valueOf(type);
      } catch (Exception e) {
        log.error(e.getMessage());
      }
      return null;
    }

    public String getSubject() {
      return subject;
    }

    public String getTemplateName() {
      return templateName;
    }

  }
}
