/*
 * Builds and processes the project rule edit form for a selected organization or campaign.
 * loadData fetches the rules being acted on, together with their organizations, campaigns and
 * activities, and resolves the target time zone and day boundary offset. initForm then lays out
 * fields seeded from the first loaded rule, keeps only activities carrying Project media, and
 * builds one start-time picker per weekday from the hours-of-operation assignments. On submit,
 * validate calls getProjectRule, which writes the inputs back onto the loaded rule objects; when
 * several rules are edited together it touches only the fields the user changed. The two inner
 * components report edits through hidden '__edited' inputs that client script sets and
 * extractParameters reads back, while the duration spinner reaches every start-time table through
 * the shared browser array startTimeTableArr.
 */
package com.calbeno.web.fs.workrules;

import com.obritix.common.datatypes.Duration;
import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeContext;
import com.obritix.common.datatypes.TimeOfDay;
import com.obritix.common.util.BPMessageFormat;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.campaign.model.CampaignHOO;
import com.obritix.ejb.bbm.campaign.model.CampaignOrg;
import com.obritix.ejb.bbm.time.TimeContextFactory;
import com.obritix.ejb.bbm.vo.HOOAssignment;
import com.obritix.ejb.bbm.workload.model.Media;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workresource.model.OrganizationHOO;
import com.obritix.ejb.bbm.workrules.ejb.WorkRuleManager;
import com.obritix.ejb.bbm.workrules.model.ProjectRules;
import com.obritix.ejb.bbm.workrules.model.ProjectStart;
import com.obritix.ejb.bbm.workrules.model.ProjectStart.WeekDay;
import com.obritix.web.bbm.activity.ActivityModelHandler;
import com.obritix.web.bbm.campaign.CampaignModelHandler;
import com.obritix.web.bbm.organization.OrganizationModelHandler;
import com.obritix.web.core.pagecomponent.CheckBoxPC;
import com.obritix.web.fs.project.ProjectUtil;
import com.calbeno.ejb.wfm.WfmManagerFactory;
import com.calbeno.web.fs.widgets.ActivitySelectorDDPC;
import com.calbeno.web.fs.widgets.StartTimesPickerPC;
import com.fenlevo.web.uif.keys.JavaScriptFileID;
import com.fenlevo.web.uif.pagecomponent.CompositePC;
import com.fenlevo.web.uif.pagecomponent.form.FormInputPC;
import com.fenlevo.web.uif.pagecomponent.form.FormTwoColumnPC;
import com.fenlevo.web.uif.pagecomponent.picker.time.DurationSpinnerPC;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.TimeZoneOverrideUtil;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;

public class ProjectRulesFormPM extends WorkRulesFormPM 
{

	  private static final long serialVersionUID = 1L;
	  

	  /**
	   * The name of the name input field.
	   */
	  private static final String FN_NAME = "project_rule_name";

	    
	  /**
	   *  The name of the description input field.
	   */
	  private static final String FN_DESCRIPTION = "project_rule_desc"; 

	  /**
	   *  JavaScript Variable names
	   */
	  private static final String JSVARNAME_ACTIVITY_ID = "activityID";
	  /**
	   * Each JSVARNAME value becomes a component name, so it is also the prefix of that
	   * component's request parameters (for example dailyMaxCnt__count and dailyMaxCnt__edited).
	   * For the duration spinner it is also the client-side object that the onchange script reads
	   * through durationPC.getName().
	   */
	  private static final String JSVARNAME_SHIFT_DURATION = "projectDurationInMins";
	  private static final String JSVARNAME_WEEKLY_MAX_CNT = "weeklyMaxCnt";
	  private static final String JSVARNAME_DAILY_MAX_CNT = "dailyMaxCnt";
	  private static final String JSVARNAME_SIMUL_MAX_CNT = "simultMaxCnt";

	    
	  /**
	   * These components are created in initForm and read back in getRules and getProjectRule.
	   * nameInputPC and descInputPC are only built when a single rule is edited, so they stay null
	   * in multi-edit.
	   */
	  private FormInputPC nameInputPC;
	  private FormInputPC descInputPC;
	  private EmployeeCountPC dailyMaxCountPC;
	  private EmployeeCountPC weeklyMaxCountPC;
	  private EmployeeCountPC simultMaxCountPC;
	  private DurationSpinnerPC durationPC;
	  private ActivitySelectorDDPC activitySelectorPC;
	  
	  /**
	   * One start-time component per weekday, keyed by WeekDay. initStartTimes fills it only when
	   * the rule yields start times, and getProjectRule passes it to ProjectUtil.prepareStartTimes
	   * for each rule.
	   */
	  private Map<WeekDay, ProjectRulesStartTimePC> startTimesByWeek;
	  
	  /**
	   * The rules picked by the page action. It stays empty when a new rule is created, and
	   * getRules and getProjectRule then work on a fresh ProjectRules.
	   */
	  private List<ProjectRules> projectRule = new ArrayList<ProjectRules>(); 
	  
	  /**
	   * Set in initForm from the Project-media activity filter and read by initToolbar, so it
	   * keeps its false default until initForm has run.
	   */
	  private boolean hasAssignableActivities = false;
	  
	  
	  /**
	   * This method returns the instantiation of this object.<br>Sample code:<pre>
	   *   ProjectRulesFormPM pm = ProjectRulesFormPM.getInstance(getRequestContext());
	   * </pre>
	   *
	   * @param context RequestContext
	   * @return The Page Model instance
	   */
	  public static ProjectRulesFormPM getInstance(RequestContext context)
	  {
		return PageModel.getInstance(context, 
		                                            ProjectRulesFormPM.class);
	  }
		

	  /**
	   *  Constructor
	   * @param context RequestContext
	   */
	  public ProjectRulesFormPM(RequestContext context)
	  {
		super(context);
		setName("WorkRulesProjectFormPM");
		// jQuery is needed by the onchange scripts and by the startTimeTableArr code this page
		// emits.
		addRequiredJavaScriptFile(WorkRulesJSFileID.WORK_RULES_UTIL);
		addRequiredJavaScriptFile(JavaScriptFileID.JQUERY);
	  }
	    
	  
	    
