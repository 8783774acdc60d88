/*
 * Popup page for picking one CampaignHOO assignment for each week row of a campaign scheduling
 * period, and for sending the chosen IDs back to the opener window. extractParameters reads the
 * week count, start date and campaign ID and loads the campaign. initializeModel then builds the
 * form once. For weekly campaigns it adds weekNumbers rows seven days apart; otherwise rows come
 * from the monthly week split and weekNumbers is reset to the row count. getRequiredHTML writes
 * that count into a hidden field. The setSelectedIDs script reads the field to join the selected
 * IDs with commas into the opener's selectedHooID field.
 */
package com.calbeno.web.fs.campaign;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.common.datatypes.Pair;
import com.obritix.common.datatypes.StringsPair;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.campaign.ejb.CampaignManager;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.campaign.model.CampaignHOO;
import com.obritix.web.bbm.campaign.CampaignModelHandler;
import com.obritix.web.bbm.campaign.sp.SchedulingPeriodUtil;
import com.calbeno.ejb.wfm.WfmManagerFactory;
import com.fenlevo.web.uif.keys.JavaScriptFileID;
import com.fenlevo.web.uif.pagecomponent.form.FormTwoColumnPC;
import com.fenlevo.web.uif.pagecomponent.toolbar.ToolbarTextButton;
import com.fenlevo.web.uif.pagemodel.PopupWindowPM;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;

import java.rmi.RemoteException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

public class CustomizeWeeksPopupPM extends PopupWindowPM {
	public static final String FORM_ACTION = "campaign_customize_week_popup";
	public static final String POPUP_ID = "POPUP_CUSTOMIZE_WEEKS";
	public static final String POPUP_ARGS = "weekNumbers, startDate, campaingID";

	/**
	 * Request parameter names read by extractParameters.
	 */
	public static final String WEEK_NUMBERS = "weekNumbers";
	public static final String START_DATE = "startDate";
	public static final String CAMPAIGN_ID = "campaignID";
	/**
	 * Prefix of the select element names, which become "weekselector_0", "weekselector_1" and so
	 * on; the generated script builds the same names.
	 */
	public static final String WEEKSELECTOR_FN = "weekselector";
	/**
	 * A run of spaces appended to monthly labels that are not partial.
	 */
	public static final String EMPTY_LABEL = "            ";
	/**
	 * ID of the hidden input holding the row count; the script loops over that many selects.
	 */
	public static final String CUR_WEEK_NUMBERS = "curWeekNumbers";

	/**
	 * A two column form with one row per week, each row holding a select of CampaignHOO options.
	 */
	private FormTwoColumnPC m_formInputPC; // input for HOO selection(s)

	/**
	 * The number of week rows; taken from the request, then overwritten with the actual row count
	 * for monthly campaigns.
	 */
	private int weekNumbers;
	private Date startDate;
	private ID campaignID;
	private Campaign campaign;

	public CustomizeWeeksPopupPM(RequestContext context) {
		super(context);

		m_formInputPC = new FormTwoColumnPC(context);
		addChildComponent(m_formInputPC);
		// jQuery is added as a required script for this page.
		this.addRequiredJavaScriptFile(JavaScriptFileID.JQUERY);
	}

	public static CustomizeWeeksPopupPM getInstance(RequestContext context) {
		return getInstance(context,
				CustomizeWeeksPopupPM.class);
	}

	protected void initializeModel() {
		// The m_isInitialized flag makes repeated calls build the title, form and buttons only
		// once.
		if (m_isInitialized)
			return;

		m_isInitialized = true;
		try {
			initContentTitle();
			initForm();

			// Set Buttons
			ToolbarTextButton addButton = m_toolbar
					.createCloseWindowButton(
							"customizeWeekSelection",
							m_localizer
									.i18n("com.obritix.web.core.l10n.CoreWebBundle",
											"TOOLBAR_SET"), true);
			// The Set button runs the function defined in getCustomJavaScript before the window
			// closes.
			addButton.setCustomJS("setSelectedIDs()");
			m_toolbar.addToolbarElement(addButton);

			m_toolbar.addCloseWindowTextButton("cancel", m_localizer
					.i18n("com.obritix.web.core.l10n.CoreWebBundle",
							"TOOLBAR_CANCEL"), true);

		} catch (Exception ex) {
			// Any failure while building, such as a campaign that was not loaded because no ID was
			// given, is reported through handleUnableToLoadDataError.
			super.handleUnableToLoadDataError(log, ex);
		}
	}

