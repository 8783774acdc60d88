/*
 * Builds the read-only details popup for a custom shift request. loadSpecifiedData loads the
 * request's shift-assignment data and its related shift, extension-type and activity objects into
 * member fields. initContent then renders the summary, shift, extension, alert and audit-trail
 * sections from those fields, so it depends on that load having run first. A failed load sets
 * m_hasError, which hides the summary, shift and extension sections but keeps alerts and the audit
 * trail. For a pending shift-change request, the loaded assignment is compared with a hash stored
 * on the request, and a warning is shown when the assignment is missing or the hash differs.
 */
package com.obritix.web.rm.requests.custshift;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.workrules.model.Shift;
import com.obritix.ejb.bbm.workrules.model.ShiftOTExtension;
import com.obritix.ejb.rm.requests.common.model.RequestAggregate;
import com.obritix.ejb.rm.requests.custshift.model.CustShiftReq;
import com.obritix.web.rm.requests.RequestDetailsPopupPM;
import com.fenlevo.web.uif.pagecomponent.form.FormFourColumnPC;
import com.fenlevo.web.uif.pagecomponent.form.FormTwoColumnPC;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;

import java.util.Date;

/**
 * View page model for details popup for custom shift request
 */
public class CustomShiftRequestDetailsPopupPM extends RequestDetailsPopupPM
{
    /**
     * Typed view of m_request; setCustomShiftRequest assigns both from the same object so they
     * stay in step.
     */
    private CustShiftReq m_customShiftRequest;
    /**
     * True only after loadSpecifiedData caught an exception; initContent then skips the summary,
     * shift and extension sections.
     */
    private boolean m_hasError = false;

    // content component
    protected FormTwoColumnPC m_shiftContainerPC;
    /**
     * Four-column container that shows the before-shift and after-shift extension details side by
     * side.
     */
    private FormFourColumnPC m_extContainerPC;
    /**
     * Filled by storeCSDataInMemberVars, which runs only for shift-change subtypes; otherwise it
     * keeps its last value, which is null on a first load.
     */
    private ShiftAssignment m_shiftAssignment = null;

    /**
     * The main shift times and the gap durations are copied from the detail data by
     * storeCSDataInMemberVars; the gaps start at 0 until then.
     */
    private Date m_saMainShiftStartTime;
    private Date m_saMainShiftEndTime;
    private int m_saGapBeforeDuration = 0;
    private int m_saGapAfterDuration = 0;

    /**
     * Resolved from the request near the end of loadSpecifiedData; they stay null if the load
     * throws before that step.
     */
    private Shift m_shift = null;
    private ShiftOTExtension m_extBeforeType = null;
    private ShiftOTExtension m_extAfterType = null;
    private Activity m_activity = null;
    private Activity m_extBeforeActivity = null;
    private Activity m_extAfterActivity = null;

    /**
     * Constructs the page model for this page component/model pair.
     *
     * @param context An instance of current context
     */
    public CustomShiftRequestDetailsPopupPM(RequestContext context)
    {
        super(context, "custshift_request_details");

        // Seeds both request fields with a new CustShiftReq, so m_customShiftRequest is non-null
        // from construction on.
        setCustomShiftRequest(new CustShiftReq(1L));
    }

    public static PageModel getInstance(RequestContext context) throws Exception
    {
        return getInstance(context, CustomShiftRequestDetailsPopupPM.class);
    }

    @Override
    protected RequestAggregate fetchRequest(ID requestID) throws Exception
    {
        return CustomShiftRequestsMH.getCSRequest(requestID);
    }

    public void setCustomShiftRequest(RequestAggregate request)
    {
        // Throws ClassCastException if the argument is not a CustShiftReq; after this call both
        // fields reference the same object.
        m_customShiftRequest = (CustShiftReq)request;
        m_request = request;
    }

