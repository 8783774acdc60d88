/*
 * QuestionFactory.getNextQuestion replays the provider's answers and returns the next question, or
 * null once the rule needs nothing more. The provider stub reports no shifts, activities,
 * organization or edited rule, with every optional rule feature off. Its getAnswers returns the
 * test's own list, so each answer recorded by answer() changes what the next call yields. The
 * tests walk the team and must-work branches, replace an earlier answer, and apply
 * StartUnitQuestion's AnyShift to a rule.
 */
package com.calbeno.web.fs.workrules.assignmentrules.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.ejb.bbm.empworkrule.model.TimePeriodOfDay;
import com.obritix.ejb.bbm.empworkrule.model.WorkUnit;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workrules.model.ComplexWorkRule;
import com.obritix.ejb.bbm.workrules.model.Shift;
import com.calbeno.web.fs.workrules.assignmentrules.Response;
import com.calbeno.web.fs.workrules.assignmentrules.ResponseType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/**
 * The assignment rule wizard picks its next question by replaying the answers given so far.
 */
public class QuestionFactoryTest {

    /** Answers given so far, for a new rule. */
    private final List<Pair<QuestionType, Response>> answers = new ArrayList<Pair<QuestionType, Response>>();

    /**
     * Every method returns null, false or an empty list except getAnswers. Between calls to the
     * factory, the only thing that changes is the shared answers list.
     */
    private final QuestionDataProvider provider = new QuestionDataProvider() {
        public List<TimePeriodOfDay> getTimePeriods() { return Collections.emptyList(); }
        public Shift getShift(ID shiftID) { return null; }
        public boolean hasShifts() { return false; }
        public boolean hasShiftEvents() { return false; }
        public boolean hasActivities() { return false; }
        public ID getOrgID() { return null; }
        public Organization getOrganization() { return null; }
        public ComplexWorkRule getAssignmentRuleBeingEdited() { return null; }
        public RuleTypeQuestion.RuleTypeResponseType getRuleType() { return null; }
        public PeriodQuestion.PeriodResponseType getPeriodType() { return null; }
        public List<Pair<QuestionType, Response>> getAnswers() { return answers; }
        public boolean isConsecutiveWeekendsEnabled() { return false; }
        public boolean isMonthlyRulesEnabled() { return false; }
        public boolean isMultiWeekRulesEnabled() { return false; }
    };

    /** Answers the question with its response of the given type. */
    private Question answer(Question question, ResponseType type) {
        // The first response of the wanted type is recorded with its question's type. The question
        // itself is returned so a call can be chained.
        for (Response response : question.getResponses()) {
            if (response.getResponseType() == type) {
                answers.add(new Pair<QuestionType, Response>(question.getQuestionType(), response));
                return question;
            }
        }
        // No matching response means the wizard took another branch, and the message names the
        // question that was actually asked.
        throw new AssertionError("no response " + type + " for " + question.getQuestionType());
    }

    @Test
    public void startsWithTheRuleType() throws Exception {
        // With no answers yet, the first question is the rule type.
        assertEquals(QuestionType.RuleType, QuestionFactory.getNextQuestion(provider).getQuestionType());
    }

    @Test
    public void teamStartRuleEndsWithATolerance() throws Exception {
        // Traced path: Team, then TeamConstraintType answered TeamStart, then TeamMatchType
        // answered Supervisor, then Tolerance, then null.
        answer(QuestionFactory.getNextQuestion(provider), RuleTypeQuestion.RuleTypeResponseType.Team);
        Question constraint = QuestionFactory.getNextQuestion(provider);
        assertEquals(QuestionType.TeamConstraintType, constraint.getQuestionType());
        answer(constraint, TeamConstraintQuestion.TeamConstraintResponseType.TeamStart);
        Question match = QuestionFactory.getNextQuestion(provider);
        assertEquals(QuestionType.TeamMatchType, match.getQuestionType());
        answer(match, TeamMatchQuestion.TeamMatchResponseType.Supervisor);
        // The team tolerance step is asked with the one tolerance question, which reports itself
        // as Tolerance (as the time-of-day question reports TimeOfDay for its between variant).
        Question tolerance = QuestionFactory.getNextQuestion(provider);
        assertEquals(QuestionType.Tolerance, tolerance.getQuestionType());
        answer(tolerance, ToleranceQuestion.ToleranceResponseType.Tolerance);
        // Once the tolerance is answered the team-start rule is complete, so the factory returns
        // null.
        assertNull(QuestionFactory.getNextQuestion(provider));
    }

