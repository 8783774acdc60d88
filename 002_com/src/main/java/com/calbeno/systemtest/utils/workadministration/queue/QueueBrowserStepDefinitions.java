/*
 * Cucumber step definitions that drive a browser through creating, editing, cancelling, deleting
 * and listing work queues for an organization, and assert on the form and list contents. Steps
 * share mutable state across a scenario. selectOrganization sets the current organization queue
 * page, and opening the create or edit form sets the current queue page and registers it with the
 * shared edit-page context. Populating the form records the last entered data. So row steps such
 * as selectQueue, editingQueue and deleteQueue need an earlier step that selected an organization,
 * and form checks or cancel steps need an earlier create or edit step.
 */
package com.calbeno.systemtest.utils.workadministration.queue;

import com.obritix.ejb.bbm.workresource.model.Organization;
import com.calbeno.systemtest.constants.db.Media;
import com.calbeno.systemtest.pages.EditPage;
import com.calbeno.systemtest.suite.cucumber.BrowserDriver;
import com.calbeno.systemtest.utils.organization.OrganizationSelectionPage;
import com.calbeno.systemtest.utils.queue.page.OrganizationWorkQueuePage;
import com.calbeno.systemtest.utils.queue.page.WorkQueuePage;
import com.calbeno.systemtest.utils.stepdefinitions.AlertOption;
import com.calbeno.systemtest.utils.stepdefinitions.PageContext;
import com.calbeno.systemtest.utils.stepdefinitions.SystemDataContext;

import cucumber.api.java.en.Given;
import cucumber.api.java.en.Then;
import cucumber.api.java.en.When;

import java.util.Collection;
import java.util.List;

import org.openqa.selenium.NotFoundException;
import org.openqa.selenium.remote.RemoteWebDriver;

import static com.calbeno.systemtest.matchers.WFMMatchers.queueData;
import static com.calbeno.systemtest.pages.NameIdentifierRowSelector.nameIdentifierRowSelector;
import static com.calbeno.systemtest.suite.cucumber.CucumberUtil.singleArgumentStepDefinition;
import static org.hamcrest.CoreMatchers.hasItem;
import static org.hamcrest.CoreMatchers.not;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.is;

public class QueueBrowserStepDefinitions {

    /**
     * Fixed values used only by cancelQueueCreationAfterEnteringValidData to fill a form that is
     * then cancelled.
     */
    private static final String TEST_NAME = "Test Name";
    private static final String TEST_DESCRIPTION = "Test Description";

    private final BrowserDriver browserDriver;
    private final SystemDataContext systemDataContext;
    private final PageContext<OrganizationSelectionPage<?, ?>> organizationSelectionPageContext;
    private final PageContext<EditPage> editPageContext;

    /**
     * Replaced on every selectOrganization call and null until one runs, so row steps such as
     * selectQueue depend on an earlier organization step.
     */
    private OrganizationWorkQueuePage currentOrganizationQueuePage;
    /**
     * Form page of the queue being created or edited; replaced on each create or edit navigation
     * and read by save, cancel and the field checks.
     */
    private WorkQueuePage currentQueuePage;

    /**
     * Data last typed into the form by populateCreateQueueForm, kept so a later step can check
     * that the form still shows it.
     */
    private QueueData currentQueueData;

    public QueueBrowserStepDefinitions(BrowserDriver browserDriver,
                                       SystemDataContext systemDataContext,
                                       PageContext<OrganizationSelectionPage<?, ?>> organizationSelectionPageContext,
                                       PageContext<EditPage> editPageContext) {
        this.browserDriver = browserDriver;
        this.systemDataContext = systemDataContext;
        this.organizationSelectionPageContext = organizationSelectionPageContext;
        this.editPageContext = editPageContext;
    }

    private Organization organization() {
        return systemDataContext.getCurrentOrganization();
    }

    private RemoteWebDriver webDriver() {
        return browserDriver.getWebDriver();
    }

    /**
     * Only selects the organization, which sets currentOrganizationQueuePage for later row steps.
     */
    @When("^I am viewing queues for \"([^\"]*)\" organization$")
    public void viewOrganizationQueues(String organization) {
        selectOrganization(organization);
    }

    @When("^I select \"([^\"]*)\" queue$")
    public void selectQueue(String queue) {
        currentOrganizationQueuePage.select(nameIdentifierRowSelector(queue));
    }

    @Given("^I create a new work queue:$")
    public void createNewWorkQueue(List<QueueData> queueDataList) {
        // Reduces the step's data table to the single QueueData it describes through
        // singleArgumentStepDefinition.
        QueueData queueData = singleArgumentStepDefinition(queueDataList);
        createNewWorkQueue(queueData);
        // Save works only because navigation and filling have just set currentQueuePage.
        currentQueuePage.save();
    }

    @Given("^I am editing \"([^\"]*)\" queue$")
    public void editingQueue(String queueName) {
        currentQueuePage = currentOrganizationQueuePage.edit(nameIdentifierRowSelector(queueName));
        // Registering the page lets other steps that share editPageContext act on this same form.
        editPageContext.setCurrentPage(currentQueuePage);
    }

    @When("^I cancel the queue creation and (accept|dismiss) alert$")
    public void cancelQueueCreationAlert(AlertOption alertOption) {
        // The dismiss flag goes straight to cancel, so "dismiss" passes true and "accept" passes
        // false.
        currentQueuePage.cancel(alertOption.isDismiss());
    }

    @Then("^the queue values are retained$")
    public void checkQueueValuesAreRetained() {
        // Compares the form against the data last entered, so it must follow a step in the same
        // scenario that populated the form.
        checkPageQueueData(currentQueueData);
    }

