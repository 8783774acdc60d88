package com.obritix.web.core.swing.plaf;

import javax.swing.plaf.ColorUIResource;

/**
 * The colours of the applets' look and feel; BPLookAndFeel and the look and feels built on it
 * put them into the UI defaults.
 */
public interface BPLookAndFeelColors {
	/**
	 * ColorUIResource marks these as look and feel values: Swing replaces them when the look and
	 * feel changes but keeps colours the application set itself.
	 */
	public static final ColorUIResource COLOR_WHITE = new ColorUIResource(0xFFFFFF);
	public static final ColorUIResource COLOR_GREY5 = new ColorUIResource(0x999999);

	public static final ColorUIResource COLOR_BLUE1 = new ColorUIResource(0xC6D3E7);
	public static final ColorUIResource COLOR_BLUE6 = new ColorUIResource(0xDEE7F7);
	public static final ColorUIResource COLOR_BLUE10 = new ColorUIResource(0xF6FBFF);

	public static final ColorUIResource COLOR_BLUETEXT1 = new ColorUIResource(0x263363);
	public static final ColorUIResource COLOR_BLUETEXT2 = new ColorUIResource(0x31519C);
	public static final ColorUIResource COLOR_BLUETEXT3 = new ColorUIResource(0x525152);

	public static final ColorUIResource COLOR_SYSTEMBLUE2 = new ColorUIResource(0x089ACE);

	public static final ColorUIResource TYLER_COLOR_BLUE11 = new ColorUIResource(0x7085A8);
	public static final ColorUIResource TYLER_COLOR_BLACK = new ColorUIResource(0x000000);
}
