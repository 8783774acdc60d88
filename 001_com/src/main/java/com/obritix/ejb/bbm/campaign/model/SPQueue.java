package com.obritix.ejb.bbm.campaign.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

import java.util.Collection;
import java.util.Date;

/**
 * Value object for one SPQUEUE row. It also carries a skill collection and two DE IDs, which live
 * in plain fields, not field values.
 */
public class SPQueue extends ValueObjectBase
{
	private static final long serialVersionUID = 1L;

	private static FieldInfo m_fieldInfo = new SPQueueFieldInfo();

	@Override
	protected FieldInfo getFieldInfo() { return m_fieldInfo; }

	/**
	 * Sentinel meaning "no interim backlog". isInterimBacklogSet compares against it exactly,
	 * which works because -9999 is exactly representable as a float.
	 */
	public static final float INTERIM_BACKLOG_DISABLED_VALUE = -9999f;
	/**
	 * These are the expected values for the LEASTTIMEINTERVAL field, ordered from finest (0) to
	 * coarsest (3).
	 */
	public static final int LEAST_TIME_INTERVAL_15MINS = 0;
	public static final int LEAST_TIME_INTERVAL_HOURLY = 1;
	public static final int LEAST_TIME_INTERVAL_DAILY = 2;
	public static final int LEAST_TIME_INTERVAL_WEEKLY = 3;

	/**
	 * These members are not field values, so they have no SPQueueFieldInfo entry. They do take
	 * part in Java serialization, because none is transient.
	 */
	private boolean m_usePatienceInUnskilledASACalcs;
	private ID m_DEQueueID;
	private ID m_DEMediaID;
	private Collection<ID> m_skillIDs; 
	private boolean m_bUpdatedSkills = false;

	/**
	 * The defaults are written as field values. A new queue therefore starts with the interim
	 * backlog disabled and in priority group 5.
	 */
	public SPQueue()
	{ 
		super();

		// Without this, a fresh queue would depend on the base class default for INTERIMBACKLOG.
		// The sentinel makes isInterimBacklogSet return false.
		setInterimBacklog(INTERIM_BACKLOG_DISABLED_VALUE);
		setQueuePriorityGroup(5);
	}

	/**
	 * This returns the stored collection itself, so a caller's changes to it change this queue's
	 * skills. It is null until one of the setters runs.
	 */
	public Collection<ID> getSkills() { return m_skillIDs; }
	
	/**
	 * This loads skills without marking them as changed, so IsSkillsUpdated stays as it was.
	 */
	public void setSkillsFromDB(Collection<ID> skillIDs) {
		m_skillIDs = skillIDs;
	}
	
	/**
	 * This marks the skills as changed. Nothing in this class clears the flag afterwards.
	 */
	public void setSkills(Collection<ID> skillIDs) {
		m_skillIDs = skillIDs;
		m_bUpdatedSkills = true;
	}
	
	public boolean IsSkillsUpdated() {
		return m_bUpdatedSkills;
	}

	/**
	 * Gets the value of the DEID field
	 *
	 * @return ID
	 */
	@Deprecated
	public ID getDEID() { return getFieldValueID(SPQueueFieldInfo.SPQUEUE_ID); }

	/**
	 * Gets the value of the SPID field
	 *
	 * @return ID
	 */
	public ID getSpID() { return getFieldValueID(SPQueueFieldInfo.SPQUEUE_SPID); }

	/**
	 * Sets the value of the SPID field
	 *
	 * @param val The new ID value
	 */
	public void setSpID(ID val) { this.setFieldValue(SPQueueFieldInfo.SPQUEUE_SPID, val); }

	/**
	 * Gets the value of the QueueID field
	 *
	 * @return ID
	 */
	public ID getQueueID() { return getFieldValueID(SPQueueFieldInfo.SPQUEUE_QUEUEID); }

	/**
	 * Sets the value of the QueueID field
	 *
	 * @param val The new ID value
	 */
	public void setQueueID(ID val) { this.setFieldValue(SPQueueFieldInfo.SPQUEUE_QUEUEID, val); }

	/**
	 * Gets the value of the DEQueueID field
	 *
	 * @return ID
	 */
	public ID getDEQueueID() { return m_DEQueueID; }

	/**
	 * Sets the value of the DEQueueID field
	 *
	 * @param val The new ID value
	 */
	public void setDEQueueID(ID val) { m_DEQueueID = val; }

	/**
	 * Gets the value of the MediaID field
	 *
	 * @return ID
	 */
	public ID getMediaID() { return getFieldValueID(SPQueueFieldInfo.SPQUEUE_MEDIAID); }

