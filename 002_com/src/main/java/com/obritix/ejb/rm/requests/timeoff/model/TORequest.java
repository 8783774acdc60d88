/*
 * Represents a time-off request as a request aggregate whose child slots hold ranked time-off
 * choices (slot 0), waitlist info (1), withdraw info (2) and flex makeup entries (3), while
 * numbered fields hold the debit type, time-off type, flex type and VTO settings. Each child slot
 * is read lazily into a transient cache. Each of the four child setters replaces the slot's
 * children, drops the matching cache and adds a detail-level flag. Approved-choice lists and
 * choice groups are derived from the choice list and are reset when that list is replaced. While a
 * request is a pending advanced VTO request, a separately supplied calculated choice list stands
 * in for the stored choices in lookups and approval lists. Validation and waitlist or withdraw
 * eligibility checks combine the request status with these children.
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
import java.util.concurrent.TimeUnit;

public class TORequest extends RequestAggregate
{
    private static final long serialVersionUID = 1414257089538501312L;

    /**
     * Values stored in field 2. isUseFixedHours, isUseUnderlyingShift and isUnavailability each
     * test for one of them, and getTimeOffRule maps them to 2, 1 and -1.
     */
    public static final String DEBITTYPE_DEBIT           = "debit";
    public static final String DEBITTYPE_DEBIT_ONLY_IF   = "debit-only-if";
    public static final String DEBITTYPE_DONT_DEBIT      = "dont-debit";
    
    public static final int FLEXTYPE_NONE            = 0;
    public static final int FLEXTYPE_FLEXWITHMAKEUP  = 1;
    
    public static final String[] PENDING_HOUR_STATUSES =
                    {"pending", "tentative",
                     "escalated", "waitlist"};
    
    /**
     * Detail-level flags added by the setters below: choices by setRequestChoiceList, waitlist by
     * setWaitlistInfo, withdraw by setWithdrawInfo, and flex makeup by setFlexRequestMakeupList.
     */
    public static final long DL_TIMEOFF_CHOICES        = 0x00010000;
    
    public static final long DL_TIMEOFF_CHOICES_LENGTH = 0x00400000;
    
    public static final long DL_TIMEOFF_WAITLIST                = 0x04000000;  // waitlist info
    
    public static final long DL_TIMEOFF_WITHDRAW        = 0x08000000;  // withdraw info
    
    public static final long DL_TIMEOFF_FLEXMAKEUP     = 0x10000000;  

    /**
     * Raw-typed set holding exactly the three debit-type constants.
     */
    public static final Set VALID_DEBITTYPES;
    static
    {
        VALID_DEBITTYPES = new HashSet(3);
        VALID_DEBITTYPES.add(DEBITTYPE_DEBIT);
        VALID_DEBITTYPES.add(DEBITTYPE_DONT_DEBIT);
        VALID_DEBITTYPES.add(DEBITTYPE_DEBIT_ONLY_IF);
    }
    
    public static final Set<Integer> VALID_FLEXTYPES;
    static
    {
        VALID_FLEXTYPES = new HashSet<Integer>(2);
        VALID_FLEXTYPES.add(FLEXTYPE_NONE);
        VALID_FLEXTYPES.add(FLEXTYPE_FLEXWITHMAKEUP);
    }
    
    private static FieldInfo fieldInfo = new TORequestFieldInfo();
    
    /**
     * Transient caches are null after deserialization or after a setter resets them, and the
     * getters rebuild them from the child slots on next access.
     */
    private transient List<TOChoice> timeoffChoiceCache; 
    private transient TOWaitlist timeoffWaitlistCache; 
    private transient TOWithdraw timeoffWithdrawCache;
    private transient List<FlexRequestMakeup> flexRequestMakeupCache;
	/**
	 * Built by getChoiceGroups from the choice list and nulled by invalidateTimeoffChoiceCache, so
	 * it never outlives the choices it groups.
	 */
	private transient List<TOChoiceGroup> choiceGroups;

    /**
     * Not transient. It is consulted only while hasCalculatedAdvancedVto holds, meaning the
     * request is a pending advanced VTO request and this list is set.
     */
    private List<TOChoice> calculatedTimeoffChoicesForAdvancedVto = null;
    
    /**
     * Null means not yet looked up. A failed lookup leaves it null, so the next isWaitlistEnabled
     * call tries again.
     */
    Boolean cachedWaitlistEnabled = null;

    /**
     * -1 means no priority has been assigned through setTOWaitlistPriorityOrder.
     */
    private int timeoffWaitlistPriorityOrder = -1;

    private transient TOValidationCache validationCache = null;
    
    private boolean eligibleForWaitlist = false;
    
    /**
     * Loaded once by getEmployee. It stays null if the lookup throws, so later calls retry.
     */
    private Employee cachedEmployee = null;
    private TOChoice waitlistEligibleTOChoice = null;
    private TOChoice waitlistTOChoice = null;
    private transient TOChoiceGroup toChoiceGroupForValidation;
	/**
	 * The initializer does not run on deserialization because the field is transient, so the list
	 * can be null afterwards; clearTOChoiceForValidation and getTOChoicesAdjustedForValidation
	 * both handle that case.
	 */
	private transient List<TOChoice> toChoiceForValidation = new ArrayList<TOChoice>();
	/**
	 * approvedChoiceIDs and approvedChoices are always rebuilt together by
	 * buildApprovedChoiceLists. Null means stale, and they are nulled whenever choices or their
	 * approval flags are changed in bulk here.
	 */
	Set<ID> approvedChoiceIDs;
    List<TOChoice> approvedChoices;
    /**
     * Kept apart from the choices' own isApproved flags and changed only through the add, remove,
     * set and clear methods below.
     */
    List<TOChoice> willBeApprovedChoices = new ArrayList<TOChoice>();
    
    private Pair<TimeOffBid, Pair<Integer, Integer>> timeOffBidInfo = null;
    
    private boolean isRunForGroupTOBApproval = false;

    public TORequest(long detailLevel)
    {
        super("time-off", detailLevel);
    }
    

    // Choices set for validation if any, otherwise the request's own choices
    public List<TOChoice> getTOChoicesAdjustedForValidation()
    {
        // An empty validation list, as left by clearTOChoiceForValidation, falls back to the
        // stored choices just as null does.
        return getTOChoicesForValidation() != null && !getTOChoicesForValidation().isEmpty() ?  getTOChoicesForValidation() : getRequestChoiceList();
    }

    /**
	 * @return the toChoiceForValidation
	 */
	public List<TOChoice> getTOChoicesForValidation() {
		return toChoiceForValidation;
	}

	/**
	 * @param aToChoiceForValidation
	 *            the toChoiceForValidation to set
	 */
	public void setTOChoiceForValidation(final Collection<TOChoice> aToChoiceForValidation) {
		// Copies the argument, so later changes to the caller's collection do not reach this
		// request. A null argument makes the ArrayList constructor throw NullPointerException.
		this.toChoiceForValidation = new ArrayList<TOChoice>(aToChoiceForValidation);
	}
	
	/**
	 * The single choice under validation, for callers that validate one choice at a time; null
	 * when none is set.
	 */
	public TOChoice getTOChoiceForValidation() {
		return toChoiceForValidation == null || toChoiceForValidation.isEmpty() ? null : toChoiceForValidation.get(0);
	}

	public void clearTOChoiceForValidation() {
		// Recreates the list if deserialization left it null, so the single-choice setter below
		// can always add to it.
		if (this.toChoiceForValidation == null) {
			this.toChoiceForValidation = new ArrayList<TOChoice>();
		}
		this.toChoiceForValidation.clear();
	}
	
	public void setTOChoiceForValidation(final TOChoice aToChoiceForValidation) {
		clearTOChoiceForValidation();
		// Clearing first guarantees that the list then holds exactly this one choice, which is
		// what getTOChoiceForValidation returns.
		this.toChoiceForValidation.add(aToChoiceForValidation);
	}
    
    public TOChoiceGroup getTOChoiceGroupForValidation()
    {
        return toChoiceGroupForValidation;
    }
    
    public void setTOChoiceGroupForValidation(TOChoiceGroup forValidation)
    {
        this.toChoiceGroupForValidation = forValidation;
    }
    
    /**
     * Fixed detail level that callers use when loading a request for validation.
     */
    public static long getDetailLevelForValidation()
    {
        return 201392129L;
    }
    
    public TOValidationCache getCache()
    {
        // Casts whatever getValidationCache built. For a flex-time request that is the object from
        // FTValidationCacheFactory, and the cast throws ClassCastException if it is not a
        // TOValidationCache.
        return (TOValidationCache) getValidationCache();
    }
    
    public TOValidationCache getTOValidationCache()
    {
        return getCache();
    }
    
    public void clearValidationCache()
    {
        // The next getValidationCache call builds a fresh cache for this request.
        validationCache = null;
    }
    
    public void setCache(final TOValidationCache cache)
    {
        this.validationCache = cache;
    }
    
    @Override
    public FieldInfo getFieldInfo()
    {
        return fieldInfo;
    }
    
    public List<TOChoice> getRequestChoiceList()
    {
        // Loaded from child slot 0 and sorted by user rank only when there are two or more
        // choices. The cached list itself is returned, so callers that modify it change this
        // request's view of its choices.
        if (timeoffChoiceCache == null)
        {
            timeoffChoiceCache = new ArrayList<TOChoice>();
            timeoffChoiceCache.addAll(getChildObjects(0));
            if (timeoffChoiceCache.size() > 1)
            {
                Collections.sort(timeoffChoiceCache, TOChoice.USER_RANK_COMPARATOR);
            }
        }

        return timeoffChoiceCache;
    }
    
    public List<TOChoice> getCalculatedTimeoffChoicesForAdvancedVto()
    {
    	// Returns an immutable empty list rather than null when no calculated list was set, so
    	// callers can iterate without a check.
    	return calculatedTimeoffChoicesForAdvancedVto == null ? Collections.<TOChoice>emptyList() : calculatedTimeoffChoicesForAdvancedVto;
    }


	/**
	 * Set all calculated time off choices for advanced vto to be approved.
	 * Does nothing if calculatedTimeoffChoicesForAdvancedVto is not initialized.
	 */
    public void setToApprovedAllCalculatedTimeOffChoicesForAdvanceVto()
    {
    	if(calculatedTimeoffChoicesForAdvancedVto == null) return;
    	
    	Iterator<TOChoice> itrToc = calculatedTimeoffChoicesForAdvancedVto.iterator();
    	while(itrToc.hasNext())
    	{
    		itrToc.next().setIsApproved(true);
    	}
    	
    	// Approval flags just changed, so the derived approved lists are dropped and rebuilt on
    	// their next access.
    	approvedChoices = null;
    	approvedChoiceIDs = null;
    }

    public void resetCalculatedTimeoffChoicesForAdvancedVto()
    {
        this.calculatedTimeoffChoicesForAdvancedVto = null;
    }

    // Returns true if calculatedTimeoffChoicesForAdvancedVto is not null.
    public boolean isTimeoffChoicesForAdvancedVtoInitialized()
    {
        return calculatedTimeoffChoicesForAdvancedVto != null;
    }

    public void setCalculatedTimeoffChoicesForAdvancedVto(List<TOChoice> calculatedTimeoffChoicesForAdvancedVto)
    {
        this.calculatedTimeoffChoicesForAdvancedVto = calculatedTimeoffChoicesForAdvancedVto;
    }

    /**
     * Appends to the cache only: no child object is created, the list is not re-sorted, and
     * approved lists and groups are not reset. If the cache was null, it then holds only this
     * choice and the stored children are not loaded afterwards.
     */
    protected void addChoice(final TOChoice choice)
    {
        if (timeoffChoiceCache == null)
        {
            timeoffChoiceCache = new ArrayList<TOChoice>();
        }
        timeoffChoiceCache.add(choice);

    }
    
    /**
     * Partitions choices by group ID, orders each group by start time and orders the groups by
     * rank. For example, choices in groups 1, 1 and 2 give two groups, with group 1's two choices
     * ordered by start. The result is cached until the choice list is invalidated.
     */
    public Collection<TOChoiceGroup> getChoiceGroups()
    {
        if(choiceGroups != null)
        {
            return choiceGroups;
        }
        
        this.choiceGroups = new ArrayList<TOChoiceGroup>();
        // HashMap iteration order does not matter here because the final sort by rank fixes the
        // order of the groups.
        Map<Integer,List<TOChoice>> map = new HashMap<Integer,List<TOChoice>>();
        
        for(final TOChoice choice : getRequestChoiceList())
        {
            int groupID = choice.getGroupID();
            List<TOChoice> list = map.get(groupID);
            if (list == null)
            {
                list = new ArrayList<TOChoice>();
                map.put(groupID, list);
            }
            list.add(choice);
        }
        
        for(final List<TOChoice> choiceList : map.values())
        {
            // Sort the choices in the grouping by time
            Collections.sort(choiceList, TOChoiceStartComparator.INSTANCE);
            choiceGroups.add(new TOChoiceGroup(choiceList));
        }
        
        // Now sort the choice groups by rank
        Collections.sort(choiceGroups, TOChoiceGroupRankComparator.INSTANCE);
        
        return choiceGroups;
    }

	/**
	 * Retrieves flex make up list, if null will do a lookup and have it cached.
	 * 
	 * @return - flex requests makeup list
	 */
	public List<FlexRequestMakeup> getFlexRequestMakeupList()
	{
		// Loaded from child slot 3 and sorted by FlexRequestMakeup's natural ordering.
		// getFlexTimeRequestSubType relies on the first element being the first in that order.
		if (flexRequestMakeupCache == null) 
		{
			flexRequestMakeupCache = new ArrayList<FlexRequestMakeup>();
			flexRequestMakeupCache.addAll(getChildObjects(3));
			if (flexRequestMakeupCache.size() > 1)
			{
				Collections.sort(flexRequestMakeupCache);
			}
		}
		return flexRequestMakeupCache;
	}
    
    
    public TOWaitlist getWaitlistInfo()
    {
    	if (timeoffWaitlistCache == null)
    	{
    		// When slot 1 is empty, the cache stays null, so each call reads the children again
    		// and returns null.
    		Collection towaitlistCol = getChildObjects(1);
	    	if (towaitlistCol != null && !towaitlistCol.isEmpty())
	    	{
	    		// there should be only one set of time off waitlist info
	    		timeoffWaitlistCache = (TOWaitlist) towaitlistCol.iterator().next();
	    	}
    	}
 
    	return timeoffWaitlistCache;
    }
    
    /**
     * Picks the first choice whose rank is exactly 1 in rank-sorted order, and returns null when
     * no choice has rank 1.
     */
    public TOChoice getFirstTOChoice()
    {
        TOChoice firstTOChoice = null;
        List<TOChoice> list = getRequestChoiceList();
        Iterator<TOChoice> iterator = list.iterator();

        while (iterator.hasNext())
        {
            TOChoice toChoice = iterator.next();

            if (toChoice.getRank() == 1)
            {
                firstTOChoice = toChoice;
                break;
            }
        }

        return firstTOChoice;
    }
    
    public String getTimeOffDebitType()
    {
        // Field 2 holds one of the DEBITTYPE constants, and the isUse and isUnavailability checks
        // compare against it with equals.
        return getFormattedFieldValue(2);
    }
    
    public ID getTimeOffType()
    {
        return getFieldValueID(1);
    }
    
    public int getFlexType()
    {
        return getFieldValueInt(3);
    }
    
    public boolean isVTOFullDay()
    {
    	return getFieldValueBoolean(4);
    }
    
    public void setVTOFullDay(boolean value)
    {
		setFieldValue(4, value);
    }
    
    public boolean isVTOPartialDay()
    {
    	return getFieldValueBoolean(5);
    }
    
    public void setVTOPartialDay(boolean value)
    {
		setFieldValue(5, value);
    }
    
    public boolean isVTOLateStart()
    {
    	return getFieldValueBoolean(6);
    }
    
    public void setVTOLateStart(boolean value)
    {
		setFieldValue(6, value);
    }
    
    public boolean isVTOEarlyOff()
    {
    	return getFieldValueBoolean(7);
    }
    
    public void setVTOEarlyOff(boolean value)
    {
		setFieldValue(7, value);
    }
    
    public boolean isVTOAnytimeOff()
    {
    	return getFieldValueBoolean(8);
    }
    
    public void setVTOAnytimeOff(boolean value)
    {
		setFieldValue(8, value);
    }
    
    public Date getAdvancedVTODate()
    {
    	return getFieldValueDate(9);
    }
    
    public Date getPartialDayStartTime()
    {
    	return getFieldValueDate(10);
    }
    
    public Date getPartialDayEndTime()
    {
    	return getFieldValueDate(11);
    }
    
    public boolean isPendingAdvancedVto()
    {
    	return isAdvancedVTORequest() && isPending();
    }
    
    /**
     * Throws only when none of the IDs match. For IDs {a, b} with only a stored, it returns [a].
     */
    public List<TOChoice> getTOChoices(final Collection<ID> choiceIDs) throws RmException
    {
        List<TOChoice> choice = findChoices(getRequestChoiceList(), choiceIDs);
        
        if (choice.isEmpty())
        {
            throw RequestUtil.createRmException("TOCHOICE_NOT_FOUND", choiceIDs, getID(), null); 
        }
        
        return choice;
    }
    
    public TOChoice getTOChoice(final ID choiceID) throws RmException
    {
    	// A null ID returns null instead of throwing TOCHOICE_NOT_FOUND.
    	if(choiceID == null) return null;
    	
        // Searches the calculated advanced VTO list instead of the stored choices while the
        // request is a pending advanced VTO request.
        List<TOChoice> choice = findChoices(getTOChoicesAdjustedForCalculatedVto(), Collections.singleton(choiceID));
        
        if (choice.isEmpty())
        {
            throw RequestUtil.createRmException("TOCHOICE_NOT_FOUND", choiceID,  getID(), null);
        }
        
        return choice.get(0);
    }
    
    public List<TOChoice> getTOChoicesAdjustedForCalculatedVto()
    {
        if(hasCalculatedAdvancedVto())
        {
            return getCalculatedTimeoffChoicesForAdvancedVto();
        }
        
        return getRequestChoiceList();
    }
    
    public List<TOChoice> getTOChoicesAdjustedForCalculatedVto(final Collection<ID> choiceIDs) throws RmException
    {
    	// Returns before either branch runs, so null or empty IDs never cause the not-found
    	// exception.
    	if(choiceIDs == null || choiceIDs.isEmpty()) return Collections.emptyList();
    	
        if(hasCalculatedAdvancedVto())
        {
            // Unlike getTOChoices, this path returns an empty list instead of throwing when no ID
            // matches.
            return getCalculatedAdvancedVtoChoices(choiceIDs);
        }
        else
        {
            return getTOChoices(choiceIDs);
        }
    }
    
    private boolean hasCalculatedAdvancedVto()
    {
        return isPendingAdvancedVto() && calculatedTimeoffChoicesForAdvancedVto != null;
    }
    
    public List<TOChoice> getApprovedAdvancedVtoChoices()
    {
        // The approved IDs come from the same adjusted list, so for a pending advanced VTO request
        // they match calculated choices. Otherwise a null calculated list makes findChoices return
        // an empty list.
        return getCalculatedAdvancedVtoChoices(getApprovedChoiceIDs());
    }
    
    List<TOChoice> getCalculatedAdvancedVtoChoices(final Collection<ID> choiceIDs)
    {
        return findChoices(calculatedTimeoffChoicesForAdvancedVto, choiceIDs);
    }
    
    List<TOChoice> findChoices(final Collection<TOChoice> choices, final Collection<ID> choiceIDs)
    {
        if(choices == null || choiceIDs == null||  choices.isEmpty() || choiceIDs.isEmpty()) return Collections.emptyList();
        
        // The result keeps the order of the choices, not of the IDs, and duplicate IDs collapse in
        // the set.
        Set<ID> choiceIDSet = new HashSet<ID>(choiceIDs);
        List<TOChoice> result = new ArrayList<TOChoice>();
        
        for(final TOChoice choice : choices)
        {
            if(choiceIDSet.contains(choice.getID()))
            {
                result.add(choice);
            }
        }
        
        return result;
    } 
    
    public FlexRequestMakeup getFlexRequestMakeup(final ID makeupID) throws RmException
    {
        Collection<FlexRequestMakeup> makeupList = getFlexRequestMakeupList();
        FlexRequestMakeup theReturn = null;
        
        // A linear scan that stops at the first makeup whose ID equals makeupID.
        for (FlexRequestMakeup makeup : makeupList)
        {
            if(makeup.getID().equals(makeupID))
            {
                theReturn = makeup;
                break;
            }
        }
        
        if(theReturn == null)
        {
            // Reuses the TOCHOICE_NOT_FOUND code for a missing makeup.
            throw RequestUtil.createRmException("TOCHOICE_NOT_FOUND", makeupID, getID(), null);
        }
        
        return theReturn;
    }
    
    @Override
    public Collection<Pair<ID, TimeRange>> getEmpIDTimeRangePairs()
    {
        // Covers only the rank-1 choice. Every choice is covered by getAllEmpIDTimeRangePairs.
        TOChoice firstChoice = getFirstTOChoice();
        return Collections.singletonList(new Pair<ID, TimeRange>(getEmployeeID(), new TimeRange(
                        firstChoice.getStartDate(), firstChoice.getEndDate())));
    }
    
    public Pair<Collection<Pair<ID, TimeRange>>, List<TOChoice>> getAllEmpIDTimeRangePairs()
    {
        // Builds one employee and time-range pair per stored choice in rank order. It returns
        // these together with the same choice list, so index i in both refers to the same choice.
        List<TOChoice> toChoiceList = getRequestChoiceList();
        List<Pair<ID,TimeRange>> empIdTimeRange = new ArrayList<Pair<ID,TimeRange>>();
        for(TOChoice toChoice : toChoiceList)
        {
            empIdTimeRange.add(new Pair<ID,TimeRange>(getEmployeeID(), new TimeRange(
                    toChoice.getStartDate(), toChoice.getEndDate()))); 
        }
        return new Pair<Collection<Pair<ID, TimeRange>>, List<TOChoice>>(empIdTimeRange, toChoiceList);
    }
    
    /**
     * Both returned lists hold one element: the first holds the time-range pair of the rank-1
     * choice, and the second holds that choice.
     */
    public Pair getFirstEmpIDTimeRangePair()
    {
    	Collection requestChoiceList = new ArrayList();
    	List toChoiceList = new ArrayList();
        TOChoice toChoice = getFirstTOChoice();
                requestChoiceList.add(toChoice);
                toChoiceList.add(new Pair<ID,TimeRange>(getEmployeeID(), new TimeRange(
                        toChoice.getStartDate(), toChoice.getEndDate())));
        return new Pair<List, Collection>(toChoiceList, requestChoiceList);
    }
    
    @Override
    public ValidationCache getValidationCache()
    {
        if(validationCache == null)
        {
            // Built once per request. Flex-time requests get the flex-time cache, and all others
            // get a TOValidationCache.
            validationCache = isFlexTimeRequest() ? 
                            FTValidationCacheFactory.newFTValidationCache(this) :
                            new TOValidationCache(this);
        }
        
        return validationCache;
    }
    
    @Override
    public Collection getValidationTimeRanges()
    {
        // Uses the stored choices only, never the calculated advanced VTO list.
        ArrayList result = new ArrayList();
        Collection<TOChoice> choiceList = getRequestChoiceList();
        if (choiceList != null)
        {
            Iterator<TOChoice> it = choiceList.iterator();
            while (it.hasNext())
            {
                TOChoice choice = it.next();
                TimeRange range = new TimeRange(choice.getStartDate(), choice.getEndDate());
                result.add(range);
            }
        }
        return result;
    }
    
    public void setRequestChoiceList(Collection toChoices)
    {
        // Replaces all slot 0 children. Each element is cast to TOChoice, so any other type throws
        // ClassCastException partway through.
        deleteAllChildren(0);
        Iterator itr = toChoices.iterator();
        while (itr.hasNext())
        {
            createChildObject(0, (TOChoice) itr.next());
        }
        // Runs after the children are rewritten, so the next getRequestChoiceList rereads the new
        // choices.
        invalidateTimeoffChoiceCache();
        addDetailLevel(DL_TIMEOFF_CHOICES);
    }
    
    /**
     * Approved lists and groups hold references to the old choices, so they are dropped along with
     * the choice cache.
     */
    private void invalidateTimeoffChoiceCache()
    {
        // Invalidating the timeoffChoiceCache should result in invalidating these two
        this.timeoffChoiceCache = null;
        this.approvedChoices = null;
        this.approvedChoiceIDs = null;
        this.choiceGroups = null;
    } 
    
    public void setFlexRequestMakeupList(final Collection<FlexRequestMakeup> flexMakeups)
    {
        deleteAllChildren(3);
        for (FlexRequestMakeup makeup : flexMakeups)
        {
            createChildObject(3, makeup);
        }
        // Empties the old list before dropping it, so a caller still holding the previously
        // returned list sees it empty rather than holding stale makeups.
        if(flexRequestMakeupCache != null)
        {
        	flexRequestMakeupCache.clear();
        }
        flexRequestMakeupCache = null;
        addDetailLevel(DL_TIMEOFF_FLEXMAKEUP);
    }
    
    public void setWaitlistInfo(final TOWaitlist waitlist)
    {
    	// Passing null only removes the existing waitlist info.
    	deleteAllChildren(1);
        if(waitlist != null)
        {
        	createChildObject(1, waitlist);
        }
        timeoffWaitlistCache = null;
        addDetailLevel(DL_TIMEOFF_WAITLIST);
    }

    public void setTimeOffDebitType(final String pTimeOffDebitType)
    {
        setFieldValue(2, pTimeOffDebitType);
    }
    
    public void setTimeOffType(final ID pTimeOffType)
    {
        setFieldValue(1, pTimeOffType);
    }
    
    public void setAdvancedVTODate(final Date anyTimeDate)
    {
    	setFieldValue(9, anyTimeDate);
    }
    
    public void setPartialStartTime(final Date startTime)
    {
    	setFieldValue(10, startTime);
    }
    
    public void setPartialEndTime(final Date endTime)
    {
    	setFieldValue(11, endTime);
    }
    
    /**
     * Sets the length of every stored choice to 0. Calculated advanced VTO choices are left
     * untouched.
     */
    public void resetLengths()
    {
        Collection<TOChoice> choiceList = getRequestChoiceList();
        if(choiceList == null)
        {
            return;
        }
        Iterator<TOChoice> it = choiceList.iterator();
        while(it.hasNext())
        {
            it.next().setLength(0.0f);
        }
    }
    
    public boolean isUnavailability()
    {
        // The three debit-type predicates compare field 2 exactly, so at most one of them is true
        // for a given request.
        return getTimeOffDebitType().equals(DEBITTYPE_DONT_DEBIT);
    }
    
    
    
    public boolean isUseUnderlyingShift()
    {
        return getTimeOffDebitType().equals(DEBITTYPE_DEBIT_ONLY_IF);
    }
    
    
    /**
     * @return the use fixed hours time off
     */
    public boolean isUseFixedHours()
    {
        return getTimeOffDebitType().equals(DEBITTYPE_DEBIT);
    }

    @Override
    public ValidationResult hardValidationFailed()
    {
        // A request-level failure is returned first. Otherwise the result is the first hard
        // failure among the choices in rank order, or null.
        ValidationResult result = super.hardValidationFailed();
        if(result != null)
        {
            return result;
        }

        Iterator<TOChoice> itr = getRequestChoiceList().iterator();
        while (itr.hasNext())
        {
            TOChoice choice = itr.next();
            Collection<ValidationResult> choiceValResults = choice
                            .getValidationResults(true);
            result = hardValidationErrorExists(choiceValResults);
            if (result != null)
            { // check if any choice is in hard violations
                break;
            }
        }
        return result;
    } 
    
    @Override
    public void clearValidationResults(final boolean entireBranch)
    {
        // Choices are cleared only for a whole-branch clear; otherwise only the request's own
        // results are cleared.
        super.clearValidationResults(entireBranch);
        if(entireBranch)
        {
            List<TOChoice> toChoices = getRequestChoiceList();
            for(int i = 0; i < toChoices.size(); i++)
            {
                toChoices.get(i).clearValidationResults(true);
            }
        }
    }
    
    @Override
    public Collection<ValidationResult> getValidationResults(final boolean entireBranch)
    {
        // The parent is always asked for its whole branch. When entireBranch is true, the choices'
        // results and then the withdraw info's results are appended.
        Collection<ValidationResult> results = super.getValidationResults(true);
        if(!entireBranch)
        {
            return results;
        }
        List<TOChoice> toChoices = getRequestChoiceList();
        for(TOChoice choice : toChoices)
        {
            results.addAll(choice.getValidationResults(entireBranch));
        }
        //Add the withdraw info as well
        if(getWithdrawInfo() != null)
        {  
            results.addAll(getWithdrawInfo().getValidationResults(entireBranch));   
        }    
        return results;
    }   
    
    public ValidationResult getFirstValidationResult()
    {
        // Looks only at results from the parent, not at choice or withdraw results.
        Collection<ValidationResult> results = super.getValidationResults(true);
        if(!results.isEmpty())
        {
            return results.iterator().next();
        }
        return null;
    }
    
    @Override
    public ID getRequestSubType()
    {
        return getTimeOffType();
    }
    
	// 0 when the time off starts before the makeup, 1 otherwise
	public int getFlexTimeRequestSubType() {
		// Also 0 when there is no makeup or no rank-1 choice. For example, time off at 9:00 with
		// the makeup at 13:00 gives 0, while equal start times give 1 because before is strict.
		int result = 0;

		final List<FlexRequestMakeup> sortedMakeups = getFlexRequestMakeupList();
		if (sortedMakeups != null) {
			final Iterator iterator = sortedMakeups.iterator();
			if (iterator.hasNext()) {
				final FlexRequestMakeup makeup = (FlexRequestMakeup) iterator.next();
				final TOChoice timeoff = getFirstTOChoice();

				if (timeoff != null) {
					final Date makeupStart = makeup.getStartTime();
					final Date timeoffStart = timeoff.getStartDate();

					int flag = timeoffStart.before(makeupStart) ? 0 : 1;

					result = flag;
				}
			}
		}

		return result;
	}

	public TOChoice getWaitlistTOChoice()
	{
		TOChoice aToChoice = null;
		// The result is cached once found. A lookup happens only when waitlist info exists and the
		// status is waitlist, and it picks the first choice flagged as waitlist. If none is found,
		// it stays null and the next call looks again.
		if (this.waitlistTOChoice == null)
		{
			if (this.getWaitlistInfo() != null && "waitlist".equals(getRequestStatus()))
			{
			
				Collection<TOChoice> requestToChoiceList = this.getRequestChoiceList();
				Iterator<TOChoice> it = requestToChoiceList.iterator();
				while (it.hasNext())
				{
					aToChoice = it.next();
					if (aToChoice.isWaitlist())
					{
						this.waitlistTOChoice = aToChoice;
						break;
					}
				} // end while
			}
		}
		return this.waitlistTOChoice;
	}
	
	public void setWaitlistTOChoice(final TOChoice aWaitlistTOChoice)
	{
		this.waitlistTOChoice = aWaitlistTOChoice;
	}
	
	public long getWaitlistTOChoiceActualDurationInMilliSecs()
	{
		TOChoice firstChoice = getWaitlistTOChoice();
		// Wall-clock span of the waitlisted choice. For example, 9:00 to 13:00 gives 14,400,000
		// ms.
		return firstChoice.getEndDate().getTime() - firstChoice.getStartDate().getTime();
	}
	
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
	
	public int getNumberOfDaysOnWaitlist()
	{
		//return -1 when this TO request is not a waitlist one
		int numberOfDays = -1;
		long timeinMsecs = getTimeOnWaitlist();
		if(timeinMsecs > 0)
		{
			// Integer division truncates. For example, 36 hours gives 1, and under 24 hours gives
			// 0. A result of 0 or less from getTimeOnWaitlist leaves -1.
			numberOfDays = (int) (timeinMsecs /(24 * 60 * 60 * 1000));
		}
		return numberOfDays;
	} 
 
	public long getTimeOnWaitlist() 
	{
		//return -1 when this TO request is not a waitlist one
		long timeInMilliSecs = -1; 
		TOWaitlist waitlist = getWaitlistInfo();
		if(waitlist !=null)
		{
			Date creationDate = waitlist.getTOWaitlistCreationDate();
			// Measured against the current clock, so the value grows with each call.
			timeInMilliSecs = new Date().getTime() - creationDate.getTime();
		}
		
		return timeInMilliSecs; 
	}
 
	public Date getWaitlistCreationDateTime()
	{
		//return null when this TO request is not a waitlist one
		Date creationDate = null;
		TOWaitlist waitlist = getWaitlistInfo();
		if(waitlist !=null)
		{
			creationDate = waitlist.getTOWaitlistCreationDate();
		}
		return creationDate;
	}
	
 
	public int getTOWaitlistPriorityOrder()
	{
		return timeoffWaitlistPriorityOrder;
	}
	 
	public void setTOWaitlistPriorityOrder(int priorityOrder)
	{
		timeoffWaitlistPriorityOrder  = priorityOrder;
	}
	
	public Date getEmployeeStartDate()
	{
		return getEmployee().getStartTime();
	}
	
	public int getEmployeeRank()
	{
		return getEmployee().getRank();
	}
	
	public Employee getEmployee()
	{
		try
		{
			if(cachedEmployee == null)
			{
				// The lookup runs only while the cache is empty. Any exception is logged and null
				// is returned.
				cachedEmployee = CacheUtilBBM.getEmployeeByID(getEmployeeID(), null, 3L);
			}
		}
		catch(Exception e)
		{
			logException(e);
		}
		return cachedEmployee;
	}
	
	public boolean isWaitlistRequested()
	{
		boolean isWaitlistRequested = false;
		TOWaitlist waitlist = getWaitlistInfo();
		if(waitlist !=null)
		{
			isWaitlistRequested = true;
		}
		return isWaitlistRequested;
	}
	
	public boolean isEligibleForWaitlist()
	{
		return eligibleForWaitlist;
	}
	
	public void setEligibleForWaitlist(boolean flag)
	{
		eligibleForWaitlist = flag;
	}
	
	
    public TOWithdraw getWithdrawInfo()
    {
        if (timeoffWithdrawCache == null)
        {
            Collection towithdrawCol = getChildObjects(2);
            if (towithdrawCol != null && !towithdrawCol.isEmpty())
            {
                // there should be only one set of time off withdraw info
                timeoffWithdrawCache = (TOWithdraw) towithdrawCol.iterator().next();
            }
        }

        return timeoffWithdrawCache;
    }
    
    public void setWithdrawInfo(final TOWithdraw withdraw)
    {
        deleteAllChildren(2);
        if (withdraw != null)
        {
            createChildObject(2, withdraw);
        }
        timeoffWithdrawCache = null;
        addDetailLevel(DL_TIMEOFF_WITHDRAW);
    }
	
	public TOChoice getTOChoiceEligibleForWaitlist()
	{
		return waitlistEligibleTOChoice;
	}
	
	public void setTOChoiceEligibleForWaitlist(final TOChoice aWaitlistEligibleTOChoice)
	{
		this.waitlistEligibleTOChoice = aWaitlistEligibleTOChoice;
	}
	
    public void setFirstTOChoice(final ID toChoiceID) 
    {
        Iterator<TOChoice> iterator = null;
        TOChoice choice = null;
        Collection<TOChoice> col = getRequestChoiceList();
        iterator = col.iterator();
        
        while(iterator.hasNext())
        {
            choice = iterator.next();
            // The matching choice gets rank 1 and every other choice gets rank 0. If no ID
            // matches, all become 0. The cached list is not re-sorted.
            if(choice.getID().equals(toChoiceID))
            {
                choice.setRank(1);
            }
            else
            {
                choice.setRank(0);
            }
        }       
        
    }
    
    public boolean isEligibleForAcceptAndRejectWithdrawAction()
    {
        // Every case the reject check accepts is also accepted by the accept check, so the result
        // equals isEligibleForRejectWithdrawAction.
        return isEligibleForRejectWithdrawAction() && isEligibleForAcceptWithdrawAction();
    }
    
	public boolean isEligibleForRejectWithdrawAction()
	{
		// Requires a withdraw-request status on the withdraw info while the request itself is
		// approved.
		return (getWithdrawInfo() != null
		                && "withdraw-request"
		                                .equals(getWithdrawInfo().getRequestStatus())
		        && getRequestStatus().equals("approved"));
	}
    
    public boolean isEligibleForAcceptWithdrawAction()
    {
		// Also accepts a withdraw that was rejected, as long as the request is still approved.
		return (getWithdrawInfo() != null  
		   && ("withdraw-request".equals(getWithdrawInfo().getRequestStatus()) 
		       || "withdraw-reject".equals(getWithdrawInfo().getRequestStatus()))
		        && getRequestStatus().equals("approved"));
    }
    
    public boolean isEligibleForCancelWithdrawAction()
    {
        return (getWithdrawInfo() != null  
               && ("withdraw-request".equals(getWithdrawInfo().getRequestStatus()) 
                       || "withdraw-reject".equals(getWithdrawInfo().getRequestStatus()))
                && getRequestStatus().equals("approved"));
    }
    
    public boolean isEligibleForWithdraw()
    {
        // && binds tighter than ||, so an approved request qualifies only when it has no withdraw
        // info or its withdraw was cancelled. Any of the five listed statuses qualifies on its
        // own.
        return ("waitlist".equals(getRequestStatus()) 
                || "pending".equals(getRequestStatus())
                || "tentative".equals(getRequestStatus())
                || "escalated".equals(getRequestStatus())
                || "negotiation".equals(getRequestStatus()))
                || getRequestStatus().equals("approved")
                   && ((getWithdrawInfo() == null) ||
                           (getWithdrawInfo().getRequestStatus().equals("withdraw-cancel")));
    }
    
    @Override
    protected Collection getSoftValidationStates()
    {
        if(isFlexTimeRequest())
        {
            return RequestAuditTrail.FLEX_SOFT_VALIDATION_STATES;
        } 
        return RequestAuditTrail.TO_SOFT_VALIDATION_STATES;
    }
   
    @Override
    public boolean isHardValidationNeeded(final int methodType)
    {
    	try
    	{
	    	final String reqStatus = getRequestStatus();
	    	// denied requests are still validated when the waitlist is enabled
	    	if(getHardValidationStatesToBeSkipped().contains(reqStatus)
	    	        && (!reqStatus.equals("denied") || !isWaitlistEnabled()))
	    	{
	    		return false;
	    	}
	    	
	    	// Method type 1 always validates. Other types validate only when there is no
	    	// expiration date or the request has not expired.
	    	return methodType == 1 || getExpirationDate() == null || !hasExpired();
    	}
        catch(Exception e)
    	{
    		logException(e);
    	}  
    	// If the check throws, validation runs anyway.
    	return true;
    	
    }
    
	public boolean isWaitlistEnabled()
	{
		try
		{
			if(cachedWaitlistEnabled == null)
			{
				cachedWaitlistEnabled = new Boolean(TORequestUtil.isTOWaitlistEnabled(this));
			}
		}
		catch(Exception e)
		{
			logException(e);
		}
		// A failed or missing lookup is treated as the waitlist being disabled.
		return cachedWaitlistEnabled != null && cachedWaitlistEnabled.booleanValue();
	} 
	
	
	public int getTimeOffRule()
	{
		// Maps debit to 2 and debit-only-if to 1. Dont-debit, and any other value, gives -1.
		if (getTimeOffDebitType().equals(DEBITTYPE_DEBIT))
        {
            return 2;
        }
        else if (getTimeOffDebitType().equals(DEBITTYPE_DEBIT_ONLY_IF))
        {
            return 1;
        }
        else
        {
            return -1;
        }
	}
	
	public int getPeriodFlag(final TOChoice choice) 
	{
		try
		{
			// Flag 1 means the choice ends before the last published shift ends, or 3 if the
			// choice sits in an unpublished gap. Flag 2 means it ends at or after that point but
			// starts no later. Flag 3 means it starts after. Any exception returns 0.
			ShiftAssignment lastShift = getCache().getLastPublishedShiftAssignment();
			int flag = 0;
			if (choice.getEndDate().before(lastShift.getEndTime())) 
			{
				flag = choice.getIsInUnpublishedGap() ?
				        3 : 1;
			} 
			else if (!choice.getStartDate().after(lastShift.getEndTime())) 
			{
				flag = 2;
			} 
			else 
			{
				flag = 3;
			}
			return flag;
		}
		catch(Exception e)
		{
			logException(e);
		}
		return 0;
	}
	
	/**
	 * Reads the organisation name from the validation cache, building the cache if needed.
	 */
	public String getOrgName() throws Exception
	{
		return getCache().getOrgNameForMsg();
	}
	
	public List<TOChoice> getApprovedChoices()
    {
        if (approvedChoices != null)
        {
            return approvedChoices;
        }
        // Builds the choice list and the ID set together, so after this call getApprovedChoiceIDs
        // does not rebuild.
        buildApprovedChoiceLists();
        return approvedChoices;
    }
	
	/**
	 * The approved choice, for callers that know of one approved choice only.
	 */
	public TOChoice getApprovedChoice()
	{
		return getFirstApprovedChoice();
	}

	public TOChoice getFirstApprovedChoice()
    {
        List<TOChoice> choices = getApprovedChoices();
        if (choices != null && !choices.isEmpty())
        {
            return choices.get(0);
        }
        return null;
    }
	
	public Set<ID> getApprovedChoiceIDs()
    {
        if (approvedChoiceIDs != null)
        {
            return approvedChoiceIDs;
        }
        buildApprovedChoiceLists();
        return approvedChoiceIDs;
    }
	
	private void buildApprovedChoiceLists()
    {
        // Uses the calculated list for a pending advanced VTO request and the stored choices
        // otherwise. Null entries and unapproved choices are skipped.
        Collection<TOChoice> choiceList = this.getTOChoicesAdjustedForCalculatedVto();
        if(choiceList.isEmpty())
        {
            // Shared immutable empties, so callers must not add to the returned collections.
            approvedChoices = Collections.emptyList();
            approvedChoiceIDs = Collections.emptySet();
            return;
        }

        approvedChoices = new ArrayList<TOChoice>(choiceList.size());
        approvedChoiceIDs = new HashSet<ID>(choiceList.size());
            
        Iterator<TOChoice> it = choiceList.iterator();
        while (it.hasNext())
        {
            TOChoice choice = it.next();
            if (choice != null && choice.isApproved())
            {
                approvedChoices.add(choice);
                approvedChoiceIDs.add(choice.getID());
            }
        }
    }
	
	public void emptyApprovedChoices()
	{
	    // Reading getApprovedChoices first may build the lists. The flags are cleared on exactly
	    // those choices before the cached lists are emptied.
	    for (final TOChoice choice : getApprovedChoices())
        {
            choice.setIsApproved(false);
        }
	    
	    approvedChoices = Collections.emptyList();
	    approvedChoiceIDs = Collections.emptySet();
	}
	
	public TimeRange getApprovedChoiceDateRange()
	{
	    List<TOChoice> choices = getApprovedChoices();
	    if(choices.isEmpty())
	    {
	        throw new IllegalStateException("There are no approved choices");
	    }
	    
	    // Takes the earliest start and the latest end across the approved choices. For example,
	    // Mon 9:00–17:00 and Wed 9:00–12:00 give Mon 9:00 to Wed 12:00.
	    long min = Long.MAX_VALUE;
	    long max = Long.MIN_VALUE;
	    
	    for(final TOChoice choice : choices)
	    {
            min = Math.min(min, choice.getStartDate().getTime());
            max = Math.max(max, choice.getEndDate().getTime());
	    }
	    
	    return new TimeRange(new Date(min), new Date(max));
	}
	
	public Pair<TimeOffBid, Pair<Integer, Integer>> getTimeOffBidInfo()
	{
	    return timeOffBidInfo;
	}
	
	public void setTimeOffBidInfo(Pair<TimeOffBid, Pair<Integer, Integer>> timeOffBidInfo)
    {
        this.timeOffBidInfo = timeOffBidInfo;
    }

	/**
	 * Time Off choices that will be approved
	 * 
	 * @return A list of time off choices that will be approved
	 */
	public List<TOChoice> getTOChoicesWillBeApproved() {
		// Returns the live list, so changes made by callers affect this request.
		return willBeApprovedChoices;
	}

	/**
	 * @param aToChoice
	 *            Time off choices that will be approved
	 */
	public void addTOChoiceWillBeApproved(final TOChoice aToChoice) {
		this.willBeApprovedChoices.add(aToChoice);
	}

	/**
	 * @param aToChoice
	 *            Time off choices that will NOT be approved
	 */
	public void removeTOChoiceWillBeApproved(final TOChoice aToChoice) {
		this.willBeApprovedChoices.remove(aToChoice);
	}

	/**
	 * @param aToChoices
	 *            Collection of Time off choices
	 */
	public void setTOChoiceWillBeApproved(final Collection<TOChoice> aToChoices) {
		// Copies the argument so the caller's collection is not shared.
		this.willBeApprovedChoices = new ArrayList<TOChoice>(aToChoices);
	}

	public void clearTOChoiceWillBeApproved() {
		this.willBeApprovedChoices.clear();
	}

    /**
     * Returns the range in which to consider choices. For an advanced VTO request
     * this is two days from the advanced VTO date; otherwise it is the min/max
     * range of the request's choices, which can span different dates.
     */
    public TimeRange getChoiceRange()
    {
        // Sentinels: start at the largest date and end at the epoch, so any real choice replaces
        // both.
        Date start = new Date(Long.MAX_VALUE);
        Date end = new Date(0);
        if(this.isAdvancedVTORequest())
        {
            start = getAdvancedVTODate();
            // Two days is 172,800,000 ms after the advanced VTO date.
            end = new Date(start.getTime() + TimeUnit.DAYS.toMillis(2));
            return new TimeRange(start, end);
        }
        else
        {
            for(final TOChoice c : getRequestChoiceList())
            {
                if(c.getStartDate().before(start))
                {
                    start = c.getStartDate();
                }
                if(c.getEndDate().after(end))
                {
                    end = c.getEndDate();
                }
            }
            // With no choices the sentinels survive, and the range would be inverted, so an
            // exception is thrown instead.
            if(start.getTime() == Long.MAX_VALUE || end.getTime() == 0)
            {
                throw new IllegalStateException("No valid choices found");
            }
            return new TimeRange(start, end);
        }
    }
    
    /**
     * Flag kept for callers running group time-off bid approval. Nothing in this class reads it.
     */
    public boolean isRunForGroupTOBApproval()
    {
        return isRunForGroupTOBApproval;
    }
    public void setRunForGroupTOBApproval(boolean isRunForGroupApproval)
    {
        this.isRunForGroupTOBApproval = isRunForGroupApproval;
    }
}
