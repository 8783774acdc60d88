/*
 * Holds one record keyed by an SP ID and a day number: 24 hourly shrinkage percentages, 24 hourly
 * modeling-factor values, one granularity flag for each of those two sets, and create/modify audit
 * fields. Every property lives in the inherited m_arrFieldValues array, at the slot index given by
 * the matching SPShrinkageFieldInfo column; getters cast and unbox, setters autobox. Callers can
 * expand either 24-value set into 96 quarter-hour slots, with the stored granularity deciding
 * whether each hour is repeated or the first value fills the whole day. Equality, hashing and
 * ordering look only at SP ID and day number.
 */
package com.obritix.ejb.bbm.campaign.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

import java.util.Arrays;
import java.util.Date;

/**
 * The Comparable ordering and equals use the same two keys, so instances sort and deduplicate the
 * same way in sorted and hashed collections.
 */
public class SPShrinkage extends ValueObjectBase implements Comparable<SPShrinkage> {
	
	private static final long serialVersionUID = 1L;

	/**
	 * Not stored as an enum: each granularity is saved in a Boolean slot, where true means Hourly
	 * and false means Daily.
	 */
	public enum Granularity { Hourly, Daily };
	
	/**
	 * A single static instance shared by every SPShrinkage; getFieldInfo hands out this same
	 * object, so all instances report one column layout.
	 */
	private static FieldInfo fieldInfo = new SPShrinkageFieldInfo();
	
	@Override
	protected FieldInfo getFieldInfo() {
		return fieldInfo;
	}
	
	public ID getSPID() {
		return (ID) m_arrFieldValues[SPShrinkageFieldInfo.Column.SPID.getIndex()];
	}
	public void setSPID(ID spid) {
		m_arrFieldValues[SPShrinkageFieldInfo.Column.SPID.getIndex()] = spid;
	}
	
	/**
	 * Unboxes the stored Boolean, so a null flag slot throws NullPointerException here instead of
	 * defaulting to Daily.
	 */
	public Granularity getModelValueGranularity() {
		return ((Boolean)m_arrFieldValues[SPShrinkageFieldInfo.Column.ISMODELVALUEHOURLY.getIndex()]).booleanValue() ? Granularity.Hourly : Granularity.Daily;
	}
	public void setModelValueGranularity(Granularity g) {
		// Anything but Hourly, including null, is stored as false and is read back as Daily.
		m_arrFieldValues[SPShrinkageFieldInfo.Column.ISMODELVALUEHOURLY.getIndex()] = Granularity.Hourly.equals(g);
	}
	
	public Granularity getShrinkageGranularity() {
		return ((Boolean)m_arrFieldValues[SPShrinkageFieldInfo.Column.ISSHRINKAGEPCTHOURLY.getIndex()]).booleanValue() ? Granularity.Hourly : Granularity.Daily;
	}
	public void setShrinkageGranularity(Granularity g) {
		m_arrFieldValues[SPShrinkageFieldInfo.Column.ISSHRINKAGEPCTHOURLY.getIndex()] = Granularity.Hourly.equals(g);
	}
	
	/**
	 * The Integer cast unboxes, so a null day-number slot throws NullPointerException; equals,
	 * hashCode and compareTo all call this.
	 */
	public int getDayNumber() {
		return ((Integer)m_arrFieldValues[SPShrinkageFieldInfo.Column.DAYNUMBER.getIndex()]);
	}
	public void setDayNumber(int dayNumber) {
		m_arrFieldValues[SPShrinkageFieldInfo.Column.DAYNUMBER.getIndex()] = dayNumber;
	}
		
	/**
	 * The audit getters and setters read and write their slots directly, with no checks or
	 * defaults.
	 */
	public Date getCreateDate() {
		return (Date) m_arrFieldValues[SPShrinkageFieldInfo.Column.CREATED.getIndex()];
	}
	public void setCreateDate(Date createDate) {
		m_arrFieldValues[SPShrinkageFieldInfo.Column.CREATED.getIndex()] = createDate;
	}
	
