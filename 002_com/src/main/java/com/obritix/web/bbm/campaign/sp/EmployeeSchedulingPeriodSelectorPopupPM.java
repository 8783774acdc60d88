package com.obritix.web.bbm.campaign.sp;

import com.obritix.common.datatypes.ID;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.web.bbm.campaign.CampaignModelHandler;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;

/**
 * Scheduling Period Selector popup-model and handler.
 * Purpose: selection of scheduling period group
 */
public class EmployeeSchedulingPeriodSelectorPopupPM extends SchedulingPeriodSelectorPopupPM
{

	/** version number for serialization **/
	private static final long serialVersionUID = -7126048442020659224L;

	private String selectedEmployeeIDs;

	/**
	 * Construct an instance of the page-model.
	 * @param context RequestContext
	 */
	public EmployeeSchedulingPeriodSelectorPopupPM(RequestContext context)
	{
		super(context);
	}

	/**
	 * Get an instance of the page-model.
	 * @param context The request context
	 * @return The page-model instance
	 */
	public static PageModel getInstance(RequestContext context)
	{
		return getInstance(context, EmployeeSchedulingPeriodSelectorPopupPM.class);
	}

	/**
	 * Get request handler name.
	 * @return Request handler name
	 * @see SchedulingPeriodSelectorPopupPM#getRequestHandler
	 */
	@Override
	protected String getRequestHandler()
	{
		return "employee_sp_selector_pu";
	}

	/**
	 * @see com.obritix.web.bbm.campaign.sp.SchedulingPeriodSelectorPopupPM#getSchedulingPeriods(java.util.Date,
	 * 		int)
	 */
	@Override
	protected Collection<SchedulingPeriod> getSchedulingPeriods(Date date, int nNumberToGet) throws RemoteException,
			BbmException
	{

		// Periods are limited to those shared by all selected employees in the current campaign.
		return CampaignModelHandler.getCommonSchedulingPeriods(m_context, getEmployeeIds(), getCampaignID(), date,
				nNumberToGet);
	}

	protected void initCommonToolbarButtons()
	{
		if (m_isSetBtnVisible)
		{
			m_toolbar.addJSTextButton("SET_ACTION", i18n(m_common_bundle, "TOOLBAR_SET"), m_isSetBtnEnabled,
					"pageMediator.handleSetAction();").setIsListButton(true);
		}
		m_toolbar.addCloseWindowTextButton("CANCEL_ACTION", i18n(m_common_bundle, "TOOLBAR_CANCEL"), true);
	}

	private Collection<ID> getEmployeeIds()
	{
		// An empty string yields an empty list without parsing; null is passed on to the parser as
		// is.
		if (selectedEmployeeIDs != null && selectedEmployeeIDs.isEmpty())
		{
			return Collections.emptyList();
		}
		return StringUtil.parseIDStringToCollection(selectedEmployeeIDs, "|");
	}

	public void setSelectedEmployees(String selected)
	{
		this.selectedEmployeeIDs = selected;
	}

	@Override
	public String getRequiredHTML()
	{
		// Echoes the selection back so the next request keeps the same employees.
		return super.getRequiredHTML() + HtmlUtil.makeHiddenInput("selectedEmployees", selectedEmployeeIDs);
	}

}