    @Override
    protected void loadSpecifiedData() throws Exception
    {
        try
        {
            // Re-syncs the typed field with m_request, which may have been replaced since
            // construction.
            setCustomShiftRequest(m_request);

            m_valResults = m_customShiftRequest.getValidationResults(false);

            // Reset on every load so a flag left from a previous load cannot hide the shift and
            // extension sections; only a load failure sets it back to true.
            m_hasError = false;

            ID empID = m_customShiftRequest.getEmployeeID();

            // need full day's range
            Pair entireDayDates = getFromToDates();
            // First is the start and second is the end of the whole day containing the shift
            // start, in the view time zone.
            Date dayStart = (Date)entireDayDates.getFirst();
            Date dayEnd = (Date)entireDayDates.getSecond();

            // Only shift-change subtypes load assignment data, because only they are checked
            // against an existing shift assignment.
            if (CustomShiftUtil.isShiftChangeSubType(m_customShiftRequest))
            {
                // data from shift assignment

                CustomShiftRequestsMH.CSDetailData csData = CustomShiftRequestsMH.getCSDetailDataForDetailsDialog(
                        m_context,
                        empID,
                        m_customShiftRequest,
                        dayStart,
                        dayEnd,
                        m_bundle,
                        m_view_tz);
                storeCSDataInMemberVars(csData);

                if (m_customShiftRequest != null && m_customShiftRequest.isPending())
                {
                    // A missing assignment or a hash mismatch adds a level-3 page message, but the
                    // load continues and the page still renders.
                    if (m_shiftAssignment == null ||
                        !checkHashCode(m_shiftAssignment, m_customShiftRequest))
                    {
                        addPageMessage(3, i18n(m_bundle, "CSR_ERROR_NO_SHIFT_ASSIGNMENT"));
                    }
                }
            }

            setCustomShiftRequest(m_customShiftRequest);

            // data from corresponding objects

            if (!m_hasError)
            {
                // Looks up the shift, the two extension types and the three activities referenced
                // by the request.
                CustomShiftRequestsMH.CSObjectData csObjects = CustomShiftRequestsMH.getCSObjectDataForDetailsDialog(m_context, m_customShiftRequest);
                m_shift = csObjects.getShift();
                m_extBeforeType = csObjects.getExtBeforeType();
                m_extAfterType = csObjects.getExtAfterType();
                m_activity = csObjects.getActivity();
                m_extBeforeActivity = csObjects.getExtBeforeActivity();
                m_extAfterActivity = csObjects.getExtAfterActivity();
            }
        }
        catch (Exception ex)
        {
            // Fields assigned before the exception keep their values; handleUnableToLoadDataError
            // reports the failure.
            m_hasError = true;
            handleUnableToLoadDataError(log, ex);
        }
    }

    /**
     * Returns true only when the request's stored hash string parses as an int equal to
     * sa.hashCode(); for example, a stored "12345" matches an assignment whose hashCode() is
     * 12345. A null or non-numeric stored value gives false rather than an exception.
     */
    public boolean checkHashCode(ShiftAssignment sa, CustShiftReq csr)
    {
        String sHashCodeFromDB = m_customShiftRequest.getHashCodeForUndrlyngShift();
        if (sHashCodeFromDB == null)
            return false;

        try
        {
            // parseInt also accepts a leading minus, so negative hash codes such as "-42" compare
            // correctly.
            int iHashCodeFromDB = Integer.parseInt(sHashCodeFromDB);
            return iHashCodeFromDB == sa.hashCode();
        }
        catch (NumberFormatException ex)
        {
            return false;
        }

    }

    protected void storeCSDataInMemberVars(CustomShiftRequestsMH.CSDetailData csData) throws Exception
    {
        m_shiftAssignment = csData.getShiftAssignment();

        m_saGapBeforeDuration = csData.getGapBeforeDuration();
        m_saGapAfterDuration = csData.getGapAfterDuration();

        m_saMainShiftStartTime = csData.getMainShiftStartTime();
        m_saMainShiftEndTime = csData.getMainShiftEndTime();
    }

    /**
     * Returns a Pair of Dates from CustomShiftUtil.getFullDayRange, based on the request's shift
     * start time in the view time zone.
     */
    public Pair getFromToDates()
    {
        Pair dates = null;
        Date date = m_customShiftRequest.getShiftStartTime();
        dates = CustomShiftUtil.getFullDayRange(date, m_view_tz);
        return dates;
    }

    @Override
    protected String getContentTitleItemName()
    {
        return i18n(m_bundle, "REQUEST_TYPE_CUSTOM_SHIFT");
    }

    @Override
    protected void initContent()
    {
        // On a load error, only the alert and audit-trail sections are built.
        if (!m_hasError)
        {
            initMainList();
            initShiftList();
            initExtensionsList();
        }

        initAlertList();
        initAuditTrailList();
    }

