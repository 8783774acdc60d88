/*
 * Rejects a time-off request whose total makeup minutes differ from the minutes the request must
 * account for. The accounted figure comes from TORequestUtil, and the makeup figure is summed
 * locally. Any difference, either higher or lower, gives a hard result; equal totals give null.
 */
package com.obritix.ejb.rm.requests.flextime.validation;

import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.common.validation.Validator;
import com.obritix.ejb.rm.requests.timeoff.model.FlexReqMakeupGap;
import com.obritix.ejb.rm.requests.timeoff.model.FlexRequestMakeup;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;
import com.obritix.ejb.rm.util.TORequestUtil;

import java.util.List;

public class MakeupHoursMustMatchAccountedHoursRule implements Validator {

    private final static String m_className = MakeupHoursMustMatchAccountedHoursRule.class.getName();

    @Override
    public ValidationResult validate(Validatable validatable) throws Exception {

        TORequest toRequest = (TORequest) validatable;
        int accountedMinutes = getAccountedMinutes(toRequest);
        int makeupMinutes = getMakeupMinutes(toRequest);

        if (accountedMinutes != makeupMinutes) {
            return ValidationUtil.setHardValidationResult(toRequest, "FLEX_REQ_MAKEUP_HOURS_DO_NOT_MATCH_ACCOUNTED_HOURS", m_className);
        } else {
            return null;
        }
    }

    protected int getAccountedMinutes(TORequest toRequest) throws Exception {
        return TORequestUtil.getAccountedMinutes(toRequest);
    }

    /**
     * The total adds each makeup's before and after extensions plus every gap duration. Before 30,
     * after 15 and gaps of 20 and 10 give 75. A null request or a null makeup list gives 0, and a
     * null gap list adds nothing. The variable is called hours but holds the same unit as the
     * durations, which validate compares with minutes.
     */
    protected int getMakeupMinutes(TORequest toRequest) {

        int hours = 0;

        if (toRequest != null) {
            List<FlexRequestMakeup> flexRequestMakeupList = toRequest.getFlexRequestMakeupList();

            if (flexRequestMakeupList == null)
                return hours;

            for (FlexRequestMakeup flex : flexRequestMakeupList) {

                hours += flex.getExtBeforeDuration() + flex.getExtAfterDuration();
                if (flex.getFlexReqMakeupGaps() != null) {
                    for (FlexReqMakeupGap flexMakeupGap : flex.getFlexReqMakeupGaps()) {
                        hours += flexMakeupGap.getExtGapDuration();
                    }
                }
            }
        }

        return hours;
    }
}
