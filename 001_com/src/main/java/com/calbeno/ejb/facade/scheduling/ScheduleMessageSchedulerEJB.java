/*
 * Drives automatic scheduling of requests: it stores incoming schedule messages with their
 * parameters and request mappings, then on later calls picks status N requests, triggers a
 * recalculation through the CORBA facade manager, and polls the campaign manager to move status P
 * requests on to completion or to status E. Capacity is the count of integration servers times
 * CPUs per server, and it is checked again before each message and each request.
 * scheduleReadyRequests, updateStatusAndClearCompletedRequests and clearOrphanRequests are plain
 * entry points that keep no progress between calls, so each run starts again from what is stored.
 * onEjbCreate must have run first so the managers and the helper are set. Retry counts and
 * intervals come from DB config with fixed fallbacks, and every staleness test goes through isOld,
 * whose threshold is never below the configured retry interval.
 */
package com.calbeno.ejb.facade.scheduling;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.logging.Category;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.Log;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.campaign.ejb.CampaignManager;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.campaign.model.SchedulingRequest;
import com.obritix.ejb.bbm.campaign.model.SchedulingState;
import com.obritix.ejb.bbm.campaign.model.SchedulingWarning;
import com.obritix.ejb.bbm.config.ejb.DBConfigManager;
import com.obritix.ejb.core.CoreManagerFactory;
import com.obritix.ejb.core.base.MultiUserException;
import com.obritix.ejb.core.base.SessionEJBBase;
import com.obritix.ejb.facade.FacadeManagerFactory;
import com.obritix.ejb.facade.corbafacade.ejb.FacadeCorbaFacadeManager;
import com.calbeno.ejb.bbm.schedule.model.ScheduleMessage;
import com.calbeno.ejb.bbm.schedule.model.ScheduleMessageDAO;
import com.calbeno.ejb.bbm.schedule.model.ScheduleMessageParameters;
import com.calbeno.ejb.bbm.schedule.model.ScheduleMessageParametersDAO;
import com.calbeno.ejb.bbm.schedule.model.ScheduleMessageRequestMapping;
import com.calbeno.ejb.bbm.schedule.model.WSAutoScheduleRequest;
import com.calbeno.ejb.bbm.schedule.model.WSAutoScheduleRequestDAO;
import com.calbeno.ejb.bbm.schedule.model.WSAutoScheduleRequestFieldInfo;
import com.calbeno.ejb.wfm.WfmManagerFactory;
import com.fenlevo.ejb.core.base.CoreFinderException;
import com.fenlevo.ejb.core.security.UserManager;
import com.fenlevo.ejb.core.security.model.User;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.naming.Context;
import javax.naming.InitialContext;

public class ScheduleMessageSchedulerEJB extends SessionEJBBase {

	/**
	 * Static, so it is shared by every bean instance of this class in the same class loader;
	 * createDBMessage holds it so message inserts happen one at a time.
	 */
	private static final Object _CREATE_LOCK = new Object();

	/**
	 * Request code sent to the campaign manager by makeContinueRequest to let a scheduling run
	 * that stopped on warnings go on.
	 */
	private static final int REQUEST_CONTINUE = 3;

	public static final int DEFAULT_NO_OF_CPU = 5;

	private static final int COMPLETED_PERCENTAGE_PROGRESS = 100;
	private static final int DAYS_IN_WEEK = 7;

	private static final int DAYS_IN_THREE_WEEKS = 21;

	/**
	 * Base age after which a scheduling state or timestamp counts as stale; isOld raises it to the
	 * retry interval when that is larger.
	 */
	private static final int MAX_OLD_SCHEDULE_STATUS_MILLIS = 5 * 60 * 1000; // 5 mins

	private static final int DEFAULT_SCHEDULING_ERROR_RETRY_COUNT = 3;
	private static final int DEFAULT_SCHEDULING_RETRY_COUNT = 2;
	private static final long DEFAULT_SCHEDULING_RETRY_INTERVAL = 30 * 1000; //30 seconds
	/**
	 * Floor for getGiveUpForClearing: a status P request with no scheduling state is sent back to
	 * status N only after at least this long.
	 */
	private static final int DEFAULT_GIVE_UP_TIME = 15 * 60 * 1000; // 15 minutes
	
	private static final String COULD_NOT_SCHEDULE_DUE_TO_FSSERVER_ERROR 
								= "This could not be scheduled because of the integration server error!";
	
	private static Category m_cat = Log.initCategory(ScheduleMessageSchedulerEJB.class.getName());

	/**
	 * Chooses which variant of the campaign, config and user managers the factories return; set
	 * once in onEjbCreate from the environment entry WIF.
	 */
	private boolean isWhatIf  = false;
	
	private FacadeCorbaFacadeManager facadeCorbaFacadeManager;
	private CampaignManager campaignManager;
	private DBConfigManager dbConfigManager;
	private UserManager userManager;
	private ScheduleMessageSchedulerHelper schedulerHelper;

