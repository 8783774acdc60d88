/*
 * Adapts the custom shift request form model to REST calls: it reuses the inherited loading and
 * validation, but takes its input from a CustShiftReq instead of form widgets.
 * prepareForSavingFromREST drives saving. It puts the request's start time into the pickers, keeps
 * the request in restCustShiftReq and initializes the model. It then runs the inherited checks and
 * the REST checks of shift, activity and extension IDs, durations and gaps, turning problems into
 * exceptions. The saving hook edits restCustShiftReq in place, enforcing overtime and extension
 * permissions. populateDetails initializes the model for display and copies its choice lists,
 * assignment data and messages into a detail entity.
 */
package com.calbeno.web.rm.rest.facade.custshift;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.localization.Localizer;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.workrules.model.Shift;
import com.obritix.ejb.bbm.workrules.model.ShiftOTExtension;
import com.obritix.ejb.rm.requests.custshift.model.CustShiftReq;
import com.obritix.web.rm.requests.custshift.CustomShiftRequestFormPopupPM;
import com.obritix.web.rm.requests.custshift.CustomShiftRequestsMH;
import com.obritix.web.rm.requests.custshift.CustomShiftUtil;
import com.calbeno.web.rest.exception.checked.BusinessWFOException;
import com.calbeno.web.rest.util.FormatUtils;
import com.calbeno.web.rm.rest.entity.custshift.CustShiftDetailEntity;
import com.calbeno.web.rm.rest.facade.RequestsMetaData;
import com.calbeno.web.rm.rest.util.RmUtils;
import com.fenlevo.web.uif.base.Message;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.ws.rs.core.Response;

public class CustomShiftRequestFormPopupPMEx extends CustomShiftRequestFormPopupPM {

    /**
     * Holds the same object the caller passed to prepareForSavingFromREST, so edits made by the
     * saving hook show in the caller's instance too.
     */
    CustShiftReq restCustShiftReq;
    /**
     * Set by populateDetails; optimizeRequestForRibbonSelection writes messages into it, so it
     * must be set before that override runs.
     */
    private CustShiftDetailEntity detailEntity;

    public CustomShiftRequestFormPopupPMEx(RequestContext context) {
        super(context);
    }

    /**
     * Take on the model -> Form CustShiftRequest -> Validation
     */
    public CustShiftReq prepareForSavingFromREST(RequestContext context, CustShiftReq restCSR) throws Exception {

        // Splits the start time into the date and time pickers in the view time zone before the
        // request itself is handed to the model.
        setDateTimePickers(restCSR.getStartTime());

        setCustomShiftRequest(restCSR);
        // Assigned before the model is initialized because
        // afterLoadCSDataIninitializeModelForSaving clones and edits this field; left null it
        // would fail on the clone call.
        restCustShiftReq = restCSR;
        initializeModelForSaving();

        initContentAnalyzeState();

        // Any warning or worse left by the inherited analysis aborts here, before the
        // REST-specific checks below run.
        RmUtils.throwExceptionIfAtleastWarningMessage(context, getPageMessageList());

        // Runs after the inherited analysis, so it sees the loaded shift assignment, shift lists
        // and editability flags.
        initContentAnalyzeStateForREST(context, restCSR);

        if( validate() )
        {
            // On success the method returns the request built by the model for saving, not the
            // object passed in.
            restCSR = getCustShiftRequestForSaving();
            if( restCSR == null )
                RmUtils.throwExceptionFromPageMessage(context, this);
        }
        else
        {
            RmUtils.throwExceptionFromPageMessage(context, this);
        }

        return restCSR;
    }

    private void setDateTimePickers(Date startTime) {
        // The calendar uses the view time zone, so 13:30:05 in that zone gives pickers set to that
        // date and to hours 13, minutes 30, seconds 5; milliseconds are dropped.
        Calendar cal = Calendar.getInstance(m_view_tz);
        cal.setTime(startTime);
        int hours = cal.get(Calendar.HOUR_OF_DAY);
        int minutes = cal.get(Calendar.MINUTE);
        int seconds = cal.get(Calendar.SECOND);

        m_datePickerPC.setDate(cal.getTime());
        m_timePickerPC.setTime(hours, minutes, seconds);
    }

