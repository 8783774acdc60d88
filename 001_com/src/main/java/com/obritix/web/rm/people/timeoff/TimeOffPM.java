/*
 * Builds the Time Off page of the People workpane for one or several selected employees. A request
 * first applies the selection through setSelectedID or extractParameters, and initializeModel then
 * runs loadData against that selection. loadData checks view and edit privileges, loads profile
 * data as of the picker date and hands the employee, selected IDs and date to the time-off form,
 * the pool assignment component and, with an advanced license, the reference schedule component.
 * For multi-edit it merges the employees' time-off pool assignments into one pool and one
 * assignment and flags each field whose values differ as multi-valued. On save, the getters return
 * the edited values, using null for fields that stayed multi-valued.
 */
package com.obritix.web.rm.people.timeoff;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.obritix.ejb.bbm.workresource.model.Employee;
import com.obritix.ejb.bbm.workresource.model.Person;
import com.obritix.ejb.rm.setup.calendartimeoff.model.EmpTOPoolAssignment;
import com.obritix.ejb.rm.setup.calendartimeoff.model.EmployeeReferenceScheduleAssignmentUpdateParameters;
import com.obritix.ejb.rm.setup.calendartimeoff.model.TOPool;
import com.obritix.ejb.rm.util.LicenseUtil;
import com.obritix.web.bbm.organization.OrganizationModelHandler;
import com.obritix.web.bbm.people.PeopleMH;
import com.obritix.web.bbm.people.PeoplePM;
import com.obritix.web.bbm.people.PeopleUtil;
import com.obritix.web.rm.requests.RequestsMH;
import com.fenlevo.ejb.core.security.PrivilegeKeys;
import com.fenlevo.ejb.core.security.model.User;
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
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;

public class TimeOffPM extends WorkpanePageModel implements PeoplePM, ContainersInRowsPM {

    /**
     * Date the page shows data for. loadData and getEmployee copy it from the picker and fall back
     * to the current time when the picker is empty.
     */
    private Date m_viewByModDate = null;
    /**
     * Token strings copied from the loaded employee, written as hidden inputs by getRequiredHTML
     * and applied back onto the employee by getEmployee.
     */
    private String m_employeeTokenStr;
    private String m_editIdStr;
    /**
     * Set when loadData throws, and used by initToolbar to disable both buttons.
     */
    private boolean m_initFailure = false;
    private boolean m_isMultiEdit = false;
    /**
     * Both privilege flags start false, so a failed or skipped load leaves saving disabled. The
     * edit flag is only checked once the view flag is true.
     */
    private boolean m_isAllViewable = false;
    private boolean m_isAllEditable = false;
    private Employee m_employee = null;
    /**
     * Merged pool and assignment for the selection. prepareTOPAssignments flags pool field 0 (ID)
     * and 1 (name) and assignment field 3 (start) and 4 (end) when employees differ.
     */
    private TOPool m_pool = null;
    private EmpTOPoolAssignment m_empTOPoolAssignment = null;
    private final ResourceBundle m_bundle;
    private final DatePickerPC m_inputDatePicker;
    /**Array with fields:
     * [0]: Gregorian starting month number (0 is Jan, 11 is Dec)
     * [1]: Starting day in month */
    private int[] m_empMonthYearStart = null;
    /**
     * Used both as the picker's name and as the context attribute key, so the chosen date carries
     * over between requests.
     */
    private final static String SHOW_AS_DATE_FN = "showAsDate";
    
    /**
     * Holds the pool assignment component, then the time-off form, then the reference schedule
     * component when one is licensed; getContainers returns it.
     */
    private final ContainerList m_containerList;
    private final TimeOffPC m_timeOffForm;
    private final TimeOffPoolAssignmentPC m_toPoolAssignmentPC;
    /**
     * Not final because it is only created under an advanced license; every member that uses it
     * checks for null first.
     */
    private ReferenceScheduleAssignmentPC m_referenceSchedulePC;

