/*
 * Serializable holder for one float proportion tied to an age-bucket ID and a template queue
 * configuration ID, stamped with a modified date. Jackson JSON mapping skips all three ID fields,
 * so only the proportion and date appear in JSON.
 */
package com.obritix.ejb.am.lsg.model;

import com.obritix.common.datatypes.ID;

import java.io.Serializable;
import java.util.Date;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * These names match the getters, so Jackson leaves the IDs out of written JSON and ignores them in
 * incoming JSON.
 */
@JsonIgnoreProperties({    	
	"id",
	"lsgAgeBucketId",
	"lsgTempateSpQueueConfigId"
})  
public class LSGAgeBucketProportion implements Serializable
{
	private static final long serialVersionUID = -967355946852598859L;

	private ID id;
	private ID lsgAgeBucketId;
	private ID lsgTempateSpQueueConfigId;
	// No range is checked here, so any float, including negatives or NaN, is kept as given.
	private float proportion;
	private Date modifiedDate;

	public ID getId()
	{
		return id;
	}

	public void setId(ID id)
	{
		this.id = id;
	}

	public ID getLsgAgeBucketId()
	{
		return lsgAgeBucketId;
	}

	public void setLsgAgeBucketId(ID lsgAgeBucketId)
	{
		this.lsgAgeBucketId = lsgAgeBucketId;
	}

	public ID getLsgTempateSpQueueConfigId()
	{
		return lsgTempateSpQueueConfigId;
	}

	public void setLsgTempateSpQueueConfigId(ID lsgTempateSpQueueConfigId)
	{
		this.lsgTempateSpQueueConfigId = lsgTempateSpQueueConfigId;
	}

	public float getProportion()
	{
		return proportion;
	}

	public void setProportion(float proportion)
	{
		this.proportion = proportion;
	}

	public Date getModifiedDate()
	{
		return modifiedDate;
	}

	public void setModifiedDate(Date modifiedDate)
	{
		this.modifiedDate = modifiedDate;
	}

}