    /**
     * none of the rest of the original PM setup, but
     * use some of its validation.  (Additional REST validation is done
     * in validateShiftID, validateActivityID, etc
     */
    private void initContentAnalyzeStateForREST(RequestContext context, CustShiftReq restCSR) throws BusinessWFOException, CloneNotSupportedException
    {
        Localizer localizer = context.getLocalizer();

        // When the shift is locked, the requested start must equal the assignment's main shift
        // start exactly, as Date equality also compares milliseconds.
        if (!isShiftEditable()) {
            //check time range
            TimeRange shiftRange = CustomShiftRequestsMH.getMainShiftTimeRange(m_shiftAssignment, m_view_tz);
            if (shiftRange != null && !shiftRange.getStartDate().equals(restCSR.getStartTime())) {
                throw RmUtils.createInvalidParameterException(localizer, "startTime");
            }
        }

        // A locked activity is forced to the shift's own activity, whatever the request sent.
        if (!isActivityEditable() && m_shift != null) {
            setActivityID(m_shift.getActivityID().toString());
        }

        // Change requests are always saved as non-overtime on the form.
        if (isShiftChangeRequest()) {
            setOvertime(false);
        }

        //Additional validation
        validateShiftID(context);
        // Shift ID is checked first; the activity check may then default the activity from
        // m_shift, and the extension checks may rewrite extension activities and durations.
        validateActivityID(context);
        validateExtensions(context);
    }

