package com.calbeno.web.fs.workrules;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.workresource.model.EmployeeType;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workrules.model.Shift;
import com.obritix.ejb.bbm.workrules.model.ShiftFieldInfo;
import com.obritix.ejb.bbm.workrules.model.ShiftOTExtension;
import com.obritix.ejb.bbm.workrules.model.ShiftPattern;
import com.obritix.ejb.bbm.workrules.model.ShiftPatternPeriod;
import com.obritix.ejb.bbm.workrules.model.ShiftPatternShiftAttributes;
import com.obritix.ejb.bbm.workrules.model.VTOEvent;
import com.obritix.web.bbm.campaign.CampaignModelHandler;
import com.obritix.web.bbm.organization.setup.employeetype.EmployeeTypeModelHandler;
import com.obritix.web.fs.shift.ShiftUtil;
import com.fenlevo.web.uif.base.Message;
import com.fenlevo.web.uif.data.DataSet;
import com.fenlevo.web.uif.data.DataTable;
import com.fenlevo.web.uif.data.DataTableRow;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.reflection.ParameterUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Controls the import of work pattern information.
 */
public class WorkPatternImportPopupPM extends WorkRulesImportPopupPM {
    private static final long serialVersionUID = 1L;
    public static final String FORM_ACTION = "work_pattern_import";

    // work pattern table field names
    private static final String WORK_PATTERNS_TABLE_FN = "WORK_PATTERNS_TABLE_FN";

    private static final String WORK_PATTERN_ORG_CAMPAIGN_NAME_FN = "WORK_PATTERN_ORG_CAMPAIGN_NAME_FN";

    private static final String WORK_PATTERN_NAME_FN = "WORK_PATTERN_NAME_FN";

    private static final String WORK_PATTERN_DESCRIPTION_FN = "WORK_PATTERN_DESCRIPTION_FN";

    private static final String WORK_PATTERN_CONSITENCY_TOLERANCE_FN = "WORK_PATTERN_CONSITENCY_TOLERANCE_FN";

    private static final String WORK_PATTERN_EMPLOYEE_TYPE_FN = "WORK_PATTERN_EMPLOYEE_TYPE_FN";

    private static final String WORK_PATTERN_TYPE_FN = "WORK_PATTERN_TYPE_FN";

    private static final String WORK_DAYS_TABLE_FN = "WORK_DAYS_TABLE_FN";

    private static final String SHIFT_NAME_FN = "SHIFT_NAME_FN";

    private static final String WORK_DAYS_FN = "WORK_DAYS_FN";

    private static final String CONSISTENT_SHIFT_EVENTS_FN = "CONSISTENT_SHIFT_EVENTS_FN";

    private static final String SHIFT_MIN_CONSECUTIVE_DAYS_FN = "SHIFT_MIN_CONSECUTIVE_DAYS_FN";

    private static final String SHIFT_MAX_CONSECUTIVE_DAYS_FN = "SHIFT_MAX_CONSECUTIVE_DAYS_FN";

    private static final String CONSISTENCY_TABLE_FN = "CONSISTENCY_TABLE_FN";

    private static final String CONSISTENCY_FN = "CONSISTENCY_FN";

    private static final String VTO_EVENTS_TABLE_FN = "VTO_EVENTS_TABLE_FN";

    private static final String VTO_EVENT_NAME_FN = "VTO_EVENT_NAME_FN";

    private static final String VTO_EVENT_START_TIMES_FN = "VTO_EVENT_START_TIMES_FN";

    private static final int DAILY_DURATION_MIN_TIME = 0;

    private static final int DAILY_DURATION_MAX_TIME = 1439;

    private static final String OT_EXTENSIONS_TABLE_FN = "OT_EXTENSIONS_TABLE_FN";

    private static final String OT_EXTENSION_NAME_FN = "OT_EXTENSION_NAME_FN";

    private static final String OT_EXTENSION_START_TIMES_FN = "OT_EXTENSION_START_TIMES_FN";

    private Map<ID, Organization> m_organizationMap;

    /**
     * Employee types available for the imported work patterns, loaded once
     * and looked up while processing the rows.
     */
    private Collection<EmployeeType> m_employeeTypes = new ArrayList<EmployeeType>();

    // Lower case names of the work patterns rejected during import, so that
    // rows of the other tables referring to them are skipped
    private ArrayList<String> m_workPatternsIgnored = new ArrayList<String>();

    /**
     * Base constructor
     * 
     * @param context the execution context
     */
    public WorkPatternImportPopupPM(final RequestContext context) {
        super(context);
        // The comma delimiter and the number of header lines cannot be changed by the user.
        // Exactly one first line is always ignored.
        setIsCommaDelimiterEnabled(false);
        setIsNumberOfLinesToIgnoreEnabled(false);
        setNumberOfLinesToIgnore(1);
    }

    /**
     * Gets the instance.
     * 
     * @param context the execution context
     * @return the instance.
     */
    public static WorkPatternImportPopupPM getInstance(RequestContext context) {
        return getInstance(context, WorkPatternImportPopupPM.class);
    }

    /**
     * Initializes the field info for the Work Patterns, Work Days,
     * Consistency, VTO Events and OT Extensions tables.
     */
    @Override
    protected void initializeFieldInfo() {

        // A missing or unrecognized isByOrg parameter parses as false, selecting import by
        // campaign.
        m_isByOrganization = Boolean.parseBoolean(ParameterUtil.getParameter(m_context.getRequest(), "isByOrg"));

        m_fsResourceBundle = m_localizer.getBundle("com.obritix.web.fs.l10n.FsWebBundle");
        // The tables are registered in this order, and the table names are the localized labels
        // that parseImport looks up.
        initWorkPatternsFields();
        initWorkDaysFields();
        initConsistencyFields();
        initVTOEventsFields();
        initOTExtensionsFields();
    }

    /**
     * Initializes the fields for the Work Patterns table in the import. This
     * table holds the work patterns that are referenced by name from the Work
     * Days, Consistency, VTO Events and OT Extensions tables.
     */
    protected void initWorkPatternsFields() {
        TableInfo tableInfo = new TableInfo(WORK_PATTERNS_TABLE_FN, i18n(m_fsResourceBundle, "WORK_PATTERNS"));

        ArrayList<FieldInfo> fieldDefinitions = new ArrayList<FieldInfo>();

        // The first column holds an organization or a campaign name depending on the import mode,
        // under the same field name.
        if (m_isByOrganization) {
            fieldDefinitions.add(new FieldInfo(WORK_PATTERN_ORG_CAMPAIGN_NAME_FN, i18n(m_fsResourceBundle,
                    "FS_ORGANIZATION"),
                    true, true, false));
        } else {
            fieldDefinitions.add(new FieldInfo(WORK_PATTERN_ORG_CAMPAIGN_NAME_FN, i18n(m_fsResourceBundle,
                    "FS_CAMPAIGN"),
                    true, true, false));
        }

        // name
        fieldDefinitions.add(new FieldInfo(WORK_PATTERN_NAME_FN,
                i18n(m_fsResourceBundle, "FS_WORK_PATTERN"),
                true, true, false));

        // description
        fieldDefinitions.add(new FieldInfo(WORK_PATTERN_DESCRIPTION_FN,
                i18n(m_fsResourceBundle, "FS_DESCRIPTION"),
                false, true, false));

        // consistency tolerance
        fieldDefinitions.add(new FieldInfo(WORK_PATTERN_CONSITENCY_TOLERANCE_FN,
                i18n(m_fsResourceBundle, "FS_CONSISTENCY_TOLERANCE"),
                false, true, false));

        // employee type
        fieldDefinitions.add(new FieldInfo(WORK_PATTERN_EMPLOYEE_TYPE_FN,
                i18n(m_fsResourceBundle, "FS_EMPLOYEE_TYPE"),
                false, true, true));

        // work pattern type
        fieldDefinitions.add(new FieldInfo(WORK_PATTERN_TYPE_FN,
                i18n(m_fsResourceBundle, "FS_WORK_PATTERN_TYPE"),
                true, true, false));

        addTableFieldInfo(tableInfo, fieldDefinitions);
    }

