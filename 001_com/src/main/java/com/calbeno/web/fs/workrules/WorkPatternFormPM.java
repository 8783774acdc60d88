package com.calbeno.web.fs.workrules;

import com.obritix.common.datatypes.Duration;
import com.obritix.common.datatypes.ID;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.vo.ValueObjectIDListComparator;
import com.obritix.ejb.bbm.workresource.model.EmployeeType;
import com.obritix.ejb.bbm.workresource.model.EmployeeTypeComparator;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workrules.model.Shift;
import com.obritix.ejb.bbm.workrules.model.ShiftOTExtension;
import com.obritix.ejb.bbm.workrules.model.ShiftPattern;
import com.obritix.ejb.bbm.workrules.model.ShiftPatternPeriod;
import com.obritix.ejb.bbm.workrules.model.ShiftPatternShiftAttributes;
import com.obritix.ejb.bbm.workrules.model.VTOEvent;
import com.obritix.web.bbm.organization.OrganizationModelHandler;
import com.obritix.web.bbm.organization.setup.employeetype.EmployeeTypeModelHandler;
import com.obritix.web.core.pagecomponent.DropDownSelectionPC;
import com.fenlevo.web.uif.keys.JavaScriptFileID;
import com.fenlevo.web.uif.pagecomponent.PageComponent;
import com.fenlevo.web.uif.pagecomponent.container.CollapsibleContainerPC;
import com.fenlevo.web.uif.pagecomponent.form.FormInputPC;
import com.fenlevo.web.uif.pagecomponent.form.FormTwoColumnPC;
import com.fenlevo.web.uif.pagecomponent.picker.time.DurationSpinnerPC;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.SortUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/*
 *	This class contains the data needed for the work patterns form.
 */
public class WorkPatternFormPM extends WorkRulesFormPM
{
	private static final long serialVersionUID = 1L;
	
	//PAOs
	private ArrayList<ShiftPattern> shiftPatterns = new ArrayList<ShiftPattern>();
	private Collection<EmployeeType> allEmployeeTypes;
	private String m_optimizationTargetName;
	private Organization m_activeOrganization;
	private Campaign m_activeCampaign;
	
	//Form field names
	private static final String FN_NAME = "workPatternName";
	private static final String FN_DESCRIPTION = "workPatternDesc";
	
	//Page Components
	private FormTwoColumnPC pc_form;	
	private FormInputPC pc_name;             //single edit only
	private FormInputPC pc_description;      //single edit only
	private DurationSpinnerPC pc_consistencyTolerance; //This is required for multi-edit
	private DropDownSelectionPC<EmployeeType> pc_employeeType; //This is required for multi-edit
	private OTExtensionInlineEditPC pc_otExtension;
	private VTOEventInlineEditPC pc_vtoEvents;
	private WorkDaysInlineEditListPC pc_workDays;
	private WorkPatternPeriodDropDownPC pc_workPatternPeriod;
	
	public WorkPatternFormPM(RequestContext context)
	{
		super(context);
		
		addRequiredJavaScriptFile(JavaScriptFileID.JQUERY);
	}

	/** 
	 * 	Initializes title area: page name etc .
	 */
	protected void initContentTitle()
	{
		super.initContentTitle();
		m_contentTitlePC.setPageTitle(m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "WORK_PATTERNS"));
		
