/*
 * Lets a user pick branches and show them as one page field. appendValues turns each branch
 * fetched by fetchDataFromIDs into a label for the display and an ID for the hidden value.
 * addSelectorPopupArg reads the current scenario from the context and passes it to the popup
 * opened through REQUEST_HANDLER. An edited flag makes a round trip: getHtmlDisplay writes it into
 * a hidden input after the inherited markup, and extractParameters reads it back from the next
 * request.
 */
package com.calbeno.web.rfs.reports.selection;

import com.calbeno.ejb.rfs.reports.model.RfsBranch;
import com.calbeno.web.rfs.reports.RfsReportParametersModelHandler;
import com.fenlevo.web.uif.pagecomponent.PageComponent;
import com.fenlevo.web.uif.pagecomponent.selection.IDsSelectorPC;
import com.fenlevo.web.uif.pagecomponent.toolbar.ToolbarPC;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.Collection;

import javax.servlet.http.HttpServletRequest;

public class RfsBranchSelectorPC extends IDsSelectorPC
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Stays false until a submitted request carries the hidden edited field with the value "true".
	 */
	private boolean isEdited = false; 
	
	private static RfsReportParametersModelHandler 	rfsReportParametersModelHandler = RfsReportParametersModelHandler.getInstance();
	/**
	 * The popup page model initialises with this same key, so the selector and its popup window
	 * must keep using it.
	 */
	public static final String REQUEST_HANDLER = "branch_selector_popup";
	private String mCurrentScenario = null;
	
	public RfsBranchSelectorPC(RequestContext context, ToolbarPC toolbar)
	{
		super(context, toolbar, "com.obritix.web.fs.l10n.FsWebBundle");
		
		setName("RfsReportParameterBranchSelectorPC");
		// Any change to the selection refreshes the whole page without asking for confirmation.
		setOnChange("pageMediator.refreshPageIgnoringConfirmation();");
		setTitle(m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "BRANCH_PICKER"));
	}
	
	
	
	/**
	 * Branches with a null branch ID are skipped, so they add nothing to either buffer.
	 */
	protected void appendValues(Object obj, StringBuffer displaySB, StringBuffer hiddenSB)
	{
		RfsBranch org = ((RfsBranch)obj);
		
		if (org.getBranchId() == null)
		{
			return;
		}
		
		displaySB.append(org.getBranchLabel());
		hiddenSB.append(org.getID());
	}



	protected Collection fetchDataFromIDs(Collection ids)
			throws Exception {
		return rfsReportParametersModelHandler.getBranchObjectsByIDs(m_context, ids);

	}
	
	/**
	 * The scenario goes into the popup query as "Scenario=" plus its value, so "S1" gives
	 * "Scenario=S1" and a null scenario gives "Scenario=null". The window size is 600 by 500.
	 */
	public static void addSelectorPopupArg(PageComponent pc, String name, boolean isMultiSelectEnabled, boolean isRefreshOnClose, String currentScenario)
    {
		addSelectorPopupArg(pc, name, REQUEST_HANDLER, "Scenario=" + currentScenario, "600,500", isMultiSelectEnabled, isRefreshOnClose);
    }

	protected void addSelectorPopupArg()
    {
		try {
			// The scenario is read again on every call, so the popup uses the context's scenario
			// at the moment it opens.
			mCurrentScenario=rfsReportParametersModelHandler.getCurrentScenario(m_context);
		} catch (Exception e) {
			// ignored; the scenario is left as it was if it cannot be determined
		}

		
		addSelectorPopupArg(this, m_name, m_isMultiSelectEnabled, m_isRefreshOnClose, mCurrentScenario);
    }

	public String getLabel()
	{
		return m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "MULTIPLE_BRANCHES");
	}



	public boolean isEdited()
	{
		return isEdited;
	}



	public void setEdited(boolean isEdited)
	{
		this.isEdited = isEdited;
	}


	@Override 
	public boolean extractParameters(HttpServletRequest request)
	{
		// The inherited result is returned unchanged. If the request has no edited field, the
		// earlier flag is kept. Boolean.parseBoolean treats any value other than "true" (in any
		// letter case) as false.
		boolean success = super.extractParameters(request);
		{
			
			String editedVal = getParameter(request, getEditedInputName());
			if(editedVal!=null)
			{
				this.isEdited = Boolean.parseBoolean(editedVal);
			}
		}
		return success;
	}
	
	@Override
	public String getHtmlDisplay()
	{
		StringBuffer sb = new StringBuffer();
		// The hidden input comes after the inherited markup, so it is submitted with the form
		// together with the selected IDs.
		appendEditedFlag(sb);
		return super.getHtmlDisplay() + sb.toString();
	}
	
	protected void appendEditedFlag(StringBuffer sb)
	{
		sb.append("<input type='hidden' id='")
			.append(getEditedInputID())
			.append("' name='")
			.append(getEditedInputName())
			.append("' value='")
			.append(this.isEdited)
			.append("'></input>");

	}
	
	private String getEditedInputName()
	{
		// Adds "__edited" to the component name; for example, the name set in the constructor
		// gives "RfsReportParameterBranchSelectorPC__edited". extractParameters reads the same
		// name.
		return getName() + "__edited";
	}
	
	public String getEditedInputID()
	{
		// The element id uses a different suffix from the field name, so page scripts can find the
		// input by id.
		return getName() + "__edited_id";
	}
	
	public String getCustomJavaScript() 
	{
		return null;
	}
	
}
