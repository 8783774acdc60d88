package com.obritix.web.rm.requests.timeoff;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.common.datatypes.Pair;
import com.obritix.common.localization.Localizer;
import com.obritix.common.util.DateTimeUtil;
import com.obritix.common.util.StringUtil;
import com.obritix.common.util.TimeZoneUtil;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.rm.base.RmRuntimeException;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.timeoff.hoursperday.model.TOHoursPerDay;
import com.obritix.ejb.rm.requests.timeoff.intervalallocation.TimeOffIntervalAllocationUtil;
import com.obritix.ejb.rm.requests.timeoff.intervalallocation.ejb.TimeOffIntervalAllocationManager;
import com.obritix.ejb.rm.requests.timeoff.model.FlexReqMakeupGap;
import com.obritix.ejb.rm.requests.timeoff.model.FlexRequestMakeup;
import com.obritix.ejb.rm.requests.timeoff.model.TOChoice;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;
import com.obritix.ejb.rm.setup.settings.model.OrganizationSetting;
import com.obritix.ejb.rm.util.LicenseUtil;
import com.obritix.ejb.rm.util.TORequestUtil;
import com.obritix.web.rm.requests.RequestUtil;
import com.fenlevo.web.uif.keys.ImageFileID;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.MultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.list.MultiColListPC;
import com.fenlevo.web.uif.pagecomponent.table.GenericHeaderData;
import com.fenlevo.web.uif.pagecomponent.table.TableHeaderPC;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;
import com.fenlevo.web.uif.util.html.HtmlChoiceInput;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TimeZone;

/**
 * Stateless helpers that build the HTML cells, headers and messages for time-off and flextime
 * choice lists. Several cells stack one entry per choice, separated by "<br>", so that the columns
 * line up row by row.
 */
public final class TimeOffRequestUtil {
	/* >>> Prevent instantiation */
	private TimeOffRequestUtil() {}

	/**
	 * Form field name shared by every choice input in a list. A submitted selection arrives as the
	 * set of choice IDs under this one name.
	 */
	private static final String TO_CHOICE_ID_FN = "tOChoiceID";
	// default interval used to round the timeoff start + end
	private static final int TIME_INTERVAL = 15;

	private static final int STRING_CAPACITY = 100;

	/**
	 * Add message about if the time-off workflow is active or not
	 */
	public static void addTONotActiveMsg(PageModel model) {
		model.addPageMessage(
				0,
				"TIMEOFF_WORKFLOW_NOT_ACTIVE",
				"com.obritix.web.rm.l10n.RmWebBundle");
	}

	/**
	 * add message about if the flextime workflow is active or not
	 */
	public static void addFTNotActiveMsg(PageModel model) {
		model.addPageMessage(
				0,
				"FLEXTIME_WORKFLOW_NOT_ACTIVE",
				"com.obritix.web.rm.l10n.RmWebBundle");
	}

	/**
	 * Common method that set list model and add column header for the time-off choice list page components.
	 * It also provided configuration option to selectively enable or disable certain features and information to be displayed.
	 */
	@SuppressWarnings("unchecked")
	public static void initTimeOffChoiceListPC(RequestContext context, MultiColListPC choiceListPC,
			TORequest request, Set<ID> selectedIDs,
			ResourceBundle coreBundle, ResourceBundle rmBundle, TimeOffChoiceListPCConfig config) {
		// Row numbers are switched on before the header and model are built. The config value is
		// applied after the model is set.
		choiceListPC.setIsRowNumberEnabled(true);
		choiceListPC.setHeightInPixels(150);
		Localizer localizer = context.getLocalizer();
		initChoiceHeader(choiceListPC, coreBundle, rmBundle, config, localizer);

		// Header columns are added before the rows are built, and each row must supply one cell
		// per header column. With selection on, that is the checkbox or radio cell; with alerts
		// on, that is the alert cell.
		List listModel = populateChoiceListModel(context, request, selectedIDs, rmBundle, config, localizer);
		choiceListPC.setIsRowNumberEnabled(config.getIsRowNumberEnabled());
		choiceListPC.setListModel(listModel);
	}

	/**
	 * initialize the header for the list of time off choices
	 */
	private static void initChoiceHeader(MultiColListPC choiceListPC, ResourceBundle coreBundle, ResourceBundle rmBundle,
			TimeOffChoiceListPCConfig config, Localizer localizer) {
		TableHeaderPC headerPC = choiceListPC.getHeader();
		if (config.getIsSelectable()) {
			headerPC.addColumnHeaderData("", localizer.i18n(coreBundle, "SELECTED"));
		}
		headerPC.setIsRowNumberEnabled(config.getIsRowNumberEnabled());
		headerPC.addColumnHeaderData("", localizer.i18n(rmBundle, config.getTimeOffChoiceLabelBundleKey())); // start - end date
		headerPC.addColumnHeaderData("", localizer.i18n(coreBundle, "LENGTH"));
		headerPC.addColumnHeaderData("", localizer.i18n(rmBundle, "TIMEOFF_HOURS_ACCOUNTED_LABEL"));
		if (config.getIsShowAlert()) {
			headerPC.addColumnHeaderData("", localizer.i18n(rmBundle, "TIMEOFF_CHOICES_ALERTS")); // time-off choice alerts
		}
	}

