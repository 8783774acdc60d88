package com.fenlevo.ejb.core.security;

/**
 * Privilege key string constants for several feature areas.
 */
public final class PrivilegeKeys {

	/***********************************************************************
	 * Privilege keys for core module     (CS -> Core Server)
	 ***********************************************************************/
	/**
	 * Allows modifying shared policies. <br>
	 * <b>Key:</b> <tt>CS.SETPOLICIES</tt> <br>
	 * <b>Subkeys:</b> None
	 */
	public static final String CS_SETPOLICIES = "CS.SETPOLICIES";

	/**
	 * Allows editing all shared validation rules. <br>
	 * <b>Key:</b> <tt>CS.SETVALIDATIONRULES</tt> <br>
	 * <b>Subkeys:</b> None
	 */
	public static final String CS_SETVALIDATIONRULES = "CS.SETVALIDATIONRULES";

	/**
	 * Allows editing shared filing configurations for any employee. <br>
	 * <b>Key:</b> <tt>CS.SETFILINGRULES</tt> <br>
	 * <b>Subkeys:</b> None
	 */
	public static final String CS_SETFILINGRULES = "CS.SETFILINGRULES";

	/**
	 * Allows editing shared auto-processing configurations for any employee. <br>
	 * <b>Key:</b> <tt>CS.SETAUTOPROCESSING</tt> <br>
	 * <b>Subkeys:</b> None
	 */
	public static final String CS_SETAUTOPROCESSING = "CS.SETAUTOPROCESSING";

	/**
	 * Allows deleting archived requests through the Manage option. <br>
	 * <b>Key:</b> <tt>CS.PURGEREQUESTS</tt> <br>
	 * <b>Subkeys:</b> None
	 */
	public static final String CS_PURGEREQUESTS = "CS.PURGEREQUESTS";

	/**
	 * Allows viewing time off requests for employee. <br>
	 * <b>Key:</b> <tt>CS.VIEWREQUESTSFOREMPLOYEE</tt> <br>
	 * <b>Subkeys:</b> Only
	 */
	public static final String CS_VIEWREQUESTSFOREMPLOYEE = "CS.VIEWREQUESTSFOREMPLOYEE";

	/**
	 * Allows modifying time off requests for employee. <br>
	 * <b>Key:</b> <tt>CS.MODIFYREQUESTSFOREMPLOYEE</tt> <br>
	 * <b>Subkeys:</b> Only
	 */
	public static final String CS_MODIFYREQUESTSFOREMPLOYEE = "CS.MODIFYREQUESTSFOREMPLOYEE";

	/**
	 * Allows approving pending requests of employees. <br>
	 * <b>Key:</b> <tt>CS.APPROVEPENDINGREQUESTS</tt> <br>
	 * <b>Subkeys:</b> Only
	 */
	public static final String CS_APPROVEPENDINGREQUESTS = "CS.APPROVEPENDINGREQUESTS";

	/**
	 * Allows approving requests of employees that have been escalated. <br>
	 * <b>Key:</b> <tt>CS.APPROVEESCALATEDREQUESTS</tt> <br>
	 * <b>Subkeys:</b> Only
	 */
	public static final String CS_APPROVEESCALATEDREQUESTS = "CS.APPROVEESCALATEDREQUESTS";

	/**
	 * This privilege allows creating, editing and viewing requests in WFO
	 * for employee.<br> <b>Key:</b> <tt>CS.VIEWPERSONALREQUESTS</tt> <br>
	 * <b>Subkeys:</b> Only
	 */
	public static final String CS_VIEWPERSONALREQUESTS = "CS.VIEWPERSONALREQUESTS";

	/**
	 * This privilege allows viewing requests in mobile for
	 * employee.<br> <b>Key:</b> <tt>CS.VIEWPERSONALREQUESTSMOBILE</tt>
	 */
	public static final String CS_VIEWPERSONALREQUESTSMOBILE = "CS.VIEWPERSONALREQUESTSMOBILE";

	/**
	 * This privilege allows editing/creating/deleting self-service time
	 * off requests.<br> <b>Key:</b> <tt>CS.MODIFYPERSONALREQUESTS</tt>
	 */
	public static final String CS_MODIFYPERSONALREQUESTS = "CS.MODIFYPERSONALREQUESTS";

	/**
	 * This privilege allows editing/creating/deleting self-service time
	 * off requests from mobile.<br> <b>Key:</b>
	 * <tt>FT.MODIFYPERSONALREQUESTSMOBILE</tt>
	 */
	public static final String FT_MODIFYPERSONALREQUESTSMOBILE = "FT.MODIFYPERSONALREQUESTSMOBILE";

	/**
	 * Allows escalating denied requests. <br>
	 * <b>Key:</b> <tt>CS.ESCALATEDENIEDREQUESTS</tt>
	 */
	public static final String CS_ESCALATEDENIEDREQUESTS = "CS.ESCALATEDENIEDREQUESTS";

	/**
	 * Allows escalating denied requests from mobile. <br>
	 * <b>Key:</b> <tt>CS.ESCALATEDENIEDREQUESTSMOBILE</tt>
	 */
	public static final String CS_ESCALATEDENIEDREQUESTSMOBILE = "CS.ESCALATEDENIEDREQUESTSMOBILE";


	/***********************************************************************
	 * Privilege keys for our web module     (WFM -> Workforce Management)
	 ***********************************************************************/
	/**
	 * Allows viewing time off requests for employee. <br>
	 * <b>Key:</b> <tt>FT.VIEWREQUESTSFOREMPLOYEE</tt> <br>
	 * <b>Subkeys:</b> Only
	 */
	public static final String FT_VIEWREQUESTSFOREMPLOYEE = "FT.VIEWREQUESTSFOREMPLOYEE";

	/**
	 * Allows modifying time off requests for employee. <br>
	 * <b>Key:</b> <tt>FT.MODIFYREQUESTSFOREMPLOYEE</tt> <br>
	 * <b>Subkeys:</b> Only
	 */
	public static final String FT_MODIFYREQUESTSFOREMPLOYEE = "FT.MODIFYREQUESTSFOREMPLOYEE";

	/**
	 * Allows approving pending requests of employees. <br>
	 * <b>Key:</b> <tt>FT.APPROVEPENDINGREQUESTS</tt> <br>
	 * <b>Subkeys:</b> Only
	 */

	public static final String FT_APPROVEPENDINGREQUESTS = "FT.APPROVEPENDINGREQUESTS";

	/**
	 * Allows viewing personal self-service time off requests. <br>
	 * <b>Key:</b> <tt>FT.VIEWPERSONALREQUESTS</tt> <br>
	 * <b>Subkeys:</b> Only
	 */

	public static final String FT_VIEWPERSONALREQUESTS = "FT.VIEWPERSONALREQUESTS";

	/**
	 * Allows editing/creating/deleting self-service time off requests. <br>
	 * <b>Key:</b> <tt>FT.MODIFYPERSONALREQUESTS</tt> <br>
	 * <b>Subkeys:</b> Only
	 */

	public static final String FT_MODIFYPERSONALREQUESTS = "FT.MODIFYPERSONALREQUESTS";

