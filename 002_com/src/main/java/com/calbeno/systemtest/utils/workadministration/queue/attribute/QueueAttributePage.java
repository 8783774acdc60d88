/*
 * Enters values for existing queue attributes in the attribute editor table and saves once after
 * all of them. Each attribute's row is found by header text equal to its name. Text, numeric and
 * date attributes are typed into the row's text input, and drop-down attributes have their list
 * opened and an option chosen by visible text.
 */
package com.calbeno.systemtest.utils.workadministration.queue.attribute;

import com.calbeno.systemtest.pages.EditPage;

import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.remote.RemoteWebDriver;
import org.openqa.selenium.support.CacheLookup;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.ui.Select;

public class QueueAttributePage extends EditPage{

	/**
	 * With CacheLookup the element is located once and then reused for later calls.
	 */
	@FindBy(id = "toolbar_QUEUE_ATTRIBUTE_SAVELabel") @CacheLookup
	private WebElement btnSave;
	
	@FindBy(id = "ATTRIBUTES_EDITOR_TABLERef") @CacheLookup
	private WebElement tblAttributes;

    public QueueAttributePage(RemoteWebDriver webDriver) {
        super(webDriver);
    }

	public void edit(List<QueueAttributeData> queueAttributeDataList) {
         queueAttributeDataList.forEach(queueAttributeData -> {
             // The attribute name goes into an XPath string literal and must equal the row header
             // text exactly; if no row matches, findElement throws.
             WebElement row = tblAttributes.findElement(By.xpath(".//tr[th[text()='" + queueAttributeData.getName() + "']]"));
             switch (queueAttributeData.getType()) {
                 case TEXT:
                 case NUMERIC:
                 case DATE:
                     setText(row.findElement(By.xpath(".//input[@type='text']")), queueAttributeData.getValue());
                     break;
                 case DROP_DOWN_LIST:
                     // The drop-down button is clicked first to open the list, and then the
                     // select's option is chosen by visible text.
                     row.findElement(By.xpath(".//img[@class='bpDropDownButton']")).click();
                     new Select(row.findElement(By.xpath(".//select"))).selectByVisibleText(queueAttributeData.getValue());
                     break;
             }
         });
         save();
     }

	@Override
	public void save() {
		btnSave.click();
	}
}
