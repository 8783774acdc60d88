/*
 * Base page object that binds annotated elements through PageFactory and offers helpers to set
 * text, tick checkboxes, pick dropdown options and read values. Each instance owns a
 * BrowserAlertHandler, which setText and the alert methods use to capture browser alert text.
 */
package com.calbeno.systemtest.pages;

import com.calbeno.systemtest.utils.BrowserAlertHandler;

import org.openqa.selenium.Keys;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.remote.RemoteWebDriver;
import org.openqa.selenium.support.CacheLookup;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.PageFactory;
import org.openqa.selenium.support.ui.Select;

public abstract class Page {

	protected final BrowserAlertHandler browserAlertHandler = new BrowserAlertHandler();
	protected final RemoteWebDriver webDriver;

	@FindBy(id="pageMessages")
	@CacheLookup
	private WebElement pageMessages;

	public Page(RemoteWebDriver webDriver) {
		this.webDriver = webDriver;

		initialisePage();
	}

	/**
	 * Runs from the constructor; the script turns off log4javascript only where the page defines
	 * it.
	 */
	public void initialisePage() {
		PageFactory.initElements(webDriver, this);
		webDriver.executeScript("if (typeof log4javascript !== 'undefined') {"+
									"log4javascript.setEnabled(false);"+
									"}");
	}

	public void switchToPage() {
	}

	protected void setText(WebElement webElement, String text) {
		browserAlertHandler.setupAlertFunctionOverrides(webDriver, true);
		// Ctrl+A selects any existing content so the typed text replaces it; the closing Tab
		// leaves the field, so handlers that run on leaving it fire before the alert is handled.
		webElement.sendKeys(Keys.CONTROL, "a");
		webElement.sendKeys(text);
		webElement.sendKeys(Keys.TAB);
		browserAlertHandler.handleAlertAndStoreMessage(webDriver, true);
	}

	protected void setHiddenText(WebElement webElement, String text) {
		// Sets the value through jQuery by the element's id, since WebDriver cannot type into
		// hidden elements.
		webDriver.executeScript("$('#"+webElement.getAttribute("id")+"').val('"+text+"');");
	}

	protected void select(WebElement cboElement, WebElement btnElement, String visibleText) {
		// The button is clicked first to open the dropdown, then the option is chosen by its
		// visible text.
		btnElement.click();
		Select select = new Select(cboElement);
		select.selectByVisibleText(visibleText);
	}

	protected void check(WebElement chkElement, boolean check) {
		// Clicks only when the state differs, so calling twice with the same value leaves it
		// unchanged.
		if (isChecked(chkElement) != check) {
			chkElement.click();
		}
	}

	protected boolean isChecked(WebElement chkElement) {
		return chkElement.isSelected();
	}

	protected String getTextValue(WebElement txtElement) {
        return txtElement.getAttribute("value");
	}

	protected String getSelectValue(WebElement cboElement) {
		return new Select(cboElement).getFirstSelectedOption().getAttribute("textContent");
	}

	public String getPageMessages() {
		return pageMessages.getText();
	}

	public String getAlertMessage() {
		browserAlertHandler.handleAlertAndStoreMessage(webDriver, true);
		return browserAlertHandler.getAlertText();
	}

	public void handleAlertAndStoreMessage(boolean dismiss) {
		browserAlertHandler.handleAlertAndStoreMessage(webDriver, dismiss);
	}

	/*
	 * Replaces DOM2.initEvent in the global context with a no-op stub so that calls to it raise no error.
	 */
	public static void preventInitEventError(RemoteWebDriver webDriver) {
		webDriver.executeScript("DOM2.initEvent = function () {};");
	}
}
