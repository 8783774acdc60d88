/*
 * Holds one link row between a shift bid request and a biddable schedule, with the bidder's
 * preference order for that schedule. The constructor picks one of two shared field-info instances
 * by searching the parent DAO name for a substring, and that choice decides which stored field
 * getParentID and setParentID use. The row has two one-to-one children, the linked
 * BiddableSchedule and the ShiftBidRequest, and each getter returns the single child or null.
 * replaceBidSched swaps the BiddableSchedule child for a replacement looked up by the old
 * schedule's ID.
 */
package com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectNode;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;

import java.util.Collection;
import java.util.Map;

/**
 * This class exists to support a 1:M relationship from
 * ShiftBidRequests to their respective BiddableSchedules 
 * as well as a bidder's preference order for those biddable
 * schedules.
 */

//This vo can be either a child of a ShiftBidRequest or a BiddableSchedule.
//			The parent DAO name tells which it is, and that decides
//			which field holds the parent ID.
//
public class ShiftBidRequestBiddableSchedule extends ValueObjectNode
{

	/**
	 * Points at one of the two shared instances from ShiftBidRequestBiddableScheduleFieldInfo. It
	 * stays null when the DAO name matched neither parent type.
	 */
	private ShiftBidRequestBiddableScheduleFieldInfo m_fieldInfoForSubClass;

    //DETAIL LEVELS:
    //=================
    public static final long DL_BASIC = 1;
    public static final long DL_SHIFT_ASSIGNMENTS_COLL = 4;
    protected long m_detailLevel= DL_BASIC;
	/**
	 * Read only by the two private parent checks, which the constructor calls. It is transient, so
	 * it is not kept when the object is serialized.
	 */
	private transient String m_parentDAOName;

    
    /**
     * fromDAO must be non-null because both checks call toLowerCase on it. getParentID and
     * setParentID need a name that matches one of the two substrings.
     */
    public ShiftBidRequestBiddableSchedule(String fromDAO, long dtl)
    {
    	this.m_detailLevel = dtl;
    	m_parentDAOName=fromDAO;
    	// The ShiftBidRequest test runs first, so a name containing both substrings gets the
    	// ShiftBidRequest layout. For example, "ShiftBidRequestDAO" selects the instance built
    	// with parent field index 1.
    	if(isParentShiftBidRequest())
    		m_fieldInfoForSubClass = ShiftBidRequestBiddableScheduleFieldInfo.
    			getFieldInfoForParentType(ShiftBidRequestBiddableScheduleFieldInfo.SHIFTBIDREQUESTBIDDABLESCHEDULE_I_SHIFTBIDREQUESTID);
    	else if(isParentBiddableSchedule())
        	m_fieldInfoForSubClass = ShiftBidRequestBiddableScheduleFieldInfo.
    			getFieldInfoForParentType(ShiftBidRequestBiddableScheduleFieldInfo.SHIFTBIDREQUESTBIDDABLESCHEDULE_I_BIDDABLESCHEDULEID);
    }
    
    /**
     * Reads whichever field the chosen field info reports as the parent ID: field 1 for a
     * ShiftBidRequest parent, field 2 for a BiddableSchedule parent.
     */
    public ID getParentID()
    {
    	return getFieldValueID(m_fieldInfoForSubClass.getParentIDFieldIndex());
    }
    
    public void setParentID(ID paID)
    {
    	setFieldValue(m_fieldInfoForSubClass.getParentIDFieldIndex(), paID);
    }
    
    private boolean isParentShiftBidRequest()
    {
    	// The match ignores case and accepts any position, so "ShiftBidRequestDAO" and
    	// "shiftbidrequestdaoimpl" both match.
    	return m_parentDAOName.toLowerCase().indexOf("shiftbidrequestdao")>=0;
    }
    
    private boolean isParentBiddableSchedule()
    {
    	return m_parentDAOName.toLowerCase().indexOf("biddablescheduledao")>=0;
    }
    
    /**
     * When the constructor matched neither name, this passes -1, which getFieldInfoForParentType
     * maps to the ShiftBidRequest layout.
     */
    protected FieldInfo getFieldInfo()
    {
    	if(m_fieldInfoForSubClass==null)
    		return ShiftBidRequestBiddableScheduleFieldInfo.getFieldInfoForParentType(-1);
    	return m_fieldInfoForSubClass;
    }
    
