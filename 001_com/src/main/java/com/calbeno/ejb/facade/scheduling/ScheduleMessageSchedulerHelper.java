package com.calbeno.ejb.facade.scheduling;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoUtil;
import com.obritix.common.logging.Category;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.Log;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.campaign.model.SchedulingState;
import com.obritix.ejb.bbm.campaign.model.SchedulingWarning;
import com.obritix.ejb.core.base.MultiUserException;
import com.calbeno.ejb.bbm.schedule.model.ScheduleMessage;
import com.calbeno.ejb.bbm.schedule.model.ScheduleMessageDAO;
import com.calbeno.ejb.bbm.schedule.model.ScheduleMessageFieldInfo;
import com.calbeno.ejb.bbm.schedule.model.ScheduleMessageParameters;
import com.calbeno.ejb.bbm.schedule.model.ScheduleMessageParametersDAO;
import com.calbeno.ejb.bbm.schedule.model.ScheduleMessageParametersFieldInfo;
import com.calbeno.ejb.bbm.schedule.model.ScheduleMessageRequestMapping;
import com.calbeno.ejb.bbm.schedule.model.ScheduleMessageRequestMappingDAO;
import com.calbeno.ejb.bbm.schedule.model.ScheduleMessageRequestMappingFieldInfo;
import com.calbeno.ejb.bbm.schedule.model.WSAutoScheduleRequest;
import com.calbeno.ejb.bbm.schedule.model.WSAutoScheduleRequestDAO;
import com.calbeno.ejb.bbm.schedule.model.WSAutoScheduleRequestFieldInfo;
import com.calbeno.ejb.bbm.schedule.util.SchedulingRequestUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Helper class. This class takes care of all the related DB operations.
 */
public class ScheduleMessageSchedulerHelper {

	/**
	 * Separates the values in both the message parameter string and the accumulated warning codes
	 * and descriptions on a request; parsing splits on the same character, so any value containing
	 * it comes back as more than one entry.
	 */
	private static final String DELIMITER = "|";
	/**
	 * A warning whose type index equals this value counts as an error, which marks the request "E"
	 * rather than leaving its status untouched.
	 */
	private static final int ERROR_TYPE_INDEX = -2;
	/**
	 * Only an overall status of exactly this value marks a request "D"; any other value is stored
	 * as progress alone.
	 */
	public static final int COMPLETED_PERCENTAGE_PROGRESS = 100;
	/**
	 * Any algorithm value at or above this is rejected by
	 * validateSecondaryParamsAndUpdateInvalidRequests.
	 */
	public static final int SCHEDULING_ALGO_UNTIL_STOPPED = 2;

	// category used for Logging
	private static Category m_cat = Log.initCategory(ScheduleMessageSchedulerHelper.class.getName());

	public ScheduleMessageSchedulerHelper() {
	}

	/**
	 * Method to extract the scheduling parameters stored as a delimited string in the message.
	 * 
	 * @param message
	 * @return string array of params
	 */
	public String[] extractParamters(ScheduleMessage message) {
		// Fails fast here, because the parameter string is read from the message itself.
		if(message == null) {
			throw new IllegalArgumentException("The scheduling message cannot be null");
		}
		return StringUtil.parseStringToArray(message.getParameters(), DELIMITER);
	}

	/**
	 * Method to get the scheduling parameters as a single String delimited by ScheduleMessageSchedulerHelper.DELIMITER . This is used
	 * for the ScheduleMessage stored in the DB.
	 * 
	 * @param message
	 *            ScheduleRequestsMessage
	 * @return string of delimited parameters, or null if the message has no parameters
	 */
	public String getDelimitedParameters(ScheduleRequestsMessage message) {
		validateNull(message);

		// A null array gives a null column, not an empty string, so readers must treat both as "no
		// parameters".
		String[] params = message.getSchedulingParameters();
		if(params != null) {
			return StringUtil.createDelimitedString(params, DELIMITER);
		}
		return null;
	}