	  /** Variables used for loading/retrieval data*/
	  protected Map<ID, ProjectRules> projectRuleMap = new HashMap<ID, ProjectRules>();
	  /**
	   * Lookup maps filled by loadData. organizationMap and campaignMap are also handed to
	   * TimeContextFactory.getTimeContext when start times are converted, both for display and on
	   * save.
	   */
	  protected Map<ID, Organization> organizationMap = new HashMap<ID, Organization>();    
	  protected Map<ID, Campaign> campaignMap = new HashMap<ID, Campaign>();
	  protected Map<ID, Activity> activityMap = new HashMap<ID, Activity>();
	  /**
	   * Holds the activity of every loaded rule plus shiftEventActivityIDs. initForm preselects
	   * its first element in the activity selector; HashSet order makes that pick arbitrary when
	   * the rules have different activities.
	   */
	  protected HashSet<ID> activityIDs = new HashSet<ID>();
	  protected HashSet<ID> shiftEventActivityIDs = new HashSet<ID>();
	  protected Collection<Duration> durations = new HashSet<Duration>(); // A unique set of shift durations 

	  
	  /**
	   * The time zone used, via TimeZoneOverrideUtil, to get the offset for start times. loadData
	   * resolves it from the selected org or campaign, falling back to the viewer's zone.
	   */
	  protected TimeZone optimizationTargetTimeZone;	  
	  /**
	   * The selected organization's offset when one is selected, otherwise the selected
	   * campaign's.
	   */
	  protected int dayBoundaryOffset;
	  
	  /**
	   * Load the data for this page.
	   */
	  @SuppressWarnings("unchecked")
	  protected void loadData() throws Exception
	  {
		// The superclass load runs first; the code below reads the inherited selection fields and
		// the perform-action IDs.
		super.loadData();     
		
		WorkRuleManager wrm = WfmManagerFactory.
		   getWorkRuleManager(m_context.isInWhatIfMode());
		
		// With no IDs to act on, as when creating a rule, projectRule stays empty and only the
		// selected org or campaign is looked up.
		if (getPerformActionOnIDSize() > 0)
		{
		    this.projectRule =  new ArrayList<ProjectRules>(wrm
		   		.getProjectRulesByID(Arrays.asList(getPerformActionOnIDs())));
		}
		
		//Load up the org and campaign ids using the ProjectRule list
		Collection<ID> orgIDs = new HashSet<ID>();
	    Collection<ID> campaignIDs = new HashSet<ID>();
	    
		for(ProjectRules lProjRule : this.projectRule)
		{
		    projectRuleMap.put(lProjRule.getID(), lProjRule);
		    
		    if (lProjRule.getActivityID() != null)
		    {
		       activityIDs.add(lProjRule.getActivityID());
		    }
		    
		    if (lProjRule.getOrganizationID() != null)
		    {
		  	   orgIDs.add(lProjRule.getOrganizationID());
		    }
		
		    // In organization mode campaign IDs are not collected, because no campaign lookup is
		    // made.
		    if (!isByOrg)
		    {
		    	if (lProjRule.getCampaignID() != null)
		    	{
		    		 campaignIDs.add(lProjRule.getCampaignID());
		    	}
		
		    }
	    }

	    // The selected org or campaign is added so that its record is in the maps even when no
	    // rule refers to it yet.
	    if (isByOrg)
	    {
	    	if( selectedOrg != null) orgIDs.add(selectedOrg.getID());
	    }
	    else
	    {
	    	if( selectedCampaign != null) campaignIDs.add(selectedCampaign.getID());
	    }
	    
	    organizationMap = WorkRulesModelHandler
	    	.getOrgs(m_context, orgIDs);
	  
	    if (!isByOrg)
	    {
	    	campaignMap = WorkRulesModelHandler
		    	.getCampaigns(m_context, campaignIDs);
	    }
	  
	    // Shift-event activity IDs are merged in so that a single lookup fetches all activities.
	    activityIDs.addAll(shiftEventActivityIDs);

	    //Get activities
	    activityMap = WorkRulesModelHandler.getActivities(m_context, activityIDs);

	    if (isByOrg)
	    {
	    	if( selectedOrg != null) optimizationTargetTimeZone = selectedOrg.getTimeZone();
	    }
	    else
	    {
	    	if( selectedCampaign != null) optimizationTargetTimeZone = selectedCampaign.getTimeZone();	    
	    }
	    
	    // Falls back to the viewer's time zone when the selection has no zone or nothing is
	    // selected.
	    if (optimizationTargetTimeZone == null)
	    {
		  optimizationTargetTimeZone = m_context.getViewingTimeZone();
	    }
		
	    // The organization's offset wins whenever an organization is selected, even in campaign
	    // mode; only without one is the campaign read.
	    if (selectedOrg != null)
	    {
	    	dayBoundaryOffset = selectedOrg.getDayBoundaryOffset();
	    }
	    else
	    {
	    	dayBoundaryOffset = selectedCampaign.getDayBoundaryOffset();
	    }
	  
	}
	    

	  
	  /**
	   * Initialize the title.
	   */
	  protected void initContentTitle()
	  {
		super.initContentTitle();
		
		//Get the Localized text
		ResourceBundle bundle = m_localizer.getBundle("com.obritix.web.fs.l10n.FsWebBundle");
	    
		String titleString = verticalize(bundle,"PROJECT_RULES_TITLE");
	    
		m_contentTitlePC.setPageTitle(titleString);

		// Sets the title item by rule count. Three rules give N_PROJECTS formatted with {0}=3,
		// exactly one rule gives that rule's name, and none leaves the item name unset.
		if (projectRuleMap.size() > 1)
		{
			String vertString = verticalizeFormatted( bundle, 
				"N_PROJECTS", 
				new Object[] { projectRuleMap.size() });
			m_contentTitlePC.setItemName(vertString);
		}
		else if (projectRuleMap.size() == 1)
		{
		    m_contentTitlePC.setItemName((projectRuleMap.values()
		    		  .iterator().next().getName()));
		}	    
	    
	}
	  
	  
 	  
