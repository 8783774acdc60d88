package com.calbeno.web.fs.workrules;

import com.obritix.common.localization.Localizer;

import java.io.Serializable;
import java.text.Collator;
import java.util.Comparator;

/**
 * Orders the names of the organizations or campaigns that own work rules by the collation of the
 * user's language, for the sort the database cannot do. Nulls sort first.
 */
public class OrganizationCampaignNameComparator implements Comparator<String>, Serializable {

	private static final long serialVersionUID = 1L;

	/** The collator is not serializable, so it is built again after the comparator travels. */
	private transient Collator m_collator;

	private final Localizer m_localizer;

	public OrganizationCampaignNameComparator(Localizer localizer) {
		m_localizer = localizer;
		// May be null, and is not serialized; compare builds it from the localizer when missing.
		m_collator = localizer.getCollator();
	}

	public int compare(String o1, String o2) {
		if (o1 == null && o2 == null) return 0;
		if (o1 == null) return -1;
		if (o2 == null) return 1;

		// Null after deserialization. The localizer is serialized with this comparator, so it must
		// itself be serializable.
		if (m_collator == null) {
			m_collator = m_localizer.getCollator();
		}
		return m_collator.compare(o1, o2);
	}
}
