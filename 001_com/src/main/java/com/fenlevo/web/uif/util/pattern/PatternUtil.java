/*
 * Finds each symbol's first occurrence in a pattern and returns the symbols found, ordered by
 * position.
 */
package com.fenlevo.web.uif.util.pattern;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class PatternUtil
{
    private PatternUtil()
    { }

    public static Collection getPatternSymbols(String pattern, String []symbols)
	{
		List result = new ArrayList(symbols.length);
		for (int i=0; i<symbols.length; i++)
		{
			String symbol = symbols[i];
			// Absent symbols return -1 and are skipped; for "dd/MM" with symbols {"MM","dd"}, the
			// sort yields dd at 0, then MM at 3.
			int index = pattern.indexOf(symbol);
			if (index >= 0)
			{
				PatternSymbol ps = new PatternSymbol(symbol, index);
				result.add(ps);
			}
		}
		Collections.sort(result);
		return result;
	}
}
