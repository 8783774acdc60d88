/*
 * Page object for the copy-skill popup. It ticks the target organization in the list, then either
 * copies or cancels through the browser alert handler. OrganizationSkillPage switches into this
 * window before using it and back afterwards.
 */
package com.calbeno.systemtest.utils.organization.skills.page;

import com.calbeno.systemtest.pages.Page;
import com.calbeno.systemtest.utils.BrowserAlertHandler;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.remote.RemoteWebDriver;
import org.openqa.selenium.support.CacheLookup;
import org.openqa.selenium.support.FindBy;

public class CopySkillPage extends Page {

    private final BrowserAlertHandler browserAlertHandler = new BrowserAlertHandler();

    @FindBy(xpath = "//table[@id='workpaneMediator_orgList_id']")
    @CacheLookup
    private WebElement lstOrganization;
    @FindBy(id = "workpaneMediator_toolbar_COPY_ACTIONLabel")
    @CacheLookup
    private WebElement btnCopy;
    @FindBy(id = "workpaneMediator_toolbar_CANCEL_ACTIONLabel")
    private WebElement btnCancel;

    public CopySkillPage(RemoteWebDriver webDriver) {
        super(webDriver);
    }

    public void copySkill(String targetOrganizationName, boolean cancelCopy) {
        selectOrganization(targetOrganizationName);

        // The cancel path clicks cancel through the alert handler and then handles the alert that
        // follows, with the handler storing its message. The copy path clicks copy and then
        // cancel.
        if (cancelCopy) {
            browserAlertHandler.clickButton(webDriver, btnCancel, true);
            browserAlertHandler.handleAlertAndStoreMessage(webDriver, true);
        } else {
            btnCopy.click();
            btnCancel.click();
        }
    }

    private void selectOrganization(String targetOrganizationName) {
        // The name must equal a span's text exactly. For "Sales" the path is
        // .//td/span[text()='Sales']/..//..//input, and the input reached from that span's
        // ancestors is clicked.
        lstOrganization.findElement(By.xpath(".//td/span[text()='" + targetOrganizationName + "']/..//..//input")).click();
    }
}
