/*
 * Groups the planned, actual, budget and workgroup single selectors into one report parameter
 * control laid out as a two-column form. The control-node constructor creates a
 * RfsReportParameterSingleSelectorPC for each sub-control found under the control node, and always
 * creates the planned one. Rendering rebuilds the form and adds one localized row per present
 * sub-control, with planned first. Saving hands the request to each created selector. Both
 * rendering and saving pass isParamNode as true, so each sub-control node is used directly as its
 * parameter node.
 */
package com.calbeno.web.rfs.reports.selection;

import com.obritix.web.core.reports.ReportControlsXml;
import com.obritix.web.core.reports.ReportParametersPCInterface;
import com.obritix.web.ireport.framework.RffRequest;
import com.calbeno.web.rfs.reports.util.RfsReportControlsXml;
import com.fenlevo.web.uif.pagecomponent.CompositePC;
import com.fenlevo.web.uif.pagecomponent.form.FormTwoColumnPC;
import com.fenlevo.web.uif.pagecomponent.toolbar.ToolbarPC;
import com.fenlevo.web.uif.system.RequestContext;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Node;

public class RfsReportParameterStaffMixPickerPC extends CompositePC implements ReportParametersPCInterface
{
	
	private static final long serialVersionUID = 1L;
	/**
	 * RfsReportControlsXml locates the staff-mix sub-controls; ReportControlsXml supplies the name
	 * and label lookups.
	 */
	private static RfsReportControlsXml rfsReportControls = RfsReportControlsXml.getInstance();
	private static ReportControlsXml reportControls = ReportControlsXml.getInstance();

	/**
	 * The actual, budget and workgroup selectors stay null when their sub-control is missing;
	 * render and save check the node or the selector before using them.
	 */
	private RfsReportParameterSingleSelectorPC m_actualStaffMixPC = null;
	private RfsReportParameterSingleSelectorPC m_budgetStaffMixPC = null;
	private RfsReportParameterSingleSelectorPC m_plannedStaffMixPC = null;
	private RfsReportParameterSingleSelectorPC m_workgroupPC = null;
	/**
	 * Form holding the rows; it is replaced on every render.
	 */
	private FormTwoColumnPC m_staffMixPC = null;
	

	/**
	 * Creates neither children nor the form; only the control-node constructor prepares the
	 * selectors used by render and save.
	 */
	public RfsReportParameterStaffMixPickerPC(RequestContext context)
	{
		super(context);
	}

	
	
	public RfsReportParameterStaffMixPickerPC(RequestContext context, ToolbarPC toolbar, Node controlNode)
	{
		super(context);
		
		// The composite takes the name of the control's single parameter.
		setName(reportControls.getControlSingleParameterName(controlNode));
		m_staffMixPC = new FormTwoColumnPC( context );
		m_staffMixPC.setShowTitle(false);
		addChildComponent(m_staffMixPC);
		
		
		Node actualStaffMixNode = rfsReportControls.getControlActualStaffMix(controlNode);
		if(actualStaffMixNode != null)
		{
			m_actualStaffMixPC = new RfsReportParameterSingleSelectorPC(context, toolbar, actualStaffMixNode);
		}
		Node budgetStaffMixNode = rfsReportControls.getControlBudgetStaffMix(controlNode);
		if(budgetStaffMixNode != null)
		{
			m_budgetStaffMixPC = new RfsReportParameterSingleSelectorPC(context, toolbar, budgetStaffMixNode);
		}
		
		Node plannedStaffMixNode = rfsReportControls.getControlPlannedStaffMix(controlNode); 
		// The planned selector is created without a null check, so render and save call it without
		// one.
		m_plannedStaffMixPC = new RfsReportParameterSingleSelectorPC(context, toolbar, plannedStaffMixNode);
		
		Node workgroupNode = rfsReportControls.getControlWorkgroup(controlNode);
		if(workgroupNode != null)
		{
			m_workgroupPC = new RfsReportParameterSingleSelectorPC(context, toolbar, workgroupNode);
		}
	}

	
	/**
	 * @see com.fenlevo.web.uif.pagecomponent.PageComponent#initForDisplay()
	 */
	@Override
	public void initForDisplay()
	{
		// Returns early once initialized, so parent initialization runs only once however often
		// this is reached.
		if ( m_isInitializedForDisplay)
		{
			return;
		}
		super.initForDisplay();
	}

	

	/**
	 * @see com.obritix.web.core.reports.ReportParametersPCInterface#getLabel(com.obritix.web.ireport.framework.RffRequest, org.w3c.dom.Node)
	 */
	public String getLabel(RffRequest rff, Node controlNode)
	{
		String label = reportControls.getControlLabel(controlNode);

		if (label == null || label.length() == 0)
		{
			// Without a configured label, the fixed STAFFMIXES key is localized.
			label = m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "STAFFMIXES");
		}

