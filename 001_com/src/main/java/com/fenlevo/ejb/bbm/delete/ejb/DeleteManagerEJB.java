package com.fenlevo.ejb.bbm.delete.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.localization.LocaleContext;
import com.obritix.common.localization.LocalizationManager;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.Log;
import com.obritix.ejb.core.base.SessionEJBBase;
import com.obritix.ejb.facade.delete.ejb.DeleteActivityCategoryDAO;
import com.obritix.ejb.facade.delete.ejb.DeleteActivityDAO;
import com.obritix.ejb.facade.delete.ejb.DeleteCampaignDAO;
import com.obritix.ejb.facade.delete.ejb.DeleteGoalReductionDAO;
import com.obritix.ejb.facade.delete.ejb.DeleteHolidayDAO;
import com.obritix.ejb.facade.delete.ejb.DeleteObjectiveDAO;
import com.obritix.ejb.facade.delete.ejb.DeleteQueueDAO;
import com.obritix.ejb.facade.delete.ejb.DeleteSkillDAO;
import com.obritix.ejb.facade.delete.ejb.DeleteSourceMeasureDAO;
import com.obritix.ejb.facade.delete.ejb.DeleteSourceSystemDAO;
import com.fenlevo.ejb.bbm.delete.DeleteException;
import com.fenlevo.ejb.bbm.delete.DeleteableObjectPlugin;
import com.fenlevo.ejb.bbm.delete.model.DeletionResult;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Session bean of the DeleteManager. Each object type (the name of the object's table, e.g.
 * "ACTIVITY", "SKILL") has its DeleteableObjectPlugin; the bean hands every delete to the plugin
 * of the type. A delete through deleteObject takes effect on the day it is asked for.
 */
public class DeleteManagerEJB extends SessionEJBBase
{
	private static final long serialVersionUID = 1L;

	private static Category m_cat = Log.initCategory(DeleteManagerEJB.class.getName());

	/**
	 * The plugin class of each object type.
	 */
	private static final Map<String, Class<? extends DeleteableObjectPlugin>> m_plugins =
		new HashMap<String, Class<? extends DeleteableObjectPlugin>>();

	static {
		m_plugins.put("ACTIVITY", DeleteActivityDAO.class);
		m_plugins.put("ACTIVITYCATEGORY", DeleteActivityCategoryDAO.class);
		m_plugins.put("CAMPAIGN", DeleteCampaignDAO.class);
		m_plugins.put("GOALREDUCTION", DeleteGoalReductionDAO.class);
		m_plugins.put("HOLIDAY", DeleteHolidayDAO.class);
		m_plugins.put("OBJECTIVE", DeleteObjectiveDAO.class);
		m_plugins.put("QUEUE", DeleteQueueDAO.class);
		m_plugins.put("SKILL", DeleteSkillDAO.class);
		m_plugins.put("SOURCEMEASURE", DeleteSourceMeasureDAO.class);
		m_plugins.put("SOURCESYSTEM", DeleteSourceSystemDAO.class);
	}

	public DeleteManagerEJB()
	{
		super.init(DeleteManagerEJB.class.getName());
	}

	@Override
	protected Category getCategory()
	{
		return m_cat;
	}

	/**
	 * Deletes the object of the type through the type's plugin, as of today.
	 *
	 * @param objCustomDefined data passed to the plugin as is
	 * @param lc the locale context the linked objects are named in
	 * @return the plugin's DeletionResult
	 * @throws DeleteException when the type has no plugin or the plugin fails
	 */
	public DeletionResult deleteObject(ID objID, String objType, Object objCustomDefined, LocaleContext lc)
		throws DeleteException
	{
		methodStart("deleteObject", objID, objType);
		try {
			DeleteableObjectPlugin plugin = getPlugin(objType);
			// new Date() gives the moment of the call as the delete date. The localizer names
			// linked objects in the caller's locale.
			return plugin.deleteObject(objID, new Date(), LocalizationManager.getInstance().getLocalizer(lc),
				objCustomDefined);
		} catch (DeleteException e) {
			// Only DeleteException is caught; unchecked exceptions from the plugin pass through
			// without handleException.
			handleException(e, true);
			throw e;
		} finally {
			// Runs on every path, pairing with methodStart.
			methodFinish();
		}
	}

	/**
	 * Deletes the object of the type through the type's plugin without checking the objects linked
	 * to it.
	 *
	 * @throws DeleteException when the type has no plugin or the plugin fails
	 */
	public void forceDeleteObject(ID objID, String objType) throws DeleteException
	{
		methodStart("forceDeleteObject", objID, objType);
		try {
			getPlugin(objType).forceDeleteObject(objID);
		} catch (DeleteException e) {
			handleException(e, true);
			throw e;
		} finally {
			methodFinish();
		}
	}

	/**
	 * @return a new plugin of the object type
	 * @throws DeleteException when the type has no plugin
	 */
	static DeleteableObjectPlugin getPlugin(String objType) throws DeleteException
	{
		// A null or unknown type gives no class.
		Class<? extends DeleteableObjectPlugin> pluginClass = objType == null ? null : m_plugins.get(objType);
		try {
			if (pluginClass == null) {
				// Thrown inside the try so that, like a failing constructor, it reaches the caller
				// wrapped in a DeleteException.
				throw new IllegalArgumentException("No delete plugin for the object type " + objType);
			}
			// A new plugin on every call, so no plugin state carries over between deletes. Each
			// plugin class needs a no-argument constructor.
			return pluginClass.getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			throw new DeleteException(e);
		}
	}
}
