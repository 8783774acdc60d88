/*
 * Builds employee work-rule test data and the name/value pairs that stand for an employee
 * work-rule form submission. createAndSaveRotation stores two new work patterns and a rotation for
 * the context's organization, then reads the rotation back. The four create...Params methods each
 * add one form section (hours, work patterns, assignment rules, rotations) to a list the caller
 * supplies and shares across calls. Each section has its own branch for when the rule has no data
 * for it. The two private helpers supply the added-row and edited flags for the rotation section.
 */
package com.calbeno.systemtest.utils.user.employees.workrules;

import com.obritix.common.datatypes.LocalDate;
import com.obritix.ejb.bbm.empworkrule.model.WorkResourceComplexWorkRule;
import com.obritix.ejb.bbm.empworkrule.model.WorkResourceMinMaxHour;
import com.obritix.ejb.bbm.empworkrule.model.WorkResourceRotation;
import com.obritix.ejb.bbm.empworkrule.model.WorkResourceWorkPattern;
import com.obritix.ejb.bbm.workrules.model.Rotation;
import com.obritix.ejb.bbm.workrules.model.ShiftPattern;
import com.gargoylesoftware.htmlunit.util.NameValuePair;
import com.calbeno.systemtest.utils.context.employees.workrules.EmpWorkRuleContext;
import com.calbeno.systemtest.utils.workadministration.workrule.rotations.RotationFactory;
import com.calbeno.systemtest.utils.workadministration.workrule.rotations.RotationsPersistenceUtils;
import com.calbeno.systemtest.utils.workadministration.workrule.workpatterns.WorkPatternsFactory;
import com.calbeno.systemtest.utils.workadministration.workrule.workpatterns.WorkPatternsPersistenceUtils;
import com.calbeno.test.utils.DateUtils;
import com.calbeno.test.utils.GuidUtils;
import com.fenlevo.web.uif.util.js.JSUtil;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Stateless holder of static helpers; every method works only on its arguments.
 */
public class EmpWorkRuleUtils {

	/**
	 * Saves two patterns, builds a rotation over them, saves it, then finds it again by its unique
	 * generated name among the organization's rotations. The result is the stored rotation as read
	 * back, not the local object; it is null if no rotation with that name is found.
	 */
	public static Rotation createAndSaveRotation(EmpWorkRuleContext empContext) throws Exception {
		ShiftPattern wp1 = WorkPatternsPersistenceUtils.save(
				WorkPatternsFactory.createWorkPattern(empContext.getOrganization().getID(), GuidUtils.createGuidName("wp1"), "wpDescription1"));
		ShiftPattern wp2 = WorkPatternsPersistenceUtils.save(
				WorkPatternsFactory.createWorkPattern(empContext.getOrganization().getID(), GuidUtils.createGuidName("wp2"), "wpDescription2"));

		String rotationName = GuidUtils.createGuidName("SelectMultipleEmplRotationTest");
		// Sorting by name fixes the pattern order inside the rotation so it does not depend on the
		// order the patterns were created in.
		List<ShiftPattern> patterns = Stream.of(wp1, wp2).sorted(Comparator.comparing(ShiftPattern::getName)).collect(Collectors.toList());
		LocalDate alignmentDate = DateUtils.generateAlignmentDate(empContext.getOrganization().getWeekStartDay());

		Rotation rotation = RotationFactory.createRotation(rotationName, empContext.getOrganization().getID(), alignmentDate, patterns);
		RotationsPersistenceUtils.save(rotation);

		List<Rotation> rotations = RotationsPersistenceUtils.getRotationsByOrgId(empContext.getOrganization().getID());
		return rotations.stream().filter(r -> r.getName().equals(rotationName)).findFirst().orElse(null);
	}
	
