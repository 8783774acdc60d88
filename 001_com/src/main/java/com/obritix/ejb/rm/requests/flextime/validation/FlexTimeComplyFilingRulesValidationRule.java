/*
 * Soft-validates a flex-time request against the filing rules supplied by the request's cache, one
 * time-off choice at a time. For each choice, validate resets the shared checker and asks whether
 * the request complies, given the submission date and a date to validate. That date is the
 * earliest makeup start when it falls on or before the choice start, and the choice start
 * otherwise. Failures become soft results on the choice, which are combined through a
 * ValidationResultAggregator.
 */
package com.obritix.ejb.rm.requests.flextime.validation;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.requests.common.validation.FilingRuleChecker;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationResultAggregator;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.common.validation.Validator;
import com.obritix.ejb.rm.requests.timeoff.model.FlexRequestMakeup;
import com.obritix.ejb.rm.requests.timeoff.model.TOChoice;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;
import com.obritix.ejb.rm.setup.filingrules.model.RequestFilingRule;
import com.obritix.ejb.rm.util.RmUtil;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;

public class FlexTimeComplyFilingRulesValidationRule implements Validator {

	public static final String FLEX_TIME_COMPLY_FILING_RULES = "FLEX_TIME_COMPLY_FILING_RULES";

	public static final ID RULE_ID = new ID(-194065);

	private static final String CLASS_NAME = FlexTimeComplyFilingRulesValidationRule.class.getName();
	private static final Category LOG = Log.initCategory(CLASS_NAME);

	/**
	 * An instance field that only names the method in log entries.
	 */
	private String methodName = "validate";

	public ValidationResult validate(Validatable validatable) throws Exception {
		LOG.debug(RmUtil.dumpEnterMethod(methodName, validatable));
		ValidationResultAggregator result = new ValidationResultAggregator();
		TORequest tor = (TORequest) validatable;
		// One checker serves every choice, so its last failing rule must be reset before each
		// check for getLastFailingRule to describe that choice.
		FilingRuleChecker ckr = tor.getCache().getFilingRuleChecker(tor);

		Date earliestMakeUp = getEarliestMakeUpStart(tor);
		// When a single choice is set for validation, only that choice is checked; otherwise the
		// whole choice list is.
		Collection<TOChoice> toChoices =
				tor.getTOChoiceForValidation() == null
						? tor.getRequestChoiceList()
						: Arrays.asList(tor.getTOChoiceForValidation());
		for (TOChoice toChoice : toChoices) {
			ckr.resetLastFailingRule();
			ValidationResult resultForChoice =
					setValidationResultForFilingRuleCompliance(tor, toChoice, ckr, earliestMakeUp);
			result.add(resultForChoice);
		}
		LOG.debug(RmUtil.dumpExitMethod(methodName, result));
		return result.get();
	}

	/**
	 * Returns null when the request has no makeups, which makes each choice use its own start
	 * date.
	 */
	private static Date getEarliestMakeUpStart(TORequest tor) {
		Date earliestStart = null;
		for (FlexRequestMakeup flexMakeup : tor.getFlexRequestMakeupList()) {
			Date makeupStart = flexMakeup.getStartTime();
			if (earliestStart == null || makeupStart.before(earliestStart)) earliestStart = makeupStart;
		}
		return earliestStart;
	}

	public ValidationResult setValidationResultForFilingRuleCompliance(
			TORequest tor, TOChoice choice, FilingRuleChecker ckr, Date earliestMakeUp)
			throws Exception {

		ValidationResult result = null;
		Date fileDate = tor.getSubmittedOn();
		// Example: a choice starting on day 5 with the earliest makeup on day 3 is validated as of
		// day 3, and with a makeup on day 7 it is validated as of day 5.
		Date dateToValidate =
				earliestMakeUp != null && !choice.getStartDate().before(earliestMakeUp)
						? earliestMakeUp
						: choice.getStartDate();

		if (!ckr.requestComplies(fileDate, choice.getStartDate(), choice.getEndDate(), dateToValidate)) {
			RequestFilingRule rule = ckr.getLastFailingRule();
			LOG.debug(
					"flex time request id:"
							+ tor.getID()
							+ " failed because choice id:"
							+ choice.getID()
							+ " did not pass filing rule with id:"
							+ rule.getID());

			// The order of these values must match the parameters of the FT_FAILED_FILING_RULE
			// message.
			Serializable[] params =
					new Serializable[] {
							tor.getCache().getEmployeeNameByID(),
							choice.getStartDate(),
							choice.getEndDate(),
							tor.getCache().getOrgNameForMsg(),
							tor.getCache().getTimeZoneForOrg(),
							rule
					};

			// The soft result is attached to the failing choice rather than to the whole request.
			result = ValidationUtil.setSoftValidationResult(choice, "FT_FAILED_FILING_RULE", params, CLASS_NAME);
		}

		return result;
	}
}
