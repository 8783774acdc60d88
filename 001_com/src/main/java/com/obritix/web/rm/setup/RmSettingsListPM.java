package com.obritix.web.rm.setup;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.workresource.OrganizationScopeManagerProxy;
import com.obritix.ejb.rm.util.LicenseUtil;
import com.obritix.web.bbm.organization.OrgWorkpaneListPageModel;
import com.obritix.web.rm.Log;
import com.fenlevo.web.uif.pagecomponent.dialog.DialogToolbarMenuPC;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.Collection;
import java.util.Collections;
import java.util.ResourceBundle;

/**
 * Base page model for request rule lists. Each privilege ID gates one rule type for the selected
 * org, and the user may configure the page if any one of them is authorized.
 */
public abstract class RmSettingsListPM extends OrgWorkpaneListPageModel
{
	private static final Category LOG = Log.initCategory(RmSettingsListPM.class.getName());
    
	private static final String APPLY_RULE = "APPLY_RULE";
    private static final String NEW_TIMEOFF = "NEW_TIME_OFF";
    private static final String NEW_TIMEOFF_WITHDRAW = "NEW_TIMEOFF_WITHDRAW";
    private static final String NEW_SHIFTSWAP = "NEW_SHIFT_SWAP";
    private static final String NEW_SHIFTBID = "NEW_SHIFT_BID";
    private static final String NEW_CUSTOMSHIFT = "NEW_CUSTOM_SHIFT";
    private static final String NEW_FLEXTIME = "NEW_FLEX_TIME";
    private static final String NEW_RULE_DIALOG_NAME = "NEW_RULE_DIALOG_NAME";
    private static final String NEW_SHIFTSWAP_WITHDRAW = "NEW_SHIFTSWAP_WITHDRAW";
    
    // authorization privIDs. record the parameter here and use them for
    // checking in the auth method
    private ID m_privID_TOM;
    /**
     * m_privID_FT stays null when the four-argument constructor is used; isAuthorizedToConfigureFT
     * then passes null to isAuthorized.
     */
    private ID m_privID_SS;
    private ID m_privID_SB;
    private ID m_privID_SC;
    private ID m_privID_FT;
    
    protected DialogToolbarMenuPC m_dialogMenuPC;
    
    private String[] m_appliedRuleIds;
    private String[] m_totalRuleIds;
    
    /**
     * Starts as an empty list so m_ruleList and m_isEmpty are usable even if loadRules fails or is
     * never called.
     */
    protected Collection m_ruleList = Collections.emptyList();
    protected boolean m_isEmpty = true;
    
    protected ResourceBundle m_rmBundle;
    
    public RmSettingsListPM(RequestContext context,
                            ID privID_TOM,
                            ID privID_SS,
                            ID privID_SB,
                            ID privID_SC)
    {
        super(context);
        
        // The privIDs is used to determine
        // 1. if certain rule type is available (has at least one privID available)
        // 2. disable/enable certain rule add/copy related buttons.
        m_privID_TOM = privID_TOM;
        m_privID_SS = privID_SS;
        m_privID_SB = privID_SB;
        m_privID_SC = privID_SC;
        
        // The bundle must be loaded before initDialog, because building the dialog buttons reads
        // their labels from it.
        m_rmBundle = m_localizer.getBundle("com.obritix.web.rm.l10n.RmWebBundle");
        // initDialog is overridable and runs from the constructor, so a subclass override runs
        // before the subclass's own fields are initialized.
        initDialog(context);
        addChildComponent(m_dialogMenuPC);
    }

    public RmSettingsListPM(RequestContext context,
                            ID privID_TOM,
                            ID privID_SS,
                            ID privID_SB,
                            ID privID_SC,
                            ID privID_FT)
    {
        super(context);
        
        // The privIDs is used to determine
        // 1. if certain rule type is available (has at least one privID available)
        // 2. disable/enable certain rule add/copy related buttons.
        m_privID_TOM = privID_TOM;
        m_privID_SS = privID_SS;
        m_privID_SB = privID_SB;
        m_privID_SC = privID_SC;
        m_privID_FT = privID_FT;
        
        m_rmBundle = m_localizer.getBundle("com.obritix.web.rm.l10n.RmWebBundle");
        // This constructor builds the same dialog as the other one; the flex time button is not
        // added here and needs a separate call to addFlexTimeToDialogMenu.
        initDialog(context);
        addChildComponent(m_dialogMenuPC);
    }
    