	public String getCreatedBy() {
		return (String) m_arrFieldValues[SPShrinkageFieldInfo.Column.CREATEDBY.getIndex()];
	}
	public void setCreatedBy(String createdBy) {
		m_arrFieldValues[SPShrinkageFieldInfo.Column.CREATEDBY.getIndex()] = createdBy;
	}
	
	public Date getModifiedDate() {
		return (Date) m_arrFieldValues[SPShrinkageFieldInfo.Column.MODIFIED.getIndex()];
	}
	public void setModifiedDate(Date modifiedDate) {
		m_arrFieldValues[SPShrinkageFieldInfo.Column.MODIFIED.getIndex()] = modifiedDate;
	}
	
	public String getModifiedBy() {
		return (String) m_arrFieldValues[SPShrinkageFieldInfo.Column.MODIFIEDBY.getIndex()];
	}
	public void setModifiedBy(String modifiedBy) {
		m_arrFieldValues[SPShrinkageFieldInfo.Column.MODIFIEDBY.getIndex()] = modifiedBy;
	}

	/**
	 * Builds a new 24-element array on each call, where index i is read from column
	 * SHRINKPCTHOURi, so changing the returned array does not change this object. Any slot that is
	 * null or not a Float makes the cast or unboxing fail.
	 */
	public float[] getShrinkageValues() {
		float[] retVal = new float[24];
		retVal[ 0] = ((Float) m_arrFieldValues[SPShrinkageFieldInfo.Column.SHRINKPCTHOUR0.getIndex()]).floatValue();
		retVal[ 1] = ((Float) m_arrFieldValues[SPShrinkageFieldInfo.Column.SHRINKPCTHOUR1.getIndex()]).floatValue();
		retVal[ 2] = ((Float) m_arrFieldValues[SPShrinkageFieldInfo.Column.SHRINKPCTHOUR2.getIndex()]).floatValue();
		retVal[ 3] = ((Float) m_arrFieldValues[SPShrinkageFieldInfo.Column.SHRINKPCTHOUR3.getIndex()]).floatValue();
		retVal[ 4] = ((Float) m_arrFieldValues[SPShrinkageFieldInfo.Column.SHRINKPCTHOUR4.getIndex()]).floatValue();
		retVal[ 5] = ((Float) m_arrFieldValues[SPShrinkageFieldInfo.Column.SHRINKPCTHOUR5.getIndex()]).floatValue();
		retVal[ 6] = ((Float) m_arrFieldValues[SPShrinkageFieldInfo.Column.SHRINKPCTHOUR6.getIndex()]).floatValue();
		retVal[ 7] = ((Float) m_arrFieldValues[SPShrinkageFieldInfo.Column.SHRINKPCTHOUR7.getIndex()]).floatValue();
		retVal[ 8] = ((Float) m_arrFieldValues[SPShrinkageFieldInfo.Column.SHRINKPCTHOUR8.getIndex()]).floatValue();
		retVal[ 9] = ((Float) m_arrFieldValues[SPShrinkageFieldInfo.Column.SHRINKPCTHOUR9.getIndex()]).floatValue();
		retVal[10] = ((Float) m_arrFieldValues[SPShrinkageFieldInfo.Column.SHRINKPCTHOUR10.getIndex()]).floatValue();
		retVal[11] = ((Float) m_arrFieldValues[SPShrinkageFieldInfo.Column.SHRINKPCTHOUR11.getIndex()]).floatValue();
		retVal[12] = ((Float) m_arrFieldValues[SPShrinkageFieldInfo.Column.SHRINKPCTHOUR12.getIndex()]).floatValue();
		retVal[13] = ((Float) m_arrFieldValues[SPShrinkageFieldInfo.Column.SHRINKPCTHOUR13.getIndex()]).floatValue();
		retVal[14] = ((Float) m_arrFieldValues[SPShrinkageFieldInfo.Column.SHRINKPCTHOUR14.getIndex()]).floatValue();
		retVal[15] = ((Float) m_arrFieldValues[SPShrinkageFieldInfo.Column.SHRINKPCTHOUR15.getIndex()]).floatValue();
		retVal[16] = ((Float) m_arrFieldValues[SPShrinkageFieldInfo.Column.SHRINKPCTHOUR16.getIndex()]).floatValue();
		retVal[17] = ((Float) m_arrFieldValues[SPShrinkageFieldInfo.Column.SHRINKPCTHOUR17.getIndex()]).floatValue();
		retVal[18] = ((Float) m_arrFieldValues[SPShrinkageFieldInfo.Column.SHRINKPCTHOUR18.getIndex()]).floatValue();
		retVal[19] = ((Float) m_arrFieldValues[SPShrinkageFieldInfo.Column.SHRINKPCTHOUR19.getIndex()]).floatValue();
		retVal[20] = ((Float) m_arrFieldValues[SPShrinkageFieldInfo.Column.SHRINKPCTHOUR20.getIndex()]).floatValue();
		retVal[21] = ((Float) m_arrFieldValues[SPShrinkageFieldInfo.Column.SHRINKPCTHOUR21.getIndex()]).floatValue();
		retVal[22] = ((Float) m_arrFieldValues[SPShrinkageFieldInfo.Column.SHRINKPCTHOUR22.getIndex()]).floatValue();
		retVal[23] = ((Float) m_arrFieldValues[SPShrinkageFieldInfo.Column.SHRINKPCTHOUR23.getIndex()]).floatValue();
		return retVal;
	}
	