	/**
	 * Method to get the mappings between the requests and the message created.
	 * 
	 * @param message
	 *            ScheduleRequestsMessage
	 * @param messageID
	 *            MessageID of the message created
	 * @return List with the mappings between the requests and the message created.
	 */
	public List<ScheduleMessageRequestMapping> getMessageRequestMappings(ScheduleRequestsMessage message, ID messageID) {
		List<ScheduleMessageRequestMapping> statuses = new ArrayList<ScheduleMessageRequestMapping>();
		List<ID> requests = message.getRequestsToSchedule();

		// One mapping per request ID, all pointing at the same message; an empty request list
		// gives an empty list, and duplicate IDs give duplicate mappings.
		for(ID request : requests) {
			ScheduleMessageRequestMapping mapping = new ScheduleMessageRequestMapping();
			mapping.setFieldValue(ScheduleMessageRequestMappingFieldInfo.MESSAGEID, messageID);
			mapping.setFieldValue(ScheduleMessageRequestMappingFieldInfo.REQUESTID, request);
			statuses.add(mapping);
		}
		return statuses;
	}

	/**
	 * Method to get a DB message from the ScheduleRequestsMessage.
	 * 
	 * @param message
	 *            ScheduleRequestsMessage
	 * @return ScheduleMessage
	 */
	public ScheduleMessage getDBMessageFromJMSMessage(ScheduleRequestsMessage message) {
		validateNull(message);

		ScheduleMessage dbMessage = new ScheduleMessage();
		// Field indexes are written out of order, so each index must match the field of
		// ScheduleMessage; position in this block means nothing.
		dbMessage.setFieldValue(ScheduleMessageFieldInfo.ACTION, message.getSchedulingAction());
		dbMessage.setFieldValue(ScheduleMessageFieldInfo.ENABLELQF, message.isEnableLQF());
		dbMessage.setFieldValue(ScheduleMessageFieldInfo.ISWHATIFMODE, message.isWhatIfMode());
		dbMessage.setFieldValue(ScheduleMessageFieldInfo.OVERRIDESCHEDULES, message.isOverrideSchedules());
		dbMessage.setFieldValue(ScheduleMessageFieldInfo.RECALCSUBCAMPAIGNS, message.isRecalcSubCampaign());
		dbMessage.setFieldValue(ScheduleMessageFieldInfo.PARAMETERS, getDelimitedParameters(message));
		dbMessage.setFieldValue(ScheduleMessageFieldInfo.SCHEDULEINORDER, message.isScheduleInChronologicalOrder());
		dbMessage.setFieldValue(ScheduleMessageFieldInfo.USERSEAL, message.getUserSeal());
		// Fields 9 and 10 take separate current-time reads, so the two timestamps can differ by a
		// few milliseconds.
		dbMessage.setFieldValue(ScheduleMessageFieldInfo.DATECREATED, Calendar.getInstance().getTime());
		dbMessage.setFieldValue(ScheduleMessageFieldInfo.LASTUPDATED, Calendar.getInstance().getTime());
		return dbMessage;

	}

	/**
	 * Method to update a ScheduleMessage.
	 * 
	 * @param message
	 *            ScheduleMessage
	 * @throws MultiUserException
	 * @throws BbmUpdateException
	 */
	public void updateMessage(ScheduleMessage message) throws MultiUserException, BbmUpdateException {
		// The last-updated field is refreshed before every update, so ordering by last update
		// reflects the latest write.
		message.setFieldValue(ScheduleMessageFieldInfo.LASTUPDATED, Calendar.getInstance().getTime());
		ScheduleMessageDAO messageDAO = new ScheduleMessageDAO();
		// cleanUp runs even when the update throws, so the DAO is always released. The same
		// pattern holds for every DAO below.
		try {
			messageDAO.updateObject(message);
		} finally {
			messageDAO.cleanUp();
		}
	}

	/**
	 * Method to validate the ScheduleRequestsMessage.
	 * 
	 * @param message
	 *            ScheduleRequestsMessage
	 */
	private void validateNull(ScheduleRequestsMessage message) {
		if(message == null) {
			throw new IllegalArgumentException("The message cannot be null");
		}
	}