    public TimeOffPM(RequestContext context) {
        super(context, 1);
        m_bundle = m_localizer.getBundle("com.obritix.web.bbm.l10n.BbmWebBundle");
        m_inputDatePicker = new DatePickerPC(m_context, SHOW_AS_DATE_FN);
        // Changing the date reloads the page, so loadData runs again for the new date.
        m_inputDatePicker.setOnChangeJS("pageMediator.refreshPage();");
        addChildComponent(m_inputDatePicker);
        m_containerList = new ContainerList(this, 2);
        m_toPoolAssignmentPC = new TimeOffPoolAssignmentPC(context);
        addChildComponent(m_toPoolAssignmentPC);
        m_containerList.add(m_toPoolAssignmentPC);
        
        ToolbarPC popupToolbar = new ToolbarPC(context, getName() + "_popupToolbar");
        addChildComponent(popupToolbar);
        
        // Empty placeholders so that prepareTOPAssignments and the pool component always have
        // objects to flag and read, even when no assignments are found.
        m_pool = new TOPool();
        m_empTOPoolAssignment = new EmpTOPoolAssignment();
        m_timeOffForm = new TimeOffPC(context);
        m_timeOffForm.setIsBorderEnabled(false);
        m_timeOffForm.setUseWrapper(false); // don't double-wrap
        addChildComponent(m_timeOffForm);
        m_containerList.add(m_timeOffForm);
        
        createReferenceSchedulePC(context);
        
        // Placeholder employee with an empty Person, so setSelectedID can store the selected ID
        // before loadData replaces it with the loaded profile.
        m_employee = new Employee();
        m_employee.setPerson(new Person());
        
    }
    
    /**
     * Without an advanced license, m_referenceSchedulePC stays null and the page has only two
     * containers.
     */
    private void createReferenceSchedulePC(RequestContext context) {
        if (LicenseUtil.isAdvancedRMLicense()) {
            m_referenceSchedulePC = new ReferenceScheduleAssignmentPC(context);
            addChildComponent(m_referenceSchedulePC);
            m_containerList.add(m_referenceSchedulePC);
        }
    }
    
    public static PageModel getInstance(RequestContext context) throws Exception {
        return getInstance(context, TimeOffPM.class);
    }
    
    public Collection getContainers() {
        return m_containerList;
    }
    
    @Override
    public void initForDisplay() {
        if (m_isInitializedForDisplay) return;
        super.initForDisplay();
        PeopleUtil.initForDisplay(this);
    }
    
