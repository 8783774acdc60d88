package com.obritix.ejb.bbm.campaign.model;

import com.obritix.common.datatypes.ID;
import com.calbeno.ejb.bbm.forecast.model.ForecastProfileProject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This class represents the four FTE requirements/schedule counts for
 * Contact/Phone/Max/Min. It keeps track of ratios of all four counts, as well
 * as total assignments for each employee template.
 */
public class FTECalculation implements Serializable
{
	static final long serialVersionUID = 1L;

	protected int m_nRequired = 0;
	protected int m_nScheduledContact = 0;
	protected int m_nScheduledPaid = 0;
	/**
	 * Starts high so the first staffed minute replaces it; if no minutes are counted it stays at
	 * 99999 rather than 0.
	 */
	protected int m_nMinConcurrant = 99999;
	protected int m_nMaxConcurrant = 0;
	protected double m_dScheduledCost = 0;

	protected HashMap<ID, TemplateStat> m_hTemplateStats = new HashMap<ID, TemplateStat>();
	/**
	 * Inner (non-static) class, so each stat is tied to its enclosing FTECalculation and is
	 * serialized along with it.
	 */
	protected class TemplateStat implements Serializable
	{
		private static final long serialVersionUID = 1L;
		String sName = "";
		int nNumberScheduled = 0;
		int nPaidHours = 0;
		int nContactHours = 0;
		double dHourlyCost = 0.0;

		protected TemplateStat()
		{
		}

		protected TemplateStat(String name)
		{
			this.sName = name;
		}
	}

	// project stats
	protected Collection<ForecastProfileProject> m_projects; // projects
																// considered
	protected Map<ID, Set<ID>> m_projectEmployees; // projectID to employees
													// scheduled for that
													// project
	protected Map<ID, Integer> m_projectScheduled; // projectID to scheduled
													// time in seconds
	protected Map<ID, Double> m_projectCost; // projectID to cost
	/**
	 * Rebuilt from scratch on every getProjectStatistics call; stays null until that runs with
	 * projects set.
	 */
	protected List<List<?>> m_projectStats; // list of lists. each inner list
											// contains one row of data
	protected Map<ID, String> m_projectQueueIdNameMap; // queueID to name map
														// for projects
	protected Map<ID, ID> m_projectQueueIdSIDMap; // queueID to STAT EVENT ID
													// map ( for an activity)
	protected Map<ID, Collection<ID>> m_activityQueues; // activityID to queues
														// map

	/**
	 * Returns the minutes of contact work required by the schedule period.
	 * 
	 * @return
	 */
	public int getContactMinutesRequired()
	{
		return this.m_nRequired;
	}

	/**
	 * Returns ther minutes of contact work scheduled.
	 * 
	 * @return
	 */
	public int getContactMinutesScheduled()
	{
		return this.m_nScheduledContact;
	}

	/**
	 * Returns the minutes of (phone) staffing time scheduled for the schedule
	 * period.
	 * 
	 * @return
	 */
	public int getPaidMinutesScheduled()
	{
		return this.m_nScheduledPaid;
	}

	/**
	 * Returns the maximum concurrant staffed employees at any normalized
	 * interval, no matter the shift.
	 * 
	 * @return maximum concurrant staffed employees.
	 */
	public int getMaxConcurrantScheduled()
	{
		return this.m_nMaxConcurrant;
	}

	/**
	 * Returns the minimum concurrant staffed employees at any normalized
	 * interval, no matter the shift.
	 * 
	 * @return minimum concurrant staffed employees.
	 */
	public int getMinConcurrantScheduled()
	{
		return this.m_nMinConcurrant;
	}

	/**
	 * Returns the hourly cost of the service period based on the average hourly
	 * wage given to each assignment.
	 * 
	 * @return the hourly cost of the period.
	 */
	public double getScheduledHourlyCost()
	{
		return this.m_dScheduledCost;
	}

	/**
	 * Creates a stat but does not store it; the caller must put it into m_hTemplateStats under a
	 * template ID.
	 */
	public TemplateStat addTemplateStat()
	{
		return this.new TemplateStat();
	}

