/*
 * Value object for one schedule run status record, reading and writing the run status,
 * modification date and modifier through field indexes defined in ScheduleRunStatusFields.
 */
package com.obritix.ejb.bbm.schedule.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

import java.util.Date;

public class ScheduleRunStatus extends ValueObjectBase 
{
    static final long serialVersionUID = -1410362669689034873L;
    
    /**
     * One shared field layout instance serves every ScheduleRunStatus object through getFieldInfo.
     */
    private static FieldInfo m_fieldInfo = new ScheduleRunStatusFields();
    
    @Override
    protected FieldInfo getFieldInfo()
    {
        return m_fieldInfo;
    }
    
    /**
     * Start, pending and successful end are positive codes, while failed and cancelled ends are
     * negative, so a sign check separates failed or cancelled runs from the rest.
     */
    public static int STATUS_START = 1 ;
    public static int STATUS_END_OK = 2 ;
    public static int STATUS_START_PENDING = 3 ;
    public static int STATUS_END_FAIL = -1 ;
    public static int STATUS_END_CANCEL = -2 ;
    
    public int getRunStatus()
    {
        return getFieldValueInt(ScheduleRunStatusFields.RUNSTATUS);
    }
    public Date getModifiedDate()
    {
        return getFieldValueDate(ScheduleRunStatusFields.MODIFIED);
    }
    public String getModifiedBy()
    {
        return getFormattedFieldValue(ScheduleRunStatusFields.MODIFIEDBY);
    }
    
    public void setRunStatus(int status)
    {
        setFieldValue(ScheduleRunStatusFields.RUNSTATUS, status);
    }
    
    public void setModifiedDate(Date modifiedDate)
    {
        setFieldValue(ScheduleRunStatusFields.MODIFIED, modifiedDate);
    }
    
    public void setModifiedBy(String modifiedBy)
    {
        setFieldValue(ScheduleRunStatusFields.MODIFIEDBY, modifiedBy);
    }
    
    /**
     * Maps OK, CANCEL, FAIL and PENDING to their codes; any other string, such as "ok" in lower
     * case, falls back to STATUS_END_FAIL, and a null string throws NullPointerException because
     * equals is called on it.
     */
    public static int getStatusByString(String strStatus)
    {
        int status = STATUS_END_FAIL ;
        if( strStatus.equals("OK") )
            status = STATUS_END_OK ;
        else if( strStatus.equals("CANCEL") )
            status = STATUS_END_CANCEL ;
        else if( strStatus.equals("FAIL") )
            status = STATUS_END_FAIL ;
        else if( strStatus.equals("PENDING") )
            status = STATUS_START_PENDING ;
        return status ;  
    }
}
