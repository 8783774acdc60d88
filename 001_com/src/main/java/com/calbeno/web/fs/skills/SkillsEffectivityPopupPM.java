/*
 * Drives a popup for editing one skill's effectivity for one or more employees: whether it is
 * assigned, its proficiency, priority and classification, and its date range, with values posted
 * from a parent inline-edit list. The constructor builds the input components and the checkbox
 * scripts, runs the base parameter extraction, and then builds the on-set script that copies popup
 * values back into the parent window's row fields. MyDataContainer reads the posted radio option,
 * the dates and the field values, and lays out the custom rows. initializeModel loads the skill
 * and, for a single employee only, that employee's history and assignments of this skill, which
 * then fill the history table.
 */
package com.calbeno.web.fs.skills;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.common.util.StringUtil;
import com.obritix.common.util.TimeZoneUtil;
import com.obritix.ejb.bbm.skill.model.Skill;
import com.obritix.ejb.bbm.skill.model.SkillAssignment;
import com.obritix.web.bbm.people.profile.ProfileModelHandler;
import com.obritix.web.bbm.people.profile.effectivedate.BasePageModel;
import com.obritix.web.bbm.people.profile.effectivedate.DataContainerPC;
import com.obritix.web.bbm.skill.SkillModelHandler;
import com.obritix.web.core.pagecomponent.CheckBoxPC;
import com.obritix.web.fs.keys.FsJavaScriptFileID;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.MultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.form.FormInputPC;
import com.fenlevo.web.uif.pagecomponent.table.TableHeaderPC;
import com.fenlevo.web.uif.system.RequestContext;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

public class SkillsEffectivityPopupPM extends BasePageModel
{
	private static final long serialVersionUID = 1L;

	public static final String POPUP_ID = "POPUP_SKILLS_EFFECTIVITY";
	public static final String FORM_ACTION = "skill_effectivity_popup";
    
    /**
     * Comma-joined list of the twelve popup argument names, each equal to one ARG_ constant below
     * and to one setter of this class.
     */
    public static final String POPUP_ARGS = "currentPeriodStartDate" + "," + 
    										"currentPeriodEndDate" + "," +
    										"viewEndDate" + "," + 
    										"schedulingPeriodID" + "," + 
                                            "employeeIDs" + "," + 
                                            "skillID" + "," + 
                                            "proficiencyFN" + "," +
                                            "proficiencyVisible" + "," + 
                                            "proficiencyEditable" + "," +
                                            "priorityFN" + "," + 
                                            "classificationDDFN" + "," +
                                            "parentTableName";
    
    public static final String ARG_EMPLOYEE_IDS = "employeeIDs";
    public static final String ARG_PROFICIENCY_FN = "proficiencyFN";
    public static final String ARG_PRIORITY_FN = "priorityFN";
    public static final String ARG_CLASSIFICATION_DD_FN = "classificationDDFN";
    public static final String ARG_SKILL_ID = "skillID";
    public static final String ARG_SCHEDULING_PERIOD_ID = "schedulingPeriodID";
    public static final String ARG_PARENT_TABLE_NAME = "parentTableName";
    public static final String ARG_IS_PROFICIENCY_VISIBLE = "proficiencyVisible";
    public static final String ARG_IS_PROFICIENCY_EDITABLE = "proficiencyEditable";
    
    public static final String ARG_VIEW_END_DATE = "viewEndDate";	
	public static final String ARG_CUR_PERIOD_START_DATE = "currentPeriodStartDate";
	public static final String ARG_CUR_PERIOD_END_DATE = "currentPeriodEndDate";
    
    /**
     * The number of distinct IDs picks the mode: zero loads no data, one is a single edit with
     * history, and more than one is a multi-edit.
     */
    private HashSet<ID> employeeIDs = new HashSet<ID>();
    
    private ID schedulingPeriodID;
    private ID skillID;
    /**
     * Request parameter names in the parent form that carry the posted classification, proficiency
     * and priority values.
     */
    private String classificationDDFN;
    
    private String proficiencyFN;
    