	public ScheduleMessageSchedulerEJB(){
		super.init(ScheduleMessageSchedulerEJB.class.getName());
	}

	@Override
	public void onEjbCreate() {
		// Any exception in this block, including one from the JNDI lookup, skips the assignments
		// after it and goes to handleException, so the managers and helper may stay null.
		try {
			
			Context ic = new InitialContext();
			Boolean wif = (Boolean)ic.lookup("java:comp/env/WIF");
			if(wif != null){
				isWhatIf = wif.booleanValue();
			}
			facadeCorbaFacadeManager = FacadeManagerFactory.getFacadeCorbaFacadeManager();
			
			campaignManager = WfmManagerFactory.getCampaignManager(isWhatIf);
			dbConfigManager = BbmManagerFactory.getDBConfigManager(isWhatIf);
			userManager = CoreManagerFactory.getUserManager(isWhatIf);
			schedulerHelper = new ScheduleMessageSchedulerHelper();
			
		} catch (Exception ex) {
			handleException("onEjbCreate", ex, false);
		}
	}

	@Override
	protected Category getCategory() {
		return m_cat;
	}

	public ID createMessage(ScheduleRequestsMessage message) throws BbmCreateException {
		if(message == null)
			throw new IllegalArgumentException("The message to be persisted in empty");
		ID created = null;
		// The helper validates the secondary parameters first; if that fails nothing is written
		// and null is returned, so callers must accept a null ID.
		if(schedulerHelper.validateSecondaryParamsAndUpdateInvalidRequests(message)) {
			// The message row is created first because its ID is the parent key for the secondary
			// parameters and the request mappings written next.
			created = createDBMessage(message);
			schedulerHelper.createSecondaryParameters(message, created);
			schedulerHelper.createRequestMappings(message,created);
		}
		return created;
	}

	public void scheduleReadyRequests(){
		methodStart("scheduleReadyRequests");
		try{
			// When no server is available this call has already raised the error retry count of
			// the waiting requests, so later runs can move them to status E.
			int availableServers = checkServersAndUpdateStatusForNonAvailability();
			// Messages are read before the capacity check so the error is logged only when there
			// is work waiting to be done.
			Collection<ScheduleMessage> allMessages = schedulerHelper.getAllMessages();
			if(availableServers <= 0) {
				if(!allMessages.isEmpty())
					m_cat.error("Scheduling not done due to the non-availability of FS server to schedule.");
				return;
			}
			scheduleMessages(allMessages, availableServers);
		}catch (BbmFinderException bfe){
			m_cat.error("Could not get Request messages", bfe);
			return ;
		}catch (RemoteException re){
			m_cat.error("Error scheduling the requests. They will be re-tried latter", re);
			return ;
		}
		catch (MultiUserException mue){
			m_cat.error("Error updating the request/message", mue);
			return;
		}catch (BbmUpdateException bue){
			m_cat.error("Error updating the request", bue);
			return;
		}
		catch (Exception any){
			m_cat.error("Error scheduling the requests. They will be re-tried latter", any);
			return ;
		}
		finally{
			methodFinish();
		}
	}

	public void updateStatusAndClearCompletedRequests(){
		methodStart("updateStatusAndClearCompletedRequests");
		try{
			// Loads status P requests, passing null where scheduleMessage passes a list of request
			// IDs.
			List<WSAutoScheduleRequest> requests = schedulerHelper.getRequestsByStatus(null, "P");
			if(!requests.isEmpty()) {
				// Returns only the requests whose fields changed in this pass, so untouched
				// requests are not written back.
				List<WSAutoScheduleRequest> requestsToBeUpdated = updateStatus(requests);
				if(!requestsToBeUpdated.isEmpty())
					schedulerHelper.updateRequests(requestsToBeUpdated);
			}
			// Runs even when there are no status P requests, so completed messages are cleared on
			// every call.
			schedulerHelper.clearCompletedMessages();
		}catch (BbmFinderException bfe){
			m_cat.error("Exception while getting/clearing scheduling status from Campaign Manager ", bfe);
			return ;
		}catch (RemoteException re){
			m_cat.error("Exception while clearing the schedule state", re);
			return ;
		}catch (JdmoException je){
			m_cat.error("Exception while updating scheduling status ", je);
			return ;
		}
		catch(MultiUserException mue){
			m_cat.error("Error while updating the scheduling status to the requests", mue);
			return ;
		}catch(BbmUpdateException bue){
			m_cat.error("Error while updating the scheduling status to the requests", bue);
			return ;
		}
		catch(BbmRemoveException bre){
			m_cat.error("Could not clear completed messages", bre);
			return ;
		}
		finally{
			methodFinish();
		}
	}

