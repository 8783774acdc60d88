/*
 * Checks that the request's employee is still active and that the shift bidder has been added to
 * the auction. The employee check comes first and fails when the employee's end time lies before
 * the current moment. The bidder then passes if flagged as added; otherwise it fails with one of
 * two message keys chosen by status. Every failure is a logged hard validation result and null
 * means pass. The start and end of the check are traced, the end in finally.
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

/**
 * HARD-VALIDATION RULE 1. Employee has no end date, or an end date that is
 * not in the past 2. Bidder must already be added to the shift bid auction as
 * an authorized bidder
 */
public class ShiftBidderInGoodStandingHV implements Validator
{
   private static final Priority   m_tracePriority = RequestUtil.m_defaultTracePriority;
   private static final String     m_className     = ShiftBidderInGoodStandingHV.class
                                                         .getName();
   private static final Category   m_cat           = Log
                                                         .initCategory(m_className);

   @Override
   public ValidationResult validate(Validatable validatable) throws Exception
   {
      m_cat.log(m_tracePriority, "Validation Rule: " + m_className + " started");

      try
      {
         ShiftBidRequest sbr = (ShiftBidRequest) validatable;

         Employee emp = sbr.getOptMethods().getEmployee();

         // A null end time means no end date. An end time from yesterday fails, while one later
         // today passes, because the comparison is against the current instant.
         if(emp.getEndTime() != null &&
            emp.getEndTime().before(new Date()))
         {
            // The arguments are the end time and the employee ID. Returning here means the bidder
            // is never loaded for a departed employee.
            ValidationResult result = ValidationUtil.setAndLogHardValidationResult(
                  sbr,
                  "SBR_EMP_NOT_IN_GOOD_STANDING",
                  "SBR_EMP_NOT_IN_GOOD_STANDING",
                  new Serializable[] 
                  {
                     emp.getEndTime(), emp.getID()
                  }, 
                  m_className
            );
            return result;
         }

         
         ShiftBidder bidder = sbr.getOptMethods().getShiftBidder();

         // The added flag alone decides success; the bidder's status is not consulted once it is
         // true.
         if (bidder.getIsAddedToAuction() == true)
         {
            return null; // success
         }

         ValidationResult result = null;

         // status 3: bidder unavailable to the auction
         if (bidder.getStatus() == 3)
         {
            // Both failure results carry the bidder ID and the status wrapped as an Integer.
            result = ValidationUtil.setAndLogHardValidationResult(sbr,
                  "SBR_BIDDER_NOT_AVAIL_TO_AUC",
                  "SBR_BIDDER_NOT_AVAIL_TO_AUC", new Serializable[]
                  {
                        bidder.getID(),
                        NumberFactory.newInteger(bidder.getStatus())
                  }, m_className);
         } else
         {
            // Every status other than 3 gets the not-added message key.
            result = ValidationUtil.setAndLogHardValidationResult(sbr,
                  "SBR_BIDDER_NOT_ADDED_TO_AUC",
                  "SBR_BIDDER_NOT_ADDED_TO_AUC", new Serializable[]
                  {
                        bidder.getID(),
                        NumberFactory.newInteger(bidder.getStatus())
                  }, m_className);
         }

         return result;

      } finally
      {
         m_cat
               .log(m_tracePriority, "Validation Rule: " + m_className + " done");
      }
   }
}
