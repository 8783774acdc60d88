package com.obritix.ejb.rm.requests.swap.request.validation;

import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.schedule.ejb.ScheduleAccessManager;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.common.validation.Validator;
import com.obritix.ejb.rm.requests.swap.request.model.ShiftSwapRequest;
import com.obritix.ejb.rm.requests.swap.shiftitem.model.ShiftSwapItem;
import com.obritix.ejb.rm.util.RmUtil;
import com.calbeno.ejb.wfm.WfmManagerFactory;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

public class TentativeRequestHardValidationRule implements Validator {
	private static final String m_className = TentativeRequestHardValidationRule.class.getName();
	private static final Category m_cat = Log.initCategory(m_className);

	/**
	 * Perform the validation
	 *
	 * @param validatable
	 *            validatable object
	 * @return ValidationResult for the validation of this business rule
	 */
	@Override
	public ValidationResult validate(Validatable validatable) throws Exception {
		String methodName = "validate";

		if (m_cat.isDebugEnabled()) {
			m_cat.debug(RmUtil.dumpEnterMethod(methodName, validatable));
		}

		ShiftSwapRequest ssr = (ShiftSwapRequest) validatable;
		// The request is assumed to hold at least two items. Fewer throws
		// IndexOutOfBoundsException, and any item past the second is ignored here.
		ShiftSwapItem ssItem1 = ssr.getShiftSwapItems().get(0);
		ShiftSwapItem ssItem2 = ssr.getShiftSwapItems().get(1);

		// Only run the checks for tentative requests whose items are both non-partial
		if (ssr.isTentative() && !ssItem1.getIsPartial() && !ssItem2.getIsPartial()) {
			// Everything below runs only for tentative requests where neither item is partial. Any
			// other request passes this rule with a null result.
			ScheduleAccessManager sam = WfmManagerFactory.getScheduleAccessManager();
			ValidationResult result = null;

			/*
			 * 1. Checks for swapped shifts to exist on the alignment day.
			 */
			result = checkIfSwappedShiftsExist(ssr, sam);

			// The first failing check wins, and the later checks do not run. The order therefore
			// sets which error the user sees.
			if (result != null) {
				return result;
			}

			/*
			 * 2. Checks for existence of shifts or unavailabilities during the original swap locations days
			 */
			result = checkIfEventsExistDuringOrigShifts(ssr, sam);

			if (result != null) {
				return result;
			}

			/*
			 * 3. Checks for swapped shifts to not be published
			 */
			result = checkIfSwappedShiftsPublished(ssr, sam);

			if (result != null) {
				return result;
			}
		}

		if (m_cat.isDebugEnabled()) {
			m_cat.debug(RmUtil.dumpExitMethod(methodName));
		}
		return null;
	}

	/**
	 * Go through in order and make sure that for each opposite swapped shift, there is an opposite shift on that item's date
	 */
	protected ValidationResult checkIfSwappedShiftsExist(ShiftSwapRequest ssr, ScheduleAccessManager sam)
			throws Exception {
		ValidationResult result = null;
		ShiftAssignment[] swappedShiftAssigns = ssr.getCache().getSwappedShiftAssignsForReqAligned(false, sam);
		List ssItems = ssr.getShiftSwapItems();

		// The loop bound is fixed at two, so swappedShiftAssigns must hold at least two entries. A
		// missing entry arrives as null and fails a shift-type item.
		for (int i = 0; i < 2; i++) {
			result = verifySwappedShiftExists(ssr, (ShiftSwapItem) ssItems.get(i), swappedShiftAssigns[i]);
			if (result != null) {
				return result;
			}
		}

		return result;
	}