	/**
	 * Allows access to configuration tab. <br>
	 * <b>Key:</b> <tt>FT.SETTINGS</tt> <br>
	 * <b>Subkeys:</b> None
	 */
	public static final String FT_SETTINGS = "FT.SETTINGS";

	/**
	 * Allows modifying shared policies. <br>
	 * <b>Key:</b> <tt>FT.SETPOLICIES</tt> <br>
	 * <b>Subkeys:</b> None
	 */
	public static final String FT_SETPOLICIES = "FT.SETPOLICIES";

	/**
	 * Allows editing all shared validation rules. <br>
	 * <b>Key:</b> <tt>FT.SETVALIDATIONRULES</tt> <br>
	 * <b>Subkeys:</b> None
	 */
	public static final String FT_SETVALIDATIONRULES = "FT.SETVALIDATIONRULES";

	/**
	 * Allows editing shared filing configurations for any person. <br>
	 * <b>Key:</b> <tt>FT.SETFILINGRULES</tt> <br>
	 * <b>Subkeys:</b> None
	 */
	public static final String FT_SETFILINGRULES = "FT.SETFILINGRULES";

	/**
	 * Allows editing shared auto-processing configurations for any person. <br>
	 * <b>Key:</b> <tt>FT.SETAUTOPROCESSING</tt> <br>
	 * <b>Subkeys:</b> None
	 */
	public static final String FT_SETAUTOPROCESSING = "FT.SETAUTOPROCESSING";

	/**
	 * Allows deleting archived requests through the Manage option. <br>
	 * <b>Key:</b> <tt>FT.PURGEREQUESTS</tt> <br>
	 * <b>Subkeys:</b> None
	 */
	public static final String FT_PURGEREQUESTS = "FT.PURGEREQUESTS";

	/***********************************************************************
	 * Privilege keys for our web module     (SM or FS -> Forecasting and Scheduling)
	 ***********************************************************************/

	/**
	 * Feature: Pulse View Key: FS.VIEWPULSE Subkeys: None
	 */
	public static final String FS_VIEWPULSE = "FS.VIEWPULSE";

	/**
	 * Feature: Pulse Edit campaign queue history Key:
	 * FS.EDITCAMPAIGNQUEUEHISTORY Subkeys: none
	 */
	public static final String FS_EDITCAMPAIGNQUEUEHISTORY = "FS.EDITCAMPAIGNQUEUEHISTORY";

	/**
	 * Feature: Pulse View all queue history View all queue history in Pulse
	 * Key: FS.VIEWALLQUEUEHISTORY Subkeys: none
	 */
	public static final String FS_VIEWALLQUEUEHISTORY = "FS.VIEWALLQUEUEHISTORY";

	/**
	 * Feature: Pulse Edit all queue history Edit all queue history in Pulse
	 * Key: FS.EDITALLQUEUEHISTORY Subkeys: none
	 */
	public static final String FS_EDITALLQUEUEHISTORY = "FS.EDITALLQUEUEHISTORY";

	/**
	 * Feature: Pulse Create public views Create public views in Pulse Key:
	 * FS.CREATEPUBLICVIEWS Subkeys: none
	 */
	public static final String FS_CREATEPUBLICVIEWS = "FS.CREATEPUBLICVIEWS";

	/**
	 * Feature: See/Edit pulse notes in pulse screen Key: FS.VIEWEDITPULSENOTES
	 * Subkeys: none
	 */
	public static final String FS_VIEWEDITPULSENOTES = "FS.VIEWEDITPULSENOTES";

	/**
	 * Feature: View Time off bidding Key: FS.VIEWTIMEOFFBIDDING Subkeys: none
	 */
	public static final String FS_VIEWTIMEOFFBIDDING = "FS.VIEWTIMEOFFBIDDING";

	/**
	 * Feature: Edit Time off bidding Key: FS.EDITTIMEOFFBIDDING Subkeys: none
	 */
	public static final String FS_EDITTIMEOFFBIDDING = "FS.EDITTIMEOFFBIDDING";

	/**
	 * Feature: Reforecast Key: FS.REFORECAST Subkeys: none
	 */
	public static final String FS_REFORECAST = "FS.REFORECAST";

	/**
	 * Feature: Base trend view Key: FS.VIEWTRENDS Subkeys: none
	 */
	public static final String FS_VIEWTRENDS = "FS.VIEWTRENDS";

	/**
	 * Feature: Configure Trends Key: FS.CONFIGURETRENDS Subkeys: none
	 */
	public static final String FS_CONFIGURETRENDS = "FS.CONFIGURETRENDS";

	/**
	 * Feature: see/edit vacation tracking tab Key:
	 * FS.VIEWEDITVCT Subkeys: none
	 */
	public static final String FS_VIEWEDITVCT = "FS.VIEWEDITVCT";

	/**
	 * Feature: view /edit vacation tack tab - no queue via
	 * vacation Key: FS.VIEWEDITVCTTRACKING Subkeys: none
	 */
	public static final String FS_VIEWEDITVCTTRACKING = "FS.VIEWEDITVCTTRACKING";

	/**
	 * Feature: Queue via vacation : see/edit Vacation queue
	 * tab Key: FS.VIEWEDITVCTQUEUEVCT Subkeys: none
	 */
	public static final String FS_VIEWEDITVCTQUEUEVCT = "FS.VIEWEDITVCTQUEUEVCT";

	/**
	 * Feature: Vacation allow back dating Key: FS.VCTALLOWBACKDATE Subkeys:
	 * none
	 */
	public static final String FS_VCTALLOWBACKDATE = "FS.VCTALLOWBACKDATE";

	/**
	 * Feature: show inventory adjustment column in vacation tracker tab Key:
	 * FS.VCTAHIDECOLINVADJ Subkeys: none
	 */
	public static final String FS_VCTAHIDECOLINVADJ = "FS.VCTAHIDECOLINVADJ";

	/**
	 * Feature: show arrivals column in vacation tracker tab Key:
	 * FS.VCTAHIDECOLARRIVALS Subkeys: none
	 */
	public static final String FS_VCTAHIDECOLARRIVALS = "FS.VCTAHIDECOLARRIVALS";

	/**
	 * Feature: show inventory balance column in vacation tracker tab Key:
	 * FS.VCTAHIDECOLINVBAL Subkeys: none
	 */
	public static final String FS_VCTAHIDECOLINVBAL = "FS.VCTAHIDECOLINVBAL";

	/**
	 * Feature: show checkout column in vacation tracker tab Key:
	 * FS.VCTAHIDECOLCHECKOUT Subkeys: none
	 */
	public static final String FS_VCTAHIDECOLCHECKOUT = "FS.VCTAHIDECOLCHECKOUT";

	/**
	 * Feature: show WIP BAL column in vacation tracker tab Key:
	 * FS.VCTAHIDECOLWIPBAL Subkeys: none
	 */
	public static final String FS_VCTAHIDECOLWIPBAL = "FS.VCTAHIDECOLWIPBAL";

