/*
 * Declares, as String constants, the keys for the rm package's localized messages and labels,
 * added to those inherited from RmEjbSharedBundleKey. Code refers to a constant instead of typing
 * the key text, and BUNDLE_NAME names the bundle the keys belong to. The interface has no methods
 * and no mutable state, so the constants can be read in any order. Most values repeat their
 * constant's name, but several do not. Lookups see only the value, so a bundle entry must use the
 * value and not the Java name. A field declared here with the same name as one in
 * RmEjbSharedBundleKey hides the inherited one for code that goes through this interface.
 */
package com.obritix.ejb.rm.l10n;

/**
 * Describes the RM EJB bundle keys.
 */
public interface RmEjbBundleKey extends RmEjbSharedBundleKey {

	/** The bundle file name for this EJB package. */
	public static final String BUNDLE_NAME = "com.obritix.ejb.rm.l10n.RmEjbBundle";

	/**
	 * The value equals the name, so searching the sources for NONLOCALIZED_MESSAGE finds both the
	 * bundle entry and every use. Renaming only the Java constant leaves lookups unchanged.
	 * Changing the string also requires renaming the entry in the bundle.
	 */
	public static final String NONLOCALIZED_MESSAGE = "NONLOCALIZED_MESSAGE";

	/** Constants for error message. **/
	public static final String ERR_MESSAGE = "ERR_MESSAGE";

	// All the shift swap rules message definition

	/** Constants for all the shift swap rules' failure messages. **/
	public static final String SS_DEFAULT = "SS_DEFAULT";

	/**
	 * Each SS_ value from here to SS_CANNOT_APPROVE_TENTATIVELY is its constant name spelled
	 * exactly. Keep that pattern for new keys so a search by name still finds the bundle entry.
	 */
	public static final String SS_NO_GOOD_STANDING = "SS_NO_GOOD_STANDING";

	public static final String SS_SAME_CALLCENTER = "SS_SAME_CALLCENTER";

	public static final String SS_SAME_CALLCENTER_PERIOD = "SS_SAME_CALLCENTER_PERIOD";

	public static final String SS_SAME_CAMPAIGN = "SS_SAME_CAMPAIGN";

	public static final String SS_NO_CAMPAIGN = "SS_NO_CAMPAIGN";

	public static final String SS_SAME_SKILLS = "SS_SAME_SKILLS";

	public static final String SS_SAME_PROFICIENCIES = "SS_SAME_PROFICIENCIES";

	/**
	 * This key is a separate string from SS_SAME_PROFICIENCIES, which differs only by the
	 * NOTSKILLBASED suffix. The two keys resolve to different entries and can carry different
	 * text.
	 */
	public static final String SS_SAME_PROFICIENCIES_NOTSKILLBASED = "SS_SAME_PROFICIENCIES_NOTSKILLBASED";

	public static final String SS_SHIFT_EXIST_IN_PUB = "SS_SHIFT_EXIST_IN_PUB";

	/**
	 * The word order differs from the unpublished variant further down. Here PARTIAL comes before
	 * SHIFT, while SS_SHIFT_PARTIAL_DOES_NOT_EXIST_IN_UNPUB puts it after. Copy the exact value
	 * when adding a bundle entry instead of building it from a neighbouring key.
	 */
	public static final String SS_PARTIAL_SHIFT_DOES_NOT_EXIST_IN_PUB = "SS_PARTIAL_SHIFT_DOES_NOT_EXIST_IN_PUB";

	public static final String SS_SHIFT_EXIST_IN_UNPUB = "SS_SHIFT_EXIST_IN_UNPUB";

	public static final String SS_SHIFT_DOES_NOT_EXIST_IN_PUB = "SS_SHIFT_DOES_NOT_EXIST_IN_PUB";

	public static final String SS_SHIFT_DOES_NOT_EXIST_IN_UNPUB = "SS_SHIFT_DOES_NOT_EXIST_IN_UNPUB";

	public static final String SS_SHIFT_PARTIAL_DOES_NOT_EXIST_IN_UNPUB = "SS_SHIFT_PARTIAL_DOES_NOT_EXIST_IN_UNPUB";

	public static final String SS_SHIFT_EXIST_TOO_FEW_ITEMS = "SS_SHIFT_EXIST_TOO_FEW_ITEMS";

	/**
	 * Three related keys sit together: SS_SHIFT_EXIST_TOO_FEW_ITEMS, this one and
	 * SS_SHIFT_EXIST_ONEWAY. They differ only in their last words, so a change to one of them does
	 * not affect the other two.
	 */
	public static final String SS_SHIFT_EXIST_ITEMSIZE_ONEWAY = "SS_SHIFT_EXIST_ITEMSIZE_ONEWAY";

	public static final String SS_SHIFT_EXIST_ONEWAY = "SS_SHIFT_EXIST_ONEWAY";

	public static final String SS_MINMAX_HOURS = "SS_MINMAX_HOURS";

	public static final String SS_CALENDAR_EVENTS_UNAVAILABILITY = "SS_CALENDAR_EVENTS_UNAVAILABILITY";

	public static final String SS_CALENDAR_EVENTS_MUST_OVERLAP = "SS_CALENDAR_EVENTS_MUST_OVERLAP";

	public static final String SS_CALENDAR_EVENTS_MAY_OVERLAP = "SS_CALENDAR_EVENTS_MAY_OVERLAP";

	public static final String SS_TIMEOFF_EVENTS_MAY_OVERLAP = "SS_TIMEOFF_EVENTS_MAY_OVERLAP";

	public static final String SS_TIMEOFF_OVERLAPS_SHIFT = "SS_TIMEOFF_OVERLAPS_SHIFT";

	public static final String SS_FILING_RULES_DAYRANGE = "SS_FILING_RULES_DAYRANGE";

	public static final String SS_FILING_RULES_ALLDAYS = "SS_FILING_RULES_ALLDAYS";

	public static final String SS_SAME_PAIDHOURS = "SS_SAME_PAIDHOURS";

	public static final String SS_MGR_HAS_NO_PRIVILEGE = "SS_MGR_HAS_NO_PRIVILEGE";

	public static final String SS_SHIFT_ITEM_NULL = "SS_SHIFT_ITEM_NULL";

	public static final String SS_DAYRANGE_TYPE_ERR = "SS_DAYRANGE_TYPE_ERR";

	public static final String SS_ITEMS_NULL = "SS_ITEMS_NULL";

	/**
	 * This key and SS_MAX_SWAPS_FOR_SHIFT below both name a maximum but are separate strings. A
	 * limit check that reports one of them does not pick up the other's text.
	 */
	public static final String SS_MAX_NUMBER_OF_ONE_WAY_SWAPS = "SS_MAX_NUMBER_OF_ONE_WAY_SWAPS";

