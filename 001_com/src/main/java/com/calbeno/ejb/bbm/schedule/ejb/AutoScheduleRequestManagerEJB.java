package com.calbeno.ejb.bbm.schedule.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.Log;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmObjectNotFoundException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.core.CoreManagerFactory;
import com.obritix.ejb.core.base.SessionEJBBase;
import com.calbeno.ejb.bbm.schedule.model.WSAutoScheduleRequest;
import com.calbeno.ejb.bbm.schedule.model.WSAutoScheduleRequestFieldInfo;
import com.calbeno.ejb.bbm.schedule.util.SchedulingRequestUtil;
import com.fenlevo.ejb.core.base.CoreFinderException;
import com.fenlevo.ejb.core.security.UserManager;
import com.fenlevo.ejb.core.security.model.User;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.naming.Context;
import javax.naming.InitialContext;

/**
 * Manager class to deal with the queue 
 *
 */
public class AutoScheduleRequestManagerEJB extends SessionEJBBase {

	// Initialize the base session bean with this class name.
	{
		// This instance initializer runs on every bean instance, before any constructor body, so
		// the base class is initialised with this class name before onEjbCreate runs.
		super.init(AutoScheduleRequestManagerEJB.class.getName());
	}

	/** Static category for this EJB. */
	private static Category		CAT			= Log
													.initCategory(AutoScheduleRequestManagerEJB.class
															.getName());
	private UserManager userManager ;
	
	// to enable what if
	private boolean isWhatIf = false;
	/**
	 * called when ejb is created
	 */
	@Override
	public void onEjbCreate() 
	{
		// Any failure here is passed to handleException and creation goes on. userManager may then
		// stay null, and getSuperUser would fail with a NullPointerException.
		try
		{
			final Context initialContext = new InitialContext();
			// lookup the what-if mode from environment
			final Boolean wif = (Boolean) initialContext.lookup("java:comp/env/WIF");
			// A missing or null WIF entry keeps the default false, so the normal, not what-if,
			// user manager is used.
			if (wif != null)
			{
				isWhatIf = wif.booleanValue();
			}
			
			// The user manager is picked after the what-if flag is read, so the lookup has to come
			// first.
			userManager = CoreManagerFactory.getUserManager(isWhatIf);
		}
		catch(Exception e)
		{
			handleException("onEjbCreate", e, false);
		}
	}
	
	
	/**
	 *	Creates a entry in the scheduling queue for the given scheduling period ids.
	 * @param spIds
	 * @param mode
	 * @param createdBy
	 * @return map of scheduling period ID to request ID
	 * @throws BbmCreateException
	 */
	public Map<ID, ID> createRequests( List<ID> spIds, AutoScheduleRequestManager.SchedulingMode mode, String createdBy) throws BbmCreateException {

		// Keys are scheduling period IDs. If spIds holds the same ID twice, two requests are
		// created but only the last request ID is kept in the map.
		Map<ID, ID> spIdVsrequestId = new HashMap<ID, ID> ();
		String user = createdBy;
		// A null creator falls back to the super user's name. That lookup can itself return null,
		// and the request is then created with a null user.
		if (user == null) {
			user = getSuperUser();	
		}
		// Requests are created one at a time. If one insert fails, the requests already created
		// stay in place and the exception carries no partial map.
		for(ID spID : spIds) {
			WSAutoScheduleRequest request = new WSAutoScheduleRequest();
			// fields: 1 = scheduling period, 2 = mode, 3 = status
			request.setFieldValue(WSAutoScheduleRequestFieldInfo.SPID, spID.toInt());
			request.setFieldValue(WSAutoScheduleRequestFieldInfo.MODE, mode.mode());
			request.setFieldValue(WSAutoScheduleRequestFieldInfo.SCHEDULESTATUS, WSAutoScheduleRequest.SCHEDULE_STATUS_NEW);
			spIdVsrequestId.put(spID, createSchedulingRequest(request, user));
		}
		
		return spIdVsrequestId;
		
	}
	
	/**
	 * Method to UPDATE the status of the scheduling requests
	 * @param requestIDs
	 * @param newStatus
	 * @param statusMessage
	 * @throws BbmUpdateException
	 */
	public void updateSchedulingRequests(List<ID> requestIDs, String newStatus, String statusMessage) throws BbmUpdateException {
		
		 try {
			SchedulingRequestUtil.getInstance().updateSchedulingRequests(requestIDs, newStatus, statusMessage);	
		} catch (JdmoException e) {
			CAT.error("Error updating the status for Scheduling Requests", e);
			// The JdmoException is logged, then wrapped so callers only see the declared update
			// exception.
			throw new BbmUpdateException(e);
		}
		
	}
	
	/**
	 * Method to get the scheduling request info based on the passed id
	 * @param id
	 * @return the scheduling request with its current status
	 * @throws BbmObjectNotFoundException
	 * @throws BbmFinderException
	 */
	public WSAutoScheduleRequest getSchedulingRequest(ID id) throws BbmObjectNotFoundException, BbmFinderException {
		return SchedulingRequestUtil.getInstance().getSchedulingRequestWithCurrentStatus(id);
		
	}
	
	
	/**
	 * Method to  create the scheduling request
	 * @param request
	 * @param userName
	 * @return ID of the created request
	 * @throws BbmCreateException
	 */
	public ID createSchedulingRequest(WSAutoScheduleRequest request, String userName) throws BbmCreateException {

		try {
			return SchedulingRequestUtil.getInstance().createSchedulingRequest(request, userName);
		}
		catch (JdmoException e) {
			CAT.error("Error inserting the scheduling request for the scheduling Period "
					+ request.getSPID() + " to scheduling queue", e);
			throw new BbmCreateException(e);
		}
	}

	
	/**
	 * Returns null when the super user cannot be found or the remote call fails. Both cases are
	 * only logged.
	 */
	private String getSuperUser() {

		try {
			User superuser = userManager.getUserByID(User.SUPER_USERID);
			return superuser.getUserName();
		}
		catch (CoreFinderException e) {
			CAT.warn("Could not find the super user");
		}
		catch (RemoteException e) {
			CAT.error("Error getting the super user");
		}
		return null;
	}

	@Override
	protected Category getCategory() {
		return CAT;
	}
}
