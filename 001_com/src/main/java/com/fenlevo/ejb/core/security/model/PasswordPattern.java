/*
 * Holds one password pattern with its ID and the keys used to display and validate it. A display
 * message can be attached later.
 */
package com.fenlevo.ejb.core.security.model;

import com.obritix.common.datatypes.ID;

import java.io.Serializable;

public class PasswordPattern implements Serializable {

	private static final long serialVersionUID = 1L;
	private ID patternID = null;
	private String pattern = null;
	private String displayKey = null;
	private String validationKey = null;
	
	/**
	 * Not set by the constructor, so it stays null until setDisplayMessage is called.
	 */
	private String displayMessage = null;
	
	public PasswordPattern(ID patternID, String pattern, String displayKey, String validationKey) {
		super();
		this.patternID = patternID;
		this.pattern = pattern;
		this.displayKey = displayKey;
		this.validationKey = validationKey;
	}

	public String getDisplayKey() {
		return displayKey;
	}

	public String getPattern() {
		return pattern;
	}

	public ID getPatternID() {
		return patternID;
	}

	public String getValidationKey() {
		return validationKey;
	}

	public String getDisplayMessage() {
		return displayMessage;
	}

	public void setDisplayMessage(String displayMessage) {
		this.displayMessage = displayMessage;
	}
}
