/*
 * Defines string constants used as message keys, grouped by area: swap-shift items, request status
 * and authorization, auctions, shift bid requests, shift creation checks and time-off bids. In
 * nearly every case a value equals its constant name, and the value is what the .properties file
 * must contain. The interface extends CommonBundleKey and is extended by RmEjbLogBundleKey, so
 * these keys are also reachable through that type. Unlike RmEjbLogBundleKey it declares no bundle
 * name.
 */
package com.obritix.ejb.rm.l10n;

import com.obritix.common.l10n.CommonBundleKey;

/**
 * It is critical that the strings defined in this interface be coordinated
 * with the corresponding .properties file.
 *
 */
public interface RmEjbSharedBundleKey extends CommonBundleKey
{
	/**
	 * Swap-shift item checks: no shift found, a published shift found, and a shift or an
	 * unavailability already present at the location before the swap.
	 */
	public static final String  SS_SHIFTNOTFOUND_FOR_SSITEM = "SS_SHIFTNOTFOUND_FOR_SSITEM";
	public static final String  SS_PUBLISHEDSHIFTFOUND_FOR_SSITEM = "SS_PUBLISHEDSHIFTFOUND_FOR_SSITEM";
	public static final String  SS_SHIFTFOUND_FOR_SSITEM_AT_LOC_BEFORESWAP = "SS_SHIFTFOUND_FOR_SSITEM_AT_LOC_BEFORESWAP";
	public static final String  SS_UNAVAILSFOUND_FOR_SSITEM_AT_LOC_BEFORESWAP = "SS_UNAVAILSFOUND_FOR_SSITEM_AT_LOC_BEFORESWAP";
	public static final String  SS_CANNOT_FIND_PUB_SHIFT = "SS_CANNOT_FIND_PUB_SHIFT";
	/**
	 * Key for a time-off calendar event whose placement does not agree with its time-off choice.
	 */
	public static final String  TO_CALEVENT_NOT_ALIGNED_WITH_TOCHOICE = "TO_CALEVENT_NOT_ALIGNED_WITH_TOCHOICE";
	
	/**
	 * The value is spelled TRANSISTION while the name says TRANSITION; the entry must use the
	 * value. The REQ_ prefix keeps these keys apart from the unprefixed ones in RmEjbLogBundleKey,
	 * which have different values.
	 */
	public static final String REQ_CANNOT_TRANSITION_STATUS = "REQ_CANNOT_TRANSISTION_STATUS";
	public static final String REQ_USER_NOT_AUTHORIZED_FOR_ESCALATION = "REQ_USER_NOT_AUTHORIZED_FOR_ESCALATION";
	public static final String REQ_USER_NOT_AUTHORIZED_FOR_PENDING_APPROVE = "REQ_USER_NOT_AUTHORIZED_FOR_PENDING_APPROVE";
	public static final String REQ_USER_NOT_AUTHORIZED_FOR_ESCALATED_APPROVE = "REQ_USER_NOT_AUTHORIZED_FOR_ESCALATED_APPROVE";
	public static final String REQ_USER_NOT_AUTHORIZED_FOR_MODIFICATION = "REQ_USER_NOT_AUTHORIZED_FOR_MODIFICATION";
	public static final String REQ_MANAGER_CANT_CHANGE_TO_NEGOTIATE = "REQ_MANAGER_CANT_CHANGE_TO_NEGOTIATE";
	public static final String REQ_MANAGER_NO_MODIFY_PRIVILEGE_FOR_ORG = "REQ_MANAGER_NO_MODIFY_PRIVILEGE_FOR_ORG";
	/**
	 * The REQ_ purge key is a third purge key, separate from the two SSR purge keys in
	 * RmEjbLogBundleKey.
	 */
	public static final String REQ_USER_NOT_AUTHORIZED_TO_PURGE = "REQ_USER_NOT_AUTHORIZED_TO_PURGE";

