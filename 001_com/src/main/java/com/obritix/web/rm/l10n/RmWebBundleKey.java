/*
 * Declares string constants whose values are identical to their own field names, so request
 * management code can name message entries through identifiers the compiler checks instead of
 * loose literals. Because the interface extends WFOWebBundleKey, any class that implements or
 * references RmWebBundleKey reaches the inherited keys and these ones through the same type. There
 * are no methods and no mutable state. Every field is a compile-time constant, so javac copies its
 * value into each class that uses it, and a changed value only takes effect once those classes are
 * recompiled.
 */
package com.obritix.web.rm.l10n;

import com.fenlevo.web.core.l10n.WFOWebBundleKey;

/**
 * Message bundle key constants for the request management pages, covering
 * request forms, swap board postings, time off pools and choices.
 */
public interface RmWebBundleKey extends WFOWebBundleKey{

	/**
	 * Interface fields are implicitly public, static and final, so the explicit modifiers change
	 * nothing. Each key string equals its constant name character for character. For example, the
	 * entry this key selects must be stored under exactly "REMOVE_FROM_AUCTION", and case matters.
	 */
	public static final java.lang.String REMOVE_FROM_AUCTION = "REMOVE_FROM_AUCTION";

	public static final java.lang.String VIEW_BIDDING_OPTIONS = "VIEW_BIDDING_OPTIONS";

	public static final java.lang.String NOT_ADDED_TO_AUCTIONS = "NOT_ADDED_TO_AUCTIONS";

	/**
	 * If a constant here shares a name with one declared in WFOWebBundleKey, this declaration
	 * hides the inherited one for code that qualifies through RmWebBundleKey. Adding a key
	 * therefore needs a check against the parent interface.
	 */
	public static final java.lang.String AUCTION_HAS_EXPIRED = "AUCTION_HAS_EXPIRED";

	public static final java.lang.String WITHDRAW_APPROVED = "WITHDRAW_APPROVED";

	public static final java.lang.String SHIFTBID_REQUEST = "SHIFTBID_REQUEST";

	public static final java.lang.String STATUS_SCHEDULED = "STATUS_SCHEDULED";

	/**
	 * The value copies the constant name exactly as spelled, including "SUMMITTED". Any bundle
	 * entry or other code that builds this key as a literal must use the same spelling, or the two
	 * will not match.
	 */
	public static final java.lang.String STATUS_BID_SUMMITTED = "STATUS_BID_SUMMITTED";

	public static final java.lang.String OPEN_AUCTION = "OPEN_AUCTION";

	public static final java.lang.String CLOSE_AUCTION = "CLOSE_AUCTION";

	/**
	 * CLOSE_AUCTION and its two BONUS variants are three separate keys. The shared prefix forms no
	 * lookup hierarchy, so each one needs its own entry.
	 */
	public static final java.lang.String CLOSE_AUCTION_WITH_BONUS_ASSIGNED = "CLOSE_AUCTION_WITH_BONUS_ASSIGNED";

	public static final java.lang.String CLOSE_AUCTION_WITHOUT_BONUS_ASSIGNED = "CLOSE_AUCTION_WITHOUT_BONUS_ASSIGNED";

	public static final java.lang.String AUCTION_IS_CLOSED = "AUCTION_IS_CLOSED";

	public static final java.lang.String GROUP_ACTION_WARNING = "GROUP_ACTION_WARNING";

	/**
	 * WO, W and TNTV/TENTV are kept exactly as they appear in the names. Both TENTV and TNTV
	 * spellings occur, and each key only matches a bundle entry spelled the same way.
	 */
	public static final java.lang.String APPROVE_ALL_WO_VIOLATIONS = "APPROVE_ALL_WO_VIOLATIONS";

	public static final java.lang.String TENTV_APPROVE_ALL_WO_VIOLATIONS = "TENTV_APPROVE_ALL_WO_VIOLATIONS";

	public static final java.lang.String DENY_ANY_W_VIOLATIONS = "DENY_ANY_W_VIOLATIONS";

	public static final java.lang.String CONFIRM_ALL_TNTV_APPROVALS = "CONFIRM_ALL_TNTV_APPROVALS";

