/*
 * Wraps a campaign for a combo box, or stands alone as a name-only entry with no campaign. A
 * campaign entry's text is its name, prefixed with the parent's name when there is a parent.
 * Equality, hashing and ordering all treat name-only entries apart from campaign entries, and
 * name-only entries sort first.
 */
package com.obritix.web.fs.swing.calendar.ui.combomodel;

import com.obritix.ejb.bbm.campaign.model.Campaign;

public class CampaignComboItem implements Comparable<CampaignComboItem> {
	protected final String m_name;
	protected final Campaign m_campaign;
	protected final Campaign m_parentCampaign;

	/**
	 * Takes the display name already built, so both public constructors share one path.
	 */
	private CampaignComboItem(Campaign campaign, Campaign parent, String name) {
		m_campaign = campaign;
		m_parentCampaign = parent;
		m_name = name;
	}

	public CampaignComboItem(Campaign campaign, Campaign parent) {
		this(campaign, parent, getNameFromCampaignAndParent(campaign, parent));
	}

	public CampaignComboItem(String name) {
		this(null, null, name);
	}

	public Campaign getCampaign() {
		return m_campaign;
	}

	@Override
	public String toString() {
		return m_name;
	}

	/**
	 * For parent "Sales" and campaign "Q1" the result is "Sales ==> Q1"; with no parent it is just
	 * "Q1".
	 */
	private static String getNameFromCampaignAndParent(Campaign campaign, Campaign parentCampaign) {
		String name = campaign.getName();

		if (parentCampaign != null) {
			name = parentCampaign.getName() + " ==> " + name;
		}
		return name;
	}

	@Override
	public int hashCode() {
		int result = 17;

		if (m_campaign != null) {
			result = 37 * result + m_campaign.hashCode();
		} else {
			result = 37 * result + m_name.hashCode();
		}

		return result;
	}

	/**
	 * Campaign entries match on the campaign alone, so the shown name is not compared; name-only
	 * entries match only other name-only entries with the same name.
	 */
	public boolean equals(CampaignComboItem campaignComboItem) {
		if (campaignComboItem == null) {
			return false;
		}

		if (m_campaign == null) {
			return ((campaignComboItem.m_campaign == null) && m_name.equals(campaignComboItem.m_name));
		}

		return m_campaign.equals(campaignComboItem.m_campaign);
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof CampaignComboItem) {
			return equals((CampaignComboItem) obj);
		}

		return false;
	}

	@Override
	public int compareTo(CampaignComboItem campaignComboItem) {
		// items without a campaign always come first
		if ((m_campaign == null) && (campaignComboItem.m_campaign != null)) {
			return -1;
		}

		if ((m_campaign != null) && (campaignComboItem.m_campaign == null)) {
			return 1;
		}

		// Compares lowercased display text, so "apple" sorts before "Banana".
		return toString().toLowerCase().compareTo(campaignComboItem.toString().toLowerCase());
	}
}
