/*
 * Holds one queue selection inside a campaign and scheduling period, and converts selections to
 * and from text. Each selection is encoded as six fields joined by ";": campaign, scheduling
 * period, media, queue, skilled flag and queue count. Several selections are joined by ",".
 * toIDString can expand a selection that carries a queue-attribute filter into one entry per
 * queue, using the queue-to-media map. parseFromIDString reverses the encoding, but the filter ID
 * and map are not part of the text, so parsed selections have them null.
 */
package com.obritix.web.bbm.workload.queue.selection;

import com.obritix.common.datatypes.ID;
import com.obritix.common.util.StringUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

public class SPQueueSelection
{
    /**
     * Fields within a selection are separated by ";" and selections by ","; parsing splits on
     * these same characters.
     */
    private static final String ID_TOKEN = ";";
    private static final String IDSET_TOKEN = ",";

    private ID m_campaignID;
    private ID m_schedulingPeriodID;
    private ID m_mediaID;
	private ID m_queueID;
    /**
     * Encoded as the fifth and sixth fields.
     */
    private boolean m_isSchedulingPeriodSkilled;
    private int m_schedulingPeriodQueueCount;

    /**
     * Set only by the public constructor and never encoded, so these do not survive a round trip
     * through text.
     */
    private ID m_queueAttributeFilterID;
    private Map<ID, ID> m_queueMediaMap;

    /**
     * Leaves the filter ID and map null; a selection built here always encodes through
     * defaultIDString, which is what stops the expansion in toIDString from recursing further.
     */
    private SPQueueSelection(ID campaignID, ID spID, ID mediaID, ID queueID, boolean isSchedulingPeriodSkilled,
                             int schedulingPeriodQueueCount)
    {
        m_campaignID = campaignID;
        m_schedulingPeriodID = spID;
        m_mediaID = mediaID;
		m_queueID = queueID;
        m_isSchedulingPeriodSkilled = isSchedulingPeriodSkilled;
        m_schedulingPeriodQueueCount = schedulingPeriodQueueCount;
    }

    public SPQueueSelection(ID campaignID, ID spID, ID mediaID, ID queueID, boolean
                            isSchedulingPeriodSkilled,
                            int schedulingPeriodQueueCount, ID queueAttribFilterID, Map<ID, ID> queueMediaMap)
    {
        this(campaignID, spID, mediaID, queueID, isSchedulingPeriodSkilled, schedulingPeriodQueueCount);
        m_queueAttributeFilterID = queueAttribFilterID;
        m_queueMediaMap = queueMediaMap;
    }
  
    public ID getCampaignID()
    {
        return m_campaignID;
    }

    public void setCampaignID(ID campaignID)
    {
        m_campaignID = campaignID;
    }

    public ID getSchedulingPeriodID()
    {
        return m_schedulingPeriodID;
    }
   
	public ID getMediaID()
	{
		return m_mediaID;
	}
    
    public ID getQueueID()
    {
        return m_queueID;
    }
    
    public boolean isCombinedSelection()
    {
        // A selection with no queue ID counts as combined, covering all queues.
        return m_queueID == null;
    }

    public boolean getIsSchedulingPeriodSkilled()
    {
        return m_isSchedulingPeriodSkilled;
    }

    public int getSchedulingPeriodQueueCount()
    {
        return m_schedulingPeriodQueueCount;
    }

    public ID getQueueAttributeFilterID()
    {
        return m_queueAttributeFilterID;
    }

    /**
     * Null IDs become empty fields, which parseFromIDString turns back into null.
     */
    private String getIDValue(ID id)
    {
        if (id == null)
        {
            return "";
        }

        return id.toString();
    }

    public String toIDString()
    {
        // No expansion happens when a specific queue is set, or when there is no filter or the
        // filter is ID 0; the selection is then encoded as itself.
        if ( m_queueID != null || m_queueAttributeFilterID == null || new ID( 0 ).equals( m_queueAttributeFilterID ) )
        {
            return (defaultIDString());
        }

        // With a media set, only queues whose mapped media equals it are expanded; for example,
        // map {Q1→M1, Q2→M2} with media M1 gives the single entry "C;S;M1;Q1;false;3"; if nothing
        // matches, the result is an empty string.
        if ( m_mediaID != null )
        {
            if ( m_queueMediaMap != null )
            {
                Collection<SPQueueSelection> selection = new ArrayList<SPQueueSelection>();

                Iterator<ID> iter = m_queueMediaMap.keySet().iterator();
                while(iter.hasNext())
                {
                    ID queueID = iter.next();

                    if ( m_mediaID.equals( m_queueMediaMap.get( queueID ) ) )
                    {
                        selection.add(new SPQueueSelection(getCampaignID(),
                                                           getSchedulingPeriodID(),
                                                           m_queueMediaMap.get(queueID),
                                                           queueID,
                                                           getIsSchedulingPeriodSkilled(),
                                                           getSchedulingPeriodQueueCount() ) );
                    }
                }

                return ( toIDString( selection ) );
            }
            else
            {
                return defaultIDString();
            }
        }
        else
        {
            // Without a media, every queue in the map becomes its own entry carrying its mapped
            // media, in the map's key iteration order.
            if ( m_queueMediaMap != null )
            {
                Collection<SPQueueSelection> selection = new ArrayList<SPQueueSelection>();

                Iterator<ID> iter = m_queueMediaMap.keySet().iterator();
                while(iter.hasNext())
                {
                    ID queueID = iter.next();

                    selection.add(new SPQueueSelection(getCampaignID(),
                                                       getSchedulingPeriodID(),
                                                       m_queueMediaMap.get(queueID),
                                                       queueID,
                                                       getIsSchedulingPeriodSkilled(),
                                                       getSchedulingPeriodQueueCount() ) );
                }

                return toIDString(selection);
            }
            else
            {
                return defaultIDString();
            }
        }
    }

