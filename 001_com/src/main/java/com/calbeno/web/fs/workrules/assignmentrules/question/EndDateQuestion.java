/*
 * Offers two answers to the end date question, no end date or a date, and maps the chosen one onto
 * the rule. The constructor reads the edited rule from the data provider and seeds the date
 * parameter with the rule's end date. applyAnswer sets the end date from the EndDate answer's
 * single parameter, or clears it for any other answer.
 */
package com.calbeno.web.fs.workrules.assignmentrules.question;

import com.obritix.common.base.BPException;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.ejb.bbm.workrules.model.ComplexWorkRule;
import com.calbeno.web.fs.workrules.assignmentrules.Response;
import com.calbeno.web.fs.workrules.assignmentrules.ResponseImpl;
import com.calbeno.web.fs.workrules.assignmentrules.ResponseParam;
import com.calbeno.web.fs.workrules.assignmentrules.ResponseParamType;
import com.calbeno.web.fs.workrules.assignmentrules.ResponseType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Asks whether the rule ends, and on which date.
 */
public class EndDateQuestion implements Question {

    /**
     * NoEndDate passes no varargs, so its answer has no parameters; EndDate takes one Date.
     */
    public enum EndDateResponseType implements ResponseType {
        NoEndDate,
        EndDate(ResponseParamType.Date);

        private ResponseParamType[] paramTypes;

        EndDateResponseType(ResponseParamType... paramTypes) {
            this.paramTypes = paramTypes;
        }

        @Override
        public List<ResponseParamType> getParamTypes() {
            // A new list on each call, so callers can change it without touching the enum's array.
            List<ResponseParamType> types = new ArrayList<ResponseParamType>();
            Collections.addAll(types, paramTypes);
            return types;
        }
    }

    private List<ResponseImpl<EndDateResponseType>> data_responses = new ArrayList<ResponseImpl<EndDateResponseType>>();
    private Response data_initialAnswer;

    /**
     * A rule with an end date starts on the EndDate answer holding that date, any other rule on
     * NoEndDate.
     */
    public EndDateQuestion(QuestionDataProvider dataProvider) throws BPException {
        ComplexWorkRule assignmentRule = dataProvider.getAssignmentRuleBeingEdited();
        // A new rule (null) has no end date, so it starts on NoEndDate.
        LocalDate endDate = (assignmentRule == null) ? null : assignmentRule.getEndDate();

        ResponseImpl<EndDateResponseType> noEndDate = new ResponseImpl<EndDateResponseType>(getQuestionType(),
                EndDateResponseType.NoEndDate, Collections.<ResponseParam>emptyList());
        // The date has no constraints and may start as null; ARParamPCUtil's date picker accepts
        // an empty value.
        ResponseParam rp = new ResponseParam(ResponseParamType.Date, Collections.emptyList(), endDate);
        ResponseImpl<EndDateResponseType> withEndDate = new ResponseImpl<EndDateResponseType>(getQuestionType(),
                EndDateResponseType.EndDate, Collections.singletonList(rp));
        // This order fixes the response indexes 0 and 1 that ARParamPCUtil puts into input names.
        data_responses.add(noEndDate);
        data_responses.add(withEndDate);
        // Unlike CountQuestion, the initial answer here is never null.
        data_initialAnswer = (endDate == null) ? noEndDate : withEndDate;
    }

    @Override
    public QuestionType getQuestionType() {
        return QuestionType.EndDate;
    }

    public List<? extends Response> getResponses() {
        return data_responses;
    }

    public Response getInitialAnswer() {
        return data_initialAnswer;
    }

    public void applyAnswer(Response answer, ComplexWorkRule assignmentRule) {
        // Enum constants compare by identity. An EndDate answer whose date is null also leaves the
        // rule without an end date.
        if (answer.getResponseType() == EndDateResponseType.EndDate) {
            assignmentRule.setEndDate((LocalDate) answer.getResponseParameters().iterator().next().getValue());
        } else {
            assignmentRule.setEndDate(null);
        }
    }
}
