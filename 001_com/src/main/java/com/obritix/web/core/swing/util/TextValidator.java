/*
 * Accepts a value only when it is a String whose length lies within the inclusive minimum and
 * maximum character counts. A null bound leaves that side open; for example, bounds 2 and 5 accept
 * "abc".
 */
package com.obritix.web.core.swing.util;

public class TextValidator extends StringValidator
    {
    private Integer m_minChars;
    private Integer m_maxChars;

    public TextValidator(Integer minChars, Integer maxChars)
        {
        m_minChars = minChars;
        m_maxChars = maxChars;
        }

    public boolean validate(Object value)
        {
        if (value != null && value instanceof String)
            {
            return ((m_minChars == null || ((String)value).length() >= m_minChars.intValue())
                    && (m_maxChars == null || ((String)value).length() <= m_maxChars.intValue()));
            }

        return false;
        }
    }
