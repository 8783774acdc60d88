/*
 * Describes the field layout of EmployeeQMRecording: its table name, five column entries indexed
 * by the public constants, the row id and parent employee indexes, and a notifiable flag set on
 * construction.
 */
package com.obritix.ejb.bbm.workresource.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

public class EmployeeQMRecordingFieldInfo extends FieldInfo
{
	private static final long serialVersionUID = 3847575291511683953L;
	
	public static final int ID = 0;
    public static final int EMPLOYEE_ID = 1;
    /**
     * Screen sits at 3 and video at 4, unlike the getter order in EmployeeQMRecording, so callers
     * must use the constants rather than positions.
     */
    public static final int AUDIO_PERCENTAGE = 2;
    public static final int SCREEN_PERCENTAGE = 3;
    public static final int VIDEO_PERCENTAGE = 4;
    
    private static final int NUMOFFIELDS = 5;
    
    private static String m_strTableName = "EMPLOYEEQMRECORDING";
    private static FieldInfoEntry[] m_arrFieldInfo = new FieldInfoEntry[NUMOFFIELDS];
    
    static
    {
        m_arrFieldInfo[ID] = new FieldInfoEntry("ID", 13);
        m_arrFieldInfo[EMPLOYEE_ID] = new FieldInfoEntry("EMPLOYEEID", 13);
        m_arrFieldInfo[AUDIO_PERCENTAGE] = new FieldInfoEntry("AUDIOPERCENTAGE", 2);
        m_arrFieldInfo[SCREEN_PERCENTAGE] = new FieldInfoEntry("SCREENPERCENTAGE", 2);
        m_arrFieldInfo[VIDEO_PERCENTAGE] = new FieldInfoEntry("VIDEOPERCENTAGE", 2);
    }
    
    /**
     * Of the field info classes shown, only this one sets the notifiable flag, and it does so for
     * every new instance, including the one EmployeeQMRecording shares.
     */
    public EmployeeQMRecordingFieldInfo()
    {
        setNotifiable(true);
    }
    
    @Override
    public String getTableName()
    {
        return m_strTableName;
    }
    
    @Override
    public int getIDFieldIndex()
    {
        return ID;
    }

    @Override
    public int getParentIDFieldIndex()
    {
        return EMPLOYEE_ID;
    }
    
    @Override
    public FieldInfoEntry[] getFieldInfo()
    {
        return m_arrFieldInfo;
    }
}