	/**
	 * For each ssItem, see if a shift or unavailability exists during the original shift's org day
	 */
	protected ValidationResult checkIfEventsExistDuringOrigShifts(ShiftSwapRequest ssr, ScheduleAccessManager sam)
			throws Exception {
		ValidationResult result = null;
		ShiftAssignment[] shiftAssigns = ssr.getCache().getShiftAssignsForReqSameOrgDay(false, sam);
		List ssItemsList = ssr.getShiftSwapItems();
		int ssItemsSize = ssItemsList.size();
		int outIdx;

		for (outIdx = 0; outIdx < ssItemsSize; outIdx++) {
			ShiftSwapItem ssItemOut = (ShiftSwapItem) ssItemsList.get(outIdx);
			// Pairs each item with the one before it, wrapping round. With two items, item 0 is
			// paired with item 1 and item 1 with item 0.
			int itemInIndex = (outIdx - 1 + ssItemsSize) % ssItemsSize;
			ShiftSwapItem ssItemIn = (ShiftSwapItem) ssItemsList.get(itemInIndex);
			// shiftAssigns is indexed in step with the item list, so the cache is expected to
			// return one entry per item, in list order.
			result = verifyNoShiftExistsOrShiftAligned(ssr, ssItemOut, shiftAssigns[outIdx], ssItemIn);
			if (result != null) {
				return result;
			}

			// 1024 selects the unavailability calendar events
			Collection unavails = ssr.getCache().getCalEventAssignsForSSItem(ssItemOut,
					1024, false, sam);

			result = verifyNoUnavailsExist(ssr, ssItemOut, unavails);
			if (result != null) {
				return result;
			}
		}

		return result;
	}

	/**
	 * Make sure that for each shift's swap item locations, there is no other shift that should be as a swapped shift
	 * by the opposite ssItem on the aligment day, but because there is an existing public shift, we don't allow a swap.
	 */
	protected ValidationResult checkIfSwappedShiftsPublished(ShiftSwapRequest ssr, ScheduleAccessManager sam)
			throws Exception {
		ValidationResult result = null;
		ShiftAssignment[] swappedShiftAssigns = ssr.getCache().getSwappedShiftAssignsForReqSameOrgDay(
				true, sam);
		List ssItemsIn = ssr.getShiftSwapItems();
		int ssItemsOutSize = ssItemsIn.size();

		for (int i = 0; i < ssItemsOutSize; i++) {
			// Pairs each item with the one after it, wrapping round. With two items, item 0 is
			// checked against item 1 and item 1 against item 0.
			int itemOutIndex = (i + 1) % ssItemsOutSize;
			ShiftSwapItem ssItemOut = (ShiftSwapItem) ssItemsIn.get(itemOutIndex);
			result = verifySwappedShiftNotPublished(ssr, (ShiftSwapItem) ssItemsIn.get(i),
					swappedShiftAssigns[i], ssItemOut);
			if (result != null) {
				return result;
			}
		}

		return null;
	}

	/**
	 * Generates a hard validation error if we cannot find the swapped shift opposite to the given ssItem
	 * on the alignment day. Returns null if found.
	 *
	 * @param ssr
	 *            The swap request
	 * @param ssItem
	 *            The ssItem to check an opposite shift exists for
	 * @param swappedShift
	 *            The shift assignment opposite of ssItem
	 * @return the generated error if swappedShift == null; null if successful validation
	 */
	protected ValidationResult verifySwappedShiftExists(Validatable ssr, ShiftSwapItem ssItem,
			ShiftAssignment swappedShift) {
		ValidationResult result = null;

		// Only shift-type items need a swapped shift. Other types pass even when swappedShift is
		// null.
		if (ssItem.isSwapTypeShift() && swappedShift == null) {
			result = ValidationUtil.setAndLogHardValidationResult(ssr,
					"SS_SHIFTNOTFOUND_FOR_SSITEM",
					"SS_SHIFTNOTFOUND_FOR_SSITEM",
					new Serializable[] { ssItem.getStartDate(), ssItem.getEndDate(),
							ssItem.getEmployeeID(), ssItem.getID() },
					m_className);

			return result;
		}

		return result;
	}

