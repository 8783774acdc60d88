/*
 * Keeps a flex-time request's makeup rows in step with the makeup list of a time-off request, in
 * both directions. setTimeoffRequest rebuilds the flat row list from the request's makeups.
 * setMakeupRows groups edited rows by shift assignment, builds one makeup per group with before,
 * after and gap extensions, and stores the list back on the request. A shared flag decides whether
 * the next setTimeoffRequest may overwrite the rows. setTimeoffRequest must therefore run before
 * setMakeupRows, which writes to that request. Extension IDs hold a row's kind as two
 * underscore-joined parts, which the nested row class parses back into a type.
 */
package com.obritix.web.rm.requests.flextime;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.rm.requests.timeoff.model.FlexReqMakeupGap;
import com.obritix.ejb.rm.requests.timeoff.model.FlexRequestMakeup;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;
import com.obritix.web.rm.Log;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TimeZone;
import java.util.TreeSet;

public class FlexTimeShiftRequestPCModel {
    private static final Category LOG = Log.initCategory(FlexTimeShiftRequestPCModel.class.getName());

    private TORequest timeoffRequest;

    private boolean viewOnlyMode;

    private ID employeeID;

    /**
     * When true, the next setTimeoffRequest rebuilds makeupRows from the request. When false, that
     * one call keeps the current rows and turns the flag back on, so a skip lasts for a single
     * call only.
     */
    private boolean needUpdateFlexReqMakeupToMakeupRow = true; // the default value

    /**
     * When loaded from a request, the list holds each makeup's before row, then its gap rows, then
     * its after row, makeup by makeup.
     */
    private List<MakeupRow> makeupRows = new ArrayList<>();

    private RequestContext context = null;
    private FlexTimeRequestsMH modelHandler = null;

    /**
     * Placeholder part of an extension ID, matched case-insensitively in MakeupRow.setType.
     */
    private static String NONE = "NONE";
    /**
     * An activity with this value, like a null activity, makes the row fall back to the activity
     * of its shift assignment.
     */
    private static String NONE_SELECTED = "-2";

    /**
     * Regular expression for String.split that splits on a literal underscore, so "BEFORE_1000"
     * gives "BEFORE" and "1000".
     */
    private static String DELIMITER = "\\_";


    /**
     * The handler is created here and used to look up each row's shift assignment for this
     * context's user.
     */
    public FlexTimeShiftRequestPCModel(RequestContext context) {
        this.context = context;
        modelHandler = new FlexTimeRequestsMH();
    }

    public TORequest getTimeoffRequest() {
        return timeoffRequest;
    }

    /**
     * Rebuilding clears makeupRows in place, so a list passed to setMakeupRows or handed out by
     * getMakeupRows is emptied and refilled as well.
     */
    public void setTimeoffRequest(TORequest timeoffRequest) {
        this.timeoffRequest = timeoffRequest;
        if (needUpdateFlexReqMakeupToMakeupRow()) {
            updateMakeupRowsFromTORequest();
        } else {
            setNeedUpdateFlexReqMakeupToMakeupRow(true);
        }
    }

    /**
     * Stores the given list itself, sets the flag, then replaces the request's makeup list.
     * Passing false lets the next setTimeoffRequest keep these rows instead of rebuilding them.
     */
    public void setMakeupRows(List<MakeupRow> makeupRows, boolean needUpdateFlexReqMakeupToMakeupRow) {
        this.makeupRows = makeupRows;
        setNeedUpdateFlexReqMakeupToMakeupRow(needUpdateFlexReqMakeupToMakeupRow);
        updateMakeupRowsToFlexRequestMakeup();
    }

    public boolean isViewOnlyMode() {
        return viewOnlyMode;
    }

    public void setViewOnlyMode(boolean viewOnlyMode) {
        this.viewOnlyMode = viewOnlyMode;
    }

