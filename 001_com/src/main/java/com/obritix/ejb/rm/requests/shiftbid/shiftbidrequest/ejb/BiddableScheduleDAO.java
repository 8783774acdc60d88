package com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmObjectNotFoundException;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.common.ejb.RmDAONode;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.BiddableSchedule;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.BiddableScheduleFieldInfo;
import com.obritix.ejb.rm.util.DAOUtil;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class BiddableScheduleDAO
    extends RmDAONode
{
    //------------------------------------------------------------
    // Constants
    //------------------------------------------------------------
    private static final FieldInfo m_fieldInfo = new BiddableScheduleFieldInfo();
    private static final String TABLE_NAME = BiddableScheduleDAO.m_fieldInfo.getTableName();
    private static final String TABLE_ALIAS=" A";
    private static final String TABLE_PREFIX=" A.";
    private static final String COLNAME_UNPREFIXED_SHIFTBIDAUCTIONID = BiddableScheduleFieldInfo.COLNAME_SHIFTBIDAUCTIONID;
    private static final String COLNAME_SHIFTBIDAUCTIONID = TABLE_PREFIX + BiddableScheduleFieldInfo.COLNAME_SHIFTBIDAUCTIONID;
    private static final String COLNAME_UNPREFIXED_ORGANIZATIONID = BiddableScheduleFieldInfo.COLNAME_ORGANIZATIONID;
    private static final String COLNAME_ORGANIZATIONID = TABLE_PREFIX + BiddableScheduleFieldInfo.COLNAME_ORGANIZATIONID;
    private static final String COLNAME_BIDDABLESCHEDCHECKSUM = TABLE_PREFIX + BiddableScheduleFieldInfo.COLNAME_BIDDABLESCHEDCHECKSUM;
    private static final String COLNAME_NUMOFAVAILINSTANCES = TABLE_PREFIX + BiddableScheduleFieldInfo.COLNAME_NUMOFAVAILINSTANCES;
    private static final String COLNAME_BONUSPOINTS = TABLE_PREFIX + BiddableScheduleFieldInfo.COLNAME_BONUSPOINTS;

    //------------------------------------------------------------
    // Member variables
    //------------------------------------------------------------
    private boolean ignoreInvalidFirstAvailBidderScheduleInstance;

    //------------------------------------------------------------
    // Constructors and Initializers
    //------------------------------------------------------------
    public void initClass(long detailLevel)
    {
        saveAndSetDetailLevel(detailLevel);
        // Whenever bit 16384 is set in the detail level, bit 2097152 is added too; both fall
        // inside the masks tested by needToLoadChildObjects.
        long detailLevelToCheck = 16384L;
        if ((getDetailLevel() & detailLevelToCheck) == detailLevelToCheck)
            addDetailLevel(2097152L);
    }

    /**
     * Creates a new default BiddableScheduleDAO.
     *
     * @param detailLevel The detail level
     */
    public BiddableScheduleDAO(long detailLevel)
    {
        initClass(detailLevel);
    }

    /**
     * @param dmo The dmo
     */
    public BiddableScheduleDAO(Jdmo dmo)
    {
        super(dmo);
    }

    /**
     * @param dmo The dmo
     * @param detailLevel The detail level
     */
    public BiddableScheduleDAO(Jdmo dmo, long detailLevel)
    {
        super(dmo);
        initClass(detailLevel);
    }

    //------------------------------------------------------------
    // Overridden methods
    //------------------------------------------------------------
    @Override
    protected FieldInfo getFieldInfo()
    {
        return m_fieldInfo;
    }

    @Override
    protected StringBuffer getSelectStatement()
    {
        StringBuffer buf = new StringBuffer();
        buf.append("SELECT A.ID, A.BONUSPOINTS, A.SHIFTBIDAUCTIONID, A.NUMOFAVAILINSTANCES, A.FIRSTAVAILBIDSCHEDINSTID, A.BIDDABLESCHEDCHECKSUM, A.ORGANIZATIONID, A.ISFORSINGLESHIFTS ");
        return buf;
    }

    /**
     * Any detail level carrying bit 512 also gets bit 40 before the value object is built, so the
     * BiddableSchedule sees the widened level.
     */
    @Override
    protected com.obritix.ejb.bbm.vo.ValueObjectBase createValueObject()
    {
        long detailToCheck = 512L;
        if ((getDetailLevel() & detailToCheck) != 0)
            addDetailLevel(40L);
        return new BiddableSchedule(getDetailLevel());
    }

    protected boolean needToLoadChildObjects()
    {
        // Child loading is needed when any bit of this mask is set; the mask covers the per-type
        // masks 3145732, 0x4000 and 2624 used below.
        long detailLevelsToCheck = 3164740L;
        return ((getDetailLevel() & detailLevelsToCheck) != 0);
    }

    protected boolean needToLoadChildObjects(int iType)
    {
        // Each child type has its own mask; an unknown type throws instead of returning false.
        switch (iType)
        {
            case 0:
                long detailLevelsToCheck = 3145732L;
                return ((getDetailLevel() & detailLevelsToCheck) != 0);
            case 1:
                return ((getDetailLevel() & 0x4000L) != 0);
            case 2:
                detailLevelsToCheck = 2624L;
                return ((getDetailLevel() & detailLevelsToCheck) != 0);
            default:
                throw new IllegalArgumentException("iType = " + iType);
        }
    }

    /**
     * Appends the from and where parts of the query.
     *
     * @param strSQL The SQL buffer
     *
     * @return whether a where clause has been appended
     */
    @Override
    protected boolean appendFromWhereStatement(StringBuffer strSQL)
    {
        boolean whereClauseAppeneded =  super.appendFromWhereStatement(strSQL);
        // Unless bit 0x80000 is set, rows with no available instances are filtered out of every
        // query built through this method.
        if ((getDetailLevel() & 0x80000L) == 0) {
            //add where condition to get only biddable sched with at least one available instance
            whereClauseAppeneded = DAOUtil.appendToWhereClause(strSQL, COLNAME_NUMOFAVAILINSTANCES + " > 0 ", whereClauseAppeneded);
        }
        return whereClauseAppeneded;
    }

    protected DAOBase createChildDAO(int iType)
    {
        switch (iType)
        {
            // Types 0 and 1 both load BiddableScheduleInstance children; type 2 loads request
            // links; any other type yields null.
            case 0:
                return new BiddableScheduleInstanceDAO(m_dmo, getDetailLevel());
            case 1:
                return new BiddableScheduleInstanceDAO(m_dmo, getDetailLevel());
            case 2:
                return new ShiftBidRequestBiddableScheduleDAO(m_dmo,getClass(),getDetailLevel());
            default:
                return null;
        }
    }

    //------------------------------------------------------------
    // public methods
    //------------------------------------------------------------
    /**
     * Inserts given bidSchedules into database.
     *
     * @param bidSchedules Collection of BiddableSchedule objects that needs to be stored in db.
     *
     * @return IDs of BiddableSchedule objects i.e. IDs of rows inserted into database.
     *
     * @throws Exception for any exception with insertion of bidSchedules
     *
     */
    public Collection createBiddableSchedules(Collection bidSchedules)
        throws Exception
    {
        // The same collection is walked after insertion, so it must still hold the inserted
        // BiddableSchedule objects in their post-insert state.
        Collection ids = createObjects(bidSchedules);

        //mark all inserted children from CREATED to PERSISTED state
        Iterator bidSchedIter = bidSchedules.iterator();
        while (bidSchedIter.hasNext()) {
            BiddableSchedule bidSched = (BiddableSchedule) bidSchedIter.next();
            bidSched.moveChildrenFromCreatedToPersisted();
        }
        return ids;
    }

    /**
     * Updates given bidSchedules into database.
     *
     * @param bidSchedules Collection of BiddableSchedule objects that needs to be updated in db.
     *
     * @throws Exception for any exception with updation of BiddableSchedules
     *
     */
    public void updateBiddableSchedulesForAuction(Collection bidSchedules)
        throws Exception
    {
        updateObjects(bidSchedules);
    }

    /**
     * @param detailLevel detail level
     */
    public Collection getBiddableSchedulesForAuction(ID auctionID, ID orgID, int sortBy, int sortDir, long detailLevel)
        throws Exception
    {
        return getBiddableSchedulesForAuction(auctionID, orgID, new int[]{sortBy}, new int[]{sortDir}, detailLevel);
    }

    /**
     * @param detailLevel detail level
     */
    public Collection getBiddableSchedulesForAuction(ID auctionID, ID orgID, int[] sortByList, int[] sortDirList, long detailLevel)
        throws Exception
    {
        // Detail level and sort settings are instance state; the finally block resets them so the
        // next call on this DAO starts clean.
        saveAndSetDetailLevel(detailLevel);
        setSortCriteriaList(sortByList);
        setSortDirectionList(sortDirList);
        try
        {
            StringBuffer whereClause = new StringBuffer(128);
            // The IDs are concatenated into the SQL text, so their string form must be valid SQL
            // literals; orgID is optional and narrows by organization only when non-null.
            whereClause.append(COLNAME_UNPREFIXED_SHIFTBIDAUCTIONID + " = " + auctionID);
            if (orgID != null)
                whereClause.append(" AND " + COLNAME_UNPREFIXED_ORGANIZATIONID + " = " +  orgID + ' ');

            //create order by clause
            String orderByClause = getOrderByClause(sortByList, sortDirList);

            //no-op update on the matching rows before loading them
            StringBuffer strSQL = new StringBuffer(128);
            // Touches every matching row with a self-assignment before the select, under the same
            // where clause, so the load covers exactly the updated rows.
            strSQL.append("update BIDDABLESCHEDULE set BONUSPOINTS=BONUSPOINTS ")
                .append("where ").append(whereClause.toString());
            m_dmo.executeCommand(strSQL.toString());

            StringBuffer prefixedWhereClause = new StringBuffer(128);
            // The same clause is reused for the aliased select; the " A." prefix applies only to
            // the first column, and an organization filter keeps its unprefixed name.
            prefixedWhereClause.append(" A.").append(whereClause);
            Collection coll = null;
            // An empty order-by string means no recognised sort key was given, so the plain finder
            // is used.
            if (StringUtil.isEmpty(orderByClause))
                coll = getObjects(prefixedWhereClause.toString());
            else
                coll = getObjects(prefixedWhereClause.toString(), orderByClause);
            return coll;

        }
        finally
        {
            resetDetailLevel();
            resetSortCriteria();
            resetSortDirection();
        }
    }

    /**
     * get list of BiddableSchedule IDs filtered by given auction ID and organization ID.
     * Sorting also possible based on given sortBy value.
     */
    public Collection getBiddableScheduleIDsForAuction(ID auctionID, ID orgID, int sortBy, int sortDir)
        throws Exception
    {
        return getBiddableScheduleIDsForAuction(auctionID, orgID, new int[]{sortBy}, new int[]{sortDir});
    }

    /**
     * get list of BiddableSchedule IDs filtered by given auction ID and organization ID.
     * Sorting also possible based on given sortBy value.
     */
    public Collection getBiddableScheduleIDsForAuction(ID auctionID, ID orgID, int[] sortByList, int[] sortDirList)
        throws Exception
    {
        try
        {
            setSortCriteriaList(sortByList);
            setSortDirectionList(sortDirList);
            StringBuffer strSQL = new StringBuffer();
            strSQL.append("SELECT A.ID ");
            // Goes through this class's appendFromWhereStatement, so the NUMOFAVAILINSTANCES > 0
            // filter applies here too unless bit 0x80000 is set.
            boolean whereAppeneded = appendFromWhereStatement(strSQL);
            whereAppeneded = DAOUtil.appendToWhereClause(strSQL,
               COLNAME_SHIFTBIDAUCTIONID + " = " + auctionID,
               whereAppeneded);
            if (orgID != null)
                whereAppeneded = DAOUtil.appendToWhereClause(strSQL,
                   COLNAME_ORGANIZATIONID + " = " + orgID,
                   whereAppeneded);

            String orderByClause = getOrderByClause(sortByList, sortDirList);
            if (!StringUtil.isEmpty(orderByClause))
                strSQL.append(orderByClause);

            return DAOUtil.getIDsUsingSQLQuery(getDMO(), strSQL.toString());
        }
        finally
        {
            resetSortCriteria();
            resetSortDirection();
        }
    }

    /**
     * returns order by clause i.e. "order by.."
     * @param sortBy sort criteria
     * @param sortDir sort directions, one per sort criterion
     * @return the order by clause, or an empty string
     */
    private String getOrderByClause(int[] sortBy, int[] sortDir) {
        StringBuffer buf = new StringBuffer();
        HashMap hmColName = new HashMap();
        // Only sort keys 4 and 7 map to columns; other keys are skipped, and a repeated column is
        // added once with the direction of its first occurrence. sortDir must be at least as long
        // as sortBy. Example: sortBy {7,4,7}, sortDir {d0,d1,d2} gives " order by A.BONUSPOINTS
        // d0, A.NUMOFAVAILINSTANCES d1".
        for (int i = 0; sortBy != null && i < sortBy.length; i++) {
            //identify name of column to be used in order by clause & add it to orderby list
            String sqlColName = null;
            switch (sortBy[i]) {
                case 4:
                    sqlColName = COLNAME_NUMOFAVAILINSTANCES;
                    break;

                case 7:
                    sqlColName = COLNAME_BONUSPOINTS;
                    break;
            }
            if (!StringUtil.isEmpty(sqlColName) && !hmColName.containsKey(sqlColName)) {
                hmColName.put(sqlColName, sqlColName);
                if (buf.length() > 0)
                    buf.append(",");
                buf.append(sqlColName).append(" ").append(DAOUtil.getSortDirection(sortDir[i]));
            }
        }
        if (buf.length() > 0) 
            buf.insert(0, " order by ");
        return buf.toString();
    }

    /**
     * @param detailLevel The detailLevel
     */
    public BiddableSchedule getBiddableScheduleByID(ID biddableSchedID, long detailLevel)
        throws Exception
    {
        saveAndSetDetailLevel(detailLevel);
        try
        {
            return (BiddableSchedule) getObjectByID(biddableSchedID);
        }
        finally
        {
            resetDetailLevel();
        }
    }

    /**
     * @param detailLevel The detailLevel
     */
    public BiddableSchedule getBiddableScheduleByIDIgnoreInvalidFirstInstance(ID biddableSchedID, long detailLevel)
        throws Exception
    {
        // The flag is instance state read by loadChildObjectsByType; it is cleared in finally so
        // later loads on this DAO throw as usual.
        try {
            //tells loadChildObjectsByType() not to throw object not found exception for the firstBidSchedInstance record
            ignoreInvalidFirstAvailBidderScheduleInstance = true;
            return getBiddableScheduleByID(biddableSchedID, detailLevel);
        }
        finally
        {
            ignoreInvalidFirstAvailBidderScheduleInstance = false;
        }
    }

    public Collection getBiddableSchedulesByIDs(Collection biddableSchedIDs, boolean preserveOrder, long detailLevel) throws Exception
    {
        saveAndSetDetailLevel(detailLevel);
        try
        {
            Collection bidScheds = getObjectsByIDs(biddableSchedIDs);
            // A null result from the finder becomes an empty list so callers can always iterate.
            bidScheds = bidScheds != null ? bidScheds : Collections.EMPTY_LIST;
                    
            // Reordering follows the order of the given IDs; it runs only when requested and there
            // is something to order.
            if (preserveOrder && !bidScheds.isEmpty())
            {
                bidScheds = RequestUtil.orderVOsByGivenIDs(biddableSchedIDs, (List) bidScheds);
            }
            return bidScheds;
        }
        finally
        {
            resetDetailLevel();
        }
    }

    /**
     * Searches database for BidableSchedule object having given MD5 checksum
     *
     * @param computedMD5ForThisBidSchedInst The computed MD5 for this bid sched inst
     * @param auctionID ID of the auction
     * @param detailLevel The detailLevel
     *
     * @return BiddableSchedule object having given MD5
     *
     */
    public BiddableSchedule getBiddableScheduleForMD5(String computedMD5ForThisBidSchedInst, ID auctionID, long detailLevel)
        throws Exception
    {
        saveAndSetDetailLevel(detailLevel);
        try
        {
            // The checksum is quoted into the SQL text. At most one match per auction is expected,
            // as the assertion checks; with none, null is returned.
            Collection bidScheds = getObjects(COLNAME_BIDDABLESCHEDCHECKSUM + " = '" + computedMD5ForThisBidSchedInst + "' AND " + COLNAME_SHIFTBIDAUCTIONID + '=' + auctionID);
            assert (bidScheds == null || bidScheds.size() <= 1) : "(bidScheds == null || bidScheds.size() <= 1)";
            return (BiddableSchedule) (bidScheds != null && bidScheds.size() != 0 ? bidScheds.iterator().next() : null);
        }
        finally
        {
            resetDetailLevel();
        }
    }
    
    /**
     * returns biddable schedules based on phantom IDs associated with biddable schedule instances for given auctionID
     * @param auctionID ID of the auction
     * @param phanIDs phantom IDs
     * @param detailLevel The detailLevel
     * @param bidSchedInstDAO will use this DAO to access db
     * @return the biddable schedules
     * @throws Exception
     */
    public Collection getBiddableSchedulesForPhantomIDs(ID auctionID, Collection phanIDs, long detailLevel, BiddableScheduleInstanceDAO bidSchedInstDAO) throws Exception
    {
        saveAndSetDetailLevel(detailLevel);
        try
        {
            // Without a supplied DAO, a new one on the same DMO is created with detail level 1.
            bidSchedInstDAO = bidSchedInstDAO != null ? bidSchedInstDAO : new BiddableScheduleInstanceDAO(getDMO(), 1L);
            Collection bidSchedIDs = bidSchedInstDAO.getBiddableScheduleIDsForPhantoms(auctionID, phanIDs);
            Collection bidScheds = Collections.EMPTY_LIST;
            // Returns early on an empty ID set, before an empty IN clause would be built.
            if (bidSchedIDs.isEmpty())
                return bidScheds;
            
            //no-op update on the matching rows before loading them
            StringBuffer strSQL = new StringBuffer(128);
            // Same no-op row update as in getBiddableSchedulesForAuction, here limited to the
            // found IDs.
            strSQL.append("update BIDDABLESCHEDULE set BONUSPOINTS=BONUSPOINTS ")
                .append("where ID in ").append(m_dmo.createInClause(bidSchedIDs));
            //execute update
            m_dmo.executeCommand(strSQL.toString());

            bidScheds = getObjectsByIDs(bidSchedIDs);
            return bidScheds;
        }
        finally
        {
            resetDetailLevel();
        }
    }
    
    /**
     * Loads the children of the given type into the parent object.
     *
     * @param iType The child type
     * @param objParent The parent object
     *
     * @exception BbmFinderException cannot find object
     */
    @Override
    public void loadChildObjectsByType(int iType, ValueObjectBase objParent)
        throws BbmFinderException
    {
        // Only child type 0 with the flag set takes this path: only the first available instance
        // is loaded, and a missing row leaves the child unset instead of failing the whole load.
        if (ignoreInvalidFirstAvailBidderScheduleInstance && iType == 0) {
            BiddableSchedule biddableSchedule = (BiddableSchedule) objParent;

            // load child object
            ID firstScheduleInstanceID = biddableSchedule.getFirstAvailBiddableSchedInstanceID();

            if (firstScheduleInstanceID == null)
                return;

            DAOBase dao = createChildDAO(iType);
            try
            {
                ValueObjectBase item = dao.getObjectByID(firstScheduleInstanceID);
                biddableSchedule.fillChildObject(iType, item);
            }
            catch (BbmObjectNotFoundException e)
            {
                //a missing first instance is ignored
            }
        } else {
            super.loadChildObjectsByType(iType, objParent);
        }
    }
}
