/*
 * Static helpers behind the Pulse web pages: they pick the tracking view and scheduling period for
 * a request, fetch trace cubes, list the queues a user or campaign can see, and save history,
 * re-forecasts, trend configs and notes. Work is delegated to the campaign, workload and
 * organization model handlers or to managers from WfmManagerFactory. The private manager getters
 * pass context.isInWhatIfMode(), so each call reaches the manager for the request's mode. No
 * instance state exists; the only shared values are the view-index constants and the log category.
 * A typical read path resolves a view with getTrackingView, then passes it with a campaign, media
 * or queue set and a date range to getCubeMaps.
 */
package com.obritix.web.fs.pulse;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.BbmEJBCreateException;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.campaign.ejb.CampaignManager;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.campaign.model.CampaignHOO;
import com.obritix.ejb.bbm.campaign.model.CampaignHOOPeriod;
import com.obritix.ejb.bbm.campaign.model.CampaignQueue;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.pulse.ejb.TrackingManager;
import com.obritix.ejb.bbm.pulse.model.HistoryTrackingView;
import com.obritix.ejb.bbm.pulse.model.PulseNoteBO;
import com.obritix.ejb.bbm.pulse.model.TrackingView;
import com.obritix.ejb.bbm.pulse.model.TrendingConfig;
import com.obritix.ejb.bbm.pulse.util.PulseUtil;
import com.obritix.ejb.bbm.timeseries.ejb.TimeSeriesManager;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.obritix.ejb.bbm.workload.model.Media;
import com.obritix.ejb.bbm.workload.model.Queue;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.web.bbm.campaign.CampaignModelHandler;
import com.obritix.web.bbm.organization.OrganizationModelHandler;
import com.obritix.web.bbm.workload.WorkloadModelHandler;
import com.obritix.web.core.base.ModelHandler;
import com.obritix.web.fs.Log;
import com.calbeno.ejb.wfm.WfmManagerFactory;
import com.fenlevo.ejb.core.security.model.User;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.KeyDisplayPair;
import com.fenlevo.web.uif.util.RangeValuePair;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Holds only static methods. Callers reach them through the class and never need an instance or
 * any call order beyond passing a RequestContext whose user is set.
 */
public class PulseModelHandler extends ModelHandler {

   // The 3 types of views that a user may have.
   static final int VIEW_PUBLIC = 0;
   /**
    * These constants index the three-element array that getUserViews returns, so the values 0, 1
    * and 2 must stay distinct and below 3.
    */
   static final int VIEW_PUBLIC_RO = 1;
   static final int VIEW_PRIVATE = 2;

   private static Category cat = Log
         .initCategory(PulseModelHandler.class.getName());

   /*
    * General Pulse methods
    */
   private static TrackingManager getPulseTrackingManager(RequestContext context)
         throws Exception {
      // The what-if flag from the request decides which tracking manager backs every Pulse call
      // made through this helper.
      return WfmManagerFactory.getPulseTrackingManager(context.isInWhatIfMode());
   }

   private static TimeSeriesManager getTimeSeriesManager(RequestContext context)
         throws Exception {
      // Uses the same what-if switch as the tracking manager, so re-forecasts and history saves go
      // to the store matching the request's mode.
      return WfmManagerFactory.getTimeSeriesManager(context.isInWhatIfMode());
   }

   static Campaign getCampaign(
         RequestContext context, ID campID) throws Exception {
      return CampaignModelHandler.getCampaign(context, campID);
   }

   static Media getMedia(
         RequestContext context, ID mediaID) throws Exception {
      return WorkloadModelHandler.getMedia(context, mediaID);
   }

   static Collection getQueuesByIDs(RequestContext context, Collection queueIDs)
         throws Exception {
      return WorkloadModelHandler.getQueuesByIDs(context, queueIDs);
   }

   static Queue getQueueByID(
         RequestContext context, ID queueID) throws Exception {
      return WorkloadModelHandler.getQueueByID(context, queueID);
   }

   static Collection getAllQueues(RequestContext context) throws Exception {
      return WorkloadModelHandler.getAllQueues(context);
   }

   static Collection getScopedQueues(RequestContext context) throws Exception {
      return getScopedQueues(context, false);
   }

