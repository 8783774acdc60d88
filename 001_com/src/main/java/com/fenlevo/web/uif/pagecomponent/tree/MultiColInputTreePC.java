package com.fenlevo.web.uif.pagecomponent.tree;

import com.fenlevo.web.uif.keys.ImageFileID;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.MultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.tree.util.DefaultTreeNodeHelper;
import com.fenlevo.web.uif.pagecomponent.tree.util.TreeModelBuilder;
import com.fenlevo.web.uif.pagecomponent.tree.util.TreeNodeConverter;
import com.fenlevo.web.uif.pagecomponent.tree.util.TreeNodeHelper;
import com.obritix.common.datatypes.BasicVO;
import com.obritix.common.datatypes.ID;

import javax.servlet.http.HttpServletRequest;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeModel;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;

import com.fenlevo.web.uif.system.RequestContext;

/**
 * A tree list of objects (by default {@link BasicVO}s, placed under their parents by ID) whose
 * rows carry a check box (or a radio button when one row only may be selected). The IDs of the
 * checked rows are posted under the checked-ID field name; the IDs of all rows shown are posted
 * under the component's name followed by "_nodeIDs", so that rows added since the page was shown
 * are known ({@link #getNewlyAddedID}). Parents may be opened and closed with their toggle image.
 */
public abstract class MultiColInputTreePC extends MultiColTreePC implements TreeNodeConverter
{
	/** The rows to select when nothing else is: the root. */
	public static final String[] PRE_SELECT_ROOT = { "r0" };

	/** The suffix of the name the IDs of all rows shown are posted under. */
	public static final String NODE_IDS_SUFFIX = "_nodeIDs";

	/** The toggle image of a parent row: {0} the tree's name, {1} the row's ID, {2} the image, {3} its text. */
	protected static final MessageFormat IMG_CTRL_MF = new MessageFormat(
		"<img id=\"{0}_{1}_toggle\" src=\"{2}\" alt=\"{3}\" title=\"{3}\" class=\"treeToggle\" onclick=\"{0}.toggleNode(''{1}'');\">");

	protected ResourceBundle m_bundle;
	/**
	 * Never null after init, because a null result becomes an empty list; getNewlyAddedID and
	 * getHtmlDisplay iterate it.
	 */
	protected Collection m_treeObjects = Collections.emptyList();
	protected boolean m_isInputSelectorDisplayed = true;
	protected boolean m_bCollapsed;
	protected String m_sOpenImgPath = ImageFileID.EXPAND_NODE_IMG;
	protected String m_sClosedImgPath = ImageFileID.COLLAPSE_NODE_IMG;
	protected String m_sOpenedImgAlt;
	protected String m_sClosedImgAlt;

	private final String m_checkedIDFieldName;
	/**
	 * Holds IDs in their string form, the same form as each row's input value, in insertion order.
	 */
	private final Set<String> m_checkedIDs = new LinkedHashSet<String>();
	/**
	 * Null until a post carries the node ID field, and getNewlyAddedID returns nothing until then.
	 */
	private Set<String> m_postedNodeIDs;
	private String m_headerTitle = "";
	private boolean m_isHeaderShown = true;
	private int m_onSelectAction;

	/**
	 * @param checkedIDFieldName the name the checked rows' IDs are posted under
	 * @param bundleName the bundle of the tree's texts
	 */
	public MultiColInputTreePC(RequestContext context, String checkedIDFieldName, String bundleName)
	{
		super(context);
		m_checkedIDFieldName = checkedIDFieldName;
		// These texts fill the toggle image's alt and title.
		m_bundle = m_localizer.getBundle(bundleName);
		m_sOpenedImgAlt = i18n(m_common_bundle, "REGION_STATE_EXPANDED");
		m_sClosedImgAlt = i18n(m_common_bundle, "REGION_STATE_COLLAPSED");
		// Rows are selectable from the start; isMultiRowSelectable then picks check boxes or radio
		// buttons.
		setRowSelectable(true);
	}