    /**
     * Takes the non-editable extensions of a change request from the shift
     * assignment and checks that the requested shift and extension kinds are allowed.
     */
    @Override
    protected void afterLoadCSDataIninitializeModelForSaving() throws Exception {
        // The clone receives the assignment's values, so the request's own fields change only
        // where the steps below copy them across.
        CustShiftReq cloneRest = (CustShiftReq) restCustShiftReq.clone();
        if( isShiftChangeRequest() ) {

            // Fills the clone with the current shift assignment's extensions, main shift times and
            // gaps.
            CustomShiftUtil.convertShiftAssignmentToRequest(m_shiftAssignment, cloneRest, m_saMainShiftStartTime, m_saMainShiftEndTime, m_saGapBeforeDuration, m_saGapAfterDuration, false);

            // A locked after-extension keeps the assignment's values, overriding whatever the REST
            // caller sent for those five fields.
            if( !isExtAfterEditable() ) {
                restCustShiftReq.setExtAfterActivityID( cloneRest.getExtAfterActivityID() );
                restCustShiftReq.setExtAfterDuration( cloneRest.getExtAfterDuration() );
                restCustShiftReq.setExtAfterGap( cloneRest.getExtAfterGap() );
                restCustShiftReq.setExtAfterID( cloneRest.getExtAfterID() );
                restCustShiftReq.setExtAfterIsOT( cloneRest.getExtAfterIsOT() );
            }

            if( !isExtBeforeEditable() ) {
                restCustShiftReq.setExtBeforeActivityID( cloneRest.getExtBeforeActivityID() );
                restCustShiftReq.setExtBeforeDuration( cloneRest.getExtBeforeDuration() );
                restCustShiftReq.setExtBeforeGap( cloneRest.getExtBeforeGap() );
                restCustShiftReq.setExtBeforeID( cloneRest.getExtBeforeID() );
                restCustShiftReq.setExtBeforeIsOT( cloneRest.getExtBeforeIsOT() );
            }

            // Missing shift and activity IDs on a change request are filled from the assignment
            // before the permission checks below.
            handleChangeRequestForExtension();
        }

        // True when either extension ID is present; for example a request with only ExtBeforeID
        // set counts as having an extension.
        boolean bHasExtension = restCustShiftReq.getExtAfterID() != null || restCustShiftReq.getExtBeforeID() != null;
        if (restCustShiftReq.isOT()) {
            // Overtime requests need the organization's overtime permission.
            if (!m_allowOTShifts) {
                String msg = m_localizer.i18n("com.obritix.web.rm.l10n.RmWebBundle", "REQUESTS_FOR_OVERTIME_ARE_NOT_ALLOWED");
                RmUtils.throwExceptionBadRequest(msg);
            }
            // Overtime combined with an extension is rejected only for new shift requests.
            if (bHasExtension && isNewShiftRequest()) {
                String msg = m_localizer.i18n("com.obritix.web.rm.l10n.RmWebBundle", "REQUESTS_FOR_OVERTIME_WITH_EXT_ARE_NOT_ALLOWED");
                RmUtils.throwExceptionBadRequest(msg);
            }
        } else {
            // A regular request with at least one extension skips the regular-shift permission;
            // only its extension kinds are checked below.
            if (!bHasExtension && !m_allowRegularShifts) {
                String msg = m_localizer.i18n("com.obritix.web.rm.l10n.RmWebBundle", "REQUESTS_FOR_REGULAR_ARE_NOT_ALLOWED");
                RmUtils.throwExceptionBadRequest(msg);
            }
        }

        // Each extension is checked against the permission for its side and its overtime flag, so
        // an overtime after-extension needs m_allowOTExtAfterShifts.
        if (restCustShiftReq.getExtAfterID() != null) {
            if (restCustShiftReq.getExtAfterIsOT() && !m_allowOTExtAfterShifts) {
                String msg = m_localizer.i18n("com.obritix.web.rm.l10n.RmWebBundle", "REQUESTS_FOR_OVERTIME_EXT_AFTER_ARE_NOT_ALLOWED");
                RmUtils.throwExceptionBadRequest(msg);
            }
            if (!restCustShiftReq.getExtAfterIsOT() && !m_allowRegularExtAfterShifts) {
                String msg = m_localizer.i18n("com.obritix.web.rm.l10n.RmWebBundle", "REQUESTS_FOR_REGULAR_EXT_AFTER_ARE_NOT_ALLOWED");
                RmUtils.throwExceptionBadRequest(msg);
            }
        }

        if (restCustShiftReq.getExtBeforeID() != null) {
            if (restCustShiftReq.getExtBeforeIsOT() && !m_allowOTExtBeforeShifts) {
                String msg = m_localizer.i18n("com.obritix.web.rm.l10n.RmWebBundle", "REQUESTS_FOR_OVERTIME_EXT_BEFORE_ARE_NOT_ALLOWED");
                RmUtils.throwExceptionBadRequest(msg);
            }
            if (!restCustShiftReq.getExtBeforeIsOT() && !m_allowRegularExtBeforeShifts) {
                String msg = m_localizer.i18n("com.obritix.web.rm.l10n.RmWebBundle", "REQUESTS_FOR_REGULAR_EXT_BEFORE_ARE_NOT_ALLOWED");
                RmUtils.throwExceptionBadRequest(msg);
            }
        }

        // Checked last, after the extension checks, so a change request marked overtime fails here
        // if nothing before has failed.
        if (isShiftChangeRequest() && restCustShiftReq.isOT()) {
            String msg = m_localizer.i18n("com.obritix.web.rm.l10n.RmWebBundle", "CHANGE_REQUESTS_FOR_OVERTIME_ARE_NOT_ALLOWED");
            RmUtils.throwExceptionBadRequest(msg);
        }
    }

    /**
     * Fills a missing shift ID from the assignment, or, when the assignment has no shift, from the
     * custom entry in m_shifts; a missing activity comes from the assignment. Does nothing without
     * an assignment.
     */
    private void handleChangeRequestForExtension() {
        if (m_shiftAssignment == null) return;

        if (restCustShiftReq.getShiftID() == null) {
            if (m_shiftAssignment.getShiftID() == null) {
                Shift custom = findCustomShift();
                if (custom != null) {
                    restCustShiftReq.setShiftID(custom.getID());
                }
            }else {
                restCustShiftReq.setShiftID(m_shiftAssignment.getShiftID());
            }
        }

        if (restCustShiftReq.getActivityID() == null) {
            restCustShiftReq.setActivityID(m_shiftAssignment.getActivityID());
        }
    }

