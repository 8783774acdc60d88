/*
 * Records that a work resource follows a shift pattern with a given preference over an effective
 * period, plus creation and modification audit fields. Persisted values live in field slots
 * indexed by WorkResourceWorkPatternFieldInfo. The SID, the referenced ShiftPattern, the local
 * start and end dates and the preference-modified flag are plain Java fields outside that storage.
 * cloneTimePeriod and effectivityValueEqual let the effectivity base class copy a period and
 * decide whether two periods carry the same value.
 */
package com.obritix.ejb.bbm.empworkrule.model;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.ejb.bbm.effectivity.TimePeriod;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectEffectivity;
import com.obritix.ejb.bbm.workresource.model.WRTimeProperty;
import com.obritix.ejb.bbm.workrules.model.ShiftPattern;

import java.util.Date;
import java.util.Objects;

/**
 * Class to store ShiftPatternWorkResource record
 */
public class WorkResourceWorkPattern extends ValueObjectEffectivity implements WRTimeProperty {

	private static final long serialVersionUID = 1L;
	private static FieldInfo m_fieldInfo = new WorkResourceWorkPatternFieldInfo();
	@Override
	protected FieldInfo getFieldInfo() {
		return m_fieldInfo;
	}
	/**
	 * Kept only in memory. It becomes the comparison key in effectivityValueEqual when no work
	 * pattern ID is stored, and cloneTimePeriod carries it over.
	 */
	private ID workPatternSID = null;
	
	/*
	 * Holds the reference of the shift pattern
	 */
	private ShiftPattern shiftPattern ; 
	/**
	 * These local dates, like the shift pattern reference, are set by callers and are independent
	 * of the stored start and end times; nothing here keeps them in step.
	 */
	private LocalDate localStartTime;
	private LocalDate localEndTime;
	/**
	 * Changed only through setPreferenceModified; setPreference does not touch it.
	 */
	private boolean isPreferenceModified = false;

	@Override
	public ID getID() {
		// Converts the raw slot value to an ID through its string form, so any stored type that
		// prints the identifier works. A null slot gives null.
		Object id = getFieldValue(WorkResourceWorkPatternFieldInfo.WRKRESWORKPATTERN_ID);
		if (id != null) {
			return new ID(id.toString());
		}
		return null;
	}
	
	public ID getWorkResourceID() {
		return getFieldValueID(WorkResourceWorkPatternFieldInfo.WRKRESWORKPATTERN_WORKRESOURCEID);
	}
	
	
	public ID getWorkPatternID() {
		// Wraps the formatted string of the SHIFTPATTERNID column in an ID, returning null when
		// the slot is empty.
		String str = getFormattedFieldValue(WorkResourceWorkPatternFieldInfo.WRKRESWORKPATTERN_WORKPATTERNID);
		if (str != null) {
			return new ID(str);
		}
		return null;
	}

	public ID getWorkPatternSID() {
		return workPatternSID;
	}
	public int getPreference() {
		return getFieldValueInt(WorkResourceWorkPatternFieldInfo.WRKRESWORKPATTERN_PREFERENCE);
	}
	@Override
	public Date getStartTime() {
		return getFieldValueDate(WorkResourceWorkPatternFieldInfo.WRKRESWORKPATTERN_STARTTIME);
	}
	@Override
	public Date getEndTime() {
		return getFieldValueDate(WorkResourceWorkPatternFieldInfo.WRKRESWORKPATTERN_ENDTIME);
	}
	
	public void setWorkResourceID(ID id) {
		setFieldValue(WorkResourceWorkPatternFieldInfo.WRKRESWORKPATTERN_WORKRESOURCEID, id);
	}

	public void setWorkPatternID(ID id) {
		// A null argument is ignored, so this cannot clear an ID that is already stored.
		if (id != null) {
			setFieldValue(WorkResourceWorkPatternFieldInfo.WRKRESWORKPATTERN_WORKPATTERNID, id.toString());
		}
	}
	
	public void setWorkPatternSID(ID id) {
		workPatternSID = id;
	}
	
	public void setPreference(int value) {
		setFieldValue(WorkResourceWorkPatternFieldInfo.WRKRESWORKPATTERN_PREFERENCE, value);
	}
	@Override
	public void setStartTime(Date dt) {
		setFieldValue(WorkResourceWorkPatternFieldInfo.WRKRESWORKPATTERN_STARTTIME, dt);
	}
	@Override
	public void setEndTime(Date dt) {
		setFieldValue(WorkResourceWorkPatternFieldInfo.WRKRESWORKPATTERN_ENDTIME, dt);
	}
	