    private String priorityFN;
    private String parentTableName;
    private Skill skill;
    /**
     * Holds only the assignments of skillID once initializeModel has filtered it, and is null in
     * multi-edit.
     */
    private Collection<SkillAssignment> skillAssignments;
    
    /**
     * Built from epoch milliseconds by the setters and later turned into GMT LocalDates; a date
     * whose setter never ran stays null.
     */
    private java.util.Date currentPeriodStartDate, currentPeriodEndDate;
    private java.util.Date viewEndDate;
    
    private ClassificationDropDownSelection classificationDDPC;
    private FormInputPC proficiencyPC;
    private FormInputPC priorityPC;
    private CheckBoxPC isAssignedInViewPeriodCheckBoxPC;
    
    private MyDataContainer dataContainerPC;
    
    /**
     * Both flags default to true; visibility controls the proficiency row, reading the proficiency
     * parameter and the proficiency part of the checkbox scripts.
     */
    private boolean isProficiencyVisible = true;
    private boolean isProficiencyEditable = true;
    
    /**
     * Inner, non-static class so that its row layout and parameter parsing can read the outer
     * popup's fields and components directly.
     */
    private class MyDataContainer extends DataContainerPC
    {
    	private static final long serialVersionUID = 1L;
    	
		public MyDataContainer(RequestContext context)
		{
			super(context);
		}
		
