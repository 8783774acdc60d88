package com.obritix.ejb.rm.requests.timeoff.withdraw.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.core.base.MultiUserException;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.base.RmException;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.timeoff.withdraw.model.TOWithdraw;
import com.obritix.ejb.rm.requests.timeoff.withdraw.model.TOWithdrawFieldInfo;
import com.obritix.ejb.rm.util.RmDAOBase;

import java.util.Collection;
import java.util.Iterator;

/**
 * This class is a DAO (Data Access Object). The class interacts with the database
 * in the way it returns 'Data objects'.
 * This class is also an RM wrapper for {@link Jdmo}.
 * It adds some functionality and protection to the base (JDMO) class.
 * The TO Withdraw Manager interacts only with the Data Access Objects.
 */
public class TOWithdrawDAO extends RmDAOBase<TOWithdraw>
{
  /* the TO Withdraw field info */
  private static FieldInfo m_fieldInfo = new TOWithdrawFieldInfo();

  /* Gets the category for this class */
  private static Category m_cat = Log.initCategory(TOWithdrawDAO.class.getName());

  /**
   * Constructs a TO Withdraw DAO object with a new Jdmo.
   */
  public TOWithdrawDAO()
  {
  }

  /**
   * Constructs a TO Withdraw DAO object with the specified jdmo.
   * @param dmo the jdmo to use
   */
  public TOWithdrawDAO(Jdmo dmo)
  {
    super(dmo);
  }

  /**
   * Gets the field info object for a TO Withdraw.
   * @return the Field info object for a TO Withdraw
   */
  protected FieldInfo getFieldInfo()
  {
    return m_fieldInfo;
  }

  /**
   * Returns the category for this class.
   * @return the category for this class
   */
  protected Category getCategory()
  {
    return m_cat;
  }

  /**
   * Creates a RM value object.
   * @return a value object to store the RM object
   */
  protected TOWithdraw createValueObject()
  {
    // The base DAO uses this factory when loading rows, so each loaded object carries TOWithdraw
    // field info.
    return new TOWithdraw();
  }

  /**
   * Method returns a TO Withdraw request record, based on the TO Withdraw request
   * id.
   * @param pTOWithdrawId TO Withdraw request's internal id.
   * @throws BbmFinderException on failure to find/load the TO Withdraw
   * @return VO type TO Withdraw.
   */
  public TOWithdraw getTOWithdrawRequestById(ID pTOWithdrawId) throws BbmFinderException
  {
    // The cast relies on getObjectByID building its result through createValueObject, which always
    // returns a TOWithdraw.
    return getObjectByID(pTOWithdrawId);
  }

  /** 
   * Retrieves the TO Withdraw request corresponding to the specfied TO Time-off 
   * request ID.
   * 
   * @param toRequestID Time-off request ID.
   * @return the last TO Withdraw request found for this time-off, or null if none.
   * @throws BbmFinderException error while finding
   */
  public TOWithdraw getWithdrawReqByTimeOffRequestId(ID toRequestID)
    throws BbmFinderException
  {
    TOWithdraw toWithdraw = null;

    Collection withdrawCol = getObjectsByParentID(toRequestID);

    if (withdrawCol != null)
    {
      Iterator iterator = withdrawCol.iterator();
      // Every element overwrites the previous one, so only the last record in finder order is
      // returned; with three withdraws for one request, the first two are discarded.
      while (iterator.hasNext())
      {
        toWithdraw = (TOWithdraw)iterator.next();
      }
    }
    return toWithdraw;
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
    // The request ID is checked first, so a value object missing both fields reports the request
    // ID error, not the creation date error.
    if (pTOWithdraw.getTORequestID() == null)
    {
      throw RequestUtil.createRmException("TOWITHDRAW_REQUEST_ID_NULL", m_cat);
    }

    if (pTOWithdraw.getCreationDate() == null)
    {
      throw RequestUtil.createRmException("TOWITHDRAW_CREATION_DATE_NULL", m_cat);
    }

    // Reached only when both required fields are set, so no row is written without its parent
    // time-off request or creation date.
    ID l_TOWithdrawId = createObject(pTOWithdraw);

    return l_TOWithdrawId;
  }

  /**
   * Method to update TO Withdraw request setting.
   * @param  pTOWithdraw TO withdraw value object.
   * @throws com.obritix.ejb.core.base.MultiUserException exception thrown to communicate the a multiuser violation
   * @throws com.obritix.ejb.bbm.base.BbmUpdateException exception thrown on a failure in the update.
   */
  public void updateTOWithdrawRequest(TOWithdraw pTOWithdraw) 
    throws BbmUpdateException, MultiUserException
  {
     updateObject(pTOWithdraw);    
  }

  /**
   * Method to delete TO Withdraw request setting.
   * @param  pTOWithdrawID TO Withdraw ID.
   * @throws  com.obritix.ejb.bbm.base.BbmRemoveException thrown if there was an error deleting the withdraw request.
   */
  public void deleteTOWithdrawRequest(ID pTOWithdrawID)
    throws BbmRemoveException
  {
    deleteObject(pTOWithdrawID);
  }
}