	/**
	 * The 24 hourly shrinkage values are combined with the shrinkage flag, not the model-value
	 * flag. For example, when hourly, the hour-2 value fills slots 8 to 11.
	 */
	public float[] getShrinkageValuesFor15MinuteIntervals() {
		return getValuesFor15MinuteIntervals(this.getShrinkageValues(), this.getShrinkageGranularity());
	}

	/**
	 * Same expansion as above, but for the modeling factors, using the separate model-value
	 * granularity. The two sets can therefore differ, one hourly and one daily.
	 */
	public float[] getModelingFactorValuesFor15MinuteIntervals() {
		return getValuesFor15MinuteIntervals(this.getModelingFactorValues(), this.getModelValueGranularity());
	}
	
	// Expands hourly values to quarter-hour slots; daily granularity repeats the first value.
	private float[] getValuesFor15MinuteIntervals(float[] hourlyValues, Granularity granularity) {
		// Slot index is hour * 4 + quarter, so there are 96 slots for a 24-hour day.
		float[] retVal = new float[4 * 24];
		if (granularity == SPShrinkage.Granularity.Hourly) {
			int intervalCounter = 0;
			// Each input value is written to the next four slots in order. The loop assumes 24
			// inputs: a longer array runs past slot 95 and throws ArrayIndexOutOfBoundsException,
			// and a shorter one leaves the trailing slots at 0.0f. Both callers pass exactly 24.
			for (float hourlyValue : hourlyValues) {
				Arrays.fill(retVal, intervalCounter, intervalCounter + 4, hourlyValue);
				intervalCounter += 4;
			}
		} else {
			// Daily granularity uses only the first value and ignores the other 23. For inputs
			// 0.1, 0.2, and so on, all 96 slots become 0.1.
			Arrays.fill(retVal, 0, 4 * 24, hourlyValues[0]);
		}
		return retVal;
	}
	
