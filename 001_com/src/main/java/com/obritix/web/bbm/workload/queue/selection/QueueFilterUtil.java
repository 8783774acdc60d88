/*
 * Keeps a user's queue filter choices (scheduling period, organization, media, campaign, combined
 * flag and a start/end time period) across requests by reading and writing them through
 * RequestContext. Persistent choices go into user properties as strings: IDs in their toString()
 * form and dates as epoch milliseconds, with "" standing for null so that each retrieve method
 * maps it back to null. The one-time campaign ID, the use-saved-dates flag and the Pulse zoom and
 * offsets are set as context attributes instead. storeDEToPulseParams turns an incoming ID string
 * into these stored values. The stored campaign ID is written through setSelectedCampaignID and
 * read through getSelectedCampaignID, which checks it against the user's visible campaigns.
 */
package com.obritix.web.bbm.workload.queue.selection;

import com.obritix.common.datatypes.ID;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.web.bbm.organization.OrganizationUtil;
import com.calbeno.web.wfm.WfmModelHandler;
import com.fenlevo.web.uif.system.RequestContext;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.TimeZone;

public class QueueFilterUtil
{
	/**
	 * Private keys for user properties, reached only through this class's store and retrieve
	 * methods.
	 */
	private static final String QUEUE_FILTER_ORG_ID = "QUEUE_FILTER_ORG_ID";
	private static final String QUEUE_FILTER_MEDIA_ID = "QUEUE_FILTER_MEDIA_ID";
	private static final String QUEUE_FILTER_CAMP_COMBINED = "QUEUE_FILTER_CAMP_COMBINED";
	/**
	 * The value under this key and the end-date key is either epoch milliseconds as decimal text
	 * or "".
	 */
	public static final String QUEUE_FILTER_CAMP_START_DATE = "QUEUE_FILTER_CAMP_START_DATE";
	public static final String QUEUE_FILTER_CAMP_END_DATE = "QUEUE_FILTER_CAMP_END_DATE";
	/**
	 * Keys for context attributes rather than user properties.
	 */
	private static final String QUEUE_FILTER_USE_ONCE_CAMP_ID = "QUEUE_FILTER_USE_ONCE_CAMP_ID";
	private static final String QUEUE_FILTER_USE_STORED_DATES = "QUEUE_FILTER_USE_STORED_DATES";
	public static final String QUEUE_FILTER_SCHEDULING_PERIOD_ID = "QUEUE_FILTER_SCHEDULING_PERIOD_ID";
	//Parameters for Pulse (brought in from DE)
	public static final String PULSE_ZOOM = "PULSE_ZOOM";
	/**
	 * Attribute keys set by storeDEToPulseParams, together with PULSE_ZOOM above.
	 */
	public static final String PULSE_DAY_OFFSET = "PULSE_DAY_OFFSET";
	public static final String PULSE_WEEK_OFFSET = "PULSE_WEEK_OFFSET";
	public static final String PULSE_IS_FROM_DE = "PULSE_IS_FROM_DE";
	
	/**
	 * Only static members, so no instances are created.
	 */
	private QueueFilterUtil(){}

	/**
	 * A null ID is stored as "", which retrieveSchedulingPeriodID reads back as null. The initial
	 * " " is always overwritten.
	 */
	public static void storeSchedulingPeriodID(RequestContext context, ID id) {
		String val =" ";
		if (id == null) {
			val = "";
		} else {
			val = id.toString();
		}
        context.setUserProperty(QUEUE_FILTER_SCHEDULING_PERIOD_ID, val , true);
	}
	
	public static ID retrieveSchedulingPeriodID(RequestContext context) {
		String val = context.getUserProperty(QUEUE_FILTER_SCHEDULING_PERIOD_ID);
		// An empty or missing property yields null, and any other string is wrapped in a new ID.
		return StringUtil.isEmpty(val) ? null : new ID( val );
	}	
	
	/**
	 * Uses the same "" for null encoding as storeSchedulingPeriodID, under the organization key.
	 */
	public static void storeOrgID(RequestContext context, ID id) {
		String val =" ";
		if (id == null) {
			val = "";
		} else {
			val = id.toString();
		}
        context.setUserProperty(QUEUE_FILTER_ORG_ID, val , true);
	}
	
	public static ID retrieveOrgID(RequestContext context) {
		String val = context.getUserProperty(QUEUE_FILTER_ORG_ID);
		return StringUtil.isEmpty(val) ? null : new ID( val );
	}	
	
