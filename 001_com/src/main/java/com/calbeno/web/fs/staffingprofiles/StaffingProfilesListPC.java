/*
 * Builds a sortable multi-column list of staffing-profile rows for a web form, in one of two modes
 * chosen at construction. In the editable mode each row comes from an SPEmpTemplate joined to its
 * EmployeeTemplate. Such a row shows the looked-up names of shift patterns, organization,
 * assignment rules and skills, then four HTML number inputs for minimum and maximum agent ratio
 * and agent count, and a localized totals row closes the list. In the other mode rows come
 * straight from EmployeeTemplate objects, with no input columns and no totals row. After a form
 * post, extractParameters reads the four input families back into maps that the getters expose,
 * while organizations are fetched lazily into a shared cache, and a row whose organization's week
 * start differs from the campaign's gets an asterisk and sets a flag callers can query.
 */
package com.calbeno.web.fs.staffingprofiles;

import com.obritix.common.datatypes.DayOfWeek;
import com.obritix.common.datatypes.ID;
import com.obritix.common.localization.Localizer;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.campaign.model.SPEmpTemplate;
import com.obritix.ejb.bbm.schedule.ejb.ScheduleAccessManager;
import com.obritix.ejb.bbm.skill.ejb.SkillManager;
import com.obritix.ejb.bbm.skill.model.Skill;
import com.obritix.ejb.bbm.skill.model.SkillAssignment;
import com.obritix.ejb.bbm.vo.ValueObjectUtil;
import com.obritix.ejb.bbm.workresource.ejb.WorkResourceManager;
import com.obritix.ejb.bbm.workresource.model.EmployeeTemplate;
import com.obritix.ejb.bbm.workresource.model.EmployeeType;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workrules.ejb.WorkRuleManager;
import com.obritix.ejb.bbm.workrules.model.ComplexWorkRule;
import com.obritix.ejb.bbm.workrules.model.ShiftPattern;
import com.calbeno.ejb.wfm.WfmManagerFactory;
import com.calbeno.web.fs.widgets.MultiColMasterDetailListPC;
import com.calbeno.web.fs.widgets.ToggleVisiblePC;
import com.fenlevo.web.uif.data.wrapper.NumberWrapper;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.MultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.form.FormInputPC;
import com.fenlevo.web.uif.pagecomponent.table.TableHeaderPC;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.SortUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * Rows live in the list model inherited from MultiColMasterDetailListPC; header setup and sorting
 * also use inherited members such as m_headerPC, m_localizer, m_context and the sorted flag.
 */
public class StaffingProfilesListPC extends MultiColMasterDetailListPC{

    private static final long serialVersionUID = 1L;
	/**
	 * Prefixes for the HTML input names: each rendered input is named prefix plus row ID, and
	 * extractParameters reads values back by the same prefixes, so both sides must change together
	 * or submitted values are lost.
	 */
	protected final static String MIN_AGENT_RATIO_FN = "minAgentRatioPF";
	protected final static String MAX_AGENT_RATIO_FN = "maxAgentRatioPF";
	protected final static String MIN_AGENT_FN = "minAgentPF";
	protected final static String MAX_AGENT_FN = "maxAgentPF";
    /**
     * No space follows the comma, so joined names read like "A,B".
     */
    private static final String DELIMITER_COMMA = ",";

    ToggleVisiblePC      toggleAll;
    /**
     * One shared input component per editable column: each getXxxUI call configures it for a
     * single row and captures its HTML, so the same instance renders every row in turn. These are
     * created only in the editable branch of the constructor and stay null otherwise.
     */
    protected FormInputPC m_MinAgentRatioPC;
    protected FormInputPC m_MaxAgentRatioPC;
    protected FormInputPC m_MinAgentPC;
    protected FormInputPC m_MaxAgentPC;
	
	/**
	 * Submitted values, replaced by extractParameters on each post; until then they are immutable
	 * empty maps, so readers see no entries before a post.
	 */
	protected Map m_minAgentRatioMap = Collections.emptyMap();
	protected Map m_maxAgentRatioMap = Collections.emptyMap();
	protected Map m_minAgentMap = Collections.emptyMap();
	protected Map m_maxAgentMap = Collections.emptyMap();
	/**
	 * Mirrors whether the constructor received a non-null empTemplates collection; initHeader, the
	 * totals row and autoSortList read this field rather than the constructor argument.
	 */
	private boolean isByOrg;
	/**
	 * First campaign taken from the constructor's campaign map, or null; when null, no row is
	 * checked for week-start alignment.
	 */
	private Campaign m_camp;
	/**
	 * Organization cache used by getOrg; when the constructor gets a non-empty map this field
	 * refers to that same map object, so organizations fetched later are added to the caller's
	 * map.
	 */
	private Map<ID, Organization> m_orgMap = new HashMap<ID, Organization>();
	static final String EMPTY_STRING = "";
	
