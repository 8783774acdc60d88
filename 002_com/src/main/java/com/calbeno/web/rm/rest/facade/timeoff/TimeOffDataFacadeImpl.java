/*
 * Builds the time-off data an employee can request against: the organization's time-off activity
 * types, each paired with its activity properties and with the pool the employee is assigned for
 * that activity today, whether the waitlist option applies to the user, and a debit-type value
 * from database configuration. getTimeOffDataById drives everything and each private helper
 * supplies one piece. The TORequestManager sits in a static field, so once fetched it is shared by
 * all instances.
 */
package com.calbeno.web.rm.rest.facade.timeoff;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.BbmEJBCreateException;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.activity.model.ActivityProperties;
import com.obritix.ejb.rm.requests.timeoff.ejb.TOPoolUtil;
import com.obritix.ejb.rm.requests.timeoff.ejb.TORequestManager;
import com.obritix.ejb.rm.setup.calendartimeoff.model.EmpTOPoolAssignment;
import com.obritix.ejb.rm.setup.calendartimeoff.model.TOPool;
import com.obritix.ejb.rm.util.TORequestUtil;
import com.obritix.web.bbm.organization.OrganizationModelHandler;
import com.obritix.web.bbm.people.PeopleMH;
import com.obritix.web.rm.Log;
import com.obritix.web.rm.setup.validation.ValidationModelHandler;
import com.calbeno.web.rest.exception.checked.BusinessWFOException;
import com.calbeno.web.rest.exception.checked.SystemWFOException;
import com.calbeno.web.rest.exception.checked.WFOException;
import com.calbeno.web.rm.rest.entity.timeoff.TimeOffDataEntity;
import com.calbeno.web.rm.rest.util.RmUtils;
import com.fenlevo.ejb.core.security.PrivilegeKeys;
import com.fenlevo.ejb.core.security.model.User;
import com.fenlevo.web.uif.system.RequestContext;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.ws.rs.core.Response;

public class TimeOffDataFacadeImpl implements ITimeOffDataFacade {

	private static final Category logger = Log.initCategory(TimeOffDataFacadeImpl.class.getName());
	private static TORequestManager toMgr = null;
	
	public TimeOffDataFacadeImpl() {
	}
	
	@Override
	public TimeOffDataEntity getTimeOffDataById(RequestContext context, ID empId, User user) throws WFOException {
		
		try {			
			// A null user is rejected with 409 CONFLICT, and because BusinessWFOException is
			// rethrown unchanged below, that status reaches the caller.
			if (user == null) {
				throw new BusinessWFOException(
						"null user passed to getTimeOffDataByID", Response.Status.CONFLICT);
			}

			ID orgID = OrganizationModelHandler.getEmployeeOrgID(context, empId);
			if (toMgr == null) {
				toMgr = RmUtils.getTORequestManager();
			}
			Collection<Activity>toTypes = toMgr.getTimeOffTypes(orgID);
			Set<ID> activityIDs = toTypes.stream().map(t -> t.getID()).collect(Collectors.toSet());
			Collection<ActivityProperties> activityProperties = ValidationModelHandler.findPropertiesForActivities(context, activityIDs);
			// Collectors.toMap throws IllegalStateException if two properties share an activity
			// ID; that lands in the generic catch and becomes a SystemWFOException.
			Map<ID, ActivityProperties> apLookup = activityProperties.stream().collect(Collectors.toMap(p -> p.getActivityId(), p -> p ));
			// Determine if the user should be shown the waitlist option
			Map<ID, TOPool> toPoolsByActivityID = getTOPoolsByActivityID(empId);
			// Both the feature flag and the user's privilege must hold; with the flag off the
			// privilege is not checked.
			boolean isUserAuthToWaitlist = TORequestUtil.isTOWaitlistFeatureEnabled() && isAuthToWaitlist(user);

			TimeOffDataEntity toData = new TimeOffDataEntity();
			toData.setEmployeeId(empId.toInt());
			toData.setRequestableActivities(toTypes, apLookup, isUserAuthToWaitlist, toPoolsByActivityID);			
			toData.setDebitType(getDebitTypes());			
			return toData; 
		} catch(BusinessWFOException ex) {
			logger.error(ex.getLocalizedMessage(), ex);
			throw ex;
		} catch(Exception ex) {
			logger.error(ex.getLocalizedMessage(), ex);
			throw new SystemWFOException(ex.getLocalizedMessage());
		}
	}
	
	/**
	 * Returns the configured value plus one; if the manager cannot be created or the remote call
	 * fails, the default 2 is kept, giving 3. A configured 1 gives 2.
	 */
	private int getDebitTypes() {
		int reqTypeAllowedVal = 2;
		try {
			reqTypeAllowedVal = BbmManagerFactory.getDBConfigManager().getIntValue("obritix/rm/TimeOffRequestTypesAllowed");
		} catch (BbmEJBCreateException  | RemoteException e) {
			// ignore
		}
		reqTypeAllowedVal = reqTypeAllowedVal+1;
		return reqTypeAllowedVal;
	}
	
	/**
	 * Returns a map of {@link TOPool} indexed by it's corresponding timeoff
	 * activity id for the given employee. 
	 */
	private Map<ID,TOPool> getTOPoolsByActivityID(ID empId) throws Exception {
		// The same instant serves as start and end, so only assignments in effect now come back.
		Date date = new Date();
		List<ID> employeeIDs = Collections.singletonList(empId);
		Map<ID, List<EmpTOPoolAssignment>> empPoolsByEmpID = PeopleMH.getTOPoolsForWorkResources(employeeIDs, date, date);
		List<EmpTOPoolAssignment> empPoolAssignments = new ArrayList<EmpTOPoolAssignment>();
		// An employee missing from the result yields an empty list and so an empty map.
		if (empPoolsByEmpID.containsKey(empId)) {
			empPoolAssignments = empPoolsByEmpID.get(empId);
		}
		final Collection<ID> toPoolIDs = empPoolAssignments.stream().map(e -> e.getTOPoolID()).collect(Collectors.toSet());
		final Collection<TOPool> toPools = TOPoolUtil.getTOPoolsByIDs(toPoolIDs);
		final Map<ID, TOPool> toPoolsByID = toPools.stream().collect(Collectors.toMap(p -> p.getID(), p -> p)); 
		final Map<ID, TOPool> toPoolsByActivityID = new HashMap<ID, TOPool>();
		for (EmpTOPoolAssignment assignment : empPoolAssignments) {
			// Assignments whose pool TOPoolUtil did not return are skipped; if two share an
			// activity, the later one wins.
			if (toPoolsByID.containsKey(assignment.getTOPoolID())) {
				toPoolsByActivityID.put(assignment.getActivityID(), toPoolsByID.get(assignment.getTOPoolID()));
			}
		}
		return toPoolsByActivityID;
	}

	private boolean isAuthToWaitlist(User user) {
		return user.isAuthorized(PrivilegeKeys.TOM_ADDREQUESTTOWAITLIST_ID);
	}	
}
