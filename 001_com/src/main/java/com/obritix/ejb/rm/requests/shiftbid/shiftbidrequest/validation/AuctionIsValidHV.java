/*
 * Gates a shift bid request on the state of its auction, which it fetches through the request's
 * optional methods: an open auction yields null, and any other state yields a hard result.
 */
package com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.validation;

import com.obritix.common.logging.Category;
import com.obritix.common.util.NumberFactory;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.common.validation.Validator;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.model.ShiftBidAuction;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.ShiftBidRequest;

import java.io.Serializable;

import org.apache.log4j.Priority;

/**
 * Class that validates that the auction in the shift bid request is currently open
 */
public class AuctionIsValidHV implements Validator {

    private final static Priority m_tracePriority = RequestUtil.m_defaultTracePriority;

    private final static String m_className = AuctionIsValidHV.class.getName();

    private final static Category m_cat = Log.initCategory(m_className);

    @Override
    public ValidationResult validate(Validatable validatable) throws Exception {
    	m_cat.log(m_tracePriority, "Validation Rule: " + m_className + " started");
        try {
            ShiftBidRequest sbr = (ShiftBidRequest) validatable;
            ShiftBidAuction sbAuction = sbr.getOptMethods().getShiftBidAuction();
            // The auction is dereferenced with no null check, so every request reaching this rule
            // must carry one; if the call throws, the finally block still logs done.
            if (sbAuction.getIsAuctionOpen())
                return null;

            // The same key is passed as both message arguments. The int status is boxed through
            // NumberFactory so it can sit in the Serializable argument array beside the auction's
            // name and ID.
            return ValidationUtil.setAndLogHardValidationResult(sbr,"SBR_AUC_NOT_OPEN","SBR_AUC_NOT_OPEN",new Serializable[]{sbAuction.getName(),sbAuction.getID(),NumberFactory.newInteger(sbAuction.getStatus())},m_className);            
        } finally { 
        	m_cat.log(m_tracePriority, "Validation Rule: " + m_className + " done");
        }
    }

}
