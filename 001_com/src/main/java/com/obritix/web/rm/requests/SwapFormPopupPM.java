/*
 * Builds the shared popup form for shift swap requests. The constructor creates a one-column list
 * component and a single date picker and registers both as children. initializeModel loads the
 * employee's organization setting and the week start day, then calls the subclass's
 * loadSpecificData, and it runs the title, content and toolbar setup even when loading fails.
 * Subclasses supply rows through addListContent, using helpers that return dropdowns, radio pairs,
 * comment boxes and date inputs as HTML strings. Many helpers append display text to a list of
 * accessibility title arguments, so the order of helper calls sets the order of those arguments.
 * The one date picker is reset and reconfigured on every use, so each date's HTML must be taken
 * before the next helper reuses the picker.
 */
package com.obritix.web.rm.requests;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.StringsPair;
import com.obritix.common.logging.Category;
import com.obritix.common.util.DateTimeUtil;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.rm.base.RmHardValidationException;
import com.obritix.ejb.rm.setup.settings.model.OrganizationSetting;
import com.obritix.web.bbm.organization.OrganizationModelHandler;
import com.obritix.web.rm.Log;
import com.obritix.web.rm.keys.RmJavaScriptFileID;
import com.fenlevo.web.uif.base.Message;
import com.fenlevo.web.uif.jsp.HtmlDiv;
import com.fenlevo.web.uif.jsp.HtmlDivWSpan;
import com.fenlevo.web.uif.jsp.HtmlSelect;
import com.fenlevo.web.uif.keys.JavaScriptFileID;
import com.fenlevo.web.uif.pagecomponent.list.MultiColListPC;
import com.fenlevo.web.uif.pagecomponent.picker.date.DatePickerPC;
import com.fenlevo.web.uif.pagecomponent.picker.date.DateRangePickerPC;
import com.fenlevo.web.uif.pagecomponent.toolbar.ToolbarUtil;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;
import com.fenlevo.web.uif.util.html.HtmlChoiceInput;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Optional;
import java.util.ResourceBundle;

public abstract class SwapFormPopupPM extends RequestFormPopupPM
{

	/**
	 * Logger used only to warn when the organization's week start day cannot be read.
	 */
	private static Category m_log = Log.initCategory(SwapFormPopupPM.class.getName());

	protected static final String SHIFT_TYPE_FN = "shiftType";
	protected static final String EXPIRATION_FN = "expiration";
	protected static final String NEGOTIATION_FN = "isNegotiable";
	protected static final String SWAPTYPE_FN = "swapType";
	protected static final String ISPARTIAL_FN = "isPartial";

	protected static final String ALLOWPARTIAL_FN = "allowPartial";

	protected static final String SHIFT_DATE_FN = "shiftDate";
	protected static final String SHIFT_DD_DESC_ID = "shift_dd_descID";

	/**
	 * Column and row counts passed to RequestUtil.createCommentUI to size the comment box.
	 */
	protected static final int cols = 95;

	protected static final int rows = 5;
	protected static final int size = 100;

	/**
	 * Captured once at construction, so every picker's lower limit and every fallback date in this
	 * popup share the same moment.
	 */
	private final Date m_nowDate;
	/**
	 * Display strings collected in helper-call order. resetAriaTitleArgs replaces the list rather
	 * than clearing it, so a list already returned by getAriaTitleArgs keeps its old contents.
	 */
	private List<String> mainPCAriaTitleArgs;
	private String mainPCAriaTitle;

	protected OrganizationSetting m_orgSetting;
	protected MultiColListPC m_mainListPC;
	protected DatePickerPC datepickerPC;
	/**
	 * Starts true; when false, initContent adds no rows to the list.
	 */
	protected boolean m_isAuthorized;

	/**
	 * Starts as the picker's own first day of week and is replaced by the organization's value
	 * when that lookup succeeds.
	 */
	protected int m_weekStartDate;

	public SwapFormPopupPM(RequestContext context, String formAction)
	{
		super(context, formAction);

		m_isAuthorized = true;
		m_nowDate = new Date();
		mainPCAriaTitleArgs = new ArrayList<>();
		mainPCAriaTitle = "";

		m_mainListPC = getMultiColListPC(context);
		m_mainListPC.setHasRowHeaders(false);
		addChildComponent(m_mainListPC);

		datepickerPC = new DatePickerPC(context, "dp");
		addChildComponent(datepickerPC);
		addRequiredJavaScriptFile(JavaScriptFileID.JQUERY);
		addRequiredJavaScriptFile(RmJavaScriptFileID.SHIFT_SWAP_FORM_JS);
	}

