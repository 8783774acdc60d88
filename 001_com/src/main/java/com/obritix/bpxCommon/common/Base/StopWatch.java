package com.obritix.bpxCommon.common.Base;

import java.util.ArrayDeque;
import java.util.Deque;

import com.obritix.common.logging.Category;

/**
 * Times nested sections of work and logs their durations to a category (profiling). Each
 * {@link #start(String)} opens a section inside the one open before; {@link #stop()} closes the
 * innermost one and logs how long it took. While disabled nothing is timed.
 */
public class StopWatch
{
	private final Category m_cat;
	/**
	 * Start of the total logged by logObjectDuration.
	 */
	private final long m_created = System.currentTimeMillis();
	private final Deque<Section> m_sections = new ArrayDeque<Section>();
	private boolean m_isEnabled = true;

	private static class Section
	{
		final String m_label;
		final String m_tag;
		/**
		 * Taken when the section is made, i.e. at the start call.
		 */
		final long m_start = System.currentTimeMillis();

		Section(String label, String tag)
		{
			m_label = label;
			m_tag = tag;
		}
	}

	public StopWatch(Category category)
	{
		m_cat = category;
	}

	public void setIsEnabled(boolean isEnabled)
	{
		m_isEnabled = isEnabled;
		// Disabling drops the open sections, so after re-enabling a stop cannot close a section
		// opened earlier.
		if (!isEnabled) {
			m_sections.clear();
		}
	}

	/**
	 * Opens a section.
	 */
	public void start(String label)
	{
		start(label, null);
	}

	/**
	 * Opens a section whose log line carries the tag (e.g. a mark for calls to other components), so
	 * that such sections can be picked out of the log.
	 */
	public void start(String label, String tag)
	{
		if (m_isEnabled) {
			m_sections.push(new Section(label, tag));
		}
	}

	/**
	 * Closes the innermost open section and logs its duration; without an open section nothing
	 * happens.
	 */
	public void stop()
	{
		if (!m_isEnabled || m_sections.isEmpty()) {
			return;
		}
		// Sections close in reverse order of opening; a stop without its own start closes the
		// enclosing section instead.
		Section s = m_sections.pop();
		long millis = System.currentTimeMillis() - s.m_start;
		StringBuilder sb = new StringBuilder();
		// Two spaces of indent per section still open: an inner section inside an outer one logs "
		// inner: 5 ms".
		for (int i = 0; i < m_sections.size(); i++) {
			sb.append("  ");
		}
		if (s.m_tag != null) {
			sb.append(s.m_tag).append(' ');
		}
		sb.append(s.m_label).append(": ").append(millis).append(" ms");
		m_cat.info(sb.toString());
	}

	/**
	 * Logs the message at debug level.
	 */
	public void logDebug(String message)
	{
		// Debug messages are logged even while timing is disabled.
		if (m_cat.isDebugEnabled()) {
			m_cat.debug(message);
		}
	}

	/**
	 * Logs the time since this watch was made.
	 */
	public void logObjectDuration()
	{
		if (m_isEnabled) {
			m_cat.info("Total: " + (System.currentTimeMillis() - m_created) + " ms");
		}
	}
}
