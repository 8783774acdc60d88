package com.obritix.ejb.bbm.notifyrules.model;

import com.obritix.common.localization.LocaleContext;

/**
 * Checks one kind of notify rule. The notification engine calls init once, then testRule on each
 * run; isRuleValid and getRuleViolation check a rule as it is set up.
 */
public interface NotifyRuleChecker
{
	/**
	 * Gets the managers and helpers the checker needs; called before any other method.
	 */
	public void init() throws Exception;

	/**
	 * Runs the rule.
	 * @param actionContext what triggered the run, if anything (depends on the rule)
	 * @return what to notify about, or null when nothing is to be notified
	 */
	public ActionDetail testRule(NotifyRule notifyRule, Object actionContext) throws Exception;

	public boolean isRuleValid(NotifyRule notifyRule, NotifyRuleTemplate notifyRuleTemplate);

	/**
	 * @return the localized reason the rule is not valid, or null when it is
	 */
	public String getRuleViolation(NotifyRule notifyRule, NotifyRuleTemplate notifyRuleTemplate,
								   LocaleContext localeContext);
}
