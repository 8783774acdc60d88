/*
 * Drives the organization-scoped list of queue attribute definitions in the browser and turns its
 * rows into QueueAttributeDefinitionData. The outer page chooses the organization through its base
 * class. It hands each lookup to a freshly built QueueAttributeDefinitionFrame, which reads the
 * list table. A single-definition read takes the organization from the list and then opens that
 * row's edit page for the other fields. Bulk reads stay on the list and open no edit page.
 */
package com.calbeno.systemtest.utils.workadministration.queue.attribute;

import com.calbeno.systemtest.pages.ListFrame;
import com.calbeno.systemtest.pages.NameIdentifierRowSelector;
import com.calbeno.systemtest.utils.organization.OrganizationSelectionPage;
import com.calbeno.systemtest.utils.stepdefinitions.PageContext;

import java.util.ArrayList;
import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.remote.RemoteWebDriver;

public class OrganizationQueueAttributeDefinitionPage extends
        OrganizationSelectionPage<OrganizationQueueAttributeDefinitionPage.QueueAttributeDefinitionFrame, QueueAttributeDefinitionPage> {

    OrganizationQueueAttributeDefinitionPage(final RemoteWebDriver webDriver,
            final PageContext<OrganizationSelectionPage<?, ?>> organizationSelectionPageContext) {
        super(webDriver, organizationSelectionPageContext);
    }

    @Override
    protected String pageUrl() {
        // Relative path of the definition list page, supplied to the OrganizationSelectionPage
        // base.
        return "/queue_attribute_def_fs?NEWUINAV=1";
    }

    public List<QueueAttributeDefinitionData> getAllVisibleQueueAttributeDefinitions() {
        return listFrame().getAllVisibleQueueAttributeDefinitions();
    }

    @Override
    public QueueAttributeDefinitionFrame listFrame() {
        // A new frame is built on every call, bound to the current driver and to this page, so no
        // frame object is shared between lookups.
        return new QueueAttributeDefinitionFrame(webDriver, this);
    }

    public QueueAttributeDefinitionData queueAttributeDefinitionData(final String name) {
        final QueueAttributeDefinitionFrame queueAttributeDefinitionFrame = listFrame();
        // The organization comes from column 2 of the list row and is read before edit is called.
        // It is then passed to the edit page's reader so that the returned data carries it.
        final String organization = queueAttributeDefinitionFrame.getOrganization(name);
        return edit(NameIdentifierRowSelector.nameIdentifierRowSelector(name))
            .queueAttributeDefinitionData(organization);
    }

    public static class QueueAttributeDefinitionFrame extends ListFrame<QueueAttributeDefinitionPage> {

        QueueAttributeDefinitionFrame(final RemoteWebDriver webDriver, final OrganizationSelectionPage organizationSelectionPage) {
            super(webDriver, organizationSelectionPage);
        }

        public String getOrganization(final String name) {
            // Column 2 of the row whose name matches holds the organization, the same index that
            // getVisibleQueueAttributeDefinition reads.
            return columnText(NameIdentifierRowSelector.nameIdentifierRowSelector(name), 2);
        }

        @Override
        protected QueueAttributeDefinitionPage editPage(final RemoteWebDriver webDriver) {
            return new QueueAttributeDefinitionPage(webDriver);
        }

        List<QueueAttributeDefinitionData> getAllVisibleQueueAttributeDefinitions() {
            final List<QueueAttributeDefinitionData> visibleQueueAttributeDefinitionData = new ArrayList<>();
            // Every body row of the table is collected; an empty tbody gives an empty result list
            // rather than an error.
            final List<WebElement> visibleQueueAttributeDefinitions = lstElement.findElements(By.xpath(".//tbody//tr"));

            for (final WebElement currentVisibleQueueAttributeDefinition : visibleQueueAttributeDefinitions) {
                visibleQueueAttributeDefinitionData
                    .add(getVisibleQueueAttributeDefinition(headerColumnText(currentVisibleQueueAttributeDefinition)));
            }

            return visibleQueueAttributeDefinitionData;
        }

        private QueueAttributeDefinitionData getVisibleQueueAttributeDefinition(final String queueAttributeDefinition) {
            final WebElement rowElement = NameIdentifierRowSelector.nameIdentifierRowSelector(queueAttributeDefinition).row(lstElement);
            final String name = headerColumnText(rowElement);
            final String description = columnText(rowElement, 1);
            final String organisation = columnText(rowElement, 2);
            final String type = columnText(rowElement, 3);
            // Columns map as 1 description, 2 organization, 3 type text, which
            // convertToQueueAttributeDefinitionType converts; the fifth argument is always null
            // for reads from the list.
            return new QueueAttributeDefinitionData(name, description, organisation,
                QueueAttributeDefinitionData.convertToQueueAttributeDefinitionType(type), null);
        }

    }
}
