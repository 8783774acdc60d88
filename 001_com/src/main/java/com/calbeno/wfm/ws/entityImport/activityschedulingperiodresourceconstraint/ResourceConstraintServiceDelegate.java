/*
 * Imports resource constraints, each tied to an activity and a scheduling period, by creating new
 * stored constraints or updating existing ones. postConstruct must run first, because it fetches
 * the campaign and activity managers and sets up the scheduling-period delegate that resolves
 * period keys. createOrUpdate hands the DTOs to convertToEntity, which rejects those that fail
 * validation, cannot resolve their activity or period, and splits the rest into new and existing
 * constraints. The two lists are then created and updated in that order, and the rejected ones are
 * returned as not-persisted infos.
 */
package com.calbeno.wfm.ws.entityImport.activityschedulingperiodresourceconstraint;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.BbmEJBCreateException;
import com.obritix.ejb.bbm.activity.ejb.ActivityManager;
import com.obritix.ejb.bbm.activity.model.ActivitySPResourceConstraint;
import com.obritix.ejb.bbm.base.BbmCreateDuplicateKeyException;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.campaign.ejb.CampaignManager;
import com.obritix.ejb.bbm.dao.MapUtil;
import com.obritix.ejb.core.Log;
import com.obritix.ejb.core.base.MultiUserException;
import com.calbeno.ejb.wfm.WfmManagerFactory;
import com.calbeno.wfm.ws.ServiceApplicationException;
import com.calbeno.wfm.ws.entityImport.activityschedulingperiodresourceconstraint.model.ResourceConstraintDTO;
import com.calbeno.wfm.ws.entityImport.schedulingPeriod.SchedulingPeriodServiceDelegate;
import com.calbeno.wfm.ws.entityImport.schedulingPeriod.model.SchedulingPeriodDTO;
import com.calbeno.wfm.ws.util.SyncUtil;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;

public class ResourceConstraintServiceDelegate {

	private static final long serialVersionUID = 1L;
	
	private static Category CAT = Log.initCategory(ResourceConstraintServiceDelegate.class.getName());
	
	private CampaignManager m_campaignManager = null;
	private ActivityManager m_activityManager = null;
	private SchedulingPeriodServiceDelegate m_schedulingPeriodServiceDelegate = null;

	/**
	 * Create or update activity resource constraints for scheduling periods.
	 * Only constraints whose activity (name) and scheduling period natural key
	 * can be resolved are persisted.
	 * 
	 * @param activitySchedulingPeriodResourceConstrainDTOs
	 *            constraints to persist in the system
	 * @param systemTypeName
	 *            the name of the external source system type
	 * @return information about the constraints that were not persisted
	 * @throws ServiceApplicationException
	 *             if conversion or persistence fails
	 */

