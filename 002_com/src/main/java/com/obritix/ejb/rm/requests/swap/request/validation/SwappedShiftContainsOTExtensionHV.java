/*
 * Checks tentative-free shift swaps for overtime-extension conflicts by running the approval
 * manager's validation over the request's cached schedule data. Three returned codes each map to a
 * pair of hard-result message keys, and any other code, including null, yields no violation. The
 * key is chosen by the request status, so withdrawals get their own messages.
 */
package com.obritix.ejb.rm.requests.swap.request.validation;

import com.obritix.common.logging.Category;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.common.validation.Validator;
import com.obritix.ejb.rm.requests.swap.request.model.ShiftSwapRequest;
import com.obritix.ejb.rm.util.RmUtil;
import com.obritix.ejb.rm.util.ShiftSwapRequestApprovalManager;
import com.obritix.ejb.rm.util.swap.CachedResultScheduleReaderWriterImpl;

public class SwappedShiftContainsOTExtensionHV implements Validator{
    private static final Category LOGGER = Log.initCategory(SwappedShiftContainsOTExtensionHV.class
            .getName());

    public ValidationResult validate(Validatable validatable) throws Exception
    {
        ValidationResult result = null;
        if (LOGGER.isDebugEnabled())
        {
            LOGGER.debug(RmUtil.dumpEnterMethod("validate", validatable));
        }
        ShiftSwapRequest ssr = (ShiftSwapRequest)validatable;
        // Tentative requests skip the whole check and return null.
        if (!ssr.isTentative())
        {
            // The reader is built over the request's own cache, so the approval manager's
            // validation reads the same schedule data the other validators have cached.
            ShiftSwapRequestApprovalManager mgr = new ShiftSwapRequestApprovalManager(new CachedResultScheduleReaderWriterImpl(false, false, ssr.getCache()));
            String validationCode = mgr.validate(ssr);
            // The codes are compared with the constant on the left, so a null code matches nothing
            // and the result stays null.
            if ("giver.ot.swapping.error".equals(validationCode))
            {
                result = setHardValidationResult(
                        validatable,
                        "SS_SWAP_GIVER_SWAPPING_OT_EXTENSION_VIOLATION",
                        "SS_WITHDRAWAL_GIVER_SWAPPING_OT_EXTENSION_VIOLATION");
            }
            else if ("giver.ot.shift.remained.error".equals(validationCode))
            {
                result = setHardValidationResult(
                        validatable,
                        "SS_SWAP_GIVER_OT_EXTENSION_REMAINED_VIOLATION",
                        "SS_WITHDRAWAL_GIVER_OT_EXTENSION_REMAINED_VIOLATION");
            }
            else if ("receiver.ot.overlapping.error".equals(validationCode))
            {
                result = setHardValidationResult(
                        validatable,
                        "SS_SWAP_RECEIVER_OT_EXTENSION_VIOLATION",
                        "SS_WITHDRAWAL_RECEIVER_OT_EXTENSION_VIOLATION");
            }
        }
        return result;
    }
    
    /**
     * Picks withdrawMsgKey when the request status is "withdraw-request" and msgKey otherwise,
     * with no message arguments.
     */
    private ValidationResult setHardValidationResult(Validatable validatable, String msgKey, String withdrawMsgKey) {
        ShiftSwapRequest ssr = (ShiftSwapRequest)validatable;
        if("withdraw-request".equals(ssr.getRequestStatus()))
        {
            return ValidationUtil.setHardValidationResult(validatable, withdrawMsgKey, getClass().getName());
        }
        
        return ValidationUtil.setHardValidationResult(validatable, msgKey, getClass().getName());
    }

}
