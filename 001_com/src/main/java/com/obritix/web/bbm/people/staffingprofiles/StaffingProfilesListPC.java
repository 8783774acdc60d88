/*
 * Renders employee templates as table rows, one row per template, under a header whose columns
 * line up with the cells each row adds. The constructor stores the by-organization flag and the
 * organization map, creates one shared form input, then builds the rows and the header. Row
 * building resolves shift patterns, assignment rules and skills through manager lookups and caches
 * each by ID for the call, so repeated IDs are fetched once. A lookup that throws is logged rather
 * than raised, so the row is still added. Subclasses can set per-row attributes through
 * setRowAttributes.
 */
package com.obritix.web.bbm.people.staffingprofiles;

import com.obritix.common.datatypes.ID;
import com.obritix.common.localization.Localizer;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.skill.ejb.SkillManager;
import com.obritix.ejb.bbm.skill.model.Skill;
import com.obritix.ejb.bbm.skill.model.SkillAssignment;
import com.obritix.ejb.bbm.workresource.model.EmployeeTemplate;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workrules.ejb.WorkRuleManager;
import com.obritix.ejb.bbm.workrules.model.ComplexWorkRule;
import com.obritix.ejb.bbm.workrules.model.ShiftPattern;
import com.calbeno.ejb.wfm.WfmManagerFactory;
import com.fenlevo.web.uif.data.wrapper.NumberWrapper;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.MultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.form.FormInputPC;
import com.fenlevo.web.uif.pagecomponent.list.InsertableMultiColListPC;
import com.fenlevo.web.uif.pagecomponent.table.TableHeaderPC;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import weblogic.wsee.util.StringUtil;

public class StaffingProfilesListPC extends InsertableMultiColListPC {
	private static final long serialVersionUID = 1L;

	/**
	 * One input component shared by every editable cell. It is reset and re-rendered for each
	 * cell, so its HTML has to be taken before the next call reuses it.
	 */
	protected FormInputPC m_formInputPC;
	/**
	 * When false, both the header and every row get four extra agent-ratio and agent-count
	 * columns; when true they are left out.
	 */
	private boolean isByOrg;
	/**
	 * Maps an organization ID to its organization, used to show each row's organization name.
	 */
	private Map<ID, Organization> orgMap = null;

	public StaffingProfilesListPC(RequestContext context, Collection<EmployeeTemplate> empTemplates,
			TimeZone optimizationTargetTimeZone, boolean isByOrg, Map<ID, Organization> orgMap, Map<ID, Campaign> campaignMap) {
		super(context);
		// These fields and the form input must be set before initRows runs, because row building
		// reads isByOrg and orgMap and renders its editable cells through m_formInputPC.
		this.isByOrg = isByOrg;
		this.orgMap = orgMap;

		m_formInputPC = new FormInputPC(context);

		addChildComponent(m_formInputPC);

		initRows(empTemplates);
		initHeader();
	}

	/**
	 * Adds eight columns always and four more when not by organization, in the same order initRows
	 * adds cells. Changing one order without the other misaligns the table.
	 */
	private void initHeader() {
		TableHeaderPC header = getHeader();
		Localizer localizer = m_context.getLocalizer();
		header.setPartialSortable(true);
		header.addColumnHeaderData("FS_STAFFING_PROFILES_NAME", localizer
				.i18n("com.obritix.web.bbm.l10n.BbmWebBundle", "FS_STAFFING_PROFILES_NAME"),
				true);

		header.addColumnHeaderData("FS_STAFFING_PROFILES_WP", localizer.i18n(
				"com.obritix.web.bbm.l10n.BbmWebBundle", "FS_STAFFING_PROFILES_WP"), true);

		header
				.addColumnHeaderData("FS_STAFFING_PROFILES_Org", localizer
						.i18n("com.obritix.web.bbm.l10n.BbmWebBundle",
								"FS_STAFFING_PROFILES_Org"), true);

		header
				.addColumnHeaderData("FS_STAFFING_PROFILES_WAGE", localizer
						.i18n("com.obritix.web.bbm.l10n.BbmWebBundle",
								"FS_STAFFING_PROFILES_WAGE"), true);
		
		header
				.addColumnHeaderData("FS_STAFFING_PROFILES_PROFICIENCY", localizer
						.i18n("com.obritix.web.bbm.l10n.BbmWebBundle",
								"FS_STAFFING_PROFILES_PROFICIENCY"), true);

		header
		.addColumnHeaderData("FS_STAFFING_PROFILES_CHAT_SESSION", localizer
				.i18n("com.obritix.web.bbm.l10n.BbmWebBundle",
						"FS_STAFFING_PROFILES_CHAT_SESSION"), true);

		header
				.addColumnHeaderData("FS_STAFFING_PROFILES_ASSIGNMENT_RULES",
						localizer.i18n("com.obritix.web.bbm.l10n.BbmWebBundle",
								"FS_STAFFING_PROFILES_ASSIGNMENT_RULES"), true);
		
		header
				.addColumnHeaderData("FS_STAFFING_PROFILES_SKILLS",
						localizer.i18n("com.obritix.web.bbm.l10n.BbmWebBundle",
								"FS_STAFFING_PROFILES_SKILLS"), true);

		if (!isByOrg) {
			header.addColumnHeaderData("FS_STAFFING_PROFILES_MANIMUM_AGENT_RATIO",
					localizer.i18n("com.obritix.web.bbm.l10n.BbmWebBundle",
							"FS_STAFFING_PROFILES_MANIMUM_AGENT_RATIO"), true);

			header.addColumnHeaderData(
					"FS_STAFFING_PROFILES_MAXIMUM_AGENT_RATIO", localizer.i18n(
							"com.obritix.web.bbm.l10n.BbmWebBundle",
							"FS_STAFFING_PROFILES_MAXIMUM_AGENT_RATIO"), true);

			header
					.addColumnHeaderData(
							"FS_STAFFING_PROFILES_MANIMUM_AGENTS", localizer
									.i18n("com.obritix.web.bbm.l10n.BbmWebBundle",
											"FS_STAFFING_PROFILES_MANIMUM_AGENTS"),
							true);

			header
					.addColumnHeaderData(
							"FS_STAFFING_PROFILES_MAXIMUM_AGENTS", localizer
									.i18n("com.obritix.web.bbm.l10n.BbmWebBundle",
											"FS_STAFFING_PROFILES_MAXIMUM_AGENTS"),
							true);
		}

		ArrayList<String> sortColumns = new ArrayList<String>();
		sortColumns.add("LIST_HEADER_NAME");
		header.setDefaultSortColumns(sortColumns);

	}

