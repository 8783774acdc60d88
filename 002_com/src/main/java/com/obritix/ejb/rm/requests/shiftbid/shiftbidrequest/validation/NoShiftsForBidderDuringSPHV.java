/*
 * Rejects a shift bid request when the bidding employee already has shifts between the auction's
 * start and end time. The check runs only for auctions that do not include previously scheduled
 * employees. The auction is read through the request's optional-method accessor, and a
 * ShiftBidderDAO returns a map from employee ID to shift count. A non-empty map becomes a logged
 * hard validation result; otherwise null is returned, meaning the rule passed. The DAO is released
 * and the "done" trace is written in the finally block on every exit path.
 */
package com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.validation;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.common.validation.Validator;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.model.ShiftBidAuction;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.ejb.ShiftBidderDAO;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.ShiftBidRequest;

import java.io.Serializable;
import java.util.Collections;
import java.util.Map;

import org.apache.log4j.Priority;

/** HARD Validation */
public class NoShiftsForBidderDuringSPHV implements Validator
{
   private static final Priority   m_tracePriority      = RequestUtil.m_defaultTracePriority;
   private static final String     m_className           = NoShiftsForBidderDuringSPHV.class
                                                            .getName();
   private static final Category   m_cat                 = Log
                                                            .initCategory(m_className);

   /**
    * Bidders can't submit bids if they have shifts in their schedules during
    * the auction's time range.
    */
   @Override
   public ValidationResult validate(Validatable validatable) throws Exception
   {
      m_cat.log(m_tracePriority, "Validation Rule: " + m_className + " started");

      ShiftBidderDAO bidderDAO = null;
      // The map stays null when the auction includes previously scheduled employees, so the rule
      // passes without any query.
      Map empIDToNumOfShiftsMap = null;

      try
      {
         ShiftBidRequest sbReq = (ShiftBidRequest) validatable;
         ShiftBidAuction sbAuction = sbReq.getOptMethods()
               .getShiftBidAuction();

         ID bidderEmpID = sbReq.getEmployeeID();
         // The DAO is created before the branch so the finally block can release it whichever way
         // the method leaves.
         bidderDAO = new ShiftBidderDAO(1L);
         // check for shifts during auction, if not including prevSchedEmp
         if (sbAuction.getIncPrevSchedEmp() == false)
         {
            // Only a singleton set holding this bidder's employee ID is queried. Any entry in the
            // returned map fails the rule.
            empIDToNumOfShiftsMap = bidderDAO.getNumOfShiftsDuringAuctionForEmps(
                  Collections.singleton(bidderEmpID), sbAuction.getStartTime(),
                  sbAuction.getEndTime());
         }

         // return validation result
         if (empIDToNumOfShiftsMap != null && !empIDToNumOfShiftsMap.isEmpty())
         {
            // The message arguments are the bidder's employee ID and that employee's shift count
            // looked up from the map.
            return ValidationUtil.setAndLogHardValidationResult(//
                  sbReq,// Validatable validatable
                  "SBR_BIDDER_HAS_SHIFTS_DURING_AUC_SP",// String messageKey
                  "SBR_BIDDER_HAS_SHIFTS_DURING_AUC_SP",// String logKey
                  new Serializable[] // Serializable[] args
                  {
                        bidderEmpID, (Serializable)empIDToNumOfShiftsMap.get(bidderEmpID)
                  },// Serializable[] args
                  m_className // String contextKey
            );
         }

         // Null tells the caller the rule passed.
         return null;
      } finally
      {
         if (bidderDAO != null)
         {
            // Cleanup also runs when the query or the cast throws, because it sits in finally.
            bidderDAO.cleanUp();
         }

         m_cat.log(m_tracePriority, "Validation Rule: " + m_className + " done");
      }
   }
}
