/*
 * Printable table that registers only a time-period renderer, built with the form manager reached
 * through the table's model.
 */
package com.obritix.web.fs.swing.calendar.textcalendar;

import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.fs.swing.calendar.ui.eventtextcell.EventTimePeriodData;
import com.obritix.web.fs.swing.calendar.ui.renderer.EventTimePeriodRenderer;

public class PrintableTextEventTable extends TextEventTable {

	public PrintableTextEventTable(TextEventTableModel textEventTableModel) {
		super(textEventTableModel);
	}

	  protected void setupRenderersAndEditors()
	  {
	    // The model must be an EditableTextualEventTableModel, or this cast throws a
	    // ClassCastException.
	    FormManager fManager = ((EditableTextualEventTableModel)getTextEventTableModel()).m_commandFactorySupport.getFormManager();

	    // Only a renderer for the time periods; the table is read only.
	    final EventTimePeriodRenderer eventTimePeriodRenderer = new EventTimePeriodRenderer(
				fManager);
		// Used for every column whose class is EventTimePeriodData, which in the printable models
		// are columns 2 and 4.
		setDefaultRenderer(EventTimePeriodData.class, eventTimePeriodRenderer);
	  }
}
