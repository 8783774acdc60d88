package com.obritix.web.core.swing.form;

import com.obritix.web.core.swing.table.DefaultSortableAppletData;

import java.util.List;

public abstract class FormListPickData extends DefaultSortableAppletData
{
  boolean m_isInSelectedList;
  
  // columnSize is data size plus one, as first column will contain a boolean
  // whose value is true iff the object is in the selected list
  public FormListPickData(Object id, int columnSize, boolean isInSelectedList)
  {
    super(id, columnSize);
    // The field is set but isInSelectedList and setInSelectedList read and write column 0 instead,
    // so the two can disagree.
    m_isInSelectedList = isInSelectedList;
  }
  
  public FormListPickData(Object id, List data, boolean isInSelectedList)
  {
    super(id, data);
    m_isInSelectedList = isInSelectedList;
  }

  public abstract Object getListData();
  
  public String toString()
  {
    return getListData().toString();
  }
  
  public boolean isInSelectedList()
  {
    // Throws if column 0 does not hold a Boolean, which the first constructor relies on callers to
    // supply.
    return ((Boolean) getColumnData(0)).booleanValue();
  }
  
  public void setInSelectedList(boolean inSelectedList)
  {
    setColumnData(0, new Boolean(inSelectedList));
  }
}
