/*
 * Renders project rules as a multi-column list with one row per rule, showing name, description,
 * activity, length, an organization or campaign label, three limit columns and a start-time cell
 * for each weekday. The constructor stores the rules and lookup maps, builds the header at once
 * and registers the activity popup. Rows are built lazily by initRows on the first getHtmlDisplay
 * call. Start times are grouped by weekday in getStartTimes, using a minute offset that initRows
 * corrects for each rule from the time zone of its organization or campaign. getDBSortFieldIndices
 * maps the clicked header column to sort fields, and getSortComparators maps those fields to
 * comparators.
 */
package com.calbeno.web.fs.workrules;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeContext;
import com.obritix.common.datatypes.TimeOfDay;
import com.obritix.common.localization.Localizer;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.time.TimeContextFactory;
import com.obritix.ejb.bbm.vo.DBSortField;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workrules.model.ProjectRules;
import com.obritix.ejb.bbm.workrules.model.ProjectRulesSortField;
import com.obritix.ejb.bbm.workrules.model.ProjectStart;
import com.obritix.ejb.bbm.workrules.model.ProjectStart.WeekDay;
import com.calbeno.web.fs.widgets.MultiColMasterDetailListPC;
import com.calbeno.web.fs.widgets.StartTimes;
import com.fenlevo.web.uif.keys.ImageFileID;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.MultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.table.DefaultHeaderData;
import com.fenlevo.web.uif.pagecomponent.table.TableHeaderPC;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.TimeZoneOverrideUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TimeZone;

/**
 * Represents a list of Project Rules records and a button to delete
 * one or more of the records
 * 
 */
public class ProjectRulesListPC extends MultiColMasterDetailListPC
{
   private static final long serialVersionUID = 1L;
   /**
    * Inline CSS for each start-time cell; it contains no spaces because initRows writes it as an
    * unquoted style attribute value.
    */
   private static final String TIME_RANGE_STYLE = "font-family:arial;height:18px;color:#474b4e;font-size:11px;cursor:pointer";

   /**
    * Zone used for the base offset and for the per-rule offset correction; the constructor falls
    * back to the request's viewing time zone when none is given.
    */
   private TimeZone optimizationTargetTimeZone;

   /**
    * Instant at which zone offsets are evaluated; when it is null, initRows skips the
    * per-organization and per-campaign offset correction.
    */
   private Date timeZoneEffectiveDate;

   /**
    * Guard flags so the header and the rows are each built only once per component, even if
    * rendering is requested more than once.
    */
   private boolean isHeaderInited = false;
   private boolean isRowsInited = false;
   /**
    * Lookup maps keyed by ID that initRows uses to resolve each rule's organization, campaign and
    * activity; the organization and campaign maps also go to TimeContextFactory.
    */
   Map<ID, Organization> orgMap = null;
   Map<ID, Campaign> campaignMap = null;
   Map<ID, Activity> activityMap = null;

   /**
    * Create the Project Rules List component
    * 
    */
   public ProjectRulesListPC(RequestContext rc, String name,
      Collection<ProjectRules> projRules,
      TimeZone optimizationTargetTimezone,
      Date timeZoneEffectiveDate, Map<ID, Organization> orgMap,
      Map<ID, Campaign> campaignMap, Map<ID, Activity> activityMap)
   {
      super(rc);
      // The name must be set before initHeader runs, because the activity popup script built there
      // embeds getName().
      setName(name);

      if (optimizationTargetTimezone != null)
      {
         this.optimizationTargetTimeZone = optimizationTargetTimezone;
      }
      else
      {
         this.optimizationTargetTimeZone = getRequestContext()
            .getViewingTimeZone();
      }

      this.timeZoneEffectiveDate = timeZoneEffectiveDate;

      // Replaces the empty default list from the field initializer, which runs before this
      // constructor body.
      projectRules = projRules;
      this.orgMap = orgMap;
      this.campaignMap = campaignMap;
      this.activityMap = activityMap;
      // The header is built eagerly, but rows wait for getHtmlDisplay, so changes made to the
      // collection returned by getProjectRules before the first render still appear.
      initHeader();
      addRequiredJavaScriptFile(WorkRulesJSFileID.WORK_RULES_UTIL);
      // Registers the popup under POPUP_ACTIVITY, the same key that getActivityPopupJS passes to
      // WorkRulesUtil.handleInfoPopup, and activityIDs, the first listed argument, is the
      // parameter name that script passes.
      addPopupArgs(
         "POPUP_ACTIVITY",
         "activity_list_popup",
         "",
         "activityIDs,showAddButton,ownerID,isByOrg,activitySelection,filteredActivityIDs",
         "1000,600,ctr,ctr", true, 1);
   }

