package com.obritix.web.rm.requests.custshift;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.common.localization.LocaleContext;
import com.obritix.common.localization.Localizer;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.schedule.util.ScheduleUtil;
import com.obritix.ejb.bbm.workrules.model.Shift;
import com.obritix.ejb.bbm.workrules.model.ShiftOTExtension;
import com.obritix.ejb.rm.requests.custshift.model.CustShiftReq;
import com.obritix.ejb.rm.setup.settings.model.OrganizationSetting;
import com.fenlevo.web.uif.pagecomponent.CompositePC;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.PageComponent;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.system.RequestContext;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Helpers shared by the custom shift request pages: reading a request or a shift assignment,
 * formatting its dates and durations, and ordering the combobox choices.
 */
public class CustomShiftUtil {

	private static final String RM_BUNDLE = "com.obritix.web.rm.l10n.RmWebBundle";

	private CustomShiftUtil() {
	}

	/* === page messages and settings === */

	public static void addCSNotEnabledMsg(PageModel model) {
		model.addPageMessage(0, "CSR_CUSTOM_SHIFT_NOT_ENABLED", RM_BUNDLE);
	}

	/**
	 * Custom shift requests are available when new shifts or shift changes may be requested.
	 */
	public static boolean isWorkflowEnabled(OrganizationSetting orgSetting) {
		// Either setting on its own is enough to enable the workflow.
		return orgSetting.getEnableCustomShiftRequests() || orgSetting.getAllowShiftChangeRequests();
	}

	/* === reading a request === */

	public static boolean isShiftChangeSubType(CustShiftReq request) {
		int subType = request.getSubType();
		// Every sub type other than the two shift change codes counts as a new shift request.
		return subType == CustShiftReq.REQUEST_SUB_TYPE_REG_SHIFT_CHANGE.toInt()
				|| subType == CustShiftReq.REQUEST_SUB_TYPE_OT_SHIFT_CHANGE.toInt();
	}

	public static String getRequestSubTypeString(CustShiftReq request, Localizer localizer) {
		return localizer.i18n(RM_BUNDLE, isShiftChangeSubType(request) ? "CSR_SUBTYPE_SHIFT_CHANGE" : "CSR_SUBTYPE_NEW_SHIFT");
	}

	/**
	 * A request holds a main shift when it names a shift or an activity for it; the parts of a
	 * shift change that stay as assigned are stored empty.
	 */
	public static boolean hasShift(CustShiftReq request) {
		return request.getShiftID() != null || request.getActivityID() != null;
	}

	public static boolean hasExtBefore(CustShiftReq request) {
		return request.getExtBeforeID() != null || request.getExtBeforeActivityID() != null;
	}

	public static boolean hasExtAfter(CustShiftReq request) {
		return request.getExtAfterID() != null || request.getExtAfterActivityID() != null;
	}

	/* === reading a shift assignment === */

	/**
	 * An assigned extension needs both its length and its activity.
	 */
	public static boolean saHasExtBefore(ShiftAssignment sa) {
		// A length without an activity, or an activity with zero length, counts as no extension. A
		// null assignment has none.
		return sa != null && sa.getExtensionBefore() > 0 && sa.getOTExtensionBeforeActivityID() != null;
	}

	public static boolean saHasExtAfter(ShiftAssignment sa) {
		return sa != null && sa.getExtensionAfter() > 0 && sa.getOTExtensionAfterActivityID() != null;
	}

	/**
	 * Fills the request with what the shift assignment holds, the starting point of a shift
	 * change. An assigned extension's length includes its gap, so the gap is taken off its
	 * duration. Extensions kept on an assignment are overtime extensions (regular ones become
	 * part of the shift when they are saved).
	 *
	 * @param usePlaceholderIDs true to fill the form's combobox placeholders: CUSTOM_ID for a shift
	 *        or extension without a predefined type, NONE_ID for a missing extension; false to leave
	 *        those IDs empty
	 */
	public static void convertShiftAssignmentToRequest(ShiftAssignment sa, CustShiftReq request,
			Date mainShiftStartTime, Date mainShiftEndTime, int gapBeforeDuration, int gapAfterDuration,
			boolean usePlaceholderIDs) {
		// The duration is the assigned length minus the gap. For example, an extension of 90 with
		// a gap of 30 gives a duration of 60.
		convertShiftAssignmentToRequest(sa, request, mainShiftStartTime, mainShiftEndTime, gapBeforeDuration, gapAfterDuration,
				sa.getExtensionBefore() - gapBeforeDuration, sa.getExtensionAfter() - gapAfterDuration, usePlaceholderIDs);
	}

