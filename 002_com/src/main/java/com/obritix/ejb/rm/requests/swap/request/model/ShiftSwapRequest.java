/*
 * Request aggregate of type "shift-swap". Child list 0 holds ShiftSwapRequestItem entries, each
 * wrapping a ShiftSwapItem with order 0 or 1, and the first entry of child list 1 is read as the
 * ShiftSwapWithdraw info. Field 1 holds the swap type and field 2 holds the negotiation comment.
 * The item list, the employee/time-range pairs, the validation cache and the withdraw info are
 * cached lazily in transient fields, so they are rebuilt after deserialization. The per-item
 * getters all derive from getShiftSwapItems, and the eligibility predicates combine the request
 * status with the withdraw child's status.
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

/**
 * Represents the "shift-swap" request.
 */
public class ShiftSwapRequest extends RequestAggregate {

	private static final long serialVersionUID = 6909127108854014755L;

	public static final String SHIFTSWAP_TYPE_ONEWAY = "one-way";

	public static final String SHIFTSWAP_TYPE_TWOWAY = "two-way";

	/**
	 * Static, so every request shares one FieldInfo instance.
	 */
	private static final FieldInfo m_fieldInfo = new ShiftSwapRequestFieldInfo();

	/**
	 * Detail level for the shift swap items of a ShiftSwapRequest.
	 */
	public static final long DL_SHIFTSWAP_ITEMS = 1l << 15;

	/**
	 * Bit 26 of the detail level; setWithdrawInfo adds it to the request.
	 */
	public static final long DL_SHIFTSWAP_WITHDRAW= 1l << 26;

	public static long getDetailLevelForValidation() {
		// Combines the items detail bit with the 1L bit.
		return DL_SHIFTSWAP_ITEMS | 1L;
	}

	/**
	 * isOverlap treats any item whose hash code equals this value as an overlap.
	 */
	public static final int OVERLAP_HASH = -1;

	private transient ValidationCache m_validationCache = null;
	
	private transient ShiftSwapWithdraw m_ShiftSwapWithdrawCache;
	
	private boolean m_updateAllShiftSwapItems = false;
	
	/**
	 * Filled on the first call to getShiftSwapItems and reused on later calls.
	 */
	private transient List<ShiftSwapItem> m_cachedSSItems = null;
	private transient List<Pair<ID, TimeRange>> m_cachedEmpIDTimeRangePairs =null;

	public ShiftSwapRequest(final long detailLevel) {
		super("shift-swap", detailLevel);
	}

	public FieldInfo getFieldInfo() {
		return m_fieldInfo;
	}

	public void setUpdateAllShiftSwapItems(boolean update) {
		m_updateAllShiftSwapItems = update;
	}
	
	public boolean getUpdateAllShiftSwapItems() {
		return m_updateAllShiftSwapItems;
	}
	
	

	/**
	 * Returns false when there are no items at all.
	 */
	public boolean isOverlap() {
		for (final ShiftSwapItem i : getShiftSwapItems())
			if (i.getHashCode() == OVERLAP_HASH)
				return true;

		return false;

	}
	
	/**
	 * Matches on employee ID, start date, end date and shift type, and returns the first match or
	 * null.
	 */
	public ShiftSwapItem getShiftSwapItem(final ShiftSwapItem givenSSItem){
		final List swapItems = getShiftSwapItems();
		
		for(int i=0;i<swapItems.size();i++){
			ShiftSwapItem curItem = (ShiftSwapItem) swapItems.get(i);
			if(curItem.getEmployeeID().equals(givenSSItem.getEmployeeID())&&
			   curItem.getStartDate().equals(givenSSItem.getStartDate())&&
			   curItem.getEndDate().equals(givenSSItem.getEndDate())&&
			   curItem.getShiftType().equals(givenSSItem.getShiftType()))
				return curItem;
		}
		
		return null;
	}

	public Collection getShiftSwapRequestItems() {
		return getChildObjects(0);
	}
	