	public void clearOrphanRequests() {
		methodStart("clearOrphanRequests");
		WSAutoScheduleRequestDAO dao = new WSAutoScheduleRequestDAO();
		Calendar cal = Calendar.getInstance();
		// Uses a time one week before now, so only requests older than that are treated as orphans
		// and recent ones still get a chance to be linked.
		cal.add(Calendar.DATE, -DAYS_IN_WEEK);
		try {
			String[] statuses = {"N","P"};
			List<ID> requestIDs = dao.getRequestIDsNotLinkedToMessageByStatus(statuses, cal.getTime());
			if(!requestIDs.isEmpty()) {
				m_cat.warn("Cleared "+requestIDs.size()+" requests not connected to schedule message.");
				// Moves the orphans straight to status E with an explanatory message; the null
				// argument stands where the DAO would otherwise take the prior status.
				dao.updateScheduleStatus(requestIDs, null, "E", "Could not process requests as the schedule message could not be located.");
			}
		}catch(Exception any) {
			m_cat.error("Error purging new and in-process requests not connected to schedule message.", any);
		}
		finally {
			// The DAO is created before the try block so cleanUp runs even when the query throws.
			dao.cleanUp();
			methodFinish();
		}
	}

	private void scheduleMessages(Collection<ScheduleMessage> allMessages, int availableServers) throws BbmFinderException, MultiUserException, BbmUpdateException, RemoteException {
		// Messages are handled in the order the helper returns them; capacity is checked again
		// before each one because earlier messages use up servers.
		for (ScheduleMessage message : allMessages) {
			if(!doesFreeServerExist(availableServers))
				break;
			scheduleMessage(message, availableServers);
		}
	}

	private boolean scheduleMessage(ScheduleMessage message, int availableServers) throws MultiUserException, BbmUpdateException, RemoteException {
		boolean messageScheduled = false;
		Collection<ScheduleMessageRequestMapping> mappings = schedulerHelper.getMappings(message.getID());
		// A message without mappings has no requests to schedule and is reported as not scheduled.
		if(mappings == null || mappings.isEmpty())
			return false;
		List<WSAutoScheduleRequest> requests;
		try {
			// Only status N requests are picked, so requests already started or failed are skipped
			// here.
			requests = schedulerHelper.getRequestsByStatus(schedulerHelper.getRequestIDs(mappings), "N");
		} catch (BbmFinderException e) {
			m_cat.error("Could not get requests for message " +message.getID(), e);
			return false;
		}
		messageScheduled = scheduleRequests(requests, message, availableServers);
		// updateMessage runs only when at least one request was triggered, so a message with every
		// attempt failing keeps its old success and attempt times.
		if(messageScheduled) {
			//Updates the last success/attempt time.
			schedulerHelper.updateMessage(message);
		}
		return messageScheduled;

	}

	private boolean scheduleRequests(List<WSAutoScheduleRequest> requests, ScheduleMessage message, int availableServers) throws RemoteException, MultiUserException, BbmUpdateException {
		boolean requestScheduled = false;
		// The checks run in a fixed order: first drop requests past their retry limits, then those
		// already scheduled (unless the message overrides schedules), then stop when capacity runs
		// out, then skip those blocked by ordering or by neighbouring periods.
		for (WSAutoScheduleRequest request : requests) {
			if (checkForErrorsOrMaxRetriesAndUpdate(request)) {
				continue;
			}
			if (!message.isOverrideSchedules() && schedulerHelper.checkIfAlreadyScheduledAndUpdate(request)) {
				continue;
			}
			if(!doesFreeServerExist(availableServers)) {
				break;
			}
			if(!canScheduleNow(request.getSPID(), request.getMode(), message.isScheduleInOrder()))
				continue;
			if(scheduleRequest(request, message))
				requestScheduled = true;
		}
		return requestScheduled;

	}

	/**
	 * Compares RETRYCOUNT with the configured retry count (default 2) and ERRORRETRYCOUNT with the
	 * error retry count (default 3). For example a request with RETRYCOUNT 3 gives 3 > 2, so it
	 * moves from status N to E and the method returns true.
	 */
	private boolean checkForErrorsOrMaxRetriesAndUpdate(WSAutoScheduleRequest request) {
		boolean hasErrorOrMaxRetries = false;
		String message = request.getFormattedFieldValue(WSAutoScheduleRequestFieldInfo.STATUSMESSAGE);
		String newErrorMessage = null;
		// field 10: number of retries, field 11: error retry count
		if (request.getFieldValueInt(WSAutoScheduleRequestFieldInfo.RETRYCOUNT)
				> getSchedulingRetryCount()) {
			hasErrorOrMaxRetries = true;
			newErrorMessage = "This could not be scheduled after "
					+ request.getFieldValueInt(WSAutoScheduleRequestFieldInfo.RETRYCOUNT)
					+ " retries. This will not be scheduled.";
		} else if(request.getFieldValueInt(WSAutoScheduleRequestFieldInfo.ERRORRETRYCOUNT)
				> getSchedulingErrorRetryCount()) {
			hasErrorOrMaxRetries = true;
			newErrorMessage = COULD_NOT_SCHEDULE_DUE_TO_FSSERVER_ERROR;
		}
		if(hasErrorOrMaxRetries) {
				try {
					// Appends the new reason to any existing status message; a failed update is
					// only logged and the request is still reported as finished.
					schedulerHelper.updateScheduleStatusForRequest(request.getID(), "N", "E", message != null?message + " "+ newErrorMessage:newErrorMessage);
				} catch (Exception e) {
					m_cat.error("Error updating the Scheduling Request of ID " + request.getID()
										+ " for the scheduling period "
										+ request.getSPID(), e);
				}
		}
		return hasErrorOrMaxRetries;
	}

