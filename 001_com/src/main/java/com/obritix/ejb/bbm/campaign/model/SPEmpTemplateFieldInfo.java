/*
 * Describes the columns of the SPEMPTEMPLATE table for SPEmpTemplate, which keeps one shared
 * instance and reads or writes each column by passing one of the index constants below to the base
 * class field accessors. A static block fills one FieldInfoEntry per index with a column name and
 * a numeric type code. The overrides then hand the array, the table name and the identity column's
 * index to the base class.
 */
package com.obritix.ejb.bbm.campaign.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

public final class SPEmpTemplateFieldInfo extends FieldInfo
{
	private static final long serialVersionUID = 1L;

    public static final int SPET_ID                            =  0;
    public static final int SPET_SID                           =  1;
    public static final int SPET_SPID                          =  2;
    public static final int SPET_EMPTEMPLATEID                 =  3;
    public static final int SPET_MINALLOCATIONPERCENTAGE       =  4;
    public static final int SPET_MAXALLOCATIONPERCENTAGE       =  5;
    public static final int SPET_MINNUMOFEMPLOYEES             =  6;
    public static final int SPET_MAXNUMOFEMPLOYEES             =  7;
    public static final int SPET_USEALLOCATIONPERCENTAGE       =  8;
    public static final int SPET_BPTIMESTAMP                   =  9;
    public static final int SPET_CONNECTIONID                  = 10;
    public static final int SPET_CREATED                       = 11;
    public static final int SPET_CREATEDBY                     = 12;
    public static final int SPET_MODIFIED                      = 13;
    public static final int SPET_MODIFIEDBY                    = 14;
    /**
     * Sizes the entry array and must be one more than the highest index, here 14 + 1 = 15; a new
     * column needs its own index and a larger count, or the static block fails with an index out
     * of range.
     */
    public static final int SPET_NUMOFFIELDS                   = 15;

	private static FieldInfoEntry[] m_arrFieldInfo = new FieldInfoEntry[SPET_NUMOFFIELDS];
	private static String m_strTableName = "SPEMPTEMPLATE";

	/**
	 * Static initialisers run in source order, so this block must stay below the array
	 * declaration; placed above it, the array initialiser would run afterwards and replace the
	 * filled array with an empty one.
	 */
	static
	{
		m_arrFieldInfo[SPET_ID] = new FieldInfoEntry("ID", 13);
		m_arrFieldInfo[SPET_SID] = new FieldInfoEntry("SID", 13);
		m_arrFieldInfo[SPET_SPID] = new FieldInfoEntry("SPID", 13);
		m_arrFieldInfo[SPET_EMPTEMPLATEID] = new FieldInfoEntry("EMPTEMPLATEID", 13);
		m_arrFieldInfo[SPET_MINALLOCATIONPERCENTAGE] = new FieldInfoEntry("MINALLOCATIONPERCENTAGE", 2);
		m_arrFieldInfo[SPET_MAXALLOCATIONPERCENTAGE] = new FieldInfoEntry("MAXALLOCATIONPERCENTAGE", 2);
		m_arrFieldInfo[SPET_MINNUMOFEMPLOYEES] = new FieldInfoEntry("MINNUMOFEMPLOYEES", 2);
		m_arrFieldInfo[SPET_MAXNUMOFEMPLOYEES] = new FieldInfoEntry("MAXNUMOFEMPLOYEES", 2);
		m_arrFieldInfo[SPET_USEALLOCATIONPERCENTAGE] = new FieldInfoEntry("USEALLOCATIONPERCENTAGE", 2);
		m_arrFieldInfo[SPET_BPTIMESTAMP] = new FieldInfoEntry("BPTIMESTAMP", 6);
		m_arrFieldInfo[SPET_CONNECTIONID] = new FieldInfoEntry("CONNECTIONID", 2);
		m_arrFieldInfo[SPET_CREATED] = new FieldInfoEntry("CREATED", 9);
		m_arrFieldInfo[SPET_CREATEDBY] = new FieldInfoEntry("CREATEDBY", 6);
		m_arrFieldInfo[SPET_MODIFIED] = new FieldInfoEntry("MODIFIED", 9);
		m_arrFieldInfo[SPET_MODIFIEDBY] = new FieldInfoEntry("MODIFIEDBY", 6);
	}

	@Override
	public com.obritix.ejb.bbm.vo.FieldInfoEntry[] getFieldInfo()
	{
		return m_arrFieldInfo;
	}

	@Override
	public String getTableName() { return m_strTableName; }

	/**
	 * The literal 1 is SPET_SID, so SID rather than ID is the identity column, matching
	 * SPEmpTemplate.getID; it has to follow SPET_SID if that index is ever renumbered.
	 */
	@Override
	public int getIDFieldIndex() { return 1; }


	public SPEmpTemplateFieldInfo() { super(); }
}
