/*
 * Edit form for a single work queue. setQueueValues writes a QueueData into the name, description,
 * organization, type and media fields, and queueData reads the same fields back into a new
 * QueueData. Media and type can be rendered as hidden inputs, which the two enabled checks detect.
 */
package com.calbeno.systemtest.utils.queue.page;

import com.calbeno.systemtest.constants.db.Media;
import com.calbeno.systemtest.pages.EditPage;
import com.calbeno.systemtest.utils.workadministration.queue.QueueData;
import com.calbeno.systemtest.utils.workadministration.queue.QueueType;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.remote.RemoteWebDriver;
import org.openqa.selenium.support.CacheLookup;
import org.openqa.selenium.support.FindBy;

public class WorkQueuePage extends EditPage {
    @FindBy(id = "queueName")
    @CacheLookup
    private WebElement txtQueueName;

    @FindBy(id = "queueDescription")
    @CacheLookup
    private WebElement txtQueueDescription;

    @FindBy(id = "organizationId")
    @CacheLookup
    private WebElement cboOrganization;

    /**
     * Each select field has a companion button element, and both are passed to select to choose a
     * value.
     */
    @FindBy(id = "organizationId_0Button")
    @CacheLookup
    private WebElement btnOrganization;

    @FindBy(id = "mediaId")
    @CacheLookup
    private WebElement cboMedia;

    @FindBy(id = "mediaId_0Button")
    @CacheLookup
    private WebElement btnMedia;

    @FindBy(id = "queueType")
    @CacheLookup
    private WebElement cboType;

    @FindBy(id = "queueType_0Button")
    @CacheLookup
    private WebElement btnType;

    public WorkQueuePage(RemoteWebDriver webDriver) {
        super(webDriver);
    }

    public void setQueueValues(QueueData queueData) {
        setText(this.txtQueueName, queueData.getName());
        setText(this.txtQueueDescription, queueData.getDescription());
        select(this.cboOrganization, this.btnOrganization, queueData.getOrganization());
        // Type and media are selected by the name of their enum value, so a null type or media
        // throws here.
        select(this.cboType, this.btnType, queueData.getType().getName());
        select(this.cboMedia, this.btnMedia, queueData.getMedia().getName());
    }

    public QueueData queueData() {
        return new QueueData(getTextValue(this.txtQueueName), getTextValue(this.txtQueueDescription), getSelectValue(this.cboOrganization), Media.convertToMedia(getSelectValue(this.cboMedia)), QueueType.convertToQueueType(getSelectValue(this.cboType)));
    }

    public boolean mediaFieldEnabled() {
        // Enabled means the media input is not rendered as a hidden input; any other type
        // attribute counts as enabled.
        return !this.cboMedia.getAttribute("type").equals("hidden");
    }

    public boolean typeFieldEnabled() {
        return !this.cboType.getAttribute("type").equals("hidden");
    }
}
