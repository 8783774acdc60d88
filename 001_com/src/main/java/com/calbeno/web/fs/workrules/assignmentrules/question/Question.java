/*
 * Contract for one wizard question: its type, the responses offered, the answer preselected from
 * the rule being edited, and how a chosen answer is written into a rule.
 */
package com.calbeno.web.fs.workrules.assignmentrules.question;

import com.obritix.ejb.bbm.workrules.model.ComplexWorkRule;
import com.calbeno.web.fs.workrules.assignmentrules.Response;

import java.util.List;

public interface Question {
    public QuestionType getQuestionType();

    public List<? extends Response> getResponses();
    public Response getInitialAnswer();
    public void applyAnswer(Response answer, ComplexWorkRule assignmentRule);
}
