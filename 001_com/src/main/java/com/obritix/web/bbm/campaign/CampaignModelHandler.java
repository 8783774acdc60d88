package com.obritix.web.bbm.campaign;

import com.obritix.common.datatypes.ID;
import com.obritix.common.localization.Localizer;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.campaign.ejb.CampaignManager;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.campaign.model.CampaignHOO;
import com.obritix.ejb.bbm.campaign.model.CampaignOrg;
import com.obritix.ejb.bbm.campaign.model.CampaignQueue;
import com.obritix.ejb.bbm.campaign.model.SPQueue;
import com.obritix.ejb.bbm.campaign.model.SPShrinkage;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.effectivity.TimePeriodUtil;
import com.obritix.ejb.bbm.vo.ValueObjectUtil;
import com.obritix.ejb.core.base.MultiUserException;
import com.obritix.web.bbm.workload.WorkloadModelHandler;
import com.obritix.web.core.base.ModelHandler;
import com.calbeno.ejb.bbm.fterequirements.FteRequirementsUtil;
import com.calbeno.ejb.wfm.WfmManagerFactory;
import com.calbeno.web.wfm.WfmModelHandler;
import com.fenlevo.ejb.core.security.PrivilegeKeys;
import com.fenlevo.ejb.core.security.model.User;
import com.fenlevo.web.uif.pagecomponent.tree.util.BasicVOTreeNodeConverter;
import com.fenlevo.web.uif.pagecomponent.tree.util.DefaultTreeNodeHelper;
import com.fenlevo.web.uif.pagecomponent.tree.util.TreeModelBuilder;
import com.fenlevo.web.uif.pagecomponent.tree.util.TreeNodeHelper;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.SortUtil;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;

/**
 * Helper class to retrieve any campaign related ejb logic
 */
public class CampaignModelHandler extends ModelHandler {
    /**
     * Sentinel root passed to the tree helper in createDropDownValueList; campaigns are hung
     * beneath this one shared instance, so it must not be mutated or handed out as a real
     * campaign.
     */
    public static final Campaign ROOT_OBJ = new Campaign();

    // CREATE AN ALLOWED OFFSET FROM THE CAMPAIGN DAY BOUNDRY FOR INTERVALS.
    public static final short CAMPAIGN_DAY_BOUNDRY_OFFSET = 0;

    /***************************************************************
     *
     *  Will return the campaign manager based on the given context.
     *
     * @param context RequestContext
     * @return CampaignManager
     ***************************************************************/
    public static CampaignManager getCampaignManager(RequestContext context) throws BbmException {
        // Every lookup in this class goes through here, so the what-if flag on the request decides
        // which manager, and therefore which data set, all reads and writes touch.
        return WfmManagerFactory.getCampaignManager(context.isInWhatIfMode());
    }


    public static Campaign getCampaign(RequestContext context, ID campaignID) throws RemoteException, BbmException {
        CampaignManager campManager = getCampaignManager(context);
        return campManager.getCampaignByID(campaignID);
    }

    /***************************************************************
     *
     * Will return Collection of all Campaigns.
     *
     * @param context RequestContext
     * @return Collection of Campaign VOs
     ***************************************************************/
    public static Collection<Campaign> getAllCampaigns(RequestContext context) throws RemoteException, BbmException {
        CampaignManager campManager = getCampaignManager(context);

        return campManager.getCampaigns();
    }
    /***************************************************************
     *
     * Will return Collection of all Campaigns excluding distributed campaigns.
     *
     * @param context RequestContext
     * @return Collection of Campaign VOs
     ***************************************************************/
    public static Collection<Campaign> getAllCampaignsExcludeDists(RequestContext context) throws RemoteException, BbmException {
        CampaignManager campManager = getCampaignManager(context);

        Collection<Campaign> campaigns = campManager.getCampaigns();
        // Drops both campaigns flagged distributed and any campaign with a parent, so
        // sub-campaigns are excluded too. This removes from the collection the manager returned,
        // so that collection must be modifiable.
        campaigns.removeIf( c -> c.getIsDistributed() || c.getParentID() != null);
        return campaigns;
    }
    
