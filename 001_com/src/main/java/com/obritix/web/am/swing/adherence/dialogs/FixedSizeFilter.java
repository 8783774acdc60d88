package com.obritix.web.am.swing.adherence.dialogs;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * Keeps a document at most a given number of characters long: typed or pasted text beyond the
 * limit is cut off, with a beep.
 */
public class FixedSizeFilter extends DocumentFilter
{
	private int m_maxSize;

	public FixedSizeFilter(int maxSize)
	{
		m_maxSize = maxSize;
	}

	/**
	 * Inserts go through replace, so typing and pasting face the same limit.
	 */
	public void insertString(FilterBypass fb, int offset, String str, AttributeSet attr) throws BadLocationException
	{
		replace(fb, offset, 0, str, attr);
	}

	public void replace(FilterBypass fb, int offset, int length, String str, AttributeSet attrs) throws BadLocationException
	{
		// Null text is passed through unchecked.
		if (str == null)
		{
			fb.replace(offset, length, str, attrs);
			return;
		}
		// This is the length after the replace. For example, with 8 characters, replacing 2 with 5
		// gives 11.
		int newLength = fb.getDocument().getLength() - length + str.length();
		if (newLength <= m_maxSize)
		{
			fb.replace(offset, length, str, attrs);
		}
		else
		{
			Toolkit.getDefaultToolkit().beep();
			// This is the room left: with a limit of 10, the example gives 10 - (8 - 2) = 4, so 4
			// of the 5 characters are kept. Math.max guards a document already over the limit.
			int allowed = m_maxSize - (fb.getDocument().getLength() - length);
			fb.replace(offset, length, str.substring(0, Math.max(0, Math.min(allowed, str.length()))), attrs);
		}
	}
}
