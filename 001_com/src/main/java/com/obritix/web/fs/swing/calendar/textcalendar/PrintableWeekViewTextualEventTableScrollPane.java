package com.obritix.web.fs.swing.calendar.textcalendar;

import com.obritix.web.fs.swing.calendar.commandfactory.CommandFactorySupport;

public class PrintableWeekViewTextualEventTableScrollPane extends PrintableGroupTextualEventTableScrollPane
{
    public PrintableWeekViewTextualEventTableScrollPane(CommandFactorySupport commandFactorySupport)
    {
        super(commandFactorySupport, false);
    }
    
    // Override to generate the table model for the week view.
    /**
     *  Create a model for the table within the scroll panel.
     *
     *  @return The table model for storing this table's data.
     */
    protected TextEventTableModel createEventTableModel()
    {
        // Kept in the field as well as returned, so the parent class can keep a reference to the
        // week model.
        m_printableGroupTextualEventTableModel = new PrintableWeekViewTextualEventTableModel(m_commandFactorySupport);
        
        return(m_printableGroupTextualEventTableModel);
    }
    
}
