/*
 * Rejects a shift bid request with a hard validation result when it was submitted after its
 * deadline, and returns null otherwise. When the database config value
 * ShiftBidRequestMeetDeadlineHV_disable reads "true" in any letter case, the auction deadline is
 * used; otherwise the bidder's own deadline is used.
 */
package com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.validation;

import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.common.validation.Validator;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.ShiftBidRequest;

import java.util.Date;

import org.apache.log4j.Priority;

public class ShiftBidRequestMeetDeadlineHV implements Validator
{
  private static final Priority m_tracePriority = RequestUtil.m_defaultTracePriority;
  private static final String m_className = ShiftBidRequestMeetDeadlineHV.class.getName();
  private static Category m_cat = Log.initCategory( m_className );

  public ValidationResult validate( Validatable validatable ) throws Exception
  {
    m_cat.log( m_tracePriority, "Validation Rule: " + m_className + " started");
    try
    {
      ShiftBidRequest sbr = (ShiftBidRequest) validatable;

      // get the time the request was submitted
      Date submittedTime = sbr.getSubmittedOn();


      // the config flag selects the auction deadline instead of the bidder's own deadline
      Date deadlineTime;
      // The literal comes first in equalsIgnoreCase, so a missing (null) config value safely
      // selects the bidder deadline.
      if ("true".equalsIgnoreCase( BbmManagerFactory.getDBConfigManager().getValue( "ShiftBidRequestMeetDeadlineHV_disable" ) ) )
        deadlineTime = sbr.getOptMethods().getShiftBidAuction().getAuctionDeadLine(); //auction deadline
      else
        deadlineTime = sbr.getOptMethods().getShiftBidder().getDeadlineDate();  //bidder deadline

      //if the request was submitted after the deadline then return error
      if( !submittedTime.after( deadlineTime ) )
        return null;

      // A submission at exactly the deadline is not after it, so it passes; only a later time
      // reaches here, and the deadline itself is the message argument.
      ValidationResult result = ValidationUtil.setHardValidationResult
                                                  ( sbr, "SBR_REQUEST_AFTER_DEADLINE", deadlineTime, m_className );

      return result;
    }
    finally
    {
      // Runs on every exit, including the early null return and any exception.
      m_cat.log( m_tracePriority, "Validation Rule: " + m_className + " done");
    }
  }

}
