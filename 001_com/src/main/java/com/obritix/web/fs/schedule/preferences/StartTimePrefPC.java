package com.obritix.web.fs.schedule.preferences;

import com.obritix.ejb.bbm.schedulepref.model.SimpleSchedulePreference;
import com.fenlevo.web.uif.jsp.HtmlTag;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.container.CollapsibleContainerPC;
import com.fenlevo.web.uif.pagecomponent.list.MultiColListPC;
import com.fenlevo.web.uif.pagecomponent.picker.time.TimeRangePickerPC;
import com.fenlevo.web.uif.pagecomponent.table.TableHeaderPC;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;
import com.fenlevo.web.uif.util.TimeZoneHelper;
import com.fenlevo.web.uif.util.html.HtmlChoiceInput;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Optional;
import java.util.ResourceBundle;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;

public class StartTimePrefPC extends CollapsibleContainerPC {
	private static final String EARLY_OR_LATE_FN = "earlyOrLate";
	private ResourceBundle m_bundle; // Resource bundle for strings
	private TimeRangePickerPC m_timeRangePickerPC; // time picker

	private short m_earlyOrLate; // SimpleSchedulePreference.PREFERRED_START_XXX
	/**
	 * Flat buffer of from/to pairs: three preferences per day, seven days, two entries each, so 42
	 * ints. extractParameters replaces it with an array sized to the submitted pickers.
	 */
	private int m_startPrefs[] = new int[3 * 14]; // 3 preferences * 7 days
													// * 2 (from and to
													// pairs)

	/**
   * Constructor
   */
	public StartTimePrefPC(RequestContext context) {
		super(context);
		setName("startTimeContainer");

		// get the resource bundle to use
		m_bundle = m_localizer.getBundle("com.obritix.web.fs.l10n.FsWebBundle");
		// A single picker instance is reused for every cell. makeTimeRangePickerHtml re-indexes
		// and re-fills it before each render, so each call's HTML must be taken before the next
		// call.
		m_timeRangePickerPC = new TimeRangePickerPC(context, "time");
		m_timeRangePickerPC.getStartTimePickerPC().setIsInputValueOptional(true);
		m_timeRangePickerPC.getEndTimePickerPC().setIsInputValueOptional(true);
		// Pickers offer choices at 15-minute steps.
		m_timeRangePickerPC.setTimeInterval(15);

		// add the component before init gets called
		addChildComponent(m_timeRangePickerPC);
	}

	/**
   * init
   * 
   * @param theData
   */
	protected void init(HashMap theData) {
		setStyleClass("border1px");
		setTitle(i18n(m_bundle, "SP_START_TIME_PREFS"));

		// Placeholders {0}..{3} are filled in addComponent order: description, table, radio group,
		// time zone line. Reordering the addComponent calls moves content into the wrong cells.
		setTemplate("<table cellspacing=\"0\" cellpadding=\"0\" width=\"100%\"><tr><td class=\"schedPrefText\"><div id=\"startTimePrefHeading\">{0}</div></td></tr><tr><td class=\"schedPrefText\">{1}</td></tr><tr><td class=\"schedPrefText\">{2}</td></tr><tr><td class=\"schedPrefItalic\"><div id=\"timeZoneTextItalic\">{3}</div></td></tr></table>");
		addComponent(i18n(m_bundle, "SP_START_TIME_PREFS_DESC"));

		// get data
		SimpleSchedulePreference simpleSchedPref = (SimpleSchedulePreference) theData.get("SIMPLE_PREFS_KEY");
		addComponent(makeStartPreferencesTable(simpleSchedPref));

		// append "early or late" radio button
		short preferredStart = (simpleSchedPref != null) ? simpleSchedPref.getPreferredStart() : (short) 0;
		addComponent(makeEarlyOrLateRadio(preferredStart));
		// append time zone data
		TimeZone orgTz = (TimeZone) theData.get("ORG_TZ_KEY");
		// Without an organisation time zone, a localized "not defined" text is shown in its place.
		String orgTzName = "";
		if (orgTz != null) {
			orgTzName = isAccessibilityComplianceMode() ? m_localizer.formatTimeZone(orgTz.getID()) : TimeZoneHelper.getDisplayTimeZone(orgTz.getID(), m_localizer);
		}
		else {
			orgTzName = i18n(m_bundle, "SP_TZ_NOT_DEFINED");
		}
		addComponent(i18n(m_bundle, "SP_TZ_SHOWN") + " " + orgTzName);
	}