    /**
     * minPhantoms and maxPhantoms prefill the agent inputs of the totals row; orgMap seeds the
     * organization cache.
     */
    public StaffingProfilesListPC(RequestContext context, Collection<SPEmpTemplate> spEmpTemplates, Collection<EmployeeTemplate> empTemplates, boolean isByOrg, int minPhantoms, int maxPhantoms, Map<ID, Organization> orgMap, Map<ID, Campaign> campaignMap, Map<ID, Activity> activityMap, Map<ID, EmployeeType> empTypeMap) {
        super(context);
        // Only one campaign is kept: the first value the map's iterator yields, which for several
        // campaigns depends on the map's iteration order.
        if ((campaignMap != null) && !campaignMap.isEmpty())
        	m_camp = campaignMap.values().iterator().next();
        if ((orgMap != null) && !orgMap.isEmpty())
        	m_orgMap  = orgMap;
        toggleAll = new ToggleVisiblePC(m_context, "toggleAll");
        addChildComponent(toggleAll);
        // The field is set from whether empTemplates is null, independently of the isByOrg
        // argument tested just below.
        if(empTemplates == null) {
            this.isByOrg = false;
        }else {
            this.isByOrg = true;
        }
        // This test reads the isByOrg argument, not the field, and picks the row builder; the
        // inputs are created first because initRows renders every editable cell through them.
        if(!isByOrg) {
            m_MinAgentRatioPC = new FormInputPC(context);
            // The per-row render methods later reset these components and set their own input
            // type, replacing the one set here.
            m_MinAgentRatioPC.setInputType( 4 );
            m_MinAgentRatioPC.setIsRequired( true );
            
            m_MaxAgentRatioPC = new FormInputPC(context);
            m_MaxAgentRatioPC.setInputType( 4 );
            m_MaxAgentRatioPC.setIsRequired( true );
            
            m_MinAgentPC = new FormInputPC(context);
            m_MinAgentPC.setIsRequired( true );
            
            m_MaxAgentPC = new FormInputPC(context);
            m_MaxAgentPC.setIsRequired( true );

            addChildComponent(m_MinAgentRatioPC);
            addChildComponent(m_MaxAgentRatioPC);
            addChildComponent(m_MinAgentPC);
            addChildComponent(m_MaxAgentPC);

            initRows(spEmpTemplates, minPhantoms, maxPhantoms);
        }else {
            initRows2(empTemplates);
        }
        
        // Built after the rows; the column count follows the field, giving twelve columns in the
        // editable case and eight otherwise, to match the values each row builder adds.
        initHeader();
    }



    /**
     * Returns the map built by the latest extractParameters call from inputs named with
     * MIN_AGENT_RATIO_FN, with null values replaced by 0.
     */
    public Map getMinAgentRatiosMap() {
		return m_minAgentRatioMap;
	}
	
	/**
	 * Map from the latest post for MAX_AGENT_RATIO_FN inputs, with null values replaced by 100.
	 */
	public Map getMaxAgentRatiosMap() {
		return m_maxAgentRatioMap;
	}
	
	/**
	 * Map from the latest post for MIN_AGENT_FN inputs, with null values replaced by 0.
	 */
	public Map getMinAgentsMap() {
		return m_minAgentMap;
	}
	
	/**
	 * Map from the latest post for MAX_AGENT_FN inputs, with null values replaced by 100.
	 */
	public Map getMaxAgentsMap() {
		return m_maxAgentMap;
	}
	
