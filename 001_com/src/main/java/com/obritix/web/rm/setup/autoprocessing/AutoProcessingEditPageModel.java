/*
 * Backs the form page that creates or edits one automatic request-processing rule for the selected
 * organization. The constructor starts from a blank rule for that organization, with the request
 * type taken from a context attribute or defaulting to "time-off". It loads the organization's
 * validation rules and passes them, the rule and the organization's time zone to a form component,
 * then registers that component and its date-range child. createFormModel swaps in the stored rule
 * when an edit ID is present and loads the time-off types, and initForm pushes the rule and both
 * lists into the form component. Posted date-range values flow back into the rule through
 * extractParameters.
 */
package com.obritix.web.rm.setup.autoprocessing;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.ejb.rm.setup.autoprocessing.model.AutoProcessingRule;
import com.obritix.web.bbm.organization.OrgWorkpaneFormPageModel;
import com.obritix.web.rm.Log;
import com.obritix.web.rm.keys.RmJavaScriptFileID;
import com.obritix.web.rm.setup.RmSetupUtil;
import com.obritix.web.rm.setup.validation.ValidationModelHandler;
import com.fenlevo.web.uif.keys.JavaScriptFileID;
import com.fenlevo.web.uif.pagecomponent.toolbar.ToolbarUtil;
import com.fenlevo.web.uif.system.RequestContext;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Map;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

public class AutoProcessingEditPageModel extends OrgWorkpaneFormPageModel
{
	// Page Actions
	private static final String						NEW_TIMEOFF				= "NEW_TIME_OFF";
	/**
	 * Each NEW_* value is compared with the request's pageAction parameter in getRuleID; any match
	 * means a new rule is being created, so no stored rule is looked up.
	 */
	private static final String						NEW_TIMEOFF_WITHDRAW	= "NEW_TIMEOFF_WITHDRAW";
	private static final String						NEW_SHIFTSWAP			= "NEW_SHIFT_SWAP";
	private static final String						NEW_SHIFTBID			= "NEW_SHIFT_BID";
	private static final String						NEW_CUSTOMSHIFT			= "NEW_CUSTOM_SHIFT";
	private static final String						NEW_FLEXTIME			= "NEW_FLEX_TIME";
	private static final String						NEW_SHIFTSWAP_WITHDRAW	= "NEW_SHIFTSWAP_WITHDRAW";

	private final static Category					log						= Log.initCategory(AutoProcessingEditPageModel.class.getName());

	private final ResourceBundle					m_rmBundle;
	private AutoProcessingRule						m_autoProcessingRule;
	private final AutoProcessingRulePC				m_autoProcessingRulePC;
	/**
	 * Stays null when no organization is selected or loading fails, and is handed to the form
	 * component as is.
	 */
	private Map										m_validationRules;
	/**
	 * Null until loadTimeOffTypeList runs; after that call it is never null.
	 */
	private Collection								m_timeOffTypeList;
	private final Collection						m_dayTypeList;

	public AutoProcessingEditPageModel(final RequestContext context)
	{
		super(context);
		m_rmBundle = m_localizer.getBundle("com.obritix.web.rm.l10n.RmWebBundle");
		extractParameters(context.getRequest(), "selectedID");

		addRequiredJavaScriptFile(JavaScriptFileID.MEDIATOR_WORKPANE);
		addRequiredJavaScriptFile(JavaScriptFileID.DIALOG_PICKERS);
		addRequiredJavaScriptFile(RmJavaScriptFileID.ENABLE_RULES);
		setJSMediator(JavaScriptFileID.MEDIATOR_WORKPANE_GENERIC);
		addRequiredJavaScriptFile(JavaScriptFileID.JQUERY);

		ResourceBundle rmEjbBundle = m_localizer.getBundle("com.obritix.ejb.rm.l10n.RmEjbBundle");
		m_dayTypeList = AutoProcessingModelHandler.getDayTypeList(rmEjbBundle, m_localizer);

		// When no rule type was put on the context, the page falls back to a time-off rule and
		// reads the selected organization from the request again.
		String createRuleType = (String) context.getAttribute(3, "createRuleType");

		// A blank rule is the starting point even in edit mode; createFormModel replaces it with
		// the stored rule when a rule ID is present.
		m_autoProcessingRule = new AutoProcessingRule();

		m_autoProcessingRule.setOrganizationId(getSelectedIDObject());

		if (createRuleType != null)
			m_autoProcessingRule.setRequestType(createRuleType);
		else
		{
			m_autoProcessingRule.setRequestType("time-off");
			createRuleType = "time-off";
			// set selected org
			extractParameters(context.getRequest(), "selectedID");
		}

		// Validation rules for every request type ("all") are fetched; a failure is only logged,
		// so the page still builds with null rules.
		try
		{
			if (getSelectedIDObject() != null)
			{
				m_validationRules = ValidationModelHandler.getValidationRules("all", getSelectedIDObject());
			}
		}
		catch (Exception e)
		{
			log.l7dError("UNABLE_TO_LOAD_DATA", e);
		}

		m_autoProcessingRulePC = new AutoProcessingRulePC(context, m_autoProcessingRule, m_validationRules, RmSetupUtil.getOrgTimeZone(context, getSelectedIDObject()));
		m_autoProcessingRulePC.setOrganizationID(getSelectedIDObject());
		// Must follow the assignment above because initForm dereferences the form component; the
		// time-off list has not been loaded yet, so the form receives null for it here.
		initForm();
		addChildComponent(m_autoProcessingRulePC);
		addChildComponent(m_autoProcessingRulePC.m_dateRangePC);
	}

