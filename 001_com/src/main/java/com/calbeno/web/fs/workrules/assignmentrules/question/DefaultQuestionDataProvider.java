package com.calbeno.web.fs.workrules.assignmentrules.question;

import com.obritix.common.base.BPException;
import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.ejb.bbm.activity.model.ActivityFilter;
import com.obritix.ejb.bbm.empworkrule.model.TimePeriodOfDay;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workrules.model.ComplexWorkRule;
import com.obritix.ejb.bbm.workrules.model.Shift;
import com.obritix.web.bbm.activity.ActivityModelHandler;
import com.calbeno.web.fs.workrules.WorkRulesModelHandler;
import com.calbeno.web.fs.workrules.assignmentrules.Response;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Question data of the assignment rule wizard for one organization: the rule being edited, the
 * answers given so far (in the order they were given) and the organization's shifts, shift
 * events, activities and time periods, read through the work rules model handlers.
 */
public class DefaultQuestionDataProvider implements QuestionDataProvider
{
	private RequestContext m_context;
	private Organization m_org;
	private ComplexWorkRule m_assignmentRule;
	private Map<ID, String> m_shiftIDNameMap;
	/**
	 * A list of pairs rather than a map keeps the order in which answers were first given.
	 */
	private List<Pair<QuestionType, Response>> m_answers = new ArrayList<Pair<QuestionType, Response>>();

	/**
	 * @param assignmentRule the rule being edited, or null for a new rule
	 * @param shiftIDNameMap names of the organization's shifts by their IDs
	 */
	public DefaultQuestionDataProvider(RequestContext context, Organization org, ComplexWorkRule assignmentRule,
			Map<ID, String> shiftIDNameMap)
	{
		m_context = context;
		m_org = org;
		m_assignmentRule = assignmentRule;
		m_shiftIDNameMap = shiftIDNameMap;
	}

	/**
	 * Records the answer to the question; an earlier answer to the same question is replaced in
	 * its place, any other answer is added after the ones given before.
	 */
	public void setAnswer(QuestionType questionType, Response answer)
	{
		Pair<QuestionType, Response> pair = new Pair<QuestionType, Response>(questionType, answer);
		for (int i = 0; i < m_answers.size(); i++)
		{
			// Question types are compared by identity.
			if (m_answers.get(i).getFirst() == questionType)
			{
				m_answers.set(i, pair);
				return;
			}
		}
		m_answers.add(pair);
	}

	public List<Pair<QuestionType, Response>> getAnswers() throws BPException
	{
		// Returns the live list, not a copy, so a caller's changes affect later lookups.
		return m_answers;
	}

	public RuleTypeQuestion.RuleTypeResponseType getRuleType() throws BPException
	{
		Response answer = getAnswer(QuestionType.RuleType);
		return (answer == null) ? null : (RuleTypeQuestion.RuleTypeResponseType) answer.getResponseType();
	}

	public PeriodQuestion.PeriodResponseType getPeriodType() throws BPException
	{
		Response answer = getAnswer(QuestionType.CalendarPeriod);
		return (answer == null) ? null : (PeriodQuestion.PeriodResponseType) answer.getResponseType();
	}

	public ComplexWorkRule getAssignmentRuleBeingEdited() throws BPException
	{
		return m_assignmentRule;
	}

	public ID getOrgID() throws BPException
	{
		// The organization must not be null; several methods here read its ID.
		return m_org.getID();
	}

	public Organization getOrganization()
	{
		return m_org;
	}

	public List<TimePeriodOfDay> getTimePeriods() throws BPException
	{
		Collection<TimePeriodOfDay> periods = WorkRulesModelHandler.getTimePeriodsOfDay(m_context);
		// A null result becomes an empty list, and otherwise a copy is returned, so callers may
		// change the list either way.
		return (periods == null) ? new ArrayList<TimePeriodOfDay>() : new ArrayList<TimePeriodOfDay>(periods);
	}

	public Shift getShift(ID shiftID) throws BPException
	{
		return WorkRulesModelHandler.getShift(m_context, shiftID);
	}

	public boolean hasShifts() throws BPException
	{
		// Uses the map given at construction instead of reading shifts again; a null map counts as
		// no shifts.
		return m_shiftIDNameMap != null && !m_shiftIDNameMap.isEmpty();
	}

	public boolean hasShiftEvents() throws BPException
	{
		Map<?, ?> shiftEvents = WorkRulesModelHandler.getShiftEventsByOrg(m_context, m_org.getID());
		return shiftEvents != null && !shiftEvents.isEmpty();
	}

	public boolean hasActivities() throws BPException
	{
		try
		{
			Collection<?> activities = ActivityModelHandler.getActivities(m_context, m_org.getID(), new ActivityFilter());
			return activities != null && !activities.isEmpty();
		}
		catch (BPException e)
		{
			// A BPException passes through unchanged; any other exception is wrapped, so callers
			// only have to handle BPException.
			throw e;
		}
		catch (Exception e)
		{
			throw new BPException(e);
		}
	}

	/**
	 * The wizard offers the consecutive weekend work units to every organization.
	 */
	public boolean isConsecutiveWeekendsEnabled() throws BPException
	{
		return true;
	}

	public boolean isMonthlyRulesEnabled() throws BPException
	{
		try
		{
			return WorkRulesModelHandler.isMonthlyRulesEnabled();
		}
		catch (BPException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new BPException(e);
		}
	}

	public boolean isMultiWeekRulesEnabled() throws BPException
	{
		try
		{
			return WorkRulesModelHandler.isMultiWeekRulesEnabled();
		}
		catch (BPException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new BPException(e);
		}
	}

	/**
	 * Returns null for an unanswered question; getRuleType and getPeriodType then return null too.
	 */
	private Response getAnswer(QuestionType questionType)
	{
		for (Pair<QuestionType, Response> answer : m_answers)
		{
			if (answer.getFirst() == questionType)
			{
				return answer.getSecond();
			}
		}
		return null;
	}
}
