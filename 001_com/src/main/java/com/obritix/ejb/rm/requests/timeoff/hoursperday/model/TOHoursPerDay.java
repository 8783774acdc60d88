/*
 * A value object for one time-off hours-per-day row. Each getter and setter reads or writes one
 * slot in the base class's field store, indexed by the TOHoursPerDayFieldInfo constants, and one
 * shared static TOHoursPerDayFieldInfo supplies the table and field layout. Identity comes only
 * from the event and choice IDs: getKey joins them, and equals, hashCode and compareTo are all
 * built on that key so that sorted collections agree with equality. compareTo then orders rows
 * with different keys by start time. Status is stored as an integer position in a fixed name list
 * and converted in both directions on every access.
 */
package com.obritix.ejb.rm.requests.timeoff.hoursperday.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.obritix.ejb.rm.util.DAOUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * This is the value object class for HoursPerDay
 */

public class TOHoursPerDay extends ValueObjectBase implements Comparable<TOHoursPerDay> {

    private static final long serialVersionUID = -8805567692053713293L;
    private static FieldInfo m_fieldInfo = new TOHoursPerDayFieldInfo();
    /**
     * A status's position in this array is the integer stored in the STATUS slot, so reordering or
     * inserting names would make existing stored values read back as different statuses.
     */
    private static String statusMap[] = {"pending", "approved", "denied", "escalated", "negotiation",
            "tentative", "withdrawn", "invalid", "waitlist"};

    /**
     * This is the reverse lookup from name to index, filled once by the static block below when
     * the class loads, before any instance can call setStatus.
     */
    private static Map<String, Integer> statusHashMap = new HashMap<String, Integer>();

    public boolean isRefreshOrignalMinutes() {
		return refreshOrignalMinutes;
	}

	public void setRefreshOrignalMinutes(boolean refreshOrignalMinutes) {
		this.refreshOrignalMinutes = refreshOrignalMinutes;
	}

	/**
	 * This flag is held as a plain field outside the indexed field store that backs every other
	 * property, and it starts as false.
	 */
	public boolean refreshOrignalMinutes=false; 

    static {
        //Maps each status name to its index in statusMap.
        for (int i = 0; i < statusMap.length; i++) {
            statusHashMap.put(statusMap[i], new Integer(i));
        }
    }

    public static final Boolean ISDIRTY_VAL_BOOLEAN_CLEAN = new Boolean(false);
    public static final Boolean ISDIRTY_VAL_BOOLEAN_DIRTY = new Boolean(true);

    public TOHoursPerDay() {
        super();
    }

    @Override
    public int compareTo(TOHoursPerDay obj){
        //This implementation is consistent with the equals method. It is recommended that it be consistent but not required.
        TOHoursPerDay item = obj;
        // Equal keys return 0 here, and every later branch returns a nonzero value, so compareTo
        // yields 0 exactly when equals is true.
        if (equals(item)) return 0;
        //Conditions below are for sorting only.
        Date date1 = getStartTime();
        Date date2 = item.getStartTime();
        //A null start date sorts before a set one.
        if ((date1 == null) != (date2 == null)) {
            return (date1 == null ? -1 : 1);
        }
        //Incase both start dates are null or the same, sort by their hashCodes, then by their keys, to maintain equality with .equals above.
        if (date1 == null || date1.equals(date2)) {
            int hash1 = hashCode();
            int hash2 = item.hashCode();
            //This actual value doesnt matter for sorting, the purpose is to keep it as per the contract from javadoc.
            if (hash1 != hash2) {
                // Hashes come from the keys, so rows with different keys and equal hashes fall
                // through to the key string comparison below, which cannot give 0 because the keys
                // differ.
                return (hash1 > hash2 ? 1:-1);
            }
            return getKey().compareTo(item.getKey());
        }
        else {
            //Sort by their startDates
            return date1.before(date2)?-1:1;
        }
    }

    @Override
    public int hashCode() {
        int result = 17;
        // The hash uses only getKey, the same input as equals, so equal rows always get equal
        // hashes.
        result = 31 * result + getKey().hashCode();
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        // The cast runs before the null check. A null argument returns false, but an argument of
        // another type throws ClassCastException instead of returning false.
        TOHoursPerDay item = (TOHoursPerDay) obj;
        if (item == null) return false;
        return (getKey().equals(item.getKey()));
    }

    public String getKey() {
        ID event = getTOEventID();
        ID choice = getTOChoiceID();
        // A missing event or choice ID becomes NA. Two rows that both lack both IDs therefore
        // share the key NA-NA and count as equal.
        return (event == null ? "NA" : event.toString()) + "-" + (choice == null ? "NA" : choice.toString());
    }

    @Override
    protected FieldInfo getFieldInfo() {
        return (m_fieldInfo);
    }

    @Override
    public ID getID() {
        return (getFieldValueID(TOHoursPerDayFieldInfo.TIMEOFFHOURSPERDAY_I_ID));
    }