	/**
	 * Feature: show checkin column in vacation tracker tab Key:
	 * FS.VCTAHIDECOLCHECKIN Subkeys: none
	 */
	public static final String FS_VCTAHIDECOLCHECKIN = "FS.VCTAHIDECOLCHECKIN";

	/**
	 * Feature: Configure Required pay period Key: FS.CONFIGUREPREQUIREDPAYPERIOD Subkeys: none
	 */
	public static final String FS_CONFIGUREPREQUIREDPAYPERIOD = "FS.CONFIGUREPREQUIREDPAYPERIOD";


	// wam task section

	/**
	 * Feature: View task list in List View Key: FS.WAMTASKVIEWTASKLIST
	 * Subkeys: None
	 */
	public static final String FS_WAMTASKVIEWTASKLIST = "FS.WAMTASKVIEWTASKLIST";

	/**
	 * Feature:View Tasks in a Heat Map Key: FS.WAMTASKVIEWHEATMAP Subkeys:
	 * None
	 */
	public static final String FS_WAMTASKVIEWHEATMAP = "FS.WAMTASKVIEWHEATMAP";

	/**
	 * Feature: View task in back log chart Key: FS.WAMTASKVIEWBACKLOG Subkeys:
	 * None
	 */
	public static final String FS_WAMTASKVIEWBACKLOG = "FS.WAMTASKVIEWBACKLOG";

	/**
	 * Feature: View Un-attended tasks count Key: FS.WAMTASKVIEWUNATTENDED
	 * Subkeys: None
	 */
	public static final String FS_WAMTASKVIEWUNATTENDED = "FS.WAMTASKVIEWUNATTENDED";

	/**
	 * Feature: View task in simulation result Key:
	 * FS.WAMTASKVIEWSIMULATEDTASK Subkeys: none
	 */
	public static final String FS_WAMTASKVIEWSIMULATEDTASK = "FS.WAMTASKVIEWSIMULATEDTASK";

	/**
	 * Feature: Edit Task Server settings Key: FS.WAMTASKVIEWEDITSETTINGS
	 * Subkeys: None
	 */
	public static final String FS_WAMTASKVIEWEDITSETTINGS = "FS.WAMTASKVIEWEDITSETTINGS";

	/**
	 * This feature allow user to edit reject reasons
	 * Key: FS.WAMTASKVIEWEDITREJECTREASONS
	 * Subkeys: None
	 */
	public static final String FS_WAMTASKVIEWEDITREJECTREASONS = "FS.WAMTASKVIEWEDITREJECTREASONS";

	/**
	 * Feature: Only a summary level showing the number of tasks in the queue,
	 * with no details Key: FS.WAMTASKSHOWQUEUE Subkeys: None
	 */
	public static final String FS_WAMTASKSHOWQUEUE = "FS.WAMTASKSHOWQUEUE";

	/**
	 * Feature: Only a summary level showing the age of the task with a link to
	 * the configured size, with no details Key: FS.WAMTASKSHOWAGE Subkeys: None
	 */
	public static final String FS_WAMTASKSHOWAGE = "FS.WAMTASKSHOWAGE";

	/**
	 * Feature: Only a summary level show the goal status of the task, with no
	 * details Key: FS.WAMTASKSHOWGOALSTATUS Subkeys: None
	 */
	public static final String FS_WAMTASKSHOWGOALSTATUS = "FS.WAMTASKSHOWGOALSTATUS";

	/**
	 * Feature: Only the summary level priority, shows in Application like
	 * Cockpit Key: FS.WAMTASKSHOWPRIORITY Subkeys: None
	 */
	public static final String FS_WAMTASKSHOWPRIORITY = "FS.WAMTASKSHOWPRIORITY";

	/**
	 * Feature: Only the summary level estimate start date, if you have
	 * configured the column, but with no details. Key: FS.WAMTASKSHOWESTSTART
	 * Subkeys: None
	 */
	public static final String FS_WAMTASKSHOWESTSTART = "FS.WAMTASKSHOWESTSTART";

	/**
	 * Feature: Only the summary level estimate end date, if you have configured
	 * the column, but with no details. Key: FS.WAMTASKSHOWESTEND Subkeys: None
	 */
	public static final String FS_WAMTASKSHOWESTEND = "FS.WAMTASKSHOWESTEND";

	/**
	 * Feature: Only show the summary level time standard id, if you have
	 * configured the column , but with no details Key: FS.WAMTASKSHOWTIMESTD
	 * Subkeys: None
	 */
	public static final String FS_WAMTASKSHOWTIMESTD = "FS.WAMTASKSHOWTIMESTD";

	/**
	 * Feature: Only the summary level state, if you have configured the column,
	 * but with no details Key: FS.WAMTASKSHOWSTATE Subkeys: None
	 */
	public static final String FS_WAMTASKSHOWSTATE = "FS.WAMTASKSHOWSTATE";

	/**
	 * Feature: Only the summary level description, if you have configured the
	 * column, but with no details Key: FS.WAMTASKSHOWDESCRIPTION Subkeys: None
	 */
	public static final String FS_WAMTASKSHOWDESCRIPTION = "FS.WAMTASKSHOWDESCRIPTION";

	/**
	 * Feature: Only the summary level custom fields, if you have configured the
	 * column, but with no details Key: FS.WAMTASKSHOWCUSTOMFIELDS Subkeys: None
	 */
	public static final String FS_WAMTASKSHOWCUSTOMFIELDS = "FS.WAMTASKSHOWCUSTOMFIELDS";

	/**
	 * Allows routing the selected task in task list. <br>
	 * <b>Key:</b> <tt>FS.WAMTASKCANROUTE</tt> <br>
	 * <b>Subkeys:</b> None
	 */
	public static final String FS_WAMTASKCANROUTE = "FS.WAMTASKCANROUTE";
	// end task section


	/**
	 * ****************************************************************************************
	 * Privilege keys for  advance configuration (ADV).
	 * *****************************************************************************************
	 */
	/**
	 * View non kpi source types in "Manage QM Source Type" mode.
	 * <p>
	 * <b>Key:</b> <tt>ADV.VIEWQMSOURCETYPE</tt> <br>
	 * <b>Subkeys:</b> None
	 */
	public static final String ADV_VIEWQMSOURCETYPE = "ADV.VIEWQMSOURCETYPE";

	/**
	 * View non kpi source types in "Manage source type" mode.
	 * <p>
	 * <b>Key:</b> <tt>ADV.VIEWOTHERSOURCETYPES</tt> <br>
	 * <b>Subkeys:</b> None
	 */
	public static final String ADV_VIEWOTHERSOURCETYPES = "ADV.VIEWOTHERSOURCETYPES";

	/**
	 * View source Codes in "Manage source type" mode.
	 * <p>
	 * <b>Key:</b> <tt>ADV.VIEWSOURCECODES</tt> <br>
	 * <b>Subkeys:</b> None
	 */
	public static final String ADV_VIEWSOURCECODES = "ADV.VIEWSOURCECODES";

