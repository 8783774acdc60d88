/*
 * Builds a four-column form that shows and edits minimum and maximum paid hours, overtime limits,
 * VTO limits, and the effective start and end dates of hours records for one or more employees.
 * The constructor first works out each employee's secure field rights, then builds the spinners
 * and the read-only date pickers. loadData then picks each employee's record that is current for
 * the view period, fills the widgets from the first one and marks any field that differs as
 * multi-valued. initializeRows lays out the rows and builds the query arguments for a popup, which
 * edits the values and writes them back through input names and hidden fields. save later writes
 * the edited fields to each employee's record, updating or creating according to the posted mode.
 */
package com.calbeno.web.fs.workrules.assignment;

import com.obritix.common.datatypes.Duration;
import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.common.datatypes.ScopeID;
import com.obritix.common.util.ArrayUtil;
import com.obritix.common.util.StringUtil;
import com.obritix.common.util.TimeZoneUtil;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.empworkrule.ejb.EmpWorkRuleManager;
import com.obritix.ejb.bbm.empworkrule.model.WorkResourceMinMaxHour;
import com.obritix.ejb.bbm.workresource.model.Employee;
import com.calbeno.ejb.wfm.WfmManagerFactory;
import com.fenlevo.web.uif.jsp.HtmlInput;
import com.fenlevo.web.uif.keys.ImageFileID;
import com.fenlevo.web.uif.keys.JavaScriptFileID;
import com.fenlevo.web.uif.pagecomponent.form.FormFourColumnPC;
import com.fenlevo.web.uif.pagecomponent.picker.date.DatePickerPC;
import com.fenlevo.web.uif.pagecomponent.picker.time.DurationSpinnerPC;
import com.fenlevo.web.uif.pagecomponent.toolbar.ToolbarPC;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;

/**
 * Editor for various fields on WorkResourceMinMaxHour records for one or more employees.
 */
public class HoursPC extends FormFourColumnPC {
    private static final long serialVersionUID = 1L;

    /**
     * Its name is used in the edit icon's onClick script to open the hours popup; it is not added
     * as a child component here.
     */
    private ToolbarPC pc_toolbar;

    /**
     * Each spinner holds a Duration whose minute count is copied to or from a minute field of the
     * record; loadData pairs each one with a partner as a lower or upper bound.
     */
    private DurationSpinnerPC pc_minPaid;
    private DurationSpinnerPC pc_maxPaid;
    private DurationSpinnerPC pc_otPerDay;
    private DurationSpinnerPC pc_otPerWeek;
    private DurationSpinnerPC pc_vtoPerDay;
    private DurationSpinnerPC pc_vtoPerWeek;
    /**
     * Display-only pickers, with enabled, picker and control all turned off; their values are set
     * by loadData and changed by the popup or by the snap script.
     */
    private DatePickerPC pc_startDate;
    private DatePickerPC pc_endDate;


    private HtmlInput html_updateMode;      // MODE_1 (update) for a single employee when not period-only, otherwise MODE_2 (create)
    private HtmlInput html_datesModified;   // true if the user explicitly modified the dates using the popup interval selector

    /**
     * Never null, because a null constructor argument leaves this empty list, so size checks
     * elsewhere need no null guard.
     */
    private Collection<ID> employeeIDs = Collections.emptyList();
    /**
     * Keyed by employee ID; supplies the time zone and the start and end bounds for every date
     * conversion, and is the collection that save loops over.
     */
    private Map<ID, Employee> employeeMap;

    /**
     * viewPeriodEnd is treated as exclusive, since every place that displays it subtracts one day
     * first.
     */
    private LocalDate viewPeriodStart;
    private LocalDate viewPeriodEnd;

    /**
     * Effective dates of the first current record found. When the pickers are single-valued and no
     * record was found, effectiveDateStart falls back to viewPeriodStart. Both feed the pickers
     * and the popup's CUR_PERIOD arguments.
     */
    private LocalDate effectiveDateStart = null;
    private LocalDate effectiveDateEnd = null;
    private LocalDate empStartDate = null;  // start date of a single selected employee without hours records

    /**
     * All loaded hours records per employee, plus a default list for each mapped employee that had
     * none.
     */
    private Map<ID, List<WorkResourceMinMaxHour>> hoursAssignments = Collections.emptyMap();
    /**
     * Per employee, the single record chosen as current for the view period; save updates this
     * object or builds a new one when there is no entry.
     */
    private Map<ID, WorkResourceMinMaxHour> currentHoursAssignments = new HashMap<ID, WorkResourceMinMaxHour>();
    
    private boolean onlyPeriodEditable; // only the current view period can be edited
    private boolean extractParams = true;  // whether request parameters are extracted
    
    /**
     * Secure field ids that each employee's organization lets the user view or edit; an employee
     * with an empty list hides or locks every secure field.
     */
    private Map<ID, List<Integer>> authorizedViewFields;
    private Map<ID, List<Integer>> authorizedEditFields;

