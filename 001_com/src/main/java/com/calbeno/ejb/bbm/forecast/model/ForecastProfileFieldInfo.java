/*
 * Describes the forecast profile table to the value-object layer: a static array, built once when
 * the class loads, pairs each field index with a column name and a numeric code. ForecastProfile
 * reads and writes its fields by these same index constants. The class also names the table and
 * picks which field identifies a profile.
 */
package com.calbeno.ejb.bbm.forecast.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

/**
 * Column layout of the FORECASTPROFILE table. The finders of ForecastProfileDAO address ROLE (1),
 * SPQUEUEID (8), FORECASTINSTANCEID (9) and STARTDATE (11) by index. The profile's components
 * hang off its ID column.
 */
public class ForecastProfileFieldInfo extends FieldInfo
{
	private static final long serialVersionUID = 1L;

	/** Key of the profile components in the profile's related objects. */
	public static final String PROFILECOMPONENT_RELATIONSHIP_KEY = "PROFILECOMPONENT|FORECASTPROFILEID";

	/**
	 * Each constant is both a slot in m_arrFieldInfo and the index ForecastProfile's getters and
	 * setters pass, so renumbering one without the other points a getter at a different column.
	 */
	public static final int FORECASTPROFILE_ID                      = 0;
	public static final int FORECASTPROFILE_ROLE                    = 1;
	public static final int FORECASTPROFILE_NAME                    = 2;
	public static final int FORECASTPROFILE_DESCRIPTION             = 3;
	public static final int FORECASTPROFILE_CREATED                 = 4;
	public static final int FORECASTPROFILE_CREATEDBY               = 5;
	public static final int FORECASTPROFILE_MODIFIED                = 6;
	public static final int FORECASTPROFILE_MODIFIEDBY              = 7;
	public static final int FORECASTPROFILE_SPQUEUEID               = 8;
	public static final int FORECASTPROFILE_FORECASTINSTANCEID      = 9;
	public static final int FORECASTPROFILE_SID                     = 10;
	public static final int FORECASTPROFILE_STARTDATE               = 11;
	public static final int FORECASTPROFILE_ENDDATE                 = 12;
	public static final int FORECASTPROFILE_STRATEGICCVWEIGHT       = 13;
	public static final int FORECASTPROFILE_STRATEGICAHTWEIGHT      = 14;

	/**
	 * Must be one more than the highest index above (14 + 1 = 15), or the static block writes past
	 * the end of the array and class initialisation fails.
	 */
	protected static final int FORECASTPROFILE_NUMOFFIELDS          = 15;

	/**
	 * Shared by all instances; getFieldInfo hands out this same array rather than a copy.
	 */
	private static FieldInfoEntry [] m_arrFieldInfo = new FieldInfoEntry[FORECASTPROFILE_NUMOFFIELDS];
	private static String m_strTableName = "FORECASTPROFILE";

	/**
	 * Fills slots 0 through 14 once. Columns of the same kind share a code: the four ID-like
	 * columns use 13, the dates 9, the text columns 6 and the two weights 2.
	 */
	static
	{
		m_arrFieldInfo[FORECASTPROFILE_ID] = new FieldInfoEntry("ID", 13);
		m_arrFieldInfo[FORECASTPROFILE_ROLE] = new FieldInfoEntry("ROLE", 6);
		m_arrFieldInfo[FORECASTPROFILE_NAME] = new FieldInfoEntry("NAME", 6);
		m_arrFieldInfo[FORECASTPROFILE_DESCRIPTION] = new FieldInfoEntry("DESCRIPTION", 6);
		m_arrFieldInfo[FORECASTPROFILE_CREATED] = new FieldInfoEntry("CREATED", 9);
		m_arrFieldInfo[FORECASTPROFILE_CREATEDBY] = new FieldInfoEntry("CREATEDBY", 6);
		m_arrFieldInfo[FORECASTPROFILE_MODIFIED] = new FieldInfoEntry("MODIFIED", 9);
		m_arrFieldInfo[FORECASTPROFILE_MODIFIEDBY] = new FieldInfoEntry("MODIFIEDBY", 6);
		m_arrFieldInfo[FORECASTPROFILE_SPQUEUEID] = new FieldInfoEntry("SPQUEUEID", 13);
		m_arrFieldInfo[FORECASTPROFILE_FORECASTINSTANCEID] = new FieldInfoEntry("FORECASTINSTANCEID", 13);
		m_arrFieldInfo[FORECASTPROFILE_SID] = new FieldInfoEntry("SID", 13);
		m_arrFieldInfo[FORECASTPROFILE_STARTDATE] = new FieldInfoEntry("STARTDATE", 9);
		m_arrFieldInfo[FORECASTPROFILE_ENDDATE] = new FieldInfoEntry("ENDDATE", 9);
		m_arrFieldInfo[FORECASTPROFILE_STRATEGICCVWEIGHT] = new FieldInfoEntry("STRATEGICCVWEIGHT", 2);
		m_arrFieldInfo[FORECASTPROFILE_STRATEGICAHTWEIGHT] = new FieldInfoEntry("STRATEGICAHTWEIGHT", 2);
	}

	@Override
	public String getTableName()
	{
		return m_strTableName;
	}

	/**
	 * The profile is known to the application by its SID, as forecast instances are.
	 */
	@Override
	public int getIDFieldIndex()
	{
		return FORECASTPROFILE_SID;
	}

	@Override
	public FieldInfoEntry [] getFieldInfo()
	{
		return m_arrFieldInfo;
	}
}
