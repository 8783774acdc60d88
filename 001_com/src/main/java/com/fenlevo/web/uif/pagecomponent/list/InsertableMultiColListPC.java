package com.fenlevo.web.uif.pagecomponent.list;

import com.fenlevo.web.uif.pagecomponent.toolbar.ToolbarPC;
import com.fenlevo.web.uif.system.RequestContext;
import com.obritix.common.datatypes.ID;

import javax.servlet.http.HttpServletRequest;
import java.util.ArrayList;
import java.util.Collection;

/**
 * A list whose rows the user adds (e.g. from a popup) and removes in the page, with a toolbar of
 * its own. The IDs of the rows, of the added and of the removed rows are kept in the hidden
 * inputs &lt;name&gt;_rowIDs, &lt;name&gt;_addedRowIDs and &lt;name&gt;_removedRowIDs as comma
 * separated lists, which the browser updates and the next request posts back.
 */
public class InsertableMultiColListPC extends MultiColListPC
{
	public static final String ROW_IDS_SUFFIX = "_rowIDs";
	public static final String ADDED_ROW_IDS_SUFFIX = "_addedRowIDs";
	public static final String REMOVED_ROW_IDS_SUFFIX = "_removedRowIDs";

	protected String m_rowIDs = "";
	protected String m_addedRowIDs = "";
	protected String m_removedRowIDs = "";

	private ToolbarPC m_toolbar;
	private final StringBuilder m_onRowAddJS = new StringBuilder();
	private final StringBuilder m_onRowRemoveJS = new StringBuilder();
	private String m_preRowRemoveJS;
	private String m_onPostRowRemoveBatchJS;

	public InsertableMultiColListPC(RequestContext context)
	{
		super(context);
	}

	public InsertableMultiColListPC(RequestContext context, boolean isSortable)
	{
		super(context, isSortable);
	}

	public ToolbarPC getToolbar()
	{
		return m_toolbar;
	}

	public void setToolbar(ToolbarPC toolbar)
	{
		m_toolbar = toolbar;
	}

	// ----------------------------------------------------------------- row IDs

	public String getRowIDs()
	{
		return m_rowIDs;
	}

	public void setRowIDs(String rowIDs)
	{
		// Null is stored as empty, so the hidden inputs and toIDs never see null.
		m_rowIDs = (rowIDs == null) ? "" : rowIDs;
	}

	public String getAddedRowIDs()
	{
		return m_addedRowIDs;
	}

	public void setAddedRowIDs(String rowIDs)
	{
		m_addedRowIDs = (rowIDs == null) ? "" : rowIDs;
	}

	public String getRemovedRowIDs()
	{
		return m_removedRowIDs;
	}

	public void setRemovedRowIDs(String rowIDs)
	{
		m_removedRowIDs = (rowIDs == null) ? "" : rowIDs;
	}

	public Collection<ID> getRowIDCollection()
	{
		return toIDs(m_rowIDs);
	}

	public Collection<ID> getAddedRowIDCollection()
	{
		return toIDs(m_addedRowIDs);
	}

	public Collection<ID> getRemovedRowIDCollection()
	{
		return toIDs(m_removedRowIDs);
	}

	private static Collection<ID> toIDs(String ids)
	{
		Collection<ID> result = new ArrayList<ID>();
		if (ids == null)
		{
			return result;
		}
		// IDs are trimmed and empty entries skipped. For example, "a, ,b," gives the two IDs a and
		// b.
		for (String id : ids.split(","))
		{
			if (id.trim().length() > 0)
			{
				result.add(new ID(id.trim()));
			}
		}
		return result;
	}

	/**
	 * Reads the row IDs the browser posted back.
	 */
	public boolean extractParameters(HttpServletRequest request)
	{
		// Each list is replaced only when its input was posted, and is trimmed. Missing inputs
		// keep the earlier values.
		String value = request.getParameter(getName() + ROW_IDS_SUFFIX);
		if (value != null)
		{
			m_rowIDs = value.trim();
		}
		value = request.getParameter(getName() + ADDED_ROW_IDS_SUFFIX);
		if (value != null)
		{
			m_addedRowIDs = value.trim();
		}
		value = request.getParameter(getName() + REMOVED_ROW_IDS_SUFFIX);
		if (value != null)
		{
			m_removedRowIDs = value.trim();
		}
		boolean isOK = super.extractParameters(request);
		if (m_toolbar != null)
		{
			// The non-short-circuit &= makes the toolbar extract its parameters even when the
			// list's extraction failed.
			isOK &= m_toolbar.extractParameters(request);
		}
		return isOK;
	}

