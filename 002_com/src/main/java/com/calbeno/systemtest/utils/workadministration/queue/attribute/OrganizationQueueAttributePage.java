/*
 * Opens the per-organization queue attribute list, where each row is a queue and each column after
 * the leading ones is one attribute. Editing selects a queue's row, presses the frame's edit
 * button and fills a QueueAttributePage. Reading pairs the table headers with the queue row's
 * cells into QueueAttributeData. Both paths build a new QueueAttributeFrame from listFrame() on
 * each call.
 */
package com.calbeno.systemtest.utils.workadministration.queue.attribute;

import com.calbeno.systemtest.pages.ListFrame;
import com.calbeno.systemtest.pages.NameIdentifierRowSelector;
import com.calbeno.systemtest.utils.organization.OrganizationSelectionPage;
import com.calbeno.systemtest.utils.stepdefinitions.PageContext;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.remote.RemoteWebDriver;

public class OrganizationQueueAttributePage extends OrganizationSelectionPage {

    public OrganizationQueueAttributePage(final RemoteWebDriver webDriver,
            final PageContext<OrganizationSelectionPage<?, ?>> organizationSelectionPageContext) {
        super(webDriver, organizationSelectionPageContext);
    }

    @Override
    protected String pageUrl() {
        return "/queue_attribute_fs?NEWUINAV=1";
    }

    public void edit(final String queue, final List<QueueAttributeData> queueAttributeDataList) {
        final QueueAttributeFrame queueAttributeFrame = listFrame();
        queueAttributeFrame.edit(queue, queueAttributeDataList);
    }

    public List<QueueAttributeData> getQueueAttributeData(final String queue) {
        final QueueAttributeFrame queueAttributeFrame = listFrame();
        return queueAttributeFrame.getQueueAttributeData(queue);
    }

    @Override
    public QueueAttributeFrame listFrame() {
        return new QueueAttributeFrame(webDriver, this);
    }

    public static class QueueAttributeFrame extends ListFrame {

        public QueueAttributeFrame(final RemoteWebDriver webDriver, final OrganizationSelectionPage organizationSelectionPage) {
            super(webDriver, organizationSelectionPage);
        }

        public void edit(final String queue, final List<QueueAttributeData> queueAttributeDataList) {
            // The row is selected first so that the edit button click applies to that queue.
            select(NameIdentifierRowSelector.nameIdentifierRowSelector(queue));
            btnEdit.click();

            final QueueAttributePage queueAttributePage = new QueueAttributePage(webDriver);
            queueAttributePage.edit(queueAttributeDataList);
        }

        public List<QueueAttributeData> getQueueAttributeData(final String queue) {
            // Header cells after the first two are taken as attribute names, in column order.
            final List<String> queueAttributeNames = lstElement.findElements(By.xpath(".//thead/tr/th")).stream().skip(2)
                    .map(WebElement::getText).collect(Collectors.toList());
            // Data cells of the queue row after the first are the values; they are paired with the
            // names by position.
            final List<String> queueAttributeValues = NameIdentifierRowSelector.nameIdentifierRowSelector(queue).row(lstElement)
                    .findElements(By.xpath(".//td")).stream().skip(1).map(WebElement::getText).collect(Collectors.toList());
            final List<QueueAttributeData> queueAttributeDataList = new ArrayList<>(queueAttributeNames.size());
            // The header count drives the pairing: headers [Name, X, Colour, Size] give names
            // [Colour, Size], and row cells [X, red, L] give values [red, L]. If a row has fewer
            // values than names, get(i) throws IndexOutOfBoundsException, and any extra values are
            // ignored.
            for (int i = 0; i < queueAttributeNames.size(); i++) {
                queueAttributeDataList.add(new QueueAttributeData(queueAttributeNames.get(i), queueAttributeValues.get(i)));
            }

            return queueAttributeDataList;
        }

        @Override
        protected QueueAttributePage editPage(final RemoteWebDriver webDriver) {
            return new QueueAttributePage(webDriver);
        }

    }
}