	/**
	 * Overridable factory. The anonymous subclass reads mainPCAriaTitle each time the list asks
	 * for a new div, so a title given through setMainPCAriaTitle before that call is used.
	 */
	protected MultiColListPC getMultiColListPC(RequestContext context)
	{
		return new MultiColListPC(context) {
			@Override
			protected HtmlDiv getNewHtmlDiv() {
				return new HtmlDivWSpan(getPCAriaLabelID(), mainPCAriaTitle);
			}
		};
	}

	protected void initializeModel()
	{
		// Guards against running the loading twice on the same instance.
		if (m_isInitialized)
		{
			return;
		}
		m_isInitialized = true;

		try
		{
			m_orgSetting = RequestsMH.getOrgSettingForEmployee(m_context, m_empID); // gets Org Setting for the employee
			String orgID = m_orgSetting.getCurrentOrgId();
			// Takes the picker's default first so a failed organization lookup still leaves a
			// usable week start day.
			m_weekStartDate = datepickerPC.getFirstDayOfWeek();

			// A failure here only logs a warning; loading continues with the default week start
			// day.
			try
			{
				Organization org = OrganizationModelHandler.getOrganization(m_context,
						new ID(orgID));
				m_weekStartDate = org.getWeekStartDate();
			}
			catch (Exception e)
			{
				m_log.warn(" First Day of the week could not be set for Shift Swap because of "
						+ e.getMessage());
			}
			initDataPickersWithOrgWeekStartDay(m_weekStartDate);
			loadSpecificData();
		}
		catch (RmHardValidationException ex)
		{
			// Hard validation errors also attach their localized detail, formatted in the viewer's
			// time zone, to the error message.
			Message msg = handleUnableToLoadDataError(log, ex);
			msg.setAssociatedMessage(ex.getLocalizedMessage(m_localizer,
					m_context.getViewingTimeZone()));
		}
		catch (Exception ex)
		{
			handleUnableToLoadDataError(log, ex);
		}
		finally
		{
			// Runs after success or failure, so the popup still shows its title, any error message
			// and the toolbar buttons.
			initContentTitle();
			initContent();
			initToolbar();
		}
	}

	/**
	 * Save is always added and may be disabled; Done or Cancel follows. Reset is disabled only
	 * when Save is disabled and Done is shown. For example, with Save disabled and Cancel shown,
	 * Reset stays enabled.
	 */
	@Override
	protected void initToolbar()
	{
		// the save button may be disabled even though it should exist.
		ToolbarUtil.addValidateSaveBtn(m_toolbar, isSaveButtonEnabled());

		if (m_isShowDoneInsteadOfCancelBtn == true)
		{
			ToolbarUtil.addCloseWindowDoneBtn(m_toolbar, true);
		}
		else
		{
			ToolbarUtil.addCloseWindowCancelBtn(m_toolbar, true);
		}

		if ((isSaveButtonEnabled() == false) && (m_isShowDoneInsteadOfCancelBtn == true))
		{
			ToolbarUtil.addResetBtn(m_toolbar, false);
		}
		else
		{
			ToolbarUtil.addResetBtn(m_toolbar, true);
		}
	}

	protected void initDataPickersWithOrgWeekStartDay(int weekStartDay)
	{
		datepickerPC.setFirstDayOfWeek(weekStartDay);
	}

	/**
	 * Start is now rounded up to the next quarter hour; end is midnight starting the next day,
	 * both in the viewing time zone.
	 */
	protected void setDateRangePickerStartAndEnd(DateRangePickerPC dateRangePickerPC)
	{
		Calendar startCal = Calendar.getInstance(m_context.getViewingTimeZone());
		startCal.setTime(new Date());
		// round up to the next quarter hour
		while ((startCal.get(Calendar.MINUTE) % 15) != 0)
		{
			startCal.add(Calendar.MINUTE, 1);
		}

		Calendar endCal = Calendar.getInstance(m_context.getViewingTimeZone());
		endCal.setTime(new Date());
		// end date is the start of the following day
		endCal.add(Calendar.DATE, 1);
		endCal.set(Calendar.HOUR_OF_DAY, 0);
		endCal.set(Calendar.MINUTE, 0);
		dateRangePickerPC.getStartDatePickerPC().setDate(startCal.getTime());
		dateRangePickerPC.getEndDatePickerPC().setDate(endCal.getTime());
	}

