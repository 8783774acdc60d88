/*
 * Pairs a Delimiter with a label looked up through the FormManager's Localizer. The label is what
 * toString returns, while equality and hashing use only the delimiter.
 */
package com.calbeno.web.core.swing.ui.delimiterpicker;

import com.obritix.common.localization.Localizer;
import com.obritix.web.core.swing.form.FormManager;

public class DelimiterListItem
{
    private final Delimiter m_delimiter;
    private String m_displayText = "";


    public DelimiterListItem( FormManager formManager, Delimiter delimiter )
    {
        m_delimiter = delimiter;

        Localizer i18n = formManager.getLocalizer();

        // A delimiter with no case here keeps the empty label set at the field.
        switch ( delimiter )
        {
            case Tab:
                m_displayText = i18n.i18n( "com.obritix.web.core.l10n.CoreAppletBundle", "TAB" );
                break;

            case Comma:
                m_displayText = i18n.i18n( "com.obritix.web.core.l10n.CoreAppletBundle", "COMMA" );
                break;

            default:
                break;
        }
    }


    public Delimiter getValue()
    {
        return m_delimiter;
    }


    // Items for the same delimiter are equal, so a freshly created item can select the matching list entry.
    @Override
    public boolean equals( Object other )
    {
        if ( !( other instanceof DelimiterListItem ) )
        {
            return false;
        }
        return m_delimiter == ( (DelimiterListItem)other ).m_delimiter;
    }


    @Override
    public int hashCode()
    {
        // Consistent with equals: both look only at the delimiter, never at the label.
        return m_delimiter == null ? 0 : m_delimiter.hashCode();
    }


    @Override
    public String toString()
    {
        return m_displayText;
    }

}