   /**
    * Merges the queues on the user's campaigns with the queues of the user's organizations and
    * their ancestors into a HashSet. A queue reached both ways is kept once, as judged by its
    * equals and hashCode.
    */
   static Collection getScopedQueues(RequestContext context,
         boolean includeScopedOrgs) throws Exception {
      HashSet qSet = new HashSet();
      qSet.addAll(CampaignModelHandler.getQueuesAssignedToCampaignsForUser(
            context, context.getUser(), null, null));
      qSet.addAll(getQueuesAssignedToOrganizationsForUser(context, context
            .getUser()));
      return qSet;
   }

   /**
    * Differs from getScopedQueues only in the organization part, which covers orgs in the user's
    * scope without their ancestors.
    */
   static Collection getEditableQueues(RequestContext context,
         boolean includeScopedOrgs) throws Exception {
      HashSet qSet = new HashSet();
      qSet.addAll(CampaignModelHandler.getQueuesAssignedToCampaignsForUser(
            context, context.getUser(), null, null));
      qSet.addAll(getEditableQueuesAssignedToOrgsForUser(context, context
            .getUser()));
      return qSet;
   }

   /**
    * Walks every organization in the user's scope plus its ancestors and appends each one's queues
    * to a list. A queue under two of these orgs appears twice. A null or empty org collection
    * yields an empty list. The orgs are read for context.getUser().
    */
   static Collection getQueuesAssignedToOrganizationsForUser(RequestContext context,
         User user) throws RemoteException, BbmException {
      ArrayList queueCollection = new ArrayList();
      Collection orgIDs = (Collection)OrganizationModelHandler
            .getAllOrgsInUserScopePlusAncestors(context, context.getUser());
      if (orgIDs != null && orgIDs.size() > 0) {
         Iterator iter = orgIDs.iterator();
         Organization orgID = null;
         while (iter.hasNext()) {
            orgID = (Organization)iter.next();
            Collection result = WorkloadModelHandler
                  .getQueuesByOrgID(context, orgID.getID());
            queueCollection.addAll(result);
         }
      }
      return queueCollection;
   }

   /**
    * Same loop as getQueuesAssignedToOrganizationsForUser, but over orgs in scope only, without
    * ancestors, so the result can be smaller.
    */
   static Collection getEditableQueuesAssignedToOrgsForUser(RequestContext context,
         User user) throws RemoteException, BbmException {
      ArrayList queueCollection = new ArrayList();
      Collection orgIDs = (Collection)OrganizationModelHandler
            .getAllOrgsInUserScope(context, context.getUser());
      if (orgIDs != null && orgIDs.size() > 0) {
         Iterator iter = orgIDs.iterator();
         Organization orgID = null;
         while (iter.hasNext()) {
            orgID = (Organization)iter.next();
            Collection result = WorkloadModelHandler
                  .getQueuesByOrgID(context, orgID.getID());
            queueCollection.addAll(result);
         }
      }
      return queueCollection;
   }

   /**
    * Never returns null and never throws from the manager lookup. A null viewID means the user's
    * history view, with HistoryTrackingView's default when none is stored or the lookup fails. Any
    * other ID falls back to TrackingView's default when the lookup fails or finds nothing.
    */
   static TrackingView getTrackingView(RequestContext context, ID viewID)
         throws Exception {
      // No view given: use the user's history view, or the default one.
      if (null == viewID) {
         ID userID = context.getUser().getID();
         try {
            TrackingView view = getPulseTrackingManager(context)
                  .getHistoryTrackingViewByUserID(userID);
            return ((null == view) ? HistoryTrackingView.getDefaultView() : view);
         } catch (Exception ex) {
            return HistoryTrackingView.getDefaultView();
         }
      }

      // Look up the given view, falling back to the default view.
      try {
         // The invalid-ID marker short-circuits to the default view without a manager call.
         if (viewID.equals(TrackingView.INVALID_VIEW_ID)) {
            return TrackingView.getDefaultView();
         }
         TrackingView view = getPulseTrackingManager(context).getTrackingViewByID(
               viewID);
         return ((null == view) ? TrackingView.getDefaultView() : view);
      } catch (Exception ex) {
         return TrackingView.getDefaultView();
      }
   }

   static SchedulingPeriod getSP(RequestContext context, ID spID) throws Exception {
      return CampaignModelHandler.getSchedPeriod(context, spID);
   }

