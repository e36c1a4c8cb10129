/*
 * Stored configuration entry of one ConfigType, optionally under a parent entry, whose free-form
 * config value lives in a JSON column. The nested converter pair turns that column into an
 * AppConfig map on read and back into JSON text on write, through the shared JSON converter bases.
 */
package com.fs.ps.app.domain.model;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fs.ps.app.common.appconfig.ConfigType;

import java.util.HashMap;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.springframework.data.annotation.Id;
import org.springframework.data.relational.core.mapping.Table;

@Data
@EqualsAndHashCode(callSuper = false)
@Table("fs_app_config_model")
public class AppConfigModel extends BaseRepositoryModel {

    @Id
    private Long id;
    private String name;
    private ConfigType type;
    private Long parentId;
    private String category;
    private Boolean deleted = false;
    private AppConfig config;

    // The JSON value of a config.
    public static class AppConfig extends HashMap<String, Object> {
    }

    /**
     * Passing AppConfig.class makes Jackson build the map subclass itself, which the config field
     * needs.
     */
    public static class JsonToAppConfigConverter extends JsonReadingConverter<AppConfig> {
        public JsonToAppConfigConverter(ObjectMapper objectMapper) {
            super(objectMapper, AppConfig.class);
        }
    }

    public static class AppConfigToJsonConverter extends JsonWritingConverter<AppConfig> {
        public AppConfigToJsonConverter(ObjectMapper objectMapper) {
            super(objectMapper);
        }
    }
}
