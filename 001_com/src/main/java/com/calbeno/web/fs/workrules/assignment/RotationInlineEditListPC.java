package com.calbeno.web.fs.workrules.assignment;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.common.localization.Localizer;
import com.obritix.common.util.StringUtil;
import com.obritix.common.util.TimeZoneUtil;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.empworkrule.model.WorkResourceRotation;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workrules.model.Rotation;
import com.obritix.ejb.bbm.workrules.model.ShiftPattern;
import com.obritix.web.bbm.organization.OrganizationModelHandler;
import com.obritix.web.core.pagecomponent.DropDownSelectionPC;
import com.obritix.web.fs.keys.FsJavaScriptFileID;
import com.calbeno.web.fs.widgets.IntegerDropDownSelection;
import com.calbeno.web.fs.workrules.WorkRulesModelHandler;
import com.fenlevo.web.uif.keys.ImageFileID;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.MultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.list.InsertableMultiColListPC;
import com.fenlevo.web.uif.pagecomponent.table.DefaultHeaderData;
import com.fenlevo.web.uif.pagecomponent.table.TableHeaderPC;
import com.fenlevo.web.uif.pagecomponent.toolbar.ToolbarPC;
import com.fenlevo.web.uif.pagecomponent.toolbar.ToolbarTextButton;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;
import com.fenlevo.web.uif.util.SortUtil;
import com.fenlevo.web.uif.util.TimeUtil;
import com.fenlevo.web.uif.util.js.JSUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * PageComponent to display an inline editable list of employee Rotations.
 * The start week offset of each WorkResourceRotation is edited through a work pattern drop down.
 */
public class RotationInlineEditListPC extends InsertableMultiColListPC {
	private static final long serialVersionUID = 1L;
	private Collection<WorkResourceRotation> assignments;
	private HashMap<ID, WorkResourceRotation> modifiedAssignments = new HashMap<ID, WorkResourceRotation>();
	private Calendar viewStartDate;
	private Calendar viewEndDate;
	private boolean didTimePeriodChange = false;
	private boolean isReadOnly = false;

	// JavaScript init code of rows built for ajax requests, flushed by getRowHtml
	private StringBuffer jsInitCode = new StringBuffer();
	
	private SchedulingPeriod selectedSP = null;
	/**
	 * Map of Organizations, necessary for converting time zones.
	 */
	private Map<ID, Organization> orgMap = new HashMap<ID, Organization>();

