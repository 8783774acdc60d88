/*
 * Handles the settings screens for campaigns and their scheduling periods: it reads the requested
 * action, builds a page model from the request, calls the campaign manager to create, update,
 * delete or clone records, and names the page to render next. A selection ID carries a prefix,
 * "c:" for a campaign and "s:" for a scheduling period, and that prefix picks both the page model
 * and the target page. Saving a period rewrites its weekly hours records after shifting times from
 * the viewing time zone into the campaign time zone. Creating a period either adds blank weekly
 * hours records or clones hours inside a user transaction, retrying with warnings ignored when the
 * first reported conflict is of type 16.
 */
package com.calbeno.web.fs.campaign;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.common.datatypes.Pair;
import com.obritix.common.datatypes.ScopeID;
import com.obritix.common.localization.LocaleContext;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.base.BbmCreateDuplicateKeyException;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.campaign.ejb.CampaignManager;
import com.obritix.ejb.bbm.campaign.model.BbmCloningConflict;
import com.obritix.ejb.bbm.campaign.model.BbmCloningConflictException;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.campaign.model.CampaignHOO;
import com.obritix.ejb.bbm.campaign.model.CloneSPOptions;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.config.ejb.DBConfigManager;
import com.obritix.ejb.bbm.effectivity.TimePeriodUtil;
import com.obritix.ejb.core.CoreManagerFactory;
import com.obritix.web.bbm.campaign.CampaignModelHandler;
import com.obritix.web.bbm.campaign.selection.CampaignSchedulingPeriodSelectionUtil;
import com.obritix.web.bbm.campaign.sp.SchedulingPeriodUtil;
import com.obritix.web.bbm.organization.OrganizationModelHandler;
import com.obritix.web.core.cache.SelectionCacheUtil;
import com.calbeno.ejb.wfm.WfmManagerFactory;
import com.fenlevo.ejb.core.security.UserManager;
import com.fenlevo.web.uif.base.SettingRH;
import com.fenlevo.web.uif.pagemodel.SettingPM;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.system.cache.UserCacheManager;
import com.fenlevo.web.uif.util.CacheUtil;
import com.fenlevo.web.uif.util.TimeZoneOverrideUtil;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TimeZone;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.transaction.UserTransaction;

