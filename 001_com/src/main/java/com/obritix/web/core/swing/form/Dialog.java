/*
 * Modal dialog base for form pop-ups that locks the owning manager's page while it is shown,
 * unlocks it when hidden or closed, and disposes itself on every hide. Clicks from the top utility
 * pane reach actionPerformed, which dispatches them by button name to print, help, close or a
 * subclass hook. Escape is bound to the same close path. Printing draws the dialog itself onto one
 * page, scaled down to fit.
 */
package com.obritix.web.core.swing.form;

import com.obritix.common.localization.Localizer;
import com.obritix.web.core.swing.SwingWorker;
import com.obritix.web.core.swing.table.BPSIPrintable;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

public class Dialog extends JDialog
	implements ActionListener, BPSIPrintable
{
	protected FormManager m_formManager;

	PopUpUtilityPane		m_utilityPane;

	protected Dimension		m_startupSize = null;

	/**
	 * Constructor for Dialog.
	 */
	public Dialog(FormManager mgr) 
	{
		// The owner is the frame around the parent manager's applet; true makes the dialog modal.
		super(JOptionPane.getFrameForComponent(mgr.getApplet()), true);

		// Disposal in setVisible(false) fires windowClosed, so the unlock runs again on that path;
		// m_formManager is read only when the event arrives, after the constructor has set it.
		addWindowListener(new WindowAdapter() {
			public void windowClosed(WindowEvent e) {
				m_formManager.lockPage(false);
			}
		});

		// getLocalizer reads through this manager, so it must be built before the utility pane.
		m_formManager = new FormManager(this, mgr);
		m_utilityPane = new PopUpUtilityPane(this, getLocalizer());

		// Runs during construction, before a subclass's own field initializers.
		initUtilityPane();
		getContentPane().add(m_utilityPane, BorderLayout.NORTH);
	}

	protected Localizer getLocalizer()
	{
		return m_formManager.getLocalizer();
	}

	@Override
	protected JRootPane createRootPane() {
		JRootPane rootPane = new JRootPane();
		KeyStroke key = KeyStroke.getKeyStroke("ESCAPE");
		Action actionListener = new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent actionEvent) {
				closeDialog();
			}
		};
		// WHEN_IN_FOCUSED_WINDOW lets Escape work whichever child holds focus.
		InputMap inputMap = rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		inputMap.put(key, "ESCAPE");
		rootPane.getActionMap().put("ESCAPE", actionListener);
		return rootPane;
	}

	/**
	 * Allows any dialog to handle other button clicks.
	 * @param e the action event.
	 */
	protected void handleCustomAction(ActionEvent e) {
	}

	/**
	 * Allows any dialog to initialize the Utility pane.
	 */
	@Deprecated
	protected void initUtilityPane() 
	{
	}
	
	protected PopUpUtilityPane getUtilityPane()
	{
		return m_utilityPane;
	}

	/**
	 * setVisible() override from Component.
	 */
	public void setVisible(boolean show) 
	{
		// The dialog is modal, so super.setVisible(true) blocks until the dialog is hidden;
		// locking and sizing must happen before it.
		if (show)
		{
			// Allows us to intercept the show event.
			m_formManager.lockPage(true);
			centerDialog();
		}
		else
			m_formManager.lockPage(false);

		super.setVisible(show);

		if (!show)
			dispose();
	}

	protected void setStartupSize(Dimension size) {
		m_startupSize = size;
	}


	/**
	 * closeDialog() is the callback routine for when the ESCAPE key
	 * is pressed.
	 */
	protected void closeDialog()
	{
		setVisible(false);
	}

    protected void centerDialog() 
	{
        // A size given to setStartupSize takes precedence over the preferred size.
        Dimension size = m_startupSize != null ? m_startupSize : getPreferredSize();

        setSize(size);
        setLocationRelativeTo(this);
    }

	/**
	 * Dispatches button clicks by the button's name: print, help,
	 * close, or a custom action.
	 */
	public void actionPerformed(ActionEvent e) {

		// Non-button sources are ignored, and names other than the three go to handleCustomAction.
		if (e.getSource() instanceof JButton) {
			JButton source = (JButton)e.getSource();
			if (source.getName().equals("2")) {
				print();
			} else if (source.getName().equals("1")) {
				openHelpPage();
			} else if (source.getName().equals("0")) {
				setVisible(false);
			} else {
				handleCustomAction(e);
			}
		}
	}

	/**
	 * Displays the help page for this dialog's class.
	 */
	protected void openHelpPage()
	{
		m_formManager.getApplet().displayHelp(getClass().getName());
	}

	public void prepareForPrinting()
	{
	}

	public void print() 
	{
		PrinterJob pj = PrinterJob.getPrinterJob();
		PageFormat pf = pj.defaultPage();

		// An 800x600 dialog prints landscape; a 600x800 or square one prints portrait.
		if (getWidth() > getHeight())
		{
			pf.setOrientation(PageFormat.LANDSCAPE);
		}
		else
		{
			pf.setOrientation(PageFormat.PORTRAIT);
		}

		pj.setPrintable(this, pf);

		// Nothing prints if the user cancels the print dialog.
		if (pj.printDialog())
		{
			PrintWorker printWorker = new PrintWorker(pj);
			printWorker.start();
		}

		// give focus back to this window.
		requestFocus();
	}

	public int print(Graphics g, PageFormat pf, int pageIndex) throws PrinterException
	{
        // Only page 0 exists, since the dialog is always fitted onto one page.
        if (pageIndex != 0)
            return NO_SUCH_PAGE;
        
        if (g instanceof Graphics2D)
        {
            double xscale = 1.0;
            double yscale = 1.0;
            
            //do we need to scale the layout?
            if (pf.getImageableWidth() < getWidth())
            {
                // Scaling only shrinks: a 936-wide dialog on a 468-wide imageable area gives
                // xscale 0.5, while a height that fits leaves yscale at 1.0.
                xscale = pf.getImageableWidth() / getWidth();
            }
            if (pf.getImageableHeight() < getHeight())
            {
                yscale = pf.getImageableHeight() / getHeight();
            }
            
            // The smaller factor keeps the aspect ratio, so both axes use 0.5 in that example.
            double lowerScale = Math.min(xscale, yscale);
            
            Graphics2D g2 = (Graphics2D)g;
            
            g2.translate(pf.getImageableX(), pf.getImageableY());
            g2.scale(lowerScale, lowerScale);
            // Because it is set after scaling, the clip is in dialog coordinates.
            g2.setClip(0, 0, getSize().width, getSize().height);
            paint(g2);
            return PAGE_EXISTS;
        }
        else
            return NO_SUCH_PAGE;
	}
	
	class PrintWorker extends SwingWorker
	{
		PrinterJob		m_printJob;

		PrintWorker(PrinterJob printJob)
		{
			m_printJob = printJob;
		}

		public Object construct()
		{
			try
			{
				m_printJob.print();
			}
			catch (PrinterException e)
			{
				// A failed job is only logged to standard error.
				e.printStackTrace();
			}

			return getValue();
		}
	}

	protected void decorate(JPanel mainPane)
	{
		PopUpUtilityPane utilPane = getUtilityPane();
		utilPane.setIsPrintEnabled(true);
		utilPane.setIsHelpEnabled(true);

		JPanel auxPane = new JPanel(new BorderLayout());
		// Adding the utility pane here moves it out of the content pane's NORTH slot, because a
		// component has only one parent.
		auxPane.add(utilPane, BorderLayout.NORTH);
		auxPane.add(mainPane, BorderLayout.CENTER);

		// JDialog.add forwards to the content pane.
		add(auxPane, BorderLayout.CENTER);
	}
}
