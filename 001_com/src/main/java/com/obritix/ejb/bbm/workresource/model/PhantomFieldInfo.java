/*
 * Describes the PHANTOM table for Phantom value objects. It lists three columns in a static array,
 * plus two extra field indexes that come after the columns and are stored by Phantom itself. It
 * also declares two one-to-many child lists and reports the employee template ID as the link to
 * the parent.
 */
package com.obritix.ejb.bbm.workresource.model;

import com.obritix.ejb.bbm.vo.ChildInfoEntry;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

/**
 * The static information template for the Phantom value object class.
 *
 */
public final class PhantomFieldInfo extends FieldInfo {
    private static final long serialVersionUID = 1L;

    public final static int PHANTOM_ID = 0;
    public final static int PHANTOM_NAME = 1;
    public final static int PHANTOM_EMPLOYEETEMPLATEID = 2;
    /**
     * Equals 3: it sizes the column array and marks where the extra fields begin.
     */
    public final static int PHANTOM_NUMOFFIELDS = PHANTOM_EMPLOYEETEMPLATEID + 1;  
    // Extended fields
    public final static int PHANTOM_ORGANIZATIONID = PHANTOM_NUMOFFIELDS;    // 3  
    public final static int PHANTOM_PAYPOLICYID = PHANTOM_NUMOFFIELDS + 1; // 4
    /**
     * Evaluates to 3 + 2 - 3 = 2, the length of Phantom's m_fields_ext array.
     */
    public final static int NUMOFFIELDS_EXT = PHANTOM_ORGANIZATIONID + 2 - PHANTOM_NUMOFFIELDS;

    private static FieldInfoEntry[] m_arrFieldInfo;

    private static String m_strTableName = "PHANTOM";

    static {
        m_arrFieldInfo = new FieldInfoEntry[PHANTOM_NUMOFFIELDS];
        m_arrFieldInfo[PHANTOM_ID] = new FieldInfoEntry("ID", 13);
        m_arrFieldInfo[PHANTOM_NAME] = new FieldInfoEntry("NAME", 6); 
        m_arrFieldInfo[PHANTOM_EMPLOYEETEMPLATEID] = new FieldInfoEntry("EMPTEMPLATEID", 13);
    }

    public String getTableName() {
        return m_strTableName;
    }

    public int getIDFieldIndex() {
        return PHANTOM_ID;
    }

    public FieldInfoEntry[] getFieldInfo() {
        return m_arrFieldInfo;
    }

    public final static int CHILD_WRASSIGNMENT = 0;
    public final static int CHILD_PAYPOLICY = 1;

    /**
     * Positions match CHILD_WRASSIGNMENT (0) and CHILD_PAYPOLICY (1), so reordering this array
     * means renumbering those constants.
     */
    private static ChildInfoEntry[] m_arrChildInfo =
        new ChildInfoEntry[] {
            ChildInfoEntry.oneToManyChild(),    // WorkResourceAssignment
            ChildInfoEntry.oneToManyChild(),    // WorkResourcePayPolicy
    };

    public ChildInfoEntry[] getChildInfo() {
        return m_arrChildInfo;
    }

    /**
     * @see com.obritix.ejb.bbm.vo.FieldInfo#getParentIDFieldIndex()
     */
    public int getParentIDFieldIndex() {
        // The parent ID is the employee template column, index 2.
        return PHANTOM_EMPLOYEETEMPLATEID;
    }
}
