/*
 * Builds and processes the edit form for one or more employee templates (staffing profiles), or
 * for a new one when none is selected. loadData fetches the selected templates and records whether
 * any is used in an existing schedule. initForm then builds the rows, showing "*" wherever the
 * selected templates differ, and on a later postback parses the submitted assignment-rule and
 * skill tables into per-template maps. getEmployeeTemplates copies the form values and those maps
 * onto the templates, skipping "*" values, so it needs initForm to have run first. validate adds
 * server-side range checks, and initToolbar with getCustomJavaScript routes saving through a
 * confirmation when a template is already scheduled.
 */
package com.obritix.web.bbm.people.staffingprofiles;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.StringsPair;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.schedule.ejb.ScheduleAccessManager;
import com.obritix.ejb.bbm.skill.model.Skill;
import com.obritix.ejb.bbm.skill.model.SkillAssignment;
import com.obritix.ejb.bbm.vo.ValueObjectIDListComparator;
import com.obritix.ejb.bbm.workresource.model.EmployeeTemplate;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workrules.ejb.WorkRuleManager;
import com.obritix.ejb.bbm.workrules.model.ShiftPattern;
import com.obritix.ejb.bbm.workrules.model.VTOEvent;
import com.obritix.web.bbm.organization.OrganizationModelHandler;
import com.calbeno.ejb.wfm.WfmManagerFactory;
import com.fenlevo.web.uif.data.vo.BasicVOComparator;
import com.fenlevo.web.uif.keys.JavaScriptFileID;
import com.fenlevo.web.uif.pagecomponent.PageComponent;
import com.fenlevo.web.uif.pagecomponent.form.FormInputPC;
import com.fenlevo.web.uif.pagecomponent.form.FormTwoColumnPC;
import com.fenlevo.web.uif.pagecomponent.toolbar.ToolbarTextButton;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;
import com.fenlevo.web.uif.validator.InRangeFieldValidator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

public class StaffingProfilesFormPM extends WorkRulesFormPM {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Prefix of the per-skill classification dropdown parameter, completed with "_" and the skill
	 * ID; for skill 12 the request parameter read in initForm is "selectionClassification_12".
	 */
	public static final String SELECTION_CLASSIFICATION_FN = "selectionClassification";

	/**
	 * Templates under edit, sorted in loadData by a comparator built from the selected ID list. An
	 * empty list means add mode, and more than one means multi edit; the first entry supplies the
	 * single values shown in the form.
	 */
	private ArrayList <EmployeeTemplate> empTemplates = new ArrayList<EmployeeTemplate>();
	/**
	 * Skill assignments rebuilt from the submitted skills table, keyed by template ID. A new
	 * template without an ID is stored under ID -1, which is the key getEmployeeTemplates looks up
	 * for a template whose ID is null.
	 */
	private HashMap <ID, HashSet<SkillAssignment>> empTemplateShiftAssignments = new HashMap<ID, HashSet<SkillAssignment>>();
	/**
	 * Assignment rule IDs rebuilt from the submitted rules table, keyed the same way as the skill
	 * map, with ID -1 for a new template.
	 */
	private HashMap <ID, HashSet<ID>> empTemplateAssignments = new HashMap<ID, HashSet<ID>>();
	
	public static final String WAGEAMOUNT_FN = "wageAmount";

	private static final String FN_NAME = "staffingProfileName";
	private static final String FN_ORGANIZATION = "staffingProfileOrg";
	private static final String FN_WORKPATTERN = "staffingProfileWP";
	/**
	 * The string value is the request parameter and validator field name, so changing it changes
	 * which submitted field is read and checked.
	 */
	public static final String PROFICIENCY_FN = "proficienty"; //proficiency
	public static final String CHATSESSIONS_FN = "chatsessions";
	
	/**
	 * Form components are created in initForm; getEmployeeTemplates, validate and getWageAmount
	 * read their input values, so they stay null until initForm has run.
	 */
	private FormTwoColumnPC pc_form;
	private FormInputPC 	pc_name;
	private FormInputPC 	pc_wage;
	private FormInputPC 	pc_proficiency;
	private FormInputPC 	pc_chatSessions;
	private AssignmentRulesInlineEditPC pc_assignmentRuels;
	private SkillsInlineEditPC 	pc_skills;
	
	private ResourceBundle m_bundle;
	
	//boolean value whether the templates are used in an existing schedule or not for conformation message to be printed.
	private boolean isTemplatesUsedInExistingSchedule;
	
	//javascript variable
	private static final String CONFIRM_EDIT_STAFFING_PROFILE = "CONFIRM_EDIT_STAFFING_PROFILE";
	
	/**
	 * Adds the jQuery script to the page and loads the bundle used for every m_bundle lookup in
	 * this class.
	 */
	public StaffingProfilesFormPM(RequestContext context) {
		super(context);
		addRequiredJavaScriptFile(JavaScriptFileID.JQUERY);
		m_bundle = m_localizer.getBundle("com.obritix.web.bbm.l10n.BbmWebBundle");		
	}
	
	/**
	 * The page title is always the staffing profiles label. The item name is that same label in
	 * multi edit, the first template's name in single edit, and is not set in add mode.
	 */
	protected void initContentTitle() {
		super.initContentTitle();

		m_contentTitlePC.setPageTitle(m_localizer.i18n(m_bundle, "FS_STAFFING_PROFILES"));
		if (isMultiEdit()) {
			m_contentTitlePC.setItemName(m_localizer.i18n(m_bundle, "FS_STAFFING_PROFILES"));
		}else if (empTemplates.size() > 0) {
			m_contentTitlePC.setItemName(empTemplates.iterator().next().getName());
		}
	}
	
