/*
 * Page object for the work queue group mapping list, opened through the organization selection
 * flow at a fixed URL. Its list frame is built on first use and supplies WorkQueueMappingPage as
 * the edit page type.
 */
package com.calbeno.systemtest.utils.queue.page;

import com.calbeno.systemtest.pages.ListFrame;
import com.calbeno.systemtest.utils.organization.OrganizationSelectionPage;
import com.calbeno.systemtest.utils.stepdefinitions.PageContext;

import org.openqa.selenium.remote.RemoteWebDriver;

/**
 * Work queue group mapping list page.
 */
public class OrganizationWorkQueueGroupMappingPage extends OrganizationSelectionPage<OrganizationWorkQueueGroupMappingPage.WorkQueueMappingFrame, WorkQueueMappingPage> {

    /**
     * Stays null until the first listFrame call, so every later call returns the same frame.
     */
    private WorkQueueMappingFrame workQueueMappingFrame;

    public OrganizationWorkQueueGroupMappingPage(RemoteWebDriver webDriver, PageContext<OrganizationSelectionPage<?, ?>> organizationSelectionPageContext) {
        super(webDriver, organizationSelectionPageContext);
    }

    @Override
    protected String pageUrl() {
        return "/queue_group_fs?NEWUINAV=1";
    }

    @Override
    public WorkQueueMappingFrame listFrame() {
        if (workQueueMappingFrame == null)
            workQueueMappingFrame = new WorkQueueMappingFrame(webDriver, this);
        return workQueueMappingFrame;
    }

    /**
     * An inner, non-static class, so each frame is bound to an enclosing page instance.
     */
    public class WorkQueueMappingFrame extends ListFrame<WorkQueueMappingPage> {

        public WorkQueueMappingFrame(RemoteWebDriver webDriver, OrganizationWorkQueueGroupMappingPage organizationWorkQueueGroupMappingPage) {
            super(webDriver, organizationWorkQueueGroupMappingPage);
        }

        @Override
        protected WorkQueueMappingPage editPage(RemoteWebDriver webDriver) {
            return new WorkQueueMappingPage(webDriver);
        }
    }
}
