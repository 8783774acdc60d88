package com.calbeno.web.fs.workrules.assignmentrules.ui;

import com.obritix.common.localization.Localizer;
import com.calbeno.web.fs.workrules.assignmentrules.Response;

/**
 * Base of the question texts: a response's text is the FS web bundle message under the key the
 * subclass gives for it, with the parameters filled in.
 */
abstract class AbstractQuestionI18N implements QuestionI18N {

    /**
     * Every key used by the subclasses is looked up in this one bundle.
     */
    protected static final String BUNDLE_NAME = "com.obritix.web.fs.l10n.FsWebBundle";

    /**
     * The bundle key of the response's text. Subclasses that build the whole text themselves
     * override getResponseText instead.
     */
    protected String getResponseKey(Response response) {
        // Reached when a subclass overrides neither this method nor getResponseText.
        throw new UnsupportedOperationException("No response key for " + getClass().getName());
    }

    public String getResponseText(Localizer localizer, Response response, Object... params) {
        // The key method may throw for a response it has no key for.
        return localizer.i18n(BUNDLE_NAME, getResponseKey(response), params);
    }
}
