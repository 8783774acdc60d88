/*
 * Holds one answer to the legacy rule form: the question, the chosen response type and optional
 * string parameters. The list is kept as passed, so it may be null, and later changes to it show
 * through.
 */
package com.calbeno.systemtest.utils.workadministration.workrule.assignmentrules;

import com.calbeno.web.fs.workrules.assignmentrules.ResponseType;
import com.calbeno.web.fs.workrules.assignmentrules.question.QuestionType;

import java.util.List;

public class UserResponse {
    private final QuestionType questionType;
  private final ResponseType responseType;
   private final List<String> params;

    public UserResponse(QuestionType questionType, ResponseType responseType, List<String> params) {
        this.questionType = questionType;
        this.responseType = responseType;
        this.params = params;
    }

  public QuestionType getQuestionType() {
        return questionType;
   }

  public ResponseType getResponseType() {
        return responseType;
    }

  public List<String> getParams() {
        return params;
   }
}