	public static final String SS_MAX_CONSECUTIVE_WORKING_DAYS = "SS_MAX_CONSECUTIVE_WORKING_DAYS";

	public static final String SS_MIN_TIME_BETWEEN_SHIFT_ASSIGNMENTS = "SS_MIN_TIME_BETWEEN_SHIFT_ASSIGNMENTS";

	public static final String SS_MAX_SWAPS_FOR_SHIFT = "SS_MAX_SWAPS_FOR_SHIFT";

	public static final String SS_CANNOT_APPROVE_TENTATIVELY = "SS_CANNOT_APPROVE_TENTATIVELY";

	// all the partial shift swap rules message definition
	public static final String PSS_SWAP_DURATION_LESS_THAN_MIN = "PSS_SWAP_DURATION_LESS_THAN_MIN";

	/**
	 * The PSS_ keys form their own family. PSS_MAX_PARTIAL_SWAPS_FOR_SHIFT and
	 * SS_MAX_SWAPS_FOR_SHIFT have similar wording but are distinct strings, so a bundle needs an
	 * entry for each.
	 */
	public static final String PSS_REM_SHIFT_DURATION_LESS_THAN_MIN = "PSS_REM_SHIFT_DURATION_LESS_THAN_MIN";

	public static final String PSS_SHIFT_OVERLAP_DURATION_MORE_THAN_MAX = "PSS_SHIFT_OVERLAP_DURATION_MORE_THAN_MAX";

	public static final String PSS_NON_SWAPPABLE_ACTIVITY = "PSS_NON_SWAPPABLE_ACTIVITY";

	public static final String PSS_SHIFT_GAP_RANGE = "PSS_SHIFT_GAP_RANGE";

	public static final String PSS_SHIFT_GAP_MINIMUM = "PSS_SHIFT_GAP_MINIMUM";

	public static final String PSS_SHIFT_MAX_DURATION = "PSS_SHIFT_MAX_DURATION";

	public static final String PSS_SHIFT_MAX_DURATION_ORG_DAY = "PSS_SHIFT_MAX_DURATION_ORG_DAY";

	public static final String PSS_SHIFT_CONTAINS_GAP_ACTIVITY = "PSS_SHIFT_CONTAINS_GAP_ACTIVITY";

	public static final String PSS_DIFF_BASE_SHIFT_ACTIVITIES = "PSS_DIFF_BASE_SHIFT_ACTIVITIES";

	public static final String PSS_MAX_PARTIAL_SWAPS_FOR_SHIFT = "PSS_MAX_PARTIAL_SWAPS_FOR_SHIFT";

	// exceptions thrown in shift swapping
	public static final String SS_MULTIPLESHIFTS_FOR_SSITEM = "SS_MULTIPLESHIFTS_FOR_SSITEM";

	/**
	 * This key and the two around it keep the SS_ prefix even though they are grouped apart from
	 * the SS_ rule keys above. A prefix filter on SS_ therefore matches them as well.
	 */
	public static final String SS_CANNOT_FIND_UNPUBSHIFT_FOR_SSITEM = "SS_CANNOT_FIND_UNPUBSHIFT_FOR_SSITEM";

	public static final String SS_SHIFT_EXISTS_ON_RECEIVED_SHIFT_ORG_DAY = "SS_SHIFT_EXISTS_ON_RECEIVED_SHIFT_ORG_DAY";

	// partial shift swap and shift swap common messages
	public static final String SSP_NO_GOOD_STANDING = "SSP_NO_GOOD_STANDING";

	/**
	 * The SSP_ prefix keeps these keys apart from the SS_ and PSS_ families. For example,
	 * SSP_NO_GOOD_STANDING and SS_NO_GOOD_STANDING are different keys and resolve to different
	 * entries.
	 */
	public static final String SSP_SHIFT_EXIST = "SSP_SHIFT_EXIST";

	public static final String SSP_WORKRESOURCE_ASSIGNMENTS_ERR = "SSP_WORKRESOURCE_ASSIGNMENTS_ERR";

	public static final String SSP_WORKRESOURCE_EVENTS_ERR = "SSP_WORKRESOURCE_EVENTS_ERR";

	public static final String SSP_NO_ITEM = "SSP_NO_ITEM";

	public static final String SSP_DUPLICATE_POSTING = "SSP_DUPLICATE_POSTING";

	public static final String SSP_POSTING_IS_GAP = "SSP_POSTING_IS_GAP";

	/** Time Off status message and messages. */
	public static final String TO_TIMEOFF_BEFORE_START = "TIMEOFF_BEFORE_START";

	/**
	 * Like TO_TIMEOFF_BEFORE_START above, the value drops the TO_ prefix that the constant
	 * carries. The bundle entry is TIMEOFF_AFTER_TERM, so searching the bundle for the constant's
	 * name finds nothing.
	 */
	public static final String TO_TIMEOFF_AFTER_TERM = "TIMEOFF_AFTER_TERM";

	/**
	 * The value is worded differently from the constant: TENTATIVE_APPROVED_REQUEST_HAS_PUBLISHED,
	 * with no TO_ prefix and no trailing CALEVENTS. Any bundle entry or search has to use that
	 * exact string.
	 */
	public static final String TO_TENT_APPR_REQ_HAS_PUBLISHED_CALEVENTS = "TENTATIVE_APPROVED_REQUEST_HAS_PUBLISHED";

	public static final String TO_UNABLE_TO_DETERMINE_RANGE = "TO_UNABLE_TO_DETERMINE_RANGE";

	/**
	 * This key has no TO_ prefix in either its name or its value, unlike the keys around it. A
	 * prefix filter on TO_ leaves it out.
	 */
	public static final String UNABLE_TO_DETERMINE_ORG = "UNABLE_TO_DETERMINE_ORG";
	
	/**
	 * The keys from here to TO_DOES_NOT_CONTAIN_HOO come in pairs per source: SCHEDTO, CALEVT, NWH
	 * and HOO each get an UNABLE_TO_CONSTRUCT_..._MAP key and a containment key. The NWH pair has
	 * TO_TIME_MARKED_UNAVAILABLE between its members, and the HOO pair is phrased the other way
	 * round, as DOES_NOT_CONTAIN.
	 */
	public static final String TO_UNABLE_TO_CONSTRUCT_SCHEDTO_MAP= "TO_UNABLE_TO_CONSTRUCT_SCHEDTO_MAP";

	public static final String TO_CONTAINED_IN_SCHEDTO = "TO_CONTAINED_IN_SCHEDTO";
	
	public static final String TO_UNABLE_TO_CONSTRUCT_CALEVT_MAP= "TO_UNABLE_TO_CONSTRUCT_CALEVT_MAP";

