package com.fenlevo.ejb.core.security;

public final class PrivilegeKeys
{
    // Core
	public static final com.obritix.common.datatypes.ID CORE_VIEWUSERROLES_ID                       = new com.obritix.common.datatypes.ID(-10054);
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
    public static final com.obritix.common.datatypes.ID CORE_VIEWNOTIFICATIONS_ID                   = new com.obritix.common.datatypes.ID(-14400);  // Privilege for viewing notifications
    public static final com.obritix.common.datatypes.ID CORE_SENDNOTIFICATIONS_ID                   = new com.obritix.common.datatypes.ID(-14402);  // Privilege for sending notifications
    public static final com.obritix.common.datatypes.ID CORE_UPDATENOTIFICATIONS_ID                 = new com.obritix.common.datatypes.ID(-14404);  // Privilege for updating notifications
    public static final com.obritix.common.datatypes.ID CORE_MYNOTIFICATIONS_ID                     = new com.obritix.common.datatypes.ID(-14406);  // Privilege for my notifications
    public static final com.obritix.common.datatypes.ID CORE_ACCESSWHATIFMODE_ID                    = new com.obritix.common.datatypes.ID(-10268);  // Privilege for accessing what-if mode
    public static final com.obritix.common.datatypes.ID CORE_SYNCHRONIZEWHATIFDATABASE_ID           = new com.obritix.common.datatypes.ID(-20426);  // Privilege for synchronizing the what-if database
    public static final com.obritix.common.datatypes.ID CORE_VIEWDASHBOARD_ID                       = new com.obritix.common.datatypes.ID(-10798);
    public static final com.obritix.common.datatypes.ID CORE_EDITDASHBOARD_ID                       = new com.obritix.common.datatypes.ID(-10799);
    public static final com.obritix.common.datatypes.ID CORE_PUBLISHDASHBOARD_ID                    = new com.obritix.common.datatypes.ID(-20442);
    public static final com.obritix.common.datatypes.ID CORE_COPYSHAREDDASHBOARD_ID                 = new com.obritix.common.datatypes.ID(-20443);
    public static final com.obritix.common.datatypes.ID CORE_CHANGEOWNER_ID                         = new com.obritix.common.datatypes.ID(-20444);
    public static final com.obritix.common.datatypes.ID CORE_CUSTOMIZENAVIGATION_ID                 = new com.obritix.common.datatypes.ID(-10900);
    public static final com.obritix.common.datatypes.ID CORE_VIEWGADGETS_ID                         = new com.obritix.common.datatypes.ID(-10810);
    public static final com.obritix.common.datatypes.ID CORE_EDITGADGETS_ID                         = new com.obritix.common.datatypes.ID(-10811);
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
    public static final com.obritix.common.datatypes.ID FS_VIEWPEOPLESCHEDULES_ID					= new com.obritix.common.datatypes.ID(-10237);
    public static final com.obritix.common.datatypes.ID FS_VIEWPEOPLESCHEDULESMOBILE_ID			= new com.obritix.common.datatypes.ID(-20941);
    public static final com.obritix.common.datatypes.ID FS_VIEWPERSONALSCHEDULES_ID					= new com.obritix.common.datatypes.ID(-10239);
	
    // Biometrics
    public static final com.obritix.common.datatypes.ID BIOMETRICS_VIEWBIOMETRICS_ID                    = new com.obritix.common.datatypes.ID(-10399);
    public static final com.obritix.common.datatypes.ID BIOMETRICS_CONFIGUREBIOMETRICS_ID               = new com.obritix.common.datatypes.ID(-10400);
    public static final com.obritix.common.datatypes.ID BIOMETRICS_PUBLISH_SAVED_SEARCHES_ID            = new com.obritix.common.datatypes.ID(-10401);
    public static final com.obritix.common.datatypes.ID BIOMETRICS_VIEW_METADATA_TARGETS_ID             = new com.obritix.common.datatypes.ID(-10403);
    public static final com.obritix.common.datatypes.ID BIOMETRICS_EDIT_METADATA_TARGETS_ID             = new com.obritix.common.datatypes.ID(-10404);
    
    // Speech Analytics
    public static final com.obritix.common.datatypes.ID EXT_VIEWSPEECHANALYTICSREPORTS_ID          	= new com.obritix.common.datatypes.ID(-10392);        
    public static final com.obritix.common.datatypes.ID EXT_MANAGESPEECHANALYTICSREPORTS_ID        	= new com.obritix.common.datatypes.ID(-10393);          
       
