/*
 * Names each question of the rule wizard; QuestionFactory switches on these values to choose and
 * build the next question.
 */
package com.calbeno.web.fs.workrules.assignmentrules.question;

public enum QuestionType {
    RuleType,
    Count,
    WorkUnit,
    TimeOfDay,
    AlignmentDate,
    CalendarPeriod,
    Tolerance,
    StartUnit,
    StartConstraint,
    TeamConstraintType,
    TeamMatchType,
    TeamTolerance,
    TimeOfDayAndBetween, EndDate;
}
