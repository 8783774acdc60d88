/*
 * Imports a batch of activity DTOs for one external system type. convertToEntity validates each
 * DTO, resolves its name, organization, queues, activity type and media to internal IDs, and sorts
 * it into new activities, existing activities or rejection infos. createOrUpdate then creates the
 * new ones and links their queues, and updates the existing ones, binding the external ID when no
 * mapping exists yet. Rejected DTOs come back as infos, while any persistence or communication
 * failure stops the batch with ServiceApplicationException. postConstruct must have obtained the
 * managers before either public method is used; areSaved only reports, per name, whether an
 * activity exists.
 */
package com.calbeno.wfm.ws.entityImport.activity;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.logging.Category;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.BbmEJBCreateException;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.activity.ejb.ActivityManager;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.activity.model.ActivityCategory;
import com.obritix.ejb.bbm.activity.model.ActivityCategoryFilter;
import com.obritix.ejb.bbm.activity.model.ActivityValidationException;
import com.obritix.ejb.bbm.base.BbmCreateDuplicateKeyException;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.dao.MapUtil;
import com.obritix.ejb.bbm.skill.model.Skill;
import com.obritix.ejb.bbm.workload.model.Media;
import com.obritix.ejb.bbm.workresource.ejb.WorkResourceManager;
import com.obritix.ejb.core.Log;
import com.obritix.ejb.core.base.MultiUserException;
import com.calbeno.ejb.wfm.WfmManagerFactory;
import com.calbeno.wfm.ws.ServiceApplicationException;
import com.calbeno.wfm.ws.entityImport.EntityImportService;
import com.calbeno.wfm.ws.entityImport.activity.model.ActivityDTO;
import com.calbeno.wfm.ws.util.ExternalIDUtil;
import com.calbeno.wfm.ws.util.MapJAXBType;
import com.calbeno.wfm.ws.util.SyncUtil;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.apache.commons.collections.CollectionUtils;

public class ActivityServiceDelegate
{

	private static final long serialVersionUID = 1L;
	/**
	 * Source measure given to every activity whose media list contains Media.MEDIA_ID_PROJECT.
	 */
	public final static ID SOURCE_MEASURE_TIME_IN_ADMIN = ID.fromInt(-277050);

	private static final Category CAT = Log.initCategory(ActivityServiceDelegate.class.getName());

	/**
	 * Set in postConstruct and cleared in preDestroy; stays null if the lookup failed, which
	 * createOrUpdate checks before persisting.
	 */
	private ActivityManager m_activityManager = null;
	/**
	 * Used only during conversion, to look up organization IDs by name.
	 */
	private WorkResourceManager m_workResourceManager = null;

