/*
 * Before each scenario, sets the useGuid system property to false if it was already set; after the
 * scenario, puts back the earlier value. A property that was unset stays unset.
 */
package com.calbeno.systemtest.utils.stepdefinitions;

import cucumber.api.java.After;
import cucumber.api.java.Before;

public class GuidStepDefinitions {

    private static final String USE_GUID = "useGuid";
    private String originalUseGuid;

    @Before
    public void noGuids() {
        originalUseGuid = System.getProperty(USE_GUID);
        if (originalUseGuid != null) {
            System.setProperty(USE_GUID, Boolean.toString(false));
        }
    }

    @After
    public void restoreGuids() {
        if (originalUseGuid != null) {
            System.setProperty(USE_GUID, originalUseGuid);
        }
    }

}
