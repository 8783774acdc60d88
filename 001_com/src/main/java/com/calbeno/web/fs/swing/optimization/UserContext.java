package com.calbeno.web.fs.swing.optimization;

import java.util.HashMap;
import java.util.Map;

/*
*  This class provides generic container for applet specific preferences.
*  USAGE:
*  	For any new preference put a static property in the UserPreferenceKeys class.
*/
public class UserContext
{
	private Map<String, Object> m_preferences = new HashMap<String, Object>();
	
	/*
	* Sets the value of a particular preference. The preferences are stored as key/value pairs.
	*/
	public void setValue( String key, Object value )
	{
		if ( m_preferences.containsKey( key ) )
		{
			m_preferences.remove( key );
		}

		m_preferences.put( key, value );
	}

	/*
	* Retrieves the value of a particular preference from the preferences map.
	*/
	public Object getValue( String key )
	{
		if ( m_preferences.containsKey( key ) )
		{
			return m_preferences.get( key );
		}
		
		return null;
	}
}
