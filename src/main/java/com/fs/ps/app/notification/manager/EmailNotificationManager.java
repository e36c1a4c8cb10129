/*
 * Email delivery channel for notifications. It converts each event through NotificationFactory,
 * builds an EmailTemplateInfo from the result and passes it to IEmailService. Events the factory
 * cannot map come back as null and are dropped without any log entry.
 */
package com.fs.ps.app.notification.manager;

import com.fs.ps.app.application.notification.factory.NotificationFactory;
import com.fs.ps.app.notification.email.IEmailService;
import com.fs.ps.app.notification.email.info.EmailTemplateInfo;
import com.fs.ps.app.notification.event.EmailNotificationEvent;
import com.fs.ps.app.notification.event.NotificationEvent;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class EmailNotificationManager implements INotificationManager {

  private static final Logger log = LoggerFactory.getLogger(EmailNotificationManager.class);

  @Autowired
  private IEmailService emailService;

  @Override
  public void sendNotification(NotificationEvent notificationEvent) {
    EmailNotificationEvent emailNotificationEvent =
          NotificationFactory.getInstance().getEmailNotificationEvent(notificationEvent);
    if (Objects.nonNull(emailNotificationEvent)) {
      log.debug("Triggering email, type : " + notificationEvent.getType());
      // Subject and template name come from the email type constant. The factory never sets
      // ccEmails or senderName, so they are null here.
      EmailTemplateInfo emailTemplateInfo = EmailTemplateInfo.builder().toList(emailNotificationEvent.getToEmails())
            .ccList(emailNotificationEvent.getCcEmails()).senderName(emailNotificationEvent.getSenderName())
            .subject(emailNotificationEvent.getType().getSubject())
            .templateName(emailNotificationEvent.getType().getTemplateName()).model(emailNotificationEvent.getModel())
            .build();
      emailService.sendEmailMessage(emailTemplateInfo);
    }
  }
}
