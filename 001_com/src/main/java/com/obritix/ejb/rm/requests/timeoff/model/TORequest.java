/*
 * Models a time-off request as a RequestAggregate of type "time-off", with four child slots:
 * choices (0), waitlist (1), withdraw (2) and flex make-ups (3). It also holds four fields:
 * time-off type (1), debit type (2), approved choice ID (3) and flex type (4). Getters read a slot
 * once into a transient cache. Setters replace the slot's children, drop that cache and add the
 * matching detail-level bit so the new data is tracked. Validation uses a lazily built cache and
 * merges each choice's results into the request's own, while waitlist and withdraw checks compare
 * status strings.
 */
package com.obritix.ejb.rm.requests.timeoff.model;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.ejb.bbm.cache.CacheUtilBBM;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.workresource.model.Employee;
import com.obritix.ejb.rm.base.RmException;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.common.model.RequestAggregate;
import com.obritix.ejb.rm.requests.common.model.RequestAuditTrail;
import com.obritix.ejb.rm.requests.common.validation.ValidationCache;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.flextime.validation.FTValidationCacheFactory;
import com.obritix.ejb.rm.requests.timeoff.validation.TOValidationCache;
import com.obritix.ejb.rm.requests.timeoff.waitlist.model.TOWaitlist;
import com.obritix.ejb.rm.requests.timeoff.withdraw.model.TOWithdraw;
import com.obritix.ejb.rm.setup.timeoffbid.model.TimeOffBid;
import com.obritix.ejb.rm.util.TORequestUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TORequest extends RequestAggregate
{
    private static final long serialVersionUID = 1414257089538501312L;
	
    /**
     * Stays -1 until setTOWaitlistPriorityOrder assigns it; nothing in this class derives it.
     */
    private int m_TOWaitlistPriorityOrder = -1;
    /**
     * Transient, so after deserialization getValidationCache builds a new one;
     * clearValidationCache forces the same rebuild.
     */
    private transient TOValidationCache m_validationCache = null;
	private boolean m_eligibleForWaitlist = false;
	/**
	 * Filled by getEmployee on first success; it stays null after a failed lookup, so the next
	 * call tries again.
	 */
	private Employee m_cachedEmployee = null;
	private TOChoice m_WaitlistEligibleTOChoice = null;
	/**
	 * Lazily found by getWaitlistTOChoice or set directly; setRequestChoiceList does not reset it,
	 * so it can keep a choice from the old list.
	 */
	private TOChoice m_WaitlistTOChoice = null;

	/**
	 * Holders set by callers for validation work; this class only stores and returns them.
	 */
	private transient TOChoiceGroup toChoiceGroupForValidation;
	private transient TOChoice toChoiceForValidation = null;

    public TOChoice getTOChoiceForValidation() {
        return toChoiceForValidation;
    }

    public void setTOChoiceForValidation(TOChoice toChoiceForValidation) {
        this.toChoiceForValidation = toChoiceForValidation;
    }

    public TOChoiceGroup getTOChoiceGroupForValidation() {
		return toChoiceGroupForValidation;
	}

	public void setTOChoiceGroupForValidation(TOChoiceGroup forValidation) {
		this.toChoiceGroupForValidation = forValidation;
	}

	/**
	 * ORs the withdraw, waitlist and choices bits with bit 0: 2^27 + 2^26 + 2^16 + 1 = 201392129.
	 */
	public static long getDetailLevelForValidation(){
		return DL_TIMEOFF_WITHDRAW|DL_TIMEOFF_WAITLIST|DL_TIMEOFF_CHOICES|1L;
	}

    public TORequest(long detailLevel)
    {
        super("time-off", detailLevel);
    }

	public TOChoice getApprovedChoice() throws Exception  {
		return getTOChoice(getApprovedChoiceID());
	}

	public ID getApprovedChoiceID() {
		return getFieldValueID(3);
	}

    /**
     * The cast needs getValidationCache to have produced a TOValidationCache, including the one
     * from the flex factory.
     */
    public TOValidationCache getCache()
    {
        return (TOValidationCache) getValidationCache();
    }

    public void clearValidationCache()
    {
        m_validationCache = null;
    }

    public void setCache(TOValidationCache cache)
    {
        m_validationCache = cache;
    }

    /**
     * Returns the static instance built in the static initializer, shared by every request.
     */
    public FieldInfo getFieldInfo()
    {
        return m_fieldInfo;
    }

    public List<TOChoice> getRequestChoiceList()
    {
        // Built once from slot 0 and sorted by TOChoice's natural order; the returned list is the
        // cache itself, so caller changes persist until setRequestChoiceList resets it.
        if(m_TOChoicesCache == null) {
			m_TOChoicesCache = new ArrayList<TOChoice>();
			m_TOChoicesCache.addAll(getChildObjects(0));

			if(m_TOChoicesCache.size() > 1)
				Collections.sort(m_TOChoicesCache);
        }
        return m_TOChoicesCache;
    }

	/**
	 * Appends only to the cache and creates no child object; if the cache was still null, later
	 * calls to getRequestChoiceList return just the added choices without reading slot 0.
	 */
	protected void addChoice(TOChoice choice){
		if(m_TOChoicesCache == null)
			m_TOChoicesCache = new ArrayList<TOChoice>();
		m_TOChoicesCache.add(choice);
	}


	/**
	 * All four caches are transient and rebuilt from the child slots on first use after
	 * deserialization.
	 */
	private transient List<TOChoice> m_TOChoicesCache;
	private transient TOWaitlist m_TOWaitlistCache;
	private transient TOWithdraw m_TOWithdrawCache;
	private transient List<FlexRequestMakeup> flexRequestMakeupCache;

	/**
	 * Choices that share a group ID form one group, and each group's choices are ordered by start.
	 * The groups are then ordered by rank. The result is cached until setRequestChoiceList
	 * replaces the choices.
	 */
	public Collection<TOChoiceGroup> getChoiceGroups(){

		// Reset only by setRequestChoiceList; addChoice and setFirstTOChoice leave an existing
		// result in place.
		if(choiceGroups != null)
			return  choiceGroups;

		choiceGroups = new ArrayList<TOChoiceGroup>();
		// HashMap order is arbitrary, so only the final rank sort fixes the group order; choices
		// with group IDs 2, 1, 2 give groups [first, third] and [second].
		Map<Integer,List<TOChoice>> map = new HashMap<Integer,List<TOChoice>>();

		for(TOChoice choice: getRequestChoiceList()){

			int groupID = choice.getGroupID();
			List<TOChoice> list = map.get(groupID);

			if(list == null){
				list = new ArrayList<TOChoice>();
				map.put(groupID,list);
			}
			list.add(choice);

		}

		for(List<TOChoice> choiceList: map.values()){
			// Within a group, choices are ordered by start before the group is built.
			Collections.sort(choiceList, TOChoiceStartComparator.INSTANCE);
			choiceGroups.add(new TOChoiceGroup(choiceList));
		}

		Collections.sort(choiceGroups, TOChoiceGroupRankComparator.INSTANCE);
		return  choiceGroups;
	}


	private transient List<TOChoiceGroup> choiceGroups;

    /**
     * Same lazy pattern as the choice list, reading slot 3 and sorting by FlexRequestMakeup's
     * natural order.
     */
    public List<FlexRequestMakeup> getFlexRequestMakeupList() {
		if(null == flexRequestMakeupCache){
			flexRequestMakeupCache = new ArrayList<FlexRequestMakeup>();
			flexRequestMakeupCache.addAll(getChildObjects(3));
			if(flexRequestMakeupCache.size() > 1)
				Collections.sort(flexRequestMakeupCache);
		}
		return flexRequestMakeupCache;

    }

    public TOWaitlist getWaitlistInfo()
    {
        // Only the first child of slot 1 is used; when the slot is empty nothing is cached and the
        // slot is read again on each call.
        if (m_TOWaitlistCache == null)
        {
            Collection towaitlistCol = getChildObjects(1);
            if (towaitlistCol != null && !towaitlistCol.isEmpty())
            {
                Iterator iter = towaitlistCol.iterator();
                m_TOWaitlistCache = (TOWaitlist) iter.next();
            }
        }

        return m_TOWaitlistCache;
    }

	/**
	 * Scans in sorted order and returns the first choice of rank 1, or null when no choice has
	 * that rank.
	 */
	public TOChoice getFirstTOChoice(){
		TOChoice firstTOChoice = null;
		for (Iterator iterator = getRequestChoiceList().iterator(); iterator.hasNext();) {
			TOChoice toChoice = (TOChoice) iterator.next();
			if(toChoice.getRank() == 1){
				firstTOChoice = toChoice; // found the choice ranked first
				break;
			}
		}
		return firstTOChoice;
	}

    /**
     * The formatted string of field 2, compared elsewhere with the DEBITTYPE_ constants.
     */
    public String getTimeOffDebitType()
    {
        return getFormattedFieldValue(2);
    }

    public ID getTimeOffType()
    {
        return getFieldValueID(1);
    }

	/**
	 * @return FlexTimeRequest type enum.
	 */
	public int getFlexType(){
		return getFieldValueInt(4);
	}

    /**
     * Linear search by ID; an empty list and a missing ID both throw the same TOCHOICE_NOT_FOUND
     * error built with the choice ID and this request's ID.
     */
    public TOChoice getTOChoice(ID choiceID) throws RmException
    {
        Collection requestChoiceList = getRequestChoiceList();

        if (requestChoiceList.isEmpty())
            throw RequestUtil.createRmException("TOCHOICE_NOT_FOUND", choiceID, getID(), null);

        TOChoice choice = null;
        boolean choiceFound = false;
        for (Iterator iter = requestChoiceList.iterator(); iter.hasNext();)
        {
            choice = (TOChoice) iter.next();
            if (choice.getID().equals(choiceID))
            {
                choiceFound = true; // found the choice
                break;
            }
        }

        if (!choiceFound)
            throw RequestUtil.createRmException("TOCHOICE_NOT_FOUND", choiceID, getID(), null);

        return choice;
    }

    /**
     * Same search over make-ups, reusing the TOCHOICE_NOT_FOUND error code when no make-up ID
     * matches.
     */
    public FlexRequestMakeup getFlexRequestMakeup(ID makeupID) throws RmException {
        Collection<FlexRequestMakeup> makeupList = getFlexRequestMakeupList();
		FlexRequestMakeup theReturn = null;
		for (FlexRequestMakeup makeup : makeupList) {
			if(makeup.getID().equals(makeupID)){
				theReturn = makeup;
				break;
			}
		}
        if (theReturn == null)
            throw RequestUtil.createRmException("TOCHOICE_NOT_FOUND", makeupID, getID(), null);
        return theReturn;
    }

	/**
	 * @return a single pair of the employee ID and the time range of the first choice.
	 * @see com.obritix.common.datatypes.Pair
	 */
	public Collection getEmpIDTimeRangePairs() {	
        // Needs a rank-1 choice; its start and end dates form the single time range.
        TOChoice firstChoice = getFirstTOChoice();
        return Collections.singletonList(new Pair(getEmployeeID(),new TimeRange(firstChoice.getStartDate(),firstChoice.getEndDate())));
	}

    /**
     * The first element has one employee and time-range pair per choice, and the second is the
     * cached choice list itself, so both are in the same sorted order and the positions line up.
     */
    public Pair getAllEmpIDTimeRangePairs(){
       Collection requestChoiceList = getRequestChoiceList();
		List toChoiceList = new ArrayList();
		for(Iterator iterator = requestChoiceList.iterator(); iterator.hasNext();){
			TOChoice toChoice = (TOChoice) iterator.next();
            toChoiceList.add(new Pair(getEmployeeID(), new TimeRange(toChoice.getStartDate(),toChoice.getEndDate())));
	    }
		return new Pair(toChoiceList,requestChoiceList);
    }

    /**
     * Same shape as getAllEmpIDTimeRangePairs but holds only the rank-1 choice, which must exist.
     */
    public Pair getFirstEmpIDTimeRangePair(){
       Collection requestChoiceList = new ArrayList();
		List toChoiceList = new ArrayList();
		TOChoice toChoice = getFirstTOChoice();
		requestChoiceList.add(toChoice);
        toChoiceList.add(new Pair(getEmployeeID(), new TimeRange(toChoice.getStartDate(),toChoice.getEndDate())));
		return new Pair(toChoiceList,requestChoiceList);
    }

    public ValidationCache getValidationCache(){
        if(m_validationCache == null){
			// Flex requests get the factory's cache and all others a TOValidationCache; the cache
			// is then reused until clearValidationCache or setCache replaces it.
			m_validationCache = isFlexTimeRequest() ? FTValidationCacheFactory.newFTValidationCache(this) : new TOValidationCache(this);
        }
        return m_validationCache;
    }

    /**
     * One TimeRange per choice in sorted order; no choices gives an empty list.
     */
    public Collection getValidationTimeRanges()
    {
        ArrayList result = new ArrayList();
        Collection choiceList = getRequestChoiceList();
        
        if (choiceList != null)
        {
            Iterator it = choiceList.iterator();
            while (it.hasNext())
            {
                TOChoice choice = (TOChoice) it.next();
                TimeRange range = new TimeRange(choice.getStartDate(), choice.getEndDate());
                result.add(range);
            }
        }
        return result;
    }

    public void setApprovedChoiceID(ID pApprovedChoiceID)
    {
        setFieldValue(3, pApprovedChoiceID);
    }

    public void setRequestChoiceList(Collection toChoices) {
        // Children are added in the collection's iteration order; the list is re-sorted on its
        // next read.
        deleteAllChildren(0);
        Iterator itr = toChoices.iterator();
        while (itr.hasNext()) {
            createChildObject(0, (TOChoice)itr.next());
        }
		// clear() also empties any list a caller still holds from getRequestChoiceList before the
		// cache is dropped; the groups are dropped as well, so both rebuild from the new children.
		if(m_TOChoicesCache != null)
			m_TOChoicesCache.clear();
		m_TOChoicesCache = null;
		choiceGroups = null;
		addDetailLevel(DL_TIMEOFF_CHOICES);
    }

    public void setFlexRequestMakeupList(Collection<FlexRequestMakeup> flexMakeups) {
        // Same replace-and-reset steps as setRequestChoiceList, for slot 3 and the flex make-up
        // detail bit.
        deleteAllChildren(3);
        for (FlexRequestMakeup makeup : flexMakeups) {
            createChildObject(3, makeup);
        }
		if(flexRequestMakeupCache != null)
			flexRequestMakeupCache.clear();
		flexRequestMakeupCache = null;
		addDetailLevel(DL_TIMEOFF_FLEXMAKEUP);
    }

    public void setWaitlistInfo(TOWaitlist waitlist)
    {
        // A null waitlist just removes the child; resetting the cache makes getWaitlistInfo read
        // slot 1 again.
        deleteAllChildren(1);
        if (waitlist != null)
            createChildObject(1, waitlist);
        m_TOWaitlistCache = null;
        this.addDetailLevel(DL_TIMEOFF_WAITLIST);
    }

    public void setWithdrawInfo(TOWithdraw withdraw)
    {
        // A null withdraw removes the child, and the reset cache makes getWithdrawInfo read slot 2
        // again.
        deleteAllChildren(2);
        if (withdraw != null)
            createChildObject(2, withdraw);
        m_TOWithdrawCache = null;
        this.addDetailLevel(DL_TIMEOFF_WITHDRAW);
    }

    public void setTimeOffDebitType(String pTimeOffDebitType)
    {
        setFieldValue(2, pTimeOffDebitType);
    }

    public void setTimeOffType(ID pTimeOffType)
    {
        setFieldValue(1, pTimeOffType);
    }

    /**
     * Sets every choice's length to 0.
     */
    public void resetLengths()
    {
        Collection choiceList = getRequestChoiceList();
        if (choiceList == null)
            return;

        for (Iterator it = choiceList.iterator(); it.hasNext();)
        {
            TOChoice c = (TOChoice)it.next();
            c.setLength(0.0f);
        }
    }

    /**
     * These three checks compare the debit type with one constant each, so the debit type must not
     * be null.
     */
    public boolean isUnavailability()
    {
        return getTimeOffDebitType().equals(DEBITTYPE_DONT_DEBIT);
    }

    public boolean isUseUnderlyingShift()
    {
        return getTimeOffDebitType().equals(DEBITTYPE_DEBIT_ONLY_IF);
    }

    public boolean isUseFixedHours()
    {
        return getTimeOffDebitType().equals(DEBITTYPE_DEBIT);
    }

    /**
     * If any of the "TOChoice" has hard validation failure error, returns that "ValidationResult"
	 * otherwise returns null.
     */
	@Override
	public com.obritix.ejb.rm.requests.common.validation.ValidationResult hardValidationFailed() {
		com.obritix.ejb.rm.requests.common.validation.ValidationResult result = super.hardValidationFailed();
		if(result  != null)
			return result;

		Iterator itr = getRequestChoiceList().iterator();
		while(itr.hasNext()){
			Collection choiceValResults = ((TOChoice) itr.next()).getValidationResults(true);

			result = hardValidationErrorExists(choiceValResults);
			if(result != null)
				return result;
		}
		return result;
	}

	@Override
	public void clearValidationResults(boolean entireBranch) {
		super.clearValidationResults(entireBranch);
		if(entireBranch) {
			List<TOChoice> toChoices = getRequestChoiceList();
			for (int i = 0; i < toChoices.size(); i++) {
				toChoices.get(i).clearValidationResults(true);
			}
		}

	}

	@Override
	public Collection<com.obritix.ejb.rm.requests.common.validation.ValidationResult> getValidationResults(boolean entireBranch) {
		// The superclass is always asked with true; the flag decides only whether choice and
		// withdraw results are added.
		Collection<com.obritix.ejb.rm.requests.common.validation.ValidationResult> results = super.getValidationResults(true);
		if(! entireBranch )
			return results;

		List<TOChoice> toChoices = getRequestChoiceList();
		for (TOChoice choice : toChoices) {
			results.addAll(choice.getValidationResults(entireBranch));
		}

		if(getWithdrawInfo() != null)
			results.addAll(getWithdrawInfo().getValidationResults(entireBranch));
		return results;
	}

	/**
	 * Looks only at the results from the superclass, not at choice results, and returns the first
	 * one in that collection's order, or null when it is empty.
	 */
	public com.obritix.ejb.rm.requests.common.validation.ValidationResult getFirstValidationResult(){

		Collection<com.obritix.ejb.rm.requests.common.validation.ValidationResult> results = super.getValidationResults(true);
		if(! results.isEmpty())
			return results.iterator().next();
		return null;
	}

	@Override
	public ID getRequestSubType() {
		return getTimeOffType();
	}

    /**
	 * @return 0 when the first time off choice starts before the first make-up,
	 *  1 when the make-up comes first; 0 if there is no make-up or no first choice.
	 */
	public int getFlexTimeRequestSubType() {
		int result = 0;
		List<FlexRequestMakeup> sortedMakeups = getFlexRequestMakeupList();
    	if(sortedMakeups != null){
    		for (Iterator iterator = sortedMakeups.iterator(); iterator.hasNext();) {
    			FlexRequestMakeup makeup = (FlexRequestMakeup) iterator.next();
    			TOChoice timeoff = getFirstTOChoice();
    			if(timeoff != null ){
	    			Date makeupStart = makeup.getStartTime();
	    			Date timeoffStart = timeoff.getStartDate();
	    			result = timeoffStart.before(makeupStart) ? 0 : 1;
    			}
    			// only the first make-up is considered
    			break;
    		}
    	}
		return result;
	}

    public TOChoice getWaitlistTOChoice()
    {
        // Searched only while waitlist info exists and the status is "waitlist"; the first choice
        // flagged as waitlist is kept, and if none is found the search runs again next call.
        if (m_WaitlistTOChoice == null)
        {
			if(getWaitlistInfo() != null && "waitlist".equals(getRequestStatus()))
			{
				Iterator iterator = getRequestChoiceList().iterator();
				TOChoice toChoice = null;
				while (iterator.hasNext()) {
					toChoice = (TOChoice) iterator.next();
					if (toChoice.isWaitlist()) {
						m_WaitlistTOChoice = toChoice;
						break;
					}
				}
			}

        }

        return m_WaitlistTOChoice;
    }

    public void  setWaitlistTOChoice( TOChoice  waitlistTOChoice){
    	this.m_WaitlistTOChoice = waitlistTOChoice;
    }

    /**
     * End minus start of the waitlist choice, which must exist; an 8-hour choice gives 28,800,000.
     */
    public long getWaitlistTOChoiceActualDurationInMilliSecs()
    {
        TOChoice firstChoice = getWaitlistTOChoice();
        return firstChoice.getEndDate().getTime() - firstChoice.getStartDate().getTime();
    }

    /**
     * The length stored on the choice, which is 0 after resetLengths.
     */
    public float getWaitlistTOChoiceUsedAllocationHours()
    {
        TOChoice firstChoice = getWaitlistTOChoice();
        return firstChoice.getLength();
    }

    public Date getWaitlistTOChoiceStartDate()
    {
        TOChoice firstChoice = getWaitlistTOChoice();
        return firstChoice.getStartDate();
    }

    /**
     * Whole days by integer division by 86,400,000 ms, so 36 hours gives 1; it returns -1 when
     * there is no waitlist or the elapsed time is not above 0.
     */
    public int getNumberOfDaysOnWaitlist()
    {
        int numberOfDays = -1;
        long timeinMsecs  = getTimeOnWaitlist();
        if( timeinMsecs > 0)
            numberOfDays = new Long(timeinMsecs / (1000 * 60 * 60 * 24)).intValue();

        return  numberOfDays;
    }

    /**
     * Current time minus the waitlist creation date, or -1 without waitlist info.
     */
    public long getTimeOnWaitlist()
    {
        long timeInMilliSecs =  -1;
        TOWaitlist waitlist = getWaitlistInfo();
        if(waitlist != null){
            Date creationDate = waitlist.getTOWaitlistCreationDate();
            timeInMilliSecs = new Date().getTime() - creationDate.getTime();
        }
        return timeInMilliSecs;
    }

    public Date getWaitlistCreationDateTime(){
        Date creationDate = null;
        TOWaitlist waitlist = getWaitlistInfo();
        if(waitlist!=null){
            creationDate = waitlist.getTOWaitlistCreationDate();
        }
        
        return creationDate;
    }

    public int getTOWaitlistPriorityOrder()
    {
        return m_TOWaitlistPriorityOrder;
    }

    public void setTOWaitlistPriorityOrder(int priorityOrder)
    {
        this.m_TOWaitlistPriorityOrder = priorityOrder;
    }

	/**
	 * Both employee getters need getEmployee to return a non-null employee.
	 */
	public Date  getEmployeeStartDate(){
		return getEmployee().getStartTime();
	}

//	Returns the rank
	public int getEmployeeRank() {
		return getEmployee().getRank();
	}

	/**
	 * Exceptions from the lookup are printed and swallowed, so this can return null.
	 */
	public Employee getEmployee() {
		try {
			if (m_cachedEmployee == null) {

				m_cachedEmployee = CacheUtilBBM.getEmployeeByID(getEmployeeID(), null, 3L);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return m_cachedEmployee;
	}

    public boolean isWaitlistRequested()
    {
        return  getWaitlistInfo() != null;
    }

	/**
	 * Set only through setEligibleForWaitlist; this class never computes it.
	 */
	public boolean isEligibleForWaitlist()
	{
		return m_eligibleForWaitlist;
	}

	public void setEligibleForWaitlist(boolean flag) {
		this.m_eligibleForWaitlist = flag;
	}

	public TOWithdraw getWithdrawInfo()
    {
        // Same lazy single-child pattern as getWaitlistInfo, for slot 2.
        if (m_TOWithdrawCache == null)
        {
            Collection towithdrawCol = getChildObjects(2);
            if (towithdrawCol != null && !towithdrawCol.isEmpty())
            {
                Iterator iter = towithdrawCol.iterator();
                m_TOWithdrawCache = (TOWithdraw) iter.next();
            }
        }

        return m_TOWithdrawCache;
    }
	/**
	 * Only stored and returned here; setTOChoiceEligibleForWaitlist is the only writer.
	 */
	public TOChoice getTOChoiceEligibleForWaitlist()
	{
		return m_WaitlistEligibleTOChoice;
	}

	public void setTOChoiceEligibleForWaitlist(TOChoice  m_WaitlistEligibleTOChoice)
	{
		this.m_WaitlistEligibleTOChoice = m_WaitlistEligibleTOChoice;
	}

    /**
     * The matching choice gets rank 1 and all others 0, so getFirstTOChoice then finds it; if no
     * ID matches, no choice has rank 1.
     */
    public void setFirstTOChoice(ID toChoiceID)
    {
        Collection col = getRequestChoiceList();
        Iterator iterator = col.iterator();
        while (iterator.hasNext())
        {
            TOChoice choice = (TOChoice) iterator.next();
            choice.setRank(choice.getID().equals(toChoiceID)?1:0);
        }
    }

    /**
     * Accept already allows "withdraw-request", so this is true exactly when the withdraw status
     * is "withdraw-request" and the request is approved.
     */
    public boolean isEligibleForAcceptAndRejectWithdrawAction(){
        return (isEligibleForRejectWithdrawAction() && isEligibleForAcceptWithdrawAction());
    }

    public boolean isEligibleForRejectWithdrawAction(){
        return  (getWithdrawInfo() != null && "withdraw-request".equals(getWithdrawInfo().getRequestStatus()) && getRequestStatus().equals("approved"));
    }

    /**
     * Unlike reject, accept is also allowed after a "withdraw-reject".
     */
    public boolean isEligibleForAcceptWithdrawAction(){
        return  (getWithdrawInfo() != null && ("withdraw-request".equals(getWithdrawInfo().getRequestStatus()) || "withdraw-reject".equals(getWithdrawInfo().getRequestStatus())) && getRequestStatus().equals("approved"));
    }

    /**
     * Uses the same condition as isEligibleForAcceptWithdrawAction.
     */
    public boolean isEligibleForCancelWithdrawAction(){
         return  (getWithdrawInfo() != null && ("withdraw-request".equals(getWithdrawInfo().getRequestStatus()) || "withdraw-reject".equals(getWithdrawInfo().getRequestStatus())) && getRequestStatus().equals("approved"));
    }

    /**
     * Any open status qualifies, and an approved request does too when it has no withdraw or its
     * withdraw was cancelled.
     */
    public boolean isEligibleForWithdraw(){
        return  "waitlist".equals(getRequestStatus()) || "pending".equals(getRequestStatus()) || "tentative".equals(getRequestStatus())  || "escalated".equals(getRequestStatus())  || "negotiation".equals(getRequestStatus())  ||  (getRequestStatus().equals("approved") && (getWithdrawInfo()== null || getWithdrawInfo().getRequestStatus().equals("withdraw-cancel")));
    }

	@Override
	protected Collection getSoftValidationStates(){
		if(isFlexTimeRequest()){
			return RequestAuditTrail.FLEX_SOFT_VALIDATION_STATES;
		}
		return RequestAuditTrail.TO_SOFT_VALIDATION_STATES;
	}

    /**
     * Holds the waitlist-enabled lookup; stays null until isWaitlistEnabled succeeds once.
     */
    Boolean m_cached_WaitlistEnabled = null;

    public boolean isHardValidationNeeded( int methodType)
    {
        try {
            // A skipped status returns false unless it is "denied" with the waitlist enabled,
            // method type 1 then always validates, and other types skip expired requests.
            String reqStatus = getRequestStatus();
            // skip validation for states to be skipped
            if ( getHardValidationStatesToBeSkipped().contains( reqStatus)) {
                // denied requests are still checked when the waitlist is enabled
                if ( !reqStatus.equals( "denied") || !isWaitlistEnabled())
                    return false;
            }
            if ( methodType == 1)
                // always validate for this method type
                return true;
            // expired requests should be skipped
            if ( getExpirationDate() != null && hasExpired())
                return false;
        } catch( Exception e) {
            // Any exception is printed and the method falls through to true, so validation still
            // runs.
            e.printStackTrace();
        }
        return true;
    }

    public boolean isWaitlistEnabled()
    {
        try {
            // A failed lookup leaves the cache null, so this returns false and tries again on the
            // next call.
            if ( m_cached_WaitlistEnabled == null)
                m_cached_WaitlistEnabled = new Boolean( TORequestUtil.isTOWaitlistEnabled(this));
        } catch( Exception e) {
            e.printStackTrace();
        }
        return ( m_cached_WaitlistEnabled != null && m_cached_WaitlistEnabled.booleanValue());
    }

    public int getTimeOffRule()
    {
        // "debit" maps to 2, "debit-only-if" to 1, and anything else, including "dont-debit", to
        // -1.
        if( getTimeOffDebitType().equals( DEBITTYPE_DEBIT)) {
            return 2;
        } else if( getTimeOffDebitType().equals( DEBITTYPE_DEBIT_ONLY_IF)) {
            return 1;
        } else {
            return -1;
        }
    }

    public int getPeriodFlag( TOChoice toChoice)
    {
        try {
            // Compared with the last published shift's end: 1 if the choice ends before it, 2 if
            // the choice starts at or before it, and 3 if it starts after; with a 17:00 shift end,
            // a 09:00–18:00 choice gives 2.
            ShiftAssignment lastShift = getCache().getLastPublishedShiftAssignment();
            if ( toChoice.getEndDate().before( lastShift.getEndTime()))
                return 1;
            else if ( !toChoice.getStartDate().after( lastShift.getEndTime()))
                return 2;
            else
                return 3;
        } catch( Exception e) {
            // Any failure, such as a missing cache or shift, gives 0.
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Delegates to the validation cache, so it builds that cache if needed.
     */
    public String getOrgName() throws Exception {
    	return getCache().getOrgNameForMsg();
    }
    
    /**
     * Only stored and returned here.
     */
    private Pair<TimeOffBid, Pair<Integer, Integer>> timeOffBidInfo = null;

	public Pair<TimeOffBid, Pair<Integer, Integer>> getTimeOffBidInfo() {
		return timeOffBidInfo;
	}

	public void setTimeOffBidInfo(Pair<TimeOffBid, Pair<Integer, Integer>> timeOffBidInfo) {
		this.timeOffBidInfo = timeOffBidInfo;
	}

	/**
	 * Detail-level bits added by the setters; DL_TIMEOFF_CHOICES is bit 16.
	 */
	public static final long DL_TIMEOFF_CHOICES = (1 << 16);
	public static final long DL_TIMEOFF_CHOICES_LENGTH = (1 << 22);
	public static final long DL_TIMEOFF_WAITLIST = (1 << 26);
	public static final long DL_TIMEOFF_WITHDRAW = (1 << 27);
	public static final long DL_TIMEOFF_FLEXMAKEUP = (1 << 28);


	public static final String[] PENDING_HOUR_STATUSES = new String[] {
		"pending",
		"tentative",
		"escalated",
		"waitlist"
	};


	public static final String DEBITTYPE_DEBIT = "debit";
	public static final String DEBITTYPE_DONT_DEBIT = "dont-debit";
	public static final String DEBITTYPE_DEBIT_ONLY_IF = "debit-only-if";
	/**
	 * A raw-typed set, filled with the three debit types in the static initializer.
	 */
	public static final Set VALID_DEBITTYPES = new HashSet<String>(3);

	/**
	 * The time off request is not a flex time request.
	 */
	public static final int FLEXTYPE_NONE = 0;
	/**
	 * The time off request is a flex time request with make-up day.
	 */
	public static final int FLEXTYPE_FLEXWITHMAKEUP = 1;
	public static final Set<Integer> VALID_FLEXTYPES;

	private static FieldInfo m_fieldInfo;

	static {
		// Fills both sets and the shared field info once, when the class loads.
		VALID_DEBITTYPES.add(DEBITTYPE_DEBIT);
		VALID_DEBITTYPES.add(DEBITTYPE_DONT_DEBIT);
		VALID_DEBITTYPES.add(DEBITTYPE_DEBIT_ONLY_IF);

		VALID_FLEXTYPES = new HashSet<>(2);
		VALID_FLEXTYPES.add( TORequest.FLEXTYPE_NONE);
		VALID_FLEXTYPES.add( TORequest.FLEXTYPE_FLEXWITHMAKEUP);

		m_fieldInfo = new TORequestFieldInfo();
	}

}
