/*
 * Lets the user pick the start work unit of a must-start assignment rule: any shift or one
 * specific shift, each with or without an event. The constructor takes the rule, the organisation
 * ID and the shift lookup from the data provider, builds the choices and preselects the one that
 * matches the rule's stored shift and minimum work unit count. applyAnswer writes the rule so that
 * a later construction reads the same choice back. A minimum count of 1 marks the AndEvent
 * variants, and a stored shift ID that resolves to a shift marks the specific-shift variants.
 */
package com.calbeno.web.fs.workrules.assignmentrules.question;

import com.obritix.common.base.BPException;
import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.empworkrule.model.WorkUnit;
import com.obritix.ejb.bbm.workrules.model.ComplexWorkRule;
import com.obritix.ejb.bbm.workrules.model.Shift;
import com.calbeno.web.fs.workrules.assignmentrules.OrgConstraint;
import com.calbeno.web.fs.workrules.assignmentrules.Response;
import com.calbeno.web.fs.workrules.assignmentrules.ResponseImpl;
import com.calbeno.web.fs.workrules.assignmentrules.ResponseParam;
import com.calbeno.web.fs.workrules.assignmentrules.ResponseParamType;
import com.calbeno.web.fs.workrules.assignmentrules.ResponseType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Represents the question of what start work unit is for a mustStart work rule
 *
 */
public class StartUnitQuestion implements Question {
    
    /*=======================================
    * PUBLIC
    =======================================*/
    
    public StartUnitQuestion(QuestionDataProvider dataProvider) throws BPException {
        // All three fields must be set before constructResponses runs, because it reads each of
        // them.
        data_provider = dataProvider;
        data_assignmentRule = dataProvider.getAssignmentRuleBeingEdited();
        data_orgID = dataProvider.getOrgID();
        constructResponses();
    }
    
    /**
     * Start unit response type
     * 
     * These are the available types of start unit mustStart work rules
     *
     */
    public enum StartUnitResponseType implements ResponseType {
        
        AnyShift,
        AnyShiftAndEvent,
        Shift(ResponseParamType.Shift),
        ShiftAndEvent(ResponseParamType.Shift);
    
        /**
         * The field initializer runs before each constant's constructor body. As a result, Shift
         * and ShiftAndEvent each get their own list holding one Shift parameter type, while
         * AnyShift and AnyShiftAndEvent keep an empty list.
         */
        private List<ResponseParamType> paramTypes = new ArrayList<>();
    
        // private constructor
        StartUnitResponseType() {
            // do nothing
        }
        
        StartUnitResponseType(ResponseParamType paramType) {
            paramTypes.add(paramType);
        }
    
        // return parameter types
        public List<ResponseParamType> getParamTypes() {
            return paramTypes;
        }
    }
    
    /**
     * Start unit response for the Question
     *
     */
    private static class StartUnitResponse extends ResponseImpl<StartUnitResponseType> {
        public StartUnitResponse(StartUnitResponseType responseType) {
            super(QuestionType.StartUnit, responseType, Collections.<ResponseParam>emptyList());
        }
        public StartUnitResponse(StartUnitResponseType responseType, List<ResponseParam> parameters) {
            super(QuestionType.StartUnit, responseType, parameters);
        }
    }

    //
    // Question interface
    //

    @Override
    public QuestionType getQuestionType() {
        return QuestionType.StartUnit;
    }
    
    public List<StartUnitResponse> getResponses() {
        return data_responses;
    }
    
    public Response getInitialAnswer(){
        return data_initialAnswer;
    }
    