    /**
     * Initializes the fields for the Work Days table in the import. Each record
     * ties work days to a shift in a pattern. It also holds whether shift
     * activities are consistent and the minimum and maximum number of
     * consecutive days of the shift.
     */
    protected void initWorkDaysFields() {

        TableInfo tableInfo = new TableInfo(WORK_DAYS_TABLE_FN, i18n(m_fsResourceBundle, "FS_WORK_DAYS"));
        ArrayList<FieldInfo> fieldDefinitions = new ArrayList<FieldInfo>();

        // the work pattern name is used to find the work pattern in the
        // imported work
        // pattern table above..
        fieldDefinitions.add(new FieldInfo(WORK_PATTERN_NAME_FN,
                i18n(m_fsResourceBundle, "FS_WORK_PATTERN_NAME"),
                true, true, false));

        // the shift name column identifies the shift in the pattern that
        // work is
        // being set for.
        fieldDefinitions.add(new FieldInfo(SHIFT_NAME_FN,
                i18n(m_fsResourceBundle, "FS_SHIFT_NAME"),
                true, true, false));

        // the work day field contains the work days a shift * pattern pair will
        // be
        // scheduled
        fieldDefinitions.add(new FieldInfo(WORK_DAYS_FN,
                i18n(m_fsResourceBundle, "FS_WORK_DAYS"),
                true, true, false));

        // Consistent Shift Activities On/Off
        fieldDefinitions.add(new FieldInfo(CONSISTENT_SHIFT_EVENTS_FN,
                i18n(m_fsResourceBundle, "FS_CONSISTENT_SHIFT_ACTIVITIES_HEADER"),
                true, true, false));

        // Shift Min Consecutive Days
        fieldDefinitions.add(new FieldInfo(SHIFT_MIN_CONSECUTIVE_DAYS_FN,
                i18n(m_fsResourceBundle, "FS_MIN_CONSECUTIVE_DAYS_HEADER"),
                true, true, false));

        // Shift Max Consecutive Days
        fieldDefinitions.add(new FieldInfo(SHIFT_MAX_CONSECUTIVE_DAYS_FN,
                i18n(m_fsResourceBundle, "FS_MAX_CONSECUTIVE_DAYS_HEADER"),
                true, true, false));

        addTableFieldInfo(tableInfo, fieldDefinitions);
    }

    /**
     * Initializes the fields for the Consistency table in the import. Each
     * record holds the consistency values of a shift in a work pattern.
     */
    protected void initConsistencyFields() {
        TableInfo tableInfo = new TableInfo(CONSISTENCY_TABLE_FN, i18n(m_fsResourceBundle, "FS_CONSISTENCY"));
        ArrayList<FieldInfo> fieldDefinitions = new ArrayList<FieldInfo>();

        // the work pattern name is used to find the work pattern in the
        // imported work
        // pattern table above..
        fieldDefinitions.add(new FieldInfo(WORK_PATTERN_NAME_FN,
                i18n(m_fsResourceBundle, "FS_WORK_PATTERN_NAME"),
                true, true, false));

        // the shift name column identifies the shift in the pattern that
        // work is
        // being set for.
        fieldDefinitions.add(new FieldInfo(SHIFT_NAME_FN,
                i18n(m_fsResourceBundle, "FS_SHIFT_NAME"),
                true, true, false));

        // the consistency field stores the consistency values for consistent
        // shift
        // activities
        fieldDefinitions.add(new FieldInfo(CONSISTENCY_FN,
                i18n(m_fsResourceBundle, "FS_CONSISTENCY"),
                true, true, false));

        addTableFieldInfo(tableInfo, fieldDefinitions);
    }

    /**
     * Initializes the fields for the VTO Events table. Each record ties a VTO
     * event to the work pattern by name, together with its start times within
     * the pattern.
     */
    protected void initVTOEventsFields() {

        TableInfo tableInfo = new TableInfo(VTO_EVENTS_TABLE_FN,
                i18n(m_fsResourceBundle, "FS_VTO_EVENTS"));

        ArrayList<FieldInfo> fieldDefinitions = new ArrayList<FieldInfo>();

        // pattern name
        fieldDefinitions.add(new FieldInfo(WORK_PATTERN_NAME_FN,
                i18n(m_fsResourceBundle, "FS_WORK_PATTERN_NAME"),
                true, true, false));

        // vto event name
        fieldDefinitions.add(new FieldInfo(VTO_EVENT_NAME_FN,
                i18n(m_fsResourceBundle, "FS_VTO_EVENT"),
                true, true, false));

        // vto event start times
        fieldDefinitions.add(new FieldInfo(VTO_EVENT_START_TIMES_FN,
                i18n(m_fsResourceBundle, "FS_START_TIMES"),
                true, true, false));

        addTableFieldInfo(tableInfo, fieldDefinitions);
    }

    /**
     * Initializes the fields for the OT Extensions table. Each record ties an
     * Overtime Extension to the work pattern by name, together with its start
     * times within the pattern.
     */
    protected void initOTExtensionsFields() {

        TableInfo tableInfo = new TableInfo(OT_EXTENSIONS_TABLE_FN,
                i18n(m_fsResourceBundle, "FS_OT_EXTS"));

        ArrayList<FieldInfo> fieldDefinitions = new ArrayList<FieldInfo>();

        // pattern name
        fieldDefinitions.add(new FieldInfo(WORK_PATTERN_NAME_FN,
                i18n(m_fsResourceBundle, "FS_WORK_PATTERN_NAME"),
                true, true, false));

        // ot extensions name
        fieldDefinitions.add(new FieldInfo(OT_EXTENSION_NAME_FN,
                i18n(m_fsResourceBundle, "FS_OT_EXTENSION"),
                true, true, false));

        // ot extension start times
        fieldDefinitions.add(new FieldInfo(OT_EXTENSION_START_TIMES_FN,
                i18n(m_fsResourceBundle, "FS_START_TIMES"),
                true, true, false));

        addTableFieldInfo(tableInfo, fieldDefinitions);
    }

    /**
     * Processes each table of the imported data set.
     * 
     * @param dataSet the data set representing the data values to import
     * @throws Exception on error
     */
    @Override
    protected void parseImport(DataSet dataSet) throws Exception {
        String tableName = i18n(m_fsResourceBundle, "WORK_PATTERNS");
        // The Work Patterns table is processed first so that new patterns exist and rejected names
        // are in m_workPatternsIgnored before the other tables are read. Each later table reloads
        // the patterns, so it also sees what the earlier tables saved.
        if (dataSet.get(tableName) != null) {
            processWorkPatterns(dataSet.get(tableName));
        }

        tableName = i18n(m_fsResourceBundle, "FS_WORK_DAYS");
        if (dataSet.get(tableName) != null) {
            processWorkDays(dataSet.get(tableName));
        }

        tableName = i18n(m_fsResourceBundle, "FS_CONSISTENCY");
        if (dataSet.get(tableName) != null) {
            processConsistency(dataSet.get(tableName));
        }

        tableName = i18n(m_fsResourceBundle, "FS_VTO_EVENTS");
        if (dataSet.get(tableName) != null) {
            processVTOEvents(dataSet.get(tableName));
        }

        tableName = i18n(m_fsResourceBundle, "FS_OT_EXTS");
        if (dataSet.get(tableName) != null) {
            processOTExtensions(dataSet.get(tableName));
        }

        // The page action is set to SUCCESS even when tables reported errors. Those errors are
        // shown through the page messages.
        setPageAction("SUCCESS");
    }

