package com.obritix.ejb.rm.requests.timeoff.validation;

import com.obritix.common.logging.Category;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.requests.common.validation.FilingRuleChecker;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.common.validation.Validator;
import com.obritix.ejb.rm.requests.timeoff.model.TOChoice;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;
import com.obritix.ejb.rm.setup.filingrules.model.RequestFilingRule;
import com.obritix.ejb.rm.util.RmUtil;

import java.util.Date;
import java.util.Iterator;

/**
 * A filing rule based on organization policies that defines the earliest date an option request can be made relative to
 * the start date of the request.
 * Filing Rules can have advanced filing rules.An Advanced filing rule defines two things:
 * 1) How many days before the request period the request must be made if it duration is less than the specified days
 * before.
 * 2) If a request is made less than the specified number of days ahead of the request period start date, then the
 * minimum notice days required due to the constraint in 1) above.
 * This rule is effectively a rule that checks for compliance with:
 * <ul>
 * <li>normal filing rule
 * <li>advanced filing rule if it applies
 * </ul>
 */
public class FilingRuleComplianceValidationRule implements Validator {
  /**
   * Class name doubles as the logger category and as the source name passed with every soft
   * validation result.
   */
  private static final String m_className = FilingRuleComplianceValidationRule.class.getName();
  private static final Category m_cat = Log.initCategory(m_className);

  /**
   * This method is invoked from the validation infrastructure to validate the object passed in.
   * 
   * @param validatable is the request object to validate.
   * @return a ValidationResult object which can be null if no errors occurred.
   * @throws Exception
   */
  @Override
  public ValidationResult validate(Validatable validatable) throws Exception {
    // Stays null when no choice is checked or every checked choice complies.
    ValidationResult result = null;
    TORequest tor = (TORequest) validatable;
    String methodName = "validate";
    if (m_cat.isDebugEnabled())
      m_cat.debug(RmUtil.dumpEnterMethod(methodName, validatable));
    // A single checker is shared by all choices, so its last-failing-rule state must be cleared
    // before each choice is checked.
    FilingRuleChecker ckr = tor.getCache().getFilingRuleChecker(null);
    TOChoice toChoice = tor.getTOChoiceForValidation();
    
    // if one choice passed in is null then we need to check all choices
    if (toChoice == null) {
      // With an empty choice list the loop never runs and null is returned.
      for (Iterator it = tor.getRequestChoiceList().iterator(); it.hasNext();) {
        // Without this reset, getLastFailingRule could report a rule left over from an earlier
        // choice.
        ckr.resetLastFailingRule();
        toChoice = (TOChoice) it.next();
        // A failing pass replaces result, so the returned value is the last failing choice's outcome;
        // every failing choice is still passed to setSoftValidationResult on its own pass.
        ValidationResult choiceResult = setValidationResultForFilingRuleCompliance(tor, toChoice, ckr);
        if (choiceResult != null)
          result = choiceResult;
      }
    } else { // only check an individual choice
      result = setValidationResultForFilingRuleCompliance(tor, toChoice, ckr);
    }
    if (m_cat.isDebugEnabled())
      m_cat.debug(RmUtil.dumpExitMethod(methodName, result));
    return result;
  }
  
  /**
   * Checks for compliance with the filing rules for a request/choice and sets the ValidationResult to the
   * choice if the request/choice does not comply with the filing rules.
   * @param tor is the request being checked.
   * @param choice is the choice to check
   * @param ckr is the filing rule checker telling if the choice being checked complies with the filing rules.
   * @return a ValidationResult, or null if the choice complies.
   * @throws Exception
   */
  public ValidationResult setValidationResultForFilingRuleCompliance(TORequest tor, TOChoice choice, FilingRuleChecker ckr) 
  throws Exception {
    
    String methodName = "setValidationResultForFilingRuleCompliance";
    ValidationResult result = null;
    // The submission time is the filing date, so every choice of one request is judged against the
    // same moment.
    Date fileDate = tor.getSubmittedOn();
    // The choice start date is passed twice: once as the period start and once as the date the
    // notice is measured against.
    if (!ckr.requestComplies(fileDate, choice.getStartDate(), choice.getEndDate(), choice.getStartDate())) {
      // Read right after a failed check, while the checker still holds the rule that caused that
      // failure.
      RequestFilingRule rule = ckr.getLastFailingRule();
      m_cat.debug("time off request id:" + tor.getID() + " failed because " +
          "choice id:" + choice.getID() + " " + "did not pass filing rule with id:" + rule.getID());
      // A soft result carries the employee name, choice dates and organization name for the
      // TO_FAILED_FILING_RULE message.
      result = ValidationUtil.setSoftValidationResult(choice, 
          "TO_FAILED_FILING_RULE", 
          tor.getCache().getEmployeeNameByID(), 
          choice.getStartDate(), 
          choice.getEndDate(), tor.getCache().getOrgNameForMsg(), m_className);
    }
    return result;
  } 
}
