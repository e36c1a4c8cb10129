/*
 * Kinds of configuration entry that an AppConfigModel row's type field takes.
 */
package com.fs.ps.app.common.appconfig;

public enum ConfigType {
    DESIGNATION,
    SKILL,
    LOCATION,
    SERVICE_LINE,
    TASK_CATEGORY
}