	/**
	 * The confirmation text is exposed to the page as the JS variable
	 * CONFIRM_EDIT_STAFFING_PROFILE, which the script from getCustomJavaScript passes to
	 * window.confirm. Its argument is filled only when exactly one template is edited; otherwise
	 * the argument stays null.
	 */
	protected void initJSVariables(){
		super.initJSVariables();
		// message argument: the template name when a single template is edited
		Object[] listIndexString = new Object[1];
		if ((empTemplates!=null && empTemplates.size() == 1)){
			EmployeeTemplate et = empTemplates.iterator().next();
			listIndexString[0] = et.getName();
		}
		String msg = m_localizer.i18n(m_bundle, "FS_SPS_IDS_SCHEDULE_EXIST", listIndexString);
		// add the required javascript variable into page
		addJSVariableAsString(CONFIRM_EDIT_STAFFING_PROFILE, msg);
	}

	/**
	 * Counts the selected IDs: three selected gives true, while one selected (single edit) or none
	 * (add mode) gives false.
	 */
	protected boolean isMultiEdit(){
		return getPerformActionOnIDSize() > 1;
	}
	
    protected void loadData() throws Exception {
    	
        super.loadData();
        if (getPerformActionOnIDSize() > 0) {
    		List<ID> paoIDs = Arrays.asList(getPerformActionOnIDs());
    		ScheduleAccessManager sam = WfmManagerFactory.getScheduleAccessManager(m_context.isInWhatIfMode());
			empTemplates =  new ArrayList(sam.getEmployeeTemplatesByIDs(paoIDs));
			// Sorting uses a comparator built from the selected ID list, and it matters because
			// the first template later supplies the title, the default values and the reference
			// value in every is...MultiValue check.
			Collections.sort(empTemplates, new ValueObjectIDListComparator(paoIDs));
			//check whether Employee Template or Template is used in an existing schedule by passing all EmployeeTemplate Ids
			ArrayList empTemplateIds = new ArrayList(); 
			for (Iterator it = empTemplates.iterator(); it.hasNext();) {
				empTemplateIds.add(((EmployeeTemplate) it.next()).getID());
			}
			// One call covers all loaded templates; the flag decides in initToolbar whether saving
			// goes through the JavaScript confirmation.
			isTemplatesUsedInExistingSchedule = sam.isTemplatesUsedInExistingSchedule(empTemplateIds);
   		}
    }
    