	  /**
	    * Initialize the Toolbar.
	    */
	  protected void initToolbar()
	  {
		//Create the top level action buttons
		super.initToolbar();
		
		
	   	try 
	   	{
	   		// Without a Project-media activity no rule could be assigned one. Creating is
	   		// therefore disabled and FS_PROJECT_RULES_ADD_ACTIVITIES is shown; any exception here
	   		// is reported as a load error rather than thrown.
	   		if (!hasAssignableActivities)
    		{
    		  m_toolbar.getElement("CREATE_NEW_ACTION").setEnabled(false);
    		
    		  addPageMessage(3, "FS_PROJECT_RULES_ADD_ACTIVITIES", 
																		"com.obritix.web.fs.l10n.FsWebBundle");
    		}
		 }
		 catch (Exception ex)
		 {
			handleUnableToLoadDataError(log, ex);
		 }
	    
	  }

	  
	  /**
	   * Builds the form. Name and description are only shown when a single
	   * rule is edited.
	   */
	  protected void initForm()
	  {
		try
		{
			    FormTwoColumnPC formPC = new FormTwoColumnPC(m_context, true);
			    formPC.setIsBorderEnabled(true);
			    setForm(formPC); 
		    
			    //Use the first loaded rule as the source of the form values
			    ProjectRules lProjRule = new ProjectRules();
			    // The form shows the values of whichever rule the HashMap yields first; with no
			    // rule, a blank ProjectRules supplies the defaults.
			    if (projectRuleMap.values().size() > 0)
			    {
			       lProjRule = projectRuleMap.values().iterator().next();
			    }
		    
			    // orgs limits the activity list. In org mode it holds the selected organization;
			    // in campaign mode it holds every organization assigned to the campaign during the
			    // selected scheduling period.
			    Collection<ID> orgs = new ArrayList<ID>();
			    if (this.isByOrg)
			    {
			    	String orgName = "";
			       if (selectedOrg != null) 
			       {
			    	   orgName = selectedOrg.getName();
			    	   orgs.add(selectedOrg.getID());
			       }
			       formPC.addRow(localizeIt("FS_ORGANIZATION"), orgName);
			       
			          // lProjRule is the same instance held in projectRuleMap, so this changes the
			          // loaded rule that initStartTimes later passes to TimeContextFactory.
			          lProjRule.setOrganizationID(this.selectedOrg.getID());
			    }
			    else
			    {
			    	String campaignName = "";
			       if (selectedCampaign != null) 
			       {
			    	   campaignName = selectedCampaign.getName();
			    	   CampaignModelHandler campaignModelHandler = new CampaignModelHandler();
			    	   Collection<CampaignOrg> orgAssigned = CampaignModelHandler
							.getCampaignOrgAssignments(m_context, selectedCampaign.getID(), 
									selectedSchedulingPeriod.getStartTime(), selectedSchedulingPeriod.getEndTime());
			    	   for(CampaignOrg co:orgAssigned)
			    	   {
			    		   orgs.add(co.getOrganizationID());
			    	   }
			    	   lProjRule.setCampaignID(selectedCampaign.getID());

			       }
			       formPC.addRow(m_context.getSystemManagerFactory().getVerticalizationManager()
			        		   .getVerticalizedString(m_context,
			        				                 "com.obritix.web.fs.l10n.FsWebBundle",
			        				                 "FS_CAMPAIGN"),
			        campaignName);
			       
			    	  // As in org mode, this writes the campaign onto the loaded rule object
			    	  // itself, ahead of the start-time lookup.
			    	  lProjRule.setCampaignID(this.selectedCampaign.getID());
			    }
			    
			    //If we are allowing "multi-edit" behavior, then we won't show the inputs for rule name and description.
			    if (isEditingNameAndDesc())
			    { 
			    	//Name
			    	nameInputPC = new FormInputPC(m_context);
			    	// The name is required, capped at 50 characters and pre-filled from the source
			    	// rule. Auto-extraction lets a posted value replace it.
			    	nameInputPC.reset(FN_NAME,
			    					  lProjRule.getName(),
									  0,
									  true);
			    	nameInputPC.setAllowAllChars(true);
			    	nameInputPC.setAutoExtractParamEnabled(true);
			    	nameInputPC.setIsRequired(true);
			    	nameInputPC.setMaxLength(50);
			    	nameInputPC.setInputFieldDesc("NAME", "com.fenlevo.web.uif.l10n.UIFWebBundle");
			    	addChildComponent(nameInputPC);
			    	formPC.addRow(localizeIt("FS_NAME"), nameInputPC);
		      
			    	//Description
			    	descInputPC = new FormInputPC(m_context); 
			    	// The description is optional and capped at 250 characters.
			    	descInputPC.reset(FN_DESCRIPTION,
			    					  lProjRule.getDescription(), 
									  0,
									  false);
			    	descInputPC.setAllowAllChars(true);
			    	descInputPC.setAutoExtractParamEnabled(true);
			    	descInputPC.setMaxLength(250);
			    	descInputPC.setInputFieldDesc("DESCRIPTION", "com.fenlevo.web.uif.l10n.UIFWebBundle");
			    	addChildComponent(descInputPC);
			    	formPC.addRow(localizeIt("FS_DESCRIPTION"), descInputPC);
			    }

			    //Activity
			    //
				// Get the list of activities and filter out any that don't have the Project media assigned to it.
				//
				Collection<Activity> activities = ActivityModelHandler.getActivitiesByActivitySelectionType(getRequestContext(),ActivityModelHandler.ActivitySelectionProperty.All, orgs);
				// The filter removes entries from the fetched collection itself, so both the
				// selector and hasAssignableActivities see only Project-media activities.
				activities = getProjectMediaActivities(activities);
				hasAssignableActivities = activities.size() > 0;
				// When any rule has an activity, that activity is preselected; otherwise the
				// selector starts without a choice.
				if (this.activityIDs.size() > 0)
				{
			       activitySelectorPC = new ActivitySelectorDDPC(m_context,
			    		                                      JSVARNAME_ACTIVITY_ID,
			    		                                      activities,
			    		                                      this.activityIDs.iterator().next().toString());

				}
				else
				{
				  activitySelectorPC = new ActivitySelectorDDPC(m_context,
				                                                JSVARNAME_ACTIVITY_ID,
				                                                activities);
				}
				addChildComponent(activitySelectorPC);
			    formPC.addRow(localizeIt("FS_ACTIVITY"), activitySelectorPC);

			    //Duration
			    durationPC = new DurationSpinnerPC(m_context, JSVARNAME_SHIFT_DURATION);
			    // On change, each start-time table registered in startTimeTableArr receives a new
			    // shift length built from the spinner's client-side value.
			    durationPC.setOnChangeJS("jQuery.each(startTimeTableArr,function(i){startTimeTableArr[i].updateShiftLength(new Date(0,0,0,0,0,"+durationPC.getName()+".getTime()));});");
			    durationPC.setMinutesIncrement(1);
			    // Durations run from 15 minutes to 23 hours in 1-minute steps.
			    durationPC.setMaxTime(23, 0, 0);
			    durationPC.setMinTime(0, 15, 0);
			    durationPC.setValue(lProjRule.getDuration());
			    // When the rules being edited hold more than one distinct duration, the spinner
			    // shows its multi-edit state instead of a single rule's value.
			    if (durations.size() > 1)
			    {
					durationPC.setMultiEdit(true);
			    }
			    
			    addChildComponent(durationPC);
			    
			    formPC.addRow(localizeIt("FS_DURATION"), durationPC);
			    
			    //Daily Max per Employee
			    dailyMaxCountPC = new EmployeeCountPC(m_context, JSVARNAME_DAILY_MAX_CNT, lProjRule.getDailyMaxPerEmployee());
			    dailyMaxCountPC.getCountInputPC().setInputFieldDesc(localizeIt("FS_PROJECT_RULES_LBL_DAILYMAXEMPLOYEE"));
			    addChildComponent(dailyMaxCountPC);
			    formPC.addRow(localizeIt("FS_PROJECT_RULES_LBL_DAILYMAXEMPLOYEE"), dailyMaxCountPC);
			    
			    //Weekly Max per Employee
			    weeklyMaxCountPC = new EmployeeCountPC(m_context, JSVARNAME_WEEKLY_MAX_CNT, lProjRule.getWeeklyMaxPerEmployee());
			    weeklyMaxCountPC.getCountInputPC().setInputFieldDesc(localizeIt("FS_PROJECT_RULES_LBL_WEEKLYMAXEMPLOYEE"));
			    addChildComponent(weeklyMaxCountPC);
			    formPC.addRow(localizeIt("FS_PROJECT_RULES_LBL_WEEKLYMAXEMPLOYEE"), weeklyMaxCountPC);
		    
			    //Max Simultaneously per Team
			    simultMaxCountPC = new EmployeeCountPC(m_context, JSVARNAME_SIMUL_MAX_CNT, lProjRule.getMaxSimultaneous());
			    simultMaxCountPC.getCountInputPC().setInputFieldDesc(localizeIt("FS_PROJECT_RULES_LBL_MAXSIMULTANEOUS"));
			    addChildComponent(simultMaxCountPC);
			    formPC.addRow(localizeIt("FS_PROJECT_RULES_LBL_MAXSIMULTANEOUS"), simultMaxCountPC);

			    
			    //Start times per weekday
			    initStartTimes(lProjRule, formPC);
		    

			    // For any page action other than EDIT_ACTION, the posted values are read over the
			    // loaded ones so the user's input is kept.
			    if (null != getPageAction() && !"EDIT_ACTION".equals(getPageAction()))
			    {
			      extractParameters(m_context.getRequest());
			    }
	 	}
		catch (Exception ex)
		{
		   handleUnableToLoadDataError(log, ex);
		}
	
	  }


