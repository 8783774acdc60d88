/*
 * Drives the flex-time request popup, reusing the time-off request form but always debiting,
 * tagging the aggregated request as "flex-time" and leaving entered start and end times unrounded.
 * When a new request has no time-off range yet, initializeModelTimeOffData loads today's shift
 * assignment and fills in one default choice taken from the first free 15-minute block. It then
 * adds one makeup: in the first later gap that is long enough, after the shift, or after the shift
 * as a fallback. The page body is a choice list, the makeup table drawn by FlexTimeShiftRequestPC,
 * and the alert list. In accessibility mode, hidden readable labels are added and kept in step
 * with their inputs through jQuery handlers.
 */
package com.obritix.web.rm.requests.flextime;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.localization.Localizer;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.timeoff.model.FlexReqMakeupGap;
import com.obritix.ejb.rm.requests.timeoff.model.FlexRequestMakeup;
import com.obritix.ejb.rm.requests.timeoff.model.TOChoice;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;
import com.obritix.ejb.rm.setup.settings.model.OrganizationSetting;
import com.obritix.web.rm.Log;
import com.obritix.web.rm.requests.timeoff.TimeOffRequestFormPopupPM;
import com.obritix.web.rm.requests.timeoff.TimeOffRequestUtil;
import com.obritix.web.rm.requests.timeoff.TimeOffRequestsMH;
import com.fenlevo.web.uif.jsp.HtmlLabel;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.MultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.list.DynamicMultiColListPC;
import com.fenlevo.web.uif.pagecomponent.picker.date.DatePickerPC;
import com.fenlevo.web.uif.pagecomponent.picker.date.DateRangePickerPC;
import com.fenlevo.web.uif.pagecomponent.picker.time.DurationSpinnerPC;
import com.fenlevo.web.uif.pagecomponent.picker.time.TimePickerPC;
import com.fenlevo.web.uif.pagecomponent.table.TableHeaderPC;
import com.fenlevo.web.uif.pagecomponent.toolbar.ToolbarUtil;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.ResourceBundle;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;

public class FlexTimeRequestFormPopupPM extends TimeOffRequestFormPopupPM {

    /**
     * Block length asked for when the default time off is picked; the default makeup then uses the
     * duration of the block actually returned.
     */
    private static final int DEFAULT_FLEX_DURATION_IN_MINUTES = 15;

    private static final long serialVersionUID = 1L;

    private static final String SHIFT_REQUEST_PC = "shiftRequestPC";
    private static final Category LOG = Log.initCategory(FlexTimeRequestFormPopupPM.class.getName());
    /**
     * Own handler instance, used for every flex-specific lookup on this page: detail data, shift
     * assignments, gaps, SPID and length calculations.
     */
    private FlexTimeRequestsMH modelHandler;
    /**
     * Built in initChoiceList and null until that runs.
     */
    private DynamicMultiColListPC timeOffChoiceListPC;
    /**
     * Created in the constructor around the request as it is then, and initialized only later in
     * initMakeupTable.
     */
    private FlexTimeShiftRequestPC shiftRequestPC;
    private static final int HEIGHT_IN_PIXELS = 110;

