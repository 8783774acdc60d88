/*
 * Describes the SHIFTPATTERNOTEXTENSION junction table. The index constants name positions in a
 * static FieldInfoEntry array that the static block fills once, and ShiftPatternOTExtension reads
 * and writes its columns through those indexes.
 */
package com.obritix.ejb.bbm.workrules.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

public class ShiftPatternOTExtensionFieldInfo extends FieldInfo
{
	private static final long serialVersionUID = 1L;
	
	public static final int SHIFTPATTERNOTEXTENSION_ID = 0;
    public static final int SHIFTPATTERNOTEXTENSION_SHIFTPATTERNID = 1;
    public static final int SHIFTPATTERNOTEXTENSION_SHIFTOTEXTENSIONID = 2;
    /**
     * This column holds StartTime.getIntVal values, 0 to 2.
     */
    public static final int SHIFTPATTERNOTEXTENSION_OTEXTSTARTTIMES = 3;
    public static final int SHIFTPATTERNOTEXTENSION_CREATED = 4;
    public static final int SHIFTPATTERNOTEXTENSION_CREATEDBY = 5;
    public static final int SHIFTPATTERNOTEXTENSION_MODIFIED = 6;
    public static final int SHIFTPATTERNOTEXTENSION_MODIFIEDBY = 7;
    public static final int SHIFTPATTERNOTEXTENSION_NUMOFFIELDS = 8;

    private static FieldInfoEntry [] m_arrFieldInfo;
	private static String m_strTableName;
	
	public String getTableName ()
	{
		return m_strTableName;
	}

	public int getIDFieldIndex ()
	{
		// Here the identifier is the ID column at index 0, unlike ShiftPatternFieldInfo, which
		// reports its SID column.
		return SHIFTPATTERNOTEXTENSION_ID;
	}
	
	public FieldInfoEntry [] getFieldInfo ()
	{
		return m_arrFieldInfo;
	}
	
	static
	{
		// The array is sized by the field count, so each constant above needs a matching slot
		// filled here.
		m_arrFieldInfo = new FieldInfoEntry [SHIFTPATTERNOTEXTENSION_NUMOFFIELDS];
		m_arrFieldInfo [0] = new FieldInfoEntry ("ID", 13);
		m_arrFieldInfo [1] = new FieldInfoEntry ("SHIFTPATTERNID", 13);
		m_arrFieldInfo [2] = new FieldInfoEntry ("SHIFTOTEXTENSIONID", 13);
		m_arrFieldInfo [3] = new FieldInfoEntry ("OTEXTSTARTTIMES", 2);
		m_arrFieldInfo [4] = new FieldInfoEntry ("CREATED", 9);
		m_arrFieldInfo [5] = new FieldInfoEntry ("CREATEDBY", 6);
		m_arrFieldInfo [6] = new FieldInfoEntry ("MODIFIED", 9);
		m_arrFieldInfo [7] = new FieldInfoEntry ("MODIFIEDBY", 6);
        m_strTableName = "SHIFTPATTERNOTEXTENSION";
	}

}