	public TemplateStat addTemplateStat(String name)
	{
		return this.new TemplateStat(name);
	}

	public Collection<ID> getTemplateIDs()
	{
		// Live key view: changes to the template map show through, and removals through it alter
		// the map.
		return m_hTemplateStats.keySet();
	}

	public String getTemplateName(ID idTemplate)
	{
		// Throws NullPointerException for a template ID that has no stat; the same holds for the
		// per-template getters below.
		return this.m_hTemplateStats.get(idTemplate).sName;
	}

	public int getContactHoursScheduled(ID idTemplate)
	{
		return m_hTemplateStats.get(idTemplate).nContactHours;
	}

	public int getPaidHoursScheduled(ID idTemplate)
	{
		return m_hTemplateStats.get(idTemplate).nPaidHours;
	}

	public int getNumberScheduled(ID idTemplate)
	{
		return m_hTemplateStats.get(idTemplate).nNumberScheduled;
	}

	public double getScheduledHourlyCost(ID idTemplate)
	{
		return m_hTemplateStats.get(idTemplate).dHourlyCost;
	}

	/**
	 * This method should be called when initializing project stats, it starts a
	 * new statsitical gathering
	 * 
	 * @param projects -
	 *            collection that contains? ForecastProfileProjects
	 */
	public void initProjectStatistics(Collection<ForecastProfileProject> projects,
			Map<ID, String> projectQueueIdNameMap, Map<ID, ID> projectQueueIdSIDMap,
			Map<ID, Collection<ID>> hActivityQueues)
	{
		// A null collection leaves all project maps null, so later project calls on this instance
		// would throw.
		if (projects != null)
		{
			this.m_projects = projects;
			this.m_projectEmployees = new HashMap<ID, Set<ID>>(projects.size());
			this.m_projectScheduled = new HashMap<ID, Integer>(projects.size());
			this.m_projectCost = new HashMap<ID, Double>(projects.size());
			this.m_activityQueues = hActivityQueues; // activityID to queues map

			java.util.Iterator<ForecastProfileProject> projectIt = projects.iterator();
			while (projectIt.hasNext())
			{
				ForecastProfileProject project = projectIt.next();
				ID projectID = project.getID();
				// Every considered project gets an empty employee set up front, so the employee
				// count in the stats is 0 rather than a null lookup.
				this.m_projectEmployees.put(projectID, new HashSet<ID>()); // projectID-to-employees
			}

			// set the queue id name map and the queue id to SID map
			this.m_projectQueueIdNameMap = projectQueueIdNameMap;
			this.m_projectQueueIdSIDMap = projectQueueIdSIDMap;
		}
	}

	/**
	 * Adds given employee to given project ID set
	 * 
	 * @param - projectID
	 * @param - employee
	 */
	public void addProjectEmployee(ID projectID, ID workResourceID)
	{
		Set<ID> emps = this.m_projectEmployees.get(projectID);
		// Throws NullPointerException for a project ID not passed to initProjectStatistics;
		// duplicate employees are counted once because this is a set.
		emps.add(workResourceID);
	}

	/**
	 * Adds given time to given project's total scheduled time
	 * 
	 * @param - projectID
	 * @param - time (in seconds)
	 */
	public void addProjectScheduled(ID projectID, int seconds)
	{
		Integer old = this.m_projectScheduled.get(projectID);
		if (old == null)
		{
			// Seconds are summed in an int, so very long totals can overflow.
			this.m_projectScheduled.put(projectID, new Integer(seconds)); // projectID-for-time-scheduled
		}
		else
		{
			this.m_projectScheduled.put(projectID, new Integer(old.intValue() + seconds));
		}
	}

	/**
	 * Adds given cost to given project's total accumulated cost
	 * 
	 * @param - projectID
	 * @param - cost
	 */
	public void addProjectCost(ID projectID, double cost)
	{
		Double old = this.m_projectCost.get(projectID);
		if (old == null)
		{
			this.m_projectCost.put(projectID, new Double(cost));
		}
		else
		{
			this.m_projectCost.put(projectID, new Double(old.doubleValue() + cost));
		}
	}

