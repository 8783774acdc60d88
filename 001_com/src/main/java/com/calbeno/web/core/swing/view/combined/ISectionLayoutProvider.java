/*
 * Declares a single getter that an implementer uses to report one of two section layouts.
 */
package com.calbeno.web.core.swing.view.combined;

public interface ISectionLayoutProvider
{
	public enum SectionLayout
	{
		Horizontal, 
		
		SummaryAndChartVertical
	};
	
	public SectionLayout getSectionLayout();
}
