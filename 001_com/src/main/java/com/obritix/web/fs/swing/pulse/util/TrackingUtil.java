package com.obritix.web.fs.swing.pulse.util;

import com.obritix.common.localization.Localizer;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.workload.model.Queue;
import com.obritix.web.fs.swing.pulse.control.TraceChartController;
import com.obritix.web.fs.swing.pulse.data.PulseDataCache;
import com.obritix.web.fs.swing.pulse.dialogs.ExportDialog;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ResourceBundle;

/**
 * Adds CSV-style export of the selected trace charts, plus file name checks used before writing
 * the export file.
 */
public class TrackingUtil extends TrackingImportUtil {

	public TrackingUtil(PulseDataCache cache, Localizer localizer, ResourceBundle bundle) {
		super(cache, localizer, bundle);
	}
	
	/**
	 * Built anew on each getExportArray call, sized for the selected charts and queues.
	 */
	String[][] m_exportedArray = (String[][])null;

	// indices to the fixed columns in the above exported array
	private final static int EXPORT_FIELD_QUEUE_NAME = 0;
	private final static int EXPORT_FIELD_DATE = 1;
	private final static int EXPORT_FIELD_TIME = 2;
	private final static int EXPORT_FIELD_INTERVAL = 3;
	private final static int NUMBER_OF_FIXED_EXPORT_FIELDS = 4;
	
	// separator of name and extension of file name
	private static final String EXTENSION_SEPARATOR = ".";
	
	// backslash character
	private static final String BACKSLASH = "\\"; //$NON-NLS-1$
	
	// slash character
	private static final String SLASH = "/"; //$NON-NLS-1$
	
	/////////////////////////////////////////////////////////////////////////////////////////////
	//
	// Export Functions
	//
	/////////////////////////////////////////////////////////////////////////////////////////////

	public void exportTraceToFile(ExportDialog exportDialog, boolean append, HashMap verticalizedStringMap) throws Exception {
		// The writer is opened before the export array is built, so a bad path fails before any
		// data is gathered; with append true new lines go after the existing file content.
		BufferedWriter bw = new BufferedWriter(new FileWriter(exportDialog.getFilePath(), append));
		try {
			exportTrace(exportDialog, bw, append, verticalizedStringMap);
		} catch (Exception e) {
			e.printStackTrace();
			@SuppressWarnings("unused")
			Object[] param = new Object[1];
			// The line pointer is only boxed here and not used; the original exception is rethrown
			// unchanged.
			param[0] = new Integer(m_linePointer);
			throw e;	
		}
	}

	/**
	 * Output is two lines, the literal "DATE_TIME_FORMAT" and the localizer's input format, then
	 * one line per array row; the writer is closed here on success only.
	 */
	private void exportTrace(ExportDialog exportDialog, BufferedWriter bw, boolean append, HashMap verticalizedStringMap) throws IOException {
		// create array with data to export
		String[][] exportedDataArray = getExportArray(exportDialog, append, verticalizedStringMap);
		
		bw.write("DATE_TIME_FORMAT");
		bw.write(System.getProperty("line.separator"));
		
		bw.write(getLocalizer().getDateTimeInputFormat(false));
		bw.write(System.getProperty("line.separator"));
		
		for (int i = 0; i < exportedDataArray.length; i++) {
			// Row 0 decides which columns are written, so a column whose header is null is skipped
			// in every row.
			for (int j = 0; j < exportedDataArray[0].length; j++) {
				if (exportedDataArray[0][j] != null) {
					if (j > 0) {
						/*
						 * write delimiter if not first entry in line
						 */
						bw.write(exportDialog.getDelimiter());
					}
					// A null data cell still gets its delimiter, keeping later values in their
					// columns.
					if (exportedDataArray[i][j] != null) {
						/*
						 * write data
						 */
						bw.write(exportedDataArray[i][j]);
					}
				}
			}
			bw.write(System.getProperty("line.separator"));
		}
		bw.flush();
		bw.close();
	}
	
