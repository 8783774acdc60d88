/*
 * Handles the popup's post. It builds a fresh model from the request, and on IMPORT_ACTION it
 * reads the uploaded file, splits it into lines and skips the leading lines. It then maps the
 * user-chosen columns of each remaining line into a TimeOffBidEmployee and passes the collection
 * to TimeOffBidModelHandler.assignMaxApprovedTimeToBidder. Employees it returns are listed in a
 * page message; when none come back, the popup closes after loading. Number errors become an
 * "invalid period" message and any other failure a generic upload-failure message.
 */
package com.obritix.web.rm.timeoffbid;

import com.obritix.common.logging.Category;
import com.obritix.ejb.rm.setup.timeoffbid.model.TimeOffBidEmployee;
import com.obritix.web.bbm.organization.OrganizationRequestHandler;
import com.obritix.web.rm.Log;
import com.obritix.web.rm.util.ImportExportUtil;
import com.fenlevo.web.uif.base.WebException;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.IOUtil;
import com.fenlevo.web.uif.util.reflection.ParameterUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.fileupload.FileItem;

import weblogic.wsee.util.StringUtil;

/**
 * @stereotype request_handler
 * @depend - - - com.obritix.web.rm.timeoffbid.TimeOffBidEmployeePeriodImportPopupPM
 */
public class TimeOffBidEmployeePeriodImportRH extends OrganizationRequestHandler {

	private static final Category log = Log.initCategory(TimeOffBidEmployeePeriodImportRH.class.getName());

