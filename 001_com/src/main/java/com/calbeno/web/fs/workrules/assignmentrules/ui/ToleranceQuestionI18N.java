/*
 * Supplies text for tolerance questions, which the factory also uses for team tolerance: one
 * prompt key and a single response key.
 */
package com.calbeno.web.fs.workrules.assignmentrules.ui;

import com.obritix.common.localization.Localizer;
import com.calbeno.web.fs.workrules.assignmentrules.Response;
import com.calbeno.web.fs.workrules.assignmentrules.question.Question;

class ToleranceQuestionI18N extends AbstractQuestionI18N
{

	@Override
	public String getResponseKey(Response response)
	{
		// Every response maps to this one key whatever its type, so even a null response is
		// accepted here.
		return "ASSIGNMENT_RULE_TOLERANCE_IN_MINUTES";
	}

        @Override
        public String getQuestionText(Localizer localizer, Question question) {
            return localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "ASSIGNMENT_RULE_TOLERANCE");
        }
}