    /***************************************************************
     *
     * Will return all campaign IDs assigned to the given collection of
     * org IDs.
     *
     * @param context RequestContext
     * @param orgIDs Collection of ID
     *
     * @return Collection of ID
     ***************************************************************/
    public static Collection<ID> getAllCampaignIDsLinkedToOrgs(
                RequestContext context, Collection orgIDs) throws RemoteException, BbmException {
        CampaignManager campManager = getCampaignManager(context);

        return campManager.getAllCampaignIDsLinkedToOrgs(orgIDs);
    }

    /***************************************************************
     *
     * Will return an existing collection of campaigns based on ID.
     *
     * @param context RequestContext
     * @param campaignIDs Collection containing campaignIDs to be retrieved.
     *
     * @return Collection of existing Campaign VOs.
     ***************************************************************/
    public static Collection<Campaign> getCampaignsByIDs(RequestContext context, Collection<ID> campaignIDs) throws RemoteException, BbmException{
        CampaignManager campManager = getCampaignManager(context);
        return campManager.getCampaignsByIDs(campaignIDs);
    }
    /**************************************************************************
     *
     * Will return a collection of all Campaigns the given user is
     * authorized to access.
     *
     * @param context RequestContext
     * @param user VO representing current user to constrain campaigns by.
     ***************************************************************************/
    public static Collection<Campaign> getCampaignsForUser(RequestContext context, User user) throws RemoteException, BbmException{
         return WfmModelHandler.getCampaignsForUser(context, user);
    }

    /**************************************************************************
     *
     * Will return a collection of the IDs of all Campaigns the given user is
     * authorized to access.
     *
     * @param context RequestContext
     * @param user VO representing current user to constrain campaigns by.
     ***************************************************************************/
    public static Collection getCampaignIDsForUser(RequestContext context, User user) throws RemoteException, BbmException{
         return WfmModelHandler.getCampaignIDsForUser(context, user);
    }



    /**************************************************************************
     * Will return a map of all campaign VO's or names as per the isNameOnly parameter
     * map.
     *
     * @param camList Collection of campaigns to construct map from.
     * @param isNameOnly boolean to dictate if a collection of names or VOs should be returned.
     *
     * @return Map<ID,X> of campaign IDs to campaign names or VOs.
     ***************************************************************************/
    public static Map<ID,Object> createCampaignMap(Collection<Campaign> camList, boolean isNameOnly){
        // A null or empty input yields an immutable empty map; callers that put into the result
        // will fail only in this case.
        if(camList == null || camList.isEmpty())
            return Collections.emptyMap();

        Map<ID,Object> map = new HashMap<ID,Object>(camList.size());
        for(Campaign cam : camList){
            // The value type depends on the flag: the name string when true, the Campaign itself
            // when false. Callers must cast to match the flag they passed.
            if(isNameOnly){
                // Duplicate IDs in the input collapse to one entry, with the last campaign seen
                // winning.
                map.put(cam.getID(), cam.getName());
            }else {
                map.put(cam.getID(), cam);
            }
        }

        return map;
    }


    /**************************************************************************
     * Will return a map of all campaign VO's or names as per the isNameOnly parameter.
     *
     * @param context RequestContext to determine what manager to retrieve.
     * @param isNameOnly boolean to dictate if a collection of names or VOs should be returned.
     *
     * @return Map<ID,X> of campaign IDs to campaign names or VOs.
     ***************************************************************************/
    public static Map getCampaignMap(RequestContext context, boolean isNameOnly) throws RemoteException, BbmException {
        Collection<Campaign> camList = getCampaignManager(context).getCampaigns();

        return createCampaignMap(camList, isNameOnly);
    }

    /***************************************************************
     *
     * Will return a scheduling period for the given ID.
     *
     * @param context RequestContext
     * @param spID Scheduling Period ID
     * @return Scheduling Period VO.
     ***************************************************************/
    public static SchedulingPeriod getSchedulingPeriodByID(RequestContext context, ID spID) throws RemoteException, BbmException {
        CampaignManager campManager = getCampaignManager(context);
        return campManager.getSchedulingPeriodByID(spID);
    }


    /***************************************************************
     *
     * Will return all linked org IDs as per the given SP ID.
     *
     * @param context RequestContext
     * @param schedulingPeriodID SP ID to find linked orgs of.
     *
     * @return Coollection of IDs.
     ***************************************************************/
    public static Collection<ID> getLinkedOrgsforSP(RequestContext context, ID schedulingPeriodID) throws RemoteException, BbmException{
        return getCampaignManager(context).getLinkedOrgsforSP(schedulingPeriodID);
    }