   /**
    * Exact matching is needed. A period counts only if both its start and end equal the given
    * dates, and the first such period wins. If none matches, null is returned. If either date is
    * missing, the most recent period is used instead.
    */
   static ID getSPID(RequestContext context, ID campaignID, Date startDate,
         Date endDate) throws Exception {
      if (null == startDate || null == endDate) {
         return getMostRecentSPID(context, campaignID);
      }

      Collection colSP = CampaignModelHandler.getSchedulingPeriods(context,
            campaignID, startDate, endDate);
      Iterator spIter = colSP.iterator();
      while (spIter.hasNext()) {
         SchedulingPeriod sp = (SchedulingPeriod)spIter.next();
         if ((sp.getStartTime().equals(startDate))
               && (sp.getEndTime().equals(endDate))) {
            return sp.getID();
         }
      }
      return null;
   }

   /**
    * Asks for periods overlapping a one-minute window (60000 ms) from startDate and returns the
    * first one listed. With several overlaps, the choice rests on the collection's order. A null
    * start gives null.
    */
   static ID getIntersectingSPID(RequestContext context, ID campaignID, Date startDate)
         throws Exception {
      if (null == startDate) {
         return null;
      }

      Collection colSP = CampaignModelHandler.getSchedulingPeriods(context,
            campaignID, startDate, new Date(startDate.getTime() + 60000));
      Iterator spIter = colSP.iterator();
      if (spIter.hasNext()) {
         SchedulingPeriod sp = (SchedulingPeriod)spIter.next();
         return sp.getID();
      }
      return null;
   }

   /**
    * Chooses one period from a window ten years either side of now, preferring past-started
    * periods over future ones. A period that started before now counts as past even if it is still
    * running, so the current period is normally chosen. Among past periods the greatest under
    * SchedulingPeriod.compareTo wins, and among future ones the least. Null means the campaign has
    * no periods in the window.
    */
   static ID getMostRecentSPID(RequestContext context, ID campaignID) throws Exception {
      // The calendar uses the default time zone; adding -10 then +20 years gives an end date
      // twenty years after the start.
      Calendar cal = Calendar.getInstance();
      cal.setTime(new java.util.Date());
      // Search ten years back and ten years ahead.
      cal.add(Calendar.YEAR, -10);
      Date startDate = cal.getTime();
      cal.add(Calendar.YEAR, 20);
      Date endDate = cal.getTime();

      Collection colSP = CampaignModelHandler.getSchedulingPeriods(context,
            campaignID, startDate, endDate);
      SchedulingPeriod recentSPFuture = null;
      SchedulingPeriod recentSPPast = null;
      Date now = new Date();

      Iterator spIter = colSP.iterator();
      while (spIter.hasNext()) {
         SchedulingPeriod sp = (SchedulingPeriod)spIter.next();
         Date spStart = sp.getStartTime();
         Date spEnd = sp.getEndTime();

         // For a period starting before now, the first branch applies. For one starting at or
         // after now and ending after now, the second applies. The final branch is reached only
         // when the period starts no earlier and ends no later than now, and it returns that
         // period at once.
         if (now.after(spStart)) {
            if (recentSPPast == null || recentSPPast.compareTo(sp) < 0)
               recentSPPast = sp;
         }
         else if (now.before(spEnd)) {
            if (recentSPFuture == null || recentSPFuture.compareTo(sp) > 0)
               recentSPFuture = sp;
         }
         else {
            return sp.getID();
         }
      }

      if (recentSPPast != null)
         return recentSPPast.getID();
      if (recentSPFuture != null)
         return recentSPFuture.getID();
      else
         return null;
   }

   static TrendingConfig getTrendingConfig(RequestContext context, ID spID)
         throws Exception {
      return getPulseTrackingManager(context).getTrendingConfigBySP(spID);
   }

   /**
    * No null check on the period; an unknown spID fails when its times are read.
    */
   static RangeValuePair getSPDates(RequestContext context, ID spID) throws Exception {
      SchedulingPeriod sp = CampaignModelHandler
            .getSchedulingPeriodByID(context, spID);
      return new RangeValuePair(sp.getStartTime(), sp.getEndTime());
   }