	public static final String TO_CONTAINED_IN_CALEVT = "TO_CONTAINED_IN_CALEVT";

	public static final String TO_UNABLE_TO_CONSTRUCT_NWH_MAP= "TO_UNABLE_TO_CONSTRUCT_NWH_MAP";

	public static final String TO_TIME_MARKED_UNAVAILABLE = "TO_TIME_MARKED_UNAVAILABLE";

	public static final String TO_CONTAINED_IN_NWH = "TO_CONTAINED_IN_NWH";
	
	public static final String TO_UNABLE_TO_CONSTRUCT_HOO_MAP= "TO_UNABLE_TO_CONSTRUCT_HOO_MAP";

	public static final String TO_DOES_NOT_CONTAIN_HOO = "TO_DOES_NOT_CONTAIN_HOO";

	public static final String TO_REQUEST_MUST_HAVE_CHOICE = "TO_REQUEST_MUST_HAVE_CHOICE";
	
	public static final String TO_INVALID_TO_CHOICE_START_END = "TO_INVALID_TO_CHOICE_START_END";

	public static final String TO_NOT_ENOUGH_AVAILABLE_HOURS = "TO_NOT_ENOUGH_AVAILABLE_HOURS";

	public static final String TO_BLACKOUT_DAYS = "TO_BLACKOUT_DAYS";

	public static final String TO_POOL_NOT_ASSIGNED = "TO_POOL_NOT_ASSIGNED";

	public static final String TO_CHOICE_OVERLAPS_PUB_SHIFTS = "TO_CHOICE_OVERLAPS_PUB_SHIFTS";

	public static final String TO_CHOICE_OVERLAPS_UNPUB_SHIFTS = "TO_CHOICE_OVERLAPS_UNPUB_SHIFTS";

	/**
	 * Three keys start with TO_NOT_ENOUGH_HOURS: this plain one and the FUTURE and ACCR variants
	 * below. TO_NOT_ENOUGH_AVAILABLE_HOURS above is a fourth, separate string. Each is its own
	 * entry and none of them falls back to another.
	 */
	public static final String TO_NOT_ENOUGH_HOURS = "TO_NOT_ENOUGH_HOURS";

	public static final String TO_NOT_ENOUGH_HOURS_FUTURE = "TO_NOT_ENOUGH_HOURS_FUTURE";

	public static final String TO_NOT_ENOUGH_HOURS_ACCR = "TO_NOT_ENOUGH_HOURS_ACCR";	

	public static final String TO_FAILED_FILING_RULE = "TO_FAILED_FILING_RULE";

	public static final String APPROVED_TO_WITHDRAW_FAILED_FILING_RULE = "APPROVED_TO_WITHDRAW_FAILED_FILING_RULE";

	public static final String TO_TIME_OFF_BEING_SWAPPED = "TO_TIME_OFF_BEING_SWAPPED";

	public static final String TO_CALEVENT_NOT_IN_SYNC_WITH_CHOICE = "TO_CALEVENT_NOT_IN_SYNC_WITH_CHOICE";

	public static final String TO_CAL_EVENT_ASSN_NOT_FOUND_FOR_CHOICE = "TO_CAL_EVENT_ASSN_NOT_FOUND_FOR_CHOICE";

	/**
	 * The value drops the TO_ prefix and reads CAL_EVENT_TOO_MANY_FOR_CHOICE.
	 * TO_NO_ORG_HOO_TO_COVER_INTERVAL on the next line does the same, while
	 * TO_NO_ORG_HOO_FOR_ORG_DAY two lines down keeps its prefix.
	 */
	public static final String TO_CAL_EVENT_TOO_MANY_FOR_CHOICE = "CAL_EVENT_TOO_MANY_FOR_CHOICE";
	
	public static final String TO_NO_ORG_HOO_TO_COVER_INTERVAL = "NO_ORG_HOO_TO_COVER_INTERVAL";
	
	public static final String TO_NO_ORG_HOO_FOR_ORG_DAY = "TO_NO_ORG_HOO_FOR_ORG_DAY";

	public static final String TO_UNABLE_TO_UNDO_TENTAPPR = "TO_UNABLE_TO_UNDO_TENTAPPR";
	
	public static final String TO_UNABLE_TO_APPROVE_TOR = "TO_UNABLE_TO_APPROVE_TOR";

	/**
	 * Five zero-length keys are spread over the next lines: this one, the SCHED, OVERLAP and
	 * UNSCHED variants, and TO_CHOICE_HAS_ZERO_LENGTH after the holiday and org-change keys. They
	 * are five distinct strings, so a bundle needs five entries.
	 */
	public static final String TO_APPROVEDCHOICE_HAS_ZERO_LENGTH = "TO_APPROVEDCHOICE_HAS_ZERO_LENGTH";

	public static final String TO_CHOICE_HAS_ZERO_LENGTH_SCHED = "TO_CHOICE_HAS_ZERO_LENGTH_SCHED";

	public static final String TO_CHOICE_HAS_ZERO_LENGTH_OVERLAP = "TO_CHOICE_HAS_ZERO_LENGTH_OVERLAP";

	public static final String TO_CHOICE_HAS_ZERO_LENGTH_UNSCHED = "TO_CHOICE_HAS_ZERO_LENGTH_UNSCHED";

	public static final String TO_CHOICE_CONTAINS_HOLIDAY = "TO_CHOICE_CONTAINS_HOLIDAY";
	
	public static final String TO_CHOICE_CONTAINS_ORG_CHANGE = "TO_CHOICE_CONTAINS_ORG_CHANGE";
	
	public static final String TO_CHOICE_HAS_ZERO_LENGTH = "TO_CHOICE_HAS_ZERO_LENGTH";

	/**
	 * The TIMEOFF_ and SHIFTSWAP_ withdraw keys come in matching pairs. There is one pair here for
	 * a mismatch and one pair further down for an event that does not exist in UNPUB. Adding a
	 * case for one request kind without the other leaves the pair uneven.
	 */
	public static final String TIMEOFF_WITHDRAW_UNDERLYING_EVENT_MISMATCH = "TIMEOFF_WITHDRAW_UNDERLYING_EVENT_MISMATCH";

	public static final String SHIFTSWAP_WITHDRAW_UNDERLYING_EVENT_MISMATCH = "SHIFTSWAP_WITHDRAW_UNDERLYING_EVENT_MISMATCH";

	public static final String TO_CHOICE_MIN_DURATION = "TO_CHOICE_MIN_DURATION";

	public static final String TO_CHOICE_MAX_DURATION = "TO_CHOICE_MAX_DURATION";

