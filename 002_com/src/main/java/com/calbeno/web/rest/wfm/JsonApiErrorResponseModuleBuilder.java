/*
 * Extends the Katharsis JSON API module builder with a method that builds a standalone Jackson
 * module registering only ErrorDataSerializer.
 */
package com.calbeno.web.rest.wfm;

import com.fasterxml.jackson.core.Version;
import com.fasterxml.jackson.databind.module.SimpleModule;

import io.katharsis.core.internal.jackson.ErrorDataSerializer;
import io.katharsis.core.internal.jackson.JsonApiModuleBuilder;

/**
 * Builds a Jackson module that serializes JSON API error data.
 */
public class JsonApiErrorResponseModuleBuilder extends JsonApiModuleBuilder {

    public SimpleModule buildWithErrorResponseSerializer() {
        // The name and version 1.0.0 are fixed, and each call returns a fresh module.
        final SimpleModule simpleModule = new SimpleModule("JsonApiModule", new Version(1, 0, 0, null, null, null));
        simpleModule.addSerializer(new ErrorDataSerializer());
        return simpleModule;
    }
}
