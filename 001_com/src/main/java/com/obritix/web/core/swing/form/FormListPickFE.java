/*
 * Form-element version of the pick list: inside a RowPanelFE it lays out a Crosstab of unpicked
 * rows, a column of >> and << buttons and a JList of picked rows, all backed by one
 * FormListPickModel. The panel itself listens to both buttons, and actionPerformed routes each
 * click by its source. A move flips the row flags and calls fireDataChanged, so both views refresh
 * from the model.
 */
package com.obritix.web.core.swing.form;

import com.obritix.web.core.swing.table.Crosstab;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

public class FormListPickFE extends RowPanelFE
{
  private int m_cellAlignment = SwingConstants.LEFT;
  private int m_marginBetweenControls = 3;
  
  protected FormListPickModel m_formListPickModel;
  protected Crosstab m_leftCrossTab;
  protected JList m_rightList;
  protected JButton m_buttonAdd;
  protected JButton m_buttonRemove;
  
  protected FormListPickFE(String name, FormListPickModel formListPickModel)
  {
    super(name);
    // The style is set first, and the model must be assigned before setupComponents, because the
    // table and the list are built from it.
    m_defaultStyle = FormElementStyle.LISTPICK_STYLE;
    setStyle(m_defaultStyle);
    m_formListPickModel = formListPickModel;
    setupComponents();
  }
  
  protected void setupComponents()
  {
    // Three weights, one for each of the three components this method adds.
    this.setColumnWeights(new int[] {3, 1, 3});
    // The crosstab is given no FormManager here.
    m_leftCrossTab = new Crosstab(null, m_formListPickModel, null, null, false);
    JPanel panelLeft = new JPanel(new BorderLayout());
    panelLeft.add(m_leftCrossTab, BorderLayout.CENTER);
    this.add(panelLeft, null);

    JPanel panelButtons = new JPanel();
    panelButtons.setLayout(new BoxLayout(panelButtons, BoxLayout.Y_AXIS));
    panelButtons.add(Box.createVerticalGlue());
    m_buttonAdd = new JButton(">>");
    m_buttonAdd.addActionListener(this);
    panelButtons.add(m_buttonAdd);
    panelButtons.add(Box.createVerticalStrut(m_marginBetweenControls));
    m_buttonRemove = new JButton("<<");
    m_buttonRemove.addActionListener(this);
    panelButtons.add(m_buttonRemove);
    panelButtons.add(Box.createVerticalGlue());
    this.add(panelButtons, null);
    
    m_rightList = new JList(m_formListPickModel);
    JScrollPane paneRight = new JScrollPane(m_rightList);
    this.add(paneRight, null);
  }
  
  /**
   * Table indices count only unselected rows; the lookups stay fixed until fireDataChanged runs
   * after the loop, so every index still resolves to the row the user picked.
   */
  protected void doAddButton()
  {
    int[] selectedRows = m_leftCrossTab.getSelectedRows();
    for (int i = 0; i < selectedRows.length; i++)
    {
      int nextIndex = selectedRows[i];
      m_formListPickModel.getUnselectedRowData(nextIndex).setInSelectedList(true);
    }
    m_formListPickModel.fireDataChanged();
  }
  
  /**
   * List indices count only selected rows and resolve through getSelectedRowData before a single
   * fireDataChanged refreshes both views.
   */
  protected void doRemoveButton()
  {
    int[] selectedRows = m_rightList.getSelectedIndices();
    for (int i = 0; i < selectedRows.length; i++)
    {
      int nextIndex = selectedRows[i];
      m_formListPickModel.getSelectedRowData(nextIndex).setInSelectedList(false);
    }
    m_formListPickModel.fireDataChanged();
  }
  
  /**
   * Clicks from the add and remove buttons are handled here; events from any other source go to
   * RowPanelFE's handling.
   */
  public void actionPerformed(ActionEvent ev)
  {
    Object source = ev.getSource();
    if (m_buttonAdd.equals(source))
    {
      doAddButton();
    }
    else if (m_buttonRemove.equals(source))
    {
      doRemoveButton();
    }
    else
    {
      super.actionPerformed(ev);
    }
  }
  
  /**
   * Swaps the new model into both the table and the list and then returns the value passed in; a
   * value that is not a FormListPickModel throws ClassCastException.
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
    return value;
  }
  
  public Object getValue()
  {
    return m_formListPickModel;
  }
  
  public void setCellAlignment(int alignment)
  {
    m_cellAlignment = alignment;
  }

  public int getCellAlignment()
  {
    return m_cellAlignment;
  }
}