	/**
	 * @param headerTitleKey the key of the title of the name column in the bundle
	 */
	public MultiColInputTreePC(RequestContext context, String checkedIDFieldName, String bundleName, String headerTitleKey)
	{
		this(context, checkedIDFieldName, bundleName);
		// The other constructor has already loaded the bundle, so the key is looked up in it.
		setHeaderTitle(i18n(m_bundle, headerTitleKey));
	}

	// ----------------------------------------------------------------- data

	/**
	 * @return the objects of the tree
	 */
	protected abstract Collection retrieveTreeObjects() throws Exception;

	/**
	 * @return the object of the root row
	 */
	protected abstract Object getTreeRootData();

	/**
	 * Loads the objects and builds the tree of them; a failure is reported on the page.
	 */
	public void init()
	{
		try
		{
			m_treeObjects = retrieveTreeObjects();
			if (m_treeObjects == null)
			{
				m_treeObjects = Collections.emptyList();
			}
			// If retrieval fails, the objects and the model stay as they were. If building fails,
			// the new objects are kept with the old model.
			setTreeModel(buildTreeModel(m_treeObjects));
		}
		catch (Exception ex)
		{
			handleUnableToLoadDataError(log, ex);
		}
	}

	protected Collection<?> sortTreeObjects(Collection treeObjects)
	{
		// Identity by default. The builder and the helper both receive this collection as
		// returned.
		return treeObjects;
	}

	protected TreeModel buildTreeModel(Collection treeObjects)
	{
		Collection<?> sorted = sortTreeObjects(treeObjects);
		return TreeModelBuilder.buildTreeModel(sorted, getTreeNodeHelper(sorted));
	}

	/**
	 * @return the helper that places the objects under their parents; by default by
	 *         {@link #getParentNodeID}
	 */
	protected TreeNodeHelper getTreeNodeHelper(Collection treeObjects)
	{
		return new DefaultTreeNodeHelper(treeObjects, getTreeRootData(), this);
	}

	/**
	 * @return whether the tree has no rows under its root
	 */
	public boolean isTreeEmpty()
	{
		TreeModel model = getTreeModel();
		// True for no model, no root, or a root without children; the root itself does not count
		// as a row.
		return model == null || model.getRoot() == null || model.getChildCount(model.getRoot()) == 0;
	}

	// ----------------------------------------------------------------- nodes

	public ID getNodeID(Object object)
	{
		// These three defaults cast to BasicVO. A subclass with other objects must override all
		// three or the cast fails.
		return ((BasicVO) object).getID();
	}

	public ID getParentNodeID(Object object)
	{
		return ((BasicVO) object).getParentID();
	}

	/**
	 * @return the name shown for the object
	 */
	public String getNodeNameDisplay(Object object)
	{
		return ((BasicVO) object).getName();
	}

	/**
	 * @param isEscaped whether the name is escaped for HTML
	 * @return the text of the object's row
	 */
	protected String getNodeDisplay(Object object, boolean isEscaped)
	{
		String name = getNodeNameDisplay(object);
		return isEscaped ? escapeHtmlText(name) : name;
	}

	/**
	 * @return the row of the object: its input (when shown) and its name
	 */
	public DefaultMutableTreeNode toTreeNode(Object treeObject)
	{
		if (treeObject == null)
		{
			return null;
		}
		ID nodeID = getNodeID(treeObject);
		// An object without an ID gets an empty row ID rather than null.
		DefaultMultiColumnNodeData nodeData = new DefaultMultiColumnNodeData((nodeID == null) ? "" : nodeID.toString());
		if (m_isInputSelectorDisplayed)
		{
			addInputUI(treeObject, nodeData);
		}
		// Escaped here because the cells hold HTML.
		nodeData.add(getNodeDisplay(treeObject, true));
		return new DefaultMutableTreeNode(nodeData);
	}

