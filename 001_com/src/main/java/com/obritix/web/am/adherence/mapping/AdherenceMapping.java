/*
 * Holds one activity together with the activities mapped to it, plus a parallel array that flags
 * each mapped activity as editable or not. Derived arrays of names, descriptions and IDs come
 * straight from the mapped array. Mappings are split by organization: viewed from the activity's
 * own organization, everything is editable. Viewed from any other organization, the flags decide
 * which mapped activities land in the editable copy and which land in the non-editable copy.
 */
package com.obritix.web.am.adherence.mapping;

import com.obritix.common.datatypes.ID;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.activity.model.Activity;

import java.util.ArrayList;
import java.util.Collection;

/*
	 Used to define Adherence mappings and report them in the right format
	 
 */

public class AdherenceMapping
{
	/**
	 * The organization ID of this activity decides whether getEditableMapping and
	 * getNonEditableMapping return the whole mapping or filtered copies.
	 */
	private Activity m_activity;
	/**
	 * Slot i here pairs with slot i of m_isMappedActivitiesEditable, and
	 * getPartialMappedActivities reads both arrays by the same index.
	 */
	private Activity [] m_mappedActivities;
    private boolean [] m_isMappedActivitiesEditable;
	
	public static final String MAPPING_DELIMITER = ", ";
		
	public AdherenceMapping()
	{
		// Uses empty arrays instead of null, so getMappedActivitiesCount returns 0 on a fresh
		// instance.
		m_activity = new Activity();
	    m_mappedActivities = new Activity[0];
	    m_isMappedActivitiesEditable= new boolean[0];
	}
	
	/**
	 * Stores the passed arrays by reference, so later changes the caller makes to them show
	 * through this object.
	 */
	public AdherenceMapping(Activity activity, Activity [] mappedActivities ,boolean [] isMappedActivitiesEditable)
	{
		m_activity = activity;
		m_mappedActivities = mappedActivities;
		m_isMappedActivitiesEditable = isMappedActivitiesEditable;
	}	
	
	//gets the activity
	public Activity getActivity()
	{
		return m_activity;
	}

	//sets the activity
	public void setActivity(Activity activity)
	{
		m_activity = activity;
	}

	//gets the mapped activities
	public Activity[] getMappedActivities()
	{
		return m_mappedActivities;
	}

	//sets the mapped activities
	public void setMappedActivities(Activity[] mappedActivities)
	{
		m_mappedActivities = mappedActivities;
	}

	/**
	 * Gets the isMappedActivitiesEditable field.
	 * @return Returns the isMappedActivitiesEditable.
	 */
	public boolean[] getIsMappedActivitiesEditable()
	{
		return m_isMappedActivitiesEditable;
	}
	/**
	 * Sets the isMappedActivitiesEditable field.
	 * @param isMappedActivitiesEditable The isMappedActivitiesEditable to set.
	 */
	public void setIsMappedActivitiesEditable(boolean[] isMappedActivitiesEditable)
	{
		m_isMappedActivitiesEditable = isMappedActivitiesEditable;
	}
	
	//gets mapped activities in the format of a delimited string
	public String getMappedActivitiesString()
	{
		// Joins the full name array, including "" placeholders for null slots, with
		// MAPPING_DELIMITER.
		return StringUtil.createDelimitedString(getMappedActivitiesName(),MAPPING_DELIMITER);
	}
	//gets mapped activities in the format of a delimited string from the scoped Org
	public String getMappedActivitiesString(Collection scopedOrgIDs)
	{
		return StringUtil.createDelimitedString(getMappedActivitiesName(scopedOrgIDs),MAPPING_DELIMITER);
	}
	//gets the mapped activities' names
	public String [] getMappedActivitiesName()
	{
		String [] names;
		// Returns an empty array, never null. Null slots become "" so that index i still lines up
		// with getMappedActivitiesIds and getMappedActivitiesDesc.
		if(m_mappedActivities != null && m_mappedActivities.length > 0)
		{
			names = new String[m_mappedActivities.length];
			for(int i=0; i<m_mappedActivities.length; i++)
			{
				names[i] =(m_mappedActivities[i]==null)?"":m_mappedActivities[i].getName();
			}
		}
		else
		{
			names = new String[0];
		}
			
		return names;
	}
    
