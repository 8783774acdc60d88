package com.obritix.web.rm.setup.filingrules;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.rm.setup.filingrules.model.RequestFilingRule;
import com.obritix.ejb.rm.util.LicenseUtil;
import com.obritix.web.bbm.organization.OrganizationModelHandler;
import com.obritix.web.rm.setup.RmSettingsListPM;
import com.obritix.web.rm.setup.RmSetupUtil;
import com.fenlevo.ejb.core.security.PrivilegeKeys;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.MultiColumnNodeData;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.TimeZone;

/**
 * Page model for handling operations related to the filing rule list
 */
public class FilingRuleListPageModel extends RmSettingsListPM {

    /**
     * Returns an instance of this page model
     * @param context the request context
     * @return an instance of this page model encapsulated in a page model interface
     * @throws Exception if instantiation fails
     */
    public static PageModel getInstance(RequestContext context) throws Exception {
        return getInstance(context, FilingRuleListPageModel.class);
    }

    /**
     * constructor
     * @param context the request context
     */
    public FilingRuleListPageModel(RequestContext context) {

        // One privilege per request family: time off, shift swap, shift bid, custom shift and flex
        // time.
        super(context, PrivilegeKeys.TOM_SETFILINGRULES_ID, PrivilegeKeys.SS_SETFILINGRULES_ID,
                PrivilegeKeys.SB_SETFILINGRULES_ID, PrivilegeKeys.CS_SETFILINGRULES_ID,
                PrivilegeKeys.FT_SETFILINGRULES_ID);
        initCopyObjType("FILINGRULE_CS");
        setName("filingRuleList");
    }

    /**
     * Loads the filing rules of the selected organization from the data source
     * @return list of filing rules
     * @throws Exception if the rules cannot be loaded
     */
    @Override
    protected Collection loadSpecificRules() throws Exception {
        return FilingRuleModelHandler.getFilingRuleList(getSelectedIDObject());
    }

    /**
     * Initializes the list model before performing multi-user check and retrieving refreshed
     * data to be populated into the list
     */
    @Override
    protected void initList() {
        super.initList();
        // initialize the list header, which is empty until this method is called
        FilingRuleUtil.initListHeader(m_list.getHeader(), m_rmBundle, m_bbmBundle, true, m_localizer);
        m_list.setMultiRowSelectable(false);
    }


    /**
     * Called initialize the toolbar once InitComplete passes
     */
    protected void initToolbar() {
        String applyRuleLabel = i18n(m_rmBundle, "ORG_RM_FILING_RULE_SAVE_ACTION");
        String addRuleLabel = i18n(m_rmBundle, "ORG_RM_FILING_RULE_CREATE_NEW_ACTION");
        String copyRuleLabel = i18n(m_rmBundle, "ORG_RM_FILING_RULE_COPY_ACTION");
        String editRuleLabel = i18n(m_rmBundle, "ORG_RM_FILING_RULE_EDIT_ACTION");
        String delRuleLabel = i18n(m_rmBundle,"ORG_RM_FILING_RULE_DELETE_ACTION");
        useDefaultToolbar(applyRuleLabel,addRuleLabel,copyRuleLabel,editRuleLabel,delRuleLabel);
    }