	public static final java.lang.String REMOVE_ALL_TNTV_APPROVALS = "REMOVE_ALL_TNTV_APPROVALS";

	public static final java.lang.String APPROVE_TO_CHOICE_WO_VIOLATIONS_ACTION = "APPROVE_TO_CHOICE_WO_VIOLATIONS_ACTION";

	/**
	 * The page title keys come in FORM and DETAILS pairs for each request kind. Adding a new
	 * request kind means adding both constants and both bundle entries if both pages need a title.
	 */
	public static final java.lang.String TIMEOFF_REQUEST_FORM_PAGETITLE = "TIMEOFF_REQUEST_FORM_PAGETITLE";

	public static final java.lang.String TIMEOFF_REQUEST_DETAILS_PAGETITLE = "TIMEOFF_REQUEST_DETAILS_PAGETITLE";

	public static final java.lang.String FLEXTIME_REQUEST_FORM_PAGETITLE = "FLEXTIME_REQUEST_FORM_PAGETITLE";

	public static final java.lang.String FLEXTIME_REQUEST_DETAILS_PAGETITLE = "FLEXTIME_REQUEST_DETAILS_PAGETITLE";

	public static final java.lang.String SHIFTSWAP_REQUEST_FORM_PAGETITLE = "SHIFTSWAP_REQUEST_FORM_PAGETITLE";

	public static final java.lang.String SHIFTSWAP_REQUEST_DETAILS_PAGETITLE = "SHIFTSWAP_REQUEST_DETAILS_PAGETITLE";

	public static final java.lang.String CUSTSHIFT_REQUEST_FORM_PAGETITLE = "CUSTSHIFT_REQUEST_FORM_PAGETITLE";

	public static final java.lang.String CUSTSHIFT_REQUEST_DETAILS_PAGETITLE = "CUSTSHIFT_REQUEST_DETAILS_PAGETITLE";

	/**
	 * The MYSCHEDULE keys use a "_PAGETITLE" suffix with no underscore between PAGE and TITLE. The
	 * RM_ORG keys further down use "_PAGE_TITLE" instead, and lookups must follow whichever form a
	 * key uses.
	 */
	public static final java.lang.String MYSCHEDULE_TIMEOFFCAL_PAGETITLE = "MYSCHEDULE_TIMEOFFCAL_PAGETITLE";

	public static final java.lang.String MYSCHEDULE_REQUESTS_PAGETITLE = "MYSCHEDULE_REQUESTS_PAGETITLE";

	public static final java.lang.String MYSCHEDULE_SWAPBOARD_PAGETITLE = "MYSCHEDULE_SWAPBOARD_PAGETITLE";

	public static final java.lang.String MYSCHEDULE_BID_PAGETITLE = "MYSCHEDULE_BID_PAGETITLE";

	public static final java.lang.String MYSCHEDULE_POLICIES_PAGETITLE = "MYSCHEDULE_POLICIES_PAGETITLE";

	public static final java.lang.String REQUEST_FILTER_CONFIG_PAGETITLE = "REQUEST_FILTER_CONFIG_PAGETITLE";

	/**
	 * The save and delete error keys are separate constants. A page that reports both failures
	 * needs an entry for each, because neither value is derived from the other.
	 */
	public static final java.lang.String REQUEST_FILTER_SAVE_ERROR_MSG = "REQUEST_FILTER_SAVE_ERROR_MSG";

	public static final java.lang.String REQUEST_FILTER_DELETE_ERROR_MSG = "REQUEST_FILTER_DELETE_ERROR_MSG";

	public static final java.lang.String REQUEST_FILTER_ALL_ACTIVE = "REQUEST_FILTER_ALL_ACTIVE";

	public static final java.lang.String REQUEST_SUMMARY = "REQUEST_SUMMARY";

	public static final java.lang.String REQUEST_STATUS_CHANGE_PAGETITLE = "REQUEST_STATUS_CHANGE_PAGETITLE";

	public static final java.lang.String REQUEST_STATUS_CHANGE_ACTION = "REQUEST_STATUS_CHANGE_ACTION";

	/**
	 * REQUEST_SUMMARY_TABLE and REQUEST_SUMMARY (above) are distinct strings. Nothing ties them
	 * together beyond the shared prefix, so renaming one does not affect the other.
	 */
	public static final java.lang.String REQUEST_SUMMARY_TABLE = "REQUEST_SUMMARY_TABLE";

