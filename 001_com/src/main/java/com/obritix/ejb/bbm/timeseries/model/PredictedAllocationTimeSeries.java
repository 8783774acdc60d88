/*
 * Holds one record of predicted time-series data: an ID, a source and a destination queue ID, a
 * series date and audit fields. All of these live in the inherited m_arrFieldValues array, at
 * positions taken from PredictedAllocationTimeSeriesFieldInfo.Column. Two numeric series of 96
 * points each, the PERCENT1 to PERCENT96 columns and the STAFF1 to STAFF96 columns, are offered to
 * callers as double arrays. Each series getter gathers its 96 column values into an array on the
 * first call and caches it, and the matching setter clears that cache before writing a caller's
 * array back into the columns. The two caches are the only state besides the field array, and the
 * scalar accessors read and write single slots directly with a cast and no caching.
 */
package com.obritix.ejb.bbm.timeseries.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

import java.util.Date;

/**
 * Every accessor indexes m_arrFieldValues, which this class neither declares nor allocates, so it
 * relies on the inherited array being long enough to cover every Column index it uses; an index
 * past the end throws ArrayIndexOutOfBoundsException at the first accessor that touches it.
 * Positions always come from a Column constant's getIndex() and never from a literal, so a change
 * to the column layout only has to be made in the field-info class for the accessors here to
 * follow it.
 */
public class PredictedAllocationTimeSeries extends ValueObjectBase {


	/**
	 * Fixed at 1, so serialized forms are matched against this constant rather than a hash
	 * computed from the class shape; adding or moving fields here leaves it unchanged unless it is
	 * edited by hand.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * One static instance serves every object of this class, and getFieldInfo hands out that same
	 * instance each time, so any state held inside it is shared by all records rather than kept
	 * per record.
	 */
	private static final PredictedAllocationTimeSeriesFieldInfo c_fieldInfo
		= new PredictedAllocationTimeSeriesFieldInfo();
	
	/**
	 * Lazily built copy of the 96 PERCENT columns in column order, where element i holds
	 * PERCENT(i+1); null means the array has not been built yet or was cleared by
	 * setAllocationTimeSeries. It is stored apart from m_arrFieldValues and stays in step only
	 * because that setter nulls it before writing the columns.
	 */
	private double[] m_allocationSeries = null;
	/**
	 * Lazily built copy of the 96 STAFF columns in column order, where element i holds STAFF(i+1);
	 * null means the array has not been built yet or was cleared by setStaffTimeSeries. Like the
	 * allocation cache, it is separate from m_arrFieldValues and is refreshed only through that
	 * setter.
	 */
	private double[] m_staffSeries = null;
	   
	
	/**
	 * Supplies the shared c_fieldInfo to the base class. It never returns null and never creates a
	 * new object per call, so every instance reports the same column description.
	 */
	@Override
	protected FieldInfo getFieldInfo() {
		return c_fieldInfo;		
	}	
	
	/**
	 * Reads the ID slot with an unchecked cast. A null slot yields null, while a slot holding some
	 * other type fails here with ClassCastException rather than at the point where it was stored.
	 */
	public ID getId(){
		return (ID)m_arrFieldValues[PredictedAllocationTimeSeriesFieldInfo.Column.ID.getIndex()];
	}
	
	/**
	 * Stores the reference as given, with no validation. Passing null sets the slot to null, and
	 * neither series cache is touched because the ID is not one of the series columns.
	 */
	public void setId(ID id) {
		m_arrFieldValues[PredictedAllocationTimeSeriesFieldInfo.Column.ID.getIndex()] = id;
	}
	
	/**
	 * Uses the same cast pattern as getId, but on the SOURCESPQUEUEID slot; it returns the stored
	 * ID reference itself, not a copy.
	 */
	public ID getSourceSpQueueId(){
		return (ID)m_arrFieldValues[PredictedAllocationTimeSeriesFieldInfo.Column.SOURCESPQUEUEID.getIndex()];
	}
	
	/**
	 * Writes only the source slot. The destination queue ID sits in its own slot and is
	 * unaffected, and nothing here checks whether the two IDs are equal.
	 */
	public void setSourceSpQueueId(ID id) {
		m_arrFieldValues[PredictedAllocationTimeSeriesFieldInfo.Column.SOURCESPQUEUEID.getIndex()] = id;
	}

