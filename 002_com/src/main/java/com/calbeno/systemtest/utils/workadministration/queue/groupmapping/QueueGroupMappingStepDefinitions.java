/*
 * Cucumber steps that check sorting on a work queue's data source group mapping. The Given step
 * opens the organization's queue group mappings and selects the organization. The When step opens
 * the mapping editor for a queue row and keeps the returned page. The Then steps assert that a
 * column cannot sort either list. The steps must run in that order, because each one uses the page
 * stored by the step before it.
 */
package com.calbeno.systemtest.utils.workadministration.queue.groupmapping;

import com.calbeno.systemtest.pages.NameIdentifierRowSelector;
import com.calbeno.systemtest.suite.cucumber.BrowserDriver;
import com.calbeno.systemtest.utils.organization.OrganizationSelectionPage;
import com.calbeno.systemtest.utils.queue.page.OrganizationWorkQueueGroupMappingPage;
import com.calbeno.systemtest.utils.queue.page.WorkQueueMappingPage;
import com.calbeno.systemtest.utils.stepdefinitions.PageContext;

import cucumber.api.java.en.Given;
import cucumber.api.java.en.Then;
import cucumber.api.java.en.When;

import org.hamcrest.CoreMatchers;
import org.hamcrest.MatcherAssert;
import org.openqa.selenium.remote.RemoteWebDriver;

public class QueueGroupMappingStepDefinitions {

    /**
     * The driver is fetched on each use through webDriver() rather than stored on its own.
     */
    private final BrowserDriver browserDriver;

    /**
     * Passed to each new OrganizationWorkQueueGroupMappingPage so it can select an organization.
     */
    private final PageContext<OrganizationSelectionPage<?,?>> organizationSelectionPageContext;

    private WorkQueueMappingPage workQueueMappingPage;

    private OrganizationWorkQueueGroupMappingPage organizationWorkQueueGroupMappingPage;

    public QueueGroupMappingStepDefinitions(BrowserDriver browserDriver, PageContext<OrganizationSelectionPage<?,?>> organizationSelectionPageContext) {
        this.browserDriver = browserDriver;
        this.organizationSelectionPageContext = organizationSelectionPageContext;
    }

    private RemoteWebDriver webDriver() {
        return browserDriver.getWebDriver();
    }

    @Given("^I am viewing queue group mappings for \"([^\"]*)\" organization$")
    public void viewQueueGroupMappings(String organization) {
        // A fresh page object is created on each run of this step, replacing any earlier one.
        organizationWorkQueueGroupMappingPage = new OrganizationWorkQueueGroupMappingPage(webDriver(), organizationSelectionPageContext);
        organizationWorkQueueGroupMappingPage.selectOrganization(organization);
    }

    @When("^I am editing data source mapping for \"([^\"]*)\"$")
    public void editingDataSourceMapping(String queueName) {
        // The row is chosen by queue name, and the returned mapping page is stored for the Then
        // steps.
        workQueueMappingPage = organizationWorkQueueGroupMappingPage.edit(NameIdentifierRowSelector.nameIdentifierRowSelector(queueName));
    }

    @Then("^the Available Data Source Groups list is not sortable by \"([^\"]*)\"$")
    public void availableDataSourceGroupsListNotSortableBy(String columnName) {
        // Passes only when the available list reports that it cannot be sorted by the named
        // column.
        MatcherAssert.assertThat(workQueueMappingPage.isAvailableDataSourceGroupListSortable(columnName), CoreMatchers.is(false));
    }

    @Then("^the Mapped Data Source Groups list is not sortable by \"([^\"]*)\"$")
    public void mappedDataSourceGroupsListNotSortableBy(String columnName) {
        // The same check as above, run against the mapped list instead.
        MatcherAssert.assertThat(workQueueMappingPage.isMappedDataSourceGroupListSortable(columnName), CoreMatchers.is(false));
    }

}
