/*
 * Holds one time-bank planner record as a value object: an id, a name, start and end dates, a
 * start day of week, an org id and fifty-four weekly target-minute values. Every value lives in
 * the field slots of ValueObjectBase, and each accessor reaches its slot through a column index
 * from TimeBankPlannerDataFieldInfo. The weekly targets are handled as one int array. The getter
 * builds that array from the stored columns and keeps it, and the setter drops the kept array
 * before it writes, so the next read rebuilds from the new values.
 */
package com.obritix.ejb.bbm.workrules.timebanking.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

import java.util.Date;

/**
 * Adds no storage of its own beyond the private weekly cache. Each scalar getter and setter pair
 * maps to exactly one column, so adding a field means adding a column to
 * TimeBankPlannerDataFieldInfo and a matching accessor pair here.
 */
public class TimeBankPlannerData extends ValueObjectBase {
    /**
     * Fixes the serialization stream identifier, so changing it makes instances serialized under
     * the old value fail to deserialize.
     */
    private static final long serialVersionUID = -4719328275859332058L;
    /**
     * One FieldInfo instance is shared by every TimeBankPlannerData. It describes the column
     * layout whose indexes all accessors below pass to the base class.
     */
    private static FieldInfo m_fieldInfo = new TimeBankPlannerDataFieldInfo();
    // Lazily built cache of the weekly target minutes; cleared when they are set.
    private int[] m_timebanktargetminutes = null;

    /**
     * Hands the shared column metadata to ValueObjectBase. Every instance returns the same static
     * object, so the layout cannot differ between records.
     */
    @Override
    protected FieldInfo getFieldInfo() {
        return m_fieldInfo;
    }

    /**
     * Reads the ID column through the base class's ID-typed accessor. The value comes straight
     * from the field slot with no caching here.
     */
    public ID getId() {
        return this.getFieldValueID(TimeBankPlannerDataFieldInfo.Column.ID.getIndex());
    }

    /**
     * Stores the given ID in the ID column. This class does no null or duplicate check; any such
     * rule would have to come from the base class.
     */
    public void setId(ID id) {
        this.setFieldValue(TimeBankPlannerDataFieldInfo.Column.ID.getIndex(), id);
    }

    /**
     * Unlike the other getters, which use typed accessors, the name goes through the base class's
     * formatted-value accessor. The result is therefore whatever string form that accessor gives
     * for the NAME column.
     */
    public String getName() {
        return this.getFormattedFieldValue(TimeBankPlannerDataFieldInfo.Column.NAME.getIndex());
    }

    /**
     * Writes the raw string into the NAME column; getName reads the same slot back through the
     * formatted accessor.
     */
    public void setName(String name) {
        this.setFieldValue(TimeBankPlannerDataFieldInfo.Column.NAME.getIndex(), name);
    }

    /**
     * Reads the STARTDATE column as a Date. Despite the differing names, setStartDate writes the
     * very slot this method reads.
     */
    public Date getStartDateTime() {
        return this.getFieldValueDate(TimeBankPlannerDataFieldInfo.Column.STARTDATE.getIndex());
    }

    /**
     * Pairs with getStartDateTime; both address STARTDATE.
     */
    public void setStartDate(Date startDate) {
        this.setFieldValue(TimeBankPlannerDataFieldInfo.Column.STARTDATE.getIndex(), startDate);
    }

    /**
     * Reads the ENDDATE column as a Date. Nothing here checks that it falls after the start date.
     */
    public Date getEndDateTime() {
        return this.getFieldValueDate(TimeBankPlannerDataFieldInfo.Column.ENDDATE.getIndex());
    }

    /**
     * Pairs with getEndDateTime; both address ENDDATE, and no ordering against the start date is
     * enforced on write.
     */
    public void setEndDate(Date endDate) {
        this.setFieldValue(TimeBankPlannerDataFieldInfo.Column.ENDDATE.getIndex(), endDate);
    }

