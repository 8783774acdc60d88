/*
 * Describes table SPSCHEDSTATUSMSGS. Each row holds its own ID, the SPID it belongs to, and the
 * message text in column STATUSSTRING, with the constants matching array positions.
 */
package com.obritix.ejb.bbm.campaign.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

public class SchedulingStateMessageFieldInfo extends FieldInfo{
	private static final long serialVersionUID = 1L;
	public static final int _ID = 0;
	public static final int SPID = 1;
	public static final int MESSAGE = 2;

	private static FieldInfoEntry[] m_arrFields = new FieldInfoEntry[]{
			  new FieldInfoEntry("ID" , 13),
			  new FieldInfoEntry( "SPID" , 13 ),
			  new FieldInfoEntry( "STATUSSTRING" , 6 )
	};

	@Override
	public String getTableName(){return "SPSCHEDSTATUSMSGS";}
	/**
	 * Returns a literal 0, which matches _ID.
	 */
	@Override
	public int getIDFieldIndex() {return 0;}
	@Override
	public FieldInfoEntry[] getFieldInfo(){return m_arrFields;}
}
