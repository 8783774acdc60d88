/*
 * Builds the time-of-day question's response text directly instead of mapping the response to a
 * key. The format is chosen by the response type's time type: a stored period is shown by its name
 * and times, while the between forms show the caller's parameter values inline.
 */
package com.calbeno.web.fs.workrules.assignmentrules.ui;

import com.obritix.common.localization.Localizer;
import com.obritix.ejb.bbm.empworkrule.model.TimePeriodOfDay;
import com.calbeno.web.fs.workrules.assignmentrules.Response;
import com.calbeno.web.fs.workrules.assignmentrules.question.Question;
import com.calbeno.web.fs.workrules.assignmentrules.question.TimePeriodOfDayQuestion;

class TimePeriodOfDayQuestionI18N extends AbstractQuestionI18N 
{

	/**
	 * Both casts require a TimePeriodOfDayResponse carrying a TimePeriodOfDayResponseType;
	 * anything else throws ClassCastException.
	 */
	@Override
	public String getResponseText(Localizer localizer, Response response, Object... params) {
		TimePeriodOfDayQuestion.TimePeriodOfDayResponse tpodr = (TimePeriodOfDayQuestion.TimePeriodOfDayResponse) response;
		TimePeriodOfDayQuestion.TimePeriodOfDayResponseType tpodrt = (TimePeriodOfDayQuestion.TimePeriodOfDayResponseType)response.getResponseType();
		
		switch (tpodrt.getTimeType())
		{
			// This case ignores params and fills the message with the stored period's name
			// followed by its start and end. Each time is passed to formatTimeInMins as minutes
			// since midnight, so a start of 540 is passed as 540.
			case DBTimePeriod:
				TimePeriodOfDay tpod = tpodr.getTimePeriodOfDay();
                                String from = localizer.formatTimeInMins(tpod.getStartTime().getMinutesSinceMindnight());
				String to = localizer.formatTimeInMins(tpod.getEndTime().getMinutesSinceMindnight());
				String name = tpod.getName(localizer);
				return localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "ASSIGNMENT_RULE_WORK_UNIT_TIME_FORMAT", name, from, to);
			// The params are passed through unchanged. QuestionPC fills them with the HTML of the
			// response's parameter components, so those inputs appear inside the sentence.
			case StartBetween:
				return localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "ASSIGNMENT_RULE_TIME_PERIOD_START_BETWEEN", params);
			case EndBetween:
				return localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "ASSIGNMENT_RULE_TIME_PERIOD_END_BETWEEN", params);
			default:
				throw new IllegalArgumentException("Unknown ResponseType: " + tpodrt);
		}
	}

        @Override
        public String getQuestionText(Localizer localizer, Question question) {
            return localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "ASSIGNMENT_RULE_TEXT_TIME_OF_DAY");
        }

}
