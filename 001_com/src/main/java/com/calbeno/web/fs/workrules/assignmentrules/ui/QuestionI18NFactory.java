/*
 * Maps each question type to a new text helper that supplies the question's prompt and its
 * responses' labels. A new instance is built on every call and nothing is cached, so callers such
 * as QuestionPC simply ask again whenever they need text.
 */
package com.calbeno.web.fs.workrules.assignmentrules.ui;

import com.calbeno.web.fs.workrules.assignmentrules.question.QuestionType;

public class QuestionI18NFactory {
    public static QuestionI18N getI18NInfo(QuestionType questionType)
    {
        switch (questionType) {
            case AlignmentDate:
                return new AlignmentDateQuestionI18N();
            case CalendarPeriod:
                return new PeriodQuestionI18N();
            case Count:
                return new CountQuestionI18N();
            case EndDate:
                return new EndDateQuestionI18N();
            case RuleType:
                return new RuleTypeQuestionI18N();
            case StartConstraint:
                return new StartConstraintQuestionI18N();
            case StartUnit:
                return new StartUnitQuestionI18N();
            case TeamConstraintType:
                return new TeamConstraintTypeQuestionI18N();
            case TeamMatchType:
                return new TeamMatchTypeQuestionI18N();
            // The two time-of-day variants share one helper, and so do the two tolerance variants
            // below. A null type fails with NullPointerException at the switch rather than
            // reaching the default.
            case TimeOfDay:
            case TimeOfDayAndBetween:
                return new TimePeriodOfDayQuestionI18N();
            case Tolerance:
            case TeamTolerance:
                return new ToleranceQuestionI18N();
            case WorkUnit:
                return new WorkUnitQuestionI18N();
            // Any constant with no case above, such as one added to the enum later, throws here
            // instead of yielding a null helper.
            default:
                throw new IllegalArgumentException("Unknown question type: " + questionType.name());
        }
    }
    
}
