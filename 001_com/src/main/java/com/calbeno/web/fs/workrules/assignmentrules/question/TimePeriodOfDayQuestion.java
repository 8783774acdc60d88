/*
 * Builds the choices for when during the day a work rule applies, and writes the chosen one back
 * onto a rule's work unit. The constructor copies the given periods and makes one response type
 * per period, plus a start-between type and an end-between type. It then builds one parameterless
 * response per period and, when between clauses are requested, two more responses that each carry
 * a from time and a to time. It picks the initial answer from the edited rule's work unit, by its
 * period if set and otherwise by its time type. applyAnswer either stores the period, or stores
 * the time type, the count constraint and both times.
 */
package com.calbeno.web.fs.workrules.assignmentrules.question;

import com.obritix.common.datatypes.TimeOfDay;
import com.obritix.ejb.bbm.empworkrule.model.TimePeriodOfDay;
import com.obritix.ejb.bbm.empworkrule.model.WorkUnit;
import com.obritix.ejb.bbm.workrules.model.ComplexWorkRule;
import com.calbeno.web.fs.workrules.assignmentrules.Response;
import com.calbeno.web.fs.workrules.assignmentrules.ResponseImpl;
import com.calbeno.web.fs.workrules.assignmentrules.ResponseParam;
import com.calbeno.web.fs.workrules.assignmentrules.ResponseParamType;
import com.calbeno.web.fs.workrules.assignmentrules.ResponseType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Question about 'when' during the day.
 */
public class TimePeriodOfDayQuestion implements Question
{
	/**
	 * Filled with addAll in the constructor, so adding to or removing from the caller's list
	 * afterwards does not change the responses built here.
	 */
	private List<TimePeriodOfDay> data_timePeriods = new ArrayList<TimePeriodOfDay>();
	private ComplexWorkRule data_assignmentRule;
	private List<TimePeriodOfDayResponse> data_responses = new ArrayList<TimePeriodOfDayResponse>();
	private Response data_initialAnswer;
	private boolean data_includeBetweenClauses;
	/**
	 * Filled only when between clauses are included, keyed StartBetween and EndBetween, so a
	 * stored time type can be turned back into its response when choosing the initial answer.
	 */
	private Map<WorkUnit.TimeType, TimePeriodOfDayResponse> data_responsesByTimeType = new HashMap<WorkUnit.TimeType, TimePeriodOfDayResponse>();
	private TimePeriodOfDayResponseType data_endBetweenResponseType;
	private TimePeriodOfDayResponseType data_startBetweenResponseType;
	/**
	 * Built in constructResponseTypes and read in constructResponses; periods that compare equal
	 * share one entry, and the last put wins.
	 */
	private Map<TimePeriodOfDay, TimePeriodOfDayResponseType> data_dbResponseTypes = new HashMap<TimePeriodOfDay, TimePeriodOfDayResponseType>();
	
	/**
	 * Default constructor.
	 * @param assignmentRule
	 * @param timePeriods
	 * @param includeBetweenClauses
	 */
	public TimePeriodOfDayQuestion(ComplexWorkRule assignmentRule, List<TimePeriodOfDay> timePeriods, boolean includeBetweenClauses)
	{
		super();
		data_assignmentRule = assignmentRule;
		data_timePeriods.addAll(timePeriods);
		data_includeBetweenClauses = includeBetweenClauses;
		
		// Order matters: constructResponses reads the between types and data_dbResponseTypes, so
		// building responses first would pass null response types.
		constructResponseTypes();
		constructResponses();
	}
	
	@Override
	public QuestionType getQuestionType()
	{
		return QuestionType.TimeOfDay;
	}
	
	@Override
	public List<TimePeriodOfDayResponse> getResponses()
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
		WorkUnit wu = assignmentRule.getWorkUnit();
		// A rule with no work unit gets a new one attached, so the setters below have a target.
		if (wu == null)
		{
			wu = new WorkUnit();
			assignmentRule.setWorkUnit(wu);
		}
		
