/*
 * Carries one templated email's recipients, cc list, sender name, subject, template name and model
 * values, assembled through a Lombok builder and read through getters.
 */
package com.fs.ps.app.notification.email.info;

import java.util.List;
import java.util.Map;

import lombok.Builder;
import lombok.Getter;

@Getter
@Builder
public class EmailTemplateInfo {

  private List<String> toList;
  private List<String> ccList;
  private String senderName;
  private String subject;
  private String templateName;
  private Map<String, Object> model;
}
