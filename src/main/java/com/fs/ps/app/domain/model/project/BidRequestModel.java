/*
 * Stored bid request for a user team, with owner and creator ids and a questionnaire kept in one
 * JSON column as a free-form map. The two nested converters carry the questionnaire between
 * QuestionnaireData and JSON text through the shared JSON converter bases: the writing converter
 * on save and the reading converter on load.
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
@Table("fs_bid_request_model")
public class BidRequestModel extends BaseRepositoryModel {

    @Id
    private Long id;
    private Long userTeamId;
    private Long owner;
    private Long createdBy;
    private QuestionnaireData questionnaire;

    // The questionnaire of a bid request, kept as JSON.
    public static class QuestionnaireData extends HashMap<String, Object> {
    }

    public static class QuestionnaireDataToJsonConverter extends JsonWritingConverter<QuestionnaireData> {
        public QuestionnaireDataToJsonConverter(ObjectMapper objectMapper) {
            super(objectMapper);
        }
    }

    /**
     * Passing QuestionnaireData.class makes Jackson build that subclass. Malformed JSON fails the
     * read with IllegalArgumentException.
     */
    public static class JsonToPQuestionnaireConverter extends JsonReadingConverter<QuestionnaireData> {
        public JsonToPQuestionnaireConverter(ObjectMapper objectMapper) {
            super(objectMapper, QuestionnaireData.class);
        }
    }
}
