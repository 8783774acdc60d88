package com.obritix.web.rm.requests.custshift;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.schedule.model.ShiftEventAssignment;
import com.obritix.ejb.bbm.workrules.model.Shift;
import com.obritix.ejb.bbm.workrules.model.ShiftOTExtension;
import com.obritix.ejb.rm.requests.common.ejb.Timeline;
import com.obritix.ejb.rm.requests.common.model.RequestAggregate;
import com.obritix.ejb.rm.requests.custshift.model.CustShiftReq;
import com.obritix.ejb.rm.requests.custshift.model.CustShiftReqGap;
import com.obritix.ejb.rm.util.LicenseUtil;
import com.obritix.web.rm.requests.RequestDetailsPopupPM;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.form.FormTwoColumnPC;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * Page model to show Custom shift request details in a popup.
 */
public class CustomShiftRequestDetailsPopupPM extends RequestDetailsPopupPM {


    private CustShiftReq m_customShiftRequest;
    private boolean m_hasError = false;
    protected FormTwoColumnPC m_shiftContainerPC;
    private CustomShiftUtil.MyFormConfigColumnPC m_extContainerPC;

    private ShiftAssignment m_shiftAssignment = null;
    private Date m_saMainShiftStartTime, m_saMainShiftEndTime;
    private int m_saGapBeforeDuration = 0, m_saGapAfterDuration = 0;

    private Shift m_shift = null;
    private ShiftOTExtension m_extBeforeType = null, m_extAfterType = null;
    private Activity m_activity = null, m_extBeforeActivity = null, m_extAfterActivity = null;

    private String m_extDuringGap = null;

    private ShiftOTExtension m_extDuringGapType = null;
    private Activity m_extDuringActivity = null;
    private int m_extDuringGapDuration = 0, m_extDuringGapGap = 0;

    /**
     * Constructor which sets the specified parameter and calls super with the proper form name.
     *
     * @param context RequestContext instance
     */
    public CustomShiftRequestDetailsPopupPM(RequestContext context) {
        // The form name ties this page model to its form definition.
        super(context, "custshift_request_details");
        // placeholder request until the real one is loaded
        setCustomShiftRequest(new CustShiftReq(1L));
        // All other initialization is done in loadSpecifiedData.
    }

    /**
     * Standard model getter method.
     *
     * @param context Current RequestContext instance.
     * @return PageModel Current instance.
     * @throws Exception Thrown to indicate that generally there was an error. It is up to the class user to catch and
     *         handle the exception and perform custom error handling tasks.
     */
    public static PageModel getInstance(final RequestContext context) throws Exception {
        return getInstance(context, CustomShiftRequestDetailsPopupPM.class);
    }

    /**
     * Returns the request details.
     *
     * @param requestID ID of the request.
     * @return RequestAggregate Instance of the request aggreagate.
     * @throws Exception Thrown to indicate that generally there was an error. It is up to the class user to catch and
     *         handle the exception and perform custom error handling tasks.
     */
    @Override
    protected RequestAggregate fetchRequest(ID requestID) throws Exception {
        return CustomShiftRequestsMH.getCSRequest(requestID);
    }

    /**
     * Keeps the typed field and the base-class m_request pointing at the same object; the cast
     * fails for any aggregate that is not a CustShiftReq.
     */
    public void setCustomShiftRequest(RequestAggregate request) {
        m_customShiftRequest = (CustShiftReq) request;
        m_request = request;
    }

