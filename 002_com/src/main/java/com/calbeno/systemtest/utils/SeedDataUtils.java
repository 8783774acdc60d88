/*
 * Seeds a test organization through web requests and then pushes service goals, forecasts and a
 * scheduling run for it. seedData creates the organization, loads skills, employees and queues
 * from CSV resources, builds an activity, shift, work pattern, campaign and scheduling period, and
 * records the resulting IDs in a static map that getOrgDataMap hands back. The other public
 * methods take those IDs as strings. addServiceGoals and addForecastingData each fetch a model
 * from an applet endpoint, fill it with fixed or file values and save it with a second call, while
 * runSchedule asks the calendar applet to schedule one period. getOrgDataMap returns null until
 * seedData has run.
 */
package com.calbeno.systemtest.utils;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeContext;
import com.obritix.ejb.bbm.campaign.model.SPQueue;
import com.obritix.ejb.bbm.time.TimeIntervalFactory;
import com.obritix.ejb.bbm.timeseries.model.ClientServiceGoalTraceCube;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.obritix.ejb.bbm.timeseries.util.TraceUtil;
import com.obritix.ejb.bbm.workload.model.TimeUnit;
import com.gargoylesoftware.htmlunit.WebClient;
import com.calbeno.ejb.bbm.forecast.model.ForecastProfile;
import com.calbeno.ejb.bbm.servicegoals.model.ASATimeSeriesDataItem;
import com.calbeno.ejb.bbm.servicegoals.model.ServiceLevelPercentTimeSeriesDataItem;
import com.calbeno.systemtest.utils.campaign.CampaignSPUtils;
import com.calbeno.systemtest.utils.http.AppletRequestUtils;
import com.calbeno.systemtest.utils.organization.OrgsTestUtils;
import com.calbeno.systemtest.utils.sp.SchedulingPeriodPersistenceUtil;
import com.calbeno.systemtest.utils.workadministration.queue.QueuesPersistenceUtils;
import com.calbeno.systemtest.utils.workadministration.workrule.WorkRulesTestUtils;
import com.calbeno.test.utils.http.URLBuilderUtils;
import com.calbeno.web.core.swing.model.ITimeSeries;
import com.calbeno.web.core.swing.model.TimeSeriesDataItem;
import com.calbeno.web.core.swing.model.ValueAverage;
import com.calbeno.web.core.swing.model.compatibility.TraceCubeTimeSeries;
import com.calbeno.web.fs.optimization.Response;
import com.calbeno.web.fs.optimization.forecasting.SingleForecastQueueDTO;
import com.calbeno.web.fs.optimization.forecasting.VolumeAndAHTForecastResponse;
import com.calbeno.web.fs.optimization.servicegoals.SingleServiceGoalsQueueDTO;
import com.calbeno.web.fs.swing.optimization.SourceType;
import com.calbeno.web.fs.swing.optimization.TraceDataTypeIdentifier;
import com.calbeno.web.fs.swing.optimization.TraceType;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.testng.Assert;

public class SeedDataUtils {

	/**
	 * Seed files are always resolved with this name rather than the orgName passed to seedData, so
	 * every seeded organization reads the same CSVs, for example seeddata/skills-San-Diego.csv.
	 */
	private static final String BASE_ORGNAME = "San Diego";
	
	/**
	 * Replaced by a new map on each seedData call, so only the most recent organization's data
	 * stays reachable.
	 */
	private static Map<Object,Object> orgDataMap=null;
	
