/*
 * Builds the HTML fragments, header columns and list models that show the choices of a time-off or
 * flex-time request, and rounds request times to an organization's interval. A choice list is
 * built by initTimeOffChoiceListPC, which calls initHeader and then populateChoiceListModel; that
 * method creates one node per choice through createChoiceNode, which draws its cells from
 * getTimeOffChoiceLenAndAlertsWithPrintAccountedHours. The same TimeOffChoiceListPCConfig drives
 * both the header and the cells, so each column lines up with its header. The row methods stack
 * one entry per choice or makeup into a single cell through append, which puts "<br>" between
 * entries. Hours can be shown as HH<sep>MM or as decimal hours, set by a caller flag or by a
 * database value read on each call.
 */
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
import java.util.TimeZone;

/**
 * Holds only static members and has no instance state, so concurrent page requests share nothing
 * through it.
 */
public final class TimeOffRequestUtil {

    /**
     * Private so that no instance can be created.
     */
    private TimeOffRequestUtil() {
    }

    public static void addTONotActiveMsg(PageModel model) {
        // Adds the localized message to the page model, with the key looked up in the RM web
        // bundle.
        model.addPageMessage(0, "TIMEOFF_WORKFLOW_NOT_ACTIVE", "com.obritix.web.rm.l10n.RmWebBundle");
    }

    public static void addFTNotActiveMsg(PageModel model) {
        model.addPageMessage(0, "FLEXTIME_WORKFLOW_NOT_ACTIVE", "com.obritix.web.rm.l10n.RmWebBundle");
    }

    /**
     * The <code>selectedID</code> is an extra parameter. It is only used when the config shows the selected info.
     * If this parameter is <code>null</code>, the first selectable choice is shown as selected.
     * 
     * @param selectedID
     *            optional
     */
    public static void initTimeOffChoiceListPC(RequestContext context, MultiColListPC pcMultiCol_LV_TORequestChoices, TORequest request,
        ID selectedID, ResourceBundle coreBundle, ResourceBundle rmBundle, TimeOffChoiceListPCConfig config) {

        // Row numbering is turned on before the header is built, and its final value is then taken
        // from the config once the list model is ready.
        pcMultiCol_LV_TORequestChoices.setIsRowNumberEnabled(true);
        // Gives the list a fixed height of 150 pixels, whatever the number of choices.
        pcMultiCol_LV_TORequestChoices.setHeightInPixels(150);

        Localizer localizer = context.getLocalizer();

        // The header must be built from the same config as the rows, because createChoiceNode adds
        // exactly one cell for each column added here.
        initHeader(pcMultiCol_LV_TORequestChoices, coreBundle, rmBundle, config, localizer);

        List listModel = populateChoiceListModel(context, request, selectedID, rmBundle, config, localizer);

        pcMultiCol_LV_TORequestChoices.setIsRowNumberEnabled(config.getIsRowNumberEnabled());
        pcMultiCol_LV_TORequestChoices.setListModel(listModel);
    }

    /**
     * Columns are added in this order: the optional Selected column, the configurable choice label
     * (which holds the date range), Length, Hours Accounted and the optional Alerts column. This
     * matches the order in which createChoiceNode adds the radio input, the period, and then the
     * length, hours and alerts cells.
     */
    private static void initHeader(MultiColListPC pcMultiCol_LV_TORequestChoices, ResourceBundle coreBundle, ResourceBundle rmBundle,
        TimeOffChoiceListPCConfig config, Localizer localizer) {

        // Add columns headers.
        TableHeaderPC headerPC = pcMultiCol_LV_TORequestChoices.getHeader();

        // The selector column is added only when selection info is shown. Without it, the cells in each
        // row would no longer line up with their headers.
        if (config.getIsShowSelectedInfo()) {
            headerPC.addColumnHeaderData("", localizer.i18n(coreBundle, "SELECTED")); // Selected
        }

        // Keeps the header's row-number column in step with the list's setting, so that the header
        // cells do not shift against the row cells.
        headerPC.setIsRowNumberEnabled(config.getIsRowNumberEnabled());
        // The label key comes from the config, so callers can rename the choice column without
        // changing the other columns.
        headerPC.addColumnHeaderData("", localizer.i18n(rmBundle, config.getTimeOffChoiceLabelBundleKey())); // Choice
        headerPC.addColumnHeaderData("", localizer.i18n(coreBundle, "LENGTH")); // Length
        headerPC.addColumnHeaderData("", localizer.i18n(rmBundle, "TIMEOFF_HOURS_ACCOUNTED_LABEL")); // Hours Accounted

        // Must match the check in createChoiceNode that drops the alerts cell; if only one of them
        // changed, the columns would no longer line up with their headers.
        if (config.getIsShowAlert()) {
            headerPC.addColumnHeaderData("", localizer.i18n(rmBundle, "TIMEOFF_CHOICES_ALERTS")); // Alerts
        }
    }

