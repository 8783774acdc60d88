/*
 * Supplies text for the rule-type question: the prompt comes from the web bundle, and each
 * rule-type response maps to the resource key naming it. Any response whose type belongs to
 * another question is rejected.
 */
package com.calbeno.web.fs.workrules.assignmentrules.ui;

import com.obritix.common.localization.Localizer;
import com.calbeno.web.fs.workrules.assignmentrules.Response;
import com.calbeno.web.fs.workrules.assignmentrules.question.Question;
import com.calbeno.web.fs.workrules.assignmentrules.question.RuleTypeQuestion;

class RuleTypeQuestionI18N extends AbstractQuestionI18N
{
	@Override
	public String getResponseKey(Response response)
	{
		// A null response gives a null key rather than an exception.
		if (response == null)
			return null;

		if (response.getResponseType() instanceof RuleTypeQuestion.RuleTypeResponseType ) 
		{
			RuleTypeQuestion.RuleTypeResponseType rtrt = (RuleTypeQuestion.RuleTypeResponseType)response.getResponseType();
			switch (rtrt)
			{
				case MustWork:
					return "ASSIGNMENT_RULE_TYPE_WORK";
				case Off:
					return "ASSIGNMENT_RULE_TYPE_OFF";
				case Team:
					return "ASSIGNMENT_RULE_TYPE_TEAM";
				case Start:
					return "ASSIGNMENT_RULE_TYPE_START";
				default:
					throw new IllegalArgumentException("Unknown response type: " + rtrt); 
			}
		}
		else
		{
			// A response from another question type is refused here instead of being mapped to an
			// unrelated key.
			throw new IllegalArgumentException("ResponseType must be of type RuleTypeReponseType");
		}	
	}

        @Override
        public String getQuestionText(Localizer localizer, Question question) {
            return localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "ASSIGNMENT_RULE_TEXT_RULE_TYPE");
        }

}
