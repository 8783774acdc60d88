package com.obritix.ejb.bbm.timeseries.model;

import com.obritix.common.datatypes.ID;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Key that identifies a queue by its campaign, media, queue and type.
 */
public class CompoundQueueKey  implements Externalizable
{
	private ID m_cpgID;
	private ID m_mediaID;
	private ID m_queueID;
	private short m_type;
	/**
	 * The key string is cached the first time hashCode runs. Later changes to the fields, such as
	 * those made by readExternal after a hash, are not reflected in it.
	 */
	private String hashStr;
	
	/**
	 * No arg ct'or needed for externalization. 
	 */
	public CompoundQueueKey()
	{}
	
	/**
	 * Ct'or to be used when there is a queue object.
	 * @param queueID is the queue's ID.
	 */
	public CompoundQueueKey(final ID campaignID, 
							final ID mediaID,
							final ID queueID)
	{
		m_cpgID = campaignID;
		m_mediaID = mediaID;
		m_queueID = queueID; 
	}
	
	/**
	 * Ct'or to be used when there is a queue object.
	 * 
	 * @param queueID is the queue's ID.
	 */
	public CompoundQueueKey(final ID campaignID, 
							final ID mediaID,
							final ID queueID, 
							final short type)
	{
		// The three-argument constructor leaves m_type at 0, so a key made that way is equal to
		// one made with type 0.
		m_cpgID = campaignID;
		m_mediaID = mediaID;
		m_queueID = queueID; 
		m_type = type;
	}

	/**
	 * @return the campaignID
	 */
	public ID getCampaignID() {
		return m_cpgID;
	}

	/**
	 * @return the mediaID
	 */
	public ID getMediaID() {
		return m_mediaID;
	}

	/**
	 * @return the queueID
	 */
	public ID getQueueID() {
		return m_queueID;
	}

	/**
	 * @return the type
	 */
	public short getType() {
		return m_type;
	}

	@Override
	public boolean equals(Object obj)
	{
		boolean bRet = false;
		
		if(obj instanceof CompoundQueueKey)
		{
			CompoundQueueKey jd = (CompoundQueueKey)obj;
			bRet = IDEql(m_cpgID, jd.getCampaignID()) && 
				   IDEql(m_mediaID, jd.getMediaID()) && 
				   IDEql(m_queueID, jd.getQueueID()) && 
				   (m_type == jd.getType());
		}
		
		return bRet;
	}

	/**
	 * Handle nulls in IDEq
	 */
	public static boolean IDEql(ID id1, ID id2)
	{
		// Two null IDs count as equal, which matches hashCode writing nothing for a null ID.
		return ((id1 == null) && (id2 == null)) || 
				((id1 != null) && (id2 != null) && id1.equals(id2));
	}

	@Override
	public int hashCode()
	{
		if(hashStr == null)
		{
			// An example key string is "c|m|q|0". A null ID gives an empty field, so "|m|q|0" is
			// the form with no campaign.
			StringBuffer sb = new StringBuffer(64);
			if(m_cpgID != null) sb.append(m_cpgID);
			sb.append("|");
			if(m_mediaID != null) sb.append(m_mediaID);
			sb.append("|");
			if(m_queueID != null) sb.append(m_queueID);
			sb.append("|").append(m_type);
			
			hashStr = sb.toString();
		}
		
		return hashStr.hashCode();
	}

    @Override
    public void readExternal(ObjectInput in)
    throws IOException, ClassNotFoundException
    {
    	// Fields must be read in the same order writeExternal writes them.
    	m_cpgID = (ID)in.readObject();
   		m_mediaID = (ID)in.readObject();
   		m_queueID = (ID)in.readObject();
   		m_type = in.readShort();
    }

    @Override
    public void writeExternal(ObjectOutput out)
    throws IOException
    {
        out.writeObject(m_cpgID);
        out.writeObject(m_mediaID);
        out.writeObject(m_queueID);
        out.writeShort(m_type);
    }

}