    /**
     * Returns an immutable empty list when the request has no choices; otherwise it returns one
     * node per choice, in the order of the request's choice collection. At most one node is
     * flagged as the default selection, and that is the first choice that is not disabled. A first
     * choice with a hard-rule violation is always shown disabled and never becomes the default, so
     * the default moves on to the next enabled choice.
     */
    private static List populateChoiceListModel(RequestContext context, TORequest request, ID selectedID, ResourceBundle rmBundle,
        TimeOffChoiceListPCConfig config, Localizer localizer) {

        Collection<TOChoice> choiceList = request.getRequestChoiceList();

        // Init the list model.
        List listModel = Collections.emptyList();
        // Only in this branch is the list replaced with a mutable ArrayList, so the add calls
        // below never reach the immutable empty list.
        if (!choiceList.isEmpty()) {

            listModel = new ArrayList(choiceList.size());

            boolean isSelectedChoice = false;
            boolean assignSelectedChoice = false;
            String hdnLbl = "";

            // Need to check if the first choice violate special rules or not
            TOChoice firstChoice = request.getFirstTOChoice();
            // Worked out once, before the loop, so that the first choice can be recognized and
            // given special handling while the loop runs.
            boolean isFirsChoiceViolateSpecialRules = isChoiceViolatedSpecialRules(firstChoice);

            Iterator<TOChoice> it = choiceList.iterator();
            while (it.hasNext()) {

                TOChoice choice = it.next();
        		hdnLbl = localizer.i18n("com.obritix.web.rm.l10n.RmWebBundle", "TIMEOFF_CHOICE_NUMBERED_MF", hdnLbl);

                // The first choice is found with equals against request.getFirstTOChoice(), not by
                // its place in the loop. When that choice breaks a hard rule, it is passed as not
                // selected and disabled, and the loop goes on without touching the selection
                // flags.
                if(choice.equals(firstChoice) && isFirsChoiceViolateSpecialRules) {
                	MultiColumnNodeData node = createChoiceNode(context, choice, selectedID, !isFirsChoiceViolateSpecialRules, true, config, rmBundle, request.isApproved(), hdnLbl);
                	listModel.add(node);
                	continue;
                }
                
                // Check if the Choice is disabled or not. Disabled means that the choice has rules violation or else.
                boolean isDisabled = isChoiceViolatedSpecialRules(choice) ? true : config.getIsShowSelectedInfo() && !config.getIsSelectable();

                // Since assignSelectedChoice is never reset, only the first enabled choice is
                // flagged. With choices A (violating), B and C, B is flagged and C is not.
                if (!assignSelectedChoice && !isDisabled) {
                    // Set flag that the no selected choice is currently selected. most likely is the first choice.
                    isSelectedChoice = true;
                    assignSelectedChoice = true;
                }

                MultiColumnNodeData node = createChoiceNode(context, choice, selectedID, isSelectedChoice, isDisabled, config, rmBundle, request.isApproved(), hdnLbl);
                listModel.add(node);

                // If selected then need to change to false so that the next column will not be selected.
                if (isSelectedChoice && assignSelectedChoice) {
                    isSelectedChoice = false;
                }
            }
        }
        return listModel;
    }

    /**
     * Method for determine whether the choice is violated special rules (Hard violation rules).
     */
    private static boolean isChoiceViolatedSpecialRules(TOChoice choice) {
    	boolean result = false;
    	
    	// Uses the same getValidationResults(true) collection that the alerts cell displays, so a
    	// disabled choice and its alert icons come from the same results.
    	Collection<ValidationResult> listValidator = choice.getValidationResults(true);
	    	Iterator<ValidationResult> vIter = listValidator.iterator();
	    	while(vIter.hasNext()) {
	    		ValidationResult vResult = vIter.next();
	    		result = TORequestUtil.checkHasSomeSpecificHardRulesViolated(vResult);
	    		if(result) {
	    			break;
	    		}
	    	}
    	
        return result;
    }
    
    /**
     * The isFirstChoice parameter means "default selection" and is used only when selectedID is
     * null. The cells are added in this order: the optional choice input, the date range, the
     * length, the hours accounted, and the alerts when they are enabled.
     */
    private static MultiColumnNodeData createChoiceNode(RequestContext context, TOChoice choice, ID selectedID, boolean isFirstChoice, boolean isDisabled,
        TimeOffChoiceListPCConfig config, ResourceBundle rmBundle, boolean isApproved, String hiddenLabel) {

        Localizer localizer = context.getLocalizer();
        // Get the user's time zone.
        TimeZone tz = context.getViewingTimeZone();

        Date startDate = choice.getStartDate();
        Date endDate = choice.getEndDate();

        DefaultMultiColumnNodeData node = new DefaultMultiColumnNodeData();

        // Create choice PC if appropriate.
        HtmlChoiceInput choiceInput = null;
        if (config.getIsShowSelectedInfo()) {

            ID choiceID = choice.getID();
            // An explicit selectedID wins: the input is checked only when its ID equals that
            // value. The default flag applies only when no selection is given.
            boolean isChecked = selectedID == null ? isFirstChoice : choiceID.equals(selectedID);

            // Every choice input gets the same field name, so the submitted value is the ID string
            // of the choice that was picked. A change to the input calls the page's onFormChange
            // script.
            choiceInput = HtmlChoiceInput.newInstance(TO_CHOICE_ID_FN, choiceID.toString(), hiddenLabel, isChecked, "onFormChange(this);", false);
            choiceInput.setIsHiddenLabel(true);
            choiceInput.setIsDisabled(isDisabled);

            // If disabled and selected, it means that it's preselected by the system, then need to make the choice submitted.
            if (isChecked && isDisabled) {
                choiceInput.setIsValueSubmittedWhenDisabled(true);
            }
        }

        if(choiceInput != null){
            node.add(choiceInput);
        }

        // Create date/time display.
        StringBuilder timePeriodSB = new StringBuilder(100);
        timePeriodSB.append(RequestUtil.getDateDisplay(context, startDate)).append(" - ").append(RequestUtil.getDateDisplay(context, endDate));
        // The period is kept on one line with nowrap, so that the start and end stay together in a
        // narrow column.
        node.add(timePeriodSB, "white-space: nowrap;");

        String[] choiceLenAndAlerts = getTimeOffChoiceLenAndAlerts(choice, localizer, tz, rmBundle, isApproved, config.getIsEnforceCustomTimeOffHoursFormat());

        // The helper always returns three slots. The alerts slot is cut off here so that the
        // number of cells matches the header, which has no Alerts column in this case.
        if (!config.getIsShowAlert()) {
            choiceLenAndAlerts = new String[] { choiceLenAndAlerts[0], choiceLenAndAlerts[1] };
        }

        for(String data: choiceLenAndAlerts) {
            node.add(data);
        }

        return node;
    }

