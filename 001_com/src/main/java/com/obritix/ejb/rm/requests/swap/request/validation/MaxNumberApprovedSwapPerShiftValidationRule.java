package com.obritix.ejb.rm.requests.swap.request.validation;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.rm.RmManagerFactory;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.common.validation.Validator;
import com.obritix.ejb.rm.requests.swap.request.model.ShiftSwapRequest;
import com.obritix.ejb.rm.setup.validation.ejb.ValidationRuleManager;
import com.obritix.ejb.rm.util.ShiftSwapRequestUtil;

import java.util.Map;

/**
 * Check whether a swap Request exceeds the maximum allowable approved swap per shift.
 * The org preference (validation rule parameter) - MAX_APPROVED_SWAP_PER_SHIFT defines how many swaps are allowed.
 * 
 * If the maximum is exceeded - the validation result type is set to Warning - SS_MAX_SWAPS_FOR_SHIFT
 * 
 */
public class  MaxNumberApprovedSwapPerShiftValidationRule implements Validator {
  public static final String MAX_APPROVED_SWAP_PER_SHIFT = "MAX_APPROVED_SWAP_PER_SHIFT";
  public static final ID RULE_ID = new ID(-194067);
  public ValidationResult validate(Validatable validatable) throws Exception {
    ShiftSwapRequest ssReq = (ShiftSwapRequest) validatable;
    ValidationResult result = null;
    ID orgID =  ssReq.getCache().getOrg().getID();
    
    Map<String, Integer> ruleParams =   getValidationRuleManager().getValidationRuleParams(orgID, RULE_ID);
    // Unboxing to int throws a NullPointerException if the org has no MAX_APPROVED_SWAP_PER_SHIFT
    // parameter, so the rule fails rather than passing silently.
    int numberOfSwaps = ruleParams.get(MAX_APPROVED_SWAP_PER_SHIFT);
    boolean isBelow = ShiftSwapRequestUtil.isBelowNumberOfSwapsForShift(numberOfSwaps, ssReq);
    // The check passes only while the shift is below the limit, so reaching the limit exactly
    // already produces the warning.
    if (!isBelow) {
      // A soft result is a warning, not a rejection; the configured limit is passed so the message
      // can show it.
      result = ValidationUtil.setSoftValidationResult(ssReq, "SS_MAX_SWAPS_FOR_SHIFT", Integer.valueOf(numberOfSwaps), MaxNumberApprovedSwapPerShiftValidationRule.class.getName());
    }
    // Null means the rule found nothing to report.
    return result;
  }
  protected ValidationRuleManager getValidationRuleManager() throws BbmCreateException {
    return RmManagerFactory.getInstance().getValidationRuleManager();
  }
}