    public void applyAnswer(Response answer, ComplexWorkRule assignmentRule) {
        // mustStart and workUnit are required
        if (!(answer instanceof StartUnitResponse)) {
            throw new IllegalArgumentException("Expected answer type: " + StartUnitResponse.class.getName() + ". Actual: " + answer.getClass().getName());
        }
        // Every choice starts from a minimum of 0 and a maximum of 1. The AndEvent variants then
        // raise the minimum to 1, which is the value constructResponses later reads to tell them
        // apart.
        assignmentRule.setWorkUnitCountConstraint(ComplexWorkRule.WorkUnitCountConstraint.MustStart);
        assignmentRule.setMinWorkUnitCount(0);
        assignmentRule.setMaxWorkUnitCount(1);
        
        StartUnitResponse sur = (StartUnitResponse)answer;
        // A rule without a work unit gets a new one attached before it is filled in.
        WorkUnit wu = assignmentRule.getWorkUnit();
        if (wu == null) {
            wu = new WorkUnit();
            assignmentRule.setWorkUnit(wu);
        }
        
        
        switch (sur.getResponseType()) {
            case AnyShift:
                wu.setWorkUnitType(WorkUnit.WorkUnitType.MustStart);
                // Clearing the shift ID matters when switching from a specific shift back to any
                // shift, because constructResponses treats a stored shift ID that resolves to a
                // shift as a specific-shift choice.
                wu.setShiftID(null);
                break;
            case AnyShiftAndEvent:
                assignmentRule.setMinWorkUnitCount(1);
                wu.setWorkUnitType(WorkUnit.WorkUnitType.MustStart);
                wu.setShiftID(null);
                break;
            case Shift:
                wu.setWorkUnitType(WorkUnit.WorkUnitType.MustStart);
                // Requires the single Shift parameter to hold a chosen Shift. The parameter built
                // in constructResponses holds null when the rule had no shift, and then getID
                // throws NullPointerException.
                Shift shift = (Shift)sur.getResponseParameters().iterator().next().getValue();
                wu.setShiftID(shift.getID());
                break;
            case ShiftAndEvent:
                wu.setWorkUnitType(WorkUnit.WorkUnitType.MustStart);
                assignmentRule.setMinWorkUnitCount(1);
                shift = (Shift)sur.getResponseParameters().iterator().next().getValue();
                wu.setShiftID(shift.getID());
                break;
            default:
                throw new IllegalArgumentException("Unexpected answer response type: " + sur.getResponseType());
        }
    }

    /*=======================================
    * PRIVATE
    =======================================*/
    
    // instance variables
    private ComplexWorkRule data_assignmentRule;
    private ID data_orgID; 
    private List<StartUnitResponse> data_responses = new ArrayList<>();
    private StartUnitResponse data_initialAnswer;
    private QuestionDataProvider data_provider;
    
    private void constructResponses() throws BPException {
        // Add anyShift response
        OrgConstraint orgConstraint = new OrgConstraint(data_orgID);
        StartUnitResponse allShift = new StartUnitResponse(StartUnitResponseType.AnyShift);
        data_responses.add(allShift);
        
        // add anyShiftAndEvent response
        StartUnitResponse anyShiftAndEvent = new StartUnitResponse(StartUnitResponseType.AnyShiftAndEvent);
        data_responses.add(anyShiftAndEvent);
        
        // if there are shifts, add specific shift and shift and event responses
        Shift shift = null;
        // Without shifts, only the two any-shift choices are offered. Shift then stays null, so
        // the initial answer can only be AnyShift or AnyShiftAndEvent.
        if (data_provider.hasShifts()) {
            if (data_assignmentRule != null) {
                // check if there's a shift set for the answer
                WorkUnit wu = data_assignmentRule.getWorkUnit();
                if (wu != null && wu.getShiftID() != null) {
                    // Both shift responses start with this shift as their value, or with null when
                    // the rule has no shift or the ID finds none.
                    shift = data_provider.getShift(wu.getShiftID());
                }
            }
            // add shift unit response
            ResponseParam specificShiftRP = new ResponseParam(ResponseParamType.Shift, Collections.singletonList(orgConstraint), shift);
            StartUnitResponse specificShift = new StartUnitResponse(StartUnitResponseType.Shift, Collections.<ResponseParam>singletonList(specificShiftRP));
            data_responses.add(specificShift);
            
            // add shift and event unit response
            ResponseParam specificShiftAndEventRP = new ResponseParam(ResponseParamType.Shift, Collections.singletonList(orgConstraint), shift);
            StartUnitResponse specificShiftAndEvent = new StartUnitResponse(StartUnitResponseType.ShiftAndEvent, Collections.<ResponseParam>singletonList(specificShiftAndEventRP));
            data_responses.add(specificShiftAndEvent);
        }

        // set initial answer response if possible
        if (data_assignmentRule != null) {
            StartUnitResponseType answerType = null;
            if (shift != null) {
                // A rule with a stored shift and a minimum count of 1 preselects ShiftAndEvent,
                // and the same rule with a minimum of 0 preselects Shift. Any minimum other than 1
                // counts as no event.
                if (data_assignmentRule.getMinWorkUnitCount() == 1) {
                    answerType = StartUnitResponseType.ShiftAndEvent;
                } else {
                    answerType = StartUnitResponseType.Shift;
                }
            } else {
                if (data_assignmentRule.getMinWorkUnitCount() == 1) {
                    answerType = StartUnitResponseType.AnyShiftAndEvent;
                } else {
                    answerType = StartUnitResponseType.AnyShift;
                }
            }
            // The chosen type is always in the list, because a non-null shift can only be found
            // when the shift responses were added. With no rule, the initial answer stays null.
            for (StartUnitResponse sur : data_responses) {
                if (sur.getResponseType().equals(answerType)) {
                    data_initialAnswer = sur;
                    break;
                }
            }
        }
    }
    
    
}
