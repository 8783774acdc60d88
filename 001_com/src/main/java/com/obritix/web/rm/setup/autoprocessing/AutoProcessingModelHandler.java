/*
 * Thin static calls from the web layer to the auto-processing rule manager, which is fetched from
 * RmManagerFactory on every call. Time-off type lookups are delegated to FilingRuleModelHandler
 * and day-type lookups to RequestUtil. Manager exceptions pass through unchanged, except that a
 * failed lookup of a rule by ID gives null. copyAutoProcessingRule alone needs an instance of the
 * handler.
 */
package com.obritix.web.rm.setup.autoprocessing;

import com.obritix.common.datatypes.ID;
import com.obritix.common.localization.Localizer;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.rm.RmManagerFactory;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.setup.autoprocessing.model.AutoProcessingRule;
import com.obritix.web.core.base.ModelHandler;
import com.obritix.web.rm.setup.filingrules.FilingRuleModelHandler;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * This is the model handler for the Auto Processing Rules
 */
public class AutoProcessingModelHandler extends ModelHandler
{
	/**
	 * Returns the organization's rules without narrowing by request type.
	 */
	public static Collection getAutoProcessingRuleList(ID orgID)
			throws BbmFinderException, BbmCreateException, RemoteException
	{
		return RmManagerFactory.getInstance().getAutoProcessingRuleManager()
				.findAutoProcessingRuleByOrgId(orgID);
	}

	/**
	 * The request type narrows the search; the list page passes "all" here.
	 */
	public static Collection getAutoProcessingRuleList(ID orgID, String requestType)
			throws BbmFinderException, BbmCreateException, RemoteException
	{
		return RmManagerFactory.getInstance().getAutoProcessingRuleManager()
				.findAutoProcessingRuleByOrgId(orgID, requestType);
	}

	/**
	 * A BbmFinderException is swallowed and null returned, so callers must handle a null rule;
	 * other exceptions still propagate.
	 */
	public static AutoProcessingRule getAutoProcessingRule(ID autoProcessingId)
			throws BbmCreateException, RemoteException
	{
		try
		{
			return RmManagerFactory.getInstance().getAutoProcessingRuleManager()
					.findAutoProcessingRuleById(autoProcessingId);
		}
		catch (BbmFinderException e)
		{
			// rule not found
		}

		return null;
	}

	public static void updateAutoProcessingRule(
			AutoProcessingRule autoProcessingRule) throws BbmUpdateException,
			BbmCreateException, RemoteException
	{
		RmManagerFactory.getInstance().getAutoProcessingRuleManager()
				.updateAutoProcessingRule(autoProcessingRule);
	}

	public static void deleteAutoProcessingRule(ID autoProcessingRuleId)
			throws BbmRemoveException, BbmCreateException, RemoteException
	{
		RmManagerFactory.getInstance().getAutoProcessingRuleManager()
				.deleteAutoProcessingRule(autoProcessingRuleId);
	}

	/**
	 * Returns the ID the manager assigns to the newly created rule.
	 */
	public static ID createAutoProcessingRule(
			AutoProcessingRule autoProcessingRule) throws BbmCreateException,
			RemoteException
	{
		return RmManagerFactory.getInstance().getAutoProcessingRuleManager()
				.createAutoProcessingRule(autoProcessingRule);
	}

	/**
	 * Save the applied status of a set of auto processing rules
	 * @param organizationId
	 * @param autoProcessingRuleIDStatus Map of AutoProcessingRule ID to status
	 */
	public static void saveApplied(ID organizationId,
			Map autoProcessingRuleIDStatus) throws BbmUpdateException,
			BbmCreateException, RemoteException
	{
		// The whole map of rule ID to applied status goes to the manager in one call for the given
		// organization.
		RmManagerFactory.getInstance().getAutoProcessingRuleManager()
				.saveApplied(organizationId, autoProcessingRuleIDStatus);
	}

	/**
	 * Copy an auto processing rule
	 * @param autoProcessingRuleId id of the AutoProcessingRule to copy
	 * @param organizationId id of the organization to copy to
	 */
	public ID copyAutoProcessingRule(ID autoProcessingRuleId, ID organizationId)
			throws BbmCreateException, BbmFinderException, RemoteException
	{
		// Returns the ID of the copy made in the target organization.
		return RmManagerFactory.getInstance().getAutoProcessingRuleManager()
				.copyAutoProcessingRule(autoProcessingRuleId, organizationId);
	}

	public static Collection getTimeOffTypes(ID orgID)
			throws BbmFinderException, BbmCreateException, RemoteException
	{
		return FilingRuleModelHandler.getTimeOffTypes(orgID);
	}

	public static Collection getTimeOffTypes(ID orgID, boolean isFlex) throws BbmFinderException, BbmCreateException, RemoteException
	{
		// The edit page passes true here only for "flex-time" rules.
		return FilingRuleModelHandler.getTimeOffTypes(orgID, isFlex);
	}

	public static Collection getDayTypeList(final ResourceBundle rmBundle, Localizer localizer)
	{
		// The labels come from whichever bundle the caller supplies; the edit page passes
		// RmEjbBundle.
		return RequestUtil.getDayTypeList(rmBundle, localizer);
	}
}
