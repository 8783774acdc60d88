/*
 * Describes the SPSCHEDWARNINGS table as an ordered array of field entries, each with a name and a
 * numeric code. The public index constants select entries from that array by position.
 */
package com.obritix.ejb.bbm.campaign.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

public class SchedulingWarningFieldInfo extends FieldInfo {
	private static final long serialVersionUID = 1L;

	/**
	 * Each constant must equal its entry's position in m_arrFields. _ID is also what
	 * getIDFieldIndex reports.
	 */
	public static final int _ID = 0;
	public static final int SPID = 1;
	public static final int TYPEINDEX = 2;
	public static final int TYPESTRING = 3;
	public static final int WARNINGSTRING = 4;
	
	private static FieldInfoEntry[] m_arrFields = {
			new FieldInfoEntry("ID", 13),
			new FieldInfoEntry("SPID", 13),
			new FieldInfoEntry("TYPEINDEX", 2),
			new FieldInfoEntry("TYPESTRING", 6),
			new FieldInfoEntry("WARNINGSTRING", 6)
	};
	
	public String getTableName() {
		return "SPSCHEDWARNINGS";
	}
	public int getIDFieldIndex() {
		return _ID;
	}
	public FieldInfoEntry[] getFieldInfo() {
		// Returns the static array itself, so any change a caller makes is seen by every user.
		return m_arrFields;
	}
}