    /***************************************************************
     *
     * Will return scheduling periods for the given campaign ID and date window.
     *
     * @param context RequestContext
     * @param campaignID Campaign ID for linked SP's.
     * @param startDate Starting Date.
     * @param endDate Ending Date.
     *
     * @return Collection of SchedulingPeriod VOs
     ***************************************************************/
    public static Collection<SchedulingPeriod> getSchedulingPeriods(RequestContext context, ID campaignID, Date startDate, Date endDate)throws RemoteException, BbmException {
        CampaignManager campManager = getCampaignManager(context);
        return campManager.getSchedulingPeriods(campaignID, startDate, endDate);
    }

    /***************************************************************
     *
     * Will return scheduling periods for the given campaign and time frames.
     *
     * @param context RequestContext
     * @param campaignID Campaign ID for linked SP's.
     * @param referenceDate Date to use when finding appropriate SP's.
     * @param nNumberToGet Number of SP's to retrieve.
     * @param timeFrame Scope to be used to filter SPs to be retrieved.
     *
     * @return Collection of SchedulingPeriod VOs
     ***************************************************************/
    public static Collection<SchedulingPeriod> getSchedulingPeriods(RequestContext context, ID campaignID, Date referenceDate, int nNumberToGet, int timeFrame)throws RemoteException, BbmException {
        CampaignManager campManager = getCampaignManager(context);
        return campManager.getSchedulingPeriods(campaignID, referenceDate, nNumberToGet, timeFrame);
    }

    /**
     * Gets one particular Scheduling Period by campaign id, date, and timeFrame.
     *
     * @param context       RequestContext   Manager context
     * @param campaignID    ID      Campaign id
     * @param referenceDate Date    The reference date.
     * @param timeFrame     int     Time Frame
     * @return SchedulePeriod VO
     * @throws RemoteException RemoteException
     * @throws BbmException    BbmException
     */
    public static SchedulingPeriod getSchedulingPeriod(RequestContext context, ID campaignID, Date referenceDate, int timeFrame) throws RemoteException, BbmException {
        CampaignManager campManager = getCampaignManager(context);
        // Requests a single period, so at most one comes back; an empty result gives null rather
        // than an exception.
        Collection<SchedulingPeriod> schedulingPeriods = campManager.getSchedulingPeriods(campaignID, referenceDate, 1, timeFrame);
        return schedulingPeriods.stream().findFirst().orElse(null);
    }

    /**
     * Return SPs common with employee set. MAY return empty set if no appropriate SP can be returned!
     * 
     * @param context RequestContext   Manager context
     * @param employeeIDs Collection   EmployeeIDs of interest
     * @param campaignID ID            Campaign of interest
     * @param referenceDate Date       Date of interest
     * @param nNumberToGet int         Number of SP's to return
     * @return Collection              Set of common SchedulingPeriod VO implementations
     * @throws RemoteException
     * @throws BbmException
     */
   public static Collection<SchedulingPeriod> getCommonSchedulingPeriods(RequestContext context,
                                      Collection<ID> employeeIDs, ID campaignID, Date referenceDate, int nNumberToGet) throws RemoteException, BbmException {
       CampaignManager campManager = getCampaignManager(context);
       return campManager.getCommonSchedulingPeriods(campaignID, employeeIDs, referenceDate, nNumberToGet);
   }


    /***************************************************************
     *
     * Will return the current SP for the given campaign.
     *
     * @param context RequestContext
     * @param campaignID Campaign ID for linked SP's.
     *
     * @return SchedulingPeriod VO.
     ***************************************************************/
    public static SchedulingPeriod getMostCurrentSP(RequestContext context, ID campaignID) throws RemoteException, BbmException{
        SchedulingPeriod result = null;

        // Uses now as the reference date, asks for one period, and passes 2 as the time frame, the
        // same argument that other overloads take as timeFrame. Returns null when the campaign has
        // no matching period.
        Collection<SchedulingPeriod> spList = getCampaignManager(context).getSchedulingPeriods(campaignID, new Date(), 1, 2);
        if(!spList.isEmpty())
            result = spList.iterator().next();
        return result;
    }
    