    /**
     * Assembles the full list model and adds it to the list
     */
    protected void createListModel() {
        // return if could not call BBM
        if (! loadRules())
            return;

        ArrayList listModel = new ArrayList();
        if (!m_isEmpty) {
            ID selectedOrgID = getSelectedIDObject();
            boolean isTOConfigEnabled = isAuthorizedToConfigureTOM(selectedOrgID);
            boolean isFTConfigEnabled = isAuthorizedToConfigureFT(selectedOrgID);
            boolean isSSConfigEnabled = isAuthorizedToConfigureSS(selectedOrgID);
            boolean isSBConfigEnabled = isAuthorizedToConfigureSB(selectedOrgID);
            boolean isSCConfigEnabled = isAuthorizedToConfigureSC(selectedOrgID);

            Iterator it = m_ruleList.iterator();
            while(it.hasNext()) {
                RequestFilingRule rule = (RequestFilingRule) it.next();
                String rowID = rule.getID().toString();
                String requestType = rule.getRequestType();
                // A rule with no request type is treated as time off.
                boolean isTimeOff = "time-off".equals(requestType) || requestType == null;
                boolean isFlexTime = "flex-time".equals(requestType);
                boolean isShiftSwap = "shift-swap".equals(requestType);
                boolean isShiftBid = "shift-bid".equals(requestType);
                boolean isCustomShift = "cust-shift".equals(requestType);

                // Types other than time off, shift bid and shift swap, such as custom shift, use
                // the custom shift permission; flex time is overridden on the next step.
                boolean isConfigEnabled = isTimeOff ? isTOConfigEnabled : isShiftBid ? isSBConfigEnabled : (isShiftSwap? isSSConfigEnabled : isSCConfigEnabled );
                // flex time rules use the permission to configure flex time requests
                isConfigEnabled = isFlexTime ? isFTConfigEnabled : isConfigEnabled;
                // The apply checkbox can only be changed when the rule allows it and the user may
                // configure this type.
                String chkbox = FilingRuleUtil.createApplyChkBox(rowID, rule.getApplied(), rule.getCanChangeApply() && isConfigEnabled);
                // get organization name
                String orgName = getOrganizationName(rule.getOrganizationId());
                TimeZone tz = RmSetupUtil.getOrgTimeZone(m_context, rule.getOrganizationId());
                DefaultMultiColumnNodeData row_data = FilingRuleUtil.createRuleDataRow(m_context, rule, m_rmBundle, chkbox, orgName, true, m_localizer, tz);
                row_data.setSelectable(isConfigEnabled);
                String sIsEditable = isRowEditable(rule.getOrganizationId());
                // The copy object type follows the same type mapping, so any type not listed,
                // including time off withdraw, falls back to "FILINGRULE_TOM".
                String copyObjType = isShiftSwap ? "FILINGRULE_SS" :
                                        (isShiftBid ? "FILINGRULE_SB" :
                                            (isCustomShift? "FILINGRULE_CS" : "FILINGRULE_TOM"));
                // change the object type to flex time object type
                copyObjType = isFlexTime ? "FILINGRULE_FT" : copyObjType;
                FilingRuleUtil.addRowAttr(sIsEditable, isConfigEnabled, copyObjType, row_data);
                // add the row before setting the selection
                listModel.add(row_data);
                // Only the first selected rule whose organization was still unknown sets
                // m_selectedRowOrgID. After that the marker is no longer present, so later rows
                // are not selected.
                if (OrganizationModelHandler.UNREASONABLE_ORG_ID.equals(m_selectedRowOrgID) && isRowSelected(rule.getID())) {
                    m_list.addSelectedRowID(rowID);
                    // Need to set this only when m_selectedRowOrgID is unreasonable.
                    m_selectedRowOrgID = rule.getOrganizationId();
                }
            }
        } else{
            // An empty rule list shows a single "no data" row instead of an empty table.
            MultiColumnNodeData row_data = FilingRuleUtil.createNoDataRow(m_rmBundle, true, m_localizer);
            listModel.add(row_data);
        }
        m_list.setListModel(listModel);
    }

    /**
     * Return the requestFilingRuleIDs for the operation submitted
     * @return the ID array whose operation is being submitted
     */
    public ID[] getSelectedFilingRuleIDs() {
        return m_performActionOnIDs;
    }


    protected String getTitleEntityType() {
        return i18n(m_rmBundle, "ORG_RM_FILING_RULE_LABEL");
    }

    /**
     * Returns the form action to take when the form is submitted
     * @return the form action as a String
     */
    public String getFormAction() {
        return "request_processing_filingrulelist";
    }
    /**
     * @return dialog header
     */
    @Override
    protected String getDialogHeader() {
        return i18n(m_rmBundle, "ORG_RM_CREATE_NEW_FILING_RULE");
    }


    /**
     * init dialog that shows up when "Add New Rule" button is clicked.
     * Allow time off, flex time and shift rules to be added when Advanced RM is licensed.
     * @param context
     */
    @Override
    protected void initDialog(RequestContext context) {

        // Without the Advanced RM license, the parent class builds the default dialog.
        if (LicenseUtil.isAdvancedRMLicense()) {
            ID selectedOrgID = getSelectedIDObject();
            // Time off entries are added first because this call also sets up the dialog menu that
            // the flex time and shift entries are added to.
            initDialogMenuAndAddTimeOffRules(selectedOrgID, context);
            addFlexTimeToDialogMenu(selectedOrgID, context);
            addShiftRulesToDialogMenu(selectedOrgID, context);
        } else { // default dialog without the Advanced RM license
            super.initDialog(context);
        }
    }
}
