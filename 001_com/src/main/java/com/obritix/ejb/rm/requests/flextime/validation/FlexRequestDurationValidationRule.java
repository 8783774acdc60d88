package com.obritix.ejb.rm.requests.flextime.validation;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.RmManagerFactory;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.common.validation.Validator;
import com.obritix.ejb.rm.requests.timeoff.model.TOChoice;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;
import com.obritix.ejb.rm.setup.validation.ejb.ValidationRuleManager;
import com.obritix.ejb.rm.util.RmUtil;
import com.obritix.ejb.rm.util.TORequestUtil;

import java.util.TimeZone;

/**
* This rule checks  if the duration of the request exceeds the maximum value specified by the rule.
* Requests exceeding the limit only receive soft errors.
*/
public abstract class FlexRequestDurationValidationRule implements Validator
{

	/**
	 * The methodName field is used only as a label for the enter and exit log lines.
	 */
	private static final Category LOG = Log.initCategory(FlexRequestDurationValidationRule.class.getName());

	private String methodName = "validate";

	/** reference to the flex request */
	private TORequest toRequest;

	/** max duration of the rule in decided by either hours or minutes */
	protected int duration;

	/** possible units are hours or minutes */
	protected int unit;

	protected TOChoice toChoice;

	/** holds the org id */
	protected ID orgID;

	protected abstract void init(TORequest toRequest) throws Exception;

	protected abstract boolean isOverLimit(long durationLimitSeconds, long accountedSeconds);

	protected abstract String getClassName();

	protected abstract String getBundleKey();

	/**  
	 * Returns a softError when Flex duration exceeds the maximum value set for an organization for an activity.
	 * 
	 */
	@Override
	public ValidationResult validate(Validatable validatable) throws Exception
	{
		LOG.debug(RmUtil.dumpEnterMethod(methodName, validatable));

		// requires a time off request be passed
		toRequest = (TORequest) validatable;
		// Subclasses must set duration, unit, toChoice and orgID in init, because isRuleVilolated
		// reads them next.
		init(toRequest);

		// check validation result
		ValidationResult result = isRuleVilolated();

		LOG.debug(RmUtil.dumpExitMethod(methodName, result));

		return result;
	}

	/**
	 * Checks if rule is violated. Returns a soft validation result if the limit is exceeded, otherwise null.
	 * 
	 */
	protected ValidationResult isRuleVilolated() throws Exception
	{
		// Despite its name, this value is in milliseconds. For example, 2 hours gives 7,200,000.
		long durationLimitSeconds = getDurationLimit(duration, unit);
		// accounted minutes in milliseconds
		long accountedSeconds = 60000L
				* TORequestUtil.getAccountedMinutes(toRequest);

		ValidationResult result = null;

		// Only the subclass decides whether the limit is strict or inclusive. Returning null here
		// means the rule passed.
		if (isOverLimit(durationLimitSeconds, accountedSeconds))
		{
			result = ValidationUtil.setSoftValidationResult(toChoice, getBundleKey(), toChoice.getStartDate(),
					toChoice.getEndDate(), getClassName());
		}

		return result;
	}

	/**
	 * @param duration
	 * @param unit 1 for hours, otherwise minutes
	 * @return the limit period values in milliseconds
	 */
	protected long getDurationLimit(int duration, int unit)
	{
		// The long literals make the product widen before the multiply, so large durations do not
		// overflow int. Any unit other than 1 is treated as minutes.
		long valDuration = 0;
		if (unit == 1)
		{
			valDuration = duration * 60l * 60l * 1000l; // hours in milliseconds,
		}
		else
		{
			valDuration = duration * 60l * 1000l; // minutes in milliseconds,
		}
		return valDuration;
	}

	protected TimeZone getOrgTimeZone(TORequest toRequest) throws Exception
	{
		return getFTValidationCache(toRequest).getOrg().getTimeZone();
	}

	/**
	 * The org check is made against the "time-off" validation setup, not "flex-time".
	 */
	protected boolean isValidationRequiredForOrg(TORequest toRequest, ID orgID) throws Exception
	{
		return getFTValidationCache(toRequest).isValidationRequiredForOrg(orgID, "time-off",
				getClassName());
	}

	protected ID getEmployeeOrgId(ID employeeID, TOChoice toChoice) throws Exception
	{
		return ValidationUtil.getOrgIDForEmployeeDuringPeriod(employeeID, toChoice.getStartDate(), toChoice.getEndDate());
	}

	/**
	 * @return the validationruleManager
	 */
	protected ValidationRuleManager getValidationRuleManager() throws BbmCreateException
	{
		return RmManagerFactory.getInstance().getValidationRuleManager();
	}

	/**
	 * @param toRequest
	 * @return the instance of the flex-time validation cache.
	 */
	protected FTValidationCache getFTValidationCache(TORequest toRequest)
	{
		return (FTValidationCache) toRequest.getCache();
	}
}