	/**
   * makeStartPreferencesTable
   * 
   * @param simpleSchedPref
   * @return html of the start preferences table
   */
	private String makeStartPreferencesTable(SimpleSchedulePreference simpleSchedPref) {
		@SuppressWarnings("serial")
		MultiColListPC listPC = new MultiColListPC(m_context) {
			@Override
			public HtmlTag getWrapper() {
				HtmlTag wrapper = super.getWrapper();
				// Only in accessibility mode are the wrapper's ARIA attributes added. Existing
				// classes are kept after "subregion" (a missing class attribute counts as empty).
				if (isAccessibilityComplianceMode() && isSubregion()) {
					String wrapperClasses = Optional.ofNullable(wrapper.getAttribute("class")).orElse("");
					wrapper.setAttribute("class", "subregion " + wrapperClasses);
					wrapper.setAttribute("tabindex", "0");
					wrapper.setAttribute("role", "table");
					wrapper.setAttribute("aria-label", i18n(StartTimePrefPC.this.m_bundle, "SP_START_TIME_PREFS"));
					// These ids refer to the heading and time zone divs in the init template;
					// renaming those divs breaks the description link.
					wrapper.setAttribute("aria-describedby", "startTimePrefHeading timeZoneTextItalic");
				}

				return wrapper;
			}
		};

		listPC.setTableClass("border1px");
		listPC.setUseWrapper(true);
		// The list itself is disabled; input comes through the embedded time range pickers.
		listPC.setEnabled(false);
		listPC.setIsSubregion(true);
		listPC.setWrapperRegion(false);

		TableHeaderPC header = listPC.getHeader();

		header.addColumnHeaderData("day", i18n(m_bundle, "SP_START_TIME_PREFS_DAY"));
		header.addColumnHeaderData("first", i18n(m_bundle, "SP_START_TIME_PREFS_FIRST"));
		header.addColumnHeaderData("second", i18n(m_bundle, "SP_START_TIME_PREFS_SECOND"));
		header.addColumnHeaderData("third", i18n(m_bundle, "SP_START_TIME_PREFS_THIRD"));

		listPC.setListModel(makeListModel(simpleSchedPref));

		return listPC.getHtmlDisplay();
	}

	/**
   * makeEarlyOrLateRadio
   * 
   * @param preferredStart
   * @return html of the early/late radio group
   */
	private String makeEarlyOrLateRadio(short preferredStart) {
		StringBuilder sb = new StringBuilder(1000);
		sb.append("<div id=\"earlyOrLatePreference\" aria-labelledby=\"earlyOrLateRadioLabel\"  class=\"tabbable subregion\" tabindex=\"0\"><table><tr><td>")
		  .append("<span id=\"earlyOrLateRadioLabel\">")
		  .append(i18n(m_bundle, "SP_START_TIME_PREFS_GENERAL_Q"))
		  .append(HtmlUtil.makeHiddenReadableText(i18n(m_common_bundle, "RADIO_GROUP")))
		  .append("</span></td><td><div>");
		// Each radio input is followed by its visible label text. The label is also passed to the
		// input.
		sb.append(makeRadioEntry(EARLY_OR_LATE_FN, preferredStart, SimpleSchedulePreference.PREFERRED_START_NON, i18n(m_bundle, "SP_START_TIME_NO_PREF")));
		sb.append(i18n(m_bundle, "SP_START_TIME_NO_PREF"));
		sb.append(makeRadioEntry(EARLY_OR_LATE_FN, preferredStart, SimpleSchedulePreference.PREFERRED_START_EARLY, i18n(m_bundle, "SP_START_TIME_EARLY_PREF")));
		sb.append(i18n(m_bundle, "SP_START_TIME_EARLY_PREF"));
		sb.append(makeRadioEntry(EARLY_OR_LATE_FN, preferredStart, SimpleSchedulePreference.PREFERRED_START_LATE, i18n(m_bundle, "SP_START_TIME_LATE_PREF")));
		sb.append(i18n(m_bundle, "SP_START_TIME_LATE_PREF"));
		sb.append("</div></td></tr></table>")
		  .append("</div>");
		return sb.toString();
	}