		/**
		 * Rows appear in this order: assigned checkbox, proficiency (only when visible), priority,
		 * classification.
		 */
		protected void addCustomDataRow()
		{
			addRow(getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_IS_SKILL_ASSIGNED"), isAssignedInViewPeriodCheckBoxPC.getHtmlDisplay());
			if(isProficiencyVisible)
			{
				addRow(getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle", "EMPLOYEE_SKILL_PROFICIENCY"), proficiencyPC.getHtmlDisplay());
			}
			addRow(getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle", "EMPLOYEE_SKILL_PRIORITY"), priorityPC.getHtmlDisplay());
			addRow(getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle", "EMPLOYEE_SKILL_CLASSIFICATION"), classificationDDPC.getHtmlDisplay());
		}
		
		@Override
    	public boolean extractParameters(HttpServletRequest request)
		{
			// The base extraction runs first, and its success flag is the only thing this method
			// returns; the field parsing below never changes it.
			boolean success = super.extractParameters(request);

            // read the effective date radio option selected
            String radioOptionStr = getParameter(request, SkillsInlineEditListPC.getPopupRadioOptionFN(parentTableName, skillID));
            // Option 0 maps to MODE_1, 1 to MODE_2 and 2 to MODE_3, and any other number falls
            // back to MODE_1; an absent or empty option leaves the update mode as it was.
            if(radioOptionStr != null && radioOptionStr.length() > 0)
            {
                int radioOption = Integer.parseInt(radioOptionStr);
                switch(radioOption)
                {
	                case 0:
	                    setUpdateMode("MODE_1");
	                    break;                
	                case 1:
	                	setUpdateMode("MODE_2");		                	
	                    break;
	                case 2:
	                	setUpdateMode("MODE_3");
	                    break;
	                default:
	                	setUpdateMode("MODE_1");
	                    break;
                }
            }
            
            // determine the start date and end date
            startDate = new LocalDate(currentPeriodStartDate, TimeZoneUtil.GMT_TIMEZONE);
			// The end date comes from currentPeriodEndDate when that is set, but a scheduling
			// period overrides it with viewEndDate. For example, with both set, endDate becomes
			// viewEndDate.
			if(currentPeriodEndDate != null)
			{
				endDate = new LocalDate(currentPeriodEndDate, TimeZoneUtil.GMT_TIMEZONE);
			}
			if(schedulingPeriodID != null)
			{
				endDate = new LocalDate(viewEndDate, TimeZoneUtil.GMT_TIMEZONE);
			}

			// the edited end date argument may be absent, in which case
			// extractDate() returns null and the view end date is used
			LocalDate editedEndDate = extractDate(request, SkillsInlineEditListPC.getEditedEndDateFN(
																					parentTableName, skillID));
			// A posted edited end date takes precedence for the end picker; otherwise the picker
			// shows viewEndDate.
			if(editedEndDate != null)
			{
				m_endPeriodPC.setDate(editedEndDate);
			}
			else
			{
				m_endPeriodPC.setDate(viewEndDate);
			}
			
			// GMT keeps the picker consistent with the LocalDate conversions above, which all use
			// GMT.
			m_endPeriodPC.setTimeZone(TimeZoneUtil.GMT_TIMEZONE);

			// determine if we are doing a multi-edit, based on the number of employeeIDs.
    		if(employeeIDs.size() > 1)
    		{
            	// The multi-edit flag is set on both the page model and the container; nothing
            	// here ever sets it back to false.
            	SkillsEffectivityPopupPM.this.m_isMultiEdit = true;
				dataContainerPC.setIsMultiEdit(true);
    		}
    		
    		// extract pc values for proficiency / priority / classification DD
    		if (isProficiencyVisible)
    		{
	    		// A "*" value is passed through as is. Any other value is parsed with the
	    		// localizer's number format and re-formatted to one fraction digit, and only on
	    		// this numeric path is the read-only state applied.
	    		String proficiencyStr = getParameter(request, proficiencyFN);
	    		if (!StringUtil.isEmpty(proficiencyStr))
	    		{
	    			if(proficiencyStr.equals("*"))
	                {
	                    proficiencyPC.setInputValue("*");
	                }
	                else
	                {
	                    try
	                    {
	                        NumberFormat numberFormat = m_localizer.getNumberFormatter(1);
	
	                        double skillProficiency = numberFormat.parse(proficiencyStr).doubleValue();
	
	                        proficiencyPC.setInputValue(m_localizer.formatNumber(skillProficiency, 1));

	                        proficiencyPC.setIsReadOnly(!isProficiencyEditable);
	                    }
	                    catch(ParseException ex)
	                    {
	                        // When parsing fails, the error goes to the base handler and the
	                        // proficiency input keeps its earlier value.
	                        handleExtractParamException("SkillsEffectivityPopupPM.extractParameters()",
														"proficiencyFN", proficiencyStr, ex);
	                    }
	                }
	    		}
    		}

    		String priorityStr = getParameter(request, priorityFN);
    		if (!StringUtil.isEmpty(priorityStr))
    		{
    			if (priorityStr.equals("*"))
                {
                    priorityPC.setInputValue("*");
                }
                else
                {
                	// Priority is parsed with Integer.parseInt, which does not depend on locale,
                	// and then formatted with the localizer for display.
                	priorityPC.setInputValue(m_localizer.formatNumber(Integer.parseInt(priorityStr)));
                }
    		}

    		// For the classification, "*" switches the dropdown to multi-edit; any other value
    		// selects exactly that one ID.
    		String preferenceStr = getParameter(request, classificationDDFN);
    		if (!StringUtil.isEmpty(preferenceStr))
    		{
	            if (preferenceStr.equals("*"))
	            {
	                classificationDDPC.setMultiEdit(true);
	            }
	            else
	            {
	            	classificationDDPC.setSelectedIDs(Collections.singleton(preferenceStr));
	            }
    		}


    		return success;
		}
    }
    
    
    public SkillsEffectivityPopupPM(RequestContext context)
    {
        super(context, "");
        
        // The proficiency input uses input type 1 with a range of 0 to 10, and the priority input
        // uses type 2 with a range of 0 to 99. The "proficiencyPC" and "priorityPC" names must
        // match the jQuery selectors in the checkbox scripts and the on-set script.
        proficiencyPC = new FormInputPC(context);
        proficiencyPC.setInputFN("proficiencyPC");
        proficiencyPC.setInputType(1);
        proficiencyPC.setSize(5);
        proficiencyPC.setUpperLimit(10.0, false);
        proficiencyPC.setLowerLimit(0.0);
        proficiencyPC.setInputFieldDesc("EMPLOYEE_SKILL_PROFICIENCY",
        							    "com.obritix.web.fs.l10n.FsWebBundle");
        proficiencyPC.initForDisplay();
        addChildComponent(proficiencyPC);
        
        priorityPC = new FormInputPC(context);
		priorityPC.setInputFN("priorityPC");
		priorityPC.setInputType(2);
		priorityPC.setSize(5);
		priorityPC.setUpperLimit(99.0);
		priorityPC.setLowerLimit(0.0);
		priorityPC.setInputFieldDesc("EMPLOYEE_SKILL_PRIORITY",
				 					 "com.obritix.web.fs.l10n.FsWebBundle");
		priorityPC.initForDisplay();
        addChildComponent(priorityPC);

        classificationDDPC = new ClassificationDropDownSelection(context, "classificationDDPC");
        addChildComponent(classificationDDPC);
        
        // The checkbox scripts are generated here, before super.extractParameters runs, so they
        // see isProficiencyVisible as it stands at this point.
        isAssignedInViewPeriodCheckBoxPC = new CheckBoxPC(m_context, "isAssignedCheckBoxPC", true, getCheckboxCheckedJS(), getCheckboxUncheckedJS());
        addChildComponent(isAssignedInViewPeriodCheckBoxPC);
        
        addRequiredJavaScriptFile(FsJavaScriptFileID.EFFECTIVITY_UTIL);
        addRequiredJavaScriptFile(FsJavaScriptFileID.SKILL_ASSIGNMENT_EFFECTIVITY_UTIL);
        
        // The on-set script below is built after this call, so it uses the parentTableName and
        // skillID values present once extraction finishes.
        super.extractParameters(context.getRequest());
        

        // set the on set js.  note that this calls a js function on the parent window,
        // to populate the fields of the parent list
        m_onSetJS = "SkillAssignmentEffectivityPopupUtil.updateNumDataFromDropDownToParentWindow("
            + "classificationDDPC,'proficiencyPC','priorityPC'" 
            + ",'" + escapeJs(SkillsInlineEditListPC.getProficiencyPCName(parentTableName, skillID)) + "','" 
            + escapeJs(SkillsInlineEditListPC.getPriorityPCName(parentTableName, skillID)) + "','" 
            + escapeJs(SkillsInlineEditListPC.getClassificationDDPCName(parentTableName, skillID)) + "','" 
            + escapeJs(SkillsInlineEditListPC.getStartDatePCName(parentTableName, skillID)) + "','" 
            + escapeJs(SkillsInlineEditListPC.getEndDatePCName(parentTableName, skillID)) + "','" 
            + escapeJs(SkillsInlineEditListPC.getPopupRadioOptionFN(parentTableName, skillID)) + "','" 
            + escapeJs(SkillsInlineEditListPC.getEditedStartDateFN(parentTableName, skillID)) + "','" 
            + escapeJs(SkillsInlineEditListPC.getEditedEndDateFN(parentTableName, skillID)) + "'," 
            + "isAssignedCheckBoxPC" + "," 
            + "'" + escapeJs(parentTableName) + "'" + "," 
            + "'" + escapeJs(skillID) + "'"
            + ");";
    }

    private static String escapeJs(Object value)
    {
        String s = String.valueOf(value);
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                || c == '_' || c == '-' || c == '.' || c == ' ')
            {
                sb.append(c);
            }
            else
            {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    /**
     * Delegates to the base class lookup keyed by this class.
     */
    public static SkillsEffectivityPopupPM getInstance(RequestContext context)
    {
        return getInstance(context, SkillsEffectivityPopupPM.class);
    }
    
		
	@Override
	protected MyDataContainer createDataContainerPC()
    {
    	dataContainerPC = new MyDataContainer(m_context);
		return dataContainerPC;
    }
	
    @Override
    protected void initializeModel()
	{
		// The base initialization runs first, and m_isInitialized then turns any repeated call
		// into a no-op.
		super.initializeModel();
		
		if (m_isInitialized)
		{
			return;
		}
		
		m_isInitialized = true;
		
		try
		{			
			// with a scheduling period, only the view period is editable
			if(schedulingPeriodID!=null )
			{
				// With a scheduling period, the container restricts editing to the view period.
				dataContainerPC.setOnlyViewPeriodEditable(true);
			}
			
			// note: multiple employeeIDs are allowed for the popup.
			if (employeeIDs.size() > 0)
			{
				// With an empty ID set, nothing is loaded, so the content title gets neither a
				// skill name nor a subtitle.
				setIsNewPerson(false);
				
				skill = SkillModelHandler.getSkillByID(skillID);

				// single edit
				if(employeeIDs.size()==1)
				{	
					m_empID = employeeIDs.iterator().next();
				    
					// All of the employee's skill assignments are fetched and then narrowed to
					// skillID by the iterator loop below.
					skillAssignments = SkillsAssignmentMH.getSkillAssignmentsForEmployee(m_context, m_empID, null, null);

					// get employee details, with history data...							
					ProfileModelHandler modelHandler = new ProfileModelHandler();
					// History data is requested from the container's start date converted in GMT.
					m_employee = modelHandler.getEmpWithHistoryData(m_empID, 
							 dataContainerPC.getStartDate().getTime(TimeZoneUtil.GMT_TIMEZONE),
							 m_context.isInWhatIfMode());

					// filter the selected skill assignment
					if(skillAssignments != null)
					{
						Iterator<SkillAssignment> iter = skillAssignments.iterator();
						while(iter.hasNext())
						{
							SkillAssignment sa = iter.next();

							ID tempSkillID = sa.getSkillID();
							if(!tempSkillID.equals(skillID))
							{
								iter.remove();
							}
						}
					}

					// The history table is filled only in single edit, so in multi-edit its list
					// model is never set here.
					populateHistoryRows();
				}
			}
		}
		catch(Exception ex)
		{
			// Any failure goes to the shared load-error handler; the finally block still sets the
			// title and toolbar, so the popup renders even when loading fails.
			handleUnableToLoadDataError(log, ex);
		}
		finally
		{
			initContentTitle();
			initToolbar();
		}
	}

    /**
     * Sets the title only when the skill was loaded. The subtitle shows the employee's name, or
     * for more than one ID an "N people" text with the count.
     */
    private void initContentTitle()
	{
    	// set skill name in context title header
    	if(skill != null)
    	{
    		m_contentTitlePC.setPageTitle(getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle",
													"FS_SKILL_EFFECTIVITY_CONTENT_TITLE", skill.getName()));
    	}

		// set the employee / N people name in sub title
		if(m_employee != null)
		{
			m_contentTitlePC.setItemName(m_localizer.formatName(m_employee));
		}
		else if(employeeIDs.size()>1)
		{
			m_contentTitlePC.setItemName( m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle",
					"N_PEOPLE", employeeIDs.size())
			);
		}
	}
    
    /**
	 * Populate the history data.
	 */
	private void populateHistoryRows()
	{
		// The five column headers must match the order of the five values added to each row below.
		m_historyPC.setHeightInPixels(160);

		TableHeaderPC headerPC = m_historyPC.getHeader();

		headerPC.addColumnHeaderData("", m_localizer.i18n("com.fenlevo.web.uif.l10n.UIFWebBundle", "FROM"));
		headerPC.addColumnHeaderData("", m_localizer.i18n("com.fenlevo.web.uif.l10n.UIFWebBundle", "TO"));
		headerPC.addColumnHeaderData("", m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "EMPLOYEE_SKILL_PROFICIENCY"));
		headerPC.addColumnHeaderData("", m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "EMPLOYEE_SKILL_PRIORITY"));
		headerPC.addColumnHeaderData("", m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "EMPLOYEE_SKILL_CLASSIFICATION"));
		