   /**
    * Requires a non-null endDate, and a non-null startDate when viewID is given. The end is pulled
    * back one minute, so an end at 00:00 becomes 23:59 of the day before. Dependent lines are
    * added to the view only for an explicit viewID, with isCurWeek true when now lies in
    * [startDate, endDate] inclusive.
    */
   static HashMap getCubeMaps(RequestContext context, ID campaignID, ID mediaID,
         Collection queueIDs, ID viewID, Date startDate, Date endDate) throws Exception {
      HashMap returnMap = null;
      // Subtract a minute so the day won't advance.
      Date adjustedEndDate = new Date(endDate.getTime() - 60000);
      TrackingView view = getTrackingView(context, viewID);
      if (null != viewID) {
         Date now = new Date();
         boolean isCurWeek = !now.before(startDate) && !now.after(endDate);
         PulseUtil.addDependentLinesToView(view, isCurWeek);
      }

      // No queues and no campaign or media gives an empty map. No queues with a campaign or media
      // gives combined cubes. Otherwise the manager returns cubes for the listed queues.
      if (queueIDs == null || queueIDs.size() == 0) {
         if (campaignID == null && mediaID == null) {
            return new HashMap();
         }

         returnMap = getPulseTrackingManager(context).getCombineTraceCubesByTrackingView(
               view, campaignID, mediaID, startDate, adjustedEndDate);
      }
      else {
         returnMap = getPulseTrackingManager(context).getTraceCubesByTrackingView(view,
               campaignID, queueIDs, startDate, adjustedEndDate);
      }
      return returnMap;
   }

   /**
    * Splits the user's views into three lists of KeyDisplayPair (ID, name). A global view owned by
    * the user goes to VIEW_PUBLIC. A global view owned by someone else goes to VIEW_PUBLIC_RO.
    * Every non-global view goes to VIEW_PRIVATE, regardless of owner.
    */
   static Collection[] getUserViews(RequestContext context) throws Exception {
      ID userID = context.getUser().getID();
      ArrayList viewPublic = new ArrayList();
      ArrayList viewPublic_ro = new ArrayList();
      ArrayList viewPrivate = new ArrayList();

      Collection allViews = getPulseTrackingManager(context).getTrackingViews(userID);
      Iterator viewIter = allViews.iterator();
      while (viewIter.hasNext()) {
         TrackingView view = (TrackingView)viewIter.next();
         KeyDisplayPair pair = new KeyDisplayPair(view.getID(), view.getViewName());

         // Deal with global views.
         if (view.isGlobal()) {
            if (view.getUserID().equals(userID)) {
               // Owner.
               viewPublic.add(pair);
            }
            else {
               // Not Owner.
               viewPublic_ro.add(pair);
            }
         }
         else {
            viewPrivate.add(pair);
         }
      }

      // Build and return views.
      ArrayList[] ret = new ArrayList[3];
      ret[VIEW_PUBLIC] = viewPublic;
      ret[VIEW_PUBLIC_RO] = viewPublic_ro;
      ret[VIEW_PRIVATE] = viewPrivate;
      return ret;
   }

   /**
    * A null collection from the manager becomes Collections.EMPTY_LIST, which is immutable, so
    * callers must not add to the result.
    */
   static Collection getInvisibleViewNames(RequestContext context) throws Exception {
      ID userID = context.getUser().getID();
      Collection views = getPulseTrackingManager(context).getInvisibleTrackingViews(
            userID);

      if (views == null) {
         return Collections.EMPTY_LIST;
      }

      ArrayList viewNames = new ArrayList(views.size());
      Iterator viewIter = views.iterator();
      while (viewIter.hasNext()) {
         TrackingView view = (TrackingView)viewIter.next();
         viewNames.add(view.getViewName());
      }
      return viewNames;
   }

   /**
    * Re-reads the new view through getTrackingView, so the caller gets the stored form. If
    * creation returns a null ID, the user's history view or the default view comes back instead.
    */
   static TrackingView createView(RequestContext context, TrackingView view)
         throws Exception {
      ID viewID = getPulseTrackingManager(context).createTrackingView(view);
      return getTrackingView(context, viewID);
   }

   static void editView(RequestContext context, TrackingView view) throws Exception {
      getPulseTrackingManager(context).updateTrackingView(view);
   }

   static void deleteView(RequestContext context, ID viewID) throws Exception {
      getPulseTrackingManager(context).removeTrackingView(viewID);
   }

   /**
    * A config without an ID is created, and one with an ID is updated. The result is re-read by
    * scheduling period, so it reflects what was stored rather than the argument itself.
    */
   static TrendingConfig saveTrendConfig(RequestContext context, TrendingConfig config)
         throws Exception {
      if (config.getID() == null) {
         getPulseTrackingManager(context).createTrendingConfig(config);
      }
      else {
         getPulseTrackingManager(context).updateTrendingConfig(config);
      }
      return getTrendingConfig(context, config.getSPID());
   }