    /**
     * Unlike the no-argument version, this drops null slots and activities outside scopedOrgIDs,
     * so indexes no longer line up with the ID array. For example, organizations {A, B, A} with
     * scope {A} give two names.
     */
    public String [] getMappedActivitiesName(Collection scopedOrgIDs)
	{
		ArrayList namesList = new ArrayList();
		String [] names = new String[0];
		if(m_mappedActivities != null && m_mappedActivities.length > 0)
		{
			for(int i=0; i<m_mappedActivities.length; i++)
			{
				if(m_mappedActivities[i]!= null && scopedOrgIDs.contains(m_mappedActivities[i].getOrganizationId()))
                {
                    namesList.add(m_mappedActivities[i].getName());
				}
			}
			if(namesList.size() > 0)
			{ 
                //convert namesList to array                 
                names =(String [])  namesList.toArray(names);
			}
		}
		
		return names;
	}

	public String [] getMappedActivitiesDesc()
	{
		String [] desc;
		if(m_mappedActivities != null && m_mappedActivities.length > 0)
		{
			desc = new String[m_mappedActivities.length];
			for(int i=0; i<m_mappedActivities.length; i++)
			{
				desc[i] =(m_mappedActivities[i]==null)?"":m_mappedActivities[i].getDescription();
			}
		}
		else
		{
			desc = new String[0];
		}
			
		return desc;
	}
	
	public ID [] getMappedActivitiesIds()
	{
		ID [] ids;
		if(m_mappedActivities != null && m_mappedActivities.length > 0)
		{
			ids = new ID[m_mappedActivities.length];
			for(int i=0; i<m_mappedActivities.length; i++)
			{
				// Null slots yield null IDs rather than being skipped, so the array keeps the
				// mapped array's length.
				ids[i] =(m_mappedActivities[i]==null)?null:m_mappedActivities[i].getID();
			}
		}
		else
		{
			ids = new ID[0];
		}
			
		return ids;
	}
	
	public AdherenceMapping getEditableMapping(ID selectedOrgID)
	{
		// selectedOrgID must be non-null. When it matches, the caller receives this same instance,
		// not a copy.
		if(selectedOrgID.equals(m_activity.getOrganizationId()))
		{
			return this;
		}
		else
		{
			// The copy keeps the default empty editable flags, so filtering it again gives no
			// activities.
			AdherenceMapping am = new AdherenceMapping();
			am.setActivity(this.getActivity());
			am.setMappedActivities(getPartialMappedActivities(true)); //case editable = true
			return am;
		}
	}
	
	public AdherenceMapping getNonEditableMapping(ID selectedOrgID)
	{
		if(selectedOrgID.equals(m_activity.getOrganizationId()))
		{
			// From the owning organization, nothing counts as non-editable, so this returns an
			// empty mapping.
			return new AdherenceMapping() ;
		}
		else
		{
			AdherenceMapping am = new AdherenceMapping();
			am.setActivity(this.getActivity());
			am.setMappedActivities(getPartialMappedActivities(false)); //case editable = false
			return am;
		}
	}

	private Activity [] getPartialMappedActivities(boolean editable)
	{
		if ( m_mappedActivities == null)
		{
			return null;
		}
		
		// Without flags, nothing qualifies in either direction; the result is empty rather than
		// null.
		if (m_isMappedActivitiesEditable == null || m_isMappedActivitiesEditable.length == 0 )
		{
			return new Activity[0];
		}
		
		ArrayList al = new ArrayList(m_mappedActivities.length);
		for (int i=0;i<m_mappedActivities.length;i++)
		{
			// Example: activities {a, b, c} with flags {true, false, true} give {a, c} when
			// editable is true and {b} when it is false. Null activities are skipped in both
			// cases.
			if ( m_isMappedActivitiesEditable[i] && editable == true  && m_mappedActivities[i] != null)
			{
				al.add(m_mappedActivities[i]);
			} else if (m_isMappedActivitiesEditable[i] == false && editable == false && m_mappedActivities[i] != null )
			{
				al.add(m_mappedActivities[i]);
			}
		}
		return (Activity[])al.toArray(new Activity[0]);
	}

	public int getMappedActivitiesCount()
	{
		// The count includes null slots, matching the lengths of the derived ID, name and
		// description arrays.
		return m_mappedActivities.length;
	}
}
