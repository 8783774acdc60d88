/*
 * Shows a duration spinner and a button that both work on one DurationSpinnerModel, and prints the
 * model each time it reports a minutes change. main builds the demo on the Swing event thread, and
 * launchUI creates the model, registers this object as its listener and lays out the frame.
 */
package com.calbeno.web.core.swing.view.demo;

import com.calbeno.web.core.swing.ui.durationspinner.DurationSpinner;
import com.calbeno.web.core.swing.ui.durationspinner.DurationSpinnerModel;
import com.calbeno.web.core.swing.ui.durationspinner.DurationSpinnerModelChangeEvent;
import com.calbeno.web.core.swing.ui.durationspinner.DurationSpinnerModelListener;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class DurationSpinnerDemo implements DurationSpinnerModelListener
{
	private JFrame m_mainFrame;
	private DurationSpinnerModel m_model;
	
	private void launchUI() {
		m_mainFrame = new JFrame("Duration Spinner Demo");
		m_mainFrame.getContentPane().setLayout( new BorderLayout() );
		
		m_model = new DurationSpinnerModel(128,15,180);
		// Registered before the spinner is built, so changes made through either the spinner or
		// the button reach minutesChanged.
		m_model.addListener(this);
		
		DurationSpinner spinner = new DurationSpinner(m_model);
		
		JButton button = new JButton();
		button.setText("Increment Minutes");
		button.addActionListener( new ActionListener() {
	        public void actionPerformed(ActionEvent e) {
	            // Goes through the model rather than the spinner, so the change reaches the
	            // listener and the spinner through the shared model.
	            m_model.setValue(m_model.getValue() + 1);
	        }
	    } );
	    
		m_mainFrame.getContentPane().add(spinner,BorderLayout.EAST);
		m_mainFrame.getContentPane().add(button,BorderLayout.WEST);
		m_mainFrame.pack();
		m_mainFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		m_mainFrame.setVisible(true);
	}
	
	public static void main(String[] args)
	{
		SwingUtilities.invokeLater(
		  new Runnable() {
	        public void run() {
	        	DurationSpinnerDemo theDemo = new DurationSpinnerDemo();
		        theDemo.launchUI();
	        }
		});
	}

	/**
	 * Prints the model's toString on each reported change.
	 */
	public void minutesChanged(DurationSpinnerModelChangeEvent event) {
		System.out.println( m_model.toString() );
	}

}