	public static final String TO_CHOICE_MAX_DURATION_NETSTAFFING = "TO_CHOICE_MAX_DURATION_NETSTAFFING";

	public static final String WAITLIST_SCAN_ON_EMP_ORG_CHANGE = "WAITLIST_SCAN_ON_EMP_ORG_CHANGE";

	public static final String TIMEOFF_WITHDRAW_UNDERLYING_EVENT_NOT_EXIST_IN_UNPUB = "TIMEOFF_WITHDRAW_UNDERLYING_EVENT_NOT_EXIST_IN_UNPUB";

	public static final String SHIFTSWAP_WITHDRAW_UNDERLYING_EVENT_NOT_EXIST_IN_UNPUB = "SHIFTSWAP_WITHDRAW_UNDERLYING_EVENT_NOT_EXIST_IN_UNPUB";

	public static final String TO_REQUEST_FOR_PAST_DATE = "TO_REQUEST_FOR_PAST_DATE";

	public static final String TO_NETSTAFF_SURPLUS = "TO_NETSTAFF_SURPLUS";
	
	// SBR Shift bid Confirmation Bundle
	public static final String AUC_WITH_SAME_NAME_EXISTS = "AUC_WITH_SAME_NAME_EXISTS";
	public static final String SBR_OVERLAPS_SCHED_SA = "SBR_OVERLAPS_SCHED_SA";
	public static final String SBR_OVERLAPS_SA_ORGDAY = "SBR_OVERLAPS_SA_ORGDAY";
	/**
	 * The value is shortened to SBR_TWO_SBR_SAS_SAME_DAY and does not spell out the constant's
	 * name. Only that shorter string is what a bundle entry must match.
	 */
	public static final String SBR_TWO_SBR_SHIFTASSNS_SAME_ORG_DAY = "SBR_TWO_SBR_SAS_SAME_DAY";
	public static final String SBR_NUM_OF_SKILLS_DIFF_PHAN_BIDDER = "SBR_NUM_OF_SKILLS_DIFF_PHAN_BIDDER";
	public static final String SBR_NO_DUPLICATE_REQS = "SBR_NO_DUPLICATE_REQS";
	public static final String SBR_ONE_OR_MORE_BIDSCHEDS_BECAME_INVALID = "SBR_ONE_OR_MORE_BIDSCHEDS_BECAME_INVALID";
	public static final String SBR_MAXBIDSPEREMPLOYEESETTING_EXCEEDED = "SBR_MAXBIDSPEREMPLOYEESETTING_EXCEEDED";
	public static final String SBR_SERIALAUCTIONNOTIFICATION = "SBR_SERIALAUCTIONNOTIFICATION";
	public static final String SBR_WITHDRAW_NO_EMPLOYEE_FOUND = "SBR_WITHDRAW_NO_EMPLOYEE_FOUND";
	public static final String SBR_REQUEST_AFTER_DEADLINE = "SBR_REQUEST_AFTER_DEADLINE";
	/**
	 * This and the other SBR_ keys keep their value equal to their name, so the abbreviated value
	 * on SBR_TWO_SBR_SHIFTASSNS_SAME_ORG_DAY is the only exception in this group.
	 */
	public static final String SBR_BIDDABLE_SCHEDULE_NOT_IN_AUCTION = "SBR_BIDDABLE_SCHEDULE_NOT_IN_AUCTION";

	public static final String REQ_CANNOT_EDIT_TENTATIVE_REQ = "REQ_CANNOT_EDIT_TENTATIVE_REQ";
	
    //RTA Request
    public static final String REQ_UNEXPECTED_ERROR = "REQ_UNEXPECTED_ERROR";
    public static final String REQ_ALREADY_EXPIRED = "REQ_ALREADY_EXPIRED";
    public static final String REQ_CANNOT_CREATE_SHIFTASSIGNMENT_WITH_EMP_SPID_MISMATCH = "REQ_CANNOT_CREATE_SHIFTASSIGNMENT_WITH_EMP_SPID_MISMATCH";
    
   /**
    * The value spells EMPLOYEE where the constant has EMP, so the bundle entry is
    * EMPLOYEE_NOT_AFFLIATED_WITH_ANYORG, spelled exactly as written.
    */
   public static final String EMP_NOT_AFFLIATED_WITH_ANYORG = "EMPLOYEE_NOT_AFFLIATED_WITH_ANYORG";

    
	// Shared Applicability Rule Messages
	public static final String AP_RULE_SENTENCE = "AP_RULE_SENTENCE";
	/**
	 * The constant carries the RS_ prefix, but its value uses AP_, the same prefix as
	 * AP_RULE_SENTENCE above. A search for RS_ANY_DAY text in a bundle finds nothing; AP_ANY_DAY
	 * does.
	 */
	public static final String RS_ANY_DAY = "AP_ANY_DAY";
	public static final String PHRASE_TO = "PHRASE_TO";
	/**
	 * These ten values, seven weekdays plus weekend, workingholiday and weekday, are lowercase
	 * words rather than upper-case keys. Bundle lookups and String.equals are case-sensitive, so
	 * text compared against them must use this exact spelling, for example sunday and not SUNDAY.
	 */
	public static final String RS_DAYTYPE_SUNDAY = "sunday";
	public static final String RS_DAYTYPE_MONDAY = "monday";
	public static final String RS_DAYTYPE_TUESDAY = "tuesday";
	public static final String RS_DAYTYPE_WEDNESDAY = "wednesday";
	public static final String RS_DAYTYPE_THURSDAY = "thursday";
	public static final String RS_DAYTYPE_FRIDAY = "friday";
	public static final String RS_DAYTYPE_SATURDAY = "saturday";
	public static final String RS_DAYTYPE_WEEKEND = "weekend";
	public static final String RS_DAYTYPE_WORKINGHOLIDAY = "workingholiday";
	public static final String RS_DAYTYPE_WEEKDAY = "weekday";

	public static final String PHRASE_DAYSINADV = "PHRASE_DAYSINADV";
	/**
	 * The days and hours in-advance phrases sit here, but PHRASE_MINUTESINADV is declared far
	 * below among the flex keys. A change to the whole set of in-advance phrases must cover all
	 * three.
	 */
	public static final String PHRASE_HOURSINADV = "PHRASE_HOURSINADV";

    // Filing Rule Resource Strings
	public static final String FR_RULE_SENTENCE = "FR_RULE_SENTENCE";
	public static final String FR_ON_BEFORE_AFTER  = "FR_ON_BEFORE_AFTER";
	/**
	 * The three FR_FILEBYTYPE_ values that follow are lowercase and hyphenated, each ending in
	 * -date, for example before-date. They must be matched exactly, including case and hyphen.
	 */
	public static final String FR_FROM_TO = "FR_FROM_TO";

