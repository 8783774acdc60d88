package com.obritix.ejb.rm.requests.swap.request.model;

import com.obritix.ejb.bbm.vo.ChildInfoEntry;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;

/**
 * Field and child layout of SHIFTSWAPREQUEST; field index constants must match the order used by
 * the entry array.
 */
public class ShiftSwapRequestFieldInfo extends FieldInfo {

	/** The id of ShiftSwapRequest is also its OID */
	public static final int SHIFTSWAPREQUEST_I_ID = 0;

	/** The id of the sub request type that is one-way or two-way. */
	public static final int SHIFTSWAPREQUEST_S_SWAPTYPE = 1;

	/** the comments that persists from negotiation w/coverage */
	public static final int SHIFTSWAPREQUEST_S_NEGOTIATIONCOMMENT = 2;

	/**
	 * Must equal the count of SHIFTSWAPREQUEST_ index constants above.
	 */
	protected static final int SHIFTSWAPREQUEST_NUM_OF_FIELDS = 3;

	private static FieldInfoEntry[] m_arrFieldInfo = new FieldInfoEntry[SHIFTSWAPREQUEST_NUM_OF_FIELDS];

	/** Child Types */
	/** there is no field id since this field is not common and there can be zero to many request items */
	public static final int REQUESTITEM_CHILD_TYPE = 0;
	/** there can be at most one withdraw info */
	public static final int SS_WITHDRAW_CHILD_TYPE = 1;

	protected static final int SS_REQUEST_NUM_OF_CHILDREN = 2;
	/**
	 * Array positions are the child type constants, 0 items and 1 withdraw.
	 */
	private static ChildInfoEntry[] m_childInfo	= new ChildInfoEntry[] {
			ChildInfoEntry.oneToManyChild(),
	        ChildInfoEntry.oneToManyChild()
		};
	private static final String SHIFTSWAP_TABLENAME = "SHIFTSWAPREQUEST";

	/**
	 * Initialize the FieldID entries of super class
	 */
	static {
		// Presumably fills entries from the static constants with this prefix; the array must be
		// allocated first.
		RequestUtil.initFieldInfoEntries(m_arrFieldInfo, ShiftSwapRequestFieldInfo.class, "SHIFTSWAPREQUEST_", SHIFTSWAPREQUEST_NUM_OF_FIELDS);
	}

	public FieldInfoEntry[] getFieldInfo() {
		return m_arrFieldInfo;
	}

	public String getTableName() {
		return SHIFTSWAP_TABLENAME;
	}

	public ChildInfoEntry[] getChildInfo() {
		return m_childInfo;
	}

	public int getIDFieldIndex() {
		return SHIFTSWAPREQUEST_I_ID;
	}


}
