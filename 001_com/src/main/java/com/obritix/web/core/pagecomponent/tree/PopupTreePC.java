package com.obritix.web.core.pagecomponent.tree;

import com.obritix.common.datatypes.ID;
import com.fenlevo.ejb.core.security.model.User;
import com.fenlevo.web.uif.pagecomponent.tree.MultiColTreePC;
import com.fenlevo.web.uif.system.RequestContext;

import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeModel;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.ResourceBundle;

/**
 * A tree of objects in a selection popup: each row has a check box (multi-select) or radio button
 * (single select) named {@link #CHECKED_ID_FN} whose value is the object's ID. Subclasses fetch
 * the objects, build the tree and write the inputs.
 */
public abstract class PopupTreePC extends MultiColTreePC
{
	/** The name the inputs of the rows post the IDs of the checked objects under. */
	public static final String CHECKED_ID_FN = "checkedID";

	/**
	 * An input of a row: {0} type, {1} name, {2} value, {3} further attributes, {4} label,
	 * {5} onclick script, {6} state attributes (checked, disabled).
	 */
	protected static final MessageFormat INPUT_MF =
		new MessageFormat("<input type=\"{0}\" name=\"{1}\" value=\"{2}\"{3} onclick=\"{5}\" {6}>{4}");

	protected ResourceBundle m_bundle;
	private String m_headerTitle;
	private Collection m_treeObjects;
	/**
	 * The IDs checked in the request the component was built with, read once in the constructor.
	 */
	private final Collection<ID> m_selectedIDs = new ArrayList<ID>();

	public PopupTreePC(RequestContext context)
	{
		super(context);
		// Without a request, no ID is checked. Each posted value becomes an ID, and duplicates are
		// kept.
		String[] checked = (context == null || context.getRequest() == null) ? null : context.getRequest().getParameterValues(CHECKED_ID_FN);
		for (int i = 0; checked != null && i < checked.length; i++)
		{
			m_selectedIDs.add(new ID(checked[i]));
		}
	}

	/**
	 * @return the objects the tree shows
	 */
	protected abstract Collection retrieveTreeObjects() throws Exception;

	/**
	 * @return whether the user may choose the object (its input is disabled when not)
	 */
	protected abstract boolean isAuthorizedToViewObject(ID id);

	/**
	 * @return the input of the object's row
	 */
	protected abstract String makeInputUI(String type, Object treeObject, String onClickJS);

	public abstract TreeModel buildTree();

	/**
	 * @return the node of the object (its user object a row of the list)
	 */
	protected abstract MutableTreeNode toTreeNode(Object treeObject);

	public void setBundle(ResourceBundle bundle)
	{
		m_bundle = bundle;
	}

	/**
	 * @param headerTitle the title shown above the tree
	 */
	public void setHeaderTitle(String headerTitle)
	{
		m_headerTitle = headerTitle;
	}

	protected User getUser()
	{
		return m_context.getUser();
	}

	/**
	 * @return the objects the tree shows, fetched once; none when they can not be fetched (a page
	 *         message tells so)
	 */
	protected Collection getTreeObjects()
	{
		// A null result from retrieveTreeObjects is fetched again on the next call.
		if (m_treeObjects == null)
		{
			try
			{
				m_treeObjects = retrieveTreeObjects();
			}
			catch (Exception ex)
			{
				// The error is reported and the empty list is kept, so fetching is not tried again
				// for this component.
				handleUnableToLoadDataError(log, ex);
				m_treeObjects = Collections.EMPTY_LIST;
			}
		}
		return m_treeObjects;
	}

	/**
	 * @return whether the object of the ID was checked in the request
	 */
	protected boolean isSelectedField(ID id)
	{
		return m_selectedIDs.contains(id);
	}

	/**
	 * @return whether the rows have inputs: not when the tree is disabled
	 */
	protected boolean isInputSelectorDisplayed()
	{
		return isEnabled();
	}

	/**
	 * @return the script run when an input is clicked: it tells the tree's script object
	 */
	protected String getOnClickJS()
	{
		// The component's name must be the name of its script object in the page.
		return getName() + ".onSelect(this);";
	}

	public void initForDisplay()
	{
		// A tree set earlier by init or by the page is kept, so no second tree is built here.
		if (getTreeModel() == null)
		{
			setTreeModel(buildTree());
		}
		super.initForDisplay();
	}

	public String getHtmlDisplay()
	{
		// The title is escaped, and a null title writes no header.
		String header = (m_headerTitle == null) ? "" : "<h2 class=\"treeHeader\">" + escapeHtmlText(m_headerTitle) + "</h2>";
		return header + super.getHtmlDisplay();
	}

	/**
	 * Fetches the objects and builds the tree of them now, instead of when the tree is displayed.
	 */
	public void init()
	{
		// Replaces any tree already set; initForDisplay then builds none.
		setTreeModel(buildTree());
	}
}
