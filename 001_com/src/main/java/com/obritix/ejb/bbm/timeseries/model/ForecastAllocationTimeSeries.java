/*
 * Holds one forecast allocation record: a record id, source and destination queue ids, a
 * date-time, created and modified audit fields, and 96 percentage columns. Each value lives in the
 * inherited m_arrFieldValues array, at the position given by that column's Column index from
 * ForecastAllocationTimeSeriesFieldInfo. The 96 percentages are also exposed as one double array.
 * getAllocationTimeSeries builds that array on first use and caches it in m_allocationSeries.
 * setAllocationTimeSeries drops the cache before writing the columns, so the next read rebuilds it
 * from the stored values.
 */
package com.obritix.ejb.bbm.timeseries.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.timeseries.model.ForecastAllocationTimeSeriesFieldInfo.Column;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

import java.util.Date;

public class ForecastAllocationTimeSeries extends ValueObjectBase {

    /**
     * A fixed value keeps instances serialized under this class readable as long as the set of
     * serialized fields stays compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Static and final, so every instance shares this single field-info object, and getFieldInfo
     * hands back the same reference on each call.
     */
    private static final ForecastAllocationTimeSeriesFieldInfo c_fieldInfo = new ForecastAllocationTimeSeriesFieldInfo();

    /**
     * Cache of the 96 percentage columns in column order; null means not built yet.
     * getAllocationTimeSeries fills it, and setAllocationTimeSeries is the only method in this
     * class that clears it. Because it is not transient, a built cache is serialized along with
     * the field values.
     */
    private double[] m_allocationSeries = null;

    /**
     * Overrides the base-class hook so the base class works with this class's column layout,
     * returning the shared static instance rather than allocating one per call.
     */
    @Override
    protected FieldInfo getFieldInfo() {
        return c_fieldInfo;
    }

    /**
     * The slot is cast to ID, so it returns null when the slot holds null and throws
     * ClassCastException if something of another type was stored at that index.
     */
    public ID getId() {
        return (ID) m_arrFieldValues[Column.ID.getIndex()];
    }

    /**
     * Writes the array slot directly rather than going through setFieldValue, so whatever
     * setFieldValue does beyond storing the value does not happen here. The same holds for every
     * scalar setter below.
     */
    public void setId(ID aId) {
        m_arrFieldValues[Column.ID.getIndex()] = aId;
    }

    /**
     * Uses the same cast-and-return pattern as getId. The ID object itself is returned, so the
     * caller shares it with this record.
     */
    public ID getSourceSpQueueId() {
        return (ID) m_arrFieldValues[Column.SOURCESPQUEUEID.getIndex()];
    }

    /**
     * Accepts null and stores it as is; no check is made that the source and destination ids
     * differ.
     */
    public void setSourceSpQueueId(ID aId) {
        m_arrFieldValues[Column.SOURCESPQUEUEID.getIndex()] = aId;
    }

    /**
     * Returns the stored ID reference, or null if nothing has been set.
     */
    public ID getDestinationSpQueueId() {
        return (ID) m_arrFieldValues[Column.DESTINATIONSPQUEUEID.getIndex()];
    }

    public void setDestinationSpQueueId(ID aId) {
        m_arrFieldValues[Column.DESTINATIONSPQUEUEID.getIndex()] = aId;
    }

    /**
     * Returns the stored Date instance itself, not a copy, so mutating the result changes the
     * value held in this record.
     */
    public Date getDateTime() {
        return (Date) m_arrFieldValues[Column.DATETIME.getIndex()];
    }

    /**
     * Keeps the caller's Date reference, so later changes the caller makes to that Date also
     * change this record's DATETIME value.
     */
    public void setDateTime(Date dt) {
        m_arrFieldValues[Column.DATETIME.getIndex()] = dt;
    }

    /**
     * Reads the CREATED column. As with the other Date getters, the live object is returned.
     */
    public Date getCreateDate() {
        return (Date) m_arrFieldValues[Column.CREATED.getIndex()];
    }

    public void setCreateDate(Date aDate) {
        m_arrFieldValues[Column.CREATED.getIndex()] = aDate;
    }

    /**
     * The CREATEDBY slot is cast to String; a non-String value there would throw
     * ClassCastException.
     */
    public String getCreatedBy() {
        return (String) m_arrFieldValues[Column.CREATEDBY.getIndex()];
    }

