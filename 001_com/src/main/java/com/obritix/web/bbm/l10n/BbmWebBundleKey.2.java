package com.obritix.web.bbm.l10n;

import com.fenlevo.web.core.l10n.WFOWebBundleKey;

/**
 * Bundle key constants for import, skill, time-off and organization messages.
 */
public interface BbmWebBundleKey extends WFOWebBundleKey 
{
	String IsNotApproved						= "IsNotApproved";
	String IsIn							 		= "WhosIn";
	String IsOut								= "WhosOut";
	String IsWithin								= "IsWithin";
	String IsOutside							= "IsOutside";
	String WageRangeInvalid						= "WageRangeInvalid";
	String NewPerson							= "NewPerson";
	String PeopleFileNameDefault				= "PeopleFileNameDefault";
	String SkillsFileNameDefault				= "SkillsFileNameDefault";
	String ManagerEffectivity					= "ManagerEffectivity";
	String OrgEffectivity						= "OrgEffectivity";
	String JobTitleEffectivity					= "JobTitleEffectivity";
	String PayPolicyEffectivity					= "PayPolicyEffectivity";
	String WageEffectivity						= "WageEffectivity";
	String LoadDataFailure						= "LoadDataFailure";
	String NotAvailable							= "NotAvailable";
	String NotViewable							= "NotViewable";
	String Export								= "Export";
	String EmployeeExport						= "EmployeeExport";
	String Dialog								= "Dialog";
	String Import								= "Import";
	String Browse								= "Browse";
	String ExportDataFailure					= "ExportDataFailure";
	String FileToImport							= "FileToImport";
	String Delimiter							= "Delimiter";
	String ImportMode							= "ImportMode";	
	String LinesToIgnore						= "LinesToIgnore";
	String CheckFields							= "CheckFields";
	String ImportTab							= "ImportTab";
	String ImportComma							= "ImportComma";
	String ImportSemiColon						= "ImportSemiColon";
	String ImportPipe							= "ImportPipe";
	String SaveEmployeeFailure					= "SaveEmployeeFailure";
	String UploadDataFailure					= "UploadDataFailure";
	String InvalidData							= "InvalidData";
	String SelectFileToImport					= "SelectFileToImport";
	String EmpInternalID						= "EmpInternalID";
	String CleanCacheFailure					= EmpInternalID;
	