	/**
	 * Flex-time rules ask for the flex variant of the types (isFlex true), every other type for
	 * the normal list. If nothing is loaded, because no organization is selected or the lookup
	 * throws, an empty list is used only when no list was loaded earlier, so callers never get
	 * null.
	 */
	protected void loadTimeOffTypeList()
	{
		// get the list of time off types from the db
		try
		{
			if (getSelectedIDObject() != null)
			{
				boolean isFlex = "flex-time".equals(getCreateRuleType());
				m_timeOffTypeList = AutoProcessingModelHandler.getTimeOffTypes(getSelectedIDObject(), isFlex);
			}
		}
		catch (Exception e)
		{
			log.l7dError("UNABLE_TO_LOAD_DATA", e);
		}

		if (m_timeOffTypeList == null)
			m_timeOffTypeList = new ArrayList();
	}

	public static AutoProcessingEditPageModel getInstance(final RequestContext context)
	{
		return getInstance(context, AutoProcessingEditPageModel.class);
	}

	/**
	 * The page type comes from the rule's own request type, so call this after the rule or the
	 * lists change for the form to see the new values.
	 */
	protected void initForm()
	{
		// set the type of rule
		m_autoProcessingRulePC.setPageType(getCreateRuleType());
		// pass into rule Form component
		m_autoProcessingRulePC.setAutoProcessingRule(m_autoProcessingRule);
		// set day type list
		m_autoProcessingRulePC.setDayTypeList(m_dayTypeList);
		// set time off type list
		m_autoProcessingRulePC.setTimeOffTypeList(m_timeOffTypeList);
	}

	/**
	 * The stored rule is loaded only when getRuleID yields an ID and hasError() is false;
	 * otherwise the current rule object is kept. Any exception, including from the time-off
	 * lookup, is routed to handleUnableToLoadDataError.
	 */
	protected void createFormModel()
	{
		try
		{
			// load rule when in edit mode
			if (getRuleID() != null && !hasError())
				m_autoProcessingRule = AutoProcessingModelHandler.getAutoProcessingRule(getRuleID());

			loadTimeOffTypeList();
		}
		catch (Exception ex)
		{
			handleUnableToLoadDataError(log, ex);
		}
	}

	protected void initToolbar()
	{
		m_toolbar.setName(getName() + "_toolbar");
		// All three buttons share one flag, so a user without configure rights sees them all
		// disabled.
		boolean isBtnEnabled = isAuthorizedToConfigure();

		ToolbarUtil.addValidateSaveBtn(m_toolbar, isBtnEnabled);
		ToolbarUtil.addConfirmDoneBtn(m_toolbar, isBtnEnabled);
		ToolbarUtil.addResetBtn(m_toolbar, isBtnEnabled);
	}

