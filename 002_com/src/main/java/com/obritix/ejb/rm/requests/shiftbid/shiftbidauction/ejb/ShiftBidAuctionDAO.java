/*
 * Reads and writes shift bid auction records through the base DAO, and shapes the SQL by a
 * detail-level bit mask and a map of filter expressions. Bit 0x1000 brings campaign, time zone and
 * scheduling period data into the select list, the from-where clause and the row reader, so those
 * three overrides must test the same bit. Bit 0x800000 drops auctions that have already started.
 * Each finder sets the requested detail level and restores it in a finally block, and the filtered
 * finders also clear the filter map.
 */
package com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.StringsPair;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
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

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;

public class ShiftBidAuctionDAO extends RmDAOBase {

  /**
   * Static and stateless, so one instance is shared by every DAO instance.
   */
  private static FieldInfo m_fieldInfo = new ShiftBidAuctionFieldInfo();

  /**
   * Qualified with the auction alias A so the column stays unambiguous once CAMPAIGN or
   * SHIFTBIDDER rows join the query.
   */
  private static final String COLNAME_CAMPAIGNID = "A." + ShiftBidAuctionFieldInfo.COLNAME_CAMPAIGNID;

  public ShiftBidAuctionDAO(long detailLevel) {
    initClass(detailLevel);
  }

  public ShiftBidAuctionDAO(Jdmo dmo, long detailLevel) {
    super(dmo);
    initClass(detailLevel);
  }

  /**
   * Saves the caller's level so later finders can switch to their own level and then reset it.
   */
  protected void initClass(long detailLevel) {
    saveAndSetDetailLevel(detailLevel);
  }

  @Override
  protected ValueObjectBase createValueObject() {
    return new ShiftBidAuction(getDetailLevel());
  }

  protected FieldInfo getFieldInfo() {
    return m_fieldInfo;
  }

  @Override
  protected StringBuffer getSelectStatement() {
    StringBuffer baseSelectCols = super.getSelectStatement();
    // For example, a detail level of 0x1001 has bit 0x1000 set, so the campaign name, campaign ID
    // and time zone name are selected.
    boolean fetchCampaign = (getDetailLevel() & 0x1000L) != 0L;
    if (fetchCampaign) {
      // Base select statement will have columns from the table Shiftbidauction and Scheduling period
      baseSelectCols.append(", " + "CAMP.SID AS CAMPSID, CAMP.NAME AS CAMPNAME, TZ.STANDARDNAME ");
    }
    return baseSelectCols;
  }

  @Override
  protected boolean appendFromWhereStatement(StringBuffer strSQL) {
    try {
      // super.appendFromWhereStatement() appends the from and where clause for shiftbidauction and schedulingperiod
      boolean whereAppended = super.appendFromWhereStatement(strSQL);

      boolean fetchCampaign = (getDetailLevel() & 0x1000L) != 0L;
      if (fetchCampaign) {
        // These tables are added as comma joins, and the matching join condition is appended
        // further down, so the two steps must stay paired.
        strSQL.append(", CAMPAIGN CAMP, TIMEZONE TZ ");
      }

      // Find if any filters have been specified
      Map filterExprsMap = getFilterExprsMap();

      //Find if need to fetch the shiftbiders
      boolean filterByEmpAMID = filterExprsMap.containsKey(FilterExpr.LHS_EMPID);
      if (filterByEmpAMID) {
        // SHIFTBIDDER is joined only when an employee filter is present, because the bidder
        // conditions below are added only in that case.
        strSQL.append(", SHIFTBIDDER SB "); 
      }
      
      //find flag to exclude expired shiftbid bids
      boolean excExpired = (getDetailLevel() & 0x800000L) != 0L;
      if (excExpired) {
        // Compares start time with the current time formatted as a database string, so an auction
        // whose start equals or precedes now is excluded.
        whereAppended = DAOUtil.appendToWhereClause(strSQL, " A.STARTTIME > '" + JdmoUtil.formatDBString(new Date())+'\'', whereAppended);
      }

      if (fetchCampaign) {
        // The returned flag is passed into the next call so DAOUtil knows whether a condition has
        // already been written before it adds more.
        whereAppended = DAOUtil.appendToWhereClause(strSQL, COLNAME_CAMPAIGNID + " = CAMP.SID AND CAMP.TIMEZONEID = TZ.ID ",
            whereAppended);
      }

      boolean filterByCampIDs = filterExprsMap.containsKey(FilterExpr.LHS_CAMPAIGNIDS);
      if (filterByCampIDs) {
        FilterExpr empIDFilterExpr = (FilterExpr) filterExprsMap.get(FilterExpr.LHS_CAMPAIGNIDS);
        // The filter's right-hand side is a collection of campaign IDs, turned into an IN list by
        // the Jdmo helper.
        Collection campIDs = (Collection) empIDFilterExpr.getRHS();
        whereAppended = DAOUtil.appendToWhereClause(strSQL, COLNAME_CAMPAIGNID + " IN " + m_dmo.createInClause(campIDs),
            whereAppended);
      }

      if (filterByEmpAMID) {
        FilterExpr empIDFilterExpr = (FilterExpr) filterExprsMap.get(FilterExpr.LHS_EMPID);
        ID empID = (ID) empIDFilterExpr.getRHS();
        // The employee filter is removed from the map once its condition has been written here.
        clearFilterExpr(FilterExpr.LHS_EMPID);
        whereAppended = DAOUtil.appendToWhereClause(strSQL, " A.ID = SB.SHIFTBIDAUCTIONID AND " +
        		" SB.EMPLOYEEID = " + JdmoUtil.asSqlLiteral(empID) + " AND SB.STATUS = " + 2, whereAppended);
      }
      return whereAppended;
    } catch (Exception e) {
      // Any failure is rethrown unchecked, because this override declares no checked exceptions.
      throw new RuntimeException(e.getMessage(), e);
    }
  }

