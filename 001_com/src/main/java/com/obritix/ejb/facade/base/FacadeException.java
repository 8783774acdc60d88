/*
 * Base checked exception of the facade layer, whose localized text is looked up by message ID in a
 * resource bundle. The shorter constructors chain to the four-argument one and fill in severity 0,
 * null arguments, a null cause or the message ID DEFAULT. getBundleName reports the facade bundle
 * unless the five-argument constructor supplied another. An optional content object can ride along
 * for callers.
 */
package com.obritix.ejb.facade.base;

import com.obritix.common.base.BPException;

/**
 * Provide localized message in the FacadeEjbLogBundle of com.obritix.ejb.facade.l10n package.
 */
public class FacadeException extends BPException
{
    
    public FacadeException(){}

    public FacadeException(Exception ex, String msgID,
        int severity, Object[] args)
    {
        super(ex, msgID, severity, args);
    }

    public FacadeException(Exception ex, String resourceBundle, String msgID,
        int severity, Object[] args)
    {
        super(ex, resourceBundle, msgID, severity, args);
        // Field initializers run after super() returns, so this assignment, coming after them,
        // replaces the default bundle name.
        m_bundle = resourceBundle;
    }

    protected String m_bundle = "com.obritix.ejb.facade.l10n.FacadeEjbLogBundle";

    public FacadeException(Exception ex, String msgID, int severity)
    {
        this(ex, msgID, severity, null);
    }

    public FacadeException(Exception ex, String msgID, Object[] args)
    {
        this(ex, msgID, 0, args);
    }

    public FacadeException(String msgID, Object[] args)
    {
        this(null, msgID, 0, args);
    }

    public FacadeException(String msgID, int severity)
    {
        this(null, msgID, severity, null);
    }

    public FacadeException(String msgID)
    {
        this(null, msgID, 0, null);
    }

    public FacadeException(Exception ex)
    {
        this(ex, "DEFAULT", 0, null);
    }

    @Override
    public String getBundleName()
    {
        return m_bundle;
    }
    public void setContent(Object content)
    {
        m_content = content;
    }
    public Object getContent()
    {
        return m_content;
    }
    private Object m_content = null;

    private static final long serialVersionUID = 1L;
}
