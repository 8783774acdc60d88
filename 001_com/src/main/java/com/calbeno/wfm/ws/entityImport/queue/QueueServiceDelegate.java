/*
 * Imports queues sent by an external system. createOrUpdate validates each QueueDTO and collects a
 * QueueNotPersistedInfo per invalid queue. The valid queues are split into new ones and ones
 * matching a stored queue. wrapQueue makes the split, looking for a stored id first through the
 * external-to-internal id mapping and then by queue name. New queues are then created with their
 * external id and existing ones updated, and an external id is linked when no mapping exists yet.
 * The managers are set in postConstruct and cleared in preDestroy, so the import depends on
 * postConstruct having obtained them.
 */
package com.calbeno.wfm.ws.entityImport.queue;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.logging.Category;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.BbmEJBCreateException;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmObjectNotFoundException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.dao.MapUtil;
import com.obritix.ejb.bbm.workload.ejb.WorkloadManager;
import com.obritix.ejb.bbm.workload.model.Queue;
import com.obritix.ejb.bbm.workresource.ejb.WorkResourceManager;
import com.obritix.ejb.core.Log;
import com.obritix.ejb.core.base.MultiUserException;
import com.calbeno.ejb.wfm.WfmManagerFactory;
import com.calbeno.wfm.ws.ServiceApplicationException;
import com.calbeno.wfm.ws.entityImport.EntityImportService;
import com.calbeno.wfm.ws.entityImport.queue.model.QueueDTO;
import com.calbeno.wfm.ws.util.ExternalIDUtil;
import com.calbeno.wfm.ws.util.MapJAXBType;
import com.calbeno.wfm.ws.util.SyncUtil;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.jws.WebMethod;
import javax.jws.WebParam;

public class QueueServiceDelegate {

	private static final long serialVersionUID = 1L;
	private static Category CAT = Log.initCategory(QueueServiceDelegate.class.getName());

	private WorkloadManager workloadManager = null;
	private WorkResourceManager workResourceManager = null;

