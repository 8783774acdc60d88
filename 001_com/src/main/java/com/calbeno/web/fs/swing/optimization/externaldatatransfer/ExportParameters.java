package com.calbeno.web.fs.swing.optimization.externaldatatransfer;

import com.obritix.ejb.bbm.time.TimeInterval;
import com.calbeno.web.core.swing.ui.delimiterpicker.Delimiter;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

/**
 * Contains all of the data that needs to be set in order to be able to perform an export of optimization data.
 */
class ExportParameters {
    private List<TimeSeriesToExport> m_dataToExport;
    private TimeInterval m_timeInterval;
    private Delimiter m_delimiter;
    private TimeZone m_timeZone;
    private File m_destinationFile;
    private String m_dataOwner;
    private boolean m_shouldOverride;
    private boolean m_includeQueueNameColumn;
    private boolean m_includeTimeIntervalColumn;

    /**
     * Constructor.
     * 
     * @param dataToExport
     *            The list of time series to write to the exported file.
     * @param timeInterval
     *            The time interval specifying which type of grid the time series data exists on.
     * @param timeZone
     *            The time zone to be reflected in the dates in the exported file.
     * @param delimiter
     *            The delimiter to use in the exported file.
     * @param destination
     *            The file to write the exported data to.
     * @param dataOwner
     *            The owner of the data, typically the name of a work queue.
     * @param includeQueueNameColumn
     *            A flag indicating whether the export data should include a column for name of the owner of the data, which
     *            is typically a work queue name.
     * @param includeTimeIntervalColumn
     *            A flag indicating whether the export data should include a column for the duration of each time interval.
     * @param shouldOverride
     *            Whether the exported file should override and replace any pre-existing file at the destination location.
     */
    public ExportParameters(List<TimeSeriesToExport> dataToExport,
            TimeInterval timeInterval, TimeZone timeZone,
            Delimiter delimiter,
            File destination, String dataOwner,
            boolean includeQueueNameColumn, boolean includeTimeIntervalColumn, boolean shouldOverride) {
        // All fields are stored as given; nothing here is checked for null.
        m_dataToExport = dataToExport;
        m_delimiter = delimiter;
        m_timeInterval = timeInterval;
        m_timeZone = timeZone;
        m_destinationFile = destination;
        m_dataOwner = dataOwner;
        // When true, the export job deletes the destination file before writing.
        m_shouldOverride = shouldOverride;
        m_includeQueueNameColumn = includeQueueNameColumn;
        m_includeTimeIntervalColumn = includeTimeIntervalColumn;
    }

    /**
     * @return Whether the exported file should override and replace any preexisting file at the export location.
     */
    public boolean shouldOverride() {
        return m_shouldOverride;
    }

    /**
     * @return The list of time series to write to the exported file.
     */
    public List<TimeSeriesToExport> getDataToExport() {
        // Callers get a read-only view backed by the list passed to the constructor.
        return Collections.unmodifiableList(m_dataToExport);
    }

    /**
     * @return The owner of the data, typically expected to be the name of a work queue.
     */
    public String getDataOwner() {
        return m_dataOwner;
    }

    /**
     * @return The file to write the exported data to.
     */
    public File getDestinationFile() {
        return m_destinationFile;
    }

    /**
     * @return The delimiter to use in the exported file.
     */
    public Delimiter getDelimiter() {
        return m_delimiter;
    }

    /**
     * @return The time interval specifying which type of grid the time series data exists on.
     */
    public TimeInterval getTimeInterval() {
        return m_timeInterval;
    }

    /**
     * @return The time zone to be reflected in the dates in the exported file.
     */
    public TimeZone getTimeZone() {
        return m_timeZone;
    }

    /**
     * @return Whether the export data should include a column for name of the owner of the data, which is typically a work
     *         queue name.
     */
    public boolean isQueueNameColumnIncluded() {
        return m_includeQueueNameColumn;
    }

    /**
     * @return Whether the export data should include a column for the duration of each time interval.
     */
    public boolean isTimeIntervalColumnIncluded() {
        return m_includeTimeIntervalColumn;
    }
}
