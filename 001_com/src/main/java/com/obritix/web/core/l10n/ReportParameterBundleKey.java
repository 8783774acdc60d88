/*
 * Declares string keys grouped under one bundle name, as compile-time constants that other code
 * reads by name. Because this is an interface extending WFOWebBundleKey, each field is implicitly
 * public, static and final, and any type that implements or extends it sees these names beside
 * those inherited from WFOWebBundleKey. It holds no methods and no state. It only pairs Java
 * identifiers with literals, so any lookup depends on the exact string, including case, spaces,
 * underscores and punctuation.
 */
package com.obritix.web.core.l10n;

import com.fenlevo.web.core.l10n.WFOWebBundleKey;

/**
 * All fields are constant String literals, so the compiler copies each value into every class that
 * uses it. After changing a value, recompile those classes too, or they keep the old text. A field
 * declared here hides any field of the same name in WFOWebBundleKey.
 */
public interface ReportParameterBundleKey extends WFOWebBundleKey {
	/**
	 * The bundle name is qualified with this interface's own package and sits beside the keys, so
	 * one type supplies both the bundle name and the keys used with it.
	 */
	public static final String BUNDLE_NAME = "com.obritix.web.core.l10n.ReportParameterBundle"; //$NON-NLS-1$

	/**
	 * Keys in this block are upper-case, unlike most mixed-case keys further down. TIME_KEY is
	 * "TIME" while TIME_KEY_SMALL is "Time", and ResourceBundle lookup and String.equals are
	 * case-sensitive, so these are two separate keys.
	 */
	public static final String INTEGER_KEY = "INTEGER"; //$NON-NLS-1$
	public static final String FLOAT_KEY = "FLOAT"; //$NON-NLS-1$
	public static final String CURRENCY_KEY = "CURRENCY"; //$NON-NLS-1$
	public static final String STRING_KEY = "STRING"; //$NON-NLS-1$
	public static final String BOOLEAN_KEY = "BOOLEAN"; //$NON-NLS-1$
	public static final String TIME_KEY = "TIME"; //$NON-NLS-1$
	public static final String DATE_TIME_KEY = "DATE_TIME"; //$NON-NLS-1$
	/**
	 * These combined date-time keys are distinct from FROM_DATE_KEY "From Date", TO_DATE_KEY "To
	 * Date", FROM_TIME_KEY and TO_TIME_KEY below; none of those strings matches these.
	 */
	public static final String TO_DATE_TIME_KEY = "TO_DATE_TIME"; //$NON-NLS-1$
	public static final String FROM_DATE_TIME_KEY = "FROM_DATE_TIME"; //$NON-NLS-1$
	/**
	 * Three spellings coexist and never match each other: "TIMEZONE" here, "TimeZoneID" for
	 * TIME_ZONE_ID_KEY and "Time Zone" for TIME_ZONE_KEY.
	 */
	public static final String TIMEZONE_KEY = "TIMEZONE"; //$NON-NLS-1$

	/**
	 * These two values are camel-case with no spaces, unlike the spaced keys around them.
	 */
	public static final String SINGLE_VALUE_SELECTOR_KEY = "SingleValueSelector"; //$NON-NLS-1$
	public static final String MULTIPLE_VALUE_SELECTOR_KEY = "MultipleValueSelector"; //$NON-NLS-1$
	public static final String MEDIA_KEY = "MEDIA"; //$NON-NLS-1$