   /**
    * The re-forecast is stamped with the server's current time, not a time supplied by the caller.
    */
   static ID reForecast(RequestContext context, ID spID, HashMap cubeMap, String desc)
         throws Exception {
      TimeSeriesManager manager = getTimeSeriesManager(context);
      return manager.saveReForecast(spID, cubeMap, desc, new java.util.Date());
   }

   /**
    * Each map value must be a TraceCube array with at least one element. Only the element at index
    * 0 is saved for each queue key; later elements are ignored.
    */
   static void saveHistory(RequestContext context, HashMap cubeMaps) throws Exception {
      TimeSeriesManager manager = getTimeSeriesManager(context);

      Iterator qIter = cubeMaps.keySet().iterator();
      while (qIter.hasNext()) {
         ID qID = (ID)qIter.next();
         TraceCube[] cubes = (TraceCube[])cubeMaps.get(qID);
         manager.createTimeSeriesInCube(cubes[0]);
      }
   }

   /**
    * Saves all chunks in one manager call, unlike the map overload, which makes one call per key.
    */
   static void saveHistory(RequestContext context, Collection traceChunks)
         throws Exception {
      TimeSeriesManager manager = getTimeSeriesManager(context);
      manager.createTimeSeriesInChunks(traceChunks);
   }

   /**
    * A null campaign means every queue's ID, and the dates are then ignored. Otherwise the
    * campaign handler filters by the date range, with true passed as its last argument.
    */
   static Collection getAvailableQueueIDs(RequestContext context, ID campaignID,
         Date startDate, Date endDate) throws Exception {
      if (null == campaignID) {
         ArrayList list = new ArrayList();

         Collection queues = WorkloadModelHandler.getAllQueues(context);
         Iterator queueIter = queues.iterator();
         while (queueIter.hasNext()) {
            Queue queue = (Queue)queueIter.next();
            list.add(queue.getID());
         }
         return list;
      }

      return CampaignModelHandler.getQueueIDsAssignedToCampaign(context,
            campaignID, startDate, endDate, true);
   }

   /**
    * Mirrors getAvailableQueueIDs but returns queue objects, with the same null-campaign rule.
    */
   static Collection getAvailableQueues(RequestContext context, ID campaignID,
         Date startDate, Date endDate) throws Exception {
      if (null == campaignID) {

         return WorkloadModelHandler.getAllQueues(context);
      }

      return CampaignModelHandler.getQueuesAssignedToCampaign(context, campaignID,
            startDate, endDate, true);
   }

   static Collection getQueueCampaignAssignments(RequestContext context, ID queueID,
         Date startDate, Date endDate) throws Exception {
      return CampaignModelHandler.getQueueCampaignAssignments(context,
            queueID, startDate, endDate);
   }

   /**
    * Uses the same ten-year window as getMostRecentSPID and returns one RangeValuePair of start
    * and end per period. A null campaign or a null collection gives the immutable empty list.
    */
   static Collection getSchedulingPeriods(RequestContext context, ID campaignID)
         throws Exception {
      if (null != campaignID) {
         Calendar cal = Calendar.getInstance();
         cal.setTime(new java.util.Date());
         // Search ten years back and ten years ahead.
         cal.add(Calendar.YEAR, -10);
         Date startDate = cal.getTime();
         cal.add(Calendar.YEAR, 20);
         Date endDate = cal.getTime();

         Collection colSP = CampaignModelHandler.getSchedulingPeriods(context,
               campaignID, startDate, endDate);
         if (null != colSP) {
            ArrayList spDates = new ArrayList();
            Iterator colSpIt = colSP.iterator();
            while (colSpIt.hasNext()) {
               SchedulingPeriod sp = (SchedulingPeriod)colSpIt.next();
               spDates.add(new RangeValuePair(sp.getStartTime(), sp.getEndTime()));
            }
            return spDates;
         }
      }
      return Collections.EMPTY_LIST;
   }

