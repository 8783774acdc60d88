/*
 * Cucumber steps that drive queue scenarios against the workload service. Given/When steps create
 * queues, queue mappings, attribute definitions and attribute values, and also delete or copy
 * them. Then steps read the stored state back and assert on it with Hamcrest matchers. Queues are
 * found by name on each step, so every queue name in a feature table must already resolve on the
 * server. The SystemDataContext supplies organizations, by name or the current one, and keeps the
 * list of created queues that the create and delete steps update.
 */
package com.calbeno.systemtest.utils.workadministration.queue;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.workload.model.Queue;
import com.obritix.ejb.bbm.workload.model.queueattribute.QueueAttributeDefintion;
import com.obritix.ejb.bbm.workload.model.queueattribute.QueueAttributePairTextValue;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.calbeno.systemtest.utils.stepdefinitions.SystemDataContext;
import com.calbeno.systemtest.utils.workadministration.queue.attribute.QueueAttributeDefinitionData;

import cucumber.api.java.en.Given;
import cucumber.api.java.en.Then;
import cucumber.api.java.en.When;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.hamcrest.MatcherAssert;
import org.hamcrest.Matchers;
import org.testng.Assert;

public class QueueStepDefinitions {

    /**
     * Supplied through the constructor and used for organization lookups and for tracking created
     * queues.
     */
    private final SystemDataContext context;

    public QueueStepDefinitions(SystemDataContext context) {
        this.context = context;
    }

    /**
     * Steps with no organization parameter act on whichever organization the context currently
     * holds, so their results depend on that state.
     */
    private Organization organization() {
        return context.getCurrentOrganization();
    }

    @Given("^I (?:s|h)ave queues?:$")
    public void createNewQueues(List<QueueData> queues) throws Exception {
        for (QueueData queueData : queues) {
            ID id = QueuesPersistenceUtils.createQueue(queueData.createQueue(context.getOrganization(queueData.getOrganization())));
            // The queue is read again by the returned ID, so the context stores what the server
            // returns rather than the locally built object.
            Queue queue = QueuesPersistenceUtils.getQueueById(id);
            context.addQueue(queue);
        }
    }

    /**
     * Unlike the "in <org>" variant below, every definition goes to the context's current
     * organization.
     */
    @When("^I (?:s|h)ave queue attribute definitions?:$")
    public void createQueueAttributeDefinitions(List<QueueAttributeDefinitionData> queueAttributeDefinitionDataList) throws Exception {
        for (QueueAttributeDefinitionData queueAttributeDefinitionData : queueAttributeDefinitionDataList) {
            QueuesPersistenceUtils.createQueueAttributeDefinition(queueAttributeDefinitionData.createQueueAttributeDefinition(organization()));
        }
    }

    /**
     * Fetches only the named organization's own definitions and deletes every one whose name
     * matches exactly. Duplicates are all removed, and an unknown name deletes nothing without
     * failing.
     */
    @When("^I delete \"([^\"]*)\" queue attribute definition from organization \"([^\"]*)\"$")
    public void deleteQueueAttributeDefinition(String queueAttributeName, String organizationName) throws Exception {
        Organization org= context.getOrganization(organizationName);
        Collection<QueueAttributeDefintion> allQueueAttributeDefinitions =
                AttributeDefinitionPersistenceUtils.getQueueAttributeDefinitionsByOrgID(Collections.singleton(org.getID()));
        for (QueueAttributeDefintion queueAttributeDefinition : allQueueAttributeDefinitions) {
            if(queueAttributeDefinition.getName().equals(queueAttributeName)) {
                AttributeDefinitionPersistenceUtils.deleteAttributeDefinition(queueAttributeDefinition.getID());
            }
        }
    }


    @When("^I [sh]ave queue attribute definition in \"([^\"]*)\":$")
    public void createQueueAttributeDefinitionIn(String organizationName, List<QueueAttributeDefinitionData> queueAttributeDefinitionDataList) throws Exception {
        Organization organization = context.getOrganization(organizationName);
        for (QueueAttributeDefinitionData queueAttributeDefinitionData : queueAttributeDefinitionDataList) {
            QueuesPersistenceUtils.createQueueAttributeDefinition(queueAttributeDefinitionData.createQueueAttributeDefinition(organization));
        }
    }

    @Given("^I (?:s|h)ave queue mappings?:$")
    public void createQueueMappings(List<QueueMapping> queueMappings) throws Exception {
        for (QueueMapping queueMapping : queueMappings) {
            // Each row links all its named children under its parent in one linkQueues call, and
            // every name must resolve through getQueueIdByName.
            ID parentQueueID = QueuesPersistenceUtils.getQueueIdByName(queueMapping.getParent());
            Collection<ID> childQueueIDs = getQueueIDs(queueMapping.getChildren());
            QueuesPersistenceUtils.linkQueues(parentQueueID, childQueueIDs);
        }
    }

    @When("^I delete queue mapping from \"([^\"]*)\" queue$")
    public void deleteQueueMapping(String queueName) throws Exception {
        // Removes the parent link of the named queue, treating it as the child side of a mapping.
        QueuesPersistenceUtils.unLinkQueuesParents(Collections.singleton(QueuesPersistenceUtils.getQueueIdByName(queueName)));
    }