	  /**
	    * Return this PC's JavaScript initialization code, declaring the array
	    * that holds the start time tables.
	    * 
	    * @return JavaScript initialization code.
	    */
	    public String getJavaScriptInitCode() {
	            // The array is declared first so that it exists before the start-time components
	            // append their pickers to it and before the duration spinner's onchange walks it.
	            StringBuffer js = new StringBuffer();
	            js.append("var startTimeTableArr = new Array();");
	            js.append(super.getJavaScriptInitCode());
	            return js.toString();
	    }
	    
		/**
		 * Builds a second bordered form with one row per weekday, ordered from the week's first
		 * day, and adds it to the page. Each row holds a ProjectRulesStartTimePC seeded with that
		 * weekday's start times from ProjectUtil.getStartTimes and bounded by the open and close
		 * minutes of the first hours-of-operation assignment. Failures of the handler calls
		 * propagate, and initForm reports them as load errors.
		 */
		private void initStartTimes(ProjectRules objProjRule, FormTwoColumnPC objaFormPC ) 
				throws BbmException,RemoteException
	    {
			int dayOffset = 0;
			int weekStartDay = 0;
			Collection refHOO; //get either org or campaign hoo assignments
			FormTwoColumnPC stFormPC = new FormTwoColumnPC(m_context);
			stFormPC.setIsBorderEnabled(true);
			stFormPC.setTitle(localizeIt("FS_PROJECT_STARTTIMES_FORM_TITLE"));

			//Get the day offset from either the Org or the Campaign
			if (isByOrg)
			{
				// In org mode the day offset is the organization's day boundary offset.
				if( selectedOrg != null) 
				{
					dayOffset = selectedOrg.getDayBoundaryOffset();
				}
			}
			else
			{
				if( selectedCampaign != null) 
				{				
					// A campaign's week start is a count of minutes, so modulo 1440 gives the
					// minutes into that day. A week start of 2940 gives an offset of 60 here and
					// day index 2 at the later division.
					dayOffset = selectedCampaign.getWeekStart() % 1440;

				}
			}
		    
			
			if (isByOrg)
			{
			   // Organization hours are fetched for the current moment only, since both dates are
			   // now; campaign hours use the selected scheduling period.
			   Collection<OrganizationHOO> orgHOO = OrganizationModelHandler.
                    getOrganizationHOOAssignments(getRequestContext(), selectedOrg.getID(), new Date(), new Date());

				refHOO = orgHOO; //get either org or campaign hoo assignments
				weekStartDay = selectedOrg.getWeekStartDay().get0SundayCount();
			}
			else
			{
			   Collection<CampaignHOO> campaignHOO = CampaignModelHandler.
                   getCampaignHOOAssignments(getRequestContext(), selectedCampaign.getID(),
                		                   selectedSchedulingPeriod.getStartTime(), selectedSchedulingPeriod.getEndTime());
			   refHOO = campaignHOO; //get either org or campaign hoo assignments
			   
			   // Integer division by 1440 turns the minute count into a day index.
			   weekStartDay = selectedCampaign.getWeekStart() / 1440;
			}
			
			// A day index of 0 is replaced by WeekDay.SUNDAY's count before it is used to rotate
			// the rows.
			if (weekStartDay == 0)
			{
			  weekStartDay = WeekDay.SUNDAY.getCount();
			}


	        Map<WeekDay, Set<TimeOfDay>> objMapTod = null;
	        // The TimeContext is built from the rule and the loaded org and campaign maps. The
	        // zone offset is taken for optimizationTargetTimeZone at timeZoneEffectiveDate, and
	        // the result is the rule's start times grouped by weekday.
	        objMapTod = ProjectUtil.getStartTimes(TimeContextFactory.getTimeContext(objProjRule,
																					organizationMap,
																					campaignMap),
									        	  objProjRule.getProjectStartTimes(),
									        	  TimeZoneOverrideUtil.getTimeZoneOffset(m_context,
									        			  optimizationTargetTimeZone, 
									        			  timeZoneEffectiveDate));
	        // Per-day pickers are built only when this map has entries. Otherwise the start-time
	        // form is added with no rows, and startTimesByWeek is not replaced.
	        if(objMapTod != null && objMapTod.size() > 0){
	            Set<TimeOfDay> lSetTod = new HashSet<TimeOfDay>();
	            startTimesByWeek = new HashMap<WeekDay, ProjectRulesStartTimePC>();

	            short dayOpen = 0;	            
	            // Rotates the rows so they begin at weekStartDay. If WEEK_LENGTH is 7 and
	            // weekStartDay is 3, iDay 0 through 6 gives the indexes 3, 4, 5, 6, 0, 1, 2.
	            for (short iDay = 0; iDay < WeekDay.WEEK_LENGTH; iDay++)
	            {              
	            	//Determine the first day of the week.
	            	short iWeekday = (short) (iDay + weekStartDay);
	            	if (iWeekday >= WeekDay.WEEK_LENGTH)
	            	{
	            	  iWeekday = (short) (iWeekday - WeekDay.WEEK_LENGTH);
	            	}
	            	
	            	WeekDay wd = WeekDay.values()[iWeekday];
            	
						// dayOpen is the weekday's count plus one, with anything above 7 wrapped
						// back; a count of 6 gives 7 and a count of 7 gives 1. It indexes both the
						// hours lookups and the weekday name array.
						dayOpen = (short)(wd.getCount() + 1 > 7
                                                ? wd.getCount() + 1 - 7
                                                : wd.getCount() + 1);
						
						// A day with no stored starts gets an empty set, so its picker starts
						// empty and its checkbox unchecked.
						if(objMapTod.get(wd) != null)
			            {
			                lSetTod = objMapTod.get(wd);
			            }
			            else
			            {
			                lSetTod = new HashSet<TimeOfDay>(); 
			            }
					         
					    
					    // The day is open 24 hours when its open and close times are a full day apart.
					    int	earliestStart = ((HOOAssignment)refHOO.iterator().next()).getDayOpen(dayOpen);
					    int latestEnd = ((HOOAssignment)refHOO.iterator().next()).getDayClose(dayOpen);
					    // Times are minutes of the day: open 0 and close 1440 give true, while
					    // open 480 and close 1200 give false.
					    boolean is24Hr = latestEnd - earliestStart == 1440;
					    // Crossing the day boundary is offered only on an all-day day of a
					    // selected organization that allows it. With no selected organization it
					    // is always false.
					    ProjectRulesStartTimePC projStPC = new ProjectRulesStartTimePC(m_context, wd.toString(), dayOffset,lSetTod, selectedOrg!= null ? is24Hr && selectedOrg.canCrossDayBoundary() : false);
					    // The picker is bounded by the day's open and close and given the
					    // spinner's current duration in minutes. durationPC must therefore be
					    // built before initStartTimes runs, as initForm does.
					    projStPC.getStartPickerPC().setEarliestStartTime(earliestStart);
					    projStPC.getStartPickerPC().setLatestEndTime(latestEnd);
					    projStPC.getStartPickerPC().setShiftLength(this.durationPC.getDuration().getDurationInMinutes());
					    projStPC.setAutoExtractParamEnabled(true);
					    startTimesByWeek.put(wd, projStPC);
		            
		            	// Row labels come from the localized weekday names, indexed by dayOpen.
		            	stFormPC.addRow(m_localizer.getWeekdayNames(true)[dayOpen], projStPC);
		        }
	        }

	        //add all week days    
	        addChildComponent(stFormPC);
	        addForm(stFormPC);
	    }
	    
	  
	  /**
	   * Gets activities that expect Project media.
	   */
	  public Collection<Activity> getProjectMediaActivities(Collection<Activity> activities) {
		// Collects the distinct activity IDs so that the media map is fetched in a single call.
		HashSet<ID> activityIds = new HashSet<ID>(activities.size());
		try {
		  for (Activity activity : activities) {
			ID id = activity.getID();
			if (!activityIds.contains(id)) {
			  activityIds.add(id);
			}
		  }
		  ID id = null;
		  // An activity is kept only if one of its media is MEDIA_ID_PROJECT. Others are removed
		  // from the caller's collection, which is also what is returned, so the input is filtered
		  // in place.
		  Map<ID, Collection<Media>> objMediaMap = ActivityModelHandler.getActivitiesMediaMap(m_context, activityIds);
		  if (objMediaMap != null) {
			Collection<Media> collMed = null;
			boolean isProject = false;
			for (Iterator<ID> i = objMediaMap.keySet().iterator(); i.hasNext();) {
			  id = i.next();
			  collMed = objMediaMap.get(id);
			  for (Media m : collMed) {
			    if (m.getId().equals(Media.MEDIA_ID_PROJECT)) {
				  isProject = true;
			    }
			  }
			  if (!isProject) {
			    // The probe Activity carries only the ID, so the removal takes effect only if
			    // Activity equality matches on that ID.
			    Activity toRemove = new Activity();
			    toRemove.setID(id);
			    activities.remove(toRemove);
			  }
			  // Reset so that the next activity's check starts out false.
			  isProject = false;
			}
		  }
		} catch (RemoteException e) {
		  // After a remote or data error the problem is reported, and the collection is returned
		  // as far as it had been filtered.
		  handleUnableToLoadDataError(log, e);
		  e.printStackTrace();
		} catch (BbmException e) {
	 	  handleUnableToLoadDataError(log, e);
		  e.printStackTrace();
		}
		return activities;
	  }
	  
	  
	  
