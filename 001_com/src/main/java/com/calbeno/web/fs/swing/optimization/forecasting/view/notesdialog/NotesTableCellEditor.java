package com.calbeno.web.fs.swing.optimization.forecasting.view.notesdialog;

import com.obritix.ejb.bbm.pulse.model.PulseNoteBO;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.util.ImageFactory;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.AbstractCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * Custom cell editor for the notes dialog table model.
  */
public class NotesTableCellEditor extends AbstractCellEditor implements TableCellEditor, ActionListener {
    private static final long serialVersionUID = 1L;
    
    //The button that is displayed and clicked on to view notes
    private JButton button;
    
    //The notes to be shown.
    private Collection<PulseNoteBO> notes = new ArrayList();
    
    //Needed for localization and making the dialog
    private FormManager formManager;
    
    //Holds the reference to the same renderer that is used to make the static part of the cell.
    private NotesTableCellRenderer renderer;
    
    /**
     * Constructor takes in the same renderer used to render the values in the cell
     * (ie NOT being edited).
     * 
     * @param formManager Needed for localization and popping the details dialog
     * @param rend The renderer used to make the fixed portion of the cell.
     */
    public NotesTableCellEditor(FormManager formManager, NotesTableCellRenderer rend) {
        super();
        this.formManager = formManager;
        button = new JButton();
        button.addActionListener(this);
        // A fully transparent background, so only the icon shows over the cell.
        button.setBackground(new Color(0,0,0,0));
        ImageIcon img = ImageFactory.getIcon("uif/images/buttons/hasNotes.gif");
        button.setIcon(img);
        renderer = rend;
    }
    
    @Override
    public Object getCellEditorValue() {
        // There is no value to commit; the editor only opens the notes dialog.
        return null;
    }
    
    @Override
    public Component getTableCellEditorComponent(JTable table, Object value,
            boolean isSelected, int row, int column) {
    	// The current cell's notes are kept in a field so that actionPerformed shows the notes of
    	// the row that was last edited.
    	notes = (Collection)value;
    	// With null or no notes, no editor component is returned, so a click on an empty cell
    	// shows no button.
    	if (notes == null || notes.size() == 0) {
    		//Let's not display the cell unless there ARE notes.
    		return null;
    	}
        return button;
    }
    
    /**
     * Called when the user clicks on a cell that has notes; shows the notes
     * in a dialog and then stops editing.
     */
    @Override
    public void actionPerformed(ActionEvent evt) {
    	// The dialog is built from whatever notes the last getTableCellEditorComponent call
    	// stored.
    	NotesDialog notesDialog = new NotesDialog(formManager, notes);
    	notesDialog.display();
    	// Editing is stopped after display returns, so the cell goes back to the renderer's icon.
    	fireEditingStopped();
    }
}
