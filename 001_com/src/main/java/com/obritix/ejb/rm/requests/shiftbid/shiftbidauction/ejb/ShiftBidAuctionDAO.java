/*
 * Reads and writes ShiftBidAuction rows (auction table alias A) on top of RmDAOBase's generic
 * create, read, update and delete. Each finder saves and sets a detail level, may register filter
 * expressions, calls a base getter, then restores the level in finally (and clears filters) so the
 * shared instance state does not carry into the next call. Detail bits shape the SQL: 0x1000 adds
 * campaign and time zone columns and joins and makes readObjectFromDB attach a SchedulingPeriod
 * and Campaign, while 0x800000 keeps only auctions starting after now. getAuctionListForFilter
 * runs its own query outside this machinery.
 */
package com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.ejb;

import java.util.ArrayList;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.datatypes.StringsPair;
import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.common.jdmo.JdmoUtil;
import com.obritix.common.util.TimeZoneUtil;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.obritix.ejb.core.base.MultiUserException;
import com.obritix.ejb.rm.requests.common.ejb.RmDAOBase;
import com.obritix.ejb.rm.requests.common.model.FilterExpr;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.model.ShiftBidAuction;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.model.ShiftBidAuctionFieldInfo;
import com.obritix.ejb.rm.util.DAOUtil;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;

public class ShiftBidAuctionDAO extends RmDAOBase {

    private static FieldInfo m_fieldInfo = new ShiftBidAuctionFieldInfo();
    /**
     * Qualified with the A alias so the comparison stays tied to the auction table when CAMPAIGN
     * CAMP and TIMEZONE TZ are joined.
     */
    private static final String COLNAME_CAMPAIGNID =  "A." + ShiftBidAuctionFieldInfo.COLNAME_CAMPAIGNID;
    /**
     * Both constructors set the instance's base detail level here; the finders below override it
     * per call and put it back with resetDetailLevel.
     */
    protected void initClass(long detailLevel) {
        saveAndSetDetailLevel(detailLevel);
    }

    public ShiftBidAuctionDAO(long detailLevel) {
        super();
        initClass(detailLevel);
    }
    public ShiftBidAuctionDAO(Jdmo jdmo, long detailLevel){
        super(jdmo);
        initClass(detailLevel);
    }

    /**
     * The new object takes the current detail level, so a finder's temporary level also shapes the
     * objects it builds.
     */
    protected ValueObjectBase createValueObject() {
        return new ShiftBidAuction(getDetailLevel());
    }

    protected FieldInfo getFieldInfo() {
        return m_fieldInfo;
    }

    /**
     * The test on bit 0x1000 must match the one in readObjectFromDB, which reads CAMPSID, CAMPNAME
     * and STANDARDNAME; for example, 0x1001 appends these columns and 0x0001 does not.
     */
    protected StringBuffer getSelectStatement() {
        StringBuffer baseSelectCols = super.getSelectStatement();
        // detail bit 0x1000: join campaign and time zone
        boolean fetchCampaign = (getDetailLevel() & 0x1000L) != 0L;
        if(fetchCampaign)
        baseSelectCols.append(", CAMP.SID AS CAMPSID, CAMP.NAME AS CAMPNAME, TZ.STANDARDNAME ");
        return baseSelectCols;
    }