	  /**
	   *  Return a collection of ProjectRule objects.
	   *
	   *<br><pre>
	   * 1) Get the name and description from the name and description inputs.<br>
	   * 2) Get the Activity from the activity selector.<br>
	   * 3) Get the Duration from the duration spinner.<br>
	   *
	   *</pre>
	   *@return ProjectRules collection
	   *@throws BbmFinderException
	   */  
	  public Collection<ProjectRules> getRules() throws BbmFinderException
	  { 
		// Copies only the references, so the setters below change the loaded rule objects
		// themselves; with no loaded rule a single new ProjectRules is returned. Counts and start
		// times are not set here.
		Collection<ProjectRules> ret = new ArrayList<ProjectRules>(projectRule);
		
		if (ret.isEmpty())
		{
		   ret.add(new ProjectRules());
		}

		for (Iterator<ProjectRules> it = ret.iterator(); it.hasNext();)
		{
		  ProjectRules rule = it.next();
	    
	    //Get the activity		
		  if ( !activitySelectorPC.getSelections().isEmpty()
				  && (activitySelectorPC.isEdited()
				  || !isMultiEdit()))
		  {
		      // The activity is written when a choice exists and either a single rule is being
		      // edited or the user changed the selector during multi-edit.
		      rule.setActivityID( activitySelectorPC.getSelections()
		            .get(0).getID() );
		  }
		    
		    //Name and description, if they are editable in this mode...
		  if ( isEditingNameAndDesc() ) 
		  { 
		 
			  // Trim surrounding spaces from the rule name
			  rule.setName(nameInputPC.getInputValue() != null ? 
					  		nameInputPC.getInputValue().trim() : null);
			  rule.setDescription(descInputPC.getInputValue());
			  // The rule is attached to the selected organization or campaign, matching the
			  // current mode.
			  if (isByOrg)
			  {
			     rule.setOrganizationID(this.selectedOrg.getID());
			  } 
			  else if (!isByOrg)
			  {
				 rule.setCampaignID(this.selectedCampaign.getID());
			  }
		  }
		 
		  	  //When multi-editing, only change the duration if it was edited
			  if (!isMultiEdit() || durationPC.isEdited())
			  {
				  rule.setDuration(durationPC.getDuration()
						   .getDurationInMinutes());
			  }
	
		}

		return ret;
    }	  
	  
