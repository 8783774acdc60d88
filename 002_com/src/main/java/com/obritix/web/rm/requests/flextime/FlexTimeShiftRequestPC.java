/*
 * Renders and reads the collapsible flex time section, which lists shift makeup rows in an
 * editable or view-only table. The header comes from FlexTimeShiftRequestPCHeaderBuilder.
 * FlexTimeShiftRequestPCRowBuilder builds each row, and the blank template row used for adding
 * rows, by combining the row's makeup data with shift assignment detail fetched through
 * FlexTimeRequestsMH. Callers construct the component, call initializeModel to set the employee,
 * organization settings and new-request flag, then call initializeContent to build the table. When
 * the form is posted, extractParameters reads the rows back into FlexTimeShiftRequestPCModel and
 * records whether they were valid, which validate then reports.
 */
package com.obritix.web.rm.requests.flextime;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.StringsPair;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;
import com.obritix.ejb.rm.setup.settings.model.OrganizationSetting;
import com.obritix.web.rm.keys.RmJavaScriptFileID;
import com.fenlevo.web.uif.keys.JavaScriptFileID;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.container.CollapsibleContainerPC;
import com.fenlevo.web.uif.pagecomponent.list.DynamicMultiColListWithToolbarPC;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.js.JSValidatorUtil;
import com.fenlevo.web.uif.util.reflection.ParameterUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;

/**
 * This component acts as container for 
 * @link FlexTimeShiftRequestPCRowBuilder and @link FlexTimeShiftRequestPCHeaderBuilder.
 * It delegates the workload to specific builders. 
 * The component also creates the dynamic multicolumn list of flex time shift requests.  
 *
 */
public class FlexTimeShiftRequestPC extends CollapsibleContainerPC {

    private static final long serialVersionUID = 1L;
    /**
     * Form field names for the row inputs; being protected, they are visible to other classes in
     * this package, which can then use the same names.
     */
    protected static final String SHIFT_DATE_FN = "shiftDate";
    protected static final String SHIFT_ASSIGNMENT_ID_FN = "shiftAssignmentId";
    protected static final String EXTENSION_FN = "extension";
    protected static final String EXTENSION_SELECTOR_OPTION_BEFORE_ID_PREFIX = "BEFORE";
    protected static final String EXTENSION_SELECTOR_OPTION_AFTER_ID_SUFFIX = "AFTER";
    protected static final String EXTENSION_SELECTOR_OPTION_NONE_ID = "NONE_NONE";
    protected static final String ACTIVITY_FN = "activity";
    protected static final String ACTIVITY_EDITABLE_FN = "activityEditable";
    protected static final String GAP_FN = "gap";
    protected static final String DURATION_FN = "duration";
    /**
     * Duration given to the single row that createRows adds for a new request that has no makeup
     * rows yet.
     */
    private static final int DEFAULT_FLEX_DURATION_IN_MINUTES = 15;
    private final ResourceBundle bundle;
    private final FlexTimeRequestsMH modelHandler;


    /**
     * Result of the last extractParameters call, which validate combines with the parent's result;
     * it defaults to false, so validate returns false until extractParameters has run.
     */
    private boolean paramValid;
    /**
     * Set by initializeModel; when it is true and the model holds no rows, createRows adds a
     * default row.
     */
    private boolean isNewRequest = false;
    private FlexTimeShiftRequestPCModel model = null;
	/**
	 * May be null; every use here either guards for null or passes the value on to the model
	 * handler or row builder.
	 */
	private OrganizationSetting orgSettings;

    /**
     * Creates RM flex time shift request component.
     * 
     * @param context
     *            the current request context
     * @param name
     *            the component name
     * @param timeoffRequest
     *            the time off request shown by the component
     * @param viewOnlyMode
     *            true if the component should display concrete time off request information, false - to
     *            display the user selectable time off form
     */
    public FlexTimeShiftRequestPC (RequestContext context, String name, TORequest timeoffRequest, boolean viewOnlyMode) {
        super (context);
        this.setName (name);
        model = new FlexTimeShiftRequestPCModel(context);
        this.bundle = getLocalizer ().getBundle ("com.obritix.web.rm.l10n.RmWebBundle");
        this.modelHandler = new FlexTimeRequestsMH ();
        model.setTimeoffRequest (timeoffRequest);
        model.setViewOnlyMode (viewOnlyMode);
        this.setTitle (i18n (bundle, "FLEX_SHIFT_REQUEST"));

        addRequiredJavaScriptFile (JavaScriptFileID.JQUERY);
        addRequiredJavaScriptFile (RmJavaScriptFileID.CUSTOM_FLEX_TIME_SHIFT_REQUEST);

        JSValidatorUtil.addVDJSVars (this);
    }

