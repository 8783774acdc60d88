/*
 * Prints an adherence event table through the shared event-table printing base. The setup dialog
 * it creates adds nothing to the base dialog, and the only table printed is the one given to the
 * constructor.
 */
package com.obritix.web.am.swing.adherence.printing;

import com.obritix.web.am.swing.adherence.grid.AdherenceEventTable;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.printing.AbstractEventTablePrintable;
import com.obritix.web.core.swing.printing.PrintSetupDialog;
import com.obritix.web.core.swing.printing.PrintSetupReturn;
import com.obritix.web.core.swing.printing.TablePrintable;

import java.awt.print.PrinterJob;

public class AdherencePrintable extends AbstractEventTablePrintable
{
    private AdherenceEventTable m_table;

    public AdherencePrintable(AdherenceEventTable table)
    {
        m_table = table;
    }

    protected PrintSetupDialog createSetupDialog(FormManager formManager, PrinterJob job)
    {
        return new AdherencePrintSetupDialog(formManager, this, job);
    }

    protected void setupPrintableTables(PrintSetupReturn printSetupReturn)
    {
        // The setup choices are ignored, and the inherited array is replaced on each call, so
        // exactly one table is printed.
        m_tablePrintables = new TablePrintable[1];
        m_tablePrintables[0] = m_table; 
    }
}
