/*
 * Enumerates the actions a request can undergo, each with a fixed integer code.
 */
package com.obritix.ejb.rm.security;

public enum RequestAction {
	EDIT(1), 
	ADDTOWAITLIST(3), 
	MANUALLYADDTOWAITLIST(4), 
	DENY(5),
	ESCALATE(6), 
	WITHDRAW(7), 
	VIEWDETAIL(8), 
	TENTATIVELYAPPROVE(9), 
	APPROVE(10),
	CANCEL_WITHDRAWAL (11),
	ACCEPT_WITHDRAWAL (12),
	REJECT_WITHDRAWAL (13),
	SUBMIT_TO_MANAGER (14),	
	REQUEST_WITHDRAW	 (15);
	
	/**
	 * Codes run from 1 to 15, and no constant has code 2.
	 */
	private int code;
	
	private RequestAction(int code){
		this.code = code;
	}
	
	/**
	 * Returns the integer code fixed for this constant.
	 */
	public int getActionCode(){
		return this.code;
	}
}
