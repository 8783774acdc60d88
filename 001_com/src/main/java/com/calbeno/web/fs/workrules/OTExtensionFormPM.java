/*
 * Builds the form page for creating one shift OT extension or editing one or more loaded ones at
 * once. loadData fetches the ShiftOTExtension records named by the page's action IDs. It also
 * gathers their organization, campaign and activity IDs and their distinct duration and gap
 * values, then resolves lookup maps and a target time zone. initForm builds the form from the
 * first loaded record and marks a field as multi-edit where the loaded values differ.
 * getOTExtensions writes the posted values back onto the records, and validate checks each result.
 * loadData must run before initForm, and initForm must create the child components before
 * getOTExtensions or validate can use them.
 */
package com.calbeno.web.fs.workrules;

import com.obritix.common.datatypes.Duration;
import com.obritix.common.datatypes.ID;
import com.obritix.common.util.BPMessageFormat;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.campaign.model.CampaignOrg;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workrules.ejb.WorkRuleManager;
import com.obritix.ejb.bbm.workrules.model.ShiftEvent;
import com.obritix.ejb.bbm.workrules.model.ShiftOTExtension;
import com.obritix.web.bbm.activity.ActivityModelHandler;
import com.obritix.web.bbm.campaign.CampaignModelHandler;
import com.obritix.web.core.pagecomponent.CheckBoxPC;
import com.calbeno.ejb.wfm.WfmManagerFactory;
import com.calbeno.web.fs.widgets.ActivitySelectorDDPC;
import com.fenlevo.web.uif.keys.JavaScriptFileID;
import com.fenlevo.web.uif.pagecomponent.CompositePC;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.container.CollapsibleContainerPC;
import com.fenlevo.web.uif.pagecomponent.form.FormInputPC;
import com.fenlevo.web.uif.pagecomponent.form.FormTwoColumnPC;
import com.fenlevo.web.uif.pagecomponent.picker.time.DurationSpinnerPC;
import com.fenlevo.web.uif.pagecomponent.toolbar.ToolbarPC;
import com.fenlevo.web.uif.pagecomponent.toolbar.ToolbarTextButton;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;

/**
 * Reads isByOrg, selectedOrg, selectedCampaign, selectedSchedulingPeriod, m_context, m_localizer
 * and log, none of which are declared here, so they come from WorkRulesFormPM or its ancestors.
 */
public class OTExtensionFormPM extends WorkRulesFormPM {
	
	private static final long serialVersionUID = 1L;
    
    /* Form field names */
    private static final String FN_NAME = "otextension_name";
    private static final String FN_DESCRIPTION = "otextension_description";
    
    /* Popups */
    private static final String POPUP_SHIFT_EVENT = "POPUP_SHIFT_EVENT";
    /**
     * Comma-separated popup argument names; ownerID and isByOrg match the attributes that initForm
     * sets on the add button.
     */
    private static final String POPUP_SHIFT_EVENT_ARGS = "ownerID,isByOrg,selectedIDs";

    /* JS Params */
    private static final String JSVARNAME_ACTIVITY_ID = "activityID";
    private static final String JSVARNAME_SHIFT_DURATION = "otextensionDurationInMins";
    private static final String JSVARNAME_MIN_GAP = "minGapsInMins";
    private static final String JSVARNAME_MAX_GAP = "maxGapsInMins";
    
    /**
     * Eight hours; validate writes the same span as 480 minutes in its minimum-gap limit.
     */
    private static final int MAX_SHIFT_MINSPACING_IN_HOURS = 8;

    /* Child Page Components */
    FormInputPC nameInputPC;
    FormInputPC descInputPC;
    ActivitySelectorDDPC activitySelectorPC;
    DurationSpinnerPC durationPC;
    DurationSpinnerPC minGapPC;
    DurationSpinnerPC maxGapPC;
    ShiftEventListPC shiftEventListPC;
    /**
     * Stays empty when the page has no action IDs, which is how create mode is told apart from
     * edit mode; getOTExtensions then works on a new ShiftOTExtension instead.
     */
    private List<ShiftOTExtension> otextensions = new ArrayList<ShiftOTExtension>();
	
    /**
     * Time zone used to display the shift event table; loadData sets it to the owner's zone or,
     * failing that, the viewing time zone.
     */
    protected TimeZone optimizationTargetTimeZone;

	public static OTExtensionFormPM getInstance(RequestContext context) {
        return PageModel.getInstance(context, OTExtensionFormPM.class);
    }
    
	/**
	 * Registers the shift event selection popup under POPUP_SHIFT_EVENT with the argument names
	 * above. It also requires jQuery, which the script built by
	 * ShiftMaxSpacingPC.getJavaScriptInitCode calls.
	 */
	public OTExtensionFormPM(RequestContext context) {
        super(context);
        setName("WorkRulesOTExtensionFormPM");
        addPopupArgs(POPUP_SHIFT_EVENT, "shift_event_selection_popup", "", POPUP_SHIFT_EVENT_ARGS, "1000,600,ctr,ctr", true, 1);
        addRequiredJavaScriptFile(WorkRulesJSFileID.WORK_RULES_UTIL);
        addRequiredJavaScriptFile(JavaScriptFileID.JQUERY);
    }

