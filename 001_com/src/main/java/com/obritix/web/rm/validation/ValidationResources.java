package com.obritix.web.rm.validation;

import com.obritix.common.localization.Localizer;

/**
 * The request management bundle keys shown for one validation rule: the icon, the message, the
 * error text and, for some rules, a message for the client script. The texts are looked up in the
 * localizer's request management bundle each time they are asked for.
 */
public class ValidationResources {
    /** The bundle holding the keys. */
    public static final String RM_BUNDLE = "com.obritix.web.rm.l10n.RmWebBundle";

    /**
     * Only keys are held, and the text is looked up on each call, so it follows the localizer
     * passed in.
     */
    private final String m_iconKey;
    private final String m_messageKey;
    private final String m_errorKey;
    /**
     * May be null. In that case the client script gets the plain message.
     */
    private final String m_jsMessageKey;

    public ValidationResources(String iconKey, String messageKey, String errorKey) {
        // Without a client script key, getJSMessage falls back to the message key.
        this(iconKey, messageKey, errorKey, null);
    }

    public ValidationResources(String iconKey, String messageKey, String errorKey, String jsMessageKey) {
        m_iconKey = iconKey;
        m_messageKey = messageKey;
        m_errorKey = errorKey;
        m_jsMessageKey = jsMessageKey;
    }

    /**
     * @return the path of the rule's icon
     */
    public String getIconPath(Localizer localizer) {
        return localizer.i18n(RM_BUNDLE, m_iconKey);
    }

    public String getMessage(Localizer localizer) {
        return localizer.i18n(RM_BUNDLE, m_messageKey);
    }

    public String getErrorMessage(Localizer localizer) {
        return localizer.i18n(RM_BUNDLE, m_errorKey);
    }

    /**
     * @return the message for the client script; a rule registered without one uses its message
     */
    public String getJSMessage(Localizer localizer) {
        if (m_jsMessageKey == null) {
            return getMessage(localizer);
        }
        return localizer.i18n(RM_BUNDLE, m_jsMessageKey);
    }


    /**
     * @return the message with its placeholders filled by the given values (e.g. the input
     *         fields of a rule's settings)
     */
    public String getMessage(Localizer localizer, Object... params) {
        // Uses the same key as getMessage(Localizer), with the params filling that message's
        // placeholders.
        return localizer.i18n(RM_BUNDLE, m_messageKey, params);
    }
}