	/**
	 * Configure source Codes in "Manage source type" mode. This includes the
	 * ability to rename, add, and delete source Codes.
	 * <p>
	 * <b>Key:</b> <tt>ADV.CONFIGURESOURCECODES</tt> <br>
	 * <b>Subkeys:</b> None
	 */
	public static final String ADV_CONFIGURESOURCECODES = "ADV.CONFIGURESOURCECODES";

	/**
	 * View source Mappings in "Manage source type" mode.
	 * <p>
	 * <b>Key:</b> <tt>ADV.VIEWSOURCEMAPPINGS</tt> <br>
	 * <b>Subkeys:</b> None
	 */
	public static final String ADV_VIEWSOURCEMAPPINGS = "ADV.VIEWSOURCEMAPPINGS";

	/**
	 * Configure source Mappings in "Manage source type" mode.
	 * <p>
	 * <b>Key:</b> <tt>ADV.CONFIGURESOURCEMAPPINGS</tt> <br>
	 * <b>Subkeys:</b> None
	 */
	public static final String ADV_CONFIGURESOURCEMAPPINGS = "ADV.CONFIGURESOURCEMAPPINGS";

	/* granular view and configure privilege for different source type */
	/**
	 * View source Measures in "Manage source type" mode.
	 * <p>
	 * <b>Key:</b> <tt>ADV.VIEWSOURCEMEASURES</tt> <br>
	 * <b>Subkeys:</b> None
	 */
	public static final String ADV_VIEWSOURCEMEASURES = "ADV.VIEWSOURCEMEASURES";

	/**
	 * Configure source Measures in "Manage source type" mode. This includes
	 * verifying, deleting, cancelling, pausing, or ignoring mappings.
	 * <p>
	 * <b>Key:</b> <tt>ADV.CONFIGURESOURCEMEASURES</tt> <br>
	 * <b>Subkeys:</b> None
	 */
	public static final String ADV_CONFIGURESOURCEMEASURES = "ADV.CONFIGURESOURCEMEASURES";

	/**
	 * Load source Measures in "Manage source type" mode.
	 * <p>
	 * <b>Key:</b> <tt>ADV.LOADSOURCEMEASURES</tt> <br>
	 * <b>Subkeys:</b> None
	 */
	public static final String ADV_LOADSOURCEMEASURES = "ADV.LOADSOURCEMEASURES";

	/**
	 * View source Systems in "Manage source type" mode.
	 * <p>
	 * <b>Key:</b> <tt>ADV.VIEWSOURCESYSTEMS</tt> <br>
	 * <b>Subkeys:</b> None
	 */
	public static final String ADV_VIEWSOURCESYSTEMS = "ADV.VIEWSOURCESYSTEMS";

	/**
	 * Configure source Systems in "Manage source type" mode.
	 * <p>
	 * <b>Key:</b> <tt>ADV.CONFIGURESOURCESYSTEMS</tt> <br>
	 * <b>Subkeys:</b> None
	 */
	public static final String ADV_CONFIGURESOURCESYSTEMS = "ADV.CONFIGURESOURCESYSTEMS";

	/**
	 * View the FANDSQueueMapping Tab
	 * <p>
	 * <b>Key:</b> <tt>ADV.VIEWFANDSQUEUEMAPPINGS</tt> <br>
	 * <b>Subkeys:</b> None
	 */
	public static final String ADV_VIEWFANDSQUEUEMAPPINGS = "ADV.VIEWFANDSQUEUEMAPPINGS";

	/**
	 * Configure FandsQueueMappings.
	 * <p>
	 * <b>Key:</b> <tt>ADV.CONFIGUREFANDSQUEUEMAPPINGS</tt> <br>
	 * <b>Subkeys:</b> None
	 */
	public static final String ADV_CONFIGUREFANDSQUEUEMAPPINGS = "ADV.CONFIGUREFANDSQUEUEMAPPINGS";

	/**
	 * View benchmark data.
	 * <p>
	 * <b>Key:</b> <tt>ADV.VIEWMANAGEBENCHMARKS</tt> <br>
	 * <b>Subkeys:</b> None
	 */
	public static final String ADV_VIEWMANAGEBENCHMARKS = "ADV.VIEWMANAGEBENCHMARKS";

	/**
	 * View and deploy benchmarks.
	 * <p>
	 * <b>Key:</b> <tt>ADV.VIEWACTIVEBENCHMARKS</tt> <br>
	 * <b>Subkeys:</b> None
	 */
	public static final String ADV_VIEWACTIVEBENCHMARKS = "ADV.VIEWACTIVEBENCHMARKS";

	/**
	 * This includes the ability to import/update/delete Benchmark definitions,
	 * import/update/delete Benchmark scale values, and import/update/delete
	 * Benchmark floor/ceiling values.
	 * <p>
	 * <b>Key:</b> <tt>ADV.CONFIGUREACTIVEBENCHMARKS</tt> <br>
	 * <b>Subkeys:</b> None
	 */
	public static final String ADV_CONFIGUREACTIVEBENCHMARKS = "ADV.CONFIGUREACTIVEBENCHMARKS";

	/**
	 * View goals.
	 * <p>
	 * <b>Key:</b> <tt>ADV.VIEWGOALS</tt> <br>
	 * <b>Subkeys:</b> None
	 */
	public static final String ADV_VIEWGOALS = "ADV.VIEWGOALS";

	/**
	 * This includes the ability to create/edit/delete Achieve goals and
	 * objectives.
	 * <p>
	 * <b>Key:</b> <tt>ADV.CONFIGUREGOALS</tt> <br>
	 * <b>Subkeys:</b> None
	 */
	public static final String ADV_CONFIGUREGOALS = "ADV.CONFIGUREGOALS";

	/**
	 * View goal adjustment definitions.
	 * <p>
	 * <b>Key:</b> <tt>ADV.VIEWGOALADJUSTMENTS</tt> <br>
	 * <b>Subkeys:</b> None
	 */
	public static final String ADV_VIEWGOALADJUSTMENTS = "ADV.VIEWGOALADJUSTMENTS";

	/**
	 * This includes creating/editing/deleting goal adjustment definitions.
	 * <p>
	 * <b>Key:</b> <tt>ADV.CONFIGUREGOALADJUSTMENTS</tt> <br>
	 * <b>Subkeys:</b> None
	 */
	public static final String ADV_CONFIGUREGOALADJUSTMENTS = "ADV.CONFIGUREGOALADJUSTMENTS";

	/**
	 * Allows viewing of objectives.
	 * <p>
	 * <b>Key:</b> <tt>ADV.VIEWOBJECTIVES</tt> <br>
	 * <b>Subkeys:</b> None
	 */
	public static final String ADV_VIEWOBJECTIVES = "ADV.VIEWOBJECTIVES";

	/**
	 * Allows creating/editing/deleting objectives.
	 * <p>
	 * <b>Key:</b> <tt>ADV.CONFIGUREOBJECTIVES</tt> <br>
	 * <b>Subkeys:</b> None
	 */
	public static final String ADV_CONFIGUREOBJECTIVES = "ADV.CONFIGUREOBJECTIVES";

	/**
	 * View the Scorecard Setup menu.
	 * <p>
	 * <b>Key:</b> <tt>ADV.VIEWSCORECARDSETUP</tt> <br>
	 * <b>Subkeys:</b> None
	 */
	public static final String ADV_VIEWSCORECARDSETUP = "ADV.VIEWSCORECARDSETUP";

