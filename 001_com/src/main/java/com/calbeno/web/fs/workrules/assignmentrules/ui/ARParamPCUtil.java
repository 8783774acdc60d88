/*
 * Turns each response parameter of the wizard into an input component, reads the posted value
 * back, and renders parameter values and whole rules as text. getPageComponent picks the component
 * by ResponseParamType and seeds it with the parameter's value. getParameterValue rebuilds the
 * same component under the same name and has it read the request, returning null when the value is
 * missing or invalid. buildAssignmentRuleDescriptions replays the QuestionFactory question
 * sequence for each rule, taking each question's initial answer as the answer given and recording
 * it so the next question can depend on it.
 */
package com.calbeno.web.fs.workrules.assignmentrules.ui;

import com.obritix.common.base.BPException;
import com.obritix.common.datatypes.DayOfWeek;
import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.common.datatypes.TimeOfDay;
import com.obritix.common.localization.Localizer;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.activity.model.ActivityFilter;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workrules.model.ComplexWorkRule;
import com.obritix.ejb.bbm.workrules.model.Shift;
import com.obritix.web.bbm.activity.ActivityModelHandler;
import com.obritix.web.core.pagecomponent.DropDownSelectionPC;
import com.calbeno.web.fs.widgets.CheckBoxDropDownSelectionPC;
import com.calbeno.web.fs.widgets.IntegerDropDownSelection;
import com.calbeno.web.fs.workrules.WorkRulesModelHandler;
import com.calbeno.web.fs.workrules.assignmentrules.IntegerConstraint;
import com.calbeno.web.fs.workrules.assignmentrules.OrgConstraint;
import com.calbeno.web.fs.workrules.assignmentrules.Response;
import com.calbeno.web.fs.workrules.assignmentrules.ResponseParam;
import com.calbeno.web.fs.workrules.assignmentrules.ResponseParamConstraint;
import com.calbeno.web.fs.workrules.assignmentrules.question.DefaultQuestionDataProvider;
import com.calbeno.web.fs.workrules.assignmentrules.question.Question;
import com.calbeno.web.fs.workrules.assignmentrules.question.QuestionFactory;
import com.fenlevo.web.uif.Log;
import com.fenlevo.web.uif.pagecomponent.PageComponent;
import com.fenlevo.web.uif.pagecomponent.form.FormInputPC;
import com.fenlevo.web.uif.pagecomponent.picker.date.DatePickerPC;
import com.fenlevo.web.uif.pagecomponent.picker.time.TimePickerPC;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

/**
 * The input components of the assignment rule wizard's response parameters, the reading of their
 * posted values, and the text of a parameter or a whole rule.
 * <p>
 * Each parameter's input is named after its question type and the places of its response and of
 * itself in the question, so the same name is built again when the page is posted.
 */
public class ARParamPCUtil
{
	/**
	 * Used only to report the loop guard in buildAssignmentRuleDescriptions.
	 */
	private static final Category log = Log.initCategory(ARParamPCUtil.class.getName());

	/** Integer ranges up to this size are offered as a drop-down; larger ones as a text input. */
	private static final int MAX_DROP_DOWN_RANGE = 100;

