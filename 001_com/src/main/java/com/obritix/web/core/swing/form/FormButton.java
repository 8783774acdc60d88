/*
 * Contract for a named form button that exposes its Swing button and accepts one of three state
 * codes.
 */
package com.obritix.web.core.swing.form;

import javax.swing.AbstractButton;

public interface FormButton {
	public static final short STATE_ENABLED = 0x1;
	public static final short STATE_DISABLED = 0x2;
	public static final short STATE_HIDE = 0x3;
	
	public String getName();
	public AbstractButton getButton();
	public void setState(short state);
	
}