	public static final java.lang.String SHIFT_DETAILS_TABLE_NONEDITABLE = "SHIFT_DETAILS_TABLE_NONEDITABLE";

	public static final java.lang.String EXTENSION_DETAILS_TABLE = "EXTENSION_DETAILS_TABLE";

	public static final java.lang.String EXTENSION_DETAILS = "EXTENSION_DETAILS";

	public static final java.lang.String AUDIT_TRAIL_TABLE = "AUDIT_TRAIL_TABLE";

	public static final java.lang.String TIMEOFF_AGENTS_INFO_PAGETITLE = "TIMEOFF_AGENTS_INFO_PAGETITLE";

	public static final java.lang.String TIMEOFF_AGENTS = "TIMEOFF_AGENTS";

	public static final java.lang.String TIMEOFF_HOURS_PENDING = "TIMEOFF_HOURS_PENDING";

	public static final java.lang.String TIMEOFF_SCHEDULED_TO = "TIMEOFF_SCHEDULED_TO";

	/**
	 * The workflow and enablement messages are keyed per request kind: time off, flex time and
	 * shift swap each have their own constant rather than one shared key with a parameter.
	 */
	public static final java.lang.String TIMEOFF_WORKFLOW_NOT_ACTIVE = "TIMEOFF_WORKFLOW_NOT_ACTIVE";

	public static final java.lang.String FLEXTIME_WORKFLOW_NOT_ACTIVE = "FLEXTIME_WORKFLOW_NOT_ACTIVE";

	public static final java.lang.String SHIFT_SWAP_NOT_ENABLED = "SHIFT_SWAP_NOT_ENABLED";

	public static final java.lang.String SHIFT_SWAP_CANNOT_WITHDRAW_APPROVED = "SHIFT_SWAP_CANNOT_WITHDRAW_APPROVED";

	public static final java.lang.String REQUEST_TYPE_LABEL = "REQUEST_TYPE_LABEL";

	/**
	 * REQUEST_TYPE_ALL and REQUEST_TYPE_NO_FILTER (further down) are different keys with different
	 * values. Code that compares a selected key against one of them will not match the other.
	 */
	public static final java.lang.String REQUEST_TYPE_ALL = "REQUEST_TYPE_ALL";

	public static final java.lang.String REQUEST_TYPE_TIME_OFF = "REQUEST_TYPE_TIME_OFF";

	public static final java.lang.String REQUEST_TYPE_FLEX_TIME = "REQUEST_TYPE_FLEX_TIME";

	/**
	 * The _ALL and _ACTIVITY suffixed keys for time off and flex time are independent of the base
	 * REQUEST_TYPE_TIME_OFF and REQUEST_TYPE_FLEX_TIME keys. No code here builds one from another
	 * by appending a suffix.
	 */
	public static final java.lang.String REQUEST_TYPE_TIME_OFF_ALL = "REQUEST_TYPE_TIME_OFF_ALL";

	public static final java.lang.String REQUEST_TYPE_FLEX_TIME_ALL = "REQUEST_TYPE_FLEX_TIME_ALL";

	public static final java.lang.String REQUEST_TYPE_TIME_OFF_ACTIVITY = "REQUEST_TYPE_TIME_OFF_ACTIVITY";

	public static final java.lang.String REQUEST_TYPE_FLEX_TIME_ACTIVITY = "REQUEST_TYPE_FLEX_TIME_ACTIVITY";

	public static final java.lang.String REQUEST_TYPE_SHIFT_SWAP = "REQUEST_TYPE_SHIFT_SWAP";

	public static final java.lang.String REQUEST_TYPE_SHIFT_BIDDING = "REQUEST_TYPE_SHIFT_BIDDING";

	public static final java.lang.String REQUEST_TYPE_TIME_OFF_WITHDRAW = "REQUEST_TYPE_TIME_OFF_WITHDRAW";

	public static final java.lang.String REQUEST_TYPE_SHIFT_SWAP_WITHDRAW = "REQUEST_TYPE_SHIFT_SWAP_WITHDRAW";