	/**
	 * Upper-case with spaces, so it does not equal EMPLOYEE_FILTER_KEY ("Employee Filter") on the
	 * next line.
	 */
	public static final String EMPLOYEE_FILTER_ID_KEY = "EMPLOYEE FILTER ID"; //$NON-NLS-1$
	/**
	 * Same literal as EL_EMPLOYEE_FILTER_KEY. String literals are interned, so both fields hold
	 * one String instance, yet editing one field's value does not change the other.
	 */
	public static final String EMPLOYEE_FILTER_KEY = "Employee Filter"; //$NON-NLS-1$
	public static final String EMPLOYEE_GROUP_KEY = "Employee Group"; //$NON-NLS-1$
	public static final String ACTIVITIES_KEY = "Activities"; //$NON-NLS-1$
	public static final String ACTIVITY_TYPES_KEY = "Activity Types"; //$NON-NLS-1$
	public static final String TIME_FRAME_KEY = "Time Frame"; //$NON-NLS-1$
	public static final String DATE_FRAME_KEY = "Date Frame"; //$NON-NLS-1$
	public static final String TIME_ZONE_ID_KEY = "TimeZoneID"; //$NON-NLS-1$
	public static final String GROUP_BY_KEY = "Group By"; //$NON-NLS-1$
	public static final String ORGANIZATIONS_KEY = "Organizations"; //$NON-NLS-1$
	/**
	 * ORGANIZATION_KEY and ORGANIZATION_LIST_KEY both hold "Organization", as EMPLOYEE_KEY and
	 * EMPLOYEE_LIST_KEY both hold "Employee", so each pair resolves to one entry.
	 */
	public static final String ORGANIZATION_KEY = "Organization"; //$NON-NLS-1$
	public static final String MAX_SEATS_KEY = "Max Seats"; //$NON-NLS-1$
	public static final String DATE_KEY = "Date"; //$NON-NLS-1$
	public static final String FROM_DATE_KEY = "From Date"; //$NON-NLS-1$
	public static final String TO_DATE_KEY = "To Date"; //$NON-NLS-1$
	public static final String FROM_TIME_KEY = "From Time"; //$NON-NLS-1$
	public static final String TO_TIME_KEY = "To Time"; //$NON-NLS-1$
	public static final String QUEUE_KEY = "Queue"; //$NON-NLS-1$
	public static final String TIME_ZONE_KEY = "Time Zone"; //$NON-NLS-1$
	public static final String SCHEDULE_PERIOD_KEY = "Schedule Period"; //$NON-NLS-1$
	public static final String GROUP_AND_SORT_KEY = "Group and Sort"; //$NON-NLS-1$
	public static final String USE_PUBLISHED_SCHEDULES_KEY = "Use Published Schedules"; //$NON-NLS-1$
	public static final String TIME_OFF_ACTIVITY_KEY = "Time Off Activity"; //$NON-NLS-1$
	public static final String PUBLISHED_KEY = "Published"; //$NON-NLS-1$
	public static final String EMPLOYEE_KEY = "Employee"; //$NON-NLS-1$
	public static final String DATE_RANGE_KEY = "Date Range"; //$NON-NLS-1$
	
	/**
	 * Unlike the neighbouring fields, the two names after this one drop the _KEY suffix. Their
	 * values are still plain keys like the rest.
	 */
	public static final String DATE_RANGE_BY_PERIOD_KEY = "Date Range By Period"; //$NON-NLS-1$
	public static final String WITS_NAMED_FILTER = "Work Item Tracking Named Filter"; //$NON-NLS-1$
	public static final String WITS_PIVOT = "Work Item Tracking Pivot"; //$NON-NLS-1$
	
	

	/**
	 * The fields in this block share values with earlier fields. EMPLOYEE_LIST_KEY equals
	 * EMPLOYEE_KEY, and ORGANIZATION_LIST_KEY equals ORGANIZATION_KEY.
	 */
	public static final String EMPLOYEE_LIST_KEY = "Employee"; //$NON-NLS-1$
	public static final String ORGANIZATION_LIST_KEY = "Organization"; //$NON-NLS-1$
	public static final String SUPERVISOR_LIST_KEY = "Supervisor"; //$NON-NLS-1$
	public static final String DAY_LIST_KEY = "Day"; //$NON-NLS-1$
	public static final String NAME_LIST_KEY = "Name"; //$NON-NLS-1$
	public static final String AVERAGE_LIST_KEY = "Average"; //$NON-NLS-1$
	public static final String MIN_HOURS_LIST_KEY = "Min Hours"; //$NON-NLS-1$
	public static final String SCHEDULED_HOURS_LIST_KEY = "Scheduled Hours"; //$NON-NLS-1$
	public static final String WEEK_LIST_KEY = "Week"; //$NON-NLS-1$
	public static final String MONTH_LIST_KEY = "Month"; //$NON-NLS-1$
	public static final String YEAR_LIST_KEY = "Year"; //$NON-NLS-1$
	public static final String TEMPLATE_LIST_KEY = "Template"; //$NON-NLS-1$
	public static final String SHIFT_LIST_KEY = "Shift"; //$NON-NLS-1$
	/**
	 * The two source keys include a colon and a space, and a lookup must match them exactly.
	 */
	public static final String SOURCE_UNPUBLISHED_LIST_KEY = "Source: Unpublished Schedules"; //$NON-NLS-1$
	public static final String SOURCE_PUBLISHED_LIST_KEY = "Source: Published Schedules"; //$NON-NLS-1$
	public static final String ROLE_LIST_KEY = "Role"; //$NON-NLS-1$