    @Given("^I cancel queue creation after entering valid data$")
    public void cancelQueueCreationAfterEnteringValidData() {
        // The organization comes from the current organization in the system data context, so the
        // create page opens for that organization.
        createNewWorkQueue(new QueueData(TEST_NAME, TEST_DESCRIPTION, organization().getName(), Media.PHONE, QueueType.NORMAL));
        // Passes true, the same argument that a "dismiss" alert option gives cancel in
        // cancelQueueCreationAlert.
        currentQueuePage.cancel(true);
    }

    @Given("^I cancel queue creation after entering data:$")
    public void cancelQueueCreationAfterEnteringData(List<QueueData> queueDataList) {
        QueueData queueData = singleArgumentStepDefinition(queueDataList);
        createNewWorkQueue(queueData);
        // Passes false, matching the "accept" alert option.
        currentQueuePage.cancel(false);
    }

    @Then("^the queue form values are:$")
    public void checkQueueValues(List<QueueData> queueData) {
        QueueData expectedQueueValues = singleArgumentStepDefinition(queueData);
        checkPageQueueData(expectedQueueValues);
    }

    @Then("^the queue values are returned to their defaults:$")
    public void checkQueueDefaultValues(List<QueueData> queueData) {
        QueueData defaultQueueValues = singleArgumentStepDefinition(queueData);
        // Performs the same check as checkQueueValues; only the step wording differs.
        checkPageQueueData(defaultQueueValues);
    }

    @Given("^I am creating a work queue in \"([^\"]*)\"$")
    public void navigateToCreateWorkQueueIn(String organizationName) {
        navigateToCreateWorkQueuePage(organizationName);
    }

    @Given("^I fill in the queue form:$")
    public void fillInQueueForm(List<QueueData> queueDataList) {
        QueueData queueData = singleArgumentStepDefinition(queueDataList);
        populateCreateQueueForm(queueData);
    }

    private void createNewWorkQueue(QueueData queueData) {
        // The organization name in the queue data decides which organization's create page opens.
        navigateToCreateWorkQueuePage(queueData.getOrganization());
        populateCreateQueueForm(queueData);
    }

    private void navigateToCreateWorkQueuePage(String organizationName) {
        OrganizationWorkQueuePage organizationWorkQueuePage = selectOrganization(organizationName);
        // create() returns the form page, which is stored so later steps can fill, save or cancel
        // it.
        currentQueuePage = organizationWorkQueuePage.create();
        editPageContext.setCurrentPage(currentQueuePage);
    }

    @Then("^the queues list for \"([^\"]*)\" organization has:$")
    public void checkQueues(String organization, List<QueueData> queueDataList) {
        OrganizationWorkQueuePage organizationWorkQueuePage = selectOrganization(organization);

        // Visible rows are read once, and each expected queue is matched against that snapshot.
        List<QueueData> allVisibleQueues = organizationWorkQueuePage.getAllVisibleQueues();

        for (QueueData queue : queueDataList) {
            // Each expected queue must match at least one visible row. Extra visible rows are
            // allowed, and an empty table asserts nothing.
            assertThat(allVisibleQueues, hasItem(queue.createQueueDataMatcher()));
        }
    }

    @Then("^the queues list for \"([^\"]*)\" organization does not have:$")
    public void queuesShouldNotExist(String organization, List<QueueData> queueDataList) {
        OrganizationWorkQueuePage organizationWorkQueuePage = selectOrganization(organization);
        Collection<QueueData> allVisibleQueues = organizationWorkQueuePage.getAllVisibleQueues();
        for (QueueData currentQueue : queueDataList) {
            // Fails as soon as any listed queue matches any visible row.
            assertThat(allVisibleQueues, not(hasItem(currentQueue.createQueueDataMatcher())));
        }
    }

    private OrganizationWorkQueuePage selectOrganization(String organizationName) {
        // Builds a new page object on every call and overwrites the shared one.
        currentOrganizationQueuePage = new OrganizationWorkQueuePage(webDriver(), organizationSelectionPageContext);

        try {
            currentOrganizationQueuePage.selectOrganization(organizationName);
        } catch (NotFoundException ignored) {}
        return currentOrganizationQueuePage;
    }

    private void populateCreateQueueForm(QueueData testQueue) {
        currentQueuePage.setQueueValues(testQueue);
        // Recorded after the values are set, for checkQueueValuesAreRetained to compare later.
        currentQueueData = testQueue;
    }

    private void checkPageQueueData(QueueData expectedQueueData) {
        QueueData actualQueueValues = currentQueuePage.queueData();
        // The WFMMatchers queueData matcher compares the data read back from the form with the
        // expected data.
        assertThat(actualQueueValues, is(queueData(expectedQueueData)));
    }

    @When("^I delete \"([^\"]*)\" queue and (accept|dismiss) alert$")
    public void deleteQueue(String queue, AlertOption alertOption) {
        currentOrganizationQueuePage.delete(nameIdentifierRowSelector(queue), alertOption.isDismiss());
        // Only an accepted deletion is removed from the system data context; after a dismissal the
        // queue stays recorded.
        if (alertOption.isAccept()) {
            systemDataContext.removeQueue(queue);
        }
    }

    @Then("^the media field is disabled$")
    public void mediaFieldDisabled() {
        // Expects the form to report the media field as not enabled.
        assertThat(currentQueuePage.mediaFieldEnabled(), is(false));
    }

    @Then("^the type field is disabled$")
    public void typeFieldDisabled() {
        assertThat(currentQueuePage.typeFieldEnabled(), is(false));
    }
}
