package com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoPCommand;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.common.jdmo.JdmoUtil;
import com.obritix.common.logging.Category;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.requests.common.ejb.RequestAggregateDAO;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.common.model.FilterExpr;
import com.obritix.ejb.rm.requests.common.model.RequestFieldInfo;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.ejb.ShiftBidAuctionDAO;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.ShiftBidRequest;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.ShiftBidRequestFieldInfo;
import com.obritix.ejb.rm.util.DAOUtil;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *  ShiftBidRequestDAO is used to fetch ShiftBidRequest objects in the database and create ShiftBidRequest value objects.  
 *
 */
 
public class ShiftBidRequestDAO extends RequestAggregateDAO
{
    /**
     * Logging category named after this class.
     */
    private static Category m_cat = Log.initCategory (ShiftBidRequestDAO.class.getName());     
	private static ShiftBidRequestFieldInfo m_fieldInfo = new ShiftBidRequestFieldInfo ();     

	protected String getRequestType ()
	{
		// Request type key that the aggregate base class uses for shift bids.
		return "shift-bid";
	}


	// column names in DB
	private static String COLNAME_SHIFTBIDDERID = m_fieldInfo.getFieldName (1);

	// column meta data: a single integer column
	private static final DAOUtil.ColumnMetaData COLMETADATA_INT_ONE = new DAOUtil.ColumnMetaData (4, 1);

	// column meta data: bidder ID, then the count aliased as NUMOFREQUESTS
	private static final DAOUtil.ColumnMetaData[] COLMETADATAARR_ID_ONE_INT_TWO =
	{
		new DAOUtil.ColumnMetaData (1, 1),
		new DAOUtil.ColumnMetaData (4, 2)
	};

	/**
	 * Returns the FieldInfo object associated with this Value Object.
	 * 
	 * @return The FieldInfo object describing some static properties about this Value Object
	 */
	protected FieldInfo getFieldInfo()
	{
		return m_fieldInfo;
	}
    
	/** ShiftBidRequestDAO Constructor
	 * 
	 * @param detailLevel	Levels of detail of value object to be fetched
	 * */
	public ShiftBidRequestDAO (long detailLevel)
	{
		super (detailLevel);
	}				

	/** ShiftBidRequestDAO Constructor
	 * 
	 * @param dmo	Support for database access
	 * @param detailLevel		Levels of detail of value object to be fetched
	 * */
	public ShiftBidRequestDAO (Jdmo dmo, long detailLevel)
	{
		super (dmo, detailLevel);
	}				

	/////////////////////////////////////////////////////////////////////////////
	//
	// abstract methods from base class
	//
	/////////////////////////////////////////////////////////////////////////////
	protected ValueObjectBase createValueObject()
	{
		// some requested detail levels require an additional detail level to be added
		long detailLevelToCheck = 1152L;
		// If the level holds any bit of 1152, bits of 40 are added first, so the new
		// ShiftBidRequest sees the widened level.
		if ((getDetailLevel() & detailLevelToCheck) != 0)
			addDetailLevel(40L);

		return new ShiftBidRequest(getDetailLevel());
	}

	protected boolean needToLoadChildObjects()
	{
		long detailLevelsToCheck = 133052L;

		// The overall mask must cover every per-child mask below, or children that need loading
		// would be skipped.
		return ((getDetailLevel() & detailLevelsToCheck) != 0);
	}
	
	protected boolean needToLoadChildObjects(int childType)
	{
		switch (childType)
		{
			case 0 :
				long detailLevelsToCheck = 132356L;

                                   // Child 0 is the biddable-schedule link, loaded when any bit of
                                   // this mask is set.
                                   return ((getDetailLevel() & detailLevelsToCheck) != 0);

			case 1 :				
				long detailLevelAll = 1688L;

				// Child 1 is the shift bidder.
				return ((getDetailLevel() & detailLevelAll) != 0);

			case 2 :
				long detailLevelsToC = 672L;

				// Child 2 is the auction.
				return ((getDetailLevel() & detailLevelsToC) != 0);

			default :
				throw new IllegalArgumentException ("childType = " + childType);
		}
	}


	
	protected DAOBase createChildDAO(int childType)
	{
		if (childType == 0)
		{
			// This class is passed as the parent so the link DAO picks the ShiftBidRequest-side
			// field layout.
			return new ShiftBidRequestBiddableScheduleDAO(m_dmo, this.getClass(), getDetailLevel());
		}
		else if (childType == 2)
		{
			return new ShiftBidAuctionDAO(m_dmo, getDetailLevel());
		}
		else if (childType == 1)
		{
			return new ShiftBidderDAO(m_dmo, getDetailLevel());
		} 
            else
		{
			// Unknown child types return null here instead of throwing as the other DAOs do.
			return null;
		}
	}
	
	
	/**
	 * Get all ShifBidRequests associated with a particular shift bidder
	 * 
	 * @param shiftBidderID		ID of the ShiftBidder whose requests to get
	 * @param detailLevel		The level of detail of the returned ValueObjectBase objects
	 * 
	 * @return All the ShiftBidRequest objects associated with the given shift bidder. 
	 */
	public Collection getRequestsByShiftBidderID (ID shiftBidderID,
	                                              long detailLevel)
	    throws Exception
	{
		// The detail level is changed only for this call; the finally block restores it even when
		// the query throws.
		saveAndSetDetailLevel (detailLevel);
		try
		{
			// The ID is concatenated into the WHERE clause through its string form.
			return getObjects (COLNAME_SHIFTBIDDERID + " = " + shiftBidderID);
		}
		finally
		{
			resetDetailLevel ();
		}
	}