	public List<ShiftSwapItem> getShiftSwapItems() {
		
		// Items are added in the child collection's iteration order, not sorted by item order. Any
		// order other than 0 or 1 raises IllegalStateException.
		if (m_cachedSSItems == null) {
			m_cachedSSItems = new ArrayList<ShiftSwapItem>();
			final Collection ssReqItems = getShiftSwapRequestItems();
			final Iterator itr = ssReqItems.iterator();
			while (itr.hasNext()) {
				final ShiftSwapRequestItem ssReqItem = (ShiftSwapRequestItem) itr.next();
				final int itemOrder = ssReqItem.getShiftSwapItemOrder();
				if (itemOrder == 0 || itemOrder == 1)
					m_cachedSSItems.add(ssReqItem.getShiftSwapItem());
				else
					throw new IllegalStateException("Item Order == " + itemOrder); 
			}
		}
		return m_cachedSSItems;
	}
	
	/**
	 * Return the employee ID of the first shift swap item.
	 *  
	 * @return Return the employeeID or null if there is none
	 */
	public ID getFirstEmployeeID()   {
		// Reads child list 0 directly rather than the cached item list, and takes the first entry
		// in iteration order.
		Iterator itr = getChildObjects(0).iterator();
		if (itr.hasNext())
			return ((ShiftSwapRequestItem) itr.next()).getShiftSwapItem().getEmployeeID();
		else
			return null;
	}
	
	/**
	 * Return the employee ID of the second shift swap item.
	 * 
	 * @return The second employeeID if it exists, otherwise null
	 */
	public ID getSecondEmployeeID()   {
		// Skips the first child, so this returns null when the request has fewer than two items.
		Iterator itr = getChildObjects(0).iterator();
		if (itr.hasNext())
			itr.next();
		
		if (itr.hasNext())
			return ((ShiftSwapRequestItem) itr.next()).getShiftSwapItem().getEmployeeID();
		else
			return null;
	}

	public String getSwapType() {
		return getFormattedFieldValue(1);
	}

	public String getNegotiationComment() {
		return getFormattedFieldValue(2);
	}

	public List<ID> getEmployees() {
		// The cast holds because getValidationCache only ever creates a ShiftSwapValidationCache.
		final ShiftSwapValidationCache vc = (ShiftSwapValidationCache) getValidationCache();
		return vc.getEmployeeIDsForRequest();

	}

	/**
	 * This and the following list getters return lists index-aligned with getShiftSwapItems, so
	 * position i always describes item i.
	 */
	public ArrayList getStartDates() {
		final List items = getShiftSwapItems();
		ShiftSwapItem item = null;
		final ArrayList dateList = new ArrayList(items.size());

		for (int i = 0; i < items.size(); i++) {
			item = (ShiftSwapItem) items.get(i);
			dateList.add(item.getStartDate());
		}
		return dateList;
	}

	public ArrayList getDisplayStartDates() {
		final List items = getShiftSwapItems();
		ShiftSwapItem item = null;
		final ArrayList dateList = new ArrayList(items.size());

		for (int i = 0; i < items.size(); i++) {
			item = (ShiftSwapItem) items.get(i);
			dateList.add(item.getDisplayStartDate());
		}
		return dateList;
	}

	public ArrayList getEndDates() {
		final List items = getShiftSwapItems();
		ShiftSwapItem item = null;
		final ArrayList dateList = new ArrayList(items.size());

		for (int i = 0; i < items.size(); i++) {
			item = (ShiftSwapItem) items.get(i);
			dateList.add(item.getEndDate());
		}
		return dateList;
	}

	public ArrayList getExpirationDates() {
		final List items = getShiftSwapItems();
		ShiftSwapItem item = null;
		final ArrayList dateList = new ArrayList(items.size());

		for (int i = 0; i < items.size(); i++) {
			item = (ShiftSwapItem) items.get(i);
			dateList.add(item.getExpirationDate());
		}
		return dateList;
	}

	public ArrayList getNegotiations() {
		final List items = getShiftSwapItems();
		ShiftSwapItem item = null;
		final ArrayList booleanList = new ArrayList(items.size());

		for (int i = 0; i < items.size(); i++) {
			item = (ShiftSwapItem) items.get(i);
			// Boxes each item's negotiation flag so it can be stored in the list.
			booleanList.add(new Boolean(item.getNegotiation()));
		}
		return booleanList;
	}

