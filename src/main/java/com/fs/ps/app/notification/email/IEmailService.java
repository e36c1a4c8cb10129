/*
 * Declares the single operation for sending an email built from template data.
 */
package com.fs.ps.app.notification.email;

import com.fs.ps.app.notification.email.info.EmailTemplateInfo;

public interface IEmailService {

  void sendEmailMessage(EmailTemplateInfo emailTemplateInfo);
}
