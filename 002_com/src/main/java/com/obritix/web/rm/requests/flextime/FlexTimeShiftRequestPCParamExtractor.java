/*
 * Reads the flex-time makeup form from the HTTP request and turns it into makeup rows for the
 * model. Dates come from the shift date picker, and the form fields are read as arrays indexed in
 * step with those dates. One row is built per date from index 1 on. Missing shift assignment IDs
 * are looked up first and written back into the array. Each row is then checked against a fresh
 * lookup. Any failure becomes a stored error message and a false result, so check that result
 * before reading getMakeupRows.
 */
package com.obritix.web.rm.requests.flextime;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.util.StringUtil;
import com.fenlevo.web.uif.base.Message;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.reflection.ParameterUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;

public class FlexTimeShiftRequestPCParamExtractor {
    // fields set by other classes
    private final ID requestedForID;
    private final RequestContext context;
    private final FlexTimeRequestsMH modelHandler;

    // fields obtained from the request
    private List<Date> paramDates;
    private String[] paramExtensions;
    private String[] paramActivities;
    private String[] paramGaps;
    private String[] paramDurations;
    private String[] paramShiftAssignmentIds;

    // fields provided to other classes
    private Message message;
    /**
     * Not assigned when there are no dates or building fails, so it stays null unless an earlier
     * call set it.
     */
    private List<FlexTimeShiftRequestPCModel.MakeupRow> makeupRows;

    public FlexTimeShiftRequestPCParamExtractor(ID requestedForID, RequestContext context) {
        this.requestedForID = requestedForID;
        this.context = context;
        modelHandler = new FlexTimeRequestsMH();
    }

    public Message getMessage() {
        return message;
    }

    public List<FlexTimeShiftRequestPCModel.MakeupRow> getMakeupRows() {
        return makeupRows;
    }

    /**
     * A null parameter becomes 0, and any other value is parsed. A non-numeric value therefore
     * throws and is reported by extractParameters as invalid input.
     */
    private int calculateDurationValue(String value){
        int result;
        if (value == null){
            result = 0;
        }else{
            result = Integer.parseInt(value);
        }
        return result;
    }

    public boolean extractParameters() {
        HttpServletRequest request = context.getRequest();

        paramDates = new FlexTimeShiftRequestPCRowBuilder().createShiftDatePicker(context, 1, null, 0).getDates();

        paramExtensions = ParameterUtil.getParameters(request, "extension");
        paramActivities = ParameterUtil.getParameters(request, "activity");
        paramGaps = ParameterUtil.getParameters(request, "gap");
        paramDurations = ParameterUtil.getParameters(request, "duration");
        paramShiftAssignmentIds = request.getParameterValues("shiftAssignmentId");

        boolean paramValid = true;
        // With no dates nothing is extracted, and the result is still true.
        if (!paramDates.isEmpty()){
            try{
                makeupRows = extractFlexMakeupsParameters(context, requestedForID );
            }catch (Exception e){
                paramValid = false;
                message = new Message(3, "FLEX_SHIFT_INVALID_INPUT_ERROR", "com.obritix.web.rm.l10n.RmWebBundle");
            }
        }
        return paramValid;
    }

    /**
     * returns the extracted value
     *
     * @param context
     * @param requestedForID
     * @return the extracted value
     * @throws Exception
     */
    private List<FlexTimeShiftRequestPCModel.MakeupRow> extractFlexMakeupsParameters(RequestContext context,
                                                                               ID requestedForID) throws Exception {
        // get timezone
        TimeZone tz = modelHandler.getEmpOrgTimeZone(this.context, requestedForID);


        // go through collected dates, starting at index 1, and look up the shift assignment ID if not provided
        for (int i = 1; i < paramDates.size(); i++) {
            // The literal string "null" marks a row whose shift assignment is not yet known.
            if ("null".equals(paramShiftAssignmentIds[i])) {
                ShiftAssignmentDetailData db = modelHandler.getShiftAssignmentDetail(context, context.getUser().getEmployeeID(), requestedForID, paramDates.get(i));
                updateRequestParameterForSelectedDate(db, i);
            }
        }
        List<FlexTimeShiftRequestPCModel.MakeupRow> rows = new ArrayList<FlexTimeShiftRequestPCModel.MakeupRow>();
        // The second pass reads the IDs written back by the first pass. An empty ID skips the
        // lookup and yields a row built from the date alone.
        for (int i = 1; i < paramDates.size(); i++) {
            // in case the shiftAssignmentId is updated, refresh the shift assignment detail
            ShiftAssignmentDetailData db = null;
            if (StringUtil.isEmpty(paramShiftAssignmentIds[i]) == false) {
                ShiftAssignmentDetailData tmp = modelHandler.getShiftAssignmentDetail(context, context.getUser().getEmployeeID(), requestedForID, paramDates.get(i));

                // The lookup is used only when its assignment ID equals the submitted one.
                // Otherwise the row falls back to the date-only form.
                if (tmp.getShiftAssignmentInfo() != null && ID.fromInt(Integer.parseInt(paramShiftAssignmentIds[i])).equals(tmp.getShiftAssignmentInfo().getShiftAssignmentId())) {
                    db = tmp;
                }
            }
            FlexTimeShiftRequestPCModel.MakeupRow row;
            if (db != null) {
                TimeRange mainShiftStartEnd = db.getShiftAssignment().getMainShiftTimeRange();
                // The first argument is the campaign ID, replaced right after by the SP ID for
                // that date. The time zone lets a "NONE_NONE" extension resolve to before or
                // after.
                row = new FlexTimeShiftRequestPCModel.MakeupRow(db.getShiftAssignment().getCampaignID(), mainShiftStartEnd.getStartDate(), mainShiftStartEnd.getEndDate(), db.getShiftAssignmentInfo().getShiftAssignmentId(),
                        false, paramExtensions[i], paramActivities[i], calculateDurationValue(paramDurations[i]), calculateDurationValue(paramGaps[i]), tz);
                row.setSpID(modelHandler.getSPID(context, requestedForID, paramDates.get(i)));
            } else {
                // Both shift times are the selected date, and the SP ID and shift assignment ID
                // are null.
                row = new FlexTimeShiftRequestPCModel.MakeupRow(null, paramDates.get(i), paramDates.get(i), null,
                        false, paramExtensions[i], paramActivities[i], calculateDurationValue(paramDurations[i]), calculateDurationValue(paramGaps[i]), tz);
            }

            rows.add(row);
        }
        return rows;
    }

    /**
     * Writes the found assignment ID, or an empty string when there is none, into the shared array
     * that the second pass in extractFlexMakeupsParameters reads.
     */
    private void updateRequestParameterForSelectedDate(ShiftAssignmentDetailData db, int rowIndex) throws Exception {
        if (db.getShiftAssignmentInfo() != null) {
            ShiftAssignmentDetailData.ShiftAssignmentInfo shiftAssignmentInfo = db.getShiftAssignmentInfo();
            paramShiftAssignmentIds[rowIndex] = shiftAssignmentInfo.getShiftAssignmentId().toString();
        } else {
            paramShiftAssignmentIds[rowIndex] = "";
        }

    }

}