	/**
	 * Builds one row per template and appends it to the list model from the superclass. The three
	 * maps cache shift patterns, complex work rules and skills by ID for this call only, so
	 * templates that share an ID cost one lookup.
	 */
	private void initRows(final Collection<EmployeeTemplate> empTemplates) {
		Collection<MultiColumnNodeData> rows = super.getListModel();

		WorkRuleManager wrm = null;
		SkillManager skillManager = null;

		Map<ID, ShiftPattern> mapIDShiftPattern = new HashMap<ID, ShiftPattern>();
		Map<ID, ComplexWorkRule> mapIDComplexWorkRule = new HashMap<ID, ComplexWorkRule>();
		Map<ID, Skill> mapIDSkill = new HashMap<ID, Skill>();
		// If a manager cannot be obtained the error is only logged. Later lookups through that
		// manager then throw inside their own try blocks and leave those cells empty.
		try {
			wrm = WfmManagerFactory.getWorkRuleManager(m_context
					.isInWhatIfMode());
			skillManager = WfmManagerFactory.getSkillManager(m_context.isInWhatIfMode());
		} catch (Exception e) {
			log.error(
					"An exception occurred when initializing WorkRuleManager or SkillManager for StaffingProfilesListPC",
					e);
		}

		for (EmployeeTemplate empTemplate : empTemplates) {
			// Each row is keyed by its template's ID.
			DefaultMultiColumnNodeData rowData = new DefaultMultiColumnNodeData(
					empTemplate.getID());

			rowData.add(empTemplate.getName());

			// work pattern
			String shiftPatternName = "";
			try {
				ShiftPattern sp = null;
				// Only the first shift pattern is shown. An empty list makes next() throw
				// NoSuchElementException, which the catch below turns into an empty cell.
				List<ID> shiftPatterns = empTemplate.getShiftPatterns();
				ID idShiftPattern = shiftPatterns.iterator().next();
				if (idShiftPattern != null) {

					sp = mapIDShiftPattern.get(idShiftPattern);

					// On a cache miss a single-ID batch is fetched, and its first result is cached
					// under the returned pattern's own ID.
					if (sp == null) {
						sp = wrm.getShiftPatternsByIDs(
								Collections.singleton(idShiftPattern))
								.iterator().next();

						mapIDShiftPattern.put(sp.getID(), sp);
					}

					shiftPatternName = sp
							.getName();
				}

			} catch (Exception e) {
				log
						.error(
								"An exception occurred when initializing data for StaffingProfilesListPC",
								e);
			}
			rowData.add(shiftPatternName);

			// organization
			ID orgID = empTemplate.getOrganizationID();
			// A template without an organization ID is shown as local.
			if (orgID != null) {
				Organization o = orgMap.get(empTemplate.getOrganizationID());
				rowData.add(o.getName());
			} else {
				rowData.add("local");
			}

			// wage
			rowData.add(m_localizer.formatNumber(empTemplate.getWage(), 2));

			// Proficiency
			double iProficiency = empTemplate.getProficiency();
			rowData.add(m_localizer.formatNumber(iProficiency, 1));
			
			//chat session
			int iChatSession = empTemplate.getChatSessions();
			rowData.add(String.valueOf(iChatSession));

			// assignment rules
			List<ID> ids = empTemplate.getAssignmentRuleIDs();
			String rules = "";
			try {
				// Assignment rules take three passes: collect the IDs not yet cached, fetch all
				// misses in one batch call, then join the names from the cache. For IDs [A, B]
				// with A cached from an earlier row, only B is fetched and the cell reads
				// nameA,nameB.
				List<ID> missCache = new ArrayList<ID>(ids.size());
				for (Iterator<ID> it = ids.iterator(); it.hasNext();) {
					ID id = it.next();
					if (!mapIDComplexWorkRule.containsKey(id)) {

						missCache.add(id);
					}
				}

				if (!missCache.isEmpty()) {
					Collection<ComplexWorkRule> wrs = wrm
							.getComplexWorkRulesByIDs(missCache);
					for (Iterator it = wrs.iterator(); it.hasNext();) {

						ComplexWorkRule rule = (ComplexWorkRule) it.next();
						mapIDComplexWorkRule.put(rule.getID(), rule);
					}
				}

				for (Iterator it = ids.iterator(); it.hasNext();) {
					ID id = (ID) it.next();
					// A comma is added only once rules already holds text, so the joined list has
					// no leading separator.
					if(!StringUtil.isEmpty(rules)) rules += ",";
					rules += mapIDComplexWorkRule.get(id)
							.getName();
				}
			} catch (Exception e) {
				log
						.error(
								"An exception occurred when initializing data for StaffingProfilesListPC",
								e);
			}
			rowData.add(rules);
			
			//skills
			List<SkillAssignment> skillAssignments = empTemplate.getSkillAssignments();
			String skills = "";
			for(SkillAssignment skillAssignment : skillAssignments){
				ID id = skillAssignment.getSkillID();
				// Each skill has its own try, so a lookup that throws is logged and only that
				// skill is left out while the other names are still joined.
				try{
					Skill skill = mapIDSkill.get(id);
					if(skill == null){
						skill = skillManager.getSkillByID(id);
						mapIDSkill.put(id, skill);
					}
					if(!StringUtil.isEmpty(skills)) skills += ",";
					skills += skill.getName();
				} catch (Exception e) {
					log
							.error(
									"An exception occurred when initializing data for StaffingProfilesListPC",
									e);
				}
			}
			
			rowData.add(skills);

			// These four cells use fixed values: 0 % and 0 as plain text, and editable inputs
			// prefilled with 100 and 9999.
			if (!isByOrg) {
				rowData.add("0 %");

				rowData.add(getMaxAgentRatioUI("test", 100, true));

				rowData.add("0");

				rowData.add(getMaxAgentsUI("test", 9999, true));

			}
			// The row is added to the model before setRowAttributes runs, so overrides see a row
			// that is already in the list.
			rows.add(rowData);

			setRowAttributes(rowData, empTemplate);
		}
	}

