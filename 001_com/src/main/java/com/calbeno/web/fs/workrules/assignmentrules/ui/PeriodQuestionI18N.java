/*
 * Translates each period response type into its own bundle key for the inherited getResponseText
 * to look up and fill; the question text is one fixed key. Every listed period type has a distinct
 * key, so two types never share a text.
 */
package com.calbeno.web.fs.workrules.assignmentrules.ui;

import com.obritix.common.localization.Localizer;
import com.calbeno.web.fs.workrules.assignmentrules.Response;
import com.calbeno.web.fs.workrules.assignmentrules.question.PeriodQuestion;
import com.calbeno.web.fs.workrules.assignmentrules.question.Question;

/**
 * Text for the calendar period a rule is counted over.
 */
class PeriodQuestionI18N extends AbstractQuestionI18N
{
	@Override
	protected String getResponseKey(Response response)
	{
		// The cast expects a PeriodQuestion response; another enum type throws ClassCastException,
		// a null type NullPointerException.
		switch ((PeriodQuestion.PeriodResponseType)response.getResponseType())
		{
			case Day:
				return "ASSIGNMENT_RULE_PERIOD_DAYS";
			case Week:
				return "ASSIGNMENT_RULE_PERIOD_WEEK";
			case WeekX:
				return "ASSIGNMENT_RULE_PERIOD_WEEKS";
			case RollingWeek:
				return "ASSIGNMENT_RULE_PERIOD_ROLLING_WEEKS";
			case Month:
				return "ASSIGNMENT_RULE_PERIOD_MONTHS";
			// The four fixed-length month types each get a separate key of their own.
			case Month28Day:
				return "ASSIGNMENT_RULE_PERIOD_28_DAY_MONTH";
			case Month29Day:
				return "ASSIGNMENT_RULE_PERIOD_29_DAY_MONTH";
			case Month30Day:
				return "ASSIGNMENT_RULE_PERIOD_30_DAY_MONTH";
			case Month31Day:
				return "ASSIGNMENT_RULE_PERIOD_31_DAY_MONTH";
			case Year:
				return "ASSIGNMENT_RULE_PERIOD_YEARS";
			// Only a type missing from the cases above reaches this and fails the lookup.
			default:
				throw new IllegalArgumentException("Unexpected response type: " + response.getResponseType());
		}
	}

        @Override
        public String getQuestionText(Localizer localizer, Question question) {
            return localizer.i18n(BUNDLE_NAME, "ASSIGNMENT_RULE_TEXT_CALENDAR_PERIOD");
        }
}