	/**
	 * Sets the value of the MediaID field
	 *
	 * @param val The new ID value
	 */
	public void setMediaID(ID val) { this.setFieldValue(SPQueueFieldInfo.SPQUEUE_MEDIAID, val); }

	/**
	 * Gets the value of the DEMediaID field
	 *
	 * @return ID
	 */
	public ID getDEMediaID() { return m_DEMediaID; }

	/**
	 * Sets the value of DEMediaID field
	 *
	 * @param val The new ID value
	 */
	public void setDEMediaID(ID val) { m_DEMediaID = val; }

	/**
	 * Gets the value of the ServiceLevelGoalType field
	 *
	 * @return boolean
	 */
	public boolean getServiceLevelGoalType() { return getFieldValueBoolean(SPQueueFieldInfo.SPQUEUE_SERVICELEVELGOALTYPE); }

	/**
	 * Sets the value of the ServiceLevelGoalType field
	 *
	 * @param val The new boolean value
	 */
	public void setServiceLevelGoalType(boolean val) { this.setFieldValue(SPQueueFieldInfo.SPQUEUE_SERVICELEVELGOALTYPE, val); }

	/**
	 * Gets the value of the MinimumQualityScore field
	 *
	 * @return int
	 */
	public int getMinimumQualityScore() { return getFieldValueInt(SPQueueFieldInfo.SPQUEUE_MINIMUMQUALITYSCORE); }

	/**
	 * Sets the value of the MinimumQualityScore field
	 *
	 * @param val The new int value
	 */
	public void setMinimumQualityScore(int val) { this.setFieldValue(SPQueueFieldInfo.SPQUEUE_MINIMUMQUALITYSCORE, val); }

	/**
	 * Gets the value of the QualityGoalRequirement field
	 *
	 * @return int
	 */
	public int getQualityGoalRequirement() { return getFieldValueInt(SPQueueFieldInfo.SPQUEUE_QUALITYGOALREQUIREMENT); }

	/**
	 * Sets the value of the QualityGoalRequirement field
	 *
	 * @param val The new int value
	 */
	public void setQualityGoalRequirement(int val) { this.setFieldValue(SPQueueFieldInfo.SPQUEUE_QUALITYGOALREQUIREMENT, val); }

	/**
	 * Gets the value of the IsQualityGoalPercentage field
	 *
	 * @return boolean
	 */
	public boolean isQualityGoalPercentage() { return getFieldValueBoolean(SPQueueFieldInfo.SPQUEUE_ISQUALITYGOALPERCENTAGE); }

	/**
	 * Sets the value of the IsQualityGoalPercentage field
	 *
	 * @param val The new boolean value
	 */
	public void setIsQualityGoalPercentage(boolean val) { this.setFieldValue(SPQueueFieldInfo.SPQUEUE_ISQUALITYGOALPERCENTAGE, val); }

	/**
	 * Gets the value of the Patience field
	 *
	 * @return int
	 */
	public int getPatience() { return getFieldValueInt(SPQueueFieldInfo.SPQUEUE_PATIENCE); }

	/**
	 * Sets the value of the Patience field
	 *
	 * @param val The new int value
	 */
	public void setPatience(int val) { this.setFieldValue(SPQueueFieldInfo.SPQUEUE_PATIENCE, val); }

	/**
	 * Sets internal flag specifying whether patience should be used in unskilled ASA calculations.
	 * Not stored as a field value.
	 *
	 * @param isPatienceUsed The new boolean value
	 */
	public void setIsPatienceUsedinUnskilledASACalcs(boolean isPatienceUsed) { m_usePatienceInUnskilledASACalcs = isPatienceUsed; }

	/**
	 * Internal flag specifying whether patience should be used in unskilled ASA calculations.
	 * Not stored as a field value.
	 *
	 * @return boolean
	 */
	public boolean isPatienceUsedInUnskilledASACalcs() { return m_usePatienceInUnskilledASACalcs; }

	/**
	 * Gets the value of the ConnectGoal field
	 *
	 * @return int
	 */
	public int getConnectGoal() { return getFieldValueInt(SPQueueFieldInfo.SPQUEUE_CONNECTGOAL); }

	/**
	 * Sets the value of the ConnectGoal field
	 *
	 * @param val The new int value
	 */
	public void setConnectGoal(int val) { this.setFieldValue(SPQueueFieldInfo.SPQUEUE_CONNECTGOAL, val); }