	/**
	 * Rows are added in display order, and every row takes its values from et, which is the first
	 * loaded template or a freshly built default one.
	 */
	protected void initForm() {
		
		//init the form and employee template profile
		pc_form = new FormTwoColumnPC(m_context);
		setForm(pc_form);
		EmployeeTemplate et = null;
		HashMap<ID, String> WPs = null;
		try {
			// Work patterns are fetched as an ID-to-name map for the organization hierarchy of the
			// selected ID. If the call throws, the error handler runs and WPs stays null.
			WorkRuleManager wrm = WfmManagerFactory.getWorkRuleManager(m_context.isInWhatIfMode());			
			WPs = wrm.getShiftPatternsIDNameByOrgHierarchyOrderByName(getSelectedIDObject());
		} catch (Exception e) {
			handleUnableToLoadDataError(log, e);
		}
		// lock and set in multi edit mode
		if (empTemplates.size() > 0) { 
			if ( empTemplates.size() > 1) {
				setIsMultiObjEditEnabled(true); 
			}
			et = empTemplates.iterator().next();
		} else { // add new mode
			// A new template defaults to proficiency 1.0, one chat session and the first work
			// pattern returned by the map's key iterator, when there is one.
			et = new EmployeeTemplate(); //create a default employee 
			et.setProficiency(1.0);
			et.setChatSessions(1);
			if (WPs.size()>0) { 
				ArrayList <ID> shiftPatternIDs = new ArrayList<ID>();
				shiftPatternIDs.add(WPs.keySet().iterator().next());
				et.setShiftPatterns(shiftPatternIDs);
			}
		}

		//init name field
		pc_name = new FormInputPC(m_context);
		pc_name.reset(FN_NAME, et.getName(), 0, true);
		pc_name.setAutoExtractParamEnabled(true);
		pc_name.setMaxLength(50);
		pc_name.setInputFieldDesc("NAME", "com.fenlevo.web.uif.l10n.UIFWebBundle");
		pc_name.setIsRequired(true);
		// in single edit mode or new mode, set name value
		if (!isMultiEdit()) {
			pc_name.setInputValue(et.getName());
		} else {
			// In multi edit the name is shown as a read-only "*", and getEmployeeTemplates skips a
			// "*" name, so each template keeps its own name.
			pc_name.setInputValue("*");
			pc_name.setIsReadOnly(true);
		}
		addRow(i18n(m_common_bundle, "NAME"), pc_name);
		
 		//work pattern
 		List<ID> colWP = et.getShiftPatterns();
 		ArrayList <StringsPair> colWPs = null;
 		colWPs = new ArrayList<StringsPair>(WPs.size());
        for (Map.Entry<ID, String> WP : WPs.entrySet()) {
            colWPs.add(new StringsPair(WP.getKey().toString(), WP.getValue()));
        }

 		
 		// The select shows the template's first work pattern. If the templates' first patterns
 		// differ in multi edit, for example 5 and 7, a "*" option with value "-1" is added and
 		// selected, and getEmployeeTemplates ignores -1 on save.
 		if ( colWP.size() > 0) {
 			ID wpID = new ID(-1);
 			// in multiedit mode and wp in the all selected templates is different - set to *
 			if ( isMultiEdit() && isWPMultiValue() )
 				colWPs.add(new StringsPair(wpID.toString(),"*"));
 			else 
 				wpID = colWP.iterator().next();
			pc_form.addRow(i18n(m_bundle, "FS_STAFFING_PROFILES_WP"),HtmlUtil.makeSelectInput(FN_WORKPATTERN, wpID.toString(),
 				null, colWPs));
 		} else 
			pc_form.addRow(i18n(m_bundle, "FS_STAFFING_PROFILES_WP"),HtmlUtil.makeSelectInput(FN_WORKPATTERN, "",
 				null, colWPs));
		 	
		//wage rule
 		pc_wage = new FormInputPC(m_context);
 		pc_wage.setInputFN(WAGEAMOUNT_FN);
 		pc_wage.setAutoExtractParamEnabled(true);
 		pc_wage.setMaxLength(50);
 		pc_wage.setIsRequired(true);
 		// in multiedit mode and wage in the all selected EmployeeTemplates is different - set to *
		if ( isMultiEdit() && isWageMultiValue() )
			pc_wage.setInputValue("*");
		else 
			pc_wage.setInputValue(m_localizer.formatNumber(et.getWage(), 2));
		
 		// The wage range 0.0 to 999.99 is checked on the client only; validate does not recheck
 		// wage on the server.
 		InRangeFieldValidator wageValidator = new InRangeFieldValidator (this, WAGEAMOUNT_FN, "FS_STAFFING_PROFILES_WAGE", "com.obritix.web.bbm.l10n.BbmWebBundle", 0.0, 999.99);		
		wageValidator.setValidateClientSideOnly(true);
        addValidator(wageValidator);
 		addRow(i18n(m_bundle, "FS_STAFFING_PROFILES_WAGE"),pc_wage);
 		
		//orgs
 		try {
 			ArrayList <StringsPair> colOrg = null;
 			// The organizations in the user's scope are sorted by the localizer-aware comparator
 			// before being turned into ID/name options.
 			ArrayList<Organization> orgs = new ArrayList<Organization>(OrganizationModelHandler.getAllOrgsInUserScope(m_context, m_context.getUser()));
 			Collections.sort(orgs,new BasicVOComparator(m_localizer));
 	        colOrg = new ArrayList<StringsPair>(orgs.size());
 	        //remove the system organization from list
 	        ID systemID = new ID (-3001);
	        for (Organization org : orgs) {
	        	if ( !org.getID().equals(systemID) )
	        		colOrg.add(new StringsPair(org.getID().toString(), org.getName()));
	        }
 			// A template without an organization, such as a new one, takes the selected ID as its
 			// organization. Differing organizations in multi edit get a "*" option with value -1,
 			// which getEmployeeTemplates skips.
 			ID orgID = et.getOrganizationID();
 			if ( orgID == null)
 				orgID = getSelectedIDObject();
 			if ( isMultiEdit() && isOrgMultiValue() ) {
 				orgID = new ID(-1);
 				colOrg.add(new StringsPair(orgID.toString(),"*"));
 			}
			pc_form.addRow(i18n(m_bundle, "FS_STAFFING_PROFILES_Org"),HtmlUtil.makeSelectInput(FN_ORGANIZATION, orgID.toString(),
	 				null, colOrg));
 		} catch (Exception e) {}

 		//proficiency
 		pc_proficiency = new FormInputPC(m_context);
 		pc_proficiency.setInputFN(PROFICIENCY_FN);
 		pc_proficiency.setAutoExtractParamEnabled(true);
 		pc_proficiency.setMaxLength(50);
 		pc_proficiency.setIsRequired(true);
 		pc_proficiency.setInputValue(String.valueOf(et.getProficiency()));
 		// Proficiency is shown with one decimal, or as "*" when the templates differ. The client
 		// validator allows 0.1 to 9.9, while validate on the server allows 0.0 to 9.9 and also
 		// rejects more than one decimal.
 		if ( isMultiEdit() && isProficiencyMultiValue() )
 			pc_proficiency.setInputValue("*");
 		else 
 			pc_proficiency.setInputValue(m_localizer.formatNumber(et.getProficiency(), 1));
 		InRangeFieldValidator proficiencyValidator = new InRangeFieldValidator (this, PROFICIENCY_FN, "FS_STAFFING_PROFILES_PROFICIENCY", "com.obritix.web.bbm.l10n.BbmWebBundle", 0.1, 9.9);		
 		proficiencyValidator.setValidateClientSideOnly(true);
        addValidator(proficiencyValidator);
 		addRow(i18n(m_bundle, "FS_STAFFING_PROFILES_PROFICIENCY"),pc_proficiency);
 		
 		
 		//chatsessions
 		pc_chatSessions = new FormInputPC(m_context);
 		pc_chatSessions.setInputFN(CHATSESSIONS_FN);
 		pc_chatSessions.setAutoExtractParamEnabled(true);
 		pc_chatSessions.setMaxLength(50);
 		pc_chatSessions.setIsRequired(true);
 		pc_chatSessions.setInputValue(String.valueOf(et.getChatSessions()));
 		// Chat sessions are shown as a plain integer. Both the client validator and validate
 		// accept 1 to 99.
 		if ( isMultiEdit() && isChatMultiValue() )
 			pc_chatSessions.setInputValue("*");
 		else 
 			pc_chatSessions.setInputValue(String.valueOf(et.getChatSessions()));
 		InRangeFieldValidator chatValidator = new InRangeFieldValidator (this, CHATSESSIONS_FN, "FS_STAFFING_PROFILES_CHAT_SESSION", "com.obritix.web.bbm.l10n.BbmWebBundle", 1L, 99L);		
 		chatValidator.setValidateClientSideOnly(true);
        addValidator(chatValidator);
 		addRow(i18n(m_bundle, "FS_STAFFING_PROFILES_CHAT_SESSION"),pc_chatSessions);
       
 		//assignment rules
        ID ownerID;
        // isByOrg comes from the superclass and decides whether the owner passed to both inline
        // tables is the selected organization or the selected scheduling period.
        if (isByOrg)
        	ownerID = selectedOrg.getID();
        else
        	ownerID = selectedSchedulingPeriod.getID();

        // Maps each assignment rule ID to the set of templates that carry it, so the table can
        // tell which rules are shared in multi edit.
        HashMap<ID, HashSet<EmployeeTemplate>>complexWorkRules = getAssignmentRules();
		pc_assignmentRuels = new AssignmentRulesInlineEditPC(m_context, "assignmentRuleTable", empTemplates, complexWorkRules, isByOrg, ownerID);
		addRow(i18n(m_bundle, "FS_STAFFING_PROFILES_ASSIGNMENT_RULES"), pc_assignmentRuels);
 		
		//skills
		HashMap<Skill,HashSet<SkillAssignment>> skillAssignments = getSkillAssignments();
		pc_skills = new SkillsInlineEditPC(m_context, "skillsTable", skillAssignments, isByOrg, ownerID, this);
		// Before a skill row is removed on the page, its priority and proficiency validators are
		// removed too, so a row that is gone cannot block submission.
		pc_skills.setPreRowRemoveJS(getPreSkillRemovedJS());
		addRow(i18n(m_bundle, "FS_STAFFING_PROFILES_SKILLS"), pc_skills);

		// Runs only on a postback whose action is neither EDIT_ACTION nor ADD_ACTION, such as
		// SAVE_ACTION or CREATE_NEW_ACTION. Here the submitted table state is parsed into the two
		// maps that getEmployeeTemplates reads.
		if (null != getPageAction() && !"EDIT_ACTION".equals(getPageAction())
	            && !"ADD_ACTION".equals(getPageAction())) {
	        extractParameters(m_context.getRequest());
	        // Construct assignment rules from front-end values
			 Collection<ID> origAssignIDs = pc_assignmentRuels.getRowIDCollection();
			 Collection<ID> addAssignIDs = pc_assignmentRuels.getAddedRowIDCollection();
			 Collection<ID> removeAssignIDs = pc_assignmentRuels.getRemovedRowIDCollection();
			
			 // The effective rule set is (original ∪ added) − removed; for example, original
			 // {1,2}, added {3} and removed {2} give {1,3}.
			 HashSet<ID> idAssigns = new HashSet<ID>();
			 idAssigns.addAll(origAssignIDs);
			 idAssigns.addAll(addAssignIDs);
			 idAssigns.removeAll(removeAssignIDs);
			
			// A template keeps a rule only if the rule was newly added or the template already had
			// it, so a rule shown for some templates is not spread to the others. For example,
			// template A with rule 1 and template B with rule 2 under the table set {1,2} end with
			// {1} and {2}.
			if (empTemplates != null && empTemplates.size() != 0) {
				for (EmployeeTemplate empTemplate : empTemplates) {
					ID empID = empTemplate.getID();
					HashSet<ID> skillAssigns = new HashSet<ID>();
					for (ID id : idAssigns) {
						boolean bShouldAddThisSkill = false;
						if (addAssignIDs.contains(id)) {
							bShouldAddThisSkill = true;
						} else {
							List<ID> empAssignments = empTemplate.getAssignmentRuleIDs();
							if (empAssignments.contains(id)) {
								bShouldAddThisSkill = true;
							}
						}
						if (bShouldAddThisSkill) {
							skillAssigns.add(id);
						}
					}
					empTemplateAssignments.put(empID, skillAssigns);
				}
			} else {
                // A new template has no ID yet, so the whole effective set is stored under ID -1.
                ID empID = new ID(-1);
                empTemplateAssignments.put(empID, idAssigns);

			}

			// Construct skill assignments from front-end values
			Collection<ID> origSkillIDs = pc_skills.getRowIDCollection();
			Collection<ID> addSkillIDs = pc_skills.getAddedRowIDCollection();
			Collection<ID> removeSkillIDs = pc_skills.getRemovedRowIDCollection();
			
			// The effective skill set is computed the same way as the rule set: original plus
			// added, minus removed.
			HashSet<ID> ids = new HashSet<ID>();
			ids.addAll(origSkillIDs);
			ids.addAll(addSkillIDs);
			ids.removeAll(removeSkillIDs);
			ID[] skillIDs = new ID [ids.size()];
			
			skillIDs = ids.toArray(skillIDs);
			
			
				
			// Each template gets one assignment per effective skill that was newly added or that
			// it already had. The existing assignment is kept in curSkillAssignment so that a "*"
			// cell can copy its proficiency, priority and classification.
			if (empTemplates != null && empTemplates.size() != 0) {
				for (EmployeeTemplate empTemplate : empTemplates) {
					ID empID = empTemplate.getID();
					HashSet<SkillAssignment> skillAssigns = new HashSet<SkillAssignment>();
					for (int i = 0; i < skillIDs.length; i++) {
						ID id = skillIDs[i];
						boolean bShouldAddThisSkill = false;
						SkillAssignment curSkillAssignment = null;
						
						if (addSkillIDs.contains(id)) {
							bShouldAddThisSkill = true;
						} else {
							List<SkillAssignment> empSkillAssignments = empTemplate
									.getSkillAssignments();
							for (SkillAssignment sa : empSkillAssignments) {
								if (id.equals(sa.getSkillID())) {
									curSkillAssignment = sa;
									bShouldAddThisSkill = true;
									break;
								}
							}
						}
						if (bShouldAddThisSkill) {
							SkillAssignment skillAssignment = new SkillAssignment();
							skillAssignment.setSkillID(id);
							skillAssignment.setWorkResourceID(empID);

							// read proficiency
							FormInputPC proficiencyPC = new FormInputPC(
									getRequestContext());
							// The per-row input name is the table name, "_", the skill ID and
							// "_proficiencyPC"; for a table named skillsTable and skill 12 this is
							// "skillsTable_12_proficiencyPC".
							proficiencyPC.reset(pc_skills.getName() + "_"
									+ id + "_proficiencyPC", "0.0", 1, true);
							proficiencyPC.setAutoExtractParamEnabled(true);
							proficiencyPC.extractParameters(getRequestContext()
									.getRequest());
							// A missing value becomes 0.0, "*" keeps the template's current
							// proficiency, and any other text is parsed as a double.
							if (proficiencyPC.getInputValue() == null) {
								skillAssignment.setProficiency(0.0);
							} else if (proficiencyPC.getInputValue().equals(
									"*")) {
								skillAssignment
										.setProficiency(curSkillAssignment
												.getProficiency());
							} else {
								double val = Double
										.parseDouble(proficiencyPC
												.getInputValue());
								skillAssignment.setProficiency(val);
							}
							// read priority
							FormInputPC priorityPC = new FormInputPC(
									getRequestContext());
							// Priority is read the same way under the "_priorityPC" suffix, with 0
							// for a missing value and "*" keeping the current priority.
							priorityPC.reset(pc_skills.getName() + "_"
									+ id + "_priorityPC", "0", 2, true);
							priorityPC.setAutoExtractParamEnabled(true);
							priorityPC.extractParameters(getRequestContext()
									.getRequest());
							if (priorityPC.getInputValue() == null) {
								skillAssignment.setPriority(0);
							} else if (priorityPC.getInputValue().equals(
									"*")) {
								skillAssignment.setPriority(curSkillAssignment
										.getPriority());
							} else {
								int val = Integer.parseInt(priorityPC
										.getInputValue());
								skillAssignment.setPriority(val);
							}
							// read classification
							String dropdownName = SELECTION_CLASSIFICATION_FN
									+ "_" + id.toString();
							String dropdownVal = getRequestContext()
									.getRequest()
									.getParameter(dropdownName);
							// The classification dropdown is read straight from the request. "*"
							// keeps the current classification, and any other value is parsed as
							// an int.
							if(dropdownVal.equals("*"))
							{
								skillAssignment
								.setClassification(curSkillAssignment
										.getClassification());
							}
							else
							skillAssignment
									.setClassification(Integer
											.parseInt(dropdownVal));

							skillAssigns.add(skillAssignment);
						}
					}
					empTemplateShiftAssignments.put(empID, skillAssigns);
				}
			} else {
				// In add mode no template has existing assignments to fall back on, so the
				// proficiency, priority and classification values are parsed directly and "*" is
				// not handled.
				HashSet<SkillAssignment> skillAssigns = new HashSet<SkillAssignment>();				
				// Assume there is only one resource since it's new here
				ID empID = new ID(-1);

				for (int i = 0; i < skillIDs.length; i++) {
					ID id = skillIDs[i];
					SkillAssignment skillAssignment = new SkillAssignment();
					skillAssignment.setSkillID(id);
					skillAssignment.setWorkResourceID(empID);

					// read proficiency
					FormInputPC proficiencyPC = new FormInputPC(
							getRequestContext());
					proficiencyPC.reset(pc_skills.getName() + "_" + id
							+ "_proficiencyPC", "0.0", 1, true);
					proficiencyPC.setAutoExtractParamEnabled(true);
					proficiencyPC.extractParameters(getRequestContext()
							.getRequest());
					if (proficiencyPC.getInputValue() == null) {
						skillAssignment.setProficiency(0.0);
					} else {
						double val = Double.parseDouble(proficiencyPC
								.getInputValue());
						skillAssignment.setProficiency(val);
					}
					// read priority
					FormInputPC priorityPC = new FormInputPC(
							getRequestContext());
					priorityPC.reset(pc_skills.getName() + "_" + id
							+ "_priorityPC", "0", 2, true);
					priorityPC.setAutoExtractParamEnabled(true);
					priorityPC.extractParameters(getRequestContext()
							.getRequest());
					if (priorityPC.getInputValue() == null) {
						skillAssignment.setPriority(0);
					} else {
						int val = Integer.parseInt(priorityPC
								.getInputValue());
						skillAssignment.setPriority(val);
					}
					// read classification
					String dropdownName = SELECTION_CLASSIFICATION_FN
							+ "_" + id.toString();
					String dropdownVal = getRequestContext().getRequest()
							.getParameter(dropdownName);
					skillAssignment.setClassification(Integer
							.parseInt(dropdownVal));

					skillAssigns.add(skillAssignment);
				}
				empTemplateShiftAssignments.put(empID, skillAssigns);
			}
	    }
		
	}
	