    /**
     * Linear search of m_shifts for the entry whose ID equals CUSTOM_ID; returns null when the
     * list is null or has no such entry.
     */
    private Shift findCustomShift() {
        if (m_shifts != null) {
            for (Shift shift : m_shifts) {
                if (shift.getID().equals(CUSTOM_ID)) {
                    return shift;
                }
            }
        }

        return null;
    }

    /**
     * Returns the first extension whose ID equals id, or null when none does; exts must not be
     * null.
     */
    private static ShiftOTExtension getShiftOTExtension(ID id, List<ShiftOTExtension> exts, RequestContext context) {
        for (ShiftOTExtension ext : exts) {
            if (ext.getID().equals(id)) {
                return ext;
            }
        }

        return null;
    }

    /**
     * A null shift ID is accepted; any other ID must match an entry of m_shifts, which must then
     * be non-null.
     */
    void validateShiftID(RequestContext context) throws BusinessWFOException
    {
        ID shiftID = getShiftID();
        if (shiftID == null) return;

        for (Shift shift : m_shifts) {
            if (shift.getID().equals(shiftID)) {
                return;
            }
        }

        throw RmUtils.createInvalidParameterException(context.getLocalizer(), "shiftID");
    }

    /**
     * Only new shift requests are checked; change requests pass through unchanged.
     */
    void validateActivityID(RequestContext context) throws BusinessWFOException
    {
        ID shiftID = getShiftID();
        ID activityID = getActivityID();
        boolean bNewRequest = isNewShiftRequest();
        if (bNewRequest) {
            if (activityID == null) {
                //check if there is a shift

                if( shiftID == null || m_shift == null ) {
                    throw RmUtils.createInvalidParameterException(context.getLocalizer(), "activityID");
                } else {
                    // With no activity given, the selected shift's activity is written into the
                    // request instead of failing.
                    m_customShiftRequest.setActivityID(m_shift.getActivityID());
                    return;
                }
            }

            boolean bFound = false;
            for (Activity a : m_activities) {
                if (a.getID().equals(activityID)) {
                    bFound = true;
                    break;
                }
            }

            // The shift's own activity is accepted even when it is not in m_activities.
            if (m_shift != null && m_shift.getActivityID() != null && m_shift.getActivityID().equals(activityID)) {
                bFound = true;
            }

            if (!bFound) {
                throw RmUtils.createInvalidParameterException(context.getLocalizer(), "activityID");
            }

            return;
        }
    }

    /**
     * Applies the same four steps to the after and then the before extension. The ID must be a
     * listed type, and a missing activity defaults to the type's activity. Duration may be
     * replaced by the type's duration, and the gap is range-checked. The resolved activity and
     * duration are written back to the model.
     */
    private void validateExtensions(RequestContext context) throws BusinessWFOException
    {
        ID id = null;

        ShiftOTExtension after_extension = null;
        ShiftOTExtension before_extension = null;


        id = getExtAfterID();
        after_extension = validateExtID(context, id, m_extAfterTypes, "Extension After ID");
        ID actID = validateExtActivityID(getExtAfterActivityID(), m_extAfterActivities, getExtAfterID(), after_extension, context, "Extension After ActivityID");
        setExtAfterActivityID(actID);
        int duration = validateExtDuration(after_extension, getExtAfterDuration(), context, "Extension After Duration");
        setExtAfterDuration(duration);
        validateExtGap(after_extension,getExtAfterGap(),context, "Extension After Gap");

        id = getExtBeforeID();
        before_extension = validateExtID(context, id, m_extBeforeTypes, "Extension Before ID");
        actID = validateExtActivityID(getExtBeforeActivityID(), m_extBeforeActivities,getExtBeforeID(), before_extension, context, "Extension Before ActivityID");
        setExtBeforeActivityID(actID);
        duration = validateExtDuration(before_extension, getExtBeforeDuration(), context, "Extension Before Duration");
        setExtBeforeDuration(duration);
        validateExtGap(before_extension,getExtBeforeGap(),context, "Extension Before Gap");
    }