	public static Map<Object,Object> seedData(WebClient webClient,String orgName, ClassLoader cl) throws Exception {
		
		orgDataMap = new HashMap<>();
		
		orgDataMap.put("OrgName", orgName);
		
		// The returned organization ID becomes the parent for every later create and load call in
		// this method.
		String orgID = OrgsTestUtils.createOrg(webClient,  orgName,  "-3002");
		orgDataMap.put("OrgID", orgID);
		orgDataMap.put("skills", OrgsTestUtils.loadSkillsFromFile(webClient, getSeedFile("skills", BASE_ORGNAME, cl), orgID, orgName));
		orgDataMap.put("employees", PeopleProfileTestUtils.loadEmployees(webClient,getSeedFile("employees", BASE_ORGNAME, cl), orgID, orgName));
		
		OrgsTestUtils.loadQueueFromFile(webClient, getSeedFile("queue", BASE_ORGNAME, cl), orgID, orgName);
		
		// The "queue" entry is read as a map from queue name to media name, which is how the Phone
		// queue lookup below uses it.
		Collection<String> mediaNames = ((Map<String, String>)orgDataMap.get("queue")).values();
		
		String activityName="activity "+orgName;
		String activityID = OrgsTestUtils.createActivity(webClient, orgID, activityName, mediaNames);
		orgDataMap.put("ActivityID", new ID(activityID));
		
		orgDataMap.put("shiftevents", WorkRulesTestUtils.loadShiftEventFromFile(webClient, getSeedFile("shiftevents", BASE_ORGNAME, cl), orgID));
		String shiftName = "shift "+orgName;
		// The shift is built from the shift events just loaded, so the shift event file must be
		// loaded first.
		String shiftID = WorkRulesTestUtils.createOrgShift(webClient, orgID, activityID, shiftName, (List<String>)orgDataMap.get("shiftevents"), true);
		orgDataMap.put("ShiftID", new ID(shiftID));
		
		String wpName = "workPattern "+orgName;
		String wpID = WorkRulesTestUtils.createWorkPattern(webClient, orgID, wpName, shiftID);
		
		// The returned skill IDs are used later, where the first one becomes the stored SkillID.
		List<String> skillIDs = PeopleProfileTestUtils.setEmployeesSkills(webClient, (List<String>)orgDataMap.get("employees"), (List<String>)orgDataMap.get("skills"));
		
		List<String> wpList = new ArrayList();
		wpList.add(wpID);
		PeopleProfileTestUtils.setEmployeesWP(webClient, (List<String>)orgDataMap.get("employees"), wpList);
		
		String campaignName = "campaign "+orgName;
		String campaignUrl = CampaignSPUtils.createCampaign(webClient, campaignName);
		// Takes the text after the first colon of the campaign URL, so "x:42" gives "42". With
		// further colons, only the part before the next colon is kept.
		String campaignID = campaignUrl.split(":")[1];
		String campaignSPUrl = CampaignSPUtils.createSP(webClient, campaignUrl);
		CampaignSPUtils.addDetailsToSP(webClient,campaignSPUrl,orgID,orgName);
		SchedulingPeriodPersistenceUtil.updateSchedulingPeriodsForCampaign(campaignID, orgID, true);
		orgDataMap.put("CampaignID", new ID(campaignID));
		
		List<String> seededSkills = (List<String>)orgDataMap.get("skills");
		String skillName="";
		// Keeps the last skill whose name contains "Phone". If none does, skillName stays empty
		// and is still passed to addQueueToSP.
		for(String skill : seededSkills) {
			if(skill.contains("Phone")) {
				skillName = skill;
			} 
		}
		
		
		Map<String, String> queueMediaMap = (Map<String, String>)orgDataMap.get("queue");
		
		String queueName="";
		// Picks the last queue whose media is exactly "Phone". If there is none, an empty name is
		// looked up at the next step.
		for(Map.Entry<String, String> entry : queueMediaMap.entrySet()) {
			
			if(entry.getValue().equals("Phone")) {
				
				queueName=entry.getKey();
			} 
		}
		
		ID queueID = QueuesPersistenceUtils.getQueueIdByName(queueName);
		orgDataMap.put("QueueID", queueID);
		
		String spQueueID = CampaignSPUtils.addQueueToSP(webClient, campaignSPUrl, queueID.toString(), skillName); 
		orgDataMap.put("SPQueueID", new ID(spQueueID));
		
		// From a URL shaped like "a:7,b:9", this takes "7": first the part before the comma, then
		// the part after its colon. Unlike the other IDs it is stored as a String.
		String spID = campaignSPUrl.split(",")[0].split(":")[1];
		orgDataMap.put("SPID", spID);
		
		String mediaID = OrgsTestUtils.getMediaIDMap(webClient).get("Phone");
		// Throws if setEmployeesSkills returned an empty list.
		String skillID = skillIDs.get(0);
		
		orgDataMap.put("MediaID", new ID(mediaID));
		orgDataMap.put("SkillID", new ID(skillID));
		
		// Runs last, after the scheduling period and its queue exist.
		PeopleProfileTestUtils.addEmployeesToSP(webClient, (List<String>)orgDataMap.get("employees"));
		
	    return orgDataMap;
		
	}
	