	  /**
	   * Convenience method to return localized text and not have to include the
	   * full mumbo jumbo necessary. 
	   * @param key the resource key
	   * @return the localized text
	   */
	  private String localizeIt(String key)
	  {
		return m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", key);
	  }
	    
	    
	  /**
	   * Name and description can only be edited when not multi-editing.
	   * @return true if the name and description inputs are shown
	   */
	  private boolean isEditingNameAndDesc()
	  {
		return !isMultiEdit();
	  }
	

	  /**
	   * This method validates the page model and builds the project rules
	   * from the form inputs.
	   *
	   *@return boolean true if validation is ok
	   */
	  public boolean validate()
	  {
		// Runs the inherited checks, then calls getProjectRule only for its side effect of copying
		// the inputs onto the loaded rules; its returned collection is dropped. A lookup failure
		// is reported and makes the result false. When the inherited checks fail, the rules are
		// still filled and false is returned.
		boolean retVal = super.validate();
		try
		{
			getProjectRule();
			return retVal;
		}
		catch (BbmFinderException e)
		{
			handleUnableToLoadDataError(log, e);
		    retVal = false;
		}
	    
		return retVal;
	  }
	    
	    /**
	     * Return a collection of ProjectRule objects filled from the form
	     * inputs, including the start times.
	     *
	     *@return ProjectRules collection
	     *@throws BbmFinderException
	     */
	    public Collection<ProjectRules> getProjectRule() throws BbmFinderException
	    { 
	        // The same loop as getRules, but the name is taken as typed rather than trimmed, and
	        // the three counts and the start times are also written. With no loaded rule, one new
	        // ProjectRules is filled.
	        Collection<ProjectRules> ret = new ArrayList<ProjectRules>(projectRule);
	        
	        if (ret.isEmpty())
	        {
	           ret.add(new ProjectRules());
	        }
	        
	        for (Iterator<ProjectRules> it = ret.iterator(); it.hasNext();)
	        {
	            ProjectRules projRule = it.next();
	            
		        //Get the activity		
			    if ( !activitySelectorPC.getSelections().isEmpty()
			    		  && (activitySelectorPC.isEdited()
			    		  || !isMultiEdit()))
			    {
			       projRule.setActivityID( activitySelectorPC.getSelections()
			             .get(0).getID() );
			    }    
		    
		        //Name and description, if they are editable in this mode...
		        if ( isEditingNameAndDesc() ) 
		        { 
		           projRule.setName(nameInputPC.getInputValue());
		           projRule.setDescription(descInputPC.getInputValue());
		           if (isByOrg)
			       {
			          projRule.setOrganizationID(this.selectedOrg.getID());
			       } 
			       else if (!isByOrg)
			       {
			    	  projRule.setCampaignID(this.selectedCampaign.getID());
			       }
		        }
		    
		        // As in getRules, when multi-editing the duration and counts only change if
		        // they were edited.
		        if(durationPC != null && (!isMultiEdit() || durationPC.isEdited()))
		        	projRule.setDuration(durationPC.getDuration()
		        		.getDurationInMinutes());
		        
		        //Daily max per Employee
		        if (!isMultiEdit() || dailyMaxCountPC.isEdited())
		        	projRule.setDailyMaxPerEmployee(dailyMaxCountPC.getEmployeeCount());
		        
		        //Weekly Max per Employee
		        if (!isMultiEdit() || weeklyMaxCountPC.isEdited())
		        	projRule.setWeeklyMaxPerEmployee(weeklyMaxCountPC.getEmployeeCount());
		        
		        //Max Simultaneously per Team
		        if (!isMultiEdit() || simultMaxCountPC.isEdited())
		        	projRule.setMaxSimultaneous(simultMaxCountPC.getEmployeeCount());
		        	
			    // Start times are rebuilt for each rule: the TimeContext is made from the rule and
			    // the loaded maps, and getProjectStartByWeek groups the rule's current starts by
			    // weekday. That grouping, the per-day components, the rule and the context then go
			    // to prepareStartTimes.
			    TimeContext tx = TimeContextFactory.getTimeContext(projRule, organizationMap, campaignMap);
			    Map<WeekDay, Set<ProjectStart>> mapOrgProjStartTimes = ProjectUtil.getProjectStartByWeek(tx,projRule);
				ProjectUtil.prepareStartTimes(startTimesByWeek, mapOrgProjStartTimes,projRule,tx);
				
	        }
	    
	        return ret;
	    } 
	    
	    
	    /**
	     * Input for an employee count with an "unlimited" checkbox.
	     */
	    protected class EmployeeCountPC extends CompositePC
	    {
	    	/**
	    	 * Counts range from 1 to 32767. The top value doubles as unlimited; the checkbox
	    	 * writes it, and getEmployeeCount returns it as 32767.
	    	 */
	    	public static final int MIN_EMPLOYEE_COUNT = 1;
	    	public static final int MAX_EMPLOYEE_COUNT = 32767;
  
	    	private FormInputPC countPC;
	    	private CheckBoxPC unlimitedCheckBoxPC;
	    	/**
	    	 * Mirrors the hidden __edited input and is what getProjectRule checks before writing a
	    	 * count in multi-edit.
	    	 */
	    	private boolean isEdited = false;
		