    public FlexTimeRequestFormPopupPM(RequestContext context) {
        super(context);
        m_formAction = "flextime_request_form";

        // get Model Handler:
        modelHandler = new FlexTimeRequestsMH();
        // The component starts out as a child component; initMakeupTable later removes it from the
        // children and adds it to the containers instead.
        shiftRequestPC = new FlexTimeShiftRequestPC(m_context, SHIFT_REQUEST_PC, getTimeOffRequest(), false);

        // add shiftRequestPC to the child list
        addChildComponent(shiftRequestPC);
        // add JS variables
        addJSVariable("FLEX_TIMEOFF_HOURS_NOT_EQUALS_MAKEUP_HOURS_ERROR_MESSAGE", m_bundle,
                "FLEX_TIMEOFF_HOURS_NOT_EQUALS_MAKEUP_HOURS_ERROR_MESSAGE");
        // Like the call above, each of these publishes the m_bundle text under a JS variable whose
        // name is the same as its bundle key.
        addJSVariable("FLEX_TIMEOFF_ZERO_LENGTH_ERROR_MESSAGE", m_bundle,
                "FLEX_TIMEOFF_ZERO_LENGTH_ERROR_MESSAGE");
        addJSVariable("FLEX_EMPTY_TIMEOFF_TYPE_ERROR_MESSAGE", m_bundle,
                "FLEX_EMPTY_TIMEOFF_TYPE_ERROR_MESSAGE");
        addJSVariable("FLEX_EMPTY_TIMEOFF_DATE_ERROR_MESSAGE", m_bundle,
                "FLEX_EMPTY_TIMEOFF_DATE_ERROR_MESSAGE");
        addJSVariable("FLEX_NO_MAKEUP_DATE_ERROR_MESSAGE", m_bundle,
                "FLEX_NO_MAKEUP_DATE_ERROR_MESSAGE");
        addJSVariable("FLEX_INVALID_MAKEUP_ACTIVITY_ERROR_MESSAGE", m_bundle,
                "FLEX_INVALID_MAKEUP_ACTIVITY_ERROR_MESSAGE");
        addJSVariable("FLEX_INVALID_MAKEUP_DURATION_ERROR_MESSAGE", m_bundle,
                "FLEX_INVALID_MAKEUP_DURATION_ERROR_MESSAGE");
        addJSVariable("FLEX_NO_MAKEUP_DURATION_ERROR_MESSAGE", m_bundle,
                "FLEX_NO_MAKEUP_DURATION_ERROR_MESSAGE");
        addJSVariable("FLEX_DUPLICATED_EXTENSION_ERROR_MESSAGE", m_bundle,
                "FLEX_DUPLICATED_EXTENSION_ERROR_MESSAGE");
        addJSVariable("FLEX_NO_EXTENSION_SELECTED_ERROR_MESSAGE", m_bundle,
                "FLEX_NO_EXTENSION_SELECTED_ERROR_MESSAGE");
        addJSVariable(
                "FLEX_MAKEUP_DURATION_GREATER_THAN_SELECTED_GAP_ERROR_MESSAGE", m_bundle,
                "FLEX_MAKEUP_DURATION_GREATER_THAN_SELECTED_GAP_ERROR_MESSAGE");
    }
    
    /**
     * Delegates to the shared factory with this class, so the flex popup is what gets built.
     */
    public static PageModel getInstance(RequestContext context) throws Exception {
        return getInstance(context, FlexTimeRequestFormPopupPM.class);
    }

    @Override
    protected DateRangePickerPC initDateRangePickerPC() {
        DateRangePickerPC picker = super.initDateRangePickerPC();
        // Besides its normal behaviour, the picker fires the custom 'timeOffPickerUpdatedEvent' on
        // document whenever its value changes.
        picker.setOnChangeJS("jQuery(document).trigger('timeOffPickerUpdatedEvent')");

        return picker;
    }


    @Override
    public boolean extractParameters(HttpServletRequest request) {
        // The parent parses the request first; the settings below run after it, so they replace
        // whatever debit type or field values it read. The parent's return value is passed through
        // unchanged.
        boolean result = super.extractParameters(request);

        // Cannot allow credit for a flex time off.
        setDebitType("debit");
        getTimeOffRequest().setFieldValue(3, 1);

        // Marks the aggregated request with the fixed "flex-time" value.
        getTimeOffRequest().getAggregatedRequest().setFieldValue(2, "flex-time");


        return result;
    }

    @Override
    protected Date roundTOStartDateParameter(Date startDate, int timeInterval) {
        // The interval is ignored and the start date is returned as given, so no rounding happens.
        return startDate;
    }

    @Override
    protected Date roundTOEndDateParameter(Date endDate, int timeInterval) {
        // Same as the start date: the end date is kept exactly as entered.
        return endDate;
    }