	/**
	 * Method to create the mappings of the requests to be scheduled for a particular ScheduleMessage.
	 * 
	 * @param message
	 *            ScheduleRequestsMessage
	 * @param messageID
	 *            Message ID of the message whose request mappings are to be created
	 * @throws BbmCreateException
	 */
	public void createRequestMappings(ScheduleRequestsMessage message, ID messageID) throws BbmCreateException {
		ScheduleMessageRequestMappingDAO dao = new ScheduleMessageRequestMappingDAO();
		try {
			dao.createObjects(getMessageRequestMappings(message, messageID));
		} finally {
			dao.cleanUp();
		}
	}

	/**
	 * Method to create the secondary parameters.
	 * 
	 * @param message
	 *            ScheduleRequestsMessage
	 * @param messageID
	 *            Message ID of the message whose params are to be created
	 * @throws BbmCreateException
	 */
	public void createSecondaryParameters(ScheduleRequestsMessage message, ID messageID) throws BbmCreateException {
		// With no secondary map nothing is written, so the message has no parameter row at all.
		Map<String, Object> secondaryParams = message.getScheduleRequestParameters().getSecondarySchedParams();
		if(secondaryParams == null) {
			return;
		}

		ScheduleMessageParameters parameters = new ScheduleMessageParameters();
		// Only map keys that name a field of ScheduleMessageParameters are stored; other keys are
		// dropped silently.
		List<String> allFieldNames = Arrays.asList(parameters.getFieldNames());
		// Field 1 links the parameter row to its parent message; it must be set before the row is
		// created.
		parameters.setFieldValue(ScheduleMessageParametersFieldInfo.MESSAGEID, messageID);

		ScheduleMessageParametersDAO dao = new ScheduleMessageParametersDAO();
		try {
			for(Map.Entry<String, Object> entry : secondaryParams.entrySet()) {
				if(allFieldNames.contains(entry.getKey())) {
					// Use bean properties and field names to generate the field index
					int fieldIndex = dao.getDaoFieldInfo().getFieldIndexByName(entry.getKey());
					parameters.setFieldValue(fieldIndex, entry.getValue());
				}
			}
			// A single row holds every matching key; with no matching keys it holds only the
			// message ID.
			dao.createObject(parameters);
		} finally {
			dao.cleanUp();
		}
	}

	/**
	 * Method to delete the parameters.
	 * 
	 * @param messageIDs
	 *            List of message ids whose params have to be deleted.
	 * @throws BbmRemoveException
	 */
	public void deleteMessageParametersByMessageID(List<ID> messageIDs) throws BbmRemoveException {
		ScheduleMessageParametersDAO dao = new ScheduleMessageParametersDAO();
		try {
			dao.deleteObjectsWithParentIDs(messageIDs);
		} finally {
			dao.cleanUp();
		}
	}

	/**
	 * Method to delete a ScheduleMessage.
	 * 
	 * @param messageIDs List of messageIDs to be deleted
	 * @throws BbmRemoveException
	 */
	public void deleteMessages(List<ID> messageIDs) throws BbmRemoveException {
		ScheduleMessageDAO dao = new ScheduleMessageDAO();
		try {
			dao.deleteObjects(messageIDs);
		} finally {
			dao.cleanUp();
		}
	}

	/**
	 * Method to delete all the mappings related to requests for a ScheduleMessage.
	 * 
	 * @param messageIDs List of messageIDs whose mappings are to be deleted
	 * @throws BbmRemoveException
	 */
	public void deleteMessageRequestMappingsByMessageIDs(List<ID> messageIDs) throws BbmRemoveException {
		ScheduleMessageRequestMappingDAO dao = new ScheduleMessageRequestMappingDAO();
		try {
			dao.deleteObjectsWithParentIDs(messageIDs);
		} finally {
			dao.cleanUp();
		}
	}