	private boolean scheduleRequest(WSAutoScheduleRequest request, ScheduleMessage message) throws RemoteException, MultiUserException, BbmUpdateException {
		boolean requestScheduled = false;
		int spID = request.getSPID();
		// The last modifying user triggers the recalculation; if that is absent the super user is
		// used, which may itself be null when its lookup fails.
		String user = request.getFormattedFieldValue(WSAutoScheduleRequestFieldInfo.MODIFIEDBY);
		if(user == null) {
			user = getSuperUser();
		}
		// Pushes the stored secondary parameters of the message onto the scheduling period before
		// the recalculation is triggered, so that the run can use them.
		setSecondarySchedulingParameters(message.getID(), ID.fromInt(spID));
		int status = facadeCorbaFacadeManager.recalcScheduling(user,
				getUserPassword(user, message.getUserSeal()), message.isWhatIfMode(), message.getSchedulingAction().getActionID(),
				ID.fromInt(request.getSPID()), message.isEnableLQF(), message.isRecalcSubCampaigns(), schedulerHelper.extractParamters(message));
		// Only status 1 counts as triggered: the request becomes status P and its error count is
		// reset so earlier failures do not add up.
		if (status == 1) {
			request.setFieldValue(WSAutoScheduleRequestFieldInfo.SCHEDULESTATUS, "P");
			request.setFieldValue(WSAutoScheduleRequestFieldInfo.ERRORRETRYCOUNT, 0);
			m_cat.debug("Scheduling Triggered for the Scheduling Request of ID " + request.getID()
			+ " for the scheduling period " + request.getSPID());
			requestScheduled = true;
		} else {
				m_cat.warn("An attempt to schedule the Scheduling Request of ID " + request.getID()
						+ " for the scheduling period " + request.getSPID()
						+ " failed. This will be reattempted at a later time. The error code from the Corba Facade Manager is "
						+ status + ".");
				// Each failed attempt raises the error count; when it reaches the configured limit
				// the request moves to status E. With the default 3, a count of 2 becomes 3 and 3
				// >= 3 sets status E.
				int oldCount = request.getFieldValueInt(WSAutoScheduleRequestFieldInfo.ERRORRETRYCOUNT);
				oldCount++;
				if(oldCount >= getSchedulingErrorRetryCount()){
					request.setFieldValue(WSAutoScheduleRequestFieldInfo.SCHEDULESTATUS, "E");
				}
				// Codes 3 and 4 also replace the status message; other codes only log the code.
				if (status == 3) {
	        		request.setFieldValue(WSAutoScheduleRequestFieldInfo.STATUSMESSAGE, "There was an error connecting to the Integration Server.  Please verify that the integration server is running.");
	        	}
	        	if (status == 4) {
	        		request.setFieldValue(WSAutoScheduleRequestFieldInfo.STATUSMESSAGE, "There was an error with the configuration of the Integration Server.");
	        	}
				request.setFieldValue(WSAutoScheduleRequestFieldInfo.ERRORRETRYCOUNT, oldCount);
		}
		// Runs on both paths, so the new status or the raised error count is always written back.
		schedulerHelper.updateRequest(request);
		return requestScheduled;
	}

	/**
	 * Looks up every scheduling action in one call, then for each request either marks it status E
	 * (no action found), copies the live scheduling state into it, or handles the case where no
	 * state exists yet.
	 */
	private List<WSAutoScheduleRequest> updateStatus(List<WSAutoScheduleRequest> requests) throws BbmFinderException, RemoteException, JdmoException {
		List<WSAutoScheduleRequest> requestsToBeUpdated = new ArrayList<WSAutoScheduleRequest>();
		Map<ID, ScheduleMessage.SchedulingAction> schedulingActionByRequestID = schedulerHelper.getSchedulingActionForRequests(requests);
		for (int i = 0; i < requests.size(); i++) {
			WSAutoScheduleRequest request =  requests.get(i);
			int spIDInt = request.getSPID();
			ID spID = ID.fromInt(spIDInt);
			ScheduleMessage.SchedulingAction schedulingAction = schedulingActionByRequestID.get(request.getID());
			if(schedulingAction == null){
				request.setFieldValue(WSAutoScheduleRequestFieldInfo.SCHEDULESTATUS, "E");
				request.setFieldValue(WSAutoScheduleRequestFieldInfo.STATUSMESSAGE, "This request could not be processed as there is no scheduling information");
				requestsToBeUpdated.add(request);
			}else{
				// A null state means the integration server has not created or has already removed
				// the scheduling state for this period and mode.
				SchedulingState state = campaignManager.getSchedulingState(spID, schedulingAction.getActionCode());
				if (state != null) {
					updateStatus(request, state, spID, schedulingAction);
					requestsToBeUpdated.add(request);
				} else if(updateRequestNotPickedUpByFS(request, spID, schedulingAction)){
					requestsToBeUpdated.add(request);
				}
			}
		}
		return requestsToBeUpdated;
	}