    /**
     * Returns the STARTDAYOFWEEK column as an int through the base class's int accessor.
     */
    public int getStartDayOfWeek() {
        return this.getFieldValueInt(TimeBankPlannerDataFieldInfo.Column.STARTDAYOFWEEK.getIndex());
    }

    /**
     * Stores any int unchanged. No range is checked here, so valid day numbering must be kept by
     * the callers.
     */
    public void setStartDayOfWeek(int dayOfWeek) {
        this.setFieldValue(TimeBankPlannerDataFieldInfo.Column.STARTDAYOFWEEK.getIndex(), dayOfWeek);
    }

    /**
     * Reads the ORGID column as an int.
     */
    public int getOrgId() {
        return this.getFieldValueInt(TimeBankPlannerDataFieldInfo.Column.ORGID.getIndex());
    }

    /**
     * Stores the org id as an int in the ORGID column with no validation in this class.
     */
    public void setOrgId(int orgid) {
        this.setFieldValue(TimeBankPlannerDataFieldInfo.Column.ORGID.getIndex(), orgid);
    }

    /**
     * Returns the fifty-four weekly targets in column order: index 0 holds TARGETMINUTESWEEK1 and
     * index 53 holds TARGETMINUTESWEEK54. So the value for week 10 is at element 9.
     */
    public int[] getTimebankPlannerData() {
        // Only the first call after construction or after setTimebankPlannerData does the
        // fifty-four base-class reads. Later calls reuse the kept array. The cache field is
        // private, so only setTimebankPlannerData resets it; a week column changed by any other
        // route is not seen until that setter runs.
        if (this.m_timebanktargetminutes == null) {
            this.m_timebanktargetminutes = new int[]{this.getFieldValueInt(TimeBankPlannerDataFieldInfo.Column.TARGETMINUTESWEEK1.getIndex()),
                    this.getFieldValueInt(TimeBankPlannerDataFieldInfo.Column.TARGETMINUTESWEEK2.getIndex()),
                    this.getFieldValueInt(TimeBankPlannerDataFieldInfo.Column.TARGETMINUTESWEEK3.getIndex()),
                    this.getFieldValueInt(TimeBankPlannerDataFieldInfo.Column.TARGETMINUTESWEEK4.getIndex()),
                    this.getFieldValueInt(TimeBankPlannerDataFieldInfo.Column.TARGETMINUTESWEEK5.getIndex()),
                    this.getFieldValueInt(TimeBankPlannerDataFieldInfo.Column.TARGETMINUTESWEEK6.getIndex()),
                    this.getFieldValueInt(TimeBankPlannerDataFieldInfo.Column.TARGETMINUTESWEEK7.getIndex()),
                    this.getFieldValueInt(TimeBankPlannerDataFieldInfo.Column.TARGETMINUTESWEEK8.getIndex()),
                    this.getFieldValueInt(TimeBankPlannerDataFieldInfo.Column.TARGETMINUTESWEEK9.getIndex()),
                    this.getFieldValueInt(TimeBankPlannerDataFieldInfo.Column.TARGETMINUTESWEEK10.getIndex()),
                    this.getFieldValueInt(TimeBankPlannerDataFieldInfo.Column.TARGETMINUTESWEEK11.getIndex()),
                    this.getFieldValueInt(TimeBankPlannerDataFieldInfo.Column.TARGETMINUTESWEEK12.getIndex()),
                    this.getFieldValueInt(TimeBankPlannerDataFieldInfo.Column.TARGETMINUTESWEEK13.getIndex()),
                    this.getFieldValueInt(TimeBankPlannerDataFieldInfo.Column.TARGETMINUTESWEEK14.getIndex()),
                    this.getFieldValueInt(TimeBankPlannerDataFieldInfo.Column.TARGETMINUTESWEEK15.getIndex()),
                    this.getFieldValueInt(TimeBankPlannerDataFieldInfo.Column.TARGETMINUTESWEEK16.getIndex()),
                    this.getFieldValueInt(TimeBankPlannerDataFieldInfo.Column.TARGETMINUTESWEEK17.getIndex()),
                    this.getFieldValueInt(TimeBankPlannerDataFieldInfo.Column.TARGETMINUTESWEEK18.getIndex()),
                    this.getFieldValueInt(TimeBankPlannerDataFieldInfo.Column.TARGETMINUTESWEEK19.getIndex()),
                    this.getFieldValueInt(TimeBankPlannerDataFieldInfo.Column.TARGETMINUTESWEEK20.getIndex()),
                    this.getFieldValueInt(TimeBankPlannerDataFieldInfo.Column.TARGETMINUTESWEEK21.getIndex()),
                    this.getFieldValueInt(TimeBankPlannerDataFieldInfo.Column.TARGETMINUTESWEEK22.getIndex()),
                    this.getFieldValueInt(TimeBankPlannerDataFieldInfo.Column.TARGETMINUTESWEEK23.getIndex()),
                    this.getFieldValueInt(TimeBankPlannerDataFieldInfo.Column.TARGETMINUTESWEEK24.getIndex()),
                    this.getFieldValueInt(TimeBankPlannerDataFieldInfo.Column.TARGETMINUTESWEEK25.getIndex()),
                    this.getFieldValueInt(TimeBankPlannerDataFieldInfo.Column.TARGETMINUTESWEEK26.getIndex()),
                    this.getFieldValueInt(TimeBankPlannerDataFieldInfo.Column.TARGETMINUTESWEEK27.getIndex()),
                    this.getFieldValueInt(TimeBankPlannerDataFieldInfo.Column.TARGETMINUTESWEEK28.getIndex()),
                    this.getFieldValueInt(TimeBankPlannerDataFieldInfo.Column.TARGETMINUTESWEEK29.getIndex()),
                    this.getFieldValueInt(TimeBankPlannerDataFieldInfo.Column.TARGETMINUTESWEEK30.getIndex()),
                    this.getFieldValueInt(TimeBankPlannerDataFieldInfo.Column.TARGETMINUTESWEEK31.getIndex()),
                    this.getFieldValueInt(TimeBankPlannerDataFieldInfo.Column.TARGETMINUTESWEEK32.getIndex()),
                    this.getFieldValueInt(TimeBankPlannerDataFieldInfo.Column.TARGETMINUTESWEEK33.getIndex()),
                    this.getFieldValueInt(TimeBankPlannerDataFieldInfo.Column.TARGETMINUTESWEEK34.getIndex()),
                    this.getFieldValueInt(TimeBankPlannerDataFieldInfo.Column.TARGETMINUTESWEEK35.getIndex()),
                    this.getFieldValueInt(TimeBankPlannerDataFieldInfo.Column.TARGETMINUTESWEEK36.getIndex()),
                    this.getFieldValueInt(TimeBankPlannerDataFieldInfo.Column.TARGETMINUTESWEEK37.getIndex()),
                    this.getFieldValueInt(TimeBankPlannerDataFieldInfo.Column.TARGETMINUTESWEEK38.getIndex()),
                    this.getFieldValueInt(TimeBankPlannerDataFieldInfo.Column.TARGETMINUTESWEEK39.getIndex()),
                    this.getFieldValueInt(TimeBankPlannerDataFieldInfo.Column.TARGETMINUTESWEEK40.getIndex()),
                    this.getFieldValueInt(TimeBankPlannerDataFieldInfo.Column.TARGETMINUTESWEEK41.getIndex()),
                    this.getFieldValueInt(TimeBankPlannerDataFieldInfo.Column.TARGETMINUTESWEEK42.getIndex()),
                    this.getFieldValueInt(TimeBankPlannerDataFieldInfo.Column.TARGETMINUTESWEEK43.getIndex()),
                    this.getFieldValueInt(TimeBankPlannerDataFieldInfo.Column.TARGETMINUTESWEEK44.getIndex()),
                    this.getFieldValueInt(TimeBankPlannerDataFieldInfo.Column.TARGETMINUTESWEEK45.getIndex()),
                    this.getFieldValueInt(TimeBankPlannerDataFieldInfo.Column.TARGETMINUTESWEEK46.getIndex()),
                    this.getFieldValueInt(TimeBankPlannerDataFieldInfo.Column.TARGETMINUTESWEEK47.getIndex()),
                    this.getFieldValueInt(TimeBankPlannerDataFieldInfo.Column.TARGETMINUTESWEEK48.getIndex()),
                    this.getFieldValueInt(TimeBankPlannerDataFieldInfo.Column.TARGETMINUTESWEEK49.getIndex()),
                    this.getFieldValueInt(TimeBankPlannerDataFieldInfo.Column.TARGETMINUTESWEEK50.getIndex()),
                    this.getFieldValueInt(TimeBankPlannerDataFieldInfo.Column.TARGETMINUTESWEEK51.getIndex()),
                    this.getFieldValueInt(TimeBankPlannerDataFieldInfo.Column.TARGETMINUTESWEEK52.getIndex()),
                    this.getFieldValueInt(TimeBankPlannerDataFieldInfo.Column.TARGETMINUTESWEEK53.getIndex()),
                    this.getFieldValueInt(TimeBankPlannerDataFieldInfo.Column.TARGETMINUTESWEEK54.getIndex())};
        }

        // Hands out the cached array itself, not a copy. A caller that writes into it changes what
        // later calls return, but the stored column values stay unchanged.
        return this.m_timebanktargetminutes;
    }

