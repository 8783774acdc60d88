/*
 * Edit page for mapping work queues to groups, with an available (source) and a mapped
 * (destination) list box. It reports whether a named column in either list has a sortable header
 * link.
 */
package com.calbeno.systemtest.utils.queue.page;

import com.calbeno.systemtest.pages.EditPage;

import org.openqa.selenium.By;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.remote.RemoteWebDriver;
import org.openqa.selenium.support.CacheLookup;
import org.openqa.selenium.support.FindBy;

public class WorkQueueMappingPage extends EditPage {
    //Work queue mapping page elements
    @FindBy(id = "workpaneMediator_assignmentbox_srcWrapper")
    @CacheLookup
    private WebElement lstGroupSource;

    @FindBy(id = "workpaneMediator_assignmentbox_dstWrapper")
    @CacheLookup
    private WebElement lstGroupDestination;

    public WorkQueueMappingPage(RemoteWebDriver webDriver) {
        super(webDriver);
    }

    public boolean isAvailableDataSourceGroupListSortable(String columnName) {
        return isListSortable(columnName, this.lstGroupSource);
    }

    public boolean isMappedDataSourceGroupListSortable(String columnName) {
        return isListSortable(columnName, this.lstGroupDestination);
    }

    /**
     * A column counts as sortable when the list holds a link whose whitespace-normalized text
     * equals columnName, so " Name " matches "Name". When findElement finds no such link it throws
     * NoSuchElementException, which becomes false.
     */
    private boolean isListSortable(String columnName, WebElement webElement) {
        try {
            webElement.findElement(By.xpath(".//a[text()[normalize-space()='" + columnName + "']]"));
        } catch (NoSuchElementException e) {
            return false;
        }
        return true;
    }


}