    public static final String FR_FILEBYTYPE_BEFORE = "before-date";
    public static final String FR_FILEBYTYPE_AFTER = "after-date";
    public static final String FR_FILEBYTYPE_ON = "on-date";

    // Filing Rule Filtering Resource Strings
    public static final String FR_FILEBYTYPE_LESSTHAN = "less-than";
    public static final String FR_FILEBYTYPE_EQUALTO = "equal-to";
    /**
     * These share the FR_FILEBYTYPE_ prefix with the date group above but have no -date suffix, so
     * values stay distinct. For example, less-than cannot collide with before-date.
     */
    public static final String FR_FILEBYTYPE_MORETHAN = "more-than";
    
    
    // Time Off Waitlist 
    public static final String AUTOPROCESS_APPROVED = "AUTOPROCESS_APPROVED";
	public static final String AUTOPROCESS_WAITLISTED = "AUTOPROCESS_WAITLISTED";
	public static final String AUTOPROCESS_DENIED = "AUTOPROCESS_DENIED";
	public static final String AUTOPROCESS_ACCEPTED = "AUTOPROCESS_ACCEPTED";
	public static final String AUTOPROCESS_REJECTED = "AUTOPROCESS_REJECTED";
	public static final String MANUALLY_WAITLISTED = "MANUALLY_WAITLISTED";
	public static final String GROUP_ACTION = "GROUP_ACTION";
	public static final String UPDATED = "UPDATED";
	public static final String CREATED = "CREATED";
	/**
	 * This key is separate from AUTOPROCESS_DENIED, which differs only by the WAITLIST_EXPIRYDATE
	 * suffix, so each can carry its own text.
	 */
	public static final String AUTOPROCESS_DENIED_WAITLIST_EXPIRYDATE = "AUTOPROCESS_DENIED_WAITLIST_EXPIRYDATE";
	public static final String TIMEOFF_CANNOT_ADD_TO_WAITLIST = "TIMEOFF_CANNOT_ADD_TO_WAITLIST";

	
	// Global message
	public static final String GEN_END_OF_SENTENCE_DELIM = "GEN_END_OF_SENTENCE_DELIM";
	
	/**
	 * This value holds the key text GEN_PUBLISHED, not a translated word. The same applies to
	 * GEN_END_OF_SENTENCE_DELIM above: that constant holds the key name, not a delimiter
	 * character.
	 */
	public static final String GEN_PUBLISHED = "GEN_PUBLISHED";
    
    public static final String EMPLOYEE = "EMPLOYEE";
	public static final String REQUEST_NAME = "REQUEST_NAME";
	public static final String AUCTION_START = "AUCTION_START";
	public static final String AUCTION_END = "AUCTION_END";
	/**
	 * SHIFT_START_TIME and SHIFT_END_TIME differ from SHIFT_START, SHIFT_END, START_TIME and
	 * END_TIME declared further down. They are six distinct keys, and picking the wrong one shows
	 * a different label.
	 */
	public static final String SHIFT_START_TIME = "SHIFT_START_TIME";
	public static final String SHIFT_END_TIME = "SHIFT_END_TIME";
	public static final String TIME_OFF_TYPE = "TIME_OFF_TYPE"; 
	public static final String VIEW_REQUEST = "VIEW_REQUEST"; 
	public static final String APPROVED_CHOICE = "APPROVED_CHOICE"; 
	public static final String WAITLISTED_CHOICE = "WAITLISTED_CHOICE"; 
	public static final String CHOICE = "CHOICE";
	public static final String SUBMITTED_ON = "SUBMITTED_ON"; 
	public static final String STATUS = "STATUS";
	//Shift Swap
	public static final String SWAP_TYPE= "SWAP_TYPE";
	
	// SupplyItemResource Messages
	public static final String FLEX_MAKEUP = "FLEX_MAKEUP";
    	
    public static final String FLEX_MAKEUP_START_TIME = "FLEX_MAKEUP_START_TIME";
	public static final String FLEX_MAKEUP_END_TIME = "FLEX_MAKEUP_END_TIME";
	public static final String FLEX_MAKEUP_ACTIVITY = "FLEX_MAKEUP_ACTIVITY";
	
	public static final String SWAPTYPE_ONEWAY= "SWAPTYPE_ONEWAY";
	public static final String SWAPTYPE_TWOWAY= "SWAPTYPE_TWOWAY";
	public static final String SHIFTTYPE_SHIFT= "SHIFTTYPE_SHIFT";
	public static final String SHIFTTYPE_DAYOFF= "SHIFTTYPE_DAYOFF";
	public static final String SHIFT_START= "SHIFT_START";
	public static final String SHIFT_END= "SHIFT_END";
	public static final String SWAP_ITEM_TYPE = "SWAP_ITEM_TYPE";
	public static final String START_TIME= "START_TIME";
	public static final String END_TIME= "END_TIME";
	public static final String REQUEST_START_DATE = "REQUEST_START_DATE";
	public static final String REQUEST_END_DATE = "REQUEST_END_DATE";
	public static final String DURATION = "DURATION";
	public static final String ACTIVITY = "ACTIVITY";
	public static final String OVERTIME = "OVERTIME";
	/**
	 * Short generic keys such as YES, NO, TYPE and SHIFT share one namespace with every other
	 * value in the bundle. A new key must not reuse one of these strings unless it is meant to
	 * show the same text.
	 */
	public static final String YES = "YES";
	public static final String NO = "NO";
	
	
	//Timeoff
	public static final String TYPE = "TYPE";

	//Shift Change style 
	public static final String GAP     = "GAP";
	/**
	 * TIME_OFF is distinct from TIME_OFF_TYPE above, and SHIFT_SWAP is distinct from SWAP_TYPE and
	 * SWAP_ITEM_TYPE. Only the exact value selects the entry.
	 */
	public static final String TIME_OFF    = "TIME_OFF";
	public static final String FLEX_TIME   = "FLEX_TIME";
	public static final String SHIFT_SWAP  = "SHIFT_SWAP";
	public static final String SHIFT_BID   = "SHIFT_BID";
	