    /**
     * Same six-field layout as defaultIDString, but the queue field comes from the argument
     * instead of the field.
     */
    private String generateID( ID queueID )
    {
        return (getIDValue( getCampaignID() ) + ID_TOKEN
                + getIDValue( getSchedulingPeriodID() ) + ID_TOKEN
                + getIDValue( getMediaID() ) + ID_TOKEN
                + getIDValue( queueID ) + ID_TOKEN
                + getIsSchedulingPeriodSkilled() + ID_TOKEN
                + getSchedulingPeriodQueueCount());

    }

    private String defaultIDString()
    {
        return ( getIDValue( getCampaignID() ) + ID_TOKEN
                 + getIDValue( getSchedulingPeriodID() ) + ID_TOKEN
                 + getIDValue( getMediaID() ) + ID_TOKEN
                 + getIDValue( getQueueID() ) + ID_TOKEN
                 + getIsSchedulingPeriodSkilled() + ID_TOKEN
                 + getSchedulingPeriodQueueCount() );
    }

    /**
     * A null collection gives null and an empty one gives ""; commas go only between entries, and
     * an expanded entry may itself contain commas.
     */
    public static String toIDString(Collection<SPQueueSelection> spQueues)
    {
        if (spQueues == null)
        {
            return null;
        }
        
        StringBuilder collectionObjects = new StringBuilder();
        Iterator<SPQueueSelection> it = spQueues.iterator();
        while(it.hasNext())
        {
            SPQueueSelection spQueueSelection = it.next();

            if (collectionObjects.length() > 0)
            {
                collectionObjects.append(IDSET_TOKEN);
            }
            
            collectionObjects.append(spQueueSelection.toIDString());
        }
        
        return collectionObjects.toString();        
    }

    /**
     * Reverses the comma and semicolon encoding; entries with fewer than six fields are skipped,
     * and the result is never null.
     */
    public static ArrayList<SPQueueSelection> parseFromIDString(String idString)
    {
        // expect a string as follows in order:
        // campaignID, schedulingPeriodID, mediaID, queueID ,isschedulingPeriodSkilled , queue count of SP 
        // blank values are allowed

        ArrayList<SPQueueSelection> results = new ArrayList<SPQueueSelection>();

        // Null or empty input yields an empty list.
        if (!StringUtil.isEmpty(idString))
        {
            // id values are seperated by ID_TOKEN 
            // selections are seperated by IDSET_TOKEN

            String[] idSets = idString.split(IDSET_TOKEN);
            for (int i = 0; i < idSets.length; i++)
            {
                String[] ids = idSets[i].split(ID_TOKEN);

                // For example, "C;S;;;false;2" splits into six fields with empty media and queue
                // fields, so it is kept; a shorter entry is dropped.
                if (ids.length >= 6)
                {
                    ID campaignID = null;

                    if (!StringUtil.isEmpty(ids[0]))
                    {
                        campaignID = new ID(ids[0]);
                    }

                    ID schedulingPeriodID = null;

                    if (!StringUtil.isEmpty(ids[1]))
                    {
                        schedulingPeriodID = new ID(ids[1]);
                    }

                    ID mediaID = null;

                    if (!StringUtil.isEmpty(ids[2]))
                    {
                        mediaID = new ID(ids[2]);
                    }

                    ID queueID = null;

                    // parseBoolean gives false for anything other than "true" in any case, while
                    // parseInt throws NumberFormatException on a non-numeric count, which aborts
                    // the whole parse.
                    boolean isSkilledSchedulingPeriod =  Boolean.parseBoolean( ids[4] );
                    int schedulingPeriodQueueCount = Integer.parseInt( ids[5] );

                    if (ids.length > 3 )
                    {
                        String rawQueueId = ids[3];

                        // An empty queue field leaves queueID null, so the parsed selection
                        // reports itself as combined.
                        if ( rawQueueId != null && rawQueueId.compareTo( "" ) != 0 )
                        {
                            queueID = new ID(ids[3]);
                        }
                    }

                    // Built through the private constructor, so the queue-attribute filter and
                    // queue-to-media map are null here.
                    results.add(new SPQueueSelection(campaignID, schedulingPeriodID, mediaID, queueID,
                                                     isSkilledSchedulingPeriod,
                                                     schedulingPeriodQueueCount ) );
                }
            }
        }

        return results;
    }
}
