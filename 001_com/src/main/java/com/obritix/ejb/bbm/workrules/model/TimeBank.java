/*
 * Holds one time bank record as a value object whose scalar fields are read and written by index
 * through the shared TimeBankFieldInfo table. It also owns two one-to-many child lists,
 * target-minute rows and inter-period rows. The getters and setters only route values to the base
 * class by index. The child add, update and remove calls pass a child slot constant so the base
 * class keeps each list apart. The two collection getters fetch a child list and sort it in place
 * by start date before returning it, so callers get rows in ascending start order.
 */
package com.obritix.ejb.bbm.workrules.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectNode;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class TimeBank extends ValueObjectNode
  {
    private static final long serialVersionUID = 1;
    /**
     * Static, so every TimeBank shares one FieldInfo; getFieldInfo hands it to the base class,
     * which takes the field indices, table name and child slots from it for all field and child
     * access.
     */
    private static FieldInfo m_fieldInfo = new TimeBankFieldInfo();
    protected FieldInfo getFieldInfo()
    {
        return m_fieldInfo;
    }

    /**
     * Each getter passes a TimeBankFieldInfo index, and the getter kind matches the type code that
     * index is registered with; for example TIMEBANK_TOTALTARGETMINUTES is read with
     * getFieldValueInt.
     */
    public ID getID() {return getFieldValueID(TimeBankFieldInfo.TIMEBANK_ID);}
    public String getName() {return getFormattedFieldValue(TimeBankFieldInfo.TIMEBANK_NAME);}
    public String getDescription() {return getFormattedFieldValue(TimeBankFieldInfo.TIMEBANK_DESCRIPTION);}
    public Date getStartDate() {return getFieldValueDate(TimeBankFieldInfo.TIMEBANK_STARTDATE);}
    public Date getEndDate() {return getFieldValueDate(TimeBankFieldInfo.TIMEBANK_ENDDATE);}
    public int getTotalTargetMinutes() {return getFieldValueInt(TimeBankFieldInfo.TIMEBANK_TOTALTARGETMINUTES);}
    public ID getOrganizationID() {return getFieldValueID(TimeBankFieldInfo.TIMEBANK_ORGANIZATIONID);}
    public boolean isSingleWeekTargets() {return getFieldValueBoolean(TimeBankFieldInfo.TIMEBANK_SINGLEWEEKTARGETS);}
    public boolean getIsTotalMinutesLocked() {return getFieldValueBoolean(TimeBankFieldInfo.TIMEBANK_ISLOCKED);}
    public String getModifiedBy() {return getFormattedFieldValue(TimeBankFieldInfo.TIMEBANK_MODIFIEDBY);}
    public Date getModifiedDate() {return getFieldValueDate(TimeBankFieldInfo.TIMEBANK_MODIFIEDDATE);}

    public void setID(ID idValue) {setFieldValue(TimeBankFieldInfo.TIMEBANK_ID, idValue);}
    public void setName(String idValue) {setFieldValue(TimeBankFieldInfo.TIMEBANK_NAME, idValue);}
    public void setDescription(String idValue) {setFieldValue(TimeBankFieldInfo.TIMEBANK_DESCRIPTION, idValue);}
    public void setStartDate(Date dtValue) {setFieldValue(TimeBankFieldInfo.TIMEBANK_STARTDATE,dtValue);}
    public void setEndDate(Date dtValue) {setFieldValue(TimeBankFieldInfo.TIMEBANK_ENDDATE,dtValue);}
    public void setTotalTargetMinutes(int iValue) {setFieldValue(TimeBankFieldInfo.TIMEBANK_TOTALTARGETMINUTES, iValue);}
    public void setOrganizationID(ID idValue) {setFieldValue(TimeBankFieldInfo.TIMEBANK_ORGANIZATIONID, idValue);}
    /**
     * Setter for the single-week flag; it shares the getter's name and differs only by taking a
     * boolean.
     */
    public void isSingleWeekTargets(boolean bValue) {setFieldValue(TimeBankFieldInfo.TIMEBANK_SINGLEWEEKTARGETS, bValue);}
    public void setIsTotalMinutesLocked(boolean bValue) {setFieldValue(TimeBankFieldInfo.TIMEBANK_ISLOCKED, bValue);}
    public void setModifiedBy(String strValue) {setFieldValue(TimeBankFieldInfo.TIMEBANK_MODIFIEDBY, strValue);}
    public void setModifiedDate(Date dtValue) {setFieldValue(TimeBankFieldInfo.TIMEBANK_MODIFIEDDATE, dtValue);}

    /**
     * Child calls pass CHILD_INTERPERIOD or CHILD_TARGETMINS, which are positions in
     * TimeBankFieldInfo's child array; the remove calls identify the row by its ID alone.
     */
    public void addTimeBankInterPeriod(TimeBankInterPeriod objValue) {createChildObject(TimeBankFieldInfo.CHILD_INTERPERIOD, objValue);}
    public void updateTimeBankInterPeriod(TimeBankInterPeriod objValue) {updateChildObject(TimeBankFieldInfo.CHILD_INTERPERIOD, objValue);}
    public void removeTimeBankInterPeriod(ID id) {deleteChildObject(TimeBankFieldInfo.CHILD_INTERPERIOD, id);}
    public void addTimeBankTargetMinutes(TimeBankTargetMinutes objValue) {createChildObject(TimeBankFieldInfo.CHILD_TARGETMINS, objValue);}
    public void updateTimeBankTargetMinutes(TimeBankTargetMinutes objValue) {updateChildObject(TimeBankFieldInfo.CHILD_TARGETMINS, objValue);}
    public void removeTimeBankTargetMinutes(ID id) {deleteChildObject(TimeBankFieldInfo.CHILD_TARGETMINS, id);}

    /**
     * Returns the target-minute children in ascending start date. The collection from
     * getChildObjects is cast to List and sorted in place, so it must be a List. Rows starting on
     * the 3rd, 1st and 2nd come back as 1st, 2nd, 3rd.
     */
    public Collection getTimeBankTargetMinutes()
    {
    	Collection col = getChildObjects(TimeBankFieldInfo.CHILD_TARGETMINS);
    	Collections.sort((List)col,new Comparator() 
    		{
				@Override
				public int compare (Object o1, Object o2)
				{
					Date dt1 = ((TimeBankTargetMinutes)o1).getStartDate();
					Date dt2 = ((TimeBankTargetMinutes)o2).getStartDate();
					// Date.compareTo is negative when dt1 is earlier, so earlier starts come
					// first; because Collections.sort is stable, rows with equal starts keep their
					// existing order.
					return dt1.compareTo(dt2);
				}
    		});
    	return col;
    }
    
    /**
     * Applies the same in-place ascending start-date sort as getTimeBankTargetMinutes, here to the
     * inter-period child list.
     */
    public Collection getTimeBankIntermPeriods()
    {
    	Collection col = getChildObjects(TimeBankFieldInfo.CHILD_INTERPERIOD);
    	Collections.sort((List)col,new Comparator() 
    		{
				@Override
				public int compare (Object o1, Object o2)
				{
					Date dt1 = ((TimeBankInterPeriod)o1).getStartDate();
					Date dt2 = ((TimeBankInterPeriod)o2).getStartDate();
					return dt1.compareTo(dt2);
				}
    		});
    	return col;
    }
  }