	/**
	 * Goes through setSelectedCampaignID rather than a key of its own, so it shares the
	 * SELECTED_CAMPAIGN_ID property and writes only when the value changes.
	 */
	public static void storeCampaignID(RequestContext context, ID id) {
		String val =" ";
		if (id == null) {
			val = "";
		} else {
			val = id.toString();
		}
		setSelectedCampaignID(context, val);
	}
	
	/**
	 * Stored as a context attribute, not a user property. retrieveCampaignIDForOneTimeUse reads it
	 * back, with "" mapping to null.
	 */
	public static void storeCampaignIDForOneTimeUse(RequestContext context, ID id) {
		String val =" ";
		if (id == null) {
			val = "";
		} else {
			val = id.toString();
		}
		context.setAttribute( 5, QUEUE_FILTER_USE_ONCE_CAMP_ID, val );
	}	
	
	/**
	 * getSelectedCampaignID may clear the stored ID when the user cannot see that campaign, so
	 * this can return null even right after storeCampaignID.
	 */
	public static ID retrieveCampaignID(RequestContext context) {
		String val = getSelectedCampaignID(context);
		return StringUtil.isEmpty(val) ? null : new ID( val );
	}	
	
	/**
	 * Reads the organization chosen through OrganizationUtil, not the QUEUE_FILTER_ORG_ID key that
	 * storeOrgID writes.
	 */
	public static ID retrieveOrganizationID(RequestContext context) {
		String val = OrganizationUtil.getSelectedOrganizationID(context);
		return StringUtil.isEmpty(val) ? null : new ID( val );
	}		

	/**
	 * @return null when QUEUE_FILTER_USE_ONCE_CAMP_ID has not been set, otherwise the stored campaign ID.
	 */
	public static ID retrieveCampaignIDForOneTimeUse(RequestContext context) {
		String val = (String) context.getAttribute( 5, QUEUE_FILTER_USE_ONCE_CAMP_ID );
		return StringUtil.isEmpty(val) ? null : new ID( val );
	}
	
	/**
	 * Boxed and stored as a context attribute. A missing attribute later reads as false.
	 */
	public static void storeUseSavedDatesForOneTimeUse(RequestContext context, boolean bUseDates) {
		Boolean useDates = new Boolean(bUseDates);
		context.setAttribute( 5, QUEUE_FILTER_USE_STORED_DATES, useDates );
	}		

	/**
	 * @return the stored QUEUE_FILTER_USE_STORED_DATES flag, or false when it has not been set.
	 */
	public static boolean retrieveUseSavedDatesForOneTimeUse(RequestContext context) {
		Boolean useDates = (Boolean) context.getAttribute( 5, QUEUE_FILTER_USE_STORED_DATES );
		return ( (useDates == null) ? false : useDates.booleanValue() );
	}

	public static void storeIsCombined( RequestContext context, boolean isCombined )
	{
        String val = String.valueOf( isCombined );
        context.setUserProperty( QUEUE_FILTER_CAMP_COMBINED, val, true );
	}
	
	/**
	 * Only the exact string "true" counts, so a missing property or any other value gives false.
	 */
	public static boolean retrieveIsCombined( RequestContext context )
	{
		String val = context.getUserProperty( QUEUE_FILTER_CAMP_COMBINED );
		
		return ( "true".equals( val ) );		
	}

	/**
	 * Stores date.getTime() as decimal text; for example, 1000 ms after the epoch becomes "1000".
	 * A null date stores "", so retrieveTimePeriodStart returns null.
	 */
	public static void storeTimePeriodStart( RequestContext context, Date date )
	{
        String val = "";
        if( date != null )
            val = String.valueOf( date.getTime() );
        
        context.setUserProperty( QUEUE_FILTER_CAMP_START_DATE, val, true );		
	}

	public static Date retrieveTimePeriodStart( RequestContext context )
	{
		String val = context.getUserProperty( QUEUE_FILTER_CAMP_START_DATE );
		boolean isEmpty = StringUtil.isEmpty( val );
		
		// Long.parseLong throws NumberFormatException if the stored property is non-empty but not
		// a decimal long.
		return ( isEmpty ) ? null : new Date( Long.parseLong( val ) );
	}
	