  @Override
  public ValueObjectBase readObjectFromDB(JdmoRowset rs) throws Exception {
    // The base reader fills the auction columns, and this override then builds a scheduling period
    // and a campaign from the extra columns only when the campaign bit is set.
    ShiftBidAuction sbAuction = (ShiftBidAuction) super.readObjectFromDB(rs);

    boolean fetchCampaign = (getDetailLevel() & 0x1000L) != 0L;
    if (fetchCampaign) {
      SchedulingPeriod sp = new SchedulingPeriod();
      sp.setID(rs.getID("SPID"));
      sp.setCampaignID(rs.getID("CAMPSID"));
      sp.setStartTime(TimeZoneUtil.toDate(rs.getTimestamp("STARTTIME")));
      sp.setEndTime(TimeZoneUtil.toDate(rs.getTimestamp("ENDTIME")));
      sbAuction.getSetters().setSP(sp);

      Campaign camp = new Campaign();
      camp.setID(rs.getID("CAMPSID"));
      camp.setName(rs.getString("CAMPNAME"));
      String tzName = rs.getString("STANDARDNAME");
      // Java's TimeZone lookup returns GMT for a name it does not recognise, so a bad zone name
      // does not raise an error.
      camp.setTimeZone(TimeZone.getTimeZone(tzName));
      sbAuction.getSetters().setCampaign(camp);
    }

    return sbAuction;
  }

  public ID createAuction(ShiftBidAuction auctionVO) throws BbmCreateException {
    return createObject(auctionVO);
  }

  public void deleteAuctions(Collection auctionIDs) throws Exception {
    deleteObjects(auctionIDs);
  }

  public ShiftBidAuction getAuctionByID(ID auctionID, long detailLevel) throws BbmFinderException {
    // The level applies only for this call, and finally restores the saved level even when the
    // finder throws.
    saveAndSetDetailLevel(detailLevel);

    try {
      return (ShiftBidAuction) getObjectByID(auctionID);
    } finally {
      resetDetailLevel();
    }
  }

  public Collection getAuctionsByIDs(Collection auctionIDs, long detailLevel) throws BbmFinderException {
    saveAndSetDetailLevel(detailLevel);

    try {
      Collection coll = getObjectsByIDs(auctionIDs);
      // Callers always get a collection: a null result from the base becomes an immutable empty
      // list.
      return (coll != null) ? coll : Collections.EMPTY_LIST;
    } finally {
      resetDetailLevel();
    }
  }

  public Collection getAuctionsForCampaignIDs(Collection campIDs, long detailLevel) throws Exception {
    saveAndSetDetailLevel(detailLevel);

    try {
      // A null or empty ID set returns an empty list without querying, so an empty IN clause is
      // never built.
      if ((campIDs != null) && (!campIDs.isEmpty())) {
        setFilterExpr(new FilterExpr(FilterExpr.LHS_CAMPAIGNIDS, FilterExpr.OP_IN, campIDs), true);
        return getObjects(null);
      }

      return Collections.EMPTY_LIST;
    } finally {
      resetDetailLevel();
      // Clearing the map keeps the campaign filter from carrying over into the next query on this
      // instance.
      clearFilterExprsMap();
    }
  }
  
  public Collection getAuctionsForBidderEmpID(ID empID, long detailLevel) throws Exception {
    saveAndSetDetailLevel(detailLevel);

    try {
      // With a null employee no filter is set, so the query returns every auction allowed by the
      // detail bits.
      if (empID != null) {
        setFilterExpr(new FilterExpr( FilterExpr.LHS_EMPID, FilterExpr.OP_EQUALTO, empID), true);
      }
      return  getObjects(null);
    } finally {
      resetDetailLevel();
      clearFilterExprsMap();
    }
  }
  