	String ProfileImportMessageFormat       	    = "ProfileImportMessageFormat";
	String ProfileImportSuccessMessage      	    = "ProfileImportSuccessMessage";
	String ProfileImportUpdateSuccessMessage    	= "ProfileImportUpdateSuccessMessage";
	String ProfileImportFailureMessage      	    = "ProfileImportFailureMessage";
	String ProfileImportPartialFailure          	= "ProfileImportPartialFailure";
	String UserNameModified              	        = "UserNameModified";
	String DefaultPasswordProvided              	= "DefaultPasswordProvided";
	String GivenDefaultProficiency                	= "GivenDefaultProficiency";
	String GivenDefaultQualityScore                	= "GivenDefaultQualityScore";
	String ImportEmployeeFailureInvalidCharacters 	= "ImportEmployeeFailureInvalidCharacters";
	String ImportEmployeeFailureNonExistentOrg    	= "ImportEmployeeFailureNonExistentOrg";
	String ImportEmployeeFailureNoAccessToOrg    	= "ImportEmployeeFailureNoAccessToOrg";
	String ImportFailureNoFirstName             	= "ImportFailureNoFirstName";
	String ImportFailureNoLastName              	= "ImportFailureNoLastName";
	String ImportFailureNoOrgName               	= "ImportFailureNoOrgName";
	String ImportFailureInvalidMiddleInitial    	= "ImportFailureInvalidMiddleInitial";
	String ImportFailureInvalidSuffix           	= "ImportFailureInvalidSuffix";
	String ImportFailureNoUserName              	= "ImportFailureNoUserName";
	String ImportFailureUserNameOccupied        	= "ImportFailureUserNameOccupied";
	String ImportFailureInvalidEmail            	= "ImportFailureInvalidEmail";
	String ImportFailureMissingSupervisor       	= "ImportFailureMissingSupervisor";
	String ImportFailureMissingIsSupervisorFlag 	= "ImportFailureMissingIsSupervisorFlag";
	String ImportFailureSupervisorNotInEmployeeOrgHierarchy = "ImportFailureSupervisorNotInEmployeeOrgHierarchy";
	String ImportFailureMissingTeamLead         	= "ImportFailureMissingTeamLead";
	String ImportFailureMissingIsTeamLeadFlag   	= "ImportFailureMissingIsTeamLeadFlag";
	String ImportFailureTeamLeadNotInEmployeeOrgHierarchy = "ImportFailureTeamLeadNotInEmployeeOrgHierarchy";
	String ImportEmployeeFailureInvalidDataSource 	= "ImportEmployeeFailureInvalidDataSource";
	String ImportEmployeeFailureDuplicateEmployeeId	= "ImportEmployeeFailureDuplicateEmployeeId";
	String ImportEmployeeFailureDuplicateExtensionId	= "ImportEmployeeFailureDuplicateExtensionId";
	String ImportEmployeeDatasourceFailure=	"ImportEmployeeDatasourceFailure";
	String AGENT_ID									= "AGENT_ID";
	String EXT_ID									= "EXT_ID";
	String ImportEmployeeFailureBothEmpAndExt=		"ImportEmployeeFailureBothEmpAndExt";
	String ImportEmployeeFailureNoData=				"ImportEmployeeFailureNoData";
	String ImportEmployeeFailureInvalidCharFirstName= "ImportEmployeeFailureInvalidCharFirstName";
	String ImportEmployeeFailureInvalidCharLastName= "ImportEmployeeFailureInvalidCharLastName";
	String ImportEmployeeFailureInvalidCharOrgName= "ImportEmployeeFailureInvalidCharOrgName";
	String ImportEmployeeFailureInvalidCharMiddleInitial= "ImportEmployeeFailureInvalidCharMiddleInitial";
	String ImportEmployeeFailureInvalidCharSuffix= "ImportEmployeeFailureInvalidCharSuffix";
	String ImportEmployeeFailureInvalidDataSourceExtension= "ImportEmployeeFailureInvalidDataSourceExtension";
	String ImportEmployeeFailureIncorrectFormat= "ImportEmployeeFailureIncorrectFormat";
	String ImportInProgress = "ImportInProgress";
	
	String CreateFromTemplate = "CreateFromTemplate";
	String CreateFromTemplateFailure = "CreateFromTemplateFailure";
	String CreateFromTemplateButton = "CreateFromTemplateButton";
	String FileSetup = "FileSetup";
	String Legend_Default_Provided = "Legend_Default_Provided";
	String DATASOURCE_SELECT_TYPE_BUTTON = "Select";
	
	String ImportMinHoursValueOutOfRange = "ImportMinHoursValueOutOfRange";
	String ImportMaxHoursValueOutOfRange = "ImportMaxHoursValueOutOfRange";
	String ImportMaxOTHoursPerDayValueOutOfRange = "ImportMaxOTHoursPerDayValueOutOfRange";
	String ImportMaxOTHoursPerWeekValueOutOfRange = "ImportMaxOTHoursPerWeekValueOutOfRange";
	String ImportMaxVTOHoursPerDayValueOutOfRange = "ImportMaxVTOHoursPerDayValueOutOfRange";
	String ImportMaxVTOHoursPerWeekValueOutOfRange = "ImportMaxVTOHoursPerWeekValueOutOfRange";
	