	public static final java.lang.String REQUEST_TYPE_CUSTOM_SHIFT = "REQUEST_TYPE_CUSTOM_SHIFT";

	public static final java.lang.String REQUEST_TYPE_NO_FILTER = "REQUEST_TYPE_NO_FILTER";

	/**
	 * VTO is kept exactly as it stands. Like every REQUEST_TYPE key in this block, its value
	 * matches its name, so an entry keyed "REQUEST_TYPE_VTO" is the one it resolves to.
	 */
	public static final java.lang.String REQUEST_TYPE_VTO = "REQUEST_TYPE_VTO";

	public static final java.lang.String CREATE_NEW_POSTING = "CREATE_NEW_POSTING";

	public static final java.lang.String CREATE_NEW_REQUEST = "CREATE_NEW_REQUEST";

	/**
	 * CREATE_NEW_REQUEST_FROM_POSTING begins with the full text of CREATE_NEW_REQUEST. Any code
	 * that matches keys by prefix rather than by equality would treat the two as related.
	 */
	public static final java.lang.String CREATE_NEW_REQUEST_FROM_POSTING = "CREATE_NEW_REQUEST_FROM_POSTING";

	public static final java.lang.String EDIT_REQUEST = "EDIT_REQUEST";

	public static final java.lang.String EMPLOYEE_NAME_LABEL = "EMPLOYEE_NAME_LABEL";

	public static final java.lang.String REQUEST_LABEL_INTERVAL_COUNT = "REQUEST_LABEL_INTERVAL_COUNT";

	public static final java.lang.String TO_REQUEST_POPUP_MAIN_TABLE_SUMMARY = "TO_REQUEST_POPUP_MAIN_TABLE_SUMMARY";

	public static final java.lang.String TO_REQUEST_POPUP_CHOICES_TABLE_SUMMARY = "TO_REQUEST_POPUP_CHOICES_TABLE_SUMMARY";

	/**
	 * The TO_ and FT_ prefixes are used as they stand. The popup table summary keys exist
	 * separately for the main and choices tables, and only the choices table has both a TO_ and an
	 * FT_ form.
	 */
	public static final java.lang.String FT_REQUEST_POPUP_CHOICES_TABLE_SUMMARY = "FT_REQUEST_POPUP_CHOICES_TABLE_SUMMARY";

	public static final java.lang.String ADD_TO_WAITLIST_ACTION = "ADD_TO_WAITLIST_ACTION";

	/**
	 * MAN is kept as it appears in the name. This waitlist action key is a different string from
	 * ADD_TO_WAITLIST_ACTION above, so each needs its own entry.
	 */
	public static final java.lang.String ADD_TO_MAN_WAITLIST_ACTION = "ADD_TO_MAN_WAITLIST_ACTION";

	public static final java.lang.String WAITLIST_REQUEST_START_DATE = "WAITLIST_REQUEST_START_DATE";

	public static final java.lang.String WAITLIST_REQUEST_END_DATE = "WAITLIST_REQUEST_END_DATE";

	public static final java.lang.String SWAPBOARD_VIEW_ALL_POSTINGS = "SWAPBOARD_VIEW_ALL_POSTINGS";

	public static final java.lang.String SWAPBOARD_VIEW_MY_POSTINGS = "SWAPBOARD_VIEW_MY_POSTINGS";

	/**
	 * CAMP and ORG are kept as they appear. The two SWAPBOARD_VIEW_POSTING_BY keys differ only in
	 * that final token.
	 */
	public static final java.lang.String SWAPBOARD_VIEW_POSTING_BY_CAMP = "SWAPBOARD_VIEW_POSTING_BY_CAMP";

	public static final java.lang.String SWAPBOARD_VIEW_POSTING_BY_ORG = "SWAPBOARD_VIEW_POSTING_BY_ORG";

	public static final java.lang.String SWAPBOARD_SHOW_ONLY_FULL_POSTINGS = "SWAPBOARD_SHOW_ONLY_FULL_POSTINGS";

	public static final java.lang.String SWAPBOARD_POSTING_FORM_PAGETITLE = "SWAPBOARD_POSTING_FORM_PAGETITLE";

	public static final java.lang.String SWAPBOARD_POSTING_ENTRY = "SWAPBOARD_POSTING_ENTRY";