	/**
	 * Returns infos only for DTOs rejected in validation; persisted activities are not reported.
	 * systemTypeName must match a SystemType constant exactly, because valueOf throws
	 * IllegalArgumentException otherwise, and this happens before the empty-input check.
	 */
	public List<ActivityNotPersistedInfo> createOrUpdate(Collection<ActivityDTO> activityDTOs, String systemTypeName)
			throws ServiceApplicationException
	{
		MapUtil.SystemType systemType = MapUtil.SystemType.valueOf(systemTypeName);
		CAT.debug("createOrUpdate(): systemType.name(): " + systemType.name());
		List<ActivityNotPersistedInfo> activityNotPersistedInfos = new ArrayList<ActivityNotPersistedInfo>();

		// Null or empty input returns an empty list without touching the managers or the ID
		// mappings.
		if (activityDTOs == null || activityDTOs.isEmpty()) {
			CAT.debug("No activities to create or update");
			return activityNotPersistedInfos;
		}

		Collection<ActivityWithMediaIdsWrapper> newActivityWrappers = new ArrayList<ActivityWithMediaIdsWrapper>();
		Collection<ActivityWithMediaIdsWrapper> oldActivityWrappers = new ArrayList<ActivityWithMediaIdsWrapper>();
		// Fills the two wrapper collections and the info list in place; each DTO lands in exactly
		// one of the three.
		convertToEntity(activityDTOs, systemType, newActivityWrappers, oldActivityWrappers, activityNotPersistedInfos);

		CAT.info("createOrUpdate(): newActivityWrappers.size(): " + newActivityWrappers.size());
		CAT.info("createOrUpdate(): oldActivityWrappers.size(): " + oldActivityWrappers.size());

		if (m_activityManager == null)
		{
			CAT.error("ActivityService failed to obtain reference to activityManager session bean!");
			throw new ServiceApplicationException(
					"ActivityService failed to obtain reference to activityManager session bean!");
		}

		// New activities are those for which neither the external ID mapping nor the
		// case-insensitive name lookup found an existing ID.
		for (ActivityWithMediaIdsWrapper newActivityWrapper : newActivityWrappers)
		{
			Activity newActivity = newActivityWrapper.getActivity();
			// The organization ID is non-null here: a missing or unknown organization adds a
			// message, which would have sent the DTO to the rejection list instead.
			CAT.info("Before create entity... note org id: " + newActivity.getOrganizationId().toString());

			// Every failure below is rethrown as ServiceApplicationException and ends the method;
			// activities created in earlier iterations are not undone here.
			try
			{
				ID activityId = m_activityManager.createActivity(newActivity, newActivityWrapper.getMediaIDs(), systemType);
				//associate activity with queues
				if(CollectionUtils.isNotEmpty(newActivityWrapper.getQueueIDs())){
					// Queue links need the ID returned by the create call, so they are added
					// afterwards, and only when at least one queue was resolved.
					m_activityManager.createActivityQueue(activityId, newActivityWrapper.getQueueIDs());
				}
				CAT.info("In createOrUpdate method: inserted the Activity and linked activity external id!");
			} catch (ActivityValidationException e)
			{
				// We already tested for this validation in the converToEntity
				// method. Should never get here
				// the only thing we can is trhow an exception back to the user
				// because have no information about names and external ids
				throw new ServiceApplicationException(e);
			}
			catch (BbmCreateDuplicateKeyException e)
			{
				CAT.error("In createOrUpdate method(BbmCreateException): failed to create the activity!", e);
				throw new ServiceApplicationException(
						"In createOrUpdate method(BbmCreateException):persistence framework tried to reuse unique key for new activity!",e);
			}
			catch (BbmCreateException e)
			{
				CAT.error("In createOrUpdate method(BbmCreateException): failed to create the activity!", e);
				throw new ServiceApplicationException(
						"In createOrUpdate method(BbmCreateException): failed to create the activity!",e);
			}
			catch (RemoteException e)
			{
				throw new ServiceApplicationException(
						"There was a communication fault invoking activityManager.createActivity()", e);
			}
			catch (RuntimeException e)
			{
				CAT.error("In createOrUpdate method(Throwable): failed to create the activity!", e);
				throw new ServiceApplicationException(
						"In createOrUpdate method(Throwable): failed to create the activity!", e);
			}
			catch (BbmFinderException e) {
				CAT.error("In createOrUpdate method(BbmFinderException): failed to create the activity!", e);
				throw new ServiceApplicationException(
						"In createOrUpdate method(BbmFinderException): failed to create the activity!", e);
			}

		}

		// For existing activities the queue set already merges the requested queues with the
		// current links loaded in convertToEntity.
		for (ActivityWithMediaIdsWrapper oldActivityWrapper : oldActivityWrappers)
		{
			Activity oldActivity = oldActivityWrapper.getActivity();
			CAT.debug("Before update entity... note org id: " + oldActivity.getOrganizationId());
			try
			{
				m_activityManager.updateActivity(oldActivity, oldActivityWrapper.getMediaIDs(),
						oldActivityWrapper.getQueueIDs());
				
				// An activity found only by its name has no mapping for its external ID yet;
				// matchActivityWithExternalID is called in that case only.
				if (oldActivityWrapper.getActivityExternalID() != null) 
				{
					ID wfoActivityId = MapUtil.getExternalToWfoID(systemType, MapUtil.ObjectType.Activity, oldActivityWrapper.getActivityExternalID());
					if (wfoActivityId == null) {
						m_activityManager.matchActivityWithExternalID(oldActivityWrapper.getActivity(), systemType, oldActivityWrapper.getActivityExternalID());
					}
				} 

				CAT.info("Update suceeded");
			} catch (ActivityValidationException e)
			{
				// We already tested for this validation in the converToEntity
				// method. Should never get here
				// the only thing we can is trhow an exception back to the user
				// because have no information about names and external ids
				CAT.error("Another process is trying to update this activity", e);
				throw new ServiceApplicationException(e);
			} catch (MultiUserException e)
			{
				CAT.error("Another process is trying to update this activity", e);
				throw new ServiceApplicationException("Failed to update the activity!", e);
			} catch (BbmUpdateException e)
			{
				CAT.error("Failed to update the activity!", e);
				throw new ServiceApplicationException("Failed to update the activity!", e);
			} catch (RemoteException e)
			{
				throw new ServiceApplicationException(
						"There was a communication fault invoking activityManager.updateActivity()", e);
			} catch (RuntimeException e)
			{
				CAT.error("In createOrUpdate method(Throwable): failed to create the activity!", e);
				throw new ServiceApplicationException(
						"In createOrUpdate method(Throwable): failed to create the activity!", e);
			} catch (Exception any)
			{
				// Catches the remaining checked exceptions, such as the JdmoException that
				// getExternalToWfoID can throw.
				CAT.error("Failed to update the activity!", any);
				throw new ServiceApplicationException("Failed to update the activity!", any);
			}
			// TODO: shouldn't we report updates?
		}

		// An empty list means every DTO was created or updated.
		return activityNotPersistedInfos;
	}

