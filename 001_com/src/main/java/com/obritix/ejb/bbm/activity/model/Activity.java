/*
 * Value object for an activity. Each property lives in the base class's indexed field store, and
 * each getter and setter pair reads and writes one fixed index. The class also holds reserved
 * negative activity IDs, accrual schedule and policy codes with display labels, and validation
 * rules that tie the time-off, unavailability, requestable, paid and used-in-shift flags together.
 * Serialization writes fields by index with null and multi-value markers. A scope ID is derived
 * lazily from the object's ID.
 */
package com.obritix.ejb.bbm.activity.model;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.ScopeID;
import com.obritix.common.datatypes.ScopeableVO;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.obritix.ejb.bbm.vo.ValueObjectUtil;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Date;

public class Activity extends ValueObjectBase implements Externalizable, ScopeableVO
{
	private static final long serialVersionUID = 4704711605737567347L;
	public final static String OBJECT_TYPE_ACTIVITY = "ACTIVITY";

	private static FieldInfo m_fieldInfo = new ActivityFieldInfo();
	protected FieldInfo getFieldInfo()
	{
		return m_fieldInfo;
	}

	/**
	 * Numeric form of ACTIVITY_NONE; the other reserved activity IDs below are also negative.
	 */
	public final static int NO_ACTIVITY = -4001;

	public static final ID ACTIVITY_NONE = new ID(NO_ACTIVITY);
	
	public static final ID ACTIVITY_UNKNOWN = new ID(-4002);
	public static final ID ACTIVITY_ACTIVE_FALSE = new ID(-4003);
	public static final ID ACTIVITY_ACTIVE_TRUE = new ID(-4004);
	public static final ID ACTIVITY_MERGE = new ID(-4005);
	public static final ID ACIIVITY_GENERIC_WORK = new ID(-4006);
	public static final ID ACIIVITY_GENERIC_NONWORK = new ID(-4007);
	public static final ID ACTIVITY_DELETED = new ID(-4008);

	public static final ID ACTIVITY_LEARNING_START = new ID(-4137);
	public static final ID ACTIVITY_LEARNING_END = new ID(-4133);
	public static final ID ACTIVITY_LEARNING_BREAK = new ID(-4132);
	public static final ID ACTIVITY_GENERAL_TRAINING = new ID(-4109);
	
	public static final ID ACTIVITY_SHIFT_OVERTIME_GAP = new ID(-4135);
	public static final ID ACTIVITY_VOLUNTARY_TIMEOFF = new ID(-4136);
	
	public static final ID ACTIVITY_COACHING = new ID(-4165);

	public static final ID ACTIVITY_GENERAL_UNAVAILABILITY = new ID(-4112);
	public static final ID ACTIVITY_VACATION = new ID(-4113);
	public static final ID ACTIVITY_GENERAL_ABSENCE = new ID(-4114);
	public static final ID ACTIVITY_JURY_DUTY = new ID(-4115);
	public static final ID ACTIVITY_NO_CALL_NO_SHOW = new ID(-4116);
	public static final ID ACTIVITY_PERSONAL_DAY = new ID(-4117);
	public static final ID ACTIVITY_SICK = new ID(-4118);

	public Activity()
	{
	}

	private ID m_ExternalID;

	public ID getExternalID() {
		return m_ExternalID;
	}
	public void setExternalID(ID externalId) {
		m_ExternalID = externalId;
	}

	/**
	 * Deprecated accessor for field index 0, the same slot setId writes.
	 */
	@Deprecated
	public ID getId()
	{
		return getFieldValueID(0);
	}
	@Deprecated
	public void setId(ID id)
	{
		setFieldValue(0, id);
	}

	public void setName(String name)
	{
		setFieldValue(1, name);
	}

	public String getName()
	{
		return (String) getFieldValue(1);
	}

	public void setOrganizationId(ID organizationId)
	{
		setFieldValue(2, organizationId);
	}