    @Override
    protected TimeOffRequestsMH.TODetailData initializeModelTimeOffData(ID empID, TORequest aRequest) throws Exception {
        TimeOffRequestsMH.TODetailData toData;

        // The manager variant also receives the current user and the new-request flag. Both
        // variants receive the NetStaffing-ribbon flag.
        if (isManagerMode()) {
            toData = modelHandler.getFlexTimeDetailDataForManager(m_context, m_context.getUser(), empID, isNew(), aRequest, getIsFromNetStaffingRibbon());
        } else {
            toData = modelHandler.getFlexTimeDetailData(m_context, empID, aRequest, getIsFromNetStaffingRibbon());
        }

        // Show validation messages in the shift request popup
        mergeValidationResult(aRequest);

        // set default time off and makeup if user doesn't enter TOChoices
        setDefaultTimeOffAndMakeup(toData.getEmpID(), toData.getTOTypes(), toData.getOrgSetting(), new Date(),
                DEFAULT_FLEX_DURATION_IN_MINUTES);

        return toData;
    }


    private void setDefaultTimeOffAndMakeup(ID empID, Collection<Activity> toTypes,
            OrganizationSetting organizationSetting, Date shiftDate, int durationMins) throws Exception {
        // Defaults are only applied to a new request whose first choice has no complete range,
        // with at least one time-off type and a known employee; otherwise the request stays as it
        // is.
        if (!isNew() || !isTimeOffRangeEmpty(getTimeOffRequest()) || toTypes.isEmpty() || empID == null) {
            return;
        }
        
        // The lookup receives both the logged-in user's employee ID and the target employee, for
        // the given date (today, as passed by the caller).
        ShiftAssignmentDetailData db = modelHandler.getShiftAssignmentDetail(m_context, m_context.getUser().getEmployeeID(), empID, shiftDate);
        if (db.getShiftAssignment() == null) {
            return; // No shift, do nothing
        }
        // get the default time off and duration, set it in the model
        TimeRange timeOffDuration = setDefaultTimeOff(empID, toTypes, durationMins, db);
        if (timeOffDuration == null) {
            return; // No Time off was set, hence no makeup
        }
        
        // The makeup length is taken from the range actually found, not from the requested
        // minutes; a 15-minute block yields a 15-minute makeup.
        setDefaultMakeup(empID, shiftDate, organizationSetting, (int) timeOffDuration.getDurationMin(), db);
    }


    private TimeRange setDefaultTimeOff(ID empID, Collection<Activity> toTypes, int durationMins, 
            ShiftAssignmentDetailData db) throws Exception {
        ShiftAssignment sa = db.getShiftAssignment();
        // Searches for a block of durationMins inside the shift's start and end. A null result
        // means nothing fits, and the request is left untouched.
        TimeRange duration = modelHandler.getDurationFromFirstAvailableBlock(empID,
                sa.getStartTime(), sa.getEndTime(), durationMins);
        if (duration == null) {
            return null;
        }

        // set time off
        List<TOChoice> choiceList = new ArrayList<>();
        TOChoice choice = new TOChoice();
        // The one default choice is ranked first for both rank and user rank.
        choice.setRank(1);
        choice.setUserRank(1);
        // set StartDate and EndDate as duration's startDate and endDate
        // respectively
        choice.setStartDate(duration.getStartDate());
        choice.setEndDate(duration.getEndDate());
        choiceList.add(choice);
        // Replaces any existing choice list with a new list holding just this choice.
        getTimeOffRequest().setRequestChoiceList(choiceList);
        // set TimeOffType with the first one of available Time off type.
        getTimeOffRequest().setTimeOffType(toTypes.iterator().next().getID());

        // If no requested-for employee is set, use the given employee.
        if (getRequestedFor() == null) {
            // An existing requested-for employee is kept; only when none is set does the request
            // fall back to empID.
            getTimeOffRequest().setEmployeeID(empID);
        }

        return duration;
    }


