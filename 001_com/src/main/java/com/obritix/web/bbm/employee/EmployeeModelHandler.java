package com.obritix.web.bbm.employee;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.employeefilter.ejb.EmployeeFilter;
import com.obritix.ejb.bbm.employeefilter.model.Filter;
import com.obritix.ejb.bbm.workresource.ejb.WorkResourceManager;
import com.obritix.ejb.bbm.workresource.model.Employee;
import com.obritix.ejb.bbm.workresource.model.EmployeeName;
import com.obritix.ejb.bbm.workresource.model.Phantom;
import com.obritix.web.bbm.Log;
import com.obritix.web.bbm.people.filter.PeopleFilterParams;
import com.obritix.web.core.base.ModelHandler;
import com.calbeno.ejb.wfm.WfmManagerFactory;
import com.fenlevo.ejb.core.security.model.User;
import com.fenlevo.web.uif.keys.PageKeys;
import com.fenlevo.web.uif.keys.UserPreferenceKeys;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.CacheUtil;
import com.obritix.common.logging.Category;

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
 * Static facade over the work resource manager and the employee filter for the employee data
 * the pages show: employees and their names by ID, the employees of organizations and the
 * people filters of the current user. The what-if flag of the request picks the managers.
 */
public class EmployeeModelHandler extends ModelHandler {

    private static final Category log = Log.initCategory(EmployeeModelHandler.class.getName());

    /** Key of the filtered employee IDs in the map of employee IDs and filter information. */
    public static final String FILTER_RESULT_EMPIDS = "FILTER_RESULT_EMPIDS";

    /** Detail level used when employees are loaded for display. */
    private static final long EMPLOYEE_DETAIL = 1L;

    /** Filter type and operator that select the employees of a collection of organizations. */
    private static final int ORGANIZATION_FILTER_TYPE = 12;
    private static final int FILTER_OPERATOR_IN = -5;

    /** Filter time period type for a range given by a start and an end time. */
    private static final int TIME_PERIOD_RANGE = -15;

    public static WorkResourceManager getWorkResourceManager(RequestContext context) throws BbmException {
        // The request's what-if flag decides which manager instance serves every call below.
        return BbmManagerFactory.getWorkResourceManager(context.isInWhatIfMode());
    }

    public static EmployeeFilter getEmployeeFilter(RequestContext context) throws BbmException {
        return BbmManagerFactory.getEmployeeFilter(context.isInWhatIfMode());
    }

    // employees

    public static Employee getEmployeeByID(RequestContext context, ID empID) throws RemoteException, BbmException {
        return getWorkResourceManager(context).getEmployeeByID(empID, null, EMPLOYEE_DETAIL);
    }

    public static Collection getEmployeesByIDs(RequestContext context, Collection empIDs) throws RemoteException,
            BbmException {
        // Empty or null input returns a new, mutable empty list without a remote call.
        if (empIDs == null || empIDs.isEmpty()) {
            return new ArrayList();
        }
        // The employees are read as of today, while getEmployeeMap takes a date.
        return getWorkResourceManager(context).getEmployeesByIDs(empIDs, new Date(), EMPLOYEE_DETAIL);
    }

    /**
     * Maps each employee ID to the employee as of the given date (today when the date is null).
     */
    public static Map<ID, Employee> getEmployeeMap(RequestContext context, Collection empIDs, Date asOfDate)
            throws RemoteException, BbmException {
        Map<ID, Employee> empMap = new HashMap<ID, Employee>();
        if (empIDs == null || empIDs.isEmpty()) {
            return empMap;
        }
        Collection emps = getWorkResourceManager(context).getEmployeesByIDs(empIDs,
                (asOfDate == null) ? new Date() : asOfDate, EMPLOYEE_DETAIL);
        if (emps != null) {
            for (Iterator it = emps.iterator(); it.hasNext();) {
                Employee emp = (Employee) it.next();
                // Duplicate IDs in the result keep the last employee. The map keeps no order.
                empMap.put(emp.getID(), emp);
            }
        }
        return empMap;
    }