    /***************************************************************
     *
     * Will return a collection of queue ids assigned to the given campaignID
     * within the date range provided.
     *
     * SIMILAR FUNCTIONALITY AS getQueuesAssignedToCampaign
     *
     * @param context RequestContext
     * @param campaignID Campaign whose queue assignments will be retrieved
     * @param startDate The starting time to constrain queues by
     * @param endDate The ending time to constrain queues by
     *
     * @return Collection of queue ids
     ***************************************************************/
    public static Collection<ID> getQueueIDsAssignedToCampaign(RequestContext context, ID campaignID, Date startDate, Date endDate)
            throws RemoteException, BbmException {

        Collection<CampaignQueue> campaignQueueAssignments = getCampaignManager(context).getCampaignQueueAssignments(campaignID, startDate, endDate);

        return campaignQueueAssignments.stream()
                .map(CampaignQueue::getQueueID)
                .collect(Collectors.toList());
    }

    
    /***************************************************************
     *
     * Will return a collection of queue ids assigned to the given campaignID
     * within the date range provided.
     *
     * SIMILAR FUNCTIONALITY AS getQueuesAssignedToCampaign
     *
     * @param context RequestContext
     * @param campaignID Campaign whose queue assignments will be retrieved
     * @param startDate The starting time to constrain queues by
     * @param endDate The ending time to constrain queues by
     * @param isSubQueuesIncluded Will extend the returned queue ID's to also
     * 		include any subqueues that are children of the encapsulated queue IDs.
     *
     * @return Collection of queue ids
     ***************************************************************/
    public static Collection getQueueIDsAssignedToCampaign(RequestContext context, ID campaignID, Date startDate, Date endDate, boolean isSubQueuesIncluded)
                                    throws RemoteException, BbmException {

        // Stays an immutable empty list when there are no assignments; callers must not add to the
        // result.
        Collection result =   Collections.emptyList();

        Collection<CampaignQueue> campQueueAssgnList = getCampaignManager(context).getCampaignQueueAssignments(campaignID, startDate, endDate);
        if(!campQueueAssgnList.isEmpty()){
            // Keeps the order the assignments came in. An ID assigned in several date slices
            // appears once per assignment here.
            result = new ArrayList(campQueueAssgnList.size());
            for(CampaignQueue cq : campQueueAssgnList){
                result.add(cq.getQueueID());
            }

            if(isSubQueuesIncluded){
                Collection subQueueIDs =  WorkloadModelHandler.getSubQueues(context, result);
                if(subQueueIDs.isEmpty() == false){
                    // A TreeSet both removes duplicates between direct queues and their sub-queues
                    // and sorts the IDs, so ID must be Comparable. Without sub-queues the result
                    // stays an unsorted list that may repeat IDs.
                    Collection tmpQIDs = new TreeSet();
                    tmpQIDs.addAll(result);
                    tmpQIDs.addAll(subQueueIDs);
                    result = tmpQIDs;
                }
            }
        }

        return result;

    }

    /***************************************************************
     *
     * Will return a collection of queues assigned to the campaignID
     * within the date range provided.
     *
     * @param context RequestContext
     * @param campaignID Campaign whose queue assignments will be retrieved
     * @param startDate The starting time to constrain queues by
     * @param endDate The ending time to constrain queues by
     * @param isSubQueuesIncluded Will extend the returned queues to also
     * 		include any subqueues that are children of the encapsulated queues.
     *
     ***************************************************************/

    public static Collection getQueuesAssignedToCampaign(RequestContext context, ID campaignID, Date startDate, Date endDate, boolean isSubQueuesIncluded)
                                    throws RemoteException, BbmException {
        // The result is immutable and empty when the campaign has no queue assignments in the
        // range.
        Collection queues = Collections.emptyList();

        Collection<ID> queueIDs = getQueueIDsAssignedToCampaign(context, campaignID, startDate, endDate);
        if(!queueIDs.isEmpty()){

            if(isSubQueuesIncluded){
                Collection subQueueIDs =  WorkloadModelHandler.getSubQueues(context, queueIDs);
                if(subQueueIDs.isEmpty() == false){
                    // Unlike the ID overload, this simply appends the lists, so a queue reached
                    // both directly and as a sub-queue is passed on twice to getQueuesByIDs.
                    ArrayList tmpQIDs = new ArrayList(queueIDs.size() + subQueueIDs.size());
                    tmpQIDs.addAll(queueIDs);
                    tmpQIDs.addAll(subQueueIDs);
                    queueIDs = tmpQIDs;
                }
            }

            queues = WorkloadModelHandler.getQueuesByIDs(context, queueIDs);
        }
        return queues;
    }