	/**
	 * Method to clear all completed ScheduleMessages.
	 * 
	 * @throws BbmFinderException
	 * @throws BbmRemoveException
	 */
	public void clearCompletedMessages() throws BbmFinderException, BbmRemoveException {
		// Each message costs three lookups here, so this runs in time linear in the number of
		// stored messages.
		Collection<ScheduleMessage> allMessages = getAllMessages();
		List<ID> toDelete = new ArrayList<ID>();

		for(ScheduleMessage message : allMessages) {

			// If the mapping lookup fails, getMappings returns an empty list.
			Collection<ScheduleMessageRequestMapping> mappings = getMappings(message.getID());
			// With no request IDs, getRequestsByStatus returns requests of that status across all
			// messages. A message with no mappings is therefore kept while any "N" or "P" request
			// exists anywhere.
			List<WSAutoScheduleRequest> newRequests = getRequestsByStatus(getRequestIDs(mappings), "N");
			List<WSAutoScheduleRequest> inProcessRequests = getRequestsByStatus(getRequestIDs(mappings),
					"P");

			// A message is deleted only when none of its requests is still new ("N") or in process
			// ("P").
			if(newRequests.isEmpty() && inProcessRequests.isEmpty()) {
				toDelete.add(message.getID());
			}
		}

		if(!toDelete.isEmpty()) {
			// Mappings and parameters go before their parent messages, so no child row is left
			// pointing at a deleted message.
			deleteMessageRequestMappingsByMessageIDs(toDelete);
			deleteMessageParametersByMessageID(toDelete);
			deleteMessages(toDelete);
		}
	}

	/**
	 * Method to copy the scheduling progress from the SchedulingState object to the db row of the request. If there are errors or
	 * warnings, they are appended to the records.
	 * 
	 * @param request the WSAutoScheduleRequest to be updated.
	 * @param state SchedulingState
	 * @return the boolean of error status of the scheduling of the request. Returns true if scheduling error else false
	 */
	public boolean copySchedulingStateToRequestAndGetErrorStatus(WSAutoScheduleRequest request, SchedulingState state) {
		// The overall status is stored as a progress value, expected to run from 0 to 100.
		int progress = state.getOverallStatus();
		request.setFieldValue(WSAutoScheduleRequestFieldInfo.PROGRESS, progress); // 0-100
		if(progress == COMPLETED_PERCENTAGE_PROGRESS) {
			request.setFieldValue(WSAutoScheduleRequestFieldInfo.SCHEDULESTATUS, "D");
			m_cat.info("Scheduling completed for Scheduling Period " + request.getSPID());
		}
		Collection warnings = state.getWarnings();
		boolean hasError = false;
		if(!warnings.isEmpty()) {
			StringBuilder warningBuffer = new StringBuilder();
			StringBuilder descriptionBuffer = new StringBuilder();
			// The delimiter goes before every entry except the first. For warnings A and B this
			// gives "A|B", not "|A|B" or "A|B|".
			int i = 0;
			for(Iterator it = warnings.iterator(); it.hasNext();) {

				if(i > 0) {
					warningBuffer.append(DELIMITER);
					descriptionBuffer.append(DELIMITER);
				}
				i++;
				SchedulingWarning warning = (SchedulingWarning) it.next();
				if(warning.getTypeIndex() == ERROR_TYPE_INDEX) {
					hasError = true;
				}
				warningBuffer.append(warning.getTypeString());
				descriptionBuffer.append(warning.getWarning());
			}

			// New warnings are added after any codes and messages already stored. For example, an
			// existing code "W1" plus new codes "W2|W3" becomes "W1|W2|W3", so history builds up
			// over repeated calls.
			String originalCode = (String) request.getFieldValue(WSAutoScheduleRequestFieldInfo.STATUSMESSAGETYPE);
			String originalMessage = request.getStatusMessage();

			request.setFieldValue(WSAutoScheduleRequestFieldInfo.STATUSMESSAGETYPE, ((originalCode == null) ? warningBuffer.toString() : originalCode
					+ DELIMITER + warningBuffer.toString()));
			request.setFieldValue(WSAutoScheduleRequestFieldInfo.STATUSMESSAGE, ((originalMessage == null) ? descriptionBuffer.toString()
					: originalMessage + DELIMITER + descriptionBuffer.toString()));

			// An error overrides the "D" set above, so a run that reaches 100% but reports an
			// error ends with status "E".
			if(hasError) {
				request.setFieldValue(WSAutoScheduleRequestFieldInfo.SCHEDULESTATUS, "E");
				m_cat.error("Error while scheduling Request " + request.getSPID() + " Status is " + state.toString());
			}
		}
		return hasError;
	}

