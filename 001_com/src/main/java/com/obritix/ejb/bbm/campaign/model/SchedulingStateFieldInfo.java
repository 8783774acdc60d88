/*
 * Describes table SPSCHEDSTATE. Nine columns sit in an array literal whose positions match the int
 * constants, with ID at 0 and the SPID parent link at 1. Two one-to-many child slots hold messages
 * and warnings, which SchedulingState reads by the CHILD_ constants.
 */
package com.obritix.ejb.bbm.campaign.model;

import com.obritix.ejb.bbm.vo.ChildInfoEntry;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

public class SchedulingStateFieldInfo extends FieldInfo{

	private static final long serialVersionUID = 5484361068995633716L;

	public static final int _ID = 0;
	public static final int SPID = 1;
	public static final int OVERALLSTATUS = 2;
	public static final int CURRSTATUS = 3;
	public static final int WARNINGSFLAG = 4;
	public static final int ENABLESTOPSAVE = 5;
	public static final int MODE = 6;
	public static final int TIMELASTUPDATED = 7;
	public static final int STATUSMSGINDEX = 8;	

	/**
	 * Literal order must match the constants 0 through 8: ID, SPID, OVERALLSTATUS, CURRSTATUS,
	 * WARNINGSFLAG, ENABLESTOPSAVE, MODE, TIMELASTUPDATED, STATUSMSGINDEX.
	 */
	private static FieldInfoEntry[] m_arrFields = new FieldInfoEntry[]{
			  new FieldInfoEntry("ID" , 13),
			  new FieldInfoEntry( "SPID" , 13 ),
			  new FieldInfoEntry( "OVERALLSTATUS" , 2 ),
			  new FieldInfoEntry( "CURRSTATUS" , 2 ),
			  new FieldInfoEntry( "WARNINGSFLAG" , 0 ),
			  new FieldInfoEntry( "ENABLESTOPSAVE" , 0 ),
			  new FieldInfoEntry( "MODE", 6 ),
			  new FieldInfoEntry( "TIMELASTUPDATED", 9 ),
			  new FieldInfoEntry( "STATUSMSGINDEX", 2 )
			  };

	@Override
	public String getTableName(){return "SPSCHEDSTATE";}
	/**
	 * Returns a literal 0 rather than _ID, so this and the parent index below must be changed by
	 * hand if the constants move.
	 */
	@Override
	public int getIDFieldIndex() {return 0;}
	@Override
	public int getParentIDFieldIndex() {return 1;}
	@Override
	public FieldInfoEntry[] getFieldInfo(){return m_arrFields;}	
	
	/**
	 * These index m_arrChildInfo, so their values must match the position of each entry in that
	 * array.
	 */
	public static final int CHILD_MESSAGES = 0;
	public static final int CHILD_WARNINGS = 1;
	static private ChildInfoEntry[] m_arrChildInfo = 
	{
			 ChildInfoEntry.oneToManyChild(), // Messages
			 ChildInfoEntry.oneToManyChild() // Warnings
	};
	@Override
	public	ChildInfoEntry [] getChildInfo(){return m_arrChildInfo;}
}