	/**
	 * Returns information on the queues that could not be persisted
	 */
	public List<QueueNotPersistedInfo> createOrUpdate(Collection<QueueDTO> queueDTOs, String systemTypeName)  throws ServiceApplicationException {

		// An unknown or null system type name fails here, before any try block, so it is not
		// wrapped in ServiceApplicationException.
		MapUtil.SystemType systemType = MapUtil.SystemType.valueOf(systemTypeName);
		CAT.info("synchFrom(): systemType.name(): " + systemType.name());

		List<QueueNotPersistedInfo> queueNotPersistedInfos = new ArrayList<QueueNotPersistedInfo>();
		// Null or empty input returns an empty list without touching the managers or the id
		// mapping.
		if(queueDTOs == null || queueDTOs.isEmpty()){
			CAT.debug("No queues to create/ update");
			return queueNotPersistedInfos;
		}
		// get Queues and their External IDs
		Collection<QueueWithExternalIDWrapper> newQueueWrappers = new ArrayList<QueueWithExternalIDWrapper>();
		Collection<QueueWithExternalIDWrapper> oldQueueWrappers = new ArrayList<QueueWithExternalIDWrapper>();
		// Only runtime exceptions are wrapped here; a ServiceApplicationException thrown during
		// conversion passes through unchanged.
		try {
			convertToEntity(queueDTOs, systemType, newQueueWrappers, oldQueueWrappers, queueNotPersistedInfos);
			CAT.info("Succeeded to convert DTOs!");
		}
		catch(RuntimeException e){
			CAT.error("Unrecoverable system bug while converting DTO to entity Queue", e);
			throw new ServiceApplicationException(e);
		}

		CAT.info("createOrUpdate(): new and old queues size() resp.: " + newQueueWrappers.size() + ", "  + oldQueueWrappers.size());

		// do create or update as needed
		if(workloadManager == null) {
			CAT.error("In createOrUpdate method: ejb manager does not exist");
		}

		// All creates run before any update, and the first exception ends the loop, so later
		// queues are not attempted.
		try {
			for(QueueWithExternalIDWrapper newQueueWrapper : newQueueWrappers){
				workloadManager.createQueue(newQueueWrapper.getQueue(), systemType, newQueueWrapper.getQueueExernalID());
			}
			for(QueueWithExternalIDWrapper oldQueueWrapper : oldQueueWrappers){
				workloadManager.updateQueue(oldQueueWrapper.getQueue());
				if(oldQueueWrapper.getQueueExernalID() != null){
					// An existing queue found only by name has no mapping yet; linking its
					// external id lets the next import find it through the mapping.
					ID wfoQueueSID = MapUtil.getExternalToWfoID(systemType, com.obritix.ejb.bbm.dao.MapUtil.ObjectType.Queue, oldQueueWrapper.getQueueExernalID());
					if(wfoQueueSID == null){
						workloadManager.matchQueueWithExternalID(oldQueueWrapper.getQueue(), systemType, oldQueueWrapper.getQueueExernalID());
					}
				}
			}
			// The returned list holds only validation rejections; persistence failures are thrown
			// instead of listed.
			return queueNotPersistedInfos;
		}
		catch(BbmCreateException e) {
			CAT.error("Failed to create the queue!", e);
			throw new ServiceApplicationException("Failed to create the queue!", e);
		}
		catch(BbmUpdateException e) {
			CAT.error("Failed to update the queue!", e);
			throw new ServiceApplicationException("Failed to update the queue!", e);
		}
		catch(RemoteException e) {
			CAT.error("There was a communication fault invoking workloadManager", e);
			throw new ServiceApplicationException("There was a communication fault invoking workloadManager", e);
		}
		catch(RuntimeException e){
			CAT.error("Failed to persist the queue due to Runtime Exception", e);
			throw new ServiceApplicationException("Failed to persist the queue due to Runtime Exception", e);
		}
		catch(MultiUserException e){
			CAT.error("Failed to persist the queue due to Database lock", e);
			throw new ServiceApplicationException("Failed to persist the queue due to Database lock", e);
		}
		catch(Exception any) {
			CAT.error("failed to Create/Update Queue!", any);
			throw new ServiceApplicationException(any);
		}
	}

	/**
	 * Tells which of the given queue external source ids are already saved
	 */
	@WebMethod
	public MapJAXBType areSaved(@WebParam(name="queueExternalSourceIds") Collection<String> queueExternalSourceIds,
			@WebParam(name="systemTypeName") String systemTypeName)  throws ServiceApplicationException{
		// Delegates to SyncUtil with the Queue object type, so only queue mappings of the given
		// system are consulted.
		return SyncUtil.areSaved(queueExternalSourceIds, systemTypeName, MapUtil.ObjectType.Queue);
	}


	@PostConstruct
	public void postConstruct() {
		// If lookup fails, both managers stay null and the error is only logged, so later imports
		// fail when they use them.
		try {
			workloadManager = WfmManagerFactory.getWorkloadManager();
			workResourceManager = BbmManagerFactory.getWorkResourceManager();
			CAT.info("Succeeded to obtain reference to managers :)");
		} catch (BbmEJBCreateException e) {
			CAT.error("Failed to obtain reference to managers :(", e);
		}
	}


	@PreDestroy
	public void preDestroy() {
		workloadManager = null;
		workResourceManager = null;
	}

