/*
 * Describes the EMPLOYEETEAMLEAD table layout for EmployeeTeamLead: five columns at the slots
 * named by the index constants, with ID as the row key and EMPLOYEEID as the parent key.
 */
package com.obritix.ejb.bbm.workresource.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

public class EmployeeTeamLeadFieldInfo extends FieldInfo {

	private static final long serialVersionUID = 1L;
	public static final int EMPTEAMLEAD_ID                   			= 0;
	public static final int EMPTEAMLEAD_TEAMLEADEMPLOYEEID				= 1;
	public static final int EMPTEAMLEAD_EMPLOYEEID						= 2;
	public static final int EMPTEAMLEAD_STARTTIME                 		= 3;
	public static final int EMPTEAMLEAD_ENDTIME                   		= 4;

	/**
	 * Sizes the array below, so it must stay one more than the largest index. Otherwise the static
	 * block throws and the class cannot initialize.
	 */
	private static final int EMPTEAMLEAD_NUMOFFIELDS = 5;

    private static FieldInfoEntry []    m_arrFieldInfo = new FieldInfoEntry[ EMPTEAMLEAD_NUMOFFIELDS ];
   
    private static String               m_strTableName = "EMPLOYEETEAMLEAD";
	
    static {
        
        // Slots are filled by constant, so reordering these lines has no effect. Changing a
        // constant's value moves which column the EmployeeTeamLead accessors touch.
        m_arrFieldInfo[ EMPTEAMLEAD_ID                  		 	] = new FieldInfoEntry( "ID", 					13 		);
        m_arrFieldInfo[ EMPTEAMLEAD_TEAMLEADEMPLOYEEID		  		] = new FieldInfoEntry( "TEAMLEADEMPLOYEEID",	13 		);
        m_arrFieldInfo[ EMPTEAMLEAD_EMPLOYEEID			      		] = new FieldInfoEntry( "EMPLOYEEID",   		13 		);
        m_arrFieldInfo[ EMPTEAMLEAD_STARTTIME		              	] = new FieldInfoEntry( "STARTTIME", 			9 		);
        m_arrFieldInfo[ EMPTEAMLEAD_ENDTIME					  		] = new FieldInfoEntry( "ENDTIME", 	 			9 		);
	}

    @Override
    public String getTableName() {
        return m_strTableName;
    }

    @Override
    public int getIDFieldIndex() {
        return EMPTEAMLEAD_ID;
    }
    
    @Override
    public int getParentIDFieldIndex() {
        return EMPTEAMLEAD_EMPLOYEEID;
    }
    
	@Override
	public FieldInfoEntry[] getFieldInfo() {
		return m_arrFieldInfo;
	}
}
