/*
 * Renders a two-row radio group in which the user picks either a count of recent periods (a number
 * field plus a period-type drop-down) or an explicit start/end date range, and reads the choice
 * back from the request. The constructor builds the two child components, a count input starting
 * at 5 and a date range picker with time entry off, both resubmitting the form on change.
 * extractParameters updates the period type and the selected radio from request parameters, while
 * the children hold the count and the dates. getHtmlDisplay emits a table with one radio row per
 * mode, checking the row that matches the current picker type.
 */
package com.calbeno.web.fs.dashboard.portlets.pulse;

import com.obritix.common.datatypes.StringsPair;
import com.fenlevo.web.uif.pagecomponent.CompositePC;
import com.fenlevo.web.uif.pagecomponent.form.FormInputPC;
import com.fenlevo.web.uif.pagecomponent.picker.date.DateRangePickerPC;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;
import com.fenlevo.web.uif.util.html.HtmlChoiceInput;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

/**
 * Picker that lets the user choose either the last N periods or an explicit date range.
 */
public class LastNPeriodPickerPC extends CompositePC {
	// The last period types
	public static final int PERIOD_TYPE_DAILY = 0;
	/**
	 * These codes are the option values of the period drop-down and the values held in
	 * m_lastPeriodType; extractParameters turns the posted option back into a code with
	 * Integer.parseInt.
	 */
	public static final int PERIOD_TYPE_WEEKLY = 1;
	public static final int PERIOD_TYPE_MONTHLY = 2;
	public static final int PERIOD_TYPE_QUARTERLY = 3;
	public static final int PERIOD_TYPE_YEARLY = 4;

	/**
	 * Core bundle that supplies the labels of the period-type options.
	 */
	private ResourceBundle m_core = null;

	/**
	 * The radio group's request parameter is this prefix plus the component name, so pickers with
	 * different names on one page post separate parameters.
	 */
	private static final String PREFIX_RADIO_NAME = "RDPN_";
	// drop down id within html for the Last Period pick list
	private static final String LAST_PERIOD_PICKER_DD_INPUT_NAME = "lastPeriodPicker_input";
	private static final String DATE_RANGE_PICKER_NAME = "dateRangePicker";
	private static final String FN_LAST_NPERIODS_INPUT = "lastNPeriods";

	// picker types
	public static final String PICKER_TYPE_LAST_PERIOD = "lastPeriod";
	/**
	 * m_pickerType holds one of these two values unless a caller or the request supplies another,
	 * and the row whose value matches it is rendered checked.
	 */
	public static final String PICKER_TYPE_DATE_RANGE = "dateRange";

	private HtmlChoiceInput m_choiceInput = null;

	// components

	private DateRangePickerPC m_dateRangePickerPC;
	private FormInputPC m_lastNPeriodsInputPC;

	/**
	 * Until the request or a setter says otherwise, the picker starts in last-period mode with
	 * daily periods.
	 */
	private int m_lastPeriodType = PERIOD_TYPE_DAILY;
	private String m_pickerType = PICKER_TYPE_LAST_PERIOD;

	// ////////////////////// Methods //////////////////////////////

	/**
	 * Constructor
	 * 
	 * @param context
	 */
	public LastNPeriodPickerPC(final RequestContext context) {
		super(context);
		m_core = m_localizer.getBundle("com.obritix.web.core.l10n.CoreWebBundle");

		m_choiceInput = new HtmlChoiceInput();

		m_lastNPeriodsInputPC = new FormInputPC(context);
		m_lastNPeriodsInputPC.setInputFN(FN_LAST_NPERIODS_INPUT);
		// The starting count of 5 is also the value getLastNPeriods falls back to.
		m_lastNPeriodsInputPC.setInputValue("5");
		m_lastNPeriodsInputPC.setInputType(2);
		m_lastNPeriodsInputPC.setSize(2);
		m_lastNPeriodsInputPC.setOnChangeJS("pageMediator.submitForm();");

		addChildComponent(m_lastNPeriodsInputPC);

		// The picker gets its own name, so its start and end fields post under names distinct from
		// this component's parameters.
		m_dateRangePickerPC = new DateRangePickerPC(m_context, DATE_RANGE_PICKER_NAME);
		m_dateRangePickerPC.setOnChangeJS("pageMediator.submitForm();");
		// Time entry is switched off on both ends, so only calendar days are chosen.
		m_dateRangePickerPC.getStartDatePickerPC().setIsTimeEnabled(false);
		m_dateRangePickerPC.getEndDatePickerPC().setIsTimeEnabled(false);
		addChildComponent(m_dateRangePickerPC);
	}

	// ********************************************************************************
	/** NAME: Parameter Methods */
	// ********************************************************************************
	public boolean extractParameters(final HttpServletRequest request) {
		// The parent pass lets the child components parse their own fields first; the two
		// parameters owned directly by this component are read after.
		boolean success = super.extractParameters(request);
		/* determine the last period type to use */
		String lastPeriodType = getParameter(request, LAST_PERIOD_PICKER_DD_INPUT_NAME);
		// A missing drop-down parameter leaves the previous period type in place rather than
		// resetting it to daily.
		if (lastPeriodType != null)
			m_lastPeriodType = Integer.parseInt(lastPeriodType);
		/* Process the radio button input */
		String pickerType = getParameter(request, PREFIX_RADIO_NAME + getName());
		// Likewise, a missing radio parameter keeps the current picker type.
		if (pickerType != null)
			m_pickerType = pickerType;

		return success;
	}

