package com.obritix.web.bbm.employee;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.campaign.ejb.CampaignManager;
import com.obritix.ejb.bbm.employeefilter.ejb.EmployeeFilter;
import com.obritix.ejb.bbm.employeefilter.model.Filter;
import com.obritix.ejb.bbm.workresource.model.Employee;
import com.obritix.ejb.bbm.workresource.model.EmployeeName;
import com.obritix.ejb.bbm.workresource.model.EmployeeOrganizationDependFields;
import com.obritix.web.bbm.Log;
import com.obritix.web.bbm.people.filter.PeopleFilterParams;
import com.obritix.web.core.base.ModelHandler;
import com.calbeno.ejb.wfm.WfmManagerFactory;
import com.fenlevo.ejb.core.security.model.User;
import com.fenlevo.web.uif.system.RequestContext;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Loads the employees of the employee list pages: the IDs of all employees the people filter
 * selects (narrowed by the page's pre-filter and dates), sorted by the list's sort column, and
 * the employees of the page shown.
 */
public class EmployeeListModelHandler extends ModelHandler {

    private static final Category log = Log.initCategory(EmployeeListModelHandler.class.getName());

    /** The privilege to add people. */
    private static final String MODIFY_PEOPLE_PRIVILEGE = "CORE.MODIFYPEOPLE";

    /** Detail level of the employees shown; with history their organization history too. */
    private static final long EMPLOYEE_DETAIL = Employee.DETAIL_LEVEL_EMPLOYEE_BASIC | Employee.DETAIL_LEVEL_EMPLOYEE_TIMEBASEDPROPERTY;
    /**
     * Organization filtering reads the employee's organization history.
     */
    private static final long EMPLOYEE_DETAIL_WITH_HISTORY = Employee.DETAIL_LEVEL_EMPLOYEE_BASIC
            | Employee.DETAIL_LEVEL_EMPLOYEE_TIMEBASEDPROPERTY_HISTORY;

    /**
     * The employees of one page of an employee list and the IDs of all employees of the list.
     */
    public static class EmployeeCollection {
        private final Collection<Employee> m_pageEmployees;
        private final Collection<ID> m_availEmpIDs;
        private final boolean m_isAddEnabled;
        private final int m_editIndex;

        /**
         * @param pageEmployees the employees of the page shown
         * @param availEmpIDs the IDs of all employees of the list, in the list's order
         * @param isAddEnabled whether the user may add people
         * @param editIndex the index in availEmpIDs of the page's first employee
         */
        public EmployeeCollection(Collection pageEmployees, Collection availEmpIDs, boolean isAddEnabled, int editIndex) {
            m_pageEmployees = pageEmployees;
            m_availEmpIDs = availEmpIDs;
            m_isAddEnabled = isAddEnabled;
            m_editIndex = editIndex;
        }

        public Collection<Employee> getPageEmployees() {
            return m_pageEmployees;
        }

        public Collection<ID> getAvailEmpIDs() {
            return m_availEmpIDs;
        }

        public boolean isAddEnabled() {
            return m_isAddEnabled;
        }

        public int getEditIndex() {
            return m_editIndex;
        }
    }

    /**
     * The employees up to the end date (those who started after it are left out).
     * @see #getEmployeeCollection(RequestContext, PeopleFilterParams, String, int, boolean, boolean, Date, Date, int, ID, int, boolean, boolean, Collection, ID)
     */
    public static EmployeeCollection getEmployeeCollection(RequestContext context, PeopleFilterParams pfp,
            String preFilter, int sortFieldID, boolean isAscending, boolean showWhoIsIn, Date endDate, int editIndex,
            ID schedulingPeriodID, int pageIDSize, boolean showPoolers) throws RemoteException, BbmException {
        // No start date, and the pooler period is the scheduling period itself; no history and no
        // organization filter.
        return getEmployeeCollection(context, pfp, preFilter, sortFieldID, isAscending, showWhoIsIn, null, endDate,
                editIndex, schedulingPeriodID, pageIDSize, showPoolers, false, null, schedulingPeriodID);
    }

    /**
     * The employees employed between the dates.
     * @see #getEmployeeCollection(RequestContext, PeopleFilterParams, String, int, boolean, boolean, Date, Date, int, ID, int, boolean, boolean, Collection, ID)
     */
    public static EmployeeCollection getEmployeeCollection(RequestContext context, PeopleFilterParams pfp,
            String preFilter, int sortFieldID, boolean isAscending, boolean showWhoIsIn, Date startDate, Date endDate,
            int editIndex, ID schedulingPeriodID, int pageIDSize, boolean showPoolers) throws RemoteException,
            BbmException {
        return getEmployeeCollection(context, pfp, preFilter, sortFieldID, isAscending, showWhoIsIn, startDate,
                endDate, editIndex, schedulingPeriodID, pageIDSize, showPoolers, false, null, schedulingPeriodID);
    }

    /**
     * The employees the people filter selects that the user may see, sorted by the sort column;
     * the pre-filter (a filter as a string, or null) narrows them, and so do the dates: with a
     * start date only those employed between the dates are kept, with an end date only those who
     * started before it. The poolers of the pooler scheduling period are left out unless they are
     * shown, and with organizations only the employees of one of them (poolers are kept). The
     * employees of the page are the pageIDSize employees from editIndex on (the last page when
     * editIndex is past the end).
     * @param schedulingPeriodID the scheduling period whose dates a scheduling-period filter uses, or null
     * @param isWithHistory whether the employees are loaded with their organization history
     * @param orgIDs the organizations the employees belong to, or null for any
     * @param poolerSPID the scheduling period whose poolers are left out when not shown, or null
     */
    public static EmployeeCollection getEmployeeCollection(RequestContext context, PeopleFilterParams pfp,
            String preFilter, int sortFieldID, boolean isAscending, boolean showWhoIsIn, Date startDate, Date endDate,
            int editIndex, ID schedulingPeriodID, int pageIDSize, boolean showPoolers, boolean isWithHistory,
            Collection<ID> orgIDs, ID poolerSPID) throws RemoteException, BbmException {
        User user = context.getUser();
        EmployeeFilter employeeFilter = EmployeeModelHandler.getEmployeeFilter(context);
        // The "all" filter, or a name with no stored filter, falls back to an all filter for the
        // user.
        Filter filter = EmployeeModelHandler.isAllFilter(pfp.getFilterName()) ? null
                : EmployeeModelHandler.getFilterByName(context, pfp.getFilterName());
        if (filter == null) {
            filter = EmployeeModelHandler.createAllFilter(user.getID(), pfp.getFilterName());
        }
        // A scheduling-period filter used without a period becomes a range over the people
        // filter's dates. The filter object itself is changed.
        if (schedulingPeriodID == null && filter.getTimePeriodType() == Filter.TIME_PERIOD_SCHEDULING_PERIOD
                && pfp.getStartDate() != null && pfp.getEndDate() != null) {
            filter.setStartTime(pfp.getStartDate());
            filter.setEndTime(pfp.getEndDate());
            filter.setTimePeriodType(Filter.TIME_PERIOD_RANGE);
        }
        // A negative sort field leaves the order to the filter.
        Collection sortColumns = sortFieldID < 0 ? Collections.emptyList()
                : Collections.singletonList(Integer.valueOf(sortFieldID));
        // Rows 0 to Integer.MAX_VALUE fetch every ID, so paging happens here. The copy is mutable
        // for retainAll, removeAll and Iterator.remove.
        List<ID> empIDs = new ArrayList<ID>(employeeFilter.getEmployeeIDs(filter, user, sortColumns, isAscending, 0,
                Integer.MAX_VALUE, false, schedulingPeriodID));

        Filter pre = Filter.stringToFilter(preFilter);
        if (pre != null) {
            // retainAll keeps the main list's order; the pre-filter only narrows the list and
            // never reorders it.
            empIDs.retainAll(employeeFilter.getEmployeeIDs(pre, user, Collections.emptyList(), true, 0,
                    Integer.MAX_VALUE, false, schedulingPeriodID));
        }
        // Only both dates narrow the list here; an end date alone is applied when the employees
        // are checked below.
        if (startDate != null && endDate != null) {
            empIDs.retainAll(EmployeeModelHandler.getEmployeeIDs(context, startDate, endDate));
        }

        Collection<ID> poolerIDs = Collections.emptyList();
        // Poolers are loaded when they must be removed, or when the organization check must keep
        // them.
        if (poolerSPID != null && (!showPoolers || orgIDs != null)) {
            CampaignManager cam = WfmManagerFactory.getCampaignManager(context.isInWhatIfMode());
            // Missing dates default to the pooler period's own bounds.
            Date spStart = (startDate != null) ? startDate : cam.getSchedulingPeriodByID(poolerSPID).getStartTime();
            Date spEnd = (endDate != null) ? endDate : cam.getSchedulingPeriodByID(poolerSPID).getEndTime();
            poolerIDs = cam.getSPPoolerAssignments(poolerSPID, spStart, spEnd);
            if (!showPoolers) {
                empIDs.removeAll(poolerIDs);
            }
        }

        long detail = isWithHistory ? EMPLOYEE_DETAIL_WITH_HISTORY : EMPLOYEE_DETAIL;
        // Employees are loaded as of the end date, otherwise as of now.
        Date asOfDate = (endDate != null) ? endDate : new Date();
        // This loads every employee of the list, not just one page. IDs with no loaded employee
        // are dropped.
        if (endDate != null || orgIDs != null) {
            // these need every employee of the list loaded
            Map<ID, Employee> all = loadEmployees(context, empIDs, asOfDate, detail);
            for (Iterator<ID> it = empIDs.iterator(); it.hasNext();) {
                Employee emp = all.get(it.next());
                // With only an end date, employees starting on or after it are removed; with a
                // start date the range check above already applied.
                if (emp == null || (startDate == null && endDate != null && emp.getStartTime() != null
                        && !emp.getStartTime().before(endDate))
                        || (orgIDs != null && !poolerIDs.contains(emp.getID()) && !isInOrganizations(emp, orgIDs, startDate, endDate))) {
                    it.remove();
                }
            }
        }

        int size = empIDs.size();
        // A page size of zero or less puts all employees on one page. The minimum of 1 avoids
        // dividing by zero below.
        int pageSize = (pageIDSize <= 0) ? Math.max(size, 1) : pageIDSize;
        int first = Math.max(0, editIndex);
        if (first >= size) {
            // Past the end, the last page is shown. For example size 23, pageSize 10 and editIndex
            // 30 give first = (22 / 10) * 10 = 20, a page of 20..22. An empty list gives 0 and an
            // empty page.
            first = (size == 0) ? 0 : ((size - 1) / pageSize) * pageSize;
        }
        // The long sum cannot overflow when pageSize is near Integer.MAX_VALUE. The subList is
        // copied so the page does not track later changes to empIDs.
        List<ID> pageIDs = new ArrayList<ID>(empIDs.subList(first, (int) Math.min((long) first + pageSize, size)));
        Map<ID, Employee> pageEmps = loadEmployees(context, pageIDs, asOfDate, detail);
        // Names are fetched only for the page and only when who-is-in is shown.
        if (showWhoIsIn && !pageIDs.isEmpty()) {
            Map names = EmployeeModelHandler.getEmployeeNamesByIDs(context, pageIDs);
            for (Employee emp : pageEmps.values()) {
                EmployeeName name = (EmployeeName) names.get(emp.getID());
                emp.setLoggedIn(name != null && name.isLoggedIn());
            }
        }
        // Keeps the list order; IDs with no loaded employee are skipped, so a page may be shorter
        // than pageSize.
        List<Employee> pageEmployees = new ArrayList<Employee>(pageIDs.size());
        for (ID empID : pageIDs) {
            Employee emp = pageEmps.get(empID);
            if (emp != null) {
                pageEmployees.add(emp);
            }
        }
        // The returned edit index is the adjusted first index, not the one passed in.
        return new EmployeeCollection(pageEmployees, empIDs, user.isAuthorized(MODIFY_PEOPLE_PRIVILEGE), first);
    }

    private static Map<ID, Employee> loadEmployees(RequestContext context, Collection<ID> empIDs, Date asOfDate,
            long detail) throws RemoteException, BbmException {
        Map<ID, Employee> empMap = new HashMap<ID, Employee>();
        // An empty ID list returns an empty map without a manager call.
        if (empIDs.isEmpty()) {
            return empMap;
        }
        Collection<Employee> emps = BbmManagerFactory.getWorkResourceManager(context.isInWhatIfMode())
                .getEmployeesByIDs(empIDs, asOfDate, detail);
        if (emps != null) {
            for (Employee emp : emps) {
                empMap.put(emp.getID(), emp);
            }
        }
        return empMap;
    }

    /**
     * Whether the employee belongs to one of the organizations in the first stretch of the
     * organization history that overlaps the dates (any time without dates).
     */
    private static boolean isInOrganizations(Employee emp, Collection<ID> orgIDs, Date startDate, Date endDate) {
        Collection history = emp.getOrganizationDependFieldsHistroy();
        // Without a loaded history the employee counts as in no organization.
        if (history == null) {
            return false;
        }
        for (Iterator it = history.iterator(); it.hasNext();) {
            EmployeeOrganizationDependFields segment = (EmployeeOrganizationDependFields) it.next();
            // A segment matches when it overlaps the dates; a null bound on either side is open.
            if ((endDate == null || segment.getStartTime() == null || segment.getStartTime().before(endDate))
                    && (startDate == null || segment.getEndTime() == null || segment.getEndTime().after(startDate))) {
                // Only the first overlapping segment in the history's order decides; later
                // segments are not checked.
                return orgIDs.contains(segment.getOrganizationID());
            }
        }
        return false;
    }
}
