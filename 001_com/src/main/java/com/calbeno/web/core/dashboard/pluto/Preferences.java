package com.calbeno.web.core.dashboard.pluto;

import com.fenlevo.web.uif.system.RequestContext;
import com.obritix.ejb.bbm.base.BbmObjectNotFoundException;

import javax.portlet.PortletPreferences;
import javax.portlet.ReadOnlyException;
import javax.portlet.ValidatorException;
import java.io.IOException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The preferences of one dashboard portlet (a template placed as an instance) of the user. They
 * are kept as persistent properties of the user, named after the portlet; changes are kept until
 * {@link #savePortletPreferences()} (or {@link #store()}) writes them.
 */
public class Preferences implements PortletPreferences
{
	/** The values are separated by this character in the stored property. */
	private static final char SEPARATOR = '\u001F';

	private final RequestContext m_context;
	private final String m_prefix;
	private final Map<String, String[]> m_values = new LinkedHashMap<String, String[]>();
	private final Map<String, String[]> m_changes = new LinkedHashMap<String, String[]>();

	/**
	 * @param context the request of the user
	 * @param templateID the portlet's template
	 * @param instanceID the portlet's instance on the dashboard
	 */
	public Preferences(RequestContext context, String templateID, String instanceID)
	{
		m_context = context;
		// For example, template "t1", instance "3" and key "org" are stored as the user property
		// "portlet.t1.3.org".
		m_prefix = "portlet." + templateID + "." + instanceID + ".";
	}

	private String getPropertyName(String key)
	{
		return m_prefix + key;
	}

	public String[] getValues(String key, String[] def)
	{
		// Pending changes win over stored values. A pending null (from reset or a null set) shows
		// def.
		if (m_changes.containsKey(key))
		{
			String[] changed = m_changes.get(key);
			return (changed == null) ? def : changed;
		}
		String[] values = m_values.get(key);
		if (values == null)
		{
			// Each key is read from the user's properties once and then cached in m_values.
			String stored = m_context.getUserProperty(getPropertyName(key));
			if (stored == null)
			{
				return def;
			}
			// An empty property reads as no values, so one stored empty value comes back as an
			// empty array. The -1 limit keeps trailing empty values.
			values = (stored.length() == 0) ? new String[0] : stored.split(String.valueOf(SEPARATOR), -1);
			m_values.put(key, values);
		}
		return values;
	}

	public String getValue(String key, String def)
	{
		String[] values = getValues(key, null);
		// An empty array gives def as well.
		return (values == null || values.length == 0) ? def : values[0];
	}

	public void setValue(String key, String value)
	{
		// A null value clears the key, the same as reset.
		setValues(key, (value == null) ? null : new String[] { value });
	}

	public void setValues(String key, String[] values)
	{
		if (key == null)
		{
			throw new IllegalArgumentException("key is null");
		}
		m_changes.put(key, values);
	}

	public boolean isReadOnly(String key)
	{
		return false;
	}

	public Enumeration<String> getNames()
	{
		return Collections.enumeration(getMap().keySet());
	}

	public Map<String, String[]> getMap()
	{
		// Only keys already read or changed are listed. A stored key that has never been read is
		// missing from the map.
		Map<String, String[]> map = new LinkedHashMap<String, String[]>(m_values);
		for (Map.Entry<String, String[]> change : m_changes.entrySet())
		{
			if (change.getValue() == null)
			{
				map.remove(change.getKey());
			}
			else
			{
				map.put(change.getKey(), change.getValue());
			}
		}
		return map;
	}

	public void reset(String key) throws ReadOnlyException
	{
		// Recorded as a pending removal. store() then deletes the property.
		m_changes.put(key, null);
	}

	/**
	 * Writes the changed values to the user's properties.
	 */
	public void store() throws IOException, ValidatorException
	{
		// Values are joined with SEPARATOR, and null entries are written as empty. A value that
		// contains SEPARATOR reads back split in two.
		for (Map.Entry<String, String[]> change : m_changes.entrySet())
		{
			String[] values = change.getValue();
			StringBuilder sb = new StringBuilder();
			if (values != null)
			{
				for (int i = 0; i < values.length; i++)
				{
					if (i > 0)
					{
						sb.append(SEPARATOR);
					}
					sb.append(values[i] == null ? "" : values[i]);
				}
				// The cache is updated, so reads after store() see the written values without
				// reading the properties again.
				m_values.put(change.getKey(), values);
			}
			else
			{
				m_values.remove(change.getKey());
			}
			// A null array writes null for the property, which removes it.
			m_context.setUserProperty(getPropertyName(change.getKey()), (values == null) ? null : sb.toString(), true, true);
		}
		// Cleared only after every change has been written. If a write throws, all changes stay
		// pending.
		m_changes.clear();
	}

	/**
	 * Writes the changed values to the user's properties.
	 *
	 * @throws BbmObjectNotFoundException when no user is logged in to keep them for
	 */
	public void savePortletPreferences() throws BbmObjectNotFoundException, IOException, ValidatorException
	{
		// store() skips this check. This method refuses to write when no user is logged in.
		if (m_context.getUser() == null)
		{
			throw new BbmObjectNotFoundException(m_prefix);
		}
		store();
	}
}