	public List<ResourceConstraintNotPersistedInfo> createOrUpdate
	(	Collection<ResourceConstraintDTO> activitySchedulingPeriodResourceConstrainDTOs,
		String systemTypeName
	)	throws ServiceApplicationException 
	{	
		// Runs before the empty-input check, so an unknown type name makes valueOf throw
		// IllegalArgumentException even when there is nothing to import.
		MapUtil.SystemType systemType = MapUtil.SystemType.valueOf(systemTypeName);
        CAT.info("createOrUpdate(): systemType.name(): " +systemType.name());
        
		// Stays empty when every DTO resolves; it is filled only by convertToEntity.
		List<ResourceConstraintNotPersistedInfo> constraintNotPersistedInfos = new ArrayList<ResourceConstraintNotPersistedInfo>();

		// Null or empty input returns the empty list without calling any manager.
		if ( activitySchedulingPeriodResourceConstrainDTOs == null || activitySchedulingPeriodResourceConstrainDTOs.isEmpty() ) {
			CAT.debug("No Resource Constraints to create/update");
			return constraintNotPersistedInfos;
		}

		/*
		 * convert the DTOs into persistable entity instances, then store
		 * those entities into the database
		 */
		List<ActivitySPResourceConstraint> newActivitySPResourceConstraints = new ArrayList<ActivitySPResourceConstraint>();
		// Receives the constraints that already exist in their period; each one carries the stored
		// constraint's ID.
		List<ActivitySPResourceConstraint> oldActivitySPResourceConstraints = new ArrayList<ActivitySPResourceConstraint>();
		// Only RuntimeExceptions are wrapped here; a ServiceApplicationException thrown by
		// convertToEntity passes through unchanged.
		try 
		{	convertToEntity
			(	activitySchedulingPeriodResourceConstrainDTOs,
				systemType,
				newActivitySPResourceConstraints,
				oldActivitySPResourceConstraints,
				constraintNotPersistedInfos
			);
			
			CAT.info("Succeeded to convert DTOs!");
		}
		catch ( RuntimeException e ) 
		{	CAT.error("Unrecoverable system bug while converting DTO to entity constraint", e);
			throw new ServiceApplicationException(e);
		}

		// Only logs; execution goes on to the persistence calls either way.
		if(m_campaignManager == null)
		{
	                CAT
	                        .error("In createOrUpdate method: bean manager does not exist");
		}

		try {
			// Creation runs before the update, so if creation throws, none of the updates are
			// sent. Each failure is logged and rethrown as a ServiceApplicationException.
			m_campaignManager.createActivitySPResourceConstraints(newActivitySPResourceConstraints);
			m_campaignManager.updateActivitySPResourceConstraints(oldActivitySPResourceConstraints);
		} catch (BbmCreateDuplicateKeyException e) {
			CAT.error("Failed to persist the ActivitySPResourceConstraints!", e);
			throw new ServiceApplicationException("Failed to persist the ActivitySPResourceConstraints!", e);
		} catch (BbmCreateException e) {
			CAT.error("Failed to create the ActivitySPResourceConstraints!", e);
			throw new ServiceApplicationException("Failed to create the ActivitySPResourceConstraints!", e);
		} catch (BbmUpdateException e) {
		    CAT.error("Failed to update the ActivitySPResourceConstraints!", e);
			throw new ServiceApplicationException("Failed to update the ActivitySPResourceConstraints!", e);
		} catch (MultiUserException e) {
		    CAT.error("Failed to update the ActivitySPResourceConstraints!", e);
            throw new ServiceApplicationException("Failed to update the ActivitySPResourceConstraints!", e);
		} catch (RemoteException e) {
			CAT.error("Failed to persist the ActivitySPResourceConstraints!", e);
			throw new ServiceApplicationException("Failed to persist the ActivitySPResourceConstraints!", e);
		}

		return constraintNotPersistedInfos;
	}
	
	/**
	 * Fields are assigned in order, so a BbmEJBCreateException from getCampaignManager leaves the
	 * delegate and the activity manager null as well; the failure is only logged.
	 */
	@PostConstruct
	public void postConstruct() {
		try {

			m_campaignManager = WfmManagerFactory.getCampaignManager();
			m_schedulingPeriodServiceDelegate = new SchedulingPeriodServiceDelegate();
			m_activityManager = WfmManagerFactory.getActivityManager();
			// The nested delegate needs its own postConstruct, because convertToEntity calls its
			// convertToID.
			m_schedulingPeriodServiceDelegate.postConstruct();
			CAT.info("Succeeded to obtain reference to all managers :)");

		} catch (BbmEJBCreateException e) {	CAT.error("Failed to obtain reference to a manager :(", e); }

	}
	
	/**
	 * @param activitySchedulingPeriodResourceConstraintNotPersistedInfos
	 *            output list that receives an entry for each constraint that
	 *            failed validation; such constraints are removed from the
	 *            input collection
	 * @throws ServiceApplicationException 
	 */

