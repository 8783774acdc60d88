/*
 * Describes the 22 columns of the SP table, each reached through a fixed index constant that picks
 * its FieldInfoEntry out of one static array. A static block fills every index from 0 to 21 with a
 * column name and a numeric type code. The overrides give that array, the table name and SP_ID as
 * the identity column to the base class.
 */
package com.obritix.ejb.bbm.campaign.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

/**
 * Metadata table information for SP table.
 *
 */
@Deprecated
public class SPFieldInfo extends FieldInfo
{
	private static final long serialVersionUID = 1L;

    public static final int SP_ID                       =  0;
    public static final int SP_PARENTSPID               =  1;
    public static final int SP_CAMPAIGNID               =  2;
    public static final int SP_NAME                     =  3;
    public static final int SP_DESCRIPTION              =  4;
    public static final int SP_FROMDATE                 =  5;
    public static final int SP_TODATE                   =  6;
    public static final int SP_IS24HOUR                 =  7;
    public static final int SP_WEEKSTART                =  8;
    public static final int SP_FTESHIFTS                =  9;
    public static final int SP_FTEWORKHOURS             = 10;
    public static final int SP_DAILYEMPLOYEEABSENTEEISM = 11;
    public static final int SP_FTEPAIDHOURS             = 12;
    public static final int SP_FTEPHONEHOURS            = 13;
    public static final int SP_FTEWAGE                  = 14;
    public static final int SP_ISSKILLBASED             = 15;
    public static final int SP_ALLOWEDITINGOFAR         = 16;
    public static final int SP_ISMANUALARMODE           = 17;
    public static final int SP_CREATED                  = 18;
    public static final int SP_CREATEDBY                = 19;
    public static final int SP_MODIFIED                 = 20;
    public static final int SP_MODIFIEDBY               = 21;
    /**
     * Array length, one more than the highest index SP_MODIFIEDBY = 21; indices must stay unique
     * and below it, since a duplicate index in the static block silently overwrites the earlier
     * entry and leaves some other slot null.
     */
    public static final int NUMOFFIELDS                 = 22;

	private static FieldInfoEntry[] m_arrFieldInfo = new FieldInfoEntry[NUMOFFIELDS];
	private static String m_strTableName = "SP";

	/**
	 * Entries are stored by index, so the order of the assignments here does not matter, but the
	 * block must stay below the array declaration so the array already exists when it runs.
	 */
	static
	{
		m_arrFieldInfo[SP_ID] = new FieldInfoEntry("ID", 13);
		m_arrFieldInfo[SP_PARENTSPID] = new FieldInfoEntry("PARENTSPID", 13);
		m_arrFieldInfo[SP_CAMPAIGNID] = new FieldInfoEntry("CAMPAIGNID", 13);
		m_arrFieldInfo[SP_NAME] = new FieldInfoEntry("NAME", 6);
		m_arrFieldInfo[SP_DESCRIPTION] = new FieldInfoEntry("DESCRIPTION", 6);
		m_arrFieldInfo[SP_FROMDATE] = new FieldInfoEntry("FROMDATE", 7);
		m_arrFieldInfo[SP_TODATE] = new FieldInfoEntry("TODATE", 7);
		m_arrFieldInfo[SP_IS24HOUR] = new FieldInfoEntry("IS24HOUR", 0);
		m_arrFieldInfo[SP_WEEKSTART] = new FieldInfoEntry("WEEKSTART", 2);
		m_arrFieldInfo[SP_FTESHIFTS] = new FieldInfoEntry("FTESHIFTS", 2);
		m_arrFieldInfo[SP_FTEWORKHOURS] = new FieldInfoEntry("FTEWORKHOURS", 2);
		m_arrFieldInfo[SP_DAILYEMPLOYEEABSENTEEISM] = new FieldInfoEntry("DAILYEMPLOYEEABSENTEEISM", 6);
		m_arrFieldInfo[SP_FTEPAIDHOURS] = new FieldInfoEntry("FTEPAIDHOURS", 2);
		m_arrFieldInfo[SP_FTEPHONEHOURS] = new FieldInfoEntry("FTEPHONEHOURS", 2);
		m_arrFieldInfo[SP_FTEWAGE] = new FieldInfoEntry("FTEWAGE", 2);
		m_arrFieldInfo[SP_ISSKILLBASED] = new FieldInfoEntry("ISSKILLBASED", 0);
		m_arrFieldInfo[SP_ALLOWEDITINGOFAR] = new FieldInfoEntry("ALLOWEDITINGOFAR", 0);
		m_arrFieldInfo[SP_ISMANUALARMODE] = new FieldInfoEntry("ISMANUALARMODE", 0);
		m_arrFieldInfo[SP_CREATED] = new FieldInfoEntry("CREATED", 7);
		m_arrFieldInfo[SP_CREATEDBY] = new FieldInfoEntry("CREATEDBY", 6);
		m_arrFieldInfo[SP_MODIFIED] = new FieldInfoEntry("MODIFIED", 7);
		m_arrFieldInfo[SP_MODIFIEDBY] = new FieldInfoEntry("MODIFIEDBY", 6);
	}

	@Override
	public com.obritix.ejb.bbm.vo.FieldInfoEntry[] getFieldInfo()
	{
		// Returns the shared static array itself, so a caller that writes into it changes the
		// metadata for every instance.
		return m_arrFieldInfo;
	}

	@Override
	public String getTableName() { return m_strTableName; }

	/**
	 * Unlike SPEmpTemplateFieldInfo and SPQueueFieldInfo, which point at their SID column, this
	 * table has no SID entry and uses its ID column at index 0.
	 */
	@Override
	public int getIDFieldIndex() { return SP_ID; }
}