   /**
    * Gets the ID of the (single) approved bid request for a given Bidder and Auction
    * 
    * @param shiftBidderID
    * @param auctionID
    * @return ID of the approved bid if any; null otherwise
    * @throws Exception
    */
   public ID getApprovedRequestIDByShiftBidderAndAuctionID (ID shiftBidderID, ID auctionID)
        throws Exception
   {		       

      // The sql should be something like shown below:
      // SELECT SBR.ID
      // FROM SHIFTBIDREQUEST SBR, REQUEST REQ
      // WHERE  SBR.ID = REQ.ID 
      // AND SBR.SHIFTBIDDERID = 280 
      // AND SBR.SHIFTBIDAUCTIONID = 300
      // AND REQ.REQUESTSTATUS = 'approved'
      String query = "" +
      "SELECT SBR.ID " +
      "FROM SHIFTBIDREQUEST SBR, REQUEST REQ " +
      "WHERE  SBR.ID = REQ.ID " +
      " AND SBR." + ShiftBidRequestFieldInfo.COLNAME_SHIFTBIDDERID + " = " + shiftBidderID +
      " AND SBR." + ShiftBidRequestFieldInfo.COLNAME_AUCTIONID + " = " + auctionID +
      " AND REQ." + RequestFieldInfo.COLNAME_REQUESTSTATUS + " = '" + "approved" + "'";

      // The query returns a single ID column; null means no approved request matched.
      ID approvedID = (ID) DAOUtil.getFromSQLQuerySingleValue (getDMO(), query, new DAOUtil.ColumnMetaData (1, 1));
      return approvedID;
		
   }
	
	
	/**
	 * Get all ShifBidRequests meeting given criteria
	 * 
	 * @param filters		An array of filter expressions
	 * @param detailLevel	The level of detail of the returned ValueObjectBase objects
	 * 
	 * @return ShiftBidRequest objects meeting the given filter criteria. 
	 */
	public Collection getRequestsUsingFilter (FilterExpr[] filters, long detailLevel)
	    throws Exception
	{
		saveAndSetDetailLevel (detailLevel);
		try
		{
			StringBuffer whereSubClause = new StringBuffer (128);

			// filters must have correct syntax: LHS Operator RHS;
            // say LHS=REQUESTSTATUS, OP=IN, RHS={"fooStatus",
            // "barStatus"} => filter expression will be
            // "STATUS IN ('fooStatus', 'barStatus')"
			for (int i = 0; i < filters.length; ++i)
			{
				FilterExpr filter = filters[i];

				// Every filter after the first is joined with AND, and the separator is added even
				// when the filter adds nothing.
				whereSubClause = ((whereSubClause.length() != 0) ? whereSubClause.append (" AND ") : whereSubClause);

				if (filter.getLHS() == FilterExpr.LHS_REQUESTSTATUS)
				{
					if (filter.getOperator() == FilterExpr.OP_IN)
					{
						String[] statusArr = (String[]) filter.getRHS();
						// Aliases A and B refer to tables in the query built by getObjects; status
						// lives in A and bidder ID in B.
						whereSubClause.append (" A.REQUESTSTATUS IN " + DAOUtil.createInClause (statusArr));
					}
					else if (filter.getOperator() == FilterExpr.OP_EQUALTO)
					{
						// quotes need a double quote per occurrence
						whereSubClause.append (" A.REQUESTSTATUS = '" + StringUtil.replace (String.valueOf (filter.getRHS()), "'", "''") + '\'');
					}
				}

    			if (filter.getLHS() == FilterExpr.LHS_BIDDERIDS)
                {
                    if (filter.getOperator() == FilterExpr.OP_IN)
                    {
                        Collection bidderIDs = (Collection) filter.getRHS();
                        whereSubClause.append (" B.SHIFTBIDDERID IN " + m_dmo.createInClause (bidderIDs));
                    }
                    else if (filter.getOperator() == FilterExpr.OP_EQUALTO)
                    {
                        // The value passes through toNumericIDLiteral, so a non-numeric string
                        // raises NumberFormatException rather than reaching SQL.
                        whereSubClause.append (" B.SHIFTBIDDERID = " + toNumericIDLiteral (filter.getRHS()));
                    }
                }
			}

			// With no filters the clause is empty, and getObjects receives an empty string.
			return getObjects (whereSubClause.toString());
		}
		finally
		{
			resetDetailLevel ();
		}
	}

