/*
 * Page object for the organization skill list, with the work done by the nested SkillFrame. The
 * frame reads rows into SkillData, copies a selected skill through the CopySkillPage popup and
 * opens the import popup as a BaseImportSkillPage. Both popups are reached by taking the second
 * browser window handle. Only copy switches back to the main window; after importSkills the driver
 * stays on the import popup.
 */
package com.calbeno.systemtest.utils.organization.skills.page;

import com.calbeno.systemtest.constants.db.Media;
import com.calbeno.systemtest.pages.ListElementRowSelector;
import com.calbeno.systemtest.pages.ListFrame;
import com.calbeno.systemtest.utils.organization.OrganizationSelectionPage;
import com.calbeno.systemtest.utils.organization.skills.SkillData;
import com.calbeno.systemtest.utils.stepdefinitions.PageContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.remote.RemoteWebDriver;
import org.openqa.selenium.support.CacheLookup;
import org.openqa.selenium.support.FindBy;

public class OrganizationSkillPage extends OrganizationSelectionPage<OrganizationSkillPage.SkillFrame, SkillPage> {

    public OrganizationSkillPage(RemoteWebDriver webDriver, PageContext<OrganizationSelectionPage<?, ?>> organizationSelectionPageContext) {
        super(webDriver, organizationSelectionPageContext);
    }

    @Override
    protected String pageUrl() {
        return "/org_skill_fs?NEWUINAV=1";
    }

    public void copy(ListElementRowSelector rowSelector, String targetOrganizationName, boolean cancelCopy) {
        listFrame().copy(rowSelector, targetOrganizationName, cancelCopy);
    }

    @Override
    public SkillFrame listFrame() {
        // Builds a new frame on every call, so copy, getAllVisibleSkills and importSkills each
        // work on a frame of their own.
        return new SkillFrame(webDriver, this);
    }

    public Collection<SkillData> getAllVisibleSkills() {
        return listFrame().getAllVisibleSkills();
    }

    public BaseImportSkillPage importSkills() {
        return listFrame().importSkills();
    }


    public static class SkillFrame extends ListFrame<SkillPage> {


        @FindBy(id = "toolbar_POPUP_UPLOADLabel")
        @CacheLookup
        private WebElement btnImportSkills;

        public SkillFrame(RemoteWebDriver webDriver, OrganizationSkillPage organizationSkillPage) {
            super(webDriver, organizationSkillPage);
        }

        /**
         * Finds the row by skill name and media text. It reads the name from the header column and
         * media, description and organisation from columns 1 to 3, then converts the media text to
         * a Media constant.
         */
        public SkillData getSkill(String skill, String mediaType) {
            WebElement rowSkill = SkillRowSelector.skillListElementRowSelector(skill, mediaType).row(lstElement);

            String name = headerColumnText(rowSkill);
            String media = columnText(rowSkill, 1);
            String description = columnText(rowSkill, 2);
            String organisation = columnText(rowSkill, 3);
            return new SkillData(name, description, organisation, Media.convertToMedia(media));
        }

        public void copy(ListElementRowSelector rowSelector, String targetOrganizationName, boolean cancelCopy) {
            // Selects the row first, then clicks the frame's copy button, which opens the popup.
            select(rowSelector);
            btnCopy.click();

            Set<String> windowId = webDriver.getWindowHandles();
            Iterator<String> iterator = windowId.iterator();

            // The first handle in the set's iteration order is taken as the main window and the
            // second as the copy popup. With fewer than two windows the second next call throws
            // NoSuchElementException.
            String mainWindowID = iterator.next();
            String copyWindowID = iterator.next();

            webDriver.switchTo().window(copyWindowID);

            CopySkillPage copySkillPage = new CopySkillPage(webDriver);
            copySkillPage.copySkill(targetOrganizationName, cancelCopy);

            // Returns the driver to the list window so later calls on this page act on it.
            webDriver.switchTo().window(mainWindowID);
        }

        /**
         * Get all the visible skills from the list
         *
         * @return all skills
         */
        public Collection<SkillData> getAllVisibleSkills() {

            List<SkillData> visibleSkillData = new ArrayList<>();

            // Takes every row under a tbody of the list. For each row it reads name and media,
            // then looks the row up again through getSkill to collect the remaining columns.
            List<WebElement> visibleSkills = lstElement.findElements(By.xpath(".//tbody//tr"));
            for (WebElement currentVisibleSkill : visibleSkills) {
                String name = headerColumnText(currentVisibleSkill);
                String mediaType = columnText(currentVisibleSkill, 1);

                visibleSkillData.add(getSkill(name, mediaType));
            }
            return visibleSkillData;
        }

        @Override
        protected SkillPage editPage(RemoteWebDriver webDriver) {
            // Supplies the SkillPage that the base list frame uses as its edit page, on the same
            // driver.
            return new SkillPage(webDriver);
        }

        public BaseImportSkillPage importSkills() {
            btnImportSkills.click();

            Set<String> windowId = webDriver.getWindowHandles();
            Iterator<String> iterator = windowId.iterator();

            // Skips the first handle and takes the second as the import popup. Unlike copy, this
            // keeps no main-window handle and does not switch back.
            iterator.next();
            String importSkillsWindowID = iterator.next();

            webDriver.switchTo().window(importSkillsWindowID);

            return new ImportSkillPageNoReload(webDriver);
        }

        /**
         * Does not override initialisePage, so, unlike ImportSkillPage, it never navigates to the
         * import URL and works on the popup that is already open.
         */
        private class ImportSkillPageNoReload extends BaseImportSkillPage {
            public ImportSkillPageNoReload(RemoteWebDriver webDriver) {
                super(webDriver);
            }
        }
    }
}
