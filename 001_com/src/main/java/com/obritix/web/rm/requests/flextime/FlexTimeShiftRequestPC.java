/*
 * Builds and reads back an editable or read-only table of flex-time makeup rows for a time-off
 * request, where each row pairs a date with the shift found on it and optional extensions before
 * and after that shift. After initializeModel supplies the request, employee and organization
 * settings, initializeContent calls createRows, which calls createDataRow once per makeup; each
 * row looks up the shift detail for its date through FlexTimeRequestsMH and renders text in
 * view-only mode or inputs otherwise. Every row posts its values under shared field names, so a
 * submit yields parallel arrays indexed by row, with index 0 as the template row.
 * extractParameters turns rows 1 and up into FlexRequestMakeup objects, stores them on the request
 * and records paramValid, which validate combines with the parent result.
 */
package com.obritix.web.rm.requests.flextime;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.common.datatypes.StringsPair;
import com.obritix.common.localization.Localizer;
import com.obritix.common.logging.Category;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.rm.requests.timeoff.model.FlexRequestMakeup;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;
import com.obritix.ejb.rm.setup.settings.model.OrganizationSetting;
import com.obritix.web.rm.Log;
import com.obritix.web.rm.keys.RmJavaScriptFileID;
import com.obritix.web.rm.requests.custshift.CustomShiftRequestFormPopupPM;
import com.fenlevo.web.uif.keys.JavaScriptFileID;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.container.CollapsibleContainerPC;
import com.fenlevo.web.uif.pagecomponent.list.DynamicMultiColListWithToolbarPC;
import com.fenlevo.web.uif.pagecomponent.picker.date.DatePickerPC;
import com.fenlevo.web.uif.pagecomponent.table.DefaultHeaderData;
import com.fenlevo.web.uif.pagecomponent.table.TableHeaderPC;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;
import com.fenlevo.web.uif.util.js.JSValidatorUtil;
import com.fenlevo.web.uif.util.reflection.ParameterUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

public class FlexTimeShiftRequestPC extends CollapsibleContainerPC
{
    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Private Variables
    ////////////////////////////////////////////////////////////////////////////////////////////////
    
    private static final long serialVersionUID = 1L;

    /**
     * Logger used only when parsing the submitted makeup rows throws.
     */
    private static final Category LOG               = Log.initCategory(FlexTimeShiftRequestPC.class.getName());
    
    /**
     * Name of each row's date picker; extractParameters reads the submitted dates back through a
     * picker with this same name.
     */
    private static final String SHIFT_DATE_FN = "shiftDate";

    /**
     * Hidden per-row field with the row's shift assignment id, empty on a day without a shift; on
     * submit the literal value "null" makes extraction refill the row from the shift on the
     * selected date.
     */
    private static final String SHIFT_ASSIGNMENT_ID_FN = "shiftAssignmentId";

    private static final String BEFORE_ACTIVITY_FN = "beforeActivity";

    /**
     * Hidden per-row flag rendered next to the before activity select; extraction reads the before
     * activity, gap and duration only when this flag parses as true.
     */
    private static final String BEFORE_ACTIVITY_EDITABLE_FN = "beforeActivityEditable";

    private static final String BEFORE_GAP_FN = "beforeGap";

    private static final String BEFORE_DURATION_FN = "beforeDuration";

    private static final String AFTER_ACTIVITY_FN = "afterActivity";
    
    /**
     * Hidden per-row flag for the after extension, used by extraction the same way as the before
     * flag.
     */
    private static final String AFTER_ACTIVITY_EDITABLE_FN = "afterActivityEditable";

    private static final String AFTER_GAP_FN = "afterGap";

    private static final String AFTER_DURATION_FN = "afterDuration";

    /**
     * Localization bundle for the title, column headers, total label and error messages.
     */
    private ResourceBundle bundle;
    
    /**
     * Source of shift details, extension editability, extension defaults, formatting and makeup
     * start/end computation.
     */
    private FlexTimeRequestsMH modelHandler;

    /**
     * Submitted row dates filled by extractParameters; entry 0 belongs to the template row, so
     * extraction starts at index 1.
     */
    private List<Date> paramDates;

    /**
     * Parallel to paramDates and indexed by row number; updateRequestParameterForSelectedDate may
     * overwrite entries before the makeups are built.
     */
    private String[] paramBeforeActivities;

    private String[] paramBeforeActivitiesEditable;

    private String[] paramBeforeGaps;

    private String[] paramBeforeDurations;

    private String[] paramAfterActivities;

    private String[] paramAfterActivitiesEditable;

    private String[] paramAfterGaps;

    private String[] paramAfterDurations;

    /**
     * Read with request.getParameterValues, not ParameterUtil, and compared against the literal
     * strings "null" and empty during extraction.
     */
    private String[] paramShiftAssignmentIds;

    /**
     * Reset to true on every extractParameters call and set false when only the template row was
     * posted or building makeups threw; validate and extractParameters both return it.
     */
    private boolean paramValid;

    /**
     * Request whose makeup list supplies the rows and receives the rebuilt list on a valid submit;
     * in manager mode its employee is the one the rows are for.
     */
    private TORequest timeoffRequest;

    /**
     * Switches every cell from inputs to plain text, hides the shift name and activity columns,
     * and suppresses the total and the error messages.
     */
    private boolean viewOnlyMode;
    
    /**
     * Employee the rows are built for, set by initializeModel and passed to each shift detail
     * lookup.
     */
    private ID employeeID;

    /**
     * Null until initializeModel; a null value means the organization allows both before and after
     * makeup, leaving the decision to the model handler.
     */
    private OrganizationSetting orgSettings;

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Constructors
    ////////////////////////////////////////////////////////////////////////////////////////////////

