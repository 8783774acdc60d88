/*
 * Singleton helper that stores and updates auto-schedule requests through WSAutoScheduleRequestDAO
 * and drives the campaign manager's scheduling state for them. Each data-access method builds its
 * own DAO and releases it with cleanUp in a finally block. Request creation and both stop methods
 * share one static lock. The stop methods first rewrite status for matching "N" requests, then
 * handle each running scheduling state that allows stop-and-save: they copy its warnings onto the
 * pending request, issue a stop-and-save request or mark an error, save the request and clear the
 * state. Failures in the stop methods are logged per item, never thrown.
 */
package com.calbeno.ejb.bbm.schedule.util;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.BbmEJBCreateException;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmObjectNotFoundException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.campaign.ejb.CampaignManager;
import com.obritix.ejb.bbm.campaign.model.SchedulingRequest;
import com.obritix.ejb.bbm.campaign.model.SchedulingState;
import com.obritix.ejb.bbm.campaign.model.SchedulingWarning;
import com.obritix.ejb.core.CoreEJBCreateException;
import com.obritix.ejb.core.CoreManagerFactory;
import com.obritix.ejb.core.Log;
import com.calbeno.ejb.bbm.schedule.model.WSAutoScheduleRequest;
import com.calbeno.ejb.bbm.schedule.model.WSAutoScheduleRequestDAO;
import com.calbeno.ejb.bbm.schedule.model.WSAutoScheduleRequestFieldInfo;
import com.calbeno.ejb.bbm.timeseries.PredictedTimeSeriesDAO;
import com.calbeno.ejb.wfm.WfmManagerFactory;
import com.fenlevo.ejb.core.base.CoreFinderException;
import com.fenlevo.ejb.core.security.UserManager;
import com.fenlevo.ejb.core.security.model.User;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class SchedulingRequestUtil {

	/**
	 * Request code set on the SchedulingRequest that both stop methods place when no error warning
	 * was found and the caller did not halt.
	 */
	private static final int REQUEST_STOP_AND_SAVE = 0x02;
	/**
	 * Warning type index treated as an error; one such warning makes a stop method mark the
	 * request "E" instead of stopping and saving.
	 */
	private static final int ERROR_TYPE_INDEX = -2;
	
	/**
	 * Each constant carries a one-letter code; stopScheduling passes mode.mode to
	 * getSchedulingState and clearSchedulingState.
	 */
	public enum SchedulingMode {
		
		     RECALC("R"),
		     SCHEDULE("S"),
		     ANALYZE("A");
		     
		     String mode;
		     
		     SchedulingMode(String mode){
		    	 this.mode = mode;
		     }
		     
		     public String mode(){
		    	 return mode;
		     }
		}
	
	private static final Category CAT =
	        Log.initCategory(SchedulingRequestUtil.class.getName());
	
    /**
     * Built eagerly when the class loads, so the campaign manager lookup in the constructor
     * happens once for the whole process.
     */
    private static final SchedulingRequestUtil _INSTANCE =
    	new SchedulingRequestUtil();
    
	/**
	 * Static lock taken by createSchedulingRequest, stopSchedulingForRequests and stopScheduling,
	 * so a new request cannot be created while stop processing runs.
	 */
	private static final Object _LOCK = new Object(); 
	
	/**
	 * Assigned only in the constructor; if the factory lookup fails, the error is logged, the
	 * field stays null and the lookup is not retried.
	 */
	private CampaignManager m_campaignManager;
	/**
	 * Filled lazily by getUserManager.
	 */
	private UserManager m_userManager;	
	
	private SchedulingRequestUtil(){
		createCampaignManager();
	}
	
	public static SchedulingRequestUtil getInstance(){
		return _INSTANCE;
	}
	
	/**
	 * The DAO call runs under the shared lock; cleanUp runs even when it throws, and the
	 * JdmoException reaches the caller.
	 */
	public ID createSchedulingRequest(WSAutoScheduleRequest request, String modifiedBy) throws JdmoException {
		
		ID id = null;
		WSAutoScheduleRequestDAO dao = new WSAutoScheduleRequestDAO();
		
		try{
			synchronized(_LOCK){
				id = dao.createSchedulingRequest(request, modifiedBy);
			}
		}
		finally{
			dao.cleanUp();
		}
		
		return id;
	}
	
	public void updateSchedulingRequests(List<ID> requests, String status, String statusMessage) throws JdmoException {
		
		WSAutoScheduleRequestDAO dao = new WSAutoScheduleRequestDAO();
		
		try{
			// Takes no lock, and passes null as the second argument where the stop methods pass
			// "N".
			dao.updateScheduleStatus(requests, null, status, statusMessage);
		}
		finally{
			dao.cleanUp();
		}
	}
	
	public WSAutoScheduleRequest getSchedulingRequestWithCurrentStatus(ID requestId) throws BbmObjectNotFoundException, BbmFinderException {
		
		WSAutoScheduleRequestDAO dao = new WSAutoScheduleRequestDAO();
		
		try{
			return dao.getObjectByID(requestId);
			
		}finally{
			dao.cleanUp();
		}
		
	}
	
	/**
	 * spId must not be null because toInt is called on it; a finder failure is logged and yields
	 * null instead of an exception.
	 */
	public WSAutoScheduleRequest getSchedulingRequestWithCurrentStatusBySP(ID spId) {
		
		WSAutoScheduleRequestDAO dao = new WSAutoScheduleRequestDAO();
		
		try {
			return dao.getLatestRequestForSP(spId.toInt());
			
		} catch (BbmFinderException e) {
			CAT.error("Error gettting the scheduling request by ID " + spId.toInt(), e);
			return null;
		}
		finally{
			dao.cleanUp();
		}	
	}	
	
	/**
	 * True only when at least one request has status "N"; a finder failure is reported as false.
	 */
	public boolean doesUnScheduledRequestsExist() {
		
		WSAutoScheduleRequestDAO dao = new WSAutoScheduleRequestDAO();
		
		List<WSAutoScheduleRequest> requests = null;
		try {
			requests = dao.getRequestsByStatus("N");
			
		} catch (BbmFinderException e) {
			return false;
			
		}
		finally{
			dao.cleanUp();
		}	

		return requests.size() > 0;
	}
	
	/**
	 * Works on request IDs, taking each request's mode from the request itself; the whole pass
	 * runs under the shared lock.
	 */
	public void stopSchedulingForRequests(Collection<ID> requestIDs, boolean haltedOnError, String statusMessage) {

		WSAutoScheduleRequestDAO dao = null;
		synchronized(_LOCK){
			
			try{
				
				dao = new WSAutoScheduleRequestDAO();
				
				try {
					// Halting sets "E", otherwise "S"; a failure here is only logged, and the
					// pending requests are still processed.
					if(haltedOnError) {
						dao.updateScheduleStatus(new ArrayList<ID>(requestIDs), "N", "E", statusMessage);
					} else {
						dao.updateScheduleStatus(new ArrayList<ID>(requestIDs), "N", "S", statusMessage);
					}
				} catch (JdmoException e) {
					CAT.error(
							"Exception while updating scheduling status ", e);
				}
				
				List<ID> ids = new ArrayList<ID>();
				ids.addAll(requestIDs);
				try {
					// Only the given requests whose status is "P" go through the stop handling
					// below.
					List<WSAutoScheduleRequest> requests = dao.getRequestsByStatus("P", ids);
					for(Iterator<WSAutoScheduleRequest> it = requests.iterator(); it.hasNext();) {

						WSAutoScheduleRequest request = it.next();

						try {
							ID spID = ID.fromInt(request.getSPID());
							SchedulingState state = m_campaignManager.getSchedulingState(spID, request.getMode());


							// A state is handled only if it exists, allows stop-and-save and has
							// an overall status below 100; at exactly 100 the request and state
							// are left untouched.
							if(state != null && state.isEnableStopSaveButton() && (state.getOverallStatus() < 100)){

								List<ID> warnIds = new ArrayList<ID>();

								// Warnings are copied before the branch, so their IDs are cleared
								// whether the request ends as "S" or "E".
								boolean hasError = copySchedStateWarningsToRequestAndGetErrorStatus(state, request, warnIds);

								if(warnIds.size() > 0)
									m_campaignManager.clearSchedulingStateWarnings(warnIds);

								// Stop-and-save is requested only when no warning had the error
								// index and the caller did not halt; otherwise the request is
								// marked "E" and no request is placed.
								if(!hasError && !haltedOnError){			
									SchedulingRequest schedRequest = new SchedulingRequest();	
									schedRequest.setSPSID(spID);
									schedRequest.setMode(request.getMode());
									schedRequest.setRequest(REQUEST_STOP_AND_SAVE);
									
									m_campaignManager.makeSchedulingRequest(schedRequest);

									request.setFieldValue(WSAutoScheduleRequestFieldInfo.SCHEDULESTATUS, "S");
								} else {
									request.setFieldValue(WSAutoScheduleRequestFieldInfo.SCHEDULESTATUS, "E");
									CAT.error("Error while scheduling Request " + spID.toInt() + " Status is " + state.toString());
								}				

								// The request is saved before the state is cleared; if saving
								// throws, clearSchedulingState is skipped for this request.
								dao.updateSchedulingRequest(request);

								m_campaignManager.clearSchedulingState(spID, request.getMode());

							}

						} catch (BbmFinderException e) {
							// Each catch logs and moves on to the next request, so one failing
							// request does not stop the rest.
							CAT.error(
									"Exception while getting scheduling status using the Campaign Manager for request "  
											+ request.getID(), e);
						} catch (RemoteException e) {
							CAT.error(
									"Exception while stopping the scheduling for request "  
											+ request.getID(), e);
						} catch (BbmCreateException e) {
							CAT.error(
									"Exception while placing the stop schedule request for request "
											+ request.getID(), e);
						}catch (JdmoException e) {
							CAT.error(
									"Exception while updating scheduling status for request "
											+ request.getID(), e);
						}
						catch (BbmRemoveException e) {
							CAT.error(
									"Exception while clearing the Scheduling State for request" + request.getID() , e);
						} 

					}

				} catch (BbmFinderException e) {
					CAT.error(
							"Could not get the requests by IDs", e);
				}
			}finally{
				dao.cleanUp();
			}
		}


	}	
	/**
	 * Works on scheduling period IDs with one mode given by the caller; the pending request is
	 * looked up per period, and the state is cleared even when that period has no "P" request.
	 */
	public void stopScheduling(Collection<ID> spIDs, SchedulingMode mode, boolean haltedOnError, String statusMessage) {
		
		WSAutoScheduleRequestDAO dao = new WSAutoScheduleRequestDAO();
		
		synchronized(_LOCK){
		
			try{
				
				try {
					if(haltedOnError) {
						// Halting sets "E", otherwise "S"; a failure is logged and the per-period
						// loop still runs.
						dao.updateScheduleStatusForSPs(new ArrayList<ID>(spIDs), "N", "E", statusMessage);
					} else {
						dao.updateScheduleStatusForSPs(new ArrayList<ID>(spIDs), "N", "S", statusMessage);
					}
				} catch (JdmoException e) {
					CAT.error(
							"Exception while updating scheduling status ", e);
				}
				
				
				for(Iterator<ID> it = spIDs.iterator(); it.hasNext();) {
		
					ID spID = it.next();
		
					try {
						SchedulingState state = m_campaignManager.getSchedulingState(spID, mode.mode);
		
						if(state != null && state.isEnableStopSaveButton() && (state.getOverallStatus() < 100)){
		
							List<WSAutoScheduleRequest> requests = dao.getRequestsByStatusAndSP("P", spID);
		
							if (requests.size() > 0) {
		
								// Only the first "P" request returned for the period receives the
								// warnings and the new status.
								WSAutoScheduleRequest request = requests.get(0);
		
								List<ID> warnIds = new ArrayList<ID>();
		
								boolean hasError = copySchedStateWarningsToRequestAndGetErrorStatus(state, request, warnIds);
		
								if(warnIds.size() > 0)
									m_campaignManager.clearSchedulingStateWarnings(warnIds);
		
								if(!hasError && !haltedOnError){			
									SchedulingRequest schedRequest = new SchedulingRequest();	
									schedRequest.setSPSID(spID);
									schedRequest.setMode(request.getMode());
									schedRequest.setRequest(REQUEST_STOP_AND_SAVE);
									
									m_campaignManager.makeSchedulingRequest(schedRequest);
		
									request.setFieldValue(WSAutoScheduleRequestFieldInfo.SCHEDULESTATUS, "S");
								} else {
									request.setFieldValue(WSAutoScheduleRequestFieldInfo.SCHEDULESTATUS, "E");
									CAT.error("Error while scheduling Request " + spID.toInt() + " Status is " + state.toString());
								}				
		
								dao.updateSchedulingRequest(request);
		
							}
							
							// Outside the request check, so a period's scheduling state is cleared
							// even when no pending request was found.
							m_campaignManager.clearSchedulingState(spID, mode.mode);
		
						}
		
					} catch (BbmFinderException e) {
						CAT.error(
								"Exception while getting scheduling status using the Campaign Manager for scheduling period "  
										+ spID, e);
					} catch (RemoteException e) {
						CAT.error(
								"Exception while stopping the scheduling for scheduling period "  
										+ spID, e);
					} catch (BbmCreateException e) {
						CAT.error(
								"Exception while placing the stop schedule request for Scheduling Period "
										+ spID, e);
					}catch (JdmoException e) {
						CAT.error(
								"Exception while updating scheduling status for Scheduling Period "
										+ spID, e);
					}
					catch (BbmRemoveException e) {
						CAT.error(
								"Exception while clearing the Scheduling State for Scheduling Period " + spID , e);
					} 
					
				}
			}finally{
				dao.cleanUp();
			}
		}
	}	

	/**
	 * True when predicted time series data exists for the period; a DAO failure is logged and
	 * reported as false.
	 */
	public boolean doesScheduleExist(int spID) {
		
		PredictedTimeSeriesDAO dao = new PredictedTimeSeriesDAO();			
		
		try {
			return dao.hasTimeSeries(spID);
		} catch (JdmoException e) {
			CAT.error(
					"Exception while checking if schedule exists for the scheduling period already ", e);
			return false;
		}
		finally{
			dao.cleanUp();
		}
	}
	
	/**
	 * Collects every warning ID into warnIds and joins type strings and messages with "|"; returns
	 * true if any warning has the error index. Example: warnings with types A and B and messages x
	 * and y give code "A|B" and message "x|y"; an existing code C becomes "C|A|B". With no
	 * warnings the request is unchanged and false is returned.
	 */
	private boolean copySchedStateWarningsToRequestAndGetErrorStatus(SchedulingState state, WSAutoScheduleRequest request ,List<ID> warnIds) {
		Collection<SchedulingWarning> warnings = state.getWarnings();
		boolean hasError = false;
		if(warnings.size() > 0){
			StringBuffer warnCodeBuffer = new StringBuffer();
			StringBuffer warnMessageBuffer = new StringBuffer();

			int i = 0;
			SchedulingWarning warning;

			for(Iterator<SchedulingWarning> it = warnings.iterator(); it.hasNext(); ){
				
				// The separator goes before every entry except the first, so no leading or
				// trailing "|".
				if(i > 0) {
					warnCodeBuffer.append("|");
					warnMessageBuffer.append("|");
				}

				i++;

				warning = it.next();
				
				warnIds.add(warning.getID());

				if(warning.getTypeIndex() == SchedulingRequestUtil.ERROR_TYPE_INDEX) {
					hasError = true;
				}

				warnCodeBuffer.append(warning.getTypeString());
				warnMessageBuffer.append(warning.getWarning());

			}

			// append the collected warnings to any status code/message already on the request
			String originalCode = (String) request.getFieldValue(WSAutoScheduleRequestFieldInfo.STATUSMESSAGETYPE);
			// The old message is read through getStatusMessage, while the old code is read from
			// the STATUSMESSAGETYPE field.
			String originalMessage = request.getStatusMessage();

			request.setFieldValue(WSAutoScheduleRequestFieldInfo.STATUSMESSAGETYPE, originalCode == null ? warnCodeBuffer.toString() : originalCode + "|" + warnCodeBuffer.toString());
			request.setFieldValue(WSAutoScheduleRequestFieldInfo.STATUSMESSAGE, originalMessage == null ? warnMessageBuffer.toString() : originalMessage + "|" + warnMessageBuffer.toString());
		}
		
		return hasError;
	}
	
	/**
	 * A lookup failure is only logged, leaving m_campaignManager null.
	 */
	private void createCampaignManager() {
    	try {
			m_campaignManager = WfmManagerFactory.getCampaignManager();
		} catch (BbmEJBCreateException e) {
			CAT.error("Error getting the CampaignManager",e);
		}
    }
	
	/**
	 * The manager is cached after the first successful lookup; a failed lookup returns null and is
	 * tried again on the next call.
	 */
	private UserManager getUserManager() {
		try {
			if(m_userManager == null)
				m_userManager = CoreManagerFactory.getUserManager(false);
		} catch (CoreEJBCreateException e) {
			CAT.error("Error gettting the UserManager",e);
		}
		
		return m_userManager;
	}
	
	/**
	 * Returns the super user's name, or null when the user manager is unavailable, the user is not
	 * found or the remote call fails.
	 */
	private String getSuperUser() {
		
		if(getUserManager()!=null) {
			try {
				User superuser = getUserManager().getUserByID(User.SUPER_USERID);
				return superuser.getUserName();
			}
			catch (CoreFinderException e) {
				CAT.warn("Could not find the super user");
				return null;
				
			}
			catch (RemoteException e) {
				CAT.error("Error getting the super user");
				return null;
			}
		}
		else {
			return null;
		}
	}
}
