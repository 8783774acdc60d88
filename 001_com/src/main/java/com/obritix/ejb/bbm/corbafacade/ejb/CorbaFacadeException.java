package com.obritix.ejb.bbm.corbafacade.ejb;

import com.obritix.common.base.BPException;

/**
 * This exception serves as a wrapper to create multiple types of exceptions in a
 * single exception, distinguished by a type code.
 */
public class CorbaFacadeException extends BPException {
	/**
	 * The numeric type codes below distinguish the failure kinds, so callers read
	 * getExceptionType() rather than catching separate subclasses.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Indicates a System Exception
	 */
	public static final int TYPE_SYSTEM_EXCEPTION = 0;
	/**
	 * Indicates a Finder Exception
	 */
	public static final int TYPE_BBM_FINDER_EXCEPTION = 1;
	/**
	 * Indicates a Create Exception
	 */
	public static final int TYPE_BBM_CREATE_EXCEPTION = 2;
	/**
	 * Indicates a Remove Exception
	 */
	public static final int TYPE_BBM_REMOVE_EXCEPTION = 3;
	/**
	 * Indicates an Update Exception
	 */
	public static final int TYPE_BBM_UPDATE_EXCEPTION = 4;
	/**
	 * Indicates a Schedule Exception after update
	 */
	public static final int TYPE_BBM_SCHEDULE_UPDATE_EXCEPTION = 5;
	/**
	 * Indicates a Multi-User Update Exception
	 */
	public static final int TYPE_BBM_MULTI_USER_UPDATE_EXCEPTION = 6;
	/**
	 * Indicates a Duplicated Key during create
	 */
	public static final int TYPE_BBM_CREATE_DUPLICATE_KEY_EXCEPTION = 7;
	/**
	 * Indicates a Duplicated Key during update
	 */
	public static final int TYPE_BBM_UPDATE_DUPLICATE_KEY_EXCEPTION = 8;
	/**
	 * Indicates that an update needs no change to the database
	 */
	public static final int TYPE_BBM_UPDATE_NO_OPERATION_EXCEPTION = 9;
	
	/**
	 * Indicates a chain of supervisors that loops back to itself during update.
	 */
	public static final int TYPE_BBM_UPDATE_LOOP_SUPERVISOR_EXCEPTION = 10;

	/**
	 * Indicates a Duplicated Agent ID during create
	 */
	public static final int TYPE_BBM_CREATE_DUPLICATE_AGENT_ID_EXCEPTION = 11;

	/**
	 * Indicates a Duplicated Agent ID during update
	 */
	public static final int TYPE_BBM_UPDATE_DUPLICATE_AGENT_ID_EXCEPTION = 12;

	/**
	 * Type of exception for this exception.
	 */
	public int errType = 0;

	/**
	 * Creates a CorbaFacadeException with no message.
	 */
	public CorbaFacadeException()
	{
		super();
		// With no arguments the exception always reports a system exception, the same value
		// errType starts with.
		this.errType = TYPE_SYSTEM_EXCEPTION; 
	}

	/**
	 * Creates a CorbaFacadeException with the specified details as the message
	 * and the type specified.
	 * @param details Details for the exception
	 * @param type Type of the exception
	 */
	public CorbaFacadeException(String details, int type)
	{
		super(details);
		// The type is stored as given and not checked against the TYPE_ constants, so a caller can
		// pass any int.
		this.errType = type;
	}

	/**
	 * Gets the exception type.
	 * @return Returns the exception type.
	 */
	public int getExceptionType()
	{
		// The field is public and can be changed after construction, so this returns whatever
		// value it holds at the time of the call.
		return (this.errType);
	}
};