	/**
	 * Hook called once per row after the row is added. It does nothing here, and subclasses
	 * override it to set row attributes.
	 */
	protected void setRowAttributes(DefaultMultiColumnNodeData rowData, EmployeeTemplate empTemplate){}

	/**
	 * Returns a NumberWrapper that keeps the numeric value together with its display text.
	 * Editable cells render the shared input at size 5 with lower limit 0, prefilled with the
	 * value; others show the localized number.
	 */
	protected NumberWrapper getMaxAgentsUI(String rowID, int agents,
			boolean isEditable) {
		String sAgents = "";
		if (isEditable) {
			m_formInputPC.reset();
			m_formInputPC.setSize(5);
			m_formInputPC.setInputType(2);
			m_formInputPC.setInputValue(String.valueOf(agents));
			m_formInputPC.setLowerLimit(0);
			m_formInputPC.initForDisplay();
			sAgents = m_formInputPC.getHtmlDisplay();
		} else {
			sAgents = m_localizer.formatNumber(agents);
		}

		return new NumberWrapper(agents, sAgents);

	}

	/**
	 * Works like getMaxAgentsUI but appends " %" after the editable input. The read-only branch
	 * shows the bare number without a percent sign.
	 */
	protected NumberWrapper getMaxAgentRatioUI(String rowID, int agents,
			boolean isEditable) {
		String sAgents = "";
		if (isEditable) {
			m_formInputPC.reset();
			m_formInputPC.setSize(5);
			m_formInputPC.setInputType(2);
			m_formInputPC.setInputValue(String.valueOf(agents));
			m_formInputPC.setLowerLimit(0);
			m_formInputPC.initForDisplay();

			String percentString = " %";

			sAgents = m_formInputPC.getHtmlDisplay() + percentString;
		} else {
			sAgents = m_localizer.formatNumber(agents);
		}

		return new NumberWrapper(agents, sAgents);
	}
}
