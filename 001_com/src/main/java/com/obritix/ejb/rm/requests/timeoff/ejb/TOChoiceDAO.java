package com.obritix.ejb.rm.requests.timeoff.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoParam;
import com.obritix.common.jdmo.JdmoUtil;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.dao.DAONode;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.timeoff.hoursperday.ejb.TOHoursPerDayDAO;
import com.obritix.ejb.rm.requests.timeoff.intervalallocation.ejb.TimeOffIntervalPaidSegmentDAO;
import com.obritix.ejb.rm.requests.timeoff.model.TOChoice;
import com.obritix.ejb.rm.requests.timeoff.model.TOChoiceFieldInfo;
import com.obritix.ejb.rm.util.JdmoBatchExecute;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;

/**
 * This object handles all functions related to the TOChoice Object.
 *
 */
public class TOChoiceDAO extends DAONode<TOChoice>
{
    private static FieldInfo m_fieldInfo = new TOChoiceFieldInfo();

    private static Category m_cat = Log.initCategory(TOChoiceDAO.class.getName());

    // constructor, need to reference the Jdmo object for the location where
    // the TO object is stored.
    public TOChoiceDAO()
    {
    }

    public TOChoiceDAO(Jdmo dmo)
    {
        super(dmo);
    }

    @Override
    protected FieldInfo getFieldInfo()
    {
        return m_fieldInfo;
    }

    @Override
    protected Category getCategory()
    {
        return m_cat;
    }

    @Override
    protected TOChoice createValueObject()
    {
        return new TOChoice();
    }

    /**
     * Finds all the TOChoice objects that match the Time off request ID.
     *
     * @param pTimeOffRequestID <code>ID</code>
     * @exception BbmFinderException
     * @return a <code>Collection</code> of TOChoice objects
     */
    public Collection findTOChoices(ID pTimeOffRequestID) throws BbmFinderException
    {
        // Choices come back sorted by RANK, so the first element is the highest ranked choice.
        return getObjects(" WHERE TIMEOFFREQUESTID = " + pTimeOffRequestID,
                          " ORDER BY RANK ");
    }

    /**
     * Finds a TOChoice object
     *
     * @param pTOChoiceId <code>ID</code> ID of TOChoice
     * @exception Exception.
     * @return a <code>TOChoice</code>.
     */
    public TOChoice findTOChoiceById(ID pTOChoiceId) throws Exception 
    {
        TOChoice result = null;

        result = getObjectByID(pTOChoiceId);

        return result;
    }

    /**
     * Creates a TOChoice row.
     *
     * @param pTOChoice
     *            <code>TOChoice</code>
     * @exception Exception.
     */
    public ID createTOChoice(TOChoice pTOChoice) throws Exception
    {

        if (pTOChoice.getTimeOffRequestID() == null)
            throw RequestUtil.createRmException("REQUEST_ID_NULL" , m_cat);

        // field 2 holds the rank
        if (pTOChoice.isFieldNull(2) || (pTOChoice.getFieldValue(2) == null))
            throw RequestUtil.createRmException("RANK_NULL" , m_cat);

        Date start = pTOChoice.getStartDate();
        Date end = pTOChoice.getEndDate();
        // A zero length range where start equals end is accepted; only an end before the start
        // fails.
        if(start == null || end == null || end.before(start))
            throw RequestUtil.createRmException("INVALID_TIME_RANGE" , start , end ,  m_cat);

        ID l_TOChoiceId = createObject(pTOChoice);

        return l_TOChoiceId;
    }

    /**
     * Updates a TOChoice row.
     *
     * @param pTOChoice
     *            <code>TOChoice</code>
     * @exception Exception.
     */
    public void updateChoice(TOChoice pTOChoice) 
	throws Exception 
    {
        updateObject(pTOChoice);
    }

    /**
     * Deletes a TOChoice row.
     *
     * @param pTOChoiceID <code>ID</code> TO Choice ID
     * @exception Exception.
     */
    public void deleteChoice(ID pTOChoiceID) throws Exception
    {
        deleteObject(pTOChoiceID);
    }

    /**
     * Gets TORequestIDs for TOChoices that are in the passed in date.
     *
     * @param date
     *            <code>Date</code>
     * @exception BbmFinderException
     * @return a <code>Collection</code> of TORequestID.
     */
    public Collection getTORequestIDsByDate(Date date) throws BbmFinderException
    {
        StringBuffer whereClause = new StringBuffer();
        // The day bounds come from the server default time zone, so the same date can cover
        // different rows on servers in different zones.
        whereClause.append(" A.STARTTIME >= '").append(JdmoUtil.formatDBString(
           RequestUtil.getDateForDayStart(date,TimeZone.getDefault()))).append(
           "' AND A.STARTTIME <= '").append(JdmoUtil.formatDBString(
               RequestUtil.getDateForDayEnd(date,TimeZone.getDefault()))).append("'");
        ArrayList toReqIDs = new ArrayList();
        Collection toChoices = getObjects(whereClause.toString());

        for (Iterator itr = toChoices.iterator(); itr.hasNext(); )
        {
            // One ID is added per matching choice, so a request with several choices that day
            // appears more than once.
            toReqIDs.add(((TOChoice) itr.next()).getTimeOffRequestID());
        }

        return toReqIDs;
    }

    /**
     * Child type 0 is hours per day, child type 1 is interval paid segments.
     */
    @Override
    protected DAOBase createChildDAO(int childType)
    {
        // Child type numbers must match needToLoadChildObjects; any other type throws
        // IllegalArgumentException.
        if(childType == 0)
            return new TOHoursPerDayDAO(m_dmo);
        else if(childType == 1)
        {
            return new TimeOffIntervalPaidSegmentDAO(m_dmo);
        }
        else
            throw new IllegalArgumentException("childType = " + childType);
    }

    /**
     * Determines if child objects should be loaded for TOChoice objects or not
     */
    @Override
    protected boolean needToLoadChildObjects(int childType)
    {
        boolean result = false;

        if(childType == 0)
            result = true;
        else if(childType == 1)
            result = true;

        return result;
    }

    public void updateReferenceScheduleIDs(final Map<ID, ID> choiceToReferenceID) throws BbmUpdateException {
        try
        {
            JdmoBatchExecute<ID> batchExecute = new JdmoBatchExecute<ID>(m_dmo){
                @Override
                public void set(Map<Integer, Object> param, ID toChoiceID) {
                    ID referenceScheduleId = choiceToReferenceID.get(toChoiceID);
                    // A missing map value writes SQL NULL typed as INTEGER, which clears
                    // REFERENCESPID for that choice.
                    param.put(1, referenceScheduleId == null ? new JdmoParam(null, Types.INTEGER) : referenceScheduleId);
                    param.put(2, toChoiceID);
                }
            };
            // One batched update runs per key in the map; an empty map issues no updates.
            batchExecute.executeBatch("update TIMEOFFREQUESTCHOICE set REFERENCESPID = ? where ID = ?", choiceToReferenceID.keySet());
        }
        catch (JdmoException e)
        {
            throw new BbmUpdateException(e);
        }
    }
}