    @Override
    protected void loadSpecifiedData() throws Exception {
        try {
            // Reloads the typed field from m_request, which the base class sets after
            // fetchRequest, replacing the placeholder built in the constructor.
            setCustomShiftRequest(m_request);
            // Validation results are taken before any lookups so that alerts are shown even if the
            // later steps fail.
            m_valResults = m_customShiftRequest.getValidationResults(false);
            m_hasError = false;
            ID empID = m_customShiftRequest.getEmployeeID();
            Pair entireDayDates = getFromToDates();
            Date dayStart = (Date) entireDayDates.getFirst();
            Date dayEnd = (Date) entireDayDates.getSecond();
            // The shift assignment is looked up only for shift-change requests, so
            // m_shiftAssignment stays null for other subtypes and the hash check is skipped for
            // them.
            if (CustomShiftUtil.isShiftChangeSubType(m_customShiftRequest)) {
                CustomShiftRequestsMH.CSDetailData csData = CustomShiftRequestsMH.getCSDetailDataForDetailsDialog(m_context, empID, m_customShiftRequest, dayStart, dayEnd, m_bundle,
                    m_view_tz);
                storeCSDataInMemberVars(csData);
                // Only pending requests are checked against the current assignment. A missing or
                // changed assignment adds a page message but leaves m_hasError false, so the
                // details still render.
                if (m_customShiftRequest != null && m_customShiftRequest.isPending()) {
                    if (m_shiftAssignment == null || !checkHashCode(m_shiftAssignment, m_customShiftRequest)) {
                        addPageMessage(3, i18n(m_bundle, "CSR_ERROR_NO_SHIFT_ASSIGNMENT"));
                    }
                }
            }
            setCustomShiftRequest(m_customShiftRequest);
            if (!m_hasError) {
                CustomShiftRequestsMH.CSObjectData csObjects = CustomShiftRequestsMH.getCSObjectDataForDetailsDialog(m_context, m_customShiftRequest);
                m_shift = csObjects.getShift();
                m_extBeforeType = csObjects.getExtBeforeType();
                m_extAfterType = csObjects.getExtAfterType();
                m_activity = csObjects.getActivity();
                m_extBeforeActivity = csObjects.getExtBeforeActivity();
                m_extAfterActivity = csObjects.getExtAfterActivity();
                // The during-gap data exists only under the advanced licence; initExtensionsList
                // adds the matching column under the same condition, so both checks must stay in
                // step.
                if (LicenseUtil.isAdvancedRMLicense()) {
                    m_extDuringGap = csObjects.getExtDuringGap();
                    m_extDuringActivity = csObjects.getExtDuringGapActivity();
                    m_extDuringGapType = csObjects.getExtADuringGapType();
                    // A non-null m_extDuringGap is the signal that a gap child exists; if that
                    // does not hold, the iterator's next() throws and the load fails through the
                    // catch.
                    if (m_extDuringGap != null) {
                        Collection gaps = m_customShiftRequest.getChildObjects(0);
                        CustShiftReqGap gap = (CustShiftReqGap) gaps.iterator().next();
                        m_extDuringGapDuration = gap.getExtGapDuration();
                        m_extDuringGapGap = gap.getExtGapGap();

                    }
                }
            }
        } catch (Exception ex) {
            // Any failure during loading is routed to the shared error handler instead of
            // propagating, so the popup still opens.
            m_hasError = true;
            this.handleUnableToLoadDataError(log, ex);
        }
    }

