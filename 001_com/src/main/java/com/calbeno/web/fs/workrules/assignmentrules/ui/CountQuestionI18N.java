/*
 * Maps a count response's type to its bundle key; the inherited getResponseText looks that key up
 * and fills in the parameters. The question text is one fixed key with no parameters.
 */
package com.calbeno.web.fs.workrules.assignmentrules.ui;

import com.obritix.common.localization.Localizer;
import com.calbeno.web.fs.workrules.assignmentrules.Response;
import com.calbeno.web.fs.workrules.assignmentrules.question.CountQuestion;
import com.calbeno.web.fs.workrules.assignmentrules.question.Question;

/**
 * Text for how many work units a rule demands.
 */
class CountQuestionI18N extends AbstractQuestionI18N
{
	@Override
	protected String getResponseKey(Response response)
	{
		// The cast expects a CountQuestion response: a type from another enum throws
		// ClassCastException, and a null type throws NullPointerException at the switch.
		switch ((CountQuestion.CountResponseType)response.getResponseType())
		{
			case AtLeast:
				return "ASSIGNMENT_RULE_COUNT_AT_LEAST";
			case AtMost:
				return "ASSIGNMENT_RULE_COUNT_AT_MOST";
			case FairNumber:
				return "ASSIGNMENT_RULE_COUNT_FAIR_NUMBER";
			default:
				throw new IllegalArgumentException("Unexpected response type: " + response.getResponseType());
		}
	}

        @Override
        public String getQuestionText(Localizer localizer, Question question) {
            return localizer.i18n(BUNDLE_NAME, "ASSIGNMENT_RULE_TEXT_COUNT");
        }
}
