/*
 * Describes the TIMEOFFBIDACTIVITY table for TimeOffBidActivity. Each index constant names one
 * slot in a single static entry array, and the activity's accessors read and write through those
 * slots. The two index methods tell the base class which slots hold the row's own ID and its
 * parent bid's ID.
 */
package com.obritix.ejb.rm.setup.timeoffbid.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

public class TimeOffBidActivityFieldInfo extends FieldInfo
{

	private static final long serialVersionUID = 1L;

    public static final int TIMEOFFBIDACTIVITY_ID = 0;
    public static final int TIMEOFFBIDACTIVITY_TIMEOFFBIDID = 1;
    public static final int TIMEOFFBIDACTIVITY_ACTIVITYID = 2;
    /**
     * Array length; a new field needs the next free index and this count raised, or the static
     * block overruns the array when the class loads.
     */
    public static final int NUMOFFIELDS = 3;

    private static FieldInfoEntry[] m_arrFieldInfo = new FieldInfoEntry[NUMOFFIELDS];
    private static String m_strTableName = "TIMEOFFBIDACTIVITY";

    static
    {
        m_arrFieldInfo[TIMEOFFBIDACTIVITY_ID] = new FieldInfoEntry("ID", 13);
        m_arrFieldInfo[TIMEOFFBIDACTIVITY_TIMEOFFBIDID] = new FieldInfoEntry("TIMEOFFBIDID", 13);
        m_arrFieldInfo[TIMEOFFBIDACTIVITY_ACTIVITYID] = new FieldInfoEntry("ACTIVITYID", 13);

    }

    public String getTableName() {
        return m_strTableName;
    }

    public int getIDFieldIndex() {
        return 0;
    }

    /**
     * Index 1 is TIMEOFFBIDACTIVITY_TIMEOFFBIDID, the column that ties each activity row to its
     * owning TimeOffBid.
     */
    public int getParentIDFieldIndex() {
        return 1;
    }

    public FieldInfoEntry[] getFieldInfo() {
        return m_arrFieldInfo;
    }
    
}
