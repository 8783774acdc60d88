package com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.rm.base.RmAggregateException;
import com.obritix.ejb.rm.base.RmHardValidationException;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.model.ShiftBidAuction;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.MultiShiftBidException;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.ShiftBidRequest;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.UnsubmittedShiftBidPreference;
import com.obritix.ejb.rm.util.Base58;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Contains the actual logic for processing creation of multi-submit.
 *
 */
class MultiSubmitProcessor {
	final ShiftBidAuction auction;
	final ID bidderID;
	final int minimumBidSubmissions;
	final ID auctionID;
	final boolean enforceUniquePreferences;

	UnsubmittedSchedulePreferenceDao dao;

	// Maximum length of the auction name prefix used in request names.
	private static final int MAX_AUCTION_NAME_PREFIX_LENGTH = 14;

	MultiSubmitProcessor(final ShiftBidAuction auction, final ID bidderID, final int minimumBidSubmissions, final boolean enforceUniquePreferences) {
		this.auction = auction;
		this.bidderID = bidderID;
		this.minimumBidSubmissions = minimumBidSubmissions;
		this.auctionID = auction.getID();
		this.enforceUniquePreferences = enforceUniquePreferences;
	}

	void process(ShiftBidRequestManagerEJB bidManager) {
		try {
			// The dao is created inside the try so cleanUp runs even if processing throws; the
			// null check covers a failure in the constructor.
			dao = new UnsubmittedSchedulePreferenceDao();
			processWithDao(bidManager);
		} finally {
			if (dao != null) {
				dao.cleanUp();
			}
		}
	}

	/*
	   Called when processor has a dao.
	*/
	private void processWithDao(ShiftBidRequestManagerEJB bidManager) {
		// The duplicate check runs before anything is loaded or marked pending, so a rejected
		// multi-submit changes no preference.
		validateMultiSubmitHasNoDuplicatePreferences();

		// Get list of all unsubmitted preferences for an auction/bidder.
		final List<UnsubmittedShiftBidPreference> unsubmittedPreferences = dao.getUnsubmittedSchedulePreferencesForBidder(auctionID, bidderID);

		// Sort the unsubmitted preferences by preference order.
		Collections.sort(unsubmittedPreferences, UnsubmittedShiftBidPreference.PREFERENCE_COMPARATOR);

		// The minimum check must come before updatePendingPreferences so that a bidder short of
		// the minimum leaves no preference marked pending.
		validateMinimumNumberOfBids(unsubmittedPreferences);

		// Marks the bidder's unsubmitted preferences as pending.
		dao.updatePendingPreferences(auctionID, bidderID);

		// Get a truncated auction name used for each request created below.
		final String auctionName = auction.getName();
		// The prefix keeps at most 14 characters; with the space and the at most 15 character
		// unique string, a request name is at most 30 characters long.
		final String auctionNamePrefix = auctionName.substring(0, Math.min(auctionName.length(), MAX_AUCTION_NAME_PREFIX_LENGTH));

		// Go over every schedule preference the bidder has not submitted yet and create a bid.
		final Random random = new Random();
		// Failures are gathered rather than thrown at once so that one bad preference does not
		// stop the requests for the others.
		final RmAggregateException aggregateException = new RmAggregateException();
		for (UnsubmittedShiftBidPreference pref : unsubmittedPreferences) {

			MultiShiftBidException exception = createRequestFromPreference(bidManager, auctionNamePrefix, pref, random);
			if (exception != null) {
				aggregateException.addException(exception);
			}
		}

		// Requests created before a failure are not rolled back here; the caller only learns which
		// ones failed.
		if (aggregateException.hasExceptions()) {
			throw aggregateException;
		}
	}

	/*
			Only applies to auctions with the "is required bids" setting turned on.

			Rejects a multi-submit before any processing if the bidder's
			already submitted shifts plus the shifts to be submitted now
			fall short of the minimum number of bid submissions.
	 */
	private void validateMinimumNumberOfBids(Collection<UnsubmittedShiftBidPreference> preferences) {
		// The count is taken even when required bids is off, but it is only used when the setting
		// is on.
		final int submittableRequests = getNumberOfSubmittableRequest(preferences);

		if (auction.getIsRequiredBids()) {
			// We need to add up the number of bids this bidder has already submitted plus the number they currently
			// want to create. This total number has to be at least the minimum requirement.
			int totalRequests = dao.getAvailableShiftsForSubmittedBids(auctionID, bidderID) + submittableRequests;
			if (totalRequests < minimumBidSubmissions) {
				throw createRmAggregateException("MIN_NUMBER_OF_SUBMISSIONS_NOT_MET");
			}
		}
	}

	private void validateMultiSubmitHasNoDuplicatePreferences() {
		if (!enforceUniquePreferences) {
			return;
		}
		List<Integer> duplicatePrefrences = dao.getDuplicatePreferences(auctionID, bidderID);
		if (duplicatePrefrences.isEmpty()) {
			return;
		}
		final String duplicatePrefText = StringUtil.createDelimitedString(duplicatePrefrences, ",");

		throw createRmAggregateException("MULTI_BID_REQUEST_DUPLICATE_PREFRENCES", duplicatePrefText);
	}