    /**
     * Scans gaps in list order and returns the first one that starts strictly after now and lasts
     * at least durationMins. Example with 15 minutes needed at 10:00: 9:30–10:30 is skipped
     * because it started earlier, 11:00–11:10 is too short, and 13:00–13:30 is returned. Returns
     * null if no gap qualifies.
     */
    private TimeRange getFirstGapFitDefaultMakeup(List<TimeRange> gaps, int durationMins) {
        Date currentTime = new Date();
        for (TimeRange gap : gaps) {
            if (currentTime.before(gap.getStartDate()) && gap.getDurationMin() >= durationMins) {
                return gap;
            }
        }
        return null;
    }

    private void setDefaultMakeup(ID empID, Date shiftDate, OrganizationSetting organizationSetting, int durationMins, 
            ShiftAssignmentDetailData db) throws Exception {
        List<TimeRange> gaps = modelHandler.getAllGaps(db.getShiftAssignment());

        // set makeup gap information
        TimeRange firstGapFitDefaultMakeup = getFirstGapFitDefaultMakeup(gaps, durationMins);
        FlexRequestMakeup flexMakeup = null;
        // 1. Check Makeup in gap.
        if (organizationSetting.getAllowMakeupInGap() && firstGapFitDefaultMakeup != null) {
            FlexReqMakeupGap makeupGap = new FlexReqMakeupGap();
            makeupGap.setExtGapActivityID(db.getShiftAssignment().getActivityID());
            makeupGap.setExtGapStartTime(firstGapFitDefaultMakeup.getStartDate());
            makeupGap.setExtGapEndTime(firstGapFitDefaultMakeup.getEndDate());
            makeupGap.setExtGapDuration(durationMins);
            makeupGap.setExtGapGap(0);
            flexMakeup = new FlexRequestMakeup();
            flexMakeup.addFlexReqMakeupGap(makeupGap);
        // 2. Check Makeup after Shift, Only if within time boundaries. 
        } else if (organizationSetting.getAllowMakeupAfterShift() &&
                (modelHandler.isAfterExtensionEditable(db.getShiftAssignment()))) {
            flexMakeup = new FlexRequestMakeup();
            flexMakeup.setExtAfterActivityID(db.getShiftAssignment().getActivityID());
            flexMakeup.setExtAfterGap(0);
            flexMakeup.setExtAfterDuration(durationMins);
            // 3. Fall back - Add to make up Time, even if after setting is false. 
        } else {
            // Builds the same after-shift makeup as the branch above, whatever the settings say.
            flexMakeup = new FlexRequestMakeup();
            flexMakeup.setExtAfterActivityID(db.getShiftAssignment().getActivityID());
            flexMakeup.setExtAfterGap(0);
            flexMakeup.setExtAfterDuration(durationMins);
        }

        if (flexMakeup != null) {
            // The request's makeup list becomes a new mutable list with this single entry. The
            // fields set below go onto that same object after it has been stored.
            getTimeOffRequest().setFlexRequestMakeupList(new ArrayList<FlexRequestMakeup>(Arrays.asList(flexMakeup)));
            flexMakeup.setShiftAssignmentID(db.getShiftAssignmentInfo().getShiftAssignmentId());
            flexMakeup.setSPID(modelHandler.getSPID(getRequestContext(), empID, shiftDate));
            // The main shift's start and end are copied in before setMakeupStartAndEnd is called
            // on the same makeup object.
            TimeRange mainShiftStartEnd = db.getShiftAssignment().getMainShiftTimeRange();
            flexMakeup.setShiftStartTime(mainShiftStartEnd.getStartDate());
            flexMakeup.setShiftEndTime(mainShiftStartEnd.getEndDate());
            // always compute makeup start and end in UI
            modelHandler.setMakeupStartAndEnd(flexMakeup, getRequestContext());
        }
    }

