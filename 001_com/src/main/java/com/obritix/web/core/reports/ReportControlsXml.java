package com.obritix.web.core.reports;

import com.obritix.common.datatypes.StringsPair;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the controls XML of a report's parameter page. Each control element describes one input
 * of the page and holds the report parameters it sets:
 * <pre>
 * &lt;control label="..." required="true" filter-method="..." filter-by="..."&gt;
 *   &lt;parameter name="..." display-name="..." in-string="true"&gt;
 *     &lt;option value="..." label="..."/&gt;
 *   &lt;/parameter&gt;
 * &lt;/control&gt;
 * </pre>
 * Lookups take an XPath expression relative to the node they are given.
 */
public class ReportControlsXml
{
	/**
	 * The class keeps no state, so one eagerly built instance serves every caller.
	 */
	private static final ReportControlsXml s_instance = new ReportControlsXml();

	private ReportControlsXml()
	{
	}

	public static ReportControlsXml getInstance()
	{
		return s_instance;
	}

	private static Object evaluate(Node node, String expression, javax.xml.namespace.QName type)
	{
		// A null node gives null here, so every lookup on a missing node yields null, false or an
		// empty list instead of throwing.
		if (node == null)
		{
			return null;
		}
		// an XPath object is not thread-safe, so each lookup makes its own
		XPath xpath = XPathFactory.newInstance().newXPath();
		try
		{
			return xpath.evaluate(expression, node, type);
		}
		catch (XPathExpressionException ex)
		{
			// A malformed expression is a mistake in the calling code, so it is rethrown unchecked
			// rather than passed off as "not found".
			throw new IllegalArgumentException("Invalid expression " + expression, ex);
		}
	}

	/**
	 * @return the first node the expression selects, or null
	 */
	public Node getNode(Node node, String expression)
	{
		return (Node) evaluate(node, expression, XPathConstants.NODE);
	}

	/**
	 * @return the text of the first node the expression selects, or null when it selects none
	 */
	public String getNodeValue(Node node, String expression)
	{
		Node result = getNode(node, expression);
		// For an attribute node the text content is the attribute's value, e.g. "@label" on
		// <control label="Date"> gives "Date".
		return (result == null) ? null : result.getTextContent();
	}

	/**
	 * @return whether the text the expression selects is "true"
	 */
	public boolean getBooleanValue(Node node, String expression)
	{
		// Boolean.valueOf is true only for "true" in any letter case; a missing attribute, "yes"
		// or "1" all give false.
		return Boolean.valueOf(getNodeValue(node, expression)).booleanValue();
	}

	public String getControlLabel(Node controlNode)
	{
		return getNodeValue(controlNode, "@label");
	}

	public boolean isControlRequired(Node controlNode)
	{
		return getBooleanValue(controlNode, "@required");
	}

	/**
	 * @return the method the options of the control are chosen by
	 */
	public String getControlFilterMethod(Node controlNode)
	{
		return getNodeValue(controlNode, "@filter-method");
	}

	/**
	 * @return what the options of the control are filtered by
	 */
	public String getControlFilterBy(Node controlNode)
	{
		return getNodeValue(controlNode, "@filter-by");
	}

	/**
	 * @return whether the control sets exactly one parameter
	 */
	public boolean hasSingleParameter(Node controlNode)
	{
		NodeList params = (NodeList) evaluate(controlNode, "parameter", XPathConstants.NODESET);
		// No parameter, or two and more, give false.
		return params != null && params.getLength() == 1;
	}

	/**
	 * @return the (first) parameter node of the control, or null
	 */
	public Node getParameter(Node controlNode)
	{
		return getNode(controlNode, "parameter");
	}

	/**
	 * @return the name of the control's (first) parameter, or null
	 */
	public String getControlSingleParameterName(Node controlNode)
	{
		return getParameterName(getParameter(controlNode));
	}

	public String getParameterName(Node paramNode)
	{
		return getNodeValue(paramNode, "@name");
	}

	/**
	 * @return the name of the report parameter that gets the display text of the parameter's
	 *         values, or null
	 */
	public String getParameterDisplayName(Node paramNode)
	{
		return getNodeValue(paramNode, "@display-name");
	}

	/**
	 * @return whether the parameter takes all its values as one comma separated string
	 */
	public boolean isParameterInString(Node paramNode)
	{
		return getBooleanValue(paramNode, "@in-string");
	}

	/**
	 * @return the options the XML lists for the parameter: key the option value, value its label
	 *         (a key of the report bundle); empty when it lists none
	 */
	public List<StringsPair> getReportParamListOptions(Node paramNode)
	{
		List<StringsPair> result = new ArrayList<StringsPair>();
		NodeList options = (NodeList) evaluate(paramNode, "option", XPathConstants.NODESET);
		// The options list is null when paramNode is null, and the loop then adds nothing.
		for (int i = 0; options != null && i < options.getLength(); i++)
		{
			Node option = options.item(i);
			// A missing value or label attribute leaves null in that half of the pair.
			result.add(new StringsPair(getNodeValue(option, "@value"), getNodeValue(option, "@label")));
		}
		return result;
	}
}
