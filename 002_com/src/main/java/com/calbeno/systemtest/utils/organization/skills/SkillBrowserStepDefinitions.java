package com.calbeno.systemtest.utils.organization.skills;

import com.obritix.common.datatypes.ID;
import com.calbeno.systemtest.constants.db.Media;
import com.calbeno.systemtest.pages.EditPage;
import com.calbeno.systemtest.suite.cucumber.BrowserDownloadHandler;
import com.calbeno.systemtest.suite.cucumber.BrowserDriver;
import com.calbeno.systemtest.suite.cucumber.CucumberUtil;
import com.calbeno.systemtest.utils.organization.OrganizationSelectionPage;
import com.calbeno.systemtest.utils.organization.skills.page.BaseImportSkillPage;
import com.calbeno.systemtest.utils.organization.skills.page.ImportSkillPage;
import com.calbeno.systemtest.utils.organization.skills.page.OrganizationSkillPage;
import com.calbeno.systemtest.utils.organization.skills.page.SkillExportPage;
import com.calbeno.systemtest.utils.organization.skills.page.SkillPage;
import com.calbeno.systemtest.utils.organization.skills.page.SkillRowSelector;
import com.calbeno.systemtest.utils.stepdefinitions.AlertOption;
import com.calbeno.systemtest.utils.stepdefinitions.PageContext;
import com.calbeno.systemtest.utils.stepdefinitions.SystemDataContext;

import cucumber.api.java.en.And;
import cucumber.api.java.en.Given;
import cucumber.api.java.en.Then;
import cucumber.api.java.en.When;

import java.nio.file.Paths;
import java.util.Collection;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.hamcrest.CoreMatchers;
import org.hamcrest.MatcherAssert;
import org.hamcrest.Matchers;
import org.openqa.selenium.NotFoundException;
import org.openqa.selenium.remote.RemoteWebDriver;

/**
 * Step implementation for skills test.
 */
public class SkillBrowserStepDefinitions {

    /**
     * Cucumber passes in these shared contexts, so pages set here are visible to other step
     * classes in the same scenario.
     */
    private final BrowserDriver browserDriver;

    private final PageContext<OrganizationSelectionPage<?, ?>> organizationSelectionPageContext;

    private final PageContext<EditPage> editPageContext;

    private final PageContext<BaseImportSkillPage> pageContext;

    private final SystemDataContext context;

    private final BrowserDownloadHandler browserDownloadHandler;

    /**
     * Set by selectOrganization; steps that edit, select, delete or import through it need an
     * organization step to run first.
     */
    private OrganizationSkillPage currentOrganizationSkillPage;

    private SkillPage currentSkillPage;

    private BaseImportSkillPage currentImportSkillPage;

    public SkillBrowserStepDefinitions (BrowserDriver browserDriver,
                                        PageContext<OrganizationSelectionPage<?, ?>> organizationSelectionPageContext,
                                        PageContext<EditPage> editPageContext,
                                        PageContext<BaseImportSkillPage> pageContext,
                                        SystemDataContext context,
                                        BrowserDownloadHandler browserDownloadHandler) {
        this.browserDriver = browserDriver;
        this.organizationSelectionPageContext = organizationSelectionPageContext;
        this.editPageContext = editPageContext;
        this.pageContext = pageContext;
        this.context = context;
        this.browserDownloadHandler = browserDownloadHandler;
    }

    /**
     * Starts editing existing skill.
     *
     * @param skillName   the skill name
     * @param mediaType   the skill media type
     */
    @Given ("^I edit the \"([^\"]*)\" \"([^\"]*)\" skill$")
    public void editSkill (String skillName, String mediaType) {
        // A row is found by both name and media type, because the same skill name can appear once
        // for each media type.
        currentSkillPage = currentOrganizationSkillPage.edit(SkillRowSelector.skillListElementRowSelector(skillName,
                mediaType));
        // Registering the page lets shared edit-page steps, such as save or cancel, act on this
        // form.
        editPageContext.setCurrentPage(currentSkillPage);
    }

