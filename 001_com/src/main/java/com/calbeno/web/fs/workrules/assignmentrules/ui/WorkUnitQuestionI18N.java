/*
 * Supplies the work-unit question's prompt and maps each work-unit response type to a resource
 * key. Some types share a key, such as the working and off forms of each consecutive unit. It
 * checks the response object's class, not its type, before reading the type it switches on.
 */
package com.calbeno.web.fs.workrules.assignmentrules.ui;

import com.obritix.common.localization.Localizer;
import com.calbeno.web.fs.workrules.assignmentrules.Response;
import com.calbeno.web.fs.workrules.assignmentrules.question.Question;
import com.calbeno.web.fs.workrules.assignmentrules.question.WorkUnitQuestion;

class WorkUnitQuestionI18N extends AbstractQuestionI18N
{
	@Override
	protected String getResponseKey(Response response)
	{
		// Tests the response object itself rather than its type. A null response fails this test
		// and then throws NullPointerException while building the message from
		// response.getClass().
		if (!(response instanceof WorkUnitQuestion.WorkUnitResponse)) 
			throw new IllegalArgumentException("Expected response type: " + WorkUnitQuestion.WorkUnitResponse.class.getName() + " Actual Type: " + response.getClass().getName());
		WorkUnitQuestion.WorkUnitResponse wur = (WorkUnitQuestion.WorkUnitResponse)response;

		// Switches on the type obtained through the cast response; an unlisted value reaches the
		// default and is reported by name.
		switch(wur.getResponseType()) {
		
			case Activities:
				return "ASSIGNMENT_RULE_WORK_UNIT_ACTIVITY";
				
			case AnyDay:
				return "ASSIGNMENT_RULE_WORK_UNIT_DAY";
				
			// Each working/off pair here and in the next three groups shares one key. For example,
			// ConsecutiveDay and ConsecutiveDayOff both give
			// ASSIGNMENT_RULE_WORK_UNIT_CONSECUTIVE_DAY, so their labels differ only through any
			// parameters.
			case ConsecutiveDay:
			case ConsecutiveDayOff:
				return "ASSIGNMENT_RULE_WORK_UNIT_CONSECUTIVE_DAY";
	
			case ConsecutiveDayOfWeek:
			case ConsecutiveDayOfWeekOff:
				return "ASSIGNMENT_RULE_WORK_UNIT_CONSECUTIVE_DAY_OF_WEEK";
				
			case ConsecutiveFullWeekend:
			case ConsecutiveFullWeekendOff:
				return "ASSIGNMENT_RULE_WORK_UNIT_CONSECUTIVE_FULL_WEEKEND";
				
			case ConsecutivePartialWeekend:
			case ConsecutivePartialWeekendOff:
				return "ASSIGNMENT_RULE_WORK_UNIT_CONSECUTIVE_PARTIAL_WEEKEND";
				
			case DayOfWeek:
				return "ASSIGNMENT_RULE_WORK_UNIT_DAY_OF_WEEK";
				
			case FullWeekend:
				return "ASSIGNMENT_RULE_WORK_UNIT_FULL_WEEKEND";
	
			case Hours:
				return "ASSIGNMENT_RULE_WORK_UNIT_HOURS";
						
			case MinShiftEventSpacing:
				return "ASSIGNMENT_RULE_WORK_UNIT_MIN_SHIFT_EVENT_SPACING";
		
			case MinShiftSpacing:
				return "ASSIGNMENT_RULE_WORK_UNIT_MIN_SHIFT_SPACING";

			// FullWeekendLabeledAsPartial uses the partial-weekend key alongside PartialWeekend,
			// while FullWeekend keeps its own key above.
			case FullWeekendLabeledAsPartial:
			case PartialWeekend:
				return "ASSIGNMENT_RULE_WORK_UNIT_PARTIAL_WEEKEND";
				
			case Shift:
				return "ASSIGNMENT_RULE_WORK_UNIT_SHIFT";
				
			case Weekend:
				return "ASSIGNMENT_RULE_WORK_UNIT_WEEKEND";
				
			default:
				// Any work-unit type without a case above throws here instead of returning a null
				// key.
				throw new IllegalArgumentException("Unexpected response type: " + wur.getResponseType());
		}
	}

        @Override
        public String getQuestionText(Localizer localizer, Question question) {
            return localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "ASSIGNMENT_RULE_TEXT_WORK_UNIT");
        }

}
