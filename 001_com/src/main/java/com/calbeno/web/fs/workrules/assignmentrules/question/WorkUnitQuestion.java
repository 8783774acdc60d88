/*
 * Builds the work-unit choices for the rule being edited and applies the chosen one. Which choices
 * appear depends on the provider's rule type, on whether it has shifts or activities, and on
 * whether the factory state requires tolerance. The shift, activity and day-of-week responses
 * carry one parameter prefilled from the edited rule's work unit; the rest carry none. The initial
 * answer is the first response whose type maps to the rule's current work unit type. applyAnswer
 * sets the work unit type and copies any parameter onto the work unit.
 */
package com.calbeno.web.fs.workrules.assignmentrules.question;

import com.obritix.common.base.BPException;
import com.obritix.common.datatypes.DayOfWeek;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.empworkrule.model.WorkUnit;
import com.obritix.ejb.bbm.workrules.model.ComplexWorkRule;
import com.obritix.ejb.bbm.workrules.model.Shift;
import com.calbeno.web.fs.workrules.assignmentrules.OrgConstraint;
import com.calbeno.web.fs.workrules.assignmentrules.Response;
import com.calbeno.web.fs.workrules.assignmentrules.ResponseImpl;
import com.calbeno.web.fs.workrules.assignmentrules.ResponseParam;
import com.calbeno.web.fs.workrules.assignmentrules.ResponseParamType;
import com.calbeno.web.fs.workrules.assignmentrules.ResponseType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Question about the work unit for the rule.
 */
public class WorkUnitQuestion implements Question
{
	private List<WorkUnitResponse> data_responses = new ArrayList<WorkUnitResponse>();
	private WorkUnitResponse data_initialAnswer;
	private QuestionDataProvider data_provider;
	private QuestionFactory.QuestionFactoryState questionFactoryState;
	
	/**
	 *  Standard Constructor.
	 * @param dataProvider provides data for the Question.
	 * @param state state of the question factory.
	 * @throws BPException
	 */
	public WorkUnitQuestion(QuestionDataProvider dataProvider, QuestionFactory.QuestionFactoryState state) throws BPException
	{
		super();
    	data_provider = dataProvider;
		questionFactoryState = state;
		constructResponses();
	}
	
	@Override
	public QuestionType getQuestionType()
	{
		return QuestionType.WorkUnit;
	}
	
	@Override
	public List<WorkUnitResponse> getResponses()
	{
		return data_responses;
	}
	
	@Override
	public Response getInitialAnswer()
	{
		return data_initialAnswer;
	}
	
	@Override
	public void applyAnswer(Response answer, ComplexWorkRule assignmentRule)
	{
		// A null rule is ignored, so nothing is created or changed.
		if (assignmentRule == null) return;
		// The counts are read before the work unit is touched and set again afterwards, so the
		// rule ends with the counts it had on entry.
		int min = assignmentRule.getMinWorkUnitCount();
		int max = assignmentRule.getMaxWorkUnitCount();
		WorkUnit wu = assignmentRule.getWorkUnit();
		if (wu == null)
		{
			wu = new WorkUnit();
			assignmentRule.setWorkUnit(wu);
		}
		wu.setWorkUnitType(((WorkUnitResponse)answer).getResponseType().getWorkUnitType());
		assignmentRule.setMinWorkUnitCount(min);
		assignmentRule.setMaxWorkUnitCount(max);
		
		//sometimes the activity needs to be specified
		switch ((WorkUnitResponseType)answer.getResponseType())
		{
			case Activities:
				List<Activity> activities = (List<Activity>)answer.getResponseParameters().iterator().next().getValue();
				wu.setActivities(activities);
				break;
			case DayOfWeek:
				assignmentRule.getWorkUnit().setDayOfWeek((DayOfWeek)answer.getResponseParameters().iterator().next().getValue());
				break;
			case Shift:
				// The chosen value must be a Shift; a null value, as prefilled when the rule had
				// no shift ID, throws NullPointerException at getID.
				assignmentRule.getWorkUnit().setShiftID(((Shift)answer.getResponseParameters().iterator().next().getValue()).getID());
				break;
			default:
				break;
		}
	}
	
