/*
 * Describes the PROFILECOMPONENT table layout for ProfileComponent: each index constant names a
 * slot in the static FieldInfoEntry array, and that entry pairs the column name with a code passed
 * to FieldInfoEntry. The base value object uses getFieldInfo, getIDFieldIndex and
 * getParentIDFieldIndex to map its slots to columns. The constants, the array and the getters of
 * ProfileComponent must therefore agree on every index.
 */
package com.calbeno.ejb.bbm.forecast.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

public class ProfileComponentFieldInfo extends FieldInfo	{

	/**
	 * Indexes run without gaps from 0 to 20 and serve both as positions in m_arrFieldInfo and as
	 * slots in the value object's field store; changing one shifts which column a ProfileComponent
	 * accessor reads.
	 */
	public static final int PROFILECOMPONENT_ID = 0;
	public static final int PROFILECOMPONENT_FORECASTPROFILEID = 1;
	public static final int PROFILECOMPONENT_TYPE = 2;
	public static final int PROFILECOMPONENT_NAME = 3;
	public static final int PROFILECOMPONENT_VALUE = 4;
	public static final int PROFILECOMPONENT_WEIGHT = 5;
	public static final int PROFILECOMPONENT_CREATED = 6;
	public static final int PROFILECOMPONENT_CREATEDBY = 7;
	public static final int PROFILECOMPONENT_MODIFIED = 8;
	public static final int PROFILECOMPONENT_MODIFIEDBY = 9;
	public static final int PROFILECOMPONENT_ISCUSTOMIZED = 10;
	public static final int PROFILECOMPONENT_CUSTOMDATE1 = 11;
	public static final int PROFILECOMPONENT_CUSTOMDATE2 = 12;
	public static final int PROFILECOMPONENT_CUSTOMDATE3 = 13;
	public static final int PROFILECOMPONENT_CUSTOMDATE4 = 14;
	public static final int PROFILECOMPONENT_CUSTOMDATE5 = 15;
	public static final int PROFILECOMPONENT_CUSTOMDATE6 = 16;
	public static final int PROFILECOMPONENT_CUSTOMDATE7 = 17;
	public static final int PROFILECOMPONENT_INMONTH = 18;
	public static final int PROFILECOMPONENT_INYEAR = 19;
	public static final int PROFILECOMPONENT_ISMONTHYEAR = 20;

	/**
	 * Must equal the highest index plus one (20 + 1). A new field needs a new constant, a bump
	 * here and an entry in the static block; otherwise the array write throws
	 * ArrayIndexOutOfBoundsException during class initialization.
	 */
	public static final int NUMOFFIELDS = 21;

	/**
	 * Built once and shared by every instance; getFieldInfo hands out this same array, not a copy.
	 */
	private static FieldInfoEntry[] m_arrFieldInfo = new FieldInfoEntry[NUMOFFIELDS];
	private static String m_strTableName = "PROFILECOMPONENT";

	static {
		// Fills every slot through its constant; a slot not assigned here would stay null.
		m_arrFieldInfo[PROFILECOMPONENT_ID] = new FieldInfoEntry("ID", 13);
		m_arrFieldInfo[PROFILECOMPONENT_FORECASTPROFILEID] = new FieldInfoEntry("FORECASTPROFILEID", 13);
		m_arrFieldInfo[PROFILECOMPONENT_TYPE] = new FieldInfoEntry("TYPE", 2);
		m_arrFieldInfo[PROFILECOMPONENT_NAME] = new FieldInfoEntry("NAME", 6);
		m_arrFieldInfo[PROFILECOMPONENT_VALUE] = new FieldInfoEntry("VALUE", 6);
		m_arrFieldInfo[PROFILECOMPONENT_WEIGHT] = new FieldInfoEntry("WEIGHT", 4);
		m_arrFieldInfo[PROFILECOMPONENT_CREATED] = new FieldInfoEntry("CREATED", 7);
		m_arrFieldInfo[PROFILECOMPONENT_CREATEDBY] = new FieldInfoEntry("CREATEDBY", 6);
		m_arrFieldInfo[PROFILECOMPONENT_MODIFIED] = new FieldInfoEntry("MODIFIED", 7);
		m_arrFieldInfo[PROFILECOMPONENT_MODIFIEDBY] = new FieldInfoEntry("MODIFIEDBY", 6);
		m_arrFieldInfo[PROFILECOMPONENT_ISCUSTOMIZED] = new FieldInfoEntry("ISCUSTOMIZED", 0);
		m_arrFieldInfo[PROFILECOMPONENT_CUSTOMDATE1] = new FieldInfoEntry("CUSTOMDATE1", 7);
		m_arrFieldInfo[PROFILECOMPONENT_CUSTOMDATE2] = new FieldInfoEntry("CUSTOMDATE2", 7);
		m_arrFieldInfo[PROFILECOMPONENT_CUSTOMDATE3] = new FieldInfoEntry("CUSTOMDATE3", 7);
		m_arrFieldInfo[PROFILECOMPONENT_CUSTOMDATE4] = new FieldInfoEntry("CUSTOMDATE4", 7);
		m_arrFieldInfo[PROFILECOMPONENT_CUSTOMDATE5] = new FieldInfoEntry("CUSTOMDATE5", 7);
		m_arrFieldInfo[PROFILECOMPONENT_CUSTOMDATE6] = new FieldInfoEntry("CUSTOMDATE6", 7);
		m_arrFieldInfo[PROFILECOMPONENT_CUSTOMDATE7] = new FieldInfoEntry("CUSTOMDATE7", 7);
		m_arrFieldInfo[PROFILECOMPONENT_INMONTH] = new FieldInfoEntry("INMONTH", 2);
		m_arrFieldInfo[PROFILECOMPONENT_INYEAR] = new FieldInfoEntry("INYEAR", 2);
		m_arrFieldInfo[PROFILECOMPONENT_ISMONTHYEAR] = new FieldInfoEntry("ISMONTHYEAR", 0);
	}

	@Override
	public String getTableName() {
		return m_strTableName;
	}

	@Override
	public int getIDFieldIndex() {
		// The key is slot 0, the ID column, for which ProfileComponent has no getter or setter.
		return PROFILECOMPONENT_ID;
	}

	@Override
	public FieldInfoEntry[] getFieldInfo() {
		return m_arrFieldInfo;
	}

	@Override
	public int getParentIDFieldIndex() {
		// Reports FORECASTPROFILEID, the same slot that getForecastProfileId reads, as the parent
		// link.
		return PROFILECOMPONENT_FORECASTPROFILEID;
	}
}