   /**
    * Always uses the non-what-if campaign manager, since no request context is passed. It builds a
    * CampaignHOOPeriod from the campaign's time zone and its HOO assignments in [start, end]. It
    * returns that object's getClosePeriods result for the same range.
    */
   static Collection getCampaignHOO(ID campaignID, Date start, Date end) throws Exception {
      CampaignManager campaignManager = WfmManagerFactory.getCampaignManager(false);

      Campaign cpg = campaignManager
            .getCampaignByID(campaignID);

      Collection<CampaignHOO> cpgHOOCol = campaignManager.getCampaignHOOAssignments(
            campaignID, start, end);

      CampaignHOOPeriod cpgPeriod = new CampaignHOOPeriod(start, end, cpg.getTimeZone(),
            cpgHOOCol);
      Collection mergedClosedPeriod = cpgPeriod.getClosePeriods(start, end);

      return mergedClosedPeriod;
   }

   /**
    * Returns true only when the manager lists at least one sub-campaign ID. A null ID, no
    * children, or one of the three caught exceptions gives false. Other runtime exceptions still
    * propagate.
    */
   static boolean isCampaignDistributed(ID campaignID) {
      if (null == campaignID) {
         return false;
      }

      try {
         CampaignManager campaignManager = WfmManagerFactory.getCampaignManager(false);
         Collection children = campaignManager.getSubCampaignIDs(campaignID);
         if (null != children && children.size() > 0) {
            return true;
         }
      } catch (BbmEJBCreateException e) {
         return false;
      } catch (BbmFinderException ex) {
         return false;
      } catch (RemoteException ex) {
         return false;
      }

      return false;
   }

   /**
    * Returns an empty list when the campaign or either date is null. A non-null media ID narrows
    * the assignments to that media. Duplicate queue IDs from several assignments are kept.
    */
   static Collection getQueueIdsAttachedToCampaignMedia(ID campaignID, ID mediaID,
         Date start, Date end) throws Exception {
      ArrayList queueIdsCol = new ArrayList();
      if (null == campaignID || null == start || null == end) {
         return queueIdsCol;
      }

      CampaignManager campaignManager = WfmManagerFactory.getCampaignManager(false);

      Collection queueAssignments = null;
      if (null != mediaID)
         queueAssignments = campaignManager.getCampaignQueueAssignments(campaignID,
               mediaID, start, end);
      else
         queueAssignments = campaignManager.getCampaignQueueAssignments(campaignID,
               start, end);

      if (null != queueAssignments) {
         Iterator it = queueAssignments.iterator();
         while (it.hasNext()) {
            CampaignQueue cq = (CampaignQueue)it.next();
            ID qID = cq.getQueueID();
            queueIdsCol.add(qID);
         }
      }

      return queueIdsCol;
   }

   /**
    * Resolves the IDs through the workload handler, so its empty-list results apply here too.
    */
   static Collection getQueuesAttachedToCampaignMedia(RequestContext context,
         ID campaignID, ID mediaID, Date start, Date end) throws Exception {
      return getQueuesByIDs(context, getQueueIdsAttachedToCampaignMedia(campaignID,
            mediaID, start, end));
   }

   /**
    * Reads notes for the given queues and time span from the tracking manager of the request's
    * mode.
    */
   static Collection getPulseNotes(RequestContext context, Collection queueIds,
         Date starttime, Date endtime) throws Exception {
      return getPulseTrackingManager(context).getPulseNotes(queueIds, starttime, endtime);
   }

   /**
    * The note methods below each pass straight to the tracking manager for the request's mode; the
    * plural and single forms differ only in taking a collection or one PulseNoteBO.
    */
   static void savePulseNotes(RequestContext context, Collection notes) throws Exception {
      getPulseTrackingManager(context).savePulseNotes(notes);
   }

   static void addPulseNotes(RequestContext context, Collection notes) throws Exception {
      getPulseTrackingManager(context).addPulseNotes(notes);
   }

   static void addPulseNote(RequestContext context, PulseNoteBO note) throws Exception {
      getPulseTrackingManager(context).addPulseNote(note);
   }

   static void updatePulseNotes(RequestContext context, Collection notes)
         throws Exception {
      getPulseTrackingManager(context).updatePulseNotes(notes);
   }

   static void updatePulseNote(RequestContext context, PulseNoteBO note) throws Exception {
      getPulseTrackingManager(context).updatePulseNote(note);
   }

   static void deletePulseNotes(RequestContext context, Collection notes)
         throws Exception {
      getPulseTrackingManager(context).deletePulseNotes(notes);
   }

   static void deletePulseNote(RequestContext context, PulseNoteBO note)
         throws Exception {
      getPulseTrackingManager(context).deletePulseNote(note);
   }

}
