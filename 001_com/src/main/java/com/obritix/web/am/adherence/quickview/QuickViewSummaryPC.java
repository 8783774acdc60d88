package com.obritix.web.am.adherence.quickview;

import com.obritix.ejb.bbm.rtaamanager.model.ActivityAdheranceStatusSummary;
import com.obritix.ejb.bbm.rtaamanager.model.AdheranceStatusData;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.container.Collapsible2ColFormPC;
import com.fenlevo.web.uif.pagecomponent.list.MultiColListPC;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.MultiColPCFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ResourceBundle;

/**
 * Collapsible container displaying a summary of the current Adherence data
 */
public class QuickViewSummaryPC extends Collapsible2ColFormPC {
	
	// Columns
	public static final String ACTIVITY_NAME = "activityName";
    /**
     * Column keys; the header entries and node cell order in createActivityListModel must line up
     * with them.
     */
    public static final String SCHEDULE = "schedule";
    public static final String ACTUAL = "actual";

    /**
     * Stays null until createForm runs; getHtmlDisplay then renders an empty inner template.
     */
    protected StringBuffer m_innerTemplate = null;
    private MultiColListPC m_activityList = null;

    /**
     * Constructor
     * @param theContext The current Request Context
     * @param theBundle The bundle of localized strings
     */
    public QuickViewSummaryPC(RequestContext theContext, ResourceBundle theBundle) {
        super(theContext, theBundle);
        setTitle(i18n(m_bundle, "ADHERENCE_STATUS_SUMMARY"));
        
        // Setup the MultiColList
        m_activityList = MultiColPCFactory.getMultiColListPC(theContext, i18n(m_bundle, "ACTIVITIES_GRID"), false, true);
        // Apply ARIA properties
        MultiColPCFactory.addAriaToMultiColListPC(m_activityList, theContext, true, true, true, true, true);
    }

    /**
     * Creates the form
     * @param state The AdheranceStatusData containing the adherence data(summary)
     * @param selectedCount The number of employees selected
     * @param isCollapsed true if the form should be collapsed
     */
    public void createForm(AdheranceStatusData state, int selectedCount,  boolean isCollapsed) {

        // Collapse or expand container
        setCollapsed(isCollapsed);

        // Set inner template
        m_innerTemplate = new StringBuffer(512);
        // Each row's template position comes from this counter, so rows appear in the order they
        // are appended.
        int count= 0;
        // Total selected
        m_innerTemplate.append(addToTemplate("TOTAL_SELECTED",count++));
        addFormComponent(String.valueOf(selectedCount),"TOTAL_SELECTED");

        // Total working
        m_innerTemplate.append(addToTemplate("TOTAL_IN",count++));
        addFormComponent(String.valueOf(state.getTotalWorking()),"TOTAL_IN");

        // Number out of adherence
        m_innerTemplate.append(addToTemplate("OPUT_OF_ADHERENCE",count++));
        addFormComponent(String.valueOf(state.getNumOutOfAdherance()),"OPUT_OF_ADHERENCE");

        // Number too long in state
        m_innerTemplate.append(addToTemplate("TOO_LONG_IN_STATE",count++));
        addFormComponent(String.valueOf(state.getNumTooLongInState()),"TOO_LONG_IN_STATE");

        // Activity
        m_innerTemplate.append(addToTemplate("ACTIVITY",count++));
        // With no employees selected the activity cell is a blank space. An empty form always
        // takes this path.
        if(selectedCount > 0) {
            // Get a list of ActivityAdheranceStatusSummary
            Collection activityStatusCol = state.getActivityStatusSummaries().values();
            // A selection with no activity summaries shows a localized message instead of an empty
            // grid.
            if(activityStatusCol == null || activityStatusCol.size() <= 0) {
                addFormComponent(i18n(m_bundle, "ADHERENCE_STATUS_ACTIVITY_NULL"),"ACTIVITY");
            }
            else {
                // Headers are added each time this runs on the same list instance, so calling
                // createForm twice on one component may duplicate them.
                initActivityList();
                createActivityListModel(activityStatusCol);
                addComponent(m_activityList);
            }
        }
        else
            addFormComponent("&nbsp;","ACTIVITY");
    }

    /**
     * Creates a form with no data to display
     * @param isCollapsed true if the form should be collapsed
     */
    public void createEmptyForm(boolean isCollapsed) {

        // Create dummy AdherenceStatusData
        AdheranceStatusData state = new  AdheranceStatusData(Collections.emptyList(),
                new HashMap<>(0), new HashMap<>(0),
                0, 0, 0, 0, 0, 0);
        // and create form
        createForm(state, 0, isCollapsed);
    }

    /**
     * Gets the HTML representation of this component
     * @return the HTML representation of this component
     */
    @Override
    public String getHtmlDisplay() {
        String html = "";
        if (m_innerTemplate != null)
            // Inject inner form template into component
            html = super.getHtmlDisplay(m_innerTemplate.toString());
        else
            // Inject empty String into component
            html = super.getHtmlDisplay("");
        return html;
    }
    
    /**
     * Initializes the multi-columned list to display activities
     */
    private void initActivityList() {
    	// Set up headers for the columns
        m_activityList.getHeader().addColumnHeaderData(ACTIVITY_NAME, i18n(m_bundle, "ACTIVITY_NAME"));
        m_activityList.getHeader().addColumnHeaderData(SCHEDULE, i18n(m_bundle, "ADHERENCE_SCHEDULED_TITLE"));
        m_activityList.getHeader().addColumnHeaderData(ACTUAL, i18n(m_bundle, "ACTUAL"));

        // Set the border
        m_activityList.setIsBorderEnabled(true);

        // Make the List disabled (readonly)
        m_activityList.setEnabled(false);

        // The wrapper is dropped only outside accessibility compliance mode.
        if(!isAccessibilityComplianceMode())
            m_activityList.setUseWrapper(false);

        // Dont allow user to select a row
        m_activityList.setRowSelectable(false);

        // Suppress sorting of list
        m_activityList.getHeader().setSortable(false);
    }
    
    /**
     * Creates a list model to display ActivityAdheranceStatusSummary objects on a multi-columned list
     * @param activityStatusCol A collection of ActivityAdheranceStatusSummary objects 
     */
    private void createActivityListModel(Collection activityStatusCol) {

        // Create the list model from ActivityAdheranceStatusSummary objects
    	ArrayList listModel = new ArrayList(activityStatusCol.size());
        Iterator it = activityStatusCol.iterator();
        ActivityAdheranceStatusSummary activityAdhStatus = null;
        while(it.hasNext()) {

            // Create the datanode for this Activity
        	activityAdhStatus = (ActivityAdheranceStatusSummary)it.next();
            
            // Node data is keyed by activity ID. Cells follow header order: name, scheduled count,
            // working count.
            DefaultMultiColumnNodeData node = new DefaultMultiColumnNodeData(activityAdhStatus.getActivityID());
            node.add(activityAdhStatus.getActivityName(), "font-weight:normal; text-align:left;");
            node.add(String.valueOf(activityAdhStatus.getNumScheduled()));
            node.add(String.valueOf(activityAdhStatus.getNumWorking()));
            
            listModel.add(node);
        }
        // Replaces any earlier model; row order follows the map's values iteration order.
        m_activityList.setListModel(listModel);
    }
}
