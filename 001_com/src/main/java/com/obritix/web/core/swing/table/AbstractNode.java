package com.obritix.web.core.swing.table;

/**
 * A node of an AbstractTreeTableModel tree: a value, its children and a disabled flag. The
 * disabled object is what identifies the node when disabled nodes are looked up.
 */
public abstract class AbstractNode {

	public abstract Object getNodeValue();

	public abstract Object[] getChildren();

	/**
	 * Compared with equals and kept in a HashSet, so equals and hashCode must agree.
	 */
	public abstract Object getDisabledObject();

	public abstract void setDisabled(boolean disabled);

	public abstract boolean isDisabled();
}
