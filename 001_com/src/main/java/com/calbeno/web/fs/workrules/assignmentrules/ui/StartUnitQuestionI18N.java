/*
 * Supplies the start-unit question's prompt and maps each of the four start-unit response types to
 * a resource key. Any other value is rejected.
 */
package com.calbeno.web.fs.workrules.assignmentrules.ui;

import com.obritix.common.localization.Localizer;
import com.calbeno.web.fs.workrules.assignmentrules.Response;
import com.calbeno.web.fs.workrules.assignmentrules.question.Question;
import com.calbeno.web.fs.workrules.assignmentrules.question.StartUnitQuestion;

class StartUnitQuestionI18N extends AbstractQuestionI18N implements QuestionI18N
{

	
	@Override
	protected String getResponseKey(Response response)
	{
		// FIXME - This might be an issue - In some cases we'll map to an "X" format, and in other cases not....
		switch((StartUnitQuestion.StartUnitResponseType)response.getResponseType()) {
			case AnyShift:
				return "ASSIGNMENT_RULE_SHIFT_ALL"; 
			case AnyShiftAndEvent:
				return "ASSIGNMENT_RULE_SHIFT_ANY_SHIFT_AND_EVENT";
			case Shift:
				// Shift and ShiftAndEvent map to the X-form keys, while the two AnyShift cases map
				// to keys without it.
				return"ASSIGNMENT_RULE_SHIFT_X";
			case ShiftAndEvent:
				return "ASSIGNMENT_RULE_SHIFT_X_AND_EVENT";
			default:
				// The default casts the response type again only to build the message. A value
				// that reached it has already passed the switch's cast.
				throw new IllegalArgumentException("Unknown response type: " + (StartUnitQuestion.StartUnitResponseType)response.getResponseType()); 
		}
	}

        @Override
        public String getQuestionText(Localizer localizer, Question question) {
            return localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "ASSIGNMENT_RULE_TEXT_START_UNIT");
        }

}
