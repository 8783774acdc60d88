package com.calbeno.web.fs.skills;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.common.datatypes.ScopeID;
import com.obritix.common.localization.Localizer;
import com.obritix.common.util.ArrayUtil;
import com.obritix.common.util.StringUtil;
import com.obritix.common.util.TimeZoneUtil;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.skill.model.Skill;
import com.obritix.ejb.bbm.skill.model.SkillAssignment;
import com.obritix.ejb.bbm.workload.model.Media;
import com.obritix.ejb.bbm.workresource.model.Employee;
import com.obritix.ejb.core.base.MultiUserException;
import com.obritix.web.bbm.employee.EmployeeModelHandler;
import com.obritix.web.bbm.skill.SkillModelHandler;
import com.calbeno.web.fs.employee.assignment.WfmEmployeeAssignmentPM;
import com.fenlevo.web.uif.keys.JavaScriptFileID;
import com.fenlevo.web.uif.pagecomponent.container.CollapsibleContainerPC;
import com.fenlevo.web.uif.pagecomponent.form.FormInputPC;
import com.fenlevo.web.uif.pagecomponent.form.FormTwoColumnPC;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.CacheUtil;
import com.fenlevo.web.uif.util.js.JSDateTimeUtil;
import com.fenlevo.web.uif.util.js.JSValidatorUtil;
import com.fenlevo.web.uif.validator.InRangeFieldValidator;

import java.rmi.RemoteException;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

public class SkillsEmployeeAssignmentPM extends WfmEmployeeAssignmentPM
{
	private static final long					serialVersionUID			= 1L;

	public static final String					START_DATE					= "startDate";
	
	public static final String					END_DATE					= "endDate";

	protected boolean							isByOrg						= true;

	protected SchedulingPeriod					selectedSP;
	protected Campaign							selectedCampaign;
	private Map<ID, Collection<SkillAssignment>>	skillAssignmentMap;

	/** 
	 * information about if time period changed from last action. 
	 * skill list will refresh itself if this equals <code>true</code>
	 */
	private boolean								didTimePeriodChange;
	
	private boolean								isViewPeriodValidForAllEmployees		= true;			

	private String								m_proficiency;
	private Map<ID, Integer>					m_chatSessionMap;

	private SkillsInlineEditListPC				pc_skill;
	
	private FormInputPC							employeeProficiencyPC;

	private FormInputPC							employeeChatPC;

	/**
	 * Collection of skillAssignments that need to be inserted.
	 */
	private Collection<SkillAssignment>			addedSkillAssignments;

	/**
	 * Collection of skillAssignments that need to be removed.
	 */
	private Collection<SkillAssignment>			removedSkillAssignments;

	private static final String					PROFICIENCY_FN				= "proficiencyFN";
	private static final String					NUM_CHAT_FN					= "skillsAssignmentNumChatFN";

	/**
	 * Context key under which the selected employeeIDs are cached
	 */
	static final String							EMPLOYEE_ID_LIST_CONTEXT_KEY= "com.calbeno.web.fs.skills.employeeIDs";
	
	private Map<ID, List<Integer>>				authorizedViewFields;
	
	private Map<ID, List<Integer>>				authorizedEditFields;

	public SkillsEmployeeAssignmentPM(RequestContext context)
	{
		super(context, 1);
		didTimePeriodChange = SkillsEmployeeAssignmentRH.didTimePeriodChange(context);
		addRequiredJavaScriptFile(JavaScriptFileID.JQUERY);
		
		addJSVariable(JSDateTimeUtil.getDateFormatJSVariables(m_localizer));
		JSValidatorUtil.addVDJSVars(this);
	}

	public static SkillsEmployeeAssignmentPM getInstance(RequestContext context)
	{
		return PageModel.getInstance(context, SkillsEmployeeAssignmentPM.class);
	}
	
