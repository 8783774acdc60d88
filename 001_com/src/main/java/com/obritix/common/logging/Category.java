/*
 * Wraps the log4j logger of the same name and keeps one shared Category per name in a static map,
 * which also holds the component and version given when the category was first created. Every
 * logging call passes FQCN to log4j, so the location log4j reports is the code that called
 * Category, not Category itself. The l7d methods look a key up in the resource bundle set through
 * setResourceBundle and format it with MessageFormat. Each l7d overload fixes the level and passes
 * on to the four-argument l7dlog.
 */
package com.obritix.common.logging;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;
import org.apache.log4j.Priority;

/**
 * A named log category of a component. The logging itself is handed on to the log4j logger of the
 * same name; the category adds the component and version it belongs to.
 */
public class Category
{
	/**
	 * log4j uses this class name to skip Category's own stack frames when it works out the
	 * caller's class, method and line.
	 */
	private static final String FQCN = Category.class.getName();

	/**
	 * Maps each category name to its Category; every access synchronizes on the map itself.
	 */
	private static final Map<String, Category> sm_categories = new HashMap<String, Category>();

	private final Logger m_logger;
	private final String m_component;
	private final String m_version;

	protected Category(String name, String component, String version)
	{
		m_logger = Logger.getLogger(name);
		m_component = component;
		m_version = version;
	}

	/**
	 * Returns the category of the given name, creating it for the given component and version on
	 * the first call. Later calls return the same category.
	 */
	public static Category getInstance(String name, String component, String version)
	{
		synchronized (sm_categories) {
			Category cat = sm_categories.get(name);
			// Component and version are fixed by the first call for a name:
			// getInstance("x","A","1") followed by getInstance("x","B","2") returns a category
			// whose component is "A".
			if (cat == null) {
				cat = new Category(name, component, version);
				sm_categories.put(name, cat);
			}
			return cat;
		}
	}

	public String getName()
	{
		return m_logger.getName();
	}

	public String getComponent()
	{
		return m_component;
	}

	public String getVersion()
	{
		return m_version;
	}

	public void setResourceBundle(ResourceBundle bundle)
	{
		// The bundle is stored on the log4j logger, and l7dlog reads it back from there.
		m_logger.setResourceBundle(bundle);
	}

	public boolean isDebugEnabled()
	{
		return m_logger.isDebugEnabled();
	}

	public boolean isInfoEnabled()
	{
		return m_logger.isInfoEnabled();
	}

	public void debug(Object message)
	{
		m_logger.log(FQCN, org.apache.log4j.Level.DEBUG, message, null);
	}

	public void debug(Object message, Throwable t)
	{
		m_logger.log(FQCN, org.apache.log4j.Level.DEBUG, message, t);
	}

	public void info(Object message)
	{
		m_logger.log(FQCN, org.apache.log4j.Level.INFO, message, null);
	}

	public void info(Object message, Throwable t)
	{
		m_logger.log(FQCN, org.apache.log4j.Level.INFO, message, t);
	}

	public void warn(Object message)
	{
		m_logger.log(FQCN, org.apache.log4j.Level.WARN, message, null);
	}

	public void warn(Object message, Throwable t)
	{
		m_logger.log(FQCN, org.apache.log4j.Level.WARN, message, t);
	}

	public void error(Object message)
	{
		m_logger.log(FQCN, org.apache.log4j.Level.ERROR, message, null);
	}

	public void error(Object message, Throwable t)
	{
		m_logger.log(FQCN, org.apache.log4j.Level.ERROR, message, t);
	}

	public void fatal(Object message)
	{
		m_logger.log(FQCN, org.apache.log4j.Level.FATAL, message, null);
	}

	public void fatal(Object message, Throwable t)
	{
		m_logger.log(FQCN, org.apache.log4j.Level.FATAL, message, t);
	}

	/**
	 * Takes log4j priorities; the program's Priority extends log4j's Level, so its levels can be
	 * passed as they are.
	 */
	public void log(Priority priority, Object message)
	{
		m_logger.log(FQCN, priority, message, null);
	}

	public void log(Priority priority, Object message, Throwable t)
	{
		m_logger.log(FQCN, priority, message, t);
	}