	protected void initUtilityPane() {
		getUtilityPane().setIsHelpEnabled(false);
	}

	protected void initContentTitle() {
		m_contentTitlePC
				.setPageTitle(getLocalizer()
						.i18n("com.obritix.web.fs.l10n.FsWebBundle",
								"CAMPAIGN_SP_CUSTOMIZE_WEEK_SELECTION"));
	}

	@Override
	public boolean extractParameters(HttpServletRequest request) {
		boolean result = super.extractParameters(request);
		SimpleDateFormat sdf = m_context.getLocalizer().getDateInputFormatter(
				m_context.getViewingTimeZone());
		String strWeekNumbers = request.getParameter(WEEK_NUMBERS);
		if (strWeekNumbers != null) {

			weekNumbers = Integer.parseInt(strWeekNumbers);
		}

		String sdate = request.getParameter(START_DATE);
		// A null or empty start date leaves startDate as it was.
		if (sdate != null && !sdate.isEmpty()) {
			try {
				startDate = sdf.parse(sdate);
			} catch (Exception e) {
				// A date that does not match the localizer's input format is reported for
				// START_DATE and leaves startDate unchanged.
				handleExtractParamException("extractParameters", START_DATE,
						sdate, e);
			}
		}

		String strID = request.getParameter(CAMPAIGN_ID);

		// A blank or whitespace ID skips the lookup, so campaignID and campaign stay unset.
		if (!StringUtil.isEmptyOrWhiteSpace(strID)) {
			campaignID = ID.fromInt(Integer.parseInt(strID));
			try {
				CampaignManager camManager = WfmManagerFactory
						.getCampaignManager(m_context.isInWhatIfMode());
				campaign = camManager.getCampaignByID(campaignID);
			} catch (Exception e) {
				super.handleUnableToLoadDataError(log, e);
			}
		}

		return result;
	}

	/**
	 * initForm - initialise the week selection grid
	 * 
	 * @throws RemoteException
	 */
	protected void initForm() throws BbmException, RemoteException {
		// The window is computed in the campaign's time zone and locale.
		Calendar cal = Calendar.getInstance(campaign.getTimeZone(), m_locale);
		cal.setTime(startDate);
		// The HOO assignments are fetched for a window from ten years before startDate to ten
		// years after it; the second add is +20 because the calendar already stands at minus ten.
		cal.add(Calendar.YEAR, -10);
		Date spstartDate = cal.getTime();
		cal.add(Calendar.YEAR, +20);
		Date spendDate = cal.getTime();
		ArrayList<CampaignHOO> hoos = new ArrayList(
				CampaignModelHandler.getCampaignHOOAssignments(m_context,
						campaignID, spstartDate, spendDate, false));
		ArrayList<StringsPair> colHOOStrings = new ArrayList();
		ArrayList<Pair<LocalDate, LocalDate>> colHOODates = new ArrayList();
		// The list is walked backwards, so options appear in reverse order. colHOOStrings and
		// colHOODates are filled in step, which keeps their indexes aligned for
		// getFilteredHOOStrings.
		for (int i = hoos.size() - 1; i >= 0; i--) {
			CampaignHOO hoo = hoos.get(i);
			LocalDate start = new LocalDate(hoo.getStartTimeLocal());
			LocalDate end = new LocalDate(hoo.getEndTimeLocal());
			// One day is taken off the local end time, so the label and the range used for
			// filtering end on the day before getEndTimeLocal.
			end.add(Calendar.DAY_OF_YEAR, -1);
			colHOODates.add(new Pair(start, end));

			boolean isPartial = SchedulingPeriodUtil.isPartialWeek(start, end);

			String hooName = m_localizer.formatDate(start, "DATE_FORMAT")
					+ " - "
					+ m_localizer.formatDate(end, "DATE_FORMAT")
					+ getPartialLabel(isPartial);
			// Each option pairs the HOO ID, which becomes the select value, with its date range
			// label.
			colHOOStrings.add(new StringsPair(hoo.getID().toString(), hooName));
		}

		// Second arg for default selected val
		String strID = "-1";

		// The same one-element array is passed to every select as its preselected value.
		String[] defaultVal = { strID };

		LocalDate start = new LocalDate(startDate,
				m_context.getViewingTimeZone());

		// Weekly campaigns get fixed seven-day rows; every other campaign goes through the monthly
		// week split.
		if (SchedulingPeriodUtil.isWeeklyCampaign(campaign)) {
			addRowsForWeeklySP(colHOOStrings, defaultVal, start);
		} else {
			addRowsForMonthlySP(colHOOStrings, colHOODates, defaultVal, start);
		}
	}