	/**
	 * This includes the ability to create/edit/remove System Scorecards.
	 * <p>
	 * <b>Key:</b> <tt>ADV.CONFIGURESCORECARDSETUP</tt> <br>
	 * <b>Subkeys:</b> None
	 */
	public static final String ADV_CONFIGURESCORECARDSETUP = "ADV.CONFIGURESCORECARDSETUP";

	/**
	 * View and configure scores.
	 * <p>
	 * <b>Key:</b> <tt>ADV.CONFIGURESCORES</tt> <br>
	 * <b>Subkeys:</b> None
	 */
	public static final String ADV_CONFIGURESCORES = "ADV.CONFIGURESCORES";

	/**
	 * View KPIs to add them to the Scorecard Setup
	 * <p>
	 * <b>Key:</b> <tt>ADV.VIEWKPIS</tt> <br>
	 * <b>Subkeys:</b> None
	 */
	public static final String ADV_VIEWKPIS = "ADV.VIEWKPIS";

	/**
	 * This includes the ability to perform import actions for KPIs definitions.
	 * <p>
	 * <b>Key:</b> <tt>ADV.CONFIGUREKPIS</tt> <br>
	 * <b>Subkeys:</b> None
	 */
	public static final String ADV_CONFIGUREKPIS = "ADV.CONFIGUREKPIS";

	/**
	 * This includes the ability to perform the import/export KPIs actions.
	 * <p>
	 * <b>Key:</b> <tt>ADV.IMPORTEXPORTKPIS</tt> <br>
	 * <b>Subkeys:</b> None
	 */
	public static final String ADV_IMPORTEXPORTKPIS = "ADV.IMPORTEXPORTKPIS";

	/**
	 * Exclude/include the KPI values for entities.
	 * <p>
	 * <b>Key:</b> <tt>ADV.CONFIGUREKPISCOPE</tt> <br>
	 * <b>Subkeys:</b> None
	 */
	public static final String ADV_CONFIGUREKPISCOPE = "ADV.CONFIGUREKPISCOPE";

	/**
	 * View , edit and delete the monthly values for external benchmark mapped
	 * KPI. A new tab named "Monthly Values" appears under Scorecard Setup >
	 * KPI's to view , edit and delete monthly values for external benchmark
	 * mapped KPI.
	 * <p>
	 * <b>Key:</b> <tt>ADV.VIEWEXTERNALBENCHMARKFIELDS</tt> <br>
	 * <b>Subkeys:</b> None
	 */
	public static final String ADV_VIEWEXTERNALBENCHMARKFIELDS = "ADV.VIEWEXTERNALBENCHMARKFIELDS";

	/**
	 * View the PTP menu
	 * <p>
	 * <b>Key:</b> <tt>ADV.VIEWPTP</tt> <br>
	 * <b>Subkeys:</b> None
	 */
	public static final String ADV_VIEWPTP = "ADV.VIEWPTP";

	/**
	 * This includes the ability to create/edit/remove PTP categories.
	 * <p>
	 * <b>Key:</b> <tt>ADV.CONFIGUREPTP</tt> <br>
	 * <b>Subkeys:</b> None
	 */
	public static final String ADV_CONFIGUREPTP = "ADV.CONFIGUREPTP";

	/**
	 * View the extensible dimension type menu.
	 * <p>
	 * <b>Key:</b> <tt>ADV.VIEWEXTENSIBLEDIMENSIONTYPES</tt> <br>
	 * <b>Subkeys:</b> None
	 */
	public static final String ADV_VIEWEXTENSIBLEDIMENSIONTYPES = "ADV.VIEWEXTENSIBLEDIMENSIONTYPES";

	/**
	 * Create/edit/delete extensible dimension type.
	 * <p>
	 * <b>Key:</b> <tt>ADV.CONFIGUREEXTENSIBLEDIMENSIONTYPES</tt> <br>
	 * <b>Subkeys:</b> None
	 */
	public static final String ADV_CONFIGUREEXTENSIBLEDIMENSIONTYPES = "ADV.CONFIGUREEXTENSIBLEDIMENSIONTYPES";

	/**
	 * View the extensible dimension members.
	 * <p>
	 * <b>Key:</b> <tt>ADV.VIEWEXTENSIBLEDIMENSIONMEMBERS</tt> <br>
	 * <b>Subkeys:</b> None
	 */
	public static final String ADV_VIEWEXTENSIBLEDIMENSIONMEMBERS = "ADV.VIEWEXTENSIBLEDIMENSIONMEMBERS";

	/**
	 * Create/edit/delete extensible dimension members.
	 * <p>
	 * <b>Key:</b> <tt>ADV.CONFIGUREEXTENSIBLEDIMENSIONMEMBERS</tt> <br>
	 * <b>Subkeys:</b> None
	 */
	public static final String ADV_CONFIGUREEXTENSIBLEDIMENSIONMEMBERS = "ADV.CONFIGUREEXTENSIBLEDIMENSIONMEMBERS";

	/**
	 * ********************************************************************************************
	 * Read only privileges for all the menus (Score card) below.
	 * ********************************************************************************************
	 */
	/**
	 * The default privilege for Explore Scorecards menu within Scorecards.
	 * <p>
	 * <b>Key:</b> <tt>ADV.EXPLORESCORECARDS</tt> <br>
	 * <b>Subkeys:</b> None
	 */
	public static final String ADV_EXPLORESCORECARDS = "ADV.EXPLORESCORECARDS";

	/**
	 * View peer benchmark data in the Explore Scorecards menu.
	 * <p>
	 * <b>Key:</b> <tt>ADV.EXPLORESCORECARDSVIEWPEERBENCHMARK</tt> <br>
	 * <b>Subkeys:</b> None
	 */
	public static final String ADV_EXPLORESCORECARDSVIEWPEERBENCHMARK = "ADV.EXPLORESCORECARDSVIEWPEERBENCHMARK";

	/**
	 * View external benchmark data in the Explore Scorecards menu.
	 * <p>
	 * <b>Key:</b> <tt>ADV.EXPLORESCORECARDSVIEWEXTERNALBENCHMARK</tt> <br>
	 * <b>Subkeys:</b> None
	 */
	public static final String ADV_EXPLORESCORECARDSVIEWEXTERNALBENCHMARK = "ADV.EXPLORESCORECARDSVIEWEXTERNALBENCHMARK";

	/**
	 * Enables the interference report icon and grid along with stats.
	 * It is applied at global level.
	 * <p>
	 * <b>Key:</b> <tt>ADV.EXPLORESCORECARDSPEERBENCHMARKDRILLDOWN</tt> <br>
	 * <b>Subkeys:</b> None
	 */
	public static final String ADV_EXPLORESCORECARDSPEERBENCHMARKDRILLDOWN = "ADV.EXPLORESCORECARDSPEERBENCHMARKDRILLDOWN";

