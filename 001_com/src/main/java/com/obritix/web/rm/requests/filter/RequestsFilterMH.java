package com.obritix.web.rm.requests.filter;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.IDStringPair;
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
import com.obritix.web.rm.requests.RequestsMH;
import com.obritix.web.rm.timeoffbid.TimeOffBidModelHandler;
import com.calbeno.web.fs.workrules.WorkRulesModelHandler;
import com.fenlevo.ejb.core.security.model.User;
import com.fenlevo.web.uif.system.RequestContext;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This class contains the model handler methods for filters.
 */

public class RequestsFilterMH extends RequestsMH {

    /**
     * Convenience constants for defining the contents of the returned map.
     */
    public static final String ORGANIZATION_KEY = "ORGANIZATION_KEY";
    public static final String FILTER_NAME_KEY = "FILTER_NAME_KEY";
    public static final String SUPERVISOR_KEY = "SUPERVISOR_KEY";
    public static final String REQUEST_STATUS_KEY = "REQUEST_STATUS_KEY";
    public static final String SKILL_KEY = "SKILL_KEY";
    public static final String POOL_KEY = "POOL_KEY";
    public static final String CAMPAIGN_KEY = "CAMPAIGN_KEY";
    public static final String ACTIVITY_KEY = "ACTIVITY_KEY";
    public static final String SHIFT_KEY = "SHIFT_KEY";
    public static final String EXTENSION_KEY = "EXTENSIONS_KEY";
    public static final String BID_KEY = "BID_KEY";

    /**
     * Gets the filter specified by <code>filterID</code>.
     *
     * @see RequestManager#getRequestFilterById(ID)
     */
    public static RequestFilter getRequestFilter(final ID filterID) throws BbmFinderException, BbmCreateException,
            RemoteException {
        // All four filter methods delegate directly to the request manager, and its exceptions
        // pass through unchanged.
        return getRequestManager().getRequestFilterById(filterID);
    }

    /**
     * Creates the specified filter.
     *
     * @see RequestManager#createRequestFilter(RequestFilter)
     */
    public static ID createRequestFilter(final RequestFilter filter) throws RemoteException, BbmCreateException {
        return getRequestManager().createRequestFilter(filter);
    }

    /**
     * Updates the specified filter.
     *
     * @see RequestManager#updateRequestFilter(RequestFilter)
     */
    public static void updateRequestFilter(final RequestFilter filter) throws BbmUpdateException, BbmCreateException,
            RemoteException {
        getRequestManager().updateRequestFilter(filter);
    }

    /**
     * Deletes the filter specified by <code>filterID</code>.
     *
     * @see RequestManager#deleteRequestFilterByID(ID)
     */
    public static void deleteRequestFilter(final ID filterID) throws BbmRemoveException, BbmCreateException,
            RemoteException {
        getRequestManager().deleteRequestFilterByID(filterID);
    }

