/*
 * Describes how EmpTOPoolAssignment stores its data: six field slots, each index constant naming a
 * column of the WORKRESOURCETOPOOL table, with ID as the identity field and WORKRESOURCEID as the
 * parent field. The static block fills the shared array once, and every instance returns that same
 * array.
 */
package com.obritix.ejb.rm.setup.calendartimeoff.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

public final class EmpTOPoolAssignmentFieldInfo extends FieldInfo {    
    public static final int EMPTOPOOL_ID = 0;
    public static final int EMPTOPOOL_TOPOOLID = 1;
    public static final int EMPTOPOOL_WORKRESOURCEID = 2;
    public static final int EMPTOPOOL_STARTTIME = 3;
    public static final int EMPTOPOOL_ENDTIME = 4;
    public static final int EMPTOPOOL_ACTIVITYID = 5;
    
    /**
     * Must equal the number of index constants. A new field needs an index below this count and an
     * entry in the static block.
     */
    private static final int EMP_TOPOOL_NUMOFFIELDS = 6;
    
    private static FieldInfoEntry[] arrFieldInfo = new FieldInfoEntry[EMP_TOPOOL_NUMOFFIELDS];
    private static String strTableName = "WORKRESOURCETOPOOL";

    static {
        // Each entry pairs a column name with a type code. The four ID columns share one code and
        // the two time columns share another.
        arrFieldInfo[EMPTOPOOL_ID] = new FieldInfoEntry("ID", 13);
        arrFieldInfo[EMPTOPOOL_TOPOOLID] = new FieldInfoEntry("TOPOOLID", 13);
        arrFieldInfo[EMPTOPOOL_WORKRESOURCEID] = new FieldInfoEntry("WORKRESOURCEID", 13);
        arrFieldInfo[EMPTOPOOL_STARTTIME] = new FieldInfoEntry("STARTTIME", 9); 
        arrFieldInfo[EMPTOPOOL_ENDTIME] = new FieldInfoEntry("ENDTIME", 9);
        arrFieldInfo[EMPTOPOOL_ACTIVITYID] = new FieldInfoEntry("ACTIVITYID", 13);
    }
    
    public EmpTOPoolAssignmentFieldInfo(){
    	setNotifiable(true);
    }
    
    public String getTableName() {
        return strTableName;
    }

    public int getIDFieldIndex() {
        return EMPTOPOOL_ID;
    }

    public int getParentIDFieldIndex() {
        return EMPTOPOOL_WORKRESOURCEID;
    }

    public FieldInfoEntry[] getFieldInfo() {
        return arrFieldInfo;
    }
}