	public ArrayList getShiftTypes() {
		final List items = getShiftSwapItems();
		ShiftSwapItem item = null;
		final ArrayList shiftList = new ArrayList(items.size());

		for (int i = 0; i < items.size(); i++) {
			item = (ShiftSwapItem) items.get(i);
			shiftList.add(item.getShiftType());
		}
		return shiftList;
	}

	public Collection<Pair<ID, TimeRange>> getEmpIDTimeRangePairs() {
		// Built once from the cached items, pairing each item's employee ID with a TimeRange
		// running from its start date to its end date.
		if (m_cachedEmpIDTimeRangePairs == null) {
			m_cachedEmpIDTimeRangePairs = new ArrayList<Pair<ID,TimeRange>>();
			List <ShiftSwapItem> ssItems = getShiftSwapItems();
			for (int i=0;i<ssItems.size();i++){
				ShiftSwapItem ssItem = ssItems.get(i);
				m_cachedEmpIDTimeRangePairs.add((new Pair(ssItem.getEmployeeID(),new TimeRange(ssItem.getStartDate(),ssItem.getEndDate()))));
			}
		}
		return m_cachedEmpIDTimeRangePairs;
 	}

	// **Delta setter methods
	// *************************************************************

	public void setSwapType(String type) {
		setFieldValue(1, type);
	}

	public void setShiftSwapItems(final List ssItems) {
		// Each item gets its list index as its order. A two-element list yields orders 0 and 1; a
		// third element would get order 2 and make getShiftSwapItems throw.
		for (int i = 0; i < ssItems.size(); i++) {
			final ShiftSwapRequestItem ssrItem = new ShiftSwapRequestItem(
					(ShiftSwapItem) ssItems.get(i), i);
			createChildObject(0, ssrItem);
		}
	}

	public void setNegotiationComment(String comment) {
		setFieldValue(2, comment);
	}

	public ValidationCache getValidationCache() {
		// Created on first use and kept on this transient field.
		if (m_validationCache == null) {
			m_validationCache = new ShiftSwapValidationCache(this);
		}
		return m_validationCache;
	}

	public ShiftSwapValidationCache getCache() {
		return (ShiftSwapValidationCache) getValidationCache();
	}

	public Collection getValidationTimeRanges() {
		final Collection result = new ArrayList();
		final Collection items = getShiftSwapItems();
		final Iterator itr;

		if (items != null) {
			itr = items.iterator();

			while (itr.hasNext()) {
				final ShiftSwapItem item = (ShiftSwapItem) itr.next();
				final TimeRange range = new TimeRange(item.getStartDate(), item
						.getEndDate());
				result.add(range);
			}
		}

		return result;
	}

	public boolean isOneWay() {
		// Compares the stored swap type (field 1) with "one-way".
		return getSwapType().equals(SHIFTSWAP_TYPE_ONEWAY);
	}

	/**
	 * Move all children objects from the PERSISTED map to the UPDATED map,
	 * for the shift swap request items and the withdraw info.
	 */
	public void moveChildrenFromPersistedToUpdated() {
		final Collection ssReqItems = getChildObjects(0);
		if (ssReqItems != null && !ssReqItems.isEmpty()) {
			for (final Iterator itr = ssReqItems.iterator(); itr.hasNext();) {
				final ShiftSwapRequestItem ssReqItem = 
						(ShiftSwapRequestItem) itr.next();

				// Each item first moves its own children, then is re-registered as updated. The
				// map is cleared only after every item has gone through updateChildObject.
				ssReqItem.moveChildrenFromPersistedToUpdated();
				updateChildObject(0, ssReqItem);
			}

			clearChildObjectMap(0);
		}
		ShiftSwapWithdraw ssWithdraw = getWithdrawInfo(); 
		// The withdraw child, when present, is handled the same way in child list 1.
		if (ssWithdraw != null){
			updateChildObject(1,ssWithdraw);
			clearChildObjectMap(1);
		}

	}