    /**
     * Returns the plain accounted text unless the choice's length is positive and it has scheduled
     * or defaulted minutes. In that case a tooltip icon is added that shows the scheduled total,
     * the default total (with "<br>" between them only when both are present) and any
     * reference-schedule table.
     */
    private static String getHoursAccountedForTOChoiceHtml(TOChoice choice, Localizer localizer, boolean isApproved, boolean enforceCustomTimeOffHoursFormat) {

        TOHoursPerDay hoursPerDay = choice == null ? null : choice.getHoursPerDay();

        // A missing hours-per-day object counts as zero scheduled and zero default minutes, which
        // leads to the plain-text return below.
        long scheduledMins = hoursPerDay == null ? 0 : hoursPerDay.getTotalMinutesFromScheduled();
        long defaultMins = hoursPerDay == null ? 0 : hoursPerDay.getTotalMinutesFromDefaulted();

        boolean hasScheduledMins = scheduledMins > 0;
        boolean hasDefaultMins = defaultMins > 0;

        String acountedLen = getHoursAccountedForTOChoice(choice, localizer, isApproved, enforceCustomTimeOffHoursFormat);

        // The choice length is in hours, so it is turned into minutes. For example, a length of
        // 7.5 gives 450 minutes, and a length of 0 returns the plain text with no tooltip.
        long accountedMinutes = (long) (choice.getLength() * 60F);
        if (accountedMinutes <= 0 || (!hasScheduledMins && !hasDefaultMins)) {
            // Just show the accounted hours as is.
            return acountedLen;
        }

        // Have default/scheduled hours. Show it in the tooltip.
        String scheduleHoursTooltip = "";
        if (hasScheduledMins) {
            scheduleHoursTooltip =
                localizer.i18n("com.obritix.web.rm.l10n.RmWebBundle", "TIMEOFF_HOURS_ACCOUNTED_TOOLTIP_SCHEDULED",
                    formatDurationInMinutes(localizer, scheduledMins, enforceCustomTimeOffHoursFormat));
        }

        String defaultHoursTooltip = "";
        if (hasDefaultMins) {
            defaultHoursTooltip =
                localizer.i18n("com.obritix.web.rm.l10n.RmWebBundle", "TIMEOFF_HOURS_ACCOUNTED_TOOLTIP_DEFAULT",
                    formatDurationInMinutes(localizer, defaultMins, enforceCustomTimeOffHoursFormat));
        }

        // If there is a reference schedule, show the reference schedule hours next.
        String tooltip = String.format("%s%s%s", scheduleHoursTooltip, hasScheduledMins && hasDefaultMins ? "<br>" : "", defaultHoursTooltip);
        // The reference-schedule rows are added after the scheduled and default lines, so they
        // always appear at the end of the tooltip.
        tooltip = appendReferenceScheduleHours(choice, tooltip, localizer);

        String alertIcon = HtmlUtil.imageTag(ImageFileID.TOOLTIP_BUTTON, tooltip, true, true);

        return String.format("%s %s", acountedLen, alertIcon);
    }

    /**
     * If the choice uses reference schedule, get the schedule and add the schedule data to the tooltip.
     *
     * @param choice
     * @param tooltip
     * @param localizer
     */
    private static String appendReferenceScheduleHours(TOChoice choice, String tooltip, Localizer localizer) {

        ID refScheduleId = choice.getReferenceScheduleID();
        if (refScheduleId == null || refScheduleId.toInt() < 0) {
            // Nothing to do.
            return tooltip;
        }

        try {
            TimeOffIntervalAllocationManager mgr = TimeOffIntervalAllocationUtil.getMgr();

            Map<Integer, Pair</* startTime */Integer, /* durationTime */Integer>> refSchedules = mgr.getRefrenceSchedulesByDayOfWeek(choice);

            return appendReferenceScheduleHours(tooltip, localizer, refSchedules);
        }
        catch (Exception e) {
            throw new RmRuntimeException("Could not get TimeOffInterval manager for reference schedule tooltip data", e);
        }
    }

    /**
     * Generate the reference schedule data content for the tooltip.
     *
     * @param tooltip
     * @param localizer
     * @param refSchedules
     */
    static String appendReferenceScheduleHours(String tooltip, Localizer localizer, Map<Integer, Pair</* startTime */Integer, /* durationTime */Integer>> refSchedules) {

        if (refSchedules.isEmpty()) {
            return tooltip;
        }

        String[] dowNames = localizer.getWeekdayNames(false);

        StringBuilder refScheduleTooltip = new StringBuilder("<br>");
        String header = localizer.i18n("com.obritix.web.rm.l10n.RmWebBundle", "TIMEOFF_HOURS_ACCOUNTED_TOOLTIP_REF_SCHEDULE_HEADER");
        refScheduleTooltip.append(header + "<table>");

        for (Map.Entry<Integer, Pair</* startTime */Integer, /* durationTime */Integer>> entry : refSchedules.entrySet()) {

            int dow = entry.getKey();
            Pair<Integer, Integer> startAndDuration = entry.getValue();

            int start = startAndDuration.getFirst();
            // The pair holds a start and a duration in minutes, and the end is their sum. For
            // example, a start of 540 with a duration of 480 gives an end of 1020; both numbers
            // are then formatted by formatTimeInMins.
            int end = start + startAndDuration.getSecond();

            String dayText = String.format("<tr><td>%s</td><td>%s</td><td>-</td><td>%s</td> </tr>", dowNames[dow], localizer.formatTimeInMins(start), localizer.formatTimeInMins(end));
            refScheduleTooltip.append(dayText);
        }

        refScheduleTooltip.append("</table>");

        return tooltip + refScheduleTooltip;
    }

    /**
     * Get Length, accounted hours and Alerts information of TO Choice. The accounted hours are always included.
     *
     * @param choice
     * @param localizer
     * @param tz
     * @param rmBundle
     * @param isApproved
     * @param enforceCustomTimeOffHoursFormat
     */
    public static String[] getTimeOffChoiceLenAndAlerts(TOChoice choice, Localizer localizer, TimeZone tz, ResourceBundle rmBundle, boolean isApproved,
        boolean enforceCustomTimeOffHoursFormat) {
        // Delegates with printAccountedHours set to true, so the middle slot is always filled when
        // a choice is given.
        return getTimeOffChoiceLenAndAlertsWithPrintAccountedHours(choice, localizer, tz, rmBundle,
            isApproved, enforceCustomTimeOffHoursFormat, true);
    }