   /**
    * {@inheritDoc}
    */
   public String getJavaScriptInitCode()
   {
      // Extends the parent's init script rather than replacing it.
      StringBuffer js = new StringBuffer(super.getJavaScriptInitCode());
      // Toolbar wiring is emitted only when a toolbar is attached: it links the client-side list
      // to the toolbar and passes isDeleteable and removeShiftEvent to addButtonEnableAttribute.
      if (getToolbar() != null)
      {
         js.append("\n").append(getName()).append(".setToolbar(").append(
            getToolbar().getName()).append(");");
         js.append("\n").append(getName()).append(
            ".addButtonEnableAttribute('isDeleteable', 'removeShiftEvent');\n");
      }
      return js.toString();
   }

   /**
    * {@inheritDoc}
    */
   public String getHtmlDisplay()
   {
      // Rows are built on the first render, and later calls reuse them because initRows is guarded
      // by isRowsInited.
      initRows();
      return super.getHtmlDisplay();
   }

   /**
    * Performs the necessary work to set up the table header
    */
   private void initHeader()
   {
      if (isHeaderInited)
      {
         return;
      }
      isHeaderInited = true;
      TableHeaderPC header = getHeader();
      // Header columns are matched by position to the cells initRows adds for each row, and
      // getDBSortFieldIndices compares these same keys by name, so reordering or renaming a column
      // means changing all three places.
      header.setPartialSortable(true);
      Localizer localizer = m_context.getLocalizer();
      header.addColumnHeaderData("FS_PROJECT_RULES_NAME", localizer.i18n(
         "com.obritix.web.fs.l10n.FsWebBundle", "FS_PROJECT_RULES_NAME"),
         true);
      header.addColumnHeaderData("FS_PROJECT_RULES_DESCRIPTION", localizer
         .i18n("com.obritix.web.fs.l10n.FsWebBundle",
            "FS_PROJECT_RULES_DESCRIPTION"), true);
      // The activity column is built by hand so it can carry the image button that opens the
      // activity popup, and it is still marked sortable.
      DefaultHeaderData dhd = new DefaultHeaderData("FS_PROJECT_RULES_ACTIVITY",
         localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle",
            "FS_PROJECT_RULES_ACTIVITY"));
      dhd.addImageButton(getActivityPopupImage(), getActivityPopupCaption(),
         this.getActivityPopupJS());
      dhd.setSortable(true);
      header.addColumnHeaderData(dhd);