	/**
	 * Lookup maps keyed by ID; loadData fills otExtensionMap entry by entry and replaces the other
	 * three with the model handler results.
	 */
	protected Map<ID, ShiftOTExtension> otExtensionMap = new HashMap<ID, ShiftOTExtension>();
	protected Map<ID, Organization> organizationMap = new HashMap<ID, Organization>();
	protected Map<ID, Campaign> campaignMap = new HashMap<ID, Campaign>();
	protected Map<ID, Activity> activityMap = new HashMap<ID, Activity>();

	/**
	 * Activity IDs of the loaded records and of their shift events, kept apart so that initForm
	 * preselects only from the records' own activities.
	 */
	protected HashSet<ID> otExtensionActivityIDs = new HashSet<ID>();
	protected HashSet<ID> shiftEventActivityIDs = new HashSet<ID>();
	/**
	 * These are sets, so their size counts distinct values; a size above one means the loaded
	 * records disagree, and initForm then marks the matching field as multi-edit.
	 */
	protected Collection<Integer> durations = new HashSet<Integer>();
	protected Collection<Integer> minGaps = new HashSet<Integer>();
	protected Collection<Integer> maxGaps = new HashSet<Integer>();

    /**
     * Loads the selected records and everything the form needs to display them, resolving each
     * kind of reference in a single model handler call.
     */
    protected void loadData() throws Exception {
    	super.loadData();
    	
    	// The work rule manager is chosen by the context's what-if mode flag.
    	WorkRuleManager wrm = WfmManagerFactory.getWorkRuleManager(m_context.isInWhatIfMode());
    	
    	// With no action IDs, nothing is fetched and otextensions keeps its empty list.
    	if (getPerformActionOnIDSize() > 0) {
            otextensions = new ArrayList<ShiftOTExtension>(wrm.getShiftOTExtensionsByIDs(Arrays.asList(getPerformActionOnIDs())));
        }

    	Collection<ID> orgIDs = new HashSet<ID>();
    	Collection<ID> campaignIDs = new HashSet<ID>();

    	for (ShiftOTExtension otextension : otextensions) {
    		otExtensionMap.put(otextension.getID(), otextension);
    		if (otextension.getActivityID() != null) {
    			otExtensionActivityIDs.add(otextension.getActivityID());
    		}
    		if (otextension.getOrganizationID() != null) {
    			orgIDs.add(otextension.getOrganizationID());
    		}
    		// Campaign IDs are collected only when not working by organization, matching the
    		// campaignMap lookup below, which runs only in that case.
    		if ((!isByOrg) && (otextension.getCampaignID() != null)) {
    			campaignIDs.add(otextension.getCampaignID());
    		}
    		durations.add(otextension.getDuration());
    		minGaps.add(otextension.getMinGap());
    		maxGaps.add(otextension.getMaxGap());

    		
    		// The shift events' references are gathered too, so the maps later passed to
    		// ShiftEventListPC can resolve every row in the table.
    		for (ShiftEvent se : otextension.getShiftEvents()) {
                if (se.getOrganizationID() != null) {
                    orgIDs.add(se.getOrganizationID());
                }
                if ((!isByOrg) && se.getCampaignID() != null) {
                    campaignIDs.add(se.getCampaignID());
                }
                if (se.getActivityID() != null) {
                    shiftEventActivityIDs.add(se.getActivityID());
                }
            }
    	}

        // The selected owner is added even with no loaded records, so its entry is present in the
        // map for a new extension.
        if (isByOrg) {
            if (selectedOrg != null) {
            	orgIDs.add(selectedOrg.getID());
            }
        } else {
            if (selectedCampaign != null) {
                campaignIDs.add(selectedCampaign.getID());
            }
        }

        organizationMap = WorkRulesModelHandler.getOrgs(m_context, orgIDs);
        
        if (!isByOrg) {
            campaignMap = WorkRulesModelHandler.getCampaigns(m_context, campaignIDs);
        }
        
        // Activities of the records and of their events are merged into one set and fetched in a
        // single call.
        Collection<ID> activityIDs = new HashSet<ID>(otExtensionActivityIDs);
        activityIDs.addAll(shiftEventActivityIDs);
        activityMap = WorkRulesModelHandler.getActivities(m_context, activityIDs);

        // The time zone comes from whichever owner the page works by; a null owner leaves it null
        // until the fallback below.
        if (isByOrg) {
            if (selectedOrg != null) {
            	optimizationTargetTimeZone = selectedOrg.getTimeZone();
            }
        } else {
            if (selectedCampaign != null) {
            	optimizationTargetTimeZone = selectedCampaign.getTimeZone();
            }
        }
        
        // Fall back to the viewing time zone
        if (optimizationTargetTimeZone == null) {
        	optimizationTargetTimeZone = m_context.getViewingTimeZone();
        }
    }
    
