package com.calbeno.web.fs.swing.optimization.forecasting.outbound;

/**
 * Which list shows length and retry repetition; the picker maps these to combo indices 0 to 2.
 */
public enum OutboundDataDisplay
{
	/**Length and retry repetition will only be displayed on connects*/
	ConnectsOnly,
	/**Length and retry repetition will only be displayed on right party connects*/
	RightPartyConnectsOnly,
	/**Length and retry repetition will display on the correct list (connects or right party connects) */
	ConnectsAndRightPartyConnectsTogether
}