	/**
	 * Enables the interference report icon and grid along with stats.
	 * It is applied at global level.
	 * <p>
	 * <b>Key:</b> <tt>ADV.EXPLORESCORECARDSEXTERNALBENCHMARKDRILLDOWN</tt> <br>
	 * <b>Subkeys:</b> None
	 */
	public static final String ADV_EXPLORESCORECARDSEXTERNALBENCHMARKDRILLDOWN = "ADV.EXPLORESCORECARDSEXTERNALBENCHMARKDRILLDOWN";

	/**
	 * View percent met data in the Explore Scorecards menu.
	 * <p>
	 * <b>Key:</b> <tt>ADV.EXPLORESCORECARDSVIEWPERCENTMET</tt> <br>
	 * <b>Subkeys:</b> None
	 */
	public static final String ADV_EXPLORESCORECARDSVIEWPERCENTMET = "ADV.EXPLORESCORECARDSVIEWPERCENTMET";

	/**
	 * Enables the interference report icon and grid along with stats.
	 * It is applied at global level.
	 * <p>
	 * <b>Key:</b> <tt>ADV.EXPLORESCORECARDSPERCENTMETDRILLDOWN</tt> <br>
	 * <b>Subkeys:</b> None
	 */
	public static final String ADV_EXPLORESCORECARDSPERCENTMETDRILLDOWN = "ADV.EXPLORESCORECARDSPERCENTMETDRILLDOWN";

	/**
	 * View the KPI details in the Explore Scorecards menu.
	 * <p>
	 * <b>Key:</b> <tt>ADV.EXPLORESCORECARDSKPIDETAILS</tt> <br>
	 * <b>Subkeys:</b> None
	 */
	public static final String ADV_EXPLORESCORECARDSKPIDETAILS = "ADV.EXPLORESCORECARDSKPIDETAILS";

	/**
	 * Enable actual value drill down icon. A grid will appear in case of last
	 * and consolidated period. For previous period, the detail bucket shows in
	 * tool tip.
	 * <p>
	 * <b>Key:</b> <tt>ADV.EXPLORESCORECARDSACTUALVALUEDRILLDOWN</tt> <br>
	 * <b>Subkeys:</b> None
	 */
	public static final String ADV_EXPLORESCORECARDSACTUALVALUEDRILLDOWN = "ADV.EXPLORESCORECARDSACTUALVALUEDRILLDOWN";

	/**
	 * View the goal stats in the Explore Scorecards menu.
	 * <p>
	 * <b>Key:</b> <tt>ADV.EXPLORESCORECARDSVIEWGOAL</tt> <br>
	 * <b>Subkeys:</b> None
	 */
	public static final String ADV_EXPLORESCORECARDSVIEWGOAL = "ADV.EXPLORESCORECARDSVIEWGOAL";

	/**
	 * View the score values in the Explore Scorecards menu.
	 * <p>
	 * <b>Key:</b> <tt>ADV.EXPLORESCORECARDSVIEWSCORE</tt> <br>
	 * <b>Subkeys:</b> None
	 */
	public static final String ADV_EXPLORESCORECARDSVIEWSCORE = "ADV.EXPLORESCORECARDSVIEWSCORE";

	/**
	 * Allows drill through functionality in Explore Scorecard.
	 * <p>
	 * <b>Key:</b> <tt>ADV.EXPLORESCORECARDSVIEWDRILLTHROUGH</tt> <br>
	 * <b>Subkeys:</b> None
	 */
	public static final String ADV_EXPLORESCORECARDSVIEWDRILLTHROUGH = "ADV.EXPLORESCORECARDSVIEWDRILLTHROUGH";

	/**
	 * View Explore Scorecard Filter settings.
	 * <p>
	 * <b>Key:</b> <tt>ADV.EXPLORESCORECARDSVIEWCONFIGURESCORECARDSFILTER</tt> <br>
	 * <b>Subkeys:</b> None
	 */
	public static final String ADV_EXPLORESCORECARDSVIEWCONFIGURESCORECARDSFILTER = "ADV.EXPLORESCORECARDSVIEWCONFIGURESCORECARDSFILTER";

	/**
	 * View Events on Graph
	 * <p>
	 * <b>Key:</b> <tt>ADV.EXPLORESCORECARDSVIEWEVENTSONGRAPH</tt> <br>
	 * <b>Subkeys:</b> None
	 */
	public static final String ADV_EXPLORESCORECARDSVIEWEVENTSONGRAPH = "ADV.EXPLORESCORECARDSVIEWEVENTSONGRAPH";

	/**
	 * View Performance improvement opportunities
	 * <p>
	 * <b>Key:</b> <tt>ADV.EXPLORESCORECARDSVIEWPERFIMPROVOPP</tt> <br>
	 * <b>Subkeys:</b> None
	 */
	public static final String ADV_EXPLORESCORECARDSVIEWPERFIMPROVOPP = "ADV.EXPLORESCORECARDSVIEWPERFIMPROVOPP";

	/**
	 * The default privilege for My Scorecard menu within Scorecards.
	 * <p>
	 * <b>Key:</b> <tt>ADV.MYSCORECARD</tt> <br>
	 * <b>Subkeys:</b> None
	 */
	public static final String ADV_MYSCORECARD = "ADV.MYSCORECARD";


	/**
	 * View peer benchmark data in the My Scorecard menu.
	 * <p>
	 * <b>Key:</b> <tt>ADV.MYSCORECARDVIEWPEERBENCHMARK</tt> <br>
	 * <b>Subkeys:</b> None
	 */
	public static final String ADV_MYSCORECARDVIEWPEERBENCHMARK = "ADV.MYSCORECARDVIEWPEERBENCHMARK";

	/**
	 * View external benchmark data in the My Scorecard menu.
	 * <p>
	 * <b>Key:</b> <tt>ADV.MYSCORECARDVIEWEXTERNALBENCHMARK</tt> <br>
	 * <b>Subkeys:</b> None
	 */
	public static final String ADV_MYSCORECARDVIEWEXTERNALBENCHMARK = "ADV.MYSCORECARDVIEWEXTERNALBENCHMARK";

	/**
	 * Enables the interference report icon and grid along with stats.
	 * It is applied at global level.
	 * <p>
	 * <b>Key:</b> <tt>ADV.MYSCORECARDPEERBENCHMARKDRILLDOWN</tt> <br>
	 * <b>Subkeys:</b> None
	 */
	public static final String ADV_MYSCORECARDPEERBENCHMARKDRILLDOWN = "ADV.MYSCORECARDPEERBENCHMARKDRILLDOWN";

	/**
	 * Enables the interference report icon and grid along with stats.
	 * It is applied at global level.
	 * <p>
	 * <b>Key:</b> <tt>ADV.MYSCORECARDEXTERNALBENCHMARKDRILLDOWN</tt> <br>
	 * <b>Subkeys:</b> None
	 */
	public static final String ADV_MYSCORECARDEXTERNALBENCHMARKDRILLDOWN = "ADV.MYSCORECARDEXTERNALBENCHMARKDRILLDOWN";

