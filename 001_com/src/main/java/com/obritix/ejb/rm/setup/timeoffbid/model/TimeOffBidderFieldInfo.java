/*
 * Maps TimeOffBidder's six values to columns of the TIMEOFFBIDDER table. The index constants are
 * the slots TimeOffBidder's accessors use, and a static block fills one shared entry array once at
 * class load.
 */
package com.obritix.ejb.rm.setup.timeoffbid.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

public class TimeOffBidderFieldInfo extends FieldInfo
{

	private static final long serialVersionUID = 1L;

    public static final int TIMEOFFBIDDER_ID = 0;
    public static final int TIMEOFFBIDDER_TIMEOFFBIDID = 1;
    public static final int TIMEOFFBIDDER_EMPLOYEEID = 2;
    public static final int TIMEOFFBIDDER_STATUS = 3;
    public static final int TIMEOFFBIDDER_MAXNUMOFPERIODS = 4;
    public static final int TIMEOFFBIDDER_PERIODUNIT = 5;
    /**
     * Length of the entry array; a new field needs index 6, a higher count and its own entry
     * below.
     */
    public static final int NUMOFFIELDS = 6;

    private static FieldInfoEntry[] m_arrFieldInfo = new FieldInfoEntry[NUMOFFIELDS];
    private static String m_strTableName = "TIMEOFFBIDDER";

    static
    {
        // Each entry index must equal its constant. ID, TIMEOFFBIDID and EMPLOYEEID share code 13,
        // and the three number fields share code 2.
        m_arrFieldInfo[TIMEOFFBIDDER_ID] = new FieldInfoEntry("ID", 13);
        m_arrFieldInfo[TIMEOFFBIDDER_TIMEOFFBIDID] = new FieldInfoEntry("TIMEOFFBIDID", 13);
        m_arrFieldInfo[TIMEOFFBIDDER_EMPLOYEEID] = new FieldInfoEntry("EMPLOYEEID", 13);
        
        m_arrFieldInfo[TIMEOFFBIDDER_STATUS] = new FieldInfoEntry("STATUS", 2);
        m_arrFieldInfo[TIMEOFFBIDDER_MAXNUMOFPERIODS] = new FieldInfoEntry("MAXNUMOFPERIODS", 2);
        m_arrFieldInfo[TIMEOFFBIDDER_PERIODUNIT] = new FieldInfoEntry("PERIODUNIT", 2);

    }

    public String getTableName() {
        return m_strTableName;
    }

    /**
     * Index 0 is TIMEOFFBIDDER_ID.
     */
    public int getIDFieldIndex() {
        return 0;
    }

    public FieldInfoEntry[] getFieldInfo() {
        return m_arrFieldInfo;
    }
    
}
