/*
 * Describes the EMPTEMPLATE table layout used by EmployeeTemplate: thirteen columns, each stored
 * at the slot named by a public index constant, with ID as the row key. The static block fills the
 * shared array once when the class loads, and every instance returns that same array.
 */
package com.obritix.ejb.bbm.workresource.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

public final class EmployeeTemplateFieldInfo extends FieldInfo {
	private static final long serialVersionUID = 1L;
	
	// Specific field information
    public static final int EMPTEMPLATE_ID              	= 0;
    public static final int EMPTEMPLATE_ORGANIZATIONID		= 1;
    public static final int EMPTEMPLATE_NAME        		= 2;
    public static final int EMPTEMPLATE_WAGE        		= 3;
    public static final int EMPTEMPLATE_PROFICIENCY     	= 4;
    public static final int EMPTEMPLATE_DELETEONDATE        = 5;
    public static final int EMPTEMPLATE_BPTIMESTAMP     	= 6;
    
    public static final int EMPTEMPLATE_CONNECTIONID    	= 7;
    public static final int EMPTEMPLATE_ISHIDDEN   			= 8;
                                                    
    public static final int EMPTEMPLATE_CREATED				= 9;
    public static final int EMPTEMPLATE_CREATEDBY			= 10;
    public static final int EMPTEMPLATE_MODIFIED			= 11;
    public static final int EMPTEMPLATE_MODIFIEDBY			= 12;

    /**
     * Must be one past the highest index, here 12 + 1 = 13. Adding a column means adding a
     * constant, raising this count and filling the new slot. Otherwise the static block fails, or
     * the new slot is left null.
     */
    public static final int EMPTEMPLATE_NUMOFFIELDS= 13;
    
    private static FieldInfoEntry []    m_arrFieldInfo = new FieldInfoEntry[EMPTEMPLATE_NUMOFFIELDS];
    private static String               m_strTableName = "EMPTEMPLATE";
    
    static {
        
        // Each entry pairs a column name with a numeric code passed to FieldInfoEntry. The
        // constants, not the order of these lines, decide the slot.
        m_arrFieldInfo[EMPTEMPLATE_ID      			] = new FieldInfoEntry( "ID", 				13 	);
        m_arrFieldInfo[EMPTEMPLATE_ORGANIZATIONID	] = new FieldInfoEntry( "ORGANIZATIONID", 	13 	);
        m_arrFieldInfo[EMPTEMPLATE_NAME        		] = new FieldInfoEntry( "NAME", 			6 	);
        m_arrFieldInfo[EMPTEMPLATE_WAGE        		] = new FieldInfoEntry( "WAGE", 			5 	);
        m_arrFieldInfo[EMPTEMPLATE_PROFICIENCY      ] = new FieldInfoEntry( "PROFICIENCY", 		5 	);
        m_arrFieldInfo[EMPTEMPLATE_DELETEONDATE     ] = new FieldInfoEntry( "DELETEONDATE", 	7	);
        m_arrFieldInfo[EMPTEMPLATE_BPTIMESTAMP      ] = new FieldInfoEntry( "BPTIMESTAMP", 		3 	);
        m_arrFieldInfo[EMPTEMPLATE_CONNECTIONID     ] = new FieldInfoEntry( "CONNECTIONID", 	13	);
        
        m_arrFieldInfo[EMPTEMPLATE_ISHIDDEN    		] = new FieldInfoEntry( "ISHIDDEN", 		0 	);

        m_arrFieldInfo[EMPTEMPLATE_CREATED   		] = new FieldInfoEntry( "CREATED", 			9 	);
        m_arrFieldInfo[EMPTEMPLATE_CREATEDBY 		] = new FieldInfoEntry( "CREATEDBY", 		6 	);
        m_arrFieldInfo[EMPTEMPLATE_MODIFIED  		] = new FieldInfoEntry( "MODIFIED", 		9 	);
        m_arrFieldInfo[EMPTEMPLATE_MODIFIEDBY 		] = new FieldInfoEntry( "MODIFIEDBY", 		6 	);

    }

    @Override
    public String getTableName() {

        return m_strTableName;
    }

    @Override
    public int getIDFieldIndex() {

        return EMPTEMPLATE_ID;
    }
       
    @Override
    public FieldInfoEntry[] getFieldInfo() {

        return m_arrFieldInfo;
    }
}