	public void processRequest(RequestContext context) throws WebException {
		// A new model is built on every request, and processUpload reads the delimiter, line
		// count, unit type and bid ID from it after extractParameters has run.
		TimeOffBidEmployeePeriodImportPopupPM model = new TimeOffBidEmployeePeriodImportPopupPM(context);
		model.extractParameters(context.getRequest());
		context.setPageModel(model);
		
		if (isAction(context, "IMPORT_ACTION")) {
			try {
				processUpload(model, context);
			} catch (NumberFormatException ex) {
				log.l7dError("UNABLE_TO_UPLOAD_DATA_FROM_FILE", ex);
				model.addPageMessage(3, "IMPORT_PERIOD_INVALID", "com.obritix.web.rm.l10n.RmWebBundle");
				
			} catch (Exception ex) {
				log.l7dError("UNABLE_TO_UPLOAD_DATA_FROM_FILE", ex);
				model.addPageMessage(3, "UploadDataFailure", "com.obritix.web.bbm.l10n.BbmWebBundle");
			}
		}
	}

	
	@SuppressWarnings("unchecked")
	public void processUpload(TimeOffBidEmployeePeriodImportPopupPM model, RequestContext context) throws NumberFormatException, Exception {
		Collection<TimeOffBidEmployee> notInBid = null;
		String tab = "tab";
		String tabCharactor = "\t";
		String carriageReturn = "\r\n";
		String fileItem = "file";
		int firstNameIdx = 0; 
		int lastNameIdx = 0;
		int count = 1;
		try {
			HttpServletRequest request = context.getRequest();
			Map fileMap = ParameterUtil.getExtractedFileMap(request);
		    Map paramMap = ParameterUtil.getParameterMap(request);
		    FileItem file = (FileItem)fileMap.get(fileItem);
		    // The size limit passed is 1024*1024*10 = 10,485,760.
		    String fileContent = IOUtil.readStringFromTextFile(file, 1024*1024*10, context);
		    String delimiter = model.getDelimiter();
		    int numLines = 0;
		    int colIndex = 0;
		    Collection<TimeOffBidEmployee> employees = new ArrayList<TimeOffBidEmployee>();
		    
		    // A non-numeric line count throws NumberFormatException here, before any line is read.
		    numLines = StringUtil.isEmpty(model.getNumLines()) ? 0 : parseString(model.getNumLines());
		    
		    if (delimiter == null || tab.equals(delimiter)){
		    	delimiter = tabCharactor;
		    }
		    // StringTokenizer treats \r and \n each as a separator and skips runs of them, so both
		    // CRLF and LF files split into lines and blank lines vanish.
		    StringTokenizer aToken = new StringTokenizer(fileContent, carriageReturn);
		    while(aToken.hasMoreTokens()) {
		    
		    	String data = aToken.nextToken();
		    	
		    	if(count > numLines){
		    		
		    		List<String> dataList = ImportExportUtil.parseData(data, delimiter);
		    		
		    		TimeOffBidEmployee employee = new TimeOffBidEmployee();
		    		
		    		// The column numbers come from request parameters, so they are the same for
		    		// every row; the last values are kept to choose the name order in the result
		    		// message.
		    		lastNameIdx = setLastName(dataList, employee, paramMap, TimeOffBidEmployeePeriodImportPopupPM.LAST_NAME_FN);
		    		firstNameIdx = setFirstName(dataList, employee, paramMap, TimeOffBidEmployeePeriodImportPopupPM.FIRST_NAME_FN);
		    		
		    		// Any error in the period column aborts the whole import, so no rows are
		    		// passed on for assignment.
		    		setPeriod(dataList, employee, paramMap, TimeOffBidEmployeePeriodImportPopupPM.PERIOD_TIME_FN, model.getImportUnitType());
		    		
		    		employee.setPeriodType(parseString(model.getImportUnitType()));
		    		employee.setTimeOffBidID(parseString(model.getTimeOffBidID()));
		    		
		    		employees.add(employee);
		    		
		    	}
		    	else{
		    		count++;
		    	}
		    }
		    
		    // An empty result means every imported employee was matched to the bid.
		    notInBid = TimeOffBidModelHandler.assignMaxApprovedTimeToBidder(employees);
		    
		} catch (NumberFormatException ex) {
			throw ex;
		} catch (Exception ex) {
			throw ex;
		}
		
		if(isAction(context, "IMPORT_ACTION")){

			model.setPageDirty(false);
	    	model.setIsRefreshOpenerOnClose(true);
	    	
	    	if(notInBid.isEmpty()){
	    		model.setIsCloseAfterLoad(true);
	    	}
	    	else{
	    		model.setIsCloseAfterLoad(false);
				// A first-name column of 1 and a last-name column of 2 give true and "First Last"
				// names. The defaults, 2 and 1, give "Last, First".
				processAssignmentResults(model, notInBid, firstNameIdx < lastNameIdx);
	    	}
		
		}
	}	
	
	/**
	 * Column numbers are 1-based. A missing or non-numeric parameter, or a column past the end of
	 * the line, is only logged at debug level and leaves the last name unset. A cell of "-1" is
	 * also skipped. Returns 0 when the column number did not parse; otherwise it returns the
	 * parsed number, even if that column is out of range.
	 */
	protected int setLastName(List<String> dataList, TimeOffBidEmployee employee, Map paramMap, String param){
		
		int colIndex = 0;
		String str = "";
		String negOne = "-1";
		
		try{
			colIndex = Integer.parseInt(ParameterUtil.getParameter(paramMap, param));
			str = dataList.get(colIndex -1);
			if(str !=null && !str.equals("-1")){
				employee.setLastName(str);
			}
		}
		catch(Exception e){
			log.debug(e);
		}
		
		return colIndex;
	}
	
	/**
	 * Follows the same rules as setLastName, applied to the first name.
	 */
	protected int setFirstName(List<String> dataList, TimeOffBidEmployee employee, Map paramMap, String param){
		
		int colIndex = 0;
		String str = "";
		String negOne = "-1";
		
		try{
			colIndex = Integer.parseInt(ParameterUtil.getParameter(paramMap, param));
			str = dataList.get(colIndex -1);
			if(str !=null && !str.equals("-1")){
				employee.setFirstName(str);
			}
		}
		catch(Exception e){
			log.debug(e);
		}
		
		return colIndex;
	}
	
