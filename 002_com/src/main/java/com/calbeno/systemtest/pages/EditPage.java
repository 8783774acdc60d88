/*
 * Page object for an edit form's toolbar, offering save, cancel and revert either as a plain click
 * or through the inherited alert handler with a dismiss flag.
 */
package com.calbeno.systemtest.pages;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.remote.RemoteWebDriver;
import org.openqa.selenium.support.CacheLookup;
import org.openqa.selenium.support.FindAll;
import org.openqa.selenium.support.FindBy;

public class EditPage extends Page {

	/**
	 * FindAll accepts any of the listed ids, so one field serves both toolbar layouts; with no
	 * CacheLookup the button is looked up again on every click.
	 */
	@FindAll({
		@FindBy(id="toolbar_SAVE_ACTIONLabel"),
		@FindBy(id="workpaneMediator_toolbar_SAVE_ACTIONLabel")
	})
	private WebElement btnSave;
	/**
	 * Also matches the Done label; unlike save, this element is cached after its first lookup.
	 */
	@FindAll({
		@FindBy(id="toolbar_CANCEL_ACTIONLabel"),
		@FindBy(id="workpaneMediator_toolbar_CANCEL_ACTIONLabel"),
		@FindBy(id="toolbar_DONE_ACTIONLabel")
	})
	@CacheLookup
	private WebElement btnCancel;

	@FindAll({
		@FindBy(id="toolbar_RESET_ACTIONLabel"),
		@FindBy(id="workpaneMediator_toolbar_RESET_ACTIONLabel")
	})
	@CacheLookup
	private WebElement btnRevert;
	
	public EditPage(RemoteWebDriver webDriver) {
		super(webDriver);
	}

	public void save() {
		btnSave.click();
	}

	public void save(boolean dismiss) {
		browserAlertHandler.clickButton(webDriver, btnSave, dismiss);
	}

	public void cancel() {
		btnCancel.click();
	}

	public void cancel(boolean dismiss) {
		browserAlertHandler.clickButton(webDriver, btnCancel, dismiss);
	}

	public void revert() {
		btnRevert.click();
	}

	public void revert(boolean dismiss) {
		browserAlertHandler.clickButton(webDriver, btnRevert, dismiss);
	}

}
