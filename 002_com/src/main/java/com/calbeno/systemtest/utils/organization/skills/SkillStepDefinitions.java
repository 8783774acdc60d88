/*
 * Cucumber step definitions that create, delete and check skills through SkillsPersistenceUtils.
 * The constructor injects the shared SystemDataContext, which resolves organization names in the
 * steps. Each data-table row arrives as a SkillData, which builds either a Skill for saving or a
 * Matcher for checking. The checks run those matchers against the skills the manager reports as
 * available in the named organization.
 */
package com.calbeno.systemtest.utils.organization.skills;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.skill.model.Skill;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.calbeno.systemtest.constants.db.Media;
import com.calbeno.systemtest.suite.cucumber.CucumberUtil;
import com.calbeno.systemtest.utils.stepdefinitions.SystemDataContext;

import cucumber.api.java.en.Given;
import cucumber.api.java.en.Then;
import cucumber.api.java.en.When;

import java.util.Collection;
import java.util.List;

import org.hamcrest.CoreMatchers;
import org.hamcrest.Matcher;
import org.hamcrest.MatcherAssert;
import org.hamcrest.Matchers;
import org.testng.Assert;

public class SkillStepDefinitions {

    private final SystemDataContext context;

    public SkillStepDefinitions(SystemDataContext context) {
        this.context = context;
    }

    /**
     * The pattern accepts "have" or "save" and "skill" or "skills", so one step serves single-row
     * and multi-row tables. Rows are saved one at a time in table order, each against its own
     * organization.
     */
    @Given("^I (?:h|s)ave skills?:$")
    public void createSkillsInOrganization(List<SkillData> skillDataList) throws Exception {
        for (SkillData skillData : skillDataList) {
            Organization organization = context.getOrganization(skillData.getOrganization());
            SkillsPersistenceUtils.createSkill(skillData.createSkill(organization));
        }
    }

    /**
     * The media text is converted to a Media constant and its ID is used. Deleting a name and
     * media pair that does not exist does nothing.
     */
    @When("^I delete \"([^\"]*)\" \"([^\"]*)\" skill$")
    public void deleteSkill(String skillName, String mediaType) throws Exception {
        SkillsPersistenceUtils.deleteSkillByNameAndMedia(skillName, Media.convertToMedia(mediaType).getID());
    }

    @Then("^I cannot save skill:$")
    public void cannotSaveSkill(List<SkillData> skillDataList) throws Exception {
        // Takes the single row out of the table through CucumberUtil.
        SkillData skillData = CucumberUtil.singleArgumentStepDefinition(skillDataList);
        Organization organization = context.getOrganization(skillData.getOrganization());
        // Assert.fail throws an AssertionError, which is not an Exception. The catch below
        // therefore only swallows failures raised by the save itself, and the step still fails
        // when the save succeeds.
        try {
            SkillsPersistenceUtils.createSkill(skillData.createSkill(organization));
            Assert.fail("Expected exception saving skill");
        } catch (Exception e) {
            // Expected
        }
    }

    @Then("^the skills for \"([^\"]*)\" organization has:$")
    public void checkSkillsExistsIn(String organizationName, List<SkillData> skillDataList) throws Exception {
        Collection<Skill> organizationSkills = getOrganizationSkills(organizationName);

        // hasItems passes when each expected matcher matches at least one skill, so skills not
        // listed in the table do not fail the check.
        MatcherAssert.assertThat(organizationSkills, CoreMatchers.hasItems(expectedSkills(skillDataList)));
    }

    private Matcher<Skill>[] expectedSkills(List<SkillData> skillDataList) {
        // Maps each row to its matcher. A raw Matcher array is created through an array
        // constructor reference because a generic array cannot be built directly.
        return skillDataList.stream().map(SkillData::createMatcher).toArray(Matcher[]::new);
    }

    /**
     * Checks each row on its own, so it fails when any listed skill is present.
     */
    @Then("^the skills for \"([^\"]*)\" organization does not have:$")
    public void checkSkillsDoNotExistIn(String organizationName, List<SkillData> skillDataList) throws Exception {
        Collection<Skill> organizationSkills = getOrganizationSkills(organizationName);

        for (Matcher<Skill> expectedSkill : expectedSkills(skillDataList)) {
            MatcherAssert.assertThat(organizationSkills, Matchers.not(CoreMatchers.hasItem(expectedSkill)));
        }
    }

    /**
     * Looks the organization up by name in the context, then returns the skills the manager
     * reports as available in it.
     */
    private Collection<Skill> getOrganizationSkills(String organizationName) throws Exception {
        ID organizationID = context.getOrganization(organizationName).getID();
        return SkillsPersistenceUtils.getAvailableSkillsInOrg(organizationID);
    }
}
