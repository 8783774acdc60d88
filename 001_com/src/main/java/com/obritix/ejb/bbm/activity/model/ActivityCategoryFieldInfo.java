package com.obritix.ejb.bbm.activity.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

/**
 * Contains field metadata for value object {@link ActivityCategory}.
 *
 * <p>Note: Modifications to this Java source file should be done
 * by hand.
 *
 * @see ActivityCategory
 */
public class ActivityCategoryFieldInfo extends FieldInfo {

	private static final long serialVersionUID = 1L;



	//
    // Fields
    //
    public static final int ACTIVITYCATEGORY_ID = 0;
    /**
     * These indexes are positions in m_arrFieldInfo and in each value object's field storage. They
     * must stay unique, run from 0 to 8 with no gaps, and match the order used by writeExternal
     * and readExternal.
     */
    public static final int ACTIVITYCATEGORY_NAME = 1;
    public static final int DESCRIPTION = 2;
    public static final int ORGANIZATION_ID = 3;
    public static final int ISDELETED = 4;
    public static final int ISVISIBLETOTIMECOLLECTION = 5;
    public static final int ISTIMEOFFWITHALLOTMENT = 6;
    public static final int TOACCRUALSCHEDULE = 7;
    public static final int TO_ACCRUAL_POLICY = 8;
    //
    // Private Constant Members
    //
    private static final int ACTIVITY_NUMOFFIELDS = 9;

    private static FieldInfoEntry[] m_arrFieldInfo;
    /**
     * The same string as ActivityCategory.OBJECT_TYPE_ACTIVITYCATEGORY. It names the table that
     * the column names below belong to.
     */
    private static String m_strTableName = "ACTIVITYCATEGORY";

    //
    // Static Initialization
    //
    static {
        // Every slot from 0 to 8 is filled below. A slot left empty would leave a null entry in
        // the array returned by getFieldInfo.
        m_arrFieldInfo = new FieldInfoEntry[9];
        // Each entry pairs a column name with a numeric type code. The ID and ORGANIZATIONID
        // columns share the same code.
        m_arrFieldInfo[ACTIVITYCATEGORY_ID] = new FieldInfoEntry("ID",
                13);
        m_arrFieldInfo[ACTIVITYCATEGORY_NAME] = new FieldInfoEntry("NAME",
                6);
        m_arrFieldInfo[DESCRIPTION] = new FieldInfoEntry("DESCRIPTION",
                6);
        m_arrFieldInfo[ORGANIZATION_ID] = new FieldInfoEntry("ORGANIZATIONID",
                13);
        m_arrFieldInfo[ISDELETED] = new FieldInfoEntry("ISDELETED",
                0);
        m_arrFieldInfo[ISVISIBLETOTIMECOLLECTION] = new FieldInfoEntry(
            "ISVISIBLETOTIMECOLLECTION", 0); 
            m_arrFieldInfo[ISTIMEOFFWITHALLOTMENT] = new FieldInfoEntry(
                        "ISTIMEOFFWITHALLOTMENT", 0);
             // The Java constants carry a TO prefix, but the column names do not. Both accrual
             // columns use the same type code as each other.
             m_arrFieldInfo[TOACCRUALSCHEDULE] = new FieldInfoEntry(
                            "ACCRUALSCHEDULE", 2);
             m_arrFieldInfo[TO_ACCRUAL_POLICY] = new FieldInfoEntry(
                                "ACCRUALPOLICY", 2);
                        
        }

    //
    // Methods
    //

    /**
     * Returns the table name associated with the value objects
     * to which this object relates to.
     *
     * @return The table name.
     */
    public String getTableName() {
        return (m_strTableName);
    }

    /**
     * Returns the index of the identity field within the array
     * returned by the {@link #getFieldInfo <code>getFieldInfo</code>}
     * method.
     *
     * @return The index of the identity column.
     * @see #getFieldInfo
     */
    public int getIDFieldIndex() {
        // Index 0 is the identity column, ID.
        return (ACTIVITYCATEGORY_ID);
    }

    /**
     * Returns the field meta-data for the value objects.
     *
     * @return The field meta-data.
     */
    public FieldInfoEntry[] getFieldInfo() {
        return (m_arrFieldInfo);
    }
}
