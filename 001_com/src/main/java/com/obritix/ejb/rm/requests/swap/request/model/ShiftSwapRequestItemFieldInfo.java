/*
 * Describes the four-column layout of a SHIFTSWAPREQUESTITEM row for the FieldInfo framework:
 * fixed column indexes, the table name, which columns hold the row ID and the parent request ID,
 * and one one-to-one child link through the swap item ID column. The entries array is filled once,
 * when the class loads, by RequestUtil.initFieldInfoEntries. It is given this class, the name
 * prefix and the field count.
 */
package com.obritix.ejb.rm.requests.swap.request.model;

import com.obritix.ejb.bbm.vo.ChildInfoEntry;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;

public class ShiftSwapRequestItemFieldInfo extends FieldInfo {

    public static final int SHIFTSWAPREQUESTITEM_I_ID = 0;
    public static final int SHIFTSWAPREQUESTITEM_I_SHIFTSWAPREQUESTID = 1;
    public static final int SHIFTSWAPREQUESTITEM_I_SHIFTSWAPITEMID = 2;
    public static final int SHIFTSWAPREQUESTITEM_N_ITEMORDER = 3;

    /**
     * Must equal the number of index constants above (0 to 3), because it sizes the entries array.
     */
    public static final int SHIFTSWAPREQUESTITEMNUMOFFIELDS = 4;

    /**
     * Index 0 is the position of the only entry in s_childInfo.
     */
    public static final int ITEM_CHILD_TYPE = 0;

    private static ChildInfoEntry[] s_childInfo = { ChildInfoEntry.oneToOneChild(SHIFTSWAPREQUESTITEM_I_SHIFTSWAPITEMID) };

    /**
     * Declared before the static block so that the array exists when that block fills it.
     */
    private static final FieldInfoEntry[] m_arrFieldInfo = new FieldInfoEntry[SHIFTSWAPREQUESTITEMNUMOFFIELDS];

    private static String m_strTableName = "SHIFTSWAPREQUESTITEM";

    static {
        RequestUtil.initFieldInfoEntries(m_arrFieldInfo, ShiftSwapRequestItemFieldInfo.class, "SHIFTSWAPREQUESTITEM_",
                SHIFTSWAPREQUESTITEMNUMOFFIELDS);
    }

    public ChildInfoEntry[] getChildInfo() {
        return s_childInfo;
    }

    public String getTableName() {
        return m_strTableName;
    }

    public int getIDFieldIndex() {
        return SHIFTSWAPREQUESTITEM_I_ID;
    }

    /**
     * Column 1 links each item row to its owning shift swap request.
     */
    public int getParentIDFieldIndex() {
        return SHIFTSWAPREQUESTITEM_I_SHIFTSWAPREQUESTID;
    }

    /**
     * @see com.obritix.ejb.bbm.vo.FieldInfo#getFieldInfo()
     */
    public FieldInfoEntry[] getFieldInfo() {
        return m_arrFieldInfo;
    }

}
