package com.obritix.ejb.bbm.campaign.model;

import com.obritix.common.datatypes.BasicVO;
import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.ejb.bbm.effectivity.TimePeriod;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectEffectivity;

import java.util.Collection;
import java.util.Date;

/**
 * A scheduling period whose persisted values sit in fields indexed by SchedulingPeriodFieldInfo;
 * the local start and end dates and the organization list are kept only in memory.
 */
public class SchedulingPeriod extends ValueObjectEffectivity implements BasicVO{
	
	private static final long serialVersionUID = 1L;

	//Policies for periods 
	public static final int PastAndFuture       = 0;
	/**
	 * The period policy values run from 0 to 2, with PastAndFuture as 0.
	 */
	public static final int FutureOnly          = 1;
	public static final int PastOnly            = 2;
	//	
	public static final int NoDST               = 0;
	/**
	 * The DST values run from 0 to 7 and share the integer space with the policy values, so
	 * callers must know which of the two sets an int belongs to.
	 */
	public static final int SourceEndsDST       = 1;
	public static final int TargetEndsDST       = 2;
	public static final int Target1stPointBeginsDST = 3;
	public static final int SourceBeginsDST     = 4;
	public static final int TargetBeginsDST     = 5;
	public static final int BothBeginDST		= 6;
	public static final int BothEndDST          = 7;

	//Public constant 	
	public final static int QueueAlreadyUsed	= 1;

	/**
	 * Shared by all instances; the layout is static, so one instance is enough.
	 */
	private static FieldInfo m_fieldInfo = new SchedulingPeriodFieldInfo();	

	@Override
	protected FieldInfo getFieldInfo(){return m_fieldInfo;}

	/**
	 * These in-memory values are not field-backed, so they sit outside the persisted column
	 * layout.
	 */
	private LocalDate m_dtStartLocal;
	private LocalDate m_dtEndLocal;

	private Collection<ID> m_OrgIDs = null;

	private boolean m_bOrgsLoaded = false;

	/**
	 * Get the ID of the parent campaign object
	 * @return The parent campaign ID.
	 */
	public ID getCampaignID(){ return getFieldValueID(SchedulingPeriodFieldInfo.SP_CAMPAIGNID);}

	@Override
	public Date getStartTime(){return getFieldValueDate(SchedulingPeriodFieldInfo.SP_STARTTIME);}

	/**
	 * 
	 * @return End time as a date.
	 */
	@Override
	public Date getEndTime(){return getFieldValueDate(SchedulingPeriodFieldInfo.SP_ENDTIME);}

	/**
	 * Set the campaign ID.
	 * @param idCampaign The campaign ID.
	 */

	public void setCampaignID(ID idCampaign){
		setFieldValue(SchedulingPeriodFieldInfo.SP_CAMPAIGNID,idCampaign);	
	}	

	/**
	 * Set the start time of the scheduling period.
	 * @param dt The start time.
	 */

	@Override
	public void setStartTime(Date dt){
		setFieldValue(SchedulingPeriodFieldInfo.SP_STARTTIME,dt);}

		/**
		 * Set the end time of the scheduling period.
		 * @param dt The end time
		 */

		@Override
		public void setEndTime(Date dt){
			setFieldValue(SchedulingPeriodFieldInfo.SP_ENDTIME,dt);	
		}

		/**
		 * Get local start time of the scheduling period.
		 * @return LocalDate representation of the start time properties.
		 */

		public LocalDate getStartTimeLocal() {
			return m_dtStartLocal;
		}

		/**
		 * Set local start time
		 * @param dt start time as LocalDate
		 */

		public void setStartTimeLocal(LocalDate dt) {
			m_dtStartLocal = dt;
		}

		/**
		 * Get local end time of the scheduling period.
		 * @return LocalDate representation of the end time properties.
		 */

		public LocalDate getEndTimeLocal() {
			return m_dtEndLocal;
		}

		/**
		 * Set local end time.
		 * @param dt the end time as LocalDate
		 */

		public void setEndTimeLocal(LocalDate dt) {
			m_dtEndLocal = dt;
		}

		/**
		 * Create a clone of this scheduling period.
		 * @return The cloned scheduling period.
		 */

		@Override
		public TimePeriod cloneTimePeriod(){
			// Copies the campaign, the start and end times, the local dates and the skill flag.
			// The ID, parent period, name, description, phantoms, AR flags, employee flag and
			// organizations are not copied, so the clone keeps their defaults.
			SchedulingPeriod item = new SchedulingPeriod();		
			item.setCampaignID(getCampaignID());
			item.setStartTime(getStartTime());
			item.setEndTime(getEndTime());
			// The local dates are handed over as references, so the clone shares the same
			// LocalDate objects.
			item.setStartTimeLocal(getStartTimeLocal());
			item.setEndTimeLocal(getEndTimeLocal());
			item.setSkillBased(getSkillBased());		
			return item;
		}

		/**
		 * Get the ID of the parent scheduling period.
		 * @return The parent SchedulingPeriod ID
		 */
		public ID getParentSPID(){return getFieldValueID(SchedulingPeriodFieldInfo.SP_PARENTSPID);}

		/**
		 * Set the ID of the parent Scheduling Period
		 * @param id The parent SchedulingPeriod ID
		 */
		public void setParentSPID(ID id){setFieldValue(SchedulingPeriodFieldInfo.SP_PARENTSPID, id);}

		/**
		 * Set whether this is a skill based scheduling period.
		 * @param bSkillBased True if skill based. False otherwise.
		 */
		public void setSkillBased(boolean bSkillBased){setFieldValue(SchedulingPeriodFieldInfo.SP_ISSKILLBASED, bSkillBased);}