	// ********************************************************************************
	/** NAME: display Methods */
	// ********************************************************************************
	public String getHtmlDisplay() {
		StringBuffer content = new StringBuffer(256);
		content.append("<table cellpadding=\"0\" cellspacing=\"0\" border=\"0\">");
		content.append(getHtmlDisplayLastPeriodPicker());
		content.append(getHtmlDisplayRangeDatePicker());
		content.append("</table>");
		return content.length() > 0 ? content.toString() : null;
	}

	// Accessors
	public DateRangePickerPC getDateRangePickerPC() {
		return m_dateRangePickerPC;
	}

	public int getLastPeriodType() {
		return m_lastPeriodType;
	}

	public void setLastPeriodType(final int lastPeriodType) {
		this.m_lastPeriodType = lastPeriodType;
	}

	public String getPickerType() {
		return m_pickerType;
	}

	public void setPickerType(final String pickerType) {
		this.m_pickerType = pickerType;
	}

	public int getLastNPeriods() {
		// Falls back to the default of five periods if the user typed something that is not an
		// integer, including an empty field.
		try {
			return Integer.parseInt(m_lastNPeriodsInputPC.getInputValue());
		} catch (NumberFormatException e) {
			return 5;
		}
	}

	public void setLastNPeriods(final int lastNPeriods) {
		// The count is kept only as the child input's text, which getLastNPeriods parses back.
		m_lastNPeriodsInputPC.setInputValue(Integer.toString(lastNPeriods));
	}

	/*
	 * / Private
	 */

	private String getHtmlDisplayRangeDatePicker() {
		String radioName = getRadioName();
		String radioValue = PICKER_TYPE_DATE_RANGE;
		String strLine = "&nbsp;" + m_dateRangePickerPC.getHtmlDisplay();
		boolean isSelected = false;
		// The row is checked only when the picker type is exactly "dateRange"; a null or unknown
		// type leaves both rows unchecked.
		if (radioValue.equals(getPickerType()))
			isSelected = true;

		StringBuffer content = new StringBuffer(256);
		appendRadioRow(radioName, radioValue, isSelected, strLine, content);
		return content.toString();
	}

	// **********************************************************************************
	private String getHtmlDisplayLastPeriodPicker() {
		String radioName = getRadioName();
		String radioValue = PICKER_TYPE_LAST_PERIOD;
		String label = i18n(m_common_bundle, "LAST");

		List options = getLastNPeriodOptions();
		// The current code is passed as text so the matching option is preselected, e.g. type 1
		// marks the option with value "1".
		String strPeriod = HtmlUtil.makeSelectInput(LAST_PERIOD_PICKER_DD_INPUT_NAME, Integer.toString(getLastPeriodType()), "pageMediator.submitForm();",
				options);
		String strLine = "&nbsp;" + label + "&nbsp;" + m_lastNPeriodsInputPC.getHtmlDisplay() + "&nbsp;" + strPeriod;
		boolean isSelected = false;
		if (radioValue.equals(getPickerType()))
			isSelected = true;

		StringBuffer content = new StringBuffer(256);
		appendRadioRow(radioName, radioValue, isSelected, strLine, content);
		return content.toString();
	}

	// ***********************************************************************************
	/**
	 * Returns the important types periods.
	 * 
	 */
	private List getLastNPeriodOptions() {
		// Only the daily, weekly and monthly codes are offered, so a type set to 3 or 4 has no
		// matching option in the drop-down.
		List options = new ArrayList();

		options.add(new StringsPair(Integer.toString(LastNPeriodPickerPC.PERIOD_TYPE_DAILY), i18n(m_core, "REPORTS_PARAMETERS_LAST_COMPLETED_DAYS")));
		options.add(new StringsPair(Integer.toString(LastNPeriodPickerPC.PERIOD_TYPE_WEEKLY), i18n(m_core, "REPORTS_PARAMETERS_LAST_COMPLETED_WEEKS")));
		options.add(new StringsPair(Integer.toString(LastNPeriodPickerPC.PERIOD_TYPE_MONTHLY), i18n(m_core, "REPORTS_PARAMETERS_LAST_COMPLETED_MONTHS")));

		return options;
	}

	// *********************************************************************
	/** NAME: appendRadioRow Method */
	// *********************************************************************
	/**
	 * This appends a label and input field to the passed StringBuffer. The HML is a simple row, of class formInternalRowLight, with TDs for label and input field
	 * elements.
	 * 
	 */
	private void appendRadioRow(final String radioParam, final String value, final boolean isSelected, final String content, final StringBuffer sb) {
		// Builds the radio markup through the shared HtmlChoiceInput, passing "submitForm();" so
		// the form script is attached to the radio.
		String input = m_choiceInput.getRadioInput(radioParam, value, "", isSelected, false, "submitForm();");

		sb.append("<tr><td class=\"formInternalRowLight\" nowrap>");
		sb.append(input);
		sb.append("</td><td class=\"formInternalRowLight\" nowrap>");
		sb.append(content);
		sb.append("</td></tr>");
	}

	/**
	 * return the name for the radio button html items
	 */
	public String getRadioName() {
		// This is the same parameter name that extractParameters reads to learn the selected mode.
		return LastNPeriodPickerPC.PREFIX_RADIO_NAME + getName();
	}
}