    /**
     * Process the imported work patterns data
     * 
     * @param table the imported data table for the work patterns fields
     * @throws Exception on error
     */
    @SuppressWarnings("unchecked")
    protected void processWorkPatterns(DataTable table) throws Exception {
        boolean success = true;

        // all current work patterns
        Collection<ShiftPattern> workPatterns = new ArrayList<ShiftPattern>();

        // lookup table for new/updated work patterns
        Map<String, ID> workPatternNameIdMap = new HashMap<String, ID>();
        Map<ID, ShiftPattern> workPatternByIdMap = new HashMap<ID, ShiftPattern>();
        Map<String, ID> employeeTypeNameIdMap = new HashMap<String, ID>();

        // organizations by ID
        m_organizationMap = new HashMap<ID, Organization>();

        int workPatternsCreated = 0;
        int workPatternsSkipped = 0;
        // work patterns to update
        Collection<ShiftPattern> workPatternsToUpdate = new ArrayList<ShiftPattern>();

        try {
            // Load current work patterns information - first check if
            // importing / creating work patterns by organization or campaign
            if (m_isByOrganization) {
                // Get current and updated work patterns for this organization
                ID orgID = new ID(m_organizationId);
                // By organization, patterns, employee types and the organization map all come from
                // the one organization in m_organizationId.
                workPatterns = WorkRulesModelHandler.getShiftPatternsByOrg(m_context, orgID);

                // Get the employee types associated with this organization
                // and the organization object
                Collection<ID> orgParams = new ArrayList<ID>();
                orgParams.add(orgID);
                m_employeeTypes = EmployeeTypeModelHandler.getEmployeeTypes(m_context, orgID);
                m_organizationMap = WorkRulesModelHandler.getOrgs(m_context, orgParams);
            } else {
                // By campaign - get updated and current work patterns for this
                // SP & Campaign
                ID spID = new ID(m_schedulingPeriodId);
                SchedulingPeriod sp = CampaignModelHandler.getSchedPeriod(m_context, spID);
                // By campaign, employee types come from every organization linked to the
                // scheduling period. The organization map stays empty, so only LOCAL resolves in
                // the organization column.
                workPatterns = WorkRulesModelHandler.getShiftPatternsBySchedulingPeriodCampaignOnly(
                        m_context, sp);

                // Get employee types of the organizations linked to this
                // scheduling period
                Collection<ID> campaignIds = new ArrayList<ID>();
                campaignIds.add(sp.getCampaignID());
                m_employeeTypes = EmployeeTypeModelHandler.getEmployeeTypes(m_context,
                        WorkRulesModelHandler.getOrgIDsLinkedToSP(m_context, spID));
            }

            // Create hashmaps of the static objects for easy retrieval when
            // processing import of multiple work pattern items.
            for (ShiftPattern wp : workPatterns) {
                workPatternByIdMap.put(wp.getID(), wp);
                // Existing patterns are found by exact name. If two share a name, the last one
                // loaded wins.
                workPatternNameIdMap.put(wp.getName(), wp.getID());
            }

            for (EmployeeType empType : m_employeeTypes) {
                // Employee types are matched by description, exactly and case-sensitively.
                employeeTypeNameIdMap.put(empType.getDescription(), empType.getID());
            }

            // Process each new work pattern
            Object workPatternName = null;

            Map<String, ID> orgsNameIDMap = new HashMap<String, ID>();
            for (ID key : m_organizationMap.keySet()) {
                // Organizations are keyed by exact name. With duplicate names the last one read
                // wins.
                orgsNameIDMap.put(m_organizationMap.get(key).getName(), key);
            }

            for (DataTableRow row : table.getRows()) {

                boolean hasErrors = false;
                     
                boolean isNew = true;
                workPatternName = null;
                // The name is read only when its column is selected in the import rules.
                if (isChecked(WORK_PATTERNS_TABLE_FN, WORK_PATTERN_NAME_FN)) {
                    workPatternName = row.get(WORK_PATTERN_NAME_FN);
                }

                // determine if this work pattern exists currently,
                // or if we need to add it to create a new one,
                // or update the existing entry...
                ShiftPattern workPattern = null;
                if (workPatternName != null) {
                    // A matching name makes the row an update of that pattern. Otherwise a new
                    // pattern is built.
                    ID workPatternId = workPatternNameIdMap.get(workPatternName);
                    if (workPatternId != null) {
                        workPattern = workPatternByIdMap.get(workPatternId);
                        isNew = false;
                    }
                }

                if (workPattern == null) {
                    workPattern = new ShiftPattern();
                    workPattern.setName(workPatternName.toString());
                    isNew = true;
                }

                // Map the supplied campaign or org human readable name field to
                // the
                // actual ID
                if (isChecked(WORK_PATTERNS_TABLE_FN, WORK_PATTERN_ORG_CAMPAIGN_NAME_FN)) {
                    Object organization = row.get(WORK_PATTERN_ORG_CAMPAIGN_NAME_FN);
                    
                    // the 'local' value is language-dependent
                    if (organization.toString().toLowerCase().compareTo(i18n(m_fsResourceBundle,"LOCAL").toLowerCase()) == 0) {
                    	// local workpattern, need to transfer it to campaign level
                        workPattern.setOrganizationID(null);
                        workPattern.setCampaignID(new ID(m_campaignId));
                    } else {
                        // Lookup organizationID
                        ID lookupOrg = orgsNameIDMap.get(organization.toString());
                        // The name must resolve to the organization being imported into. Other
                        // organizations are rejected even if known.
                        if (lookupOrg == null
                                || !lookupOrg.equals(
                                new ID(m_organizationId))) {
                            addImportStatusMessage(m_localizer.i18n(m_fsResourceBundle,
                                "FS_WORK_PATTERN_IMPORT_INVALID_ORGANIZATION",
                                workPatternName,
                                    String.valueOf(organization)));
                            hasErrors = true;                            
                        }
                        else {
                        	workPattern.setCampaignID(null);
                            workPattern.setOrganizationID(lookupOrg);                        	
                        }
                        
                        
                    }
                }

                // Process each field defined by the import rules fields
                // description
                if (isChecked(WORK_PATTERNS_TABLE_FN, WORK_PATTERN_DESCRIPTION_FN)) {
                    Object description = row.get(WORK_PATTERN_DESCRIPTION_FN);
                    try {
                        workPattern.setDescription(description.toString());
                    } catch (Exception ex) {
                        addImportStatusMessage(m_localizer.i18n(m_fsResourceBundle,
                                "FS_WORK_PATTERN_IMPORT_INVALID_DESCRIPTION",
                                workPatternName,
                                String.valueOf(description)));
                        hasErrors = true;
                    }
                }

                if (isChecked(WORK_PATTERNS_TABLE_FN, WORK_PATTERN_CONSITENCY_TOLERANCE_FN)) {
                    Object consistency = row.get(WORK_PATTERN_CONSITENCY_TOLERANCE_FN);
                    try {
                        int consistencyDurationInMinutes = parseDurationMinutesFromHHMM(consistency.toString());
                        // check if parsed duration in valid daily time range
                        // [0...1439]
                        if (consistencyDurationInMinutes >= DAILY_DURATION_MIN_TIME
                                && consistencyDurationInMinutes <= DAILY_DURATION_MAX_TIME) {
                            workPattern.setConsistentStartsTolerance(consistencyDurationInMinutes);
                        } else {
                            hasErrors = true;
                            addImportStatusMessage(m_localizer.i18n(m_fsResourceBundle,
                                    "FS_IMPORT_INVALID_CONSISTENCY_VALUE",
                                    workPatternName,
                                    String.valueOf(consistency.toString())));
                        }
                    } catch (Exception ex) {
                        addImportStatusMessage(m_localizer.i18n(m_fsResourceBundle,
                                "FS_WORK_PATTERN_IMPORT_INVALID_CONSISTENCY",
                                workPatternName,
                                String.valueOf(consistency.toString())));
                        hasErrors = true;
                    }
                }

                if (isChecked(WORK_PATTERNS_TABLE_FN, WORK_PATTERN_EMPLOYEE_TYPE_FN)) {
                    Object employeeType = row.get(WORK_PATTERN_EMPLOYEE_TYPE_FN);
                    try {
                        if (employeeTypeNameIdMap.containsKey(employeeType.toString())) {
                            workPattern.setEmployeeTypeID(employeeTypeNameIdMap.get(employeeType.toString()));
                        } else {
                            addImportStatusMessage(m_localizer.i18n(m_fsResourceBundle,
                                "FS_WORK_PATTERN_IMPORT_INVALID_EMPLOYEE_TYPE",
                                workPatternName,
                                String.valueOf(employeeType)));
                            hasErrors = true;
                        }
                    } catch (Exception ex) {
                        addImportStatusMessage(m_localizer.i18n(m_fsResourceBundle,
                                "FS_WORK_PATTERN_IMPORT_INVALID_EMPLOYEE_TYPE",
                                workPatternName,
                                String.valueOf(employeeType)));
                        hasErrors = true;
                    }
                }

                if (isChecked(WORK_PATTERNS_TABLE_FN, WORK_PATTERN_TYPE_FN)) {
                    Object workPatternType = row.get(WORK_PATTERN_TYPE_FN);
                    try {
                        ShiftPatternPeriod period = ShiftUtil.parseWorkPatternPeriodLocalizedValue(
                                m_localizer, workPatternType.toString());
                        if (period != null) {
                            workPattern.setPeriod(period);
                        } else {
                            addImportStatusMessage(m_localizer.i18n(m_fsResourceBundle,
                                "FS_WORK_PATTERN_IMPORT_INVALID_PERIOD_TYPE",
                                    workPatternName,
                                    String.valueOf(workPatternType)));
                            hasErrors = true;
                        }
                    } catch (Exception ex) {
                        addImportStatusMessage(m_localizer.i18n(m_fsResourceBundle,
                                "FS_WORK_PATTERN_IMPORT_INVALID_PERIOD_TYPE",
                                workPatternName,
                                String.valueOf(workPatternType)));
                        hasErrors = true;
                    }
                }

                // validate and add / update the work pattern
                List<Message> workPatternValidationResults = ShiftUtil.validateWorkPattern(m_localizer, workPattern);

                // copy errors
                for (Message m : workPatternValidationResults) {
                    addImportStatusMessage(m.getLocalizedMessage(m_localizer));
                }

                // flag validation errors
                if (workPatternValidationResults.size() > 0) {
                    hasErrors = true;
                }

                if (!hasErrors) {
                    // see if adding a new one or updating existing
                    if (isNew
                            && (m_importBehavior.compareTo("AddUpdate") == 0 || m_importBehavior.compareTo("AddOnly") == 0)) {
                        // New patterns are created one by one as rows are read, while updates are
                        // collected and sent together after the loop.
                        WorkRulesModelHandler.createShiftPattern(m_context, workPattern);
                        workPatternsCreated++;
                    } else if (!isNew
                            && (m_importBehavior.compareTo("AddUpdate") == 0 || m_importBehavior.compareTo("UpdateOnly") == 0)) {
                        // update
                        workPatternsToUpdate.add(workPattern);
                    } else {
                        // Rows excluded by the import behavior (a new pattern under UpdateOnly, an
                        // existing one under AddOnly) are ignored in the later tables but not
                        // counted as skipped.
                        m_workPatternsIgnored.add(workPattern.getName().toLowerCase());
                    }
                } else {
                    // Names are stored in lower case, and the later tables lower-case before
                    // checking. The skip is therefore case-insensitive, while the name lookups are
                    // case-sensitive.
                    m_workPatternsIgnored.add(workPattern.getName().toLowerCase());
                    workPatternsSkipped++;
                }

            }

        } catch (Exception ex) {
            // Errors outside a single field end the row loop. Patterns already created stay
            // created.
            log.error(ex);
            addPageMessage(new Message(3,
                    i18n(m_fsResourceBundle, "FS_WORK_PATTERN_IMPORT_ERROR_PROCESSING_WORK_PATTERNS")));
        }

        // all updates
        if ((m_importBehavior.compareTo("AddUpdate") == 0 || m_importBehavior.compareTo("UpdateOnly") == 0)) {
            WorkRulesModelHandler.updateShiftPatterns(m_context, workPatternsToUpdate);
        }

        // Any status message, including validation messages copied above, selects the failure
        // summary with the skipped count.
        if (m_importStatusMessages.size() > 0) {
            addPageMessage(new Message(2,
                    "FS_SHIFT_IMPORT_FAILURE_MESSAGE",
                    "com.obritix.web.fs.l10n.FsWebBundle",
                    new String[] { String.valueOf(i18n(m_fsResourceBundle,
                    "FS_WORK_PATTERN")), String.valueOf(workPatternsCreated),
                    String.valueOf(workPatternsToUpdate.size()), String.valueOf(workPatternsSkipped) }));
        } else {
            addPageMessage(new Message(0,
                    "FS_SHIFT_IMPORT_SUCCESS_MESSAGE",
                    "com.obritix.web.fs.l10n.FsWebBundle",
                    new String[] { String.valueOf(i18n(m_fsResourceBundle,
                    "FS_WORK_PATTERN")), String.valueOf(workPatternsCreated),
                    String.valueOf(workPatternsToUpdate.size()) }));
        }

        // success is never set to false, so the page action is always set here.
        if (success) {
            setPageAction("SUCCESS");
        }
    }

