/*
 * Holds one biddable schedule of a shift bid auction as a value-object node: scalar fields live in
 * slots indexed by BiddableScheduleFieldInfo, and child collections hold its instances, its first
 * available instance and the request links that bid on it. Reads go through the lazily created
 * BiddableScheduleOptMethods and writes through BiddableScheduleSetters, and both share several
 * transient caches kept on the outer object. Each setter that changes the instance count, the
 * first-available ID or the bidder clears the caches that depend on it. The detail-level bit mask
 * records which children were loaded, and several readers assert that the bit they need is set.
 * Static helpers map day-sort column indexes to week, day and sort type and back.
 */
package com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.vo.ValueObjectNode;
import com.obritix.ejb.bbm.workresource.model.Phantom;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.common.model.RequestAuditTrail;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.filtersortbidoptions.FilterableBidOption;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BiddableSchedule extends ValueObjectNode implements Cloneable, FilterableBidOption {
	
	/**
	 * Detail-level bit flags; they are ORed together into m_detailLevel to record which parts of
	 * the node were loaded, and readers test them with a bitwise AND.
	 */
	public static final long DL_BASIC = 0x01; // default
	public static final long DL_SHIFT_BID_REQUEST_FOR_SHIFT_BIDDER = 0x40;
    public static final long DL_BIDRANK_FOR_SHIFTBIDREQUEST = 0x200;
    public static final long DL_NUMBER_OF_SHIFTBIDREQUESTS = 0x800;
    
    //Schedule Instances
    public static final long DL_SHIFT_ASSIGNMENTS_COLL = 0x200000;
    public static final long DL_EMPLOYEE = 0x100000;
    public static final long DL_BIDDABLESCHEDULEINSTANCES = 0x4000;
    
    public static final long DL_INCLUDE_ZERO_NUM_OF_AVAIL_INSTANCES = 0x80000;
    
    /**
     * Field and child layout shared by every instance, built once in the static block below and
     * returned by getFieldInfo().
     */
    private static final BiddableScheduleFieldInfo m_fieldInfo;
    
    /** The shift bidder ID is set when the biddable schedule is assigned to a request.  Thus, 
	 * for a checksum that wasn't used, it will always be null.
	 */
    protected ID m_shiftBidderID;
    
	/**
	 * Bid rank for shift bidder when bonus points are used.
	 */
	protected Pair m_bidRankForShiftBidderWithBonus = new Pair(new Integer(0), new Integer(0));
	
	/**
	 * Bid rank for shift bidder when bonus points aren't used.
	 */
	protected Pair m_bidRankForShiftBidderWithoutBonus = new Pair(new Integer(0), new Integer(0));
	
	/**
	 * Helper objects created on first use by getOptMethods() and getSetters(); being transient,
	 * they are rebuilt on demand after deserialization.
	 */
	private transient BiddableScheduleOptMethods m_biddableSchedOptMethods;
	private transient BiddableScheduleSetters m_biddableSchedSetters;
	
	private long m_detailLevel = DL_BASIC;
	
	/**
	 * Caches filled by the OptMethods readers, where null means not yet computed; a null result
	 * such as no first available instance is therefore recomputed on every call.
	 */
	private transient BiddableScheduleInstance m_cachedFirstAvailBidSchedInst;
	
	/**
	 * Cleared by the setters that add, delete or recount instances, so the next read rebuilds it
	 * from the child collection.
	 */
	private transient List m_cachedBidSchedInstances;
	
	/**
	 * Built once from the request-link children; nothing in this class clears it afterwards.
	 */
	private transient List m_cachedSBReqsForBidSched;
	
	private transient List m_cachedSBReqsForSVS;
	
	/**
	 * Cleared by setShiftBidderID, since the cached request was chosen for the previous bidder.
	 */
	private ShiftBidRequest m_cachedSBReqForShiftBidder;
	
    static
    {
		m_fieldInfo = new BiddableScheduleFieldInfo();
    }
    
    public class BiddableScheduleSetters
    {
    	public void setBiddableScheduleChecksum(String md5Hash)
	    {
	    	setFieldValue(BiddableScheduleFieldInfo.BIDDABLESCHEDULE_S_BIDDABLESCHEDCHECKSUM, md5Hash);
	    }
    	
    	public void setShiftBidderID(ID shiftBidderID) {
    		m_shiftBidderID = shiftBidderID;
    		m_cachedSBReqForShiftBidder = null;
    	}
    	
    	public void setShiftBidAuctionID(ID shiftBidAuctionID) {
    		setFieldValue(BiddableScheduleFieldInfo.BIDDABLESCHEDULE_I_SHIFTBIDAUCTIONID, shiftBidAuctionID);
    	}
    	
    	public void setNumOfAvailInstances(int availInstances) {
    		setFieldValue(BiddableScheduleFieldInfo.BIDDABLESCHEDULE_N_NUMOFAVAILINSTANCES, availInstances);
    		// Changing the count clears both the instance list and the first available instance,
    		// since either may now differ.
    		m_cachedBidSchedInstances = null;
    		m_cachedFirstAvailBidSchedInst = null;
    	}
    	
    	public void setFirstAvailBiddableSchedInstanceID(ID firstBidSchedID) {
    		m_cachedFirstAvailBidSchedInst = null;
    		setFieldValue(BiddableScheduleFieldInfo.BIDDABLESCHEDULE_I_FIRSTAVAILBIDSCHEDINSTID, firstBidSchedID);
    	}
    	
		public void setFirstAvailBiddableSchedInstanceIDAsNull() {
			m_cachedFirstAvailBidSchedInst = null;
			setFieldNull(BiddableScheduleFieldInfo.BIDDABLESCHEDULE_I_FIRSTAVAILBIDSCHEDINSTID);
		}
    	
    	/**
    	 * Currently does nothing.
    	 * @param idDeleted
    	 */
    	public void scanAndSetFirstAvailBiddableSchedInstaceID(ID idDeleted)
    	{
    		
    		
    	}
    	
    	/**
    	 * Marks the instance collection as loaded, adds the child and raises the stored count by
    	 * one; the first-available ID is left unchanged, so callers must set it themselves if
    	 * needed.
    	 */
    	public void addBiddableScheduleInstance(BiddableScheduleInstance biddableSchedInst) {
    		m_detailLevel |= DL_BIDDABLESCHEDULEINSTANCES;
    		m_cachedBidSchedInstances = null;
    		createChildObject(BiddableScheduleFieldInfo.BIDDABLESCHEDULEINSTANCE_CHILD_TYPE, biddableSchedInst);
    		
    		// Going through setNumOfAvailInstances clears both instance caches again after the
    		// child is added.
    		setNumOfAvailInstances(getNumOfAvailableInstances() + 1);
    	} 
    	
    	/**
		 * m_detailLevel must be using DL_BIDDABLESCHEDULEINSTANCES.
		 */
		public void deleteBiddableScheduleInstance(ID BSInstIDToBeDel) {
			m_cachedBidSchedInstances = null;
    		// Rejects deletion when the stored count is already zero or negative, throwing with
    		// the count as the message, so this method never decrements the count below zero.
    		if(getNumOfAvailableInstances() <= 0)
			{
				throw new RuntimeException(Integer.toString(getNumOfAvailableInstances()));
			}
		
			if(getNumOfAvailableInstances() > 0) {
				deleteChildObject(BiddableScheduleFieldInfo.BIDDABLESCHEDULEINSTANCE_CHILD_TYPE, BSInstIDToBeDel);
			}
			
			setNumOfAvailInstances(getNumOfAvailableInstances() - 1);  // decrement the number of Instances allowed
			
			// Once the last instance is gone there is nothing to pick as first available, so the
			// stored ID is left as it was.
			if(getNumOfAvailableInstances() == 0) {
				return;
			}
			
			// If the BiddableScheduleInstance that was deleted was the first available one we need to change it
			if(getFirstAvailBiddableSchedInstanceID() == null ||
				getFirstAvailBiddableSchedInstanceID().equals(BSInstIDToBeDel)) {
				// Picks the first instance in list order whose ID differs from the deleted one;
				// the deleted ID is skipped explicitly in case the list still contains it.
				// Example: stored count 3, first available A, delete A: the count becomes 2 and
				// with instances [A, B, C] B becomes first available. This list read asserts
				// DL_BIDDABLESCHEDULEINSTANCES.
				List bidSchedInstances = getOptMethods().getBiddableScheduleInstances();
				m_cachedBidSchedInstances = null;
				for(Iterator BSIIter = bidSchedInstances.iterator(); BSIIter.hasNext();) {
					BiddableScheduleInstance bsi = (BiddableScheduleInstance)BSIIter.next(); 	
					if(!bsi.getID().equals(BSInstIDToBeDel)) {
						setFirstAvailBiddableSchedInstanceID(bsi.getID());
						break;
					}
				}
				assert getFirstAvailBiddableSchedInstanceID().equals(BSInstIDToBeDel) == false : 
					"getFirstAvailBiddableSchedInstanceID() != idDeleted: " + getFirstAvailBiddableSchedInstanceID() + ',' + BSInstIDToBeDel;
			}
		}
		
		public void setOrgID(ID orgID) {
			setFieldValue(BiddableScheduleFieldInfo.BIDDABLESCHEDULE_I_ORGANIZATIONID, orgID);
	    }
		
		/**
		 * Stored inverted in the is-for-single-shifts field, so true here writes false there;
		 * getIsFullPeriod negates it back.
		 */
		public void setIsFullPeriod(boolean isFullPeriod) {
			setFieldValue(BiddableScheduleFieldInfo.BIDDABLESCHEDULE_B_ISFORSINGLESHIFTS, !isFullPeriod);   
		}
		
		public void clearCreatedBiddableScheduleInstances() {
			clearCreatedChildObjectMap(BiddableScheduleFieldInfo.BIDDABLESCHEDULEINSTANCE_CHILD_TYPE);    		
		}
		
		/**
		 * The pair is stored by reference and returned as is by the OptMethods getter.
		 */
		public void setBidRankForShiftBidderWithBonus(Pair bidRankWithBonus) {
			m_bidRankForShiftBidderWithBonus = bidRankWithBonus;
		}
		
		public void setBidRankForShiftBidderWithoutBonus(Pair bidRankForShiftBidderWithoutBonus) {
			m_bidRankForShiftBidderWithoutBonus = bidRankForShiftBidderWithoutBonus;
			
		}
		/**
		 * 
		 * @param actualNumOfBidSchedInsts
		 * @return returns true if the number of Bid Sched Instances or the first available Bid Sched Instance was fixed
		 */
		public boolean fixNumOfAvailInstsAndFirstAvailBSIIDIfNecess(int actualNumOfBidSchedInsts) {
			// Reconciles the stored count with the actual one and, if any instances remain, makes
			// sure the first-available ID names one of them. Example: stored 2, actual 3 sets the
			// count to 3 and returns true; if the stored first-available ID is absent from the ID
			// list, the first listed ID replaces it. With an actual count of 0 the first-available
			// ID is not checked.
			assert (getDetailLevel() & DL_BIDDABLESCHEDULEINSTANCES) != 0 : "(getDetailLevel() & DL_BIDDABLESCHEDULEINSTANCES) != 0: " + getDetailLevel();
			boolean bidSchedUpdated = false;
			int bidSchedNumOfAvailInsts = getNumOfAvailableInstances();
			if(bidSchedNumOfAvailInsts != actualNumOfBidSchedInsts) {
				setNumOfAvailInstances(actualNumOfBidSchedInsts);
				bidSchedNumOfAvailInsts = getNumOfAvailableInstances();
				bidSchedUpdated = true;
			}
			assert bidSchedNumOfAvailInsts >= 0 : "bidSchedNumOfAvailInsts >= 0: " + bidSchedNumOfAvailInsts;
			if(bidSchedNumOfAvailInsts != 0) {
				List bidSchedInstIDs = getOptMethods().getBiddableScheduleInstanceIDs();
				if(!bidSchedInstIDs.contains(getFirstAvailBiddableSchedInstanceID())) {
					setFirstAvailBiddableSchedInstanceID((ID)bidSchedInstIDs.get(0));
					bidSchedUpdated = true;
				}
			} 
			// Drops both instance caches whenever anything changed, so later reads see the
			// corrected values.
			if(bidSchedUpdated) {
				m_cachedBidSchedInstances = null;
				m_cachedFirstAvailBidSchedInst = null;
			}
			return bidSchedUpdated;
		}
    }
    
    public class BiddableScheduleOptMethods {
    	/**
    	 * Keeps the requests linked to this schedule whose bidder ID equals m_shiftBidderID, in
    	 * child order; setShiftBidderID must have been called first.
    	 */
    	public Collection getShiftBidRequestsForShiftBidder() {
    		assert m_shiftBidderID != null : "m_shiftBidderID != null";
    		List sbReqs = getShiftBidRequestsForBiddableSched();
    		ArrayList rtnReqs = new ArrayList(sbReqs.size());
    		for(Iterator sbReqsIter = sbReqs.iterator(); sbReqsIter.hasNext();) {
    			ShiftBidRequest sbReq = (ShiftBidRequest)sbReqsIter.next();
    			if(sbReq.getShiftBidderID().equals(m_shiftBidderID))
    				rtnReqs.add(sbReq);
    		}
    		return rtnReqs;
    	}
    	
    	/**
		 * Gets the first request found by the getShiftBidRequestsForShiftBidder() 
		 * that has a non-WITHDRAWN, non-INVALID status.  
		 * 
		 * <b>Note</b> The result is cached once found.
		 * 
		 * @return the first such SBR found by getShiftBidRequestsForShiftBidder()
		 * or null if there are none.
		 */
		public ShiftBidRequest getShiftBidRequestForShiftBidder() {
			// A found request is cached; when none qualifies the method returns null and searches
			// again on the next call.
			if(m_cachedSBReqForShiftBidder != null) {
				return m_cachedSBReqForShiftBidder;
			}
			ShiftBidRequest sbReq = null;
			Collection reqs = getShiftBidRequestsForShiftBidder();
			for(Iterator it = reqs.iterator(); it.hasNext(); ) {
				sbReq = (ShiftBidRequest)it.next();
				String reqStatus = sbReq.getRequestStatus();
				// Status strings are compared case-sensitively against lower-case literals.
				if(!"withdrawn".equals(reqStatus) &&
						!"invalid".equals(reqStatus)) {
					m_cachedSBReqForShiftBidder = sbReq;
					break;
				}
			}
			return m_cachedSBReqForShiftBidder;
		}
    	
    	/**
    	 * Collects the requests of the request-link children in child order, skipping links whose
    	 * request is null; an empty child collection yields and caches an empty list, never null.
    	 */
    	public List getShiftBidRequestsForBiddableSched() {
    		if(m_cachedSBReqsForBidSched != null) {
    			return m_cachedSBReqsForBidSched;
    		}
    		Collection SBR_BS_Coll = getShiftBidRequestBiddableSchedules();
    		if(SBR_BS_Coll.isEmpty()) {
    			return m_cachedSBReqsForBidSched = new ArrayList();
    		}
    		m_cachedSBReqsForBidSched = new ArrayList(SBR_BS_Coll.size());
    		for(Iterator SBR_BS_CollIter = SBR_BS_Coll.iterator(); 
				SBR_BS_CollIter.hasNext();) {
    			ShiftBidRequestBiddableSchedule SBR_BS = (ShiftBidRequestBiddableSchedule)SBR_BS_CollIter.next();
				// entries without a request are skipped
				if(SBR_BS.getShiftBidRequest() != null) { 
					m_cachedSBReqsForBidSched.add(SBR_BS.getShiftBidRequest());
				}
			}
    		return m_cachedSBReqsForBidSched;
    	}
    	
    	public List getShiftBidRequestsForBSWithSoftValStates() {
    		if (m_cachedSBReqsForSVS != null)
    			return m_cachedSBReqsForSVS;
    		// Filtered once against RequestAuditTrail.SOFT_VALIDATION_STATES and reused
    		// afterwards; the list it filters is itself cached.
    		return m_cachedSBReqsForSVS = getShiftBidRequestsForBiddableSched(RequestAuditTrail.SOFT_VALIDATION_STATES);
    	}
    	
    	protected List getShiftBidRequestsForBiddableSched(List includeStatuses) {
    		 // Putting all of the statuses the collection in a map for fast lookup performance.
			Map statusStrMap = new HashMap();
			for(Iterator includeStatusesIter = includeStatuses.iterator(); includeStatusesIter.hasNext();) {
				Object statusStr = includeStatusesIter.next();
				statusStrMap.put(statusStr, statusStr);
			}
			
			List allSBReqs = getShiftBidRequestsForBiddableSched();
			List filteredSBReqs = new ArrayList(allSBReqs.size());
			
			for(Iterator allSBReqsIter = allSBReqs.iterator(); allSBReqsIter.hasNext();) {
				ShiftBidRequest sbr = (ShiftBidRequest)allSBReqsIter.next();
				if(!statusStrMap.containsKey(sbr.getRequestStatus())) {
					continue;
				}
				filteredSBReqs.add(sbr);
			}
			
			return filteredSBReqs;
    	}
    	
    	public Collection getShiftBidRequestBiddableSchedules() {
    		return getChildObjects(BiddableScheduleFieldInfo.SHIFTBIDREQUESTBIDDABLESCHEDULE_CHILD_TYPE);
    	}
    	
    	public Pair getBidRankForShiftBidderWithBonus() {
    		return m_bidRankForShiftBidderWithBonus;
    	}
    	
    	public Pair getBidRankForShiftBidderWithoutBonus() {
    		return m_bidRankForShiftBidderWithoutBonus;
    	
    	}
    	
    	/**
		 * @return number of bids placed to this Biddable Schedule.
		 */
		public int getNumberOfBids() {
			// Counts every request link, including those with a null request that
			// getShiftBidRequestsForBiddableSched() skips.
			return getShiftBidRequestBiddableSchedules().size();
		}
		/** 
		 * Convenience method that returns the first available BiddableScheduleInstance.
		 * With a shift assignment detail level it is taken from the first-available child;
		 * otherwise it is looked up among the biddable schedule instances by
		 * getFirstAvailBiddableSchedInstanceID().
		 * @return null if there is no first available instance.
		 */
		public BiddableScheduleInstance getFirstAvailBiddableSchedInst() {
			if(m_cachedFirstAvailBidSchedInst != null)
				return m_cachedFirstAvailBidSchedInst;
			// Either bit of this mask selects the one-to-one first-available child; otherwise the
			// instance collection is searched by ID. The assert requires one of those bits or
			// DL_BIDDABLESCHEDULEINSTANCES.
			long detailLevelForSAColl = BiddableSchedule.DL_SHIFT_ASSIGNMENTS_COLL | 0x4;
			long detailLevelToCheck = detailLevelForSAColl | BiddableSchedule.DL_BIDDABLESCHEDULEINSTANCES;
			assert (getDetailLevel() & detailLevelToCheck) != 0 : "(getDetailLevel() & DL_SHIFT_ASSIGNMENTS_COLL_ROOTED_BIDDABLESCHED | DL_SHIFT_ASSIGNMENTS_COLL_ROOTED_SHIFTBIDREQUEST | DL_BIDDABLESCHEDULEINSTANCES) != 0: " + getDetailLevel();
			
			if((getDetailLevel() & detailLevelForSAColl) != 0) {
				// Only the first element is used; an empty collection leaves the result null.
				Collection firstAvailInstances = getChildObjects(BiddableScheduleFieldInfo.FIRST_AVAIL_BIDDABLESCHEDULEINSTANCE_CHILD_TYPE);
				m_cachedFirstAvailBidSchedInst = null;
				for(Iterator iter = firstAvailInstances.iterator(); iter.hasNext();) {
					// take the first one in the collection
					m_cachedFirstAvailBidSchedInst = (BiddableScheduleInstance)iter.next(); 
					break;				
				}
			}
			else
			{
				m_cachedFirstAvailBidSchedInst = null;
				ID firstAvailBidSchedInstID = getFirstAvailBiddableSchedInstanceID(); 
				if(firstAvailBidSchedInstID != null) {
					BiddableScheduleInstance currBidSchedInst = null;
					List bidSchedInstances = getBiddableScheduleInstances();
					int i;
					// Linear search in which i stays below the size only on a match. Example: the
					// target ID at index 1 of 3 instances breaks with i = 1, so that instance is
					// cached; no match ends with i = 3 and the result stays null.
					for( i = 0; i < bidSchedInstances.size(); ++i) {
						currBidSchedInst = (BiddableScheduleInstance)bidSchedInstances.get(i);
						if(firstAvailBidSchedInstID.equals(currBidSchedInst.getID())) {
							break;
						}
					}
					if(i < bidSchedInstances.size()) {
						m_cachedFirstAvailBidSchedInst = currBidSchedInst;
					}
				}
			}
			return m_cachedFirstAvailBidSchedInst;
		}
		
		/**
		 * Returns an immutable empty list rather than null when there is no first available
		 * instance.
		 */
		public List getShiftAssignments() {
			BiddableScheduleInstance firstAvailBidSchedInst = getFirstAvailBiddableSchedInst();
			return firstAvailBidSchedInst == null ? 
					Collections.emptyList() : 
					firstAvailBidSchedInst.getOptMethods().getShiftAssignments();
		}
    	
    	/**
		 * @return the shift bidder's ID.
		 */
		public ID getShiftBidderID() {
			return m_shiftBidderID;
		}
    	
		/**
		 * Employee of the first available instance, or null when there is none.
		 */
		public Phantom getEmployee() {
			BiddableScheduleInstance firstAvailBiddableSchedInst = getFirstAvailBiddableSchedInst();
			return firstAvailBiddableSchedInst == null ?
					null :
					firstAvailBiddableSchedInst.getOptMethods().getEmployee();
		}
    	
    	public List getBiddableScheduleInstances() {
    		assert (getDetailLevel() & DL_BIDDABLESCHEDULEINSTANCES) != 0 : "(getDetailLevel()  & DL_BIDDABLESCHEDULEINSTANCES) != 0: " + getDetailLevel();
    		if(m_cachedBidSchedInstances != null) {
    			return m_cachedBidSchedInstances;
    		}
    		// Built from the child collection by RequestUtil and reused until a setter clears it.
    		m_cachedBidSchedInstances = RequestUtil.getListFromCollection(getChildObjects(BiddableScheduleFieldInfo.BIDDABLESCHEDULEINSTANCE_CHILD_TYPE));
    		return m_cachedBidSchedInstances;
    	}
    	
    	public List getBiddableScheduleInstanceIDs() {
    		List bidSchedInsts = getBiddableScheduleInstances();
    		return RequestUtil.getListOfIDsFromVOBases(bidSchedInsts);
    	}
    	
    	/**
		 * This is a flag to find if the BiddableScheduleInstances
		 * were deleted from this record.
		 * 
		 * @return a boolean that specifies if any BiddableScheduleInstances 
		 * were deleted from this BiddableSchedule.
		 * 
		 */
		public boolean getWereBiddableSchedInstancesDeleted() {
			// Reports whether the base node tracked any deleted instance children; a null
			// collection counts as none.
			Collection deletedChildObjects = getDeletedChildObjects(BiddableScheduleFieldInfo.BIDDABLESCHEDULEINSTANCE_CHILD_TYPE);
			return deletedChildObjects != null && deletedChildObjects.size() != 0;
		}    
    }
    
	/**
	 * Defaults to DL_BASIC, so readers that assert other bits fail until those bits are set, for
	 * example by addBiddableScheduleInstance.
	 */
	public BiddableSchedule() {
		this(DL_BASIC);
	}

	public BiddableSchedule(long detailLevel) {
		super();
		m_detailLevel = detailLevel;
	}
	protected FieldInfo getFieldInfo() {
		return m_fieldInfo;
	}
    
    /**
     * @return Returns the bonus points.
     */
    public int getBonusPoints() {
        return getFieldValueInt(BiddableScheduleFieldInfo.BIDDABLESCHEDULE_N_BONUSPOINTS);
    }
    /**
     * @return Returns the shift bid auction ID.
     */
    public ID getShiftBidAuctionID() {
        return getFieldValueID(BiddableScheduleFieldInfo.BIDDABLESCHEDULE_I_SHIFTBIDAUCTIONID);
    }
    /**
     * @return BiddableSchedule Checksum.
     */
    public String getBiddableScheduleCheckSum() {
        return (String) this.getFieldValue(BiddableScheduleFieldInfo.BIDDABLESCHEDULE_S_BIDDABLESCHEDCHECKSUM);
    }
    
    public int getNumOfAvailableInstances()
    {
        return this.getFieldValueInt(BiddableScheduleFieldInfo.BIDDABLESCHEDULE_N_NUMOFAVAILINSTANCES);
    }
    
    /**
     * @return The ID of the first available biddable schedule instance.
     */
    public ID getFirstAvailBiddableSchedInstanceID()
    {
        return this.getFieldValueID(BiddableScheduleFieldInfo.BIDDABLESCHEDULE_I_FIRSTAVAILBIDSCHEDINSTID);
    }
    
    public long getDetailLevel() {
    	return m_detailLevel;
    }
    
    public ID getOrgID() {
    	return getFieldValueID(BiddableScheduleFieldInfo.BIDDABLESCHEDULE_I_ORGANIZATIONID);
    }
    
    public boolean getIsFullPeriod() {
    	return !getFieldValueBoolean(BiddableScheduleFieldInfo.BIDDABLESCHEDULE_B_ISFORSINGLESHIFTS);
    }
    
    public BiddableScheduleOptMethods getOptMethods() {
    	// Created on the first call and reused, so every call returns the same helper.
    	return m_biddableSchedOptMethods = m_biddableSchedOptMethods == null ? new BiddableScheduleOptMethods() : 
                 m_biddableSchedOptMethods;
    }
    
    public BiddableScheduleSetters getSetters() {
    	return m_biddableSchedSetters = m_biddableSchedSetters == null ? new BiddableScheduleSetters() : 
            m_biddableSchedSetters;
    }
    
    /**
     * Column sort criteria; from SORTBY_SUNDAY_STARTTIME (9) upward each value is a per-day column
     * computed by getDayColumnIndex.
     */
    public static int SORTBY_NONE = 1;
    public static final int SORTBY_PHANTOMNAME = 2;
    public static final int SORTBY_PREFERENCE = 3;
    public static final int SORTBY_NUMBER_AVAIALBLE = 4;
    public static final int SORTBY_NUMBER_SUBMITTED = 5;
    public static final int SORTBY_BIDRANK = 6;
    public static final int SORTBY_BONUSASSIGNED = 7;
    public static final int SORTBY_HOURS = 8;
    
	public static final int SORTBY_SUNDAY_STARTTIME = 9;
	
	/**
	 * Sort types per day on the BiddableSchedule popup menu
	 */
	public static final int SORTBY_STARTTIME = 0;
	public static final int SORTBY_ENDTIME = 1;
	public static final int SORTBY_LENGTH = 2;
	/**
	 * Counts the three sort types above and sets the width of a week block (3 * 7 = 21 columns);
	 * the values 0 to 2 are offsets rather than columns, which is why they overlap the column
	 * constants.
	 */
	public static final int NUM_SORT_TYPES = 3;
	
	public static boolean isSortByCriteriaDay(int sortBy) 
	{
		return sortBy >= 9;
	}
	
	/**
	 * Column index for a day column of the popup menu; day columns start at 9,
	 * grouped by sort type (7 days each) and by week (NUM_SORT_TYPES * 7 columns each).
	 * @param week
	 * @param dayOfWeek
	 * @param type
	 * @return the column index
	 */
	public static int getDayColumnIndex(int week, int dayOfWeek, int type)
	{
		// Example: week 1, dayOfWeek 3, type SORTBY_LENGTH (2) gives 9 + 2 + 14 + 21 = 46;
		// dayOfWeek is 1-based and week 0-based.
		return 9 + (dayOfWeek - 1) + 7 * type + (NUM_SORT_TYPES * 7) * week;
	}	
	
	
	
	/**
	 * Inverse of getDayColumnIndex: it removes the base, type and week offsets and converts back
	 * to 1-based. Example: column 46 has type 2 and week 1, so -(9 + 14 + 21 - 46 - 1) = 3.
	 */
	public static int getDayOfWeek(int colIndex) 
	{
		int type = getType(colIndex);
		int week = getWeek(colIndex);
		return -1 * (9 + 7 * type + (NUM_SORT_TYPES * 7) * week - colIndex - 1);
	}
	
	public static int getWeek(int colIndex)
	{
		// Example: (46 - 9) / 21 = 1.
		return (colIndex - 9) / (NUM_SORT_TYPES * 7);
	}
	
	public static int getType(int colIndex) {
		// Counts whole 7-column groups past the base and keeps that count modulo 3. Example: (46 -
		// 9) / 7 = 5, and 5 % 3 = 2.
		return (colIndex - 9) / 7 % NUM_SORT_TYPES;
	}
    
	/**
	 * Written directly; no cache in this class depends on the bonus points.
	 */
	public void setBonusPoints(int newBonusPoints)
	{
		setFieldValue(BiddableScheduleFieldInfo.BIDDABLESCHEDULE_N_BONUSPOINTS, newBonusPoints);
	}

	/**
	 * Shifts set by the bid option loader; without them the shifts of the first available instance.
	 */
	private List<ShiftAssignment> m_shiftAssignments;
	/**
	 * Null until set; getSkillIds() returns an empty list instead.
	 */
	private List<ID> m_skillIds;

	/**
	 * These setters delegate to BiddableScheduleSetters so the same cache clearing applies, for
	 * example setNumOfAvailInstances clearing both instance caches.
	 */
	public void setShiftBidAuctionID(ID shiftBidAuctionID) {
		getSetters().setShiftBidAuctionID(shiftBidAuctionID);
	}

	public void setNumOfAvailInstances(int availInstances) {
		getSetters().setNumOfAvailInstances(availInstances);
	}

	public void setOrgID(ID orgID) {
		getSetters().setOrgID(orgID);
	}

	public void setIsFullPeriod(boolean isFullPeriod) {
		getSetters().setIsFullPeriod(isFullPeriod);
	}

	public String getDescription() {
		return (String) getFieldValue(BiddableScheduleFieldInfo.BIDDABLESCHEDULE_S_DESCRIPTION);
	}

	public void setDescription(String description) {
		setFieldValue(BiddableScheduleFieldInfo.BIDDABLESCHEDULE_S_DESCRIPTION, description);
	}

	public List<ShiftAssignment> getShiftAssignments() {
		// A list set by setShiftAssignments wins, even an empty one; only null falls back to the
		// first available instance's shifts, cast unchecked from the raw list.
		return m_shiftAssignments != null ? m_shiftAssignments : (List<ShiftAssignment>) getOptMethods().getShiftAssignments();
	}

	public void setShiftAssignments(List<ShiftAssignment> shifts) {
		m_shiftAssignments = shifts;
	}

	public String getTemplateName() {
		// Read through the formatted accessor, unlike the raw getFieldValue used by
		// getDescription.
		return getFormattedFieldValue(BiddableScheduleFieldInfo.BIDDABLESCHEDULE_S_TEMPLATENAME);
	}

	public void setTemplateName(String templateName) {
		setFieldValue(BiddableScheduleFieldInfo.BIDDABLESCHEDULE_S_TEMPLATENAME, templateName);
	}

	public List<ID> getSkillIds() {
		return m_skillIds == null ? Collections.<ID>emptyList() : m_skillIds;
	}

	public void setSkillIds(List<ID> skillIds) {
		m_skillIds = skillIds;
	}
}
