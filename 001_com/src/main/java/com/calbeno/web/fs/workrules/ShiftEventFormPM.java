/*
 * Builds the form for creating one shift event or editing several at once, then writes the form's
 * values back onto those events. loadData fetches the selected events, sorted into the order of
 * the requested IDs, along with their primary activities and the time-zone offset and day boundary
 * of the selected organization or campaign. initForm builds every page component, seeding it from
 * the first event and marking a field multi-edit when the selected events disagree on it.
 * getShiftEvents copies component values onto the loaded events (or onto a fresh event when none
 * were loaded); in multi-edit it writes only the fields the user edited. validate runs
 * getShiftEvents and then checks names and shift event rules, so loadData must run before
 * initForm, and initForm before either of them.
 */
package com.calbeno.web.fs.workrules;

import com.obritix.common.datatypes.Duration;
import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeOfDay;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.campaign.model.CampaignOrg;
import com.obritix.ejb.bbm.vo.ValueObjectIDListComparator;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workrules.model.ShiftEvent;
import com.obritix.web.bbm.activity.ActivityModelHandler;
import com.obritix.web.bbm.campaign.CampaignModelHandler;
import com.obritix.web.bbm.organization.OrganizationModelHandler;
import com.obritix.web.core.pagecomponent.CheckBoxPC;
import com.obritix.web.fs.shift.ShiftUtil;
import com.calbeno.web.fs.widgets.ActivitySelectorDDPC;
import com.calbeno.web.fs.widgets.IntegerDropDownSelection;
import com.calbeno.web.fs.widgets.RadioSelectionGroupPC;
import com.fenlevo.web.uif.base.Message;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.container.CollapsibleListContainerPC;
import com.fenlevo.web.uif.pagecomponent.form.FormInputPC;
import com.fenlevo.web.uif.pagecomponent.form.FormTwoColumnPC;
import com.fenlevo.web.uif.pagecomponent.picker.time.DurationSpinnerPC;
import com.fenlevo.web.uif.pagecomponent.toolbar.ToolbarPC;
import com.fenlevo.web.uif.pagecomponent.toolbar.ToolbarTextButton;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.TimeZoneOverrideUtil;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * Page model for the form used to create and edit one or more shift events.
 */
public class ShiftEventFormPM extends WorkRulesFormPM
{
  private static final long serialVersionUID = 1L;

  /**
   * Localized resource bundle
   */
  private final ResourceBundle m_bundle;

  // Form item names
  private static final String FN_SHIFT_EVENT_NAME        = "shiftEventName";
  /**
   * Parameter names handed to reset() on the name and description inputs.
   */
  private static final String FN_SHIFT_EVENT_DESC        = "shiftEventDescription";

  // Javascript var names
  private static final String JSVARNAME_ACTIVITY_ID         = "activityID";
  /**
   * Client-side variable names of the widgets. The scripts built in initForm, initMinMaxCountPCs
   * and initStartWindowPCs call methods on widgets by these names, so renaming one means editing
   * every script that refers to it.
   */
  private static final String JSVARNAME_DURATION            = "duration";
  private static final String JSVARNAME_IS_PAID             = "isPaid";
  private static final String JSVARNAME_IS_FLEXIBLE         = "isFlexible";
  private static final String JSVARNAME_START_TIME_TYPE     = "startTimeType";
  private static final String JSVARNAME_EARLIEST_START      = "earliestStart";
  private static final String JSVARNAME_LATEST_START        = "latestStart";
  private static final String JSVARNAME_MINIMUM_COUNT       = "minCount";
  private static final String JSVARNAME_MAXIMUM_COUNT       = "maxCount";

  // Form PageComponents
  private FormTwoColumnPC pc_form;
  private FormInputPC pc_name;
  private FormInputPC pc_description;
  private ActivitySelectorDDPC pc_activity;
  private DurationSpinnerPC pc_duration;
  private DurationSpinnerPC pc_earliestStart;
  private DurationSpinnerPC pc_latestStart;
  private IntegerDropDownSelection pc_minimumCount;
  private IntegerDropDownSelection pc_maximumCount;
  private CheckBoxPC pc_isFlexible;
  private CheckBoxPC pc_isPaid;
  private RadioSelectionGroupPC<StartType> pc_startWindowType;
  /**
   * Table of additional activities; getShiftEvents applies its added and removed row IDs to every
   * edited event.
   */
  private CompactActivityListPC pc_additionalActivities;

  // Form Data
  private List<ShiftEvent> shiftEvents = new ArrayList<ShiftEvent>();
  /**
   * Primary activity of each loaded event, keyed by activity ID. Its size is the number of
   * distinct primary activities, which decides whether the activity selector is preselected and
   * marked multi-edit.
   */
  protected Map<ID, Activity> activityMap = new HashMap<ID, Activity>();
  /**
   * Filled by loadData from the single loaded event's campaign or organization, or else from the
   * selected organization or campaign.
   */
  private String m_optimizationTargetName = "";
  /**
   * Minutes added when showing absolute ("cafeteria") start windows and subtracted when saving
   * them; it stays 0 when no organization or campaign is selected.
   */
  private int tzOffset = 0;
  /**
   * Day boundary offset in minutes of the selected organization or campaign, added to stored
   * absolute windows for display and removed again in getShiftEvents.
   */
  private int dayBoundary;
  
  /**
   * Registers the activity popup that the add button built in initForm opens; the argument names
   * listed here match the attributes that initForm sets on that button.
   */
  public ShiftEventFormPM(RequestContext context)
  {
    super(context);
    this.setRenderJavaScriptIfDisabled(true);
    this.setName("WorkRulesShiftEventsFormPM");
    m_bundle = m_localizer.getBundle("com.obritix.web.fs.l10n.FsWebBundle");
    // The comma-separated names are the popup arguments, and the second string gives size and
    // position settings for the popup window.
    addPopupArgs("POPUP_ACTIVITY", "activity_list_popup", "",
        "activityIDs,showAddButton,ownerID,isByOrg,activitySelection,filteredActivityIDs", "1000,600,ctr,ctr", true, 1);
  }

