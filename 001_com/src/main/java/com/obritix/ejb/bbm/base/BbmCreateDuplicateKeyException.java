package com.obritix.ejb.bbm.base;

/** Exception to indicate we tried to create an entity with a duplicate key.
 */
public class BbmCreateDuplicateKeyException extends BbmCreateException
{
	private static final long serialVersionUID = 1L;

	public BbmCreateDuplicateKeyException(Exception e)
	{
		super( e, "CREATE_DUPLICATE_KEY");
	}
    
	/**
	 * Calls obj.toString(), so a null obj throws NullPointerException before this exception is
	 * built.
	 */
	public BbmCreateDuplicateKeyException( Exception e, Object obj) 
	{
		super( e, "CREATE_DUPLICATE_KEY2", new Object[] {obj.toString()});
	}

	public BbmCreateDuplicateKeyException( Object obj) 
	{
		// Uses the same message key as the two-argument form but has no cause. A null obj throws
		// NullPointerException.
		super( "CREATE_DUPLICATE_KEY2", new Object[] {obj.toString()});
	}
}
