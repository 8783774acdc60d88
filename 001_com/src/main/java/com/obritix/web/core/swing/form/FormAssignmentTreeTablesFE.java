package com.obritix.web.core.swing.form;

import com.obritix.web.core.swing.table.TreeTable;
import com.obritix.web.core.swing.table.TreeTableModel;
import com.obritix.web.core.swing.util.ColorFactory;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

/**
 * This component displays two tree tables in scrollable
 * panes, with add and remove arrow buttons between them.
 */
public class FormAssignmentTreeTablesFE extends AbstractCompositeFormElement {
  private int m_vAlignment = SwingConstants.CENTER;

  protected JComponent m_leftPanel;

  protected TreeTable m_leftTable;
  protected TreeTableModel m_leftTableModel;

  protected JComponent m_rightPanel;

  protected TreeTable m_rightTable;
  protected TreeTableModel m_rightTableModel;

  protected JPanel m_buttonsPanel;

  protected ArrowButtonFE m_addButton;
  protected ButtonFE m_buttonAdd;
  protected ArrowButtonFE m_removeButton;
  protected ButtonFE m_buttonRemove;
  public static final int TREE_WIDTH = 190;
  public static final int TREE_HEIGHT = 260;
  private static final int BUTTON_PANEL_WIDTH = 40;
  private static final int BUTTON_WIDTH = 20;
  private static final int BUTTON_HEIGHT = 20;
  private String m_rightToolTip = "";
  private String m_leftToolTip = "";

  /**
   * Creates a new assignment tree tables component without table models
   */
  public FormAssignmentTreeTablesFE() {
    // With both models null, the TreeTables are built from null models. Real models are supplied
    // later with setLeftTableModel and setRightTableModel.
    this("assignmentTrees", null, null);
  }

  /**
   * This is the constructor for an assignment tree tables component.
   *
   * @param name  The name of this component
   * @param leftTableData  The model of the left tree table
   * @param rightTableData  The model of the right tree table
   */
  protected FormAssignmentTreeTablesFE(String name,
      TreeTableModel leftTableData, TreeTableModel rightTableData) {

    super(name);
    // The models must be stored before initialize(), because getLeftTable() and getRightTable()
    // build each TreeTable from these fields.
    m_leftTableModel = leftTableData;
    m_rightTableModel = rightTableData;
    initialize();
  }

  /**
   * This method may be re-implemented by sub-classes to setup
   * any required sub-components.
   */
  protected void setupComponents() {
  }

  /**
   * This method initializes this
   *
   */
  private void initialize() {
    // This uses a flow layout, unlike the absolute layout of the list version. The three children
    // line up left to right in the order they are added.
    FlowLayout flowLayout1 = new FlowLayout();
    flowLayout1.setHgap(5);
    flowLayout1.setAlignment(FlowLayout.CENTER);
    flowLayout1.setVgap(5);
    setLayout(flowLayout1);

    this.add(createLeftScrollPane());
    this.add(createButtonsPanel());
    this.add(createRightScrollPane());

  }

  /**
   * Unimplemented for composite component
   *
   * @param value - value to set
   * @return The given value
   */
  public Object setValue(Object value) {
    return value;
  }

  /**
   * Unimplemented for composite component
   *
   * @return The value of this element
   */
  public Object getValue() {
    return null;
  }

  /**
   * This method determines what default constraints to used when adding
   * this form element to a FormPanel.
   *
   * @return The default constraints
   */
  public FormElementConstraints getDefaultConstraints() {
    return FormElementConstraints.ROW_PANEL_CONSTRAINTS;
  }

  /**
   * This method gets the default constraints used when adding cloned
   * versions of this component to a form.
   *
   * @return The clone constraints
   */
  public FormElementConstraints getDefaultCloneConstraints() {
    return (FormElementConstraints)getDefaultConstraints().clone();
  }

  /**
   * This method returns the current vertical alignment of this element.
   *
   * @return The vertical alignment
   */
  public int getVerticalAlignment() {
      return m_vAlignment;
  }

    public void setLeftTableModel (TreeTableModel newModel) {
      m_leftTableModel = newModel;
      // m_leftTable is accessed directly and exists only after initialize(). The field and the
      // table are kept pointing at the same model.
      m_leftTable.updateModel(newModel);
    }

    public void setRightTableModel (TreeTableModel newModel) {
      m_rightTableModel = newModel;
      m_rightTable.updateModel(newModel);
    }


    /**
   * This method instantiates the scroll pane holding the left table
   * @return  m_leftPanel
   */
  protected JComponent createLeftScrollPane() {
    if (m_leftPanel == null) {
      m_leftPanel = new JScrollPane(getLeftTable());
      m_leftPanel.setPreferredSize(new Dimension(TREE_WIDTH, TREE_HEIGHT));
      m_leftPanel.setBackground(ColorFactory.TITLE_ROW_COLOR);
    }
    return m_leftPanel;
  }