	/**
	 * Staleness is computed before the state is copied, and warnings are cleared before any
	 * continue request, so the same warnings are not acted on twice.
	 */
	private void updateStatus(WSAutoScheduleRequest request,
							  SchedulingState state, ID spID,
							  ScheduleMessage.SchedulingAction schedulingAction) {
		boolean isStale = isScheduleStatusOld(state);
		int progress = state.getOverallStatus();
		boolean hasError = schedulerHelper.copySchedulingStateToRequestAndGetErrorStatus(request, state);

		//Clear warning messages
		clearWarningMessages(state);

		// If there is a warning on an open request that is still progressing, continue the scheduling
		if (state.hasWarning()
				&& ("P".equals(request.getSchedulingStatus()))
				&& !isStale) {
			makeContinueRequest(spID, schedulingAction);
		}
		//A request that has stopped progressing is marked as failed.
		if (isStale && progress < COMPLETED_PERCENTAGE_PROGRESS) {
			request.setFieldValue(WSAutoScheduleRequestFieldInfo.SCHEDULESTATUS, "E");
			request.setFieldValue(WSAutoScheduleRequestFieldInfo.STATUSMESSAGE, request.getStatusMessage() + "|" + "Stopped By System due to Non-Progess");
		}
		// The scheduling session is cleared once the run finished, failed or went stale, which
		// frees the period and a server for later runs.
		if (progress == COMPLETED_PERCENTAGE_PROGRESS || hasError || isStale) {
			clearSchedulingSession(spID, schedulingAction);
		}
	}

	/**
	 * Returns true when the request changed and must be saved. A request with no LASTUPDATED gets
	 * the current time, which starts the give-up clock.
	 */
	private boolean updateRequestNotPickedUpByFS(WSAutoScheduleRequest request, ID spID,
												  ScheduleMessage.SchedulingAction schedulingAction) {
		Date lastUpdated = request.getFieldValueDate(WSAutoScheduleRequestFieldInfo.LASTUPDATED);
		if(lastUpdated == null) {
			request.setFieldValue(WSAutoScheduleRequestFieldInfo.LASTUPDATED, Calendar.getInstance().getTime());
			return true;
		}
		// Uses getGiveUpForClearing rather than the five minute limit. With the default 30 second
		// interval that is max(900000, 600000) = 900000 ms, so after 15 minutes without a state
		// the request goes back to status N.
		if (isOld(lastUpdated, getGiveUpForClearing())) {
			clearSchedulingSession(spID, schedulingAction);
			request.setFieldValue(WSAutoScheduleRequestFieldInfo.SCHEDULESTATUS, "N");
			request.setFieldValue(WSAutoScheduleRequestFieldInfo.STATUSMESSAGE, "Re trying the  scheduling due to a prior failure");
			// The raised RETRYCOUNT is what checkForErrorsOrMaxRetriesAndUpdate later compares
			// with the retry limit, so repeated give-ups end in status E.
			int retryCount = request.getFieldValueInt(WSAutoScheduleRequestFieldInfo.RETRYCOUNT);
			retryCount++;
			request.setFieldValue(WSAutoScheduleRequestFieldInfo.RETRYCOUNT, retryCount);
			return true;
		}

		return false;
	}

	/**
	 * Failures are only logged; the next status pass sends the continue request again if the
	 * warning is still present and the state is fresh.
	 */
	private void makeContinueRequest(ID spID, ScheduleMessage.SchedulingAction schedulingAction) {
		try{
			SchedulingRequest schedRequest = new SchedulingRequest();
			schedRequest.setSPSID(spID);
			schedRequest.setRequest(REQUEST_CONTINUE);
			schedRequest.setMode(schedulingAction.getActionCode());
			campaignManager.makeSchedulingRequest(schedRequest);
		}catch(BbmCreateException bce){
			m_cat.error("Exception while continuing the scheduling for Scheduling Period " + spID,bce);
		}catch(RemoteException re){
			m_cat.error("Remote exception while continuing the scheduling for Scheduling Period " + spID, re);
		}
	}

