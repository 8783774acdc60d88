/*
 * Models a scheduling template whose events float inside a date window, with an optional start and
 * end minute offset for each weekday, held in indexed fields laid out by
 * FloatingEventTemplateFields. The window dates, the per-day offsets and the template's time zone
 * drive every time calculation here: earliest and latest start, the nth 15-minute start slot, and
 * the next class session. Day numbers follow Calendar.DAY_OF_WEEK, so Sunday maps to the DAY1
 * fields. checkIsValid enforces the window and class rules the calculations expect. Externalizable
 * I/O appends instanceStart after the superclass state.
 */
package com.obritix.ejb.bbm.schedule.model;

import com.obritix.ejb.bbm.vo.FieldInfo;

import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.TimeZone;

public class FloatingEventTemplate extends ValueObjectAggEventTemplate{
	private static FieldInfo m_fields = new FloatingEventTemplateFields();

	@Override
	protected FieldInfo getFieldInfo() {
		return m_fields;
	}


	/**
	 * Row n-1 holds the field indexes for Calendar day n, so row 0 is Sunday; column 0 is the
	 * start-offset field and column 1 the end-offset field. Every weekday lookup in this class
	 * indexes through this table.
	 */
	private static final int[][] m_weekDaysToFields = {
		{FloatingEventTemplateFields.DAY1STARTOFFSET, FloatingEventTemplateFields.DAY1ENDOFFSET},
		{FloatingEventTemplateFields.DAY2STARTOFFSET, FloatingEventTemplateFields.DAY2ENDOFFSET},
		{FloatingEventTemplateFields.DAY3STARTOFFSET, FloatingEventTemplateFields.DAY3ENDOFFSET},
		{FloatingEventTemplateFields.DAY4STARTOFFSET, FloatingEventTemplateFields.DAY4ENDOFFSET},
		{FloatingEventTemplateFields.DAY5STARTOFFSET, FloatingEventTemplateFields.DAY5ENDOFFSET},
		{FloatingEventTemplateFields.DAY6STARTOFFSET, FloatingEventTemplateFields.DAY6ENDOFFSET},
		{FloatingEventTemplateFields.DAY7STARTOFFSET, FloatingEventTemplateFields.DAY7ENDOFFSET}
	};

	/**
	 * writeExternal does not write this field, so it is null again after deserialization.
	 */
	private transient Collection<BbmScheduleConflict> conflicts = null;
	public void setConflicts(Collection<BbmScheduleConflict> col) {
		conflicts = col;
	}
	public Collection<BbmScheduleConflict> getConflicts() { 
		return conflicts; 
	}
	

	/**
	 * Unlike conflicts, this value is carried through writeExternal and readExternal.
	 */
	private Date instanceStart = null;
	/**
	 * @param date
	 */
	public void setInstanceStart(Date date){ instanceStart = date; }
	public Date getInstanceStart(){ return instanceStart; }


	@Override
	public short getTemplateType() {return 2;}

	/**
	 * Collects the Calendar day numbers 1 to 7 whose start offset is set and non-null, the same
	 * test as canOccurOnWeekday. An empty set means no day is open.
	 */
	public Set<Integer> getDayMap(){
		Set<Integer> setDayMap = new HashSet<Integer>();
		for(int i = 1;i <= 7;i++){
			if(isFieldValueSet(m_weekDaysToFields[i - 1][0]) && !isFieldNull(m_weekDaysToFields[i - 1][0])){
				setDayMap.add(i);
			}
		}
		return setDayMap;
	}

	/**
	 * @param tz
	 */
	public void setTimeZone(TimeZone tz){ setFieldValue(FloatingEventTemplateFields.TIMEZONE, tz); }
	public TimeZone getTimeZone(){ return getFieldValueTimeZone(FloatingEventTemplateFields.TIMEZONE); }

	/**
	 * nDayOfWeek should be a Calendar.DAY_OF_WEEK constant value
	 * @param nDayOfWeek
	 */
	public int getWindowDayStartOffset(int nDayOfWeek){
		// Offsets are minutes after local midnight. Days outside SUNDAY..SATURDAY are rejected
		// before they can index outside the table.
		if(nDayOfWeek < Calendar.SUNDAY || nDayOfWeek > Calendar.SATURDAY){ throw new IllegalArgumentException(); }
		return getFieldValueInt(m_weekDaysToFields[nDayOfWeek - 1][0]);
	}