    public boolean needUpdateFlexReqMakeupToMakeupRow() {
        return needUpdateFlexReqMakeupToMakeupRow;
    }
    private void setNeedUpdateFlexReqMakeupToMakeupRow(boolean needUpdateFlexReqMakeupToMakeupRow) {
        this.needUpdateFlexReqMakeupToMakeupRow = needUpdateFlexReqMakeupToMakeupRow;
    }

    public ID getEmployeeID() {
        return employeeID;
    }

    public void setEmployeeID(ID employeeID) {
        this.employeeID = employeeID;
    }

    public List<MakeupRow> getMakeupRows() {
        return makeupRows;
    }

    /**
     * Groups follow the order in which each shift assignment ID first appears among the rows, and
     * the makeups keep that order. A failure in any group propagates as IllegalStateException
     * before the request's list is replaced, so that list stays as it was.
     */
    private void updateMakeupRowsToFlexRequestMakeup() {
        List<FlexRequestMakeup> flexMakeups = new ArrayList<>();

        Map<ID, List<MakeupRow>> map = getMapOfMakeupRowPerShiftAssigmentID(makeupRows);
        for (ID shiftAssigmentID : map.keySet()) {
            List<MakeupRow> rows = map.get(shiftAssigmentID);
            FlexRequestMakeup flexMakeup = createFlexRequestMakeup(rows);
            if (flexMakeup != null) {
                flexMakeups.add(flexMakeup);
            }
        }
        timeoffRequest.setFlexRequestMakeupList(flexMakeups);
    }

