/*
 * A time bank running from one Wednesday to a later Wednesday must still have weeks reaching its
 * end date, checked on the last week's exclusive end.
 */
package com.calbeno.systemtest.utils.workadministration.workrule.timebanks;

import static org.junit.Assert.assertEquals;

import com.obritix.common.datatypes.ID;

import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Test;

public class LegacyTimeBanksPageUtilTest {

	@Test
	public void timeBankStartingMidweekHasWeeksUpToItsEnd() {
		Locale defaultLocale = Locale.getDefault();
		// The default locale is JVM-wide, so it is pinned to US for the expected MM/dd/yyyy text
		// and restored in finally for later tests.
		Locale.setDefault(Locale.US);
		try {
			// Wednesday 01/03/2024 to Wednesday 01/24/2024, GMT
			Date start = new Date(1704240000000L);
			Date end = new Date(1706054400000L);

			List<TimeBankMinutes> weeks = LegacyTimeBanksPageUtil.createTimeBankModel(start, end, 1, 600, new ID(1)).getWeeks();

			// The end date is 01/24/2024, so an exclusive end of 01/25/2024 means the last week
			// covers the end day itself.
			assertEquals("01/25/2024", weeks.get(weeks.size() - 1).getEndDateExclusive());
		} finally {
			Locale.setDefault(defaultLocale);
		}
	}
}