	/**
	 * View percent met data in the My Scorecard menu.
	 * <p>
	 * <b>Key:</b> <tt>ADV.MYSCORECARDVIEWPERCENTMET</tt> <br>
	 * <b>Subkeys:</b> None
	 */
	public static final String ADV_MYSCORECARDVIEWPERCENTMET = "ADV.MYSCORECARDVIEWPERCENTMET";

	/**
	 * Enables the interference report icon and grid along with stats.
	 * It is applied at global level.
	 * <p>
	 * <b>Key:</b> <tt>ADV.MYSCORECARDPERCENTMETDRILLDOWN</tt> <br>
	 * <b>Subkeys:</b> None
	 */
	public static final String ADV_MYSCORECARDPERCENTMETDRILLDOWN = "ADV.MYSCORECARDPERCENTMETDRILLDOWN";

	/**
	 * View the KPI details in the My Scorecard menu.
	 * <p>
	 * <b>Key:</b> <tt>ADV.MYSCORECARDKPIDETAILS</tt> <br>
	 * <b>Subkeys:</b> None
	 */
	public static final String ADV_MYSCORECARDKPIDETAILS = "ADV.MYSCORECARDKPIDETAILS";

	/**
	 * Enable actual value drill down icon. A grid will appear in case of last
	 * and consolidated period. For previous period, the detail bucket shows in
	 * tool tip.
	 * <p>
	 * <b>Key:</b> <tt>ADV.MYSCORECARDACTUALVALUEDRILLDOWN</tt> <br>
	 * <b>Subkeys:</b> None
	 */
	public static final String ADV_MYSCORECARDACTUALVALUEDRILLDOWN = "ADV.MYSCORECARDACTUALVALUEDRILLDOWN";

	/**
	 * View the goal stats in the My Scorecard menu.
	 * <p>
	 * <b>Key:</b> <tt>ADV.MYSCORECARDVIEWGOAL</tt> <br>
	 * <b>Subkeys:</b> None
	 */
	public static final String ADV_MYSCORECARDVIEWGOAL = "ADV.MYSCORECARDVIEWGOAL";

	/**
	 * View the score values in the My Scorecard menu.
	 * <p>
	 * <b>Key:</b> <tt>ADV.MYSCORECARDVIEWSCORE</tt> <br>
	 * <b>Subkeys:</b> None
	 */
	public static final String ADV_MYSCORECARDVIEWSCORE = "ADV.MYSCORECARDVIEWSCORE";

	/**
	 * View My Scorecard filter settings.
	 * <p>
	 * <b>Key:</b> <tt>ADV.MYSCORECARDVIEWCONFIGURESCORECARDSFILTER</tt> <br>
	 * <b>Subkeys:</b> None
	 */
	public static final String ADV_MYSCORECARDVIEWCONFIGURESCORECARDSFILTER = "ADV.MYSCORECARDVIEWCONFIGURESCORECARDSFILTER";

	/**
	 * View person level KPI values.
	 * <p>
	 * <b>Key:</b> <tt>ADV.MYSCORECARDVIEWPERSONKPIS</tt> <br>
	 * <b>Subkeys:</b> None
	 */
	public static final String ADV_MYSCORECARDVIEWPERSONKPIS = "ADV.MYSCORECARDVIEWPERSONKPIS";

	/**
	 * View person roll up level KPI values.
	 * <p>
	 * <b>Key:</b> <tt>ADV.MYSCORECARDVIEWPERSONROLLUPKPIS</tt> <br>
	 * <b>Subkeys:</b> None
	 */
	public static final String ADV_MYSCORECARDVIEWPERSONROLLUPKPIS = "ADV.MYSCORECARDVIEWPERSONROLLUPKPIS";

	/**
	 * View entity level KPI values.
	 * <p>
	 * <b>Key:</b> <tt>ADV.MYSCORECARDVIEWORGANIZATIONKPIS</tt> <br>
	 * <b>Subkeys:</b> None
	 */
	public static final String ADV_MYSCORECARDVIEWORGANIZATIONKPIS = "ADV.MYSCORECARDVIEWORGANIZATIONKPIS";

	/**
	 * Allows drill through functionality in My Scorecard.
	 * <p>
	 * <b>Key:</b> <tt>ADV.MYSCORECARDVIEWDRILLTHROUGH</tt> <br>
	 * <b>Subkeys:</b> None
	 */
	public static final String ADV_MYSCORECARDVIEWDRILLTHROUGH = "ADV.MYSCORECARDVIEWDRILLTHROUGH";

	/**
	 * View Events on Graph
	 * <p>
	 * <b>Key:</b> <tt>ADV.MYSCORECARDVIEWEVENTSONGRAPH</tt> <br>
	 * <b>Subkeys:</b> None
	 */
	public static final String ADV_MYSCORECARDVIEWEVENTSONGRAPH = "ADV.MYSCORECARDVIEWEVENTSONGRAPH";

	/**
	 * View Performance improvement opportunities
	 * <p>
	 * <b>Key:</b> <tt>ADV.MYPERFIMPROVEMENTOPPOTUNITIES</tt> <br>
	 * <b>Subkeys:</b> None
	 */
	public static final String ADV_MYPERFIMPROVEMENTOPPOTUNITIES = "ADV.MYPERFIMPROVEMENTOPPOTUNITIES";
	/**
	 * Mobile application scorecard view page
	 * <p>
	 * <b>Key:</b> <tt>ADV.MYSCORECARDMOBILE</tt> <br>
	 * <b>Subkeys:</b> None
	 */
	public static final String ADV_MYSCORECARDMOBILE = "ADV.MYSCORECARDMOBILE";

	/**
	 * My PTP functionality.
	 * <p>
	 * <b>Key:</b> <tt>ADV.MYPTP</tt> <br>
	 * <b>Subkeys:</b> None
	 */
	public static final String ADV_MYPTP = "ADV.MYPTP";

	/**
	 * View Quality Monitoring for Scorecard in the Explore Scorecards menu.
	 * <p>
	 * <b>Key:</b> <tt>ADV.VIEWQUALITYMONITORING</tt> <br>
	 * <b>Subkeys:</b> None
	 */
	public static final String ADV_VIEWQUALITYMONITORING = "ADV.VIEWQUALITYMONITORING";

	/**
	 * View contact viewer interaction for Scorecard in the Explore Scorecards
	 * menu.
	 * <p>
	 * <b>Key:</b> <tt>ADV.VIEWCONTACTVIEWERINTERACTIONS</tt> <br>
	 * <b>Subkeys:</b> None
	 */
	public static final String ADV_VIEWCONTACTVIEWERINTERACTIONS = "ADV.VIEWCONTACTVIEWERINTERACTIONS";

	/**
	 * Extensible Dimension filter and data table in scorecard
	 * <p>
	 * <b>Key:</b> <tt>ADV.VIEWEXTENSIBLEDIMEMSIONINSCORECARD</tt> <br>
	 * <b>Subkeys:</b> None
	 */
	public static final String ADV_VIEWEXTENSIBLEDIMEMSIONINSCORECARD = "ADV.VIEWEXTENSIBLEDIMEMSIONINSCORECARD";

