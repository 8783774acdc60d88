/*
 * Describes a campaign selection built from a list of server-side queue selections, taking the
 * campaign, scheduling period and media IDs from the first entry and collecting the non-null queue
 * IDs of all entries. Equality depends on the selection type: combined selections match on
 * campaign, period and media, and the other types on campaign, period and the ordered queue list.
 * The forecast instance ID is set after construction and plays no part in equality or hashing.
 */
package com.calbeno.web.fs.swing.optimization;

import com.obritix.common.datatypes.ID;
import com.obritix.web.bbm.workload.queue.selection.SPQueueSelection;

import java.util.ArrayList;
import java.util.List;

/**
* This class represents a user's selection in a campaign. It can either be single queue, combined(media) or grouped(multiple queues).
* It will contain all the necessary to build the model on the server side.
* 
*/
public class Selection
{
	private final ID m_campaignId;
	private final ID m_spId;
	private final ID m_mediaId;
	private final ArrayList<ID> m_queueIds;
	private ID m_fID;
	private SelectionType m_selectionType;

	public Selection( List<SPQueueSelection> serverSelection, SelectionType selectionType )
	{
		m_selectionType = selectionType;
		m_queueIds = new ArrayList<ID>();

		// assume they're all from the same scheduling period.
		final SPQueueSelection firstOne = serverSelection.get( 0 );
		// The list must hold at least one entry, since get(0) on an empty list throws
		// IndexOutOfBoundsException.
		m_mediaId = firstOne.getMediaID();
		m_campaignId = firstOne.getCampaignID();
		m_spId = firstOne.getSchedulingPeriodID();
		m_fID = null;

		// Entries without a queue ID are skipped, so the queue list can be shorter than the input
		// or empty.
		for ( SPQueueSelection selection : serverSelection )
		{
			if ( selection.getQueueID() != null )
			{
				m_queueIds.add( selection.getQueueID() );
			}
		}
	}

	public ID getForecastInstanceID()
	{
		return m_fID;
	}

	public void setForecastInstanceID( ID fID )
	{
		m_fID = fID;
	}

	public SelectionType getSelectionType()
	{
		return m_selectionType;
	}

	public ID getCampaignId()
	{
		return m_campaignId;
	}

	public ID getSPId()
	{
		return m_spId;
	}

	public ID getMediaId()
	{
		return m_mediaId;
	}

	public ArrayList<ID> getQueueIds()
	{
		return m_queueIds;
	}

	public int hashCode()
	{
		int result = 17;
		result = 37 * result + m_campaignId.hashCode();
		result = 37 * result + m_spId.hashCode();

		if ( m_mediaId != null )
		{
			result = 37 * result + m_mediaId.hashCode();
		}

		// Only a single selection hashes a queue ID, and it reads the first one, so it needs a
		// non-empty queue list here.
		if ( m_selectionType.equals( SelectionType.Single ) )
		{
			result = 37 * result + m_queueIds.get( 0 ).hashCode();
		}

		return result;
	}

	public boolean equals( Object o )
	{
		if ( this == o )
			return true;

		if ( ! ( o instanceof Selection ) )
			return false;

		final Selection other = ( Selection ) o;

		// Selections of different types never compare equal, even with identical IDs.
		if ( ! other.getSelectionType().equals( m_selectionType ) )
		{
			return false;
		}

		// Combined selections ignore queue IDs; the null branch lets two combined selections with
		// no media match.
		if ( m_selectionType.equals( SelectionType.Combined ) )
		{
			if ( m_mediaId != null )
			{
				return m_campaignId.equals( other.m_campaignId ) && m_spId.equals( other.m_spId ) && m_mediaId.equals( other.m_mediaId );
			}
			else
			{
				return m_campaignId.equals( other.m_campaignId ) && m_spId.equals( other.m_spId ) && other.m_mediaId == null;
			}
		}
		else
		{
			// List equality is order-sensitive, so the same queues collected in another order give
			// unequal selections.
			return m_campaignId.equals( other.m_campaignId ) && m_spId.equals( other.m_spId ) && m_queueIds.equals( other.m_queueIds );
		}
	}
}