	public static final java.lang.String SWAPBOARD_POSTING_UPDATE = "SWAPBOARD_POSTING_UPDATE";

	/**
	 * The posting sentence keys (plain, expiration, partial, new partial and the two pickup forms)
	 * are all separate constants. Whatever text each entry holds is supplied by the bundle, not
	 * assembled from these values.
	 */
	public static final java.lang.String SWAPBOARD_POSTING_SENTENCE = "SWAPBOARD_POSTING_SENTENCE";

	public static final java.lang.String SWAPBOARD_POSTING_EXPIRATION_SENTENCE = "SWAPBOARD_POSTING_EXPIRATION_SENTENCE";

	public static final java.lang.String SWAPBOARD_POSTING_ALLOW_SUBMIT_TO_MGR = "SWAPBOARD_POSTING_ALLOW_SUBMIT_TO_MGR";

	public static final java.lang.String SWAPBOARD_POSTING_NEED_FEEDBACK_FROM_AGENT = "SWAPBOARD_POSTING_NEED_FEEDBACK_FROM_AGENT";

	public static final java.lang.String SWAPBOARD_POSTING_COMMENT = "SWAPBOARD_POSTING_COMMENT";

	public static final java.lang.String SWAPBOARD_POSTING_WITHDRAW_CONFIRMATION = "SWAPBOARD_POSTING_WITHDRAW_CONFIRMATION";

	public static final java.lang.String SWAPBOARD_PARTIAL_POSTING_SENTENCE = "SWAPBOARD_PARTIAL_POSTING_SENTENCE";

	public static final java.lang.String SWAPBOARD_NEW_PARTIAL_POSTING_SENTENCE = "SWAPBOARD_NEW_PARTIAL_POSTING_SENTENCE";

	public static final java.lang.String SWAPBOARD_PICKUP_ENTIRE_POSTING_SENTENCE = "SWAPBOARD_PICKUP_ENTIRE_POSTING_SENTENCE";

	public static final java.lang.String SWAPBOARD_PICKUP_PARTIAL_POSTING_SENTENCE = "SWAPBOARD_PICKUP_PARTIAL_POSTING_SENTENCE";

	/**
	 * The swap sentence keys encode direction (ONEWAY or TWOWAY), DAYOFF and PARTIAL as tokens in
	 * the name. Each combination is its own constant, and combinations with no constant have no
	 * key here.
	 */
	public static final java.lang.String SWAP_REQUEST_ONEWAY_SENTENCE = "SWAP_REQUEST_ONEWAY_SENTENCE";

	public static final java.lang.String SWAP_REQUEST_TWOWAY_SENTENCE = "SWAP_REQUEST_TWOWAY_SENTENCE";

	public static final java.lang.String SWAP_REQUEST_ONEWAY_DAYOFF_SENTENCE = "SWAP_REQUEST_ONEWAY_DAYOFF_SENTENCE";

	public static final java.lang.String SWAP_POSTING_TWOWAY_PARTIAL_SENTENCE = "SWAP_POSTING_TWOWAY_PARTIAL_SENTENCE";

	public static final java.lang.String SWAP_POSTING_ONEWAY_DAYOFF_PARTIAL_SENTENCE = "SWAP_POSTING_ONEWAY_DAYOFF_PARTIAL_SENTENCE";

	/**
	 * SWAP_POSTING_ONEWAY_DAYOFF_PARTIAL_SENTENCE and this SWAP_REQUEST form differ only in
	 * POSTING versus REQUEST, so the two must not be swapped when one of them is picked.
	 */
	public static final java.lang.String SWAP_REQUEST_ONEWAY_DAYOFF_PARTIAL_SENTENCE = "SWAP_REQUEST_ONEWAY_DAYOFF_PARTIAL_SENTENCE";

	public static final java.lang.String SWAP_OFFER_EXPIRE_SENTENCE = "SWAP_OFFER_EXPIRE_SENTENCE";

	public static final java.lang.String SWAP_REQUEST_EXPIRE_SENTENCE = "SWAP_REQUEST_EXPIRE_SENTENCE";

	public static final java.lang.String SWAP_REQUEST_ALLOW_SUBMIT_TO_MGR = "SWAP_REQUEST_ALLOW_SUBMIT_TO_MGR";

