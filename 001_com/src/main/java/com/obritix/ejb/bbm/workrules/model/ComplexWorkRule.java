package com.obritix.ejb.bbm.workrules.model;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.common.util.TimeZoneUtil;
import com.obritix.ejb.bbm.empworkrule.model.WorkUnit;
import com.obritix.ejb.bbm.empworkrule.model.WorkUnit.WorkUnitType;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectRich;
import com.obritix.ejb.bbm.workrules.model.CalendarPeriod.CalendarUnit;
import com.obritix.ejb.bbm.workrules.model.ComplexWorkRuleFieldInfo.Column;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

/**
 * The Complex Work Rule Value Object. 
 * Stores all the information regarding a Complex Work Rule and methods to 
 * manipulate the relevant information before sending back to the client or committing to DB.
 */
public class ComplexWorkRule extends ValueObjectRich {

	private static final long serialVersionUID = 1L;
	
	private static FieldInfo m_fieldInfo = new ComplexWorkRuleFieldInfo();
	
	// Relationship keys
	public static final String CALENDAR_PERIOD_RELATIONSHIP_KEY = "CALENDARPERIOD|ID";
	public static final String WORKUNIT_RELATIONSHIP_KEY = "WORKUNIT|ID";
	
	/**
	 * Gets the field info.
	 *
	 * @return the field info
	 */
	@Override
	protected FieldInfo getFieldInfo()	{
		return m_fieldInfo;
	}

	/**
	 * Gets the ID.
	 *
	 * @return the ID
	 */
	@Override
	public ID getID()	{
		return getFieldValueID(Column.SID.getIndex());
	}
	
	/**
	 * Gets the organization id.
	 *
	 * @return the organization id
	 */
	public ID getOrganizationID()	{
		return getFieldValueID(Column.OrganizationID.getIndex());
	}
	
	/**
	 * Sets the organization id.
	 *
	 * @param orgID the new organization id
	 */
	public void setOrganizationID(ID orgID) {
		setFieldValue(Column.OrganizationID.getIndex(), orgID);
	}
	
	/**
	 * Gets the calendar period id.
	 *
	 * @return the calendar period id
	 */
	public ID getCalendarPeriodID()	{
		return getFieldValueID(Column.CalendarPeriodID.getIndex());
	}

	/**
	 * Gets the work unit id.
	 *
	 * @return the work unit id
	 */
	public ID getWorkUnitID()	{
		return getFieldValueID(Column.WorkUnitID.getIndex());
	}
	
	/**
	 * Gets the name.
	 *
	 * @return the name
	 */
	public String getName()	{
		return getFormattedFieldValue(Column.Name.getIndex());
	}	
	
	/**
	 * Sets the name.
	 *
	 * @param name the new name
	 */
	public void setName(String name) {
		setFieldValue(Column.Name.getIndex(), name);
	}
	
	/**
	 * Checks if is off rule.
	 *
	 * @return true, if is off rule
	 */
	public boolean isOffRule()	{
		return getFieldValueBoolean(Column.IsAnOffRule.getIndex());
	}	
	
	/**
	 * Sets the off rule.
	 *
	 * @param offRule true to make an Off Rule
	 */
	public void setOffRule(boolean offRule) {
		setFieldValue(Column.IsAnOffRule.getIndex(), offRule);
	}
	
	/**
	 * Gets the tolerance.
	 *
	 * @return the tolerance
	 */
	public float getTolerance()	{
		return getFieldValueFloat(Column.Tolerance.getIndex());
	}	
	
	/**
	 * Sets the tolerance.
	 *
	 * @param tolerance the new tolerance
	 */
	public void setTolerance(float tolerance) {
		setFieldValue(Column.Tolerance.getIndex(), tolerance);
	}
	
	/**
	 * Gets the priority.
	 *
	 * @return the priority
	 */
	public short getPriority()	{
		return getFieldValueShort(Column.Priority.getIndex());
	}	
	
	/**
	 * Sets the priority.
	 *
	 * @param priority the new priority
	 */
	public void setPriority(short priority) {
		setFieldValue(Column.Priority.getIndex(), priority);
	}
	
	/**
	 * Gets the end date.
	 *
	 * @return the end date
	 */
	public LocalDate getEndDate() {
		Date date = getFieldValueDate(Column.EndDate.getIndex());
		if (date != null) {
			// Dates are stored as instants in GMT; setEndDate must use the same zone or the day
			// could shift on read.
			return new LocalDate(date, TimeZoneUtil.GMT_TIMEZONE);
		}		
		return null;	
	}
	
	/**
	 * Sets the end date.
	 *
	 * @param endDate the new end date
	 */
	public void setEndDate(LocalDate endDate) {
		if (endDate == null) {					
			setFieldValue(Column.EndDate.getIndex(), (java.util.Date) null);			
		} else {			
			setFieldValue(Column.EndDate.getIndex(), endDate.getTime(TimeZoneUtil.GMT_TIMEZONE));			
		}
	}
	