    /**
     * Get Length and Alerts information of TO Choice. This Method have 1 more parameter than
     * {@link #getTimeOffChoiceLenAndAlerts(TOChoice, Localizer, TimeZone, ResourceBundle, boolean, boolean)} method,
     * <code>printAccountedHours</code>, which controls whether the accounted hours slot is filled.
     * 
     * @param choice
     * @param localizer
     * @param tz
     * @param rmBundle
     * @param isApproved
     * @param enforceCustomTimeOffHoursFormat
     * @param printAccountedHours
     */
    public static String[] getTimeOffChoiceLenAndAlertsWithPrintAccountedHours(TOChoice choice, Localizer localizer,
        TimeZone tz, ResourceBundle rmBundle, boolean isApproved, boolean enforceCustomTimeOffHoursFormat,
        boolean printAccountedHours) {
        
        // The array always has three slots: [0] the length, [1] the hours accounted and [2] the
        // alerts. Callers index it by position, for example when createChoiceNode keeps only the
        // first two slots.
        String[] result = new String[3];
        int counter = 0;

        // A null choice still returns three slots, all of them null, so callers that index by
        // position do not fail.
        if (choice == null) {

            // Choice array should have the 'slots' and set all items to null.
            result[counter] = null;
            counter++;
            result[counter] = null;
            counter++;
            result[counter] = null;

        } else {

            // Create choice value and label.
            String len = getTOChoiceLen(choice, localizer, rmBundle);

            // A waitlisted choice gets the waitlist status icon and a non-breaking space in front
            // of its length text.
            if (choice.isWaitlist()) {
                String imgSrc = ImageFileID.STATUS_WAITLIST;
                String imgAlt = localizer.i18n("com.obritix.web.rm.l10n.RmWebBundle", "STATUS_WAITLIST");
                String waitlistIconHtmlStr = HtmlUtil.imageTag(imgSrc, imgAlt, true, true);
                len = waitlistIconHtmlStr + "&nbsp;" + len;
            }

            result[counter] = len;
            counter++;

            // When printAccountedHours is false, slot [1] stays null.
            if (printAccountedHours) {

                String accountedHoursHtml = getHoursAccountedForTOChoiceHtml(choice, localizer, isApproved,
                    enforceCustomTimeOffHoursFormat);
                result[counter] = accountedHoursHtml;
            }
            // The counter moves on even when the hours are skipped, so the alerts always land in
            // slot [2].
            counter++;

            Collection<ValidationResult> valResults = choice.getValidationResults(true);

            // Create validation result PC.
            String alertInfo = RequestUtil.createAlertIconsWithMsg(valResults, localizer, tz);
            result[counter] = alertInfo;
        }

        return result;
    }

    /**
     * Maps the three known debit-type codes to their bundle keys. Any other value, including null,
     * is returned as given.
     */
    public static String getDebitTypeRBKey(String debitType) {

        String result = debitType;
        if ("debit".equals(debitType)) {
            result = "TIMEOFF_DEBITTYPE_DEBIT";
        } else if ("debit-only-if".equals(debitType)) {
            result = "TIMEOFF_DEBITTYPE_DEBIT_ONLY_IF";
        } else if ("dont-debit".equals(debitType)) {
            result = "TIMEOFF_DEBITTYPE_DONT_DEBIT";
        }

        return result;
    }

    /** Add To Choice Header */
    public static void addTOChoiceHeader(ResourceBundle coreBundle, ResourceBundle rmBundle, Localizer localizer, TableHeaderPC headerPC, boolean isMy) {
        // Add column headers for information to show to the user.

        if (isMy) {
            addHeaderData(headerPC, coreBundle, localizer, "START_DATE", true);
            addHeaderData(headerPC, coreBundle, localizer, "END_DATE", true);
        }

        headerPC.addColumnHeaderData("", localizer.i18n(coreBundle, "LENGTH"), false);
        headerPC.addColumnHeaderData("", localizer.i18n(rmBundle, "TIMEOFF_HOURS_ACCOUNTED_LABEL"), false);

        headerPC.addColumnHeaderData("", localizer.i18n(rmBundle, "TIMEOFF_CHOICES_ALERTS"), false);
    }

    /** Add Flex Time Choice Header */
    public static void addFTChoiceHeader(ResourceBundle rmBundle, Localizer localizer, TableHeaderPC headerPC, boolean isMy) {
        // Add column headers for information to show to the user.

        if (isMy) {
            addHeaderData(headerPC, rmBundle, localizer, "TIMEOFF_START_DATE_LABEL", true);
            addHeaderData(headerPC, rmBundle, localizer, "TIMEOFF_END_DATE_LABEL", true);
        }

        headerPC.addColumnHeaderData("", localizer.i18n(rmBundle, "TIMEOFF_LENGTH_LABEL"), false);
        headerPC.addColumnHeaderData("", localizer.i18n(rmBundle, "TIMEOFF_HOURS_ACCOUNTED_LABEL"), false);

        if (isMy) {
            addHeaderData(headerPC, rmBundle, localizer, "MAKEUP_START_DATE_LABEL", true);
            addHeaderData(headerPC, rmBundle, localizer, "MAKEUP_END_DATE_LABEL", true);
        }
    }

    /** Add header data into a TableHeaderPC with the resource bundle info. */
    protected static void addHeaderData(final TableHeaderPC header, final ResourceBundle bundle, final Localizer localizer, final String rbKey,
        final boolean isSortable) {

        GenericHeaderData hdrData = header.addColumnHeaderData(rbKey, localizer.i18n(bundle, rbKey), isSortable);

        if (hdrData.getSortable()) {
            String displayName = hdrData.getDisplayName();
            hdrData.setDisplayName(displayName);
        }
    }

