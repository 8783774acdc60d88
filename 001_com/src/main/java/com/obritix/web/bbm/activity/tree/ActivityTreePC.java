/*
 * Shows the activities visible to the current user as a flat tree under a placeholder root. Each
 * row can be prefixed by a checkbox or radio input. buildTree takes the objects from
 * getTreeObjects and turns each one into a node through toTreeNode. toTreeNode calls makeInputUI
 * when the input column is displayed. retrieveTreeObjects fetches the activities through
 * ActivityModelHandler for the current user.
 */
package com.obritix.web.bbm.activity.tree;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.web.bbm.activity.ActivityModelHandler;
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
 * Selectable Tree component that lists the activities visible to the user.
 */
public class ActivityTreePC extends PopupTreePC
{	
	public ActivityTreePC(RequestContext context)
	{
		super(context);
		setBundle(m_localizer.getBundle("com.obritix.web.bbm.l10n.BbmWebBundle"));
		setHeaderTitle(i18n(m_bundle, "BBM_ORG_ACTIVITIES"));
		setName("ActivityTree");		
	}
	
	protected Collection retrieveTreeObjects() throws Exception
	{
		return ActivityModelHandler.getAllTOActivitiesVisibleToUser(m_context,getUser());		
	}
	
	/**
	 * Always returns true, so makeInputUI never adds the disabled attribute here.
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
	 *            The activity shown by the field
	 * @param onClickJS
	 *            The onclick JavaScript
	 * @return A HTML checkbox or radio string
	 */	

	protected String makeInputUI(String type,Object treeObject, String onClickJS)
	{
	  final Activity act = (Activity)treeObject;
	  final String id = act.getID().toString();
      final boolean isChecked = isSelectedField(act.getID());
      final String nodeID = ((id != null) ? id : "");
      final String label = HtmlUtil.escapeHtml(act.getName());
      String miscAttrib = (isChecked) ? "checked" : "";		
  	  if (!isAuthorizedToViewObject(new ID(id)))
  	  {
  	  	miscAttrib += " disabled";
  	  }
      // The arguments follow the slot order INPUT_MF expects: input type, field name "checkedID",
      // node ID, an empty slot, the escaped label, the click script and extra attributes. For
      // example, a selected activity with ID 12 in multi-select mode gives "checkbox", nodeID "12"
      // and miscAttrib "checked".
      final Object[] args =
      {
          type, "checkedID", nodeID, "",label,onClickJS,miscAttrib 
      };
      return(INPUT_MF.format(args)); 
	}		
	public TreeModel buildTree()
	{
		Collection cActivities = getTreeObjects();
		// The root is a placeholder activity with a fixed name and ID. It goes through toTreeNode
		// like the children, so it also gets an input column when inputs are displayed.
		final Activity rootElement = new Activity();
		rootElement.setName("rootActivity");
		rootElement.setID(new ID(-4001));
		final MutableTreeNode rootNode = toTreeNode(rootElement);
		final DefaultTreeModel treeModel = new DefaultTreeModel(rootNode);
		for (Iterator actIter=cActivities.iterator(); actIter.hasNext();)
		{
			final Activity act = (Activity)actIter.next();
			final MutableTreeNode actNode = toTreeNode(act);
			// Inserting at the current child count appends the node, so children keep the order of
			// the retrieved collection and the tree stays one level deep.
			treeModel.insertNodeInto(actNode, rootNode, rootNode.getChildCount());
		}
		return(treeModel);
	}	
	
	protected MutableTreeNode toTreeNode(Object treeObject)
	{
		Activity act = (Activity) treeObject;
		// A null object yields a null node with no node data built.
		if (act == null)
		{
			return null;
		}
		final String actIDStr = act.getID().toString();
		// The node data is keyed by the activity's ID string; the input column, if any, comes
		// before the name column.
		final DefaultMultiColumnNodeData nodeData = new DefaultMultiColumnNodeData(actIDStr);
		if (isInputSelectorDisplayed())
		{
			// Multi-row selection gives checkboxes, so several rows can be ticked; otherwise
			// radios allow only one choice.
			final String inputType = (isMultiRowSelectable() ? "checkbox" : "radio"); 
			final String inputUI = makeInputUI(inputType, act, getOnClickJS());
			nodeData.add(inputUI, "width:5px");
		}
		nodeData.add(act.getName());
		return (new DefaultMutableTreeNode(nodeData));
	}
}
