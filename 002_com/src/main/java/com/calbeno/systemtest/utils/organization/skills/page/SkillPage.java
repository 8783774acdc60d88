/*
 * Page object for the skill edit form, with each control found by its element id and cached after
 * the first lookup. `editSkill` fills the form through inherited helpers. `skillData` reads the
 * same controls back into a `SkillData`. `availableMediaTypes` lists every option of the media
 * combo as `Media` values, so a test can compare what it wrote with what the page shows.
 */
package com.calbeno.systemtest.utils.organization.skills.page;

import com.calbeno.systemtest.constants.db.Media;
import com.calbeno.systemtest.pages.EditPage;
import com.calbeno.systemtest.utils.organization.skills.SkillData;

import java.util.List;
import java.util.stream.Collectors;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.remote.RemoteWebDriver;
import org.openqa.selenium.support.CacheLookup;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.ui.Select;

public class SkillPage extends EditPage {

    @FindBy(id="organizationID")
    @CacheLookup
    private WebElement cboOrganization;

    /**
     * Each combo is paired with the button whose id adds "_0Button"; `editSkill` passes both to
     * the inherited `select` helper.
     */
    @FindBy(id="organizationID_0Button")
    @CacheLookup
    private WebElement btnOrganization;

    @FindBy(id="skillName") @CacheLookup
    private WebElement txtSkillName;

    @FindBy(id="skillDesc") @CacheLookup
    private WebElement txtSkillDescription;

    @FindBy(id="skillMediaType")
    @CacheLookup
    private WebElement cboSkillMedia;

    @FindBy(id="skillMediaType_0Button")
    @CacheLookup
    private WebElement btnSkillMedia;

    public SkillPage(RemoteWebDriver webDriver) {
        super(webDriver);
    }

    public void editSkill(String name, String description, String organization, String media) {
        setText(txtSkillName, name);
        setText(txtSkillDescription, description);
        select(cboSkillMedia, btnSkillMedia, media);
        select(cboOrganization, btnOrganization, organization);
    }

    public SkillData skillData() {
        return new SkillData(
                getTextValue(txtSkillName),
                getTextValue(txtSkillDescription),
                getSelectValue(cboOrganization),
                Media.convertToMedia(getSelectValue(cboSkillMedia))
        );
    }

    public List<Media> availableMediaTypes() {
        // `Select` wraps the element and throws `UnexpectedTagNameException` if it is not a select
        // element.
        Select mediaTypes = new Select(cboSkillMedia);
        return mediaTypes.getOptions().stream()
                .map(webElement -> {
                    // `textContent` gives an option's text even when it is not rendered visibly,
                    // which `getText` would return as empty.
                    String mediaName = webElement.getAttribute("textContent");
                    return Media.convertToMedia(mediaName);
                }).collect(Collectors.toList());
    }

}