	/**
	 * @return the input of the parameter, holding the parameter's current value
	 * @throws BbmException when the organization's shifts or activities cannot be read
	 */
	public static PageComponent getPageComponent(RequestContext context, ID orgID, Question question, Response response, ResponseParam param)
		throws BbmException
	{
		String name = getInputName(question, response, param);
		Object value = param.getValue();
		switch (param.getType())
		{
			case Integer:
			{
				IntegerConstraint range = getConstraint(param, IntegerConstraint.class);
				// E.g. a range of 1..31 spans 30 and gets a drop-down; CountQuestion's 0..9999
				// spans 9999 and gets a text input. Without an IntegerConstraint the text input
				// has no limits.
				if (range != null && range.getMax() - range.getMin() <= MAX_DROP_DOWN_RANGE)
				{
					// An empty array leaves nothing preselected when there is no value.
					int[] selected = (value == null) ? new int[0] : new int[] {((Integer) value).intValue()};
					return new IntegerDropDownSelection(context, name, range.getMin(), range.getMax(), selected);
				}
				FormInputPC pc = new FormInputPC(context);
				pc.reset(name, (value == null) ? "" : value.toString(), FormInputPC.INTEGER, true);
				pc.setSize(5);
				if (range != null)
				{
					pc.setLowerLimit(range.getMin());
					pc.setUpperLimit(range.getMax());
				}
				return pc;
			}
			case Shift:
			{
				DropDownSelectionPC<ID> pc = new DropDownSelectionPC<ID>(context, name);
				// The selection is matched by the ID's string form, since the options are keyed by
				// that string.
				String selectedID = (value == null) ? null : ((Shift) value).getID().toString();
				// Shifts come from the organization of the parameter's OrgConstraint if it has
				// one, else from the wizard's organization.
				List<Map.Entry<ID, String>> shifts = new ArrayList<Map.Entry<ID, String>>(
					WorkRulesModelHandler.getShiftIDNameListByOrg(context, getOrgID(param, orgID)).entrySet());
				// Sorts by name, ignoring case; String.valueOf keeps a null name from throwing in
				// compareToIgnoreCase.
				Collections.sort(shifts, new Comparator<Map.Entry<ID, String>>()
				{
					public int compare(Map.Entry<ID, String> a, Map.Entry<ID, String> b)
					{
						return String.valueOf(a.getValue()).compareToIgnoreCase(String.valueOf(b.getValue()));
					}
				});
				for (Map.Entry<ID, String> shift : shifts)
				{
					String id = shift.getKey().toString();
					pc.addOption(id, shift.getValue(), shift.getKey(), id.equals(selectedID));
				}
				return pc;
			}
			case TimeOfDay:
			{
				TimePickerPC pc = new TimePickerPC(context, name);
				if (value != null)
				{
					// Minutes since midnight are multiplied by 60 for the picker, e.g. 8:30 is 510
					// minutes and becomes 30600.
					pc.setTime(((TimeOfDay) value).getMinutesSinceMindnight() * 60);
				}
				return pc;
			}
			case DayOfWeek:
			{
				DropDownSelectionPC<DayOfWeek> pc = new DropDownSelectionPC<DayOfWeek>(context, name);
				// Lists every day in enum order and preselects the one identical to the value.
				for (DayOfWeek dow : DayOfWeek.values())
				{
					pc.addOption(dow.name(), context.getLocalizer().getWeekdayName(dow, true), dow, dow == value);
				}
				return pc;
			}
			case Date:
			{
				DatePickerPC pc = new DatePickerPC(context, name);
				// Lets the picker hold no date, matching a parameter that starts as null.
				pc.setIsDateValueOptional(true);
				pc.setDate((LocalDate) value);
				return pc;
			}
			case Activities:
			{
				CheckBoxDropDownSelectionPC<Activity> pc = new CheckBoxDropDownSelectionPC<Activity>(context, name);
				// Selected activities are matched to the options by ID, not by object.
				Set<ID> selectedIDs = new HashSet<ID>();
				if (value != null)
				{
					for (Object activity : (Collection<?>) value)
					{
						selectedIDs.add(((Activity) activity).getID());
					}
				}
				// Options are the organization's activities, so a selected activity outside that
				// list is not shown.
				for (Activity activity : getActivities(context, getOrgID(param, orgID)))
				{
					pc.addOption(activity.getID().toString(), activity.getName(), activity, selectedIDs.contains(activity.getID()));
				}
				return pc;
			}
			default:
				throw new IllegalArgumentException("Unknown response parameter type: " + param.getType());
		}
	}

