/*
 * Blocks a shift bid request when its bidder already has an approved one. A DAO opened for the
 * call fetches requests matching two filters: approved status and the request's bidder ID. The
 * outcome depends only on whether that query returns anything, and the first match's ID goes into
 * the hard result. The finally block releases the DAO and logs completion on every exit path,
 * including the early null return.
 */
package com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.validation;

import com.obritix.common.logging.Category;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.common.model.FilterExpr;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.common.validation.Validator;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.ejb.ShiftBidRequestDAO;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.ShiftBidRequest;

import java.io.Serializable;
import java.util.Collection;

/**
 * Description: HV that ensures that there are no approved shift bid requests 
 * by the bidder of the given shift bid request. If an approved 
 * shift bid request is already present, the given shift bid request
 * cannot be saved.
 */ 
public class NoApprovedShiftBidRequestsForBidderHV implements Validator
{
    private static final String m_className = NoApprovedShiftBidRequestsForBidderHV.class.getName();
    private static final Category m_cat     = Log.initCategory(m_className);
    

    public ValidationResult validate(Validatable vo) throws Exception
    {
        m_cat.log(RequestUtil.m_defaultTracePriority, "Validation Rule: " + m_className + " started");

        ShiftBidRequestDAO sbrDAO = null;

        try
        {
            ShiftBidRequest sbReq = (ShiftBidRequest)vo;
            sbrDAO = new ShiftBidRequestDAO(1L);

            // Only these two criteria are passed, so the request's own ID and its auction play no
            // part in the match; any approved request of the same bidder is enough.
            FilterExpr[] filterCriteria = new FilterExpr[] 
                {new FilterExpr(FilterExpr.LHS_REQUESTSTATUS, FilterExpr.OP_EQUALTO, "approved"),
                 new FilterExpr(FilterExpr.LHS_BIDDERIDS, FilterExpr.OP_EQUALTO, sbReq.getShiftBidderID())};
            
            //Retrieve any approved shift bid requests for the given bidder
            Collection approvedSBReqs = sbrDAO.getRequestsUsingFilter(filterCriteria, 1L);

            // Assumes a bidder has at most one approved request; with assertions off, a larger
            // result is not rejected and only its first element is reported.
            assert approvedSBReqs.size() <= 1 : "approvedSBReqs.size() <= 1";

            if (approvedSBReqs.size() == 0)
                return null;

            ShiftBidRequest approvedSBReq = (ShiftBidRequest)approvedSBReqs.iterator().next();

            // The hard result carries the existing approved request's ID as its single message
            // argument, under the same key for both message and log.
            ValidationResult valResult = 
                ValidationUtil.setAndLogHardValidationResult(sbReq, 
                                                             "SBR_APPR_SBR_ALREADY_EXISTS", 
                                                             "SBR_APPR_SBR_ALREADY_EXISTS", 
                                                             new Serializable[]{approvedSBReq.getID()}, 
                                                             m_className);

            return valResult;
        }
        finally
        {
            if (sbrDAO != null)
                sbrDAO.cleanUp();

            m_cat.log(RequestUtil.m_defaultTracePriority, "Validation Rule: " + m_className + " done");
        }
    }
}