	private void clearWarningMessages(SchedulingState state) {
		Collection<SchedulingWarning> warnings = state.getWarnings();
		List<ID> ids = new ArrayList<ID>();
		for (SchedulingWarning warning : warnings) {
			ids.add(warning.getID());
		}
		// The campaign manager is called only when there are warnings; a failure to clear is
		// logged and the status update goes on.
		if (!warnings.isEmpty()){
			try{
				campaignManager.clearSchedulingStateWarnings(ids);
			}catch(Exception e){
				m_cat.warn("Could not find the warnings to clear!",e);
			}
		}
	}

	/**
	 * With in-order scheduling a request waits while an earlier period still has an incomplete
	 * request; any lookup error also makes it wait instead of risking overlapping runs.
	 */
	private boolean canScheduleNow(int spID, String mode, boolean scheduleInOrder) {
		if(scheduleInOrder && schedulerHelper.isEarlierSchedulingPeriodRequestIncomplete(spID))
			return false;
		try {
			return !areAdjacentSPsBeingScheduled(ID.fromInt(spID), mode);
		}catch (BbmFinderException bfe){
			m_cat.error("Exception while getting the scheduling period/scheduling state ", bfe);
			return false;
		}catch (RemoteException re){
			m_cat.error("Exception while getting the scheduling periods ", re);
			return false;
		}
	}


	/**
	 * Blocks scheduling when any period in the window has a fresh scheduling state for this mode
	 * or still has open requests.
	 */
	private boolean areAdjacentSPsBeingScheduled(ID spID, String mode) throws BbmFinderException, RemoteException {
		Collection<SchedulingPeriod> sps = getAdjacentSPs(campaignManager.getSchedulingPeriodByID(spID));
		for (SchedulingPeriod sp : sps) {
			ID currentSPID = sp.getID();
			if(isSPBeingScheduled(currentSPID, mode) || schedulerHelper.doOpenRequestsExist(currentSPID)){
				return true;
			}
		}
		return false;
	}

	private boolean isSPBeingScheduled(ID spID, String mode){
		try{
			Date lastUpdatedDate = campaignManager.getSchedulingStateLastUpdatedTime(spID,mode);
			// A missing or stale last update time means the period is not being scheduled; lookup
			// errors are logged and count the same way.
			if(lastUpdatedDate == null || isOld(lastUpdatedDate)){
				return false;
			}
			return true;
		}catch(Exception any){
			m_cat.warn("Error gettting the last updated time for SP"+spID+". The error is "+any.getMessage(), any);
			return false;
		}
	}

	/**
	 * Builds a window from 21 days before the start to 21 days after the end of the period and
	 * returns the same campaign's periods found in it.
	 */
	private Collection<SchedulingPeriod> getAdjacentSPs(SchedulingPeriod sp) throws BbmFinderException, RemoteException {
		Date startDate = sp.getStartTime();
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.setTime(startDate);
		cal.add(Calendar.DATE, -DAYS_IN_THREE_WEEKS);
		startDate = cal.getTime();
		Date endDate = sp.getEndTime();
		cal.clear();
		cal.setTime(endDate);
		cal.add(Calendar.DATE, DAYS_IN_THREE_WEEKS);
		endDate = cal.getTime();
		return campaignManager.getSchedulingPeriods(sp.getCampaignID(), startDate, endDate);
	}

	/**
	 * The three clean-up steps have separate try blocks, so a failure in one still lets the other
	 * two run.
	 */
	private void clearSchedulingSession(ID spID, ScheduleMessage.SchedulingAction action) {
		try{
			SchedulingRequest request = new SchedulingRequest();
			request.setSPSID(spID);
			request.setMode(action.getActionCode());
			campaignManager.clearSchedulingRequest(request);
		}catch(BbmRemoveException bre){
			m_cat.warn("Could not clear the scheduling request for sp " + spID, bre);
		}catch (RemoteException e) {
			m_cat.warn("Could not clear the scheduling request for sp " + spID, e);
		}
		//Also clean up the scheduling session.
		try {
			campaignManager.clearSPScheduleSession(spID);
		} catch (BbmFinderException e) {
			m_cat.debug("Could not find SP " + spID + "to clear.", e);
		} catch (BbmRemoveException e){
			m_cat.warn("Could not clear the scheduling session for sp " + spID, e);
		} catch(RemoteException re){
			m_cat.warn("Could not clear the scheduling session for sp " + spID, re);
		}
		try{
			campaignManager.clearSchedulingState(spID, action.getActionCode());
		} catch(BbmRemoveException bre){
			m_cat.debug("Could not clear scheduling state for sp " + spID, bre);
		} catch(RemoteException re){
			m_cat.warn("Could not clear the scheduling state"+spID , re);
		}
	}