	/**
	 * View Assessment in Scorecard Exploration.
	 * <p>
	 * <b>Key:</b> <tt>ADV.SCORECARDSVIEWASSESSMENTS</tt> <br>
	 * <b>Subkeys:</b> None
	 */
	public static final String ADV_SCORECARDSVIEWASSESSMENTS = "ADV.SCORECARDSVIEWASSESSMENTS";


	/**
	 * Configure Assessment in Scorecard Exploration.
	 * <p>
	 * <b>Key:</b> <tt>ADV.SCORECARDSCONFIGUREASSESSMENTS</tt> <br>
	 * <b>Subkeys:</b> None
	 */
	public static final String ADV_SCORECARDSCONFIGUREASSESSMENTS = "ADV.SCORECARDSCONFIGUREASSESSMENTS";


	/**
	 * View Notes in Scorecard Exploration.
	 * <p>
	 * <b>Key:</b> <tt>ADV.SCORECARDSVIEWNOTES</tt> <br>
	 * <b>Subkeys:</b> None
	 */
	public static final String ADV_SCORECARDSVIEWNOTES = "ADV.SCORECARDSVIEWNOTES";


	/**
	 * Configure Notes in Scorecard Exploration.
	 * <p>
	 * <b>Key:</b> <tt>ADV.SCORECARDSCONFIGURENOTES</tt> <br>
	 * <b>Subkeys:</b> None
	 */
	public static final String ADV_SCORECARDSCONFIGURENOTES = "ADV.SCORECARDSCONFIGURENOTES";


	/**
	 * Broadcast Notes in Scorecard Exploration.
	 * <p>
	 * <b>Key:</b> <tt>ADV.SCORECARDBROADCASTNOTES</tt> <br>
	 * <b>Subkeys:</b> None
	 */
	public static final String ADV_SCORECARDBROADCASTNOTES = "ADV.SCORECARDBROADCASTNOTES";


	/**
	 * View intraday data
	 * <p>
	 * <b>Key:</b> <tt>ADV.VIEWINTRADAY</tt> <br>
	 * <b>Subkeys:</b> None
	 */
	public static final String ADV_VIEWINTRADAY = "ADV.VIEWINTRADAY";

	/* End Section of Privilege keys for advance Score card (ADV).*/


	/***********************************************************************
	 * Privilege keys for the EM module
	 ***********************************************************************/
	public static final String EM_ASSIGNCAMPAIGNSTOINSTALLATION = "EM.ASSIGNCAMPAIGNSTOINSTALLATION";
	public static final String EM_VIEWARCHIVEMEDIA = "EM.VIEWARCHIVEMEDIA";
	public static final String EM_EDITARCHIVEMEDIA = "EM.EDITARCHIVEMEDIA";
	public static final String EM_VIEWCAMPAIGNS = "EM.VIEWCAMPAIGNS";
	public static final String EM_EDITCAMPAIGNS = "EM.EDITCAMPAIGNS";
	public static final String EM_VIEWARCHIVESCHEDULES = "EM.VIEWARCHIVESCHEDULES";
	public static final String EM_EDITARCHIVESCHEDULES = "EM.EDITARCHIVESCHEDULES";
	public static final String EM_VIEWEWAREDBVIEWS = "EM.VIEWEWAREDBVIEWS";
	public static final String EM_EDITEWAREDBVIEWS = "EM.EDITEWAREDBVIEWS";
	public static final String EM_VIEWCDFMAPPINGS = "EM.VIEWCDFMAPPINGS";
	public static final String EM_EDITCDFMAPPINGS = "EM.EDITCDFMAPPINGS";
	public static final String EM_VIEWCONTACTATTRIBUTES = "EM.VIEWCONTACTATTRIBUTES";
	public static final String EM_EDITCONTACTATTRIBUTES = "EM.EDITCONTACTATTRIBUTES";
	public static final String EM_EDITLOOKUPMAPPINGS = "EM.EDITLOOKUPMAPPINGS";
	public static final String EM_VIEWUDFMAPPINGS = "EM.VIEWUDFMAPPINGS";
	public static final String EM_EDITUDFMAPPINGS = "EM.EDITUDFMAPPINGS";
	public static final String EM_CONFIGURELEGALHOLD = "EM.CONFIGURELEGALHOLD";
	public static final String EM_SEARCHCALLS = "EM.SEARCHCALLS";
	public static final String EM_VIEWCASES = "EM.VIEWCASES";
	public static final String EM_VIEWCASES_EDITCASES = "EM.VIEWCASES.EDITCASES";
	public static final String EM_VIEWCASES_EDITCASES_REMOVECALLSFROMCASE = "EM.VIEWCASES.EDITCASES.REMOVECALLSFROMCASE";
	public static final String EM_VIEWCASES_BULKEXPORTCALLS = "EM.VIEWCASES.BULKEXPORTCALLS";
	public static final String EM_VIEWINSTALLATIONHIERARCHY = "EM.VIEWINSTALLATIONHIERARCHY";
	public static final String EM_CONFIGUREVIEWER = "EM.CONFIGUREVIEWER";
	public static final String EM_VIEWRESTRICTIONS = "EM.VIEWRESTRICTIONS";
	public static final String EM_EDITRESTRICTIONS = "EM.EDITRESTRICTIONS";
	public static final String EM_DELETEINSTALLMESSAGES = "EM.DELETEINSTALLMESSAGES";
	public static final String EM_EXPORTDATACENTER = "EM.EXPORTDATACENTER";
	public static final String EM_EDITINSTALLATIONHIERARCHY = "EM.EDITINSTALLATIONHIERARCHY";
	public static final String EM_ACTIVATEDEACTIVATESERVERROLE = "EM.ACTIVATEDEACTIVATESERVERROLE";
	public static final String EM_ASSIGNDATASOURCESTOINSTALLATION = "EM.ASSIGNDATASOURCESTOINSTALLATION";
	public static final String EM_ASSIGNROLESTOROLES = "EM.ASSIGNROLESTOROLES";
	public static final String EM_BLOCKSERVER = "EM.BLOCKSERVER";
	public static final String EM_IMPORTDATACENTER = "EM.IMPORTDATACENTER";
	public static final String EM_ADVANCEDEDITINSTALLATIONHIERARCHY = "EM.ADVANCEDEDITINSTALLATIONHIERARCHY";
	public static final String EM_UPDATESERIALNUMBER = "EM.UPDATESERIALNUMBER";
	public static final String EM_VIEWCONFIGCHECKER = "EM.VIEWCONFIGCHECKER";
	public static final String EM_VIEWINSTALLATIONSECURITY = "EM.VIEWINSTALLATIONSECURITY";
	public static final String EM_EDITINSTALLATIONSECURITY = "EM.EDITINSTALLATIONSECURITY";
	public static final String EM_VIEWLICENSECOUNT = "EM.VIEWLICENSECOUNT";
	public static final String EM_EDITLICENSECOUNT = "EM.EDITLICENSECOUNT";
	public static final String EM_ASSIGNRULESTOINSTALLATION = "EM.ASSIGNRULESTOINSTALLATION";
	public static final String EM_VIEWRECORDINGRULES = "EM.VIEWRECORDINGRULES";

}