	/**
	 * populate time off choice list into a list model of row nodes
	 */
	private static List populateChoiceListModel(RequestContext context, TORequest request,
			Set<ID> selectedIDs, ResourceBundle rmBundle, TimeOffChoiceListPCConfig config, Localizer localizer) {
		// An empty choice list yields an immutable empty list. Nothing may be added to the
		// returned model in that case.
		Collection<TOChoice> choiceList = request.getTOChoicesAdjustedForCalculatedVto();
		Collection<TOChoice> approvedChoices = request.getApprovedChoices();
		List listModel = Collections.emptyList();
		if(!choiceList.isEmpty()) {
			listModel = new ArrayList(choiceList.size());
			boolean isSelectedChoice = false;
			boolean assignSelectedChoice = false;
			String hdnLbl = "";
			for(TOChoice choice : choiceList) {
				hdnLbl = localizer.i18n("com.obritix.web.rm.l10n.RmWebBundle", "TIMEOFF_CHOICE_NUMBERED_MF", hdnLbl);
				// determine the disabled status of the choice
				boolean isDisabled = (isChoiceViolatedSpecialRules(choice)) ? true :
									config.getIsShowSelectedInfo() && (!config.getIsSelectable());
				// Only the first choice that is not disabled becomes the default selection.
				// Disabled choices before it are never preselected. Once assigned, the flag is
				// cleared after that node is built, so later choices start unselected.
				if (!assignSelectedChoice && !isDisabled) {
					isSelectedChoice = true;
					assignSelectedChoice = true;
				}
				// Checkboxes allow several choices to be picked. They are used when at least two
				// choices are already approved, or for advanced VTO requests. Otherwise radio
				// buttons keep the selection to one choice.
				boolean useCheckBoxes = (!approvedChoices.isEmpty() && approvedChoices.size() >= 2) || (request.isAdvancedVTORequest());
				MultiColumnNodeData node = createChoiceNode(context, request, choice, selectedIDs, isSelectedChoice,
						isDisabled, config, rmBundle, hdnLbl, useCheckBoxes);
				// add the node to the list models
				listModel.add(node);
				// and only keep first one selected
				if (isSelectedChoice && assignSelectedChoice) {
					isSelectedChoice = false;
				}
			} // end of populate
		}
		return listModel;
	} // end of populateChoiceListModel

	/**
	 * Returns true as soon as any validation result of the choice breaks one of the specific hard
	 * rules checked by TORequestUtil. Such a choice is shown disabled.
	 */
	private static boolean isChoiceViolatedSpecialRules(TOChoice choice) {
		boolean result = false;
		Collection<ValidationResult> listValidator =  choice.getValidationResults(true);
		Iterator<ValidationResult> vIter = listValidator.iterator();
		while (vIter.hasNext()) {
			ValidationResult vResult = vIter.next();
			result = TORequestUtil.checkHasSomeSpecificHardRulesViolated(vResult);
			if (result) {
				break;
			}
		}
		return result;
	}

	/**
	 * create the row node of a single time off choice
	 */
	private static MultiColumnNodeData createChoiceNode(RequestContext context, TORequest request, TOChoice choice,
			Set<ID> selectedIDs, boolean isFirstChoice, boolean isDisabled,
			TimeOffChoiceListPCConfig config, ResourceBundle rmBundle, String hiddenLabel, boolean useCheckBoxes) {
		Localizer localizer = context.getLocalizer();
		TimeZone tz = context.getViewingTimeZone();
		Date startDate = choice.getStartDate();
		Date endDate = choice.getEndDate();
		boolean isApproved = request.isApproved();
		DefaultMultiColumnNodeData node = new DefaultMultiColumnNodeData();
		HtmlChoiceInput choiceInput = null;
		if (config.getIsShowSelectedInfo()) {
			// if the choice was previously selected, keep as selected
			ID choiceID = choice.getID();
			// With no prior selection, the default first-choice flag decides the check state.
			// Otherwise the choice stays checked only if its ID was submitted before, so the
			// user's earlier picks survive a redisplay.
			boolean isChecked	  = (selectedIDs == null || selectedIDs.isEmpty()) ?
					isFirstChoice : selectedIDs.contains(choiceID);
			choiceInput = HtmlChoiceInput.newInstance(TO_CHOICE_ID_FN, choiceID.toString(), hiddenLabel, isChecked,
					"onFormChange(this);" , useCheckBoxes);
			choiceInput.setIsHiddenLabel(true);
			choiceInput.setIsDisabled(isDisabled);
			if (isChecked && isDisabled) {
				// A disabled input would normally be left out of the form post. This keeps a
				// checked but disabled choice in the submitted selection.
				choiceInput.setIsValueSubmittedWhenDisabled(true);
			}
		}
		// start - end period
		StringBuilder timePeriodSB = new StringBuilder(STRING_CAPACITY);
		// When selectable, the input gets its own column, matching the extra "SELECTED" header.
		// Otherwise its HTML is placed in front of the period text in the same cell.
		if (choiceInput != null) {
			if (config.getIsSelectable()) {
				// put a selected checkbox/radio button: selected row as an extended selection
				node.add(choiceInput);
			} else {
				// show the input in front of the period
				timePeriodSB.append(choiceInput);
			}
		}
		timePeriodSB.append(RequestUtil.getDateDisplay(context,startDate)).append(" - ")
		.append(RequestUtil.getDateDisplay(context,endDate));
		node.add(timePeriodSB, "white-space: nowrap;");
		// The array always holds three entries: length, hours accounted, alerts.
		String[] choiceLenAndAlerts = getTimeOffChoiceLenAndAlerts(choice, localizer, tz, rmBundle, isApproved, config.getIsEnforceCustomTimeOffHoursFormat());
		// if no alert configured to show, add only length and hours accounted, otherwise add them followed by alerts.
		if (!config.getIsShowAlert()) {
			// Drops the alert entry so that the cell count matches a header built without the
			// alerts column.
			choiceLenAndAlerts = new String[]{choiceLenAndAlerts[0], choiceLenAndAlerts[1]};
		}
		for (String lenOrAlertsData : choiceLenAndAlerts) {
			node.add(lenOrAlertsData);
		}
		return node;
	}

