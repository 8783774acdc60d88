/*
 * Describes the SUPERVISOR table layout for EmployeeSupervisor: five columns, each at the array
 * slot named by a public index constant, with ID as the row key and EMPLOYEEID as the parent key.
 */
package com.obritix.ejb.bbm.workresource.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

public final class EmployeeSupervisorFieldInfo extends FieldInfo {

	private static final long serialVersionUID = 1L;
	public static final int EMPSUPERVISOR_ID                   			= 0;
	public static final int EMPSUPERVISOR_SUPERVISOREMPLOYEEID			= 1;
	public static final int EMPSUPERVISOR_EMPLOYEEID					= 2;
	public static final int EMPSUPERVISOR_STARTTIME                 	= 3;
	public static final int EMPSUPERVISOR_ENDTIME                   	= 4;

	/**
	 * Must equal the highest index plus one. A smaller value makes the static block throw
	 * ArrayIndexOutOfBoundsException, and the class then fails to initialize.
	 */
	private static final int EMPSUPERVISOR_NUMOFFIELDS = 5;

    private static FieldInfoEntry []    m_arrFieldInfo = new FieldInfoEntry[ EMPSUPERVISOR_NUMOFFIELDS ];
   
    private static String               m_strTableName = "SUPERVISOR";
	
    static {
        
        // Each entry pairs a column name with a numeric code. The slot index must match the
        // constant used by EmployeeSupervisor's accessors, or reads and writes hit the wrong
        // column.
        m_arrFieldInfo[ EMPSUPERVISOR_ID                  		  ] = new FieldInfoEntry( "ID", 				13 	);
        m_arrFieldInfo[ EMPSUPERVISOR_SUPERVISOREMPLOYEEID		  ] = new FieldInfoEntry( "SUPERVISOREMPLOYEEID",13 	);
        m_arrFieldInfo[ EMPSUPERVISOR_EMPLOYEEID			      ] = new FieldInfoEntry( "EMPLOYEEID",   		13 	);
        m_arrFieldInfo[ EMPSUPERVISOR_STARTTIME		              ] = new FieldInfoEntry( "STARTTIME", 			9 	);
        m_arrFieldInfo[ EMPSUPERVISOR_ENDTIME					  ] = new FieldInfoEntry( "ENDTIME", 	 		9 	);
}

    @Override
    public String getTableName() {
        return m_strTableName;
    }

    
    @Override
    public int getIDFieldIndex() {
        return EMPSUPERVISOR_ID;
    }
    
    @Override
    public int getParentIDFieldIndex() {
        return EMPSUPERVISOR_EMPLOYEEID;
    }
    
	@Override
	public FieldInfoEntry[] getFieldInfo() {
		return m_arrFieldInfo;
	}
}
