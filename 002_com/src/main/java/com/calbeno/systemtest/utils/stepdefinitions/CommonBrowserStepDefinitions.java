/*
 * Cucumber steps for browser pages: checking page messages and alerts, and clicking the copy,
 * save, revert and cancel buttons. Each step acts on the page currently stored in one of three
 * PageContext objects (general, organization selection or edit), so an earlier step must have
 * stored the right page there. Alert choices arrive as AlertOption and reach the page methods as a
 * boolean that is true when dismissing.
 */
package com.calbeno.systemtest.utils.stepdefinitions;

import com.calbeno.systemtest.pages.EditPage;
import com.calbeno.systemtest.utils.organization.OrganizationSelectionPage;

import cucumber.api.java.en.Then;
import cucumber.api.java.en.When;

import java.util.Arrays;
import java.util.List;

import org.hamcrest.MatcherAssert;
import org.hamcrest.Matchers;

public class CommonBrowserStepDefinitions {

    /**
     * Raw type, so its page is only known as a Page.
     */
    private final PageContext pageContext;
    private final PageContext<OrganizationSelectionPage<?, ?>> organizationSelectionPageContext;
    private final PageContext<EditPage> editPageContext;

    public CommonBrowserStepDefinitions(PageContext pageContext, PageContext<OrganizationSelectionPage<?, ?>> organizationSelectionPageContext, PageContext<EditPage> editPageContext) {

        this.pageContext = pageContext;
        this.organizationSelectionPageContext = organizationSelectionPageContext;
        this.editPageContext = editPageContext;
    }

    @Then("^the page message is \"([^\"]*)\"$")
    public void checkPageMessage(String expectedMessage) throws Exception {
        String pageMessage = pageContext.getCurrentPage().getPageMessages();
        MatcherAssert.assertThat(pageMessage, Matchers.is(expectedMessage));
    }

    @Then("^the page messages are:$")
    public void checkPageMessages(List<String> expectedMessages) throws Exception {
        // The messages are taken as one text with one message per line; for the text A, newline,
        // B, the expected list must be exactly A then B, in that order and with no extra entries.
        String[] pageMessages = pageContext.getCurrentPage().getPageMessages().split("\n");

        MatcherAssert.assertThat(Arrays.asList(pageMessages), Matchers.contains(expectedMessages.toArray()));
    }

    @Then("^alert is displayed with the message: (.*)$")
    public void checkAlertMessage(String expectedMessage) throws Throwable {
        String alertMessage = pageContext.getCurrentPage().getAlertMessage();
        MatcherAssert.assertThat(alertMessage, Matchers.is(expectedMessage));
    }

    /**
     * Passes true to the page when the captured word is dismiss and false when it is accept.
     */
    @When("^I (accept|dismiss) the alert$")
    public void dismissAlert(AlertOption alertOption) {
        pageContext.getCurrentPage().handleAlertAndStoreMessage(alertOption.isDismiss());
    }

    @Then("^the delete button is disabled$")
    public void deleteButtonDisabled() {
        MatcherAssert.assertThat(organizationSelectionPageContext.getCurrentPage().deleteButtonEnabled(), Matchers.is(false));
    }

    @Then("^the copy button is disabled$")
    public void copyButtonDisabled() {
        MatcherAssert.assertThat(organizationSelectionPageContext.getCurrentPage().copyButtonEnabled(), Matchers.is(false));
    }

    @When("^I click the copy button$")
    public void clickCopy() {
        organizationSelectionPageContext.getCurrentPage().copy();
    }

    @When("^I click the save button$")
    public void clickSave() {
        editPageContext.getCurrentPage().save();
    }

    @When("^I click the save button and (accept|dismiss) alert$")
    public void clickSaveHandleAlert(AlertOption alertOption) {
        // Unlike the revert and cancel steps below, no separate handleAlertAndStoreMessage call
        // follows here.
        editPageContext.getCurrentPage().save(alertOption.isDismiss());
    }

    @When("^I click the revert button$")
    public void clickRevert() {
        editPageContext.getCurrentPage().revert();
    }

    @When("^I click the revert button and (accept|dismiss) alert$")
    public void clickRevertHandleAlert(AlertOption alertOption) {
        editPageContext.getCurrentPage().revert(alertOption.isDismiss());
        // Runs after the click, answering the alert with the same choice and storing its message.
        editPageContext.getCurrentPage().handleAlertAndStoreMessage(alertOption.isDismiss());
    }

    @When("^I click the cancel button and (accept|dismiss) alert$")
    public void clickCancelHandleAlert(AlertOption alertOption) {
        editPageContext.getCurrentPage().cancel(alertOption.isDismiss());
        editPageContext.getCurrentPage().handleAlertAndStoreMessage(alertOption.isDismiss());
    }
}
