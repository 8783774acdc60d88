package com.obritix.ejb.bbm.activity.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

/**
 * Field info for the ActivityProperties VO
 *
 */
public class ActivityPropertiesFieldInfo extends FieldInfo
{
	private static final long serialVersionUID = 1L;
	/**
	 * Each index addresses one slot of m_arrFieldInfo and is used by ActivityProperties getters
	 * and setters.
	 */
	public static final int 	ACTIVITYPROPERTIES_ID							= 0;
	public static final int 	USEDAILYTOPOOL									= 1;
	public static final int 	USEINTERVALTOPOOL								= 2;
	public static final int 	FLEXTIMEOFF										= 3;
	public static final int 	USEADVANCEDVTOOPTIONS							= 4;
	public static final int 	USEREQUIREDPAYPERIODHOURS						= 5;

	/**
	 * Must equal the highest field index plus one, 6 for indexes 0 to 5, or the static block
	 * overflows the array.
	 */
	private static final int ACTIVITYPROPERTIES_NUMOFFIELDS = 6;
	private static FieldInfoEntry[ ] m_arrFieldInfo = new FieldInfoEntry[ACTIVITYPROPERTIES_NUMOFFIELDS];
	private static String m_strTableName = "ACTIVITYPROPERTIES";

	public String getTableName ()
	{
		return m_strTableName;
	}

	/**
	 * return index of field in fields list which contains id of object
	 * @return int index of id field in fields list
	 */
	public int getIDFieldIndex()
	{
		// The ID column sits at index 0.
		return ACTIVITYPROPERTIES_ID;
	}

	/**
	 * Every slot up to the field count must be filled here; an unfilled slot stays null.
	 */
	static
	{
		// field type codes: 13 = id, 0 = boolean, 2 = int
		m_arrFieldInfo[ACTIVITYPROPERTIES_ID] = new FieldInfoEntry("ID", 13);
		m_arrFieldInfo[USEDAILYTOPOOL] = new FieldInfoEntry("USEDAILYTOPOOL", 0);
		m_arrFieldInfo[USEINTERVALTOPOOL] = new FieldInfoEntry("USEINTERVALTOPOOL", 0);
		m_arrFieldInfo[FLEXTIMEOFF] = new FieldInfoEntry("FLEXTIMEOFF", 2);
		m_arrFieldInfo[USEADVANCEDVTOOPTIONS] = new FieldInfoEntry("USEADVANCEDVTOOPTIONS", 0);
		m_arrFieldInfo[USEREQUIREDPAYPERIODHOURS] = new FieldInfoEntry("USEREQUIREDPAYPERIODHOURS", 0);
	}

	public com.obritix.ejb.bbm.vo.FieldInfoEntry[] getFieldInfo()
	{
		return m_arrFieldInfo;
	}

}
