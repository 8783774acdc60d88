/*
 * Describes the PROJECT table as a fixed array of column entries, one slot per index constant,
 * built once in the static block and shared by every instance. The record key is the SID column at
 * slot 1 rather than ID at slot 0, and the SID entry is the only one here built with the
 * three-argument constructor, passing false.
 */
package com.obritix.ejb.bbm.workrules.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

/**
 * Field metadata for the PROJECT table; each index constant is the slot of that column in
 * m_arrFieldInfo and the slot ProjectRules reads and writes.
 */
public class ProjectRulesFieldInfo extends FieldInfo
{
    private static final long serialVersionUID = 1L;

    public static final int PROJECT_ID                   = 0;
    public static final int PROJECT_SID                  = 1;
    public static final int PROJECT_ORGANIZATIONID       = 2;
    public static final int PROJECT_CAMPAIGNID           = 3;
    public static final int PROJECT_ACTIVITYID           = 4;
    public static final int PROJECT_NAME                 = 5;
    public static final int PROJECT_DESCRIPTION          = 6;
    public static final int PROJECT_DURATION             = 7;
    public static final int PROJECT_MAXSIMULTANEOUS      = 8;
    public static final int PROJECT_DAILYMAXPEREMPLOYEE  = 9;
    public static final int PROJECT_WEEKLYMAXPEREMPLOYEE = 10;
    public static final int PROJECT_DELETEONDATE         = 11;
    public static final int PROJECT_CREATED              = 12;
    public static final int PROJECT_CREATEDBY            = 13;
    public static final int PROJECT_MODIFIED             = 14;
    public static final int PROJECT_MODIFIEDBY           = 15;
    /**
     * Sizes m_arrFieldInfo; a new column needs a new index below this value, this value raised by
     * one, and a matching entry in the static block, or its slot stays null.
     */
    public static final int PROJECT_NUMOFFIELDS          = 16;

    private static FieldInfoEntry[] m_arrFieldInfo = new FieldInfoEntry[PROJECT_NUMOFFIELDS];
    private static String m_strTableName = "PROJECT";

    // Second argument is the field's data type code
    static
    {
        // ID keeps slot 0 and is filled like any other column, but it is not the index that
        // getIDFieldIndex returns.
        m_arrFieldInfo[PROJECT_ID]                   = new FieldInfoEntry("ID", 13);
        // as for shifts, records are keyed by SID
        m_arrFieldInfo[PROJECT_SID]                  = new FieldInfoEntry("SID", 13, false);
        m_arrFieldInfo[PROJECT_ORGANIZATIONID]       = new FieldInfoEntry("ORGANIZATIONID", 13);
        m_arrFieldInfo[PROJECT_CAMPAIGNID]           = new FieldInfoEntry("CAMPAIGNID", 13);
        m_arrFieldInfo[PROJECT_ACTIVITYID]           = new FieldInfoEntry("ACTIVITYID", 13);
        m_arrFieldInfo[PROJECT_NAME]                 = new FieldInfoEntry("NAME", 6);
        m_arrFieldInfo[PROJECT_DESCRIPTION]          = new FieldInfoEntry("DESCRIPTION", 6);
        m_arrFieldInfo[PROJECT_DURATION]             = new FieldInfoEntry("DURATION", 2);
        m_arrFieldInfo[PROJECT_MAXSIMULTANEOUS]      = new FieldInfoEntry("MAXSIMULTANEOUS", 2);
        m_arrFieldInfo[PROJECT_DAILYMAXPEREMPLOYEE]  = new FieldInfoEntry("DAILYMAXPEREMPLOYEE", 2);
        m_arrFieldInfo[PROJECT_WEEKLYMAXPEREMPLOYEE] = new FieldInfoEntry("WEEKLYMAXPEREMPLOYEE", 2);
        // DELETEONDATE is the only column in this table with type code 7.
        m_arrFieldInfo[PROJECT_DELETEONDATE]         = new FieldInfoEntry("DELETEONDATE", 7);
        m_arrFieldInfo[PROJECT_CREATED]              = new FieldInfoEntry("CREATED", 9);
        m_arrFieldInfo[PROJECT_CREATEDBY]            = new FieldInfoEntry("CREATEDBY", 6);
        m_arrFieldInfo[PROJECT_MODIFIED]             = new FieldInfoEntry("MODIFIED", 9);
        m_arrFieldInfo[PROJECT_MODIFIEDBY]           = new FieldInfoEntry("MODIFIEDBY", 6);
    }

    public String getTableName()        { return m_strTableName; }
    /**
     * Returns 1, the SID slot, not slot 0, so anything that asks this FieldInfo for the key column
     * gets SID.
     */
    public int getIDFieldIndex()        { return PROJECT_SID; }
    public FieldInfoEntry[] getFieldInfo()    { return m_arrFieldInfo; }
}
