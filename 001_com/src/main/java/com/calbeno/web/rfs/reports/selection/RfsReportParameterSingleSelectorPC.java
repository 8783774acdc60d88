/*
 * Renders one report parameter as an HTML single-select list and writes the submitted choice back
 * into the report request. Options, defaults and attached JavaScript come from the shared
 * RfsReportParameterUtil, keyed by the picker name held in mPickerName. The picker constructor
 * sets that name. getLabel and both setRffParameterValue methods recompute it from the control
 * node, and the rff-based getHtmlDisplay overloads fill it only while it is still null. Rendering
 * prefers the value posted in the current HTTP request over the value stored in the RffRequest.
 * Saving stores the raw value and, when the report has a matching display parameter, also stores
 * the option's display text.
 */
package com.calbeno.web.rfs.reports.selection;

import com.obritix.common.datatypes.StringsPair;
import com.obritix.common.localization.Localizer;
import com.obritix.web.core.reports.ReportControlsXml;
import com.obritix.web.core.reports.ReportParameterUtil;
import com.obritix.web.core.reports.ReportParametersPCInterface;
import com.obritix.web.ireport.framework.RffParameter;
import com.obritix.web.ireport.framework.RffRequest;
import com.calbeno.web.rfs.reports.util.RfsReportParameterUtil;
import com.fenlevo.web.uif.pagecomponent.form.FormInputPC;
import com.fenlevo.web.uif.pagecomponent.toolbar.ToolbarPC;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Node;

public class RfsReportParameterSingleSelectorPC extends FormInputPC implements ReportParametersPCInterface
{
	private static final long serialVersionUID = 1L;

	/**
	 * The static helpers are singletons shared by all instances of this selector.
	 */
	private static ReportParameterUtil reportUtil = ReportParameterUtil.getInstance();
	private static ReportControlsXml reportControls = ReportControlsXml.getInstance();
	private static RfsReportParameterUtil rfsReportUtil = RfsReportParameterUtil.getInstance();

	private Localizer mLocalizer = null;
	/**
	 * Picker name that keys options, defaults and JavaScript. Once set, the rff render overloads
	 * keep it, while getLabel and the setRffParameterValue methods overwrite it from the control
	 * node.
	 */
	private String mPickerName = null;


	/**
	 * Control-driven constructor: the input's name and required flag come from the control XML,
	 * while the picker name stays null until a label lookup, a save or an rff-based render
	 * resolves it.
	 */
	public RfsReportParameterSingleSelectorPC(RequestContext context, ToolbarPC toolbar, Node controlNode)
	{
		super(context);

		mLocalizer = m_context.getLocalizer();
		setName(reportControls.getControlSingleParameterName(controlNode));
		setIsRequired(reportControls.isControlRequired(controlNode));
	}
	
	
	/**
	 * Constructor for use without a control node; the picker name is fixed up front so the
	 * no-argument getHtmlDisplay can render at once.
	 */
	public RfsReportParameterSingleSelectorPC(RequestContext context, String picker)
	{
		super(context);

		mLocalizer = m_context.getLocalizer();
		mPickerName = picker; 
	}


	/**
	 * @see com.obritix.web.core.reports.ReportParametersPCInterface#getLabel(com.obritix.web.ireport.framework.RffRequest, org.w3c.dom.Node)
	 */
	public String getLabel(RffRequest rff, Node controlNode)
	{
		String label = reportControls.getControlLabel(controlNode);

		// Resolved even when a label is configured, so a later render or save on this instance
		// sees this control's picker.
		mPickerName = rfsReportUtil.getControlPickerName(m_context, controlNode);

		if (label == null || label.length() == 0)
		{
			// With no configured label, the picker name doubles as the bundle key, so a
			// BRANCH_VIEW picker shows that key's localized text.
			label = mLocalizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", mPickerName);
		}

		return label;
	}


