package com.fenlevo.ejb.core.security;

import com.obritix.common.datatypes.ID;
import java.util.HashMap;

// Privilege ID constants for the advisor, enterprise manager, e-learning, coaching, DPA and
// insight features, plus the lookup maps between privilege IDs, names and scopes.
public final class PrivilegeKeys {
	
	/** Constants. */
	public static final com.obritix.common.datatypes.ID ADV_MYSCORECARDEXTERNALBENCHMARKDRILLDOWN_ID = new com.obritix.common.datatypes.ID(-10249);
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
	public static final com.obritix.common.datatypes.ID ADV_MYPERFIMPROVEMENTOPPOTUNITIES_ID = new com.obritix.common.datatypes.ID(-20805);
	public static final com.obritix.common.datatypes.ID ADV_MYSCORECARDMOBILE_ID = new com.obritix.common.datatypes.ID(-20811);
	public static final com.obritix.common.datatypes.ID ADV_MYPTP_ID = new com.obritix.common.datatypes.ID(-11185);
	public static final com.obritix.common.datatypes.ID ADV_VIEWQUALITYMONITORING_ID = new com.obritix.common.datatypes.ID(-10349);
	public static final com.obritix.common.datatypes.ID ADV_VIEWCONTACTVIEWERINTERACTIONS_ID = new com.obritix.common.datatypes.ID(-10350);
	public static final com.obritix.common.datatypes.ID ADV_VIEWEXTENSIBLEDIMEMSIONINSCORECARD_ID = new com.obritix.common.datatypes.ID(-10430);
	public static final com.obritix.common.datatypes.ID ADV_SCORECARDSVIEWASSESSMENTS_ID = new com.obritix.common.datatypes.ID(-10212);
	public static final com.obritix.common.datatypes.ID ADV_SCORECARDSCONFIGUREASSESSMENTS_ID = new com.obritix.common.datatypes.ID(-10214);
	public static final com.obritix.common.datatypes.ID ADV_SCORECARDSVIEWNOTES_ID = new com.obritix.common.datatypes.ID(-10215);
	public static final com.obritix.common.datatypes.ID ADV_SCORECARDSCONFIGURENOTES_ID = new com.obritix.common.datatypes.ID(-10216);
	public static final com.obritix.common.datatypes.ID ADV_SCORECARDBROADCASTNOTES_ID = new com.obritix.common.datatypes.ID(-10431);
	public static final com.obritix.common.datatypes.ID ADV_VIEWINTRADAY_ID = new com.obritix.common.datatypes.ID(-10500);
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
	public static final com.obritix.common.datatypes.ID EM_EDITRECORDERSTATUS_ID = new com.obritix.common.datatypes.ID(-20702);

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
    public static final com.obritix.common.datatypes.ID EE_EDITINTEGRATIONSETTINGS_ID          = new com.obritix.common.datatypes.ID(-10901);
    public static final com.obritix.common.datatypes.ID EE_VIEWSPEECHSETTINGS_ID               = new com.obritix.common.datatypes.ID(-10902);
    public static final com.obritix.common.datatypes.ID EE_EDITSPEECHSETTINGS_ID               = new com.obritix.common.datatypes.ID(-10903);
    public static final com.obritix.common.datatypes.ID EE_VIEWPLATFORMINTTYPE_ID              = new com.obritix.common.datatypes.ID(-10904);
    public static final com.obritix.common.datatypes.ID EE_EDITPLATFORMINTTYPE_ID              = new com.obritix.common.datatypes.ID(-10905);
    public static final com.obritix.common.datatypes.ID EE_VIEWJOBSTATISTICS_ID                = new com.obritix.common.datatypes.ID(-10885);
    public static final com.obritix.common.datatypes.ID EE_STARTANDSTOPSERVICE_ID              = new com.obritix.common.datatypes.ID(-10906);
    public static final com.obritix.common.datatypes.ID EE_VIEWDATASYNCSTATISTICS_ID           = new com.obritix.common.datatypes.ID(-10886);
    public static final com.obritix.common.datatypes.ID EE_VIEWJOBS_ID                         = new com.obritix.common.datatypes.ID(-10887);
    public static final com.obritix.common.datatypes.ID EE_EDITJOBS_ID                         = new com.obritix.common.datatypes.ID(-10888);
    public static final com.obritix.common.datatypes.ID EE_VIEWDLQ_ID                          = new com.obritix.common.datatypes.ID(-10931);
    public static final com.obritix.common.datatypes.ID EE_DELETEDLQ_ID                        = new com.obritix.common.datatypes.ID(-10932);
    public static final com.obritix.common.datatypes.ID EE_VIEWSELECTIONPLANS_ID               = new com.obritix.common.datatypes.ID(-10889);
    public static final com.obritix.common.datatypes.ID EE_EDITSELECTIONPLANS_ID               = new com.obritix.common.datatypes.ID(-10890);
    public static final com.obritix.common.datatypes.ID EE_VIEWVERSION_ID                      = new com.obritix.common.datatypes.ID(-10930);
	