    /**
     * Turns all rows of one shift assignment into a single makeup. Any exception is logged and
     * rethrown, so a partly filled makeup is never returned. The list must
     * not be empty, because the first row fills the shift fields.
     */
    private FlexRequestMakeup createFlexRequestMakeup(List<MakeupRow> rows){
        FlexRequestMakeup flexMakeup = new FlexRequestMakeup();

        try{

            // Collects every computed time range in sorted order, so the makeup's overall start
            // and end can be taken afterwards. Ranges that compare equal are kept only once.
            SortedSet<TimeRange> makeupDurations = new TreeSet<>();
            Collection<FlexReqMakeupGap> gaps = new ArrayList<>();
            for (MakeupRow row : rows) {
                // Each row looks up its shift by its own shift start time, for the current user
                // acting for the request's employee. A row with no assignment becomes a bare gap
                // in the outer else branch.
                ShiftAssignmentDetailData db = modelHandler.getShiftAssignmentDetail(context, context.getUser().getEmployeeID(), getTimeoffRequest().getEmployeeID(), row.getShiftStartTime());
                ShiftAssignment sa = db.getShiftAssignment();
                if (sa != null) {
                    // The split result is thrown away, but a null extension ID throws here and
                    // the whole makeup is rejected.
                    row.getExtensionID().split(DELIMITER);
                    int type = row.getType();
                    // The chosen activity is written back to the row in each timed branch, so the
                    // row then carries the shift's activity when none was picked.
                    String activityID = (row.getActivityID() == null || row.getActivityID().equals(NONE_SELECTED)) ?
                            sa.getActivityID().toString() : row.getActivityID().toString();

                    if (type == MakeupRow.AFTER_EXTENSION) {
                        // Gap and duration are minutes, and 60000 turns them into milliseconds.
                        // For example, a shift ending at 17:00 with gap 15 and duration 60 gives
                        // 17:15 to 18:15.
                        Date start = new Date(sa.getEndTime().getTime() + (row.getGap() * 60000l));
                        Date end = new Date(start.getTime() + (row.getDuration() * 60000l));
                        makeupDurations.add(new TimeRange(start, end));
                        row.setActivityID(activityID);
                        flexMakeup.setExtAfterActivityID(new ID(row.getActivityID()));
                        flexMakeup.setExtAfterDuration(row.getDuration());
                        flexMakeup.setExtAfterGap(row.getGap());
                        flexMakeup.setShiftStartTime(row.getShiftStartTime());
                        flexMakeup.setShiftEndTime(row.getShiftEndTime());
                        flexMakeup.setShiftAssignmentID(row.getShiftAssignmentID());
                        // Recomputes the row's extension ID and type from the makeup's before and
                        // after activities. When both are set, the after check runs last and
                        // decides.
                        FlexTimeShiftRequestPCModel.makeupRowsFromMakeup(flexMakeup, row);
                    } else if (type == MakeupRow.BEFORE_EXTENSION) {
                        // Mirror of the after case, counted back from the shift start. For
                        // example, a shift starting at 09:00 with gap 10 and duration 30 gives
                        // 08:20 to 08:50.
                        Date end = new Date(sa.getStartTime().getTime() - (row.getGap() * 60000l));
                        Date start = new Date(end.getTime() - (row.getDuration() * 60000l));
                        makeupDurations.add(new TimeRange(start, end));
                        row.setActivityID(activityID);
                        flexMakeup.setExtBeforeActivityID(new ID(row.getActivityID()));
                        flexMakeup.setExtBeforeDuration(row.getDuration());
                        flexMakeup.setExtBeforeGap(row.getGap());
                        flexMakeup.setShiftStartTime(row.getShiftStartTime());
                        flexMakeup.setShiftEndTime(row.getShiftEndTime());
                        flexMakeup.setShiftAssignmentID(row.getShiftAssignmentID());
                        FlexTimeShiftRequestPCModel.makeupRowsFromMakeup(flexMakeup, row);
                    } else if (type == MakeupRow.GAP_EXTENSION) {
                        // Gap rows use the exact times already stored on the row, and these times
                        // also bound the makeup's overall start and end.
                        TimeRange durationGap = new TimeRange(row.getExtGapStartTime(), row.getExtGapEndTime());
                        makeupDurations.add(durationGap);
                        FlexReqMakeupGap gap = new FlexReqMakeupGap();
                        gap.setExtGapStartTime(durationGap.getStartDate());
                        gap.setExtGapEndTime(durationGap.getEndDate());
                        row.setActivityID(activityID);
                        gap.setExtGapActivityID(new ID(row.getActivityID()));
                        gap.setExtGapDuration(row.getDuration());
                        gap.setExtGapGap(row.getGap());
                        // Sets the row's ID to "start_end" in milliseconds, or "NONE_NONE" when
                        // either time is missing, and marks the row as a gap.
                        FlexTimeShiftRequestPCModel.makeupRowsFromMakeup(gap, row);
                        gaps.add(gap);
                    } else {
                        // Rows of any other type become gap entries without times, so they do not
                        // move the makeup's start or end.
                        FlexReqMakeupGap gap = new FlexReqMakeupGap();
                        row.setActivityID(activityID);
                        gap.setExtGapActivityID(new ID(row.getActivityID()));
                        gap.setExtGapDuration(row.getDuration());
                        gap.setExtGapGap(row.getGap());
                        gaps.add(gap);
                    }
                } else {
                    // Without a shift assignment, the row's own activity is used as it is, with no
                    // fallback and no times.
                    FlexReqMakeupGap gap = new FlexReqMakeupGap();
                    gap.setExtGapActivityID(new ID(row.getActivityID()));
                    gap.setExtGapDuration(row.getDuration());
                    gap.setExtGapGap(row.getGap());
                    gaps.add(gap);
                }
            }
            flexMakeup.setFlexReqMakeupGaps(gaps);

            // With no timed rows, the makeup's start and end are left unset.
            if (!makeupDurations.isEmpty()) {
                LinkedList<TimeRange> makeupDurationList = new LinkedList<TimeRange>(makeupDurations);
                // The start comes from the first range in the set's order, and the end from the
                // last range's end.
                flexMakeup.setStartTime(makeupDurationList.getFirst().getStartDate());
                flexMakeup.setEndTime(makeupDurationList.getLast().getEndDate());
            }
            // The first row of the group supplies the SP ID and the shift fields, overwriting the
            // shift values set inside the loop.
            flexMakeup.setSPID(rows.get(0).getSpID());
            flexMakeup.setShiftAssignmentID(rows.get(0).getShiftAssignmentID());
            flexMakeup.setShiftStartTime(rows.get(0).getShiftStartTime());
            flexMakeup.setShiftEndTime(rows.get(0).getShiftEndTime());
        } catch (Exception ex) {
            LOG.l7dError("UNABLE_TO_SAVE_DATA", ex);
            throw new IllegalStateException("Unable to build flex request makeup", ex);
        }
        return flexMakeup;
    }

