package com.calbeno.web.fs.workrules.assignment;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.PaginationPair;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.vo.ValueObjectIDListComparator;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workrules.model.TimeBank;
import com.obritix.web.fs.keys.FsJavaScriptFileID;
import com.calbeno.web.fs.workrules.WorkRulesModelHandler;
import com.calbeno.web.fs.workrules.WorkRulesSelectionPopupPM;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.toolbar.ToolbarTextButton;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.CacheUtil;
import com.fenlevo.web.uif.util.js.JSUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * The page model for the time bank list popup. Controls the view and receives
 * user interaction from the view, updating the view accordingly.  This page model
 * inherits from the WorkRulesSelectionPopupPM page model which provides basic popup functionality.
 */
public class TimeBankListPopupPM extends WorkRulesSelectionPopupPM
{
    /** The form action for the time bank list popup. */
    public static final String FORM_ACTION = "timebank_list_popup";

    /** The popup identifier. */
    public static final String POPUP_ID = "POPUP_TIMEBANK";
    
    /** Comma delimited list of args passed into popup */
    public static final String POPUP_ARGS = "selectedIDs,viewStartDate,viewEndDate,isInfoPopup";
    
    /** Indicates which timebanks to initialize displayed list with */
    public static final String POPUP_ARG_SELECTED_IDS = "selectedIDs";
    
    /** The selected timebank ID*/
    public static final String POPUP_ARG_TIMEBANK_ID = "timeBankID";
    
    /** Indicates if the view is part of the Info popup or the Select popup */
    public static final String POPUP_ARG_IS_INFO_POPUP = "isInfoPopup";
    
    /** Name of the time bank table being displayed */    
    private static final String TIME_BANK_TABLE_NAME    = "timeBankTable";
     
    /** The list of time banks */
    private ArrayList<TimeBank> timeBanks;        
    
    /** Container for storing the selected time bank IDs */
    private HashSet<ID> selectedIDs = new HashSet<ID>();
    
    /** Organizations of the listed time banks, keyed by ID */
    private Map<ID, Organization> orgMap = new HashMap<ID, Organization>();
    
    /** Start date used as filter for initializing the list */
    private Calendar viewStartDate;
    
    /** End date used as filter for initializing the list */
    private Calendar viewEndDate;
    
    /** Indicates if the popup is being invoked as part of the Info popup or the Select popup*/
    private boolean isInfoPopup = false;
    
    /**Employee to associate time bank to - used when invoking as select popup*/
    private String employeeIDStr;
    
    public TimeBankListPopupPM(RequestContext context)
    {
        super(context);
        setIsMultiRowSelectable(false);
        
        addRequiredJavaScriptFile(FsJavaScriptFileID.TIME_BANK_POPUP_UTIL);
        
    }

    public static TimeBankListPopupPM getInstance(RequestContext context)
    {
        return getInstance(context, TimeBankListPopupPM.class);
    }

