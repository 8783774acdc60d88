/*
 * Holds one time slice of an employee's organization, job title, supervisor and team lead, each
 * with its own assignment row ID, under one shared start and end time. As a TimePeriod it can be
 * cloned and compared by value, and it sorts by start time. The get...Assignment methods split the
 * slice back into separate assignment objects that carry the same parent and period.
 * getWorkResourceAssignment also maps the employee and organization IDs through MapUtil.
 */
package com.obritix.ejb.bbm.workresource.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.dao.MapUtil;
import com.obritix.ejb.bbm.effectivity.TimePeriod;
import com.obritix.ejb.bbm.vo.ValueObjectUtil;

import java.util.Date;
import java.util.TimeZone;

/**
 * This class encaps Organization,JobTitle,Supervisor and Teamlead information
 */

public class EmployeeOrganizationDependFields implements WRTimeProperty, TimePeriod, Comparable 
{
	private static final long serialVersionUID = 1L;
	/**
	 * These are four row IDs, one per assignment kind. orgAssignmentID also serves as this slice's
	 * own ID through getID.
	 */
	private ID orgAssignmentID = null;
	private ID jobTitleAssignmentID = null;
	private ID supervisorAssignmentID = null;
	private ID teamLeadAssignmentID = null;
	
	/**
	 * These fields hold the owning work resource, which getParentID returns and every split-out
	 * assignment copies, and the four target IDs that effectivityValueEqual compares.
	 */
	private ID workResourceID = null;
	private ID organizationID = null;
	private ID supervisorID = null;
	private ID teamLeadID = null;
	private ID jobTitleID = null;

	private Date startTime = null;
	private Date endTime = null;
	
	/**
	 * Only cloneTimePeriod reads the time zone; no comparison or split-out assignment uses it.
	 */
	private TimeZone timeZone = null;

	private EmployeeJobTitle jobTitleAssignment = null;
	private EmployeeSupervisor supervisorAssignment = null;
	private EmployeeTeamLead teamLeadAssignment = null;
	
	public EmployeeOrganizationDependFields()
	{
	}
	
	// implements WRTimeProperty, TimePeriod
	//-------------------------------------------------------------------------------------
	public ID getID()
	{
		return orgAssignmentID;
	}
	
	public ID getParentID()
	{
		return workResourceID;
	}

	public Date getStartTime()
	{
		return startTime;
	}

	public Date getEndTime()
	{
		return endTime;
	}
	//-------------------------------------------------------------------------------------
	
	/**
		Convinent functions for getting related information in the assignment
	**/
	public ID getOrganizationID()
	{
		return organizationID;
	}

	public ID getJobTitleID()
	{
		return jobTitleID;
	}
	
	public ID getSupervisorID()
	{
		return supervisorID;
	}
	
	public ID getTeamLeadID()
	{
		return teamLeadID;
	}
	
	public TimeZone getTimeZone()
	{
		return timeZone;
	}

	public WorkResourceAssignment getWorkResourceAssignment()
	{
		// Builds a new object on every call, so edits to the result do not flow back into this
		// slice.
		WorkResourceAssignment orgAssignment = new WorkResourceAssignment();
		orgAssignment.setID(getID());
		orgAssignment.setParentID(getParentID());
		orgAssignment.setOrganizationID(getOrganizationID());
		orgAssignment.setStartTime(getStartTime());
		orgAssignment.setEndTime(getEndTime());
		// The MapUtil lookups run only for non-null IDs. With a null employee or organization ID,
		// the matching ultra ID is not set.
		if (getParentID() != null)
			orgAssignment.setUltraEmployeeID(MapUtil.getWfoToUltraID(MapUtil.ObjectType.Employee, getParentID()));
		if (getOrganizationID() != null) 
			orgAssignment.setUltraOrganizationID(MapUtil.getWfoToUltraID(MapUtil.ObjectType.Organization, getOrganizationID()));

		return orgAssignment;
	}
	
	public EmployeeJobTitle getJobTitleAssignment()
	{
		EmployeeJobTitle empJobTitle = new EmployeeJobTitle();
		// Each split-out assignment takes its own row ID but the shared parent and period, so all
		// four cover exactly the same span.
		empJobTitle.setID(jobTitleAssignmentID);
		empJobTitle.setParentID(getParentID());
		empJobTitle.setJobTitleID(getJobTitleID());
		empJobTitle.setStartTime(getStartTime());
		empJobTitle.setEndTime(getEndTime());
		
		return empJobTitle;
	}