    /**
     * Only the first choice is examined: an empty list, or a first choice that lacks either its
     * start or its end date, counts as empty.
     */
    private boolean isTimeOffRangeEmpty(TORequest toRequest) {
        List<TOChoice> toChoices = toRequest.getRequestChoiceList();
        boolean empty;
        if (toChoices.isEmpty()) {
            empty = true;
        } else {
            TOChoice toChoice = toChoices.get(0);
            empty = toChoice.getStartDate() == null || toChoice.getEndDate() == null;
        }

        return empty;
    }

    /**
     * Empty override: this page adds no messages at this step.
     */
    @Override
    protected void initPageMessages() {
    }

    @Override
    protected void initContentTitle() {
        super.initContentTitle();
        // Keeps the parent's title but swaps its item name for the flex-time label.
        getContentTitle().setItemName(i18n(m_bundle, "REQUEST_TYPE_FLEX_TIME"));
    }

    @Override
    protected void addPageMessageNoActivities() {
        // no time off types, therefore cannot flextime either
        addPageMessage(2, "WARNING_NO_FT_ACTIVITIES", "com.obritix.web.rm.l10n.RmWebBundle");
    }

    // add debit type drop down list
    @Override
    protected void initMainListTimeOffHours() {
        // The debit-type drop-down is still rendered but wrapped in a hidden span;
        // extractParameters forces debit regardless of its value.
        addGenericHTML("<span style='display:none'>" + createDebitTypeDD() + "</span>");
    }


    @Override
    protected boolean initMainListRowAddToWaitlist() {
        // override to disable add to the wait list
        return false;
    }
    