	/**
	 * Method to check if there are any earlier scheduling periods whose requests are not complete. If there are such periods, returns true
	 * else false.
	 * 
	 * @param spID the scheduling period ID against which we are checking if there are earlier scheduling period requests not complete.
	 * @return the boolean to check if there are any earlier scheduling periods whose requests are not complete. Returns true if there are
	 *         such periods, else false.
	 */
	public boolean isEarlierSchedulingPeriodRequestIncomplete(int spID) {
		WSAutoScheduleRequestDAO dao = new WSAutoScheduleRequestDAO();

		// Only new and in-process requests count as incomplete.
		String[] status = { "N", "P" };
		try {
			return (!(dao.getRequestsBeforeSPByStatus(spID, status, true).isEmpty()));
		} catch (JdmoException e) {
			m_cat.warn("Error checking if there are requests for scheduling for a period earlier than the SP " + spID, e);
			return false;
		} finally {
			dao.cleanUp();
		}
	}

	/**
	 * Method to get the list of IDs of requests associated with the list of ScheduleMessageRequestMappings passed.
	 * 
	 * @param mappings Collection of mappings from which the request IDs have to be obtained.
	 * @return the List of request IDs obtained from the passed list of ScheduleMessageRequestMappings
	 * @throws BbmFinderException
	 */
	public List<ID> getRequestIDs(Collection<ScheduleMessageRequestMapping> mappings) throws BbmFinderException {
		List<ID> requestIds = new ArrayList<ID>();
		for(Iterator<ScheduleMessageRequestMapping> it = mappings.iterator(); it.hasNext();) {
			requestIds.add(it.next().getRequestID());
		}
		return requestIds;
	}

	/**
	 * Method to check whether there are requests in process for a particular scheduling period.
	 * 
	 * @param spID ID of the scheduling period whose requests have to be checked.
	 * @return true if in process requests exist for the scheduling period, else false
	 */
	public boolean doOpenRequestsExist(ID spID) {

		WSAutoScheduleRequestDAO dao = new WSAutoScheduleRequestDAO();

		try {
			// Counts only in-process ("P") requests; new ("N") ones do not make this true. Values
			// pass through JdmoUtil.asSqlLiteral before they are joined into the filter.
			return (!(dao.getObjects("A.SPID = " + JdmoUtil.asSqlLiteral(spID.toInt()) + " AND A.SCHEDULESTATUS = "
					+ JdmoUtil.asSqlLiteral("P"))
					.isEmpty()));
		} catch (BbmFinderException e) {
			m_cat.error("Error getting the scheduling requests for Scheduling Period " + spID, e);
			return false;
		} finally {
			dao.cleanUp();
		}
	}

	/**
	 * Method to increment the no. of error retries for requests of a particular status.
	 * 
	 * @param status Request status for which the error retry counter has to be incremented
	 * @throws JdmoException
	 */
	public void incrementErrorRetryCount(String status) throws JdmoException {
		WSAutoScheduleRequestDAO dao = new WSAutoScheduleRequestDAO();
		try {
			dao.incrementErrorRetryCountForRequests(status);
		} finally {
			dao.cleanUp();
		}
	}

	/**
	 * Method to update the status of all the requests whose error retry counter has hit a particular value.
	 * 
	 * @param maxErrorRetryCount Counter against which the requests are to be evaluated.
	 * @param currentStatus Current status of request
	 * @param newStatus Status to update to
	 * @param message The Status Message for the request.
	 * @throws JdmoException
	 */
	public void updateErrorStatus(int maxErrorRetryCount, String currentStatus, String newStatus, String message) throws JdmoException {
		WSAutoScheduleRequestDAO dao = new WSAutoScheduleRequestDAO();
		try {
			dao.updateStatusForMaxErrorRetry(maxErrorRetryCount, currentStatus, newStatus, message);
		} finally {
			dao.cleanUp();
		}
	}

