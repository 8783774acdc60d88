/*
 * Shared colour constants for the adherence display: approved and unapproved exceptions, contacts,
 * recorded contacts, their overlapping forms, and a default event colour, each built from a packed
 * RGB integer.
 */
package com.obritix.web.am.swing.adherence.util;

import java.awt.Color;

public class AdherenceColors {
	
	public static final Color COLOR_APPROVED_EXCEPTION = new Color(0xb7d85b);
	public static final Color COLOR_UNAPPROVED_EXCEPTION = new Color(0xef6d18);
	public static final Color COLOR_CONTACT = new Color(0xff33ff);
	public static final Color COLOR_RECORDED_CONTACT = new Color(0x3366ff);
	public static final Color COLOR_OVERLAPPING_CONTACT = new Color(0x6633);
	public static final Color COLOR_OVERLAPPING_RECORDED_CONTACT = new Color(0xff9933);
 	public static final Color DEFAULT_EVENT_COLOR = new Color(0xdfefae);
}