	public ID getOrganizationId()
	{
		return getFieldValueID(2);
	}

	public void setActivityCategoryId(ID activityCategoryId)
	{
		setFieldValue(3, activityCategoryId);
	}

	public ID getActivityCategoryId()
	{
		return getFieldValueID(3);
	}

	/**
	 * Field 25 holds a schedule code that getAccrualScheduleStr uses as an index into the label
	 * array.
	 */
	public void setTOAccrualSchedule(int id)
	{
		setFieldValue(25, id);
	}
	public int getTOAccrualSchedule()
	{
		return getFieldValueInt(25);
	}

	/**
	 * Accrual policy codes, stored in field 26 by setTOAccrualPolicy.
	 */
	static public final int ACCRUAL_POLICY_ALL_HOURS_ON_START = 0;
	static public final int ACCRUAL_POLICY_PRORATED_ON_START = 1;
	static public final int ACCRUAL_POLICY_ALL_HOURS_ON_NEXT = 2;
	static public final int ACCRUAL_POLICY_PRORATED_ON_NEXT = 3;

	public void setTOAccrualPolicy(int accrualPolicy)
	{
		setFieldValue(26, accrualPolicy);
	}
	public int getTOAccrualPolicy()
	{
		return getFieldValueInt(26);
	}

	public void setDescription(String description)
	{
		setFieldValue(4, description);
	}

	public String getDescription()
	{
		return (String) getFieldValue(4);
	}

	public void setPaid(boolean bValue)
	{
		setFieldValue(5, bValue);
	}

	public boolean isPaid()
	{
		return getFieldValueBoolean(5);
	}

	public void setAdherenceTolerance(int adherenceTolerance)
	{
		setFieldValue(14, adherenceTolerance);
	}

	public int getAdherenceTolerance()
	{
		return getFieldValueInt(14);
	}

	public void setTimeoff(boolean bValue)
	{
		setFieldValue(11, bValue);
	}

	public boolean isTimeoff()
	{
		return getFieldValueBoolean(11);
	}

	/**
	 * A leading '#' is dropped before storing, so "#FF8800" is kept as "FF8800"; null is stored as
	 * is. The color code in field 16 is stored unchanged.
	 */
	public void setColor(String color)
	{
		if ((color != null)  && color.startsWith("#"))
		{
			color= color.substring(1);
		}
		setFieldValue(15, color);
	}

	public String getColor()
	{
		return (String) getFieldValue(15);
	}

	public void setColorCode(String color)
	{
		setFieldValue(16, color);
	}

	public String getColorCode()
	{
		return (String) getFieldValue(16);
	}

	public void setEarningTypeId(ID earningTypeId)
	{
		setFieldValue(17, earningTypeId);
	}

	public ID getEarningTypeId()
	{
		return getFieldValueID(17);
	}

	public void setUsedInShiftEvent(boolean value)
	{
		setFieldValue(8, value);
	}

	public boolean isUsedInShiftEvent()
	{
		return getFieldValueBoolean(8);
	}

	public void setUsedInCalendarEvent(boolean value)
	{
		setFieldValue(9, value);
	}

	public boolean isUsedInCalendarEvent()
	{
		return getFieldValueBoolean(9);
	}

	public void setDeleted(boolean value)
	{
		setFieldValue(6, value);
	}

	public boolean isDeleted()
	{
		return getFieldValueBoolean(6);
	}

	public void setRequestable(boolean bValue)
	{
		setFieldValue(13, bValue);
	}

	public boolean isRequestable()
	{
		return getFieldValueBoolean(13);
	}

	public void setUnavailability(boolean value)
	{
		setFieldValue(10, value);
	}

	public boolean isUnavailability()
	{
		return getFieldValueBoolean(10);
	}
	
	public void setUsedInShift(boolean value)
	{
		setFieldValue(7, value);
	}

	public boolean isUsedInShift()
	{
		return getFieldValueBoolean(7);
	}