	/**
	 * Gets the one instance for the appropriate PageModel from the RequestContext.
	 * 
	 * @param context
	 *            The RequestContext for the request being serviced
	 */
	public static StaffingProfilesFormPM getInstance (RequestContext context) {
		return PageModel.getInstance(context, StaffingProfilesFormPM.class);
	}


	/**
	 * Null shapes sort before non-null ones, and two names are compared with the localizer's
	 * collator, so the order follows the user's locale.
	 */
	private class WorkPatternNameComparator implements Comparator<ShiftPattern> {
		public int compare(ShiftPattern first, ShiftPattern second) {
			
			if ( first == null && second == null)
				return 0; //equals		
			if ( first == null && second != null)
				return -1;
			else if ( second == null && first != null)
				return 1;
			else			
				return m_localizer.getCollator().compare(first.getName(), second.getName());
		}
	}

	
	/**
	 * Registers the component as a child of this page model before adding it to the form. The
	 * select rows built by HtmlUtil are added to pc_form directly instead.
	 */
	private void addRow(String label, PageComponent pc){
		addChildComponent(pc); //register as component
		pc_form.addRow(label, pc); //add to form
	}
	
	/**
	 * Groups every template's skill assignments by Skill, looking up each skill through the skill
	 * manager; an assignment whose lookup throws is left out. A skill is then marked common when
	 * its set holds as many assignments as there are templates. For example, with three templates,
	 * a skill found in all three is common and one found in two is not.
	 */
	private HashMap<Skill, HashSet<SkillAssignment>> getSkillAssignments() {
        HashMap<Skill, HashSet<SkillAssignment>> skills = new HashMap<Skill, HashSet<SkillAssignment>>();
        for (EmployeeTemplate sp : empTemplates) {
        	List<SkillAssignment> skillAssignments = sp.getSkillAssignments();
            for (SkillAssignment sa : skillAssignments) {
            	ID id = sa.getSkillID();
            	try {
            		Skill skill = WfmManagerFactory.getSkillManager(m_context.isInWhatIfMode()).getSkillByID(id);
            		HashSet<SkillAssignment> set = skills.get(skill);
            		if (set == null) {
            			set = new HashSet<SkillAssignment>();
            			skills.put(skill, set);
            		}
            		set.add(sa);
            	} catch (Exception e) {
            		//ignore missing skill
            	}
            }
        }
        //now must figure out the multi edit mode common skills
        for (Skill skill : skills.keySet()) {
        	HashSet<SkillAssignment> set = skills.get(skill);
        	//skill is common to all employee template if there are as many skill assignments as templates
        	skill.setMultiEditCommon(set.size() == empTemplates.size());
        }
        return skills;
	}
	/**
	 * Builds the inverse of each template's rule list, mapping each rule ID to the templates that
	 * carry it; an empty template list gives an empty map.
	 */
	private HashMap<ID, HashSet<EmployeeTemplate>> getAssignmentRules() {
        HashMap<ID, HashSet<EmployeeTemplate>> skills = new HashMap<ID, HashSet<EmployeeTemplate>>();
        for (EmployeeTemplate sp : empTemplates) {
        	List<ID> assignmentRuleIDs = sp.getAssignmentRuleIDs();
            for (ID id : assignmentRuleIDs) {
        		HashSet<EmployeeTemplate> set = skills.get(id);
        		if (set == null) {
        			set = new HashSet<EmployeeTemplate>();
        			skills.put(id, set);
        		}
        		set.add(sp);
            }
        }
        return skills;
	}
	