     /**
      * Extra tables are appended straight after the base output, and each condition then goes
      * through DAOUtil.appendToWhereClause with the running whereAppended flag; the flag each call
      * returns is passed to the next and finally returned.
      */
     protected boolean appendFromWhereStatement(StringBuffer strSQL) {

         try{
             //---------------------------------------
             // This method does the in-line filters as well as the campaign/tz join...
             //---------------------------------------
             boolean whereAppended = super.appendFromWhereStatement(strSQL);
             boolean fetchCampaign = (getDetailLevel() & 0x1000L) != 0L;
             if(fetchCampaign)
             strSQL.append(", CAMPAIGN CAMP, TIMEZONE TZ ");

             Map filterExprsMap = this.getFilterExprsMap();

             //---------------------------------------
             // Check for an in-line filter for FilterExpr.EMPID
             //---------------------------------------
             boolean filterByEmpAMID = filterExprsMap.containsKey(FilterExpr.LHS_EMPID);
             // SHIFTBIDDER SB is added only when an employee filter is present; its join condition
             // is added further down.
             if(filterByEmpAMID)
             {
                strSQL.append(", SHIFTBIDDER SB ");
             }

             //
             // Select only those auctions that have not started yet (start after now).
             //
             boolean excExpired = (getDetailLevel() & 0x800000L)  != 0L;

             // The cutoff is the current server time, so an auction whose STARTTIME equals that
             // instant is excluded.
             if(excExpired)
             {
                whereAppended = DAOUtil.appendToWhereClause(strSQL, " A.STARTTIME > '" + JdmoUtil.formatDBString(new Date()) + '\'', whereAppended);
             }

             // Links the auction to its campaign and the campaign to its time zone, matching the
             // tables added to FROM above.
             if(fetchCampaign)
                whereAppended = DAOUtil.appendToWhereClause(strSQL, COLNAME_CAMPAIGNID + " = CAMP.SID "
                                                            + "AND CAMP.TIMEZONEID = TZ.ID ", whereAppended);


             // Set by getAuctionsForCampaignIDs; the IDs become an IN list built by the DMO.
             boolean filterByCampIDs = filterExprsMap.containsKey(FilterExpr.LHS_CAMPAIGNIDS);
             if(filterByCampIDs)
             {
                 FilterExpr empIDFilterExpr = (FilterExpr)filterExprsMap.get(FilterExpr.LHS_CAMPAIGNIDS);
                 Collection campIDs = (Collection) empIDFilterExpr.getRHS();

                 whereAppended = DAOUtil.appendToWhereClause(strSQL, COLNAME_CAMPAIGNID + " IN " + m_dmo.createInClause(campIDs), whereAppended);
             }

             //need to add the custom where clause for joining if filtering the auction by a shiftbid emp
             if(filterByEmpAMID)
             {
                 // The LHS_EMPID expression is removed from the filter map once used here, and
                 // rows are limited to bidders of that employee whose SB.STATUS equals 2.
                 FilterExpr empIDFilterExpr = (FilterExpr)filterExprsMap.get(FilterExpr.LHS_EMPID);
                 ID    empID        = (ID) empIDFilterExpr.getRHS();

                 clearFilterExpr(FilterExpr.LHS_EMPID);
                 whereAppended = DAOUtil.appendToWhereClause(strSQL,
                                                                                     " A.ID = SB.SHIFTBIDAUCTIONID "
                                                                                     + " AND "
                                                                                     + " SB.EMPLOYEEID = " + JdmoUtil.asSqlLiteral(empID) + " "
                                                                                     + "AND SB.STATUS = " + 2, whereAppended);


             }
             return whereAppended;

         }
         catch(Exception e){ throw new RuntimeException(e.getMessage(), e); }
     }

    /**
     * When bit 0x1000 is set, the row's extra columns are turned into a SchedulingPeriod and a
     * Campaign and attached through the setters; otherwise the base object is returned unchanged.
     */
    public ValueObjectBase readObjectFromDB(JdmoRowset rs) throws Exception {
        ShiftBidAuction sbAuction = (ShiftBidAuction) super.readObjectFromDB(rs);

        boolean fetchCampaign = (getDetailLevel() & 0x1000L) != 0L;
        if(fetchCampaign){
            SchedulingPeriod sp = new SchedulingPeriod();
            // The period takes its ID, campaign ID, STARTTIME and ENDTIME from this row, with
            // timestamps converted by TimeZoneUtil.toDate.
            sp.setID(rs.getID("SPID"));
            sp.setCampaignID(rs.getID("CAMPSID"));
            sp.setStartTime(TimeZoneUtil.toDate(rs.getTimestamp("STARTTIME")));
            sp.setEndTime(TimeZoneUtil.toDate(rs.getTimestamp("ENDTIME")));
            sbAuction.getSetters().setSP(sp);

            Campaign camp = new Campaign();
            camp.setID(rs.getID("CAMPSID"));
            camp.setName(rs.getString("CAMPNAME"));

            String tzName = rs.getString("STANDARDNAME");
            // TimeZone.getTimeZone returns GMT for an unrecognised name, so an unknown
            // STANDARDNAME gives a GMT campaign rather than an error.
            java.util.TimeZone timeZone = TimeZone.getTimeZone(tzName);
            camp.setTimeZone(timeZone);
            sbAuction.getSetters().setCampaign(camp);
        }
         return sbAuction;
    }

    public ID createAuction(ShiftBidAuction auctionVO) throws BbmCreateException {
        return createObject(auctionVO);
    }

    public void deleteAuctions(Collection auctionIDs) throws  Exception{
        deleteObjects(auctionIDs);
    }