	/**
	 * Hours-accounted text, plus a tooltip icon that splits the minutes into scheduled and
	 * defaulted parts. The icon appears only when the choice length is positive and at least one
	 * part is positive.
	 */
	private static String getHoursAccountedForTOChoiceHtml(TOChoice choice, Localizer localizer, boolean isApproved, boolean enforceCustomTimeOffHoursFormat) {
		TOHoursPerDay hoursPerDay = choice == null ? null : choice.getHoursPerDay();
		long scheduledMins = hoursPerDay == null ? 0 : hoursPerDay.getTotalMinutesFromScheduled();
		long defaultMins = hoursPerDay == null ? 0 : hoursPerDay.getTotalMinutesFromDefaulted();
		boolean hasScheduledMins = scheduledMins > 0;
		boolean hasDefaultMins = defaultMins > 0;
		String acountedLen = getHoursAccountedForTOChoice(choice, localizer, isApproved, enforceCustomTimeOffHoursFormat);

		// Choice length is in hours; 7.5 hours gives 450 minutes, with any fraction of a minute
		// truncated.
		long accountedMinutes = (long)(choice.getLength() * 60);
		if (accountedMinutes > 0 && (hasScheduledMins || hasDefaultMins)) {
			String scheduleHoursTooltip = "";
			if (hasScheduledMins) {
				scheduleHoursTooltip = localizer.i18n("com.obritix.web.rm.l10n.RmWebBundle", "TIMEOFF_HOURS_ACCOUNTED_TOOLTIP_SCHEDULED", formatDurationInMinutes(localizer, scheduledMins, enforceCustomTimeOffHoursFormat));
			}

			String defaultHoursTooltip = "";
			if (hasDefaultMins) {
				defaultHoursTooltip = localizer.i18n("com.obritix.web.rm.l10n.RmWebBundle", "TIMEOFF_HOURS_ACCOUNTED_TOOLTIP_DEFAULT", formatDurationInMinutes(localizer, defaultMins, enforceCustomTimeOffHoursFormat));
			}
			// The "<br>" is added only when both parts are present, so a single part has no stray
			// line break.
			String tooltip = String.format("%s%s%s", scheduleHoursTooltip, (hasScheduledMins && hasDefaultMins) ? "<br>" : "" , defaultHoursTooltip);

			tooltip = appendReferenceScheduleHours(choice, tooltip, localizer);

			String alertIcon = HtmlUtil.imageTag(ImageFileID.TOOLTIP_BUTTON, tooltip, true, true);
			return String.format("%s %s", acountedLen, alertIcon);
		}

		return acountedLen;
	}

	@SuppressWarnings("unchecked")
	private static String appendReferenceScheduleHours(TOChoice choice, String tooltip,
			Localizer localizer) {
		// A reference schedule is listed only for a non-null ID with a value of zero or more.
		ID refScheduleId = choice.getReferenceScheduleID();
		if (refScheduleId != null && refScheduleId.toInt()>=0) {
			try {
				TimeOffIntervalAllocationManager mgr = TimeOffIntervalAllocationUtil.getMgr();
				Map<Integer,Pair<Integer,Integer>> refSchedules = mgr.getRefrenceSchedulesByDayOfWeek(choice);
				return appendReferenceScheduleHours(tooltip, localizer, refSchedules);
			} catch (Exception e) {
				// Any failure to look up the schedules is rethrown unchecked, so the whole cell
				// fails rather than showing a partial tooltip.
				throw new RmRuntimeException("Could not get TimeOffInterval manager for reference schedule tooltip data", e);
			}
		}
		return tooltip;
	}

	/**
	 * Appends a table with one row per day of week. Each row gives the start and end time of the
	 * reference schedule. An empty map leaves the tooltip unchanged.
	 */
	static String appendReferenceScheduleHours(String tooltip, Localizer localizer, Map<Integer, Pair<Integer, Integer>> refSchedules) {
		if (refSchedules.isEmpty()) {
			return tooltip;
		}

		String[] dowNames = localizer.getWeekdayNames(false);
		StringBuilder refScheduleTooltip = new StringBuilder("<br>");
		String header = localizer.i18n("com.obritix.web.rm.l10n.RmWebBundle", "TIMEOFF_HOURS_ACCOUNTED_TOOLTIP_REF_SCHEDULE_HEADER");
		refScheduleTooltip.append(header + "<table>");
		for (Map.Entry<Integer,Pair<Integer,Integer>> entry : refSchedules.entrySet()) {
			// The key is used directly as an index into the localized weekday names, so it must
			// lie within that array.
			int dow = entry.getKey();
			Pair<Integer, Integer> startAndDuration = entry.getValue();
			int start = startAndDuration.getFirst();
			// The pair holds start and duration, both in minutes of the day. Start 540 with
			// duration 480 gives end 1020, which is shown as 09:00 - 17:00 in a 24-hour format.
			int end = start + startAndDuration.getSecond();
			String dayText = String.format("<tr><td>%s</td><td>%s</td><td>-</td><td>%s</td> </tr>", dowNames[dow],localizer.formatTimeInMins(start), localizer.formatTimeInMins(end));
			refScheduleTooltip.append(dayText);
		}
		refScheduleTooltip.append("</table>");
		return tooltip + refScheduleTooltip;
	}

	/**
	 * Return time-off choice length and associated alerts in a string form.
	 */
	public static String[] getTimeOffChoiceLenAndAlerts(TOChoice choice, Localizer localizer, TimeZone tz,
			ResourceBundle rmBundle, boolean isApproved, boolean enforceCustomTimeOffHoursFormat) {
		return getTimeOffChoiceLenAndAlertsWithPrintAccountedHours(choice, localizer, tz, rmBundle, isApproved, enforceCustomTimeOffHoursFormat, true);
	}