    //====================================================
    // field accessors
    //====================================================
    
    public ID getShiftBidRequestID()
    {
        return getFieldValueID(ShiftBidRequestBiddableScheduleFieldInfo.SHIFTBIDREQUESTBIDDABLESCHEDULE_I_SHIFTBIDREQUESTID);
    }
    public ID getBiddableScheduleID()
    {
        return getFieldValueID(ShiftBidRequestBiddableScheduleFieldInfo.SHIFTBIDREQUESTBIDDABLESCHEDULE_I_BIDDABLESCHEDULEID);
    }
    public int getOrder()
    {
        return getFieldValueInt(ShiftBidRequestBiddableScheduleFieldInfo.SHIFTBIDREQUESTBIDDABLESCHEDULE_N_ITEMORDER);
    }
    
    public void setOrder(int order)
    {
    	setFieldValue(ShiftBidRequestBiddableScheduleFieldInfo.SHIFTBIDREQUESTBIDDABLESCHEDULE_N_ITEMORDER,order);
    }
    
    public void setBiddableScheduleID(ID bidSchedID)
	{
        setFieldValue(ShiftBidRequestBiddableScheduleFieldInfo.SHIFTBIDREQUESTBIDDABLESCHEDULE_I_BIDDABLESCHEDULEID,bidSchedID);
	}
    
    //########################################
    //children
    //########################################
    public BiddableSchedule getBiddableSchedule()
    {
        // Uses child type 0. The assert states that there is at most one child, but it runs only
        // when assertions are enabled.
        Collection bidScheds = getChildObjects(ShiftBidRequestBiddableScheduleFieldInfo.BIDDABLESCHEDULE_CHILD_TYPE);
        assert bidScheds.size() <= 1 : "bidScheds.size() <= 1: " + bidScheds.size();
        return bidScheds.isEmpty() ? null : (BiddableSchedule) bidScheds.iterator().next();
    }

    public void setBiddableSchedule(BiddableSchedule bidSched)
    {
        fillChildObject(ShiftBidRequestBiddableScheduleFieldInfo.BIDDABLESCHEDULE_CHILD_TYPE, bidSched);
       	// ORs in bit 4 and keeps any bits already set, so DL_BASIC (1) becomes 5.
       	m_detailLevel |= DL_SHIFT_ASSIGNMENTS_COLL;
    }

    public ShiftBidRequest getShiftBidRequest()
    {
        Collection sbReqs = getChildObjects(ShiftBidRequestBiddableScheduleFieldInfo.SHIFTBIDREQUEST_CHILD_TYPE);
        assert sbReqs.size() <= 1 : "sbReqs.size() <= 1: " + sbReqs.size();
        return sbReqs.isEmpty() ? null : (ShiftBidRequest) sbReqs.iterator().next(); 
    }
    
    /**
     * Requires a BiddableSchedule child to be loaded already, because its ID is the map key. It
     * returns false and leaves the child unchanged when the map has no entry for that ID.
     */
    boolean replaceBidSched(Map /*ID, BiddableSchedule*/ bidSchedIDTOBidSchedMap)
    {
		BiddableSchedule oldBidSched = this.getBiddableSchedule();
    	ID oldBidSchedID = oldBidSched.getID();
    	BiddableSchedule newBidSched = (BiddableSchedule) bidSchedIDTOBidSchedMap.get(oldBidSchedID);
    	if(newBidSched == null)
    		return false;
    	else
    	{
            int bidSchedChildType = ShiftBidRequestBiddableScheduleFieldInfo.BIDDABLESCHEDULE_CHILD_TYPE;
            // Clearing before filling leaves only the new schedule under child type 0, which keeps
            // getBiddableSchedule's at-most-one rule true. If the lookup by ID fails, an
            // IllegalArgumentException built from the old ID is thrown instead.
            if (getChildObjectByID(bidSchedChildType, oldBidSchedID) != null)
                clearChildObjectMap(bidSchedChildType);
            else
                throw RequestUtil.createIllegalArgumentException(oldBidSchedID.toString(),null);
            fillChildObject(bidSchedChildType, newBidSched);    		
            return true;
    	}
    }
}
