/*
 * Supplies the ObjectMapper Spring bean used for JSON, so dates are written as text in one fixed
 * ISO 8601 pattern rather than as epoch numbers.
 */
package com.calbeno.web.rest.wfm.config;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.text.SimpleDateFormat;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Jackson configuration
 *
 */
@Configuration
public class JacksonConfig {

    /**
     * ISO 8601 date format with milliseconds and time zone offset.
     */
    private static final SimpleDateFormat ISO_8601_SIMPLE_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");

    /**
     * The pattern gives milliseconds and then an offset, written +02:00 for that offset or Z for
     * UTC.
     */
    @Bean
    public ObjectMapper objectMapper() {
        ObjectMapper om = new ObjectMapper();
        om.disable(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS);
        om.setDateFormat(ISO_8601_SIMPLE_DATE_FORMAT);
        return om;
    }
}
