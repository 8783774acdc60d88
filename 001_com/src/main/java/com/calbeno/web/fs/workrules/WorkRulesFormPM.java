/*
 * Base form page for work rules that apply either by organization or by campaign and scheduling
 * period. The constructor starts from the viewer's time zone. loadData replaces it with the
 * selected organization's zone, or, when not by org, with the selected campaign's zone, and takes
 * the effective date from the scheduling period's start. setSelectedID splits the selection into
 * campaign and period IDs only when not by org, so it must run before loadData for those IDs to
 * take effect. getTimeZoneOffset combines the resulting zone and date.
 */
package com.calbeno.web.fs.workrules;

import com.obritix.common.datatypes.ID;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.web.bbm.campaign.CampaignModelHandler;
import com.obritix.web.bbm.campaign.selection.CampaignSchedulingPeriodSelectionUtil;
import com.obritix.web.bbm.organization.OrganizationModelHandler;
import com.fenlevo.web.uif.pagecomponent.picker.time.TimeZoneOverrideTogglePC;
import com.fenlevo.web.uif.pagemodel.WorkpaneFormPM;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.TimeZoneOverrideUtil;

import java.util.Date;
import java.util.ResourceBundle;
import java.util.TimeZone;

public abstract class WorkRulesFormPM extends WorkpaneFormPM
{
	protected final ResourceBundle m_bundle;
	
	/**
	 * Defaults to true, and chooses the branch taken in both loadData and setSelectedID.
	 */
	protected boolean isByOrg = true;
	protected Organization selectedOrg = null;
	
	protected Campaign selectedCampaign = null;
	protected SchedulingPeriod selectedSchedulingPeriod = null;
	protected TimeZone optimizationTargetTimeZone;
	protected Date timeZoneEffectiveDate = new Date();
	
	private String m_selectedCampaignID;
	private String m_selectedSchedulingPeriodID;

	public WorkRulesFormPM(RequestContext context)
	{
		super(context, 1);
		setRenderJavaScriptIfDisabled( true );
		optimizationTargetTimeZone = context.getViewingTimeZone();
		m_bundle = m_localizer.getBundle("com.obritix.web.fs.l10n.FsWebBundle");
	}
	
	protected boolean isMultiEdit()
	{
		// With 0 IDs to act on the form creates new, with 1 it edits one, and with 2 or more it is
		// a multi-edit.
		return getPerformActionOnIDSize()>1;
	}
	
	protected boolean isCreateNew()
	{
		return getPerformActionOnIDSize()==0;
	}
	
	@Override
	protected void initContentTitle() {
		super.initContentTitle();
		// The toggle is added only when a zone is known, because the viewing time zone can be
		// null.
		if (optimizationTargetTimeZone != null) {
			m_contentTitlePC.addActiveComponent( new TimeZoneOverrideTogglePC( m_context, m_toolbar, optimizationTargetTimeZone, true) );
		}
	}
	
	@Override
	protected void loadData() throws Exception
	{
		super.loadData();
		
		ID selectedID = getSelectedIDObject();
		// With no selection, the zone and date keep the values set in the constructor.
		if (selectedID!=null)
		{
			if (isByOrg)
			{
				selectedOrg = OrganizationModelHandler.getOrganization(m_context, selectedID);
				optimizationTargetTimeZone = selectedOrg.getTimeZone();
				// By org, the effective date is reset to now.
				timeZoneEffectiveDate = new Date();
			} 
			else 
			{
				// Each part is optional: a campaign alone changes only the zone, and a period
				// alone changes only the effective date.
				if (!StringUtil.isEmpty(getSelectedSchedulingPeriodID()))
				{
					selectedSchedulingPeriod = CampaignModelHandler.getSchedulingPeriodByID(m_context, new ID(getSelectedSchedulingPeriodID()));
					timeZoneEffectiveDate = selectedSchedulingPeriod.getStartTime();
				}
				if (!StringUtil.isEmpty(getSelectedCampaignID()))
				{
					selectedCampaign = CampaignModelHandler.getCampaign(m_context, new ID(getSelectedCampaignID()));
					optimizationTargetTimeZone = selectedCampaign.getTimeZone();
				}
			}
		}
	}
	
	/**
	 * Calling this before loadData gives the offset of the viewer's zone at the time of
	 * construction.
	 */
	protected int getTimeZoneOffset() {
		// The offset is taken at timeZoneEffectiveDate.
		return TimeZoneOverrideUtil.getTimeZoneOffset(m_context, optimizationTargetTimeZone, timeZoneEffectiveDate);
	}
	
	@Override
	public void setSelectedID(String ids) 
	{
		super.setSelectedID(ids);
		if (!isByOrg)
		{
			// The prefixes "c:" and "s:" pick the campaign and scheduling period parts out of the
			// combined selection string.
			setSelectedCampaignID(CampaignSchedulingPeriodSelectionUtil.extractIDs(getSelectedID(), "c:"));
			setSelectedSchedulingPeriodID(CampaignSchedulingPeriodSelectionUtil.extractIDs(getSelectedID(), "s:"));
		}
	}

	public String getSelectedCampaignID() {
		return m_selectedCampaignID;
	}

	public void setSelectedCampaignID(String selectedCampaignID) {
		this.m_selectedCampaignID = selectedCampaignID;
	}

	public String getSelectedSchedulingPeriodID() {
		return m_selectedSchedulingPeriodID;
	}

	public void setSelectedSchedulingPeriodID(String selectedSchedulingPeriodID) {
		this.m_selectedSchedulingPeriodID = selectedSchedulingPeriodID;
	}
}
