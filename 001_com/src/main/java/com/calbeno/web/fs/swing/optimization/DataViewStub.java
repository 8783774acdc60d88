package com.calbeno.web.fs.swing.optimization;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * Placeholder IDataView that shows only a fixed message.
 */
public class DataViewStub extends JPanel implements IDataView {
		
	private MessagePanel m_view;

	public DataViewStub() {
		
		setLayout( new BorderLayout() );
	}

	/**
	 * Shows a placeholder message, replacing any existing one.
	 */
	public void createView() {

		// Ensure no view duplication occurs.
		removeView();
		m_view = new MessagePanel( "This is a placeholder data view." );
		add( m_view, BorderLayout.CENTER );
	}

	/**
	 * Nothing is held that needs releasing.
	 */
	public void dispose() {
	}
	
	/**
	 * Only detaches the message panel. Unlike DataView, there is nothing to dispose.
	 */
	private void removeView() {

		if ( m_view != null ) {
			remove( m_view );
			m_view = null;
		}
	}
}