    @Override
    public void initChoiceList() {
        
        // Anonymous list subclass that adds hidden readable labels per cell and collects the
        // jQuery handlers that update them into a single script block.
        timeOffChoiceListPC = new DynamicMultiColListPC(m_context) {
            private String rowID = null;
            // JS that keeps the readable labels in sync with the cell contents
            private final StringBuilder labelUpdatersJs = new StringBuilder("<script>");
            
            protected String getCustomCellTemplate() {
                // Plain anchor template whose placeholders are filled in by the list: clicking
                // does not navigate, and key presses go to {0}.onKeyDown.
                return "\n<a class=\"focusableNode\" href=\"#{1}\" onClick=\"return false;\" onKeyDown=\"{0}.onKeyDown(this);\">{2}</a>";
            }    
            
            @Override
            protected void appendHtmlRowData(StringBuffer html,
                MultiColumnNodeData rowData,int nRow,int nRowDisplay) {
                // The row id is stored before the parent renders the row; addReadableRowInfo reads
                // it to build cell ids such as dynListr2c1 for row 2, column 1.
                rowID = getName() + "r" + nRow;                
                super.appendHtmlRowData(html, rowData, nRow, nRowDisplay);
            }
            
            @Override
            public String getHtmlDisplay() {
                // Closes the accumulated handler script and appends it after the list's own HTML.
                return super.getHtmlDisplay() + labelUpdatersJs.append("</script>").toString();
            }
            
            protected String addReadableRowInfo(int curentCol, MultiColumnNodeData data) {
                StringBuilder labels = new StringBuilder();
                int labelNum = 0;
                
                for (Object col : data.getColumnData()) {
                    // Cells already holding a header (<th) get no label, but labelNum still
                    // advances. Ids and header lookups therefore follow column positions, and a
                    // header column does not shift them.
                    if (col == null || !col.toString().trim().startsWith("<th")) {
                        Object header = getListHeaders().get(labelNum);
                        HtmlLabel hiddenReadableText = HtmlUtil.createHiddenReadableText(
                            col == null ? "&nbsp;" : header.toString() + " " + col.toString());
                        
                        String tdId = rowID + "c" + labelNum;
                        String labelId = tdId + "_lbl";
                        hiddenReadableText.setId(labelId);
                        
                        // When the cell's DOM subtree changes, the label is rewritten as the
                        // header plus the cell's new innerHTML.
                        labelUpdatersJs.append("jQuery('#")
                            .append(tdId).append("').on('DOMSubtreeModified', function(e) {")
                               .append("\tjQuery('#").append(labelId).append("').html(' ")
                               .append(header).append(" ' + e.target.innerHTML);")
                           .append("});");
                        labels.append(hiddenReadableText.toString());                    
                    }
                    labelNum++;
                }              
                return labels.toString();
            }
        };
       

        // The name also prefixes every row and cell id built in appendHtmlRowData and
        // addReadableRowInfo.
        timeOffChoiceListPC.setName("dynList");
        
        // Accessibility mode wraps the list in a region with an aria-label and turns on readable
        // row info, which calls the addReadableRowInfo override above.
        if (isAccessibilityComplianceMode()) {
            timeOffChoiceListPC.setWrapperRegion(true);
            timeOffChoiceListPC.setReadableRowInfoEnabled(true);
            timeOffChoiceListPC.getWrapper().setAttribute("aria-label", i18n(m_bundle, "FLEXTIME_CHOICES"));
        }
        
        // The list is read-only whenever choice editing is disabled for this request.
        timeOffChoiceListPC.setEnabled(!isTOChoiceEditDisabled());
        timeOffChoiceListPC.setHeightInPixels(HEIGHT_IN_PIXELS);
        getContainers().add(timeOffChoiceListPC);
        timeOffChoiceListPC.setTableAttribute("summary", i18n(m_bundle ,"FT_REQUEST_POPUP_CHOICES_TABLE_SUMMARY"));

        // Three columns: choice, length and hours accounted. getDefaultLastRow also builds three
        // cells to match.
        TableHeaderPC headerPC = timeOffChoiceListPC.getHeader();
        headerPC.addColumnHeaderData("", i18n(m_bundle, "FLEXTIME_CHOICES"));
        headerPC.addColumnHeaderData("", i18n(m_common_bundle, "LENGTH"));
        headerPC.addColumnHeaderData("", i18n(m_bundle, "TIMEOFF_HOURS_ACCOUNTED_LABEL"));

        DefaultMultiColumnNodeData tmplNodeData = getTemplateData();
        timeOffChoiceListPC.setTemplateNodeData(tmplNodeData);

        List<DefaultMultiColumnNodeData> listModel = getChoiceDateList();
        // Existing choices come first, followed by a non-selectable filler row at the end.
        listModel.add(getDefaultLastRow());
        timeOffChoiceListPC.setListModel(listModel);
    }
    
    @Override
    protected String getSingleDatePickerHtmlDisplay(DatePickerPC singleDatePickerPC) {
        // Always titles the input as the start date. Accessibility mode also appends a hidden
        // value label linked to the date input's id.
        singleDatePickerPC.setInputTitle(i18n(m_common_bundle, "START_DATE"));
        
        if (isAccessibilityComplianceMode()) {            
            String datePickerLabel = getPcValueReadableLabel(singleDatePickerPC.getDateDisplay(), singleDatePickerPC.getDateInputID());
            return String.format("%s\n%s", super.getSingleDatePickerHtmlDisplay(singleDatePickerPC), datePickerLabel);
        }
        return super.getSingleDatePickerHtmlDisplay(singleDatePickerPC);
    }

    @Override
    protected String getPartialDurationDisplay(DurationSpinnerPC partialDurationPC) {
        if (isAccessibilityComplianceMode()) {
            // The readable label starts with the fixed text "24:00" rather than the spinner's
            // value. It is tied to the input id formed from the spinner name plus "__input_id".
            String durationLabel = getPcValueReadableLabel("24:00", partialDurationPC.getName() + "__input_id");
            return String.format("%s\n%s\n", super.getPartialDurationDisplay(partialDurationPC), durationLabel);
        }
        return super.getPartialDurationDisplay(partialDurationPC);
    }
    