	/**
	 * Maps each given name to whether a case-insensitive lookup finds an activity; repeated names
	 * collapse into one key, while names differing in case stay separate keys. Null or empty input
	 * gives an empty map.
	 */
	public MapJAXBType areSaved(Collection<String> activityNames) throws ServiceApplicationException
	{
		// create the preResult that will hold the final call result, with a record for each activity that was checked.
		Map<String, Boolean> preResult = new HashMap<String, Boolean>();
		if (activityNames == null || activityNames.isEmpty()) {
			CAT.debug("No activities to check");
			return new MapJAXBType(preResult);
		}
		for (String activityName : activityNames) {
			ID localId = SyncUtil.getActivityIDByNameCaseInsensitive(activityName, m_activityManager, true);
			preResult.put(activityName, localId != null);
		}

			return new MapJAXBType(preResult);
	}

	/**
	 * Runs once after construction; a failed lookup is only logged, leaving the failed manager and
	 * any later one null.
	 */
	@PostConstruct
	public void postConstruct()
	{
		try
		{
			m_activityManager = WfmManagerFactory.getActivityManager();
			m_workResourceManager = BbmManagerFactory.getWorkResourceManager();
			CAT.info("Succeeded to obtain reference to all managers :)");
		} catch (BbmEJBCreateException e)
		{
			CAT.error("Failed to obtain reference to a manager :(", e);
		}
	}

	/**
	 * Only the activity manager reference is released; the work resource manager keeps its
	 * reference.
	 */
	@PreDestroy
	public void preDestroy()
	{
		m_activityManager = null;
	}