	public static final java.lang.String SWAP_REQUEST_ALLOW_FEEDBACK_FROM_AGENT = "SWAP_REQUEST_ALLOW_FEEDBACK_FROM_AGENT";

	public static final java.lang.String SWAP_REQUEST_NEGOTIATION_COMMENT = "SWAP_REQUEST_NEGOTIATION_COMMENT";

	public static final java.lang.String SWAP_REQUEST_NEGOTIATION_COMMENT_NONEDITABLE = "SWAP_REQUEST_NEGOTIATION_COMMENT_NONEDITABLE";

	/**
	 * The NONEDITABLE_WARNING key extends the NONEDITABLE key's name with one more token but is a
	 * separate value. Both need entries if both are displayed.
	 */
	public static final java.lang.String SWAP_REQUEST_NEGOTIATION_COMMENT_NONEDITABLE_WARNING = "SWAP_REQUEST_NEGOTIATION_COMMENT_NONEDITABLE_WARNING";

	public static final java.lang.String SWAP_REQUEST_SUBMIT_TO_MGR = "SWAP_REQUEST_SUBMIT_TO_MGR";

	public static final java.lang.String SWAP_REQUEST_SUBMIT_TO_MGR_COMMENT = "SWAP_REQUEST_SUBMIT_TO_MGR_COMMENT";

	/**
	 * SWAPTYPE and its ONEWAY and TWOWAY forms sit beside the SHIFTTYPE forms. The bare SHIFTTYPE
	 * key is declared later, near AGENT_NAME, rather than in this group.
	 */
	public static final java.lang.String SWAPTYPE = "SWAPTYPE";

	public static final java.lang.String SWAPTYPE_ONEWAY = "SWAPTYPE_ONEWAY";

	public static final java.lang.String SWAPTYPE_TWOWAY = "SWAPTYPE_TWOWAY";

	public static final java.lang.String SHIFTTYPE_SHIFT = "SHIFTTYPE_SHIFT";

	public static final java.lang.String SHIFTTYPE_DAYOFF = "SHIFTTYPE_DAYOFF";

	public static final java.lang.String SHIFT_DATE = "SHIFT_DATE";

	public static final java.lang.String POST_EXPIRES = "POST_EXPIRES";

	public static final java.lang.String PARTIAL_SHIFT = "PARTIAL_SHIFT";

	public static final java.lang.String ENTIRE_SHIFT = "ENTIRE_SHIFT";

	public static final java.lang.String SWAP_SENTENCE = "SWAP_SENTENCE";

	public static final java.lang.String PICKUP_SENTENCE = "PICKUP_SENTENCE";

	/**
	 * The table keys (shift details, before and after extension, alerts, swap summary) are
	 * separate from SHIFT_DETAILS_TABLE_NONEDITABLE and EXTENSION_DETAILS_TABLE, which are
	 * declared earlier under different names.
	 */
	public static final java.lang.String SHIFT_DETAILS_TABLE = "SHIFT_DETAILS_TABLE";

	public static final java.lang.String EXTENSION_BEFORE_SHIFT_TABLE = "EXTENSION_BEFORE_SHIFT_TABLE";

	public static final java.lang.String EXTENSION_AFTER_SHIFT_TABLE = "EXTENSION_AFTER_SHIFT_TABLE";

	public static final java.lang.String ALERTS_TABLE = "ALERTS_TABLE";

	public static final java.lang.String SWAP_TABLE_SUMMARY = "SWAP_TABLE_SUMMARY";

	public static final java.lang.String SHIFTTYPE = "SHIFTTYPE";

	public static final java.lang.String AGENT_NAME = "AGENT_NAME";

	public static final java.lang.String ERROR_FINDING_SHIFT = "ERROR_FINDING_SHIFT";

	/**
	 * PSS is kept as it appears. The error keys in this block are plain constants, and nothing
	 * here attaches parameters or formats values into them.
	 */
	public static final java.lang.String PSS_DIFF_SHIFT_ACTIVITIES = "PSS_DIFF_SHIFT_ACTIVITIES";

	public static final java.lang.String NO_SHIFT_ON_DATE = "NO_SHIFT_ON_DATE";