    public void setCreatedBy(String aCreatedBy) {
        m_arrFieldValues[Column.CREATEDBY.getIndex()] = aCreatedBy;
    }

    /**
     * Reads the MODIFIED column; the result is null until a value is stored.
     */
    public Date getModifiedDate() {
        return (Date) m_arrFieldValues[Column.MODIFIED.getIndex()];
    }

    public void setModifiedDate(Date aDate) {
        m_arrFieldValues[Column.MODIFIED.getIndex()] = aDate;
    }

    /**
     * Returns the MODIFIEDBY string, or null if it was never set.
     */
    public String getModifiedBy() {
        return (String) m_arrFieldValues[Column.MODIFIEDBY.getIndex()];
    }

    public void setModifiedBy(String aModifiedBy) {
        m_arrFieldValues[Column.MODIFIEDBY.getIndex()] = aModifiedBy;
    }

    /**
     * Returns the percentages as a 96-element array where position i holds column PERCENT(i+1).
     * For example, position 0 is PERCENT1 and position 95 is PERCENT96. The same array object is
     * returned on every call until setAllocationTimeSeries clears the cache. A caller that writes
     * into it changes what later calls see, but not the stored column values.
     */
    public double[] getAllocationTimeSeries() {
        // The array is built only once. After that, each call reuses it, even if a percentage
        // column was changed by some route other than setAllocationTimeSeries.
        if (m_allocationSeries == null) {
            // Each column is read through getFieldValueFloat and its result is stored as a double.
            // Element order must match the PERCENTn order, because setAllocationTimeSeries maps
            // index i back to PERCENT(i+1).
            m_allocationSeries = new double[] {
                    getFieldValueFloat(Column.PERCENT1.getIndex()),
                    getFieldValueFloat(Column.PERCENT2.getIndex()),
                    getFieldValueFloat(Column.PERCENT3.getIndex()),
                    getFieldValueFloat(Column.PERCENT4.getIndex()),
                    getFieldValueFloat(Column.PERCENT5.getIndex()),
                    getFieldValueFloat(Column.PERCENT6.getIndex()),
                    getFieldValueFloat(Column.PERCENT7.getIndex()),
                    getFieldValueFloat(Column.PERCENT8.getIndex()),
                    getFieldValueFloat(Column.PERCENT9.getIndex()),
                    getFieldValueFloat(Column.PERCENT10.getIndex()),
                    getFieldValueFloat(Column.PERCENT11.getIndex()),
                    getFieldValueFloat(Column.PERCENT12.getIndex()),
                    getFieldValueFloat(Column.PERCENT13.getIndex()),
                    getFieldValueFloat(Column.PERCENT14.getIndex()),
                    getFieldValueFloat(Column.PERCENT15.getIndex()),
                    getFieldValueFloat(Column.PERCENT16.getIndex()),
                    getFieldValueFloat(Column.PERCENT17.getIndex()),
                    getFieldValueFloat(Column.PERCENT18.getIndex()),
                    getFieldValueFloat(Column.PERCENT19.getIndex()),
                    getFieldValueFloat(Column.PERCENT20.getIndex()),
                    getFieldValueFloat(Column.PERCENT21.getIndex()),
                    getFieldValueFloat(Column.PERCENT22.getIndex()),
                    getFieldValueFloat(Column.PERCENT23.getIndex()),
                    getFieldValueFloat(Column.PERCENT24.getIndex()),
                    getFieldValueFloat(Column.PERCENT25.getIndex()),
                    getFieldValueFloat(Column.PERCENT26.getIndex()),
                    getFieldValueFloat(Column.PERCENT27.getIndex()),
                    getFieldValueFloat(Column.PERCENT28.getIndex()),
                    getFieldValueFloat(Column.PERCENT29.getIndex()),
                    getFieldValueFloat(Column.PERCENT30.getIndex()),
                    getFieldValueFloat(Column.PERCENT31.getIndex()),
                    getFieldValueFloat(Column.PERCENT32.getIndex()),
                    getFieldValueFloat(Column.PERCENT33.getIndex()),
                    getFieldValueFloat(Column.PERCENT34.getIndex()),
                    getFieldValueFloat(Column.PERCENT35.getIndex()),
                    getFieldValueFloat(Column.PERCENT36.getIndex()),
                    getFieldValueFloat(Column.PERCENT37.getIndex()),
                    getFieldValueFloat(Column.PERCENT38.getIndex()),
                    getFieldValueFloat(Column.PERCENT39.getIndex()),
                    getFieldValueFloat(Column.PERCENT40.getIndex()),
                    getFieldValueFloat(Column.PERCENT41.getIndex()),
                    getFieldValueFloat(Column.PERCENT42.getIndex()),
                    getFieldValueFloat(Column.PERCENT43.getIndex()),
                    getFieldValueFloat(Column.PERCENT44.getIndex()),
                    getFieldValueFloat(Column.PERCENT45.getIndex()),
                    getFieldValueFloat(Column.PERCENT46.getIndex()),
                    getFieldValueFloat(Column.PERCENT47.getIndex()),
                    getFieldValueFloat(Column.PERCENT48.getIndex()),
                    getFieldValueFloat(Column.PERCENT49.getIndex()),
                    getFieldValueFloat(Column.PERCENT50.getIndex()),
                    getFieldValueFloat(Column.PERCENT51.getIndex()),
                    getFieldValueFloat(Column.PERCENT52.getIndex()),
                    getFieldValueFloat(Column.PERCENT53.getIndex()),
                    getFieldValueFloat(Column.PERCENT54.getIndex()),
                    getFieldValueFloat(Column.PERCENT55.getIndex()),
                    getFieldValueFloat(Column.PERCENT56.getIndex()),
                    getFieldValueFloat(Column.PERCENT57.getIndex()),
                    getFieldValueFloat(Column.PERCENT58.getIndex()),
                    getFieldValueFloat(Column.PERCENT59.getIndex()),
                    getFieldValueFloat(Column.PERCENT60.getIndex()),
                    getFieldValueFloat(Column.PERCENT61.getIndex()),
                    getFieldValueFloat(Column.PERCENT62.getIndex()),
                    getFieldValueFloat(Column.PERCENT63.getIndex()),
                    getFieldValueFloat(Column.PERCENT64.getIndex()),
                    getFieldValueFloat(Column.PERCENT65.getIndex()),
                    getFieldValueFloat(Column.PERCENT66.getIndex()),
                    getFieldValueFloat(Column.PERCENT67.getIndex()),
                    getFieldValueFloat(Column.PERCENT68.getIndex()),
                    getFieldValueFloat(Column.PERCENT69.getIndex()),
                    getFieldValueFloat(Column.PERCENT70.getIndex()),
                    getFieldValueFloat(Column.PERCENT71.getIndex()),
                    getFieldValueFloat(Column.PERCENT72.getIndex()),
                    getFieldValueFloat(Column.PERCENT73.getIndex()),
                    getFieldValueFloat(Column.PERCENT74.getIndex()),
                    getFieldValueFloat(Column.PERCENT75.getIndex()),
                    getFieldValueFloat(Column.PERCENT76.getIndex()),
                    getFieldValueFloat(Column.PERCENT77.getIndex()),
                    getFieldValueFloat(Column.PERCENT78.getIndex()),
                    getFieldValueFloat(Column.PERCENT79.getIndex()),
                    getFieldValueFloat(Column.PERCENT80.getIndex()),
                    getFieldValueFloat(Column.PERCENT81.getIndex()),
                    getFieldValueFloat(Column.PERCENT82.getIndex()),
                    getFieldValueFloat(Column.PERCENT83.getIndex()),
                    getFieldValueFloat(Column.PERCENT84.getIndex()),
                    getFieldValueFloat(Column.PERCENT85.getIndex()),
                    getFieldValueFloat(Column.PERCENT86.getIndex()),
                    getFieldValueFloat(Column.PERCENT87.getIndex()),
                    getFieldValueFloat(Column.PERCENT88.getIndex()),
                    getFieldValueFloat(Column.PERCENT89.getIndex()),
                    getFieldValueFloat(Column.PERCENT90.getIndex()),
                    getFieldValueFloat(Column.PERCENT91.getIndex()),
                    getFieldValueFloat(Column.PERCENT92.getIndex()),
                    getFieldValueFloat(Column.PERCENT93.getIndex()),
                    getFieldValueFloat(Column.PERCENT94.getIndex()),
                    getFieldValueFloat(Column.PERCENT95.getIndex()),
                    getFieldValueFloat(Column.PERCENT96.getIndex())
            };
        }

        // Hands back the cached reference rather than a copy.
        return m_allocationSeries;
    }

