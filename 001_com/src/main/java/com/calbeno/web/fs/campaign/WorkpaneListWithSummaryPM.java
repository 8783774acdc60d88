package com.calbeno.web.fs.campaign;

import com.fenlevo.web.uif.jsp.HtmlDiv;
import com.fenlevo.web.uif.pagecomponent.PageComponent;
import com.fenlevo.web.uif.pagemodel.WorkpaneListPM;
import com.fenlevo.web.uif.system.RequestContext;

/**
 * a pattern class for pages consisting of workpane containing list component and summary component.
 *
 */
public abstract class WorkpaneListWithSummaryPM extends WorkpaneListPM {

    protected PageComponent summaryComponent;
    protected PageComponent listComponent;


    /**
     * Creates a new WorkpaneListWithSummaryPM.
     * @param context RequestContext
     * @param modelType int
     */
    public WorkpaneListWithSummaryPM(RequestContext context, int modelType) {
        super(context, modelType);
    }


    /**
     * Sets summary component and registers it as a child component
     */
    public void setSummaryComponent(PageComponent summaryComponent) {
        this.summaryComponent = summaryComponent;
        // The component is removed before it is added, so calling the setter again with the same
        // component does not register it twice.
        this.removeChildComponent(summaryComponent);
        this.addChildComponent(summaryComponent);
    }

    /**
     * Gets html display of summary component of the page, stub implementation when summary component is not defined
     *
     * @return html string
     */
    public String getSummaryComponent() {
        if (summaryComponent == null) {
            return "";
        }
        
        return summaryComponent.getHtmlDisplay();
    }

    /**
     * Gets html display of the divider component between summary and list components
     *
     * @return html string
     */
    public String getDividerComponent() {
        // Without a summary there is no divider, so the list is not pushed down by empty space.
        if (summaryComponent == null) {
            return "";
        }
        
        HtmlDiv dividerDiv = new HtmlDiv();
        dividerDiv.setStyle("height:15px; width:100%");
        // The divider ID comes from the summary component's name, so each summary gets its own
        // divider ID.
        dividerDiv.setId(summaryComponent.getName() + "_dividerDiv");

        return dividerDiv.toString();
    }

    /**
     * Sets list component and registers it as a child component
     */
    public void setListComponent(PageComponent listComponent) {
        this.listComponent = listComponent;
        // As with the summary, removing first prevents the same list component being registered
        // twice.
        this.removeChildComponent(listComponent);
        this.addChildComponent(listComponent);
    }

    /**
     * Gets html display of list component of the page, stub implementation when list component is not defined
     *
     * @return html string
     */
    public String getListComponent() {
        if (listComponent == null) {
            return "";
        }
        
        return listComponent.getHtmlDisplay();
    }
}
