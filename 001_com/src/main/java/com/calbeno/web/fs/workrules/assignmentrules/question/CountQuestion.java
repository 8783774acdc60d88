/*
 * Builds the count question's three answers from a work rule and writes the chosen one back. The
 * constructor makes one CountResponse per CountResponseType in enum order. It gives AtLeast and
 * AtMost each an integer parameter limited to 0..9999 and seeded from the rule, and takes as
 * initial answer the one whose WorkUnitCountConstraint equals the rule's. applyAnswer does the
 * reverse: it copies the answer's constraint into the rule and, for AtLeast or AtMost, copies the
 * single integer parameter into the min or max count.
 */
package com.calbeno.web.fs.workrules.assignmentrules.question;

import com.obritix.ejb.bbm.workrules.model.ComplexWorkRule;
import com.obritix.ejb.bbm.workrules.model.ComplexWorkRule.WorkUnitCountConstraint;
import com.calbeno.web.fs.workrules.assignmentrules.IntegerConstraint;
import com.calbeno.web.fs.workrules.assignmentrules.Response;
import com.calbeno.web.fs.workrules.assignmentrules.ResponseImpl;
import com.calbeno.web.fs.workrules.assignmentrules.ResponseParam;
import com.calbeno.web.fs.workrules.assignmentrules.ResponseParamConstraint;
import com.calbeno.web.fs.workrules.assignmentrules.ResponseParamType;
import com.calbeno.web.fs.workrules.assignmentrules.ResponseType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Asks how many work units a work or off rule demands: at least a number, at most a number, or a
 * fair number (which later asks for a tolerance).
 */
public class CountQuestion implements Question {

    /**
     * Each constant pairs a stored WorkUnitCountConstraint with the parameter types of its answer,
     * given as varargs: FairNumber passes none, so its answer has no parameters.
     */
    public enum CountResponseType implements ResponseType {
        AtLeast(WorkUnitCountConstraint.AtLeast, ResponseParamType.Integer),
        AtMost(WorkUnitCountConstraint.NoMoreThan, ResponseParamType.Integer),
        FairNumber(WorkUnitCountConstraint.Fairly);

        private WorkUnitCountConstraint wucc;
        private ResponseParamType[] paramTypes;

        CountResponseType(WorkUnitCountConstraint wucc, ResponseParamType... paramTypes) {
            this.wucc = wucc;
            this.paramTypes = paramTypes;
        }

        public WorkUnitCountConstraint getWorkUnitCountConstraint() {
            return wucc;
        }

        @Override
        public List<ResponseParamType> getParamTypes() {
            // A new list on each call, so callers can change it without touching the enum's array.
            List<ResponseParamType> types = new ArrayList<ResponseParamType>();
            Collections.addAll(types, paramTypes);
            return types;
        }
    }

    /**
     * Fixes the question type to Count, so only the response type and parameters vary between the
     * answers.
     */
    public static class CountResponse extends ResponseImpl<CountResponseType> {
        public CountResponse(CountResponseType responseType, List<ResponseParam> parameters) {
            super(QuestionType.Count, responseType, parameters);
        }
    }

    /**
     * Filled in enum order (AtLeast, AtMost, FairNumber at indexes 0 to 2); ARParamPCUtil puts
     * these positions into input names.
     */
    private List<CountResponse> data_responses = new ArrayList<CountResponse>();
    private Response data_initialAnswer;

    /**
     * The count parameters start with the rule's stored count (the minimum for AtLeast, the
     * maximum for AtMost), or 1 for a new rule; the rule's constraint picks the initial answer.
     */
    public CountQuestion(ComplexWorkRule assignmentRule) {
        // A null rule gives a null stored constraint, which matches no type, so no initial answer
        // is chosen.
        WorkUnitCountConstraint stored = (assignmentRule == null) ? null : assignmentRule.getWorkUnitCountConstraint();
        for (CountResponseType type : CountResponseType.values()) {
            List<ResponseParam> params = new ArrayList<ResponseParam>();
            // Only AtLeast and AtMost declare a parameter type; FairNumber keeps an empty
            // parameter list.
            if (!type.getParamTypes().isEmpty()) {
                int count = 1;
                // Only the matching type gets the stored count; e.g. a rule stored as NoMoreThan
                // with max 5 gives AtMost 5 and AtLeast 1.
                if (assignmentRule != null && stored == type.getWorkUnitCountConstraint()) {
                    count = (type == CountResponseType.AtLeast) ? assignmentRule.getMinWorkUnitCount()
                            : assignmentRule.getMaxWorkUnitCount();
                }
                List<ResponseParamConstraint> constraints = new ArrayList<ResponseParamConstraint>();
                // The range spans 9999, more than ARParamPCUtil's drop-down limit of 100, so the
                // count is shown as a text input with these limits.
                constraints.add(new IntegerConstraint(0, 9999));
                params.add(new ResponseParam(ResponseParamType.Integer, constraints, count));
            }
            CountResponse response = new CountResponse(type, params);
            data_responses.add(response);
            if (stored == type.getWorkUnitCountConstraint()) {
                data_initialAnswer = response;
            }
        }
    }

    @Override
    public QuestionType getQuestionType() {
        return QuestionType.Count;
    }

    public List<? extends Response> getResponses() {
        return data_responses;
    }

    public Response getInitialAnswer() {
        return data_initialAnswer;
    }

    /**
     * Sets the rule's count constraint and then its count (the constraint must come first, as the
     * rule's count setters depend on it).
     */
    public void applyAnswer(Response answer, ComplexWorkRule assignmentRule) {
        // The cast holds only for answers taken from this question's responses.
        CountResponseType type = (CountResponseType) answer.getResponseType();
        assignmentRule.setWorkUnitCountConstraint(type.getWorkUnitCountConstraint());
        switch (type) {
        case AtLeast:
            assignmentRule.setMinWorkUnitCount((Integer) answer.getResponseParameters().iterator().next().getValue());
            break;
        case AtMost:
            assignmentRule.setMaxWorkUnitCount((Integer) answer.getResponseParameters().iterator().next().getValue());
            break;
        // FairNumber changes only the constraint; the min and max counts keep whatever the rule
        // held before.
        default:
            break;
        }
    }
}
