/*
 * Page object for the work queue list page, opened through organization selection at a fixed URL.
 * getAllVisibleQueues goes through the lazily built WorkQueueFrame, which walks each body row of
 * the list table. Each row becomes a QueueData holding name, description, organization, media and
 * type. The frame also supplies WorkQueuePage as the edit page.
 */
package com.calbeno.systemtest.utils.queue.page;

import com.calbeno.systemtest.constants.db.Media;
import com.calbeno.systemtest.pages.ListFrame;
import com.calbeno.systemtest.pages.NameIdentifierRowSelector;
import com.calbeno.systemtest.utils.organization.OrganizationSelectionPage;
import com.calbeno.systemtest.utils.stepdefinitions.PageContext;
import com.calbeno.systemtest.utils.workadministration.queue.QueueData;

import java.util.ArrayList;
import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.remote.RemoteWebDriver;

/**
 * This class will contain functionalities specific to Work Queue list page.
 *
 */
public class OrganizationWorkQueuePage extends OrganizationSelectionPage<OrganizationWorkQueuePage.WorkQueueFrame, WorkQueuePage> {

    /**
     * Null until listFrame first builds it, then reused.
     */
    private WorkQueueFrame workQueueFrame;

    public OrganizationWorkQueuePage(RemoteWebDriver webDriver, PageContext<OrganizationSelectionPage<?, ?>> organizationSelectionPageContext) {
        super(webDriver, organizationSelectionPageContext);
    }

    @Override
    protected String pageUrl() {
        return "/queue_fs?NEWUINAV=1";
    }

    public List<QueueData> getAllVisibleQueues() {
        return this.listFrame().getAllVisibleQueues();
    }

    @Override
    public WorkQueueFrame listFrame() {
        if (workQueueFrame == null)
            workQueueFrame = new WorkQueueFrame(webDriver, this);
        return workQueueFrame;
    }

    public static class WorkQueueFrame extends ListFrame<WorkQueuePage> {
        public WorkQueueFrame(RemoteWebDriver webDriver, OrganizationSelectionPage organizationSelectionPage) {
            super(webDriver, organizationSelectionPage);
        }

        public List<QueueData> getAllVisibleQueues() {
            List<QueueData> visibleQueueData = new ArrayList<>();
            // Only tr elements under a tbody are matched, so header rows in a thead are skipped;
            // an empty table gives an empty list.
            List<WebElement> visibleQueues = lstElement.findElements(By.xpath(".//tbody//tr"));
            for (WebElement currentVisibleQueue : visibleQueues) {
                // The row's header text serves as a key to find the row again before its columns
                // are read.
                visibleQueueData.add(getVisibleQueue(headerColumnText(currentVisibleQueue)));
            }
            return visibleQueueData;
        }

        private QueueData getVisibleQueue(String queue) {
            WebElement rowElement = NameIdentifierRowSelector.nameIdentifierRowSelector(queue).row(lstElement);
            String name = headerColumnText(rowElement);
            // Columns 1 to 4 after the header column hold description, organisation, media and
            // type; the media and type text is converted to enum values.
            String description = columnText(rowElement, 1);
            String organisation = columnText(rowElement, 2);
            String media = columnText(rowElement, 3);
            String type = columnText(rowElement, 4);
            return new QueueData(name, description, organisation, Media.convertToMedia(media), QueueData.convertToQueueType(type));
        }

        @Override
        protected WorkQueuePage editPage(RemoteWebDriver webDriver) {
            return new WorkQueuePage(webDriver);
        }
    }
}
