/*
 * Builds a workpane page that shows and edits time-off settings for one or more selected employees
 * as of a date chosen in a date picker. The page holds a pool assignment component, a time-off
 * form and, only under an advanced license, a reference schedule component. The selection arrives
 * through setSelectedID or extractParameters before initializeModel runs loadData. loadData checks
 * view and edit authorization, loads profile data and each employee's pool assignments, and passes
 * them to the child components. Fields that differ across employees are flagged as multi-valued on
 * the shared pool and empTOPoolAssignment objects, and the getters later read edited values back.
 */
package com.obritix.web.rm.people.timeoff;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.obritix.ejb.bbm.workresource.model.Employee;
import com.obritix.ejb.bbm.workresource.model.Person;
import com.obritix.ejb.rm.setup.calendartimeoff.model.EmpTOPoolAssignment;
import com.obritix.ejb.rm.setup.calendartimeoff.model.EmployeeReferenceScheduleAssignmentUpdateParameters;
import com.obritix.ejb.rm.setup.calendartimeoff.model.TOPool;
import com.obritix.ejb.rm.setup.calendartimeoff.model.TOPoolAssignmentsByActivityUpdateParameters;
import com.obritix.ejb.rm.util.LicenseUtil;
import com.obritix.web.bbm.organization.OrganizationModelHandler;
import com.obritix.web.bbm.people.PeopleMH;
import com.obritix.web.bbm.people.PeoplePM;
import com.obritix.web.bbm.people.PeopleUtil;
import com.obritix.web.rm.keys.RmJavaScriptFileID;
import com.obritix.web.rm.requests.RequestsMH;
import com.fenlevo.ejb.core.security.PrivilegeKeys;
import com.fenlevo.ejb.core.security.model.User;
import com.fenlevo.web.uif.keys.JavaScriptFileID;
import com.fenlevo.web.uif.pagecomponent.picker.date.DatePickerPC;
import com.fenlevo.web.uif.pagecomponent.toolbar.ToolbarPC;
import com.fenlevo.web.uif.pagecomponent.toolbar.ToolbarUtil;
import com.fenlevo.web.uif.pagemodel.ContainersInRowsPM;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.pagemodel.WorkpanePageModel;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.ContainerList;
import com.fenlevo.web.uif.util.HtmlUtil;

import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;