	protected abstract void loadSpecificData() throws Exception;

	/**
	 * initiate content title.
	 */
	protected abstract void initContentTitle();

	protected void initContent()
	{
		if (m_isAuthorized == false)
		{
			return; // no content.
		}

		// One empty column header; each data row fills that single column.
		m_mainListPC.getHeader().addColumnHeaderData("", "");
		m_mainListPC.setEnabled(false);
		m_mainListPC.setUseWrapper(false);

		// The wrapper and its region are used only in accessibility mode.
		if (isAccessibilityComplianceMode())
		{
			m_mainListPC.setUseWrapper(true);
			m_mainListPC.setWrapperRegion(true);
		}

		// load List Model data with the following invocation
		ArrayList listModel = new ArrayList();
		// The subclass fills the raw list before it is handed to the list component.
		addListContent(listModel);
		m_mainListPC.setListModel(listModel);
		m_mainListPC.setTableAttribute("summary", i18n(m_bundle, "SWAP_TABLE_SUMMARY"));
	}

	protected abstract void addListContent(List listModel);

	protected Date createNewOfferExpDate()
	{
		// The current time in the viewing time zone and locale, moved to the end of that day by
		// DateTimeUtil.adjustToDayEnd.
		Calendar cal = Calendar.getInstance(m_view_tz, m_locale);
		DateTimeUtil.adjustToDayEnd(cal);
		return cal.getTime();
	}

	protected String createShiftSwapTypeDD(boolean isOnChangeRefreshPage)
	{
		String twoWayLabel = i18n(m_bundle, "SWAPTYPE_TWOWAY");
		String oneWayLabel = i18n(m_bundle, "SWAPTYPE_ONEWAY");

		// A dropdown is offered only when the organization setting was loaded and one-way swaps
		// are not disabled. Otherwise the swap type is fixed to two-way.
		if ((m_orgSetting == null) == false && (m_orgSetting.getDisableOneWayShiftSwap() == false))
		{
			List options = new ArrayList(2);
			options.add(new StringsPair("two-way", twoWayLabel));
			options.add(new StringsPair("one-way", oneWayLabel));
			String selectedValue = getSwapType();
			String onChangeJS = isOnChangeRefreshPage ? "pageMediator.refreshPageIgnoringConfirmation();"
					: "onFormChange(this);";
			String swapTypeLabel = i18n(m_bundle, "SWAPTYPE");

			// Adds the selected value itself to the title arguments, or the two-way label when
			// nothing is selected.
			addAriaTitleArg((!StringUtil.isEmpty(selectedValue)) ? selectedValue : twoWayLabel);
			// In accessibility mode an HtmlSelect carrying a title and an aria description id is
			// passed to the fuller makeSelectInput overload.
			if (isAccessibilityComplianceMode())
			{
				HtmlSelect htmlSelect = new HtmlSelect(SWAPTYPE_FN);
				htmlSelect.setTitle(swapTypeLabel);
				htmlSelect.setAriaDescId(SHIFT_DD_DESC_ID);
				return HtmlUtil.makeSelectInput(SWAPTYPE_FN, null, new String[] { selectedValue },
						onChangeJS, options, "", false, false, true, false, null, htmlSelect);
			}

			return HtmlUtil.makeSelectInput(SWAPTYPE_FN, options, null, selectedValue,
					swapTypeLabel, onChangeJS, true);
		}

		// The title argument matches the fixed label shown in place of the dropdown.
		addAriaTitleArg(twoWayLabel);
		// if one way is disabled by the organization, fix it to two way
		return twoWayLabel + HtmlUtil.makeHiddenInput(SWAPTYPE_FN, "two-way");
	}

	public String getShiftSwapTypeDisplay()
	{
		String swapType = getSwapType();
		// Any value other than "one-way", including null, shows the two-way label.
		String rbKey = "one-way".equals(swapType) ? "SWAPTYPE_ONEWAY" : "SWAPTYPE_TWOWAY";
		return i18n(m_bundle, rbKey);
	}

