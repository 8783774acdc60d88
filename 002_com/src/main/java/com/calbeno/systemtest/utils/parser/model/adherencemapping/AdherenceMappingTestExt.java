package com.calbeno.systemtest.utils.parser.model.adherencemapping;

import java.util.List;

/**
 * One row of the adherence mapping list: an activity, the names of the activities mapped to it
 * and the name of its owner organization.
 */
public class AdherenceMappingTestExt
{
	/**
	 * Integer, so a row whose id was never set leaves it null.
	 */
	private Integer activityId;
	private String activityName;
	/**
	 * Kept as given, not copied, so later changes by the caller show here.
	 */
	private List<String> mappedActivityNames;
	private String ownerOrganizationName;

	public Integer getActivityId()
	{
		return activityId;
	}

	public void setActivityId(Integer activityId)
	{
		this.activityId = activityId;
	}

	public String getActivityName()
	{
		return activityName;
	}

	public void setActivityName(String activityName)
	{
		this.activityName = activityName;
	}

	public List<String> getMappedActivityNames()
	{
		return mappedActivityNames;
	}

	public void setMappedActivityNames(List<String> mappedActivityNames)
	{
		this.mappedActivityNames = mappedActivityNames;
	}

	public String getOwnerOrganizationName()
	{
		return ownerOrganizationName;
	}

	public void setOwnerOrganizationName(String ownerOrganizationName)
	{
		this.ownerOrganizationName = ownerOrganizationName;
	}
}