    /**
     * Returns a collection of queues that are assigned to campaigns which are viewable by given user.
     * @throws RemoteException
     * @throws BbmException
     */
    public static Collection getQueuesAssignedToCampaignsForUser(RequestContext context, User user, Date startDate, Date endDate)
                            throws RemoteException, BbmException {
        return getQueuesAssignedToCampaignsForUser(context, user, startDate, endDate, false);
    }


    public static Collection getQueuesAssignedToCampaignsForUser(RequestContext context, User user, Date startDate, Date endDate, boolean includeSubqueues)
                            throws RemoteException, BbmException {

        // Uses the campaign IDs on which the user holds the view-campaign privilege, with scope
        // level 3. A user with no such scope gets an empty list and no manager call is made.
        Collection colIDs = user.getAuthorizedScopes(PrivilegeKeys.FS_VIEWCAMPAIGN_ID, (short) 3);
        if(colIDs.isEmpty())
            return Collections.emptyList();

        // A HashSet merges queues shared by several campaigns, so each queue is fetched once.
        Set queueIDs = new HashSet();

        Collection tmpQueueIDs;
        ID campaignID;
        for(Object colID : colIDs){
            campaignID = (ID)colID;
            tmpQueueIDs = getQueueIDsAssignedToCampaign(context, campaignID, startDate, endDate, includeSubqueues);
            queueIDs.addAll(tmpQueueIDs);
        }

        return WorkloadModelHandler.getQueuesByIDs(context, queueIDs);
    }

    /***************************************************************
     *
     * Will return the campaign assignments for the given queue and date range.
     *
     * @param context RequestContext
     * @param queueID ID of the queue assignment to retrieve.
     * @param startDate Beginning date to use when constraining assignments.
     * @param endDate Ending date to use when constraining assignments.
     *
     * @return Collection of CampaignQueue VOs
     ***************************************************************/

    public static Collection getQueueCampaignAssignments(RequestContext context, ID queueID, Date startDate, Date endDate)
                                    throws RemoteException, BbmException {
        return getCampaignManager(context).getQueueCampaignAssignments(queueID, startDate, endDate);
    }

    /***************************************************************
     *
     * Will return DropDownValue list built from a tree of the given
     * campaigns.
     *
     * @param campaignList Collection of Campaign VOs
     * @param selectedID ID of the selected campaign in the list.
     * @param localizer Localizer used to retrieve localized strings.
     * @param isCreateStringsPair Boolean to toggle what the string expressed
     * in the name field of the result.
     *
     * @return Collection of DropDownValue(s)
     ***************************************************************/
    public static Collection createDropDownValueList(Collection campaignList, String selectedID,
                Localizer localizer, boolean isCreateStringsPair){

        // Throws on a null collection. Campaigns are sorted before the tree is built so siblings
        // appear in localized name order in the drop-down.
        if(campaignList.isEmpty())
          return Collections.emptyList();

        campaignList = SortUtil.sortBasicVO(campaignList, localizer);
        // Parents are resolved within the given collection under ROOT_OBJ; the false passed to the
        // converter and to createDropDownValueList configure node conversion and listing as those
        // utilities define.
        TreeNodeHelper treeNodeHelper = new DefaultTreeNodeHelper(campaignList, ROOT_OBJ, new BasicVOTreeNodeConverter(false));
        TreeModel treeModel = TreeModelBuilder.buildTreeModel(campaignList, treeNodeHelper);
        DefaultMutableTreeNode root = (DefaultMutableTreeNode)treeModel.getRoot();
        return TreeModelBuilder.createDropDownValueList(root, selectedID, false, isCreateStringsPair);
    }

   /*****************************************************************
    * Returns a set of queue IDs that have partial assignments to the campaign identified by the input campaignID and date range.
    ******************************************************************/
    public static Set getPartialAssignQueueSet(RequestContext context, ID campaignID, Date startDate, Date endDate) throws RemoteException, BbmException {

        Collection<CampaignQueue> cqList = getCampaignManager(context).getCampaignQueueAssignments(campaignID, startDate, endDate);
        if(cqList.isEmpty())
            return Collections.emptySet();

        Set paSet = new HashSet(cqList.size());
        boolean isPA;
        for(CampaignQueue cq : cqList){
            // DETERMINE IF NOT COMPLETELY WITHIN THE PASSED DATES
            // WE DEFINE THIS AS A PARTIAL ASSIGNMENT
            isPA = !(TimePeriodUtil.inside(startDate, endDate, cq.getStartTime(), cq.getEndTime()));

            if(isPA)
               paSet.add(cq.getQueueID());
        }
        return paSet;
    }