	protected String getShiftSwapTypeDisplayWithHiddenInput()
	{
		String shiftSwapType = getShiftSwapTypeDisplay();
		addAriaTitleArg(shiftSwapType);
		// The hidden input posts the raw swap type along with the read-only text.
		return shiftSwapType + HtmlUtil.makeHiddenInput(SWAPTYPE_FN, getSwapType());
	}

	public boolean isTwoWaySwap()
	{
		return "two-way".equals(getSwapType());
	}

	/**
	 * Two radios share ALLOWPARTIAL_FN with values "false" and "true", and allowPartial decides
	 * which one is checked. Both labels are formatted with the verticalized worker word as
	 * argument {0}.
	 */
	protected void addPickupOptionRow(List listModel, boolean allowPartial)
	{
		Object[] args = new Object[] { m_context.getSystemManagerFactory()
				.getVerticalizationManager().getVerticalizedString(m_context, "WORKERSMALL") };

		StringBuffer sb = new StringBuffer(100);

		// pickup entire posting
		String label_pickupEntire_v = MessageFormat
				.format(i18n(m_bundle, "SWAPBOARD_PICKUP_ENTIRE_POSTING_SENTENCE"), args);
		String input_toAgt = HtmlChoiceInput.makeRadioInput(ALLOWPARTIAL_FN, "false",
				label_pickupEntire_v, !allowPartial, "onFormChange(this);");
		// pickup partial posting
		String label_pickupPartial_v = MessageFormat
				.format(i18n(m_bundle, "SWAPBOARD_PICKUP_PARTIAL_POSTING_SENTENCE"), args);
		String input_toMgr = HtmlChoiceInput.makeRadioInput(ALLOWPARTIAL_FN, "true",
				label_pickupPartial_v, allowPartial, "onFormChange(this);");
		sb.append(input_toAgt).append("<br>").append(input_toMgr);
		addDataRow(sb.toString(), listModel);
	}

	/**
	 * Radios under NEGOTIATION_FN post "true" for negotiable and "false" for a manager decision.
	 * Both labels are used exactly as looked up, with no formatting.
	 */
	protected void addNegotiationOptionRow(List listModel, boolean isNegotiable,
			String rbKey_allowFeedback, String rbKey_submitToMgr)
	{
		// allow worker to counter their proposition
		String label_toAgt = i18n(m_bundle, rbKey_allowFeedback);
		String input_toAgt = HtmlChoiceInput.makeRadioInput(NEGOTIATION_FN, "true", label_toAgt,
				isNegotiable, "onFormChange(this);");

		// manager will choose who to swap to
		String label_toMgr = i18n(m_bundle, rbKey_submitToMgr);
		String input_toMgr = HtmlChoiceInput.makeRadioInput(NEGOTIATION_FN, "false", label_toMgr,
				!isNegotiable, "onFormChange(this);");

		StringBuffer sb = new StringBuffer(100);
		sb.append(input_toAgt).append("<br>").append(input_toMgr);
		addDataRow(sb.toString(), listModel);
	}

	/**
	 * Same as the overload above, but both labels pass through MessageFormat with args, so
	 * MessageFormat's placeholder and quote rules apply to the bundle texts.
	 */
	protected void addNegotiationOptionRow(List listModel, boolean isNegotiable,
			String rbKey_allowFeedback, String rbKey_submitToMgr, Object[] args)
	{
		// allow worker to counter their proposition
		String label_toAgt = i18n(m_bundle, rbKey_allowFeedback);
		String label_toAgt_v = MessageFormat.format(label_toAgt, args);
		String input_toAgt = HtmlChoiceInput.makeRadioInput(NEGOTIATION_FN, "true", label_toAgt_v,
				isNegotiable, "onFormChange(this);");

		// manager will choose who to swap to
		String label_toMgr = i18n(m_bundle, rbKey_submitToMgr);
		String label_toMgr_v = MessageFormat.format(label_toMgr, args);
		String input_toMgr = HtmlChoiceInput.makeRadioInput(NEGOTIATION_FN, "false",
				label_toMgr_v, !isNegotiable, "onFormChange(this);");

		StringBuffer sb = new StringBuffer(100);
		sb.append(input_toAgt).append("<br>").append(input_toMgr);
		addDataRow(sb.toString(), listModel);
	}

