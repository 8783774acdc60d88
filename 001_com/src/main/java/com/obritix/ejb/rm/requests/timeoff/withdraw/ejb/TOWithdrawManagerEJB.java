package com.obritix.ejb.rm.requests.timeoff.withdraw.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.activity.ejb.ActivityManager;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.core.base.MultiUserException;
import com.obritix.ejb.core.base.SessionEJBBase;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.RmManagerFactory;
import com.obritix.ejb.rm.base.RmException;
import com.obritix.ejb.rm.requests.common.validation.ValidationCache;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.commonrequestmanager.ejb.CommonRequestManager;
import com.obritix.ejb.rm.requests.timeoff.ejb.TORequestManager;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;
import com.obritix.ejb.rm.requests.timeoff.withdraw.model.TOWithdraw;
import com.obritix.ejb.rm.util.RmUtil;
import com.calbeno.ejb.wfm.WfmManagerFactory;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Session Bean implementation to TO Withdraw Manager.
*/
public class TOWithdrawManagerEJB extends SessionEJBBase
{
  public TOWithdrawManagerEJB()
  {
    super.init(TOWithdrawManagerEJB.class.getName());
  }

  private static final String m_className = TOWithdrawManagerEJB.class.getName();
  
  /*
   * Category used to track entry and exit.
   */
  private static Category m_cat = Log.initCategory(m_className);

  /**
   * Validation class instances.
   */
  protected HashMap s_validatorsMap = new HashMap();

  /**
   * Returns the log category.
   * @return the log category.
   */
  protected Category getCategory()
  {
     return m_cat;
  }

  /**
   * Method to update TO Withdraw setting.
   * @param  pTOWithdraw TO Withdraw value object.
   * @throws com.obritix.ejb.core.base.MultiUserException exception thrown to communicate the a multiuser violation
   * @throws com.obritix.ejb.bbm.base.BbmUpdateException exception thrown on a failure in the update
   */
  public void updateTOWithdrawRequest(TOWithdraw pTOWithdraw) throws MultiUserException, BbmUpdateException
  {
    TOWithdrawDAO dao = null;
    try
    {
      // Each call gets its own DAO, and the finally block releases it even when the update throws.
      dao = new TOWithdrawDAO();

      dao.updateTOWithdrawRequest(pTOWithdraw);
    }
    finally
    {
      if(dao != null)
      {
        dao.cleanUp();
      }
    }
  }

  /**
   * Method to delete TO Withdraw setting.
   * @param  pTOWithdrawID TO Withdraw ID
   * @throws com.obritix.ejb.bbm.base.BbmRemoveException on a failure in the deletion
   */
  public void deleteTOWithdrawRequestSetting(ID pTOWithdrawID) throws BbmRemoveException
  {
    TOWithdrawDAO dao = null;
    try
    {
      dao = new TOWithdrawDAO();
      // Calls deleteObject directly, so this path goes through no extra checks in TOWithdrawDAO.
      dao.deleteObject(pTOWithdrawID);
    }
    finally
    {
      if(dao != null)
      {
        dao.cleanUp();
      }
    }
  }

  /**
   * Creates a TO Withdraw request.
   * @param   pTOWithdraw value object for Withdraw request.
   * @throws  com.obritix.ejb.bbm.base.BbmCreateException thrown if there was an error creating the withdraw request.
   * @throws  com.obritix.ejb.rm.base.RmException thrown if the time-off request ID or the creation date is missing. 
   */
  public ID createTOWithdrawRequest(TOWithdraw pTOWithdraw) 
    throws RmException, BbmCreateException
  {
    TOWithdrawDAO dao = null;
    try
    {
      dao = new TOWithdrawDAO();
      // The DAO checks the request ID and creation date before anything is written; cleanUp still
      // runs after the ID is returned.
      return dao.createTOWithdrawRequest(pTOWithdraw);
    }
    finally
    {
      if(dao != null)
      {
        dao.cleanUp();
      }
    }
  }

  /** 
   * Retrieves the TO Withdraw setting, which is set for a specific TO Time-off ID.
   * 
   * @param  toRequestId Time-off request ID.
   * @return The TO Withdraw request for this time-off.
   * @throws BbmFinderException error while finding
   */
  public TOWithdraw getTOWithdrawByTimeOffRequestId(ID toRequestId)
    throws BbmFinderException
  {
    TOWithdrawDAO dao = null;
    try
    {
      dao = new TOWithdrawDAO();
      // If several withdraws exist for the request, only the last one the finder returns comes
      // back; the result may be null.
      return dao.getWithdrawReqByTimeOffRequestId(toRequestId);
    }
    finally
    {
      if(dao != null)
      {
        dao.cleanUp();
      }
    }
  }

