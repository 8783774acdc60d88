/*
 * Page object for the skill import form, shared by the standalone import page and the popup opened
 * from the organization skill list. performImport writes a SkillImportData, an optional file path
 * and an optional organization ID into the form and submits it. skillImportData reads the current
 * form back into a new SkillImportData so a test can compare it with what it expects. Every
 * element is located by id or name.
 */
package com.calbeno.systemtest.utils.organization.skills.page;

import com.obritix.common.datatypes.ID;
import com.calbeno.systemtest.pages.Page;
import com.calbeno.systemtest.utils.organization.skills.Delimiter;
import com.calbeno.systemtest.utils.organization.skills.SkillImportData;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.remote.RemoteWebDriver;
import org.openqa.selenium.support.CacheLookup;
import org.openqa.selenium.support.FindBy;

public abstract class BaseImportSkillPage extends Page {

    @FindBy(name = "file")
    @CacheLookup
    private WebElement txtFile;
    @FindBy(id = "delimiter")
    @CacheLookup
    private WebElement cboDelimiter;
    @FindBy(id = "delimiter_0Button")
    @CacheLookup
    private WebElement btnDelimiter;
    @FindBy(id = "numLines_0")
    @CacheLookup
    private WebElement txtNumberOfIgnoredLines;
    @FindBy(id = "skillNameCb")
    @CacheLookup
    private WebElement chkSkill;
    @FindBy(id = "skillName_0")
    @CacheLookup
    private WebElement txtSkillColumn;
    @FindBy(id = "mediaTypeCb")
    @CacheLookup
    private WebElement chkMedia;
    @FindBy(id = "mediaType_0")
    @CacheLookup
    private WebElement txtMediaColumn;
    @FindBy(id = "descriptionCb")
    @CacheLookup
    private WebElement chkDescription;
    @FindBy(id = "description_0")
    @CacheLookup
    private WebElement txtDescriptionColumn;
    @FindBy(id = "organizationCb")
    @CacheLookup
    private WebElement chkOrganization;
    @FindBy(id = "organization_0")
    @CacheLookup
    private WebElement txtOrganizationColumn;
    @FindBy(id = "selectedOrgID")
    @CacheLookup
    private WebElement txtSelectedOrganization;
    @FindBy(id = "toolbar_POPUP_JSFUNCTIONLabel")
    @CacheLookup
    private WebElement btnImport;
    @FindBy(id = "toolbar_DONE_ACTIONLabel")
    @CacheLookup
    private WebElement btnCancel;

    public BaseImportSkillPage(RemoteWebDriver webDriver) {
        super(webDriver);
    }

    public void performImport(String filePath, SkillImportData skillImportData, ID organizationId) {
        // A null path leaves the file input untouched, so the form can be submitted without a
        // file.
        if (filePath != null) {
            txtFile.sendKeys(filePath);
        }

        // Chooses the delimiter by its display name through the base page's select helper, which
        // takes both the combo and its drop-down button.
        select(cboDelimiter, btnDelimiter, skillImportData.getDelimiter().getDisplayName());
        setText(txtNumberOfIgnoredLines, skillImportData.getLines());

        // The skill and media columns are typed without touching their checkboxes. Only the
        // description and organization checkboxes are set from the data.
        setText(txtSkillColumn, skillImportData.getSkillColumn());

        setText(txtMediaColumn, skillImportData.getMediaColumn());

        check(chkDescription, skillImportData.isDescription());
        setText(txtDescriptionColumn, skillImportData.getDescriptionColumn());

        check(chkOrganization, skillImportData.isOrganization());
        setText(txtOrganizationColumn, skillImportData.getOrganizationColumn());

        // The organization ID goes into a hidden input; when the ID is null, the field keeps
        // whatever value the form already holds.
        if (organizationId != null) {
            setHiddenText(txtSelectedOrganization, organizationId.toString());
        }

        // Import is clicked only after every field has been filled.
        btnImport.click();
    }

    public SkillImportData skillImportData() {
        // Parses the delimiter from the combo's text value with Delimiter.valueOf, whereas
        // performImport selects it by display name. The remaining fields are read back in
        // constructor order.
        return new SkillImportData(
                Delimiter.valueOf(getTextValue(cboDelimiter)),
                getTextValue(txtNumberOfIgnoredLines),
                isChecked(chkSkill),
                getTextValue(txtSkillColumn),
                isChecked(chkMedia),
                getTextValue(txtMediaColumn),
                isChecked(chkDescription),
                getTextValue(txtDescriptionColumn),
                isChecked(chkOrganization),
                getTextValue(txtOrganizationColumn));
    }

    /**
     * These two methods report whether the skill-name and media-type checkboxes can be clicked,
     * not whether they are ticked.
     */
    public boolean skillNameCheckboxEnabled() {
        return chkSkill.isEnabled();
    }

    public boolean mediaTypeCheckboxEnabled() {
        return chkMedia.isEnabled();
    }

    public void cancel() {
        btnCancel.click();
    }
}
