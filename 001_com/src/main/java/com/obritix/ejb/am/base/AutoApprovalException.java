/*
 * Auto-approval exception that mirrors each AmException constructor one for one and adds no state.
 * It therefore keeps the same defaults: a null cause, zero severity and null arguments when these
 * are left out, and the key DEFAULT when only a cause is given.
 */
package com.obritix.ejb.am.base;

public class AutoApprovalException extends  AmException{

	public AutoApprovalException(Exception e, String msgID, int sevCode,
			Object[] args) {
		super(e, msgID, sevCode, args);
	}

	public AutoApprovalException(Exception e, String msgID, int sevCode) {
		super(e, msgID, sevCode);
	}

	public AutoApprovalException(Exception e, String msgID, Object[] args) {
		super(e, msgID, args);
	}

	public AutoApprovalException(String msgID, Object[] args) {
		super(msgID, args);
	}

	public AutoApprovalException(String msgID, int sevCode) {
		super(msgID, sevCode);
	}

	public AutoApprovalException(String msgID) {
		super(msgID);
	}

	public AutoApprovalException(Exception e) {
		super(e);
	}
}
