/*
 * Holds one assignment of a work resource to a TO pool over a time span. The pool, work resource,
 * activity and start and end times live in base-class fields addressed by the
 * EmpTOPoolAssignmentFieldInfo indexes, while the time zone, pool name and an overlap flag are
 * plain fields. Static lookups pick the assignment that covers a given instant or a given local
 * date, walking a collection in iteration order. The local-date lookup reads getStartLocalDate and
 * getEndLocalDate, which stay null until convertTimePeriodToLocal has run on each assignment it
 * reaches. The copy helpers build new instances field by field.
 */
package com.obritix.ejb.rm.setup.calendartimeoff.model;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.ejb.bbm.effectivity.TimePeriod;
import com.obritix.ejb.bbm.effectivity.TimeZonePeriod;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectEffectivity;
import com.obritix.ejb.bbm.workresource.model.WRTimeProperty;

import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.TimeZone;

public final class EmpTOPoolAssignment extends ValueObjectEffectivity implements WRTimeProperty, TimeZonePeriod, Comparable  {
    private static final long serialVersionUID = -7193267904454605500L;

	/**
	 * One layout object is shared by every instance, and getFieldInfo returns it each time.
	 */
	private static FieldInfo fieldInfo = new EmpTOPoolAssignmentFieldInfo();
	/**
	 * Changes only through setOverlap; nothing in this class computes it, and overlap(...) does
	 * not update it.
	 */
	private boolean bOverlap = false;
    /**
     * Kept outside the field table, so cloneTimePeriod leaves it unset on the clone while
     * shallowCopy carries it over.
     */
    protected String strTimeZone;
    protected int intDayBoundaryOffset;
    protected String toPoolName; 

	protected FieldInfo getFieldInfo() {
        return fieldInfo;
    }

    public ID getTOPoolID() {
        return (ID) getFieldValue(EmpTOPoolAssignmentFieldInfo.EMPTOPOOL_TOPOOLID);
    }

    public boolean isTOPoolMultiValued() {
        return isFieldMultiValue(EmpTOPoolAssignmentFieldInfo.EMPTOPOOL_TOPOOLID);
    }

    public void setTOPoolMultiValued() {
        setFieldMultiValue(EmpTOPoolAssignmentFieldInfo.EMPTOPOOL_TOPOOLID);
    }

    public ID getWorkResourceID() {
        return (ID) getFieldValue(EmpTOPoolAssignmentFieldInfo.EMPTOPOOL_WORKRESOURCEID);
    }

    public Date getStartTime() {
        return getFieldValueDate(EmpTOPoolAssignmentFieldInfo.EMPTOPOOL_STARTTIME);
    }

    public boolean isStartTimeMultiValued() {
        return isFieldMultiValue(EmpTOPoolAssignmentFieldInfo.EMPTOPOOL_STARTTIME);
    }

    public void setStartTimeMultiValued() {
        setFieldMultiValue(EmpTOPoolAssignmentFieldInfo.EMPTOPOOL_STARTTIME);
    }

    public Date getEndTime() {
        return getFieldValueDate(EmpTOPoolAssignmentFieldInfo.EMPTOPOOL_ENDTIME);
    }

    public boolean isEndTimeMultiValued() {
        return isFieldMultiValue(EmpTOPoolAssignmentFieldInfo.EMPTOPOOL_ENDTIME);
    }

    public void setEndTimeMultiValued() {
        setFieldMultiValue(EmpTOPoolAssignmentFieldInfo.EMPTOPOOL_ENDTIME);
    }
    
    /**
	 * @return the overlap
	 */
	public boolean isOverlap() {
		return bOverlap;
	}
	
	public void setTOPoolID(ID id) {
        setFieldValue(EmpTOPoolAssignmentFieldInfo.EMPTOPOOL_TOPOOLID, id);
    }

    public void setWorkResourceID(ID id) {
        setFieldValue(EmpTOPoolAssignmentFieldInfo.EMPTOPOOL_WORKRESOURCEID, id);
    }

    public void setStartTime(Date dtValue) {
        setFieldValue(EmpTOPoolAssignmentFieldInfo.EMPTOPOOL_STARTTIME, dtValue);
    }

