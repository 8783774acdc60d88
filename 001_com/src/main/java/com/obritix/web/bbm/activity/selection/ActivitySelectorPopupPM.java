/*
 * Builds the popup page that lists activities in a tree for the activity selector. getInstance
 * reuses the page model held by the request context when it is of this type. Otherwise it creates
 * one, reads the request parameters into it and stores it in the context. In either case
 * populateModel then loads the tree, at most once per model.
 */
package com.obritix.web.bbm.activity.selection;

import com.obritix.common.logging.Category;
import com.obritix.web.bbm.Log;
import com.obritix.web.bbm.activity.tree.ActivityTreePC;
import com.fenlevo.web.uif.keys.JavaScriptFileID;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.pagemodel.SelectorPopupWindowPM;
import com.fenlevo.web.uif.system.RequestContext;

public class ActivitySelectorPopupPM extends SelectorPopupWindowPM
{
    private static final Category m_log = Log.initCategory(ActivitySelectorPopupPM.class.getName());
    /**
     * Field initializers run after super(context) returns, so the tree gets whatever m_context the
     * base constructor set, before the constructor adds it as a child.
     */
    private ActivityTreePC m_treePC = new ActivityTreePC(m_context);

    public ActivitySelectorPopupPM(RequestContext context)
    {
        super(context);
        addChildComponent(m_treePC);
        init(ActivitySelectorPC.REQUEST_HANDLER, JavaScriptFileID.MEDIATOR_POPUP_TREE_SELECTOR, "com.obritix.web.bbm.l10n.BbmWebBundle","ACTIVITY_SELECTOR_PAGE_TITLE");
    }

    public static PageModel getInstance(RequestContext context)
    {
        final ActivitySelectorPopupPM model;
        final PageModel cachedModel = context.getPageModel();
        if (cachedModel instanceof ActivitySelectorPopupPM)
        {
            model = (ActivitySelectorPopupPM) cachedModel;
        }
        else
        {
            model = new ActivitySelectorPopupPM(context);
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
        // Set before loading, so a failed load is reported once and is not retried on later calls
        // for the same cached model.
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
