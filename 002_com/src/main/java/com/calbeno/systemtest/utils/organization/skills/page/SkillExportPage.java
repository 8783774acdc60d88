/*
 * Page object for the skill export form. It loads the skills_export URL, picks a delimiter and an
 * organization, then lets the injected BrowserDownloadHandler click export and save the download
 * to a given path.
 */
package com.calbeno.systemtest.utils.organization.skills.page;

import com.calbeno.systemtest.pages.LoginPage;
import com.calbeno.systemtest.pages.Page;
import com.calbeno.systemtest.suite.cucumber.BrowserDownloadHandler;
import com.calbeno.systemtest.utils.organization.skills.Delimiter;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.remote.RemoteWebDriver;
import org.openqa.selenium.support.CacheLookup;
import org.openqa.selenium.support.FindBy;

public class SkillExportPage extends Page {

    private final BrowserDownloadHandler browserDownloadHandler;

    @FindBy(id = "delimiter")
    @CacheLookup
    private WebElement cboDelimiter;
    @FindBy(id = "delimiter_0Button")
    @CacheLookup
    private WebElement btnDelimiter;
    @FindBy(id = "orgTreeWrapper")
    @CacheLookup
    private WebElement lstOrganization;
    @FindBy(id = "toolbar_POPUP_JSFUNCTIONLabel")
    @CacheLookup
    private WebElement btnExport;

    public SkillExportPage(RemoteWebDriver webDriver, BrowserDownloadHandler browserDownloadHandler) {
        super(webDriver);
        this.browserDownloadHandler = browserDownloadHandler;
    }

    @Override
    public void initialisePage() {
        webDriver.get(LoginPage.BASE_URL + "/skills_export");
        super.initialisePage();
    }

    private void selectOrganization(String organization) {
        // Clicks the input inside the organization tree whose label attribute equals the given
        // name exactly.
        lstOrganization.findElement(By.xpath(".//input[@label='" + organization + "']")).click();
    }

    /**
     * Sets the delimiter first and the organization second. The export click comes last through
     * the download handler, which receives both the button and the target file path.
     */
    public void export(String organization, Delimiter delimiter, String filePath) throws Exception {
        select(cboDelimiter, btnDelimiter, delimiter.getDisplayName());
        selectOrganization(organization);
        browserDownloadHandler.download(btnExport, filePath);
    }
}