    /**
     * Fills in create or edit skill form.
     *
     * @param skillData  the skill data
     */
    @And ("^I fill in the (?:create|edit) skill form:$")
    public void fillInSkillForm (List<SkillData> skillData) {
        // The data table must hold exactly one skill row.
        SkillData skill = CucumberUtil.singleArgumentStepDefinition(skillData);
        currentSkillPage.editSkill(skill.getName(), skill.getDescription(), skill.getOrganization(),
                skill.getMedia().getName());
    }

    /**
     * Verifies skills list.
     *
     * @param organization    the organization
     * @param skillDataList   the expected skills
     *
     * @throws Exception the exception
     */
    @Then ("^the skills list for \"([^\"]*)\" organization has:$")
    public void checkSkills (String organization, List<SkillData> skillDataList) throws Exception {
        OrganizationSkillPage organizationSkillPage = selectOrganization(organization);
        Collection<SkillData> visibleSkills = organizationSkillPage.getAllVisibleSkills();
        // Each expected skill must appear, but other visible skills are allowed too.
        for (SkillData skill : skillDataList) {
            MatcherAssert.assertThat(visibleSkills, CoreMatchers.hasItem(skill));
        }
    }

    /**
     * Verifies skills list does not contain the given skills.
     *
     * @param organization    the organization
     * @param skillDataList   the skills
     *
     * @throws Throwable the throwable
     */
    @Then ("^the skills list for \"([^\"]*)\" organization does not have:$")
    public void thereAreNotSkills (String organization, List<SkillData> skillDataList) throws Throwable {
        OrganizationSkillPage organizationSkillPage = selectOrganization(organization);
        Collection<SkillData> visibleSkills = organizationSkillPage.getAllVisibleSkills();
        for (SkillData skill : skillDataList) {
            MatcherAssert.assertThat(visibleSkills, CoreMatchers.not(CoreMatchers.hasItem(skill)));
        }
    }

    /**
     * Selects an organization and navigate to Administration - Skills page for that organization.
     *
     * @param organization  the organization
     *
     * @return the organization skill page
     */
    private OrganizationSkillPage selectOrganization (String organization) {
        // A new page object is built on every call and stored, so later steps act on the
        // organization chosen most recently.
        currentOrganizationSkillPage = new OrganizationSkillPage(getWebDriver(), organizationSelectionPageContext);
        try {
            // If the organization is not found, the page stays as it is; the assertions that
            // follow then check the list as shown.
            currentOrganizationSkillPage.selectOrganization(organization);
        }
        catch (NotFoundException ignored) {
            // A missing organization is ignored.
        }
        return currentOrganizationSkillPage;
    }

    /**
     * Gets web driver of current browser.
     *
     * @return the web driver
     */
    private RemoteWebDriver getWebDriver () {
        return browserDriver.getWebDriver();
    }

    /**
     * Views the Administration-Skills page for an organization.
     *
     * @param organization  the organization for which to view skills
     */
    @When ("^I am viewing skills for \"([^\"]*)\" organization$")
    public void viewOrganizationSkills (String organization) {
        selectOrganization(organization);
    }

    /**
     * Selects an existing skill.
     *
     * @param skillName         the skill name
     * @param mediaType         the media type of the skill
     */
    @When ("^I select \"([^\"]*)\" \"([^\"]*)\" skill$")
    public void selectSkill (String skillName, String mediaType) {
        currentOrganizationSkillPage.select(SkillRowSelector.skillListElementRowSelector(skillName, mediaType));
    }

    /**
     * Deletes existing skill.
     *
     * @param skillName   the skill name
     * @param mediaType   the media type of the skill
     * @param alertOption the alert option for alert dialog
     */
    @When ("^I delete \"([^\"]*)\" \"([^\"]*)\" skill and (accept|dismiss) alert$")
    public void deleteSkill (String skillName, String mediaType, AlertOption alertOption) {
        // The alert option decides whether the delete confirmation is accepted or dismissed.
        currentOrganizationSkillPage.delete(SkillRowSelector.skillListElementRowSelector(skillName, mediaType),
                alertOption.isDismiss());
    }