		// The answer must be one of this question's responses; any other Response class throws
		// ClassCastException here.
		TimePeriodOfDayResponse tpodr = (TimePeriodOfDayResponse)answer;
		if (tpodr.getResponseType().isDBVal())
		{
			wu.setTimePeriodOfDay(tpodr.getTimePeriodOfDay());
		}
		else
		{
			// getWorkUnit() returns wu here, because a missing work unit was attached above.
			assignmentRule.getWorkUnit().setTimeType(tpodr.getResponseType().getTimeType());
			ComplexWorkRule.WorkUnitCountConstraint wucc = tpodr.getResponseType().getWorkUnitCountConstraint();
			// The rule's existing count constraint is only replaced when the chosen type carries
			// one; both between types built here do.
			if (wucc != null)
			{
				assignmentRule.setWorkUnitCountConstraint(wucc);
			}
			
			// Expects at least two parameters, in the order from then to, as constructResponses
			// builds them; fewer throws NoSuchElementException.
			Iterator<ResponseParam> paramIter = tpodr.getResponseParameters().iterator();
			TimeOfDay fromTime = (TimeOfDay)paramIter.next().getValue();
			TimeOfDay toTime = (TimeOfDay)paramIter.next().getValue();
			wu.setFromTime(fromTime);
			wu.setToTime(toTime);
		}
	}
	
	private void constructResponseTypes()
	{
		// Each between type pairs a time type with the count constraint that applyAnswer copies
		// onto the rule.
		data_startBetweenResponseType = new TimePeriodOfDayResponseType(WorkUnit.TimeType.StartBetween, 
				ComplexWorkRule.WorkUnitCountConstraint.FairlyStartingBetween);
		data_endBetweenResponseType = new TimePeriodOfDayResponseType(WorkUnit.TimeType.EndBetween, 
				ComplexWorkRule.WorkUnitCountConstraint.FairlyEndingBetween);
				
		for (TimePeriodOfDay tpod : data_timePeriods)
		{
			data_dbResponseTypes.put(tpod, new TimePeriodOfDayResponseType(tpod));
		}
	}
	
	/**
	 * Builds the responses and picks the initial answer from the rule being edited.
	 */
	private void constructResponses()
	{
		//create db responses
		for (TimePeriodOfDay tpod : data_timePeriods)
		{
			TimePeriodOfDayResponse response = new TimePeriodOfDayResponse(data_dbResponseTypes.get(tpod), Collections.<ResponseParam> emptyList(), tpod);
			data_responses.add(response);
		}
		
		//create the between clauses if needed
		if (data_includeBetweenClauses)
		{
			// Zero-valued times are used only when there is no rule or no work unit to prefill
			// from.
			TimeOfDay fromTime = new TimeOfDay(0);
			TimeOfDay toTime = new TimeOfDay(0);
			if (data_assignmentRule != null && data_assignmentRule.getWorkUnit() != null)
			{
				// Both between responses get the same from/to pair, so whichever is chosen starts
				// with the rule's current times.
				fromTime = data_assignmentRule.getWorkUnit().getFromTime();
				toTime = data_assignmentRule.getWorkUnit().getToTime();
			}
			
			//start between response
			ArrayList<ResponseParam> startParams = new ArrayList<ResponseParam>();
			ResponseParam startBetweenFrom = new ResponseParam(ResponseParamType.TimeOfDay, Collections.emptyList(), fromTime);
			startParams.add(startBetweenFrom);
			ResponseParam startBetweenTo = new ResponseParam(ResponseParamType.TimeOfDay, Collections.emptyList(), toTime);
			startParams.add(startBetweenTo);

			// A null period marks this as a between response, so the period match below skips it
			// and applyAnswer takes the time-type branch.
			TimePeriodOfDayResponse betweenStartingResponse = new TimePeriodOfDayResponse(data_startBetweenResponseType, startParams, null);
			
			data_responses.add(betweenStartingResponse);
			data_responsesByTimeType.put(WorkUnit.TimeType.StartBetween, betweenStartingResponse);
			
			//end between response
			ArrayList<ResponseParam> endParams = new ArrayList<ResponseParam>();
			ResponseParam endBetweenFrom = new ResponseParam(ResponseParamType.TimeOfDay, Collections.emptyList(), fromTime);
			endParams.add(endBetweenFrom);
			ResponseParam endBetweenTo = new ResponseParam(ResponseParamType.TimeOfDay, Collections.emptyList(), toTime);
			endParams.add(endBetweenTo);
			
			TimePeriodOfDayResponse betweenEndingResponse = new TimePeriodOfDayResponse(data_endBetweenResponseType, endParams, null);

			data_responses.add(betweenEndingResponse);
			data_responsesByTimeType.put(WorkUnit.TimeType.EndBetween, betweenEndingResponse);
		}
		
		//find the initially selected db response
		if (data_assignmentRule != null && data_assignmentRule.getWorkUnit() != null)
		{
			WorkUnit wu = data_assignmentRule.getWorkUnit();
			TimePeriodOfDay tpod = wu.getTimePeriodOfDay();
			if (tpod != null)
			{
				// Only period responses carry a period; the first equal one wins.
				for (TimePeriodOfDayResponse response : data_responses)
				{
					if (tpod.equals(response.getTimePeriodOfDay()))
					{
						data_initialAnswer = response;
						break;
					}
				}
			}
			else if (wu.getTimeType() != null)
			{
				// Looks up StartBetween or EndBetween; if between clauses were left out the map is
				// empty, and the initial answer stays null.
				data_initialAnswer = data_responsesByTimeType.get(wu.getTimeType());
			}
		}
	}
	
	/**
	 * Describes one choice: a stored period (time type DBTimePeriod, a period, no count
	 * constraint) or a between clause (a time type with a count constraint, no period).
	 */
	public static class TimePeriodOfDayResponseType implements ResponseType
	{
		private WorkUnit.TimeType timeType = WorkUnit.TimeType.DBTimePeriod;
		private TimePeriodOfDay tpod = null;
		private ComplexWorkRule.WorkUnitCountConstraint wucc; 
		
		/**
		 * 
		 * @param tpod
		 */
		public TimePeriodOfDayResponseType(TimePeriodOfDay tpod)
		{
			// Delegates with a null count constraint, then attaches the period, so isDBVal is true
			// for every type built this way.
			this(WorkUnit.TimeType.DBTimePeriod, null);
			this.tpod = tpod;
		}
		
		/**
		 * 
		 * @param timeType
		 * @param wucc
		 */
		public TimePeriodOfDayResponseType(WorkUnit.TimeType timeType, 
				ComplexWorkRule.WorkUnitCountConstraint wucc)
		{
			this.timeType = timeType;
			this.wucc = wucc;
		}

		public WorkUnit.TimeType getTimeType()
		{
			return timeType;
		}
		
		public boolean isDBVal()
		{
			return (timeType == WorkUnit.TimeType.DBTimePeriod);
		}

		public ComplexWorkRule.WorkUnitCountConstraint getWorkUnitCountConstraint()
		{
			return wucc;
		}

		public TimePeriodOfDay getTimePeriodOfDay()
		{
			return tpod;
		}
		
		@Override
		public List<ResponseParamType> getParamTypes()
		{
			// Returns no parameter types even for between types, whose responses still carry two
			// TimeOfDay parameters.
			return Collections.<ResponseParamType> emptyList();
		}
		
		public String getIDStr()
		{
			// Appends the period's ID, or nothing when there is no period, so between types differ
			// only by their time type.
			return timeType + ", tpodid: " + ((tpod == null) ? "" : tpod.getID().toString());
		}

		@Override
		public int hashCode()
		{
			// Hashes the same two fields equals compares; the count constraint is left out of
			// both, so types with the same time type and period are equal whatever their
			// constraint.
			final int prime = 31;
			int result = 1;
			result = prime * result + ((timeType == null) ? 0 : timeType.hashCode());
			result = prime * result + ((tpod == null) ? 0 : tpod.hashCode());
			return result;
		}

		@Override
		public boolean equals(Object obj)
		{
			if (this == obj)
			{
				return true;
			}
			if (obj == null)
			{
				return false;
			}
			if (getClass() != obj.getClass())
			{
				return false;
			}
			TimePeriodOfDayResponseType other = (TimePeriodOfDayResponseType)obj;
			if (timeType != other.timeType)
			{
				return false;
			}
			if (tpod == null)
			{
				if (other.tpod != null)
				{
					return false;
				}
			}
			else if (!tpod.equals(other.tpod))
			{
				return false;
			}
			return true;
		}
	}
	
	/**
	 * Adds the period the response stands for; it is null for the two between responses.
	 */
	public static class TimePeriodOfDayResponse extends ResponseImpl<TimePeriodOfDayResponseType>
	{
		private TimePeriodOfDay timePeriodOfDay;

		/**
		 * 
		 * @param responseType
		 * @param parameters
		 * @param timePeriodOfDay
		 */
		public TimePeriodOfDayResponse(TimePeriodOfDayResponseType responseType, List<ResponseParam> parameters, TimePeriodOfDay timePeriodOfDay)
		{
			super(QuestionType.TimeOfDay, responseType, parameters);
			this.timePeriodOfDay = timePeriodOfDay;
		}
		
		public TimePeriodOfDay getTimePeriodOfDay()
		{
			return timePeriodOfDay;
		}
		
		@Override
		public String getIDStr()
		{
			// Uses the response type's ID, so two responses with equal types yield the same ID.
			return getResponseType().getIDStr();
		}
	}
}
