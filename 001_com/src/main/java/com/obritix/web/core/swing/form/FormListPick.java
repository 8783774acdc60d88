/*
 * Builds a pick-list editor: a Crosstab on the left shows the rows of a FormListPickModel that are
 * not yet picked, a JList on the right shows the rows already picked, and a column of >> and <<
 * buttons between them moves the highlighted rows across. Both views share the one model, so a
 * move only flips each row's in-selected-list flag and then calls fireDataChanged, which rebuilds
 * the model's index lookups and notifies both views. As an EditorField its value is the model
 * itself, and setValue swaps a new model into both views.
 */
package com.obritix.web.core.swing.form;

import com.obritix.web.core.swing.table.Crosstab;
import com.obritix.web.core.swing.util.ColorFactory;
import com.obritix.web.core.swing.util.Validator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.EventObject;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

public class FormListPick extends JPanel implements EditorField
  , ActionListener
{
  int m_cellAlignment = SwingConstants.LEFT;
  /**
   * Both borders are static, so every instance shares the same two Border objects;
   * m_textCellBorder starts as the focus border until setTextCell replaces it.
   */
  static Border m_noFocusBorder = LineBorder.createGrayLineBorder();
  static Border m_focusBorder = LineBorder.createBlackLineBorder();
  Border m_textCellBorder = m_focusBorder;
  FormCellEditor m_cellEditor;
  FormManager m_formManager;
  boolean m_isEditable = true;
  /**
   * Sets the width of the horizontal struts between the three panels and the height of the
   * vertical strut between the two buttons.
   */
  private int m_marginBetweenControls;
  
  protected FormListPickModel m_formListPickModel;
  protected Crosstab m_leftCrossTab;
  protected JList m_rightList;

  public FormListPick(String name
    , FormListPickModel formListPickModel
    , Color background
    , int alignment
    , int topMargin
    , int leftMargin
    , int bottomMargin
    , int rightMargin
    , int marginBetweenControls)
  {
    setName(name);
    m_marginBetweenControls = marginBetweenControls;
    setCellAlignment(alignment);
    // A null background falls back to a standard color from ColorFactory, so setBackground is not
    // given null here.
    if (background == null)
    {
      background = ColorFactory.getStandardColor("0xFFFFFF");
    }
    setBackground(background);
    setBorder(new EmptyBorder(topMargin, leftMargin, bottomMargin, rightMargin));
    m_formListPickModel = formListPickModel;
    // setupComponents reads m_marginBetweenControls and m_formListPickModel, so both must be
    // assigned before this call.
    setupComponents();
  }
  
  protected void setupComponents()
  {
    // X_AXIS places the table panel, the button column and the list scroll pane left to right, in
    // the order they are added.
    this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
    m_leftCrossTab = new Crosstab(m_formManager, m_formListPickModel, null, null, false);
    JPanel panelLeft = new JPanel(new BorderLayout());
    panelLeft.add(m_leftCrossTab, BorderLayout.CENTER);
    this.add(panelLeft);
    
    add(Box.createHorizontalStrut(m_marginBetweenControls));
    
    JPanel panelButtons = new JPanel();
    panelButtons.setLayout(new BoxLayout(panelButtons, BoxLayout.Y_AXIS));
    // The glue above and below the buttons centres them vertically in their column.
    panelButtons.add(Box.createVerticalGlue());
    JButton buttonAdd = new JButton(">>");
    buttonAdd.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        doAddButton();
      }
    });
    panelButtons.add(buttonAdd);
    panelButtons.add(Box.createVerticalStrut(m_marginBetweenControls));
    JButton buttonRemove = new JButton("<<");
    buttonRemove.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        doRemoveButton();
      }
    });
    panelButtons.add(buttonRemove);
    panelButtons.add(Box.createVerticalGlue());
    this.add(panelButtons);
    
    add(Box.createHorizontalStrut(m_marginBetweenControls));
    
    // The JList uses the same model as a ListModel, which exposes only the rows flagged as in the
    // selected list.
    m_rightList = new JList(m_formListPickModel);
    JScrollPane paneRight = new JScrollPane(m_rightList);
    this.add(paneRight);
  }
  
  protected void doAddButton()
  {
    // These rows come from the table view, so each index is a position among unselected rows and
    // is resolved by getUnselectedRowData. The model rebuilds its lookups only in fireDataChanged,
    // so every index stays valid through the loop, and the single call afterwards moves all
    // flipped rows at once. Example: with unselected rows at data positions 0, 2 and 4, picking
    // table rows 0 and 2 flags data rows 0 and 4.
    int[] selectedRows = m_leftCrossTab.getSelectedRows();
    for (int i = 0; i < selectedRows.length; i++)
    {
      int nextIndex = selectedRows[i];
      m_formListPickModel.getUnselectedRowData(nextIndex).setInSelectedList(true);
    }
    m_formListPickModel.fireDataChanged();
  }
  
  protected void doRemoveButton()
  {
    // List indices are positions among selected rows and resolve through getSelectedRowData; as in
    // doAddButton, fireDataChanged runs once, after all the flags are cleared.
    int[] selectedRows = m_rightList.getSelectedIndices();
    for (int i = 0; i < selectedRows.length; i++)
    {
      int nextIndex = selectedRows[i];
      m_formListPickModel.getSelectedRowData(nextIndex).setInSelectedList(false);
    }
    m_formListPickModel.fireDataChanged();
  }
  
  public void addActionListener(ActionListener l)
  {
    this.listenerList.add(ActionListener.class, l);
  }

  public void removeActionListener(ActionListener l)
  {
    this.listenerList.remove(ActionListener.class, l);
  }
  
  /**
   * Re-fires each incoming event as a new ActionEvent with this panel as its source, id 0 and an
   * empty command, to every ActionListener added through addActionListener or
   * addStateChangeListener.
   */
  public void actionPerformed(ActionEvent e)
  {
    ActionEvent e2 = new ActionEvent(this, 0, "");
    Object[] listeners = this.listenerList.getListeners(ActionListener.class);
    for (int i = 0; i < listeners.length; i++)
    {
      ((ActionListener) listeners[i]).actionPerformed(e2);
    }
  }

  public void setTextCell(Color background, Border cellBorder)
  {
    // Only the border is kept; getTextCellBackground returns null whatever background is passed
    // here.
    m_textCellBorder = cellBorder;
  }

  public boolean isCellEditable(EventObject anEvent)
  {
    return false;
  }

  public boolean isCellEditable()
  {
    return m_isEditable;
  }

  public void setCellEditable(boolean editable)
  {
    m_isEditable = editable;
  }

  /**
   * Only ActionListener instances are registered; any other object is ignored.
   */
  public void addStateChangeListener(Object listener)
  {
    if (listener instanceof ActionListener)
    {
      this.addActionListener((ActionListener) listener);
    }
  }
  
  public Color getTextCellBackground()
  {
    return null;
  }

  public Border getTextCellBorder()
  {
    return m_textCellBorder;
  }

  public int getTextSize()
  {
    return 0;
  }
  
  public int getTextIconGap()
  {
    return 0;
  }

  /**
   * Casts the value to FormListPickModel, so any other type throws ClassCastException; the table
   * and the list are both pointed at the new model and repainted, and null is returned.
   */
  public Object setValue(Object value)
  {
    m_formListPickModel = (FormListPickModel) value;
    m_leftCrossTab.getContentTable().setModel(m_formListPickModel);
    m_leftCrossTab.getContentTable().invalidate();
    m_leftCrossTab.getContentTable().repaint();
    m_rightList.setModel(m_formListPickModel);
    m_rightList.invalidate();
    m_rightList.repaint();
    return null;
  }

  public Object getValue()
  {
    return m_formListPickModel;
  }

  public boolean validateData()
  {
    return true;
  }

  public Validator getValidator()
  {
    return null;
  }

  public void setCellAlignment(int alignment)
  {
    m_cellAlignment = alignment;
  }

  public int getCellAlignment()
  {
    return m_cellAlignment;
  }

  public void valueChanged()
  {
  }

  public void setTableCellEditor(FormCellEditor cellEditor)
  {
    m_cellEditor = cellEditor;
  }

  public FormCellEditor getTableCellEditor()
  {
    return m_cellEditor;
  }

  public void setManager(FormManager manager)
  {
    m_formManager = manager;
  }
}