    /**
     * Start creating a new skill.
     *
     * @param organization  the organization for which to start creating a new skill
     */
    @When ("^I am creating skill in \"([^\"]*)\" organization$")
    public void createSkillInOrganization (String organization) {
        currentSkillPage = selectOrganization(organization).create();
        editPageContext.setCurrentPage(currentSkillPage);
    }

    /**
     * Check skill form.
     *
     * @param expected  the expected skill data
     */
    @Then ("^the (?:create|edit) form displays values:$")
    public void createFormDisplay (List<SkillData> expected) {
        SkillData skillData = CucumberUtil.singleArgumentStepDefinition(expected);
        MatcherAssert.assertThat(currentSkillPage.skillData(), Matchers.is(skillData));
    }

    /**
     * Checks the available skill media type options.
     *
     * @param media the list of media types
     */
    @Then ("^the skill media type options are:$")
    public void canSetMediaTypeToMedia (List<String> media) {
        // Media names are converted to Media values before matching, and the order of the options
        // does not matter.
        MatcherAssert.assertThat(currentSkillPage.availableMediaTypes(),
                Matchers.containsInAnyOrder(media.stream().map(Media::convertToMedia).toArray()));
    }

    /**
     * Export given organization skills into a file with specified name.
     *
     * @param organization    the organization
     * @param delimiter       the delimiter
     * @param filename        the filename of the exported file
     *
     * @throws Exception the exception
     */
    @When ("^I export \"([^\"]*)\" organization skills with (tab|comma|semicolon) delimiter to \"([^\"]*)\"$")
    public void exportOrganizationSkills (String organization, Delimiter delimiter, String filename) throws Exception {
        SkillExportPage skillExportPage = new SkillExportPage(browserDriver.getWebDriver(), browserDownloadHandler);
        // The export file is written to the system temp directory under the name given.
        skillExportPage.export(organization, delimiter, Paths
                .get(FileUtils.getTempDirectoryPath(), filename).toFile().getPath());
    }

    /**
     * Copies the given skills to another organization.
     *
     * @param targetOrganizationName  the organization name to which the skill is copied
     * @param skillDataList          the skill data
     */
    @When ("^I copy the following skills? to the \"([^\"]*)\" organization:$")
    public void copySkill (String targetOrganizationName, List<SkillData> skillDataList) {
        OrganizationSkillPage organizationSkillPage = new OrganizationSkillPage(getWebDriver(),
                organizationSelectionPageContext);
        // The source organization is selected again for each skill, so the skills in one table can
        // come from different organizations.
        for (SkillData skill : skillDataList) {
            organizationSkillPage.selectOrganization(skill.getOrganization());
            organizationSkillPage.copy(SkillRowSelector.skillListElementRowSelector(skill.getName(),
                    skill.getMedia().getName()), targetOrganizationName, false);
        }
    }

    /**
     * Cancels copying the given skills to another organization.
     *
     * @param targetOrganizationName  the organization name to which the skill is copied
     * @param skillDataList          the skill data
     */
    @When ("^I cancel copying the following skills? to the \"([^\"]*)\" organization:$")
    public void cancelCopySkill (String targetOrganizationName, List<SkillData> skillDataList) {
        OrganizationSkillPage organizationSkillPage = new OrganizationSkillPage(getWebDriver(),
                organizationSelectionPageContext);
        for (SkillData skill : skillDataList) {
            organizationSkillPage.selectOrganization(skill.getOrganization());
            // Passing true cancels the copy dialog, so nothing is copied.
            organizationSkillPage.copy(SkillRowSelector.skillListElementRowSelector(skill.getName(),
                    skill.getMedia().getName()), targetOrganizationName, true);
        }
    }