  /** 
   * Retrieves the TO Withdraw settings, which are set for specific TO Time-off IDs.
   * 
   * @param  toReqCol a collection of time off request IDs
   * @return a collection of TO Withdraw requests for these time-offs.
   * @throws BbmFinderException error while finding
   */
  public Collection getTOWithdrawsByTimeOffRequestIds(Collection toReqCol)
    throws BbmFinderException
  {
    TOWithdrawDAO dao = null;
    try
    {
      dao = new TOWithdrawDAO();
      // Returns every withdraw for the given requests, so one request can contribute several
      // records.
      return dao.getObjectsByParentIDs(toReqCol);
    }
    finally
    {
      if(dao != null)
      {
        dao.cleanUp();
      }
    }
  }

  /**
   * Retrieves the TO Withdraw Settings 
   * based on a collection of TO Time-offs i.e. a HashMap which contains TO Time-off/TO 
   * Withdraw pairs
   * 
   * @param  toReqCol a collection of time off request IDs
   * @return a hashmap which contains the TO Withdraw settings corresponding to a T/O Time-off, where the
   *         time off request ID is the key, and the TO Withdraw is the value
   * @throws BbmFinderException if load failed
   */
  public HashMap getTOWithdrawTORequestPairs(Collection toReqCol)
    throws BbmFinderException
  {
    // Keyed by time-off request ID, so when one request has several withdraws each overwrites the
    // last, leaving one per key.
    HashMap hmap = new HashMap();
    
    // Goes through this bean's own method, so the DAO is opened and cleaned up there.
    Collection col = getTOWithdrawsByTimeOffRequestIds(toReqCol);
    Iterator iterator = col.iterator();
        
    while (iterator.hasNext())
    {
      TOWithdraw toWithdraw = (TOWithdraw)iterator.next();
      hmap.put(toWithdraw.getTORequestID(), toWithdraw);         
    }

    return hmap;
  }


  /**
   * Returns the common request manager.
   * @return the common request manager.
   * @throws BbmCreateException the exception which has to provide the nested exception.
   */
  protected static CommonRequestManager getCommonRequestManager() throws BbmCreateException
  {
    return RmManagerFactory.getInstance(true).getCommonRequestManager();
  }

  /**
   * Returns the time off request manager.
   * @return the time off request manager.
   * @throws BbmCreateException the exception which has to provide the nested exception.
   */
  protected static TORequestManager getTORequestManager() throws BbmCreateException
  {
    return RmManagerFactory.getInstance(true).getTimeOffRequestManager();
  }

  /**
   * Returns the activity manager.
   * @return the activity manager.
   * @throws BbmException the exception which has to provide the nested exception.
   */
  public static ActivityManager getActivityManager() throws BbmException
  {
    return WfmManagerFactory.getActivityManager(false);
  }

  /**
   * Runs the soft validations for the TO Withdraw.
   * @param toRequest the Time-Off request
   * @exception BbmException on any failure during validation.
   */
  public void runSoftValidationsForTOWithdrawRequest(TORequest toRequest)
    throws BbmException
  {
    String methodName = "runSoftValidationsForTOWithdrawRequest";

    m_cat.debug(RmUtil.dumpEnterMethod(methodName, toRequest));

    try
    {
      String validatorName = null;

      //nothing to validate if the withdraw can be neither accepted nor rejected
      if (!(toRequest.isEligibleForAcceptWithdrawAction()) &&
          !(toRequest.isEligibleForRejectWithdrawAction()))
      {
        return;
      }

      ValidationCache vc = toRequest.getValidationCache();

      // The organization is resolved over the approved choice's dates, so the request must have an
      // approved choice by this point.
      ID orgId = vc.getOrgIDForEmployeeDuringPeriod(
        toRequest.getEmployeeID(), toRequest.getApprovedChoice().getStartDate(),
        toRequest.getApprovedChoice().getEndDate());
      // Picks the validator set configured for withdraws in that organization.
      String requestType = "time-off-withdraw";

      Collection validators = vc.getValidators(orgId, requestType);

      Iterator it = validators.iterator();

      while (it.hasNext())
      {
        validatorName = (String)it.next();

        //do the validation
        ValidationUtil.doValidation(validatorName, toRequest, s_validatorsMap);
      }
    }
    catch(Exception e)
    {
      // Any failure, including a runtime one, is logged and rethrown as a BbmException carrying
      // only the message.
      handleException(e);

      throw new BbmException(e.getMessage());
    }
    finally
    {
      // Runs on every path, including the early return.
      m_cat.debug(RmUtil.dumpExitMethod(methodName, toRequest));
    }
  }
}
