package com.fenlevo.web.uif.pagecomponent.selection;

import com.fenlevo.web.uif.pagecomponent.toolbar.ToolbarPC;
import com.fenlevo.web.uif.system.RequestContext;
import com.obritix.common.datatypes.ID;

import javax.servlet.http.HttpServletRequest;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * A selector of objects by their IDs: the IDs are posted comma separated; the objects are fetched
 * from them to show their names, separated by commas.
 */
public abstract class IDsSelectorPC extends SelectorPC
{
	private Collection<ID> m_ids = new ArrayList<ID>();

	public IDsSelectorPC(RequestContext context, ToolbarPC toolbar, String bundleName)
	{
		super(context, toolbar, bundleName);
	}

	/**
	 * @return the objects of the IDs
	 */
	protected abstract Collection fetchDataFromIDs(Collection ids) throws Exception;

	/**
	 * Appends the text shown for the object and its key.
	 */
	protected abstract void appendValues(Object obj, StringBuffer displaySB, StringBuffer hiddenSB);

	/**
	 * Selects the objects of the IDs.
	 */
	public void initIDs(Collection ids)
	{
		m_ids = new ArrayList<ID>();
		if (ids != null)
		{
			for (Object id : ids)
			{
				// Objects that are not IDs are turned into IDs from their string form.
				m_ids.add((id instanceof ID) ? (ID) id : new ID(String.valueOf(id)));
			}
		}
		initValues();
	}

	/**
	 * @return the selected IDs
	 */
	public Collection<ID> getIDs()
	{
		return m_ids;
	}

	/**
	 * @return the first selected ID, or null when none is selected
	 */
	public ID getSelectedID()
	{
		return m_ids.isEmpty() ? null : m_ids.iterator().next();
	}

	/**
	 * Reads the posted IDs.
	 */
	public boolean extractParameters(HttpServletRequest request)
	{
		boolean isOK = super.extractParameters(request);
		// Only a posted field replaces the IDs; without it the earlier IDs stay. The text was
		// already split into m_hiddenValue by super.
		if (getParameter(request, getHiddenValueName()) != null)
		{
			Collection<ID> ids = new ArrayList<ID>();
			for (String id : m_hiddenValue.split(","))
			{
				if (id.trim().length() > 0)
				{
					try
					{
						ids.add(new ID(id.trim()));
					}
					catch (RuntimeException ex)
					{
						handleExtractParamException("IDsSelectorPC.extractParameters", getHiddenValueName(), m_hiddenValue, ex);
						isOK = false;
					}
				}
			}
			m_ids = ids;
		}
		return isOK;
	}

	/**
	 * Fetches the objects of the selected IDs and sets the shown text and the posted keys from them.
	 */
	protected void initValues()
	{
		StringBuffer display = new StringBuffer();
		StringBuffer hidden = new StringBuffer();
		if (!m_ids.isEmpty())
		{
			try
			{
				Collection objects = fetchDataFromIDs(m_ids);
				for (Iterator it = objects.iterator(); it.hasNext();)
				{
					// The lengths are taken before the separators so they can be cut back.
					int displayLength = display.length();
					int hiddenLength = hidden.length();
					if (displayLength > 0)
					{
						display.append(", ");
					}
					if (hiddenLength > 0)
					{
						hidden.append(',');
					}
					appendValues(it.next(), display, hidden);
					// Worked example: hidden is "7,9" (length 3), the comma makes it 4, and
					// appendValues adds nothing. 4 == 3 + 1, so both texts go back to their old
					// lengths.
					if (hidden.length() == hiddenLength + ((hiddenLength > 0) ? 1 : 0))
					{
						// the object appended nothing: drop its separators
						display.setLength(displayLength);
						hidden.setLength(hiddenLength);
					}
				}
			}
			catch (Exception ex)
			{
				// On a failed fetch the texts hold what was built so far.
				handleUnableToLoadDataError(log, ex);
			}
		}
		m_displayValue = display.toString();
		m_hiddenValue = hidden.toString();
	}

	public void initForDisplay()
	{
		if (m_isInitializedForDisplay)
		{
			return;
		}
		super.initForDisplay();
		initValues();
	}
}