	/**
	 * Layout: row 0 holds headers, then one block of rows per queue in name order; columns 0 to 3
	 * are fixed and each chart line type gets one column from 4 on.
	 */
	private String[][] getExportArray(ExportDialog exportDialog, boolean append, HashMap verticalizedStringMap) {
		TraceChartController traceChartController;
		boolean fullRange;

		int dialogInterval = exportDialog.getInterval();

		// Assumes at least one selected chart; an empty array throws at index 0 below.
		TraceChartController[] traceChartControllers = exportDialog.getController().getSelectedTraceChartControllers();
		int numberOfVisibleTraceCharts = traceChartControllers.length;
		int maximumNumberOfLineTypes = 0;
		int maximumNumberOfDataRows = 0;
		for (int traceIndex = 0; traceIndex < numberOfVisibleTraceCharts; traceIndex++) {
			maximumNumberOfLineTypes = Math.max(maximumNumberOfLineTypes, traceChartControllers[traceIndex].getNumberOfLineTypes());
			maximumNumberOfDataRows = Math.max(maximumNumberOfDataRows, traceChartControllers[traceIndex].getNumberOfPoints(dialogInterval));
		}
		m_exportedArray = null;
		int exportRowIndex = 0;
		int numberOfQueues = 0;
		// The queue count and names come from the first chart only, so every selected chart is
		// taken to share the same queues.
		if (traceChartControllers[0] != null){
			numberOfQueues = traceChartControllers[0].getNumberOfQueues();
		}
		ArrayList queueIndexes = new ArrayList(numberOfQueues);
		// Sorting by name keys a map, so two queues with the same name keep only the later index
		// and one queue is left out.
		if (numberOfQueues > 1) {
			// allow sorting according to queue name during export
			HashMap queueNameIndexMap = new HashMap(numberOfQueues);
			int sortedIndex = 0;
			String queueName = null;
			for (int queueIndex = 0; queueIndex < numberOfQueues; queueIndex++) {
				// map each queue name to its index
				queueName = traceChartControllers[0].getQueueName(queueIndex);
				queueNameIndexMap.put(queueName, new Integer(queueIndex));				
			}
			
			// get queue names sorted and then go to the indexes 
			ArrayList queueNames = new ArrayList(queueNameIndexMap.keySet());
			Collections.sort(queueNames);
								
			Iterator it = queueNames.iterator();
			while (it.hasNext()) {
				queueName = (String) it.next();
				sortedIndex = ((Integer) queueNameIndexMap.get(queueName)).intValue();
				queueIndexes.add(new Integer(sortedIndex));
			}
		} else if (numberOfQueues == 1) {
			// only one queue; index is = 0 
			queueIndexes.add(new Integer(0));
		}
		
		int sortedQueueIndex = 0;
		for (Iterator it = queueIndexes.iterator(); it.hasNext();) {
			int queueIndex = ((Integer) it.next()).intValue();
			// Equal to NUMBER_OF_FIXED_EXPORT_FIELDS; data columns start right after the fixed
			// ones.
			int exportColumnIndex = 4;
			for (int traceIndex = 0; traceIndex < numberOfVisibleTraceCharts; traceIndex++) {
				traceChartController = traceChartControllers[traceIndex];					
				int numberOfLineTypes = traceChartController.getNumberOfLineTypes();
				for (short lineTypeIndex = 0; lineTypeIndex < numberOfLineTypes; lineTypeIndex++) {
					// zoom mode 2 means full range
					fullRange = (traceChartControllers[traceIndex].getZoomMode() == 2);
					int numberOfDataRows = traceChartControllers[traceIndex].getNumberOfPoints(dialogInterval);
					if (m_exportedArray == null) {
						// Sized by the largest point count; e.g. 2 queues of 96 points gives
						// 193 rows and, with 3 charts of at most 2 line types, 4 + 3*2*2 = 16
						// columns.
						m_exportedArray = new String[numberOfQueues * maximumNumberOfDataRows + 1][4 + numberOfVisibleTraceCharts * maximumNumberOfLineTypes * numberOfQueues];
						createFixedHeaders(m_exportedArray);
					}
					m_exportedArray[0][exportColumnIndex] = getStatisticHeader(traceChartControllers[traceIndex], lineTypeIndex, verticalizedStringMap);
					for (int dataRowIndex = 0; dataRowIndex < numberOfDataRows; dataRowIndex++) {
						// Example: the second sorted queue (1) with 96 points puts point 0 at row
						// 97, after the header row.
						exportRowIndex = (sortedQueueIndex * maximumNumberOfDataRows) + dataRowIndex + 1;
						// Name, date, time and interval are filled once per row by the first chart
						// that reaches it; later charts only add their values.
						if (m_exportedArray[exportRowIndex][0] == null) {
							// data exported to this spot for the first time
							String queueName = getQueueNameForExport(traceChartControllers[traceIndex], queueIndex);	
							m_exportedArray[exportRowIndex][0] = queueName;
							Date date = traceChartControllers[traceIndex].getDateByOffset(queueIndex, lineTypeIndex, dialogInterval, dataRowIndex, fullRange);
							m_exportedArray[exportRowIndex][1] = getLocalizer().formatDate(date, exportDialog.getTimeZone(), "DATE_FORMAT");
							m_exportedArray[exportRowIndex][2] = getLocalizer().formatDate(date, exportDialog.getTimeZone(), "TIME_FORMAT");								
							m_exportedArray[exportRowIndex][3] = getIntervalString(dialogInterval);
						}
						Integer value = traceChartControllers[traceIndex].getValue(queueIndex, lineTypeIndex, dialogInterval, dataRowIndex, fullRange);
						// A missing value leaves the cell null, which is written as an empty
						// field.
						if (value != null) {
							m_exportedArray[exportRowIndex][exportColumnIndex] = value.toString();
						}
					}
					exportColumnIndex++;
				}
			}
			sortedQueueIndex++;
		}
		
		return m_exportedArray;
	}
	
