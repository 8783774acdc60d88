/*
 * Reads and writes shift swap withdraw requests through DAOBase, which it supplies with the
 * withdraw field metadata, a log category and a ShiftSwapWithdraw factory. Lookups go by the
 * withdraw's own ID or by the parent shift swap request ID. Creation checks two required fields
 * before delegating, while update and delete pass straight through. The metadata and category are
 * static and shared by all instances.
 */
package com.obritix.ejb.rm.requests.swap.withdraw.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.obritix.ejb.core.base.MultiUserException;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.base.RmException;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.swap.withdraw.model.ShiftSwapWithdraw;
import com.obritix.ejb.rm.requests.swap.withdraw.model.ShiftSwapWithdrawFieldInfo;

import java.util.Collection;
import java.util.Iterator;

/**
 * This class is the Data Access Object (DAO) for shift swap withdraw requests.
 */

public class ShiftSwapWithdrawDAO extends DAOBase {
  private static FieldInfo m_fieldInfo = new ShiftSwapWithdrawFieldInfo();
  private static Category m_cat = Log.initCategory( ShiftSwapWithdrawDAO.class.getName() );

  public ShiftSwapWithdrawDAO() {
  }

  /**
   * Passes the given Jdmo on to DAOBase.
   */
  public ShiftSwapWithdrawDAO(Jdmo cm) {
    super(cm);
  }

  protected FieldInfo getFieldInfo() {
    return m_fieldInfo;
  }

  protected Category getCategory() {
    return m_cat;
  }

  @Override
  protected ValueObjectBase createValueObject() {
    return new ShiftSwapWithdraw();
  }

  public ShiftSwapWithdraw getShiftSwapWithdrawRequestById(ID pShiftSwapWithdrawId) throws BbmFinderException {
    return (ShiftSwapWithdraw) getObjectByID(pShiftSwapWithdrawId);
  }

  /**
   * Loops over every withdraw under the request and keeps the last, so with several the result
   * depends on the collection's order; null when the collection is null or empty.
   */
  public ShiftSwapWithdraw getWithdrawReqByShiftSwapRequestId(ID ssRequestID) throws BbmFinderException {
    ShiftSwapWithdraw withdraw = null;
    // The parent field is the shift swap request ID, as
    // ShiftSwapWithdrawFieldInfo.getParentIDFieldIndex declares.
    Collection withdrawCol = getObjectsByParentID( ssRequestID);
    if (withdrawCol != null) {
      Iterator iterator = withdrawCol.iterator();
      while(iterator.hasNext()) {
              withdraw = (ShiftSwapWithdraw)iterator.next();
      }
    }
    return withdraw;
  }

  /**
   * Both checks run before createObject, so a withdraw missing its shift swap request ID or
   * creation date is refused with an RmException that RequestUtil builds from the key and this
   * DAO's category, and nothing is created.
   */
  public ID createShiftSwapWithdrawRequest( ShiftSwapWithdraw pShiftSwapWithdraw) throws RmException, BbmCreateException{
    if(pShiftSwapWithdraw.getShiftSwapRequestID() == null) {
      throw RequestUtil.createRmException("SHIFTSWAPWITHDRAW_REQUEST_ID_NULL", m_cat);
    }
    if( pShiftSwapWithdraw.getCreationDate() == null) {
      throw RequestUtil.createRmException("SHIFTSWAPWITHDRAW_CREATION_DATE_NULL", m_cat);
    }
    return createObject( pShiftSwapWithdraw);
  }

  /**
   * Delegates to updateObject; a MultiUserException from the base reaches the caller unchanged.
   */
  public void updateShiftSwapWithdrawRequest( ShiftSwapWithdraw pShiftSwapWithdraw) throws BbmUpdateException, MultiUserException {
    updateObject( pShiftSwapWithdraw);
  }

  public void deleteShiftSwapWithdrawRequest( ID pShiftSwapWithdrawID) throws BbmRemoveException {
    deleteObject( pShiftSwapWithdrawID);
  }

}
