package com.obritix.ejb.bbm.activity.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

/**
 * Contains field metadata for value object {@link ActivityMedia}.
 *
 * <p>Note: Modifications to this Java source file should be done
 * by hand.
 *
 * @see ActivityMedia
 */
public class ActivityMediaFieldInfo extends FieldInfo
{

	private static final long serialVersionUID = 1L;


	//
    // Fields
    //
    public static final int ACTIVITYMEDIA_ID = 0;
    /**
     * Index 0 is this row's own ID. The two foreign keys follow it at 1 and 2.
     */
    public static final int ACTIVITYID = 1;
    public static final int MEDIAID = 2;

    //
    // Private Constant Members
    //
    private static final int ACTIVITYMEDIA_NUMOFFIELDS = 3;

    private static  FieldInfoEntry[] m_arrFieldInfo;
    private static  String m_strTableName = "ACTIVITYMEDIA";

    //
    // Static Initialization
    //
    static
    {
        // The array is sized by ACTIVITYMEDIA_NUMOFFIELDS, so all three slots must be assigned
        // below.
        m_arrFieldInfo = new FieldInfoEntry[ACTIVITYMEDIA_NUMOFFIELDS];
        // All three columns use the same type code as the other ID columns in this package.
        m_arrFieldInfo[ACTIVITYMEDIA_ID] = new FieldInfoEntry("ID", 13);
        m_arrFieldInfo[ACTIVITYID] = new FieldInfoEntry("ACTIVITYID", 13);
        m_arrFieldInfo[MEDIAID] = new FieldInfoEntry("MEDIAID", 13);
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
    public String getTableName()
    {
        return(m_strTableName);
    }

    /**
     * Returns the index of the identity field within the array
     * returned by the {@link #getFieldInfo <code>getFieldInfo</code>}
     * method.
     *
     * @return The index of the identity column.
     * @see #getFieldInfo
     */
    public int getIDFieldIndex()
    {
        // Index 0, the row's own ID, is the identity. Neither ACTIVITYID nor MEDIAID is the
        // identity field.
        return(ACTIVITYMEDIA_ID);
    }

    /**
     * Returns the field meta-data for the value objects.
     *
     * @return The field meta-data.
     */
    public FieldInfoEntry[] getFieldInfo()
    {
        return(m_arrFieldInfo);
    }
}
