package com.calbeno.web.rm.rest.facade.timeoff;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.ejb.rm.setup.calendartimeoff.model.TOPool;
import com.obritix.web.rm.Log;
import com.obritix.web.rm.setup.allocations.AvailableTimeOffModelHandler;
import com.calbeno.web.rest.exception.checked.BusinessWFOException;
import com.calbeno.web.rest.exception.checked.SystemWFOException;
import com.calbeno.web.rest.exception.checked.WFOException;
import com.calbeno.web.rest.util.SecurityUtils;
import com.calbeno.web.rm.rest.entity.timeoff.TimeOffPoolEntity;
import com.fenlevo.ejb.core.security.model.User;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.ws.rs.core.Response;

// tag::itimeoffPoolFacade-class[]
public class TimeOffPoolFacadeImpl implements ITimeOffPoolFacade {

	private static final Category logger = Log.initCategory(TimeOffPoolFacadeImpl.class.getName());

// end::itimeoffPoolFacade-class[]

	/**
	 * {@inheritDoc}
	 */
// tag::getTOPoolByOrgId[]
	@Override
	public List<TimeOffPoolEntity> getTOPoolByOrgId(RequestContext context, ID organizationID,
			boolean bIncludeParentOrg) throws WFOException {

		try {

			List<TimeOffPoolEntity> timeoffPoolEntityList = new ArrayList<TimeOffPoolEntity>();

			User user = context.getUser();
			/**
			 * The first level of attempting to use the time-off pools are via an Organization node.
			 */
			boolean isAuthorized = false;
			// A null organization leaves isAuthorized false, so a missing org is reported as not
			// authorized, with CONFLICT rather than BAD_REQUEST.
			if (organizationID != null) {
				// The privilege is checked against the requested organization's scope, not
				// globally.
				isAuthorized = SecurityUtils.isPrivWithOrgScope(user, "TOM.VIEWAVAILABLETIMEOFF", false, organizationID);
			}
			if (!isAuthorized) {
				throw new BusinessWFOException("Not authorized to get time off pools", Response.Status.CONFLICT);
			}

			Collection<TOPool> timeOffPoolCollection = AvailableTimeOffModelHandler.getToPoolsForOrg(organizationID,
					bIncludeParentOrg);

			// A null or empty result from the model handler gives an empty list, never null.
			if ((timeOffPoolCollection == null) || (timeOffPoolCollection.isEmpty())) {
				return timeoffPoolEntityList; // return empty list
			}
			timeoffPoolEntityList = buildTimeOfPoolEntityList(timeOffPoolCollection);
			return timeoffPoolEntityList;
		} catch (BusinessWFOException ex) {
			logger.error(ex.getLocalizedMessage(), ex);        
			throw ex; 
		} catch (Exception ex) {
			logger.error(ex.getLocalizedMessage(), ex);        
			throw new SystemWFOException(ex.getLocalizedMessage());
		}
	}
// end::getTOPoolByOrgId[]

	/**
	 * {@inheritDoc}
	 */
// tag::createTimeOffPool[]
	@Override
	public TimeOffPoolEntity createTimeOffPool(RequestContext context, String toPoolName, String toPoolDesc,
			ID organizationID) throws WFOException {
		// Declared outside the try but only used inside it.
		boolean isAuthorized = false;
		try {

			User user = context.getUser();

			// Same rule as reading pools: a null organization fails the authorization check.
			if (organizationID != null) {
				isAuthorized = SecurityUtils.isPrivWithOrgScope(user, "TOM.EDITAVAILABLETIMEOFF", false,
						organizationID);
			}
			if (!isAuthorized) {
				throw new BusinessWFOException("Not authorized to create time off pools", Response.Status.CONFLICT);
			}

			// Check if time-off name is valid
			boolean isToPoolNameValid = isNameValid(toPoolName);
			if (!isToPoolNameValid) {
				throw new BusinessWFOException("TIME_OFF_POOL_MISSING_NAME", Response.Status.CONFLICT);
			}
			// The lookup is by name alone through getPoolIDForName, so a name used by a pool in
			// any organization counts as a duplicate.
			boolean isTOPoolNameExist = isNameAlreadyExist(toPoolName);
			
			if (isTOPoolNameExist) {
				// A duplicate name is reported as a business error with status CONFLICT, like
				// the other checks here.
				throw new BusinessWFOException("TIME_OFF_POOL_DUPLICATE_NAME", Response.Status.CONFLICT);
			}

			// The pool is saved first, then gets the ID the store returned, so the response
			// carries the new ID.
			TOPool toPool = new TOPool();
			toPool.setName(toPoolName);
			toPool.setDescription(toPoolDesc);
			toPool.setOrganizationId(organizationID);

			ID toPoolId = AvailableTimeOffModelHandler.createTOPool(toPool);

			// createAndGetTimeOffPoolEntity calls toInt on this ID and on the organization ID, so
			// neither may be null.
			toPool.setId(toPoolId);

			return createAndGetTimeOffPoolEntity(toPool);
		} catch (BusinessWFOException ex) {
			logger.error(ex.getLocalizedMessage(), ex);        
			throw ex; 
		} catch (Exception ex) {
			logger.error(ex.getLocalizedMessage(), ex);        
			throw new SystemWFOException(ex.getLocalizedMessage());
		}

	}
// end::createTimeOffPool[]

