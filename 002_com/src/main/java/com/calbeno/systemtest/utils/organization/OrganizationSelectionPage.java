/*
 * Base for browser pages whose list content depends on an organization chosen in a tree inside an
 * iframe. switchToPage loads the subclass URL and records this page as current in a PageContext.
 * selectOrganization reloads the page, enters the tree frame, clicks the named organization and
 * then initializes the list frame. The list actions (select, delete, create, edit, copy and the
 * button checks) delegate to the list frame the subclass returns, typed by K and by the edit page
 * it opens, T.
 */
package com.calbeno.systemtest.utils.organization;

import com.calbeno.systemtest.pages.EditPage;
import com.calbeno.systemtest.pages.ListElementRowSelector;
import com.calbeno.systemtest.pages.ListFrame;
import com.calbeno.systemtest.pages.LoginPage;
import com.calbeno.systemtest.pages.Page;
import com.calbeno.systemtest.utils.stepdefinitions.PageContext;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.remote.RemoteWebDriver;
import org.openqa.selenium.support.CacheLookup;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.PageFactory;

public abstract class OrganizationSelectionPage<K extends ListFrame<T>, T extends EditPage> extends Page {

    protected final RemoteWebDriver                                    webDriver;
    private final PageContext<OrganizationSelectionPage<?, ?>> organizationSelectionPageContext;

    public OrganizationSelectionPage(final RemoteWebDriver webDriver,
            final PageContext<OrganizationSelectionPage<?, ?>> organizationSelectionPageContext) {
        super(webDriver);

        this.webDriver = webDriver;
        this.organizationSelectionPageContext = organizationSelectionPageContext;
    }

    /**
     * Path appended to LoginPage.BASE_URL when the page is opened.
     */
    protected abstract String pageUrl();

    @Override
    public void switchToPage() {
        this.webDriver.get(LoginPage.BASE_URL + this.pageUrl());
        this.organizationSelectionPageContext.setCurrentPage(this);
    }

    public void selectOrganization(final String organization) {
        // The organization selector is in an iframe. Initialize the basic structure and allow the
        // organization selector
        // frame to perform its initialization.
        OrganizationSelectionFrame organizationSelectionFrame = new OrganizationSelectionFrame(this.webDriver, this);
        organizationSelectionFrame.selectOrganization(organization);

        // Once the organization is changed, call into listFrame(), which will initialize the list
        // frame.
        this.listFrame();
    }

    /**
     * Each delegating method calls this anew instead of holding a frame, so the subclass decides
     * whether a fresh frame is built on every call.
     */
    public abstract K listFrame();

    public void select(final ListElementRowSelector rowSelector) {
        this.listFrame().select(rowSelector);
    }

    public void delete(final ListElementRowSelector rowSelector, final boolean dismiss) {
        this.listFrame().delete(rowSelector, dismiss);
    }

    public T create() {
        return this.listFrame().create();
    }

    public T edit(final ListElementRowSelector rowSelector) {
        return this.listFrame().edit(rowSelector);
    }

    public boolean deleteButtonEnabled() {
        return this.listFrame().deleteButtonEnabled();
    }

    public boolean copyButtonEnabled() {
        return this.listFrame().copyButtonEnabled();
    }

    public void copy() {
        this.listFrame().copy();
    }

    public static class OrganizationSelectionFrame {

        private final RemoteWebDriver webDriver;

        @FindBy(xpath = "//table[@id='orgTreeWrapper']")
        @CacheLookup
        private WebElement            lstOrganization;

        @SuppressWarnings("rawtypes")
        public OrganizationSelectionFrame(final RemoteWebDriver webDriver,
                final OrganizationSelectionPage organizationSelectionPage) {
            this.webDriver = webDriver;

            // The page is reloaded and registered as current before the driver enters the
            // oLeftPaneContent frame. PageFactory runs after that switch, so the tree lookup
            // resolves inside the frame.
            organizationSelectionPage.switchToPage();
            this.webDriver.switchTo().frame("oLeftPaneContent");

            PageFactory.initElements(this.webDriver, this);
        }

        public void selectOrganization(final String organization) {
            Page.preventInitEventError(this.webDriver);
            // The span's text must equal the name exactly. If none matches, findElement throws
            // NoSuchElementException and nothing is clicked.
            this.lstOrganization.findElement(By.xpath(".//td/span[text()='" + organization + "']")).click();
        }
    }
}
