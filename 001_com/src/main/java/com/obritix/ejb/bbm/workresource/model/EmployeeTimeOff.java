/*
 * Holds one employee's time-off settings for an activity as a field-indexed value object: employee
 * and activity IDs, a category and a combined activity/category value, per-year expected hours and
 * accrual rates, and daily and weekly hours. Per-year accessors take a year from 0 to 4 and add it
 * to a base index: 3 for hours and 11 for accrual rates. Apart from the stored fields, it keeps
 * six row IDs in a local array. getIDInString packs these into one pipe-separated string and
 * setIDInString parses them back. An optional mask, set once through setSecureMask, decides which
 * fields isFieldViewable reports as visible.
 */
package com.obritix.ejb.bbm.workresource.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

import java.util.HashMap;
import java.util.HashSet;
import java.util.StringTokenizer;

public final class EmployeeTimeOff extends ValueObjectBase {
    private static final long serialVersionUID = 1L;
    /**
     * Field layout shared by all instances; the numeric indexes used by the accessors below refer
     * to its entries.
     */
    private static FieldInfo m_fieldInfo = new EmployeeTimeOffFieldInfo();

    /**
     * Method getFieldInfo.
     * @return FieldInfo
     */
    @Override
    protected FieldInfo getFieldInfo() {
        return m_fieldInfo;
    }

    /**
     * Null means no mask, so every field is viewable; only the first non-null map passed in is
     * kept.
     */
    private HashMap m_mapMask = null;

    /**
     * Method setSecureMask.
     * The mask can only be set once.
     * @param mapMask HashMap
     */
    public void setSecureMask(HashMap mapMask) {
        // Once a mask is held, later calls are ignored. A null argument while none is held leaves
        // the object unmasked, so a later call can still set one.
        if (m_mapMask != null) {
            return;
        }
        m_mapMask = mapMask;
    }

    /**
     * Method isFieldViewable.
     * @param iField int
     * @return boolean
     */
    public boolean isFieldViewable(int iField) {
        // Without a mask every field counts as viewable; with a mask, the entry stored under this
        // key decides.
        if (m_mapMask == null) {
            return true;
        }

        Object item = m_mapMask.get(new SecureFieldKey(4,
                    iField));

        // A mask that has no entry for the field hides it, the reverse of the no-mask case.
        if (item == null) {
            return false;
        }

        return ((SecureFieldRight) item).isViewable();
    }

    private void checkViewableField(int iFieldID, String strFieldName) {
    }

    /* Field's Get functions */
    public ID getEmployeeID() {
        return getFieldValueID(1);
    }

    public ID getActivityID() {
        return getFieldValueID(2);
    }

    public ID getActivityCategoryID() {
        return getFieldValueID(16);
    }

    public String getActivityActCategoryComb() {
        return getFormattedFieldValue(17);
    }
    
    public void setActivityActCategoryComb(String val) {
        setFieldValue(17, val);
    }
    

    public String getActivityName() {
        return getFormattedFieldValue(10);
    }

    /* EXPECTED HOURS */

    public double getHoursByYear(int iYear) {
        // Year 0 to 4 maps to stored index 3 to 7. For example, year 1 reads index 4, the same
        // value getHoursThisYear returns, and year 2 reads index 5, the same as getHoursNextYear.
        if (iYear < 0 || iYear > 4)
            throw new IllegalArgumentException("year from 0, to 4");

        return getFieldValueDouble(3 +
            iYear);
    }

    /**
     * Returns the stored object at index 3 to 7 without the double conversion that getHoursByYear
     * applies.
     */
    public Object getHoursByYearInObject(int iYear) {
        if (iYear < 0 || iYear > 4)
            throw new IllegalArgumentException("year from 0, to 4");

        return getFieldValue(3 + iYear);
    }

    public double getHoursThisYear() {
        return getFieldValueDouble(4);
    }

    public double getHoursNextYear() {
        return getFieldValueDouble(5);
    }

    public double getHoursPerDay() {
        return getFieldValueDouble(8);
    }

    public double getHoursPerWeek() {
        return getFieldValueDouble(9);
    }

    /*  Field's Set functions  */
    public void setEmployeeID(ID idEmployee) {
        setFieldValue(1, idEmployee);
    }

    public void setActivityID(ID idActivityID) {
        setFieldValue(2, idActivityID);
        // Recomputes the combined value at index 17 from the current activity and category, so it
        // stays in step whichever of the two setters runs last.
        setActivityActCategoryComb(Activity.getActivity_ActCategoryComb(getActivityID(), getActivityCategoryID()));
    }

