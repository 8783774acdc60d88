/*
 * Describes the storage layout for TrendingConfig: each index constant names a slot in the value
 * object, and the static block binds every slot to a column of the TRENDCONFIG table.
 * TrendingConfig reads this layout through one shared instance, so these indexes must stay in step
 * with its accessors.
 */
package com.obritix.ejb.bbm.pulse.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

public final class TrendingConfigFieldInfo extends FieldInfo {
    private static final long serialVersionUID = 1L;
    public static final int TRENDINGCONFIG_ID = 0;
	public static final int TRENDINGCONFIG_USERID = 1;
	public static final int TRENDINGCONFIG_SPID = 2;
	public static final int TRENDINGCONFIG_APPLYWINDOWTYPE = 3;
    public static final int TRENDINGCONFIG_APPLYWINDOWOFFSET = 4;
	/**
	 * Start and end indexes of the three windows form consecutive blocks, 5 to 7 and 8 to 10;
	 * TrendingConfig computes START2 + i and END2 + i, so reordering them would move windows onto
	 * the wrong columns.
	 */
	public static final int TRENDINGCONFIG_HSTEXCWINSTART1 = 5;
	public static final int TRENDINGCONFIG_HSTEXCWINSTART2 = 6;
	public static final int TRENDINGCONFIG_HSTEXCWINSTART3 = 7;
	public static final int TRENDINGCONFIG_HSTEXCWINEND1 = 8;
	public static final int TRENDINGCONFIG_HSTEXCWINEND2 = 9;
	public static final int TRENDINGCONFIG_HSTEXCWINEND3 = 10;
    public static final int TRENDINGCONFIG_TRENDINGRATE = 11;
    public static final int TRENDINGCONFIG_LASTUPDATE = 12;

    /**
     * Sizes the entry array and must stay one past the highest index, 12.
     */
    private static final int TRENDINGCONFIG_NUMOFFIELDS = 13;

    private static FieldInfoEntry[] m_arrFieldInfo = new FieldInfoEntry[TRENDINGCONFIG_NUMOFFIELDS];
    private static String m_strTableName = "TRENDCONFIG";

    public String getTableName() {
        return m_strTableName;
    }

    public int getIDFieldIndex() {
        return TRENDINGCONFIG_ID;
    }


    static {
        // Entries are placed by index constant, so their order here does not matter; every slot
        // from 0 to 12 is filled.
        m_arrFieldInfo[TRENDINGCONFIG_ID] = new FieldInfoEntry("ID", 13);
        m_arrFieldInfo[TRENDINGCONFIG_USERID] = new FieldInfoEntry("BPUSERID", 13);
		m_arrFieldInfo[TRENDINGCONFIG_SPID] = new FieldInfoEntry("SPID", 13);
		m_arrFieldInfo[TRENDINGCONFIG_APPLYWINDOWTYPE] = new FieldInfoEntry("APPLYWINDOWTYPE", 1);
		m_arrFieldInfo[TRENDINGCONFIG_APPLYWINDOWOFFSET] = new FieldInfoEntry("APPLYWINDOWOFFSET", 2);
		m_arrFieldInfo[TRENDINGCONFIG_HSTEXCWINSTART1] = new FieldInfoEntry("START1", 9);
		m_arrFieldInfo[TRENDINGCONFIG_HSTEXCWINEND1] = new FieldInfoEntry("END1", 9);
		m_arrFieldInfo[TRENDINGCONFIG_HSTEXCWINSTART2] = new FieldInfoEntry("START2", 9);
		m_arrFieldInfo[TRENDINGCONFIG_HSTEXCWINEND2] = new FieldInfoEntry("END2", 9);
		m_arrFieldInfo[TRENDINGCONFIG_HSTEXCWINSTART3] = new FieldInfoEntry("START3", 9);
		m_arrFieldInfo[TRENDINGCONFIG_HSTEXCWINEND3] = new FieldInfoEntry("END3", 9);
		m_arrFieldInfo[TRENDINGCONFIG_TRENDINGRATE] = new FieldInfoEntry("TRENDINGRATE", 1);
        m_arrFieldInfo[TRENDINGCONFIG_LASTUPDATE] = new FieldInfoEntry("LASTMODIFIEDAT", 7);
    }

    public FieldInfoEntry[] getFieldInfo() {
           return m_arrFieldInfo;
    }

}
