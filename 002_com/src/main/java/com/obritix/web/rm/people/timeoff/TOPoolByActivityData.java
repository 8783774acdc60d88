package com.obritix.web.rm.people.timeoff;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.rm.requests.timeoff.ejb.TOPoolAssignmentByActivity;
import com.obritix.ejb.rm.setup.calendartimeoff.model.TOPoolAssignmentsByActivityUpdateParameters;
import com.obritix.ejb.rm.util.DateUtil;
import com.obritix.ejb.rm.util.RmUtil;

import java.util.Date;
import java.util.TimeZone;

/**
 * Data structure that manages field data for {@link TOPoolByActivityPC}. It also manages the state, i.e. construction
 * of the state string for Request data and construction of an update from a state string.  
 *
 */
class TOPoolByActivityData {
	// The attributes are sent as:
	// 	isNew,
	// 	activityID,
	//	ToPoolID
	//	startTime,
	//	endTime,
	//	isChanged
	private final TOPoolAssignmentByActivity pool;

	/**
	 * Marks a field whose value differs across the selected records; it is never turned into a
	 * date or pool ID on update.
	 */
	protected static final String MULTI_VALUE_DATA = "*";
	/**
	 * Sent as the pool value when no pool is assigned; parsed back as a real ID on update.
	 */
	static final String NO_POOL_ID = "0";
	
	// Indices of the attributes in the state string
	private static final int ACTIVITY_INDEX = 1;
	private static final int POOL_INDEX = 2;
	private static final int START_INDEX = 3;
	private static final int END_INDEX = 4;
	private static final int MODIFIED_INDEX = 5;
		
	TOPoolByActivityData(TOPoolAssignmentByActivity poolByActivity) {
		pool = poolByActivity;
	}
	
	public String getStartTimeString(TimeZone tz) {
		if (!hasStartTime())
			return "";
		
		if (pool.isStartDateMultiValue())
			return MULTI_VALUE_DATA;
		
		// Convert from GMT to local
		Date dt = DateUtil.convertGMTDateToLocal(pool.getStartDate(), tz);
		return String.valueOf(dt.getTime());
	}
	
	public String getEndTimeString(TimeZone tz) {
		if (!hasEndTime())
			return "";
		
		if (pool.isEndDateMultiValue())
			return MULTI_VALUE_DATA;
		
		// One day must be subtracted from the endDate
		// Convert from GMT to local
		Date dt = DateUtil.addDays(pool.getEndDate(), tz, -1);
		dt = DateUtil.convertGMTDateToLocal(dt, tz);
		return String.valueOf(dt.getTime());
	}
	
	public boolean hasStartTime() {
		return pool.getStartDate() != null || pool.isStartDateMultiValue();
	}
	
	public boolean hasEndTime() {
		return pool.getEndDate() != null || pool.isEndDateMultiValue();
	}
	
	public ID getAcitivityID() {
		return pool.getActivityID();
	}
	
	public ID getPoolID() {
		return pool.getToPoolID();
	}
	
	public String getPoolIDString() {
		if (pool.isTOPoolIDMultiValue())
			return MULTI_VALUE_DATA;
		else if (this.hasNoPool())
			return NO_POOL_ID;

		return pool.getToPoolID().toString();
	}
	
	public boolean hasNoPool() {
		return !pool.isTOPoolIDMultiValue() && pool.getToPoolID() == null;
	}
	
	public boolean isPoolMultiValued() {
		return pool.isTOPoolIDMultiValue();
	}
	
	public boolean getIsNew() { 
		return pool.getIsNew(); 
	}
	
	public String toStateString(TimeZone tz) {
		final int activityId = getAcitivityID().toInt();
		
		// The state string always ends in 0 (unchanged); the client must rewrite that last field
		// to a nonzero value for the row to be submitted as an update.
		return String.format("%d,%d,%s,%s,%s,0", getIsNew() ? 1: 0, activityId, 
										getPoolIDString(), getStartTimeString(tz), getEndTimeString(tz)); 
	}
	
