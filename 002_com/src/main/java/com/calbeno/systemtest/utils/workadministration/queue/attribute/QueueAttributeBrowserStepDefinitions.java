/*
 * Cucumber step definitions that drive the page objects in the browser. They create, inspect,
 * edit, cancel and delete queue attribute definitions, and they edit and check queue attribute
 * values. Steps share two fields: the current definition list page, which is replaced whenever a
 * step selects an organization, and the current definition edit page, which the editing, creating
 * and cancelling steps set. Steps that use these fields without setting them rely on an earlier
 * step in the scenario. When a step has no organization argument, the organization comes from the
 * SystemDataContext.
 */
package com.calbeno.systemtest.utils.workadministration.queue.attribute;

import static com.calbeno.systemtest.pages.NameIdentifierRowSelector.nameIdentifierRowSelector;
import static com.calbeno.systemtest.suite.cucumber.CucumberUtil.singleArgumentStepDefinition;
import static org.hamcrest.CoreMatchers.not;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.containsInAnyOrder;
import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.is;

import com.obritix.ejb.bbm.workresource.model.Organization;
import com.calbeno.systemtest.pages.EditPage;
import com.calbeno.systemtest.suite.cucumber.BrowserDriver;
import com.calbeno.systemtest.utils.organization.OrganizationSelectionPage;
import com.calbeno.systemtest.utils.stepdefinitions.AlertOption;
import com.calbeno.systemtest.utils.stepdefinitions.PageContext;
import com.calbeno.systemtest.utils.stepdefinitions.SystemDataContext;

import cucumber.api.java.en.Given;
import cucumber.api.java.en.Then;
import cucumber.api.java.en.When;

import java.util.List;
import java.util.stream.Collectors;

import org.hamcrest.Matcher;
import org.openqa.selenium.NotFoundException;
import org.openqa.selenium.remote.RemoteWebDriver;

public class QueueAttributeBrowserStepDefinitions {

    private final BrowserDriver browserDriver;
    private final SystemDataContext systemDataContext;
    private final PageContext<OrganizationSelectionPage<?, ?>> organizationSelectionPageContext;
    private final PageContext<EditPage> editPageContext;
    /**
     * Set only by selectOrganizationForQueueAttributeDefinitions and selectOrganization, and null
     * until one of them runs, so deleteQueueAttributeDefinition must follow a step that sets it.
     */
    private OrganizationQueueAttributeDefinitionPage currentOrganizationQueueAttributeDefinitionPage;
    /**
     * Set by the editing, creating and cancelling steps. The form, drop-down and type-field steps
     * read it and throw NullPointerException if none of those steps ran first.
     */
    private QueueAttributeDefinitionPage currentQueueAttributeDefinitionPage;

    public QueueAttributeBrowserStepDefinitions(final BrowserDriver browserDriver, final SystemDataContext systemDataContext,
            final PageContext<OrganizationSelectionPage<?, ?>> organizationSelectionPageContext, final PageContext<EditPage> editPageContext) {
        this.browserDriver = browserDriver;
        this.systemDataContext = systemDataContext;
        this.organizationSelectionPageContext = organizationSelectionPageContext;
        this.editPageContext = editPageContext;
    }

    /**
     * The trailing s? lets the step read as singular or plural. One page object is reused for
     * every table row.
     */
    @When("^I create queue attribute definitions?:$")
    public void createQueueAttributeDefinitions(final List<QueueAttributeDefinitionData> queueAttributeDefinitionDataList) {
        final OrganizationQueueAttributeDefinitionPage organizationQueueAttributeDefinitionPage = new OrganizationQueueAttributeDefinitionPage(
                webDriver(), organizationSelectionPageContext);

        for (final QueueAttributeDefinitionData queueAttributeDefinitionData : queueAttributeDefinitionDataList) {
            // Each row selects its own organization before create, so rows may target different
            // organizations; save finishes each row before the next create.
            organizationQueueAttributeDefinitionPage.selectOrganization(queueAttributeDefinitionData.getOrganization());
            final QueueAttributeDefinitionPage queueAttributeDefinitionPage = organizationQueueAttributeDefinitionPage.create();
            queueAttributeDefinitionPage.setQueueAttributeDefinitionValues(queueAttributeDefinitionData);
            queueAttributeDefinitionPage.save();
        }
    }