    /**
     * The given detail level applies only to this lookup; finally restores the previous level even
     * if the finder throws.
     */
    public ShiftBidAuction getAuctionByID(ID auctionID, long detailLevel) throws BbmFinderException {
        saveAndSetDetailLevel(detailLevel);
        try{
            return (ShiftBidAuction) getObjectByID(auctionID);
        }
        finally{
            resetDetailLevel();
        }
    }
    /**
     * A null result from the base finder is turned into an empty list, so callers can iterate
     * without a null check.
     */
    public Collection getAuctionsByIDs(Collection auctionIDs, long detailLevel) throws BbmFinderException{
         saveAndSetDetailLevel(detailLevel);
         try{
             Collection coll = getObjectsByIDs(auctionIDs);
             return (coll != null ? coll : Collections.EMPTY_LIST);
         }
         finally{
             resetDetailLevel();
         }
     }

    public  Collection getAuctionsForCampaignIDs(Collection campIDs, long detailLevel) throws Exception {
             saveAndSetDetailLevel(detailLevel);
             try{
                 // A null or empty campIDs returns an empty list without querying; otherwise the
                 // campaign-IDs filter drives the IN clause.
                 if(campIDs != null && campIDs.isEmpty() == false)
                 {
                    setFilterExpr(new FilterExpr(FilterExpr.LHS_CAMPAIGNIDS, FilterExpr.OP_IN, campIDs), true);
                    return getObjects(null);
                 }
                 return Collections.EMPTY_LIST;
             }
             finally{
                 resetDetailLevel();
                 clearFilterExprsMap();
             }
     }

     // returns auctions the given employee is a shift bidder in; all auctions if empID is null
    public  Collection getAuctionsForBidderEmpID(ID empID, long detailLevel) throws Exception {
             saveAndSetDetailLevel(detailLevel);
             try{
                 // The employee filter triggers the SHIFTBIDDER join in appendFromWhereStatement;
                 // clearFilterExprsMap in finally drops any filter left behind.
                 if(empID != null)
                    setFilterExpr(new FilterExpr(FilterExpr.LHS_EMPID, FilterExpr.OP_EQUALTO, empID), true);
                 return getObjects(null);
             }
             finally{
                 resetDetailLevel();
                 clearFilterExprsMap();
             }
     }

     public  Collection getAuctionsAll(long detailLevel) throws Exception {
             saveAndSetDetailLevel(detailLevel);
             try{
                 // No filter is set, but detail bits still apply, so a level containing 0x800000
                 // returns only auctions that have not started.
                 return getObjects(null);
             }
             finally{
                 resetDetailLevel();
             }
     }

     public void updateAuctions(Collection shiftBidAuctionVOs) throws BbmUpdateException, MultiUserException{
             // Delegates to the base batch update, which can raise MultiUserException.
             updateObjects(shiftBidAuctionVOs);
     }

     public Collection getAuctionsForSPID(ID spID, long detailLevel) throws BbmFinderException {
         saveAndSetDetailLevel(detailLevel);
         try{
             // The scheduling-period ID is embedded with JdmoUtil.asSqlLiteral; detail level is
             // restored in finally.
             return getObjects("A.SPID = " + JdmoUtil.asSqlLiteral(spID));
         }
         finally{
             resetDetailLevel();
         }
    }

  /**
   * Returns one ID and name pair per distinct auction that has at least one bidder whose employee
   * belongs to any of orgIds; detail level and filters are not used, and JdmoException is wrapped
   * in BbmFinderException.
   */
  public Collection<StringsPair> getAuctionListForFilter(Collection<ID> orgIds) throws BbmFinderException{
    try{
    Collection<StringsPair> shiftBidAuctions = new ArrayList<StringsPair>();
    StringBuilder strSQL = new StringBuilder(200);
    strSQL.append("SELECT distinct A.ID,A.NAME  from SHIFTBIDAUCTION A, SHIFTBIDDER B,WORKRESOURCEORGANIZATION WRO ");
    strSQL.append("Where A.ID = b.SHIFTBIDAUCTIONID and  B.EMPLOYEEID = WRO.WORKRESOURCEID and  WRO.ORGANIZATIONID in ");
    strSQL.append(m_dmo.createInClause(orgIds));
    
    JdmoRowset rs = m_dmo.createRowset(strSQL.toString());
 
    while (rs.next()) {
    	String bidId = rs.getString("ID");
    	String bidName = rs.getString("NAME");
    	shiftBidAuctions.add(new StringsPair(bidId,bidName));
    }
    return shiftBidAuctions;
    } catch (JdmoException je) {
        throw new BbmFinderException(je);
      }
  }
}