	public static final java.lang.String NO_DAYOFF_ON_DATE = "NO_DAYOFF_ON_DATE";

	public static final java.lang.String VIEW_YEAR_AT_A_GLANCE = "VIEW_YEAR_AT_A_GLANCE";

	public static final java.lang.String VIEW_TWO_MONTHS = "VIEW_TWO_MONTHS";

	public static final java.lang.String PARENT_ORG_VIEW = "PARENT_ORG_VIEW";

	public static final java.lang.String CURRENT_ORG_VIEW = "CURRENT_ORG_VIEW";

	/**
	 * TOPOOL is kept as written. The view keys (parent organization, current organization, TOPOOL
	 * and personal) are four independent strings.
	 */
	public static final java.lang.String MY_TOPOOL_VIEW = "MY_TOPOOL_VIEW";

	public static final java.lang.String PERSONAL_VIEW = "PERSONAL_VIEW";

	public static final java.lang.String HOURS_TYPE = "HOURS_TYPE";

	/**
	 * The RM_ORG time off pool keys and the ORG_RM failure keys put the two tokens in opposite
	 * order. Each value follows its own name, so an entry must use the order shown for that key.
	 */
	public static final java.lang.String RM_ORG_REQUEST_PROCESSING_TIMEOFFPOOLS_PAGE_TITLE = "RM_ORG_REQUEST_PROCESSING_TIMEOFFPOOLS_PAGE_TITLE";

	public static final java.lang.String TIME_OFF_POOL = "TIME_OFF_POOL";

	public static final java.lang.String TIME_OFF_POOL_NAME = "TIME_OFF_POOL_NAME";

	public static final java.lang.String TIME_OFF_POOL_DESCRIPTION = "TIME_OFF_POOL_DESCRIPTION";

	public static final java.lang.String TIME_OFF_POOL_MISSING_NAME = "TIME_OFF_POOL_MISSING_NAME";

	/**
	 * The missing name and duplicate name keys are distinct. Any validation that reports both
	 * conditions needs two separate entries.
	 */
	public static final java.lang.String TIME_OFF_POOL_DUPLICATE_NAME = "TIME_OFF_POOL_DUPLICATE_NAME";

	public static final java.lang.String NOT_AUTHORIZED_TO_CONFIG_SELECTED_POOL = "NOT_AUTHORIZED_TO_CONFIG_SELECTED_POOL";

	public static final java.lang.String NOT_AUTHORIZED_TO_VIEW_SELECTED_POOL = "NOT_AUTHORIZED_TO_VIEW_SELECTED_POOL";

	public static final java.lang.String ORGANIZATION_TITLE = "ORGANIZATION_TITLE";

	public static final java.lang.String TIME_OFF_POOL_TITLE = "TIME_OFF_POOL_TITLE";

	public static final java.lang.String TIME_OFF_POOLS_GRID = "TIME_OFF_POOLS_GRID";

	public static final java.lang.String ORG_RM_TIME_OFF_CREATE_FAILURE = "ORG_RM_TIME_OFF_CREATE_FAILURE";

	public static final java.lang.String ORG_RM_TIME_OFF_UPDATE_FAILURE = "ORG_RM_TIME_OFF_UPDATE_FAILURE";

	public static final java.lang.String ORG_RM_TIME_OFF_FIND_FAILURE = "ORG_RM_TIME_OFF_FIND_FAILURE";

	public static final java.lang.String ORG_RM_TIME_OFF_DELETE_FAILURE = "ORG_RM_TIME_OFF_DELETE_FAILURE";

	public static final java.lang.String RM_ORG_REQUEST_TIMEOFF_CALENDAR_PAGE_TITLE = "RM_ORG_REQUEST_TIMEOFF_CALENDAR_PAGE_TITLE";

	public static final java.lang.String RM_ORG_REQUEST_TIMEOFF_POOL_DETAILS_TITLE = "RM_ORG_REQUEST_TIMEOFF_POOL_DETAILS_TITLE";

	public static final java.lang.String TIMEOFF_CHOICES_ROUNDING_MSG = "TIMEOFF_CHOICES_ROUNDING_MSG";

	public static final java.lang.String TIMEOFF_CHOICES_ROUNDING_HOUR_MSG = "TIMEOFF_CHOICES_ROUNDING_HOUR_MSG";

