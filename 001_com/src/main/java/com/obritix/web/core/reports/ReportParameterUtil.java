package com.obritix.web.core.reports;

import com.obritix.common.datatypes.StringsPair;
import com.obritix.common.localization.Localizer;
import com.obritix.web.core.l10n.ReportParameterBundleKey;
import com.obritix.web.ireport.framework.RffParameter;
import com.fenlevo.web.uif.pagecomponent.PageComponent;
import com.fenlevo.web.uif.system.RequestContext;

import javax.servlet.http.HttpServletRequest;
import org.w3c.dom.Node;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

/**
 * Helpers of the report parameter components: the options of a parameter, their display and the
 * values posted for a parameter.
 */
public class ReportParameterUtil
{
	/**
	 * The class keeps no per-request state, so one instance is shared.
	 */
	private static final ReportParameterUtil s_instance = new ReportParameterUtil();

	private final ReportControlsXml m_reportControls = ReportControlsXml.getInstance();

	private ReportParameterUtil()
	{
	}

	public static ReportParameterUtil getInstance()
	{
		return s_instance;
	}

	/**
	 * @return the options the controls XML lists for the parameter, their labels localized with the
	 *         report bundle; empty when it lists none
	 */
	public List<StringsPair> getOptions(RequestContext context, Node paramNode, String optionType, String parentId)
	{
		// getReportParamListOptions builds a new list on each call, so overwriting its values
		// below changes nothing kept elsewhere.
		List<StringsPair> options = m_reportControls.getReportParamListOptions(paramNode);
		Localizer localizer = context.getLocalizer();
		ResourceBundle bundle = ReportParametersDesignPC.getReportBundle();
		for (StringsPair option : options)
		{
			// Only the value is localized; the key stays the raw option value that is posted and
			// compared with the current values.
			option.setValue(localizer.i18n(bundle, option.getValue()));
		}
		return options;
	}

	/**
	 * @return the label of the option with the key, or null when there is none
	 */
	public String getOptionValue(List<StringsPair> options, String key)
	{
		for (StringsPair option : options)
		{
			// Options with a null key never match, and a null key argument matches nothing, so
			// both give null.
			if (option.getKey() != null && option.getKey().equals(key))
			{
				return option.getValue();
			}
		}
		return null;
	}

	/**
	 * Shows the parameter's options with the current values chosen: read-only as the labels of the
	 * current values, else as a list the user picks from, posted under the component's name.
	 *
	 * @return the HTML, or null when read-only and there is no current value
	 */
	public String getHtmlDisplay(PageComponent pc, RequestContext context, Object[] currentValues, Node paramNode,
		String optionType, String parentId, boolean readOnly)
	{
		List<StringsPair> options = getOptions(context, paramNode, optionType, parentId);
		List<String> current = new ArrayList<String>();
		// A null array and null entries are skipped; the remaining values are compared with the
		// option keys by their toString text.
		for (int i = 0; currentValues != null && i < currentValues.length; i++)
		{
			if (currentValues[i] != null)
			{
				current.add(currentValues[i].toString());
			}
		}

		StringBuilder sb = new StringBuilder();
		if (readOnly)
		{
			for (String value : current)
			{
				String label = getOptionValue(options, value);
				if (sb.length() > 0)
				{
					sb.append(", ");
				}
				// A current value that no option lists is shown as its raw text.
				sb.append(PageComponent.escapeHtmlText(label == null ? value : label));
			}
			// Returning null rather than an empty string lets the caller show nothing at all.
			return (sb.length() == 0) ? null : sb.toString();
		}

		// A multiple select posts one value per chosen option, all under the component's name.
		sb.append("<select multiple name=\"").append(PageComponent.escapeHtmlText(pc.getName())).append("\">");
		for (StringsPair option : options)
		{
			sb.append("<option value=\"").append(PageComponent.escapeHtmlText(option.getKey())).append('"');
			// A null key is never selected, because current holds no null.
			if (current.contains(option.getKey()))
			{
				sb.append(" selected");
			}
			sb.append('>').append(PageComponent.escapeHtmlText(option.getValue())).append("</option>");
		}
		sb.append("</select>");
		return sb.toString();
	}

	/**
	 * Sets the values the request posted under the parameter's name as its current values.
	 *
	 * @param type the type of the values (a ReportParameterBundleKey type key); the posted values
	 *            are kept as they are for {@link ReportParameterBundleKey#STRING_KEY}
	 * @throws IllegalArgumentException for another type
	 */
	public void setRffParameterValue(HttpServletRequest request, RffParameter param, String type)
	{
		// The type is checked before the request is read, so an unsupported type never changes the
		// parameter.
		if (!ReportParameterBundleKey.STRING_KEY.equals(type))
		{
			throw new IllegalArgumentException("Unsupported parameter type: " + type);
		}
		// The servlet API returns null when nothing was posted under the name, e.g. no option
		// chosen, and the current values then become null.
		String[] values = request.getParameterValues(param.getName());
		param.setCurrentValues(values);
	}
}
