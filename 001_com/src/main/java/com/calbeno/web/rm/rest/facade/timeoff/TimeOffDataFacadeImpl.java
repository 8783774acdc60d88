/*
 * Gathers what a client needs before requesting time off for an employee: the time-off types of
 * the employee's organization, their activity properties keyed by activity ID, the debit type from
 * database configuration, and whether the request can be waitlisted. getTimeOffDataById stores the
 * passed user in an instance field that isAuthToWaitlist later reads, so that helper depends on
 * the field having been set earlier in the same call. The TORequestManager is fetched once and
 * kept in a static field. A BusinessWFOException is logged and rethrown as is; any other exception
 * is logged and wrapped in a SystemWFOException carrying its message.
 */
package com.calbeno.web.rm.rest.facade.timeoff;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.activity.model.ActivityProperties;
import com.obritix.ejb.rm.requests.timeoff.ejb.TORequestManager;
import com.obritix.ejb.rm.setup.calendartimeoff.model.TOPool;
import com.obritix.ejb.rm.util.TORequestUtil;
import com.obritix.web.bbm.organization.OrganizationModelHandler;
import com.obritix.web.rm.Log;
import com.obritix.web.rm.requests.timeoff.TimeOffRequestsMH;
import com.obritix.web.rm.setup.validation.ValidationModelHandler;
import com.calbeno.web.rest.exception.checked.BusinessWFOException;
import com.calbeno.web.rest.exception.checked.SystemWFOException;
import com.calbeno.web.rest.exception.checked.WFOException;
import com.calbeno.web.rm.rest.entity.timeoff.TimeOffDataEntity;
import com.calbeno.web.rm.rest.util.RmUtils;
import com.fenlevo.ejb.core.security.PrivilegeKeys;
import com.fenlevo.ejb.core.security.model.User;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.ws.rs.core.Response;

// tag::timeOffDataFacadeImpl-class[]
public class TimeOffDataFacadeImpl implements ITimeOffDataFacade {

	private static final Category logger = Log
			.initCategory(TimeOffDataFacadeImpl.class.getName());

	/**
	 * Set at the start of each getTimeOffDataById call; isAuthToWaitlist reads it.
	 */
	private User m_user;
	
// end::timeOffDataFacadeImpl-class[]
	 private static TORequestManager toMgr = null;
// tag::timeOffDataFacadeImpl-class[]
	
	/**
	 * {@inheritDoc}
	 */
// tag::getTimeOffDataById[]
	public TimeOffDataEntity getTimeOffDataById(RequestContext context, ID empId, User user) throws WFOException {
		try {

			// This check must run first, because isAuthToWaitlist dereferences m_user.
			if (user == null) {
				throw new BusinessWFOException("null user passed to getTimeOffDataByID", Response.Status.CONFLICT);
			}

			m_user = user;

			ID orgID = OrganizationModelHandler.getEmployeeOrgID(context, empId);

			//
			// Grab all the appropriate data from the database
			//
	        if (toMgr == null) {
	            // Filled on first use and shared by all instances, because the field is static.
	            toMgr = RmUtils.getTORequestManager();
	        }
			Collection<Activity> toTypes = toMgr.getTimeOffTypes(orgID);
			// The IDs are collected so that the properties of all types are fetched in one call.
			Set<ID> activityIDs = new HashSet<ID>();
			for (Activity activity : toTypes) {
				activityIDs.add(activity.getID());
			}

			Collection<ActivityProperties> activityProperties = ValidationModelHandler.findPropertiesForActivities(
					context, activityIDs);
			// If several properties share an activity ID, the one that comes last in the
			// collection is kept.
			Map<ID, ActivityProperties> apLookup = new HashMap<ID, ActivityProperties>();
			for (ActivityProperties properties : activityProperties) {
				apLookup.put(properties.getActivityId(), properties);
			}

			int debitTypes = getDebitTypes();
			TOPool pool = TimeOffRequestsMH.getEmpPool(context, empId);
			// All three conditions must hold. A missing pool counts as not enabled, and the
			// feature flag is read only after the first two pass.
			boolean canBeAddedToWL = isAuthToWaitlist() && isWaitlistEnabledForPool(pool) && TORequestUtil.isTOWaitlistFeatureEnabled();

			TimeOffDataEntity toData = new TimeOffDataEntity();
			toData.setEmployeeId(empId.toInt());
			toData.setRequestableActivities(toTypes, apLookup);
			toData.setDebitType(debitTypes);
			toData.setCanWishlist(canBeAddedToWL);
			return toData;
		} catch (BusinessWFOException ex) {
			logger.error(ex.getLocalizedMessage(), ex);        
			throw ex;
		} catch (Exception ex) {
			logger.error(ex.getLocalizedMessage(), ex);        
			throw new SystemWFOException(ex.getLocalizedMessage());
		}

	}
// end::getTimeOffDataById[]
	
	private int getDebitTypes() {
		// Used as the fallback when the config read throws, since that exception is swallowed.
		// With the fallback the method returns 3; a configured 1 returns 2.
		int reqTypeAllowedVal = 2;
		try {
			reqTypeAllowedVal = BbmManagerFactory.getDBConfigManager().getIntValue("obritix/rm/TimeOffRequestTypesAllowed");
		}
		catch (Exception e) {
		}
		reqTypeAllowedVal++; // the configured value is one less than the debit type
		return reqTypeAllowedVal;
	}
	
	/**
	 * Valid only after getTimeOffDataById has set m_user.
	 */
	private boolean isAuthToWaitlist() {
		return  m_user.isAuthorized(PrivilegeKeys.TOM_ADDREQUESTTOWAITLIST_ID);
	}
	
	private boolean isWaitlistEnabledForPool(TOPool pool) {  
		return pool != null && pool.isWaitlistEnabled();
	}
// tag::timeOffDataFacadeImpl-class[]
}
// end::timeOffDataFacadeImpl-class[]