	private String getPartialLabel(boolean isPartial) {

		String label = "";

		// Only monthly campaigns get a suffix: " " plus the localized PARTIAL text for partial
		// weeks, EMPTY_LABEL otherwise. Weekly campaigns get an empty string.
		if (SchedulingPeriodUtil.isMonthlyCampaign(campaign)) {

			String partialStr = getLocalizer().i18n(
					"com.obritix.web.fs.l10n.FsWebBundle", "PARTIAL");

			label = isPartial ? " " + partialStr : EMPTY_LABEL;
		}

		return label;
	}

	private void addRowsForWeeklySP(ArrayList<StringsPair> colHOOStrings,
			String[] defaultVal, LocalDate start) {

		// start is changed in place, so with weekNumbers 3 the rows are labelled start, start+7
		// and start+14; zero rows are added when weekNumbers is 0.
		for (int i = 0; i < weekNumbers; i++) {
			if (i != 0)
				start.add(Calendar.DATE, 7);
			m_formInputPC.addRow(
					m_localizer.formatDate(start, "DATE_FORMAT"),
					HtmlUtil.makeSelectInput(WEEKSELECTOR_FN + "_" + i,
							defaultVal, null, colHOOStrings, false, true));
		}
	}

	private void addRowsForMonthlySP(List<StringsPair> colHOOStrings,
			List<Pair<LocalDate, LocalDate>> colHOODates, String[] defaultVal,
			LocalDate spStartDate) throws BbmCreateException, RemoteException {

		// The campaign's week start is turned into a day value used to split the period into
		// weeks.
		int weekStartDay = SchedulingPeriodUtil.getWeekStartDay(campaign
				.getWeekStart());

		List<Pair<LocalDate, LocalDate>> localDates = SchedulingPeriodUtil
				.getWeeksForMonthlySP(spStartDate, weekStartDay);
		int rowNum = 0;
		for (Pair<LocalDate, LocalDate> datePair : localDates) {
			LocalDate start = datePair.getFirst();
			LocalDate end = datePair.getSecond();

			List<StringsPair> colHOOStringsFiltered = getFilteredHOOStrings(
					colHOOStrings, colHOODates, start, end);

			// rowNum++ hands the current value to the row and then counts it, so select names
			// start at weekselector_0 and rowNum ends as the number of rows.
			addMonthlyRow(colHOOStringsFiltered, defaultVal, start, end,
					rowNum++, SchedulingPeriodUtil.isPartialWeek(start, end));

		}

		// This resets the count so the hidden field and the script loop match the rows actually
		// added, not the number passed in the request.
		setWeekNumbers(rowNum);

	}