	/**
	 * nDayOfWeek should be a Calendar.DAY_OF_WEEK constant value
	 * @param nDayOfWeek
	 * @param offset
	 */
	public void setWindowDayStartOffset(int nDayOfWeek, int offset){
		if(nDayOfWeek < Calendar.SUNDAY || nDayOfWeek > Calendar.SATURDAY){ throw new IllegalArgumentException(); }
		setFieldValue(m_weekDaysToFields[nDayOfWeek - 1][0], offset);
	}


	public int getWindowDayEndOffset(int nDayOfWeek){
		if(nDayOfWeek < Calendar.SUNDAY || nDayOfWeek > Calendar.SATURDAY){ throw new IllegalArgumentException(); }
		return getFieldValueInt(m_weekDaysToFields[nDayOfWeek - 1][1]);
	}

	public void setWindowDayEndOffset(int nDayOfWeek, int offset){
		if(nDayOfWeek < Calendar.SUNDAY || nDayOfWeek > Calendar.SATURDAY){ throw new IllegalArgumentException(); }
		setFieldValue(m_weekDaysToFields[nDayOfWeek - 1][1], offset);
	}

	public Date getWindowStartDate(){ return getFieldValueDate(FloatingEventTemplateFields.STARTDATE); }
	public void setWindowStartDate(Date dateStart){ setFieldValue(FloatingEventTemplateFields.STARTDATE, dateStart); }

	public Date getWindowEndDate(){ return getFieldValueDate(FloatingEventTemplateFields.ENDDATE); }
	public void setWindowEndDate(Date dateEnd){ setFieldValue(FloatingEventTemplateFields.ENDDATE, dateEnd); }



	public boolean isClass(){ return getFieldValueBoolean(FloatingEventTemplateFields.ISCLASS); }
	public void setIsClass(boolean val){ setFieldValue(FloatingEventTemplateFields.ISCLASS, val); }

	public int getMinNumberOfSessions(){ return getFieldValueInt(FloatingEventTemplateFields.MINNUMSESSIONS); }
	public void setMinMumberOfSessions(int val){ setFieldValue(FloatingEventTemplateFields.MINNUMSESSIONS, val); }

	public int getMaxNumberOfSessions(){ return getFieldValueInt(FloatingEventTemplateFields.MAXNUMSESSIONS); }
	public void setMaxMumberOfSessions(int val){ setFieldValue(FloatingEventTemplateFields.MAXNUMSESSIONS, val); }

	public int getMinNumberOfAttendeesInSession(){ return getFieldValueInt(FloatingEventTemplateFields.MINNUMATTENDEESINSESSION); }
	public void setMinMumberOfAttendeesInSession(int val){ setFieldValue(FloatingEventTemplateFields.MINNUMATTENDEESINSESSION, val); }

	public int getMaxNumberOfAttendeesInSession(){ return getFieldValueInt(FloatingEventTemplateFields.MAXNUMATTENDEESINSESSION); }
	public void setMaxMumberOfAttendeesInSession(int val){ setFieldValue(FloatingEventTemplateFields.MAXNUMATTENDEESINSESSION, val); }

	public int getMaxSimultaneousSessions(){ return getFieldValueInt(FloatingEventTemplateFields.MAXNUMSIMULTANEOUSSESSIONS); }
	public void setMaxSimultaneousSessions(int val){ setFieldValue(FloatingEventTemplateFields.MAXNUMSIMULTANEOUSSESSIONS, val); }

	public boolean getIsSingleAttendee(){ return getFieldValueBoolean(FloatingEventTemplateFields.SINGLEATTENDEE); }
	public void setIsSingleAttendee(boolean val){ setFieldValue(FloatingEventTemplateFields.SINGLEATTENDEE, val); }

	public String getName(){ return getFormattedFieldValue(FloatingEventTemplateFields.NAME); }
	public void setName(String val){ setFieldValue(FloatingEventTemplateFields.NAME, val); }

	public boolean isException(){ return getFieldValueBoolean(FloatingEventTemplateFields.ISEXCEPTION); }
	public void setIsException(boolean val){ setFieldValue(FloatingEventTemplateFields.ISEXCEPTION, val); }