	/**
	 * Logs the message that the key names in this category's resource bundle, formatted with the
	 * given parameters. Without a bundle or an entry for the key, the key itself is logged, followed
	 * by the parameters; a message that can not be formatted is logged as it stands, with the
	 * parameters.
	 */
	public void l7dlog(Priority priority, String key, Object[] params, Throwable t)
	{
		// The check comes first so that the bundle lookup and the formatting cost nothing when the
		// level is off.
		if (!m_logger.isEnabledFor(priority)) {
			return;
		}
		String pattern = null;
		ResourceBundle bundle = m_logger.getResourceBundle();
		if (bundle != null && key != null) {
			try {
				pattern = bundle.getString(key);
			} catch (MissingResourceException e) {
				pattern = null;
			}
		}
		String msg;
		if (pattern == null) {
			// With key "emp.saved", params {7, "x"} and no entry, the logged text is "emp.saved
			// [7, x]".
			msg = (params == null || params.length == 0) ? key : key + " " + Arrays.asList(params);
		} else if (params == null) {
			// With no params the pattern is logged raw, so MessageFormat does not process any
			// quotes or braces in it.
			msg = pattern;
		} else {
			try {
				// For example, the pattern "Saved {0} rows" with params {3} gives "Saved 3 rows".
				msg = MessageFormat.format(pattern, params);
			} catch (IllegalArgumentException e) {
				// A malformed pattern such as "{x}" makes MessageFormat throw, and then the
				// pattern is logged unformatted with the params after it.
				msg = pattern + " " + Arrays.asList(params);
			}
		}
		m_logger.log(FQCN, priority, msg, t);
	}

	public void l7dlog(Priority priority, String key, Throwable t)
	{
		// Passes null params, so a pattern found in the bundle is logged without formatting.
		l7dlog(priority, key, null, t);
	}

	/**
	 * Each level variant below passes null for the params or throwable it does not take.
	 */
	public void l7dDebug(String key)
	{
		l7dlog(org.apache.log4j.Level.DEBUG, key, null, null);
	}

	public void l7dDebug(String key, Throwable t)
	{
		l7dlog(org.apache.log4j.Level.DEBUG, key, null, t);
	}

	public void l7dDebug(String key, Object[] params)
	{
		l7dlog(org.apache.log4j.Level.DEBUG, key, params, null);
	}

	public void l7dDebug(String key, Object[] params, Throwable t)
	{
		l7dlog(org.apache.log4j.Level.DEBUG, key, params, t);
	}

	public void l7dInfo(String key)
	{
		l7dlog(org.apache.log4j.Level.INFO, key, null, null);
	}

	public void l7dInfo(String key, Throwable t)
	{
		l7dlog(org.apache.log4j.Level.INFO, key, null, t);
	}

	public void l7dInfo(String key, Object[] params)
	{
		l7dlog(org.apache.log4j.Level.INFO, key, params, null);
	}

	public void l7dInfo(String key, Object[] params, Throwable t)
	{
		l7dlog(org.apache.log4j.Level.INFO, key, params, t);
	}

	public void l7dWarn(String key)
	{
		l7dlog(org.apache.log4j.Level.WARN, key, null, null);
	}

	public void l7dWarn(String key, Throwable t)
	{
		l7dlog(org.apache.log4j.Level.WARN, key, null, t);
	}

	public void l7dWarn(String key, Object[] params)
	{
		l7dlog(org.apache.log4j.Level.WARN, key, params, null);
	}

	public void l7dWarn(String key, Object[] params, Throwable t)
	{
		l7dlog(org.apache.log4j.Level.WARN, key, params, t);
	}

	public void l7dError(String key)
	{
		// The ERROR variants depend on the same isEnabledFor check in l7dlog, so a key is not
		// looked up while ERROR is disabled.
		l7dlog(org.apache.log4j.Level.ERROR, key, null, null);
	}

	public void l7dError(String key, Throwable t)
	{
		l7dlog(org.apache.log4j.Level.ERROR, key, null, t);
	}

	public void l7dError(String key, Object[] params)
	{
		l7dlog(org.apache.log4j.Level.ERROR, key, params, null);
	}

	public void l7dError(String key, Object[] params, Throwable t)
	{
		l7dlog(org.apache.log4j.Level.ERROR, key, params, t);
	}
}