	/**
	 * Mirrors storeTimePeriodStart under the end-date key.
	 */
	public static void storeTimePeriodEnd( RequestContext context, Date date )
	{
        String val = "";
        if( date != null )
            val = String.valueOf( date.getTime() );
        
        context.setUserProperty( QUEUE_FILTER_CAMP_END_DATE, val, true );		
	}
	
	public static Date retrieveTimePeriodEnd( RequestContext context )
	{
		String val = context.getUserProperty( QUEUE_FILTER_CAMP_END_DATE );
		boolean isEmpty = StringUtil.isEmpty( val );
		
		return ( isEmpty ) ? null : new Date( Long.parseLong( val ) );
	}	
	
	public static void storeMediaID(RequestContext context, ID id) {
		String val =" ";
		if (id == null) {
			val = "";
		} else {
			val = id.toString();
		}
        context.setUserProperty(QUEUE_FILTER_MEDIA_ID, val , true);
	}
	
	public static ID retrieveMediaID(RequestContext context) {
		String val = context.getUserProperty(QUEUE_FILTER_MEDIA_ID);
		return StringUtil.isEmpty(val) ? null : new ID( val );
	}

	/**
	 * A null or empty contextIDString returns without storing anything. A plain integer is taken
	 * as a scheduling period ID: its campaign and its start and end times are stored, the
	 * saved-dates flag is set, and lookup failures propagate to the caller. Any other string is
	 * parsed as the semicolon list spID;zoom;dayOffset;weekOffset;startDate;endDate, and that path
	 * also sets the Pulse attributes.
	 */
	public static void storeDEToPulseParams(RequestContext context, String contextIDString) throws Exception {
		if ((contextIDString==null) || (contextIDString.length()<=0)) return; //you should not be here w/o an ID
		int spID = Integer.MIN_VALUE;
		//contextIDString will either be a simple spID or several DE params separated by semicolons (;)
		try {
			//if successful, this is a simple spID
			spID = Integer.parseInt(contextIDString);
			//set up context...
			SchedulingPeriod sp = WfmModelHandler.getCoreCampaignManager(context).getSchedulingPeriodByID(new ID(spID));
			ID camID = sp.getCampaignID();
			QueueFilterUtil.storeCampaignID(context, camID);
			QueueFilterUtil.storeTimePeriodStart(context, sp.getStartTime());
			QueueFilterUtil.storeTimePeriodEnd(context, sp.getEndTime());
			QueueFilterUtil.storeUseSavedDatesForOneTimeUse(context, true);
		} catch (NumberFormatException nfe) {
			//it came in with more than just SPID, parse and save
			//zoom=day3 -OR- zoom=weekX
			String zoom = "day";
			//dayOffset=9
			Integer dayOffset = new Integer(0);
			//weekOffset=6
			Integer weekOffset = new Integer(0);
			Date startDate = null;
			Date endDate = null;
			String delim = ";";
			
			// returnDelims is true, so each ';' comes back as its own token, which lets two
			// adjacent ';' be read as an empty value. Values fall on even positions 0, 2, …, 10
			// and delimiters on odd ones.
			StringTokenizer st = new StringTokenizer(contextIDString, delim, true);
			String s;
			String previousToken = new String(delim);
			int whichParam = 0;
  
			try {
				boolean isEmptyValue = false;
				
				// Stops after position 10 (endDate), so any further tokens are ignored.
				while (st.hasMoreTokens() && whichParam <= 10) {
					s = st.nextToken();
					
					// Trace for "12;;9": "12" is position 0 and the first ';' is position 1. The
					// second ';' follows a ';', so it becomes an empty value at position 2 (zoom
					// keeps "day") and the counter jumps to 4, which makes "9" the dayOffset.
					// previousToken is not updated in this case and stays ';'.
					if ( (s.equals(delim)) && (previousToken.equals(delim)) ) {
						s = "";  //need to capture end
						isEmptyValue = true;
					}
					else
						previousToken = s;
					
					// Delimiters and empty values go straight to the counter update without
					// setting any parameter.
					if ( ( !(s.equals(delim)) ) && (!isEmptyValue) ) {
						switch ( whichParam ) {
							case 0: //simple SPID param, set and continue
									spID = Integer.parseInt(s);
									break;
							case 2: //zoom
									zoom = new String(s);
									break;
							case 4: //dayOffset
									dayOffset = new Integer(Integer.parseInt(s));
									break;
							case 6: //weekOffset
									if (!isEmptyValue) weekOffset = new Integer(Integer.parseInt(s));
									break;
							case 8: //startDate
									startDate = parseDate(s);
									break;
							case 10: //endDate
									endDate = parseDate(s);
									break;
							default:
									break;
						}
					}
					
					//tokens are every other param; an empty value also skips its missing delimiter position
					whichParam = whichParam + 1 + (isEmptyValue ? 1 : 0);
					isEmptyValue = false;
				}
				
				// A parsed scheduling period wins: its campaign and its own start and end times
				// replace any dates given in the string. Without one, the stored campaign is
				// cleared.
				if (spID != Integer.MIN_VALUE) {
					//coming in from DE with an SPID and some dates... take the camID from SPID, not from date overlap
					SchedulingPeriod sp = WfmModelHandler.getCoreCampaignManager(context).getSchedulingPeriodByID(new ID(spID));
					ID camID = sp.getCampaignID();
					QueueFilterUtil.storeCampaignID(context, camID);
					startDate = sp.getStartTime();
					endDate = sp.getEndTime();
				} else { //reset the camID
					QueueFilterUtil.storeCampaignID(context, null);
				}
				
				// Dates are stored only when both exist; otherwise the earlier stored dates stay
				// as they were.
				if ((startDate != null) && (endDate != null)) {
					//set values into context for use in the pulse page
					QueueFilterUtil.storeTimePeriodStart(context, startDate);
					QueueFilterUtil.storeTimePeriodEnd(context, endDate);
					QueueFilterUtil.storeUseSavedDatesForOneTimeUse(context, true);
				}	
				//Pulse page parameters
				context.setAttribute( 5, PULSE_ZOOM, zoom );
				// When the string omits them, the offsets default to 0 and the zoom set just above
				// defaults to "day".
				context.setAttribute( 5, PULSE_DAY_OFFSET, dayOffset );
				context.setAttribute( 5, PULSE_WEEK_OFFSET, weekOffset );
				//add a flag to know to grab these values quickly
				context.setAttribute( 5, PULSE_IS_FROM_DE, Boolean.TRUE );
		
			} catch (Exception ex) {
				// Any parse or lookup failure in this branch, such as a bad number or date, is
				// printed and the method returns, so the attributes after the failing step are not
				// set.
				ex.printStackTrace();
				return;
			}
		}
	}
	