    @Then("^the queue attribute definitions list (?:is|has):$")
    public void checkQueueAttributeDefinitions(final List<QueueAttributeDefinitionData> queueAttributeDefinitionDataList) {
        // The organization always comes from the SystemDataContext, not from the expected rows,
        // and this page becomes the shared current list page.
        selectOrganizationForQueueAttributeDefinitions(organization().getName());

        for (final QueueAttributeDefinitionData expectedQueueAttributeDefinitionData : queueAttributeDefinitionDataList) {
            final QueueAttributeDefinitionData actualQueueAttributeDefinitionData = currentOrganizationQueueAttributeDefinitionPage
                .queueAttributeDefinitionData(expectedQueueAttributeDefinitionData.getName());
            // The comparison relies on QueueAttributeDefinitionData's equals.
            assertThat(actualQueueAttributeDefinitionData, is(expectedQueueAttributeDefinitionData));
        }
    }

    @When("^I edit the \"([^\"]*)\" queue attributes:$")
    public void editQueueAttributes(final String queue, final List<QueueAttributeData> queueAttributeDataList) {
        final OrganizationQueueAttributePage organizationQueueAttributePage = new OrganizationQueueAttributePage(webDriver(),
                organizationSelectionPageContext);
        // The queue row is looked up within the current organization from SystemDataContext.
        organizationQueueAttributePage.selectOrganization(organization().getName());
        organizationQueueAttributePage.edit(queue, queueAttributeDataList);
    }

    @Then("^the \"([^\"]*)\" queue has attributes:$")
    public void checkQueueAttributes(final String queue, final List<QueueAttributeData> expectedQueueAttributeDataList) {
        final OrganizationQueueAttributePage organizationQueueAttributePage = new OrganizationQueueAttributePage(webDriver(),
                organizationSelectionPageContext);
        organizationQueueAttributePage.selectOrganization(organization().getName());
        final List<QueueAttributeData> actualQueueAttributeDataList = organizationQueueAttributePage.getQueueAttributeData(queue);
        final List<Matcher<? super QueueAttributeData>> queueAttributeDataMatchers = expectedQueueAttributeDataList.stream()
                .map(QueueAttributeData::createMatcher).collect(Collectors.toList());
        // containsInAnyOrder needs equal counts and each actual attribute matched by exactly one
        // expected matcher. Two expected rows against three read columns fail, while the same two
        // rows in reversed order pass.
        assertThat(actualQueueAttributeDataList, containsInAnyOrder(queueAttributeDataMatchers));
    }

    @Given("^I am editing \"([^\"]*)\" queue attribute definition$")
    public void editingQueueAttributeDefinition(final String queueAttributeDefinitionName) {
        selectOrganizationForQueueAttributeDefinitions(organization().getName());
        // The edit page is stored for later steps in this class and also published to
        // editPageContext for other code that reads that context.
        currentQueueAttributeDefinitionPage = currentOrganizationQueueAttributeDefinitionPage
            .edit(nameIdentifierRowSelector(queueAttributeDefinitionName));
        editPageContext.setCurrentPage(currentQueueAttributeDefinitionPage);
    }

    @When("^I am viewing queue attribute definitions for organization \"([^\"]*)\"$")
    public void viewingQueueAttributeDefinitionForOrg(final String organization) {
        selectOrganizationForQueueAttributeDefinitions(organization);
    }

    /**
     * Replaces the shared list page on each call, so later steps use only the newest page object;
     * exceptions from selecting the organization propagate.
     */
    private OrganizationQueueAttributeDefinitionPage selectOrganizationForQueueAttributeDefinitions(final String organization) {
        currentOrganizationQueueAttributeDefinitionPage = new OrganizationQueueAttributeDefinitionPage(webDriver(),
                organizationSelectionPageContext);
        currentOrganizationQueueAttributeDefinitionPage.selectOrganization(organization);
        return currentOrganizationQueueAttributeDefinitionPage;
    }

