/*
 * Returns the HTML of new table rows for inline editing of a staffing profile. The caller sends a
 * type, a list of IDs, and the values for priority, proficiency and classification. For the skill
 * type it loads the skills by ID and renders one SkillsInlineEditPC row per skill, built from a
 * new SkillAssignment that carries the submitted values. For the assignmentRule type it loads
 * complex work rules and renders them through AssignmentRulesInlineEditPC. The finally block
 * always writes out the rows built so far as the response body, even after a failure sets status
 * 500.
 */
package com.obritix.web.bbm.people.staffingprofiles;

import com.obritix.common.datatypes.ID;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.skill.model.Skill;
import com.obritix.ejb.bbm.skill.model.SkillAssignment;
import com.obritix.ejb.bbm.workresource.model.EmployeeTemplate;
import com.obritix.ejb.bbm.workrules.model.ComplexWorkRule;
import com.calbeno.ejb.wfm.WfmManagerFactory;
import com.fenlevo.web.uif.base.RequestHandler;
import com.fenlevo.web.uif.pagecomponent.form.FormInputPC;
import com.fenlevo.web.uif.system.RequestContext;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;

public class InlineEditComponentStaffingProfileRH extends RequestHandler {

	/**
	 * The PARAM_* constants name the request parameters read in processRequest, and SKILL and
	 * ASSIGNMENTRULE are the two values of the type parameter that produce output; any other type
	 * yields an empty body.
	 */
	public static String URL = "inline_edit_component";
	public static String PARAM_TYPE = "type";
	public static String PARAM_IDS = "ids";
	public static String PARAM_PROFICIENCY = "proficiency";
	public static String PARAM_PRIORITY = "priority";
	public static String PARAM_CLASSIFICATION = "classificationid";
	public static String SKILL = "skill";
	public static String ASSIGNMENTRULE = "assignmentRule";

	public void processRequest(RequestContext context) throws Exception {
		// Parameters passed from client which represent rows ids and components types
		String ids = context.getParameter(PARAM_IDS);
		String type = context.getParameter(PARAM_TYPE);
		String proficiency = context.getParameter(PARAM_PROFICIENCY);
		String priority = context.getParameter(PARAM_PRIORITY);
		String classificationid = context.getParameter(PARAM_CLASSIFICATION);

		// Formed components for respective rows
		StringBuffer response = new StringBuffer();

		try {
			// The two branches are separate ifs, but a type can equal only one of the constants,
			// so at most one of them runs.
			if (SKILL.equals(type)) {
				HashMap<Skill, HashSet<SkillAssignment>> emptySkillAssignments = new HashMap<Skill, HashSet<SkillAssignment>>(0);
				Collection<ID> idColl = StringUtil.parseIDStringToCollection(ids);
				// ID entries equal to "undefined" are dropped before the lookup, so they never
				// reach the skill or rule manager.
				Collection<ID> idCol = deleteUndefined(idColl);
				// The component gets an empty assignment map because here it serves only to render
				// single rows through getRowHtml.
				SkillsInlineEditPC pc_skillInlineEditPC = new SkillsInlineEditPC(context, "skillsTable", emptySkillAssignments, false, null, null);
				Collection<Skill> skills = WfmManagerFactory.getSkillManager(context.isInWhatIfMode()).getSkillsByIDs(idCol);
				// The skills are fetched before this check, but with no usable IDs left no rows
				// are appended and the body stays empty.
				if (idCol.size() > 0) {
					for (Skill skill : skills) {
						SkillAssignment skillAssign = new SkillAssignment();
						skillAssign.setSkillID(skill.getID());
						// A null or non-numeric priority makes Integer.parseInt throw, which leads
						// to the catch block and status 500.
						skillAssign.setPriority((Integer.parseInt(priority)));
						// The proficiency text arrives in the user's localized number form and is
						// converted first so that Double.parseDouble can read it.
						String dbTempStr = FormInputPC.convertLocalizedRealNumberAsString(proficiency, context.getLocalizer());
						skillAssign.setProficiency(Double.parseDouble(dbTempStr));
						// Every row built in this loop shares the same priority, proficiency and
						// classification; only the skill ID differs.
						skillAssign.setClassification(Integer.parseInt(classificationid));
						response.append(pc_skillInlineEditPC.getRowHtml(skillAssign));
					}
				}
			}
			if (ASSIGNMENTRULE.equals(type)) {
				HashMap<ID, HashSet<EmployeeTemplate>> emptySkillAssignments = new HashMap<ID, HashSet<EmployeeTemplate>>(0);
				Collection<ID> idColl = StringUtil.parseIDStringToCollection(ids);
				Collection<ID> idCol = deleteUndefined(idColl);
				AssignmentRulesInlineEditPC pc_ruleInlineEditPC = new AssignmentRulesInlineEditPC(context, "assignmentRuleTable", null, emptySkillAssignments, false, null);
				Collection<ComplexWorkRule> rules = WfmManagerFactory.getWorkRuleManager().getComplexWorkRulesByIDs(idCol);
				if (idCol.size() > 0) {
					for (com.obritix.ejb.bbm.workrules.model.ComplexWorkRule rule : rules) {
						response.append(pc_ruleInlineEditPC.getRowHtml(rule));
					}
				}
			}
		} catch (Exception ex) {
			// Rows appended before the exception are still written, because the finally block runs
			// after this return.
			context.getResponse().setStatus(500);
			return;
		} finally {
			// Return response to javascript
			context.getResponse().setContentType("text/html; charset=UTF-8");
			PrintWriter responseWriter = context.getResponse().getWriter();
			responseWriter.write(response.toString());
			responseWriter.close();
		}

	}

	/**
	 * Builds a new list and leaves the input untouched, keeping order and duplicates; for example,
	 * parsed IDs [a, undefined, b] come back as [a, b].
	 */
	private Collection<ID> deleteUndefined(Collection<ID> col) {
		Collection<ID> idCol = new ArrayList<ID>();
		ID undefined = new ID("undefined");
		for (ID id : col) {
			if (!id.equals(undefined)) {
				idCol.add(id);
			}
		}
		return idCol;
	}

}