	/*
	 * Validates the DTOs and sorts them into new activities, existing activities and not persisted infos
	 */
	protected void convertToEntity(Collection<ActivityDTO> activityDTOs, MapUtil.SystemType systemType,
			Collection<ActivityWithMediaIdsWrapper> newActivityWrappers,
			Collection<ActivityWithMediaIdsWrapper> oldActivityWrappers,
			List<ActivityNotPersistedInfo> activityNotPersistedInfos) throws ServiceApplicationException
	{
		// Checked lookup failures are wrapped where they occur; any RuntimeException is wrapped as
		// a conversion bug at the end.
		try {
			// Runs before any per-DTO lookup: flushes the external ID mapping for this system type
			// and calls both bulk name lookups with an empty list and true, while the single-name
			// lookups in the loop pass false.
			MapUtil.flushMap(systemType);
			SyncUtil.getOrganizationIDsByNamesCaseInsensitive(Collections.<String> emptyList(), m_workResourceManager, true);
			SyncUtil.getActivityIDsByNamesCaseInsensitive(Collections.<String> emptyList(), m_activityManager, true);
			// Collects the IDs of existing activities so their current queues can be loaded in one
			// call after the loop.
			Collection<ID> activityIds = new ArrayList<ID>();
			for (ActivityDTO activityDTO : activityDTOs) {
				// One info per DTO, named after it; the info is kept only if a check below adds a
				// message.
				ActivityNotPersistedInfo activityNotPersistedInfo = new ActivityNotPersistedInfo(activityDTO.getName());
				ActivityWithMediaIdsWrapper activityWrapper = new ActivityWithMediaIdsWrapper();
				Activity activity = new Activity();
				activityWrapper.setActivity(activity);
				
				// The external ID is built from the system type and the DTO's source id, and
				// stored on both the wrapper and the entity.
				ID activityExternalID = ExternalIDUtil.buildExternalID(systemType, activityDTO.getExternalSourceId());
				activityWrapper.setActivityExternalID(activityExternalID);
				activity.setExternalID(activityExternalID);
				
				// NAME
				if (StringUtil.isEmptyOrWhiteSpace(activityDTO.getName())) {
					// Name checks run in order and stop at the first failure, so at most one name
					// message is added; an empty name, for example, never also gets a length
					// message.
					activityNotPersistedInfo.addNameMissingMessage();
				} else if (StringUtil.containsInvalidChars(activityDTO.getName(), "[]<>\"&!?,.")) {
					// The literal set passed here is what is checked, and the whole set is quoted
					// back in the message.
					activityNotPersistedInfo.addNameHasInvalidCharactersMessage("[]<>\"&!?,.");
				} else if ((activityDTO.getName().length() > EntityImportService.NAME_MAX_LENGTH)) {
					activityNotPersistedInfo.addNameLengthExceededMessage(activityDTO.getName().length(), EntityImportService.NAME_MAX_LENGTH);
				} else { 
					// For a valid name the external ID mapping is tried first and the name lookup
					// only when no mapping exists; a null result leaves the activity without an
					// ID, which marks it as new below.
					ID wfoActivityId = null;
					try {
						wfoActivityId = MapUtil.getExternalToWfoID(systemType, MapUtil.ObjectType.Activity, activityWrapper.getActivityExternalID());
					} catch (JdmoException e) {
						throw (new ServiceApplicationException(e));
					}
				
					if (wfoActivityId == null) {
						wfoActivityId = SyncUtil.getActivityIDByNameCaseInsensitive(activityDTO.getName(), m_activityManager, false);
					}
					activity.setID(wfoActivityId);
					CAT.info("Mapped name to: " + wfoActivityId);
				}
				
				// Organization
				if (StringUtil.isEmptyOrWhiteSpace(activityDTO.getOrganizationName())) {
					// The organization is checked independently of the name, so one DTO can
					// collect several messages; an unknown name also leaves a null organization
					// ID.
					activityNotPersistedInfo.addOrganizationNameMissingMessage();
				} else {
					ID wfoOrgId = SyncUtil.getOrganizationIDByNameCaseInsensitive(activityDTO.getOrganizationName(), m_workResourceManager, false);
					if (wfoOrgId == null) {
						activityNotPersistedInfo.addNoSuchOrganizatonNameMessage(activityDTO.getOrganizationName());
					}
					activity.setOrganizationId(wfoOrgId);
					CAT.info("Mapped org external id to: " + wfoOrgId);
				}
				
				//Queue Association
				if (activityDTO.getAdditionalQueueExternalSourceIds() != null) {
					// Queues are handled only when the DTO supplies a list; otherwise the wrapper
					// keeps its empty default set and queue hopping is left unset.
					List<ID> queueExternalIDs = new ArrayList<ID>();
					for (String queueExternalSourceId : activityDTO.getAdditionalQueueExternalSourceIds()) {
						queueExternalIDs.add(ExternalIDUtil.buildExternalID(systemType, queueExternalSourceId));
					}
					Map<ID, ID> queueExternalWfoIDMap;
					try {
						// Keys are the external queue IDs that were found. Example: requesting Q1,
						// Q2 and Q3 where only Q1 and Q3 map leaves Q2 in the unknown set below
						// and reports it.
						queueExternalWfoIDMap = MapUtil.getExternalIDMap(systemType, MapUtil.ObjectType.Queue, queueExternalIDs, true);
					} catch (JdmoException e) {
						throw (new ServiceApplicationException(e));
					}
					// Copying the values into a HashSet means two external IDs mapping to the same
					// queue give one entry.
					activityWrapper.setQueueIDs(new HashSet<ID>(queueExternalWfoIDMap.values()));
					activity.setQueueHopping(activityDTO.isQueueHopping());
					Set<ID> noSuchQueueEternalIds = new HashSet<ID>(queueExternalIDs);
					noSuchQueueEternalIds.removeAll(queueExternalWfoIDMap.keySet());
					if (!noSuchQueueEternalIds.isEmpty()) {
						activityNotPersistedInfo.addNoSuchQueueExternalIdsMessage(noSuchQueueEternalIds);
					}
			
				} 
				
				// Plain fields are copied even for rejected DTOs; their entity is simply not used
				// afterwards.
				activity.setName(activityDTO.getName());
				activity.setDescription(activityDTO.getDescription());
				activity.setPaid(activityDTO.isPaid());
				activity.setAdherenceTolerance(activityDTO.getAdherenceTolerance());
				activity.setColor(activityDTO.getGuiColor());
				activity.setTimeoff(activityDTO.isTimeoff());
				activity.setUsedInShiftEvent(activityDTO.isUsedInShiftEvent());
				activity.setUsedInCalendarEvent(activityDTO.isUsedInCalendarEvent());
				activity.setUsedInShift(activityDTO.isUsedInShift());
				
				// activity category
				ID activityTypeID = convertActivityCategoryName2ID(activityNotPersistedInfo, activityDTO.getActivityType());
				// A missing or unknown activity type adds a message and leaves the category ID
				// null.
				activity.setActivityCategoryId(activityTypeID);
				
				// media types
				List<ID> mediaIDs = new ArrayList<ID>();
				// The media list is iterated without a null check; a null list throws
				// NullPointerException, which ends up wrapped as a conversion bug.
				for (String mediaIdString : activityDTO.getMediaIds())
				{
					ID mediaID = Skill.convertStr2MediaID(mediaIdString);
					mediaIDs.add(mediaID);
				}
				activityWrapper.setMediaIDs(mediaIDs);
				// Example: media IDs that include the project media get
				// SOURCE_MEASURE_TIME_IN_ADMIN as source measure; any other list leaves it unset.
				if (mediaIDs.contains(Media.MEDIA_ID_PROJECT))
					activity.setSourceMeasureId(SOURCE_MEASURE_TIME_IN_ADMIN);
				
				// entity validation
				try
				{
					// Runs after all fields are set; a failure only adds the generic message and
					// does not abort the batch.
					activity.validate();
				} catch (ActivityValidationException e)
				{
					// this should never happen because we already done explicit validation for this error case
					activityNotPersistedInfo.addUnknownValidationMessage();
				}
				
				// add entity to new or updated lists, or add info to not persisted info list
				if (!activityNotPersistedInfo.getMessages().isEmpty()) {
					// Any message rejects the DTO; otherwise a null ID means create and a resolved
					// ID means update, and that ID is also kept for the queue lookup.
					CAT.error("User error: Activity entity will not be persisted");
					activityNotPersistedInfos.add(activityNotPersistedInfo);
				} else if (activity.getID() == null) {
					newActivityWrappers.add(activityWrapper);
				} else {
					oldActivityWrappers.add(activityWrapper);
					activityIds.add(activity.getID());
				}
			}
			Map<ID, List<ID>> activityIDQueueIDMap;
			try
			{
				// Loads the current queue IDs of all existing activities in one call, keyed by
				// activity ID.
				activityIDQueueIDMap = m_activityManager.findQueueForActivities(activityIds);
			}
			catch (BbmFinderException e)
			{
				CAT.error("Failed to load queue ids!", e);
				throw new ServiceApplicationException(
						"Failed to load queue ids!", e);
			}
			catch (RemoteException e)
			{
				CAT.error("Failed to load queue ids!", e);
				throw new ServiceApplicationException(
						"Failed to load queue ids!", e);
			}
			
			// Current queue links are added to the requested set, so the set passed to
			// updateActivity keeps them. Example: requested {A}, current [B, C] gives {A, B, C}
			// and forces queue hopping on.
			for (ActivityWithMediaIdsWrapper oldActivityWrapper : oldActivityWrappers)
			{
				List<ID> oldQueueIDs = activityIDQueueIDMap.get(oldActivityWrapper.getActivity().getID());
				if(oldQueueIDs != null && oldQueueIDs.size() >0){
					oldActivityWrapper.getQueueIDs().addAll(oldQueueIDs);
					oldActivityWrapper.getActivity().setQueueHopping(true);
				}
			}	

			CAT.info("Succeeded to convert DTOs!");
		} catch (RuntimeException e) {
			CAT.error("Failed to convert DTOs!", e);
			// Runtime failures, such as a null media list, end the whole batch before
			// createOrUpdate persists anything.
			throw new ServiceApplicationException("System bug: activityDTO to activity entity conversion failure", e);
		}
	}

