/*
 * A one-choice question about a rule's tolerance. The constructor reads the rule being edited from
 * the provider and builds a single response with one Integer parameter, holding the rule's
 * tolerance or null when no rule is being edited. That response is both the only choice and the
 * initial answer, and applyAnswer writes its parameter back onto a rule.
 */
package com.calbeno.web.fs.workrules.assignmentrules.question;

import com.obritix.common.base.BPException;
import com.obritix.ejb.bbm.workrules.model.ComplexWorkRule;
import com.calbeno.web.fs.workrules.assignmentrules.Response;
import com.calbeno.web.fs.workrules.assignmentrules.ResponseImpl;
import com.calbeno.web.fs.workrules.assignmentrules.ResponseParam;
import com.calbeno.web.fs.workrules.assignmentrules.ResponseParamType;
import com.calbeno.web.fs.workrules.assignmentrules.ResponseType;

import java.util.Collections;
import java.util.List;

/**
 * Question about the tolerance to attach to a rule.
 */
public class ToleranceQuestion implements Question
{
	private ComplexWorkRule data_assignmentRule;
	
	private ResponseImpl<ToleranceResponseType> response;

	/**
	 * 
	 * @param dataProvider
	 * @throws BPException
	 */
	public ToleranceQuestion(QuestionDataProvider dataProvider) throws BPException
	{
		super();
		
		data_assignmentRule = dataProvider.getAssignmentRuleBeingEdited();

		Integer tolerance = null;
		if (data_assignmentRule != null)
		{
			tolerance = new Integer((int)data_assignmentRule.getTolerance());
		}

		ResponseParam rp = new ResponseParam(ResponseParamType.Integer, Collections.emptyList(), tolerance);
		response = new ResponseImpl<ToleranceResponseType>(getQuestionType(), ToleranceResponseType.Tolerance, Collections.singletonList(rp));
	}
	
	@Override
	public QuestionType getQuestionType()
	{
		return QuestionType.Tolerance;
	}

	@Override
	public List<? extends Response> getResponses()
	{
		// Wraps the one response in a new single-element list on each call, so callers cannot add
		// to it.
		return Collections.singletonList(response);
	}

	@Override
	public Response getInitialAnswer()
	{
		return response;
	}

	@Override
	public void applyAnswer(Response answer, ComplexWorkRule assignmentRule)
	{
		// Reads the first parameter; its value must be a non-null Integer, and the null left in
		// place when no rule was edited throws NullPointerException at intValue.
		assignmentRule.setTolerance(((Integer)answer.getResponseParameters().iterator().next().getValue()).intValue());
	}
	
	public enum ToleranceResponseType implements ResponseType
	{
		Tolerance;

		@Override
		public List<ResponseParamType> getParamTypes()
		{
			return Collections.singletonList(ResponseParamType.Integer);
		}
	}
}