	/**
	 * Unlike the name setters, any failure here, whether a missing column, non-numeric cell or
	 * non-numeric unit type, is rethrown as NumberFormatException and aborts the import. A cell of
	 * "-1" leaves the period unset.
	 */
	protected int setPeriod(List<String> dataList, TimeOffBidEmployee employee, Map paramMap, String param, String unitType){
		
		int colIndex = 0;
		String str = "";
		String negOne = "-1";
		int maxDaysLeapYear = 366;
		int maxDays = 365;
		int maxWeeks = 52;
		int period;
		
		try{
			colIndex = Integer.parseInt(ParameterUtil.getParameter(paramMap, param));
			str = dataList.get(colIndex -1);
			
			if(str !=null && !str.equals("-1")){
				period = Integer.parseInt(str);
				// Day values are clamped to 0..365, or 0..366 when TimeOffBidUtil.isLeapYear(-1)
				// is true; 400 becomes 365 or 366, and -5 becomes 0.
				if(Integer.parseInt(unitType) == TimeOffBidEmployeePeriodImportPopupPM.DAYS){
					if(period > maxDays){
						if(TimeOffBidUtil.isLeapYear(-1)){
							employee.setMaxApprovePeriod(maxDaysLeapYear);
						}
						else{
							employee.setMaxApprovePeriod(maxDays);
						}
						
					}
					else if(period < 0){
						employee.setMaxApprovePeriod(0);
					}
					else{
						employee.setMaxApprovePeriod(period);
					}
				}
				else{
					// Any unit other than DAYS is treated as weeks and clamped to 0..52, so 60
					// becomes 52.
					if(period > maxWeeks){
						employee.setMaxApprovePeriod(maxWeeks);
					}
					else if(period < 0){
						employee.setMaxApprovePeriod(0);
					}
					else{
						employee.setMaxApprovePeriod(period);
					}
				}	
			}
		}catch(Exception e){
			log.debug(e);
			throw new NumberFormatException(e.getMessage());
		}
		
		return colIndex;
	}
	
	/**
	 * Integer.parseInt throws NumberFormatException, which is rethrown unchanged, so
	 * processRequest reports it as an invalid period.
	 */
	protected int parseString(String data) throws Exception{
		int result;
		try{
			result = Integer.parseInt(data);
		}
		catch(Exception e){
			log.debug(e);
			throw e;
		}
		return result;
	}
	
	/**
	 * Joins the unmatched employees with "; " between entries. With firstNameFirst, two employees
	 * give "F1 L1; F2 L2"; otherwise "L1, F1; L2, F2". The bid name and this list become the two
	 * arguments of EMPLOYEES_NOT_IN_BID.
	 */
	protected void processAssignmentResults(TimeOffBidEmployeePeriodImportPopupPM model, Collection<TimeOffBidEmployee> notInBid, boolean firstNameFirst){
		
		String[] args = new String[2];
		String comma = ", ";
		String semiColon = "; ";
		String space = " ";
		int idx = 0;
		StringBuilder employeeNames = new StringBuilder();
		
		for(Iterator<TimeOffBidEmployee> it = notInBid.iterator(); it.hasNext();){
			TimeOffBidEmployee employee = it.next();
			if(idx !=0){
				employeeNames.append(semiColon);
			}
			if(firstNameFirst){
				employeeNames.append(employee.getFirstName()).append(space).append(employee.getLastName());
			}
			else{
				employeeNames.append(employee.getLastName()).append(comma).append(employee.getFirstName());
			}
			idx++;
		}

		
		args[0] = model.getTimeOffBidName();
		args[1] = employeeNames.toString();
		model.addPageMessage(3, "EMPLOYEES_NOT_IN_BID", "com.obritix.web.rm.l10n.RmWebBundle", args);
	}
    

}
