/*
 * Serializable key identifying one queue's cached data by campaign, scheduling period, media,
 * queue and an optional forecast instance. The four-argument constructor leaves the forecast
 * instance null, and both equals and hashCode treat a null instance as matching only another null
 * one.
 */
package com.calbeno.web.fs.swing.optimization;

import com.obritix.common.datatypes.ID;

import java.io.Serializable;

public class SingleQueueCacheKey implements Serializable
{
	private static final long serialVersionUID = 1351624880566659786L;
	private final ID campaignId;
	private final ID spId;
	private final ID queueId;
	private final ID mediaId;
	private final ID forecastInstanceId;
	
	public SingleQueueCacheKey(final ID campaignId, final ID spId, final ID mediaId, final ID queueId, final ID forecastInstanceId)
	{
		this.campaignId = campaignId;
		this.spId = spId;
		this.queueId = queueId;
		this.mediaId = mediaId;
		this.forecastInstanceId = forecastInstanceId;
	}
	
	/**
	 * Keys built here match only other keys that also have no forecast instance.
	 */
	public SingleQueueCacheKey( final ID campaignId, final ID spId, final ID mediaId, final ID queueId )
	{
		this( campaignId, spId, mediaId, queueId, null );
	}
	
	public ID getCampaignId()
	{
		return campaignId;
	}

	public ID getSpId()
	{
		return spId;
	}

	public ID getMediaId()
	{
		return mediaId;
	}

	public ID getQueueId()
	{
		return queueId;
	}
	
	public ID getForecastInstanceId()
	{
		return forecastInstanceId;
	}
	
	@Override
	public int hashCode()
	{
		final int PRIME = 37;
		int result = 17;
		// The first four IDs are dereferenced without null checks, so they must be non-null for
		// hashing and equality.
		result = PRIME * result + campaignId.hashCode();
		result = PRIME * result + spId.hashCode();
		result = PRIME * result + mediaId.hashCode();
		result = PRIME * result + queueId.hashCode();
		// Skipping a null forecast instance keeps the hash consistent with areIdsEqual, where two
		// nulls are equal.
		if ( forecastInstanceId != null )
		{
			result = PRIME * result + forecastInstanceId.hashCode();
		}
		return result;
	}

	@Override
	public boolean equals(Object o)
	{
		if ( this == o )
		{
			return true;
		}
		
		if ( ! ( o instanceof SingleQueueCacheKey ) )
		{
			return false;
		}

		final SingleQueueCacheKey other = ( SingleQueueCacheKey ) o;
		return campaignId.equals( other.campaignId )
			&& mediaId.equals( other.mediaId )
			&& spId.equals( other.spId )
			&& queueId.equals( other.queueId )
			&& areIdsEqual( this.forecastInstanceId, other.forecastInstanceId );
	}
	
	/**
	 * Two nulls are equal, a null and a non-null are not, and a non-null first ID defers to
	 * ID.equals.
	 */
	static boolean areIdsEqual(ID id1, ID id2)
	{
		if ( id1 == null )
		{
			return ( id2 == null );
		}
		return id1.equals( id2 );
	}
}