    /**
     * Returns a {@link HashMap} which contains the data needed to display the filter info to the user for the given
     * request type.
     *
     * <p />
     * The Map will contain the keys {@link #FILTER_NAME_KEY}, {@link #ORGANIZATION_KEY}, {@link #SUPERVISOR_KEY}, {@link #REQUEST_STATUS_KEY}, {@link #SKILL_KEY}, {@link #POOL_KEY} and {@link #BID_KEY};
     * for custom shift and flex time requests also {@link #CAMPAIGN_KEY}, {@link #SHIFT_KEY}, {@link #EXTENSION_KEY} and {@link #ACTIVITY_KEY}.
     *
     * @return as described.
     */
    public static Map getRequestFilterData(final RequestContext context, final User user, final String reqType)
            throws RemoteException, BbmException {
        // The capacity is only a starting size. The map always holds at least seven entries and
        // grows as needed.
        HashMap map = new HashMap(4);
        ID userID = user.getID();

        // key1. Filter Name
        // Get the filter names for this user
        IDStringPair filterNames[] = RequestsMH.getRequestFilterNamesByUserID(userID);

        // All orgs in the user's scope plus their ancestors
        Collection orgList = OrganizationModelHandler.getAllOrgsInUserScopePlusAncestors(context, context.getUser());

        // key2. Status
        // Get the possible states for the request type via manager method
        List reqStatusList = getRequestManager().getPossibleStatesForRequestType(reqType);

        // Orgs in which the user may view requests for employees
        Collection orgIDs = getViewableRequestOrgIDs(user);

        // key3. Supervisors for the viewable organizations
        Collection supervisorList = EmployeeModelHandler.getSupervisorsForOrganizations(context, orgIDs,
                null /* timeZoneID */);

        // key4. List of skills in the organizations (This is only relevant for shift swaps)
        Collection skillList = Collections.emptyList();
        // The guard tests orgList, but the skills are fetched for orgIDs. An empty orgIDs with a
        // non-empty orgList still triggers the query.
        if (("shift-swap".equals(reqType)) && (orgList != null) && (orgList.size() > 0)) {
            // We use all skills in all orgs
            skillList = SkillModelHandler.getAvailableSkillsInOrg(context, orgIDs);
        }

        // key5. List of time off pools (This is only relevant for time off requests and flex times)
        Collection poolList = Collections.emptyList();
        // key6. List of time off bids (This is only relevant for time off requests and flex times)
        Collection bidList = Collections.emptyList();
        // flex-time falls into this branch and also into the custom-shift branch below, so it gets
        // pools, bids and the shift keys.
        if (("time-off".equals(reqType)) || ("flex-time".equals(reqType))) {
            final CalendarTimeOffDayFacade toCalFacade = RmManagerFactory.getInstance().getTimeOffDayFacade();
            poolList = toCalFacade.getTOPoolsForOrgIDs(orgIDs);
            bidList = TimeOffBidModelHandler.getTimeOffBidsForOrgIDs(orgIDs);
        }

        // Further keys: if type = custom shift or flextime, populate more entries.
        if (("cust-shift".equals(reqType)) || ("flex-time".equals(reqType))) {
            // Gather data at the org level.
            Collection campaignList = Collections.emptyList();
            // Campaigns are loaded only for cust-shift; flex-time stores an empty campaign list
            // under CAMPAIGN_KEY.
            if ("cust-shift".equals(reqType)) {
                Collection campIDs = CampaignModelHandler.getAllCampaignIDsLinkedToOrgs(context, orgIDs); // visible campaigns
                campaignList = CampaignModelHandler.getCampaignsByIDs(context, campIDs);
            }
            // collect all shifts in the orgs, and extensions for custom shifts
            HashMap shiftIDNamesMap = new HashMap();
            HashMap extIDNamesMap = new HashMap();
            // With putAll, a shift or extension ID appearing in several orgs keeps the name from
            // the last org iterated. Repeated org IDs in orgIDs therefore add no entries.
            for (final Iterator iter = orgIDs.iterator(); iter.hasNext();) {
                ID orgID = (ID) iter.next();
                shiftIDNamesMap.putAll(WorkRulesModelHandler.getShiftNamesByOrg(context, orgID));
                if ("cust-shift".equals(reqType)) {
                    extIDNamesMap.putAll(WorkRulesModelHandler.getOTExtensionNamesByOrg(context, orgID));
                }
            }
            // Activities used in shifts, excluding NONE (9 is the "not equals" comparison).
            ActivityFilter activityFilter = new ActivityFilter();
            activityFilter.setUsedInShift(true);
            activityFilter.setActivityId(Activity.ACTIVITY_NONE.toString(), 9);
            Collection activityList = ActivityModelHandler.getActivities(context, orgIDs, activityFilter, true);

            // Add the shift related entries to the map
            map.put(CAMPAIGN_KEY, campaignList);
            map.put(SHIFT_KEY, shiftIDNamesMap);
            map.put(EXTENSION_KEY, extIDNamesMap);
            map.put(ACTIVITY_KEY, activityList);
        }

        // Add final map entries to the map:
        map.put(FILTER_NAME_KEY, filterNames);
        map.put(ORGANIZATION_KEY, orgList);
        map.put(SUPERVISOR_KEY, supervisorList);
        map.put(REQUEST_STATUS_KEY, reqStatusList);
        map.put(SKILL_KEY, skillList);
        map.put(POOL_KEY, poolList);
        map.put(BID_KEY, bidList);

        return map;
    }

    /**
     * Given a user, return the org IDs of the user's scopes for the rights to view requests for employees.
     */
    private static Collection getViewableRequestOrgIDs(final User user) {
        // Each scope lookup must return a non-null collection, since its size() is taken below.
        Collection ssOrgIDs = user.getAuthorizedScopes("SS.VIEWREQUESTSFOREMPLOYEE", (short) 2);
        Collection toOrgIDs = user.getAuthorizedScopes("TOM.VIEWREQUESTSFOREMPLOYEE", (short) 2);
        Collection ftOrgIDs = user.getAuthorizedScopes("FT.VIEWREQUESTSFOREMPLOYEE", (short) 2);
        Collection csOrgIDs = user.getAuthorizedScopes("CS.VIEWREQUESTSFOREMPLOYEE", (short) 2);
        // The capacity is the sum of the four sizes, for example 3 + 2 + 1 + 4 gives 10. An org
        // present in several scopes appears more than once.
        ArrayList orgIDs = new ArrayList(ssOrgIDs.size() + toOrgIDs.size() + ftOrgIDs.size() + csOrgIDs.size());
        orgIDs.addAll(ssOrgIDs);
        orgIDs.addAll(toOrgIDs);
        orgIDs.addAll(ftOrgIDs);
        orgIDs.addAll(csOrgIDs);
        // duplicates are not removed.
        return orgIDs;
    }
}