    /**
     * Process the imported work days data
     * 
     * @param table the imported data table for the work days fields
     * @throws Exception on error
     */
    @SuppressWarnings("unchecked")
    protected void processWorkDays(DataTable table) throws Exception {

        // all current work patterns
        Collection<ShiftPattern> workPatterns = new ArrayList<ShiftPattern>();

        // lookup table for new/updated work patterns
        Map<String, ID> workPatternNameIdMap = new HashMap<String, ID>();
        Map<ID, ShiftPattern> workPatternByIdMap = new HashMap<ID, ShiftPattern>();

        // shift names by ID
        Map<ID, String> shiftIdNameMap = new HashMap<ID, String>();

        // lookup table for new/updated shifts
        Map<String, ID> shiftNameIdMap = new HashMap<String, ID>();
        Map<String, Shift> shiftByNameMap = new HashMap<String, Shift>();

        // lists for updated work patterns
        Collection<ShiftPattern> workPatternsToUpdate = new ArrayList<ShiftPattern>();

        try {

            // Load current work patterns information - first check if
            // importing / creating work patterns by organization or campaign
            if (m_isByOrganization) {
                // Get current and updated work patterns for this organization
                ID orgID = new ID(m_organizationId);
                workPatterns = WorkRulesModelHandler.getShiftPatternsByOrg(m_context, orgID);

                // Get the organization object
                Collection<ID> orgParams = new ArrayList<ID>();
                orgParams.add(orgID);
                m_organizationMap = WorkRulesModelHandler.getOrgs(m_context, orgParams);

                // Get shifts for this organization
                shiftIdNameMap = WorkRulesModelHandler.getShiftNamesByOrg(m_context, orgID);

            } else {
                // By campaign - get updated and current work patterns for this
                // SP & Campaign
                ID spID = new ID(m_schedulingPeriodId);
                SchedulingPeriod sp = CampaignModelHandler.getSchedPeriod(m_context, spID);
                workPatterns = WorkRulesModelHandler.getShiftPatternsBySchedulingPeriodCampaignOnly(
                        m_context, sp);

                Collection<ID> campaignIds = new ArrayList<ID>();
                campaignIds.add(sp.getCampaignID());

                // Get shifts for this campaign
                shiftIdNameMap = WorkRulesModelHandler.getShiftNamesBySchedulingPeriod(
                        m_context, sp);
            }

            // The possible days off shift is not among the organization or scheduling period
            // shifts. It is added to both lookups so rows may name it.
            Shift daysOffShift = WorkRulesModelHandler.getPossibleDaysOffShift(
                    m_context);
            shiftIdNameMap.put(daysOffShift.getID(), daysOffShift.getName());

            // Create hashmaps of the static objects for easy retrieval when
            // processing import of multiple work pattern items.
            for (ShiftPattern wp : workPatterns) {
                workPatternByIdMap.put(wp.getID(), wp);
                workPatternNameIdMap.put(wp.getName(), wp.getID());
            }

            Collection<ID> shiftIds = new ArrayList<ID>();
            for (ID key : shiftIdNameMap.keySet()) {
                shiftNameIdMap.put(shiftIdNameMap.get(key), key);
                shiftIds.add(key);
            }

            // Get shifts by ID

            Collection<Shift> shiftMap = WorkRulesModelHandler.getShiftsByIDs(
                    m_context, shiftIds);

            for (Shift shift : shiftMap) {
                shiftByNameMap.put(shift.getName(), shift);
            }
            // need to add the possible days off shift
            shiftByNameMap.put(daysOffShift.getName(), daysOffShift);

            Map<ID, HashMap<Shift, ShiftPatternShiftAttributes>> attributes = new HashMap<ID, HashMap<Shift, ShiftPatternShiftAttributes>>();
            Collection<ID> workPatternWithErrors = new ArrayList<ID>();

            // process rows
            for (DataTableRow row : table.getRows()) {

                boolean hasErrors = false;

                // work pattern name
                Object workPatternName = row.get(WORK_PATTERN_NAME_FN);
                // Patterns rejected in the Work Patterns table are skipped silently here. Their
                // rows add no messages.
                if (m_workPatternsIgnored.contains(workPatternName.toString().toLowerCase())) {
                    // we are skipping, due to an error in another table, move
                    // on to the next record
                    continue;
                }

                // shift name
                Object shiftName = row.get(SHIFT_NAME_FN);

                // work days
                Object workDays = row.get(WORK_DAYS_FN);

                // consistentShiftActivities
                Object isConsistentShiftActivities = row.get(CONSISTENT_SHIFT_EVENTS_FN);

                // period participation rules
                Object shiftMinConsecutiveDays = row.get(SHIFT_MIN_CONSECUTIVE_DAYS_FN);
                Object shiftMaxConsecutiveDays = row.get(SHIFT_MAX_CONSECUTIVE_DAYS_FN);

                // look up the work pattern
                ShiftPattern workPattern = null;

                if (!workPatternNameIdMap.containsKey(workPatternName.toString())) {
                    addImportStatusMessage(m_localizer.i18n(m_fsResourceBundle,
                        "FS_WORK_PATTERN_IMPORT_INVALID_WORK_PATTERN",
                            shiftName.toString(),
                            workPatternName.toString()));

                    hasErrors = true;

                    // move to next record
                    continue;
                } else {
                    workPattern = workPatternByIdMap.get(workPatternNameIdMap.get(workPatternName.toString()));
                }

                // look up the shift
                Shift shift = null;
                if (!shiftNameIdMap.containsKey(shiftName.toString())) {
                    addImportStatusMessage(m_localizer.i18n(m_fsResourceBundle,
                            "FS_WORK_PATTERN_IMPORT_INVALID_SHIFT", shiftName.toString()));

                    hasErrors = true;

                } else {
                    shift = shiftByNameMap.get(shiftName.toString());
                }

                // A fresh map is made per pattern, and line 867 installs it in place of the
                // existing attributes. Shifts of the pattern not named in any Work Days row are
                // therefore dropped from it.
                HashMap<Shift, ShiftPatternShiftAttributes> workPatternAttributes = new HashMap<Shift, ShiftPatternShiftAttributes>();
                if (!attributes.containsKey(workPattern.getID())) {
                    attributes.put(workPattern.getID(), workPatternAttributes);
                } else {
                    workPatternAttributes = attributes.get(workPattern.getID());
                }

                Collection<Integer> workDaysArray = ShiftUtil.parseWorkDaysArrayFromString(workDays.toString());

                ShiftPatternShiftAttributes spsa = workPatternAttributes.get(shift);
                if (spsa == null) {
                    spsa = new ShiftPatternShiftAttributes();
                    workPatternAttributes.put(shift, spsa);
                }

                // Days are added, not replaced, so several rows for the same pattern and shift
                // merge their work days.
                for (Integer iWorkDay : workDaysArray) {
                    spsa.getOccurrenceDays().add(iWorkDay);
                }

                // extract Consistent shift activities
                try {
                    spsa.setisConsistentShiftActivities(m_localizer.parseYesNo(isConsistentShiftActivities.toString()));
                } catch (Exception ex) {
                    addImportStatusMessage(m_localizer.i18n(m_fsResourceBundle,
                            "FS_WORK_PATTERN_IMPORT_INVALID_SHIFT_CONSISTENCY",
                            shiftName.toString(),
                            isConsistentShiftActivities.toString()));

                    hasErrors = true;
                }

                // extract participation rule values
                try {
                    spsa.setMinConsecutiveDay(Integer.parseInt(shiftMinConsecutiveDays.toString()));
                } catch (Exception ex) {
                    addImportStatusMessage(
                            m_localizer.i18n(m_fsResourceBundle,
                            "FS_WORK_PATTERN_IMPORT_INVALID_MIN_CONSECUTIVE_DAYS_FORMAT", 
                            shiftName.toString(), shiftMinConsecutiveDays.toString()));

                    hasErrors = true;
                }

                try {
                    spsa.setMaxConsecutiveDay(Integer.parseInt(shiftMaxConsecutiveDays.toString()));
                } catch (Exception ex) {
                    addImportStatusMessage(m_localizer.i18n(m_fsResourceBundle,
                            "FS_WORK_PATTERN_IMPORT_INVALID_MAX_CONSECUTIVE_DAYS_FORMAT", 
                            shiftName.toString(), shiftMaxConsecutiveDays.toString()));

                    hasErrors = true;
                }

                // max days must be greater or equal min days
                if (spsa.getMinConsecutiveDay() > spsa.getMaxConsecutiveDay()) {
                    addImportStatusMessage(m_localizer.i18n(m_fsResourceBundle,
                        "FS_WORK_PATTERN_IMPORT_INVALID_MIN_MAX_CONSECUTIVE_DAYS_DEFINTION",
                            shiftName.toString()));

                    hasErrors = true;
                }

                // remember the work patterns that had errors
                if (hasErrors && !workPatternWithErrors.contains(workPattern.getID())) {
                    workPatternWithErrors.add(workPattern.getID());

                    System.out.println("### DEBUG ### : "
                            + workPattern.getName() + " will not have Work Days updated, it had errors");
                }
            }

            // update the work patterns with the information (if it passes
            // validation)
            for (ID workPatternID : attributes.keySet()) {
                ShiftPattern workPattern = workPatternByIdMap.get(workPatternID);

                // Attributes are set on patterns with errors too, but only patterns without errors
                // are passed to the update.
                workPattern.setShiftPatternShiftAttributes(attributes.get(workPatternID));

                if (!workPatternWithErrors.contains(workPattern.getID())) {
                    System.out.println("### DEBUG ### : "
                            + workPattern.getName() + " will be updated for work days, no errors encountered");
                    workPatternsToUpdate.add(workPattern);
                } else {

                    addImportStatusMessage(m_localizer.i18n(m_fsResourceBundle,
                        "FS_WORK_PATTERN_IMPORT_ERROR_WORK_PATTERN_NOT_UPDATED_DUE_TO_WORK_DAY",
                            workPattern.getName()));
                }
            }

            // Patterns are saved only after all rows have been read, so an exception during the
            // loop saves none of this table's changes.
            WorkRulesModelHandler.updateShiftPatterns(m_context, workPatternsToUpdate);

        } catch (Exception ex) {
            log.error(ex);
            addPageMessage(new Message(3,
                i18n(m_fsResourceBundle, 
                    "FS_WORK_PATTERN_IMPORT_ERROR_PROCESSING_WORK_DAYS")));
        }
    }