    /**
     * Rows with a null shift assignment ID are keyed by new ID(-1). The LinkedHashMap keeps groups
     * in first-seen order, so rows with IDs 7, 9, 7 give group 7 with two rows, then group 9.
     */
    private Map<ID, List<MakeupRow>> getMapOfMakeupRowPerShiftAssigmentID(List<MakeupRow> rows) {
        Map<ID, List<MakeupRow>> map = new LinkedHashMap<ID, List<MakeupRow>>();
        for (MakeupRow row : rows) {
            ID shiftAssignmentID = row.getShiftAssignmentID() == null ? new ID(-1) : row.getShiftAssignmentID();
            List<MakeupRow> list = map.get(shiftAssignmentID);
            if (list == null) {
                list = new ArrayList<>();
                map.put(shiftAssignmentID, list);
            }
            list.add(row);
        }
        return map;
    }

    /**
     * Each makeup is expanded in before, gap, after order, and every row takes the request's
     * pending state.
     */
    private void updateMakeupRowsFromTORequest() {
        makeupRows.clear();
        for (FlexRequestMakeup makeup : timeoffRequest.getFlexRequestMakeupList()) {
            makeupRows.addAll(makeupRowsFromMakeup(makeup, timeoffRequest.isPending()));
        }
    }

    /**
     * Uses the constructor with an explicit type, so nothing is parsed. The IDs built here follow
     * the formats MakeupRow.setType recognizes: "BEFORE_<start millis>", "<start>_<end>" or
     * "NONE_NONE" for gaps, and "<end millis>_AFTER".
     */
    private static List<MakeupRow> makeupRowsFromMakeup(FlexRequestMakeup makeup, boolean requestPending) {
        List<MakeupRow> rows = new ArrayList<>();

        if (makeup.getExtBeforeActivityID() != null) {
            String optionBeforeID = "BEFORE" + "_" + makeup.getShiftStartTime().getTime();
            rows.add(new MakeupRow(makeup.getSPID(), makeup.getShiftStartTime(), makeup.getShiftEndTime(), makeup.getShiftAssignmentID(),
                    requestPending, optionBeforeID, makeup.getExtBeforeActivityID().toString(),
                    MakeupRow.BEFORE_EXTENSION, makeup.getExtBeforeDuration(), makeup.getExtBeforeGap()));
        }

        for (FlexReqMakeupGap makeupGap : makeup.getFlexReqMakeupGaps()) {

            String optionGapID = (makeupGap.getExtGapStartTime() != null && makeupGap.getExtGapEndTime() != null) ?
                    makeupGap.getExtGapStartTime().getTime() + "_" + makeupGap.getExtGapEndTime().getTime() : "NONE_NONE";
            MakeupRow row = new MakeupRow(makeup.getSPID(), makeup.getShiftStartTime(), makeup.getShiftEndTime(), makeup.getShiftAssignmentID(),
                    requestPending, optionGapID, makeupGap.getExtGapActivityID().toString(),
                    MakeupRow.GAP_EXTENSION, makeupGap.getExtGapDuration(), makeupGap.getExtGapGap());
            // The explicit-type constructor does not set gap times, so they are copied here.
            row.setExtGapStartTime(makeupGap.getExtGapStartTime());
            row.setExtGapEndTime(makeupGap.getExtGapEndTime());
            rows.add(row);
        }

        if (makeup.getExtAfterActivityID() != null) {
            String optionAfterID = makeup.getShiftEndTime().getTime() + "_" + "AFTER";
            rows.add(new MakeupRow(makeup.getSPID(), makeup.getShiftStartTime(), makeup.getShiftEndTime(), makeup.getShiftAssignmentID(),
                    requestPending, optionAfterID, makeup.getExtAfterActivityID().toString(),
                    MakeupRow.AFTER_EXTENSION, makeup.getExtAfterDuration(), makeup.getExtAfterGap()));
        }

        return rows;
    }

