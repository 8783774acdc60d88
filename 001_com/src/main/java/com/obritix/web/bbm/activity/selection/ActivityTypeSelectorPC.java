/*
 * Provides an activity type picker field. It opens a popup page through a request handler name
 * that it shares with ActivityTypeSelectorPopupPM. It maps submitted IDs back to ActivityCategory
 * objects, keeping only those visible to the current user. Each chosen type is written as a
 * visible name and a hidden ID.
 */
package com.obritix.web.bbm.activity.selection;

import com.obritix.ejb.bbm.activity.model.ActivityCategory;
import com.obritix.web.bbm.activity.ActivityTypeModelHandler;
import com.fenlevo.web.uif.jsp.HtmlImage;
import com.fenlevo.web.uif.keys.ImageFileID;
import com.fenlevo.web.uif.pagecomponent.PageComponent;
import com.fenlevo.web.uif.pagecomponent.selection.IDsSelectorPC;
import com.fenlevo.web.uif.pagecomponent.toolbar.ToolbarPC;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class ActivityTypeSelectorPC extends IDsSelectorPC
{
	/**
	 * ActivityTypeSelectorPopupPM passes this same key to init, which links this field to that
	 * popup page.
	 */
	public static final String REQUEST_HANDLER = "activity_type_selector_pu";

	public ActivityTypeSelectorPC(RequestContext context, ToolbarPC toolbarPC)
	{
		super(context, toolbarPC, "com.obritix.web.bbm.l10n.BbmWebBundle");
		setName("ActivityTypeSelectorPC");
	}

	/**
	 * Static so that any page component can register the activity type popup; it adds this class's
	 * handler name and a fixed "600,500" string to the call.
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
		return i18n(m_bundle, "BBM_ORG_ACT_CATEGORIES");
	}

	protected Collection fetchDataFromIDs(Collection ids) throws Exception
	{
		// Keeps the visible types whose ID is in ids, in the order of the visible list. IDs the
		// user cannot see are dropped without error. For example, ids {2,9} with visible types 2
		// and 4 yields only type 2, and empty ids yield an empty list.
		Collection actTypes = new ArrayList();
		Collection visibleActTypes = ActivityTypeModelHandler.getAllActivityTypesVisibleToUser(m_context, m_context.getUser());
		for (Iterator iter = visibleActTypes.iterator(); iter.hasNext();)
		{
			final ActivityCategory actType = (ActivityCategory) iter.next();
			if (ids.contains(actType.getID()))
			{
				actTypes.add(actType);
			}
		}
		return actTypes;
	}

	protected void appendValues(Object obj, StringBuffer displaySB, StringBuffer hiddenSB)
	{
		// Appends the name and the ID with no separator, so joining several selections is left to
		// the caller of this method.
		ActivityCategory actType = (ActivityCategory) obj;
		displaySB.append(actType.getName());
		hiddenSB.append(actType.getID());
	}

	protected HtmlImage getButtonImage()
	{
		return new HtmlImage(ImageFileID.GENERIC_SELECTOR_BUTTON, "21", "18", i18n(m_bundle, "ACTIVITY_TYPE_SELECTOR_PAGE_TITLE"));
	}
}
