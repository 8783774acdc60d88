/*
 * Carries two access flags for a secure field, read-only and viewable, fixed at construction and
 * exposed only through getters.
 */
package com.obritix.ejb.bbm.workresource.model;

import java.io.Serializable;

public class SecureFieldRight implements Serializable {

	private static final long serialVersionUID = 1L;
	private boolean m_bReadOnly;
	private boolean m_bViewable;
	
	public SecureFieldRight(boolean bReadOnly, boolean bViewable) {
		m_bReadOnly = bReadOnly;
		m_bViewable = bViewable;
	}
	
	public boolean isReadOnly() {
		return m_bReadOnly;
	}
	
	public boolean isViewable() {
		return m_bViewable;
	}
}
