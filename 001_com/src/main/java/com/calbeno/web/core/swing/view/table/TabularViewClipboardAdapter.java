/*
 * Gives a JTable copy and paste through two actions, which are bound to Ctrl+C and Ctrl+V in the
 * table's input and action maps and can also be fetched for use elsewhere. Copy requires the
 * selection to be one contiguous block; it then asks the support object to prepare and return that
 * region and puts it on the system clipboard as tab- and newline-separated text, using the
 * converter for each value. Paste splits clipboard text into rows and cells, converts each cell,
 * and hands the region to the support object at the first selected cell, blocking input through
 * the glass pane meanwhile. Both actions are enabled only while at least one row is selected.
 */
package com.calbeno.web.core.swing.view.table;

import com.obritix.web.core.swing.form.FormManager;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class TabularViewClipboardAdapter<T> {
	
	/**
	 * Any mouse listener makes the visible glass pane take mouse events, so clicks do not reach
	 * the components beneath it during a paste.
	 */
	private static final MouseListener IGNORE_MOUSE_EVENTS = new MouseAdapter() { };
	/**
	 * Swallows key presses that reach the glass pane while it holds focus.
	 */
	private static final KeyListener IGNORE_KEY_EVENTS = new KeyAdapter() {
		public void keyPressed(KeyEvent e) {
			e.consume();
		};
	};
	/**
	 * These keys link the input-map entries to the action-map entries.
	 */
	private static final String COPY_COMMAND = "Copy";
	private static final String PASTE_COMMAND = "Paste";
	
	private final Action m_copyAction;
	private final Action m_pasteAction;

	private final JTable m_table;
	private final ITabularViewClipboardSupport<T> m_clipboardSupport;
	private final IDataConverter<T> m_dataConverter;
	
	public TabularViewClipboardAdapter(FormManager formManager, JTable table, ITabularViewClipboardSupport<T> clipboardSupport, IDataConverter<T> dataConverter) {
		m_table = table;
		m_clipboardSupport = clipboardSupport;
		m_dataConverter = dataConverter;
		
		// False means the binding fires on key press, not on release.
		KeyStroke copyKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK, false);
		KeyStroke pasteKeyStroke = KeyStroke.getKeyStroke (KeyEvent.VK_V, InputEvent.CTRL_MASK, false);
		

		m_copyAction = new AbstractAction() {
			public void actionPerformed(ActionEvent ae) {
				copyToClipboard();
			}
		};
		// Captions come from the localizer, so menus that use these actions show translated text.
		String caption = formManager.getLocalizer().i18n("com.obritix.web.core.l10n.CoreAppletBundle", "COPY");
		m_copyAction.putValue(Action.NAME, caption);
		
		m_pasteAction = new AbstractAction() {
			public void actionPerformed(ActionEvent ae) {
				pasteFromClipboard();
			}
		};
		caption = formManager.getLocalizer().i18n("com.obritix.web.core.l10n.CoreAppletBundle", "PASTE");
		m_pasteAction.putValue(Action.NAME, caption);
		
		// The actions start disabled and are switched on by the row-selection listener below.
		setCopyPasteCommandsEnabled(false);
		m_table.getInputMap().put(copyKeyStroke, COPY_COMMAND);
		m_table.getActionMap().put(COPY_COMMAND, m_copyAction);
		m_table.getInputMap().put(pasteKeyStroke, PASTE_COMMAND);
		m_table.getActionMap().put(PASTE_COMMAND, m_pasteAction);
		
		m_table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				handleValueChanged(e);
			}
		});
	}

	public Action getCopyAction() { 
		return m_copyAction;
	}
	
	public Action getPasteAction() {
		return m_pasteAction;
	}

	private void copyToClipboard() {
		int numSelectedCols = m_table.getSelectedColumnCount();
		int numSelectedRows = m_table.getSelectedRowCount();
		int[] rowsSelected = m_table.getSelectedRows();
		// Copy needs one contiguous block: rows {2,3,4} give count 3 = 4-2+1 and pass; rows {2,4}
		// give count 2 but span 3 and are rejected. Columns are checked the same way.
		int[] colsSelected = m_table.getSelectedColumns();

		// Only a single contiguous block of cells can be copied
		if (!((numSelectedRows == rowsSelected[rowsSelected.length - 1] - rowsSelected[0] + 1 && numSelectedRows == rowsSelected.length) && 
				(numSelectedCols == colsSelected[colsSelected.length - 1] - colsSelected[0] + 1 && numSelectedCols == colsSelected.length))) {
			// FIXME - i18n
			JOptionPane.showMessageDialog(null, "EXCEL_ADAPTER_INVALID_COPY_SELECTION", "EXCEL_ADAPTER_INVALID_COPY_SELECTION", JOptionPane.ERROR_MESSAGE);
			return;
		}

		// The support object can refuse the copy, and then the clipboard is left unchanged.
		if (m_clipboardSupport.prepareForCopy(rowsSelected[0], colsSelected[0], numSelectedRows, numSelectedCols)) {
			List<List<T>> selection = m_clipboardSupport.getModelRegion(rowsSelected[0], colsSelected[0], numSelectedRows, numSelectedCols);
			StringBuffer sbf = new StringBuffer();
			for (List<T> row: selection) {
				int columnIndex = 0;
				for (T entry: row) {
					if (entry != null) {
						sbf.append(m_dataConverter.getStringFromObject(entry));
					}
					// Tabs go only between cells, and a null value leaves an empty field: values
					// 1, null, 3 become "1\t\t3\n".
					if (columnIndex < numSelectedCols - 1) {
						sbf.append("\t");
					}
					++columnIndex;
				}
				sbf.append("\n");
			}
			StringSelection stsel  = new StringSelection(sbf.toString());
			// The selection is its own owner, so no separate ownership callback is needed.
			Toolkit.getDefaultToolkit().getSystemClipboard().setContents(stsel, stsel);
		}
	}
	
	// Parse the tab-separated clipboard text and paste it at the first selected cell
	private void pasteFromClipboard() {
		// Input is blocked and a wait cursor shown while the model is updated.
		setWaitState(true, m_table);

		try {
			// Pasting is anchored at the first selected row and column; the size of the pasted
			// region comes from the clipboard, not from the selection.
			int startRowIndex = m_table.getSelectedRows()[0];
			int startColumnIndex = m_table.getSelectedColumns()[0];
			List<List<T>> region = new ArrayList<List<T>>();
			String clipboardContents = (String)Toolkit.getDefaultToolkit().getSystemClipboard().getContents(this).getTransferData(DataFlavor.stringFlavor);
			// split("\n") drops trailing empty strings, so the final newline from copy adds no
			// empty row; split with -1 keeps empty trailing cells, so "1\t" gives two cells.
			for (String rowString: clipboardContents.split("\n")) {
				List<T> row = new ArrayList<T>();
				for (String valueString: rowString.split("\t", -1)) {
					row.add(m_dataConverter.getObjectFromString(valueString));
				}
				region.add(row);
			}

			// The support object can refuse the region, and then the model is left untouched.
			if (m_clipboardSupport.prepareForPaste(startRowIndex, startColumnIndex, region)) {
				m_clipboardSupport.setModelRegion(startRowIndex, startColumnIndex, region);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		setWaitState(false, m_table);
	}
	
    /**
     * The glass pane covers the whole root pane; taking focus sends key presses to the consuming
     * listener instead of to the table.
     */
    private void setWaitState(boolean wait, Component parent) {
        Component glassPane = SwingUtilities.getRootPane(parent).getGlassPane();
        if (wait) {
        	glassPane.addMouseListener(IGNORE_MOUSE_EVENTS);
        	glassPane.addKeyListener(IGNORE_KEY_EVENTS);
            parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            glassPane.setVisible(true);
            glassPane.requestFocus();
        } else {
        	// The same static listener instances are removed, so the add and the remove always
        	// match.
        	glassPane.removeMouseListener(IGNORE_MOUSE_EVENTS);
        	glassPane.removeKeyListener(IGNORE_KEY_EVENTS);
			parent.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			glassPane.setVisible(false);
		}
	}

	private void handleValueChanged(ListSelectionEvent e) {
		// Only row-selection events change the enabled state, so a selection with no rows disables
		// both actions.
		if (e.getSource() == m_table.getSelectionModel()) {
			setCopyPasteCommandsEnabled(m_table.getSelectedRowCount() > 0);
		}
	}
	
	private void setCopyPasteCommandsEnabled(boolean enabled) {
		m_copyAction.setEnabled(enabled);
		m_pasteAction.setEnabled(enabled);
	}

}
