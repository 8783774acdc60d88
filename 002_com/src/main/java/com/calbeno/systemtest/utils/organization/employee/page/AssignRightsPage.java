/*
 * Page object that assigns a role and scopes to an employee on the rights page. switchToPage opens
 * the page directly by URL. assignRights first clicks the role row, then ticks one checkbox in
 * each scope table, and saves last. Every element is bound by its id and cached after its first
 * lookup.
 */
package com.calbeno.systemtest.utils.organization.employee.page;

import com.calbeno.systemtest.pages.EditPage;
import com.calbeno.systemtest.pages.LoginPage;
import com.calbeno.systemtest.utils.workresource.employee.AccessRightsData;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.remote.RemoteWebDriver;
import org.openqa.selenium.support.CacheLookup;
import org.openqa.selenium.support.FindBy;

/**
 * Administration - Employee - Assign rights page.
 */
public class AssignRightsPage extends EditPage {

    /**
     * The ids sit in constants because FindBy annotation values must be compile-time constants.
     */
    private static final String ROLE_TABLE = "roleTableRef";
    private static final String ORGANIZATION_TABLE = "scope_2_PCWrapper";
    private static final String CAMPAIGN_TABLE = "scope_3_PCWrapper";
    private static final String INSTALLATION_TABLE = "scope_5_PCWrapper";
    private static final String GROUP_TABLE = "scope_7_PCWrapper";
    private static final String ACTIVITY_TABLE = "scope_8_PCWrapper";

    @FindBy (id = "workpaneMediator_toolbar_SAVE_ACTIONLabel")
    @CacheLookup
    protected WebElement btnSave;

    @FindBy (id = ROLE_TABLE)
    @CacheLookup
    private WebElement lstRoles;

    @FindBy (id = ORGANIZATION_TABLE)
    @CacheLookup
    private WebElement lstOrganizationScope;

    @FindBy (id = CAMPAIGN_TABLE)
    @CacheLookup
    private WebElement lstCampaignScope;

    @FindBy (id = INSTALLATION_TABLE)
    @CacheLookup
    private WebElement lstInstallationScope;

    @FindBy (id = GROUP_TABLE)
    @CacheLookup
    private WebElement lstGroupScope;

    @FindBy (id = ACTIVITY_TABLE)
    @CacheLookup
    private WebElement lstActivityScope;

    public AssignRightsPage (RemoteWebDriver webDriver) {
        super(webDriver);
    }

    @Override
    public void switchToPage () {
        // Loads the page by URL rather than through menus, so it works from any current page.
        webDriver.get(LoginPage.BASE_URL + "/people_role?NEWUINAV=1");
    }

    /**
     * Assign Roles and Scope to specified user.
     *
     * @param accessRightsData the assign roles and scope data
     */
    public void assignRights (AccessRightsData accessRightsData) {
        // Select role
        selectRole(accessRightsData.getRoleName());

        // Set scopes
        setScope(lstOrganizationScope, accessRightsData.getOrganizationScope());
        // Each scope table is handled on its own; a null or empty value leaves that table
        // untouched.
        setScope(lstCampaignScope, accessRightsData.getCampaignScope());
        setScope(lstInstallationScope, accessRightsData.getInstallationScope());
        setScope(lstGroupScope, accessRightsData.getGroupScope());
        setScope(lstActivityScope, accessRightsData.getActivityScope());

        // Save comes only after the role and all scopes are set, so everything is submitted in one
        // save.
        btnSave.click();
    }

    /**
     * Set scope to specified programmable combo box.
     *
     * @param scopeList  the combo box
     * @param scope      the scope
     */
    public void setScope (WebElement scopeList, String scope) {
        // Both null and the empty string count as "no scope".
        if (scope != null && scope.length() > 0) {
            // The scope is placed inside a single-quoted XPath literal, so it must not contain an
            // apostrophe. For example, "Sales" becomes .//input[@label='Sales'] and the first
            // match is clicked.
            scopeList.findElement(By.xpath(".//input[@label='" + scope + "']")).click();
        }
    }

    /**
     * Select role.
     *
     * @param name  the role name
     */
    private void selectRole (String name) {
        // normalize-space trims and collapses whitespace in the cell text, so a cell holding "
        // Admin " matches "Admin". The match is exact, and the whole row is clicked.
        lstRoles.findElement(By.xpath(".//tr[.//td[normalize-space(text())='" + name + "']]")).click();
    }
}