	/**
	 * Return time-off choice length and associated alerts in a string form.
	 */
	public static String[] getTimeOffChoiceLenAndAlertsWithPrintAccountedHours(TOChoice choice, Localizer localizer, TimeZone tz,
			ResourceBundle rmBundle, boolean isApproved, boolean enforceCustomTimeOffHoursFormat, boolean printAccountedHours) {
		// Slots are: 0 length, 1 hours accounted, 2 alerts. A null choice gives three nulls.
		String[] result = new String[3];
		int counter = 0;
		if (choice == null) {
			result[counter] = null;
			counter++;
			result[counter] = null;
			counter++;
			result[counter] = null;
		} else {
			//length
			String len = getTOChoiceLen(choice, localizer, rmBundle);
			if(choice.isWaitlist()) {
				// add waitlist indicator
				String imgSrc     = ImageFileID.STATUS_WAITLIST;
				String imgAlt     = localizer.i18n("com.obritix.web.rm.l10n.RmWebBundle", "STATUS_WAITLIST");
				String waitlistIconHtmlStr = HtmlUtil.imageTag(imgSrc, imgAlt, true ,true);
				// The waitlist icon goes in front of the length text, separated by a non-breaking
				// space.
				len=(waitlistIconHtmlStr + "&nbsp;" + len);
			}
			result[counter] = len;
			counter++;
			//hours accounted for
			if (printAccountedHours) {
				String accountedHoursHtml = getHoursAccountedForTOChoiceHtml(choice, localizer, isApproved, enforceCustomTimeOffHoursFormat);
				result[counter] = accountedHoursHtml;
			}
			// The index advances even when accounted hours are not printed. Slot 1 then stays null
			// and alerts always land in slot 2.
			counter++;
			// alerts
			Collection<ValidationResult> valResults =  choice.getValidationResults(true);
			String alertInfo = RequestUtil.createAlertIconsWithMsg(valResults, localizer, tz);
			result[counter] = alertInfo;
		}
		return result;
	}


	/**
	 * Get the i18n key given debit type name.
	 */
	public static String getDebitTypeRBKey(String debitType) {
		// Known debit type names map to bundle keys. Any other value, including null, is returned
		// unchanged.
		String result = debitType;
		if("debit".equals(debitType)) {
			result = "TIMEOFF_DEBITTYPE_DEBIT";
		} else if ("debit-only-if".equals(debitType)) {
			result = "TIMEOFF_DEBITTYPE_DEBIT_ONLY_IF";
		} else if ("dont-debit".equals(debitType)) {
			result = "TIMEOFF_DEBITTYPE_DONT_DEBIT";
		}
		return result;
	}

	/**
	 * Add columns header for the list of time off choices according to parameters
	 */
	public static void addTOChoiceHeader(ResourceBundle coreBundle, ResourceBundle rmBundle,
			Localizer localizer, TableHeaderPC headerPC, boolean isMy) {
		if (isMy) {
			addHeaderData(headerPC, coreBundle, localizer, "START_DATE", true); // start - end date
			addHeaderData(headerPC, coreBundle, localizer, "END_DATE", true);
		}
		headerPC.addColumnHeaderData("", localizer.i18n(coreBundle, "LENGTH"), false);
		headerPC.addColumnHeaderData("", localizer.i18n(rmBundle, "TIMEOFF_HOURS_ACCOUNTED_LABEL"), false);
		headerPC.addColumnHeaderData("", localizer.i18n(rmBundle, "TIMEOFF_CHOICES_ALERTS"), false); // time-off choice alerts
	}

	/**
	 * Add columns header for the list of time off choices according to parameters.
	 * <p>
	 * [start, end date,] Length, Hours accounted for[, makeup start, end date]
	 */
	public static void addFTChoiceHeader(ResourceBundle rmBundle,
			Localizer localizer, TableHeaderPC headerPC, boolean isMy) {
		if (isMy) {
			addHeaderData(headerPC, rmBundle, localizer, "TIMEOFF_START_DATE_LABEL", true); // start - end date
			addHeaderData(headerPC, rmBundle, localizer, "TIMEOFF_END_DATE_LABEL", true);
		}
		headerPC.addColumnHeaderData("", localizer.i18n(rmBundle, "TIMEOFF_LENGTH_LABEL"), false);
		headerPC.addColumnHeaderData("", localizer.i18n(rmBundle, "TIMEOFF_HOURS_ACCOUNTED_LABEL"), false);
		if (isMy) {
		// Shift aware make up request
		addHeaderData(headerPC, rmBundle, localizer, "MAKEUP_START_DATE_LABEL", true); // start - end date
        addHeaderData(headerPC, rmBundle, localizer, "MAKEUP_END_DATE_LABEL", true);
		}
	}

	/**
	 * Add a column data to the header.
	 */
	protected static void addHeaderData(
		TableHeaderPC header,
		ResourceBundle bundle,
		Localizer localizer,
		String rbKey,
		boolean isSortable) {
		GenericHeaderData hdrData = header.addColumnHeaderData(rbKey, localizer.i18n(bundle, rbKey), isSortable);
		if (hdrData.getSortable()) {
			String displayName = hdrData.getDisplayName() ;
			hdrData.setDisplayName(displayName);
		}
	}

	/**
	 * add length, hours accounted and alert
	 */
	public static void addTOChoiceInfo(TORequest request, RequestContext context, DefaultMultiColumnNodeData rowData, ResourceBundle rmBundle, boolean isForTimeOff) {
		addTOChoiceInfo(request, context, rowData, rmBundle, false, true, false, isForTimeOff);
	}

	/**
	 * add length, hours accounted and alert
	 */
	public static void addTOChoiceInfo(TORequest request, RequestContext context, DefaultMultiColumnNodeData rowData, ResourceBundle rmBundle) {
		addTOChoiceInfo(request, context, rowData, rmBundle, false);
	}