	/**
	 * Parses yyyy-MM-dd'T'HH:mm:ss as GMT with a new formatter on each call. A ParseException
	 * reaches the catch in storeDEToPulseParams.
	 */
	private static Date parseDate(String s) throws ParseException
	{
		Date date = null;
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		df.setTimeZone(TimeZone.getTimeZone("GMT"));
		date = df.parse(s);
		return date;
	}	

    public static void setSelectedCampaignID( RequestContext context, String campaignID )
    {
        // getSelectedCampaignID never returns null, so equals always has a receiver. A null
        // argument therefore always differs and is written as "". The call itself may also clear a
        // stored ID the user cannot see.
        boolean persist = !getSelectedCampaignID( context ).equals( campaignID );
        if( persist )
        {
            if( campaignID == null )
                campaignID = "";
            // persist is always true at this point.
            context.setUserProperty( "SELECTED_CAMPAIGN_ID", campaignID, persist );  
        }
    }
    
    /**
     * Returns "" rather than null when nothing is stored or when the stored campaign is outside
     * the user's visible campaigns. In the second case the property is also reset to "".
     */
    public static String getSelectedCampaignID( RequestContext context )
    {
        String campaignID = context.getUserProperty( "SELECTED_CAMPAIGN_ID" );                
        //Clear out the stored campaign id if the current user doesn't have visibility into that campaign.
        if(campaignID != null && !campaignID.equals("")) {  //only get campaigns in user's scope
	        // If the visibility lookup throws, the exception is swallowed and the stored ID is
	        // returned unchecked.
	        try {
	        	Collection visibleCampIDs = WfmModelHandler.getCampaignIDsForUser(context, context.getUser());
	            if( !visibleCampIDs.contains(new ID(campaignID)))
	            {
                    context.setUserProperty( "SELECTED_CAMPAIGN_ID", "", true );
	            	campaignID = null;
	            }

	        }
	        catch (Exception e) {
	        	//do nothing just return campaign ID
	        }
        }
        return campaignID == null ? "" : campaignID;        
    }	
}
