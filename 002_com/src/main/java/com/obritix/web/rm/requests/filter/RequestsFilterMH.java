package com.obritix.web.rm.requests.filter;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.IDStringPair;
import com.obritix.common.datatypes.StringsPair;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.activity.model.ActivityFilter;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.rm.RmManagerFactory;
import com.obritix.ejb.rm.requests.commonrequestmanager.model.RequestFilter;
import com.obritix.ejb.rm.setup.calendartimeoff.ejb.CalendarTimeOffDayFacade;
import com.obritix.web.bbm.activity.ActivityModelHandler;
import com.obritix.web.bbm.campaign.CampaignModelHandler;
import com.obritix.web.bbm.employee.EmployeeModelHandler;
import com.obritix.web.bbm.organization.OrganizationModelHandler;
import com.obritix.web.bbm.skill.SkillModelHandler;
import com.obritix.web.rm.auction.AuctionMH;
import com.obritix.web.rm.requests.RequestsMH;
import com.obritix.web.rm.requests.timeoff.TimeOffRequestsMH;
import com.obritix.web.rm.timeoffbid.TimeOffBidModelHandler;
import com.calbeno.web.fs.workrules.WorkRulesModelHandler;
import com.fenlevo.ejb.core.security.model.User;
import com.fenlevo.web.uif.system.RequestContext;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Model handler that gathers filter CRUD calls and the lookup data used to build the request
 * filter form.
 */
public class RequestsFilterMH extends RequestsMH {

    /** Key for looking up model data */
    public static final String ORGANIZATION_KEY = "ORGANIZATION_KEY";

    /** Key for looking up model data */
    public static final String FILTER_NAME_KEY = "FILTER_NAME_KEY";

    /** Key for looking up model data */
    public static final String SUPERVISOR_KEY = "SUPERVISOR_KEY";

    /** Key for looking up model data */
    public static final String REQUEST_STATUS_KEY = "REQUEST_STATUS_KEY";

    /** Key for looking up model data */
    public static final String SKILL_KEY = "SKILL_KEY";

    /** Key for looking up model data */
    public static final String POOL_KEY = "POOL_KEY";

    /** Key for looking up model data */
    public static final String CAMPAIGN_KEY = "CAMPAIGN_KEY";

    /** Key for looking up model data */
    public static final String ACTIVITY_KEY = "ACTIVITY_KEY";

    /** Key for looking up model data */
    public static final String SHIFT_KEY = "SHIFT_KEY";

    /** Key for looking up model data */
    public static final String EXTENSION_KEY = "EXTENSIONS_KEY";

    /** Key for looking up model data */
    public static final String BID_KEY = "BID_KEY";

    /** Key for looking up model data */
    public static final String TO_ACTIVITIES_KEY = "TO_ACTIVITIES_KEY";

    /** Key for looking up model data for Shift Bidding */
    public static final String SHIFT_BID_AUCTION_KEY = "SHIFT_BID_AUCTION_KEY";

    //-------------
    // Rqt Filter
    //-------------

    /**
     * This method retrieves the request filter from the request manager.
     *
     * @param filterID ID
     * @return RequestFilter
     * @throws BbmFinderException
     * @throws BbmCreateException
     * @throws RemoteException
     */
    public static RequestFilter getRequestFilter(ID filterID)
        throws BbmFinderException, BbmCreateException, RemoteException {

        return getRequestManager().getRequestFilterById(filterID);
    }

    public static ID createRequestFilter(RequestFilter filter)
        throws RemoteException, BbmCreateException {

        return getRequestManager().createRequestFilter(filter);
    }

    public static void updateRequestFilter(RequestFilter filter)
        throws BbmUpdateException, BbmCreateException, RemoteException {

        getRequestManager().updateRequestFilter(filter);
    }

    public static void deleteRequestFilter(ID filterID)
        throws BbmRemoveException, BbmCreateException, RemoteException {

        getRequestManager().deleteRequestFilterByID(filterID);
    }

