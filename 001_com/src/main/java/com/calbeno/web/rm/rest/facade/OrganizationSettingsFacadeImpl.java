/*
 * Builds the organization settings entity for an employee from the settings RequestsMH finds for
 * that employee. Once settings exist, the ID and escalation flag are copied for every caller; the
 * custom-shift, shift-bidding, shift-swap and time-off sections are each copied only when the
 * current user holds the matching view privilege, so other sections keep whatever the new entity
 * starts with. Any exception inside the try is turned into the thrown exception by
 * RmUtils.handleFacadeException.
 */
package com.calbeno.web.rm.rest.facade;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.ejb.rm.setup.settings.model.OrganizationSetting;
import com.obritix.web.rm.Log;
import com.obritix.web.rm.requests.RequestsMH;
import com.calbeno.web.rest.exception.checked.WFOException;
import com.calbeno.web.rm.rest.entity.settings.CustShiftSettingsEntity;
import com.calbeno.web.rm.rest.entity.settings.OrganizationSettingsEntity;
import com.calbeno.web.rm.rest.entity.settings.ShiftBiddingSettingsEntity;
import com.calbeno.web.rm.rest.entity.settings.ShiftSwapSettingsEntity;
import com.calbeno.web.rm.rest.entity.settings.TimeOffSettingsEntity;
import com.calbeno.web.rm.rest.util.RmUtils;
import com.fenlevo.ejb.core.security.PrivilegeKeys;
import com.fenlevo.ejb.core.security.model.User;
import com.fenlevo.web.uif.system.RequestContext;

public class OrganizationSettingsFacadeImpl implements IOrganizationSettingsFacade {

	private static final Category LOG = Log.initCategory(OrganizationSettingsFacadeImpl.class.getName());

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * com.calbeno.web.rm.rest.facade.IOrganizationSettingsFacade#getSettingsForEmployee
	 * (com.fenlevo.web.uif.system.RequestContext, com.obritix.common.datatypes.ID)
	 */
	@Override
	public OrganizationSettingsEntity getSettingsForEmployee(RequestContext context, ID employeeID) throws WFOException {
		try {
			OrganizationSettingsEntity result = new OrganizationSettingsEntity();
			OrganizationSetting orgSettings = RequestsMH.getOrgSettingForEmployee(context, employeeID);
			// No settings for the employee gives a blank entity rather than an error, with no ID
			// and no sections filled.
			if (orgSettings == null) {
				return result;
			}
			result.setId(orgSettings.getCurrentOrgId());
			result.setAllowEscalation(orgSettings.getAllowAgentEscalations());

			// If getUser returns null, the first isAuthorized call below throws and the catch
			// wraps it like any other failure.
			User user = context.getUser();

			// Each privilege check is independent of the others; a user holding none of them gets
			// only the ID and escalation flag.
			if (user.isAuthorized(PrivilegeKeys.CS_VIEWPERSONALREQUESTS_ID)) {
				populateCustShiftSettings(result.getCustShift(), orgSettings);
			}

			if (user.isAuthorized(PrivilegeKeys.SB_VIEWPERSONALBIDS_ID)) {
				// Section objects come from the result's getters and are filled in place; no
				// section setter is called here.
				ShiftBiddingSettingsEntity sb = result.getShiftBidding();
				sb.setMaxBids(orgSettings.getShiftBidMaxBidsPerEmployee());
				sb.setMaxPreference(orgSettings.getShiftBidMaxPref());
				sb.setPolicy(orgSettings.getShiftBidPolicy());
			}

			if (user.isAuthorized(PrivilegeKeys.SS_VIEWPERSONALREQUESTS_ID)) {
				ShiftSwapSettingsEntity shiftSwap = result.getShiftSwap();
				shiftSwap.setAllowPartialShiftPickup(orgSettings.getAllowPartialShiftPickup());
				shiftSwap.setAllowPartialShiftSwap(orgSettings.getAllowPartialShiftSwap());
				shiftSwap.setDisableOneWayShiftSwap(orgSettings.getDisableOneWayShiftSwap());
				shiftSwap.setEnableShiftSwap(orgSettings.getEnableShiftSwap());
				shiftSwap.setShiftSwapMaxNegotiationUpdates(orgSettings.getShiftSwapMaxNegotiationUpdates());
				shiftSwap.setPolicy(orgSettings.getShiftSwapPolicy());
			}

			if (user.isAuthorized(PrivilegeKeys.TOM_VIEWPERSONALREQUESTS_ID)) {
				TimeOffSettingsEntity to = result.getTimeOff();
				to.setPolicy(orgSettings.getTimeOffPolicy());
			}

			return result;
		} catch (Exception ex) {
			throw RmUtils.handleFacadeException(ex, LOG);
		}
	}

	/**
	 * Copies eight custom-shift flags and the policy into the given entity; names differ between
	 * the two models, for example getEnableCustomShiftRequests feeds allowNewShiftRequests and
	 * getAllowEntireOTShift feeds allowRequestsForOvertimeShifts.
	 */
	private void populateCustShiftSettings(CustShiftSettingsEntity entity, OrganizationSetting orgSettings) {
		entity.setAllowChangeShiftRequests(orgSettings.getAllowShiftChangeRequests());
		entity.setAllowNewShiftRequests(orgSettings.getEnableCustomShiftRequests());
		entity.setAllowRequestsForOvertimeExtensionsAfterShift(orgSettings.getAllowOTAfterShift());
		entity.setAllowRequestsForOvertimeExtensionsBeforeShift(orgSettings.getAllowOTBeforeShift());
		entity.setAllowRequestsForOvertimeShifts(orgSettings.getAllowEntireOTShift());
		entity.setAllowRequestsForRegularExtensionsAfterShift(orgSettings.getAllowRegularExtensionAfterShift());
		entity.setAllowRequestsForRegularExtensionsBeforeShift(orgSettings.getAllowRegularExtensionBeforeShift());
		entity.setAllowRequestsForRegularShifts(orgSettings.getAllowEntireRegularShift());
		entity.setPolicy(orgSettings.getCustomShiftPolicy());
	}

}
