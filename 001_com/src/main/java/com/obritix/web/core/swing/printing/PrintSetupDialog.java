/*
 * Base setup dialog that starts from the printer job's default page turned to landscape and offers
 * page setup, preview, print and cancel toolbar buttons. Page setup replaces the held page format
 * through the job's page dialog without closing. Every other button records its command and hides
 * the dialog, after which showDialog turns that command into a PrintSetupReturn. getPageComponent
 * exposes the toolbar page to subclasses.
 */
package com.obritix.web.core.swing.printing;

import com.obritix.web.core.swing.form.Dialog;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.form.PageComponent;

import java.awt.event.ActionEvent;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;
import java.util.ResourceBundle;

public abstract class PrintSetupDialog
	extends Dialog {
	
	protected static final String OK = "ok";
	protected static final String CANCEL = "cancel";
	protected static final String PAGESETUP = "page setup";
	protected static final String PRINTPREVIEW = "print preview";
	
	protected ResourceBundle m_bundle;
	
	private PageComponent m_pageComponent;
	/**
	 * Null until a button other than page setup is pressed.
	 */
	private String m_command;
	private PageFormat m_pageFormat = null;
	private BPPrintable m_printable;
	private PrinterJob m_printJob;
	
	protected PrintSetupDialog(FormManager parentFormManager, BPPrintable printable, PrinterJob printJob) {
		super(parentFormManager);
		m_printable = printable;
		m_printJob = printJob;
		m_pageFormat = m_printJob.defaultPage();
		// Landscape is applied to the default page before the user sees any setup.
		m_pageFormat.setOrientation(PageFormat.LANDSCAPE);
		
		m_bundle = getLocalizer().getBundle("com.obritix.web.core.l10n.CoreAppletBundle");
		
		setTitle(getLocalizer().i18n(m_bundle, "PRINT_DIALOG_TITLE"));
		
		initComponents();
		
		pack();
	}
	
	public PrintSetupReturn showDialog() {
		setVisible(true);
		
		// showDialog reads m_command once setVisible returns; the cancel command, like no command
		// at all, falls through to null, which callers treat as cancelled.
		if(OK.equals(m_command)) {
			return getPrintSetupReturn(PrintSetupReturn.COMMAND_OK);
		}
		if(PRINTPREVIEW.equals(m_command)) {
			return getPrintSetupReturn(PrintSetupReturn.COMMAND_PREVIEW);
		}
		
		//user did not select a command button
		return null;
	}
	
	/**
	 * Pairs the current page format, including any page setup changes, with the command.
	 */
	protected PrintSetupReturn getPrintSetupReturn(int command) {
		return new PrintSetupReturn(m_pageFormat, command);
	}
	
	protected PageComponent getPageComponent() {
		return m_pageComponent;
	}
	
	protected void initUtilityPane() {
		//turn off print button for print setup dialog
		getUtilityPane().setIsPrintEnabled(false);
	}
	
	protected void initComponents() {
		m_pageComponent = new PageComponent(m_formManager, null, false, true, false) {
			public void actionPerformed(ActionEvent e) {
				String command = e.getActionCommand();
				
				if(command.equals(PAGESETUP)) {
					// The page dialog returns the format it was given when the user cancels, so
					// the held format is kept in that case.
					m_pageFormat = m_printJob.pageDialog(m_pageFormat);
					return;
				}
				
				doButton(command);
			}
		};

		m_pageComponent.addToolbarCommand(PAGESETUP, getLocalizer().i18n(m_bundle, "PRINT_DIALOG_PAGESETUP"), 1);
		m_pageComponent.addToolbarCommand(PRINTPREVIEW, getLocalizer().i18n(m_bundle, "PRINT_DIALOG_PRINTPREVIEW"), 1);
		m_pageComponent.addToolbarCommand(OK, getLocalizer().i18n(m_bundle, "PRINT"), 1);
		m_pageComponent.addToolbarCommand(CANCEL, getLocalizer().i18n(m_bundle, "TOOLBAR_CANCEL"), 1);
	
		getContentPane().add(m_pageComponent);
	}
	
	private void doButton(String command) {
		m_command = command;
		// Hiding the dialog lets showDialog continue and read the recorded command.
		setVisible(false);
	}

}