  public Collection getAuctionsAll(long detailLevel) throws Exception {
    saveAndSetDetailLevel(detailLevel);

    try {
      return getObjects(null);
    } finally {
      resetDetailLevel();
    }
  }

  public void updateAuctions(Collection shiftBidAuctionVOs) throws BbmUpdateException, MultiUserException {
    updateObjects(shiftBidAuctionVOs);
  }

  public Collection getAuctionsForSPID(ID spID, long detailLevel) throws BbmFinderException {
    saveAndSetDetailLevel(detailLevel);

    try {
      // The scheduling period ID is written into the condition as a SQL literal.
      return getObjects("A.SPID = " + JdmoUtil.asSqlLiteral(spID));
    } finally {
      resetDetailLevel();
    }
  }
  
  public Collection getAuctionsForSPIDORGIDEMTYSID(ID spID, ID organizationID, ID employeeTypeSID, long detailLevel) 
    throws BbmFinderException {
    saveAndSetDetailLevel(detailLevel);
    try {
      StringBuilder whereClause = new StringBuilder();
      // A null organization or employee type matches only rows where that column is null. For
      // example, a null organization with type 5 finds auctions for type 5 that have no
      // organization.
      whereClause.append(" A.SPID = ").append(spID);      
      if(organizationID == null) {
        whereClause.append(" AND A.ORGANIZATIONID IS NULL");
      } else {
        whereClause.append(" AND A.ORGANIZATIONID = ").append(organizationID);
      }
      if(employeeTypeSID == null) {
        whereClause.append(" AND A.EMPLOYEETYPESID IS NULL");
      } else {
        whereClause.append(" AND A.EMPLOYEETYPESID = ").append(employeeTypeSID);
      }
      return getObjects(whereClause.toString());
    } finally {
      resetDetailLevel();
    }
  }
  
  public Collection getAuctionsForSPIDORGIDEMTYSID(ID spID, Collection<ID> organizationIDs, ID employeeTypeSID, long detailLevel) 
    throws BbmFinderException {
    saveAndSetDetailLevel(detailLevel);
    try {
      StringBuilder whereClause = new StringBuilder();
      whereClause.append(" A.SPID = ").append(spID);      
      // A null or empty organization list matches only auctions with no organization.
      if(organizationIDs != null && !organizationIDs.isEmpty()) {
        whereClause.append(" AND A.ORGANIZATIONID in ").append(m_dmo.createInClause(organizationIDs));
      } else {
        whereClause.append(" AND A.ORGANIZATIONID IS NULL");
      }
      if(employeeTypeSID == null) {
        // This condition is always true, so a null type matches any employee type. A given type
        // matches rows of that type or rows with no type.
        whereClause.append(" AND (A.EMPLOYEETYPESID IS NULL OR A.EMPLOYEETYPESID IS NOT NULL)");
      } else {
        whereClause.append(" AND (A.EMPLOYEETYPESID = ").append(employeeTypeSID).append(" OR A.EMPLOYEETYPESID IS NULL) ");
      }
      return getObjects(whereClause.toString());
    } catch (JdmoException e) {
      throw new BbmFinderException(e);
    } finally{
    resetDetailLevel();
    }
  }
  
  
  
  public Collection<StringsPair> getAuctionListForFilter(Collection<ID> orgIds) throws BbmFinderException{
    try{
    Collection<StringsPair> shiftBidAuctions = new ArrayList<StringsPair>();
    StringBuilder strSQL = new StringBuilder(200);
    // DISTINCT is needed because one auction can have several bidders in the given organizations,
    // and each bidder would otherwise produce a duplicate row.
    strSQL.append("SELECT distinct A.ID,A.NAME  from SHIFTBIDAUCTION A, SHIFTBIDDER B,WORKRESOURCEORGANIZATION WRO ");
    strSQL.append("Where A.ID = b.SHIFTBIDAUCTIONID and  B.EMPLOYEEID = WRO.WORKRESOURCEID and  WRO.ORGANIZATIONID in ");
    strSQL.append(m_dmo.createInClause(orgIds));
    
    JdmoRowset rs = m_dmo.createRowset(strSQL.toString());
 
    while (rs.next()) {
    	String bidId = rs.getString("ID");
    	String bidName = rs.getString("NAME");
    	// Each pair holds the auction ID as a string first and the auction name second.
    	shiftBidAuctions.add(new StringsPair(bidId,bidName));
    }
    return shiftBidAuctions;
    } catch (JdmoException je) {
        throw new BbmFinderException(je);
      }
  }
  
  
  
}
