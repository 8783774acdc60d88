/*
 * Renders one report parameter as a row of radio buttons. The options come from the control node.
 * The checked option is the request's value for the parameter, or else the report parameter's
 * current value, or else the first option. The control node also gives the component its name and
 * its label, and a missing label falls back to a translated picker name. On submit, the chosen
 * string is copied into the report parameter through the shared parameter utility.
 */
package com.calbeno.web.rfs.reports.selection;

import com.obritix.common.datatypes.StringsPair;
import com.obritix.web.core.reports.ReportControlsXml;
import com.obritix.web.core.reports.ReportParameterUtil;
import com.obritix.web.core.reports.ReportParametersPCInterface;
import com.obritix.web.ireport.framework.RffParameter;
import com.obritix.web.ireport.framework.RffRequest;
import com.calbeno.web.rfs.reports.util.RfsReportControlsXml;
import com.calbeno.web.rfs.reports.util.RfsReportParameterUtil;
import com.fenlevo.web.uif.pagecomponent.CompositePC;
import com.fenlevo.web.uif.pagecomponent.toolbar.ToolbarPC;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.html.HtmlChoiceInput;

import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Node;

public class RfsReportParameterChoiceInputPC extends CompositePC implements ReportParametersPCInterface 
{
	private static final long serialVersionUID = 1L;
	
	private static RfsReportControlsXml rfsReportControls = RfsReportControlsXml.getInstance();
	private static ReportControlsXml reportControls = ReportControlsXml.getInstance();
	private static ReportParameterUtil reportUtil = ReportParameterUtil.getInstance();
	private static RfsReportParameterUtil rfsReportUtil = RfsReportParameterUtil.getInstance();
	
	public RfsReportParameterChoiceInputPC(RequestContext context, ToolbarPC toolbar, Node controlNode)
	{
		super(context);
		
		// The component name matches the name given to each radio input, so the submitted choice
		// can be found under it.
		setName(reportControls.getControlSingleParameterName(controlNode));
		reportControls.isControlRequired(controlNode);
	}
	
	@Override
	public void initForDisplay()
	{
		// Initialises for display only once. Later calls return at once.
		if (m_isInitializedForDisplay)
		{
			return;
		}
		
		super.initForDisplay();
		// Nothing to hide/show
	}
	
	public String getLabel(RffRequest rff, Node controlNode) 
	{
		String label = reportControls.getControlLabel(controlNode);
		if ((label == null) || (label.length() == 0))
		{
			// The control's picker name is used as the translation key when the control has no
			// label.
			label = m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", rfsReportControls.getControlPickerName(controlNode));
		}
		return label;
	}

	@Override
	public String getHtmlDisplay()
	{
		// Always null. Markup comes only from the overload that takes the report request and the
		// control node.
		return null;
	}
	
	public String getHtmlDisplay(RffRequest rff, Node controlNode)
	{
		return getHtmlDisplay(rff, controlNode, false);
	}

	public String getHtmlDisplay(RffRequest rff, Node controlNode, boolean readOnly)
	{
		Node paramNode = reportControls.getParameter(controlNode);
		if (paramNode == null)
		{
			throw new IllegalArgumentException("A parameter was not specified for this control.");
		}
		
		String paramName = reportControls.getParameterName(paramNode);
		RffParameter param = rff.getRffParameter(paramName);
		
		// A value in the current request takes precedence over the value already stored in the
		// report parameter.
		String currentValue = m_context.getRequest().getParameter(paramName);
		
		if ((currentValue == null) && (param != null) && (param.getCurrentValue() != null)) 
		{
			currentValue = param.getCurrentValue().toString();
		}
		
		StringBuffer content = new StringBuffer();
		
		String inputParamName = reportControls.getControlSingleParameterName(controlNode);
		
		List<StringsPair> inputParamOptions = rfsReportUtil.getRadioInputOptions(controlNode);
		
		for(Iterator<StringsPair> i = inputParamOptions.iterator(); i.hasNext();) 
        {
			StringsPair option = i.next();
			String key = option.getKey();
			String value = option.getValue();
			
			// With no value anywhere, the first option's key becomes current. For example, the
			// options A and B with no value leave A checked.
			if(currentValue == null) currentValue = key;
			
			// special case where forecasting is turned off
			if("FORECAST_RESOURCES".equals(currentValue) && 
			   "VOLUME_FORECAST".equals(key)) {
			    // A stored "FORECAST_RESOURCES" value is moved to the "VOLUME_FORECAST" option
			    // when that option appears, so that radio button is checked instead.
			    currentValue = key;
			}

			// Each radio button submits its key and shows its translated value. It is checked when
			// its key equals the current value, and changing it refreshes the page.
			content.append(HtmlChoiceInput.makeRadioInput(inputParamName, 
					                                      key, 
					                                      m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", value), 
					                                      key.equals(currentValue), 
					                                      "onFormChange(this);pageMediator.refreshPageIgnoringConfirmation();"));
			
			// A non-breaking space separates adjacent radio buttons.
			content.append("&nbsp;");
		}
		
		return content.toString();
	}
	
	public void setRffParameterValue(HttpServletRequest request, RffRequest rff, Node controlNode)
	{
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
		
		// The utility reads the submitted value from the request and stores it with the "STRING"
		// type.
		reportUtil.setRffParameterValue(request, param, "STRING");
	}

	public String getCustomJavaScript(Node controlNode) 
	{
		return null;
	}
	
	@Override
    public boolean extractParameters(HttpServletRequest request)
    {
        // The inherited result is ignored, so this method always reports success.
        super.extractParameters(request);
        return true;
    }
}