    @Override
    protected String getPartialStartTimeHtmlDisplay(TimePickerPC partialStartTimePC) {
        // The time picker is always titled as the start time; in accessibility mode a value label
        // tied to its input follows.
        partialStartTimePC.setTitle(i18n(m_common_bundle, "START_TIME"));
        
        if (isAccessibilityComplianceMode()) {
            String timePickerLabel = getPcValueReadableLabel(partialStartTimePC.getDisplayTime(), partialStartTimePC.getInputID());
            return String.format("%s\n%s\n", super.getPartialStartTimeHtmlDisplay(partialStartTimePC), timePickerLabel);
        }
        return super.getPartialStartTimeHtmlDisplay(partialStartTimePC);
    }
    
    @Override
    protected String getRangePickerHtmlDisplay(DateRangePickerPC dateRangePickerPC) {
        // Emits a hidden "VALUE" text, then separate start and end labels, each prefixed with its
        // own translated title when the value changes.
        if (isAccessibilityComplianceMode()) {
            DatePickerPC startDatePickerPC = dateRangePickerPC.getStartDatePickerPC();
            String startDpLabel = getPcValueReadableLabel(
                    startDatePickerPC.getDateDisplay(), startDatePickerPC.getDateInputID(), i18n(m_common_bundle, "START_DATE"));
            DatePickerPC endDatePickerPC = dateRangePickerPC.getEndDatePickerPC();

            String endDpLabel = getPcValueReadableLabel(
                    endDatePickerPC.getDateDisplay(), endDatePickerPC.getDateInputID(), i18n(m_common_bundle, "END_DATE")); 
            
            return String.format("%s\n%s\n%s\n%s\n",  super.getRangePickerHtmlDisplay(dateRangePickerPC), 
                HtmlUtil.createHiddenReadableText(i18n(m_common_bundle, "VALUE")), startDpLabel, endDpLabel);
        }
        return super.getRangePickerHtmlDisplay(dateRangePickerPC);
    }
    
    /**
     * Variant without a title; the label's prefix becomes a non-breaking space.
     */
    private String getPcValueReadableLabel(String value, String inputId) {
        return getPcValueReadableLabel(value, inputId, null);
    }
    
    /**
     * Creates a hidden label with id inputId + "_val_lbl" (input "start" gives "start_val_lbl"). A
     * change handler on the input rewrites that label as the title plus the new value. The handler
     * goes into the page's main JS, not into the returned HTML.
     */
    private String getPcValueReadableLabel(String value, String inputId, String title) {
        
        HtmlLabel valueLbl = HtmlUtil.createHiddenReadableText(value);
        String valueLblId = inputId + "_val_lbl";
        valueLbl.setId(valueLblId);
        
        // JS that keeps the readable value in sync with the input value
        String js = new StringBuilder()
                .append("$('#").append(inputId).append("').on('change', ")
                .append("\tfunction(e) {$('#").append(valueLblId).append("').html(' ")
                .append(title == null ? "&nbsp;" : title).append(" ' + e.target.value)")
                .append("}); \n")
            .toString();

        appendJSToJSMain(js);
        return String.format("%s\n", valueLbl);
    }
    
    @Override
    protected String[] getTimeOffChoiceLenAndAlerts(TOChoice choice, Localizer localizer, TimeZone tz,
            ResourceBundle rmBundle, boolean isApproved, boolean printAccountedHours) {
        // Always asks the utility for accounted hours, whatever printAccountedHours says.
        String[] result = TimeOffRequestUtil.getTimeOffChoiceLenAndAlerts(choice, localizer, tz, rmBundle,
                isApproved, true);

        // Recalculates only when the choice has both dates and no stored length, and both the
        // employee and the time-off type are known. It then replaces the utility's length and
        // accounted-hours strings.
        if (choice != null && getRequestedFor() != null && getTimeOffType() != null && choice.getStartDate() != null
                && choice.getEndDate() != null && !choice.isLengthSet()) {
            try {
                String[] data = modelHandler.calculateTOLengthAndAccountedHours(getRequestContext(),
                        getRequestedFor(), getTimeOffType(), choice.getStartDate(), choice.getEndDate(),
                        getTimeOffRequest().isApproved());
                result[0] = data[0];
                result[1] = data[1];
            } catch (Exception e) {
                // On failure, only a log entry is written and the utility's values are shown.
                LOG.error("Exception when calculating accounted hours", e);
            }
        }
        // Only the first two entries are returned, so any further entries from the utility are
        // dropped.
        return new String[] {result[0], result[1]};
    }