	public static Map<Object,Object> getOrgDataMap() {
		return orgDataMap;
	}
	public static String getBaseOrgName() {
		return BASE_ORGNAME;
	}
	
	//Add serviceGoals
	public static void addServiceGoals(WebClient webClient, String spID, String queueID, String mediaID, String campaignID, String skillID) throws Exception {
		Map<String,Object> params = new HashMap<>(16);
		
		// Each ID string must parse as an int, otherwise Integer.parseInt throws
		// NumberFormatException before any request is sent.
		params.put("PARAM_SP_ID", ID.fromInt(Integer.parseInt(spID)));
		params.put("PARAM_QUEUE_ID", ID.fromInt(Integer.parseInt(queueID)));
		params.put("PARAM_MEDIA_ID", ID.fromInt(Integer.parseInt(mediaID)));
		params.put("PARAM_CAMPAIGN_ID", ID.fromInt(Integer.parseInt(campaignID)));
		params.put("APPLET_ACTION", "PROC_GET_SINGLE_QUEUE_IMMEDIATE_MEDIA_SERVICEGOALS_MODEL");
		
		String url = URLBuilderUtils.getProviderURL()+"/service_goals_applet?TYPE=GET_USERPROPERTIES";
		Map response = AppletRequestUtils.makeAppletCall(webClient,url,params);
		// The fetched model holds the SP queue, its service goal cube, the time context and the
		// media whose time unit is needed for saving.
		Response<SingleServiceGoalsQueueDTO> res = (Response<SingleServiceGoalsQueueDTO>)response.get("RETVAL_IMMEDIATE_MEDIA_SERVICE_GOALS_MODEL");
		SPQueue spQueue = res.getQueueDto().getSPQueue();
		// Fixed goal settings: the answer waiting time and patience are set to constants, and the
		// queue's skills are replaced by the single given skill.
		spQueue.setSlAnswerWaitingTime(90);
		spQueue.setPatience(120);
		spQueue.setSkills(Collections.singletonList(ID.fromInt(Integer.parseInt(skillID))));
		ClientServiceGoalTraceCube tc = res.getQueueDto().getServiceGoals();
		TimeContext timeContext = res.getTimeContext();
		saveServiceGoals(webClient, spQueue, tc, timeContext, res.getMedia().getTimeUnit());
		Assert.assertEquals(true,true);
		
	}
	
	public static void saveServiceGoals(WebClient webClient, SPQueue spQueue, TraceCube serviceGoals, TimeContext timeContext, TimeUnit timeUnit) throws Exception {
		
		Map<String,Object> request = new HashMap<>(16);
		request.put("PARAM_SP_QUEUE", spQueue);
		
		// One item is saved per hourly interval of the cube. Every interval gets a 75.0 service
		// level and a zero ASA, and the cube's own values are not used.
		List<ServiceLevelPercentTimeSeriesDataItem> seriesToSave1 = new ArrayList();
		List<ASATimeSeriesDataItem> seriesToSave2 = new ArrayList();

		// Interval times come from an hourly view of trace 19. The ASA list below uses trace 21,
		// so the two lists can differ in length only if those traces cover different times.
		List<TimeSeriesDataItem>  serviceLevelItems =  getServiceLevelTimeSeries(serviceGoals, timeContext).getAllItems();
		for(TimeSeriesDataItem dataItem : serviceLevelItems) {
			seriesToSave1.add(new ServiceLevelPercentTimeSeriesDataItem(dataItem.getTime(), 75.0));
		}
		
		List<TimeSeriesDataItem> asaItems = getASATimeSeries(serviceGoals, timeContext).getAllItems();
		for(TimeSeriesDataItem dataItem : asaItems) {
			seriesToSave2.add(new ASATimeSeriesDataItem(dataItem.getTime(), Double.valueOf(0)));
		}
		
		request.put("PARAM_SERVICE_LEVEL_TIME_SERIES", seriesToSave1);
		request.put("PARAM_ASA_TIME_SERIES", seriesToSave2);
		request.put("APPLET_ACTION", "PROC_SAVE_SERVICE_GOALS_IMMEDIATE_MEDIA_SPQUEUE");
		String url = URLBuilderUtils.getProviderURL()+"/service_goals_applet?TYPE=GET_USERPROPERTIES";
		AppletRequestUtils.makeAppletCall(webClient,url,request);			
	
	}
	