    public static Collection getEmployeeTemplatesByID(RequestContext context, Collection templateIDs)
            throws RemoteException, BbmException {
        if (templateIDs == null || templateIDs.isEmpty()) {
            return new ArrayList();
        }
        // Templates come from the schedule access manager, not the work resource manager, but the
        // manager is picked by the same what-if flag.
        return WfmManagerFactory.getScheduleAccessManager(context.isInWhatIfMode()).getEmployeeTemplatesByIDs(
                templateIDs);
    }

    /**
     * The supervisors of the employees of the given organizations, as employee names.
     */
    public static Collection getSupervisorsForOrganizations(RequestContext context, Collection orgIDs,
            String timeZoneID) throws RemoteException, BbmException {
        if (orgIDs == null || orgIDs.isEmpty()) {
            return new ArrayList();
        }
        return getWorkResourceManager(context).getSupervisorsForOrganizations(orgIDs, timeZoneID);
    }

    // names

    /**
     * Maps employee IDs to their EmployeeName.
     */
    public static HashMap getEmployeeNamesByIDs(RequestContext context, Collection empIDs) throws RemoteException,
            BbmException {
        if (empIDs == null || empIDs.isEmpty()) {
            return new HashMap();
        }
        return getWorkResourceManager(context).getEmployeeNamesByIDs(empIDs);
    }

    /**
     * The name of one employee, or null when there is none with this ID.
     */
    public static EmployeeName getEmployeeNameByID(RequestContext context,
            ID empID) throws RemoteException, BbmException {
        // Null when the returned map has no entry for the ID.
        return (EmployeeName) getEmployeeNamesByIDs(context,
                Collections.singletonList(empID)).get(empID);
    }

    /**
     * Maps the employee IDs of the given users to their names; users with no employee are left out.
     */
    public static HashMap getEmployeeNamesByUsers(RequestContext context, Collection users) throws RemoteException,
            BbmException {
        Collection<ID> empIDs = new ArrayList<ID>();
        if (users != null) {
            for (Iterator it = users.iterator(); it.hasNext();) {
                User user = (User) it.next();
                // Users without an employee are skipped. When none remain, the empty list returns
                // an empty map without a remote call.
                if (user != null && user.getEmployeeID() != null) {
                    empIDs.add(user.getEmployeeID());
                }
            }
        }
        return getEmployeeNamesByIDs(context, empIDs);
    }

    /**
     * The names of the employees the current user sees in the given organizations, at the given
     * date (now when it is null).
     */
    public static Collection getEmployeeNamesForOrgs(RequestContext context, Collection orgIDs, Date asOfDate)
            throws RemoteException, BbmException {
        if (orgIDs == null || orgIDs.isEmpty()) {
            return new ArrayList();
        }
        ArrayList<Collection<?>> filterParams = new ArrayList<Collection<?>>();
        // The filter's parameters are a list of value lists, and the organization IDs form the
        // first one. getPhantomEmpIDs reads an organization filter the same way.
        filterParams.add(new ArrayList(orgIDs));
        Filter filter = new Filter(ORGANIZATION_FILTER_TYPE, FILTER_OPERATOR_IN, filterParams);
        User user = context.getUser();
        filter.setUserID(user.getID());
        // Start and end are the same instant, so the range is that single moment. Without a date,
        // the filter keeps its default period.
        if (asOfDate != null) {
            filter.setStartTime(asOfDate);
            filter.setEndTime(asOfDate);
            filter.setTimePeriodType(TIME_PERIOD_RANGE);
        }
        Collection empIDs = getEmployeeFilter(context).getEmployeeIDs(filter, user, Collections.emptyList(), true, 0,
                Integer.MAX_VALUE);
        // The names come from a hash map's values, so their order is not that of the filter's IDs.
        return getEmployeeNamesByIDs(context, empIDs).values();
    }

    // employee IDs through filters