		ArrayList<MultiColumnNodeData> listModel = new ArrayList<MultiColumnNodeData>();
		
		if(skillAssignments != null)
		{
			for(SkillAssignment assignment : skillAssignments)
			{
				DefaultMultiColumnNodeData node = new DefaultMultiColumnNodeData();
				node.setSelectable(false);
				node.add(formatDate(assignment.getStartTime()));
				node.add(formatEndDate(assignment.getEndTime()));
				// Proficiency shows two fraction digits here, while the input field is formatted
				// to one.
				node.add(m_localizer.formatNumber(assignment.getProficiency(), 2));
				node.add(m_localizer.formatNumber(assignment.getPriority()));
				node.add(SkillsAssignmentUtil.getClassificationString(m_localizer,assignment.getClassification()));

				listModel.add(node);
			}
		}

		m_historyPC.setListModel(listModel);
	}
	
	public void setEmployeeIDs(String employeeIDs)
	{
		// The IDs go into a HashSet, so duplicates collapse and the mode checks count distinct
		// employees only.
		this.employeeIDs = new HashSet<ID>(StringUtil.parseIDStringToCollection(employeeIDs));
	}
 
	public void setSchedulingPeriodID(ID schedulingPeriodID)
	{
		this.schedulingPeriodID = schedulingPeriodID;
	}

