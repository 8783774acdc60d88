/*
 * Chooses the bundle key for an end-date response by its type, which the inherited getResponseText
 * turns into text; the question text is one fixed key.
 */
package com.calbeno.web.fs.workrules.assignmentrules.ui;

import com.obritix.common.localization.Localizer;
import com.calbeno.web.fs.workrules.assignmentrules.Response;
import com.calbeno.web.fs.workrules.assignmentrules.question.EndDateQuestion;
import com.calbeno.web.fs.workrules.assignmentrules.question.Question;

/**
 * Text for whether and when the rule ends.
 */
class EndDateQuestionI18N extends AbstractQuestionI18N
{
	@Override
	protected String getResponseKey(Response response)
	{
		// A response whose type is not an EndDateResponseType fails the cast with
		// ClassCastException, and a null type fails the switch with NullPointerException.
		switch ((EndDateQuestion.EndDateResponseType)response.getResponseType())
		{
			case NoEndDate:
				return "ASSIGNMENT_RULE_NO_END_DATE";
			case EndDate:
				return "ASSIGNMENT_RULE_END_DATE";
			// Any constant not listed above lands here and stops the text lookup.
			default:
				throw new IllegalArgumentException("Unexpected response type: " + response.getResponseType());
		}
	}

        @Override
        public String getQuestionText(Localizer localizer, Question question) {
            return localizer.i18n(BUNDLE_NAME, "ASSIGNMENT_RULE_TEXT_END_DATE");
        }
}