	/**
	 * Adds the check box (radio button when one row only may be selected) of the object's row.
	 */
	protected void addInputUI(Object treeObject, DefaultMultiColumnNodeData nodeData)
	{
		// The input column is 1% wide so the name column takes the rest.
		nodeData.add(makeInputUI(isMultiRowSelectable() ? "checkbox" : "radio", treeObject, getOnClickJS()), "width:1%");
	}

	/**
	 * @return the input of the object's row, checked when its ID is checked
	 */
	protected String makeInputUI(String inputType, Object treeObject, String onClickJS)
	{
		ID id = getNodeID(treeObject);
		// A row is checked when its ID's string form is in the checked set; an ID-less row gets an
		// empty value.
		String value = (id == null) ? "" : id.toString();
		StringBuilder sb = new StringBuilder("<input type=\"").append(inputType).append("\" name=\"")
			.append(escapeHtmlText(m_checkedIDFieldName)).append("\" value=\"").append(escapeHtmlText(value)).append("\"");
		if (m_checkedIDs.contains(value))
		{
			sb.append(" checked");
		}
		if (!isEnabled())
		{
			sb.append(" disabled");
		}
		// A null or empty script writes no onclick attribute.
		if (onClickJS != null && onClickJS.length() > 0)
		{
			sb.append(" onclick=\"").append(escapeHtmlText(onClickJS)).append("\"");
		}
		// The row's name labels the input for screen readers.
		sb.append(" aria-label=\"").append(escapeHtmlText(getNodeNameDisplay(treeObject))).append("\">");
		return sb.toString();
	}

	/**
	 * @return the script run when a row's input is clicked
	 */
	protected String getOnClickJS()
	{
		// Calls the tree's script object, named like the component.
		return getName() + ".onCheck(this);";
	}

	// ----------------------------------------------------------------- settings

	public void setHeaderTitle(String title)
	{
		m_headerTitle = title;
	}

	public void setIsHeaderShown(boolean isShown)
	{
		m_isHeaderShown = isShown;
	}

	public void setIsInputSelectorDisplayed(boolean isDisplayed)
	{
		m_isInputSelectorDisplayed = isDisplayed;
	}

	/**
	 * Whether the parents are shown closed.
	 */
	public void setCollapsed(boolean isCollapsed)
	{
		m_bCollapsed = isCollapsed;
	}

	/**
	 * Sets what selecting a row does in the browser (passed to the tree's script).
	 */
	public void setOnSelectAction(int action)
	{
		m_onSelectAction = action;
	}

	/**
	 * Adds the script file of the tree's mediator.
	 */
	protected void setJavaScriptFileName(String fileName)
	{
		if (fileName != null)
		{
			addRequiredJavaScriptFile(fileName);
		}
	}

	/**
	 * @return the script file of the tree's mediator
	 */
	protected String getMediatorName()
	{
		return getJSMediator();
	}

	// ----------------------------------------------------------------- checked rows

	public void setCheckedID(ID[] checkedIDs)
	{
		// Replaces the checked IDs rather than adding to them. Null entries are skipped, and a
		// null array clears them all.
		m_checkedIDs.clear();
		if (checkedIDs != null)
		{
			for (ID id : checkedIDs)
			{
				if (id != null)
				{
					m_checkedIDs.add(id.toString());
				}
			}
		}
	}

	/**
	 * @return the IDs of the checked rows
	 */
	public ID[] getCheckedID()
	{
		List<ID> ids = new ArrayList<ID>();
		for (String id : m_checkedIDs)
		{
			ids.add(new ID(id));
		}
		return ids.toArray(new ID[ids.size()]);
	}

	/**
	 * @return the IDs of the tree's objects that were not among the rows of the posted page (none
	 *         before the page was posted)
	 */
	public ID[] getNewlyAddedID()
	{
		List<ID> ids = new ArrayList<ID>();
		if (m_postedNodeIDs != null)
		{
			for (Object object : m_treeObjects)
			{
				ID id = getNodeID(object);
				// Objects without an ID are never reported as new.
				if (id != null && !m_postedNodeIDs.contains(id.toString()))
				{
					ids.add(id);
				}
			}
		}
		return ids.toArray(new ID[ids.size()]);
	}