    /**
     * m_isInitialized is set before loading, so a failed load is not retried within the same
     * model. The finally block still builds the form messages, title and toolbar when the catch
     * returns, and m_initFailure disables the buttons.
     */
    protected void initializeModel() {
        if (m_isInitialized) return;
        m_isInitialized = true;
        
        try {
            loadData();
        } catch (Exception ex) {
            handleUnableToLoadDataError(log, ex);
            m_initFailure = true;
            return;
        } finally {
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
     * Requires the selection to be set first: the single-employee branch reads m_employee's ID,
     * which setSelectedID stored. If the user may not view every selected employee, this returns
     * before any child component is initialized.
     */
    protected void loadData() throws Exception {
        User user = m_context.getUser();
        Collection<ID> empIDs = getSelectedIDsAsCollection();
        m_isAllViewable = PeopleMH.isAuthToOrgForAll(m_context, user, empIDs,
                                                     PrivilegeKeys.TOM_VIEWAVAILABLETIMEOFF_ID);
        if (!m_isAllViewable) return;
        m_isAllEditable = PeopleMH.isAuthToOrgForAll(m_context, user, empIDs,
                                                     PrivilegeKeys.TOM_EDITAVAILABLETIMEOFF_ID);

        // Restores the date that extractParameters stored in the context on an earlier request.
        m_inputDatePicker.setDate((Date)m_context.getAttribute(2,SHOW_AS_DATE_FN));
        m_viewByModDate = m_inputDatePicker.getDate();
        if(m_viewByModDate == null) m_viewByModDate = new Date();
        HashMap profileData = null;
        // Several selected IDs load merged multi-edit profile data, while one ID loads that
        // employee's own profile for the current user.
        if (empIDs.size() > 1) {
            profileData = PeopleMH.getProfileDataMultiEdit(empIDs, m_viewByModDate,
                    m_context.getLocaleContext(), m_context.isInWhatIfMode());
        } else {
            ID userID = m_context.getUser().getID();
            profileData = PeopleMH.getProfileData(m_employee.getID(), userID, m_viewByModDate, false,
                                                  m_context.getLocaleContext(),
                                                  m_context.isInWhatIfMode());
        }
        // Replaces the placeholder employee with the loaded one, whose ID and multi-edit ID
        // strings become the hidden-input tokens.
        m_employee = (Employee) profileData.get("EMPLOYEE");
        m_editIdStr = m_employee.getMultiEditIDsInString();
        m_employeeTokenStr = m_employee.getIDInString();
        m_timeOffForm.init(empIDs, m_employee, false, m_isAllEditable, m_isMultiEdit, m_viewByModDate, this);
        if (m_referenceSchedulePC != null) {
            // getAsOfDate returns m_viewByModDate here, since it was just set.
            m_referenceSchedulePC.initialize(m_employee, empIDs, getAsOfDate(), m_isAllEditable);
        }
        boolean noPoolAssignmentsFound = false;
        if ((empIDs!=null) && empIDs.size()>0){
            // Start and end of the range are both the view date, so only pools in effect on that
            // single day are returned.
            HashMap empPoolsMap = PeopleMH.getTOPoolsForWorkResources(empIDs,m_viewByModDate,m_viewByModDate);
            if ((empPoolsMap!= null) && (empPoolsMap.size()>0)) {
                prepareTOPAssignments(empIDs, empPoolsMap);
            } else {
                // An empty or null map is passed on to the pool component as a flag instead of
                // merged values.
                noPoolAssignmentsFound = true;
            }
        }
        m_toPoolAssignmentPC.init(m_employee, empIDs, m_pool, m_empTOPoolAssignment, m_isAllEditable, m_isMultiEdit, m_viewByModDate, noPoolAssignmentsFound);
        if ((empIDs != null) && (empIDs.size()==1)) {
            ID empID = getSelectedIDObject();
            ID orgID = OrganizationModelHandler.getEmployeeOrgID(m_context, empID);
            // Without an organization the page shows a message and m_empMonthYearStart stays null,
            // so the title omits the time-off year start.
            if (orgID == null) {
                addPageMessage(2, "EMP_NO_ORG", "com.obritix.web.bbm.l10n.BbmWebBundle");
                return;
            }
            m_empMonthYearStart = RequestsMH.getEmployeeTimeOffYearStart(m_context, empID, orgID);
        }
    }

    /**
     * When fewer employees have pools than are selected, all four fields are flagged multi-valued
     * without reading any assignment. Otherwise the first employee seeds the merged values and
     * each later one is compared. For example, two employees in the same pool with start times of
     * Jan 1 and Mar 1 flag only field 3.
     */
    private void prepareTOPAssignments(Collection<ID> empIDs, HashMap empPoolsMap) {
        if (empPoolsMap.size()<empIDs.size()){
            // In this case atleast one new time-off pool assignments should get made for the selected employee(s)
            m_pool.setFieldMultiValue(0);
            m_pool.setFieldMultiValue(1);
            m_empTOPoolAssignment.setFieldMultiValue(3);
            m_empTOPoolAssignment.setFieldMultiValue(4);
        } else {
            Iterator it = empPoolsMap.keySet().iterator();
            while (it.hasNext()) {
                ID empID = (ID) it.next();
                Iterator assIt = ((Collection) empPoolsMap.get(empID)).iterator();
                // only the first assignment of each employee is compared
                if (assIt.hasNext()) {
                    EmpTOPoolAssignment curAssignment = (EmpTOPoolAssignment) assIt.next();
                    ID poolID = curAssignment.getTOPoolID();
                    String poolName = curAssignment.getTOPoolName();
                    // Seeding happens only while no pool ID has been stored and field 0 is
                    // unflagged. m_empTOPoolAssignment then becomes the first employee's
                    // assignment object itself, so later flags are set on it.
                    if (m_pool.getID()==null && !m_pool.isFieldMultiValue(0)) {
                        // first iteration so load the data
                        m_pool.setID(poolID);
                        m_pool.setName(poolName);
                        m_empTOPoolAssignment = curAssignment;
                    } else {
                        if(!poolID.equals(m_pool.getID())) {
                            m_pool.setFieldMultiValue(0);
                        }
                        if(!poolName.equals(m_pool.getName())) {
                            m_pool.setFieldMultiValue(1);
                        }
                        if(!isSameValue(curAssignment.getStartTime(), m_empTOPoolAssignment.getStartTime())) {
                            m_empTOPoolAssignment.setFieldMultiValue(3);
                        }
                        if(!isSameValue(curAssignment.getEndTime(), m_empTOPoolAssignment.getEndTime())) {
                            m_empTOPoolAssignment.setFieldMultiValue(4);
                        }
                    }
                }
            }
        }
    }
    /**
     * Null-safe equality: two nulls match, exactly one null never matches, and otherwise equals
     * decides.
     */
    private boolean isSameValue(Object val1, Object val2) {
        boolean areSame = false;
        if(val1 == null && val2 == null) {
            areSame = true;
        } else {
            if(val1 != null && val2 != null) {
                if(val1.equals(val2)) {
                    areSame = true;
                }
            } else {
                areSame = false;
            }
        }
        return areSame;
    }
    
    /**
     * Updates the time off data upon save.
     */
    public void updateData() throws Exception {
        // Only the form's data is saved here. Pool and reference schedule edits are read through
        // the getters below.
        m_timeOffForm.updateData();
    }

    /**
     * The item name is the employee count for multi-edit, or the formatted name for one employee,
     * with the time-off year start appended when it was loaded.
     */
    protected void initContentTitle() {
        m_contentTitlePC.setPageTitle(i18n(m_bundle, "BBM_PEOPLE_TIMEOFF"));

        String itemName = "";
        if (getSelectedIDSize() > 0) {
            if (getSelectedIDSize() > 1) {
                itemName = m_localizer.i18n(m_bundle, "PEOPLE_SUMMARY_TITLE_PEOPLE",
                                            Integer.valueOf(getSelectedIDSize()));
            } else {
                if (m_employee != null) {
                    itemName = m_localizer.formatName(m_employee.getPerson());
                }
            }
        }
        // Add the starting month and day info if present
        if (m_empMonthYearStart != null) {
            TimeZone tz = m_context.getViewingTimeZone();
            // The calendar starts at the current date, so only month and day are replaced. For
            // example, {3, 1} gives April 1 of the current year, and the no-year format hides the
            // year.
            Calendar cal = Calendar.getInstance(tz);
            cal.set(Calendar.MONTH, m_empMonthYearStart[0]);
            cal.set(Calendar.DAY_OF_MONTH, m_empMonthYearStart[1]);
            String dateDisplay = m_localizer.formatDate(cal.getTime(), tz, "DATE_NOYEAR_FORMAT");
            itemName += " (" + m_localizer.i18n(m_bundle, "EMP_TIMEOFF_YEAR_START_MF", dateDisplay) + ")";
        }
        m_contentTitlePC.setItemName(itemName);

        m_contentTitlePC.setActiveComponent(m_inputDatePicker);
    }

    protected void initFieldValidators() {
    }

    /**
     * The not-viewable message takes precedence, so at most one of the two messages is added.
     */
    protected void initForm() {
        initContextDateFieldNames(m_inputDatePicker);
        if (!m_isAllViewable) {
            addPageMessage(2, "BBM_PEOPLE_TIMEOFF_NOT_ALL_VIEWABLE",
                           "com.obritix.web.bbm.l10n.BbmWebBundle");
        } else if (!m_isAllEditable) {
            addPageMessage(2, "BBM_PEOPLE_TIMEOFF_NOT_ALL_EDITABLE",
                           "com.obritix.web.bbm.l10n.BbmWebBundle");
        }
    }

    protected void initToolbar() {
        // Reset needs a successful load, a selection and view rights, and Save additionally needs
        // edit rights.
        boolean isBtnEnabled = !m_initFailure && hasSelectedID() && m_isAllViewable;
        boolean isSaveEnabled = isBtnEnabled && m_isAllEditable;
        ToolbarUtil.addValidateSaveBtn(m_toolbar, isSaveEnabled);
        ToolbarUtil.addResetBtn(m_toolbar, isBtnEnabled);
    }

    public String getFormTitle() {
        return null;
    }

    public void setEmpTokenStr(String empTokenStr) {
        m_employeeTokenStr = empTokenStr;
    }

    public String getEmpTokenStr() {
        return m_employeeTokenStr;
    }

    public void setEditIdStr(String editIdStr) {
        m_editIdStr =  editIdStr;
    }

    public String getEditIdStr() {
        return m_editIdStr;
    }

    public boolean isPeopleSelectable() {
        return false;
    }

    public boolean isCreateMode() {
        return false;
    }

    public boolean isMultiEdit() {
        return m_isMultiEdit;
    }

    public boolean isCommonMsgEnabled() {
        return true;
    }

    @Override
    public void setSelectedID(String ids) {
        super.setSelectedID(ids);
        int empCount = getSelectedIDSize();
        if (empCount > 0) {
            ID empID = getSelectedIDObject();
            m_employee.setID(empID);
        }
        if (empCount > 1) {
            m_isMultiEdit = true;
            setIsMultiObjEditEnabled(true);
        }
    }

    public void setPerformActionOnID(String aVal) {
        setSelectedID(aVal);
    }
    
    /**
     * Re-fetches the profile but copies only the Person into m_employee. A failure is logged and
     * the previous Person kept. It then restores the ID from the empTokenStr token for one
     * employee, or the multi-edit IDs from the editIdStr token for several.
     */
    public Employee getEmployee() {
        Collection<ID> empIDs = getSelectedIDsAsCollection();
        m_viewByModDate = m_inputDatePicker.getDate();
        if (m_viewByModDate == null) m_viewByModDate = new Date();
        Map profileData = null;
        try {
            if (empIDs.size() > 1) {
                profileData = PeopleMH.getProfileDataMultiEdit(empIDs,
                                                               m_viewByModDate,
                                                               m_context.getLocaleContext(),
                                                               m_context.isInWhatIfMode());
            } else {
                ID userID = m_context.getUser().getID();
                profileData = PeopleMH.getProfileData(m_employee.getID(), userID, m_viewByModDate, false,
                                                             m_context.getLocaleContext(),
                                                             m_context.isInWhatIfMode());
            }
            Employee temp = (Employee) profileData.get("EMPLOYEE");
            m_employee.setPerson(temp.getPerson());
        } catch (Exception e) {
            log.error(i18n(m_bundle, "UNABLE_TO_LOAD_PERSON_INFO_FOR_EMPLOYEE"), e);
        }
        if (!m_isMultiEdit) {
            m_employee.setIDInString(m_employeeTokenStr);
        } else {
            m_employee.setMultiEditIDsInString(m_editIdStr);
        }

        return m_employee;
    }

    @Override
    public boolean extractParameters(HttpServletRequest request) {
        // Apply the performActionOnID selection if one was passed.
        String performActionOnID = request.getParameter("performActionOnID");
        if ((performActionOnID!=null) && (performActionOnID.length() > 0)) {
            setPerformActionOnID(performActionOnID);
        }
        m_timeOffForm.initData(m_employee, false, m_isMultiEdit);
        m_timeOffForm.setIsEditable(true);

        boolean success = super.extractParameters(request);
        Date date = m_inputDatePicker.getDate();
        if(date != null) {
            m_context.setAttribute(2,SHOW_AS_DATE_FN, date);
        }
        
        return success;
    }
    
    @Override
    public String getCustomJavaScript() {
        return super.getCustomJavaScript() + m_timeOffForm.getCustomValidateFormJS();
    }
    
    @Override
    public String getRequiredHTML() {
        // Writes the selection and both token strings into the form, so they are posted back with
        // it.
        return super.getRequiredHTML()
                + HtmlUtil.makeHiddenInput("selectedID", getSelectedID())
                + HtmlUtil.makeHiddenInput("editIdStr", getEditIdStr())
                + HtmlUtil.makeHiddenInput("empTokenStr", getEmpTokenStr());
    }
    
    
    public String getFormAction() {
        return "people_timeoff";
    }

    /**
     * @return The reference schedule assignment update to make on parent reference schedule assignment
     *          on save or null if none should be made.
     */
    public EmployeeReferenceScheduleAssignmentUpdateParameters getUpdateAssignment(){
        // Null both without a license and when the component has no update to make.
        return m_referenceSchedulePC == null ? null : m_referenceSchedulePC.getUpdateAssignment();
    }
    public ID getPoolID(){
        return m_toPoolAssignmentPC.getPoolId();
    }
    /**
     * Returns null when start dates differ across employees, a NullObject when the field was left
     * empty, and otherwise the entered date. This lets callers tell an unchanged multi-valued
     * field from one the user cleared.
     */
    public Object getTOPoolEffStartDate(){
        boolean isMultiSDate = (m_empTOPoolAssignment != null)?
                m_empTOPoolAssignment.isFieldMultiValue(3):false;
        Object date = m_toPoolAssignmentPC.getTOPoolEffStartDate();
        if(isMultiSDate) {
            date = null;
        } else {
            if(date == null) {
                date = new ValueObjectBase.NullObject();
            }
        }
        return date;
    }
    
    /**
     * Same three outcomes as the start date, using assignment field 4.
     */
    public Object getTOPoolEffEndDate(){
        boolean isMultiEDate = (m_empTOPoolAssignment != null)?
                                m_empTOPoolAssignment.isFieldMultiValue(4):false;
        Object date = m_toPoolAssignmentPC.getTOPoolEffEndDate();
        if(isMultiEDate) {
            date = null;
        } else {
            if(date == null) {
                date = new ValueObjectBase.NullObject();
            }
        }
        return date;
    }
    /**
     * @return True if the reference assignment needs to be updated.
     */
    public boolean referenceScheduleNeedsUpdate(){
        // Always false without an advanced license, since no reference schedule component exists.
        return m_referenceSchedulePC == null ? false : m_referenceSchedulePC.needsUpdate();
    }
    public String getMode(){
        return m_toPoolAssignmentPC.getMode();
    }
    /**
     * @return The selected date on the time off form.  Mostly useful for looking up the time off pool and
     *          reference schedule assignment that should be in effect at that time.
     */
    public Date getAsOfDate(){
        // Before loadData has run, this falls back to the picker's date, which can be null.
        if (m_viewByModDate == null) return m_inputDatePicker.getDate();
        return m_viewByModDate;
    }
}
