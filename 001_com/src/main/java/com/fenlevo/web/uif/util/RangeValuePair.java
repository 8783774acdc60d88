/*
 * Holds a changeable pair of arbitrary objects that form a low and a high bound, with equality and
 * hashing based on both values.
 */
package com.fenlevo.web.uif.util;

import java.io.Serializable;

/**
 * The <code>RangeValuePair</code> class contains a two values that make up a range.
 * Low and High.
 * 
 */
public class RangeValuePair implements Serializable
{

  static final long serialVersionUID = 513266376566760108L;
  
  //collection of high and low objects
  Object m_low, m_high;

  public RangeValuePair(Object low, Object high)
  {
    m_low = low;
    m_high = high;
  }
  
  public Object getLowValue()
  {
    return m_low;
  }
  
  public Object getHighValue()
  {
    return m_high;
  }
  
  public void setLowValue(Object low)
  {
    m_low = low;
  }
  
  public void setHighValue(Object high)
  {
    m_high = high;
  }
  
  public boolean equals(Object obj)
  {
    if(obj != null)
    {
      if(obj instanceof RangeValuePair)
      {
        Object low = ((RangeValuePair) obj).getLowValue();
        // Two lows match when both are null or the same reference, or when equals holds; the highs
        // below follow the same rule.
        if((low == m_low ) || ((low != null) && (m_low != null) && low.equals(m_low)))
        {
          Object high = ((RangeValuePair) obj).getHighValue();
          return ((high == m_high ) || ((high != null) && (m_high != null) && high.equals(m_high)));
        }
      } 
      
      return false;
    }
  
    return false;
  }
    
  public int hashCode()
  {
    int high = 0, low = 0;
    if(m_low != null)
      low = m_low.hashCode();
    if(m_high != null)
      high = m_high.hashCode();
    
    // A null side counts as 0, so (null, x) hashes as x.hashCode(); pairs that are equal have the
    // same sum because both sides are equal.
    return (low + high);
  }
}