    /** Add To Choice Info */
    public static void addTOChoiceInfo(TORequest request, RequestContext context, DefaultMultiColumnNodeData rowData, ResourceBundle rmBundle, boolean isForTimeOff) {
        addTOChoiceInfo(request, context, rowData, rmBundle, false, true, false, isForTimeOff);
    }

    /** Add To Choice Info */
    public static void addTOChoiceInfo(TORequest request, RequestContext context, DefaultMultiColumnNodeData rowData, ResourceBundle rmBundle) {
        // Passes isForTimeOff as false, so no entry is ever shown in bold through this overload.
        addTOChoiceInfo(request, context, rowData, rmBundle, false);
    }

    /** Add To Choice Info */
    public static void addTOChoiceInfo(TORequest request, RequestContext context, DefaultMultiColumnNodeData rowData,
    		ResourceBundle rmBundle, boolean incStartEnd, boolean incAlerts, boolean enforceCustomTimeOffHoursFormat, boolean isForTimeOff) {
        // Determine whether or not to align the results.
        boolean align = request.getRequestChoiceList().size() > 1;
        ID approvedChoiceId = request.getApprovedChoiceID();
        boolean approvedStatus = request.isApproved();
        // Add the data.
        if (incStartEnd) {
            addStartOrEndDateData(request, context, rowData, true, isForTimeOff);
            addStartOrEndDateData(request, context, rowData, false, isForTimeOff);
        }
        StringBuilder timePeriodLenSB = new StringBuilder(100);
        StringBuilder hoursAccountedSB = new StringBuilder(100);
        StringBuilder timePeriodAlertsSB = new StringBuilder(100);
        Localizer localizer = context.getLocalizer();
        int numberOfChoice = request.getRequestChoiceList().size();
        for (Iterator<TOChoice> it = request.getRequestChoiceList().iterator(); it.hasNext();) {
        	// For changing font to bold for approved choice
            TOChoice toChoice = it.next();
            // Bold applies only when there is more than one choice, the row is for time off, the
            // request is approved and makeApprovedChoiceBeBold holds for this choice. A request
            // with a single choice is never shown in bold.
            boolean isBoldText = numberOfChoice > 1 && isForTimeOff && approvedStatus && makeApprovedChoiceBeBold(approvedChoiceId, toChoice.getID());
            appendTimePeriodLen(toChoice, localizer, timePeriodLenSB, rmBundle, align, isBoldText);
            appendHoursAccounted(toChoice, localizer, hoursAccountedSB, approvedStatus, enforceCustomTimeOffHoursFormat, align, isBoldText);
            // The alerts builder is filled and added only when alerts are included, so the cell
            // count matches the header's optional Alerts column.
            if (incAlerts)
                appendTimeAlertsPeriod(toChoice, localizer, timePeriodAlertsSB, align);
        }
        rowData.add(timePeriodLenSB);
        rowData.add(hoursAccountedSB);
        if (incAlerts)
            rowData.add(timePeriodAlertsSB);
    }

    /** Add To Choice Info */
    public static void addTOChoiceInfo(TORequest request, RequestContext context, DefaultMultiColumnNodeData rowData,
        ResourceBundle rmBundle, boolean incStartEnd, boolean incAlerts, boolean enforceCustomTimeOffHoursFormat) {
        addTOChoiceInfo(request, context, rowData, rmBundle, incStartEnd, incAlerts, enforceCustomTimeOffHoursFormat, false);
    }

    // Method for determine whether the approved choice must be displayed in bold font
    private static boolean makeApprovedChoiceBeBold(ID approvedChoiceId, ID choiceID) {

    	boolean result = LicenseUtil.isAdvancedRMLicense();
    	result = result && approvedChoiceId != null && approvedChoiceId.equals(choiceID); 
    	
    	return result;

    }
    
    /** Add Makeup Info */
    public static void addMakeupInfo(TORequest request, RequestContext context, DefaultMultiColumnNodeData rowData) {
        // Add the data.
        addMakeupStartOrEndDateData(request, context, rowData, true);
        // The start cell is always added before the end cell, matching the makeup start and end
        // headers in addFTChoiceHeader.
        addMakeupStartOrEndDateData(request, context, rowData, false);
    }

    /**
     * A makeup can add two entries, one for an extension before the shift and one for an extension
     * after it. The entries are stacked into one cell, and a makeup with neither extension adds
     * nothing. Alignment depends on the number of makeups, not on the number of entries.
     */
    public static void addMakeupStartOrEndDateData(TORequest request, RequestContext context, DefaultMultiColumnNodeData rowData, boolean isStart) {

        StringBuilder timePeriodSB = new StringBuilder(100);
        // The calendar runs in the viewer's time zone and is reset with setTime for each
        // extension, so arithmetic from one makeup does not carry over to the next.
        Calendar cal = Calendar.getInstance(context.getViewingTimeZone());

        boolean align = request.getFlexRequestMakeupList().size() > 1;
        for (FlexRequestMakeup makeup : request.getFlexRequestMakeupList()) {

            Date startTime = null;
            Date endTime = null;
            if (makeup.getExtBeforeActivityID() != null) {
                cal.setTime(makeup.getShiftStartTime());
                // The before-extension ends gap minutes before the shift starts. For example, a
                // shift start of 08:00 with a gap of 15 and a duration of 60 steps back 75 minutes
                // to 06:45, then forward 60 minutes to end at 07:45.
                cal.add(Calendar.MINUTE, -(makeup.getExtBeforeGap() + makeup.getExtBeforeDuration()));
                startTime = cal.getTime();
                cal.add(Calendar.MINUTE, makeup.getExtBeforeDuration());
                endTime = cal.getTime();
                appendTimePeriodDate(isStart ? startTime : endTime, context, timePeriodSB, align);
            }
            if (makeup.getExtAfterActivityID() != null) {
                cal.setTime(makeup.getShiftEndTime());
                // The after-extension starts gap minutes after the shift ends. For example, a
                // shift end of 17:00 with a gap of 10 and a duration of 30 gives 17:10 to 17:40.
                cal.add(Calendar.MINUTE, makeup.getExtAfterGap());
                startTime = cal.getTime();
                cal.add(Calendar.MINUTE, makeup.getExtAfterDuration());
                endTime = cal.getTime();
                appendTimePeriodDate(isStart ? startTime : endTime, context, timePeriodSB, align);
            }
        }
        rowData.add(timePeriodSB);
    }