	String ImportMaxHoursSmallerThanMinHours = "ImportMaxHoursSmallerThanMinHours";
	String ImportMaxOTHoursPerWeekSmallerThanMaxOTHoursPerDay = "ImportMaxOTHoursPerWeekSmallerThanMaxOTHoursPerDay";
	String ImportMaxVTOHoursPerWeekSmallerThanMaxVTOHoursPerDay = "ImportMaxVTOHoursPerWeekSmallerThanMaxVTOHoursPerDay";
	String ImportUpdateFailureNonExistentEmployee = "ImportUpdateFailureNonExistentEmployee";
	String ImportUpdateFailureNoInternalID = "ImportUpdateFailureNoInternalID";
	
	String SkillImportFailureMessage			 = "SkillImportFailureMessage";
	String SkillImportSuccessMessage      	    = "SkillImportSuccessMessage";
	String SkillImportMessageFormat       	    = "SkillImportMessageFormat";
	String SkillImportFailureNoName             	= "SkillImportFailureNoName";
	String SkillImportFailureNoMediaType        	= "SkillImportFailureNoMediaType";
	String SkillImportFailureMediaTypeNameNotFound  = "SkillImportFailureMediaTypeNameNotFound";
	String ORG_SKILL_ERROR_IMPORT_DUPLICATED_KEY  = "ORG_SKILL_ERROR_IMPORT_DUPLICATED_KEY";
	
	String IMPORT_SKILLS							= "IMPORT_SKILLS";
	String EXPORT_SKILLS							= "EXPORT_SKILLS";
	
	String EMP_TIMEOFF_YEAR_START_MF = "EMP_TIMEOFF_YEAR_START_MF";
	String TimeOffType = "TimeOffType";
	String TimeOffRegion = "TimeOffRegion";
	String AccrualSchedule = "AccrualSchedule";
	String TO_ACCRUAL_SCHEDULE_YEARLY = "TO_ACCRUAL_SCHEDULE_YEARLY";
	String TO_ACCRUAL_SCHEDULE_MONTHLY = "TO_ACCRUAL_SCHEDULE_MONTHLY";
	String TO_ACCRUAL_SCHEDULE_SEMI_MONTHLY = "TO_ACCRUAL_SCHEDULE_SEMI_MONTHLY";
	String TO_ACCRUAL_SCHEDULE_DAILY = "TO_ACCRUAL_SCHEDULE_DAILY";
	String TO_ACCRUAL_SCHEDULE_WEEKLY = "TO_ACCRUAL_SCHEDULE_WEEKLY";
	
	String TO_ACCRUAL_SCHEDULE_PER_YEAR = "TO_ACCRUAL_SCHEDULE_PER_YEAR";
	String TO_ACCRUAL_SCHEDULE_PER_MONTH = "TO_ACCRUAL_SCHEDULE_PER_MONTH";
	String TO_ACCRUAL_SCHEDULE_PER_SEMI_MONTH = "TO_ACCRUAL_SCHEDULE_PER_SEMI_MONTH";
	String TO_ACCRUAL_SCHEDULE_PER_DAY = "TO_ACCRUAL_SCHEDULE_PER_DAY";
	String TO_ACCRUAL_SCHEDULE_PER_WEEK = "TO_ACCRUAL_SCHEDULE_PER_WEEK";
	
	String ACCRUAL_POLICY = "ACCRUAL_POLICY";
	String ACCRUAL_POLICY_ALL_HOURS_ON_START = "ACCRUAL_POLICY_ALL_HOURS_ON_START";
	String ACCRUAL_POLICY_PRORATED_ON_START = "ACCRUAL_POLICY_PRORATED_ON_START";
	String ACCRUAL_POLICY_ALL_HOURS_ON_NEXT = "ACCRUAL_POLICY_ALL_HOURS_ON_NEXT";
	String ACCRUAL_POLICY_PRORATED_ON_NEXT = "ACCRUAL_POLICY_PRORATED_ON_NEXT";
	