    /**
     * The IDs of all employees the current user may see.
     */
    public static Collection getAllEmployeeIDsVisibleToCurrentUser(RequestContext context) throws RemoteException,
            BbmException {
        User user = context.getUser();
        return getEmployeeFilter(context).getEmployeeIDs(Filter.createAllFilter(user.getID()), user,
                Collections.emptyList(), true, 0, Integer.MAX_VALUE);
    }

    /**
     * The IDs of the employees the current user may see who are employed between the two dates.
     */
    public static Collection<ID> getEmployeeIDs(RequestContext context, Date startDate, Date endDate)
            throws RemoteException, BbmException {
        User user = context.getUser();
        Filter filter = Filter.createAllFilter(user.getID());
        filter.setStartTime(startDate);
        filter.setEndTime(endDate);
        filter.setTimePeriodType(TIME_PERIOD_RANGE);
        return getEmployeeFilter(context).getEmployeeIDs(filter, user, Collections.emptyList(), true, 0,
                Integer.MAX_VALUE);
    }

    // filters

    /**
     * Whether the filter name is one of the built-in "all people" choices (DEFAULT_NONE for all
     * people, DEFAULT_ALL for all current people) rather than a stored filter.
     */
    public static boolean isAllFilter(String filterName) {
        // Both built-in names skip the lookup of stored filters.
        return PageKeys.DEFAULT_NONE.equals(filterName) || PageKeys.DEFAULT_ALL.equals(filterName);
    }

    /**
     * The built-in filter for an "all people" name: DEFAULT_ALL gives the filter of all current
     * employees, any other name the filter of all employees.
     */
    public static Filter createAllFilter(ID userID, String filterName) {
        // Any other name, null included, gives the filter of all employees, current or not.
        return PageKeys.DEFAULT_ALL.equals(filterName) ? Filter.createAllCurrentFilter(userID)
                : Filter.createAllFilter(userID);
    }

    /**
     * As createAllFilter, for a filter that carries the ID of its name.
     */
    public static Filter createAllFilterWithID(ID userID, String filterName) {
        return PageKeys.DEFAULT_ALL.equals(filterName) ? Filter.createAllCurrentFilterWithID(userID)
                : Filter.createAllFilterWithID(userID);
    }

    /**
     * The stored filter of the current user with this name, or null.
     */
    public static Filter getFilterByName(RequestContext context, String filterName) throws RemoteException,
            BbmException {
        Collection filters = getEmployeeFilter(context).getFiltersByUserID(context.getUser().getID());
        if (filters != null && filterName != null) {
            for (Iterator it = filters.iterator(); it.hasNext();) {
                Filter filter = (Filter) it.next();
                if (filterName.equals(filter.getFilterName())) {
                    return filter;
                }
            }
        }
        return null;
    }

    /**
     * The names of the stored filters of the current user.
     */
    public static Collection<String> getFilterNames(RequestContext context) throws RemoteException, BbmException {
        Collection filters = getEmployeeFilter(context).getFiltersByUserID(context.getUser().getID());
        Collection<String> names = new ArrayList<String>();
        if (filters != null) {
            for (Iterator it = filters.iterator(); it.hasNext();) {
                names.add(((Filter) it.next()).getFilterName());
            }
        }
        return names;
    }

    // people selection