	public void setLocalStartTime(LocalDate startTime){
		this.localStartTime = startTime;
	}
	public LocalDate getLocalStartTime(){
		return this.localStartTime;
	}
	public void setLocalEndTime(LocalDate endTime){
		this.localEndTime = endTime;
	}
	public LocalDate getLocalEndTime(){
		return this.localEndTime;
	}
	
	
	/** Get the CreatedDate */
	public Date getCreatedDate() {
		return getFieldValueDate(WorkResourceWorkPatternFieldInfo.WRKRESWORKPATTERN_CREATED);
	}
	/** Sets the CreatedDate */
	public void setCreatedDate(Date createdDate) {
		setFieldValue(WorkResourceWorkPatternFieldInfo.WRKRESWORKPATTERN_CREATED, createdDate);
	}
	
	/** Gets the CreatedBy */
	public String getCreatedBy() {
		return getFormattedFieldValue(WorkResourceWorkPatternFieldInfo.WRKRESWORKPATTERN_CREATEDBY);
	}
	/** Sets the CreatedBy */
	public void setCreatedBy(String createdBy) {
		setFieldValue(WorkResourceWorkPatternFieldInfo.WRKRESWORKPATTERN_CREATEDBY, createdBy);
	}
	
	/** Gets the ModifiedDate */
	public Date getModifiedDate() {
		return getFieldValueDate(WorkResourceWorkPatternFieldInfo.WRKRESWORKPATTERN_MODIFIED);
	}
	
	/** Sets the ModifiedDate */
	public void setModifiedDate(Date modifiedDate) {
		setFieldValue(WorkResourceWorkPatternFieldInfo.WRKRESWORKPATTERN_MODIFIED, modifiedDate);
	}
	
	/** Gets the ModifiedBy */
	public String getModifiedBy() {
		return getFormattedFieldValue(WorkResourceWorkPatternFieldInfo.WRKRESWORKPATTERN_MODIFIEDBY);
	}
	/** Sets the ModifiedBy */
	public void setModifiedBy(String modifiedBy) {
		setFieldValue(WorkResourceWorkPatternFieldInfo.WRKRESWORKPATTERN_MODIFIEDBY, modifiedBy);
	}

    @Override
	public TimePeriod cloneTimePeriod() {
		WorkResourceWorkPattern item = new WorkResourceWorkPattern();
		item.setWorkResourceID(getWorkResourceID());
		item.setWorkPatternID(getWorkPatternID());
		item.setWorkPatternSID(getWorkPatternSID());
		item.setStartTime(getStartTime());
		item.setEndTime(getEndTime());
		item.setPreference(getPreference());
		item.setIsActive(isActive());
		return item;
	}

	// Compares the work pattern (or its SID when no work pattern ID is set), preference and active flag
	@Override
	public boolean effectivityValueEqual(Object obj) {
	    // Start and end times and the work resource are not compared. Two periods with the same
	    // pattern, preference and active flag therefore count as equal whatever their dates.
	    if (obj != null) {
	        WorkResourceWorkPattern item = (WorkResourceWorkPattern) obj;
	       	// When no pattern ID is set, equality falls back to the in-memory SID. A null SID
	       	// matches only a null SID. The argument must be a WorkResourceWorkPattern,
	       	// or the cast fails.
	       	if (getFieldValue(WorkResourceWorkPatternFieldInfo.WRKRESWORKPATTERN_WORKPATTERNID) == null) {
	    		return Objects.equals(getWorkPatternSID(), item.getWorkPatternSID()) && this.getPreference() == item.getPreference() && this.isActive() == item.isActive();
	    	}
	    	else {
	    		// Compares the stored pattern ID values with equals, so a null pattern ID on the
	    		// argument gives false.
	    		return getFieldValue(WorkResourceWorkPatternFieldInfo.WRKRESWORKPATTERN_WORKPATTERNID).equals(item.getFieldValue(WorkResourceWorkPatternFieldInfo.WRKRESWORKPATTERN_WORKPATTERNID)) && this.getPreference() == item.getPreference() && this.isActive() == item.isActive();
	    	}
	    }
	    return false;
	}
	
	public void setWorkPattern(ShiftPattern shiftPattern)
	{
		this.shiftPattern = shiftPattern ;
	}
	/**
	 * Returns only what setWorkPattern stored; it is not looked up from the pattern ID.
	 */
	public ShiftPattern getWorkPattern()
	{
		return shiftPattern;
	}
    public boolean isPreferenceModified() {
        return isPreferenceModified;
    }
    public void setPreferenceModified(boolean isPreferenceModified) {
        this.isPreferenceModified = isPreferenceModified;
    }
}
