package com.obritix.web.bbm.people.groupselector;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.IDStringPair;
import com.fenlevo.web.uif.jsp.HtmlImage;
import com.fenlevo.web.uif.keys.ImageFileID;
import com.fenlevo.web.uif.pagecomponent.PageComponent;
import com.fenlevo.web.uif.pagecomponent.selection.SelectorPC;
import com.fenlevo.web.uif.pagecomponent.toolbar.ToolbarPC;
import com.fenlevo.web.uif.system.RequestContext;

import javax.servlet.http.HttpServletRequest;

/**
 * Selector field for the group whose people are shown: an organization or a campaign. The chosen
 * group is posted as "ORG:" or "CAMPAIGN:" followed by its ID; the field shows the group's name.
 */
public class GroupSelectorPC extends SelectorPC
{
	public static final String REQUEST_HANDLER = "group_selector_pu";

	private static final String ORG_PREFIX = "ORG:";
	private static final String CAMPAIGN_PREFIX = "CAMPAIGN:";

	private ID m_orgID;
	private ID m_campaignID;
	private int m_leftMargin = 0;

	public GroupSelectorPC(RequestContext context, ToolbarPC toolbarPC)
	{
		super(context, toolbarPC, "com.obritix.web.bbm.l10n.BbmWebBundle");
		setName("GroupSelectorPC");
		setIsMultiSelectEnabled(false);
		setIsRefreshOnClose(true);
	}

	public static void addSelectorPopupArg(PageComponent pc, String name, boolean isMultiSelectEnabled, boolean isRefreshOnClose)
	{
		addSelectorPopupArg(pc, name, REQUEST_HANDLER, "400,500", isMultiSelectEnabled, isRefreshOnClose);
	}

	protected void addSelectorPopupArg()
	{
		addSelectorPopupArg(this, m_name, m_isMultiSelectEnabled, m_isRefreshOnClose);
	}

	public String getLabel()
	{
		return i18n(m_bundle, "GROUP_SELECTOR");
	}

	/**
	 * Sets the chosen organization; an organization and a campaign are not chosen together.
	 */
	public void setOrgID(ID orgID)
	{
		m_orgID = orgID;
		if (orgID != null)
		{
			m_campaignID = null;
		}
		m_hiddenValue = toHiddenValue();
	}

	public ID getOrgID()
	{
		return m_orgID;
	}

	/**
	 * Sets the chosen campaign; an organization and a campaign are not chosen together.
	 */
	public void setCampaignID(ID campaignID)
	{
		m_campaignID = campaignID;
		if (campaignID != null)
		{
			m_orgID = null;
		}
		m_hiddenValue = toHiddenValue();
	}

	public ID getCampaignID()
	{
		return m_campaignID;
	}

	public void setLeftMargin(int leftMargin)
	{
		m_leftMargin = leftMargin;
	}

	/**
	 * Sets the chosen group from the organization and campaign (ID and name; a null ID for none);
	 * the organization is taken when both are given.
	 */
	public void initGroup(IDStringPair orgData, IDStringPair campaignData)
	{
		m_orgID = null;
		m_campaignID = null;
		m_displayValue = "";
		if (orgData != null && orgData.getID() != null)
		{
			m_orgID = orgData.getID();
			m_displayValue = orgData.getString() == null ? "" : orgData.getString();
		}
		else if (campaignData != null && campaignData.getID() != null)
		{
			m_campaignID = campaignData.getID();
			m_displayValue = campaignData.getString() == null ? "" : campaignData.getString();
		}
		m_hiddenValue = toHiddenValue();
	}

	/**
	 * Reads the posted group.
	 */
	public boolean extractParameters(HttpServletRequest request)
	{
		boolean isOK = super.extractParameters(request);
		String value = getSelectedValue();
		if (value != null && value.length() > 0)
		{
			if (value.startsWith(ORG_PREFIX))
			{
				setOrgID(new ID(value.substring(ORG_PREFIX.length())));
			}
			else if (value.startsWith(CAMPAIGN_PREFIX))
			{
				setCampaignID(new ID(value.substring(CAMPAIGN_PREFIX.length())));
			}
		}
		return isOK;
	}

	private String toHiddenValue()
	{
		if (m_orgID != null)
		{
			return ORG_PREFIX + m_orgID;
		}
		if (m_campaignID != null)
		{
			return CAMPAIGN_PREFIX + m_campaignID;
		}
		return "";
	}

	protected HtmlImage getButtonImage()
	{
		return new HtmlImage(ImageFileID.GROUP_SELECTOR_BUTTON, ImageFileID.GROUP_SELECTOR_BUTTON_WIDTH,
			ImageFileID.GROUP_SELECTOR_BUTTON_HEIGHT, i18n(m_bundle, "GROUP_SELECTOR_PAGE_TITLE"));
	}

	public String getHtmlDisplay()
	{
		return "<span style=\"margin-left:" + m_leftMargin + "px;\">" + super.getHtmlDisplay() + "</span>";
	}
}
