/*
 * Popup showing a titled grid of colour swatches, eight per row, built on the first setManager
 * call. Each swatch is an opaque label whose mouse listener hands its colour to the picker through
 * toHex, closes the popup, and frames the swatch in black while the pointer is over it.
 */
package com.obritix.web.core.swing.form.picker;

import com.obritix.web.core.l10n.CoreAppletBundleKey;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.util.BPBorderFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Palette of colour swatches (key "colorpicker"). A click on a swatch hands its colour to the
 * picker as six hex digits without prefix, e.g. "FF0000", the form the colour fields decode.
 */
public class ColorPickerPopup extends Popup {

	/** Rows of the palette: greys, then full, dark and light hues. */
	private static final int[] PALETTE = {
		0xFFFFFF, 0xE0E0E0, 0xC0C0C0, 0xA0A0A0, 0x808080, 0x606060, 0x404040, 0x000000,
		0xFF0000, 0xFF8000, 0xFFFF00, 0x80FF00, 0x00FF00, 0x00FFFF, 0x0000FF, 0xFF00FF,
		0x800000, 0x804000, 0x808000, 0x408000, 0x008000, 0x008080, 0x000080, 0x800080,
		0xFF8080, 0xFFC080, 0xFFFF80, 0xC0FF80, 0x80FF80, 0x80FFFF, 0x8080FF, 0xFF80FF,
	};
	private static final int COLUMNS = 8;
	private static final int SWATCH_SIZE = 16;

	private JPanel m_palette;

	public void setManager(FormManager manager) {
		super.setManager(manager);
		// A null palette marks the first call; later calls keep the built grid.
		if (m_palette == null) {
			setLayout(new BorderLayout());
			setBorder(BPBorderFactory.DATERANGEPOPUP_BORDER);
			setBackground(Color.WHITE);
			m_titleLabel = new JLabel(manager.getLocalizer().i18n(
					manager.getLocalizer().getBundle(CoreAppletBundleKey.BUNDLE_NAME), CoreAppletBundleKey.CHOOSE_COLOR));
			m_titleLabel.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
			add(m_titleLabel, BorderLayout.NORTH);
			// Zero rows with eight columns lets GridLayout add as many rows as the palette needs;
			// 32 entries give 4 rows.
			m_palette = new JPanel(new GridLayout(0, COLUMNS, 2, 2));
			m_palette.setOpaque(false);
			m_palette.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
			for (int i = 0; i < PALETTE.length; i++) {
				m_palette.add(createSwatch(new Color(PALETTE[i])));
			}
			add(m_palette, BorderLayout.CENTER);
		}
	}

	private JLabel createSwatch(final Color color) {
		final JLabel swatch = new JLabel();
		// Labels are transparent by default and would not paint their background colour.
		swatch.setOpaque(true);
		swatch.setBackground(color);
		swatch.setPreferredSize(new Dimension(SWATCH_SIZE, SWATCH_SIZE));
		swatch.setBorder(BorderFactory.createLineBorder(Color.GRAY));
		swatch.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		swatch.addMouseListener(new MouseAdapter() {
			// The value is taken on mouse release, and the popup closes straight after.
			public void mouseReleased(MouseEvent e) {
				setPickerValue(toHex(color));
				deactivate();
			}
			public void mouseEntered(MouseEvent e) {
				swatch.setBorder(BorderFactory.createLineBorder(Color.BLACK));
			}
			public void mouseExited(MouseEvent e) {
				swatch.setBorder(BorderFactory.createLineBorder(Color.GRAY));
			}
		});
		return swatch;
	}

	/**
	 * Six upper-case hex digits of the colour's RGB value.
	 */
	static String toHex(Color color) {
		// getRGB includes the alpha byte, which would add two digits, so it is masked off. Black
		// gives 0xFF000000, masked to 0, so the string is "0", padded to "000000"; blue gives
		// "FF", padded to "0000FF".
		String hex = Integer.toHexString(color.getRGB() & 0xFFFFFF).toUpperCase();
		while (hex.length() < 6) {
			hex = "0" + hex;
		}
		return hex;
	}
}