		    EmployeeCountPC(RequestContext context, String name, int iCnt)
		    {
		    	super(context);
		    	setName(name);
		        
		        // Need jQuery for onchange and onclick actions.
		    	addRequiredJavaScriptFile(JavaScriptFileID.JQUERY);
		    	
		        // The EmployeeCountPC relies on JavaScript to work properly.
		    	setRenderJavaScriptIfDisabled(true);
		        
		        //Input field
		    	countPC = new FormInputPC(context);
		    	// The input is named with the __count suffix so that the client scripts can find
		    	// it by name; its value is the starting count as text.
		    	countPC.reset(getCountName(), String.valueOf(iCnt),
		                      2, true);
		    	countPC.setLowerLimit(MIN_EMPLOYEE_COUNT);
		    	countPC.setUpperLimit(MAX_EMPLOYEE_COUNT);
		    	countPC.setAutoExtractParamEnabled(true);
		        
		        //Checkbox
		    	if (iCnt == MAX_EMPLOYEE_COUNT) //32767 means No limit, so we must check the checkbox
		    	{
		    		// The checked script forces the input to 32767, makes it read-only and hides
		    		// it. The unchecked script restores the value of the input's lowerlimit
		    		// attribute, removes read-only, and shows and focuses the input.
		    		unlimitedCheckBoxPC = new CheckBoxPC(context, getUnlimitedName(), true,
		                                                    "jQuery('input[name=" + getCountName() + "]').val(" 
		                                                           + MAX_EMPLOYEE_COUNT
		                                                           + ").attr('readOnly','readonly').hide(); ",
		                                                    "jQuery('input[name=" + getCountName() + "]').val(jQuery('input[name=" + getCountName() + "]').attr('lowerlimit'))." +
		                                                    		"removeAttr('readOnly').show().focus();");
		    		unlimitedCheckBoxPC.setStyleClass("vAlignMiddle");		    		    		
		    		// An unlimited count starts with the input disabled and hidden.
		    		countPC.setEnabled(false);
		    		countPC.setVisible(false);
		    	}
				else
				{
                  // For a limited count, unchecking restores the original iCnt rather than the
                  // lower limit; a stored 4 comes back as 4 after checking and then unchecking.
                  unlimitedCheckBoxPC = new CheckBoxPC(context, getUnlimitedName(), false,
                                                            "jQuery('input[name=" + getCountName() + "]').val(" 
                                                                 + MAX_EMPLOYEE_COUNT
                                                                 + ").attr('readOnly','readonly').hide(); ",
                                                            "jQuery('input[name=" + getCountName() + "]').val(" 
                                                                          + iCnt
                                                                          + ").removeAttr('readOnly').show().focus();");
                  unlimitedCheckBoxPC.setStyleClass("vAlignMiddle");
				}
                      
		    	addChildComponent(unlimitedCheckBoxPC);
		    	addChildComponent(countPC);   
		     }
		    
		    public String getJavaScriptInitCode() 
		    {
		        // Defines name.OnChange, which writes 'true' into the hidden __edited input. It is
		        // hooked to both the checkbox change and the count input change, so either kind of
		        // edit is posted back.
		        String handlerName = getName() + ".OnChange";
		        StringBuffer javascriptSb = new StringBuffer();
		        javascriptSb.append(super.getJavaScriptInitCode());
		        
		        //If either is changed the Edited variable must be 'true'
		        javascriptSb.append("\n" + handlerName + " = function() {" +
		                                " jQuery('input[name=" + getEditedName() + "]')" +
		                                ".val('true'); };");
		        
		        //Unlimited box modifies count field
		        javascriptSb.append("\n" + getUnlimitedName() + ".change(function() {");
		        javascriptSb.append(handlerName + "();");
		        javascriptSb.append("});");
		        //A typed count marks the field edited too, which multi-edit saving relies on
		        javascriptSb.append("\n jQuery('input[name=" + getCountName() + "]').change(function() { " + handlerName + "(); });");
		        
		        //Count field
		        javascriptSb.append("\n jQuery('input[name=" + unlimitedCheckBoxPC.getInputName() + "]').click(function() { ");
		        // Each click on the checkbox swaps the count input between the read-only and the
		        // normal text style.
		        javascriptSb.append("jQuery('input[name=" + getCountName() + "]').toggleClass('" + "inputTextReadOnly" + "').toggleClass('" + "inputText" + "');");
		        javascriptSb.append("});");

		        return javascriptSb.toString();
		    }
  		    
	        public String getHtmlDisplay()
	        {
	           // Renders the checkbox, the localized unlimited label, the count input and the
	           // hidden __edited input. The hidden input carries the current isEdited value, so a
	           // flag set on an earlier post survives another round trip.
	           return BPMessageFormat.format(
	                   "{0}{1}&nbsp;&nbsp;{2}<input type='hidden' name=\"{3}\" value=\"{4}\">", 
	                   new Object[] { unlimitedCheckBoxPC.getHtmlDisplay(), 
	                                  ProjectRulesFormPM.this.localizeIt("FS_UNLIMITED"),
	                                  countPC.getHtmlDisplay(),
	                                  getEditedName(),
	                                  isEdited
	                                  });
	        }	
	        
	        private String getCountName()
	        {
				return getName() + "__count";
	        }
	        
	        private String getUnlimitedName()
	        {
				return getName() + "__unlimited";
	        }
		
	        private String getEditedName()
	        {
				return getName() + "__edited";
	        }
		
	        /**
	         * With auto-extraction off, nothing is read and true is returned. Otherwise the hidden
	         * flag is read here before the composite extracts its children.
	         */
	        public boolean extractParameters(HttpServletRequest request )
	        {
	        	if ( !isAutoExtractParamEnabled() )
	        	{
	        		return true;
	        	}
	            // have to do this manually because the isEdited attribute is 
	        	//  not part of this PC
	            String editedStr = request.getParameter(getEditedName());
                if (editedStr != null) 
                {
                	// new Boolean(String) is true only for "true" in any letter case; any other
                	// posted value gives false, and a missing one leaves the flag unchanged.
                	isEdited = new Boolean(editedStr).booleanValue();
                }
	            
	           return super.extractParameters(request);
	        }
	        
  
            public boolean isEdited() 
            {
				return isEdited;
            }
            
            public FormInputPC getCountInputPC()
            {
				return countPC;
            }
            
