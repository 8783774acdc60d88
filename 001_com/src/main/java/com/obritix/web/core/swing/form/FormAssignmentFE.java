/*
 * Dual-list assignment panel: two tree lists sit side by side under fixed labels. Two arrow
 * buttons between the lists move the selected entries from one list to the other. Layout is
 * absolute, and each child is created once by its lazy getter, so initialize fixes the order in
 * which they are built and added. The setters replace a list's contents, while the add methods
 * append to it.
 */
package com.obritix.web.core.swing.form;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.Hashtable;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class FormAssignmentFE extends RowPanelFE {

	private JLabel allQueues = null;
	private TreeScrollPaneFE leftList = null;
	private ArrowButtonFE addButton = null;
	private ArrowButtonFE removeButton = null;
	private JLabel assignedQueues = null;
	private TreeScrollPaneFE rightList = null;
	private JPanel buttonsPanel = null;

	public FormAssignmentFE() {

		initialize();
		
	}
	
	protected FormAssignmentFE(String name,
							   Hashtable leftListData,
							   Hashtable rightListData) {

		initialize();
		
		// The lists are filled only after initialize has built and placed them.
		setLeftListData(leftListData);
		
		setRightListData(rightListData);
		
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
		assignedQueues = new JLabel();
		assignedQueues.setBounds(new Rectangle(210, 10, 160, 20));
		assignedQueues.setText("Assigned Queues");
		allQueues = new JLabel();
		allQueues.setText("All Queues");
		allQueues.setBounds(new Rectangle(10, 10, 160, 20));
		// With a null layout, every child keeps the bounds set on it: labels and lists at x 10 and
		// 210, each 160 wide, with the 20-pixel button column at x 180 between them.
		this.setLayout(null);
		this.setSize(383, 153);
		this.setName("formAssignemntFE");
		this.setPreferredSize(new Dimension(400, 155));
		this.add(allQueues, null);
		this.add(getLeftList(), null);
		this.add(getButtonsPanel(), null);
		this.add(assignedQueues, null);
		this.add(getRightList(), null);
	}

	/**
	 * This method initializes leftList	
	 * 	
	 * @return JScrollPane	
	 */
	private TreeScrollPaneFE getLeftList() {
		if (leftList == null) {
			leftList = new TreeScrollPaneFE();
			leftList.setBounds(new Rectangle(10, 30, 160, 110));
		}
		return leftList;
	}

	/**
	 * This method initializes addButton	
	 * 	
	 * @return JButton	
	 */
	private ArrowButtonFE getAddButton() {
		if (addButton == null) {
			addButton = new ArrowButtonFE(SwingConstants.WEST);
			addButton.setOpaque(true);
			addButton.setBounds(0, 40, 20, 20);
			addButton.setPreferredSize(new Dimension(20, 20));
			addButton.addActionListener(new java.awt.event.ActionListener() { 
				public void actionPerformed(java.awt.event.ActionEvent e) {
					
					// leftList and rightList are read as fields at click time; initialize creates
					// both before the panel can be shown, even though rightList is built after
					// this listener.
					Hashtable selectedValues = leftList.getSelectedValues();
					
					// A null or empty selection does nothing. Otherwise entries are removed from
					// the source before being added to the target, so they end up only in the
					// target.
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
	 * This method initializes removeButton	
	 * 	
	 * @return JButton	
	 */
	private ArrowButtonFE getRemoveButton() {
		if (removeButton == null) {
			removeButton = new ArrowButtonFE();
			removeButton.setPreferredSize(new Dimension(20, 20));
			removeButton.setOpaque(true);
			removeButton.setBounds(0, 65, 20, 20);
			removeButton.addActionListener(new java.awt.event.ActionListener() { 
				public void actionPerformed(java.awt.event.ActionEvent e) {
					
					// Mirrors the add button: moves the right list's selection back to the left
					// list.
					Hashtable selectedValues = rightList.getSelectedValues();
					
					if (selectedValues != null && selectedValues.size() > 0) {
						rightList.removeData(selectedValues);
						leftList.addData(selectedValues);
					}
					
				}
			});
		}
		return removeButton;
	}

	/**
	 * This method initializes rightList	
	 * 	
	 * @return JScrollPane	
	 */
	private TreeScrollPaneFE getRightList() {
		if (rightList == null) {
			rightList = new TreeScrollPaneFE();
			rightList.setBounds(new Rectangle(210, 30, 160, 110));
		}
		return rightList;
	}
	
	/*
	 * Set all values for the left list.
	 */
	public void setLeftListData(Hashtable vals) {		
		// Replaces the list's contents rather than appending; the getter creates the list if
		// needed.
		getLeftList().setData(vals);		
	}
	
	/*
	 * Append values to the left list.
	 */
	public void addLeftListData(Hashtable vals) {		
		getLeftList().addData(vals);		
	}
	
	/*
	 * Set all values for the right list.
	 */
	public void setRightListData(Hashtable vals) {		
		getRightList().setData(vals);		
	}
	
	/*
	 * Append values to the right list.
	 */
	public void addRightListData(Hashtable vals) {		
		getRightList().addData(vals);		
	}

	/**
	 * This method initializes ButtonsPanel	
	 * 	
	 * @return JPanel	
	 */
	private JPanel getButtonsPanel() {
		if (buttonsPanel == null) {
			buttonsPanel = new JPanel();
			// The panel keeps JPanel's default FlowLayout, so the buttons' 20x20 preferred sizes
			// decide where they sit in this column.
			buttonsPanel.setBounds(new Rectangle(180, 30, 20, 110));
			buttonsPanel.add(getAddButton(), null);
			buttonsPanel.add(getRemoveButton(), null);
		}
		return buttonsPanel;
	}

}