    private static DefaultMultiColumnNodeData getDefaultLastRow() {
        DefaultMultiColumnNodeData lastRow = new DefaultMultiColumnNodeData("");
        // Filler cell 8px high that carries an empty hidden "SelectInfo" label; the other two
        // cells are null.
        lastRow.add("<span>&nbsp;</span><label name=\"SelectInfo\" class=\"hidden-label\"></label>", "height:8px");
        lastRow.add(null);
        lastRow.add(null);
        lastRow.setSelectable(false);
        return lastRow;
    }

    /**
     * Empty on purpose, so the parent's display-only choice list never appears on this page.
     */
    @Override
    protected void initForDisplayChoiceList() {
        // doesn't show any Time off Choice list
        return;
    }

    /**
     * Both steps append to the containers, the makeup table before the alert list.
     */
    @Override
    protected void initAdditionalContent() {
        // makeup table and alert list
        initMakeupTable();
        initAlert();
    }
    
    protected void initAlert(){
        // The parent builds m_alertListPC, which is then added to the containers here.
        super.initAlertList();
        getContainers().add(m_alertListPC);
    } 

    protected void initMakeupTable() {
        // construct shift request pc: 
        try {
            // Uses the request, requested-for employee, organization setting and new flag as they
            // are at this point.
            shiftRequestPC.initializeModel(getTimeOffRequest(), getRequestedFor(), m_orgSetting, isNew());
            shiftRequestPC.initializeContent();
            // add the shift request PC as a child container to get the table displayed:
            removeChildComponent(shiftRequestPC);
            getContainers().add(shiftRequestPC);
        } catch (Exception e) {
            // Any failure is logged and an error message from RmWebBundle is added to the page;
            // the component is then never added to the containers.
            LOG.error("Exception when initialize FlexTimeShiftRequestPC component", e);
            addPageMessage(3, "FLEX_SHIFT_INVALID_INPUT_ERROR", "com.obritix.web.rm.l10n.RmWebBundle");
        }
    }

    /**
     * Keeps the validation results of the request for the validation check.
     */
    private void mergeValidationResult(TORequest toRequest) {
        // m_valResults is replaced with a typed copy only when the request has at least one
        // result; a null request or an empty result keeps whatever was there before.
        if (toRequest != null) {
            Collection valResult = toRequest.getValidationResults(true);
            if (valResult != null && !valResult.isEmpty()) {
                List<ValidationResult> newList = new ArrayList<ValidationResult>();
                newList.addAll(valResult);
                m_valResults = newList;
            }
        }
    }
    
    @Override
    protected void initToolbar() {
        // Validate-and-save follows isSaveButtonEnabled. The close button reads Done or Cancel
        // depending on m_isShowDoneInsteadOfCancelBtn.
        ToolbarUtil.addValidateSaveBtn(m_toolbar, isSaveButtonEnabled());
        
        if (m_isShowDoneInsteadOfCancelBtn) {
            ToolbarUtil.addCloseWindowDoneBtn(m_toolbar, true);
        } else {
            ToolbarUtil.addCloseWindowCancelBtn(m_toolbar, true);
        }

        String lbl = m_toolbar.i18nCore("TOOLBAR_RESET"); 
        // A submit button labelled with the core reset text posts the RESTORE_DEFAULTS_ACTION
        // action.
        m_toolbar.addSubmitTextButton("RESTORE_DEFAULTS_ACTION",
        		lbl,
                true);
    }
}