	public EmployeeSupervisor getSupervisorAssignment()
	{
		EmployeeSupervisor empSupervisor = new EmployeeSupervisor();
		empSupervisor.setID(supervisorAssignmentID);
		empSupervisor.setParentID(getParentID());
		empSupervisor.setSupervisorID(getSupervisorID());
		empSupervisor.setStartTime(getStartTime());
		empSupervisor.setEndTime(getEndTime());
		
		return empSupervisor;
	}

	public EmployeeTeamLead getTeamLeadAssignment()
	{
		EmployeeTeamLead empTeamLead = new EmployeeTeamLead();
		empTeamLead.setID(teamLeadAssignmentID);
		empTeamLead.setParentID(getParentID());
		empTeamLead.setTeamLeadID(getTeamLeadID());
		empTeamLead.setStartTime(getStartTime());
		empTeamLead.setEndTime(getEndTime());
		
		return empTeamLead;
	}

	//-------------------- set functions ----------------------
	public void setOrgAssisgnmentID( ID id )
	{
		orgAssignmentID = id;
	}

	public void setJobTitleAssisgnmentID( ID id )
	{
		jobTitleAssignmentID = id;
	}

	public void setSupervisorAssisgnmentID( ID id )
	{
		supervisorAssignmentID = id;
	}

	public void setTeamLeadAssisgnmentID( ID id )
	{
		teamLeadAssignmentID = id;
	}

	public void setParentID( ID id )
	{
		workResourceID = id;
	}
	
	public void setStartTime( Date dtValue)
	{
		startTime = dtValue;
	}
	
	public void setEndTime( Date dtValue)
	{
		endTime = dtValue;
	}

	public void setOrganizationID( ID id )
	{
		organizationID = id;
	}

	public void setJobTitleID( ID id )
	{
		jobTitleID = id;
	}

	public void setSupervisorID( ID id )
	{
		supervisorID = id;
	}
	
	public void setTeamLeadID( ID id )
	{
		teamLeadID = id;
	}
	
	public void setTimeZone( TimeZone zone )
	{
		timeZone = zone;
	}
	
	/**
		Compare two instances of EmployeeOrganizationDependFields
	**/
	public boolean effectivityValueEqual(Object obj)
	{
		// Throws ClassCastException for any other type. Only the four target IDs count; assignment
		// IDs, parent, times and time zone are ignored. Two slices pointing to the same
		// organization, job title, supervisor and team lead are therefore equal even if they are
		// stored as different rows.
		EmployeeOrganizationDependFields fields = (EmployeeOrganizationDependFields)obj;
		
		return (ValueObjectUtil.isValueEqual(getOrganizationID(), fields.getOrganizationID())
				&& ValueObjectUtil.isValueEqual(getJobTitleID(), fields.getJobTitleID())
				&& ValueObjectUtil.isValueEqual(getSupervisorID(), fields.getSupervisorID())
				&& ValueObjectUtil.isValueEqual(getTeamLeadID(), fields.getTeamLeadID())  );
	}

	public TimePeriod cloneTimePeriod()
	{
		// Shallow copy: the clone holds the same ID, Date and TimeZone references, so mutating a
		// Date through one object shows in the other.
		EmployeeOrganizationDependFields clone = new EmployeeOrganizationDependFields();
		
		clone.setOrgAssisgnmentID(orgAssignmentID);
		clone.setJobTitleAssisgnmentID(jobTitleAssignmentID);
		clone.setSupervisorAssisgnmentID(supervisorAssignmentID);
		clone.setTeamLeadAssisgnmentID(teamLeadAssignmentID);
		
		clone.setParentID( getParentID() );
		clone.setStartTime( getStartTime());
		clone.setEndTime( getEndTime());
		clone.setOrganizationID( getOrganizationID() );
		clone.setJobTitleID( getJobTitleID() );
		clone.setTeamLeadID( getTeamLeadID() );
		clone.setSupervisorID( getSupervisorID() );
		clone.setTimeZone(getTimeZone());
		
		return clone;
	}

	/** @see java.lang.Comparable#compareTo(java.lang.Object) */
	public int compareTo(Object o)
	{
		// Accepts any TimePeriod, not only this class, and throws ClassCastException for anything
		// else.
		TimePeriod item2 = (TimePeriod)o;
		// Both start times must be non-null, or getTime throws NullPointerException. The long
		// difference is reduced to its sign instead of being cast to int. A gap of 2^31 ms cast to
		// int would flip sign and misorder the periods.
		long lDateDiff = getStartTime().getTime() - item2.getStartTime().getTime();
		if( lDateDiff < 0 )
			return -1;
		else if( lDateDiff > 0 )
			return 1;
		else
			return 0;
	}

}