    @Given("^I select \"([^\"]*)\" queue attribute definition in organization \"([^\"]*)\"$")
    public void selectQueueAttributeDefinition(final String queueAttributeDefinitionName, final String organization) {
        selectOrganizationForQueueAttributeDefinitions(organization);

        // Only selects the row and opens no edit page, so currentQueueAttributeDefinitionPage
        // keeps its earlier value.
        currentOrganizationQueueAttributeDefinitionPage
            .select(nameIdentifierRowSelector(queueAttributeDefinitionName));
    }

    @When("^I delete \"([^\"]*)\" queue attribute definition and (accept|dismiss) alert$")
    public void deleteQueueAttributeDefinition(final String queueAttributeDefinitionName, final AlertOption alertOption) {
        // The captured accept or dismiss word arrives as an AlertOption, and its dismiss flag is
        // handed to delete.
        currentOrganizationQueueAttributeDefinitionPage.delete(nameIdentifierRowSelector(queueAttributeDefinitionName),
            alertOption.isDismiss());
    }

    @Given("^I fill in the queue attribute definition form:$")
    public void fillInQueueAttributeDefinitionForm(final List<QueueAttributeDefinitionData> queueAttributeDefinitionDataList) {
        // singleArgumentStepDefinition reduces the table to one data object, which is then written
        // into the current edit page.
        final QueueAttributeDefinitionData queueAttributeDefinitionData = singleArgumentStepDefinition(queueAttributeDefinitionDataList);

        currentQueueAttributeDefinitionPage.setQueueAttributeDefinitionValues(queueAttributeDefinitionData);
    }

    @Given("^I cancel attribute creation and (accept|dismiss) alert after entering data:$")
    public void cancelAttributeCreationAfterEnteringData(final AlertOption alert,
            final List<QueueAttributeDefinitionData> queueAttributeDefinitionDataList) {
        selectOrganizationForQueueAttributeDefinitions(organization().getName());

        // The new edit page replaces the current one before filling, because
        // fillInQueueAttributeDefinitionForm writes into the current page; unlike in the creating
        // step, it is not published to editPageContext.
        currentQueueAttributeDefinitionPage = currentOrganizationQueueAttributeDefinitionPage.create();
        fillInQueueAttributeDefinitionForm(queueAttributeDefinitionDataList);

        currentQueueAttributeDefinitionPage.cancel(alert.isDismiss());
    }

    @Then("^the queue attribute definition form values are:$")
    public void checkQueueAttributeDefinitionFormValues(final List<QueueAttributeDefinitionData> queueAttributeDefinitionDataList) {
        final QueueAttributeDefinitionData expectedQueueAttributeDefinitionData = singleArgumentStepDefinition(queueAttributeDefinitionDataList);
        // The organization handed to the reader is the current one from SystemDataContext.
        final QueueAttributeDefinitionData actualQueueAttributeDefinitionData = currentQueueAttributeDefinitionPage
            .queueAttributeDefinitionData(organization().getName());
        assertThat(actualQueueAttributeDefinitionData, is(expectedQueueAttributeDefinitionData));
    }

    @When("^I delete the queue attribute definition drop down value \"([^\"]*)\"$")
    public void deleteQueueAttributeDefinitionDropDownValue(final String oldDropDownValue) {
        // The value is clicked first so that the delete button that follows acts on it.
        currentQueueAttributeDefinitionPage.clickDropDownValue(oldDropDownValue);
        currentQueueAttributeDefinitionPage.clickDeleteDropDownButton(false);
    }

    @Then("^the queue attribute definition type field is disabled$")
    public void typeFieldDisabled() {
        assertThat(currentQueueAttributeDefinitionPage.typeFieldEnabled(), is(false));
    }

    @When("^I add the queue attribute definition drop down value \"([^\"]*)\"$")
    public void addQueueAttributeDefinitionDropDownValue(final String newDropDownValue) {
        currentQueueAttributeDefinitionPage.addQueueAttributeDefinitionDropdownValue(newDropDownValue);
    }

