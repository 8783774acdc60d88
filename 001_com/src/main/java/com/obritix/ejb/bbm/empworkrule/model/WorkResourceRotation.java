/*
 * Links a work resource to a rotation rule, with a start-week offset and a week-enabled mask kept
 * in numbered field slots. The rotation itself is held as a related object under the key
 * COMPLEXWORKRULE|ID. setRotation stores both that object and its ID, and the rule ID and week
 * count are derived from the attached rotation.
 */
package com.obritix.ejb.bbm.empworkrule.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectRich;
import com.obritix.ejb.bbm.workrules.model.ComplexWorkRuleFieldInfo;
import com.obritix.ejb.bbm.workrules.model.Rotation;

import java.util.Collections;

public class WorkResourceRotation extends ValueObjectRich {

	private static final long serialVersionUID = 1L;
	private static FieldInfo m_fieldInfo = new WorkResourceComplexWorkRuleFieldInfo();
	@Override
	protected FieldInfo getFieldInfo() {
		return m_fieldInfo;
	}
	
	@Override
	public ID getID() {
		return getFieldValueID(1);
	}
	
	public ID getWorkResourceID() {
		return getFieldValueID(2);
	}

	public ID getComplexWorkRuleID() {
            // Reads the ID from the attached rotation, not from the slot written by
            // setComplexWorkRuleID, so it returns null when no rotation is related.
            if (getRotation() != null)
                return getRotation().getID();
            else
                return null;
	}

	public void setComplexWorkRuleID(ID cwrID) {
		setFieldValue(3, cwrID);
	}

	public int getStartWeekOffSet() {
		return getFieldValueInt(4);
	}

	public void setStartWeekOffSet(int startWeekOffSet) {
		setFieldValue(4, startWeekOffSet);
	}

    public int getNumWeeksInRotation() {
    		int numWeeksInRotation = 0;
    		Rotation rotationRule = getRotation();
    		if (rotationRule != null) {
    			// Counts one week per shift pattern: a rotation with four patterns gives 4, and
    			// with no rotation the result is 0.
    			numWeeksInRotation = rotationRule.getShiftPatterns().size();
    		}
    		return numWeeksInRotation;
    }

        @Deprecated
	public void setNumWeeksInRotation(int numWeeks) {
		setFieldValue(5, numWeeks);
	}
        
	protected int getWeekEnabledMask() {
		return getFieldValueInt(6);
	}

        public void setWeekEnabledMask(int mask) {
            setFieldValue(6, mask);
        }
	
        public void setWorkResourceID(ID value) {
            setFieldValue(2, value);
        }
        
	//Related Objects
	public Rotation getRotation() {
		// Only the first related object is returned when several are held under the key.
		if(getRelatedObjects("COMPLEXWORKRULE|ID").size() > 0) {
			return (Rotation)getRelatedObjects("COMPLEXWORKRULE|ID").iterator().next();
		}
		return null;
	}
	
	public void setRotation(Rotation rotation){ 
		// A null rotation throws here before anything is stored. Otherwise the ID slot is set
		// first, and the related set is then replaced by a one-element set.
		setComplexWorkRuleID(rotation.getFieldValueID(ComplexWorkRuleFieldInfo.Column.ID.getIndex()));
                setRelatedObjects("COMPLEXWORKRULE|ID", Collections.singleton(rotation));
	}
}