	/**
	 * Generates a hard validation error (marked for approval) if there is a shift at ssItemIn's swapped location
	 * that does not align with ssItemOut. Returns null otherwise.
	 *
	 * @param ssItemIn
	 *            The ssItem whose swapped shift location is checked
	 * @param swappedInShift
	 *            The swapped shift opposite ssItemIn on its alignment day
	 * @param ssItemOut
	 *            The ssItem the swapped shift may align with
	 */
	protected ValidationResult verifySwappedShiftNotPublished(Validatable ssr,
			ShiftSwapItem ssItemIn, ShiftAssignment swappedInShift, ShiftSwapItem ssItemOut)
			throws Exception {
		ValidationResult result = null;

		// Throws NullPointerException if the item's shift type is null. A null swappedInShift
		// means there is nothing to conflict with, so the check passes.
		if (ssItemIn.getShiftType().equals("shift")
				&& swappedInShift != null
				&& !shiftAlignsWithSSItem(swappedInShift, ssItemOut)) {
			result = ValidationUtil.setAndLogHardValidationResult(ssr,
					"SS_PUBLISHEDSHIFTFOUND_FOR_SSITEM",
					"SS_PUBLISHEDSHIFTFOUND_FOR_SSITEM",
					new Serializable[] { ssItemIn.getStartDate(), ssItemIn.getEndDate(),
							ssr.getValidationCache().getEmployeeNameByID(
									ssItemIn.getEmployeeID()) },
					m_className);

			// This error is flagged for approval, unlike the other hard errors in this rule.
			result.setApprove(true);

			return result;
		}

		return result;
	}

	/**
	 * Generates a hard validation error if there is a shift starting within the ssItemout's original swap location
	 * and this shift is not swapped opposite ssItemIn on the alignment day. Returns null if there is no such shift.
	 *
	 * Note: If there is no shift, then it is swappable at any location and we return null.
	 * Note: If there is a shift and it is swapped at its aligned ss request date, then the ValidationResult is null.
	 *
	 * @param ssItemOut
	 *            The ssItem whose original swap location we are checking for any events
	 * @param shiftStartingDuringSSItemOutOrgDay
	 *            The shift starting within ssItemOut's org day, if one exists
	 * @param ssItemIn
	 *            The item that aligns with the shift swapped at ssItemOut location
	 */
	protected ValidationResult verifyNoShiftExistsOrShiftAligned(Validatable ssr,
			ShiftSwapItem ssItemOut, ShiftAssignment shiftStartingDuringSSItemOutOrgDay, ShiftSwapItem ssItemIn) {
		ValidationResult result = null;

		// A shift found at the original location is allowed only when its start and end exactly
		// match the opposite item's times.
		if (ssItemOut.isSwapTypeShift() && shiftStartingDuringSSItemOutOrgDay != null
				&& !shiftAlignsWithSSItem(shiftStartingDuringSSItemOutOrgDay, ssItemIn)) {
			result = ValidationUtil.setAndLogHardValidationResult(ssr,
					"SS_SHIFTFOUND_FOR_SSITEM_AT_LOC_BEFORESWAP",
					"SS_SHIFTFOUND_FOR_SSITEM_AT_LOC_BEFORESWAP",
					new Serializable[] { ssItemOut.getStartDate(), ssItemOut.getEndDate(),
							ssItemOut.getEmployeeID(), ssItemOut.getID() },
					m_className);

			return result;
		}

		return result;
	}

	/**
	 * Generates a hard validation error if the ssItem has any unavailabilities at the original swap location. Returns null otherwise
	 */
	protected ValidationResult verifyNoUnavailsExist(Validatable ssr, ShiftSwapItem ssItem,
			Collection unavails) {
		ValidationResult result = null;

		// A null collection and an empty collection are both treated as no unavailabilities.
		if (ssItem.getShiftType().equals("shift") && unavails != null
				&& !unavails.isEmpty()) {
			result = ValidationUtil.setAndLogHardValidationResult(ssr,
					"SS_UNAVAILSFOUND_FOR_SSITEM_AT_LOC_BEFORESWAP",
					"SS_UNAVAILSFOUND_FOR_SSITEM_AT_LOC_BEFORESWAP",
					new Serializable[] { ssItem.getStartDate(), ssItem.getEndDate(),
							ssItem.getEmployeeID(), ssItem.getID() },
					m_className);

			return result;
		}

		return result;
	}

	/**
	 * Returns whether the given shift assignment aligns (same start and end time) with the given ssItem
	 *
	 * @return true if they do align, false if not
	 */
	protected boolean shiftAlignsWithSSItem(ShiftAssignment shift, ShiftSwapItem ssItem) {
		// Requires exact equality of both start and end. Throws NullPointerException if the shift
		// has a null start or end time.
		return shift.getStartTime().equals(ssItem.getStartDate())
				&& shift.getEndTime().equals(ssItem.getEndDate());
	}
}