    /**
     * A null activity takes the extension type's activity when a type was found; otherwise it
     * stays null. A non-null activity must appear in activities. The loop keeps scanning after a
     * match, which does not change the result.
     */
    static ID validateExtActivityID(ID id, List<Activity> activities, ID ext_id, ShiftOTExtension ext, RequestContext context, String field) throws BusinessWFOException
    {
        if (id == null) {
            if (ext != null) {
                return ext.getActivityID();
            }
            if (ext_id != null) {
                throw RmUtils.createInvalidParameterException(context.getLocalizer(), field);
            }
        } else {
            boolean bFound = false;
            for (Activity activity : activities) {
                if (activity.getID().equals(id)) {
                    bFound = true;
                }
            }

            if (!bFound) {
                throw RmUtils.createInvalidParameterException(context.getLocalizer(), field);
            }
        }

        return id;
    }


    /**
     * Negative durations fail. With a type present, the type's duration replaces the given one
     * when the organization allows editing overtime duration or the given duration is 0. For
     * example, type 30 with 45 given returns 30 if editing is allowed, else 45; with 0 given it
     * returns 30.
     */
    int validateExtDuration(ShiftOTExtension ext, int duration, RequestContext context, String field) throws BusinessWFOException
    {
        if (duration < 0) {
            throw RmUtils.createInvalidParameterException(context.getLocalizer(), field);
        }

        if (ext != null && (m_orgSetting.getAllowEditOvertimeDuration() || duration == 0) ) {
            return ext.getDuration();
        }

        return duration;
    }

    /**
     * Negative gaps fail. When the organization allows editing overtime gaps, the gap must lie
     * within the inclusive range from the helper methods. For example, with min 15 and max 60, a
     * gap of 90 fails and the message names both limits.
     */
    void validateExtGap(ShiftOTExtension ext, int gap, RequestContext context, String field) throws BusinessWFOException
    {
        if (gap < 0) {
            throw RmUtils.createInvalidParameterException(context.getLocalizer(), field);
        }

        if( m_orgSetting.getAllowEditOvertimeGap() ) {
            int maxGapInMinutes = getMaximumGapMinutes(ext);
            int minGapInMinutes = getMinimumGapMinutes(ext);
            if (maxGapInMinutes < gap || gap < minGapInMinutes) {
                String message = m_localizer.i18n("com.obritix.web.rm.l10n.RmWebBundle", "INVALID_OVERTIME_EXTENSION_GAP",
                        m_localizer.formatDurationInMins(minGapInMinutes), m_localizer.formatDurationInMins(maxGapInMinutes));
                throw new BusinessWFOException(message, Response.Status.BAD_REQUEST);
            }
        }

    }

    /**
     * A null ID yields null without a lookup; a non-null ID must match an entry in exts or the
     * call fails for the named field.
     */
    private static ShiftOTExtension validateExtID(RequestContext context, ID id, List<ShiftOTExtension> exts, String field) throws BusinessWFOException {
        ShiftOTExtension result = null;
        if (id != null) {
            result = getShiftOTExtension(id, exts, context);
            if (result == null) {
                throw RmUtils.createInvalidParameterException(context.getLocalizer(), field);
            }
        }

        return result;
    }

    /**
     * Stores the date as epoch milliseconds in a string; a null date leaves the previous value.
     */
    public void setRibbonEndDate(Date ribbonEndDate) {

        if (ribbonEndDate != null) {
            setRibbonEndDate(Long.toString(ribbonEndDate.getTime()));
        }
    }

    /**
     * Same conversion as the end date; a null date is ignored.
     */
    public void setRibbonStartDate(Date ribbonStartDate) {

        if (ribbonStartDate != null) {
            setRibbonStartDate(Long.toString(ribbonStartDate.getTime()));
        }
    }

