/*
 * Serves the popup that lists the assignment rules an owner can add to a staffing profile. Request
 * parameters arrive through the setters. initializeModel then runs once: it calls loadData to
 * fetch the organization's rules and drop those already selected, sets the title, and wraps the
 * remaining rules in an AssignmentRuleListPC, whose HTML getHtmlDisplay returns. When
 * isSelectionPopup is set, it also adds an add button and a cancel button to the toolbar.
 */
package com.obritix.web.bbm.people.staffingprofiles;

import com.obritix.common.datatypes.ID;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workrules.model.ComplexWorkRule;
import com.calbeno.ejb.wfm.WfmManagerFactory;
import com.calbeno.web.wfm.keys.WfmJavaScriptFileID;
import com.fenlevo.web.uif.keys.JavaScriptFileID;
import com.fenlevo.web.uif.pagecomponent.toolbar.ToolbarTextButton;
import com.fenlevo.web.uif.pagemodel.PopupWindowPM;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;

public class AssignmentRuleListPopupPageModel extends PopupWindowPM
{
    public static final String FORM_ACTION = "staffingprofile_assignmentrule_list_popup";
    public static final String POPUP_ID = "POPUP_ASSIGNMENTRULE";
    public static final String POPUP_ARGS = "assignmentRuleIDs,isByOrg,isSelectionPopup,ownerID,selectedIDs";

    /**
     * The delegate PC used for rendering the list of assignmentRules.
     */
    private AssignmentRuleListPC          m_listPC;

    private Collection<ComplexWorkRule>        assignmentRules;
    private boolean                     isByOrg;
    private ID                          ownerID;

    private TimeZone                    optimizationTargetTimeZone;

    private boolean                     isSelectionPopup = false;

    /**
     * Starts empty, so loadData filters nothing until setSelectedIDs replaces the set.
     */
    private HashSet<ID>              selectedIDs = new HashSet<ID>();

    /**
     * These maps are not filled in this class; they are passed to the list component as they are.
     */
    private Map<ID, Organization> orgMap = new HashMap<ID, Organization>();
    private Map<ID, Campaign>  campaignMap = new HashMap<ID, Campaign>();
    private Map<ID, Activity>  activityMap = new HashMap<ID, Activity>();

 // -------------------------------------------------------------------------------
 // Lifecycle methods.
 // -------------------------------------------------------------------------------

    public AssignmentRuleListPopupPageModel(RequestContext context)
    {
        super(context);
        addRequiredJavaScriptFile(WfmJavaScriptFileID.STAFFING_PROFILE_POPUP);
        addRequiredJavaScriptFile(JavaScriptFileID.JQUERY);
    }

    public static AssignmentRuleListPopupPageModel getInstance(RequestContext context)
    {
        // Delegates to PopupWindowPM.getInstance, keyed by this class.
        return PopupWindowPM.getInstance(context, AssignmentRuleListPopupPageModel.class);
    }

    @Override
    protected void initializeModel()
    {
        if (m_isInitialized)
        {
            return;
        }
        // The flag is set before loading, so a failure in the try block is reported once and is
        // not retried on later calls.
        m_isInitialized = true;
        try
        {
            // loadData must run before initList, because the list is built only from the rules
            // that loadData loaded.
            loadData();
            initContentTitle();
            initList();

            if( isSelectionPopup )
            {
                ToolbarTextButton addButton = m_toolbar.createCloseWindowButton("addAssignmentRules",
                    m_localizer.i18n("com.obritix.web.bbm.l10n.BbmWebBundle", "FS_ADD_ASSIGNMENTRULES"), true);
                // Disables the add button before the client-side addAssignmentRules call runs.
                addButton.setCustomJS(m_toolbar.getName()+".disableButton('addAssignmentRules'); StaffingProfileSelectionUtil.addAssignmentRules();");
                m_toolbar.addToolbarElement(addButton);
                m_toolbar.addCloseWindowTextButton("cancel",
                    m_localizer.i18n("com.obritix.web.core.l10n.CoreWebBundle", "TOOLBAR_CANCEL"), true);
            }
        }
        catch ( Exception ex )
        {
            handleUnableToLoadDataError(log, ex);
        }
    }

    // No help is shown in this popup
    @Override
    protected void initUtilityPane()
    {
        getUtilityPane().setIsHelpEnabled(false);
    }

    protected void initContentTitle()
    {
        m_contentTitlePC.setPageTitle(getLocalizer().i18n(
                 "com.obritix.web.bbm.l10n.BbmWebBundle",
                 "FS_ASSIGNMENTRULES"));
    }

    protected void loadData() throws Exception
    {
        // Rules are loaded only for an organization owner; otherwise assignmentRules stays null
        // and the popup renders nothing.
        if(ownerID != null && isByOrg)
        {
            ArrayList<ID> ids = new ArrayList<ID>();
            ids.add(ownerID);
            assignmentRules =
                WfmManagerFactory.getWorkRuleManager(getRequestContext().isInWhatIfMode()).getComplexWorkRulesForOrgs(ids);
        }
        // Rules that are already selected are removed in place, when any rules were loaded.
        if(assignmentRules != null && selectedIDs.size() > 0)
        {
            // Iterator.remove is used, so the collection returned by the manager must support
            // removal. Example: selected {A, B} and loaded {A, C} leave only C.
            Iterator<ComplexWorkRule> iter = assignmentRules.iterator();
            while( iter.hasNext() )
            {
                ComplexWorkRule rule = iter.next();
                ID id = rule.getID();

                if( selectedIDs.contains(id) )
                {
                    iter.remove();
                }
            }
        }
    }

    protected void initList()
    {
        // With no rules, m_listPC stays null and getHtmlDisplay renders nothing.
        if(assignmentRules != null)
        {
            // optimizationTargetTimeZone is passed through as is; it stays null unless its setter
            // was called.
            m_listPC = new AssignmentRuleListPC(getRequestContext(), assignmentRules, optimizationTargetTimeZone,
            orgMap, campaignMap, activityMap);
            addChildComponent(m_listPC);
        }
    }

    @Override
    public String getHtmlDisplay()
    {
        if (m_listPC == null)
        {
            return "";
        }
        return m_listPC.getHtmlDisplay();
    }

    // Setters for request parameters
    // -----------------------------------------------------------------------

    public void setOptimizationTargetTimeZoneID(String optimizationTargetTimeZoneID)
    {
        // TimeZone.getTimeZone returns GMT for an unrecognized ID instead of failing.
        this.optimizationTargetTimeZone = TimeZone.getTimeZone(optimizationTargetTimeZoneID);
    }

    public void setIsByOrg(boolean isByOrg)
    {
        this.isByOrg = isByOrg;
    }

    public void setIsSelectionPopup( boolean isSelectionPopup)
    {
        this.isSelectionPopup = isSelectionPopup;
    }

    public void setOwnerID(String ownerID) {
        // Builds an ID from the raw string; loadData uses any non-null owner as an organization
        // when isByOrg is true.
        this.ownerID = new ID( ownerID );
    }

    public void setSelectedIDs(String selectedIDs)
    {
        // Replaces the whole set with the IDs parsed from the delimited string, so duplicates
        // collapse to one entry.
        this.selectedIDs = new HashSet<ID>( StringUtil.parseIDStringToCollection( selectedIDs ));
    }
}
