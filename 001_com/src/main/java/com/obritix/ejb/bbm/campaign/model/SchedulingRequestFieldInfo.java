/*
 * Describes table SPSCHEDREQUEST for SchedulingRequest as four columns, with the int constants
 * naming positions in the array.
 */
package com.obritix.ejb.bbm.campaign.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

public class SchedulingRequestFieldInfo extends FieldInfo 
{
	private static final long serialVersionUID = 1L;
	public static final int _ID = 0;
	public static final int SPID = 1;
	public static final int REQUEST = 2;
	public static final int MODE = 3;
	

	/**
	 * Literal order must match the constants: _ID 0, SPID 1, REQUEST 2, MODE 3.
	 */
	private static FieldInfoEntry[] m_arrFields = new FieldInfoEntry[]{
			  new FieldInfoEntry("ID" , 13),
			  new FieldInfoEntry( "SPID" , 13 ),
			  new FieldInfoEntry( "REQUEST" , 2 ),
			  new FieldInfoEntry( "MODE", 6 )			 
			  };

	
	@Override
	public String getTableName(){return "SPSCHEDREQUEST";}
	@Override
	public int getIDFieldIndex() {return _ID;}

	@Override
	public FieldInfoEntry[] getFieldInfo(){return m_arrFields;}
}