	private static RmAggregateException createRmAggregateException(final String msgID, final Object... params) {
		final RmAggregateException aggregateException = new RmAggregateException();
		final MultiShiftBidException exp = MultiShiftBidException.fromBundleKey(msgID, params);
		aggregateException.addException(exp);
		return aggregateException;
	}

	/*
					 This counts all of the available shifts a user can submit for.
	 */
	private static int getNumberOfSubmittableRequest(final Collection<UnsubmittedShiftBidPreference> preferences) {
		int count = 0;
		for (UnsubmittedShiftBidPreference pref : preferences) {

			// Unsubmitted preferences <= 0 are ignored.
			if (pref.getUnSubmittedPreference() > 0) {
				// Each preference counts the number of shifts it makes available, not 1, so one
				// preference can satisfy several required bids.
				count += pref.getNumberOfAvailableShifts();
			}
		}
		return count;
	}

	/*
	The entry point function for converting single preferences to a requests.
	 */
	private MultiShiftBidException createRequestFromPreference(final ShiftBidRequestManagerEJB bidManager, final String auctionNamePrefix, final UnsubmittedShiftBidPreference preference, final Random random) {

		final int pref = preference.getUnSubmittedPreference();

		// Unsubmitted preferences <= 0 are ignored.
		if (pref <= 0) {
			// Returning null means nothing to report, the same as a success, so a skipped
			// preference adds no exception.
			return null;
		}

		final ID biddableScheduleId = preference.getBiddableScheduleID();

		// Build a unique name for the request.
		final String bidName = auctionNamePrefix + " " + smallUniqueString(biddableScheduleId.toInt(), random);

		// Create the actual request item.
		final ShiftBidRequest request = new ShiftBidRequest(1L);
		request.setShiftBidAuctionID(auctionID);
		request.setShiftBidderID(bidderID);
		request.setName(bidName);
		request.setPreference(pref);
		request.setBiddableScheduleIDs(Collections.singletonList(biddableScheduleId));

		// This is to create an actual "regular" request via the ShiftBidRequestManagerEJB.createRequest
		// function. No comment is passed here.
		final String comment = "";

		// All other validation happens below.
		try {
			bidManager.createRequest(request, comment);
		} catch (RmHardValidationException e) {
			// Specific exceptions are converted to "exceptions" getting passed along.
			return MultiShiftBidException.fromHardValidation(getTemplateNameFromBiddableScheduleID(biddableScheduleId), e);
		} catch (Exception e) {

			// The exception is passed to the manager before being replaced by a message with only
			// the template name, so its details are kept there.
			bidManager.handleException(e);

			// Unknown exception like a DB error or something.
			// The remaining requests are still attempted.
			return MultiShiftBidException.fromTemplateName(getTemplateNameFromBiddableScheduleID(biddableScheduleId));
		}

		// If all goes well there won't be any exceptions and return null.
		return null;
	}

	private String getTemplateNameFromBiddableScheduleID(final ID biddableScheduleID) {
		return dao.getTemplateNameFromBiddableScheduleID(biddableScheduleID);
	}

	/**
	 * This method generates a unique string combining the current time and a caller specified ID.
	 *
	 * @param biddableScheduleId an ID to include in the string.
	 * @param random             utility for generating random numbers.
	 * @return a String of at most 15 characters made of
	 * <ul>
	 * <li>the Base-58-encoded lowest 20 bits of the biddable schedule id,
	 * <li>a literal digit zero for visual separation of the ID from the other fields,
	 * <li>the Base-58-encoded 35 bits taken from the bit-reversed current time,
	 * <li>a Base-58-encoded random int within [0,2^24-1).
	 * </ul>
	 * Longer results are truncated to 15 characters.
	 */
	private static String smallUniqueString(int biddableScheduleId, Random random) {
		final long time = System.currentTimeMillis();
		final long leastSignificant35BitsMask = (1L << 35) - 1L;
		// Long.reverse puts the fast-changing low millisecond bits at the top, so shifting right
		// by 35 and masking keeps 35 bits that change every millisecond. Two calls in different
		// milliseconds therefore give different time fields even within one run.
		final long timeBits = Long.reverse(time) >> 35 & leastSignificant35BitsMask;
		// Only the lowest 20 bits of the ID are kept, so IDs that differ by a multiple of 2^20
		// give the same ID field.
		final int idBits = 0xFFFFF & biddableScheduleId;
		// nextInt(0xFFFFFF) returns 0 to 16777214, so the random field never reaches 2^24-1.
		final String uniqueString = String.format("%s0%s%s", Base58.encode(idBits), Base58.encode(timeBits), Base58.encode(random.nextInt(0xFFFFFF)));
		final int maxResultStringLength = 15;
		// The cut keeps the ID field and the separator whole but can drop the end of the time and
		// random fields, which lowers how unique the result is.
		if (uniqueString.length() > maxResultStringLength)
			return uniqueString.substring(0, maxResultStringLength);
		return uniqueString;
	}
}