    /**
     * Process the imported consistency data
     * 
     * @param table the imported data table for the consistency fields
     * @throws Exception on error
     */
    @SuppressWarnings("unchecked")
    protected void processConsistency(DataTable table) throws Exception {

        // all current work patterns
        Collection<ShiftPattern> workPatterns = new ArrayList<ShiftPattern>();

        // lookup table for new/updated work patterns
        Map<String, ID> workPatternNameIdMap = new HashMap<String, ID>();
        Map<ID, ShiftPattern> workPatternByIdMap = new HashMap<ID, ShiftPattern>();

        // shift names by ID
        Map<ID, String> shiftIdNameMap = new HashMap<ID, String>();

        // lookup table for new/updated shifts
        Map<String, ID> shiftNameIdMap = new HashMap<String, ID>();
        Map<String, Shift> shiftByNameMap = new HashMap<String, Shift>();

        // lists for updated work patterns
        Collection<ShiftPattern> workPatternsToUpdate = new ArrayList<ShiftPattern>();

        try {

            // Load current work patterns information - first check if
            // importing / creating work patterns by organization or campaign
            if (m_isByOrganization) {
                // Get current and updated work patterns for this organization
                ID orgID = new ID(m_organizationId);
                workPatterns = WorkRulesModelHandler.getShiftPatternsByOrg(m_context, orgID);

                // Get the organization object
                Collection<ID> orgParams = new ArrayList<ID>();
                orgParams.add(orgID);
                m_organizationMap = WorkRulesModelHandler.getOrgs(m_context, orgParams);

                // Get shifts for this organization
                shiftIdNameMap = WorkRulesModelHandler.getShiftNamesByOrg(m_context, orgID);

            } else {
                // By campaign - get updated and current work patterns for this
                // SP & Campaign
                ID spID = new ID(m_schedulingPeriodId);
                SchedulingPeriod sp = CampaignModelHandler.getSchedPeriod(m_context, spID);
                workPatterns = WorkRulesModelHandler.getShiftPatternsBySchedulingPeriodCampaignOnly(
                        m_context, sp);

                Collection<ID> campaignIds = new ArrayList<ID>();
                campaignIds.add(sp.getCampaignID());

                // Get shifts for this campaign
                shiftIdNameMap = WorkRulesModelHandler.getShiftNamesBySchedulingPeriod(
                        m_context, sp);
            }

            Shift daysOffShift = WorkRulesModelHandler.getPossibleDaysOffShift(
                    m_context);
            shiftIdNameMap.put(daysOffShift.getID(), daysOffShift.getName());

            // Create hashmaps of the static objects for easy retrieval when
            // processing import of multiple work pattern items.
            for (ShiftPattern wp : workPatterns) {
                workPatternByIdMap.put(wp.getID(), wp);
                workPatternNameIdMap.put(wp.getName(), wp.getID());
            }

            Collection<ID> shiftIds = new ArrayList<ID>();
            for (ID key : shiftIdNameMap.keySet()) {
                shiftNameIdMap.put(shiftIdNameMap.get(key), key);
                shiftIds.add(key);
            }

            // Get shifts by ID

            Collection<Shift> shiftMap = WorkRulesModelHandler.getShiftsByIDs(
                    m_context, shiftIds);

            for (Shift shift : shiftMap) {
                shiftByNameMap.put(shift.getName(), shift);
            }
            // need to add the possible days off shift
            shiftByNameMap.put(daysOffShift.getName(), daysOffShift);

            Map<ID, HashMap<Shift, ShiftPatternShiftAttributes>> attributes = new HashMap<ID, HashMap<Shift, ShiftPatternShiftAttributes>>();
            Collection<ID> workPatternWithErrors = new ArrayList<ID>();

            // process rows
            for (DataTableRow row : table.getRows()) {

                boolean hasErrors = false;

                // work pattern name
                Object workPatternName = row.get(WORK_PATTERN_NAME_FN);
                // Patterns rejected in the Work Patterns table are skipped silently here. Their
                // rows add no messages.
                if (m_workPatternsIgnored.contains(workPatternName.toString().toLowerCase())) {
                    // we are skipping, due to an error in another table, move
                    // on to the next record
                    continue;
                }

                // shift name
                Object shiftName = row.get(SHIFT_NAME_FN);

                // consistency values
                Object consistency = row.get(CONSISTENCY_FN);

                // look up the work pattern
                ShiftPattern workPattern = null;
                if (!workPatternNameIdMap.containsKey(workPatternName.toString())) {
                    addImportStatusMessage(m_localizer.i18n(m_fsResourceBundle,
                            "FS_WORK_PATTERN_IMPORT_INVALID_WORK_PATTERN",
                            shiftName.toString(),
                            workPatternName.toString()));

                    hasErrors = true;

                    // move to next record
                    continue;
                } else {
                    workPattern = workPatternByIdMap.get(workPatternNameIdMap.get(workPatternName.toString()));
                }

                // look up the shift
                Shift shift = null;
                if (!shiftNameIdMap.containsKey(shiftName.toString())) {
                    addImportStatusMessage(m_localizer.i18n(m_fsResourceBundle,
                        "FS_WORK_PATTERN_IMPORT_INVALID_SHIFT", shiftName.toString()));

                    // Here an unknown shift skips the row. processWorkDays reports it and
                    // continues.
                    hasErrors = true;

                    // move to next record
                    continue;

                } else {
                    shift = shiftByNameMap.get(shiftName.toString());
                }

                // initialize shift pattern attributes if not done already
                if (!attributes.containsKey(workPattern.getID())) {
                    // This starts from the attributes the pattern already holds, which after
                    // processWorkDays include the imported work days. Consistency values are
                    // written onto those shift attributes and do not replace them.
                    attributes.put(workPattern.getID(), workPattern.getShiftPatternShiftAttributes());
                }

                // consistency field
                String[] consistencyValues = consistency.toString().split(",");
                HashMap<Integer, Integer> consistencyDaysMap = new HashMap<Integer, Integer>();

                int i = 1;
                int patternDaysRequired = workPattern.getPeriod().getDaysInPeriod().length;
                // one consistency value is required for each day of the period
                if (patternDaysRequired == consistencyValues.length) {
                    for (String consistencyValue : consistencyValues) {
                        // Zero entries are left out of the map, and days are numbered from 1. For
                        // a 7 day period, "1,0,2,0,0,0,1" gives {1=1, 3=2, 7=1}.
                        if (consistencyValue.compareTo("0") != 0) {
                            try {
                                consistencyDaysMap.put(i, Integer.parseInt(consistencyValue.trim()));
                            } catch (NumberFormatException ex) {
                                addImportStatusMessage(m_localizer.i18n(m_fsResourceBundle,
                                        "FS_IMPORT_INVALID_CONSISTENCY_VALUE",
                                        workPatternName,
                                        String.valueOf(consistencyValue)));
                                hasErrors = true;
                            }
                        }
                        i++;
                    }

                    // The possible days off shift never receives a consistency map, even when its
                    // row is valid.
                    if (shift.getID().toInt() != ShiftFieldInfo.POSSIBLE_DAYS_OFF_SHIFT_ID) {
                        ShiftPatternShiftAttributes shiftAttr = workPattern.getShiftPatternShiftAttributes().get(shift);
                        // A shift that the pattern has no attributes for is passed over without a
                        // message.
                        if (shiftAttr != null) {
                            shiftAttr.setConsistentShiftGroupMap(consistencyDaysMap);
                        }
                    }
                } else {
                    // consistency shortfall detected

                    addImportStatusMessage(m_localizer.i18n(m_fsResourceBundle,
                        "FS_WORK_PATTERN_IMPORT_INVALID_CONSISTENCY_DEFINITION", 
                            shiftName.toString(), consistencyValues.length, 
                            workPattern.getNumOfWeeks()));

                    hasErrors = true;
                }

                // remember the work patterns that had errors
                if (hasErrors && !workPatternWithErrors.contains(workPattern.getID())) {
                    workPatternWithErrors.add(workPattern.getID());
                }

            }

            // update the work patterns with the information (if it passes
            // validation)
            for (ID workPatternID : attributes.keySet()) {
                ShiftPattern workPattern = workPatternByIdMap.get(workPatternID);
                workPattern.setShiftPatternShiftAttributes(attributes.get(workPatternID));

                if (!workPatternWithErrors.contains(workPattern.getID())) {
                    workPatternsToUpdate.add(workPattern);
                }

            }

            // Patterns are saved only after all rows have been read, so an exception during the
            // loop saves none of this table's changes.
            WorkRulesModelHandler.updateShiftPatterns(m_context, workPatternsToUpdate);

        } catch (Exception ex) {
            log.error(ex);
            addPageMessage(new Message(
                3, i18n(m_fsResourceBundle, 
                    "FS_WORK_PATTERN_IMPORT_ERROR_PROCESSING_CONSISTENCY")));
        }
    }