    /**
     * Builds the display data: it sets the pickers, employee and optional ribbon range, then
     * initializes the model. It copies activity, shift, extension and gap choices, the
     * assignment's times and the page messages into the entity.
     */
    public void populateDetails(RequestContext context, CustShiftDetailEntity detailEntity, ID employeeID, Date startTime, Date ribbonEndDate) throws BusinessWFOException
    {
        // Stored before the model is initialized so that optimizeRequestForRibbonSelection has an
        // entity to write messages into.
        this.detailEntity = detailEntity;

        Localizer localizer = context.getLocalizer();

        setDateTimePickers(startTime);

        setRequestedFor(employeeID);

        // A ribbon end date switches the reload action to RIBBON and uses the start time as the
        // ribbon start.
        if (ribbonEndDate != null) {
            setReloadAction("RIBBON");
            setRibbonEndDate(ribbonEndDate);
            setRibbonStartDate(startTime);
        }

        initializeModel();

        // The entity ID is the employee ID; employeeID must not be null.
        detailEntity.setId(employeeID.toString());
        // Marks whether the model found an m_spID.
        detailEntity.setInSP(m_spID != null);

        CustShiftFacadeImpl.addActivities(detailEntity.getActivities(), m_activities);
        CustShiftFacadeImpl.addShifts(detailEntity.getShifts(), m_shifts);
        CustShiftFacadeImpl.addActivities(detailEntity.getExtensionAfterActivities(), m_extAfterActivities);
        CustShiftFacadeImpl.addActivities(detailEntity.getExtensionBeforeActivities(), m_extBeforeActivities);
        CustShiftFacadeImpl.addActivities(detailEntity.getGapActivities(), duringGapActivities);

        CustShiftFacadeImpl.addShiftOTExtensions(detailEntity.getExtensionAfterTypes(), m_extAfterTypes);
        CustShiftFacadeImpl.addShiftOTExtensions(detailEntity.getExtensionBeforeTypes(), m_extBeforeTypes);
        CustShiftFacadeImpl.addShiftOTExtensions(detailEntity.getGapTypes(), duringGapTypes);

        RmUtils.addTimeRanges(detailEntity.getGaps(), duringGaps);

        CustShiftFacadeImpl.populateShiftAssignment(detailEntity, m_shiftAssignment);

        detailEntity.setGapAfterDuration(m_saGapAfterDuration);
        detailEntity.setGapBeforeDuration(m_saGapBeforeDuration);

        // Main shift times are sent as ISO 8601 strings with second precision.
        detailEntity.setMainShiftEndTime(FormatUtils.dateToISO8601SecPrecisionString(m_saMainShiftEndTime));
        detailEntity.setMainShiftStartTime(FormatUtils.dateToISO8601SecPrecisionString(m_saMainShiftStartTime));

        detailEntity.setMostDeficientActivity1(RmUtils.getInteger(m_mostDeficientActivity1));
        detailEntity.setMostDeficientActivity2(RmUtils.getInteger(m_mostDeficientActivity2));

        // Messages are copied before the warning check below, so the entity carries them even when
        // that check throws.
        RmUtils.addPageMessages(localizer, detailEntity.getMessages(), this.getPageMessageList());

        if (ribbonEndDate != null) {
            // Only ribbon requests fail on warnings here, and they also get the prepared request
            // attached to the entity.
            RmUtils.throwExceptionIfAtleastWarningMessage(context, getPageMessageList());

            RequestsMetaData metaData = new RequestsMetaData(m_orgSetting);
            detailEntity.setRequest(CustShiftFacadeImpl.createCustShiftRequestEntity(context, m_customShiftRequest, metaData));
        }
    }

    /**
     * After the inherited optimization, moves the page messages into the detail entity and clears
     * the list they came from.
     */
    @Override
    protected void optimizeRequestForRibbonSelection() {
        super.optimizeRequestForRibbonSelection();
        List<Message> target = getPageMessageList();
        RmUtils.addPageMessages(m_localizer, detailEntity.getMessages(), target);
        target.clear();
    }


}
