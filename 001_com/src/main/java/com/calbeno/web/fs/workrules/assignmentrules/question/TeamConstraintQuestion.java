/*
 * Offers one team-constraint choice for each team work unit count constraint and maps the chosen
 * one back onto an assignment rule. Each enum constant pairs a choice with its ComplexWorkRule
 * constraint, and the three overlap choices also carry an integer count. The constructor builds
 * every response from the rule passed in and uses the rule's current minimum count as the count's
 * starting value. getInitialAnswer finds the response whose constraint equals the rule's.
 * applyAnswer writes the constraint, a maximum count of 1 and, for overlap choices, the entered
 * count as the minimum.
 */
package com.calbeno.web.fs.workrules.assignmentrules.question;

import com.obritix.ejb.bbm.workrules.model.ComplexWorkRule;
import com.calbeno.web.fs.workrules.assignmentrules.IntegerConstraint;
import com.calbeno.web.fs.workrules.assignmentrules.Response;
import com.calbeno.web.fs.workrules.assignmentrules.ResponseImpl;
import com.calbeno.web.fs.workrules.assignmentrules.ResponseParam;
import com.calbeno.web.fs.workrules.assignmentrules.ResponseParamConstraint;
import com.calbeno.web.fs.workrules.assignmentrules.ResponseParamType;
import com.calbeno.web.fs.workrules.assignmentrules.ResponseType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class TeamConstraintQuestion implements Question {
    
    /**
     * Inner class: the super call takes its question type from the enclosing instance.
     */
    public class TeamConstraintResponse extends ResponseImpl<TeamConstraintResponseType> {

        public TeamConstraintResponse(TeamConstraintResponseType responseType, List<ResponseParam> parameters) {
            super(TeamConstraintQuestion.this.getQuestionType(), responseType, parameters);
        }
    
        //
        // Overrides
        //
    
        public String toString() {
            // Shows the constant name, for example "TeamOverlapEachWeek".
            return getResponseType().name();
        }
    }
    
    //
    // TeamConstraintResponseType
    //
    
    public static enum TeamConstraintResponseType implements ResponseType {
        TeamStart(ComplexWorkRule.WorkUnitCountConstraint.TeamStart),
        TeamStartSameDays(ComplexWorkRule.WorkUnitCountConstraint.TeamStartSameDays),
        TeamStartAndEnd(ComplexWorkRule.WorkUnitCountConstraint.TeamStartAndEnd),
        TeamStartAndEndSameDays(ComplexWorkRule.WorkUnitCountConstraint.TeamStartAndEndSameDays),
        TeamStartEndBreakSameDays(ComplexWorkRule.WorkUnitCountConstraint.TeamStartEndBreakSameDays),
        TeamOverlapEachDay(ComplexWorkRule.WorkUnitCountConstraint.TeamOverlapEachDay, ResponseParamType.Integer),
        TeamOverlapEachWorkingDay(ComplexWorkRule.WorkUnitCountConstraint.TeamOverlapEachWorkingDay, ResponseParamType.Integer),
        TeamOverlapEachWeek(ComplexWorkRule.WorkUnitCountConstraint.TeamOverlapEachWeek, ResponseParamType.Integer);
        
        private ComplexWorkRule.WorkUnitCountConstraint workUnitCountConstraint;
        private ResponseParamType[] paramTypes;
    
        // private constructor
        TeamConstraintResponseType(ComplexWorkRule.WorkUnitCountConstraint constraintVal, ResponseParamType... paramTypes) {
            this.workUnitCountConstraint = constraintVal;
            this.paramTypes = paramTypes;
        }
    
        public ComplexWorkRule.WorkUnitCountConstraint getWorkUnitCountConstraint() {
            return this.workUnitCountConstraint;
        }
    
        /**
         * Linear search over the constants. It returns null when the constraint belongs to no team
         * choice, such as MustStart, and also when the argument is null.
         */
        public static TeamConstraintResponseType fromWorkUnitCountConstraint(ComplexWorkRule.WorkUnitCountConstraint wucc) {
            for (TeamConstraintResponseType trtrt : TeamConstraintResponseType.values()) {
                if (trtrt.workUnitCountConstraint.equals(wucc)) {
                    return trtrt;
                }
            }
        
            return null;
        }
    
        @Override
        public List<ResponseParamType> getParamTypes() {
            return Arrays.asList(paramTypes);
        }
    }
    
    
    //
    // TeamConstraint
    //
    
    public TeamConstraintQuestion(ComplexWorkRule assignmentRule) {
        data_assignmentRule = assignmentRule;
        
        populateResponses();
    }

    //
    // Question interface
    //

    @Override
    public QuestionType getQuestionType() {
        return QuestionType.TeamConstraintType;
    }
    
    public TeamConstraintResponse getInitialAnswer(){
        // Returns null when no rule is being edited or when the rule's constraint matches no team
        // choice.
        if (data_assignmentRule == null) {
            return null;
        }

        ComplexWorkRule.WorkUnitCountConstraint wucc = data_assignmentRule.getWorkUnitCountConstraint();
        for (TeamConstraintResponse response : data_responses) {
            if (response.getResponseType().getWorkUnitCountConstraint().equals(wucc)) {
                return response;
            }
        }
        return null;
    }
    
    private TeamConstraintResponse constructResponse(TeamConstraintResponseType type, ComplexWorkRule assignmentRule) {
        if (type == null) {
            return null;
        }
        boolean useMinCountParam = false;
        // Only the overlap choices take a count, and these are the constants declared with an
        // Integer parameter type.
        switch (type) {
            case TeamOverlapEachDay:
            case TeamOverlapEachWorkingDay:
            case TeamOverlapEachWeek:
                useMinCountParam = true;
                break;
            default:
                useMinCountParam = false;
                break;
        }

        List<ResponseParam> parameters = Collections.emptyList();
        if (useMinCountParam) {
            List<ResponseParamConstraint> constraints = new ArrayList<ResponseParamConstraint>();
            // Attaches a range constraint of 0 to 9999 to the count parameter.
            constraints.add(new IntegerConstraint(0, 9999));
            // The starting value is the rule's current minimum count, or 0 when there is no rule.
            // For example, a rule with a minimum of 3 shows 3 in each of the three overlap
            // responses.
            parameters = Collections.singletonList(new ResponseParam(ResponseParamType.Integer, constraints, assignmentRule == null? 0: assignmentRule.getMinWorkUnitCount()));
        }

        return new TeamConstraintResponse(type, parameters);
    }
    
    public void applyAnswer(Response answer, ComplexWorkRule assignmentRule) {
        
        // The check comes before any setter call, so a rejected answer leaves the rule unchanged.
        if (!(answer instanceof TeamConstraintResponse)) {
            throw new IllegalArgumentException("Response must be of type " + TeamConstraintResponse.class.getName());
        }
        
        TeamConstraintResponse response = (TeamConstraintResponse)answer;
        ComplexWorkRule.WorkUnitCountConstraint wucc = response.getResponseType().getWorkUnitCountConstraint();
        assignmentRule.setWorkUnitCountConstraint(wucc);
        assignmentRule.setMaxWorkUnitCount(1);
        
        List<? extends ResponseParam> paramList = response.getResponseParameters();
        // Only overlap responses have a parameter, and its value must be an Integer. For the other
        // choices the rule keeps whatever minimum count it already had.
        if (!paramList.isEmpty()) {
            assignmentRule.setMinWorkUnitCount((Integer)paramList.iterator().next().getValue());
        }
    }

    public List<TeamConstraintResponse> getResponses() {
        return Collections.unmodifiableList(data_responses);
    }
    
    /*=======================================
    * PRIVATE
    =======================================*/

    // instance variables
    private ComplexWorkRule data_assignmentRule;
    
    private void populateResponses() {
        data_responses = new ArrayList<TeamConstraintResponse>();
        
        // Builds one response per constant in declaration order, so the list order matches
        // TeamConstraintResponseType.values().
        for (TeamConstraintResponseType trtrt : TeamConstraintResponseType.values()) {
            data_responses.add(constructResponse(trtrt, data_assignmentRule));
        }
    }
    
    /**
     * This initializer runs before the constructor body, so it does not overwrite the list that
     * populateResponses builds.
     */
    private List<TeamConstraintResponse> data_responses = null;
    
}