	/**
	 * Create new Queue DOs with their External IDs
	 * and update DOs for existing queues
	 */
	protected void convertToEntity(Collection<QueueDTO> queueDTOs, MapUtil.SystemType systemType, 
			Collection<QueueWithExternalIDWrapper> newQueues, Collection<QueueWithExternalIDWrapper> oldQueues, List<QueueNotPersistedInfo> queueNotPersistedInfos)
					throws ServiceApplicationException  {

		// clear the mapping store
		MapUtil.flushMap(systemType);

		// pre load organizations map
		SyncUtil.getOrganizationIDsByNamesCaseInsensitive(Collections.<String> emptyList(), workResourceManager, true);

		// Each DTO is handled on its own, and a DTO that fails validation does not stop the rest.
		// The lookups rely on the mapping store being flushed and the organization map being
		// preloaded just above.
		for (QueueDTO queueDTO : queueDTOs) {

			addQueueDTOToCollection(systemType, queueDTO, queueNotPersistedInfos, newQueues, oldQueues);
		}
	}

	/**
	 * Runs every check so that one info lists all the problems of a queue. A queue is wrapped and
	 * sorted into new or old only when no message was added.
	 */
	private void addQueueDTOToCollection(MapUtil.SystemType systemType, QueueDTO queueDTO, Collection<QueueNotPersistedInfo> queueNotPersistedInfos,
			Collection<QueueWithExternalIDWrapper> newQueues, Collection<QueueWithExternalIDWrapper> oldQueues) throws ServiceApplicationException {
		// The info is created before validation, so it may carry a null or blank external id.
		QueueNotPersistedInfo queueNotPersistedInfo = new QueueNotPersistedInfo(queueDTO.getExternalSourceId());

		validateQueueDTOExternalDAndName(queueDTO, queueNotPersistedInfo);
		// orgID is null whenever an organization message was added, and it is used only when no
		// message exists, so a wrapped queue always gets a found organization.
		ID orgID = getOrgIdFromQueueDTO(queueDTO, queueNotPersistedInfo);

		if (StringUtil.isEmptyOrWhiteSpace(queueDTO.getMediaId())) {
			queueNotPersistedInfo.addMediaIdMissingMessage();
		}
		if (!queueNotPersistedInfo.getMessages().isEmpty()) {
			CAT.error("User error: Activity entity will not be persisted");
			queueNotPersistedInfos.add(queueNotPersistedInfo);
		} else {
			QueueWithExternalIDWrapper queueWrapper = new QueueWithExternalIDWrapper();
			ID queueId = wrapQueue(systemType, orgID, queueDTO, queueWrapper);

			// A null id means neither the mapping nor the name lookup found a stored queue, so the
			// queue is created; otherwise it is updated.
			if (queueId == null){
				newQueues.add(queueWrapper);
			} else {
				oldQueues.add(queueWrapper);
			}
		}
	}

	/**
	 * External id and name are checked independently. Within each group only the first failing
	 * check is reported: a name "A.B" that is also too long only gets the invalid-characters
	 * message.
	 */
	private void validateQueueDTOExternalDAndName(QueueDTO queueDTO, QueueNotPersistedInfo queueNotPersistedInfo) {
		if (StringUtil.isEmptyOrWhiteSpace(queueDTO.getExternalSourceId())){
			queueNotPersistedInfo.addExternalIdMissingMessage(queueDTO.getName());
		}
		else if (queueDTO.getExternalSourceId().length() > EntityImportService.EXTERNALID_MAX_LENGTH){
			queueNotPersistedInfo.addExternalIdLengthExceededMessage(queueDTO.getExternalSourceId().length(), EntityImportService.EXTERNALID_MAX_LENGTH);
		}
		if (StringUtil.isEmptyOrWhiteSpace(queueDTO.getName())) {
			queueNotPersistedInfo.addNameMissingMessage();
		} 
		else if (StringUtil.containsInvalidChars(queueDTO.getName(), "[]<>\"&!?,.")){
			queueNotPersistedInfo.addNameHasInvalidCharactersMessage("[]<>\"&!?,.");
		}
		else if (queueDTO.getName().length() > EntityImportService.NAME_MAX_LENGTH){
			queueNotPersistedInfo.addNameLengthExceededMessage(queueDTO.getName().length(), EntityImportService.NAME_MAX_LENGTH);
		}
	}

