package com.obritix.web.core.swing.form;

import com.obritix.web.core.swing.util.ColorFactory;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListModel;
import javax.swing.SwingConstants;

/**
 * This component displays lists of items in two scrollable
 * panes.  Selected items can be moved from one list to the other
 * with the arrow buttons between them.
 */
public class FormAssignmentListsFE extends AbstractCompositeFormElement {

    private int m_vAlignment = SwingConstants.CENTER;

    protected FormListModel m_leftListModel;
    protected FormListModel m_rightListModel;

    protected JList m_leftList;
    protected JList m_rightList;

    protected ButtonFE m_buttonAdd;
    protected ButtonFE m_buttonRemove;

    public static final Insets insets = new Insets(0, 0, 0, 0);

    protected JPanel leftListPanel = null;
    protected ListScrollPaneFE leftList = null;
    protected JPanel rightListPanel = null;
    protected ListScrollPaneFE rightList = null;
    protected JPanel buttonsPanel = null;

    protected ArrowButtonFE addButton = null;

    protected ArrowButtonFE removeButton = null;

    private LabelFE leftListLabel = null;

    private LabelFE rightListLabel = null;

    private JPanel leftListLabelPanel = null;

    private JPanel rightListLabelPanel = null;

    /**
     * Creates a new, empty assignment lists component
     */
    public FormAssignmentListsFE() {
        // The two Vectors are created here, so the component starts with both lists empty.
        this("assLists", new Vector(), new Vector());
    }

    /**
     * This is the constructor for an assignment lists component.
     *
     * @param name  The name of this component
     * @param leftListData  The items held in the left panel of the assignment lists
     * @param rightListData  The items held in the right panel of the assignment lists
     */
    protected FormAssignmentListsFE(String name, Vector leftListData, Vector rightListData) {

        super(name);
        // The child components must exist before list data is set, because the setters below go
        // through getLeftList() and getRightList().
        initialize();
        this.setLeftListData(leftListData);
        this.setRightListData(rightListData);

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
        // With a null layout every child is placed only by its setBounds call, so the panel
        // coordinates below are the whole layout.
        setLayout(null);
        // The preferred width is 460, but the bounds are 480 wide and the right list panel reaches
        // x = 470 (270 + 200).
        setPreferredSize(new Dimension(460, 400));
        setBounds(new Rectangle(0, 0, 480, 400));
        // The label panels sit at y = 10 and are 20 high, so the list panels start at y = 30,
        // directly below them.
        add(getLeftListLabelPanel(), null);
        add(getLeftListPanel(), null);
        add(getButtonsPanel(), null);
        add(getRightListLabelPanel(), null);
        add(getRightListPanel(), null);
    }

