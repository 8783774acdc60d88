/*
 * Rejects a shift bid request whose bidding employee already has shifts inside the auction's time
 * window. A bidder DAO counts shifts for a one-element set holding the request's employee ID,
 * between the auction's start and end times. Any non-empty answer becomes a hard result. The DAO
 * is released and completion is logged in the finally block on every exit.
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

/**
 * Description: This ValidationRule ensures that the bidder does not have any
 * shift assignments during the shift bid auction second period <br>
 */
public class NoShiftsForBidderDuringSPHV implements Validator
{
    private static final Priority m_tracePriority = RequestUtil.m_defaultTracePriority;
    private static final String   m_className    = NoShiftsForBidderDuringSPHV.class.getName();
    private static final Category m_cat          = Log.initCategory(m_className);


    public ValidationResult validate(Validatable vo) throws Exception
    {
        m_cat.log(m_tracePriority, "Validation Rule: " + m_className + " started");
        ShiftBidderDAO bidderDAO = null;

        try
        {
            ShiftBidRequest sbReq = (ShiftBidRequest)vo;

            ShiftBidAuction sbAuction = sbReq.getOptMethods().getShiftBidAuction();
            // The employee ID, not the bidder ID, is what the shift count is keyed by and what the
            // message reports.
            ID bidderEmpID = sbReq.getEmployeeID();
    
            bidderDAO = new ShiftBidderDAO(1L);

            //See if the bidder works any shifts during the second period of the given shift bid auction
            Map empIDToNumOfShiftsMap = bidderDAO.getNumOfShiftsDuringAuctionForEmps(Collections.singleton(bidderEmpID), 
                                                                                     sbAuction.getStartTime(), 
                                                                                     sbAuction.getEndTime());

            // A null or empty map is read as no shifts; any entry at all fails the rule, without
            // checking the count it holds.
            if (empIDToNumOfShiftsMap == null || empIDToNumOfShiftsMap.isEmpty())
                return null;

            // For example, a map of {employee: 3} yields a hard result with the employee ID and 3
            // as arguments; the cast throws if the map's value is not Serializable.
            return ValidationUtil.setAndLogHardValidationResult(sbReq, 
                                                             "SBR_BIDDER_HAS_SHIFTS_DURING_AUC_SP", 
                                                             "SBR_BIDDER_HAS_SHIFTS_DURING_AUC_SP", 
                                                             new Serializable[]{bidderEmpID, (Serializable)empIDToNumOfShiftsMap.get(bidderEmpID)},
                                                             m_className);
        }
        finally 
        {
            if (bidderDAO != null)
                bidderDAO.cleanUp();

            m_cat.log(m_tracePriority, "Validation Rule: " + m_className + " done");
        }
    }
}
