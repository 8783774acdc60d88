/*
 * Holds an employee's rank for a time period, with the rank and start and end dates kept in the
 * field store. The effectivity hooks treat two periods as equal in value when their ranks match,
 * and they copy a period on request.
 */
package com.obritix.ejb.bbm.workresource.model;

import com.obritix.ejb.bbm.effectivity.TimePeriod;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectEffectivity;

import java.util.Date;

public class EmployeeRank extends ValueObjectEffectivity implements WRTimeProperty{

	private static final long serialVersionUID=1;
	private static FieldInfo m_fieldInfo = new EmployeeRankFieldInfo();
	       
	@Override
	protected FieldInfo getFieldInfo()
    {
        return m_fieldInfo;
    }        
	
	public int getRank()
    {
        // setRank stores an Integer, so this cast holds for values written through this class.
        return ((Integer)getFieldValue(EmployeeRankFieldInfo.EMPRANK_RANK)).intValue();
    }

    @Override
    public Date getStartTime() {
        return getFieldValueDate(EmployeeRankFieldInfo.EMPRANK_STARTTIME);
    }

    @Override
    public Date getEndTime() {
        return getFieldValueDate(EmployeeRankFieldInfo.EMPRANK_ENDTIME);
    }

    public void setRank(int rank)
    {
        // Boxed to Integer so the cast in getRank matches.
        setFieldValue(EmployeeRankFieldInfo.EMPRANK_RANK, new Integer(rank));  
    }

    @Override
    public void setStartTime(Date dtValue) {
        setFieldValue(EmployeeRankFieldInfo.EMPRANK_STARTTIME,dtValue);
    }

    @Override
    public void setEndTime(Date dtValue) {
        setFieldValue(EmployeeRankFieldInfo.EMPRANK_ENDTIME,dtValue);
    }
    
    /**
     * Only the rank is compared; ids and dates are ignored. Casting throws ClassCastException when
     * obj is not an EmployeeRank.
     */
    @Override
    public boolean effectivityValueEqual(Object obj)
    {
    	EmployeeRank item = (EmployeeRank) obj;
    	return this.getRank() == item.getRank();
    }
    
    /**
     * Copies id, parent id, rank and both dates into a new EmployeeRank; the rank must already be
     * set because getRank is read.
     */
    @Override
    public TimePeriod cloneTimePeriod()
    {
    	EmployeeRank item = new EmployeeRank();
    	item.setID(this.getID());
    	item.setParentID(this.getParentID());
        item.setRank(this.getRank());                
        item.setStartTime(this.getStartTime());
        item.setEndTime(this.getEndTime());
        return item;
    	
    }

}
