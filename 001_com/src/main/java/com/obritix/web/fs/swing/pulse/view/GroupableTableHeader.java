/*
 * A table header that keeps a list of top-level column groups, finds the chain of groups that
 * encloses a given column, and builds hover text from that chain. Every call to
 * setReorderingAllowed leaves column reordering off, including the call from the constructor.
 * setUI always installs a new GroupableTableHeaderUI and keeps a reference to it, so mouse
 * listeners can be passed to that UI. setColumnMargin only reaches groups that were already added,
 * so it must be called after addColumnGroup.
 */
package com.obritix.web.fs.swing.pulse.view;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.plaf.TableHeaderUI;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class GroupableTableHeader extends JTableHeader {
    private static final String TOOLTIP_GROUPS_SEP = ": ";
    private static final String uiClassID = "GroupableTableHeaderUI";
    protected Vector<ColumnGroup> columnGroups = null;
    private GroupableTableHeaderUI m_headerUI;
    public GroupableTableHeader(TableColumnModel model) {
        super(model);
        setReorderingAllowed(false); 
    }
    
    public void setUI(TableHeaderUI ui) {
		// The UI argument is ignored: a new GroupableTableHeaderUI is built each time, and
		// addHeaderListener needs that UI.
		m_headerUI = new GroupableTableHeaderUI();
        super.setUI(m_headerUI);
	}

    public void addHeaderListener(MouseListener mouseAdapter) {
        // m_headerUI stays null until setUI has run, and a listener added before then is dropped
        // without notice.
        if (m_headerUI != null) {
            m_headerUI.addHeaderListener(mouseAdapter);
        }
    }
    
    public void setReorderingAllowed(boolean allowed) {
        // The argument is ignored, so reordering stays false whatever the caller passes.
        reorderingAllowed = false;
    }
    public void addColumnGroup(ColumnGroup g) {
        if (columnGroups == null) {
            columnGroups = new Vector<ColumnGroup>();
        }
        columnGroups.addElement(g);
    }

	public Enumeration<ColumnGroup> getColumnGroups(TableColumn col) {
	    // Returns the group path from the first top-level group that contains col. It returns null
	    // when no groups exist or when no group claims the column.
	    if (columnGroups == null) return null;
	    Enumeration<ColumnGroup> enm = columnGroups.elements();
	    while (enm.hasMoreElements()) {
		    ColumnGroup cGroup = enm.nextElement();
		    Vector<ColumnGroup> v_ret = cGroup.getColumnGroups(col, new Vector<ColumnGroup>());
		    if (v_ret != null) {
		        return v_ret.elements();
		    }
	    }
	    return null;
	}

    public void setColumnMargin() {
        if (columnGroups == null) return;
        int columnMargin = getColumnModel().getColumnMargin();
        Enumeration<ColumnGroup> enm = columnGroups.elements();
	    while (enm.hasMoreElements()) {
		    ColumnGroup cGroup = enm.nextElement();
		    // The column model's current margin is copied into each group, so a later margin
		    // change needs another call.
		    cGroup.setColumnMargin(columnMargin);
	    }
    }

    public void clear() {
        if (columnGroups != null)
            columnGroups.clear();
    }

    public String getToolTipText(MouseEvent event)
    {
        StringBuffer sTooltipText = new StringBuffer();
        try
        {
            int         colIndex = this.getTable().columnAtPoint(event.getPoint());
            TableColumn tColumn = this.getTable().getColumnModel().getColumn(colIndex);
            Enumeration<ColumnGroup> cGroupsEnum = this.getColumnGroups(tColumn);
            if(cGroupsEnum != null)
            {
                while(cGroupsEnum.hasMoreElements())
                {
                    ColumnGroup cGroup = cGroupsEnum.nextElement();
                    // Each group's header is followed by ": " in the order the enumeration gives.
                    // For example, groups A and B over column X read "A: B: X".
                    sTooltipText.append(cGroup.getHeaderValue());
                    sTooltipText.append(TOOLTIP_GROUPS_SEP);
                }
            }
            sTooltipText.append(tColumn.getHeaderValue());
            
            return sTooltipText.length() <= 0 ? null : sTooltipText.toString();
        }
        catch(Exception e)
        {
            // Any exception gives no tooltip. For example, columnAtPoint returns -1 outside every
            // column, and getColumn then throws.
            return null;
        }
    }
}