	private HashMap<VTOEvent, Set<ShiftPattern.StartTime>> getVTOEvents() {
		HashMap<VTOEvent, Set<ShiftPattern.StartTime>> retVal = new HashMap<VTOEvent, Set<ShiftPattern.StartTime>>();
		HashMap<ID, ShiftPattern.StartTime> startTimes = new HashMap<ID, ShiftPattern.StartTime>();
		return retVal;
	}
	
	/**
	 * The returned list is a new ArrayList holding the same template objects, so those templates
	 * are changed in place. In add mode a single new template is created. Each field is applied
	 * only when it is present and not "*" or -1.
	 */
	public  Collection<EmployeeTemplate> getEmployeeTemplates(RequestContext context) throws BbmFinderException {
		Collection<EmployeeTemplate> ret = new ArrayList<EmployeeTemplate> (empTemplates);
		//add new item if there are none
		if ( ret.isEmpty() )
			ret.add(new EmployeeTemplate());

		for (EmployeeTemplate et : ret) {
			String name = pc_name.getInputValue();
			if ( name != null && !name.equals("*") )
				et.setName(pc_name.getInputValue());
			String wage = pc_wage.getInputValue();
			if ( wage != null && !wage.equals("*")){
				// Wage and proficiency text is converted from the user's locale format before
				// Double.parseDouble, because the form displays them with
				// m_localizer.formatNumber.
				String dbTempStr = FormInputPC.convertLocalizedRealNumberAsString(wage, context.getLocalizer());
				et.setWage(Double.parseDouble(dbTempStr));
			}
			String strOrgID = context.getParameter(FN_ORGANIZATION);
			if (strOrgID != null && !strOrgID.equals("*") && strOrgID.compareTo("-1") != 0)
				et.setOrganizationID(new ID(strOrgID));
			// Only the -1 placeholder is skipped for the work pattern, since the "*" option of
			// that select carries the value "-1". A chosen pattern replaces the whole shift
			// pattern list with one entry.
			String strWPID = context.getParameter(FN_WORKPATTERN);
			if (strWPID != null && strWPID.compareTo("-1") != 0) {
				ArrayList <ID> wpIDs = new ArrayList<ID>();
				wpIDs.add(new ID (strWPID));
				et.setShiftPatterns (wpIDs);
			}

			String proficiency= FormInputPC.convertLocalizedRealNumberAsString( pc_proficiency.getInputValue(), 
					context.getLocalizer());
			if ( proficiency != null && !proficiency.equals("*"))
				et.setProficiency(Double.parseDouble(proficiency));
			String chatsessions=pc_chatSessions.getInputValue();
			if ( chatsessions != null && !chatsessions.equals("*"))
				et.setChatSessions(Integer.parseInt(chatsessions));

			//Skill Assignments
			HashSet<SkillAssignment> assigns = null;
			// A template without an ID reads the entries stored under ID -1. A null result, which
			// happens when no postback parsing ran, leaves the template's own lists unchanged.
			if (et.getID() == null) {
				assigns = empTemplateShiftAssignments.get(new ID(-1));
			} else {
				assigns = empTemplateShiftAssignments.get(et.getID());
			}
			if (assigns!=null) {
				et.setSkillAssignments(assigns);
			}			
			//Assignment Rules
			HashSet<ID> assignmentRules = null;
			if (et.getID() == null) {
				assignmentRules = empTemplateAssignments.get(new ID(-1));
			} else {
				assignmentRules = empTemplateAssignments.get(et.getID());
			}
			if (assignmentRules!=null) {
				et.setAssignmentRuleIDs(assignmentRules);
			}			
		}
		
		return ret;
	}