	/**
	 * The create or edit template is chosen by isNew(), and the localized request-type name is
	 * passed as its single format argument. For example, editing a "cust-shift" rule formats the
	 * edit template with the custom-shift label. Any type not listed, "shift-bid" included, gets
	 * the shift-bidding label.
	 */
	public String getFormTitle()
	{
		MessageFormat formTitle = null;
		Object requestType[] = null;

		if (isNew())
			formTitle = new MessageFormat(i18n(m_rmBundle, "ORG_RM_CREATE_RULE_TEMPLATE"));
		else
			formTitle = new MessageFormat(i18n(m_rmBundle, "ORG_RM_EDIT_RULE_TEMPLATE"));

		if (getCreateRuleType().equals("time-off"))
		{
			requestType = new Object[]
			{ i18n(m_rmBundle, "REQUEST_TYPE_TIME_OFF") };
		}
		else if (getCreateRuleType().equals("time-off-withdraw"))
		{
			requestType = new Object[]
			{ i18n(m_rmBundle, "REQUEST_TYPE_TIME_OFF_WITHDRAW") };
		}
		else if (getCreateRuleType().equals("shift-swap"))
		{
			requestType = new Object[]
			{ i18n(m_rmBundle, "REQUEST_TYPE_SHIFT_SWAP") };
		}
		else if (getCreateRuleType().equals("cust-shift"))
		{
			requestType = new Object[]
			{ i18n(m_rmBundle, "REQUEST_TYPE_CUSTOM_SHIFT") };
		}
		else if (getCreateRuleType().equals("flex-time"))
		{
			requestType = new Object[]
			{ i18n(m_rmBundle, "REQUEST_TYPE_FLEX_TIME") };
		}
		else if (getCreateRuleType().equals("shift-swap-withdraw"))
		{
			requestType = new Object[]
			{ i18n(m_rmBundle, "REQUEST_TYPE_SHIFT_SWAP_WITHDRAW") };
		}
		else
		{
			requestType = new Object[]
			{ i18n(m_rmBundle, "REQUEST_TYPE_SHIFT_BIDDING") };
		}
		return formTitle.format(requestType);
	}

	protected String getTitleEntityType()
	{
		return i18n(m_rmBundle, "ORG_RM_AUTO_PROCESSING_LABEL");
	}

	protected String getEntityName()
	{
		return "";
	}

	public String getFormAction()
	{
		return "request_processing_autoprocessinglist";
	}

	/**
	 * For any new-rule action this clears the perform-action ID and returns null. Otherwise it
	 * returns the entry at the edit index of m_performActionOnIDs, or null when that array is
	 * null.
	 */
	public ID getRuleID()
	{
		if (isAction(m_context, NEW_TIMEOFF) || isAction(m_context, NEW_SHIFTBID) || isAction(m_context, NEW_SHIFTSWAP) || isAction(m_context, NEW_TIMEOFF_WITHDRAW)
				|| isAction(m_context, NEW_CUSTOMSHIFT) || isAction(m_context, NEW_FLEXTIME) || isAction(m_context, NEW_SHIFTSWAP_WITHDRAW))
		{
			// for creating new Auto Processing Rule. There is no RuleID created
			// yet
			setPerformActionOnID(null);
			return null;
		}
		if (m_performActionOnIDs == null)
			return null;

		// getEditIndex() must be within the bounds of m_performActionOnIDs.
		return m_performActionOnIDs[getEditIndex()];
	}
    
    public String getPageAction(RequestContext context)
    {
        return context.getRequest().getParameter("pageAction");
    }

    /**
     * Exact, case-sensitive comparison with the pageAction request parameter; false when either
     * value is null.
     */
    public boolean isAction(RequestContext context, String action)
    {
        String pageAction = getPageAction(context);
        if( pageAction!=null && action!=null )
            return pageAction.equals(action);

        return false;
    }

	protected void initFieldValidators()
	{
	}

	public String getHeaderText()
	{
		return getFormTitle();
	}

	public void setCreateRuleType(final String requestType)
	{
		m_autoProcessingRule.setRequestType(requestType);
	}

	public String getCreateRuleType()
	{
		return m_autoProcessingRule.getRequestType();
	}

	public AutoProcessingRulePC getAutoProcessingRuleForm()
	{
		return m_autoProcessingRulePC;
	}

	public AutoProcessingRule getAutoProcessingRule()
	{
		return m_autoProcessingRule;
	}
	
	public void setDateRangeStart(Date startDate)
	{
	    m_autoProcessingRule.setStartDate(startDate);
	}
	
	public void setDateRangeEnd(Date endDate)
    {
        m_autoProcessingRule.setEndDate(endDate);
    }
    
    @Override
    public boolean extractParameters(final HttpServletRequest request)
    {
    	boolean success = super.extractParameters(request);
    	// m_autoProcessingRulePC is null until the constructor assigns it, so the dates are copied
    	// into the rule only after that point.
    	if( m_autoProcessingRulePC!=null )
    	{
    		m_autoProcessingRulePC.m_dateRangePC.extractParameters(request);
	        // The start and end dates are taken from the date-range pickers after they have parsed
	        // the request, so the rule holds the posted range.
	        setDateRangeStart(m_autoProcessingRulePC.m_dateRangePC.getStartDatePickerPC().getDate());
	        setDateRangeEnd(m_autoProcessingRulePC.m_dateRangePC.getEndDatePickerPC().getDate());    		
    	}
    	return success;
    }

	public ResourceBundle getBundle()
	{
		return m_rmBundle;
	}
	
	

}
