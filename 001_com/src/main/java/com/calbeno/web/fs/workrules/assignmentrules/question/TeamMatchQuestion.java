/*
 * Offers three categories of team (AllOther, Supervisor, TeamLead), each tied to a WorkUnit type,
 * and maps the chosen one onto the rule's work unit. The constructor builds the responses and
 * preselects the one whose work unit type equals the rule's current type. Applying an answer
 * creates the work unit if needed and then overwrites only its type.
 */
package com.calbeno.web.fs.workrules.assignmentrules.question;

import com.obritix.ejb.bbm.empworkrule.model.WorkUnit;
import com.obritix.ejb.bbm.workrules.model.ComplexWorkRule;
import com.calbeno.web.fs.workrules.assignmentrules.Response;
import com.calbeno.web.fs.workrules.assignmentrules.ResponseImpl;
import com.calbeno.web.fs.workrules.assignmentrules.ResponseParamType;
import com.calbeno.web.fs.workrules.assignmentrules.ResponseType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Represents the question of which category of teams that they can work
 *
 */
public class TeamMatchQuestion implements Question {
    
    public enum TeamMatchResponseType implements ResponseType  {
        
        AllOther(WorkUnit.WorkUnitType.Teams),
        Supervisor(WorkUnit.WorkUnitType.SupervisorTeams),
        TeamLead(WorkUnit.WorkUnitType.LeadTeams);
    
        /**
         * The work unit type this choice writes and is matched against when preselecting. Each
         * constant has a different one.
         */
        private WorkUnit.WorkUnitType wut;
    
        // private constructor
        TeamMatchResponseType(WorkUnit.WorkUnitType wut) {
            this.wut = wut;
        }
    
        public List<ResponseParamType> getParamTypes() {
            return Collections.<ResponseParamType>emptyList();
        }
    
        public WorkUnit.WorkUnitType getWorkUnitType() {
            return wut;
        }
    }
    
    public class TeamMatchResponse extends ResponseImpl<TeamMatchResponseType> {
        
        /**
         * None of these choices carries parameters.
         */
        public TeamMatchResponse(TeamMatchResponseType responseType) {
            super(QuestionType.TeamMatchType, responseType, Collections.emptyList());
        }
    }
    
    public TeamMatchQuestion(ComplexWorkRule assignmentRule) {
        data_assignmentRule = assignmentRule;
        constructResponses();
    }

    //
    // Question Interface
    //

    @Override
    public QuestionType getQuestionType() {
        return QuestionType.TeamMatchType;
    }

    public List<? extends Response> getResponses() {
        // Returns the list filled in the constructor, in the order AllOther, Supervisor, TeamLead.
        return data_responses;
    }
    
    public Response getInitialAnswer(){
        return data_initialAnswer;
    }
    
    public void applyAnswer(Response answer, ComplexWorkRule assignmentRule) {
        
        // The check comes before any change, so a rejected answer leaves the rule unchanged.
        if (!(answer instanceof TeamMatchResponse)) {
            throw new IllegalArgumentException("Answer must be of type " + TeamMatchResponse.class.getName() + ". Not " + answer.getClass().getName());
        }

        TeamMatchResponse tmr = (TeamMatchResponse)answer;
        WorkUnit wu = assignmentRule.getWorkUnit();
        // A rule with no work unit gets a new one attached, so the type is written onto the object
        // the rule holds.
        if (wu == null) {
            wu = new WorkUnit();
            assignmentRule.setWorkUnit(wu);
        }
        
        // Other work unit settings, such as a shift ID, are left as they were.
        wu.setWorkUnitType(tmr.getResponseType().getWorkUnitType());
    }

    
    /*=======================================
    * PRIVATE
    =======================================*/

    // instance variables
    private List<TeamMatchResponse> data_responses = new ArrayList<>();
    private ComplexWorkRule data_assignmentRule;
    private Response data_initialAnswer;
    
    
    private void constructResponses() {
        TeamMatchResponse allOther = new TeamMatchResponse(TeamMatchResponseType.AllOther);
        data_responses.add(allOther);
        
        TeamMatchResponse supervisor = new TeamMatchResponse(TeamMatchResponseType.Supervisor);
        data_responses.add(supervisor);
        
        TeamMatchResponse teamLead = new TeamMatchResponse(TeamMatchResponseType.TeamLead);
        data_responses.add(teamLead);
        
        // figure out initial answer
        if (data_assignmentRule != null && data_assignmentRule.getWorkUnit() != null) {
            WorkUnit.WorkUnitType wut = data_assignmentRule.getWorkUnit().getWorkUnitType();
            // The loop does not stop at a match, but the three types differ, so at most one
            // response matches.
            for (TeamMatchResponse response: data_responses) {
                if (response.getResponseType().getWorkUnitType() == wut) {
                    data_initialAnswer = response; 
                }
            }
        }
    }
    
    
}