	/**
	 * The label appears above the box and is also passed to createCommentUI. The field is named
	 * "comment" and starts with getComment's value.
	 */
	protected void addCommentRow(List listModel, ResourceBundle bundle, String rbKey_commentLabel)
	{
		String label = i18n(bundle, rbKey_commentLabel);
		String input = RequestUtil.createCommentUI("comment", getComment(), cols, rows, this,
				label);

		StringBuffer sb = new StringBuffer(100);
		sb.append(label).append("<br>").append(input);
		addDataRow(sb.toString(), listModel);
	}

	/**
	 * Same as the overload above, but ifReadOnly is passed on to createCommentUI.
	 */
	protected void addCommentRow(List listModel, ResourceBundle bundle, String rbKeyCommentLabel,
			boolean ifReadOnly)
	{
		String label = i18n(bundle, rbKeyCommentLabel);
		String input = RequestUtil.createCommentUI("comment", getComment(), cols, rows, this,
				ifReadOnly, label);

		StringBuffer sb = new StringBuffer(100);
		sb.append(label).append("<br>").append(input);
		addDataRow(sb.toString(), listModel);
	}

	/**
	 * Resets the shared picker and then reapplies the week start day. A null date leaves the
	 * picker's date as the reset left it.
	 */
	private DatePickerPC initDatePicker(String fn, Date date, boolean isTimeEnabled)
	{
		datepickerPC.reset();
		datepickerPC.setFirstDayOfWeek(m_weekStartDate);

		datepickerPC.setDateInputFieldName(fn);
		datepickerPC.setIsTimeEnabled(isTimeEnabled);
		if (date != null)
		{
			datepickerPC.setDate(date);
		}

		return datepickerPC;
	}

	protected DatePickerPC getDatePicker(String fn, Date date, boolean isTimeEnabled,
			String ariaLabel, boolean refreshPageNeeded)
	{
		DatePickerPC datePickerPC = initDatePicker(fn, date, isTimeEnabled);
		if (refreshPageNeeded)
		{
			datePickerPC.setOnChangeJS("pageMediator.refreshPageIgnoringConfirmation();");
		}
		// Dates before the popup was built are out of range.
		datePickerPC.setLowerLimit(m_nowDate);

		// When the picker has no date, the title argument shows the construction time instead.
		Date pickerDate = Optional.ofNullable(datePickerPC.getDate()).orElse(m_nowDate);
		addAriaTitleArg(isTimeEnabled ? formatDateTime(pickerDate) : formatDate(pickerDate));

		if (!StringUtil.isEmpty(ariaLabel))
		{
			datePickerPC.setAriaLabel(ariaLabel);
		}

		return datePickerPC;
	}

	/**
	 * Renders without an aria label and without refreshing the page on change.
	 */
	protected String getDatePickerHTML(String fn, Date date, boolean isTimeEnabled)
	{
		return getDatePicker(fn, date, isTimeEnabled, "", false).getHtmlDisplay();
	}

	protected String getDatePickerHTML(String fn, Date date, boolean isTimeEnabled, String ariaLabel,
			boolean refreshPageNeeded)
	{
		DatePickerPC datePickerPC = getDatePicker(fn, date, isTimeEnabled, ariaLabel,
				refreshPageNeeded);
		return datePickerPC.getHtmlDisplay();
	}

	protected String getReadOnlyDate(String fn, Date date, boolean isTimeEnabled)
	{
		// Delegates with an empty aria label.
		return getReadOnlyDate(fn, date, isTimeEnabled, "");
	}

	protected String getReadOnlyDate(String fn, Date date, boolean isTimeEnabled, String ariaLabel)
	{
		// Shows the date as input type 1 with the picker disabled. Unlike getDatePicker, it sets
		// no lower limit and no change handler.
		DatePickerPC dpPC = initDatePicker(fn, date, isTimeEnabled);
		dpPC.setInputType(1);
		dpPC.setIsPickerEnabled(false);
		dpPC.setAriaLabel(ariaLabel);

		Date pickerDate = Optional.ofNullable(dpPC.getDate()).orElse(m_nowDate);
		addAriaTitleArg(isTimeEnabled ? formatDateTime(pickerDate) : formatDate(pickerDate));

		return dpPC.getHtmlDisplay();
	}