    @Override
    protected void initializeModel()
    {        
        // Guards against adding the toolbar buttons twice when the model is initialized more than
        // once.
        if (m_isInitialized)
        {
            return;
        }

        super.initializeModel();
        
        // The info popup is read-only, so only the select popup gets the add and cancel buttons.
        if (!isInfoPopup)
        {
            String confirmOverwriteMsg = m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_TIME_BANK_ASSIGNMENT_OVERWRITE_MSG");

            // Button to select the time banks         
            ToolbarTextButton addButton = m_toolbar.createButton("addTimeBanks", m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_ADD_SELECTED_TIMEBANK"), true);
            StringBuffer addButtonJS = new StringBuffer();
            
            // Assumes viewStartDate and viewEndDate were set from the request; if either is
            // missing, this throws. The employee ID string is inserted unescaped, while the
            // message is escaped for a JS string literal.
            addButtonJS.append("TimeBankPopupUtil.checkForTimeBankOverlap(").append(TIME_BANK_TABLE_NAME).append(",")            
            .append("'").append(employeeIDStr).append("',").append(viewStartDate.getTimeInMillis()).append(",")
            .append(viewEndDate.getTimeInMillis()).append(",")
            .append("'").append(JSUtil.escapeStringLiteral(confirmOverwriteMsg)).append("')").append(";");
            addButton.setCustomJS(addButtonJS.toString());
            
            m_toolbar.addToolbarElement(addButton);
    
            // Button to cancel the popup
            m_toolbar.addCloseWindowTextButton("cancel", m_localizer.i18n("com.obritix.web.core.l10n.CoreWebBundle", "TOOLBAR_CANCEL"), true);
        }
    }

    @Override
    protected void initUtilityPane()
    {
        //no help for this page
        getUtilityPane().setIsHelpEnabled(false);
    }
    
    protected void initContentTitle()
    {
        m_contentTitlePC.setPageTitle(getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_TIME_BANK_DETAILS"));
    }

    @Override
    protected void loadData() throws Exception 
    {                
        employeeIDStr = CacheUtil.getCachedValue(m_context, "session", "com.calbeno.web.fs.workrules.assignment.employeeIDs");
        
        // For info popup - load selected time banks
        if (isInfoPopup)
        {
            // The info popup shows exactly the passed-in selected IDs, with no pagination or date
            // filtering.
            timeBanks = new ArrayList<TimeBank>(WorkRulesModelHandler.getTimeBanksByIDs(m_context, selectedIDs));
        }
        // For select popup - - load available time banks
        else
        {
            // The select popup needs employees from the session cache; if none are cached, loading
            // fails with a localized error.
            if (employeeIDStr == null)
            {
                throw new Exception(getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_ASSIGNMENT_RULE_POPUP_NO_EMPLOYEES_ERROR"));
            }
                                
            Collection<ID> employeeIDs = StringUtil.parseIDStringToCollection(employeeIDStr);
                                                          
            // Fetch the specific page if we are going from one page to another            
            if (isPaginationNavPressed()) 
            {
                //load the list of pageIDs into the timeBanks collection.  This collection is only used for display purposes in the table, and need only
                //be populated with the items for the page that is currently being displayed            
                timeBanks = new ArrayList<TimeBank>(WorkRulesModelHandler.getTimeBanksByIDs(m_context, getPageIDs()));            
            }
            
            // Only re-fetch data when we are first coming to the page or resorting
            else
            {
                // Show time banks that are available AND have not been previously selected
                PaginationPair<TimeBank> timeBankData = WorkRulesModelHandler.getAvailableTimeBanksForEmployees(m_context, employeeIDs, viewStartDate.getTime(), viewEndDate.getTime(), 
                m_list.getHeader().isAscending(), getPageIDSize(), getPagePaginationIndex(), m_list.getSortComparators(), selectedIDs);        
                
                timeBanks = new ArrayList<TimeBank>(timeBankData.getValues());                
                // Pagination IDs are reset only on first load or re-sort, not when moving between
                // pages.
                initPaginationIDs(timeBankData.getIDs());
            }            
            // Order the time banks to match the order of the page IDs
            Collections.sort(timeBanks, new ValueObjectIDListComparator(new ArrayList<ID>(getPageIDs())));
        }
        
        //Collect all the orgs from the time banks (to get the name)
        Collection<ID> orgIDs = new HashSet<ID>();
        // IDs are collected in a set so each organization is fetched once, however many time banks
        // share it.
        for (TimeBank timeBank : timeBanks)
        {
            if (timeBank.getOrganizationID() != null)
            {
                orgIDs.add(timeBank.getOrganizationID());
            }
        }
        orgMap = WorkRulesModelHandler.getOrgs(m_context, orgIDs);      
    }

    /** {@inheritDoc} */
    @Override
    protected TimeBankListPC initList()
    {
        TimeBankListPC listPC = new TimeBankListPC(getRequestContext(), TIME_BANK_TABLE_NAME, timeBanks, orgMap)
        {                      
            @Override
            protected void setRowAttributes(DefaultMultiColumnNodeData rowData, TimeBank timeBank) 
            {                
                super.setRowAttributes(rowData, timeBank);            
                // Rows in the popup are flagged deletable, on top of the base date attributes.
                rowData.setNodeAttribute("isDeleteable", String.valueOf(true));                
            }            
        };        
        
        // This is a single row select table
        listPC.setMultiRowSelectable(false);
        
        return listPC;
    }       
    
    public String getHtmlDisplay()
    {        
        if (m_list != null)
        {
            // Renders only the list, not the full page, so script can replace the table in place;
            // returns an empty string before the list exists.
            return m_list.getHtmlDisplay();
        }
        return "";
    }    
    
    /** Sets selectedIDs from the request */
    public void setSelectedIDs(String selectedIDs)
    {
        // A set, so duplicate IDs in the request collapse.
        this.selectedIDs = new HashSet<ID>(StringUtil.parseIDStringToCollection(selectedIDs));
    }
    
    /** Sets viewStartDate from the request */    
    public void setViewStartDate(String startDate)
    { 
        // Built in the server default zone from epoch milliseconds; a non-numeric value throws
        // NumberFormatException.
        viewStartDate = Calendar.getInstance();
        viewStartDate.setTimeInMillis(Long.parseLong(startDate));
    }
    
    /** Sets viewEndDate from the request */    
    public void setViewEndDate(String endDate)
    {               
        // Same parsing rules as the start date.
        viewEndDate = Calendar.getInstance();
        viewEndDate.setTimeInMillis(Long.parseLong(endDate));
    }
    
    /** Sets isInfoPopup from the request */    
    public void setIsInfoPopup(boolean isInfoPopup)
    {        
        this.isInfoPopup = isInfoPopup;
    }    
}
