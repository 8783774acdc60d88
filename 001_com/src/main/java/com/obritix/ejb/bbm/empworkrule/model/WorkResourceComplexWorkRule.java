/*
 * Links a work resource to a complex work rule for a rotation. It stores the link IDs, start week
 * offset, rotation length and an enabled-week bit mask as indexed fields, and holds the linked
 * ComplexWorkRule itself as a related object under COMPLEXWORKRULE_RELATIONSHIP_KEY.
 * getWeeksEnabled and setWeeksEnabled convert between the mask and a cached set of week numbers.
 * Nothing here sets the three modified flags, so callers must track those changes themselves.
 */
package com.obritix.ejb.bbm.empworkrule.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectRich;
import com.obritix.ejb.bbm.workrules.model.ComplexWorkRule;
import com.obritix.ejb.bbm.workrules.model.ComplexWorkRuleFieldInfo;

import java.util.Collections;
import java.util.Date;
import java.util.HashSet;

public class WorkResourceComplexWorkRule extends ValueObjectRich{

	private static final long serialVersionUID = 1L;
	private boolean isStartWeekOffsetModified = false;
	private boolean isWeeksEnabledModified = false;
	private boolean isNumWeeksInRotationModified = false;

	// field information
	private static FieldInfo m_fieldInfo = new WorkResourceComplexWorkRuleFieldInfo();

	/**
	 * Filled on the first getWeeksEnabled call and replaced only by setWeeksEnabled. After it is
	 * built, a later setWeekEnabledMask call is not seen by getWeeksEnabled.
	 */
	private HashSet<Integer> weeksEnabled;

	protected FieldInfo getFieldInfo()
	{
		return m_fieldInfo;
	}

	public static final String COMPLEXWORKRULE_RELATIONSHIP_KEY = "COMPLEXWORKRULE|ID";

	public WorkResourceComplexWorkRule() {
		// A new link starts with a rotation of one week.
		setNumWeeksInRotation(1);
	}

	public ID getID() {
		return getFieldValueID(WorkResourceComplexWorkRuleFieldInfo.COMPLEXWORKRULEWORKRESOURCE_SID);
	}

	public ID getWorkResourceID() {
		return getFieldValueID(WorkResourceComplexWorkRuleFieldInfo.COMPLEXWORKRULEWORKRESOURCE_WORKRESOURCEID);
	}
	/**
	 * Taken from the related object, not from the stored COMPLEXWORKRULEID field. It is null
	 * whenever no rule object is attached, even if that field holds a value.
	 */
	public ID getComplexWorkRuleID() {
		if (getComplexWorkRule() != null) {
			return getComplexWorkRule().getID();
		}
		return null;
	}
	private void setComplexWorkRuleID(ID cwrID) {
		setFieldValue(WorkResourceComplexWorkRuleFieldInfo.COMPLEXWORKRULEWORKRESOURCE_COMPLEXWORKRULEID, cwrID);
	}

	public int getStartWeekOffSet() {
		return getFieldValueInt(WorkResourceComplexWorkRuleFieldInfo.COMPLEXWORKRULEWORKRESOURCE_STARTWEEKOFFSET);
	}
	public void setStartWeekOffSet(int startWeekOffSet) {
		setFieldValue(WorkResourceComplexWorkRuleFieldInfo.COMPLEXWORKRULEWORKRESOURCE_STARTWEEKOFFSET, startWeekOffSet);
	}

	public int getNumWeeksInRotation() {
		return getFieldValueInt(WorkResourceComplexWorkRuleFieldInfo.COMPLEXWORKRULEWORKRESOURCE_NUMWEEKSINROTATION);
	}
	public void setNumWeeksInRotation(int numWeeksInRotation) {
		setFieldValue(WorkResourceComplexWorkRuleFieldInfo.COMPLEXWORKRULEWORKRESOURCE_NUMWEEKSINROTATION, numWeeksInRotation);
	}

	public int getWeekEnabledMask() {
		return getFieldValueInt(WorkResourceComplexWorkRuleFieldInfo.COMPLEXWORKRULEWORKRESOURCE_WEEKENABLEDMASK);
	}
	protected void setWeekEnabledMask(int mask) {
		setFieldValue(WorkResourceComplexWorkRuleFieldInfo.COMPLEXWORKRULEWORKRESOURCE_WEEKENABLEDMASK, mask);
	}

	public void setWorkResourceID(ID value){
		setFieldValue(WorkResourceComplexWorkRuleFieldInfo.COMPLEXWORKRULEWORKRESOURCE_WORKRESOURCEID, value);
	}

	public Date getCreatedDate() {
		return getFieldValueDate(WorkResourceComplexWorkRuleFieldInfo.COMPLEXWORKRULEWORKRESOURCE_CREATED);
	}

