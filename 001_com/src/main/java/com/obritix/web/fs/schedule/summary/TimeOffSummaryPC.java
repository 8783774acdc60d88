package com.obritix.web.fs.schedule.summary;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.StringsPair;
import com.obritix.common.logging.Category;
import com.obritix.common.util.BPMessageFormat;
import com.obritix.ejb.bbm.workresource.model.EmployeeTimeOffAccrued;
import com.obritix.ejb.rm.requests.timeoff.ejb.TOAccrualCalculator;
import com.obritix.ejb.rm.requests.timeoff.model.TimeOffActivitySummary;
import com.obritix.web.fs.Log;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.container.CollapsibleContainerPC;
import com.fenlevo.web.uif.pagecomponent.list.MultiColListPC;
import com.fenlevo.web.uif.pagecomponent.table.TableHeaderPC;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;

/**
 * Multi Column List Page component to display the Time Off Summary of an employee: per time off
 * activity the carry over, total, used, scheduled, pending and remaining hours of one time off
 * year, and the accrued balance when the summary shows it.
 */
public class TimeOffSummaryPC extends CollapsibleContainerPC {
	// logging
	private static Category m_log = Log.initCategory(TimeOffSummaryPC.class.getName());

	/** Request parameter (followed by the employee ID) of the chosen time off year */
	private static final String TO_YEAR_PARAM = "toYear_";

	/** The time off years the user can choose: last, this and next year */
	private static final String[] TO_YEARS = { "-1", "0", "1" };

	// Table header keys for the Time Off Summary
	private static final String[] TO_HEADER_RB_KEYS =
		new String[] {
			"TO_SUMMARY_TO_TYPE",
			"TO_SUMMARY_CARRYOVER",
			"TO_SUMMARY_TOTAL",
			"TO_SUMMARY_USED",
			"TO_SUMMARY_SCHEDULED",
			"TO_SUMMARY_PENDING",
			"TO_SUMMARY_REMAINING" };

	private final ResourceBundle m_bundle;

	private final ID m_empID;

	private final String m_empName;

	/**
	 * A boolean flag determining whether the page is the employee's own (agent) page
	 */
	private boolean m_isAgentView = true;

	/** The chosen time off year: "0" this year, "1" next year, "-1" last year */
	private String m_toYear = "0";

	/** The date the summaries are for when given by the page; null for today */
	private Date m_inputDate = null;

	/** The time off activity summaries shown; null when there is no data */
	private Collection m_toSummaries = null;

	/** The start of the time off year shown; null when there is no data */
	private Calendar m_toYearStart = null;

	/**
	 * Constructor for the logged-in employee in agent view.
	 * @param context request context
	 */
	public TimeOffSummaryPC(RequestContext context) {
		this(context, context.getUser().getEmployeeID(), null, true);
	}

	/**
	 * Constructor
	 * @param context request context
	 * @param empID employee ID value.
	 * @param empName employee name, or null for the employee's own summary.
	 * @param isAgentView flag to indicate whether it is the employee's own (agent) view.
	 */
	public TimeOffSummaryPC(RequestContext context, ID empID, String empName, boolean isAgentView) {
		super(context);
		m_bundle = m_localizer.getBundle("com.obritix.web.fs.l10n.FsWebBundle");
		m_empID = empID;
		m_empName = empName;
		m_isAgentView = isAgentView;
		// The name carries the employee ID, so that summaries of several employees on one page
		// have different names.
		this.setName("toSummaryPC_" + m_empID);
	}

	/**
	 * @return true when the summary shows the accrued balance column, which it does where time
	 * off accrual is licensed
	 */
	public static boolean isTimeOffSummaryColumnChanged() {
		return TOAccrualCalculator.hasLicenseForAccrual();
	}