    /**
     * Builds the filter form data for one request type. Filter names, organizations, supervisors,
     * statuses and skills are always present. Pools, bids and time off types appear only for
     * "time-off", auctions only for "shift-bid", and campaigns, shifts, extensions and activities
     * only for "cust-shift" or "flex-time"; callers must allow for absent keys.
     */
    public static Map getRequestFilterData(
        RequestContext context,
        User user,
        String reqType)
        throws RemoteException, BbmException, Exception {

        HashMap map = new HashMap(4);

        ID userID = user.getID();

        //Get IDs and names
        IDStringPair[] filterNames =
            RequestsMH.getRequestFilterNamesByUserID(userID);

        Collection orgList = OrganizationModelHandler
            .getAllOrgsInUserScopePlusAncestors(context, context.getUser());

        // The return value is discarded; the call has no effect on the map.
        OrganizationModelHandler.getEmployeeOrgID(
            context,
            user.getEmployeeID());

        List reqStatusList =
            getRequestManager().getPossibleStatesForRequestType(reqType);

        //Restrict the query to supervisors in the cost centers to which the
        // user has been pemitted
        //Determine which cost centers to find supervisors.
        Collection orgIDs = getViewableRequestOrgIDs(user);

        // Supervisors are restricted to the organizations the user may view requests in, not to
        // orgList.
        Collection supervisorList =
            EmployeeModelHandler
                .getSupervisorsForOrganizations(context, orgIDs, null);

        Collection skillList = Collections.EMPTY_LIST;

        //only shift swap requests have the skill property
        if ("shift-swap".equals(reqType)) {
            // The guard checks orgList, but the skill lookup itself uses orgIDs.
            if (orgList != null && orgList.size() > 0) {
                skillList = SkillModelHandler
                    .getAvailableSkillsInOrg(context, orgIDs);
            }
        }

        Collection poolList = Collections.EMPTY_LIST;

        Collection bidList = Collections.EMPTY_LIST;

        Collection toActivitiesList = Collections.EMPTY_LIST;

        Collection campaignList = Collections.EMPTY_LIST;

        //only time off requests have time off pools and bids
        if ("time-off".equals(reqType)) {
            //Fetch the appropriate pools
            CalendarTimeOffDayFacade toCalFacade = 
                RmManagerFactory.getInstance().getTimeOffDayFacade();
            
            poolList =
                toCalFacade
                    .getTOPoolsForOrgIDs(
                        orgIDs);

            bidList = TimeOffBidModelHandler.getTimeOffBidsForOrgIDs(orgIDs);
            
            //Time off activity types are based on the viewable organizations.
            toActivitiesList = TimeOffRequestsMH.getTimeOffTypes(orgIDs);

            map.put(POOL_KEY, poolList);

            map.put(BID_KEY, bidList);

            map.put(TO_ACTIVITIES_KEY, toActivitiesList);
        }

        //shift bid requests are filtered by auction
        if ("shift-bid".equals(reqType)) {
            @SuppressWarnings("deprecation")
            Collection<StringsPair> auctionsInViewableOrgs = AuctionMH.getAuctionNamesInGiveOrgIds(orgIDs);
            map.put(SHIFT_BID_AUCTION_KEY, auctionsInViewableOrgs);
        }

        //custom and flexible shift requests have shifts and activities;
        // only custom shift requests have campaigns and extensions
        if ("cust-shift".equals(reqType) ||
                "flex-time".equals(reqType)) {
            // For "flex-time" the campaign entry stays the empty list.
            if ("cust-shift".equals(reqType)){
                Collection campIDs = CampaignModelHandler.getAllCampaignIDsLinkedToOrgs(
                    context, orgIDs);

                campaignList =
                    CampaignModelHandler.getCampaignsByIDs(context, campIDs);
            }

            //Map entry key is shift ID, value is shift name.
            HashMap<ID, String> shiftIDNamesMap = new HashMap<ID, String>();

            //Map entry key is ID, value String.
            HashMap<ID, String> extIDNamesMap =  new HashMap<ID, String>();

            // Shift and extension names from every organization go into one map each; when an ID
            // repeats, the later organization's name replaces the earlier one.
            for (Iterator it = orgIDs.iterator(); it.hasNext(); ) {
                ID orgID = (ID)it.next();

                shiftIDNamesMap.putAll(WorkRulesModelHandler.getShiftNamesByOrg(context, orgID));

                if ("cust-shift".equals(reqType)){
                    extIDNamesMap.putAll(WorkRulesModelHandler.getOTExtensionNamesByOrg(context, orgID));
                }
            }

            ActivityFilter activityFilter = new ActivityFilter();

            activityFilter.setUsedInShift(true);

            // The filter setting is keyed on the ACTIVITY_NONE ID, combined with the used-in-shift
            // restriction.
            activityFilter.setActivityId(
                Activity.ACTIVITY_NONE.toString(),
                9);

            Collection activityList = ActivityModelHandler
                .getActivities(context, orgIDs, activityFilter, true);

            map.put(CAMPAIGN_KEY, campaignList);

            map.put(SHIFT_KEY, shiftIDNamesMap);

            map.put(EXTENSION_KEY, extIDNamesMap);

            map.put(ACTIVITY_KEY, activityList);

        } //custom/flexible shift

        // Shared entries are put last, so they are set the same way whatever type-specific block
        // ran.
        map.put(FILTER_NAME_KEY, filterNames);

        map.put(ORGANIZATION_KEY, orgList);

        map.put(SUPERVISOR_KEY, supervisorList);

        map.put(REQUEST_STATUS_KEY, reqStatusList);

        map.put(SKILL_KEY, skillList);

        return map;
    } //-- getRequestFilterData

    /**
     * Collects the organization IDs in which the user may view shift swap,
     * time off, flexible time or custom shift requests of employees.
     *
     * @param user
     * @return Set
     */
    private static Set getViewableRequestOrgIDs(User user) {
        //Pick up all scopes which a scheduling manager would have
        Collection ssOrgIDs = user.getAuthorizedScopes(
            "SS.VIEWREQUESTSFOREMPLOYEE",
            (short) 2);
        // Each scope lookup uses the same permission level, (short) 2.
        Collection toOrgIDs = user.getAuthorizedScopes(
            "TOM.VIEWREQUESTSFOREMPLOYEE",
            (short) 2);
        Collection ftOrgIDs = user.getAuthorizedScopes(
            "FT.VIEWREQUESTSFOREMPLOYEE",
            (short) 2);
        Collection csOrgIDs = user.getAuthorizedScopes(
            "CS.VIEWREQUESTSFOREMPLOYEE",
            (short) 2);
        // The set merges the swap, time off, flex time and custom shift scopes and drops duplicate
        // organization IDs; it is empty when the user has none of these permissions.
        Set orgIDs = new HashSet();
        orgIDs.addAll(ssOrgIDs);
        orgIDs.addAll(toOrgIDs);
        orgIDs.addAll(ftOrgIDs);
        orgIDs.addAll(csOrgIDs);
        return orgIDs;
    }

}