    /**
     * Imports skills from a file.
     *
     * @param filename                the file name
     * @param skillImportData         the skill import data
     * @throws Exception the exception
     */
    @When ("^I import skills from \"([^\"]*)\" file:$")
    public void importSkills (String filename, List<SkillImportData> skillImportData) throws Exception {
        // A null organization id leaves the import page's organization as it is.
        importSkills(filename, skillImportData, null);
    }

    /**
     * Imports skills for given organization.
     *
     * @param organizationName  the organization name
     * @param filename          the name of import file
     * @param skillImportData   the skill import data
     * @throws Exception the exception
     */
    @When ("^I import to \"([^\"]*)\" organization skills from \"([^\"]*)\" file:$")
    public void importSkills (String organizationName, String filename, List<SkillImportData> skillImportData)
            throws Exception {
        importSkills(filename, skillImportData, context.getOrganization(organizationName).getID());
    }

    /**
     * Shared body of both import steps; the data table must hold exactly one row.
     */
    private void importSkills (String filename, List<SkillImportData> skillImportData, ID organizationId) {
        SkillImportData skillImport = CucumberUtil.singleArgumentStepDefinition(skillImportData);
        currentImportSkillPage = new ImportSkillPage(getWebDriver());
        pageContext.setCurrentPage(currentImportSkillPage);

        // An empty file name sends a null path, which tests the import with no file chosen. Any
        // other name is looked up in the temp directory.
        String filePath = filename.isEmpty() ? null : Paths.get(FileUtils.getTempDirectoryPath(), filename)
                .toFile().getPath();
        currentImportSkillPage.performImport(filePath, skillImport, organizationId);
    }

    /**
     * Starts importing skills page.
     */
    @When ("^I am importing skills$")
    public void importingSkills () {
        currentImportSkillPage = new ImportSkillPage(getWebDriver());
        pageContext.setCurrentPage(currentImportSkillPage);
    }

    /**
     * Opens the import skills window.
     */
    @When ("^I click the import skills button$")
    public void clickImportSkills () {
        // The main window handle is saved before the import window opens, so cancel can switch
        // back to it.
        pageContext.setMainWindowHandle(getWebDriver().getWindowHandle());
        currentImportSkillPage = currentOrganizationSkillPage.importSkills();
        pageContext.setCurrentPage(currentImportSkillPage);
    }

    /**
     * Verifies whether the skill import data is same as the expected one.
     *
     * @param expectedSkillImportData  the expected skill import data
     */
    @Then ("^the import skills form values are:")
    public void importSkillsCheckboxes (List<SkillImportData> expectedSkillImportData) {
        SkillImportData expectedSkillImport = CucumberUtil.singleArgumentStepDefinition(expectedSkillImportData);
        MatcherAssert.assertThat(currentImportSkillPage.skillImportData(), Matchers.is(expectedSkillImport));
    }

    /**
     * Verifies whether the skill name checkbox is disabled.
     */
    @Then ("^the Skill Name checkbox is disabled$")
    public void skillNameCheckboxDisabled () {
        MatcherAssert.assertThat(currentImportSkillPage.skillNameCheckboxEnabled(), Matchers.is(false));
    }

    /**
     * Verifies whether the media type checkbox is disabled.
     */
    @Then ("^the Media Type checkbox is disabled$")
    public void mediaTypeCheckboxDisabled () {
        MatcherAssert.assertThat(currentImportSkillPage.mediaTypeCheckboxEnabled(), Matchers.is(false));
    }

    /**
     * Cancels importing skills and switches back to the main window.
     */
    @When ("^I click the import skills cancel button$")
    public void cancelImportSkills () {
        currentImportSkillPage.cancel();
        // Cancel closes the import window, so the driver must be moved back to the saved main
        // window before any further steps.
        getWebDriver().switchTo().window(pageContext.getMainWindowHandle());
    }

    /**
     * Verifies that only one browser window remains open.
     */
    @Then ("^the import skills window is closed$")
    public void importSkillsWindowClosed () {
        // After cancel, exactly one window should be open: the main one.
        MatcherAssert.assertThat(getWebDriver().getWindowHandles().size(), Matchers.is(1));
    }
}