	/**
	 * @see com.fenlevo.web.uif.pagecomponent.PageComponent#getHtmlDisplay()
	 */
	@Override
	public String getHtmlDisplay()
	{
		// The picker name is also the request parameter name, so a value posted from this select
		// is read back on redisplay. This relies on mPickerName having been set by the picker
		// constructor or an earlier call.
		String currentValue = m_context.getRequest().getParameter(mPickerName);
		
		if ( currentValue == null )
		{
			currentValue = rfsReportUtil.getDefaultValue(m_context, this.mPickerName);		
		}
		else if ( "BRANCH_VIEW".equals(this.mPickerName))
		{
			// Branch view is the exception: a posted value is replaced by the current branch view
			// from the context, while a missing value still takes the default above.
			currentValue = rfsReportUtil.getCurrentBranchView(m_context);
		}
		

		List<StringsPair> options = rfsReportUtil.getOptions(m_context, this.mPickerName, currentValue);
		
		// The select is named after the picker and always gets true in its last argument, the same
		// slot the rff overloads fill with !readOnly.
		return HtmlUtil.makeSelectInput(mPickerName, new String[] {currentValue}, rfsReportUtil.getJavaScript(mPickerName), options, false, true);
	}
	

	/**
	 * @see com.obritix.web.core.reports.ReportParametersPCInterface#getHtmlDisplay(com.obritix.web.ireport.framework.RffRequest, org.w3c.dom.Node)
	 */
	public String getHtmlDisplay(RffRequest rff, Node controlNode)
	{
		return getHtmlDisplay(rff, controlNode, false);
	}


	/**
	 * Renders the selector; when isParamNode is set, controlNode is itself the parameter node.
	 */
	public String getHtmlDisplay(RffRequest rff, Node controlNode, boolean readOnly, boolean isParamNode)
	{
		// Without isParamNode the node is a control, so the three-argument overload resolves its
		// parameter node first.
		if(!isParamNode)
		{
			return getHtmlDisplay(rff, controlNode, readOnly);
		}
		else
		{
			String paramName = reportControls.getParameterName(controlNode);

			RffParameter param = rff.getRffParameter(paramName);
			String currentValue = null;
			
			// use the form value rather than the rff because the form value is 
			// what the user selected
			currentValue = m_context.getRequest().getParameter(paramName);
			
			// Falls back to the value already stored in the report request, converted with
			// toString; the value stays null if neither the form nor the report has one.
			if(currentValue == null
					&& param != null	
					&& param.getCurrentValue() != null)
			{
				currentValue = param.getCurrentValue().toString();
			}

			// Resolved only once, so a name set by the constructor or an earlier call is kept.
			if ( mPickerName == null)
			{
				mPickerName = rfsReportUtil.getControlPickerName(m_context, controlNode);
			}
			// Options are built from the parameter node, the current value and the report's parent
			// id.
			List<StringsPair> options = rfsReportUtil.getOptions(m_context, controlNode, currentValue, mPickerName, rff.getParentId());

			return HtmlUtil.makeSelectInput(paramName, new String[] {currentValue}, rfsReportUtil.getJavaScript(mPickerName), options, false, !readOnly);

		}
	}

	/**
	 * @see com.obritix.web.core.reports.ReportParametersPCInterface#getHtmlDisplay(com.obritix.web.ireport.framework.RffRequest, org.w3c.dom.Node)
	 */
	public String getHtmlDisplay(RffRequest rff, Node controlNode, boolean readOnly)
	{
		Node paramNode = reportControls.getParameter(controlNode);
		
		// A control without a parameter node cannot be rendered, so this fails with
		// IllegalArgumentException instead of producing an empty select.
		if (paramNode == null)
		{
			throw new IllegalArgumentException("A parameter was not specified for this control.");
		}

		String paramName = reportControls.getParameterName(paramNode);

		RffParameter param = rff.getRffParameter(paramName);
		String currentValue = null;
		
		// use the form value rather than the rff because the form value is 
		// what the user selected
		currentValue = m_context.getRequest().getParameter(paramName);
		
		if(currentValue == null
				&& param != null	
				&& param.getCurrentValue() != null)
		{
			currentValue = param.getCurrentValue().toString();
		}
		if ( mPickerName == null)
		{
			// The picker name comes from the control node, while the options below come from its
			// parameter node.
			mPickerName = rfsReportUtil.getControlPickerName(m_context, controlNode);
		}
		List<StringsPair> options = rfsReportUtil.getOptions(m_context, paramNode, currentValue, mPickerName, rff.getParentId());

		return HtmlUtil.makeSelectInput(paramName, new String[] {currentValue}, rfsReportUtil.getJavaScript(mPickerName), options, false, !readOnly);
	}

