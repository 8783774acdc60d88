/*
 * Base of the attendance-manager exceptions. Every constructor leads to the four-argument one,
 * which passes a null cause, zero severity or null arguments for whatever the caller leaves out.
 */
package com.obritix.ejb.am.base;

import com.obritix.common.base.BPException;

/**
 * Base exception for all attendance manager related exceptions
 * 
 */

public class AmException extends BPException {

	/**
	 * Optional payload attached by the code that throws, through setContent; it stays null until
	 * set.
	 */
	private Object m_content = null;
	/**
	 * Returned by getBundleName, so a subclass can point message lookup at another bundle by
	 * reassigning this field.
	 */
	protected String bundle = "com.obritix.ejb.am.l10n.AmEjbBundle";
	public AmException(Exception e, String msgID, int sevCode, Object[] args) {
		super(e, msgID, sevCode, args);
	}

	public AmException(Exception e, String msgID, int sevCode) {
		this(e, msgID, sevCode, null);
	}

	public AmException(Exception e, String msgID, Object[] args) {
		this(e, msgID, 0, args);
	}

	public AmException(String msgID, Object[] args) {
		this(null, msgID, 0, args);
	}

	public AmException(String msgID, int sevCode) {
		this(null, msgID, sevCode, null);
	}

	public AmException(String msgID) {
		this(null, msgID, 0, null);
	}

	/**
	 * A bare cause gets the literal key DEFAULT.
	 */
	public AmException(Exception e) {
		this(e, "DEFAULT", 0, null);
	}

	@Override
	public String getBundleName() {
		return bundle;
	}

	public Object getContent() {
		return m_content;
	}

	public void setContent(Object obj) {
		m_content = obj;
	}

}
