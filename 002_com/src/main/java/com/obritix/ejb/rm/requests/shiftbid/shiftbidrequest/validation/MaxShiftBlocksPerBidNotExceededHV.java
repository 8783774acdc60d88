package com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.validation;

import com.obritix.common.util.NumberFactory;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.common.validation.Validator;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.model.ShiftBidAuction;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.ShiftBidRequest;

/**
 * Description: VR In a multi shift auction with a maximum number of shift
 * blocks per bid (0 means no limit), a shift bid request must not hold more
 * biddable schedules (shift blocks) than that maximum. If it does, the request
 * is not saved.
 */
public class MaxShiftBlocksPerBidNotExceededHV implements Validator
{
    private static final String m_className = MaxShiftBlocksPerBidNotExceededHV.class.getName();

    public ValidationResult validate(Validatable vo) throws Exception
    {
        ShiftBidRequest sbReq = (ShiftBidRequest)vo;
        ShiftBidAuction auction = sbReq.getOptMethods().getShiftBidAuction();

        int maxBlocks = auction.getMaxShiftBlocksPerBid();
        // Only multi shift auctions with a positive maximum are checked. Null means the request
        // passes.
        if (!auction.getIsMultiShift() || maxBlocks <= 0)
            return null;

        // Each biddable schedule ID counts as one block. With a maximum of 2, three IDs fail and
        // two pass.
        int numOfBlocks = sbReq.getBiddableScheduleIDs().size();
        if (numOfBlocks <= maxBlocks)
            return null;

        return ValidationUtil.setHardValidationResult(sbReq,
                                                      "SBR_MAXSHIFTBLOCKSPERBID_EXCEEDED",
                                                      NumberFactory.newInteger(maxBlocks),
                                                      m_className);
    }
}
