/*
 * Opens a window showing twelve numbered labels laid out by a ResizableGrid, built on the Swing
 * event thread. main queues construction with invokeLater, and launchUI builds the frame, fills
 * the grid, then packs and shows it.
 */
package com.calbeno.web.core.swing.view.demo;

import com.calbeno.web.core.swing.view.ResizableGrid;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * Demonstration of the resizable grid component
 */
public class ResizableGridDemo {
	
	private JFrame m_mainFrame;
	
	/**
	 * launch the demo UI
	 */
	private void launchUI() {
		m_mainFrame = new JFrame("Resizable Grid Demo");
		// GridLayout(1,0) gives one row with a column per component, so the single grid fills the
		// whole content pane.
		m_mainFrame.getContentPane().setLayout( new GridLayout(1,0));
		ResizableGrid grid = new ResizableGrid( 5,5);
		List<Component> components = new ArrayList<Component>();
		for( int i=1; i <= 12; i++) {
			components.add( new JLabel(""+i));
		}
		for( Component component:components) {
			// Raising each label's maximum size to the largest int lifts the default cap, which
			// for a JLabel equals its preferred size, so a layout that reads maximum sizes may
			// stretch the labels.
			component.setMaximumSize(new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));
		}
		grid.setComponents(components, 3);
		
		m_mainFrame.getContentPane().setBackground( Color.pink);

		m_mainFrame.getContentPane().add( grid);
		
		m_mainFrame.pack();
		m_mainFrame.setDefaultCloseOperation( JFrame.EXIT_ON_CLOSE);
		m_mainFrame.setVisible( true);
	}
	
	/**
	 * @param args the command line arguments
	 */
	public static void main(String[] args) {
        SwingUtilities.invokeLater( new Runnable() {
            public void run() {
            	ResizableGridDemo theDemo = new ResizableGridDemo();
            	theDemo.launchUI();
            }
        });
	}

}
