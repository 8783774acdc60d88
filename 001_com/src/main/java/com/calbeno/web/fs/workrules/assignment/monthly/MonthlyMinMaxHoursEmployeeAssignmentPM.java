/*
 * Builds a work-pane form for editing each selected employee's minimum and maximum hours per month
 * of one chosen year. loadData fetches saved records per employee and gives any employee without
 * records twelve zero records. initForm turns those records into a table of month rows whose cells
 * are shared duration spinners, one minimum and one maximum per calendar month 0 to 11.
 * extractParameters takes the year from the request or session and bounds each spinner by that
 * month's hours. On save, getMonthlyMinMaxHourAssignments writes spinner values back into every
 * employee's records. initContentTitle and initForm read the map and employees that loadData sets,
 * so loading must come first.
 */
package com.calbeno.web.fs.workrules.assignment.monthly;

import com.obritix.common.datatypes.Duration;
import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.ScopeID;
import com.obritix.common.datatypes.StringsPair;
import com.obritix.common.localization.Localizer;
import com.obritix.common.util.StringUtil;
import com.obritix.common.util.TimeZoneUtil;
import com.obritix.ejb.bbm.empworkrule.ejb.EmpWorkRuleManager;
import com.obritix.ejb.bbm.empworkrule.model.WorkResourceMonthlyMinMaxHour;
import com.obritix.ejb.bbm.workresource.model.Employee;
import com.obritix.web.bbm.employee.EmployeeModelHandler;
import com.calbeno.ejb.wfm.WfmManagerFactory;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.MultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.list.MultiColListPC;
import com.fenlevo.web.uif.pagecomponent.picker.time.DurationSpinnerPC;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.pagemodel.WorkpaneFormPM;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class MonthlyMinMaxHoursEmployeeAssignmentPM extends WorkpaneFormPM {
    
    /**
     * A prefix plus the month index names each spinner, e.g. "minhoursPC_3" for the minimum of
     * calendar month 3; setDurationSpinnerLimitsPerMonth relies on these names to pair each
     * minimum spinner with the maximum spinner of the same month.
     */
    private static String MIN_HOURS_PC_NAME_PREFIX = "minhoursPC_";
    private static String MAX_HOURS_PC_NAME_PREFIX = "maxhoursPC_";
    /**
     * Serves as the year dropdown's request parameter name and as its session attribute key.
     */
    private static String SELECTED_YEAR_DROPDOWN_FN = "selectedYearDropdown";
    /**
     * Runs when the year dropdown changes and re-requests the page with a forced-refresh action.
     */
    public static final String DROPDOWN_ON_CHANGE_SCRIPT = "pageMediator.refreshPageWithAction('FORCE_REFRESH_ACTION', true);";
    
    /**
     * Maps each employee ID to that employee's records for selectedYear; the list position must
     * equal the calendar month, because spinners are looked up by position.
     */
    private Map<ID, List<WorkResourceMonthlyMinMaxHour>> minMaxHourAssignments;
    private MultiColListPC assignmentTable;
    /**
     * List index equals calendar month (0 = January); the constructor replaces these empty lists
     * with twelve spinners each.
     */
    private List<DurationSpinnerPC> minHoursDurationSpinners = new ArrayList<DurationSpinnerPC>();
    private List<DurationSpinnerPC> maxHoursDurationSpinners = new ArrayList<DurationSpinnerPC>();
    /**
     * Null until loadData runs with at least one selected ID.
     */
    private Map<ID, Employee> selectedEmployees;
    /**
     * Starts at the current GMT year; extractParameters replaces it with the request or session
     * value.
     */
    private int selectedYear;
    
    public MonthlyMinMaxHoursEmployeeAssignmentPM(RequestContext context) {
        super(context, 1);
        assignmentTable = new MultiColListPC(m_context, false);
        assignmentTable.setName("MonthlyAssignmentTable");
        assignmentTable.setIsBorderEnabled(false);
        assignmentTable.setRowSelectable(false);        
        initializeTableHeader(assignmentTable);
        addChildComponent(assignmentTable);
        // Each list gets twelve spinners, and initializeDurationSpinners registers all 24 as child
        // components.
        minHoursDurationSpinners = createDurationSpinners(m_context, true);
        maxHoursDurationSpinners = createDurationSpinners(m_context, false);
        initializeDurationSpinners();
        selectedYear = getCurrentYear();
    }

    public static MonthlyMinMaxHoursEmployeeAssignmentPM getInstance(RequestContext context) {
        return PageModel
                .getInstance(context, MonthlyMinMaxHoursEmployeeAssignmentPM.class);
    }

    @Override
    protected void initContentTitle() {
        super.initContentTitle();
        m_contentTitlePC.setPageTitle(m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "MONTHLY_HOURS_ASSIGNMENT" ));        
        // Several employees show as a count, one shows the employee's name, and an empty map
        // leaves the item name unset.
        if (selectedEmployees.size() > 1) {
            m_contentTitlePC.setItemName(m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "N_PEOPLE", selectedEmployees.size()));
        } else if (selectedEmployees.size() == 1) {
            m_contentTitlePC.setItemName(selectedEmployees.values().iterator().next().getEmployeeName());
        }
        m_contentTitlePC.setActiveComponent(m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "YEAR"), 
                getYearElement(DROPDOWN_ON_CHANGE_SCRIPT));
    }

    protected void initForm() {
        try {            
            assignmentTable.setListModel(generateListData(minMaxHourAssignments, minHoursDurationSpinners, maxHoursDurationSpinners, m_localizer));
            setForm(assignmentTable);
        } catch (Exception ex) {
            handleUnableToLoadDataError(log, ex);
        }
    }
    
    /**
     * Rows and spinner values come only from the first list the map yields; later employees are
     * only compared. A spinner whose value differs from a later employee's value for that month is
     * marked multi-edit. Example: employee A has a January minimum of 600 minutes and B has 480,
     * so the January minimum spinner shows 600 minutes and is flagged multi-edit.
     */
    static List<MultiColumnNodeData> generateListData(Map<ID, List<WorkResourceMonthlyMinMaxHour>> minMaxHourAssignments,
            List<DurationSpinnerPC> minHoursDurationSpinners, List<DurationSpinnerPC> maxHoursDurationSpinners, Localizer localizer) {
        List<MultiColumnNodeData> listData = new ArrayList<MultiColumnNodeData>();
        boolean firstRun = true;
        for (List<WorkResourceMonthlyMinMaxHour> hoursForYear : minMaxHourAssignments.values()) {
            for (WorkResourceMonthlyMinMaxHour monthlyHours : hoursForYear) {
                DefaultMultiColumnNodeData row = new DefaultMultiColumnNodeData();
                // Add Month
                int calendarMonth = monthlyHours.getCalendarMonth();
                row.add(getLocalizedMonthString(localizer, calendarMonth));
                // The calendar month doubles as the list index, so it must be 0 to 11.
                DurationSpinnerPC minHoursSpinnerPC = minHoursDurationSpinners.get(calendarMonth);
                DurationSpinnerPC maxHoursSpinnerPC = maxHoursDurationSpinners.get(calendarMonth);

                if (firstRun) {
                    minHoursSpinnerPC.setValue(Duration.fromMinutes(monthlyHours.getMinMinutes()));
                    maxHoursSpinnerPC.setValue(Duration.fromMinutes(monthlyHours.getMaxMinutes()));
                    row.add(minHoursSpinnerPC);
                    row.add(maxHoursSpinnerPC);
                    listData.add(row);
                } else {
                    if (minHoursSpinnerPC.getDuration().getDurationInMinutes() != monthlyHours.getMinMinutes()) {
                        minHoursSpinnerPC.setMultiEdit(true);
                    }
                    if (maxHoursSpinnerPC.getDuration().getDurationInMinutes() != monthlyHours.getMaxMinutes()) {
                        maxHoursSpinnerPC.setMultiEdit(true);
                    }
                }
            }
            // Cleared after the whole first list, not after each record, so every month of the
            // first employee fills the spinners.
            firstRun = false;
        }
        return listData;
    }

    @Override
    protected void loadData() throws Exception {
        // With no selected IDs nothing is loaded and both fields keep their earlier values, which
        // are null if nothing was ever loaded.
        if (getSelectedIDSize() > 0)
            {
            Collection<ID> employeeIDs = getSelectedIDsAsCollection();
            EmpWorkRuleManager ewrm = WfmManagerFactory.getEmpWorkRuleManager(m_context.isInWhatIfMode());            
            minMaxHourAssignments = ewrm.getMonthlyMinMaxHourAssignments(employeeIDs,
                    selectedYear);
            // Selected employees without saved min/max hours get an empty record set, so their rows show zeros.
            // This can occur when the user multi-selects a bunch of employees but not all of those employees have rows in the table.
            for (ID employeeID : employeeIDs) {
                // Employees with no saved hours get twelve zero records, so a mixed
                // multi-selection still compares and saves every employee.
                if (!minMaxHourAssignments.containsKey(employeeID)) {
                    minMaxHourAssignments.put(employeeID, initializeEmptyRecordSet(employeeID, selectedYear));
                }
            }
            selectedEmployees = EmployeeModelHandler.getEmployeeMap(m_context, employeeIDs, null);
        }
    }
    private static String getLocalizedMonthString(Localizer localizer, int calendarMonth){
        // The returned array is indexed by the 0-based calendar month.
        return localizer.getMonthNames(true)[calendarMonth];
    }
    
    private static DurationSpinnerPC createSpinnerComponent(RequestContext context, boolean isMinHours, int month) {        
        return new DurationSpinnerPC(context, getSpinnerName(isMinHours, month));
    }
    
    /**
     * Takes a 0-based Calendar month and returns 24 times the number of days in it, counted in
     * GMT. Example: February has 29 days in a leap year, giving 696 hours, and 672 hours
     * otherwise.
     */
    public static int getNumHoursInMonth(int month, int year) {        
        Calendar cal = Calendar.getInstance(TimeZoneUtil.GMT_TIMEZONE);
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month);
        // Setting the day to 1 keeps the current day of month from rolling the date into the next
        // month (e.g. February from a 31st) before the maximum is read.
        cal.set(Calendar.DATE, 1);        
        int daysInMonth = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        return daysInMonth * 24;
    }
    
    private static String getSpinnerName(boolean isMinHours, int month) {
        return isMinHours ? MIN_HOURS_PC_NAME_PREFIX + month : MAX_HOURS_PC_NAME_PREFIX + month;
    }
    
    public String getYearElement(String onChangeJS) {
        return getYearDropDown(SELECTED_YEAR_DROPDOWN_FN, selectedYear, onChangeJS);
    }
    
    public static String getYearDropDown(String name, int selectedYear, String onChangeJS) {
        // Lists fifteen years on each side of the selected year plus the year itself, 31 options
        // in all, with value and label both the year number.
        List<StringsPair> options = new ArrayList<StringsPair>(31);
        for (int i = (selectedYear - 15); i <= (selectedYear + 15); i++) {
            StringsPair option = new StringsPair(Integer.toString(i), Integer.toString(i));
            options.add(option);
        }
        String selectedYearStr = Integer.toString(selectedYear);
        return HtmlUtil.makeSelectInput(name, selectedYearStr, onChangeJS, options);
    }

    /**
     * Returns twelve records for months 0 to 11, each with zero minimum and maximum minutes, in
     * month order as getMonthlyMinMaxHourAssignments expects.
     */
    static List<WorkResourceMonthlyMinMaxHour> initializeEmptyRecordSet(ID employeeID, int selectedYear) {
        List<WorkResourceMonthlyMinMaxHour> retVal = new ArrayList<WorkResourceMonthlyMinMaxHour>();
        for (int i = 0; i < 12; i++) {
            WorkResourceMonthlyMinMaxHour record = new WorkResourceMonthlyMinMaxHour();
            record.setCalendarMonth(i);
            record.setYear(selectedYear);
            record.setMinMinutes(0);
            record.setMaxMinutes(0);
            record.setWorkResourceID(employeeID);

            retVal.add(record);
        }
        return retVal;
    }

    @Override
    public boolean extractParameters(HttpServletRequest request) {        
        boolean valid = super.extractParameters(request);
        // A request value wins, then the session value; if neither exists the current selectedYear
        // stays. A non-numeric request value makes parseInt throw NumberFormatException.
        String selectedYearStr = request.getParameter(SELECTED_YEAR_DROPDOWN_FN);
        //First check if year parameter is passed in the request object, else retrieve year from the context object
        if (!StringUtil.isEmptyOrWhiteSpace(selectedYearStr)) {
            selectedYear = Integer.parseInt(selectedYearStr);
        } else {
            Integer year = (Integer) m_context.getAttribute(RequestContext.SESSION_SCOPE, SELECTED_YEAR_DROPDOWN_FN);
            if (year != null) {
                selectedYear = year;
            }
        }
        // Only a positive year is stored in the session, so later requests without the parameter
        // reuse it.
        if (selectedYear > 0) {
            m_context.setAttribute(RequestContext.SESSION_SCOPE, SELECTED_YEAR_DROPDOWN_FN, selectedYear);
        }
        // Limits are recomputed on every extraction because month lengths depend on the year.
        setDurationSpinnerLimitsPerMonth();
        return valid;
    }    
    private void initializeTableHeader(MultiColListPC assignmentTable) {
        assignmentTable.getHeader().addColumnHeaderData("Month_Header", m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "MONTH"), false);
        assignmentTable.getHeader().addColumnHeaderData("MinimumMonthlyHours_Header", m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "MINIMUM_MONTHLY_HOURS"), false);
        assignmentTable.getHeader().addColumnHeaderData("MaximumMonthlyHours_Header", m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "MAXIMUM_MONTHLY_HOURS"), false);
    }
    static List<DurationSpinnerPC> createDurationSpinners(RequestContext context, boolean isMinHours) {
        List<DurationSpinnerPC> DurationSpinners = new ArrayList<DurationSpinnerPC>();
        for (int calendarMonth = 0; calendarMonth < 12; calendarMonth++) {
            DurationSpinners.add(MonthlyMinMaxHoursEmployeeAssignmentPM.createSpinnerComponent(context, isMinHours, calendarMonth));
        }
        return DurationSpinners;
    }
    /**
     * Bounds every spinner to 0 through that month's total hours and pairs each minimum spinner
     * with the same month's maximum spinner by name. Example: month 3 has 30 days, so both
     * spinners get a maximum of 720 hours, which is passed as 43200 minutes.
     */
    public void setDurationSpinnerLimitsPerMonth() {        
        int month = 0;
        for (DurationSpinnerPC spinner : minHoursDurationSpinners) {
            int maxNumHoursThisMonth = getNumHoursInMonth(month, selectedYear);
            spinner.setMinTime(0, 0, 0);  //minDurationSpinner must have minTime = 0. Min monthly hours could be zero: i.e no minimum
            spinner.setMaxTime(maxNumHoursThisMonth, 0, 0);
            // Boolean.FALSE yields the maximum spinner's name, so this minimum spinner is tied to
            // its maximum counterpart.
            spinner.setAsMinimumValueSpinner(getSpinnerName(Boolean.FALSE, month), Duration.fromMinutes(maxNumHoursThisMonth * 60));
            month++;
        }
        month = 0;
        for (DurationSpinnerPC spinner : maxHoursDurationSpinners) {
            int maxNumHoursThisMonth = getNumHoursInMonth(month, selectedYear);
            spinner.setMinTime(0, 0, 0);
            spinner.setMaxTime(maxNumHoursThisMonth, 0, 0);
            // Boolean.TRUE yields the minimum spinner's name, tying this maximum spinner to the
            // minimum spinner of the same month.
            spinner.setAsMaximumValueSpinner(getSpinnerName(Boolean.TRUE, month), Duration.fromMinutes(maxNumHoursThisMonth * 60));
            month++;
        }
    }
    private void initializeDurationSpinners() {
        for (DurationSpinnerPC minHoursSpinner : minHoursDurationSpinners) {
            addChildComponent(minHoursSpinner);
        }
        for (DurationSpinnerPC maxHoursSpinner : maxHoursDurationSpinners) {
            addChildComponent(maxHoursSpinner);
        }
    }
    
    @Override
    protected void initToolbar() {
        // Both buttons take hasPermsToEdit(), which is false when no employees are loaded.
        m_toolbar.addValidateSubmitTextButton("SAVE_ACTION", i18n(m_common_bundle, "TOOLBAR_SAVE"),
                hasPermsToEdit());
        m_toolbar.addResetTextButton("RESET_ACTION", i18n(m_common_bundle, "TOOLBAR_RESET"), hasPermsToEdit());
    }
    
    /**
     * Writes spinner values into every employee's records, so one edited value applies to all
     * selected employees. A spinner that was not edited leaves existing values alone, which keeps
     * differing per-employee values that were shown as multi-edit. Each list must hold twelve
     * records in month order, since get(month) reads by position.
     */
    public Map<ID, List<WorkResourceMonthlyMinMaxHour>> getMonthlyMinMaxHourAssignments() {
        for (ID employeeID : minMaxHourAssignments.keySet()) {
            List<WorkResourceMonthlyMinMaxHour> employeeHours = minMaxHourAssignments.get(employeeID);            
            for (int month = 0; month < 12; month++) {
                WorkResourceMonthlyMinMaxHour monthlyHours = employeeHours.get(month);
                // New records always take the spinner value, even when the spinner was not edited.
                // Existing records only take the spinner value when the spinner was edited.
                if (minHoursDurationSpinners.get(month).isEdited() || monthlyHours.isNewRecord()) {                    
                    monthlyHours.setMinMinutes(minHoursDurationSpinners.get(month).getDuration().getDurationInMinutes());                    
                }
                if (maxHoursDurationSpinners.get(month).isEdited() || monthlyHours.isNewRecord()) {
                    monthlyHours.setMaxMinutes(maxHoursDurationSpinners.get(month).getDuration().getDurationInMinutes());
                }                
            }
        }
        return minMaxHourAssignments;
    }
    
    /**
     * Returns the current year as seen in GMT.
     */
    private int getCurrentYear() {
        Calendar cal = Calendar.getInstance(TimeZoneUtil.GMT_TIMEZONE);
        cal.setTime(new Date());
        return cal.get(Calendar.YEAR);
    }
    
    /**
     * Grants editing only if the user may modify people in the organization of every selected
     * employee; one denial, a null map or an empty map gives false.
     */
    private boolean hasPermsToEdit() {
        if (selectedEmployees != null && !selectedEmployees.isEmpty()) {
            for (Employee emp : selectedEmployees.values()) {
                ScopeID scopeID = new ScopeID(emp.getOrganizationID(), (short) 2);
                if (!m_context.getUser().isAuthorized("CORE.MODIFYPEOPLE", scopeID)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }
}