	/**
	 * The length is checked before any slot is written, so a rejected array leaves the stored
	 * values unchanged. A null array throws NullPointerException at values.length. Each float is
	 * autoboxed to the Float type that getShrinkageValues casts back.
	 */
	public void setShrinkageValues(float[] values) {
		if (values.length != 24) { throw new IllegalArgumentException("Values array must have 24 elements."); }
		m_arrFieldValues[SPShrinkageFieldInfo.Column.SHRINKPCTHOUR0.getIndex()] = values[0];
		m_arrFieldValues[SPShrinkageFieldInfo.Column.SHRINKPCTHOUR1.getIndex()] = values[1];
		m_arrFieldValues[SPShrinkageFieldInfo.Column.SHRINKPCTHOUR2.getIndex()] = values[2];
		m_arrFieldValues[SPShrinkageFieldInfo.Column.SHRINKPCTHOUR3.getIndex()] = values[3];
		m_arrFieldValues[SPShrinkageFieldInfo.Column.SHRINKPCTHOUR4.getIndex()] = values[4];
		m_arrFieldValues[SPShrinkageFieldInfo.Column.SHRINKPCTHOUR5.getIndex()] = values[5];
		m_arrFieldValues[SPShrinkageFieldInfo.Column.SHRINKPCTHOUR6.getIndex()] = values[6];
		m_arrFieldValues[SPShrinkageFieldInfo.Column.SHRINKPCTHOUR7.getIndex()] = values[7];
		m_arrFieldValues[SPShrinkageFieldInfo.Column.SHRINKPCTHOUR8.getIndex()] = values[8];
		m_arrFieldValues[SPShrinkageFieldInfo.Column.SHRINKPCTHOUR9.getIndex()] = values[9];
		m_arrFieldValues[SPShrinkageFieldInfo.Column.SHRINKPCTHOUR10.getIndex()] = values[10];
		m_arrFieldValues[SPShrinkageFieldInfo.Column.SHRINKPCTHOUR11.getIndex()] = values[11];
		m_arrFieldValues[SPShrinkageFieldInfo.Column.SHRINKPCTHOUR12.getIndex()] = values[12];
		m_arrFieldValues[SPShrinkageFieldInfo.Column.SHRINKPCTHOUR13.getIndex()] = values[13];
		m_arrFieldValues[SPShrinkageFieldInfo.Column.SHRINKPCTHOUR14.getIndex()] = values[14];
		m_arrFieldValues[SPShrinkageFieldInfo.Column.SHRINKPCTHOUR15.getIndex()] = values[15];
		m_arrFieldValues[SPShrinkageFieldInfo.Column.SHRINKPCTHOUR16.getIndex()] = values[16];
		m_arrFieldValues[SPShrinkageFieldInfo.Column.SHRINKPCTHOUR17.getIndex()] = values[17];
		m_arrFieldValues[SPShrinkageFieldInfo.Column.SHRINKPCTHOUR18.getIndex()] = values[18];
		m_arrFieldValues[SPShrinkageFieldInfo.Column.SHRINKPCTHOUR19.getIndex()] = values[19];
		m_arrFieldValues[SPShrinkageFieldInfo.Column.SHRINKPCTHOUR20.getIndex()] = values[20];
		m_arrFieldValues[SPShrinkageFieldInfo.Column.SHRINKPCTHOUR21.getIndex()] = values[21];
		m_arrFieldValues[SPShrinkageFieldInfo.Column.SHRINKPCTHOUR22.getIndex()] = values[22];
		m_arrFieldValues[SPShrinkageFieldInfo.Column.SHRINKPCTHOUR23.getIndex()] = values[23];
	}

