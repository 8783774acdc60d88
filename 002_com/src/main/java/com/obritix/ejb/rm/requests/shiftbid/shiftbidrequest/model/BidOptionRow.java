/*
 * Extends a biddable schedule row with one employee's bidding state: submitted bid count, request
 * status, ranks with and without bonus, and saved versus submitted preferences. The status is
 * decoded from an integer code, and getPreferenceStatus combines it with the two preferences into
 * a localized label, treating a null preference as 0.
 */
package com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model;

import com.obritix.common.datatypes.Pair;
import com.obritix.common.localization.Localizer;

public class BidOptionRow extends BiddableScheduleRow {
	enum RequestStatus {
		NO_VALID_REQUESTS,
		PENDING,
		ESCALATED,
		DENIED;

		/**
		 * Maps 1, 2 and 3 to PENDING, ESCALATED and DENIED; any other code, such as 0, 4 or a
		 * negative number, yields NO_VALID_REQUESTS.
		 */
		public static RequestStatus fromInteger(int status) {
			switch (status) {
			case 1:
				return PENDING;
			case 2:
				return ESCALATED;
			case 3:
				return DENIED;
			default:
				return NO_VALID_REQUESTS;
			}
		}
	}

	int submittedBids;
	/**
	 * Starts as NO_VALID_REQUESTS, so hasValidRequest stays false until a status is set.
	 */
	RequestStatus status = RequestStatus.NO_VALID_REQUESTS;
	int bidRankWithoutBonus;
	int bidRankWithBonus;
	Integer submittedPreference;
	Integer unSubmittedPreference;

	public int getBidRankWithoutBonus() {
		return bidRankWithoutBonus;
	}

	public void setBidRankWithoutBonus(int bidRankWithoutBonus) {
		this.bidRankWithoutBonus = bidRankWithoutBonus;
	}

	public int getBidRankWithBonus() {
		return bidRankWithBonus;
	}

	public void setBidRankWithBonus(int bidRankWithBonus) {
		this.bidRankWithBonus = bidRankWithBonus;
	}

	public Pair<Integer, String> getRankPair() {
		// For example, rank 3 without bonus and 1 with bonus gives the pair (3, "3(1)"); the
		// numeric part holds only the rank without bonus.
		String stringValue = String.format("%d(%d)", getBidRankWithoutBonus(), getBidRankWithBonus());
		return new Pair<Integer, String>(getBidRankWithoutBonus(), stringValue);
	}

	public RequestStatus getRequestStatus() {
		return status;
	}

	public void setRequestStatus(RequestStatus status) {
		this.status = status;
	}

	public void setRequestStatusInt(int status) {
		this.status = RequestStatus.fromInteger(status);
	}

	public Integer getSubmittedPreference(){
		return submittedPreference;
	}

	public int getSubmittedPreferenceInt(){
		return submittedPreference == null ? 0 : submittedPreference;
	}

	public void setSubmittedPreference(Integer submittedPrefrence){
		this.submittedPreference = submittedPrefrence;
	}

	public boolean hasValidRequest() {
		return status != RequestStatus.NO_VALID_REQUESTS;
	}

	public boolean hasPendingOrEscalatedRequest() {
		return hasPendingRequest() || hasEscalatedRequest();
	}

	public boolean hasPendingRequest() {
		return status == RequestStatus.PENDING;
	}

	public boolean hasEscalatedRequest() {
		return status == RequestStatus.ESCALATED;
	}

	public int getSubmittedBids() {
		return submittedBids;
	}

	public void setSubmittedBids(int bids) {
		submittedBids = bids;
	}

	public void setUnSubmittedPreference(Integer preference) {
		unSubmittedPreference = preference;
	}

	public Integer getUnSubmittedPreference() {
		return unSubmittedPreference;
	}

	public int getUnSubmittedPreferenceInt() {
		return unSubmittedPreference == null ? 0 : unSubmittedPreference;
	}

	public String getPreferenceStatus(Localizer lz) {
		// A missing localizer yields an empty label instead of a lookup.
		if (lz == null) {
			return "";
		}

		// DENIED is checked first, so it wins whatever the preferences are.
		if (status == RequestStatus.DENIED) {
			return lz.i18n("com.obritix.ejb.rm.l10n.RmEjbBundle", "STATUS_DENIED");
		}

		int unsubmittedPref = getUnSubmittedPreferenceInt();
		if (hasPendingOrEscalatedRequest()) {
			// Submitted 2 and saved 2 gives STATUS_PENDING. Submitted 2 with a null saved
			// preference compares 2 with 0 and gives STATUS_EDITED_SAVED.
			if (getSubmittedPreferenceInt() == unsubmittedPref) {
				return lz.i18n("com.obritix.ejb.rm.l10n.RmEjbBundle", "STATUS_PENDING");
			} else {
				return lz.i18n("com.obritix.ejb.rm.l10n.RmEjbBundle", "STATUS_EDITED_SAVED");
			}
		}
		// Reached only with no pending or escalated request; a saved preference of 0 or null gives
		// an empty label.
		if (unsubmittedPref > 0) {
			return lz.i18n("com.obritix.ejb.rm.l10n.RmEjbBundle", "STATUS_SAVED");
		} else {
			return "";
		}
	}

	public int getFullPeriodBidDisplayPreference() {
		// A saved preference wins whenever it is non-null, even 0; only when it is null does the
		// submitted value, or 0, show.
		if (unSubmittedPreference != null) {
			return unSubmittedPreference;
		}
		return getSubmittedPreferenceInt();
	}
}
