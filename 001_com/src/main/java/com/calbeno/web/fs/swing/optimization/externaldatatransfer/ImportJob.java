package com.calbeno.web.fs.swing.optimization.externaldatatransfer;

import com.obritix.common.datatypes.LocalDate;
import com.obritix.ejb.bbm.timeseries.model.DataValueConstraintsViolatedAfterConversionException;
import com.obritix.web.core.swing.form.FormManager;
import com.calbeno.web.core.swing.model.ITimeSeries;
import com.calbeno.web.fs.swing.optimization.jobrunner.Job;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Runs one import: counts the file's lines, checks every data row has enough columns, writes one
 * model date per row, then writes a log next to the source file and shows a summary dialog.
 */
public class ImportJob extends Job<ImportJob> {
	
	private final static int IMPORT_COMPLETE_PERCENTAGE = 100; // Signifies that 100% of the rows have been imported.
	private final static int DIALOG_SIZE = 75; // This is the size of the report dialog window.
	
	private final ImportParameters params;
	private final IImportDataAdapter dataAdapter;
	private final FormManager formManager;
	private int numberOfRowsToImport; // This counts the number of rows in the source file to import.
	private int numberOfRowsImported = 0; // This counts the number of rows successfully imported.
	private ArrayList<String> jobWarnings = new ArrayList<String>();
	private String logFilePath;
	