	/**
	 * Auction keys covering opening, serialization, an auction already existing for a schedule
	 * period, and bidder addition or removal once an auction is closed or past its deadline.
	 */
	public static final String AUC_NOT_OPEN_YET = "AUC_NOT_OPEN_YET";
	public static final String AUC_ALREADY_SERIALIZED = "AUC_ALREADY_SERIALIZED";
	public static final String AUC_ALREADY_EXISTS_FOR_SP_ORG_EMPTYPE = "AUC_ALREADY_EXISTS_FOR_SP_ORG_EMPTYPE";
	public static final String AUC_SERIALIZATION_NOT_STARTED = "AUC_SERIALIZATION_NOT_STARTED";
	public static final String AUC_CANT_ADD_BIDDER_CLOSED_AUC = "AUC_CANT_ADD_BIDDER_CLOSED_AUC";
	public static final String AUC_CANT_ADD_BIDDER_AFTER_AUC_DEADLINE = "AUC_CANT_ADD_BIDDER_AFTER_AUC_DEADLINE";
	public static final String AUC_CANT_REMOVE_BIDDERS_CLOSED_AUC = "AUC_CANT_REMOVE_BIDDERS_CLOSED_AUC";
	public static final String AUC_ALREADY_EXISTS_FOR_SP = "AUC_ALREADY_EXISTS_FOR_SP";
	public static final String AUC_PENDING_REQUESTS_FOR_SP = "AUC_PENDING_REQUESTS_FOR_SP";
	public static final String AUC_HAS_EXPIRED = "AUC_HAS_EXPIRED";
	public static final String AUC_DEADLINE_AFTER_SP_START = "AUC_DEADLINE_AFTER_SP_START";
	/**
	 * The value repeats the name's spelling DEALINE, so name and value agree and the entry must
	 * use that spelling.
	 */
	public static final String AUC_UPDATED_BIDDER_DEADLINE_WITH_AUC_DEALINE = "AUC_UPDATED_BIDDER_DEADLINE_WITH_AUC_DEALINE";
	public static final String AUC_INVALID_BIDDER_STATUS = "AUC_INVALID_BIDDER_STATUS";
	public static final String AUC_UPDATED_BIDDER_STATUS = "AUC_UPDATED_BIDDER_STATUS";
	public static final String AUC_NO_ORGS_OR_ORGS_VIEW_PRIVILEGE_FOR_SP = "AUC_NO_ORGS_OR_ORGS_VIEW_PRIVILEGE_FOR_SP";

	/**
	 * Shift bid request checks, from auction state and hours-of-operation limits to duplicate
	 * requests, filing rules and bidder standing.
	 */
	public static final String SBR_AUC_NOT_OPEN = "SBR_AUC_NOT_OPEN";
	public static final String SBR_SA_OVERLAPS_NONWORKING_HOL = "SBR_SA_OVERLAPS_NONWORKING_HOL";
	public static final String SBR_SA_NOT_WITHIN_HOO = "SBR_SA_NOT_WITHIN_HOO";
	public static final String SBR_APPR_SBR_ALREADY_EXISTS = "SBR_APPR_SBR_ALREADY_EXISTS";
	public static final String SBR_REQ_WITH_SAME_NAME_ALREADY_EXISTS = "SBR_REQ_WITH_SAME_NAME_ALREADY_EXISTS";
	public static final String SBR_BIDDER_HAS_SHIFTS_DURING_AUC_SP = "SBR_BIDDER_HAS_SHIFTS_DURING_AUC_SP";
	public static final String SBR_BIDSCHED_HAS_NOMORE_BIDSCHEDINSTS = "SBR_BIDSCHED_HAS_NOMORE_BIDSCHEDINSTS";
	public static final String SBR_FILING_RULE_FAILED = "SBR_FILING_RULE_FAILED";
	public static final String SBR_EMP_NOT_IN_GOOD_STANDING = "SBR_EMP_NOT_IN_GOOD_STANDING";
	public static final String SBR_BIDDER_NOT_ADDED_TO_AUC = "SBR_BIDDER_NOT_ADDED_TO_AUC";
	public static final String SBR_BIDDER_NOT_AVAIL_TO_AUC = "SBR_BIDDER_NOT_AVAIL_TO_AUC";
	/**
	 * Two separate phantom-bidder skill keys: one for no match at all and one for a match that is
	 * not exact.
	 */
	public static final String SBR_PHAN_BIDDER_SKILL_NON_MATCH = "SBR_PHAN_BIDDER_SKILL_NON_MATCH";
	public static final String SBR_PHAN_BIDDER_SKILL_NOT_EXACT_MATCH = "SBR_PHAN_BIDDER_SKILL_NOT_EXACT_MATCH";