	/**
	 * Keeps an HOO option only when the day-of-week set of its date range contains every
	 * day-of-week of the target week. For example, a partial week holding two weekdays keeps every
	 * HOO whose range includes both of them.
	 */
	protected List<StringsPair> getFilteredHOOStrings(
			List<StringsPair> colHOOStrings,
			List<Pair<LocalDate, LocalDate>> colHOODates, LocalDate start,
			LocalDate end) {

		Set<Integer> daysOfWeekInTarget = CampaignSPSettingsRequestHandler
				.getDaysOfWeekWithin(start, end);

		List<StringsPair> colHOOStringsFiltered = new ArrayList<>();
		int i = 0;

		for (Pair<LocalDate, LocalDate> curDatePair : colHOODates) {

			Set<Integer> daysOfWeekInSource = CampaignSPSettingsRequestHandler
					.getDaysOfWeekWithin(curDatePair.getFirst(),
							curDatePair.getSecond());

			if (daysOfWeekInSource.containsAll(daysOfWeekInTarget)) {
				// The option is taken by position, which relies on colHOOStrings and colHOODates
				// having been filled in the same order.
				StringsPair curStringPair = colHOOStrings.get(i);
				colHOOStringsFiltered.add(curStringPair);
			}
			i++;
		}

		return colHOOStringsFiltered;
	}

	private void addMonthlyRow(List<StringsPair> colHOOStrings,
			String[] defaultVal, LocalDate start, LocalDate end, int rowNum,
			boolean isPartial) {

		String startStr = m_localizer.formatDate(start, "DATE_FORMAT");
		String endStr = m_localizer.formatDate(end, "DATE_FORMAT");

		// The header uses the partial week text or the full week text, each filled in with the
		// formatted start and end dates.
		String rowHeader = m_localizer.i18n(
				"com.obritix.web.core.l10n.CoreWebBundle",
				isPartial ? "PARTIAL_WEEK_OF_X_TO_Y" : "FS_WEEK_OF_X_TO_Y",
				startStr, endStr);

		m_formInputPC.addRow(
				rowHeader,
				HtmlUtil.makeSelectInput(WEEKSELECTOR_FN + "_" + rowNum,
						defaultVal, null, colHOOStrings, false, true));

	}

	/**
	 * getHtmlDisplay
	 * 
	 * @return String
	 */
	@Override
	public String getHtmlDisplay() {
		// Only the week form is rendered as the page body.
		return m_formInputPC.getHtmlDisplay();
	}

	public void setWeekNumbers(int val) {
		weekNumbers = val;
	}

	public void setStartDate(String sdate) {
		SimpleDateFormat sdf = m_context.getLocalizer().getDateInputFormatter(
				m_context.getViewingTimeZone());
		// A null value is ignored; a value that cannot be parsed is reported through
		// handleUnableToLoadDataError, and startDate is left as it was.
		if (sdate != null) {
			try {
				startDate = sdf.parse(sdate);
			} catch (Exception e) {
				super.handleUnableToLoadDataError(log, e);
			}
		}
	}

	@Override
	public String getCustomJavaScript() {
		// The script reads the row count from the hidden field and joins the select values in row
		// order with commas, so three rows holding IDs 5, 7 and 5 give "5,7,5". It writes the
		// result only if the opener form has a selectedHooID field, then marks the opener page
		// dirty and closes the popup.
		String str = "function setSelectedIDs() { \n "
				+ "var idsString = ''; \n "
				+ "var weekNumber = DOM2.getElementById('" + CUR_WEEK_NUMBERS
				+ "').value \n "
				+ "for (var i=0; i<weekNumber; i++) { \n "
				+ "    var id = DOM2.getElementById('" + WEEKSELECTOR_FN
				+ "'+'_' + i).value \n "
				+ "    idsString += id; \n "
				+ "    if (i < weekNumber-1) { "
				+ "        idsString += ','"
				+ "    } \n "
				+ "} \n "
				+ "var IDsField = window.opener.oFormMain.selectedHooID; \n "
				+ "if (IDsField) { \n "
				+ "    IDsField.value = idsString; \n "
				+ "} \n "
				+ "window.opener.pageMediator.setPageDirty(true); \n "
				+ "window.close(); \n\n " + "}\n\n";

		return super.getCustomJavaScript() + " " + str;
	}

	@Override
	public String getRequiredHTML() {
		// The hidden row count is written here, after initForm may have changed weekNumbers for a
		// monthly campaign.
		return super.getRequiredHTML()
				+ HtmlUtil.makeHiddenInput(CUR_WEEK_NUMBERS, weekNumbers);
	}

}
