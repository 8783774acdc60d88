package com.obritix.web.core.reports;

import com.obritix.web.ireport.framework.RffParameter;
import com.obritix.web.ireport.framework.RffRequest;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Node;

/**
 * A page component that shows one control of a report's parameter page and puts the value the
 * user entered into the report's parameters. The control is a node of the report's controls XML
 * (see {@link ReportControlsXml}).
 */
public interface ReportParametersPCInterface
{
	/**
	 * @return the label shown for the control
	 */
	public String getLabel(RffRequest rff, Node controlNode);

	/**
	 * @return script the control needs on the page, or null
	 */
	public String getCustomJavaScript(Node controlNode);

	/**
	 * @return the control as HTML, showing the current values of its {@link RffParameter}s
	 */
	public String getHtmlDisplay(RffRequest rff, Node controlNode);

	/**
	 * @param readOnly true to show the values without letting the user change them
	 */
	public String getHtmlDisplay(RffRequest rff, Node controlNode, boolean readOnly);

	/**
	 * Sets the values the request posted for the control into the report's parameters.
	 */
	public void setRffParameterValue(HttpServletRequest request, RffRequest rff, Node controlNode);
}
