/*
 * Works out which wizard question to show next by replaying the answers recorded so far through a
 * transition table. getNextQuestion starts at the rule-type question, feeds each answer in order
 * to getNextQuestionType, and builds the resulting question with getQuestion; a null type means
 * the wizard is finished. A QuestionFactoryState of flags, created fresh on every call, carries
 * facts from earlier answers, such as a fair-number count or a consecutive work unit, to later
 * transitions. For example, a Start rule runs StartUnit, StartConstraint, CalendarPeriod,
 * AlignmentDate, EndDate and Tolerance before ending.
 */
package com.calbeno.web.fs.workrules.assignmentrules.question;

import com.obritix.common.base.BPException;
import com.obritix.common.datatypes.Pair;
import com.obritix.ejb.bbm.workrules.model.ComplexWorkRule;
import com.calbeno.web.fs.workrules.assignmentrules.Response;
import com.calbeno.web.fs.workrules.assignmentrules.ResponseType;
import com.calbeno.web.fs.workrules.assignmentrules.question.CountQuestion.CountResponseType;
import com.calbeno.web.fs.workrules.assignmentrules.question.PeriodQuestion.PeriodResponseType;
import com.calbeno.web.fs.workrules.assignmentrules.question.RuleTypeQuestion.RuleTypeResponse;
import com.calbeno.web.fs.workrules.assignmentrules.question.RuleTypeQuestion.RuleTypeResponseType;
import com.calbeno.web.fs.workrules.assignmentrules.question.StartConstraintQuestion.StartConstraintResponseType;
import com.calbeno.web.fs.workrules.assignmentrules.question.TeamConstraintQuestion.TeamConstraintResponseType;
import com.calbeno.web.fs.workrules.assignmentrules.question.TeamMatchQuestion.TeamMatchResponseType;
import com.calbeno.web.fs.workrules.assignmentrules.question.WorkUnitQuestion.WorkUnitResponseType;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class QuestionFactory {
    // always preceded by workunit
    public static Set<ResponseType> responsesRequiringTimeOfDay = new HashSet<ResponseType>();
    static {
        responsesRequiringTimeOfDay.add(WorkUnitResponseType.DayOfWeek);
        responsesRequiringTimeOfDay.add(WorkUnitResponseType.PartialWeekend);
        responsesRequiringTimeOfDay.add(WorkUnitResponseType.FullWeekend);
        responsesRequiringTimeOfDay.add(WorkUnitResponseType.FullWeekendLabeledAsPartial);
        responsesRequiringTimeOfDay.add(WorkUnitResponseType.Weekend);
        responsesRequiringTimeOfDay.add(WorkUnitResponseType.AnyDay);
        responsesRequiringTimeOfDay.add(WorkUnitResponseType.ConsecutiveDayOfWeek);
        responsesRequiringTimeOfDay.add(WorkUnitResponseType.ConsecutiveDay);
        responsesRequiringTimeOfDay.add(WorkUnitResponseType.ConsecutiveFullWeekend);
        responsesRequiringTimeOfDay.add(WorkUnitResponseType.ConsecutivePartialWeekend);
        responsesRequiringTimeOfDay.add(WorkUnitResponseType.ConsecutiveDayOfWeekOff);
        responsesRequiringTimeOfDay.add(WorkUnitResponseType.ConsecutiveDayOff);
        responsesRequiringTimeOfDay.add(WorkUnitResponseType.ConsecutiveFullWeekendOff);
        responsesRequiringTimeOfDay.add(WorkUnitResponseType.ConsecutivePartialWeekendOff);
    }
    /**
     * Returns the question the next answer should go to, or null when the recorded answers
     * complete the wizard.
     */
    public static Question getNextQuestion(QuestionDataProvider dataProvider) throws BPException {
        // State is rebuilt from scratch on every call by replaying all answers, so nothing carries
        // over between calls.
        QuestionFactoryState state = new QuestionFactoryState();
        Question nextQuestion = getQuestion(QuestionType.RuleType, dataProvider, state);
        List<Pair<QuestionType, Response>> answeredQuestions = dataProvider.getAnswers();
        // With no answers yet, the rule-type question is the one to ask.
        if(!answeredQuestions.isEmpty()){
            Iterator<Pair<QuestionType,Response>> iter = answeredQuestions.iterator();
            Pair<QuestionType, Response> selectionPair;
            // The first answer is taken as the rule-type answer and must be a RuleTypeResponse, or
            // the cast fails. Its rule type is kept for the StartUnit transition.
            RuleTypeResponse response = (RuleTypeResponse) iter.next().getSecond();
            RuleTypeResponseType ruleType = response.getResponseType();
            QuestionType nextType = getNextQuestionType(ruleType, QuestionType.RuleType, ruleType, state);
            nextQuestion = getQuestion(nextType, dataProvider, state);
            while(iter.hasNext()){
                selectionPair = iter.next();
                QuestionType questionType = selectionPair.getFirst(); 
                // An answer is applied only when it belongs to the question currently expected.
                // The first mismatch returns that expected question, and neither that answer nor
                // any later one is applied.
                if (nextQuestion != null && questionType == nextQuestion.getQuestionType()) {
                    nextType = getNextQuestionType(ruleType, nextQuestion.getQuestionType(), selectionPair.getSecond().getResponseType(), state);
                    // A null next type gives a null question, ending the wizard; any later answer
                    // after that is ignored.
                    nextQuestion = getQuestion(nextType, dataProvider, state);
                }
                else {
                    return nextQuestion;
                }
            }
            return nextQuestion;
        }else{
            return nextQuestion;
        }
    }

    /**
     * Builds the question object for a type, or returns null for a null type. The rule is fetched
     * for every type, even when that question does not use it. Any exception from a constructor or
     * the provider reaches the caller as a BPException: existing BPExceptions pass through
     * unchanged, and everything else, including the unknown-type IllegalArgumentException, is
     * wrapped.
     */
    private static Question getQuestion(QuestionType type, QuestionDataProvider dataProvider, QuestionFactoryState state) throws BPException {
        if (type == null) return null;
        try {
            ComplexWorkRule assignmentRule = dataProvider.getAssignmentRuleBeingEdited();
            Question nextQuestion = null;
            switch(type) {
            case RuleType:
                nextQuestion = new RuleTypeQuestion(dataProvider);
                break;
            case TeamConstraintType:
                nextQuestion = new TeamConstraintQuestion(assignmentRule);
                break;
            case TeamMatchType:
                nextQuestion = new TeamMatchQuestion(assignmentRule);
                break;
            case Count:
                nextQuestion = new CountQuestion(assignmentRule);
                break;
            case TimeOfDay:
            case TimeOfDayAndBetween:
                // Both time-of-day types share one question class; the flag is true only for
                // TimeOfDayAndBetween.
                nextQuestion = new TimePeriodOfDayQuestion(assignmentRule, dataProvider.getTimePeriods(), (type == QuestionType.TimeOfDayAndBetween));
                break;
            case WorkUnit:
                // The work-unit question is the only one in this switch handed the factory state.
                nextQuestion = new WorkUnitQuestion(dataProvider, state);
                break;
            case StartUnit:
                nextQuestion = new StartUnitQuestion(dataProvider);
                break;
            case AlignmentDate:
                nextQuestion = new AlignmentDateQuestion(dataProvider);
                break;
            case CalendarPeriod:
                nextQuestion = new PeriodQuestion(dataProvider);
                break;
            case StartConstraint:
                nextQuestion = new StartConstraintQuestion();
                break;
            case EndDate:
                nextQuestion = new EndDateQuestion(dataProvider);
                break;
            // Tolerance and TeamTolerance build the same question class; they differ only in where
            // the flow reaches them, after EndDate or after the team match.
            case Tolerance:
            case TeamTolerance:
                nextQuestion = new ToleranceQuestion(dataProvider);
                break;
            default:
                throw new IllegalArgumentException("Unknown Question Type: " + type);
            }
            
            return nextQuestion;
        }
        catch (Exception e) {
            if (e instanceof BPException) {
                throw (BPException)e;
            }
            throw new BPException(e);
        }
    }

    /**
     * Consecutive marks a consecutive or spacing work unit, which ends the wizard before the
     * period question. RequiresTolerance marks an answer that adds a tolerance question at the
     * end.
     */
    static enum StateCondition {Consecutive, RequiresTolerance}

    /**
     * add and remove are private, so only QuestionFactory can change the flags; other classes in
     * the package can only read them through contains.
     */
    static final class QuestionFactoryState {
        private HashSet<StateCondition> state = new HashSet<StateCondition>();
        private boolean add(StateCondition arg0) {
            return state.add(arg0);
        }
        boolean contains(StateCondition arg0) {
            return state.contains(arg0);
        }
        private boolean remove(StateCondition arg0) {
            return state.remove(arg0);
        }
        
    }

    /**
     * Maps the last answered question and its response to the next question type, updating the
     * state flags along the way; null means no further question. Any case that does not assign
     * leaves the result equal to the last type, so a null response to RuleType or Count yields
     * that same type again.
     */
    private static QuestionType getNextQuestionType(RuleTypeResponseType ruleType, QuestionType lastAnsweredQuestionType, ResponseType lastAnsweredResponseType, QuestionFactoryState state) {
        QuestionType nextQuestionType = lastAnsweredQuestionType;
        switch (lastAnsweredQuestionType) {
        case RuleType: {
            if (lastAnsweredResponseType != null) {
                RuleTypeResponseType rtrt = (RuleTypeResponseType)lastAnsweredResponseType;
                // MustWork and Off go through the count question, Team goes straight to team
                // constraints, and Start goes to the start unit; any other rule type repeats
                // RuleType.
                switch (rtrt) {
                case MustWork:
                    nextQuestionType = QuestionType.Count;
                    break;
                case Off:
                    nextQuestionType = QuestionType.Count;
                    break;
                case Team:
                    nextQuestionType = QuestionType.TeamConstraintType;
                    break;
                case Start:
                    nextQuestionType = QuestionType.StartUnit;
                    break;
                default:
                    break;
                }
            }
            break;
        }
        case TeamConstraintType: {
            if (lastAnsweredResponseType != null) {
                TeamConstraintResponseType trtrt = (TeamConstraintResponseType)lastAnsweredResponseType;
                nextQuestionType = QuestionType.TeamMatchType;
                // The flag is cleared before it can be set again, so only this answer decides it.
                // The four team-start variants require a team tolerance question later.
                state.remove(StateCondition.RequiresTolerance);
                switch (trtrt) {
                case TeamStart:
                case TeamStartSameDays:
                case TeamStartAndEnd:
                case TeamStartAndEndSameDays:
                    state.add(StateCondition.RequiresTolerance);
                    break;
                default:
                    break;
                }
            }
            break;
        }
        case TeamMatchType: {
            if (lastAnsweredResponseType != null) {
                TeamMatchResponseType tmrt = (TeamMatchResponseType)lastAnsweredResponseType;
                // The break sits inside the if, so these three responses without RequiresTolerance
                // fall through to default and end the wizard, as every other match type does.
                switch (tmrt) {
                case AllOther:
                case Supervisor:
                case TeamLead:
                    if (state.contains(StateCondition.RequiresTolerance)) {
                        nextQuestionType = QuestionType.TeamTolerance;
                        break;
                    }
                default:
                    nextQuestionType = null;
                    break;
                }
            }
            break;
        }
        case Count: {
            if (lastAnsweredResponseType != null) {
                CountResponseType crt = (CountResponseType)lastAnsweredResponseType;
                // Every count answer leads to WorkUnit. Only FairNumber sets RequiresTolerance,
                // which later chooses TimeOfDayAndBetween and, after EndDate, a Tolerance
                // question.
                switch (crt) {
                case FairNumber:
                    nextQuestionType = QuestionType.WorkUnit;
                    state.add(StateCondition.RequiresTolerance);
                    break;
                default:
                    nextQuestionType = QuestionType.WorkUnit;
                    state.remove(StateCondition.RequiresTolerance);
                    break;
                }
            }
            break;
        }
        case TimeOfDayAndBetween:
        case TimeOfDay: {
            // A consecutive work unit ends the wizard right after the time of day, with no period
            // question.
            if (state.contains(StateCondition.Consecutive)) {
                nextQuestionType = null;
            } else {
                nextQuestionType = QuestionType.CalendarPeriod;
            }
            break;
        }
        case WorkUnit: {
            if (lastAnsweredResponseType != null) {
                WorkUnitResponseType wurt = (WorkUnitResponseType)lastAnsweredResponseType;
                // Consecutive and spacing units set the Consecutive flag, and every other unit
                // clears it, so only the latest work-unit answer counts.
                switch (wurt) {
                case MinShiftSpacing:
                case MinShiftEventSpacing:
                case ConsecutiveDayOfWeekOff:
                case ConsecutiveDayOff:
                case ConsecutiveFullWeekendOff:
                case ConsecutivePartialWeekendOff:
                case ConsecutiveDayOfWeek:
                case ConsecutiveDay:
                case ConsecutiveShift:
                case ConsecutiveFullWeekend:
                case ConsecutivePartialWeekend:
                    state.add(StateCondition.Consecutive);
                    break;
                default:
                    state.remove(StateCondition.Consecutive);
                    break;
                }
                // Example: a FairNumber count followed by ConsecutiveDay sets Consecutive and goes
                // to TimeOfDayAndBetween, whose answer then ends the wizard. MinShiftSpacing needs
                // no time of day and, being consecutive, ends the wizard here.
                if (responsesRequiringTimeOfDay.contains(wurt)) {
                    if (state.contains(StateCondition.RequiresTolerance)) {
                        nextQuestionType = QuestionType.TimeOfDayAndBetween;
                    } else {
                        nextQuestionType = QuestionType.TimeOfDay;
                    }
                } else {
                    if (state.contains(StateCondition.Consecutive)) {
                        nextQuestionType = null;
                    } else {
                        nextQuestionType = QuestionType.CalendarPeriod;
                    }
                }
            }
            break;
        }
        case StartUnit: {
            // A StartUnit answer for any rule type other than Start leads to the team constraint
            // question.
            if (ruleType == RuleTypeResponseType.Start) {
                nextQuestionType = QuestionType.StartConstraint;
            } else {
                nextQuestionType = QuestionType.TeamConstraintType;
            }
            break;
        }
        case CalendarPeriod: {
            if (!PeriodResponseType.RollingWeek.equals(lastAnsweredResponseType)) {
                //RollingWeek cannot have an alignment date
                nextQuestionType = QuestionType.AlignmentDate;
                break;
            }
            //if RollingWeek then fall through...
        }
        case AlignmentDate: {
            nextQuestionType = QuestionType.EndDate;
            break;
        }
        case StartConstraint: {
            // The tolerance flag is reset first. Only SameTime is accepted: it sets
            // RequiresTolerance and moves on to CalendarPeriod, while any other start constraint
            // throws IllegalArgumentException.
            state.remove(StateCondition.RequiresTolerance);
            switch ((StartConstraintResponseType) lastAnsweredResponseType) {
            case SameTime:
                nextQuestionType = QuestionType.CalendarPeriod;
                state.add(StateCondition.RequiresTolerance);
                break;
            default:
                throw new IllegalArgumentException("Unexpected response type: " + lastAnsweredResponseType);
            }
            break;
        }
        case EndDate: {
            // When a FairNumber count or a SameTime start constraint has left RequiresTolerance
            // set, a final Tolerance question follows; otherwise the wizard ends here.
            if (state.contains(StateCondition.RequiresTolerance)) {
                nextQuestionType = QuestionType.Tolerance;
            } else {
                nextQuestionType = null;
            }
            break;
        }
        case Tolerance: {
            nextQuestionType = null;
            break;
        }
        case TeamTolerance: {
            nextQuestionType = null;
            break;
        }
        // Every current QuestionType has a case above, so no current value reaches this default.
        default:
            nextQuestionType = QuestionType.RuleType;
            break;
        }
        return nextQuestionType;
    }

}
