/*
 * Checks text typed into a form text field and keeps focus in the field until the text passes.
 * Both Swing hooks, verify and shouldYieldFocus, read the field text and run it through doVerify,
 * which subclasses override and chain to. Only shouldYieldFocus reports the failure reason,
 * through the form manager.
 */
package com.obritix.web.core.swing.util;

import com.obritix.common.localization.Localizer;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.form.TextFieldFE;

import javax.swing.InputVerifier;
import javax.swing.JComponent;

public abstract class TextInputVerifier extends InputVerifier
    {
    protected final FormManager m_formManager;
    private final boolean m_isRequiredField;

    public TextInputVerifier(FormManager formManager, boolean isRequiredField)
        {
        m_formManager = formManager;
        m_isRequiredField = isRequiredField;
        }


    /**
     * Fails only a required field whose text is empty after trimming, such as "   ". The message
     * comes from the core localization bundle.
     */
    protected ValidationStatus doVerify(String content)
        {
        if(m_isRequiredField && content.trim().length() == 0)
            {
            Localizer localizer = m_formManager.getLocalizer();
            return ValidationStatus.createFailure(
                localizer.i18n(
                    localizer.getBundle("com.obritix.web.core.l10n.CoreAppletBundle"),
                    "REQUIRED_FIELD"));
            }

        return ValidationStatus.SUCCESS;
        }



    @Override
    public boolean verify(JComponent component)
        {
        // The component must be a TextFieldFE; any other type throws ClassCastException.
        TextFieldFE textField = (TextFieldFE)component;
        String content = textField.getText();
        return doVerify(content).m_isValid;
        }





    @Override
    public boolean shouldYieldFocus(JComponent component)
        {
        TextFieldFE textField = (TextFieldFE)component;
        String content = textField.getText();
        ValidationStatus validity = doVerify(content);
        if(!validity.m_isValid)
            {
            m_formManager.showError(validity.m_reason);
            // Selecting the whole text lets the user overwrite the rejected entry at once, and
            // returning false keeps the focus in this field.
            textField.selectAll();
            }
        return validity.m_isValid;
        }

    protected static class ValidationStatus
        {
        protected final boolean m_isValid;
        protected final String m_reason;
        protected static final ValidationStatus SUCCESS = new ValidationStatus(true, null);

        protected static ValidationStatus createFailure(String reason)
            {
            return new ValidationStatus(false, reason);
            }

        private ValidationStatus(boolean isValid, String reason)
            {
            m_isValid = isValid;
            m_reason = reason;
            }
        }

    }
