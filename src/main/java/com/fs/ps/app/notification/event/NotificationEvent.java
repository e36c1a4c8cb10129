/*
 * Spring application event carrying a notification kind and a free-form model map.
 * NotificationEventPublisher sends it and NotificationEventProcessor receives it.
 */
package com.fs.ps.app.notification.event;

import java.util.Map;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import org.springframework.context.ApplicationEvent;

@Getter
@Setter
@ToString
public class NotificationEvent extends ApplicationEvent {


  private static final long serialVersionUID = 1L;
  private NotificationEventType type;
  private Map<String, Object> model;

  /**
   * The source must not be null because ApplicationEvent rejects a null source. The model is
   * stored as given, and the email path reads its "data" entry.
   */
  public NotificationEvent(Object source, NotificationEventType type, Map<String, Object> model) {
    super(source);
    this.type = type;
    this.model = model;
  }

  /**
   * Only constants whose names also exist in EmailNotificationType can lead to an email. All
   * others resolve to a null email type and are dropped by the email manager.
   */
  public enum NotificationEventType {
    EMPLOYEE_REGISTERED,
    INITIATE_USER_ACCOUNT_ACTIVATE,
    INITIATE_USER_CHANGE_PASSWORD,
    USER_ACCOUNT_ACTIVATION_CONFIRMATION,
    EMPLOYEE_UPDATED,
    EMPLOYEE_PASSWORD_UPDATED,
    PURCHASE_ORDER_CREATED,
    PURCHASE_ORDER_UPDATED,
    PROJECT_CREATED,
    PROJECT_UPDATED,
    TASK_CREATED,
    TASK_UPDATED,
    TASK_ACTIVITY_CREATED,
    SCHEDULE_CREATED,
    SCHEDULE_UPDATED,
    HOLIDAY_CREATED,
    NOTES_CREATED,
    NOTES_UPDATED,
    HOLIDAY_UPDATED,
    PROJECT_DUPLICATED,
    TASK_ACTIVITY_DUPLICATED,
    TASK_DUPLICATED,
    ACCOUNT_CREATED,
    ACCOUNT_UPDATED,
    ITEM_ADDITIONAL_CREATED,
    ITEM_ADDITIONAL_UPDATED,
    TASK_BOARD_CREATED,
    TASK_BOARD_UPDATED,
    TASK_ACTIVITY_UPDATED,
    PAUSED_TASK_ACTIVITY_CREATED,
    TASK_ACTIVITY_PAUSED
  }
}