    @When("^I assign value \"([^\"]*)\" to \"([^\"]*)\" queue attribute for \"([^\"]*)\" queue$")
    public void assignQueueAttribute(String value, String attributeName, String queueName) throws Exception {
        ID queueID = QueuesPersistenceUtils.getQueueIdByName(queueName);
        // Definitions are looked up for the queue's own organization only, using the organization
        // ID read from the stored queue.
        Collection<ID> orgIDs = Collections.singleton(QueuesPersistenceUtils.getQueueById(queueID).getOrganizationID());
        Collection<QueueAttributeDefintion> queueAttributeDefinitions = AttributeDefinitionPersistenceUtils.getQueueAttributeDefinitionsByOrgID(orgIDs);
        // Takes the first definition whose name equals attributeName. If none matches, a plain
        // Exception with no message is thrown and the step fails.
        QueueAttributeDefintion queueAttributeDefinition = queueAttributeDefinitions.stream().filter(queueAttributeDefinitionPredicate -> queueAttributeDefinitionPredicate.getName().equals(attributeName)).findFirst().orElseThrow(Exception::new);
        // The value is always stored as a text attribute pair, whatever type the definition has.
        QueueAttributePairTextValue textAttributePair = AttributePairFactory.createAttributePairTextValue(queueAttributeDefinition.getID(), queueID, value);
        AttributePairPersistenceUtils.createAttributePairTextValues(Collections.singletonList(textAttributePair));
        }

    @When("^I delete \"([^\"]*)\" queue$")
    public void deleteQueue(String queue) throws Exception {
        QueuesPersistenceUtils.deleteQueue(QueuesPersistenceUtils.getQueueIdByName(queue));
        // The context entry is removed only after the server delete returns, so if deleteQueue
        // throws, the context still lists the queue.
        context.removeQueue(queue);
    }

    @Then("^the queues for \"([^\"]*)\" organization has:$")
    public void checkOrganizationQueuesExist(String organization, List<QueueData> queueDataList) throws Exception {
        for (QueueData currentQueue : queueDataList) {
            // Queues are fetched again for every expected row and matched against the matcher that
            // row builds. One row with no matching queue fails the step.
            Collection<Queue> queues = getOrganizationQueues(organization);
            MatcherAssert.assertThat(queues, Matchers.hasItem(currentQueue.createQueueMatcher()));

        }
    }

    @Then("^the queues for \"([^\"]*)\" organization does not have:$")
    public void checkOrganizationQueuesDoNotExist(String organization, List<QueueData> queueDataList) throws Exception {
        for (QueueData currentQueue : queueDataList) {
            Collection<Queue> queues = getOrganizationQueues(organization);
            // Passes only if no stored queue matches any row's matcher.
            MatcherAssert.assertThat(queues, Matchers.not(Matchers.hasItem(currentQueue.createQueueMatcher())));

        }
    }

    @Then("^the queues for root organization has:$")
    public void checkQueuesExistInRootOrg(List<QueueData> queueDataList) throws Exception {
        for (QueueData currentQueue : queueDataList) {
            // Uses the fixed root organization ID constant from Organization rather than a name
            // resolved through the context.
            Collection<Queue> queues = QueuesPersistenceUtils.getAllQueuesByOrgId(Organization.YOUR_COMPANY_ID_OBJ);
            MatcherAssert.assertThat(queues, Matchers.hasItem(currentQueue.createQueueMatcher()));

        }
    }

    @Then("^the queues for root organization does not have:$")
    public void checkQueuesDoNotExistInRootOrg(List<QueueData> queueDataList) throws Exception {
        for (QueueData currentQueue : queueDataList) {
            Collection<Queue> queues = QueuesPersistenceUtils.getAllQueuesByOrgId(Organization.YOUR_COMPANY_ID_OBJ);
            MatcherAssert.assertThat(queues, Matchers.not(Matchers.hasItem(currentQueue.createQueueMatcher())));

        }
    }

    private Collection<Queue> getOrganizationQueues(String organizationName) throws Exception {
        Organization organization = context.getOrganization(organizationName);
        // Reads queues with the recursed manager call, not with getQueuesByOrgId.
        return QueuesPersistenceUtils.getAllQueuesByOrgId(organization.getID());
    }

    @Then("^there (?:are|is) not queues?:$")
    public void queuesShouldNotExist(List<QueueData> queueDataList) throws Exception {
        for (QueueData currentQueue : queueDataList) {
            // Each row is checked against the organization named in that row, so one table may
            // cover several organizations.
            Collection<Queue> allOrganizationQueues = getOrganizationQueues(currentQueue.getOrganization());
            MatcherAssert.assertThat(allOrganizationQueues, Matchers.not(Matchers.hasItem(currentQueue.createQueueMatcher())));
        }
    }

