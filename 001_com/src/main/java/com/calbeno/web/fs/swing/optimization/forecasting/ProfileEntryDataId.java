package com.calbeno.web.fs.swing.optimization.forecasting;

import com.obritix.ejb.bbm.time.TimeIntervalAtTime;
import com.calbeno.ejb.bbm.forecast.model.history.ProfileEntryHistoryPeriod;

import java.io.Serializable;

/**
 * Key that identifies profile entry data by type, profile period and history period; it is
 * immutable and serializable, so it can be used in hashed collections.
 */
public class ProfileEntryDataId implements Serializable
{
  private static final long serialVersionUID = 1573560726512374439L;

  private final TimeIntervalAtTime m_profilePeriod;
  
  private final ProfileEntryHistoryPeriod m_historyPeriod;
  
  private final Serializable m_type;
  
  /**
   * Initializes the Object.
   * 
   * @param type
   * @param profilePeriod
   * @param historyPeriod
   */
  public ProfileEntryDataId (Serializable type, TimeIntervalAtTime profilePeriod, ProfileEntryHistoryPeriod historyPeriod)
  {
    m_type = type;
    m_profilePeriod = profilePeriod;
    m_historyPeriod = historyPeriod;
  }
  
  /**
   * 
   * 
   * @return The profile period for this profile entry.
   */
  public TimeIntervalAtTime getProfilePeriod ()
  {
    return m_profilePeriod;
  }

  /**
   * 
   * 
   * @return The History period for this profile entry.
   */
  public ProfileEntryHistoryPeriod getHistoryPeriod ()
  {
    return m_historyPeriod;
  }

  /**
   * @return the type
   */
  public Serializable getType ()
  {
    return m_type;
  }
  
  /* (non-Javadoc)
   * @see java.lang.Object#equals(java.lang.Object)
   */
  @Override
  public boolean equals (Object o)
  {
    // check for reference equality.
    if (this == o)
    {
        return true;
    }

    // type check and cast
    if (!(o instanceof ProfileEntryDataId))
    {
        return false;
    }
    ProfileEntryDataId pedi = (ProfileEntryDataId)o;
    // compare significant fields
    return m_type.equals(pedi.m_type) && m_historyPeriod.equals(pedi.m_historyPeriod) && m_profilePeriod.equals(pedi.m_profilePeriod);
  }

  /* (non-Javadoc)
   * @see java.lang.Object#hashCode()
   */
  @Override
  public int hashCode ()
  {
    // Combines the three field hashes with the usual 17/37 method, so the order in which fields
    // are combined changes the result.
    int result = 17;
    result = 37 * result + m_type.hashCode();
    result = 37 * result + m_profilePeriod.hashCode();
    result = 37 * result + m_historyPeriod.hashCode();
    return result;
  }
  
}
