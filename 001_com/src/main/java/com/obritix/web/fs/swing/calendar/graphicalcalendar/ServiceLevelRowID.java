package com.obritix.web.fs.swing.calendar.graphicalcalendar;

import com.calbeno.web.fs.swing.calendar.statistics.StatisticsType;
import com.obritix.common.datatypes.ID;

/**
 * Identifies a statistics (service level) row of the calendar: the statistic shown and, for
 * statistics per media type, the media type (null for all media). Two IDs with the same
 * statistic and media type are equal, so they serve as map keys for the row choices.
 */
public class ServiceLevelRowID {

	private final StatisticsType m_statisticsType;
	private final ID m_mediaType;

	public ServiceLevelRowID(StatisticsType statisticsType, ID mediaType) {
		m_statisticsType = statisticsType;
		m_mediaType = mediaType;
	}

	public StatisticsType getStatisticsType() {
		return m_statisticsType;
	}

	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof ServiceLevelRowID)) {
			return false;
		}
		ServiceLevelRowID other = (ServiceLevelRowID)obj;
		// Null-safe on both parts. A null media type (all media) equals only another null.
		return (m_statisticsType == null ? other.m_statisticsType == null : m_statisticsType.equals(other.m_statisticsType))
				&& (m_mediaType == null ? other.m_mediaType == null : m_mediaType.equals(other.m_mediaType));
	}

	public int hashCode() {
		// Consistent with equals: equal IDs hash alike, and a null part adds 0.
		return 31 * (m_statisticsType == null ? 0 : m_statisticsType.hashCode())
				+ (m_mediaType == null ? 0 : m_mediaType.hashCode());
	}

	public String toString() {
		// Gives "type" for all media, else "type/media".
		return m_statisticsType + (m_mediaType == null ? "" : "/" + m_mediaType);
	}
}
