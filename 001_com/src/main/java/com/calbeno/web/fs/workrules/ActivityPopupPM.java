/*
 * Page model for a popup that lists activities: loadData fills a collection of activities,
 * initList wraps it in an ActivityListPC, and getHtmlDisplay renders that list. The setters fill
 * the fields loadData reads, so they must run before it. Explicit activity IDs take priority;
 * otherwise activities are chosen by selection type across the organizations derived from an owner
 * ID, minus any filtered IDs. When the add button is enabled, initializeModel adds a toolbar
 * button that inserts rows into the opener window's table, plus a cancel button.
 */
package com.calbeno.web.fs.workrules;

import com.obritix.common.datatypes.ID;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.campaign.model.CampaignOrg;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.web.bbm.activity.ActivityListPC;
import com.obritix.web.bbm.activity.ActivityModelHandler;
import com.obritix.web.bbm.campaign.CampaignModelHandler;
import com.fenlevo.web.uif.pagecomponent.toolbar.ToolbarTextButton;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

/**
 * This class is the PM for the activity popup list.
 */
public class ActivityPopupPM extends WorkRulesSelectionPopupPM
{
  private static final long serialVersionUID = 1L;

  public static final String FORM_ACTION = "activity_list_popup";
  public static final String POPUP_ID = "POPUP_ACTIVITY";
  /**
   * Each comma-separated name matches a property with a setter in this class, such as ownerID for
   * setOwnerID and isByOrg for setIsByOrg.
   */
  public static final String POPUP_ARGS = "activityIDs,showAddButton,ownerID,isByOrg,activitySelection,filteredActivityIDs";
  public static final String POPUP_ARG_VO_ID = "activityID";
  public static final String POPUP_ARG_VO_IDS = "activityIDs";

  private HashSet<ID> activityIDs = new HashSet<ID>();
  private HashSet<ID> filteredActivityIDs = new HashSet<ID>();
  private Collection<Activity> activities;
  private boolean showAddButton = false;
  private ID ownerID;
  private boolean isByOrg;
  private ActivityModelHandler.ActivitySelectionProperty activitySelection;

  public ActivityPopupPM(RequestContext context)
  {
    super(context);
  }

  public static ActivityPopupPM getInstance(RequestContext context)
  {
    return getInstance(context, ActivityPopupPM.class);
  }
  
  @Override
  protected void initializeModel()
  {
    // Returns early on repeat calls, so the add and cancel buttons are not put on the toolbar a
    // second time.
    if (m_isInitialized)
      return;

    super.initializeModel();
    
    if (showAddButton)
    {
      ToolbarTextButton addButton = m_toolbar.createCloseWindowButton("addActivities",
        m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_ADD_SELECTED_ACTIVITIES"), true);
      StringBuffer addButtonJS = new StringBuffer();
      // The script disables the button before calling RowInsertionUtil.addNewDynamicRow on the
      // opener's activityTable with type=activity. It depends on the opener window defining
      // activityTable.
      addButtonJS.append(m_toolbar.getName()).append(".disableButton('addActivities'); ")
        .append("RowInsertionUtil.addNewDynamicRow('activity', eval('window.opener.activityTable'), ")
        .append("'inline_edit_component', ")
        .append("'type=activity").append("');");
      addButton.setCustomJS(addButtonJS.toString());
      m_toolbar.addToolbarElement(addButton);
      m_toolbar.addCloseWindowTextButton("cancel",
        m_localizer.i18n("com.obritix.web.core.l10n.CoreWebBundle", "TOOLBAR_CANCEL"), true);
    }
  }

  @Override
  protected void initUtilityPane()
  {
    getUtilityPane().setIsHelpEnabled(false);
  }
  
  @Override
  protected void initContentTitle()
  {
    m_contentTitlePC.setPageTitle(getLocalizer().i18n("com.obritix.web.bbm.l10n.BbmWebBundle", "ACTIVITY_LIST_TITLE"));
  }

  @Override
  protected void loadData() throws Exception
  {
    // An empty ID set falls through to the owner-based branch. If neither branch applies,
    // activities stays null and the list is built from null.
    if ((activityIDs != null) && (activityIDs.size() > 0))
    {
      activities = ActivityModelHandler.getActivitiesByIDs(getRequestContext(), activityIDs);
    }
    else if ((ownerID != null) && (activitySelection != null))
    {
      Collection<ID> orgIDs = new ArrayList<ID>();
      // When isByOrg is set, ownerID is itself the organization. Otherwise it is read as a
      // scheduling period ID, and the organizations come from the campaign's assignments between
      // the period's start and end times.
      if (isByOrg)
      {
        orgIDs.add(ownerID);
      }
      else
      {
        SchedulingPeriod schedulingPeriod = CampaignModelHandler.getSchedulingPeriodByID(m_context, ownerID);
        Campaign campaign = CampaignModelHandler.getCampaign(m_context, schedulingPeriod.getCampaignID());
        new CampaignModelHandler();

        Collection<CampaignOrg> orgAssigned = CampaignModelHandler.getCampaignOrgAssignments(m_context, campaign.getID(),
          schedulingPeriod.getStartTime(), schedulingPeriod.getEndTime()); 
        for (CampaignOrg co : orgAssigned)
        {
          orgIDs.add(co.getOrganizationID());
        }

      }

      activities = ActivityModelHandler.getActivitiesByActivitySelectionType(getRequestContext(), activitySelection, orgIDs);

      // drop the first matching activity for each filtered ID
      if (filteredActivityIDs != null)
      {
        // Because of the break, duplicates survive: for activities A, B, A and filtered IDs {A},
        // the result is B, A. The collection returned by the handler must support Iterator.remove.
        for (ID filteredID : filteredActivityIDs)
        {
          Iterator<Activity> iter = activities.iterator();
          while (iter.hasNext())
          {
            if (iter.next().getID().equals(filteredID))
            {
              iter.remove();
              break;
            }
          }
        }
      }
    }
  }

  @Override
  protected ActivityListPC initList()
  {
    return new ActivityListPC(getRequestContext(), "activityTable", activities);
  }

  public void setActivityIDs(String activityIDStr)
  {
    // Parsing into a HashSet collapses repeated IDs.
    activityIDs = new HashSet<ID>(StringUtil.parseIDStringToCollection(activityIDStr));
  }

  @Override
  public String getHtmlDisplay()
  {
    // Returns an empty string when no list component exists.
    if (m_list != null)
    {
      return m_list.getHtmlDisplay();
    }
    else
    {
      return "";
    }
  }

  public void setShowAddButton(boolean showAddButton)
  {
    this.showAddButton = showAddButton;
  }

  public void setOwnerID(ID ownerID)
  {
    this.ownerID = ownerID;
  }
  
  public void setIsByOrg(boolean isByOrg)
  {
    this.isByOrg = isByOrg;
  }

  public void setActivitySelection(String activitySelection)
  {
    // Enum valueOf throws IllegalArgumentException for a name that is not a constant and
    // NullPointerException for null, so invalid input fails here rather than in loadData.
    this.activitySelection = ActivityModelHandler.ActivitySelectionProperty.valueOf(activitySelection);
  }

  public void setFilteredActivityIDs(String filteredIDs)
  {
    // Repeated IDs collapse in the set, so each distinct ID removes at most one activity in
    // loadData.
    filteredActivityIDs = new HashSet<ID>(StringUtil.parseIDStringToCollection(filteredIDs));
  }
}