    public void setActivityCategoryID(ID idActivityID) {
        setFieldValue(16, 
            idActivityID);
        // Same recomputation as in setActivityID. If the category is set first, the combined value
        // uses the previous activity until setActivityID runs.
        setActivityActCategoryComb(Activity.getActivity_ActCategoryComb(getActivityID(), getActivityCategoryID()));
    }
    
    public void setActivityName(String strValue) {
        setFieldValue(10, strValue);
    }

    /* Field's Set functions  */
    public void setHoursByYear(int iYear, double dblValue) {
        if (iYear < 0 || iYear > 4)
            throw new IllegalArgumentException("year from 0, to 4");

        // Writes index 3 + iYear, so setHoursByYear(2, 40) overwrites the same value that
        // setHoursNextYear writes.
        setFieldValue(3 + iYear, dblValue);
    }

    public void setHoursThisYear(double dblValue) {
        setFieldValue(4, dblValue);
    }

    public void setHoursNextYear(double dblValue) {
        setFieldValue(5, dblValue);
    }

    public void setHoursPerDay(double dblValue) {
        setFieldValue(8, dblValue);
    }

    public void setHoursPerWeek(double dblValue) {
        setFieldValue(9, dblValue);
    }

    // index 0 holds the default ID, indices 1..5 the yearly IDs
    private ID[] m_arrIDs = new ID[6];

    public void setDefaultID(ID id) {
        m_arrIDs[0] = id;
    }

    /**
     * Year 0 to 4 fills array slots 1 to 5, leaving slot 0 for the default ID.
     */
    public void setYearlyID(int iYear, ID id) {
        if (iYear < 0 || iYear > 4)
            throw new IllegalArgumentException("iYear from 0 to 4");

        m_arrIDs[1 + iYear] = id;
    }

    public ID getDefaultID() {
        return m_arrIDs[0];
    }

    public ID getYearlyID(int iYear) {
        if (iYear < 0 || iYear > 4)
            throw new IllegalArgumentException("iYear from 0 to 4");

        return m_arrIDs[1 + iYear];
    }

    public String getIDInString() {
        // Writes the six array slots, each followed by "|", with "-1" for an empty slot, then the
        // activity ID. With default A and only year 0 set to B, the result is "A|B|-1|-1|-1|-1|"
        // followed by the activity ID; setIDInString reads this layout.
        StringBuffer strID = new StringBuffer();

        for (int i = 0; i < 6; i++)
            strID.append((m_arrIDs[i] == null)
                ? "-1" : m_arrIDs[i].toString())
                 .append("|");

        strID.append(getActivityID());

        return strID.toString();
    }

    public void setIDInString(String strValue) {
        // Reads up to six tokens into the array in order. A slot with no token keeps its old
        // value, and "-1" clears a slot. StringTokenizer returns no empty tokens, so two adjacent
        // "|" act as one separator.
        StringTokenizer token = new StringTokenizer(strValue, "|");

        for (int i = 0; i < 6; i++) {
            if (token.hasMoreTokens()) {
                String strToken = token.nextToken();
                m_arrIDs[i] = (strToken.equals("-1")) ? null
                                                      : (new ID(strToken));
            }
        }

        // A seventh token is taken as the activity ID and goes through setActivityID, which also
        // refreshes the combined activity/category value.
        if (token.hasMoreTokens())
            setActivityID(new ID(token.nextToken()));
    }

    private HashSet setMultiEditIDs = new HashSet();

    @Override
    public String getMultiEditIDsInString() {
        // Always "-1", and the setter below discards its argument, so multi-edit IDs are not
        // carried by this object.
        return "-1";
    }

    @Override
    public void setMultiEditIDsInString(String strValue) {
    }

    public void setAccrualRateByYear(int iYear, double dblValue) {
        if (iYear < 0 || iYear > 4)
            throw new IllegalArgumentException("year from 0, to 4");

        // Year 0 to 4 maps to indexes 11 to 15, just below the category at 16.
        setFieldValue(11 + iYear, dblValue);
    }

    public double getAccrualRateByYear(int iYear) {
        if (iYear < 0 || iYear > 4)
            throw new IllegalArgumentException("year from 0, to 4");

        return getFieldValueDouble(11 +
            iYear);
    }

    public Object getAccrualRateByYearInObject(int iYear) {
        if (iYear < 0 || iYear > 4)
            throw new IllegalArgumentException("year from 0, to 4");

        return getFieldValue(11 +
            iYear);
    }

}