	/**
	 * Appends the hours section, turning each minute value into a time string with
	 * DateUtils.timeMinutesTo24HoursStr. Every value is sent as an __input pair followed by an
	 * __edited "true" pair. A rule with no min/max hours still sends the full field set, with
	 * "0:00" times and empty dates.
	 */
	public static void createWorkRuleHoursParams(EmpWorkRule empWorkRule, List<NameValuePair> params) {
		WorkResourceMinMaxHour hours = empWorkRule.getEmpMinMaxHour();
		if (hours != null) {
			params.add(new NameValuePair("hoursPC__minPaid__input", DateUtils.timeMinutesTo24HoursStr(hours.getMinMinutes())));
			params.add(new NameValuePair("hoursPC__minPaid__edited", "true"));
			params.add(new NameValuePair("hoursPC__maxPaid__input", DateUtils.timeMinutesTo24HoursStr(hours.getMaxMinutes())));
			params.add(new NameValuePair("hoursPC__maxPaid__edited", "true"));
			params.add(new NameValuePair("hoursPC__otPerDay__input", DateUtils.timeMinutesTo24HoursStr(hours.getMaxOTMinutesPerDay())));
			params.add(new NameValuePair("hoursPC__otPerDay__edited", "true"));
			params.add(new NameValuePair("hoursPC__otPerWeek__input", DateUtils.timeMinutesTo24HoursStr(hours.getMaxOTMinutesPerWeek())));
			params.add(new NameValuePair("hoursPC__otPerWeek__edited", "true"));
			params.add(new NameValuePair("hoursPC__vtoPerDay__input", DateUtils.timeMinutesTo24HoursStr(hours.getMaxVTOHoursPerDay())));
			params.add(new NameValuePair("hoursPC__vtoPerDay__edited", "true"));
			params.add(new NameValuePair("hoursPC__vtoPerWeek__input", DateUtils.timeMinutesTo24HoursStr(hours.getMaxVTOHoursPerWeek())));
			params.add(new NameValuePair("hoursPC__vtoPerWeek__edited", "true"));
			params.add(new NameValuePair("hoursPC__updateMode", "MODE_1"));
			// The date branches below add a second datesModified pair. It is "true" for an
			// open-ended rule and "false" when an end date is set, so the list holds two pairs
			// with that name.
			params.add(new NameValuePair("hoursPC__datesModified", "true"));

			// A null end time means no end date, which is sent as an empty string.
			if (hours.getEndTime() == null) {
				params.add(new NameValuePair("hoursPC__datesModified", "true"));
				params.add(new NameValuePair("hoursPC__endDate_input", ""));
			} else {
				params.add(new NameValuePair("hoursPC__datesModified", "false"));
				params.add(new NameValuePair("hoursPC__endDate_input", DateUtils.dateToString(hours.getEndTime())));
			}

			// A null start time is sent as an empty string rather than passed to the date
			// formatter.
			if (hours.getStartTime() == null) {
				params.add(new NameValuePair("hoursPC__startDate_input", ""));
			}else{
				params.add(new NameValuePair("hoursPC__startDate_input", DateUtils.dateToString(hours.getStartTime())));
			}
		}else {
			// Default section for a rule without hours, with zero limits and no dates.
			params.add(new NameValuePair("hoursPC__minPaid__input", "0:00"));
			params.add(new NameValuePair("hoursPC__minPaid__edited", "true"));
			params.add(new NameValuePair("hoursPC__maxPaid__input", "0:00"));
			params.add(new NameValuePair("hoursPC__maxPaid__edited", "true"));
			params.add(new NameValuePair("hoursPC__otPerDay__input", "0:00"));
			params.add(new NameValuePair("hoursPC__otPerDay__edited", "true"));
			params.add(new NameValuePair("hoursPC__otPerWeek__input", "0:00"));
			params.add(new NameValuePair("hoursPC__otPerWeek__edited", "true"));
			params.add(new NameValuePair("hoursPC__vtoPerDay__input", "0:00"));
			params.add(new NameValuePair("hoursPC__vtoPerDay__edited", "true"));
			params.add(new NameValuePair("hoursPC__vtoPerWeek__input", "0:00"));
			params.add(new NameValuePair("hoursPC__vtoPerWeek__edited", "true"));
			params.add(new NameValuePair("hoursPC__startDate_input", ""));
			params.add(new NameValuePair("hoursPC__updateMode", "MODE_1"));
			params.add(new NameValuePair("hoursPC__datesModified", "false"));
			params.add(new NameValuePair("hoursPC__endDate_input", ""));
		}
	}
	