    @Override
    public void setID(ID hoursperdayID) {
        setFieldValue(TOHoursPerDayFieldInfo.TIMEOFFHOURSPERDAY_I_ID, hoursperdayID);
    }

    public ID getEmployeeID() {
        return (getFieldValueID(TOHoursPerDayFieldInfo.TIMEOFFHOURSPERDAY_I_EMPLOYEEID));
    }

    public void setEmployeeID(ID EmpId) {
        setFieldValue(TOHoursPerDayFieldInfo.TIMEOFFHOURSPERDAY_I_EMPLOYEEID, EmpId);
    }

    public ID getActivityID() {
        return (getFieldValueID(TOHoursPerDayFieldInfo.TIMEOFFHOURSPERDAY_I_ACTIVITYID));
    }

    public void setActivityID(ID activityID) {
        setFieldValue(TOHoursPerDayFieldInfo.TIMEOFFHOURSPERDAY_I_ACTIVITYID, activityID);
    }

    public ID getTOEventID() {
        return (getFieldValueID(TOHoursPerDayFieldInfo.TIMEOFFHOURSPERDAY_I_TIMEOFFEVENTID));
    }

    public void setTOEventID(ID toEventID) {
        setFieldValue(TOHoursPerDayFieldInfo.TIMEOFFHOURSPERDAY_I_TIMEOFFEVENTID, toEventID);
    }

    public ID getTOChoiceID() {
        return (getFieldValueID(TOHoursPerDayFieldInfo.TIMEOFFHOURSPERDAY_I_TIMEOFFCHOICEID));
    }

    public void setTOChoiceID(ID toChoiceID) {
        setFieldValue(TOHoursPerDayFieldInfo.TIMEOFFHOURSPERDAY_I_TIMEOFFCHOICEID, toChoiceID);
    }

    public int getTimeOffChoiceRank() {
        return (getFieldValueInt(TOHoursPerDayFieldInfo.TIMEOFFHOURSPERDAY_N_TIMEOFFCHOICERANK));
    }

    public void setTimeOffChoiceRank(int rank) {
        setFieldValue(TOHoursPerDayFieldInfo.TIMEOFFHOURSPERDAY_N_TIMEOFFCHOICERANK, rank);
    }

    public int getTotalMinutes() {
        return (getFieldValueInt(TOHoursPerDayFieldInfo.TIMEOFFHOURSPERDAY_N_TOTALMINUTES));
    }

    public void setTotalMinutes(int mins) {
        setFieldValue(TOHoursPerDayFieldInfo.TIMEOFFHOURSPERDAY_N_TOTALMINUTES, mins);
    }

    public int getOriginalMinutes() {
        return (getFieldValueInt(TOHoursPerDayFieldInfo.TIMEOFFHOURSPERDAY_N_ORIGMINUTES));
    }

    public void setOriginalMinutes(int mins) {
        setFieldValue(TOHoursPerDayFieldInfo.TIMEOFFHOURSPERDAY_N_ORIGMINUTES, mins);
    }

    public String getOriginalHoursPerDay() {
        return getFormattedFieldValue(TOHoursPerDayFieldInfo.TIMEOFFHOURSPERDAY_S_ORIGHOURSPERDAY);
    }

    public void setOriginalHoursPerDay(String hours) {
        setFieldValue(TOHoursPerDayFieldInfo.TIMEOFFHOURSPERDAY_S_ORIGHOURSPERDAY, hours);
    }

    public void setStartTime(Date startDate) {

        setFieldValue(TOHoursPerDayFieldInfo.TIMEOFFHOURSPERDAY_D_STARTTIME, startDate);
    }


    public Date getStartTime() {

        return (getFieldValueDate(TOHoursPerDayFieldInfo.TIMEOFFHOURSPERDAY_D_STARTTIME));
    }



    public void setEndTime(Date endDate) {

        setFieldValue(TOHoursPerDayFieldInfo.TIMEOFFHOURSPERDAY_D_ENDTIME, endDate);
    }

    public Date getEndTime() {

        return (getFieldValueDate(TOHoursPerDayFieldInfo.TIMEOFFHOURSPERDAY_D_ENDTIME));
    }

    public void setIsDirty(boolean isDirty) {
        setFieldValue(TOHoursPerDayFieldInfo.TIMEOFFHOURSPERDAY_B_ISDIRTY, isDirty);
    }

    public boolean getIsDirty() {
        return (getFieldValueBoolean(TOHoursPerDayFieldInfo.TIMEOFFHOURSPERDAY_B_ISDIRTY));
    }

    public void setDirtyTime(Date dirtyDate) {
        setFieldValue(TOHoursPerDayFieldInfo.TIMEOFFHOURSPERDAY_D_DIRTYTIME, dirtyDate);
    }

    public Date getDirtyTime() {
        return (getFieldValueDate(TOHoursPerDayFieldInfo.TIMEOFFHOURSPERDAY_D_DIRTYTIME));
    }