    /**
     * @return whether load rule success
     */
    protected boolean loadRules()
    {
        try
        {
            // The rule list is replaced only when the user holds at least one privilege for the
            // org. Otherwise the previous list and empty flag are kept and false is returned.
            if (isAuthorizedToConfigure())
            {
                m_ruleList = loadSpecificRules();
                m_isEmpty = m_ruleList.isEmpty();
                return true;
            }
            else
            {
                addPageMessage(1, "NOT_AUTHORIZED_TO_CONFIG_SELECTED_ORG", "com.obritix.web.bbm.l10n.BbmWebBundle");
            }
        }
        catch(Exception ex)
        {
            // Any load failure is reported through the page and yields false, so callers do not
            // need to catch exceptions.
            handleUnableToLoadDataError(LOG, ex);
        }
        return false;
    }
    
    protected abstract Collection loadSpecificRules() throws Exception;
    
    protected abstract String getDialogHeader();
    
    protected void useDefaultToolbar(String applyRuleLabel, String addLabel, String copyLabel, String editLabel, String delLabel)
    {
        // Apply Rule needs both add permission and at least one loaded rule, so loadRules should
        // run before the toolbar is built.
        m_toolbar.addSubmitTextButton(APPLY_RULE, applyRuleLabel, isAddActionEnabled() && !m_isEmpty);
        m_toolbar.addPopupDialogTextButton(NEW_RULE_DIALOG_NAME, addLabel, isAddActionEnabled());
        m_toolbar.addSubmitTextButton("COPY_ACTION", copyLabel, isCopyActionEnabled());
        m_toolbar.addSubmitTextButton("EDIT_ACTION", editLabel, isEditActionEnabled());
        m_toolbar.addDeleteTextButton("DELETE_ACTION", delLabel, isDeleteActionEnabled());
    }
    
    /**
     * This method creates m_dialogMenuPC and must run before addShiftRulesToDialogMenu or
     * addFlexTimeToDialogMenu, which dereference it.
     */
    protected void initDialogMenuAndAddTimeOffRules(ID selectedOrgID, RequestContext context)
    {
        // Add DialogToolbarMenuPC.
        m_dialogMenuPC = new DialogToolbarMenuPC(context, m_toolbar);
        m_dialogMenuPC.setName(NEW_RULE_DIALOG_NAME);
        m_dialogMenuPC.setHeader(getDialogHeader());
        // Add New Setting popup dialog.
        m_dialogMenuPC.addSubmitButton(NEW_TIMEOFF,
                                       i18n(m_rmBundle, "REQUEST_TYPE_TIME_OFF"),
                                       isAuthorizedToConfigureTOM(selectedOrgID));
        m_dialogMenuPC.addSubmitButton(NEW_TIMEOFF_WITHDRAW,
                                       i18n(m_rmBundle, "REQUEST_TYPE_TIME_OFF_WITHDRAW"),
                                       isAuthorizedToConfigureTOM(selectedOrgID));
    }
    
    protected void addShiftRulesToDialogMenu(ID selectedOrgID, RequestContext context)
    {
        // Add New Setting popup dialog.
        m_dialogMenuPC.addSubmitButton(NEW_SHIFTSWAP,
                                       i18n(m_rmBundle, "REQUEST_TYPE_SHIFT_SWAP"),
                                       isAuthorizedToConfigureSS(selectedOrgID));
        
        // The shift swap withdraw option appears only with the advanced license, and it uses the
        // same shift swap privilege as the swap option.
        if (LicenseUtil.isAdvancedRMLicense())
        {
            m_dialogMenuPC.addSubmitButton(NEW_SHIFTSWAP_WITHDRAW,
                                           i18n(m_rmBundle, "REQUEST_TYPE_SHIFT_SWAP_WITHDRAW"),
                                           isAuthorizedToConfigureSS(selectedOrgID));
        }
        m_dialogMenuPC.addSubmitButton(NEW_SHIFTBID,
                                       i18n(m_rmBundle, "REQUEST_TYPE_SHIFT_BIDDING"),
                                       isAuthorizedToConfigureSB(selectedOrgID));
        m_dialogMenuPC.addSubmitButton(NEW_CUSTOMSHIFT,
                                       i18n(m_rmBundle, "REQUEST_TYPE_CUSTOM_SHIFT"),
                                       isAuthorizedToConfigureSC(selectedOrgID));
    }
    