	/**
	 * Compares every template's wage with the first one by exact double equality; an empty list
	 * gives false. For example, wages 10.0 and 10.0 give false, while 10.0 and 12.5 give true.
	 */
	private boolean isWageMultiValue() {
		boolean ret = false;
		if ( empTemplates.size() > 0 ) {
			EmployeeTemplate et = empTemplates.iterator().next();
			double wage = et.getWage();
			for (EmployeeTemplate et2 : empTemplates ) {
				if ( et2.getWage() != wage) {
					ret = true;
					break;
				}
			}
		}
		return ret;
	}

	/**
	 * Compares each template's organization ID with the first template's using equals on each
	 * template's own ID.
	 */
	private boolean isOrgMultiValue() {
		boolean ret = false;
		if ( empTemplates.size() > 0 ) {
			EmployeeTemplate et = empTemplates.iterator().next();
			ID orgID = et.getOrganizationID();
			for (EmployeeTemplate et2 : empTemplates ) {
				if ( !et2.getOrganizationID().equals(orgID)) {
					ret = true;
					break;
				}
			}
		}
		return ret;
	}
	
	/**
	 * Only the first shift pattern of each template is compared, so patterns [5,9] and [5] count
	 * as the same value.
	 */
	private boolean isWPMultiValue() {
		boolean ret = false;
		if ( empTemplates.size() > 0 ) {
			EmployeeTemplate et = empTemplates.iterator().next();
			List<ID> spIDs = et.getShiftPatterns();
			ID spID = spIDs.iterator().next();
			for (EmployeeTemplate et2 : empTemplates ) {
				List<ID> shiftPatternIDs = et2.getShiftPatterns();
				ID spID2 = shiftPatternIDs.iterator().next();
				if ( !spID2.equals(spID)) {
					ret = true;
					break;
				}
			}
		}
		return ret;
	}

