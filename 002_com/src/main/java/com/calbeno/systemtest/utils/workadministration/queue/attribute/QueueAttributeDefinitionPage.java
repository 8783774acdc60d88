/*
 * Page object for the queue attribute definition editor. It fills the form from a
 * QueueAttributeDefinitionData, reads the form back into a new one, and adds, selects or deletes
 * drop-down value rows. Selection and text entry go through the EditPage helpers setText, select,
 * getTextValue and getSelectValue.
 */
package com.calbeno.systemtest.utils.workadministration.queue.attribute;

import com.calbeno.systemtest.pages.EditPage;

import java.util.List;
import java.util.stream.Collectors;

import org.openqa.selenium.Keys;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.remote.RemoteWebDriver;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

public class QueueAttributeDefinitionPage extends EditPage {


    @FindBy(id = "queueAttribDefName")
    private WebElement txtName;

    @FindBy(id = "queueAttribDefDesc")
    private WebElement txtDescription;

    /**
     * Read only for its disabled attribute, while the select value is read from cboType.
     */
    @FindBy(id = "queueAttribDefType_0")
    private WebElement txtType;

    @FindBy(id = "queueAttribDefType")
    private WebElement cboType;

    @FindBy(id = "queueAttribDefType_0Button")
    private WebElement btnType;

    @FindBy(id="QUEUEATTRIB_DROPDOWN_TABLENAME_toolbar_ADD_ACTIONLabel")
    private WebElement btnAdd;

    @FindBy(id="QUEUEATTRIB_DROPDOWN_TABLENAME_toolbar_DELETE_ACTIONLabel")
    private WebElement btnDeleteDropDown;

    @FindBy(id = "DELETE_ACTION_id")
    private WebElement btnDelete;

    /**
     * Collects every element with this id; the first is skipped when values are read back.
     */
    @FindBy(id= "QUEUEATTRIB_DROPDOWN_VALUES_0")
    private List<WebElement> txtDropDownValues;

    public QueueAttributeDefinitionPage(RemoteWebDriver webDriver) {
        super(webDriver);
    }

    /**
     * Name and description are always written, and the type is selected only when present.
     */
    public void setQueueAttributeDefinitionValues(QueueAttributeDefinitionData queueAttributeDefinitionData) {
        setText(txtName, queueAttributeDefinitionData.getName());
        setText(txtDescription, queueAttributeDefinitionData.getDescription());
        if (queueAttributeDefinitionData.getType()!=null) {
            select(cboType, btnType, queueAttributeDefinitionData.getType().getValue());
        }
        // getDropDownValues never returns null, so this check always passes; an empty list adds no
        // rows, and each value adds one new row in list order.
        if(queueAttributeDefinitionData.getDropDownValues()!=null) {
            queueAttributeDefinitionData.getDropDownValues().forEach(this::addQueueAttributeDefinitionDropdownValue);
        }
    }

    public void clickDropDownValue(String dropDownValue) {
        // Waits up to 10 seconds for the Add button to become clickable before scanning the value
        // fields; every field whose value matches is clicked, not only the first.
        new WebDriverWait(webDriver, 10).until(ExpectedConditions.elementToBeClickable(btnAdd));
        for(WebElement dropDownTextElement : txtDropDownValues){
            if(dropDownTextElement.getAttribute("value").equals(dropDownValue)){
                dropDownTextElement.click();
            }
        }

    }

    public void addQueueAttributeDefinitionDropdownValue(String newDropDownValue) {
        btnAdd.click();
        // Shift+Tab moves focus from the add button back into the new value field
        btnAdd.sendKeys(Keys.LEFT_SHIFT, Keys.TAB);
        // Types into whatever element has focus after the Shift+Tab, so the two previous steps
        // must run first.
        webDriver.getKeyboard().sendKeys(newDropDownValue);
    }

    public QueueAttributeDefinitionData queueAttributeDefinitionData(String organization) {
        // The first matching element is skipped; only the following ones hold the drop down values
        List<String> dropDownValues = txtDropDownValues.stream().skip(1).map(webElement -> webElement.getAttribute("value")).collect(Collectors.toList());
        // fromValue throws IllegalArgumentException if the selected type text matches no label.
        // The organization is passed in because this page does not read it.
        return new QueueAttributeDefinitionData(getTextValue(txtName),
                getTextValue(txtDescription),
                organization,
                QueueAttributeDefinitionType.fromValue(getSelectValue(cboType)),
                dropDownValues);
    }

    public boolean typeFieldEnabled() {
        // Counts as enabled unless the disabled attribute is exactly "true"; a missing attribute
        // means enabled.
        return !"true".equals(txtType.getAttribute("disabled"));
    }

    public void clickDeleteDropDownButton(boolean dismiss) {
        // Hands the click, and the browser alert it raises, to browserAlertHandler, passing
        // dismiss through unchanged.
        browserAlertHandler.clickButton(webDriver, btnDeleteDropDown, dismiss);
    }

}
