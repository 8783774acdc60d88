/*
 * Failure to create an entity. Each constructor forwards its arguments unchanged to the matching
 * BbmException constructor, except that the cause-only form supplies "CREATE_FAILED" and the
 * cause, bundle and ID form adds severity 0.
 */
package com.obritix.ejb.bbm.base;

public class BbmCreateException extends BbmException
{
	private static final long serialVersionUID = 1L;

	public BbmCreateException(String msgID)
	{
		super(msgID);
	}

	public BbmCreateException(String bundleName, String msgID)
	{
		super(bundleName, msgID);
	}

	public BbmCreateException(String msgID, Object[] args)
	{
		super(msgID, args);
	}

	public BbmCreateException(String bundleName, String msgID, Object[] args)
	{
		super(bundleName, msgID, args);
	}

	public BbmCreateException(Exception e, String msgID)
	{
		super(e, msgID);
	}

	public BbmCreateException(Exception e, String bundleName, String msgID)
	{
		// Severity 0 selects the bundle-aware BbmException overload, because no three-argument
		// (cause, bundle, ID) form exists there.
		super(e, bundleName, msgID, 0);
	}

	public BbmCreateException(Exception e)
	{
		super(e, "CREATE_FAILED");
	}

	public BbmCreateException(Exception e, String msgID, Object[] param)
	{
		super( e, msgID, param);
	}

	public BbmCreateException(Exception e, String bundleName, String msgID, Object[] param)
	{
		super( e, bundleName, msgID, param);
	}

}
