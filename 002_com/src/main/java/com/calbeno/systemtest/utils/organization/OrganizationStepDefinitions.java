/*
 * Cucumber steps that create, check and delete organizations through OrganizationPersistenceUtils
 * while mirroring them in the shared SystemDataContext. Every create goes through
 * createNewOrganization. It persists the object, stores the returned ID on it and registers it in
 * the context, so later steps such as child creation or cascade delete can look it up by name. The
 * existence checks and the delete step look the organization up in persistence by name instead.
 */
package com.calbeno.systemtest.utils.organization;

import com.obritix.ejb.bbm.workresource.model.Organization;
import com.calbeno.systemtest.utils.stepdefinitions.SystemDataContext;
import com.calbeno.test.utils.organization.OrganizationFactory;
import com.calbeno.test.utils.organization.OrganizationPersistenceUtils;

import cucumber.api.java.en.Given;
import cucumber.api.java.en.Then;
import cucumber.api.java.en.When;

import java.util.List;

import org.hamcrest.CoreMatchers;
import org.hamcrest.MatcherAssert;

public class OrganizationStepDefinitions {
    private SystemDataContext context;

    public OrganizationStepDefinitions(final SystemDataContext context) {
        this.context = context;
    }

    @Given("^I (?:h|s)ave a 24 hour organization \"([^\"]*)\"$")
    public void create24HourOrganization(final String organizationName) throws Exception {
        Organization organization = OrganizationFactory.createDefaultOrganization(organizationName);
        organization.setIs24Hour(true);
        createNewOrganization(organization)
                                                          .getID();
    }

    @Then("^organization \"([^\"]*)\" is 24 hours$")
    public void organizationIs24Hour(final String organizationName) throws Exception {
        Organization organization = OrganizationPersistenceUtils.getOrganizationByName(organizationName);

        // Asserting non-null first makes a missing organization fail as an assertion rather than
        // as a NullPointerException on the next line.
        MatcherAssert.assertThat(organization, CoreMatchers.is(CoreMatchers.not(CoreMatchers.nullValue())));
        MatcherAssert.assertThat(organization.is24Hour(), CoreMatchers.is(true));
    }

    @Given("^I (?:h|s)ave organization \"([^\"]*)\"$")
    public void createOrganization(final String organizationName) throws Exception {
        Organization organization = OrganizationFactory.createDefaultOrganization(organizationName);
        createNewOrganization(organization).getID();
    }

    @Given("^I (?:h|s)ave organization \"([^\"]*)\" in \"([^\"]*)\"$")
    public void createChildOrganization(final String childOrgName, final String parentOrgName) throws Exception {
        Organization childOrganization = OrganizationFactory.createDefaultOrganization(childOrgName);
        // The parent's ID is taken from the context rather than the database, so the parent must
        // already be there, created by an earlier step of the scenario.
        childOrganization.setParentID(this.context.getOrganization(parentOrgName).getID());
        createNewOrganization(childOrganization);
    }

    private Organization createNewOrganization(final Organization newOrganization) throws Exception {
        // The ID is set before the context registration, so the stored object carries the
        // persisted ID.
        newOrganization.setID(OrganizationPersistenceUtils.createOrganization(newOrganization));
        this.context.addOrganization(newOrganization);
        return newOrganization;
    }

    @Given("^I (?:h|s)ave organizations?:$")
    public void saveOrganisationHierarchy(final List<OrganizationHierarchyNode> organizationHierarchyNodes) throws Throwable {
        for (OrganizationHierarchyNode organizationNode : organizationHierarchyNodes) {
            if (organizationNode.isRoot()) {
                this.createOrganization(organizationNode.getOrganizationName());
            } else {
                this.createChildOrganization(organizationNode.getOrganizationName(), organizationNode.getParentName());
            }
        }
    }

    @Then("^organization \"([^\"]*)\" exists$")
    public void organizationExists(final String organizationName) throws Throwable {
        Organization organization = OrganizationPersistenceUtils.getOrganizationByName(organizationName);
        MatcherAssert.assertThat(organization, CoreMatchers.is(CoreMatchers.not(CoreMatchers.nullValue())));
    }

    @When("^I delete organization \"([^\"]*)\"")
    public void deleteOrganization(final String organizationName) throws Exception {
        Organization organization = OrganizationPersistenceUtils.getOrganizationByName(organizationName);
        OrganizationPersistenceUtils.deleteOrganization(organization.getID());
        this.context.removeOrganization(organization);
    }
}