    public boolean checkHashCode(final ShiftAssignment sa, final CustShiftReq csr) {
        String sHashCodeFromDB = m_customShiftRequest.getHashCodeForUndrlyngShift();
        if (sHashCodeFromDB == null) return false;
        try {
            // The stored fingerprint is a decimal string; a non-numeric value ends in the catch
            // below and counts as a mismatch, as does a null value above.
            int iHashCodeFromDB = Integer.parseInt(sHashCodeFromDB);
            // An exact match with the assignment's current hash means the underlying shift is
            // unchanged since the request was filed, so the request still applies.
            if (iHashCodeFromDB == sa.hashCode()) return true;

            // On a hash mismatch, the request is still accepted only if it adds nothing that now
            // clashes: an after extension requested while the assignment already has one counts as
            // a conflict.
            if (csr.getExtAfterID() != null && sa.getOTExtensionAfterID() != null) {
                return false;
            }
            // Same rule for the before extension: both sides having one means the assignment
            // changed in a conflicting way.
            if (csr.getExtBeforeID() != null && sa.getOTExtensionBeforeID() != null) {
                return false;
            }

            // With no gap child the remaining checks have nothing more to compare, so a changed
            // assignment without extension clashes is still accepted.
            Collection<CustShiftReqGap> gaps = csr.getChildObjects(0);
            if (gaps == null || gaps.size() <= 0) {
                return true;
            }

            // Only the first gap is checked; the request is treated as carrying at most one
            // during-gap extension.
            CustShiftReqGap gap = gaps.iterator().next();
            // Builds the assignment's span and then removes the overtime gaps already on it, so
            // that only working time is left to test against the requested gap.
            Timeline t = new Timeline(sa.getStartTime(), sa.getEndTime());

            // remove the existing overtime gaps from the shift timeline
            for (ShiftEventAssignment sea : sa.getChildren()) {
                if (sea.getActivityID().compareTo(Activity.ACTIVITY_SHIFT_OVERTIME_GAP) == 0) {
                    t = t.subtract(new Timeline(sea.getStartTime(), sea.getEndTime()));
                }
            }

            // The requested gap is accepted only if it falls wholly inside existing overtime gaps
            // or outside the shift. For example, with a shift from 8:00 to 17:00, an existing gap
            // from 12:00 to 13:00 and a requested gap from 12:15 to 12:45, the intersection is
            // empty and the check passes.
            if (t.intersect(new Timeline(gap.getExtGapStartTime(), gap.getExtGapEndTime())).isEmpty()) {
                return true;
            }
            return false;
        } catch (NumberFormatException ex) {
            return false;
        }
    }

    /**
     * This method stores the data from the CSDetailData object in the Member variables of this class. It is for convenience.
     *
     * @param csData CSDetailData instance.
     * @throws Exception Thrown to indicate that generally there was an error. It is up to the class user to catch and
     *         handle the exception and perform custom error handling tasks.
     */
    protected void storeCSDataInMemberVars(CustomShiftRequestsMH.CSDetailData csData) throws Exception {
        m_shiftAssignment = csData.getShiftAssignment();
        m_saGapBeforeDuration = csData.getGapBeforeDuration();
        m_saGapAfterDuration = csData.getGapAfterDuration();
        m_saMainShiftStartTime = csData.getMainShiftStartTime();
        m_saMainShiftEndTime = csData.getMainShiftEndTime();
    }

