/*
 * Models one shift swap request as a RequestAggregate whose children are request items, each
 * wrapping one ShiftSwapItem and its order, plus withdraw records, of which only the first is
 * read. The item list is built from the children on its first read and cached, and the date, shift
 * type, pair, time range and received-item getters all read that cache.
 * updateReqAndItemExpirationDates derives the request's expiration from its items and then caps
 * the item expirations to it. The isEligibleFor checks combine the request status with the
 * withdraw record's status to decide which withdraw actions apply. Nothing in this class rebuilds
 * the item caches once filled, so items should be set before the first read.
 */
package com.obritix.ejb.rm.requests.swap.request.model;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.common.model.RequestAggregate;
import com.obritix.ejb.rm.requests.common.model.RequestAuditTrail;
import com.obritix.ejb.rm.requests.common.validation.ValidationCache;
import com.obritix.ejb.rm.requests.swap.request.validation.ShiftSwapValidationCache;
import com.obritix.ejb.rm.requests.swap.shiftitem.model.ShiftSwapItem;
import com.obritix.ejb.rm.requests.swap.withdraw.model.ShiftSwapWithdraw;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class ShiftSwapRequest extends RequestAggregate {

	/**
	 * Values stored in the swap type field; isOneWay matches only the exact "one-way" text.
	 */
	public static final String SHIFTSWAP_TYPE_ONEWAY = "one-way";
	public static final String SHIFTSWAP_TYPE_TWOWAY = "two-way";
	private static final long serialVersionUID = 6909127108854014755L;
	private static final FieldInfo m_fieldInfo = new ShiftSwapRequestFieldInfo();

	/**
	 * Detail-level bit flags that are combined with bitwise OR, as getDetailLevelForValidation and
	 * setWithdrawInfo do.
	 */
	public static final long DL_SHIFTSWAP_ITEMS = 1 << 15; // 32768
	public static final long DL_SHIFTSWAP_WITHDRAW = 1 << 26; // 67108864

	//*************** Cache ***********************
	private transient ValidationCache			m_validationCache		= null;
	/**
	 * Filled lazily by getWithdrawInfo and reset to null by setWithdrawInfo.
	 */
	private transient ShiftSwapWithdraw			m_ShiftSwapWithdrawCache;
	/**
	 * Only stored and returned here; unlike the transient caches, it survives serialization.
	 */
	private boolean								m_updateAllShiftSwapItems = false;
	/**
	 * Built once by getShiftSwapItems and then returned as the same list object on every call.
	 */
	private transient List<ShiftSwapItem>		m_cachedSSItems = null;

	//this is pair of empID along with the TimeRange of the associated SSI
	private transient List 						m_cachedEmpIDTimeRangePairs = null;

	public static long getDetailLevelForValidation() {
	    // Bit 0 plus the items bit: 1 | 32768 = 32769.
	    return 1L | DL_SHIFTSWAP_ITEMS;
	}

	public ShiftSwapRequest(long detailLevel) {
	    // Every instance is created with the fixed request type "shift-swap".
	    super("shift-swap", detailLevel);
	}

	public FieldInfo getFieldInfo() {
		return m_fieldInfo;
	}

    public void setUpdateAllShiftSwapItems(boolean update){
    	m_updateAllShiftSwapItems = update;
    }

    public boolean getUpdateAllShiftSwapItems(){
    	return m_updateAllShiftSwapItems;
    }

    /**
	 * Get the ShiftSwap item that matches the scheduled shift of the
	 * given ShiftSwap item.
	 *
	 * @param givenSSItem
	 * @return Initialized ShiftSwap item, or null if not found
	 */
	public ShiftSwapItem getShiftSwapItem(ShiftSwapItem givenSSItem) {
		// Items are matched by value on employee ID, start date, end date and shift type, so a
		// separate copy of an item finds the cached instance; the first match wins.
		List swapItems = getShiftSwapItems();

		for (int i = 0; i < swapItems.size(); i++) {
			ShiftSwapItem curItem = (ShiftSwapItem) swapItems.get(i);
			//the curItem matched the given if the EmployeeID,StartDate,Enddate,ShiftType are all equal
			if (curItem.getEmployeeID().equals(givenSSItem.getEmployeeID()) && curItem.getStartDate().equals(givenSSItem.getStartDate()) &&
				curItem.getEndDate().equals(givenSSItem.getEndDate()) &&	curItem.getShiftType().equals(givenSSItem.getShiftType())
			) {
				return curItem;
			}
		}
		return null;
	}

	public Collection getShiftSwapRequestItems() {
	    // Request items are the children of type REQUESTITEM_CHILD_TYPE (0).
	    return getChildObjects(ShiftSwapRequestFieldInfo.REQUESTITEM_CHILD_TYPE);
	}

	public List<ShiftSwapItem> getShiftSwapItems() {
		// The list is built only on the first call. Later child changes are not reflected, and a
		// caller that edits the returned list edits the cache.
		if (m_cachedSSItems == null) {
			m_cachedSSItems = new ArrayList<ShiftSwapItem>();

			Collection ssReqItems = getShiftSwapRequestItems();
			Iterator itr = ssReqItems.iterator();
			while (itr.hasNext()) {
				ShiftSwapRequestItem ssReqItem = (ShiftSwapRequestItem) itr.next();
				int itemOrder = ssReqItem.getShiftSwapItemOrder();
			    // Only orders 0 and 1 are accepted. For example, passing three items to
			    // setShiftSwapItems gives the third order 2, and the first read here then throws
			    // IllegalStateException.
			    if (itemOrder != 0 && itemOrder != 1) {
			        throw new IllegalStateException("Item Order == " + itemOrder);
			    }

			    // The list follows the iteration order of the child collection, not the stored
			    // item order.
			    m_cachedSSItems.add(ssReqItem.getShiftSwapItem());
			}
		}

		return m_cachedSSItems;
	}

	public ID getFirstEmployeeID() {
	    // Reads the children directly instead of the cache; returns null when there are no items.
	    java.util.Iterator itr = getChildObjects(ShiftSwapRequestFieldInfo.REQUESTITEM_CHILD_TYPE).iterator();
	    if (itr.hasNext()) {
	        return ((ShiftSwapRequestItem)itr.next()).getShiftSwapItem().getEmployeeID();
	    }

	    return null;
	}

	public ID getSecondEmployeeID() {
	    // Skips the first child, so null is returned when there are fewer than two items.
	    java.util.Iterator itr = getChildObjects(ShiftSwapRequestFieldInfo.REQUESTITEM_CHILD_TYPE).iterator();
	    if (itr.hasNext()) {
	        itr.next();
	    }

	    if (itr.hasNext()) {
	        return ((ShiftSwapRequestItem)itr.next()).getShiftSwapItem().getEmployeeID();
	    }

	    return null;
	}

	public String getSwapType() {
		return getFormattedFieldValue(ShiftSwapRequestFieldInfo.SHIFTSWAPREQUEST_S_SWAPTYPE);
	}

	public String getNegotiationComment() {
	    return getFormattedFieldValue(ShiftSwapRequestFieldInfo.SHIFTSWAPREQUEST_S_NEGOTIATIONCOMMENT);
	}

	public List<ID> getEmployees() {
        // The cast holds because getValidationCache only ever creates a ShiftSwapValidationCache.
        ShiftSwapValidationCache vc = (ShiftSwapValidationCache)getValidationCache();
        return vc.getEmployeeIDsForRequest();
    }

	public ArrayList getStartDates() {
		// This and the following list getters each return a new list that parallels
		// getShiftSwapItems, so index i describes item i.
		List items = getShiftSwapItems();
		ShiftSwapItem item = null;
		ArrayList dateList = new ArrayList(items.size());
		for (int i = 0; i < items.size(); i++) {
			item = (ShiftSwapItem) items.get(i);
			dateList.add(item.getStartDate());
		}
		return dateList;
	}

	public ArrayList getDisplayStartDates() {
		List items = getShiftSwapItems();
		ShiftSwapItem item = null;
		ArrayList dateList = new ArrayList(items.size());
		for (int i = 0; i < items.size(); i++) {
			item = (ShiftSwapItem) items.get(i);
			dateList.add(item.getDisplayStartDate());
		}

		return dateList;
	}

	public ArrayList getEndDates() {
    	List items = getShiftSwapItems();
    	ShiftSwapItem item = null;
    	ArrayList dateList = new ArrayList(items.size());
		for (int i = 0; i < items.size(); i++) {
			item = (ShiftSwapItem) items.get(i);
			dateList.add(item.getEndDate());
		}
		return dateList;
    }

	public ArrayList getExpirationDates() {
    	List items = getShiftSwapItems();
    	ShiftSwapItem item = null;
    	ArrayList dateList = new ArrayList(items.size());

		for (int i = 0; i < items.size(); i++) {
			item = (ShiftSwapItem) items.get(i);
			dateList.add(item.getExpirationDate());
		}
		return dateList;
    }

    public ArrayList getNegotiations() {
    	List items = getShiftSwapItems();
    	ShiftSwapItem item = null;
    	ArrayList booleanList = new ArrayList(items.size());
		for (int i = 0; i < items.size(); i++) {
			item = (ShiftSwapItem) items.get(i);
			// The primitive flag is boxed so that it can be stored in the raw list.
			booleanList.add(new Boolean(item.getNegotiation()));
		}
		return booleanList;
    }

	public ArrayList getShiftTypes() {
    	List items = getShiftSwapItems();
    	ShiftSwapItem item = null;
    	ArrayList shiftList = new ArrayList(items.size());
		for (int i = 0; i < items.size(); i++) {
			item = (ShiftSwapItem) items.get(i);
			shiftList.add(item.getShiftType());
		}
		return shiftList;
    }

    /**
     *
     * Get pairs of <empID, timerange corresponding to the SSIs> info of the SSRequest
     */
	public Collection getEmpIDTimeRangePairs() {
    	// Built once, like the item cache, and returned as the same collection afterwards.
    	if (m_cachedEmpIDTimeRangePairs == null) {
            m_cachedEmpIDTimeRangePairs = new ArrayList();
            List ssItems = getShiftSwapItems();
            for (int i = 0; i < ssItems.size(); i++) {
                ShiftSwapItem ssItem = (ShiftSwapItem)ssItems.get(i);
                // Each element is a raw Pair of the item's employee ID and a TimeRange from its
                // start date to its end date.
                m_cachedEmpIDTimeRangePairs.add(new Pair(ssItem.getEmployeeID(), new TimeRange(ssItem.getStartDate(), ssItem.getEndDate())));
            }
    	}
        return m_cachedEmpIDTimeRangePairs;
    }

	public void setSwapType(String type){
		setFieldValue(ShiftSwapRequestFieldInfo.SHIFTSWAPREQUEST_S_SWAPTYPE, type);
	}

	public void setShiftSwapItems(List ssItems) {
		for (int i = 0; i < ssItems.size(); i++)
		{
		    // The list index becomes the item order, so list position 0 or 1 decides the order.
		    // Each call adds new children and does not replace the existing ones.
		    ShiftSwapRequestItem ssrItem = new ShiftSwapRequestItem((ShiftSwapItem)ssItems.get(i), i);
		    createChildObject(ShiftSwapRequestFieldInfo.REQUESTITEM_CHILD_TYPE, ssrItem);
		}
	}

	public void setNegotiationComment(String comment) {
	    setFieldValue(ShiftSwapRequestFieldInfo.SHIFTSWAPREQUEST_S_NEGOTIATIONCOMMENT, comment);
	}

	public ValidationCache getValidationCache() {
		// Created lazily with this request as its source and kept for the life of the object.
		if (m_validationCache == null) {
			m_validationCache = new ShiftSwapValidationCache(this);
		}
		return m_validationCache;
	}

	public ShiftSwapValidationCache getCache() {
		return (ShiftSwapValidationCache)getValidationCache();
	}

	public Collection getValidationTimeRanges() {
		Collection result = new ArrayList();
		Collection items = getShiftSwapItems();
		if (items != null) {
			Iterator itr = items.iterator();
			while (itr.hasNext()) {
				ShiftSwapItem item = (ShiftSwapItem)itr.next();
				// A new TimeRange is built on every call; unlike getEmpIDTimeRangePairs, nothing
				// is cached.
				TimeRange range = new TimeRange(item.getStartDate(), item.getEndDate());
				result.add(range);
			}
		}
		return result;
	}


	public boolean isOneWay() {
	    // Case-sensitive exact match, so "two-way" or any other value gives false.
	    return getSwapType().equals(SHIFTSWAP_TYPE_ONEWAY);
	}

	public void moveChildrenFromPersistedToUpdated() {

	    // Each request item first re-registers its own swap item as updated, then the item itself
	    // is re-registered. The item child map is cleared only after the loop, and the withdraw
	    // record is handled the same way.
	    Collection ssReqItems = getChildObjects(ShiftSwapRequestFieldInfo.REQUESTITEM_CHILD_TYPE);
	    if (ssReqItems != null && !ssReqItems.isEmpty()) {
	    	Iterator itr = ssReqItems.iterator();
	        while (itr.hasNext()) {
	            ShiftSwapRequestItem ssReqItem = (ShiftSwapRequestItem)itr.next();
	            ssReqItem.moveChildrenFromPersistedToUpdated();
	            updateChildObject(ShiftSwapRequestFieldInfo.REQUESTITEM_CHILD_TYPE, ssReqItem);
	        }
	        clearChildObjectMap(ShiftSwapRequestFieldInfo.REQUESTITEM_CHILD_TYPE);
	    }
	    ShiftSwapWithdraw ssWithdraw = getWithdrawInfo();
	    if (ssWithdraw != null) {
	    	updateChildObject(ShiftSwapRequestFieldInfo.SS_WITHDRAW_CHILD_TYPE, ssWithdraw);
	    	clearChildObjectMap(ShiftSwapRequestFieldInfo.SS_WITHDRAW_CHILD_TYPE);
	    }
	}

	/**
	 * i) shiftswapitems without an expiration date get their start date as expiration date.
	 * ii) the expiration date of the ssrequest becomes the earliest item start date, or, in negotiation,
	 * the earlier of that date and the latest item expiration date; item expiration dates after it are capped to it.
	 * @param ssItems if null will be obtained from ShiftSwapRequest
	 */
	public void updateReqAndItemExpirationDates(Collection ssItems) {
		// With null, the cached item list is used, so the default expirations set below change the
		// cached items.
		if (ssItems == null)
		    ssItems = getShiftSwapItems();

		//loop over ssItems -> default missing expiration dates, collect earliest start and latest expiration
		Date ssItemStartDateMin = new Date(Long.MAX_VALUE);
		Date ssItemExpirDateMax = new Date(Long.MIN_VALUE);
		Iterator it = ssItems.iterator();
		while (it.hasNext()) {
			ShiftSwapItem ssItem = (ShiftSwapItem)it.next();
			if (ssItem.getExpirationDate() == null)
				ssItem.setExpirationDate(ssItem.getStartDate());
			ssItemStartDateMin = RequestUtil.getEarlierDate(ssItemStartDateMin, ssItem.getStartDate());
			if (isNegotiation())
				ssItemExpirDateMax = RequestUtil.getLaterDate(ssItemExpirDateMax, ssItem.getExpirationDate());
		}

		//set the request expiration, then cap the item expirations to it
		Date ssReqExpirDate = null;
		// Example: two items starting on days 10 and 12 with no expirations are defaulted to days
		// 10 and 12. The request expiration becomes day 10, and the second item is capped to day
		// 10. In negotiation with item expirations of days 8 and 11, the request gets the earlier
		// of 10 and 11, which is day 10.
		if (isNegotiation())
			ssReqExpirDate = RequestUtil.getEarlierDate(ssItemStartDateMin, ssItemExpirDateMax);
		else
			ssReqExpirDate = ssItemStartDateMin;

		setExpirationDate(ssReqExpirDate);
		Iterator it1 = ssItems.iterator();
		while (it1.hasNext()) {
			ShiftSwapItem item = (ShiftSwapItem)it1.next();
			// after() is strict, so an expiration equal to the request's stays unchanged.
			if (item.getExpirationDate().after(ssReqExpirDate))
				item.setExpirationDate(ssReqExpirDate);
		}
	}

	/**
	 * Shift swap requests have no sub type.
	 */
    public ID getRequestSubType() {
		return null;
	}

    /**
	 * Given an empID, extract the shiftswapitem received by that Employee
	 * @param empID
	 */
    public ShiftSwapItem getShiftSwapItemRcvdByEmpID(ID empID) {
		// An employee receives the item of the previous employee in circular order. With items [A,
		// B], B at index 1 receives item 0, and A receives item (0-1+2)%2 = 1.
		ShiftSwapItem ssItemRcvd = null;
		List ssItems = getShiftSwapItems(); //array of shiftswapitems of the corresponding ssreq
		int ssItemsSize = ssItems.size();
		for (int i = 0; i < ssItemsSize; i ++) {
			ShiftSwapItem ssItemGivenUp = (ShiftSwapItem)ssItems.get(i);
			// If no item belongs to empID, the loop ends holding the item before the last one
			// (index 0 for two items). An empty list returns null.
			ssItemRcvd = (ShiftSwapItem)ssItems.get((i-1+ssItemsSize)%ssItemsSize);
			if (ssItemGivenUp.getEmployeeID().equals(empID))
				break;
		}
		return ssItemRcvd;
	}

    /*******************withdraw******************************/

	public boolean isEligibleForAcceptAndRejectWithdrawAction() {
		// Reject already needs withdraw-request, so this is true only for an approved request
		// whose withdraw status is withdraw-request.
		return isEligibleForRejectWithdrawAction() && isEligibleForAcceptWithdrawAction();
	}

	/**
	 * only if status is withdraw-request approved request can be rejected
	 */
    public boolean isEligibleForRejectWithdrawAction() {
		// The null check on the withdraw record comes first, so the status is read only when a
		// record exists.
		return getWithdrawInfo() != null &&
		"withdraw-request".equals(getWithdrawInfo().getRequestStatus()) &&
		getRequestStatus().equals("approved");
	}

    /**
     * the withdraw of an approved swap can be accepted when its status is withdraw-request or withdraw-reject
     */
	public boolean isEligibleForAcceptWithdrawAction() {
	    return getWithdrawInfo() != null &&
	    	("withdraw-request".equals(getWithdrawInfo().getRequestStatus()) ||
	    	"withdraw-reject".equals(getWithdrawInfo().getRequestStatus())) &&
	    	getRequestStatus().equals("approved");
	}

	/**
     * Withdraw is in progress, when approved request withdraw is in one of the soft validation states
     */
    public boolean isApprovedWithdrawStatusInProgress() {
        // The withdraw status must be one of RequestAuditTrail's soft validation states.
        return getWithdrawInfo() !=null &&
                RequestAuditTrail.SSW_SOFT_VALIDATION_STATES.contains(getWithdrawInfo().getRequestStatus()) &&
                getRequestStatus().equals("approved");
    }

    /**
     * only if status is withdraw-negotiation apporved request can be confirmed
     */
    public boolean isEligibleForConfirmWithdrawAction(ID employeeID) {
    	boolean isNegotiation = getWithdrawInfo() != null &&
		"withdraw-negotiation".equals(getWithdrawInfo().getRequestStatus()) &&
		getRequestStatus().equals("approved");

    	if(isNegotiation){
	    	// Items 0 and 1 are read directly, so this branch expects at least two items.
	    	ShiftSwapItem ssItem1 = (ShiftSwapItem)getShiftSwapItems().get(0);
	    	ShiftSwapItem ssItem2 = (ShiftSwapItem)getShiftSwapItems().get(1);

			// True when the given employee owns an item whose negotiation flag is false; equality
			// is tested with compareTo == 0.
			if((!ssItem1.getNegotiation() && ssItem1.getEmployeeID().compareTo(employeeID) == 0)//no negotiation & employee is part of swap
					|| (!ssItem2.getNegotiation() && ssItem2.getEmployeeID().compareTo(employeeID) == 0)){
				return true;
			}else{
				return false;
			}
		}else {
			return false;
		}
	}

    /**
     * cancel if status is in withdraw of a approved swap
     */
    public boolean isEligibleForCancelWithdrawAction() {
    	// withdraw-cancel is excluded here, while isEligibleForWithdraw allows a new withdraw
    	// after withdraw-cancel.
    	return getWithdrawInfo() != null &&
    	(
		"withdraw-request".equals(getWithdrawInfo().getRequestStatus()) ||
		"withdraw-reject".equals(getWithdrawInfo().getRequestStatus()) ||
		"withdraw-negotiation".equals(getWithdrawInfo().getRequestStatus())
		) && getRequestStatus().equals("approved");
	}

    /**
     * Withdraw is valid for waitlist, pending, tentative, escalated and negotiation requests, and for an approved
     * request when there is no withdraw info or withdraw info status is withdraw-cancel
     */
    public boolean isEligibleForWithdraw() {
		// An approved request qualifies only when it has no withdraw record or its record is
		// withdraw-cancel; && binds tighter than ||, so the status check applies only to an
		// existing record.
		return "waitlist".equals(getRequestStatus()) || "pending".equals(getRequestStatus())
				|| "tentative".equals(getRequestStatus())||"escalated".equals(getRequestStatus())
				|| "negotiation".equals(getRequestStatus()) || (getRequestStatus().equals("approved") && (getWithdrawInfo() == null || (getWithdrawInfo() != null) && getWithdrawInfo().getRequestStatus().equals("withdraw-cancel")));
	}

    public boolean isEligibleForWithdrawNegotiation() {
    	// This is the same approved-request condition as in isEligibleForWithdraw, without the
    	// other request statuses.
    	return getRequestStatus().equals("approved") && (getWithdrawInfo() == null || (getWithdrawInfo() != null) && getWithdrawInfo().getRequestStatus().equals("withdraw-cancel"));
    }

    /**
     * returns the first shiftSwapWithdraw child, if any
     */
    public ShiftSwapWithdraw getWithdrawInfo() {
        // While no withdraw child exists, the cache stays null and the children are re-read on
        // each call.
        if (m_ShiftSwapWithdrawCache == null) {
            Collection ssWithdrawCol =
                getChildObjects(ShiftSwapRequestFieldInfo.SS_WITHDRAW_CHILD_TYPE);

            if (ssWithdrawCol != null && !ssWithdrawCol.isEmpty()) {
                m_ShiftSwapWithdrawCache = (ShiftSwapWithdraw)ssWithdrawCol.iterator().next();
            }
        }

        return m_ShiftSwapWithdrawCache;
    }

    public void setWithdrawInfo(ShiftSwapWithdraw withdraw) {
		if (withdraw != null) {
		    ShiftSwapWithdraw existing = getWithdrawInfo();
		    if (existing == null) {
		        createChildObject(ShiftSwapRequestFieldInfo.SS_WITHDRAW_CHILD_TYPE, withdraw);
		    }
		    else {
		        // The new record takes the existing record's ID, so updateChildObject targets that
		        // same child instead of adding a second one.
		        withdraw.setID(existing.getID());
		        updateChildObject(ShiftSwapRequestFieldInfo.SS_WITHDRAW_CHILD_TYPE, withdraw);
		    }
		}

		// Clearing the cache makes the next getWithdrawInfo re-read the children. The detail bit
		// is added even when withdraw is null.
		m_ShiftSwapWithdrawCache = null;
		addDetailLevel(DL_SHIFTSWAP_WITHDRAW);
	}
}