	String AccrualRate = "AccrualRate";
	String LastUpdatedBalance = "LastUpdatedBalance";
	String LastUpdatedDate = "LastUpdatedDate";
	String UpdatedDate = "UpdatedDate";
	String ModifiedDate = "ModifiedDate";
	String MaxBalance = "MaxBalance";
	String MaxCarryover = "MaxCarryover";
	String ThisYear = "ThisYear";
	String NextYear = "NextYear";
	
	String DefaultPerDay = "DefaultPerDay";
	String DefaultPerWeek = "DefaultPerWeek";
	String DEFAULT_WEEK_LESS_THAN_DAY_MSG = "DEFAULT_WEEK_LESS_THAN_DAY_MSG";
	
	String MultipleAlert = "MultipleAlert";
	String MultipleGroupAlert = "MultipleGroupAlert";
	
	String REQUIRED_DEFAULT_WEEK_MSG = "REQUIRED_DEFAULT_WEEK_MSG";
	String REQUIRED_DEFAULT_DAY_MSG = "REQUIRED_DEFAULT_DAY_MSG";
	String INCOMPLETE_LAST_UPDATE_MSG = "INCOMPLETE_LAST_UPDATE_MSG";
	String EMP_NO_ORG = "EMP_NO_ORG";
	String DELETE_FAILURE = "DELETE_FAILURE";
	
	String DOWNLOAD_VALIDATION_ERRORS = "DOWNLOAD_VALIDATION_ERRORS";
	String MORE_ERRORS_EXIST = "MORE_ERRORS_EXIST";
	
	// Time off pool
	String PEOPLE_TIMEOFF_POOL_HEADER                         = "PEOPLE_TIMEOFF_POOL_HEADER";
	String PEOPLE_TIMEOFF_POOL_ALL	                          = "PEOPLE_TIMEOFF_POOL_ALL";
	String PEOPLE_TIMEOFF_POOL_ALL_DESCRIPTION                = "PEOPLE_TIMEOFF_POOL_ALL_DESCRIPTION";
    String PEOPLE_TIMEOFF_POOL_VIEW_ORGANIZATION              = "PEOPLE_TIMEOFF_POOL_VIEW_ORGANIZATION";
    
    String SEL_ORG_NOT_IN_SCOPE                               = "SEL_ORG_NOT_IN_SCOPE";
    String SEL_ORG_NOT_IN_SCOPE2                              = "SEL_ORG_NOT_IN_SCOPE2";
    String SEL_EMPLOYEE_NOT_IN_SCOPE                          = "SEL_EMPLOYEE_NOT_IN_SCOPE";
    // Common Labels
	String First                                             = "First";
	String Last                                              = "Last";
	String Name                                              = "Name";
	String Address                                           = "Address";
	String Line1                                             = "Line1";
	String Line2                                             = "Line2";
	String JobTitle                                          = "jobTitle";
	String INVALID_JOBTITLE_FOR_ORGANIZATION                 = "INVALID_JOBTITLE_FOR_ORGANIZATION";
	String EmployeeInformation                               = "EmployeeInformation";
	
	// OrgObjCopy
	String ORG_OBJ_COPY                                      = "ORG_OBJ_COPY";
	String ORGCOPY_SELECT_ORG_MSG                            = "ORGCOPY_SELECT_ORG_MSG";
	String ORGCOPY_UNABLE_TO_COPY_MSG                        = "ORGCOPY_UNABLE_TO_COPY_MSG";
	String ORGCOPY_COPY_FAILED_TO_MSG                        = "ORGCOPY_COPY_FAILED_TO_MSG";
	String ORGCOPY_CONFIRM_MSG                               = "ORGCOPY_CONFIRM_MSG";
	String ORGCOPY_CONFIRM_LABEL                             = "ORGCOPY_CONFIRM_LABEL";
	String ORGCOPY_COPIED_SUCCESSFULLY_MSG                   = "ORGCOPY_COPIED_SUCCESSFULLY_MSG";
	String ORGCOPY_TITLE_MSG                                 = "ORGCOPY_TITLE_MSG";
	String ORGCOPY_ACTION                                    = "ORGCOPY_ACTION";
	String ORGCOPY_ACTION2                                   = "ORGCOPY_ACTION2";
	String ORGCOPY_CONFIRM_ACTION                            = "ORGCOPY_CONFIRM_ACTION";
	
