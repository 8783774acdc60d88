/*
 * Orders a mixed list of Campaign and SchedulingPeriod objects for tree building: every campaign
 * sorts before every scheduling period, campaigns sort among themselves by name with the
 * localizer's collator, and scheduling periods sort by local start date, latest first.
 */
package com.obritix.web.bbm.campaign.selection;

import com.obritix.common.datatypes.LocalDate;
import com.obritix.common.localization.Localizer;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;

import java.util.Comparator;

public class CampaignSchedulingPeriodComparator implements Comparator {

	private Localizer m_localizer;

	public CampaignSchedulingPeriodComparator(Localizer localizer) {
		m_localizer = localizer;
	}

	public int compare(Object obj1, Object obj2) {

		// Types are matched by exact class, so a subclass of either type matches no branch and
		// compares as 0 against anything.
		if (obj1.getClass().equals(Campaign.class)
				&& obj2.getClass().equals(SchedulingPeriod.class))
			return -1;
		else if (obj1.getClass().equals(SchedulingPeriod.class)
				&& obj2.getClass().equals(Campaign.class))
			return +1;
		else if (obj1.getClass().equals(Campaign.class)
				&& obj2.getClass().equals(Campaign.class)) {
			String name1 = ((Campaign) obj1).getName();
			String name2 = ((Campaign) obj2).getName();
			return m_localizer.getCollator().compare(name1, name2);
		} else if (obj1.getClass().equals(SchedulingPeriod.class)
				&& obj2.getClass().equals(SchedulingPeriod.class)) {
			LocalDate date1 = ((SchedulingPeriod) obj1).getStartTimeLocal();
			LocalDate date2 = ((SchedulingPeriod) obj2).getStartTimeLocal();
			// Arguments are swapped to make the order descending: a period that starts later gets
			// a negative result and sorts first.
			return date2.compareTo(date1);
		}

		return 0; // Should never go here
	}

}