    @Override
    protected void initMainList()
    {
        // Runs the base setup first, then retitles m_mainContainerPC and adds the employee, type,
        // start-date and end-date rows.
        super.initMainList();

        String mainContainerName = "requestSummary";
        String title = i18n(m_bundle, "REQUEST_SUMMARY");

        m_mainContainerPC.setTitle(title);
        m_mainContainerPC.setSummary(i18n(m_bundle, "REQUEST_SUMMARY_TABLE"));

        // In accessibility mode the container gets a name, a title span and a wrapper region.
        if (isAccessibilityComplianceMode()) {
            m_mainContainerPC.setName(mainContainerName);
            m_mainContainerPC.setPCTitleSpan(title);
            m_mainContainerPC.setWrapperRegion(true);
        }

        addRowToComponent(m_mainContainerPC, i18n(m_bundle, "EMPLOYEE_NAME_LABEL"), getEmployeeName(m_customShiftRequest.getEmployeeID()));
        addRowToComponent(m_mainContainerPC, i18n(m_bundle, "REQUEST_TYPE_LABEL"), CustomShiftUtil.getRequestSubTypeString(m_customShiftRequest, m_localizer));
        addRowToComponent(m_mainContainerPC, i18n(m_bundle, "CSR_REQUEST_START_DATE"), CustomShiftUtil.getRequestStartDateString(m_customShiftRequest, m_localizer, m_view_tz));
        addRowToComponent(m_mainContainerPC, i18n(m_bundle, "CSR_REQUEST_END_DATE"), CustomShiftUtil.getRequestEndDateString(m_customShiftRequest, m_localizer, m_view_tz));
    }

    /**
     * Adds row to component and sets aria attributes
     */
    private void addRowToComponent(FormTwoColumnPC container, String leftObject, String rightObject) {
        // Accessibility mode uses the aria-labelled row variant; otherwise a plain two-column row
        // is added.
        if (isAccessibilityComplianceMode()) {
            container.addAriaLabelsRow(leftObject, rightObject);
        } else {
            container.addRow(leftObject, rightObject);
        }
    }

    /**
     * Adds row to component and sets aria attributes
     *
     * @param pair1Title    ExtensionBefore
     * @param pair2Title    ExtensionAfter
     */
    private void addRowToComponent(FormFourColumnPC container, String leftObject1, String rightObject1,
            String leftObject2, String rightObject2, String pair1Title, String pair2Title)
    {
        if (isAccessibilityComplianceMode()) {
            // Each left label is prefixed with its column title as hidden readable text, so in
            // accessibility mode a screen reader hears the before- or after-extension heading with
            // every label.
            String pair1TitleEl = HtmlUtil.makeHiddenReadableText(pair1Title);
            String pair2TitleEl = HtmlUtil.makeHiddenReadableText(pair2Title);

            container.addAriaLabelsRowData(pair1TitleEl + leftObject1,
                    rightObject1, pair2TitleEl + leftObject2, rightObject2);
        } else {
            container.addRowData(leftObject1, rightObject1, leftObject2, rightObject2);
        }
     }

    protected void initShiftList()
    {
        String shiftContainerName = "shiftContainer";
        String shiftContainerTitle = i18n(m_bundle, "RM_SA_FILTER_SHIFT");

        // A new container is created on each call and added to m_containerList before its rows are
        // filled, so the sections appear in the order initContent builds them.
        m_shiftContainerPC = new FormTwoColumnPC(m_context);

        m_containerList.add(m_shiftContainerPC);

        m_shiftContainerPC.setWrapperCSSClass("border1px");
        m_shiftContainerPC.setLastRowType(0);
        m_shiftContainerPC.setTitle(shiftContainerTitle);
        m_shiftContainerPC.setSummary(i18n(m_bundle, "SHIFT_DETAILS_TABLE_NONEDITABLE"));

        if (isAccessibilityComplianceMode()) {
            m_shiftContainerPC.setName(shiftContainerName);
            m_shiftContainerPC.setPCTitleSpan(shiftContainerTitle);
        }

        // When the request has no shift, every value is an empty string, but the label rows are
        // still shown.
        addRowToComponent(m_shiftContainerPC, i18n(m_bundle, "CSR_SHIFT_START_DATE"),
            hasShift() ? CustomShiftUtil.getShiftStartDateString(m_customShiftRequest, m_localizer, m_view_tz) : "");

        addRowToComponent(m_shiftContainerPC, i18n(m_bundle, "CSR_SHIFT_END_DATE"),
            hasShift() ? CustomShiftUtil.getShiftEndDateString(m_customShiftRequest, m_localizer, m_view_tz) : "");

        addRowToComponent(m_shiftContainerPC, i18n(m_bundle, "CSR_DURATION"),
            hasShift() ? CustomShiftUtil.getDurationString(m_customShiftRequest, m_localizer) : "");

        addRowToComponent(m_shiftContainerPC, i18n(m_bundle, "RM_SA_FILTER_SHIFT"),
            hasShift() ? (m_shift == null ? "" : m_shift.getName()) : "");

        addRowToComponent(m_shiftContainerPC, i18n(m_bundle, "RM_SA_FILTER_ACTIVITY"),
            hasShift() ? (m_activity == null ? "" : m_activity.getName()) : "");

        // Shows YES or NO from the request's overtime flag.
        addRowToComponent(m_shiftContainerPC, i18n(m_bundle, "ORG_RM_FILING_RULE_OVERTIME"),
            hasShift() ? (m_customShiftRequest.isOT() ? i18n(m_bundle, "YES") : i18n(m_bundle, "NO")) : "");
    }