	public void setTimeoffWithAllotment(boolean value)
	{
		setFieldValue(12, value);
	}

	public boolean isTimeoffWithAllotment()
	{
		return getFieldValueBoolean(12);
	}

	public void setMaxDurationThreshold(int bValue)
	{
		setFieldValue(18, bValue);
	}

	public int getMaxDurationThreshold()
	{
		return getFieldValueInt(18);
	}

	public void setOut(boolean isOut)
	{
		setFieldValue(19, isOut);
	}

	public boolean isOut()
	{
		return getFieldValueBoolean(19);
	}

	public Date getLastModifiedDate()
	{
		return getFieldValueDate(20);
	}
	public void setLastModifiedDate(Date lastModifiedDate)
	{
		setFieldValue(20, lastModifiedDate);
	}
	public String getLastModifierName()
	{
		return (String) getFieldValue(21);
	}
	public void setLastModifierName(String name)
	{
		setFieldValue(21, name);
	}
	public void setSourceMeasureId(ID sourceMeasureId)
	{
		setFieldValue(22, sourceMeasureId);
	}
	public ID getSourceMeasureId()
	{
		return getFieldValueID(22);
	}
	public void setQueueHopping(boolean bValue)
	{
		setFieldValue(23, bValue);
	}
	public boolean isQueueHopping()
	{
		return getFieldValueBoolean(23);
	}

	public void setAllowRemote(boolean bValue)
	{
		setFieldValue(29, bValue);
	}

	public boolean isAllowRemote()
	{
		return getFieldValueBoolean(29);
	}

	public int getResourceConstraint()
	{
		return getFieldValueInt(24);
	}
	public void setResourceConstraint(int size)
	{
		setFieldValue(24, size);
	}
	
	public int getCellGroupSize()
	{
		return getFieldValueInt(27);
	}
	public void setCellGroupSize(int size)
	{
		setFieldValue(27, size);
	}
	
	public int getCellTime()
	{
		return getFieldValueInt(28);
	}
	public void setCellTime(int time)
	{
		setFieldValue(28, time);
	}
	
	/**
	 * Rules checked in order, first failure wins: an allotment requires time-off, requestable
	 * requires time-off or unavailability, and used-in-shift requires paid. For example,
	 * requestable with both time-off and unavailability false fails with
	 * ACTIVITY_INVALID_REQUESTABLE.
	 */
	public void validate() throws ActivityValidationException
	{
		if (!isTimeoff() && isTimeoffWithAllotment())
		{
			throw new ActivityValidationException("ACTIVITY_INVALID_TIMEOFF_ALLOTMENT");
		}
		if (!isTimeoff() && !isUnavailability() && isRequestable())
		{
			throw new ActivityValidationException("ACTIVITY_INVALID_REQUESTABLE");
		}
		if (isUsedInShift() && !isPaid())
		{
			throw new ActivityValidationException("ACTIVITY_INVALID_PAID_USEDINSHIFT");
		}
	}
	/**
	 * Adds the media rule to the base rules: the activity may be neither an unavailability nor a
	 * time-off. The base rules run first, so their error takes precedence.
	 */
	public void validateWithAssociatedMedia() throws ActivityValidationException
	{
		validate();
		if (isUnavailability())
			throw new ActivityValidationException("ACTIVITY_INVALID_MEDIA_UNAVAILABILITY");
		if (isTimeoff())
			throw new ActivityValidationException("ACTIVITY_INVALID_MEDIA_TIMEOFF");
	}

	/**
	 * Queue association adds no rules beyond the base ones.
	 */
	public void validateWithAssociatedQueue() throws ActivityValidationException
	{
		validate();
	}

	/**
	 * Deserialization is done entirely by the shared ValueObjectUtil helper.
	 */
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
	{
		ValueObjectUtil.defaultReadExternal(this, in);
	}