	/**
	 * Check given time-off pool name already exist or not
	 * 
	 * @param name
	 *            - time-off pool name
	 * @return true if time-off pool with given name already exist else false
	 * @throws Exception
	 */
// tag::isNameAlreadyExist[]
	private boolean isNameAlreadyExist(String name) throws Exception {
		try {
			ID toPoolID = AvailableTimeOffModelHandler.getPoolIDForName(name);
			if (toPoolID != null) {
				return true;
			}
		} catch (Exception e) {
			throw e;
		}
		return false;
	}
// end::isNameAlreadyExist[]

	/**
	 * Creates TimeOffPoolEntity using TOPool. TimeOffPoolEntity is used for the
	 * API response
	 * 
	 * @return TimeOffPoolEntity
	 */
// tag::createAndGetTimeOffPoolEntity[]
	private TimeOffPoolEntity createAndGetTimeOffPoolEntity(TOPool toPool) {
		TimeOffPoolEntity toPoolEntity = new TimeOffPoolEntity();
		ID toPoolId = toPool.getId();
		toPoolEntity.setToPoolID(toPoolId.toInt());
		toPoolEntity.setToPoolName(toPool.getName());
		toPoolEntity.setToPoolDescription(toPool.getDescription());
		ID toPoolOrganizationId = toPool.getOrganizationId();
		toPoolEntity.setToPoolOrgID(toPoolOrganizationId.toInt());
		return toPoolEntity;
	}
// end::createAndGetTimeOffPoolEntity[]
	
	/**
	 * This method checks if any character exists in name or not
	 * 
	 * @param name
	 *            - time-off pool name
	 * @return true if name contains any character else false
	 */
// tag::isNameValid[]
	private boolean isNameValid(String name) {
		// Whitespace counts as content: " " is a valid name.
		if (name == null || name.length() == 0) {
			return false;
		}
		return true;
	}
// end::isNameValid[]

	/**
	 * @param timeOffPools
	 *            collection of TOPool contains time off pools
	 * @return List TimeOfPoolEntity, a list of time off pools to send response
	 */
// tag::buildTimeOfPoolEntityList[]
	private List<TimeOffPoolEntity> buildTimeOfPoolEntityList(Collection<TOPool> timeOffPools) {

		List<TimeOffPoolEntity> entityList = new ArrayList<TimeOffPoolEntity>();
		// Order follows the collection's iteration order; each pool must have non-null ID and
		// organization ID or toInt throws.
		for (TOPool toPool : timeOffPools) {
			TimeOffPoolEntity toPoolEntity = createTOPoolEntity(toPool);
			entityList.add(toPoolEntity);
		}
		return entityList;
	}
// end::buildTimeOfPoolEntityList[]

	/**
	 * Create and returns TimeOffPoolEntity
	 * 
	 * @param toPool
	 * @return TimeOffPoolEntity
	 */
// tag::createTOPoolEntity[]
	private TimeOffPoolEntity createTOPoolEntity(TOPool toPool) {
		TimeOffPoolEntity toPoolEntity = new TimeOffPoolEntity();
		ID toPoolId = toPool.getId();
		ID toPoolOrgId = toPool.getOrganizationId();
		String toPoolName = toPool.getName();
		String toPoolDesc = toPool.getDescription();
		toPoolEntity.setToPoolID(toPoolId.toInt());
		toPoolEntity.setToPoolOrgID(toPoolOrgId.toInt());
		toPoolEntity.setToPoolName(toPoolName);
		toPoolEntity.setToPoolDescription(toPoolDesc);
		return toPoolEntity;
	}
// end::createTOPoolEntity[]
// tag::itimeoffPoolFacade-class[]
}
// end::itimeoffPoolFacade-class[]
