/*
 * Turns a collection of notes into a read-only table of nine columns for the notes dialog. The
 * constructor copies the notes into a list so rows can be found by index, and keeps the localizer
 * that formats dates, yes/no values and headers. getValueAt takes the note for the row and
 * switches on the column constant, and getColumnName maps the same constants to localized header
 * keys. Both throw IllegalArgumentException for an index outside 0 to 8.
 */
package com.calbeno.web.fs.swing.optimization.forecasting.view.notesdialog;

import com.obritix.common.datatypes.LocalDate;
import com.obritix.common.localization.Localizer;
import com.obritix.ejb.bbm.pulse.model.ForecastUsage;
import com.obritix.ejb.bbm.pulse.model.PulseNoteBO;
import com.obritix.web.core.swing.form.FormManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * A table model for notes table
 */
public class NotesTableModel extends AbstractTableModel {

	private static final long serialVersionUID = 1L;

	//Column numbers
	public static final int COLUMN_CREATED = 0;
	public static final int COLUMN_CREATED_BY = 1;
	public static final int COLUMN_MODIFIED = 2;
	public static final int COLUMN_MODIFIED_BY = 3;
	public static final int COLUMN_WORK_QUEUE = 4;
	public static final int COLUMN_FROM = 5;
	public static final int COLUMN_TO = 6;
	public static final int COLUMN_TEXT = 7;
	/**
	 * The highest column index, 8, which is why getColumnCount returns 9; NotesDialog adds columns
	 * by these same constants, so they must stay contiguous from 0.
	 */
	public static final int COLUMN_EXCLUDE_FROM_FORECAST = 8;
	
	
	
	private final List<PulseNoteBO> notes;
	private final Localizer localizer;
	
	/**
	 * Constructor
	 * 
	 * @param formManager
	 * @param notesIn
	 */
	public NotesTableModel( FormManager formManager, Collection<PulseNoteBO> notesIn) {
		super();
		// Copying into an ArrayList gives index access for get(rowIndex); row order follows the
		// incoming collection's iteration order, and later changes to that collection are not seen
		// here.
		this.notes = new ArrayList<PulseNoteBO>(notesIn);
		this.localizer = formManager.getLocalizer();
	}
	
	@Override
	public int getColumnCount() {
		// Must match the number of column constants, 0 through 8.
		return 9; 
	}

	@Override
	public int getRowCount() {
		return notes.size();
	}


	@Override
	public Class<?> getColumnClass(int columnIndex) {
		// Every column is declared as String, whatever the getters return.
		return String.class;
	}

	
	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		// Returning false for every cell means the table never starts an editor.
		return false;
	}
	
	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		
		// A rowIndex outside 0 to size-1 throws from List.get.
		PulseNoteBO note = notes.get(rowIndex);
		
		switch (columnIndex) {
		
		case COLUMN_CREATED: {
			// Creation and modification dates use only the date pattern key, while the From and To
			// columns also pass the time pattern key.
			return localizer.formatDate(new LocalDate(note.getCreatedDate()),
				"DATE_FORMAT");
		}

		case COLUMN_CREATED_BY: {
			return note.getCreatedBy();
		}
		case COLUMN_MODIFIED: {
			return localizer.formatDate(new LocalDate(note.getModifiedDate()),
				"DATE_FORMAT");
		}
		case COLUMN_MODIFIED_BY: {
			return note.getModifiedBy();
		}
		case COLUMN_WORK_QUEUE: {
			return note.getFormattedQueueString();
		}
		case COLUMN_FROM: {
			return localizer.formatDate(new LocalDate(note.getStartTime()),
					"DATE_FORMAT", "TIME_FORMAT");
		}
		case COLUMN_TO: {
			return localizer.formatDate(new LocalDate(note.getEndTime()),
					"DATE_FORMAT", "TIME_FORMAT");
		}
		case COLUMN_TEXT: {
			return note.getNote();
		}
		case COLUMN_EXCLUDE_FROM_FORECAST: {
			// Shows yes only when the note's exclusion value equals NO_WEIGHTS_TO_PERIOD; any
			// other value, null included, shows no.
			return localizer.formatYesNo(ForecastUsage.NO_WEIGHTS_TO_PERIOD.equals(
					note.getExcludeFromForeCast()));
		}
		}
		// Reached only when columnIndex matches none of the nine constants.
		throw new IllegalArgumentException("Tried to get value for invalid column index "+
				columnIndex);
	}
	
	@Override
	public String getColumnName(int i) {
		switch(i) {
		case COLUMN_CREATED: {
			// Headers come from the shared notes bundle, except the work queue header, which uses
			// the forecasting bundle.
			return localizer.i18n("com.obritix.web.fs.l10n.PulseBundle","NOTES_CREATED_DATE");
		}
		case COLUMN_CREATED_BY: {
			return localizer.i18n("com.obritix.web.fs.l10n.PulseBundle","NOTES_CREATED_BY");
		}
		case COLUMN_MODIFIED: {
			return localizer.i18n("com.obritix.web.fs.l10n.PulseBundle","NOTES_MODIFIED_DATE");
		}
		case COLUMN_MODIFIED_BY: {
			return localizer.i18n("com.obritix.web.fs.l10n.PulseBundle","NOTES_MODIFIED_BY");
		}
		case COLUMN_WORK_QUEUE: {
			return localizer.i18n("com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle",
					"QUEUE_TABLE_HEADER");
		}
		case COLUMN_FROM: {
			return localizer.i18n("com.obritix.web.fs.l10n.PulseBundle","FROM");
		}
		case COLUMN_TO: {
			return localizer.i18n("com.obritix.web.fs.l10n.PulseBundle","TO");
		}
		case COLUMN_TEXT: {
			return localizer.i18n("com.obritix.web.fs.l10n.PulseBundle","NOTES_NOTE_TEXT");
		}
		case COLUMN_EXCLUDE_FROM_FORECAST: {
			return localizer.i18n("com.obritix.web.fs.l10n.PulseBundle","NOTES_EXCLUDE_FROM_FORECAST");
		}
		}
		throw new IllegalArgumentException("Tried to get column name for invalid column index "+
				i);
	}

}