	/**
	 * Reads the checked rows' IDs and the IDs of the rows the page showed.
	 */
	public boolean extractParameters(HttpServletRequest request)
	{
		// The node ID field marks a post of this tree. Without it, neither the checked nor the
		// posted rows are touched, so checked IDs set in code survive.
		String nodeIDs = request.getParameter(getName() + NODE_IDS_SUFFIX);
		if (nodeIDs != null)
		{
			// An empty field splits to one empty string, which matches no ID, so all objects then
			// count as new.
			m_postedNodeIDs = new HashSet<String>(Arrays.asList(nodeIDs.split(",")));
			// Cleared only here, because unchecked boxes post nothing: an absent checked field
			// means none are checked.
			m_checkedIDs.clear();
			String[] checked = request.getParameterValues(m_checkedIDFieldName);
			if (checked != null)
			{
				for (String id : checked)
				{
					// A value may hold several comma-separated IDs; they are trimmed and blanks
					// dropped, so "a, b,," gives a and b.
					for (String one : id.split(","))
					{
						if (one.trim().length() > 0)
						{
							m_checkedIDs.add(one.trim());
						}
					}
				}
			}
		}
		return super.extractParameters(request);
	}

	// ----------------------------------------------------------------- display

	/**
	 * @param isCollapsed whether a parent of the row is closed
	 * @return whether the parent row is shown open
	 */
	protected boolean isNodeOpen(MultiColumnNodeData rowData, boolean isCollapsed)
	{
		// Open only when no parent is closed and the tree is not set collapsed.
		return !isCollapsed && !m_bCollapsed;
	}

	/**
	 * @return whether the children of the row are shown closed
	 */
	protected boolean isChildNodeCollapsed(MultiColumnNodeData rowData)
	{
		return m_bCollapsed;
	}

	/**
	 * @return the image that opens or closes the parent row
	 */
	protected String getToggleImageControl(MutableTreeNode node, String sRowID)
	{
		// Asks as if no parent were closed, while appendTreeRow passes isChildNodeCollapsed. An
		// override must answer both alike for the image to match aria-expanded.
		boolean isOpen = isNodeOpen((MultiColumnNodeData) ((DefaultMutableTreeNode) node).getUserObject(), false);
		return IMG_CTRL_MF.format(new Object[] { getName(), sRowID, isOpen ? m_sOpenImgPath : m_sClosedImgPath,
			isOpen ? m_sOpenedImgAlt : m_sClosedImgAlt });
	}

	public void initForDisplay()
	{
		// Runs once. Header columns are added only if none exist yet, so a subclass may define its
		// own.
		if (m_isInitializedForDisplay)
		{
			return;
		}
		if (m_isHeaderShown && getHeader().getColumnCount() == 0)
		{
			if (m_isInputSelectorDisplayed)
			{
				// The empty header cell keeps the header aligned with the input column of the
				// rows.
				getHeader().addColumnHeaderData("INPUT", "", false);
			}
			getHeader().addColumnHeaderData("NAME", m_headerTitle, false);
		}
		super.initForDisplay();
	}

	protected void appendHeader(StringBuffer html)
	{
		// With the header hidden nothing is written, though its columns still exist.
		if (m_isHeaderShown)
		{
			super.appendHeader(html);
		}
	}

	/**
	 * Writes the rows depth first: each with its level, parents with their toggle image before
	 * the name, the rows under a closed parent hidden.
	 */
	protected String appendRowData(StringBuffer html)
	{
		TreeModel model = getTreeModel();
		if (model == null || model.getRoot() == null)
		{
			return super.appendRowData(html);
		}
		// An array so the recursive calls share one running row number.
		int[] counter = { 0 };
		Object root = model.getRoot();
		if (isTreeRootShown())
		{
			// Rows start at level 1 whether or not the root is shown.
			appendTreeRow(html, (DefaultMutableTreeNode) root, 1, false, counter);
		}
		else
		{
			for (int i = 0; i < model.getChildCount(root); i++)
			{
				appendTreeRow(html, (DefaultMutableTreeNode) model.getChild(root, i), 1, false, counter);
			}
		}
		return html.toString();
	}

