/*
 * Registers Spring Data R2DBC setup that stores several model fields as JSON and reuses an already
 * configured connection factory. The custom conversions bean places paired JSON converters, built
 * on one shared ObjectMapper, alongside the store's own conversions. The connection factory hook
 * returns the injected factory rather than creating one.
 */
package com.fs.ps.app.boot.config;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fs.ps.app.domain.model.AppConfigModel;
import com.fs.ps.app.domain.model.InvoiceModel;
import com.fs.ps.app.domain.model.project.BidRequestModel;
import com.fs.ps.app.domain.model.project.ProjectModel;
import com.fs.ps.app.domain.model.project.TaskBoardModel;

import io.r2dbc.spi.ConnectionFactory;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.convert.converter.Converter;
import org.springframework.data.r2dbc.config.AbstractR2dbcConfiguration;
import org.springframework.data.r2dbc.convert.R2dbcCustomConversions;

@Configuration
public class ReactiveR2dbcConfig extends AbstractR2dbcConfiguration {

    /**
     * Shared by every converter below, so writing and reading a column use the same mapper
     * settings.
     */
    @Autowired
    private ObjectMapper objectMapper;

    @Autowired
    private ConnectionFactory connectionFactory;

    @Bean
    public R2dbcCustomConversions r2dbcCustomConversions() {
        // Converters are added in pairs, one per direction, so each JSON-backed field can be both
        // written and read back.
        List<Converter<?, ?>> converters = new ArrayList<>();
        converters.add(new AppConfigModel.JsonToAppConfigConverter(objectMapper));
        converters.add(new AppConfigModel.AppConfigToJsonConverter(objectMapper));
        converters.add(new BidRequestModel.QuestionnaireDataToJsonConverter(objectMapper));
        converters.add(new BidRequestModel.JsonToPQuestionnaireConverter(objectMapper));
        converters.add(new ProjectModel.JsonToProjectEstimateConverter(objectMapper));
        converters.add(new ProjectModel.ProjectEstimateToJsonConverter(objectMapper));
        converters.add(new InvoiceModel.AdditionalItemsToJsonConverter(objectMapper));
        converters.add(new InvoiceModel.JsonToAdditionalItemsConverter(objectMapper));
        converters.add(new TaskBoardModel.EmployeeMapToJsonConverter(objectMapper));
        converters.add(new TaskBoardModel.JsonToEmployeeMapConverter(objectMapper));
        // getStoreConversions supplies the base class's dialect conversions, combined here with
        // the custom list.
        return new R2dbcCustomConversions(getStoreConversions(), converters);
    }

    /**
     * Implements the base class's abstract hook by handing back the context's factory.
     */
    public ConnectionFactory connectionFactory() {
        return connectionFactory;
    }
}