	/**
	 * Returns a Collection that contains stats about the projects considered
	 * Each element in the Collection is a List of project's stats as follows:
	 * [0]: the name of the project's queue [1]: the earliest time the project
	 * was considered [2]: the latest time the project was considered [3]: the
	 * number of employees scheduled for the project [4]: the total requested
	 * time for the project [5]: the total scheduled time for the project [6]:
	 * the difference between the requested and scheduled times [7]: the total
	 * cost for the scheduled time [8]: the activity ID of the project's queue
	 * 
	 * @return Collection of project stats
	 */
	public List<List<?>> getProjectStatistics()
	{
		if (this.m_projects != null)
		{
			this.m_projectStats = new ArrayList<List<?>>(this.m_projects.size());
			java.util.Iterator<ForecastProfileProject> projectIt = this.m_projects.iterator();
			while (projectIt.hasNext())
			{
				ForecastProfileProject project = projectIt.next();
				ID projectID = project.getID();

				ArrayList<Object> curRow = new ArrayList<Object>(9); // has room
																		// for
																		// 9
																		// total
																		// elements.
				curRow.add(m_projectQueueIdNameMap.get(project.getQueueID())); // 0
				curRow.add(project.getStartTime()); // 1
				curRow.add(project.getEndTime()); // 2
				// Number of distinct employees, because the employee set ignores repeats.
				curRow.add(Integer.valueOf(((Set) this.m_projectEmployees.get(projectID)).size())); // 3

				// 4 - total requested duration of the project
				Double assignmentRequested = new Double(project.getTotalDuration() / 6000.0);
				// Requested duration is divided by 6000.0 while scheduled seconds below are
				// divided by 3600.0; column 6 subtracts one from the other.
				curRow.add(assignmentRequested);

				Integer iScheduled = this.m_projectScheduled.get(projectID); // 5
				// A project with no scheduled overlap reports 0 hours instead of null.
				iScheduled = (iScheduled == null) ? new Integer(0) : iScheduled;
				// Seconds to hours, for example 5400 seconds gives 1.5.
				Double assignmentScheduled = new Double(iScheduled.intValue() / 3600.0); //TODO hard coded 3600 (number of seconds in 1 hour)
				curRow.add(assignmentScheduled); // 5

				curRow.add(new Double(assignmentScheduled - assignmentRequested)); // 6

				Double cost = this.m_projectCost.get(projectID); // 7
				// A project with no accumulated cost reports 0.0.
				cost = (cost == null) ? new Double(0.0) : cost;
				curRow.add(cost);

				// 8 find the activity ID for the project's queue ID to be used
				// as external ID
				ID activityID = findActivityID(project.getQueueID());
				curRow.add(activityID);

				this.m_projectStats.add(curRow);

			}

		}
		return this.m_projectStats;
	}

	/**
	 * Returns the list of ForecastProfileProjects considered for this schedule
	 * period
	 * 
	 * @return Collection
	 */
	public Collection<ForecastProfileProject> getProjects()
	{
		return this.m_projects;
	}

	/**
	 * searches for the activity ID for the given PROJECT queue id. this method
	 * finds a stat event, using the given queue ID-to-stat event ID map, then
	 * searches the activity-to-queue's map for a match, then returns the
	 * activity ID. if no match is found, null is returned
	 * 
	 * @param qID
	 *            for PROJECT
	 * @return ID of activity to which project queue belongs or null if no match
	 *         is found
	 */
	private ID findActivityID(ID qID)
	{
		// Project queue IDs go through the stat event map first, because the activity queue lists
		// are matched on stat event IDs.
		ID qSID = m_projectQueueIdSIDMap.get(qID);
		if (qSID != null)
		{
			Map.Entry<ID, Collection<ID>> entry = null;
			Collection<ID> listQs = null;
			// Linear scan over all activities; if one stat event appears under several activities,
			// whichever comes first in iteration order wins.
			Iterator<Map.Entry<ID, Collection<ID>>> i = m_activityQueues.entrySet().iterator();
			while (i.hasNext())
			{
				entry = i.next();
				listQs = entry.getValue();
				if (listQs.contains(qSID))
				{
					return entry.getKey();
				}
			}
		}
		return null;
	}

}
