/*
 * Adds numeric checks to the base text check: the text must parse as the kind of number the
 * constraints' data type calls for and lie within their optional minimum and maximum. doVerify
 * runs the base check first, then parsing, then the range test, and returns the first failure it
 * meets. getNumericRangeFailureStatus builds the localized range message.
 */
package com.obritix.web.core.swing.util;

import com.obritix.common.localization.Localizer;
import com.obritix.ejb.bbm.timeseries.model.DataValueConstraints;
import com.obritix.web.core.swing.form.FormManager;

public class TextNumericInputVerifier extends TextInputVerifier
    {
    protected final DataValueConstraints m_constraints;


    public TextNumericInputVerifier(FormManager formManager, boolean isRequiredField,
        DataValueConstraints constraints)
        {
        super(formManager, isRequiredField);
        m_constraints = constraints;
        }

    @Override
    protected ValidationStatus doVerify(String content)
        {
        ValidationStatus preCheck = super.doVerify(content);
        if(!preCheck.m_isValid)
            {
            return preCheck; // No need for subsequent validation
            }
        // Empty text that got past the base check belongs to a field that isn't required, so it is
        // accepted without parsing.
        if(content == null || content.length() == 0)
            {
            return ValidationStatus.SUCCESS; // Nothing entered
            }

        Localizer localizer = m_formManager.getLocalizer();
        double value = 0;
        switch(m_constraints.getDataType())
            {
            case Integer:
            case ForcedInteger:
                try
                    {
                    // Integer input is widened to double so one range test serves both number
                    // kinds; "3.5" fails here for an integer type.
                    value = Integer.parseInt(content);
                    }
                catch (NumberFormatException e)
                    {
                    return ValidationStatus.createFailure(
                        localizer.i18n(localizer.getBundle("com.obritix.web.core.l10n.CoreAppletBundle"),
                            "VALUE_MUST_BE_INTEGER"));
                    }
                break;

            case FloatingPoint:
                try
                    {
                    value = Double.parseDouble(content);
                    }
                catch (NumberFormatException e)
                    {
                    return ValidationStatus.createFailure(
                        localizer.i18n(localizer.getBundle("com.obritix.web.core.l10n.CoreAppletBundle"),
                            "VALUE_MUST_BE_NUMBER"));
                    }
                break;
            }


        // Each bound applies only when it is set. Example: with min 1.0, max 10.0 and input "12",
        // 12.0 > 10.0, so this fails with a message that names both bounds.
        if((m_constraints.getMinValue() != null && value < m_constraints.getMinValue()) ||
           (m_constraints.getMaxValue() != null && value > m_constraints.getMaxValue()))
            {
            // Range violation
            return getNumericRangeFailureStatus(localizer, m_constraints.getMinValue(),
                m_constraints.getMaxValue());
            }

        // Numeric input is valid
        return ValidationStatus.SUCCESS;
        }

    /**
     * Chooses the message by which bounds are set: both gives the between message, only the
     * minimum gives the greater message, and only the maximum gives the lesser message. Calls from
     * doVerify always have at least one bound set, because a violation needs one.
     */
    private ValidationStatus getNumericRangeFailureStatus(Localizer localizer, 
                                                          Double minValue,
                                                          Double maxValue)
        {
        String msg = null;
        if (minValue != null)
            {
            if (maxValue != null)
                {
                msg = localizer.i18n(localizer.getBundle("com.obritix.web.core.l10n.CoreAppletBundle"), 
                    "VALUE_MUST_BE_BETWEEN_ERROR_MF", minValue, maxValue);
                }
            else
                {
                msg = localizer.i18n(localizer.getBundle("com.obritix.web.core.l10n.CoreAppletBundle"), 
                    "VALUE_MUST_BE_GREATER_ERROR_MF", minValue);
                }
            }
        else if (maxValue != null)
            {
            msg = localizer.i18n(localizer.getBundle("com.obritix.web.core.l10n.CoreAppletBundle"), 
                "VALUE_MUST_BE_LESSER_ERROR_MF", maxValue);
            }
        else
            {
            throw new IllegalArgumentException("getFailureStatus(): minValue and maxValue both null");
            }
            
        return ValidationStatus.createFailure(msg);
        }
    }