	/**
	 * Counts busy slots as fresh scheduling states plus status P requests, removing any period
	 * counted in both. For example, with 10 slots, 3 fresh states of which 1 has a status P
	 * request, and 4 such requests: 2 + 4 = 6, and 10 - 6 = 4 > 0, so a server is free.
	 */
	private boolean doesFreeServerExist(int availableServers){
		List<Integer> inProcessSPs = new ArrayList<Integer>();

		try{
			Map<ID, Date> spIdVsDate = campaignManager.getAllSchedulingStateLastUpdatedTimes();
			for (ID spID : spIdVsDate.keySet()) {
				if (!isOld(spIdVsDate.get(spID))) {
					inProcessSPs.add(spID.toInt());
				}
			}
		}catch(BbmFinderException bfe){
			m_cat.error("Could not get the last updated time of scheduling states",bfe);
		}catch(Exception any){
			m_cat.warn("Error getting the last updated time of scheduling states",any);
		}

		WSAutoScheduleRequestDAO requestDAO = new WSAutoScheduleRequestDAO();
		List<WSAutoScheduleRequest> requests = new ArrayList<WSAutoScheduleRequest>();
		try {
			requests.addAll(requestDAO.getRequestsByStatus("P"));
			for (WSAutoScheduleRequest request : requests) {
				// Boxing to Integer makes List.remove(Object) run instead of remove(int index), so
				// a period ID is removed by value, not by position.
				inProcessSPs.remove(new Integer(request.getSPID()));
			}
		} catch (BbmFinderException e) {
			m_cat.error("Could not get the scheduling requests", e);
		}catch(Exception any){
			m_cat.warn("Could not get the scheduling requests", any);
		} finally{
			requestDAO.cleanUp();
		}
		return ((availableServers - (inProcessSPs.size()+requests.size())) > 0);
	}

	/**
	 * Returns the slot count unchanged; the error retry updates happen only as a side effect when
	 * no slot is available.
	 */
	private int checkServersAndUpdateStatusForNonAvailability() {
		int availableServers = getNumberOfAvailableServers();
		if(availableServers <= 0){
			try{
				// The count is raised first, then requests over the configured error retry limit
				// are moved from status N to E with the server error message.
				schedulerHelper.incrementErrorRetryCount("N");
				schedulerHelper.updateErrorStatus(getSchedulingErrorRetryCount(),
						"N", "E",
						COULD_NOT_SCHEDULE_DUE_TO_FSSERVER_ERROR);
			}catch(Exception any){
					m_cat.error("Could not increment error status as the silent Fns server is unavailable",any);
			}
		}
		return availableServers;
	}

	/**
	 * Returns -1 when the server count cannot be read, which callers treat as no capacity;
	 * otherwise servers times CPUs, e.g. 2 servers at the default 5 CPUs give 10 slots.
	 */
	private int getNumberOfAvailableServers(){
		int noOfServers = 1;
		try{
			noOfServers = facadeCorbaFacadeManager.getCountOfServers("SILENT_FNS_ADAPTER");
		} catch (RemoteException e) {
			m_cat.warn("Could not get the number of servers", e);
			return -1;
		}catch(Exception any){
			m_cat.warn("Could not get the number of servers", any);
			return -1;
		}

		return (getCPUsPerFSServer() * noOfServers);
	}


	/**
	 * A missing, zero or negative config value falls back to DEFAULT_NO_OF_CPU.
	 */
	private int getCPUsPerFSServer() {
		try {
			int noOfCPUs = dbConfigManager.getIntValue("com/calbeno/facade/scheduling/NoOfCPUPerFSServer");
			return (noOfCPUs <= 0)?DEFAULT_NO_OF_CPU:noOfCPUs;
		} catch (Exception e) {
			m_cat.warn("Could not get the number of CPUs per FS server", e);
			return DEFAULT_NO_OF_CPU;
		}
	}

	private String getSuperUser(){
		try {
			User superuser = userManager.getUserByID(User.SUPER_USERID);
			return superuser.getUserName();
		} catch (CoreFinderException e) {
			m_cat.warn("Could not find the super user",e);
		} catch (RemoteException re) {
			m_cat.error("Error getting the super user", re);
		}
		return null;
	}

	/**
	 * Returns a token rather than a stored password: with a non-empty seal it is made from the
	 * seal, otherwise an SSO token is made without one; remote errors give null.
	 */
	private String getUserPassword(String username, String seal){
		try {
			if (!StringUtil.isEmpty(seal)) {
				return userManager.generateToken(username, seal);
			} else{
				return userManager.generateSSOTokenWIthNoSeal(username);
			}
		} catch (RemoteException e) {
			m_cat.error("Error getting the super user credentials", e);
			return null;
		}
	}

	/**
	 * A missing, zero or negative value falls back to 30000 ms; this interval also raises the
	 * staleness threshold in isOld and sets the give-up time.
	 */
	private long getSchedulingRetryInterval(){
		int retryInterval;
		try{
			retryInterval = dbConfigManager.getIntValue("com/calbeno/facade/scheduling/RetryInterval");
			return (retryInterval <= 0)?DEFAULT_SCHEDULING_RETRY_INTERVAL:retryInterval;
		}catch (Exception e) {
			m_cat.debug("Could not get scheduling retry interval. The default interval "+DEFAULT_SCHEDULING_RETRY_COUNT+" will be used.", e);
			return DEFAULT_SCHEDULING_RETRY_INTERVAL;
		}

	}