	/**
	 * The EL_ prefix only groups the names. The values carry no prefix, so EL_EMPLOYEE_FILTER_KEY
	 * is the same key as EMPLOYEE_FILTER_KEY.
	 */
	public static final String EL_EMPLOYEE_FILTER_KEY = "Employee Filter"; //$NON-NLS-1$
	public static final String EL_LESSONS_KEY = "Lessons"; //$NON-NLS-1$
	public static final String EL_LESSON_KEY = "Lesson"; //$NON-NLS-1$
	public static final String EL_COMPETENCIES_KEY = "Competencies"; //$NON-NLS-1$
	public static final String EL_COMPLETION_STATUS_KEY = "Completion Status"; //$NON-NLS-1$
	public static final String EL_ALL_KEY = "All"; //$NON-NLS-1$
	public static final String EL_COMPLETED_KEY = "Completed"; //$NON-NLS-1$
	public static final String EL_NOT_COMPLETED_KEY = "Not Completed"; //$NON-NLS-1$
	/**
	 * EL_SCORE_TYPE names the key, and the three fields after it hold the values "Latest", "Best"
	 * and "Worst".
	 */
	public static final String EL_SCORE_TYPE = "Score Type"; //$NON-NLS-1$
	public static final String EL_SCORE_TYPE_LATEST = "Latest"; //$NON-NLS-1$
	public static final String EL_SCORE_TYPE_BEST = "Best"; //$NON-NLS-1$
	public static final String EL_SCORE_TYPE_WORST = "Worst"; //$NON-NLS-1$

	public static final String START_DATE_KEY = "Start Date"; //$NON-NLS-1$
	public static final String NUMBER_OF_WEEKS_KEY = "Number Of Weeks"; //$NON-NLS-1$
	public static final String EFFICIENCY_KEY = "Efficiency"; //$NON-NLS-1$
	/**
	 * Same value as PAID_WEEKLY_FTE_HOURS further down, so both identifiers reach one entry.
	 */
	public static final String WEEKLY_FTE_HOURS_KEY = "Paid Weekly FTE Hours"; //$NON-NLS-1$

	/**
	 * From here to PAID_WEEKLY_FTE_HOURS the literals carry no NON-NLS marker. The values include
	 * "(%)" and "/", which are part of the key text.
	 */
	public static final String VOLUMES_KEY = "Volume Data Source";
	public static final String ACTUAL_KEY = "WFM Actual Volume";
	public static final String FORECAST_KEY = "WFM Forecasted Volume";
	public static final String PROD_FACTOR_KEY = "Productivity Factor (%)";
	public static final String PRJ_MEETING_TRAINIG_FACTOR = "Project/Meeting/Training Factor (%)";
	public static final String VACATION_ABSENCE_FACTOR = "Vacation and Absence Factor (%)";
	public static final String BREAK_FACTOR = "Breaks Factor (%)";

	/**
	 * Holds the same string as WEEKLY_FTE_HOURS_KEY, "Paid Weekly FTE Hours".
	 */
	public static final String PAID_WEEKLY_FTE_HOURS = "Paid Weekly FTE Hours";

	/**
	 * Mixed-case counterpart of TIME_KEY. The two differ only in case, so they are separate keys.
	 */
	public static final String TIME_KEY_SMALL = "Time"; //$NON-NLS-1$