    @Then("^there (?:are|is) queue mappings?:$")
    public void queueMappingsShouldExist(List<QueueMapping> queueMappings) throws Exception {
        for (QueueMapping queueMapping : queueMappings) {
            // Passes when every listed child is among the parent's sub-queue IDs. Extra sub-queues
            // that are not listed are allowed.
            Collection<ID> subQueues = QueuesPersistenceUtils.getSubQueues(QueuesPersistenceUtils.getQueueIdByName(queueMapping.getParent()));
            Collection<ID> childQueues = getQueueIDs(queueMapping.getChildren());
            for (ID childQueueID : childQueues) {
                MatcherAssert.assertThat(subQueues, Matchers.hasItem(childQueueID));
            }
        }
    }


    @Then("^there (?:are|is) not queue mappings?:$")
    public void queueMappingsShouldNotExist(List<QueueMapping> queueMappings) throws Exception {
        for (QueueMapping queueMapping : queueMappings) {
            Collection<ID> subQueues = QueuesPersistenceUtils.getSubQueues(QueuesPersistenceUtils.getQueueIdByName(queueMapping.getParent()));
            Collection<ID> childQueues = getQueueIDs(queueMapping.getChildren());
            for (ID childQueueID : childQueues) {
                // Fails if any listed child is still a sub-queue of the parent. An empty children
                // list passes.
                MatcherAssert.assertThat(subQueues, Matchers.not(Matchers.hasItem(childQueueID)));
            }
        }
    }

    /**
     * Keeps input order and duplicates. A name that getQueueIdByName cannot resolve fails the
     * whole step with that exception.
     */
    private Collection<ID> getQueueIDs(List<String> queueNames) throws Exception {
        Collection<ID> childQueues = new ArrayList<>();
        for (String queueName : queueNames) {
            childQueues.add(QueuesPersistenceUtils.getQueueIdByName(queueName));
        }
        return childQueues;
    }

    @Then("^I cannot delete \"([^\"]*)\" queue$")
    public void cannotDeleteQueue(String queue) {
        try {
            // The name lookup sits inside the try, so a lookup that throws also counts as the
            // expected failure.
            QueuesPersistenceUtils.deleteQueue(QueuesPersistenceUtils.getQueueIdByName(queue));
            // Assert.fail throws an AssertionError, which is an Error and not an Exception. The
            // catch below does not take it, so the step fails when the deletion succeeds.
            Assert.fail("Expected exception deleting queue");
        } catch (Exception e) {
            // deletion is expected to fail
        }
    }

    @When("^I copy \"([^\"]*)\" queue$")
    public void copyQueue(String queue) throws Exception {
        ID queueId = QueuesPersistenceUtils.getQueueIdByName(queue);
        // Only starts the copy. The step does not add the resulting queue to the context.
        QueuesPersistenceUtils.copyQueue(queueId);
    }

    /**
     * Matches "there are queue attribute definitions:" or "there is a queue attribute
     * definition:". It checks only the current organization's own definitions, not those of its
     * parents.
     */
    @Then("^there (?:are|is a) queue attribute definitions?:$")
    public void attributeDefinitionsShouldExist(List<QueueAttributeDefinitionData> expectedDefinitionData) throws Exception {
        Set<ID> ids = Collections.singleton(organization().getID());
        Collection<QueueAttributeDefintion> actualDefinitions = AttributeDefinitionPersistenceUtils.getQueueAttributeDefinitionsByOrgID(ids);
        for (QueueAttributeDefinitionData expectedDatum : expectedDefinitionData) {
            MatcherAssert.assertThat(actualDefinitions, Matchers.hasItem(expectedDatum.createQueueAttributeDefinitionMatcher()));
        }
    }

    @Then("^the queue attribute list for \"([^\"]*)\" organization has:$")
    public void attributeDefinitionsShouldExistFor(String organizationName, List<QueueAttributeDefinitionData> expectedDefinitionData) throws Exception {
        Organization organization = context.getOrganization(organizationName);
        // Includes definitions from all parent organizations, so a row defined on a parent also
        // passes.
        Collection<QueueAttributeDefintion> actualDefinitions = AttributeDefinitionPersistenceUtils.getQueueAttributeDefinitionsForOrgAndAllParentOrgs(organization.getID());
        for (QueueAttributeDefinitionData expectedDatum : expectedDefinitionData) {
            MatcherAssert.assertThat(actualDefinitions, Matchers.hasItem(expectedDatum.createQueueAttributeDefinitionMatcher()));
        }
    }

    @Then("^the queue attribute list for \"([^\"]*)\" organization does not have:$")
    public void theQueueAttributeListForOrganizationDoesNotHave(String organizationName, List<QueueAttributeDefinitionData> expectedDefinitionData) throws Exception {
        Organization organization = context.getOrganization(organizationName);
        Collection<QueueAttributeDefintion> actualDefinitions = AttributeDefinitionPersistenceUtils.getQueueAttributeDefinitionsForOrgAndAllParentOrgs(organization.getID());
        for (QueueAttributeDefinitionData expectedDatum : expectedDefinitionData) {
            // A row fails if it matches a definition on the organization or on any of its parents.
            MatcherAssert.assertThat(actualDefinitions, Matchers.not(Matchers.hasItem(expectedDatum.createQueueAttributeDefinitionMatcher())));
        }
    }

}
