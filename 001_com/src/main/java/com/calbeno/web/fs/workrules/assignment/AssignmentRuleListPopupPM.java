/*
 * Page model for a popup that lists assignment rules in one of two modes, chosen by isInfoPopup.
 * The setters take the request values: a comma-separated list of IDs, and the view start and end
 * as millisecond strings. In info mode, loadData fetches just the selected rules and no toolbar
 * buttons are added. In selection mode, it reads employee IDs cached in the session and fetches
 * the paged, sorted rules available to them, and the toolbar gets add and cancel buttons. For
 * either mode it then resolves the rules' organizations and descriptions, which initList hands to
 * the list component.
 */
package com.calbeno.web.fs.workrules.assignment;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.PaginationPair;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.vo.ValueObjectIDListComparator;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workrules.model.ComplexWorkRule;
import com.calbeno.web.fs.workrules.WorkRulesModelHandler;
import com.calbeno.web.fs.workrules.WorkRulesSelectionPopupPM;
import com.calbeno.web.fs.workrules.assignmentrules.ui.ARParamPCUtil;
import com.fenlevo.web.uif.pagecomponent.toolbar.ToolbarTextButton;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.CacheUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class AssignmentRuleListPopupPM extends WorkRulesSelectionPopupPM
{
	public static final String FORM_ACTION = "assignmentrule_list_popup";
	
    private static final long serialVersionUID = 1L;

    public static final String POPUP_ID = "POPUP_ASSIGNMENT_RULE";
	public static final String POPUP_ARGS = "selectedIDs,viewStartDate,viewEndDate,isInfoPopup";
	public static final String POPUP_ARG_SELECTED_IDS = "selectedIDs";
	public static final String POPUP_ARG_ASSIGNMENT_RULE_ID = "assignmentRuleID";
	public static final String POPUP_ARG_IS_INFO_POPUP = "isInfoPopup";
    
	/**
	 * Rules shown in the list; null until loadData runs, and replaced on each load.
	 */
	private ArrayList<ComplexWorkRule> assignmentRules;
	/**
	 * In info mode these are the rules to show; in selection mode they are passed to the
	 * available-rules query.
	 */
	private HashSet<ID> selectedIDs = new HashSet<ID>();

	private Map<ID, Organization> orgMap = new HashMap<ID, Organization>();
	private Map<ID, String> assignmentRuleDescriptionMap = new HashMap<ID, String>();

	/**
	 * Needed by both initializeModel and the selection branch of loadData in selection mode, so
	 * the setters must run first or those calls fail with a NullPointerException.
	 */
	private Calendar viewStartDate;
    private Calendar viewEndDate;
    
	private boolean isInfoPopup = false;

    public AssignmentRuleListPopupPM(RequestContext context)
    {
        super(context);
    }
    
	public static AssignmentRuleListPopupPM getInstance(final RequestContext context)
	{
        return getInstance(context, AssignmentRuleListPopupPM.class);
    }

	protected void initializeModel()
	{
		// Returns early so a second call cannot add the toolbar buttons twice.
		if (m_isInitialized)
		{
			return;
		}
        super.initializeModel();
        
        // The info popup is read-only, so it gets no add or cancel buttons.
        if (!isInfoPopup)
        {
	        ToolbarTextButton addButton = m_toolbar.createCloseWindowButton
	        (
	        	"addAssignmentRules",
	        	m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_ADD_SELECTED_ASSIGNMENT_RULE"),
	        	true
	        );
	        StringBuffer addButtonJS = new StringBuffer();
	        // The script first disables the add button, then asks the opener window's
	        // assignmentRuleTable to insert a row from the inline-edit handler's URL. The query
	        // string carries the rule type and both view dates in milliseconds; for example, start
	        // 1000 and end 2000 give ...=1000&...=2000.
	        addButtonJS.append(m_toolbar.getName())
		        .append(".disableButton('addAssignmentRules'); ")
	        	.append("RowInsertionUtil.addNewDynamicRow('assignmentRule', eval('window.opener.assignmentRuleTable'), ")
	        	.append("'" + EmployeeAssignmentInlineEditComponentRH.URL + "', ")
	        	.append("'" + EmployeeAssignmentInlineEditComponentRH.PARAM_TYPE + "=" + EmployeeAssignmentInlineEditComponentRH.ASSIGNMENT_RULE_TYPE + "&")
	        	.append(EmployeeAssignmentInlineEditComponentRH.PARAM_START_DATE + "=" + viewStartDate.getTimeInMillis() + "&")
	        	.append(EmployeeAssignmentInlineEditComponentRH.PARAM_END_DATE + "=" + viewEndDate.getTimeInMillis()).append("');");
	        addButton.setCustomJS(addButtonJS.toString());
	
	        m_toolbar.addToolbarElement(addButton);
	    
	        m_toolbar.addCloseWindowTextButton
	        (
	        	"cancel", m_localizer.i18n("com.obritix.web.core.l10n.CoreWebBundle", "TOOLBAR_CANCEL"), true
	        );
        }
	}

    protected void initUtilityPane()
    {
    	getUtilityPane().setIsHelpEnabled(false);
    }
    
    protected void initContentTitle()
    {
    	m_contentTitlePC.setPageTitle(getLocalizer().i18n(
			"com.obritix.web.fs.l10n.FsWebBundle", "FS_ASSIGNMENT_RULE_DETAILS"));
    }
    
    protected void loadData() throws Exception
    {
    	// The employee ID string is read in both modes but used only when selecting rules.
    	String employeeIDStr = CacheUtil.getCachedValue
    	(
    		m_context, "session", "com.calbeno.web.fs.workrules.assignment.employeeIDs"
    	);

    	//Info popup: show the selected rules.
    	if (isInfoPopup)
    	{
    		assignmentRules = new ArrayList<ComplexWorkRule>
    		(
    			WorkRulesModelHandler.getComplexWorkRulesByIDs(m_context, selectedIDs)
    		);
    	}
    	//Selecting assignment rules
    	else
    	{
	    	// Selection needs at least the cached employee string; without it a localized
	    	// exception is thrown instead of loading an empty list.
	    	if (employeeIDStr == null)
	    	{
	    		throw new Exception
	    		(
	    			getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_ASSIGNMENT_RULE_POPUP_NO_EMPLOYEES_ERROR")
	    		);
	    	}

	    	Collection<ID> employeeIDs = StringUtil.parseIDStringToCollection(employeeIDStr);

	    	//Fetch the rules and store the pagination IDs.
	        if (isPaginationNavPressed())
	        {
	            // When paging, only the rules whose IDs were stored for the current page are
	            // fetched.
	            assignmentRules = new ArrayList<ComplexWorkRule>
	            (
	            	WorkRulesModelHandler.getComplexWorkRulesByIDs(m_context, getPageIDs())
	            );
	        }
	        else
	        {
	            // A fresh query returns the page's rules together with the ID list.
	            // initPaginationIDs keeps that list, so later page navigation can fetch by ID.
	            PaginationPair<ComplexWorkRule> cwrData = 
	                WorkRulesModelHandler.getAvailableComplexWorkRulesForEmployees
	                (
	                	m_context, 
	                	employeeIDs,
	                	viewStartDate.getTime(), viewEndDate.getTime(), 
	                	m_list.getHeader().isAscending(), 
	                	getPageIDSize(), getPagePaginationIndex(), 
	                	m_list.getSortComparators(), selectedIDs
	                );
	            
	            assignmentRules = new ArrayList<ComplexWorkRule>(cwrData.getValues());
	            initPaginationIDs(cwrData.getIDs());
	        }
	        
	        // Both selection paths order the loaded rules against the current page's ID list
	        // before display.
	        Collections.sort
	        (
	    		assignmentRules, new ValueObjectIDListComparator(new ArrayList<ID>(getPageIDs()))
	    	);
    	} 
       
        // A set, so an organization shared by several rules is looked up once; rules without an
        // organization are skipped.
        Collection<ID> orgIDs = new HashSet<ID>();        
        for (ComplexWorkRule cwr: assignmentRules)
        {
            if (cwr.getOrganizationID() != null)
            {
            	orgIDs.add(cwr.getOrganizationID());
            }
        }
        orgMap  = WorkRulesModelHandler.getOrgs(m_context, orgIDs);
        assignmentRuleDescriptionMap = 
        	ARParamPCUtil.buildAssignmentRuleDescriptions(m_context, orgMap, assignmentRules);
    }

    protected AssignmentRuleListPC initList()
    {
    	return new AssignmentRuleListPC
    	(
            getRequestContext(), assignmentRules,
            orgMap, assignmentRuleDescriptionMap
        );
    }
    
    /**
     * Returns an empty string while the list component has not been built.
     */
    public String getHtmlDisplay()
    {
        if (m_list != null)
        {
            return m_list.getHtmlDisplay();
        }
        
        return "";
    }
    
	/**
	 * Replaces the whole set rather than adding to it; duplicate IDs in the string collapse to
	 * one.
	 */
	public void setSelectedIDs(String selectedIDs)
	{
		this.selectedIDs = new HashSet<ID>
		(
			StringUtil.parseIDStringToCollection(selectedIDs)
		);
		
	}
	
	public void setViewStartDate(String startDate)
	{
		viewStartDate = Calendar.getInstance();
		// Long.parseLong throws NumberFormatException for a non-numeric string, so a missing or
		// malformed date parameter fails here.
		viewStartDate.setTimeInMillis(Long.parseLong(startDate));
	}

	public void setViewEndDate(String endDate)
	{
		viewEndDate = Calendar.getInstance();
		viewEndDate.setTimeInMillis(Long.parseLong(endDate));
	}
	
	public void setIsInfoPopup(boolean isInfoPopup)
	{
		this.isInfoPopup = isInfoPopup;
	}
}