    /**
     * Process the imported vto events data
     * 
     * @param table the imported data table for the vto events fields
     * @throws Exception on error
     */
    @SuppressWarnings("unchecked")
    protected void processVTOEvents(DataTable table) throws Exception {

        // all current work patterns
        Collection<ShiftPattern> workPatterns = new ArrayList<ShiftPattern>();

        // lookup table for new/updated work patterns
        Map<String, ID> workPatternNameIdMap = new HashMap<String, ID>();
        Map<ID, ShiftPattern> workPatternByIdMap = new HashMap<ID, ShiftPattern>();

        // vto event names by ID
        Map<ID, String> vtoEventIdNameMap = new HashMap<ID, String>();

        // lookup table for vto events
        Map<String, ID> vtoEventNameIdMap = new HashMap<String, ID>();
  
        int vtoEventsSkipped = 0;
        // lists for updated work patterns
        Collection<ShiftPattern> vtoWorkPatternsToUpdate = new ArrayList<ShiftPattern>();

        try {

            // Load current work patterns information - first check if
            // importing / creating work patterns by organization or campaign
            if (m_isByOrganization) {
                // Get current and updated work patterns for this organization
                ID orgID = new ID(m_organizationId);
                workPatterns = WorkRulesModelHandler.getShiftPatternsByOrg(m_context, orgID);

                // Get the organization object
                Collection<ID> orgParams = new ArrayList<ID>();
                orgParams.add(orgID);
                m_organizationMap = WorkRulesModelHandler.getOrgs(m_context, orgParams);

                // Get vto events for this organization
                vtoEventIdNameMap = WorkRulesModelHandler.getVTONamesByOrg(m_context, orgID);

            } else {
                // By campaign - get updated and current work patterns for this
                // SP & Campaign
                ID spID = new ID(m_schedulingPeriodId);
                SchedulingPeriod sp = CampaignModelHandler.getSchedPeriod(m_context, spID);
                workPatterns = WorkRulesModelHandler.getShiftPatternsBySchedulingPeriodCampaignOnly(
                        m_context, sp);

                Collection<ID> campaignIds = new ArrayList<ID>();
                campaignIds.add(sp.getCampaignID());

                // Get vto events for this campaign
                vtoEventIdNameMap = WorkRulesModelHandler.getVTONamesBySchedulingPeriod(m_context,
                        sp);
            }

            // Create hashmaps of the static objects for easy retrieval when
            // processing import of multiple work pattern items.
            for (ShiftPattern wp : workPatterns) {
                workPatternByIdMap.put(wp.getID(), wp);
                workPatternNameIdMap.put(wp.getName(), wp.getID());
            }

            for (ID id : vtoEventIdNameMap.keySet()) {
                vtoEventNameIdMap.put(vtoEventIdNameMap.get(id), id);
            }

            // vto event start times collected per work pattern, written
            // when all rows have been parsed
            Map<ID, HashMap<VTOEvent, ShiftPattern.StartTime>> workPatternVtoEventsById = new HashMap<ID, HashMap<VTOEvent, ShiftPattern.StartTime>>();

            // process each row
            for (DataTableRow row : table.getRows()) {

                boolean hasErrors = false;

                // work pattern name
                Object workPatternName = row.get(WORK_PATTERN_NAME_FN);
                // Patterns rejected in the Work Patterns table are skipped silently here. Their
                // rows add no messages.
                if (m_workPatternsIgnored.contains(workPatternName.toString().toLowerCase())) {
                    // we are skipping, due to an error in another table, move
                    // on to the next record
                    continue;
                }

                // vto event name
                Object vtoEventName = row.get(VTO_EVENT_NAME_FN);
                // start times
                Object vtoEventStartTime = row.get(VTO_EVENT_START_TIMES_FN);

                // check if the work pattern exists
                if (!workPatternNameIdMap.containsKey(workPatternName.toString())) {
                    addImportStatusMessage(m_localizer.i18n(m_fsResourceBundle,
                        "FS_WORK_PATTERN_IMPORT_VTO_EVENT_INVALID_WORK_PATTERN",
                            vtoEventName.toString(),
                            workPatternName.toString()));

                    hasErrors = true;
                }

                // This is null when the name is unknown, and the null check below keeps the row
                // out of the collection.
                ShiftPattern workPattern = workPatternByIdMap.get(workPatternNameIdMap.get(workPatternName.toString()));

                // check if vto event exists
                VTOEvent vtoEvent = null;
                if (vtoEventNameIdMap.containsKey(vtoEventName)) {
                    vtoEvent = WorkRulesModelHandler.getVTOEventByID(m_context,
                            vtoEventNameIdMap.get(vtoEventName));
                } else {
                    addImportStatusMessage(m_localizer.i18n(m_fsResourceBundle,
                        "FS_WORK_PATTERN_IMPORT_INVALID_VTO_EVENT", 
                                vtoEventName.toString(), workPatternName.toString()));

                    hasErrors = true;
                }

                // see if start times are properly formatted
                ShiftPattern.StartTime startTime = WorkRulesUtil.parseVTOEventStartTimeText(
                        m_localizer, vtoEventStartTime.toString());
                if (startTime == null) {
                    addImportStatusMessage(m_localizer.i18n(m_fsResourceBundle,
                            "FS_WORK_PATTERN_IMPORT_INVALID_VTO_EVENT_START_TIME", 
                            vtoEventName.toString(), vtoEventStartTime.toString(), 
                            workPatternName.toString()));

                    hasErrors = true;
                }
                // Rows whose pattern or VTO event is unknown are reported but not counted in
                // vtoEventsSkipped.
                if (workPattern != null && vtoEvent != null) {
                    // skip rows with errors, otherwise collect the start time
                    // for the work pattern
                    if (hasErrors) {
                        vtoEventsSkipped++;
                        continue;
                    }

                    HashMap<VTOEvent, ShiftPattern.StartTime> map = new HashMap<VTOEvent, ShiftPattern.StartTime>();
                    if (workPatternVtoEventsById.containsKey(workPattern.getID())) {
                        map = workPatternVtoEventsById.get(workPattern.getID());
                        // A later row for the same pattern and event replaces the earlier start
                        // time.
                        map.put(vtoEvent, startTime);
                    } else {
                        map.put(vtoEvent, startTime);
                        workPatternVtoEventsById.put(workPattern.getID(), map);
                    }

                }
            }

            for (ID id : workPatternVtoEventsById.keySet()) {
                ShiftPattern wp = workPatternByIdMap.get(id);
                // The imported map replaces the pattern's VTO start times. Patterns with no valid
                // rows keep theirs.
                wp.setVTOEventStartTimes(workPatternVtoEventsById.get(id));

                vtoWorkPatternsToUpdate.add(wp);

            }

            // Patterns are saved only after all rows have been read, so an exception during the
            // loop saves none of this table's changes.
            WorkRulesModelHandler.updateShiftPatterns(m_context, vtoWorkPatternsToUpdate);

        } catch (Exception ex) {
            log.error(ex);
            addPageMessage(new Message(
                3, i18n(m_fsResourceBundle, "FS_WORK_PATTERN_IMPORT_ERROR_PROCESSING_VTO")));
        }
    }

