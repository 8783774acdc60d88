package com.calbeno.web.rfs.reports.selection;

import com.obritix.common.base.Log;
import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.common.util.StringUtil;
import com.obritix.web.core.reports.ReportControlsXml;
import com.obritix.web.core.reports.ReportParametersPCInterface;
import com.obritix.web.ireport.framework.RffParameter;
import com.obritix.web.ireport.framework.RffRequest;
import com.calbeno.web.rfs.reports.RfsReportParametersModelHandler;
import com.calbeno.web.rfs.reports.util.RfsReportControlsXml;
import com.fenlevo.web.uif.pagecomponent.toolbar.ToolbarPC;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Node;

/**
 * Report parameter page component for selecting one or more branches.
 */
public class RfsReportParameterBranchSelectorPC
extends 
RfsBranchSelectorPC
implements 
ReportParametersPCInterface
{
	private static final long serialVersionUID = 1L;
	/**
	 * Written as the parameter's value when no branch is selected. The display parameter then
	 * receives the same "-1" instead of branch names.
	 */
	private static final String DEFAULT_NOT_SET_VALUE = "-1"; 	// the value put inside the RFF parameter when no value is set
	private static ReportControlsXml reportControls = ReportControlsXml.getInstance();
	private static RfsReportControlsXml rfsReportControls = RfsReportControlsXml.getInstance();
	private static  RfsReportParametersModelHandler rfsReportParametersModelHandler = RfsReportParametersModelHandler.getInstance();
	private static Category mCat = Log.initCategory(RfsReportParameterBranchSelectorPC.class.getName());
	
	/**
	 * RfsReportParameterBranchSelectorPC constructor.
	 * @param context      The page's request context
	 * @param toolbar      The page's toolbar
	 * @param controlNode  The control 
	 */
	public RfsReportParameterBranchSelectorPC(RequestContext context, ToolbarPC toolbar, Node controlNode)
	{
		super(context, toolbar);
		// Required and multi-select flags are read from the control node once, at construction,
		// and stay fixed for this instance.
		setIsRequired(reportControls.isControlRequired(controlNode));
		setIsMultiSelectEnabled(rfsReportControls.isControlMultiSelect(controlNode));
	}
	
	/**
	 * Retrieves and returns the label for this control.  If no label is specified, 
	 * one is created based on whether or not the parameter is for multiple selection.
	 * 
	 * @param rff  RFF request
	 * @param controlNode  The report parameters configuration XML node for the parameter for which the label is being generated
	 * @return The report parameter's label as defined in the configuration file, or a ready-to-display
	 *  label if the XML file does not specify one
	 */
	public String getLabel(RffRequest rff, Node controlNode)
	{
		String label = reportControls.getControlLabel(controlNode);
		// A null or empty configured label both fall back to a localized text. The multi-select
		// flag picks plural or singular wording.
		if (label == null || label.length() == 0)
		{
			if (rfsReportControls.isControlMultiSelect(controlNode))
			{
				label = m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "MULTIPLE_BRANCHES");
			}
			else
			{
				label = m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "SINGLE_BRANCH");
			}
		}
		return label;
	}
	
	/**
	 * Returns the HTML to display for this parameter.
	 * 
	 * @param rff  The RFF request
	 * @param controlNode  The report parameters configuration XML node for the parameter for which the HTML is being generated
	 * @return The HTML used to display this control
	 */
	public String getHtmlDisplay(RffRequest rff, Node controlNode)
	{
		return getHtmlDisplay(rff, controlNode, false);
	}
	
	/**
	 * Returns the HTML to display for this parameter.
	 * 
	 * @param rff  The RFF request
	 * @param controlNode  The report parameters configuration XML node for the parameter for which the HTML is being generated
	 * @param readOnly  Indicates if this control be HTML displayed in a read only manner
	 * @return The HTML used to display this control
	 */
	public String getHtmlDisplay(RffRequest rff, Node controlNode, boolean readOnly)
	{
		// determine rff parameter name
		if (!reportControls.hasSingleParameter(controlNode))
		{
			// Each control maps to exactly one report parameter. Anything else is rejected before
			// the request is read.
			throw new IllegalArgumentException("Can only handle single report parameter.");
		}
		Node paramNode = reportControls.getParameter(controlNode);
		if (paramNode == null)
		{
			throw new IllegalArgumentException("A parameter was not specified for this control.");
		}
		String paramName = reportControls.getParameterName(paramNode);
		
		// get rff parameter
		RffParameter param = rff.getRffParameter(paramName);
		Object values[] = null;
		if (param != null)
		{
			// The selection comes from the hidden form field, not from the RFF parameter. It is
			// read only when the report declares that parameter.
			values = m_context.getRequest().getParameterValues("RfsReportParameterBranchSelectorPCHiddenValue");
		}
		if (values != null && values.length != 0)
		{
			Collection ids = null;
			// In string form, the first value holds every ID in one string. Otherwise each request
			// value becomes its own ID.
			if (reportControls.isParameterInString(paramNode))
			{
				// parse the ID string into a collection
				String strValue = values[0].toString();
				ids = StringUtil.parseIDStringToCollection(strValue);
			}
			else
			{
				int size = values.length;
				ids = new ArrayList(size);
				for (int i =0; i < size; i++)
				{
					ids.add(new ID(values[i]));
				}
			}
			// Reached only when the request carried values, so an empty or absent field leaves the
			// current selection untouched.
			initIDs(ids);
		}
		// Editability is reset on every call, so a read-only render does not stick to later
		// renders.
		setIsEditable(!readOnly);
		return super.getHtmlDisplay();
	}
	
	/**
	 * Writes values to the rffrequest's parameter of the specified name.
	 * 
	 * @param request  The HTTP servlet request
	 * @param rff  The RFF request
	 * @param controlNode  The report parameters configuration XML node for the parameter for which the HTML is being generated
	 */
	public void setRffParameterValue(HttpServletRequest request, RffRequest rff, Node controlNode)
	{
		// determine rff parameter name
		if (!reportControls.hasSingleParameter(controlNode))
		{
			throw new IllegalArgumentException("Can only handle single report parameter.");
		}
		Node paramNode = reportControls.getParameter(controlNode);
		if (paramNode == null)
		{
			throw new IllegalArgumentException("A parameter was not specified for this control.");
		}
		String paramName = reportControls.getParameterName(paramNode);
		
		// get rff parameter
		RffParameter param = rff.getRffParameter(paramName);
		if (param == null)
		{
			throw new IllegalArgumentException("Parameter in controls but not in report: " + paramName);
		}
		
		// set parameter new values
		extractParameters(request);
		// extractParameters must run first so that getIDs reflects this request's selection rather
		// than an earlier one.
		Object currentValues[] = getIDs().toArray();
		Collection<String> branchIds = Collections.emptyList();
		if (currentValues == null || currentValues.length == 0)
		{
			param.setCurrentValue(DEFAULT_NOT_SET_VALUE);
		}
		else
		{
			try {
				// Selected IDs are mapped to branch values. A lookup failure stops the submission
				// and carries the original cause.
				branchIds = rfsReportParametersModelHandler.getBranchesByIDs(m_context, getIDs());
				param.setCurrentValues(branchIds.toArray());
			} catch (Exception e) {
				mCat.error(" Error in setrffparam for Rfs Branch selector");
				throw new IllegalArgumentException("Unable to retrieve branches.", e);
			}
		}
		try
		{
			String displayParamName = reportControls.getParameterDisplayName(paramNode);
			RffParameter displayParam = rff.getRffParameter(displayParamName);
			if (displayParam != null)
			{
				// Branch names are looked up only when a real selection was stored. With the "-1"
				// marker, the marker itself is copied to the display parameter.
				if(!param.getCurrentValue().equals(DEFAULT_NOT_SET_VALUE)){
					displayParam.setCurrentValue(rfsReportParametersModelHandler.getBranchNames(m_context,branchIds.toArray()));
				}
				else{
					displayParam.setCurrentValue(param.getCurrentValue());
				}
			}
		}
		catch (Exception ex)
		{
			// Any failure while filling the display parameter surfaces as
			// IllegalArgumentException, and the cause is not kept.
			throw new IllegalArgumentException("Unable to retrieve branch names.");
		}
	}
	
	/**
	 * Returns any custom JavaScript required by this parameter.
	 * 
	 * @return null because this parameter does not use custom JavaScript
	 */
	public String getCustomJavaScript(Node controlNode)
	{
		return null;
	}

}