	/**
	 * @param ssItems :
	 *            if ssItems is null, then refer to all the shift swap items
	 * 
	 * This method calculates the minimum start date from the items as ssItemStartDateMin.
	 * If negotiation exists, the maximum expiration date from all items is also
	 * calculated as ssItemExpirDateMax. 
	 * 
	 * The shift swap request expiration date = Min(ssItemStartDateMin,ssItemExpirDateMax)
	 * Each swap item expiration date is capped at the request expiration date.
	 */
	public void updateReqAndItemExpirationDates(Collection ssItems) {
		// A null argument means every shift swap item of this request.
		if (ssItems == null) {
			ssItems = getShiftSwapItems();
		}
		// dates for final update
		Date ssItemStartDateMin = new Date(Long.MAX_VALUE);
		Date ssItemExpirDateMax = new Date(Long.MIN_VALUE);
		for (final Iterator it = ssItems.iterator(); it.hasNext();) {
			final ShiftSwapItem ssItem = (ShiftSwapItem) it.next();
			// A missing item expiration defaults to that item's start date and is written back to
			// the item.
			if (ssItem.getExpirationDate() == null) {
				ssItem.setExpirationDate(ssItem.getStartDate());
			}
			ssItemStartDateMin = RequestUtil.getEarlierDate(ssItemStartDateMin,
					ssItem.getStartDate());
			if (isNegotiation()) {
				ssItemExpirDateMax = RequestUtil.getLaterDate(
						ssItemExpirDateMax, ssItem.getExpirationDate());
			}
		}
		// get min date to be used as request expiration date
		Date ssReqExpirDate = null;
		// Example: starts on day 5 and day 8 with expirations day 3 and day 6. With negotiation,
		// the latest expiration is day 6, so the request expires on day 5. Without negotiation,
		// the request expires at the earliest start, also day 5.
		if (isNegotiation()) {
			ssReqExpirDate = RequestUtil.getEarlierDate(ssItemStartDateMin,
					ssItemExpirDateMax);
		} else {
			ssReqExpirDate = ssItemStartDateMin;
		}

		// check to make sure shift swap items expiration date does not 
		// exceed shift swap request expiration date
		setExpirationDate(ssReqExpirDate);
		for (final Iterator it = ssItems.iterator(); it.hasNext();) {
			final ShiftSwapItem item = (ShiftSwapItem) it.next();
			// Uses a strict after, so an item already expiring on the request expiration is left
			// unchanged. In the example above, the day 6 item is cut back to day 5.
			if (item.getExpirationDate().after(ssReqExpirDate)) {
				item.setExpirationDate(ssReqExpirDate);
			}
		}
	}
	
	/**
	 * Return null since a shift swap request has no request subtype.
	 */
	public ID getRequestSubType() {
		return null;
	}

	public ShiftSwapItem getShiftSwapItemRcvdByEmpID (final ID empID) {
		ShiftSwapItem ssItemRcvd = null;
		final List ssItems = getShiftSwapItems();
		final int ssItemsSize = ssItems.size();
		for (int i = 0; i < ssItemsSize; i++) {
			final ShiftSwapItem ssItemGivenUp = (ShiftSwapItem) ssItems.get(i);
			// The item received is the one just before the given-up item, wrapping around the
			// list. With two items, the owner of item 0 receives item 1 and vice versa. With no
			// match, the loop ends on the item before the last, and an empty list returns null.
			ssItemRcvd = (ShiftSwapItem) ssItems.get((i - 1 + ssItemsSize)%ssItemsSize);
			if (ssItemGivenUp.getEmployeeID().equals(empID)) {
				break;
			}
		}
		return ssItemRcvd;
	}
	
	
	public boolean isEligibleForAcceptAndRejectWithdrawAction(){
		// True only when the withdraw status is "withdraw-request" on an approved request, because
		// reject eligibility accepts only that status.
		return isEligibleForRejectWithdrawAction() && isEligibleForAcceptWithdrawAction();
	}

	public boolean isEligibleForRejectWithdrawAction(){
		// The withdraw child is null-checked before its status is read, and the string literal is
		// compared first so a null withdraw status yields false.
		return (getWithdrawInfo() != null && "withdraw-request".equals(getWithdrawInfo().getRequestStatus())) &&
				getRequestStatus().equals("approved");
	}
	
	public boolean isEligibleForAcceptWithdrawAction(){
		return (getWithdrawInfo() != null && ("withdraw-request".equals(getWithdrawInfo().getRequestStatus())|| "withdraw-reject".equals(getWithdrawInfo().getRequestStatus()))) &&
				getRequestStatus().equals("approved");
	}
	