	/**
	 * add optional: start date, end date, length, hours accounted and alert
	 */
	public static void addTOChoiceInfo(TORequest request, RequestContext context, DefaultMultiColumnNodeData rowData, ResourceBundle rmBundle,
			boolean incStartEnd, boolean incAlerts, boolean enforceCustomTimeOffHoursFormat, boolean isForTimeOff) {
		// With more than one choice, each entry is wrapped in a fixed-height inline block. This
		// keeps entries aligned across the length, hours and alert cells of the same row.
		boolean align = request.getRequestChoiceList().size() > 1;
		Set<ID> approvedChoiceIds = request.getApprovedChoiceIDs();
		boolean approvedStatus = request.isApproved();
		if (incStartEnd) {
			addStartOrEndDateData(request, context, rowData, true,isForTimeOff);
			addStartOrEndDateData(request, context, rowData, false,isForTimeOff);
		}
		StringBuilder timePeriodLenSB = new StringBuilder(STRING_CAPACITY);
		StringBuilder hoursAccountedSB = new StringBuilder(STRING_CAPACITY);
		StringBuilder timePeriodAlertsSB = new StringBuilder(STRING_CAPACITY);// time-off choice alerts
		Localizer localizer = context.getLocalizer();
		int numberOfChoice = request.getRequestChoiceList().size();
		// Each column builder receives one entry per choice, in list order. Entry N in every cell
		// therefore belongs to the same choice.
		for(Iterator<TOChoice> it=request.getRequestChoiceList().iterator(); it.hasNext();) {
			TOChoice toChoice = it.next();
			// Bold the choice when the request is not an advanced VTO request, has more than one choice,
			// is shown for time off, is approved, and the choice is an approved one under an advanced RM license.
			boolean isBoldText = request.isAdvancedVTORequest() ? false :
				numberOfChoice > 1 && isForTimeOff && approvedStatus && makeApprovedChoiceBeBold(approvedChoiceIds, toChoice.getID());
			appendTimePeriodLen(toChoice, localizer, timePeriodLenSB, rmBundle, align, isBoldText );
			appendHoursAccounted(toChoice, localizer, hoursAccountedSB, approvedStatus, enforceCustomTimeOffHoursFormat,align, isBoldText);
			if (incAlerts) {
				appendTimeAlertsPeriod(toChoice, localizer, timePeriodAlertsSB, align);
			}
		}
		rowData.add(timePeriodLenSB);
		rowData.add(hoursAccountedSB);
		if (incAlerts) {
			rowData.add(timePeriodAlertsSB);
		}
	}

	/**
	 * add optional: start date, end date, length, hours accounted and alert
	 */
	public static void addTOChoiceInfo(TORequest request, RequestContext context, DefaultMultiColumnNodeData rowData, ResourceBundle rmBundle,
			boolean incStartEnd, boolean incAlerts, boolean enforceCustomTimeOffHoursFormat) {
		addTOChoiceInfo(request, context, rowData, rmBundle, incStartEnd, incAlerts, enforceCustomTimeOffHoursFormat,false);
	}

	/**
	 * @param approvedChoiceIds selected choiceID
	 * @param choiceID request choice id
	 *
	 * @return true if the license is advanced and approved choice ids contains choice id
	 */
	private static boolean makeApprovedChoiceBeBold(Set<ID> approvedChoiceIds, ID choiceID) {
		// Bolding needs an advanced RM license and a non-null set of approved IDs that contains
		// the choice.
		boolean result = LicenseUtil.isAdvancedRMLicense();
		result = result && approvedChoiceIds != null && approvedChoiceIds.contains(choiceID);
		return result;
	}

    /* shift aware request */
	public static void addMakeupInfo(TORequest request, RequestContext context, DefaultMultiColumnNodeData rowData) {
		addMakeupStartOrEndDateData(request, context, rowData, true);
		addMakeupStartOrEndDateData(request, context, rowData, false);
	}

	/**
	 * Add the makeup start or end dates to the table model for shift aware request
	 */
	public static void addMakeupStartOrEndDateData(TORequest request, RequestContext context,
			DefaultMultiColumnNodeData rowData, boolean isStart) {
		StringBuilder timePeriodSB = new StringBuilder(STRING_CAPACITY);
		Calendar cal =  Calendar.getInstance(context.getViewingTimeZone());
		// Alignment applies when more than one makeup exists. A single makeup can still add
		// several entries, one per extension.
		boolean align = request.getFlexRequestMakeupList().size() > 1;
		for (FlexRequestMakeup makeup: request.getFlexRequestMakeupList()) {
			 appendTimePeriodDateForMakeup(context, isStart, timePeriodSB, cal, align, makeup );
		}
		rowData.add(timePeriodSB);
	}


	/**
	 * Appends the start or end of each makeup segment, in this order: extension before the shift,
	 * each gap, extension after the shift. The calendar is shared, so each segment resets it with
	 * setTime before any minute arithmetic.
	 */
	private static void appendTimePeriodDateForMakeup(RequestContext context, boolean isStart,
			StringBuilder timePeriodSB, Calendar cal, boolean align, FlexRequestMakeup makeup) {
		Date startTime = null;
		Date endTime = null;
		if (makeup.getExtBeforeActivityID() != null) {
			cal.setTime(makeup.getShiftStartTime());
			// The before-extension ends one gap before the shift start. With shift start 09:00,
			// gap 15 and duration 30, it runs 08:15 - 08:45.
			cal.add(Calendar.MINUTE, -(makeup.getExtBeforeGap() + makeup.getExtBeforeDuration()));
			startTime = cal.getTime();
			cal.add(Calendar.MINUTE, makeup.getExtBeforeDuration());
			endTime = cal.getTime();
			appendTimePeriodDate(isStart ? startTime : endTime, context, timePeriodSB, align);
		}

		if (makeup.getFlexReqMakeupGaps() != null) {
			for (FlexReqMakeupGap gap : makeup.getFlexReqMakeupGaps()) {
				cal.setTime(gap.getExtGapStartTime());
				// A gap segment starts the gap's offset after its stored start time and lasts its
				// duration.
				cal.add(Calendar.MINUTE, gap.getExtGapGap());
				startTime = cal.getTime();
				cal.add(Calendar.MINUTE, gap.getExtGapDuration());
				endTime = cal.getTime();
				appendTimePeriodDate(isStart ? startTime : endTime, context, timePeriodSB, align);
			}
		}

		if (makeup.getExtAfterActivityID() != null) {
			cal.setTime(makeup.getShiftEndTime());
			// The after-extension starts one gap after the shift end. With shift end 17:00, gap 10
			// and duration 60, it runs 17:10 - 18:10.
			cal.add(Calendar.MINUTE, makeup.getExtAfterGap());
			startTime = cal.getTime();
			cal.add(Calendar.MINUTE, makeup.getExtAfterDuration());
			endTime = cal.getTime();
			appendTimePeriodDate(isStart ? startTime : endTime, context, timePeriodSB, align);
		}
	}
	/**
	 * Add the makeup activity names of the request to the row
	 */
	public static void addMakeupActivityData(TORequest request, DefaultMultiColumnNodeData row_data ,Map<ID,String>activityId2Name) {
		StringBuilder buf = new StringBuilder(STRING_CAPACITY);
		boolean align = request.getFlexRequestMakeupList().size() > 1;
		// Activity names are appended in the same segment order as appendTimePeriodDateForMakeup,
		// so names line up with the makeup dates. An ID missing from the map appends "null".
		for (FlexRequestMakeup makeup: request.getFlexRequestMakeupList()) {

			if (makeup.getExtBeforeActivityID() != null) {
				append(buf, activityId2Name.get(makeup.getExtBeforeActivityID()), align);
			}
			if (makeup.getFlexReqMakeupGaps() != null) {
				for (FlexReqMakeupGap gap : makeup.getFlexReqMakeupGaps()) {
					append(buf, activityId2Name.get(gap.getExtGapActivityID()), align);
				}
			}
			if (makeup.getExtAfterActivityID() != null) {
				append(buf, activityId2Name.get(makeup.getExtAfterActivityID()), align);
			}
		}
		row_data.add(buf);
	}