	/**
	 * @return the value posted for the parameter, or null when the request holds no (valid) value
	 *         for it
	 * @throws BbmException when the organization's shifts or activities cannot be read
	 */
	public static Object getParameterValue(RequestContext context, ID orgID, Question question, Response response, ResponseParam param)
		throws BbmException
	{
		HttpServletRequest request = context.getRequest();
		String name = getInputName(question, response, param);
		// Rebuilt under the same name as when rendered, so the component reads its own request
		// parameter; this reads the shifts or activities again.
		PageComponent pc = getPageComponent(context, orgID, question, response, param);
		switch (param.getType())
		{
			case Integer:
			{
				// Missing text, text that is not a number, or a number outside the constraint all
				// give null; e.g. " 12 " trims to 12, while -1 against 0..9999 gives null.
				String text = request.getParameter(name);
				if (text == null)
				{
					return null;
				}
				int number;
				try
				{
					number = Integer.parseInt(text.trim());
				}
				catch (NumberFormatException e)
				{
					return null;
				}
				IntegerConstraint range = getConstraint(param, IntegerConstraint.class);
				if (range != null && (number < range.getMin() || number > range.getMax()))
				{
					return null;
				}
				return Integer.valueOf(number);
			}
			case Shift:
			{
				// An absent field returns null before any extraction takes place.
				if (request.getParameter(name) == null)
				{
					return null;
				}
				pc.extractParameters(request);
				ID shiftID = ((DropDownSelectionPC<ID>) pc).getSelection();
				// The selected ID is turned back into a Shift, the type getPageComponent expects
				// as the value.
				return (shiftID == null) ? null : WorkRulesModelHandler.getShift(context, shiftID);
			}
			case TimeOfDay:
			{
				TimePickerPC picker = (TimePickerPC) pc;
				// A blank field gives null rather than a parse failure; failed extraction also
				// gives null.
				if (!picker.hasValueToExtract(request) || request.getParameter(name).trim().length() == 0 || !picker.extractParameters(request))
				{
					return null;
				}
				// Back to minutes since midnight, the unit TimeOfDay holds.
				return new TimeOfDay(picker.getTimeInMinutes());
			}
			case DayOfWeek:
			{
				if (request.getParameter(name) == null)
				{
					return null;
				}
				pc.extractParameters(request);
				return ((DropDownSelectionPC<DayOfWeek>) pc).getSelection();
			}
			case Date:
			{
				DatePickerPC picker = (DatePickerPC) pc;
				// A missing field, or a date the picker cannot extract, gives null.
				if (request.getParameter(name) == null || !picker.extractParameters(request))
				{
					return null;
				}
				return picker.getLocalDate();
			}
			case Activities:
			{
				// No presence check here: the result is always a new list of the component's
				// selections, never null.
				CheckBoxDropDownSelectionPC<Activity> activities = (CheckBoxDropDownSelectionPC<Activity>) pc;
				activities.extractParameters(request);
				return new ArrayList<Activity>(activities.getSelections());
			}
			default:
				throw new IllegalArgumentException("Unknown response parameter type: " + param.getType());
		}
	}

	/**
	 * @return the parameter's value as text for the user; empty without a value
	 */
	public static String getLocalizedParameterValue(Localizer localizer, ResponseParam param)
	{
		Object value = param.getValue();
		// A missing value gives empty text for every type.
		if (value == null)
		{
			return "";
		}
		switch (param.getType())
		{
			case Shift:
				return ((Shift) value).getName();
			case TimeOfDay:
				return localizer.formatTimeInMins(((TimeOfDay) value).getMinutesSinceMindnight());
			case DayOfWeek:
				return localizer.getWeekdayName((DayOfWeek) value, true);
			case Date:
				return localizer.formatDate((LocalDate) value, "DATE_FORMAT");
			case Activities:
			{
				StringBuilder sb = new StringBuilder();
				// Joins the names with ", ", e.g. "Break, Lunch".
				for (Object activity : (Collection<?>) value)
				{
					if (sb.length() > 0)
					{
						sb.append(", ");
					}
					sb.append(((Activity) activity).getName());
				}
				return sb.toString();
			}
			// Integers, and any type not listed, use toString.
			case Integer:
			default:
				return value.toString();
		}
	}

