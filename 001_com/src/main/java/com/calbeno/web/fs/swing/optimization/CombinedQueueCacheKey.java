/*
 * Immutable four-ID key for combined queue entries in hash-based caches, also serializable.
 * Campaign and SP IDs are required, while media and forecast instance IDs may be null.
 */
package com.calbeno.web.fs.swing.optimization;

import com.obritix.common.datatypes.ID;

import java.io.Serializable;

/**
 * Class for distinguishing cache entries inside of a cache.
 * Note: the hash code depends on all ids, so they are assumed to have values which cannot be updated (e.g. pk's).
 */
public class CombinedQueueCacheKey implements Serializable {
	
	/**
	 * The serial version ID.
	 */
	private static final long serialVersionUID = -172595763558443340L;
	
	private final ID campaignId;
	private final ID spId;
	private final ID mediaId;
	private final ID forecastInstanceId;

	/**
	 * Package-private, so keys are built only within this package. campaignId and spId must be
	 * non-null because hashCode, equals and toString dereference them.
	 */
	CombinedQueueCacheKey( ID campaignId, ID spId, ID mediaId, ID forecastInstanceId ) {
		this.campaignId = campaignId;
		this.spId = spId;
		this.mediaId = mediaId;
		this.forecastInstanceId = forecastInstanceId;
	}
	
	public ID getCampaignId() {
		return campaignId;
	}
	
	public ID getSpId() {
		return spId;
	}

	public ID getMediaId() {
		return mediaId;
	}

	public ID getForecastInstanceId() {
		return forecastInstanceId;
	}

	/**
	 * Standard 17/37 combination in which a null media or forecast ID is skipped instead of
	 * contributing. Example: with campaign hash 1, SP hash 2 and both optional IDs null, the
	 * result is 37*(37*17+1)+2 = 37*630+2 = 23312.
	 */
	public int hashCode() {
		int result = 17;
		result = 37 * result + campaignId.hashCode();
		result = 37 * result + spId.hashCode();
		if ( mediaId != null ) {
			result = 37 * result + mediaId.hashCode();
		}
		if ( forecastInstanceId != null ) {
			result = 37 * result + forecastInstanceId.hashCode();
		}
		return result;
	}
	
	public String toString() {
		String mediaIdStr = mediaId == null ? "null" : mediaId.toString();
		String forecastIdStr = forecastInstanceId == null ? "null" : forecastInstanceId.toString();
		return "CampaignId: " + campaignId.toString() + "; " +
			   "SPId: " + spId.toString() + "; " + 
		       "MediaId: " + mediaIdStr + "; " +
		       "ForecastInstanceId: " + forecastIdStr;
	}
	
	public boolean equals( Object o ) {
		if ( this == o ) {
			return true;
		}
		if ( !( o instanceof CombinedQueueCacheKey ) ) {
			return false;
		}
		CombinedQueueCacheKey other = (CombinedQueueCacheKey)o;
		// The optional IDs go through SingleQueueCacheKey.areIdsEqual rather than equals, since
		// either side may be null.
		return campaignId.equals( other.campaignId ) &&
			   spId.equals( other.spId ) && 
               SingleQueueCacheKey.areIdsEqual( mediaId, other.mediaId ) &&
               SingleQueueCacheKey.areIdsEqual( forecastInstanceId, other.forecastInstanceId );
	}
}