	/**
	 * Method to retrieve a Collection of all ScheduleMessages present in the DB, ordered by last update.
	 * 
	 * @return Collection of all ScheduleMessages present in the DB
	 * @throws BbmFinderException
	 */
	public Collection<ScheduleMessage> getAllMessages() throws BbmFinderException {
		ScheduleMessageDAO messageDAO = new ScheduleMessageDAO();
		try {
			return messageDAO.getMessagesByLastUpdated();

		} finally {
			messageDAO.cleanUp();
		}
	}

	/**
	 * Method to retrieve a Collection of all mappings for a particular ScheduleMessage.
	 * 
	 * @param messageID ID of the ScheduleMessage whose mappings have to be obtained
	 * @return Collection of all ScheduleMessageRequestMappings for a particular ScheduleMessage
	 */
	public Collection<ScheduleMessageRequestMapping> getMappings(ID messageID) {
		ScheduleMessageRequestMappingDAO mappingDAO = new ScheduleMessageRequestMappingDAO();
		try {
			return mappingDAO.getRequestsForMessage(messageID);
		} catch (BbmFinderException e) {
			m_cat.error("Could not get requests for message " + messageID, e);
			// A lookup failure returns an empty list rather than throwing; see the
			// clearCompletedMessages note on what an empty list means there.
			return Collections.<ScheduleMessageRequestMapping> emptyList();
		} finally {
			mappingDAO.cleanUp();
		}
	}

	/**
	 * Method to retrieve a List of requests of a particular status that are present in the DB and are included in the list of request IDs
	 * passed. If no request IDs are passed, all requests of the status are returned.
	 * 
	 * @param requests List of request IDs of WSAutoScheduleRequests to be returned.
	 * @param status The status of the requests to be retrieved.
	 * @return List of WSAutoScheduleRequests that are present in the DB of the specified status and are included in the list of request IDs
	 *         passed.
	 * @throws BbmFinderException
	 */
	public List<WSAutoScheduleRequest> getRequestsByStatus(List<ID> requests, String status) throws BbmFinderException {
		WSAutoScheduleRequestDAO dao = new WSAutoScheduleRequestDAO();
		try {
			// A null or empty ID list means no ID filter at all, not "no results".
			if((requests == null) || requests.isEmpty()) {
				return dao.getRequestsByStatus(status);
			} else {
				return dao.getRequestsByStatus(status, requests);
			}
		} finally {
			dao.cleanUp();
		}
	}

	/**
	 * Method to get the scheduling action present against each request.
	 * 
	 * @param requests Collection of requests for which we have to get the scheduling action.
	 * @return Map of requests and it's scheduling actions
	 * @throws JdmoException
	 */
	public Map<ID, ScheduleMessage.SchedulingAction> getSchedulingActionForRequests(List<WSAutoScheduleRequest> requests)
			throws JdmoException {
		List<ID> requestIDs = new ArrayList<ID>();
		for(WSAutoScheduleRequest request : requests) {
			requestIDs.add(request.getID());
		}

		ScheduleMessageDAO messageDAO = new ScheduleMessageDAO();
		try {
			return messageDAO.getSchedulingActionByRequestID(requestIDs);
		} finally {
			messageDAO.cleanUp();
		}
	}

	/**
	 * Method to update the status of the request passed.
	 * 
	 * @param request WSAutoScheduleRequest to be updated.
	 * @throws MultiUserException
	 * @throws BbmUpdateException
	 */
	public void updateRequest(WSAutoScheduleRequest request) throws MultiUserException, BbmUpdateException {
		List<WSAutoScheduleRequest> requests = new ArrayList<WSAutoScheduleRequest>();
		requests.add(request);
		updateRequests(requests);
	}

	/**
	 * Method to update the status of the requests passed.
	 * 
	 * @param requests List of WSAutoScheduleRequests to be updated.
	 * @throws MultiUserException
	 * @throws BbmUpdateException
	 */
	public void updateRequests(List<WSAutoScheduleRequest> requests) throws MultiUserException, BbmUpdateException {
		// Every request gets its own time read before the batch update.
		for(WSAutoScheduleRequest request : requests) {
			request.setLastUpdated(Calendar.getInstance().getTime());
		}
		WSAutoScheduleRequestDAO dao = new WSAutoScheduleRequestDAO();
		try {
			dao.updateObjects(requests);
		} finally {
			dao.cleanUp();
		}
	}