    // Constants for Disaster Recovery
	public static final com.obritix.common.datatypes.ID EM_VIEWDRSETUP_ID = new com.obritix.common.datatypes.ID(-11177);
	public static final com.obritix.common.datatypes.ID EM_SETUPDRDBSETTINGS_ID = new com.obritix.common.datatypes.ID(-11176);
	public static final com.obritix.common.datatypes.ID EM_SETUPDATACENTER_ID = new com.obritix.common.datatypes.ID(-11178);
	public static final com.obritix.common.datatypes.ID EM_DRSWITCHOVER_ID = new com.obritix.common.datatypes.ID(-11179);

	public static final com.obritix.common.datatypes.ID EM_VIEWFACETOFACECONFIG_ID = new com.obritix.common.datatypes.ID(-20825);
	public static final com.obritix.common.datatypes.ID EM_EDITFACETOFACECONFIG_ID = new com.obritix.common.datatypes.ID(-20826);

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
    public static final com.obritix.common.datatypes.ID ELEARNING_MYLESSONSVIEW_ID = new com.obritix.common.datatypes.ID(-10370);
    public static final com.obritix.common.datatypes.ID ELEARNING_SELFASSIGNLESSON_ID = new com.obritix.common.datatypes.ID(-10371);
    public static final com.obritix.common.datatypes.ID ELEARNING_MANAGELESSONVIEW_ID = new com.obritix.common.datatypes.ID(-10372);
    public static final com.obritix.common.datatypes.ID ELEARNING_MANAGELESSONEDIT_ID = new com.obritix.common.datatypes.ID(-10373);
    public static final com.obritix.common.datatypes.ID ELEARNING_ASSIGNLESSONSVIEW_ID = new com.obritix.common.datatypes.ID(-10374);
    public static final com.obritix.common.datatypes.ID ELEARNING_ASSIGNLESSONSEDIT_ID = new com.obritix.common.datatypes.ID(-10375);
    public static final com.obritix.common.datatypes.ID ELEARNING_ASSIGNPRIORITIESVIEW_ID = new com.obritix.common.datatypes.ID(-13103);
    public static final com.obritix.common.datatypes.ID ELEARNING_ASSIGNPRIORITIESEDIT_ID = new com.obritix.common.datatypes.ID(-13104);
    public static final com.obritix.common.datatypes.ID ELEARNING_REVIEWLESSONS_ID = new com.obritix.common.datatypes.ID(-10376);
    public static final com.obritix.common.datatypes.ID ELEARNING_ADJUSTLESSONS_ID = new com.obritix.common.datatypes.ID(-10377);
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
	public static final com.obritix.common.datatypes.ID COACHING_CONFIGURECOACHINGRESULTS_ID = new com.obritix.common.datatypes.ID(-10452);
	public static final com.obritix.common.datatypes.ID COACHING_VIEWSESSIONTYPES_ID = new com.obritix.common.datatypes.ID(-10460);
	public static final com.obritix.common.datatypes.ID COACHING_CONFIGURESESSIONTYPES_ID = new com.obritix.common.datatypes.ID(-10462);
	public static final com.obritix.common.datatypes.ID COACHING_VIEWCOACHINGTOPICS_ID = new com.obritix.common.datatypes.ID(-11181);
	public static final com.obritix.common.datatypes.ID COACHING_CONFIGURECOACHINGTOPICS_ID = new com.obritix.common.datatypes.ID(-11182);
	public static final com.obritix.common.datatypes.ID COACHING_VIEWCOACHINGSESSIONS_ID = new com.obritix.common.datatypes.ID(-10470);
	public static final com.obritix.common.datatypes.ID COACHING_CONFIGURECOACHINGSESSIONS_ID = new com.obritix.common.datatypes.ID(-10472);
	public static final com.obritix.common.datatypes.ID COACHING_DELETECOACHEDSESSIONS_ID = new com.obritix.common.datatypes.ID(-10474);
	public static final com.obritix.common.datatypes.ID COACHING_ENABLEALLSTATUSES_ID = new com.obritix.common.datatypes.ID(-10476);
	public static final com.obritix.common.datatypes.ID COACHING_REVIEWCOACHINGSESSIONS_ID = new com.obritix.common.datatypes.ID(-10478);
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
			public static final com.obritix.common.datatypes.ID DPAADMIN_TRIGGERADMIN_ID = new com.obritix.common.datatypes.ID( -11147  );
				public static final com.obritix.common.datatypes.ID DPATA_DELETETRIGGERS_ID = new com.obritix.common.datatypes.ID( -11148  );
				public static final com.obritix.common.datatypes.ID DPATA_DELETESCREENS_ID = new com.obritix.common.datatypes.ID( -11149  );
				public static final com.obritix.common.datatypes.ID DPATA_COMMANDADMIN_ID = new com.obritix.common.datatypes.ID( -11150  );
			public static final com.obritix.common.datatypes.ID DPAADMIN_PROCESSADMIN_ID = new com.obritix.common.datatypes.ID( -11151  );
				public static final com.obritix.common.datatypes.ID DPAPA_DELETEPROCESSES_ID = new com.obritix.common.datatypes.ID( -11152  );
			public static final com.obritix.common.datatypes.ID DPAADMIN_GUIDANCEADMIN_ID = new com.obritix.common.datatypes.ID( -11153  );
				public static final com.obritix.common.datatypes.ID DPAGA_DELETESCRIPTS_ID = new com.obritix.common.datatypes.ID( -11154  );
			public static final com.obritix.common.datatypes.ID DPAADMIN_MODULEADMIN_ID = new com.obritix.common.datatypes.ID( -11155  );
				public static final com.obritix.common.datatypes.ID DPAMA_DELETEMODULES_ID = new com.obritix.common.datatypes.ID( -11156  );
				public static final com.obritix.common.datatypes.ID DPAMA_DELETESCREENS_ID = new com.obritix.common.datatypes.ID( -11157  );
				