	/**
	 * Gets the work unit count constraint.
	 *
	 * @return the work unit count constraint
	 */
	public WorkUnitCountConstraint getWorkUnitCountConstraint()	{		
		// Unknown stored values map to Invalid rather than failing.
		return WorkUnitCountConstraint.fromDBValue(getFieldValueInt(Column.WorkUnitCountConstraint.getIndex()));
	}	
	
	/**
	 * Sets the work unit count constraint.
	 *
	 * @param constraint the new work unit count constraint
	 */
	public void setWorkUnitCountConstraint(WorkUnitCountConstraint constraint) {
		if (constraint != null) {
			setFieldValue(Column.WorkUnitCountConstraint.getIndex(), constraint.getDBValue());
		} else {
			// A null constraint is stored as Invalid (23), so it reads back as Invalid rather than
			// null.
			setFieldValue(Column.WorkUnitCountConstraint.getIndex(), WorkUnitCountConstraint.Invalid.getDBValue());
		}
	}	
	
	/**
	 * Gets the min work unit count.
	 * Transforms between the DB and display values based on units.
	 * In the DB time is stored in quarter hours, in the client it is displayed as hours.
	 *
	 * @return the min work unit count
	 */
	public int getMinWorkUnitCount() {
		// Returns 0 for NoMoreThan, since that constraint has no lower bound; the stored value is
		// not read in that case.
		WorkUnitCountConstraint countConstraint = getWorkUnitCountConstraint();
		if (countConstraint == WorkUnitCountConstraint.NoMoreThan) { // don't show min value in client
			return 0;
		}
		// For Hours the stored count is in quarter hours, so integer division truncates: a stored
		// 10 reads back as 2, not 2.5.
		int value = getFieldValueInt(Column.MinWorkUnitCount.getIndex());		
		// getWorkUnit never returns null; when no work unit is related it attaches a new empty one
		// to this rule as a side effect.
		WorkUnitType workUnitType = getWorkUnit().getWorkUnitType();
		if (workUnitType == WorkUnitType.Hours) {
			value /= 4; // Convert quarter hours to hours
		}
		return value;
	}
	
	/**
	 * Sets the min work unit count. 
	 * Transforms between the DB and display values based on units.
	 * In the DB time is stored in quarter hours, in the client it is displayed as hours.
	 *
	 * @param minCount the new min work unit count
	 */
	public void setMinWorkUnitCount(int minCount) {
		// The constraint must be set before this call, because a NoMoreThan constraint makes this
		// method store 0 whatever is passed.
		WorkUnitCountConstraint countConstraint = getWorkUnitCountConstraint();		
		if (countConstraint == WorkUnitCountConstraint.NoMoreThan) { // don't bother saving min value from client
			minCount = 0;
		}
		
		WorkUnitType workUnitType = getWorkUnit().getWorkUnitType();
		if (workUnitType == WorkUnitType.Hours) {
			// Hours are stored as quarter hours, e.g. 3 becomes 12; there is no overflow check on
			// the multiplication.
			minCount *= 4; // prepare for saving to db
		}		
		setFieldValue(Column.MinWorkUnitCount.getIndex(), minCount);
	}
	
	/**
	 * Gets the max work unit count.
	 * Transforms between the DB and display values based on units.
	 * In the DB time is stored in quarter hours, in the client it is displayed as hours.
	 *
	 * @return the max work unit count
	 */
	public int getMaxWorkUnitCount() {
		// Returns -1 for AtLeast, meaning no upper bound; other constraints read the stored value.
		WorkUnitCountConstraint countConstraint = getWorkUnitCountConstraint();
		if (countConstraint == WorkUnitCountConstraint.AtLeast) { // don't show a max value unless we have one
			return -1;
		}
		WorkUnitType workUnitType = getWorkUnit().getWorkUnitType();		
		int value = getFieldValueInt(Column.MaxWorkUnitCount.getIndex());
		if (workUnitType == WorkUnitType.Hours) {
			// Truncating division, as in getMinWorkUnitCount: a stored 7 reads back as 1.
			value /= 4;
		}		
		return value;
	}
	
	/**
	 * Sets the max work unit count.
	 * Transforms between the DB and display values based on units.
	 * In the DB time is stored in quarter hours, in the client it is displayed as hours.
	 *
	 * @param maxCount the new max work unit count
	 */
	public void setMaxWorkUnitCount(int maxCount)	{
		// Like the min setter, this depends on the constraint already being set; under AtLeast -1
		// is stored, and it never becomes -4 because only the value passed in is multiplied.
		WorkUnitCountConstraint countConstraint = getWorkUnitCountConstraint();		
		if (countConstraint == WorkUnitCountConstraint.AtLeast) { // don't bother saving max if we don't use it
			maxCount = -1;
		}
		WorkUnit wu=getWorkUnit();
		// getWorkUnit already creates a work unit when none exists, so this branch only matters if
		// a null was related explicitly.
		if (wu ==null){
			 wu = new WorkUnit();
			 setWorkUnit(wu);
		}
		WorkUnitType workUnitType = wu.getWorkUnitType();
		if (workUnitType == WorkUnitType.Hours) {
			// The work unit must be related first: with its type still unset, hours are stored
			// unscaled and would read back wrong after the type changes.
			maxCount *= 4; // prepare value for saving to db
		}
		setFieldValue(Column.MaxWorkUnitCount.getIndex(), maxCount);
	}