	/**
	 * Creates an instance of {@link TOPoolAssignmentsByActivityUpdateParameters} using the state string. 
	 * <code>null</code> value is returned if the string doesn't represent a change, ie it represents the current 
	 * state, or if the pool has no valid ID.    
	 * @param state
	 * @param tz
	 * @return
	 */
	static TOPoolAssignmentsByActivityUpdateParameters fromStateString(String state, TimeZone tz) {
		// Assumes at least six comma-separated fields; a shorter string throws an index error and
		// a non-numeric flag throws a parse error.
		final String[] tokens = state.split(",");
		if (tokens[MODIFIED_INDEX] == null || 
			Integer.parseInt(tokens[MODIFIED_INDEX]) == 0) {
			// The state doesn't represent changed state. 
			return null;
		}
		
		ID poolID = getPoolIDForUpdate(tokens[POOL_INDEX]);
		if (poolID == null) {
			// The pool is one of the special mode values that don't represent a valid ID nor "no pool" value.
			return null;
		}
		
		final TOPoolAssignmentsByActivityUpdateParameters update = new TOPoolAssignmentsByActivityUpdateParameters();
		update.setActivityID(RmUtil.getIntIDFromString(tokens[ACTIVITY_INDEX]));
		update.setTOPoolID(poolID);
		setStartTime(update, tokens[START_INDEX], tz);
		setEndTime(update, tokens[END_INDEX], tz);
		return update;
	}
	
	/**
	 * @param val
	 * @return <code>null</code> if the value can't be turned into a valid pool ID
	 */
	private static ID getPoolIDForUpdate(String val) {
		// A multi-value pool means the pool was not set to one concrete choice, so no update is
		// built for the row.
		if (val == null || MULTI_VALUE_DATA.equals(val)) {
			// The pool is changed in a way that represents one of the special mode values.
			return null;
		}
		return RmUtil.getIntIDFromString(val);
	}
	
	private static void setStartTime(TOPoolAssignmentsByActivityUpdateParameters assignment, String val, TimeZone tz) {
		if (val == null || val.isEmpty() || MULTI_VALUE_DATA.equals(val)) {
			// Set null if the value represent one of the special mode values
			assignment.setStartTime(null);
			return;
		}
		
		if (validDate(val)) { 
			// Only a nonzero millisecond value is converted; 0 leaves the start time untouched.
			assignment.setStartTime(DateUtil.convertLocalDateToGMT(val, tz));
		}
		// If the string representing date has invalid value, i.e. 0, nothing is written 
	}
	
	private static void setEndTime(TOPoolAssignmentsByActivityUpdateParameters assignment, String val, TimeZone tz) {
		if (val == null || val.isEmpty() || MULTI_VALUE_DATA.equals(val)) {
			// Set null; the end is flagged for update only when the value is missing
			assignment.setEndTime(null);
			// A missing value clears the end date; the multi-value marker leaves the stored end
			// unchanged.
			assignment.setUpdateEnd(!MULTI_VALUE_DATA.equals(val));
			return;
		}
		
		if (validDate(val)) { 
			// 1) the date is in local format 
			// 2) our dates are exclusive for the end date
			// 3) Set the flag for update
			Date dt = DateUtil.convertLocalDateToGMT(val, tz);
			// Adds back the day removed for display so the stored end stays exclusive.
			dt = DateUtil.addDays(dt, tz, 1);
			assignment.setEndTime(dt);
			assignment.setUpdateEnd(true);
		}
		// If the string representing date has invalid value, i.e. 0, nothing is written and the end date will not be 
		// updated. 
	}
	
	private static boolean validDate(String val) {
		// Throws NumberFormatException for anything other than a decimal long.
		return val != null && Long.parseLong(val) != 0; // 0 marks an unset date
	}
}