	public void setCreatedDate(Date createdDate) {
		setFieldValue(WorkResourceComplexWorkRuleFieldInfo.COMPLEXWORKRULEWORKRESOURCE_CREATED, createdDate);
	}

	public String getCreatedBy() {
		return getFormattedFieldValue(WorkResourceComplexWorkRuleFieldInfo.COMPLEXWORKRULEWORKRESOURCE_CREATEDBY);
	}

	public void setCreatedBy(String createdBy) {
		setFieldValue(WorkResourceComplexWorkRuleFieldInfo.COMPLEXWORKRULEWORKRESOURCE_CREATEDBY, createdBy);
	}

	public Date getModifiedDate() {
		return getFieldValueDate(WorkResourceComplexWorkRuleFieldInfo.COMPLEXWORKRULEWORKRESOURCE_MODIFIED);
	}

	public void setModifiedDate(Date modifiedDate) {
		setFieldValue(WorkResourceComplexWorkRuleFieldInfo.COMPLEXWORKRULEWORKRESOURCE_MODIFIED, modifiedDate);
	}

	public String getModifiedBy() {
		return getFormattedFieldValue(WorkResourceComplexWorkRuleFieldInfo.COMPLEXWORKRULEWORKRESOURCE_MODIFIEDBY);
	}

	public void setModifiedBy(String modifiedBy) {
		setFieldValue(WorkResourceComplexWorkRuleFieldInfo.COMPLEXWORKRULEWORKRESOURCE_MODIFIEDBY, modifiedBy);
	}

	public ComplexWorkRule getComplexWorkRule() {
		if (getRelatedObjects(COMPLEXWORKRULE_RELATIONSHIP_KEY).size() > 0) {
			// Returns the first object in iteration order; setComplexWorkRule stores a one-element
			// set, so there is only one.
			return (ComplexWorkRule)getRelatedObjects(COMPLEXWORKRULE_RELATIONSHIP_KEY).iterator().next();
		}
		return null;
	}
	public void setComplexWorkRule(ComplexWorkRule cwr) {
		// cwr must not be null. Storing both the ID field and the related object keeps the column
		// and getComplexWorkRuleID in step.
		setComplexWorkRuleID(cwr.getFieldValueID(ComplexWorkRuleFieldInfo.Column.ID.getIndex()));
		setRelatedObjects(COMPLEXWORKRULE_RELATIONSHIP_KEY, Collections.singleton(cwr));
	}

	public HashSet<Integer> getWeeksEnabled() {
		if (weeksEnabled == null) {
			weeksEnabled = new HashSet<Integer>();
			int mask = getWeekEnabledMask();

			// A mask of -1 yields week 0 alone. Otherwise bit i adds week i, scanning bits 0 to 25
			// at most and stopping once no higher bits remain. For example, mask 5 (binary 101)
			// adds 0, halves to 2, skips 1, halves to 1, adds 2 and stops, giving {0, 2}. Mask 0
			// gives an empty set, and so does any other negative mask, because Java's % yields -1,
			// not 1, for odd negatives.
			if (mask != -1) {
				int i = 0;
				for (i = 0; i < 26; i++) {
					if (mask % 2 == 1) {
						weeksEnabled.add(i);
					}

					if (mask / 2 == 0) {
						break;
					} else {
						mask = mask / 2;
					}
				}
			} else {
				weeksEnabled.add(0);
			}
		}
		return weeksEnabled;
	}

	public void setWeeksEnabled(HashSet<Integer> weeksEnabled) {
		// The given set is kept as is, not copied. Later changes to it show in getWeeksEnabled but
		// not in the mask.
		this.weeksEnabled = weeksEnabled;

		int mask = 0;

		for (Integer week : weeksEnabled) {
			 // Each week adds 2 to that power, and += narrows the double sum back to int. For
			 // example, {0, 2} gives 1 + 4 = 5, which decodes back to {0, 2}. An empty set gives
			 // 0, which decodes to an empty set rather than the {0} that -1 gives. Weeks above 25
			 // are written but never read back, and a null set throws NullPointerException.
			 mask += Math.pow(2, week);
		}

		setWeekEnabledMask(mask);

	}

	public boolean isStartWeekOffsetModified() {
		return isStartWeekOffsetModified;
	}

	public void setStartWeekOffsetModified(boolean isStartWeekOffsetModified) {
		this.isStartWeekOffsetModified = isStartWeekOffsetModified;
	}

	public boolean isNumWeeksInRotationModified() {
		return isNumWeeksInRotationModified;
	}

	public void setNumWeeksInRotationModified(boolean isNumWeeksInRotationModified) {
		this.isNumWeeksInRotationModified = isNumWeeksInRotationModified;
	}

	public boolean isWeeksEnabledModified() {
		return isWeeksEnabledModified;
	}

	public void setWeeksEnabledModified(boolean isWeeksEnabledModified) {
		this.isWeeksEnabledModified = isWeeksEnabledModified;
	}
}
