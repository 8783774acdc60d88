/*
 * Reports which password rule was broken, as a code from 0 to 2 for length, pattern or history,
 * with an optional localized message.
 */
package com.fenlevo.ejb.core.security.model;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class PasswordPolicyViolation implements Externalizable {

	public static final int CODE_LENGHTH_VIOLATION = 0;
	public static final int CODE_PATTERN_VIOLATION = 1;
	public static final int CODE_HISTORY_VIOLATION = 2;

	/**
	 * These three instances are shared, and setLocalizedMessage on one of them changes the message
	 * that every holder sees.
	 */
	public static final PasswordPolicyViolation LENGHTH_VIOLATION = new PasswordPolicyViolation(CODE_LENGHTH_VIOLATION);
	public static final PasswordPolicyViolation PATTERN_VIOLATION = new PasswordPolicyViolation(CODE_PATTERN_VIOLATION);
	public static final PasswordPolicyViolation HISTORY_VIOLATION = new PasswordPolicyViolation(CODE_HISTORY_VIOLATION);

	private int violationCode;
	private String message;

	/**
	 * Public constructor to satisfy Externalizable interface which requires as
	 * public constructor with no arguments
	 */
	public PasswordPolicyViolation() {
		this.violationCode = CODE_LENGHTH_VIOLATION;
	}

	private PasswordPolicyViolation(int violationCode) {
		this.violationCode = violationCode;
	}

	public int getViolationCode() {
		return this.violationCode;
	}

	public String getLocalizedMessage() {
		return message;
	}

	public void setLocalizedMessage(String message) {
		this.message = message;
	}

	/**
	 * Reads an int code and then a UTF string, in writeExternal's order.
	 */
	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		this.violationCode = in.readInt();
		this.message = in.readUTF();
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeInt(this.violationCode);
		out.writeUTF(this.message);
	}

}