	protected void convertToEntity
	(	Collection<ResourceConstraintDTO> activitySchedulingPeriodResourceConstraintDTOs,
		MapUtil.SystemType systemType,
		Collection<ActivitySPResourceConstraint> newActivitySPResourceConstraints,
		Collection<ActivitySPResourceConstraint> oldActivitySPResourceConstraints,
		List<ResourceConstraintNotPersistedInfo> activitySchedulingPeriodResourceConstraintNotPersistedInfos
	) throws ServiceApplicationException 
	{	Collection<SchedulingPeriodDTO.SchedulingPeriodExternalNaturalKey> keys = ResourceConstraintDTO.convertToSchedulingPeriodExternalNaturalKeys(activitySchedulingPeriodResourceConstraintDTOs);
		// Resolves every DTO's scheduling-period key to a local ID in one call; a key missing from
		// the map means the period was not found.
		Map<SchedulingPeriodDTO.SchedulingPeriodExternalNaturalKey, ID> naturalKeyLocalSIDMap = m_schedulingPeriodServiceDelegate.convertToID(systemType, keys, new HashMap(), false);

		/*
		 * validate each DTO; invalid ones are reported and removed from the
		 * input collection
		 */
		for (Iterator<ResourceConstraintDTO> iterator = activitySchedulingPeriodResourceConstraintDTOs.iterator(); iterator.hasNext();)
		{	
			ResourceConstraintDTO constraintDTO = iterator.next();
			// Each DTO gets its own info, keyed by the DTO's external key, so its messages name
			// that constraint.
			ResourceConstraintNotPersistedInfo constraintNotPersistedInfo = new ResourceConstraintNotPersistedInfo(constraintDTO.getResourceConstraintExternalKey());
			
			// Whatever validate adds to the info's messages counts as a rejection in the check
			// further down.
			constraintDTO.validate(constraintNotPersistedInfo);
			
			ID wfoActivityId = SyncUtil.getActivityIDByNameCaseInsensitive(constraintDTO.getResourceConstraintExternalKey().getActivityName(), m_activityManager, false);
			
			// The checks do not stop early, so one DTO can collect the validation, activity and
			// period messages together before it is rejected.
			if(wfoActivityId == null) constraintNotPersistedInfo.addNoSuchActivityNameMessage(constraintDTO.getResourceConstraintExternalKey().getActivityName());
			
			ID spSID = naturalKeyLocalSIDMap.get(constraintDTO.getResourceConstraintExternalKey().getSchedulingPeriodExternalNaturalKey());
			if(spSID == null)
			{
				constraintNotPersistedInfo.addNoSuchSchedulingPeriodMessage(constraintDTO.getResourceConstraintExternalKey().getSchedulingPeriodExternalNaturalKey());
			}

			// Any message rejects the DTO. Removing it through the iterator avoids a
			// ConcurrentModificationException and shrinks the caller's own collection. If that
			// collection does not support removal, the resulting RuntimeException is wrapped by
			// createOrUpdate.
			if (!constraintNotPersistedInfo.getMessages().isEmpty()) 
			{
				activitySchedulingPeriodResourceConstraintNotPersistedInfos.add(constraintNotPersistedInfo);
				iterator.remove();
			}
		}

		/*
		 * load, for each identified scheduling period, the constraints already
		 * in the database to decide between update and insert
		 */
		Map<ID, Map<ID, ActivitySPResourceConstraint>> mapOfMaps = new HashMap<ID, Map<ID, ActivitySPResourceConstraint>>();

		// Loads the stored constraints for every resolved period, including periods whose DTOs
		// were all rejected, and makes one manager call per map value.
		try	
		{	for (ID schedulingPeriodSID : naturalKeyLocalSIDMap.values())
			{	Map<ID, ActivitySPResourceConstraint> activityConstraintMap = m_campaignManager.getActivitySPResourceConstraintMap(schedulingPeriodSID);
				mapOfMaps.put(schedulingPeriodSID, activityConstraintMap);
			}
		} catch (BbmFinderException e) {
			throw new ServiceApplicationException(e);
		} catch (RemoteException e) {
			throw new ServiceApplicationException(e);
		}

		/*
		 * convert each valid ResourceConstraintDTO into an entity instance
		 */
		for (ResourceConstraintDTO constraintDTO : activitySchedulingPeriodResourceConstraintDTOs) 
		{
			//const 1. get the data from the DTO:
			//const 1a. scheduling period
			ActivitySPResourceConstraint constraint = new ActivitySPResourceConstraint();
			// Never null at this point, because DTOs whose period did not resolve were removed in
			// the first loop.
			ID spSID = naturalKeyLocalSIDMap.get(constraintDTO.getResourceConstraintExternalKey().getSchedulingPeriodExternalNaturalKey());
			constraint.setSpID(spSID);
			//const 1b. activity
			ID wfoActivityId = SyncUtil.getActivityIDByNameCaseInsensitive(constraintDTO.getResourceConstraintExternalKey().getActivityName(), m_activityManager, false);
			// The activity ID is looked up again rather than kept from the first loop, so each
			// surviving DTO costs two name lookups.
			constraint.setActivityID(wfoActivityId);
			//const 1c. min and max chairs
			constraint.setMinChair(constraintDTO.getMinChair());
			constraint.setMaxChair(constraintDTO.getMaxChair());
			
			// an existing constraint for this activity in the period means update, otherwise insert
			Map<ID, ActivitySPResourceConstraint> activityConstraintMap = mapOfMaps.get(spSID);
			// The map is keyed by activity ID; for example, if period P already holds a constraint
			// for activity A, a DTO for A in P is updated, while a DTO for activity B in P is
			// inserted.
			ActivitySPResourceConstraint constraintInDatabase = activityConstraintMap.get(wfoActivityId);

			if (constraintInDatabase != null) 
			{
				// Carrying over the stored ID is what links the rebuilt constraint to the existing
				// record in the update list.
				constraint.setID(constraintInDatabase.getID());
				oldActivitySPResourceConstraints.add(constraint);
			} else {
				newActivitySPResourceConstraints.add(constraint);
			}
		}

	}
}