	//My Request
	public static final String CUSTOM_SHIFT = "CUSTOM_SHIFT";
	public static final String CUSTOM_SHIFT_TYPE = "CUSTOM_SHIFT_TYPE";
	/**
	 * The DELETE and CREATE variants are separate keys from CUSTOM_SHIFT_TYPE and CUSTOM_SHIFT, so
	 * each of the four resolves on its own.
	 */
	public static final String CUSTOM_SHIFT_TYPE_DELETE = "CUSTOM_SHIFT_TYPE_DELETE";
	public static final String CUSTOM_SHIFT_TYPE_CREATE = "CUSTOM_SHIFT_TYPE_CREATE";
	public static final String SHIFT = "SHIFT";
	public static final String EXTENSION_BEFORE = "EXTENSION_BEFORE";
	public static final String EXTENSION_AFTER = "EXTENSION_AFTER";
    /**
     * The fourteen STATUS_ keys from here to STATUS_WITHDRAW_NEGOTIATION are distinct from the
     * plain STATUS label above. STATUS_WITHDRAWN and the five STATUS_WITHDRAW_ keys are also
     * different strings, so a status value must be mapped to one exact key.
     */
    public static final String STATUS_PENDING = "STATUS_PENDING";
    public static final String STATUS_APPROVED = "STATUS_APPROVED";    
    public static final String STATUS_DENIED= "STATUS_DENIED"; 
    public static final String STATUS_ESCALATED = "STATUS_ESCALATED";
    public static final String STATUS_NEGOTIATION = "STATUS_NEGOTIATION";
    public static final String STATUS_TENTATIVE = "STATUS_TENTATIVE";
    public static final String STATUS_WITHDRAWN = "STATUS_WITHDRAWN";
    public static final String STATUS_INVALID = "STATUS_INVALID";
    public static final String STATUS_WAITLIST = "STATUS_WAITLIST";
    public static final String STATUS_WITHDRAW_REQUEST = "STATUS_WITHDRAW_REQUEST";
    public static final String STATUS_WITHDRAW_REJECT = "STATUS_WITHDRAW_REJECT";
    public static final String STATUS_WITHDRAW_ACCEPT = "STATUS_WITHDRAW_ACCEPT";
    public static final String STATUS_WITHDRAW_CANCEL = "STATUS_WITHDRAW_CANCEL";
    public static final String STATUS_WITHDRAW_NEGOTIATION = "STATUS_WITHDRAW_NEGOTIATION";
   
    
    
    // FILING_RULE_SETTINGS
    public static final String OBJECT_FILING_RULE = "OBJECT_FILING_RULE";
    /**
     * Singular and plural forms are separate keys, for example OBJECT_FILING_RULE and
     * OBJECT_FILING_RULE_PLURAL. Code that shows a count has to choose between them itself.
     */
    public static final String OBJECT_FILING_RULE_PLURAL = "OBJECT_FILING_RULE_PLURAL";
    public static final String OBJECT_AUTOPROCESSING_RULE = "OBJECT_AUTOPROCESSING_RULE";
    public static final String OBJECT_AUTOPROCESSING_RULE_PLURAL = "OBJECT_AUTOPROCESSING_RULE_PLURAL";
    public static final String LAST_MODIFIED = "LAST_MODIFIED";
    public static final String COMMENTS = "COMMENTS";
    
    
    
    //Time Off Accrual
    public static final String TO_ACCRUAL_INVALID_DATA = "TO_ACCRUAL_INVALID_DATA";
    public static final String TO_ACCRUAL_NOT_ENABLED = "TO_ACCRUAL_NOT_ENABLED";
    public static final String TO_ACCRUAL_EMP_TO_ACCRUED_NA = "TO_ACCRUAL_EMP_TO_ACCRUED_NA";
    public static final String TO_ACCRUAL_SCHED_NA = "TO_ACCRUAL_SCHED_NA";
    public static final String TO_ACCRUAL_ACTIVITY_TO_BAL_NA = "TO_ACCRUAL_ACTIVITY_TO_BAL_NA";
    public static final String TO_ACCRUAL_EMP_TO_ACCRUAL_RATE_NA = "TO_ACCRUAL_EMP_TO_ACCRUAL_RATE_NA";
    /**
     * TO_ACCRUAL_UNKNOWN_ERROR is the one accrual key in this group that names no specific missing
     * or invalid item, unlike the five keys above it.
     */
    public static final String TO_ACCRUAL_UNKNOWN_ERROR = "TO_ACCRUAL_UNKNOWN_ERROR";
    
    // CRS Messages
    public static final String CS_SHIFT_MAX_DURATION_ORG_DAY = "CS_SHIFT_MAX_DURATION_ORG_DAY";
    /**
     * The CS_SHIFT_ duration keys are separate from PSS_SHIFT_MAX_DURATION_ORG_DAY and the
     * FLEX_REQ_ shift-duration keys. A change to one family's message leaves the others untouched.
     */
    public static final String CS_SHIFT_MIN_DURATION_ORG_DAY = "CS_SHIFT_MIN_DURATION_ORG_DAY";
    public static final String CS_SHIFT_MIN_DURATION = "CS_SHIFT_MIN_DURATION";
    
    //Queue Management
    public static final String QUEUE_NAME = "QUEUE_NAME";

    //Queue Management
    public static final String TimePeriodFromToData = "TimePeriodFromToData";
    /**
     * This name and value use mixed case, as TimePeriodFromToData does, so a lookup must use
     * OperatorAnd exactly and not OPERATOR_AND.
     */
    public static final String OperatorAnd = "OperatorAnd";
    
    //CSR_SUBTYPE_LABELS
    public static final String CSR_SUBTYPE_NEW_REG_SHIFT = "CSR_SUBTYPE_NEW_REG_SHIFT";
    public static final String CSR_SUBTYPE_NEW_OT_SHIFT = "CSR_SUBTYPE_NEW_OT_SHIFT";
    public static final String CSR_SUBTYPE_REG_SHIFT_CHANGE = "CSR_SUBTYPE_REG_SHIFT_CHANGE";
    public static final String CSR_SUBTYPE_OT_SHIFT_CHANGE = "CSR_SUBTYPE_OT_SHIFT_CHANGE";
    /**
     * REQUEST_TYPE_LABEL sits in the same group as the four CSR_SUBTYPE_ keys but is a separate
     * key of its own.
     */
    public static final String REQUEST_TYPE_LABEL = "REQUEST_TYPE_LABEL";
    public static final String UNABLE_TO_GET_LICENSE = "UNABLE_TO_GET_LICENSE";
    