    private boolean isViewOnlyMode () {
        return model.isViewOnlyMode ();
    }

    private DynamicMultiColListWithToolbarPC createShiftRequestTable (RequestContext context, String name, ID employeeID)
            throws Exception
            {
        DynamicMultiColListWithToolbarPC table = new DynamicMultiColListWithToolbarPC (context);
        table.setName (name);
        table.setJSMediator (RmJavaScriptFileID.MEDIATOR_FLEXTIME_MAKEUP_DYNAMICLIST);
        table.setIsMoveUpButtonShown (false);
        table.setIsMoveDownButtonShown (false);
        // In view-only mode there is no template row and the create and delete buttons are hidden,
        // so rows cannot be added or removed; in edit mode the template row is built with index 0
        // as a pending row.
        if (isViewOnlyMode ()) {
            table.setIsCreateButtonShown (false);
            table.setIsDeleteButtonShown (false);
        } else {
            table.getDynamicMultiColList ().setTemplateNodeData (createTemplateRow (context, 0, true, null, null));
        }
        // The header builder receives the same view-only flag, so the header columns follow the
        // mode.
        new FlexTimeShiftRequestPCHeaderBuilder ().createHeaderRow (table.getDynamicMultiColList ().getHeader (), isViewOnlyMode (),
                                                                    m_localizer);
        return table;
            }

    private ShiftAssignmentDetailData.ShiftAssignmentInfo getShift (RequestContext context, FlexTimeShiftRequestPCModel.MakeupRow makeupRow, ShiftAssignmentDetailData db) {

        ShiftAssignmentDetailData.ShiftAssignmentInfo result;
        // In view-only mode the shift start and duration come from the makeup row itself, not from
        // the looked-up assignment; this branch needs a non-null makeupRow, which holds because
        // the only null caller, the template row, is built only outside view-only mode.
        if (isViewOnlyMode ()) {
            result = new ShiftAssignmentDetailData.ShiftAssignmentInfo ();
            result.setShiftStartTime (modelHandler.formatShiftStartTime (context, makeupRow.getShiftStartTime ()));
            result.setShiftDurationMinutes ((modelHandler.getShiftDuration (makeupRow.getShiftStartTime (), makeupRow.getShiftEndTime ())));
        } else if (makeupRow != null && makeupRow.getShiftAssignmentID () == null || db.getShiftAssignmentInfo () == null) {
            result = new ShiftAssignmentDetailData.ShiftAssignmentInfo ();
        } else {
            result = db.getShiftAssignmentInfo ();
        }
        return result;
    }

    private void updateOutputErrorMessages (FlexTimeShiftRequestPCModel.MakeupRow makeupRow, ShiftAssignmentDetailData db, Set<String> outputErrorMessages) {
        // The combined test reduces to a row that names a shift assignment while the detail lookup
        // returned no info for it; that case adds the no-longer-valid message, and the caller's
        // LinkedHashSet keeps each text once, in first-seen order.
        if (outputErrorMessages != null && makeupRow != null
                && (makeupRow.getShiftAssignmentID () == null || db.getShiftAssignmentInfo () == null)
                && makeupRow.getShiftAssignmentID () != null && db.getShiftAssignmentInfo () == null) {
            outputErrorMessages.add (i18n (bundle, "FLEX_REQUEST_NO_LONGER_VALID_ERROR_MESSAGE"));
        }
    }

    @Override
    public boolean extractParameters (HttpServletRequest request) {
        boolean result = super.extractParameters (request);
        // Reset first so that an earlier result does not carry over; if the post carries no shift
        // dates, the rows are not read and the component counts as valid.
        paramValid = true;
        // A temporary shift date picker is built only to check whether the post carried any shift
        // dates.
        if (!new FlexTimeShiftRequestPCRowBuilder ().createShiftDatePicker (getRequestContext (), 1, null, 0).getDates ().isEmpty ()) {
            boolean isManagerMode = "RP_MODE_MGR".equals (ParameterUtil.getParameter (request, "pageMode")) ? true : false;
            // In manager mode the rows belong to the employee on the time off request; otherwise
            // they belong to the logged-in user.
            ID requestedForID = (isManagerMode == false ? (m_context.getUser ().getEmployeeID ()) :
                model.getTimeoffRequest ().getEmployeeID ());

            FlexTimeShiftRequestPCParamExtractor extractor = new FlexTimeShiftRequestPCParamExtractor (requestedForID,
                                                                                                          getRequestContext ());
            paramValid = extractor.extractParameters ();
            if (!paramValid) {
                addPageMessage (extractor.getMessage ());
            } else {
                try {
                    // An IllegalStateException from setMakeupRows becomes an invalid-input page
                    // message and a false result instead of propagating.
                    model.setMakeupRows (extractor.getMakeupRows (), false);
                } catch (IllegalStateException e) {
                    paramValid = false;
                    addPageMessage (3, "FLEX_SHIFT_INVALID_INPUT_ERROR", "com.obritix.web.rm.l10n.RmWebBundle");
                }
            }
        }
        // Both the parent's extraction and this component's row check must succeed.
        return result && paramValid;
    }