public class TimeOffPM extends WorkpanePageModel
        implements PeoplePM, ContainersInRowsPM {
    private static final long serialVersionUID = -7973735547096013842L;
    /**
     * As-of date for loaded data, taken from the date picker or set to the current time when the
     * picker is empty.
     */
    private Date viewByModDate = null;
    /**
     * Written into a hidden input by getRequiredHTML and put back on the employee by getEmployee
     * in single-edit mode.
     */
    private String employeeTokenStr;
    /**
     * The multi-edit counterpart of employeeTokenStr, round-tripped the same way.
     */
    private String editIdStr;
    /**
     * Set when loadData throws. It skips PeopleUtil.initForDisplay and disables the toolbar
     * buttons.
     */
    private boolean initFailure = false;
    /**
     * Becomes true only when more than one ID is selected, and no shown code sets it back to
     * false.
     */
    private boolean isMultiEdit = false;
    private boolean isAllViewable = false;
    private boolean isAllEditable = false;
    private Employee employee = null;
    /**
     * Combined default pool across the selection. Field 0 is flagged when pool IDs differ and
     * field 1 when names differ.
     */
    private TOPool pool = null;
    /**
     * Combined default assignment. Field 3 is flagged when start times differ and field 4 when end
     * times differ.
     */
    private EmpTOPoolAssignment empTOPoolAssignment = null;
    private final ResourceBundle bundle;
    private final DatePickerPC inputDatePicker;
    /**
     * Month and day passed to Calendar in initContentTitle. It is filled only for a single
     * selected employee whose organization is found.
     */
    private int[] empMonthYearStart = null;

    private static final String SHOW_AS_DATE_FN = "showAsDate";

    private final ContainerList containerList;
    private final TimeOffPC timeOffForm;

    private final TimeOffPoolAssignmentPC toPoolAssignmentPC;

    private ReferenceScheduleAssignmentPC referenceSchedulePC;

    /**
     * Maps employee ID to its pool assignments. A default pool assignment is one whose activity ID
     * is null.
     */
    HashMap<ID, List<EmpTOPoolAssignment>> empPoolsMap;

    public TimeOffPM(RequestContext context) {
        super(context, 1);
        addRequiredJavaScriptFile(JavaScriptFileID.JQUERY);
        addRequiredJavaScriptFile(RmJavaScriptFileID.TIME_OFF_PM);
        bundle = m_localizer.getBundle("com.obritix.web.bbm.l10n.BbmWebBundle");
        empPoolsMap = new HashMap<ID, List<EmpTOPoolAssignment>>();

        inputDatePicker = new DatePickerPC(context, SHOW_AS_DATE_FN);

        inputDatePicker.setOnChangeJS("pageMediator.refreshPage();");
        addChildComponent(inputDatePicker);

        // Containers are added in this order: pool assignment, time-off form, then the reference
        // schedule when licensed. getContainers returns this list.
        containerList = new ContainerList(this, 2);

        toPoolAssignmentPC = new TimeOffPoolAssignmentPC(context);
        addChildComponent(toPoolAssignmentPC);
        containerList.add(toPoolAssignmentPC);

        ToolbarPC popupToolbar = new ToolbarPC(context,
                getName() + "_popupToolbar");
        addChildComponent(popupToolbar);

        // Empty objects that prepareDefaultTOPAssignments either fills from the first default
        // assignment or flags as multi-valued.
        pool = new TOPool();
        empTOPoolAssignment = new EmpTOPoolAssignment();

        timeOffForm = new TimeOffPC(context);
        timeOffForm.setIsBorderEnabled(false);
        timeOffForm.setUseWrapper(false);
        addChildComponent(timeOffForm);
        containerList.add(timeOffForm);

        createReferenceSchedulePC(context);
        // An employee with an empty Person lets setSelectedID and getEmployee work before loadData
        // replaces it.
        employee = new Employee();
        employee.setPerson(new Person());
    }

    /**
     * Without the advanced license referenceSchedulePC stays null, so every user of it checks for
     * null first.
     */
    private void createReferenceSchedulePC(RequestContext context) {
        if (LicenseUtil.isAdvancedRMLicense()) {
            referenceSchedulePC = new ReferenceScheduleAssignmentPC(context);
            addChildComponent(referenceSchedulePC);
            containerList.add(referenceSchedulePC);
        }
    }

    public static PageModel getInstance(RequestContext context) throws Exception {
        return (getInstance(context, TimeOffPM.class));
    }

    @Override
    public Collection getContainers() {
        return containerList;
    }

    @Override
    public void initForDisplay() {
        // Returns early so that repeated calls do not build the display again.
        if (m_isInitializedForDisplay)
            return;

        super.initForDisplay();

        if (!initFailure) {
            PeopleUtil.initForDisplay(this);
        }
    }

    @Override
    protected void initializeModel() {
        // The flag is set before loading, so a failed load is not retried on later calls.
        if (m_isInitialized)
            return;

        m_isInitialized = true;

        try {
            loadData();
        } catch (Exception ex) {
            // Mark the failure so the content is not shown and the toolbar is disabled.
            handleUnableToLoadDataError(log, ex);
            initFailure = true;
            return;
        } finally {
            // Runs on success, after the early return in the catch, and when loadData returns
            // early. The page messages, title and disabled toolbar are therefore always built.
            initForm();
            initContentTitle();
            initToolbar();
        }
    }

    @Override
    protected void initJSVariables() {
        super.initJSVariables();
    }

    /**
     * Checks view authorization, then edit authorization, loads profile data, initializes the
     * child components and the pool state, and finally reads the time-off year start for a single
     * employee.
     */
    protected void loadData() throws Exception {
        User user = m_context.getUser();
        Collection<ID> empIDs = getSelectedIDsAsCollection();

        // this check is only taking the authorization into the
        // organization context.
        isAllViewable = PeopleMH.isAuthToOrgForAll(m_context, user, empIDs,
                PrivilegeKeys.TOM_VIEWAVAILABLETIMEOFF_ID);

        if (!isAllViewable) {
            // without view authorization for all of the selected employees,
            // none of the time off information is loaded.
            return;
        }

        isAllEditable = PeopleMH.isAuthToOrgForAll(m_context, user, empIDs,
                PrivilegeKeys.TOM_EDITAVAILABLETIMEOFF_ID);

        // Restores the date that extractParameters stored under SHOW_AS_DATE_FN in the request
        // context.
        inputDatePicker
                .setDate((Date) m_context.getAttribute(2,
                        SHOW_AS_DATE_FN));
        viewByModDate = inputDatePicker.getDate();
        if (viewByModDate == null) {
            viewByModDate = new Date();
        }

        HashMap profileData = null;

        // Several employees need merged multi-edit profile data. A single employee is looked up by
        // the ID that setSelectedID placed on the current employee.
        if (empIDs.size() > 1) {
            profileData = PeopleMH.getProfileDataMultiEdit(empIDs,
                    viewByModDate, m_context.getLocaleContext(),
                    m_context.isInWhatIfMode());
        } else {
            ID userID = m_context.getUser().getID();
            profileData = PeopleMH.getProfileData(employee.getID(), userID,
                    viewByModDate, false, m_context.getLocaleContext(),
                    m_context.isInWhatIfMode());
        }

        // Replaces the placeholder employee, so the token strings below come from the loaded
        // profile.
        employee = (Employee) profileData.get("EMPLOYEE");
        editIdStr = employee.getMultiEditIDsInString();
        employeeTokenStr = employee.getIDInString();

        timeOffForm.init(empIDs, employee,
                false, isAllEditable, isMultiEdit, viewByModDate, this);
        if (referenceSchedulePC != null) {
            referenceSchedulePC.initialize(employee, empIDs, getAsOfDate(),
                    isAllEditable);
        }

        boolean noPoolAssignmentsFound = false;

        // When no employee has a default pool assignment, the pool component is told so through
        // noPoolAssignmentsFound.
        if (!empIDs.isEmpty()) {
            empPoolsMap = PeopleMH.getTOPoolsForWorkResources(empIDs,
                    viewByModDate, viewByModDate);
            int defaultCount = getDefaultPoolCount();
            if (defaultCount > 0) {
                prepareDefaultTOPAssignments(empIDs);
            } else {
                noPoolAssignmentsFound = true;
            }
        }

        toPoolAssignmentPC.init(employee, empIDs, pool, empTOPoolAssignment,
                isAllEditable, isMultiEdit, viewByModDate,
                noPoolAssignmentsFound);

        // For one employee, a missing organization adds a page message and returns.
        // empMonthYearStart then stays null and the title shows no year start.
        if (empIDs.size() == 1) {
            ID empID = getSelectedIDObject();

            ID orgID = OrganizationModelHandler.getEmployeeOrgID(m_context,
                    empID);
            if (orgID == null) {
                addPageMessage(2, "EMP_NO_ORG",
                        "com.obritix.web.bbm.l10n.BbmWebBundle");
                return;
            }

            empMonthYearStart = RequestsMH.getEmployeeTimeOffYearStart(
                    m_context, empID, orgID);
        }
    }

    /**
     * Fills or flags the shared pool and empTOPoolAssignment. If there are fewer default
     * assignments than selected employees, all four fields are flagged. Otherwise the first
     * default assignment found seeds the pool, and each later one is compared against it. For
     * example, with employees A and B both on pool P1 but with different start times, pool keeps
     * P1 and only field 3 is flagged.
     */
    void prepareDefaultTOPAssignments(Collection<ID> empIDs) {
        // Compares the count of default assignments across all employees with the number of
        // selected IDs.
        if (getDefaultPoolCount() < empIDs.size()) {
            pool.setFieldMultiValue(0);
            pool.setFieldMultiValue(1);

            empTOPoolAssignment
                    .setFieldMultiValue(3);
            empTOPoolAssignment
                    .setFieldMultiValue(4);
        } else { // all employees have a default pool
            for (Map.Entry<ID, List<EmpTOPoolAssignment>> set : empPoolsMap
                    .entrySet()) {
                List<EmpTOPoolAssignment> assignments = set.getValue();

                for (EmpTOPoolAssignment curAssignment : assignments) {
                    // Activity-specific assignments are skipped, so only the default pool is
                    // compared.
                    if (curAssignment.getActivityID() != null) {
                        continue;
                    }

                    ID poolID = curAssignment.getTOPoolID();
                    String poolName = curAssignment.getTOPoolName();
                    // The seed is taken only while no ID is set and field 0 is not flagged.
                    if (pool.getID() == null && !pool.isFieldMultiValue(0)) {
                        pool.setID(poolID);
                        pool.setName(poolName);
                        // The first employee's own assignment object becomes the shared one, so
                        // later flags are set on that object.
                        empTOPoolAssignment = curAssignment;
                    } else {

                        if (!poolID.equals(pool.getID())) {
                            pool.setFieldMultiValue(0);
                        }
                        if (!poolName.equals(pool.getName())) {
                            pool.setFieldMultiValue(1);
                        }

                        if (!isSameValue(curAssignment.getStartTime(),
                                empTOPoolAssignment.getStartTime())) {
                            empTOPoolAssignment
                                    .setFieldMultiValue(3);
                        }
                        if (!isSameValue(curAssignment.getEndTime(),
                                empTOPoolAssignment.getEndTime())) {
                            empTOPoolAssignment
                                    .setFieldMultiValue(4);
                        }

                    }
                    // Only one default assignment per employee takes part in the comparison.
                    break;
                }
            }
        }
    }

    /**
     * Null-safe equality: two nulls match, and one null against a non-null does not.
     */
    private boolean isSameValue(Object val1, Object val2) {
        boolean areSame = false;
        if (val1 == null && val2 == null) {
            areSame = true;
        } else if (val1 != null && val2 != null) {
            if (val1.equals(val2)) {
                areSame = true;
            }
        } else {
            areSame = false;
        }

        return areSame;
    }

    public void updateData() throws Exception {
        timeOffForm.updateData();
    }

    @Override
    protected void initContentTitle() {
        m_contentTitlePC.setPageTitle(i18n(bundle, "BBM_PEOPLE_TIMEOFF"));

        String itemName = "";

        if (getSelectedIDSize() > 0) {
            if (getSelectedIDSize() > 1) {
                // Show the number of employees selected (Multi-Edit mode)
                itemName = m_localizer.i18n(bundle,
                        "PEOPLE_SUMMARY_TITLE_PEOPLE", getSelectedIDSize());
            } else {
                // Show the name of the selected employee (Single-Edit mode)
                if (employee != null) {
                    itemName = m_localizer.formatName(employee.getPerson());
                }
            }
        }
        // append the employee's time off year start date
        if (empMonthYearStart != null) {
            // The year and time of day come from the current moment in the viewing time zone. The
            // display format leaves the year out.
            TimeZone tz = m_context.getViewingTimeZone();
            Calendar cal = Calendar.getInstance(tz);
            cal.set(Calendar.MONTH, empMonthYearStart[0]);
            cal.set(Calendar.DATE, empMonthYearStart[1]);

            String dateDisplay = m_localizer.formatDate(cal.getTime(), tz,
                    "DATE_NOYEAR_FORMAT");
            itemName += " (" + m_localizer.i18n(bundle,
                    "EMP_TIMEOFF_YEAR_START_MF", dateDisplay) + ")";
        }

        m_contentTitlePC.setItemName(itemName);
        m_contentTitlePC.setActiveComponent(inputDatePicker);
    }

    @Override
    protected void initFieldValidators() {
    }

    /**
     * The not-viewable message takes precedence, so at most one of the two messages is added.
     */
    @Override
    protected void initForm() {
        initContextDateFieldNames(inputDatePicker);

        if (!isAllViewable) {
            addPageMessage(2,
                    "BBM_PEOPLE_TIMEOFF_NOT_ALL_VIEWABLE", "com.obritix.web.bbm.l10n.BbmWebBundle");

        } else if (!isAllEditable) {
            addPageMessage(2,
                    "BBM_PEOPLE_TIMEOFF_NOT_ALL_EDITABLE", "com.obritix.web.bbm.l10n.BbmWebBundle");
        }
    }

    @Override
    protected void initToolbar() {
        boolean isBtnEnabled = !initFailure && hasSelectedID()
                && isAllViewable;
        boolean isSaveEnabled = isBtnEnabled && isAllEditable;

        ToolbarUtil.addValidateSaveBtn(m_toolbar, isSaveEnabled);
        ToolbarUtil.addResetBtn(m_toolbar, isBtnEnabled);
    }

    @Override
    public String getFormTitle() {
        return null;
    }

    public void setEmpTokenStr(String empTokenStr) {
        employeeTokenStr = empTokenStr;
    }

    public String getEmpTokenStr() {
        return employeeTokenStr;
    }

    public void setEditIdStr(String aEditIdStr) {
        editIdStr = aEditIdStr;
    }

    public String getEditIdStr() {
        return editIdStr;
    }

    @Override
    public boolean isPeopleSelectable() {
        return false;
    }

    @Override
    public boolean isCreateMode() {
        return false;
    }

    @Override
    public boolean isMultiEdit() {
        return isMultiEdit;
    }

    public boolean isCommonMsgEnabled() {
        return true;
    }

    /**
     * Points the employee at the ID from getSelectedIDObject, and switches to multi-edit only when
     * more than one ID is selected.
     */
    public void setSelectedID(String ids) {
        super.setSelectedID(ids);

        int empCount = getSelectedIDSize();

        if (empCount > 0) {
            ID empID = getSelectedIDObject();
            employee.setID(empID);
        }

        if (empCount > 1) {
            isMultiEdit = true;
            setIsMultiObjEditEnabled(true);
        }
    }

    public void setPerformActionOnID(String aVal) {
        setSelectedID(aVal);
    }

    /**
     * Reloads profile data only to refresh the person on the existing employee. On failure it logs
     * the error and keeps the previous person. The token strings kept in fields are then put back
     * on the employee according to the edit mode.
     */
    public Employee getEmployee() {
        Collection<ID> empIDs = getSelectedIDsAsCollection();
        viewByModDate = inputDatePicker.getDate();

        if (viewByModDate == null) {
            viewByModDate = new Date();
        }

        Map profileData = null;

        try {
            if (empIDs.size() > 1) {
                profileData = PeopleMH.getProfileDataMultiEdit(empIDs,
                        viewByModDate, m_context.getLocaleContext(),
                        m_context.isInWhatIfMode());
            } else {
                ID userID = m_context.getUser().getID();
                profileData = PeopleMH.getProfileData(employee.getID(), userID,
                        viewByModDate, false, m_context.getLocaleContext(),
                        m_context.isInWhatIfMode());
            }

            Employee temp = (Employee) profileData.get("EMPLOYEE");
            employee.setPerson(temp.getPerson());
        } catch (Exception e) {
            log.error(i18n(bundle, "UNABLE_TO_LOAD_PERSON_INFO_FOR_EMPLOYEE"),
                    e);
        }

        if (!isMultiEdit) {
            employee.setIDInString(employeeTokenStr);
        } else {
            employee.setMultiEditIDsInString(editIdStr);
        }
        return employee;
    }

    /**
     * The selection must be applied before timeOffForm.initData, because initData reads employee
     * and isMultiEdit.
     */
    public boolean extractParameters(HttpServletRequest request) {
        String performActionOnID = request
                .getParameter("performActionOnID");
        if (performActionOnID != null && performActionOnID.length() > 0) {
            setPerformActionOnID(performActionOnID);
        }

        timeOffForm.initData(employee, false, isMultiEdit);
        timeOffForm.setIsEditable(true);

        boolean success = super.extractParameters(request);

        // A non-null picked date is stored in the context so that the next loadData can restore
        // it.
        Date date = inputDatePicker.getDate();
        if (date != null) {
            m_context.setAttribute(2, SHOW_AS_DATE_FN,
                    date);
        }

        return success;
    }

    public String getCustomJavaScript() {
        return super.getCustomJavaScript() + timeOffForm.getCustomValidateFormJS();
    }

    /**
     * The hidden inputs carry the selection and token strings into the next request.
     */
    public String getRequiredHTML() {
        return super.getRequiredHTML()
                + HtmlUtil.makeHiddenInput("selectedID", getSelectedID())
                + HtmlUtil.makeHiddenInput("editIdStr", getEditIdStr())
                + HtmlUtil.makeHiddenInput("empTokenStr", getEmpTokenStr());
    }

    @Override
    public String getFormAction() {
        return "people_timeoff";
    }

    /**
     * Returns null when the advanced license is absent.
     */
    public EmployeeReferenceScheduleAssignmentUpdateParameters getUpdateAssignment() {
        return referenceSchedulePC == null ? null : referenceSchedulePC
                .getUpdateAssignment();
    }

    public List<TOPoolAssignmentsByActivityUpdateParameters> getModifiedPoolAssignmentsByActivity() {
        return timeOffForm == null ? Collections
                .<TOPoolAssignmentsByActivityUpdateParameters> emptyList()
                : timeOffForm.getModifiedPoolAssignmentsByActivity();
    }

    public ID getPoolID() {
        return toPoolAssignmentPC.getPoolId();
    }

    /**
     * Returns null when start dates differ across employees, a NullObject when a single start date
     * is unset, and otherwise the component's value.
     */
    public Object getTOPoolEffStartDate() {
        boolean isMultiSDate = empTOPoolAssignment != null
                && empTOPoolAssignment
                        .isFieldMultiValue(3);

        Object date = toPoolAssignmentPC.getTOPoolEffStartDate();

        // multiple start dates are left as null; an unset single start date
        // is sent as a NullObject
        if (isMultiSDate) {
            date = null;
        } else if (date == null) {
            date = new ValueObjectBase.NullObject();
        }

        return date;
    }

    /**
     * Follows the same three cases as getTOPoolEffStartDate, using field 4 for end dates.
     */
    public Object getTOPoolEffEndDate() {
        boolean isMultiEDate = empTOPoolAssignment != null
                && empTOPoolAssignment
                        .isFieldMultiValue(4);
        Object date = toPoolAssignmentPC.getTOPoolEffEndDate();

        // multiple end dates are left as null; an unset single end date
        // is sent as a NullObject
        if (isMultiEDate) {
            date = null;
        } else if (date == null) {
            date = new ValueObjectBase.NullObject();
        }

        return date;
    }

    /**
     * Returns false when there is no reference schedule component.
     */
    public boolean referenceScheduleNeedsUpdate() {
        return referenceSchedulePC == null ? false : referenceSchedulePC
                .needsUpdate();
    }

    public String getMode() {
        return toPoolAssignmentPC.getMode();
    }

    /**
     * Before loadData or getEmployee has set viewByModDate, this reads the picker directly, which
     * may return null.
     */
    public Date getAsOfDate() {
        if (viewByModDate == null) {
            return inputDatePicker.getDate();
        }

        return viewByModDate;
    }

    /**
     * Returns an empty list, never null, when the map is empty or has no entry for the employee.
     */
    List<EmpTOPoolAssignment> getEmpTOPoolAssignments(ID employeeID) {
        if (empPoolsMap == null || empPoolsMap.isEmpty())
            return Collections.emptyList();
        List<EmpTOPoolAssignment> assignments = empPoolsMap.get(employeeID);
        if (assignments != null) {
            return assignments;
        }

        return Collections.emptyList();
    }

    /**
     * Matches by comparing toInt values of activity IDs. Default assignments are never returned
     * here.
     */
    EmpTOPoolAssignment getEmpTOPoolAssignment(ID employeeID, ID activity) {
        if (empPoolsMap == null || empPoolsMap.isEmpty())
            return null;
        List<EmpTOPoolAssignment> assignments = empPoolsMap.get(employeeID);
        if (assignments == null) {
            return null;
        }

        for (EmpTOPoolAssignment assignment : assignments) {
            // the default pool assignment has no activity
            if (assignment.getActivityID() != null
                    && assignment.getActivityID().toInt() == activity.toInt()) {
                return assignment;
            }
        }

        return null;
    }

    /**
     * Returns the first assignment with no activity, or null when there is none.
     */
    EmpTOPoolAssignment getEmpDefaultTOPoolAssignment(ID employeeID) {
        if (empPoolsMap == null || empPoolsMap.isEmpty())
            return null;
        List<EmpTOPoolAssignment> assignments = empPoolsMap.get(employeeID);
        if (assignments == null) {
            return null;
        }

        for (EmpTOPoolAssignment assignment : assignments) {
            if (assignment.getActivityID() == null) {
                return assignment;
            }
        }

        return null;
    }

    /**
     * Counts default assignments across all employees. An employee with more than one such
     * assignment is counted more than once.
     */
    int getDefaultPoolCount() {
        int count = 0;
        if (empPoolsMap == null || empPoolsMap.isEmpty())
            return count;

        for (Map.Entry<ID, List<EmpTOPoolAssignment>> set : empPoolsMap.entrySet()) {
            List<EmpTOPoolAssignment> assignments = set.getValue();

            for (EmpTOPoolAssignment curAssignment : assignments) {
                if (curAssignment.getActivityID() == null) {
                    count++;
                }
            }
        }
        return count;
    }

}
