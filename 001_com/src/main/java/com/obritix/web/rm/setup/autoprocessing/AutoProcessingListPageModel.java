/*
 * Lists the selected organization's auto-processing rules of every request type, one row per rule,
 * with single-row selection. createListModel maps each rule's request type to one of five
 * per-organization configure permissions and to a copy object type. It uses these to set the apply
 * checkbox, row selectability and row attributes. An empty rule list gives one no-data row.
 * initDialog builds the create-rule menu from its own helpers only under an advanced RM license
 * and otherwise defers to the parent.
 */
package com.obritix.web.rm.setup.autoprocessing;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.rm.setup.autoprocessing.model.AutoProcessingRule;
import com.obritix.ejb.rm.util.LicenseUtil;
import com.obritix.web.bbm.organization.OrganizationModelHandler;
import com.obritix.web.rm.setup.RmSettingsListPM;
import com.obritix.web.rm.setup.RmSetupUtil;
import com.obritix.web.rm.validation.ValidationRulesMap;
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
 * This is the Page Model class for listing Auto Processing Rules.
 */
public class AutoProcessingListPageModel extends RmSettingsListPM
{
	/**
	 * One shared instance is passed to every row builder in createListModel.
	 */
	private ValidationRulesMap m_vrMap = ValidationRulesMap.getInstance();

	public AutoProcessingListPageModel(RequestContext context)
	{
		super(context, PrivilegeKeys.TOM_SETAUTOPROCESSING_ID, PrivilegeKeys.SS_SETAUTOPROCESSING_ID,
			  PrivilegeKeys.SB_SETAUTOPROCESSING_ID, PrivilegeKeys.CS_SETAUTOPROCESSING_ID,
			  PrivilegeKeys.FT_SETAUTOPROCESSING_ID);
        initCopyObjType("AUTOPROCESSINGRULE_CS");
		setName("autoProcessingRuleList");
	}
	
	 public static PageModel getInstance(final RequestContext context) throws Exception
    {
        return getInstance(context, AutoProcessingListPageModel.class);
    }

	protected Collection loadSpecificRules() throws Exception
	{
		// "all" asks for rules of every request type rather than one kind.
		return AutoProcessingModelHandler.getAutoProcessingRuleList(getSelectedIDObject(), "all");
	}
	
	protected void initList()
	{
		super.initList();
		AutoProcessingUtil.initListHeader(m_list.getHeader(), m_rmBundle, m_bbmBundle, true, m_localizer);
		// Only one rule row can be selected at a time.
		m_list.setMultiRowSelectable(false);
	}

	/**
	 * Adds the toolbar for the auto processing rules.
	 */
	protected void initToolbar()
	{
		 String applyRuleLabel = i18n(m_rmBundle, "ORG_RM_AUTO_PROCESSING_SAVE_ACTION");
	      String addRuleLabel = i18n(m_rmBundle, "ORG_RM_AUTO_PROCESSING_CREATE_NEW_ACTION");
	      String copyRuleLabel =  i18n(m_rmBundle, "ORG_RM_AUTO_PROCESSING_COPY_ACTION");
	      String editRuleLabel = i18n(m_rmBundle, "ORG_RM_AUTO_PROCESSING_EDIT_ACTION");
	      String delRuleLabel = i18n(m_rmBundle, "ORG_RM_AUTO_PROCESSING_DELETE_ACTION");
		  useDefaultToolbar(applyRuleLabel, addRuleLabel, copyRuleLabel, editRuleLabel, delRuleLabel);
	}