	/**
	 * Returns the ID of the first category the filter finds, or null after adding a message when
	 * the type is empty or no category matches.
	 */
	private ID convertActivityCategoryName2ID(ActivityNotPersistedInfo activityNotPersistedInfo, String activityType) throws ServiceApplicationException
	{
		// validate args
		if (StringUtil.isEmpty(activityType)) {
			activityNotPersistedInfo.addActivityTypeMissingMessage();
			return null;
		}
		// get entity id for activity type
		ActivityCategoryFilter activityCategoryNameFilter = new ActivityCategoryFilter();
		activityCategoryNameFilter.setActivityCategoryName(activityType, 4);
		Collection<ActivityCategory> activityCategorys;
		try {
			activityCategorys = m_activityManager.findActivityCategories(activityCategoryNameFilter);
		} catch (RemoteException e) {
			throw (new ServiceApplicationException(e));
		} catch (BbmFinderException e) {
			throw (new ServiceApplicationException(e));
		}
		if (activityCategorys.isEmpty()) {
			activityNotPersistedInfo.addNoSuchActivityTypeMessage(activityType);
			return null;
		}
		ActivityCategory activityCategory = activityCategorys.iterator().next();
		return activityCategory.getID();
	}
	/**
	 * Carries one activity entity from conversion to persistence, together with its media IDs,
	 * resolved queue IDs and external ID.
	 */
	public static class ActivityWithMediaIdsWrapper
	{
		protected Activity m_activity;
		protected List<ID> m_mediaIDs;
		/**
		 * Starts as an empty mutable set so the queue merge for existing activities can always add
		 * to it.
		 */
		protected Set<ID> m_queueIDs = new HashSet<ID>();
		protected ID m_activityExternalID;

		/**
		 * @return the activity
		 */
		public Activity getActivity()
		{
			return m_activity;
		}

		/**
		 * @param activity
		 *            the activity to set
		 */
		public void setActivity(Activity activity)
		{
			m_activity = activity;
		}

		/**
		 * @return the mediaIDs
		 */
		public List<ID> getMediaIDs()
		{
			return m_mediaIDs;
		}

		/**
		 * @param mediaIDs
		 *            the mediaIDs to set
		 */
		public void setMediaIDs(List<ID> mediaIDs)
		{
			m_mediaIDs = mediaIDs;
		}

		public Set<ID> getQueueIDs() {
			return m_queueIDs;
		}

		public void setQueueIDs(Set<ID> queueIDs) {
			// The given set is stored as is, so the later queue merge in convertToEntity adds to
			// that same set.
			m_queueIDs = queueIDs;
		}
		
		public ID getActivityExternalID() {
			return m_activityExternalID;
		}

		public void setActivityExternalID(ID activityExternalID) {
			m_activityExternalID = activityExternalID;
		}
}
}
