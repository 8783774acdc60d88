package com.obritix.ejb.bbm.workresource.model;

import com.obritix.ejb.bbm.vo.ChildInfoEntry;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

/**
 * The static information template for the Person value object class.
 *
 */
public final class PersonFieldInfo extends FieldInfo {

    private static final long serialVersionUID = 1L;

    public final static int PERSON_ID = 0;


    public final static int PERSON_FIRSTNAME = 1;


    public final static int PERSON_LASTNAME = 2;


    public final static int PERSON_MIDDLEINITIAL = 3;


    public final static int PERSON_SUFFIX = 4;


    public final static int PERSON_SSN = 5;


    public final static int PERSON_BIRTHDATE = 6;


    public final static int PERSON_PFIRSTNAME = 7;


    public final static int PERSON_PLASTNAME = 8;
    /**
     * Derived from the last index, so the count is 9 (indexes 0 to 8); a field added after
     * PLASTNAME must become the new base of this sum.
     */
    private final static int PERSON_NUMOFFIELDS = PERSON_PLASTNAME + 1;



    /**
     * Child indexes must match the order of the entries in m_arrChildInfo below.
     */
    public final static int CHILD_PERSONCONTACT = 0;
    public final static int CHILD_PERSONADDRESS = 1;
    private static ChildInfoEntry[] m_arrChildInfo = {
            ChildInfoEntry.oneToManyChild(),            // contact
            ChildInfoEntry.oneToManyChild(),            // address
    };


    private static FieldInfoEntry[] m_arrFieldInfo;

    private static String m_strTableName = "PERSON";

    static {
        m_arrFieldInfo = new FieldInfoEntry[PERSON_NUMOFFIELDS];
        m_arrFieldInfo[PERSON_ID] = new FieldInfoEntry("ID", 13);
        m_arrFieldInfo[PERSON_FIRSTNAME] = new FieldInfoEntry("FIRSTNAME", 6);
        m_arrFieldInfo[PERSON_LASTNAME] = new FieldInfoEntry("LASTNAME", 6);
        m_arrFieldInfo[PERSON_MIDDLEINITIAL] = new FieldInfoEntry("MIDDLEINITIAL", 6);
        m_arrFieldInfo[PERSON_SUFFIX] = new FieldInfoEntry("SUFFIX", 6);
        m_arrFieldInfo[PERSON_SSN] = new FieldInfoEntry("SSN", 6);
        // BIRTHDATE uses type code 9 here, while the BirthDate entry in PersonDataFieldInfo uses
        // 7.
        m_arrFieldInfo[PERSON_BIRTHDATE] = new FieldInfoEntry("BIRTHDATE", 9);
        m_arrFieldInfo[PERSON_PFIRSTNAME] = new FieldInfoEntry("PFIRSTNAME", 6);
        m_arrFieldInfo[PERSON_PLASTNAME] = new FieldInfoEntry("PLASTNAME", 6);
    }


    /**
     * Each instance turns change notification on; the static field and child tables are shared by
     * all instances.
     */
    public PersonFieldInfo() {
        setNotifiable(true);        // enable change notification
    }

    /**
     * Return the table name that corresponds to this info template.
     */
    public String getTableName() {
        return m_strTableName;
    }

    /**
     * Get the index of the ID field of a class that corresponds to
     * this template.
     */
    public int getIDFieldIndex() {
        return PERSON_ID;
    }

    /**
     * Get the static information for a class that corresponds to this template.
     */
    public FieldInfoEntry[] getFieldInfo() {
        return m_arrFieldInfo;
    }

    public ChildInfoEntry[] getChildInfo() {
        return m_arrChildInfo;
    }

}
