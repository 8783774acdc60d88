/*
 * Adapts the branch selector to a report parameter that an XML control node describes. At
 * construction, the node sets whether the control is required and whether it allows multiple
 * choices. getHtmlDisplay loads the selected IDs from a hidden request value before rendering.
 * setRffParameterValue reads the submitted IDs, turns them into branch values for the report
 * parameter, and then fills the matching display parameter with branch names, or with the "-1"
 * marker when nothing is set.
 */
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

public class RfsReportParameterBranchSelectorPC extends RfsBranchSelectorPC implements ReportParametersPCInterface 
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Marks a report parameter that has no branch selection. The display parameter reuses this
	 * value so it is never empty.
	 */
	private static final String DEFAULT_NOT_SET_VALUE = "-1";
	
	private static ReportControlsXml reportControls = ReportControlsXml.getInstance();
	private static RfsReportControlsXml rfsReportControls = RfsReportControlsXml.getInstance();
	private static RfsReportParametersModelHandler 	rfsReportParametersModelHandler = RfsReportParametersModelHandler.getInstance();
	private static Category mCat = Log.initCategory(RfsReportParameterBranchSelectorPC.class.getName());
	
	
	public RfsReportParameterBranchSelectorPC(RequestContext context, ToolbarPC toolbar, Node controlNode)
	{
		super(context, toolbar);
		
		setIsRequired(reportControls.isControlRequired(controlNode));		
		setIsMultiSelectEnabled(rfsReportControls.isControlMultiSelect(controlNode));
	}

	
	public String getLabel(RffRequest rff, Node controlNode) 
	{
		// An empty or missing control label falls back to a translated text, chosen by whether the
		// control allows multiple branches.
		String label = reportControls.getControlLabel(controlNode);
		if ((label == null) || (label.length() == 0))
		{
			if(rfsReportControls.isControlMultiSelect(controlNode))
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

	public String getHtmlDisplay(RffRequest rff, Node controlNode) 
	{
		return getHtmlDisplay(rff, controlNode, false);
	}

	public String getHtmlDisplay(RffRequest rff, Node controlNode, boolean readOnly) 
	{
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
		RffParameter param = rff.getRffParameter(paramName);
		
		Object[] values = null;
		if(param!=null) {
			// IDs are read only when the report defines the parameter. They come from a fixed
			// request field, not from one named after the parameter.
			values = m_context.getRequest().getParameterValues("RfsReportParameterBranchSelectorPCHiddenValue");
		}
		

		if ((values != null) && (values.length != 0))
		{
			Collection ids = null;
			
			// An in-string parameter keeps all IDs in the first value as one string, which is
			// parsed into a collection. Otherwise each request value becomes one ID, so the values
			// "3" and "7" give two IDs.
			if (reportControls.isParameterInString(paramNode))
			{
				String strValue = values[0].toString();
				ids = StringUtil.parseIDStringToCollection(strValue);
			}
			else
			{
				int size = values.length;
				ids = new ArrayList(size);
				for (int i = 0; i < size; i++)
				{
					ids.add(new ID(values[i]));
				}

			}
			// If there are no request values, the IDs the component already holds are shown
			// unchanged.
			initIDs(ids);
		}

		// A read-only display turns off editing before the inherited markup is built.
		setIsEditable(!readOnly);
		return super.getHtmlDisplay();
	}


	
	public void setRffParameterValue(HttpServletRequest request, RffRequest rff, Node controlNode)
	{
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

        RffParameter param = rff.getRffParameter(paramName);
        if (param == null)
        {
            throw new IllegalArgumentException("Parameter in controls but not in report: " + paramName);
        }

        
        // This must run first, because getIDs below reflects only what this call extracts from the
        // request.
        extractParameters(request);
       
        Object[] currentValues = this.getIDs().toArray();
        // Starts empty so that the display step below always has an array to pass, even when no
        // lookup took place.
        Collection<String> branchIds = Collections.EMPTY_LIST;
        if (currentValues == null)
        {
            param.setCurrentValue(DEFAULT_NOT_SET_VALUE);
        }
        else
        {        	
        	try
        	{
        		// The handler maps the selected IDs to branch values, and these become the report
        		// parameter's values.
        		branchIds = rfsReportParametersModelHandler.getBranchesByIDs(m_context, this.getIDs());
        		param.setCurrentValues(branchIds.toArray());
        	}
        	catch(Exception e)
        	{
        		// A lookup failure stops the submission and carries the original cause.
        		mCat.error(" Error in setrffparam for Rfs Branch selector");
        		// The original exception is kept as the cause, and an error is logged before the
        		// exception is thrown.
        		throw new IllegalArgumentException("Unable to retrieve branches.", e);
        	}        	
        }
        
        try {
        	// now the real branch names
            String displayParamName = reportControls.getParameterDisplayName(paramNode);
            RffParameter displayParam = rff.getRffParameter(displayParamName);
            if (displayParam != null) {
            	//set the display parameter to real branch names
            	if(!param.getCurrentValue().equals(DEFAULT_NOT_SET_VALUE)) {
            	   displayParam.setCurrentValue(rfsReportParametersModelHandler.getBranchNames(m_context, branchIds.toArray()));
            	} else {
            	   // set the current value anyway so that its not empty
            	   displayParam.setCurrentValue(param.getCurrentValue());
            	}
            }
            
        } catch(Exception ex) {
           // Any failure while looking up names or setting the display parameter is reported as
           // this one exception.
           throw new IllegalArgumentException("Unable to retrieve branch names.");
        }
       
	}

	public String getCustomJavaScript(Node controlNode) 
	{
		return null;
	}
	
	
}