    /**
     * Overload used while building a makeup. It updates an existing row instead of creating new
     * rows and does not look at gaps.
     */
    private static void makeupRowsFromMakeup(FlexRequestMakeup makeup, MakeupRow row) {

        if (makeup.getExtBeforeActivityID() != null) {
            String optionBeforeID = "BEFORE" + "_" + makeup.getShiftStartTime().getTime();
            row.setExtensionID(optionBeforeID);
            row.setType(MakeupRow.BEFORE_EXTENSION);
        }

        if (makeup.getExtAfterActivityID() != null) {
            String optionAfterID = makeup.getShiftEndTime().getTime() + "_" + "AFTER";
            row.setExtensionID(optionAfterID);
            row.setType(MakeupRow.AFTER_EXTENSION);
        }
    }
    /**
     * A null gap leaves the row unchanged.
     */
    private static void makeupRowsFromMakeup(FlexReqMakeupGap makeupGap, MakeupRow row) {


        if (makeupGap != null) {
            String optionGapID = (makeupGap.getExtGapStartTime() != null && makeupGap.getExtGapEndTime() != null) ?
                    makeupGap.getExtGapStartTime().getTime() + "_" + makeupGap.getExtGapEndTime().getTime() : "NONE_NONE";
            row.setExtensionID(optionGapID);
            row.setExtGapStartTime(makeupGap.getExtGapStartTime());
            row.setExtGapEndTime(makeupGap.getExtGapEndTime());
            row.setType(MakeupRow.GAP_EXTENSION);
        }

    }


    // MakeupRow represents a row in make up table
    public static class MakeupRow {
        private ID spID;
        private Date shiftStartTime;
        private Date shiftEndTime;
        private ID shiftAssignmentID;
        private boolean requestPending;
        private String extensionID;
        private String activityID;
        /**
         * Duration and gap are minutes, applied to the shift's end or start when the row is a
         * before or after extension.
         */
        private int duration;
        private int gap;

        private Date extGapStartTime;
        private Date extGapEndTime;

        /**
         * One of the type codes below, either given to the constructor or derived from extensionID
         * by setType.
         */
        private int type;

        // optional timezone
        private TimeZone tz;

        /**
         * Type codes. Zero is also the value type keeps when setType matches none of its cases.
         */
        public static int NONE_EXTENSION = 0;
        public static int BEFORE_EXTENSION = 1;
        public static int AFTER_EXTENSION = 2;
        public static int GAP_EXTENSION = 3;


        /**
         * The type is derived only after every field, including tz and the shift start, is
         * assigned, because setType reads them.
         */
        public MakeupRow(ID spID, Date shiftStartDate, Date shiftEndDate, ID shiftAssignmentID,
                                        boolean requestPending, String extensionID, String activityID, int duration,
                                        int gap, TimeZone tz) {
            this.spID = spID;
            this.shiftStartTime = shiftStartDate;
            this.shiftEndTime = shiftEndDate;
            this.shiftAssignmentID = shiftAssignmentID;
            this.requestPending = requestPending;
            this.extensionID = extensionID;
            this.activityID = activityID;
            this.duration = duration;
            this.gap = gap;
            this.tz = tz;
            setType();
        }

