/*
 * Offers four rule-type choices (MustWork, Off, Team, Start) for an assignment rule and works out
 * which one the rule being edited already matches. The constructor first reads the rule from the
 * data provider and then builds the responses, because constructResponses needs the rule to pick
 * an initial answer. Applying an answer writes only the off-rule flag onto the rule passed in.
 */
package com.calbeno.web.fs.workrules.assignmentrules.question;

import com.obritix.common.base.BPException;
import com.obritix.ejb.bbm.workrules.model.ComplexWorkRule;
import com.calbeno.web.fs.workrules.assignmentrules.Response;
import com.calbeno.web.fs.workrules.assignmentrules.ResponseImpl;
import com.calbeno.web.fs.workrules.assignmentrules.ResponseParam;
import com.calbeno.web.fs.workrules.assignmentrules.ResponseParamType;
import com.calbeno.web.fs.workrules.assignmentrules.ResponseType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Represents the question of what type of assignment rule it is.
 */
public class RuleTypeQuestion implements Question {
    
    /**
     * A null rule from the provider is accepted and leaves the initial answer null.
     */
    public RuleTypeQuestion(QuestionDataProvider dataProvider) throws BPException {
        data_assignmentRule = dataProvider.getAssignmentRuleBeingEdited();
        constructResponses();
    }
    
    /*=======================================
    * PUBLIC
    =======================================*/
    
    public enum RuleTypeResponseType implements ResponseType {
        
        MustWork,
        Off,
        Team,
        /**
         * None of the constants passes arguments, so the varargs constructor gets an empty array
         * and getParamTypes returns an empty list for all four.
         */
        Start; // start unit type rule

        private ResponseParamType[] paramTypes;
    
        // private constructor
        RuleTypeResponseType(ResponseParamType... paramTypes) {
            this.paramTypes = paramTypes;
        }
    
        // return parameter types
        public List<ResponseParamType> getParamTypes() {
            // Arrays.asList gives a fixed-size view backed by the enum's array, so callers cannot
            // add or remove entries.
            return Arrays.asList(paramTypes);
        }
    
    }
    
    /**
     * Non-static inner class, so each response belongs to a RuleTypeQuestion instance. None of the
     * four responses built here carries parameters.
     */
    public class RuleTypeResponse extends ResponseImpl<RuleTypeResponseType> {
    
        // constructor
        public RuleTypeResponse(RuleTypeResponseType responseType, List<ResponseParam> parameters) {
            super(QuestionType.RuleType, responseType, parameters);
        }
    
        //
        // Overrides
        //
    
        public String toString() {
            // The shown text is the enum constant's name, for example "MustWork".
            return getResponseType().toString();
        }
        
    }
    //
    // Question interface
    //

    @Override
    public QuestionType getQuestionType() {
        return QuestionType.RuleType;
    }
    
    public List<RuleTypeResponse> getResponses() {
        // Read-only view of the four responses built once in the constructor.
        return Collections.unmodifiableList(data_responses);
    }
    
    public RuleTypeResponse getInitialAnswer(){
        return data_initialAnswer;
    }
    
    public void applyAnswer(Response answer, ComplexWorkRule assignmentRule) {
        // The cast throws ClassCastException if the answer's response type is not a
        // RuleTypeResponseType.
        RuleTypeResponseType answerType = (RuleTypeResponseType)answer.getResponseType();
        // Sets the flag to true only for Off. MustWork, Team and Start all clear it.
        assignmentRule.setOffRule(answerType.equals(RuleTypeResponseType.Off));
        
    }

    /*=======================================
    * PRIVATE
    =======================================*/

    // instance variables
    private ComplexWorkRule data_assignmentRule;
    private List<RuleTypeResponse> data_responses = new ArrayList<>();
    private RuleTypeResponse data_initialAnswer;
    
    
    private void constructResponses() {
        RuleTypeResponse mustWork = new RuleTypeResponse(RuleTypeResponseType.MustWork, Collections.<ResponseParam>emptyList());
        data_responses.add(mustWork);
        
        RuleTypeResponse off = new RuleTypeResponse(RuleTypeResponseType.Off, Collections.<ResponseParam>emptyList());
        data_responses.add(off);
        
        RuleTypeResponse team = new RuleTypeResponse(RuleTypeResponseType.Team, Collections.<ResponseParam>emptyList());
        data_responses.add(team);
        
        RuleTypeResponse start = new RuleTypeResponse(RuleTypeResponseType.Start, Collections.<ResponseParam>emptyList());
        data_responses.add(start);

        // With no rule being edited there is nothing to preselect, so the initial answer stays
        // null.
        if (data_assignmentRule != null) {
            // The off flag only gives a first guess, which the constraint switch below may
            // replace. For example, a rule with the off flag set and a TeamStart constraint ends
            // up preselecting Team, not Off.
            if (data_assignmentRule.isOffRule()) {
                data_initialAnswer = off;
            } else {
                data_initialAnswer = mustWork;
            }
            ComplexWorkRule.WorkUnitCountConstraint constraint = data_assignmentRule.getWorkUnitCountConstraint();
            // The constraint must not be null here, because switching on a null enum throws
            // NullPointerException. Any constraint not listed keeps the Off or MustWork choice.
            switch (constraint) {
                case TeamStart:
                case TeamStartAndEnd:
                case TeamStartSameDays:
                case TeamStartAndEndSameDays:
                case TeamStartEndBreakSameDays:
                case TeamOverlapEachDay:
                case TeamOverlapEachWorkingDay:
                case TeamOverlapEachWeek:
                    data_initialAnswer = team;
                    break;
                case MustStart:
                    data_initialAnswer = start;
                    break;
                default:
                    break;
            }
        }
    }
    
    
}
