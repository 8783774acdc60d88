/*
 * Maps TimeOffBid's eighteen values to columns of the TIMEOFFBID table and declares its one child
 * collection. TimeOffBid keeps one static instance of this class and passes the index constants to
 * the base getters and setters, so each constant must match the slot it fills here. The static
 * block fills the entry array once, when the class loads. Every bid then shares that table, along
 * with the single child entry that backs TimeOffBid's activity methods.
 */
package com.obritix.ejb.rm.setup.timeoffbid.model;

import com.obritix.ejb.bbm.vo.ChildInfoEntry;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

public class TimeOffBidFieldInfo extends FieldInfo
{

	private static final long serialVersionUID = 1L;

    public static final int TIMEOFFBID_ID = 0;
    public static final int TIMEOFFBID_NAME = 1;
    public static final int TIMEOFFBID_ORGANIZATIONID = 2;
    public static final int TIMEOFFBID_BIDSTARTTIME = 3;
    public static final int TIMEOFFBID_BIDENDTIME = 4;
    public static final int TIMEOFFBID_REQUESTSTARTTIME = 5;
    public static final int TIMEOFFBID_REQUESTENDTIME = 6;
    public static final int TIMEOFFBID_MINUNITPERCHOICE = 7;
    public static final int TIMEOFFBID_MINVALUEPERCHOICE = 8;
    public static final int TIMEOFFBID_MAXUNITPERCHOICE = 9;
    public static final int TIMEOFFBID_MAXVALUEPERCHOICE = 10;
    public static final int TIMEOFFBID_MAXUNITFORAPPROVAL = 11;
    public static final int TIMEOFFBID_MAXVALUEFORAPPROVAL = 12;
    public static final int TIMEOFFBID_ISAPPROVALMAXVALUEVARIEDBYEMP = 13;
    public static final int TIMEOFFBID_STATUS = 14;
    public static final int TIMEOFFBID_NUMOFBIDDERS = 15;
    public static final int TIMEOFFBID_CREATEDBY = 16;
    public static final int TIMEOFFBID_CREATED = 17;
    /**
     * Sizes the entry array; adding a field means a new index one past CREATED, raising this
     * count, and adding an entry in the static block.
     */
    public static final int NUMOFFIELDS = 18;

    /**
     * Must stay declared above the static block, because field initializers and static blocks run
     * in source order and the block writes into this array.
     */
    private static FieldInfoEntry[] m_arrFieldInfo = new FieldInfoEntry[NUMOFFIELDS];
    private static String m_strTableName = "TIMEOFFBID";

	/**
	 * Position of the activity entry in m_arrChildInfo; TimeOffBid passes it to getChildObjects,
	 * getChildObjectByID, createChildObject, updateChildObject and deleteChildObject, so it must
	 * stay equal to that entry's array position.
	 */
	public static final int CHILD_TIMEOFFBIDACTIVITY = 0;
    private static ChildInfoEntry[] m_arrChildInfo = new ChildInfoEntry[] {
		ChildInfoEntry.oneToManyChild()
    };

    static
    {
        // The second argument is a code shared by like fields. For example, 13 appears on ID and
        // ORGANIZATIONID, and 7 on all four bid and request times.
        m_arrFieldInfo[TIMEOFFBID_ID] = new FieldInfoEntry("ID", 13);
        m_arrFieldInfo[TIMEOFFBID_NAME] = new FieldInfoEntry("NAME", 6);
        m_arrFieldInfo[TIMEOFFBID_ORGANIZATIONID] = new FieldInfoEntry("ORGANIZATIONID", 13);
        m_arrFieldInfo[TIMEOFFBID_BIDSTARTTIME] = new FieldInfoEntry("BIDSTARTTIME", 7);
        m_arrFieldInfo[TIMEOFFBID_BIDENDTIME] = new FieldInfoEntry("BIDENDTIME", 7);
        m_arrFieldInfo[TIMEOFFBID_REQUESTSTARTTIME] = new FieldInfoEntry("REQUESTSTARTTIME", 7);
        m_arrFieldInfo[TIMEOFFBID_REQUESTENDTIME] = new FieldInfoEntry("REQUESTENDTIME", 7);

        m_arrFieldInfo[TIMEOFFBID_MINUNITPERCHOICE] = new FieldInfoEntry("MINUNITPERCHOICE", 2);
        m_arrFieldInfo[TIMEOFFBID_MINVALUEPERCHOICE] = new FieldInfoEntry("MINVALUEPERCHOICE", 2);
        m_arrFieldInfo[TIMEOFFBID_MAXUNITPERCHOICE] = new FieldInfoEntry("MAXUNITPERCHOICE", 2);
        m_arrFieldInfo[TIMEOFFBID_MAXVALUEPERCHOICE] = new FieldInfoEntry("MAXVALUEPERCHOICE", 2);
        m_arrFieldInfo[TIMEOFFBID_MAXUNITFORAPPROVAL] = new FieldInfoEntry("MAXUNITFORAPPROVAL", 2);
        m_arrFieldInfo[TIMEOFFBID_MAXVALUEFORAPPROVAL] = new FieldInfoEntry("MAXVALUEFORAPPROVAL", 2);
        // TimeOffBid reads this slot with getFieldValueBoolean; it is the only entry here with
        // code 0.
        m_arrFieldInfo[TIMEOFFBID_ISAPPROVALMAXVALUEVARIEDBYEMP] = new FieldInfoEntry("ISAPPROVALMAXVALUEVARIEDBYEMP", 0);

        // STATUS holds TimeOffBid.STATUS_OPEN_FOR_BIDDING (0) or STATUS_CLOSED_FOR_BIDDING (1),
        // which isStatusOpen and isStatusClosed compare against.
        m_arrFieldInfo[TIMEOFFBID_STATUS] = new FieldInfoEntry("STATUS", 2);
        m_arrFieldInfo[TIMEOFFBID_NUMOFBIDDERS] = new FieldInfoEntry("NUMOFBIDDERS", 2);
        
        m_arrFieldInfo[TIMEOFFBID_CREATEDBY] = new FieldInfoEntry("CREATEDBY", 6);
        m_arrFieldInfo[TIMEOFFBID_CREATED] = new FieldInfoEntry("CREATED", 6);
    }

    public String getTableName() {
        return m_strTableName;
    }

    public int getIDFieldIndex() {
        return 0;
    }

    public FieldInfoEntry[] getFieldInfo() {
        // Returns the static array itself, so a write into it changes the table for every
        // TimeOffBid.
        return m_arrFieldInfo;
    }

    public ChildInfoEntry[] getChildInfo() {
        return m_arrChildInfo;
    }
    
}