	public  ImportJob(FormManager formManager, ImportParameters params, IImportDataAdapter importDataAdapter) {
		this.params = params;
		this.formManager = formManager;
		this.dataAdapter = importDataAdapter;
	}
	
	
	@Override
	public void run() {
		// Every exception, including an unwritable log file, ends here; it is printed and shown
		// to the user in a dialog.
		try { 
			try (
					FileReader fileReader = new FileReader(params.getSourceFile());
					BufferedReader reader = new BufferedReader(fileReader);
					FileOutputStream logFileStream = createLogOutputStream();
			) { 
				numberOfRowsToImport = numberOfLinesInFile(params.getSourceFile().getPath());
				// A file of zero or one line is treated as header-only: nothing is imported, no
				// log content is written and no dialog is shown.
				if(numberOfRowsToImport > 1) {
					numberOfRowsToImport--; // Presumably, users will use the first line as a header and will not expect it to be imported.
					// Validation opens its own reader, so the reader above is still positioned at
					// the first line when processing starts.
					if(verifyValidityOfImportFile(params)) {
						// The header line was not consumed from the reader; row numbering still
						// starts at the file's first line and relies on the lines-to-ignore
						// setting to skip it.
						processTimeSeriesData(reader, 1); // The argument for this method is the number of lines before the actual processing occurs, which is only used in reporting errors (i.e. import warnings).
						StringBuilder jobMessages = new StringBuilder();
						//compile the log message
						jobMessages.append(formManager.getLocalizer().i18n("com.calbeno.web.fs.swing.optimization.l10n.OptimizationBundle", "N_RECORDS_IMPORTED", numberOfRowsImported, numberOfRowsToImport));
						jobMessages.append("\n\n");
						
						if(!jobWarnings.isEmpty()){
							jobMessages.append(formManager.getLocalizer().i18n("com.calbeno.web.fs.swing.optimization.l10n.OptimizationBundle", "WARNINGS_PROMPT"));
							jobMessages.append("\n\n");
							for(String message : jobWarnings){
								jobMessages.append(message).append("\n");
							}
						}
						
						//write the log
						BufferedWriter logWriter = new BufferedWriter(new OutputStreamWriter(logFileStream, "UTF-8"));
						logWriter.write(jobMessages.toString());
						logWriter.flush();
						logWriter.close();
						
						StringBuilder importCompleteMessage = new StringBuilder();
						importCompleteMessage.append(formManager.getLocalizer().i18n("com.calbeno.web.fs.swing.optimization.l10n.OptimizationBundle", "IMPORT_COMPLETED_MESSAGE"));
						importCompleteMessage.append("\n");
						importCompleteMessage.append(formManager.getLocalizer().i18n("com.calbeno.web.fs.swing.optimization.l10n.OptimizationBundle", "LOG_FILE_CREATED", logFilePath));
						importCompleteMessage.append("\n");
						importCompleteMessage.append(formManager.getLocalizer().i18n("com.calbeno.web.fs.swing.optimization.l10n.OptimizationBundle", "N_RECORDS_IMPORTED", numberOfRowsImported, numberOfRowsToImport));
						
						formManager.showMessage(
								importCompleteMessage.toString(),
								formManager.getLocalizer().i18n("com.calbeno.web.fs.swing.optimization.l10n.OptimizationBundle", "IMPORT_COMPLETE"),
								-1, DIALOG_SIZE, DIALOG_SIZE);
					} else {
						formManager.showMessage(
								formManager.getLocalizer().i18n("com.calbeno.web.fs.swing.optimization.l10n.OptimizationBundle", "IMPORT_FILE_INVALID"),
								formManager.getLocalizer().i18n("com.calbeno.web.fs.swing.optimization.l10n.OptimizationBundle", "IMPORT_FILE_INVALID_MSG_HEADER"),
								-1, DIALOG_SIZE, DIALOG_SIZE);
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			formManager.showMessage(
					ex.toString(),
					formManager.getLocalizer().i18n("com.calbeno.web.fs.swing.optimization.l10n.OptimizationBundle", "IMPORT_FILE_INVALID_MSG_HEADER"),
					-1, DIALOG_SIZE, DIALOG_SIZE);
		}
	}
	
	
	/*
	 * Creates a file output stream to contain the log.
	 */
	private FileOutputStream createLogOutputStream() throws FileNotFoundException{
		// creates a String of the log file path from the source file path without its extension
		String sourcePath = this.params.getSourceFile().getPath();
		int extensionIndex = sourcePath.lastIndexOf('.');
		// A dot in a directory name with no extension on the file would cut the path there, e.g.
		// "a.b/data" becomes "a".
		this.logFilePath = extensionIndex >= 0 ? sourcePath.substring(0, extensionIndex) : sourcePath;
		//retrieve the system time in the current timezone
		LocalDate importDate = new LocalDate(new Date(System.currentTimeMillis()), TimeZone.getDefault());
		//formats the time so that it can be used in the File name
		String dateText = formManager.getLocalizer().formatDate(importDate.getTime(formManager.getTimeZone()),
				formManager.getTimeZone(), 
				"DATE_FORMAT", "TIME_SEC_FORMAT");
		//adds the time stamp to the file path
		this.logFilePath = logFilePath+"_"+dateText.replace("/", "_").replace(" ", "_").replace(":", "")+".log";
		
		// Opening this stream creates or truncates the log before any validation, so an invalid
		// file still leaves an empty log.
		return new FileOutputStream(new File(this.logFilePath));
	}
	

	/*
	 * Checks the file the be sure it is valid. In this case, "valid" means that all rows (i.e. all lines after the 
	 * number of lines to ignore) contain a number of columns greater than the greatest column index
	 * chosen on the import dialog for use importing data. 
	 */
	private boolean verifyValidityOfImportFile(ImportParameters params) throws IOException {
		int maxColumnIndex = 0;
		boolean areLineLengthsValidForImport;
		try (
				FileReader fileReader = new FileReader(this.params.getSourceFile());
				BufferedReader reader = new BufferedReader(fileReader);
		) {
			/*
			 * We want to make sure that the file is valid, so we verify that there are an equal 
			 * (or greater) number of columns within the file as each source column specified in 
			 * the parameters. First, we determine the maximum column index. Then... 
			 */
			for(TimeSeriesToImport ts : params.getDataToImport()) {
				// An empty import list leaves the maximum at 0, so every data row must still have
				// at least one column.
				if(ts.getColumnIndex() > maxColumnIndex)
					maxColumnIndex = ts.getColumnIndex();
			}
			// ...we iterate through each line of the file and verify that the number of columns is valid.
			areLineLengthsValidForImport = true;
			int rowIndex = 0;
			// ready() only reports whether input can be read without blocking; the loop depends on
			// it staying true until end of file for a local file.
			while(reader.ready()) {
				String line = reader.readLine();
				rowIndex++;
				if(line != null && line.length() > 0) { // Not an empty line?
					if(rowIndex > params.getNumberOfLinesToIgnoreAtStartOfFile()) { // Not inside the range of lines that the user has queried to ignore?
						String[] columns = getColumns(line, params.getDelimiter().getValue());
						// Column indices are zero-based, so an index of 3 needs at least 4
						// columns.
						if(columns.length < maxColumnIndex + 1) { // If the line has too few columns for the chosen column indices, the import cannot occur.
							areLineLengthsValidForImport = false;
							break;
						}
					}
				}
			}
		}
		return areLineLengthsValidForImport;
	}

	
	private void processTimeSeriesData(BufferedReader reader, int numLinesAlreadyProcessed) throws IOException {
		long rowIndex = 0;
		if (numberOfRowsToImport > 0) {
			Date dateToImport = this.params.getSchedulingPeriod().getStartTime();
			// The period end time is exclusive, so the last valid import date is one millisecond before it.
			Date endDateOfPeriod = new Date(params.getSchedulingPeriod().getEndTime().getTime()-1);
			List<ITimeSeries> targetSeries = getTargetSeries();
			// Rows beyond the scheduling period are left unread, so they count neither as imported
			// nor as warnings.
			while (reader.ready() && isValidImportDate(dateToImport, endDateOfPeriod)) { // We iterate the file
				String line = reader.readLine();
				rowIndex++;
				if (line != null && line.length() > 0) { // Not an empty line?
					if (rowIndex > params.getNumberOfLinesToIgnoreAtStartOfFile()) {// Not the lines being skipped by user input?
						String[] columns = getColumns(line, params.getDelimiter().getValue());
						List<Double> rowData = new ArrayList<Double>();
						for (TimeSeriesToImport timeSeries : params.getDataToImport()) { // We iterate through the time series to set in the model
							if (timeSeries.getColumnIndex() < columns.length) {
								try {
									rowData.add(DataTransferUtil.doTimeUnitConversion(timeSeries
											.getTimeUnit(), timeSeries.getTargetTimeUnit(), Double
											.parseDouble(columns[timeSeries.getColumnIndex()])));
								} catch (NumberFormatException ex) { // If, for whatever reason, we cannot
																		// parse the target value as a double,
																		// add an error to the list of job
																		// warnings
									handleImportParsingError(numLinesAlreadyProcessed, rowIndex);
									// One bad value drops the whole row so the series stay aligned
									// by date.
									rowData = null; // So the row is not imported.
									break;
								}
							} else {// Invalid column index
								handleInvalidColumnIndex(numLinesAlreadyProcessed, rowIndex, timeSeries);
								rowData = null; // So the row is not imported.
								break;
							} 
						}

						if (rowData != null) { // If rowData is null, the row could not be parsed and is skipped.
							importDataToModel(numLinesAlreadyProcessed, rowIndex, dateToImport, targetSeries,
									rowData);
						}

						// Move to the next date in the model to attempt to set the values.
						dateToImport = params.getTimeInterval().getNextTime(dateToImport);
						// rowIndex includes ignored lines while the total excludes only one header
						// line, so the value can exceed 100 before the final call.
						reportProgress(((double) rowIndex / (double) numberOfRowsToImport) * 100.0);
					}
				}
			}
			reportProgress(IMPORT_COMPLETE_PERCENTAGE);
		}
	}


	private String[] getColumns(String line, String value) {
		// The delimiter is used as a regular expression, so characters like "|" or "." split
		// differently than the literal text.
		return line.split(value);
	}


	private void importDataToModel(int numLinesAlreadyProcessed, long rowIndex, Date dateToImport, List<ITimeSeries> targetSeries, List<Double> rowData) {
		try {
			dataAdapter.setModelRow(rowData, targetSeries, dateToImport, params.getTimeInterval());
			numberOfRowsImported++;
		} catch (DataValueConstraintsViolatedAfterConversionException ex) { // If importing a value into the model results in it being invalid, tell the user.
			handleDataConstraintsViolation(numLinesAlreadyProcessed, rowIndex, ex);

		} catch (ArrayIndexOutOfBoundsException ex) { // If there is no more room in the model for this data, tell the user.
			jobWarnings.add(
					formManager.getLocalizer().i18n(
							"com.calbeno.web.fs.swing.optimization.l10n.OptimizationBundle",
							"IMPORT_WARNING_MODEL_NOT_LARGE_ENOUGH_FOR_IMPORTED_DATA",
							rowIndex + numLinesAlreadyProcessed));
		}
	}

	private boolean isValidImportDate(Date dateToImport, Date endDateOfPeriod) {
		// Inclusive of the end date, which is already one millisecond before the period's
		// exclusive end.
		return dateToImport.before(endDateOfPeriod) || dateToImport.equals(endDateOfPeriod);
	}

	/**
	 * The order matches getDataToImport, which is the order rowData values are built in; the
	 * adapter pairs them by position.
	 */
	private List<ITimeSeries> getTargetSeries() {
		// We gather all of the time series objects found in the parameters for later use.
		List<ITimeSeries> targetSeries = new ArrayList<ITimeSeries>();
		for (TimeSeriesToImport importSeries : params.getDataToImport()) {
			targetSeries.add(importSeries.getTimeSeries());
		}
		return targetSeries;
	}
	

	/**
	 * Counts every line, empty ones included, so the total can be larger than the number of rows
	 * actually importable.
	 */
	int numberOfLinesInFile(String filename) throws IOException {
		int lines = 0;
		try (
				BufferedReader bufferedReader = new BufferedReader(new FileReader(filename));
		) {
			while (bufferedReader.readLine() != null) {
				lines++;
			}
		}
		return lines;
	}
	
	
	private void handleImportParsingError(int numLinesAlreadyProcessed, long rowIndex) {
		// If parsing a value from the time series fails,
		// the row will not be added to the time series.
		jobWarnings.add(formManager.getLocalizer().i18n("com.calbeno.web.fs.swing.optimization.l10n.OptimizationBundle", "IMPORT_ERROR_PARSING_VALUE", rowIndex + numLinesAlreadyProcessed));
	}
	
	
	private void handleInvalidColumnIndex(int numLinesAlreadyProcessed, long rowIndex, TimeSeriesToImport timeSeries) {
		jobWarnings.add(formManager.getLocalizer().i18n("com.calbeno.web.fs.swing.optimization.l10n.OptimizationBundle", "IMPORT_ERROR_COLUMN_INDEX_NOT_VALID", timeSeries.getColumnIndex(), rowIndex + numLinesAlreadyProcessed));
	}
	
	
	private void handleDataConstraintsViolation(int numLinesAlreadyProcessed, long rowIndex, DataValueConstraintsViolatedAfterConversionException ex) {
		jobWarnings.add(formManager.getLocalizer().i18n("com.calbeno.web.fs.swing.optimization.l10n.OptimizationBundle", "DATA_CONSTRAINTS_VIOLATED_ON_LINE", ex.getValue(), ex.getConstraints().getMinValue(), ex.getConstraints().getMaxValue(), rowIndex + numLinesAlreadyProcessed));
	}
}
