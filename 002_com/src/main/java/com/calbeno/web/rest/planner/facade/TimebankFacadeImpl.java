/*
 * Connects the planner REST layer to the work rule manager for timebank planner data: checking
 * whether a name exists, deleting by name, and saving a list of entities. Each call fetches a
 * WorkRuleManager chosen by the request's what-if flag. Saving first converts each TimebankEntity
 * into a TimeBankPlannerData. The conversion parses the ISO 8601 start and end times and turns the
 * comma-separated hours into a fixed-size int array. Failures are logged and rethrown as
 * SystemWFOException, except the empty-list BusinessWFOException, which keeps its own status.
 */
package com.calbeno.web.rest.planner.facade;

import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.workrules.ejb.WorkRuleManager;
import com.obritix.ejb.bbm.workrules.timebanking.model.TimeBankPlannerData;
import com.obritix.web.fs.Log;
import com.calbeno.ejb.wfm.WfmManagerFactory;
import com.calbeno.web.rest.exception.checked.BusinessWFOException;
import com.calbeno.web.rest.exception.checked.SystemWFOException;
import com.calbeno.web.rest.exception.checked.WFOException;
import com.calbeno.web.rest.planner.entity.TimebankEntity;
import com.calbeno.web.rest.util.FormatUtils;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.ws.rs.core.Response;

public class TimebankFacadeImpl  implements ITimebankFacade{
	private static final Category logger = Log.initCategory(TimebankFacadeImpl.class.getName());
	/**
	 * Length of every hour array built by getTimebankHours. Input values fill it from index 0, and
	 * any slots after them stay 0.
	 */
	private static final int MAXNUM = 54;

	@Override
	public boolean checkIfTimebankExists(RequestContext context, String timebankName) throws WFOException {
		try {
	        // The boolean from isInWhatIfMode selects which manager the factory returns; the other
	        // two methods pick theirs the same way.
	        final WorkRuleManager wrm = WfmManagerFactory.getWorkRuleManager(context.isInWhatIfMode());

	        return wrm.isTimebankPlannerDataNameExists(timebankName);			
		} catch (Exception ex) {
    		logger.error(ex.getLocalizedMessage(), ex);
    		throw new SystemWFOException(ex.getLocalizedMessage());
		}		
	}
	
	@Override
	public void deleteTimebank(RequestContext context, String timebankName) throws WFOException {
		try {
	        final WorkRuleManager wrm = WfmManagerFactory.getWorkRuleManager(context.isInWhatIfMode());

	        wrm.deleteTimebankPlannerData(timebankName);
		} catch (Exception ex) {
    		logger.error(ex.getLocalizedMessage(), ex);
    		throw new SystemWFOException(ex.getLocalizedMessage());
		}		
	}

	@Override
	public void saveTimebankData(RequestContext context, List<TimebankEntity> timebankEntities) throws WFOException {
		try {
			// A null or empty list is rejected before any manager lookup, with CONFLICT as its
			// status.
			if ((timebankEntities == null) || (timebankEntities.isEmpty())) {
				throw new BusinessWFOException("Timebank Planner data list is empty", Response.Status.CONFLICT);
			}
			final WorkRuleManager wrm = WfmManagerFactory.getWorkRuleManager(context.isInWhatIfMode());

	        Collection<TimeBankPlannerData> timeBankPlannerData = getTimebankCollection(timebankEntities);

	        wrm.saveTimebankPlannerData(timeBankPlannerData);
		} catch (BusinessWFOException ex) {
			// Rethrown unchanged so the CONFLICT status is not swallowed by the generic catch
			// below.
			throw ex;
		} catch (Exception ex) {
    		logger.error(ex.getLocalizedMessage(), ex);
    		throw new SystemWFOException(ex.getLocalizedMessage());
		}		
	}
	
	private List<TimeBankPlannerData> getTimebankCollection(Collection<TimebankEntity> timebankEntities) throws WFOException {
		try {
			ArrayList<TimeBankPlannerData> timebankEntityList = new ArrayList<TimeBankPlannerData>();
			
			for (TimebankEntity tbEntity : timebankEntities) {
				TimeBankPlannerData tbPlannerData = new TimeBankPlannerData();
				String name = tbEntity.getName();
				int orgID = tbEntity.getOrgId();
				// Any exception while reading or parsing an entry falls to this method's catch.
				// One bad entry therefore fails the whole list, and no entries are returned.
				Date startTime = FormatUtils.iso8601SecPrecisionStringToDate(tbEntity.getStartTime());
				Date endTime = FormatUtils.iso8601SecPrecisionStringToDate(tbEntity.getEndTime());
				int dayOfWeek = tbEntity.getDayOfWeek();
								
				tbPlannerData.setName(name);
				tbPlannerData.setStartDate(startTime);
				tbPlannerData.setEndDate(endTime);
				tbPlannerData.setOrgId(orgID);
				tbPlannerData.setStartDayOfWeek(dayOfWeek);
				
	        	int[] timebankInfo = getTimebankHours(tbEntity.getWeekNum(), tbEntity.getWeekHour());

	        	tbPlannerData.setTimebankPlannerData(timebankInfo);
	        	timebankEntityList.add(tbPlannerData);
			}
			
			return timebankEntityList;
		} catch (Exception ex) {
    		logger.error(ex.getLocalizedMessage(), ex);
    		throw new SystemWFOException(ex.getLocalizedMessage());
		}	
	}
	
	private int[] getTimebankHours(String weekNum, String strWeekHour) throws WFOException {
	    // Splits on commas without trimming. "8,0,4" gives 8, 0, 4 followed by 51 zeros, while "
	    // 4" or an empty string makes parseInt throw, which becomes SystemWFOException.
	    String[] weekHourStr = strWeekHour.split(",");	    
	    // More than MAXNUM values throw ArrayIndexOutOfBoundsException. It is not caught here but
	    // by getTimebankCollection, which wraps it.
	    int[] weekHour = new int[MAXNUM];
	    
	    for (int i=0; i<weekHourStr.length; i++) {
        	try {
        		weekHour[i] = Integer.parseInt(weekHourStr[i]);
        	} catch (NumberFormatException nfex) {
        		logger.error(nfex.getLocalizedMessage(), nfex);
        		throw new SystemWFOException(nfex.getLocalizedMessage());
        	}
	    }
	        
        return weekHour;
	}
}