    protected void addFlexTimeToDialogMenu(ID selectedOrgID, RequestContext context)
    {
        // Add New Setting popup dialog.
        m_dialogMenuPC.addSubmitButton(NEW_FLEXTIME,
                                       i18n(m_rmBundle, "REQUEST_TYPE_FLEX_TIME"),
                                       isAuthorizedToConfigureFT(selectedOrgID));
    }
    
    /**
     * The buttons are added first and the dialog HTML is taken afterwards, so anything added to
     * the menu after this call may not appear in the rendered HTML.
     */
    protected void initDialog(RequestContext context)
    {
        ID selectedOrgID = getSelectedIDObject();
        
        initDialogMenuAndAddTimeOffRules(selectedOrgID, context);
        
        addShiftRulesToDialogMenu(selectedOrgID, context);
        
        addGenericHTML(m_dialogMenuPC.getHtmlDisplay());
    }
    
    public void setAppliedRuleIds(String[] ids)
    {
        m_appliedRuleIds = ids;
    }
    
    public String[] getAppliedRuleIds()
    {
        return m_appliedRuleIds;
    }
    
    public void setTotalRuleIds(String[] ids)
    {
        m_totalRuleIds = ids;
    }
    
    public String[] getTotalRuleIds()
    {
        return m_totalRuleIds;
    }
    
    /**
     * Check base on the current selected org.
     * @see #isAuthorizedToConfigure(ID)
     */
    protected boolean isAuthorizedToConfigure()
    {
        return isAuthorizedToConfigure(getSelectedIDObject());
    }
    
    /**
     * @param orgID
     * @return Whether current user is authorized for one of the request types for the given org.
     */
    protected boolean isAuthorizedToConfigure(ID orgID)
    {
        // Short-circuits on the first granted type; one privilege for any request type is enough
        // to load and view the rule list.
        return (isAuthorizedToConfigureTOM(orgID) ||
                isAuthorizedToConfigureFT(orgID) ||
                isAuthorizedToConfigureSS(orgID) ||                 
                isAuthorizedToConfigureSB(orgID) ||
                isAuthorizedToConfigureSC(orgID));
    }
    
    /**
     * Check authorization for time off.  This key will determine
     * 1. whether time off related button is enabled in UI;
     * 2. whether it's available to add time off rules in page.
     * @param orgID
     * @return boolean
     */
    protected boolean isAuthorizedToConfigureTOM(ID orgID)
    {
        // Authorization is checked against the scope of the given org, not the user's own org, so
        // a different org ID can give a different answer.
        return m_context.getUser().isAuthorized(m_privID_TOM,
                                                OrganizationScopeManagerProxy.getScopeID(orgID));
    }
    
    /**
     * Check authorization for flex time.  This key will determine
     * 1. whether flex time related button is enabled in UI;
     * 2. whether it's available to add flex time rules in page.
     * @param orgID
     * @return boolean
     */
    protected boolean isAuthorizedToConfigureFT(ID orgID)
    {
        return m_context.getUser().isAuthorized(m_privID_FT,
                                                OrganizationScopeManagerProxy.getScopeID(orgID));
    }
    
    /**
     * Check authorization for shift swap.  This key will determine
     * 1. whether shift swap related button is enabled in UI;
     * 2. whether it's available to add shift swap rules in page.
     * @param orgID
     * @return boolean
     */
    protected boolean isAuthorizedToConfigureSS(ID orgID)
    {
        return m_context.getUser().isAuthorized(m_privID_SS,
                                                OrganizationScopeManagerProxy.getScopeID(orgID));
    }
    
    /**
     * Check authorization for shift bidding.  This key will determine
     * 1. whether shift bidding related button is enabled in UI;
     * 2. whether it's available to add shift bidding rules in page.
     * @param orgID
     * @return boolean
     */
    protected boolean isAuthorizedToConfigureSB(ID orgID)
    {
        return m_context.getUser().isAuthorized(m_privID_SB,
                                                OrganizationScopeManagerProxy.getScopeID(orgID));
    }
    
    /**
     * Check authorization for custom shift.  This key will determine
     * 1. whether custom shift related button is enabled in UI;
     * 2. whether it's available to add custom shift rules in page.
     * @param orgID
     * @return boolean
     */
    protected boolean isAuthorizedToConfigureSC(ID orgID)
    {
        return m_context.getUser().isAuthorized(m_privID_SC,
                                                OrganizationScopeManagerProxy.getScopeID(orgID));
    }
}
