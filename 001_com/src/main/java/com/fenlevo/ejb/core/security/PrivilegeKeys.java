package com.fenlevo.ejb.core.security;

import com.obritix.common.datatypes.ID;
import java.util.HashMap;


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
	/**
	 * Every String here is a compile-time constant. Classes that use one take the literal into
	 * themselves when they are compiled. A changed value, for example "EM.VIEWARCHIVEMEDIA",
	 * reaches those classes only after they are compiled again. Reading one of these Strings also
	 * does not initialize PrivilegeKeys, so it does not cause the ID objects further down to be
	 * built.
	 */
	public static final String EM_VIEWARCHIVEMEDIA = "EM.VIEWARCHIVEMEDIA";
	public static final String EM_EDITARCHIVEMEDIA = "EM.EDITARCHIVEMEDIA";
	/**
	 * Java String comparison is exact and case-sensitive. Under equals or a HashMap lookup,
	 * "em.viewcampaigns" or "EM.VIEWCAMPAIGN" is a different key from this value. Keep the text
	 * character for character when moving or renaming a constant. Renaming the field is harmless
	 * to lookups; editing the literal is not.
	 */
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
	/**
	 * Here the constant name turns into the key by replacing every underscore with a dot:
	 * EM_VIEWCASES_EDITCASES becomes "EM.VIEWCASES.EDITCASES". Other keys change only the first
	 * underscore; DPAAAR_VIEWSUMMARYREPORTS_FOR_SELF keeps "_FOR_SELF". A key therefore cannot be
	 * rebuilt mechanically from a constant name, and each literal has to be written out.
	 */
	public static final String EM_VIEWCASES_EDITCASES = "EM.VIEWCASES.EDITCASES";
	/**
	 * This key has three dot-separated parts, but this class only stores the whole string and
	 * never splits it. The matching IDs do not follow the nesting either. VIEWCASES is -10852,
	 * EDITCASES -10851, REMOVECALLSFROMCASE -10855 and BULKEXPORTCALLS -10861. A parent's number
	 * says nothing about its children's.
	 */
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


    // EM privileges START
    public static final String EM_EDITRECORDINGRULES = "EM.EDITRECORDINGRULES";
    /**
     * EM keys also appear before this START marker and again after the EE list, with
     * EM.VIEWDRSETUP and the face-to-face keys. These markers do not bound every EM key.
     */
    public static final String EM_VIEWKWSRULES = "EM.VIEWKWSRULES";
    public static final String EM_EDITKWSRULES = "EM.EDITKWSRULES";
    public static final String EM_ADVANCEDEDITKWSRULES = "EM.ADVANCEDEDITKWSRULES";
    public static final String EM_VIEWKWSLMM = "EM.VIEWKWSLMM";
    public static final String EM_EDITKWSLMM = "EM.EDITKWSLMM";
    public static final String EM_CONFIGURERECORDER = "EM.CONFIGURERECORDER";
    public static final String EM_VIEWCONSOLIDATOR = "EM.VIEWCONSOLIDATOR";
    public static final String EM_EDITCONSOLIDATOR = "EM.EDITCONSOLIDATOR";
    public static final String EM_VIEWDISKMANAGER = "EM.VIEWDISKMANAGER";
    public static final String EM_EDITDISKMANAGER = "EM.EDITDISKMANAGER";
    public static final String EM_VIEWDISKMONITOR = "EM.VIEWDISKMONITOR";
    public static final String EM_EDITDISKMONITOR = "EM.EDITDISKMONITOR";
    public static final String EM_VIEWROLESCONFIGURATION = "EM.VIEWROLESCONFIGURATION";
    public static final String EM_EDITROLESCONFIGURATION = "EM.EDITROLESCONFIGURATION";
    public static final String EM_VIEWVOICECARDCONFIGURATION = "EM.VIEWVOICECARDCONFIGURATION";
    public static final String EM_EDITVOICECARDCONFIGURATION = "EM.EDITVOICECARDCONFIGURATION";
    public static final String EM_EDITVOICECARDSTATICTAGSCONFIGURATION = "EM.EDITVOICECARDSTATICTAGSCONFIGURATION";
    public static final String EM_IMPORTCONFIGURATION = "EM.IMPORTCONFIGURATION";
    public static final String EM_EXPORTCONFIGURATION = "EM.EXPORTCONFIGURATION";
    public static final String EM_VIEWCALLCONTROL = "EM.VIEWCALLCONTROL";
    public static final String EM_EDITCALLCONTROL = "EM.EDITCALLCONTROL";
    public static final String EM_VIEWMANAGEMENTLOGS = "EM.VIEWMANAGEMENTLOGS";
    public static final String EM_EDITMANAGEMENTLOGS = "EM.EDITMANAGEMENTLOGS";
    public static final String EM_VIEWCOMPONENTSERVICES = "EM.VIEWCOMPONENTSERVICES";
    public static final String EM_EDITCOMPONENTSERVICES = "EM.EDITCOMPONENTSERVICES";
    public static final String EM_REBOOTRECORDERSERVER = "EM.REBOOTRECORDERSERVER";
    public static final String EM_VIEWCOMPRESSIONTYPE = "EM.VIEWCOMPRESSIONTYPE";
    public static final String EM_EDITCOMPRESSIONTYPE = "EM.EDITCOMPRESSIONTYPE";
    public static final String EM_VIEWGENERALCONFIGURATION = "EM.VIEWGENERALCONFIGURATION";
    public static final String EM_EDITGENERALCONFIGURATION = "EM.EDITGENERALCONFIGURATION";
    public static final String EM_VIEWIFADAPTERSETTINGS = "EM.VIEWIFADAPTERSETTINGS";
    public static final String EM_EDITIFADAPTERSETTINGS = "EM.EDITIFADAPTERSETTINGS";
    public static final String EM_EDITIFADAPTERATTRIBUTES = "EM.EDITIFADAPTERATTRIBUTES";
    public static final String EM_VIEWLIVEMONITORCONFIGURATION = "EM.VIEWLIVEMONITORCONFIGURATION";
    public static final String EM_EDITLIVEMONITORCONFIGURATION = "EM.EDITLIVEMONITORCONFIGURATION";
    public static final String EM_VIEWNETWORKSETTINGS = "EM.VIEWNETWORKSETTINGS";
    public static final String EM_EDITNETWORKSETTINGS = "EM.EDITNETWORKSETTINGS";
    public static final String EM_VIEWNETWORKSETTINGSIPSI = "EM.VIEWNETWORKSETTINGSIPSI";
    public static final String EM_VIEWSNMPCONFIGURATION = "EM.VIEWSNMPCONFIGURATION";
    public static final String EM_EDITSNMPCONFIGURATION = "EM.EDITSNMPCONFIGURATION";
    public static final String EM_VIEWRMSTATUS = "EM.VIEWRMSTATUS";
    public static final String EM_EDITRMSTATUS = "EM.EDITRMSTATUS";
    public static final String EM_VIEWINTEGRATIONSTATUS = "EM.VIEWINTEGRATIONSTATUS";
    public static final String EM_VIEWWORKFLOWREPROCESSING = "EM.VIEWWORKFLOWREPROCESSING";
    public static final String EM_VIEWARCHIVECONFIGURATION = "EM.VIEWARCHIVECONFIGURATION";
    public static final String EM_EDITARCHIVECONFIGURATION = "EM.EDITARCHIVECONFIGURATION";
    public static final String EM_VERIFYARCHIVEMEDIA = "EM.VERIFYARCHIVEMEDIA";
    public static final String EM_EJECTARCHIVE = "EM.EJECTARCHIVE";
    public static final String EM_EDITARCHIVE = "EM.EDITARCHIVE";
    public static final String EM_VIEWALARMS = "EM.VIEWALARMS";
    public static final String EM_EDITALARMS = "EM.EDITALARMS";
    public static final String EM_VIEWALARMSNOTIFICATIONSCONFIGURATION = "EM.VIEWALARMSNOTIFICATIONSCONFIGURATION";
    public static final String EM_EDITALARMSNOTIFICATIONSCONFIGURATION = "EM.EDITALARMSNOTIFICATIONSCONFIGURATION";
    public static final String EM_VIEWRECORDERSTATUS = "EM.VIEWRECORDERSTATUS";
    public static final String EM_EDITRECORDERSTATUS = "EM.EDITRECORDERSTATUS";
    // EM privileges END

    // EE privileges START
    public static final String EE_CONFIGURE = "EE.CONFIGURE";
    /**
     * The matching EE IDs follow this order. The EE.CONFIGURE key just above pairs with -10910.
     */
    public static final String EE_VIEWDATASOURCES = "EE.VIEWDATASOURCES";
    public static final String EE_EDITDATASOURCES = "EE.EDITDATASOURCES";
    public static final String EE_VIEWADAPTERS = "EE.VIEWADAPTERS";
    public static final String EE_EDITADAPTERS = "EE.EDITADAPTERS";
    public static final String EE_VIEWCUSTOMDATA = "EE.VIEWCUSTOMDATA";
    public static final String EE_EDITCUSTOMDATA = "EE.EDITCUSTOMDATA";
    public static final String EE_VIEWGENERALSETTINGS = "EE.VIEWGENERALSETTINGS";
    public static final String EE_EDITGENERALSETTINGS = "EE.EDITGENERALSETTINGS";
    public static final String EE_VIEWINTEGRATIONSETTINGS = "EE.VIEWINTEGRATIONSETTINGS";
    public static final String EE_EDITINTEGRATIONSETTINGS = "EE.EDITINTEGRATIONSETTINGS";
    public static final String EE_VIEWSPEECHSETTINGS = "EE.VIEWSPEECHSETTINGS";
    public static final String EE_EDITSPEECHSETTINGS = "EE.EDITSPEECHSETTINGS";
    public static final String EE_VIEWPLATFORMINTTYPE = "EE.VIEWPLATFORMINTTYPE";
    public static final String EE_EDITPLATFORMINTTYPE = "EE.EDITPLATFORMINTTYPE";
    public static final String EE_VIEWJOBSTATISTICS = "EE.VIEWJOBSTATISTICS";
    public static final String EE_STARTANDSTOPSERVICE = "EE.STARTANDSTOPSERVICE";
    public static final String EE_VIEWDATASYNCSTATISTICS = "EE.VIEWDATASYNCSTATISTICS";
    public static final String EE_VIEWJOBS = "EE.VIEWJOBS";
    public static final String EE_EDITJOBS = "EE.EDITJOBS";
    public static final String EE_VIEWDLQ = "EE.VIEWDLQ";
    public static final String EE_DELETEDLQ = "EE.DELETEDLQ";
    public static final String EE_VIEWSELECTIONPLANS = "EE.VIEWSELECTIONPLANS";
    public static final String EE_EDITSELECTIONPLANS = "EE.EDITSELECTIONPLANS";
    public static final String EE_VIEWVERSION = "EE.VIEWVERSION";
    // EE privileges END

    public static final String EM_VIEWDRSETUP = "EM.VIEWDRSETUP";
    /**
     * These pair with the disaster recovery IDs -11176 to -11179, whose numbers are not in this
     * order.
     */
    public static final String EM_SETUPDRDBSETTINGS = "EM.SETUPDRDBSETTINGS";
    public static final String EM_SETUPDATACENTER = "EM.SETUPDATACENTER";
    public static final String EM_DRSWITCHOVER = "EM.DRSWITCHOVER";

    /**
     * These pair with EM_VIEWFACETOFACECONFIG_ID and EM_EDITFACETOFACECONFIG_ID, -20825 and
     * -20826.
     */
    public static final String EM_VIEWFACETOFACECONFIG = "EM.VIEWFACETOFACECONFIG";
    public static final String EM_EDITFACETOFACECONFIG = "EM.EDITFACETOFACECONFIG";

    /**
     * These keys pair with SET_DOWNLOADFILE_ID through SET_LOGSETTING_ID, -20945 to -20951, in
     * this same order.
     */
    public static final String SET_DOWNLOADFILE = "SET.DOWNLOADFILE";
    public static final String SET_PERFORMANCECOUNTER = "SET.PERFORMANCECOUNTER";
    public static final String SET_WINEVENT = "SET.WINEVENT";
    public static final String SET_WINREGISTRY = "SET.WINREGISTRY";
    public static final String SET_WINSERVICES = "SET.WINSERVICES";
    public static final String SET_SYSTEMRESOURCES = "SET.SYSTEMRESOURCES";
    public static final String SET_LOGSETTING = "SET.LOGSETTING";

    /**
     * "public final static" means the same as "public static final"; these are still compile-time
     * constants.
     */
    public final static String ELEARNING_MANAGEAVAILABILITY = "ELEARNING.MANAGEAVAILABILITY";
    public final static String ELEARNING_MYLESSONSVIEW = "ELEARNING.MYLESSONSVIEW";
    public final static String ELEARNING_SELFASSIGNLESSON = "ELEARNING.SELFASSIGNLESSON";
    public final static String ELEARNING_MANAGELESSONVIEW = "ELEARNING.MANAGELESSONVIEW";
    public final static String ELEARNING_MANAGELESSONEDIT = "ELEARNING.MANAGELESSONEDIT";
    public final static String ELEARNING_ASSIGNLESSONSVIEW = "ELEARNING.ASSIGNLESSONSVIEW";
    public final static String ELEARNING_ASSIGNLESSONSEDIT = "ELEARNING.ASSIGNLESSONSEDIT";
    public final static String ELEARNING_ASSIGNPRIORITIESVIEW = "ELEARNING.ASSIGNPRIORITIESVIEW";
    public final static String ELEARNING_ASSIGNPRIORITIESEDIT = "ELEARNING.ASSIGNPRIORITIESEDIT";
    public final static String ELEARNING_REVIEWLESSONS = "ELEARNING.REVIEWLESSONS";
    public final static String ELEARNING_ADJUSTLESSONS = "ELEARNING.ADJUSTLESSONS";
    public final static String ELEARNING_REVIEWCOMPETENCIES = "ELEARNING.REVIEWCOMPETENCIES";
    public final static String ELEARNING_MYCOMPETENCIESVIEW = "ELEARNING.MYCOMPETENCIESVIEW";
    public final static String ELEARNING_MANAGECOMPETENCIESVIEW = "ELEARNING.MANAGECOMPETENCIESVIEW";
    public final static String ELEARNING_MANAGECOMPETENCIESEDIT = "ELEARNING.MANAGECOMPETENCIESEDIT";
    public final static String ELEARNING_ASSIGNCOMPETENCYVIEW = "ELEARNING.ASSIGNCOMPETENCYVIEW";
    public final static String ELEARNING_ASSIGNCOMPETENCYEDIT = "ELEARNING.ASSIGNCOMPETENCYEDIT";

    /**
     * The matching coaching IDs follow this order, with names formed by adding "_ID".
     */
    public final static String COACHING_VIEWCOACHINGRESULTS = "COACHING.VIEWCOACHINGRESULTS";
    public final static String COACHING_CONFIGURECOACHINGRESULTS = "COACHING.CONFIGURECOACHINGRESULTS";
    public final static String COACHING_VIEWSESSIONTYPES = "COACHING.VIEWSESSIONTYPES";
    public final static String COACHING_CONFIGURESESSIONTYPES = "COACHING.CONFIGURESESSIONTYPES";
    public final static String COACHING_VIEWCOACHINGTOPICS = "COACHING.VIEWCOACHINGTOPICS";
    public final static String COACHING_CONFIGURECOACHINGTOPICS = "COACHING.CONFIGURECOACHINGTOPICS";
    public final static String COACHING_VIEWCOACHINGSESSIONS = "COACHING.VIEWCOACHINGSESSIONS";
    public final static String COACHING_CONFIGURECOACHINGSESSIONS = "COACHING.CONFIGURECOACHINGSESSIONS";
    public final static String COACHING_DELETECOACHEDSESSIONS = "COACHING.DELETECOACHEDSESSIONS";
    public final static String COACHING_ENABLEALLSTATUSES = "COACHING.ENABLEALLSTATUSES";
    public final static String COACHING_REVIEWCOACHINGSESSIONS = "COACHING.REVIEWCOACHINGSESSIONS";
    public final static String COACHING_CONFIGURESPECIFICSCHEDULE = "COACHING.CONFIGURESPECIFICSCHEDULE";
    public final static String COACHING_VIEWCONTACTATTACHMENTS = "COACHING.VIEWCONTACTATTACHMENTS";
    public final static String COACHING_CONFIGURECONTACTATTACHMENTS = "COACHING.CONFIGURECONTACTATTACHMENTS";
    public final static String COACHING_VIEWEVALUATIONATTACHMENTS = "COACHING.VIEWEVALUATIONATTACHMENTS";
    public final static String COACHING_CONFIGUREEVALUATIONATTACHMENTS = "COACHING.CONFIGUREEVALUATIONATTACHMENTS";
    public final static String COACHING_VIEWMYCOACHING = "COACHING.VIEWMYCOACHING";
    public final static String COACHING_VIEWMYCONTACTATTACHMENTS = "COACHING.VIEWMYCONTACTATTACHMENTS";
    public final static String COACHING_VIEWMYEVALUATIONATTACHMENTS = "COACHING.VIEWMYEVALUATIONATTACHMENTS";


    /**
     * The text before the dot differs across this family: DPA, DPAADMIN, DPATA, DPAPA, DPAGA,
     * DPAMA. A prefix test such as startsWith("DPA.") matches only "DPA.ADMIN" and "DPA.REPORTS".
     * It does not match "DPAADMIN.SYSTEMADMIN" or any key below it.
     */
    public static final String DPA_ADMIN = "DPA.ADMIN";
    public static final String DPAADMIN_SYSTEMADMIN = "DPAADMIN.SYSTEMADMIN";
    public static final String DPAADMIN_TRIGGERADMIN = "DPAADMIN.TRIGGERADMIN";
    public static final String DPATA_DELETETRIGGERS = "DPATA.DELETETRIGGERS";
    public static final String DPATA_DELETESCREENS = "DPATA.DELETESCREENS";
    public static final String DPATA_COMMANDADMIN = "DPATA.COMMANDADMIN";
    public static final String DPAADMIN_PROCESSADMIN = "DPAADMIN.PROCESSADMIN";
    public static final String DPAPA_DELETEPROCESSES = "DPAPA.DELETEPROCESSES";
    public static final String DPAADMIN_GUIDANCEADMIN = "DPAADMIN.GUIDANCEADMIN";
    public static final String DPAGA_DELETESCRIPTS = "DPAGA.DELETESCRIPTS";
    public static final String DPAADMIN_MODULEADMIN = "DPAADMIN.MODULEADMIN";
    public static final String DPAMA_DELETEMODULES = "DPAMA.DELETEMODULES";
    /**
     * This has the same trailing name as DPATA_DELETESCREENS but a different key,
     * "DPAMA.DELETESCREENS", and a different ID: -11157 against -11149. Under an exact-match
     * check, holding one does not grant the other.
     */
    public static final String DPAMA_DELETESCREENS = "DPAMA.DELETESCREENS";

    public static final String DPAC_SEARCH = "DPAC.SEARCH";
    public static final String DPAC_EVALUATE = "DPAC.EVALUATE";

    public static final String DPA_REPORTS = "DPA.REPORTS";
    public static final String DPAR_APPANALYISREPORTING = "DPAR.APPANALYISREPORTING";
    public static final String DPAAAR_VIEWSUMMARYREPORTS = "DPAAAR.VIEWSUMMARYREPORTS";
    public static final String DPAAAR_SETCHARTCOLORS = "DPAAAR.SETCHARTCOLORS";
    public static final String DPAAAR_VIEWDETAILREPORTS = "DPAAAR.VIEWDETAILREPORTS";
    public static final String DPAAAR_ALLOWKEYWORDSEARCHES = "DPAAAR.ALLOWKEYWORDSEARCHES";
    public static final String DPAAAR_VIEWLIVEINFOREPORTS = "DPAAAR.VIEWLIVEINFOREPORTS";
    /**
     * Only the first underscore became a dot in this key; "_FOR_SELF" stays exactly as written.
     * Its ID is -11260, while the plain DPAAAR_VIEWSUMMARYREPORTS key uses -11160.
     */
    public static final String DPAAAR_VIEWSUMMARYREPORTS_FOR_SELF = "DPAAAR.VIEWSUMMARYREPORTS_FOR_SELF";
    public static final String DPAAAR_VIEWDETAILREPORTS_FOR_SELF = "DPAAAR.VIEWDETAILREPORTS_FOR_SELF";
    public static final String DPAR_APPEVENTTRIGGERREPORTING = "DPAR.APPEVENTTRIGGERREPORTING";
    public static final String DPAAETR_VIEWDETAILREPORTS = "DPAAETR.VIEWDETAILREPORTS";
    public static final String DPAAETR_VIEWSUMMARYREPORTS = "DPAAETR.VIEWSUMMARYREPORTS";
    public static final String DPAAETR_VIEWDETAILREPORTS_FOR_SELF = "DPAAETR.VIEWDETAILREPORTS_FOR_SELF";
    public static final String DPAAETR_VIEWSUMMARYREPORTS_FOR_SELF = "DPAAETR.VIEWSUMMARYREPORTS_FOR_SELF";
    public static final String DPAR_PROCESSANALYSISREPORTING = "DPAR.PROCESSANALYSISREPORTING";
    public static final String DPAPAR_VIEWSUMMARYREPORTS = "DPAPAR.VIEWSUMMARYREPORTS";
    public static final String DPAPAR_VIEWDETAILREPORTS = "DPAPAR.VIEWDETAILREPORTS";
    public static final String DPAPAR_VIEWSUMMARYREPORTS_FOR_SELF = "DPAPAR.VIEWSUMMARYREPORTS_FOR_SELF";
    public static final String DPAPAR_VIEWDETAILREPORTS_FOR_SELF = "DPAPAR.VIEWDETAILREPORTS_FOR_SELF";
    public static final String DPAR_PROCESSDISCOVERYREPORTING = "DPAR.PROCESSDISCOVERYREPORTING";
    public static final String DPAR_PROCESSDISCOVERYREPORTING_FOR_SELF = "DPAR.PROCESSDISCOVERYREPORTING_FOR_SELF";

    /**
     * "PS.INSIGHTCENTER" and the "PSIC." keys below have different text before the dot. A check on
     * a "PS." prefix finds only this key and "PS.INSTANTRECALL", not the PSIC or PSIR entries.
     */
    public static final String PS_INSIGHTCENTER = "PS.INSIGHTCENTER";
    public static final String PSIC_CONFIGURATION = "PSIC.CONFIGURATION";
    public static final String PSIC_CREATEEDITINCIDENTS = "PSIC.CREATEEDITINCIDENTS";
    public static final String PSIC_EDITDELETEINCIDENTS = "PSIC.EDITDELETEINCIDENTS";
    public static final String PSIC_EXPORTINCIDENTS = "PSIC.EXPORTINCIDENTS";

    public static final String PS_INSTANTRECALL = "PS.INSTANTRECALL";
    public static final String PSIR_CONFIGURATION = "PSIR.CONFIGURATION";

    /**
     * Like the _FOR_SELF keys, this value keeps every underscore after the first:
     * "NEPTUNE.VIEW_CUSTOMER_INFO". The two keys below follow the same rule.
     */
    public static final String NEPTUNE_VIEW_CUSTOMER_INFO = "NEPTUNE.VIEW_CUSTOMER_INFO";
    public static final String NEPTUNE_CIS_VISIBILITY = "NEPTUNE.CIS_VISIBILITY";
    public static final String NEPTUNE_CIS_ANY = "NEPTUNE.CIS_ANY";

    /**
     * The ID constants are not compile-time constants. They are built once, in the order written,
     * when PrivilegeKeys is initialized, for example on the first read of any ID field. After
     * that, each final field keeps the same object. A separate new ID(-10020) made elsewhere is a
     * different object, so == against this field is false even though the number matches.
     */
    public final static ID CORE_VIEWORGANIZATION_ID = new ID(-10020);
    public final static ID CORE_CREATEORGANIZATION_ID = new ID(-10232);
    public final static ID CORE_CONFIGUREORGANIZATION_ID = new ID(-10018);
    public final static ID CORE_DELETEORGANIZATION_ID = new ID(-10019);
    public final static ID CORE_VIEWEMPLOYEETYPES_ID = new ID(-10620);
    public final static ID CORE_CONFIGUREEMPLOYEETYPES_ID = new ID(-10621);
    public final static ID CORE_VIEWSKILLS_ID = new ID(-10622);
    public final static ID CORE_CONFIGURESKILLS_ID = new ID(-10623);
    public final static ID CORE_VIEWJOBTITLES_ID = new ID(-10051);
    public final static ID CORE_CONFIGUREJOBTITLES_ID = new ID(-10024);
    public final static ID CORE_VIEWHOLIDAYS_ID = new ID(-10052);
    public final static ID CORE_CONFIGUREHOLIDAYS_ID = new ID(-10025);
    public final static ID CORE_VIEWACTIVITIES_ID = new ID(-10049);
    /**
     * Add, edit and delete activities are -11273 to -11275, well apart from view activities at
     * -10049.
     */
    public final static ID CORE_ADDACTIVITIES_ID = new ID(-11273);
    public final static ID CORE_EDITACTIVITIES_ID = new ID(-11274);
    public final static ID CORE_DELETEACTIVITIES_ID = new ID(-11275);
    /**
     * Tenant view and configure are -20918 and -20919. CORE_VIEWBRANCHPLANNING_ID takes -20920,
     * and the admin access rights, admin roles and export people lines take -20923 to -20925.
     */
    public final static ID CORE_VIEWTENANT_ID = new ID(-20918);
    public final static ID CORE_CONFIGURETENANT_ID = new ID(-20919);
    public final static ID CORE_VIEWDATASOURCES_ID = new ID(-10053);
    public final static ID CORE_CONFIGUREDATASOURCES_ID = new ID(-10026);
    public final static ID CORE_CONFIGURETEXTANALYTICDATASOURCES_ID = new ID(-20804);
    /**
     * These FS-prefixed IDs are declared among the CORE ones, at -10119 and -10120.
     */
    public final static ID FS_VIEWDATASOURCEGROUPS_ID = new ID(-10119);
    public final static ID FS_CONFIGUREDATASOURCEGROUPS_ID = new ID(-10120);
    public final static ID CORE_VIEWPEOPLEGROUPSCOPE_ID = new ID(-20707);
    public final static ID CORE_VIEWPEOPLE_ID = new ID(-10014);
    public final static ID CORE_MODIFYPEOPLE_ID = new ID(-10015);
    public final static ID CORE_IMPORTEMPLOYEEFROMUI_ID = new ID(-20706);
    public final static ID CORE_EXPORTPEOPLE_ID = new ID(-20925);
    public final static ID CORE_DELETEPEOPLE_ID = new ID(-10016);
    public final static ID CORE_TERMINATEEMPLOYMENT_ID = new ID(-10063);
    public final static ID CORE_ASSIGNJOBTITLE_ID = new ID(-10224);
    public final static ID CORE_VIEWSECUREFIELD_ID = new ID(-10045);
    public final static ID CORE_EDITSECUREFIELD_ID = new ID(-10046);
    public final static ID CORE_VIEWUSER_ID = new ID(-10069);
    public final static ID CORE_EDITUSER_ID = new ID(-10070);
    public final static ID CORE_VIEWACCESSRIGHTS_ID = new ID(-10101);
    public final static ID CORE_CONFIGUREACCESSRIGHTS_ID = new ID(-10102);
    public final static ID CORE_VIEWCONFIGUREADMINACCESSRIGHTS_ID = new ID(-20923);

    // Core
	public static final com.obritix.common.datatypes.ID CORE_VIEWUSERROLES_ID                       = new com.obritix.common.datatypes.ID(-10054);
    /**
     * This is the same ID type as the imported one used above. Writing the package in full changes
     * nothing at run time.
     */
    public static final com.obritix.common.datatypes.ID CORE_CONFIGUREUSERROLES_ID                  = new com.obritix.common.datatypes.ID(-10029);
    public static final com.obritix.common.datatypes.ID CORE_VIEWCONFIGUREADMINROLES_ID             = new com.obritix.common.datatypes.ID(-20924);
    public static final com.obritix.common.datatypes.ID CORE_VIEWPERSONALUSER_ID                    = new com.obritix.common.datatypes.ID(-10071);
    public static final com.obritix.common.datatypes.ID CORE_EDITPERSONALUSER_ID                    = new com.obritix.common.datatypes.ID(-10072);
    public static final com.obritix.common.datatypes.ID CORE_VIEWPERSONALPROFILE_ID                 = new com.obritix.common.datatypes.ID(-10003);  // Ability to view and edit a personal profile
    public static final com.obritix.common.datatypes.ID CORE_VIEWSYSTEMLOG_ID                       = new com.obritix.common.datatypes.ID(-10031);
    public static final com.obritix.common.datatypes.ID CORE_CONFIGURESYSTEMLOG_ID                  = new com.obritix.common.datatypes.ID(-10030);
    public static final com.obritix.common.datatypes.ID CORE_VIEWAUDITTRAIL_ID                      = new com.obritix.common.datatypes.ID(-10369);
    public static final com.obritix.common.datatypes.ID CORE_CONFIGURESYSTEM_ID                     = new com.obritix.common.datatypes.ID(-10017);
    public static final com.obritix.common.datatypes.ID CORE_CONFIGUREFEATURES_ID                   = new com.obritix.common.datatypes.ID(-20928);
    public static final com.obritix.common.datatypes.ID CORE_VIEWCACHES_ID                          = new com.obritix.common.datatypes.ID(-10241);
    public static final com.obritix.common.datatypes.ID CORE_CONFIGURELICENSE_ID                    = new com.obritix.common.datatypes.ID(-10257);
    public static final com.obritix.common.datatypes.ID CORE_BPXVIEWONLYACCESS_ID    				= new com.obritix.common.datatypes.ID(-10034);
    /**
     * The three BPX access levels are numbered in reverse of their order here: view only -10034,
     * partial -10033, full -10032.
     */
    public static final com.obritix.common.datatypes.ID CORE_BPXPARTIALACCESS_ID    				= new com.obritix.common.datatypes.ID(-10033);
    public static final com.obritix.common.datatypes.ID CORE_BPXFULLACCESS_ID       				= new com.obritix.common.datatypes.ID(-10032);
    public static final com.obritix.common.datatypes.ID CORE_VIEWGROUP_ID                           = new com.obritix.common.datatypes.ID(-10366);
    public static final com.obritix.common.datatypes.ID CORE_EDITGROUPMEMBERS_ID                    = new com.obritix.common.datatypes.ID(-10367);
    public static final com.obritix.common.datatypes.ID CORE_CONFIGUREGROUP_ID                      = new com.obritix.common.datatypes.ID(-10368);
	public static final com.obritix.common.datatypes.ID CORE_VIEWREPORT_ID                          = new com.obritix.common.datatypes.ID(-10039);
	public static final com.obritix.common.datatypes.ID CORE_RUNREPORT_ID                           = new com.obritix.common.datatypes.ID(-10041);
    public static final com.obritix.common.datatypes.ID CORE_CONFIGUREREPORTSCHEDULES_ID            = new com.obritix.common.datatypes.ID(-10040);
    public static final com.obritix.common.datatypes.ID CORE_DELETEREPORTSCHEDULES_ID               = new com.obritix.common.datatypes.ID(-10042);
    public static final com.obritix.common.datatypes.ID CORE_CONFIGUREREPORTSECURITY_ID             = new com.obritix.common.datatypes.ID(-10044);
    /**
     * -10505 here and -10503 below are CORE values inside a run shared with ADV_VIEWINTRADAY_ID
     * (-10500) and the BO values -10501, -10504 and -10506.
     */
    public static final com.obritix.common.datatypes.ID CORE_SENDSCHEDULEDREPORTSTOEXTERNALDESTINATIONS_ID = new com.obritix.common.datatypes.ID(-10505);	// Ability to send scheduled reports to external destinations
    public static final com.obritix.common.datatypes.ID CORE_SCHEDULEREPORTSFOROTHERUSERS_ID        = new com.obritix.common.datatypes.ID(-10503);	// Ability to schedule reports for other users
	public static final com.obritix.common.datatypes.ID CORE_ACCESSADHOC_ID                         = new com.obritix.common.datatypes.ID(-10352);
    public static final com.obritix.common.datatypes.ID CORE_VIEWADHOC_ID                           = new com.obritix.common.datatypes.ID(-10420);	// Privilege for viewing adhoc reports
    public static final com.obritix.common.datatypes.ID CORE_DEPLOYREPORTS_ID                       = new com.obritix.common.datatypes.ID(-10357);	// Deploy reports
    public static final com.obritix.common.datatypes.ID CORE_VIEWORGALERTRULES_ID                   = new com.obritix.common.datatypes.ID(-10103);
    public static final com.obritix.common.datatypes.ID CORE_CONFIGUREORGALERTRULES_ID              = new com.obritix.common.datatypes.ID(-10104);
    public static final com.obritix.common.datatypes.ID CORE_VIEWCAMPAIGNALERTRULES_ID              = new com.obritix.common.datatypes.ID(-10273);  // Privilege for viewing campaign alert rules
    public static final com.obritix.common.datatypes.ID CORE_CONFIGURECAMPAIGNALERTRULES_ID         = new com.obritix.common.datatypes.ID(-10274);  // Privilege for configuring campaign alert rules
    public static final com.obritix.common.datatypes.ID CORE_VIEWSYSTEMALERTRULES_ID   				= new com.obritix.common.datatypes.ID(-10275);  // Privilege for viewing system alert rules
    public static final com.obritix.common.datatypes.ID CORE_CONFIGURESYSTEMALERTRULES_ID 			= new com.obritix.common.datatypes.ID(-10276);  // Privilege for configuring system alert rules
    public static final com.obritix.common.datatypes.ID CORE_VIEWNOTIFYSETUP_ID                     = new com.obritix.common.datatypes.ID(-10242);
    public static final com.obritix.common.datatypes.ID CORE_CONFIGURENOTIFYSETUP_ID                = new com.obritix.common.datatypes.ID(-10243);
    public static final com.obritix.common.datatypes.ID CORE_SENDADHOCPOPUPALERT_ID                 = new com.obritix.common.datatypes.ID(-10267);  // Privilege for sending an adhoc instant notify message
    /**
     * The notification IDs step by two, -14400 to -14406. No constant in this class uses the odd
     * values between them.
     */
    public static final com.obritix.common.datatypes.ID CORE_VIEWNOTIFICATIONS_ID                   = new com.obritix.common.datatypes.ID(-14400);  // Privilege for viewing notifications
    public static final com.obritix.common.datatypes.ID CORE_SENDNOTIFICATIONS_ID                   = new com.obritix.common.datatypes.ID(-14402);  // Privilege for sending notifications
    public static final com.obritix.common.datatypes.ID CORE_UPDATENOTIFICATIONS_ID                 = new com.obritix.common.datatypes.ID(-14404);  // Privilege for updating notifications
    public static final com.obritix.common.datatypes.ID CORE_MYNOTIFICATIONS_ID                     = new com.obritix.common.datatypes.ID(-14406);  // Privilege for my notifications
    public static final com.obritix.common.datatypes.ID CORE_ACCESSWHATIFMODE_ID                    = new com.obritix.common.datatypes.ID(-10268);  // Privilege for accessing what-if mode
    public static final com.obritix.common.datatypes.ID CORE_SYNCHRONIZEWHATIFDATABASE_ID           = new com.obritix.common.datatypes.ID(-20426);  // Privilege for synchronizing the what-if database
    public static final com.obritix.common.datatypes.ID CORE_VIEWDASHBOARD_ID                       = new com.obritix.common.datatypes.ID(-10798);
    public static final com.obritix.common.datatypes.ID CORE_EDITDASHBOARD_ID                       = new com.obritix.common.datatypes.ID(-10799);
    /**
     * Publish, copy shared and change owner are -20442 to -20444. Viewing and editing dashboards
     * use -10798 and -10799.
     */
    public static final com.obritix.common.datatypes.ID CORE_PUBLISHDASHBOARD_ID                    = new com.obritix.common.datatypes.ID(-20442);
    public static final com.obritix.common.datatypes.ID CORE_COPYSHAREDDASHBOARD_ID                 = new com.obritix.common.datatypes.ID(-20443);
    public static final com.obritix.common.datatypes.ID CORE_CHANGEOWNER_ID                         = new com.obritix.common.datatypes.ID(-20444);
    public static final com.obritix.common.datatypes.ID CORE_CUSTOMIZENAVIGATION_ID                 = new com.obritix.common.datatypes.ID(-10900);
    public static final com.obritix.common.datatypes.ID CORE_VIEWGADGETS_ID                         = new com.obritix.common.datatypes.ID(-10810);
    public static final com.obritix.common.datatypes.ID CORE_EDITGADGETS_ID                         = new com.obritix.common.datatypes.ID(-10811);
    /**
     * The API key IDs are -20929 to -20931, directly after CORE_CONFIGUREFEATURES_ID at -20928.
     */
    public static final com.obritix.common.datatypes.ID CORE_VIEWAPIKEYS_ID                         = new com.obritix.common.datatypes.ID(-20929);
    public static final com.obritix.common.datatypes.ID CORE_GENERATEEXTERNALAPIKEYS_ID             = new com.obritix.common.datatypes.ID(-20930);
    public static final com.obritix.common.datatypes.ID CORE_GENERATEINTERNALAPIKEYS_ID             = new com.obritix.common.datatypes.ID(-20931);

    // Advisor
    public static final com.obritix.common.datatypes.ID AM_VIEWADHERENCE_ID                         = new com.obritix.common.datatypes.ID(-10011);
    public static final com.obritix.common.datatypes.ID AM_VIEWADHERENCEMAPPING_ID                  = new com.obritix.common.datatypes.ID(-10105);
    public static final com.obritix.common.datatypes.ID AM_CONFIGUREADHERENCEMAPPING_ID             = new com.obritix.common.datatypes.ID(-10022);
    public static final com.obritix.common.datatypes.ID AM_VIEWTIMECOLLECTIONMAPPING_ID             = new com.obritix.common.datatypes.ID(-10061);  // Privilege to view what/how/if agent states are collected
    public static final com.obritix.common.datatypes.ID AM_CONFIGURETIMECOLLECTIONMAPPING_ID        = new com.obritix.common.datatypes.ID(-10062);  // Privilege to configure what/how/if agent states are collected
    public static final com.obritix.common.datatypes.ID AM_AUTHORIZATIONOFALERTS_ID                 = new com.obritix.common.datatypes.ID(-10008);  // Ability to expire an alert
    public static final com.obritix.common.datatypes.ID AM_VIEWQUICKVIEW_ID                         = new com.obritix.common.datatypes.ID(-10066);  // Ability to view quick view system.
    public static final com.obritix.common.datatypes.ID AM_VIEWEMPLOYEETIMERECORDS_ID               = new com.obritix.common.datatypes.ID(-10005);  // World wide access to employee time records (View) independent of organization role
    public static final com.obritix.common.datatypes.ID AM_EDITEMPLOYEETIMERECORDS_ID               = new com.obritix.common.datatypes.ID(-10006);  // World wide access to employee time records (Edit) independent of organization role
    public static final com.obritix.common.datatypes.ID AM_VIEWAGENTINTERACTIONS_ID                 = new com.obritix.common.datatypes.ID(-10320);  // Permission to view agent interactions
    public static final com.obritix.common.datatypes.ID AM_MONITORAGENTINTERACTIONS_ID              = new com.obritix.common.datatypes.ID(-10321);  // Permission to monitor agent interactions
    public static final com.obritix.common.datatypes.ID AM_RECORDAGENTINTERACTIONS_ID               = new com.obritix.common.datatypes.ID(-10322);  // Permission to record agent interactions
    public static final com.obritix.common.datatypes.ID AM_VIEWWHOISINSTATUS_ID                     = new com.obritix.common.datatypes.ID(-10106);  // Permission to view who is in status
    public static final com.obritix.common.datatypes.ID AM_MYTIMETIMERECORDS_ID                     = new com.obritix.common.datatypes.ID(-10047);  // Permission to edit ones own time records
    /**
     * -10001 is the value nearest zero in this class. CORE_VIEWPERSONALPROFILE_ID (-10003) and
     * CORE values such as -10014 to -10020 sit among these AM values. No group owns this range on
     * its own.
     */
    public static final com.obritix.common.datatypes.ID AM_MYTIMESCHEDULE_ID                        = new com.obritix.common.datatypes.ID(-10001);  // Permission to view their own schedule
    public static final com.obritix.common.datatypes.ID AM_VIEWTIMERECORDS_ID                       = new com.obritix.common.datatypes.ID(-10002);  // Permission to view time records
    public static final com.obritix.common.datatypes.ID AM_VIEWSELFADHERENCE_ID                     = new com.obritix.common.datatypes.ID(-10800);  // Permission to view self adherence
    public static final com.obritix.common.datatypes.ID AM_VIEWTRACKINGEVENTS_ID                    = new com.obritix.common.datatypes.ID(-10801);  // Permission to view tracking events
    public static final com.obritix.common.datatypes.ID AM_VIEWEMPLOYEETIMEINTERVALS_ID             = new com.obritix.common.datatypes.ID(-10067);  // Permission to view employee time intervals
    public static final com.obritix.common.datatypes.ID AM_EDITEMPLOYEETIMEINTERVALS_ID             = new com.obritix.common.datatypes.ID(-10068);  // Permission to edit employee time intervals
    public static final com.obritix.common.datatypes.ID AM_APPROVETIMERECORDS_ID            		= new com.obritix.common.datatypes.ID(-10010);  // Ability to approve time records for payroll
    
    public static final com.obritix.common.datatypes.ID AM_VIEWEMPLOYEESUMMARY_ID   				= new com.obritix.common.datatypes.ID(-10007);
    public static final com.obritix.common.datatypes.ID AM_MAKEADJUSTMENTS_ID    					= new com.obritix.common.datatypes.ID(-10009);  // Ability to make pay adjustments for payroll
    public static final com.obritix.common.datatypes.ID AM_VIEWPAYROLLASSIGNMENTS_ID				= new com.obritix.common.datatypes.ID(-10107);
    public static final com.obritix.common.datatypes.ID AM_CONFIGUREPAYROLLASSIGNMENTS_ID			= new com.obritix.common.datatypes.ID(-10108);
    public static final com.obritix.common.datatypes.ID AM_VIEWPAYROLLPROVIDERS_ID					= new com.obritix.common.datatypes.ID(-10109);
    public static final com.obritix.common.datatypes.ID AM_CONFIGUREPAYROLLPROVIDERS_ID				= new com.obritix.common.datatypes.ID(-10110);
    public static final com.obritix.common.datatypes.ID AM_EXPORTTIMERECORDSTOPAYROLL_ID			= new com.obritix.common.datatypes.ID(-10012);
    public static final com.obritix.common.datatypes.ID AM_VIEWPAYRULES_ID              			= new com.obritix.common.datatypes.ID(-10057);
    public static final com.obritix.common.datatypes.ID AM_CONFIGUREPAYRULES_ID             		= new com.obritix.common.datatypes.ID(-10037);
    public static final com.obritix.common.datatypes.ID AM_VIEWPAYPERIODTYPES_ID              		= new com.obritix.common.datatypes.ID(-10056);
    public static final com.obritix.common.datatypes.ID AM_CONFIGUREPAYPERIODTYPES_ID             	= new com.obritix.common.datatypes.ID(-10036);
    public static final com.obritix.common.datatypes.ID AM_VIEWPAYPOLICIES_ID              			= new com.obritix.common.datatypes.ID(-10050);
    public static final com.obritix.common.datatypes.ID AM_CONFIGUREPAYPOLICIES_ID             		= new com.obritix.common.datatypes.ID(-10023);
    public static final com.obritix.common.datatypes.ID AM_VIEWEARNINGTYPES_ID              			= new com.obritix.common.datatypes.ID(-10055);
    public static final com.obritix.common.datatypes.ID AM_CONFIGUREEARNINGTYPES_ID             	= new com.obritix.common.datatypes.ID(-10035);
	
	/* Feature: Branch Planning */
    public static final com.obritix.common.datatypes.ID CORE_VIEWBRANCHPLANNING_ID					= new com.obritix.common.datatypes.ID(-20920);

	 // Feature: Branch Scheduling
    public static final com.obritix.common.datatypes.ID FS_VIEWORGSCHEDULES_ID             		    = new com.obritix.common.datatypes.ID(-10111);
    /**
     * The declaration order is -10111, -10237, -20941, -10239. The mobile variant sits in the
     * -209xx range with the GEN and SET values.
     */
    public static final com.obritix.common.datatypes.ID FS_VIEWPEOPLESCHEDULES_ID					= new com.obritix.common.datatypes.ID(-10237);
    public static final com.obritix.common.datatypes.ID FS_VIEWPEOPLESCHEDULESMOBILE_ID			= new com.obritix.common.datatypes.ID(-20941);
    public static final com.obritix.common.datatypes.ID FS_VIEWPERSONALSCHEDULES_ID					= new com.obritix.common.datatypes.ID(-10239);
	
    // Biometrics
    public static final com.obritix.common.datatypes.ID BIOMETRICS_VIEWBIOMETRICS_ID                    = new com.obritix.common.datatypes.ID(-10399);
    /**
     * Biometrics uses -10399 to -10404 but skips -10402. No constant in this class has -10402.
     */
    public static final com.obritix.common.datatypes.ID BIOMETRICS_CONFIGUREBIOMETRICS_ID               = new com.obritix.common.datatypes.ID(-10400);
    public static final com.obritix.common.datatypes.ID BIOMETRICS_PUBLISH_SAVED_SEARCHES_ID            = new com.obritix.common.datatypes.ID(-10401);
    public static final com.obritix.common.datatypes.ID BIOMETRICS_VIEW_METADATA_TARGETS_ID             = new com.obritix.common.datatypes.ID(-10403);
    public static final com.obritix.common.datatypes.ID BIOMETRICS_EDIT_METADATA_TARGETS_ID             = new com.obritix.common.datatypes.ID(-10404);
    
    // Speech Analytics
    public static final com.obritix.common.datatypes.ID EXT_VIEWSPEECHANALYTICSREPORTS_ID          	= new com.obritix.common.datatypes.ID(-10392);        
    /**
     * The speech analytics reports use -10392 and -10393. The next number, -10394, is
     * ELEARNING_REVIEWCOMPETENCIES_ID.
     */
    public static final com.obritix.common.datatypes.ID EXT_MANAGESPEECHANALYTICSREPORTS_ID        	= new com.obritix.common.datatypes.ID(-10393);          
       
    // TSNR
    public static final com.obritix.common.datatypes.ID TSNR_CONFIGURE_ID                  			= new com.obritix.common.datatypes.ID(-11187);
    /**
     * The other TSNR IDs run -11187 to -11196 in declaration order.
     */
    public static final com.obritix.common.datatypes.ID TSNR_SEARCH_ID                  			= new com.obritix.common.datatypes.ID(-11188);
	public static final com.obritix.common.datatypes.ID TSNR_SEARCH_REPLAY_ID              			= new com.obritix.common.datatypes.ID(-11189);
	public static final com.obritix.common.datatypes.ID TSNR_SEARCH_REPLAY_EXPORT_CALLS_ID   		= new com.obritix.common.datatypes.ID(-11190);
	public static final com.obritix.common.datatypes.ID TSNR_SEARCH_REPLAY_EMAIL_LINKS_ID    		= new com.obritix.common.datatypes.ID(-11191);
	public static final com.obritix.common.datatypes.ID TSNR_SEARCH_REPLAY_TO_PHONE_ID     			= new com.obritix.common.datatypes.ID(-11192);
    public static final com.obritix.common.datatypes.ID TSNR_SEARCH_REPLAY_APPROVE_CALLS_ID 		= new com.obritix.common.datatypes.ID(-11193);
	public static final com.obritix.common.datatypes.ID TSNR_SEARCH_REPLAY_WITH_APPROVAL_ID  		= new com.obritix.common.datatypes.ID(-11194);	
    public static final com.obritix.common.datatypes.ID TSNR_SEARCH_RWA_TO_PHONE_ID  				= new com.obritix.common.datatypes.ID(-11195);
	public static final com.obritix.common.datatypes.ID TSNR_SEARCH_REPLAY_ALL_CALLS_ID 			= new com.obritix.common.datatypes.ID(-11196);
	/**
	 * Own-calls replay is -20705 and the RWA own-calls entry below is -20704. Both lie away from
	 * the -11187 to -11196 run that the other TSNR IDs use.
	 */
	public static final com.obritix.common.datatypes.ID TSNR_SEARCH_REPLAY_OWN_CALLS_ID 			= new com.obritix.common.datatypes.ID(-20705);
	public static final com.obritix.common.datatypes.ID TSNR_SEARCH_RWA_OWN_CALLS_ID 				= new com.obritix.common.datatypes.ID(-20704);
    
    // Quality Monitoring
    public static final com.obritix.common.datatypes.ID EXT_ACCESSQUALITYMONITORING_ID             	= new com.obritix.common.datatypes.ID(-10334);
        
    // Intelli Find
    public static final com.obritix.common.datatypes.ID IF_USEAPPLICATION_ID                      	= new com.obritix.common.datatypes.ID(-10556);	// Use Application
    public static final com.obritix.common.datatypes.ID IF_SEARCHBYKEYWORDS_ID                    	= new com.obritix.common.datatypes.ID(-10555);	// Search by Keywords
    /**
     * IF_ADDFORM_ID (-10552) and FB_ADDFORM_ID (-10545) are separate IDs with the same trailing
     * name. Code that checks one does not see the other.
     */
    public static final com.obritix.common.datatypes.ID IF_ADDFORM_ID                  			= new com.obritix.common.datatypes.ID(-10552);	// Form Builder->Add Form
    public static final com.obritix.common.datatypes.ID IF_TEXTMODELMANAGEMENT_ID				 	= new com.obritix.common.datatypes.ID(-10554);	// Text Model Management
    /**
     * The IM entries share this group with IF. -10872 and -10557 lie next to the IF values -10871
     * and -10556.
     */
    public static final com.obritix.common.datatypes.ID IM_INTELLIMINER_ID						 	= new com.obritix.common.datatypes.ID(-10872);	// Intelliminer
    public static final com.obritix.common.datatypes.ID IM_INSTANCEBUILDER_ID						= new com.obritix.common.datatypes.ID(-10557);	// Instance Builder
    public static final com.obritix.common.datatypes.ID IF_INTELLIFIND_ID                       	= new com.obritix.common.datatypes.ID(-10871);  // Intelli Find
    public static final com.obritix.common.datatypes.ID IF_VIEWTRANSCRIPT_ID                      	= new com.obritix.common.datatypes.ID(-20701);  // View transcript
        
    // Interactions
    public static final com.obritix.common.datatypes.ID INTR_EDITPRIVATEANNOTATIONS_ID             = new com.obritix.common.datatypes.ID(-20502);	// Edit Private Annotations
    public static final com.obritix.common.datatypes.ID INTR_DELETEPRIVATEANNOTATIONS_ID           = new com.obritix.common.datatypes.ID(-20503);	// Delete Private Annotations
    public static final com.obritix.common.datatypes.ID INTR_VIEWPPUBLICANNOTATIONS_ID              = new com.obritix.common.datatypes.ID(-20504);	// View Public Annotations
    public static final com.obritix.common.datatypes.ID INTR_EDITPUBLICANNOTATIONS_ID               = new com.obritix.common.datatypes.ID(-20505);	// Edit Public Annotations
    public static final com.obritix.common.datatypes.ID INTR_ADDPUBLICANNOTATIONS_ID                = new com.obritix.common.datatypes.ID(-20506);	// Add Public Annotations
    public static final com.obritix.common.datatypes.ID INTR_DELETEPUBLICANNOTATIONS_ID             = new com.obritix.common.datatypes.ID(-20507);	// Delete Public Annotations
    public static final com.obritix.common.datatypes.ID INTR_VIEWOTHERSPRIVATEANNOTATIONS_ID        = new com.obritix.common.datatypes.ID(-20508);	// View others private annotations
    public static final com.obritix.common.datatypes.ID INTR_HIDEINTERACTIONS_ID                     = new com.obritix.common.datatypes.ID(-20509);	// Hide Interaction
    /**
     * The real-time playback IDs run -20511 to -20514. No line in the My interactions list pairs
     * with them.
     */
    public static final com.obritix.common.datatypes.ID INTR_REALTIMEPLAYBACKBYAGENT_ID              = new com.obritix.common.datatypes.ID(-20511);	// Real Time Playback by Agent ID
    public static final com.obritix.common.datatypes.ID INTR_REALTIMEPLAYBACKBYEXTEN_ID              = new com.obritix.common.datatypes.ID(-20512);	// Real Time Playback by Exten
    public static final com.obritix.common.datatypes.ID INTR_REALTIMEPLAYBACKAUDIO_ID                = new com.obritix.common.datatypes.ID(-20513);	// Real time audio playback
    public static final com.obritix.common.datatypes.ID INTR_REALTIMEPLAYBACKSCREEN_ID               = new com.obritix.common.datatypes.ID(-20514);	// Real time screen playback
    public static final com.obritix.common.datatypes.ID INTR_PLAYBACKAUDIO_ID                        = new com.obritix.common.datatypes.ID(-20515);	// Playback audio
    public static final com.obritix.common.datatypes.ID INTR_PLAYBACKSCREEN_ID                       = new com.obritix.common.datatypes.ID(-20516);	// Playback screen
    /**
     * Playback video is -20529, out of step with the -20511 to -20517 playback lines around it.
     */
    public static final com.obritix.common.datatypes.ID INTR_PLAYBACKVIDEO_ID                        = new com.obritix.common.datatypes.ID(-20529);	// Playback video
    public static final com.obritix.common.datatypes.ID INTR_PLAYBACKVIAPHONE_ID                     = new com.obritix.common.datatypes.ID(-20517);	// Playback via phone
    public static final com.obritix.common.datatypes.ID INTR_REMOVECONTACTFLAGS_ID                   = new com.obritix.common.datatypes.ID(-20518);	// Remove Contact Flags
    public static final com.obritix.common.datatypes.ID INTR_SEARCHINTERACTIONS_ID                   = new com.obritix.common.datatypes.ID(-20519);	// Search Interactions
    public static final com.obritix.common.datatypes.ID INTR_SEARCHINTERACTIONSOUTSIDEROLE_ID        = new com.obritix.common.datatypes.ID(-20520);	// Search Interactions outside role
    public static final com.obritix.common.datatypes.ID INTR_SEARCHINTERACTIONSHIDDEN_ID             = new com.obritix.common.datatypes.ID(-20521);	// Search hidden interactions
    public static final com.obritix.common.datatypes.ID INTR_SEARCHINTERACTIONSOUTSIDEFILTER_ID      = new com.obritix.common.datatypes.ID(-20522);	// Search interactions outside filter
    public static final com.obritix.common.datatypes.ID INTR_FTS_ID                                  = new com.obritix.common.datatypes.ID(-20530);	// Full Text Search
    public static final com.obritix.common.datatypes.ID INTR_FORWARDWITHLINK_ID                      = new com.obritix.common.datatypes.ID(-20523);	// Forward interaction with link
    public static final com.obritix.common.datatypes.ID INTR_FORWARDWITHATTACHMENTS_ID               = new com.obritix.common.datatypes.ID(-20524);	// Forward interaction with attachments
    public static final com.obritix.common.datatypes.ID INTR_FORWARDWITHCTI_ID                       = new com.obritix.common.datatypes.ID(-20525);	// Forward interaction with cti data
    public static final com.obritix.common.datatypes.ID INTR_EDITREMARK_ID                           = new com.obritix.common.datatypes.ID(-20526);	// Edit remark     
    /**
     * Download is -20510, closer to zero than the -20511 real-time playback lines declared above
     * it.
     */
    public static final com.obritix.common.datatypes.ID INTR_DOWNLOADINTERACTIONS_ID				 = new com.obritix.common.datatypes.ID(-20510);	// Download interaction     
    public static final com.obritix.common.datatypes.ID INTR_DECRYPTMEDIAFILES_ID                    = new com.obritix.common.datatypes.ID(-20527);	// Decrypt media files
    public static final com.obritix.common.datatypes.ID INTR_EXPORTMEDIAFILESSTANDARD_ID             = new com.obritix.common.datatypes.ID(-20528);	// Export Media Files - Standard format
    /**
     * This is -20624. Its My interactions counterpart is -20625, one apart rather than 100.
     */
    public static final com.obritix.common.datatypes.ID INTR_EXPORT_INTERACTIONS_MEDIA_ID           = new com.obritix.common.datatypes.ID(-20624);	// Export Interactions Media
        
    // Evaluation
    public static final com.obritix.common.datatypes.ID EVAL_SEARCHEVALUATIONS_ID                    = new com.obritix.common.datatypes.ID(-20542);	// Search evaluations (basic-no archives)
    public static final com.obritix.common.datatypes.ID EVAL_SEARCHEVALSINMYVISIBILITY_ID           = new com.obritix.common.datatypes.ID(-20543);	// Search evaluations in my visibility (advanced)
    public static final com.obritix.common.datatypes.ID EVAL_SEARCHANYEVALUATOR_ID                   = new com.obritix.common.datatypes.ID(-20544);	// Search for any evaluator
    public static final com.obritix.common.datatypes.ID EVAL_EVALUATE_ID                      		 = new com.obritix.common.datatypes.ID(-20545);	// Add/Edit/Delete my evaluations
    public static final com.obritix.common.datatypes.ID EVAL_EDITMYEVALUATION_ID                     = new com.obritix.common.datatypes.ID(-20546);	// Edit my evaluations
    public static final com.obritix.common.datatypes.ID EVAL_DELETEMYEVALUATION_ID                   = new com.obritix.common.datatypes.ID(-20547);	// Delete my evaluations
    public static final com.obritix.common.datatypes.ID EVAL_EDITOTHERSEVALUATIONS_ID                = new com.obritix.common.datatypes.ID(-20548);	// Edit other's evaluations
    public static final com.obritix.common.datatypes.ID EVAL_DELETEOTHERSEVALUATIONS_ID              = new com.obritix.common.datatypes.ID(-20549);	// Delete other's evaluations
    public static final com.obritix.common.datatypes.ID EVAL_REMOVEEVALUATIONFLAGS_ID          	 = new com.obritix.common.datatypes.ID(-20551);	// Remove evaluation flags
    public static final com.obritix.common.datatypes.ID EVAL_TESTING_ID                         	 = new com.obritix.common.datatypes.ID(-20552);	// Ability to complete evaluations in test mode
    public static final com.obritix.common.datatypes.ID EVAL_ADHOCFEEDBACK_ID                        = new com.obritix.common.datatypes.ID(-20561);	// Add ad-hoc feedback
    public static final com.obritix.common.datatypes.ID EVAL_CUSTOMIZEINBOX_ID                       = new com.obritix.common.datatypes.ID(-20562);	// Customize inbox
    public static final com.obritix.common.datatypes.ID EVAL_SHAREDINBOXREJECT_ID                    = new com.obritix.common.datatypes.ID(-20563);	// Remove from shared inbox
    public static final com.obritix.common.datatypes.ID EVAL_OVERWRITEAUTOANSWERS_ID                 = new com.obritix.common.datatypes.ID(-20564);	// Overwrite Auto-Populated Answers
    /**
     * This is declared under the evaluation heading but numbered -20944. It sits next to the SET
     * values -20945 to -20951 rather than the -20542 to -20564 evaluation run.
     */
    public static final com.obritix.common.datatypes.ID GEN_DOWNLOADRESULTS_ID                       = new com.obritix.common.datatypes.ID(-20944);	// Download results
    
    // Assessments
    public static final com.obritix.common.datatypes.ID ASMT_SEARCHASSESSMENTS_ID                    = new com.obritix.common.datatypes.ID(-20572);	// Search assessments (basic)
    /**
     * ASMT sits 30 further from zero than EVAL for the first three search IDs: -20542 to -20572,
     * -20543 to -20573, -20544 to -20574.
     */
    public static final com.obritix.common.datatypes.ID ASMT_SEARCHASSESSINMYVISIBILITY_ID           = new com.obritix.common.datatypes.ID(-20573);	// Search assessments in my visibility (advanced)
    public static final com.obritix.common.datatypes.ID ASMT_SEARCHANYASSESSOR_ID                   = new com.obritix.common.datatypes.ID(-20574);	// Search for any assessor
    /**
     * From here the distance is 31 (-20545 to -20576), and for testing it is 37 (-20552 to
     * -20589).
     */
    public static final com.obritix.common.datatypes.ID ASMT_ASSESS_ID                      		 = new com.obritix.common.datatypes.ID(-20576);	// Add/Edit/Delete my assessments
    public static final com.obritix.common.datatypes.ID ASMT_EDITMYASSESSMENTS_ID                    = new com.obritix.common.datatypes.ID(-20577);	// Edit my assessments
    public static final com.obritix.common.datatypes.ID ASMT_DELETEMYASSESSMENTS_ID                  = new com.obritix.common.datatypes.ID(-20578);	// Delete my assessments
    public static final com.obritix.common.datatypes.ID ASMT_EDITOTHERSASSESSMENTS_ID               = new com.obritix.common.datatypes.ID(-20579);	// Edit other's assessments
    public static final com.obritix.common.datatypes.ID ASMT_DELETEOTHERSASSESSMENTS_ID             = new com.obritix.common.datatypes.ID(-20580);	// Delete other's assessments
    public static final com.obritix.common.datatypes.ID ASMT_TESTING_ID                     		 = new com.obritix.common.datatypes.ID(-20589);	// Ability to complete assessments in test mode
    
    //My interactions (ESS)
    public static final com.obritix.common.datatypes.ID MYINTR_EDITPRIVATEANNOTATIONS_ID             = new com.obritix.common.datatypes.ID(-20602);	// Edit Private Annotations
    /**
     * A MYINTR value equals the INTR value minus 100 only up to download: -20502 becomes -20602,
     * and -20510 becomes -20610. The INTR real-time playback IDs -20511 to -20514 have no MYINTR
     * pair. From playback audio on, the distance shrinks (-20515 against -20611), so an ESS ID
     * cannot be derived from its INTR pair.
     */
    public static final com.obritix.common.datatypes.ID MYINTR_DELETEPRIVATEANNOTATIONS_ID           = new com.obritix.common.datatypes.ID(-20603);	// Delete Private Annotations
    public static final com.obritix.common.datatypes.ID MYINTR_VIEWPPUBLICANNOTATIONS_ID              = new com.obritix.common.datatypes.ID(-20604);	// View Public Annotations
    public static final com.obritix.common.datatypes.ID MYINTR_EDITPUBLICANNOTATIONS_ID               = new com.obritix.common.datatypes.ID(-20605);	// Edit Public Annotations
    public static final com.obritix.common.datatypes.ID MYINTR_ADDPUBLICANNOTATIONS_ID                = new com.obritix.common.datatypes.ID(-20606);	// Add Public Annotations
    public static final com.obritix.common.datatypes.ID MYINTR_DELETEPUBLICANNOTATIONS_ID             = new com.obritix.common.datatypes.ID(-20607);	// Delete Public Annotations
    public static final com.obritix.common.datatypes.ID MYINTR_VIEWOTHERSPRIVATEANNOTATIONS_ID        = new com.obritix.common.datatypes.ID(-20608);	// View others private annotations
    public static final com.obritix.common.datatypes.ID MYINTR_HIDEINTERACTIONS_ID                    = new com.obritix.common.datatypes.ID(-20609);	// Hide Interaction
    public static final com.obritix.common.datatypes.ID MYINTR_PLAYBACKAUDIO_ID                       = new com.obritix.common.datatypes.ID(-20611);	// Playback audio
    public static final com.obritix.common.datatypes.ID MYINTR_PLAYBACKSCREEN_ID                      = new com.obritix.common.datatypes.ID(-20612);	// Playback screen
    public static final com.obritix.common.datatypes.ID MYINTR_PLAYBACKVIDEO_ID                       = new com.obritix.common.datatypes.ID(-20622);	// Playback video
    public static final com.obritix.common.datatypes.ID MYINTR_PLAYBACKVIAPHONE_ID                    = new com.obritix.common.datatypes.ID(-20613);	// Playback via phone
    public static final com.obritix.common.datatypes.ID MYINTR_REMOVECONTACTFLAGS_ID                  = new com.obritix.common.datatypes.ID(-20614);	// Remove Contact Flags
    public static final com.obritix.common.datatypes.ID MYINTR_SEARCHINTERACTIONS_ID                  = new com.obritix.common.datatypes.ID(-20615);	// Search Interactions
    public static final com.obritix.common.datatypes.ID MYINTR_FTS_ID                          	     = new com.obritix.common.datatypes.ID(-20623);	// Full Text Search
    public static final com.obritix.common.datatypes.ID MYINTR_FORWARDWITHLINK_ID                     = new com.obritix.common.datatypes.ID(-20616);	// Forward interaction with link
    public static final com.obritix.common.datatypes.ID MYINTR_FORWARDWITHATTACHMENTS_ID              = new com.obritix.common.datatypes.ID(-20617);	// Forward interaction with attachments
    public static final com.obritix.common.datatypes.ID MYINTR_FORWARDWITHCTI_ID                      = new com.obritix.common.datatypes.ID(-20618);	// Forward interaction with cti data
    public static final com.obritix.common.datatypes.ID MYINTR_EDITREMARK_ID                          = new com.obritix.common.datatypes.ID(-20619);	// Edit remark     
    public static final com.obritix.common.datatypes.ID MYINTR_DOWNLOADINTERACTIONS_ID				= new com.obritix.common.datatypes.ID(-20610);	// Download interaction     
    public static final com.obritix.common.datatypes.ID MYINTR_DECRYPTMEDIAFILES_ID                   = new com.obritix.common.datatypes.ID(-20620);	// Decrypt  media files
    public static final com.obritix.common.datatypes.ID MYINTR_EXPORTMEDIAFILESSTANDARD_ID            = new com.obritix.common.datatypes.ID(-20621);	// Export Media Files - Standard format
    public static final com.obritix.common.datatypes.ID MYINTR_EXPORT_INTERACTIONS_MEDIA_ID          = new com.obritix.common.datatypes.ID(-20625);	// Export Interactions Media
    
    // My Evaluations (ESS)
    public static final com.obritix.common.datatypes.ID MYEVAL_SEARCHEVALUATIONS_ID                   = new com.obritix.common.datatypes.ID(-20632);	// Search evaluations (basic-no archives)
    /**
     * The MYEVAL numbers start at -20632 and climb by one, but their EVAL pairs are spread from
     * -20542 to -20564. The offset therefore varies: -20542 to -20632 is 90, -20551 to -20637 is
     * 86.
     */
    public static final com.obritix.common.datatypes.ID MYEVAL_SEARCHANYEVALUATOR_ID                  = new com.obritix.common.datatypes.ID(-20633);	// Search for any evaluator
    public static final com.obritix.common.datatypes.ID MYEVAL_EVALUATE_ID                      	 	= new com.obritix.common.datatypes.ID(-20634);	// Add/Edit/Delete my evaluations
    public static final com.obritix.common.datatypes.ID MYEVAL_EDITMYEVALUATION_ID                    = new com.obritix.common.datatypes.ID(-20635);	// Edit my evaluations
    public static final com.obritix.common.datatypes.ID MYEVAL_DELETEMYEVALUATION_ID                  = new com.obritix.common.datatypes.ID(-20636);	// Delete my evaluations
    public static final com.obritix.common.datatypes.ID MYEVAL_REMOVEEVALUATIONFLAGS_ID          	= new com.obritix.common.datatypes.ID(-20637);	// Remove evaluation flags
    public static final com.obritix.common.datatypes.ID MYEVAL_DISPLAYCOMMENTS_ID          	   	= new com.obritix.common.datatypes.ID(-20639);	// Display Comments
    public static final com.obritix.common.datatypes.ID MYEVAL_DISPLAYEVALUATOR_ID          	  	= new com.obritix.common.datatypes.ID(-20640);	// Display Evaluator
    public static final com.obritix.common.datatypes.ID MYEVAL_DISPLAYINSTRUCTIONS_ID         	= new com.obritix.common.datatypes.ID(-20641);	// Display Instructions
    public static final com.obritix.common.datatypes.ID MYEVAL_DISPLAYSCORE_ID                		= new com.obritix.common.datatypes.ID(-20642);	// Display Score
    public static final com.obritix.common.datatypes.ID MYEVAL_DISPLAYTHEMAXIMUMSCORE_ID      	   	= new com.obritix.common.datatypes.ID(-20643);	// Display the Maximum Score
    public static final com.obritix.common.datatypes.ID MYEVAL_DISPLAYRATINGS_ID                   	= new com.obritix.common.datatypes.ID(-20644);	// Display Ratings
    public static final com.obritix.common.datatypes.ID MYEVAL_DISPLAYREASONS_ID          		    = new com.obritix.common.datatypes.ID(-20645);	// Display Reasons
    public static final com.obritix.common.datatypes.ID MYEVAL_DISPLAYSTATUSES_ID          		= new com.obritix.common.datatypes.ID(-20646);	// Display Statuses
    public static final com.obritix.common.datatypes.ID MYEVAL_ADHOCFEEDBACK_ID                    	= new com.obritix.common.datatypes.ID(-20647);	// Add ad-hoc feedback
    public static final com.obritix.common.datatypes.ID MYEVAL_OVERWRITEAUTOANSWERS_ID             = new com.obritix.common.datatypes.ID(-20648);	// Overwrite Auto-Populated Answers
    
    // Flag Manager
    public static final com.obritix.common.datatypes.ID GSM_GSM_ID                  		 		= new com.obritix.common.datatypes.ID(-10879);	// GSM
    /**
     * The declaration order in this group is unrelated to the numbers: GSM -10879, caption editor
     * -10867, custom data -10866, CCD -10876. The admin line below uses -20661.
     */
    public static final com.obritix.common.datatypes.ID CE_CAPTIONEDITOR_ID                  	 	= new com.obritix.common.datatypes.ID(-10867);	// Caption Editor
    public static final com.obritix.common.datatypes.ID CD_CUSTOMDATA_ID                  	 		= new com.obritix.common.datatypes.ID(-10866);	// Custom Data Screen
    public static final com.obritix.common.datatypes.ID CCD_CCD_ID                  	 			= new com.obritix.common.datatypes.ID(-10876);	// CCD
    public static final com.obritix.common.datatypes.ID ADMIN_INTERACTIONSSETTINGS_ID			 	= new com.obritix.common.datatypes.ID(-20661);	// Admin
    public static final com.obritix.common.datatypes.ID FM_FLAGMANAGER_ID	                	 	= new com.obritix.common.datatypes.ID(-10869);	// Flag Manager
    public static final com.obritix.common.datatypes.ID SIM_SHAREINBOXMANAGER_ID                	= new com.obritix.common.datatypes.ID(-10877);	// Share Inbox Manager
    public static final com.obritix.common.datatypes.ID SMR_STOREMAMAGERRULE_ID                 	= new com.obritix.common.datatypes.ID(-10878);	// Store Manager Rule	

    
    // Form Builder
    public static final com.obritix.common.datatypes.ID FB_FORMBUILDER_ID				  			 	= new com.obritix.common.datatypes.ID(-10870);	// Form Builder
    /**
     * Form builder uses -10870 and then -10545 to -10553, skipping -10552, which is IF_ADDFORM_ID.
     */
    public static final com.obritix.common.datatypes.ID FB_ADDFORM_ID				  			 		= new com.obritix.common.datatypes.ID(-10545);	// Add Form
    public static final com.obritix.common.datatypes.ID FB_DELETEFORM_ID				  		 		= new com.obritix.common.datatypes.ID(-10546);	// Delete Form
    public static final com.obritix.common.datatypes.ID FB_EDITFORM_ID				  				 	= new com.obritix.common.datatypes.ID(-10547);	// Edit Form
    public static final com.obritix.common.datatypes.ID FB_EXPORTIMPORT_ID				  		 		= new com.obritix.common.datatypes.ID(-10548);	// Export/import
    public static final com.obritix.common.datatypes.ID FB_GLOBALCOMPONENTMANAGEMENT_ID				= new com.obritix.common.datatypes.ID(-10549);	// Global Component Management
    public static final com.obritix.common.datatypes.ID FB_HIDEFORM_ID				  		 			= new com.obritix.common.datatypes.ID(-10550);	// Hide Form
    public static final com.obritix.common.datatypes.ID FB_MANAGEDATA_ID				   		 		= new com.obritix.common.datatypes.ID(-10551);	// Manage Data
    public static final com.obritix.common.datatypes.ID FB_DEFINEAQMRULES_ID					 		= new com.obritix.common.datatypes.ID(-10553);	// Define AQM Rules
    
    // Business Objects
    public static final com.obritix.common.datatypes.ID BO_REPORTS_ID					 			= new com.obritix.common.datatypes.ID(-10880);	// BO Reports
    /**
     * The BO values -10501, -10504 and -10506 alternate with CORE -10503 and -10505. -10502 is
     * used by no constant in this class.
     */
    public static final com.obritix.common.datatypes.ID BO_ALLOWTOSEEANYREVIEWER_ID				= new com.obritix.common.datatypes.ID(-10501);	// Allow to see evaluations/assessments of any reviewer
    public static final com.obritix.common.datatypes.ID BO_SEARCHREVIEWSINMYVISIBILITY_ID			= new com.obritix.common.datatypes.ID(-10504);	// Search reviews in my visibility
    public static final com.obritix.common.datatypes.ID BO_UNRESTRICTEDVISIBILITY_ID				= new com.obritix.common.datatypes.ID(-10506);	// Unrestricted Visibility
    
    // Explorer
    public static final com.obritix.common.datatypes.ID CF_VIEWETL_ID           			  		= new com.obritix.common.datatypes.ID(-10418);
    /**
     * ER_ADMINISTERETL_ID (-10419) pairs with CF_VIEWETL_ID (-10418) even though the prefixes
     * differ. CORE_VIEWADHOC_ID takes the next number, -10420.
     */
    public static final com.obritix.common.datatypes.ID ER_ADMINISTERETL_ID      			  		= new com.obritix.common.datatypes.ID(-10419);	 
    
    // Surveys
    public static final com.obritix.common.datatypes.ID CF_SURVEY_BUILDER_ID        		 		= new com.obritix.common.datatypes.ID(-10604);
    public static final com.obritix.common.datatypes.ID CF_SURVEY_ASSIGNMENT_ID        		 		= new com.obritix.common.datatypes.ID(-10605);
    
    // Goals
    public static final com.obritix.common.datatypes.ID CF_VIEW_GOALS_ID            		  		= new com.obritix.common.datatypes.ID(-10606);
    public static final com.obritix.common.datatypes.ID CF_CONFIGURE_GOALS_ID            		  	= new com.obritix.common.datatypes.ID(-10607);

    // System configuration
    public static final com.obritix.common.datatypes.ID CF_SYSTEM_CONFIG_ID						  	= new com.obritix.common.datatypes.ID(-10609);
    /**
     * System configuration uses -10609 to -10613. No constant in this class has -10608. Goals
     * above take -10606 and -10607, and surveys -10604 and -10605.
     */
    public static final com.obritix.common.datatypes.ID CF_REPORT_ALL_USERS_ID                   	= new com.obritix.common.datatypes.ID(-10610);  
    public static final com.obritix.common.datatypes.ID CF_REPORT_MANAGEMENT_ID				  		= new com.obritix.common.datatypes.ID(-10611);
    public static final com.obritix.common.datatypes.ID CF_RUN_REPORTS_FOR_SELF_ID		  			= new com.obritix.common.datatypes.ID(-10612);
    public static final com.obritix.common.datatypes.ID CF_ORG_USER_SELECTION_ID				  	= new com.obritix.common.datatypes.ID(-10613);

	
	/** Constants. */
	public static final com.obritix.common.datatypes.ID ADV_MYSCORECARDEXTERNALBENCHMARKDRILLDOWN_ID = new com.obritix.common.datatypes.ID(-10249);
	/**
	 * Each ADV ID here is named after an ADV String key declared earlier, plus "_ID"; for example
	 * ADV_MYSCORECARDVIEWPERCENTMET pairs with -10194. The numbers are unsorted: the line above is
	 * -10249 and this one is -10194.
	 */
	public static final com.obritix.common.datatypes.ID ADV_MYSCORECARDVIEWPERCENTMET_ID = new com.obritix.common.datatypes.ID(-10194);
	public static final com.obritix.common.datatypes.ID ADV_MYSCORECARDPERCENTMETDRILLDOWN_ID = new com.obritix.common.datatypes.ID(-10195);
	public static final com.obritix.common.datatypes.ID ADV_MYSCORECARDKPIDETAILS_ID = new com.obritix.common.datatypes.ID(-10196);
	public static final com.obritix.common.datatypes.ID ADV_MYSCORECARDACTUALVALUEDRILLDOWN_ID = new com.obritix.common.datatypes.ID(-10244);
	public static final com.obritix.common.datatypes.ID ADV_MYSCORECARDVIEWGOAL_ID = new com.obritix.common.datatypes.ID(-10278);
	public static final com.obritix.common.datatypes.ID ADV_MYSCORECARDVIEWSCORE_ID = new com.obritix.common.datatypes.ID(-10279);
	public static final com.obritix.common.datatypes.ID ADV_MYSCORECARDVIEWCONFIGURESCORECARDSFILTER_ID = new com.obritix.common.datatypes.ID(-10407);
	public static final com.obritix.common.datatypes.ID ADV_MYSCORECARDVIEWPERSONKPIS_ID = new com.obritix.common.datatypes.ID(-10359);
	public static final com.obritix.common.datatypes.ID ADV_MYSCORECARDVIEWPERSONROLLUPKPIS_ID = new com.obritix.common.datatypes.ID(-10360);
	public static final com.obritix.common.datatypes.ID ADV_MYSCORECARDVIEWORGANIZATIONKPIS_ID = new com.obritix.common.datatypes.ID(-10361);
	public static final com.obritix.common.datatypes.ID ADV_MYSCORECARDVIEWDRILLTHROUGH_ID = new com.obritix.common.datatypes.ID(-10627);
	public static final com.obritix.common.datatypes.ID ADV_MYSCORECARDVIEWEVENTSONGRAPH_ID = new com.obritix.common.datatypes.ID(-10628);
	/**
	 * The name matches its String key letter for letter, including its spelling. Renaming only one
	 * side breaks the name-plus-_ID pairing that links the key to its number.
	 */
	public static final com.obritix.common.datatypes.ID ADV_MYPERFIMPROVEMENTOPPOTUNITIES_ID = new com.obritix.common.datatypes.ID(-20805);
	public static final com.obritix.common.datatypes.ID ADV_MYSCORECARDMOBILE_ID = new com.obritix.common.datatypes.ID(-20811);
	/**
	 * ADV_MYPTP_ID is -11185, next to the coaching topics (-11181 and -11182) rather than the
	 * other ADV values.
	 */
	public static final com.obritix.common.datatypes.ID ADV_MYPTP_ID = new com.obritix.common.datatypes.ID(-11185);
	public static final com.obritix.common.datatypes.ID ADV_VIEWQUALITYMONITORING_ID = new com.obritix.common.datatypes.ID(-10349);
	public static final com.obritix.common.datatypes.ID ADV_VIEWCONTACTVIEWERINTERACTIONS_ID = new com.obritix.common.datatypes.ID(-10350);
	public static final com.obritix.common.datatypes.ID ADV_VIEWEXTENSIBLEDIMEMSIONINSCORECARD_ID = new com.obritix.common.datatypes.ID(-10430);
	public static final com.obritix.common.datatypes.ID ADV_SCORECARDSVIEWASSESSMENTS_ID = new com.obritix.common.datatypes.ID(-10212);
	public static final com.obritix.common.datatypes.ID ADV_SCORECARDSCONFIGUREASSESSMENTS_ID = new com.obritix.common.datatypes.ID(-10214);
	public static final com.obritix.common.datatypes.ID ADV_SCORECARDSVIEWNOTES_ID = new com.obritix.common.datatypes.ID(-10215);
	public static final com.obritix.common.datatypes.ID ADV_SCORECARDSCONFIGURENOTES_ID = new com.obritix.common.datatypes.ID(-10216);
	public static final com.obritix.common.datatypes.ID ADV_SCORECARDBROADCASTNOTES_ID = new com.obritix.common.datatypes.ID(-10431);
	/**
	 * -10500 is the start of the run shared with the BO and CORE report values described there.
	 */
	public static final com.obritix.common.datatypes.ID ADV_VIEWINTRADAY_ID = new com.obritix.common.datatypes.ID(-10500);
	/**
	 * This EM ID list follows the same order as the EM String keys declared earlier, one ID per
	 * key. Each name is the String constant's name plus "_ID". Keep the two lists in step when
	 * adding a key. The numbers themselves (-10433, -10438, -10439, -10434 ...) are not sorted and
	 * cannot be inferred from position.
	 */
	public static final com.obritix.common.datatypes.ID EM_ASSIGNCAMPAIGNSTOINSTALLATION_ID = new com.obritix.common.datatypes.ID(-10433);
	public static final com.obritix.common.datatypes.ID EM_VIEWARCHIVEMEDIA_ID = new com.obritix.common.datatypes.ID(-10438);
	public static final com.obritix.common.datatypes.ID EM_EDITARCHIVEMEDIA_ID = new com.obritix.common.datatypes.ID(-10439);
	public static final com.obritix.common.datatypes.ID EM_VIEWCAMPAIGNS_ID = new com.obritix.common.datatypes.ID(-10434);
	public static final com.obritix.common.datatypes.ID EM_EDITCAMPAIGNS_ID = new com.obritix.common.datatypes.ID(-10435);
	public static final com.obritix.common.datatypes.ID EM_VIEWARCHIVESCHEDULES_ID = new com.obritix.common.datatypes.ID(-10436);
	public static final com.obritix.common.datatypes.ID EM_EDITARCHIVESCHEDULES_ID = new com.obritix.common.datatypes.ID(-10437);
	public static final com.obritix.common.datatypes.ID EM_VIEWEWAREDBVIEWS_ID = new com.obritix.common.datatypes.ID(-10440);
	public static final com.obritix.common.datatypes.ID EM_EDITEWAREDBVIEWS_ID = new com.obritix.common.datatypes.ID(-10441);
	public static final com.obritix.common.datatypes.ID EM_VIEWCDFMAPPINGS_ID = new com.obritix.common.datatypes.ID(-10444);
	public static final com.obritix.common.datatypes.ID EM_EDITCDFMAPPINGS_ID = new com.obritix.common.datatypes.ID(-10445);
	public static final com.obritix.common.datatypes.ID EM_VIEWCONTACTATTRIBUTES_ID = new com.obritix.common.datatypes.ID(-10383);
	public static final com.obritix.common.datatypes.ID EM_EDITCONTACTATTRIBUTES_ID = new com.obritix.common.datatypes.ID(-10384);
	public static final com.obritix.common.datatypes.ID EM_EDITLOOKUPMAPPINGS_ID = new com.obritix.common.datatypes.ID(-10385);
	public static final com.obritix.common.datatypes.ID EM_VIEWUDFMAPPINGS_ID = new com.obritix.common.datatypes.ID(-10386);
	public static final com.obritix.common.datatypes.ID EM_EDITUDFMAPPINGS_ID = new com.obritix.common.datatypes.ID(-10387);	
	public static final com.obritix.common.datatypes.ID EM_CONFIGURELEGALHOLD_ID = new com.obritix.common.datatypes.ID(-10700);
	public static final com.obritix.common.datatypes.ID EM_SEARCHCALLS_ID = new com.obritix.common.datatypes.ID(-10862);
	public static final com.obritix.common.datatypes.ID EM_VIEWCASES_ID = new com.obritix.common.datatypes.ID(-10852);
	/**
	 * Editing cases has a number closer to zero (-10851) than viewing them (-10852), and
	 * remove-calls below is -10855.
	 */
	public static final com.obritix.common.datatypes.ID EM_VIEWCASES_EDITCASES_ID = new com.obritix.common.datatypes.ID(-10851);
	public static final com.obritix.common.datatypes.ID EM_VIEWCASES_EDITCASES_REMOVECALLSFROMCASE_ID = new com.obritix.common.datatypes.ID(-10855);
	public static final com.obritix.common.datatypes.ID EM_VIEWCASES_BULKEXPORTCALLS_ID = new com.obritix.common.datatypes.ID(-10861);
	public static final com.obritix.common.datatypes.ID EM_VIEWINSTALLATIONHIERARCHY_ID = new com.obritix.common.datatypes.ID(-10290);
	public static final com.obritix.common.datatypes.ID EM_CONFIGUREVIEWER_ID = new com.obritix.common.datatypes.ID(-10330);
	public static final com.obritix.common.datatypes.ID EM_VIEWRESTRICTIONS_ID = new com.obritix.common.datatypes.ID(-10338);
	public static final com.obritix.common.datatypes.ID EM_EDITRESTRICTIONS_ID = new com.obritix.common.datatypes.ID(-10339);
	public static final com.obritix.common.datatypes.ID EM_DELETEINSTALLMESSAGES_ID = new com.obritix.common.datatypes.ID(-10425);
	public static final com.obritix.common.datatypes.ID EM_EXPORTDATACENTER_ID = new com.obritix.common.datatypes.ID(-20801);
	public static final com.obritix.common.datatypes.ID EM_EDITINSTALLATIONHIERARCHY_ID = new com.obritix.common.datatypes.ID(-10291);
	public static final com.obritix.common.datatypes.ID EM_ACTIVATEDEACTIVATESERVERROLE_ID = new com.obritix.common.datatypes.ID(-10701);
	public static final com.obritix.common.datatypes.ID EM_ASSIGNDATASOURCESTOINSTALLATION_ID = new com.obritix.common.datatypes.ID(-10395);
	public static final com.obritix.common.datatypes.ID EM_ASSIGNROLESTOROLES_ID = new com.obritix.common.datatypes.ID(-10626);
	public static final com.obritix.common.datatypes.ID EM_BLOCKSERVER_ID = new com.obritix.common.datatypes.ID(-10850);
	public static final com.obritix.common.datatypes.ID EM_IMPORTDATACENTER_ID = new com.obritix.common.datatypes.ID(-20802);
	public static final com.obritix.common.datatypes.ID EM_ADVANCEDEDITINSTALLATIONHIERARCHY_ID = new com.obritix.common.datatypes.ID(-10922);
	public static final com.obritix.common.datatypes.ID EM_UPDATESERIALNUMBER_ID = new com.obritix.common.datatypes.ID(-10923);
	public static final com.obritix.common.datatypes.ID EM_VIEWCONFIGCHECKER_ID = new com.obritix.common.datatypes.ID(-10424);
	public static final com.obritix.common.datatypes.ID EM_VIEWINSTALLATIONSECURITY_ID = new com.obritix.common.datatypes.ID(-10414);
	public static final com.obritix.common.datatypes.ID EM_EDITINSTALLATIONSECURITY_ID = new com.obritix.common.datatypes.ID(-10415);
	public static final com.obritix.common.datatypes.ID EM_VIEWLICENSECOUNT_ID = new com.obritix.common.datatypes.ID(-10924);
	public static final com.obritix.common.datatypes.ID EM_EDITLICENSECOUNT_ID = new com.obritix.common.datatypes.ID(-10925);
	public static final com.obritix.common.datatypes.ID EM_ASSIGNRULESTOINSTALLATION_ID = new com.obritix.common.datatypes.ID(-10396);
	public static final com.obritix.common.datatypes.ID EM_VIEWRECORDINGRULES_ID = new com.obritix.common.datatypes.ID(-10388);
	public static final com.obritix.common.datatypes.ID EM_EDITRECORDINGRULES_ID = new com.obritix.common.datatypes.ID(-10389);
	public static final com.obritix.common.datatypes.ID EM_VIEWKWSRULES_ID = new com.obritix.common.datatypes.ID(-11139);
	public static final com.obritix.common.datatypes.ID EM_EDITKWSRULES_ID = new com.obritix.common.datatypes.ID(-11140);
	public static final com.obritix.common.datatypes.ID EM_ADVANCEDEDITKWSRULES_ID = new com.obritix.common.datatypes.ID(-11141);
	public static final com.obritix.common.datatypes.ID EM_VIEWKWSLMM_ID = new com.obritix.common.datatypes.ID(-11143);
	public static final com.obritix.common.datatypes.ID EM_EDITKWSLMM_ID = new com.obritix.common.datatypes.ID(-11144);	
	public static final com.obritix.common.datatypes.ID EM_CONFIGURERECORDER_ID = new com.obritix.common.datatypes.ID(-10292);
	public static final com.obritix.common.datatypes.ID EM_VIEWCONSOLIDATOR_ID = new com.obritix.common.datatypes.ID(-10309);
	public static final com.obritix.common.datatypes.ID EM_EDITCONSOLIDATOR_ID = new com.obritix.common.datatypes.ID(-10310);
	public static final com.obritix.common.datatypes.ID EM_VIEWDISKMANAGER_ID = new com.obritix.common.datatypes.ID(-10307);
	public static final com.obritix.common.datatypes.ID EM_EDITDISKMANAGER_ID = new com.obritix.common.datatypes.ID(-10308);
	public static final com.obritix.common.datatypes.ID EM_VIEWDISKMONITOR_ID = new com.obritix.common.datatypes.ID(-10412);
	public static final com.obritix.common.datatypes.ID EM_EDITDISKMONITOR_ID = new com.obritix.common.datatypes.ID(-10413);	
	public static final com.obritix.common.datatypes.ID EM_VIEWROLESCONFIGURATION_ID = new com.obritix.common.datatypes.ID(-10446);
	public static final com.obritix.common.datatypes.ID EM_EDITROLESCONFIGURATION_ID = new com.obritix.common.datatypes.ID(-10447);	
	public static final com.obritix.common.datatypes.ID EM_VIEWVOICECARDCONFIGURATION_ID = new com.obritix.common.datatypes.ID(-10300);
	public static final com.obritix.common.datatypes.ID EM_EDITVOICECARDCONFIGURATION_ID = new com.obritix.common.datatypes.ID(-10302);
	/**
	 * Static tags take -10301, between voice card view (-10300) and edit (-10302), although it is
	 * declared after both.
	 */
	public static final com.obritix.common.datatypes.ID EM_EDITVOICECARDSTATICTAGSCONFIGURATION_ID = new com.obritix.common.datatypes.ID(-10301);
	public static final com.obritix.common.datatypes.ID EM_IMPORTCONFIGURATION_ID = new com.obritix.common.datatypes.ID(-10311);
	public static final com.obritix.common.datatypes.ID EM_EXPORTCONFIGURATION_ID = new com.obritix.common.datatypes.ID(-10312);
	public static final com.obritix.common.datatypes.ID EM_VIEWCALLCONTROL_ID = new com.obritix.common.datatypes.ID(-10347);
	public static final com.obritix.common.datatypes.ID EM_EDITCALLCONTROL_ID = new com.obritix.common.datatypes.ID(-10348);
	public static final com.obritix.common.datatypes.ID EM_VIEWMANAGEMENTLOGS_ID = new com.obritix.common.datatypes.ID(-10313);
	public static final com.obritix.common.datatypes.ID EM_EDITMANAGEMENTLOGS_ID = new com.obritix.common.datatypes.ID(-10314);
	public static final com.obritix.common.datatypes.ID EM_VIEWCOMPONENTSERVICES_ID = new com.obritix.common.datatypes.ID(-10344);
	public static final com.obritix.common.datatypes.ID EM_EDITCOMPONENTSERVICES_ID = new com.obritix.common.datatypes.ID(-10345);
	public static final com.obritix.common.datatypes.ID EM_REBOOTRECORDERSERVER_ID = new com.obritix.common.datatypes.ID(-10346);
	public static final com.obritix.common.datatypes.ID EM_VIEWCOMPRESSIONTYPE_ID = new com.obritix.common.datatypes.ID(-10342);
	public static final com.obritix.common.datatypes.ID EM_EDITCOMPRESSIONTYPE_ID = new com.obritix.common.datatypes.ID(-10343);
	public static final com.obritix.common.datatypes.ID EM_VIEWGENERALCONFIGURATION_ID = new com.obritix.common.datatypes.ID(-10296);
	public static final com.obritix.common.datatypes.ID EM_EDITGENERALCONFIGURATION_ID = new com.obritix.common.datatypes.ID(-10297);
	public static final com.obritix.common.datatypes.ID EM_VIEWIFADAPTERSETTINGS_ID = new com.obritix.common.datatypes.ID(-10364);
	public static final com.obritix.common.datatypes.ID EM_EDITIFADAPTERSETTINGS_ID = new com.obritix.common.datatypes.ID(-10365);
	public static final com.obritix.common.datatypes.ID EM_EDITIFADAPTERATTRIBUTES_ID = new com.obritix.common.datatypes.ID(-10390);	
	public static final com.obritix.common.datatypes.ID EM_VIEWLIVEMONITORCONFIGURATION_ID = new com.obritix.common.datatypes.ID(-10323);
	public static final com.obritix.common.datatypes.ID EM_EDITLIVEMONITORCONFIGURATION_ID = new com.obritix.common.datatypes.ID(-10324);
	public static final com.obritix.common.datatypes.ID EM_VIEWNETWORKSETTINGS_ID = new com.obritix.common.datatypes.ID(-10340);
	public static final com.obritix.common.datatypes.ID EM_EDITNETWORKSETTINGS_ID = new com.obritix.common.datatypes.ID(-10341);
	public static final com.obritix.common.datatypes.ID EM_VIEWNETWORKSETTINGSIPSI_ID = new com.obritix.common.datatypes.ID(-10854);
	public static final com.obritix.common.datatypes.ID EM_VIEWSNMPCONFIGURATION_ID = new com.obritix.common.datatypes.ID(-10354);
	public static final com.obritix.common.datatypes.ID EM_EDITSNMPCONFIGURATION_ID = new com.obritix.common.datatypes.ID(-10355);
	public static final com.obritix.common.datatypes.ID EM_VIEWRMSTATUS_ID = new com.obritix.common.datatypes.ID(-10422);
	/**
	 * The edit side of RM status is -20703, while its view side, EM_VIEWRMSTATUS_ID, is -10422. A
	 * view/edit pair need not have neighbouring numbers, so the partner of a view ID cannot be
	 * guessed by adding one.
	 */
	public static final com.obritix.common.datatypes.ID EM_EDITRMSTATUS_ID = new com.obritix.common.datatypes.ID(-20703);
	public static final com.obritix.common.datatypes.ID EM_VIEWINTEGRATIONSTATUS_ID = new com.obritix.common.datatypes.ID(-10423);
	public static final com.obritix.common.datatypes.ID EM_VIEWWORKFLOWREPROCESSING_ID = new com.obritix.common.datatypes.ID(-10853);
	public static final com.obritix.common.datatypes.ID EM_VIEWARCHIVECONFIGURATION_ID = new com.obritix.common.datatypes.ID(-10298);
	public static final com.obritix.common.datatypes.ID EM_EDITARCHIVECONFIGURATION_ID = new com.obritix.common.datatypes.ID(-10299);
	public static final com.obritix.common.datatypes.ID EM_VERIFYARCHIVEMEDIA_ID = new com.obritix.common.datatypes.ID(-10432);
	public static final com.obritix.common.datatypes.ID EM_EJECTARCHIVE_ID = new com.obritix.common.datatypes.ID(-10356);
	public static final com.obritix.common.datatypes.ID EM_EDITARCHIVE_ID = new com.obritix.common.datatypes.ID(-10318);
	public static final com.obritix.common.datatypes.ID EM_VIEWALARMS_ID = new com.obritix.common.datatypes.ID(-10315);
	public static final com.obritix.common.datatypes.ID EM_EDITALARMS_ID = new com.obritix.common.datatypes.ID(-10316);
	public static final com.obritix.common.datatypes.ID EM_VIEWALARMSNOTIFICATIONSCONFIGURATION_ID = new com.obritix.common.datatypes.ID(-10303);
	public static final com.obritix.common.datatypes.ID EM_EDITALARMSNOTIFICATIONSCONFIGURATION_ID = new com.obritix.common.datatypes.ID(-10304);
	public static final com.obritix.common.datatypes.ID EM_VIEWRECORDERSTATUS_ID = new com.obritix.common.datatypes.ID(-10319);
	/**
	 * This follows the same pattern: edit is -20702, view (EM_VIEWRECORDERSTATUS_ID) is -10319.
	 * The numbers on either side, -20701 and -20703, are IF_VIEWTRANSCRIPT_ID and
	 * EM_EDITRMSTATUS_ID.
	 */
	public static final com.obritix.common.datatypes.ID EM_EDITRECORDERSTATUS_ID = new com.obritix.common.datatypes.ID(-20702);

	/**
	 * EE_CONFIGURE_ID is -10910, outside the -10885 to -10906 run used by most EE fields below. No
	 * constant in this class uses -10907, -10908 or -10909.
	 */
	public static final com.obritix.common.datatypes.ID EE_CONFIGURE_ID = new com.obritix.common.datatypes.ID(-10910);

    public static final com.obritix.common.datatypes.ID EE_VIEWDATASOURCES_ID                  = new com.obritix.common.datatypes.ID(-10891);
    public static final com.obritix.common.datatypes.ID EE_EDITDATASOURCES_ID                  = new com.obritix.common.datatypes.ID(-10892);
    public static final com.obritix.common.datatypes.ID EE_VIEWADAPTERS_ID                     = new com.obritix.common.datatypes.ID(-10893);
    public static final com.obritix.common.datatypes.ID EE_EDITADAPTERS_ID                     = new com.obritix.common.datatypes.ID(-10894);
    public static final com.obritix.common.datatypes.ID EE_VIEWCUSTOMDATA_ID                   = new com.obritix.common.datatypes.ID(-10895);
    public static final com.obritix.common.datatypes.ID EE_EDITCUSTOMDATA_ID                   = new com.obritix.common.datatypes.ID(-10896);
    public static final com.obritix.common.datatypes.ID EE_VIEWGENERALSETTINGS_ID              = new com.obritix.common.datatypes.ID(-10897);
    public static final com.obritix.common.datatypes.ID EE_EDITGENERALSETTINGS_ID              = new com.obritix.common.datatypes.ID(-10898);
    public static final com.obritix.common.datatypes.ID EE_VIEWINTEGRATIONSETTINGS_ID          = new com.obritix.common.datatypes.ID(-10899);
    /**
     * The run jumps from -10899 to -10901 because -10900 is already CORE_CUSTOMIZENAVIGATION_ID.
     * Otherwise the EE view/edit lines climb by one from -10891 to -10906.
     */
    public static final com.obritix.common.datatypes.ID EE_EDITINTEGRATIONSETTINGS_ID          = new com.obritix.common.datatypes.ID(-10901);
    public static final com.obritix.common.datatypes.ID EE_VIEWSPEECHSETTINGS_ID               = new com.obritix.common.datatypes.ID(-10902);
    public static final com.obritix.common.datatypes.ID EE_EDITSPEECHSETTINGS_ID               = new com.obritix.common.datatypes.ID(-10903);
    public static final com.obritix.common.datatypes.ID EE_VIEWPLATFORMINTTYPE_ID              = new com.obritix.common.datatypes.ID(-10904);
    public static final com.obritix.common.datatypes.ID EE_EDITPLATFORMINTTYPE_ID              = new com.obritix.common.datatypes.ID(-10905);
    /**
     * Job statistics, data sync statistics, jobs and selection plans take -10885 to -10890. That
     * is closer to zero than the -10891 start of the data source lines above them. Declaration
     * order and numeric order differ in this group.
     */
    public static final com.obritix.common.datatypes.ID EE_VIEWJOBSTATISTICS_ID                = new com.obritix.common.datatypes.ID(-10885);
    public static final com.obritix.common.datatypes.ID EE_STARTANDSTOPSERVICE_ID              = new com.obritix.common.datatypes.ID(-10906);
    public static final com.obritix.common.datatypes.ID EE_VIEWDATASYNCSTATISTICS_ID           = new com.obritix.common.datatypes.ID(-10886);
    public static final com.obritix.common.datatypes.ID EE_VIEWJOBS_ID                         = new com.obritix.common.datatypes.ID(-10887);
    public static final com.obritix.common.datatypes.ID EE_EDITJOBS_ID                         = new com.obritix.common.datatypes.ID(-10888);
    /**
     * The DLQ pair uses -10931 and -10932, and version below uses -10930 although it is declared
     * last. These sit next to EM_VIEWLICENSECOUNT_ID and EM_EDITLICENSECOUNT_ID at -10924 and
     * -10925.
     */
    public static final com.obritix.common.datatypes.ID EE_VIEWDLQ_ID                          = new com.obritix.common.datatypes.ID(-10931);
    public static final com.obritix.common.datatypes.ID EE_DELETEDLQ_ID                        = new com.obritix.common.datatypes.ID(-10932);
    public static final com.obritix.common.datatypes.ID EE_VIEWSELECTIONPLANS_ID               = new com.obritix.common.datatypes.ID(-10889);
    public static final com.obritix.common.datatypes.ID EE_EDITSELECTIONPLANS_ID               = new com.obritix.common.datatypes.ID(-10890);
    public static final com.obritix.common.datatypes.ID EE_VIEWVERSION_ID                      = new com.obritix.common.datatypes.ID(-10930);
	
    // Constants for Disaster Recovery
	public static final com.obritix.common.datatypes.ID EM_VIEWDRSETUP_ID = new com.obritix.common.datatypes.ID(-11177);
	/**
	 * The disaster recovery IDs are not in declaration order. VIEWDRSETUP above is -11177, this
	 * line is -11176, and the next two are -11178 and -11179.
	 */
	public static final com.obritix.common.datatypes.ID EM_SETUPDRDBSETTINGS_ID = new com.obritix.common.datatypes.ID(-11176);
	public static final com.obritix.common.datatypes.ID EM_SETUPDATACENTER_ID = new com.obritix.common.datatypes.ID(-11178);
	public static final com.obritix.common.datatypes.ID EM_DRSWITCHOVER_ID = new com.obritix.common.datatypes.ID(-11179);

	public static final com.obritix.common.datatypes.ID EM_VIEWFACETOFACECONFIG_ID = new com.obritix.common.datatypes.ID(-20825);
	public static final com.obritix.common.datatypes.ID EM_EDITFACETOFACECONFIG_ID = new com.obritix.common.datatypes.ID(-20826);

	/**
	 * The SET IDs run -20945 to -20951, one apart, in the same order as the SET String keys.
	 */
	public static final com.obritix.common.datatypes.ID SET_DOWNLOADFILE_ID = new com.obritix.common.datatypes.ID(-20945);
	public static final com.obritix.common.datatypes.ID SET_PERFORMANCECOUNTER_ID = new com.obritix.common.datatypes.ID(-20946);
	public static final com.obritix.common.datatypes.ID SET_WINEVENT_ID = new com.obritix.common.datatypes.ID(-20947);
	public static final com.obritix.common.datatypes.ID SET_WINREGISTRY_ID = new com.obritix.common.datatypes.ID(-20948);
	public static final com.obritix.common.datatypes.ID SET_WINSERVICES_ID = new com.obritix.common.datatypes.ID(-20949);
	public static final com.obritix.common.datatypes.ID SET_SYSTEMRESOURCES_ID = new com.obritix.common.datatypes.ID(-20950);
	public static final com.obritix.common.datatypes.ID SET_LOGSETTING_ID = new com.obritix.common.datatypes.ID(-20951);


    //@-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
    //@                   E-Learning Privilege ID Constants
    //@-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
    public static final com.obritix.common.datatypes.ID ELEARNING_MANAGEAVAILABILITY_ID = new com.obritix.common.datatypes.ID(-10495);
    /**
     * The E-Learning IDs follow the order of the ELEARNING String keys. The first,
     * MANAGEAVAILABILITY, is -10495, outside the -10370 to -10382 run that the lesson and
     * competency lines use.
     */
    public static final com.obritix.common.datatypes.ID ELEARNING_MYLESSONSVIEW_ID = new com.obritix.common.datatypes.ID(-10370);
    public static final com.obritix.common.datatypes.ID ELEARNING_SELFASSIGNLESSON_ID = new com.obritix.common.datatypes.ID(-10371);
    public static final com.obritix.common.datatypes.ID ELEARNING_MANAGELESSONVIEW_ID = new com.obritix.common.datatypes.ID(-10372);
    public static final com.obritix.common.datatypes.ID ELEARNING_MANAGELESSONEDIT_ID = new com.obritix.common.datatypes.ID(-10373);
    public static final com.obritix.common.datatypes.ID ELEARNING_ASSIGNLESSONSVIEW_ID = new com.obritix.common.datatypes.ID(-10374);
    public static final com.obritix.common.datatypes.ID ELEARNING_ASSIGNLESSONSEDIT_ID = new com.obritix.common.datatypes.ID(-10375);
    /**
     * Assign priorities view and edit are -13103 and -13104. They come right after
     * NEPTUNE_CIS_ANY_ID at -13102, far from the other E-Learning numbers.
     */
    public static final com.obritix.common.datatypes.ID ELEARNING_ASSIGNPRIORITIESVIEW_ID = new com.obritix.common.datatypes.ID(-13103);
    public static final com.obritix.common.datatypes.ID ELEARNING_ASSIGNPRIORITIESEDIT_ID = new com.obritix.common.datatypes.ID(-13104);
    public static final com.obritix.common.datatypes.ID ELEARNING_REVIEWLESSONS_ID = new com.obritix.common.datatypes.ID(-10376);
    public static final com.obritix.common.datatypes.ID ELEARNING_ADJUSTLESSONS_ID = new com.obritix.common.datatypes.ID(-10377);
     /**
      * Review competencies is -10394, between EXT_MANAGESPEECHANALYTICSREPORTS_ID (-10393) and
      * EM_ASSIGNDATASOURCESTOINSTALLATION_ID (-10395). It does not sit in the -10370s run around
      * it.
      */
     public static final com.obritix.common.datatypes.ID ELEARNING_REVIEWCOMPETENCIES_ID = new com.obritix.common.datatypes.ID(-10394);
    public static final com.obritix.common.datatypes.ID ELEARNING_MYCOMPETENCIESVIEW_ID = new com.obritix.common.datatypes.ID(-10378);
    public static final com.obritix.common.datatypes.ID ELEARNING_MANAGECOMPETENCIESVIEW_ID = new com.obritix.common.datatypes.ID(-10379);
    public static final com.obritix.common.datatypes.ID ELEARNING_MANAGECOMPETENCIESEDIT_ID = new com.obritix.common.datatypes.ID(-10380);
    public static final com.obritix.common.datatypes.ID ELEARNING_ASSIGNCOMPETENCYVIEW_ID = new com.obritix.common.datatypes.ID(-10381);
    public static final com.obritix.common.datatypes.ID ELEARNING_ASSIGNCOMPETENCYEDIT_ID = new com.obritix.common.datatypes.ID(-10382);
	

	//@-----------------------------------------------------------
	//@                 Coaching Privilege ID Constants
	//@-----------------------------------------------------------
	
	/** Coaching Module */
	public static final com.obritix.common.datatypes.ID COACHING_VIEWCOACHINGRESULTS_ID = new com.obritix.common.datatypes.ID(-10450);
	/**
	 * The coaching numbers mostly step by two: -10450, -10452, -10460, -10462, -10470, -10472 and
	 * so on. No constant in this class uses the odd numbers between them. -10495, right after the
	 * last coaching value -10494, belongs to E-Learning.
	 */
	public static final com.obritix.common.datatypes.ID COACHING_CONFIGURECOACHINGRESULTS_ID = new com.obritix.common.datatypes.ID(-10452);
	public static final com.obritix.common.datatypes.ID COACHING_VIEWSESSIONTYPES_ID = new com.obritix.common.datatypes.ID(-10460);
	public static final com.obritix.common.datatypes.ID COACHING_CONFIGURESESSIONTYPES_ID = new com.obritix.common.datatypes.ID(-10462);
	/**
	 * Coaching topics jump to -11181 and -11182. That places them between the disaster recovery
	 * IDs (-11176 to -11179) and ADV_MYPTP_ID (-11185).
	 */
	public static final com.obritix.common.datatypes.ID COACHING_VIEWCOACHINGTOPICS_ID = new com.obritix.common.datatypes.ID(-11181);
	public static final com.obritix.common.datatypes.ID COACHING_CONFIGURECOACHINGTOPICS_ID = new com.obritix.common.datatypes.ID(-11182);
	public static final com.obritix.common.datatypes.ID COACHING_VIEWCOACHINGSESSIONS_ID = new com.obritix.common.datatypes.ID(-10470);
	public static final com.obritix.common.datatypes.ID COACHING_CONFIGURECOACHINGSESSIONS_ID = new com.obritix.common.datatypes.ID(-10472);
	public static final com.obritix.common.datatypes.ID COACHING_DELETECOACHEDSESSIONS_ID = new com.obritix.common.datatypes.ID(-10474);
	public static final com.obritix.common.datatypes.ID COACHING_ENABLEALLSTATUSES_ID = new com.obritix.common.datatypes.ID(-10476);
	public static final com.obritix.common.datatypes.ID COACHING_REVIEWCOACHINGSESSIONS_ID = new com.obritix.common.datatypes.ID(-10478);
	/**
	 * -10479 breaks the step of two; it follows -10478 directly.
	 */
	public static final com.obritix.common.datatypes.ID COACHING_CONFIGURESPECIFICSCHEDULE_ID = new com.obritix.common.datatypes.ID(-10479);
	public static final com.obritix.common.datatypes.ID COACHING_VIEWCONTACTATTACHMENTS_ID = new com.obritix.common.datatypes.ID(-10480);
	public static final com.obritix.common.datatypes.ID COACHING_CONFIGURECONTACTATTACHMENTS_ID = new com.obritix.common.datatypes.ID(-10482);
	public static final com.obritix.common.datatypes.ID COACHING_VIEWEVALUATIONATTACHMENTS_ID = new com.obritix.common.datatypes.ID(-10484);
	public static final com.obritix.common.datatypes.ID COACHING_CONFIGUREEVALUATIONATTACHMENTS_ID = new com.obritix.common.datatypes.ID(-10486);
	public static final com.obritix.common.datatypes.ID COACHING_VIEWMYCOACHING_ID = new com.obritix.common.datatypes.ID(-10490);
	public static final com.obritix.common.datatypes.ID COACHING_VIEWMYCONTACTATTACHMENTS_ID = new com.obritix.common.datatypes.ID(-10492);
	public static final com.obritix.common.datatypes.ID COACHING_VIEWMYEVALUATIONATTACHMENTS_ID = new com.obritix.common.datatypes.ID(-10494);


	//@-----------------------------------------------------------
	//@             DPA Privilege ID Constants for Admin
	//@-----------------------------------------------------------
	
	public static final com.obritix.common.datatypes.ID DPA_ADMIN_ID = new com.obritix.common.datatypes.ID( -11145  );
	
		// Admin: General System Administration Mappings
		public static final com.obritix.common.datatypes.ID DPAADMIN_SYSTEMADMIN_ID = new com.obritix.common.datatypes.ID( -11146  );
			/**
			 * The deeper indentation in this group is layout only. Java gives these fields no
			 * nesting, and no field records a parent. Nothing in this class makes holding
			 * DPAADMIN_TRIGGERADMIN_ID depend on holding DPAADMIN_SYSTEMADMIN_ID or DPA_ADMIN_ID.
			 */
			public static final com.obritix.common.datatypes.ID DPAADMIN_TRIGGERADMIN_ID = new com.obritix.common.datatypes.ID( -11147  );
				public static final com.obritix.common.datatypes.ID DPATA_DELETETRIGGERS_ID = new com.obritix.common.datatypes.ID( -11148  );
				public static final com.obritix.common.datatypes.ID DPATA_DELETESCREENS_ID = new com.obritix.common.datatypes.ID( -11149  );
				public static final com.obritix.common.datatypes.ID DPATA_COMMANDADMIN_ID = new com.obritix.common.datatypes.ID( -11150  );
			public static final com.obritix.common.datatypes.ID DPAADMIN_PROCESSADMIN_ID = new com.obritix.common.datatypes.ID( -11151  );
				/**
				 * The admin group uses -11145 to -11157 in declaration order, one apart with no
				 * gaps. This line is -11152, right after -11151 above it. A new admin entry placed
				 * in the middle cannot take a number between its neighbours.
				 */
				public static final com.obritix.common.datatypes.ID DPAPA_DELETEPROCESSES_ID = new com.obritix.common.datatypes.ID( -11152  );
			public static final com.obritix.common.datatypes.ID DPAADMIN_GUIDANCEADMIN_ID = new com.obritix.common.datatypes.ID( -11153  );
				public static final com.obritix.common.datatypes.ID DPAGA_DELETESCRIPTS_ID = new com.obritix.common.datatypes.ID( -11154  );
			public static final com.obritix.common.datatypes.ID DPAADMIN_MODULEADMIN_ID = new com.obritix.common.datatypes.ID( -11155  );
				public static final com.obritix.common.datatypes.ID DPAMA_DELETEMODULES_ID = new com.obritix.common.datatypes.ID( -11156  );
				public static final com.obritix.common.datatypes.ID DPAMA_DELETESCREENS_ID = new com.obritix.common.datatypes.ID( -11157  );
				
		// Admin: Client Config Mapping
			public static final com.obritix.common.datatypes.ID DPAC_SEARCH_ID = new com.obritix.common.datatypes.ID( -11268  );
			/**
			 * DPAC uses -11268 and -11269, close to CORE_ADDACTIVITIES_ID through
			 * CORE_DELETEACTIVITIES_ID at -11273 to -11275. Numbers in this range belong to more
			 * than one group. Check the whole class before taking -11267 or -11270.
			 */
			public static final com.obritix.common.datatypes.ID DPAC_EVALUATE_ID = new com.obritix.common.datatypes.ID( -11269  );
	//@-----------------------------------------------------------
	//@             DPA Privilege ID Constants for Reports
	//@-----------------------------------------------------------
	
	public static final com.obritix.common.datatypes.ID DPA_REPORTS_ID = new com.obritix.common.datatypes.ID( -11158  );
	
		// Reports: App Analysis
		public static final com.obritix.common.datatypes.ID DPAR_APPANALYISREPORTING_ID = new com.obritix.common.datatypes.ID( -11159  );
			/**
			 * The report IDs other than the self variants run -11158 to -11171 in declaration
			 * order. Each _FOR_SELF variant instead takes a number from -11260 to -11266. The
			 * distance is not fixed: summary -11160 pairs with -11260 (100 apart), but detail
			 * -11162 pairs with -11261 (99 apart). A self variant cannot be computed from its
			 * base.
			 */
			public static final com.obritix.common.datatypes.ID DPAAAR_VIEWSUMMARYREPORTS_ID = new com.obritix.common.datatypes.ID( -11160  );	
			public static final com.obritix.common.datatypes.ID DPAAAR_SETCHARTCOLORS_ID = new com.obritix.common.datatypes.ID( -11161  );		
			public static final com.obritix.common.datatypes.ID DPAAAR_VIEWDETAILREPORTS_ID = new com.obritix.common.datatypes.ID( -11162  );		
			public static final com.obritix.common.datatypes.ID DPAAAR_ALLOWKEYWORDSEARCHES_ID = new com.obritix.common.datatypes.ID( -11163  );
			public static final com.obritix.common.datatypes.ID DPAAAR_VIEWLIVEINFOREPORTS_ID = new com.obritix.common.datatypes.ID( -11164  );		
			/**
			 * This is -11260. The _FOR_SELF numbers are used in order of appearance across all
			 * four report groups, -11260 through -11266. App analysis takes -11260 and -11261,
			 * event trigger -11262 and -11263, process analysis -11264 and -11265, and discovery
			 * -11266.
			 */
			public static final com.obritix.common.datatypes.ID DPAAAR_VIEWSUMMARYREPORTS_FOR_SELF_ID = new com.obritix.common.datatypes.ID( -11260  );	
			public static final com.obritix.common.datatypes.ID DPAAAR_VIEWDETAILREPORTS_FOR_SELF_ID = new com.obritix.common.datatypes.ID( -11261  );
			
		// Reports: App Event Trigger
			public static final com.obritix.common.datatypes.ID DPAR_APPEVENTTRIGGERREPORTING_ID = new com.obritix.common.datatypes.ID( -11165  );
			public static final com.obritix.common.datatypes.ID DPAAETR_VIEWDETAILREPORTS_ID = new com.obritix.common.datatypes.ID( -11166  );	
			public static final com.obritix.common.datatypes.ID DPAAETR_VIEWSUMMARYREPORTS_ID = new com.obritix.common.datatypes.ID( -11167  );	
			public static final com.obritix.common.datatypes.ID DPAAETR_VIEWDETAILREPORTS_FOR_SELF_ID = new com.obritix.common.datatypes.ID( -11262  );	
			public static final com.obritix.common.datatypes.ID DPAAETR_VIEWSUMMARYREPORTS_FOR_SELF_ID = new com.obritix.common.datatypes.ID( -11263  );	
			
		// Reports: Process Analysis
			public static final com.obritix.common.datatypes.ID DPAR_PROCESSANALYSISREPORTING_ID = new com.obritix.common.datatypes.ID( -11168  );
				/**
				 * This group is indented deeper than its sibling report groups, but that is layout
				 * only, as with the admin group. The numbers continue the same run: -11168 for the
				 * group, -11169 and -11170 for its entries.
				 */
				public static final com.obritix.common.datatypes.ID DPAPAR_VIEWSUMMARYREPORTS_ID = new com.obritix.common.datatypes.ID( -11169  );	
				public static final com.obritix.common.datatypes.ID DPAPAR_VIEWDETAILREPORTS_ID   = new com.obritix.common.datatypes.ID( -11170  );	
				public static final com.obritix.common.datatypes.ID DPAPAR_VIEWSUMMARYREPORTS_FOR_SELF_ID = new com.obritix.common.datatypes.ID( -11264  );	
				public static final com.obritix.common.datatypes.ID DPAPAR_VIEWDETAILREPORTS_FOR_SELF_ID   = new com.obritix.common.datatypes.ID( -11265  );	
			
		// Reports: Process Discovery
			public static final com.obritix.common.datatypes.ID DPAR_PROCESSDISCOVERYREPORTING_ID = new com.obritix.common.datatypes.ID( -11171  );
			/**
			 * -11171 closes the run that began at DPA_ADMIN_ID (-11145). -11266 is the last
			 * _FOR_SELF number.
			 */
			public static final com.obritix.common.datatypes.ID DPAR_PROCESSDISCOVERYREPORTING_FOR_SELF_ID = new com.obritix.common.datatypes.ID( -11266  );

	//@-----------------------------------------------------------
	//@                   InsightCenter Privilege ID Constants
	//@-----------------------------------------------------------	
		
		public static final com.obritix.common.datatypes.ID PS_INSIGHTCENTER_ID = new com.obritix.common.datatypes.ID( -11280  );
		
		/**
		 * InsightCenter uses -11280 for the top key and -11281 to -11284 for these four, in
		 * declaration order.
		 */
		public static final com.obritix.common.datatypes.ID PSIC_CONFIGURATION_ID = new com.obritix.common.datatypes.ID( -11281  );
		public static final com.obritix.common.datatypes.ID PSIC_CREATEEDITINCIDENTS_ID = new com.obritix.common.datatypes.ID( -11282  );
		public static final com.obritix.common.datatypes.ID PSIC_EDITDELETEINCIDENTS_ID = new com.obritix.common.datatypes.ID( -11283  );
		public static final com.obritix.common.datatypes.ID PSIC_EXPORTINCIDENTS_ID = new com.obritix.common.datatypes.ID( -11284  );
	//@-----------------------------------------------------------
	//@                   InstantRecall Privilege ID Constants
	//@-----------------------------------------------------------	
		
		public static final com.obritix.common.datatypes.ID PS_INSTANTRECALL_ID = new com.obritix.common.datatypes.ID( -11401  );
		/**
		 * InstantRecall uses -11401 and -11402.
		 */
		public static final com.obritix.common.datatypes.ID PSIR_CONFIGURATION_ID = new com.obritix.common.datatypes.ID( -11402  );

		// Constants for Neptune
		public static final com.obritix.common.datatypes.ID NEPTUNE_VIEW_CUSTOMER_INFO_ID = new com.obritix.common.datatypes.ID(-13100);
		/**
		 * The Neptune IDs are -13100 to -13102. The next two numbers, -13103 and -13104, belong to
		 * E-Learning assign priorities.
		 */
		public static final com.obritix.common.datatypes.ID NEPTUNE_CIS_VISIBILITY_ID = new com.obritix.common.datatypes.ID(-13101);
		public static final com.obritix.common.datatypes.ID NEPTUNE_CIS_ANY_ID = new com.obritix.common.datatypes.ID(-13102);

		/** Lookup maps between privilege IDs, names and scopes. */
		private static HashMap m_mapPrivIDToName = new HashMap();
		/**
		 * Static fields are set up from top to bottom. These maps are therefore created after
		 * every ID above them and before the -30001 block below. Anything that fills them while
		 * the class loads has to run after that block. Placed earlier, a qualified read such as
		 * PrivilegeKeys.CS_APPROVEESCALATEDREQUESTS_ID still gives null.
		 */
		private static HashMap m_mapPrivNameToID = new HashMap();
		/**
		 * This is a raw HashMap, so keys and values are plain Object and every read needs a cast.
		 * The compiler will not stop a String key being passed where an ID key was meant; such a
		 * lookup simply returns null. HashMap does no locking of its own. If these maps are
		 * written after class load from more than one thread, the callers have to synchronize
		 * around them.
		 */
		private static HashMap m_mapPrivIDToScope = new HashMap();

    // Privilege IDs that the request-management, forecasting and scheduling code checks and that this
    // file had no number for; the numbers -30001 and on were given here, in this order, and the
    // privilege rows in the database carry them.
    public final static ID CS_APPROVEESCALATEDREQUESTS_ID = new ID(-30001);
    /**
     * The numbers here run from -30001 to -30090, one per line in this order, with the names
     * sorted by character code. CS_APPROVEESCALATEDREQUESTS_ID just above is -30001 and this one
     * is -30002. The stored privilege rows hold these exact numbers, so a new entry takes -30091
     * onward wherever its name would sort. Inserting it alphabetically and shifting the numbers
     * below it would make every later row name a different privilege.
     */
    public final static ID CS_APPROVEPENDINGREQUESTS_ID = new ID(-30002);
    public final static ID CS_ESCALATEDENIEDREQUESTS_ID = new ID(-30003);
    public final static ID CS_MODIFYPERSONALREQUESTS_ID = new ID(-30004);
    public final static ID CS_MODIFYREQUESTSFOREMPLOYEE_ID = new ID(-30005);
    public final static ID CS_PURGEREQUESTS_ID = new ID(-30006);
    public final static ID CS_SETAUTOPROCESSING_ID = new ID(-30007);
    public final static ID CS_SETFILINGRULES_ID = new ID(-30008);
    public final static ID CS_VIEWPERSONALREQUESTS_ID = new ID(-30009);
    public final static ID CS_VIEWREQUESTSFOREMPLOYEE_ID = new ID(-30010);
    public final static ID FS_ADDROTATIONS_ID = new ID(-30011);
    public final static ID FS_CLEARBASEFORECAST_ID = new ID(-30012);
    public final static ID FS_CONFIGURENETSTAFFINGDISPLAY_ID = new ID(-30013);
    public final static ID FS_CONFIGURETIMEOFFEVENTSDISPLAY_ID = new ID(-30014);
    public final static ID FS_CONFIGURETRENDS_ID = new ID(-30015);
    public final static ID FS_CONFIGUREUNAVAILABILITYDISPLAY_ID = new ID(-30016);
    public final static ID FS_CREATEPUBLICVIEWS_ID = new ID(-30017);
    public final static ID FS_DELETEROTATIONS_ID = new ID(-30018);
    public final static ID FS_EDITALLQUEUEHISTORY_ID = new ID(-30019);
    public final static ID FS_EDITCAMPAIGNQUEUEHISTORY_ID = new ID(-30020);
    public final static ID FS_EDITROTATIONS_ID = new ID(-30021);
    public final static ID FS_EDITTIMEOFFBIDDING_ID = new ID(-30022);
    public final static ID FS_EDITWORKRULES_ID = new ID(-30023);
    public final static ID FS_MODIFYCALENDAR_ID = new ID(-30024);
    public final static ID FS_MODIFYFORECAST_ID = new ID(-30025);
    public final static ID FS_MODIFYSERVICEGOALS_ID = new ID(-30026);
    public final static ID FS_REFORECAST_ID = new ID(-30027);
    public final static ID FS_SETBASEFORECAST_ID = new ID(-30028);
    public final static ID FS_VIEWALLQUEUEHISTORY_ID = new ID(-30029);
    public final static ID FS_VIEWCAMPAIGN_ID = new ID(-30030);
    public final static ID FS_VIEWEDITPULSENOTES_ID = new ID(-30031);
    public final static ID FS_VIEWTRENDS_ID = new ID(-30032);
    public final static ID FS_VIEWWORKRULES_ID = new ID(-30033);
    /**
     * This line follows FS_VIEWWORKRULES_ID because the block is sorted by character code, and '_'
     * (95) sorts after 'W' (87). FS_VIEW_SERVICEGOALS_ID comes next because 'F' sorts before 'S'.
     * The order is a sort, not a grouping by feature. Moving these two lines next to the other
     * forecasting entries would break the one-number-per-line sequence that the stored rows depend
     * on.
     */
    public final static ID FS_VIEW_FORECASTING_ID = new ID(-30034);
    public final static ID FS_VIEW_SERVICEGOALS_ID = new ID(-30035);
    public final static ID FT_APPROVEPENDINGREQUESTS_ID = new ID(-30036);
    public final static ID FT_MODIFYPERSONALREQUESTS_ID = new ID(-30037);
    public final static ID FT_MODIFYREQUESTSFOREMPLOYEE_ID = new ID(-30038);
    public final static ID FT_PURGEREQUESTS_ID = new ID(-30039);
    public final static ID FT_SETAUTOPROCESSING_ID = new ID(-30040);
    public final static ID FT_SETFILINGRULES_ID = new ID(-30041);
    public final static ID FT_VIEWPERSONALREQUESTS_ID = new ID(-30042);
    public final static ID FT_VIEWREQUESTSFOREMPLOYEE_ID = new ID(-30043);
    public final static ID SB_APPROVEESCALATEDBIDS_ID = new ID(-30044);
    public final static ID SB_APPROVEPENDINGBIDS_ID = new ID(-30045);
    public final static ID SB_ESCALATEDENIEDBIDS_ID = new ID(-30046);
    public final static ID SB_MODIFYAUCTIONS_ID = new ID(-30047);
    public final static ID SB_MODIFYPEOPLEINAUCTIONS_ID = new ID(-30048);
    public final static ID SB_MODIFYPERSONALBIDS_ID = new ID(-30049);
    public final static ID SB_MODIFYSHIFTBIDSFOREMP_ID = new ID(-30050);
    public final static ID SB_PURGEREQUESTS_ID = new ID(-30051);
    public final static ID SB_SETAUTOPROCESSING_ID = new ID(-30052);
    public final static ID SB_SETFILINGRULES_ID = new ID(-30053);
    public final static ID SB_VIEWAUCTIONS_ID = new ID(-30054);
    public final static ID SB_VIEWPERSONALBIDS_ID = new ID(-30055);
    public final static ID SB_VIEWSHIFTBIDSFOREMP_ID = new ID(-30056);
    public final static ID SS_APPROVEESCALATEDREQUESTS_ID = new ID(-30057);
    public final static ID SS_APPROVEPENDINGREQUESTS_ID = new ID(-30058);
    public final static ID SS_ESCALATEDENIEDREQUESTS_ID = new ID(-30059);
    public final static ID SS_MODIFYPERSONALREQUESTS_ID = new ID(-30060);
    public final static ID SS_MODIFYREQUESTSFOREMPLOYEE_ID = new ID(-30061);
    public final static ID SS_PURGEREQUESTS_ID = new ID(-30062);
    public final static ID SS_READWRITETOSWAPBOARD_ID = new ID(-30063);
    public final static ID SS_SETAUTOPROCESSING_ID = new ID(-30064);
    public final static ID SS_SETFILINGRULES_ID = new ID(-30065);
    public final static ID SS_VIEWEMPLOYEEPROFICIENCIES_ID = new ID(-30066);
    public final static ID SS_VIEWEMPLOYEESKILLS_ID = new ID(-30067);
    public final static ID SS_VIEWPERSONALPROFICIENCIES_ID = new ID(-30068);
    public final static ID SS_VIEWPERSONALREQUESTS_ID = new ID(-30069);
    public final static ID SS_VIEWPERSONALSKILLS_ID = new ID(-30070);
    public final static ID SS_VIEWREQUESTSFOREMPLOYEE_ID = new ID(-30071);
    public final static ID SS_WITHDRAWREQUESTS_ID = new ID(-30072);
    public final static ID TOM_ACCEPT_REJECT_WITHDRAW_REQUESTS_ID = new ID(-30073);
    public final static ID TOM_ADDREQUESTTOWAITLIST_ID = new ID(-30074);
    public final static ID TOM_APPROVEESCALATEDREQUESTS_ID = new ID(-30075);
    public final static ID TOM_APPROVEPENDINGREQUESTS_ID = new ID(-30076);
    public final static ID TOM_EDITAVAILABLETIMEOFF_ID = new ID(-30077);
    public final static ID TOM_ESCALATEDENIEDREQUESTS_ID = new ID(-30078);
    public final static ID TOM_MODIFYPERSONALREQUESTS_ID = new ID(-30079);
    public final static ID TOM_MODIFYREQUESTSFOREMPLOYEE_ID = new ID(-30080);
    public final static ID TOM_PURGEREQUESTS_ID = new ID(-30081);
    public final static ID TOM_SETAUTOPROCESSING_ID = new ID(-30082);
    public final static ID TOM_SETFILINGRULES_ID = new ID(-30083);
    public final static ID TOM_VIEWAVAILABLETIMEOFF_ID = new ID(-30084);
    public final static ID TOM_VIEWCALENDARLINKS_ID = new ID(-30085);
    public final static ID TOM_VIEWPERSONALCALENDAR_ID = new ID(-30086);
    public final static ID TOM_VIEWPERSONALINTERVALCALENDAR_ID = new ID(-30087);
    public final static ID TOM_VIEWPERSONALREQUESTS_ID = new ID(-30088);
    public final static ID TOM_VIEWREQUESTSFOREMPLOYEE_ID = new ID(-30089);
    /**
     * This is the last number of the block, -30090, which makes 90 entries counting from -30001.
     * The next free number in this run is -30091. Apart from this block, no value in this class is
     * more negative than -20951, so numbers beyond -30090 overlap no other group here.
     */
    public final static ID TOM_VIEWTIMEOFFCALENDAR_ID = new ID(-30090);

}