		// Admin: Client Config Mapping
			public static final com.obritix.common.datatypes.ID DPAC_SEARCH_ID = new com.obritix.common.datatypes.ID( -11268  );
			public static final com.obritix.common.datatypes.ID DPAC_EVALUATE_ID = new com.obritix.common.datatypes.ID( -11269  );
	//@-----------------------------------------------------------
	//@             DPA Privilege ID Constants for Reports
	//@-----------------------------------------------------------
	
	public static final com.obritix.common.datatypes.ID DPA_REPORTS_ID = new com.obritix.common.datatypes.ID( -11158  );
	
		// Reports: App Analysis
		public static final com.obritix.common.datatypes.ID DPAR_APPANALYISREPORTING_ID = new com.obritix.common.datatypes.ID( -11159  );
			public static final com.obritix.common.datatypes.ID DPAAAR_VIEWSUMMARYREPORTS_ID = new com.obritix.common.datatypes.ID( -11160  );	
			public static final com.obritix.common.datatypes.ID DPAAAR_SETCHARTCOLORS_ID = new com.obritix.common.datatypes.ID( -11161  );		
			public static final com.obritix.common.datatypes.ID DPAAAR_VIEWDETAILREPORTS_ID = new com.obritix.common.datatypes.ID( -11162  );		
			public static final com.obritix.common.datatypes.ID DPAAAR_ALLOWKEYWORDSEARCHES_ID = new com.obritix.common.datatypes.ID( -11163  );
			public static final com.obritix.common.datatypes.ID DPAAAR_VIEWLIVEINFOREPORTS_ID = new com.obritix.common.datatypes.ID( -11164  );		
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
				public static final com.obritix.common.datatypes.ID DPAPAR_VIEWSUMMARYREPORTS_ID = new com.obritix.common.datatypes.ID( -11169  );	
				public static final com.obritix.common.datatypes.ID DPAPAR_VIEWDETAILREPORTS_ID   = new com.obritix.common.datatypes.ID( -11170  );	
				public static final com.obritix.common.datatypes.ID DPAPAR_VIEWSUMMARYREPORTS_FOR_SELF_ID = new com.obritix.common.datatypes.ID( -11264  );	
				public static final com.obritix.common.datatypes.ID DPAPAR_VIEWDETAILREPORTS_FOR_SELF_ID   = new com.obritix.common.datatypes.ID( -11265  );	
			
