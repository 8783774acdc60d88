/*
 * Gives the web tier static calls that read and write an organization's settings through the
 * organization config manager, which is fetched from RmManagerFactory on every call. It can also
 * ask whether an organization has child organizations, through the work resource manager. The
 * class holds no state between calls, apart from its logging category.
 */
package com.obritix.web.rm.setup.settings;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.BbmEJBCreateException;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.rm.RmManagerFactory;
import com.obritix.ejb.rm.setup.settings.model.OrganizationSetting;
import com.obritix.web.core.base.ModelHandler;
import com.obritix.web.rm.Log;
import com.fenlevo.web.uif.system.RequestContext;

import java.rmi.RemoteException;

/**
 * SettingsModelHandler provides organization settings management
 * functions to the web tier.
 */
public class SettingsModelHandler extends ModelHandler {
	private static Category category = Log.initCategory(SettingsModelHandler.class.getName());

	/**
	 * Gets the settings configured for an organization.
	 *
	 * @return the organization settings
	 * @exception BbmCreateException
	 * @exception BbmFinderException
	 * @exception RemoteException
	 */
	public static OrganizationSetting getSettings(ID orgID)
		throws BbmFinderException, BbmCreateException,
		RemoteException {
		RmManagerFactory factory = RmManagerFactory.getInstance();
		return factory.getOrganizationConfigManager().getConfiguration(orgID);
	}

	/**
	 * The shallow flag is passed unchanged to setConfiguration, which decides how it is applied.
	 */
	public static void setSettings(ID orgID, OrganizationSetting settings, boolean shallow)
		throws BbmCreateException, BbmUpdateException,
		RemoteException {
		RmManagerFactory factory = RmManagerFactory.getInstance();
		factory.getOrganizationConfigManager().setConfiguration(orgID, settings, shallow);
	}

	public static boolean getHasChildren(RequestContext context, ID orgID)
		throws BbmFinderException, BbmEJBCreateException,
		RemoteException {
		// The context's what-if mode selects which work resource manager answers the
		// child-organization query.
		return BbmManagerFactory.getWorkResourceManager(context.isInWhatIfMode()).organizationHasChildren(orgID);
	}

}
