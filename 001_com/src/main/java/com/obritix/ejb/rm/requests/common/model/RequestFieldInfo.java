/*
 * Describes the REQUEST table to the generic FieldInfo machinery: its table name, id field, eight
 * field entries and two child relations. The field entries are filled once in the static block,
 * and every instance returns the same static arrays.
 */
package com.obritix.ejb.rm.requests.common.model;

import com.obritix.ejb.bbm.vo.ChildInfoEntry;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;

public class RequestFieldInfo extends FieldInfo {

    private static String REQUEST_TABLENAME = "REQUEST";

    public static final int REQUEST_I_ID = 0;

    public static final int REQUEST_I_CREATORID = 1;

    public static final int REQUEST_S_REQUESTTYPE = 2;

    public static final int REQUEST_S_REQUESTSTATUS = 3;

    public static final int REQUEST_D_SUBMITTEDON = 4;

    public static final int REQUEST_D_LASTMODIFIEDAT = 5;

    public static final int REQUEST_I_EMPLOYEEID = 6;

    public static final int REQUEST_D_EXPIRATIONDATE = 7;

    /**
     * Must equal the number of REQUEST_ index constants (0 to 7), since it sizes the entry array.
     */
    private static final int REQUEST_NUM_OF_FIELDS = 8;

    private static FieldInfoEntry[] m_arrFieldInfo = new FieldInfoEntry[REQUEST_NUM_OF_FIELDS];

    public static final int AUDIT_TRAIL_CHILD_TYPE = 0;

    public static final int CHILD_TYPE_EMPLOYEE = 1;

    /**
     * Adjust this value as more children are added
     */
    protected static final int REQUEST_NUM_OF_CHILDREN = 2;

    /**
     * Entries are ordered by the child type constants: index 0 is the audit trail, index 1 is the
     * employee, which is linked through the REQUEST_I_EMPLOYEEID field.
     */
    private static ChildInfoEntry[] m_childInfo = {
            /* audit trail */ChildInfoEntry.oneToManyChild(),
            /* employee */ChildInfoEntry.oneToOneChild(REQUEST_I_EMPLOYEEID), };

    // Miscellaneous constants that are used in combination of various fields...
    public static final String COLNAME_REQUESTSTATUS;
    static {
        // Sanity check...
        assert m_childInfo.length == REQUEST_NUM_OF_CHILDREN : "m_childInfo.length != REQUEST_NUM_OF_CHILDREN: "
                + m_childInfo.length + ',' + REQUEST_NUM_OF_CHILDREN;

        // The entries must be filled before the status column name is read from index 3, which is
        // REQUEST_S_REQUESTSTATUS.
        RequestUtil.initFieldInfoEntries(m_arrFieldInfo,
            RequestFieldInfo.class, "REQUEST_", REQUEST_NUM_OF_FIELDS);
        COLNAME_REQUESTSTATUS = m_arrFieldInfo[3].getFieldName();
    }

    @Override
    public String getTableName() {
        return REQUEST_TABLENAME;
    }

    @Override
    public int getIDFieldIndex() {
        return REQUEST_I_ID;
    }

    @Override
    public FieldInfoEntry[] getFieldInfo() {
        // Returns the shared static array itself, so any change a caller makes is seen by every
        // instance.
        return m_arrFieldInfo;
    }

    @Override
    public ChildInfoEntry[] getChildInfo() {
        return m_childInfo;
    }
}