    // flex request rule displays
	public static final String FLEX_REQ_DUPLICATE_MAKEUP_DATE = "FLEX_REQ_DUPLICATE_MAKEUP_DATE";
	public static final String FLEX_REQ_NOT_FLEX_MAKEUP_FOR_OT = "FLEX_REQ_NOT_FLEX_MAKEUP_FOR_OT";
	/**
	 * The value is the key text COMMA_DELIMITER, not a comma character, so joining text with this
	 * constant directly inserts the key name.
	 */
	public static final String	COMMA_DELIMITER = "COMMA_DELIMITER";
	public static final String FLEX_REQ_SHIFT_ASSIGNMENT_CHANGED = "FLEX_REQ_SHIFT_ASSIGNMENT_CHANGED";
	public static final String FLEX_REQ_PUB_SCHEDULE_CHANGED ="FLEX_REQ_PUB_SCHEDULE_CHANGED";
	
	
	public static final String FLEX_REQ_MAKEUP_HOURS_DO_NOT_MATCH_ACCOUNTED_HOURS = "FLEX_REQ_MAKEUP_HOURS_DO_NOT_MATCH_ACCOUNTED_HOURS";
	public static final String FLEX_REQ_MAKEUP_TIME_OVERLAP_CALENDAR_EVENT = "FLEX_REQ_MAKEUP_TIME_OVERLAP_CALENDAR_EVENT";
	public static final String FLEX_REQ_CHOICE_MAX_DURATION = "FLEX_REQ_CHOICE_MAX_DURATION";
	public static final String FLEX_REQ_CHOICE_MIN_DURATION = "FLEX_REQ_CHOICE_MIN_DURATION";
	public static final String FLEX_REQ_ALREADY_EXPIRED = "FLEX_REQ_ALREADY_EXPIRED";
	public static final String FLEX_REQ_CONTAINED_IN_CALEVT ="FLEX_REQ_CONTAINED_IN_CALEVT";
	public static final String PHRASE_MINUTESINADV = "PHRASE_MINUTESINADV";	
	public static final String FLEX_REQ_MAX_FLEX_TIME_PER_PERIOD = "FLEX_REQ_MAX_FLEX_TIME_PER_PERIOD";
	public static final String FLEX_REQ_MAKEUP_NUMBER_OVER_MAX = "FLEX_REQ_MAKEUP_NUMBER_OVER_MAX";
	/**
	 * FT_FAILED_FILING_RULE and TO_FAILED_FILING_RULE differ only in their prefix, so they are
	 * separate entries with separate text.
	 */
	public static final String FT_FAILED_FILING_RULE = "FT_FAILED_FILING_RULE";
	public static final String FLEX_REQ_ASAP_MAKEUP_NOT_IN_DURATION = "FLEX_REQ_ASAP_MAKEUP_NOT_IN_DURATION";
	public static final String FLEX_REQ_ASAP_AVAILABLE_BLOCK_IN_DURATION = "FLEX_REQ_ASAP_AVAILABLE_BLOCK_IN_DURATION";
	public static final String FLEX_REQ_TIME_OFF_MUST_BE_WITHIN_SHIFTS = "FLEX_REQ_TIME_OFF_MUST_BE_WITHIN_SHIFTS";
	public static final String FLEX_REQ_MAKE_UP_MUST_BE_WITHIN_HOO = "FLEX_REQ_MAKE_UP_MUST_BE_WITHIN_HOO";
	public static final String FLEX_REQ_TIME_OFF_CANNOT_OVERLAP_UNAVAILABILOTY_TIMEOFF_UNPAID_EVENT = "FLEX_REQ_TIME_OFF_CANNOT_OVERLAP_UNAVAILABILOTY_TIMEOFF_UNPAID_EVENT";
    public static final String FLEX_REQ_MAKEUP_BEFORE_SHIFT_VIOLATES_ORG_SETTINGS = "FLEX_REQ_MAKEUP_BEFORE_SHIFT_VIOLATES_ORG_SETTINGS";
    public static final String FLEX_REQ_MAKEUP_AFTER_SHIFT_VIOLATES_ORG_SETTINGS = "FLEX_REQ_MAKEUP_AFTER_SHIFT_VIOLATES_ORG_SETTINGS";
    public static final String FLEX_REQ_MAKEUP_TIME_OVERLAP_MAKEUP_TIME ="FLEX_REQ_MAKEUP_TIME_OVERLAP_MAKEUP_TIME";
    public static final String FLEX_REQ_MAKEUP_TIME_OVERLAP_SHIFT_ASSIGNMENT = "FLEX_REQ_MAKEUP_TIME_OVERLAP_SHIFT_ASSIGNMENT";
    public static final String FLEX_REQ_MAX_SHIFT_DURATION_EXCEED_ORG_DAY = "FLEX_REQ_MAX_SHIFT_DURATION_EXCEED_ORG_DAY";
    /**
     * This key and FLEX_REQ_MAX_SHIFT_DURATION_EXCEED_ORG_DAY above are two separate limits
     * messages, and each needs its own bundle entry.
     */
    public static final String FLEX_REQ_MAX_SHIFT_DURATION_EXCEED_24HRS = "FLEX_REQ_MAX_SHIFT_DURATION_EXCEED_24HRS";
    
    // defensive validation messages
    public static final String TIMEOFFINTERVALALLOCATIONSEGMENT_TOCHOICE_INVALID ="TIMEOFFINTERVALALLOCATIONSEGMENT_TOCHOICE_INVALID";
    public static final String TIMEOFFINTERVALALLOCATIONSEGMENT_TOREQUEST_INVALID ="TIMEOFFINTERVALALLOCATIONSEGMENT_TOREQUEST_INVALID";
	public static final String TIMEOFFINTERVALALLOCATIONSEGMENT_SCHEDULES_PARTLY_PUBLISHED ="TIMEOFFINTERVALALLOCATIONSEGMENT_SCHEDULES_PARTLY_PUBLISHED";
	/**
	 * Unlike the keys around it, this value has no SEGMENT in its name, so a filter on
	 * TIMEOFFINTERVALALLOCATIONSEGMENT_ leaves it out.
	 */
	public static final String TIMEOFFINTERVALALLOCATION_NOT_ENOUGH_AVAILABLE_HOURS = "TIMEOFFINTERVALALLOCATION_NOT_ENOUGH_AVAILABLE_HOURS";
	public static final String TIMEOFFINTERVALALLOCATIONSEGMENT_CHOICE_SCHEDULES_PARTLY_PUBLISHED = "TIMEOFFINTERVALALLOCATIONSEGMENT_CHOICE_SCHEDULES_PARTLY_PUBLISHED";
	public static final String TIMEOFFINTERVALALLOCATIONSEGMENT_NO_REFERENCE_SCHEDULE = "TIMEOFFINTERVALALLOCATIONSEGMENT_NO_REFERENCE_SCHEDULE";
	
