/*
 * Standalone import page that loads the skills_import URL itself, then runs the base page
 * initialisation on the shared import form.
 */
package com.calbeno.systemtest.utils.organization.skills.page;

import com.calbeno.systemtest.pages.LoginPage;

import org.openqa.selenium.remote.RemoteWebDriver;

public class ImportSkillPage extends BaseImportSkillPage {

    public ImportSkillPage(RemoteWebDriver webDriver) {
        super(webDriver);
    }

    @Override
    public void initialisePage() {
        webDriver.get(LoginPage.BASE_URL + "/skills_import");
        super.initialisePage();
    }

}
