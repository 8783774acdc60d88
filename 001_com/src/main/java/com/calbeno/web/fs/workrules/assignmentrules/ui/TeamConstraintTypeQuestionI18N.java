/*
 * Supplies the team-constraint question's prompt and maps each team-constraint response type to
 * its resource key. Before mapping, it checks the response's type and reports a mismatch as
 * IllegalArgumentException rather than a cast failure.
 */
package com.calbeno.web.fs.workrules.assignmentrules.ui;

import com.obritix.common.localization.Localizer;
import com.calbeno.web.fs.workrules.assignmentrules.Response;
import com.calbeno.web.fs.workrules.assignmentrules.ResponseType;
import com.calbeno.web.fs.workrules.assignmentrules.question.Question;
import com.calbeno.web.fs.workrules.assignmentrules.question.TeamConstraintQuestion;

class TeamConstraintTypeQuestionI18N extends AbstractQuestionI18N
{

	@Override
	public String getResponseKey(Response response) 
	{
		ResponseType responseType = response.getResponseType();
		// The instanceof test turns a mismatched type into a clear IllegalArgumentException. A
		// null response has already failed with NullPointerException on the line above.
		if (!(responseType instanceof TeamConstraintQuestion.TeamConstraintResponseType)) 
			throw new IllegalArgumentException("Expecting an instance of TeamRuleTypeResponseType");
		TeamConstraintQuestion.TeamConstraintResponseType rt = ((TeamConstraintQuestion.TeamConstraintResponseType)responseType);
		
		// The same-days variants append _DAYS to their base key. For example, TeamStartAndEnd
		// gives ASSIGNMENT_RULE_TEAM_SAME_START_END, and TeamStartAndEndSameDays gives
		// ASSIGNMENT_RULE_TEAM_SAME_START_END_DAYS.
		switch (rt)
		{
			case TeamStart:
				return "ASSIGNMENT_RULE_TEAM_SAME_START";
			case TeamStartSameDays:
				return "ASSIGNMENT_RULE_TEAM_SAME_START_DAYS";
			case TeamStartAndEnd:
				return "ASSIGNMENT_RULE_TEAM_SAME_START_END";
			case TeamStartAndEndSameDays:
				return "ASSIGNMENT_RULE_TEAM_SAME_START_END_DAYS";
			case TeamStartEndBreakSameDays:
				return "ASSIGNMENT_RULE_TEAM_SAME_START_END_BREAK_DAYS";
			case TeamOverlapEachDay:
				return "ASSIGNMENT_RULE_TEAM_OVERLAP_DAY";
			case TeamOverlapEachWorkingDay:
				return "ASSIGNMENT_RULE_TEAM_OVERLAP_WORK_DAY";
			case TeamOverlapEachWeek:
				return "ASSIGNMENT_RULE_TEAM_OVERLAP_MINUTE_WEEK";
			default:
				// Reached by any constant of the enum not listed above.
				throw new IllegalArgumentException("Unknown response type: " + rt.name());
		}
	}

        @Override
        public String getQuestionText(Localizer localizer, Question question) {
            return localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "ASSIGNMENT_RULE_TEXT_TEAM_CONSTRAINT");
        }
}
