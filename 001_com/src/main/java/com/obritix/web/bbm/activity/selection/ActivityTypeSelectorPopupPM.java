/*
 * Builds the popup page that shows activity types in a tree for the type selector. getInstance
 * reuses a cached model of this type from the request context, or creates one, reads the request
 * parameters into it and caches it. populateModel then loads the tree once per model.
 */
package com.obritix.web.bbm.activity.selection;

import com.obritix.common.logging.Category;
import com.obritix.web.bbm.Log;
import com.obritix.web.bbm.activity.tree.ActivityTypeTreePC;
import com.fenlevo.web.uif.keys.JavaScriptFileID;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.pagemodel.SelectorPopupWindowPM;
import com.fenlevo.web.uif.system.RequestContext;

public class ActivityTypeSelectorPopupPM extends SelectorPopupWindowPM
{
	private static final Category m_log = Log.initCategory(ActivityTypeSelectorPopupPM.class.getName());
	/**
	 * Field initializers run after super(context), so the tree receives whatever m_context the
	 * base constructor set.
	 */
	private ActivityTypeTreePC m_treePC = new ActivityTypeTreePC(m_context);

	public ActivityTypeSelectorPopupPM(RequestContext context)
	{
		super(context);
		addChildComponent(m_treePC);
		init(ActivityTypeSelectorPC.REQUEST_HANDLER, JavaScriptFileID.MEDIATOR_POPUP_TREE_SELECTOR, "com.obritix.web.bbm.l10n.BbmWebBundle","ACTIVITY_TYPE_SELECTOR_PAGE_TITLE");
	}

	public static PageModel getInstance(RequestContext context)
	{
		final ActivityTypeSelectorPopupPM model;
		final PageModel cachedModel = context.getPageModel();
		if (cachedModel instanceof ActivityTypeSelectorPopupPM)
		{
			model = (ActivityTypeSelectorPopupPM) cachedModel;
		}
		else
		{
			model = new ActivityTypeSelectorPopupPM(context);
			model.extractParameters(context.getRequest());
			context.setPageModel(model);
		}
		model.populateModel();
		return model;
	}

	private void populateModel()
	{
		if (m_isInitialized)
		{
			return;
		}
		// Flagged before loading, so a load failure is handled once and never retried for this
		// model.
		m_isInitialized = true;
		try
		{
			m_treePC.init();
		}
		catch (Exception ex)
		{
			handleUnableToLoadDataError(m_log, ex);
			return;
		}
		finally
		{
			m_treePC.setMultiRowSelectable(isMultiSelectEnabled());
			setDisplayPC(m_treePC);
		}
	}
}