	/**
	 * Mirrors getShrinkageValues for columns MODELVALUEHOUR0 to MODELVALUEHOUR23. It returns a
	 * fresh array each call and fails the same way on a null or non-Float slot.
	 */
	public float[] getModelingFactorValues() {
		float[] retVal = new float[24];
		retVal[ 0] = ((Float) m_arrFieldValues[SPShrinkageFieldInfo.Column.MODELVALUEHOUR0.getIndex()]).floatValue();
		retVal[ 1] = ((Float) m_arrFieldValues[SPShrinkageFieldInfo.Column.MODELVALUEHOUR1.getIndex()]).floatValue();
		retVal[ 2] = ((Float) m_arrFieldValues[SPShrinkageFieldInfo.Column.MODELVALUEHOUR2.getIndex()]).floatValue();
		retVal[ 3] = ((Float) m_arrFieldValues[SPShrinkageFieldInfo.Column.MODELVALUEHOUR3.getIndex()]).floatValue();
		retVal[ 4] = ((Float) m_arrFieldValues[SPShrinkageFieldInfo.Column.MODELVALUEHOUR4.getIndex()]).floatValue();
		retVal[ 5] = ((Float) m_arrFieldValues[SPShrinkageFieldInfo.Column.MODELVALUEHOUR5.getIndex()]).floatValue();
		retVal[ 6] = ((Float) m_arrFieldValues[SPShrinkageFieldInfo.Column.MODELVALUEHOUR6.getIndex()]).floatValue();
		retVal[ 7] = ((Float) m_arrFieldValues[SPShrinkageFieldInfo.Column.MODELVALUEHOUR7.getIndex()]).floatValue();
		retVal[ 8] = ((Float) m_arrFieldValues[SPShrinkageFieldInfo.Column.MODELVALUEHOUR8.getIndex()]).floatValue();
		retVal[ 9] = ((Float) m_arrFieldValues[SPShrinkageFieldInfo.Column.MODELVALUEHOUR9.getIndex()]).floatValue();
		retVal[10] = ((Float) m_arrFieldValues[SPShrinkageFieldInfo.Column.MODELVALUEHOUR10.getIndex()]).floatValue();
		retVal[11] = ((Float) m_arrFieldValues[SPShrinkageFieldInfo.Column.MODELVALUEHOUR11.getIndex()]).floatValue();
		retVal[12] = ((Float) m_arrFieldValues[SPShrinkageFieldInfo.Column.MODELVALUEHOUR12.getIndex()]).floatValue();
		retVal[13] = ((Float) m_arrFieldValues[SPShrinkageFieldInfo.Column.MODELVALUEHOUR13.getIndex()]).floatValue();
		retVal[14] = ((Float) m_arrFieldValues[SPShrinkageFieldInfo.Column.MODELVALUEHOUR14.getIndex()]).floatValue();
		retVal[15] = ((Float) m_arrFieldValues[SPShrinkageFieldInfo.Column.MODELVALUEHOUR15.getIndex()]).floatValue();
		retVal[16] = ((Float) m_arrFieldValues[SPShrinkageFieldInfo.Column.MODELVALUEHOUR16.getIndex()]).floatValue();
		retVal[17] = ((Float) m_arrFieldValues[SPShrinkageFieldInfo.Column.MODELVALUEHOUR17.getIndex()]).floatValue();
		retVal[18] = ((Float) m_arrFieldValues[SPShrinkageFieldInfo.Column.MODELVALUEHOUR18.getIndex()]).floatValue();
		retVal[19] = ((Float) m_arrFieldValues[SPShrinkageFieldInfo.Column.MODELVALUEHOUR19.getIndex()]).floatValue();
		retVal[20] = ((Float) m_arrFieldValues[SPShrinkageFieldInfo.Column.MODELVALUEHOUR20.getIndex()]).floatValue();
		retVal[21] = ((Float) m_arrFieldValues[SPShrinkageFieldInfo.Column.MODELVALUEHOUR21.getIndex()]).floatValue();
		retVal[22] = ((Float) m_arrFieldValues[SPShrinkageFieldInfo.Column.MODELVALUEHOUR22.getIndex()]).floatValue();
		retVal[23] = ((Float) m_arrFieldValues[SPShrinkageFieldInfo.Column.MODELVALUEHOUR23.getIndex()]).floatValue();
		return retVal;
	}
	/**
	 * Same rules as setShrinkageValues: it requires exactly 24 values and validates before
	 * writing, so there are no partial updates.
	 */
	public void setModelingFactorValues(float[] values) {
		if (values.length != 24) { throw new IllegalArgumentException("Values array must have 24 elements."); }
		m_arrFieldValues[SPShrinkageFieldInfo.Column.MODELVALUEHOUR0.getIndex()] = values[0];
		m_arrFieldValues[SPShrinkageFieldInfo.Column.MODELVALUEHOUR1.getIndex()] = values[1];
		m_arrFieldValues[SPShrinkageFieldInfo.Column.MODELVALUEHOUR2.getIndex()] = values[2];
		m_arrFieldValues[SPShrinkageFieldInfo.Column.MODELVALUEHOUR3.getIndex()] = values[3];
		m_arrFieldValues[SPShrinkageFieldInfo.Column.MODELVALUEHOUR4.getIndex()] = values[4];
		m_arrFieldValues[SPShrinkageFieldInfo.Column.MODELVALUEHOUR5.getIndex()] = values[5];
		m_arrFieldValues[SPShrinkageFieldInfo.Column.MODELVALUEHOUR6.getIndex()] = values[6];
		m_arrFieldValues[SPShrinkageFieldInfo.Column.MODELVALUEHOUR7.getIndex()] = values[7];
		m_arrFieldValues[SPShrinkageFieldInfo.Column.MODELVALUEHOUR8.getIndex()] = values[8];
		m_arrFieldValues[SPShrinkageFieldInfo.Column.MODELVALUEHOUR9.getIndex()] = values[9];
		m_arrFieldValues[SPShrinkageFieldInfo.Column.MODELVALUEHOUR10.getIndex()] = values[10];
		m_arrFieldValues[SPShrinkageFieldInfo.Column.MODELVALUEHOUR11.getIndex()] = values[11];
		m_arrFieldValues[SPShrinkageFieldInfo.Column.MODELVALUEHOUR12.getIndex()] = values[12];
		m_arrFieldValues[SPShrinkageFieldInfo.Column.MODELVALUEHOUR13.getIndex()] = values[13];
		m_arrFieldValues[SPShrinkageFieldInfo.Column.MODELVALUEHOUR14.getIndex()] = values[14];
		m_arrFieldValues[SPShrinkageFieldInfo.Column.MODELVALUEHOUR15.getIndex()] = values[15];
		m_arrFieldValues[SPShrinkageFieldInfo.Column.MODELVALUEHOUR16.getIndex()] = values[16];
		m_arrFieldValues[SPShrinkageFieldInfo.Column.MODELVALUEHOUR17.getIndex()] = values[17];
		m_arrFieldValues[SPShrinkageFieldInfo.Column.MODELVALUEHOUR18.getIndex()] = values[18];
		m_arrFieldValues[SPShrinkageFieldInfo.Column.MODELVALUEHOUR19.getIndex()] = values[19];
		m_arrFieldValues[SPShrinkageFieldInfo.Column.MODELVALUEHOUR20.getIndex()] = values[20];
		m_arrFieldValues[SPShrinkageFieldInfo.Column.MODELVALUEHOUR21.getIndex()] = values[21];
		m_arrFieldValues[SPShrinkageFieldInfo.Column.MODELVALUEHOUR22.getIndex()] = values[22];
		m_arrFieldValues[SPShrinkageFieldInfo.Column.MODELVALUEHOUR23.getIndex()] = values[23];
	}