	protected Date extractDate(String fn, boolean isTimeEnabled)
	{
		// The shared picker is reconfigured for this field and time mode first, so the posted
		// value is parsed with the same settings used to render it.
		initDatePicker(fn, null, isTimeEnabled);
		return datepickerPC.extractDate(fn);
	}

	/**
	 * Offers "shift" and "time-off"; any change refreshes the page without confirmation.
	 * Accessibility mode adds a caution message as the aria description.
	 */
	protected String createShiftTypeDD()
	{
		ArrayList options = new ArrayList(2);
		options.add(createViewOption("shift", "SHIFTTYPE_SHIFT"));
		options.add(createViewOption("time-off", "SHIFTTYPE_DAYOFF"));

		String shiftTypeLabel = i18n(m_bundle, "SHIFTTYPE");

		addAriaTitleArg(getShiftTypeDisplay());
		if (isAccessibilityComplianceMode())
		{
			HtmlSelect htmlSelect = new HtmlSelect(SHIFT_TYPE_FN);
			htmlSelect.setTitle(shiftTypeLabel);

			String msg = i18n(m_bbm_bundle, "DROPDOWN_SELECTION_CAUTION_MESSAGE");
			htmlSelect.setAriaDescription(msg, SHIFT_DD_DESC_ID);

			return HtmlUtil.makeSelectInput(SHIFT_TYPE_FN, null, new String[] { getShiftType() },
					"pageMediator.refreshPageIgnoringConfirmation();", options, "", false, false,
					true, false, null, htmlSelect);
		}

		return HtmlUtil.makeSelectInput(SHIFT_TYPE_FN, options, null, getShiftType(),
				shiftTypeLabel, "pageMediator.refreshPageIgnoringConfirmation();", true);
	}

	public String getShiftTypeDisplay()
	{
		String sType = getShiftType();
		// Any value other than "shift", including null, shows the day-off label.
		String rbKey = "shift".equals(sType) ? "SHIFTTYPE_SHIFT" : "SHIFTTYPE_DAYOFF";
		return i18n(m_bundle, rbKey);
	}

	protected boolean canSwapPartial()
	{
		// Reads the organization setting loaded in initializeModel.
		return m_orgSetting.getAllowPartialShiftSwap();
	}

	protected String getShiftTypeDisplayWithHiddenInput()
	{
		String shiftType = getShiftTypeDisplay();
		addAriaTitleArg(shiftType);
		// The hidden input posts the raw shift type along with the read-only text.
		return shiftType + HtmlUtil.makeHiddenInput(SHIFT_TYPE_FN, getShiftType());
	}

	@Override
	public String getHtmlDisplay()
	{
		// Only the main list is rendered; date pickers and inputs reach the page as HTML already
		// embedded in its rows.
		return m_mainListPC.getHtmlDisplay();
	}

	protected void initAriaTitleArgs(Object[] args)
	{
		// Starts a fresh list; null entries become empty strings so that positions stay aligned.
		resetAriaTitleArgs();
		for (Object o : args)
		{
			addAriaTitleArg(Optional.ofNullable(o).orElse("").toString());
		}
	}

	protected void addAriaTitleArg(String arg)
	{
		mainPCAriaTitleArgs.add(arg);
	}

	protected List<String> getAriaTitleArgs()
	{
		return mainPCAriaTitleArgs;
	}

	protected void resetAriaTitleArgs()
	{
		mainPCAriaTitleArgs = new ArrayList<>();
	}

	protected void setMainPCAriaTitle(String mainPCAriaTitle)
	{
		this.mainPCAriaTitle = mainPCAriaTitle;
	}

	/**
	 * Form state kept by subclasses. The checks in this class compare the swap type with "two-way"
	 * and "one-way", and the shift type with "shift" and "time-off".
	 */
	public abstract void setSwapType(String swapType);

	public abstract String getSwapType();

	public abstract void setShiftType(String shiftType);

	public abstract String getShiftType();

	public abstract void setExpiration(Date expiration);

	public abstract Date getExpiration();

	public abstract void setIsNegotiable(boolean isNegotiable);

	public abstract boolean isNegotiable();

}