	public static void addStartOrEndDateData(TORequest request, RequestContext context, DefaultMultiColumnNodeData rowData, boolean isStart, boolean isForTimeOff) {
		StringBuilder timePeriodSB = new StringBuilder(STRING_CAPACITY);
		boolean align = request.getRequestChoiceList().size() > 1;
		Set<ID> approvedChoiceIds = request.getApprovedChoiceIDs();
		boolean approvedStatus = request.isApproved();
		// Bold the choice when the request is not an advanced VTO request, has more than one choice,
		// is shown for time off, is approved, and the choice is an approved one under an advanced RM license.
		int numberOfChoice = request.getRequestChoiceList().size();
		for(Iterator<TOChoice> it=request.getRequestChoiceList().iterator(); it.hasNext();) {
			TOChoice toChoice = it.next();
			// An advanced VTO request is never bolded, whatever its approval state.
			boolean isBoldText = request.isAdvancedVTORequest() ? false : (
					numberOfChoice > 1 && isForTimeOff && approvedStatus
					&& makeApprovedChoiceBeBold(approvedChoiceIds, toChoice.getID()));
			if (isStart) {
				appendTimePeriodDate(toChoice.getStartDate(), context, timePeriodSB, align, isBoldText);
			} else {
				appendTimePeriodDate(toChoice.getEndDate(), context, timePeriodSB, align, isBoldText);
			}
		}
		rowData.add(timePeriodSB);
	}
	/**
	 * Add, format the start or end date period into a string and tag is as a new cell.
	 */
	public static void addStartOrEndDateData(
		TORequest request,
		RequestContext context,
		DefaultMultiColumnNodeData rowData,
		boolean isStart) {
			addStartOrEndDateData(request, context, rowData, isStart,false);

	}

	/**
	 * Append formatted time-period date.
	 */
	private static void appendTimePeriodDate(Date date, RequestContext context, StringBuilder sb, boolean align) {
		appendTimePeriodDate(date, context, sb, align, false/*isBold*/);
	}

	/**
	 * Append formatted time-period date.
	 */
	private static void appendTimePeriodDate(Date date, RequestContext context, StringBuilder sb, boolean align, boolean isBold) {
		String dateDisplay =  RequestUtil.getDateDisplay(context, date);
		append(sb, dateDisplay, align, isBold);
	}

	/**
	 * Append time-period-length.
	 */
	private static void appendTimePeriodLen(TOChoice choice, Localizer localizer, StringBuilder sb, ResourceBundle rmBundle, boolean align, boolean isBold) {
		append(sb, getTOChoiceLen(choice, localizer, rmBundle), align, isBold);
	}

	private static void appendHoursAccounted(TOChoice choice, Localizer localizer, StringBuilder sb, boolean isApproved, boolean enforceCustomTimeOffHoursFormat, boolean align, boolean isBold) {
		append(sb, getHoursAccountedForTOChoice(choice, localizer, isApproved, enforceCustomTimeOffHoursFormat), align, isBold);
	}

	public static String getTOChoiceLen(TOChoice choice, Localizer localizer, ResourceBundle rmBundle) {
		// A choice missing either date has no length and shows an empty string.
		if (choice.getStartDate() == null || choice.getEndDate() == null) {
			return "";
		}
		// Milliseconds to whole minutes, with any remaining seconds dropped.
		long minuteLen = (choice.getEndDate().getTime() - choice.getStartDate().getTime()) / 60000;
		return getLengthStrFromMinutes(minuteLen, localizer, rmBundle);
	}

	/**
	 * Splits minutes into weeks, days, hours and minutes, leaving out empty day and week parts.
	 * 10,000 minutes gives 6 days (8640 minutes), 22 hours and 40 minutes. An exact number of days
	 * prints no hours at all.
	 */
	public static String getLengthStrFromMinutes(long minuteLen, Localizer localizer, ResourceBundle rmBundle) {
		StringBuilder lengthBuf = new StringBuilder(256);
		long days = minuteLen / (24*60); // 1440
		long hours;
		if(days != 0) {
			if (days >= 7) {
				// week
				lengthBuf.append(days/7 + " " + localizer.i18n(rmBundle, "TIMEOFF_WEEKS") + " ");
			}
			if(days % 7>=1) {
				// day
				lengthBuf.append(Math.abs(days % 7) + " " + localizer.i18n(rmBundle, "TIMEOFF_DAYS") + " ");
			}
		} // end of day
		if(minuteLen % (24*60) !=0) {
			// hours
			hours=Math.abs((minuteLen - days*24*60)/60);
			lengthBuf.append(hours + " " + localizer.i18n(rmBundle, "TIMEOFF_HOURS") + " ");

			// minutes
			long minutes = minuteLen - (hours*60 + days*24*60);
			if(minutes > 0) {
				lengthBuf.append(minutes + " " + localizer.i18n(rmBundle, "TIMEOFF_MINUTES"));
			}
		}
		return lengthBuf.toString();
	}

