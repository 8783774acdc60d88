package com.obritix.ejb.rm.requests.timeoff.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.base.RmException;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.timeoff.model.FlexRequestMakeup;
import com.obritix.ejb.rm.requests.timeoff.model.FlexRequestMakeupFieldInfo;

import java.util.Collection;
import java.util.Date;

/**
 * This class handles all functions related to the FlexRequestMakeup Object.
 */
public class FlexRequestMakeupDAO extends DAOBase<FlexRequestMakeup>
{
    private static FieldInfo m_fieldInfo = new FlexRequestMakeupFieldInfo();

    private static Category m_cat = Log.initCategory(FlexRequestMakeupDAO.class.getName());

    public FlexRequestMakeupDAO()
    {
    }

    /**
     * Constructor, needs to reference the Jdmo object for the location where
     * the TO object is stored.
     *
     * @param dmo <code>Jdmo</code>.
     */
    public FlexRequestMakeupDAO(Jdmo dmo)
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
    protected FlexRequestMakeup createValueObject()
    {
  	return new FlexRequestMakeup();
    }


    /**
     * Returns the FlexRequestMakeup which matches the given ID of the FlexRequestMakeup
     *
     * @param pFlexRequestMakeupId <code>ID</code>
     * @exception BbmFinderException.
     * @return <code>FlexRequestMakeup</code>
     */
    public FlexRequestMakeup getFlexRequestMakeupById(ID pFlexRequestMakeupId) throws BbmFinderException
    {
        return (FlexRequestMakeup) getObjectByID(pFlexRequestMakeupId);
    }

    /**
     * Returns the FlexRequestMakeup which matches the given ID of the TimeOffRequest
     *
     * @param pTimeOffRequestID <code>ID</code>
     * @exception BbmFinderException.
     * @return FlexRequestMakeup <code>Collection</code>
     */
    public Collection<FlexRequestMakeup> findFlexRequestMakeups(ID pTimeOffRequestID) throws BbmFinderException
    {
        // Results are ordered by column 3, so the makeups come back in a stable order for the same
        // time off request.
        return getObjects(getWhereClauseForFindFlexRequestMakeups(pTimeOffRequestID));
    }

    protected String getWhereClauseForFindFlexRequestMakeups(ID pTimeOffRequestID)
    {
        StringBuilder strSQL = new StringBuilder(200);
        // The ID is appended straight into the SQL text, so a null ID throws NullPointerException
        // here rather than matching no rows.
        strSQL.append(" WHERE ").append(FlexRequestMakeupFieldInfo.getColumnName(1))
        .append(" = ").append(pTimeOffRequestID.toString())
        .append(" ORDER BY ").append(FlexRequestMakeupFieldInfo.getColumnName(3)).append(" ");

        return strSQL.toString();
    }

    /**
     * Create a FlexRequestMakeup record in the database.
     *
     * @param pFlexRequestMakeup <code>FlexRequestMakeup</code>
     * @exception Exception.
     */
    public ID createFlexRequestMakeup(FlexRequestMakeup pFlexRequestMakeup) throws Exception
    {
        // Validation runs before createObject so an invalid makeup never reaches the database; the
        // first failing check decides the error key.
        checkFlexRequestMakeupValid(pFlexRequestMakeup);
        ID findFlexRequestMakeupId = createObject(pFlexRequestMakeup);
        return findFlexRequestMakeupId;
    }

    protected void checkFlexRequestMakeupValid(FlexRequestMakeup pFlexRequestMakeup) throws RmException {
        if(pFlexRequestMakeup.getTORequestID() == null) {
            throw RequestUtil.createRmException("REQUEST_ID_NULL_FOR_FLEX" , m_cat);
        }

        if(pFlexRequestMakeup.getSPID() == null) {
            throw RequestUtil.createRmException("SP_ID_NULL_FOR_FLEX" , m_cat);
        }

        Date start = pFlexRequestMakeup.getStartTime();
        Date end = pFlexRequestMakeup.getEndTime();
        // Equal start and end pass, since only end.before(start) is rejected; a zero length range
        // is allowed.
        if(start == null || end == null || end.before(start)){
            throw RequestUtil.createRmException("INVALID_TIME_RANGE_FOR_FLEX", start , end ,  m_cat);
        }
        
        start = pFlexRequestMakeup.getShiftStartTime();
        end = pFlexRequestMakeup.getShiftEndTime();
        if(start == null || end == null || end.before(start)){
            throw RequestUtil.createRmException("INVALID_SHIFT_TIME_RANGE_FOR_FLEX", start , end ,  m_cat);
        }
        // field 13 holds the shift assignment ID
        if(pFlexRequestMakeup.isFieldNull(13) || (pFlexRequestMakeup.getShiftAssignmentID() == null)) {
            throw RequestUtil.createRmException("SHIFTASSIGNMENTID_NULL_FOR_FLEX" , m_cat);
        }
    }
    
    /**
     * Update method for the FlexRequestMakeup object
     * @param pFlexRequestMakeup <code>FlexRequestMakeup</code>.
     * @throws Exception
     */
    public void updateFlexRequestMakeup(FlexRequestMakeup pFlexRequestMakeup)  throws Exception {
    	updateObject(pFlexRequestMakeup);
    }

    /**
     * Delete a FlexRequestMakeup from the database.
     *
     * @param pFlexRequestMakeupId <code>ID</code>
     * @exception Exception.
     */
    public void deleteFlexRequestMakeup(ID pFlexRequestMakeupId) throws Exception
    {
        deleteObject(pFlexRequestMakeupId);
    }
}