import weblogic.utils.StringUtils;

  /**
   * Request handler for the campaign and scheduling-period settings pages; its only fields are
   * static constants, so each action builds its own page model and ends by calling
   * prepareForNextPage.
   */
  public class CampaignSPSettingsRequestHandler extends SettingRH {

  /**
   * Page that shows a campaign's settings, as opposed to "formPage", which shows a scheduling
   * period's settings.
   */
  static final String CAMPAIGN_FORM_PAGE        = "campaignformPage";
  /**
   * Page holding the create-scheduling-period form; every create and clone failure path returns
   * here so the user can correct the input.
   */
  static final String CAMPAIGN_CREATE_SP_PAGE   = "createSPPage";
  /**
   * Max modular ordinal used for Day of Week constants: {@link Calendar#DAY_OF_WEEK}
   */
  private static int MAX_DAY_OF_WEEK_ORDINAL = Calendar.SATURDAY + 1;
  
  /**
   * Dispatches on the request's action in a fixed order, so the first matching action wins; with
   * no known action it falls back to the selection cached in the user's properties, then to the
   * request path, then to the default page.
   */
  @Override
  public void processRequest(RequestContext context) throws Exception {
    if (isAction(context, "FORCE_REFRESH_ACTION")) {
      precessRefreshCreateSP(context);
    }
    else if (isAction(context, "NEW_ID_ACTION")){
      // Any ID not prefixed "s:" is loaded as a campaign, including one with no prefix at all.
      String selectId = context.getParameter("selectedID");
      if(selectId.startsWith("s:")){
        processLoadSPID(context);
      }
      else{
        processLoadCampaignID(context);
      }
    }
    else if(isAction(context, "SP_REFRESH_HOO_WITH_ORG_ACTION")){
      processRefreshHOO(context);
    }
    else if (isAction(context, "SP_CREATE_SUB_CAMP_ACTION")){
      processAddSubCampaign(context);
    }
    else if (isAction(context, "NEW_ACTION")){
      processAddCampaign(context);
    }
    else if (isAction(context, "SP_CREATE_ACTION")){
      processAddSP(context);
    }
    else if (isAction(context, "ADD_ACTION")){
      processAdd(context);
    }
    else if (isAction(context, "CAMPAIGN_SAVE_ACTION")){
      processSaveCampaign(context);
    }
    else if (isAction(context, "SAVE_ACTION")){
      processSave(context);
    }
    else if (isAction(context, TimeZoneOverrideUtil.TIME_ZONE_OVERRIDE_TOGGLE_ACTION)) {
      TimeZoneOverrideUtil.toggleTimeZoneOverride(context);
      prepareForNextPage(context, null, "formPage");
    }
    else if (isAction(context, "DELETE_ACTION")) {
      processDelete(context);
    }
    else if (isAction(context, "CANCEL_ACTION")){
      // In workpane mode, cancelling reloads the selected record out of add mode instead of
      // leaving for the summary page; newSettingPM and the prefix check below both read the same
      // selectedID parameter.
      if (isWorkpaneMode(context)){
        SettingPM model = newSettingPM(context);
        model.extractParameters(context.getRequest(), "selectedID");
        model.setIsAddMode(false);
        String selectId = context.getParameter("selectedID");
        if(selectId != null && selectId.startsWith("s:")){
          prepareForNextPage(context, model, "formPage");
        }
        else{
          prepareForNextPage(context, model, CAMPAIGN_FORM_PAGE);
        }
      }
      else{
        prepareForNextPage(context, null, "summaryPage");
      }
    }
    else if (isAction(context, "EDIT_ACTION")){
      prepareForNextPage(context, null, "formPage");
    }
    else {
      // Default view: the last selection cached under SELECTED_CAMPAIGN_SP_ID, which the save and
      // delete paths write, decides which form opens.
      String selectId = context.getUserProperty("SELECTED_CAMPAIGN_SP_ID");
      if(selectId != null && selectId.startsWith("s:")){
        prepareForNextPage(context, null, "formPage");
      }
      else if(selectId != null && selectId.startsWith("c:")){
        prepareForNextPage(context, null, CAMPAIGN_FORM_PAGE);
      }
      else if(context.getPathInfo().equals(CAMPAIGN_FORM_PAGE)){
        prepareForNextPage(context, null, CAMPAIGN_FORM_PAGE);
      }
      else{
        prepareForNextPage(context, null, "defaultPage");
      }
    }
  }

  /**
   * Chooses the page model by the "s:" prefix of the selectedID request parameter; the parameter
   * must be present, since startsWith is called on it directly.
   */
  protected SettingPM newSettingPM(RequestContext context) {
    String selectId = context.getParameter("selectedID");
    if(selectId.startsWith("s:")){
      return new CampaignSPSettingsPageModel(context);
    }
    else{
      return new CampaignSettingsPageModel(context);
    } 
  }

  /**
   * Opens the create-scheduling-period form in add mode without reading any request fields;
   * processAddSP handles its submission.
   */
  protected void processAdd(RequestContext context) {
    CampaignCreateSPPM model = new CampaignCreateSPPM(context);
    model.setIsAddMode(true);
    prepareForNextPage(context, model, CAMPAIGN_CREATE_SP_PAGE);
  }
  
  /**
   * Routes deletion by prefix; an ID with neither "s:" nor "c:" is ignored and no page is
   * prepared.
   */
  protected void processDelete(RequestContext context) {
    String selectedId = context.getParameter("selectedID");
    if (selectedId == null) {
      m_log.warn("CampaignSPSettingsRequestHandler.processDelete: delete operation invoked without a selectedID!");
      return;
    }
    
    if (selectedId.startsWith("s:")) {    
      deleteSchedulingPeriod(context, selectedId);
    } else if (selectedId.startsWith("c:")) {
      deleteCampaign(context, selectedId);
    }
  }

  /**
   * Deletes one campaign only if the user holds FS.DELETECAMPAIGN in that campaign's scope of type
   * 3; an unauthorized user gets no deletion and no message. Any exception becomes a localized
   * error message.
   */
  private void deleteCampaign(RequestContext context, String campaignIdString) {
    CampaignSettingsPageModel model = new CampaignSettingsPageModel(context);
    
    try {
      CampaignManager camManager = WfmManagerFactory.getCampaignManager(context.isInWhatIfMode());
      // The first ID parsed from the "c:" part of the string is the campaign; any further IDs are
      // not used.
      ID campaignID = StringUtil.parseIDStringToCollection(CampaignSchedulingPeriodSelectionUtil.extractIDs(campaignIdString, "c:")).iterator().next();

      //delete the campaign if the user is authorized
      if (context.getUser().isAuthorized("FS.DELETECAMPAIGN", new ScopeID(campaignID, (short) 3))) {
        // deleteCampaigns takes a collection, so the single ID is wrapped in a one-element list.
        Collection<ID> colIDs = new ArrayList<ID>();
        colIDs.add(campaignID);
        camManager.deleteCampaigns(colIDs);
      }
    } catch (Exception e) {
      model.addPageMessage(3,
                           context.getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_ERROR_DELETING_CAMPAIGN"));
    }
    
    // Refresh and reset run even after a failed delete, so the page always reloads with nothing
    // selected.
    model.setRefreshSelection(true);
    model.resetSelectedID();
    
    prepareForNextPage(context, model, CAMPAIGN_FORM_PAGE);
  }

  /**
   * Deletes one scheduling period, checking the delete-campaign privilege against the period's
   * owning campaign, and on success moves the selection to that campaign in the model and in the
   * cached profile value.
   */
  private void deleteSchedulingPeriod(RequestContext context, String spIdString) {
    CampaignSettingsPageModel model = new CampaignSettingsPageModel(context);
    
    try {
      CampaignManager camManager = WfmManagerFactory.getCampaignManager(context.isInWhatIfMode());
      
      ID spID = StringUtil.parseIDStringToCollection(CampaignSchedulingPeriodSelectionUtil.extractIDs(spIdString, "s:")).iterator().next();
      // The period is loaded first only to learn its campaign, which both the authorization scope
      // and the new selection need.
      SchedulingPeriod sp = camManager.getSchedulingPeriodByID(spID);
      ID campaignID = sp.getCampaignID();
      
      // Delete the SP if the user is authorized.  Authorization is based on the same privilege as deleting a campaign.
      if (context.getUser().isAuthorized("FS.DELETECAMPAIGN", new ScopeID(campaignID, (short) 3))) {
        Collection<ID> colIDs = new ArrayList<ID>();
        colIDs.add(spID);
        camManager.deleteSchedulingPeriods(colIDs);
        
        // The parent campaign becomes the selection, and the cached scheduling-period ID is
        // cleared so later pages do not read the deleted period.
        String newIDStr = "c:" + campaignID.toString();
        model.setSelectedID(newIDStr);
        CacheUtil.setCachedValue(context, "profile", "SELECTED_CAMPAIGN_SP_ID", newIDStr);
        SelectionCacheUtil.setSchedulingPeriodID(context, null);
      }
    } catch (Exception e) {
      model.addPageMessage(3,
                           context.getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_ERROR_DELETING_SP"));
    }
    
    model.setRefreshSelection(true);
    prepareForNextPage(context, model, CAMPAIGN_FORM_PAGE);
  }
  
  /**
   * Saves the campaign form: the "campaigniscreate" parameter chooses between creating a new
   * campaign and updating the one named by the selected "c:" ID. Either way the selection is
   * refreshed and the campaign form is shown again with a success or error message.
   */
  protected void processSaveCampaign(RequestContext context) {
    CampaignSettingsPageModel model = new CampaignSettingsPageModel(context);
    model.extractParameters(context.getRequest());
    String strIsCreate = context.getParameter("campaigniscreate");
    // The parameter must be present; any value other than "true" means update.
    boolean isCreate = strIsCreate.equals("true");
    if (isCreate) {
      try {
        Campaign campaign = model.getCampaign();
        // Only a campaign with no parent gets a week start computed on creation; a sub-campaign is
        // created with whatever week start the model produced.
        if(campaign.getParentID() == null){
          //Special handling for top level campaign
          short weekStartDay = model.getWeekStartDay();
          int dayboundary = model.getDayBoundaryOffSet();
          // Week start is kept in minutes, with weekStartDay 1 as offset zero: (weekStartDay - 1)
          // days of 1440 minutes plus the day boundary. For example weekStartDay 2 with a
          // 360-minute boundary gives 1440 + 360 = 1800; a weekStartDay of 0 contributes only the
          // boundary.
          int weekStart = (weekStartDay > 0 ? (weekStartDay - 1) * 1440 : 0) + dayboundary;
          campaign.setWeekStart(weekStart);
        }
        CampaignManager camManager = WfmManagerFactory.getCampaignManager(context.isInWhatIfMode());
        // After creation the new ID is added to the current user as a scope of type 3 and the user
        // is saved, so the creator is authorized on the new campaign; the cached user is then
        // refreshed so the request context sees the new scope.
        ID newID = camManager.createCampaign(campaign);

        //create a scope for the new campaign and update the user
        ScopeID scopeID = new ScopeID(newID, (short) 3);
        UserManager userManager = CoreManagerFactory.getUserManager(context.isInWhatIfMode());
        userManager.addUserScope(context.getUser().getID(), scopeID);
        userManager.updateUser(context.getUser());
        //force a user cache refresh
        UserCacheManager.getInstance().refreshCachedUser(context);
        
        // The new campaign becomes the selection in the model and in the cached profile value, and
        // the form leaves add mode.
        String newIDStr = "c:" + newID.toString();
        model.setSelectedID(newIDStr);
        model.setIsAddMode(false);
        CacheUtil.setCachedValue(context, "profile", "SELECTED_CAMPAIGN_SP_ID", newIDStr);
        model.addPageMessage(0, "FS_SAVE_CAMPAIGN_SUCCESS",
                             "com.obritix.web.fs.l10n.FsWebBundle");
      } 
      catch(BbmCreateDuplicateKeyException duplicateKeyException){
        // A duplicate-key failure gets a dedicated duplicate-name message; other create failures
        // show the exception's own localized text.
        model.addPageMessage(3, "FS_CREATE_CAMPAIGN_DUP_NAME", "com.obritix.web.fs.l10n.FsWebBundle");
      }
      catch(BbmCreateException createException){
        model.addPageMessage(3,
                             createException.getLocalizedMessage());
      }
      catch (Exception e) {
        model.addPageMessage(3,
                             e.getLocalizedMessage());
      }      
    } else {
      try {
        
        String campID = model.getSelectedID();
        ID campaignID = StringUtil.parseIDStringToCollection(CampaignSchedulingPeriodSelectionUtil.extractIDs(campID, "c:")).iterator().next();

        short weekStartDay = model.getWeekStartDay();
        int dayboundary = model.getDayBoundaryOffSet();
        // Same week-start formula as on creation, but on update it is applied whether or not the
        // campaign has a parent.
        int weekStart = (weekStartDay > 0 ? (weekStartDay - 1) * 1440 : 0) + dayboundary;
        int periodicityID = model.getPeriodicityID();
        short monthStartDay = model.getMonthStartDay();
        CampaignManager camManager = WfmManagerFactory.getCampaignManager(context.isInWhatIfMode());
        // The stored campaign is reloaded and only name, description, time zone, week start,
        // periodicity and month start day are copied from the form, so its other stored fields
        // keep their saved values.
        Campaign campToSave = camManager.getCampaignByID(campaignID);
        ArrayList<Campaign> campaigns = new ArrayList<Campaign>();
        Campaign campaign = model.getCampaign();

        campToSave.setName(campaign.getName());
        campToSave.setDescription(campaign.getDescription());
        campToSave.setTimeZone(campaign.getTimeZone());
        campToSave.setTimeZoneID(campaign.getTimeZoneID());
        campToSave.setWeekStart(weekStart);
        campToSave.setPeriodicityID(periodicityID);
        campToSave.setMonthStartDay(monthStartDay);
        campaigns.add(campToSave);
        // updateCampaigns takes a list, so the single campaign is wrapped in one.
        camManager.updateCampaigns(campaigns);
        model.addPageMessage(0, "FS_SAVE_CAMPAIGN_SUCCESS",
                             "com.obritix.web.fs.l10n.FsWebBundle");      
      } catch (Exception e) {
        // Update failures go through the model's load-error handler rather than a create-style
        // message.
        model.handleUnableToLoadDataError(m_log, e);
      }
    }
    
    model.setRefreshSelection(true);
        
    prepareForNextPage(context, model, CAMPAIGN_FORM_PAGE);
  }


  /**
   * Saves the scheduling-period form: updates the period's description, skill flag, all-employees
   * flag and organizations, then rewrites day open and close times in its hours records. Times
   * entered in the viewing time zone are shifted into the campaign time zone before storing, and
   * nothing is written unless validateHOO accepts the submitted hours.
   */
  protected void processSave(RequestContext context) {
    CampaignSPSettingsPageModel model = new CampaignSPSettingsPageModel(context);  
    model.extractParameters(context.getRequest());
    try {
      String strSPID = model.getSelectedID();
      // The first ID parsed from the "s:" part of the selection is the period being saved.
      ID spID = StringUtil.parseIDStringToCollection(CampaignSchedulingPeriodSelectionUtil.extractIDs(strSPID, "s:")).iterator().next();
      
      CampaignManager camManager = WfmManagerFactory.getCampaignManager(context.isInWhatIfMode());
      SchedulingPeriod spToSave = camManager.getSchedulingPeriodByID(spID);      
      
      // get previous orgs 
      Collection<ID> previousLinkedOrgIdsWithoutPriviledge = camManager.getLinkedOrgsforSP(spID);
      // Organizations already linked to the period but outside the user's scope and its ancestors
      // are set aside, so replacing the links with the form's organizations keeps the ones the
      // user could not see.
      Collection<ID> previousLinkedOrgIdsWithPriviledge = OrganizationModelHandler.getAllOrgIDsInUserScopePlusAncestors(context, context.getUser(), false);
      previousLinkedOrgIdsWithoutPriviledge.removeAll(previousLinkedOrgIdsWithPriviledge );      
            
      // The campaign comes from the stored period, not from the form.
      ID campaignID = spToSave.getCampaignID();      
      Campaign selectedCampaign = camManager.getCampaignByID(campaignID);      
      TimeZone campaignTimeZone = selectedCampaign.getTimeZone();
      TimeZone viewTimeZone = getViewingTimeZone(context, selectedCampaign);
      //the time offset to advance WFM times to the viewing time zone
      //(difference between two time zones in minutes at the SP start time)
      long dateLong = spToSave.getStartTime().getTime();
      // Offset in minutes from campaign time to viewing time, taken at the period's start so the
      // daylight-saving rules in force then apply. For example a viewing zone at -5 hours and a
      // campaign zone at -8 hours give (-18000000 - -28800000) / 60000 = 180.
      int timezoneOffSet = (viewTimeZone.getOffset(dateLong) - campaignTimeZone.getOffset(dateLong)) / 60000;
      // The week start day is derived from the stored week-start minutes, before any time-zone
      // shift.
      int weekStartDay = SchedulingPeriodUtil.getWeekStartDay(selectedCampaign.getWeekStart());
      int weekStart =  selectedCampaign.getWeekStart() + timezoneOffSet; 
      // Day boundary in viewing time: the campaign's week start shifted by the offset and folded
      // into one day. For example 1800 + 180 = 1980 gives 1980 % 1440 = 540; a shifted value of
      // -60 first becomes -60 + 1440 = 1380.
      int dayBoundary = (weekStart < 0 ? weekStart + 1440 : weekStart) % 1440;
      
      // validate the submitted hours of operation before saving
      if(model.validateHOO(timezoneOffSet,dayBoundary )){
      // Past validation the form leaves add mode; when validation fails nothing is written and the
      // form is shown again.
      model.setIsAddMode(false);
      
      //Calculate hooStartTimeLocal from context
      String timeRange = context.getParameter("timePeriodSelectorPC__dropdown__input");
      // The time-period selector posts "start-end" in epoch milliseconds; tokens are read in pairs
      // and the last pair read wins.
      StringTokenizer st = new StringTokenizer(timeRange, "-");
      String start = "";
      String end = "";
      while (st.hasMoreTokens()) {
        start = st.nextToken();
        end = st.nextToken();
      }
      long lstart = 0;
      long lend = 0;
      lstart = Long.parseLong(start);
      lend = Long.parseLong(end);
      Date startDate = new Date(lstart);
      // The start instant becomes a local date in GMT, which getWeekIndex uses to locate the
      // matching weekly record.
      LocalDate hooStartTimeLocal = new LocalDate(startDate,TimeZone.getTimeZone("GMT"));
      Date endDate = new Date(lend); 
      
      // Whole days between start and end, truncated; 86400000 is one day in milliseconds.
      long diffDays = (endDate.getTime() - startDate.getTime()) / 86400000L;
      // A range longer than MAX_DAY_OF_WEEK_ORDINAL (8) days counts as multi-week, so the edit
      // reaches every hours record of the period; otherwise only the record at weekIndex changes.
      // For example a 7-day range stays single-week, while a 28-day range is multi-week.
      boolean isMultiWeek = diffDays > MAX_DAY_OF_WEEK_ORDINAL;
      
      CampaignHOO newHoo = model.getHoo();
      SchedulingPeriod sp = model.getSP();
      int weekIndex = 0;
      
      if (!isMultiWeek) {
        weekIndex = SchedulingPeriodUtil.getWeekIndex(selectedCampaign, spToSave, hooStartTimeLocal);
      }

      spToSave.setDescription(sp.getDescription());
      spToSave.setSkillBased(sp.getSkillBased());
      spToSave.setUsingAllEmployees(sp.isUsingAllEmployees());
      // The form's organizations are merged with the hidden ones set aside earlier before
      // replacing the period's links.
      Collection<ID> allSPOrgs = model.getOrgIDs();      
      allSPOrgs.addAll(previousLinkedOrgIdsWithoutPriviledge);
      spToSave.setOrgs(allSPOrgs);       
      
      
      Collection<SchedulingPeriod> coll = new ArrayList<SchedulingPeriod>();
      coll.add(spToSave);
      // The period itself is written first; its hours records are then loaded and updated one at a
      // time.
      camManager.updateSchedulingPeriods(coll);
      
      // The list position of each record is what weekIndex is compared against below.
      List<CampaignHOO> oldHoos = camManager.getCampaignHOOAssignmentsBySP(spToSave.getID());
      
      Map<CampaignHOO, Pair<Integer, Integer>> partialWeekHOOExclusions = SchedulingPeriodUtil.getPartialWeekHOOExclusions(selectedCampaign, spToSave, oldHoos, weekStartDay);
      
      // Records skipped in a single-week edit are neither changed nor written back.
      for(int hooIndex = 0; hooIndex < oldHoos.size(); hooIndex++){          
        if (!isMultiWeek && hooIndex != weekIndex) {
          continue;
        }         
        CampaignHOO oldhoo = oldHoos.get(hooIndex);
        // Each Calendar day from SUNDAY (1) to SATURDAY (7) is checked; its offset from the
        // campaign's week start day is what the partial-week check uses.
        for(short i=Calendar.SUNDAY; i<= Calendar.SATURDAY; i++){
          short dayOffset = convertDayOfWeekToDayOffset(i, weekStartDay);          
          if(newHoo.isActive(i) && SchedulingPeriodUtil.isValidHOOForDay(partialWeekHOOExclusions, oldhoo, dayOffset)){
            // A value of -1 means the form left that time unset, so the stored time is kept;
            // otherwise the open time is shifted by the time-zone offset, and the close time is
            // shifted against the day boundary as well.
            if(newHoo.getDayOpen(i) != -1){
              short adjustedStartTime = CampaignSPSettingsPageModel.getAdjustedStartTime(newHoo.getDayOpen(i), timezoneOffSet);  
              oldhoo.setDayOpen(i, adjustedStartTime);
            }              
            if(newHoo.getDayClose(i) != -1){
              short adjustedEndTime = CampaignSPSettingsPageModel.getAdjustedEndTime(newHoo.getDayClose(i), timezoneOffSet, dayBoundary);             
              oldhoo.setDayClose(i, adjustedEndTime);
            }   
            }
          else{
            // A day inactive in the form, or not valid for this record's part of the week, is
            // switched off in the stored record.
            oldhoo.setActive(i, false);
          }  
        }
          // Every record the loop reaches is written back, even when no day changed.
          camManager.updateCampaignHOOAssignment(oldhoo);  
      }  
        
      model.addPageMessage(0, "FS_SAVE_SUCCESS",
                           "com.obritix.web.fs.l10n.FsWebBundle");
                           
      }
      
    } catch (BbmUpdateException createException) {
      // A BbmUpdateException shows its own localized text; any other failure goes through the
      // load-error handler. The form page is prepared in all cases.
      model.addPageMessage(3, createException.getLocalizedMessage());
    } catch (Exception e) {
      model.handleUnableToLoadDataError(m_log, e);
    }         
    prepareForNextPage(context, model, "formPage");
  }
  
  /**
   * Retrieves the current viewing time zone
   * given the request context, user preferences and campaign selected
   * if nothing found will default to campaign time zone
   * @param context
   * @param selectedCampaign
   * @return the viewing time zone
   */
  protected TimeZone getViewingTimeZone(RequestContext context, Campaign selectedCampaign) {    
    // Without a user override the campaign's default viewing zone is used, falling back to the
    // campaign's own zone; with an override the zone comes from the request context.
    if(!TimeZoneOverrideUtil.isTimeZoneOverridden(context)) {  
      // get the default view time zone set in campaign
      TimeZone viewTimeZone = selectedCampaign.getDefaultViewTimeZone();
      if(viewTimeZone == null) {
        // get the time zone set in campaign
        viewTimeZone = selectedCampaign.getTimeZone();  
      }
      return viewTimeZone;
    }  
    return context.getViewingTimeZone();
  }
  /**
   * Convert Calendar.Day_OF_WEEK constant, a 1-based value, into our "For Day of Week" DayOffset
   * constant which starts at 1 for the start day of the week and increases sequentially
   */
  short convertDayOfWeekToDayOffset(short dayOfWeek, 
                                    int startDayOfWeek){
    // The week's start day maps to 1 and later days count up to 7, wrapping past Saturday. For
    // example with the week starting Tuesday (3), Thursday (5) gives 5 - 3 + 1 = 3, and Monday (2)
    // gives 0, which wraps to 7.
    int dayOffset = dayOfWeek - startDayOfWeek + 1;
    if (dayOfWeek < startDayOfWeek) { //wrap
      dayOffset += 7;
    }
    return (short)dayOffset;
  }

  /**
   * Loads the scheduling period named by selectedID into its settings form, out of add mode.
   */
  void processLoadSPID(RequestContext context) {
    SettingPM model = newSettingPM(context);
    model.extractParameters(context.getRequest(), "selectedID");
    model.setIsAddMode(false);
    prepareForNextPage(context, model, "formPage");
  }
  
  
  /**
   * Same as processLoadSPID, but shows the campaign form page.
   */
  void processLoadCampaignID(RequestContext context) {
    SettingPM model = newSettingPM(context);
    model.extractParameters(context.getRequest(), "selectedID");
    model.setIsAddMode(false);
    prepareForNextPage(context, model, CAMPAIGN_FORM_PAGE);
  }
  
  /**
   * The isSub flag false marks a new top-level campaign; processAddSubCampaign sets it true.
   */
  void processAddCampaign(RequestContext context) {
    CampaignSettingsPageModel model = new CampaignSettingsPageModel(context);
    model.setIsSub(false);
    model.setIsAddMode(true);
    prepareForNextPage(context, model, CAMPAIGN_FORM_PAGE);
  }  
  
  /**
   * Opens an empty campaign form marked as a sub-campaign; processSaveCampaign computes a week
   * start on creation only when the parent ID is null.
   */
  void processAddSubCampaign(RequestContext context){
    CampaignSettingsPageModel model = new CampaignSettingsPageModel(context);
    model.setIsAddMode(true);
    model.setIsSub(true);
    prepareForNextPage(context, model, CAMPAIGN_FORM_PAGE);
  }
  
  /**
   * Creates a scheduling period from the create form. The owning campaign comes from the
   * selection, the week count from the dates, and the form's selection chooses how hours records
   * are built: empty (0), copied from the weeks just before (1), copied from a chosen earlier
   * period (2), or from records the user picked (3). On success the new period becomes the
   * selection and its settings form opens.
   */
  private void processAddSP(RequestContext context) {
    CampaignCreateSPPM model  = new CampaignCreateSPPM(context);
    model.extractParameters(context.getRequest());
    boolean bCopyEmployeeData = model.getIsCopyEmployeeData();
    boolean bCopyProjectData = model.getIsCopyProjectData();
    boolean isMonthly = model.isMonthlyCampaign();
    
    CampaignSPSettingsPageModel spModel = new CampaignSPSettingsPageModel(context);
    
    SchedulingPeriod sp = model.getSchedulingPeriod();     
    int selection = model.getSelection();    
    ID newID = null;
    try {
      CampaignManager camManager = WfmManagerFactory.getCampaignManager(context.isInWhatIfMode());
      DBConfigManager configManager = BbmManagerFactory.getDBConfigManager(context.isInWhatIfMode());
      
      ID campaignID = null;
      String selectId = context.getParameter("selectedID");
      // With a period selected, the new period goes into that period's campaign; with a campaign
      // selected, into that campaign; any other prefix leaves campaignID null.
      if (selectId.startsWith("s:")) {
        ID spID = StringUtil.parseIDStringToCollection(CampaignSchedulingPeriodSelectionUtil.extractIDs(selectId, "s:")).iterator().next();
        SchedulingPeriod curSP = camManager.getSchedulingPeriodByID(spID);
        campaignID = curSP.getCampaignID();
      } else if (selectId.startsWith("c:")) {
        campaignID = StringUtil.parseIDStringToCollection(CampaignSchedulingPeriodSelectionUtil.extractIDs(selectId, "c:")).iterator().next();
      }
      
      sp.setCampaignID(campaignID);
      if (sp.getMaxPhantoms() == 0) {
        // 0 is treated as unlimited value and is represented by the value 9999
        sp.setMaxPhantoms(9999);
      }
      
      LocalDate start = sp.getStartTimeLocal();
      LocalDate end = sp.getEndTimeLocal();
      // The week count includes the end day: one day is added before dividing by a week in
      // milliseconds, truncating. For example start and end 27 days apart give (27 + 1) / 7 = 4
      // weeks, and 30 days apart give 31 / 7 = 4.
      long numberofWeeks = (end.getTime().getTime() - start.getTime().getTime()+86400000L) / 604800000L;
      // For a monthly campaign the count is instead the number of weeks getWeeksForMonthlySP
      // returns for the start date and week start day.
      if (isMonthly) {
        List<Pair<LocalDate, LocalDate>> localDates = SchedulingPeriodUtil.getWeeksForMonthlySP(start, model.getWeekStartDay());
        numberofWeeks = localDates.size();
      }
      if (selection == 0) {
        newID = doCreateAsEmpty(model, isMonthly, sp, camManager, campaignID, start, numberofWeeks);
      }
      else if (selection == 1) {
        newID = doCopyDataFromPreviousWeeks(context, model, bCopyEmployeeData, spModel, sp, campaignID, numberofWeeks);
      }
      else if (selection == 2) {
        newID = doCopyDataFromSelectPeriod(context, model, bCopyEmployeeData, spModel, sp, camManager, configManager);
      }
      else if (selection == 3) {
        CloneSPOptions copyFlags = new CloneSPOptions(bCopyEmployeeData, bCopyProjectData);
        newID = doCustomizeWeekSelection(context, model, copyFlags, spModel, sp, camManager, configManager, campaignID, numberofWeeks);
        }        
        // The cloning helpers return null after preparing the create page with an error, so
        // returning here keeps that page.
        if(newID == null){
          return;
        }
        
      // The new period's selection string combines the period and campaign IDs and is set on the
      // settings model, which leaves add mode.
      String newIDStr = CampaignSchedulingPeriodSelectionUtil.buildCompositeIDString(newID, campaignID);
        spModel.setSelectedID(newIDStr);
        spModel.setIsAddMode(false);

      CampaignSchedulingPeriodSelectionUtil.setSelectedAutoCachedCampaignSPID(context,
                                                                    campaignID, newID);
      //Value is stored in memory with unprefixed ID value      
      SelectionCacheUtil.setCampaignID(context, campaignID);
      // Both the campaign and the new period are recorded in the selection cache.
      SelectionCacheUtil.setSchedulingPeriodID(context, newID);
    } catch (Exception e) {
      spModel.handleUnableToLoadDataError(m_log, e);      
    }
    
    // Errors anywhere above are reported on the settings model, and the settings form is shown
    // with a refreshed selection.
    spModel.setRefreshSelection(true);
    prepareForNextPage(context, spModel, "formPage");
  }

  /**
   * Method to copy data from previous weeks when creating a new scheduling period for a campaign.
   * @param context
   * @param model
   * @param bCopyEmployeeData
   * @param spModel
   * @param sp The new scheduling period created
   * @param campaignID
   * @return the ID of the new scheduling period created
   * @throws Exception
   */
  private ID doCopyDataFromPreviousWeeks(RequestContext context, CampaignCreateSPPM model,
                                         boolean bCopyEmployeeData,
                                         CampaignSPSettingsPageModel spModel,
                                         SchedulingPeriod sp, ID campaignID, long numberofWeeks) throws Exception{
    // Copies hours from the block of weeks just before the new period: its local start and end
    // move back by numberofWeeks * 7 days, are converted from campaign local time to GMT, and the
    // campaign's hours records in that window are cloned into the new period.
    CampaignManager camManager = WfmManagerFactory.getCampaignManager(context.isInWhatIfMode());
    DBConfigManager configManager = BbmManagerFactory.getDBConfigManager(context.isInWhatIfMode());
    
    ID newID = null;
    LocalDate spStartLocal = new LocalDate(sp.getStartTimeLocal());
    LocalDate spEndLocal = new LocalDate(sp.getEndTimeLocal());
    // For example a 4-week period shifts 28 days back, so its source window is the 4 weeks just
    // before it; copies are shifted, so sp keeps its own dates.
    spStartLocal.add(Calendar.DAY_OF_YEAR, -(int)numberofWeeks*7);
    spEndLocal.add(Calendar.DAY_OF_YEAR, -(int)numberofWeeks*7);
    Campaign c = camManager.getCampaignByID(campaignID);
    Date spStart =  TimePeriodUtil.convertToGMTFromLocalDateTimeInTimeZone(spStartLocal, c.getTimeZone());
    Date spEnd =  TimePeriodUtil.convertToGMTFromLocalDateTimeInTimeZone(spEndLocal, c.getTimeZone());
    Collection<CampaignHOO> hoos = camManager.getCampaignHOOAssignments(campaignID, spStart, spEnd, false);
    try{
      newID = cloneSP(camManager, configManager, sp, hoos, new CloneSPOptions(bCopyEmployeeData), false, context.getLocaleContext(), spModel);
    } catch (BbmCloningConflictException e) {      
      // Only the first conflict decides the path: if it is not of type 16, messages for every
      // non-16 conflict are joined one per line and shown on the create page; if it is type 16 the
      // clone is retried with warnings ignored.
      Collection<BbmCloningConflict> conflicts = e.getConflicts();
      
      String str = "";      
      // conflicts of type 16 are ignored and the clone is retried ignoring warnings
      BbmCloningConflict conflicttest = conflicts.iterator().next();
      
      if(conflicttest.getConflictType() != 16){
          for(BbmCloningConflict conflict : conflicts){
            if(conflict.getConflictType() != 16){
          String stringMessage = getConflictMessage(conflict, context);
          if(stringMessage != null){
            str = str + stringMessage + "\n";
          }
            }
        }
        model.addPageMessage(3, str);
        prepareForNextPage(context, model, CAMPAIGN_CREATE_SP_PAGE);
        return null;
        }
      else if( conflicttest.getConflictType() == 16 ){
        // After the retry the create page is prepared with a message before the new ID is
        // returned; the other two cloning helpers return the ID without preparing a page.
        newID = cloneSP(camManager, configManager, sp, hoos, new CloneSPOptions(bCopyEmployeeData), true, context.getLocaleContext(), spModel);        
        model.addPageMessage(3, str);
        prepareForNextPage(context, model, CAMPAIGN_CREATE_SP_PAGE);
      }
    }  
    catch (Exception e) {      
      // Failures other than cloning conflicts are reported on the create model and the method
      // returns null.
      model.handleUnableToLoadDataError(m_log, e);      
      prepareForNextPage(context, model, CAMPAIGN_CREATE_SP_PAGE);
      return null;
    }  
    return newID;
  }

  /**
   * Method to copy data from a selected previous period when creating a new scheduling period for a campaign.
   * @param context
   * @param model
   * @param bCopyEmployeeData
   * @param spModel
   * @param sp The new scheduling period created
   * @param camManager
   * @param configManager
   * @return the ID of the new scheduling period created
   * @throws Exception 
   */
  private ID doCopyDataFromSelectPeriod(RequestContext context, CampaignCreateSPPM model,
                                        boolean bCopyEmployeeData,
                                        CampaignSPSettingsPageModel spModel,
                                        SchedulingPeriod sp, CampaignManager camManager,
                                        DBConfigManager configManager) throws Exception {
    // Copies hours from a period the user picked: its numeric ID comes from the
    // "campaigninitoptionscampaigncreateprevperiod" parameter, and all hours records of that
    // period are cloned into the new one.
    ID newID = null;
    String strId = 
      context.getParameter("campaigninitoptionscampaigncreateprevperiod");

    // A non-numeric value makes Integer.parseInt throw before the try below, so processAddSP's
    // handler reports it.
    ID sourceSpId = ID.fromInt(Integer.parseInt(strId));
    Collection<CampaignHOO> hoos =
      camManager.getCampaignHOOAssignmentsBySP(sourceSpId);

    try{
      newID =
          cloneSP(camManager, configManager, sp, hoos, new CloneSPOptions(bCopyEmployeeData), false,
                  context.getLocaleContext(), spModel);      
      
      } catch (BbmCloningConflictException e) {      
        // Same conflict rule as doCopyDataFromPreviousWeeks: the first conflict's type picks
        // between listing the non-16 messages and retrying with warnings ignored.
        Collection<BbmCloningConflict> conflicts = e.getConflicts();
        
        String str = "";      
        // conflicts of type 16 are ignored and the clone is retried ignoring warnings
        BbmCloningConflict conflicttest = conflicts.iterator().next();
        
        if(conflicttest.getConflictType() != 16){
            for(BbmCloningConflict conflict : conflicts){
              if(conflict.getConflictType() != 16){
            String stringMessage = getConflictMessage(conflict, context);
            if(stringMessage != null){
              str = str + stringMessage + "\n";
            }
              }
          }
          model.addPageMessage(3, str);
          prepareForNextPage(context, model, CAMPAIGN_CREATE_SP_PAGE);
          return null;
          }
        else if( conflicttest.getConflictType() == 16 ){
          newID = cloneSP(camManager, configManager, sp, hoos, new CloneSPOptions(bCopyEmployeeData), true, context.getLocaleContext(), spModel);        
          }
        }  
      catch (Exception e) {      
        model.handleUnableToLoadDataError(m_log, e);      
        prepareForNextPage(context, model, CAMPAIGN_CREATE_SP_PAGE);
        return null;
      }  
    return newID;
  }

  /**
   * Clones the hours records the user ticked, passed as an ID list in "selectedHooID", using the
   * form's employee and project copy flags; with nothing ticked it picks defaults from the
   * campaign's records within ten years either side of the new period's start.
   */
  private ID doCustomizeWeekSelection(RequestContext context,
                                      CampaignCreateSPPM model,
                                      CloneSPOptions copyFlags,
                                      CampaignSPSettingsPageModel spModel, 
                                      SchedulingPeriod sp, CampaignManager camManager,
                                      DBConfigManager configManager,
                                      ID campaignID, long numberofWeeks) throws Exception{
    ID newID = null;
    String strIDs = 
      context.getParameter("selectedHooID");
    List<CampaignHOO> hoos = new ArrayList<CampaignHOO>();

    // An empty string means no explicit choice; the parameter must be present.
    if (!(strIDs.equals(""))) {
      ArrayList<ID> ids = 
        (ArrayList<ID>)StringUtil.parseIDStringToCollection(strIDs);
      for (int i = 0 ; i < ids.size() ; i++) {
        CampaignHOO hoo = camManager.getCampaignHOOAssignmentByID(ids.get(i));
        hoos.add(hoo);
      }
    } else {
      ArrayList<CampaignHOO> totalHoos = getAllCampaignHOOAssignments(context, sp, campaignID);
      Campaign campaign = camManager.getCampaignByID(campaignID);
      // A monthly campaign matches each week of the new period to an earlier record covering the
      // same weekdays; a weekly campaign repeats the last record in the list once per week, so a
      // 4-week period gets it four times.
      if(campaign.isMonthly()) {
        hoos.addAll(getDefaultHoosForMonthlySp(sp, campaign, totalHoos));
      }
      else {
        CampaignHOO theLastHOO = totalHoos.get(totalHoos.size() - 1);
        for (int i = 0; i < numberofWeeks; i++) {
          hoos.add(theLastHOO);
        }
      }
    }                          
    // Conflict handling matches the other cloning helpers, and the retry keeps the same copy
    // flags.
    try{
      newID =
        cloneSP(camManager, configManager, sp, hoos, copyFlags, false,
                context.getLocaleContext(), spModel);      
      
      } catch (BbmCloningConflictException e) {      
        Collection<BbmCloningConflict> conflicts = e.getConflicts();
        
        String str = "";      
        // conflicts of type 16 are ignored and the clone is retried ignoring warnings
        BbmCloningConflict conflicttest = conflicts.iterator().next();
        
        if(conflicttest.getConflictType() != 16){
            for(BbmCloningConflict conflict : conflicts){
              if(conflict.getConflictType() != 16){
            String stringMessage = getConflictMessage(conflict, context);
            if(stringMessage != null){
              str = str + stringMessage + "\n";
            }
              }
          }
          model.addPageMessage(3, str);
          prepareForNextPage(context, model, CAMPAIGN_CREATE_SP_PAGE);
          return null;
          }
        else if( conflicttest.getConflictType() == 16 ){
          newID = cloneSP(camManager, configManager, sp, hoos, copyFlags, true,
                          context.getLocaleContext(), spModel);        
          }
        }  
      catch (Exception e) {      
        model.handleUnableToLoadDataError(m_log, e);      
        prepareForNextPage(context, model, CAMPAIGN_CREATE_SP_PAGE);
        return null;
      }  
    
    return newID;                                      
  }

  /**
   * Fetches the campaign's hours records from ten years before to ten years after the new period's
   * local start and returns them as a new mutable list.
   */
  protected ArrayList<CampaignHOO> getAllCampaignHOOAssignments(RequestContext  context, 
                                                                SchedulingPeriod sp, 
                                                                ID campaignID) throws RemoteException, 
                                                                                      BbmException {
    Calendar cal = Calendar.getInstance();
    cal.setTime(sp.getStartTimeLocal().getTime());
    // The same Calendar moves back 10 years and then forward 20, ending 10 years after the start.
    cal.add(Calendar.YEAR, -10);
    Date startDate = cal.getTime();
    cal.add(Calendar.YEAR, 20);
    Date endDate = cal.getTime();
    return new ArrayList<CampaignHOO>(CampaignModelHandler.getCampaignHOOAssignments(context,
                                                                                campaignID,
                                                                                startDate,
                                                                                endDate));
  }


  /**
   * Creates the period with no copied data, then adds one blank hours record per week: consecutive
   * 7-day weeks for a weekly campaign, or the monthly week split for a monthly one.
   */
  protected ID doCreateAsEmpty(CampaignCreateSPPM model,
                                  boolean isMonthly,
                                  SchedulingPeriod sp, 
                                  CampaignManager camManager, 
                                  ID campaignID, 
                                  LocalDate start, 
                                  long numberofWeeks) throws BbmCreateException, RemoteException {
    ID newID = null;
    newID = camManager.createSchedulingPeriod(sp);
    if(!isMonthly) {
      createCampaignHOOAssignmentsForWeeklySP(camManager, campaignID, newID, start, numberofWeeks);
    }
    else {
      createCampaignHOOAssignmentsForMonthlySP(camManager, campaignID, newID, start, model);
    }
    
    return newID;
  }
   
  
  /**
   * Adds numberofWeeks back-to-back weekly records from the period start; week i runs from start +
   * 7i days up to, but not including, start + 7(i+1) days. For example 3 weeks give day 0 to 7, 7
   * to 14 and 14 to 21; a count of zero adds nothing.
   */
  protected void createCampaignHOOAssignmentsForWeeklySP(CampaignManager camManager, 
                                                ID campaignID, 
                                                ID spID, 
                                                LocalDate spStartDate, 
                                                long numberofWeeks) throws BbmCreateException, RemoteException {  
    // A copy, so the caller's start date is not moved by the weekly add calls.
    LocalDate start = new LocalDate(spStartDate);          
                                                  
    for(int i=0; i<numberofWeeks; i++) {
      LocalDate spEnd = null;
      if(i!= 0) {
        start.add(Calendar.DAY_OF_YEAR,7);
      }
      spEnd = new LocalDate(start);
      spEnd.add(Calendar.DAY_OF_YEAR,7);
            
      createCampaignHOOAssignment(camManager, campaignID, spID, start, spEnd);      
    }    
  }
  
  protected void createCampaignHOOAssignmentsForMonthlySP(CampaignManager camManager, 
                                                ID campaignID, 
                                                ID spID, 
                                                LocalDate spStartDate, 
                                                CampaignCreateSPPM model) throws BbmCreateException, RemoteException {
    List<Pair<LocalDate,LocalDate>> localDates = 
      SchedulingPeriodUtil.getWeeksForMonthlySP(spStartDate, model.getWeekStartDay());
    
    for (Pair<LocalDate,LocalDate> datePair : localDates) {
      LocalDate start = datePair.getFirst();
      LocalDate end = datePair.getSecond();
      // Each pair's end is inclusive, so one day is added to make the exclusive end a record uses;
      // the pair's end date is changed in place.
      end.add(Calendar.DATE, 1);
      createCampaignHOOAssignment(camManager, campaignID, spID, start, end);
    }
  }


  /**
   * Builds an hours record for one period week with all seven days inactive, linked to the
   * campaign and the period, and stores it; the end date is exclusive.
   */
  protected void createCampaignHOOAssignment(CampaignManager camManager,
                                             ID campaignID, ID spID, LocalDate start, LocalDate end) throws BbmCreateException,
                                                                                    RemoteException {
    CampaignHOO cpnHOO = new CampaignHOO();

    cpnHOO.setCampaignID(campaignID);
    cpnHOO.setSPID(spID);
    cpnHOO.setActive((short) Calendar.SUNDAY, false);
    cpnHOO.setActive((short) Calendar.MONDAY, false);
    cpnHOO.setActive((short) Calendar.TUESDAY, false);
    cpnHOO.setActive((short) Calendar.WEDNESDAY, false);
    cpnHOO.setActive((short) Calendar.THURSDAY, false);
    cpnHOO.setActive((short) Calendar.FRIDAY, false);
    cpnHOO.setActive((short) Calendar.SATURDAY, false);

    cpnHOO.setStartTimeLocal(start);
    cpnHOO.setEndTimeLocal(end);

    camManager.createCampaignHOOAssignment(cpnHOO);
  }

  /*
   * Get error message by the conflictType.
   * Conflict types without a specific message fall back to the conflict's own message.
   */
  protected String getConflictMessage(BbmCloningConflict conflict, RequestContext context ){
    // search by conflict type    
    String stringVerticalized = null;
    // Type 1 lists the conflicting names, joined with ", ", inside a formatted message; types 4
    // and 8 use fixed messages. All three come from the same resource bundle, passed through the
    // verticalization manager for the request's localizer.
    if(conflict.getConflictType() == 1){
      Object params = StringUtils.join(conflict.getNames().toArray(new String[conflict.getNames().size()]), ", ");
      ResourceBundle bundle = ResourceBundle.getBundle("com.obritix.ejb.bbm.l10n.BbmEjbBundle");
      stringVerticalized = context.getSystemManagerFactory().getVerticalizationManager().getFormattedVerticalizedString(context.getLocalizer(), bundle,
                     "CLONE_CONFLICT_QUEUES_IN_OTHER_CAMPAIGN", new Object[]{params});
      }
    else if(conflict.getConflictType() == 4){
      ResourceBundle bundle = ResourceBundle.getBundle("com.obritix.ejb.bbm.l10n.BbmEjbBundle");
      stringVerticalized = context.getSystemManagerFactory().getVerticalizationManager().getVerticalizedString(context.getLocalizer(), bundle,
                     "CLONE_CONFLICT_QUEUES_DONT_MATCH");
    }else if(conflict.getConflictType() == 8){
      ResourceBundle bundle = ResourceBundle.getBundle("com.obritix.ejb.bbm.l10n.BbmEjbBundle");
      stringVerticalized = context.getSystemManagerFactory().getVerticalizationManager().getVerticalizedString(context.getLocalizer(), bundle,
                     "CLONE_CONFLICT_SKILLBASED_DOESNT_MATCH");
    }
    if(stringVerticalized!=null){
      return stringVerticalized;
    }
    else{
      return conflict.getMessage();
      }
  }

  /**
   * Re-renders the create form from the submitted values, so the form can change without creating
   * anything.
   */
  protected void precessRefreshCreateSP(RequestContext context) {
    CampaignCreateSPPM model = new CampaignCreateSPPM(context);
    model.extractParameters(context.getRequest());
    prepareForNextPage(context, model, CAMPAIGN_CREATE_SP_PAGE);
  }

  /**
   * Re-renders the scheduling-period form from the submitted values without saving anything.
   */
  protected void processRefreshHOO(RequestContext context) {
    CampaignSPSettingsPageModel model = new CampaignSPSettingsPageModel(context);
    model.extractParameters(context.getRequest());
    prepareForNextPage(context, model, "formPage");
  }

  /**
   * Clones a period inside its own user transaction: the clone commits or rolls back as a unit,
   * and after rollback the original exception, including a BbmCloningConflictException the callers
   * catch, is rethrown. The template clone that follows runs after commit, so its failure only
   * adds a warning and the new ID is still returned.
   */
  private ID cloneSP(CampaignManager campaignManager, DBConfigManager configManager, SchedulingPeriod origSP, Collection<CampaignHOO> newHOOs, CloneSPOptions copyFlags, boolean bIgnoreWarnings, LocaleContext localeCtx, CampaignSPSettingsPageModel model) throws Exception {  
    ID newID;
    // change the user transaction timeout for SP cloning
    Context c = new InitialContext();
    UserTransaction ut = (UserTransaction)c.lookup("java:comp/UserTransaction");
      
    // Timeout in seconds; a configured value replaces 1200 only if it lies between 120 and 6000
    // inclusive. For example 60 or 7200 leave 1200, while 3000 is used as is.
    int clonetimeout = 1200; //timeout set to 20min by default
    int nUserTransactionTimeOut = 0;
    try { 
      nUserTransactionTimeOut = configManager.getIntValue("obritix/clonesp/usertransactiontimeout");
      if( nUserTransactionTimeOut != 0 && nUserTransactionTimeOut >= 120 && nUserTransactionTimeOut <= 6000) {
        // do not allow very low values for timeout and do not allow values larger than 100min
        clonetimeout = nUserTransactionTimeOut;
      }
    } catch (Exception e) {
    //no issue if failed to retrieve the user transaction timeout from DBConfig
      m_log.debug("Error when retrieving transaction timeout for Clone SP operation", e);
    }
    // The timeout is set before begin, so it applies to the transaction started on the next line.
    ut.setTransactionTimeout(clonetimeout);
    ut.begin();
      
    try {
      newID = campaignManager.cloneSchedulingPeriod(origSP, newHOOs, copyFlags, bIgnoreWarnings, localeCtx);
      ut.commit();
    } catch (Exception ex) {
      ut.rollback();
      throw ex;
    }
    try{
    //cloning lsgTemplate for new SP
    campaignManager.cloneLSGTemplateForNewSP(newID, newHOOs);
    } catch (Exception e) {
      //if error occurs after clone SP done, we will add warning and SP will be saved
      m_log.error("Error occurred cloning LSG Template for new SP with ID " + newID.toString(), e);
      model.addPageMessage(2, model.getLocalizer().i18n(model.getResourceBundle(),"LSG_CLONE_FAILED"));
    }
    return newID;
  }

  /**
   * Find the previous HOOs{@link CampaignHOO} that match the exact week pattern for the target Monthly SP.
   * @param sp
   * @param campaign
   * @param allCampaignHoos
   * @return the matching HOOs, one per week of the SP where a match was found
   * @throws BbmCreateException
   * @throws RemoteException
   */
  static List<CampaignHOO> getDefaultHoosForMonthlySp(SchedulingPeriod sp, Campaign campaign, List<CampaignHOO> allCampaignHoos) throws BbmCreateException, RemoteException {
    // For each week of a monthly period, takes the set of weekdays it covers and scans the
    // campaign's records from the last backwards, picking the first whose weekdays include all of
    // them. A week with no covering record adds nothing, so the result can be shorter than the
    // week count.
    List<Pair<LocalDate, LocalDate>> spWeeks = SchedulingPeriodUtil.getWeeksForMonthlySP(sp.getStartTimeLocal(), SchedulingPeriodUtil.getWeekStartDay(campaign).getCalendarConstant());
    List<CampaignHOO> retVal = new ArrayList<CampaignHOO>(spWeeks.size());
    for (Pair<LocalDate, LocalDate> spWeek : spWeeks) {
      Set<Integer> daysOfWeekInTarget = getDaysOfWeekWithin(spWeek.getFirst(), spWeek.getSecond());
      for (int i = allCampaignHoos.size() - 1; i >=0; i--) {
        CampaignHOO potentialSourceHOO = allCampaignHoos.get(i);
        // A copy, so shifting the end does not change the record itself.
        LocalDate adjustedHooEnd = new LocalDate(potentialSourceHOO.getEndTimeLocal());
        /*
         * The end time of a HOO should be exclusive like a Java date range (the exact time of end-date is excluded,
         * which force "28 Feb to 1 Mar" to actually target the day of week for 28th Feb , not for 1st Mar).
         * Therefore, the hoo's end date must be shifted one day to the left, so it won't count the date
         * where it starts the next period.
         */
        adjustedHooEnd.add(Calendar.DAY_OF_YEAR, -1);
        Set<Integer> daysOfWeekInSource = getDaysOfWeekWithin(potentialSourceHOO.getStartTimeLocal(), adjustedHooEnd);
        // containsAll lets a longer source cover a partial target week; for example a target week
        // running Wednesday to Saturday matches any record whose days include those four.
        if(daysOfWeekInSource.containsAll(daysOfWeekInTarget)) {
          retVal.add(potentialSourceHOO);
          break;
        }
      }
    }
    return retVal;
  }

  /**
   * @param start start day
   * @param end end day, <b>inclusive</b>
   * @return A {@code Set<Integer>} containing the incremental range
   * between {@code start} and {@code end}, beginning with the
   * {@code start}'s day and ending with {@code end}'s day modularly (in terms of days of the week).
   * In other words, this method is semantically akin to a "modular range" beginning inclusively with {@code start}, 
   * and ending inclusively with {@code end}.
   */
  static Set<Integer> getDaysOfWeekWithin(LocalDate start, LocalDate end) {
    // Walks day numbers from the start's weekday to the end's, wrapping from Saturday (7) back to
    // Sunday (1) when the counter reaches MAX_DAY_OF_WEEK_ORDINAL. For example Friday (6) to
    // Monday (2) gives {6, 7, 1, 2}, and equal weekdays give a one-element set.
    int startDayOfWeek = start.get(Calendar.DAY_OF_WEEK);
    int endDayOfWeek = end.get(Calendar.DAY_OF_WEEK);
    int curDayOfWeek = startDayOfWeek;
    
    Set<Integer> daysOfWeekSet = new HashSet<Integer>();
    
    while (curDayOfWeek != endDayOfWeek) {
      daysOfWeekSet.add(curDayOfWeek);
      curDayOfWeek++;
      if (curDayOfWeek == MAX_DAY_OF_WEEK_ORDINAL) {
        curDayOfWeek = 1; //Sunday
      }
    }
    // The end day is added after the loop, which makes the range inclusive at both ends.
    daysOfWeekSet.add(curDayOfWeek);
    
    return daysOfWeekSet;
  }
  
}
