/*
 * Reads time-off bid activity data through the Jdmo held in m_dmo. Each query method builds its
 * SQL, opens a rowset, copies the rows it needs into a new collection, and closes the rowset in a
 * finally block, so a failed read still releases it before the exception reaches the caller.
 */
package com.obritix.ejb.rm.setup.timeoffbid.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.setup.timeoffbid.model.TimeOffBidActivity;
import com.obritix.ejb.rm.setup.timeoffbid.model.TimeOffBidActivityFieldInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class TimeOffBidActivityDAO extends DAOBase<TimeOffBidActivity>
{
    private static FieldInfo fieldInfo = new TimeOffBidActivityFieldInfo();
    private static Category LOG = Log.initCategory(TimeOffBidActivity.class.getName());
    public TimeOffBidActivityDAO()
    {
        super();
    }

    public TimeOffBidActivityDAO(final Jdmo dmo)
    {
        super(dmo);
    }

    protected FieldInfo getFieldInfo()
    {
        return fieldInfo;
    }

    protected Category getCategory()
    {
        return LOG;
    }

    /**
     * Supplies new TimeOffBidActivity instances as this DAO's value-object type.
     */
    @Override
    protected TimeOffBidActivity createValueObject()
    {
        return new TimeOffBidActivity();
    }

    /**
     * Selects activities by the given bidId
     */
    public Collection<ID> getActivityIDsByBidId(ID bidId) throws Exception
    {
        // A null bid returns an immutable empty list without querying, so a caller that adds to
        // the result fails only in this case.
        if (bidId == null)
        {
            return Collections.emptyList();
        }
        Collection<ID> activityIds = new ArrayList<ID>();
        JdmoRowset rs = null;
        try
        {
            // The bid is inlined as an integer via toInt(); for example, bid 42 gives
            // TIMEOFFBIDID=42. DISTINCT keeps an activity linked to the bid twice from appearing
            // twice.
            String pStmt =
                    String.format("SELECT distinct ACTIVITYID from TIMEOFFBIDACTIVITY where TIMEOFFBIDID=%d", bidId.toInt());
            rs = m_dmo.createRowset(pStmt);
            while (rs.next())
            {
                ID activityId = rs.getID("ACTIVITYID");
                activityIds.add(activityId);
            }
        }
        finally
        {
            if (rs != null)
            {
                rs.close();
            }
        }
        return activityIds;
    }

    /**
     * Returns all distinct activities in bids by OrganizationIDs
     */
    public Map<ID, String> getActivityIDNamesInBidsByOrgIds(Collection<ID> orgIDs) throws Exception
    {
        // Unlike getActivityIDsByBidId, null or empty input gives null rather than an empty map,
        // so callers must check for null.
        if (orgIDs == null || orgIDs.isEmpty())
            return null;

        Map<ID, String> hashNames = new HashMap<ID, String>();
        JdmoRowset rs = null;
        try
        {
            StringBuilder pStmt = new StringBuilder();
            pStmt = new StringBuilder();
            // The joins keep only activities linked to some bid whose organization is in the given
            // list.
            pStmt.append("SELECT distinct A.ID, A.NAME from ACTIVITY A INNER JOIN TIMEOFFBIDACTIVITY TBA on A.ID=TBA.ACTIVITYID ");
            pStmt.append("INNER JOIN TIMEOFFBID TB ON TBA.TIMEOFFBIDID=TB.ID WHERE TB.ORGANIZATIONID in ");
            pStmt.append(m_dmo.createInClause(orgIDs));

            rs = m_dmo.createRowset(pStmt.toString());

            while (rs.next())
            {
                ID activityId = rs.getID("ID");
                String activityName = rs.getString("NAME");
                // If one ID came back with two names, the later row overwrites the earlier one,
                // leaving one entry per activity ID.
                hashNames.put(activityId, activityName);
            }
        }
        finally
        {
            if (rs != null)
                rs.close();
        }
        
        return hashNames;
    }


}