	// renders an ID filter value as a numeric SQL literal
	private static String toNumericIDLiteral (Object value)
	{
		if (value instanceof ID)
		{
			// IDs are rendered through toInt, numbers through longValue, so fractions are
			// truncated.
			return String.valueOf (((ID) value).toInt());
		}
		if (value instanceof Number)
		{
			return String.valueOf (((Number) value).longValue());
		}
		// Other values are trimmed and parsed, for example " 42 " becomes 42.
		return String.valueOf (Long.parseLong (String.valueOf (value).trim()));
	}
        
        /*
         * Get the number of bid requests for each bidder in a given collection
         * @param bidderIDs				ID's of the bidders whose number of requests need to be found
         * @throws Exception			jdmo exception if error querying database
         */
        public Map getNumOfShiftBidRequestsForBidders (Collection bidderIDs)
                        throws Exception
        {
            
            String query = "SELECT SHIFTBIDDERID, COUNT(*) AS NUMOFREQUESTS FROM SHIFTBIDREQUEST A,"
            +"REQUEST B WHERE SHIFTBIDDERID IN "+
                    m_dmo.createInClause(bidderIDs) + " AND "+
                    "B.ID=A.ID AND REQUESTSTATUS NOT IN ('"+"withdrawn"+"',"+
		    "'"+"invalid"+"') "+
                    "GROUP BY SHIFTBIDDERID";

              // The map is sized at three times the number of bidders; bidders with no counted
              // requests are left out of the result.
              int capacity = 3*bidderIDs.size();
              // The result is keyed by bidder ID, with the count as an integer column, following
              // the two column definitions.
              Map bidderIDToNumOfBidReqsMap = DAOUtil.getFromSQLQueryColMap (m_dmo, query, COLMETADATAARR_ID_ONE_INT_TWO,capacity);
              return bidderIDToNumOfBidReqsMap;


        }

    /*
     * Check if a request with name already exists for a given shift bidder
     * @param shiftBidderID			Shift bidder ID
     * @param reqName				Name
     * @return List of IDs of dupicate requests; else empty List
     * @throws Exception			jdmo exception if error querying database
     */
    public List checkIfRequestWithNameExists (ID shiftBidderID, String reqName) throws Exception
    {
        // quotes need a double quote per occurrence
        reqName = StringUtil.replace (reqName, "'", "''");

        // Quotes in the name were doubled above, for example O'Brien becomes O''Brien.
        String query = "SELECT ID FROM ShiftBidRequest WHERE " +
                        ShiftBidRequestFieldInfo.COLNAME_SHIFTBIDDERID + " = " + shiftBidderID +
                        " AND " + ShiftBidRequestFieldInfo.COLNAME_NAME + " = '" + reqName + '\'';

        // get list of duplicate IDs
        List reqIDs = DAOUtil.getIDsUsingSQLQuery (m_dmo, query);
        return reqIDs;
    }
    
    
    
    /**
	 * Counts the bid requests of a shift bidder for an auction ID that have one of the given statuses
	 * 
	 * @param bidderID		ID of the ShiftBidder whose requests to count
     * @param auctionID    ID of the auction
     * @param statuses     request statuses to count
	 * 
     * @return int  number of times bid is submitted for given shift bidder and auction id
	 */
	public int getNumOfBidsSubmittedForBidderID (ID bidderID, ID auctionID, String[] statuses)
	    throws Exception
	{

	  String query = "SELECT COUNT(*) FROM SHIFTBIDREQUEST SBR, REQUEST REQ " +
    "WHERE  SBR.ID = REQ.ID " +
    " AND SBR." + ShiftBidRequestFieldInfo.COLNAME_SHIFTBIDDERID + " = " + bidderID +
    " AND SBR." + ShiftBidRequestFieldInfo.COLNAME_AUCTIONID + " = " + auctionID +
    " AND REQ." + RequestFieldInfo.COLNAME_REQUESTSTATUS + " IN " + DAOUtil.createInClause(statuses);

      // Create a column meta data object.
      DAOUtil.ColumnMetaData colMetaDataOne = new DAOUtil.ColumnMetaData(4, 1);

      Integer numOfBids = (Integer)DAOUtil.getFromSQLQuerySingleValue(getDMO(), query, colMetaDataOne);
      // An absent result is treated as zero bids.
      return (numOfBids != null) ? numOfBids.intValue() : 0;


	}
    