    /**
     * Requires an array of at least 96 elements. allocations[i] is written to column PERCENT(i+1),
     * so allocations[0] goes to PERCENT1 and allocations[95] to PERCENT96. Elements past index 95
     * are ignored. The caller's array is not kept; the values are copied one by one into the field
     * slots.
     */
    public void setAllocationTimeSeries(double[] allocations) {
        // The cache is cleared before any column is written, so the next getAllocationTimeSeries
        // rebuilds from the new values instead of returning the old array. This happens even if a
        // later step throws. A null argument fails with NullPointerException at the first element
        // access, after the cache is already gone.
        m_allocationSeries = null;
        // Columns are written in ascending order. If the array has fewer than 96 elements, say 50,
        // then PERCENT1 to PERCENT50 are written and ArrayIndexOutOfBoundsException is thrown at
        // allocations[50], leaving PERCENT51 to PERCENT96 at their previous values.
        setFieldValue(Column.PERCENT1.getIndex(), allocations[0]);
        setFieldValue(Column.PERCENT2.getIndex(), allocations[1]);
        setFieldValue(Column.PERCENT3.getIndex(), allocations[2]);
        setFieldValue(Column.PERCENT4.getIndex(), allocations[3]);
        setFieldValue(Column.PERCENT5.getIndex(), allocations[4]);
        setFieldValue(Column.PERCENT6.getIndex(), allocations[5]);
        setFieldValue(Column.PERCENT7.getIndex(), allocations[6]);
        setFieldValue(Column.PERCENT8.getIndex(), allocations[7]);
        setFieldValue(Column.PERCENT9.getIndex(), allocations[8]);
        setFieldValue(Column.PERCENT10.getIndex(), allocations[9]);
        setFieldValue(Column.PERCENT11.getIndex(), allocations[10]);
        setFieldValue(Column.PERCENT12.getIndex(), allocations[11]);
        setFieldValue(Column.PERCENT13.getIndex(), allocations[12]);
        setFieldValue(Column.PERCENT14.getIndex(), allocations[13]);
        setFieldValue(Column.PERCENT15.getIndex(), allocations[14]);
        setFieldValue(Column.PERCENT16.getIndex(), allocations[15]);
        setFieldValue(Column.PERCENT17.getIndex(), allocations[16]);
        setFieldValue(Column.PERCENT18.getIndex(), allocations[17]);
        setFieldValue(Column.PERCENT19.getIndex(), allocations[18]);
        setFieldValue(Column.PERCENT20.getIndex(), allocations[19]);
        setFieldValue(Column.PERCENT21.getIndex(), allocations[20]);
        setFieldValue(Column.PERCENT22.getIndex(), allocations[21]);
        setFieldValue(Column.PERCENT23.getIndex(), allocations[22]);
        setFieldValue(Column.PERCENT24.getIndex(), allocations[23]);
        setFieldValue(Column.PERCENT25.getIndex(), allocations[24]);
        setFieldValue(Column.PERCENT26.getIndex(), allocations[25]);
        setFieldValue(Column.PERCENT27.getIndex(), allocations[26]);
        setFieldValue(Column.PERCENT28.getIndex(), allocations[27]);
        setFieldValue(Column.PERCENT29.getIndex(), allocations[28]);
        setFieldValue(Column.PERCENT30.getIndex(), allocations[29]);
        setFieldValue(Column.PERCENT31.getIndex(), allocations[30]);
        setFieldValue(Column.PERCENT32.getIndex(), allocations[31]);
        setFieldValue(Column.PERCENT33.getIndex(), allocations[32]);
        setFieldValue(Column.PERCENT34.getIndex(), allocations[33]);
        setFieldValue(Column.PERCENT35.getIndex(), allocations[34]);
        setFieldValue(Column.PERCENT36.getIndex(), allocations[35]);
        setFieldValue(Column.PERCENT37.getIndex(), allocations[36]);
        setFieldValue(Column.PERCENT38.getIndex(), allocations[37]);
        setFieldValue(Column.PERCENT39.getIndex(), allocations[38]);
        setFieldValue(Column.PERCENT40.getIndex(), allocations[39]);
        setFieldValue(Column.PERCENT41.getIndex(), allocations[40]);
        setFieldValue(Column.PERCENT42.getIndex(), allocations[41]);
        setFieldValue(Column.PERCENT43.getIndex(), allocations[42]);
        setFieldValue(Column.PERCENT44.getIndex(), allocations[43]);
        setFieldValue(Column.PERCENT45.getIndex(), allocations[44]);
        setFieldValue(Column.PERCENT46.getIndex(), allocations[45]);
        setFieldValue(Column.PERCENT47.getIndex(), allocations[46]);
        setFieldValue(Column.PERCENT48.getIndex(), allocations[47]);
        setFieldValue(Column.PERCENT49.getIndex(), allocations[48]);
        setFieldValue(Column.PERCENT50.getIndex(), allocations[49]);
        setFieldValue(Column.PERCENT51.getIndex(), allocations[50]);
        setFieldValue(Column.PERCENT52.getIndex(), allocations[51]);
        setFieldValue(Column.PERCENT53.getIndex(), allocations[52]);
        setFieldValue(Column.PERCENT54.getIndex(), allocations[53]);
        setFieldValue(Column.PERCENT55.getIndex(), allocations[54]);
        setFieldValue(Column.PERCENT56.getIndex(), allocations[55]);
        setFieldValue(Column.PERCENT57.getIndex(), allocations[56]);
        setFieldValue(Column.PERCENT58.getIndex(), allocations[57]);
        setFieldValue(Column.PERCENT59.getIndex(), allocations[58]);
        setFieldValue(Column.PERCENT60.getIndex(), allocations[59]);
        setFieldValue(Column.PERCENT61.getIndex(), allocations[60]);
        setFieldValue(Column.PERCENT62.getIndex(), allocations[61]);
        setFieldValue(Column.PERCENT63.getIndex(), allocations[62]);
        setFieldValue(Column.PERCENT64.getIndex(), allocations[63]);
        setFieldValue(Column.PERCENT65.getIndex(), allocations[64]);
        setFieldValue(Column.PERCENT66.getIndex(), allocations[65]);
        setFieldValue(Column.PERCENT67.getIndex(), allocations[66]);
        setFieldValue(Column.PERCENT68.getIndex(), allocations[67]);
        setFieldValue(Column.PERCENT69.getIndex(), allocations[68]);
        setFieldValue(Column.PERCENT70.getIndex(), allocations[69]);
        setFieldValue(Column.PERCENT71.getIndex(), allocations[70]);
        setFieldValue(Column.PERCENT72.getIndex(), allocations[71]);
        setFieldValue(Column.PERCENT73.getIndex(), allocations[72]);
        setFieldValue(Column.PERCENT74.getIndex(), allocations[73]);
        setFieldValue(Column.PERCENT75.getIndex(), allocations[74]);
        setFieldValue(Column.PERCENT76.getIndex(), allocations[75]);
        setFieldValue(Column.PERCENT77.getIndex(), allocations[76]);
        setFieldValue(Column.PERCENT78.getIndex(), allocations[77]);
        setFieldValue(Column.PERCENT79.getIndex(), allocations[78]);
        setFieldValue(Column.PERCENT80.getIndex(), allocations[79]);
        setFieldValue(Column.PERCENT81.getIndex(), allocations[80]);
        setFieldValue(Column.PERCENT82.getIndex(), allocations[81]);
        setFieldValue(Column.PERCENT83.getIndex(), allocations[82]);
        setFieldValue(Column.PERCENT84.getIndex(), allocations[83]);
        setFieldValue(Column.PERCENT85.getIndex(), allocations[84]);
        setFieldValue(Column.PERCENT86.getIndex(), allocations[85]);
        setFieldValue(Column.PERCENT87.getIndex(), allocations[86]);
        setFieldValue(Column.PERCENT88.getIndex(), allocations[87]);
        setFieldValue(Column.PERCENT89.getIndex(), allocations[88]);
        setFieldValue(Column.PERCENT90.getIndex(), allocations[89]);
        setFieldValue(Column.PERCENT91.getIndex(), allocations[90]);
        setFieldValue(Column.PERCENT92.getIndex(), allocations[91]);
        setFieldValue(Column.PERCENT93.getIndex(), allocations[92]);
        setFieldValue(Column.PERCENT94.getIndex(), allocations[93]);
        setFieldValue(Column.PERCENT95.getIndex(), allocations[94]);
        // This is the last column written. After it, all 96 columns hold the new values, and the
        // cleared cache makes the next read rebuild the array from them.
        setFieldValue(Column.PERCENT96.getIndex(), allocations[95]);
    }
}
