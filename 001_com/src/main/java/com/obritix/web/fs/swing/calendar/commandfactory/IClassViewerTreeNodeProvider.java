/*
 * Gives access to a current ClassViewerTreeNode through getCurrentNode.
 */
package com.obritix.web.fs.swing.calendar.commandfactory;

import com.obritix.web.fs.swing.calendar.supportdialog.ClassViewerTreeNode;

public interface IClassViewerTreeNodeProvider {

	public ClassViewerTreeNode getCurrentNode();
}
