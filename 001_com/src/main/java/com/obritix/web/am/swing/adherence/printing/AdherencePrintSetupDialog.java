package com.obritix.web.am.swing.adherence.printing;

import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.printing.BPPrintable;
import com.obritix.web.core.swing.printing.PrintSetupDialog;

import java.awt.print.PrinterJob;

/**
 * Print setup dialog for adherence printing; it only wires the adherence printable and job into
 * the shared setup dialog and keeps its components unchanged.
 */
class AdherencePrintSetupDialog extends PrintSetupDialog
{

    /**
     * Construct a new dialog.
     *
     * @param formManager The form manager.
     * @param printable The object that can be printed.
     * @param job The printer job originating the setup.
     */
    AdherencePrintSetupDialog(FormManager formManager, BPPrintable printable, PrinterJob job)
    {
        super(formManager, printable, job);
    }

    /**
     * Called to initialize the dialog components.
     */
    @Override
    protected void initComponents()
    {
        super.initComponents();
    }
}
