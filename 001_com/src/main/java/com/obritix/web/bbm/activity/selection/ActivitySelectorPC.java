/*
 * Provides an activity picker field. It opens a popup page through a request handler name that it
 * shares with ActivitySelectorPopupPM. It turns submitted activity IDs back into Activity objects,
 * keeping only those the current user can see. Each chosen activity is written out as a visible
 * name and a hidden ID.
 */
package com.obritix.web.bbm.activity.selection;

import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.web.bbm.activity.ActivityModelHandler;
import com.fenlevo.web.uif.jsp.HtmlImage;
import com.fenlevo.web.uif.keys.ImageFileID;
import com.fenlevo.web.uif.pagecomponent.PageComponent;
import com.fenlevo.web.uif.pagecomponent.selection.IDsSelectorPC;
import com.fenlevo.web.uif.pagecomponent.toolbar.ToolbarPC;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class ActivitySelectorPC extends IDsSelectorPC
{
	/**
	 * ActivitySelectorPopupPM passes this same key to init, which ties this field to that popup
	 * page.
	 */
	public static final String REQUEST_HANDLER = "activity_selector_pu";

	public ActivitySelectorPC(RequestContext context, ToolbarPC toolbarPC)
	{
		super(context, toolbarPC, "com.obritix.web.bbm.l10n.BbmWebBundle");
		setName("ActivitySelectorPC");
	}

	/**
	 * Static so that other page components can register the activity popup on themselves; it adds
	 * this class's handler name and a fixed "600,500" string to the call.
	 */
	public static void addSelectorPopupArg(PageComponent pc, String name, boolean isMultiSelectEnabled, boolean isRefreshOnClose)
	{
		addSelectorPopupArg(pc, name, REQUEST_HANDLER, "600,500", isMultiSelectEnabled, isRefreshOnClose);
	}

	protected void addSelectorPopupArg()
	{
		addSelectorPopupArg(this, m_name, m_isMultiSelectEnabled, m_isRefreshOnClose);
	}

    public String getLabel()
    {
        return i18n(m_bundle, "BBM_ORG_ACTIVITIES");
    }

	protected Collection fetchDataFromIDs(Collection ids) throws Exception
	{
		// Filters the user-visible activities by membership in ids, so the result keeps the order
		// of the visible list and drops IDs the user cannot see. For example, ids {3,7} with
		// visible activities 1, 3 and 5 yields only activity 3.
		Collection activities = new ArrayList();
		Collection visibleActivities = ActivityModelHandler.getAllTOActivitiesVisibleToUser(m_context, m_context.getUser());
		for (Iterator it = visibleActivities.iterator(); it.hasNext();)
		{
			final Activity activity = (Activity) it.next();
			if (ids.contains(activity.getID()))
			{
				activities.add(activity);
			}
		}
		return activities;
	}

	protected void appendValues(Object obj, StringBuffer displaySB, StringBuffer hiddenSB)
	{
		// Appends the name and the ID with no separator, so joining several selections is left to
		// the caller of this method.
		Activity act = (Activity) obj;
		displaySB.append(act.getName());
		hiddenSB.append(act.getID());
	}

	protected HtmlImage getButtonImage()
	{
		return new HtmlImage(ImageFileID.GENERIC_SELECTOR_BUTTON, "21","18", i18n( m_bundle,"ACTIVITY_SELECTOR_PAGE_TITLE"));
	}
}
