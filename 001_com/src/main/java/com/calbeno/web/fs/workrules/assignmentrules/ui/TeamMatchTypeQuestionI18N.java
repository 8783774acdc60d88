/*
 * Supplies the team-match question's prompt and maps each of three team-match subjects to a
 * resource key. It checks the response's type first, so a response from another question fails
 * with a message naming the expected class.
 */
package com.calbeno.web.fs.workrules.assignmentrules.ui;

import com.obritix.common.localization.Localizer;
import com.calbeno.web.fs.workrules.assignmentrules.Response;
import com.calbeno.web.fs.workrules.assignmentrules.ResponseType;
import com.calbeno.web.fs.workrules.assignmentrules.question.Question;
import com.calbeno.web.fs.workrules.assignmentrules.question.TeamMatchQuestion;

class TeamMatchTypeQuestionI18N extends AbstractQuestionI18N
{
	@Override
	public String getResponseKey(Response response)
	{
		ResponseType responseType = response.getResponseType();
		// A null type also fails this test and lands in the same exception; a null response fails
		// earlier with NullPointerException.
		if (!(responseType instanceof TeamMatchQuestion.TeamMatchResponseType)) 
			throw new IllegalArgumentException("Expect a response type of type: " + TeamMatchQuestion.TeamMatchResponseType.class.getName());
		TeamMatchQuestion.TeamMatchResponseType matchType = (TeamMatchQuestion.TeamMatchResponseType)responseType;
		
		// AllOther, Supervisor and TeamLead each name a different subject key; any other constant
		// goes to the default.
		switch (matchType)
		{
			case AllOther:
				return "ASSIGNMENT_RULE_TEAM_SUBJECT_ALL_OTHER";
			case Supervisor:
				return "ASSIGNMENT_RULE_TEAM_SUBJECT_SUPERVISOR";
			case TeamLead:
				return "ASSIGNMENT_RULE_TEAM_SUBJECT_LEAD";
			default:
				throw new IllegalArgumentException("Unknown response type: " + matchType.name());
		}
	}

        @Override
        public String getQuestionText(Localizer localizer, Question question) {
            return localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "ASSIGNMENT_RULE_TEXT_TEAM_MATCH");
        }

}
