package com.calbeno.web.fs.workrules.assignment;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.common.datatypes.Pair;
import com.obritix.common.util.StringUtil;
import com.obritix.common.util.TimeZoneUtil;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.vo.ValueObjectEffectivity;
import com.obritix.web.fs.keys.FsJavaScriptFileID;
import com.fenlevo.web.uif.pagecomponent.list.InsertableMultiColListPC;
import com.fenlevo.web.uif.pagecomponent.picker.date.DatePickerPC;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Extends InsertableMultiColListPC to provide effective date metadata of
 * deleted rows.
 */
public class EffectivityMultiColListPC extends InsertableMultiColListPC
{
	/**
	 * Separates the ID from its date metadata inside each removed-row entry, which are themselves
	 * comma-separated.
	 */
	private static final String ID_METADATA_DELIMITER = "$";
	
    private DatePickerPC datePickerPC;
	
	public EffectivityMultiColListPC(RequestContext context)
	{
		super(context);
		setJSMediator(FsJavaScriptFileID.EFFECTIVITY_TABLE);
		
        datePickerPC = new DatePickerPC(context, "effectivityMultiColDatePickerPC");
	}
	
	/**
	 * @return The IDs without the date metadata,
	 */
	public Collection<ID> getRemovedRowIDCollection()
	{
	    // Each entry may be "ID", "ID$end" or "ID$end$continuation"; only the ID part is kept.
	    Collection<String> idData = StringUtil.parseStringToCollection(m_removedRowIDs, ",");
	    Collection<ID> retVal = new ArrayList<ID>();

	    for (String id : idData)
	    {
    		String[] metaData = StringUtil.parseStringToArray(id, ID_METADATA_DELIMITER);
    		
    		//Keep only the ID part.
    		if (metaData.length > 0 && metaData[0].length() > 0)
    		{
    			retVal.add(new ID(metaData[0]));
    		}
	    }
	    
		return retVal;
	}
	
	/**
	 * @return A Map of the assignment IDs to effective start and end date data.  Item 0 in the
	 * value Pair corresponds to the effective end date of the period when the row was marked as
	 * deleted.  When a continuation date has been specified, this is set to item 1 in the Pair;
	 * otherwise it has no value.
	 */
	public Map<ID, Pair<LocalDate, LocalDate>> getRemovedRowMetadata()
	{
	    Map<ID, Pair<LocalDate, LocalDate>> retVal = new HashMap<ID, Pair<LocalDate, LocalDate>>();
	    
	    //The ID hidden input for deleted rows are of format:
	    //ID$effectiveEndDate$effectiveContinuationDate
	    Collection<String> idDataCol = StringUtil.parseStringToCollection(m_removedRowIDs, ",");
	    for (String idData : idDataCol)
	    {
	        //See if there is effective end date and continuation date metadata.
    		String[] metaData = StringUtil.parseStringToArray(idData, ID_METADATA_DELIMITER);
    		// A length of 4 or more matches no case, so such entries are dropped.
    		switch(metaData.length)
    		{
    			case 1:
		    		if (metaData[0].length() > 0)
		    		{
    			        ID id = new ID(metaData[0]);
    			        // No dates means the ID maps to null, not to a Pair.
    			        retVal.put(id, null);
		    		}
		    		break;
    			case 2:
		    		if (metaData[0].length() > 0)
		    		{
    			        ID id = new ID(metaData[0]);
    			        LocalDate effectiveEndDate = datePickerPC.convertStrToLocalDate(metaData[1]);
    			        // If the end date cannot be parsed, the whole entry is left out of the
    			        // map.
    			        if (effectiveEndDate != null)
    			        {
    			            retVal.put(id, new Pair<LocalDate, LocalDate>(effectiveEndDate, null));
		                }
		    		}
		    		break;
    			case 3:
		    		if (metaData[0].length() > 0)
		    		{
    			        ID id = new ID(metaData[0]);
    			        LocalDate effectiveEndDate = datePickerPC.convertStrToLocalDate(metaData[1]);
		                LocalDate effectiveContinuationDate = 
		                    datePickerPC.convertStrToLocalDate(metaData[2]);

		                // Both dates must parse; if either fails, the ID is left out.
		                if (effectiveEndDate != null && effectiveContinuationDate != null)
		                {
    			            retVal.put(id, new Pair<LocalDate, LocalDate>
    			            (
    			            	effectiveEndDate, effectiveContinuationDate
    			            ));
		                }
		    		}
		    		break;
    		}
	    }
	    
	    return retVal;
	}
	
	/**
	 * Modifies an assignment so that its start date covers the start of the view period if
	 * the given assignment starts inside the period.
	 * 
	 * @param assignmentToAdjust The assignment whose start date may be changed.
	 * @param viewStartDate The start of the view period.
	 * @param campaign Used to generate the assignment period start time.
	 */
	protected void adjustStartDateOfAssignmentToCoverStartOfViewPeriod
	(
		ValueObjectEffectivity assignmentToAdjust, Date viewStartDate, Campaign campaign
	)
	{
		if (viewStartDate != null && campaign != null)
		{
	        // The view date is taken as a GMT calendar date, then changed to an instant in the
	        // campaign's time zone for the comparison.
	        LocalDate localViewStartDate = new LocalDate(viewStartDate, TimeZoneUtil.GMT_TIMEZONE);
	        if (assignmentToAdjust.getStartTime() != null &&
		        assignmentToAdjust.getStartTime().after(localViewStartDate.getTime(campaign.getTimeZone())))
	        {
    	        //Assignment starts after the view start, so move its start back by one day.
    	        Calendar startCal = Calendar.getInstance();
    	        startCal.setTime(assignmentToAdjust.getStartTime());
    	        // Moves one calendar day in the JVM default time zone, once only, so a start
    	        // several days after the view start still stays after it.
    	        startCal.add(Calendar.DATE, -1);
    	        assignmentToAdjust.setStartTime(startCal.getTime());
	        }
		}
	}
	
	/**
	 * Modifies an assignment so that its end date lies inside the view period by moving
	 * it back one day when it ends after the view end.
	 * 
	 * @param assignmentToAdjust The assignment whose end date may be changed.
	 * @param viewEndDate The end of the view period.
	 * @param campaign Used to generate the assignment period start time.
	 */
	protected void adjustEndDateOfAssignmentToLieInsideViewPeriod
	(
		ValueObjectEffectivity assignmentToAdjust, Date viewEndDate, Campaign campaign
	)
	{
		if (viewEndDate != null && campaign != null)
		{
	        LocalDate localViewEndDate = new LocalDate(viewEndDate, TimeZoneUtil.GMT_TIMEZONE);
	        // A null end time is left unchanged, as is an end at or before the view end.
	        if (assignmentToAdjust.getEndTime() != null &&
		        assignmentToAdjust.getEndTime().after(localViewEndDate.getTime(campaign.getTimeZone())))
	        {
    	        Calendar endCal = Calendar.getInstance();
    	        endCal.setTime(assignmentToAdjust.getEndTime());
    	        endCal.add(Calendar.DATE, -1);
    	        assignmentToAdjust.setEndTime(endCal.getTime());
	        }
		}
	}
}
