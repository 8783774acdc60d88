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

import java.util.List;
import java.util.Map;

/**
 * Validates that the choices are not shorter than the minimum durations specified in the activity.  The minimum
 * request durations are as follows:
 * 1) No org-defined minimum request duration (0 or greater).
 * 2) Minimum request duration of x days.
 * 3) Minimum request duration of y hours.
 * 4) Minimum request duration of z minutes.
 */
public class MinimumRequestDurationValidationRule implements Validator {
  /** Constant used to look up the minimum request duration integer amount from the params map */
  public static final String MIN_REQUEST_DURATION_VALUE = "MIN_REQUEST_DURATION_VALUE";
  /** 
   * Constant used to lookup the minimum request duration unit from the params map.  The value 2 means days,
   * 1 means hours and anything else minutes.
   */
  public static final String MIN_REQUEST_DURATION_UNIT = "MIN_REQUEST_DURATION_UNIT";
  /** ID of this validation rule */
  public static final ID RULE_ID = new ID(-194008);
  /**
   * Class name is also the key used to check whether this rule is turned on for the organization
   * and activity.
   */
  private static final String m_className = MinimumRequestDurationValidationRule.class.getName();
  String methodName = "validate";

  private static final Category m_cat = Log.initCategory(m_className);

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
    // Recomputed for every choice, because the organization is found from each choice's own dates.
    ID orgID = null; 
    TOValidationCache valCache = tor.getCache();
    ID activityID = tor.getRequestSubType();
    // An empty list means nothing is checked and null is returned.
    List<TOChoice> choiceList = tor.getRequestChoiceList();
    for (TOChoice choice : choiceList) {
      // get the orgID based on the date of the choice and the employee id of the requestor.
      orgID = ValidationUtil.getOrgIDForEmployeeDuringPeriod(tor.getEmployeeID(), 
          choice.getStartDate(), choice.getEndDate());
      // Choices whose organization does not have this rule on for the activity are skipped.
      if (valCache.isValidationRequiredForOrgAndActivity(orgID, 
          "time-off", m_className, activityID)) {
        ValidationRuleManager valMan = RmManagerFactory.getInstance().getValidationRuleManager();
        // Parameters are fetched for each choice, since organizations can differ between choices.
        Map<String, Integer> ruleParams = valMan.getValidationRuleParams(orgID, RULE_ID, activityID);
        // Both keys are required; a missing one throws a NullPointerException when the value is
        // unboxed to int.
        int duration = ruleParams.get(MIN_REQUEST_DURATION_VALUE);
        int unit = ruleParams.get(MIN_REQUEST_DURATION_UNIT);
        boolean violationFound = false;
        // Day minimums compare a calendar day difference in the organization's time zone, so a
        // negative comparison means too short.
        if (unit == 2) {
          // duration units are in days
          // do a day diff, this violates it if day diff is <
          violationFound = DateUtil.compareDayDiffWithAllowedCount(valCache.getOrg().getTimeZone(), 
              choice.getStartDate(), choice.getEndDate(), duration) < 0;
        } else { // duration units are in hours/minutes
          // The long cast keeps large minimum values from overflowing int before they are compared
          // with millisecond durations.
          long valDuration = 0L;
          // For example, 30 minutes under the minutes branch gives 30 * 60 * 1000 = 1,800,000 ms.
          if (unit == 1) // hours
            valDuration = (long) duration * 60 * 60 * 1000;
          else
            valDuration = (long) duration * 60 * 1000;
          // A choice exactly equal to the minimum passes because the test is strictly less.
          long choiceDuration = choice.getEndDate().getTime() - choice.getStartDate().getTime();
          violationFound = choiceDuration < valDuration;
        }
        // Only the last short choice's result is returned, though each one is passed to
        // setSoftValidationResult.
        if (violationFound) {
          // if the duration of this choice is less than the specified min duration, then add an error
          result = ValidationUtil.setSoftValidationResult(choice,
            "TO_CHOICE_MIN_DURATION", choice.getStartDate(), choice.getEndDate(), 
            m_className);
        }
      }
    }
    m_cat.debug(RmUtil.dumpExitMethod(methodName, result));
    return result;
  }

}