	@Override
	protected void initForm() 
	{
		initContextDateFieldNames(START_DATE, END_DATE);

		if (getSelectedIDSize() > 0)
		{
			viewStartDate = pc_timePeriod.getSelectedDateRange().getFirst();
			viewEndDate = pc_timePeriod.getSelectedDateRange().getSecond();
			
			// Cache the currently selected employeeIDs to differentiate from the old cached IDs
			CacheUtil.setCachedValue(m_context, "session", EMPLOYEE_ID_LIST_CONTEXT_KEY, StringUtil.createDelimitedString(getSelectedIDs(), ","));
			
			if (getSelectedIDSize() > 1)
			{
				setIsMultiObjEditEnabled(true); // Check edit image and enable Select All Items image in data table.
			}
			
			try
			{
				// This gets the employees for the selected IDs, but we don't know if user has permissions for all of them yet
				employeeMap = EmployeeModelHandler.getEmployeeMap(m_context, getSelectedIDsAsCollection(), viewStartDate.getTime(TimeZoneUtil.GMT_TIMEZONE));
				
				if(userHasPermissionToViewAllSelectedEmployees(employeeMap.values()))
				{
					initializeSecureFieldMetaData();
					
					if(!userHasPermissionToEditAllSelectedEmployees(employeeMap.values()))
					{
						addPageMessage(2, "FS_SKILLS_NOT_ALL_EMPLOYEES_EDITABLE", 
								"com.obritix.web.fs.l10n.FsWebBundle");
					}
					
					// check if view period is within employee startTime and endTime (if any)
					ArrayList<String> invalidEmployeeNames = new ArrayList<String>();
					for(Employee emp : employeeMap.values())
					{
						// An employee is out of range if they start after the view ends or ended
						// before the view starts; any such employee blocks skill loading for the
						// whole selection.
						if (emp.getStartTimeLocal().after(viewEndDate) || 
								(emp.getEndTimeLocal() != null && emp.getEndTimeLocal().before(viewStartDate)))
						{
							isViewPeriodValidForAllEmployees = false;
							
							invalidEmployeeNames.add(m_localizer.formatName(emp));
						}
					}

					if (isViewPeriodValidForAllEmployees)
					{
						loadSkills();
						
						// Make sure every selected employee has an entry in skillAssignmentMap, even if its collection is empty
						for(ID employeeID : getSelectedIDsAsCollection())
						{
							if(!skillAssignmentMap.keySet().contains(employeeID))
							{
								// The empty set is immutable; it only guarantees a key exists for
								// each employee so later lookups do not return null.
								Set<SkillAssignment> set = Collections.emptySet();
								skillAssignmentMap.put(employeeID, set);
							}
						}
	
						m_proficiency = SkillsAssignmentMH.getProficiencyForEmployees(m_context, getSelectedIDsAsCollection(), viewStartDate.getTime(TimeZoneUtil.GMT_TIMEZONE));
	
						// Loaded before the chat input is built, because the default chat count
						// shown below is derived from this map.
						m_chatSessionMap = SkillsAssignmentMH.getNumberOfChatSessionsForEmployees(m_context, getSelectedIDsAsCollection(), true);
					}
					else
					{
						StringBuilder namesStr = new StringBuilder();
						for(String empName : invalidEmployeeNames)
						{
							if (!StringUtil.isEmpty(namesStr.toString()))
								namesStr.append("; ");
							
							namesStr.append(empName);
						}
						
						addPageMessage(3, "FS_VIEW_DATE_OUT_OF_RANGE_FOR_EMP_WORK_RULE_ASSIGNMENT", "com.obritix.web.fs.l10n.FsWebBundle", new String [] {namesStr.toString()});
					}
					
					if (isViewPeriodValidForAllEmployees)
					{
						if (selectedSP != null)
						{
							pc_skill = new SkillsInlineEditListPC(m_context, "skillTable", skillAssignmentMap, viewStartDate.getTime(TimeZoneUtil.GMT_TIMEZONE), viewEndDate.getTime(TimeZoneUtil.GMT_TIMEZONE), selectedSP, selectedCampaign, didTimePeriodChange, getSelectedIDsAsCollection(), this, getOnSkillRemovedJS(), isFieldEditable(41), isFieldViewable(41));
						}
						else
						{
							pc_skill = new SkillsInlineEditListPC(m_context, "skillTable", skillAssignmentMap, viewStartDate.getTime(TimeZoneUtil.GMT_TIMEZONE), viewEndDate.getTime(TimeZoneUtil.GMT_TIMEZONE), null, null, didTimePeriodChange, getSelectedIDsAsCollection(), this, getOnSkillRemovedJS(), isFieldEditable(41), isFieldViewable(41));
						}

						// Captured before isNumberOfChatSessionsDisabled is called further down,
						// which reads both collections.
						addedSkillAssignments = pc_skill.getAddedSkillAssignments();
						removedSkillAssignments = pc_skill.getRemovedSkillAssignments(skillAssignmentMap);
						
						FormTwoColumnPC formPC = new FormTwoColumnPC(m_context);
						formPC.setName("proficiencyChatForm");
						formPC.setIsBorderEnabled(true);
						
						employeeProficiencyPC = new FormInputPC(m_context);
						employeeProficiencyPC.setAutoExtractParamEnabled(true);
						employeeProficiencyPC.setInputFN(PROFICIENCY_FN);
						employeeProficiencyPC.setIsReadOnly(false);
						employeeProficiencyPC.setIsRequired(false);
						employeeProficiencyPC.setInputFieldDesc("EMPLOYEE_PROFICIENCY", "com.obritix.web.fs.l10n.FsWebBundle");
						employeeProficiencyPC.setSize(5);
						employeeProficiencyPC.initForDisplay();
						// Disabled unless every selected employee is editable and the secure field
						// 41 is editable for all of them.
						employeeProficiencyPC.setEnabled(userHasPermissionToEditAllSelectedEmployees(employeeMap.values()) && isFieldEditable(41));
						employeeProficiencyPC.setVisible(isFieldViewable(41));
						employeeProficiencyPC.extractParameters(m_context.getRequest());
						if (StringUtil.isEmpty(employeeProficiencyPC.getInputValue()))
						{
							// show '*' if value for a non-editable employee is '*'
							// a '*' entry indicates multiple values exist for the selected employees 
							if ("*".equals(m_proficiency)) 
							{
								employeeProficiencyPC.setInputValue(m_proficiency);
							}
							else
							{
								NumberFormat formatter = NumberFormat.getInstance(m_localizer.getLocaleContext().getRegionalFormatLocale());
								formatter.setMaximumFractionDigits(1);
								// Reached only when the value is not "*", so m_proficiency must
								// then be a plain numeric string. Example: "7.25" is shown as 7.3
								// in a one-decimal locale format.
								double proficiency = Double.parseDouble(m_proficiency);
								employeeProficiencyPC.setInputValue(formatter.format(proficiency));
							}
						}
						if(isFieldViewable(41))
						{
							String title_proficiency = m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "EMPLOYEE_PROFICIENCY");
							formPC.addRow(title_proficiency, employeeProficiencyPC.getHtmlDisplay());
							formPC.addChildComponent(employeeProficiencyPC);
							// Add custom validator for 0 to 9.9 inclusive
							InRangeFieldValidator empProfValidator = new InRangeFieldValidator(this, PROFICIENCY_FN, "EMPLOYEE_PROFICIENCY", 
									"com.obritix.web.fs.l10n.FsWebBundle", 0.0, 9.9);
							// Range 0 to 9.9 is checked in the browser only; the server save
							// parses whatever value arrives.
							empProfValidator.setValidateClientSideOnly(true);
							addValidator(empProfValidator);
						}


						// if number of chat sessions is disabled, make the form input read only and disabled
						employeeChatPC = new FormInputPC(m_context);
						employeeChatPC.setAutoExtractParamEnabled(true);
						employeeChatPC.setInputFN(NUM_CHAT_FN);
						employeeChatPC.setIsRequired(false);
						employeeChatPC.setInputFieldDesc("EMPLOYEE_NUM_CHAT", "com.obritix.web.fs.l10n.FsWebBundle");
						employeeChatPC.setSize(5);
						employeeChatPC.initForDisplay();
						employeeChatPC.extractParameters(m_context.getRequest());

						if (isNumberOfChatSessionsDisabled()) 
						{
							employeeChatPC.setIsReadOnly(true);
							employeeChatPC.setEnabled(false);
						}

						if (StringUtil.isEmpty(employeeChatPC.getInputValue())) 
						{
							employeeChatPC.setInputValue(getNumberOfChatSessionsForEmployees(m_chatSessionMap, employeeMap, m_localizer));
						}

						if(!userHasPermissionToEditAllSelectedEmployees(employeeMap.values()))
						{
							employeeChatPC.setEnabled(false);
						}
						
						InRangeFieldValidator empChatValidator = new InRangeFieldValidator(this, NUM_CHAT_FN, "EMPLOYEE_NUM_CHAT", 
								"com.obritix.web.fs.l10n.FsWebBundle", 1L, 99L);
						empChatValidator.setValidateClientSideOnly(true);
						addValidator(empChatValidator);
						
						String title_numchat = m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "EMPLOYEE_NUM_CHAT");
						formPC.addRow(title_numchat, employeeChatPC.getHtmlDisplay());
						formPC.addChildComponent(employeeChatPC);
						addForm(formPC);
						
						CollapsibleContainerPC skillAssignmentContainer = new CollapsibleContainerPC(m_context);
						skillAssignmentContainer.setName("skillAssignmentContainer");
						skillAssignmentContainer.setTitle(getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle", "SKILLASSIGNED"));
						skillAssignmentContainer.setIsBorderEnabled(true);
						pc_skill.getWrapper().setAttribute("style", "width:100%");
						pc_skill.setIsInnerTable(true);
						pc_skill.setIsBorderEnabled(false);
						pc_skill.setIsCancelSelectEventPropagation(false);
						pc_skill.setPreRowRemoveJS(getPreSkillRemovedJS());
						pc_skill.setOnRowAddJS(getOnRowAddJS());

						// Still renders the table's JavaScript while disabled so the client-side
						// handlers referencing skillTable keep working.
						if(!userHasPermissionToEditAllSelectedEmployees(employeeMap.values()))
						{
							pc_skill.setRenderJavaScriptIfDisabled(true);
							pc_skill.setEnabled(false);
						}
						skillAssignmentContainer.addComponent(pc_skill);

						addChildComponent(skillAssignmentContainer);

						// needed for the action handlers to find the child form and get updates
						addForm(skillAssignmentContainer);		
					}
				}
				else
				{
					// clear employee map
					employeeMap.clear();
					addPageMessage(1, getLocalizer().i18n("com.obritix.web.bbm.l10n.BbmWebBundle", "SELECT_EMPLOYEE"));
				}
			}
			catch (Exception e)
			{
				handleUnableToLoadDataError(log, e);
			}
		}
		else
		{
			addPageMessage(1, getLocalizer().i18n("com.obritix.web.bbm.l10n.BbmWebBundle", "SELECT_EMPLOYEE"));
		}
	}

	protected void loadSkills() throws BbmException, RemoteException
	{
		if (selectedSP != null && selectedCampaign != null){
			// With a campaign the view dates are resolved in its time zone; the same rule is used
			// in isSkillAssignmentCurrent, so the two must change together.
			skillAssignmentMap = getEmpSkillAssignments(viewStartDate.getTime(selectedCampaign.getTimeZone()),
					viewEndDate.getTime(selectedCampaign.getTimeZone()));
		} else {
			// Dates are converted using GMT
			skillAssignmentMap = getEmpSkillAssignments(viewStartDate.getTime(TimeZoneUtil.GMT_TIMEZONE),
					viewEndDate.getTime(TimeZoneUtil.GMT_TIMEZONE));
		}
		
		Set<SkillAssignment> assignments = new HashSet<SkillAssignment>();
		for (ID employeeID : skillAssignmentMap.keySet())
		{
			Map<ID, SkillAssignment> filteredAssignmentMap = new HashMap<ID, SkillAssignment>();
			for (SkillAssignment assignment : skillAssignmentMap.get(employeeID))
			{
				if (isSkillAssignmentCurrent(assignment))
				{
					if (assignment.getStartTime() != null)
					{
						// Show the skill's start time in the employee's local timezone
						assignment.setLocalStartTime(new LocalDate(assignment.getStartTime(), employeeMap.get(employeeID).getTimeZone(assignment.getStartTime())));
					}
					if (assignment.getEndTime() != null)
					{
						// Show the skill's end time in the employee's local timezone
						assignment.setLocalEndTime(new LocalDate(assignment.getEndTime(), employeeMap.get(employeeID).getTimeZone(assignment.getEndTime())));
					}
					if (filteredAssignmentMap.get(assignment.getSkillID()) == null)
					{
						filteredAssignmentMap.put(assignment.getSkillID(), assignment);
					}
					else
					{
						SkillAssignment otherAssignment = filteredAssignmentMap.get(assignment.getSkillID());
						// The earliest-starting current assignment per skill wins, so each skill
						// shows once per employee; this assumes both start times are non-null, as
						// a null start throws here.
						if (assignment.getStartTime().before(otherAssignment.getStartTime()))
						{
							filteredAssignmentMap.put(assignment.getSkillID(), assignment);
						}
					}
				}
			}
			List<SkillAssignment> filteredAssignments = new ArrayList<SkillAssignment>(filteredAssignmentMap.values());
			skillAssignmentMap.put(employeeID, filteredAssignments);
			assignments.addAll(filteredAssignments);
		}

		List<ID> skillIDs = new ArrayList<ID>();
		for (SkillAssignment assignment : assignments)
		{
			skillIDs.add(assignment.getSkillID());
		}

		if (!skillIDs.isEmpty())
		{
			// Skills are fetched once in bulk and then attached to each assignment by ID, avoiding
			// one lookup per assignment.
			Collection<Skill> tempSkills = SkillModelHandler.getSkillsByIDs(skillIDs);
			for (ID employeeID : skillAssignmentMap.keySet())
			{
				for (SkillAssignment assignment : skillAssignmentMap.get(employeeID))
				{
					for (Skill skill : tempSkills)
					{
						if (skill.getID().equals(assignment.getSkillID()))
						{
							assignment.setSkill(skill);
							break;
						}
					}
				}
			}
		}
	}

	protected Map<ID, Collection<SkillAssignment>> getEmpSkillAssignments(Date start, Date end) throws BbmFinderException
	{
		return SkillsAssignmentMH.getSkillAssignmentsForEmployees(m_context, getSelectedIDsAsCollection(), start, end);
	}

	/**
	 * Event handler for saving form.
	 * 
	 * @throws BbmException
	 * @throws RemoteException
	 */
	public void saveSkillsAssignments() throws BbmException, RemoteException
	{
		// Save employee skill assignments
		if(pc_skill.save(employeeMap)) // only if save was successful
		{
			// since save was successful, we need to reload the skills
			loadSkills();
			
			// When save is completed, refresh the child page component so it reflects saved changes.
			pc_skill.refreshSkillAssignmentMap(skillAssignmentMap);
		}
	}

	/**
	 * Method saveEmployeeProficiency.
	 * <br/><br/>
	 * Updates the selected employees proficiency. Only updates if the secure field is editable for all selected employees
	 * 
	 * @throws RemoteException
	 * @throws BbmException
	 * @throws MultiUserException
	 */
	public void saveEmployeeProficiency() throws BbmException, MultiUserException, RemoteException 
	{
		try
		{
			// "*" stands for mixed values across employees and is never saved, so an untouched
			// mixed field leaves each employee's own proficiency as it was.
			if (!StringUtil.isEmpty(employeeProficiencyPC.getInputValue()) && !employeeProficiencyPC.getInputValue().equals("*") && isFieldEditable(41)) 
			{
				// The value is parsed with the same regional locale used to format it, so a
				// decimal comma such as "4,5" reads back as 4.5.
				SkillsAssignmentMH.saveEmployeeProficiency(m_context, getSelectedIDsAsCollection(), viewStartDate.getTime(TimeZoneUtil.GMT_TIMEZONE), 
														   NumberFormat.getInstance(m_localizer.getLocaleContext().getRegionalFormatLocale()).parse(employeeProficiencyPC.getInputValue()).doubleValue());
			}
		}
		catch (ParseException e)
		{
			throw new BbmException(e);
		}
	}

	/**
	 * Method saveEmployeeChatSessions.
	 * 
	 * @throws RemoteException
	 * @throws BbmException
	 */
	public void saveEmployeeChatSessions() throws BbmException, RemoteException
	{
		if (isNumberOfChatSessionsDisabled())
		{
			return;
		}

		// Integer.parseInt is not locale aware and throws NumberFormatException on non-digit
		// input; the range check of 1 to 99 is only done client side.
		if (!StringUtil.isEmpty(employeeChatPC.getInputValue()) && !employeeChatPC.getInputValue().equals("*"))
		{
			SkillsAssignmentMH.saveNumberOfChatSessionsForEmployees(m_context, getSelectedIDsAsCollection(), Integer.parseInt(employeeChatPC.getInputValue()));
		}
	}
	

	/**
	 * Method getOnRowAddJS.
	 * @return String
	 * <br/><br/>
	 * returns javascript that attaches the general proficiency value to each skill's individual proficiency
	 */
	public static String getOnRowAddJS() 
	{
		StringBuilder js = new StringBuilder();
		js.append("var $generalProficiencyInput = jQuery('input[name=");
		js.append(PROFICIENCY_FN).append("]');");

		// set proficiency value of the added skill
		js.append("var rowAdded = skillTable.getRowByUID(id);");
		js.append("var proficiencyId = skillTable.getRowAttribute(rowAdded, '");
		js.append(PROFICIENCY_FN).append("');");

		// Copy the general proficiency to the added skill's proficiency, formatted to one decimal place where possible
		js.append("var num = $generalProficiencyInput.val();");
		// toFixed exists only on numbers; the input value is a string, so in practice the raw text
		// is copied unchanged.
		js.append("jQuery('input[name=' + proficiencyId + ']').val(num.toFixed ? num.toFixed(1) : num);");
		return js.toString();
	}

	/**
	 * Method getOnChatSkillAddedJS.
	 * @param numChatSessionsValue
	 * @return String
	 * <br/><br/>
	 * returns javascript that attaches the number of chat session to the skill being added if one 
	 * previously did not exist
	 */
	public static String getOnChatSkillAddedJS(String numChatSessionsValue) 
	{
		StringBuilder js = new StringBuilder();

		js.append("var empAssignmentNumChatSessionsInputElement = jQuery('input[name=");
		js.append(NUM_CHAT_FN).append("]');");
		js.append("empAssignmentNumChatSessionsInputElement.removeClass('inputTextReadOnly');");
		js.append("empAssignmentNumChatSessionsInputElement.addClass('inputText');");
		js.append("empAssignmentNumChatSessionsInputElement.removeAttr('readOnly');");
		// The value is inserted between single quotes without escaping, so it must not contain a
		// quote character.
		js.append("empAssignmentNumChatSessionsInputElement.val('" + numChatSessionsValue + "');");

		return js.toString();
	}
	
	/**
	 * Method getOnSkillRemovedJS.
	 * 
	 * @return String
	 *         <br/>
	 *         <br/>
	 *         returns javascript that looks to see if skill removed is the last chat skill in table. If it is then
	 *         set the number of chat sessions field to read only.
	 */
	private static String getOnSkillRemovedJS() 
	{
		StringBuilder js = new StringBuilder();
		// Runs after a row is removed; when no chat skill rows remain the chat count becomes read
		// only again.
		js.append("var chatSkillRows = skillTable.getRowCountWithAttribute('isCommonChatSkill');");
		js.append("if (chatSkillRows == 0) {");
		js.append("var empAssignmentNumChatSessionsInputElement = jQuery('input[name=");
		js.append(NUM_CHAT_FN).append("]');");
		js.append("empAssignmentNumChatSessionsInputElement.removeClass('inputText');");
		js.append("empAssignmentNumChatSessionsInputElement.addClass('inputTextReadOnly');");
		js.append("empAssignmentNumChatSessionsInputElement.attr('readOnly', 'true');");
		js.append("}");
		return js.toString();
	}
	
	/**
	 * Method getPreSkillRemovedJS.
	 * @return String
	 * <br/><br/>
	 * returns javascript that removes the validators attached to the rows priority and proficiency when the
	 * skill is removed
	 */
	private static String getPreSkillRemovedJS() 
	{
		StringBuilder js = new StringBuilder();
		// Remove validators on remove
		js.append("var rowToRemove = skillTable.getRowByUID(id);");
		// Validators of the removed row are dropped first so they cannot block a later submit on a
		// field that no longer exists.
		js.append("removeValidators(skillTable.getRowAttribute(rowToRemove, 'priorityFN'));");
		js.append("removeValidators(skillTable.getRowAttribute(rowToRemove, 'proficiencyFN'));");
		return js.toString();
	}
	
	/**
	 * Step through added and removed skill assignments to see if any of the chat skills assignments have been
	 * added or removed.
	 * 
	 * @return false if a chat skill has been added or every employee still has a chat skill that is not removed,
	 *         otherwise true (number of chat sessions should be disabled)
	 */
	private boolean isNumberOfChatSessionsDisabled() 
	{
		if (addedSkillAssignments != null) 
		{
			for (SkillAssignment addedAssignment : addedSkillAssignments) 
			{
				// Any added chat assignment re-enables the chat count, regardless of which
				// employees it was added for.
				if (addedAssignment.getSkill().getMediaID().equals(Media.MEDIA_ID_CHAT)) 
				{
					return false;
				}
			}
		}

		if (removedSkillAssignments == null) 
		{
			// Replaced with an empty list so the contains check below works when nothing was
			// removed; note this also mutates the field.
			removedSkillAssignments = new ArrayList<SkillAssignment>();
		}

		// Returns true as soon as any one employee has no chat skill left after removals, so a
		// single employee without chat disables the field for the whole selection.
		for (Collection<SkillAssignment> employeeAssignments : skillAssignmentMap.values()) 
		{
			boolean employeeHasChatSkill = false;
			for (SkillAssignment assignment : employeeAssignments) 
			{
				if (assignment.getSkill().getMediaID().equals(Media.MEDIA_ID_CHAT)) 
				{
					if (!removedSkillAssignments.contains(assignment)) 
					{
						employeeHasChatSkill = true;
						break;
					}
				}
			}
			if (!employeeHasChatSkill) 
			{
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Method getNumberOfChatSessionsForEmployees.
	 * @param chatSessionMap Map<ID, Integer>
	 * @param employeeMap Map<ID, Employee>
	 * @param localizer Localizer
	 * @return String
	 * returns a single value '*' if employees do not all have the same value or, the single value of the number 
	 * of chat sessions 
	 * <br/><br/>
	 * 
	 */
	public static String getNumberOfChatSessionsForEmployees(Map<ID, Integer> chatSessionMap, Map<ID, Employee> employeeMap, Localizer localizer) 
	{
		// With no stored chat counts at all, the displayed default is 1, the lowest value the chat
		// validator accepts.
		if ((chatSessionMap == null) || (chatSessionMap.size() == 0)) 
		{
			return localizer.formatNumber(1L);
		}
		else if (chatSessionMap.size() != employeeMap.size()) 
		{
			return "*";
		}
		else
		{
			// Seeds the comparison with the first value; any differing value, e.g. 3 and 4, yields
			// "*".
			int numberOfChatSessions = chatSessionMap.values().iterator().next();

			for (Integer empChatSessions : chatSessionMap.values()) 
			{
				if (numberOfChatSessions != empChatSessions.intValue()) 
				{
					return "*";
				}
			}
			return localizer.formatNumber(numberOfChatSessions);
		}
	}

	private boolean isSkillAssignmentCurrent(SkillAssignment assignment)
	{
		// If no campaign, then use old rules to determine if the assignment is valid for the 
		// current calendar time period (viewStartDate and viewEndDate). 
		if (selectedCampaign  == null)
		{
			Employee emp = employeeMap.get(assignment.getWorkResourceID());
			
			
			// get the greater of the emp's effective start and SA's start
            TimeZone empTimeZone;
			// Picks the time zone in effect at the later of the employee's start and the
			// assignment's start, but the local date is still built from the assignment's own
			// start time.
			if (emp.getStartTime().after(assignment.getStartTime()))
			{
				empTimeZone = emp.getTimeZone(emp.getStartTime());
			}
			else 
			{
				empTimeZone = emp.getTimeZone(assignment.getStartTime());					
			}
			
			LocalDate localEffectiveStart = new LocalDate (assignment.getStartTime(), empTimeZone );  

			// get the lesser of the emp's effective end and SA's end
            LocalDate localEffectiveEnd = null;
			if (assignment.getEndTime() != null)
			{
				if (emp.getEndTime() != null && (!emp.getEndTime().after(assignment.getEndTime()))) 
				{
					empTimeZone = emp.getTimeZone(emp.getEndTime());
				}
				else 
				{
					empTimeZone = emp.getTimeZone(assignment.getEndTime());					
				}
				localEffectiveEnd = new LocalDate(assignment.getEndTime(), empTimeZone );
			}
			
			// An assignment is current if it began on or before the view start and has not ended
			// by then (open end counts as never ending), or if it begins strictly inside the view
			// period. One starting exactly on the view end date is excluded.
			return ((localEffectiveStart.before(viewStartDate)  || localEffectiveStart.equals(viewStartDate))
					&& (localEffectiveEnd == null || localEffectiveEnd.after(viewStartDate)))
					|| (localEffectiveStart.after(viewStartDate) && localEffectiveStart.before(viewEndDate));
		}

		
		// if campaign is filled, use new rules considering assignment schedule start/end relative to campaign's time zone 
		Date absoluteViewStartDate = viewStartDate.getTime(selectedCampaign.getTimeZone());
		Date absoluteViewEndDate = viewEndDate.getTime(selectedCampaign.getTimeZone());

		// Same rule as the no-campaign branch, but comparing absolute instants with the view dates
		// resolved in the campaign's time zone.
		return ((assignment.getStartTime().before(absoluteViewStartDate) || assignment.getStartTime().equals(absoluteViewStartDate))
				&& (assignment.getEndTime() == null || assignment.getEndTime().after(absoluteViewStartDate)))
				|| (assignment.getStartTime().after(absoluteViewStartDate) && assignment.getStartTime().before(absoluteViewEndDate));
	}
	
	private void initializeSecureFieldMetaData()
	{
		// Instantiate the field level secure metadata
		authorizedViewFields = new HashMap<ID, List<Integer>>();
		authorizedEditFields = new HashMap<ID, List<Integer>>();
		
		// Store the list of authorized fields (if any) for each employee
		// getAuthorizedFields() may return null; use empty arrays in that case.
		for(Employee emp : employeeMap.values())
		{
			int[] viewableFields = m_context.getUser().getAuthorizedFields("CORE.VIEWSECUREFIELD",
					new ScopeID(emp.getOrganizationID(), (short) 2));
			if (viewableFields == null)
			{
				// A null result means no authorized fields, so an empty list makes every secure
				// field unviewable for that employee.
				viewableFields = new int[0];
			}
			int[] editableFields = m_context.getUser().getAuthorizedFields("CORE.EDITSECUREFIELD",
					new ScopeID(emp.getOrganizationID(), (short) 2));
			if (editableFields == null)
			{
				editableFields = new int[0];
			}
			
			authorizedViewFields.put(emp.getID(), ArrayUtil.asList(viewableFields));
			authorizedEditFields.put(emp.getID(), ArrayUtil.asList(editableFields));
		}
	}

	private boolean isFieldEditable(int secureFieldInfoId)
	{
		// A field is only editable if it is also viewable, so the user never edits something they can't view.
		if(!isFieldViewable(secureFieldInfoId))
		{
			return false;
		}
		else
		{
			for (Employee emp : employeeMap.values())
			{
				// Editability must hold for every selected employee; one employee lacking edit
				// rights on the field disables it for all.
				if(authorizedEditFields.containsKey(emp.getID()) && !authorizedEditFields.get(emp.getID()).contains(secureFieldInfoId))
				{
					return false;
				}
			}
		}
		
		return true;
	}
	
	private boolean isFieldViewable(int secureFieldInfoId)
	{
		for (Employee emp : employeeMap.values())
		{
			// Employees without an entry do not restrict the result; with no employees the field
			// counts as viewable.
			if(authorizedViewFields.containsKey(emp.getID()) && !authorizedViewFields.get(emp.getID()).contains(secureFieldInfoId))
			{
				return false;
			}
		}
		return true;
	}
	
	@Override
	protected String getPageTitle()
	{
		return i18n(m_localizer.getBundle("com.obritix.web.bbm.l10n.BbmWebBundle"), "PEOPLE_SKILLS_LIST_PAGE_TITLE");
	}

}
