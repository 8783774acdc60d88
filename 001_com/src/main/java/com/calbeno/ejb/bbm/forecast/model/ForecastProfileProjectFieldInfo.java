/*
 * Describes the FORECASTPROFILEPROJECT table layout for the FieldInfo base class, in the same way
 * as the list table's field info. Public index constants name slots 0 to 9, and a static block
 * fills one shared array with a column name and a type code per slot. The overrides return the
 * table name, the key slot and the array. ForecastProfileProject reads and writes its fields
 * through these indexes.
 */
package com.calbeno.ejb.bbm.forecast.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

public class ForecastProfileProjectFieldInfo extends FieldInfo {
    private static final long serialVersionUID = 1L;
    /**
     * Array size; it must equal the highest index plus one. The array below is created with this
     * size before the static block runs, because static initializers execute in text order, so the
     * declarations must stay above the block.
     */
    private static final int PROJECT_NUMOFFIELDS = 10;

    // FORECASTPROFILEPROJECT Table
    private static FieldInfoEntry[] m_arrFieldInfo = new FieldInfoEntry[PROJECT_NUMOFFIELDS];
    private static String m_strTableName = "FORECASTPROFILEPROJECT";
    public static final int FORECASTPROFILEPROJECT_ID = 0;

    public static final int FORECASTPROFILEPROJECT_QUEUEID = 1;

    public static final int FORECASTPROFILEPROJECT_FORECASTPROFILEID = 2;

    public static final int FORECASTPROFILEPROJECT_STARTTIME = 3;

    public static final int FORECASTPROFILEPROJECT_ENDTIME = 4;

    public static final int FORECASTPROFILEPROJECT_TOTALDURATION = 5;

    public static final int FORECASTPROFILEPROJECT_CREATEDBY = 6;

    public static final int FORECASTPROFILEPROJECT_MODIFIED = 7;

    public static final int FORECASTPROFILEPROJECT_MODIFIEDBY = 8;

    public static final int FORECASTPROFILEPROJECT_CREATED = 9;

    // column name and data type code per field
    static {
        m_arrFieldInfo[FORECASTPROFILEPROJECT_ID] = new FieldInfoEntry("ID", 13);
        m_arrFieldInfo[FORECASTPROFILEPROJECT_QUEUEID] = new FieldInfoEntry("QUEUEID", 13);
        m_arrFieldInfo[FORECASTPROFILEPROJECT_FORECASTPROFILEID] = new FieldInfoEntry("FORECASTPROFILEID", 13);
        m_arrFieldInfo[FORECASTPROFILEPROJECT_STARTTIME] = new FieldInfoEntry("STARTTIME", 9);
        m_arrFieldInfo[FORECASTPROFILEPROJECT_ENDTIME] = new FieldInfoEntry("ENDTIME", 9);
        m_arrFieldInfo[FORECASTPROFILEPROJECT_TOTALDURATION] = new FieldInfoEntry("TOTALDURATION", 2);
        m_arrFieldInfo[FORECASTPROFILEPROJECT_CREATEDBY] = new FieldInfoEntry("CREATEDBY", 6);
        // CREATED and MODIFIED use type code 7 here, while the list table's field info registers
        // them with 9.
        m_arrFieldInfo[FORECASTPROFILEPROJECT_MODIFIED] = new FieldInfoEntry("MODIFIED", 7);
        m_arrFieldInfo[FORECASTPROFILEPROJECT_MODIFIEDBY] = new FieldInfoEntry("MODIFIEDBY", 6);
        m_arrFieldInfo[FORECASTPROFILEPROJECT_CREATED] = new FieldInfoEntry("CREATED", 7);
    }

    @Override
    public String getTableName() {
        return m_strTableName;
    }

    @Override
    public int getIDFieldIndex() {
        return FORECASTPROFILEPROJECT_ID;
    }

    @Override
    public FieldInfoEntry[] getFieldInfo() {
        return m_arrFieldInfo;
    }

}