	/**
	 * Loads the summaries of the chosen time off year before the display
	 */
	public void init() {
		try {
			HashMap theData = new HashMap();
			ScheduleSummaryMH.getTimeOffSummary(m_context, m_empID, null, m_toYear, theData, m_isAgentView);
			// The summaries are set only when the data says to show them; otherwise they and the
			// year start stay null and the title has no dates.
			if (Boolean.TRUE.equals(theData.get("SHOW_TO_SUMMARY"))) {
				init((Collection) theData.get("TO_SUMMARY_DATA_KEY"), (Calendar) theData.get("TO_YEAR_KEY"));
			}
		} catch (Exception ex) {
			// On failure the component still displays, with a page message, no rows and the title
			// without dates.
			m_log.l7dError("MSG_SCHED_SUMMARY_NO_TO_SUMMARY", ex);
			addPageMessage(3, "MSG_SCHED_SUMMARY_NO_TO_SUMMARY", "com.obritix.web.fs.l10n.FsWebBundle");
		}
	}

	/**
	 * Sets the summaries loaded by the page before the display
	 * @param toSummaries the TimeOffActivitySummary objects to show
	 * @param toYearStart the start of their time off year
	 */
	public void init(Collection toSummaries, Calendar toYearStart) {
		m_toSummaries = toSummaries;
		m_toYearStart = toYearStart;
	}

	/**
	 * Sets the date the summaries are for; the page then chooses the year, not this component.
	 */
	public void setInputDate(Date inputDate) {
		m_inputDate = inputDate;
	}

	/**
	 * @return the chosen time off year: "0" this year, "1" next year, "-1" last year
	 */
	public String getTimeOffYear() {
		return m_toYear;
	}

	/**
	 * method for reading data from request: the chosen time off year
	 */
	@Override
	public boolean extractParameters(HttpServletRequest request) {
		boolean result = super.extractParameters(request);
		// The parameter name carries the employee ID, so each summary on the page keeps its own
		// year. A missing value, or one not in TO_YEARS, leaves the current year, "0" by default.
		String toYear = request.getParameter(TO_YEAR_PARAM + m_empID);
		for (int i = 0; i < TO_YEARS.length; i++) {
			if (TO_YEARS[i].equals(toYear)) {
				m_toYear = toYear;
			}
		}
		return result;
	}

	@Override
	public void initForDisplay() {
		// initContent adds a list and may add a header control, so a second run would add them
		// twice.
		if (m_isInitializedForDisplay)
			return;
		super.initForDisplay();
		initContent();
	}

	/**
	 * Initialize the content
	 */
	private void initContent() {
		// Read once, so the header and every row agree on whether the balance column is there.
		boolean showBalance = isTimeOffSummaryColumnChanged();

		//create List component and header
		MultiColListPC theListPC = initContianerAndCreateList(m_context, this);
		initHeader(theListPC, showBalance);
		createTOListModel(theListPC, m_toSummaries, showBalance);

		String title;
		if (m_toYearStart == null) {
			title = BPMessageFormat.format(i18n(m_bundle, "SCHED_SUMMARY_TO_SUMMARY2"), new Object[] { m_empName });
		} else {
			TimeZone tz = m_context.getViewingTimeZone();
			String start = m_localizer.formatDate(m_toYearStart.getTime(), tz, "DATE_FORMAT");
			String end = m_localizer.formatDate(getYearEnd(m_toYearStart).getTime(), tz, "DATE_FORMAT");
			title = BPMessageFormat.format(i18n(m_bundle, "SCHED_SUMMARY_TO_SUMMARY"), new Object[] { start, end, m_empName });
			// the page chooses the year when it gives the date
			if (m_inputDate == null) {
				// The year select needs the year start for its labels, so it exists only when
				// there is data.
				addHeaderControl(getTimeOffYearSelect(tz));
			}
		}
		setTitle(title);
	}

	/**
	 * @return the select input of the time off years, each shown by its first and last day
	 */
	private String getTimeOffYearSelect(TimeZone tz) {
		Collection options = new ArrayList(TO_YEARS.length);
		// The options are relative to the shown year, since m_toYearStart is the start of year
		// m_toYear. For example, with "1" shown, the "-1" option moves the start back two years.
		int shownYear = Integer.parseInt(m_toYear);
		for (int i = 0; i < TO_YEARS.length; i++) {
			// Cloned so that moving to each option's year leaves m_toYearStart unchanged.
			Calendar yearStart = (Calendar) m_toYearStart.clone();
			yearStart.add(Calendar.YEAR, Integer.parseInt(TO_YEARS[i]) - shownYear);
			String label = m_localizer.formatDate(yearStart.getTime(), tz, "DATE_FORMAT") + " - "
					+ m_localizer.formatDate(getYearEnd(yearStart).getTime(), tz, "DATE_FORMAT");
			options.add(new StringsPair(TO_YEARS[i], label));
		}
		return HtmlUtil.makeSelectInput(TO_YEAR_PARAM + m_empID, m_toYear, "pageMediator.submitForm();", options);
	}

