/*
 * Drives the scheduling-period page of the web application by posting HtmlUnit form parameters to
 * /campaigns_settings_campaign. Each public method builds a parameter list with a private helper
 * and hands it to one shared SchedulingPeriodHttpRequest, which returns a
 * SchedulingPeriodPageResult. Most helpers start from the URLBuilderUtils default parameter set.
 * Each then adds a pageAction that picks the page operation and a selectedID naming the target.
 * The caller's WebClient goes straight to the request unchanged.
 */
package com.calbeno.systemtest.utils.sp;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.util.NameValuePair;
import com.calbeno.systemtest.utils.context.organization.OrganizationContext;
import com.calbeno.systemtest.utils.http.HttpRequestFactory;
import com.calbeno.systemtest.utils.http.schedulingperiod.SchedulingPeriodHttpRequest;
import com.calbeno.systemtest.utils.parser.model.schedulingperiod.SchedulingPeriodTestExt;
import com.calbeno.systemtest.utils.parser.schedulingperiod.SchedulingPeriodPageResult;
import com.calbeno.test.utils.DateUtils;
import com.calbeno.test.utils.http.ParametersMap;
import com.calbeno.test.utils.http.URLBuilderUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

public class LegacySchedulingPeriodPageUtils {

    /**
     * Fully qualified class name handed to HttpRequestFactory.getInstance, which looks up the
     * request object by this string.
     */
    private static final String SCHEDULING_PERIOD_HTTP_REQUEST = "com.calbeno.systemtest.utils.http.schedulingperiod.SchedulingPeriodHttpRequest";

    /**
     * Set once when the class loads and used by every public method, so all calls share one
     * request object.
     */
    private static SchedulingPeriodHttpRequest httpRequest;

    static{
        try{
            // Any failure here is rethrown unchecked, which makes class initialisation fail, so no
            // method of this class can run without a request object.
            httpRequest = (SchedulingPeriodHttpRequest) HttpRequestFactory.getInstance(SCHEDULING_PERIOD_HTTP_REQUEST);
        }catch(Exception e){
            throw new RuntimeException(e);
        }
    }

    /**
     * Builds the form for creating an empty period: pageAction SP_CREATE_ACTION with "createempty"
     * and employee data turned off. Only the campaign is selected, as "c:<campaignID>", because
     * the new period has no ID yet.
     */
    private static List<NameValuePair> getCreateParameters(SchedulingPeriod sp, int numOfWeeks) throws Exception {
        ParametersMap parameters = URLBuilderUtils.getParametersMapWithDefaultSet();
        SimpleDateFormat actual = new SimpleDateFormat("yyyy-mm-dd");
        SimpleDateFormat wanted = new SimpleDateFormat("dd/mm/yyyy");
        // Reparses the start date's string form with the first pattern and writes it with the
        // second, giving the text sent as campaignspstartdate.
        String reformatted = wanted.format(actual.parse(sp.getStartTimeLocal().toString()));
        parameters.put("campaignnumberofweeks", ""+numOfWeeks);
        parameters.put("campaignspstartdate", reformatted);
        parameters.put("campaigninitoptions", "createempty");
        parameters.put("CampaignCreateSPPM_createEmployeeDataFN", "false");
        parameters.put("selectedID", "c:"+sp.getCampaignID());
        parameters.put("campaignID", sp.getCampaignID().toString());
        parameters.put("dayboundaryinminutes", "1");
        parameters.put("pageAction", "SP_CREATE_ACTION");
        return parameters.toWebRequestParameters();
        
    }

