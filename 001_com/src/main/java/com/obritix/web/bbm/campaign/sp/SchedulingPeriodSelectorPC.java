package com.obritix.web.bbm.campaign.sp;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.web.bbm.campaign.CampaignModelHandler;
import com.fenlevo.web.uif.pagecomponent.selection.SelectorPC;
import com.fenlevo.web.uif.pagecomponent.toolbar.ToolbarPC;
import com.fenlevo.web.uif.system.RequestContext;

/**
 * Field that shows one scheduling period and opens the scheduling period selector popup
 * (screen {@link #SP_SELECTOR_HANDLER}) to choose another. The chosen period's ID is posted
 * under the selector's name.
 */
public class SchedulingPeriodSelectorPC extends SelectorPC
{
	private static final long serialVersionUID = 1L;

	public static final String SP_SELECTOR_HANDLER = "sp_selector_pu";
	public static final String SP_SELECTOR_FN = "schedulingPeriodSelector";

	/** The privilege the user needs for the campaigns of the periods offered, or null. */
	private ID m_campPrivID = null;

	public SchedulingPeriodSelectorPC(RequestContext context, ToolbarPC toolbar)
	{
		super(context, toolbar, "com.obritix.web.bbm.l10n.BbmWebBundle");
		setName(SP_SELECTOR_FN);
		// Single selection, so the hidden value holds at most one ID for getSelectedID.
		setIsMultiSelectEnabled(false);
	}

	public String getLabel()
	{
		return i18n(m_bundle, "SCHEDULING_PERIOD");
	}

	protected void addSelectorPopupArg()
	{
		// Without a privilege the popup gets no parameters; with privilege ID 42 it gets
		// "campPrivID=42".
		String parameters = (m_campPrivID == null) ? null : "campPrivID=" + m_campPrivID;
		SelectorPC.addSelectorPopupArg(this, m_name, SP_SELECTOR_HANDLER, parameters, "600,500", false, m_isRefreshOnClose);
	}

	/**
	 * Shows the scheduling period (none for null).
	 */
	public void init(ID spID)
	{
		// Cleared first, so a null ID, an unknown period or a load failure all show no period.
		m_hiddenValue = "";
		m_displayValue = "";
		if (spID == null)
			return;
		try
		{
			SchedulingPeriod sp = CampaignModelHandler.getSchedulingPeriodByID(m_context, spID);
			if (sp != null)
			{
				m_hiddenValue = spID.toString();
				m_displayValue = sp.getName();
			}
		}
		catch (Exception ex)
		{
			// On failure the field stays empty instead of keeping a stale period.
			handleUnableToLoadDataError(log, ex);
		}
	}

	/** @return the ID of the chosen scheduling period, or null */
	public ID getSelectedID()
	{
		// An empty hidden value means nothing was chosen.
		return (m_hiddenValue == null || m_hiddenValue.length() == 0) ? null : new ID(m_hiddenValue);
	}

	/**
	 * @param privID the privilege the user needs for the campaigns of the periods offered
	 */
	public void setCampaignPrivilege(ID privID)
	{
		m_campPrivID = privID;
	}
}
