package com.obritix.ejb.rm.l10n;

import com.obritix.common.l10n.CommonBundleKey;

/**
 * Shared private message keys between raEjb and raEsb.
 *
 */
public interface RmEjbSharedBundleKey extends CommonBundleKey {
    /** log key when shift not found for SSitem. */
    String SS_SHIFTNOTFOUND_FOR_SSITEM = "SS_SHIFTNOTFOUND_FOR_SSITEM";
    /** log key when published shift found for an SSitem. */
    String SS_PUBLISHEDSHIFTFOUND_FOR_SSITEM = "SS_PUBLISHEDSHIFTFOUND_FOR_SSITEM";
    /** log key when shift found for an SSitem. */
    String SS_SHIFTFOUND_FOR_SSITEM_AT_LOC_BEFORESWAP = "SS_SHIFTFOUND_FOR_SSITEM_AT_LOC_BEFORESWAP";
    /** log key when unavailabilities found for an SSitem. */
    String SS_UNAVAILSFOUND_FOR_SSITEM_AT_LOC_BEFORESWAP = "SS_UNAVAILSFOUND_FOR_SSITEM_AT_LOC_BEFORESWAP";
    /** log key when published shift cannot be found. */
    String SS_CANNOT_FIND_PUB_SHIFT = "SS_CANNOT_FIND_PUB_SHIFT";
    /** log key when calevent not aligned with tocahoice. */
    String TO_CALEVENT_NOT_ALIGNED_WITH_TOCHOICE = "TO_CALEVENT_NOT_ALIGNED_WITH_TOCHOICE";
    /** log key when cannot transition status. */
    String REQ_CANNOT_TRANSITION_STATUS = "REQ_CANNOT_TRANSISTION_STATUS";
    /** log key for escalation with insufficient privilege. */
    String REQ_USER_NOT_AUTHORIZED_FOR_ESCALATION = "REQ_USER_NOT_AUTHORIZED_FOR_ESCALATION";
    /** log key for approving/denying pending request with insufficient privilege. */
    String REQ_USER_NOT_AUTHORIZED_FOR_PENDING_APPROVE = "REQ_USER_NOT_AUTHORIZED_FOR_PENDING_APPROVE";
    /** log key for approving/denying escalated request with insufficient privilege. */
    String REQ_USER_NOT_AUTHORIZED_FOR_ESCALATED_APPROVE = "REQ_USER_NOT_AUTHORIZED_FOR_ESCALATED_APPROVE";
    /** log key for modifying requests with insufficient privilege. */
    String REQ_USER_NOT_AUTHORIZED_FOR_MODIFICATION = "REQ_USER_NOT_AUTHORIZED_FOR_MODIFICATION";
    /** log key for manager can't change status. */
    String REQ_MANAGER_CANT_CHANGE_TO_NEGOTIATE = "REQ_MANAGER_CANT_CHANGE_TO_NEGOTIATE";
    /** log key for no manager privilege for employee org. */
    String REQ_MANAGER_NO_MODIFY_PRIVILEGE_FOR_ORG = "REQ_MANAGER_NO_MODIFY_PRIVILEGE_FOR_ORG";
    /** log key for purge not authorized. */
    String REQ_USER_NOT_AUTHORIZED_TO_PURGE = "REQ_USER_NOT_AUTHORIZED_TO_PURGE";
    /** log key when auction not open yet. */
    String AUC_NOT_OPEN_YET = "AUC_NOT_OPEN_YET";
    /** log key when auction is already serialized. */
    String AUC_ALREADY_SERIALIZED = "AUC_ALREADY_SERIALIZED";
    /** log key when auction serialization state not started. */
    String AUC_SERIALIZATION_NOT_STARTED = "AUC_SERIALIZATION_NOT_STARTED";
    /** log key when trying to add bidder to closed auction. */
    String AUC_CANT_ADD_BIDDER_CLOSED_AUC = "AUC_CANT_ADD_BIDDER_CLOSED_AUC";
    /** log key for trying to add bidder after auction deadline. */
    String AUC_CANT_ADD_BIDDER_AFTER_AUC_DEADLINE = "AUC_CANT_ADD_BIDDER_AFTER_AUC_DEADLINE";
    /** log key for trying to remove from closed auc. */
    String AUC_CANT_REMOVE_BIDDERS_CLOSED_AUC = "AUC_CANT_REMOVE_BIDDERS_CLOSED_AUC";
    /** log key for auction already exists. */
    String AUC_ALREADY_EXISTS_FOR_SP = "AUC_ALREADY_EXISTS_FOR_SP";
    /** log key when auction has expired. */
    String AUC_HAS_EXPIRED = "AUC_HAS_EXPIRED";
    /** log key when auction deadline after SP start. */
    String AUC_DEADLINE_AFTER_SP_START = "AUC_DEADLINE_AFTER_SP_START";
    /** log key when SHIFTBIDDERs deadline is updated with the auction deadline. */
    String AUC_UPDATED_BIDDER_DEADLINE_WITH_AUC_DEALINE = "AUC_UPDATED_BIDDER_DEADLINE_WITH_AUC_DEALINE";
    /** log key when trying to update shift bidder status to invalid status. */
    String AUC_INVALID_BIDDER_STATUS = "AUC_INVALID_BIDDER_STATUS";
    /** log key when shift bidder status is updated for the bidder. */
    String AUC_UPDATED_BIDDER_STATUS = "AUC_UPDATED_BIDDER_STATUS";