    /**
     * The activity names are added in the same before-then-after order as the date entries, so
     * each name sits next to its period. These entries are never given a fixed height.
     */
    public static void addMakeupActivityData(TORequest request, RequestContext context, DefaultMultiColumnNodeData row_data,
        Map<ID, String> activityId2Name) {

        StringBuilder buf = new StringBuilder(100);
        for (FlexRequestMakeup makeup : request.getFlexRequestMakeupList()) {
            if (makeup.getExtBeforeActivityID() != null) {
                append(buf, activityId2Name.get(makeup.getExtBeforeActivityID()), false);
            }
            if (makeup.getExtAfterActivityID() != null) {
                append(buf, activityId2Name.get(makeup.getExtAfterActivityID()), false);
            }
        }
        // Done.
        row_data.add(buf);
    }

    /**
     * Stacks either the start or the end date of each choice into one cell, using the same bold
     * rule as addTOChoiceInfo, so the date cells match the length and hours cells.
     */
    public static void addStartOrEndDateData(TORequest request, RequestContext context, DefaultMultiColumnNodeData rowData, boolean isStart, boolean isForTimeOff) {

        StringBuilder timePeriodSB = new StringBuilder(100);
        // Determine whether or not to align the results.
        boolean align = request.getRequestChoiceList().size() > 1;
        // For changing font to bold for approved choice
        ID approvedChoiceId = request.getApprovedChoiceID();
        boolean approvedStatus = request.isApproved();
        int numberOfChoice = request.getRequestChoiceList().size();
        for (Iterator<TOChoice> it = request.getRequestChoiceList().iterator(); it.hasNext();) {
            TOChoice toChoice = it.next();
            boolean isBoldText = numberOfChoice > 1 && isForTimeOff && approvedStatus && makeApprovedChoiceBeBold(approvedChoiceId, toChoice.getID());
            if (isStart)
                appendTimePeriodDate(toChoice.getStartDate(), context, timePeriodSB, align, isBoldText);
            else
                appendTimePeriodDate(toChoice.getEndDate(), context, timePeriodSB, align, isBoldText);
        }
        rowData.add(timePeriodSB);
    }

    public static void addStartOrEndDateData(TORequest request, RequestContext context, DefaultMultiColumnNodeData rowData, boolean isStart) {
    	// Passes isForTimeOff as false, so no date is ever shown in bold.
    	addStartOrEndDateData(request, context, rowData, isStart, false);
    }

    private static void appendTimePeriodDate(Date date, RequestContext context, StringBuilder sb, boolean align) {
    	appendTimePeriodDate(date, context, sb, align, false);
    }

    private static void appendTimePeriodDate(Date date, RequestContext context, StringBuilder sb, boolean align, final boolean isBold) {
        String dateDisplay = RequestUtil.getDateDisplay(context, date);
        append(sb, dateDisplay, align, isBold);
    }

    private static void appendTimePeriodLen(TOChoice choice, Localizer localizer, StringBuilder sb, ResourceBundle rmBundle, boolean align, boolean isBold) {
        append(sb, getTOChoiceLen(choice, localizer, rmBundle), align, isBold);
    }

    private static void appendHoursAccounted(TOChoice choice, Localizer localizer, StringBuilder sb,
        boolean isApproved, boolean enforceCustomTimeOffHoursFormat, boolean align, boolean isBold) {

        append(sb, getHoursAccountedForTOChoice(choice, localizer, isApproved, enforceCustomTimeOffHoursFormat),
                align, isBold);
    }

    /**
     * Returns an empty string when either date is missing. Otherwise it takes the whole number of
     * minutes between the dates, dropping seconds toward zero.
     */
    public static String getTOChoiceLen(TOChoice choice, Localizer localizer, ResourceBundle rmBundle) {

        if (choice.getStartDate() == null || choice.getEndDate() == null) {
            return "";
        }

        long minuteLen = (choice.getEndDate().getTime() - choice.getStartDate().getTime()) / 60000L;
        return getLengthStrFromMinutes(minuteLen, localizer, rmBundle);
    }

    /**
     * Breaks the minutes into weeks, days, hours and minutes. For example, 11,610 minutes is 8
     * days plus 90 minutes, which gives "1 weeks 1 days 1 hours 30 minutes" with the localized
     * unit words. Exactly 10,080 minutes gives only the weeks part, and 0 gives "". The week and
     * day parts each end with a space.
     */
    public static String getLengthStrFromMinutes(long minuteLen, Localizer localizer, ResourceBundle rmBundle) {
        StringBuilder lengthBuf = new StringBuilder(256);
        long days = minuteLen / 1440L;
        if (days != 0) {
            if (days >= 7L) {
                lengthBuf.append((days / 7L) + " " + localizer.i18n(rmBundle, "TIMEOFF_WEEKS") + " ");
            }
            // The days are shown only when they are not a whole number of weeks. For example, 14
            // days shows "2 weeks" and no days part.
            if (days % 7L >= 1) {
                lengthBuf.append(Math.abs(days % 7L) + " " + localizer.i18n(rmBundle, "TIMEOFF_DAYS") + " ");
            }
        }
        // The hours are shown whenever a part of a day is left over, even when that is zero hours.
        // For example, 1,470 minutes gives "1 days 0 hours 30 minutes". Minutes are added only
        // when they are above zero, so 1,500 minutes ends with "1 hours".
        if (minuteLen % 1440L != 0) {
            long hours = Math.abs((minuteLen - ((days * 24) * 60)) / 60L);
            lengthBuf.append(hours + " " + localizer.i18n(rmBundle, "TIMEOFF_HOURS") + " ");
            long minutes = minuteLen - (((hours * 60) + ((days * 24) * 60)));
            if (minutes > 0) {
                lengthBuf.append(minutes + " " + localizer.i18n(rmBundle, "TIMEOFF_MINUTES"));
            }
        }
        return lengthBuf.toString();
    }

