/*
 * Describes the goal-series table for the value-object and DAO layer: the index constants name
 * slots in a static array of entries, each pairing a column name with a numeric code, and the
 * overrides report the table name, the row ID slot and the parent slot. All instances share the
 * same static name and array.
 */
package com.calbeno.ejb.bbm.servicegoals.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

public class ServiceGoalsTimeSeriesDataItemFieldInfo extends FieldInfo
{
	private static final long serialVersionUID = 407249147420362351L;
	public static final int SPQUEUEGOALSERIES_ID = 0;
    public static final int SPQUEUEGOALSERIES_SPQUEUEID = 1;
    public static final int SPQUEUEGOALSERIES_DATETIME = 2;
    public static final int SPQUEUEGOALSERIES_SLPERCENT = 3;
    public static final int SPQUEUEGOALSERIES_ASA = 4;
    public static final int SPQUEUEGOALSERIES_OCCUPANCY = 5;
    public static final int SPQUEUEGOALSERIES_MAXDIALS = 6;
    public static final int SPQUEUEGOALSERIES_CREATED = 7;
    public static final int SPQUEUEGOALSERIES_CREATEDBY = 8;
    public static final int SPQUEUEGOALSERIES_MODIFIED = 9;
    public static final int SPQUEUEGOALSERIES_MODIFIEDBY = 10;
    public static final int NUMOFFIELDS = 11;
	private static FieldInfoEntry[] m_arrFieldInfo;
    private static String m_strTableName;


    static
    {
        // The size 11 must match NUMOFFIELDS and the highest index constant plus one, so adding a
        // column means changing all three.
        m_arrFieldInfo = new FieldInfoEntry[11];
        m_strTableName = "SPQUEUEGOALSERIES";
        m_arrFieldInfo[0] = new FieldInfoEntry("ID", 13);
        m_arrFieldInfo[1] = new FieldInfoEntry("SPQUEUEID", 13);
        m_arrFieldInfo[2] = new FieldInfoEntry ("DATETIME", 9);
        m_arrFieldInfo[3] = new FieldInfoEntry ("SLPERCENT", 5);
        m_arrFieldInfo[4] = new FieldInfoEntry ("ASA", 4);
        m_arrFieldInfo[5] = new FieldInfoEntry ("OCCUPANCY", 4);
        m_arrFieldInfo[6] = new FieldInfoEntry ("MAXDIALS", 4);
        m_arrFieldInfo[7] = new FieldInfoEntry("CREATED", 7);
        m_arrFieldInfo[8] = new FieldInfoEntry ("CREATEDBY", 6);
        m_arrFieldInfo[9] = new FieldInfoEntry("MODIFIED", 7);
        m_arrFieldInfo[10] = new FieldInfoEntry("MODIFIEDBY", 6);
    }
    @Override
    public String getTableName()
    {
        return m_strTableName;
    }

    @Override
    public int getIDFieldIndex()
    {
        return 0;
    }

    @Override
    public FieldInfoEntry[] getFieldInfo()
    {
        // Returns the shared array itself, so a caller that changes an entry changes it for every
        // instance.
        return m_arrFieldInfo;
    }


	@Override
	public int getParentIDFieldIndex() {
		// Slot 1 is the queue column, the one the goal-series DAO deletes by.
		return 1;
	}
}