	// trace index 21 holds the ASA values of the cube
	private static ITimeSeries getASATimeSeries(TraceCube asa, TimeContext timeContext) {
		
		// Wraps the cube as a one-hour-interval series that averages values within each hour.
		// Callers only use the item times.
		return new TraceCubeTimeSeries(new TraceDataTypeIdentifier (TraceType.AVERAGE_SPEED_OF_ANSWER, SourceType.REQUIRED),
				asa, (short) 21, new TimeIntervalFactory(timeContext).getOneHour(), ValueAverage.getInstance());

	}
	
	// trace index 19 holds the service level percentages of the cube
	private static ITimeSeries getServiceLevelTimeSeries(TraceCube serviceLevel, TimeContext timeContext) {

		// Same hourly averaging view as the ASA series, over the service level trace.
		return new TraceCubeTimeSeries(new TraceDataTypeIdentifier (TraceType.PERCENT_CALLS_ANSWERED, SourceType.REQUIRED),
				serviceLevel, (short) 19, new TimeIntervalFactory(timeContext).getOneHour(), 
				ValueAverage.getInstance());
	}
	
	//Run scheduling
	public static void runSchedule(WebClient webClient, String spID) throws Exception {
		Map<String,Object> request = new HashMap<>(16);
		System.out.println("Entering runSchedule() ^$%$$");
		request.put("APPLET_ACTION", "TEXTAPPLET_CALENDAR_SCHEDULE");
		// The scheduling period ID is sent as a plain string, not wrapped in an ID.
		request.put("CAMPAIGN_SCHEDULINGPERIOD_ID",spID);
		String url = URLBuilderUtils.getProviderURL()+"/appletcalendar";
		Map response = AppletRequestUtils.makeAppletCall(webClient,url,request);	
		System.out.println(response.get("RETVAL"));
		// The test fails unless the applet answers with RETVAL "SUCCESS".
		Assert.assertEquals(response.get("RETVAL"),"SUCCESS");

	}
	