    /**
     * The pair holds the start and end of the full day containing the shift start, in the viewer's
     * time zone, and is used as the lookup window for the assignment.
     */
    public Pair getFromToDates() {
        Date date = m_customShiftRequest.getShiftStartTime();
        return CustomShiftUtil.getFullDayRange(date, m_view_tz);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String getContentTitleItemName() {
        return i18n(m_bundle, "REQUEST_TYPE_CUSTOM_SHIFT");
    }

    /**
     * This is the main method to initialize the contents of this popup.
     */
    @Override
    protected void initContent() {
        // When m_hasError is true, the request-specific sections are skipped because their fields
        // may not be populated, but alerts and audit trail are still shown.
        if (!m_hasError) {
            initMainList();
            initShiftList();
            initExtensionsList();
        }
        initAlertList();
        initAuditTrailList();
    }

    /**
     * This method creates the main container which shows the request summary such as employee name, request type,
     * start and end dates. Some of the data is populated in this class and some in super class.
     */
    @Override
    protected void initMainList() {
        super.initMainList();

        String mainContainerName = "requestSummary"; //Hardcoded with no context for screen reader
        String title = i18n(m_bundle, "REQUEST_SUMMARY");
        m_mainContainerPC.setTitle(title);
        m_mainContainerPC.setSummary(i18n(m_bundle, "REQUEST_SUMMARY_TABLE"));
        if (this.isAccessibilityComplianceMode()) {
            m_mainContainerPC.setName(mainContainerName);
            m_mainContainerPC.setPCTitleSpan(title);
            m_mainContainerPC.setWrapperRegion(true);
        }

        addRowToComponent(m_mainContainerPC,i18n(m_bundle, "EMPLOYEE_NAME_LABEL"), getEmployeeName(m_customShiftRequest.getEmployeeID()));
        addRowToComponent(m_mainContainerPC,i18n(m_bundle, "REQUEST_TYPE_LABEL"), CustomShiftUtil.getRequestSubTypeString(m_customShiftRequest, m_localizer));
        addRowToComponent(m_mainContainerPC,i18n(m_bundle, "CSR_REQUEST_START_DATE"), CustomShiftUtil.getRequestStartDateString(m_customShiftRequest, m_localizer, m_view_tz));
        addRowToComponent(m_mainContainerPC,i18n(m_bundle, "CSR_REQUEST_END_DATE"), CustomShiftUtil.getRequestEndDateString(m_customShiftRequest, m_localizer, m_view_tz));
        
    }
   
    /**
     * In accessibility mode rows get ARIA labels; every row in this popup goes through here so
     * both modes stay consistent.
     */
    private void addRowToComponent(final FormTwoColumnPC container, final String leftObject, final String rightObject) {
        if (isAccessibilityComplianceMode()) {
            container.addAriaLabelsRow(leftObject, rightObject);
        } else {
            container.addRow(leftObject, rightObject);
        }
    }


    /**
     * This method creates the second row for request details, displaying the shift and related information in it.
     */
    protected void initShiftList() {

        String shiftContainerName = "shiftContainer";//Default name
        String shiftContainerTitle = i18n(m_bundle, "RM_SA_FILTER_SHIFT");
        m_shiftContainerPC = new FormTwoColumnPC(m_context);
        m_containerList.add(m_shiftContainerPC);
        m_shiftContainerPC.setWrapperCSSClass("border1px");
        // Shift fields are blank when the request has no shift, so the rows keep a fixed layout
        // regardless of content.
        m_shiftContainerPC.setLastRowType(0);

        m_shiftContainerPC.setTitle(shiftContainerTitle);
        m_shiftContainerPC.setSummary(i18n(m_bundle, "SHIFT_DETAILS_TABLE_NONEDITABLE"));
        if (isAccessibilityComplianceMode()) {
            m_shiftContainerPC.setName(shiftContainerName);
            m_shiftContainerPC.setPCTitleSpan(shiftContainerTitle);        
        }

        //Shift container_______________________________
        addRowToComponent(m_shiftContainerPC, i18n(m_bundle, "CSR_SHIFT_START_DATE"), hasShift() ? CustomShiftUtil.getShiftStartDateString(m_customShiftRequest, m_localizer, m_view_tz) : "");
        addRowToComponent(m_shiftContainerPC, i18n(m_bundle, "CSR_SHIFT_END_DATE"), hasShift() ? CustomShiftUtil.getShiftEndDateString(m_customShiftRequest, m_localizer, m_view_tz) : "");
        addRowToComponent(m_shiftContainerPC, i18n(m_bundle, "CSR_DURATION"), hasShift() ? CustomShiftUtil.getDurationString(m_customShiftRequest, m_localizer) : "");
        addRowToComponent(m_shiftContainerPC, i18n(m_bundle, "RM_SA_FILTER_SHIFT"), hasShift() ? (m_shift == null ? "" : m_shift.getName()) : "");
        addRowToComponent(m_shiftContainerPC, i18n(m_bundle, "RM_SA_FILTER_ACTIVITY"), hasShift() ? (m_activity == null ? "" : m_activity.getName()) : "");
        addRowToComponent(m_shiftContainerPC, i18n(m_bundle, "ORG_RM_FILING_RULE_OVERTIME"), hasShift() ? (m_customShiftRequest.isOT() ? i18n(m_bundle, "YES") : i18n(m_bundle, "NO")) : "");
    }  


    /**
     * This method creates the third row in this popup with multi-column table for showing extensions-related
     * information.
     */
    private void initExtensionsList() {
        // Each row holds label and value pairs per column: two columns normally, three under the
        // advanced licence, with the during-gap column in the middle.
        String[] columnNames;
        if (LicenseUtil.isAdvancedRMLicense()) {
            String[] columnNames1 = new String[]{i18n(m_bundle, "CSR_EXTENSION_BEFORE_SHIFT"), i18n(m_bundle, "CSR_EXTENSION_DURING_GAP"), i18n(m_bundle, "CSR_EXTENSION_AFTER_SHIFT")};
            columnNames = columnNames1;
        } else {
            columnNames = new String[]{i18n(m_bundle, "CSR_EXTENSION_BEFORE_SHIFT"), i18n(m_bundle, "CSR_EXTENSION_AFTER_SHIFT")};
        }
        m_extContainerPC = new CustomShiftUtil.MyFormConfigColumnPC(m_context, columnNames);
        m_extContainerPC.setWrapperCSSClass("border1px");
        m_extContainerPC.setLastRowType(0);
        m_extContainerPC.setSummary(i18n(m_bundle, "EXTENSION_DETAILS_TABLE"));

        // The list is copied into each row before being cleared, because the row data would
        // otherwise share and lose its contents.
        List<String> data = new ArrayList<String>();
        data.add(m_localizer.i18n(m_bundle, "CSR_TYPE"));
        data.add(hasExtBefore() ? m_extBeforeType.getName() : "");
        if (LicenseUtil.isAdvancedRMLicense()) {
            data.add(m_localizer.i18n(m_bundle, "CSR_GAP"));
            data.add(m_extDuringGap != null ? m_extDuringGap : "");
        }
        data.add(m_localizer.i18n(m_bundle, "CSR_TYPE"));
        data.add(hasExtAfter() ? m_extAfterType.getName() : "");
        m_extContainerPC.addRowData(new DefaultMultiColumnNodeData("", new ArrayList<String>(data)));

        data.clear();
        data.add(m_localizer.i18n(m_bundle, "RM_SA_FILTER_ACTIVITY"));
        data.add(hasExtBefore() ? m_extBeforeActivity.getName() : "");
        if (LicenseUtil.isAdvancedRMLicense()) {
            data.add(m_localizer.i18n(m_bundle, "CSR_TYPE"));
            // Type and activity are shown only when m_extDuringGap is set, which assumes the
            // lookup also returns a non-null type and activity in that case.
            data.add(m_extDuringGap != null ? m_extDuringGapType.getName() : "");
        }
        data.add(m_localizer.i18n(m_bundle, "RM_SA_FILTER_ACTIVITY"));
        data.add(hasExtAfter() ? m_extAfterActivity.getName() : "");
        m_extContainerPC.addRowData(new DefaultMultiColumnNodeData("", new ArrayList<String>(data)));

        data.clear();
        data.add(m_localizer.i18n(m_bundle, "CSR_DURATION"));
        data.add(getExtBeforeDurationString());
        if (LicenseUtil.isAdvancedRMLicense()) {
            data.add(m_localizer.i18n(m_bundle, "RM_SA_FILTER_ACTIVITY"));
            data.add(m_extDuringGap != null ? m_extDuringActivity.getName() : "");
        }
        data.add(m_localizer.i18n(m_bundle, "CSR_DURATION"));
        data.add(getExtAfterDurationString());
        m_extContainerPC.addRowData(new DefaultMultiColumnNodeData("", new ArrayList<String>(data)));

        data.clear();
        data.add(m_localizer.i18n(m_bundle, "CSR_GAP"));
        data.add(hasExtBefore() ? CustomShiftUtil.getExtBeforeGapString(m_customShiftRequest, m_localizer) : "");
        if (LicenseUtil.isAdvancedRMLicense()) {
            data.add(m_localizer.i18n(m_bundle, "CSR_DURATION"));
            data.add(m_extDuringGap != null ? getExtDuringGapDurationString() : "");
        }
        data.add(m_localizer.i18n(m_bundle, "CSR_GAP"));
        data.add(hasExtAfter() ? CustomShiftUtil.getExtAfterGapString(m_customShiftRequest, m_localizer) : "");
        m_extContainerPC.addRowData(new DefaultMultiColumnNodeData("", new ArrayList<String>(data)));

        data.clear();
        data.add(m_localizer.i18n(m_bundle, "ORG_RM_FILING_RULE_OVERTIME"));
        data.add(hasExtBefore() ? (m_customShiftRequest.getExtBeforeIsOT() ? i18n(m_bundle, "YES") : i18n(m_bundle, "NO")) : "");
        if (LicenseUtil.isAdvancedRMLicense()) {
            data.add(m_localizer.i18n(m_bundle, "CSR_EXTENSION_GAP"));
            data.add(m_extDuringGap != null ? getExtDuringGapGapString() : "");
        }
        data.add(m_localizer.i18n(m_bundle, "ORG_RM_FILING_RULE_OVERTIME"));
        data.add(hasExtAfter() ? (m_customShiftRequest.getExtAfterIsOT() ? i18n(m_bundle, "YES") : i18n(m_bundle, "NO")) : "");
        m_extContainerPC.addRowData(new DefaultMultiColumnNodeData("", new ArrayList<String>(data)));

        m_containerList.add(m_extContainerPC);
    }

    /**
     * This method returns the boolean value to indicate whether the underlying request has shift or not.
     *
     * @return boolean - true if there is a shift; false otherwise.
     */
    public boolean hasShift() {
        return CustomShiftUtil.hasShift(m_customShiftRequest);
    }

    /**
     * This method returns a boolean value to indicate whether the underlying request has a before extension or not.
     *
     * @return boolean - true if there is a before extension; false otherwise.
     */
    public boolean hasExtBefore() {
        return CustomShiftUtil.hasExtBefore(m_customShiftRequest);
    }

    /**
     * This method returns a boolean value to indicate whether the underlying request has an after extension or not.
     *
     * @return boolean - true if there is an after extension; false otherwise.
     */
    public boolean hasExtAfter() {
        return CustomShiftUtil.hasExtAfter(m_customShiftRequest);
    }

    /**
     * This method returns the duration of the before extension as a formatted String.
     *
     * @return String - the before extension duration as a String.
     */
    private String getExtBeforeDurationString() {
        if (!hasExtBefore()) {
            return "";
        }
        return CustomShiftUtil.getExtBeforeDurationString(m_customShiftRequest, m_localizer);
    }

    /**
     * This method returns the duration of the after extension as a formatted String.
     *
     * @return String - the after extension duration as a String.
     */
    private String getExtAfterDurationString() {
        if (!hasExtAfter()) {
            return "";
        }
        return CustomShiftUtil.getExtAfterDurationString(m_customShiftRequest, m_localizer);
    }

    /**
     * Durations come from the first gap child read in loadSpecifiedData and stay 0 when no
     * during-gap extension exists.
     */
    private String getExtDuringGapDurationString() {
        if (m_extDuringGap == null) {
            return "";
        }
        return CustomShiftUtil.getDurationString(m_localizer, m_extDuringGapDuration);
    }

    private String getExtDuringGapGapString() {
        if (m_extDuringGap == null) {
            return "";
        }
        return CustomShiftUtil.getDurationString(m_localizer, m_extDuringGapGap);
    }

} // end class CustomShiftRequestDetailsPopupPM