	/**
	 * Returns hours accounted for the given choice in string format.
	 * @param choice The given choice.
	 * @param localizer Localizer;
	 * @param isApproved Exposes if the request is approved or not;
	 * @param enforceCustomTimeOffHoursFormat enforce custom time off hours format
	 * @return The string representation of the hours accounted for the given choice
	 */
	public static String getHoursAccountedForTOChoice(TOChoice choice, Localizer localizer, boolean isApproved, boolean enforceCustomTimeOffHoursFormat) {
		// Custom format shows hh<sep>mm, while the default shows decimal hours with two digits.
		// For an approved request, the original minutes follow in parentheses. Either form reads
		// the hours-per-day of the choice when approved.
		if (enforceCustomTimeOffHoursFormat || enabledCustomTimeOffHoursFormat()) {
			return getMinutesDisplay(localizer, (long)(choice.getLength() * 60)) +
					(isApproved ? " ( " + getMinutesDisplay(localizer, choice.getHoursPerDay().getOriginalMinutes()) + " )" : "");
		} else {
			return localizer.formatNumber(choice.getLength(), 2) +
					(isApproved ? " ( " + localizer.formatNumber(choice.getHoursPerDay().getOriginalMinutes() / 60.0f, 2) + " )" : "");
		}
	}

	/**
	 * Returns the given minutes as hours and minutes separated by the localized duration separator.
	 *
	 * @param localizer Localizer
	 * @param minutes Minutes to be formatted, must not be negative.
	 * @return The minutes as two-digit hours and minutes
	 */
	public static String getMinutesDisplay(Localizer localizer, long minutes) {
		if (minutes < 0) {
			throw new IllegalArgumentException(String.format("Negative minutes ('%d') is not supported.", minutes));
		}

		String durationSeparator = localizer.i18n("com.obritix.common.l10n.RegionalFormatBundle", "DURATION_SEPARATOR");
		// 135 minutes gives hours 2 and remainder 15, which is formatted as "02<sep>15". Hours
		// above 99 print with more digits.
		int hours = Double.valueOf(Math.floor(minutes / 60.0)).intValue();
		long remainingMins = minutes - (hours * 60);

		return String.format("%02d%s%02d", hours, durationSeparator, remainingMins);
	}

	/**
	 * Gets duration in string representation of the given minutes.
	 *
	 * @param localizer Localizer
	 * @param minutes Minutes to be formatted.
	 * @param enforceCustomTimeOffHoursFormat enforce custom time off hours format
	 * @return Duration in string representation of the given minutes.
	 */
	private static String formatDurationInMinutes(Localizer localizer,long minutes, boolean enforceCustomTimeOffHoursFormat) {

		// Same switch as getHoursAccountedForTOChoice, so the tooltip and the cell use one format.
		if (enforceCustomTimeOffHoursFormat || enabledCustomTimeOffHoursFormat()) {
			return getMinutesDisplay(localizer, minutes);
		} else {
			return localizer.formatNumber(minutes / 60.0f, 2);
		}
	}


	/**
	 * Appends the alerts icons of the choice
	 */
	private static void appendTimeAlertsPeriod(TOChoice choice, Localizer localizer, StringBuilder sb, boolean align) {
		Collection<ValidationResult> valResults =  choice.getValidationResults(true);
		String alertIcons = RequestUtil.createAlertIcons(valResults, localizer, true, true);
		append(sb, alertIcons, align);
	}

	/**
	 * Append a content to a string builder.
	 */
	private static void append(StringBuilder sb, String content, boolean align) {
		append(sb, content, align, false/*isBold*/);
	}

	/**
	 * Append a content to a string builder.
	 */
	private static void append(StringBuilder sb, String content, boolean align, boolean isBold) {
		// Entries after the first are separated by "<br>", one line per choice.
		if(sb.length()!=0) {
			sb.append("<br>");
		}
		// Chosen Appropriate Style based on the isBold and align parameters
		if(isBold) {
			if (align) {
				// The fixed 20px height keeps lines of parallel cells at the same vertical
				// position. nobr prevents a long entry from wrapping onto a second line and
				// pushing the rest out of alignment.
				sb.append("<span style=\"display:inline-block;font-weight: bold;height:20px;\"><nobr>").append(content).append("</nobr></span>");
			} else {
				sb.append("<span style=\"font-weight: bold;\"><nobr>").append(content).append("</nobr></span>");
			}
		} else {
			if (align) {
				sb.append("<span style=\"display:inline-block;height:20px;\"><nobr>").append(content).append("</nobr></span>");
			} else {
				sb.append("<nobr>").append(content).append("</nobr>");
			}
		}
	}

	/**
	 * Reads the flag from the database configuration on every call. A missing or empty value, or
	 * any lookup failure, falls back to false. Boolean.parseBoolean is true only for "true",
	 * ignoring case.
	 */
	public static boolean enabledCustomTimeOffHoursFormat() {
		boolean result = false;
		try {
			String dbVal = BbmManagerFactory.getDBConfigManager().getValue("calbeno/rm/enabledCustomTimeOffHoursFormat");
			if (!StringUtil.isEmpty(dbVal)) {
				result = Boolean.parseBoolean(dbVal);
			}
		} catch (Exception e) {
			// fall back to the default format
		}
		return result;
	}

