package com.obritix.ejb.bbm.workresource.model;

import com.obritix.common.datatypes.BasicVO;
import com.obritix.common.datatypes.ID;
import com.obritix.common.localization.Localizer;

import java.io.Serializable;

/**
 * This class represents an employee name in Transfer Object.
 *  
 *
 */
public class EmployeeNameVO  implements BasicVO, Serializable
{
	private static final long serialVersionUID = 1L;

	protected ID m_id;
	
	/**
	 * The parent ID is set separately and is not taken from the EmployeeName.
	 */
	protected ID m_parnetId;
	
	protected EmployeeName m_name;
	
	protected Localizer m_localizer;
	
	protected String m_icon;

	/**
	 * Constructs an object of the <code>EmployeeNameVO</code> class.
	 * This is a basic constructor.
	 */	
	public EmployeeNameVO() 
	{
	}
	
	/**
	 * Constructs an object of the <code>EmployeeNameVO</code> class.
	 * This is basic complex constructor.
	 * @param name delegate that extracts the information on employee
	 * @param loc user's localizer
	 */	
	public EmployeeNameVO(EmployeeName name, Localizer loc) 
	{
		m_localizer = loc;
		m_name = name;

		if (m_name!=null)
		{
			// The ID is copied once here; a later setEmployeeName does not update it.
			m_id = m_name.getID();
		}
	}	
		
	/** 
	 * @see com.obritix.common.datatypes.BasicVO#getID()
	 */
	public ID getID() 
	{
		return m_id;
	}

	/**
	 * Sets an identifier for master object.
	 * @param val identifier for master object.
	 */
	public void setID(ID val)
	{
		m_id = val;
	}
	
	/** 
	 * @see com.obritix.common.datatypes.BasicVO#getName()
	 */
	public String getName() 
	{
		if (m_name!=null)
		{
			// Needs a non-null localizer whenever a name is set; the default constructor leaves it
			// null, so getName then throws.
			return m_localizer.formatName(m_name);
		}
		else
		{
			// An empty string, not null, when no name is set.
			return "";
		}
	}

	/**
	 * Returns employee name.
	 * @return employee name
	 */
	public EmployeeName getEmployeeName()
	{
		return m_name;
	}

	/**
	 * Sets employee name.
	 * @param val employee name
	 */	
	public void setEmployeeName(EmployeeName val)
	{
		m_name = val;
	}
	
	/** 
	 * @see com.obritix.common.datatypes.BasicVO#getParentID()
	 */
	public ID getParentID() 
	{
		return m_parnetId;
	}
	
	/**
	 * Sets parent identifier
	 * @param val identifier for parent object.
	 */
	public void setParentID(ID val)
	{
		m_parnetId = val;
	}

	/** 
	 * @see com.obritix.common.datatypes.BasicVO#getIcon()
	 */
	public String getIcon() 
	{
		return m_icon;
	}

	/**
	 * Sets icon
	 * @param val icon
	 */
	public void setIcon(String val)
	{
		m_icon = val;
	}	
}