    private Organization organization() {
        // Steps without an organization argument take it from here, so they rely on
        // SystemDataContext holding a current organization.
        return systemDataContext.getCurrentOrganization();
    }

    private RemoteWebDriver webDriver() {
        // The driver is fetched from BrowserDriver on every call rather than kept in a field.
        return browserDriver.getWebDriver();
    }

    @When("^I am creating a queue attribute definition in \"([^\"]*)\"$")
    public void navigateToCreateQueueAttributeDefinitionIn(final String organization) {
        selectOrganizationForQueueAttributeDefinitions(organization);
        final QueueAttributeDefinitionPage queueAttributeDefinitionPage = currentOrganizationQueueAttributeDefinitionPage.create();
        // The new edit page becomes the current page of this class and also of editPageContext.
        currentQueueAttributeDefinitionPage = queueAttributeDefinitionPage;
        editPageContext.setCurrentPage(queueAttributeDefinitionPage);
    }

    @When("^I am viewing queue attribute definitions for \"([^\"]*)\" organization$")
    public void viewOrganizationQueueAttributes(final String organization) {
        selectOrganization(organization);
    }

    /**
     * Differs from selectOrganizationForQueueAttributeDefinitions only in ignoring
     * NotFoundException from organization selection. The step therefore still succeeds and leaves
     * a current page even when the organization cannot be found; other exceptions propagate.
     */
    private OrganizationQueueAttributeDefinitionPage selectOrganization(final String organizationName) {
        currentOrganizationQueueAttributeDefinitionPage = new OrganizationQueueAttributeDefinitionPage(webDriver(),
                organizationSelectionPageContext);
        try {
            currentOrganizationQueueAttributeDefinitionPage.selectOrganization(organizationName);
        } catch (final NotFoundException e) {
            //Do nothing!
        }
        return currentOrganizationQueueAttributeDefinitionPage;
    }

    @Then("^the queue attribute definitions list for \"([^\"]*)\" organization has:$")
    public void checkQueueAttributeDefinitionsForSpecificOrganization(final String organization,
            final List<QueueAttributeDefinitionData> queueAttributeDefinitionDataList) {
        // Rows are read only from the list table, not from edit pages; an empty expected table
        // makes no assertion.
        final List<QueueAttributeDefinitionData> allVisibleQueueAttributeDefinitions = getAllVisibleQueueAttributeDefinitions(organization);

        for (final QueueAttributeDefinitionData currentQueueAttributeDefinition : queueAttributeDefinitionDataList) {
            // hasItem passes when at least one visible row satisfies the matcher built from the
            // expected row.
            assertThat(allVisibleQueueAttributeDefinitions,
                hasItem(currentQueueAttributeDefinition.createQueueAttributeDefinitionDataMatcher()));
        }
    }

    @Then("^the queue attribute definitions list for \"([^\"]*)\" organization does not have:$")
    public void checkQueueAttributeDefinitionsNotVisibleForSpecificOrganization(final String organization,
            final List<QueueAttributeDefinitionData> queueAttributeDefinitionDataList) {
        final List<QueueAttributeDefinitionData> allVisibleQueueAttributeDefinitions = getAllVisibleQueueAttributeDefinitions(organization);

        for (final QueueAttributeDefinitionData currentQueueAttributeDefinition : queueAttributeDefinitionDataList) {
            // not(hasItem(...)) fails if any visible row matches, so each expected row must be
            // entirely absent.
            assertThat(allVisibleQueueAttributeDefinitions,
                not(hasItem(currentQueueAttributeDefinition.createQueueAttributeDefinitionDataMatcher())));
        }
    }

    private List<QueueAttributeDefinitionData> getAllVisibleQueueAttributeDefinitions(final String organization) {
        // A local page object is used, so the shared current list page is left unchanged.
        final OrganizationQueueAttributeDefinitionPage organizationQueueAttributeDefinitionPage = new OrganizationQueueAttributeDefinitionPage(
                webDriver(), organizationSelectionPageContext);
        organizationQueueAttributeDefinitionPage.selectOrganization(organization);

        return organizationQueueAttributeDefinitionPage.getAllVisibleQueueAttributeDefinitions();
    }
}
