/*
 * Base of the Bbm exceptions. Every constructor funnels into one of two that call BPException with
 * cause, bundle, message ID, severity and arguments. Forms without a bundle use
 * BbmEjbLogBundleKey.BUNDLE_NAME. Missing values default to a null cause, message "DEFAULT",
 * severity 0 and null arguments. Separately, it can carry one arbitrary content object.
 */
package com.obritix.ejb.bbm.base;

import com.obritix.common.base.BPException;
import com.obritix.ejb.bbm.l10n.BbmEjbLogBundleKey;

public class BbmException extends BPException
{

	private static final long serialVersionUID = -1588459826441848120L;
	/**
	 * Constructors never set this. The error-code subclasses use setContent to attach a wrapped
	 * exception, which callers read back with getContent.
	 */
	private Object m_content = null;
	
	public BbmException()
	{
		// Yields a null cause, message "DEFAULT", severity 0 and the default bundle.
		this( (Exception) null, "DEFAULT", 0, null);	
	}

	public BbmException(Exception e, String msgID, int sevCode, Object[] args) 
	{
		// Fills in the default bundle for every constructor that names none.
		super(e, BbmEjbLogBundleKey.BUNDLE_NAME, msgID, sevCode, args);
	}

	public BbmException(Exception e, String bundleName, String msgID, int sevCode, Object[] args) 
	{
		super(e, bundleName, msgID, sevCode, args);
	}

	public BbmException(Exception e, String msgID) 
	{
		this(e, msgID, 0, null);
	}

	public BbmException(Exception e, String msgID, int sevCode) 
	{
		this(e, msgID, sevCode, null);
	}

	public BbmException(Exception e, String bundleName, String msgID, int sevCode)
	{
		this(e, bundleName, msgID, sevCode, null);
	}

	public BbmException(Exception e, String msgID, Object[] args) 
	{
		this(e, msgID, 0, args);
	}

	public BbmException(Exception e, String bundleName, String msgID, Object[] args)
	{
		this(e, bundleName, msgID, 0, args);
	}

	public BbmException(String msgID, Object[] args) 
	{
		// Here a null cause goes to the default-bundle path with severity 0.
		this(null, msgID, 0, args);
	}

	public BbmException(String bundleName, String msgID, Object[] args) 
	{
		this(null, bundleName, msgID, 0, args);
	}

	public BbmException(String msgID, int sevCode) 
	{
		this((Exception) null, msgID, sevCode, null);
	}

	public BbmException(String bundleName, String msgID, int sevCode)
	{
		this((Exception) null, bundleName, msgID, sevCode, null);
	}

	public BbmException(String msgID) 
	{
		this((Exception) null, msgID, 0, null);
	}

	public BbmException(String bundleName, String msgID)
	{
		this((Exception) null, bundleName, msgID, 0, null);
	}

	public BbmException(Exception e)
	{
		// Keeps the cause but reports the generic "DEFAULT" message ID.
		this(e, "DEFAULT", 0, null);
	}
	
	public void setContent( Object obj)
	{
		m_content = obj;		
	}
	
	public Object getContent()
	{
		return m_content;
	}

}