        /**
         * Takes the type as given and skips parsing, so the gap times and tz stay null until the
         * caller sets them.
         */
        public MakeupRow(ID spID, Date shiftStartDate, Date shiftEndDate, ID shiftAssignmentID,
                                        boolean requestPending, String extensionID, String activityID, int type , int duration,
                                        int gap) {
            this.spID = spID;
            this.shiftStartTime = shiftStartDate;
            this.shiftEndTime = shiftEndDate;
            this.shiftAssignmentID = shiftAssignmentID;
            this.requestPending = requestPending;
            this.extensionID = extensionID;
            this.type = type;
            this.activityID = activityID;
            this.duration = duration;
            this.gap = gap;
        }


        public Date getShiftStartTime() {
            return shiftStartTime;
        }

        public void setShiftStartTime(Date shiftStartTime) {
            this.shiftStartTime = shiftStartTime;
        }

        public Date getShiftEndTime() {
            return shiftEndTime;
        }

        public void setShiftEndTime(Date shiftEndTime) {
            this.shiftEndTime = shiftEndTime;
        }

        public ID getShiftAssignmentID() {
            return shiftAssignmentID;
        }

        public void setShiftAssignmentID(ID shiftAssignmentID) {
            this.shiftAssignmentID = shiftAssignmentID;
        }

        public ID getSpID() {
            return spID;
        }

        public void setSpID(ID spID) {
            this.spID = spID;
        }

        public boolean isRequestPending() {
            return requestPending;
        }

        public void setRequestPending(boolean requestPending) {
            this.requestPending = requestPending;
        }

        public String getExtensionID() {
            return extensionID;
        }

        public void setExtensionID(String extensionID) {
            this.extensionID = extensionID;
        }

        public String getActivityID() {
            return activityID;
        }

        public void setActivityID(String activityID) {
            this.activityID = activityID;
        }

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public int getGap() {
            return gap;
        }

        public void setGap(int gap) {
            this.gap = gap;
        }

        public Date getExtGapStartTime() {
            return extGapStartTime;
        }

        public void setExtGapStartTime(Date extGapStartTime) {
            this.extGapStartTime = extGapStartTime;
        }

        public Date getExtGapEndTime() {
            return extGapEndTime;
        }

        public void setExtGapEndTime(Date extGapEndTime) {
            this.extGapEndTime = extGapEndTime;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        /**
         * Parses "<first>_<second>". A first part of BEFORE gives a before extension, otherwise a
         * second part of AFTER gives an after extension. Two non-NONE parts are read as
         * millisecond gap times, so "1000_2000" becomes a gap from 1000 to 2000. "NONE_NONE" is
         * resolved by the current time. A null ID leaves the type unchanged.
         */
        private void setType() {
            if (extensionID != null) {
                String[] startEnd = extensionID.split(DELIMITER);
                if ("BEFORE".equals(startEnd[0])) {
                    type = BEFORE_EXTENSION;
                } else if ("AFTER".equals(startEnd[1])) {
                    type = AFTER_EXTENSION;

                } else if (!NONE.equalsIgnoreCase(startEnd[0]) && !NONE.equalsIgnoreCase(startEnd[1])) {
                    type = GAP_EXTENSION;
                    extGapStartTime = new Date(Long.parseLong(startEnd[0]));
                    extGapEndTime = new Date(Long.parseLong(startEnd[1]));
                } else if (NONE.equalsIgnoreCase(startEnd[0]) && NONE.equalsIgnoreCase(startEnd[1])) {
                    if (tz != null) {
                        Calendar cal = Calendar.getInstance(tz);
                        // The zone does not change the instant: getTime returns the current
                        // moment. If that moment is before the shift start the row is a before
                        // extension, otherwise an after extension.
                        type = cal.getTime().before(shiftStartTime) ? BEFORE_EXTENSION : AFTER_EXTENSION;
                    } else {
                        type = AFTER_EXTENSION;
                    }
                }
            }
        }
    }
}
