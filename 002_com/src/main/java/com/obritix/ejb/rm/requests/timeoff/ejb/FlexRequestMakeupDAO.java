package com.obritix.ejb.rm.requests.timeoff.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.dao.DAONode;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.base.RmException;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.timeoff.model.FlexRequestMakeup;
import com.obritix.ejb.rm.requests.timeoff.model.FlexRequestMakeupFieldInfo;

import java.util.Collection;
import java.util.Date;

/**
 * DAO for flex request make-up rows, with make-up gaps as its only kind of child node.
 */
public class FlexRequestMakeupDAO extends DAONode<FlexRequestMakeup> {
	//----------------------------------------------------------
	// Attributes
	//----------------------------------------------------------
	// The fields to be loaded
	private static FieldInfo m_fieldInfo = new FlexRequestMakeupFieldInfo();

	// For logging
	private static Category m_cat = Log.initCategory(FlexRequestMakeupDAO.class.getName());

	//----------------------------------------------------------
	// Constructor(s)
	//----------------------------------------------------------
	public FlexRequestMakeupDAO() {
		super();
	}

	public FlexRequestMakeupDAO(Jdmo pDmo) {
		super(pDmo);
	}

	//----------------------------------------------------------
	// Extended method(s)
	//----------------------------------------------------------
	protected FieldInfo getFieldInfo() {
		return m_fieldInfo;
	}

	protected Category getCategory() {
		return m_cat;
	}

	protected FlexRequestMakeup createValueObject() {
		return new FlexRequestMakeup();
	}

	/**
	 * Only child type 0 is supported; any other value throws IllegalArgumentException, so a new
	 * child type needs its own case here.
	 */
	protected DAOBase createChildDAO(int pChildType) {
		switch (pChildType) {
		case 0:
			return new FlexReqMakeupGapDAO(m_dmo);
		}

		throw new IllegalArgumentException("childType = " + pChildType);
	}

	/**
	 * Retrieves the Flex request make up instance based on the given flexrequestmakeup id.
	 * 
	 * @param pFlexRequestMakeupId	The Flex request make up id
	 * @return						The Flex request make up instance with given id
	 * @throws BbmFinderException	An exception is thrown if there is something wrong with 
	 * 								retrieving the Flex request make up instance with given id
	 */
	public FlexRequestMakeup getFlexRequestMakeupById(ID pFlexRequestMakeupId)
			throws BbmFinderException {
		return getObjectByID(pFlexRequestMakeupId);
	}

	/**
	 * Finds all flex request make up instances with the given time off request id.
	 * 
	 * @param pTimeOffRequestID			The time off request id
	 * @return							The flex request make up instances with the given time off request id
	 * @throws BbmFinderException		An exception is thrown if there is something wrong with 
	 * 									retrieving the flex request make up instances with the given time off 
	 * 									request id
	 */
	public Collection<FlexRequestMakeup> findFlexRequestMakeups(ID pTimeOffRequestID)
			throws BbmFinderException {
		// Results are ordered by column 3 of the field info, so callers get a stable order for one
		// time off request.
		String where = getWhereClauseForFindFlexRequestMakeups(pTimeOffRequestID);
		return getObjects(where);
	}

	/**
	 * Gets the where clause for finding flex request make up instances.
	 * 
	 * @param pTimeOffRequestID		The time off request id
	 * @return						The where clause for finding flex request make 
	 * 								up instances
	 */
	protected String getWhereClauseForFindFlexRequestMakeups(
			ID pTimeOffRequestID) {
		// The id is appended as text rather than bound as a parameter, so pTimeOffRequestID must
		// not be null and its toString must give a valid SQL literal. Example: id 42 gives " WHERE
		// <col1> = 42 ORDER BY <col3> ".
		StringBuilder strSQL = new StringBuilder(200);
		strSQL.append(" WHERE ");
		strSQL.append(FlexRequestMakeupFieldInfo
				.getColumnName(1));
		strSQL.append(" = ");
		strSQL.append(pTimeOffRequestID.toString());
		strSQL.append(" ORDER BY ");
		strSQL.append(
				FlexRequestMakeupFieldInfo
						.getColumnName(3))
				.append(" ");
		return strSQL.toString();
	}