    /**
     * The custom format shows the length as HH<sep>MM. For example, a length of 7.5 gives
     * "07<sep>30". Otherwise the length is shown as a number with two fraction digits, such as
     * 7.50. For an approved request, the original minutes from the hours-per-day object follow in
     * parentheses, so that object must be present. A true enforce flag skips the database lookup.
     */
    public static String getHoursAccountedForTOChoice(TOChoice choice, Localizer localizer, boolean isApproved, boolean enforceCustomTimeOffHoursFormat) {
        if (enforceCustomTimeOffHoursFormat || enabledCustomTimeOffHoursFormat()) {
            return getMinutesDisplay(localizer, (long) (choice.getLength() * 60F)) + (isApproved ? " ( " + getMinutesDisplay(localizer, choice.getHoursPerDay().getOriginalMinutes()) + " )" : "");
        }
        return localizer.formatNumber(choice.getLength(), 2) + (isApproved ? (" ( " + localizer.formatNumber(choice.getHoursPerDay().getOriginalMinutes() / 60F, 2) + " )") : "");
    }

    /**
     * Return the minutes display in the format HH&lt;separator&gt;MM
     * 
     * @param localizer
     * @param minutes
     */
    public static String getMinutesDisplay(Localizer localizer, long minutes) {

        if (minutes < 0) {
            throw new IllegalArgumentException(String.format("Negative minutes ('%d') is not supported.", minutes));
        }

        String durationSeparator = localizer.i18n("com.obritix.common.l10n.RegionalFormatBundle", "DURATION_SEPARATOR");

        final int hours = Double.valueOf(Math.floor(minutes / 60.0)).intValue();
        long remainingMins = minutes - (hours * 60);

        return String.format("%02d%s%02d", hours, durationSeparator, remainingMins);
    }

    /**
     * Uses the same rule as getHoursAccountedForTOChoice for choosing the format. For example, 450
     * minutes gives "07<sep>30" in the custom format and 7.50 otherwise.
     */
    private static String formatDurationInMinutes(Localizer localizer, long minutes, boolean enforceCustomTimeOffHoursFormat) {
        if (enforceCustomTimeOffHoursFormat || enabledCustomTimeOffHoursFormat()) {
            return getMinutesDisplay(localizer, minutes);
        }
        return localizer.formatNumber(minutes / 60F, 2);
    }

    private static void appendTimeAlertsPeriod(TOChoice choice, Localizer localizer, StringBuilder sb, boolean align) {
        // Create validation result PC.
        Collection<ValidationResult> valResults = choice.getValidationResults(true);
        // Builds only the icons, with no message text, unlike the alerts slot in the choice list.
        String alertIcons = RequestUtil.createAlertIcons(valResults, localizer, true, true);
        append(sb, alertIcons, align);
    }

    private static void append(StringBuilder sb, String content, boolean align) {
    	append(sb, content, align, false);
    }

