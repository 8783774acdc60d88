/*
 * Builds a two-tree assignment panel in which entries sit in a left tree or a right tree, and two
 * arrow buttons between the trees move the selected entries from one side to the other. The
 * constructor calls initialize(), which places the label panels, tree panels and button panel at
 * fixed pixel bounds. Each component getter creates its part on first call and returns that same
 * part afterwards. Data enters both trees as Hashtables through the set and add methods, and every
 * move calls removeData on the source tree before addData on the target with the same selection
 * table.
 */
package com.obritix.web.core.swing.form;

import com.obritix.web.core.swing.util.ColorFactory;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.SwingConstants;

public class FormAssignmentTreesFE extends AbstractCompositeFormElement {
	/**
	 * Never assigned after its initializer in the shown code, so getVerticalAlignment reports 0.
	 */
	private int m_vAlignment = 0;
	
	protected FormTreeModel m_leftListModel;
	protected FormTreeModel m_rightListModel;
	protected JTree m_leftList;
	protected JTree m_rightList;
	protected ButtonFE m_buttonAdd;
	protected ButtonFE m_buttonRemove;

	public static final Insets insets = new Insets(0, 0, 0, 0);
	
	/**
	 * Lazily built parts: each getter fills its field once, and the button listeners read leftList
	 * and rightList directly, relying on initialize() having created them.
	 */
	protected JPanel leftListPanel = null;
	protected TreeScrollPaneFE leftList = null;
	protected JPanel rightListPanel = null;
	protected TreeScrollPaneFE rightList = null;
	protected JPanel buttonsPanel = null;
	protected ArrowButtonFE addButton = null;
	protected ArrowButtonFE removeButton = null;
	private LabelFE leftListLabel = null;
	private LabelFE rightListLabel = null;
	private JPanel leftListLabelPanel = null;
	private JPanel rightListLabelPanel = null;

	public FormAssignmentTreesFE() {
		// Default name and two empty tables, so both trees start without entries.
		this("assTrees", new Hashtable(), new Hashtable());
	}

	protected FormAssignmentTreesFE(
		String name,
		Hashtable leftListData,
		Hashtable rightListData) {
		super(name);

		// Builds and places every child; the data setters below then reach the same tree instances
		// through the lazy getters.
		initialize();
		
		setLeftListData(leftListData);
		setRightListData(rightListData);
	}

	protected void setupComponents() {}

	private void initialize() {
		// Null layout, so every child is positioned by the setBounds calls in the getters: left
		// tree panel at x 10, buttons at x 220, right tree panel at x 270, all at y 30 under label
		// panels at y 10.
		this.setLayout(null);
		this.setPreferredSize(new Dimension(460, 400));
		this.setBounds(new Rectangle(0, 0, 480, 400));
		this.add(getLeftListLabelPanel(), null);
		this.add(getLeftListPanel(), null);
		this.add(getButtonsPanel(), null);
		this.add(getRightListLabelPanel(), null);
		this.add(getRightListPanel(), null);
	}
	
	public Object setValue(Object value) {
		return value;
	}
	
	public Object getValue() {
		return null;
	}
	
	public FormElementConstraints getDefaultConstraints() {
		return FormElementConstraints.ROW_PANEL_CONSTRAINTS;
	}

	public FormElementConstraints getDefaultCloneConstraints() {
		// Returns a clone so the caller can change constraints without altering the shared
		// ROW_PANEL_CONSTRAINTS constant.
		return (FormElementConstraints) getDefaultConstraints().clone();
	}
	
	public int getVerticalAlignment() {
		return m_vAlignment;
	}

	public FormTreeModel getLeftListModel() {
		return getLeftList().getModel();
	}

	public void setLeftListData(Hashtable vals) {
		// Replaces the left tree's entries, whereas addLeftListData merges further entries into
		// them.
		getLeftList().setData(vals);
	}
	
	public void addLeftListData(Hashtable vals) {
		getLeftList().addData(vals);
	}

	public FormTreeModel getRightListModel() {
		return getRightList().getModel();
	}

	public void setRightListData(Hashtable vals) {
		getRightList().setData(vals);
	}

	public void addRightListData(Hashtable vals) {
		getRightList().addData(vals);
	}

	protected JPanel getLeftListPanel() {
		if (leftListPanel == null) {
			FlowLayout layout=new FlowLayout();
			// Zero vertical gap lets the 310-pixel-high tree start at the top of the 320-pixel
			// panel.
			layout.setVgap(0);
			leftListPanel = new JPanel();
			leftListPanel.setLayout(layout);
			leftListPanel.setPreferredSize(new Dimension(200, 320));
			leftListPanel.setBounds(10, 30, 200, 320);
			leftListPanel.add(getLeftList(), null);
		}
		return leftListPanel;
	}

	protected JPanel getRightListPanel() {
		if (rightListPanel == null) {
			FlowLayout layout=new FlowLayout();
			layout.setVgap(0);
			rightListPanel = new JPanel();
			rightListPanel.setLayout(layout);
			rightListPanel.setPreferredSize(new Dimension(200, 320));
			rightListPanel.setBounds(270, 30, 200, 320);
			rightListPanel.add(getRightList(), null);
		}
		return rightListPanel;
	}