    /**
     * Unlike the other helpers, this sends only pageAction NEW_ID_ACTION and selectedID, without
     * the default parameter set.
     */
    private static List<NameValuePair> getSelectParameters(SchedulingPeriod schedulingPeriod){
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new NameValuePair("pageAction", "NEW_ID_ACTION"));
        // Period and campaign are both named, for example period 12 in campaign 5 gives
        // "s:12,c:5".
        parameters.add(new NameValuePair("selectedID", String.format("s:%s,c:%s", schedulingPeriod.getID(), schedulingPeriod.getCampaignID())));
        return parameters;
    }

    /**
     * Posts DELETE_ACTION against the same "s:<periodID>,c:<campaignID>" selection used by select
     * and edit.
     */
    private static List<NameValuePair> getDeleteParameters(SchedulingPeriod schedulingPeriod){
        ParametersMap parameters = URLBuilderUtils.getParametersMapWithDefaultSet();
        parameters.put("pageAction", "DELETE_ACTION");
        parameters.put("selectedID", String.format("s:%s,c:%s", schedulingPeriod.getID(), schedulingPeriod.getCampaignID()));
        return parameters.toWebRequestParameters();
    }
    
    /**
     * Builds a one-week create request that copies the given period ("createfromselected", with
     * its ID as the previous period) and also copies employee data. The new start date is written
     * as month/day/year.
     */
    private static List<NameValuePair> getCloneParameters(SchedulingPeriod schedulingPeriod,Date startTime){
        ParametersMap parameters = URLBuilderUtils.getParametersMapWithDefaultSet();
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
        parameters.put("pageAction", "SP_CREATE_ACTION");
        parameters.put("campaignnumberofweeks", "1");
        parameters.put("campaigninitoptions", "createfromselected");
        parameters.put("campaignspstartdate",  dateFormat.format(startTime));
        parameters.put("bChk_CampaignCreateSPPM_createEmployeeDataFN", "true");
        parameters.put("CampaignCreateSPPM_createEmployeeDataFN", "true");
        parameters.put("campaigninitoptionscampaigncreateprevperiod", schedulingPeriod.getID().toString());
        parameters.put("campaignID", schedulingPeriod.getCampaignID().toString());
        parameters.put("dayboundaryinminutes", "0");
        parameters.put("selectedID", "c:"+schedulingPeriod.getCampaignID().toString());  
        return parameters.toWebRequestParameters();    	
    }

    /**
     * Builds a page refresh (SP_REFRESH_HOO_WITH_ORG_ACTION) that switches the period's
     * organization while sending fixed time zone, day boundary and week start values. The boolean
     * flags are taken from the period itself.
     */
    private static List<NameValuePair> getEditOrgParameters(SchedulingPeriod schedulingPeriod, Organization org){
        ParametersMap parameters = URLBuilderUtils.getParametersMapWithDefaultSet();
        // Marks hours-of-operation days 1 to 7 as present but not edited, so the refresh leaves
        // the daily hours alone.
        for (int i=1; i<=7; i++){
            parameters.put("HooIsActive"+i+"__hidden", "true");
            parameters.put("HooIsActive"+i+"__edited", "false");
        }
        parameters.put("description", schedulingPeriod.getDescription());
        parameters.put("spOrgSelectorPCHiddenValue", org.getID());
        parameters.put("spOrgSelectorPCDisplayValue", org.getName());
        parameters.put("spOrgSelectorPC__edited", "false");
        parameters.put("spdayboundary", "12:00 AM");
        parameters.put("sptimezoneid", "America/Los_Angeles");
        parameters.put("spweekstartday", "2");
        parameters.put("sporigweekstartday", "2");
        parameters.put("HooDayBoundary", "0");
        parameters.put("bChk_skillbased", schedulingPeriod.getSkillBased());
        parameters.put("skillbased", schedulingPeriod.getSkillBased());
        parameters.put("bChk_usingAllEmployees", schedulingPeriod.isUsingAllEmployees());
        parameters.put("usingAllEmployees", schedulingPeriod.isUsingAllEmployees());
        parameters.put("isWorkpaneMode", "true");
        parameters.put("isAddMode", "false");
        parameters.put("pageAction", "SP_REFRESH_HOO_WITH_ORG_ACTION");
        parameters.put("selectedID", String.format("s:%s,c:%s", schedulingPeriod.getID(), schedulingPeriod.getCampaignID()));
        // The time-period dropdown value is start and end in epoch milliseconds joined by a dash,
        // for example 1000 and 2000 give "1000-2000".
        String time = schedulingPeriod.getStartTime().getTime()+"-"+schedulingPeriod.getEndTime().getTime();
        parameters.put("timePeriodSelectorPC__dropdown__input",time);
        return parameters.toWebRequestParameters();
    }

    /**
     * <p/>
     * Delete Scheduling Period
     */
    public static SchedulingPeriodPageResult deleteSchedulingPeriod(WebClient webClient, SchedulingPeriod schedulingPeriod) throws Exception{
        List<NameValuePair> parameters = getDeleteParameters(schedulingPeriod);
        return httpRequest.doPostRequest(webClient, "/campaigns_settings_campaign", parameters);
    }

    /**
     * <p/>
     * Create Scheduling Period
     */
    public static SchedulingPeriodPageResult createSchedulingPeriod(WebClient webClient, SchedulingPeriod sp, int numWeeks) throws Exception{
        List<NameValuePair> parameters = getCreateParameters(sp,numWeeks);
        return httpRequest.doPostRequest(webClient, "/campaigns_settings_campaign", parameters);
    }

    /**
     * Clone Scheduling Period
     */
    public static SchedulingPeriodPageResult cloneSchedulingPeriod(WebClient webClient, SchedulingPeriod schedulingPeriod, Date startTime) throws Exception{
        List<NameValuePair> parameters = getCloneParameters(schedulingPeriod, startTime);
        return httpRequest.doPostRequest(webClient, "/campaigns_settings_campaign", parameters);
    }



    /**
     * Edit Scheduling Period Org
     */
    public static SchedulingPeriodPageResult editSchedulingPeriodOrg(WebClient webClient, SchedulingPeriod schedulingPeriod, Organization organization) throws Exception{
        List<NameValuePair> parameters = getEditOrgParameters(schedulingPeriod, organization);
        return httpRequest.doPostRequest(webClient, "/campaigns_settings_campaign", parameters);
    }

    /**
     * Select Scheduling Period
     */
    public static SchedulingPeriodPageResult selectSchedulingPeriod(WebClient webClient, SchedulingPeriod schedulingPeriod) throws Exception{
        List<NameValuePair> parameters = getSelectParameters(schedulingPeriod);

        return httpRequest.doPostRequest(webClient, "/campaigns_settings_campaign", parameters);
    }

    /**
     * Edit Scheduling Period ( Save Action )
     */
    public static SchedulingPeriodPageResult editSchedulingPeriod(WebClient webClient, SchedulingPeriodTestExt sp, OrganizationContext orgContext) throws Exception{
        List<NameValuePair> parameters = getEditParameters(sp, orgContext);
        return httpRequest.doPostRequest(webClient, "/campaigns_settings_campaign", parameters);
    }

    /**
     * Builds the SAVE_ACTION form from the test model, sending description, skill flag, hours of
     * operation, time zone, day boundary, employee flag and linked organizations.
     */
    private static List<NameValuePair> getEditParameters(SchedulingPeriodTestExt sp, OrganizationContext orgContext) {
        // The default map is turned into a list first, and every later field is appended to it in
        // order.
        List<NameValuePair> params = URLBuilderUtils.getParametersMapWithDefaultSet().toWebRequestParameters();
        params.add(new NameValuePair("pageAction", "SAVE_ACTION"));
        params.add(new NameValuePair("selectedID", String.format("s:%s,c:%s", sp.getID(), sp.getCampaignID())));
        params.add(new NameValuePair("bChk_skillbased", ""+sp.getSkillBased()));  
        params.add(new NameValuePair("skillbased", ""+sp.getSkillBased()));    
        params.add(new NameValuePair("description", ""+sp.getDescription()));    

        params.add(new NameValuePair("HooDayBoundary", "60"));  
        // Form fields are numbered 1 to 7 while the hours-of-operation accessors are 0-based,
        // hence i-1 for each day.
        for(int i=1; i<=7;i++) {
            params.add(new NameValuePair("HooStart"+i, DateUtils.timeMinutesTo12HoursStr(sp.getHoursOfOperation().getDayHooStart(i-1)))); 
            params.add(new NameValuePair("HooEnd"+i, DateUtils.timeMinutesTo12HoursStr(sp.getHoursOfOperation().getDayHooEnd(i-1))));  
            params.add(new NameValuePair("HooIsActive"+i+"__edited", ""+sp.getHoursOfOperation().isDayActive(i-1)));  
            params.add(new NameValuePair("HooIsActive"+i+"__hidden", "true"));  
            // The "__input" field is added only for active days, matching a browser form where an
            // unchecked checkbox is not submitted.
            if(sp.getHoursOfOperation().isDayActive(i-1)) {
                params.add(new NameValuePair("HooIsActive"+i+"__input", "checked"));  
            }
        }
        params.add(new NameValuePair("sptimezoneid", sp.getTimeZone().getID()));  
        params.add(new NameValuePair("spdayboundary", sp.getDayBoundaryStr()));   
        params.add(new NameValuePair("usingAllEmployees", ""+sp.isUsingAllEmployees()));
        params.add(new NameValuePair("sporigweekstartday", "2"));

        params.add(new NameValuePair("spweekstartday", "2")); 
        params.add(new NameValuePair("spOrgSelectorPC__edited", "true"));
        params.add(new NameValuePair("isWorkpaneMode", "true"));
        params.add(new NameValuePair("isAddMode", "false"));
        params.add(new NameValuePair("spOrgSelectorPCDisplayDelim", "\n")); 
        params.add(new NameValuePair("spOrgSelectorPCDisplayValue", "")); 
        // Linked organization IDs are sent comma-separated, for example IDs 3 and 7 give "3,7". A
        // null list sends an empty string.
        String orgIds = sp.getOrgs() == null ? "" : sp.getOrgs().stream().map(ID::toString).collect(Collectors.joining(","));
        params.add(new NameValuePair("spOrgSelectorPCHiddenValue", orgIds)); 

        // The selected time period is the current week, starting on the organization's week start
        // day and ending 7 days later. It is sent in the same "start-end" millisecond form as the
        // org edit.
        Date start = DateUtils.getCurrentWeekStartDate(orgContext.getOrganizationWeekStartDay());
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(start);
        calendar.add(Calendar.DAY_OF_WEEK, 7);
        Date end = calendar.getTime();
        params.add(new NameValuePair("timePeriodSelectorPC__dropdown__input", start.getTime()+"-"+end.getTime()));   
        return params;
    }
}