	private void createFixedHeaders(String[][] exportedArray) {
		exportedArray[0][0] = m_cache.getVerticalizedString("QUEUE_NAME");
		exportedArray[0][1] = getLocalizer().i18n(m_bundle, "DATE");
		exportedArray[0][2] = getLocalizer().i18n(m_bundle, "TIME");
		exportedArray[0][3] = getLocalizer().i18n(m_bundle, "TIME_INTERVAL");
	}
	
	/**
	 * Header form is "<trace name> (<chart name> <line name>)".
	 */
	private String getStatisticHeader(TraceChartController traceChartController, int lineTypeIndex, HashMap verticalizedStringMap) {
		StringBuffer statisticHeader = new StringBuffer();	
		String statisticName = traceChartController.getTraceName(verticalizedStringMap);
		String chartTypeName = traceChartController.getChartName();
		String lineName = traceChartController.getLineName(traceChartController.getLineType(lineTypeIndex));
		statisticHeader.append(statisticName);
		statisticHeader.append(" (");
		statisticHeader.append(chartTypeName);	
		statisticHeader.append(" ");
		statisticHeader.append(lineName);
		statisticHeader.append(")");
		return statisticHeader.toString();
	}

	private String getQueueNameForExport(TraceChartController traceChartController, int queueIndex) {
		String queueName = null; 
		// Display mode 0 uses the single queue name; mode 1 uses a combined label; any other mode
		// gives null.
		if (m_cache.getDisplayMode() == 0){	
			// not combined:
			// take the queue name from the TraceChartController for the given queue index
			queueName = traceChartController.getQueueName(queueIndex);
		} else if (m_cache.getDisplayMode() == 1) {
			// combined:
			StringBuffer combinedQueueNames = new StringBuffer();
			if (traceChartController.isCombinedMedia()) {
				combinedQueueNames.append(m_cache.getCombinedMediaName(m_localizer));
			} else {
				combinedQueueNames.append(m_cache.getCombinedName(m_localizer, m_bundle));
			}
			ArrayList queueNames;
			if (m_cache.isForceCombinedQueues()) {
				Collection queues = m_cache.getCombinedQueueList();
				queueNames = new ArrayList(queues.size());
				for (Iterator it = queues.iterator(); it.hasNext();) {
					queueNames.add(((Queue) it.next()).getName()); 
				}					
			} else {
				queueNames = new ArrayList(m_cache.getQueueNames());
			}
			// Sorted so the listed names do not depend on the order of the cache or the combined
			// list.
			Collections.sort(queueNames);
			combinedQueueNames.append(" (");
			combinedQueueNames.append(StringUtil.createDelimitedString(queueNames, ", "));
			combinedQueueNames.append(")");
			queueName = combinedQueueNames.toString();
		}
		
		return queueName;
	}	
	