	/*
	 * Retrieve corresponding Organization ID from the Organization name.
	 * If organization name validations fail, information on invalidity is added to queueNotPersistedInfo.
	 */
	private ID getOrgIdFromQueueDTO(QueueDTO queueDTO, QueueNotPersistedInfo queueNotPersistedInfo) throws ServiceApplicationException {
		ID orgID = null;
		// A blank name skips the lookup and adds the missing-name message. A name that matches no
		// organization adds the no-such-organization message.
		if (StringUtil.isEmptyOrWhiteSpace(queueDTO.getOrganizationName())) {
			queueNotPersistedInfo.addOrganizationNameMissingMessage();
		} else {
			orgID = SyncUtil.getOrganizationIDByNameCaseInsensitive(queueDTO.getOrganizationName(), workResourceManager, false);
			CAT.info("Mapped org external id to: " + orgID);

			if(orgID == null) {
				queueNotPersistedInfo.addNoSuchOrganizatonNameMessage(queueDTO.getOrganizationName());
			}
		}
		return orgID;
	}

	private ID wrapQueue(MapUtil.SystemType systemType, ID orgID, QueueDTO queueDTO, QueueWithExternalIDWrapper queueWrapper) throws ServiceApplicationException {
		// The wrapper is filled before the lookup so it holds the queue and external id even
		// though the id is resolved afterward.
		Queue queue = new Queue();
		queueWrapper.setQueue(queue);

		// The external id combines the system type with the source id. The same value drives the
		// mapping lookup and is stored on the queue.
		ID queueExternalID = ExternalIDUtil.buildExternalID(systemType, queueDTO.getExternalSourceId());
		queueWrapper.setQueueExernalID(queueExternalID);

		try {
			ID wfoQueueSID = MapUtil.getExternalToWfoID(systemType, com.obritix.ejb.bbm.dao.MapUtil.ObjectType.Queue , queueWrapper.getQueueExernalID());
			// Falls back to matching by name, so an unmapped external queue whose name equals a
			// stored queue updates that queue instead of creating a duplicate.
			if(wfoQueueSID == null) { // not found; see if already exists by name
				// Unlike createOrUpdate, a missing manager here stops the import with an
				// exception.
				if(workloadManager == null) {
					CAT.error("QueueServiceDelegate failed to obtain reference to WorkloadManager session bean!");
					throw new ServiceApplicationException("QueueServiceDelegate failed to obtain reference to WorkloadManager session bean!");
				}

				wfoQueueSID = workloadManager.getQueueIDByName(queueDTO.getName());
			}
			// The id stays null when neither lookup succeeds, and that is what marks the queue as
			// new.
			queue.setID(wfoQueueSID);
			CAT.info("Mapped external id to: " + wfoQueueSID);
		} catch (RemoteException e) {
			throw new ServiceApplicationException(e);
		} catch (BbmObjectNotFoundException e) {
			throw new ServiceApplicationException(e);
		} catch (BbmFinderException e) {
			throw new ServiceApplicationException(e);
		} catch (JdmoException e) {
			throw new ServiceApplicationException(e);
		}

		// All fields are copied from the DTO in both cases, so an update replaces the stored name,
		// description, media id and organization.
		queue.setExternalID(queueExternalID);
		queue.setOrganizationID(orgID);
		queue.setName(queueDTO.getName());
		queue.setDescription(queueDTO.getDescription());
		queue.setMediaStrID(queueDTO.getMediaId());

		return queue.getID();
	}

	// A wrapper to add a queue including its exernal ID as a single element to a collection
	public static class QueueWithExternalIDWrapper {
		protected Queue queue;
		protected ID queueExernalID;

		public Queue getQueue() {
			return queue;
		}
		public void setQueue(Queue queue) {
			this.queue = queue;
		}
		public ID getQueueExernalID() {
			return queueExernalID;
		}
		public void setQueueExernalID(ID queueExernalID) {
			this.queueExernalID = queueExernalID;
		}
	}
}
