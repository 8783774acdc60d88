package com.calbeno.web.fs.workrules.assignmentrules.ui;

import com.obritix.common.localization.Localizer;
import com.calbeno.web.fs.workrules.assignmentrules.Response;
import com.calbeno.web.fs.workrules.assignmentrules.question.Question;

/**
 * Text for the date the rule's periods are aligned to; the one response takes the date.
 */
class AlignmentDateQuestionI18N extends AbstractQuestionI18N
{
	@Override
	protected String getResponseKey(Response response)
	{
		// Every response gets the same key, so the response is never looked at.
		return "ASSIGNMENT_RULE_ALIGNMENT_DATE";
	}

        @Override
        public String getQuestionText(Localizer localizer, Question question) {
            // The question text takes no parameters.
            return localizer.i18n(BUNDLE_NAME, "ASSIGNMENT_RULE_TEXT_ALIGNMENT_DATE");
        }
}
