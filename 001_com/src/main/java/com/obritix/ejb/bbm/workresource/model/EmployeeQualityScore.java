/*
 * Holds an employee's quality score for a time period, with the score and start and end dates kept
 * in the field store. The effectivity hooks treat two periods as equal in value when their scores
 * match and build a copy of a period on request.
 */
package com.obritix.ejb.bbm.workresource.model;

import com.obritix.ejb.bbm.effectivity.TimePeriod;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectEffectivity;

import java.util.Date;

public class EmployeeQualityScore extends ValueObjectEffectivity implements WRTimeProperty{

	private static final long serialVersionUID=1;
	private static FieldInfo m_fieldInfo = new EmployeeQualityScoreFieldInfo();
	       
	@Override
	protected FieldInfo getFieldInfo()
    {
        return m_fieldInfo;
    }        
	
	public int getQualityScore()
    {
        // setQualityScore stores an Integer, so this cast holds for values written through this
        // class.
        return ((Integer)getFieldValue(EmployeeQualityScoreFieldInfo.EMPQUALITYSCORE_QUALITYSCORE)).intValue();
    }

    @Override
    public Date getStartTime() {
        return getFieldValueDate(EmployeeQualityScoreFieldInfo.EMPQUALITYSCORE_STARTTIME);
    }

    @Override
    public Date getEndTime() {
        return getFieldValueDate(EmployeeQualityScoreFieldInfo.EMPQUALITYSCORE_ENDTIME);
    }

    public void setQualityScore(int qualityscore)
    {
        // Boxed to Integer so the cast in getQualityScore matches.
        setFieldValue(EmployeeQualityScoreFieldInfo.EMPQUALITYSCORE_QUALITYSCORE, new Integer(qualityscore));  
    }

    @Override
    public void setStartTime(Date dtValue) {
        setFieldValue(EmployeeQualityScoreFieldInfo.EMPQUALITYSCORE_STARTTIME,dtValue);
    }

    @Override
    public void setEndTime(Date dtValue) {
        setFieldValue(EmployeeQualityScoreFieldInfo.EMPQUALITYSCORE_ENDTIME,dtValue);
    }
    
    /**
     * Only the score is compared; ids and dates are ignored, so two periods scoring 80 are equal
     * whatever their times. Casting throws ClassCastException when obj is of another type.
     */
    @Override
    public boolean effectivityValueEqual(Object obj)
    {
    	EmployeeQualityScore item = (EmployeeQualityScore) obj;
    	return this.getQualityScore() == item.getQualityScore();
    }
    
    /**
     * Builds a new score carrying the same id, parent id, score and start and end dates;
     * getQualityScore is read, so the score must already be set.
     */
    @Override
    public TimePeriod cloneTimePeriod()
    {
    	EmployeeQualityScore item = new EmployeeQualityScore();
    	item.setID(this.getID());
    	item.setParentID(this.getParentID());
        item.setQualityScore(this.getQualityScore());                
        item.setStartTime(this.getStartTime());
        item.setEndTime(this.getEndTime());
        return item;
    	
    }

}
