/*
 * Shows every page of a Pageable as scaled thumbnails in a scroll pane, with toolbar buttons to
 * print, change the page format or close. showPrintPreview builds and shows the dialog, then reads
 * m_retCode once setVisible returns; it stays RETURN_CLOSE unless a toolbar button sets it. Pages
 * start at 10% scale. Picking a scale in the combo queues a ScalingThread on the event thread,
 * which resizes each PagePreview and lays the scroll pane out again.
 */
package com.obritix.web.core.swing.printing;

import com.obritix.web.core.swing.form.Dialog;
import com.obritix.web.core.swing.form.FormComponent;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.form.PageComponent;
import com.obritix.web.core.swing.form.combo.PercentComboItem;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.util.ResourceBundle;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class PrintPreviewDialog
	extends Dialog {
	
	protected static final String PRINT = "print";
	protected static final String PAGE_FORMAT = "page format";
	protected static final String CLOSE = "close";

	/**
	 * Negative codes kept distinct from each other; AbstractEventTablePrintable treats any code
	 * other than close or print as a request to go back to the setup dialog.
	 */
	public static final int RETURN_CLOSE = -1;
	public static final int RETURN_PRINT = -2;
	public static final int RETURN_PAGEFORMAT = -3;
	
	private ResourceBundle m_bundle;
	
	public static int showPrintPreview(FormManager parentFormManager, Pageable target, PageFormat pageFormat) {
		PrintPreviewDialog printPreview = new PrintPreviewDialog(parentFormManager, target, pageFormat);
		printPreview.setVisible(true);
		return printPreview.m_retCode;
	}
	
	protected double m_wPage;
	protected double m_hPage;
	protected Pageable m_target;
	protected PageFormat m_pageFormat;
	protected JComboBox m_cbScale;
	protected PreviewContainer m_preview;
	/**
	 * Defaults to close, so dismissing the dialog without a toolbar button counts as a cancel.
	 */
	protected int m_retCode = RETURN_CLOSE;
	
	protected PrintPreviewDialog(FormManager parentFormManager, Pageable target, PageFormat pageFormat) {
		super(parentFormManager);
		m_target = target;
		m_pageFormat = pageFormat;
		m_bundle = getLocalizer().getBundle("com.obritix.web.core.l10n.CoreAppletBundle");
		setTitle(getLocalizer().i18n(m_bundle, "PRINT_DIALOG_PRINTPREVIEW"));
		initComponents();
		pack();
	}
	
	protected void initUtilityPane() {
		//turn off print button for print preview dialog
		getUtilityPane().setIsPrintEnabled(false);
	}
	
	protected void initComponents() {
		PageComponent page = new PageComponent(m_formManager, null, false, true, false) {
			// Rescaling is queued on the event thread so the combo's event handler returns at once.
			public void actionPerformed(ActionEvent e) {
				// Combo events are handled apart from the toolbar commands, which are matched by
				// action command below.
				if (e.getSource().equals(m_cbScale)) {
					ScalingThread thread = new ScalingThread();
					SwingUtilities.invokeLater(thread);
					return;
				}
				
				String command = e.getActionCommand();
				if(command.equals(CLOSE)) {
					m_retCode = RETURN_CLOSE;
					closeDialog();
				}
				else if(command.equals(PAGE_FORMAT)) {
					m_retCode = RETURN_PAGEFORMAT;
					closeDialog();
				}
				else if(command.equals(PRINT)) {
					m_retCode = RETURN_PRINT;
					closeDialog();
				}
			}
		};
		page.addToolbarCommand(PRINT, getLocalizer().i18n(m_bundle, "PRINT"), 1);
		page.addToolbarCommand(PAGE_FORMAT, getLocalizer().i18n(m_bundle, "PAGE_FORMAT"), 1);
		page.addToolbarCommand(CLOSE, getLocalizer().i18n(m_bundle, "TOOLBAR_CLOSE"), 1);

		// Scale choices from 10% to 100%; the combo model starts with the first item selected,
		// matching the initial scale below.
		Object[] items = {
			new PercentComboItem(0.1D, getLocalizer().formatPercentage(0.1D, 0)), 
			new PercentComboItem(0.25D, getLocalizer().formatPercentage(0.25D, 0)), 
			new PercentComboItem(0.5D, getLocalizer().formatPercentage(0.5D, 0)), 
			new PercentComboItem(0.75D, getLocalizer().formatPercentage(0.75D, 0)), 
			new PercentComboItem(1.0D, getLocalizer().formatPercentage(1.0D, 0)) 
			};
		DefaultComboBoxModel model = new DefaultComboBoxModel(items);
		m_cbScale = page.addToolbarComboBox(model, 1, "scales", false);
		
		m_preview = new PreviewContainer();
		
		// With a zero dimension the previews would have no size, so an error is shown and the
		// dialog is left without preview pages or content.
		if(m_pageFormat.getHeight() == 0 || m_pageFormat.getWidth() == 0) {
			m_formManager.showError(getLocalizer().i18n(m_bundle, "UNABLE_TO_DETERMINE_PAGE_SIZE"));
			return;
		}

		m_wPage = m_pageFormat.getWidth();
		m_hPage = m_pageFormat.getHeight();
		
		m_formManager.printToConsole("wPage=" + m_wPage + ":hPage=" + m_hPage);
		
		// Example: a 612 by 792 page at 0.1 gives 61 by 79 pixel previews, since the cast
		// truncates 61.2 and 79.2.
		double scale = 0.1;
		
		int w = (int) (m_wPage * scale);
		int h = (int) (m_hPage * scale);

		int numPages = m_target.getNumberOfPages();
		for (int i = 0; i < numPages; i++) {
			// One preview per page index, each drawing that page of the target with the shared
			// page format.
			PagePreview pp = new PagePreview(w, h, scale, m_target, m_pageFormat, i);
			m_preview.add(pp);
		}
		
		JScrollPane ps = new JScrollPane(m_preview) {
			public Dimension getMinimumSize() {
				//added in order to ensure dialog is not too small
				Dimension d = super.getMinimumSize();
				// Floors of 200 high and 340 wide keep the packed dialog from shrinking too far.
				if(d.height < 200) d.height = 200;
				if(d.width < 340) d.width = 340;
				return d;
			}
		};
		Component[] components = {
				ps
		};
		FormComponent fc = new FormComponent(m_formManager, components);
		page.setContent(fc);

		getContentPane().add(page);
	}
	
	/**
	 * Extends Thread but is only passed to invokeLater here, so run executes on the event dispatch
	 * thread rather than a new thread.
	 */
	class ScalingThread
		extends Thread {
		
		public void run() {
			// Assumes every combo item is a PercentComboItem, as built in initComponents.
			double realScale = ((PercentComboItem) m_cbScale.getSelectedItem()).getValue();
			// Same truncating arithmetic as the initial sizing, e.g. 612 by 792 at 0.5 gives 306
			// by 396.
			int w = (int) (m_wPage * realScale);
			int h = (int) (m_hPage * realScale);
			Component[] comps = m_preview.getComponents();
			for (int k = 0; k < comps.length; k++) {
				// Only PagePreview children are resized; any other component in the container is
				// left alone.
				if (!(comps[k] instanceof PagePreview)) {
					continue;
				}
				PagePreview pp = (PagePreview) comps[k];
				pp.setScaledSize(w, h, realScale);
			}
			
			m_preview.doLayout();
			// The preview's parent is the scroll pane's viewport and its parent the scroll pane,
			// which is revalidated so the scroll bars follow the new page sizes.
			m_preview.getParent().getParent().validate();
		}
		
	}

}
