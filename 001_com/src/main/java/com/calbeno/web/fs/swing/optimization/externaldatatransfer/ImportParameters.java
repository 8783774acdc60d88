/*
 * Holds the settings for one import, set once in the constructor and only read afterwards. These
 * settings are which time series to fill from which columns, the delimiter, the source file, how
 * many leading lines to skip, the stepping interval and the scheduling period.
 */
package com.calbeno.web.fs.swing.optimization.externaldatatransfer;

import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.time.TimeInterval;
import com.calbeno.web.core.swing.ui.delimiterpicker.Delimiter;

import java.io.File;
import java.util.List;

class ImportParameters {

	private List<TimeSeriesToImport> m_dataToImport;
	private TimeInterval m_timeInterval;
	private Delimiter m_delimiter;
	private File m_sourceFile;
	/**
	 * ImportJob compares its 1-based line counter with this value, so 2 skips the first two lines
	 * and 0 skips none.
	 */
	private int m_numberOfLinesToIgnoreAtStartOfFile;
	/**
	 * Its start time is the date given to the first imported row, and ImportJob stops once
	 * stepping by the time interval passes one millisecond before its end time.
	 */
	private SchedulingPeriod m_sp;
	
	public ImportParameters(List<TimeSeriesToImport> dataToExport, TimeInterval timeInterval, Delimiter delimiter, File sourceFile, int numberOfLinesToIgnoreAtStartOfFile, SchedulingPeriod sp)
	{
		m_dataToImport = dataToExport;
		m_delimiter = delimiter;
		m_timeInterval = timeInterval;
		m_sourceFile = sourceFile;
		m_numberOfLinesToIgnoreAtStartOfFile = numberOfLinesToIgnoreAtStartOfFile;
		m_sp=sp;
	}

	public List<TimeSeriesToImport> getDataToImport() 
	{
		return m_dataToImport;
	}

	public File getSourceFile() 
	{
		return m_sourceFile;
	}

	public Delimiter getDelimiter() 
	{
		return m_delimiter;
	}

	public TimeInterval getTimeInterval() 
	{
		return m_timeInterval;
	}

	public int getNumberOfLinesToIgnoreAtStartOfFile() 
	{
		return m_numberOfLinesToIgnoreAtStartOfFile;
	}
	
	public SchedulingPeriod getSchedulingPeriod(){
		return m_sp;
	}
}
