/*
 * Checks that the requesting employee is still employed and that their shift bidder has been added
 * to the auction. It returns the first failure as a logged hard validation result, or null when
 * both checks pass. The checks run in that order, so an employee whose employment has ended is
 * reported without the bidder being examined.
 */
package com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.validation;

import com.obritix.common.logging.Category;
import com.obritix.common.util.NumberFactory;
import com.obritix.ejb.bbm.workresource.model.Employee;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.common.validation.Validator;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.ShiftBidRequest;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.ShiftBidder;

import java.io.Serializable;
import java.util.Date;

import org.apache.log4j.Priority;

public class ShiftBidderInGoodStandingHV implements Validator
{
  private static final Priority m_tracePriority = RequestUtil.m_defaultTracePriority;
  private static final String m_className = ShiftBidderInGoodStandingHV.class.getName();
  private static final Category m_cat = Log.initCategory( m_className );

  /**
   * The cast means any Validatable that is not a ShiftBidRequest throws ClassCastException; the
   * finally block still logs completion.
   */
  public ValidationResult validate( Validatable validatable ) throws Exception
  {
    m_cat.log( m_tracePriority, "Validation Rule: " + m_className + " started");
    try
    {

      ShiftBidRequest sbr = (ShiftBidRequest) validatable;

      //an employee whose end time has passed is not in good standing
      Employee emp = sbr.getOptMethods().getEmployee();
      // A null end time means no end date and passes. An end time before now fails: for example,
      // yesterday's end time yields SBR_EMP_NOT_IN_GOOD_STANDING with that time and the employee
      // id. A time equal to now is not before it and passes.
      if( emp.getEndTime() != null && emp.getEndTime().before( new Date() ) )
      {
        return ValidationUtil.setAndLogHardValidationResult
                                                    ( sbr, "SBR_EMP_NOT_IN_GOOD_STANDING",
                                                          "SBR_EMP_NOT_IN_GOOD_STANDING",
                                                          new Serializable[]{emp.getEndTime(), emp.getID()},
                                                          m_className );
      }

      //check if the bidder is added to the auction
      ShiftBidder bidder = sbr.getOptMethods().getShiftBidder();
      // The bidder's int status is boxed by NumberFactory so it can travel with the bidder id in
      // the Serializable message arguments.
      if( !bidder.getIsAddedToAuction() )
      {
        return ValidationUtil.setAndLogHardValidationResult
                                                    ( sbr, "SBR_BIDDER_NOT_ADDED_TO_AUC",
                                                           "SBR_BIDDER_NOT_ADDED_TO_AUC",
                                                           new Serializable[]{bidder.getID(), NumberFactory.newInteger(bidder.getStatus())},
                                                           m_className );
      }

      // Both checks held, so there is no validation result.
      return null;
    }
    finally
    {
      m_cat.log( m_tracePriority, "Validation Rule: " + m_className + " done");
    }
  }

}