	/**
   * Builds one row per weekday, each holding three start time range pickers.
   */
	private List makeListModel(SimpleSchedulePreference simpleSchedPref) {

		ArrayList listModel = new ArrayList();

		// Names are indexed by the weekday value from getWeekdayValues, not by row position, so
		// row order follows the locale while lookups stay day-based.
		String weekdayNames[] = m_localizer.getWeekdayNames(true);

		// get the actual weekday number values used for the current locale
		int weekdayValues[] = m_localizer.getWeekdayValues();

		for (int i = 0; i < weekdayValues.length; ++i) {
			int iDay = weekdayValues[i];
			String weekday = weekdayNames[iDay];
			DefaultMultiColumnNodeData nodeData = new DefaultMultiColumnNodeData(weekday);

			nodeData.add(weekday, "font-weight:normal; text-align:left;");
			for (int iPref = 0; iPref < 3; ++iPref) {
				// -1 marks an unset time and is passed through to the picker unconverted.
				int startPrefInMin = -1, endPrefInMin = -1;
				if (simpleSchedPref != null) {
					// get the offsets in minutes
					startPrefInMin = simpleSchedPref.getStartTimePreferenceStart(iDay, iPref);
					endPrefInMin = simpleSchedPref.getStartTimePreferenceEnd(iDay, iPref);

				}

				// create and add the prefs for a given preference , value
				String rangePicker = makeTimeRangePickerHtml(startPrefInMin, endPrefInMin, iDay, iPref);

				nodeData.add(rangePicker, "white-space: nowrap;");
			}

			listModel.add(nodeData);
		}

		return listModel;
	}

	/**
   * makeTimeRangePickerHtml - sets up the time ranage picker component
   * 
   * @param startOffsetInMin
   * @param endOffsetInMin
   * @param iDay
   * @param iPref
   * @return html of the time range picker
   */
	private String makeTimeRangePickerHtml(int startOffsetInMin, int endOffsetInMin, int iDay, int iPref) {
		// convert values to seconds before displaying
		if (startOffsetInMin != -1) {
			startOffsetInMin = startOffsetInMin * 60;
		}

		if (endOffsetInMin != -1) {
			endOffsetInMin = endOffsetInMin * 60;
		}

		// Input index is (day - 1) * 3 + preference, so day values are taken as starting at 1. For
		// example, day 2, preference 1 gives index 4.
		m_timeRangePickerPC.setTimeInputIndex((iDay - 1) * 3 + iPref);
		m_timeRangePickerPC.getStartTimePickerPC().setTime(startOffsetInMin);
		m_timeRangePickerPC.getEndTimePickerPC().setTime(endOffsetInMin);
		m_timeRangePickerPC.setTitles(i18n(m_bundle, "SP_FROM_TIME"), i18n(m_bundle, "SP_TO_TIME"));
		String ariaLabels[] = createArialLabelForTimeRangePicker(iPref, iDay);
		m_timeRangePickerPC.setAriaLabels(ariaLabels[0], ariaLabels[1]);
		return m_timeRangePickerPC.getHtmlDisplay();
	}

	/**
   * @param iPref
   * @param iDay
   * @return aria labels for the from and to time pickers
   */
	private String[] createArialLabelForTimeRangePicker(int iPref, int iDay) {
		String ariaLabels[] = new String[2];
		String header = getHeaderLabel(iPref);
		String weekday = getWeekDay(iDay);
		ariaLabels[0] = weekday + " " + header + " " + i18n(m_bundle, "SP_FROM_TIME");
		ariaLabels[1] = weekday + " " + header + " " + i18n(m_bundle, "SP_TO_TIME");
		return ariaLabels;

	}

