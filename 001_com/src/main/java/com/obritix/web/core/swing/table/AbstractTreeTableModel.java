package com.obritix.web.core.swing.table;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

/**
 * Base of a TreeTableModel: keeps the root, the listeners and the set of nodes that are parents
 * of a disabled node. Column 0 holds the tree itself.
 */
public abstract class AbstractTreeTableModel implements TreeTableModel {

	protected Object root;
	protected EventListenerList listenerList = new EventListenerList();
	/** Disabled objects of every node that has a disabled node below it. */
	protected HashSet<Object> m_disabledParents = new HashSet<Object>();

	public AbstractTreeTableModel(Object root) {
		this.root = root;
	}

	public Object getRoot() {
		return root;
	}

	public boolean isLeaf(Object node) {
		return getChildCount(node) == 0;
	}

	public void valueForPathChanged(TreePath path, Object newValue) {
	}

	public int getIndexOfChild(Object parent, Object child) {
		for (int i = 0; i < getChildCount(parent); i++) {
			// Matches by equals; -1 when no child matches.
			if (getChild(parent, i).equals(child)) {
				return i;
			}
		}
		return -1;
	}

	public void addTreeModelListener(TreeModelListener l) {
		listenerList.add(TreeModelListener.class, l);
	}

	public void removeTreeModelListener(TreeModelListener l) {
		listenerList.remove(TreeModelListener.class, l);
	}

	protected void fireTreeStructureChanged(Object source, Object[] path, int[] childIndices, Object[] children) {
		TreeModelEvent e = new TreeModelEvent(source, path, childIndices, children);
		Object[] listeners = listenerList.getListenerList();
		// EventListenerList stores class and listener pairs. Walking from the end notifies the
		// most recently added listener first.
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == TreeModelListener.class) {
				((TreeModelListener) listeners[i + 1]).treeStructureChanged(e);
			}
		}
	}

	public Class getColumnClass(int column) {
		return column == 0 ? TreeTableModel.class : Object.class;
	}

	/**
	 * Only the tree column is editable, so that it gets the mouse events that expand nodes.
	 */
	public boolean isCellEditable(Object node, int column) {
		return getColumnClass(column) == TreeTableModel.class;
	}

	public void setValueAt(Object aValue, Object node, int column) {
	}

	/**
	 * Registers every ancestor of the node whose disabled object is disabledObject (found from the
	 * root through AbstractNode children) as a parent of a disabled node.
	 */
	public void addDisabledParents(Object disabledObject) {
		// Only trees of AbstractNode are searched; otherwise nothing is registered.
		if (!(root instanceof AbstractNode)) {
			return;
		}
		List<AbstractNode> path = new ArrayList<AbstractNode>();
		if (findPath((AbstractNode) root, disabledObject, path)) {
			// The last entry is the found node itself and is left out. Example: path root, A, B
			// registers root and A.
			for (int i = 0; i < path.size() - 1; i++) {
				m_disabledParents.add(path.get(i).getDisabledObject());
			}
		}
	}

	public boolean isDisabledParent(Object disabledObject) {
		return m_disabledParents.contains(disabledObject);
	}

	/** The disabled objects of the nodes registered as parents of a disabled node. */
	public HashSet getDisabledParents() {
		return m_disabledParents;
	}

	/** Takes over the parents of disabled nodes registered in another model of the same tree. */
	public void setDisabledParents(HashSet disabledParents) {
		// The given set is shared, not copied. Later changes show in both models, and so does the
		// set getDisabledParents returns.
		m_disabledParents = (disabledParents == null) ? new HashSet<Object>() : disabledParents;
	}

	/** No longer counts the node of this disabled object as a parent of a disabled node. */
	public void removeDisabledParents(Object disabledObject) {
		// Only this entry is removed; its ancestors stay registered.
		m_disabledParents.remove(disabledObject);
	}

	/**
	 * Depth-first; the first match wins. On success the path holds the root down to the match. On
	 * failure this node is taken off again, so the caller's path is unchanged.
	 */
	private boolean findPath(AbstractNode node, Object disabledObject, List<AbstractNode> path) {
		path.add(node);
		// disabledObject is the receiver of equals, so it must not be null.
		if (disabledObject.equals(node.getDisabledObject())) {
			return true;
		}
		Object[] children = node.getChildren();
		if (children != null) {
			for (Object child : children) {
				if (child instanceof AbstractNode && findPath((AbstractNode) child, disabledObject, path)) {
					return true;
				}
			}
		}
		path.remove(path.size() - 1);
		return false;
	}
}