	// Common Messages
	String ORGANIZATION_SUMMARY = "ORGANIZATION_SUMMARY";
	String ORGANIZATION_GENERAL_SETTING_CONTENT_TITLE	= "ORGANIZATION_GENERAL_SETTING_CONTENT_TITLE";
	String ORGANIZATION_SELECTED_NOT_EXIST				="ORGANIZATION_SELECTED_NOT_EXIST";
	String ORGANIZATION_GENERAL_PARENT_ORG = "ORGANIZATION_GENERAL_PARENT_ORG";
	String ORGANIZATION_GENERAL_SELECT_ORG_MSG = "ORGANIZATION_GENERAL_SELECT_ORG_MSG";
	String ORGANIZATION_GENERAL_CREATING = "ORGANIZATION_GENERAL_CREATING";
	String ORGANIZATION_GENERAL_EDITING = "ORGANIZATION_GENERAL_EDITING";
	String ORGANIZATION_GENERAL_DELETE = "ORGANIZATION_GENERAL_DELETE";
	String ORGANIZATION_HAS_INNER_KPI = "ORGANIZATION_HAS_INNER_KPI";

	String ORGANIZATION_ROOT = "ORGANIZATION_ROOT";
	String ORGANIZATION_ROOT_DESC = "ORGANIZATION_ROOT_DESC";
	
	String ORGANIZATION_GENERAL_INFO_HEADER = "ORGANIZATION_GENERAL_INFO_HEADER";
	String ORGANIZATION_NAME = "ORGANIZATION_NAME";
	String ORGANIZATION_DESC = "ORGANIZATION_DESC";
	String ORGANIZATION_LOCATION = "ORGANIZATION_LOCATION";
	String ORGANIZATION_TIMEZONE = "ORGANIZATION_TIMEZONE";
	String ORGANIZATION_WEEK_START_DAY = "ORGANIZATION_WEEK_START_DAY";
	String ORGANIZATION_DAY_BOUNDARY_OFFSET = "ORGANIZATION_DAY_BOUNDARY_OFFSET";
	String ORGANIZATION_CREATE_NEW_ACTION = "ORGANIZATION_CREATE_NEW_ACTION";
	String ORGANIZATION_EDIT_ACTION = "ORGANIZATION_EDIT_ACTION";
	String ORGANIZATION_DELETE_ACTION = "ORGANIZATION_DELETE_ACTION";
	
	String ORGANIZATION_DELETE_CONFIRM = "ORGANIZATION_DELETE_CONFIRM";
	String ORGANIZATION_DELETE_ORG_LINKED_TO_CAMPAIGN = "ORGANIZATION_DELETE_ORG_LINKED_TO_CAMPAIGN";
	String ORGANIZATION_DELETE_EFF_ORGS = "ORGANIZATION_DELETE_EFF_ORGS";
	String ORGANIZATION_DELETE_EFF_EMPLOYEES = "ORGANIZATION_DELETE_EFF_EMPLOYEES";
	String ORGANIZATION_DELETE_EFF_CAMPAIGN = "ORGANIZATION_DELETE_EFF_CAMPAIGN";
	String ORGANIZATION_NUM_SEATS = "ORGANIZATION_NUM_SEATS";
	String ORGANIZATION_SEATS = "ORGANIZATION_SEATS";
	String ORGANIZATION_UNABLE_TO_LOAD_ORG_HOO = "ORGANIZATION_UNABLE_TO_LOAD_ORG_HOO";
	
