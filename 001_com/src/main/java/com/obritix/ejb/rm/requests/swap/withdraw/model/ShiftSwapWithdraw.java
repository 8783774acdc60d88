/*
 * Carries a withdrawal of a shift swap request: seven stored fields read and written by index
 * through ValueObjectBase, plus the validation state that Validatable needs. The stored fields
 * link the withdraw to its swap request and record creator, modifier, status and timestamps. The
 * validation item and time range are plain Java fields outside the field metadata, set by callers
 * for validation to read through getValidationItem and getValidationTimeRanges. Validation results
 * live in one list created on first use.
 */
package com.obritix.ejb.rm.requests.swap.withdraw.model;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationCache;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.swap.shiftitem.model.ShiftSwapItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;

public class ShiftSwapWithdraw extends ValueObjectBase
        implements Validatable  {

  private static FieldInfo m_fieldInfo = new ShiftSwapWithdrawFieldInfo();
  /**
   * Null until first read or added to; from then on the same list is kept and cleared in place,
   * never replaced.
   */
  private Collection m_validationResults = null;

  /**
   * Not among the field-info slots, so these are set only through the validation setters below.
   */
  TimeRange timeRange;
  ShiftSwapItem validationItem;


  @Override
  protected FieldInfo getFieldInfo() {
    return m_fieldInfo;
  }

  public ID getShiftSwapRequestID() {
    return getFieldValueID( ShiftSwapWithdrawFieldInfo.SHIFTSWAPWITHDRAWALREQUEST_I_SHIFTSWAPREQUESTID );
  }

  /**
   * Uses the slot that ShiftSwapWithdrawFieldInfo.getIDFieldIndex names as the ID.
   */
  @Override
  public ID getID() {
    return getFieldValueID( ShiftSwapWithdrawFieldInfo.SHIFTSWAPWITHDRAWALREQUEST_I_ID );
  }

  @Override
  public void setID(ID withdrawID) {
    setFieldValue( ShiftSwapWithdrawFieldInfo.SHIFTSWAPWITHDRAWALREQUEST_I_ID, withdrawID );
  }

  public void setShiftSwapRequestID(ID toRequestID) {
    setFieldValue( ShiftSwapWithdrawFieldInfo.SHIFTSWAPWITHDRAWALREQUEST_I_SHIFTSWAPREQUESTID, toRequestID );
  }

  public void setCreationDate(Date createdDate) {
    setFieldValue( ShiftSwapWithdrawFieldInfo.SHIFTSWAPWITHDRAWALREQUEST_D_CREATEDON, createdDate );
  }

  public Date getCreationDate() {
    return getFieldValueDate(ShiftSwapWithdrawFieldInfo.SHIFTSWAPWITHDRAWALREQUEST_D_CREATEDON );
  }

  public void setRequestStatus(String status) {
    setFieldValue( ShiftSwapWithdrawFieldInfo.SHIFTSWAPWITHDRAWALREQUEST_S_REQUESTSTATUS, status);
  }

  public String getRequestStatus() {
    return getFormattedFieldValue(ShiftSwapWithdrawFieldInfo.SHIFTSWAPWITHDRAWALREQUEST_S_REQUESTSTATUS);
  }

  public void setLastModifiedDate(Date modifiedDate) {
    setFieldValue( ShiftSwapWithdrawFieldInfo.SHIFTSWAPWITHDRAWALREQUEST_D_LASTMODIFIEDAT,modifiedDate);
  }

  public Date getLastModifiedDate() {
    return getFieldValueDate(ShiftSwapWithdrawFieldInfo.SHIFTSWAPWITHDRAWALREQUEST_D_LASTMODIFIEDAT);
  }

  public void setCreatorID(ID creatorID) {
    setFieldValue(ShiftSwapWithdrawFieldInfo.SHIFTSWAPWITHDRAWALREQUEST_I_CREATORID,creatorID);
  }

  public ID getCreatorID() {
    return getFieldValueID(ShiftSwapWithdrawFieldInfo.SHIFTSWAPWITHDRAWALREQUEST_I_CREATORID);
  }

  public void setModifierID(ID modifierID) {
    setFieldValue(ShiftSwapWithdrawFieldInfo.SHIFTSWAPWITHDRAWALREQUEST_I_MODIFIEDBY,modifierID);
  }

  public ID getModifierID() {
    return getFieldValueID(ShiftSwapWithdrawFieldInfo.SHIFTSWAPWITHDRAWALREQUEST_I_MODIFIEDBY);
  }

  @Override
  public Collection getValidationResults(boolean entireBranch) {
    if (m_validationResults == null) {
      m_validationResults = new ArrayList();
    }
    return m_validationResults;
  }

  @Override
  public void addValidationResult(final ValidationResult pValidationResult) {
    getValidationResults(true).add(
            pValidationResult);
  }

  @Override
  public void clearValidationResults(boolean entireBranch) {
    if (m_validationResults != null) {
      m_validationResults.clear();
    }
  }

  @Override
  public ValidationCache getValidationCache() {
    throw new UnsupportedOperationException();
  }

  @Override
  public Collection getValidationTimeRanges() {
    return Collections.singleton(
        getValidationTimeRange());
  }

  ////////////////////
  // Extra fields used for validation
  ////////////////////
  public ShiftSwapItem getValidationItem() {
    return validationItem;
  }

  public void setValidationItem(ShiftSwapItem validationItem) {
    this.validationItem = validationItem;
  }

  public TimeRange getValidationTimeRange() {
    return timeRange;
  }

  /**
   * Builds a new TimeRange on each call, replacing any earlier one.
   */
  public void setValidationTimeRange(Date startDate, Date endDate) {
    this.timeRange = new TimeRange(startDate,endDate);
  }
}
