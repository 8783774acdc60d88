package com.obritix.web.fs.calendar;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeOfDay;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.BbmEJBCreateException;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.empworkrule.model.EmpPoolingRule;
import com.obritix.ejb.bbm.schedule.model.CalendarEventTemplate;
import com.obritix.ejb.bbm.workresource.ejb.WorkResourceManager;
import com.obritix.ejb.bbm.workresource.model.WorkResourceAssignment;
import com.obritix.ejb.bbm.workrules.model.Shift;
import com.obritix.web.core.applet.AppletRH;
import com.fenlevo.web.uif.system.RequestContext;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CalendarAppletRequestHandler extends AppletRH {

	public static final ID DEFAULT_ID = new ID (0);
	public static final Integer DEFAULT_INT = new Integer(0);
	public static final TimeOfDay DEFAULT_TIME = new TimeOfDay(0);

	public static class ShiftComparator implements Comparator {

		public static final int NAME_SORT = 0;
		public static final int PAY_POLICY_SORT = 1;
		public static final int START_SORT = 2;
		public static final int DESC_SORT = 3;
		public static final int DURATION_SORT = 4;
		public static final int ORG_SORT = 5;

		int m_sortType = NAME_SORT;

		/**
		 * A null, empty or unrecognized column gives NAME_SORT. Matching ignores case.
		 */
		public ShiftComparator(String column) {
			if (StringUtil.isEmpty(column) || column.equalsIgnoreCase("NAME")) {
				m_sortType = NAME_SORT;
			} else if (column.equalsIgnoreCase ("START")) {
				m_sortType = START_SORT;
			} else if (column.equalsIgnoreCase ("DESC")) {
				m_sortType = DESC_SORT;
			} else if (column.equalsIgnoreCase ("DURATION")) {
				m_sortType = DURATION_SORT;
			} else if (column.equalsIgnoreCase ("PAY_POLICY")) {
				m_sortType = PAY_POLICY_SORT;
			} else if (column.equalsIgnoreCase ("ORG")) {
				m_sortType = ORG_SORT;
			}
		}

		/**
		 * Returns DEFAULT_TIME for an empty collection. Otherwise it returns the earliest time,
		 * compared with after().
		 */
		public TimeOfDay getMinTime (Collection times) {
			Iterator itr = times.iterator();
			TimeOfDay t1 = DEFAULT_TIME;
			while (itr.hasNext()) {
				TimeOfDay t2 = (TimeOfDay) itr.next();
				// The identity check picks the first element as the running minimum, even if that
				// element is itself a zero time.
				if ((t1 == DEFAULT_TIME) || t1.after(t2)) {
					t1 = t2;
				}
			}
			return t1;
		}

		public Integer getMaxDuration (Collection durations) {
			Iterator itr = durations.iterator();
			Integer t1 = DEFAULT_INT;
			while (itr.hasNext()) {
				Integer t2 = (Integer) itr.next();
				// The first element always replaces the sentinel, so the result is the true
				// maximum even when every value is negative. An empty collection gives
				// DEFAULT_INT.
				if ((t1 == DEFAULT_INT) || t1.intValue() < t2.intValue()) {
					t1 = t2;
				}
			}
			return t1;
		}


		@Override
		public int compare(Object o1, Object o2) {
			Shift s1 = (Shift) o1;
			Shift s2 = (Shift) o2;
			switch (m_sortType) {
				case DESC_SORT: {
					String desc1 = s1.getDescription();
					String desc2 = s2.getDescription();
					// A null description sorts as "", ahead of any non-empty description.
					if (desc1 == null) {
						desc1 = "";
					}
					if (desc2 == null) {
						desc2 = "";
					}
					return desc1.compareTo(desc2);
				}
				case ORG_SORT: {
					ID oid1 = s1.getOrganizationID();
					ID oid2 = s2.getOrganizationID();
					// A null organization ID is compared as DEFAULT_ID, which is ID 0.
					if (oid1 == null) {
						oid1 = DEFAULT_ID;
					}
					if (oid2 == null) {
						oid2 = DEFAULT_ID;
					}
					return oid1.compareTo(oid2);
				}
				// Every sort type other than DESC and ORG, including START, DURATION and
				// PAY_POLICY, falls through to name order.
				case NAME_SORT:
				default: {
					return s1.getName().compareTo(s2.getName());
				}
			}

		}
	}

	/**
	 * Returns a Map of IDs of all employees passed in along with a boolean
	 * value if the given context user can edit that employee's calendar with
	 * the given event.
	 */
	private Map<ID,Boolean> getEmpEditablesForEvent(Event eventToCheck,
	                                                Date startDate,
	                                                Date endDate,
	                                                RequestContext context)
			throws BbmFinderException, RemoteException, BbmEJBCreateException {
		return getEmpEditablesForEvents(
				Collections.singletonList(eventToCheck), startDate, endDate, context);
	}

	private Map<ID,Boolean> getEmpEditablesForEventTemplate(
			CalendarEventTemplate templateToCheck, RequestContext context)
			throws BbmFinderException, RemoteException, BbmEJBCreateException {
		Collection<ID> cEmpIDs = templateToCheck.getWorkResourceIDs();
		// Templates have no date range, so null start and end dates are passed on to the org and
		// pooling lookups.
		return getEmpEditables(cEmpIDs, null, null, context);
	}

	private Map<ID,Boolean> getEmpEditablesForEvents(List<Event> eventsToCheck,
	                                                 Date startDate,
	                                                 Date endDate,
	                                                 RequestContext context)
			throws BbmFinderException, RemoteException, BbmEJBCreateException {
		//get the set of employees of all events.
		Set<ID> setEmpIDs = new HashSet<ID>(eventsToCheck.size());
		Iterator<Event> itEvents = eventsToCheck.iterator();
		while (itEvents.hasNext()) {
			Event nextEvent = itEvents.next();
			setEmpIDs.addAll(nextEvent.getWorkResourceIDs());
		}
		return getEmpEditables(setEmpIDs, startDate, endDate, context);
	}

	private Map<ID,Boolean> getEmpEditables(Collection<ID> idsToCheck,
	                                        Date startDate,
	                                        Date endDate,
	                                        RequestContext context)
			throws BbmFinderException, RemoteException, BbmEJBCreateException {
		WorkResourceManager wrManager = getWorkResourceManager(context);
		Collection authorizedOrgs =
				context.getUser().getAuthorizedScopes("FS.VIEWORGSCHEDULES");
		// Starts empty. Without any "FS.VIEWORGSCHEDULES" scope, every ID maps to FALSE and none
		// of the manager lookups run.
		Map<ID,Boolean> empEditables = new HashMap<ID,Boolean>(idsToCheck.size());
		if (authorizedOrgs != null && !authorizedOrgs.isEmpty()) {
			Map<ID,Object> employeesReportingOrgs = wrManager.
					getEmployeesReportingOrgs(idsToCheck, startDate, endDate);
			// If no reporting orgs come back for any ID, the whole lookup falls back to the
			// phantom organizations. A partial result is kept as it is.
			if (employeesReportingOrgs.isEmpty()) {
				employeesReportingOrgs =
						getScheduleAccessManager(context).getPhantomsOrganizations(idsToCheck);
			}
			Iterator<ID> itIDs = idsToCheck.iterator();
			while (itIDs.hasNext()) {
				ID nextID = itIDs.next();
				Object orgs = employeesReportingOrgs.get(nextID);
				Collection<ID> colOrgIDs = null;
				// A map value may be a single ID or a collection of IDs, so a lone ID is wrapped
				// to walk both shapes the same way. An ID with no entry leaves the collection null
				// and goes on to the pooling check.
				if (orgs instanceof ID) {
					colOrgIDs = Collections.singleton((ID) orgs);
				} else {
					colOrgIDs = (Collection<ID>) orgs;
				}
				boolean hasPermissions = false;
				if (colOrgIDs != null && !colOrgIDs.isEmpty()) {
					Iterator<ID> itEmpOrgIDs = colOrgIDs.iterator();
					while (itEmpOrgIDs.hasNext()) {
						ID nextOrgID = itEmpOrgIDs.next();
						if (authorizedOrgs.contains(nextOrgID)) {
							hasPermissions = true;
						}
					}
				}
				// Only when none of the employee's reporting orgs is authorized are the secondary
				// orgs of their pooling rules checked for the same date range.
				if (!hasPermissions) {
					//try to get pools this employee is in.
					Collection<EmpPoolingRule> rules =
							getEmpWorkRuleManager(context).getPoolingRuleAssignments(nextID, startDate, endDate);
					if (rules != null) {
						Iterator<EmpPoolingRule> iInner = rules.iterator();
						while (iInner.hasNext()) {
							Iterator it = iInner.next().getSecondaryOgs().iterator();
							while (it.hasNext()) {
								if (authorizedOrgs.contains(it.next())) {
									hasPermissions = true;
									// This break leaves only the inner loop. The remaining rules
									// are still walked, but the result stays true.
									break;
								}
							}
						}
					}
				}
				// This is the last fallback: a terminated employee is editable when the org of
				// their final assignment is authorized.
				if (!hasPermissions) {
					hasPermissions = isAuthorizedToTerminatedEmployeeLastOrg(authorizedOrgs, nextID, startDate, wrManager);
				}
				empEditables.put(nextID, hasPermissions);
			}
		} else {
			Iterator<ID> itIDs = idsToCheck.iterator();
			while (itIDs.hasNext()) {
				ID nextID = itIDs.next();
				empEditables.put(nextID, Boolean.FALSE);
			}
		}
		return empEditables;
	}

	protected boolean isAuthorizedToTerminatedEmployeeLastOrg(Collection<ID>  authorizedOrgs, ID empID, Date startDate, WorkResourceManager wrManager) throws BbmFinderException, BbmEJBCreateException, RemoteException {
		if (wrManager.isEmployeeTerminated(empID, startDate)) {
			Collection<WorkResourceAssignment> colWRAsSortedByStartTimeASC = wrManager.getWRAssignmentsWithTimeZone(empID);
			if (colWRAsSortedByStartTimeASC != null && !colWRAsSortedByStartTimeASC.isEmpty()) {
				ArrayList<WorkResourceAssignment> listWRAsSortedByStartTime = new ArrayList(colWRAsSortedByStartTimeASC);
				// The assignments are taken to be sorted by ascending start time, so the last
				// element is the final org segment. Only that segment's org is checked, never the
				// earlier ones.
				WorkResourceAssignment lastOrgSegment = listWRAsSortedByStartTime.get(listWRAsSortedByStartTime.size() - 1);
				if (authorizedOrgs.contains(lastOrgSegment.getOrganizationID())) {
					return true;
				}
			}
		}
		return false;
	}

	private Collection<ID> getEmpIDsWithoutPermissionToEditEvent(
			Collection<ID> workResourceIDs, Map<ID,Boolean> mapEmpEditables) {
		Iterator<ID> itWorkResourceIDs = workResourceIDs.iterator();
		Collection<ID> empIDsWithoutPermission = new ArrayList<ID>(workResourceIDs.size());
		while (itWorkResourceIDs.hasNext()) {
			ID nextWRID = itWorkResourceIDs.next();
			Boolean empHasPermissions = mapEmpEditables.get(nextWRID);
			// An ID missing from the map counts the same as one mapped to false.
			if (empHasPermissions == null || !empHasPermissions) {
				empIDsWithoutPermission.add(nextWRID);
			}
		}
		return empIDsWithoutPermission;
	}
}