	/**
	 * @return the last moment of the time off year starting at yearStart
	 */
	private static Calendar getYearEnd(Calendar yearStart) {
		Calendar end = (Calendar) yearStart.clone();
		end.add(Calendar.YEAR, 1);
		// The year ends one minute before the next year starts, so the shown end date is the last
		// day inside the year. A start at midnight gives 23:59 of the day before the same date one
		// year on.
		end.add(Calendar.MINUTE, -1);
		return end;
	}

	/**
	 * Create the list model, one row per time off activity.
	 */
	private void createTOListModel(MultiColListPC theListPC, Collection toSummaries, boolean showBalance) {
		// Without data no list model is set and the list shows no rows.
		if (toSummaries == null) return;

		ArrayList listModel = new ArrayList(toSummaries.size());
		for (Iterator it = toSummaries.iterator(); it.hasNext();) {
			TimeOffActivitySummary summary = (TimeOffActivitySummary) it.next();
			DefaultMultiColumnNodeData row_data = new DefaultMultiColumnNodeData();
			// Rows hold HTML, so the activity name is escaped; the hours are formatted numbers.
			row_data.add(HtmlUtil.escapeHtml(summary.getActivityName()));
			addHoursData(summary.getCarryOver(), row_data);
			addHoursData(summary.getTotal(), row_data);
			addHoursData(summary.getUsed(), row_data);
			addHoursData(summary.getScheduled(), row_data);
			addHoursData(summary.getPending(), row_data);
			addHoursData(summary.getRemaining(), row_data);
			if (showBalance) {
				EmployeeTimeOffAccrued accrued = summary.getEmployeeTimeOffAccrued();
				if (accrued == null) {
					// An empty right-aligned cell keeps the column count equal to the header's
					// when there is no accrued record.
					row_data.add("", "text-align:right");
				} else {
					addHoursData(accrued.getAccruedHours(), row_data);
				}
			}
			listModel.add(row_data);
		}
		theListPC.setListModel(listModel);
	}

	/**
	 * Initialize the list header.
	 */
	private void initHeader(MultiColListPC theListPC, boolean showBalance) {
		TableHeaderPC header = theListPC.getHeader();
		// The seven headers are in the same order as the cells added in createTOListModel; change
		// both together.
		for (int i = 0; i < TO_HEADER_RB_KEYS.length; i++) {
			//set the header cell's css style to be tbl2ndHdrRight for right alignment
			header.addColumnHeaderData(null, i18n(m_bundle, TO_HEADER_RB_KEYS[i]), "tbl2ndHdrRight");
		}
		if (showBalance) {
			header.addColumnHeaderData(null,
					i18n(m_localizer.getBundle("com.obritix.web.bbm.l10n.BbmWebBundle"), "LastUpdatedBalance"),
					"tbl2ndHdrRight");
		}
	}

	/**
	 * First initialize the container component CollapsibleContainerPC and create the list
	 *  MultiColListPC
	 * @return the created list component
	 */
	private static final MultiColListPC initContianerAndCreateList(
		RequestContext context,
		CollapsibleContainerPC parentPC) {
		MultiColListPC theListPC = new MultiColListPC(context, false);
		theListPC.setEnabled(false);
		theListPC.setHasRowHeaders(false);
		parentPC.setStyleClass("border1px");
		parentPC.setTemplate("{0}");
		parentPC.addComponent(theListPC);
		return theListPC;
	}

	/**
	 * Add hours, with two decimals, right aligned into the table
	 */
	private void addHoursData(double hours, DefaultMultiColumnNodeData row_data) {
		// Two decimals in the localizer's number format, e.g. 7.5 is shown as 7.50.
		row_data.add(m_localizer.formatNumber(hours, 2), "text-align:right");
	}
}