    /**
     * Unimplemented for composite component
     *
     * @param value - value to set
     * @return The given value
     */
    public Object setValue(Object value) {
        // The value is neither stored nor applied. The list contents are only changed through the
        // list data methods.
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
        // The shared constant is cloned so that a caller can change the returned constraints
        // without changing the defaults.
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

    /**
     * Get the contents of the left list
     *
     * @return ListModel - containing objects from the left list
     */
    public ListModel getLeftListModel() {

        return getLeftList().getModel();

    }

    /**
     * Set the left list contents
     *
     * @param vals  An array of Objects to be set in the left list
     */
    public void setLeftListData(Object[] vals) {

        getLeftList().setListData(vals);

    }

    /**
     * Set the left list contents
     *
     * @param vals A Vector of Objects to be set in the left list
     */
    public void setLeftListData(Vector vals) {

        getLeftList().setListData(vals);

    }

    /**
     * Add to the left list contents
     *
     * @param vals  An array of Objects to be added to the left list
     */
    public void addLeftListData(Object[] vals) {

        getLeftList().addData(vals);

    }

    /**
     * Add to the left list contents
     *
     * @param vals A Vector of Objects to be added to the left list
     */
    public void addLeftListData(Vector vals) {

        getLeftList().addData(vals);

    }

    /**
     * Get the contents of the right list
     *
     * @return ListModel - containing objects from the right list
     */
    public ListModel getRightListModel() {

        return getRightList().getModel();

    }

    /**
     * Set the right list contents
     *
     * @param vals  An array of Objects to be set in the right list
     */
    public void setRightListData(Object[] vals) {

        getRightList().setListData(vals);

    }

    /**
     * Set the right list contents
     *
     * @param vals A Vector of Objects to be set in the right list
     */
    public void setRightListData(Vector vals) {

        getRightList().setListData(vals);

    }

    /**
     * Add to the right list contents
     *
     * @param vals  An array of Objects to be added to the right list
     */
    public void addRightListData(Object[] vals) {

        getRightList().addData(vals);

    }

    /**
     * Add to the right list contents
     *
     * @param vals A Vector of Objects to be added to the right list
     */
    public void addRightListData(Vector vals) {

        getRightList().addData(vals);

    }


    /**
     * This method returns the left list contained within its own panel
     * this is used to help align the panel with other components on the form
     * containing the parent<br>
     *
     * @return  leftListPanel
     */
    protected JPanel getLeftListPanel() {
        if (leftListPanel == null) {
            FlowLayout leftFlowLayout = new FlowLayout();
         // A vertical gap of 0 puts the 310-high list at the top of its 320-high panel, with no
         // inset above it.
         leftFlowLayout.setVgap(0);
        leftListPanel = new JPanel();
            leftListPanel.setLayout(leftFlowLayout);
            leftListPanel.setPreferredSize(new Dimension(200, 320));
            // The left column spans x = 10 to 210. The buttons panel starts at x = 220, leaving a
            // 10-pixel gap.
            leftListPanel.setBounds(10, 30, 200, 320);
            leftListPanel.add(getLeftList(), null);
        }
        return leftListPanel;
    }

    /**
     * This method returns the right list, encapsulated in its own panel
     * this is used to help align the panel with other components on the form
     * containing the parent<br>
     *
     * @return  rightListPanel
     */
    protected JPanel getRightListPanel() {
    if (rightListPanel == null) {
        FlowLayout rightFlowLayout = new FlowLayout();
        rightFlowLayout.setVgap(0);
           rightListPanel = new JPanel();
         rightListPanel.setLayout(rightFlowLayout);
           rightListPanel.setPreferredSize(new Dimension(200, 320));
           // The right column starts at x = 270, which is the end of the buttons panel (220 + 40)
           // plus a 10-pixel gap.
           rightListPanel.setBounds(270, 30, 200, 320);
           rightListPanel.add(getRightList(), null);
        }
        return rightListPanel;
    }

    /**
     * This method instantiates the actual left list
     *
     * @return  ListScrollPaneFE
     */
    protected ListScrollPaneFE getLeftList() {
    if (leftList == null) {
           leftList = new ListScrollPaneFE();
           leftList.setPreferredSize(new Dimension(180, 310));
           // The size is set as well as the preferred size, because a null-layout parent would
           // otherwise leave the component at its initial size.
           leftList.setSize(new Dimension(180, 310));
        }
        return leftList;
    }

    /**
     * This method instantiates the actual right list
     *
     * @return  ListScrollPaneFE
     */
    protected ListScrollPaneFE getRightList() {
    if (rightList == null) {
           rightList = new ListScrollPaneFE();
           rightList.setPreferredSize(new Dimension(180, 310));
           rightList.setSize(new Dimension(180, 310));
        }
        return rightList;
    }

    /**
     * This method instantiated and contains the button panel (panel that
     * contains the buttons between the two lists)
     * @return  buttonsPanel
     */
    protected JPanel getButtonsPanel() {
        if (buttonsPanel == null) {
            buttonsPanel = new JPanel();
        // The panel has a null layout, so the two buttons keep their setBounds positions: add at y
        // = 100 and remove at y = 130, both at x = 10.
        buttonsPanel.setLayout(null);
            buttonsPanel.setBorder(null);
            buttonsPanel.setPreferredSize(new Dimension(40, 320));
            buttonsPanel.setBounds(new Rectangle(220, 30, 40, 320));

            buttonsPanel.add(getAddButton(), null);
            buttonsPanel.add(getRemoveButton(), null);
        }
        return buttonsPanel;
    }

    /**
     * This method instantiates the add button that is used to push selected
     * items in the left list to the right list
     * @return  addButton
     */
    protected ArrowButtonFE getAddButton() {
        if (addButton == null) {
        addButton = new ArrowButtonFE();
        addButton.setBounds(new Rectangle(10, 100, 20, 20));
        addButton.setDirection(SwingConstants.EAST);
        addButton.setBackground(ColorFactory.BUTTON_BGCOLOR_COLOR);
            addButton.setSize(20, 20);
        addButton.setPreferredSize(new Dimension(20, 20));
        addButton.addActionListener(new ActionListener() {

               public void actionPerformed(ActionEvent e) {
               // leftList is read directly rather than through getLeftList(). This works because
               // the listener only runs after initialize() has created both lists.
               Object[] list = leftList.getSelectedValues();
               // An empty selection moves nothing. Each item is removed from the source before it
               // is added to the target, so one click never shows an item in both lists.
               if ((list != null) && (list.length > 0)) {
                leftList.removeData(list);
                rightList.addData(list);
               }
           }
        });
        }
        return addButton;
    }

    /**
     * This method instantiates the remove button that is used to push
     * selected items in the right list to the left list
     * @return  removeButton
     */
    protected ArrowButtonFE getRemoveButton() {
        if (removeButton == null) {
        removeButton = new ArrowButtonFE();
        removeButton.setSize(20, 20);
        removeButton.setPreferredSize(new Dimension(20, 20));
        removeButton.setBounds(new Rectangle(10, 130, 20, 20));
        removeButton.setDirection(SwingConstants.WEST);
        removeButton.setBackground(ColorFactory.BUTTON_BGCOLOR_COLOR);
        removeButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                    Object[] list = rightList.getSelectedValues();
                if ((list != null) && (list.length > 0)) {
                rightList.removeData(list);
                leftList.addData(list);
                    }
            }
        });
        }
        return removeButton;
    }

    /**
     * This method modifies the label above the left list
     *
     * @param text The new label text for the left list
     */
    public void setLeftLabel(String text) {
        // This is safe after construction because initialize() creates the label through
        // getLeftListLabelPanel(). Before that, leftListLabel is null.
        this.leftListLabel.setText(text);
    }

    /**
     * This method modifies the label above the right list
     *
     * @param text The new label text for the right list
     */
    public void setRightLabel(String text) {
        this.rightListLabel.setText(text);
    }

