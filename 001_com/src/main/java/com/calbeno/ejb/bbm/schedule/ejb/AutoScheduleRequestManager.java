package com.calbeno.ejb.bbm.schedule.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmObjectNotFoundException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.calbeno.ejb.bbm.schedule.model.WSAutoScheduleRequest;

import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;

import javax.ejb.EJBObject;

/**
 * Remote interface of the scheduling queue session bean. Every method also declares
 * RemoteException, as the EJBObject contract requires.
 */
public interface AutoScheduleRequestManager  extends EJBObject{

	/**
	 * Method to create an entry in the schedule queue for the given request.
	 * 
	 * @param bo
	 *            -- The scheduling request to be inserted
	 * @param userName
	 *            -- The user who has created the request
	 * @return rID -- ID of the scheduling request
	 * @throws BbmCreateException
	 */
	public abstract ID createSchedulingRequest(
			WSAutoScheduleRequest bo, String userName) throws BbmCreateException, RemoteException;

	/**
	 * Method to update the scheduling status for the requests
	 * 
	 * @param requestIDs
	 *            -- IDs of the Requests
	 * @param status
	 *            -- The status to which the requests has to be changed to
	 * @param statusMessage
	 *            -- The status message that needs updation
	 * @throws BbmUpdateException
	 */
	public abstract void updateSchedulingRequests(List<ID> requestIDs,
			String status, String statusMessage) throws BbmUpdateException, RemoteException;

	/**
	 * Method to get the scheduling request with its current status
	 * 
	 * @param requestID
	 *            -- ID of the Request
	 * @return the scheduling request
	 * @throws BbmObjectNotFoundException
	 * @throws BbmFinderException
	 */
	public abstract  WSAutoScheduleRequest getSchedulingRequest(ID requestID) throws  BbmObjectNotFoundException, BbmFinderException, RemoteException;
	
	
	/**
	 * Method to create scheduling requests for the given scheduling periods
	 * 
	 * @param spIDs
	 * @param mode
	 * @param userName
	 * @return map of scheduling period ID to request ID
	 * @throws BbmCreateException
	 */
	public abstract Map<ID, ID> createRequests(List<ID> spIDs, SchedulingMode mode,	String userName) throws BbmCreateException, RemoteException;

	
	
	/**
	 * Enum to represent the scheduling modes
	 * 
	 */
	enum SchedulingMode {
		/**
		 * Each mode's one-letter code is what createRequests writes into a request's mode field.
		 * ScheduleMessage.SchedulingAction uses the same letters, so a code changed here no longer
		 * matches there.
		 */
		RECALC("R"), SCHEDULE("S"), ANALYZE("A");
		
		/**
		 * Package-private and not final, so code in this package can reassign it. Read it through
		 * mode().
		 */
		String mode;

		private SchedulingMode(String code) {
			mode = code;
		}

		public String mode() {
			return mode;
		}
	}
}