	/**
	 *
	 * @throws BPException for problems with the input provider.
	 */
	private void constructResponses() throws BPException
	{
		// May be null when there is no rule to prefill from; each use below checks for null first.
		ComplexWorkRule assignmentRule = data_provider.getAssignmentRuleBeingEdited();
		//conditionally include shifts
		if (data_provider.getRuleType() == RuleTypeQuestion.RuleTypeResponseType.MustWork && data_provider.hasShifts())
		{
			Shift shift = null;
			if (assignmentRule != null && assignmentRule.getWorkUnit() != null)
			{
				WorkUnit wu = assignmentRule.getWorkUnit();
				if (wu.getShiftID() != null)
				{
					// The rule stores only the shift ID, so the Shift object for the parameter is
					// looked up through the provider.
					shift = data_provider.getShift(wu.getShiftID());
				}
			}
			
			// a single Shift parameter, constrained to the organization
			ResponseParam shiftParam = new ResponseParam(ResponseParamType.Shift, Collections.singletonList(new OrgConstraint(
					data_provider.getOrgID())), shift);
			WorkUnitResponse shiftResponse = new WorkUnitResponse(WorkUnitResponseType.Shift, Collections.singletonList(shiftParam));
			data_responses.add(shiftResponse);
		}

		// conditionally include activities
		if (data_provider.getRuleType() == RuleTypeQuestion.RuleTypeResponseType.MustWork && data_provider.hasActivities())
		{
			// A new list, so the parameter does not hold the work unit's own list object; it stays
			// empty when there is nothing to prefill.
			ArrayList<Activity> selectedActivities = new ArrayList<Activity>();
			if (assignmentRule != null && assignmentRule.getWorkUnit() != null)
			{
				WorkUnit wu = assignmentRule.getWorkUnit();
				if (wu.getActivities() != null)
				{
					selectedActivities.addAll(wu.getActivities());
				}
			}

			ResponseParam activityParam = new ResponseParam(ResponseParamType.Activities, Collections.singletonList(new OrgConstraint(
					data_provider.getOrgID())), selectedActivities);
			WorkUnitResponse activities = new WorkUnitResponse(WorkUnitResponseType.Activities, Collections.singletonList(activityParam));
			data_responses.add(activities);
		}

		WorkUnitResponse day = new WorkUnitResponse(WorkUnitResponseType.AnyDay, Collections.<ResponseParam> emptyList());
		data_responses.add(day);
		// Monday is the default only when there is no rule or work unit; otherwise the work unit's
		// day is used as it is.
		ResponseParam dowParam = new ResponseParam(ResponseParamType.DayOfWeek, Collections.<OrgConstraint> emptyList(),
				assignmentRule == null || assignmentRule.getWorkUnit() == null ? DayOfWeek.Monday
				: assignmentRule.getWorkUnit().getDayOfWeek());
		WorkUnitResponse dayOfWeek = new WorkUnitResponse(WorkUnitResponseType.DayOfWeek, Collections.singletonList(dowParam));
		data_responses.add(dayOfWeek);

		// This block and the next are exclusive: MustWork rules get PartialWeekend, FullWeekend
		// and Hours; any other rule type gets Weekend and FullWeekendLabeledAsPartial.
		if (data_provider.getRuleType() == RuleTypeQuestion.RuleTypeResponseType.MustWork)
		{
			WorkUnitResponse partialWeekend = new WorkUnitResponse(WorkUnitResponseType.PartialWeekend);
			data_responses.add(partialWeekend);
			WorkUnitResponse fullWeekend = new WorkUnitResponse(WorkUnitResponseType.FullWeekend);
			data_responses.add(fullWeekend);
			WorkUnitResponse hours = new WorkUnitResponse(WorkUnitResponseType.Hours);
			data_responses.add(hours);
		}

		if (data_provider.getRuleType() != RuleTypeQuestion.RuleTypeResponseType.MustWork)
		{
			WorkUnitResponse weekend = new WorkUnitResponse(WorkUnitResponseType.Weekend);
			data_responses.add(weekend);
			WorkUnitResponse fullWeekendLabeledAsPartial = new WorkUnitResponse(WorkUnitResponseType.FullWeekendLabeledAsPartial);
			data_responses.add(fullWeekendLabeledAsPartial);
		}

		// ConsecutiveDay is offered only for MustWork rules whose factory state lacks
		// RequiresTolerance.
		if (data_provider.getRuleType() == RuleTypeQuestion.RuleTypeResponseType.MustWork &&
			!questionFactoryState.contains(QuestionFactory.StateCondition.RequiresTolerance))
		{
			WorkUnitResponse consecutiveDay = new WorkUnitResponse(WorkUnitResponseType.ConsecutiveDay);
			data_responses.add(consecutiveDay);
		}

		//find the response that corresponds with the initially selected work unit
		if (assignmentRule != null && assignmentRule.getWorkUnit() != null && assignmentRule.getWorkUnit().getWorkUnitType() != null)
		{
			WorkUnit.WorkUnitType wut = assignmentRule.getWorkUnit().getWorkUnitType();
			for (WorkUnitResponse wur : data_responses)
			{
				WorkUnitResponseType wurt = wur.getResponseType();
				// FullWeekend and FullWeekendLabeledAsPartial share one work unit type but never
				// appear together, so at most one matches. If no listed response has the rule's
				// type, e.g. Rotation, the initial answer stays null.
				if (wurt.getWorkUnitType().equals(wut))
				{
					data_initialAnswer = wur;
					break;
				}
			}
		}
	}
	