    /**
     * Adds eight localized column headers in every case and four more for the ratio and agent
     * inputs when the field isByOrg is false, all from one resource bundle. Their order must match
     * the order in which initRows and initRows2 add values to each row.
     */
    private void initHeader() {
        TableHeaderPC header = getHeader();
        Localizer localizer = m_context.getLocalizer();

        header.setPartialSortable(true);

        header.addColumnHeaderData("FS_STAFFING_PROFILES_NAME", localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle","FS_STAFFING_PROFILES_NAME"), true);
        header.addColumnHeaderData("FS_STAFFING_PROFILES_WP", localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle","FS_STAFFING_PROFILES_WP"), true);
        header.addColumnHeaderData("FS_STAFFING_PROFILES_Org", localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle","FS_STAFFING_PROFILES_Org"), true);
        header.addColumnHeaderData("FS_STAFFING_PROFILES_WAGE", localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle","FS_STAFFING_PROFILES_WAGE"), true);
        header.addColumnHeaderData("FS_STAFFING_PROFILES_PROFICIENCY", localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle","FS_STAFFING_PROFILES_PROFICIENCY"), true);
        header.addColumnHeaderData("FS_STAFFING_PROFILES_CHAT_SESSION", localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle","FS_STAFFING_PROFILES_CHAT_SESSION"), true);
        header.addColumnHeaderData("FS_STAFFING_PROFILES_ASSIGNMENT_RULES", localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle","FS_STAFFING_PROFILES_ASSIGNMENT_RULES"), true);
        header.addColumnHeaderData("FS_STAFFING_PROFILES_SKILLS", localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle","FS_STAFFING_PROFILES_SKILLS"), true);
        if(!isByOrg) {
            header.addColumnHeaderData("FS_STAFFING_PROFILES_MANIMUM_AGENT_RATIO", localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle","FS_STAFFING_PROFILES_MANIMUM_AGENT_RATIO"), true);
            header.addColumnHeaderData("FS_STAFFING_PROFILES_MAXIMUM_AGENT_RATIO", localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle","FS_STAFFING_PROFILES_MAXIMUM_AGENT_RATIO"), true);
            header.addColumnHeaderData("FS_STAFFING_PROFILES_MANIMUM_AGENTS", localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle","FS_STAFFING_PROFILES_MANIMUM_AGENTS"), true);
            header.addColumnHeaderData("FS_STAFFING_PROFILES_MAXIMUM_AGENTS", localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle","FS_STAFFING_PROFILES_MAXIMUM_AGENTS"), true);
        }

        // The default sort list holds a single column key.
        ArrayList<String> sortColumns = new ArrayList<String>();
        sortColumns.add("LIST_HEADER_NAME");
        header.setDefaultSortColumns(sortColumns);
    }

    /**
     * Cached weekday on which the campaign's week begins; computed on first use and left null when
     * there is no campaign.
     */
    DayOfWeek m_campWeekStart = null;
    /**
     * Takes Sunday 00:00 of the current week, adds the campaign's week start as minutes and reads
     * the resulting weekday. For example, 1440 minutes moves to Monday 00:00, so MONDAY is cached,
     * and 0 gives SUNDAY. The row builders compare the result with each organization's week start
     * day using !=.
     */
    private DayOfWeek getCampWeekStart() {
    	if (m_camp != null && m_campWeekStart == null) {
	    	Calendar cal = Calendar.getInstance();
	    	cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
	    	cal.set(Calendar.HOUR_OF_DAY, 0);
	    	cal.set(Calendar.MINUTE, 0);
	    	cal.add(Calendar.MINUTE, m_camp.getWeekStart());
	    	m_campWeekStart = DayOfWeek.fromCalendarConstant(cal.get(Calendar.DAY_OF_WEEK));
    	}
    	return m_campWeekStart;
    }
    
    /**
     * Set to true by either row builder when any row's organization week start differs from the
     * campaign's; nothing sets it back to false.
     */
    private boolean m_hasWeekStartMisAlligned = false;
    /**
     * Fetches referenced objects in batches before building rows: one call for the employee
     * templates, then one each for shift patterns, assignment rules and skills, using IDs gathered
     * from every template. Per-row work is then map lookups plus organization lookups through
     * getOrg. Each row gets twelve values in header order, and a totals row is appended last even
     * after a load error.
     */
    private void initRows(Collection<SPEmpTemplate> spEmpTemplates, int minPhantom, int maxPhantom) {
        Collection<MultiColumnNodeData> rows = super.getListModel();
        try
        {
            WorkResourceManager wrMgr = BbmManagerFactory.getWorkResourceManager(m_context.isInWhatIfMode());
            ScheduleAccessManager saMgr = WfmManagerFactory.getScheduleAccessManager(m_context.isInWhatIfMode());
            WorkRuleManager wrm = WfmManagerFactory.getWorkRuleManager(m_context.isInWhatIfMode());
            SkillManager skillMgr = WfmManagerFactory.getSkillManager(m_context.isInWhatIfMode());

            //get all attributes
            Collection<ID> empTemplateIDs = new ArrayList<ID>(spEmpTemplates.size());
            for(SPEmpTemplate spEmpTemplate : spEmpTemplates) {
                empTemplateIDs.add(spEmpTemplate.getEmpTemplateID());
            }
            // Templates keyed by ID; an SPEmpTemplate whose template is not returned here is
            // skipped below and gets no row.
            HashMap<ID, EmployeeTemplate> empTemplateIDObjMap = ValueObjectUtil.getIDObjectMap(saMgr.getEmployeeTemplatesByIDs(empTemplateIDs));

            ArrayList<ID> colWP = new ArrayList<ID>();
            ArrayList<ID> colAR = new ArrayList<ID>();
            ArrayList<ID> colSkill = new ArrayList<ID>();
            // IDs are gathered without removing duplicates; the lookup maps built from the results
            // hold each ID once as a key.
            for(EmployeeTemplate et : empTemplateIDObjMap.values()) {
                colWP.addAll(et.getShiftPatterns());
                colAR.addAll(et.getAssignmentRuleIDs());
                for(SkillAssignment sa : et.getSkillAssignments()) {
                    colSkill.add(sa.getSkillID());
                }
            }
            HashMap<ID, ShiftPattern> allShiftPatterns = ValueObjectUtil.getIDObjectMap(wrm.getShiftPatternsByIDs(colWP));
            HashMap<ID, ComplexWorkRule> allWorkRules = ValueObjectUtil.getIDObjectMap(wrm.getComplexWorkRulesByIDs(colAR));
            HashMap<ID, Skill> allSkills = ValueObjectUtil.getIDObjectMap(skillMgr.getSkillsByIDs(colSkill));

            
            for (SPEmpTemplate spEmpTemplate : spEmpTemplates) {
                ID empTemplateID = spEmpTemplate.getEmpTemplateID();
                EmployeeTemplate et = empTemplateIDObjMap.get(empTemplateID);

                if (et != null) {
                    // The row ID is the SPEmpTemplate's ID, the same ID appended to every input
                    // name in this row, so posted values map back to this staffing profile.
                    DefaultMultiColumnNodeData rowData = new DefaultMultiColumnNodeData(spEmpTemplate.getID());
                    // Flags the row only when a campaign exists and the organization's week start
                    // day differs from the campaign's; the name then gets an asterisk, e.g.
                    // "Agents" becomes "Agents*".
                    boolean isWeekStartMisAligned = (m_camp != null) && (getOrg(wrMgr, et.getOrganizationID()).getWeekStartDay() != getCampWeekStart());
                    rowData.add(et.getName() + (isWeekStartMisAligned ? "*" : ""));
                    if (isWeekStartMisAligned)
                    	m_hasWeekStartMisAlligned = true;
                    StringBuilder workPatternDisplay = new StringBuilder();
                    List<ID> colWPIDs = et.getShiftPatterns();
                    int strCnt = 0;
                    // Shift pattern names are joined with commas: IDs for A, B and C give "A,B,C".
                    // strCnt counts names already appended, so a comma goes before every name but
                    // the first. An empty list shows "&nbsp" instead.
                    if (colWPIDs.size() > 0) {
                        for(ID wpID : colWPIDs) {
                            if(strCnt > 0 && strCnt != colWPIDs.size()) {
                                workPatternDisplay.append(DELIMITER_COMMA);
                            }
                            // Every ID is expected in the fetched map; a missing one leaves sp
                            // null, and the resulting exception ends row building through the
                            // catch below.
                            ShiftPattern sp = allShiftPatterns.get(wpID);
                            workPatternDisplay.append(sp.getName());
                            strCnt++;
                        }
                        rowData.add(workPatternDisplay.toString());                       
                    }
                    else {
                        rowData.add("&nbsp");
                    }
                    ID orgID = et.getOrganizationID();
                    Organization o = getOrg(wrMgr, orgID);
                    rowData.add(o.getName());
                    // Wage and proficiency are added as Double objects, not strings.
                    rowData.add((Double) et.getWage());
                    rowData.add((Double) et.getProficiency());
                    // A negative chat session count shows "&nbsp"; zero and above show the number.
                    if(et.getChatSessions() >= 0) {
                        rowData.add((new Integer( et.getChatSessions())).toString());
                    }else {
                        rowData.add("&nbsp");
                    }
                    
                    List<ID> colARIDs  = et.getAssignmentRuleIDs();
                    StringBuilder assignmentRulesColumnDisplay = new StringBuilder();
                    // Rule names are joined with commas; the builder's length rather than a
                    // counter decides when a comma is needed, so the first name never gets one.
                    if(colARIDs.size() > 0) {
                        for(ID ruleID : colARIDs) {
                            ComplexWorkRule complexWorkRule=  allWorkRules.get(ruleID);     
                            if(assignmentRulesColumnDisplay.length() > 0) {
                                assignmentRulesColumnDisplay.append(DELIMITER_COMMA);
                            }
                            assignmentRulesColumnDisplay.append(complexWorkRule.getName());
                        }
                        rowData.add(assignmentRulesColumnDisplay.toString());  
                    }else {
                        rowData.add("&nbsp");
                    }
                    
                    Collection<SkillAssignment> skillAssignments =  et.getSkillAssignments();
                    StringBuilder skillsAssignmentsColumnDisplay = new StringBuilder();
                    if(skillAssignments.size() > 0) {
                        for(SkillAssignment sa : skillAssignments) {
                            Skill skill = allSkills.get(sa.getSkillID());
                            if(skillsAssignmentsColumnDisplay.length() > 0) {
                                skillsAssignmentsColumnDisplay.append(DELIMITER_COMMA);
                            }
                            skillsAssignmentsColumnDisplay.append(skill.getName());
                        }
                        // The builder itself, not its string, is added here.
                        rowData.add(skillsAssignmentsColumnDisplay);    
                    }else {
                        rowData.add("&nbsp");   
                    }
                    
                    // The four editable cells are rendered in this order through the shared
                    // inputs. Each call rebuilds its component for this row and captures the HTML
                    // before the next row reuses it. Ratios come from the allocation fields and
                    // agent counts from the employee-number fields.
                    rowData.add(getMinAgentRatioUI(spEmpTemplate.getID().toString(), spEmpTemplate.getMinAllocation(), true));
                    rowData.add(getMaxAgentRatioUI(spEmpTemplate.getID().toString(), spEmpTemplate.getMaxAllocation(), true));
                    rowData.add(getMinAgentsUI(spEmpTemplate.getID().toString(), spEmpTemplate.getMinNumEmployees(), true));
                    rowData.add(getMaxAgentsUI(spEmpTemplate.getID().toString(), spEmpTemplate.getMaxNumEmployees(), true));

                    rows.add(rowData);
                }
            }
        }
        catch( Exception e)
        {
            // Any failure while loading or building stops row building; rows already added stay in
            // the model and the totals row below is still appended.
            handleUnableToLoadDataError( log, e );
        }
        // add total row
        DefaultMultiColumnNodeData rowData = new DefaultMultiColumnNodeData();
        
        // The first column holds the localized totals label; setRowAttributes compares against the
        // same lookup to mark this row as neither deletable nor addable.
        rowData.add(m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_TOTAL_STAFFING_PROFILES")); //name
        rowData.add("");  //WP
        rowData.add("");    // Org
        rowData.add("");    //Wage
        rowData.add("");    //Proficiency
        rowData.add("");    //chatSession
        // With the field false the totals row has twelve values, with only the agent-count cells
        // editable; otherwise it has just the first six.
        if(!isByOrg) {
            rowData.add("");    //Assignment rules
            rowData.add("");    //skills
            rowData.add("");    //Min agent ratio
            rowData.add("");    //max agent ratio
            // The totals inputs use the fixed row ID "test", so they post as "minAgentPF" plus
            // "test" and "maxAgentPF" plus "test", prefilled with the phantom counts from the
            // constructor.
            rowData.add(getMinAgentsUI("test", minPhantom, true));    //Min Agents
            rowData.add(getMaxAgentsUI("test", maxPhantom, true));    //Max Agents
        }
        // Only the totals row gets these attributes here; the staffing-profile rows built above do
        // not pass through this method.
        setRowAttributes(rowData, null);
        rows.add(rowData);
    }
        
    /**
     * Non-editable variant: rows come directly from EmployeeTemplate objects and are keyed by each
     * template's own ID. It uses the same batch lookup of shift patterns, rules and skills, adds
     * eight values per row and appends no totals row. Null templates are skipped when building
     * rows.
     */
    private void initRows2(Collection<EmployeeTemplate> empTemplates) {
        Collection<MultiColumnNodeData> rows = super.getListModel();
        try
        {
            WorkResourceManager wrMgr = BbmManagerFactory.getWorkResourceManager(m_context.isInWhatIfMode());
            WorkRuleManager wrm = WfmManagerFactory.getWorkRuleManager(m_context.isInWhatIfMode());
            SkillManager skillMgr = WfmManagerFactory.getSkillManager(m_context.isInWhatIfMode());

            //get all attributes
            ArrayList<ID> colWP = new ArrayList<ID>();
            ArrayList<ID> colAR = new ArrayList<ID>();
            ArrayList<ID> colSkill = new ArrayList<ID>();
            for(EmployeeTemplate et : empTemplates) {
                colWP.addAll(et.getShiftPatterns());
                colAR.addAll(et.getAssignmentRuleIDs());
                for(SkillAssignment sa : et.getSkillAssignments()) {
                    colSkill.add(sa.getSkillID());
                }
            }
            HashMap<ID, ShiftPattern> allShiftPatterns = ValueObjectUtil.getIDObjectMap(wrm.getShiftPatternsByIDs(colWP));
            HashMap<ID, ComplexWorkRule> allWorkRules = ValueObjectUtil.getIDObjectMap(wrm.getComplexWorkRulesByIDs(colAR));
            HashMap<ID, Skill> allSkills = ValueObjectUtil.getIDObjectMap(skillMgr.getSkillsByIDs(colSkill));

            for (EmployeeTemplate et : empTemplates) {

                if (et != null) {
                    DefaultMultiColumnNodeData rowData = new DefaultMultiColumnNodeData(et.getID());
                    boolean isWeekStartMisAligned = (m_camp != null) && (getOrg(wrMgr, et.getOrganizationID()).getWeekStartDay() != getCampWeekStart());
                    rowData.add(et.getName() + (isWeekStartMisAligned ? "*" : ""));
                    if (isWeekStartMisAligned)
                    	m_hasWeekStartMisAlligned = true;
                    List<ID> colWPIDs = et.getShiftPatterns();
                    // Only the first shift pattern's name is shown in this mode. A template with
                    // none gets an empty string here, rather than the "&nbsp" used in the other
                    // mode.
                    if (colWPIDs.size() > 0) {
                        ShiftPattern sp = allShiftPatterns.get(colWPIDs.iterator().next());
                        rowData.add(sp.getName());
                    }
                    else {
                        rowData.add("");
                    }
                    // Organization names come through getOrg, so an organization shared by several
                    // templates is fetched once per component.
                    ID orgID = et.getOrganizationID();
                    Organization o = getOrg(wrMgr, orgID);
                    rowData.add(o.getName());
                    rowData.add((Double) et.getWage());
                    rowData.add((Double) et.getProficiency());
                    if(et.getChatSessions() >= 0) {
                        rowData.add((new Integer( et.getChatSessions())).toString());
                    }else {
                        rowData.add("&nbsp");
                    }

                    List<ID> colARIDs  = et.getAssignmentRuleIDs();
                    StringBuilder assignmentRulesColumnDisplay = new StringBuilder();
                    if(colARIDs.size() > 0) {
                        for(ID ruleID : colARIDs) {
                            ComplexWorkRule complexWorkRule=  allWorkRules.get(ruleID);     
                            if(assignmentRulesColumnDisplay.length() > 0) {
                                assignmentRulesColumnDisplay.append(DELIMITER_COMMA);
                            }
                            assignmentRulesColumnDisplay.append(complexWorkRule.getName());
                        }
                        rowData.add(assignmentRulesColumnDisplay.toString());  
                    }else {
                        rowData.add("&nbsp");
                    }

                    Collection<SkillAssignment> skillAssignments =  et.getSkillAssignments();
                    StringBuilder skillsAssignmentsColumnDisplay = new StringBuilder();
                    if(skillAssignments.size() > 0) {
                        for(SkillAssignment sa : skillAssignments) {
                            Skill skill = allSkills.get(sa.getSkillID());
                            if(skillsAssignmentsColumnDisplay.length() > 0) {
                                skillsAssignmentsColumnDisplay.append(DELIMITER_COMMA);
                            }
                            skillsAssignmentsColumnDisplay.append(skill.getName());
                        }
                        rowData.add(skillsAssignmentsColumnDisplay);    
                    }else {
                        rowData.add("&nbsp");   
                    }

                    rows.add(rowData);
                }
            }
        }
        catch( Exception e)
        {
            // As in initRows, a failure leaves the rows added so far in place; nothing further is
            // appended here.
            handleUnableToLoadDataError( log, e );
        }
        
    }

    
    /**
     * Marks a row as deletable and addable unless its first column matches the totals label from a
     * fresh lookup; both attributes get the same "true" or "false" string.
     */
    protected void setRowAttributes(DefaultMultiColumnNodeData rowData, SPEmpTemplate spEmpTemplate) {
        String totalProfileName = m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_TOTAL_STAFFING_PROFILES");  
        boolean isDeletable = true;
        if(rowData.getColumnData(0) == totalProfileName) {
            isDeletable = false;
        }
        String isDelete = String.valueOf(isDeletable);
        rowData.setNodeAttribute("isDeleteable", isDelete);
        rowData.setNodeAttribute("isAddable", isDelete);
    }

    /**
     * When editable, renders the shared max-agents input named MAX_AGENT_FN plus rowID, prefilled
     * with the count and with a lower limit of 0, and returns its HTML. Otherwise it returns the
     * localized number. Either way the NumberWrapper keeps the int alongside the text. Example:
     * rowID "42" and 7 agents give an input named "maxAgentPF42" with value "7".
     */
    protected NumberWrapper getMaxAgentsUI(String rowID, int agents, boolean isEditable) {
    	String sAgents;
    	
    	if( isEditable )
    	{
    	    String fn = MAX_AGENT_FN + rowID;
    	    // Called before the setters for each row, since this one component renders every row
    	    // in turn; initForDisplay follows the setters and comes before getHtmlDisplay.
    	    m_MaxAgentPC.reset();
    	    m_MaxAgentPC.setSize( 5 );
            m_MaxAgentPC.setInputType( 2 );
            m_MaxAgentPC.setInputValue( String.valueOf( agents ) );
            m_MaxAgentPC.setLowerLimit(0.0);
            m_MaxAgentPC.setIsRequired(true);
            m_MaxAgentPC.setInputFN( fn );
            m_MaxAgentPC.initForDisplay();
            
            sAgents = m_MaxAgentPC.getHtmlDisplay();
    	}
    	else
    	{
    		sAgents = m_localizer.formatNumber( agents );
    	}
    	return new NumberWrapper(agents, sAgents );
    }
    
    /**
     * Same pattern as getMaxAgentsUI for the minimum count, with inputs named MIN_AGENT_FN plus
     * rowID; rowID "test" gives "minAgentPFtest", the name the totals row uses.
     */
    protected NumberWrapper getMinAgentsUI(String rowID, int agents, boolean isEditable) {
    	String sAgents = "";
        if( isEditable )
        {
            String fn = MIN_AGENT_FN + rowID;
            m_MinAgentPC.reset();
            m_MinAgentPC.setSize( 5 );
            m_MinAgentPC.setInputType( 2 );
            m_MinAgentPC.setInputValue(String.valueOf( agents ));
            m_MinAgentPC.setLowerLimit(0.0);
            m_MinAgentPC.setIsRequired(true);
            m_MinAgentPC.setInputFN(fn);
            m_MinAgentPC.initForDisplay();
            
            sAgents = m_MinAgentPC.getHtmlDisplay();
        }
        else
        {
            sAgents = m_localizer.formatNumber( agents );
        }
        return new NumberWrapper(agents, sAgents );
    }

    
    /**
     * Same rendering as the agent-count methods, but the editable HTML is followed by " %"; the
     * non-editable text has no sign. Example: 80 renders an input named "maxAgentRatioPF" plus
     * rowID with value "80", then " %".
     */
    protected NumberWrapper getMaxAgentRatioUI(String rowID, int agents, boolean isEditable) {
    	String sAgents;
    	
    	if( isEditable )
    	{
    	    String fn = MAX_AGENT_RATIO_FN + rowID;
    	    
    	    m_MaxAgentRatioPC.reset();
            m_MaxAgentRatioPC.setSize( 5 );
            m_MaxAgentRatioPC.setInputType( 2 );
            m_MaxAgentRatioPC.setInputValue( String.valueOf( agents ) );
            m_MaxAgentRatioPC.setLowerLimit(0.0);
            m_MaxAgentRatioPC.setIsRequired(true);
            m_MaxAgentRatioPC.setInputFN( fn );
            m_MaxAgentRatioPC.initForDisplay();
            
            sAgents = m_MaxAgentRatioPC.getHtmlDisplay() + " %";
    	}
    	else
    	{
    		sAgents = m_localizer.formatNumber( agents );
    	}
    	return new NumberWrapper(agents, sAgents );
    }

    /**
     * Minimum-ratio counterpart of getMaxAgentRatioUI, using MIN_AGENT_RATIO_FN as the name prefix
     * and m_MinAgentRatioPC as the shared input.
     */
    protected NumberWrapper getMinAgentRatioUI(String rowID, int agents, boolean isEditable) {
        String sAgents;
        
        if( isEditable )
        {
            String fn = MIN_AGENT_RATIO_FN + rowID;
            
            m_MinAgentRatioPC.reset();
            m_MinAgentRatioPC.setSize(5);
            m_MinAgentRatioPC.setInputType(2);
            m_MinAgentRatioPC.setInputValue( String.valueOf( agents ) );
            m_MinAgentRatioPC.setLowerLimit(0.0);
            m_MinAgentRatioPC.setIsRequired(true);
            m_MinAgentRatioPC.setInputFN(fn);
            m_MinAgentRatioPC.initForDisplay();
            
            sAgents = m_MinAgentRatioPC.getHtmlDisplay() + " %";
        }
        else
        {
            sAgents = m_localizer.formatNumber( agents );
        }
        return new NumberWrapper(agents, sAgents );
    }
    
    @Override
    public boolean extractParameters( HttpServletRequest request)
    {
        // The superclass reads its own parameters first; the four value maps are then rebuilt from
        // the posted inputs by name prefix, and only the superclass's success flag is returned.
        boolean success = super.extractParameters(request);
        
        m_minAgentRatioMap = (FormInputPC.extractIDKeyParamMap(request, MIN_AGENT_RATIO_FN));
        // Null values are replaced with defaults: 0 for minimum ratio and minimum agents, 100 for
        // maximum ratio and maximum agents. For example, a null max ratio for row 42 becomes 100.
        for (Object key: m_minAgentRatioMap.keySet())
			if (m_minAgentRatioMap.get(key) == null)
				m_minAgentRatioMap.put(key, 0);
        
        m_maxAgentRatioMap = (FormInputPC.extractIDKeyParamMap(request, MAX_AGENT_RATIO_FN));
        for (Object key: m_maxAgentRatioMap.keySet())
			if (m_maxAgentRatioMap.get(key) == null)
				m_maxAgentRatioMap.put(key, 100);
        
        m_minAgentMap = (FormInputPC.extractIDKeyParamMap(request, MIN_AGENT_FN));
        for (Object key: m_minAgentMap.keySet())
			if (m_minAgentMap.get(key) == null)
				m_minAgentMap.put(key, 0);
        
        m_maxAgentMap = (FormInputPC.extractIDKeyParamMap(request, MAX_AGENT_FN));
        for (Object key: m_maxAgentMap.keySet())
			if (m_maxAgentMap.get(key) == null)
				m_maxAgentMap.put(key, 100);

        return success;
    }
    
    /**
     * Sort list
     * 
     * Always keep last row in place
     * 
     * @param list List
     */
    @SuppressWarnings("unchecked")
	protected void autoSortList(List list)
    {
        // Outside by-organisation mode it sorts everything except the final totals row, then puts
        // that row back at the end; in by-organisation mode it sorts the whole list. Outside that
        // mode it expects at least one row, because it reads the last element before checking the
        // size. It sorts only once until the sorted flag is cleared.
        if(isListSorted()) return;
        // Lists built from employee templates have no totals row, so the whole list is sorted.
        // Sorting is skipped when the list is null or empty or no sort columns are set, but the
        // flag is still set.
        if(isByOrg) {
            int[] sortColumnIndexes = m_headerPC.getSortColumnIndexes();
            if((list != null) && !list.isEmpty() && (sortColumnIndexes != null))
                SortUtil.sort(list, sortColumnIndexes, m_headerPC.isAscending(), m_localizer);
            setIsListSorted(true);
            return;
        }
        // The last element is taken as the totals row; with a single row nothing is removed or
        // sorted.
        MultiColumnNodeData lastRow = (MultiColumnNodeData)list.get(list.size() - 1); 
        if(list.size() > 1){
            //remove last row
            list.remove(list.size() - 1);
            
            // The header's sort columns and direction order the remaining rows, with the localizer
            // used by SortUtil for comparisons.
            int[] sortColumnIndexes = m_headerPC.getSortColumnIndexes();
            if((list != null) && !list.isEmpty() && (sortColumnIndexes != null))
            {
                boolean isAscending = m_headerPC.isAscending();
                SortUtil.sort(list, sortColumnIndexes, isAscending, m_localizer);
            }            
            // put back the last row
            int index = 0;
            for( Iterator it = list.iterator(); it.hasNext(); index++)
            {
                list.set(index,it.next());
            }
            // Appending after the sort keeps the totals row last whatever the sort direction.
            list.add(lastRow);
        }
        setIsListSorted(true);
    }
    
    /**
     * Returns the cached organization for the ID, fetching it and caching it on a miss. A null
     * result is stored too, but since the check is for null it is fetched again on the next call.
     * Exceptions from the manager reach the row builders' catch blocks.
     */
    private Organization getOrg(WorkResourceManager wrMgr, ID id) throws Exception
    {
    	Organization org = m_orgMap.get(id);
    	if(org==null)
    	{
    		org = wrMgr.getOrganizationByID(id);
    		m_orgMap.put(id, org);
    	}
    	return org;
    }

	/**
	 * Only the row builders, which run inside the constructor, set this flag, so its value is
	 * fixed once the constructor returns.
	 */
	public boolean hasWeekStartMisAlligned() { return m_hasWeekStartMisAlligned; }
}