    /**
     * Adds "<br>" before every entry after the first, so each builder holds one line per choice.
     * The nobr wrapper stops an entry from wrapping. The fixed 20-pixel inline-block keeps lines
     * level between cells that are filled side by side.
     */
    private static void append(StringBuilder sb, String content, boolean align, final boolean isBold) {
        if (sb.length() != 0) {
        	sb.append("<br>");
        }
        if(isBold) {
	        if (align) {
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
     * Check if the Custom Time Off Hours Format has been enabled or not. If this flag is enabled, it will display the time off hours (accounted hours)
     * in a time format 00:00
     *
     * This flag can be set in the database with parameter: calbeno/rm/enabledCustomTimeOffHoursFormat
     * Parameter value takes boolean string value: true | false
     *
     * @return false if not set, otherwise true (based on the value parameter from the database)
     */
    public static boolean enabledCustomTimeOffHoursFormat() {
        // The value is read from the database on every call, including once per choice inside the
        // row loops. A missing value, an empty value or any exception gives false.
        // Boolean.parseBoolean returns true only for "true", in any letter case.
        boolean result = false;

        try {
            String dbVal = BbmManagerFactory.getDBConfigManager().getValue("calbeno/rm/enabledCustomTimeOffHoursFormat");
            if (!StringUtil.isEmpty(dbVal)) {
                result = Boolean.parseBoolean(dbVal);
            }
        }
        catch (Exception ignore) {
            // Just return false
        }

        return result;
    }

    /** Get a rounded Date */
    public static Date roundToNearestInterval(TimeZone tz, Date date, int timeInterval) {

        Date result = null;

        if (date != null) {

            if (timeInterval == 1) {

                // One minute intervals => nothing to round.
                result = date;

            } else if (timeInterval <= 60) {

                // The minute field is read and set in the viewer's time zone calendar.
                Calendar aCal = Calendar.getInstance(tz);
                aCal.setTime(date);
                int min = aCal.get(Calendar.MINUTE);

                // A remainder greater than half the interval rounds up; otherwise it rounds down,
                // so an exact half rounds down. With an interval of 15, minute 38 has remainder 8
                // and goes to 45, while minute 37 has remainder 7 and goes to 30.
                int remainder = min % timeInterval;
                if (remainder == 0) {

                    // Nothing to round.
                    result = date;

                } else {

                    // Add difference to bring min to nearest interval.
                    int diff = (remainder > timeInterval / 2) ? (timeInterval - remainder) : (0 - remainder);
                    min += diff;
                    // A rounded minute of 60 moves into the next hour, because a lenient Calendar
                    // (the default) normalizes out-of-range fields.
                    aCal.set(Calendar.MINUTE, min);
                    result = aCal.getTime();
                }

            } else {

                // interval option is greater than an hour, round to nearest day start: > 12 pm => round to next day start date, else
                // round to this day start date.
                Calendar cal = Calendar.getInstance(tz);
                cal.setTimeInMillis(date.getTime());
                int hourOfDay = cal.get(Calendar.HOUR_OF_DAY);
                int min = cal.get(Calendar.MINUTE);

                // 12:00 exactly stays on the same day, while 12:01 or later moves to the start of
                // the next day, as worked out in the given zone.
                if (hourOfDay > 12 || (hourOfDay == 12 && min > 0)) {

                    // Round to next day start date
                    LocalDate lDate = new LocalDate(date, tz);
                    result = DateTimeUtil.getNextLocalDateStart(lDate).getTime(tz);

                } else {

                    // Round to this day start date
                    result = DateTimeUtil.getDayStart(date, tz);
                }
            }

            // Make sure the seconds and milliseconds are reset.
            Calendar cal = Calendar.getInstance(tz);
            cal.setTime(result);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);

            result = cal.getTime();
        }

        return result;
    }

    public static int getSettingTimeOffRoundInterval(RequestContext context, ID empID) throws RemoteException, BbmException {
        // Falls back to 15 minutes when the employee has no organization setting.
        int timeInterval = TIME_INTERVAL;
        OrganizationSetting orgSetting = TimeOffRequestsMH.getOrgSettingForEmployee(context, empID);
        if (orgSetting != null) {
            timeInterval = orgSetting.getTimeOffRoudingOption();
        }
        return timeInterval;
    }

    public static String getRoundedMsg(Localizer localizer, int timeInterval) {
        String msg;
        // The message must follow the same limits as roundToNearestInterval: above 60 is the day
        // message, exactly 60 is the hour message, and anything else names the interval in
        // minutes.
        if (timeInterval > 60) {
            msg = localizer.i18n("com.obritix.web.rm.l10n.RmWebBundle", "TIMEOFF_CHOICES_ROUNDING_DAY_MSG");
        } else if (timeInterval == 60) {
            msg = localizer.i18n("com.obritix.web.rm.l10n.RmWebBundle", "TIMEOFF_CHOICES_ROUNDING_HOUR_MSG");
        } else {
            msg = localizer.i18n("com.obritix.web.rm.l10n.RmWebBundle", "TIMEOFF_CHOICES_ROUNDING_MSG", timeInterval);
        }
        return msg;
    }

    /**
     * This is the form field name shared by every choice input, so the request carries the ID of
     * the chosen choice under this one name.
     */
    private static final String TO_CHOICE_ID_FN = "tOChoiceID";

    /**
     * The default rounding interval in minutes, used when no organization setting exists.
     */
    private static final int TIME_INTERVAL = 15;
    private static final int STRING_CAPACITY = 100;

    /**
     * View Configuration for the time off choice list view widget.
     */
    public static class TimeOffChoiceListPCConfig {

        /** optional; default: false */
        private boolean isShowSelectedInfo = false;

        /** optional; default: false */
        private boolean isSelectable = false;

        /** optional; default: false */
        private boolean isShowAlert = false;

        /** optional; this is used for force this view to show the hours in custom time format (00:00) - default: false */
        private boolean isEnforceCustomTimeOffHoursFormat = false;

        /** should show row numbers; default: true */
        private boolean isRowNumberEnabled = true;

        /** The key for the resource bundle. */
        private String timeOffChoiceLabelBundleKey = "TIMEOFF_CHOICES";

        public TimeOffChoiceListPCConfig() {
            // no required properties
        }

        /** Whether to set the default selection flag for the first choice and create radio button for selection of a choice. */
        public boolean getIsShowSelectedInfo() {
            return isShowSelectedInfo;
        }

        /** Whether to set the default selection flag for the first choice and create radio button for selection of a choice. */
        public TimeOffChoiceListPCConfig setIsShowSelectedInfo(boolean isShowSelectedInfo) {
            this.isShowSelectedInfo = isShowSelectedInfo;
            return this;
        }

        /**
         * Matters only when selection info is shown: if it is false, every choice is disabled,
         * even one that breaks no rules.
         */
        public boolean getIsSelectable() {
            return isSelectable;
        }

        public TimeOffChoiceListPCConfig setIsSelectable(boolean selectable) {
            this.isSelectable = selectable;
            return this;
        }

        /**
         * Controls both the Alerts header column and the alerts cell of each row.
         */
        public boolean getIsShowAlert() {
            return isShowAlert;
        }

        public TimeOffChoiceListPCConfig setIsShowAlert(boolean showAlert) {
            this.isShowAlert = showAlert;
            return this;
        }

        public boolean getIsEnforceCustomTimeOffHoursFormat() {
            return isEnforceCustomTimeOffHoursFormat;
        }

        public TimeOffChoiceListPCConfig setIsEnforceCustomTimeOffHoursFormat(boolean enforceCustomTimeOffHoursFormat) {
            this.isEnforceCustomTimeOffHoursFormat = enforceCustomTimeOffHoursFormat;
            return this;
        }

        public boolean getIsRowNumberEnabled() {
            return isRowNumberEnabled;
        }

        public TimeOffChoiceListPCConfig setIsRowNumberEnabled(boolean rowNumberEnabled) {
            this.isRowNumberEnabled = rowNumberEnabled;
            return this;
        }

        /**
         * The key is looked up in the RM bundle to label the choice column.
         */
        public String getTimeOffChoiceLabelBundleKey() {
            return timeOffChoiceLabelBundleKey;
        }

        public TimeOffChoiceListPCConfig setTimeOffChoiceLabelBundleKey(String timeOffChoiceLabelBundleKey) {
            this.timeOffChoiceLabelBundleKey = timeOffChoiceLabelBundleKey;
            return this;
        }
    }
}