	public RotationInlineEditListPC(RequestContext context, 
			String name, 
			Collection<WorkResourceRotation> rotations, 
			Date viewStartDate, 
			Date viewEndDate,
			boolean isReadOnly,
			boolean didTimePeriodChange,
			Map<ID, Organization> orgMap,
			SchedulingPeriod selectedSP) 
	{
		super(context);

		setName(name);

		assignments = rotations;
		this.viewStartDate = Calendar.getInstance();
		this.viewStartDate.setTime(viewStartDate);
		this.viewEndDate = Calendar.getInstance();
		this.viewEndDate.setTime(viewEndDate);
		this.didTimePeriodChange = didTimePeriodChange;
		this.isReadOnly = isReadOnly;
		this.orgMap = orgMap;
		this.selectedSP = selectedSP;

        // create toolbar
        ToolbarPC toolbar = new ToolbarPC(m_context);
        toolbar.setName("rotationToolbar");

        // create toolbar buttons
        ToolbarTextButton addButton = toolbar.createPopupWindowButton(
                                                    "POPUP_ROTATION", 
                                                     m_localizer.i18n("com.obritix.web.core.l10n.CoreWebBundle", "TOOLBAR_ADD"),
                                                     true);
        addButton.setAttribute("viewStartDate", Long.toString(this.viewStartDate.getTimeInMillis()));
        addButton.setAttribute("viewEndDate", Long.toString(this.viewEndDate.getTimeInMillis()));
        addButton.setAttribute("onClick", getFilterJSForAddButton(getName(),toolbar.getName(), "POPUP_ROTATION") );

        final ToolbarTextButton removeButton = new ToolbarTextButton(toolbar,
                                                        "removeRotation", 
                                                        m_localizer.i18n("com.obritix.web.core.l10n.CoreWebBundle", "TOOLBAR_REMOVE"), 
                                                        "REMOVE_ROW_BUTTON_ACTION",
                                                        3, false);

        // hook onAdd/onRemove events        
        setOnRowAddJS( getName() + ".itemAdded('" + addButton.getName() + "','" + removeButton.getName() + "');");
        setOnRowRemoveJS( getName() + ".itemRemoved('" + addButton.getName() + "','" + removeButton.getName() + "');");

        setIsBorderEnabled(true);
        setToolbar(toolbar);
        // TODO should be based off of the multi column node data row height.
        addPopupArgs("POPUP_ROTATION", "rotation_list_popup", "", "selectedIDs,viewStartDate,viewEndDate,isInfoPopup", "1000,600,ctr,ctr", true, 1);
    
        // To add the javascript files requires by the dropdowns.
        IntegerDropDownSelection dummyIntegerSelectionPC = new IntegerDropDownSelection(this.getRequestContext(), this.getName() + "_dummyIntegerSelectionPC", 0, 0);
        for (String js : dummyIntegerSelectionPC.getRequireJavaScriptFiles()) {
            addRequiredJavaScriptFile(js);
        }        
        setJSMediator(FsJavaScriptFileID.SINGLETON_INSERTABLE_TABLE);
        

        // Read here so added and removed rows, header and rows are in place before the buttons'
        // state is set.
        extractParameters(m_context.getRequest());
       
		removeButton.setEnabled(false);
		
        if (isReadOnly) {
        	addButton.setEnabled(false);
        	setRowSelectable(false);
        } else {
        	// If there are already rotations we should not allow adding another.
        	if (rotations.size() > 0 ) {
        		addButton.setEnabled(false);
        	}
        }
        toolbar.addToolbarElement(addButton);
        toolbar.addToolbarElement(removeButton);
        
        // Render the JavaScript of subcomponents even when they are disabled.
        setRenderJavaScriptIfDisabled(true);
        
	}

    /**
     * Overwrited to set the toolbar.
     */
	@Override
	public String getJavaScriptInitCode() {
		StringBuffer js = new StringBuffer(super.getJavaScriptInitCode());
		
        if (this.getToolbar() != null) {
            js.append("\n").append(this.getName()).append(".setToolbar(").append(this.getToolbar().getName()).append(");");
            js.append("\n").append(this.getName()).append(".addButtonEnableAttribute('isDeleteable', 'removeRotation');\n");
        }
        
        return js.toString();
	}
	
