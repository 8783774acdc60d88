/*
 * Maps the action names a page sends, such as "APPROVE_ACTION", to enum constants that each carry
 * a fixed integer code. Callers look a name up in the shared static map and read the number
 * through getActionCode.
 */
package com.calbeno.web.rm.rest.entity;

import java.util.HashMap;
import java.util.Map;

public enum ActionCode
{
	EDIT						(1),
    ADDTOWAITLIST			 	(3),
    MANUALLYADDTOWAITLIST		(4),
    DENY						(5),
    ESCALATE					(6),
    WITHDRAW					(7),
    VIEWDETAIL					(8),
    TENTATIVELYAPPROVE			(9),
    APPROVE						(10),
    CANCEL_WITHDRAWAL			(11),
    ACCEPT_WITHDRAWAL			(12),
    REJECT_WITHDRAWAL			(13),
    SUBMIT_TO_MANAGER			(14),
	;
	
	/**
	 * Codes are not the ordinals: EDIT has ordinal 0 and code 1, and ADDTOWAITLIST has ordinal 1
	 * and code 3, since no constant takes 2.
	 */
	private int code;

	private static Map<String, ActionCode> pageActionToActionCode = new HashMap<String, ActionCode>();

	/**
	 * Enum constants are initialized first, so this block runs after every constant exists and
	 * each put stores a non-null value. A name not listed here gets null from a lookup.
	 */
	static
	{
		pageActionToActionCode.put("EDIT_ACTION"				, EDIT);
		pageActionToActionCode.put("ADD_TO_WAITLIST_ACTION"		, ADDTOWAITLIST);
		pageActionToActionCode.put("ADD_TO_MAN_WAITLIST_ACTION"	, MANUALLYADDTOWAITLIST);
		pageActionToActionCode.put("DENY_ACTION"				, DENY);
		pageActionToActionCode.put("ESCALATE_ACTION"			, ESCALATE);
		pageActionToActionCode.put("WITHDRAW_ACTION"			, WITHDRAW);
		pageActionToActionCode.put("VIEW_DETAIL_ACTION"			, VIEWDETAIL);
		pageActionToActionCode.put("TENTATIVELY_APPROVE_ACTION"	, TENTATIVELYAPPROVE);
		pageActionToActionCode.put("APPROVE_ACTION"				, APPROVE);
		pageActionToActionCode.put("CANCEL_WITHDRAW_ACTION"		, CANCEL_WITHDRAWAL);
		pageActionToActionCode.put("ACCEPT_WITHDRAW_ACTION"		, ACCEPT_WITHDRAWAL);
		pageActionToActionCode.put("REJECT_WITHDRAW_ACTION"		, REJECT_WITHDRAWAL);
		pageActionToActionCode.put("SUBMIT_TO_MGR_ACTION"		, SUBMIT_TO_MANAGER);
	}

	ActionCode(int code) { this.code = code; }

	public int getActionCode() { return code; }

	// Returns mapping of page actions to action codes
	//
	public static Map<String, ActionCode> getPageActionToActionCode() { return pageActionToActionCode; }
}