    ////////////////////////////////////////////////////////////////////////////////////
    // Scheduling Period
    ////////////////////////////////////////////////////////////////////////////////////

    /**
      * Retreives a scheduling period
      */
    public static SchedulingPeriod getSchedPeriod(RequestContext context , ID spID) throws RemoteException, BbmException{
        CampaignManager campManager = getCampaignManager(context);
        return campManager.getSchedulingPeriodByID(spID);
    }

    /**
     * Retrieves the SPQueue from the given spID, and queueID
     */
    public static SPQueue getSPQueue(RequestContext context, ID spID,ID queueID) throws RemoteException, BbmException{
        // Fetches the manager directly rather than through getCampaignManager; it has the same
        // effect, keyed on the what-if flag.
        CampaignManager manager = WfmManagerFactory.getCampaignManager(context.isInWhatIfMode());
        return manager.getSPQueue(spID, queueID);
    }

    /////////////////////////////////////////////////////////////////////////////////////////
    /// Campaign HOO ASSIGNMENTS
    /////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Retrieves the CampaignHOO objects that match the passed minimum criteria.
     *
     * @param context RequestContext
     * @param campaignID the campaign id to get the assignments for.
     * @param sDate the start date
     * @param eDate the end date
     * @param includeSubCamps whether to include all subcampaigns of the campaign in the search.
     * @return Collection of CampaignHOO VO objects.
     * @throws BbmException BbmException
     */
    public static Collection<CampaignHOO> getCampaignHOOAssignments(RequestContext context, ID campaignID, Date sDate, Date eDate, boolean includeSubCamps) throws BbmException {

        try {
            return getCampaignManager(context).getCampaignHOOAssignments(campaignID, sDate, eDate, includeSubCamps);
        } catch (RemoteException ex) {
            // Wraps the remote failure so this overload only declares BbmException, unlike the
            // neighbouring methods.
            throw new BbmException(ex);
        }

    }
    /**
     * Retrieves the CampaignHOO objects that match the passed minimum criteria.
     *
     * @param context RequestContext
     * @param campaignID the campaign id to get the assignments for.
     * @param sDate the start date
     * @param eDate the end date
     * @return Collection of CampaignHOO VO objects.
     * @throws RemoteException
     * @throws BbmException
     */
     public static Collection<CampaignHOO> getCampaignHOOAssignments(RequestContext context, ID campaignID, Date sDate, Date eDate) throws RemoteException, BbmException{
        return getCampaignManager(context).getCampaignHOOAssignments(campaignID, sDate, eDate);
    }
     
     /**
      * Retrieves the CampaignHOO objects that match the passed criteria.
      *
      * @param context RequestContext
      * @param spID the scheduling period id to get the assignments for.
      * @return Collection of CampaignHOO VO objects.
      * @throws RemoteException RemoteException
      * @throws BbmException BbmException
      */
    public static List<CampaignHOO> getCampaignHOOAssignmentsForSp(RequestContext context, ID spID) throws RemoteException, BbmException{
          return getCampaignManager(context).getCampaignHOOAssignmentsBySP(spID);
    }

    /**
     * Retrieves the CampaignOrg objects that match the passed minimum criteria.
     *
     * @param context RequestContext
     * @param campaignID the campaign id to get the assignments for.
     * @param sDate the start date
     * @param eDate the end date
     * @return Collection of CampaignOrg VO objects.
     * @throws RemoteException
     * @throws BbmException
     */
     public static Collection<CampaignOrg> getCampaignOrgAssignments(RequestContext context, ID campaignID, Date sDate, Date eDate) throws RemoteException, BbmException{
          return getCampaignManager(context).getCampaignOrgAssignments(campaignID, sDate, eDate);
     }

    /**
     * Gets a collection of CampaignQueue objects that stipulate the assignments.
     *
     * @param context RequestContext
     * @param campaignID the ID of the campaign to use to get assignments.
     * @param sDate The period
     * @param eDate The period
     * @return Collection of CampaignQueue VO objects.
     */
    public static Collection getCampaignQueueAssignments(RequestContext context, ID campaignID, Date sDate, Date eDate) throws RemoteException, BbmException{
          return getCampaignManager(context).getCampaignQueueAssignments(campaignID, sDate, eDate);
     }