    public FlexTimeShiftRequestPC(RequestContext context, String name, TORequest timeoffRequest,
            boolean viewOnlyMode)
    {
        super(context);

        setName(name);
        
        // The bundle must be loaded before setTitle, because i18n reads it.
        this.bundle = getLocalizer().getBundle("com.obritix.web.rm.l10n.RmWebBundle");

        this.modelHandler = new FlexTimeRequestsMH();
        this.timeoffRequest = timeoffRequest;
        this.viewOnlyMode = viewOnlyMode;

        setTitle( i18n( bundle, "FLEX_SHIFT_REQUEST") );

        // jQuery is required because the change scripts on the date and duration inputs trigger
        // jQuery document events.
        addRequiredJavaScriptFile(JavaScriptFileID.JQUERY);
        addRequiredJavaScriptFile(RmJavaScriptFileID.CUSTOM_FLEX_TIME_SHIFT_REQUEST);

        // Adds the validator script variables so the page can validate this component's inputs on
        // the client.
        JSValidatorUtil.addVDJSVars(this);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Private Methods - Accessors
    ////////////////////////////////////////////////////////////////////////////////////////////////

    private boolean isViewOnlyMode()
    {
        return viewOnlyMode;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Private Methods - Internal
    ////////////////////////////////////////////////////////////////////////////////////////////////
    
    private DynamicMultiColListWithToolbarPC createShiftRequestTable( RequestContext context,
                                                                    String name, ID employeeID )
        throws Exception
    {
        // Creates the dynamic list with toolbar; row reordering is always hidden, and in edit mode
        // a template row lets the client add new rows.
        DynamicMultiColListWithToolbarPC table =
            new DynamicMultiColListWithToolbarPC(context);
        table.setName(name);
        table.setJSMediator(RmJavaScriptFileID.MEDIATOR_FLEXTIME_MAKEUP_DYNAMICLIST);
        table.setIsMoveUpButtonShown(false);
        table.setIsMoveDownButtonShown(false);

        // View-only mode builds no template; the view-only branches of getShift and the extension
        // getters read fields of the makeup, so they need a non-null makeup, which a template row
        // would not have.
        if ( isViewOnlyMode() )
        {
            table.setIsCreateButtonShown(false);
            table.setIsDeleteButtonShown(false);
        }
        else
        {
            // Template row uses index 0 and a null makeup, so it shows the shift on today's date;
            // passing null for both out parameters skips the total and error collection.
            table.getDynamicMultiColList().setTemplateNodeData(
                    createDataRow(context, 0, null, true, employeeID, null, null));
        }
        // Header is built after the template so both depend on the same view-only setting.
        createHeaderRow( table.getDynamicMultiColList().getHeader() );

        return table;
    } // end createShiftRequestTable(.)

    /**
     * Builds a two-level header whose column count must match the cells createDataRow adds: in
     * edit mode the date spans two rows and the second row has 10 cells (name, start, activity,
     * duration plus 6 extension cells), giving 11 columns; in view-only mode shift spans 2, giving
     * 9.
     */
    private void createHeaderRow( TableHeaderPC header )
    {
        List<DefaultHeaderData> hdrList1 = new ArrayList<DefaultHeaderData>();
        List<DefaultHeaderData> hdrList2 = new ArrayList<DefaultHeaderData>();

        DefaultHeaderData col = new DefaultHeaderData("col1",
                i18n( bundle, "FLEX_SHIFT_REQUEST_DATE") );
        // The date heading covers both header rows, so the second row has no date cell.
        col.setRowSpan(2);
        hdrList1.add(col);

        col = new DefaultHeaderData("col2", i18n( bundle, "FLEX_SHIFT_REQUEST_SHIFT") );
        // Edit mode adds the shift name and activity columns, so the shift group spans four
        // columns instead of two.
        if (!isViewOnlyMode())
        {
            col.setColSpan(4);
        }
        else
        {
            col.setColSpan(2);
        }
        hdrList1.add(col);

        // Each extension group spans its activity, duration and gap columns, in the order
        // createDataRow adds those cells.
        col = new DefaultHeaderData("col3", i18n( bundle, "FLEX_EXTENSION_BEFORE") );
        col.setColSpan(3);
        hdrList1.add(col);

        col = new DefaultHeaderData("col4", i18n( bundle, "FLEX_EXTENSION_AFTER") );
        col.setColSpan(3);
        hdrList1.add(col);

        
        if (!isViewOnlyMode())
        {
            col = new DefaultHeaderData("col5", i18n( bundle, "FLEX_SHIFT_REQUEST_SHIFT_NAME") );
            hdrList2.add(col);
        }
        col = new DefaultHeaderData("col6", i18n( bundle, "FLEX_SHIFT_REQUEST_SHIFT_START") );
        hdrList2.add(col);

        if (!isViewOnlyMode())
        {
            col = new DefaultHeaderData("col7", i18n( bundle, "FLEX_SHIFT_REQUEST_SHIFT_ACTIVITY") );
            hdrList2.add(col);
        }
        col = new DefaultHeaderData("col8", i18n( bundle, "FLEX_SHIFT_REQUEST_SHIFT_DURATION") );
        hdrList2.add(col);

        col = new DefaultHeaderData("col9", i18n( bundle, "FLEX_EXTENSION_BEFORE_ACTIVITY") );
        hdrList2.add(col);

        col = new DefaultHeaderData("col10", i18n( bundle, "FLEX_EXTENSION_BEFORE_DURATION") );
        hdrList2.add(col);

        col = new DefaultHeaderData("col11", i18n( bundle, "FLEX_EXTENSION_BEFORE_GAP") );
        hdrList2.add(col);

        col = new DefaultHeaderData("col12", i18n( bundle, "FLEX_EXTENSION_AFTER_ACTIVITY") );
        hdrList2.add(col);

        col = new DefaultHeaderData("col13", i18n( bundle, "FLEX_EXTENSION_AFTER_DURATION") );
        hdrList2.add(col);

        col = new DefaultHeaderData("col14", i18n( bundle, "FLEX_EXTENSION_AFTER_GAP") );
        hdrList2.add(col);

        // Set second level headers
        header.setHeaders(hdrList2);
        // The second-level list is set before the active level is raised and the top-level list
        // after it, so the two lists land on different header levels; keep this order.
        header.incActiveHeaderLevel();

        // Set top level headers
        header.setHeaders(hdrList1);
    } // end createHeaderRow(.)
    
    /**
     * Builds one row for rowIndex: the date, shift cells and before/after extension cells in
     * header order, all derived from one shift detail lookup for the row's date; for pending
     * requests it adds error messages, and it writes the row's requested extension minutes to
     * outExtensionLength.
     */
    private DefaultMultiColumnNodeData createDataRow( RequestContext context, int rowIndex,
                                                    FlexRequestMakeup makeup, boolean isPendingRequest,
                                                    ID requestForEmployeeID,
                                                    int[] outExtensionLength,
                                                    Set<String> outputErrorMessages )
        throws Exception
    {
        // The node id is the row number, matching the index used for the row's inputs.
        DefaultMultiColumnNodeData node = new DefaultMultiColumnNodeData( String.valueOf(rowIndex) );

        // Rows in view-only mode cannot be selected, so the hidden delete button has nothing to
        // act on.
        if ( isViewOnlyMode() )
        {
            node.setSelectable(false);
        }

        // An existing makeup is shown on its shift's date; a new row defaults to now.
        Date selectedDate = makeup != null? makeup.getShiftStartTime() : (new Date());
        // Week start is looked up for the current user's employee, not for requestForEmployeeID.
        short weekStartDate =
             modelHandler.getWeekStartDateForEmpOrg( context, context.getUser().getEmployeeID());
        // Shift detail for the selected date; a null shift info in it means there is no shift that
        // day, and every helper below branches on that.
        ShiftAssignmentDetailData db = modelHandler.getShiftAssignmentDetail(
                context, context.getUser().getEmployeeID(), requestForEmployeeID, selectedDate);

        ShiftAssignmentDetailData.ShiftAssignmentInfo shiftAssignmentInfo = getShift(context, makeup, db);
        ShiftAssignmentDetailData.ShiftExtension before = getBeforeExtension(context, makeup, db);
        // Editability is computed once and used both to enable the inputs and as the hidden flag
        // posted back.
        boolean beforeExtensionEditable = isBeforeExtensionEditable(makeup, db);
        ShiftAssignmentDetailData.ShiftExtension after = getAfterExtension(context, makeup, db);
        boolean afterExtensionEditable = isAfterExtensionEditable(makeup, db);

        // Date cell comes first, under the date column that spans both header rows.
        node.add(createShiftDatePickerHtml(context, weekStartDate, selectedDate, rowIndex, requestForEmployeeID));

        if (!isViewOnlyMode())
        {
            // The hidden shift assignment id is appended to the name cell, so it is posted only in
            // edit mode, which is the only mode that submits.
            node.add(createShiftName(
                    context, rowIndex, shiftAssignmentInfo.getShiftName())
                            + createShiftAssignmentID(shiftAssignmentInfo.getShiftAssignmentId()));
        }
        node.add(createShiftStartTime(context, rowIndex, shiftAssignmentInfo.getShiftStartTime()));
        if ( !isViewOnlyMode() )
        {
            node.add(createShiftActivityName(context, rowIndex, shiftAssignmentInfo.getShiftActivityName()));
        }
        node.add(createShiftDuration(context, rowIndex, shiftAssignmentInfo.getShiftDurationMinutes()));

        // The hidden editable flag shares the activity cell, so each row posts exactly one flag
        // per extension.
        node.add(createBeforeActivity(context, rowIndex, db.getExtensionActivities(), before.getActivityId(), beforeExtensionEditable)
            + createBeforeActivityEditable(beforeExtensionEditable));
        node.add(createBeforeDuration(context, rowIndex, before.getLength(), beforeExtensionEditable));
        node.add(createBeforeGap(context, rowIndex, before.getGap(), beforeExtensionEditable));


        node.add(createAfterActivity(context, rowIndex, db.getExtensionActivities(), after.getActivityId(), afterExtensionEditable)
            + createAfterActivityEditable(afterExtensionEditable));
        node.add(createAfterDuration(context, rowIndex, after.getLength(), afterExtensionEditable));
        node.add(createAfterGap(context, rowIndex, after.getGap(), afterExtensionEditable));
        
        // Only pending requests collect errors; outputErrorMessages may be null, which
        // updateOutputErrorMessages accepts.
        if (isPendingRequest)
        {
            this.updateOutputErrorMessages(makeup, db, outputErrorMessages);
        }

        // Calculate totalLength
        boolean makeupBeforeExtensionRequested = makeup != null && makeup.getShiftAssignmentID() != null
            && db.getShiftAssignmentInfo() != null && makeup.getExtBeforeActivityID() != null;
        boolean makeupAfterExtensionRequested = makeup != null && makeup.getShiftAssignmentID() != null
            && db.getShiftAssignmentInfo() != null && makeup.getExtAfterActivityID() != null;
        this.updateOutExtensionLength(makeup, before.getLength(), after.getLength(),
                makeupBeforeExtensionRequested, makeupAfterExtensionRequested, outExtensionLength);
        
        return node;
    } // end createDataRow(.)

    ///////////////////////////////////////////////////////////////////////////
    // Private Methods - Before / After Extension Functions
    ///////////////////////////////////////////////////////////////////////////
    
    private boolean isAfterExtensionEditable(FlexRequestMakeup makeup, ShiftAssignmentDetailData db)
    {
        // True only when the date has a shift and the shift-level check passes, for both a new row
        // (null makeup) and an existing makeup tied to a shift; a makeup with no shift assignment
        // id is never editable.
        return (
            (
            // New Flex Request
            (makeup == null && db.getShiftAssignmentInfo() != null
                && isAfterExtensionEditable( db.getShiftAssignment() ))
            ) // end New Flex Request
            ||
            (
            // Modify Pending / Approved Flex Request
            (makeup != null && makeup.getShiftAssignmentID() != null
                && db.getShiftAssignmentInfo() != null
                && isAfterExtensionEditable( db.getShiftAssignment() ))
            ) // end Modify Pending / Approved Flex Request
        );
    } // end isAfterExtensionEditable(.)

    /**
     * Before-extension counterpart of the rule above, with the same two cases and the same
     * requirement that the date has a shift.
     */
    private boolean isBeforeExtensionEditable(FlexRequestMakeup makeup, ShiftAssignmentDetailData db)
    {
        return ( (
            // New Flex Request
            (makeup == null && db.getShiftAssignmentInfo() != null
                && isBeforeExtensionEditable( db.getShiftAssignment() ))
            ) // end New Flex Request
            ||
            (
            // Modify Pending / Approved Flex Request
            (makeup != null && makeup.getShiftAssignmentID() != null
                && db.getShiftAssignmentInfo() != null
                && isBeforeExtensionEditable( db.getShiftAssignment() ))
            ) // end Modify Request
        );
    } // end isBeforeExtensionEditable(.)
    
    /**
     * The organization setting is checked first and a null orgSettings counts as allowed; only
     * then does the model handler decide for the given shift.
     */
    private boolean isBeforeExtensionEditable(ShiftAssignment sa)
    {
        return
        (
            (
                ( orgSettings == null || orgSettings.getAllowMakeupBeforeShift() )
            )
            &&
            (
                modelHandler.isBeforeExtensionEditable(sa)
            )
        );
    } // end isBeforeExtensionEditable(.)
    
    /**
     * After-extension counterpart: both the organization flag (or null settings) and the model
     * handler must allow it.
     */
    private boolean isAfterExtensionEditable(ShiftAssignment sa)
    {
        return
        (
            (
                ( orgSettings == null || orgSettings.getAllowMakeupAfterShift() )
            )
            &&
            (
                modelHandler.isAfterExtensionEditable(sa)
            )
        );
    } // end isAfterExtensionEditable(.)

    /**
     * Chooses the shift cells: in view-only mode they come from the makeup alone, for a new row
     * from the shift on the date, for a makeup tied to a shift from the current shift on the date,
     * and otherwise an empty info object.
     */
    private ShiftAssignmentDetailData.ShiftAssignmentInfo getShift(
            RequestContext context, FlexRequestMakeup makeup, ShiftAssignmentDetailData db)
    {
        ShiftAssignmentDetailData.ShiftAssignmentInfo result;
        if (isViewOnlyMode())
        {
            // View-only info carries only start time and duration, the two shift columns shown in
            // that mode; name and activity stay unset.
            result = new ShiftAssignmentDetailData.ShiftAssignmentInfo();
            result.setShiftStartTime( modelHandler.formatShiftStartTime( context, makeup.getShiftStartTime() ));
            // The duration comes from the makeup itself, not from the current shift, so the view
            // shows what was requested.
            result.setShiftDurationMinutes( modelHandler.getShiftDuration(makeup) );
        }
        else if (makeup == null)
        {
            // This is a new flex-request entry
            if (db.getShiftAssignmentInfo() != null)
            {
                // This is a working day
                result = db.getShiftAssignmentInfo();
            }
            else
            {
                // This is non-working day
                result = new ShiftAssignmentDetailData.ShiftAssignmentInfo();
            }
        }
        else if ( makeup.getShiftAssignmentID() != null && db.getShiftAssignmentInfo() != null )
        {
            // Modify Pending Request
            // If the old request is at non-working day, but the new date is a new working day, the display row should
            // still be blank, otherwise, it should show existing shift.
            result = db.getShiftAssignmentInfo();
        }
        else
        {
            // Modify Pending Request
            result = new ShiftAssignmentDetailData.ShiftAssignmentInfo();
        }
        // An empty info object leaves the shift cells blank, e.g. a makeup on a day that had no
        // shift.
        return result;
    }

    /**
     * Chooses the after extension shown in the row, following the same cases as getShift, except
     * that a makeup tied to a shift shows its own requested values while the extension is
     * editable.
     */
    private ShiftAssignmentDetailData.ShiftExtension getAfterExtension(RequestContext context,
            FlexRequestMakeup makeup, ShiftAssignmentDetailData db) throws Exception
    {
        ShiftAssignmentDetailData.ShiftExtension result;
        if (isViewOnlyMode())
        {
            // View-only shows exactly what the makeup requested.
            result =
                new ShiftAssignmentDetailData.ShiftExtension(makeup.getExtAfterActivityID(), makeup.getExtAfterDuration(),
                        makeup.getExtAfterGap());
        }
        else if (makeup == null)
        {
            // This is a new flex-request entry
            if (db.getShiftAssignmentInfo() != null)
            {
                // This is a working day
                result = db.getAfterExtension();
            }
            else
            {
                // This is non-working day
                result = new ShiftAssignmentDetailData.ShiftExtension();
            }
        }
        else if ( makeup.getShiftAssignmentID() != null && db.getShiftAssignmentInfo() != null )
        {
            // Modify Pending Request
            // If the old request is at non-working day, but the new date is a new working day, the display row should
            // still be blank, otherwise, it should show existing shift extensions.
            if (modelHandler.isAfterExtensionEditable(db.getShiftAssignment()))
            {
                // Editability in this branch is decided by the model handler alone; the input
                // enable flag from isAfterExtensionEditable(makeup, db) also applies orgSettings.
                result = new ShiftAssignmentDetailData.ShiftExtension(
                        makeup.getExtAfterActivityID(), makeup.getExtAfterDuration(), makeup.getExtAfterGap());
            }
            else
            {
                // Not editable anymore.  Display latest shift assignment extension.  This might
                // have changed since the pending request has been created.
                if (makeup.getExtAfterActivityID() == null)
                {
                    // No after extension was requested in original request, display current after extension setting
                    // even if not editable.
                    result = modelHandler.getAfterExtension(context, db.getShiftAssignment()); 
                }
                else
                {
                    // After extension was requested in original request, and it is no longer editable, display
                    // what is in request, not what is in shift settings.  The shift settings may have been updated.
                    result =
                        new ShiftAssignmentDetailData.ShiftExtension(makeup.getExtAfterActivityID(), makeup.getExtAfterDuration(),
                                makeup.getExtAfterGap());
                }
            }
        }
        else
        {
            // Modify Pending Request
            result = new ShiftAssignmentDetailData.ShiftExtension();
        }
        // For example, a makeup that requested 20 minutes after a shift that now allows no after
        // extension keeps showing the 20 minutes, and updateOutputErrorMessages reports it as no
        // longer valid.
        return result;
    }

    /**
     * Chooses the before extension shown in the row; mirrors getAfterExtension with the before
     * fields of the makeup and of the shift detail.
     */
    private ShiftAssignmentDetailData.ShiftExtension getBeforeExtension(RequestContext context,
            FlexRequestMakeup makeup, ShiftAssignmentDetailData db) throws Exception
    {
        ShiftAssignmentDetailData.ShiftExtension result;
        if (isViewOnlyMode())
        {
            // View-only shows exactly what the makeup requested before the shift.
            result =
                new ShiftAssignmentDetailData.ShiftExtension(makeup.getExtBeforeActivityID(), makeup.getExtBeforeDuration(),
                        makeup.getExtBeforeGap());
        }
        else if (makeup == null)
        {
            // This is a new flex-request entry
            if (db.getShiftAssignmentInfo() != null)
            {
                // This is a working day
                result = db.getBeforeExtension();
            }
            else
            {
                // This is non-working day
                result = new ShiftAssignmentDetailData.ShiftExtension();
            }
        }
        else if ( makeup.getShiftAssignmentID() != null && db.getShiftAssignmentInfo() != null )
        {
            // Modify Pending Request
            // If the old request is at non-working day, but the new date is a new working day, the display row should
            // still be blank, otherwise, it should show existing shift extensions
            if (modelHandler.isBeforeExtensionEditable(db.getShiftAssignment()))
            {
                // Use data from original request
                result = new ShiftAssignmentDetailData.ShiftExtension(
                        makeup.getExtBeforeActivityID(), makeup.getExtBeforeDuration(), makeup.getExtBeforeGap());
            }
            else
            {
                // Not editable anymore.  Display latest shift assignment extension.  This might
                // have changed since the pending request has been created.
                if (makeup.getExtBeforeActivityID() == null)
                {
                    // No before extension was requested in original request, display current before extension
                    // setting even if not editable.
                    result = modelHandler.getBeforeExtension(context, db.getShiftAssignment());    
                }
                else
                {
                    // Before extension was requested in original request, and it is no longer editable, display
                    // what is in request, not what is in shift settings.  The shift settings may have been updated.
                    result =
                        new ShiftAssignmentDetailData.ShiftExtension(makeup.getExtBeforeActivityID(), makeup.getExtBeforeDuration(),
                                makeup.getExtBeforeGap());
                }
            }
        }
        else
        {
            // Modify Pending Request
            result = new ShiftAssignmentDetailData.ShiftExtension();
        }
        // A makeup without a shift, or a date that no longer has one, gets an empty extension.
        return result;
    }
    
    /**
     * Writes the row's requested extension minutes into outExtensionLength[0]; it does nothing
     * when the array is null or empty or when the makeup is null, so new and template rows add 0.
     */
    private void updateOutExtensionLength(FlexRequestMakeup makeup, int beforeLength, int afterLength,
                                          boolean makeupBeforeExtensionRequested,
                                          boolean makeupAfterExtensionRequested, int[] outExtensionLength)
    {
        if ( outExtensionLength != null && outExtensionLength.length > 0 && makeup != null )
        {
            // Calculate totalLength
            outExtensionLength[0] = 0;
            // The slot is reset before adding, so the result is this row's own minutes, not a
            // running sum; createRows does the summing.
            if (makeupBeforeExtensionRequested)
            {
                outExtensionLength[0] += beforeLength;
            }
            if (makeupAfterExtensionRequested)
            {
                outExtensionLength[0] += afterLength;
            }
        }
    } // end updateOutExtensionLength(.)
    
    /**
     * Adds the invalid-request message when a makeup tied to a shift now falls on a date without
     * one, or requested an extension the shift no longer allows; a null set skips all checks.
     */
    private void updateOutputErrorMessages(FlexRequestMakeup makeup, ShiftAssignmentDetailData db,
                                           Set<String> outputErrorMessages)
    {
        if ( outputErrorMessages != null )
        {
            // Covers makeups that are not tied to a shift or whose date has no shift; of these,
            // only the first kind moved onto a day without a shift is an error.
            if (makeup != null && (makeup.getShiftAssignmentID() == null
                    || db.getShiftAssignmentInfo() == null))
            {
                if (makeup.getShiftAssignmentID() != null
                        && db.getShiftAssignmentInfo() == null)
                {
                    // Error - changed a makeup to a non-working day
                    outputErrorMessages.add(this.i18n( bundle, "FLEX_REQUEST_NO_LONGER_VALID_ERROR_MESSAGE" ));                    
                }
            }
            else if (makeup != null && makeup.getShiftAssignmentID() != null
                     && db.getShiftAssignmentInfo() != null)
            {
                // It was a working day, but extensions are no longer applicable
                // Error - changed shift extension settings
                if (!modelHandler.isBeforeExtensionEditable(db.getShiftAssignment())
                     && makeup.getExtBeforeActivityID() != null)
                {
                    // All three cases add the same localized text, so the set shows it once
                    // however many rows fail.
                    outputErrorMessages.add(this.i18n( bundle, "FLEX_REQUEST_NO_LONGER_VALID_ERROR_MESSAGE" ));
                }
                if (!modelHandler.isAfterExtensionEditable(db.getShiftAssignment())
                     && makeup.getExtAfterActivityID() != null)
                {
                    outputErrorMessages.add(this.i18n( bundle, "FLEX_REQUEST_NO_LONGER_VALID_ERROR_MESSAGE" ));                    
                }
            }
        }
    } // end updateOutputErrorMessages(.)

    /**
     * A null id is posted as an empty string, which extraction treats as a row without a shift.
     */
    private String createShiftAssignmentID(ID shiftAssignmentId)
    {
        return HtmlUtil.makeHiddenInput(SHIFT_ASSIGNMENT_ID_FN,
                shiftAssignmentId != null ? shiftAssignmentId.toString() : "");
    } // end createShiftAssignmentID(.)

    /**
     * Builds a date-only picker named by SHIFT_DATE_FN in the viewing time zone, indexed to the
     * row so each row posts its own date; requestedFor is not read.
     */
    private DatePickerPC createShiftDatePicker(RequestContext context, int firstDayOfWeek, Date date, int rowIndex, ID requestedFor)
    {
        DatePickerPC datePickerPC = new DatePickerPC( context, SHIFT_DATE_FN, context.getViewingTimeZone(), false );
        datePickerPC.setFirstDayOfWeek( firstDayOfWeek );
        if (date != null)
        {
            datePickerPC.setDate(date);
        }
        // The input index ties this picker's posted value to the row number.
        datePickerPC.setDateInputIndex(rowIndex);
        datePickerPC.setIsTimeEnabled(false);
        // Allow dates from yesterday up to the last day in year 2078
        Calendar cal = Calendar.getInstance(context.getViewingTimeZone());
        // The lower limit is exactly one day before now in the viewing time zone, time of day
        // included.
        cal.add(Calendar.DAY_OF_MONTH, -1);
        datePickerPC.setLowerLimit(cal.getTime());
        // The same calendar is reused; set replaces the date and time fields but leaves
        // milliseconds at their current value.
        cal.set(2078, Calendar.DECEMBER, 31, 23, 59, 59);
        datePickerPC.setUpperLimit(cal.getTime());
        // Marks the page dirty and fires the makeup-date event for the page script whenever a
        // row's date changes.
        datePickerPC.setOnChangeJS("setPageDirty(true);jQuery(document).trigger('flexMakeupDateUpdatedEvent');");
        return datePickerPC;
    } // end createShiftDatePicker(.)

    /**
     * In view-only mode returns only the formatted date text; otherwise returns the full picker
     * input.
     */
    private String createShiftDatePickerHtml(
            RequestContext context, int firstDayOfWeek, Date date, int rowIndex, ID requestedFor)
    {
        DatePickerPC datePickerPC = createShiftDatePicker(context, firstDayOfWeek, date, rowIndex, requestedFor);

        String datePicker;
        if ( isViewOnlyMode() )
        {
            datePicker = datePickerPC.getDateDisplay();
        }
        else
        {
            datePicker = datePickerPC.getHtmlDisplay();
        }

        return datePicker;
    } // end createShiftDatePickerHtml(.)

    /**
     * Returns the start time string unchanged; it is already formatted by the model handler or the
     * shift detail.
     */
    private String createShiftStartTime( RequestContext context, int rowIndex, String startTime )
    {
        return startTime;
    } // end createShiftStartTime(.)

    private String createShiftDuration( RequestContext context, int rowIndex, int durationMinutes )
    {
        // Zero or negative durations show as an empty cell; positive minutes are formatted by the
        // localizer.
        return durationMinutes > 0? context.getLocalizer().formatDurationInMins(durationMinutes) : "";
    } // end createShiftDuration(.)
    
    private String createShiftActivityName(RequestContext context, int rowIndex, String shiftActivityName)
    {
        // A null activity name becomes an empty cell.
        return shiftActivityName != null? shiftActivityName : "";
    } // end createShiftActivityName(.)

    private String createShiftName(RequestContext context, int rowIndex, String name)
    {
        // A null shift name becomes an empty cell.
        return name != null? name : "";
    } // end createShiftName(.)

    /**
     * In view-only mode shows the name of the selected activity; otherwise renders a select posted
     * under BEFORE_ACTIVITY_FN for this row, preselecting the activity id or NONE_ID when none is
     * set, and passing the editable flag to the select.
     */
    private String createBeforeActivity(
            RequestContext context, int rowIndex, List<Activity> extBeforeActivities, ID beforeActivityId,
            boolean beforeExtensionEditable)
    {
        String html;
        if ( isViewOnlyMode() )
        {
            html = getExtensionActivityOptionName( extBeforeActivities, beforeActivityId );
        }
        else
        {
            html = HtmlUtil.makeSelectInput(BEFORE_ACTIVITY_FN, String.valueOf(rowIndex),
                new String[] { beforeActivityId != null? beforeActivityId.toString() :
                        CustomShiftRequestFormPopupPM.NONE_ID.toString() },
                null, createExtensionActivityOptions( context, extBeforeActivities ), null, false, false,
                beforeExtensionEditable );
        }

        return html;
    } // end createBeforeActivity(.)
    
    private String createBeforeActivityEditable( boolean beforeActivityEditable )
    {
        // Posts the editable flag as a hidden field so extraction knows whether to trust the
        // before values.
        return HtmlUtil.makeHiddenInput( BEFORE_ACTIVITY_EDITABLE_FN, beforeActivityEditable);
    } // end createBeforeActivityEditable(.)

    /**
     * Builds value/label pairs from startMinutes to endMinutes in increment steps; the count is
     * (end - start) / increment + 1, so 0 to 1440 by 1 gives 1441 options, and 0 to 100 by 30
     * gives 4 options (0, 30, 60, 90); increment must be positive.
     */
    private static List<StringsPair> getDurationOptions( int startMinutes, int endMinutes, int increment,
                                                         Localizer localizer )
    {
        int numToGet = (endMinutes - startMinutes) / increment + 1;
        List<StringsPair> options = new ArrayList<StringsPair>(numToGet);
        for (int i = 0; i < numToGet; i++)
        {
            // Each value is posted as plain minutes while the label is the localized duration
            // text.
            int nextMinutes = (startMinutes + (i * increment));
            String displayString = localizer.formatDurationInMins(nextMinutes);
            options.add(new StringsPair(
                  String.valueOf(nextMinutes), displayString));
        }
        return options;
    } // end getDurationOptions(.)

    /**
     * Renders the before duration as text in view-only mode, or as a select of every minute from 0
     * to 1440 with the current duration preselected.
     */
    private String createBeforeDuration(
            RequestContext context, int rowIndex, int durationMinutes, boolean beforeExtensionEditable)
    {
        String html;

        if ( isViewOnlyMode() )
        {
            html = durationMinutes > 0? context.getLocalizer().formatDurationInMins(durationMinutes) : "";
        }
        else
        {
            List<StringsPair> options = getDurationOptions(0, 24*60, 1, context.getLocalizer());
            html = HtmlUtil.makeSelectInput(BEFORE_DURATION_FN, String.valueOf(rowIndex),
                    new String[] { String.valueOf(durationMinutes) },
                    "setPageDirty(true);jQuery(document).trigger('extensionLengthUpdatedEvent');",
                    options, null, false, false, beforeExtensionEditable);
        }

        return html;
    } // end createBeforeDuration(.)

    /**
     * Same choices as the duration select, but without a change script, so changing a gap neither
     * marks the page dirty nor updates the total, which counts durations only.
     */
    private String createBeforeGap( RequestContext context, int rowIndex, int durationMinutes, boolean beforeExtensionEditable )
    {
        String html;

        if ( isViewOnlyMode() )
        {
            html = durationMinutes > 0? context.getLocalizer().formatDurationInMins(durationMinutes) : "";
        }
        else
        {
            List<StringsPair> options = getDurationOptions(0, 24*60, 1, context.getLocalizer());
            html = HtmlUtil.makeSelectInput(BEFORE_GAP_FN, String.valueOf(rowIndex),
                    new String[] { String.valueOf(durationMinutes) }, null, options, null, false, false,
                    beforeExtensionEditable);
        }

        return html;
    } // end createBeforeGap(.)

    /**
     * With no activities the list holds a single NONE_ID option labelled in angle brackets;
     * otherwise it holds one option per activity keyed by its id, with no NONE_ID entry.
     */
    private List<StringsPair> createExtensionActivityOptions(
            RequestContext context, Collection<Activity> extActivities)
    {
        List<StringsPair> options = new ArrayList<StringsPair>();

        if ( extActivities == null || extActivities.isEmpty() )
        {
            options.add(
                new StringsPair(
                    CustomShiftRequestFormPopupPM.NONE_ID.toString(),
                    "<" + context.getLocalizer().i18n (bundle, "FLEX_EXTENSION_ACTIVITY_NONE") + ">"  ));
        }
        else
        {
            for (Activity act : extActivities)
            {
                StringsPair option = new StringsPair(act.getID().toString(), act.getName());
                options.add( option );
            }
        }

        return options;
    } // end createExtensionActivityOptions(.)

    /**
     * Compares ids by their string forms and returns the name of the last match, or an empty
     * string when there is no id, no activity list or no match.
     */
    private String getExtensionActivityOptionName(Collection<Activity> extActivities, ID selectedActivityId)
    {
        String name = "";

        if ( selectedActivityId == null || extActivities == null || extActivities.isEmpty() )
        {
            // No Activity Selection
        }
        else
        {
            for (Activity act : extActivities)
            {
                if ( act.getID().toString().equals( selectedActivityId.toString() ) )
                {
                    name = act.getName();
                }
            }
        }

        return name;
    } // end getExtensionActivityOptionName(.)

    /**
     * After-extension counterpart of createBeforeActivity, posted under AFTER_ACTIVITY_FN.
     */
    private String createAfterActivity(
            RequestContext context, int rowIndex, List<Activity> extAfterActivities, ID afterActivityId, boolean afterExtensionEditable)
    {
        String html;

        if ( isViewOnlyMode() )
        {
            html = getExtensionActivityOptionName( extAfterActivities, afterActivityId );
        }
        else
        {
            html = HtmlUtil.makeSelectInput(AFTER_ACTIVITY_FN, String.valueOf(rowIndex),
                new String[] { afterActivityId != null? afterActivityId.toString() :
                        CustomShiftRequestFormPopupPM.NONE_ID.toString() },
                null, createExtensionActivityOptions( context, extAfterActivities), null, false, false, afterExtensionEditable);
        }

        return html;
    } // end createAfterActivity(.)
    
    private String createAfterActivityEditable( boolean afterActivityEditable )
    {
        // Posts the after editable flag that extraction checks before reading the after values.
        return HtmlUtil.makeHiddenInput( AFTER_ACTIVITY_EDITABLE_FN, afterActivityEditable);
    } // end createAfterActivityEditable(.)

    /**
     * After-extension counterpart of createBeforeDuration, including the script that updates the
     * makeup total.
     */
    private String createAfterDuration(RequestContext context, int rowIndex, int durationMinutes, boolean afterExtensionEditable)
    {
        String html;

        if ( isViewOnlyMode() )
        {
            html = durationMinutes > 0? context.getLocalizer().formatDurationInMins(durationMinutes) : "";
        }
        else
        {
            List<StringsPair> options = getDurationOptions(0, 24*60, 1, context.getLocalizer());
            html = HtmlUtil.makeSelectInput(AFTER_DURATION_FN, String.valueOf(rowIndex),
                    new String[] { String.valueOf(durationMinutes) },
                    "setPageDirty(true);jQuery(document).trigger('extensionLengthUpdatedEvent');",
                    options, null, false, false, afterExtensionEditable);
        }

        return html;
    } // end createAfterDuration(.)

    /**
     * After-extension counterpart of createBeforeGap, with no change script.
     */
    private String createAfterGap(RequestContext context, int rowIndex, int durationMinutes, boolean afterExtensionEditable)
    {
        String html;

        if ( isViewOnlyMode() )
        {
            html = durationMinutes > 0? context.getLocalizer().formatDurationInMins(durationMinutes) : "";
        }
        else
        {
            List<StringsPair> options = getDurationOptions(0, 24*60, 1, context.getLocalizer());
            html = HtmlUtil.makeSelectInput(AFTER_GAP_FN, String.valueOf(rowIndex),
                    new String[] { String.valueOf(durationMinutes) }, null, options, null, false, false, afterExtensionEditable);
        }

        return html;
    } // end createAfterGap(.)

    /**
     * A missing value counts as 0 minutes; any other value must parse as an integer, and a failure
     * (for example an empty string) throws, which extractParameters reports as invalid input.
     */
    private int calculateDurationValue(String value)
    {
        int result;

        if ( value == null )
        {
            result = 0;
        }
        else
        {
            result = Integer.parseInt( value );
        }

        return result;
    } // end calculateDurationValue(.)

    @Override
    public boolean extractParameters(HttpServletRequest request)
    {
        // Parent parameters are read first; the result is combined with paramValid at the end.
        boolean result = super.extractParameters(request);

        // Parameters for Flextime lines

        paramDates = createShiftDatePicker( getRequestContext(), 1 /* Sunday */, null, 0, null ).getDates();

        paramBeforeActivities = ParameterUtil.getParameters(request, BEFORE_ACTIVITY_FN);
        paramBeforeActivitiesEditable = ParameterUtil.getParameters(request, BEFORE_ACTIVITY_EDITABLE_FN);
        paramBeforeGaps = ParameterUtil.getParameters(request, BEFORE_GAP_FN);
        paramBeforeDurations = ParameterUtil.getParameters(request, BEFORE_DURATION_FN);
        paramAfterActivities = ParameterUtil.getParameters(request, AFTER_ACTIVITY_FN);
        paramAfterActivitiesEditable = ParameterUtil.getParameters(request, AFTER_ACTIVITY_EDITABLE_FN);
        paramAfterGaps = ParameterUtil.getParameters(request, AFTER_GAP_FN);
        paramAfterDurations = ParameterUtil.getParameters(request, AFTER_DURATION_FN);
        paramShiftAssignmentIds = request.getParameterValues(SHIFT_ASSIGNMENT_ID_FN);

        // In manager mode the rows are for the request's employee; otherwise for the logged-in
        // user.
        boolean isManagerMode = "RP_MODE_MGR".equals(ParameterUtil.getParameter( request,
            "pageMode"));
        ID requestedForID = !isManagerMode ?
                m_context.getUser().getEmployeeID() : timeoffRequest.getEmployeeID();

        // Reset on every submit so a failure from an earlier submit does not carry over.
        paramValid = true;

        // error checking 1 - shift dates are not empty
        if (!paramDates.isEmpty())
        {
            // error checking 2 - only the template row was submitted
            if ( paramDates.size() == 1 )
            {
                // A single posted date means only the template row was sent, which is reported as
                // an empty request.
                paramValid = false;
                addPageMessage(3, "FLEX_SHIFT_EMPTY_ERROR",
                    "com.obritix.web.rm.l10n.RmWebBundle");
            }
            else
            {
                // Any exception while building the makeups becomes an invalid-input message, and
                // the request keeps its previous makeup list.
                try
                {
                    Collection<FlexRequestMakeup> flexMakeups =
                        extractFlexMakeupsParameters(this.getRequestContext(), requestedForID);
                    // The request's makeup list is replaced only when every row was built without
                    // an exception.
                    timeoffRequest.setFlexRequestMakeupList(flexMakeups);
                }
                catch (Exception e)
                {
                    LOG.warn(e, e);
                    paramValid = false;

                    addPageMessage(3, "FLEX_SHIFT_INVALID_INPUT_ERROR",
                            "com.obritix.web.rm.l10n.RmWebBundle");
                }
            }

        }

        // True only if the parent extraction and this component's checks both succeeded.
        return result && paramValid;
    } // end extractParameters(.)
    
    /**
     * Builds one makeup per posted row, skipping the template at index 0, in two passes: first
     * rows posted with the id "null" are refilled from the shift on their date, then each row
     * becomes a makeup tied to that date's shift or a makeup without a shift.
     */
    private Collection<FlexRequestMakeup> extractFlexMakeupsParameters(RequestContext context, ID requestedForID)
        throws Exception
    {
        // Rows submitted with a "null" shift assignment id get their fields filled in
        // from the shift on the selected date
        for ( int i = 1; i < paramDates.size(); i++ )
        {
            // Such rows have their submitted extension values overwritten by the current shift's
            // defaults before the second pass reads them.
            if ("null".equals(paramShiftAssignmentIds[i]))
            {
                ShiftAssignmentDetailData db =
                    modelHandler.getShiftAssignmentDetail(
                        context, context.getUser().getEmployeeID(), requestedForID, paramDates.get(i));
                
                updateRequestParameterForSelectedDate(db, i);
            }
        }

        Collection<FlexRequestMakeup> flexMakeups = new ArrayList<FlexRequestMakeup>();
        for ( int i = 1; i < paramDates.size(); i++ )
        {
            FlexRequestMakeup flexMakeup = new FlexRequestMakeup();

            ShiftAssignmentDetailData db = null;
            // An empty shift id skips the lookup, so the row becomes a makeup without a shift.
            if (!StringUtil.isEmpty(paramShiftAssignmentIds[i]))
            {
                // Use the submitted shift assignment id to load up the shift task detail
                // on the currently selected date, so that we can validate the changes.
                ShiftAssignmentDetailData tmp =
                    modelHandler.getShiftAssignmentDetail(
                        context, context.getUser().getEmployeeID(), requestedForID, paramDates.get(i));
                // The posted id must equal the id of the shift now active on the date; for example
                // a posted 57 on a date whose shift is now 60 leaves db null, so the row is saved
                // without a shift.
                if (tmp.getShiftAssignmentInfo() != null &&
                    ID.fromInt(Integer.parseInt(paramShiftAssignmentIds[i]))
                            .equals(tmp.getShiftAssignmentInfo().getShiftAssignmentId()))
                {
                    // If shift assignment id from user request matches shift assignment
                    // id currently active on selected date, we will continue to use it.
                    db = tmp;
                }
            }

            if (db != null)
            {
                // The makeup takes the assignment id from the shift detail, along with the SPID
                // for the date and the main shift's start and end.
                flexMakeup.setShiftAssignmentID( db.getShiftAssignmentInfo().getShiftAssignmentId() );
                flexMakeup.setSPID( modelHandler.getSPID(context, requestedForID, paramDates.get(i)) );
                Pair<Date, Date> mainShiftStartEnd =
                        modelHandler.getMainShiftStartEnd(context, db.getShiftAssignment());
                flexMakeup.setShiftStartTime( mainShiftStartEnd.getFirst() );
                flexMakeup.setShiftEndTime( mainShiftStartEnd.getSecond() );

                // The before extension is read only when its posted flag parses as true and a real
                // activity (not empty, not NONE_ID) was chosen; otherwise its fields stay unset.
                if (Boolean.valueOf(paramBeforeActivitiesEditable[i]) &&
                    !StringUtil.isEmpty(paramBeforeActivities[i]) &&
                    !CustomShiftRequestFormPopupPM.NONE_ID.toString().equals(paramBeforeActivities[i]))
                {
                    flexMakeup.setExtBeforeActivityID(
                        ID.fromInt(Integer.parseInt(paramBeforeActivities[i])) );
                    flexMakeup.setExtBeforeGap(calculateDurationValue(paramBeforeGaps[i]));
                    flexMakeup.setExtBeforeDuration(calculateDurationValue(paramBeforeDurations[i]));
                }

                // Same rule for the after extension, using the after flag, activity, gap and
                // duration arrays.
                if (Boolean.valueOf(paramAfterActivitiesEditable[i]) &&
                    !StringUtil.isEmpty(paramAfterActivities[i]) &&
                    !CustomShiftRequestFormPopupPM.NONE_ID.toString().equals(paramAfterActivities[i]))
                {
                    flexMakeup.setExtAfterActivityID(
                        ID.fromInt(Integer.parseInt(paramAfterActivities[i])) );
                    flexMakeup.setExtAfterGap(calculateDurationValue(paramAfterGaps[i]));
                    flexMakeup.setExtAfterDuration(calculateDurationValue(paramAfterDurations[i]));
                }

                // Runs after both extensions are set, since the makeup's start and end are
                // computed from the shift and extension values filled in above.
                modelHandler.setMakeupStartAndEnd(flexMakeup, context);
            }
            else
            {
                // A row without a shift keeps only its date, stored as both shift start time and
                // start time.
                flexMakeup.setShiftAssignmentID(null);
                flexMakeup.setShiftStartTime(paramDates.get(i));
                flexMakeup.setStartTime(paramDates.get(i));
            }

            flexMakeups.add( flexMakeup );
        }

        return flexMakeups;
    } // end extractFlexMakeupsParameters(.)

    /**
     * Overwrites the row's posted entries with the current shift's defaults for the selected date,
     * using the organization-aware editability checks; on a day without a shift it only clears the
     * id and marks both extensions not editable.
     */
    private void updateRequestParameterForSelectedDate(ShiftAssignmentDetailData db, int rowIndex) throws Exception
    {
        if (db.getShiftAssignmentInfo() != null)
        {
            ShiftAssignmentDetailData.ShiftAssignmentInfo shiftAssignmentInfo = db.getShiftAssignmentInfo();
            ShiftAssignmentDetailData.ShiftExtension beforeExtension = db.getBeforeExtension();
            ShiftAssignmentDetailData.ShiftExtension afterExtension = db.getAfterExtension();
                
            // The id is replaced with the current shift's id, so the second pass matches it
            // against the same lookup.
            paramShiftAssignmentIds[rowIndex] = shiftAssignmentInfo.getShiftAssignmentId().toString();
            paramBeforeActivitiesEditable[rowIndex] = String.valueOf(isBeforeExtensionEditable(db.getShiftAssignment()));
            if (beforeExtension.getActivityId() != null)
            {
                // A missing default activity is stored as NONE_ID, which extraction treats as no
                // extension.
                paramBeforeActivities[rowIndex] = String.valueOf(beforeExtension.getActivityId());
            }
            else
            {
                paramBeforeActivities[rowIndex] = CustomShiftRequestFormPopupPM.NONE_ID.toString();
            }
            paramBeforeGaps[rowIndex] = String.valueOf(beforeExtension.getGap());
            paramBeforeDurations[rowIndex] = String.valueOf(beforeExtension.getLength());
            paramAfterActivitiesEditable[rowIndex] = String.valueOf(isAfterExtensionEditable(db.getShiftAssignment()));
            if (afterExtension.getActivityId() != null)
            {
                paramAfterActivities[rowIndex] = String.valueOf(afterExtension.getActivityId());
            }
            else
            {
                paramAfterActivities[rowIndex] = CustomShiftRequestFormPopupPM.NONE_ID.toString();
            }
            paramAfterGaps[rowIndex] = String.valueOf(afterExtension.getGap());
            paramAfterDurations[rowIndex] = String.valueOf(afterExtension.getLength());
        }
        else
        {
            // This is a non-working day
            paramShiftAssignmentIds[rowIndex] = "";
            // With an empty id the second pass ignores the remaining extension entries of this
            // row.
            paramBeforeActivitiesEditable[rowIndex] = "false";
            paramAfterActivitiesEditable[rowIndex] = "false";
        }
        
    } // end updateRequestParameterForSelectedDate(.)

    @Override
    public boolean validate()
    {
        // Combines the parent validation with the result of the last extractParameters call.
        return super.validate() && paramValid;
    }

    /**
     * Must run before initializeContent: it replaces the request given to the constructor and
     * supplies the employee and organization settings used while building the rows.
     */
    public void initializeModel(TORequest timeoffRequest, ID employeeID, OrganizationSetting orgSettings)
    {
        this.timeoffRequest = timeoffRequest;
        this.employeeID = employeeID;
        this.orgSettings = orgSettings;
    }

    /**
     * Builds the table, fills its rows, adds the makeup total to the toolbar and the collected
     * error messages in edit mode, then adds the table to this container.
     */
    public void initializeContent() throws Exception
    {
        DynamicMultiColListWithToolbarPC shiftRequestTable = createShiftRequestTable(
            getRequestContext(), getName() + "_shifttable", employeeID);

        // One-element array used as an out parameter for the total extension minutes of all rows.
        int[] outExtensionLength = new int[1];
        // A linked set drops repeated messages while keeping the order they were first added.
        Set<String> outputErrorMessages = new LinkedHashSet<String>();
        shiftRequestTable.getDynamicMultiColList().setListModel(
                createRows(getRequestContext(), timeoffRequest, employeeID, outExtensionLength, outputErrorMessages));

        if ( !isViewOnlyMode() )
        {
            // The {0} placeholder is replaced by a span with a fixed id so the page script can
            // update the total after a duration change.
            String lengthTotal = this.getLocalizer().i18n(bundle,
                "FLEX_SHIFT_MAKEUP_TOTAL").replace("{0}",
                "<span id='makeupTotal'>" + modelHandler.formatMakeupLength(getRequestContext(),
                    outExtensionLength[0]) + "</span>");
            shiftRequestTable.getToolbar().addToolbarComponent(
                "<td><span id='makeupTotalMessage' style='font-family:arial;font-size:12px;font-weight: bold;white-space:nowrap;margin-right:30px;'>"
                    + lengthTotal + "</span></td>");
        }
        
        // Errors are collected in both modes but shown only in edit mode.
        if ( !isViewOnlyMode() )
        {
            for( String outputErrorMessage : outputErrorMessages )
            {
                this.addPageMessage( 3, outputErrorMessage );    
            }
        }
        
        addComponent(shiftRequestTable);
    } // end initializeContent(.)

    /**
     * Builds the list rows starting at index 1, since index 0 is reserved for the template row.
     */
    private List<DefaultMultiColumnNodeData> createRows( RequestContext context, TORequest timeoffRequest,
            ID employeeID, int[] outExtensionLength, Set<String> outputErrorMessages )
        throws Exception
    {
        List<DefaultMultiColumnNodeData> list = new ArrayList<DefaultMultiColumnNodeData>();
        
        int rowIndex = 1;

        // A new unsaved request with no makeups gets one sample row with a null makeup, showing
        // today's shift.
        if ( timeoffRequest.getID() == null
                && timeoffRequest.getFlexRequestMakeupList().isEmpty() )
        {
            // Create a sample row
            list.add( createDataRow(
                    context, rowIndex++, null, timeoffRequest.isPending(), employeeID, outExtensionLength, outputErrorMessages) );
        }
        else
        {
            // Each makeup becomes a row in list order.
            for (FlexRequestMakeup makeup : timeoffRequest.getFlexRequestMakeupList())
            {
                // Each row writes to its own slot, because updateOutExtensionLength resets the
                // slot before adding; for example rows of 45 and 30 minutes give a total of 75.
                int[] subTotal = new int[1];
                list.add( createDataRow(context, rowIndex++, makeup, timeoffRequest.isPending(), employeeID, subTotal,
                                outputErrorMessages) );
                outExtensionLength[0] += subTotal[0];
            }
        }

        return list;
    } // end createRows(.)

} // end class FlexTimeShiftRequestPC
