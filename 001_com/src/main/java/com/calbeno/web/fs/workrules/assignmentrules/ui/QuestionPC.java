/*
 * Renders one question as a radio group with one option per response. Each response parameter is
 * drawn as an embedded child component inside its option's label. The constructor builds the group
 * and one parameter component per parameter, keyed by that parameter, so initForDisplay and
 * extractParameters can find them later. On submit, extractParameters records the chosen response
 * and copies parameter values back into the parameters. getAnswer prefers that submitted response
 * over the question's initial answer. getHtmlDisplay runs the one-time option setup before
 * rendering.
 */
package com.calbeno.web.fs.workrules.assignmentrules.ui;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.base.BbmException;
import com.calbeno.web.fs.widgets.RadioSelectionGroupPC;
import com.calbeno.web.fs.workrules.assignmentrules.Response;
import com.calbeno.web.fs.workrules.assignmentrules.ResponseParam;
import com.calbeno.web.fs.workrules.assignmentrules.question.Question;
import com.fenlevo.web.uif.pagecomponent.CompositePC;
import com.fenlevo.web.uif.pagecomponent.PageComponent;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * Presentation component that renders a question as a group of radio options.
 */
public class QuestionPC extends CompositePC {
	private RadioSelectionGroupPC<Response>	pc_radioSelection;
	/**
	 * Looked up by the same ResponseParam objects in initForDisplay; a parameter missing from this
	 * map gives null there and fails on getHtmlDisplay.
	 */
	private Map<ResponseParam, PageComponent> paramPCs = new HashMap<>();
	
	private Question data_question;
	/**
	 * Stays null until a submitted request selects a matching option, and keeps its last value if
	 * a later request matches none.
	 */
	private Response data_newAnswer = null;
    private ID data_orgID;
	
	/**
	 * When true, getAnswer never falls back to the question's initial answer, so no option is
	 * preselected before a submit.
	 */
	private boolean m_ignoreInitialAnswer;
	
	public QuestionPC(RequestContext context, ID orgID, String parentName, Question question, boolean ignoreInitialAnswer) throws BbmException
	{
		super(context);
		setName(parentName);
		data_question = question;
        data_orgID = orgID;
		
		m_ignoreInitialAnswer = ignoreInitialAnswer;
		
		pc_radioSelection = new RadioSelectionGroupPC<>(context, parentName + "__rsg");
		addChildComponent(pc_radioSelection);
		
		// Initialize the PCs that we'll use for persisting some of answered value
		List<? extends Response> responses = question.getResponses();
		for (Response response : responses)
		{
			for (ResponseParam param : response.getResponseParameters())
			{
				PageComponent pc = ARParamPCUtil.getPageComponent(context, orgID, question, response, param);
				paramPCs.put(param, pc);
				addChildComponent(pc);
			}
		}
	}
	
	/**
	 * Without this guard, a repeat call from getHtmlDisplay would append every radio option to the
	 * group again.
	 */
	private boolean initted = false;
	@Override
	public void initForDisplay()
	{
	    if (initted) return;
	    initted = true;
		super.initForDisplay();
		QuestionI18N i18n = QuestionI18NFactory.getI18NInfo(data_question.getQuestionType());
		Response answerToSelect = getAnswer();
		for (Response response : data_question.getResponses())
		{
			List<String> paramHTMLList = new ArrayList<>();
			for (ResponseParam param : response.getResponseParameters())
			{
				PageComponent pc = paramPCs.get(param);
				paramHTMLList.add(pc.getHtmlDisplay());
			}

			// Every option triggers a page refresh with the STEP action when it changes.
			String onChangeJS = pc_radioSelection.getName() + ".refreshPageWithAction('" + "STEP" + "', true);";
			// For a response without parameters, the label goes in the first text slot and the
			// second is empty; with parameters, the label carrying the embedded input HTML goes in
			// the second slot. The option is checked when it equals getAnswer().
			pc_radioSelection.addRadioOption(
					response.getIDStr(),
					paramHTMLList.size() == 0 ? i18n.getResponseText(m_localizer, response, paramHTMLList.toArray()) : ""
				,	paramHTMLList.size() == 0 ? "" : i18n.getResponseText(m_localizer, response, paramHTMLList.toArray())
				,	response
				,	response.equals(answerToSelect)
				,	onChangeJS);
		}
	}

	@Override
	public boolean extractParameters(HttpServletRequest request)
	{
		boolean retVal = super.extractParameters(request);
		String responseTypeStr = pc_radioSelection.getSelectedID();
		for (Response response : data_question.getResponses())
		{
			if (response.getIDStr().equals(responseTypeStr))
			{
				data_newAnswer = response;
				break;
			}
		}
		
		// If there's only one option, then we take that as the chosen answer regardless of what the client returns
		if (data_question.getResponses().size() == 1)
		    data_newAnswer = data_question.getResponses().iterator().next();
		
		// Values are read for every response's parameters, not only the chosen one, and a null
		// value keeps the parameter's current value. On BbmException, values already set stay set
		// and the chosen answer is kept, but the method returns false.
		try
		{
			for (Response response : data_question.getResponses())
			{
				for (ResponseParam param : response.getResponseParameters())
				{
					Object val = ARParamPCUtil.getParameterValue(m_context, data_orgID, data_question, response, param);
					if (val != null)
						param.setValue(val);
				}
			}
		}
		catch (BbmException e)
		{
			retVal = false;
			log.error("", e);
		}
		
		return retVal;
	}
	
	
	public Response getAnswer()
	{
		// Example: with the flag false and no submit yet, the initial answer is returned; once a
		// submit picks another option, that option wins.
		Response initialAnswer = m_ignoreInitialAnswer ? null : data_question.getInitialAnswer();
		return data_newAnswer != null ? data_newAnswer : initialAnswer;
	}
	
	@Override
	public String getHtmlDisplay()
	{
		initForDisplay();
		return pc_radioSelection.getHtmlDisplay();
	}
	
	public String getText()
	{
		QuestionI18N i18n = QuestionI18NFactory.getI18NInfo(data_question.getQuestionType());
		return i18n.getQuestionText(m_localizer, data_question);
	}
}