	/**
	 * Like the other form, with the extension durations given by the caller.
	 */
	public static void convertShiftAssignmentToRequest(ShiftAssignment sa, CustShiftReq request,
			Date mainShiftStartTime, Date mainShiftEndTime, int gapBeforeDuration, int gapAfterDuration,
			int extBeforeDuration, int extAfterDuration, boolean usePlaceholderIDs) {
		ID customID = usePlaceholderIDs ? CustomShiftRequestFormPopupPM.CUSTOM_ID : null;
		ID noneID = usePlaceholderIDs ? CustomShiftRequestFormPopupPM.NONE_ID : null;

		// An assignment without a predefined shift gets the custom placeholder, or null. The
		// activity is copied unchanged.
		request.setShiftID(sa.getShiftID() == null ? customID : sa.getShiftID());
		request.setActivityID(sa.getActivityID());
		request.setShiftStartTime(mainShiftStartTime);
		request.setShiftEndTime(mainShiftEndTime);
		request.setIsOT(ScheduleUtil.isOTShift(sa));

		if (saHasExtBefore(sa)) {
			request.setExtBeforeID(sa.getOTExtensionBeforeID() == null ? customID : sa.getOTExtensionBeforeID());
			request.setExtBeforeActivityID(sa.getOTExtensionBeforeActivityID());
			request.setExtBeforeDuration(extBeforeDuration);
			request.setExtBeforeGap(gapBeforeDuration);
			// An extension kept on an assignment is always overtime.
			request.setExtBeforeIsOT(true);
		}
		else {
			// Every field is reset, so nothing stays behind from what the request held before.
			request.setExtBeforeID(noneID);
			request.setExtBeforeActivityID(noneID);
			request.setExtBeforeDuration(0);
			request.setExtBeforeGap(0);
			request.setExtBeforeIsOT(false);
		}

		if (saHasExtAfter(sa)) {
			request.setExtAfterID(sa.getOTExtensionAfterID() == null ? customID : sa.getOTExtensionAfterID());
			request.setExtAfterActivityID(sa.getOTExtensionAfterActivityID());
			request.setExtAfterDuration(extAfterDuration);
			request.setExtAfterGap(gapAfterDuration);
			request.setExtAfterIsOT(true);
		}
		else {
			request.setExtAfterID(noneID);
			request.setExtAfterActivityID(noneID);
			request.setExtAfterDuration(0);
			request.setExtAfterGap(0);
			request.setExtAfterIsOT(false);
		}

		// This ties the request to the assignment it was filled from.
		request.setShiftAssignmentID(sa.getID());
	}

	/**
	 * A saved shift change keeps only the parts that differ from the assignment (the others are
	 * stored empty). Lays those parts over a request filled from the assignment.
	 */
	public static void mergeExistingRequestDeltasIntoRequest(CustShiftReq existingRequest, CustShiftReq request) {
		// Times and the OT flag are taken over only when the saved request changed the main shift.
		// Its IDs overwrite only when they are set, so a saved activity alone keeps the
		// assignment's shift ID.
		if (hasShift(existingRequest)) {
			if (existingRequest.getShiftID() != null) {
				request.setShiftID(existingRequest.getShiftID());
			}
			if (existingRequest.getActivityID() != null) {
				request.setActivityID(existingRequest.getActivityID());
			}
			request.setShiftStartTime(existingRequest.getShiftStartTime());
			request.setShiftEndTime(existingRequest.getShiftEndTime());
			request.setIsOT(existingRequest.isOT());
		}
		// Only a non-null extension ID marks a changed extension here; an activity ID alone is not
		// merged.
		if (existingRequest.getExtBeforeID() != null) {
			request.setExtBeforeID(existingRequest.getExtBeforeID());
			if (existingRequest.getExtBeforeActivityID() != null) {
				request.setExtBeforeActivityID(existingRequest.getExtBeforeActivityID());
			}
			request.setExtBeforeDuration(existingRequest.getExtBeforeDuration());
			request.setExtBeforeGap(existingRequest.getExtBeforeGap());
			request.setExtBeforeIsOT(existingRequest.getExtBeforeIsOT());
		}
		if (existingRequest.getExtAfterID() != null) {
			request.setExtAfterID(existingRequest.getExtAfterID());
			if (existingRequest.getExtAfterActivityID() != null) {
				request.setExtAfterActivityID(existingRequest.getExtAfterActivityID());
			}
			request.setExtAfterDuration(existingRequest.getExtAfterDuration());
			request.setExtAfterGap(existingRequest.getExtAfterGap());
			request.setExtAfterIsOT(existingRequest.getExtAfterIsOT());
		}
	}

