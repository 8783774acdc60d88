/*
 * Facade-layer exception on BPException that reports its bundle from m_bundle and can carry any
 * attached object. Most constructors chain through this(...) to the cause, message ID, severity
 * and parameters form, with null cause or parameters and 0 severity by default.
 */
package com.obritix.ejb.bbm.base;

import com.obritix.common.base.BPException;

/**
 * Exception class derived from the base framework Exception class.
 *
 */
public class FacadeException extends BPException{
    private static final long serialVersionUID = 1L;
	/**
	 * Default bundle name, replaced only by the constructor taking msgBundle, and returned by
	 * getBundleName.
	 */
	protected String m_bundle = "com.obritix.ejb.facade.l10n.FacadeEjbLogBundle";
    private Object m_content = null;

    public FacadeException()
    {
        super();
    }

    /**
     * Stores msgBundle as well as passing it to BPException, so getBundleName returns the same
     * bundle.
     */
    public FacadeException( Exception ex, String msgBundle, String msgID, int sevCode, Object [] param )
	{
		super( ex, msgBundle, msgID, sevCode, param );
	    m_bundle = msgBundle;
	}
	
    public FacadeException( Exception ex, String msgID, int sevCode, Object [] param )
    {
        super( ex, msgID, sevCode, param );    
    }
    
	public FacadeException( Exception ex, String msgID, int sevCode )
	{
		this( ex, msgID, sevCode, null );
	}

	public FacadeException( Exception ex, String msgID, Object [] param )
	{
		this( ex, msgID, 0, param );
	}

    public FacadeException( String msgID, Object [] param )
    {
        this( null, msgID, 0, param );
    }
    
	public FacadeException( String msgID, int sevCode )
	{
		this( null, msgID, sevCode, null );
	}    

	public FacadeException( String msgID )
	{
		this( null, msgID, 0, null );
	}

    /**
     * Wraps the cause under the DEFAULT message ID.
     */
    public FacadeException( Exception ex )
	{
		this( ex, "DEFAULT", 0, null );
	}

    @Override
    public String getBundleName()
    {
        return m_bundle;
    }
    
    /**
     * Holds any payload for the catcher to read back with getContent; it is null until set.
     */
    public void setContent( Object content )
    {
        m_content = content;
    }
    
    public Object getContent()
    {
        return m_content;
    }    
}
