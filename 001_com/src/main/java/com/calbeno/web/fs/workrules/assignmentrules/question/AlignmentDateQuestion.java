package com.calbeno.web.fs.workrules.assignmentrules.question;

import com.obritix.common.base.BPException;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.ejb.bbm.workrules.model.CalendarPeriod;
import com.obritix.ejb.bbm.workrules.model.ComplexWorkRule;
import com.calbeno.web.fs.workrules.assignmentrules.Response;
import com.calbeno.web.fs.workrules.assignmentrules.ResponseImpl;
import com.calbeno.web.fs.workrules.assignmentrules.ResponseParam;
import com.calbeno.web.fs.workrules.assignmentrules.ResponseParamType;
import com.calbeno.web.fs.workrules.assignmentrules.ResponseType;

import java.util.Collections;
import java.util.List;

/**
 * Asks the date the rule's calendar periods are aligned to (the first day of a period).
 */
public class AlignmentDateQuestion implements Question {

    public enum AlignmentDateResponseType implements ResponseType {
        AlignmentDate;

        @Override
        public List<ResponseParamType> getParamTypes() {
            return Collections.singletonList(ResponseParamType.Date);
        }
    }

    private ResponseImpl<AlignmentDateResponseType> response;

    /**
     * The date parameter starts with the alignment date of the rule being edited, if it has one.
     */
    public AlignmentDateQuestion(QuestionDataProvider dataProvider) throws BPException {
        // A new rule (null) or a rule without a calendar period leaves the date null; the date
        // input accepts an empty value.
        ComplexWorkRule assignmentRule = dataProvider.getAssignmentRuleBeingEdited();
        LocalDate alignmentDate = null;
        if (assignmentRule != null && assignmentRule.getCalendarPeriod() != null) {
            alignmentDate = assignmentRule.getCalendarPeriod().getAlignmentDate();
        }
        ResponseParam rp = new ResponseParam(ResponseParamType.Date, Collections.emptyList(), alignmentDate);
        response = new ResponseImpl<AlignmentDateResponseType>(getQuestionType(),
                AlignmentDateResponseType.AlignmentDate, Collections.singletonList(rp));
    }

    @Override
    public QuestionType getQuestionType() {
        return QuestionType.AlignmentDate;
    }

    /**
     * There is one answer only, and it is also the initial answer.
     */
    public List<? extends Response> getResponses() {
        return Collections.singletonList(response);
    }

    public Response getInitialAnswer() {
        return response;
    }

    /**
     * Writes the date into the rule's calendar period, creating the period if the rule has none.
     */
    public void applyAnswer(Response answer, ComplexWorkRule assignmentRule) {
        if (assignmentRule.getCalendarPeriod() == null) {
            assignmentRule.setCalendarPeriod(new CalendarPeriod());
        }
        // Reads the first parameter without checks, so the answer must carry one; a null date is
        // stored as given.
        assignmentRule.getCalendarPeriod().setAlignmentDate(
                (LocalDate) answer.getResponseParameters().iterator().next().getValue());
    }
}