	public boolean isApprovedWithdrawStatusInProgress(){
		// Eligible while the withdraw status is one of the soft-validation states listed in
		// RequestAuditTrail.
		return (getWithdrawInfo() != null && RequestAuditTrail.SSW_SOFT_VALIDATION_STATES.contains(getWithdrawInfo().getRequestStatus())) &&
				getRequestStatus().equals("approved");
	}
	
	public boolean isEligibleForConfirmWithdrawAction(ID employeeID){
		boolean isNegotiation =(getWithdrawInfo() != null && "withdraw-negotiation".equals(getWithdrawInfo().getRequestStatus())&&
				getRequestStatus().equals("approved"));
		if (isNegotiation){
			// Requires at least two items; get(1) throws on a request with fewer.
			ShiftSwapItem ssItem1 = getShiftSwapItems().get(0);
			ShiftSwapItem ssItem2 = getShiftSwapItems().get(1);
			// && binds tighter than ||, so the employee qualifies by owning either item whose
			// negotiation flag is false.
			if(!ssItem1.getNegotiation() && ssItem1.getEmployeeID().compareTo(employeeID) 
					== 0 || !ssItem2.getNegotiation() && ssItem2.getEmployeeID().compareTo(employeeID) 
					== 0){
				 return true;
			}else{
				return false;
			}
			
		}else{
			return false;
		}	



		
	}
	
	public boolean isEligibleForCancelWithdrawAction(){
		// Cancel is allowed from any of the three in-progress withdraw states, but only on an
		// approved request.
		return (getWithdrawInfo() != null && ("withdraw-request".equals(getWithdrawInfo().getRequestStatus())|| "withdraw-reject".equals(getWithdrawInfo().getRequestStatus())||"withdraw-negotiation".equals(getWithdrawInfo().getRequestStatus()))) &&
				getRequestStatus().equals("approved");
	}
	
	public boolean isEligibleForWithdraw(){
		// Withdraw is allowed in any of the five pre-approval statuses. An approved request also
		// qualifies if it does not overlap and either has no withdraw child or its withdraw was
		// cancelled.
		return "waitlist".equals(getRequestStatus())||
		       "pending".equals(getRequestStatus())||
			   "tentative".equals(getRequestStatus())
			   || "escalated".equals(getRequestStatus())
			   || "negotiation".equals(getRequestStatus())
			   || (getRequestStatus().equals("approved")&& !isOverlap() 
					   && (getWithdrawInfo() == null || getWithdrawInfo().getRequestStatus().equals("withdraw-cancel"))); 
	}
	
	public boolean isEligibleForWithdrawNegotiation(){
        // allowed on approved, non-overlapping requests with no withdraw in progress
		return (getRequestStatus().equals("approved")&& !isOverlap() 
				&& (getWithdrawInfo() == null || getWithdrawInfo().getRequestStatus().equals("withdraw-cancel"))); 
	}
	
	public ShiftSwapWithdraw getWithdrawInfo(){
		// The cache is set only when a withdraw child exists, so a request without one re-reads
		// child list 1 on every call.
		if(m_ShiftSwapWithdrawCache==null){
			Collection ssWithdrawCol = getChildObjects(1);
			if(ssWithdrawCol!=null && !ssWithdrawCol.isEmpty()){
				m_ShiftSwapWithdrawCache = (ShiftSwapWithdraw)(ssWithdrawCol).iterator().next();
			}	
		}
		return m_ShiftSwapWithdrawCache;
	}
	
	public void setWithdrawInfo(ShiftSwapWithdraw withdraw){
		
		if(withdraw != null){
			ShiftSwapWithdraw existing = getWithdrawInfo();
			if(existing == null){
				
				createChildObject(1,withdraw);
				
			}else{
				// Copying the existing ID makes the update replace the current withdraw child
				// instead of adding a second one.
				withdraw.setID(existing.getID());
				updateChildObject(1,withdraw);
			}
		}
		// Clearing the cache makes the next getWithdrawInfo call re-read child list 1. The
		// withdraw detail level is added even when the argument is null.
		m_ShiftSwapWithdrawCache =null;
		addDetailLevel(DL_SHIFTSWAP_WITHDRAW);
	}
	
}