   /**********************************************************
    * Retrieves the CampaignHOO that has the assignment ID.
    ***********************************************************/
   public static CampaignHOO getCampaignHOOAssignmentByID(RequestContext context, ID assignmentID) throws RemoteException, BbmException {
          return getCampaignManager(context).getCampaignHOOAssignmentByID(assignmentID);

    }

   /*******************************************************************************
    * Delete the given Campaign Hoo assignment
    *
    * @param context                requesting context
    * @param deletedHooAssignmentId deleted assignment id
     * @throws java.rmi.RemoteException  if a problem occurs calling a remote (EJB) Manager
     * @throws com.obritix.ejb.bbm.base.BbmException  if a problem occurs calling a remote (EJB) Manager
    *******************************************************************************/
     public static void deleteCampaignHOOAssignment(RequestContext context, ID deletedHooAssignmentId) throws RemoteException, BbmException {
          // Reuses the bulk delete with a one-element list.
          getCampaignManager(context).deleteCampaignHOOAssignments(Collections.singletonList(deletedHooAssignmentId));
     }

    /**
     * Allows the caller to create a CampaignHoo record.
     *
     * @param context RequestContext
     * @param hoo CampaignHoo VO
     * @return Id of the campaignhoo ext id that was created.
      * @throws java.rmi.RemoteException  if a problem occurs calling a remote (EJB) Manager
     * @throws com.obritix.ejb.bbm.base.BbmException  if a problem occurs calling a remote (EJB) Manager
     */
    public static ID createCampaignHOOAssignment(RequestContext context, CampaignHOO hoo) throws RemoteException, BbmException {
        return getCampaignManager(context).createCampaignHOOAssignment(hoo);
    }

    /**
     * Allows the caller to update a CampaignHoo record.
     *
     * @param context RequestContext
     * @param hoo CampaignHoo VO
     * @throws java.rmi.RemoteException  if a problem occurs calling a remote (EJB) Manager
     * @throws com.obritix.ejb.bbm.base.BbmException  if a problem occurs calling a remote (EJB) Manager
     */
    public static void updateCampaignHOOAssignment(RequestContext context, CampaignHOO hoo) throws RemoteException, BbmException {
        getCampaignManager(context).updateCampaignHOOAssignment(hoo);
    }

    /*************************************************************************************
     * Creates a campaign in the database.
     **************************************************************************************/
    public static ID createCampaign(RequestContext context, Campaign campaign) throws RemoteException, BbmException {
        return getCampaignManager(context).createCampaign(campaign);
    }

    /*************************************************************************************
     * Deletes campaign org Assignments.
     * @param context RequestContext
     * @param colIDAssignments IDs of the assignments to delete
     * @throws java.rmi.RemoteException
     * @throws com.obritix.ejb.bbm.base.BbmException
     **************************************************************************************/
    public static void deleteCampaignOrgAssignments(RequestContext context, Collection colIDAssignments) throws RemoteException, BbmException {
        getCampaignManager(context).deleteCampaignOrgAssignments(colIDAssignments);
    }

    /*************************************************************************************
     * Creates campaign org Assignments.
     * @param context RequestContext
     * @param colAssignments assignments to create
     * @throws java.rmi.RemoteException
     * @throws com.obritix.ejb.bbm.base.BbmException
     ***************************************************************************************/
    public static Collection createCampaignOrgAssignments(RequestContext context, Collection colAssignments) throws RemoteException, BbmException {
        return getCampaignManager(context).createCampaignOrgAssignments(colAssignments);
    }

     /***************************************************************
     *
     * Will return all scheduling periods associated with the collection of given campaigns.
     *
     * @param context RequestContext
     * @param campaigns Campaigns to retrieve SchedulingPeriods of.
     * @return Collection of SchedulingPeriods
     ***************************************************************/
    public static Collection<SchedulingPeriod> getSchedulingPeriods(RequestContext context, Collection<Campaign> campaigns) throws RemoteException, BbmException {
         return getCampaignManager(context).getSchedulingPeriods(campaigns);
    }