	public static final String MODE_KEY = "Mode"; //$NON-NLS-1$

	public static final String TIME_RECORDS_KEY = "Time Records"; //$NON-NLS-1$
	public static final String SCHEDULES_KEY = "Schedules"; //$NON-NLS-1$

	public static final String CAMPAIGN_KEY = "Campaign"; //$NON-NLS-1$
	public static final String DISPLAY_KEY = "Display"; //$NON-NLS-1$
	public static final String DETAILED_KEY = "Detailed"; //$NON-NLS-1$
	public static final String SUMMARY_KEY = "Summary"; //$NON-NLS-1$
	public static final String DISPLAY_MODE_KEY = "Display Mode"; //$NON-NLS-1$
	public static final String EVENT_TYPE_KEY = "Event Type"; //$NON-NLS-1$
	public static final String ARRIVALS_KEY = "Arrivals"; //$NON-NLS-1$
	/**
	 * "CheckOut" and "CheckIn" differ from CHECK_OUT_KEY "Check-Out" and CHECK_IN_KEY "Check-In"
	 * below by the hyphen, and also by the case of "Out" and "In", so the pairs never match.
	 */
	public static final String CHECKOUT_KEY = "CheckOut"; //$NON-NLS-1$
	public static final String CHECKIN_KEY = "CheckIn"; //$NON-NLS-1$
	public static final String INVENTORY_KEY = "Inventory"; //$NON-NLS-1$
	/**
	 * "Work In Progress" differs from WORKIN_PROGRESS_KEY "Work in Progress" only in the case of
	 * "in".
	 */
	public static final String WORK_IN_PROGRESS_KEY = "Work In Progress";
	public static final String HOURS_MINUTES_KEY = "Hours:Minutes"; //$NON-NLS-1$
	public static final String MINUTES_SECONDS_KEY = "Minutes:Seconds"; //$NON-NLS-1$
	public static final String PROD_ACTIVITIES_KEY = "Production Activities";
	public static final String NON_PROD_ACTIVITIES_KEY = "Non-Production Activities";
	public static final String SHOW_SHIFT_EVENTS = "Show Shift Events";
	public static final String WORK_QUEUE_KEY = "Work Queue"; //$NON-NLS-1$
	public static final String ARRIVAL_KEY = "Arrival"; //$NON-NLS-1$
	public static final String CHECK_OUT_KEY = "Check-Out"; //$NON-NLS-1$
	public static final String WORKIN_PROGRESS_KEY = "Work in Progress"; //$NON-NLS-1$
	public static final String CHECK_IN_KEY = "Check-In"; //$NON-NLS-1$
	public static final String VCT_KEY = "VCT"; //$NON-NLS-1$
	/**
	 * These lines have no space before the NON-NLS marker. The marker still applies, because only
	 * the comment text matters.
	 */
	public static final String DIRECTION_KEY = "Direction";//$NON-NLS-1$
	public static final String LAST_N_WEEKS_KEY = "Last N Weeks";//$NON-NLS-1$
	public static final String NEXT_N_WEEKS_KEY = "Next N Weeks";//$NON-NLS-1$

	public static final String VCT_COMPLETIONS_KEY = "VCT Completions"; //$NON-NLS-1$
	public static final String ACTUAL_CURRENT_FTE_IN_DEPARTMENT_KEY = "Actual/Current FTE in Department"; //$NON-NLS-1$

