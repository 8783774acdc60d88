/*
 * Holds one inter-period row of a time bank: its own ID, the owning time bank's ID, a start and
 * end date, and a lock flag. Each value is stored by index through TimeBankInterPeriodFieldInfo.
 * TimeBank adds, updates and removes these rows through its CHILD_INTERPERIOD slot and uses
 * getStartDate as the sort key when listing them.
 */
package com.obritix.ejb.bbm.workrules.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

import java.util.Date;

public class TimeBankInterPeriod extends ValueObjectBase
  {
    private static final long serialVersionUID = 1;
    /**
     * Static and shared by all instances; it supplies the table name, the ID index and the parent
     * ID index that the base class uses.
     */
    private static FieldInfo m_fieldInfo = new TimeBankInterPeriodFieldInfo();
    protected FieldInfo getFieldInfo()
    {
        return m_fieldInfo;
    }

    public ID getID() {return getFieldValueID(TimeBankInterPeriodFieldInfo.TIMEBANKINTERPERIOD_ID);}
    /**
     * TIMEBANKID ties the row to its parent time bank; TimeBankInterPeriodFieldInfo reports this
     * index as the parent ID field.
     */
    public ID getTimeBankID() {return getFieldValueID(TimeBankInterPeriodFieldInfo.TIMEBANKINTERPERIOD_TIMEBANKID);} 
    public Date getStartDate() {return getFieldValueDate(TimeBankInterPeriodFieldInfo.TIMEBANKINTERPERIOD_STARTDATE);}
    public Date getEndDate() {return getFieldValueDate(TimeBankInterPeriodFieldInfo.TIMEBANKINTERPERIOD_ENDDATE);}
    public boolean getIsLocked() {return getFieldValueBoolean(TimeBankInterPeriodFieldInfo.TIMEBANKINTERPERIOD_ISLOCKED);}

    public void setID(ID idValue) {setFieldValue(TimeBankInterPeriodFieldInfo.TIMEBANKINTERPERIOD_ID, idValue);}
    public void setTimeBankID(ID idValue) {setFieldValue(TimeBankInterPeriodFieldInfo.TIMEBANKINTERPERIOD_TIMEBANKID, idValue);}
    public void setIsLocked(boolean bValue) {setFieldValue(TimeBankInterPeriodFieldInfo.TIMEBANKINTERPERIOD_ISLOCKED, bValue);}
    public void setStartDate(Date dtValue) {setFieldValue(TimeBankInterPeriodFieldInfo.TIMEBANKINTERPERIOD_STARTDATE,dtValue);}
    public void setEndDate(Date dtValue) {setFieldValue(TimeBankInterPeriodFieldInfo.TIMEBANKINTERPERIOD_ENDDATE,dtValue);}
  }