	/**
	 * Stores the submitted value; when isParamNode is set, controlNode is itself the parameter node.
	 */
	public void setRffParameterValue(HttpServletRequest request, RffRequest rff, Node controlNode, boolean isParamNode)
	{
		// Always recomputed, unlike the lazy lookup in the render methods, so a save uses this
		// control's picker even if the instance rendered another control before.
		mPickerName = rfsReportUtil.getControlPickerName(m_context, controlNode);
		
		if ( !isParamNode )
		{
			setRffParameterValue(request, rff, controlNode);
		}
		else
		{

			String paramName = reportControls.getParameterName(controlNode);

			RffParameter param = rff.getRffParameter(paramName);
	
			if (param == null)
			{
				// Every parameter named in the controls must exist in the report; a mismatch is an
				// error, not a silent skip.
				throw new IllegalArgumentException("Parameter in controls but not in report: " + paramName);
			}
	
			// Copies the submitted request value into the report parameter as a STRING.
			reportUtil.setRffParameterValue(request, param, "STRING");
	
		
			String displayParamName = reportControls.getParameterDisplayName(controlNode);
	
			RffParameter displayParam = rff.getRffParameter(displayParamName);
	
			// The display parameter is optional; when present it receives the option's label, or
			// the raw value when the lookup returns null.
			if (displayParam != null)
			{
				String displayValue = getOptionValue(rff, controlNode, mPickerName, (String)param.getCurrentValue());
	
				if (displayValue == null)
				{
					displayParam.setCurrentValue(param.getCurrentValue());
				}
				else
				{
					displayParam.setCurrentValue(displayValue);
				}
			}
		}

	}

	/**
	 * @see com.obritix.web.core.reports.ReportParametersPCInterface#setRffParameterValue(javax.servlet.http.HttpServletRequest, com.obritix.web.ireport.framework.RffRequest, org.w3c.dom.Node)
	 */
	public void setRffParameterValue(HttpServletRequest request, RffRequest rff, Node controlNode)
	{
		mPickerName = rfsReportUtil.getControlPickerName(m_context, controlNode);
		// Controls that hasSingleParameter rejects are refused before any parameter is read or
		// written.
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

		reportUtil.setRffParameterValue(request, param, "STRING");

	
		String displayParamName = reportControls.getParameterDisplayName(paramNode);

		RffParameter displayParam = rff.getRffParameter(displayParamName);

		if (displayParam != null)
		{
			String displayValue = getOptionValue(rff, paramNode, mPickerName, (String)param.getCurrentValue());

			displayParam.setCurrentValue(displayValue == null ? param.getCurrentValue() : displayValue);
		}
	}

	private String getOptionValue(RffRequest rff, Node paramNode, String pickername, String currentKey)
	{
		// Options are fetched with an empty current value rather than the submitted key.
		List<StringsPair> options = rfsReportUtil.getOptions(m_context, paramNode, "", pickername, rff.getParentId());
		
		// With no options this returns an empty string, not null, so callers store "" as the
		// display value instead of falling back to the raw value.
		if (options == null || options.size() == 0)
		{
			return "";
		}

		return reportUtil.getOptionValue(options, currentKey);
	}


	/**
	 * @see com.obritix.web.core.reports.ReportParametersPCInterface#getCustomJavaScript(org.w3c.dom.Node)
	 */
	public String getCustomJavaScript(Node controlNode)
	{
		// No extra script; the select's JavaScript is attached by getJavaScript at render time.
		return null;
	}
}