	/**
	 * Gets the value of the MaxAbandonsPercent field
	 *
	 * @return float
	 */
	public float getMaxAbandonsPercent() { return getFieldValueFloat(SPQueueFieldInfo.SPQUEUE_MAXABANDONSPERCENT); }

	/**
	 * Sets the value of the MaxAbandonsPercent field
	 *
	 * @param val The new float value
	 */
	public void setMaxAbandonsPercent(float val) { this.setFieldValue(SPQueueFieldInfo.SPQUEUE_MAXABANDONSPERCENT, val); }

	/**
	 * Gets the value of the SlAnswerWaitingTime field
	 *
	 * @return int
	 */
	public int getSlAnswerWaitingTime() { return getFieldValueInt(SPQueueFieldInfo.SPQUEUE_SLANSWERWAITINGTIME); }

	/**
	 * Sets the value of the SlAnswerWaitingTime field
	 *
	 * @param val The new int value
	 */
	public void setSlAnswerWaitingTime(int val) { this.setFieldValue(SPQueueFieldInfo.SPQUEUE_SLANSWERWAITINGTIME, val); }

	/**
	 * Gets the value of the StartingBacklog field
	 *
	 * @return float
	 */
	public float getStartingBacklog() { return getFieldValueFloat(SPQueueFieldInfo.SPQUEUE_STARTINGBACKLOG); }

	/**
	 * Sets the value of the StartingBacklog field
	 *
	 * @param val The new float value
	 */
	public void setStartingBacklog(float val) { this.setFieldValue(SPQueueFieldInfo.SPQUEUE_STARTINGBACKLOG, val); }

	/**
	 * Gets the value of the ActualOrWorkingHour field
	 *
	 * @return boolean
	 */
	public boolean getActualOrWorkingHour() { return getFieldValueBoolean(SPQueueFieldInfo.SPQUEUE_ACTUALORWORKINGHOUR); }

	/**
	 * Sets the value of the ActualOrWorkingHour field
	 *
	 * @param val The new boolean value
	 */
	public void setActualOrWorkingHour(boolean val) { this.setFieldValue(SPQueueFieldInfo.SPQUEUE_ACTUALORWORKINGHOUR, val); }

	/**
	 * Gets the value of the DeleteOnDate field
	 *
	 * @return Date
	 */
	public Date getDeleteOnDate() { return getFieldValueDate(SPQueueFieldInfo.SPQUEUE_DELETEONDATE); }

	/**
	 * Sets the value of the DeleteOnDate field
	 *
	 * @param val The new Date value
	 */
	public void setDeleteOnDate(Date val) { this.setFieldValue(SPQueueFieldInfo.SPQUEUE_DELETEONDATE, val); }

	/**
	 * Gets the value of the OverloadThreshold1
	 *
	 * @return int
	 */
	public int getOverloadThreshold1() { return getFieldValueInt(SPQueueFieldInfo.SPQUEUE_OVERLOADTHRESHOLD1); }

	/**
	 * Sets the value of the OverloadThreshold1
	 *
	 * @param val The new int value
	 */
	public void setOverloadThreshold1(int val) { this.setFieldValue(SPQueueFieldInfo.SPQUEUE_OVERLOADTHRESHOLD1, val); }

	/**
	 * Gets the value of the OverloadThreshold2
	 *
	 * @return int
	 */
	public int getOverloadThreshold2() { return getFieldValueInt(SPQueueFieldInfo.SPQUEUE_OVERLOADTHRESHOLD2); }

	/**
	 * Sets the value of the OverloadThreshold2
	 *
	 * @param val The new int value
	 */
	public void setOverloadThreshold2(int val) { this.setFieldValue(SPQueueFieldInfo.SPQUEUE_OVERLOADTHRESHOLD2, val); }

	/**
	 * Gets the created date
	 *
	 * @return Date
	 */
	public Date getCreated() { return getFieldValueDate(SPQueueFieldInfo.SPQUEUE_CREATED); }

	/**
	 * Sets the created date
	 *
	 * @param val created date
	 */
	public void setCreated(Date val) { this.setFieldValue(SPQueueFieldInfo.SPQUEUE_CREATED, val); }

	/**
	 * Gets the value of the CreatedBy field
	 *
	 * @return String
	 */
	public String getCreatedBy() { return getFormattedFieldValue(SPQueueFieldInfo.SPQUEUE_CREATEDBY); }

	/**
	 * Sets the value of the CreatedBy field
	 *
	 * @param val The new String value
	 */
	public void setCreatedBy(String val) { this.setFieldValue(SPQueueFieldInfo.SPQUEUE_CREATEDBY, val); }