    // SBR
    /** log key when auction has not started or is expired. */
    String SBR_AUC_NOT_OPEN = "SBR_AUC_NOT_OPEN";
    /** log key when shiftassignment overlaps nonworking holidays. */
    String SBR_SA_OVERLAPS_NONWORKING_HOL = "SBR_SA_OVERLAPS_NONWORKING_HOL";
    /** log key when shiftassignment is not contained within HOO. */
    String SBR_SA_NOT_WITHIN_HOO = "SBR_SA_NOT_WITHIN_HOO";
    /** log key when SBR for the same shiftassignment already exists. */
    String SBR_APPR_SBR_ALREADY_EXISTS = "SBR_APPR_SBR_ALREADY_EXISTS";
    /** log key when SBR with same name already exists for the auction. */
    String SBR_REQ_WITH_SAME_NAME_ALREADY_EXISTS = "SBR_REQ_WITH_SAME_NAME_ALREADY_EXISTS";
    /** log key when bidder has shiftassignments during the auction work period. */
    String SBR_BIDDER_HAS_SHIFTS_DURING_AUC_SP = "SBR_BIDDER_HAS_SHIFTS_DURING_AUC_SP";
    /** log key when bidding schedule has no more SHIFTBIDDERs. */
    String SBR_BIDSCHED_HAS_NOMORE_BIDSCHEDINSTS = "SBR_BIDSCHED_HAS_NOMORE_BIDSCHEDINSTS";
    /** log key when employee failed SBR filing rules. */
    String SBR_FILING_RULE_FAILED = "SBR_FILING_RULE_FAILED";
    /** log key when employee is not in good standing. */
    String SBR_EMP_NOT_IN_GOOD_STANDING = "SBR_EMP_NOT_IN_GOOD_STANDING";
    /** log key when employee is not added to the auc. */
    String SBR_BIDDER_NOT_ADDED_TO_AUC = "SBR_BIDDER_NOT_ADDED_TO_AUC";
    /** log key when group bidder and phantom bidder skill does not match. */
    String SBR_PHAN_BIDDER_SKILL_NON_MATCH = "SBR_PHAN_BIDDER_SKILL_NON_MATCH";
    /** log key when group bidder and phantom bidder skill does not match exactly. */
    String SBR_PHAN_BIDDER_SKILL_NOT_EXACT_MATCH = "SBR_PHAN_BIDDER_SKILL_NOT_EXACT_MATCH";
    
    // CS specific
    /** log key when can not create shift. */
    String CS_CANNOT_CREATE_SHIFT = "CS_CANNOT_CREATE_SHIFT";
    /** log key when unavailability overlap exists */
    String CS_UNAVAIL_OVERLAP = "CS_UNAVAIL_OVERLAP";
    /** log key when time-off overlap exists */
    String CS_TIMEOFF_OVERLAP = "CS_TIMEOFF_OVERLAP";
    /** log key when shift is not within HOO */
    String CS_NOT_WITHIN_HOO = "CS_NOT_WITHIN_HOO";
    /** log key when schedule had changed */
    String CS_SCHEDULE_CHANGED = "CS_SCHEDULE_CHANGED";
    /** log key when published schedule had changed while the schedule wasn't */
    String CS_PUB_SCHEDULE_CHANGED = "CS_PUB_SCHEDULE_CHANGED";
    /** log key when shift overlaps the existing shift assignment */
    String CS_OVERLAP_EXISTING_SHIFT = "CS_OVERLAP_EXISTING_SHIFT";
    /** log key when emp has been terminated */
    String EMP_HAS_BEEN_TERMINATED = "EMP_HAS_BEEN_TERMINATED";
    /** log key when there is a net staff shortage */
    String CS_NETSTAFF_SHORTAGE = "CS_NETSTAFF_SHORTAGE";
    /** log key when total actual shifts for published period are greater than WFM estimate*/
    String CS_PUBLISHED_PERIOD_CHECK = "CS_PUBLISHED_PERIOD_CHECK";
    /** log key when net staff availability is not there to satisfy min-max hours */
    String CS_NETSTAFF_NOT_AVAILABLE = "CS_NETSTAFF_NOT_AVAILABLE";
    /** log key when minmax hours are not there per org per day */
    String CS_MINMAX_HOURS_NOT_AVAILABLE = "CS_MINMAX_HOURS_NOT_AVAILABLE";
    /**log key when bid with same name already exists*/
    String TIMEOFF_BID_SAME_NAME_EXISTS = "TIMEOFF_BID_SAME_NAME_EXISTS";
    /**log key when bid's request start is not after bid end*/
    String TIMEOFF_BID_REQUEST_START_NOT_AFTER_BID_END = "TIMEOFF_BID_REQUEST_START_NOT_AFTER_BID_END";
    /**log key when bid period is overlapped*/
    String TIMEOFF_BID_PERIOD_OVERLAPPED = "TIMEOFF_BID_PERIOD_OVERLAPPED";
    /**log key when min value is greater than max value*/
    String TIMEOFF_BID_MIN_VALUE_GREATER_MAX_VALUE = "TIMEOFF_BID_MIN_VALUE_GREATER_MAX_VALUE";    
}