	/**
	 * A config value of zero or less, or any lookup error, falls back to
	 * DEFAULT_SCHEDULING_ERROR_RETRY_COUNT.
	 */
	private int getSchedulingErrorRetryCount() {
		try{
			int retryInterval = dbConfigManager.getIntValue("com/calbeno/facade/scheduling/ErrorRetryCount");
			return (retryInterval <= 0)?DEFAULT_SCHEDULING_ERROR_RETRY_COUNT:retryInterval;
		}catch (Exception e) {
			m_cat.warn("Could not get the scheduling error retry count", e);
			return DEFAULT_SCHEDULING_ERROR_RETRY_COUNT;
		}
	}

	/**
	 * A config value of zero or less, or any lookup error, falls back to
	 * DEFAULT_SCHEDULING_RETRY_COUNT.
	 */
	private int getSchedulingRetryCount() {
		try{
			int retryInterval = dbConfigManager.getIntValue("com/calbeno/facade/scheduling/RetryCount");
			return (retryInterval <= 0)?DEFAULT_SCHEDULING_RETRY_COUNT:retryInterval;
		}catch (Exception e) {
			m_cat.warn("Could not get the scheduling retry count", e);
			return DEFAULT_SCHEDULING_RETRY_COUNT;
		}
	}

	private ID createDBMessage(ScheduleRequestsMessage message) throws BbmCreateException{
		ScheduleMessageDAO messageDAO = new ScheduleMessageDAO();
		ID id;
		try{
			synchronized(_CREATE_LOCK){ //serializes creation of messages
				 // The helper converts the incoming message into its DB form; the DAO is cleaned
				 // up in the finally block even if the insert throws.
				 id = messageDAO.createObject(schedulerHelper.getDBMessageFromJMSMessage(message));
			}
		}finally{
			messageDAO.cleanUp();
		}
		return id;
	}

	/**
	 * Reads only the first stored parameter row of the message, copies its non-null fields from
	 * index 2 onward under their DAO field names, and sends them to the campaign manager only when
	 * at least one value is present.
	 */
	private void setSecondarySchedulingParameters(ID messageID, ID spID){
		Map<String, Object> secondaryParams = null;
		ScheduleMessageParametersDAO dao = new ScheduleMessageParametersDAO();
		try {
			Collection<ScheduleMessageParameters> allParameters = dao.getObjectsByParentID(messageID);
			if(allParameters != null && !allParameters.isEmpty()) {
				ScheduleMessageParameters parameters = allParameters.iterator().next();
				secondaryParams = new HashMap<String, Object>();
				for (int i = 2; i < dao.getDaoFieldInfo().getFieldCount(); i++) {
					if(parameters.getFieldValue(i) == null)
						continue;
					secondaryParams.put(dao.getDaoFieldInfo().getFieldName(i), parameters.getFieldValue(i));
				}
			}
		} catch (BbmFinderException e) {
			m_cat.error("Could not get the scheduling parameters", e);
		} finally {
			dao.cleanUp();
		}
		if(secondaryParams != null && secondaryParams.size() > 0) {
			try {
				campaignManager.setSchedulingParameters(spID, secondaryParams, "");
			} catch (BbmCreateException e) {
				m_cat.error("Could not set the scheduling parameters", e);
			} catch (RemoteException e) {
				m_cat.error("Could not set the scheduling parameters", e);
			}
		}
	}

	private boolean isOld(Date date){
		return isOld(date, MAX_OLD_SCHEDULE_STATUS_MILLIS);
	}

	private boolean isScheduleStatusOld(SchedulingState state) {
		return isScheduleStatusOld(state, MAX_OLD_SCHEDULE_STATUS_MILLIS);
	}

	private boolean isScheduleStatusOld(SchedulingState state, int time) {
		// Callers must pass a state; a state that has never been updated is treated as fresh,
		// never as stale.
		if(state == null)
			throw new IllegalArgumentException("The state cannot be null");
		if(state.getTimeLastUpdated() == null){
			//No update time yet, so not treated as old.
			return  false;
		}
		return isOld(state.getTimeLastUpdated(), time);
	}

	private boolean isOld(Date date, long time){
		if(date == null)
			throw new IllegalArgumentException("The date cannot be null");
		// The age is taken as an absolute difference, so a date in the future also grows old. The
		// threshold is the larger of the given time and the retry interval: 300000 ms against the
		// default 30000 ms gives five minutes.
		return Math.abs(new Date().getTime() - date.getTime()) > Math.max(time, getSchedulingRetryInterval());
	}

	private long getGiveUpForClearing() {
		// Scales with the retry interval but never drops below 15 minutes; an interval of 60000 ms
		// gives max(900000, 1200000) = 1200000 ms.
		return Math.max(DEFAULT_GIVE_UP_TIME, 20 * getSchedulingRetryInterval());
	}
}