	/**
	 * Gets the value of the modified date
	 *
	 * @return Date
	 */
	public Date getModified() { return getFieldValueDate(SPQueueFieldInfo.SPQUEUE_MODIFIED); }

	/**
	 * Sets the modified date
	 *
	 * @param val modified date
	 */
	public void setModified(Date val) { this.setFieldValue(SPQueueFieldInfo.SPQUEUE_MODIFIED, val); }

	/**
	 * Gets the value of the ModifiedBy field
	 *
	 * @return String
	 */
	public String getModifiedBy() { return getFormattedFieldValue(SPQueueFieldInfo.SPQUEUE_MODIFIEDBY); }

	/**
	 * Sets the value of the ModifiedBy field
	 *
	 * @param val The new String value
	 */
	public void setModifiedBy(String val) { this.setFieldValue(SPQueueFieldInfo.SPQUEUE_MODIFIEDBY, val); }

	public void setInterimBacklog(float val) { this.setFieldValue(SPQueueFieldInfo.SPQUEUE_INTERIMBACKLOG, val); }

	public float getInterimBacklog() { return getFieldValueFloat(SPQueueFieldInfo.SPQUEUE_INTERIMBACKLOG); }

	public Date getInterimBacklogDate() { return getFieldValueDate(SPQueueFieldInfo.SPQUEUE_INTERIMBACKLOGDATE); }

	public void setInterimBacklogDate(Date val) { this.setFieldValue(SPQueueFieldInfo.SPQUEUE_INTERIMBACKLOGDATE, val); }

	public int getQueuePriorityGroup() { return getFieldValueInt(SPQueueFieldInfo.SPQUEUE_QUEUEPRIORITYGROUP); }

	public void setQueuePriorityGroup(int val) { this.setFieldValue(SPQueueFieldInfo.SPQUEUE_QUEUEPRIORITYGROUP, val); }

	public int getQPGThreshold() { return getFieldValueInt(SPQueueFieldInfo.SPQUEUE_QPGTHRESHOLD); }

	public void setQPGThreshold(int val) { this.setFieldValue(SPQueueFieldInfo.SPQUEUE_QPGTHRESHOLD, val); }

	/**
	 * All three checks must pass. The field must not be flagged null, its value must be present,
	 * and it must not equal the disabled sentinel. For example, -9999f gives false and 0f gives
	 * true.
	 */
	public boolean isInterimBacklogSet()
	{
		return (!isFieldNull(SPQueueFieldInfo.SPQUEUE_INTERIMBACKLOG) && getFieldValue(SPQueueFieldInfo.SPQUEUE_INTERIMBACKLOG) != null && getInterimBacklog() != INTERIM_BACKLOG_DISABLED_VALUE);
	}

	public boolean isFTEThresholdOverPercentage() { return getFieldValueBoolean(SPQueueFieldInfo.SPQUEUE_ISFTETHRESHOLDOVERPERCENT); }

	public void setFTEThresholdOverPercentage(boolean val) { this.setFieldValue(SPQueueFieldInfo.SPQUEUE_ISFTETHRESHOLDOVERPERCENT, val); }

	public boolean isFTEThresholdUnderPercentage() { return getFieldValueBoolean(SPQueueFieldInfo.SPQUEUE_ISFTETHRESHOLDUNDERPERCENT); }

	public void setFTEThresholdUnderPercentage(boolean val) { this.setFieldValue(SPQueueFieldInfo.SPQUEUE_ISFTETHRESHOLDUNDERPERCENT, val); }

	public int getFTEThresholdUnder() { return getFieldValueInt(SPQueueFieldInfo.SPQUEUE_FTETHRESHOLDUNDER); }

	public void setFTEThresholdUnder(int val) { this.setFieldValue(SPQueueFieldInfo.SPQUEUE_FTETHRESHOLDUNDER, val); }

	public int getFTEThresholdOver() { return getFieldValueInt(SPQueueFieldInfo.SPQUEUE_FTETHRESHOLDOVER); }

	public void setFTEThresholdOver(int val) { this.setFieldValue(SPQueueFieldInfo.SPQUEUE_FTETHRESHOLDOVER, val); }

	public int getLeastTimeInterval() { return getFieldValueInt(SPQueueFieldInfo.SPQUEUE_LEASTTIMEINTERVAL); }

	public void setLeastTimeInterval(int val) { this.setFieldValue(SPQueueFieldInfo.SPQUEUE_LEASTTIMEINTERVAL, val); }
}