	private boolean isHeaderInited = false;
	private void initHeader() {
		if (isHeaderInited) {
			return;
		}
		isHeaderInited = true;

        TableHeaderPC header = this.getHeader();
        Localizer localizer = m_context.getLocalizer();

        DefaultHeaderData dhd = new DefaultHeaderData(
    		"FS_ROTATION",
            localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_ROTATION"));
        dhd.addImageButton(getInfoButtonPopupImage(), getInfoButtonPopupCaption(), getInfoButtonPopupJS()); 
        dhd.setSortable(false);
        header.addColumnHeaderData(dhd);

        header.addColumnHeaderData(
    		"FS_WORK_PATTERN",
            localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_WORK_PATTERN"));
	}

    private String getInfoButtonPopupImage() {
        return (ImageFileID.TOOLTIP_BUTTON);
    }
    
    private String getInfoButtonPopupCaption() {
        return (m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_VIEW_ROTATION_DETAILS"));
    }
    
    private String getInfoButtonPopupJS() {
    
    	StringBuilder js = new StringBuilder();
    	js.append("WorkRulesUtil.handleInfoPopup(")
    		.append("this")
    		.append(", ")
    		.append("(typeof ").append(this.getName()).append("==='undefined'?null:").append(this.getName()).append(")")
    		.append(", ")
    		.append("(typeof ").append(this.getHeader().getName()).append("==='undefined'?null:").append(this.getHeader().getName()).append(")")
    		.append(",'")
    		.append("POPUP_ROTATION")
    		.append("','")
    		.append("rotationID") // rowAttributeName
    		.append("','")
    		.append("selectedIDs") // selectedIDsParameterName 
    		.append("','")
    		.append("isInfoPopup") // isInfoParameterName 
    		.append("','")
    		.append("true")
    		.append("');");

    	return (js.toString());
    }

    
	private boolean isRowsInited = false;
    /**
     * Builds and adds all the rows from the rotation assignments.
     */
    private void initRows() {
		if (isRowsInited) {
			return;
		}
		isRowsInited = true;
    	
        List<MultiColumnNodeData> rows = super.getListModel();
        
        ArrayList<ID> ids = new ArrayList<ID>();
        for (WorkResourceRotation wrr : this.assignments) {
        	rows.add(getNodeData(wrr, false));
        	ids.add(wrr.getRotation().getID());
        }        

        // sort the rows ... careful with the sort, as it really depends on the columns below ...
        SortUtil.sort(rows, this.getHeader().getColumnIndexByName("FS_ROTATION"), true, m_context.getLocalizer());
        
        // make sure to add the row ids so we can handle removes and the like
        setRowIDs(StringUtil.createDelimitedString(ids.toArray(new ID[ids.size()])));
        
    }

	/**
	 * Return a Rotation row based on the given Rotation and time period.
	 * This is used while dynamically updating this page.
	 */
    public String getRowHtml(WorkResourceRotation wrr){
        StringBuffer html = new StringBuffer();       
        super.appendHtmlRowData(html, getNodeData(wrr, true), 0, 0);
               
        // append javascript
       html.append(HtmlUtil.jsTag(jsInitCode.toString(), false));
        jsInitCode.setLength(0);
        
       return html.toString();
    }
    
    /**
     * Determines the first work pattern as well as any attributes for this WorkResourceRotation.
     */
    protected DefaultMultiColumnNodeData getNodeData(WorkResourceRotation wrr, boolean isAjaxRequest) {
    	
        // create list row
        DefaultMultiColumnNodeData nodeData = new DefaultMultiColumnNodeData(wrr.getRotation().getID());

        // add cells
        if (wrr.isMultiEditCommon()) {
            nodeData.add(wrr.getRotation().getName());
        }
        else {
            // A leading asterisk marks a rotation that is not shared by all of the edited
            // employees.
            nodeData.add("*" + wrr.getRotation().getName()); 
        }

        DropDownSelectionPC<Integer> workPatternsDDPC = getWorkPatternDDPC(wrr);
        if(isReadOnly) workPatternsDDPC.setEnabled(false);
        
        if (isAjaxRequest) {
            jsInitCode.append(workPatternsDDPC.getJavaScriptInitCode());
        }
        addChildComponent(workPatternsDDPC);
        nodeData.add(workPatternsDDPC); 
        
        // set row attributes
        setRowAttributes(nodeData, wrr);
        
        return(nodeData);
    }
    
    /**
     * Utility method for setting row attributes.
     */
    protected void setRowAttributes(DefaultMultiColumnNodeData mcnd, WorkResourceRotation wrr)
    {
        // The isDeleteable attribute is what the toolbar watches to enable the remove button.
        if (!wrr.isMultiEditCommon()) mcnd.setNodeAttribute("multiEditNotCommon", String.valueOf(true));
        mcnd.setNodeAttribute("isDeleteable", String.valueOf(true));
        mcnd.setNodeAttribute("rotationID", wrr.getRotation().getID().toString());            
    }


    /**
     * Returns a DropDownSelectionPC with the work Patterns.
     */
	@SuppressWarnings("unchecked")
	private DropDownSelectionPC<Integer> getWorkPatternDDPC(WorkResourceRotation wrr) {
    	DropDownSelectionPC<Integer> workPatternsDDPC = new DropDownSelectionPC<Integer>(this.getRequestContext(), this.getName() + "_workPatternsDDPC_" + JSUtil.getJSSuffix(wrr.getRotation().getID().toString()));
     	if (isStartWeekMultiEdit(wrr)) workPatternsDDPC.setMultiEdit(true);
     	
    	boolean isSelected = false;
    	int selectedWorkPatternOffset = getSelectedWorkPatternOffsetDisplayIndex(wrr);
    	// One option per week of the rotation; option values are the 0-based week index, while the
    	// label shows index + 1.
    	for (Integer i = 0; i < wrr.getNumWeeksInRotation(); i++) {
    		// TODO should they be shown as not editable?
    		isSelected = !(isStartWeekMultiEdit(wrr)) && (selectedWorkPatternOffset == i);
    		ShiftPattern shiftPattern = wrr.getRotation().getShiftPatterns().get(i);
    		// A work pattern deleted before the end of the selected scheduling period or of the
    		// view is still listed, but with the "deleted" label.
    		if (shiftPattern.getDeletedOnDate() != null && 
    						(((selectedSP != null) && shiftPattern.getDeletedOnDate().before(selectedSP.getEndTime())) 
    						|| shiftPattern.getDeletedOnDate().before(viewEndDate.getTime()))) {
    			workPatternsDDPC.addOption( i.toString(), 
	    				getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle", 
	                            			"FS_ROTATION_LIST_DISPLAY_DELETED_WP",
	                            			new Integer(i + 1).toString(), 
	                            			shiftPattern.getName()), 
	                            i,                             
	                            isSelected);
    			
    		} else {
    			workPatternsDDPC.addOption( i.toString(), 
	    				getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle", 
	                            			"FS_ROTATION_LIST_DISPLAY",
	                            			new Integer(i + 1).toString(), 
	                            			shiftPattern.getName()), 
	                            i, 
	                            isSelected);
    		}
    	}
		// We want to make sure we do not update any modified rotations
    	if (!didTimePeriodChange) { 
    		workPatternsDDPC.extractParameters(this.m_context.getRequest());
    	}
     	// An edit turns off multi-edit, since every selected employee now gets the same start
     	// week.
     	if (workPatternsDDPC.isEdited()) {
     		workPatternsDDPC.setMultiEdit(false);

    		// update the starting week offset of the rotation assignment.
    		if (modifiedAssignments.containsKey(wrr.getID())) {
    			setWorkPatternOffsetFromDropDownSelection(modifiedAssignments.get(wrr.getID()), workPatternsDDPC.getSelections().iterator().next());
    		} else {
    			setWorkPatternOffsetFromDropDownSelection(wrr, workPatternsDDPC.getSelections().iterator().next());

    			if (wrr.getID() != null) {
    				modifiedAssignments.put(wrr.getID(), wrr);
    			}
    		}

    	}
    	
    	return workPatternsDDPC;
	}
    
	private boolean isExtracted = false;
	
	/**
	 * This method will extract the rotations that were added or removed.
	 * It will also load the Organizations for each Rotation added, needed for time zone conversions.
	 */
	@Override
	public boolean extractParameters(HttpServletRequest request) {
		// Runs only once per instance; the constructor and each drop down path can call it again,
		// and a repeated call returns true without re-reading the request.
		if (isExtracted) {
			return true;
		}
		isExtracted = true;

		boolean retVal = true;
		
		// Added and removed row IDs from the request are ignored after a time period change.
		if (!didTimePeriodChange) {
			retVal = super.extractParameters(request);
		}
		
		// Drops removed rotations from the collection passed in, so the caller's collection
		// changes too.
		for (ID removedID : getRemovedRowIDCollection()) {
			for (WorkResourceRotation wrr : assignments) {
				if (removedID.equals(wrr.getRotation().getID())) {
					assignments.remove(wrr);
					break;
				}
			}
		}
		
        try {
            Collection<ID> addedIDs = getAddedRowIDCollection();
            if (addedIDs.size() > 0) {
            	
            	// Find the organizations for the given rotations.
            	HashSet<ID> newOrgIDs = new HashSet<ID>();
            	for (Rotation rotation : WorkRulesModelHandler.getRotationsByIDs(m_context, addedIDs)) {
            		newOrgIDs.add(rotation.getOrganizationID());
            		
            		WorkResourceRotation wrr = new WorkResourceRotation();
            		wrr.setRotation(rotation);
            		wrr.setMultiEditCommon(true);
            		wrr.setNumWeeksInRotation(rotation.getShiftPatterns().size());
            		
            		WorkResourceRotation existingAssignment = null;
            		for (WorkResourceRotation existingWrr : assignments) {
            			if (existingWrr.getRotation().getID().equals(rotation.getID())) {
            				existingAssignment = existingWrr;
            				break;
            			}
            		}

            		// A re-added rotation replaces the earlier assignment, which keeps one
            		// assignment per rotation.
            		if (existingAssignment != null) {
                		// Replace the existing assignment of the same rotation with the new one.
                		assignments.remove(existingAssignment);
            		}
            		
            		assignments.add(wrr);
            	}
            	// Add the organizations to our map.
            	Collection<Organization> newOrgs = OrganizationModelHandler.getOrganizationsByIDs(m_context, newOrgIDs);
            	for (Organization org : newOrgs) {
            		orgMap.put(org.getID(), org);
            	}
            }

		} catch (Exception e) {
			retVal = false;
			handleUnableToLoadDataError(log, e);
		}
        
        // Header must be built before rows, since the row sort looks up the FS_ROTATION column
        // index.
        initHeader();
        initRows();

		return retVal;
	}

	private boolean isStartWeekMultiEdit(WorkResourceRotation wrr) {
		return wrr.isFieldMultiValue(4);
	}
	
	
	private Calendar getRotationCreateDate(WorkResourceRotation wrr) {
		Calendar wrStartDate = Calendar.getInstance();
		// The alignment date is read as GMT; a time of exactly midnight is taken as already
		// date-only and is left as it is.
		wrStartDate.setTime(wrr.getRotation().getAlignmentDate().getTime(TimeZoneUtil.GMT_TIMEZONE));

		// only do time zone conversion if there is a non-midnight start time date
		if (wrStartDate.get(Calendar.HOUR_OF_DAY) != 0 ||
				wrStartDate.get(Calendar.MINUTE) != 0 || wrStartDate.get(Calendar.SECOND) != 0 ||
				wrStartDate.get(Calendar.MILLISECOND) != 0) {
			// Without the rotation's Organization in orgMap the time zone shift is skipped, so
			// rotations added later depend on extractParameters having loaded their organizations.
			if (orgMap.get(wrr.getRotation().getOrganizationID()) != null) {
				Date orgTimeShiftedDate = wrStartDate.getTime();
				LocalDate orgLocalDate = new LocalDate(orgTimeShiftedDate, (orgMap.get(wrr.getRotation().getOrganizationID())).getTimeZone());
				wrStartDate.setTime(orgLocalDate.getTime(TimeZoneUtil.GMT_TIMEZONE));
			}
		}
		return wrStartDate;
	}
	
	/**
	 * 
	 * @return the selected offset based on the view start date and the wrr start date.
	 */
	private int getSelectedWorkPatternOffsetDisplayIndex(WorkResourceRotation wrr) {
		
		if (wrr.getNumWeeksInRotation() == 0) {
			// A rotation with 0 work patterns shouldn't exist, but to be safe, avoid a divide by 0 error.
			return 1;
		}
		// Week count from the rotation's alignment date to the first day of the view; the
		// displayed pattern is derived from it, not from the stored offset alone.
		int weeksBetween = TimeUtil.getWeeksCountBetweenDates(getRotationCreateDate(wrr), this.viewStartDate);

		// Worked example: 10 weeks between the alignment date and the view start, a 4-week
		// rotation, stored offset 3 gives ((10 % 4) + 3) % 4 = 1, so the second work pattern is
		// preselected.
		return ((weeksBetween % wrr.getNumWeeksInRotation()) + wrr.getStartWeekOffSet()) % wrr.getNumWeeksInRotation();
	}
	
	/**
	 * This method sets the start week offset for this rotation based on the assignment start date and view start date. 
	 */
	private void setWorkPatternOffsetFromDropDownSelection(WorkResourceRotation wrr, int dropDownDisplayValue) {
		// Unlike the display method there is no zero-week guard here, so a rotation with no work
		// patterns throws on the modulo.
		int weeksBetween = TimeUtil.getWeeksCountBetweenDates(getRotationCreateDate(wrr), this.viewStartDate);
		
		// Inverse of getSelectedWorkPatternOffsetDisplayIndex: picks the stored offset that makes
		// the view start land on the chosen pattern. With 10 weeks between, 4 weeks in the
		// rotation and pattern 1 chosen, offset = 2 - 1 = 1 > 0, so the stored value is 4 - 1 = 3.
		int offset = (weeksBetween % wrr.getNumWeeksInRotation()) - dropDownDisplayValue;

		// A positive difference wraps around the rotation length; zero or negative is just
		// negated, so the result stays in 0 .. numWeeks-1 as long as the drop down value is in
		// that range.
		if (offset > 0 ) {
			wrr.setStartWeekOffSet(wrr.getNumWeeksInRotation() - (offset));
		} else {
			wrr.setStartWeekOffSet(-offset);
		}
	}
	
	/** 
	 * This method updates/creates the given WorkResourceRotations.
	 * It also delete any Rotations that have been removed. Since each rotation is associated with an employee
	 * we need to build the collection of removed rotation assignment IDs.
	 */
	public void save(HashMap<ID, Collection<WorkResourceRotation>> rotationAssignmentMap) throws BbmException {
		// Deletes run first so that an assignment replaced by a re-added rotation is gone before
		// the new one is created.
		Collection<ID> removedRotationIDs = getRemovedRotationAssignmentIDs(rotationAssignmentMap);
		if (removedRotationIDs != null && removedRotationIDs.size() > 0) {
			WorkRulesModelHandler.deleteRotationAssignments(m_context, removedRotationIDs);
		}

		Collection<WorkResourceRotation> modifiedRotationAssignments = getModifiedRotationAssignments(rotationAssignmentMap);
		if (modifiedRotationAssignments != null && modifiedRotationAssignments.size() > 0) {
			WorkRulesModelHandler.updateRotationAssignments(m_context, modifiedRotationAssignments);
		}

		Collection<WorkResourceRotation> addedRotationAssignments = getAddedRotationAssignments(rotationAssignmentMap);
		if (addedRotationAssignments != null && addedRotationAssignments.size() > 0) {
			WorkRulesModelHandler.createRotationAssignments(m_context, addedRotationAssignments);
		}
		
		
		// Clears the pending add and remove lists so a second save does not apply them again.
		setAddedRowIDs("");
		setRemovedRowIDs("");
	}
	
	private HashSet<WorkResourceRotation> getAddedRotations() {
		HashSet<WorkResourceRotation> retVal = new HashSet<WorkResourceRotation>();

		// Get WorkResourceRotations from the added Rotations IDs.
		for (ID id : getAddedRowIDCollection()) {
			for (WorkResourceRotation wrr : assignments) {
				if (id.equals(wrr.getRotation().getID())) {
					retVal.add(wrr);
					break;
				}
			}
		}		
		
		return retVal;
	}

	private Collection<WorkResourceRotation> getAddedRotationAssignments(HashMap<ID, Collection<WorkResourceRotation>> rotationAssignmentMap) {
		Collection<WorkResourceRotation> addedRotations = getAddedRotations();
		
		ArrayList<WorkResourceRotation> newAddedRotations = new ArrayList<WorkResourceRotation>();
		// Each added rotation is copied once per employee in the map, carrying its rotation, week
		// count and start offset.
		for (ID employeeID : rotationAssignmentMap.keySet()) {
			for (WorkResourceRotation addedRotation : addedRotations) {
				WorkResourceRotation wrr = new WorkResourceRotation();
				wrr.setStartWeekOffSet(addedRotation.getStartWeekOffSet());
				wrr.setNumWeeksInRotation(addedRotation.getNumWeeksInRotation());
				wrr.setRotation(addedRotation.getRotation());
				// All weeks are enabled on a new assignment.
				wrr.setWeekEnabledMask(-1);
				wrr.setWorkResourceID(employeeID);
				newAddedRotations.add(wrr);
			}
		}

		return newAddedRotations;
	}
	

	/**
	 * Return a Collection of WorkResourceRotations that have been modified.
	 * Only return WorkResourceRotations that had the 'Start Week Offset' modified.
	 */
	private Collection<WorkResourceRotation> getModifiedRotations() {
		return new ArrayList<WorkResourceRotation>(modifiedAssignments.values());
	}

	
	/**
	 * For the given rotationAssignmentMap, modify that map so that all the rotation assignments that need to be updated
	 * have their start week offset set.
	 */
	private Collection<WorkResourceRotation> getModifiedRotationAssignments(HashMap<ID, Collection<WorkResourceRotation>> rotationAssignmentMap) {
		Collection<WorkResourceRotation> modifiedRotations = getModifiedRotations();
		ArrayList<WorkResourceRotation> newModifiedRotations = new ArrayList<WorkResourceRotation>();
		for (WorkResourceRotation wrr : modifiedRotations) {
			for (ID employeeID : rotationAssignmentMap.keySet()) {
				// The edited assignment's own employee is skipped; for the others the matching
				// assignment, by rotation ID, gets the same start week offset.
				if (wrr.getWorkResourceID().equals(employeeID)) {
					continue;
				}
				for (WorkResourceRotation existingRotationAssignment : rotationAssignmentMap.get(employeeID)) {
					if (wrr.getRotation().getID().equals(existingRotationAssignment.getRotation().getID())) {
						existingRotationAssignment.setStartWeekOffSet(wrr.getStartWeekOffSet());
						newModifiedRotations.add(existingRotationAssignment);
						break;
					}
				}
			}
		}
		
		// The result holds the edited assignments plus their copies for the other employees.
		modifiedRotations.addAll(newModifiedRotations);
		
		return modifiedRotations;
	}
	
	/**
	 * Return a Collection of the IDs of the Rotation assignments that must be deleted.
	 */
	private Collection<ID> getRemovedRotationAssignmentIDs(HashMap<ID, Collection<WorkResourceRotation>> rotationAssignmentMap) {

		Collection<ID> removedRotationIDs = getRemovedRowIDCollection();
		Collection<ID> removedAssignmentIDs = new ArrayList<ID>();
		
		// For each employee's assigned rotations, if the rotation ID is in the removedRotationIDs, add the 
		// WorkResourceRotation ID to the array to return.
		for (ID employeeID : rotationAssignmentMap.keySet()) {
			for (WorkResourceRotation wrr : rotationAssignmentMap.get(employeeID)) {
				
				if (removedRotationIDs.contains(wrr.getRotation().getID())) {
					removedAssignmentIDs.add(wrr.getID());
				}
			}
		}

		
		// For each added assignment, remove that assignment if it already exists.
		Collection<WorkResourceRotation> addedAssignments = getAddedRotationAssignments(rotationAssignmentMap);

		if (!addedAssignments.isEmpty()) {
			for (ID empID : rotationAssignmentMap.keySet()) {
				for (WorkResourceRotation existingAssignment : rotationAssignmentMap.get(empID)) {
					for (WorkResourceRotation addedAssignment : addedAssignments) {
						if (existingAssignment.getComplexWorkRuleID().equals(addedAssignment.getComplexWorkRuleID())) {
							removedAssignmentIDs.add(existingAssignment.getID());
						}
					}
				}
			}
		}
		
		return removedAssignmentIDs;
	}

	/**
	 * @return number of rotations currently displayed.
	 */
	public int getNumberOfDisplayedRotations() {
		if (this.assignments != null) {
			return this.assignments.size();
		} else {
			return 0;
		}
	}

}