	@Override
	public Date getEarliestPossibleStartTime(){
		// Starts at midnight of the window start date in the template's time zone and moves
		// forward a day at a time until an open weekday is found. Its start offset is then set as
		// the minute. Calendar is lenient by default, so a minute of 540 rolls over to 09:00. At
		// least one weekday must be open for the loop to end.
		Calendar cal = Calendar.getInstance(getTimeZone());
		cal.setTime(getWindowStartDate());
		cal.set(Calendar.MILLISECOND, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);

		Calendar cal2 = Calendar.getInstance(getTimeZone());
		cal2.setTime(getWindowEndDate());
		cal2.set(Calendar.MILLISECOND, 0);
		cal2.set(Calendar.SECOND, 59);
		cal2.set(Calendar.HOUR_OF_DAY, 23);
		cal2.set(Calendar.MINUTE, 59);

		while(true){
			int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);

			if(canOccurOnWeekday(dayOfWeek)){
				cal.set(Calendar.MINUTE, getWindowDayStartOffset(dayOfWeek));
				cal2.set(Calendar.MINUTE, getWindowDayStartOffset(dayOfWeek));
				if(cal.getTime().after(cal2.getTime())){
					return null;
				}
				return cal.getTime();
			}else{
				cal.add(Calendar.DATE, 1);
			}
		}
	}

	/**
	 * Maps a zero-based slot index to a time. Slots are 15 minutes apart and are numbered across
	 * the window's open days in date order, each day running from its start offset through its end
	 * offset inclusive. Example: offsets 540 to 600 give 5 slots a day. Index 6 is 90 minutes,
	 * which does not fit the first open day, so 75 is subtracted and the remaining 15 lands on the
	 * next open day at 09:15.
	 */
	public Date getStartTime(int nStartTime){
		Calendar cal = Calendar.getInstance(getTimeZone());
		cal.setTime(getWindowStartDate());
		cal.set(Calendar.MILLISECOND, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);

		Calendar cal2 = Calendar.getInstance(getTimeZone());
		cal2.setTime(getWindowEndDate());
		cal2.set(Calendar.MILLISECOND, 0);
		cal2.set(Calendar.SECOND, 59);
		cal2.set(Calendar.HOUR_OF_DAY, 23);
		cal2.set(Calendar.MINUTE, 59);

		int nStartMinute = nStartTime * 15;

		// walk the window day by day, consuming 15-minute slots until the requested one is reached
		while(cal.before(cal2)){
			int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);

			if(canOccurOnWeekday(dayOfWeek)){
				if(getWindowDayStartOffset(dayOfWeek) + nStartMinute <= getWindowDayEndOffset(dayOfWeek)){
					cal.set(Calendar.MINUTE, getWindowDayStartOffset(dayOfWeek) + nStartMinute);
					return cal.getTime();
				}else{
					// Subtracting the span plus 15 removes exactly the day's slot count times 15.
					// For 540 to 600 that is 75, or 5 slots, so the remainder stays aligned to the
					// next day's slots.
					nStartMinute -= (getWindowDayEndOffset(dayOfWeek) - getWindowDayStartOffset(dayOfWeek)) + 15;
				}
			}

			cal.add(Calendar.DATE, 1);
		}

		// Null when the index runs past the last open day before the window end.
		return null;
	}


	/**
	 * Walks backward from the window end date, trying each open weekday's end offset as the
	 * candidate start. cal2 gets the same minute on the window start day, so once the walk passes
	 * the start day the candidate falls before it and null is returned. A candidate later than the
	 * exact window end date is skipped unless it lies on the start day. Example: an end date of
	 * Friday 12:00 with a Friday end offset of 1020 gives Friday 17:00, which is later, so
	 * Thursday is tried next.
	 */
	public Date getLatestPossibleStartTime(){
		Calendar cal = Calendar.getInstance(getTimeZone());
		cal.setTime(getWindowEndDate());
		cal.set(Calendar.MILLISECOND, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);

		Calendar cal2 = Calendar.getInstance(getTimeZone());
		cal2.setTime(getWindowStartDate());
		cal2.set(Calendar.MILLISECOND, 0);
		cal2.set(Calendar.SECOND, 0);
		cal2.set(Calendar.HOUR_OF_DAY, 0);
		cal2.set(Calendar.MINUTE, 0);

		while(true){
			int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);

			if(canOccurOnWeekday(dayOfWeek)){

				int dayEndOffset = getWindowDayEndOffset(dayOfWeek);
				// clamp to the last minute of the day
				if(dayEndOffset >= (24 * 60)){dayEndOffset = (24 * 60) - 1;}

				// Resetting to midnight before applying the offset is needed because the previous
				// iteration left the hour at an earlier day's offset. The lenient minute then
				// becomes hours and minutes.
				cal.set(Calendar.MILLISECOND, 0);
				cal.set(Calendar.SECOND, 0);
				cal.set(Calendar.HOUR_OF_DAY, 0);
				cal.set(Calendar.MINUTE, dayEndOffset);
				cal.getTime();

				// cal2 uses the same minute of day as cal, so comparing them compares only the
				// dates.
				cal2.set(Calendar.MILLISECOND, 0);
				cal2.set(Calendar.SECOND, 0);
				cal2.set(Calendar.HOUR_OF_DAY, 0);
				cal2.set(Calendar.MINUTE, dayEndOffset);
				cal2.getTime();

				if(cal2.getTime().after(cal.getTime())){
					return null;
				}else if(cal.getTime().after(getWindowEndDate()) && cal.equals(cal2) == false){
					// past the window end; keep searching earlier days
				}else{
					return cal.getTime();
				}
			}

			cal.add(Calendar.DATE, -1);
		}
	}

    
    /**
     * latest possible that the event can end
     */
	@Override
	public Date getLatestPossibleEndTime(){
		// A null latest start propagates as null. Otherwise getDuration() minutes are added, e.g.
		// a 16:00 start and 60 minutes give 17:00. The long multiplier keeps large durations from
		// overflowing int.
		Date latestStartTime = getLatestPossibleStartTime();
		if(latestStartTime != null){
			return new Date(latestStartTime.getTime() + (getDuration() * 60000L));
		}else{
			return null;
		}
	}

	public boolean canOccurOnWeekday(int dayOfWeek){
    	if(dayOfWeek < Calendar.SUNDAY || dayOfWeek > Calendar.SATURDAY){ throw new IllegalArgumentException(); }
		// A day counts as open only when its start-offset field is set and non-null. The end
		// offset is not consulted.
		return isFieldValueSet(m_weekDaysToFields[dayOfWeek - 1][0]) && !isFieldNull(m_weekDaysToFields[dayOfWeek - 1][0]);
    }
    
	/**
	 * Counts slots over the weekly pattern, once per open weekday rather than once per date in the
	 * window. Integer division drops a partial final slot, e.g. offsets 540 to 610 give 1 + 70/15
	 * = 5.
	 */
	public int getStartTimeCount(){
		int nStartTimes = 0;

		for(int i = 1;i <= 7;i++){
			if(canOccurOnWeekday(i)){ nStartTimes += 1 + (getWindowDayEndOffset(i) - getWindowDayStartOffset(i)) / 15; }
		}

		return nStartTimes;
	}
	
	@Override
	public void checkIsValid() throws InvalidObjectException{
		super.checkIsValid();
		// at least one day needs both a start and an end offset
		if((isFieldValueSet(FloatingEventTemplateFields.DAY1STARTOFFSET) && isFieldValueSet(FloatingEventTemplateFields.DAY1ENDOFFSET))
				|| (isFieldValueSet(FloatingEventTemplateFields.DAY2STARTOFFSET) && isFieldValueSet(FloatingEventTemplateFields.DAY2ENDOFFSET))
				|| (isFieldValueSet(FloatingEventTemplateFields.DAY3STARTOFFSET) && isFieldValueSet(FloatingEventTemplateFields.DAY3ENDOFFSET))
				|| (isFieldValueSet(FloatingEventTemplateFields.DAY4STARTOFFSET) && isFieldValueSet(FloatingEventTemplateFields.DAY4ENDOFFSET))
				|| (isFieldValueSet(FloatingEventTemplateFields.DAY5STARTOFFSET) && isFieldValueSet(FloatingEventTemplateFields.DAY5ENDOFFSET))
				|| (isFieldValueSet(FloatingEventTemplateFields.DAY6STARTOFFSET) && isFieldValueSet(FloatingEventTemplateFields.DAY6ENDOFFSET))
				|| (isFieldValueSet(FloatingEventTemplateFields.DAY7STARTOFFSET) && isFieldValueSet(FloatingEventTemplateFields.DAY7ENDOFFSET))){
			// Class templates also need all five count fields set, non-null and positive, with
			// each minimum no larger than its maximum. The simultaneous-session maximum only has
			// to be positive.
			if(isClass()){
				int[] checkFields = {FloatingEventTemplateFields.MAXNUMATTENDEESINSESSION,
														FloatingEventTemplateFields.MAXNUMSESSIONS,
														FloatingEventTemplateFields.MAXNUMSIMULTANEOUSSESSIONS,
														FloatingEventTemplateFields.MINNUMATTENDEESINSESSION,
														FloatingEventTemplateFields.MINNUMSESSIONS};
				for(int i = 0;i < checkFields.length;i++){
					if(!isFieldValueSet(checkFields[i]) || isFieldNull(checkFields[i]) || getFieldValueInt(checkFields[i]) <= 0){
						throw new InvalidObjectException("class attributes must be set on template " + toString());
					}
				}

				if(getMinNumberOfSessions() > getMaxNumberOfSessions()){
					throw new InvalidObjectException("min session must be less than or equal to max sessions on template " + toString());
				}

				if(getMinNumberOfAttendeesInSession() > getMaxNumberOfAttendeesInSession()){
					throw new InvalidObjectException("min attendees must be less than or equal to max attendees on template " + toString());
				}
			}

		}else{
			throw new InvalidObjectException("windows must be set on template " + toString());
		}
	}

	
	/**
	 * Given a time in a class session (or null) returns the time of the next session
	 * @param curSessionTime
	 * @return
	 */
	public Date getNextSessionTime(Date curSessionTime){
		if(isClass() == false){
			return null;
		}else if(curSessionTime == null){
			return getEarliestPossibleStartTime();
		}else{
			Date latestEndTime = getLatestPossibleEndTime();
			if(curSessionTime.compareTo(latestEndTime) >= 0){
				return null;
			}
		
			// Steps 15 minutes past the current session and keeps that time if it still falls
			// within the day's window. With offsets 540 to 600, a session at 09:45 yields 10:00. A
			// session at 09:50 yields 10:05, which is past 600, so the search moves to the next
			// day.
			Calendar cal = Calendar.getInstance(getTimeZone());
			cal.setTime(curSessionTime);
			cal.add(Calendar.MINUTE, 15);
	
			int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
			if(canOccurOnWeekday(dayOfWeek)){
				int beginOffset = getWindowDayStartOffset(dayOfWeek);
				int endOffset = getWindowDayEndOffset(dayOfWeek);
				int curOffset = (cal.get(Calendar.HOUR_OF_DAY) * 60) + cal.get(Calendar.MINUTE);
				// A time before the day's start offset falls through with the date unchanged, so
				// the scan below picks that same day's start offset.
				if(curOffset >= beginOffset){
					if(curOffset <= endOffset){
						return cal.getTime();
					}
					else{
						cal.add(Calendar.DATE, 1);
					}
				}
			}
			// Only hour and minute are cleared, so seconds and milliseconds from curSessionTime
			// carry into the result.
			cal.set(Calendar.HOUR_OF_DAY, 0);
			cal.set(Calendar.MINUTE, 0);	
			Date latestTime = getLatestPossibleStartTime();
			// Scans forward to the first open day that is not after the latest possible start, and
			// returns null if none is found.
			while(cal.getTime().after(latestTime) == false){
				dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
	
				if(canOccurOnWeekday(dayOfWeek)){
					cal.set(Calendar.MINUTE, getWindowDayStartOffset(dayOfWeek));
					break;
				}else{
					cal.add(Calendar.DATE, 1);
				}
			}
			return cal.getTime().after(latestTime) == false ? cal.getTime() : null;
		}
	}


	
	
	
	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException{
		super.readExternal(in);
		// Must read in the order writeExternal writes: superclass state first, then instanceStart.
		instanceStart = (Date)in.readObject();
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException{
		super.writeExternal(out);
		out.writeObject(instanceStart);
	}
}