    /**
     * The IDs of the employees the people filter selects that the current user may see, in the
     * map under FILTER_RESULT_EMPIDS. The filter is the built-in one of an "all people" name,
     * else the user's stored filter of that name (all people when there is none); a filter whose
     * time period is that of a scheduling period takes the period of the given scheduling period,
     * or else the dates of the parameters. The pre-filter the page cached (e.g. the employees of
     * a scheduling period) narrows the result further.
     */
    public static Map<String, Collection<ID>> getEmployeeIDsAndFilterInfo(RequestContext context,
            PeopleFilterParams pfp, ID schedulingPeriodID) throws RemoteException, BbmException {
        User user = context.getUser();
        String filterName = pfp.getFilterName();
        // A name that is not built in but has no stored filter falls back to the filter of all
        // employees.
        Filter filter = isAllFilter(filterName) ? null : getFilterByName(context, filterName);
        if (filter == null) {
            filter = createAllFilter(user.getID(), filterName);
        }
        // A scheduling-period filter becomes a plain date range only when no period ID is given
        // and both dates are set. Otherwise it keeps its type, and the period ID passed below
        // applies.
        if (schedulingPeriodID == null && filter.getTimePeriodType() == Filter.TIME_PERIOD_SCHEDULING_PERIOD
                && pfp.getStartDate() != null && pfp.getEndDate() != null) {
            filter.setStartTime(pfp.getStartDate());
            filter.setEndTime(pfp.getEndDate());
            filter.setTimePeriodType(Filter.TIME_PERIOD_RANGE);
        }
        EmployeeFilter employeeFilter = getEmployeeFilter(context);
        // The result is copied into an ArrayList so that retainAll can change it. It keeps the
        // filter's order.
        List<ID> empIDs = new ArrayList<ID>(employeeFilter.getEmployeeIDs(filter, user, Collections.emptyList(),
                true, 0, Integer.MAX_VALUE, false, schedulingPeriodID));
        Filter preFilter = Filter.stringToFilter(CacheUtil.getPreFilter(context));
        // When the cached string yields no filter, the result is not narrowed.
        if (preFilter != null) {
            // Both queries use the same user and scheduling period, so the intersection compares
            // like with like.
            empIDs.retainAll(employeeFilter.getEmployeeIDs(preFilter, user, Collections.emptyList(), true, 0,
                    Integer.MAX_VALUE, false, schedulingPeriodID));
        }
        Map<String, Collection<ID>> result = new HashMap<String, Collection<ID>>();
        result.put(FILTER_RESULT_EMPIDS, empIDs);
        return result;
    }

    /**
     * The IDs of the phantoms of the scheduling period, when phantoms are shown; an organization
     * pre-filter keeps those of its organizations. The people filter selects real employees only,
     * so it does not apply to them. An empty list when they are not shown, there is no period or
     * they cannot be read (the failure is logged).
     */
    public static List<ID> getPhantomEmpIDs(RequestContext context, PeopleFilterParams pfp, String preFilter,
            boolean bShowPhantoms, ID phantomSPID) {
        List<ID> phantomIDs = new ArrayList<ID>();
        if (!bShowPhantoms || phantomSPID == null) {
            return phantomIDs;
        }
        try {
            Filter orgFilter = Filter.stringToFilter(preFilter);
            Collection orgIDs = null;
            // Only an organization pre-filter with parameters narrows the phantoms. Any other
            // pre-filter leaves all of them.
            if (orgFilter != null && orgFilter.getFilterType() == Filter.FILTER_TYPE_ORGANIZATION
                    && !orgFilter.getParameters().isEmpty()) {
                orgIDs = (Collection) orgFilter.getParameters().get(0);
            }
            Collection phantoms = WfmManagerFactory.getScheduleAccessManager(context.isInWhatIfMode()).getPhantoms(
                    phantomSPID);
            if (phantoms != null) {
                for (Iterator it = phantoms.iterator(); it.hasNext();) {
                    Phantom phantom = (Phantom) it.next();
                    if (orgIDs == null || orgIDs.contains(phantom.getOrganizationID())) {
                        phantomIDs.add(phantom.getID());
                    }
                }
            }
        } catch (Exception ex) {
            log.error("Unable to get the phantoms of scheduling period " + phantomSPID, ex);
            // Cleared so that a failure partway through returns an empty list rather than some of
            // the phantoms.
            phantomIDs.clear();
        }
        return phantomIDs;
    }

    /**
     * Whether the user chose to see who is in now (user preference, off by default).
     */
    public static boolean isWhoIsInShown(RequestContext context) {
        // Boolean.valueOf gives false for a missing property or for any value other than "true",
        // ignoring case.
        return Boolean.valueOf(context.getUserProperty(UserPreferenceKeys.USER_SHOW_WHOISIN)).booleanValue();
    }
}
