/*
 * Static helpers that put the shift-bid auction and shift-bid request managers behind plain calls
 * for the web layer. Most methods fetch a manager from RequestUtil and forward their arguments,
 * often adding a fixed long value chosen per call. A few do more work first. They filter schedules
 * against a set of IDs, build sparse BiddableSchedule or ShiftBidder objects from maps of form
 * strings, flatten shift assignments, or turn schedule lists into ID/name pairs. The work-pattern,
 * shift, organization and setting lookups go through other handlers or factories instead. The
 * class keeps no state, and each call gets its manager afresh.
 */
package com.obritix.web.rm.auction;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.IDStringPair;
import com.obritix.common.datatypes.Pair;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.BbmEJBCreateException;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.empworkrule.ejb.EmpWorkRuleManager;
import com.obritix.ejb.bbm.workresource.model.EmployeeName;
import com.obritix.ejb.rm.base.RmHardValidationException;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.common.model.RequestAggregate;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.ejb.ShiftBidAuctionManager;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.model.SerializedAuction;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.model.ShiftBidAuction;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.ejb.ShiftBidRequestManager;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.BiddableSchedule;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.ShiftBidRequest;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.ShiftBidder;
import com.obritix.ejb.rm.setup.settings.model.OrganizationSetting;
import com.obritix.ejb.rm.util.RmFilterChain;
import com.obritix.web.bbm.employee.EmployeeModelHandler;
import com.obritix.web.bbm.organization.OrganizationModelHandler;
import com.obritix.web.core.base.ModelHandler;
import com.obritix.web.rm.requests.RequestsMH;
import com.calbeno.ejb.wfm.WfmManagerFactory;
import com.fenlevo.ejb.core.security.PrivilegeKeys;
import com.fenlevo.ejb.core.security.model.User;
import com.fenlevo.web.uif.system.RequestContext;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * General utility methods for auction
 */
public class AuctionMH
    extends ModelHandler
