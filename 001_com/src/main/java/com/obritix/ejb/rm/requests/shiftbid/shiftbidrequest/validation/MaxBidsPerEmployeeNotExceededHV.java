package com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.validation;

import com.obritix.common.util.NumberFactory;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.common.validation.Validator;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.ejb.ShiftBidRequestDAO;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.ShiftBidRequest;
import com.obritix.ejb.rm.setup.settings.model.OrganizationSetting;

/**
 * Description: VR Ensure that the number of shift bid requests that a given 
 * employee has in a particular auction does not exceed the maximum 
 * number that HR has set (# of shift bid requests per employee).
 * If it does, the request is not saved.
 */
public class MaxBidsPerEmployeeNotExceededHV implements Validator
{
    //For logging
    private static String m_className = MaxBidsPerEmployeeNotExceededHV.class.getName();

    //Array of statuses for which to count # of requests (NOT saved)
    private String[] m_statusArr = new String[]
        {"approved", "denied", "escalated", "pending", "tentative"};



    /**
     * Returns null when the bidder is under the limit, and a hard result naming the limit
     * otherwise. The cast on the next line makes any non-ShiftBidRequest input throw
     * ClassCastException.
     */
    public ValidationResult validate(Validatable vo) throws Exception
    {
        ShiftBidRequestDAO sbReqDAO           = null;
        int maxBidsPerEmpSetting              = 0;
        int numOfBidsSubmitted                = 0;

        try
        {
            ShiftBidRequest sbReq = (ShiftBidRequest)vo;

            //Get the setting for max # of bids per employee for an auction.
            ShiftBidRequestValidationCache sbReqValCache = sbReq.getValidationCacheSBR();

            // The setting is looked up for the organization held in the validation cache, so the
            // cache has to be set up for this request before this rule runs.
            OrganizationSetting empOrgSetting = sbReqValCache.getOrgSettingForOrgID(sbReqValCache.getOrgID());
            maxBidsPerEmpSetting = empOrgSetting.getShiftBidMaxBidsPerEmployee();

            // Created before the try body can fail on it, so the finally block always has a DAO to
            // clean up once this line has run.
            sbReqDAO = new ShiftBidRequestDAO(1L);

            numOfBidsSubmitted = sbReqValCache.getNumOfBidsSubmittedForBidderID(sbReq.getShiftBidderID(), 
                                                                                sbReq.getShiftBidAuctionID(), 
                                                                                m_statusArr, 
                                                                                sbReqDAO);
            ValidationResult valResult = null;
            // Uses >= because the request being saved is not yet counted. Example: with a limit of
            // 3 and 3 bids already submitted, a fourth is refused. A limit of 0 refuses every bid.
            if (numOfBidsSubmitted >= maxBidsPerEmpSetting)
            {
                valResult = ValidationUtil.setHardValidationResult(sbReq,
                                                                   "SBR_MAXBIDSPEREMPLOYEESETTING_EXCEEDED", 
                                                                   NumberFactory.newInteger(maxBidsPerEmpSetting),
                                                                   m_className);
            }

            // Null means the rule passed.
            return valResult;
        }
        finally
        {
            if (sbReqDAO != null)
                sbReqDAO.cleanUp();
        }
    }

}