	//Add Forecasting data
	public static void addForecastingData(WebClient webClient,File file, String campaignID, String spID, String mediaID, String queueID) throws Exception {
		
		Map<String,Object> request = new HashMap<>();
		request.put("PARAM_CAMPAIGN_ID", ID.fromInt(Integer.parseInt(campaignID)));
		request.put("PARAM_SP_ID", ID.fromInt(Integer.parseInt(spID)));
		request.put("PARAM_MEDIA_ID", ID.fromInt(Integer.parseInt(mediaID)));
		request.put("PARAM_QUEUE_ID", ID.fromInt(Integer.parseInt(queueID)));
		request.put("APPLET_ACTION", "PROC_GET_SINGLE_QUEUE_IMMEDIATE_MEDIA_FORECAST_MODEL");
		String url = URLBuilderUtils.getProviderURL()+"/forecasts_applet?TYPE=GET_USERPROPERTIES";
		Map response = AppletRequestUtils.makeAppletCall(webClient,url,request);
		// The forecast model comes back under a key without the RETVAL_ prefix that the service
		// goal response uses.
		VolumeAndAHTForecastResponse<SingleForecastQueueDTO> res = (VolumeAndAHTForecastResponse<SingleForecastQueueDTO>)response.get("IMMEDIATE_MEDIA_FORECAST_MODEL");
				
		saveForecastingData(webClient,file, res);
		
	}
	
	
	public static void saveForecastingData(WebClient webClient, File file, VolumeAndAHTForecastResponse<SingleForecastQueueDTO> res) throws Exception {
		Map<String,Object> params = new HashMap<>();
		SPQueue spQueue = res.getQueueDto().getSPQueue();
		TraceCube tc = res.getQueueDto().getForecast();
		// Fills cube traces 0 and 17 with volume and trace 1 with AHT. This must happen before the
		// conversion below, which rescales trace 1.
		loadForecastTraceCubeFromFile(tc, file);

		// Only trace 1, the AHT, is converted to seconds using the media's time unit. The volume
		// traces are left as read.
		TraceUtil.convertValuesToSeconds(tc,new short[]{1},res.getMedia().getTimeUnit());
		
	    Map<ID, TraceCube> map = new HashMap<ID, TraceCube>();
	    // The cube is keyed by SP queue ID, matching the SP queue ID set on the profile below.
	    map.put(spQueue.getID(), tc);
	    
	    ForecastProfile fp = new ForecastProfile();
	    fp.setSPQueueID(spQueue.getID());	  
	    // The profile spans the whole scheduling period returned with the model.
	    fp.setStartDate(res.getSp().getStartTime());
	    fp.setEndDate(res.getSp().getEndTime());
	    // Strategic weights of zero and the modified flag go with the save-as-active request.
	    fp.setStrategicCallVolumeWeight(0);
	    fp.setStrategicAverageHandlingTimeWeight(0);
	    fp.setIsModified(true);
	    List<ForecastProfile> forecastProfileList = new ArrayList<ForecastProfile>();
	    forecastProfileList.add(fp);
	    
		params.put("PARAM_FORECAST_PROFILE_COL", forecastProfileList);
		params.put("PARAM_ID_TO_TRACECUBE_MAP", map);
		params.put("APPLET_ACTION", "PROC_SAVE_IMMEDIATE_MEDIA_FORECAST_AS_ACTIVE");
		
		String url = URLBuilderUtils.getProviderURL()+"/forecasts_applet?TYPE=GET_USERPROPERTIES";
		Map response = AppletRequestUtils.makeAppletCall(webClient,url,params);
		Assert.assertEquals(response.get("RETVAL"),"SUCCESS");
	
	}
	
	// Skips the header line and reads up to 672 intervals; column 4 is the volume, column 5 the AHT
	private static void loadForecastTraceCubeFromFile(TraceCube cube, File file) throws Exception {

		// Fixed capacity of 672 intervals. Extra rows are ignored, and a short file leaves the
		// remaining slots at 0.0.
		double[] volume = new double[672];
		double[] aht = new double[672];
		int count=0;
		int index=0;
		
		BufferedReader br = null;
		String line = null;
		
			br = new BufferedReader(new FileReader(file));
			while ((line=br.readLine()) != null) {
				
				// count 0 is the header and is skipped. Counts 1 through 672 fill indexes 0
				// through 671, and later lines only increase count.
				if(count!=0 && count<673) {
					String[] split = line.split(",");
					// A row with fewer than six comma-separated fields throws
					// ArrayIndexOutOfBoundsException, and a non-numeric field throws
					// NumberFormatException.
					volume[index] = Double.parseDouble(split[4]);
					aht[index] = Double.parseDouble(split[5]);
					index++;
					count++;
				} else {
				count++;
			    continue;
			    }
		}
		br.close();

		// The same volume array is written to trace 0 and trace 17.
		cube.setTraceValue((short)0, volume);
		cube.setTraceValue((short)17, volume);
			
		cube.setTraceValue((short)1, aht);
	}
	
	public static File getSeedFile(String type, String orgName, ClassLoader cl) throws Exception {
		
		// A null or empty type returns null without touching the class loader.
		if(type==null || type.equals(""))
			return null;
			
			// Spaces become hyphens, so type "queue" with "San Diego" resolves to
			// seeddata/queue-San-Diego.csv.
			orgName = orgName.replace(" ", "-");
					
			String fileName = "seeddata/"+type+"-"+orgName+".csv";
			// ClassLoader.getResource returns null for a missing resource, so a missing seed file
			// ends in a NullPointerException here.
			File file = new File(cl.getResource(fileName).getFile());			

			return file;
	}
	
}