    // TSNR
    public static final com.obritix.common.datatypes.ID TSNR_CONFIGURE_ID                  			= new com.obritix.common.datatypes.ID(-11187);
    public static final com.obritix.common.datatypes.ID TSNR_SEARCH_ID                  			= new com.obritix.common.datatypes.ID(-11188);
	public static final com.obritix.common.datatypes.ID TSNR_SEARCH_REPLAY_ID              			= new com.obritix.common.datatypes.ID(-11189);
	public static final com.obritix.common.datatypes.ID TSNR_SEARCH_REPLAY_EXPORT_CALLS_ID   		= new com.obritix.common.datatypes.ID(-11190);
	public static final com.obritix.common.datatypes.ID TSNR_SEARCH_REPLAY_EMAIL_LINKS_ID    		= new com.obritix.common.datatypes.ID(-11191);
	public static final com.obritix.common.datatypes.ID TSNR_SEARCH_REPLAY_TO_PHONE_ID     			= new com.obritix.common.datatypes.ID(-11192);
    public static final com.obritix.common.datatypes.ID TSNR_SEARCH_REPLAY_APPROVE_CALLS_ID 		= new com.obritix.common.datatypes.ID(-11193);
	public static final com.obritix.common.datatypes.ID TSNR_SEARCH_REPLAY_WITH_APPROVAL_ID  		= new com.obritix.common.datatypes.ID(-11194);	
    public static final com.obritix.common.datatypes.ID TSNR_SEARCH_RWA_TO_PHONE_ID  				= new com.obritix.common.datatypes.ID(-11195);
	public static final com.obritix.common.datatypes.ID TSNR_SEARCH_REPLAY_ALL_CALLS_ID 			= new com.obritix.common.datatypes.ID(-11196);
	public static final com.obritix.common.datatypes.ID TSNR_SEARCH_REPLAY_OWN_CALLS_ID 			= new com.obritix.common.datatypes.ID(-20705);
	public static final com.obritix.common.datatypes.ID TSNR_SEARCH_RWA_OWN_CALLS_ID 				= new com.obritix.common.datatypes.ID(-20704);
    
    // Quality Monitoring
    public static final com.obritix.common.datatypes.ID EXT_ACCESSQUALITYMONITORING_ID             	= new com.obritix.common.datatypes.ID(-10334);
        
    // Intelli Find
    public static final com.obritix.common.datatypes.ID IF_USEAPPLICATION_ID                      	= new com.obritix.common.datatypes.ID(-10556);	// Use Application
    public static final com.obritix.common.datatypes.ID IF_SEARCHBYKEYWORDS_ID                    	= new com.obritix.common.datatypes.ID(-10555);	// Search by Keywords
    public static final com.obritix.common.datatypes.ID IF_ADDFORM_ID                  			= new com.obritix.common.datatypes.ID(-10552);	// Form Builder->Add Form
    public static final com.obritix.common.datatypes.ID IF_TEXTMODELMANAGEMENT_ID				 	= new com.obritix.common.datatypes.ID(-10554);	// Text Model Management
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
    public static final com.obritix.common.datatypes.ID INTR_REALTIMEPLAYBACKBYAGENT_ID              = new com.obritix.common.datatypes.ID(-20511);	// Real Time Playback by Agent ID
    public static final com.obritix.common.datatypes.ID INTR_REALTIMEPLAYBACKBYEXTEN_ID              = new com.obritix.common.datatypes.ID(-20512);	// Real Time Playback by Exten
    public static final com.obritix.common.datatypes.ID INTR_REALTIMEPLAYBACKAUDIO_ID                = new com.obritix.common.datatypes.ID(-20513);	// Real time audio playback
    public static final com.obritix.common.datatypes.ID INTR_REALTIMEPLAYBACKSCREEN_ID               = new com.obritix.common.datatypes.ID(-20514);	// Real time screen playback
    public static final com.obritix.common.datatypes.ID INTR_PLAYBACKAUDIO_ID                        = new com.obritix.common.datatypes.ID(-20515);	// Playback audio
    public static final com.obritix.common.datatypes.ID INTR_PLAYBACKSCREEN_ID                       = new com.obritix.common.datatypes.ID(-20516);	// Playback screen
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
    public static final com.obritix.common.datatypes.ID INTR_DOWNLOADINTERACTIONS_ID				 = new com.obritix.common.datatypes.ID(-20510);	// Download interaction     
    public static final com.obritix.common.datatypes.ID INTR_DECRYPTMEDIAFILES_ID                    = new com.obritix.common.datatypes.ID(-20527);	// Decrypt media files
    public static final com.obritix.common.datatypes.ID INTR_EXPORTMEDIAFILESSTANDARD_ID             = new com.obritix.common.datatypes.ID(-20528);	// Export Media Files - Standard format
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
    public static final com.obritix.common.datatypes.ID GEN_DOWNLOADRESULTS_ID                       = new com.obritix.common.datatypes.ID(-20944);	// Download results
    
