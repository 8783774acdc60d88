/*
 * Holds one shift pattern row as a field-indexed value object, and works out scheduling rules for
 * its shifts from the related shift groups. Scalar columns are read and written through the
 * indexes in ShiftPatternFieldInfo. Shifts and shift groups come through the base class's
 * relationship keys, and getJunctionFields fills two maps of VTO event and OT extension start
 * times from junction rows. getShiftPatternShiftAttributes builds a per-shift attribute map from
 * the shift group entries once; the consistency, start-group and possible-shift queries all go
 * through that map, while the min/max consecutive-day queries read the group entries directly. The
 * period is stored as a count in the NUMOFWEEKS column.
 */
package com.obritix.ejb.bbm.workrules.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.obritix.ejb.bbm.vo.ValueObjectRich;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ShiftPattern extends ValueObjectRich
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Maps each start-time choice to the integer stored in junction rows; fromIntVal does the
	 * reverse when those rows are read.
	 */
	public enum StartTime
	{
		StartOfShift (0), EndOfShift (1), StartOrEndOfShift (2);
		private final int intVal;
		StartTime (int val)
		{
			intVal = val;
		}
		public int getIntVal ()
		{
			return intVal;
		}
		public static StartTime fromIntVal (int intVal)
		{
			for (StartTime st : StartTime.values ())
			{
				if (intVal == st.intVal)
					return st;
			}
			// An unmatched value is logged to standard error and mapped to StartOrEndOfShift
			// instead of throwing, so fromIntVal(5) yields StartOrEndOfShift.
			System.err.println ("Unknown " + StartTime.class.getName () + " value of " + intVal);
			return StartOrEndOfShift;
		}
	}
	
	/**
	 * One FieldInfo instance is shared by every ShiftPattern, because getFieldInfo hands back this
	 * static field.
	 */
	private static FieldInfo m_fieldInfo = new ShiftPatternFieldInfo ();
	@Override
	protected FieldInfo getFieldInfo ()
	{
		return m_fieldInfo;
	}
	
	/**
	 * Filled by getJunctionFields as related rows are loaded. Each key is the related object, so a
	 * second junction row for an equal object replaces the earlier start time.
	 */
	private HashMap <VTOEvent, StartTime> m_vtoEventStartTimes = new HashMap <VTOEvent, StartTime> ();
	private HashMap <ShiftOTExtension, StartTime> m_otExtensionStartTimes = new HashMap <ShiftOTExtension, StartTime> ();
	/**
	 * Relationship names passed to the base class's related-object calls and compared exactly in
	 * getJunctionFields.
	 */
	public static String VTO_EVENT_RELATIONSHIP_KEY = "SHIFTPATTERNVTOEVENT|SHIFTPATTERNID";
	public static String SHIFT_OT_EXTENSION_RELATIONSHIP_KEY = "SHIFTPATTERNOTEXTENSION|SHIFTPATTERNID";
	public static String SHIFT_RELATIONSHIP_KEY = "SHIFTPATTERNSHIFT|SHIFTPATTERNID";
	public static String SHIFTGROUP_RELATIONSHIP_KEY = "SHIFTGROUP|SHIFTPATTERNID";
	/**
	 * Returned by getStartGroup when no start group is recorded for a shift and day.
	 */
	public static int NOSTARTGROUP = -1;
	
	@Override
	public void getJunctionFields (String strRelationshipName, ValueObjectBase junctionObject, ValueObjectBase relatedObject)
	{
		// The two checks are independent, and a name that matches neither leaves both maps
		// unchanged. The casts expect the junction and related objects to be of the types tied to
		// that name; any other type throws ClassCastException.
		if (strRelationshipName.equals (VTO_EVENT_RELATIONSHIP_KEY))
		{
			//pick up junction fields
			m_vtoEventStartTimes.put ((VTOEvent)relatedObject, ((ShiftPatternVTOEvent)junctionObject).getVTOStartTime ());
		}
		if (strRelationshipName.equals (SHIFT_OT_EXTENSION_RELATIONSHIP_KEY))
		{
			//pick up junction fields
			m_otExtensionStartTimes.put ((ShiftOTExtension)relatedObject, ((ShiftPatternOTExtension)junctionObject).getOTExtensionStartTime ());
		}
	}
	
	/**
	 * Reads the ID column at index 0, not the SID column that ShiftPatternFieldInfo reports as the
	 * identifier index.
	 */
	public ID getDEID ()
	{
		return getFieldValueID (ShiftPatternFieldInfo.SHIFTPATTERN_ID);
	}
	
	public void setDEID (ID deid)
	{
		setFieldValue (ShiftPatternFieldInfo.SHIFTPATTERN_ID, deid);
	}
	public ID getOrganizationID()
	{
		return getFieldValueID (ShiftPatternFieldInfo.SHIFTPATTERN_ORGANIZATIONID);
	}
	public void setOrganizationID (ID organizationID)
	{
		setFieldValue (ShiftPatternFieldInfo.SHIFTPATTERN_ORGANIZATIONID, organizationID);
	}
	public ID getCampaignID ()
	{
		return getFieldValueID (ShiftPatternFieldInfo.SHIFTPATTERN_CAMPAIGNID);
	}
	
	public void setCampaignID (ID campaignID)
	{
		setFieldValue (ShiftPatternFieldInfo.SHIFTPATTERN_CAMPAIGNID, campaignID);
	}
	public int getNumOfWeeks()
	{
		return getFieldValueInt (ShiftPatternFieldInfo.SHIFTPATTERN_NUMOFWEEKS);
	}
	public void setNumOfWeeks(int numOfWeeks) 
	{
		setFieldValue (ShiftPatternFieldInfo.SHIFTPATTERN_NUMOFWEEKS, numOfWeeks);
	}
	
	public String getName()
	{
		return getFormattedFieldValue (ShiftPatternFieldInfo.SHIFTPATTERN_NAME);
	}
	
	public void setName(String name) 
	{
		setFieldValue (ShiftPatternFieldInfo.SHIFTPATTERN_NAME, name);
	}
	
	public String getDescription()
	{
		return getFormattedFieldValue (ShiftPatternFieldInfo.SHIFTPATTERN_DESCRIPTION);
	}
	
	public void setDescription (String description)
	{
		setFieldValue (ShiftPatternFieldInfo.SHIFTPATTERN_DESCRIPTION, description);
	}
	
	public int getConsistentStartsTolerance ()
	{
		return getFieldValueInt (ShiftPatternFieldInfo.SHIFTPATTERN_CONSISTENTSTARTSTOLERANCE);
	}
	
	public void setConsistentStartsTolerance (int consistentStartsTolerance)
	{
		setFieldValue (ShiftPatternFieldInfo.SHIFTPATTERN_CONSISTENTSTARTSTOLERANCE, consistentStartsTolerance);
	}

	public ID getEmployeeTypeID ()
	{
		return getFieldValueID (ShiftPatternFieldInfo.SHIFTPATTERN_EMPLOYEETYPEID);
	}
	
	public void setEmployeeTypeID (ID employeeTypeID)
	{
		setFieldValue (ShiftPatternFieldInfo.SHIFTPATTERN_EMPLOYEETYPEID, employeeTypeID);
	}

    public Date getCreatedDate()
    {
        return getFieldValueDate(ShiftPatternFieldInfo.SHIFTPATTERN_CREATED);
    }

    public void setCreatedDate(Date createdDate)
    {
        setFieldValue(ShiftPatternFieldInfo.SHIFTPATTERN_CREATED, createdDate);
    }

    public String getCreatedBy()
    {
        return getFormattedFieldValue(ShiftPatternFieldInfo.SHIFTPATTERN_CREATEDBY);
    }

    public void setCreatedBy(String createdBy)
    {
        setFieldValue(ShiftPatternFieldInfo.SHIFTPATTERN_CREATEDBY, createdBy);
    }

    public Date getModifiedDate()
    {
        return getFieldValueDate(ShiftPatternFieldInfo.SHIFTPATTERN_MODIFIED);
    }

    public void setModifiedDate(Date modifiedDate)
    {
        setFieldValue(ShiftPatternFieldInfo.SHIFTPATTERN_MODIFIED, modifiedDate);
    }

    public String getModifiedBy()
    {
        return getFormattedFieldValue(ShiftPatternFieldInfo.SHIFTPATTERN_MODIFIEDBY);
    }

    public void setModifiedBy(String modifiedBy)
    {
        setFieldValue(ShiftPatternFieldInfo.SHIFTPATTERN_MODIFIEDBY, modifiedBy);
    }

	//Informs if each iteration of the given Shift should be consistent. (When _true_, Shifts on each pattern iteration
	//will be identical, regardless of consistent start day settings)

	public boolean isConsistentShiftActivities(ID shiftID) {
		// Looks the shift up through the cached attribute map, so the first call builds that map.
		ShiftPatternShiftAttributes psa = getShiftPatternShiftAttributesByShiftSID(shiftID);
		if (psa != null) {
			return psa.isConsistentShiftActivities();
		}
		return false;
	}

	//The consistent start group of this shift on a particular DaySequence
	public int getStartGroup(ID shiftID, int daySequence) {
		ShiftPatternShiftAttributes psa = getShiftPatternShiftAttributesByShiftSID(shiftID);
		if (psa != null) {
			// The map is keyed by day sequence. For example, an entry (3, 2) makes
			// getStartGroup(shift, 3) return 2, while day 4 with no entry returns NOSTARTGROUP.
			Integer sgid = psa.getConsistentShiftGroupMap().get(daySequence);
			if (sgid != null)
				return sgid.intValue();
		}
		return NOSTARTGROUP;
	}

	/**
	 * A shift qualifies for a day offset when that day is among its work-day occurrences or has a
	 * consistent start group. A shift whose day 3 appears only in consistent-start entries is
	 * still returned for offset 3. The order follows HashMap iteration.
	 */
	public Collection<ID> getPossibleShiftIDs(final int nDayOffset)
	{
		ArrayList<ID> possibleShiftIDs = new ArrayList<>();
		HashMap<Shift, ShiftPatternShiftAttributes> shiftAttribs = getShiftPatternShiftAttributes();
		for (Map.Entry<Shift,ShiftPatternShiftAttributes> entry : shiftAttribs.entrySet())
		{
			if (entry.getValue().getOccurrenceDays().contains(nDayOffset) || entry.getValue().getConsistentShiftGroupMap().containsKey(nDayOffset))
			{
				possibleShiftIDs.add(entry.getKey().getID());
			}
		}
		return possibleShiftIDs;
	}

	private Collection<Shift> getShifts() {
		return getRelatedObjects (SHIFT_RELATIONSHIP_KEY);
	}

	public void setShiftGroups(Collection<ShiftGroup> shiftGroups) {
		setRelatedObjects (SHIFTGROUP_RELATIONSHIP_KEY, shiftGroups);
	}

	public Collection<ShiftGroup> getShiftGroups() {
		return getRelatedObjects (SHIFTGROUP_RELATIONSHIP_KEY);
	}
	public void addShiftGroups(Collection<ShiftGroup> shiftGroups) {
		addRelatedObjects (SHIFTGROUP_RELATIONSHIP_KEY, shiftGroups);
	}
	public void removeShiftGroups(Collection<ShiftGroup> shiftGroups) {
		removeRelatedObjects (SHIFTGROUP_RELATIONSHIP_KEY, shiftGroups);
	}

	//Shift Group for Consistent Start Day
	public ShiftGroup getConsistencyShiftGroup() {
		// Iterates a copy of the related groups and returns the first one whose type matches the
		// consistent-start type, or null when none does.
		for (ShiftGroup sg : new ArrayList<>(getShiftGroups())) {
			if (sg.getShiftGroupTypeID().toString().equals(ShiftGroupFieldInfo.SHIFT_GROUP_TYPE_ID_CONSISTENT_START)) {
				return sg;
			}
		}
		return null;
	}
	public void setConsistencyShiftGroup(ShiftGroup shiftGroup) {
		//Remove Old Group
		for (ShiftGroup sg : getShiftGroups()) {
			// Only the first group of this type is removed, and the loop stops as soon as the
			// group set changes. The new group is then added unconditionally, and an attribute map
			// that is already cached is not rebuilt.
			if (sg.getShiftGroupTypeID().toString().equals(ShiftGroupFieldInfo.SHIFT_GROUP_TYPE_ID_CONSISTENT_START)) {
				removeShiftGroups(Collections.singleton(sg));
				break;
			}
		}

		//Set New Group
		addShiftGroups(Collections.singleton(shiftGroup));
	}
	public ShiftGroup getWorkDaysShiftGroup() {
		// Same lookup as getConsistencyShiftGroup but for the work-days type, whose entries supply
		// occurrence days and consecutive-day limits.
		for (ShiftGroup sg : new ArrayList<>(getShiftGroups())) {
			if (sg.getShiftGroupTypeID().toString().equals(ShiftGroupFieldInfo.SHIFT_GROUP_TYPE_ID_ON)) {
				return sg;
			}
		}
		return null;
	}
	public void setWorkDaysShiftGroup(ShiftGroup shiftGroup) {
		//Remove Old Group
		for (ShiftGroup sg : getShiftGroups()) {
			// Replaces only the first work-days group found; as with the consistency group, an
			// attribute map built earlier stays as it was.
			if (sg.getShiftGroupTypeID().toString().equals(ShiftGroupFieldInfo.SHIFT_GROUP_TYPE_ID_ON)) {
				removeShiftGroups(Collections.singleton(sg));
				break;
			}
		}

		//Set New Group
		addShiftGroups(Collections.singleton(shiftGroup));
	}

	//VTO Events and OT Extensions

	public StartTime getVTOEventStartTime (VTOEvent vtoEvent)
	{
		// Returns null when the event was never recorded by getJunctionFields or passed in through
		// the setter.
		return m_vtoEventStartTimes.get (vtoEvent);
	}
	
	public HashMap <VTOEvent, StartTime> getVTOEventStartTimes ()
	{
		// Returns the live map, so changes made by the caller change this object's state.
		return m_vtoEventStartTimes;
	}
	
	public void setVTOEventStartTimes (HashMap <VTOEvent, StartTime> starttimes)
	{
		// Replaces the whole map; junction rows read later are added to the map passed here.
		m_vtoEventStartTimes = starttimes;
	}
	
	public StartTime getOTExtensionStartTime (ShiftOTExtension otEvent)
	{
		return m_otExtensionStartTimes.get (otEvent);
	}
	
	public HashMap <ShiftOTExtension, StartTime> getOTExtensionStartTimes ()
	{
		// Also the live map, not a copy.
		return m_otExtensionStartTimes;
	}
	
	public void setOTExtensionStartTimes (HashMap <ShiftOTExtension, StartTime> starttimes)
	{
		m_otExtensionStartTimes = starttimes;
	}

	//The Shift Pattern Shift Attributes, built lazily from the Shift Groups
	private HashMap<Shift, ShiftPatternShiftAttributes> shiftPatternShiftAttributes;

	public HashMap<Shift, ShiftPatternShiftAttributes> getShiftPatternShiftAttributes() {
		// Built on first use and then kept. Group changes made after that are not seen until
		// setShiftPatternShiftAttributes replaces the map, and passing null there makes the next
		// call rebuild it.
		if (shiftPatternShiftAttributes == null) {
			shiftPatternShiftAttributes = new HashMap<>();
			for (Shift shift : getShifts()) {
				ShiftPatternShiftAttributes shiftAttributes = new ShiftPatternShiftAttributes();
				// Both limits start at 0, so a shift with no 1000 or 1001 work-days entry reports
				// 0 here, unlike getMinMaxConsecutiveDays, which returns -1 in that case.
				shiftAttributes.setMaxConsecutiveDay(0);
				shiftAttributes.setMinConsecutiveDay(0);
				//Collect ShiftGroupShifts
				ArrayList<ShiftGroupShift> shiftGroupShifts = getShiftGroupShiftsForShift(shift.getDEID());
				for (ShiftGroupShift sgs : shiftGroupShifts) {
					//Consistent Start ShiftGroup; day sequence 1000 marks the consistent activities flag
					if (getShiftGroupByID(sgs.getShiftGroupID()).getShiftGroupTypeID().toString().equals(ShiftGroupFieldInfo.SHIFT_GROUP_TYPE_ID_CONSISTENT_START)) {
						// In the consistent-start group, sequence 1000 only sets the flag and its
						// value is ignored; any other sequence maps that day to the entry's value
						// as its start group.
						if (sgs.getDaySequence () == 1000)
							shiftAttributes.setisConsistentShiftActivities(true);
						else
							shiftAttributes.getConsistentShiftGroupMap().put(sgs.getDaySequence(), sgs.getValue());
					}
					//Consecutive; day sequences 1000 and 1001 hold the min and max
					if (getShiftGroupByID(sgs.getShiftGroupID()).getShiftGroupTypeID().toString().equals(ShiftGroupFieldInfo.SHIFT_GROUP_TYPE_ID_ON)) {
						// Trace: work-days entries (1000, 2), (1001, 5) and (3, 0) give min 2, max
						// 5 and occurrence days {3}. An entry whose group is of neither type adds
						// nothing.
						if (sgs.getDaySequence() == 1000)
							shiftAttributes.setMinConsecutiveDay(sgs.getValue());
						else if (sgs.getDaySequence() == 1001)
							shiftAttributes.setMaxConsecutiveDay(sgs.getValue());
						else
							shiftAttributes.getOccurrenceDays().add(sgs.getDaySequence());
					}
				}
				// Every shift from the SHIFT relationship gets an entry. A shift with no group
				// entries gets min 0, max 0, no occurrence days and no start groups.
				shiftPatternShiftAttributes.put(shift, shiftAttributes);
			}
		}
		return shiftPatternShiftAttributes;
	}
	public void setShiftPatternShiftAttributes(HashMap<Shift, ShiftPatternShiftAttributes> statsByShift) {
		this.shiftPatternShiftAttributes = statsByShift;
	}

	//Get Shift Group Shifts for a particular Shift ID
	private ArrayList<ShiftGroupShift> getShiftGroupShiftsForShift(ID shiftID) {
		// Gathers entries from every related group, so the result mixes group types; callers
		// filter by type.
		ArrayList<ShiftGroupShift> shiftGroupShifts = new ArrayList<>();
		for (ShiftGroup sg : getShiftGroups()) {
			for (ShiftGroupShift sgs : sg.getShiftGroupShifts()) {
				if (sgs.getShiftID().equals(shiftID))
					shiftGroupShifts.add(sgs);
			}
		}
		return shiftGroupShifts;
	}
	//Get ShiftGroup by ShiftGroupID
	private ShiftGroup getShiftGroupByID(ID shiftGroupID) {
		for (ShiftGroup sg : getShiftGroups()) {
			if (sg.getID().equals(shiftGroupID))
				return sg;
		}
		return null;
	}
	//Get ShiftPatternShiftAttributes by Shift ID
	private ShiftPatternShiftAttributes getShiftPatternShiftAttributesByShiftSID(ID shiftID) {
		// Linear scan over the cached map's keys comparing IDs, since the map is keyed by Shift
		// objects rather than IDs; returns null when no shift matches.
		for (Shift shift : getShiftPatternShiftAttributes().keySet()) {
			if (shift.getID().equals(shiftID))
				return getShiftPatternShiftAttributes().get(shift);
		}
		return null;
	}

	public int getMinConsecutiveDays(ID shiftID) {
		return getMinMaxConsecutiveDays(shiftID, true);
	}
	public int getMaxConsecutiveDays(ID shiftID) {
		return getMinMaxConsecutiveDays(shiftID, false);
	}
	/**
	 * Reads the group entries directly rather than the cache, returning the first 1000 (min) or
	 * 1001 (max) value from the work days group, or -1 if none.
	 */
	private int getMinMaxConsecutiveDays(ID shiftID, boolean isMin) {
		int nResult = -1;
		// Unlike the cached map, this sees the current group entries on each call and stops at the
		// first matching entry in group order.
		Collection shiftGroupShifts = getShiftGroupShiftsForShift(shiftID);
		if (shiftGroupShifts != null) {
			ShiftGroupShift sgs = null;
			Iterator<ShiftGroupShift> i = shiftGroupShifts.iterator();
			while(i.hasNext()){
				sgs = i.next();
				if (getShiftGroupByID(sgs.getShiftGroupID()).getShiftGroupTypeID().toString().equals(ShiftGroupFieldInfo.SHIFT_GROUP_TYPE_ID_ON)
						&& ((isMin && sgs.getDaySequence () == 1000) || (!isMin && sgs.getDaySequence () == 1001))){
					return sgs.getValue();
				}
			}
		}
		return nResult;
	}

	public ShiftPatternPeriod getPeriod() {
		// Values up to 7 mean a weekly pattern, and 28 to 31 give the day count of a monthly one.
		// For example, 30 gives ThirtyDayMonth, while 15 matches nothing and falls back to Week.
		int numOfWeeks = getNumOfWeeks();
		if (numOfWeeks <= 7)
			return ShiftPatternPeriod.Week;
		else if (numOfWeeks == 28)
			return ShiftPatternPeriod.TwentyEightDayMonth;
		else if (numOfWeeks == 29)
			return ShiftPatternPeriod.TwentyNineDayMonth;
		else if (numOfWeeks == 30)
			return ShiftPatternPeriod.ThirtyDayMonth;
		else if (numOfWeeks == 31)
			return ShiftPatternPeriod.ThirtyOneDayMonth;
		return ShiftPatternPeriod.Week; //fallback value if DB not returning one of the above
	}

	public boolean isMonthlyShiftPattern() {
		// True for any period other than Week, so the fallback case counts as weekly.
		return !(getPeriod() == ShiftPatternPeriod.Week);
	}

	public void setPeriod(ShiftPatternPeriod period) {
		// Stores the period's day count in the same column that getPeriod reads back.
		setNumOfWeeks(period.getDaysInPeriod().length);
	}

	public Date getDeletedOnDate ()
	{
		// No setter for this column is defined in this class.
		return getFieldValueDate (ShiftPatternFieldInfo.SHIFTPATTERN_DELETEONDATE);
	}

}