    public void setEndTime(Date dtValue) {
        setFieldValue(EmpTOPoolAssignmentFieldInfo.EMPTOPOOL_ENDTIME, dtValue);
    }
    
    /**
	 * @param b the overlap to set
	 */
	public void setOverlap(boolean b) {
		bOverlap = b;
	}
	
	public void setActivityID(ID id){
		setFieldValue(EmpTOPoolAssignmentFieldInfo.EMPTOPOOL_ACTIVITYID, id);
	}

    public ID getActivityID(){
        return (ID)getFieldValue(EmpTOPoolAssignmentFieldInfo.EMPTOPOOL_ACTIVITYID);
    }
	
	public void setTimeZone(String strTimeZone) {
		this.strTimeZone = strTimeZone;
	}

    
    public String getTimeZone() {
        return strTimeZone;
    }
    
    public void setTOPoolName( String toPoolName ) {
    	this.toPoolName = toPoolName;
    }
    
    public String getTOPoolName() {
    	return toPoolName;
    }
    
    public boolean isActivityDefault(){
        return getActivityID().toInt() == -4001;
    }

    /**
     * Treats both periods as half-open [start, end), where a null end means open-ended, so periods
     * that only touch do not overlap. Example: 9:00-10:00 against 10:00-11:00 tests 10:00 < 10:00,
     * which is false, so the result is false. Both start times must be non-null.
     */
    public boolean overlap(EmpTOPoolAssignment copy) {
        Date dtStart1 = getStartTime();
        Date dtEnd1 = getEndTime();
        Date dtStart2 = copy.getStartTime();
        Date dtEnd2 = copy.getEndTime();
        
        return (dtEnd2 == null || dtStart1.getTime() < dtEnd2.getTime()) &&
               (dtEnd1 == null || dtStart2.getTime() < dtEnd1.getTime());
    }
            
    
    /**
     * Orders by start time only, and two assignments compare as equal whenever either start time
     * is null.
     */
    public int compareTo(Object obj) {
        EmpTOPoolAssignment copy = (EmpTOPoolAssignment) obj;
        Date dt1 = getStartTime();
        Date dt2 = copy.getStartTime();

        if (dt1 != null && dt2 != null) {
            if (dt1.before(dt2)) return -1;
            if (dt1.after(dt2)) return 1;
            return 0;
        }

        return 0;
    }    
    
    /**
     * Two assignments have the same effective value when their TO pool IDs are equal, whatever
     * their times or activity.
     */
    public boolean effectivityValueEqual(Object copy) {
    	EmpTOPoolAssignment other = (EmpTOPoolAssignment) copy;
        return getTOPoolID().equals(other.getTOPoolID());
    }
    
    /**
     * These three caches are filled only by convertTimePeriodToLocal and read null before it runs.
     */
    private LocalDate dtStartLocalDate;
    private LocalDate dtEndLocalDate;
    private java.util.TimeZone dtStartTZ;

    public LocalDate getStartLocalDate() {
        return dtStartLocalDate;
    }
    
    public LocalDate getEndLocalDate() {
        return dtEndLocalDate;
    }
    
    public java.util.TimeZone getStartTimeZone() {
        return dtStartTZ;
    }

    /**
     * Caches the start and end as LocalDate values in tz and remembers tz. A null end time leaves
     * the end local date null, and the LocalDate lookup then treats the assignment as open-ended
     * by checking getEndTime itself.
     */
    public void convertTimePeriodToLocal(java.util.TimeZone tz) {
        dtStartLocalDate = new LocalDate(getStartTime(), tz);
        Date dtEnd = getEndTime();
        dtEndLocalDate = (dtEnd == null ? null : new LocalDate(dtEnd, tz));
        
        dtStartTZ = tz;
    }   
    

