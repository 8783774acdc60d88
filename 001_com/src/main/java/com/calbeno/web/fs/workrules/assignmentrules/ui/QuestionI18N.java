package com.calbeno.web.fs.workrules.assignmentrules.ui;

import com.obritix.common.localization.Localizer;
import com.calbeno.web.fs.workrules.assignmentrules.Response;
import com.calbeno.web.fs.workrules.assignmentrules.question.Question;

/**
 * Supplies the localized text of a wizard question and of its responses.
 */
public interface QuestionI18N {
    /**
     * The question argument may be ignored, as it is by every implementation in this package.
     */
    public String getQuestionText(Localizer localizer, Question question);

    /**
     * The text of a response; params are the displayed parameter values (or their input HTML),
     * put into the text in order.
     */
    public String getResponseText(Localizer localizer, Response response, Object... params);
}
