/*
 * Runs the create and edit form for an assignment rule as a step-by-step questionnaire. loadData
 * fetches the organization and, when an ID to act on is given, the existing rule;
 * determineAnsweredQuestions then replays answers into a DefaultQuestionDataProvider, so
 * QuestionFactory can pick each next question from the answers before it. initForm renders the
 * name, organization and priority rows plus one collapsible QuestionPC per question, and writes
 * the asked question types into a hidden field that extractParameters reads back on the next
 * postback. getAssignmentRule copies the submitted values into a ComplexWorkRule, and
 * addErrorMessages turns validation results into page messages.
 */
package com.calbeno.web.fs.workrules;

import com.obritix.common.base.BPException;
import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.empworkrule.model.WorkUnit;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workrules.ejb.WorkRuleManager;
import com.obritix.ejb.bbm.workrules.model.CalendarPeriod;
import com.obritix.ejb.bbm.workrules.model.ComplexWorkRule;
import com.calbeno.web.fs.widgets.IntegerDropDownSelection;
import com.calbeno.web.fs.workrules.assignmentrules.Response;
import com.calbeno.web.fs.workrules.assignmentrules.ResponseParam;
import com.calbeno.web.fs.workrules.assignmentrules.question.DefaultQuestionDataProvider;
import com.calbeno.web.fs.workrules.assignmentrules.question.Question;
import com.calbeno.web.fs.workrules.assignmentrules.question.QuestionFactory;
import com.calbeno.web.fs.workrules.assignmentrules.question.QuestionType;
import com.calbeno.web.fs.workrules.assignmentrules.question.RuleTypeQuestion;
import com.calbeno.web.fs.workrules.assignmentrules.ui.ARParamPCUtil;
import com.calbeno.web.fs.workrules.assignmentrules.ui.QuestionI18N;
import com.calbeno.web.fs.workrules.assignmentrules.ui.QuestionI18NFactory;
import com.calbeno.web.fs.workrules.assignmentrules.ui.QuestionPC;
import com.fenlevo.web.uif.base.Message;
import com.fenlevo.web.uif.pagecomponent.container.CollapsibleContainerPC;
import com.fenlevo.web.uif.pagecomponent.form.FormInputPC;
import com.fenlevo.web.uif.pagecomponent.form.FormTwoColumnPC;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;
import com.fenlevo.web.uif.util.js.JSUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class AssignmentRulesFormPM extends WorkRulesFormPM
{
   /**
    * Set by determineAnsweredQuestions when no question follows the ones listed; initForm shows
    * the save button only when it is true.
    */
   private boolean	b_isLastQuestion;
   /**
    * Number of questions answered before the auto-answering pass; initForm keeps containers
    * numbered from this value upward expanded.
    */
   private int previousQuestionIndex = 0;
   
	private static final String FN_NAME = "ar_name";
	
	/**
	 * Hidden field holding the comma-separated QuestionType names that were shown on the last
	 * render, in order.
	 */
	private static final String			FN_QUESTIONLIST	= "questionListStr";


	private ComplexWorkRule data_assignmentRule;
	/**
	 * Question type names read back from FN_QUESTIONLIST; non-empty only on a postback that
	 * carried the hidden field.
	 */
	private List<String> data_answeredQuestionNames = new ArrayList<String>();
	
	private FormTwoColumnPC 			pc_form;
	private FormInputPC							pc_name;
	private Organization						data_org;
	private IntegerDropDownSelection  			pc_priority;

	private DefaultQuestionDataProvider					m_dataProvider;
	/**
	 * Questions to render, in ask order: replayed answers first, then auto-answered
	 * single-response questions, then at most one open question.
	 */
	private ArrayList<Question>							data_questionsToAsk	= new ArrayList<Question>();	
	private RuleTypeQuestion.RuleTypeResponseType data_ruleType;
	/**
	 * Rule types for which initForm disables the priority drop-down; filled by the static block
	 * below.
	 */
	private static HashSet<RuleTypeQuestion.RuleTypeResponseType> ruleTypesWithoutPriority = new HashSet<RuleTypeQuestion.RuleTypeResponseType>();
	
	public AssignmentRulesFormPM(RequestContext ctx)
	{
		super(ctx);
		optimizationTargetTimeZone = null;
	}

	@Override
	public boolean extractParameters(HttpServletRequest request)
	{
		// The first load (add or edit action) only needs the IDs; the question list exists only
		// once the form has been rendered and posted.
		if (!isPostBack())
		{
		    extractParameters(request, "performActionOnID");
		    extractParameters(request, "selectedID");
		    return true;
		}
		String qlStr = request.getParameter(FN_QUESTIONLIST);
		if (!StringUtil.isEmpty(qlStr))
		{
			// For example "A,B" becomes ["A", "B"], which determineAnsweredQuestions later matches
			// against the factory's question order.
			data_answeredQuestionNames.addAll(Arrays.asList(qlStr.split(",")));
		}
		return super.extractParameters(request);
	}
	
	/**
	 * Guards isPostBack so the pageAction parameter is extracted at most once per page model.
	 */
	boolean pageActionExtracted = false;
	/**
	 * Hidden field that carries the first page action across postbacks, since later submits
	 * replace pageAction.
	 */
	private static final String FN_ORIGINAL_ACTION = "originalPageAction";
    
	static
	{
		ruleTypesWithoutPriority.add(RuleTypeQuestion.RuleTypeResponseType.Team);
		ruleTypesWithoutPriority.add(RuleTypeQuestion.RuleTypeResponseType.Start);
	}
	
	public boolean isPostBack()
	{
		// isPostBack is called from extractParameters and from every getPC call, so the request is
		// read only the first time.
		if (!pageActionExtracted )
		{
			extractParameters(m_context.getRequest(), "pageAction");
			pageActionExtracted = true;
		}		
		// Anything other than the initial add or edit action counts as a postback of this form.
		return !isAction("ADD_ACTION") && !isAction("EDIT_ACTION");
	}
	
	@Override
	protected void loadData() throws Exception
	{
		super.loadData();
		
		ID orgID = getSelectedIDObject();		
		// Assumes the selected ID resolves to an organization; next() fails if the returned map is
		// empty.
		data_org = WorkRulesModelHandler.getOrgs(m_context, Collections.singleton(orgID)).values().iterator().next();
		if (getPerformActionOnIDSize() > 0)
		{
			// Only the first rule returned is used, even if several IDs were supplied.
			data_assignmentRule = WorkRulesModelHandler.getComplexWorkRulesByIDs(m_context, getPerfromActionOnIDsAsCollection()).iterator().next();
		}		
		// Must run after data_org and data_assignmentRule are set, because the data provider is
		// built from both.
		determineAnsweredQuestions();
	}
	
	private void determineAnsweredQuestions() throws BPException
	{
		// The shift ID to name map of the organization is handed to the data provider for building
		// question choices.
		Map<ID, String> shiftIDNameMapPerOrg = WorkRulesModelHandler.getShiftIDNameListByOrg(m_context, data_org.getID());
		m_dataProvider = new DefaultQuestionDataProvider(m_context, data_org, data_assignmentRule, shiftIDNameMapPerOrg);
		data_questionsToAsk = new ArrayList<Question>();
		
		// Postback path: rebuild the answer chain from the submitted question list, stopping at
		// the first question whose type differs from the submitted order or that has no submitted
		// answer. Each accepted answer is stored in the provider before asking the factory for the
		// next question, because later questions depend on earlier answers.
		if( data_answeredQuestionNames.size() > 0)
		{
			Question nextExpectedQuestion = QuestionFactory.getNextQuestion(m_dataProvider);
			Iterator<String> answeredQuestionTypeIter = data_answeredQuestionNames.iterator();
			QuestionType questionType;
			while(nextExpectedQuestion != null)
			{
				questionType = null;
				if (answeredQuestionTypeIter.hasNext())
					questionType = QuestionType.valueOf(answeredQuestionTypeIter.next());
				
				if (nextExpectedQuestion == null || !nextExpectedQuestion.getQuestionType().equals(questionType))
				{
					break;
				}
				else
				{			
					Response answer = getSubmittedAnswer(nextExpectedQuestion);
					if (answer == null)
					{
						break;
					}
					else
					{
						data_questionsToAsk.add(nextExpectedQuestion);
						m_dataProvider.setAnswer(questionType, answer);
					}
				}
				nextExpectedQuestion = QuestionFactory.getNextQuestion(m_dataProvider);
			}
			
		}
		else if (data_assignmentRule != null)
		{
			//Currently populated assignment rule; determine the questions (and their initial answers)
			int questionCount = 0;
			// Edit path: take the initial answers of the stored rule until a question has none.
			Question q = QuestionFactory.getNextQuestion(m_dataProvider);
			while (q != null)
			{
				if (q.getInitialAnswer() != null)
				{
					data_questionsToAsk.add(q);
					m_dataProvider.setAnswer(q.getQuestionType(), q.getInitialAnswer());
					q = QuestionFactory.getNextQuestion(m_dataProvider);
					// The post-increment compares the old count, so the exception is thrown after
					// the 101st question with an initial answer.
					if (questionCount++ >= 100)
					{
						throw new IllegalStateException("Infinite Loop detected determining Assignment Rules questions");
					}
				}
				else
				{
					break;
				}
			}
		}
		// Mark the last answered question as expanded, others as collapsed
		previousQuestionIndex = data_questionsToAsk.size();
		//now determine the first truly unanswered questions (these SHOULD be expanded)
		Question nextQuestion = QuestionFactory.getNextQuestion(m_dataProvider);
		// After the replay, questions with a single possible response are answered automatically
		// and the loop stops at the first one that offers a choice. That question is still added
		// so it is rendered open. For example, answered A, then B with one response, then C with
		// three: the list becomes A, B, C and previousQuestionIndex stays 1.
		b_isLastQuestion = (nextQuestion == null);
		while(nextQuestion != null)
		{
			data_questionsToAsk.add(nextQuestion);			
			if (nextQuestion.getResponses().size() == 1) 
			{
				//just one possible response... collapse and immediately try to silently answer the next question...
				m_dataProvider.setAnswer(nextQuestion.getQuestionType(), nextQuestion.getResponses().iterator().next());
				nextQuestion = QuestionFactory.getNextQuestion(m_dataProvider);
				b_isLastQuestion = (nextQuestion == null);
			}
			else
			{
				// Checks against the provider state without an answer to the open question, so it
				// tells whether anything follows it before the user answers.
				b_isLastQuestion = (QuestionFactory.getNextQuestion(m_dataProvider) == null);
				break;
			}
		}
		// Read after all answers are set, so initForm sees the rule type chosen in this request.
		data_ruleType = m_dataProvider.getRuleType();
	}

	private Response getSubmittedAnswer(Question question) throws BPException
	{
		// Builds a fresh QuestionPC and reads its answer; null means the question is unanswered.
		return getPC(question).getAnswer();
	}

	private QuestionPC getPC(Question questionToAsk) throws BbmException
	{
		// Once a question list has been posted, the values in the request win over those stored in
		// the rule.
		boolean ignoreAnswersFromAssignmentRule = (data_answeredQuestionNames.size() > 0);
		// The component name combines the page name and the question type, which keeps request
		// parameters apart between questions.
		QuestionPC pc = new QuestionPC(m_context, data_org.getID(), getName() + "_" + questionToAsk.getQuestionType().name(), questionToAsk, ignoreAnswersFromAssignmentRule);
		if (isPostBack())
		{
			pc.extractParameters(m_context.getRequest());
		}
		return pc;
	}
	
    @Override
    protected void initContentTitle()
    {
        super.initContentTitle();
        m_contentTitlePC.setPageTitle(m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_ASSIGNMENT_RULES"));

        // The item name is shown only when an existing rule is being edited.
        if (data_assignmentRule != null) 
		{
            m_contentTitlePC.setItemName(data_assignmentRule.getName());
        }
    }
	
	protected void initForm()
	{
		pc_form = new FormTwoColumnPC(m_context);
		setForm(pc_form);
		
		// An empty rule supplies the default name and priority when a new rule is being created.
		ComplexWorkRule assignmentRule = new ComplexWorkRule();
		if (data_assignmentRule != null)
		{
			assignmentRule = data_assignmentRule;
		}
		pc_name = new FormInputPC(m_context);
		pc_name.reset(FN_NAME, assignmentRule.getName(), 0, true);
		pc_name.setAutoExtractParamEnabled(true);
		pc_name.setAllowAllChars(false);
		pc_name.setMaxLength(50);
		pc_name.setInputFieldDesc("NAME", "com.fenlevo.web.uif.l10n.UIFWebBundle");
		// A submitted name overrides the stored one, so typed text survives the postbacks between
		// questions.
		if( m_context.getRequest().getParameter(FN_NAME) != null )
		{
			pc_name.setInputValue(m_context.getRequest().getParameter(FN_NAME));
		}
		addChildComponent(pc_name);		
		pc_form.addRow(i18n(m_common_bundle, "NAME"), pc_name);
	
		pc_form.addRow(i18n(m_bundle, "FS_ORGANIZATION"), (data_org == null) ? "" : data_org.getName());

		// Priority stays enabled until a rule type is known; Team and Start types turn it off.
		boolean enablePriority = true;
		if (m_dataProvider != null && this.data_ruleType != null)
		{
			if(ruleTypesWithoutPriority.contains(data_ruleType))
			{
				enablePriority = false; //disable priority selection for "Team" and "Start" rule types		
			}
		}
		
		// Choices run from 1 to 9, preselected with the rule's priority; the request value, if
		// present, is applied by the next call.
		pc_priority = new IntegerDropDownSelection(m_context, "priority", 1, 9, new int[] {assignmentRule.getPriority()});
		pc_priority.setEnabled(enablePriority);
		pc_priority.extractParameters(m_context.getRequest());
		addChildComponent(pc_priority);		
		pc_form.addRow(i18n(m_bundle, "FS_ASSIGNMENT_RULE_PRIORITY"), pc_priority);
		
		try
		{
			// Counts from 1, so with previousQuestionIndex = 3 the first two answered containers
			// collapse and the third stays open.
			int ctr=1;
			for (Question questionToAsk : data_questionsToAsk)
			{	
				QuestionPC pc = getPC(questionToAsk);
                addChildComponent(pc);
                CollapsibleContainerPC collapsePC = new CollapsibleContainerPC(m_context)
                {
                	@Override
                	public String getToggleJSMethodname()
                	{
                		return super.getToggleJSMethodname();
                	}
                };
                collapsePC.setName("questionContainer" + ctr);
                collapsePC.addComponent(pc);
                collapsePC.setTitle(pc.getText());
                String oldStyle = collapsePC.getStyleClass(); 
                if (oldStyle == null)
                {
                	oldStyle = "";
                }
                collapsePC.setStyleClass("tblRowNoPaddn " + oldStyle);
                collapsePC.setIsBorderEnabled(true);
                
                // Collapse only answered questions before previousQuestionIndex, except a
                // single-response question whose response has parameters, which stays open for
                // parameter input.
                if (pc.getAnswer() != null &&
                		(questionToAsk.getResponses().size() > 1 || 
                		 questionToAsk.getResponses().iterator().next().getResponseParameters().isEmpty())
						&& ctr < previousQuestionIndex)
				{
					collapsePC.setCollapsed(true);
				}
                if (pc.getAnswer() != null)
                {
                	// An answered question's title shows the chosen response text instead of the
                	// question text.
                	collapsePC.setTitle(getResponseText(questionToAsk, pc));
                }
                addChildComponent(collapsePC);
               
                addForm(collapsePC);
                ctr++;
			}
		}
		catch (BbmException e)
		{
			handleUnableToLoadDataError(log, e);
		}
		// Saving is offered only when no further question follows the current one.
		if(!b_isLastQuestion)
		{
			m_isSaveButtonShown = false;
		}
		else
		{
			m_isSaveButtonShown = true;
		}
		List<String> questionIDs = new ArrayList<String>();
		for (Question question : data_questionsToAsk)
		{
			questionIDs.add(question.getQuestionType().name());
		}
		// Round-trips the shown question order to extractParameters on the next submit.
		addGenericHTML(HtmlUtil.makeHiddenInput(FN_QUESTIONLIST, StringUtil.join(questionIDs, ",")));
		String originalPageAction = m_context.getParameter(FN_ORIGINAL_ACTION);
		// On the first render this takes the current add or edit action; later renders keep the
		// value that was posted back.
		if (StringUtil.isEmpty(originalPageAction))
		{
			originalPageAction = getPageAction();
		}
		addGenericHTML(HtmlUtil.makeHiddenInput(FN_ORIGINAL_ACTION, originalPageAction));
		// Encoded once here and again for the whole call below, because the call text is itself a
		// string literal inside the script.
		originalPageAction = JSUtil.createStringLiteral(originalPageAction);
		
		// Appends a reset handler that reloads the page with the original action.
		addGenericHTML("<script>resetJSArray[resetJSArray.length] = " +
			JSUtil.createStringLiteral(getMediatorRef() + ".refreshPageWithAction(" + originalPageAction + ", true);") +
	    "</script>");
	}
	/**
	 * Localizes each parameter of the chosen response and passes them as format arguments to the
	 * response text; returns "" when no answer was submitted.
	 */
	private String getResponseText(Question question, QuestionPC qPC)
	{
		QuestionI18N i18n = QuestionI18NFactory.getI18NInfo(question.getQuestionType());
		List<String> paramValues = new ArrayList<String>();
		Response selectedAnswer = qPC.getAnswer();
		if (selectedAnswer != null)
		{
			for (ResponseParam param : selectedAnswer.getResponseParameters())
			{
				paramValues.add(ARParamPCUtil.getLocalizedParameterValue(m_context.getLocalizer(), param));
			}
			return i18n.getResponseText(m_localizer, selectedAnswer, paramValues.toArray());
		}
		return "";
	}

	public static AssignmentRulesFormPM getInstance(RequestContext ctx)
	{
		return PageModel.getInstance(ctx, AssignmentRulesFormPM.class);		
	}
	
	/**
	 * Fills the stored rule, or a new one, from the form: trimmed name, organization, priority and
	 * each question's answer through applyAnswer. Returns null and adds an error message naming
	 * the first unanswered question; fields already set on data_assignmentRule stay set in that
	 * case.
	 */
	public ComplexWorkRule getAssignmentRule() throws BPException
	{
		if (data_assignmentRule == null)
		{
			data_assignmentRule = new ComplexWorkRule();
		}
		data_assignmentRule.setName(pc_name.getInputValue() != null ? pc_name.getInputValue().trim() : null);
		data_assignmentRule.setOrganizationID(data_org.getID());
		// getSelection is between 1 and 9, so shortValue does not truncate.
		data_assignmentRule.setPriority(pc_priority.getSelection().shortValue());
		for (Question question : data_questionsToAsk)
		{
			Response response = getSubmittedAnswer(question);
			if (response == null)
			{
				QuestionI18N qi18n = QuestionI18NFactory.getI18NInfo(question.getQuestionType());
				addPageMessage(new Message(3, m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "ASSIGNMENT_RULE_ERROR_QUESTION_NOT_ANSWERED", qi18n.getQuestionText(m_localizer, question))));
				return null;
			}
			else
			{
				question.applyAnswer(response, data_assignmentRule);
			}
		}
        return data_assignmentRule;
	}

	/**
	 * Message type 3 is used for errors and 2 for warnings, taken from isWarning.
	 */
	public void addErrorMessages(Collection<Pair<WorkRuleManager.AssignmentRuleValidationError, List<?>>> errors)
	{
		String messageKey;
		Iterator<?> paramObjectIter;
		Integer wuCount;
		WorkUnit wu;
		Integer cuCount;
		String[] messageArgs;
		// we may see the same warning many times; consolidate here
		errors = new LinkedHashSet<Pair<WorkRuleManager.AssignmentRuleValidationError, List<?>>>(errors);
		
		// Handled entries are removed through the iterator. Those left behind (any kind without a
		// case, plus EndDateNotAfterStart and CalendarPeriodTooLong, which add their message but
		// are not removed) are logged and add the generic update failure message below.
		Iterator<Pair<WorkRuleManager.AssignmentRuleValidationError, List<?>>> iter = errors.iterator();
		while(iter.hasNext())
		{
			Pair<WorkRuleManager.AssignmentRuleValidationError, List<?>> entry = iter.next();
			boolean isError = (!entry.getFirst().isWarning());
			int messageType = (isError ? 3 : 2);
			switch(entry.getFirst())
			{
				case EndDateNotAfterStart:
					addPageMessage(messageType, "ASSIGNMENT_RULE_ERROR_END_DATE_NOT_AFTER_START", "com.obritix.web.fs.l10n.FsWebBundle");
					break;
					
				case NameMustBeUnique:
					addPageMessage(messageType, "OBJECT_NAME_MUST_BE_UNIQUE", "com.obritix.web.fs.l10n.FsWebBundle");
					iter.remove();
					break;
					
				case CalendarPeriodTooLong:
					addPageMessage(messageType, "ASSIGNMENT_RULE_ERROR_CALENDAR_PERIOD_TOO_LONG", "com.obritix.web.fs.l10n.FsWebBundle");
					break;
					
				case UnsatisfiedRule:
				case RedundantRule:
					messageKey = "";
					if (entry.getFirst() == WorkRuleManager.AssignmentRuleValidationError.UnsatisfiedRule)
					{
						messageKey = "ASSIGNMENT_RULE_ERROR_UNSATISFIED_RULE";
					}
					else
					{
						messageKey = "ASSIGNMENT_RULE_ERROR_REDUNDANT_RULE";
					}
					// Expects exactly this parameter order: count, work unit, count, calendar
					// unit. A shorter list throws NoSuchElementException, and other types throw
					// ClassCastException.
					paramObjectIter = entry.getSecond().iterator();
					wuCount = (Integer)paramObjectIter.next();
					wu = (WorkUnit)paramObjectIter.next();
					cuCount = (Integer)paramObjectIter.next();
					CalendarPeriod.CalendarUnit cu = (CalendarPeriod.CalendarUnit)paramObjectIter.next();
					
					// For example, the parameters (2, a Shift work unit, 1, Week) give the
					// arguments "2", the localized shift text, "1" and the localized weeks text.
					messageArgs = new String[4];
					messageArgs[0] = wuCount.toString();
					messageArgs[1] = localizeWorkUnitType(wu.getWorkUnitType());
					messageArgs[2] = cuCount.toString();
					messageArgs[3] = localizeCalendarUnit(cu);
					addPageMessage(messageType, messageKey, "com.obritix.web.fs.l10n.FsWebBundle", messageArgs);
					iter.remove();
					break;
					
				// The error and warning variants share one message text; only the message type
				// differs.
				case AlignmentDateBoundaryMismatch:
				case AlignmentDateBoundaryMismatchWarning:
					addPageMessage(messageType, "ASSIGNMENT_RULE_ERROR_ALIGNMENT_DATE_MISMATCH", "com.obritix.web.fs.l10n.FsWebBundle");
					iter.remove();
					break;
			}
		}
		// Any entry still in the set reaches the log joined with ", " and makes the page show the
		// generic failure text.
		if (errors.size() > 0)
		{
			log.error(m_localizer.i18n("com.obritix.web.fs.l10n.FsWebLogBundle", "ERROR_VALIDATING", StringUtil.join(errors, ", ")));
			addPageMessage(3, "UNABLE_TO_UPDATE_INFO", "com.fenlevo.web.uif.l10n.CommonWebBundle");
		}
	}
	
	/**
	 * Maps each calendar unit to its localized plural label; a unit without a case throws
	 * IllegalArgumentException.
	 */
	private String localizeCalendarUnit(CalendarPeriod.CalendarUnit cu)
	{
		String messageKey = null;
		switch(cu)
		{
			case Day:
				messageKey = "ASSIGNMENT_RULE_CU_DAYS";
				break;
			case Month:
				messageKey = "ASSIGNMENT_RULE_CU_MONTHS";
				break;
			case Month28Day:
				messageKey = "ASSIGNMENT_RULE_CU_28_DAY_MONTHS";
				break;
			case Month29Day:
				messageKey = "ASSIGNMENT_RULE_CU_29_DAY_MONTHS";
				break;
			case Month30Day:
				messageKey = "ASSIGNMENT_RULE_CU_30_DAY_MONTHS";
				break;
			case Month31Day:
				messageKey = "ASSIGNMENT_RULE_CU_31_DAY_MONTHS";
				break;
			case Week:
				messageKey = "ASSIGNMENT_RULE_CU_WEEKS";
				break;
			case RollingWeek:
				messageKey = "ASSIGNMENT_RULE_CU_ROLLING_WEEKS";
				break;
			case Year:
				messageKey = "ASSIGNMENT_RULE_CU_YEARS";
				break;
			default:
				throw new IllegalArgumentException("Unknown value of " + cu);
		}
		return m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", messageKey);
	}

	/**
	 * Maps a work unit type to its localized label. Each consecutive type and its Off variant
	 * share one key, and a type without a case throws IllegalArgumentException.
	 */
	private String localizeWorkUnitType(WorkUnit.WorkUnitType wut)
	{
		String messageKey = null;
		switch(wut)
		{
			case Activity:
				messageKey = "ASSIGNMENT_RULE_WU_ACTIVITY";
				break;
			case AnyDay:
				messageKey = "ASSIGNMENT_RULE_WORK_UNIT_DAY";
				break;
			case ConsecutiveDay:
			case ConsecutiveDayOff:
				messageKey = "ASSIGNMENT_RULE_WORK_UNIT_CONSECUTIVE_DAY";
				break;
			case ConsecutiveDayOfWeek:
			case ConsecutiveDayOfWeekOff:
				messageKey = "ASSIGNMENT_RULE_WU_CONSECUTIVE_DAY_OF_WEEK";
				break;
			case ConsecutiveFullWeekend:
			case ConsecutiveFullWeekendOff:
				messageKey = "ASSIGNMENT_RULE_WORK_UNIT_CONSECUTIVE_FULL_WEEKEND";
				break;
			case ConsecutivePartialWeekend:
			case ConsecutivePartialWeekendOff:
				messageKey = "ASSIGNMENT_RULE_WORK_UNIT_CONSECUTIVE_PARTIAL_WEEKEND";
				break;
			case DayOfWeek:
				messageKey = "ASSIGNMENT_RULE_WU_DAY_OF_WEEK";
				break;
			case FullWeekend:
				messageKey = "ASSIGNMENT_RULE_WORK_UNIT_FULL_WEEKEND";
				break;
			case Hours:
				messageKey = "ASSIGNMENT_RULE_WORK_UNIT_HOURS";
				break;
			case MinShiftEventSpacing:
				messageKey = "ASSIGNMENT_RULE_WORK_UNIT_MIN_SHIFT_EVENT_SPACING";
				break;
			case MinShiftSpacing:
				messageKey = "ASSIGNMENT_RULE_WORK_UNIT_MIN_SHIFT_SPACING";
				break;
			case PartialWeekend:
				messageKey = "ASSIGNMENT_RULE_WORK_UNIT_PARTIAL_WEEKEND";
				break;
			case Shift:
				messageKey = "ASSIGNMENT_RULE_WU_SHIFT";
				break;
			case Weekend:
				messageKey = "ASSIGNMENT_RULE_WORK_UNIT_WEEKEND";	
				break;
			default:
				throw new IllegalArgumentException("Unexpected response type: " + wut);
		}
		return m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", messageKey);
	}
}