	//TO Bid validations
	public static final String TIMEOFF_BID_TOCHOICE_SHOULD_BE_INCREMENTS_OF_WEEKS = "TIMEOFF_BID_TOCHOICE_SHOULD_BE_INCREMENTS_OF_WEEKS";
	public static final String TIMEOFF_BID_TOCHOICE_VIOLATE_MIN_PERIOD_VALUE = "TIMEOFF_BID_TOCHOICE_VIOLATE_MIN_PERIOD_VALUE";
	public static final String TIMEOFF_BID_TOCHOICE_VIOLATE_MAX_PERIOD_VALUE = "TIMEOFF_BID_TOCHOICE_VIOLATE_MAX_PERIOD_VALUE";
	public static final String TIMEOFF_BID_VALIDATION_SUBMITTED_DATE_MSG = "TIMEOFF_BID_VALIDATION_SUBMITTED_DATE_MSG";
	public static final String TIMEOFF_BID_VALIDATION_MAXIMUM_APPROVAL_PER_EMPLOYEE =  "TIMEOFF_BID_VALIDATION_MAXIMUM_APPROVAL_PER_EMPLOYEE";
	/**
	 * These TIMEOFF_BID_ keys are a separate family from the TO_ choice keys above.
	 * TIMEOFF_BID_VALIDATION_TOCHOICE_OVERLAP_APPROVED_REQUESTS does not share an entry with any
	 * TO_CHOICE_OVERLAPS_ key.
	 */
	public static final String TIMEOFF_BID_VALIDATION_TOCHOICE_OVERLAP_APPROVED_REQUESTS = "TIMEOFF_BID_VALIDATION_TOCHOICE_OVERLAP_APPROVED_REQUESTS";
	
	//TO bid messages
	public static final String PERIOD_WEEKS = "PERIOD_WEEKS";
	public static final String PERIOD_DAYS = "PERIOD_DAYS";
	public static final String PERIOD_WEEK = "PERIOD_WEEK";
	/**
	 * Singular and plural period words are separate keys: PERIOD_WEEK and PERIOD_WEEKS, PERIOD_DAY
	 * and PERIOD_DAYS. Code showing a count of 1 versus 2 must choose between them itself.
	 */
	public static final String PERIOD_DAY = "PERIOD_DAY";
	
	//ORG RM filing rule sentence
	public static final String ORG_RM_FILING_RULE_TIMEOFF_BEFORE_MAKEUP = "ORG_RM_FILING_RULE_TIMEOFF_BEFORE_MAKEUP";
	public static final String ORG_RM_FILING_RULE_TIMEOFF_AFTER_MAKEUP = "ORG_RM_FILING_RULE_TIMEOFF_AFTER_MAKEUP";
	public static final String ORG_RM_FILING_RULE_REG_NEW_SHIFT = "ORG_RM_FILING_RULE_REG_NEW_SHIFT";
	public static final String ORG_RM_FILING_RULE_REG_SHIFT_CHANGE = "ORG_RM_FILING_RULE_REG_SHIFT_CHANGE";
	public static final String ORG_RM_FILING_RULE_OT_NEW_SHIFT = "ORG_RM_FILING_RULE_OT_NEW_SHIFT";
	public static final String ORG_RM_FILING_RULE_OT_SHIFT_CHANGE = "ORG_RM_FILING_RULE_OT_SHIFT_CHANGE";
	public static final String ORG_RM_FILING_RULE_LIST_FOR_DAYS_LABEL = "ORG_RM_FILING_RULE_LIST_FOR_DAYS_LABEL";
	public static final String ORG_RM_FILING_RULE_FROM_TO_DATE = "ORG_RM_FILING_RULE_FROM_TO_DATE";
	public static final String ORG_RM_FILING_RULE_SB_ON_BEFORE_AFTER = "ORG_RM_FILING_RULE_SB_ON_BEFORE_AFTER";
	public static final String ORG_RM_FILING_RULE_LIST_ADVANCE_LABEL = "ORG_RM_FILING_RULE_LIST_ADVANCE_LABEL";
	public static final String ORG_RM_FILING_RULE_IN_ADVANCE = "ORG_RM_FILING_RULE_IN_ADVANCE";
	public static final String ORG_RM_FILING_RULE_IN_PAST = "ORG_RM_FILING_RULE_IN_PAST";
	public static final String ORG_RM_FILING_RULE_LIST_ALL_REQUESTS_LABEL = "ORG_RM_FILING_RULE_LIST_ALL_REQUESTS_LABEL";
	public static final String ORG_RM_FILING_RULE_LIST_FROM_DATE_LABEL = "ORG_RM_FILING_RULE_LIST_FROM_DATE_LABEL";
	public static final String ORG_RM_FILING_RULE_LIST_TO_DATE_LABEL = "ORG_RM_FILING_RULE_LIST_TO_DATE_LABEL";
	public static final String ORG_RM_SETTINGS_TO_WORKING_LABEL = "ORG_RM_SETTINGS_TO_WORKING_LABEL";
	public static final String ORG_RM_FILING_RULE_BEFORE = "ORG_RM_FILING_RULE_BEFORE";
	public static final String ORG_RM_FILING_RULE_AFTER = "ORG_RM_FILING_RULE_AFTER";
	public static final String ORG_RM_FILING_RULE_DAYS = "ORG_RM_FILING_RULE_DAYS";
	public static final String ORG_RM_FILING_RULE_HOURS = "ORG_RM_FILING_RULE_HOURS";
	/**
	 * The unit keys DAYS, HOURS and MINUTES here belong to the ORG_RM_FILING_RULE_ family and are
	 * separate from the PHRASE_ in-advance keys, even though both describe time in advance.
	 */
	public static final String ORG_RM_FILING_RULE_MINUTES = "ORG_RM_FILING_RULE_MINUTES";
	
	// Skill-based validations
	public static final String VALIDATION_SS_MAX_HOURS_AFTER_SWAP_PER_DAY = "VALIDATION_SS_MAX_HOURS_AFTER_SWAP_PER_DAY";
    /**
     * The ALTERNATE variant is a separate key from VALIDATION_SS_MAX_HOURS_AFTER_SWAP_PER_DAY, so
     * the two messages can differ.
     */
    public static final String VALIDATION_SS_ALTERNATE_MAX_HOURS_AFTER_SWAP_PER_DAY = "VALIDATION_SS_ALTERNATE_MAX_HOURS_AFTER_SWAP_PER_DAY";
	
    public static final String TIMEOFF_TOCHOICE_MUST_NOT_SAVE_DURING_BID_TIME = "TIMEOFF_TOCHOICE_MUST_NOT_SAVE_DURING_BID_TIME";
	
	public static final String CANNOT_SWAP_WITH_EMPLOYEE = "CANNOT_SWAP_WITH_EMPLOYEE";
   
    /**
     * Like the other keys in this interface, the value repeats the constant name in full, so the
     * bundle entry must match this long string exactly.
     */
    public static final String CANNOT_APPROVE_CS_SHIFT_EVENT_NOT_FALL_WITHIN_SHIFT_ASSIGNMENT = "CANNOT_APPROVE_CS_SHIFT_EVENT_NOT_FALL_WITHIN_SHIFT_ASSIGNMENT";

}
