package com.obritix.ejb.rm.requests.timeoff.model;

import com.obritix.ejb.bbm.vo.ChildInfoEntry;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;

/**
 * Field layout for the TIMEOFFREQUESTCHOICE table. The index constants double as array positions,
 * so they must stay contiguous from 0 and below TIMEOFFREQUESTCHOICE_NUMOFFIELDS.
 */
public class TOChoiceFieldInfo extends FieldInfo {       
   
    public static final int TIMEOFFREQUESTCHOICE_I_ID = 0;                
    public static final int TIMEOFFREQUESTCHOICE_I_TIMEOFFREQUESTID = 1;
    public static final int TIMEOFFREQUESTCHOICE_N_RANK = 2;
    public static final int TIMEOFFREQUESTCHOICE_D_STARTTIME = 3;
    public static final int TIMEOFFREQUESTCHOICE_D_ENDTIME = 4;
    public static final int TIMEOFFREQUESTCHOICE_N_USERRANK = 5;
    public static final int TIMEOFFREQUESTCHOICE_B_ISWAITLIST = 6;
    public static final int TIMEOFFREQUESTCHOICE_I_REFERENCESPID = 7;
    
    /**
     * Must equal the number of index constants above (eight, 0 through 7); the entry array is
     * sized from it.
     */
    protected static final int TIMEOFFREQUESTCHOICE_NUMOFFIELDS = 8;
    
    private static FieldInfoEntry [] m_arrFieldInfo;
    private static String m_strTableName;

    /*
     * Static initializer
     */
    static {
        m_strTableName = "TIMEOFFREQUESTCHOICE";                                
        
        m_arrFieldInfo = new FieldInfoEntry[TIMEOFFREQUESTCHOICE_NUMOFFIELDS];                
        
        // create values in class FieldInfoEntry for later to set
        RequestUtil.initFieldInfoEntries(m_arrFieldInfo, TOChoiceFieldInfo.class,
                                    "TIMEOFFREQUESTCHOICE_",
                                    TIMEOFFREQUESTCHOICE_NUMOFFIELDS);
    }    
    
    public TOChoiceFieldInfo() {
    }
    
    /*
     * Get the table name
     */
    @Override
    public String getTableName() {
        return m_strTableName;
    }

    /*
     * Get the index of the ID field in the table
     */
    public int getIDFieldIndex() {
        return TIMEOFFREQUESTCHOICE_I_ID;
    }    
    
    /* 
     * Get info of all the fields in the table.
     */
    public FieldInfoEntry[] getFieldInfo()    {
        return m_arrFieldInfo;
    }
    
    /*
     * Get number of fields. 
     */
    protected int getNumFields() {
        return TIMEOFFREQUESTCHOICE_NUMOFFIELDS;
    }  
    
    /*
     * Get the index of the parent ID field in the table
     */
    public int getParentIDFieldIndex() {
        // The request ID field links a choice to its parent time-off request.
        return TIMEOFFREQUESTCHOICE_I_TIMEOFFREQUESTID;
    }    

    //The types of all the child VOs
    public static final int TOHOURSPERDAY_CHILD_TYPE = 0;
    public static final int TIMEOFFINTERVALPAIDSEGMENTS_CHILD_TYPE = 1;
          
    /**
     * Order must match the CHILD_TYPE constants: entry 0 is hours per day and entry 1 is paid
     * segments.
     */
    private static ChildInfoEntry[] m_childInfo =
    {
        // toHoursPerDay
        ChildInfoEntry.oneToManyChild(),

        // paid segments
        ChildInfoEntry.oneToManyChild()
    };

    public ChildInfoEntry[] getChildInfo() {
        return m_childInfo;
    }               
}
