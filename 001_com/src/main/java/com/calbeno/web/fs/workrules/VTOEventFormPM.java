/*
 * Backs a two-column web form for creating or editing one or more VTO events under either a
 * selected organization or a selected campaign. loadData fetches the events named by the page's
 * perform-action IDs, their activities and the sets of distinct minimum and maximum durations, and
 * initForm builds the input components from that state. initForm seeds each field from the first
 * loaded event and marks a field as multi-edit when the loaded events disagree on it. getVTOEvents
 * writes the form values back onto the events, and validate checks that names are unique and that
 * minimum does not exceed maximum.
 */
package com.calbeno.web.fs.workrules;

import com.obritix.common.datatypes.Duration;
import com.obritix.common.datatypes.ID;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.vo.ValueObjectIDListComparator;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workrules.model.VTOEvent;
import com.obritix.web.bbm.activity.ActivityModelHandler;
import com.obritix.web.bbm.campaign.CampaignModelHandler;
import com.obritix.web.bbm.organization.OrganizationModelHandler;
import com.calbeno.web.fs.widgets.ActivitySelectorDDPC;
import com.fenlevo.web.uif.pagecomponent.form.FormInputPC;
import com.fenlevo.web.uif.pagecomponent.form.FormTwoColumnPC;
import com.fenlevo.web.uif.pagecomponent.picker.time.DurationSpinnerPC;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

public class VTOEventFormPM extends WorkRulesFormPM {

  /**
   * Bundle used to label the activity row; loaded once in the constructor.
   */
  private final ResourceBundle m_bundle;

  /**
   * Request parameter names for the inputs; the form components read their values back from the
   * request under these names.
   */
  private static final String FN_VTO_EVENT_NAME = "vtoEventName";
  private static final String FN_VTO_EVENT_DESC = "shiftEventDescription";
  private static final String JSVARNAME_ACTIVITY_ID = "activityID";
  private static final String JSVARNAME_MINIMUM_DURATION = "minCount";
  private static final String JSVARNAME_MAXIMUM_DURATION = "maxCount";

  /**
   * Components created in initForm and read in getVTOEvents; pc_name and pc_description stay null
   * in multi-edit mode.
   */
  private FormTwoColumnPC pc_form;
  private FormInputPC pc_name;
  private FormInputPC pc_description;
  private ActivitySelectorDDPC pc_activity;
  private DurationSpinnerPC pc_minimumDuration;
  private DurationSpinnerPC pc_maximumDuration;

  //data
  private List<VTOEvent> vtoEvents = new ArrayList<>();
  /**
   * Activities of the loaded events keyed by ID, filled in loadData; its size decides the activity
   * preselection and the multi-edit flag.
   */
  protected Map<ID, Activity> activityMap = new HashMap<>();
  private String m_optimizationTargetName = "";
  /**
   * Sets, not lists, so their size counts distinct values: durations 30, 30 and 60 give {30, 60},
   * size 2, and the spinner shows as multi-edit.
   */
  protected Collection<Integer> minDurationList = new HashSet<>();
  protected Collection<Integer> maxDurationList = new HashSet<>();

  /**
   * Constructor
   *
   * @param context the request context
   */
  public VTOEventFormPM(RequestContext context) {
    super(context);
    setRenderJavaScriptIfDisabled(true);
    setName("WorkRulesShiftEventsFormPM");
    m_bundle = m_localizer.getBundle("com.obritix.web.fs.l10n.FsWebBundle");
  }

  /**
   * Fetches the instance of this pagemodel.
   *
   * @param context RequestContext
   * @return VTOEventFormPM
   */
  public static VTOEventFormPM getInstance(RequestContext context) {
    return getInstance(context, VTOEventFormPM.class);
  }