/**
 * This method instantiates the panel that contains the left list's label
 *
 * @return JPanel The left list label panel
 */
 private JPanel getLeftListLabelPanel() {
   if (leftListLabelPanel == null) {
       FlowLayout flowLayout12 = new FlowLayout();
         flowLayout12.setAlignment(FlowLayout.LEFT);
           flowLayout12.setVgap(0);
       leftListLabelPanel = new JPanel();
       leftListLabelPanel.setLayout(flowLayout12);
         leftListLabelPanel.setBounds(new Rectangle(20, 10, 180, 20));
       leftListLabelPanel.add(getLeftListLabel(), null);
         // The panel takes the label's background so the label strip looks like one surface.
         leftListLabelPanel.setBackground(getLeftListLabel().getBackground());
   }
   return leftListLabelPanel;
}

/**
 * This method instantiates the label for the left list
 *
 * @return LabelFE The left list label
 */
private LabelFE getLeftListLabel() {
    if (leftListLabel == null) {
        // "Left List" is only the default text and can be replaced with setLeftLabel.
        leftListLabel = FormElementFactory.createLabel("leftListLabel", "Left List");
        leftListLabel.setPreferredSize(new Dimension(170, 20));
    }
    return leftListLabel;
}

/**
 * This method instantiates the label for the right list
 *
 * @return LabelFE The right list label
 */
private LabelFE getRightListLabel() {
    if (rightListLabel == null) {
        rightListLabel = FormElementFactory.createLabel("rightListLabel", "Right List");
        rightListLabel.setPreferredSize(new Dimension(170, 20));
    }
    return rightListLabel;
}

/**
 * This method instantiates the panel that contains the label for the right list
 *
 * @return JPanel The right list label panel
 */
private JPanel getRightListLabelPanel() {
    if (rightListLabelPanel == null) {
        FlowLayout flowLayout13 = new FlowLayout();
        flowLayout13.setAlignment(FlowLayout.LEFT);
        flowLayout13.setVgap(0);
        rightListLabelPanel = new JPanel();
        rightListLabelPanel.setPreferredSize(new Dimension(180, 20));
        rightListLabelPanel.setLayout(flowLayout13);
        rightListLabelPanel.setBounds(new Rectangle(280, 10, 180, 20));
        rightListLabelPanel.add(getRightListLabel(), null);
        rightListLabelPanel.setBackground(getRightListLabel().getBackground());
    }
    return rightListLabelPanel;
}
}
