/*
 * Wraps an untranslated message key and turns it into text only when getLocalizedString is called,
 * always looking it up in RmEjbBundle through the Localizer passed in.
 */
package com.obritix.ejb.rm.l10n;

import com.obritix.common.localization.Localizer;

public class UnlocalizedStringWrapper
{
    private String m_unlocString;
    
    public UnlocalizedStringWrapper(String unlocString)
    {
        m_unlocString = unlocString;
    }

    public String getUnlocalizedString()
    {
        return m_unlocString;
    }
    
    public String getLocalizedString(Localizer localizer)
    {
        return localizer.i18n("com.obritix.ejb.rm.l10n.RmEjbBundle", m_unlocString);
        
    }
}
