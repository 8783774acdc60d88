/*
 * Page object for a list pane inside the oRightPaneContent frame, with toolbar actions that
 * select, create, edit, copy and delete rows. Rows are found by a ListElementRowSelector applied
 * to the list wrapper, and create and edit hand back the subclass's edit page from editPage.
 */
package com.calbeno.systemtest.pages;

import com.calbeno.systemtest.utils.BrowserAlertHandler;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.remote.RemoteWebDriver;
import org.openqa.selenium.support.CacheLookup;
import org.openqa.selenium.support.FindAll;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.PageFactory;

public abstract class ListFrame<T extends EditPage> {

	protected final RemoteWebDriver webDriver;
	private final BrowserAlertHandler browserAlertHandler = new BrowserAlertHandler();

	@FindBy(id="workpaneListWrapper")
	protected WebElement lstElement;
	@FindBy(id="toolbar_ADD_ACTIONLabel")
	@CacheLookup
	private WebElement btnCreate;
	@FindBy(id="toolbar_EDIT_ACTIONLabel")
	@CacheLookup
	protected WebElement btnEdit;
	@FindBy(id="toolbar_DELETE_ACTIONLabel")
	@CacheLookup
	private WebElement btnDelete;
	@FindAll({
		@FindBy(id="toolbar_COPY_ACTIONLabel"),
		@FindBy(id="toolbar_QUEUE_COPY_ACTIONLabel")
	})
	protected WebElement btnCopy;


		/**
		 * Order matters: the selection page is switched to first, then the frame, and only then
		 * are elements bound, so every later element use expects the driver to still be in this
		 * frame.
		 */
		public ListFrame(RemoteWebDriver webDriver, Page selectionPage) {
			this.webDriver = webDriver;

			selectionPage.switchToPage();
			webDriver.switchTo().frame("oRightPaneContent");
			PageFactory.initElements(webDriver, this);
		}

		public void select(ListElementRowSelector rowSelector) {
			Page.preventInitEventError(webDriver);
			row(rowSelector).click();
		}

		/**
		 * The row is selected before the delete button is clicked, and the same dismiss flag goes
		 * to both the click and the alert handling that follows.
		 */
		public void delete(ListElementRowSelector rowSelector, boolean dismiss) {
			select(rowSelector);

			browserAlertHandler.clickButton(webDriver, btnDelete, dismiss);
			browserAlertHandler.handleAlertAndStoreMessage(webDriver, dismiss);
		}

		public T create() {
			btnCreate.click();

			return editPage(webDriver);
		}

		public T edit(ListElementRowSelector rowSelector) {
			select(rowSelector);
			btnEdit.click();

			return editPage(webDriver);
		}

		private WebElement row(ListElementRowSelector rowSelector) {
			return rowSelector.row(lstElement);
		}

		protected String headerColumnText(WebElement row) {
			return row.findElement(By.xpath(".//th")).getText();
		}

		protected String columnText(ListElementRowSelector rowSelector, int column) {
			return row(rowSelector).findElement(By.xpath(".//td["+column+"]")).getText();
		}

		/**
		 * XPath td indexes start at 1 and skip th cells, so for a row with th Name, td A, td B,
		 * column 2 gives B.
		 */
		protected String columnText(WebElement row, int column) {
			return row.findElement(By.xpath(".//td["+column+"]")).getText();
		}

		protected abstract T editPage(RemoteWebDriver webDriver);

		public boolean deleteButtonEnabled() {
			return btnDelete.isEnabled();

		}

		public boolean copyButtonEnabled() {
			return btnCopy.isEnabled();
		}

		public void copy() {
			btnCopy.click();
		}

}