  /**
   * Initializes the content title pc
   */
  @Override
  protected void initContentTitle() {
    // The item name is a count such as "3 shift events" in multi-edit mode, or the single event's
    // name otherwise; with no events only the page title is set.
    super.initContentTitle();
    m_contentTitlePC.setPageTitle(m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "WORKRULES_VTO_EVENTS_TITLE"));
    if (isMultiEdit()) {
      m_contentTitlePC.setItemName(m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "N_SHIFT_EVENTS",
              new Integer(vtoEvents.size())));
    } else if (vtoEvents.size() > 0) {
      m_contentTitlePC.setItemName(vtoEvents.iterator().next().getName());
    }
  }

  /**
   * Loads the VTO events being acted on and their activities.
   *
   * @throws Exception
   */
  @Override
  protected void loadData() throws Exception {
    super.loadData();
    // Nothing is fetched when no IDs were passed, which is the create case; vtoEvents then stays
    // empty.
    if (getPerformActionOnIDSize() > 0) {
      List<ID> paoIDs = Arrays.asList(getPerformActionOnIDs());
      vtoEvents = new java.util.ArrayList<>(WorkRulesModelHandler.getVTOEventsByIDs(m_context, paoIDs));
      // Sorted with a comparator built from the same ID list the events were requested with.
      Collections.sort(vtoEvents, new ValueObjectIDListComparator(paoIDs));

      // The optimization target label is only resolved for a single event. A campaign ID gives the
      // localized "LOCAL" label, and an organization ID that resolves then overrides it with the
      // organization name.
      if (vtoEvents.size() == 1) {
        VTOEvent vto = vtoEvents.iterator().next();
        if (vto.getCampaignID() != null) {
          m_optimizationTargetName = m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "LOCAL");
        }
        if (vto.getOrganizationID() != null) {
          Organization org =
                  OrganizationModelHandler.getOrganization(m_context, vto.getOrganizationID());
          if (org != null) {
            m_optimizationTargetName = org.getName();
          }
        }
      }

      //get all activity IDs, build map of activities and build set of duration values
      Collection<ID> activityIDs = new java.util.ArrayList<>();
      for (VTOEvent vto : vtoEvents) {
        ID id = vto.getActivityID();
        if (id != null) {
          activityIDs.add(id);
        }
        // Every event adds its durations, so an event without an activity still counts toward the
        // multi-edit checks.
        minDurationList.add(vto.getMinDuration());
        maxDurationList.add(vto.getMaxDuration());
      }
      Collection<Activity> activities = ActivityModelHandler.getActivitiesByIDs(
              m_context, activityIDs);
      for (Activity activity : activities) {
        activityMap.put(activity.getID(), activity);
      }
    }
    // Falls back to the name of the selected organization or campaign, depending on isByOrg, when
    // no single event supplied a target name.
    if (StringUtil.isEmpty(m_optimizationTargetName)) {
      if (isByOrg && selectedOrg != null) {
        m_optimizationTargetName = selectedOrg.getName();
      } else if (!isByOrg && selectedCampaign != null) {
        m_optimizationTargetName = selectedCampaign.getName();
      }
    }
  }

  /**
   * Builds the form components.
   */
  protected void initForm() {
    pc_form = new FormTwoColumnPC(m_context);
    setForm(pc_form);

    try {
      // With no loaded events a blank VTOEvent seeds the fields; otherwise the first event's
      // values are shown, and multi-edit flags mark fields where the events differ.
      VTOEvent vto = new VTOEvent();
      if (vtoEvents.size() > 0) {
        //doesn't matter which shift event is used for intial values if more than one
        vto = vtoEvents.iterator().next();
      }
      Collection<ID> orgs = new ArrayList<>();
      if (isByOrg) {
        String orgName = "";
        if (selectedOrg != null) {
          orgName = selectedOrg.getName();
          orgs.add(selectedOrg.getID());
        }
        pc_form.addRow(i("FS_ORGANIZATION"), orgName);
      } else {
        String campaignName = "";
        if (selectedCampaign != null) {
          campaignName = selectedCampaign.getName();
          Collection<com.obritix.ejb.bbm.campaign.model.CampaignOrg> orgAssigned = CampaignModelHandler.getCampaignOrgAssignments(m_context, selectedCampaign.getID(), selectedSchedulingPeriod.getStartTime(), selectedSchedulingPeriod.getEndTime());
          for (com.obritix.ejb.bbm.campaign.model.CampaignOrg campaignOrg : orgAssigned) {
            orgs.add(campaignOrg.getOrganizationID());
          }
        }
        pc_form.addRow(i("FS_CAMPAIGN"), campaignName);
      }

      // Name and description exist only in single-edit mode. isEditingNameAndDesc and getVTOEvents
      // rely on that, since pc_name and pc_description are null otherwise.
      if (!isMultiEdit()) {
        // Name
        pc_name = new FormInputPC(m_context);
        pc_name.reset(FN_VTO_EVENT_NAME, vto.getName(), 0, true);
        pc_name.setAutoExtractParamEnabled(true);
        pc_name.setMaxLength(50);
        pc_name.setInputFieldDesc("NAME", "com.fenlevo.web.uif.l10n.UIFWebBundle"); //NOI18N
        pc_name.setIsRequired(true);
        pc_name.setInputValue(vto.getName());
        addChildComponent(pc_name);
        pc_form.addRow(i18n(m_common_bundle, "NAME"), pc_name);

        // Description
        pc_description = new FormInputPC(m_context);
        // The description is reset with the event's name, then overwritten by setInputValue with
        // the event's description.
        pc_description.reset(FN_VTO_EVENT_DESC, vto.getName(), 0, false);
        pc_description.setAutoExtractParamEnabled(true);
        pc_description.setMaxLength(250);
        pc_description.setInputFieldDesc("DESCRIPTION", "com.fenlevo.web.uif.l10n.UIFWebBundle"); //NOI18N
        pc_description.setInputValue(vto.getDescription());
        addChildComponent(pc_description);
        pc_form.addRow(i18n(m_common_bundle, "DESCRIPTION"), pc_description);
      }

      // The choice list always holds exactly one activity, fetched by the fixed ID below.
      Collection<ID> activityIDs = new java.util.ArrayList<>();
      //presently only one activity is available to select
      ID VToActivityID = new ID("-4136");
      activityIDs.add(VToActivityID);

      Collection<Activity> activities = ActivityModelHandler.getActivitiesByIDs(getRequestContext(), activityIDs);

      //activity DD
      if(activityMap.size() > 0) {
        pc_activity = new ActivitySelectorDDPC(m_context, JSVARNAME_ACTIVITY_ID, activities,
                activityMap.keySet().iterator().next().toString());
      } else {
        pc_activity = new ActivitySelectorDDPC(m_context, JSVARNAME_ACTIVITY_ID, activities);
      }
      pc_activity.setMultiEdit(activityMap.size() > 1);
      addChildComponent(pc_activity);
      pc_form.addRow(i18n(m_bundle, "FS_ACTIVITY"), pc_activity);
      pc_activity.setEnabled(false);

      //minimum duration spinner
      pc_minimumDuration = new DurationSpinnerPC(m_context, JSVARNAME_MINIMUM_DURATION);
      // Minimum duration moves in 15-minute steps from 0:15 to 23:00.
      pc_minimumDuration.setMinutesIncrement(15);
      pc_minimumDuration.setMinTime(0, 15, 0);
      pc_minimumDuration.setMaxTime(23, 0, 0);
      if (vto != null) {
        pc_minimumDuration.setValue(Duration.fromMinutes(vto.getMinDuration()));
      }
      if (minDurationList.size() > 1) {
        pc_minimumDuration.setMultiEdit(true);
      }
      addChildComponent(pc_minimumDuration);
      pc_form.addRow(i("FS_MIN_DURATION"), pc_minimumDuration);

      //maximum duration spinner
      pc_maximumDuration = new DurationSpinnerPC(m_context, JSVARNAME_MAXIMUM_DURATION);
      // Maximum duration uses the same 15-minute steps but is capped at 15:00.
      pc_maximumDuration.setMinutesIncrement(15);
      pc_maximumDuration.setMinTime(0, 15, 0);
      pc_maximumDuration.setMaxTime(15, 0, 0);
      // A new event (no loaded events) starts at 60 minutes; otherwise the first event's maximum
      // is shown.
      if (vtoEvents.size() == 0) {
        pc_maximumDuration.setValue(Duration.fromMinutes(60)); // default to 60 minutes
      } else if (vto != null) {
        pc_maximumDuration.setValue(Duration.fromMinutes(vto.getMaxDuration()));
      }
      pc_maximumDuration.setMultiEdit(maxDurationList.size() > 1);
      addChildComponent(pc_maximumDuration);
      pc_form.addRow(i("FS_MAX_DURATION"), pc_maximumDuration);

      // On a submit other than the initial EDIT_ACTION, the request values are extracted after all
      // components exist, so user input replaces the values seeded above.
      if ((null != getPageAction())&&(!"EDIT_ACTION".equals(getPageAction()))) {
        /*
         * The page has been submitted, so we need to get our data back from the
         * request again.
         */
        extractParameters(m_context.getRequest());
      }
    } catch (Exception ex) {
      handleUnableToLoadDataError(log, ex);
    }
  }

  /**
   * Returns valueObjects based on the state of the form
   *
   * @return Collection
   */
  public Collection<VTOEvent> getVTOEvents() {
    // The list is a new ArrayList, but its elements are the same loaded VTOEvent objects, so the
    // setters below change vtoEvents too. An empty list becomes one new event, which is the create
    // path.
    Collection<VTOEvent> ret = new java.util.ArrayList<>(vtoEvents);
    if (ret.isEmpty()) {
      ret.add(new VTOEvent());
    }
    boolean isMultiEdit = isMultiEdit();

    for (VTOEvent vto : ret) {
      // In multi-edit mode only fields the user changed are written; untouched fields keep each
      // event's own value. In single-edit mode every field is written.
      if (!isMultiEdit() || pc_activity.isEdited()) {
        // Takes the first selection of the activity selector.
        vto.setActivityID(pc_activity.getSelections().get(0).getID());
      }
      if (!isMultiEdit) {
        vto.setName(pc_name.getInputValue() != null ? pc_name.getInputValue().trim() : null);
        vto.setDescription(pc_description.getInputValue());

        // Only one of organization ID or campaign DEID is set, matching how the form was scoped.
        if (isByOrg) {
          vto.setOrganizationID(selectedOrg.getID());
        } else if (!isByOrg) {
          vto.setCampaignID(selectedCampaign.getDEID());
        }
      }
      if (!isMultiEdit || pc_maximumDuration.isEdited()) {
        vto.setMaxDuration(pc_maximumDuration.getDuration().getDurationInMinutes());
      }
      // Skips the minimum-duration write for an unedited multi-edit spinner while still letting
      // the loop reach the next event.
      if (isMultiEdit && !pc_minimumDuration.isEdited()) {
        continue;
      }
      vto.setMinDuration(pc_minimumDuration.getDuration().getDurationInMinutes());
    }
    return ret;
  }

  /**
   * Validates the given form entries.
   *
   * @return true if valid, else false
   */
  @Override
  public boolean validate() {
    boolean retVal = super.validate();

    Collection<VTOEvent> editedVTOEvents = null;
    // Copied so that activities fetched during validation do not grow activityMap.
    HashMap<ID,Activity> activities = new HashMap<>(activityMap);
    HashMap<ID, String> allVTOEventNames = null;
    try {
      if (isByOrg) {
        // Existing names are looked up per organization or per scheduling period, matching the
        // form's scope.
        allVTOEventNames = WorkRulesModelHandler.getVTONamesByOrg(m_context, selectedOrg.getID());
      } else {
        allVTOEventNames = WorkRulesModelHandler.getVTONamesBySchedulingPeriod(m_context, selectedSchedulingPeriod);
      }
      // Reads the current form values, so the checks below see what the user entered.
      editedVTOEvents = getVTOEvents(); //Grab the current values of the form include user entered values
    } catch (BbmFinderException e) {
      handleUnableToLoadDataError(log, e);
      return false;
    }

    for (VTOEvent vtoevent : editedVTOEvents) {
      // get all the required activities in one db call
      HashSet<ID> vtoActivityIDs = new HashSet<>();
      
      // Gathers the activity IDs of the loaded events and drops those already known, so only
      // missing activities are fetched.
      for (VTOEvent vto : vtoEvents) {
        vtoActivityIDs.add(vto.getActivityID());
      }
      vtoActivityIDs.removeAll(activities.keySet());
      try {
        if (!vtoActivityIDs.isEmpty()) {
          activities.putAll(WorkRulesModelHandler.getActivities(m_context, vtoActivityIDs));
        }
      } catch (BbmFinderException e) {
        handleUnableToLoadDataError(log, e);
        return false;
      }

      // The name must be unique (only shown if not multi-edit)
      if (isEditingNameAndDesc()) {
        String name = vtoevent.getName();

        // Only an entry under a different ID counts as a clash. When editing ID 5 named "A"
        // against {5:"A", 7:"A"}, entry 5 is skipped as the event itself, and entry 7 fails the
        // check.
        Iterator<ID> iter = allVTOEventNames.keySet().iterator();
        ID existingVTOEventID;

        while (iter.hasNext()) {
          existingVTOEventID = iter.next();
          if (!existingVTOEventID.equals(vtoevent.getID())
                  && name.equals(allVTOEventNames.get(existingVTOEventID))) {
            addPageMessage(3, m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_NAME_MUST_BE_UNIQUE"));
            retVal = false;
          }
        }
      }
      
      // The maximum duration must not be less than the minimum
      if(vtoevent.getMinDuration() > vtoevent.getMaxDuration()) {
        addPageMessage(3, m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "WORKRULES_MAX_DURATION_MUST_BE_GREATER_THAN_MIN_DURATION"));
        retVal = false;
      }

    }
    return retVal;
  }

  /**
   * Retrieves the requested internationalized message.
   *
   * @param key the message key
   * @return the internationalized message
   */
  private String i(String key) {
    return m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", key);
  }

  
  /**
   * Name and description inputs exist only when not in multi-edit mode.
   */
  private boolean isEditingNameAndDesc() {
    return (!isMultiEdit());
  }
}
