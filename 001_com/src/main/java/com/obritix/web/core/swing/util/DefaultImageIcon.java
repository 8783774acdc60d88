package com.obritix.web.core.swing.util;

import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

/**
 * Stand-in icon for an image that could not be found: a transparent 16x16 image, so components
 * that size themselves by their icons still lay out. The missing file name is kept for
 * diagnostics.
 */
public class DefaultImageIcon extends ImageIcon {

	private static final int SIZE = 16;

	private final String m_filename;

	public DefaultImageIcon(String filename, String description) {
		// A new ARGB image is fully transparent, so the icon takes 16x16 of space and draws
		// nothing.
		super(new BufferedImage(SIZE, SIZE, BufferedImage.TYPE_INT_ARGB), description);
		m_filename = filename;
	}

	public String getFilename() {
		return m_filename;
	}

	public String toString() {
		return "DefaultImageIcon[" + m_filename + "]";
	}
}