	/* === dates === */

	public static void setTimeToMidnight(Calendar cal) {
		// Only the time fields are cleared; the date stays as it is.
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
	}

	/**
	 * @return the first and the last moment of the day holding the date (today when it is null),
	 *         both included
	 */
	public static Pair getFullDayRange(Date date, TimeZone tz) {
		// The calendar uses the given zone, so the day's bounds are that zone's midnights.
		Calendar cal = Calendar.getInstance(tz);
		if (date != null) {
			cal.setTime(date);
		}
		setTimeToMidnight(cal);
		Date dayStart = cal.getTime();
		// The next midnight minus 1 ms gives the day's last moment, for example 00:00:00.000 to
		// 23:59:59.999. Adding a calendar day keeps this right on days of 23 or 25 hours.
		cal.add(Calendar.DATE, 1);
		cal.add(Calendar.MILLISECOND, -1);
		return new Pair(dayStart, cal.getTime());
	}

	public static String getRequestStartDateString(CustShiftReq request, Localizer localizer, TimeZone tz) {
		return formatDateTime(request.getStartTime(), localizer, tz);
	}

	public static String getRequestEndDateString(CustShiftReq request, Localizer localizer, TimeZone tz) {
		return formatDateTime(request.getEndTime(), localizer, tz);
	}

	public static String getShiftStartDateString(CustShiftReq request, Localizer localizer, TimeZone tz) {
		return formatDateTime(request.getShiftStartTime(), localizer, tz);
	}

	public static String getShiftEndDateString(CustShiftReq request, Localizer localizer, TimeZone tz) {
		return formatDateTime(request.getShiftEndTime(), localizer, tz);
	}

	private static String formatDateTime(Date date, Localizer localizer, TimeZone tz) {
		// A missing date shows as an empty string.
		return (date == null) ? "" : localizer.formatDateTime(date, tz);
	}

	/* === durations === */

	public static String getDurationString(Localizer localizer, int minutes) {
		return localizer.formatDurationInMins(minutes);
	}

	/**
	 * @return the length of the request's main shift
	 */
	public static String getDurationString(CustShiftReq request, Localizer localizer) {
		return getDurationString(localizer, request.getShiftDurationinMinutes());
	}

	public static String getExtBeforeDurationString(CustShiftReq request, Localizer localizer) {
		return getDurationString(localizer, request.getExtBeforeDuration());
	}

	public static String getExtAfterDurationString(CustShiftReq request, Localizer localizer) {
		return getDurationString(localizer, request.getExtAfterDuration());
	}

	public static String getExtBeforeGapString(CustShiftReq request, Localizer localizer) {
		return getDurationString(localizer, request.getExtBeforeGap());
	}

	public static String getExtAfterGapString(CustShiftReq request, Localizer localizer) {
		return getDurationString(localizer, request.getExtAfterGap());
	}

	/* === ordering === */