	public void setClassificationDDFN(String classificationDDFN)
	{
		this.classificationDDFN = classificationDDFN;
	}
	
	public void setProficiencyFN(String proficiencyFN)
	{
		this.proficiencyFN = proficiencyFN;
	}
	
	public void setProficiencyVisible(boolean isVisible)
	{
		this.isProficiencyVisible = isVisible;
	}
	
	public void setProficiencyEditable(boolean isEditable)
	{
		this.isProficiencyEditable = isEditable; 
	}
	
	public void setPriorityFN(String priorityFN)
	{
		this.priorityFN = priorityFN;
	}
	
	public void setSkillID(ID skillID)
	{
		this.skillID = skillID;
	}
	
	public void setParentTableName(String parentTableName)
	{
		this.parentTableName = parentTableName;
	}
	
	/**
	 * These date setters take epoch milliseconds.
	 */
	public void setViewEndDate(long viewEndDate)
	{
		this.viewEndDate = new java.util.Date(viewEndDate);
	}
	
	public void setCurrentPeriodStartDate(long currentPeriodStartDate)
	{
		this.currentPeriodStartDate = new java.util.Date(currentPeriodStartDate);
	}
	
	public void setCurrentPeriodEndDate(long currentPeriodEndDate)
	{
		this.currentPeriodEndDate = new java.util.Date (currentPeriodEndDate);
	}
	
