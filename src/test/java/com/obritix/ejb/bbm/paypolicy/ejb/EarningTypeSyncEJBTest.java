/*
 * Checks EarningTypeSyncEJB.sort, which reorders the given list in place by the chosen column,
 * with the name breaking ties.
 */
package com.obritix.ejb.bbm.paypolicy.ejb;

import static org.junit.Assert.assertEquals;

import com.obritix.ejb.bbm.paypolicy.model.EarningType;
import com.obritix.ejb.bbm.paypolicy.model.EarningTypeManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class EarningTypeSyncEJBTest
{
	@Test
	public void earningTypesSortByTheChosenColumnThenByName()
	{
		EarningType regular = new EarningType("Regular", 1, false, 1f, "b");
		EarningType overtime = new EarningType("Overtime", 1, true, 1.5f, "a");
		EarningType bonus = new EarningType("Bonus", 0, false, 1f, "c");
		List<EarningType> types = new ArrayList<EarningType>(Arrays.asList(regular, overtime, bonus));

		EarningTypeSyncEJB.sort(types, EarningTypeManager.SORT_EARNINGTYPE_BY_OTMULTIPLIER, false);
		// With the flag false the 1.5 multiplier leads and the two 1.0 ties fall as Regular before
		// Bonus, so both keys run descending.
		assertEquals(Arrays.asList(overtime, regular, bonus), types);

		EarningTypeSyncEJB.sort(types, EarningTypeManager.SORT_EARNINGTYPE_BY_PAYUNIT, true);
		// With true the order runs ascending: Bonus first, then the tie broken by name, Overtime
		// before Regular.
		assertEquals(Arrays.asList(bonus, overtime, regular), types);
	}
}
