package com.obritix.web.fs.swing.calendar.legend;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.web.fs.swing.calendar.cache.CalendarViewCache;
import com.obritix.web.fs.swing.calendar.cache.LegendListener;
import com.obritix.web.fs.swing.calendar.printing.TablePrintable;
import com.obritix.web.fs.swing.calendar.toolbar.ColorSwatchIcon;
import com.obritix.web.fs.swing.calendar.ui.plaf.FSLookAndFeel;
import com.obritix.web.fs.swing.calendar.ui.scroll.FixedWidthPanel;
import com.obritix.web.fs.swing.calendar.ui.scroll.ScrollableFlowLayout;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

/**
 * Scrollable legend listing the calendar's activities with their colours.
 */
public class LegendPanel extends JScrollPane implements LegendListener,
		TablePrintable {

	/***************************
	 * Variables
	 ***************************/

	/**
	 * Max height of scrollable area
	 */
	protected final int MAX_HEIGHT = 78;

	/**
	 * Minimum height of scrollable area
	 */
	protected final int MIN_HEIGHT = 0;

	/**
	 * Reference to work resource cache
	 **/
	protected CalendarViewCache m_cache;

	/**
	 * "Fixed Objects Panel" where labels are added to
	 **/
	protected FixedWidthPanel m_fixedWidthPanel;

	/**
	 * Panel where labels are added to when printing
	 **/
	protected JPanel m_printPanel;

	/** Is it set to fit to page? **/
	protected boolean m_isFitToPage = false;

	/**
	 * When true the panel was built for printing: m_printPanel is used instead of
	 * m_fixedWidthPanel and the height caps are not applied.
	 */
	protected boolean m_isForPrint = false;

	/**
	 * Constructor - Sets reference to work resource cache. No work resource cache,
	 * no calendar functionality, so no need for a parameterless constructor.
	 * 
	 * @param cache
	 *            ref to work resource cache.
	 */
	public LegendPanel(CalendarViewCache cache) {
		m_cache = cache;
		m_fixedWidthPanel = new FixedWidthPanel(10, 0);
		setViewportView(m_fixedWidthPanel);
		setBorder(new EmptyBorder(0, 0, 0, 0));
		update();
	}

	/**
	 * Constructor - Sets reference to work resource cache. No work resource cache,
	 * no calendar functionality, so no need for a parameterless constructor.
	 * 
	 * @param cache
	 *            ref to work resource cache.
	 */
	public LegendPanel(CalendarViewCache cache, boolean isForPrint) {
		m_cache = cache;
		m_isForPrint = isForPrint;
		// Only one of m_printPanel or m_fixedWidthPanel is ever created, so update() must not run
		// on a print instance and updateForPrint() must not run on a screen instance.
		if (isForPrint) {
			m_printPanel = new JPanel();
			m_printPanel.setLayout(new ScrollableFlowLayout(
					FlowLayout.LEFT, 10, 0));
			setViewportView(m_printPanel);
			updateForPrint();
		} else {
			m_fixedWidthPanel = new FixedWidthPanel(10, 0);
			setViewportView(m_fixedWidthPanel);
			update();
		}
	}

	/**
	 * This method is REQUIRED for all Legend components that implement
	 * LegendListener so that the Legend component knows when to listen. (The
	 * jdialogs and monthlyview don't have to worry about this because they are the
	 * only window open at the time.
	 * 
	 * @param parentShowing
	 *            boolean that Legent check to see if it should add or remove itself
	 *            from the legend model listeners
	 */
	public void updateLegendListener(boolean parentShowing) {
		// The cache's legend model holds this panel as a listener while the parent is showing;
		// calling with false when hidden detaches it so legendChanged stops firing.
		if (parentShowing)
			m_cache.getLegendModel().addLegendListener(this);
		else
			m_cache.getLegendModel().removeLegendListener(this);
	}

	/**
	 * Override getPreferredSize to limit the size of fixed object area.
	 * 
	 * @return Dimension Size of the object at it's preferred size.
	 * 
	 */
	public Dimension getPreferredSize() {
		Dimension preferredSize = super.getPreferredSize();
		if (!m_isForPrint) {
			// The scroll pane grows to fit all labels up to 78 pixels; beyond that the labels
			// scroll instead of pushing the calendar down.
			if (preferredSize.height > MAX_HEIGHT)
				preferredSize.height = MAX_HEIGHT;
		}
		return preferredSize;
	}

	/**
	 * Override getMaximumSize to limit the size of fixed object area.
	 * 
	 * @return Dimension Size of the object at it's maximum size.
	 */
	public Dimension getMaximumSize() {
		Dimension maximumSize = super.getMaximumSize();
		if (!m_isForPrint) {
			// Forced to MAX_HEIGHT rather than capped, so layouts never stretch the screen legend
			// taller than 78 pixels.
			maximumSize.height = MAX_HEIGHT;
		}
		return maximumSize;
	}

	/**
	 * Update the Legend with the latest data from the cache.
	 */
	public void update() {
		// Labels created under another look and feel would pick up its styling, so the FS look and
		// feel is restored before rebuilding.
		if (!UIManager.getLookAndFeel().getClass().equals(FSLookAndFeel.class))
			m_cache.getApplet().setLookAndFeel();
		m_fixedWidthPanel.removeAll();

		Map<ID, Activity> eventAttributes = m_cache.getLegendModel().getEventAttributesForLegend();
		Collection<Activity> values = eventAttributes.values();
		ArrayList<Activity> activities = new ArrayList<Activity>(values);
		// Sorted by name so the on-screen order is stable regardless of map iteration order; a
		// null name would throw here.
		Collections.sort(activities, new Comparator<Activity>() {
			public int compare(Activity o1, Activity o2) {
				return o1.getName().compareTo(o2.getName());
			}
		});
		for (Activity activity : activities) {
			String color = activity.getColor();
			// A missing colour shows as red; otherwise the stored value is read as hex digits,
			// e.g. "00FF00" becomes 0x00FF00, and a malformed value throws NumberFormatException.
			Color activityColor = color == null ? Color.red : Color.decode("0x"
					+ color);
			m_fixedWidthPanel.add(new JLabel(activity.getName(),
					new ColorSwatchIcon(activityColor, Color.white, 20, 10), SwingConstants.LEFT));
		}
	}

	/**
	 * Change occured, must update legend
	 * 
	 */
	public void legendChanged() {
		// Model changes may arrive off the event thread, so the rebuild and relayout are queued
		// onto it.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				update();
				invalidate();
				revalidate();
				repaint();
			}
		});
	}

	/**
	 * Returns the number of pages in which to break the printed area.
	 * 
	 * @param pageFormat
	 *            the Format for the page.
	 * 
	 * @return int the number of pages required.
	 */
	public int getNumPages(PageFormat pageFormat) {
		// The whole legend is always drawn on a single page.
		return 1;
	}

	/**
	 * The legend needs no sizing before printing.
	 */
	public void sizeForPrinting() {
	}

	/**
	 * Changes the border and background color of the viewport and JPanel. If we are
	 * printing, use a white background and a black outline.
	 * 
	 */
	public void updateForPrint() {
		m_printPanel.setBackground(Color.WHITE);
		setBackground(Color.WHITE);
		m_printPanel.setBorder(BorderFactory.createLineBorder(Color.BLACK, 1));
		setBorder(BorderFactory.createEmptyBorder());

		// Unlike update(), the print list keeps the map's iteration order and is not sorted.
		m_printPanel.removeAll();
		Map eventAttributes = m_cache.getLegendModel()
				.getEventAttributesForLegend();
		Iterator itEventAttributes = eventAttributes.values().iterator();
		while (itEventAttributes.hasNext()) {
			Activity nextActivity = (Activity) itEventAttributes
					.next();
			String color = nextActivity.getColor();
			Color activityColor = color == null ? Color.red : Color
					.decode("0x" + color);
			m_printPanel.add(new JLabel(nextActivity.getName(),
					new ColorSwatchIcon(activityColor, Color.white, 20, 10),
					SwingConstants.LEFT));
		}

		// Packing into a throwaway frame forces layout of the print panel.
		JFrame frame = new JFrame();
		// Adding to the frame removes this panel from any previous parent, so it should be a
		// dedicated print instance.
		frame.add(this);
		frame.pack();
	}

	/**
	 * Prints the legend with the pageFormat information.
	 * 
	 * @param g
	 *            The Graphics object to use when drawing to the printer.
	 * @param pageFormat
	 *            The PageFormat to use when this page is printed.
	 * @param pageIndex
	 *            the page index being printed.
	 * 
	 * @return int which represents success or failure.
	 * 
	 * @exception java.awt.print.PrinterException
	 *                throws exception
	 */
	public int print(Graphics g, PageFormat pageFormat, int pageIndex)
			throws PrinterException {
		System.out.println("in LegendPanel.print  pageIndex = " + pageIndex);
		// Only page index 0 exists; any later index ends the print job.
		if (pageIndex > 0) {
			return (NO_SUCH_PAGE);
		}

		// Turn off double buffering for printing
		setDoubleBuffered(false);

		// First determine what size the object can use
		double pageX = pageFormat.getImageableX();
		double pageY = pageFormat.getImageableY();
		double pageWidth = pageFormat.getImageableWidth();
		double pageHeight = pageFormat.getImageableHeight();

		Graphics2D g2d = (Graphics2D) g;
		// Moves the origin to the printable area so the legend is not drawn into the page margins.
		g2d.translate(pageX, pageY);

		// Now size the image to what it will be printed at:
		Dimension panelPreferredSize = new Dimension((int) pageWidth,
				(int) pageHeight);
		m_printPanel.setPreferredSize(panelPreferredSize);
		m_printPanel.setSize(panelPreferredSize);
		setSize(panelPreferredSize);
		setPreferredSize(panelPreferredSize);
		// Rebuilding after sizing lays the labels out at page width.
		updateForPrint();

		double tableWidth = getWidth();
		double scale = 1.0;

		// Scale down if wider than the page
		if (tableWidth >= pageWidth) {
			// Shrinks proportionally when the panel is at least as wide as the page, e.g. a
			// 600-wide panel on a 450-wide page prints at 0.75; narrower panels keep scale 1.0.
			scale = pageWidth / tableWidth;
		}
		g2d.scale(scale, scale);

		printAll(g2d);
		// Undoes the scale and translation so later drawing on the same Graphics uses the caller's
		// coordinates.
		g2d.scale(1.0 / scale, 1.0 / scale);
		// Restore the original origin
		g.translate((int) -pageX, (int) -pageY);

		// Page exists (Do the printing operation)
		return (PAGE_EXISTS);
	}

	/**
	 * Prints the legend as a Footer with the available size.
	 * 
	 * @param g
	 *            The Graphics object to use when drawing to the printer.
	 * @param availableWidth
	 *            Width available for the footer.
	 * @param availableHeight
	 *            Height available for the footer.
	 * 
	 * @return int which represents success or failure.
	 * 
	 * @exception java.awt.print.PrinterException
	 *                throws exception
	 */
	public int printAsFooter(Graphics g, int availableWidth,
			int availableHeight) throws PrinterException {

		Graphics2D g2d = (Graphics2D) g;

		// Now size the image to what it will be printed at:
		Dimension panelPreferredSize = new Dimension(availableWidth,
				availableHeight);
		m_printPanel.setPreferredSize(panelPreferredSize);
		m_printPanel.setSize(panelPreferredSize);
		setSize(panelPreferredSize);
		setPreferredSize(panelPreferredSize);
		updateForPrint();

		double tableWidth = getWidth();
		double scale = 1.0;

		// Scale down if wider than the available width
		if (tableWidth >= availableWidth) {
			// Same shrink rule as print, but measured against the footer width, e.g. 800 wide into
			// 400 gives 0.5.
			scale = availableWidth / tableWidth;
		}
		g2d.scale(scale, scale);

		printAll(g2d);
		// Only the scale is undone; the caller's origin is never translated here.
		g2d.scale(1.0 / scale, 1.0 / scale);

		// Page exists (Do the printing operation)
		return (PAGE_EXISTS);
	}

	/**
	 * Get the JTable associated with this object.
	 * 
	 * @return always null; the legend has no table.
	 */
	public JTable getTable() {
		return null;
	}

	/**
	 * Whether the legend is to be sized to fit the page.
	 * 
	 * @return true if it is to be sized to fit the page.
	 */
	public boolean isFitToPage() {
		return m_isFitToPage;
	}

	/**
	 * Set whether the legend is to be sized to fit the page.
	 * 
	 * @param isFitToPage is the panel to be sized to fit the page.
	 */
	public void setIsFitToPage(boolean isFitToPage) {
		m_isFitToPage = isFitToPage;
	}

}