    /**
     * The item name shows a count when several records are loaded, the single record's name when
     * one is loaded, and nothing in create mode.
     */
    protected void initContentTitle() {
        super.initContentTitle();
        
        m_contentTitlePC.setPageTitle(m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", 
            "WORKRULES_SHIFTS_OTEXTENSION_TITLE"));
        if (otExtensionMap.size() > 1) {
            m_contentTitlePC.setItemName(m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", 
                "N_SHIFTS", otExtensionMap.size()));
        } else if (otExtensionMap.size() == 1) {
            m_contentTitlePC.setItemName(otExtensionMap.values().iterator().next().getName());
        }
    }
    
    /**
     * Builds every child component and registers each one with addChildComponent, so later
     * parameter extraction reaches them all.
     */
    protected void initForm() {
        try {
            FormTwoColumnPC formPC = new FormTwoColumnPC(m_context);
            formPC.setIsBorderEnabled(true);
            setForm(formPC);

            // From here on otExtension is never null; in create mode its getters supply a new
            // ShiftOTExtension's defaults. With several records, it holds whichever one the
            // HashMap yields first.
            ShiftOTExtension otExtension = new ShiftOTExtension();

            if (otExtensionMap.values().size() > 0) {
            	otExtension = otExtensionMap.values().iterator().next();
            }

            // Org IDs that limit the activity list: the selected org when working by organization,
            // otherwise every org assigned to the selected campaign within the selected scheduling
            // period.
            Collection<ID> orgs = new ArrayList<ID>();
            
            if (isByOrg) {
                String orgName = "";
                if (selectedOrg != null) {
                    orgName = selectedOrg.getName();
                    orgs.add(selectedOrg.getID());
                }
                formPC.addRow(getFsString("FS_ORGANIZATION"), orgName);
            } else {
                String campaignName = "";
                if (selectedCampaign != null) {
                    campaignName = selectedCampaign.getName();
                    
                    CampaignModelHandler cmh = new CampaignModelHandler();
                    Collection<CampaignOrg> orgAssigned = cmh.getCampaignOrgAssignments(m_context, selectedCampaign.getID(), selectedSchedulingPeriod.getStartTime(), selectedSchedulingPeriod.getEndTime());
                    for (CampaignOrg co : orgAssigned) {
                    	orgs.add(co.getOrganizationID());
                    }
                }
                
                formPC.addRow(getFsString("FS_CAMPAIGN"), campaignName);
            }
            
            // Name and description appear only in single edit, because each record needs its own
            // unique name.
            if (isEditingNameAndDesc()) {

                // NAME
                nameInputPC = new FormInputPC(m_context);
                nameInputPC.reset(FN_NAME, otExtension.getName(), 0, true);
                nameInputPC.setAllowAllChars(true);
                nameInputPC.setAutoExtractParamEnabled(true);
                nameInputPC.setIsRequired(true);
                nameInputPC.setMaxLength(50);
                nameInputPC.setInputFieldDesc("NAME", "com.fenlevo.web.uif.l10n.UIFWebBundle");
                addChildComponent(nameInputPC);
                formPC.addRow(getFsString("FS_NAME"), nameInputPC);

                // DESCRIPTION
                descInputPC = new FormInputPC(m_context);
                descInputPC.reset(FN_DESCRIPTION, otExtension.getDescription(), 0, false);
                descInputPC.setAllowAllChars(true);
                descInputPC.setAutoExtractParamEnabled(true);
                descInputPC.setMaxLength(250);
                descInputPC.setInputFieldDesc("DESCRIPTION", "com.fenlevo.web.uif.l10n.UIFWebBundle");
                addChildComponent(descInputPC);
                formPC.addRow(getFsString("FS_DESCRIPTION"), descInputPC);
            }

            // Only activities with the UsedInShift property that belong to the collected orgs are
            // offered.
            Collection<Activity> activities = ActivityModelHandler.getActivitiesByActivitySelectionType(getRequestContext(), ActivityModelHandler.ActivitySelectionProperty.UsedInShift, orgs);;

            // Preselects one of the records' activities; when they differ, the HashSet's pick is
            // arbitrary and the selector is marked multi-edit below.
            if (otExtensionActivityIDs.size() > 0) {
            	activitySelectorPC = new ActivitySelectorDDPC(m_context, JSVARNAME_ACTIVITY_ID, activities, otExtensionActivityIDs.iterator().next().toString());
            } else {
            	activitySelectorPC = new ActivitySelectorDDPC(m_context, JSVARNAME_ACTIVITY_ID, activities);
            }
            if (otExtensionActivityIDs.size() > 1) {
            	activitySelectorPC.setMultiEdit(true);
            }
            addChildComponent(activitySelectorPC);
            formPC.addRow(getFsString("FS_ACTIVITY"), activitySelectorPC);
			
            // DURATION
            //=========================
            durationPC = new DurationSpinnerPC(m_context, JSVARNAME_SHIFT_DURATION);
            durationPC.setMinutesIncrement(15);
            durationPC.setMinTime(0, 15, 0);
            durationPC.setMaxTime(22, 45, 0);
            // A new record starts at 60 minutes, while loaded records show their largest duration;
            // for example, durations {120, 90} show 120 with the multi-edit marker.
            if (durations.size() == 0) {
            	durationPC.setValue(Duration.fromMinutes(60));
            } else {
            	durationPC.setValue(Duration.fromMinutes(getMaxDuration(durations)));
            }
            if (durations.size() > 1) {
            	durationPC.setMultiEdit(true);
            }
            addChildComponent(durationPC);
            formPC.addRow(getFsString("FS_DURATION"), durationPC);

            // MIN GAP
            //=============================
            minGapPC = new DurationSpinnerPC(m_context, JSVARNAME_MIN_GAP);
            minGapPC.setMinutesIncrement(15);
            minGapPC.setMaxTime(15, 0, 0);
            // Unlike duration, min gap shows the first record's value rather than a maximum; the
            // same holds for max gap below.
            if (otExtension != null) {
            	minGapPC.setValue(Duration.fromMinutes(otExtension.getMinGap()));
            }
            if (minGaps.size() > 1) {
            	minGapPC.setMultiEdit(true);
            }
            addChildComponent(minGapPC);
            formPC.addRow(getFsString("FS_MIN_GAP"), minGapPC);

            // MAX GAP
            //=============================
            maxGapPC = new DurationSpinnerPC(m_context, JSVARNAME_MAX_GAP);
            maxGapPC.setMinutesIncrement(15);
            maxGapPC.setMaxTime(12, 0, 0);
            if (otExtension != null) {
            	maxGapPC.setValue(Duration.fromMinutes(otExtension.getMaxGap()));
            }
            maxGapPC.setMultiEdit(maxGaps.size() > 1);
            addChildComponent(maxGapPC);
            formPC.addRow(getFsString("FS_MAX_GAP"), maxGapPC);

            // SHIFT EVENT TOOLBAR
            ToolbarPC shiftEventToolbar = new ToolbarPC(m_context);
            shiftEventToolbar.setName("shiftEventToolbar");
            
            // The add button carries the popup arguments. ownerID is the org ID when working by
            // organization and the scheduling period ID otherwise. The onClick script is built
            // from the table's row-ID field, which uses the same shiftEventTable prefix as the
            // table name.
            ToolbarTextButton addButton =
                shiftEventToolbar.createPopupWindowButton(POPUP_SHIFT_EVENT, m_localizer.i18n("com.obritix.web.core.l10n.CoreWebBundle", "TOOLBAR_ADD"), true);
            if (isByOrg) {
                addButton.setAttribute("ownerID", selectedOrg.getID().toString());
            } else {
                addButton.setAttribute("ownerID", selectedSchedulingPeriod.getID().toString());
            }
            addButton.setAttribute("isByOrg", String.valueOf(isByOrg));
            addButton.setAttribute(
                "onClick", WorkRulesUtil.getAddButtonIdFilterJavaScript("shiftEventTable_rowIDs", "selectedIDs",
                    shiftEventToolbar.getName(), POPUP_SHIFT_EVENT));
            shiftEventToolbar.addToolbarElement(addButton);

            ToolbarTextButton removeButton =
                new ToolbarTextButton(shiftEventToolbar, "removeShiftEvent", m_localizer.i18n(
                    "com.obritix.web.core.l10n.CoreWebBundle", "TOOLBAR_REMOVE"), "REMOVE_ROW_BUTTON_ACTION", 3,
                    false);
            shiftEventToolbar.addToolbarElement(removeButton);

            // The table holds the events of all loaded records merged together. Its anonymous
            // subclass marks every row deletable and flags the rows whose event is missing from
            // some record. Row times start from the scheduling period start, or from the current
            // time when no period is selected.
            shiftEventListPC = new ShiftEventListPC(m_context, "shiftEventTable", otExtension == null ? new ArrayList<ShiftEvent>() : getShiftEventsFromSelectedOTExtensions(), optimizationTargetTimeZone, selectedSchedulingPeriod == null ? new Date() : selectedSchedulingPeriod.getStartTime(),  organizationMap, campaignMap, activityMap, false) {
                protected void setRowAttributes(DefaultMultiColumnNodeData mcnd, ShiftEvent shiftEvent) {
                    super.setRowAttributes(mcnd, shiftEvent);
                    mcnd.setNodeAttribute("isDeleteable", String.valueOf(true));
                    if (!shiftEvent.isMultiEditCommon()) {
                        mcnd.setNodeAttribute("multiEditNotCommon", "true");
                    }

                }
            };
            // Sorting is turned off, so rows keep the order returned by
            // getShiftEventsFromSelectedOTExtensions.
            shiftEventListPC.setIsUserSortable(false);

            CollapsibleContainerPC shiftEventContainer = new CollapsibleContainerPC(m_context);
            shiftEventContainer.setName("shiftEventContainer");
            shiftEventContainer.setTitle(this.getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle",
                "WORKRULES_SHIFT_EVENTS_TITLE"));
            shiftEventContainer.setIsBorderEnabled(true);
            
            shiftEventListPC.getWrapper().setAttribute("style", "width:100%");
            shiftEventListPC.setIsInnerTable(true);
            shiftEventListPC.setIsBorderEnabled(false);
            shiftEventListPC.setIsCancelSelectEventPropagation(false);
            shiftEventListPC.setToolbar(shiftEventToolbar);
            shiftEventListPC.setName("shiftEventTable");
            shiftEventContainer.addComponent(shiftEventListPC);
            addChildComponent(shiftEventContainer);

            addForm(shiftEventContainer);

            // When the request carries a page action other than EDIT_ACTION, the newly built
            // components take the submitted values from the request; on plain edit or with no
            // action they keep the loaded values.
            if (null != getPageAction() && !"EDIT_ACTION".equals(getPageAction())) {
    	        extractParameters(m_context.getRequest());
    		}
        } catch (Exception ex) {
            // Any failure while building is reported through the inherited handler, which can
            // leave the form only partly built.
            handleUnableToLoadDataError(log, ex);
        }
    }

    
    /**
     * @return the OT extensions being edited, with the values entered in the form applied; a new
     *         OT extension if none were loaded. In multi-edit mode only the edited fields are applied.
     * 
     * @throws BbmFinderException
     */
    public Collection<ShiftOTExtension> getOTExtensions() throws BbmFinderException {
        // The list is new, but its elements are the loaded records themselves, so every call
        // changes them in place; validate relies on this when it calls it again.
        Collection<ShiftOTExtension> ret = new ArrayList<ShiftOTExtension>(otextensions);
        if (ret.isEmpty()) {
        	ret.add(new ShiftOTExtension());
        }

        for (ShiftOTExtension otextension : ret) {
        	
        	// In single edit the selection is always written, and get(0) requires the selector to
        	// hold at least one selection.
        	if ((!isMultiEdit()) || (activitySelectorPC.isEdited())) {
        		otextension.setActivityID(activitySelectorPC.getSelections().get(0).getID());
        	}
        	
            if (isEditingNameAndDesc()) {
            	otextension.setName(nameInputPC.getInputValue() != null ? nameInputPC.getInputValue().trim() : null);
            	otextension.setDescription(descInputPC.getInputValue());

                // Sets the organization ID when working by organization and the campaign ID
                // otherwise; this runs only in single edit.
                if (isByOrg) {
                	otextension.setOrganizationID(selectedOrg.getID());
                } else if (!isByOrg) {
                	otextension.setCampaignID(selectedCampaign.getID());
                }
            }
            
            // In multi-edit an untouched spinner leaves each record's own value, so records with
            // durations 60 and 90 keep them unless the duration field was changed.
            if (!isMultiEdit() || durationPC.isEdited()) {
            	otextension.setDuration(durationPC.getDuration().getDurationInMinutes());
            }
            
            if (!isMultiEdit() || minGapPC.isEdited()) {
            	otextension.setMinGap(minGapPC.getDuration().getDurationInMinutes());
            }
            
            if (!isMultiEdit() || maxGapPC.isEdited()) {
            	otextension.setMaxGap(maxGapPC.getDuration().getDurationInMinutes());
            }
            
            // Removals run before additions, so an ID that appears in both lists ends up present.
            if (shiftEventListPC.getRemovedRowIDs().length() > 0) {
            	removeShiftEventsFromOTExtension(otextension, StringUtil.parseIDStringToCollection(shiftEventListPC.getRemovedRowIDs()));
            }

            if (shiftEventListPC.getAddedRowIDs().length() > 0) {
            	Collection<ShiftEvent> addedShiftEvents = new ArrayList<ShiftEvent>();
            	addedShiftEvents = WorkRulesModelHandler
            			.getShiftEvents(m_context, StringUtil.parseIDStringToCollection(shiftEventListPC.getAddedRowIDs()));
            	addShiftEventsToOTExtension(otextension, addedShiftEvents);
            }
        }

        return ret;
    }

    
    /**
     * @return the shift events of all selected OT extensions. An empty list is returned when no OT
     *         extension is selected. Events present in every selected OT extension are marked as
     *         multi-edit common; all others are marked as not common.
     */
    private Collection<ShiftEvent> getShiftEventsFromSelectedOTExtensions() { 
        // With no loaded records, the table starts empty.
        if (otextensions.size() == 0) { 
            return new ArrayList<ShiftEvent>();
        }
        // Keyed by event ID so that each event appears once in the merged table; the flags are set
        // on the event objects, which the records share.
        HashMap<ID, ShiftEvent> shiftEventMap = new HashMap<ID, ShiftEvent>();

        // Mark every event of the first OT extension as multi-edit common
        ShiftOTExtension tempOTExtension = otextensions.get(0);
        for (ShiftEvent se: tempOTExtension.getShiftEvents()) {
            se.setMultiEditCommon(true);
            shiftEventMap.put(se.getID(), se);
        }
        

        // Trace for records A{e1,e2} and B{e2,e3}: A marks e1 and e2 common. B then clears e1,
        // keeps e2 and adds e3 as not common, giving e1 no, e2 yes, e3 no. The loop revisits
        // record A first, which changes nothing.
        for (ShiftOTExtension otextension : otextensions) {
        	
            // Check these event IDs with event IDs that are common already
            for (ShiftEvent se : shiftEventMap.values()) {
                if (se.isMultiEditCommon()) {
                    // Membership here uses ShiftEvent.equals on the record's collection, while the
                    // map itself is keyed by getID.
                    if (!otextension.getShiftEvents().contains(se)) {
                        se.setMultiEditCommon(false);
                    }
                }
            }
            
            // Put in every event that isn't already in the hashmap and set the multiEditcommon as false
            for (ShiftEvent se : otextension.getShiftEvents()) {
                if (!shiftEventMap.containsKey(se.getID())) {
                    se.setMultiEditCommon(false);  
                    shiftEventMap.put(se.getID(), se);
                }
            }
        }
        
        return new ArrayList<ShiftEvent>(shiftEventMap.values());
    }

    
    /**
     * Removes the shift events specified by the given IDs from the given OT extension
     * 
     * @param otextension
     * @param shiftEventIDsToRemove
     */
    private void removeShiftEventsFromOTExtension(ShiftOTExtension otextension, Collection<ID> shiftEventIDsToRemove) {
        // IDs are matched with equals, and break stops at the first match for each event; IDs that
        // the record lacks are ignored.
        ArrayList<ShiftEvent> shiftEventsToRemove = new ArrayList<ShiftEvent>();
        for (ShiftEvent se : otextension.getShiftEvents()) {
            for (ID idToRemove : shiftEventIDsToRemove) {
                if (se.getID().equals(idToRemove)) {
                    shiftEventsToRemove.add(se);
                    break;
                }
            }
        }

        // Matches are collected first and removed afterwards in one call, so the loop never
        // changes the collection it iterates over.
        otextension.removeShiftEvents(shiftEventsToRemove);
    }

    
    /**
     * Adds only events the record does not already contain, judged by equals, so adding an event
     * again does nothing; events repeated within shiftEventsToAdd itself are not checked against
     * each other.
     */
    private void addShiftEventsToOTExtension(ShiftOTExtension otextension, Collection<ShiftEvent> shiftEventsToAdd) {
        ArrayList<ShiftEvent> finalShiftEventsToAdd = new ArrayList<ShiftEvent>();
        for (ShiftEvent se : shiftEventsToAdd) {
            if (!otextension.getShiftEvents().contains(se)) {
                finalShiftEventsToAdd.add(se);
            }
        }
        otextension.addShiftEvents(finalShiftEventsToAdd);
    }
    
	/**
	 * Looks up a key in the FsWebBundle resource bundle through the page localizer.
	 */
	private String getFsString(String key) {
        return m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", key);
    }

    private String toStringOrEmpty(Object o) {
        return (o == null) ? "" : o.toString();
    }

    /**
     * Starts at 0, so an empty collection gives 0 and negative values are ignored; {45, 120, 90}
     * gives 120. initForm calls this only when durations is non-empty.
     */
    private int getMaxDuration(Collection<Integer> durations) {
    	int maxDuration = 0;
    	for (int dur : durations) {
    		if (dur > maxDuration) {
    			maxDuration = dur;
    		}
    	}
		return maxDuration;
	}
    
    /**
     * True only in single edit; both initForm and getOTExtensions use it to gate the name,
     * description and owner fields.
     */
    private boolean isEditingNameAndDesc() {
        return (!isMultiEdit());
    }
    
    /**
     * Each failing check adds a level-3 page message and clears retVal but lets the checks
     * continue, so every problem is reported in one pass. It returns false early only when a
     * lookup fails.
     */
    public boolean validate() {
        boolean retVal = super.validate();

        // A copy, so activities fetched for newly added events do not change the page's
        // activityMap.
        HashMap<ID, Activity> activities = new HashMap<ID, Activity>(activityMap);

        // Maps every existing OT extension ID of the current owner to its name, for the uniqueness
        // check.
        HashMap<ID, String> allOTExtensionNames;
        Collection<ShiftOTExtension> editedOTExtensions;
        try {
        	if (isByOrg) {
        		allOTExtensionNames = WorkRulesModelHandler.getOTExtensionNamesByOrg(m_context, selectedOrg.getID());
	        } else {
	        	allOTExtensionNames = WorkRulesModelHandler.getOTExtensionNamesBySchedulingPeriod(m_context, selectedSchedulingPeriod);
	        }
			// This applies the submitted form values to the records before they are checked.
			editedOTExtensions = getOTExtensions();
		} catch (BbmFinderException e1) {
			handleUnableToLoadDataError(log, e1);
			return false;
		}

        for (ShiftOTExtension otextension : editedOTExtensions) {
        	Collection<ShiftEvent> shiftEvents = otextension.getShiftEvents();
            HashSet<ID> seActivityIDs = new HashSet<ID>();
            for (ShiftEvent se : shiftEvents) {
                seActivityIDs.add(se.getActivityID());
            }

            // Only activities that are not already known are fetched.
            seActivityIDs.removeAll(activities.keySet());
            try {
                if (!seActivityIDs.isEmpty()) {
                    activities.putAll(WorkRulesModelHandler.getActivities(m_context, seActivityIDs));
                }
            } catch (BbmFinderException e) {
                handleUnableToLoadDataError(log, e);
                return false;
            }

            int eventDurations = 0;
            int spacedEvents = 0;

            for (ShiftEvent se : shiftEvents) {
                // A flexible event counts its minimum count and any other event counts once; a
                // flexible 15-minute event with minCount 2 adds 30 minutes. Events whose activity
                // is not used in shifts add to spacedEvents, which sets how many minimum gaps are
                // needed.
                int count = se.isFlexible() ? se.getMinCount() : 1;
                eventDurations += count * se.getDuration().getDurationInMinutes();
                Activity a = activities.get(se.getActivityID());
                if (!a.isUsedInShift()) {
                    spacedEvents += count;
                }
            }

            int otExtensionLength = otextension.getDuration();
            // Total time needed is the sum of event durations plus one minimum gap between each
            // pair of consecutive spaced events. Example: events of 30 and 15 minutes, two spaced,
            // minGap 60, need 30+15+(2-1)*60 = 105 minutes. With no spaced events the gap term is
            // 0.
            if (otExtensionLength < eventDurations + Math.max(spacedEvents - 1, 0) * otextension.getMinGap()) {
                addPageMessage(3, getFsString("FS_NOT_ALL_SHIFT_EVENTS_FIT_IN_OTEXTENSION"));
                retVal = false;
            }

            // Catches a zero or negative duration, which can also pass the fit check when there
            // are no events.
            if (otExtensionLength <= 0) {
                addPageMessage(3, getFsString("FS_OT_EXTENSION_DURATION_CANNOT_BE_ZERO"));
                retVal = false;
            }

            // Min gap is limited to 480 minutes and to the extension's length; a 60-minute
            // extension with a 90-minute min gap fails.
            if (otextension.getMinGap() > 480 || otextension.getMinGap() > otExtensionLength) {
                addPageMessage(3, m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "MIN_GAP_IS_OUT_OF_RANGE"));
                retVal = false;
            }

            for (ShiftEvent se : shiftEvents) {
                // Any-time events are checked as if they start at 0, and other events from their
                // own start; starting at 45 with 30 minutes exceeds a 60-minute extension, because
                // 75 is greater than 60.
                double startWindow = se.getStart();
                double endWindow = 0;
                if (se.isAnyTime()) {
                    startWindow = 0;
                    endWindow = otExtensionLength;
                }
                if (startWindow + se.getDuration().getDurationInMinutes() > otExtensionLength) {
                	addPageMessage(3, getFsString("FS_LINKING_SHIFT_EVENTS_EXCEEDS_OTEXTENSION_LENGTH"));
                	retVal = false;
                }
            }

            if (isEditingNameAndDesc()) {
            	String name = otextension.getName();
                // The record's own ID is skipped, so keeping its current name passes. The exact,
                // case-sensitive comparison adds one message for each entry it matches.
                for (ID existingShiftID : allOTExtensionNames.keySet()) {
                    if (!existingShiftID.equals(otextension.getID())) {
                        if (name.equals(allOTExtensionNames.get(existingShiftID))) {
                            addPageMessage(3,
                                getFsString("FS_NAME_MUST_BE_UNIQUE"));
                            retVal = false;
                        }
                    }
                }
            }
            
            // Equal min and max gaps are allowed.
            if (otextension.getMinGap() > otextension.getMaxGap()) {
            	addPageMessage(3, getFsString("MAX_GAP_MUST_BE_GREATER_THAN_MIN_GAP"));
            	retVal = false;
            }
            
            ID activityID = otextension.getActivityID();
            // No event may use the same activity as the extension itself.
            for (ShiftEvent se : otextension.getShiftEvents()) {
            	if (activityID.equals(se.getActivityID())) {
            		addPageMessage(3, getFsString("FS_SHIFT_EVENT_ACTIVITY_MUST_BE_DIFFERENT_FROM_SHIFT"));
                	retVal = false;
            	}
            }
        }
        
        return retVal;
    }

    /**
     * A spinner paired with an "unlimited" checkbox, where a duration of 0 minutes means
     * unlimited. A hidden input records whether the user changed either control, which supports
     * multi-edit. It is an inner class and uses the outer page's m_context and getFsString.
     */
    class ShiftMaxSpacingPC extends CompositePC {

        DurationSpinnerPC durationPC;
        CheckBoxPC unlimitedCheckBoxPC;

        private boolean isMultiEdit = false;
        private boolean isEdited = false;

        ShiftMaxSpacingPC(RequestContext context, String name) {
            super(context);
            this.setName(name);
            addRequiredJavaScriptFile(JavaScriptFileID.JQUERY);
            this.setRenderJavaScriptIfDisabled(true);

            // The names of the child controls come from this component's name plus fixed suffixes,
            // so the script and the hidden input can address them.
            durationPC = new DurationSpinnerPC(context, getDurationName());
            addChildComponent(durationPC);

            // The checkbox gets two script snippets, one that disables the duration spinner and
            // one that enables it.
            unlimitedCheckBoxPC =
                new CheckBoxPC(m_context, getUnlimitedName(), false, getDurationName() + ".setEnabled(false);",
                    getDurationName() + ".setEnabled(true);");
            addChildComponent(unlimitedCheckBoxPC);
        }

        public void setMultiEdit(boolean isMultiEdit) {
            this.isMultiEdit = isMultiEdit;
        }

        /**
         * Defines a handler named after this component that sets the hidden edited input to 'true'
         * through jQuery, then binds it to change events on both the checkbox and the spinner, so
         * any user change is posted back.
         */
        public String getJavaScriptInitCode() {
            String handlerName = this.getName() + ".OnChange";
            return super.getJavaScriptInitCode() + "\n" + handlerName + " = function() { " + "jQuery('input[name="
                + this.getEditedName() + "]').val('true'); };" + "\n" + getUnlimitedName() + ".change(function() {"
                + handlerName + "();});" + "\n" + getDurationName() + ".change(function() {" + handlerName + "();});";
        }

        public String getHtmlDisplay() {
            // Placeholders in order: multi-edit asterisk, checkbox, unlimited label, spinner,
            // hidden input name and the current edited flag.
            return BPMessageFormat.format("{0}{1}{2}&nbsp;&nbsp;{3}<input type='hidden' name=\"{4}\" value=\"{5}\">",
                new Object[] {
                    isMultiEdit ?
                        "<span class='multiEditIndicator' style='padding-right: 2px;'>*</span>"
                        : "",
                    unlimitedCheckBoxPC.getHtmlDisplay(), getFsString("FS_UNLIMITED"),
                    durationPC.getHtmlDisplay(), this.getEditedName(), isEdited
                });
        }

        private String getDurationName() {
            return this.getName() + "__duration";
        }

        private String getUnlimitedName() {
            return this.getName() + "__unlimited";
        }

        private String getEditedName() {
            return this.getName() + "__edited";
        }
        
        public boolean extractParameters(HttpServletRequest request) {
            // When auto extraction is off, it returns true and reads nothing, not even the child
            // controls.
            if (!isAutoExtractParamEnabled()) {
                return true;
            }

            String editedStr = request.getParameter(getEditedName());
            // A missing parameter keeps the earlier flag; Boolean(String) gives true only for
            // "true" in any letter case.
            if (editedStr != null) {
                isEdited = new Boolean(editedStr).booleanValue();
            }

            return super.extractParameters(request);
        }

        public boolean isEdited() {
            return isEdited;
        }

        public Duration getDuration() {
            // A checked checkbox gives 0 minutes whatever the spinner holds.
            if (unlimitedCheckBoxPC.isChecked()) {
                return Duration.fromMinutes(0);
            }

            return durationPC.getDuration();
        }

        public void setDuration(Duration duration) {
            // A duration of 0 checks the box and disables the spinner. Any other value clears the
            // box but leaves the spinner's enabled state as it was. The spinner always receives
            // the value.
            if (duration.getDurationInMinutes() == 0) {
                unlimitedCheckBoxPC.setIsChecked(true);
                durationPC.setEnabled(false);
            } else {
                unlimitedCheckBoxPC.setIsChecked(false);
            }
            durationPC.setValue(duration);
        }

        public DurationSpinnerPC getDurationSpinnerPC() {
            return durationPC;
        }

        public CheckBoxPC getCheckBoxPC() {
            return unlimitedCheckBoxPC;
        }
    }

}