	public static final java.lang.String TIMEOFF_CHOICES_ROUNDING_DAY_MSG = "TIMEOFF_CHOICES_ROUNDING_DAY_MSG";

	public static final java.lang.String TIMEOFF_CHOICES = "TIMEOFF_CHOICES";

	public static final java.lang.String TIMEOFF_CHOICES_GRID = "TIMEOFF_CHOICES_GRID";

	public static final java.lang.String FLEXTIME_CHOICES = "FLEXTIME_CHOICES";

	/**
	 * MF is kept as it appears. The choice error keys NONE, BLANK and SAMETIME share one prefix,
	 * while the duration error uses TIMEOFF_CHOICE_DURATION_ERROR, with ERROR at the end.
	 */
	public static final java.lang.String TIMEOFF_CHOICE_NUMBERED_MF = "TIMEOFF_CHOICE_NUMBERED_MF";

	public static final java.lang.String TIMEOFF_CHOICES_ALERTS = "TIMEOFF_CHOICES_ALERTS";

	public static final java.lang.String TIMEOFF_CHOICE_ERROR_NONE = "TIMEOFF_CHOICE_ERROR_NONE";

	public static final java.lang.String TIMEOFF_CHOICE_ERROR_BLANK = "TIMEOFF_CHOICE_ERROR_BLANK";

	public static final java.lang.String TIMEOFF_CHOICE_ERROR_SAMETIME = "TIMEOFF_CHOICE_ERROR_SAMETIME";

	public static final java.lang.String TIMEOFF_CHOICE_DURATION_ERROR = "TIMEOFF_CHOICE_DURATION_ERROR";

	public static final java.lang.String TIMEOFF_TYPE_LABEL = "TIMEOFF_TYPE_LABEL";

	public static final java.lang.String TIMEOFF_CALENDAR_LEGEND = "TIMEOFF_CALENDAR_LEGEND";

	public static final java.lang.String TIMEOFF_DAY_DATA_IMG = "TIMEOFF_DAY_DATA_IMG";

	public static final java.lang.String TIMEOFF_DAY_DATA2_IMG = "TIMEOFF_DAY_DATA2_IMG";

	public static final java.lang.String TIMEOFF_CALCULATE_ESTIMATE = "TIMEOFF_CALCULATE_ESTIMATE";

	public static final java.lang.String TIMEOFF_DAY_DATA_IMG_DESC = "TIMEOFF_DAY_DATA_IMG_DESC";

	public static final java.lang.String TIMEOFF_DAY_DATA2_IMG_DESC = "TIMEOFF_DAY_DATA2_IMG_DESC";

	public static final java.lang.String TIMEOFF_HOURS_LABEL = "TIMEOFF_HOURS_LABEL";

	/**
	 * The three debit type keys DEBIT, DEBIT_ONLY_IF and DONT_DEBIT are separate values.
	 * DEBIT_ONLY_IF starts with the full DEBIT key, which matters only to code that matches keys
	 * by prefix.
	 */
	public static final java.lang.String TIMEOFF_DEBITTYPE_DEBIT = "TIMEOFF_DEBITTYPE_DEBIT";

	public static final java.lang.String TIMEOFF_DEBITTYPE_DEBIT_ONLY_IF = "TIMEOFF_DEBITTYPE_DEBIT_ONLY_IF";

	public static final java.lang.String TIMEOFF_DEBITTYPE_DONT_DEBIT = "TIMEOFF_DEBITTYPE_DONT_DEBIT";

	public static final java.lang.String TIMEOFF_HOURS_ACCOUNTED_LABEL = "TIMEOFF_HOURS_ACCOUNTED_LABEL";

	/**
	 * The unit keys for weeks, days, hours and minutes complete the declarations. Like every
	 * constant above, each one's value equals its name, and none depends on another.
	 */
	public static final java.lang.String TIMEOFF_WEEKS = "TIMEOFF_WEEKS";

	public static final java.lang.String TIMEOFF_DAYS = "TIMEOFF_DAYS";

	public static final java.lang.String TIMEOFF_HOURS = "TIMEOFF_HOURS";

	public static final java.lang.String TIMEOFF_MINUTES = "TIMEOFF_MINUTES";

}