	/**
	 * Makes the proficiency (when visible) and priority inputs editable again and enables the
	 * classification dropdown through its client-side object, which is named after the component.
	 */
	private String getCheckboxCheckedJS()
	{
		StringBuilder js = new StringBuilder();
		if(isProficiencyVisible)
		{
			js.append("var proficiencyInputElement = jQuery('input[name=proficiencyPC]');");
			js.append("proficiencyInputElement.removeClass('inputTextReadOnly');");
			js.append("proficiencyInputElement.addClass('inputText');");
			js.append("proficiencyInputElement.removeAttr('readOnly');");
		}
		js.append("var priorityInputElement = jQuery('input[name=priorityPC]');");
		js.append("priorityInputElement.removeClass('inputTextReadOnly');");
		js.append("priorityInputElement.addClass('inputText');");
		js.append("priorityInputElement.removeAttr('readOnly');");
		
		js.append(classificationDDPC.getName() + ".setEnabled(true);");
		
		return js.toString();
	}
	
	/**
	 * Mirrors the checked script: the same inputs become read-only and the dropdown is disabled.
	 */
	private String getCheckboxUncheckedJS()
	{
		StringBuilder js = new StringBuilder();
		if(isProficiencyVisible)
		{
			js.append("var proficiencyInputElement = jQuery('input[name=proficiencyPC]');");
			js.append("proficiencyInputElement.removeClass('inputText');");
			js.append("proficiencyInputElement.addClass('inputTextReadOnly');");
			js.append("proficiencyInputElement.attr('readOnly', 'true');");
		}
		js.append("var priorityInputElement = jQuery('input[name=priorityPC]');");
		js.append("priorityInputElement.removeClass('inputText');");
		js.append("priorityInputElement.addClass('inputTextReadOnly');");
		js.append("priorityInputElement.attr('readOnly', 'true');");
		
		js.append(classificationDDPC.getName() + ".setEnabled(false);");
		
		return js.toString();
	}

}