	public void writeExternal(ObjectOutput out) throws IOException
	{
		// Description (4) and color code (16) are written as plain values, without null/multi-value markers
		for (int i = 0; i < getFieldInfo().getFieldCount(); i++)
		{
			if (i == 4
				|| i == 16)
			{
				out.writeObject(getFieldValue(i));
			}
			else
			{
				// For all other fields a null slot is written as the m_nullObject marker and a
				// multi-value slot as m_multiValueObject; only a plain value is written directly.
				if (isFieldNull(i))
				{
					out.writeObject(m_nullObject);
				}
				else if (isFieldMultiValue(i))
				{
					out.writeObject(m_multiValueObject);
				}
				else
				{
					out.writeObject(getFieldValue(i));
				}
			}
		}
	}
	

	/**
	 * Has five slots, indexed by the TO_ACCRUAL_SCHEDULE_* codes 0 through 4.
	 */
	public static String[] scheduleOfAccrualStrArray = new String[5];

	/**
	 * The codes are compile-time constants, so they can be used here even though they are declared
	 * further down.
	 */
	static
	{
		scheduleOfAccrualStrArray[Activity.TO_ACCRUAL_SCHEDULE_DAILY] = "Daily";
		scheduleOfAccrualStrArray[Activity.TO_ACCRUAL_SCHEDULE_SEMI_MONTHLY] = "Semi-Monthly";
		scheduleOfAccrualStrArray[Activity.TO_ACCRUAL_SCHEDULE_MONTHLY] = "Monthly";
		scheduleOfAccrualStrArray[Activity.TO_ACCRUAL_SCHEDULE_YEARLY] = "Yearly";
		scheduleOfAccrualStrArray[Activity.TO_ACCRUAL_SCHEDULE_WEEKLY] = "Weekly";
	}

	public final static int TO_ACCRUAL_SCHEDULE_DAILY = 3;
	public final static int TO_ACCRUAL_SCHEDULE_SEMI_MONTHLY = 2;
	public final static int TO_ACCRUAL_SCHEDULE_MONTHLY = 1;
	public final static int TO_ACCRUAL_SCHEDULE_YEARLY = 0;
	public final static int TO_ACCRUAL_SCHEDULE_WEEKLY = 4;

	public String getAccrualScheduleStr()
	{
		return getAccrualScheduleStr(getTOAccrualSchedule());
	}

	/**
	 * Looks the code up directly in the array, so 1 gives "Monthly"; a code outside 0..4 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static String getAccrualScheduleStr(int toAccrualSchedule)
	{
		return scheduleOfAccrualStrArray[toAccrualSchedule];
	}

	/**
	 * Joins the two IDs with an underscore and writes a null side as "NA", so an activity without
	 * a category ends in "_NA".
	 */
	public static String getActivity_ActCategoryComb(ID actID, ID actCatID)
	{
		return ((actID != null) ? actID.toString() : "NA") + "_"
			+ ((actCatID != null) ? actCatID.toString() : "NA");
	}

	/**
	 * Transient, so it is not serialized; getScopeID builds it again when first needed.
	 */
	private transient ScopeID m_ScopeID;
	@Override
	public ScopeID getScopeID()
	{
		// Built only once an ID exists, using scope type 8; before that the method returns null
		// and tries again on the next call.
		if ((m_ScopeID == null) && (getID() != null))
		{
			m_ScopeID = new ScopeID(getID(), (short) 8);
		}
		return m_ScopeID;
	}

	/**
	 * An activity is its own parent scope.
	 */
	@Override
	public ScopeID getParentScopeID()
	{
		return getScopeID();
	}

	public String getIcon()
	{
		return "";
	}

	/**
	 * Appends the suffix to the ID's string form; a null ID yields "null_MAXDURATION".
	 */
	public static String getMaxDurationOverrideKey(ID activityID)
	{
		return activityID + "_MAXDURATION";
	}

	public static String getAdherenceToleranceOverrideKey(ID activityID)
	{
		return activityID + "_ADHERENCETOLERANCE";
	}
}