    /**
     * Constructor for one or more selected employees.
     * @param context
     * @param employeeIDs
     * @param employeeMap
     * @param viewPeriodStart
     * @param viewPeriodEnd
     * @param onlyPeriodEditable
     * @param extractParams
     * @throws BbmFinderException
     */
    public HoursPC(final RequestContext context, final Collection<ID> employeeIDs, final Map<ID, Employee> employeeMap,
            final LocalDate viewPeriodStart, final LocalDate viewPeriodEnd, final boolean onlyPeriodEditable, final boolean extractParams) throws BbmFinderException {
        // The order below matters: the secure field maps must exist before the spinners call
        // isFieldEditable, the widgets must exist before loadData fills them, and loadData must
        // run before initializeRows renders their HTML.
        super(context);

        this.onlyPeriodEditable = onlyPeriodEditable;
        
        // Runs before any child widget exists, so the overridden setName skips each null child;
        // the children are then constructed with matching names.
        setName("hoursPC");
        
        addRequiredJavaScriptFile(JavaScriptFileID.JQUERY);

        // toolbar used to open the hours popup
        pc_toolbar = new ToolbarPC(m_context);

        if (employeeIDs != null) {
            this.employeeIDs = employeeIDs;
        }
        this.viewPeriodStart = viewPeriodStart;
        this.viewPeriodEnd = viewPeriodEnd;
        this.extractParams = extractParams;
        
        this.employeeMap = employeeMap;
        
        // employeeMap is iterated here and in most later methods, so callers must pass a non-null
        // map that contains every selected employee.
        initializeSecureFieldMetaData();

        pc_minPaid = new DurationSpinnerPC(m_context, "hoursPC__minPaid");
        // The cap is 99 hours 45 minutes, which is 5985 minutes, with 15-minute steps.
        pc_minPaid.setMaxTime(99, 45, 0);
        pc_minPaid.setMinutesIncrement(15);
        // Min and max paid share one secure field id, so they are locked or hidden together; a
        // field hidden for any employee is also reported as not editable.
        pc_minPaid.setEnabled(isFieldEditable(42));
        pc_minPaid.setVisible(isFieldViewable(42));
        addChildComponent(pc_minPaid);

        pc_maxPaid = new DurationSpinnerPC(m_context, "hoursPC__maxPaid");
        pc_maxPaid.setMaxTime(99, 45, 0);
        pc_maxPaid.setMinutesIncrement(15);
        pc_maxPaid.setEnabled(isFieldEditable(42));
        pc_maxPaid.setVisible(isFieldViewable(42));
        addChildComponent(pc_maxPaid);

        pc_otPerDay = new DurationSpinnerPC(m_context, "hoursPC__otPerDay");
        // Per-day limits are capped at 24 hours; the per-week spinners use the same 99:45 cap as
        // paid hours.
        pc_otPerDay.setMaxTime(24, 0, 0);
        pc_otPerDay.setMinutesIncrement(15);
        pc_otPerDay.setEnabled(isFieldEditable(46));
        pc_otPerDay.setVisible(isFieldViewable(46));
        addChildComponent(pc_otPerDay);

        pc_otPerWeek = new DurationSpinnerPC(m_context, "hoursPC__otPerWeek");
        pc_otPerWeek.setMaxTime(99, 45, 0);
        pc_otPerWeek.setMinutesIncrement(15);
        pc_otPerWeek.setEnabled(isFieldEditable(47));
        pc_otPerWeek.setVisible(isFieldViewable(47));
        addChildComponent(pc_otPerWeek);

        pc_vtoPerDay = new DurationSpinnerPC(m_context, "hoursPC__vtoPerDay");
        pc_vtoPerDay.setMaxTime(24, 0, 0);
        pc_vtoPerDay.setMinutesIncrement(15);
        pc_vtoPerDay.setEnabled(isFieldEditable(48));
        pc_vtoPerDay.setVisible(isFieldViewable(48));
        addChildComponent(pc_vtoPerDay);

        pc_vtoPerWeek = new DurationSpinnerPC(m_context, "hoursPC__vtoPerWeek");
        pc_vtoPerWeek.setMaxTime(99, 45, 0);
        pc_vtoPerWeek.setMinutesIncrement(15);
        pc_vtoPerWeek.setEnabled(isFieldEditable(49));
        pc_vtoPerWeek.setVisible(isFieldViewable(49));
        addChildComponent(pc_vtoPerWeek);
    
        //keep track of whether the dates were explicitly edited in the popup and so update/create has to set that
        html_datesModified = new HtmlInput("hoursPC__datesModified", "false", "hidden");

        //MODE_1 for a single selected employee when not restricted to the view period
        html_updateMode = new HtmlInput("hoursPC__updateMode", (!onlyPeriodEditable && this.employeeIDs.size() <= 1) ? "MODE_1" : "MODE_2", "hidden");

        pc_startDate = new DatePickerPC(m_context, "hoursPC__startDate_input");
        pc_startDate.setName("hoursPC__startDate");
        pc_startDate.setEnabled(false);
        pc_startDate.setIsPickerEnabled(false);
        pc_startDate.setIsControlEnabled(false);
        // Multi-value support lets loadData show a mixed marker when the selected employees' start
        // dates differ.
        pc_startDate.setIsMultiValueSupported(true);
        addChildComponent(pc_startDate);

        pc_endDate = new DatePickerPC(m_context, "hoursPC__endDate_input");
        pc_endDate.setName("hoursPC__endDate");
        pc_endDate.setEnabled(false);
        pc_endDate.setIsPickerEnabled(false);
        pc_endDate.setIsControlEnabled(false);
        // The end date may stay empty, which means an open-ended record; it starts cleared so that
        // loadData sets it only from a record that has an end.
        pc_endDate.setIsDateValueOptional(true);
        pc_endDate.setIsMultiValueSupported(true);
        pc_endDate.setDate((LocalDate) null);
        addChildComponent(pc_endDate);

        // Fills values, multi-edit flags, spinner bounds and effectiveDateStart and
        // effectiveDateEnd; lookup failures surface as BbmFinderException.
        loadData();
        
        //restore the update mode and dates-modified state posted back from the popup
        extractParameters(m_context.getRequest());
        
        //dates explicitly edited in the popup apply to all employees, so the end date is no longer shown as multiple values
        if ("true".equals(html_datesModified.getAttribute("value"))) {
            pc_endDate.setIsMultiValue(false);
        }

        setTitle(m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_HOURS_TITLE"));

        // Must run last, because it reads visibility, the effective dates and the hidden input
        // names set up above.
        initializeRows();
    }

    /**
     * Builds one view list and one edit list for each employee, from the user's field
     * authorizations scoped to that employee's organization.
     */
    private void initializeSecureFieldMetaData() {
        authorizedViewFields = new HashMap<ID, List<Integer>>();
        authorizedEditFields = new HashMap<ID, List<Integer>>();
        
        for (Employee emp : employeeMap.values()) {
        
            int[] viewableFields = m_context.getUser().getAuthorizedFields("CORE.VIEWSECUREFIELD", new ScopeID(emp.getOrganizationID(), (short) 2));
            // A null result is stored as an empty list, so the employee denies every secure field
            // instead of being skipped by the containsKey checks.
            if( viewableFields== null) {
                viewableFields = new int[0];
            }
        
            int[] editableFields = m_context.getUser().getAuthorizedFields("CORE.EDITSECUREFIELD", new ScopeID(emp.getOrganizationID(), (short) 2));
            if( editableFields== null) {
                editableFields = new int[0];
            }
            authorizedViewFields.put(emp.getID(), ArrayUtil.asList(viewableFields));
            authorizedEditFields.put(emp.getID(), ArrayUtil.asList(editableFields));
        }
    }

    /**
     * Only the paid-hour spinners follow this flag; the overtime and VTO spinners keep the enabled
     * state set from secure field rights.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        pc_maxPaid.setEnabled(enabled);
        pc_minPaid.setEnabled(enabled);
    }

    /**
     * Make sure all employees in group have edit rights.
     * @param secureFieldInfoId
     * @return true if the field is editable for every employee
     */
    private boolean isFieldEditable(int secureFieldInfoId) {
        // Viewing rights are required first, then every employee with an entry must allow editing.
        // Example: with two employees, if one lacks the id in its edit list, the result is false.
        if (!isFieldViewable(secureFieldInfoId)) {
            return false;
        }

        for (Employee emp : employeeMap.values()) {
            if (authorizedEditFields.containsKey(emp.getID())) {
                if (!authorizedEditFields.get(emp.getID()).contains(secureFieldInfoId)) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Make sure all employees in group are able to view
     * @param secureFieldInfoId
     * @return true if the field is viewable for every employee
     */
    private boolean isFieldViewable(int secureFieldInfoId) {
        // Every mapped employee must allow the field. With an empty employeeMap the loop does not
        // run and the field counts as viewable.
        for (Employee emp : employeeMap.values()) {
            if (authorizedViewFields.containsKey(emp.getID())) {
                if (!authorizedViewFields.get(emp.getID()).contains(secureFieldInfoId)) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Restores the hidden inputs from the posted request so that the mode and the dates-modified
     * flag set by the popup survive a round trip.
     */
    @Override
    public boolean extractParameters(final HttpServletRequest request) {
        // With extraction off, nothing is read and the base class is not called either, but the
        // method still returns true.
        if (!extractParams) {
            return true;
        }
        
        String updateMode = request.getParameter(html_updateMode.getAttribute("name"));
        // An empty or missing parameter keeps the value set at construction.
        if (!StringUtil.isEmpty(updateMode)) {
            html_updateMode.setAttribute("value", updateMode);
        }

        String datesModified = request.getParameter(html_datesModified.getAttribute("name"));
        if (!StringUtil.isEmpty(datesModified)) {
            html_datesModified.setAttribute("value", datesModified);
        }

        return super.extractParameters(request);
    }

    /**
     * Keeps every child's name equal to this component's name plus a fixed suffix; the popup
     * arguments and the snap script look the children up by these names.
     */
    @Override
    public void setName(final String name) {
        super.setName(name);
        // The null checks are needed because the constructor calls setName before it builds the
        // children.
        if (pc_minPaid != null) {
            pc_minPaid.setName(name + "__minPaid");
        }
        if (pc_maxPaid != null) {
            pc_maxPaid.setName(name + "__maxPaid");
        }
        if (pc_otPerDay != null) {
            pc_otPerDay.setName(name + "__otPerDay");
        }
        if (pc_otPerWeek != null) {
            pc_otPerWeek.setName(name + "__otPerWeek");
        }
        if (pc_vtoPerDay != null) {
            pc_vtoPerDay.setName(name + "__vtoPerDay");
        }
        if (pc_vtoPerWeek != null) {
            pc_vtoPerWeek.setName(name + "__vtoPerWeek");
        }
        if (html_updateMode != null) {
            html_updateMode.setAttribute("name", name + "__updateMode");
        }
        if (html_datesModified != null) {
            html_datesModified.setAttribute("name", name + "__datesModified");
        }
        if (pc_startDate != null) {
            pc_startDate.setName(name + "__startDate");
        }
        if (pc_endDate != null) {
            pc_endDate.setName(name + "__endDate");
        }
    }

    /**
     * Loads the records for the selected employees and picks each one's record that is current for
     * the view period. It merges them into one display: the first employee's values fill the
     * widgets, and a later difference marks that field multi-valued. It also gathers the most
     * restrictive bounds for the paired spinners.
     */
    private void loadData() throws BbmFinderException {
        // An empty selection leaves every widget at its default and skips the bound setup and the
        // onChange hooks below.
        if (employeeIDs.size() == 0) {
            return;
        }

        try {
            EmpWorkRuleManager ewrm = WfmManagerFactory.getEmpWorkRuleManager(m_context.isInWhatIfMode());
            // No date range is passed; filtering to the view period is done afterwards by
            // isHoursRecordCurrent.
            hoursAssignments = ewrm.getMinMaxHourAssignments(employeeIDs, null, null);

            //we need a default or empty minmaxhour for each selected employee without records
            for (Employee emp : employeeMap.values()) {
                // An employee without records gets a default list built from their own start time,
                // so they still take part in the comparison.
                if (!hoursAssignments.containsKey(emp.getID())) {
                    List<WorkResourceMinMaxHour> hoursList = WorkResourceMinMaxHour.getDefaultWorkResourceMinMaxHourAssignmentList(emp.getID(), emp.getStartTime());
                    hoursAssignments.put(emp.getID(), hoursList);
                }
            }
        } catch (Exception e) {
            // Any other exception is wrapped, so callers only need to handle BbmFinderException.
            if (e instanceof BbmFinderException) {
                throw (BbmFinderException) e;
            }
            throw new BbmFinderException(e);
        }

        // find the most restrictive range of values among assigned rules
        Duration biggestMinPaid = Duration.fromMinutes(0);
        // The smallest-upper searches start at Integer.MAX_VALUE minutes so that any smaller
        // record value replaces it; the biggest-lower searches start at zero.
        Duration smallestMaxPaid = Duration.fromMinutes(Integer.MAX_VALUE);
        Duration biggestOTPerDay = Duration.fromMinutes(0);
        Duration smallestOTPerWeek = Duration.fromMinutes(Integer.MAX_VALUE);
        Duration biggestVTOPerDay = Duration.fromMinutes(0);
        Duration smallestVTOPerWeek = Duration.fromMinutes(Integer.MAX_VALUE);

        // Stays true until the first current record is seen; that record sets the widget values
        // that all later records are compared against.
        boolean first = true;
        for (ID id : employeeIDs) {
            List<WorkResourceMinMaxHour> hoursList = hoursAssignments.get(id);
            if (hoursList != null) { //-- can't trust they all have hours records in data model 

                //only the record current for the view period is used
                boolean foundCurrentRecordForEmployee = false;
                // Records are scanned in the order returned, and the loop breaks after the first
                // one that isHoursRecordCurrent accepts.
                for (WorkResourceMinMaxHour hours : hoursList) {

                    //must find the record that is effective in this period
                    if (!isHoursRecordCurrent(hours)) {
                        continue;
                    }

                    currentHoursAssignments.put(id, hours);
                    foundCurrentRecordForEmployee = true;
                    
                    if (first) {
                        first = false;
                        pc_minPaid.setValue(Duration.fromMinutes(hours.getMinMinutes()));
                        pc_maxPaid.setValue(Duration.fromMinutes(hours.getMaxMinutes()));
                        pc_otPerDay.setValue(Duration.fromMinutes(hours.getMaxOTMinutesPerDay()));
                        pc_otPerWeek.setValue(Duration.fromMinutes(hours.getMaxOTMinutesPerWeek()));
                        pc_vtoPerDay.setValue(Duration.fromMinutes(hours.getMaxVTOHoursPerDay()));
                        pc_vtoPerWeek.setValue(Duration.fromMinutes(hours.getMaxVTOHoursPerWeek()));
    
                        // Record instants are turned into local dates using the employee's time
                        // zone at that instant.
                        effectiveDateStart = new LocalDate(hours.getStartTime(), employeeMap.get(hours.getWorkResourceID()).getTimeZone(hours.getStartTime()));
                        if (hours.getEndTime() != null) {
                            effectiveDateEnd = new LocalDate(hours.getEndTime(), employeeMap.get(hours.getWorkResourceID()).getTimeZone(hours.getEndTime()));
                        }
                    } else {
                        //compare with the first employee's values; mismatches are shown as multiple values
                        if (hours.getMinMinutes() != pc_minPaid.getDuration().getDurationInMinutes()) {
                            pc_minPaid.setMultiEdit(true);
                        }
                        if (hours.getMaxMinutes() != pc_maxPaid.getDuration().getDurationInMinutes()) {
                            pc_maxPaid.setMultiEdit(true);
                        }
                        if (hours.getMaxOTMinutesPerDay() != pc_otPerDay.getDuration().getDurationInMinutes()) {
                            pc_otPerDay.setMultiEdit(true);
                        }
                        if (hours.getMaxOTMinutesPerWeek() != pc_otPerWeek.getDuration().getDurationInMinutes()) {
                            pc_otPerWeek.setMultiEdit(true);
                        }
                        if (hours.getMaxVTOHoursPerDay() != pc_vtoPerDay.getDuration().getDurationInMinutes()) {
                            pc_vtoPerDay.setMultiEdit(true);
                        }
                        if (hours.getMaxVTOHoursPerWeek() != pc_vtoPerWeek.getDuration().getDurationInMinutes()) {
                            pc_vtoPerWeek.setMultiEdit(true);
                        }
                    
                        // Start dates are compared as local dates, so the same calendar day in
                        // different employees' zones counts as equal.
                        LocalDate hoursStartLocal = new LocalDate(hours.getStartTime(), employeeMap.get(hours.getWorkResourceID()).getTimeZone(hours.getStartTime()));
                        if (!hoursStartLocal.equals(effectiveDateStart)) {
                            pc_startDate.setIsMultiValue(true);
                        }

                        LocalDate hoursEndLocal = null;
                        if (hours.getEndTime() != null) {
                            hoursEndLocal = new LocalDate(hours.getEndTime(), employeeMap.get(hours.getWorkResourceID()).getTimeZone(hours.getEndTime()));
                        }
                        // End dates count as different when exactly one of them is open-ended, or
                        // when both exist and are unequal; two open ends match.
                        if ((hoursEndLocal == null && effectiveDateEnd != null) || (hoursEndLocal != null && effectiveDateEnd == null) || (hoursEndLocal != null && !hoursEndLocal.equals(effectiveDateEnd))) {
                            pc_endDate.setIsMultiValue(true);
                        }
                    }
        
                    // Worked example: current records with min 1200 and 1500 minutes and max 2400
                    // and 2280 give biggestMinPaid 1500 and smallestMaxPaid 2280.
                    if (hours.getMinMinutes() > biggestMinPaid.getDurationInMinutes()) {
                        biggestMinPaid = Duration.fromMinutes(hours.getMinMinutes());
                    }
                    if (hours.getMaxMinutes() < smallestMaxPaid.getDurationInMinutes()) {
                        smallestMaxPaid = Duration.fromMinutes(hours.getMaxMinutes());
                    }
                    if (hours.getMaxOTMinutesPerDay() > biggestOTPerDay.getDurationInMinutes()) {
                        biggestOTPerDay = Duration.fromMinutes(hours.getMaxOTMinutesPerDay());
                    }
                    if (hours.getMaxOTMinutesPerWeek() < smallestOTPerWeek.getDurationInMinutes()) {
                        smallestOTPerWeek = Duration.fromMinutes(hours.getMaxOTMinutesPerWeek());
                    }
                    if (hours.getMaxVTOHoursPerDay() > biggestVTOPerDay.getDurationInMinutes()) {
                        biggestVTOPerDay = Duration.fromMinutes(hours.getMaxVTOHoursPerDay());
                    }
                    if (hours.getMaxVTOHoursPerWeek() < smallestVTOPerWeek.getDurationInMinutes()) {
                        smallestVTOPerWeek = Duration.fromMinutes(hours.getMaxVTOHoursPerWeek());
                    }
                    
                    //only the first current record for the period is used
                    break;
                }

                //an employee without a current record makes every field multi-valued
                if ((employeeIDs.size() > 1) && !foundCurrentRecordForEmployee) {
                    setAllFieldsMultiEdit();
                }
                // Runs once per employee after its record is merged, so any field already marked
                // multi-valued shows zero instead of the first employee's value.
                resetMultiEditFields();
            } else {
                //no hours records for this employee
                if (employeeIDs.size() > 1) {
                    setAllFieldsMultiEdit();
                } else {
                    try {
                        // This branch is reached only for a single selection, so the first map
                        // entry is taken as that employee; their start date becomes the default
                        // picker start.
                        Employee employee = employeeMap.values().iterator().next();
                        empStartDate = employee.getStartTimeLocal();
                    }
                    catch (Exception ex) {
                        if (ex instanceof BbmFinderException) {
                            throw (BbmFinderException)ex;
                        }
                        throw new BbmFinderException(ex);
                    }
                }
                // Leaves the employee loop at the first selected ID that has no entry in
                // hoursAssignments.
                break;
            }
        }

        //pick the effective date(s)
        if (!pc_startDate.isMultiValue()) {
            // Start date priority is the single employee's start, then the first current record's
            // start, then the view period start.
            if (empStartDate != null) {
                pc_startDate.setDate(empStartDate);
            } else if (effectiveDateStart != null) {
                pc_startDate.setDate(effectiveDateStart);
            } else {
                //no current record; default to the view period start
                pc_startDate.setDate(viewPeriodStart);
                // Also records the fallback so that initializeRows can send it as
                // CUR_PERIOD_START.
                effectiveDateStart = viewPeriodStart;
            }

            if (effectiveDateEnd != null) {
                pc_endDate.setDate(effectiveDateEnd);
            }
        }

        // Each lower spinner is paired by name with its upper partner and gets the smallest upper
        // value found; each upper spinner gets the biggest lower value. Example: maxima of 2400
        // and 2280 with minima of 1200 and 1500 give the min spinner 2280 and the max spinner
        // 1500.
        pc_minPaid.setAsMinimumValueSpinner(pc_maxPaid.getName(), smallestMaxPaid);
        pc_maxPaid.setAsMaximumValueSpinner(pc_minPaid.getName(), biggestMinPaid);

        pc_otPerDay.setAsMinimumValueSpinner(pc_otPerWeek.getName(), smallestOTPerWeek);
        pc_otPerWeek.setAsMaximumValueSpinner(pc_otPerDay.getName(), biggestOTPerDay);

        pc_vtoPerDay.setAsMinimumValueSpinner(pc_vtoPerWeek.getName(), smallestVTOPerWeek);
        pc_vtoPerWeek.setAsMaximumValueSpinner(pc_vtoPerDay.getName(), biggestVTOPerDay);
        
        // When only the view period is editable, changing any spinner calls the function built in
        // getDateSnapOnValueChangeJS.
        if (onlyPeriodEditable) {
            pc_minPaid.setOnChangeJS("snapHoursEffectiveDatesToViewPeriod();");
            pc_maxPaid.setOnChangeJS("snapHoursEffectiveDatesToViewPeriod();");
            pc_otPerDay.setOnChangeJS("snapHoursEffectiveDatesToViewPeriod();");
            pc_otPerWeek.setOnChangeJS("snapHoursEffectiveDatesToViewPeriod();");
            pc_vtoPerDay.setOnChangeJS("snapHoursEffectiveDatesToViewPeriod();");
            pc_vtoPerWeek.setOnChangeJS("snapHoursEffectiveDatesToViewPeriod();");
        }
    }

    /**
     * Decides whether a record applies to the view period by comparing local dates in the
     * employee's zone. Example with a view period of March 1 to March 8 (end exclusive): a record
     * ending March 1 is not current, an open-ended one from February 1 is, and one starting March
     * 3 is.
     */
    private boolean isHoursRecordCurrent(final WorkResourceMinMaxHour hours) {

        // Requires the record's work resource to be present in employeeMap.
        Employee emp = employeeMap.get(hours.getWorkResourceID());
        
        TimeZone empTimeZone;
        // The zone is read at the later of the employee start and the record start, so a record
        // dated before hire uses the zone in effect at hire.
        if (emp.getStartTime().after(hours.getStartTime())) {
            empTimeZone = emp.getTimeZone(emp.getStartTime());
        } else {
            empTimeZone = emp.getTimeZone(hours.getStartTime());
        }
        LocalDate localEffectiveStart = new LocalDate(hours.getStartTime(), empTimeZone);
        
        LocalDate localEffectiveEnd = null;
        if (hours.getEndTime() != null) {
            // For the end, the zone is read at the earlier of the record end and the employee end;
            // an employee with no end uses the record end.
            if (emp.getEndTime() == null || emp.getEndTime().after(hours.getEndTime())) {
                empTimeZone = emp.getTimeZone(hours.getEndTime());
            } else {
                empTimeZone = emp.getTimeZone(emp.getEndTime());
            }
            localEffectiveEnd = new LocalDate(hours.getEndTime(), empTimeZone);
        }

        // the record covers the view period start, or starts inside the view period
        return ((localEffectiveStart.before(viewPeriodStart) || localEffectiveStart.equals(viewPeriodStart)) && (localEffectiveEnd == null || localEffectiveEnd.after(viewPeriodStart))) ||
               (localEffectiveStart.after(viewPeriodStart) && localEffectiveStart.before(viewPeriodEnd));
    }
    
    /**
     * Marks every spinner and both date pickers multi-valued, for when the selected employees
     * cannot be compared field by field.
     */
    private void setAllFieldsMultiEdit() {
        pc_minPaid.setMultiEdit(true);
        pc_maxPaid.setMultiEdit(true);
        pc_otPerDay.setMultiEdit(true);
        pc_otPerWeek.setMultiEdit(true);
        pc_vtoPerDay.setMultiEdit(true);
        pc_vtoPerWeek.setMultiEdit(true);
        pc_startDate.setIsMultiValue(true);
        pc_endDate.setIsMultiValue(true);
    }
    
    /**
     * Shows zero in each multi-valued spinner rather than one employee's value.
     */
    private void resetMultiEditFields() {
        if (pc_minPaid.isMultiEdit()) { pc_minPaid.setValue(Duration.fromMinutes(0)); }
        if (pc_maxPaid.isMultiEdit()) { pc_maxPaid.setValue(Duration.fromMinutes(0)); }
        if (pc_otPerDay.isMultiEdit()) { pc_otPerDay.setValue(Duration.fromMinutes(0)); }
        if (pc_otPerWeek.isMultiEdit()) { pc_otPerWeek.setValue(Duration.fromMinutes(0)); }
        if (pc_vtoPerDay.isMultiEdit()) { pc_vtoPerDay.setValue(Duration.fromMinutes(0)); }
        if (pc_vtoPerWeek.isMultiEdit()) { pc_vtoPerWeek.setValue(Duration.fromMinutes(0)); }
    }

    /**
     * Adds up to three spinner rows and the date row, and registers the popup with its query
     * arguments. A spinner row is added when at least one of its two spinners is visible, and a
     * hidden half is filled with a non-breaking space.
     */
    private void initializeRows() {
        Object leftLabel = pc_minPaid.isVisible() ? m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_MIN_PAID_HOURS") : "&nbsp;";
        Object left = pc_minPaid.isVisible() ? pc_minPaid.getHtmlDisplay() : "&nbsp;";
        Object rightLabel = pc_maxPaid.isVisible() ? m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_MAX_PAID_HOURS") : "&nbsp;";
        Object right = pc_maxPaid.isVisible() ? pc_maxPaid.getHtmlDisplay() : "&nbsp;";
        if (pc_minPaid.isVisible() || pc_maxPaid.isVisible()) {
            addRowData(leftLabel, left, rightLabel, right);
        }

        leftLabel = pc_otPerDay.isVisible() ? m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_MAX_OT_PER_DAY") : "&nbsp;";
        left = pc_otPerDay.isVisible() ? pc_otPerDay.getHtmlDisplay() : "&nbsp;";
        rightLabel = pc_otPerWeek.isVisible() ? m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_MAX_OT_PER_WEEK") : "&nbsp;";
        right = pc_otPerWeek.isVisible() ? pc_otPerWeek.getHtmlDisplay() : "&nbsp;";
        if (pc_otPerDay.isVisible() || pc_otPerWeek.isVisible()) {
            addRowData(leftLabel, left, rightLabel, right);
        }

        leftLabel = pc_vtoPerDay.isVisible() ? m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_MAX_VTO_PER_DAY") : "&nbsp;";
        left = pc_vtoPerDay.isVisible() ? pc_vtoPerDay.getHtmlDisplay() : "&nbsp;";
        rightLabel = pc_vtoPerWeek.isVisible() ? m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_MAX_VTO_PER_WEEK") : "&nbsp;";
        right = pc_vtoPerWeek.isVisible() ? pc_vtoPerWeek.getHtmlDisplay() : "&nbsp;";
        if (pc_vtoPerDay.isVisible() || pc_vtoPerWeek.isVisible()) {
            addRowData(leftLabel, left, rightLabel, right);
        }

        // The edit icon is rendered only when some spinner is visible; its onClick asks the
        // toolbar to open the popup registered below under HOURS_POPUP_ID.
        StringBuffer editIconHtml = new StringBuffer();
        if (isAnySpinnerVisible()) {
            //edit icon that opens the hours popup
            editIconHtml.append(HtmlUtil.imageTag(ImageFileID.EDIT, "17", "14", m_localizer.i18n("com.obritix.web.bbm.l10n.BbmWebBundle", "EDIT"), false))
                .append(" onClick=\"").append(pc_toolbar.getName()).append(".onSelect('").append(HoursPopupPM.HOURS_POPUP_ID).append("',this)\" ")
                .append("actionType=\"POPUP_WINDOW_TYPE\"").append("style=\"vertical-align: middle;\"")
                .append(">");
        }

        // Dates are formatted in GMT, matching the GMT instants built from the LocalDate values
        // below.
        SimpleDateFormat sdf = m_context.getLocalizer().getDateInputFormatter(TimeZoneUtil.GMT_TIMEZONE);

        StringBuffer args = new StringBuffer();
        // Employee IDs are joined with %2C, a URL-encoded comma, so the list stays one query
        // value.
        args.append("selectedID=").append(StringUtil.createDelimitedString(employeeIDs.toArray(new ID[employeeIDs.size()]), "%2C"));

        // PARAM_START and PARAM_END carry epoch milliseconds of the local date taken in GMT.
        args.append("&").append(HoursPopupPM.PARAM_START).append("=").append(viewPeriodStart.getTime(TimeZoneUtil.GMT_TIMEZONE).getTime());

        // The displayed end is one day before the exclusive viewPeriodEnd; for example, a view
        // period ending March 8 is shown as ending March 7.
        LocalDate viewPeriodEndDisplay = new LocalDate(viewPeriodEnd);
        viewPeriodEndDisplay.add(Calendar.DAY_OF_MONTH, -1);

        args.append("&").append(HoursPopupPM.PARAM_END).append("=").append(viewPeriodEndDisplay.getTime(TimeZoneUtil.GMT_TIMEZONE).getTime());
        
        // Tells the popup whether edits are limited to the view period.
        args.append("&").append(HoursPopupPM.PARAM_PERIOD_ONLY).append("=").append(onlyPeriodEditable);
        
        
        // With several employees, the current period sent is the view period; with one, it is the
        // current record's dates, and each of the two is left out when it is null.
        if (employeeIDs.size() > 1) {
        
            //multiple employees: the current period is the view period
            args.append("&CUR_PERIOD_START=").append(sdf.format(viewPeriodStart.getTime(TimeZoneUtil.GMT_TIMEZONE)));
    
            args.append("&CUR_PERIOD_END=").append(sdf.format(viewPeriodEndDisplay.getTime(TimeZoneUtil.GMT_TIMEZONE)));
        } else { //single employee: the current record's effective dates, if any
            if (effectiveDateStart != null) {
                args.append("&CUR_PERIOD_START=").append(sdf.format(effectiveDateStart.getTime(TimeZoneUtil.GMT_TIMEZONE)));
            }
            if (effectiveDateEnd != null) {
                args.append("&CUR_PERIOD_END=").append(sdf.format(effectiveDateEnd.getTime(TimeZoneUtil.GMT_TIMEZONE)));
            }
        }
    
        args.append("&PERIOD_START=").append(sdf.format(viewPeriodStart.getTime(TimeZoneUtil.GMT_TIMEZONE)));
        args.append("&PERIOD_END=").append(sdf.format(viewPeriodEndDisplay.getTime(TimeZoneUtil.GMT_TIMEZONE)));

        //the popup shows the view period start date
        args.append("&").append("showAsDate").append("=").append(sdf.format(viewPeriodStart.getTime(TimeZoneUtil.GMT_TIMEZONE)));

        // The popup receives the input names of every widget and hidden field so it can write
        // edited values back into this form.
        args.append("&").append("startName").append("=").append(pc_startDate.getDateInputFieldName());
        args.append("&").append("endName").append("=").append(pc_endDate.getDateInputFieldName());

        args.append("&").append("minName").append("=").append(pc_minPaid.getName());
        args.append("&").append("maxName").append("=").append(pc_maxPaid.getName());

        args.append("&").append("otDayName"  ).append("=").append(pc_otPerDay.getName());
        args.append("&").append("otWeekName" ).append("=").append(pc_otPerWeek.getName());
        args.append("&").append("vtoDayName" ).append("=").append(pc_vtoPerDay.getName());
        args.append("&").append("vtoWeekName").append("=").append(pc_vtoPerWeek.getName());

        //field the popup writes the update mode back to
        args.append("&").append("updateModeName").append("=").append(html_updateMode.getAttribute("name"));

        //field the popup writes the dates-modified flag back to
        args.append("&").append("datesModifiedName").append("=").append(html_datesModified.getAttribute("name"));

        // Registers the popup under HOURS_POPUP_ID with the assembled arguments and the
        // update-mode input name; the remaining values are passed through unchanged.
        addPopupArgs(HoursPopupPM.HOURS_POPUP_ID,
        		     "work_rules_assignment_hours_popup",
        		     args.toString(),
        		     html_updateMode.getAttribute("name"),
        		     "1000,600,ctr,ctr",		     
        		     true,
        		     1); 
        
        // The hidden update-mode and dates-modified inputs are rendered inside the start date
        // cell, next to the edit icon, so they are posted with the form.
        addRowData(
            m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_START_DATE"), (pc_startDate.toString() + editIconHtml.toString() + html_updateMode.toString() + html_datesModified.toString()),
            m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_END_DATE"), (pc_endDate.toString()));
    }

    /**
     * True when at least one of the six spinners is enabled.
     */
    public boolean isAnySpinnerEnabled() {
        if (pc_minPaid.isEnabled() || pc_maxPaid.isEnabled()
            || pc_otPerDay.isEnabled() || pc_otPerWeek.isEnabled()
            || pc_vtoPerDay.isEnabled() || pc_vtoPerWeek.isEnabled()) {
            return true;
        }
        return false;
    }
    
    /**
     * Decides whether initializeRows renders the edit icon.
     */
    public boolean isAnySpinnerVisible() {
        if (pc_minPaid.isVisible() || pc_maxPaid.isVisible()
            || pc_otPerDay.isVisible() || pc_otPerWeek.isVisible()
            || pc_vtoPerDay.isVisible() || pc_vtoPerWeek.isVisible()) {
            return true;
        }
        return false;
    }
    
    public Duration getMinPaid() {
        return pc_minPaid.getDuration();
    }

    public Duration getMaxPaid() {
        return pc_maxPaid.getDuration();
    }

    public Duration getOtPerDay() {
        return pc_otPerDay.getDuration();
    }
    public Duration getOtPerWeek() {
        return pc_otPerWeek.getDuration();
    }
    public Duration getVtoPerDay() {
        return pc_vtoPerDay.getDuration();
    }
    public Duration getVtoPerWeek() {
        return pc_vtoPerWeek.getDuration();
    }
    
    /**
     * Can be null when no date is set; save then falls back to the current record's start or the
     * employee's start.
     */
    public LocalDate getStartDate() {
        return pc_startDate.getLocalDate();
    }

    /**
     * A null value means no end date was chosen.
     */
    public LocalDate getEndDate() {
        return pc_endDate.getLocalDate();
    }
    
    /**
     * Takes epoch milliseconds and reads them as a GMT date, the same encoding initializeRows uses
     * for PARAM_START. Setting it after construction does not rerun loadData or rebuild the popup
     * arguments.
     */
    public void setViewPeriodStart(final long viewPeriodStart) {
        this.viewPeriodStart = new LocalDate(new Date(viewPeriodStart), TimeZoneUtil.GMT_TIMEZONE);
    }

    public void setViewPeriodEnd(final long viewPeriodEnd) {
        this.viewPeriodEnd = new LocalDate(new Date(viewPeriodEnd), TimeZoneUtil.GMT_TIMEZONE);
    }

    /**
     * Writes the form to each employee's hours record when anything was edited. Only edited fields
     * that every employee may edit are copied, dates are clamped to the employee's employment
     * dates, and the posted mode chooses between update and create.
     */
    public void save() throws BbmException {
        //only save when a spinner or the dates were edited
        boolean edited = pc_minPaid.isEdited() || pc_maxPaid.isEdited()
                || pc_otPerDay.isEdited() || pc_otPerWeek.isEdited()
                || pc_vtoPerDay.isEdited() || pc_vtoPerWeek.isEdited()
                || ("true".equals(html_datesModified.getAttribute("value")));
        
        if (edited) {
            EmpWorkRuleManager ewrm = WfmManagerFactory.getEmpWorkRuleManager(m_context.isInWhatIfMode());

            // Loops over employeeMap rather than employeeIDs, so each mapped employee gets one
            // write.
            for (Employee employee : employeeMap.values()) {

                // With no current record a new object is filled in; only the fields edited here
                // are set on it.
                WorkResourceMinMaxHour wrmmh = currentHoursAssignments.get(employee.getID());
                if (wrmmh == null) {
                    wrmmh = new WorkResourceMinMaxHour();
                }

                wrmmh.setWorkResourceID(employee.getID());

                // Rights are checked again at save time, so an edited field that is locked for any
                // employee is written for none of them.
                if (pc_minPaid.isEdited() && isFieldEditable(42)) {
                    wrmmh.setMinMinutes(pc_minPaid.getDuration().getDurationInMinutes());
                }
                if (pc_maxPaid.isEdited() && isFieldEditable(42)) {
                    wrmmh.setMaxMinutes(pc_maxPaid.getDuration().getDurationInMinutes());
                }
                if (pc_otPerDay.isEdited() && isFieldEditable(46)) {
                    wrmmh.setMaxOTMinutesPerDay(pc_otPerDay.getDuration().getDurationInMinutes());
                }
                if (pc_otPerWeek.isEdited() && isFieldEditable(47)) {
                    wrmmh.setMaxOTMinutesPerWeek(pc_otPerWeek.getDuration().getDurationInMinutes());
                }
                if (pc_vtoPerDay.isEdited() && isFieldEditable(48)) {
                    wrmmh.setMaxVTOHoursPerDay(pc_vtoPerDay.getDuration().getDurationInMinutes());
                }
                if (pc_vtoPerWeek.isEdited() && isFieldEditable(49)) {
                    wrmmh.setMaxVTOHoursPerWeek(pc_vtoPerWeek.getDuration().getDurationInMinutes());
                }
        
        
                //use the picked start date, else the current record's start, else the employee's start
                LocalDate localStartDate = pc_startDate.getLocalDate();
                // Null only when no start date was picked.
                if (localStartDate == null) {
                    if (currentHoursAssignments.containsKey(employee.getID())) {
                        localStartDate = new LocalDate(currentHoursAssignments.get(employee.getID()).getStartTime(), employee.getTimeZone(currentHoursAssignments.get(employee.getID()).getStartTime()));
                    } else {
                        localStartDate = employee.getStartTimeLocal();
                    }
                }
                //start of effective periods can not be before employee hire date
                if (localStartDate.before(employee.getStartTimeLocal())) {
                    // Example: a picked start of January 5 for an employee hired January 10 is
                    // saved as January 10.
                    localStartDate = employee.getStartTimeLocal();
                }
                // Converts the local date to an instant using the employee's zone at that day's
                // GMT instant.
                wrmmh.setStartTime(localStartDate.getTime(employee.getTimeZone(localStartDate.getTime(TimeZoneUtil.GMT_TIMEZONE))));
    
                LocalDate localEndDate = pc_endDate.getLocalDate();
                if (localEndDate == null) {
                    //an end date cleared in the popup makes the record open-ended
                    if ("true".equals(html_datesModified.getAttribute("value"))) {
                        wrmmh.setEndTime(null);
                    } else if (currentHoursAssignments.containsKey(employee.getID()) && (currentHoursAssignments.get(employee.getID()).getEndTime() != null)){
                        localEndDate = new LocalDate(currentHoursAssignments.get(employee.getID()).getEndTime(), employee.getTimeZone(currentHoursAssignments.get(employee.getID()).getEndTime()));
                    }
                } else {
                    //the stored end is exclusive, so move past the displayed end date
                    localEndDate.add(Calendar.DAY_OF_MONTH, 1);
                    //end of effective periods can not exceed employee stop date
                    if (localEndDate.after(employee.getEndTimeLocal())) {
                        // Example: a picked end of March 31 becomes the exclusive April 1, and is
                        // clamped to the employee's end date when that is earlier.
                        localEndDate = employee.getEndTimeLocal();
                    }
                    wrmmh.setEndTime(localEndDate.getTime(employee.getTimeZone(localEndDate.getTime(TimeZoneUtil.GMT_TIMEZONE))));
                
                }
    
                try {
                    // MODE_1 updates the existing record; any other value, including MODE_2,
                    // creates a new record for each employee.
                    if ("MODE_1".equals(html_updateMode.getAttribute("value"))) {
                        ewrm.updateMinMaxHourAssignment(wrmmh, true);
                    } else {
                        ewrm.createMinMaxHourAssignment(wrmmh);
                    }
                } catch (Exception ex) {
                    // Other exceptions are wrapped as BbmException; the first failure ends the
                    // loop, so employees later in the map are not written.
                    if (ex instanceof BbmException) {
                        throw (BbmException)ex;
                    }
                    throw new BbmException(ex);
                }
            }
        }
    }
    
    /**
     * Adds the snap function to the page script only when edits are limited to the view period,
     * matching the onChange hooks set in loadData.
     */
    @Override
    public String getJavaScriptInitCode() {
        StringBuffer js = new StringBuffer();
        js.append(super.getJavaScriptInitCode());
        //snap the effective dates to the view period when a spinner changes
        if (onlyPeriodEditable) {
            js.append(getDateSnapOnValueChangeJS());
        }
        return js.toString();
    }
       
    //builds the JS function that resets the effective date fields to the view period
    private String getDateSnapOnValueChangeJS() {
        // Dates are formatted for display. The end shown is one day before the exclusive view end,
        // and a null bound leaves that field empty.
        String startDateDisplay = (viewPeriodStart == null) ? "" : m_localizer.formatDate(viewPeriodStart, "DATE_FORMAT");
        String endDateDisplay = "";
        if (viewPeriodEnd != null) {
            LocalDate viewPeriodEndDisplay = new LocalDate(viewPeriodEnd);
            viewPeriodEndDisplay.add(Calendar.DAY_OF_MONTH, -1);
            endDateDisplay = m_localizer.formatDate(viewPeriodEndDisplay, "DATE_FORMAT");
        }
        
        // The generated script sets each date input only when exactly one element on the page has
        // that name.
        StringBuffer js = new StringBuffer();
        js.append
        ("function snapHoursEffectiveDatesToViewPeriod() {\n")
        .append("\t var startElements = document.getElementsByName('").append(pc_startDate.getDateInputFieldName()).append("');\n")
        .append("\t if (startElements.length == 1) startElements[0].value = '").append(startDateDisplay).append("';\n")    
        .append("\t var endElements = document.getElementsByName('").append(pc_endDate.getDateInputFieldName()).append("');\n")
        .append("\t if (endElements.length == 1) endElements[0].value = '").append(endDateDisplay).append("';\n")    
        .append("}\n");
        
        return js.toString();
        
    }
}