      header.addColumnHeaderData("FS_PROJECT_RULES_LENGTH", localizer.i18n(
         "com.obritix.web.fs.l10n.FsWebBundle", "FS_PROJECT_RULES_LENGTH"),
         true);
      header.addColumnHeaderData("FS_PROJECT_RULES_ORGANIZATION", localizer
         .i18n("com.obritix.web.fs.l10n.FsWebBundle",
            "FS_PROJECT_RULES_ORGANIZATION"), true);
      header.addColumnHeaderData("FS_PROJECT_RULES_DAILYMAXPEREMPLOYEE",
         localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle",
            "FS_PROJECT_RULES_DAILYMAXPEREMPLOYEE"), true);
      header.addColumnHeaderData("FS_PROJECT_RULES_WEEKLYMAXPEREMPLOYEE",
         localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle",
            "FS_PROJECT_RULES_WEEKLYMAXPEREMPLOYEE"), true);
      header.addColumnHeaderData("FS_PROJECT_RULES_MAXSIMULTANEOUS", localizer
         .i18n("com.obritix.web.fs.l10n.FsWebBundle",
            "FS_PROJECT_RULES_MAXSIMULTANEOUS"), true);
      // All seven day columns map to the single START_TIME sort field in getDBSortFieldIndices.
      header.addColumnHeaderData("SUNDAY", localizer.i18n(
         "com.obritix.web.fs.l10n.FsWebBundle", "SUNDAY"), true);
      header.addColumnHeaderData("MONDAY", localizer.i18n(
         "com.obritix.web.fs.l10n.FsWebBundle", "MONDAY"), true);
      header.addColumnHeaderData("TUESDAY", localizer.i18n(
         "com.obritix.web.fs.l10n.FsWebBundle", "TUESDAY"), true);
      header.addColumnHeaderData("WEDNESDAY", localizer.i18n(
         "com.obritix.web.fs.l10n.FsWebBundle", "WEDNESDAY"), true);
      header.addColumnHeaderData("THURSDAY", localizer.i18n(
         "com.obritix.web.fs.l10n.FsWebBundle", "THURSDAY"), true);
      header.addColumnHeaderData("FRIDAY", localizer.i18n(
         "com.obritix.web.fs.l10n.FsWebBundle", "FRIDAY"), true);
      header.addColumnHeaderData("SATURDAY", localizer.i18n(
         "com.obritix.web.fs.l10n.FsWebBundle", "SATURDAY"), true);
   }

   /**
    * Adds all the rules to the data rows
    */
   private void initRows()
   {
      if (isRowsInited)
      {
         return;
      }
      isRowsInited = true;

      // Rows go straight into the parent's list model, which is the list the parent renders.
      Collection<MultiColumnNodeData> rows = super.getListModel();
      Localizer localizer = m_context.getLocalizer();
      String optimizationTargetName = "";
      // Collects every rule ID as a comma-separated list, for example 11,12,13, which is handed to
      // setRowIDs after the loop.
      StringBuffer projectRuleID = new StringBuffer();
      for (ProjectRules projRules : projectRules)
      {
         // The base offset is recomputed for each rule because the organization or campaign
         // correction below is added into this variable.
         int timeZoneOffsetInMins = TimeZoneOverrideUtil
            .getTimeZoneOffset(
               m_context,
               optimizationTargetTimeZone, timeZoneEffectiveDate);

         if (projectRuleID.length() > 0) projectRuleID.append(",");
         projectRuleID.append(projRules.getID().toString());

         // Rules with an organization ID take their zone and label from the organization, and all
         // others are looked up as campaign rules.
         if (projRules.getOrganizationID() != null)
         {
            Organization o = orgMap.get(projRules.getOrganizationID());
            if (o != null)
            {
               if (timeZoneEffectiveDate != null)
               {
                  // getOffset returns milliseconds, so the difference is divided by 60000; for
                  // example, a target at UTC+1 (3600000) and an organization at UTC-5 (-18000000)
                  // add 21600000 / 60000 = 360 minutes.
                  timeZoneOffsetInMins += (optimizationTargetTimeZone
                     .getOffset(timeZoneEffectiveDate.getTime()) - o
                     .getTimeZone().getOffset(timeZoneEffectiveDate.getTime())) / 60000;
               }

               optimizationTargetName = o.getName();
            }
         }
         else
         {
            Campaign c = campaignMap.get(projRules.getCampaignID());
            if (c != null)
            {
               if (timeZoneEffectiveDate != null)
               {
                  timeZoneOffsetInMins += (optimizationTargetTimeZone
                     .getOffset(timeZoneEffectiveDate.getTime()) - c
                     .getTimeZone().getOffset(timeZoneEffectiveDate.getTime())) / 60000;
               }

               // Campaign rules show the localized LOCAL label instead of a campaign name.
               optimizationTargetName = m_localizer.i18n(
                  "com.obritix.web.fs.l10n.FsWebBundle", "LOCAL");
            }
         }

         DefaultMultiColumnNodeData nodeData = new DefaultMultiColumnNodeData(
            projRules.getID());
         // Names of rules that are not multi-edit common get a leading asterisk, so Lunch becomes
         // *Lunch.
         if (!projRules.isMultiEditCommon())
         {
            nodeData.add("*" + projRules.getName());
         }
         else
         {
            nodeData.add(projRules.getName());
         }
         nodeData.add(projRules.getDescription());
         // An activity not found in activityMap yields an empty cell, which keeps the following
         // cells aligned with the header.
         Activity a = activityMap
            .get(projRules.getActivityID());
         if (a != null)
         {
            nodeData.add(a.getName());
         }
         else
         {
            nodeData.add("");
         }
         nodeData.add(localizer.formatDurationInMins(projRules.getDuration()
            .getDurationInMinutes()));
         nodeData.add(optimizationTargetName);
         // Short.MAX_VALUE (32767) in any of the three limit fields is shown as an empty cell
         // instead of the number.
         nodeData
            .add(projRules.getDailyMaxPerEmployee() == Short.MAX_VALUE ? ""
               : projRules.getDailyMaxPerEmployee());
         nodeData
            .add(projRules.getWeeklyMaxPerEmployee() == Short.MAX_VALUE ? ""
               : projRules.getWeeklyMaxPerEmployee());
         nodeData
            .add(projRules.getMaxSimultaneous() == Short.MAX_VALUE ? ""
               : projRules.getMaxSimultaneous());

         // Each rule gets its own time context and its own corrected offset, which getStartTimes
         // stores in every StartTimes holder it creates for that rule.
         Map<WeekDay, StartTimes> m = getStartTimes(TimeContextFactory
            .getTimeContext(projRules, orgMap, campaignMap),
            projRules
               .getProjectStartTimes(), timeZoneOffsetInMins);

         // Adds one cell per WeekDay value. A day with start times becomes a nested table with one
         // row per comma-separated part of StartTimes.toString(), each part keeping its trailing
         // comma, so a value a,b gives the rows "a," and "b". A day without start times gets a
         // single space.
         for (WeekDay wd : WeekDay.values())
         {
            StartTimes value = m.get(wd);
            if (value != null)
               nodeData.add("<table><tr><td style="
                  + TIME_RANGE_STYLE
                  + " nowrap>"
                  + value.toString().replaceAll(
                     ",",
                     ",</td></tr><tr><td style="
                        + TIME_RANGE_STYLE + ">")
                  + "</td></tr></table>");
            else
               nodeData.add(" ");
         }

         // Subclasses override this to attach extra attributes, and the base version adds the
         // activityID that the popup reads.
         setRowAttributes(nodeData, projRules);
         rows.add(nodeData);
      }
      // Called once after the loop with every ID in display order; with no rules the list is
      // empty.
      setRowIDs(projectRuleID.toString());
   }

   /**
    * Set the row attributes for the specified Project Rule. Subclasses may
    * override this method to add additional attributes needed by their
    * extensions.
    * 
    * @param mcnd the node data containing the columns where the attributes will
    *        be set
    * @param projectRule the project rules object containing the attribute
    *        values
    */
   protected void setRowAttributes(DefaultMultiColumnNodeData mcnd,
      ProjectRules projectRule)
   {
      // Rules without an activity get no activityID attribute; the attribute name matches the
      // 'activityID' argument in getActivityPopupJS.
      if (projectRule.getActivityID() != null)
      {
         mcnd.setNodeAttribute("activityID", projectRule.getActivityID().toString());
      }
   }

   /** the project rules objects being displayed in this component */
   private Collection<ProjectRules> projectRules = new ArrayList<ProjectRules>();

   /**
    * 
    * @return the collection of project rules objects being displayed in this
    *         component
    */
   public Collection<ProjectRules> getProjectRules()
   {
      return projectRules;
   }

   /**
    * 
    * @return the key for the image used in the activity popup
    */
   private String getActivityPopupImage()
   {
      return ImageFileID.TOOLTIP_BUTTON;
   }

   /**
    * 
    * @return the text to display in the imagetooltip button's caption
    */
   private String getActivityPopupCaption()
   {
      return m_localizer.i18n("com.obritix.web.bbm.l10n.BbmWebBundle",
         "ACTIVITY_VIEW_ACTION");
   }

   /**
    * Get the javascript code for the activity popup
    * 
    * @return returns the javascript which opens up the activity popup
    */
   private String getActivityPopupJS()
   {
      // Builds a call such as WorkRulesUtil.handleInfoPopup(this,
      // list1,hdr,'POPUP_ACTIVITY','activityID','activityIDs'); for a component named list1 with a
      // header named hdr, and the two names go in unquoted as script identifiers.
      return new StringBuilder().append(
          "WorkRulesUtil.handleInfoPopup(this, ").append(getName()).append(
               ",").append(getHeader().getName()).append(",'").append(
                     "POPUP_ACTIVITY").append("','").append("activityID").toString()
         + new StringBuilder().append("','").append("activityIDs").append(
            "');").toString();
   }

   /**
    * Override super method to return the linked hash map of the comparators and
    * DBSortFields for the columns in the list
    */
   @SuppressWarnings("unchecked")
   public LinkedHashMap<DBSortField, Comparator> getSortComparators()
   {
      // Entries follow the order of getDBSortFieldIndices, which yields at most one field. Only
      // ORGANIZATION gets a comparator, one built on the localizer, and every other field maps to
      // null.
      LinkedHashMap<DBSortField, Comparator> comparators = new LinkedHashMap<DBSortField, Comparator>();
      for (ProjectRulesSortField sortField : getDBSortFieldIndices())
      {
         switch (sortField)
         {
            case ID :
               comparators.put(ProjectRulesSortField.ID, null);
               break;
            case NAME :
               comparators.put(ProjectRulesSortField.NAME, null);
               break;
            case ACTIVITY :
               comparators.put(ProjectRulesSortField.ACTIVITY, null);
               break;
            case LENGTH :
               comparators.put(ProjectRulesSortField.LENGTH, null);
               break;
            case DAILYMAXPEREMPLOYEE :
               comparators.put(ProjectRulesSortField.DAILYMAXPEREMPLOYEE, null);
               break;
            case DESCRIPTION :
               comparators.put(ProjectRulesSortField.DESCRIPTION, null);
               break;
            case MAXSIMULTANEOUS :
               comparators.put(ProjectRulesSortField.MAXSIMULTANEOUS, null);
               break;
            case ORGANIZATION :
               comparators.put(ProjectRulesSortField.ORGANIZATION,
                  new OrganizationCampaignNameComparator(getLocalizer()));
               break;
            case WEEKLYMAXPEREMPLOYEE :
               comparators.put(ProjectRulesSortField.WEEKLYMAXPEREMPLOYEE,
                  null);
               break;
            case START_TIME :
               comparators.put(ProjectRulesSortField.START_TIME, null);
               break;
         }
      }
      return comparators;
   }

   
   /**
    * Turns the header's current sort column into a list of at most one ProjectRulesSortField for
    * the data query.
    */
   public ArrayList<ProjectRulesSortField> getDBSortFieldIndices()
   {
      ArrayList<ProjectRulesSortField> retVal = new ArrayList<ProjectRulesSortField>();
      // When no column is sorted, ID is used as the default sort field.
      if (getHeader().getSortColumnIndexes() == null)
      {
         // Need to add a default sort
         retVal.add(ProjectRulesSortField.ID);
      }
      else
      {
         // The sort column key is compared against the header keys from initHeader, and a key that
         // matches none leaves the list empty.
         String sortFieldName = getHeader().getSortColumn();
         if (sortFieldName.equals("FS_PROJECT_RULES_NAME"))
         {
            retVal.add(ProjectRulesSortField.NAME);
         }
         else if (sortFieldName.equals("FS_PROJECT_RULES_DESCRIPTION"))
         {
            retVal.add(ProjectRulesSortField.DESCRIPTION);
         }
         else if (sortFieldName.equals("FS_PROJECT_RULES_ACTIVITY"))
         {
            retVal.add(ProjectRulesSortField.ACTIVITY);
         }
         else if (sortFieldName.equals("FS_PROJECT_RULES_LENGTH"))
         {
            retVal.add(ProjectRulesSortField.LENGTH);
         }
         else if (sortFieldName.equals("FS_PROJECT_RULES_ORGANIZATION"))
         {
            retVal.add(ProjectRulesSortField.ORGANIZATION);
         }
         else if (sortFieldName
            .equals("FS_PROJECT_RULES_DAILYMAXPEREMPLOYEE"))
         {
            retVal.add(ProjectRulesSortField.DAILYMAXPEREMPLOYEE);
         }
         else if (sortFieldName
            .equals("FS_PROJECT_RULES_WEEKLYMAXPEREMPLOYEE"))
         {
            retVal.add(ProjectRulesSortField.WEEKLYMAXPEREMPLOYEE);
         }
         else if (sortFieldName.equals("FS_PROJECT_RULES_MAXSIMULTANEOUS"))
         {
            retVal.add(ProjectRulesSortField.MAXSIMULTANEOUS);
         }
         else if (sortFieldName.equals("SUNDAY")
            || sortFieldName.equals("MONDAY") || sortFieldName.equals("TUESDAY")
            || sortFieldName.equals("WEDNESDAY")
            || sortFieldName.equals("THURSDAY")
            || sortFieldName.equals("FRIDAY")
            || sortFieldName.equals("SATURDAY"))
         {
            retVal.add(ProjectRulesSortField.START_TIME);
         }
      }
      return retVal;
   }

   /**
    * Returns a map of the week days and the corresponding start times as a
    * StartTimes bean
    * 
    * @param tc the time context for the week
    * @param projStartTimes the project start times
    * @return a week day map of the start times for the project start
    */
   public Map<WeekDay, StartTimes> getStartTimes(TimeContext tc,
      Collection<ProjectStart> projStartTimes)
   {
      // This public form uses only the base offset from TimeZoneOverrideUtil, without the
      // per-organization or per-campaign correction that initRows adds.
      return getStartTimes(tc, projStartTimes, TimeZoneOverrideUtil
         .getTimeZoneOffset(m_context, optimizationTargetTimeZone,
            timeZoneEffectiveDate));
   }

   /**
    * Same as getStartTimes(TimeContext, Collection) but uses the given
    * time zone offset in minutes.
    */
   private Map<WeekDay, StartTimes> getStartTimes(TimeContext tc,
      Collection<ProjectStart> projStartTimes, int timeZoneOffsetInMins)
   {
      // All seven days are seeded with null, so the map always holds those keys. A day keeps null
      // until its first start is seen, and initRows renders that null as a blank cell.
      Map<WeekDay, StartTimes> weeklyMap = new HashMap<WeekDay, StartTimes>(
         WeekDay.WEEK_LENGTH);
      weeklyMap.put(WeekDay.SUNDAY, null);
      weeklyMap.put(WeekDay.MONDAY, null);
      weeklyMap.put(WeekDay.TUESDAY, null);
      weeklyMap.put(WeekDay.WEDNESDAY, null);
      weeklyMap.put(WeekDay.THURSDAY, null);
      weeklyMap.put(WeekDay.FRIDAY, null);
      weeklyMap.put(WeekDay.SATURDAY, null);

      // convert projStartTimes into StartTimes beans per week day
      if (projStartTimes != null)
      {
         StartTimes lObjSt;
         for (ProjectStart lObjPst : projStartTimes)
         {
            // containsKey is true for every seeded day, so the null check decides the branch: the
            // first start of a day creates a holder, and later starts append to it.
            if (weeklyMap.containsKey(lObjPst.getWeekDay())
               && weeklyMap.get(lObjPst.getWeekDay()) != null)
            {
               lObjSt = weeklyMap.get(lObjPst.getWeekDay());
               // Each stored time is the rule's start plus the time context's day boundary, so a
               // start of 480 with a boundary of 60 gives TimeOfDay(540).
               TimeOfDay tod = new TimeOfDay(lObjPst.getPossibleStartTime()
                  + tc.getDayBoundary());
               lObjSt.add(tod);
            }
            else
            {
               // The holder uses the given offset, which includes any per-rule correction
               // applied in initRows.
               lObjSt = new StartTimes(m_context.getLocalizer(),
                  timeZoneOffsetInMins);
               TimeOfDay tod = new TimeOfDay(lObjPst.getPossibleStartTime()
                  + tc.getDayBoundary());
               lObjSt.add(tod);
               // The new holder replaces the seeded null, so the next start for the same day takes
               // the append branch.
               weeklyMap.put(lObjPst.getWeekDay(), lObjSt);
            }
         }
      }
      return weeklyMap;
   }

}
