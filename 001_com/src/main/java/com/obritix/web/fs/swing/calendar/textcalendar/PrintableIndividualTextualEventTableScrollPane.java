/*
 * Scroll pane that builds its table around a PrintableIndividualTextualEventTableModel for one
 * work resource, and forwards view mode and date range changes to that model.
 */
package com.obritix.web.fs.swing.calendar.textcalendar;

import com.obritix.common.datatypes.ID;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.fs.swing.calendar.commandfactory.CommandFactorySupport;

import java.util.Date;

public class PrintableIndividualTextualEventTableScrollPane extends
		PrintableTextualEventTableScrollPane {
	protected CommandFactorySupport m_commandFactorySupport;
	private FormManager m_formManager;
	private ID m_workResourceID;
	private PrintableIndividualTextualEventTableModel m_printableIndividualTextualEventTableModel;
	/**
	 * The support object and resource ID are stored before initTable is called, because
	 * createEventTableModel reads both fields. The form manager is fetched from the support
	 * object, so a null support object throws a NullPointerException here.
	 */
	public PrintableIndividualTextualEventTableScrollPane(
			CommandFactorySupport commandFactorySupport,
			ID workResourceID, boolean showComments) {
		super(commandFactorySupport, showComments);
		m_commandFactorySupport = commandFactorySupport;
		m_formManager = m_commandFactorySupport.getFormManager();
		m_workResourceID = workResourceID;
		initTable("PrintableIndividualText");

	}

	/**
	 * The model is kept in a field so the getter and forwarding methods below can reach it; those
	 * methods throw a NullPointerException if called before this has run.
	 */
	protected TextEventTableModel createEventTableModel() {
		m_printableIndividualTextualEventTableModel = new PrintableIndividualTextualEventTableModel(
				m_commandFactorySupport, m_workResourceID, m_showComments);
		return m_printableIndividualTextualEventTableModel;
	}

	public PrintableIndividualTextualEventTableModel getPrintableIndividualTextualEventTableModel() {
		return m_printableIndividualTextualEventTableModel;
	}
	
	@Override
	  public void setViewMode(int viewMode)
	  {
		  m_printableIndividualTextualEventTableModel.setViewMode(viewMode);
	  }
	  
	  /////////////////////////////////
	  public int getViewMode()
	  {
	    return m_printableIndividualTextualEventTableModel.getViewMode();
	  }

	  ////////////////////////////////////
	  
	    public void setDateRange(Date startDate, Date endDate)
	    {
	    // Set the start and end date of the
	    // range to be displayed.
			m_printableIndividualTextualEventTableModel.updateSchedule(startDate, endDate);
	    }
	    
}