		return label;
	}


	/**
	 * @see com.fenlevo.web.uif.pagecomponent.PageComponent#getHtmlDisplay()
	 */
	@Override
	public String getHtmlDisplay()
	{
		// Returns null because this composite renders only through the rff-based overloads.
		return null;
	}
	

	/**
	 * @see com.obritix.web.core.reports.ReportParametersPCInterface#getHtmlDisplay(com.obritix.web.ireport.framework.RffRequest, org.w3c.dom.Node)
	 */
	public String getHtmlDisplay(RffRequest rff, Node controlNode)
	{
		return getHtmlDisplay(rff, controlNode, false);
	}

	/**
	 * @see com.obritix.web.core.reports.ReportParametersPCInterface#getHtmlDisplay(com.obritix.web.ireport.framework.RffRequest, org.w3c.dom.Node)
	 */
	public String getHtmlDisplay(RffRequest rff, Node controlNode, boolean readOnly)
	{
		// Sub-control nodes are looked up again from the given node. A row is added only when its
		// node exists here, which must line up with the selectors the constructor created from its
		// own control node.
		Node actualStaffMixNode = rfsReportControls.getControlActualStaffMix(controlNode);
		Node budgetStaffMixNode = rfsReportControls.getControlBudgetStaffMix(controlNode);
		Node plannedStaffMixNode = rfsReportControls.getControlPlannedStaffMix(controlNode);
		Node workgroupNode = rfsReportControls.getControlWorkgroup(controlNode);

		// Each rendering starts from an empty form, so rendering the picker again does not repeat
		// its rows.
		removeChildComponent(m_staffMixPC);
		m_staffMixPC = new FormTwoColumnPC( m_context );
		m_staffMixPC.setShowTitle(false);
		addChildComponent(m_staffMixPC);

		// The planned row is always added, and always first; true tells the selector that the node
		// is already its parameter node.
		m_staffMixPC.addRow(m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "PLANNED_STAFFMIX"), m_plannedStaffMixPC.getHtmlDisplay(rff, plannedStaffMixNode, readOnly, true));
		if (actualStaffMixNode != null)
		{
			m_staffMixPC.addRow(m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "ACTUAL_STAFFMIX"), m_actualStaffMixPC.getHtmlDisplay(rff, actualStaffMixNode, readOnly, true));
		}
		
		if (budgetStaffMixNode != null)
		{
			m_staffMixPC.addRow(m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "BUDGET_STAFFMIX"), m_budgetStaffMixPC.getHtmlDisplay(rff, budgetStaffMixNode, readOnly, true));
		}
		if (workgroupNode != null)
		{
			m_staffMixPC.addRow(m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "WORKGROUP"), m_workgroupPC.getHtmlDisplay(rff, workgroupNode, readOnly, true));
		}

		// The HTML of the rebuilt form with all its rows.
		return m_staffMixPC.getHtmlDisplay();
	}

	
	/**
	 * @see com.obritix.web.core.reports.ReportParametersPCInterface#setRffParameterValue(javax.servlet.http.HttpServletRequest, com.obritix.web.ireport.framework.RffRequest, org.w3c.dom.Node)
	 */
	public void setRffParameterValue(HttpServletRequest request, RffRequest rff, Node controlNode)
	{
		// Each selector gets its own sub-control node with isParamNode true. The planned selector
		// is saved unconditionally because the constructor always creates it.
		if(this.m_actualStaffMixPC != null)
		{
			this.m_actualStaffMixPC.setRffParameterValue(request, rff, rfsReportControls.getControlActualStaffMix(controlNode), true);
		}
		if(this.m_budgetStaffMixPC != null)
		{
			this.m_budgetStaffMixPC.setRffParameterValue(request, rff, rfsReportControls.getControlBudgetStaffMix(controlNode), true);
		}
		
		this.m_plannedStaffMixPC.setRffParameterValue(request, rff, rfsReportControls.getControlPlannedStaffMix(controlNode), true);
		
		if(this.m_workgroupPC != null)
		{
			this.m_workgroupPC.setRffParameterValue(request, rff, rfsReportControls.getControlWorkgroup(controlNode), true);
		}
	}


	/**
	 * @see com.obritix.web.core.reports.ReportParametersPCInterface#getCustomJavaScript(org.w3c.dom.Node)
	 */
	public String getCustomJavaScript(Node controlNode)
	{
		return null;
	}
	
	
	/**
	 * @see com.fenlevo.web.uif.pagecomponent.PageComponent#extractParameters(javax.servlet.http.HttpServletRequest)
	 */
	@Override
	public boolean extractParameters(HttpServletRequest request)
	{
		// The parent extraction runs, and this method returns true regardless of the parent's
		// result.
		super.extractParameters(request);
		return true;
	}

}