	/**
	 * Create a new flex request make up instance with given information in pFlexRequestMakeup.
	 * 
	 * @param pFlexRequestMakeup 	The flex request make up instance to be created
	 * @return						ID of the created object
	 * @throws Exception An exception is thrown if there is something wrong with creating the 
	 * 									given flex request make up instance
	 */
	public ID createFlexRequestMakeup(FlexRequestMakeup pFlexRequestMakeup)
			throws Exception {
		// Validation runs before the insert, so an invalid make-up never reaches createObject.
		checkFlexRequestMakeupValid(pFlexRequestMakeup);

		return createObject(pFlexRequestMakeup);
	}

	/**
	 * Check whehter the information in the flex request make up instance is valid
	 * 
	 * @param pFlexRequestMakeup 	The flex request make up instance to be checked
	 * @throws RmException An exception is thrown if it is invalid
	 */
	protected void checkFlexRequestMakeupValid(
			FlexRequestMakeup pFlexRequestMakeup) throws RmException {
		if (pFlexRequestMakeup.getTORequestID() == null) {
			throw RequestUtil.createRmException(
					"REQUEST_ID_NULL_FOR_FLEX", m_cat);
		}

		if (pFlexRequestMakeup.getSPID() == null) {
			throw RequestUtil.createRmException(
					"SP_ID_NULL_FOR_FLEX", m_cat);
		}

		java.util.Date start = pFlexRequestMakeup.getStartTime();
		java.util.Date end = pFlexRequestMakeup.getEndTime();
		// Equal start and end pass this check; only an end strictly before the start, or a missing
		// bound, is rejected.
		if (start == null || end == null || end.before(start)) {
			throw RequestUtil.createRmException(
					"INVALID_TIME_RANGE_FOR_FLEX", start, end, m_cat);
		}

		start = pFlexRequestMakeup.getShiftStartTime();
		end = pFlexRequestMakeup.getShiftEndTime();
		if (start == null || end == null || end.before(start)) {
			throw RequestUtil.createRmException(
					"INVALID_SHIFT_TIME_RANGE_FOR_FLEX", start, end, m_cat);
		}

		// the shift assignment id field must be set and not null
		if (pFlexRequestMakeup.isFieldNull(13) == false
				&& pFlexRequestMakeup.getShiftAssignmentID() != null) {
			return;
		}

		// Reached whenever the shift assignment id is unset or null; every earlier check has
		// already passed by this point.
		throw RequestUtil.createRmException(
				"SHIFTASSIGNMENTID_NULL_FOR_FLEX", m_cat);
	}

	/**
	 * Updates the information of the flex request make up instance.
	 * 
	 * @param pFlexRequestMakeup 	The flex request make up instance to be 
	 * 								updated
	 * @throws Exception	An exception is thrown if there is something wrong 
	 * 						with updating the flex request make up instance
	 */
	public void updateFlexRequestMakeup(FlexRequestMakeup pFlexRequestMakeup)
			throws Exception {
		// No validity check runs here, unlike createFlexRequestMakeup, so updates are written as
		// given.
		updateObject(pFlexRequestMakeup);
	}

	/**
	 * Deletes the flex request make up instance with the given id.
	 * 
	 * @param pFlexRequestMakeupId 	The flex request make up id
	 * @throws Exception An exception is thrown if there is something wrong 
	 * 						with deleting the flex request make up instance
	 */
	public void deleteFlexRequestMakeup(ID pFlexRequestMakeupId)
			throws Exception {
		deleteObject(pFlexRequestMakeupId);
	}
}