    @Test
    public void teamOverlapRuleNeedsNoTolerance() throws Exception {
        answer(QuestionFactory.getNextQuestion(provider), RuleTypeQuestion.RuleTypeResponseType.Team);
        // TeamOverlapEachDay needs no tolerance, so the wizard ends straight after the match
        // answer.
        answer(QuestionFactory.getNextQuestion(provider), TeamConstraintQuestion.TeamConstraintResponseType.TeamOverlapEachDay);
        answer(QuestionFactory.getNextQuestion(provider), TeamMatchQuestion.TeamMatchResponseType.AllOther);
        assertNull(QuestionFactory.getNextQuestion(provider));
    }

    @Test
    public void laterAnswersAreIgnoredOnceAChangedAnswerEndsTheWizard() throws Exception {
        answer(QuestionFactory.getNextQuestion(provider), RuleTypeQuestion.RuleTypeResponseType.Team);
        Question constraint = QuestionFactory.getNextQuestion(provider);
        answer(constraint, TeamConstraintQuestion.TeamConstraintResponseType.TeamStart);
        answer(QuestionFactory.getNextQuestion(provider), TeamMatchQuestion.TeamMatchResponseType.AllOther);
        answer(QuestionFactory.getNextQuestion(provider), ToleranceQuestion.ToleranceResponseType.Tolerance);
        // The constraint is changed to one that needs no tolerance; the tolerance answer stays.
        answer(constraint, TeamConstraintQuestion.TeamConstraintResponseType.TeamOverlapEachDay);
        // Traced: the list is [RuleType, TeamStart, AllOther, Tolerance, TeamOverlapEachDay].
        // Moving the last entry into slot 1 gives [RuleType, TeamOverlapEachDay, AllOther,
        // Tolerance]. Replay then ends after the match, so the tolerance answer left in the list
        // is never reached.
        answers.set(1, answers.remove(answers.size() - 1));
        assertNull(QuestionFactory.getNextQuestion(provider));
    }

    @Test
    public void anyShiftStartUnlinksTheRuleFromItsShift() throws Exception {
        ComplexWorkRule rule = new ComplexWorkRule();
        WorkUnit unit = new WorkUnit();
        unit.setShiftID(ID.fromInt(5));
        rule.setWorkUnit(unit);
        // Built directly with the stub provider, not through the factory, because only applyAnswer
        // is under test.
        Question startUnit = new StartUnitQuestion(provider);
        for (Response response : startUnit.getResponses()) {
            if (response.getResponseType() == StartUnitQuestion.StartUnitResponseType.AnyShift) {
                // Only the AnyShift response is applied; the other responses are skipped.
                startUnit.applyAnswer(response, rule);
            }
        }
        // The shift id set to 5 above is cleared by the AnyShift answer.
        assertNull(unit.getShiftID());
    }

    @Test
    public void workRuleAsksTheCountThenTheWorkUnit() throws Exception {
        answer(QuestionFactory.getNextQuestion(provider), RuleTypeQuestion.RuleTypeResponseType.MustWork);
        Question count = QuestionFactory.getNextQuestion(provider);
        assertEquals(QuestionType.Count, count.getQuestionType());
        // For a new rule the count question offers no initial answer.
        assertNull(count.getInitialAnswer());
        answer(count, CountQuestion.CountResponseType.AtLeast);
        // After AtLeast, the must-work rule goes on to the work unit.
        assertEquals(QuestionType.WorkUnit, QuestionFactory.getNextQuestion(provider).getQuestionType());
    }
}
