/*
 * Holds one target-minutes row of a time bank: IDs for the row and its parent, a start and end
 * date, an integer target in minutes and a lock flag. All values are stored by index through
 * TimeBankTargetMinutesFieldInfo. TimeBank keeps these rows in its CHILD_TARGETMINS list and
 * orders them by getStartDate.
 */
package com.obritix.ejb.bbm.workrules.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

import java.util.Date;

public class TimeBankTargetMinutes extends ValueObjectBase
  {
    private static final long serialVersionUID = 1;
    /**
     * One FieldInfo shared by every instance; the base class reads the field indices and type
     * codes from it.
     */
    private static FieldInfo m_fieldInfo = new TimeBankTargetMinutesFieldInfo();
    protected FieldInfo getFieldInfo()
    {
        return m_fieldInfo;
    }

    public ID getID() {return getFieldValueID(TimeBankTargetMinutesFieldInfo.TIMEBANKTARGETMINUTES_ID);}
    public ID getTimeBankID() {return getFieldValueID(TimeBankTargetMinutesFieldInfo.TIMEBANKTARGETMINUTES_TIMEBANKID);}
  	public boolean getIsLocked() {return getFieldValueBoolean(TimeBankTargetMinutesFieldInfo.TIMEBANKTARGETMINUTES_ISLOCKED);}
    public Date getStartDate() {return getFieldValueDate(TimeBankTargetMinutesFieldInfo.TIMEBANKTARGETMINUTES_STARTDATE);}
    public Date getEndDate() {return getFieldValueDate(TimeBankTargetMinutesFieldInfo.TIMEBANKTARGETMINUTES_ENDDATE);}
    /**
     * Read with getFieldValueInt because TARGETMINUTES is registered with type code 2, the same
     * code as the time bank's TOTALTARGETMINUTES.
     */
    public int getTargetMinutes() {return getFieldValueInt(TimeBankTargetMinutesFieldInfo.TIMEBANKTARGETMINUTES_TARGETMINUTES);}

    public void setID(ID idValue) {setFieldValue(TimeBankTargetMinutesFieldInfo.TIMEBANKTARGETMINUTES_ID, idValue);}
    public void setTimeBankID(ID idValue) {setFieldValue(TimeBankTargetMinutesFieldInfo.TIMEBANKTARGETMINUTES_TIMEBANKID, idValue);}
    /**
     * This lock flag is stored on each row, separately from the time bank's own ISLOCKED field.
     */
    public void setIsLocked(boolean bValue) {setFieldValue(TimeBankTargetMinutesFieldInfo.TIMEBANKTARGETMINUTES_ISLOCKED,bValue);}
    public void setStartDate(Date dtValue) {setFieldValue(TimeBankTargetMinutesFieldInfo.TIMEBANKTARGETMINUTES_STARTDATE,dtValue);}
    public void setEndDate(Date dtValue) {setFieldValue(TimeBankTargetMinutesFieldInfo.TIMEBANKTARGETMINUTES_ENDDATE, dtValue);}
    public void setTargetMinutes(int intValue) {setFieldValue(TimeBankTargetMinutesFieldInfo.TIMEBANKTARGETMINUTES_TARGETMINUTES, intValue);}
  }