		// Reports: Process Discovery
			public static final com.obritix.common.datatypes.ID DPAR_PROCESSDISCOVERYREPORTING_ID = new com.obritix.common.datatypes.ID( -11171  );
			public static final com.obritix.common.datatypes.ID DPAR_PROCESSDISCOVERYREPORTING_FOR_SELF_ID = new com.obritix.common.datatypes.ID( -11266  );

	//@-----------------------------------------------------------
	//@                   InsightCenter Privilege ID Constants
	//@-----------------------------------------------------------	
		
		public static final com.obritix.common.datatypes.ID PS_INSIGHTCENTER_ID = new com.obritix.common.datatypes.ID( -11280  );
		
		public static final com.obritix.common.datatypes.ID PSIC_CONFIGURATION_ID = new com.obritix.common.datatypes.ID( -11281  );
		public static final com.obritix.common.datatypes.ID PSIC_CREATEEDITINCIDENTS_ID = new com.obritix.common.datatypes.ID( -11282  );
		public static final com.obritix.common.datatypes.ID PSIC_EDITDELETEINCIDENTS_ID = new com.obritix.common.datatypes.ID( -11283  );
		public static final com.obritix.common.datatypes.ID PSIC_EXPORTINCIDENTS_ID = new com.obritix.common.datatypes.ID( -11284  );
	//@-----------------------------------------------------------
	//@                   InstantRecall Privilege ID Constants
	//@-----------------------------------------------------------	
		
		public static final com.obritix.common.datatypes.ID PS_INSTANTRECALL_ID = new com.obritix.common.datatypes.ID( -11401  );
		public static final com.obritix.common.datatypes.ID PSIR_CONFIGURATION_ID = new com.obritix.common.datatypes.ID( -11402  );

		// Constants for Neptune
		public static final com.obritix.common.datatypes.ID NEPTUNE_VIEW_CUSTOMER_INFO_ID = new com.obritix.common.datatypes.ID(-13100);
		public static final com.obritix.common.datatypes.ID NEPTUNE_CIS_VISIBILITY_ID = new com.obritix.common.datatypes.ID(-13101);
		public static final com.obritix.common.datatypes.ID NEPTUNE_CIS_ANY_ID = new com.obritix.common.datatypes.ID(-13102);

		/** Lookup maps between privilege IDs, names and scopes. */
		private static HashMap m_mapPrivIDToName = new HashMap();
		private static HashMap m_mapPrivNameToID = new HashMap();
		private static HashMap m_mapPrivIDToScope = new HashMap();

	}