     /***************************************************************
     *
     * Will return all scheduling periods AND campaigns.
     *
     * @param context RequestContext
     * @return Collection of SchedulingPeriods AND campaigns.
     ***************************************************************/
    public static Collection<?> getAllCampaignsAndAssociatedSchedulingPeriods(RequestContext context) throws RemoteException, BbmException {
         // The returned campaign collection is extended in place with scheduling periods, so the
         // result mixes Campaign and SchedulingPeriod objects; the manager's collection must
         // accept additions. Periods are looked up before the additions so only campaigns are
         // passed in.
         Collection campaignsAndSPs = getAllCampaigns(context);
         Collection<SchedulingPeriod> sps = getSchedulingPeriods(context, campaignsAndSPs);
         campaignsAndSPs.addAll(sps);
         return campaignsAndSPs;
    }
     /***************************************************************
     *
     * Will return all scheduling periods AND non distributed campaigns.
     *
     * @param context RequestContext
     * @return Collection of SchedulingPeriods AND campaigns.
     ***************************************************************/
    public static Collection<?> getAllCampaignsAndAssociatedSchedulingPeriodsNoDists(RequestContext context) throws RemoteException, BbmException {
         // Same mixing as above, but limited to top-level non-distributed campaigns, so periods of
         // excluded campaigns are not fetched.
         Collection campaignsAndSPs = getAllCampaignsExcludeDists(context);
         Collection<SchedulingPeriod> sps = getSchedulingPeriods(context, campaignsAndSPs);
         campaignsAndSPs.addAll(sps);
         return campaignsAndSPs;
     }

    /***************************************************************
     *
     * Will return all scheduling periods AND campaigns associated with the given user.
     *
     * @param context RequestContext
     * @param user User to constrain retrievals by.
     * @return Collection of SchedulingPeriods AND campaigns.
     ***************************************************************/
    public static Collection<?> getCampaignsAndAssociatedSchedulingPeriodsForUser(RequestContext context,
                User user, boolean getDistributedCampaigns) throws BbmException, RemoteException {
        Collection<Campaign> campaigns = CampaignModelHandler.getCampaignsForUser(context, user);

        // Filters the user's collection in place; when distributed campaigns are wanted,
        // sub-campaigns are kept too.
        if(!getDistributedCampaigns)
            campaigns.removeIf(c-> c.getIsDistributed() || c.getParentID() != null);

        Collection<SchedulingPeriod> sps = CampaignModelHandler.getSchedulingPeriods(context, campaigns);
        // Copies into a new list instead of appending to the campaign collection, so the
        // collection the user lookup returned is only changed by the filter step above.
        Collection retVal = new ArrayList();
        retVal.addAll(campaigns);
        retVal.addAll(sps);
        return retVal;
    }

    /***************************************************************
     *
     * Will return a collection of SPShrinkage (one for each media entity that matches the SP's SPQueue).
     *
     * @param context RequestContext
     * @param spSID The SP ID.
     * @return Collection of SPShrinkage(s)
     ***************************************************************/
    public static Collection<SPShrinkage> getOrCreateSPShrinkageBySPID(RequestContext context, ID spSID) throws BbmException, RemoteException {
        return getCampaignManager(context).getOrCreateSPShrinkageBySPID(spSID);
    }

    /***************************************************************
     *
     * Will update the given collection of SPShrinkages.
     *
     * @param context RequestContext.
     * @param spShrinkageCol The updated Collection of SPShrinkage(s)
     ***************************************************************/
    public static void updateSPShrinkage(RequestContext context, Collection<SPShrinkage> spShrinkageCol) throws BbmException, MultiUserException, RemoteException {
        // The shrinkage must be saved before the SP queues are resolved and their FTE requirements
        // recalculated, otherwise recalculation would read the old values. The update and the
        // recalculation are separate calls, so a failure in the second leaves the saved shrinkage
        // in place.
        getCampaignManager(context).updateSPShrinkage(spShrinkageCol);
        
        Collection<SPQueue> spQueues = getCampaignManager(context).getSPQueuesFromSPShrinkage(spShrinkageCol);
        FteRequirementsUtil.recalculateFteRequirementsForSPQueues(ValueObjectUtil.getIDFromObjects(spQueues),context.isInWhatIfMode());
    }

   /***************************************************************************************
    * Gets a map of CampaignID to campaign Name for asked set of SPID's
    ***************************************************************************************/
    public static Map<ID, String> getCampaignNamesLinkedToSPs(RequestContext context, Collection<ID> spIDs) throws RemoteException, BbmException {
        return getCampaignManager(context).getCampaignNamesLinkedToSPs(spIDs);
    }

}
