/*
 * Cucumber Then steps that check the list of not-persisted entity infos which earlier import steps
 * gathered in the shared SystemDataContext. One step asserts the list's size and the other asserts
 * that some entry's messages contain a given text.
 */
package com.calbeno.systemtest.utils.webservice;

import com.calbeno.systemtest.utils.stepdefinitions.SystemDataContext;

import cucumber.api.java.en.Then;

import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.is;

public class ImportStepDefinitions {

    protected SystemDataContext context;

    public ImportStepDefinitions(SystemDataContext context) {

        this.context = context;
    }

    @Then("^the import response has (\\d+) error messages$")
    public void checkPersistedMessagesSize(int size) throws Exception {
        assertThat(context.getEntityNotPersistedInfos().size(), is(size));
    }

    @Then("^the import response contains \"([^\"]*)\"$")
    public void checkPersistedMessageExists(String message) throws Exception {
        // The check passes when at least one entry's messages contain the text. If none do, the
        // reason built by getPersistedMessageDoesNotExist names the missing text.
        assertThat(getPersistedMessageDoesNotExist(message), context.getEntityNotPersistedInfos().stream()
                .anyMatch(e -> e.getMessages().contains(message)));
    }

    public static String getPersistedMessageDoesNotExist(String textToFind) {
        return String.format("The import request does not contain this message [%s]", textToFind);
    }
}
