/*
 * Carries the page format from the setup dialog and which button closed it, COMMAND_OK for print
 * or COMMAND_PREVIEW for preview.
 */
package com.obritix.web.core.swing.printing;

import java.awt.print.PageFormat;

public class PrintSetupReturn {
	
	static final int COMMAND_OK = 0;
	
	static final int COMMAND_PREVIEW = 1;
	
	protected PageFormat m_pageFormat;
	protected int m_command;
	
	public PrintSetupReturn(PageFormat pageFormat, int command) {
		m_pageFormat = pageFormat;
		m_command = command; //COMMAND_OK, COMMAND_PREVIEW
	}

	public PageFormat getPageFormat() {
		return m_pageFormat;
	}
	
	public int getCommand() {
		return m_command;
	}

}
