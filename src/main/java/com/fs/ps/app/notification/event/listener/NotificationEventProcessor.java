/*
 * Receives each published NotificationEvent and hands it to every INotificationManager bean in
 * turn.
 */
package com.fs.ps.app.notification.event.listener;

import com.fs.ps.app.notification.event.NotificationEvent;
import com.fs.ps.app.notification.manager.INotificationManager;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.event.EventListener;
import org.springframework.scheduling.annotation.Async;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.stereotype.Component;

@EnableAsync(proxyTargetClass = true)
@Component
public class NotificationEventProcessor {

  private static final Logger log = LoggerFactory.getLogger(NotificationEventProcessor.class);

  @Autowired
  private List<INotificationManager> notificationManagers;

  /**
   * Runs on the executor bean named threadPoolTaskExecutor, so the publishing thread does not wait
   * for delivery.
   */
  @Async("threadPoolTaskExecutor")
  @EventListener
  public void onApplicationEvent(NotificationEvent notificationEvent) {
    log.debug("Event received " + notificationEvent.getType());
    // Managers run one after another on the same worker thread. An exception from one ends the
    // loop, so later managers never see that event.
    notificationManagers.forEach(notificationManager -> notificationManager.sendNotification(notificationEvent));
    log.debug("Event processed");
  }
}