	/**
	 * Exact double comparison against the first template's proficiency; an empty list gives false.
	 */
	private boolean isProficiencyMultiValue() {
		boolean ret = false;
		if ( empTemplates.size() > 0 ) {
			EmployeeTemplate et = empTemplates.iterator().next();
			double proficiency = et.getProficiency();
			for (EmployeeTemplate et2 : empTemplates ) {
				if ( et2.getProficiency() != proficiency) {
					ret = true;
					break;
				}
			}
		}
		return ret;
	}

	/**
	 * Integer comparison of chat sessions against the first template's value; an empty list gives
	 * false.
	 */
	private boolean isChatMultiValue() {
		boolean ret = false;
		if ( empTemplates.size() > 0 ) {
			EmployeeTemplate et = empTemplates.iterator().next();
			int chat = et.getChatSessions();
			for (EmployeeTemplate et2 : empTemplates ) {
				if ( et2.getChatSessions() != chat) {
					ret = true;
					break;
				}
			}
		}
		return ret;
	}

	/**
	 * Returns 0.00 until initForm has created the wage field; otherwise it parses the field's
	 * current input text.
	 */
	public double getWageAmount () {
		double amount = 0.00;
		if (pc_wage != null)
			amount = Double.parseDouble(pc_wage.getInputValue());
		return  amount;
	}
	
	
    /**
     * A new template gets a submit button for CREATE_NEW_ACTION. An existing template used in a
     * schedule gets a plain JS button that calls showIsPageDirtyConfirmSaveMessage; any other
     * existing template submits SAVE_ACTION directly. A read-only form only gets a Done button
     * that submits CANCEL_ACTION.
     */
    protected void initToolbar() {
        if (m_isFormEditable) {
            if (isNew()) {
                m_toolbar.addValidateSubmitTextButton("CREATE_NEW_ACTION", i18n(m_common_bundle,
                        "TOOLBAR_SAVE"), !m_initFailure);
            } else {
            	if(isTemplatesUsedInExistingSchedule){
            		//in this case, only render save button and by clicking on it, call the statement "showIsPageDirtyConfirmSaveMessage()" defined in "getCustomJavaScript()" function		
            		ToolbarTextButton saveButton = m_toolbar.createJSButton("", i18n(m_common_bundle,"TOOLBAR_SAVE"), 
                			!m_initFailure, "showIsPageDirtyConfirmSaveMessage()");
            		m_toolbar.addToolbarElement(saveButton);
            	} else {
            		m_toolbar.addValidateSubmitTextButton("SAVE_ACTION", i18n(m_common_bundle,
                            "TOOLBAR_SAVE"), !m_initFailure);
            	}
            }
            
            if (m_isCancelBtnShown) {
                m_toolbar.addConfirmSubmitTextButton("CANCEL_ACTION", i18n(m_common_bundle,
                        "TOOLBAR_CANCEL"), true);
            }
            m_toolbar.addResetTextButton("RESET_ACTION", i18n(m_common_bundle, "TOOLBAR_RESET"),
                    true);
        } else {
            m_toolbar.addConfirmSubmitTextButton("CANCEL_ACTION", i18n(m_common_bundle,
                    "TOOLBAR_DONE"), true);
        }
    }
    
