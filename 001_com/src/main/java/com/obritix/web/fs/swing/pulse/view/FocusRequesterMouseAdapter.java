package com.obritix.web.fs.swing.pulse.view;

import com.obritix.web.core.swing.form.TextFieldFE;
import com.obritix.web.fs.swing.pulse.PulseMainController;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Custom MouseAdapter which keeps track of the last exited and the last clicked on component
 * and requests the focus for the clicked component.
 */
public class FocusRequesterMouseAdapter extends MouseAdapter {
	
	private boolean m_getWindowFocus; 
	private PulseMainController m_controller;
	/**
	 * Static, so the last exited and last clicked components are shared by every adapter instance.
	 */
	private static Component m_lastComponent;
	private static Component m_lastClickedComponent;	

	
	public FocusRequesterMouseAdapter(PulseMainController controller, boolean getWindowFocus) {
		super();
		m_controller = controller;
		m_getWindowFocus = getWindowFocus;
	}

	public void mouseEntered(MouseEvent e) {
	}
	
	public void mouseExited(MouseEvent e) {
		// only save off last component if wasn't textfield 
		if (!(m_lastComponent instanceof TextFieldFE)) {
			m_lastComponent = e.getComponent();
		}
	}
	
	public void mousePressed(MouseEvent e) {
		m_lastClickedComponent = e.getComponent();	
		
		if (m_lastClickedComponent instanceof GroupableTableHeader) {
			// if there was a textfield, move the focus to the toolbar first
			if (m_lastComponent instanceof TextFieldFE) {
	            if (m_controller != null && m_controller.getPulseAppletPanel() != null){
	            	m_controller.getPulseAppletPanel().getToolbar().requestFocus();
	            }
			}
		}	
		
		e.getComponent().requestFocus();
	}
	
	public static Component getLastClickedComponent() {
		return m_lastClickedComponent;
	}
	
	/**
	 * Clears the shared component references, which otherwise live as long as the class.
	 */
	public static void reset() {
		m_lastComponent = null;
		m_lastClickedComponent = null;
	}

}