	/**
	 * Shift creation checks; EMP_HAS_BEEN_TERMINATED sits in this group without the CS_ prefix but
	 * is used the same way as the keys around it.
	 */
	public static final String CS_CANNOT_CREATE_SHIFT = "CS_CANNOT_CREATE_SHIFT";
	public static final String CS_UNAVAIL_OVERLAP = "CS_UNAVAIL_OVERLAP";
	public static final String CS_TIMEOFF_OVERLAP = "CS_TIMEOFF_OVERLAP";
	public static final String CS_NOT_WITHIN_HOO = "CS_NOT_WITHIN_HOO";
	public static final String CS_SCHEDULE_CHANGED = "CS_SCHEDULE_CHANGED";
	public static final String CS_PUB_SCHEDULE_CHANGED = "CS_PUB_SCHEDULE_CHANGED";
	public static final String CS_OVERLAP_EXISTING_SHIFT = "CS_OVERLAP_EXISTING_SHIFT";
	public static final String EMP_HAS_BEEN_TERMINATED = "EMP_HAS_BEEN_TERMINATED";
	public static final String CS_NETSTAFF_SHORTAGE = "CS_NETSTAFF_SHORTAGE";
	public static final String CS_PUBLISHED_PERIOD_CHECK = "CS_PUBLISHED_PERIOD_CHECK";
	public static final String CS_NETSTAFF_NOT_AVAILABLE = "CS_NETSTAFF_NOT_AVAILABLE";
	public static final String CS_MINMAX_HOURS_NOT_AVAILABLE = "CS_MINMAX_HOURS_NOT_AVAILABLE";

	/**
	 * Time-off bid keys covering duplicate names, request start against bid end, overlapping
	 * periods and a minimum above its maximum.
	 */
	public static final String TIMEOFF_BID_SAME_NAME_EXISTS = "TIMEOFF_BID_SAME_NAME_EXISTS";
	public static final String TIMEOFF_BID_REQUEST_START_NOT_AFTER_BID_END = "TIMEOFF_BID_REQUEST_START_NOT_AFTER_BID_END";
	public static final String TIMEOFF_BID_PERIOD_OVERLAPPED = "TIMEOFF_BID_PERIOD_OVERLAPPED";
	public static final String TIMEOFF_BID_MIN_VALUE_GREATER_MAX_VALUE = "TIMEOFF_BID_MIN_VALUE_GREATER_MAX_VALUE";
	public static final String INVALID_SHIFTBIDDER_EMP_ID_HAS_BEEN_TERMINATED = "INVALID_SHIFTBIDDER_EMP_ID_HAS_BEEN_TERMINATED";
	public static final String TIMEOFF_CANNOT_ADD_TO_WAITLIST = "TIMEOFF_CANNOT_ADD_TO_WAITLIST";
	/**
	 * A general REQ_ key for an action that cannot be performed, separate from the more specific
	 * authorization keys above.
	 */
	public static final String REQ_CANNOT_PERFORM_ACTION = "REQ_CANNOT_PERFORM_ACTION";
}
