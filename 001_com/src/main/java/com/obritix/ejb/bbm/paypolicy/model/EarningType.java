/*
 * Serializable transfer object for one earning type: its ID, name, integer unit type code,
 * overtime flag with multiplier, description, and the time it was put in a cache. The state is
 * held only through plain get and set methods, and toString renders it for logs, looking up the
 * unit type name.
 */
package com.obritix.ejb.bbm.paypolicy.model;

import com.obritix.common.datatypes.ID;

import java.io.Serializable;

/**
 * Transfer Object.
 *
 */
public class EarningType implements Serializable
{
  private static final long serialVersionUID = 1L; 
	private ID    m_EarningTypeID;
	private String  m_Name;
	private int		m_UnitTypeID;
	private boolean	m_IsOvertime;
	private float	m_OTMultiplier;
   private String	m_Description;
   /**
    * Milliseconds stamp written by EarningTypeManager when it caches this object; it stays 0 until
    * then.
    */
   private long   m_cachedTime;

   public EarningType()
   {

   }

	/**
	 * Leaves the ID null; EarningTypeManager.insertEarningType sets it from the value the insert
	 * returns.
	 */
	public EarningType(
      String name,
      int unitTypeID,
      boolean isOvertime,
      float OTMultiplier,
      String description)
	{
		 m_Name = name;
		 m_UnitTypeID = unitTypeID;
		 m_IsOvertime = isOvertime;
		 m_OTMultiplier = OTMultiplier;
		 m_Description = description;
	}

	public ID getId() { return m_EarningTypeID; }
	public String   getName() { return m_Name; }
	public int 		 getUnitType() { return m_UnitTypeID; }
	public boolean  getIsOvertime() { return m_IsOvertime; }
	public float	 getOTMultiplier() { return m_OTMultiplier; }
   public String  getDescription() { return m_Description; }

   public void setID(ID earningTypeID) { m_EarningTypeID = earningTypeID; }
	public void setName(String name) { m_Name = name; }
	public void setUnitType(int ID) { m_UnitTypeID = ID; }
	public void setIsOvertime(boolean flag) { m_IsOvertime = flag; }
	public void setOTMultiplier(float value) { m_OTMultiplier = value; }
   public void setDescription(String desc){ m_Description = desc; }

   @Override
   public String toString()
   {
	  StringBuffer sw = new StringBuffer(50);
	  sw.append("EarningType");
	  // The ID line is skipped while the ID is null, as for an object not yet inserted.
	  if (m_EarningTypeID != null)
		  sw.append("\nEarningType ID ").append(m_EarningTypeID);
	  sw.append("\nName ").append(m_Name);
	  sw.append("\nUnitType ").append(UnitType.getName(m_UnitTypeID));
	  sw.append("\nIsOvertime ").append(m_IsOvertime);
	  // The multiplier is printed on the same line, and only when overtime is set.
	  if (m_IsOvertime)
		  sw.append("\tOTMulitplier ").append(m_OTMultiplier);
	  if (m_Description != null)
		  sw.append("\nDescription ").append(m_Description);
	  return sw.toString();
   }

   // time the object was put in the cache, in milliseconds
   public long getCachedTime() { return m_cachedTime; }
   public void setCachedTime(long milli) { m_cachedTime = milli; }

}