    /**
     * Copies element k of the argument into column TARGETMINUTESWEEK(k+1); for example, element 0
     * goes to week 1 and element 53 to week 54. The array needs at least fifty-four elements, and
     * any beyond index 53 are ignored. A null argument throws NullPointerException at the first
     * write, after the cache is already cleared. A shorter array writes its leading weeks and then
     * throws ArrayIndexOutOfBoundsException: a 10-element array sets weeks 1 to 10, fails at index
     * 10 and leaves weeks 11 to 54 as they were.
     */
    public void setTimebankPlannerData(int[] timebanktargetminutes) {
        // Dropping the cache first forces the next getTimebankPlannerData to read the columns just
        // written. The caller's array is not kept, so changing it afterwards does not affect this
        // record.
        this.m_timebanktargetminutes = null;
        // Writes run in ascending week order. If an index is out of range, every earlier week has
        // already been stored.
        this.setFieldValue(TimeBankPlannerDataFieldInfo.Column.TARGETMINUTESWEEK1.getIndex(), timebanktargetminutes[0]);
        this.setFieldValue(TimeBankPlannerDataFieldInfo.Column.TARGETMINUTESWEEK2.getIndex(), timebanktargetminutes[1]);
        this.setFieldValue(TimeBankPlannerDataFieldInfo.Column.TARGETMINUTESWEEK3.getIndex(), timebanktargetminutes[2]);
        this.setFieldValue(TimeBankPlannerDataFieldInfo.Column.TARGETMINUTESWEEK4.getIndex(), timebanktargetminutes[3]);
        this.setFieldValue(TimeBankPlannerDataFieldInfo.Column.TARGETMINUTESWEEK5.getIndex(), timebanktargetminutes[4]);
        this.setFieldValue(TimeBankPlannerDataFieldInfo.Column.TARGETMINUTESWEEK6.getIndex(), timebanktargetminutes[5]);
        this.setFieldValue(TimeBankPlannerDataFieldInfo.Column.TARGETMINUTESWEEK7.getIndex(), timebanktargetminutes[6]);
        this.setFieldValue(TimeBankPlannerDataFieldInfo.Column.TARGETMINUTESWEEK8.getIndex(), timebanktargetminutes[7]);
        this.setFieldValue(TimeBankPlannerDataFieldInfo.Column.TARGETMINUTESWEEK9.getIndex(), timebanktargetminutes[8]);
        this.setFieldValue(TimeBankPlannerDataFieldInfo.Column.TARGETMINUTESWEEK10.getIndex(), timebanktargetminutes[9]);
        this.setFieldValue(TimeBankPlannerDataFieldInfo.Column.TARGETMINUTESWEEK11.getIndex(), timebanktargetminutes[10]);
        this.setFieldValue(TimeBankPlannerDataFieldInfo.Column.TARGETMINUTESWEEK12.getIndex(), timebanktargetminutes[11]);
        this.setFieldValue(TimeBankPlannerDataFieldInfo.Column.TARGETMINUTESWEEK13.getIndex(), timebanktargetminutes[12]);
        this.setFieldValue(TimeBankPlannerDataFieldInfo.Column.TARGETMINUTESWEEK14.getIndex(), timebanktargetminutes[13]);
        this.setFieldValue(TimeBankPlannerDataFieldInfo.Column.TARGETMINUTESWEEK15.getIndex(), timebanktargetminutes[14]);
        this.setFieldValue(TimeBankPlannerDataFieldInfo.Column.TARGETMINUTESWEEK16.getIndex(), timebanktargetminutes[15]);
        this.setFieldValue(TimeBankPlannerDataFieldInfo.Column.TARGETMINUTESWEEK17.getIndex(), timebanktargetminutes[16]);
        this.setFieldValue(TimeBankPlannerDataFieldInfo.Column.TARGETMINUTESWEEK18.getIndex(), timebanktargetminutes[17]);
        this.setFieldValue(TimeBankPlannerDataFieldInfo.Column.TARGETMINUTESWEEK19.getIndex(), timebanktargetminutes[18]);
        this.setFieldValue(TimeBankPlannerDataFieldInfo.Column.TARGETMINUTESWEEK20.getIndex(), timebanktargetminutes[19]);
        this.setFieldValue(TimeBankPlannerDataFieldInfo.Column.TARGETMINUTESWEEK21.getIndex(), timebanktargetminutes[20]);
        this.setFieldValue(TimeBankPlannerDataFieldInfo.Column.TARGETMINUTESWEEK22.getIndex(), timebanktargetminutes[21]);
        this.setFieldValue(TimeBankPlannerDataFieldInfo.Column.TARGETMINUTESWEEK23.getIndex(), timebanktargetminutes[22]);
        this.setFieldValue(TimeBankPlannerDataFieldInfo.Column.TARGETMINUTESWEEK24.getIndex(), timebanktargetminutes[23]);
        this.setFieldValue(TimeBankPlannerDataFieldInfo.Column.TARGETMINUTESWEEK25.getIndex(), timebanktargetminutes[24]);
        this.setFieldValue(TimeBankPlannerDataFieldInfo.Column.TARGETMINUTESWEEK26.getIndex(), timebanktargetminutes[25]);
        this.setFieldValue(TimeBankPlannerDataFieldInfo.Column.TARGETMINUTESWEEK27.getIndex(), timebanktargetminutes[26]);
        this.setFieldValue(TimeBankPlannerDataFieldInfo.Column.TARGETMINUTESWEEK28.getIndex(), timebanktargetminutes[27]);
        this.setFieldValue(TimeBankPlannerDataFieldInfo.Column.TARGETMINUTESWEEK29.getIndex(), timebanktargetminutes[28]);
        this.setFieldValue(TimeBankPlannerDataFieldInfo.Column.TARGETMINUTESWEEK30.getIndex(), timebanktargetminutes[29]);
        this.setFieldValue(TimeBankPlannerDataFieldInfo.Column.TARGETMINUTESWEEK31.getIndex(), timebanktargetminutes[30]);
        this.setFieldValue(TimeBankPlannerDataFieldInfo.Column.TARGETMINUTESWEEK32.getIndex(), timebanktargetminutes[31]);
        this.setFieldValue(TimeBankPlannerDataFieldInfo.Column.TARGETMINUTESWEEK33.getIndex(), timebanktargetminutes[32]);
        this.setFieldValue(TimeBankPlannerDataFieldInfo.Column.TARGETMINUTESWEEK34.getIndex(), timebanktargetminutes[33]);
        this.setFieldValue(TimeBankPlannerDataFieldInfo.Column.TARGETMINUTESWEEK35.getIndex(), timebanktargetminutes[34]);
        this.setFieldValue(TimeBankPlannerDataFieldInfo.Column.TARGETMINUTESWEEK36.getIndex(), timebanktargetminutes[35]);
        this.setFieldValue(TimeBankPlannerDataFieldInfo.Column.TARGETMINUTESWEEK37.getIndex(), timebanktargetminutes[36]);
        this.setFieldValue(TimeBankPlannerDataFieldInfo.Column.TARGETMINUTESWEEK38.getIndex(), timebanktargetminutes[37]);
        this.setFieldValue(TimeBankPlannerDataFieldInfo.Column.TARGETMINUTESWEEK39.getIndex(), timebanktargetminutes[38]);
        this.setFieldValue(TimeBankPlannerDataFieldInfo.Column.TARGETMINUTESWEEK40.getIndex(), timebanktargetminutes[39]);
        this.setFieldValue(TimeBankPlannerDataFieldInfo.Column.TARGETMINUTESWEEK41.getIndex(), timebanktargetminutes[40]);
        this.setFieldValue(TimeBankPlannerDataFieldInfo.Column.TARGETMINUTESWEEK42.getIndex(), timebanktargetminutes[41]);
        this.setFieldValue(TimeBankPlannerDataFieldInfo.Column.TARGETMINUTESWEEK43.getIndex(), timebanktargetminutes[42]);
        this.setFieldValue(TimeBankPlannerDataFieldInfo.Column.TARGETMINUTESWEEK44.getIndex(), timebanktargetminutes[43]);
        this.setFieldValue(TimeBankPlannerDataFieldInfo.Column.TARGETMINUTESWEEK45.getIndex(), timebanktargetminutes[44]);
        this.setFieldValue(TimeBankPlannerDataFieldInfo.Column.TARGETMINUTESWEEK46.getIndex(), timebanktargetminutes[45]);
        this.setFieldValue(TimeBankPlannerDataFieldInfo.Column.TARGETMINUTESWEEK47.getIndex(), timebanktargetminutes[46]);
        this.setFieldValue(TimeBankPlannerDataFieldInfo.Column.TARGETMINUTESWEEK48.getIndex(), timebanktargetminutes[47]);
        this.setFieldValue(TimeBankPlannerDataFieldInfo.Column.TARGETMINUTESWEEK49.getIndex(), timebanktargetminutes[48]);
        this.setFieldValue(TimeBankPlannerDataFieldInfo.Column.TARGETMINUTESWEEK50.getIndex(), timebanktargetminutes[49]);
        this.setFieldValue(TimeBankPlannerDataFieldInfo.Column.TARGETMINUTESWEEK51.getIndex(), timebanktargetminutes[50]);
        this.setFieldValue(TimeBankPlannerDataFieldInfo.Column.TARGETMINUTESWEEK52.getIndex(), timebanktargetminutes[51]);
        this.setFieldValue(TimeBankPlannerDataFieldInfo.Column.TARGETMINUTESWEEK53.getIndex(), timebanktargetminutes[52]);
        // The final write uses index 53, the highest element read, which sets the
        // fifty-four-element minimum on the input.
        this.setFieldValue(TimeBankPlannerDataFieldInfo.Column.TARGETMINUTESWEEK54.getIndex(), timebanktargetminutes[53]);
    }
}
