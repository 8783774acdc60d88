package com.obritix.common.datatypes;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Container for storing two strings - a resource name and the name of the resource bundle
 * it belongs to. The text is looked up for a given locale on demand.
 */
public class LocalString implements Externalizable
{
	static final long serialVersionUID = -5016747932630374937L;
	private String m_resourceName;
	private String m_bundleName;
	
	public LocalString()
	{
	}

	/**
	 * Creates LocalString with the following parameters:
	 * 
	 * @param resourceName String formatted resource name.
	 * @param bundleName String name of the resource bundle.
	 */
	public LocalString(final String resourceName, final String bundleName) 
	{
		m_resourceName = resourceName; 
		m_bundleName = bundleName; 
	}
	
	
	/**
	 * Getter for the resourceName.
	 * 
	 * @return String resource name.
	 */
	public String getResourceName()
	{
		return m_resourceName;
	}

	/**
	 * Getter for the bundleName.
	 * 
	 * @return String bundle name.
	 */
	public String getBundleName() 
	{
		return m_bundleName;
	}
	
	/**
	 * Getter for the resource value.
	 * 
	 * @param loc the locale to look the resource up for
	 * @return string value for this resource and the passed in locale.
	 */
	public String toString(final Locale loc)
	{
		// Looks the bundle up again on every call. A missing bundle or key ends in
		// MissingResourceException and not in the fallback below.
		ResourceBundle rb = ResourceBundle.getBundle(m_bundleName, loc);
		Object obj = rb.getObject(m_resourceName);
		if (obj != null)
		{
			return obj.toString();
		}
		else
		{
			// Reached only if the bundle maps the key to null. It gives "name@bundle" to show
			// which resource had no text.
			return m_resourceName + "@" + m_bundleName; 
		}
	}
	
	/* (non-Javadoc)
	 * @see java.io.Externalizable#readExternal(java.io.ObjectInput)
	 */
	public void readExternal(final ObjectInput in) throws IOException, ClassNotFoundException 
	{
		// Must read in the same order writeExternal writes: resource name first, bundle name
		// second.
		m_resourceName = (String) in.readObject();
		m_bundleName = (String) in.readObject();
	}


	/* (non-Javadoc)
	 * @see java.io.Externalizable#writeExternal(java.io.ObjectOutput)
	 */
	public void writeExternal(final ObjectOutput out) throws IOException 
	{
		out.writeObject(m_resourceName);
		out.writeObject(m_bundleName);
	}

}