	@Override
	public int compareTo(SPShrinkage sps) {
		// The shortcut stays consistent with the comparison below, because equals is true only
		// when SP ID and day number both match, which is exactly when both comparisons would give
		// 0.
		if (this.equals(sps)) { return 0; }
		// Orders by SP ID first, using ID's own compareTo. A null SP ID on either side fails here.
		int retVal = this.getSPID().compareTo(sps.getSPID());
		if (retVal == 0) {
			// Day number only breaks ties within one SP ID. For example, days 3 and 5 under the
			// same ID give a negative result. Integer.compareTo avoids the overflow that
			// subtracting two ints could cause.
			retVal = Integer.valueOf(this.getDayNumber()).compareTo(sps.getDayNumber());
		}
		return retVal;
	}
	
	@Override
	public boolean equals(Object otherObj) {
		// instanceof is false for null, so equals(null) returns false without touching the fields.
		if (!(otherObj instanceof SPShrinkage)) { return false; }
		SPShrinkage sps = (SPShrinkage) otherObj;
		// Hourly values, granularity flags and audit fields are ignored, so two records for the
		// same SP ID and day are equal even if their percentages differ. A null SP ID on this
		// object throws NullPointerException.
		if (this.getSPID().equals(sps.getSPID()) && this.getDayNumber() == sps.getDayNumber()) { return true; }
		return false;
	}
	
	@Override
	public int hashCode() {
		// Combines the same two fields equals compares, so equal objects always hash alike. With
		// an SP ID hash of h and day 3, the result is 37 * (629 + h) + 3 = 23276 + 37h, and int
		// overflow simply wraps.
		int result = 17;
		result = 37 * result + this.getSPID().hashCode();
		result = 37 * result + this.getDayNumber();
		return result;
	}
}