		if (isMultiEdit())
		{
			// Multi-edit shows a count of the patterns. A single pattern shows its name, and
			// nothing is shown when the list is empty.
			m_contentTitlePC.setItemName(m_localizer.i18n(m_bundle, "N_WORK_PATTERNS", shiftPatterns.size()));
		}
		else if(shiftPatterns.size() > 0)
		{
			m_contentTitlePC.setItemName(shiftPatterns.iterator().next().getName());
		}
	}
	
	/**
	 * The data load method. We will cache data in here.
	 * 
	 *	@throws Exception	unspecified exceptions
	 */
	protected void loadData() throws Exception
	{
		// Loads the base selection first. selectedOrg, selectedCampaign and
		// selectedSchedulingPeriod are read below.
		super.loadData();
		
		//get shift patterns that have the given IDs (if none, we are doing an 'Add' operation)
		if (getPerformActionOnIDSize() > 0)
		{
			List<ID> paoIDs = Arrays.asList(getPerformActionOnIDs());
			shiftPatterns = new ArrayList<ShiftPattern>(WorkRulesModelHandler.getShiftPatterns(m_context, paoIDs));
			// Re-sorts the loaded patterns into the order of the requested IDs. The first pattern
			// then supplies the defaults shown on the form.
			Collections.sort(shiftPatterns, new ValueObjectIDListComparator(paoIDs));
			
			// The owner name is resolved from the pattern only when a single pattern is loaded. If
			// both a campaign ID and an organisation ID are set, the organisation name is used,
			// because it is assigned second.
			if (shiftPatterns.size() == 1)
			{
				ShiftPattern sp = shiftPatterns.iterator().next();
	        	if (sp.getCampaignID() != null) 
	    		{
	        		m_optimizationTargetName = m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "LOCAL");
	    			m_activeCampaign = selectedCampaign;
	    		}
	    		
	    		if (sp.getOrganizationID() != null) 
	    		{	    			
	    			Organization o = OrganizationModelHandler.getOrganization(m_context, sp.getOrganizationID());
	    			if (o != null)
	    			{
	    				m_optimizationTargetName = o.getName();
	    				m_activeOrganization = selectedOrg;
	    			}
	    		}				
			}
		}
		
		// A selected organisation takes precedence. Otherwise employee types come from every
		// organisation linked to the scheduling period. If neither is set, allEmployeeTypes stays
		// null.
		if(selectedOrg != null)
		{
			allEmployeeTypes = EmployeeTypeModelHandler.getEmployeeTypes(m_context, selectedOrg.getID());
		}
		else if (selectedSchedulingPeriod != null)
		{
			allEmployeeTypes = EmployeeTypeModelHandler.getEmployeeTypes(m_context, 
					WorkRulesModelHandler.getOrgIDsLinkedToSP(m_context, selectedSchedulingPeriod.getID()));
		}
		
		if(allEmployeeTypes != null)
		{
			allEmployeeTypes = SortUtil.sort(allEmployeeTypes, new EmployeeTypeComparator(m_locale));
		}
		
		// Falls back to the current selection when no name came from a single loaded pattern.
		if(StringUtil.isEmpty(m_optimizationTargetName))
		{			
			if(isByOrg && selectedOrg != null)
			{
				m_optimizationTargetName = selectedOrg.getName();
				m_activeOrganization = selectedOrg;
			}
			else if(!isByOrg && selectedCampaign != null)
			{
				m_optimizationTargetName = selectedCampaign.getName();
				m_activeCampaign = selectedCampaign;
			}
		}
	}
	
	/**
	 * 	Initializes all page components on the form.
	 */
	protected void initForm() 
	{		
		// Create the form
		pc_form = new FormTwoColumnPC(m_context);
		pc_form.setIsBorderEnabled(true);
		addForm(pc_form);

		if (isByOrg)
		{
			String orgName = "";
			if (selectedOrg != null)
			{
				orgName = selectedOrg.getName();
			}
			pc_form.addRow(i18n(m_bundle, "FS_ORGANIZATION"), orgName);
		}
		else
		{
			String campaignName = "";
			if (selectedCampaign != null)
			{
				campaignName = selectedCampaign.getName();
			}
			pc_form.addRow(i18n(m_bundle, "FS_CAMPAIGN"), campaignName);
		}
		
		// The first pattern supplies every single-value default. Other patterns only switch fields
		// to multi-edit when they differ from it.
		ShiftPattern sp = new ShiftPattern();
		if(shiftPatterns.size() > 0)
		{
			sp = shiftPatterns.iterator().next();
		}
		else	//pre-populate data for creation of a new work pattern
		{
		    try
		    {
		        // A new pattern starts with the days-off shift on every day of the period: 31 days
		        // if monthly rules are licensed, otherwise 7. On failure the error handler runs
		        // and no default pattern is added.
		        Shift daysOffShift = WorkRulesModelHandler.getPossibleDaysOffShift(m_context);
		        
		        ShiftPatternShiftAttributes spsa = new ShiftPatternShiftAttributes();
		        int[] daysInPeriod = WorkRulesUtil.areMonthlyWorkRulesLicensed() ? ShiftPatternPeriod.ThirtyOneDayMonth.getDaysInPeriod() : ShiftPatternPeriod.Week.getDaysInPeriod();
		        for (int i = 0; i < daysInPeriod.length; i++)
		        {
		            spsa.getOccurrenceDays().add(daysInPeriod[i]);
		        }   	            
		        sp.getShiftPatternShiftAttributes().put(daysOffShift, spsa);
		        shiftPatterns.add(sp);
		    }
		    catch(Exception ex)
		    {
		        handleUnableToLoadDataError(log, ex);
		    }
		}
		
		// Name
		if (!isMultiEdit())
		{
			pc_name = new FormInputPC(m_context); 
			pc_name.reset(FN_NAME, sp.getName(), 0, true); 
			pc_name.setAutoExtractParamEnabled(true); 
			pc_name.setMaxLength(50); 
			pc_name.setInputFieldDesc("NAME", "com.fenlevo.web.uif.l10n.UIFWebBundle");
			pc_name.setIsRequired(true);
			pc_name.setInputValue(sp.getName());
			// Single quotes are rejected in the name.
			pc_name.setNotAllowedChars("'");	//not allow single quote(')
			addRow(i18n(m_common_bundle, "NAME"), pc_name);
		
			// Description
			pc_description = new FormInputPC(m_context);
			pc_description.reset(FN_DESCRIPTION, sp.getName(), 0, false);
			pc_description.setAutoExtractParamEnabled(true);
			pc_description.setMaxLength(250);
			pc_description.setInputFieldDesc("DESCRIPTION", "com.fenlevo.web.uif.l10n.UIFWebBundle");
			pc_description.setInputValue(sp.getDescription());
			addRow(i18n(m_common_bundle, "DESCRIPTION"), pc_description);
		}
		
		pc_consistencyTolerance = new DurationSpinnerPC(m_context, "consistencyTolerance");
		pc_consistencyTolerance.setValue(Duration.fromMinutes(sp.getConsistentStartsTolerance()));
		
		for (ShiftPattern shiftPattern : shiftPatterns)
		{
			// Compares each other pattern against the first. Any one difference marks the field as
			// multi-edit.
			if (shiftPattern != sp && shiftPattern.getConsistentStartsTolerance() != sp.getConsistentStartsTolerance())
			{
				pc_consistencyTolerance.setMultiEdit(true);
				break;
			}
		}
		addRow(i18n(m_bundle, "FS_CONSISTENCY_TOLERANCE"), pc_consistencyTolerance);
	
		
		pc_employeeType = new DropDownSelectionPC<EmployeeType>(m_context, "employeeType");
		
		// Iterates allEmployeeTypes, which loadData leaves null when neither an organisation nor a
		// scheduling period is selected.
		for (EmployeeType empType : allEmployeeTypes)
		{
			pc_employeeType.addOption(empType.getID().toString(), empType.getDescription(), empType, empType.getID().equals(sp.getEmployeeTypeID()));
			
			//preselect as default
			if (empType.getDescription().equals("Full-time") && sp.getEmployeeTypeID() == null)
			{
				pc_employeeType.setSelectedID(empType.getID().toString());	
			}
		}

		//note that not all ShiftPatterns have an EmployeeTypeID set, so we have to verify getEmployeeTypeID() isn't null first
		if (sp.getEmployeeTypeID() != null)
		{
			for (ShiftPattern shiftPattern : shiftPatterns)
			{
				if (shiftPattern != sp && !sp.getEmployeeTypeID().equals(shiftPattern.getEmployeeTypeID()))
				{
					pc_employeeType.setMultiEdit(true);
					break;
				}
			}
		}
		addRow(i18n(m_bundle, "FS_EMPLOYEE_TYPE"), pc_employeeType);
		
		if (WorkRulesUtil.areMonthlyWorkRulesLicensed())
		{
    		pc_workPatternPeriod = new WorkPatternPeriodDropDownPC(m_context, "workPatternPeriodPC");
    		
    		// Reads any posted period first. The stored period is used only when the user has not
    		// changed it.
    		pc_workPatternPeriod.extractParameters(m_context.getRequest());
    		if (!pc_workPatternPeriod.isEdited())
    		{            
    	        pc_workPatternPeriod.setSelectedWorkPatternPeriod(shiftPatterns.iterator().next().getPeriod());
    		}
    
    		addRow(i18n(m_bundle, "FS_WORK_PATTERN_TYPE"), pc_workPatternPeriod);
		}
			
		
		//Create the inline edit tables
		
		ID ownerID;
		// In by-organisation mode selectedOrg is dereferenced, and otherwise
		// selectedSchedulingPeriod is.
		if (isByOrg)
		{
			ownerID = selectedOrg.getID();
		}
		else
		{
			ownerID = selectedSchedulingPeriod.getID();
		}
		
		// Work Days
		CollapsibleContainerPC workDaysContainer = new CollapsibleContainerPC(m_context);
		workDaysContainer.setName("workDaysContainer");
		workDaysContainer.setTitle(getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_WORK_DAYS_CONSISTENCY"));
		workDaysContainer.setIsBorderEnabled(true);

		pc_workDays = new WorkDaysInlineEditListPC(m_context, "shiftPatternWorkDaysTable", getShiftPatternShiftAttributes(), isByOrg, 
				ownerID, optimizationTargetTimeZone, timeZoneEffectiveDate, 
				m_activeOrganization, m_activeCampaign, 
				pc_workPatternPeriod == null ? ShiftPatternPeriod.Week : pc_workPatternPeriod.getSelection());
		pc_workDays.getWrapper().setAttribute("style", "width:100%");
		pc_workDays.setIsInnerTable(true);		
		pc_workDays.setIsBorderEnabled(false);
		pc_workDays.setIsCancelSelectEventPropagation(false);
		workDaysContainer.addComponent(pc_workDays);
		addChildComponent(workDaysContainer);
		addForm(workDaysContainer);

		
		// VTO Events table
		CollapsibleContainerPC vtoContainer = new CollapsibleContainerPC(m_context);
		vtoContainer.setName("vtoContainer");
		vtoContainer.setTitle(getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_VTO_EVENTS"));
		vtoContainer.setIsBorderEnabled(true);
		
		pc_vtoEvents = new VTOEventInlineEditPC(m_context, "shiftPatternVTOEventTable", getVTOEvents(), isByOrg, ownerID );
		pc_vtoEvents.getWrapper().setAttribute("style", "width:100%");
		pc_vtoEvents.setIsInnerTable(true);
		pc_vtoEvents.setIsBorderEnabled(false);
		pc_vtoEvents.setIsCancelSelectEventPropagation(false);
		vtoContainer.addComponent(pc_vtoEvents);
		addChildComponent(vtoContainer);
		addForm(vtoContainer);
		
		// OT Extension table
		CollapsibleContainerPC otExtensionContainer = new CollapsibleContainerPC(m_context);
		otExtensionContainer.setName("otExtensionContainer");
		otExtensionContainer.setTitle(getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_OT_EXTENSION"));
		otExtensionContainer.setIsBorderEnabled(true);

		pc_otExtension = new OTExtensionInlineEditPC(m_context, "shiftPatternOTExtensionTable", getOTExtensionsFromSelectedShiftPatterns(), 
														isByOrg, ownerID, optimizationTargetTimeZone, timeZoneEffectiveDate);
		pc_otExtension.getWrapper().setAttribute("style", "width:100%");
		pc_otExtension.setIsInnerTable(true);
		pc_otExtension.setIsBorderEnabled(false);
		pc_otExtension.setIsCancelSelectEventPropagation(false);
		otExtensionContainer.addComponent(pc_otExtension);
		addChildComponent(otExtensionContainer);
		addForm(otExtensionContainer);
		
		// EXTRACT PARAMETERS
		if ((null == getPageAction()) || ("EDIT_ACTION".equals(getPageAction())) || ("ADD_ACTION".equals(getPageAction())))
		{
			// do nothing
		}
		else
		{
            extractParameters(m_context.getRequest());
		}
	}
	
	
	// ********************* Public methods (non-life-cycle) ***************************** //
	/**
	 * Returns the page model instance for the given request context.
	 *   
	 * @param context		The request context
	 */
	public static WorkPatternFormPM getInstance(RequestContext context)
	{
		return PageModel.getInstance(context, WorkPatternFormPM.class);
	}

	private void addRow(String label, PageComponent pc)
	{
		addChildComponent(pc);
		pc_form.addRow(label, pc);
	}
	
	private HashMap<Shift, ShiftPatternShiftAttributes> getShiftPatternShiftAttributes()
	{
		HashMap<Shift, ShiftPatternShiftAttributes> retVal = new HashMap<Shift, ShiftPatternShiftAttributes>();
		
		//first we have to create new ShiftPatternShiftAttributes instances off the ones in the given shift patterns (so we don't mutate the original shift patterns)
		HashMap<ID, Shift> shiftAssignments = new HashMap<ID, Shift>();	//shift maps keyed by id so we get equals behavior in the next for loop 
		HashMap<Shift, HashSet<ShiftPattern>> shiftShiftPatterns = new HashMap<Shift, HashSet<ShiftPattern>>();
		for (ShiftPattern sp : shiftPatterns)
		{
			for (Shift shift : sp.getShiftPatternShiftAttributes().keySet())
			{
				if (!shiftAssignments.containsKey(shift.getID()))
				{
					// The first time a shift is seen, its attributes are cloned. The merge steps
					// below then change only this copy, never the pattern's own map entry.
					shiftAssignments.put(shift.getID(), shift);
					retVal.put(shift, sp.getShiftPatternShiftAttributes().get(shift).clone());
				}
				else
				{
					// Later patterns look up the entry stored from the first pattern. They compare
					// their values against it and flag differences rather than overwriting.
					ShiftPatternShiftAttributes existingAttributes = retVal.get(shift);
					ShiftPatternShiftAttributes newAttributes = sp.getShiftPatternShiftAttributes().get(shift);
					
					if (existingAttributes.isConsistentShiftActivities() != newAttributes.isConsistentShiftActivities())
					{
						existingAttributes.setIsConsistentShiftActivitesMultiEdit(true);
					}
					
					if (existingAttributes.getMaxConsecutiveDay() != newAttributes.getMaxConsecutiveDay())
					{
						existingAttributes.setIsMaxConsecutiveDaysMultiEdit(true);
					}
					
					if (existingAttributes.getMinConsecutiveDay() != newAttributes.getMinConsecutiveDay())
					{
						existingAttributes.setIsMinConsecutiveDaysMultiEdit(true);
					}
					
					// Flags days the merged set has but this pattern lacks. For example, merged
					// {1,2} against new {1} flags day 2.
					for (int day : existingAttributes.getOccurrenceDays())
					{
						if (!newAttributes.getOccurrenceDays().contains(day))
						{
							existingAttributes.setOccurrenceDayMultiEdit(day, true);
						}
					}
					
					//also need to check the other way, as getOccurrenceDayMultiEdit() can be true from the previous loop only.
					//For example, if the two data sets are as follows, otherwise the multi-edit flag will not be set properly:
					//	existingAttributes.days			= 1
					//	newAttributes.days				= 1 2
					for (int day : newAttributes.getOccurrenceDays())
					{
						if (!existingAttributes.getOccurrenceDays().contains(day))
						{
							existingAttributes.getOccurrenceDays().add(day);
							existingAttributes.setOccurrenceDayMultiEdit(day, true);
						}
					}
					
					// Consistent shift groups are compared per day with ==. A day missing from
					// either map, or mapped to a different value, is flagged as multi-edit.
					for (int day : existingAttributes.getConsistentShiftGroupMap().keySet())
					{
						if (newAttributes.getConsistentShiftGroupMap().keySet().contains(day) && 
								newAttributes.getConsistentShiftGroupMap().get(day) == existingAttributes.getConsistentShiftGroupMap().get(day))
						{
							continue;
						}
						existingAttributes.setConsistentShiftGroupMultiEdit(day, true);
					}
					
					//also need to check the other way, same reasoning as applied to getOccurrenceDays
					for (int day : newAttributes.getConsistentShiftGroupMap().keySet())
					{
						if (existingAttributes.getConsistentShiftGroupMap().keySet().contains(day) && 
								existingAttributes.getConsistentShiftGroupMap().get(day) == newAttributes.getConsistentShiftGroupMap().get(day))
						{
							continue;
						}
						// Takes the newer pattern's group for a day the merged map lacks or holds
						// differently, so the day shows in the table with its multi-edit flag set.
						existingAttributes.getConsistentShiftGroupMap().put(day, newAttributes.getConsistentShiftGroupMap().get(day));
						existingAttributes.setConsistentShiftGroupMultiEdit(day, true);
					}
				}
				
				// Records which patterns use each shift, so the flag below can tell whether the
				// shift is shared by the whole selection.
				HashSet<ShiftPattern> col = shiftShiftPatterns.get(shift);
				
				if (col == null)
				{
					col = new HashSet<ShiftPattern>();
					shiftShiftPatterns.put(shift, col);
				} 
				col.add(sp);
			}
		}
		
		for (Shift shift : retVal.keySet())
		{
			// A shift is "common" only when every selected pattern contains it. For example, a
			// shift in 2 of 3 patterns gets false.
			shift.setMultiEditCommon(shiftShiftPatterns.get(shift).containsAll(shiftPatterns));
		}
		
		return retVal;
	}
	
	private HashMap<VTOEvent, Set<ShiftPattern.StartTime>> getVTOEvents()
	{
		//each shift pattern get its own start time, so you will have a map with a set of start times if you have 
		//multi-edit and the same VTO event is assigned to all the shift patterns, yet with different start times
		HashMap<VTOEvent, Set<ShiftPattern.StartTime>> retVal = new HashMap<VTOEvent, Set<ShiftPattern.StartTime>>();
		HashMap<VTOEvent, HashSet<ShiftPattern>> vtoEventAssignments = new HashMap<VTOEvent, HashSet<ShiftPattern>>();
		
		for (ShiftPattern sp : shiftPatterns)
		{
			for (VTOEvent vtoE : sp.getVTOEventStartTimes().keySet())
			{
				// Skips events whose delete-on date falls before the effective date. Events with
				// no delete date, or one on or after that date, are kept.
				if (vtoE.getDeleteOnDate() == null || !vtoE.getDeleteOnDate().before(timeZoneEffectiveDate))
				{
					Set<ShiftPattern.StartTime> startTimes = retVal.get(vtoE);
					if (startTimes == null)
					{
						startTimes = new HashSet<ShiftPattern.StartTime>();
						retVal.put(vtoE, startTimes);
					}
					
					startTimes.add(sp.getVTOEventStartTime(vtoE));
					
					HashSet<ShiftPattern> col = vtoEventAssignments.get(vtoE);
					if (col == null)
					{
						col = new HashSet<ShiftPattern>();
						vtoEventAssignments.put(vtoE, col);
					}
					col.add(sp);
				}
			}
		}
	
		for (VTOEvent vtoE : retVal.keySet())
		{
			// Marks the event common only if every selected pattern has it.
			vtoE.setMultiEditCommon(vtoEventAssignments.get(vtoE).containsAll(shiftPatterns));		
		}
		
		return retVal;
	}
	
	private HashMap<ShiftOTExtension, Set<ShiftPattern.StartTime>> getOTExtensionsFromSelectedShiftPatterns()
	{
		//each shift pattern get its own start time, so you will have a map with a set of start times if you have 
		//multi-edit and the same OT extension is assigned to all the shift patterns, yet with different start times
		HashMap<ShiftOTExtension, Set<ShiftPattern.StartTime>> retVal = new HashMap<ShiftOTExtension, Set<ShiftPattern.StartTime>>();
		HashMap<ShiftOTExtension, HashSet<ShiftPattern>> otExtensionAssignments = new HashMap<ShiftOTExtension, HashSet<ShiftPattern>>();

		for (ShiftPattern sp : shiftPatterns)
		{
			for (ShiftOTExtension sote : sp.getOTExtensionStartTimes().keySet())
			{
				if (sote.getDeleteOnDate() == null || !sote.getDeleteOnDate().before(timeZoneEffectiveDate))
				{
					Set<ShiftPattern.StartTime> startTimes = retVal.get(sote);
					if (startTimes == null)
					{
						startTimes = new HashSet<ShiftPattern.StartTime>();
						retVal.put(sote, startTimes);
					}
					
					startTimes.add(sp.getOTExtensionStartTime(sote));
					
					HashSet<ShiftPattern> col = otExtensionAssignments.get(sote);
					if (col == null)
					{
						col = new HashSet<ShiftPattern>();
						otExtensionAssignments.put(sote, col);
					}
					col.add(sp);
				}
			}
		}
		
		for (ShiftOTExtension sote : retVal.keySet())
		{
			// True only when every selected pattern carries this extension.
			sote.setMultiEditCommon(otExtensionAssignments.get(sote).containsAll(shiftPatterns));
		}
		
		return retVal;
	}

	/**
	 * Writes the form state back into the loaded patterns and returns them for saving. The list is
	 * a new one, but it holds the same ShiftPattern objects, so those objects are changed in
	 * place. With nothing loaded, one new pattern is returned instead.
	 */
	public Collection<ShiftPattern> getShiftPatterns() throws BbmFinderException 
	{
		Collection<ShiftPattern> ret = new ArrayList<ShiftPattern>(shiftPatterns);

		if(ret.isEmpty())
		{
			ret.add(new ShiftPattern());
		}
		
		for (ShiftPattern shiftPattern : ret)
		{
			// In multi-edit, a field the user did not touch is left as each pattern already had
			// it. This keeps values that differ between patterns. The same rule applies to
			// consistency tolerance below.
			if (!isMultiEdit() || pc_employeeType.isEdited())
			{
				// Takes the first selection. This expects the employee type drop-down to have at
				// least one selection.
				shiftPattern.setEmployeeTypeID(pc_employeeType.getSelections().get(0).getID());
			}
			
			// Name, description and owner are written only in single edit. pc_name and
			// pc_description are created only in that case.
			if(isEditingNameAndDesc())
			{
				shiftPattern.setName(pc_name.getInputValue() != null ? pc_name.getInputValue().trim() : null);
				shiftPattern.setDescription(pc_description.getInputValue());
				if (isByOrg)
				{
					// By-organisation mode sets the organisation ID. Otherwise the campaign's DE
					// ID is stored.
					shiftPattern.setOrganizationID(selectedOrg.getID());
				}
				else
				{
					shiftPattern.setCampaignID(selectedCampaign.getDEID());
				}
			}
		
			//update consistency tolerance value
			if (!isMultiEdit() || pc_consistencyTolerance.isEdited())
			{
				shiftPattern.setConsistentStartsTolerance(pc_consistencyTolerance.getDuration().getDurationInMinutes());
			}
			// The period must be set before the shift modifications below, which read
			// shiftPattern.getPeriod() to choose which days to apply.
			if (WorkRulesUtil.areMonthlyWorkRulesLicensed())
			{
			    shiftPattern.setPeriod(pc_workPatternPeriod.getSelection());
			}
			else	//in configurations that don't have monthly work rules licensed, we will always set the value to week
			{
			    shiftPattern.setPeriod(ShiftPatternPeriod.Week);
			}
			
			//OT Extension Part
    		//since shift patterns have once been initialized from required OTExtensions ids, to be saved, they need to
    		//be updated with these items as well (plus with the removed set if applicable)
    		
    		//get the original set from the shift pattern; this gets and modifies the original set
    		Map<ShiftOTExtension, ShiftPattern.StartTime> otExtensions = shiftPattern.getOTExtensionStartTimes();
    		
    		//get the removals from the list of removed items and remove them from the shift pattern
    		Collection<ID> removedOTExtensionIDs = pc_otExtension.getRemovedRowIDCollection();
    		// Removals run first, then additions, then modifications. A modification is applied
    		// only when its key is still present after the removals and additions.
    		Iterator<ShiftOTExtension> otExtensionIter = otExtensions.keySet().iterator();
    		while (otExtensionIter.hasNext())
    		{
    			if (removedOTExtensionIDs.contains(otExtensionIter.next().getID()))
    			{
    				otExtensionIter.remove();
    			}
    		}

    		//get the additions and put them in the shift pattern
    		otExtensions.putAll(pc_otExtension.getAddedOTExtensionAssignments());
    		
    		//get the modifications and apply them to the shift pattern
    		for (Map.Entry<ShiftOTExtension, ShiftPattern.StartTime> entry : pc_otExtension.getModifiedOTExtensionAssignments().entrySet())
    		{
    			// Modifications for extensions that this pattern does not hold are ignored. A
    			// multi-edit change therefore never adds an extension to a pattern.
    			if (otExtensions.containsKey(entry.getKey()))
    			{
    				otExtensions.put(entry.getKey(), entry.getValue());
    			}
    		}
    		
			//VTO Events Part
    		//since shift patterns have once been initialized from required VTOEvent ids, to be saved, they need to
    		//be updated with these items as well (plus with the removed set if applicable)
    		
    		//get the original set from the shift pattern; this gets and modifies the original set
    		Map<VTOEvent, ShiftPattern.StartTime> vtoEvents = shiftPattern.getVTOEventStartTimes();
    		
    		//get the removals from the list of removed items and remove them from the shift pattern
    		Collection<ID> removedVTOEventIDs = pc_vtoEvents.getRemovedRowIDCollection();
    		Iterator<VTOEvent> vtoEIter = vtoEvents.keySet().iterator();
    		while (vtoEIter.hasNext())
    		{
    			if (removedVTOEventIDs.contains(vtoEIter.next().getID()))
    			{
    				vtoEIter.remove();
    			}
    		}

    		//get the additions and put them in the shift pattern
    		vtoEvents.putAll(pc_vtoEvents.getAddedVTOEventAssignments());
    		
    		//get the modifications and apply them to the shift pattern
    		for (Map.Entry<VTOEvent, ShiftPattern.StartTime> entry : pc_vtoEvents.getModifiedVTOEventAssignments().entrySet())
    		{
    			// As with OT extensions, only events the pattern already holds are updated.
    			if (vtoEvents.containsKey(entry.getKey()))
    			{
    				vtoEvents.put(entry.getKey(), entry.getValue());
    			}
    		}
    		
    		//Shift part
    		//since shift patterns have once been initialized from required Shift IDs, to be saved, they need to
    		//be updated with these items as well (plus with the removed set if applicable)
    		
    		//get the original set from the shift pattern; this gets and modifies the original set
    		Map<Shift, ShiftPatternShiftAttributes> shiftPatternShiftAttributes = shiftPattern.getShiftPatternShiftAttributes();
    		
    		//get the removals from the list of removed items and remove them from the shift pattern
    		Collection<ID> removedShiftIDs = pc_workDays.getRemovedRowIDCollection();
    		Iterator<Shift> shiftIter = shiftPatternShiftAttributes.keySet().iterator();
    		while (shiftIter.hasNext())
    		{
    			if (removedShiftIDs.contains(shiftIter.next().getID()))
    			{
    				shiftIter.remove();
    			}
    		}

    		//get the additions and put them in the shift pattern
    		shiftPatternShiftAttributes.putAll(pc_workDays.getAddedShiftAssignments());
    		
    		//get the modifications and apply them to the shift pattern
    		for (Map.Entry<Shift, ShiftPatternShiftAttributes> entry : pc_workDays.getModifiedShiftAssignments().entrySet())
    		{
    			// Each field from the edited attributes is copied only if it is not flagged
    			// multi-edit. Flagged fields stay as each pattern had them.
    			if (shiftPatternShiftAttributes.containsKey(entry.getKey()))
    			{
    				if (!entry.getValue().isMinConsecutiveDaysMultiEdit())
    				{
    					shiftPatternShiftAttributes.get(entry.getKey()).setMinConsecutiveDay(entry.getValue().getMinConsecutiveDay());
    				}
    				
    				if (!entry.getValue().isMaxConsecutiveDaysMultiEdit())
    				{
    					shiftPatternShiftAttributes.get(entry.getKey()).setMaxConsecutiveDay(entry.getValue().getMaxConsecutiveDay());
    				}
    				
    				if (!entry.getValue().isConsistentShiftActivitiesMultiEdit())
    				{
    					shiftPatternShiftAttributes.get(entry.getKey()).setisConsistentShiftActivities(entry.getValue().isConsistentShiftActivities());
    				}
    				
        			// Only the days of this pattern's period are applied. For example, a weekly
        			// period covers only the week's days, not days of a 31-day month.
        			int[] dows = shiftPattern.getPeriod().getDaysInPeriod();
    				for (int i=0; i<dows.length; i++)
    				{
    				    if (!entry.getValue().isOccurrenceDayMultiEdit(dows[i]))
    				    {        				    
        					// For a day not flagged multi-edit, the pattern's occurrence matches
        					// the edited value: the day is added when present and removed when
        					// absent.
        					if (entry.getValue().getOccurrenceDays().contains(dows[i]))
        					{
        						shiftPatternShiftAttributes.get(entry.getKey()).getOccurrenceDays().add(dows[i]);
        					}
        					else
        					{
        						shiftPatternShiftAttributes.get(entry.getKey()).getOccurrenceDays().remove(dows[i]);
        					}
    				    }
    				    
    				    if (!entry.getValue().isConsistentShiftGroupMultiEdit(dows[i]))
    				    {
    				        // Consistent shift group entries follow the same rule per day: copied
    				        // when present, removed when absent.
    				        if (entry.getValue().getConsistentShiftGroupMap().keySet().contains(dows[i]))
        					{
        						shiftPatternShiftAttributes.get(entry.getKey()).getConsistentShiftGroupMap().put(dows[i], entry.getValue().getConsistentShiftGroupMap().get(dows[i]));
        					}
        					else
        					{
        						shiftPatternShiftAttributes.get(entry.getKey()).getConsistentShiftGroupMap().remove(dows[i]);
        					}
    				    }
    				}
    			}
    		}
    		
		}
		
		return ret;
	}
	
	private boolean isEditingNameAndDesc()
	{
		return !isMultiEdit();
	}
}