	/**
	 * Response Types for this Question.
	 */
	public enum WorkUnitResponseType implements ResponseType
	{
		/**
		 * Each constant names the work unit type that applyAnswer stores and the parameter types
		 * its response carries; constants that list none get an empty array from the varargs.
		 */
		Shift(WorkUnit.WorkUnitType.Shift, ResponseParamType.Shift),
		AnyDay(WorkUnit.WorkUnitType.AnyDay),
		DayOfWeek(WorkUnit.WorkUnitType.DayOfWeek, ResponseParamType.DayOfWeek),
		Hours(WorkUnit.WorkUnitType.Hours),
		FullWeekend(WorkUnit.WorkUnitType.FullWeekend),
		/**
		 * Maps to the same work unit type as FullWeekend, so applyAnswer stores FullWeekend for
		 * either one.
		 */
		FullWeekendLabeledAsPartial(WorkUnit.WorkUnitType.FullWeekend),
		PartialWeekend(WorkUnit.WorkUnitType.PartialWeekend),
		Weekend(WorkUnit.WorkUnitType.Weekend),
		Rotation(WorkUnit.WorkUnitType.Rotation),
		ConsecutiveDay(WorkUnit.WorkUnitType.ConsecutiveDay),
		ConsecutiveDayOfWeek(WorkUnit.WorkUnitType.ConsecutiveDayOfWeek),
		ConsecutiveShift(WorkUnit.WorkUnitType.ConsecutiveShift),
		ConsecutiveFullWeekend(WorkUnit.WorkUnitType.ConsecutiveFullWeekend),
		ConsecutivePartialWeekend(WorkUnit.WorkUnitType.ConsecutivePartialWeekend),
		ConsecutiveDayOff(WorkUnit.WorkUnitType.ConsecutiveDayOff),
		ConsecutiveDayOfWeekOff(WorkUnit.WorkUnitType.ConsecutiveDayOfWeekOff),
		ConsecutiveFullWeekendOff(WorkUnit.WorkUnitType.ConsecutiveFullWeekendOff),
		ConsecutivePartialWeekendOff(WorkUnit.WorkUnitType.ConsecutivePartialWeekendOff),
		MustStart(WorkUnit.WorkUnitType.MustStart),
		MustStartBetween(WorkUnit.WorkUnitType.MustStartBetween),
		MustEnd(WorkUnit.WorkUnitType.MustEnd),
		Teams(WorkUnit.WorkUnitType.Teams),
		SupervisorTeams(WorkUnit.WorkUnitType.SupervisorTeams),
		LeadTeams(WorkUnit.WorkUnitType.LeadTeams),
		MustEndBetween(WorkUnit.WorkUnitType.MustEndBetween),
		NumSeats(WorkUnit.WorkUnitType.NumSeats),
		MinShiftSpacing(WorkUnit.WorkUnitType.MinShiftSpacing),
		MinShiftEventSpacing(WorkUnit.WorkUnitType.MinShiftEventSpacing),
		Dollars(WorkUnit.WorkUnitType.Dollars),
		Activities(WorkUnit.WorkUnitType.Activity, ResponseParamType.Activities);
		
		private WorkUnit.WorkUnitType data_type;
		private ResponseParamType data_paramTypes[];
		
		private WorkUnitResponseType(WorkUnit.WorkUnitType type, ResponseParamType... paramTypes)
		{
			data_type = type;
			data_paramTypes = paramTypes;
		}
		
		/**
		 * Private, but the enclosing question can still call it because the enum is nested inside
		 * it.
		 */
		private WorkUnit.WorkUnitType getWorkUnitType()
		{
			return data_type;
		}
		
		@Override
		public List<ResponseParamType> getParamTypes()
		{
			// Arrays.asList gives a fixed-size list over the array, so callers cannot add or
			// remove entries.
			return Arrays.asList(data_paramTypes);
		}
	}

	/**
	 * A Response to the WorkUnit Question.
	 */
	public static class WorkUnitResponse extends ResponseImpl<WorkUnitResponseType>
	{
		/**
		 * Responses with no parameters.
		 * @param responseType
		 */
		public WorkUnitResponse(WorkUnitResponseType responseType)
		{
			// Used for choices that need no input; applyAnswer only sets their work unit type.
			this(responseType, Collections.<ResponseParam> emptyList());
		}

		/**
		 * 
		 * @param responseType
		 * @param parameters
		 */
		public WorkUnitResponse(WorkUnitResponseType responseType, List<ResponseParam> parameters)
		{
			super(QuestionType.WorkUnit, responseType, parameters);
		}
	}
}