	protected TreeScrollPaneFE getLeftList() {
		if (leftList == null) {
			leftList = new TreeScrollPaneFE();
			leftList.setPreferredSize(new Dimension(180, 310));
			leftList.setSize(new Dimension(180, 310));
		}
		return leftList;
	}

	protected TreeScrollPaneFE getRightList() {
		if (rightList == null) {
			rightList = new TreeScrollPaneFE();
			rightList.setPreferredSize(new Dimension(180, 310));
			rightList.setSize(new Dimension(180, 310));
		}
		return rightList;
	}

	protected JPanel getButtonsPanel() {
		if (buttonsPanel == null) {
			buttonsPanel = new JPanel();
			buttonsPanel.setLayout(null);
			buttonsPanel.setBorder(null);
			buttonsPanel.setPreferredSize(new Dimension(40, 320));
			// The left panel ends at x 210 and the right one starts at x 270, so this
			// 40-pixel-wide strip at x 220 leaves 10 pixels on each side.
			buttonsPanel.setBounds(new Rectangle(220, 30, 40, 320));
			buttonsPanel.add(getAddButton(), null);
			buttonsPanel.add(getRemoveButton(), null);
		}
		return buttonsPanel;
	}

	/**
	 * Button that moves the selected entries from the left tree to the right tree.
	 */
	protected ArrowButtonFE getAddButton() {
		if (addButton == null) {
			addButton = new ArrowButtonFE();
			// Absolute position inside the null-layout button panel: x 10 centres the 20-pixel
			// button in the 40-pixel strip, and the remove button sits 30 pixels lower at y 130.
			addButton.setBounds(new Rectangle(10, 100, 20, 20));
			addButton.setDirection(SwingConstants.EAST);
			addButton.setBackground(ColorFactory.BUTTON_BGCOLOR_COLOR);
			addButton.setSize(20, 20);
			addButton.setPreferredSize(new Dimension(20, 20));
			addButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					Hashtable selectedValues = leftList.getSelectedValues();
					// Acts only on a non-empty selection; the entries leave the left tree first
					// and are then added to the right, so two selected entries end up only in the
					// right tree.
					if (selectedValues != null && selectedValues.size() > 0) {
						leftList.removeData(selectedValues);
						rightList.addData(selectedValues);
					}
				}
			});
		}
		return addButton;
	}

	/**
	 * Button that moves the selected entries from the right tree back to the left tree.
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
					Hashtable selectedValues = rightList.getSelectedValues();
					// Mirror of the add action: the right tree loses the selected entries and the
					// left tree gains them.
					if (selectedValues != null && selectedValues.size() > 0) {
						rightList.removeData(selectedValues);
						leftList.addData(selectedValues);
					}
				}
			});

		}
		return removeButton;
	}
	
	public void setLeftLabel(String text) {
		// Works only after construction, since leftListLabel is created inside initialize()
		// through getLeftListLabelPanel().
		leftListLabel.setText(text);
	}
	public void setRightLabel(String text) {
		rightListLabel.setText(text);
	}

	private JPanel getLeftListLabelPanel() {
		if (leftListLabelPanel == null) {
			FlowLayout layout=new FlowLayout();
			layout.setAlignment(FlowLayout.LEFT);
			layout.setVgap(0);
			leftListLabelPanel = new JPanel();
			leftListLabelPanel.setLayout(layout);
			leftListLabelPanel.setBounds(new Rectangle(20, 10, 180, 20));
			leftListLabelPanel.add(getLeftListLabel(), null);
			// Copies the label's background so no colour edge shows around the label.
			leftListLabelPanel.setBackground(this.getLeftListLabel().getBackground());
		}
		return leftListLabelPanel;
	}

	private LabelFE getLeftListLabel() {
		if (leftListLabel == null) {
			// Default caption, replaced through setLeftLabel.
			leftListLabel = FormElementFactory.createLabel("leftListLabel", "Left List");
			leftListLabel.setPreferredSize(new Dimension(170, 20));
		}
		return leftListLabel;
	}

	private LabelFE getRightListLabel() {
		if (rightListLabel == null) {
			rightListLabel = FormElementFactory.createLabel("rightListLabel", "Right List");
			rightListLabel.setPreferredSize(new Dimension(170, 20));
		}
		return rightListLabel;
	}

	private JPanel getRightListLabelPanel() {
		if (rightListLabelPanel == null) {
			FlowLayout layout=new FlowLayout();
			layout.setAlignment(FlowLayout.LEFT);
			layout.setVgap(0);
			rightListLabelPanel = new JPanel();
			rightListLabelPanel.setPreferredSize(new Dimension(180, 20));
			rightListLabelPanel.setLayout(layout);
			rightListLabelPanel.setBounds(new Rectangle(280, 10, 180, 20));
			rightListLabelPanel.add(getRightListLabel(), null);
			rightListLabelPanel.setBackground(this.getRightListLabel().getBackground());
		}
		return rightListLabelPanel;
	}

}
