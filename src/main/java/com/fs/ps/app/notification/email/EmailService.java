/*
 * Builds a UTF-8 MIME message from an EmailTemplateInfo, with the configured sender address, the
 * info's display name, its recipients and subject, and an HTML body rendered from its template,
 * then hands it to the mail sender. Messaging and encoding failures are logged and not rethrown;
 * unchecked failures from the sender reach the caller.
 */
package com.fs.ps.app.notification.email;

import com.fs.ps.app.notification.email.info.EmailTemplateInfo;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Objects;

import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.mail.javamail.JavaMailSender;
import org.springframework.mail.javamail.MimeMessageHelper;
import org.springframework.stereotype.Component;
import org.thymeleaf.ITemplateEngine;
import org.thymeleaf.context.Context;

// Renders the Thymeleaf template that an e-mail names with its model, and sends it over SMTP.
@Component
public class EmailService implements IEmailService {

  private static final Logger log = LoggerFactory.getLogger(EmailService.class);

  @Autowired
  private JavaMailSender mailSender;

  @Autowired
  private ITemplateEngine templateEngine;

  @Value("${app.mail.sender}")
  private String sender;

  @Override
  public void sendEmailMessage(EmailTemplateInfo emailTemplateInfo) {
    try {
      MimeMessage message = mailSender.createMimeMessage();
      MimeMessageHelper helper = new MimeMessageHelper(message, StandardCharsets.UTF_8.name());
      // The address always comes from app.mail.sender and only the display name varies per
      // message; a name that cannot be encoded raises UnsupportedEncodingException.
      helper.setFrom(sender, emailTemplateInfo.getSenderName());
      // The to list must not be null, because toArray is called on it directly.
      helper.setTo(emailTemplateInfo.getToList().toArray(String[]::new));
      // Cc is optional: with a null list the header is left unset.
      if (Objects.nonNull(emailTemplateInfo.getCcList())) {
        helper.setCc(emailTemplateInfo.getCcList().toArray(String[]::new));
      }
      helper.setSubject(emailTemplateInfo.getSubject());
      // The true flag sends the rendered text as HTML; the context uses the JVM default locale.
      helper.setText(templateEngine.process(emailTemplateInfo.getTemplateName(),
            new Context(Locale.getDefault(), emailTemplateInfo.getModel())), true);
      mailSender.send(message);
      log.debug("Email sent, template : " + emailTemplateInfo.getTemplateName());
    } catch (MessagingException | UnsupportedEncodingException e) {
      log.error("Email not sent, template : " + emailTemplateInfo.getTemplateName(), e);
    }
  }
}
