/*
 * The page image is printed lazily on the first paint and kept in m_image. setScaledSize drops it,
 * so the next paint prints again at the new scale. Preferred, minimum and maximum sizes all equal
 * the image size plus the border insets, so layouts keep each preview at exactly that size.
 */
package com.obritix.web.core.swing.printing;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * Thumbnail of one page of a Pageable: the page is printed into an image at the given scale
 * (1.0 = full size in points) and drawn with a line border and a shadow.
 */
public class PagePreview extends JPanel {

	private final Pageable m_target;
	private final PageFormat m_pageFormat;
	private final int m_pageIndex;
	private int m_width;
	private int m_height;
	private double m_scale;
	private BufferedImage m_image;

	public PagePreview(int width, int height, double scale, Pageable target, PageFormat pageFormat, int pageIndex) {
		m_target = target;
		m_pageFormat = pageFormat;
		m_pageIndex = pageIndex;
		setBackground(Color.WHITE);
		setBorder(BorderFactory.createMatteBorder(1, 1, 2, 2, Color.GRAY));
		setScaledSize(width, height, scale);
	}

	/**
	 * Shows the page at a new size; the page is printed again at the new scale.
	 */
	public void setScaledSize(int width, int height, double scale) {
		m_width = width;
		m_height = height;
		m_scale = scale;
		// Clearing the image makes getImage print the page again. revalidate follows because the
		// preferred size changes with the width and height.
		m_image = null;
		revalidate();
		repaint();
	}

	private BufferedImage getImage() {
		// No image is made when either size is zero or negative; getImage then returns null and
		// paintComponent draws only the background.
		if (m_image == null && m_width > 0 && m_height > 0) {
			m_image = new BufferedImage(m_width, m_height, BufferedImage.TYPE_INT_RGB);
			Graphics2D g2 = m_image.createGraphics();
			g2.setColor(Color.WHITE);
			g2.fillRect(0, 0, m_width, m_height);
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			// Scaling is set before printing, so with scale 0.5 a page 600 points wide fills 300
			// pixels of the image.
			g2.scale(m_scale, m_scale);
			try {
				Printable printable = m_target.getPrintable(m_pageIndex);
				printable.print(g2, m_pageFormat, m_pageIndex);
			} catch (PrinterException e) {
				// On a failure the white or partly printed image stays cached, so the page is not
				// printed again until setScaledSize is called.
				e.printStackTrace();
			} catch (IndexOutOfBoundsException e) {
				e.printStackTrace();
			}
			g2.dispose();
		}
		return m_image;
	}

	public Dimension getPreferredSize() {
		java.awt.Insets ins = getInsets();
		return new Dimension(m_width + ins.left + ins.right, m_height + ins.top + ins.bottom);
	}

	public Dimension getMaximumSize() {
		return getPreferredSize();
	}

	public Dimension getMinimumSize() {
		return getPreferredSize();
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		BufferedImage image = getImage();
		if (image != null) {
			java.awt.Insets ins = getInsets();
			g.drawImage(image, ins.left, ins.top, this);
		}
	}
}