    @Override
    public boolean validate () {
        return super.validate () && paramValid;
    }

    public void initializeModel (TORequest timeoffRequest, ID employeeID, OrganizationSetting orgSettings, boolean isNewRequest) {
        model.setTimeoffRequest (timeoffRequest);
        model.setEmployeeID (employeeID);
        // timeoffRequest must be non-null because its status is read; an approved request is
        // forced into view-only mode over the constructor's flag, and other statuses keep that
        // flag.
        if ("approved".equals (timeoffRequest.getRequestStatus ())) {
            model.setViewOnlyMode (true);
        }
        this.orgSettings = orgSettings;
        this.isNewRequest = isNewRequest;
    }

    public void initializeContent () throws Exception {
        DynamicMultiColListWithToolbarPC shiftRequestTable = createShiftRequestTable (getRequestContext (), getName () + "_shifttable",
                                                                                      model.getEmployeeID ());
        Set<String> outputErrorMessages = new LinkedHashSet<> ();
        // Rows are built before the total is summed because createRows may add the default row to
        // the model, and that row must count in the total.
        shiftRequestTable.getDynamicMultiColList ().setListModel (createRows (getRequestContext (), outputErrorMessages));

        if (!isViewOnlyMode ()) {
            int outExtensionLength = 0;
            // The total is the sum of the row durations; rows of 15 and 30 give 45, which
            // formatMakeupLength turns into text, and a new request with no rows shows its default
            // 15.
            for (FlexTimeShiftRequestPCModel.MakeupRow makeupRow : model.getMakeupRows ()) {
                outExtensionLength += makeupRow.getDuration ();
            }
            // The {0} placeholder in the bundle text is replaced by hand with a span carrying the
            // fixed id makeupTotal, so the total text can be located by that id.
            String lengthTotal = getLocalizer ().i18n (bundle, "FLEX_SHIFT_MAKEUP_TOTAL").replace ("{0}",
                                                                                                              "<span id='makeupTotal'>"
                                                                                                                      + modelHandler.formatMakeupLength (getRequestContext (),
                                                                                                                                                         outExtensionLength) +
                                                                                                                      "</span>");
            shiftRequestTable.getToolbar ().addToolbarComponent ("<td><span id='makeupTotalMessage' style='font-family:arial;font-size:12px;font-weight: bold;white-space:nowrap;margin-right:30px;'>"
                    + lengthTotal + "</span></td>");
        }

        // //////////////////////////////////////////////////////////////////////////
        // VALIDATION MESSAGES
        // //////////////////////////////////////////////////////////////////////////
        if (!isViewOnlyMode ()) {
            // Messages for pending rows are shown only in edit mode; in view-only mode they are
            // collected but not displayed.
            for (String outputErrorMessage : outputErrorMessages) {
                addPageMessage (3, outputErrorMessage);
            }
        }
        addComponent (shiftRequestTable);
        // //////////////////////////////////////////////////////////////////////////
        // END VALIDATION MESSAGES
        // //////////////////////////////////////////////////////////////////////////
    }