	public static final String SHOW_GRAPH_KEY = "Show Graph"; //$NON-NLS-1$
	public static final String PRODUCTIVITY_VS_UTILIZATION_KEY = "Productivity Vs Utilization"; //$NON-NLS-1$
	public static final String PRODUCTION_VS_NON_PRODUCTION_KEY = "Production Vs Non-Production"; //$NON-NLS-1$
	/**
	 * NO_GRAPH_KEY and NO_GRAPHS_KEY differ by one trailing "s" and are distinct keys.
	 */
	public static final String NO_GRAPH_KEY = "No Graph"; //$NON-NLS-1$
	public static final String NO_GRAPHS_KEY = "No Graphs"; //$NON-NLS-1$
	public static final String GOAL_KEY = "Goal"; //$NON-NLS-1$
	/**
	 * The three age-bucket values share wording, but each is a full, separate string, so they do
	 * not overlap in a lookup.
	 */
	public static final String EMP_WQ_AGEBUCKET = "Employee Vs Work Queue By Age Bucket"; //$NON-NLS-1$
	public static final String WQ_AGEBUCKET = "Work Queue By Age Bucket"; //$NON-NLS-1$
	public static final String EMP_AGEBUCKET = "Employee By Age Bucket"; //$NON-NLS-1$
	public static final String SHOW_WORK_QUEUE_KEY = "Show Work Queue"; //$NON-NLS-1$

	public static final String DISPLAY_LEVEL_KEY = "Display Level"; //$NON-NLS-1$
	public static final String WIT_STATUS_KEY = "WIT Status"; //$NON-NLS-1$

	public static final String DEADLINE_GOAL_STATUS_KEY = "Deadline Goal Status"; //$NON-NLS-1$

	public static final String LAST_VCTIMPORT_DATETIME_KEY = "Last VCT Import DateTime"; //$NON-NLS-1$
	public static final String CURRENT_DATE_REPORT_KEY = "Current Date"; //$NON-NLS-1$
	/**
	 * "End date" has a lower-case "d", unlike other date keys such as "Start Date" and "Current
	 * Date".
	 */
	public static final String END_DATE_REPORT_KEY = "End date"; //$NON-NLS-1$
	
	/**
	 * VIEW_REPORT_KEY is "View". The two fields after it hold "Tree View" and "Matrix View".
	 */
	public static final String VIEW_REPORT_KEY = "View"; //$NON-NLS-1$
	public static final String TREE_VIEW_KEY = "Tree View"; //$NON-NLS-1$
	public static final String MATRIX_VIEW_KEY = "Matrix View"; //$NON-NLS-1$
	
	
	public static final String DAILY_FTE_HOURS_KEY = "Daily FTE Hours"; //$NON-NLS-1$
	public static final String SHOW_WORKQUEUE_PRODUCTIVITY_KEY = "Show Work Queue Productivity"; //$NON-NLS-1$
	/**
	 * "Yes" and "No" are general words, so any code using these fields shares them with anything
	 * else that looks up the same literals.
	 */
	public static final String SHOW_YES_KEY = "Yes"; //$NON-NLS-1$
	public static final String SHOW_NO_KEY = "No"; //$NON-NLS-1$
	
	/**
	 * These two values are spaced words. The KPI fields that follow use upper-case underscore
	 * values.
	 */
	public static final String ORGANIZATION_KPI_KEY = "Organization Kpi";
	public static final String PERSON_KPI_KEY = "Person Kpi";
	/**
	 * Each value here equals its own field name, so the identifier and the key text read the same.
	 */
	public static final String KPI_KEY = "KPI_KEY";
	public static final String KPI_TYPE_ROLLUP_SUPERVISOR = "KPI_TYPE_ROLLUP_SUPERVISOR"; 
	public static final String KPI_TYPE_ROLLUP_NONE = "KPI_TYPE_ROLLUP_NONE";
	public static final String KPI_TYPE_ROLLUP_ORGANIZATION = "KPI_TYPE_ROLLUP_ORGANIZATION";
	public static final String KPI_ROLLUP_TYPE = "KPI_ROLLUP_TYPE";
	
