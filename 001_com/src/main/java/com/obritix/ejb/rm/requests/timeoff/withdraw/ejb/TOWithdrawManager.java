package com.obritix.ejb.rm.requests.timeoff.withdraw.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.core.base.MultiUserException;
import com.obritix.ejb.rm.base.RmException;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;
import com.obritix.ejb.rm.requests.timeoff.withdraw.model.TOWithdraw;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.HashMap;

import javax.ejb.EJBObject;

/**
 * Remote interface of the TO Withdraw Manager session bean. This class provides the interface for the client.
 */
public interface TOWithdrawManager extends EJBObject
{
   /**
   * Method to update TO Withdraw setting.
   * @param  pTOWithdraw TO Withdraw value object.
   * @throws com.obritix.ejb.core.base.MultiUserException exception thrown to communicate the a multiuser violation
   * @throws com.obritix.ejb.bbm.base.BbmUpdateException exception thrown on a failure in the update
   */
  public void updateTOWithdrawRequest(TOWithdraw pTOWithdraw) throws MultiUserException, BbmUpdateException, RemoteException;

  /**
   * Method to delete TO Withdraw setting.
   * @param  pTOWithdrawID TO Withdraw ID
   * @throws com.obritix.ejb.bbm.base.BbmRemoveException on a failure in the deletion
   */
  public void deleteTOWithdrawRequestSetting(ID pTOWithdrawID) throws BbmRemoveException, RemoteException;

  /**
   * Creates a TO Withdraw request.
   * @param   pTOWithdraw value object for Withdraw request.
   * @throws  com.obritix.ejb.bbm.base.BbmCreateException thrown if there was an error creating the withdraw request.
   * @throws  com.obritix.ejb.rm.base.RmException thrown if the time-off request ID or the creation date is missing. 
   */
  public ID createTOWithdrawRequest(TOWithdraw pTOWithdraw) throws RmException, BbmCreateException, RemoteException;

  /** 
   * Retrieves the TO Withdraw setting, which is set for a specific TO Time-off ID.
   * 
   * @param  toRequestId Time-off request ID.
   * @return The TO Withdraw request for this time-off.
   * @throws BbmFinderException error while finding
   */
  public TOWithdraw getTOWithdrawByTimeOffRequestId(ID toRequestId)
    throws BbmFinderException, RemoteException;

  /** 
   * Retrieves the TO Withdraw settings, which are set for specific TO Time-off IDs.
   * 
   * @param  toReqCol a collection of time off request IDs.
   * @return A collection of TO Withdraw requests for the time-offs specified.
   * @throws BbmFinderException error while finding
   */
  public Collection getTOWithdrawsByTimeOffRequestIds(Collection toReqCol)
    throws BbmFinderException, RemoteException;

  /**
   * Retrieves the TO Withdraw Settings 
   * based on a collection of TO Time-offs i.e. a HashMap which contains TO Time-off/TO 
   * Withdraw pairs
   * 
   * @param  toReqCol a collection of time off request IDs
   * @return a hashmap which contains the TO Withdraw corresponding to a T/O request, where the
   *         time off request ID is the key, and the TO Withdraw is the value
   * @throws BbmFinderException if load failed
   */
  public HashMap getTOWithdrawTORequestPairs(Collection toReqCol)
  throws BbmFinderException, RemoteException;

  /**
   * Runs the soft validations for the TO Withdraw.
   * @param toRequest the Time-Off request
   * @exception BbmException on any failure during validation.
   * @throws java.rmi.RemoteException on failure to call the ejb.
   */
  public void runSoftValidationsForTOWithdrawRequest(TORequest toRequest)
    throws BbmException, RemoteException;

}