	/**
	 * Orders shifts, extensions or activities by name in the order of the user's language.
	 */
	public static void sort(List list, boolean isAscending, LocaleContext localeContext) {
		final Collator collator = Collator.getInstance(localeContext.getLanguageLocale());
		Comparator comparator = new Comparator() {
			public int compare(Object o1, Object o2) {
				String name1 = getName(o1);
				String name2 = getName(o2);
				// Null names sort first in ascending order; the reversed comparator puts them last
				// when descending.
				if (name1 == null || name2 == null) {
					return (name1 == name2) ? 0 : (name1 == null ? -1 : 1);
				}
				return collator.compare(name1, name2);
			}
		};
		Collections.sort(list, isAscending ? comparator : Collections.reverseOrder(comparator));
	}

	private static String getName(Object o) {
		if (o instanceof Shift) {
			return ((Shift) o).getName();
		}
		if (o instanceof ShiftOTExtension) {
			return ((ShiftOTExtension) o).getName();
		}
		if (o instanceof Activity) {
			return ((Activity) o).getName();
		}
		// Any other object is ordered by its toString, and null by a null name.
		return (o == null) ? null : o.toString();
	}

	/* === page components === */

	/**
	 * A form of several columns under a title each; every column is a label and its value, so a
	 * row's data holds two cells per column.
	 */
	public static class MyFormConfigColumnPC extends CompositePC {

		/** The last row has no bottom border. */
		public static final int LAST_ROW_NO_BORDER = 0;

		private final String[] m_columnNames;
		private final List<DefaultMultiColumnNodeData> m_rows = new ArrayList<DefaultMultiColumnNodeData>();
		private String m_wrapperCSSClass;
		private String m_summary;
		/**
		 * -1 gives the last row no special style; only LAST_ROW_NO_BORDER (0) changes it.
		 */
		private int m_lastRowType = -1;

		public MyFormConfigColumnPC(RequestContext context, String[] columnNames) {
			super(context);
			m_columnNames = columnNames;
		}

		public void addRowData(DefaultMultiColumnNodeData row) {
			m_rows.add(row);
		}

		public void setWrapperCSSClass(String cssClass) {
			m_wrapperCSSClass = cssClass;
		}

		public void setSummary(String summary) {
			m_summary = summary;
		}

		public void setLastRowType(int type) {
			m_lastRowType = type;
		}

		public String getHtmlDisplay() {
			// The component is prepared before its markup is built.
			initForDisplay();
			StringBuilder sb = new StringBuilder("<div");
			if (getName() != null) {
				sb.append(" id=\"").append(escapeHtmlText(getName())).append("\"");
			}
			if (m_wrapperCSSClass != null) {
				sb.append(" class=\"").append(escapeHtmlText(m_wrapperCSSClass)).append("\"");
			}
			sb.append("><table class=\"formConfigCol\"");
			if (m_summary != null) {
				sb.append(" summary=\"").append(escapeHtmlText(m_summary)).append("\"");
			}
			sb.append("><tr>");
			for (int c = 0; c < m_columnNames.length; c++) {
				sb.append("<th scope=\"col\" colspan=\"2\" class=\"formTitle\">").append(m_columnNames[c]).append("</th>");
			}
			sb.append("</tr>");
			for (int i = 0; i < m_rows.size(); i++) {
				DefaultMultiColumnNodeData row = m_rows.get(i);
				// The lastRow class goes only on the final row, and only when that row type is
				// set.
				sb.append((i == m_rows.size() - 1 && m_lastRowType == LAST_ROW_NO_BORDER) ? "<tr class=\"lastRow\">" : "<tr>");
				for (int c = 0; c < row.columnSize(); c++) {
					// Even cells are labels and odd cells are values. For example, three titled
					// columns give six cells, with labels at 0, 2 and 4.
					boolean isLabel = (c % 2 == 0);
					sb.append(isLabel ? "<th scope=\"row\" class=\"formLabel\">" : "<td class=\"formField\">")
						.append(html(row.getColumnData(c)))
						.append(isLabel ? "</th>" : "</td>");
				}
				sb.append("</tr>");
			}
			return sb.append("</table></div>").toString();
		}

		private static String html(Object content) {
			if (content instanceof PageComponent) {
				PageComponent pc = (PageComponent) content;
				// A hidden component renders as an empty cell, and a null content does too.
				return pc.isVisible() ? pc.getHtmlDisplay() : "";
			}
			return (content == null) ? "" : content.toString();
		}
	}
}
