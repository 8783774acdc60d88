/*
 * Scroll pane that builds its table around a PrintableGroupTextualEventTableModel and passes
 * agent, day, view mode and refresh requests straight on to that model.
 */
package com.obritix.web.fs.swing.calendar.textcalendar;

import com.obritix.web.fs.swing.calendar.commandfactory.CommandFactorySupport;

import java.util.Collection;

import javax.swing.SwingUtilities;

public class PrintableGroupTextualEventTableScrollPane extends PrintableTextualEventTableScrollPane {
	/**
	 * Set only inside createEventTableModel, so the getter below returns null until that method
	 * has run.
	 */
	protected PrintableGroupTextualEventTableModel m_printableGroupTextualEventTableModel;

	public PrintableGroupTextualEventTableScrollPane(CommandFactorySupport commandFactorySupport, boolean showComments)
	{
        super(commandFactorySupport, showComments);
        initTable("PrintableGroupText");

	}
	//////////////////////////////////////////////////////////////
    protected TextEventTableModel createEventTableModel()
    {
        // Passes the inherited m_showComments on, so whether the comment column appears is fixed
        // when the model is created.
        m_printableGroupTextualEventTableModel = new PrintableGroupTextualEventTableModel(
        		m_commandFactorySupport, m_showComments);
        return m_printableGroupTextualEventTableModel;
    }

	///////////////////////////////////////////////
    public PrintableGroupTextualEventTableModel getPrintableGroupTextualEventTableModel()
    {
        return m_printableGroupTextualEventTableModel;
    }

	//////////////////////////////////////
	 public void setAgentsToShow(Collection agentIDs)
	    {
		    // Reset the column sizes before the bulk
		    // change to the table.
		    getEventTable().forceColumnSizeRecalc();
	    	getPrintableGroupTextualEventTableModel().setAgentsToShow(agentIDs);
	    }

	  //////////////////////////////////////
	  public void refresh(final Collection agentIDs)
	  {
		 getPrintableGroupTextualEventTableModel().refresh(agentIDs);

	    // The layout may have changed, so repaint
	    // afterwards to reflect this.
	    SwingUtilities.invokeLater(new Runnable()
	    {
	      public void run()
	      {

	        repaint();
	      }
	    });
	  }

	  ////////////////////////////////////////
	  public void setDayToShow(int dayIndex)
	  {
		  getPrintableGroupTextualEventTableModel().setDayToShow(dayIndex);
	  }
	  
	  @Override
	  public void setViewMode(int viewMode) {
		  // Reads the field directly rather than through the getter; both give the same model.
		  m_printableGroupTextualEventTableModel.setViewMode(viewMode);
	  }
}