	/**
	 * Only preferences 0 to 2 have a label; any other value yields an empty string.
	 */
	private String getHeaderLabel(int iPref) {
		String headerLabel ="";
		if (iPref == 0) {
			headerLabel = i18n(m_bundle, "SP_START_TIME_PREFS_FIRST");
		}
		else if (iPref == 1) {
			headerLabel = i18n(m_bundle, "SP_START_TIME_PREFS_SECOND");

		}
		else if (iPref == 2) {
			headerLabel = i18n(m_bundle, "SP_START_TIME_PREFS_THIRD");

		}
		return headerLabel;
	}

	private String getWeekDay(int iDay) {
		String weekdayNames[] = m_localizer.getWeekdayNames(true);
		return weekdayNames[iDay];
	}
	

	/**
   * extractParameters - extracts the start and end times of the time range
   * pickers into from/to pairs
   * 
   * @param request
   * @return whether the extraction succeeded
   */
	public boolean extractParameters(HttpServletRequest request) {
		// The superclass extraction runs first, so the child picker has parsed the request before
		// its times are read here.
		boolean success = super.extractParameters(request);
		// clear out the intermediate start preferences
		m_startPrefs = null;
		// pick out the start and end time pickers preserving order so we don't worry about duplicate names
		int rangeStartPrefs[] = m_timeRangePickerPC.getStartTimePickerPC().getTimes();
		int rangeEndPrefs[] = m_timeRangePickerPC.getEndTimePickerPC().getTimes();
		
		if (rangeStartPrefs != null) {
			// Start and end arrays are interleaved as [start0, end0, start1, end1, …]. The end
			// array is assumed to be at least as long as the start array.
			m_startPrefs = new int[rangeStartPrefs.length * 2];
			int count = 0;
			for (int i = 0; i < rangeStartPrefs.length; i++) {
				m_startPrefs[count++] = rangeStartPrefs[i];
				m_startPrefs[count++] = rangeEndPrefs[i];
			}
		}
		return success;
	}

	public void setEarlyOrLate(short sVal) {
		m_earlyOrLate = sVal;
	}

	/**
   * Transfers start times to simple time preferences that will be serialized
   * later on
   */
	public void transferStartTimePrefs(SimpleSchedulePreference simpleSchedPref) {
		// First, we fill in the early/late start preference
		simpleSchedPref.setPreferredStart(m_earlyOrLate);

		// next, go through the selected start time prefs (m_startPrefs) and put
		// them into the schedule pref instance we got
		// convert times to min offset
		for (int i = 0; i < m_startPrefs.length; ++i) {
			if (m_startPrefs[i] != -1) {
				m_startPrefs[i] /= 60;
			}
		}

		// get the actual weekday number values used for the current locale
		int weekdayValues[] = m_localizer.getWeekdayValues();

		// The buffer is read sequentially in the same locale weekday order used to render the
		// table; the two orders must match for times to land on the right day.
		for (int i = 0, iDayIndex = 0; iDayIndex < weekdayValues.length; ++iDayIndex) {
			int iDay = weekdayValues[iDayIndex];

			// minPrefForDay advances only after a preference with a set start, so filled
			// preferences are packed into the lowest slots. An unset pair is written to the
			// current slot and later overwritten by the next filled one.
			for (int iPref = 0, minPrefForDay = 0; iPref < 3; ++iPref) {
				simpleSchedPref.setStartTimePreference(iDay, minPrefForDay, // min
						// preference
						// for
						// the
						// day
						// starts
						// at
						// 0
						m_startPrefs[i++], m_startPrefs[i++]); // preference
				// interval
				if (m_startPrefs[i - 2] != -1) {
					minPrefForDay++;
				}
			} // end pref
		} // end days
	}

	/**
   * makeRadioEntry
   */
	private static String makeRadioEntry(String fieldName, short selectedValue, short entryValue, String label) {
		boolean isChecked = (selectedValue == entryValue);
		return HtmlChoiceInput.makeRadioInput(fieldName, String.valueOf(entryValue), label, isChecked, "", true);
	}

}
