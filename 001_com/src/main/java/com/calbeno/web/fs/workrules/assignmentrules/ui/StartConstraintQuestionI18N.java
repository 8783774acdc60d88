/*
 * Supplies the start-constraint question's prompt and maps its one supported response, SameTime,
 * to a resource key.
 */
package com.calbeno.web.fs.workrules.assignmentrules.ui;

import com.obritix.common.localization.Localizer;
import com.calbeno.web.fs.workrules.assignmentrules.Response;
import com.calbeno.web.fs.workrules.assignmentrules.question.Question;
import com.calbeno.web.fs.workrules.assignmentrules.question.StartConstraintQuestion;

class StartConstraintQuestionI18N extends AbstractQuestionI18N implements QuestionI18N
{
	@Override
	protected String getResponseKey(Response response)
	{
		// The cast throws ClassCastException for another question's response type, and a null
		// response throws NullPointerException. Only SameTime has a key; every other constant
		// falls to the default.
		switch((StartConstraintQuestion.StartConstraintResponseType)response.getResponseType()) {
			case SameTime:
				return "ASSIGNMENT_RULE_SAME_TIME";
                         default:
				throw new IllegalArgumentException("Unexpected response type: " + response.getResponseType());
		}
	}

        @Override
        public String getQuestionText(Localizer localizer, Question question) {
            return localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "ASSIGNMENT_RULE_TEXT_START_CONSTRAINT");
        }

}