	/**
	 * Appends the work-pattern table. Every pattern is listed both as an added row and as a
	 * current row, and each one then gets its own preference and date-range fields. A null pattern
	 * list gives an empty table.
	 */
	public static void createWorkRuleWorkPatternsParams(EmpWorkRule empWorkRule, List<NameValuePair> params) {

		List<WorkResourceWorkPattern> patterns = empWorkRule.getEmpWorkPatterns();
		if(patterns!=null) {
			// distinct() removes repeated pattern IDs from the ID lists only. The loop below still
			// adds a field set for each list entry, so a repeated pattern adds its pairs again.
			String ids = patterns.stream().map(p -> p.getWorkPattern().getID().toString()).distinct().collect(Collectors.joining(","));
			params.add(new NameValuePair("workPatternTable_addedRowIDs", ids));
			params.add(new NameValuePair("workPatternTable_removedRowIDs", ""));
			params.add(new NameValuePair("workPatternTable_rowIDs", ids));
			params.add(new NameValuePair("workPatternTablehdr__sortColumn", ""));
			params.add(new NameValuePair("workPatternTablehdr__sortOrder", "ascending"));
			for (WorkResourceWorkPattern pattern : patterns) {
				String id = pattern.getWorkPattern().getID().toString();
				// Field names for the preference and date-range controls come from
				// JSUtil.getJSSuffix applied to the row-specific base name.
				String pPrefix = JSUtil.getJSSuffix("workPatternTable" + id + "_preferencesDDPC");
				String dPrefix = JSUtil.getJSSuffix("workPatternTable" + id + "_dateRangePC");

				params.add(new NameValuePair("workPatternTable" + id + "_editedEndDateFN", ""));
				params.add(new NameValuePair("workPatternTable" + id + "_editedStartDateFN", ""));
				params.add(new NameValuePair("workPatternTable" + id + "_radioOption", ""));
				params.add(new NameValuePair(pPrefix + "__edited", "true"));
				params.add(new NameValuePair(pPrefix + "__input", "" + pattern.getPreference()));
				// The end date sent is one day before the stored end time. For example, a stored
				// end on the 10th is sent as the 9th. A null end time is sent as empty.
				params.add(new NameValuePair(dPrefix + "_END",  pattern.getEndTime() == null ? "" : DateUtils.dateToString(DateUtils.addDays(pattern.getEndTime(), -1))));
				params.add(new NameValuePair(dPrefix + "_START", DateUtils.dateToString(pattern.getStartTime())));
			}
		}else {
			params.add(new NameValuePair("workPatternTablehdr__sortOrder", "ascending"));
			params.add(new NameValuePair("workPatternTablehdr__sortColumn", ""));
			params.add(new NameValuePair("workPatternTable_rowIDs", ""));
			params.add(new NameValuePair("workPatternTable_removedRowIDs", ""));
			params.add(new NameValuePair("workPatternTable_addedRowIDs", ""));
		}
	}

	/**
	 * Appends the assignment-rule table. Rows are listed as current rows only, with no added rows.
	 * offset is added to every week number and to the start week. For example, enabled weeks [0,
	 * 2] with offset 1 become "1,3", and start week 0 becomes 1.
	 */
	public static void createWorkRuleAssignmentRulesParams(EmpWorkRule empWorkRule, List<NameValuePair> params, int offset) {
		List<WorkResourceComplexWorkRule> rules = empWorkRule.getEmpAssignmentRules();
		if (rules != null) {
			// IDs are not de-duplicated here, unlike in the work-pattern section.
			String ids = rules.stream().map(r -> r.getComplexWorkRule().getID().toString()).collect(Collectors.joining(","));
			params.add(new NameValuePair("assignmentRuleTable_rowIDs", ids));
			params.add(new NameValuePair("assignmentRuleTable_addedRowIDs", ""));
			params.add(new NameValuePair("assignmentRuleTable_removedRowIDs", ""));
			params.add(new NameValuePair("assignmentRuleTablehdr__sortColumn", ""));
			params.add(new NameValuePair("assignmentRuleTablehdr__sortOrder", "ascending"));

			for (WorkResourceComplexWorkRule rule : rules) {
				String suffix = JSUtil.getJSSuffix(rule.getComplexWorkRule().getID().toString());
				// weeks feeds the selectedIDs field. The same offset weeks are sent again below,
				// one pair per week.
				String weeks = rule.getWeeksEnabled().stream().map(week -> week + offset).map(Object::toString).collect(Collectors.joining(","));
				params.add(new NameValuePair("assignmentRuleTable_cycleDDPC_" + suffix + "__edited", "true"));
				params.add(new NameValuePair("assignmentRuleTable_cycleDDPC_" + suffix + "__input", "" + rule.getNumWeeksInRotation()));
				params.add(new NameValuePair("assignmentRuleTable_patternDDPC_" + suffix + "__edited", "true"));
				params.add(new NameValuePair("assignmentRuleTable_weekDDPC_" + suffix + "__edited", "true"));
				params.add(new NameValuePair("assignmentRuleTable_weekDDPC_" + suffix + "__input", "" + (rule.getStartWeekOffSet() + offset)));
				params.add(new NameValuePair("assignmentRuleTable_patternDDPC_" + suffix + "_selectedIDs", weeks));
				// One select pair is added per enabled week. Only when offset is 1 does the field
				// name get a "[]" suffix; any other offset uses the plain name.
				params.addAll(rule.getWeeksEnabled().stream().map(
						week -> new NameValuePair("assignmentRuleTable_patternDDPC_" + suffix + "_select" + (offset == 1 ? "[]" : ""), "" + (week + offset)))
						.collect(Collectors.toList()));
			}
		} else {
			params.add(new NameValuePair("assignmentRuleTablehdr__sortOrder", "ascending"));
			params.add(new NameValuePair("assignmentRuleTablehdr__sortColumn", ""));
			params.add(new NameValuePair("assignmentRuleTable_rowIDs", ""));
			params.add(new NameValuePair("assignmentRuleTable_removedRowIDs", ""));
			params.add(new NameValuePair("assignmentRuleTable_addedRowIDs", ""));
		}
	}