	private void appendTreeRow(StringBuffer html, DefaultMutableTreeNode node, int level, boolean isHidden, int[] counter)
	{
		boolean isChildHidden = isHidden;
		if (node.getUserObject() instanceof MultiColumnNodeData)
		{
			MultiColumnNodeData row = (MultiColumnNodeData) node.getUserObject();
			// Attributes are rebuilt at every render; hidden is removed first so a row hidden
			// before can show again.
			if (row.getNodeAttributes() == null)
			{
				row.setNodeAttributes(new HashMap<String, String>());
			}
			row.getNodeAttributes().put("aria-level", String.valueOf(level));
			row.getNodeAttributes().remove("hidden");
			if (isHidden)
			{
				row.getNodeAttributes().put("hidden", "hidden");
			}
			// Row IDs follow render order, so r0 is the first row written, the root when it is
			// shown.
			String rowID = "r" + counter[0];
			StringBuffer rowHtml = new StringBuffer();
			// Rendered before the counter moves, so the row index and the row ID agree.
			appendHtmlRowData(rowHtml, row, counter[0], counter[0] + getRowNumberStartValue());
			counter[0]++;
			StringBuilder prefix = new StringBuilder();
			// One indent span per level below the first, so level 3 gets two.
			for (int i = 1; i < level; i++)
			{
				prefix.append("<span class=\"treeIndent\"></span>");
			}
			if (node.getChildCount() > 0)
			{
				boolean isOpen = isNodeOpen(row, isChildNodeCollapsed(row));
				row.getNodeAttributes().put("aria-expanded", String.valueOf(isOpen));
				prefix.append(getToggleImageControl(node, rowID));
				// A closed parent hides all rows beneath it, and a hidden row hides its children
				// too.
				isChildHidden = isHidden || !isOpen;
			}
			// The prefix goes just after the opening tag of the last cell, the name column. A row
			// without a cell drops it.
			int cell = rowHtml.lastIndexOf("<td");
			int cellStart = (cell < 0) ? -1 : rowHtml.indexOf(">", cell);
			if (cellStart >= 0)
			{
				rowHtml.insert(cellStart + 1, prefix);
			}
			html.append(rowHtml);
		}
		// Children are walked at the next level even under a node whose object is not row data.
		for (int i = 0; i < node.getChildCount(); i++)
		{
			appendTreeRow(html, (DefaultMutableTreeNode) node.getChildAt(i), level + 1, isChildHidden, counter);
		}
	}

	public String getHtmlDisplay()
	{
		StringBuilder ids = new StringBuilder();
		// Lists all loaded objects, including rows under closed parents, so after the post none of
		// them count as new.
		for (Object object : m_treeObjects)
		{
			ID id = getNodeID(object);
			if (id != null)
			{
				if (ids.length() > 0)
				{
					ids.append(',');
				}
				ids.append(id);
			}
		}
		return super.getHtmlDisplay() + "<input type=\"hidden\" name=\"" + escapeHtmlText(getName() + NODE_IDS_SUFFIX) + "\" value=\""
			+ escapeHtmlText(ids.toString()) + "\">";
	}

	public String getJavaScriptInitCode()
	{
		StringBuilder sb = new StringBuilder(super.getJavaScriptInitCode());
		if (isEnabled() && getName() != null)
		{
			// Only an enabled tree with a name gets these settings; the field name is escaped for
			// a script string.
			sb.append(getName()).append(".checkedIDFieldName = \"").append(escapeJS(m_checkedIDFieldName)).append("\";\n");
			sb.append(getName()).append(".onSelectAction = ").append(m_onSelectAction).append(";\n");
		}
		return sb.toString();
	}
}