	/**
	 * 0, 1 and 2 map to the 15 minute, half hour and one hour labels; other values give null,
	 * written as an empty field.
	 */
	private String getIntervalString(int interval) {	
        switch (interval) {
        case 0:
            return getLocalizer().i18n(m_bundle, "EXPORT_STRING_FIFTEEN_MINUTES");
        case 1:
            return getLocalizer().i18n(m_bundle, "EXPORT_STRING_HALF_HOUR");
        case 2:
            return getLocalizer().i18n(m_bundle, "EXPORT_STRING_ONE_HOUR");
        default:
            return null;
        }
	}
	
	public Localizer getLocalizer() {
		return m_localizer;
	}	
	
	/**
	 * Method tries to write a file with the given full name. If not successful, then there
	 * is no write permission on the given path (or the name is invalid) and the method returns "false".
	 * Otherwise it closes the created file and returns "true".
	 *    
	 * @param strPathFileName full file name of target file (including path information)
	 * @return true, if filename can be trusted; false, no write access (or wrong file name)
	 */
	public static boolean isTargetFileNameValid(String strPathFileName){
		FileWriter wfwriter = null; 
		boolean bIsValid = true;
		
		try {
			// This creates or truncates the file at the path as a side effect of the check.
			wfwriter = new FileWriter(strPathFileName);
		} catch (IOException e) {
			// no write access => wrong file name
			bIsValid = false;
		}
		
		try {
			if (wfwriter != null)
				wfwriter.close();
		} catch (IOException e) {
			// ignored
		}
		
		return(bIsValid);
	}

	/**
	 * Method checks if the file name part of the given parameter includes an extension. For the check the
	 * last backslash in the parameter is searched and the resulting substring is checked for
	 * a . otherwise the parameter strPathFileName is handled as a filename without extension
	 * 
	 * the method will also return false if
	 * there is no dot in the file name
	 * there is a dot but no other characters after the dot
	 * 
	 * @param strPathFileName full file name of target file (including path information)
	 * @return true, if filename has an extension; false, no extension (or wrong file name)
	 */
	public static boolean hasFileNameExtension(String strPathFileName){
		
		// Only the backslash is treated as a path separator; with none, lastIndexOf gives -1 and
		// the whole string is the file name.
		int iPos = strPathFileName.lastIndexOf(BACKSLASH);
		String strFileName = ""; //$NON-NLS-1$
		
		// supply the file name part of the given parameter
		strFileName = strPathFileName.substring(iPos+1);
		
		// test if there is a . in the file name
		if ((strFileName.indexOf(EXTENSION_SEPARATOR) < 0) || strFileName.endsWith(EXTENSION_SEPARATOR))
		{
			return false;
		}
		
		
		// return true as default value
		return true;
	}
	
	/**
	 * Method checks if the file name part of the given parameter includes at least one 
	 * "." in the middle of the name but no "/".
	 * 
	 * @param strPathFileName full file name of target file (including path information)
	 * @return true, if filename is deemed to be valid; false, invalid file name
	 */
	public static boolean hasValidFileName(String strPathFileName){
		
		int iPos = Math.max(strPathFileName.lastIndexOf(BACKSLASH), strPathFileName.lastIndexOf(SLASH));
		String strFileName = ""; //$NON-NLS-1$
		
		// supply the file name part of the given parameter
		strFileName = strPathFileName.substring(iPos+1);
		
		// test if there is a . in the middle of the file name (not front or back; must be in name of file!)
		if ((strFileName.indexOf(EXTENSION_SEPARATOR) < 1) || strFileName.indexOf(SLASH) >= 0)
		{
			return false;
		}
		
		
		// return true as default value
		return true;
	}

}