	/**
	 * Appends the rotation table. rowIDs lists every rotation, while addedRowIDs and the per-row
	 * edited flags come from the helpers below, which read the rule's added and edited lists.
	 */
	public static void createWorkRuleRotationsParams(EmpWorkRule empWorkRule, List<NameValuePair> params) {

		List<WorkResourceRotation> rotations = empWorkRule.getEmpRotation();

		if(rotations != null) {

			String ids = rotations.stream().map(r -> r.getRotation().getID().toString()).collect(Collectors.joining(","));
			params.add(new NameValuePair("rotationTable_addedRowIDs", getAddedRotationsIds(empWorkRule)));
			params.add(new NameValuePair("rotationTable_removedRowIDs", ""));
			params.add(new NameValuePair("rotationTable_rowIDs", ids));
			params.add(new NameValuePair("rotationTablehdr__sortColumn", ""));
			params.add(new NameValuePair("rotationTablehdr__sortOrder", "ascending"));

			for (WorkResourceRotation rotation : rotations) {
				String suffix = JSUtil.getJSSuffix(rotation.getRotation().getID().toString());
				params.add(new NameValuePair("rotationTable_workPatternsDDPC_" + suffix + "__edited", isRotationEdited(rotation, empWorkRule)));
				// The row input carries the rotation's start-week offset unchanged, with no offset
				// added as in the assignment-rule section.
				params.add(new NameValuePair("rotationTable_workPatternsDDPC_" + suffix + "__input", "" + rotation.getStartWeekOffSet()));
			}
		} else {
			params.add(new NameValuePair("rotationTablehdr__sortOrder", "ascending"));
			params.add(new NameValuePair("rotationTablehdr__sortColumn", ""));
			params.add(new NameValuePair("rotationTable_rowIDs", ""));
			params.add(new NameValuePair("rotationTable_removedRowIDs", ""));
			params.add(new NameValuePair("rotationTable_addedRowIDs", ""));
		}

	}

	/**
	 * With no explicit added list, every rotation of the rule counts as added. Otherwise only the
	 * listed added rotations do. In the shown code it is only called after getEmpRotation was
	 * found to be non-null, so the fallback stream has a list to read.
	 */
	private static String getAddedRotationsIds(EmpWorkRule empWorkRule) {
		if (empWorkRule.getEmpRotationAdded() == null)
			return empWorkRule.getEmpRotation().stream().map(r -> r.getRotation().getID().toString()).collect(Collectors.joining(","));

		return empWorkRule.getEmpRotationAdded().stream().map(r -> r.getRotation().getID().toString()).collect(Collectors.joining(","));
	}

	/**
	 * Returns the flag as a string because it is used directly as a form value. A null edited list
	 * marks every rotation as edited. Otherwise membership is checked with the list's contains,
	 * which relies on WorkResourceRotation equality.
	 */
	private static String isRotationEdited(WorkResourceRotation rotation, EmpWorkRule empWorkRule) {
		if (empWorkRule.getEmpRotationEdited() == null) return "true";

		if (empWorkRule.getEmpRotationEdited().contains(rotation)) return "true";

		return "false";
	}

}
