package com.obritix.ejb.bbm.rtaaservice.model;

import com.obritix.common.datatypes.ID;

import java.io.Serializable;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;

public class ActivityMapping implements Serializable 
{
	private static final long serialVersionUID = 1L;
	/**
	** CTOR - ctor
	*/
	public ActivityMapping(ID idActivity)
	{
		m_idActivity = idActivity;
	}

	/**
	** CTOR - copy ctor
	*/
	public ActivityMapping(ActivityMapping activityMapping)
	{
		m_idActivity = activityMapping.getActivityID();
		// The mapped list is copied into a fresh LinkedList so later adds or removes on either
		// object do not reach the other. The IDs themselves are shared.
		m_colMappedActivities = new LinkedList<ID>(activityMapping.getMappedActivityIDs());
	}

	/**
	** GetMappedActivityIDs - Get the collection of all mapped Activities
	*/
	public Collection getMappedActivityIDs()
	{
		// Returns the live list itself, so changes made by the caller alter this mapping.
		return (m_colMappedActivities);
	}

	/**
	** AddMappedActivityID - Add a data structure to the collection of mapped activities
	*/
	public boolean addMappedActivityID(ID idActivity)
	{
		// The list allows duplicates, so adding an ID twice keeps both entries and this returns
		// true.
		return (m_colMappedActivities.add(idActivity));
	}

	/**
	** AddMappedActivityIDs - Add a collection of mapped activities
	*/
	public boolean addMappedActivityIDs(Collection colActivityIDs)
	{
		return (m_colMappedActivities.addAll(colActivityIDs));
	}

	/**
	** removeMappedActivityID - Remove a data structure from the collection
	*/
	public boolean removeMappedActivityID(ID idActivity)
	{
		// Removes only the first matching entry; a duplicate added earlier stays in the list.
		return (m_colMappedActivities.remove(idActivity));
	}

	/**
	** getActivityID - Get the activity ID that has the mapping
	*/
	public ID getActivityID()
	{
		return (m_idActivity);
	}

	/* 
	** toString - Overridden
	*/
	public String toString()
	{
		StringBuffer sb = new StringBuffer(400);
		Iterator itMappedActivityID;
		ID idMappedActivity;

		// Each mapped ID is appended on the same line, so an activity with no mappings prints only
		// its own ID.
		sb.append("ActivityID: " + getActivityID());

		itMappedActivityID = m_colMappedActivities.iterator();

		while (itMappedActivityID.hasNext())
		{
			idMappedActivity = (ID)itMappedActivityID.next();
			sb.append("   Is Mapped to ActivityID: " + idMappedActivity);
		}

		return (sb.toString());
	}

	/**
	** Private attributes
	*/
	private Collection m_colMappedActivities = new LinkedList<ID>();

	/**
	** Activity ID that has the mapping
	*/
	private ID m_idActivity;
	private Date m_dateLastModified;
}
