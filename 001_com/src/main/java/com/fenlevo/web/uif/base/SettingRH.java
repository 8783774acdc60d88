package com.fenlevo.web.uif.base;

import com.fenlevo.web.uif.keys.PageAction;
import com.fenlevo.web.uif.pagemodel.SettingPM;
import com.fenlevo.web.uif.pagemodel.WorkpanePageModel;
import com.fenlevo.web.uif.system.RequestContext;
import com.obritix.common.datatypes.ID;

/**
 * Request handler of a settings pane: ADD_ACTION, SAVE_ACTION and DELETE_ACTION go to
 * processAdd, processSave and processDelete; any other request shows the settings of the selected
 * object.
 */
public abstract class SettingRH extends WorkpaneRequestHandler
{
	public static final String SELECTED_ID_FN = "selectedID";
	public static final String WORKPANE_MODE_FN = "isWorkpaneMode";

	public void processRequest(RequestContext context) throws Exception
	{
		// Only one action runs per request. Add, save and delete get no fallback model here, so
		// each must set the page model itself.
		if (isAction(context, "ADD_ACTION"))
		{
			processAdd(context);
		}
		else if (isAction(context, "SAVE_ACTION"))
		{
			processSave(context);
		}
		else if (isAction(context, "DELETE_ACTION"))
		{
			processDelete(context);
		}
		else
		{
			// The returned model is ignored, because getPageModel already sets it on the context.
			getPageModel(context);
		}
	}

	/**
	 * Only satisfies the abstract method; this class's processRequest never calls it.
	 */
	public void processCustomRequest(RequestContext context) throws WebException
	{
	}

	public WorkpanePageModel getPageModel(RequestContext context)
	{
		SettingPM model = newSettingPM(context);
		model.extractParameters(context.getRequest());
		// A null next page leaves the next page unchanged.
		prepareForNextPage(context, model, null);
		return model;
	}

	/**
	 * @return a new model of the settings
	 */
	protected abstract SettingPM newSettingPM(RequestContext context);

	protected abstract void processAdd(RequestContext context);

	protected abstract void processSave(RequestContext context);

	protected abstract void processDelete(RequestContext context);

	/**
	 * Sets the model to show (when given) and the page to continue with (when given).
	 */
	protected void prepareForNextPage(RequestContext context, WorkpanePageModel model, String nextPage)
	{
		if (model != null)
		{
			context.setPageModel(model);
		}
		if (nextPage != null)
		{
			setNextPage(context, nextPage);
		}
	}

	/**
	 * @return the ID of the selected object, or null when none is selected
	 */
	protected ID getSelectedID(RequestContext context)
	{
		String selectedID = context.getParameter(SELECTED_ID_FN);
		// Blank or whitespace-only input gives null, and " 42 " gives the ID "42".
		return (selectedID == null || selectedID.trim().length() == 0) ? null : new ID(selectedID.trim());
	}

	/**
	 * @return whether the settings are shown in the work pane (rather than in a popup)
	 */
	protected boolean isWorkpaneMode(RequestContext context)
	{
		// Only the exact value "false" turns the mode off; a missing parameter means work pane
		// mode.
		return !"false".equals(context.getParameter(WORKPANE_MODE_FN));
	}
}