    /**
     * Deletes bid requests for employees in the orgID whose bid shifts start in the given date range.
     *
     * @param organizationID 
     * @param isForBranch true - if organization unit is Branch
     * @param range start date range of the shifts of the requests to delete
     * @param subType
     * @throws Exception
     */
    public void deleteRequestsByStartDateRange (
            ID organizationID,
            boolean isForBranch,
            TimeRange range,
            ID subType)
        throws Exception
    {
        // Employees are collected for the same date range that later limits shift start times.
        Collection orgEmpIDs = RequestUtil.getEmployeeIDsInOrganization (
            organizationID, isForBranch, range.getStartDate(), range.getEndDate());

        StringBuffer sb = new StringBuffer (128);
        sb .append ("SELECT DISTINCT REQ.ID ")
            .append ("FROM REQUEST REQ, ")
            .append ("SHIFTBIDREQUEST SBREQ, ")
            .append ("SHIFTBIDREQSTBIDDABLESCHEDULE SBRBIDSCHED, ")
            .append ("BIDDABLESCHEDULE BIDSCHED, ")
            .append ("BIDDABLESCHEDULEINSTANCE BIDSCHEDINST, ")
            .append ("BIDDABLESHIFT BIDSHIFT, ")
            .append ("SHIFTBIDDER SBDR, ")
            .append ("SHIFTASSIGNMENT SA ")
            .append ("WHERE  SBDR.EMPLOYEEID IN" ).append (m_dmo.createInClause (orgEmpIDs)).append ("AND REQ.ID = SBREQ.ID ")
            .append ("AND SBREQ.SHIFTBIDDERID = SBDR.ID ")
            .append ("AND SBRBIDSCHED.SHIFTBIDREQUESTID = SBREQ.ID ")
            .append ("AND BIDSCHED.ID = SBRBIDSCHED.BIDDABLESCHEDULEID ")
            .append ("AND BIDSCHEDINST.BIDDABLESCHEDULEID = BIDSCHED.ID ")
            .append ("AND BIDSCHEDINST.ID = BIDSHIFT.BIDDABLESCHEDULEINSTANCEID ")
            .append ("AND BIDSHIFT.SHIFTASSIGNMENTID = SA.ID ")
            .append (" AND SA.STARTTIME BETWEEN '").append (JdmoUtil.formatDBString (range.getStartDate()))
                .append ("' AND '").append (JdmoUtil.formatDBString (range.getEndDate())).append('\'');

       // The builder always holds text by this point, so deleteObjects always runs.
       if (!StringUtil.isEmpty (sb.toString()))
       {
           deleteObjects (sb.toString());
       }
    }

    public Map<ID,Integer> getRequestCountsForEmployeeAuctions(ID employeeID, Collection<ID> auctionIDs) throws JdmoException {
		Map<ID,Integer> results = new HashMap<ID,Integer>();
		StringBuilder sb = new StringBuilder();
		sb.append("select sbr.SHIFTBIDAUCTIONID, count(r.ID) as COUNT from REQUEST r inner join SHIFTBIDREQUEST sbr on sbr.ID = r.ID");
		// The employee ID is written as its integer value.
		sb.append(" where r.EMPLOYEEID = ").append(employeeID.toInt()).append(" AND sbr.SHIFTBIDAUCTIONID in ");
			sb.append(m_dmo.createInClause(auctionIDs));
		sb.append(" group by sbr.SHIFTBIDAUCTIONID");

	    JdmoRowset rows = m_dmo.createRowset(sb.toString());
	    while (rows.next()){
	    	ID auctionID = rows.getID("SHIFTBIDAUCTIONID");
	    	int count = rows.getInt("COUNT");
	    	// Auctions with no requests get no entry rather than a zero.
	    	results.put(auctionID,count);
	    }
    	return results;
	}

    public void updatePreferences(Collection<ShiftBidRequest> requests) throws JdmoException {
        // One prepared command is reused for every request; each row is updated by its own execute
        // call.
        JdmoPCommand command = m_dmo.createPCommand("update SHIFTBIDREQUEST set PREFERENCE = ? where id = ?");
        for (ShiftBidRequest request : requests) {
            Object[] params = new Object[]{request.getPreference(), request.getID().toInt()};
            m_dmo.executePCommand(command, params);

        }
    }


}