    // Assessments
    public static final com.obritix.common.datatypes.ID ASMT_SEARCHASSESSMENTS_ID                    = new com.obritix.common.datatypes.ID(-20572);	// Search assessments (basic)
    public static final com.obritix.common.datatypes.ID ASMT_SEARCHASSESSINMYVISIBILITY_ID           = new com.obritix.common.datatypes.ID(-20573);	// Search assessments in my visibility (advanced)
    public static final com.obritix.common.datatypes.ID ASMT_SEARCHANYASSESSOR_ID                   = new com.obritix.common.datatypes.ID(-20574);	// Search for any assessor
    public static final com.obritix.common.datatypes.ID ASMT_ASSESS_ID                      		 = new com.obritix.common.datatypes.ID(-20576);	// Add/Edit/Delete my assessments
    public static final com.obritix.common.datatypes.ID ASMT_EDITMYASSESSMENTS_ID                    = new com.obritix.common.datatypes.ID(-20577);	// Edit my assessments
    public static final com.obritix.common.datatypes.ID ASMT_DELETEMYASSESSMENTS_ID                  = new com.obritix.common.datatypes.ID(-20578);	// Delete my assessments
    public static final com.obritix.common.datatypes.ID ASMT_EDITOTHERSASSESSMENTS_ID               = new com.obritix.common.datatypes.ID(-20579);	// Edit other's assessments
    public static final com.obritix.common.datatypes.ID ASMT_DELETEOTHERSASSESSMENTS_ID             = new com.obritix.common.datatypes.ID(-20580);	// Delete other's assessments
    public static final com.obritix.common.datatypes.ID ASMT_TESTING_ID                     		 = new com.obritix.common.datatypes.ID(-20589);	// Ability to complete assessments in test mode
    
    //My interactions (ESS)
    public static final com.obritix.common.datatypes.ID MYINTR_EDITPRIVATEANNOTATIONS_ID             = new com.obritix.common.datatypes.ID(-20602);	// Edit Private Annotations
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
    public static final com.obritix.common.datatypes.ID CE_CAPTIONEDITOR_ID                  	 	= new com.obritix.common.datatypes.ID(-10867);	// Caption Editor
    public static final com.obritix.common.datatypes.ID CD_CUSTOMDATA_ID                  	 		= new com.obritix.common.datatypes.ID(-10866);	// Custom Data Screen
    public static final com.obritix.common.datatypes.ID CCD_CCD_ID                  	 			= new com.obritix.common.datatypes.ID(-10876);	// CCD
    public static final com.obritix.common.datatypes.ID ADMIN_INTERACTIONSSETTINGS_ID			 	= new com.obritix.common.datatypes.ID(-20661);	// Admin
    public static final com.obritix.common.datatypes.ID FM_FLAGMANAGER_ID	                	 	= new com.obritix.common.datatypes.ID(-10869);	// Flag Manager
    public static final com.obritix.common.datatypes.ID SIM_SHAREINBOXMANAGER_ID                	= new com.obritix.common.datatypes.ID(-10877);	// Share Inbox Manager
    public static final com.obritix.common.datatypes.ID SMR_STOREMAMAGERRULE_ID                 	= new com.obritix.common.datatypes.ID(-10878);	// Store Manager Rule	

    
    // Form Builder
    public static final com.obritix.common.datatypes.ID FB_FORMBUILDER_ID				  			 	= new com.obritix.common.datatypes.ID(-10870);	// Form Builder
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
    public static final com.obritix.common.datatypes.ID BO_ALLOWTOSEEANYREVIEWER_ID				= new com.obritix.common.datatypes.ID(-10501);	// Allow to see evaluations/assessments of any reviewer
    public static final com.obritix.common.datatypes.ID BO_SEARCHREVIEWSINMYVISIBILITY_ID			= new com.obritix.common.datatypes.ID(-10504);	// Search reviews in my visibility
    public static final com.obritix.common.datatypes.ID BO_UNRESTRICTEDVISIBILITY_ID				= new com.obritix.common.datatypes.ID(-10506);	// Unrestricted Visibility
    
    // Explorer
    public static final com.obritix.common.datatypes.ID CF_VIEWETL_ID           			  		= new com.obritix.common.datatypes.ID(-10418);
    public static final com.obritix.common.datatypes.ID ER_ADMINISTERETL_ID      			  		= new com.obritix.common.datatypes.ID(-10419);	 
    
    // Surveys
    public static final com.obritix.common.datatypes.ID CF_SURVEY_BUILDER_ID        		 		= new com.obritix.common.datatypes.ID(-10604);
    public static final com.obritix.common.datatypes.ID CF_SURVEY_ASSIGNMENT_ID        		 		= new com.obritix.common.datatypes.ID(-10605);
    
    // Goals
    public static final com.obritix.common.datatypes.ID CF_VIEW_GOALS_ID            		  		= new com.obritix.common.datatypes.ID(-10606);
    public static final com.obritix.common.datatypes.ID CF_CONFIGURE_GOALS_ID            		  	= new com.obritix.common.datatypes.ID(-10607);

    // System configuration
    public static final com.obritix.common.datatypes.ID CF_SYSTEM_CONFIG_ID						  	= new com.obritix.common.datatypes.ID(-10609);
    public static final com.obritix.common.datatypes.ID CF_REPORT_ALL_USERS_ID                   	= new com.obritix.common.datatypes.ID(-10610);  
    public static final com.obritix.common.datatypes.ID CF_REPORT_MANAGEMENT_ID				  		= new com.obritix.common.datatypes.ID(-10611);
    public static final com.obritix.common.datatypes.ID CF_RUN_REPORTS_FOR_SELF_ID		  			= new com.obritix.common.datatypes.ID(-10612);
    public static final com.obritix.common.datatypes.ID CF_ORG_USER_SELECTION_ID				  	= new com.obritix.common.datatypes.ID(-10613);
}