            public void setEmpCount(FormInputPC empCount)
            {
            	// Exactly "32767" checks the unlimited box and disables the input. Any other value
            	// unchecks the box but leaves the input's enabled state as it was.
            	if ((empCount != null) && String.valueOf(MAX_EMPLOYEE_COUNT).equals(empCount.getInputValue()))
            	{
            		unlimitedCheckBoxPC.setIsChecked(true);
            		countPC.setEnabled(false);
            	}
            	else
            	{
            		unlimitedCheckBoxPC.setIsChecked(false);
            	}
            		
				countPC.setInputValue(empCount.getInputValue());
            }
            
            public CheckBoxPC getCheckBoxPC()
            {
 				return unlimitedCheckBoxPC;  
            }
            
            /**
             * Return the Employee count as an int.
             * 
             * @return the entered count, or 0 if there is none
             */
            public int getEmployeeCount()
            {
            	// A non-numeric value makes Integer.parseInt throw NumberFormatException. The 0
            	// returned for a missing value lies outside the 1..32767 range.
            	if ((countPC != null) && countPC.getInputValue() != null)
            	{
            		return Integer.parseInt(countPC.getInputValue());
            	}
            	else
            	{
            		//Return 0 when no count is entered
            		return 0;
            	}
            	
            }
            
            
	    } //end EmployeeCountPC
	    
	    /**
	     * Holds the start times of a project for one weekday.
	     */
	    public class ProjectRulesStartTimePC extends CompositePC
	    {	
	    	  
	    	/**
	    	 * The picker is named with the __stTimePick suffix; the checkbox scripts show and hide
	    	 * the HTML element whose id is that name plus _table.
	    	 */
	    	private StartTimesPickerPC stPickerPC;
	      private CheckBoxPC weekDayCheck;
	      private boolean isEdited = false;
	      /**
	       * Written into a hidden input by getHtmlDisplay so that client scripts can read it.
	       */
	      private boolean canShiftAssignmentsCrossDayBoundary = false;

	    	/**
	    	 * name is the weekday's toString, so each day's parameters are prefixed by it. offset
	    	 * is the day offset in minutes, and the picker also gets the page model's time zone
	    	 * offset.
	    	 */
	    	ProjectRulesStartTimePC(RequestContext context, String name, int offset, 
	    			Collection<TimeOfDay> projStTimes, boolean canShiftAssignmentsCrossDayBoundary )
	    	{
	    		super(context);
			  	setName(name);
			    stPickerPC = new StartTimesPickerPC(context, 
			    								    getStartPickerName(), 
			    								    Duration.fromMinutes(
			    								       ProjectRulesFormPM.this.getTimeZoneOffset()),
									      		    Duration.fromMinutes(offset),
									      		    canShiftAssignmentsCrossDayBoundary);
			      this.canShiftAssignmentsCrossDayBoundary = canShiftAssignmentsCrossDayBoundary;
				  stPickerPC.setStartTimes(projStTimes);
			    stPickerPC.setAutoExtractParamEnabled(true);
			    
			    // The weekday checkbox starts checked when the day has start times. Checking shows
			    // the picker table; unchecking hides it and calls the client picker's reset().
			    if ((projStTimes != null) && projStTimes.size() > 0)
				{
			       weekDayCheck = new CheckBoxPC(context, getWeekBoxName(), true,
			    		   "jQuery(\"#" + getStartPickerName() + "_table\").css('display','');",
			    		   "jQuery(\"#" + getStartPickerName() + "_table\").css('display','none');" + getStartPickerName() + ".reset();");
				   
				}
			    else
			    {
				   weekDayCheck = new CheckBoxPC(context, getWeekBoxName(), false,
						   "jQuery(\"#" + getStartPickerName() + "_table\").css('display','');",
						   "jQuery(\"#" + getStartPickerName() + "_table\").css('display','none');" + getStartPickerName() + ".reset();");
				   
				   // Hide the start time table when there are no start times
				   stPickerPC.setDisplay(false);
			    }
			    weekDayCheck.setAutoExtractParamEnabled(true);
			    addChildComponent(weekDayCheck);
		      addChildComponent(stPickerPC);
	    	}
	    	
	    	 public String getHtmlDisplay()
	         {
	    		 StringBuffer html = new StringBuffer();	    		 
	    		 html.append(BPMessageFormat.format(
    		      "{0}&nbsp;{1}<input type='hidden' name=\"{2}\" value=\"{3}\">",
	    		      new Object[] { weekDayCheck.getHtmlDisplay(),
	    							 stPickerPC.getHtmlDisplay(),
	    			                 getEditedName(),
	    			                 isEdited
	    			                 }));
	    		 // A hidden input with a fixed id carries the day-boundary flag to client script.
	    		 html.append("<input type='hidden' id='24hrAndcanCrossDayBounday' value='")
				     .append(canShiftAssignmentsCrossDayBoundary)
				     .append("'></input>");		 
	    		 return html.toString();
	         }
	    	 
        
	    	public String getJavaScriptInitCode()
	        {
	    		StringBuffer js = new StringBuffer();
	    		js.append(super.getJavaScriptInitCode());
	    		// Registers the picker's client object in startTimeTableArr so that the duration
	    		// spinner's onchange reaches it.
	    		js.append(" startTimeTableArr[startTimeTableArr.length] ="+stPickerPC.getName()+";");
	    		return js.toString();
	        }
	    	
	    	
	        public boolean extractParameters(HttpServletRequest request )
	        {
	        	if ( !isAutoExtractParamEnabled() )
	        	{
	        		return true;
	        	}
	  
	            // have to do this manually because the isEdited attribute is 
	        	//  not part of this PC
	            String editedStr = request.getParameter(getEditedName());
		        // As in EmployeeCountPC, only a posted "true" in any case sets the flag, and a
		        // missing parameter leaves it unchanged.
		        if (editedStr != null) 
		        {
		           isEdited = new Boolean(editedStr).booleanValue();
		        }
	            
	           return super.extractParameters(request);
	        }
	        
	    	
	    	private String getEditedName()
		    {
				return getName() + "__edited";
		    }

		    private String getStartPickerName()
		    {
				return getName() + "__stTimePick";
		    }
	    	
		    private String getWeekBoxName()
		    {
				return getName() + "__chkBx";
		    }
	    	
		    public boolean isEdited()
		    {
			  return isEdited;
		   	}

		    public boolean isChecked()
		    {
			  return weekDayCheck.isChecked();
		   	}

		    public StartTimesPickerPC getStartPickerPC()
		    {
			  return stPickerPC;
		    }
	    }
	    
}