  /**
   * Returns the page model instance for this request through the inherited lookup keyed by this
   * class.
   */
  public static ShiftEventFormPM getInstance(RequestContext context)
  {
    return getInstance(context, ShiftEventFormPM.class);
  }
  
  /**
   * The title shows the event count in multi-edit, the event's own name for a single loaded event,
   * and no item name for a new event.
   */
  @Override
  protected void initContentTitle()
  {
    super.initContentTitle();
    m_contentTitlePC.setPageTitle(m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "SHIFT_EVENTS"));
    if (isMultiEdit())
      m_contentTitlePC.setItemName(m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "N_SHIFT_EVENTS", new Integer(shiftEvents.size())));
    else if (!shiftEvents.isEmpty())
      m_contentTitlePC.setItemName(shiftEvents.iterator().next().getName());
  }

  /**
   * Gathers everything initForm reads: shiftEvents, activityMap, tzOffset, dayBoundary and the
   * target name.
   */
  @Override
  protected void loadData() throws Exception
  {
    super.loadData();

    // Set tzOffset and dayBoundary
    if (isByOrg && selectedOrg != null)
    {
	  // The offset is computed for the current instant, so the one offset applies to every window
	  // shown and saved on this page.
	  this.tzOffset = TimeZoneOverrideUtil.getTimeZoneOffset(m_context, selectedOrg.getTimeZone(), new Date());
	  this.dayBoundary = selectedOrg.getDayBoundaryOffset();
	}
    else if (!isByOrg && selectedCampaign != null)
    {
	  this.tzOffset = TimeZoneOverrideUtil.getTimeZoneOffset(m_context, selectedCampaign.getTimeZone(), new Date());
	  this.dayBoundary = selectedCampaign.getDayBoundaryOffset();
	}

    // get the ShiftEvents for all the ids on the page action
    if (getPerformActionOnIDSize() > 0)
    {
      // IDs of the events chosen for the page action; loading happens only when at least one was
      // chosen.
      List<ID> paoIDs = Arrays.asList(getPerformActionOnIDs());
      shiftEvents = new ArrayList<ShiftEvent>(WorkRulesModelHandler.getShiftEvents(m_context, paoIDs));
      // Sorting into the order of the requested IDs makes the first requested event the template
      // that initForm uses for every default value.
      Collections.sort(shiftEvents, new ValueObjectIDListComparator(paoIDs));
      // A target name from the event itself is used only when exactly one event is edited.
      if (shiftEvents.size() == 1)
      {
        ShiftEvent se = shiftEvents.iterator().next();
        if (se.getCampaignID() != null)
          m_optimizationTargetName = m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "LOCAL");
        // The organization is checked after the campaign, so when an event has both IDs the
        // organization's name wins.
        if (se.getOrganizationID() != null)
        {
          Organization o = OrganizationModelHandler.getOrganization(m_context, se.getOrganizationID());
          if (o != null)
            m_optimizationTargetName = o.getName();
        }
      }
      //Collect the Activity IDs of the selected ShiftEvents
      Collection<ID> activityIDs = new ArrayList<ID>();
      // Events without a primary activity contribute nothing here.
      for(ShiftEvent se: shiftEvents)
      {
        ID id = se.getActivityID();
        if (id != null)
        {
          activityIDs.add(id);
        }
      }
      // The ID list can hold duplicates, but the map collapses them. For example, three events
      // with activities A, A and B give a map of size 2, which later marks the selector
      // multi-edit.
      Collection<Activity> activities = ActivityModelHandler.getActivitiesByIDs(m_context, activityIDs);
      for(Activity a: activities)
      {
        activityMap.put(a.getID(), a);
      }
    }

    // If we didn't get the optimizationTargetName from selected ShiftEvent, use the Org/Campaign
    if (StringUtil.isEmpty(m_optimizationTargetName))
    {
      // Fallback for new events, or when the loaded event yielded no name.
      if (isByOrg && selectedOrg != null)
        m_optimizationTargetName = selectedOrg.getName();
      else if (!isByOrg && selectedCampaign != null)
        m_optimizationTargetName = selectedCampaign.getName();
    }
  }
  
  /**
   * The form allows selection and editing of all fields in a ShiftEvent
   */
  protected void initForm()
  {    
    // Builds the components in row order. After any submitted request values are re-read, it
    // adjusts the enabled states so they match what the client-side scripts would show.
    pc_form = new FormTwoColumnPC(m_context);
    pc_form.setIsBorderEnabled(true);

    setForm(pc_form);

    try
    {
      // A blank ShiftEvent provides the defaults for a new event; otherwise the first loaded event
      // does.
      ShiftEvent se = new ShiftEvent();
      if (shiftEvents.size() > 0)
        se = shiftEvents.iterator().next();

      // Add an read only row with the Organization or Campaign being used for the targets
      Collection<ID> orgs = new ArrayList<ID>();
      // Builds the organization IDs used to look up selectable activities: the selected
      // organization, or every organization assigned to the campaign during the selected
      // scheduling period.
      if (isByOrg)
      {
        String orgName = "";
        if (selectedOrg != null)
        {
          orgName = selectedOrg.getName();
          orgs.add(selectedOrg.getID());
        }
        pc_form.addRow(i("FS_ORGANIZATION"), orgName);
      }
      else
      {
        String campaignName = "";
        if (selectedCampaign != null)
        {
          campaignName = selectedCampaign.getName();
          // Assignments are limited to the start and end of the selected scheduling period.
          Collection<CampaignOrg> orgAssigned = CampaignModelHandler.getCampaignOrgAssignments(m_context,
              selectedCampaign.getID(), selectedSchedulingPeriod.getStartTime(), selectedSchedulingPeriod.getEndTime());
          for (CampaignOrg co : orgAssigned)
          {
            orgs.add(co.getOrganizationID());
          }
        }
        pc_form.addRow(i("FS_CAMPAIGN"), campaignName);
      }

      // The name and description inputs exist only in single edit. In multi-edit pc_name and
      // pc_description stay null, and getShiftEvents and validate read them only when not in
      // multi-edit.
      if (!isMultiEdit())
      {
        pc_name = new FormInputPC(m_context);
        pc_name.reset(FN_SHIFT_EVENT_NAME, se.getName(), 0, true);
        pc_name.setAutoExtractParamEnabled(true);
        pc_name.setMaxLength(50);
        pc_name.setInputFieldDesc("NAME", "com.fenlevo.web.uif.l10n.UIFWebBundle");
        pc_name.setIsRequired(true);
        pc_name.setInputValue(se.getName());
        addChildComponent(pc_name);
        pc_form.addRow(i18n(m_common_bundle, "NAME"), pc_name);

        pc_description = new FormInputPC(m_context);
        pc_description.reset(FN_SHIFT_EVENT_DESC, se.getName(), 0, false);
        pc_description.setAutoExtractParamEnabled(true);
        pc_description.setMaxLength(250);
        pc_description.setInputFieldDesc("DESCRIPTION", "com.fenlevo.web.uif.l10n.UIFWebBundle");
        pc_description.setInputValue(se.getDescription());
        addChildComponent(pc_description);
        pc_form.addRow(i18n(m_common_bundle, "DESCRIPTION"), pc_description);
      }

      // Offers only activities flagged for use in shift events within the organizations gathered
      // above.
      Collection<Activity> activities = ActivityModelHandler.getActivitiesByActivitySelectionType(getRequestContext(),
          ActivityModelHandler.ActivitySelectionProperty.UsedInShiftEvent, orgs);
      if (activityMap.size() > 0)
      {
        // Preselects one ID taken from activityMap's key order. With several distinct activities
        // the choice is whichever key the HashMap yields first, and the selector is marked
        // multi-edit below.
        pc_activity = new ActivitySelectorDDPC(m_context, JSVARNAME_ACTIVITY_ID, activities, activityMap.keySet().iterator()
            .next().toString());
      }
      else
      {
        pc_activity = new ActivitySelectorDDPC(m_context, JSVARNAME_ACTIVITY_ID, activities);
      }
      pc_activity.setMultiEdit(activityMap.size() > 1);
      addChildComponent(pc_activity);
      pc_form.addRow(i18n(m_bundle, "FS_ACTIVITY"), pc_activity);

      // Distinct durations across the events; more than one marks the spinner multi-edit through
      // initializeDurationSpinner.
      HashSet<Duration> durations = new HashSet<Duration>();
      for (ShiftEvent dse : shiftEvents)
      {
        durations.add(dse.getDuration());
      }
      pc_duration = new DurationSpinnerPC(m_context, JSVARNAME_DURATION);
      // A new event starts at 15 minutes; otherwise the first event's duration is shown.
      if (isNew())
        pc_duration.setValue(Duration.fromMinutes(15));
      else
        pc_duration.setValue(se.getDuration());
      pc_duration.setMinTime(0, 1, 0);
      initializeDurationSpinner(pc_duration, durations, 1);
      addChildComponent(pc_duration);
      pc_form.addRow(i18n(m_bundle, "FS_EVENT_LENGTH"), pc_duration);

      HashSet<Boolean> isPaidVals = new HashSet<Boolean>();
      for (ShiftEvent ipse : shiftEvents)
      {
        isPaidVals.add(ipse.isPaid());
      }      
      // Checking "paid" enables "flexible", and also the counts if flexible is checked; unchecking
      // it disables all three. This mirrors getShiftEvents, which stores flexible only together
      // with paid.
      String onIsPaidJS = eJS(JSVARNAME_IS_FLEXIBLE, true) +
          "if (" + JSVARNAME_IS_FLEXIBLE + ".isChecked()) { " + eJS(JSVARNAME_MINIMUM_COUNT, true) + eJS(JSVARNAME_MAXIMUM_COUNT, true) + " }";
      String onIsNotPaidJS = eJS(JSVARNAME_IS_FLEXIBLE, false) + eJS(JSVARNAME_MINIMUM_COUNT, false) + eJS(JSVARNAME_MAXIMUM_COUNT, false);
      pc_isPaid = new CheckBoxPC(m_context, JSVARNAME_IS_PAID, se.isPaid(), onIsPaidJS, onIsNotPaidJS);
      pc_isPaid.setMultiEdit(isPaidVals.size() > 1);
      addChildComponent(pc_isPaid);
      pc_form.addRow(i18n(m_bundle, "FS_EVENT_PAID"), pc_isPaid);

      HashSet<Boolean> isFlexibleCol = new HashSet<Boolean>();
      for (ShiftEvent ifse : shiftEvents)
      {
        isFlexibleCol.add(ifse.isFlexible());
      }
      // Checking "flexible" enables the counts and makes the additional activity container
      // toggleable and expanded; unchecking collapses it and locks it. The script names the
      // container "additionalActivityContainer", which must match the name given to the
      // CollapsibleListContainerPC below.
      String enabledJS  = eJS(JSVARNAME_MINIMUM_COUNT, true) + eJS(JSVARNAME_MAXIMUM_COUNT, true)
          + "additionalActivityContainer.setToggleable(true);"
          + "if(additionalActivityContainer.getIsCollapsed()) {"
          + "additionalActivityContainer.defaultToggle();"
          + "}";
      String disabledJS = eJS(JSVARNAME_MINIMUM_COUNT, false) + eJS(JSVARNAME_MAXIMUM_COUNT, false)
          + "if(!additionalActivityContainer.getIsCollapsed()) {"
          + "additionalActivityContainer.defaultToggle();"
          + "}"
          + "additionalActivityContainer.setToggleable(false);";
      pc_isFlexible = new CheckBoxPC(m_context, JSVARNAME_IS_FLEXIBLE, se.isFlexible(), enabledJS, disabledJS);
      pc_isFlexible.setMultiEdit(isFlexibleCol.size() > 1);
      addChildComponent(pc_isFlexible);
      pc_form.addRow(i18n(m_bundle, "FS_FLEXIBLE"), pc_isFlexible);

      // Count rows and start window rows are added after the flexible row, and the form shows rows
      // in the order they are added.
      initMinMaxCountPCs(se);

      initStartWindowPCs(se);

      //Setup additional activities toolbar
      ToolbarPC additionalActivitiesToolbar = new ToolbarPC(m_context);
      additionalActivitiesToolbar.setName("additionalActivitiesToolbar");

      // The attributes set on this button become the popup arguments registered in the
      // constructor.
      ToolbarTextButton addButton = additionalActivitiesToolbar.createPopupWindowButton("POPUP_ACTIVITY",  m_localizer.i18n("com.obritix.web.core.l10n.CoreWebBundle", "TOOLBAR_ADD"), true);
      // The owner is the organization when working by organization, and otherwise the scheduling
      // period.
      if (isByOrg)
        addButton.setAttribute("ownerID", selectedOrg.getID().toString());
      else
        addButton.setAttribute("ownerID", selectedSchedulingPeriod.getID().toString());
      addButton.setAttribute("isByOrg", String.valueOf(isByOrg));
      addButton.setAttribute("showAddButton", String.valueOf(true));
      addButton.setAttribute("activitySelection", ActivityModelHandler.ActivitySelectionProperty.UsedInShiftEvent.toString());
      // The click script is built from the activity table's row-ID field and the popup's
      // filteredActivityIDs argument, together with this toolbar's name and the popup name.
      addButton.setAttribute("onClick", WorkRulesUtil.getAddButtonIdFilterJavaScript("activityTable_rowIDs", "filteredActivityIDs", additionalActivitiesToolbar.getName(), "POPUP_ACTIVITY"));
      additionalActivitiesToolbar.addToolbarElement(addButton);

      // Rows marked for removal are collected by the table and read back through getRemovedRowIDs
      // in getShiftEvents.
      ToolbarTextButton removeButton = new ToolbarTextButton(additionalActivitiesToolbar, "removeActivity",
          m_localizer.i18n("com.obritix.web.core.l10n.CoreWebBundle", "TOOLBAR_REMOVE"), "REMOVE_ROW_BUTTON_ACTION",
          3, false);
      additionalActivitiesToolbar.addToolbarElement(removeButton);

      //Setup additional activities list
      pc_additionalActivities = new CompactActivityListPC(getRequestContext(), "activityTable", getAdditionalActivitesFromSelectedShiftEvents())
      {
        // Every row can be deleted. Rows for activities that not every selected event has are
        // flagged "multiEditNotCommon", using the flags set by
        // getAdditionalActivitesFromSelectedShiftEvents.
        @Override
        protected void setRowAttributes(DefaultMultiColumnNodeData mcnd, Activity activity)
        {
          super.setRowAttributes(mcnd, activity);
          mcnd.setNodeAttribute("isDeleteable", String.valueOf(true));
          if (!activity.isMultiEditCommon())
            mcnd.setNodeAttribute("multiEditNotCommon", "true");
        }
      };
      pc_additionalActivities.setToolbar(additionalActivitiesToolbar);
      pc_additionalActivities.setName("activityTable");
      //Add additional activities container
      CollapsibleListContainerPC additionalActivityContainer = new CollapsibleListContainerPC(
          getRequestContext(), "additionalActivityContainer",
          getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_ADDITIONAL_ACTIVITIES_EDIT"), pc_additionalActivities);
      addChildComponent(additionalActivityContainer);
      addForm(additionalActivityContainer);

      // On any action other than the first edit (for example a redisplay after posting), submitted
      // values are pulled back into the components. This must come before the enable overrides
      // below, which read the checked states.
      if (null != getPageAction() && !"EDIT_ACTION".equals(getPageAction()))
      {
        extractParameters(m_context.getRequest());
      }

      //Override enables if necessary
      pc_isFlexible.setEnabled(pc_isPaid.isChecked());
      // Counts are enabled only when flexible is both enabled and checked. Because flexible needs
      // paid, an unpaid event disables flexible, minimum and maximum alike.
      pc_minimumCount.setEnabled(pc_isFlexible.isEnabled() && pc_isFlexible.isChecked());
      pc_maximumCount.setEnabled(pc_isFlexible.isEnabled() && pc_isFlexible.isChecked());
      // The window spinners are disabled only for the "any time" start type.
      pc_earliestStart.setEnabled(!StartType.AnyTime.equals(pc_startWindowType.getSelected()));
      pc_latestStart.setEnabled(!StartType.AnyTime.equals(pc_startWindowType.getSelected()));
      //If flexible is disabled, collapse container and disable toggling

      if (!pc_isFlexible.isEnabled() || !pc_isFlexible.isChecked())
      {
        // Server-side counterpart of the flexible checkbox script, so the first render matches the
        // current checkbox state.
        additionalActivityContainer.setCollapsed(true);
        additionalActivityContainer.setIsToggleEnabled(false);
        this.setRenderJavaScriptIfDisabled(true);
      }
    }
    catch (Exception ex)
    {
      // Any failure while building the form is reported through the shared load-error handler
      // rather than thrown.
      handleUnableToLoadDataError(log, ex);
    }
  }

  /**
   * Returns the union of additional activities across the events, with multiEditCommon true only
   * for those that every event has. For E1{A,B} and E2{B,C}: A and B start common; E2 lacks A, so
   * A becomes false; C is added as false; the result is A false, B true, C false.
   */
  private Collection<Activity> getAdditionalActivitesFromSelectedShiftEvents()
  {
    // A new event has no additional activities.
    if(shiftEvents.size() == 0)
    {
      return new ArrayList<Activity>();
    }
    HashMap<ID,Activity> activityMap = new HashMap<ID, Activity>();
    ShiftEvent tempShiftEvent = shiftEvents.get(0);

    // The list is copied, but the Activity objects are the first event's own, so the flags are set
    // on them directly.
    for(Activity activity : new ArrayList<Activity>(tempShiftEvent.getAdditionalActivities()))
    {
      activity.setMultiEditCommon(true);
      activityMap.put(activity.getID(), activity);
    }

    // The first event is checked too; it finds nothing to clear and nothing new.
    for(ShiftEvent se : shiftEvents){
      for(Activity activity : activityMap.values())
      {
        // Membership uses contains(), so it relies on Activity's equals.
        if(activity.isMultiEditCommon() && !se.getAdditionalActivities().contains(activity))
        {
          activity.setMultiEditCommon(false);
        }
      }
      // Activities met first in a later event are not shared by the first event, so they are added
      // as not common.
      for (Activity activity : se.getAdditionalActivities())
      {
        if (!activityMap.containsKey(activity.getID()))
        {
          activity.setMultiEditCommon(false);
          activityMap.put(activity.getID(), activity);
        }
      }
    }

    return new ArrayList<Activity>(activityMap.values());
  }

  /**
   * Builds the minimum and maximum count dropdowns. It records the distinct values, the highest
   * minimum and the lowest maximum across the events, and uses them in scripts that keep the
   * minimum no greater than the maximum in the browser.
   */
  private void initMinMaxCountPCs(ShiftEvent se)
  {
    HashSet<Integer> minCounts = new HashSet<Integer>();
    Integer highestMinCount = null;
    for (ShiftEvent mcse : shiftEvents)
    {
      Integer minCount = mcse.getMinCount();
      minCounts.add(minCount);
      // The highest minimum feeds the maximum dropdown's script, so lowering the maximum below any
      // event's minimum marks the minimum as edited.
      if (highestMinCount == null || minCount > highestMinCount)
      {
        highestMinCount = minCount;
      }
    }
    HashSet<Integer> maxCounts = new HashSet<Integer>();
    Integer lowestMaxCount = null;
    for (ShiftEvent mcse : shiftEvents)
    {
      int maxCount = mcse.getMaxCount();
      maxCounts.add(maxCount);
      if (lowestMaxCount == null || maxCount < lowestMaxCount)
      {
        lowestMaxCount = maxCount;
      }
    }
    // Minimum ranges 0 to 99 and maximum 1 to 99, each preselected from the first event.
    pc_minimumCount = new IntegerDropDownSelection(m_context, JSVARNAME_MINIMUM_COUNT, 0, 99, new int[] { se.getMinCount() });
    // When the minimum rises above the selected maximum, the maximum is set to match. When the
    // minimum exceeds the lowest loaded maximum, the maximum is marked edited so that
    // getShiftEvents writes it to every event. For example, maxima 3 and 5 with a chosen minimum
    // of 4 mark the maximum edited.
    String minCountChangeJS = "\n var " + JSVARNAME_MINIMUM_COUNT + "Selections = " + JSVARNAME_MINIMUM_COUNT + ".getSelections();\n var " + JSVARNAME_MAXIMUM_COUNT
        + "Selections = " + JSVARNAME_MAXIMUM_COUNT + ".getSelections();\n" + " if (" + JSVARNAME_MINIMUM_COUNT
        + "Selections.length > 0) {\n if (" + JSVARNAME_MAXIMUM_COUNT + "Selections.length > 0 && parseInt(" + JSVARNAME_MINIMUM_COUNT
        + "Selections[0]) > parseInt(" + JSVARNAME_MAXIMUM_COUNT + "Selections[0])) { \n " + JSVARNAME_MAXIMUM_COUNT + ".setSelections(["
        + JSVARNAME_MINIMUM_COUNT + "Selections[0]]);\n }" + ((lowestMaxCount == null) ? "" : ("if (parseInt(" + JSVARNAME_MINIMUM_COUNT + "Selections[0]) > " + lowestMaxCount
        + ") { " + JSVARNAME_MAXIMUM_COUNT + ".setEdited(true); }")) + "\n }";
    pc_minimumCount.setOnChangeJS(minCountChangeJS);
    pc_minimumCount.setMultiEdit(minCounts.size() > 1);
    addChildComponent(pc_minimumCount);
    pc_form.addRow(i18n(m_bundle, "FS_MINIMUM_COUNT"), pc_minimumCount);

    // The mirror script lowers the minimum to the chosen maximum, and marks the minimum edited
    // when the maximum falls below the highest loaded minimum.
    pc_maximumCount = new IntegerDropDownSelection(m_context, JSVARNAME_MAXIMUM_COUNT, 1, 99, new int[] { se.getMaxCount() });
    String maxCountChangeJS = "\n var " + JSVARNAME_MINIMUM_COUNT + "Selections = " + JSVARNAME_MINIMUM_COUNT + ".getSelections();\n var " + JSVARNAME_MAXIMUM_COUNT
        + "Selections = " + JSVARNAME_MAXIMUM_COUNT + ".getSelections();\n" + " if (" + JSVARNAME_MAXIMUM_COUNT
        + "Selections.length > 0) {\n if (" + JSVARNAME_MINIMUM_COUNT + "Selections.length > 0 && parseInt(" + JSVARNAME_MINIMUM_COUNT
        + "Selections[0]) > parseInt(" + JSVARNAME_MAXIMUM_COUNT + "Selections[0])) { \n " + JSVARNAME_MINIMUM_COUNT + ".setSelections(["
        + JSVARNAME_MAXIMUM_COUNT + "Selections[0]]);\n }" + ((highestMinCount == null) ? "" : ("if (parseInt(" + JSVARNAME_MAXIMUM_COUNT + "Selections[0]) < " + highestMinCount
        + ") { " + JSVARNAME_MINIMUM_COUNT + ".setEdited(true); }")) + "\n }";
    pc_maximumCount.setOnChangeJS(maxCountChangeJS);
    pc_maximumCount.setMultiEdit(maxCounts.size() > 1);
    addChildComponent(pc_maximumCount);
    pc_form.addRow(i18n(m_bundle, "FS_MAXIMUM_COUNT"), pc_maximumCount);
  }

  /**
   * Builds the start type radio group and the earliest and latest start spinners. The largest
   * start and the smallest end across the events are passed to each spinner when it is linked to
   * the other.
   */
  private void initStartWindowPCs(ShiftEvent se)
  {
    HashSet<StartType> startTimeTypes = new HashSet<StartType>();
    for(ShiftEvent sttse : shiftEvents)
    {
      // "Any time" takes precedence over the cafeteria flag; a cafeteria event is shown as
      // Absolute and any other event as Relative.
      startTimeTypes.add(sttse.isAnyTime() ? StartType.AnyTime : (sttse.isCafeteria() ? StartType.Absolute : StartType.Relative));
    }
    pc_startWindowType = new RadioSelectionGroupPC<StartType>(m_context, JSVARNAME_START_TIME_TYPE);
    String diableTimeWindowSelectorJS = JSVARNAME_EARLIEST_START + ".setEnabled(false); " + JSVARNAME_LATEST_START + ".setEnabled(false);";
    String enableTimeWindowSelectorJS = JSVARNAME_EARLIEST_START + ".setEnabled(true); " + JSVARNAME_LATEST_START + ".setEnabled(true);";
    pc_startWindowType.addRadioOption("anyTime", i18n(m_bundle, "FS_ANY_TIME"), "", StartType.AnyTime, se.isAnyTime(), diableTimeWindowSelectorJS);
    pc_startWindowType.addRadioOption("absolute", i18n(m_bundle, "FS_ABSOLUTE"), "", StartType.Absolute, !se.isAnyTime() && se.isCafeteria(), enableTimeWindowSelectorJS);
    pc_startWindowType.addRadioOption("relative", i18n(m_bundle, "FS_RELATIVE_TO_SHIFT_START"), "", StartType.Relative, !se.isAnyTime() && !se.isCafeteria(), enableTimeWindowSelectorJS);
    pc_startWindowType.setMultiEdit(startTimeTypes.size() > 1);
    addChildComponent(pc_startWindowType);
    pc_form.addRow(i18n(m_bundle, "FS_START_TIME_TYPE"), pc_startWindowType);

    // Only the count of distinct values is used, through initializeDurationSpinner.
    LinkedHashSet<Duration> earliestStarts = new LinkedHashSet<Duration>();
    Duration lastEarliestStart = null;
    for (ShiftEvent esse : shiftEvents)
    {
      Duration start = Duration.fromMinutes(esse.getStart());
      // Tracks the largest stored start across the events, which is passed to the latest-start
      // spinner as its bound.
      if (lastEarliestStart == null || start.isLongerThan(lastEarliestStart))
        lastEarliestStart = start;
      earliestStarts.add(start);
    }
    LinkedHashSet<Duration> latestStarts = new LinkedHashSet<Duration>();
    Duration firstLatestStart = null;
    for(ShiftEvent lsse : shiftEvents)
    {
      Duration end = Duration.fromMinutes(lsse.getEnd());
      // Tracks the smallest stored end across the events, which is passed to the earliest-start
      // spinner as its bound.
      if (firstLatestStart == null || end.isShorterThan(firstLatestStart))
        firstLatestStart = end;
      latestStarts.add(end);
    }
    pc_earliestStart = new DurationSpinnerPC(m_context, JSVARNAME_EARLIEST_START);
    // Stored minutes are shown as they are for relative windows.
    int mins = se.getStart();
    // Absolute windows are stored relative to the day boundary; display adds the boundary and the
    // zone offset. For example, stored 60 with boundary 300 and offset -120 gives 60 + 300 - 120 =
    // 240.
    if (se.isCafeteria())
      mins = new TimeOfDay(se.getStart() + this.dayBoundary).addMinutes(tzOffset).getMinutesSinceMindnight();
    pc_earliestStart.setValue(Duration.fromMinutes(mins));
    initializeDurationSpinner(pc_earliestStart, earliestStarts, 15);
    pc_earliestStart.setAsMinimumValueSpinner(JSVARNAME_LATEST_START, firstLatestStart);
    // Marks the earliest start multi-edit when the first event's start lies past the smallest end
    // and that end is not the first event's own end, meaning another event ends its window
    // earlier. The comparison uses raw stored minutes.
    if (firstLatestStart != null && se.getStart() > firstLatestStart.getDurationInMinutes() &&
        firstLatestStart.getDurationInMinutes() != se.getEnd())
    {
      pc_earliestStart.setMultiEdit(true);
    }
    addChildComponent(pc_earliestStart);
    pc_form.addRow(i18n(m_bundle, "FS_EARLIEST_START"), pc_earliestStart);

    pc_latestStart = new DurationSpinnerPC(m_context, JSVARNAME_LATEST_START);
    mins = se.getEnd();
    if (se.isCafeteria())
      mins = new TimeOfDay(se.getEnd() + this.dayBoundary).addMinutes(tzOffset).getMinutesSinceMindnight();
    pc_latestStart.setValue(Duration.fromMinutes(mins));
    initializeDurationSpinner(pc_latestStart, latestStarts, 15);
    pc_latestStart.setAsMaximumValueSpinner(JSVARNAME_EARLIEST_START, lastEarliestStart);
    // Mirror rule: the first event's end lies before the largest start, and that start belongs to
    // a different event.
    if (lastEarliestStart != null && se.getEnd() < lastEarliestStart.getDurationInMinutes() &&
        lastEarliestStart.getDurationInMinutes() != se.getStart())
    {
      pc_latestStart.setMultiEdit(true);
    }
    addChildComponent(pc_latestStart);
    pc_form.addRow(i18n(m_bundle, "FS_LATEST_START"), pc_latestStart);
  }

  /**
   * Sets the spinner step and marks it multi-edit when more than one distinct value was found.
   */
  private void initializeDurationSpinner(DurationSpinnerPC spinner, Collection<?> values, int minutesIncrement)
  {
    spinner.setMinutesIncrement(minutesIncrement);
    spinner.setMultiEdit(values.size() > 1);
  }

  /**
   * For example, eJS("minCount", true) yields "minCount.setEnabled(true); ", and the scripts are
   * built by concatenating these pieces.
   */
  private static String eJS(String varName, boolean enabled)
  {
    return varName + ".setEnabled(" + enabled + "); ";
  }

  /**
   * Updates all {@link ShiftEvent}s in this pm based on the current data in this ShiftEventFormPM.
   *
   * @return All {@link ShiftEvent}s that should be saved based on the data present in this ShiftEventFormPM.
   */
  public Collection<ShiftEvent> getShiftEvents() throws RemoteException, BbmException
  {
    // The list is copied, but the events inside are the loaded objects and are modified in place.
    // An empty list means a new event, so one blank ShiftEvent is filled in.
    Collection<ShiftEvent> ret = new ArrayList<ShiftEvent>(shiftEvents);
    if (ret.isEmpty())
      ret.add(new ShiftEvent());

    // In single edit every field is written; in multi-edit only fields whose component reports
    // isEdited are written.
    boolean isMultiEdit = isMultiEdit();
    for (ShiftEvent se : ret)
    {
      // In single edit mode, set name, description and org/campaign ID also
      if (!isMultiEdit)
      {
        se.setName(pc_name.getInputValue() != null ? pc_name.getInputValue().trim() : null);
        se.setDescription(pc_description.getInputValue());

        if (isByOrg)
          se.setOrganizationID(selectedOrg.getID());
        else if (!isByOrg)
          se.setCampaignID(selectedCampaign.getDEID());
      }
      // The first selection is used, so the selector must have one.
      if (!isMultiEdit || pc_activity.isEdited())
        se.setActivityID(pc_activity.getSelections().iterator().next().getID());
      if (!isMultiEdit || pc_duration.isEdited())
        se.setDuration(pc_duration.getDuration());
      if (!isMultiEdit || pc_startWindowType.isEdited())
      {
        // The start type is written before the start and end, so the isCafeteria checks below see
        // the newly chosen type.
        se.setIsCafeteria(StartType.Absolute.equals(pc_startWindowType.getSelected()));
        se.setIsAnyTime(StartType.AnyTime.equals(pc_startWindowType.getSelected()));
      }
      if (!isMultiEdit || pc_earliestStart.isEdited())
      {
        // Reverses the display conversion for absolute windows: subtract the offset, then remove
        // the day boundary.
        TimeOfDay tod = new TimeOfDay(pc_earliestStart.getDuration().getDurationInMinutes());
        if (se.isCafeteria())
        {
          tod = tod.addMinutes(-this.tzOffset);
          // Example: shown 240, offset -120, boundary 300 gives 360; 360 is not below 300, so 300
          // is subtracted, giving 60. Shown 60 with offset 0 is below 300, so 1140 is added,
          // giving 1200; displaying it again gives 1200 + 300 = 1500, one day plus 60.
          tod = tod.addMinutes(-this.adjustMinuteByDayBoundary(tod.getMinutesSinceMindnight(), this.dayBoundary));
        }
        se.setStart(tod.getMinutesSinceMindnight());
      }
      if (!isMultiEdit || pc_latestStart.isEdited())
      {
        TimeOfDay tod = new TimeOfDay(pc_latestStart.getDuration().getDurationInMinutes());
        if (se.isCafeteria())
        {
          tod = tod.addMinutes(-this.tzOffset);
          tod = tod.addMinutes(-this.adjustMinuteByDayBoundary(tod.getMinutesSinceMindnight(), this.dayBoundary));
        }
        se.setEnd(tod.getMinutesSinceMindnight());
      }
      if (!isMultiEdit || pc_isFlexible.isEdited())
      {
        // Flexible is stored only when paid is also checked, mirroring the client-side scripts.
        se.setIsFlexible(pc_isFlexible.isChecked() && pc_isPaid.isChecked());
      }
      if (!isMultiEdit || pc_isPaid.isEdited())
        se.setIsPaid(pc_isPaid.isChecked());

      // The following logic must run before the min and max count properties are updated
      int maxCount = 1;
      int minCount = 1;
      if (pc_maximumCount.getSelections().size() > 0)
      {
        maxCount = pc_maximumCount.getSelections().iterator().next();
        // Ensure that if NOT flexible or NOT paid then the Max count is 1
        if (!pc_isFlexible.isChecked() || !pc_isPaid.isChecked())
        {
          maxCount = 1;
        }
      }
      // In multi-edit the maximum is written only when edited; the count scripts can set that flag
      // themselves.
      if (!isMultiEdit || pc_maximumCount.isEdited())
        se.setMaxCount(maxCount);

      if (pc_minimumCount.getSelections().size() > 0)
      {
        minCount = pc_minimumCount.getSelections().iterator().next();
        // Ensure that if NOT flexible or NOT paid then the Min count is 0
        if (!pc_isFlexible.isChecked() || !pc_isPaid.isChecked())
        {
          minCount = 0;
        }
      }
      // Same edited rule for the minimum; the forced 0 applies only when a value is written.
      if (!isMultiEdit || pc_minimumCount.isEdited())
        se.setMinCount(minCount);


      //Apply the removed and added additional activities
      if(pc_additionalActivities.getRemovedRowIDs().length() > 0)
        removeAdditionalActivitiesFromShiftEvent(se, StringUtil.parseIDStringToCollection(pc_additionalActivities.getRemovedRowIDs()));

      // Removals are applied before additions on each event, so an ID that is both removed and
      // added ends up present.
      if(pc_additionalActivities.getAddedRowIDs().length() > 0)
      {
        Collection<Activity> addedActivities = new ArrayList<Activity>();
        // Added activities are fetched again for each event, so every event receives its own
        // collection.
        addedActivities = ActivityModelHandler.getActivitiesByIDs(getRequestContext(), StringUtil.parseIDStringToCollection(pc_additionalActivities.getAddedRowIDs()));
        addAdditionalActivitiesToShiftEvent(se, addedActivities);
      }
    }
    return ret;
  }

  /**
   * Matches by activity ID and removes all matches in one call after the loop.
   */
  private void removeAdditionalActivitiesFromShiftEvent(ShiftEvent se, Collection<ID> activityIDsToRemove)
  {
    // Can't directly delete from collection while using iterator on the collection
    ArrayList<Activity> activitiesToRemove = new ArrayList<Activity>();
    for(Activity activity : se.getAdditionalActivities())
    {
      for(ID idToRemove : activityIDsToRemove)
      {
        if(activity.getID().equals(idToRemove))
        {
          activitiesToRemove.add(activity);
          break;
        }
      }
    }
    // Remove additional activities
    se.removeAdditionalActivities(activitiesToRemove);
  }

  /**
   * removeAll strips activities the event already has from the passed collection, which depends on
   * Activity's equals, before they are added.
   */
  private void addAdditionalActivitiesToShiftEvent(ShiftEvent se, Collection<Activity> activities)
  {
    // Double-check that we aren't trying to add an activity that's already in list
    activities.removeAll(se.getAdditionalActivities());
    se.addAdditionalActivities(activities);
  }

  /**
   * Adjusts for the day boundary when determining window start and ends in cafeteria mode.
   * @param min the initial minute time provided by the user.
   * @param dayBoundary the day boundary for the given organziation.
   * @return the minute value to adjust for day boundary.
   */
  private int adjustMinuteByDayBoundary(int min, int dayBoundary)
  {
    // Returns the amount to subtract. For example, with boundary 300, minute 360 yields 300, while
    // minute 60 yields -1140, so subtracting it adds 1140.
    if(min < dayBoundary)
      return -(1440 - dayBoundary);
    else
      return dayBoundary;
  }

  /**
   * Validates the ShiftEvent's in the form
   */
  @Override
  public boolean validate()
  {
    // The inherited checks run first; every later failure also sets the result to false and adds a
    // page message.
    boolean retVal = super.validate();

    try
    {
      // getShiftEvents modifies the loaded events in place, so the edits stay on those objects
      // even when validation fails.
      Collection<ShiftEvent> shiftEvents = this.getShiftEvents();
      // Name uniqueness is checked only in single edit, because multi-edit has no name field.
      if (!isMultiEdit())
      {
        String name = pc_name.getInputValue();

        Collection<ShiftEvent> shiftEventsExisting = new ArrayList<ShiftEvent>();
        // Names are compared against events in the organization hierarchy, or in the selected
        // scheduling period for a campaign.
        if(isByOrg)
        {
          shiftEventsExisting = WorkRulesModelHandler.getShiftEventsByOrgHierarchy(m_context, selectedOrg.getID());
        }
        else
        {
          shiftEventsExisting = WorkRulesModelHandler.getShiftEventsBySchedulingPeriod(m_context, selectedSchedulingPeriod.getID());
        }

        //Verify that the name is unique
        for(ShiftEvent formShiftEvent : shiftEvents)
        {
          for(ShiftEvent existingShiftEvent : shiftEventsExisting)
          {
            // An existing event with the same ID is skipped, so saving an event under its own name
            // passes. A message is added for each clash.
            if(!existingShiftEvent.getID().equals(formShiftEvent.getID()) && formShiftEvent.getName().equals(existingShiftEvent.getName()))
            {
              addPageMessage(3, m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_NAME_MUST_BE_UNIQUE"));
              retVal = false;
            }
          }
        }
      }

      // Definition checks and event checks both run, and their messages are all added to the page.
      Collection<Message> results = ShiftUtil.validateShiftEventDefinitions(m_localizer, shiftEvents);
      if(results.size() > 0)
      {
        for (Message m : results)
        {
          addPageMessage(m);
        }
        retVal = false;
      }

      List<Message> validationMessages = ShiftUtil.validateShiftEvents(m_localizer, shiftEvents);
      for(Message m : validationMessages)
      {
        this.addPageMessage(m);
      }
      if(validationMessages.size() > 0)
      {
        retVal = false;
      }
    }
    catch (Exception ex)
    {
      handleUnableToLoadDataError(log, ex);
      // Any exception during validation is reported through the load-error handler, and validation
      // fails.
      return false;
    }

    return retVal;
  }

  /**
   * Internationalizes a given key to the FsWebBundle.
   *
   * @param key Key to internationalize.
   * @return Translated String, if available.
   */
  private String i(String key)
  {
    // Shorthand lookup of a key in the fs web bundle.
    return m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", key);
  }

  /**
   * Start type shown in the radio group. AnyTime maps to the event's any-time flag, Absolute to
   * the cafeteria flag, and Relative to neither.
   */
  private enum StartType
  {
    AnyTime,
    Relative,
    Absolute;
  }
}
