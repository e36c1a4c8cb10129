/*
 * Stored invoice whose additional items, a list of free-form maps, live in one JSON column. The
 * writing converter turns the list into JSON text on save, and the reading converter rebuilds an
 * AdditionalItems list on load, both through the shared JsonWritingConverter and
 * JsonReadingConverter bases.
 */
package com.fs.ps.app.domain.model;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.Map;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.springframework.data.annotation.Id;
import org.springframework.data.relational.core.mapping.Table;

@Data
@EqualsAndHashCode(callSuper = false)
@Table("fs_invoice_model")
public class InvoiceModel extends BaseRepositoryModel {

    @Id
    private Long id;
    private AdditionalItems additionalItems;

    // The additional items of an invoice, kept as JSON.
    public static class AdditionalItems extends ArrayList<Map<String, Object>> {
    }

    public static class AdditionalItemsToJsonConverter extends JsonWritingConverter<AdditionalItems> {
        public AdditionalItemsToJsonConverter(ObjectMapper objectMapper) {
            super(objectMapper);
        }
    }

    /**
     * Passing AdditionalItems.class makes Jackson build the list subclass, not a plain list.
     */
    public static class JsonToAdditionalItemsConverter extends JsonReadingConverter<AdditionalItems> {
        public JsonToAdditionalItemsConverter(ObjectMapper objectMapper) {
            super(objectMapper, AdditionalItems.class);
        }
    }
}
