package com.calbeno.systemtest.utils.context;

/**
 * 
 * Interface which shall contain the key values that are used to access stored test contexts.
 *
 */
public interface TestContextsKeys {

    /** The key to organization context that contains attributes of organization that is used in test */
    String POPUPS_ORGANIZATION_CONTEXT_KEY = "POPUPS_ORGANIZATION_CONTEXT_KEY";

}