    /**
     * Returns the first assignment, in iteration order, whose range contains dt, or null if none
     * does. A null end time means there is no upper bound.
     */
    public static EmpTOPoolAssignment getRelatedTOPoolAssignment(Collection colTOPoolssignments, Date dt) {
        for (Iterator it = colTOPoolssignments.iterator(); it.hasNext();) {
            EmpTOPoolAssignment wka = (EmpTOPoolAssignment) it.next();
            
            Date dtStart = wka.getStartTime();
            Date dtEnd = wka.getEndTime();
            
            // The last assignment in the collection also matches a time equal
            // to its end time; the others match only times before their end.
            boolean bLast = !it.hasNext();
             
            // The end test dt - end < 1 for the last assignment, or < 0 for the others, means dt
            // <= end versus dt < end in milliseconds. Example: an assignment ending at 17:00 with
            // dt at 17:00 gives 0 < 1 and matches when it is last, but gives 0 < 0 and falls
            // through otherwise.
            if ((dt.getTime() - dtStart.getTime() >= 0) &&
                ((dtEnd == null) || (dt.getTime() - dtEnd.getTime() < (bLast?1:0)))) {
                return wka;
            }               
        }

        return null;
    } 

    /**
     * Works on assignments already converted with convertTimePeriodToLocal and in ascending start
     * order. Each one's range ends at the next one's local start, not at its own end time. Returns
     * null for an empty collection or for a date before the first start. Example: with starts on
     * Jan 1 and Feb 1 and an open final end, Jan 15 returns the first and Mar 3 returns the
     * second.
     */
    public static EmpTOPoolAssignment getRelatedTOPoolAssignment(Collection colTOPoolssignments, LocalDate dtLocal) {
        long tmLocalCompare = dtLocal.getTime().getTime();
        
        Iterator it = colTOPoolssignments.iterator();
        if (it.hasNext()) {
            EmpTOPoolAssignment wka = (EmpTOPoolAssignment) it.next();
            // Each assignment runs until the local start date of the next one.
            while (it.hasNext()) {
                EmpTOPoolAssignment wkaNext = (EmpTOPoolAssignment) it.next();
                
                long tmCompare = wka.getStartLocalDate().getTime().getTime();
                long tmCompareNext = wkaNext.getStartLocalDate().getTime().getTime();
                if ((tmLocalCompare >= tmCompare) && (tmLocalCompare < tmCompareNext)) {
                    return wka;
                }               
                wka = wkaNext;
            }

            // Only the last assignment uses its own end. With a null end time it matches any date
            // from its start on; otherwise the date must fall before its end local date.
            long tmCompare = wka.getStartLocalDate().getTime().getTime();
            if (tmLocalCompare < tmCompare) {
                return null;
            }               
            if (wka.getEndTime() == null) {
                return wka;
            }
            else {
                long tmCompareNext = wka.getEndLocalDate().getTime().getTime();
                if ((tmLocalCompare >= tmCompare) && (tmLocalCompare < tmCompareNext)) {
                    return wka;
                }               
            }
        }

        return null;
    } 

    /**
     * Copies only the ID, parent ID, TO pool ID and the start and end times. The activity, time
     * zone, pool name, active flag, overlap flag and cached local dates are not copied.
     */
    public TimePeriod cloneTimePeriod() {
        EmpTOPoolAssignment wkaClone = new EmpTOPoolAssignment();
        wkaClone.setID(getID());
        wkaClone.setParentID(getParentID());
        wkaClone.setTOPoolID(getTOPoolID());
        wkaClone.setStartTime(getStartTime());
        wkaClone.setEndTime(getEndTime());        
        return wkaClone;
    }
    
    /**
     * Copies more than cloneTimePeriod: it also takes the activity, active flag, time zone, work
     * resource and pool name. It does not copy the overlap flag or the cached local dates.
     */
    public static EmpTOPoolAssignment shallowCopy(EmpTOPoolAssignment source) {    	
    	EmpTOPoolAssignment target = new EmpTOPoolAssignment();
    	
    	target.setID(source.getID());
    	target.setParentID(source.getParentID());
    	target.setTOPoolID(source.getTOPoolID());
    	target.setStartTime(source.getStartTime());
    	target.setEndTime(source.getEndTime());
    	target.setActivityID(source.getActivityID());    	    	
    	target.setIsActive(source.isActive());
    	target.setTimeZone(source.getTimeZone());
    	target.setWorkResourceID(source.getWorkResourceID());
    	target.setTOPoolName(source.getTOPoolName());
    	
    	return target;
    }
}