    /**
     * Process the imported ot extensions data
     * 
     * @param table the imported data table for the OT Extension fields
     * @throws Exception on error
     */
    @SuppressWarnings("unchecked")
    protected void processOTExtensions(DataTable table) throws Exception {
    	
    	int otExtensionsSkipped = 0;
        // lists for updated work patterns
        Collection<ShiftPattern> vtoWorkPatternsToUpdate = new ArrayList<ShiftPattern>();

        try {
            
            // all current work patterns
            Collection<ShiftPattern> workPatterns = new ArrayList<ShiftPattern>();

            // lookup table for new/updated work patterns
            Map<String, ID> workPatternNameIdMap = new HashMap<String, ID>();
            Map<ID, ShiftPattern> workPatternByIdMap = new HashMap<ID, ShiftPattern>();

            // OT extension names by ID
            Map<ID, String> otExtIdNameMap = new HashMap<ID, String>();

            // lookup table for OT extensions
            Map<String, ID> otExtNameIdMap = new HashMap<String, ID>();

            // Load current work patterns information - first check if
            // importing / creating work patterns by organization or campaign
            if (m_isByOrganization) {
                // Get current and updated work patterns for this organization
                ID orgID = new ID(m_organizationId);
                workPatterns = WorkRulesModelHandler.getShiftPatternsByOrg(m_context, orgID);

                // Get the organization object
                Collection<ID> orgParams = new ArrayList<ID>();
                orgParams.add(orgID);
                m_organizationMap = WorkRulesModelHandler.getOrgs(m_context, orgParams);

                // Get OT extensions for this organization
                otExtIdNameMap = WorkRulesModelHandler.getOTExtensionNamesByOrg(m_context, orgID);

            } else {
                // By campaign - get updated and current work patterns for this
                // SP & Campaign
                ID spID = new ID(m_schedulingPeriodId);
                SchedulingPeriod sp = CampaignModelHandler.getSchedPeriod(m_context, spID);
                workPatterns = WorkRulesModelHandler.getShiftPatternsBySchedulingPeriodCampaignOnly(
                        m_context, sp);

                Collection<ID> campaignIds = new ArrayList<ID>();
                campaignIds.add(sp.getCampaignID());

                // Get OT extensions for this campaign
                otExtIdNameMap = WorkRulesModelHandler.getOTExtensionNamesBySchedulingPeriod(m_context,
                        sp);
            }

            // Create hashmaps of the static objects for easy retrieval when
            // processing import of multiple work pattern items.
            for (ShiftPattern wp : workPatterns) {
                workPatternByIdMap.put(wp.getID(), wp);
                workPatternNameIdMap.put(wp.getName(), wp.getID());
            }

            for (Map.Entry<ID, String> entry : otExtIdNameMap.entrySet()) {
                otExtNameIdMap.put(entry.getValue(), entry.getKey());
            }

            // OT extension start times collected per work pattern
            Map<ID, HashMap<ShiftOTExtension, ShiftPattern.StartTime>> workPatternOTExtenstions = new HashMap<ID, HashMap<ShiftOTExtension, ShiftPattern.StartTime>>();

            for (DataTableRow row : table.getRows()) {

                boolean hasErrors = false;

                // work pattern name
                Object workPatternName = row.get(WORK_PATTERN_NAME_FN);
                // Patterns rejected in the Work Patterns table are skipped silently here. Their
                // rows add no messages.
                if (m_workPatternsIgnored.contains(workPatternName.toString().toLowerCase())) {
                    // we are skipping, due to an error in another table, move
                    // on to the next record
                    continue;
                }

                // OT extension name
                Object otExtName = row.get(OT_EXTENSION_NAME_FN);
                // start times
                Object otExtensionStartTime = row.get(OT_EXTENSION_START_TIMES_FN);

                // check if the work pattern exists
                if (!workPatternNameIdMap.containsKey(workPatternName.toString())) {
                    addImportStatusMessage(m_localizer.i18n(m_fsResourceBundle,
                        "FS_WORK_PATTERN_IMPORT_OT_EXTENSION_INVALID_WORK_PATTERN",
                            otExtName.toString(),
                            workPatternName.toString()));

                    hasErrors = true;
                }

                // This is null when the name is unknown, and the null check below keeps the row
                // out of the collection.
                ShiftPattern workPattern = workPatternByIdMap.get(workPatternNameIdMap.get(workPatternName.toString()));

                // check if OT extension exists
                ShiftOTExtension otExtension = null;
                if (otExtNameIdMap.containsKey(otExtName)) {
                    otExtension = WorkRulesModelHandler.getShiftOTExtensionByID(m_context,
                            otExtNameIdMap.get(otExtName));
                } else {
                    addImportStatusMessage(m_localizer.i18n(m_fsResourceBundle,
                            "FS_WORK_PATTERN_IMPORT_INVALID_OT_EXTENSION", 
                                otExtName.toString(), 
                                workPatternName.toString()));

                    hasErrors = true;
                }

                // see if start times are properly formatted
                ShiftPattern.StartTime startTime = WorkRulesUtil.parseOTExtensionStartTimeText(
                        m_localizer, otExtensionStartTime.toString());
                if (startTime == null) {
                    addImportStatusMessage(m_localizer.i18n(m_fsResourceBundle,
                        "FS_WORK_PATTERN_IMPORT_INVALID_OT_EXTENSION_START_TIME", 
                        otExtName.toString(), otExtensionStartTime.toString(), workPatternName.toString()));

                    hasErrors = true;
                }
                // Rows whose pattern or OT extension is unknown are reported but not counted in
                // otExtensionsSkipped.
                if (workPattern != null && otExtension != null) {
                    // skip rows with errors, otherwise collect the start time
                    // for the work pattern
                    if (hasErrors) {
                        otExtensionsSkipped++;
                        continue;
                    }

                    HashMap<ShiftOTExtension, ShiftPattern.StartTime> map = new HashMap<ShiftOTExtension, ShiftPattern.StartTime>();
                    if (workPatternOTExtenstions.containsKey(workPattern.getID())) {
                        map = workPatternOTExtenstions.get(workPattern.getID());
                        // A later row for the same pattern and extension replaces the earlier
                        // start time.
                        map.put(otExtension, startTime);
                    } else {
                        map.put(otExtension, startTime);
                        workPatternOTExtenstions.put(workPattern.getID(), map);
                    }

                }
            }

            for (Map.Entry<ID, HashMap<ShiftOTExtension, ShiftPattern.StartTime>> entry : workPatternOTExtenstions.entrySet()) {
                ShiftPattern wp = workPatternByIdMap.get(entry.getKey());
                // The imported map replaces the pattern's OT extension start times. Patterns
                // without valid rows are not touched.
                wp.setOTExtensionStartTimes(entry.getValue());

                vtoWorkPatternsToUpdate.add(wp);

            }
            // Patterns are saved only after all rows have been read, so an exception during the
            // loop saves none of this table's changes.
            WorkRulesModelHandler.updateShiftPatterns(m_context, vtoWorkPatternsToUpdate);
        } catch (Exception ex) {
            log.error(ex);
            addPageMessage(new Message(3,
                i18n(m_fsResourceBundle, 
                        "FS_WORK_PATTERN_IMPORT_ERROR_PROCESSING_OT_EXTENSIONS")));
        }
    }

    @Override
    public String getFormAction() {
        return FORM_ACTION;
    }
}
