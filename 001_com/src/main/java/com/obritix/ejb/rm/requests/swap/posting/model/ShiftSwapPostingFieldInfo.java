/*
 * Field layout of the SHIFTSWAPPOSTING table for ShiftSwapPosting: five field indices, an entry
 * array sized by the field count, and one one-to-one child. A static initializer fills the entry
 * array. The order of the static members matters because Java runs static initializers in textual
 * order.
 */
package com.obritix.ejb.rm.requests.swap.posting.model;

import com.obritix.ejb.bbm.vo.ChildInfoEntry;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;

public class ShiftSwapPostingFieldInfo extends FieldInfo {
    
	//
	///////////////////////// Public Constants ///////////////////////
	//
	public static final int SHIFTSWAPPOSTING_I_ID								=	0;
	public static final int SHIFTSWAPPOSTING_D_POSTINGTIME						= 	1;
	public static final int SHIFTSWAPPOSTING_S_SWAPTYPE							=	2;
	public static final int SHIFTSWAPPOSTING_S_POSTINGCOMMENT					=	3;
	public static final int SHIFTSWAPPOSTING_I_SHIFTSWAPITEMID					=   4;
	/**
	 * Must equal the number of field index constants above, since it sizes the entry array and is
	 * passed to the initializer.
	 */
	public static final int SHIFTSWAPPOSTINGNUMOFFIELDS							=   5;

	private static final FieldInfoEntry[] m_arrFieldInfo = new FieldInfoEntry[SHIFTSWAPPOSTINGNUMOFFIELDS]; 
    
	private static final String m_strTableName = "SHIFTSWAPPOSTING";
	
	//
	////////////////////////// Child Info ////////////////////////////
	//
	public static final int ITEM_CHILD_TYPE	= 0;
	static {             
		// Fills every slot of m_arrFieldInfo from this class, the constant prefix and the count;
		// every reader of the entries depends on this running first.
		RequestUtil.initFieldInfoEntries(m_arrFieldInfo,
										 ShiftSwapPostingFieldInfo.class,
										 "SHIFTSWAPPOSTING_",
										 SHIFTSWAPPOSTINGNUMOFFIELDS);
	}   
	
	/**
	 * The only child entry sits at array position 0, the same value as ITEM_CHILD_TYPE, and is
	 * linked through the shift swap item ID field.
	 */
	public static final ChildInfoEntry[] s_childInfo = { ChildInfoEntry.oneToOneChild(SHIFTSWAPPOSTING_I_SHIFTSWAPITEMID) };
	public ChildInfoEntry[] getChildInfo() { return s_childInfo; }
	
    
	//
	////////////////////////////// Public Methods /////////////////////////
	//
	public String getTableName() 
	{
		return m_strTableName;
	}
	public int getIDFieldIndex() 
	{
		return SHIFTSWAPPOSTING_I_ID;
	}
	public FieldInfoEntry[] getFieldInfo() 
	{
		return m_arrFieldInfo;
	}
	
	/**
	 * Evaluated after the static block above has filled the array; moving it above that block
	 * would read a null entry.
	 */
	public static String COLNAME_SHIFTSWAPITEMID = m_arrFieldInfo[SHIFTSWAPPOSTING_I_SHIFTSWAPITEMID].getFieldName();
   
}