	/**
	 * Rounds a date to the interval. An interval of 1 keeps the minute. Up to 60 rounds the minute
	 * within the hour. Above 60 rounds to the start of a day in tz. Seconds and milliseconds are
	 * always cleared, and a null date returns null.
	 */
	public static Date roundToNearestInterval(TimeZone tz, Date date, int timeInterval) {
		Date result = null;
		if(date == null) {
			return null;
		}
		if(timeInterval == 1) {
			result = date;
		} else if(timeInterval <= 60) {
			// round to minutes for timeInterval <= 60
			Calendar aCal = Calendar.getInstance(tz) ;
			aCal.setTime(date);
			int min = aCal.get(Calendar.MINUTE);
			int remainder = min % timeInterval;
			if(remainder == 0) {
				result = date;
			} else {
				// up to half the interval round down, above it round up
				int diff = remainder > timeInterval/2 ? timeInterval-remainder : 0-remainder;
				min +=diff;
				aCal.set(Calendar.MINUTE, min);
				result = aCal.getTime();
			}
		} else {
			// round to days for timeInterval > 60 mins. start date is in between start of day and mid day,
			// choice round to current day, start from mid day and after,
			// choose round to next day
			Calendar cal = Calendar.getInstance(tz);
			cal.setTimeInMillis(date.getTime());
			int hourOfDay = cal.get(Calendar.HOUR_OF_DAY);
			int min = cal.get(Calendar.MINUTE);
			// Up to exactly 12:00 rounds down to midnight of the same day. 12:01 and later rounds
			// up to the next midnight.
			if(hourOfDay <= 12 && !(hourOfDay == 12 && min > 0)) { // start date between 00:00 and 12:00
				// round down to current day at 00.00
				result = DateTimeUtil.getDayStart(date, tz);
			} else {
				// round up to the next day at 00:00
				LocalDate lDate = new LocalDate(date, tz);
				result = DateTimeUtil.getNextLocalDateStart(lDate).getTime(tz);
			}
		}
		// reset ALL seconds and millis
    	Calendar cal = Calendar.getInstance(tz);
    	cal.setTime(result);
    	cal.set(Calendar.SECOND, 0);
    	cal.set(Calendar.MILLISECOND, 0);
    	result = cal.getTime();

		return result;
	}

	/**
	 * get the time interval for rm round start date of time-off request
	 * @param empID this employee
	 */
	public static int getSettingTimeOffRoundInterval(RequestContext context, ID empID) throws RemoteException, BbmException {
		int timeInterval = TIME_INTERVAL;
		// The organization setting overrides the default 15 minutes only when one is found for the
		// employee.
		OrganizationSetting orgSetting = TimeOffRequestsMH.getOrgSettingForEmployee(context, empID);
		if (orgSetting != null) {
			timeInterval = orgSetting.getTimeOffRoundingOption();
		}
		return timeInterval;
	}

	/**
	 * get the msg based on the time interval
	 */
	public static String getRoundedMsg(Localizer localizer, int timeInterval) {
		String msg;
		// Above 60 the message describes day rounding, matching roundToNearestInterval. Exactly 60
		// describes hour rounding. Any other value is quoted in minutes.
		if(timeInterval>60) {
			msg = localizer.i18n("com.obritix.web.rm.l10n.RmWebBundle", "TIMEOFF_CHOICES_ROUNDING_DAY_MSG");
		} else if(timeInterval==60) {
			msg = localizer.i18n("com.obritix.web.rm.l10n.RmWebBundle", "TIMEOFF_CHOICES_ROUNDING_HOUR_MSG");
		} else {
			msg = localizer.i18n("com.obritix.web.rm.l10n.RmWebBundle", "TIMEOFF_CHOICES_ROUNDING_MSG", timeInterval);
		}
		return msg;
	}

	/**
	 * Configuration for rendering time off choice list page components.
	 */
	public static class TimeOffChoiceListPCConfig {
		/**
		 * Fluent options for initTimeOffChoiceListPC. Every setter returns this, so calls can be
		 * chained. Defaults are: no selection info, not selectable, no alerts, row numbers on, and
		 * the "TIMEOFF_CHOICES" label.
		 */
		private boolean isShowSelectedInfo = false;
		private boolean isSelectable = false;
		private boolean isShowAlert = false;
		private boolean isEnforceCustomTimeOffHoursFormat = false;
		private boolean isRowNumberEnabled = true;
		private String timeOffChoiceLabelBundleKey = "TIMEOFF_CHOICES";

		public boolean getIsShowSelectedInfo() {
			return isShowSelectedInfo;
		}

		public TimeOffChoiceListPCConfig setIsShowSelectedInfo(boolean isShowSelectedInfo) {
			this.isShowSelectedInfo = isShowSelectedInfo;
			return this;
		}

		public boolean getIsSelectable() {
			return isSelectable;
		}

		public TimeOffChoiceListPCConfig setIsSelectable(boolean isSelectable) {
			this.isSelectable = isSelectable;
			return this;
		}

		public boolean getIsShowAlert() {
			return isShowAlert;
		}

		public TimeOffChoiceListPCConfig setIsShowAlert(boolean isShowAlert) {
			this.isShowAlert = isShowAlert;
			return this;
		}

		public boolean getIsEnforceCustomTimeOffHoursFormat() {
			return isEnforceCustomTimeOffHoursFormat;
		}

		public TimeOffChoiceListPCConfig setIsEnforceCustomTimeOffHoursFormat(boolean isEnforceCustomTimeOffHoursFormat) {
			this.isEnforceCustomTimeOffHoursFormat = isEnforceCustomTimeOffHoursFormat;
			return this;
		}

		public boolean getIsRowNumberEnabled() {
			return isRowNumberEnabled;
		}

		public TimeOffChoiceListPCConfig setIsRowNumberEnabled(boolean isRowNumberEnabled) {
			this.isRowNumberEnabled = isRowNumberEnabled;
			return this;
		}

		public String getTimeOffChoiceLabelBundleKey() {
			return timeOffChoiceLabelBundleKey;
		}

		public TimeOffChoiceListPCConfig setTimeOffChoiceLabelBundleKey(String timeOffChoiceLabelBundleKey) {
			this.timeOffChoiceLabelBundleKey = timeOffChoiceLabelBundleKey;
			return this;
		}
	}
}