//-------------------------------------------------------------------------------------------------
//  S T A T I C  M E T H O D S
//-------------------------------------------------------------------------------------------------
{
    /**
     * Hands the auction to the manager and returns the ID that the manager assigns to it.
     */
    public static ID createAuction( ShiftBidAuction auction )
        throws RmHardValidationException, Exception
    {
        // The manager is fetched on every call and never cached, so each method here stands alone
        // and can be called in any order.
        ShiftBidAuctionManager sbAuctionMgr = RequestUtil.getShiftBidAuctionMgr( null, null );
        return sbAuctionMgr.createAuction( auction );
    }

    public static void updateAuction( ShiftBidAuction auction )
        throws RmHardValidationException, Exception
    {
        ShiftBidAuctionManager sbAuctionMgr = RequestUtil.getShiftBidAuctionMgr( null, null );
        sbAuctionMgr.updateAuction( auction );
    }

    public static ShiftBidAuction getAuction( ID id )
        throws RmHardValidationException, Exception
    {
        ShiftBidAuctionManager sbAuctionMgr = RequestUtil.getShiftBidAuctionMgr( null, null );
        // Passes 4096L, the same value getAuctionsByIDs uses, so single and batch reads send
        // identical options to the manager.
        return sbAuctionMgr.getAuctionByID( id, 4096L );
    }

    public static Collection getAuctionsByIDs( Collection auctionIds )
        throws RmHardValidationException, Exception
    {
        ShiftBidAuctionManager sbAuctionMgr = RequestUtil.getShiftBidAuctionMgr( null, null );
        return sbAuctionMgr.getAuctionsByIDs( auctionIds,
                                              4096L );
    }

    public static void removeAuction( ID id )
        throws RmHardValidationException, Exception
    {
        ShiftBidAuctionManager sbAuctionMgr = RequestUtil.getShiftBidAuctionMgr( null, null );
        // The manager only offers a batch delete, so the single ID is wrapped in a one-element
        // list.
        ArrayList idList = new ArrayList( 1 );
        idList.add( id );
        sbAuctionMgr.deleteAuctions( idList );
    }

    public static void openAuction( ID id )
        throws RmHardValidationException, Exception
    {
        ShiftBidAuctionManager sbAuctionMgr = RequestUtil.getShiftBidAuctionMgr( null, null );
        sbAuctionMgr.openAuction( id );
    }

    public static void closeAuction( ID id,
                                     boolean isAddNoneApprBonus )
        throws RmHardValidationException, Exception
    {
        ShiftBidAuctionManager sbAuctionMgr = RequestUtil.getShiftBidAuctionMgr( null, null );
        // The bonus flag is forwarded unchanged; this method adds no logic of its own to closing.
        sbAuctionMgr.closeAuction( id, isAddNoneApprBonus );
    }

    public static Collection getAuctionsForManager( User user )
        throws RmHardValidationException, Exception
    {
        ID empID = user.getEmployeeID();
        // A user with no employee ID gets an immutable empty list, and the manager is never
        // contacted. Callers must not add to the result.
        if ( empID == null )
        {
            return Collections.emptyList();
        }

        ShiftBidAuctionManager sbAuctionMgr = RequestUtil.getShiftBidAuctionMgr( null, null );
        // Manager and bidder listings both pass 8388609L. The campaign variant below differs only
        // in passing 8392704L to the same manager method.
        return sbAuctionMgr.getAuctionsForManagerEmpID( empID,
                                                        8388609L );
    }

    public static Collection getAuctionsForBidder( User user )
        throws RmHardValidationException, Exception
    {
        ID empID = user.getEmployeeID();
        if ( empID == null )
        {
            return Collections.emptyList();
        }

        ShiftBidAuctionManager sbAuctionMgr = RequestUtil.getShiftBidAuctionMgr( null, null );
        return sbAuctionMgr.getAuctionsForBidderEmpID( empID,
                                                       8388609L );
    }

    public static Collection getAuctionsForManagerWithCampaign( User user )
        throws RmHardValidationException, Exception
    {
        ID empID = user.getEmployeeID();
        if ( empID == null )
        {
            return Collections.emptyList();
        }

        ShiftBidAuctionManager sbAuctionMgr = RequestUtil.getShiftBidAuctionMgr( null, null );
        return sbAuctionMgr.getAuctionsForManagerEmpID( empID,
                                                        8392704L );
    }

    public static Collection getBiddableSchedules( ID auctionID,
                                                   ID orgID,
                                                   Collection bsIDs )
        throws RmHardValidationException, Exception
    {
        ShiftBidAuctionManager sbAuctionMgr = RequestUtil.getShiftBidAuctionMgr( null, null );
        // Fetches every schedule of the auction in one block: no bidder, no sort, start 0, block
        // size Integer.MAX_VALUE. It then takes the second element of the returned pair as the
        // list.
        Collection schedList = (Collection) sbAuctionMgr.getBiddableSchedulesForAuction( auctionID,
                                                                                         orgID,
                                                                                         null,
                                                                                         BiddableSchedule.SORTBY_NONE,
                                                                                         0,
                                                                                         Integer.MAX_VALUE,
                                                                                         3145728L,
                                                                                         null ).getSecond();
        // A null bsIDs throws NullPointerException here. The hash set makes each membership test
        // constant time. The result keeps the manager's order, not the order of bsIDs, and IDs
        // that match nothing are dropped silently. Example: bsIDs {C, A} and schedules [A, B, C]
        // give [A, C].
        Set idSet = new HashSet( bsIDs );
        List result = new ArrayList( bsIDs.size() );
        Iterator it = schedList.iterator();
        while ( it.hasNext() )
        {
            BiddableSchedule sched = (BiddableSchedule)it.next();
            if ( idSet.contains( sched.getID() ) )
            {
                result.add( sched );
            }
        }
        return result;
    }

    public static Collection getBiddableSchedulesByIDs( Collection bsIDs,
                                                        ID bidderID )
        throws RmHardValidationException, Exception
    {
        ShiftBidAuctionManager sbAuctionMgr = RequestUtil.getShiftBidAuctionMgr( null, null );
        // Forwards the bidder with a true flag and 3146304L, the same value the paged schedule
        // queries use.
        Collection schedList = sbAuctionMgr.getBiddableSchedulesByIDs( bsIDs, bidderID, true,
                                                                       3146304L );
        return schedList;
    }

    /**
     * Retrieves the list of biddable schedules for an auction.
     *
     * @param auctionID     Auction ID
     * @param orgID         organization ID
     * @param weekRanges    week ranges to retrieve
     * @return list of BiddableSchedules
     */
    public static Collection getBiddableSchedules( ID auctionID,
                                                   ID orgID,
                                                   TimeRange[] weekRanges )
        throws RmHardValidationException, Exception
    {
        ShiftBidAuctionManager sbAuctionMgr = RequestUtil.getShiftBidAuctionMgr( null, null );
        // The same unpaged query as the ID-filtered overload, but narrowed by weekRanges and with
        // no ID filtering afterwards.
        return (Collection) sbAuctionMgr.getBiddableSchedulesForAuction( auctionID,
                                                                         orgID,
                                                                         null,
                                                                         BiddableSchedule.SORTBY_NONE,
                                                                         0,
                                                                         Integer.MAX_VALUE,
                                                                         3145728L,
                                                                         weekRanges ).getSecond();
    }

    /**
     * Retrieves the list of biddable schedules for an auction.
     *
     * @param auctionID     Auction ID
     * @param orgID         organization ID
     * @param bidderID      Bidder's ID for an auction
     * @param sortColumn    sortColumn
     * @param isSortAscending whether to sort ascending or descending
     * @param weekRanges     week ranges to retrieve
     * @return  pair whose second element is the biddable schedule list
     */
    public static Pair getBiddableSchedulesForAuction( ID auctionID, ID orgID, ID bidderID,
                                                       String sortColumn, boolean isSortAscending,
                                                       int blockSize, TimeRange[] weekRanges )
        throws RmHardValidationException, Exception
    {
        ShiftBidAuctionManager sbAuctionMgr = RequestUtil.getShiftBidAuctionMgr( null, null );
        // Ascending maps to 0 and descending to 1. An empty sortColumn defaults to column 1. Other
        // text must be an integer: "3" gives 3, while "abc" throws NumberFormatException before
        // the manager is called.
        int iSortOrder = isSortAscending ? 0 : 1;
        int iSortColumn = StringUtil.isEmpty( sortColumn ) ? 1 : Integer.parseInt( sortColumn );
        return sbAuctionMgr.getBiddableSchedulesForAuction( auctionID, orgID, bidderID,
                                                            iSortColumn, iSortOrder, blockSize,
                                                            3146304L,
                                                            weekRanges );
    }

    public static Pair getBiddableSchedulesForAuction( ID auctionID, ID orgID, ID bidderID,
                                                       int[] sortColumns, int[] sortOrders,
                                                       int blockSize, RmFilterChain filterChain,
                                                       TimeRange[] weekRanges )
        throws RmHardValidationException, Exception
    {
        ShiftBidAuctionManager sbAuctionMgr = RequestUtil.getShiftBidAuctionMgr( null, null );
        // The multi-column overload passes the sort arrays and filter chain straight through with
        // no defaulting. The manager's overload takes filterChain last, after weekRanges.
        return sbAuctionMgr.getBiddableSchedulesForAuction( auctionID, orgID, bidderID,
                                                            sortColumns, sortOrders, blockSize,
                                                            3146304L,
                                                            weekRanges, filterChain );
    }

    public static void updateSchedulesBonus( ID auctionID, Map bonusMap )
        throws RmHardValidationException, Exception
    {
        // An empty map returns before any manager call; a null map throws NullPointerException.
        if ( bonusMap.isEmpty() )
        {
            return;
        }
        List bsList = new ArrayList( bonusMap.size() );
        Iterator it = bonusMap.entrySet().iterator();
        while ( it.hasNext() )
        {
            Map.Entry entry = (Map.Entry)it.next();
            ID bsID = (ID)entry.getKey();

            // Each entry becomes a new BiddableSchedule built with 1L, carrying only its ID and,
            // if given, its bonus. All of them are sent in one batch after the loop.
            BiddableSchedule bs = new BiddableSchedule( 1L );
            bs.setID( bsID );
            Object value = entry.getValue();
            // A null value leaves the bonus unset. An empty string sets 0, and "15" sets 15.
            // Non-numeric text throws NumberFormatException during the loop, so nothing is sent. A
            // non-String value throws ClassCastException.
            if ( value != null )
            {
                String strBonus = (String)value;
                int intBonus = StringUtil.isEmpty( strBonus ) ? 0 : Integer.parseInt( strBonus );
                bs.setBonusPoints( intBonus );
            }
            bsList.add( bs );
        }
        ShiftBidAuctionManager sbAuctionMgr = RequestUtil.getShiftBidAuctionMgr( null, null );
        sbAuctionMgr.updateBiddableSchedulesForAuction( auctionID, bsList );
    }

    public static Collection getShiftAssignments( ID auctionID,
                                                  Collection scheduleIDs )
        throws RmHardValidationException, Exception
    {
        ArrayList result = new ArrayList( 10 );
        // Reuses the ID-filtered schedule lookup with a null orgID, so only schedules named in
        // scheduleIDs contribute.
        Collection bsList = getBiddableSchedules( auctionID, null, scheduleIDs );
        Iterator it = bsList.iterator();
        while ( it.hasNext() )
        {
            BiddableSchedule bSched = (BiddableSchedule)it.next();
            // Flattens each schedule's shift assignments into one list, in schedule order;
            // assignments are not de-duplicated across schedules.
            Collection shiftAssignList = bSched.getOptMethods().getShiftAssignments();
            result.addAll( shiftAssignList );
        }
        return result;
    }

    public static Collection getWorkPatternIDNamePairs( Collection orgIDs )
        throws RemoteException, BbmFinderException, BbmEJBCreateException
    {
        // These two lookups go through WfmManagerFactory's work-rule manager rather than the
        // auction manager, which is why they declare a narrower set of exceptions.
        EmpWorkRuleManager empWorkRuleManager = WfmManagerFactory.getEmpWorkRuleManager();
        return empWorkRuleManager.getWorkPatternIDNamePairs( orgIDs );
    }

    public static Collection getShiftIDNamePairs( Collection orgIDs )
        throws RemoteException, BbmFinderException, BbmEJBCreateException
    {
        EmpWorkRuleManager empWorkRuleManager = WfmManagerFactory.getEmpWorkRuleManager();
        return empWorkRuleManager.getShiftIDNamePairs( orgIDs );
    }

    public static Collection getTemplateIDNamePairs( RequestContext context, ID auctionID, ID orgID, ID bidderID, TimeRange[] weekRanges )
        throws RmHardValidationException, Exception
    {
        ArrayList idStringPairs = new ArrayList();
        // Loads all schedules for the bidder in one block. The sort column is the string form of
        // SORTBY_NONE, and the order is ascending, which maps to 0.
        Pair biddableSchedPair = getBiddableSchedulesForAuction( auctionID, orgID, bidderID,
                                                                 "" + BiddableSchedule.SORTBY_NONE, true,
                                                                 Integer.MAX_VALUE, weekRanges );

        Collection biddableSchedules = (Collection)biddableSchedPair.getSecond();
        return getTemplateIDNamePairs( context, biddableSchedules );
    }

    public static Collection getTemplateIDNamePairs( RequestContext context, Collection biddableSchedules )
        throws RmHardValidationException, Exception
    {
        ArrayList idStringPairs = new ArrayList();

        // A null schedule collection yields an empty list rather than null.
        if ( biddableSchedules != null )
        {
            // AuctionUtil maps template ID to template name. Each key becomes one IDStringPair,
            // and the output order follows HashMap iteration, so it is not stable between calls.
            HashMap empTemplateNameMap = AuctionUtil.getEmpTemplateNameMap( biddableSchedules, context );
            // create a list of IDStringPair objects from the information gotten thus far
            Iterator it = empTemplateNameMap.keySet().iterator();
            while ( it.hasNext() )
            {
                ID templateId = (ID)it.next();
                String templateName = (String)empTemplateNameMap.get( templateId );
                IDStringPair idStringPair = new IDStringPair( templateId, templateName );
                idStringPairs.add( idStringPair );
            }
        }

        return idStringPairs;
    }

    public static HashMap getEmpTemplateNameMap( RequestContext context, ID auctionID, ID orgID, ID bidderID, TimeRange[] weekRanges )
        throws RmHardValidationException, Exception
    {
        ArrayList idStringPairs = new ArrayList();

        // The same all-in-one fetch as getTemplateIDNamePairs, but this returns the raw ID-to-name
        // map instead of pairs.
        Pair biddableSchedPair = getBiddableSchedulesForAuction( auctionID, orgID, bidderID,
                                                                 "" + BiddableSchedule.SORTBY_NONE, true,
                                                                 Integer.MAX_VALUE, weekRanges );

        Collection biddableSchedules = (Collection)biddableSchedPair.getSecond();
        HashMap empTemplateNameMap = new HashMap();
        // A null schedule list leaves the freshly created empty HashMap as the result, so callers
        // never receive null.
        if ( biddableSchedules != null )
        {
            empTemplateNameMap = AuctionUtil.getEmpTemplateNameMap( biddableSchedules, context );
        }

        return empTemplateNameMap;
    }

    public static EmployeeName getEmployeeNameByBidderID( RequestContext context, ID bidderID )
        throws RmHardValidationException, Exception
    {
        // Two steps: the bidder record is read with 1L, then its employee ID is used for the name
        // lookup. A null bidder from the manager would throw NullPointerException here.
        ShiftBidder bidder = getShiftBidderByID( bidderID );
        ID empID = bidder.getEmployeeID();

        return EmployeeModelHandler.getEmployeeNameByID( context, empID );
    }

    public static ShiftBidder getShiftBidderByID( ID bidderID )
        throws RmHardValidationException, Exception
    {
        ShiftBidAuctionManager sbAuctionMgr = RequestUtil.getShiftBidAuctionMgr( null, null );
        // Passes 1L, the same value getShiftBidder uses for its lookup by employee.
        ShiftBidder shiftbidder = sbAuctionMgr.getShiftBidderByID( bidderID, 1L );

        return shiftbidder;
    }

    public static ShiftBidder getShiftBidder( ID auctionID, ID empID )
        throws RmHardValidationException, Exception
    {
        ShiftBidAuctionManager sbAuctionMgr = RequestUtil.getShiftBidAuctionMgr( null, null );
        // The manager takes empID before auctionID, the reverse of this method's parameter order.
        ShiftBidder shiftbidder = sbAuctionMgr.getShiftBidderForEmpID( empID, auctionID, 1L );
        return shiftbidder;
    }

    public static Collection<ShiftBidder> getBasicShiftBidderForEmpAndAuctions( ID employeeID, Collection<ID> auctionIDs )
        throws Exception
    {
        ShiftBidAuctionManager sbAuctionMgr = RequestUtil.getShiftBidAuctionMgr( null, null );
        // No fixed long is passed here, unlike the other bidder reads.
        return sbAuctionMgr.getBasicShiftBidderForEmpAndAuctions( employeeID, auctionIDs );
    }

    public static Pair getBidders( ID auctionID, ID orgID, String sortColumn,
                                   boolean isSortAscending, int blockSize )
        throws RmHardValidationException, Exception
    {
        ShiftBidAuctionManager sbAuctionMgr = RequestUtil.getShiftBidAuctionMgr( null, null );
        // Uses the same sort mapping as the schedule query. The true flag, the privilege key
        // SB_MODIFYPEOPLEINAUCTIONS_ID and 17039369L are forwarded, and the whole pair is returned
        // rather than just the list.
        int iSortOrder = isSortAscending ? 0 : 1;
        int iSortColumn = StringUtil.isEmpty( sortColumn ) ? 1 : Integer.parseInt( sortColumn );
        return sbAuctionMgr.getShiftBiddersForAuction( auctionID, orgID, true,
                                                       iSortColumn, iSortOrder, blockSize,
                                                       PrivilegeKeys.SB_MODIFYPEOPLEINAUCTIONS_ID,
                                                       17039369L );
    }

    public static Collection getBidders( ID auctionID, ID orgID )
        throws RmHardValidationException, Exception
    {
        ShiftBidAuctionManager sbAuctionMgr = RequestUtil.getShiftBidAuctionMgr( null, null );
        // The unpaged form: column 1, order 0 and block size Integer.MAX_VALUE. It returns only
        // the pair's second element.
        return  (Collection)sbAuctionMgr.getShiftBiddersForAuction( auctionID, orgID, true,
                                                                    1, 0, Integer.MAX_VALUE,
                                                                    PrivilegeKeys.SB_MODIFYPEOPLEINAUCTIONS_ID,
                                                                    17039369L ).getSecond();
    }

    public static Collection getNextShiftBidders( ID auctionID, Collection bidderIDs )
        throws Exception, RmHardValidationException
    {
        ShiftBidAuctionManager sbAuctionMgr = RequestUtil.getShiftBidAuctionMgr( null, null );
        // Passes the same 17039369L as the bidder listings.
        return sbAuctionMgr.getNextShiftBidders( auctionID, bidderIDs,
                                                 17039369L );
    }

    public static Collection getBiddersAddedToAuction( ID auctionID )
        throws RmHardValidationException, Exception
    {
        ShiftBidAuctionManager sbAuctionMgr = RequestUtil.getShiftBidAuctionMgr( null, null );
        // Differs from getBidders(ID, ID) in three ways: a null orgID, false in place of true, and
        // 9L instead of 17039369L.
        return (Collection)sbAuctionMgr.getShiftBiddersForAuction( auctionID, null, false,
                                                                   1, 0,
                                                                   Integer.MAX_VALUE,
                                                                   PrivilegeKeys.SB_MODIFYPEOPLEINAUCTIONS_ID,
                                                                   9L ).getSecond();
    }

    //util
    public static ID getOrgIDForEmp( RequestContext context, ID empID )
        throws Exception
    {
        ID orgID = null;
        // A null empID returns null without calling OrganizationModelHandler.
        if ( empID != null )
        {
            orgID = OrganizationModelHandler.getEmployeeOrgID( context, empID );
        }
        return orgID;
    }

    //util
    public static int getEmpMaxPrefLevel( RequestContext context, ID empID )
        throws RemoteException, BbmException
    {
        // Reads the shift-bid maximum preference level from the organization setting that
        // RequestsMH resolves for the employee.
        OrganizationSetting orgSetting = RequestsMH.getOrgSettingForEmployee( context, empID );
        return orgSetting.getShiftBidMaxPref();
    }

    /**
     * Updates the shift bidder objects for an auction.
     * @param auctionID     auction id
     * @param bonusMap      map from shift bidder ids to bonus values
     * @param deadlineMap   map from shift bidder ids to deadline dates
     */
    public static void updateShiftBidders( ID auctionID, Map bonusMap, Map deadlineMap )
        throws RmHardValidationException, Exception
    {
        // The early exit looks only at bonusMap. When it is empty, deadlineMap is ignored
        // entirely. Bidders that appear only in deadlineMap are never updated.
        if ( bonusMap.isEmpty() )
        {
            return;
        }
        List bidderList = new ArrayList( bonusMap.size() );
        Iterator it = bonusMap.entrySet().iterator();
        while ( it.hasNext() )
        {
            Map.Entry entry = (Map.Entry)it.next();
            ID bidderID = (ID)entry.getKey();
            // Sparse objects built with 1L carry just the ID, the bonus and the deadline, and are
            // sent in a single batch after the loop.
            ShiftBidder sb = new ShiftBidder( 1L );
            sb.setID( bidderID );
            Object value = entry.getValue();
            if ( value != null )
            {
                // Unlike updateSchedulesBonus, an empty string is not defaulted to 0 here.
                // Integer.parseInt("") throws NumberFormatException and aborts the whole update.
                sb.setBonusThisAuction( Integer.parseInt( (String)value ) );
            }
            // deadlineMap must be non-null whenever bonusMap has entries. A missing deadline for a
            // bidder leaves its date unset.
            Date deadline = (Date)deadlineMap.get( bidderID );
            if ( deadline != null )
            {
                sb.setDeadlineDate( deadline );
            }
            bidderList.add( sb );
        }
        ShiftBidAuctionManager sbAuctionMgr = RequestUtil.getShiftBidAuctionMgr( null, null );
        sbAuctionMgr.updateShiftBiddersForAuction( auctionID, bidderList );
    }

    public static void startAuctionSerialization( Collection bidderIDs, int rankBy,
                                                  int thinkTime, ID auctionID )
        throws RmHardValidationException, Exception
    {
        ShiftBidAuctionManager sbAuctionMgr = RequestUtil.getShiftBidAuctionMgr( null, null );
        // The manager receives auctionID, bidderIDs, thinkTime and rankBy, in a different order
        // from this method's parameters.
        sbAuctionMgr.startAuctionSerialization( auctionID, bidderIDs, thinkTime, rankBy );
    }

    public static void stopAuctionSerialization( ID auctionID )
        throws RmHardValidationException, Exception
    {
        ShiftBidAuctionManager sbAuctionMgr = RequestUtil.getShiftBidAuctionMgr( null, null );
        sbAuctionMgr.stopAuctionSerialization( auctionID );
    }

    /**
     * Retrieves the current serialized state for an auction
     */
    public static SerializedAuction getSerializedAuction( ID auctionID )
        throws RmHardValidationException, Exception
    {
        ShiftBidAuctionManager sbAuctionMgr = RequestUtil.getShiftBidAuctionMgr( null, null );
        // Returns whatever serialized state the manager holds for the auction, unchanged.
        return sbAuctionMgr.getSerializedAuction( auctionID );
    }

    public static void addShiftBidderToAuction( Collection bidderIDs, Date deadline,
                                                ID auctionID )
        throws RmHardValidationException, Exception
    {
        // An empty collection skips the manager. removeShiftBidderFromAuction has no such guard
        // and forwards even an empty collection.
        if ( bidderIDs.isEmpty() )
        {
            return;
        }
        ShiftBidAuctionManager sbAuctionMgr = RequestUtil.getShiftBidAuctionMgr( null, null );
        sbAuctionMgr.addShiftBiddersToAuction( auctionID, bidderIDs, deadline );
    }

    public static void removeShiftBidderFromAuction( Collection bidderIDs, ID auctionID )
        throws RmHardValidationException, Exception
    {
        ShiftBidAuctionManager sbAuctionMgr = RequestUtil.getShiftBidAuctionMgr( null, null );
        sbAuctionMgr.removeShiftBiddersFromAuction( auctionID, bidderIDs );
    }

    // Requests

    /**
     * Validates a request before it is created and returns the validated request.
     *
     * @param request   a SBR object
     */
    public static ShiftBidRequest validateRequestAndComputeRank( ShiftBidRequest request )
        throws RmHardValidationException, Exception
    {
        ShiftBidRequestManager sbrMgr = RequestUtil.getShiftBidRequestManager( null, null );
        // The manager's result is cast to ShiftBidRequest, so it must return that type for this
        // request.
        return (ShiftBidRequest)sbrMgr.validateRequestBeforeCreate( request );
    }

    public static ID createRequest( ShiftBidRequest request, String comment )
        throws RmHardValidationException, Exception
    {
        ShiftBidRequestManager sbrMgr = RequestUtil.getShiftBidRequestManager( null, null );
        // Returns the ID the request manager assigns; the comment is passed along with the
        // request.
        return sbrMgr.createRequest( request, comment );
    }

    public static void updateRequest( ShiftBidRequest request, String comment )
        throws RmHardValidationException, Exception
    {
        ShiftBidRequestManager sbrMgr = RequestUtil.getShiftBidRequestManager( null, null );
        sbrMgr.updateRequest( request, comment );
    }

    public static ShiftBidRequest getRequest( ID id, boolean isSoftValExec )
        throws RmHardValidationException, Exception
    {
        ShiftBidRequestManager sbrMgr = RequestUtil.getShiftBidRequestManager( null, null );
        // getRequest and getRequestWithPhantom differ only in the long passed: 525351L here,
        // 1573927L there.
        return (ShiftBidRequest)sbrMgr.getRequestByID( id, true, isSoftValExec, 525351L );
    }

    public static Collection<RequestAggregate> getRequestsByIDs( Collection<ID> requestIDs )
        throws RmHardValidationException, Exception
    {
        ShiftBidRequestManager sbrMgr = RequestUtil.getShiftBidRequestManager( null, null );
        // The batch read passes true, true, false and 541735L, and returns RequestAggregate
        // objects without casting.
        return sbrMgr.getRequestsById( requestIDs, true, true, false,
                                       541735L );
    }

    public static ShiftBidRequest getRequestWithPhantom( ID id, boolean isSoftValExec )
        throws RmHardValidationException, Exception
    {
        ShiftBidRequestManager sbrMgr = RequestUtil.getShiftBidRequestManager( null, null );
        return (ShiftBidRequest)sbrMgr.getRequestByID( id, true, isSoftValExec, 1573927L );
    }

    /**
     * Returns approved bid request id
     */
    public static ID getApprovedRequestID( ID shiftBidderID, ID auctionID )
        throws Exception
    {
        ShiftBidRequestManager sbrMgr = RequestUtil.getShiftBidRequestManager( null, null );
        // Looks up by bidder and auction together through the request manager.
        return sbrMgr.getApprovedRequestID( shiftBidderID, auctionID );
    }

    public static void withdrawApprovedBidRequest( ShiftBidRequest req, String comment )
        throws Exception
    {
        ShiftBidRequestManager sbrMgr = RequestUtil.getShiftBidRequestManager( null, null );
        // Hands the request and comment to the request manager; this method does no checks of its
        // own.
        sbrMgr.withdrawApprovedBidRequest( req, comment );
    }
}