	/**
	 * Reads the DESTINATIONSPQUEUEID slot. It is independent of the source slot, so the two may
	 * hold the same ID, different IDs, or null in any combination.
	 */
	public ID getDestinationSpQueueId(){
		return (ID)m_arrFieldValues[PredictedAllocationTimeSeriesFieldInfo.Column.DESTINATIONSPQUEUEID.getIndex()];
	}
	
	/**
	 * Stores the reference directly, null included. No other field or cache changes as a result.
	 */
	public void setDestinationSpQueueId(ID id) {
		m_arrFieldValues[PredictedAllocationTimeSeriesFieldInfo.Column.DESTINATIONSPQUEUEID.getIndex()] = id;
	}
	
	/**
	 * Reads the TIMESERIESDATE column, even though the accessor name says DateTime. It returns the
	 * stored Date object itself, so a caller that calls setTime on the result changes the value
	 * held in this record.
	 */
	public Date getDateTime(){
		return (Date)m_arrFieldValues[PredictedAllocationTimeSeriesFieldInfo.Column.TIMESERIESDATE.getIndex()];
	}
	
	/**
	 * Keeps the caller's Date reference rather than a copy, so later changes the caller makes to
	 * that Date object also show up in this record.
	 */
	public void setDateTime(Date dateTime) {
		m_arrFieldValues[PredictedAllocationTimeSeriesFieldInfo.Column.TIMESERIESDATE.getIndex()] = dateTime;
	}
	
	/**
	 * Reads the CREATED audit slot with a cast; a null slot gives null. The same sharing applies
	 * as for getDateTime, because the Date object returned is the one that was stored.
	 */
	public Date getCreateDate() {
		return (Date)m_arrFieldValues[PredictedAllocationTimeSeriesFieldInfo.Column.CREATED.getIndex()];
	}

	/**
	 * Stored exactly as passed. Nothing in this class fills it in automatically or compares it
	 * with the modified date.
	 */
	public void setCreateDate(Date createDate) {
		m_arrFieldValues[PredictedAllocationTimeSeriesFieldInfo.Column.CREATED.getIndex()] = createDate;
	}
	
	/**
	 * Reads the CREATEDBY slot as a String. It returns null if the slot was never set, and throws
	 * ClassCastException if the slot holds a non-String.
	 */
	public String getCreatedBy() {
		return (String)m_arrFieldValues[PredictedAllocationTimeSeriesFieldInfo.Column.CREATEDBY.getIndex()];
	}

	/**
	 * Writes only the CREATEDBY slot. An empty string and null are stored as they are, with no
	 * trimming or checks.
	 */
	public void setCreatedBy(String createdBy) {
		m_arrFieldValues[PredictedAllocationTimeSeriesFieldInfo.Column.CREATEDBY.getIndex()] = createdBy;
	}
	
	/**
	 * Reads the MODIFIED audit slot. Nothing here updates it when other setters run, so it changes
	 * only when setModifiedDate is called.
	 */
	public Date getModifiedDate() {
		return (Date)m_arrFieldValues[PredictedAllocationTimeSeriesFieldInfo.Column.MODIFIED.getIndex()];
	}

	/**
	 * Stores the given Date reference; the other setters in this class never call this one.
	 */
	public void setModifiedDate(Date modifiedDate) {
		m_arrFieldValues[PredictedAllocationTimeSeriesFieldInfo.Column.MODIFIED.getIndex()] = modifiedDate;
	}
	
	/**
	 * Reads the MODIFIEDBY slot as a String with an unchecked cast, and returns null when the slot
	 * is empty.
	 */
	public String getModifiedBy() {
		return (String)m_arrFieldValues[PredictedAllocationTimeSeriesFieldInfo.Column.MODIFIEDBY.getIndex()];
	}

