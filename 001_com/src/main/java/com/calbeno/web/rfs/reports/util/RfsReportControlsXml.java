package com.calbeno.web.rfs.reports.util;

import com.obritix.web.core.reports.ReportControlsXml;

import org.w3c.dom.Node;

/**
 * Class for processing RFS specific report control xml's
 */
public class RfsReportControlsXml {

	/**
	 * The instance is created eagerly when the class loads, so getInstance never returns null and
	 * needs no locking.
	 */
	static private RfsReportControlsXml instance = new RfsReportControlsXml();
	/**
	 * This is the shared generic control reader; every lookup below passes an XPath-style
	 * expression to it relative to the given control node.
	 */
	private static ReportControlsXml reportControls = ReportControlsXml.getInstance();

	public static RfsReportControlsXml getInstance() {
		return instance;
	}

	/**
	 * Returns the pickername
	 * @param controlNode 
	 * @return a string representing the pickername for the parameter represented by controlNode
	 */
	public String getControlPickerName(Node controlNode) {
		// Reads the picker-name attribute of the control node itself, not of a child parameter
		// element.
		return reportControls.getNodeValue(controlNode, "@picker-name");
	}	
			
	/**
	 * Returns the control node for actual-staffmix
	 * @param controlNode 
	 * @return Node - the control node for actual-staffmix
	 */
	public Node getControlActualStaffMix(Node controlNode) {
		// The getNode lookups each select a child parameter element flagged with the given
		// attribute set to the literal string true, so any other spelling of the value will not
		// match.
		return reportControls.getNode(controlNode, "parameter[@actual-staffmix='true']");
	}
	
	/**
	 * Returns the control node for budget-staffmix 
	 * @param controlNode 
	 * @return Node - the control node for budget-staffmix 
	 */
	public Node getControlBudgetStaffMix(Node controlNode) {
		return reportControls.getNode(controlNode, "parameter[@budget-staffmix='true']");
	}
	
	/**
	 * Returns the control node for planned-staffmix
	 * @param controlNode 
	 * @return Node - the control node for planned-staffmix
	 */
	public Node getControlPlannedStaffMix(Node controlNode) {
		return reportControls.getNode(controlNode, "parameter[@planned-staffmix='true']");
	}
	
	/**
	 * Returns the control node for workgroup
	 * @param controlNode 
	 * @return Node - the control node for workgroup
	 */
	public Node getControlWorkgroup(Node controlNode) {
		return reportControls.getNode(controlNode, "parameter[@workgroup='true']");
	}
	
	/**
	 *  Returns the control node for staffMixFilter
	 * @param controlNode 
	 * @return Node - the control node for staffMixFilter
	 */
	public Node getControlStaffMixFilter(Node controlNode) {
		return reportControls.getNode(controlNode, "parameter[@staff-mix-filter='true']");
	}
	
	/**
	 *  Returns the control node for month
	 * @param controlNode 
	 * @return Node - the control node for month
	 */
	public Node getControlMonth(Node controlNode) {
		// The month, year and date lookups pair with the isControl methods below: these find the
		// flagged child, while those read the flag on a node already in hand.
		return reportControls.getNode(controlNode, "parameter[@is-month='true']");
	}
	
	/**
	 *  Returns the control node for year
	 * @param controlNode 
	 * @return Node - the control node for year
	 */
	public Node getControlYear(Node controlNode) {
		return reportControls.getNode(controlNode, "parameter[@is-year='true']");
	}
	
	/**
	 * Returns the control parameter node for date
	 * @param controlNode
	 * @return the control parameter node for date
	 */
	public Node getControlDate(Node controlNode) {
		return reportControls.getNode(controlNode, "parameter[@is-date='true']");
	}
	
	/**
	 *  Returns the control node for min
	 * @param controlNode 
	 * @return Node - the control node for min
	 */
	public Node getControlParamMin(Node controlNode) {
		return reportControls.getNode(controlNode, "parameter[@is-min='true']");
	}
	
	/**
	 *  Returns the control node for max
	 * @param controlNode 
	 * @return Node - the control node for max
	 */
	public Node getControlParamMax(Node controlNode) {
		return reportControls.getNode(controlNode, "parameter[@is-max='true']");
	}
	
	/**
	 *  Returns the control node for target-closest-actual
	 * @param controlNode 
	 * @return Node - the control node for target-closest-actual
	 */
	public Node getControlParamClosestToActual(Node controlNode){
		// The attribute names here are mixed case and must match the control XML exactly, since
		// the expression compares names character for character.
		return reportControls.getNode(controlNode, "parameter[@is-closestToActual='true']");
	}
	
	/**
	 *  Returns the control node for target-closest-budget
	 * @param controlNode 
	 * @return Node - the control node for target-closest-budget
	 */
	public Node getControlParamClosestToBudget(Node controlNode){
		return reportControls.getNode(controlNode, "parameter[@is-closestToBudget='true']");
	}
	
	/**
	 *  Returns the control node for target-closest-ratios
	 * @param controlNode 
	 * @return Node - the control node for target-closest-ratios
	 */
	public Node getControlParamClosestToRatios(Node controlNode){
		return reportControls.getNode(controlNode, "parameter[@is-closestToRatios='true']");
	}
	
	/**
	 *  Returns the control node targetPercentFTEs
	 * @param controlNode 
	 * @return Node - the control node for targetPercentFTEs
	 */
	public Node getControlParamTargetPercentFTEs(Node controlNode){
		return reportControls.getNode(controlNode, "parameter[@is-targetPercentFTEs='true']");
	}
	
	/**
	 * Returns the boolean value of parameter is-month
	 * @param controlNode
	 * @return the boolean value of parameter is-month
	 */
	public boolean isControlMonth(Node controlNode){
		// Reads the flag on the node passed in, so callers pass the parameter node rather than the
		// enclosing control node.
		return reportControls.getBooleanValue(controlNode, "@is-month"); 
	}
	
	/**
	 * Returns the boolean value of parameter is-year
	 * @param controlNode
	 * @return the boolean value of parameter is-year
	 */
	public boolean isControlYear(Node controlNode){
		return reportControls.getBooleanValue(controlNode, "@is-year"); 
	}

	/**
	 * Returns the boolean value of parameter is-date
	 * @param controlNode
	 * @return the boolean value of parameter is-date
	 */
	public boolean isControlDate(Node controlNode) {
		return reportControls.getBooleanValue(controlNode, "@is-date"); 
	}
	
	/**
	 * Returns the truth value of include-all
	 * @param controlNode
	 * @return the boolean value of include-all
	 */
	public boolean isIncludeAll(Node controlNode) {
		// RfsReportParameterUtil reads this flag to choose between the multiple and single
		// selection workgroup pickers.
		return reportControls.getBooleanValue(controlNode, "@include-all"); 
	}
	
	
	/**
	 * Hides the label
	 * @param controlNode - the report control parameter node
	 * @return a label for the parameter picker
	 */
	public String getControlLabel(Node controlNode) {
		// Always returns an empty string whatever the node holds, so no label text from the
		// control XML reaches the page.
		return ""; // labels are not displayed
	}
	
	/**
	 * Returns the truth value of is-multiselect
	 * @param controlNode 
	 * @return the boolean value of is-multiselect
	 */
	 
	public boolean isControlMultiSelect(Node controlNode) {
		// Reads the is-multiselect flag from the node passed in.
		return reportControls.getBooleanValue(controlNode, "@is-multiselect");
	}
	
}