	/**
	 * Columns are space-aligned for reading only. Each value is the literal format name a caller
	 * compares or passes on.
	 */
	public static final String FORMAT_JSON                      = "Calbeno-JSON"; //$NON-NLS-1$
	/**
	 * The default format "HTML4.0" is not equal to FORMAT_HTML "HTML", so a comparison with
	 * FORMAT_HTML does not match the default.
	 */
	public static final String DEF_OUT_FORMAT                   = "HTML4.0"; //$NON-NLS-1$
	public static final String FORMAT_PDF                       = "PDF"; //$NON-NLS-1$
	public static final String FORMAT_HTML                      = "HTML"; //$NON-NLS-1$
	public static final String FORMAT_XML                       = "XML"; //$NON-NLS-1$
	/**
	 * Three Excel values are present: "Excel", "Excel 2002" and "Excel 2000 Single Sheet". Each is
	 * a distinct string.
	 */
	public static final String FORMAT_EXCEL_2000_SINGLE_SHEET   = "Excel 2000 Single Sheet"; //$NON-NLS-1$
	public static final String FORMAT_CSV                       = "CSV"; //$NON-NLS-1$
	public static final String FORMAT_XHTML                     = "XHTML"; //$NON-NLS-1$
	public static final String FORMAT_EXCEL                     = "Excel"; //$NON-NLS-1$
	public static final String FORMAT_HTML_FRAGMENT             = "HTMLFragment"; //$NON-NLS-1$
	public static final String FORMAT_EXCEL_2002                = "Excel 2002"; //$NON-NLS-1$
	public static final String FORMAT_XLWA                      = "XLWA"; //$NON-NLS-1$

	public static final String COACH_FILTER_KEY="Coach Filter";
	/**
	 * SESSION_STATUS_KEY and STATUS_KEY both hold "Status" and resolve to one entry.
	 */
	public static final String SESSION_STATUS_KEY="Status";
	public static final String RESULT_KEY="Result";
	public static final String SESSION_TYPE_KEY="Session Type";
	/**
	 * This value and the next two use underscores instead of spaces.
	 */
	public static final String COACHING_TOPIC_KEY="Coaching_Topic";
	public static final String DATE_TIME_RANGE="Date_Time_Range";
	/**
	 * DAYS_AFTER_SESSION is "Days_After_Session", while DAYS_AFTER_SESSION_KEY is "Days After
	 * Session". The separators differ, so they are two keys.
	 */
	public static final String DAYS_AFTER_SESSION="Days_After_Session";
	public static final String STATUS_KEY="Status";
	public static final String COACH_KEY="Coach";
	public static final String PENDING_KEY="Pending";
	public static final String MEETING_SCHEDULED_KEY="Meeting Scheduled";
	public static final String COACHED_KEY="Coached";
	public static final String AWAIT_EMPLOYEE_FEEDBACK_KEY="Await Employee Feedback";
	public static final String AWAIT_COACH_FEEDBACK_KEY="Await Coach Feedback";
	public static final String EXCEEDS_EXPECTATIONS_KEY="Exceeds Expectations";
	public static final String MEETS_EXPECTATIONS_KEY="Meets Expectations";
	public static final String BELOW_EXPECTATIONS_KEY="Below Expectations";
	public static final String QUARTERLY_REVIEW_KEY="Quarterly Review";
	public static final String ANNUAL_REVIEW_KEY="Annual Review";
	public static final String AD_HOC_COACHING_KEY="Ad-Hoc Coaching";
	public static final String SCHEDULED_DATE_KEY="Scheduled Date";
	public static final String COMPLETION_DATE_KEY="Completion Date";
	public static final String DAYS_BEFORE_SESSION_KEY="Days Before Session";
	public static final String DAYS_AFTER_SESSION_KEY="Days After Session";
	public static final String DATE_RELEVANCE_KEY="Date Relevance";
	public static final String NO_RESULT_KEY="No Result";
	
	/**
	 * Camel-case values with no spaces, unlike the spaced coaching keys above.
	 */
	public static final String FORECAST_MAX_PERCENT_OVERSTAFFED_KEY = "ForecastMaxPercentOverstaffed";
	public static final String LOWER_N_OPTIONS_BASED_ON_COST_KEY = "LowerNOptionsBasedOnCost";
	
	
	/**
	 * Each of these two values equals its field name.
	 */
	public static final String RECRPT_MISSING_GROUP_NAME="RECRPT_MISSING_GROUP_NAME";
	public static final String RECRPT_MISSING_CD = "RECRPT_MISSING_CD";
	/**
	 * Unlike the two RECRPT_ fields above, this value is a spaced phrase, "Select Value".
	 */
	public static final String RECRPT_SELECT_VALUE = "Select Value"; //$NON-NLS-1$
}