  /**
   * This method instantiates the scroll pane holding the right table
   * @return  m_rightPanel
   */
  protected JComponent createRightScrollPane() {
    if (m_rightPanel == null) {
      m_rightPanel = new JScrollPane(getRightTable());
      m_rightPanel.setPreferredSize(new Dimension(TREE_WIDTH, TREE_HEIGHT));
      m_rightPanel.setBackground(ColorFactory.TITLE_ROW_COLOR);
    }
    return m_rightPanel;
  }

  /**
   * This method instantiates the actual left table
   *
   * @return  TreeTable
   */
  public TreeTable getLeftTable() {
    if (m_leftTable == null) {
      m_leftTable = new TreeTable(m_leftTableModel);
      // Reordering and resizing columns are turned off on the header.
      m_leftTable.getTableHeader().setReorderingAllowed(false);
      m_leftTable.getTableHeader().setResizingAllowed(false);
    }
    return m_leftTable;
  }

  /**
   * This method instantiates the actual right table
   *
   * @return  TreeTable
   */
  public TreeTable getRightTable() {
    if (m_rightTable == null) {
      m_rightTable = new TreeTable(m_rightTableModel);
      m_rightTable.getTableHeader().setReorderingAllowed(false);
      m_rightTable.getTableHeader().setResizingAllowed(false);
    }
    return m_rightTable;
  }


  public int[] getLeftSelectedRows() {
    // This is a view of the left table's current selection. It is read directly from m_leftTable,
    // which initialize() creates.
    return m_leftTable.getSelectedRows();
  }

  public int[] getRightSelectedRows() {
    return m_rightTable.getSelectedRows();
  }

  /**
   * This method instantiated and contains the button panel (panel that
   * contains the buttons between the two tables)
   * @return  buttonsPanel
   */
  protected JPanel createButtonsPanel() {
    if (m_buttonsPanel == null) {
      m_buttonsPanel = new JPanel();
      m_buttonsPanel.setLayout(null);
      m_buttonsPanel.setBorder(null);
      // The panel matches the tree height, so the button column is exactly as tall as the scroll
      // panes beside it.
      m_buttonsPanel.setPreferredSize(new Dimension(BUTTON_PANEL_WIDTH, TREE_HEIGHT));

      m_buttonsPanel.add(getAddButton(), null);
      m_buttonsPanel.add(getRemoveButton(), null);
    }
    return m_buttonsPanel;
  }

  /**
   * This method instantiates the add button, an arrow pointing to the
   * right table
   * @return  addButton
   */
  protected ArrowButtonFE getAddButton() {
    if (m_addButton == null) {
      m_addButton = new ArrowButtonFE();
      m_addButton.setBounds(new Rectangle(10, 100, BUTTON_WIDTH, BUTTON_HEIGHT));
      m_addButton.setDirection(SwingConstants.EAST);
      m_addButton.setBackground(ColorFactory.BUTTON_BGCOLOR_COLOR);
      m_addButton.setSize(BUTTON_WIDTH, BUTTON_HEIGHT);
      m_addButton.setPreferredSize(new Dimension(BUTTON_WIDTH, BUTTON_HEIGHT));
      // The tooltip is the value stored at creation time, and at construction it is the empty
      // string. Later changes go through setRightToolTip.
      m_addButton.setToolTipText(m_rightToolTip);
    }
    return m_addButton;
  }

  /**
   * This method instantiate the remove button, an arrow pointing to the
   * left table
   * @return  removeButton
   */
  protected ArrowButtonFE getRemoveButton() {
    if (m_removeButton == null) {
      m_removeButton = new ArrowButtonFE();
      m_removeButton.setBounds(new Rectangle(10, 130, BUTTON_WIDTH, BUTTON_HEIGHT));
      m_removeButton.setDirection(SwingConstants.WEST);
      m_removeButton.setBackground(ColorFactory.BUTTON_BGCOLOR_COLOR);
      m_removeButton.setSize(BUTTON_WIDTH, BUTTON_HEIGHT);
      m_removeButton.setPreferredSize(new Dimension(BUTTON_WIDTH, BUTTON_HEIGHT));
      m_removeButton.setToolTipText(m_leftToolTip);
    }
    return m_removeButton;
  }

  /**
   * Convenience method to set an actionListener for the
   * add button
   **/
  public void addAddButtonActionListener(ActionListener al) {
    // These buttons have no built-in move behavior. Any move between the tables has to come from
    // the listeners added here.
    getAddButton().addActionListener(al);
  }
  /**
   * Convenience method to set an actionListener for the
   * remove button
   **/
  public void addRemoveButtonActionListener(ActionListener al) {
    getRemoveButton().addActionListener(al);
  }

  /**
   * The right tooltip belongs to the add button, whose arrow points toward the right table. The
   * left tooltip belongs to the remove button.
   */
  public void setRightToolTip(String tip) {
    m_rightToolTip = tip;
    // m_addButton is used directly. It exists once initialize() has built the buttons panel.
    m_addButton.setToolTipText(m_rightToolTip);
  }

  public void setLeftToolTip(String tip) {
    m_leftToolTip = tip;
    m_removeButton.setToolTipText(m_leftToolTip);
  }
}
