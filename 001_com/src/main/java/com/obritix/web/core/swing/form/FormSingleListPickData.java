/*
 * One sortable row of a single list pick, holding a Boolean selection flag at a fixed column among
 * its data columns.
 */
package com.obritix.web.core.swing.form;

import com.obritix.web.core.swing.table.DefaultSortableAppletData;

import java.util.Iterator;
import java.util.List;

public class FormSingleListPickData extends DefaultSortableAppletData
{
    boolean m_isInSelectedList;
    int m_selectionColumn;

    public FormSingleListPickData(Object id, int columnSize, int selectionColumn)
    {
        super(id, columnSize);
        m_selectionColumn = selectionColumn;
    }

    /**
     * Copies the items in order and inserts the flag at selectionColumn, giving data.size()+1
     * columns. Example: items [a, b] with selectionColumn 1 give a, flag, b; with selectionColumn
     * 2, the check after the loop puts the flag last.
     */
    public FormSingleListPickData(Object id, boolean isSelected, List data, int selectionColumn)
    {
        super(id, data.size() + 1);
        m_selectionColumn = selectionColumn;
        
        int nextIndex = 0;
        
        Iterator itListData = data.iterator();
        
        while(itListData.hasNext())
        {
            if (nextIndex == m_selectionColumn)
            {
                this.setColumnData(nextIndex++, new Boolean(isSelected));
    }
            
            this.setColumnData(nextIndex++, itListData.next());
        }

        // The selection column may come after all data columns
        if (nextIndex == m_selectionColumn)
        {
            this.setColumnData(nextIndex, new Boolean(isSelected));
        }
        
    }

    public boolean isInSelectedList()
    {
        // Fails unless the selection column holds a Boolean, so rows built with the first
        // constructor need setInSelectedList before this is read.
        return ((Boolean)getColumnData(m_selectionColumn)).booleanValue();
    }
    
    public void setInSelectedList(boolean inSelectedList)
    {
        setColumnData(m_selectionColumn, new Boolean(inSelectedList));
    }
}