	protected void createListModel() 
	{
		// When loadRules reports failure, the list model is left untouched.
		if(!loadRules())
			return;

		ArrayList listModel = new ArrayList();

		if (!m_isEmpty)
		{
			ID selectedOrgID = getSelectedIDObject();
			// The five permission checks are made once for the selected organization, not once per
			// row.
			boolean isTOConfigEnabled = isAuthorizedToConfigureTOM(selectedOrgID);
			boolean isSSConfigEnabled = isAuthorizedToConfigureSS(selectedOrgID);
			boolean isSBConfigEnabled = isAuthorizedToConfigureSB(selectedOrgID);
			boolean isSCConfigEnabled = isAuthorizedToConfigureSC(selectedOrgID);
			boolean isFTConfigEnabled = isAuthorizedToConfigureFT(selectedOrgID);
			for (Iterator it = m_ruleList.iterator(); it.hasNext();)
			{
				AutoProcessingRule rule = (AutoProcessingRule) it.next();
				String rowID = rule.getID().toString();
				String requestType = rule.getRequestType();
				// A rule with a null request type is treated as time-off.
				boolean isTimeOff = "time-off".equals(requestType) || requestType == null;
				boolean isFlexTime = "flex-time".equals(requestType);
				boolean isShiftSwap = "shift-swap".equals(requestType);
				boolean isShiftBid = "shift-bid".equals(requestType);
				boolean isShiftSwapWithdraw = "shift-swap-withdraw".equals(requestType);
				boolean isCustomShift = "cust-shift".equals(requestType);
				// Time-off uses the TO flag, shift-bid the SB flag, shift-swap and
				// shift-swap-withdraw the SS flag, and every other type the SC flag. For example,
				// "time-off-withdraw" is not time-off here, so it falls to the SC flag. Flex-time
				// is overridden on the next line.
				boolean isConfigEnabled= isTimeOff? isTOConfigEnabled:(isShiftBid?isSBConfigEnabled:(isShiftSwap||isShiftSwapWithdraw?isSSConfigEnabled:isSCConfigEnabled));
				isConfigEnabled = isFlexTime?isFTConfigEnabled:isConfigEnabled;

				// CheckBox that is used to select the main data row.
				String chkbox = AutoProcessingUtil.createApplyChkBox(rowID, rule.getApplied(), rule.getCanChangeApply()?isConfigEnabled:false);

				
				// Create an MultiColumnNodeData to store the data Row.
				String orgName = getOrganizationName(rule.getOrganizationId());
				 
				// The time zone is looked up per row from the rule's own organization.
				TimeZone tz = RmSetupUtil.getOrgTimeZone(m_context, rule.getOrganizationId());
				DefaultMultiColumnNodeData row_data = AutoProcessingUtil.createRuleDataRow(m_context, rule, m_rmBundle, m_vrMap, chkbox, orgName, true, tz, m_localizer);
				/*Set the row to be unselectable when they have no access to edit */
				row_data.setSelectable(isConfigEnabled);

				String sIsEditable = isRowEditable(rule.getOrganizationId());
				// The nested choice gives SS, SB, CS or TOM, and the next two lines override it
				// for flex-time (FT) and shift-swap-withdraw (SSW). For example,
				// "time-off-withdraw" ends as "AUTOPROCESSINGRULE_TOM".
				String copyObjType = isShiftSwap? "AUTOPROCESSINGRULE_SS"
								                     : (isShiftBid ? "AUTOPROCESSINGRULE_SB"
                                                                   :(isCustomShift ? "AUTOPROCESSINGRULE_CS" : "AUTOPROCESSINGRULE_TOM"));
				copyObjType = isFlexTime ? "AUTOPROCESSINGRULE_FT" : copyObjType;
				copyObjType = isShiftSwapWithdraw ? "AUTOPROCESSINGRULE_SSW" : copyObjType;
				AutoProcessingUtil.addRowAttr(sIsEditable, isConfigEnabled, copyObjType, row_data);
				// Adding to main list.
				listModel.add(row_data);
				// Rows are marked selected only while m_selectedRowOrgID still equals
				// UNREASONABLE_ORG_ID. Once a match records that rule's organization, later rules
				// are not added unless that organization equals the same value.
				if( OrganizationModelHandler.UNREASONABLE_ORG_ID.equals(m_selectedRowOrgID) && isRowSelected(rule.getID()) )
				{
					m_list.addSelectedRowID(rowID);
					m_selectedRowOrgID = rule.getOrganizationId();
				}
			}
		}
		else
		{
			// An empty rule list still yields one placeholder row, so the list is never blank.
			MultiColumnNodeData row_data = AutoProcessingUtil.createNoDataRow(m_rmBundle, true, m_localizer);

			listModel.add(row_data);
		}

		m_list.setListModel(listModel);
	}

	protected void initDialog(RequestContext context)
	{
        if (LicenseUtil.isAdvancedRMLicense())
        {
			ID selectedOrgID = getSelectedIDObject();
	        initDialogMenuAndAddTimeOffRules(selectedOrgID, context);
	        addFlexTimeToDialogMenu(selectedOrgID, context);
	        addShiftRulesToDialogMenu(selectedOrgID, context);
		}
		else
			super.initDialog(context);
	}

	/**
	 * Returns the inherited array itself, which may be null.
	 */
	public ID[] getSelectedAutoProcessingRuleIDs()
	{
		return m_performActionOnIDs;
	}
	
	protected String getTitleEntityType()
	{
		return i18n(m_rmBundle, "ORG_RM_AUTO_PROCESSING_LABEL");
	}
    
    public String getFormAction()
	{
		return "request_processing_autoprocessinglist";
	}
    
    protected String getDialogHeader()
    {
        return i18n(m_rmBundle, "ORG_RM_CREATE_NEW_AUTO_PROCESS_RULE");
    }
}
