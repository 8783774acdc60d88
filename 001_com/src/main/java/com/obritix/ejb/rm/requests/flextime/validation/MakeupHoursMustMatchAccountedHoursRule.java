package com.obritix.ejb.rm.requests.flextime.validation;

import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.common.validation.Validator;
import com.obritix.ejb.rm.requests.timeoff.model.FlexRequestMakeup;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;
import com.obritix.ejb.rm.util.TORequestUtil;

import java.util.List;

/**
 * Flextime request: makeup minutes must match the accounted minutes of the request.
 *
 * A flextime time off request fails with a hard validation result if the total before and after
 * shift makeup minutes differ from the accounted minutes.
 */
public class MakeupHoursMustMatchAccountedHoursRule implements Validator
{
  private static final String m_className = MakeupHoursMustMatchAccountedHoursRule.class.getName();

  @Override
  public ValidationResult validate(Validatable validatable) throws Exception
  {
    TORequest toRequest = (TORequest)validatable;
    // Both sides are whole minutes, so any mismatch fails the request; for example, 30 minutes
    // before plus 90 after gives 120 and passes only if 120 minutes are accounted.
    int accountedMinutes = getAccountedMinutes(toRequest);
    int makeupMinutes = getMakeupMinutes(toRequest);
    if (accountedMinutes != makeupMinutes) {
      return ValidationUtil.setHardValidationResult(toRequest, "FLEX_REQ_MAKEUP_HOURS_DO_NOT" +
              "_MATCH_ACCOUNTED_HOURS", m_className);
    }
    return null;
  }

  protected int getAccountedMinutes(TORequest toRequest) throws Exception {
    return TORequestUtil.getAccountedMinutes(toRequest);
  }

  protected int getMakeupMinutes(TORequest toRequest) {
    // Despite its name, this variable sums minutes.
    int hours = 0;
    if (toRequest != null) {
      List<FlexRequestMakeup> flexRequestMakeupList = toRequest.getFlexRequestMakeupList();
      // A missing makeup list counts as 0 minutes, so it passes only when 0 minutes are accounted.
      if (flexRequestMakeupList == null)
        return hours;
      for (FlexRequestMakeup flex : flexRequestMakeupList) {
        hours += flex.getExtBeforeDuration() + flex.getExtAfterDuration();
      }
    }
    return hours;
  }
}