	/**
	 * Sets the calendar period.
	 *
	 * @param period the new calendar period
	 */
	public void setCalendarPeriod(CalendarPeriod period) {
		// Replaces any existing related period with a single-item list; passing null stores a list
		// holding null.
		setRelatedObjects(CALENDAR_PERIOD_RELATIONSHIP_KEY, new ArrayList<>(Collections.singleton(period)));
	}

	/**
	 * Gets the calendar period.
	 *
	 * @return the calendar period
	 */
	public CalendarPeriod getCalendarPeriod() {
		// A stored null period makes getCalendarPeriod return null, which is why IsRotatable
		// checks for null.
		if (getRelatedObjects(CALENDAR_PERIOD_RELATIONSHIP_KEY).size() > 0) {
			return (CalendarPeriod)getRelatedObjects(CALENDAR_PERIOD_RELATIONSHIP_KEY).iterator().next();		
		}
		return null;
	}
	
	/**
	 * Checks if this Complex Work Rule can be rotated, i.e. has a calendar period of one week.
	 *
	 * @return true, if is rotatable
	 */
	public boolean IsRotatable() {
		if (getCalendarPeriod() == null) {
			return false;
		}
		// Only a period of exactly one week counts; two weeks or seven days do not.
		return CalendarUnit.Week.equals(getCalendarPeriod().getCalendarUnit()) && (getCalendarPeriod().getUnitCount() == 1);
	}	

	/**
	 * Sets the work unit.
	 *
	 * @param unit the new work unit
	 */
	public void setWorkUnit(WorkUnit unit) {
		setRelatedObjects(WORKUNIT_RELATIONSHIP_KEY, new ArrayList<>(Collections.singleton(unit)));
	}

	/**
	 * Gets the work unit. 
	 * Defaults to empty if one does not exist.
	 *
	 * @return the work unit
	 */
	public WorkUnit getWorkUnit() {
		if (getRelatedObjects(WORKUNIT_RELATIONSHIP_KEY).size() > 0) {
			return (WorkUnit)getRelatedObjects(WORKUNIT_RELATIONSHIP_KEY).iterator().next();			
		}
		// The empty work unit is stored, not just returned, so later reads and the save see the
		// same object.
		WorkUnit wu=new WorkUnit();
		setWorkUnit(wu);
		return wu;
	}
	
	/**
	 * Describes the Work Unit Constraint types available to a Complex Work Rule.
	 */
	public enum WorkUnitCountConstraint	{
		/**
		 * The numbers are the persisted values; changing or reusing one changes the meaning of
		 * existing rows.
		 */
		AtLeast                   (0),
		NoMoreThan                (1),
		Between                   (2),
		Fairly                    (3),
		Exactly                   (4),
		AutoRotation              (5),
		Rotation                  (6),
		MustStart                 (7),
		MustEnd                   (8),
		MustStartBetween          (9),
		MustEndBetween            (10),
		TeamStart                 (11),
		TeamStartAndEnd           (12),
		TeamStartSameDays         (13),		
		TeamStartAndEndSameDays   (14),		
		TeamStartEndBreakSameDays (15),		
		TeamOverlapEachDay        (16),		
		TeamOverlapEachWorkingDay (17),		
		TeamOverlapEachWeek       (18),		
		NumSeatsAtMost            (19),		
		NumSeatsAtLeast           (20),
		FairlyStartingBetween     (21),
		FairlyEndingBetween       (22),
		Invalid		              (23);
				
		private int dbValue;
		
		/**
		 * Instantiates a new work unit count constraint.
		 *
		 * @param dbValue the db value
		 */
		WorkUnitCountConstraint(int dbValue) {
			this.dbValue = dbValue;
		}
		
		/**
		 * Gets the db value.
		 *
		 * @return the db value
		 */
		public int getDBValue() {
			return dbValue;			
		}
		
		/**
		 * From db value.
		 *
		 * @param dbValue the db value
		 * @return the work unit count constraint
		 */
		public static WorkUnitCountConstraint fromDBValue(int dbValue) {			
			// Linear scan over 24 values; any number with no match, including negatives, yields
			// Invalid.
			for (WorkUnitCountConstraint val : WorkUnitCountConstraint.values()) {
				if (dbValue == val.getDBValue()) {
					return val;
				}
			}			
			return Invalid;
		}		
	}
}