	/**
	 * Writes only the MODIFIEDBY slot, with no validation of the value passed.
	 */
	public void setModifiedBy(String modifiedBy) {
		m_arrFieldValues[PredictedAllocationTimeSeriesFieldInfo.Column.MODIFIEDBY.getIndex()] = modifiedBy;
	}
	
	
	/**
	 * Builds the array on the first call from PERCENT1 to PERCENT96 in column-number order, then
	 * returns that same array object on every later call until setAllocationTimeSeries clears it.
	 * Because the caller receives the cache itself, writing into the result changes what later
	 * calls return but not the stored columns. For example, after result[0] = 5,
	 * getAllocationTimeSeries()[0] gives 5 while the PERCENT1 slot keeps its old value.
	 */
	public double[] getAllocationTimeSeries() {
		// The null test is the only guard. Two threads making the first call at the same time can
		// each build an array, and whichever assignment lands last becomes the cache. Once built,
		// the array does not reflect writes to the PERCENT slots that bypass
		// setAllocationTimeSeries.
		if (m_allocationSeries == null)
			m_allocationSeries = new double[] {
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT1.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT2.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT3.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT4.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT5.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT6.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT7.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT8.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT9.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT10.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT11.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT12.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT13.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT14.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT15.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT16.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT17.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT18.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT19.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT20.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT21.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT22.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT23.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT24.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT25.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT26.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT27.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT28.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT29.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT30.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT31.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT32.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT33.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT34.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT35.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT36.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT37.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT38.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT39.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT40.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT41.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT42.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT43.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT44.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT45.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT46.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT47.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT48.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT49.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT50.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT51.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT52.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT53.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT54.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT55.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT56.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT57.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT58.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT59.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT60.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT61.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT62.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT63.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT64.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT65.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT66.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT67.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT68.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT69.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT70.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT71.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT72.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT73.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT74.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT75.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT76.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT77.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT78.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT79.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT80.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT81.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT82.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT83.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT84.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT85.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT86.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT87.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT88.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT89.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT90.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT91.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT92.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT93.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT94.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT95.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT96.getIndex())
			};			
		// The result always has length 96, one element per PERCENT column, whether or not those
		// slots were ever set. Element k corresponds to PERCENT(k+1), so index 0 is PERCENT1 and
		// index 95 is PERCENT96.
		return m_allocationSeries;	
	}
	
	/**
	 * Copies elements 0 through 95 of the argument into PERCENT1 to PERCENT96, one call per
	 * element, so the array must hold at least 96 entries; any entries past index 95 are ignored.
	 * The method reads the caller's array but does not keep it, so changing that array afterwards
	 * has no effect on this record.
	 */
	public void setAllocationTimeSeries(double[] allocationSeries){
		// Clearing the cache first makes the next getAllocationTimeSeries call rebuild from the
		// slots written below; without it, the getter would keep returning the array built before
		// this call. It also means that if the method throws partway through, the cache is already
		// gone, and the next read shows whatever mix of new and old slot values was stored.
		m_allocationSeries = null;
		// A null argument throws NullPointerException at this first index. By then the cache has
		// been cleared but no PERCENT slot has changed, so the stored values stay exactly as they
		// were.
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT1.getIndex(),
				allocationSeries[0]);
		// Worked case: given a 50-element array, indices 0 to 49 are written to PERCENT1 to
		// PERCENT50. Reading index 50 then throws ArrayIndexOutOfBoundsException, which leaves
		// PERCENT51 to PERCENT96 holding their previous values.
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT2.getIndex(),
				allocationSeries[1]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT3.getIndex(),
				allocationSeries[2]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT4.getIndex(),
				allocationSeries[3]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT5.getIndex(),
				allocationSeries[4]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT6.getIndex(),
				allocationSeries[5]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT7.getIndex(),
				allocationSeries[6]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT8.getIndex(),
				allocationSeries[7]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT9.getIndex(),
				allocationSeries[8]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT10.getIndex(),
				allocationSeries[9]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT11.getIndex(),
				allocationSeries[10]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT12.getIndex(),
				allocationSeries[11]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT13.getIndex(),
				allocationSeries[12]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT14.getIndex(),
				allocationSeries[13]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT15.getIndex(),
				allocationSeries[14]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT16.getIndex(),
				allocationSeries[15]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT17.getIndex(),
				allocationSeries[16]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT18.getIndex(),
				allocationSeries[17]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT19.getIndex(),
				allocationSeries[18]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT20.getIndex(),
				allocationSeries[19]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT21.getIndex(),
				allocationSeries[20]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT22.getIndex(),
				allocationSeries[21]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT23.getIndex(),
				allocationSeries[22]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT24.getIndex(),
				allocationSeries[23]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT25.getIndex(),
				allocationSeries[24]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT26.getIndex(),
				allocationSeries[25]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT27.getIndex(),
				allocationSeries[26]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT28.getIndex(),
				allocationSeries[27]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT29.getIndex(),
				allocationSeries[28]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT30.getIndex(),
				allocationSeries[29]);
		// Each setFieldValue call stands alone, with no rollback. A failure at any later index
		// keeps every write made above it, including this one into PERCENT31.
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT31.getIndex(),
				allocationSeries[30]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT32.getIndex(),
				allocationSeries[31]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT33.getIndex(),
				allocationSeries[32]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT34.getIndex(),
				allocationSeries[33]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT35.getIndex(),
				allocationSeries[34]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT36.getIndex(),
				allocationSeries[35]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT37.getIndex(),
				allocationSeries[36]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT38.getIndex(),
				allocationSeries[37]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT39.getIndex(),
				allocationSeries[38]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT40.getIndex(),
				allocationSeries[39]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT41.getIndex(),
				allocationSeries[40]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT42.getIndex(),
				allocationSeries[41]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT43.getIndex(),
				allocationSeries[42]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT44.getIndex(),
				allocationSeries[43]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT45.getIndex(),
				allocationSeries[44]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT46.getIndex(),
				allocationSeries[45]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT47.getIndex(),
				allocationSeries[46]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT48.getIndex(),
				allocationSeries[47]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT49.getIndex(),
				allocationSeries[48]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT50.getIndex(),
				allocationSeries[49]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT51.getIndex(),
				allocationSeries[50]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT52.getIndex(),
				allocationSeries[51]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT53.getIndex(),
				allocationSeries[52]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT54.getIndex(),
				allocationSeries[53]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT55.getIndex(),
				allocationSeries[54]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT56.getIndex(),
				allocationSeries[55]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT57.getIndex(),
				allocationSeries[56]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT58.getIndex(),
				allocationSeries[57]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT59.getIndex(),
				allocationSeries[58]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT60.getIndex(),
				allocationSeries[59]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT61.getIndex(),
				allocationSeries[60]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT62.getIndex(),
				allocationSeries[61]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT63.getIndex(),
				allocationSeries[62]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT64.getIndex(),
				allocationSeries[63]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT65.getIndex(),
				allocationSeries[64]);
		// The source index is always one less than the column number, so allocationSeries[65] goes
		// to PERCENT66. Adding a column would need a matching line both here and in the getter's
		// list to keep the two orderings aligned.
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT66.getIndex(),
				allocationSeries[65]);	
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT67.getIndex(),
				allocationSeries[66]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT68.getIndex(),
				allocationSeries[67]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT69.getIndex(),
				allocationSeries[68]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT70.getIndex(),
				allocationSeries[69]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT71.getIndex(),
				allocationSeries[70]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT72.getIndex(),
				allocationSeries[71]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT73.getIndex(),
				allocationSeries[72]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT74.getIndex(),
				allocationSeries[73]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT75.getIndex(),
				allocationSeries[74]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT76.getIndex(),
				allocationSeries[75]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT77.getIndex(),
				allocationSeries[76]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT78.getIndex(),
				allocationSeries[77]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT79.getIndex(),
				allocationSeries[78]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT80.getIndex(),
				allocationSeries[79]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT81.getIndex(),
				allocationSeries[80]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT82.getIndex(),
				allocationSeries[81]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT83.getIndex(),
				allocationSeries[82]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT84.getIndex(),
				allocationSeries[83]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT85.getIndex(),
				allocationSeries[84]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT86.getIndex(),
				allocationSeries[85]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT87.getIndex(),
				allocationSeries[86]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT88.getIndex(),
				allocationSeries[87]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT89.getIndex(),
				allocationSeries[88]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT90.getIndex(),
				allocationSeries[89]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT91.getIndex(),
				allocationSeries[90]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT92.getIndex(),
				allocationSeries[91]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT93.getIndex(),
				allocationSeries[92]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT94.getIndex(),
				allocationSeries[93]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT95.getIndex(),
				allocationSeries[94]);
		// The last write. After it, all 96 PERCENT slots hold the new values and the cache is
		// still null, so the next getter call returns a fresh array whose element 95 comes from
		// this slot.
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.PERCENT96.getIndex(),
				allocationSeries[95]);
	}
	
	
	/**
	 * Mirrors getAllocationTimeSeries over STAFF1 to STAFF96, but with its own cache, so reading
	 * or setting one series never builds or clears the other's array. The returned array is the
	 * cached one: caller writes into it persist in later results but never reach the STAFF slots.
	 */
	public double[] getStaffSeries() {
		// The array is built only when the cache is null, which is the case after construction and
		// after each setStaffTimeSeries call. Two threads racing here can each build an array, and
		// the last assignment wins.
		if (m_staffSeries == null)
			m_staffSeries = new double[] {
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF1.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF2.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF3.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF4.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF5.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF6.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF7.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF8.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF9.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF10.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF11.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF12.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF13.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF14.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF15.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF16.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF17.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF18.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF19.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF20.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF21.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF22.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF23.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF24.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF25.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF26.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF27.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF28.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF29.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF30.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF31.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF32.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF33.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF34.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF35.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF36.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF37.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF38.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF39.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF40.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF41.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF42.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF43.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF44.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF45.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF46.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF47.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF48.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF49.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF50.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF51.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF52.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF53.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF54.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF55.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF56.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF57.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF58.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF59.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF60.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF61.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF62.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF63.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF64.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF65.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF66.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF67.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF68.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF69.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF70.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF71.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF72.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF73.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF74.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF75.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF76.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF77.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF78.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF79.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF80.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF81.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF82.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF83.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF84.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF85.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF86.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF87.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF88.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF89.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF90.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF91.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF92.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF93.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF94.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF95.getIndex()),
					getFieldValueFloat(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF96.getIndex())
			};			
		// Always 96 elements, where element k comes from STAFF(k+1); the same array object is
		// returned on every call until the staff setter clears it.
		return m_staffSeries;	
	}
	
	/**
	 * Pairs with getStaffSeries even though the names differ; both use m_staffSeries. The argument
	 * needs at least 96 entries, entries past index 95 are ignored, and the values are copied into
	 * slots rather than the array being kept.
	 */
	public void setStaffTimeSeries(double[] staffSeries){
		// Clearing the staff cache makes the next getStaffSeries call rebuild from the values
		// written below. The allocation cache is left alone because no PERCENT column changes
		// here.
		m_staffSeries = null;
		// A null argument throws NullPointerException at this first index. The cache is already
		// null at that point, but every STAFF slot still holds its old value.
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF1.getIndex(),
				staffSeries[0]);
		// Worked case: a 10-element array writes STAFF1 to STAFF10, then index 10 throws
		// ArrayIndexOutOfBoundsException, leaving STAFF11 to STAFF96 as they were and the cache
		// empty.
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF2.getIndex(),
				staffSeries[1]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF3.getIndex(),
				staffSeries[2]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF4.getIndex(),
				staffSeries[3]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF5.getIndex(),
				staffSeries[4]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF6.getIndex(),
				staffSeries[5]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF7.getIndex(),
				staffSeries[6]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF8.getIndex(),
				staffSeries[7]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF9.getIndex(),
				staffSeries[8]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF10.getIndex(),
				staffSeries[9]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF11.getIndex(),
				staffSeries[10]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF12.getIndex(),
				staffSeries[11]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF13.getIndex(),
				staffSeries[12]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF14.getIndex(),
				staffSeries[13]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF15.getIndex(),
				staffSeries[14]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF16.getIndex(),
				staffSeries[15]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF17.getIndex(),
				staffSeries[16]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF18.getIndex(),
				staffSeries[17]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF19.getIndex(),
				staffSeries[18]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF20.getIndex(),
				staffSeries[19]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF21.getIndex(),
				staffSeries[20]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF22.getIndex(),
				staffSeries[21]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF23.getIndex(),
				staffSeries[22]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF24.getIndex(),
				staffSeries[23]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF25.getIndex(),
				staffSeries[24]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF26.getIndex(),
				staffSeries[25]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF27.getIndex(),
				staffSeries[26]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF28.getIndex(),
				staffSeries[27]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF29.getIndex(),
				staffSeries[28]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF30.getIndex(),
				staffSeries[29]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF31.getIndex(),
				staffSeries[30]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF32.getIndex(),
				staffSeries[31]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF33.getIndex(),
				staffSeries[32]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF34.getIndex(),
				staffSeries[33]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF35.getIndex(),
				staffSeries[34]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF36.getIndex(),
				staffSeries[35]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF37.getIndex(),
				staffSeries[36]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF38.getIndex(),
				staffSeries[37]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF39.getIndex(),
				staffSeries[38]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF40.getIndex(),
				staffSeries[39]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF41.getIndex(),
				staffSeries[40]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF42.getIndex(),
				staffSeries[41]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF43.getIndex(),
				staffSeries[42]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF44.getIndex(),
				staffSeries[43]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF45.getIndex(),
				staffSeries[44]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF46.getIndex(),
				staffSeries[45]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF47.getIndex(),
				staffSeries[46]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF48.getIndex(),
				staffSeries[47]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF49.getIndex(),
				staffSeries[48]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF50.getIndex(),
				staffSeries[49]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF51.getIndex(),
				staffSeries[50]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF52.getIndex(),
				staffSeries[51]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF53.getIndex(),
				staffSeries[52]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF54.getIndex(),
				staffSeries[53]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF55.getIndex(),
				staffSeries[54]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF56.getIndex(),
				staffSeries[55]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF57.getIndex(),
				staffSeries[56]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF58.getIndex(),
				staffSeries[57]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF59.getIndex(),
				staffSeries[58]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF60.getIndex(),
				staffSeries[59]);
		// There is no rollback here either. If a later index fails, this write into STAFF61 and
		// all the writes above it remain in the record.
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF61.getIndex(),
				staffSeries[60]);		
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF62.getIndex(),
				staffSeries[61]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF63.getIndex(),
				staffSeries[62]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF64.getIndex(),
				staffSeries[63]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF65.getIndex(),
				staffSeries[64]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF66.getIndex(),
				staffSeries[65]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF67.getIndex(),
				staffSeries[66]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF68.getIndex(),
				staffSeries[67]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF69.getIndex(),
				staffSeries[68]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF70.getIndex(),
				staffSeries[69]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF71.getIndex(),
				staffSeries[70]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF72.getIndex(),
				staffSeries[71]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF73.getIndex(),
				staffSeries[72]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF74.getIndex(),
				staffSeries[73]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF75.getIndex(),
				staffSeries[74]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF76.getIndex(),
				staffSeries[75]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF77.getIndex(),
				staffSeries[76]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF78.getIndex(),
				staffSeries[77]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF79.getIndex(),
				staffSeries[78]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF80.getIndex(),
				staffSeries[79]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF81.getIndex(),
				staffSeries[80]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF82.getIndex(),
				staffSeries[81]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF83.getIndex(),
				staffSeries[82]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF84.getIndex(),
				staffSeries[83]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF85.getIndex(),
				staffSeries[84]);
		// Keeps the offset of one between array index and column number, so staffSeries[85] lands
		// in STAFF86.
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF86.getIndex(),
				staffSeries[85]);	
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF87.getIndex(),
				staffSeries[86]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF88.getIndex(),
				staffSeries[87]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF89.getIndex(),
				staffSeries[88]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF90.getIndex(),
				staffSeries[89]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF91.getIndex(),
				staffSeries[90]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF92.getIndex(),
				staffSeries[91]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF93.getIndex(),
				staffSeries[92]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF94.getIndex(),
				staffSeries[93]);
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF95.getIndex(),
				staffSeries[94]);
		// The final write. When the method returns normally, STAFF1 to STAFF96 match
		// staffSeries[0] to staffSeries[95], and the next getStaffSeries call builds a new array
		// from them.
		setFieldValue(PredictedAllocationTimeSeriesFieldInfo.Column.STAFF96.getIndex(),
				staffSeries[95]);

	}

}
