/*
 * Shows the activity types visible to the current user as a flat tree under a placeholder root,
 * with an optional checkbox or radio column on each row. buildTree pulls the objects from
 * getTreeObjects and converts each one with toTreeNode. toTreeNode asks makeInputUI for the input
 * markup when the input column is displayed. retrieveTreeObjects loads the types through
 * ActivityTypeModelHandler for the request's user.
 */
package com.obritix.web.bbm.activity.tree;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.activity.model.ActivityCategory;
import com.obritix.web.bbm.activity.ActivityTypeModelHandler;
import com.obritix.web.core.pagecomponent.tree.PopupTreePC;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;

import java.util.Collection;
import java.util.Iterator;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeModel;

/**
 * Selectable Tree component that lists the activity types visible to the user.
 */
public class ActivityTypeTreePC extends PopupTreePC
{
	public ActivityTypeTreePC(RequestContext context)
	{
		super(context);
		setBundle(m_localizer.getBundle("com.obritix.web.bbm.l10n.BbmWebBundle"));
		setHeaderTitle(i18n(m_bundle, "BBM_ORG_ACT_CATEGORIES"));
		setName("ActivityTypeTree");
	}

	protected Collection retrieveTreeObjects() throws Exception
	{
		return ActivityTypeModelHandler.getAllActivityTypesVisibleToUser(m_context, getUser());
	}

	/**
	 * Always returns true, so makeInputUI never marks a field as disabled in this tree.
	 */
	protected boolean isAuthorizedToViewObject(ID id)
	{
		return true;
	}

	/***
	 * Builds a HTML checkbox or radio field UI
	 * 
	 * @param type
	 *            The input type, "checkbox" or "radio"
	 * @param treeObject
	 *            The activity type shown by the field
	 * @param onClickJS
	 *            The onclick JavaScript
	 * @return A HTML checkbox or radio string
	 */
	protected String makeInputUI(String type, Object treeObject, String onClickJS)
	{
		final ActivityCategory actType = (ActivityCategory) treeObject;
		final String id = actType.getID().toString();
		final boolean isChecked = isSelectedField(actType.getID());
		final String nodeID = ((id != null) ? id : "");
		final String label = HtmlUtil.escapeHtml(actType.getName());
		String miscAttrib = (isChecked) ? "checked" : "";
		if (!isAuthorizedToViewObject(new ID(id)))
		{
			miscAttrib += " disabled";
		}
		// Slot order for INPUT_MF: input type, field name "checkedID", node ID, an empty slot, the
		// escaped label, the click script and extra attributes. For example, an unselected type
		// with ID 5 in single-select mode gives "radio", nodeID "5" and an empty miscAttrib.
		final Object[] args =
		{ type, "checkedID", nodeID, "", label, onClickJS, miscAttrib };
		return (INPUT_MF.format(args));
	}

	public TreeModel buildTree()
	{
		Collection cActivityTypes = getTreeObjects();
		// The root is a placeholder category whose ID is ActivityCategory.SYSTEM_DEFINED. It is
		// built by toTreeNode too, so it carries an input column when inputs are shown.
		final ActivityCategory rootElement = new ActivityCategory();
		rootElement.setName("rootActivityType");
		rootElement.setID(new ID(ActivityCategory.SYSTEM_DEFINED));
		final MutableTreeNode rootNode = toTreeNode(rootElement);
		final DefaultTreeModel treeModel = new DefaultTreeModel(rootNode);
		for (Iterator actIter = cActivityTypes.iterator(); actIter.hasNext();)
		{
			final ActivityCategory actType = (ActivityCategory) actIter.next();
			final MutableTreeNode actNode = toTreeNode(actType);
			// Inserting at the current child count appends the node, keeping the retrieved order
			// and a single level of children.
			treeModel.insertNodeInto(actNode, rootNode, rootNode.getChildCount());
		}
		return (treeModel);
	}

	protected MutableTreeNode toTreeNode(Object treeObject)
	{
		ActivityCategory act = (ActivityCategory) treeObject;
		if (act == null)
		{
			// A null object yields a null node without building any node data.
			return null;
		}
		final String actIDStr = act.getID().toString();
		// The node data is keyed by the type's ID string, and the columns are added in order:
		// input first if shown, then the name.
		final DefaultMultiColumnNodeData nodeData = new DefaultMultiColumnNodeData(actIDStr);
		if (isInputSelectorDisplayed())
		{
			// Multi-row selection uses checkboxes so several types can be ticked; otherwise radios
			// restrict the choice to one.
			final String inputType = (isMultiRowSelectable() ? "checkbox" : "radio");
			final String inputUI = makeInputUI(inputType, act, getOnClickJS());
			nodeData.add(inputUI, "width:5px");
		}
		nodeData.add(act.getName());
		return (new DefaultMutableTreeNode(nodeData));
	}
}
