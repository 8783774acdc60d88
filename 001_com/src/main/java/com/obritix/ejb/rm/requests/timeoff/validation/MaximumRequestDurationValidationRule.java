package com.obritix.ejb.rm.requests.timeoff.validation;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.RmManagerFactory;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.common.validation.Validator;
import com.obritix.ejb.rm.requests.timeoff.model.TOChoice;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;
import com.obritix.ejb.rm.setup.validation.ejb.ValidationRuleManager;
import com.obritix.ejb.rm.util.DateUtil;
import com.obritix.ejb.rm.util.RmUtil;

import java.util.Iterator;
import java.util.Map;

/**
 * Validates that the maximum durations specified in the activity are not exceeded.  The maximum request durations
 * are as follows:
 * 1) No org-defined maximum request duration (unlimited).
 * 2) Maximum request duration of x days.
 * 3) Maximum request duration of y hours.
 * 4) Maximum request duration of z minutes.
 * where:
 * x is a positive whole number > 0
 * y is a positive whole number > 0
 * z is a positive whole number > 0
 */
public class MaximumRequestDurationValidationRule implements Validator {
  /** Constant used to look up the maximum request duration integer amount from the params map */
  public static final String MAX_REQUEST_DURATION_VALUE = "MAX_REQUEST_DURATION_VALUE";
  /** 
   * Constant used to lookup the maximum request duration unit from the params map.  The value 2 means days,
   * 1 means hours and anything else minutes.
   */
  public static final String MAX_REQUEST_DURATION_UNIT = "MAX_REQUEST_DURATION_UNIT";
  /** ID of this validation rule */
  public static final ID RULE_ID = new ID(-194009);
  /**
   * Class name is also the key that isValidationRequiredForOrgAndActivity uses to find whether
   * this rule is on.
   */
  private static final String m_className = MaximumRequestDurationValidationRule.class.getName();
  private static final Category m_cat = Log.initCategory(m_className);

  String methodName = "validate";
  
  /**
   * Performs validation on a timeoff request.
   * @param the TORequest to validate
   * @returns a ValidationResult or null if no errors occurred.
   * @throws Exception
   */
  @Override
  public ValidationResult validate(Validatable validatable) throws Exception {
    m_cat.debug(RmUtil.dumpEnterMethod(methodName, validatable));
    TORequest tor = (TORequest) validatable;
    ValidationResult result = null;
    // Looked up again for every choice, because each choice's dates may fall under a different
    // organization.
    ID orgID = null; 
    TOValidationCache valCache = tor.getCache();
    ID activityID = tor.getRequestSubType();
    for (Iterator it = tor.getRequestChoiceList().iterator(); it.hasNext(); ) {
      TOChoice c = (TOChoice) it.next();
      // get the orgID based on the date of the choice and the employee id of the requestor and whether this 
      // validation rule is turned on.
      orgID = 
        ValidationUtil.getOrgIDForEmployeeDuringPeriod(tor.getEmployeeID(), c.getStartDate(), c.getEndDate());
      // The rule applies only where the organization found for this choice has it turned on for
      // the request's activity.
      if (valCache.isValidationRequiredForOrgAndActivity(orgID, 
          "time-off", m_className, activityID)) {
        ValidationRuleManager valMan = RmManagerFactory.getInstance().getValidationRuleManager();
        // Parameters depend on the organization and activity, so they are fetched inside the loop
        // for each choice.
        Map<String, Integer> ruleParams = valMan.getValidationRuleParams(orgID, RULE_ID, activityID);
        // Both keys must be present: a missing entry makes unboxing throw a NullPointerException.
        int duration = ruleParams.get(MAX_REQUEST_DURATION_VALUE);
        int unit = ruleParams.get(MAX_REQUEST_DURATION_UNIT);
        boolean violationFound = false;
        // Day limits use a calendar day difference in the organization's time zone, not elapsed
        // milliseconds.
        if (unit == 2) {
          // duration units are in days
          // do a day diff, this violates it if day diff is >
          violationFound = DateUtil.compareDayDiffWithAllowedCount(valCache.getOrg().getTimeZone(), 
                c.getStartDate(), c.getEndDate(), duration) > 0;
        } else { // duration units are in hours/minutes 
            // The long cast comes before the multiplication, so large limits do not overflow int;
            // for example 1000 hours is 3,600,000,000 ms.
            long valDuration = 0L; 
            // For example, 8 hours gives 8 * 60 * 60 * 1000 = 28,800,000 ms.
            if (unit == 1) // hours
              valDuration = (long) duration * 60 * 60 * 1000;  
            else
              valDuration = (long) duration * 60 * 1000;
            // Elapsed time from start to end; a choice exactly as long as the limit passes because
            // the test is strictly greater.
            long choiceDuration = c.getEndDate().getTime() - c.getStartDate().getTime();
            violationFound = choiceDuration > valDuration;
        }
        // Each violating choice replaces result, so the returned value belongs to the last choice
        // that broke the limit.
        if (violationFound) {
            // if the duration of this choice exceeds the specified max, then add an error 
            result = ValidationUtil.setSoftValidationResult(
            c, "TO_CHOICE_MAX_DURATION", 
            c.getStartDate(), c.getEndDate(), m_className);
        }
      }  
    }
    m_cat.debug(RmUtil.dumpExitMethod(methodName, result));
    return result;
  } 

}
