/*
 * Serializable key built from three IDs: campaign, sp and media. Equality and hash both use all
 * three, so it works as a key in hashed maps.
 */
package com.calbeno.web.fs.swing.optimization.forecasting.data;

import com.obritix.common.datatypes.ID;

import java.io.Serializable;

class MultiQueueCacheKey implements Serializable
{
  private static final long serialVersionUID = 5466470780504544362L;

  private ID m_campaignId;
  private ID m_spId;
  private ID m_mediaId;

  public MultiQueueCacheKey(ID campaignId, ID spId, ID mediaId)
  {
    m_campaignId = campaignId;
    m_spId = spId;
    m_mediaId = mediaId;
  }

  public ID getCampaignId()
  {
    return m_campaignId;
  }

  public ID getSpId()
  {
    return m_spId;
  }

  public ID getMediaId()
  {
    return m_mediaId;
  }

  @Override
  public int hashCode()
  {
    // Uses the 17/37 combining scheme. If every ID hashed to 1: 17*37+1=630, 630*37+1=23311,
    // 23311*37+1=862508. A null ID throws NullPointerException here and in equals.
    int result = 17;
    result = 37 * result + m_campaignId.hashCode();
    result = 37 * result + m_spId.hashCode();
    result = 37 * result + m_mediaId.hashCode();
    return result;
  }

  @Override
  public boolean equals(Object o)
  {
    if (this == o)
    {
      return true;
    }
    // instanceof also rejects null, so equals(null) returns false.
    if (!(o instanceof MultiQueueCacheKey))
    {
      return false;
    }
    MultiQueueCacheKey other = (MultiQueueCacheKey) o;
    return m_campaignId.equals(other.m_campaignId)//
        && m_spId.equals(other.m_spId)//
        && m_mediaId.equals(other.m_mediaId);
  }

} // End of MultiQueueCacheKey class definition
