package com.obritix.ejb.bbm.audit.model;

import com.obritix.common.datatypes.ID;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;

/**
 * One entry of the event audit trail: which module did what (action type) to which object, who
 * did it and when, over which time the change has its impact, and the properties that changed.
 */
public class AuditTrailEntry implements Serializable
{
	/**
	 * Bump when the stored fields change, or entries serialized before will not read back.
	 */
	static final private long serialVersionUID = 1L;

	/**
	 * One changed property of an entry.
	 */
	public static class Property implements Serializable
	{
		static final private long serialVersionUID = 1L;

		/**
		 * All fields are final: a Property does not change once it is added to an entry.
		 */
		private final String m_strName;
		private final String m_strNewValue;
		private final String m_strOldValue;
		private final boolean m_bLocalized;

		public Property(String strName, String strNewValue, String strOldValue, boolean bLocalized)
		{
			m_strName = strName;
			m_strNewValue = strNewValue;
			m_strOldValue = strOldValue;
			m_bLocalized = bLocalized;
		}

		public String getName()
		{
			return m_strName;
		}

		public String getNewValue()
		{
			return m_strNewValue;
		}

		public String getOldValue()
		{
			return m_strOldValue;
		}

		/**
		 * Whether the values are keys to be translated when shown.
		 */
		public boolean isLocalized()
		{
			return m_bLocalized;
		}
	}

	private short m_nModuleID;
	private short m_nActionType;
	private ID m_idPrimaryObject;
	private String m_strPrimaryObjectName;
	private Date m_dateImpactStart;
	private Date m_dateImpactEnd;
	private String m_strWho;
	/**
	 * Set when the entry object is made, by either constructor, not when it is stored;
	 * setTimeStamp overrides it.
	 */
	private Date m_dateTimeStamp = new Date();
	/**
	 * Only addProperty adds to this list, so two changes of the same name stay as separate
	 * properties.
	 */
	private ArrayList m_alProperties = new ArrayList();

	/**
	 * Leaves module, action type, object, impact dates and who at 0 or null for the setters to
	 * fill; the time stamp and the empty property list are still set.
	 */
	public AuditTrailEntry()
	{
	}

	/**
	 * @param nModuleID the module the change was made in
	 * @param nActionType what was done
	 * @param idPrimaryObject the object changed
	 * @param strPrimaryObjectName its name
	 * @param dateImpactStart start of the time the change has its impact on (may be null)
	 * @param dateImpactEnd end of that time (may be null)
	 */
	public AuditTrailEntry(short nModuleID, short nActionType, ID idPrimaryObject, String strPrimaryObjectName,
			Date dateImpactStart, Date dateImpactEnd)
	{
		// The who is not taken here; setWho fills it, else it stays null.
		m_nModuleID = nModuleID;
		m_nActionType = nActionType;
		m_idPrimaryObject = idPrimaryObject;
		m_strPrimaryObjectName = strPrimaryObjectName;
		m_dateImpactStart = dateImpactStart;
		m_dateImpactEnd = dateImpactEnd;
	}

	/**
	 * Records that a property changed from strOldValue to strNewValue.
	 */
	public void addProperty(String strName, String strNewValue, String strOldValue, boolean bLocalized)
	{
		m_alProperties.add(new Property(strName, strNewValue, strOldValue, bLocalized));
	}

	/**
	 * The Property objects, in the order they were added.
	 */
	public Collection getProperties()
	{
		// A read-only view, not a copy: properties added later show through it, and callers cannot
		// add or remove through it.
		return Collections.unmodifiableList(m_alProperties);
	}

	public short getModuleID()
	{
		return m_nModuleID;
	}

	public void setModuleID(short nModuleID)
	{
		m_nModuleID = nModuleID;
	}

	public short getActionType()
	{
		return m_nActionType;
	}

	public void setActionType(short nActionType)
	{
		m_nActionType = nActionType;
	}

	public ID getPrimaryObjectID()
	{
		return m_idPrimaryObject;
	}

	public void setPrimaryObjectID(ID idPrimaryObject)
	{
		m_idPrimaryObject = idPrimaryObject;
	}

	public String getPrimaryObjectName()
	{
		return m_strPrimaryObjectName;
	}

	public void setPrimaryObjectName(String strPrimaryObjectName)
	{
		m_strPrimaryObjectName = strPrimaryObjectName;
	}

	public Date getImpactStart()
	{
		return m_dateImpactStart;
	}

	public void setImpactStart(Date dateImpactStart)
	{
		m_dateImpactStart = dateImpactStart;
	}

	public Date getImpactEnd()
	{
		return m_dateImpactEnd;
	}

	public void setImpactEnd(Date dateImpactEnd)
	{
		m_dateImpactEnd = dateImpactEnd;
	}

	public String getWho()
	{
		return m_strWho;
	}

	public void setWho(String strWho)
	{
		m_strWho = strWho;
	}

	public Date getTimeStamp()
	{
		return m_dateTimeStamp;
	}

	public void setTimeStamp(Date dateTimeStamp)
	{
		m_dateTimeStamp = dateTimeStamp;
	}
}