	String ORGANIZATION_APPLY_TO_SUBS = "ORGANIZATION_APPLY_TO_SUBS";
	String ORGANIZATION_APPLY_TO_SUBS_CONFIRM = "ORGANIZATION_APPLY_TO_SUBS_CONFIRM";
	String ORGANIZATION_EXT_INHERIT_FROM = "ORGANIZATION_EXT_INHERIT_FROM";
	String ORGANIZATION_EXT_STOP_INHERIT_CONFIRM = "ORGANIZATION_EXT_STOP_INHERIT_CONFIRM";
	String ORGANIZATION_EXT_MIN_TIME = "ORGANIZATION_EXT_MIN_TIME";
	String ORGANIZATION_EXT_MAX_DAYS = "ORGANIZATION_EXT_MAX_DAYS";
	String ORGANIZATION_EXT_CAN_CROSS_DAY = "ORGANIZATION_EXT_CAN_CROSS_DAY";
	String ORGANIZATION_EXT_IS_24HOUR = "ORGANIZATION_EXT_IS_24HOUR";
	String ORGANIZATION_EXT_ADV_OPS_TITLE = "ORGANIZATION_EXT_ADV_OPS_TITLE";
	String ORGANIZATION_EXT_HOO_TITLE = "ORGANIZATION_EXT_HOO_TITLE";
	String ORGANIZATION_EXT_HOO_INVALID_RANGE = "ORGANIZATION_EXT_HOO_INVALID_RANGE";
	
	String ORGANIZATION_NO_ID_FAILURE = "ORGANIZATION_NO_ID_FAILURE";
	String ORGANIZATION_GETCOMMONTIMEZONE_FAILUE = "ORGANIZATION_GETCOMMONTIMEZONE_FAILUE";
	String ORGANIZATION_ISMULTIPLEORGS_FAILURE = "ORGANIZATION_ISMULTIPLEORGS_FAILURE";
	String ORG_JOBTITLE_CONTENT_TITLE = "ORG_JOBTITLE_CONTENT_TITLE";
	String ORG_JOBTITLE_CREATING = "ORG_JOBTITLE_CREATING";
	String ORG_JOBTITLE_EDITING = "ORG_JOBTITLE_EDITING";
	String ORG_JOBTITLE_LABEL = "ORG_JOBTITLE_LABEL";
	String ORG_JOBTITLE_DESC_LABEL = "ORG_JOBTITLE_DESC_LABEL";
	String ORG_JOBTITLE_ERROR_SAVE = "ORG_JOBTITLE_ERROR_SAVE";
	String ORG_JOBTITLE_ERROR_SAVE_DUPLICATED_KEY = "ORG_JOBTITLE_ERROR_SAVE_DUPLICATE_KEY";
	String ORG_JOBTITLE_ERROR_DELETE = "ORG_JOBTITLE_ERROR_DELETE";
	String ORG_JOBTITLE_IN_USE = "ORG_JOBTITLE_IN_USE";
	String ORG_JOBTITLE_CREATE_NEW_ACTION = "ORG_JOBTITLE_CREATE_NEW_ACTION";
	String ORG_JOBTITLE_COPY_ACTION = "ORG_JOBTITLE_COPY_ACTION";
	String ORG_JOBTITLE_EDIT_ACTION = "ORG_JOBTITLE_EDIT_ACTION";
	String ORG_JOBTITLE_DELETE_ACTION = "ORG_JOBTITLE_DELETE_ACTION";
	String ORG_JOBTITLE_DELETE_FAILURE = "ORG_JOBTITLE_DELETE_FAILURE"; 
	
	String ORG_EMPLOYEETYPE_CONTENT_TITLE = "ORG_EMPLOYEETYPE_CONTENT_TITLE";
	String ORG_EMPLOYEETYPE_CREATING = "ORG_EMPLOYEETYPE_CREATING";
	String ORG_EMPLOYEETYPE_EDITING = "ORG_EMPLOYEETYPE_EDITING";
	String ORG_EMPLOYEETYPE_LABEL = "ORG_EMPLOYEETYPE_LABEL";
	
	
}