	/**
	 * Describes each rule by the texts of the answers it gives to the wizard's questions, in the
	 * order the wizard asks them. Rules whose organization is not in the map get no description.
	 *
	 * @return the descriptions keyed by rule ID
	 */
	public static Map<ID, String> buildAssignmentRuleDescriptions(RequestContext context, Map<ID, Organization> orgMap,
		Collection<ComplexWorkRule> assignmentRules) throws BPException
	{
		Localizer localizer = context.getLocalizer();
		Map<ID, String> descriptions = new HashMap<ID, String>();
		// Shift name maps are cached per organization, so rules of one organization read them
		// once.
		Map<ID, Map<ID, String>> shiftNamesByOrg = new HashMap<ID, Map<ID, String>>();
		for (ComplexWorkRule rule : assignmentRules)
		{
			// Rules whose organization is not in the map are skipped and get no entry in the
			// result.
			Organization org = orgMap.get(rule.getOrganizationID());
			if (org == null)
			{
				continue;
			}
			Map<ID, String> shiftNames = shiftNamesByOrg.get(org.getID());
			if (shiftNames == null)
			{
				shiftNames = WorkRulesModelHandler.getShiftIDNameListByOrg(context, org.getID());
				shiftNamesByOrg.put(org.getID(), shiftNames);
			}
			// A new provider per rule keeps one rule's answers from steering the questions asked
			// for another.
			DefaultQuestionDataProvider provider = new DefaultQuestionDataProvider(context, org, rule, shiftNames);
			StringBuilder sb = new StringBuilder();
			int questionCount = 0;
			Question question = QuestionFactory.getNextQuestion(provider);
			// Stops after the last question, or at a question with no initial answer (e.g.
			// CountQuestion when the rule's constraint matches no type); the text then covers only
			// the earlier questions.
			while (question != null && question.getInitialAnswer() != null)
			{
				Response answer = question.getInitialAnswer();
				List<String> paramValues = new ArrayList<String>();
				for (ResponseParam param : answer.getResponseParameters())
				{
					paramValues.add(getLocalizedParameterValue(localizer, param));
				}
				// The parameter texts are passed as the arguments of the answer text; empty texts
				// are skipped, so no extra spaces appear.
				String text = QuestionI18NFactory.getI18NInfo(question.getQuestionType()).getResponseText(localizer, answer, paramValues.toArray());
				if (text != null && text.length() > 0)
				{
					if (sb.length() > 0)
					{
						sb.append(' ');
					}
					sb.append(text);
				}
				// Must come before getNextQuestion, which picks the next question from the answers
				// recorded so far.
				provider.setAnswer(question.getQuestionType(), answer);
				// The same guard as the rule form, against answers that never end the wizard.
				if (questionCount++ >= 100)
				{
					log.error("Infinite loop detected describing assignment rule " + rule.getID());
					break;
				}
				question = QuestionFactory.getNextQuestion(provider);
			}
			descriptions.put(rule.getID(), sb.toString());
		}
		return descriptions;
	}

	private static String getInputName(Question question, Response response, ResponseParam param)
	{
		// E.g. AtMost's count parameter in CountQuestion is named "arParam_Count_1_0"; an element
		// not found in its list gives -1 in the name.
		int responseIndex = indexOf(question.getResponses(), response);
		int paramIndex = indexOf(response.getResponseParameters(), param);
		return "arParam_" + question.getQuestionType().name() + "_" + responseIndex + "_" + paramIndex;
	}

	/**
	 * Finds the element by identity, since responses and parameters compare by their values.
	 */
	private static int indexOf(List<?> list, Object element)
	{
		for (int i = 0; i < list.size(); i++)
		{
			if (list.get(i) == element)
			{
				return i;
			}
		}
		return -1;
	}

	private static <C extends ResponseParamConstraint> C getConstraint(ResponseParam param, Class<C> type)
	{
		// A null constraint list counts as no constraints; the first constraint of the asked type
		// wins.
		if (param.getConstraints() != null)
		{
			for (ResponseParamConstraint constraint : param.getConstraints())
			{
				if (type.isInstance(constraint))
				{
					return type.cast(constraint);
				}
			}
		}
		return null;
	}

	/**
	 * The organization the parameter is constrained to, else the wizard's organization.
	 */
	private static ID getOrgID(ResponseParam param, ID orgID)
	{
		OrgConstraint constraint = getConstraint(param, OrgConstraint.class);
		// An OrgConstraint with a null ID also falls back to the wizard's organization.
		return (constraint != null && constraint.getOrgID() != null) ? constraint.getOrgID() : orgID;
	}

	private static Collection<Activity> getActivities(RequestContext context, ID orgID) throws BbmException
	{
		try
		{
			List<Activity> activities = new ArrayList<Activity>();
			// Copies the result into a typed list, casting each element to Activity.
			for (Object activity : ActivityModelHandler.getActivities(context, orgID, new ActivityFilter()))
			{
				activities.add((Activity) activity);
			}
			return activities;
		}
		catch (BbmException e)
		{
			// BbmException passes through unchanged; any other exception is wrapped in one, so
			// callers handle a single type.
			throw e;
		}
		catch (Exception e)
		{
			throw new BbmException(e);
		}
	}
}
