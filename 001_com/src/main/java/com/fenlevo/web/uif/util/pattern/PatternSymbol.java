/*
 * Pairs a symbol with a position and orders pairs by that position.
 */
package com.fenlevo.web.uif.util.pattern;

public class PatternSymbol
	implements Comparable
{
	private String m_symbol;
	private int m_index;

	public PatternSymbol(String symbol, int index)
	{
		m_symbol = symbol;
		m_index = index;
	}

	public String getSymbol()
	{
		return m_symbol;
	}

	public int getIndex()
	{
		return m_index;
	}

	@Override
	public int compareTo( Object o )
	{
		// Any other argument type fails this cast; equal positions compare as 0.
		PatternSymbol symbolIndex2 = (PatternSymbol)o;
		if ( m_index < symbolIndex2.m_index )
			return -1;
		if ( m_index > symbolIndex2.m_index )
			return 1;
		return 0;
	}

}
