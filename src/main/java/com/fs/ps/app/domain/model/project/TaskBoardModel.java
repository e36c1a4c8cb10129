/*
 * Stored task board whose employees live in one JSON column as a free-form map.
 * EmployeeMapToJsonConverter writes that map as JSON text on save, and JsonToEmployeeMapConverter
 * reads it back into an EmployeeMap on load, both through the shared JSON converter bases. A
 * malformed column fails the read with IllegalArgumentException.
 */
package com.fs.ps.app.domain.model.project;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fs.ps.app.domain.model.BaseRepositoryModel;
import com.fs.ps.app.domain.model.JsonReadingConverter;
import com.fs.ps.app.domain.model.JsonWritingConverter;

import java.util.HashMap;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.springframework.data.annotation.Id;
import org.springframework.data.relational.core.mapping.Table;

@Data
@EqualsAndHashCode(callSuper = false)
@Table("fs_task_board_model")
public class TaskBoardModel extends BaseRepositoryModel {

    @Id
    private Long id;
    private EmployeeMap employeeMap;

    // The employees of a board, kept as JSON.
    public static class EmployeeMap extends HashMap<String, Object> {
    }

    public static class EmployeeMapToJsonConverter extends JsonWritingConverter<EmployeeMap> {
        public EmployeeMapToJsonConverter(ObjectMapper objectMapper) {
            super(objectMapper);
        }
    }

    public static class JsonToEmployeeMapConverter extends JsonReadingConverter<EmployeeMap> {
        public JsonToEmployeeMapConverter(ObjectMapper objectMapper) {
            super(objectMapper, EmployeeMap.class);
        }
    }
}
