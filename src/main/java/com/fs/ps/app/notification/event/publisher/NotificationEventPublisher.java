/*
 * Entry point for raising notifications: callers pass a NotificationEvent and Spring dispatches it
 * to matching listeners.
 */
package com.fs.ps.app.notification.event.publisher;

import com.fs.ps.app.notification.event.NotificationEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.context.ApplicationEventPublisherAware;
import org.springframework.stereotype.Component;

@Component
public class NotificationEventPublisher implements ApplicationEventPublisherAware {

  private static final Logger log = LoggerFactory.getLogger(NotificationEventPublisher.class);

  private ApplicationEventPublisher publisher;

  /**
   * Spring calls this while initialising the bean, before any caller can reach publishEvent.
   */
  @Override
  public void setApplicationEventPublisher(ApplicationEventPublisher publisher) {
    this.publisher = publisher;
  }

  public void publishEvent(NotificationEvent notificationEvent) {
    log.debug("publishing event");
    publisher.publishEvent(notificationEvent);
  }


}