	/**
	 * Method to update the status of the request passed.
	 * 
	 * @param request Request ID of WSAutoScheduleRequest to be updated.
	 * @param oldSttaus Old status of request
	 * @param newStatus New status of request
	 * @param statusMessage the status message for the request
	 * @throws JdmoException
	 */
	public void updateScheduleStatusForRequest(ID request, String oldSttaus, String newStatus, String statusMessage) throws JdmoException {
		List<ID> requests = new ArrayList<ID>();
		requests.add(request);
		updateScheduleStatusForRequests(requests, oldSttaus, newStatus, statusMessage);
	}

	/**
	 * Method to update the status of the requests passed.
	 * 
	 * @param requests List of request IDs of WSAutoScheduleRequests to be updated.
	 * @param oldSttaus Old status of request
	 * @param newStatus New status of request
	 * @param statusMessage the status message for the requests
	 * @throws JdmoException
	 */
	private void updateScheduleStatusForRequests(List<ID> requests, String oldSttaus, String newStatus, String statusMessage)
			throws JdmoException {
		WSAutoScheduleRequestDAO dao = new WSAutoScheduleRequestDAO();
		try {
			dao.updateScheduleStatus(requests, oldSttaus, newStatus, statusMessage);
		} finally {
			dao.cleanUp();
		}
	}

	/**
	 * Method to check if this scheduling period is already scheduled.
	 * 
	 * @param request the WSAutoScheduleRequest that has to be checked for scheduled.
	 * @return the boolean to check if this scheduling period is already scheduled. If YES, we can skip on this request with the status X.
	 */
	public boolean checkIfAlreadyScheduledAndUpdate(WSAutoScheduleRequest request) {

		int spID = request.getSPID();
		boolean isScheduled = SchedulingRequestUtil.getInstance().doesScheduleExist(spID);

		if(isScheduled) {
			m_cat.debug("The Scheduling Request of ID " + request.getID() + " for the scheduling period " + request.getSPID()
					+ " will not be scheduled as schedule already exists for the scheduling period");
			// Moves the request from "N" to "X" only when it is still "N". A failed update is
			// logged and ignored, and the request is still reported as already scheduled.
			try {
				updateScheduleStatusForRequest(request.getID(), "N",
						"X", "This SP is already scheduled and will not be scheduled.");
			} catch (Exception e) {
				m_cat.error("Error updating the Scheduling Request of ID " + request.getID() + " for the scheduling period "
						+ request.getSPID(), e);
			}
			return true;
		}
		return false;
	}

	/**
	 * Method to validate the secondary parameters. As schedule until stop is not supported we have to check if that parameter is used and
	 * fail the request if it the algo used is schedule until stop.
	 * 
	 * @param message the ScheduleRequestsMessage
	 * @return the boolean to indicate if the secondary params are valid.
	 */
	public boolean validateSecondaryParamsAndUpdateInvalidRequests(ScheduleRequestsMessage message) {

		Map<String, Object> secondaryParameters = message.getScheduleRequestParameters().getSecondarySchedParams();

		// The algorithm is the TIMETOSCHEDULE entry. The cast throws ClassCastException if that
		// value is not an Integer.
		if(secondaryParameters != null && secondaryParameters.get("TIMETOSCHEDULE") != null
				&& (Integer) secondaryParameters.get("TIMETOSCHEDULE") >= SCHEDULING_ALGO_UNTIL_STOPPED) {
			m_cat.error("This message cannot be scheduled as the scheduling action is schedule until stop. This cannot be handled by the scheduling engine as there no option for user intervention.");
			try {
				// All requests of the message are moved from "N" to "E". If that update fails, it
				// is only logged and the message is still rejected.
				updateScheduleStatusForRequests(message.getRequestsToSchedule(), "N",
						"E", "Could not schedule as the scheduling algorithm used is schedule until stop!");
			} catch (JdmoException e) {
				m_cat.error("Error updating the requests", e);
			}
			return false;
		}
		return true;
	}

}