    /**
     * The generated function asks for confirmation only when the page is dirty. On OK it clears
     * the dirty flag and refreshes with SAVE_ACTION, and on a clean page it submits the main form
     * directly. The function is appended after the superclass script.
     */
    public String getCustomJavaScript() {
    	String str = "function showIsPageDirtyConfirmSaveMessage() {";
    	str += "\n if (pageMediator.isPageDirty()){";
	    str += "\n var isConfirm = window.confirm("+ CONFIRM_EDIT_STAFFING_PROFILE +");";
	    str += "\n if (isConfirm){";
	    str += "\n pageMediator.resetPageDirty(false)";
	    str += "\n pageMediator.refreshPageWithAction('SAVE_ACTION',true);";
	    str += "\n }";
	    str += "\n } else document.oFormMain.submit();";
	    str += "\n }";
    	return super.getCustomJavaScript() + " " + str;
    }
    
	/**
	 * Starts from the superclass result and adds level-3 page messages. A "*" value skips its own
	 * check, so in multi edit fields that differ are never range checked.
	 */
	public boolean validate(RequestContext context) {
		boolean retVal = super.validate();
		double dProficiency = 1.0;
		int nChat = 1;
		
		if (pc_proficiency != null && !pc_proficiency.getInputValue().equals("*")) {
				String dbTempStr = FormInputPC.convertLocalizedRealNumberAsString(pc_proficiency.getInputValue(), context.getLocalizer());
				dProficiency = Double.parseDouble(dbTempStr);
				// The range is inclusive 0.0 to 9.9. The negated comparisons also reject NaN,
				// because every comparison with NaN is false.
				if (!(dProficiency >= 0.0 ) || !(dProficiency<=9.9)) {		
					addPageMessage(3, m_localizer.i18n(m_bundle,"FS_STAFFING_PROFILES_PROFICIENCY_NOT_IN_RANGE"));
					retVal = false;
				}
				// Rounds to tenths and compares with the input. For 2.35 this gives round(23.5) =
				// 24, so 2.4 differs by -0.05 and is rejected; for 2.3 it gives 23, and 23 / 10.0
				// equals the parsed 2.3, so the input is accepted.
				int nProficiency = (int)Math.round(dProficiency * 10);
				double checkDecimal = dProficiency - nProficiency / 10.0;
				if (checkDecimal != 0){
					addPageMessage(3, m_localizer.i18n(m_bundle,"FS_STAFFING_PROFILES_PROFICIENCY_TOO_MANY_DECIMAL_POINTS"));
					retVal = false;
				}
		}
		if (pc_chatSessions!= null && !pc_chatSessions.getInputValue().equals("*")) {
				nChat = Integer.parseInt(pc_chatSessions.getInputValue());
				// The accepted chat range is 1 to 99, matching the client-side validator's 1 to
				// 99.
				if (nChat < 1 || nChat >= 100) {
					addPageMessage(3, m_localizer.i18n(m_bundle,"FS_STAFFING_PROFILES_CHAT_NOT_IN_RANGE"));
					retVal = false;
				}
		}
		return retVal;
	}
	

	/**
	 * The script runs in the skills table's row-removal hook and uses the id of the row being
	 * removed from that context. It looks up the row and removes the validators attached to its
	 * priority and proficiency fields.
	 */
	private static String getPreSkillRemovedJS() {
        StringBuffer js = new StringBuffer();
        js.append("var rowToRemove = skillsTable.getRowByUID(id);");
        js.append("removeValidators(skillsTable.getRowAttribute(rowToRemove, 'priorityFN'));");
        js.append("removeValidators(skillsTable.getRowAttribute(rowToRemove, 'proficiencyFN'));");
    
        return js.toString();
    }
}
