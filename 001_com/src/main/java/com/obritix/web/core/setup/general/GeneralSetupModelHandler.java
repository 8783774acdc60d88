package com.obritix.web.core.setup.general;

import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.web.core.base.ModelHandler;

/**
 * Model handler of the general setup: the system settings kept in the database.
 */
public class GeneralSetupModelHandler extends ModelHandler
{
	/**
	 * @return the value of the named setting in the database configuration, or null when it is not
	 *         set
	 * @throws Exception when the configuration can not be read
	 */
	public static String getGenericDbValue(String name) throws Exception
	{
		// The configuration is read on every call; nothing is cached here.
		return BbmManagerFactory.getDBConfigManager().getValue(name);
	}
}