		/**
		 * Verify whether this is a skill based scheduling period.
		 * @return True if skill based. False otherwise.
		 */
		public boolean  getSkillBased(){ return getFieldValueBoolean(SchedulingPeriodFieldInfo.SP_ISSKILLBASED);}

		/**
		 * Get the name of the scheduling period.
		 * @return The scheduling period name.
		 */

		@Override
		public String getName(){return getFormattedFieldValue(SchedulingPeriodFieldInfo.SP_NAME);}

		/**
		 * Set the Scheduling Period name.
		 * @param strName The scheduling period name.
		 */

		public void setName(String strName){setFieldValue(SchedulingPeriodFieldInfo.SP_NAME,strName); }

		/**
		 * Get Min Phantoms.
		 * @return Min Phantoms.
		 */
		public int getMinPhantoms(){return getFieldValueInt(SchedulingPeriodFieldInfo.SP_MINPHANTOMS);}

		/**
		 * Set Min Phantoms.
		 * @param minPhantoms.
		 */
		public void setMinPhantoms(int minPhantoms){this.setFieldValue(SchedulingPeriodFieldInfo.SP_MINPHANTOMS, minPhantoms);}

		/**
		 * Get Max Phantoms.
		 * @return Max Phantoms.
		 */
		public int getMaxPhantoms(){return getFieldValueInt(SchedulingPeriodFieldInfo.SP_MAXPHANTOMS);}

		/**
		 * Set Max Phantoms.
		 * @param maxPhantoms.
		 */
		public void setMaxPhantoms(int maxPhantoms){this.setFieldValue(SchedulingPeriodFieldInfo.SP_MAXPHANTOMS, maxPhantoms);}

		/**
		 * Get the scheduling period description.
		 * @return The scheduling period description.
		 */

		public String getDescription(){return getFormattedFieldValue(SchedulingPeriodFieldInfo.SP_DESCRIPTION);}

		/**
		 * Set the scheduling period description.
		 * @param strDescription The scheduling period description.
		 */

		public void setDescription(String strDescription){setFieldValue(SchedulingPeriodFieldInfo.SP_DESCRIPTION,strDescription);}

		/**
		 * Get the scheduling period detailed explanation ID.
		 * @return The ID of the scheduling period detailed explanation.
		 */

		public ID getDEID(){return getFieldValueID(SchedulingPeriodFieldInfo.SP_DEID);}

		/**
		 * Set the detailed description ID of the scheduling period.
		 * @param id the detailed explanation
		 */

		public void setDEID(ID id){setFieldValue(SchedulingPeriodFieldInfo.SP_DEID, id);}

		/**
		 * Get scheduling period icon.
		 * @return The icon path.
		 */

		@Override
		public String getIcon(){
			// The icon path is fixed and does not depend on any field value.
			return "/bbm/images/icons/scheduling_period.gif"; 
		}

		/**
		 * Set the organizations that may use this scheduling period.
		 * @param orgIDs ID of the organizations that may use this scheduling period.
		 */

		public void setOrgs(Collection<ID> orgIDs){
			// A null argument still marks the organizations as loaded, so getOrgs then returns
			// null with IsOrgsLoaded true.
			m_OrgIDs = orgIDs;
			m_bOrgsLoaded = true;			
		}

		/**
		 * Get the organizations that may use this scheduling period.
		 * @return The IDs of the organizations that may use this scheduling period, or null if not loaded.
		 */

		public Collection<ID> getOrgs(){
			// A null result cannot tell "not loaded" from "loaded as null"; use IsOrgsLoaded to
			// check which.
			if (m_bOrgsLoaded) return m_OrgIDs;
			return null;
		}		

		/**
		 * @return True if the organizations have been set on this scheduling period.
		 */
		public boolean IsOrgsLoaded(){
			return m_bOrgsLoaded;			
			}

		/**
		 * Returns whether editing of FTE requirements are allowed for this SchedulingPeriod
		 * @return True if editing of FTE requirements is allowed
		 */
		public boolean isEditingOfFteRequirementsAllowed(){
			return this.getFieldValueBoolean(SchedulingPeriodFieldInfo.SP_ALLOWEDITINGOFAR);
		}

		/**
		 * Sets isEditingOfFteRequirementsAllowed for this SchedulingPeriod
		 * @param isEditingOfFteRequirementsAllowed Value for whether editing of FTE requirements is allowed
		 */
		public void setIsEditingOfFteRequirementsAllowed(boolean isEditingOfFteRequirementsAllowed){
			this.setFieldValue(SchedulingPeriodFieldInfo.SP_ALLOWEDITINGOFAR, isEditingOfFteRequirementsAllowed);
		}

		/**
		 * Returns whether this is in manual mode or not (Automatic)
		 * @return True if this Scheduling Period is in manual AR mode.
		 */
		public boolean isManualFteRequirementsMode() {
			return this.getFieldValueBoolean(SchedulingPeriodFieldInfo.SP_ISMANUALARMODE);
		}

		/**
		 * Sets this scheduling period to manual AR mode (as opposed to automatic mode)
		 * @param isManualFteRequirementsMode
		 */
		public void setManualFteRequirementsMode(boolean isManualFteRequirementsMode) {
			this.setFieldValue(SchedulingPeriodFieldInfo.SP_ISMANUALARMODE, isManualFteRequirementsMode);
		}

		/**
		 * Returns whether all possible employees were selected to this scheduling period upon creation.
		 */
		public boolean isUsingAllEmployees()
		{
			return this.getFieldValueBoolean(SchedulingPeriodFieldInfo.SP_ISUSINGALLEMPLOYEES);
		}
		
		public void setUsingAllEmployees(boolean isUsingAllEmployees)
		{
			this.setFieldValue(SchedulingPeriodFieldInfo.SP_ISUSINGALLEMPLOYEES, isUsingAllEmployees);
		}

}