    private void initExtensionsList()
    {
        String firstTitle = i18n(m_bundle, "CSR_EXTENSION_BEFORE_SHIFT");
        String secondTitle = i18n(m_bundle, "CSR_EXTENSION_AFTER_SHIFT");
        String ariaTitle = i18n(m_bundle, "EXTENSION_DETAILS");

        // The before and after titles become the column headings, and ariaTitle is passed
        // alongside them.
        m_extContainerPC = new CustomShiftUtil.MyFormFourColumnPC(m_context, firstTitle, secondTitle, ariaTitle);
        m_extContainerPC.setWrapperCSSClass("border1px");
        m_extContainerPC.setLastRowType(0);

        m_extContainerPC.setSummary(i18n(m_bundle, "EXTENSION_DETAILS_TABLE"));

        if (isAccessibilityComplianceMode()) {
            m_extContainerPC.setWrapperRegion(true);
        }

        addRowToComponent(m_extContainerPC, m_localizer.i18n(m_bundle, "CSR_TYPE"),
                hasExtBefore() ? m_extBeforeType.getName() : "",
                m_localizer.i18n(m_bundle, "CSR_TYPE"),
                hasExtAfter() ? m_extAfterType.getName() : "",
                firstTitle, secondTitle);

        addRowToComponent(m_extContainerPC, m_localizer.i18n(m_bundle, "RM_SA_FILTER_ACTIVITY"),
                hasExtBefore() ? m_extBeforeActivity.getName() : "",
                m_localizer.i18n(m_bundle, "RM_SA_FILTER_ACTIVITY"),
                hasExtAfter() ? m_extAfterActivity.getName() : "",
                firstTitle, secondTitle);

        // The duration helpers below return "" when that extension is absent.
        addRowToComponent(m_extContainerPC, m_localizer.i18n(m_bundle, "CSR_DURATION"),
                getExtBeforeDurationString(),
                m_localizer.i18n(m_bundle, "CSR_DURATION"),
                getExtAfterDurationString(),
                firstTitle, secondTitle);

        // Gap strings are formatted from the request only when the matching extension exists.
        addRowToComponent(m_extContainerPC, m_localizer.i18n(m_bundle, "CSR_GAP"),
                    hasExtBefore() ? CustomShiftUtil.getExtBeforeGapString(m_customShiftRequest, m_localizer) : "",
                    m_localizer.i18n(m_bundle, "CSR_GAP"),
                    hasExtAfter() ? CustomShiftUtil.getExtAfterGapString(m_customShiftRequest, m_localizer) : "",
                    firstTitle, secondTitle);

        // ot
        addRowToComponent(m_extContainerPC, i18n(m_bundle, "ORG_RM_FILING_RULE_OVERTIME"),
                        hasExtBefore() ? (m_customShiftRequest.getExtBeforeIsOT() ? i18n(m_bundle, "YES") : i18n(m_bundle, "NO")) : "",
                        i18n(m_bundle, "ORG_RM_FILING_RULE_OVERTIME"),
                        hasExtAfter() ? (m_customShiftRequest.getExtAfterIsOT() ? i18n(m_bundle, "YES") : i18n(m_bundle, "NO")) : "",
                        firstTitle, secondTitle);

        // Added after its rows are filled; it still follows the shift container, because
        // initShiftList runs first.
        m_containerList.add(m_extContainerPC);
    }

    /**
     * hasShift and the two extension checks delegate to CustomShiftUtil on the current request.
     */
    public boolean hasShift()
    {
        return CustomShiftUtil.hasShift(m_customShiftRequest);
    }

    public boolean hasExtBefore()
    {
        return CustomShiftUtil.hasExtBefore(m_customShiftRequest);
    }

    public boolean hasExtAfter()
    {
        return CustomShiftUtil.hasExtAfter(m_customShiftRequest);
    }

    /**
     * The "" guard keeps the extension columns blank instead of formatting a duration for a
     * missing extension.
     */
    private String getExtBeforeDurationString()
    {
        if (!hasExtBefore())
            return "";
        return CustomShiftUtil.getExtBeforeDurationString(m_customShiftRequest, m_localizer);
    }

    private String getExtAfterDurationString()
    {
        if (!hasExtAfter())
            return "";
        return CustomShiftUtil.getExtAfterDurationString(m_customShiftRequest, m_localizer);
    }

}