    public void setStatus(String status) {
        // Any name that is not in statusMap, including null, makes the map lookup return null, and
        // the unboxing then throws NullPointerException before anything is stored.
        setFieldValue(TOHoursPerDayFieldInfo.TIMEOFFHOURSPERDAY_N_STATUS, convertStatusToIntVal(status));
    }

    public String getStatus() {
        // The stored integer is used directly as an array index, so a value outside 0 to 8 throws
        // ArrayIndexOutOfBoundsException.
        return convertStatusToString(getFieldValueInt(TOHoursPerDayFieldInfo.TIMEOFFHOURSPERDAY_N_STATUS));
    }

    public void setHoursPerDay(String hoursPerDay) {
        setFieldValue(TOHoursPerDayFieldInfo.TIMEOFFHOURSPERDAY_S_HOURSPERDAY, hoursPerDay);
    }
    public String getHoursPerDay() {
        return getFormattedFieldValue(TOHoursPerDayFieldInfo.TIMEOFFHOURSPERDAY_S_HOURSPERDAY);
    }
    public int getTimeOffRule(){
        return (getFieldValueInt(TOHoursPerDayFieldInfo.TIMEOFFHOURSPERDAY_N_TIMEOFFRULE));
    }
    public void setTimeOffRule(int timeOffRule){
        setFieldValue(TOHoursPerDayFieldInfo.TIMEOFFHOURSPERDAY_N_TIMEOFFRULE, timeOffRule);
    }


    public static int convertStatusToIntVal(String reqStatus) {
        return (statusHashMap.get(reqStatus).intValue());
    }

    public static String convertStatusToString(int reqStatus) {
        return (statusMap[reqStatus]);
    }

    public int getPeriodFlag() {
        String hrsPerDay = getHoursPerDay();
        int retVal = -1;
        // The result is the integer before the first colon of the hours-per-day text; for example,
        // 3:45 gives 3. Without a value the method returns -1. A non-numeric first token throws
        // NumberFormatException, and an empty string has no token, so nextElement throws
        // NoSuchElementException.
        if (hrsPerDay != null) {
            StringTokenizer st = new StringTokenizer(getHoursPerDay(), ":");
            retVal = new Integer(st.nextElement().toString()).intValue();
        }
        return (retVal);
    }

    public boolean areOriginalMinutesAvailable() {
        // This reads the raw stored object instead of the int accessor, so an unset slot reports
        // as unavailable rather than as some integer value.
        Object obj = getFieldValue(TOHoursPerDayFieldInfo.TIMEOFFHOURSPERDAY_N_ORIGMINUTES);
        return (obj != null);
    }

    public boolean areOriginalHoursAvailable() {
        Object obj = getFieldValue(TOHoursPerDayFieldInfo.TIMEOFFHOURSPERDAY_S_ORIGHOURSPERDAY);
        return (obj != null);
    }


    public void setExpiryDate(java.util.Date date){
        setFieldValue(TOHoursPerDayFieldInfo.TIMEOFFHOURSPERDAY_D_EXPIRYDATE, date);

    }
    public java.util.Date getExpiryDate(){
        return(getFieldValueDate(TOHoursPerDayFieldInfo.TIMEOFFHOURSPERDAY_D_EXPIRYDATE));
    }
    public String getUniqueKey(){
        // The result has the form employee_event_choice, with 0 standing in for any missing ID.
        // Unlike getKey, it includes the employee, so two rows that are equal under equals can
        // still have different unique keys.
        return ((getEmployeeID() != null ? getEmployeeID().toInt():0) + "_" + (getTOEventID() != null ? getTOEventID().toInt():0)
                + "_" + (getTOChoiceID()!= null ? getTOChoiceID().toInt():0));
    }

    public void setTotalMinutesFromDefault(int mins) {
        setFieldValue(TOHoursPerDayFieldInfo.TIMEOFFHOURSPERDAY_S_TOTALMINUTESFROMDEFAULT, mins);
    }

    /**
     * This getter reads the same slot that setTotalMinutesFromDefault writes, even though the two
     * names differ.
     */
    public int getTotalMinutesFromDefaulted() {
        return getFieldValueInt(TOHoursPerDayFieldInfo.TIMEOFFHOURSPERDAY_S_TOTALMINUTESFROMDEFAULT);
    }


    public void setTotalMinutesFromScheduled(int mins) {
        setFieldValue(TOHoursPerDayFieldInfo.TIMEOFFHOURSPERDAY_S_TOTALMINUTESFROMSCHEDULE, mins);
    }

    public int getTotalMinutesFromScheduled() {
        return getFieldValueInt(TOHoursPerDayFieldInfo.TIMEOFFHOURSPERDAY_S_TOTALMINUTESFROMSCHEDULE);
    }

   public TOHoursPerDay deepCopy() {
	   TOHoursPerDay copy = new TOHoursPerDay();
       // The new instance is filled by DAOUtil.copyValues over getFieldInfo().getFieldCount()
       // slots of the indexed store.
       DAOUtil.copyValues(this, copy, getFieldInfo().getFieldCount());
       return copy;
   }
}