	// ----------------------------------------------------------------- scripts

	/**
	 * Sets the script run after a row was added.
	 */
	public void setOnRowAddJS(String js)
	{
		// Set replaces the script and add appends to it. Setting null clears the script.
		m_onRowAddJS.setLength(0);
		addOnRowAddJS(js);
	}

	public void addOnRowAddJS(String js)
	{
		if (js != null)
		{
			m_onRowAddJS.append(js);
		}
	}

	/**
	 * Sets the script run after a row was removed.
	 */
	public void setOnRowRemoveJS(String js)
	{
		m_onRowRemoveJS.setLength(0);
		addOnRowRemoveJS(js);
	}

	public void addOnRowRemoveJS(String js)
	{
		if (js != null)
		{
			m_onRowRemoveJS.append(js);
		}
	}

	/**
	 * Sets the script run before rows are removed; it may stop the removal by returning false.
	 */
	public void setPreRowRemoveJS(String js)
	{
		m_preRowRemoveJS = js;
	}

	/**
	 * Sets the script run once after a batch of rows was removed.
	 */
	public void setOnPostRowRemoveBatchJS(String js)
	{
		m_onPostRowRemoveBatchJS = js;
	}

	/**
	 * @return the script of the toolbar's add button: it opens the popup of the action and passes
	 *         it the list's current row IDs, so the popup offers only the rows not yet in the list
	 */
	public static String getFilterJSForAddButton(String listName, String toolbarName, String popupID)
	{
		// Does nothing unless popupArgs has an entry for the popup. The IDs come from the first
		// element named <list>_rowIDs, written by getRequiredHTML. They are appended with '?' or
		// '&' depending on whether the URL already has a query. Returning false stops the button's
		// default action.
		return "if (window.popupArgs && window.popupArgs['" + escapeJS(popupID) + "']) { "
			+ "var p = window.popupArgs['" + escapeJS(popupID) + "']; "
			+ "var ids = document.getElementsByName('" + escapeJS(listName + ROW_IDS_SUFFIX) + "')[0].value; "
			+ "window.open(p.url + (p.url.indexOf('?') < 0 ? '?' : '&') + 'filterIDs=' + encodeURIComponent(ids), '"
			+ escapeJS(toolbarName) + "_popup', p.features); } return false;";
	}

	// ----------------------------------------------------------------- display

	public String getRequiredHTML()
	{
		StringBuilder sb = new StringBuilder(super.getRequiredHTML());
		// These names must match those read in extractParameters and by getFilterJSForAddButton.
		appendHidden(sb, getName() + ROW_IDS_SUFFIX, m_rowIDs);
		appendHidden(sb, getName() + ADDED_ROW_IDS_SUFFIX, m_addedRowIDs);
		appendHidden(sb, getName() + REMOVED_ROW_IDS_SUFFIX, m_removedRowIDs);
		return sb.toString();
	}

	private static void appendHidden(StringBuilder sb, String name, String value)
	{
		sb.append("<input type=\"hidden\" name=\"").append(escapeHtmlText(name)).append("\" value=\"")
			.append(escapeHtmlText(value)).append("\">");
	}

	public String getHtmlDisplay()
	{
		StringBuilder sb = new StringBuilder(super.getHtmlDisplay());
		if (m_toolbar != null && m_toolbar.isVisible())
		{
			sb.append(m_toolbar.getHtmlDisplay());
		}
		return sb.toString();
	}

	public String getJavaScriptInitCode()
	{
		StringBuilder sb = new StringBuilder(super.getJavaScriptInitCode());
		if (m_toolbar != null)
		{
			sb.append(m_toolbar.getJavaScriptInitCode());
		}
		// The hooks become properties of the list's script object, which the superclass's init
		// code declares. They must therefore come after that code.
		if (getName() != null)
		{
			// onRowAdd and onRowRemove are always written, with an empty body when no script was
			// set. The other two hooks are written only when set.
			sb.append(getName()).append(".onRowAdd = function() { ").append(m_onRowAddJS).append(" };\n");
			sb.append(getName()).append(".onRowRemove = function() { ").append(m_onRowRemoveJS).append(" };\n");
			if (m_preRowRemoveJS != null)
			{
				sb.append(getName()).append(".preRowRemove = function() { ").append(m_preRowRemoveJS).append(" };\n");
			}
			if (m_onPostRowRemoveBatchJS != null)
			{
				sb.append(getName()).append(".onPostRowRemoveBatch = function() { ").append(m_onPostRowRemoveBatchJS).append(" };\n");
			}
		}
		return sb.toString();
	}
}