    /*
     * Create a default template row in case the user wants to create a new flex shift request row
     */
    private DefaultMultiColumnNodeData createTemplateRow (RequestContext context, int rowIndex, boolean isPendingRequest,
            int[] outExtensionLength, Set<String> outputErrorMessages) throws Exception {

        // The template row starts on the current date with a zero duration, and its shift detail
        // is looked up for that date.
        Date selectedDate = new Date ();
        short weekStartDate = modelHandler.getWeekStartDateForEmpOrg (context, context.getUser ().getEmployeeID ());
		ShiftAssignmentDetailData db = modelHandler.getShiftAssignmentDetail (context, context.getUser ().getEmployeeID (), model.getEmployeeID (),
                selectedDate);
		// The time zone is the employee's organization zone when the request names an employee,
		// and null otherwise.
		TimeZone tz = model.getTimeoffRequest().getEmployeeID() != null ?
				modelHandler.getEmployeeOrgTimeZone(context, model.getTimeoffRequest().getEmployeeID()) : null;
        ShiftAssignmentDetailData.ShiftAssignmentInfo shiftAssignmentInfo = getShift (context, null, db);
        FlexTimeShiftRequestPCRowBuilder rowBuilder = new FlexTimeShiftRequestPCRowBuilder ();
        // orgSettings is read with the same null guard used in createRows.
        List<StringsPair> extensionOptions = rowBuilder.createExtensionOptions (context, modelHandler.isBeforeExtensionEditable (orgSettings, db.getShiftAssignment ()), modelHandler.isAfterExtensionEditable (orgSettings, db.getShiftAssignment ()),
                orgSettings != null ? orgSettings.getAllowMakeupInGap () : true, db.getShiftAssignment ());
        // With no shift assignment on the date, the template row gets null assignment and campaign
        // IDs.
        ID shiftAssignmentID = db.getShiftAssignment () != null ? db.getShiftAssignment ().getID () : null;
        ID spID = db.getShiftAssignment () != null ? db.getShiftAssignment ().getCampaignID () : null;
        FlexTimeShiftRequestPCModel.MakeupRow makeupRow = new FlexTimeShiftRequestPCModel.MakeupRow (spID, selectedDate, selectedDate, shiftAssignmentID, isPendingRequest, null, null,
                                             0, 0, tz);

        return rowBuilder.createDataRow (context, orgSettings, isViewOnlyMode (), rowIndex, weekStartDate, selectedDate,
                                                                    shiftAssignmentInfo, db, makeupRow, extensionOptions);
    }

    private List<DefaultMultiColumnNodeData> createRows (RequestContext context, Set<String> outputErrorMessages) throws Exception {
        List<DefaultMultiColumnNodeData> list = new ArrayList<> ();
        int rowIndex = 1;
        FlexTimeShiftRequestPCRowBuilder rowBuilder = new FlexTimeShiftRequestPCRowBuilder ();
        // For a new request without rows, one default row for the current date is added to the
        // model itself, so it also counts in the total computed by initializeContent.
        if (model.getMakeupRows ().size () == 0 && isNewRequest) {
        	Date selectedDate = new Date ();
            TimeZone tz = model.getTimeoffRequest().getEmployeeID() != null ?
            		modelHandler.getEmployeeOrgTimeZone(context, model.getTimeoffRequest().getEmployeeID()) : null;
        	FlexTimeShiftRequestPCModel.MakeupRow row = new FlexTimeShiftRequestPCModel.MakeupRow(null, selectedDate, selectedDate, null, false, null, null, DEFAULT_FLEX_DURATION_IN_MINUTES, 0, tz);
            model.getMakeupRows ().add(row);
        }
        for (FlexTimeShiftRequestPCModel.MakeupRow makeupRow : model.getMakeupRows ()) {
        	// Each row's shift start time is the date used to look up its shift assignment detail.
        	Date selectedDate = makeupRow.getShiftStartTime ();
            short weekStartDate = modelHandler.getWeekStartDateForEmpOrg (context, context.getUser ().getEmployeeID ());
            ShiftAssignmentDetailData db = modelHandler.getShiftAssignmentDetail (context, context.getUser ().getEmployeeID (), model.getEmployeeID (),
                    selectedDate);
            ShiftAssignmentDetailData.ShiftAssignmentInfo shiftAssignmentInfo = getShift (context, makeupRow, db);
            boolean allowMakeupInGap = orgSettings != null ?
            		orgSettings.getAllowMakeupInGap() : true;
            List<StringsPair> extensionOptions = rowBuilder.createExtensionOptions (context, modelHandler.isBeforeExtensionEditable (orgSettings, db.getShiftAssignment ()), modelHandler.isAfterExtensionEditable (orgSettings, db.getShiftAssignment ()),
            		allowMakeupInGap, db.getShiftAssignment ());
            // Data row indexes start at 1; index 0 is used by the template row.
            list.add (rowBuilder.createDataRow (context, orgSettings, isViewOnlyMode (), rowIndex++, weekStartDate, selectedDate, shiftAssignmentInfo, db, makeupRow,
                                                extensionOptions));
            // Only pending rows are checked for an assignment whose detail could not be found.
            if (makeupRow.isRequestPending ()) {
                updateOutputErrorMessages (makeupRow, db, outputErrorMessages);
            }

        }
        return list;
    }

}
