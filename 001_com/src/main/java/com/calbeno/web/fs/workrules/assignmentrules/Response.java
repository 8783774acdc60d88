package com.calbeno.web.fs.workrules.assignmentrules;

import com.calbeno.web.fs.workrules.assignmentrules.question.QuestionType;

import java.util.List;

/**
 * One possible answer to a wizard question: its kind and its parameters.
 */
public interface Response {
    public QuestionType getQuestionType();

    public ResponseType getResponseType();

    /**
     * Pages name each input after its place in this list, so the order must not change between
     * showing and posting a page.
     */
    public List<ResponseParam> getResponseParameters();

    /**
     * A string that tells this answer apart from the other answers of its question; pages use it
     * as the value of the answer's radio option.
     */
    public String getIDStr();
}
